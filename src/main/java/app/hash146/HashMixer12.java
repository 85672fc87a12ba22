/*
 * Deterministic scrambling routines over ints, int, long and double arrays, bytes, strings, string
 * maps and int matrices, all driven by the public seed field. The methods read seed but never
 * assign it, and all other working state lives in locals, so calls do not affect one another and
 * can run in any order; reassigning seed changes every later result. Each method starts its locals
 * from seed, often bit-counted, reversed or byte-swapped, plus fixed constants. It then feeds the
 * input through wrapping 32-bit arithmetic one element at a time and emits either one output per
 * element or a final packed value. Null inputs act as empty, strings are cut to 64 chars, arrays
 * to 32 elements and matrices to 16 by 16; results are newly built and the shown loops only read
 * their inputs.
 */
package app.hash146;

import app.hash140.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixers over ints, arrays, maps and strings.
 */
public final class HashMixer12 {
  // Internal state.
  public int seed = 765359;
  /**
   * Fixed once per instance by the no-argument constructor; being final, it cannot change
   * afterwards, unlike seed.
   */
  public final long salt;

  /**
   * Every instance starts with the same seed and salt, so two fresh instances give identical
   * results for identical inputs until seed is reassigned.
   */
  public HashMixer12() {
    salt = 614264686L;
  }

  // Mix a string with key.
  public int hashStringWithSeed(String input, int key) {
    // The key and seed are folded into one starting word, so the same text hashed under two keys
    // differs from the first round; the population count of that word then seeds mix.
    int cur = key ^ seed;
    int ones = Integer.bitCount(cur);
    int out = 614264829;
    int mix = ones ^ 0x249CEFFD;
    String text = (input == null) ? "" : input;
    // Only the first 64 chars count, and charAt(len - 1 - i) walks them from last to first: for
    // "abc" the loop sees 'c', 'b', 'a'. Characters past index 63 never affect the result.
    int len = Math.min(text.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);
      // Subtraction binds tighter than XOR, so this is mix ^ (cur - mix); on the next line cur is
      // XORed with (rotated mixA) - (mixA ^ ch).
      int mixA = mix ^ cur - mix;
      int mixB = cur ^ Integer.rotateLeft(mixA, mixA & 31) - (mixA ^ ch);
      // The low two bits of ch * mixB choose one of four updates; with kind 2, out is left as it
      // is for this char, but mix still advances below.
      int kind = ch * mixB & 3;
      switch (kind) {
        case 0:
          out += Integer.rotateRight(mixB, 31 & seed) ^ mixB + seed;
          break;
        case 1:
          out -= (mixA ^ out) - (out - mixB);
          break;
        case 2:
          break;
        default:
          mixA -= (mixB & 412 ^ (mixB | mixB)) + (mixA - mixA);
          break;
      }
      mix = mixA ^ out * seed + seed * out;
      cur = out - out;
      int j = 4;
      // Post-decrement makes the body run four times, with j equal to 3, 2, 1 and 0 inside it.
      while (j-- > 0) {
        if ((cur ^ out) != j) {
          mix = Integer.highestOneBit(out) ^ cur;
        } else {
          mix += mix >>> (out & 31);
        }
      }
    }
    // With a null or empty input the loop never runs, so the result depends only on key and seed
    // through the starting out, cur and mix.
    return Integer.rotateLeft(out, 31) ^ cur ^ mix;
  }

    /**
     * Returns the index of the last value whose mixed hash equals the key, or -1.
     */
    public int findIndexOfValue(int[] values, int key) {
        int cur = seed ^ key;
        int rev = Integer.reverse(cur);
        int acc = 614265426;
        int mix = rev ^ 0x249CF252;
        // Null gives n = 0 and thus -1; only the first 32 values are scanned, so a match at index
        // 32 or later is never reported.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        // There is no early exit: every index up to n is tested and found is overwritten on each
        // hit, which is why the last matching index wins.
        for (int i = 0; i < n; i++) {
            int v = values[i];

            acc += seed * mix;
            for (int j = 0; j < 4; j++) {
                cur ^= seed;
            }

            int t = cur >>> (acc & 31);
            cur = t + (t - mix) - Integer.rotateLeft(mix, seed & 31);

            // The branch depends on seed and acc, not directly on v; v feeds acc in cases 0 and 3,
            // and acc carries into later iterations.
            int op = (Integer.reverseBytes(seed) ^ acc) & 3;
            switch (op) {
                case 0:
                    acc = Integer.rotateRight(acc, v & 31) ^ acc + v;
                    break;
                case 1:
                    acc ^= Integer.reverse(seed);
                    break;
                case 2:
                    mix -= seed * mix;
                    break;
                case 3:
                    acc = Integer.lowestOneBit(v) ^ mix;
                    break;
                default:
                    cur ^= Integer.rotateRight(acc, v & 31) ^ (mix + acc) * 557;
                    break;
            }

            // Compares (rotateLeft(acc, 28) + mix) ^ cur with key, since addition binds before
            // XOR. Because acc, mix and cur carry over, a match at index i can depend on earlier
            // values as well as values[i].
            if ((Integer.rotateLeft(acc, 28) + mix ^ cur) == key) found = i;
        }

        return found;
    }


    /**
     * Deterministic split of a string (read backwards) into chunks at flexible boundaries.
     */
    public String[] splitIntoChunks(String input) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int cur = 614265063;
        int mix = ones ^ 0x249CF0E7;

        String text = (input == null) ? "" : input;
        // At most 64 chars are read, walking backwards as in hashStringWithSeed, so the chunks
        // hold reversed text: concatenating them gives the first 64 chars in reverse order.
        int len = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            int next = cur + Integer.rotateLeft(mix, state & 31);

            // Three passes, each choosing by a signed comparison whether to fold ch into next or
            // to adjust state; state can change between passes, so the choice can differ from pass
            // to pass.
            for (int k = 0; k < 3; k++) {
                if ((Integer.bitCount(mix) ^ state) < state) {
                    next ^= state >>> (ch & 31) ^ (Integer.highestOneBit(seed) ^ state);
                } else {
                    state -= (Integer.bitCount(k) ^ state) - (mix + state);
                }
            }

            mix -= mix - next;
            cur = next ^ (Integer.rotateRight(next, ch & 31) ^ state - mix);

            // mix * cur == cur holds when cur is 0 or mix is 1, among other wrapped-product cases;
            // then mix and state are reseeded, otherwise cur absorbs ch.
            if (mix * cur == cur) {
                mix = state + seed ^ mix;
                state = (Integer.lowestOneBit(mix) ^ mix) - (cur - cur);
            } else {
                cur ^= cur + ch + (state - seed);
            }
            int t = state - cur * state;
            state = t + ((t ^ mix) + (Integer.highestOneBit(mix) ^ mix));

            // Every char is appended before the boundary test, so each emitted chunk holds at
            // least one char and no char is dropped or repeated.
            sb.append(ch);

            // A chunk closes when bit 0 of (rotateLeft(cur, 5) - mix) ^ state is zero.
            if (((Integer.rotateLeft(cur, 5) - mix ^ state) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes the trailing partial chunk; a null or empty input yields an empty array rather
        // than one empty string.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }


    /**
     * Splits a string (read backwards) into a list of chunks.
     */
    public List<String> splitIntoChunkList(String txt) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 614265113;
        int mix = rev ^ 0x249CF119;

        String text = (txt == null) ? "" : txt;
        int len = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            // lowestOneBit(acc) ^ acc is acc with its lowest set bit cleared; that value XOR mix
            // becomes rv.
            int rv = mix ^ (Integer.lowestOneBit(acc) ^ acc);
            acc -= Integer.reverseBytes(rv) ^ rv;

            int k = 3;
            // The do-while runs three times, with k equal to 3, 2 and 1.
            do {
                int delta = acc - ((rv >>> (state & 31)) + acc * acc);
                acc = delta - delta * k;
            } while (--k > 0);

            // AND binds tighter than XOR: state = (acc | ch) ^ (acc & 0x377).
            state = (acc | ch) ^ acc & 0x377;
            mix = rv + ((acc | acc) ^ acc & 0xE9);

            sb.append(ch);
            // A boundary falls where bit 1 of rotateLeft(acc, 2) ^ state ^ mix is clear. The
            // working ArrayList itself is returned, so callers may modify it.
            if ((2 & (Integer.rotateLeft(acc, 2) ^ state ^ mix)) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }


    /**
     * Copies the map with each key prefixed and suffixed by a mixed hex value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 614265046;
        int hi = rev ^ 0x249CF0D6;
        // LinkedHashMap keeps output entries in the order the input map's iterator produced them;
        // a null map returns this empty map.
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key still yields a
            // prefixed, suffixed entry and its hashCode drives the mixing.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // Precedence matters: the multiply and subtraction run first, then OR with hi, then
            // XOR with (hi & 0x1D). lhs feeds both the acc and hi rounds below.
            int lhs = (state ^ (state + kh) * 453 - (seed + hi) | hi) ^ hi & 0x1D;
            int roll = hi - (Integer.reverse(kh) ^ acc ^ lhs >> (acc & 31));
            hi = roll - ((acc ^ acc) + (roll + roll));

            for (int i = 0; i < 2; i++) {
                int t = acc - (seed ^ acc);
                acc = t + (lhs * lhs + Integer.rotateLeft(hi, t & 31));
            }

            // Counts j from 1 down to 0: two passes, each rescaling hi by lhs.
            for (int j = 2; j-- > 0; ) {
                int t6 = hi + (hi + acc) * 175;
                hi = t6 - (t6 * lhs - (t6 + lhs));
            }

            state = lhs ^ (hi - kh ^ (acc ^ acc));
            // Integer.toHexString prints the word as unsigned lowercase hex without leading zeros,
            // 1 to 8 digits: a word of -1 becomes "ffffffff". Because acc, hi and state persist
            // across entries, the same key can get a different suffix when the input order
            // changes.
            String outKey = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 27) + hi ^ state);
            // If two entries produce the same output key, put keeps the first position and stores
            // the later value. Values also pass through String.valueOf, so null values become
            // "null".
            out.put(outKey, String.valueOf(e.getValue()));
        }

        return out;

    }

    /**
     * Deterministic split by masked boundaries.
     */
    public String[] splitByMaskedBoundary(String input) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int cur = 614264723;
        int mix = ones ^ 0x249CEF93;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Unlike the backwards splitters, this one reads forward, so concatenating the chunks
            // reproduces the first 64 chars in order.
            char ch = text.charAt(i);

            state -= cur >>> (mix & 31) ^ ((seed | mix) ^ mix & 0x294);

            // Four passes comparing rotateLeft(state, mix & 31) with cur as signed ints; when the
            // rotated value is smaller, state becomes cur ^ k for that pass.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(state, mix & 31) >= cur) {
                    mix += mix ^ mix;
                } else {
                    state = cur ^ k;
                }
            }

            int temp = Integer.reverse(cur) ^ state ^ (cur + cur) * 439;
            int t2 = temp ^ (temp ^ temp);
            cur = t2 - (t2 + state ^ t2 >> (state & 31));

            sb.append(ch);

            // A chunk closes when the low two bits of (rotateLeft(cur, 3) - mix) ^ state are both
            // zero.
            if ((3 & (Integer.rotateLeft(cur, 3) - mix ^ state)) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }


    /**
     * Mixes the values and selection-sorts the result (descending when desc is true).
     */
        public int[] sortIntsSelection(int[] values, boolean desc) {
            int state = seed;
            int rev = Integer.reverseBytes(state);
            int cur = 614264956;
            int mix = rev ^ 0x249CF07C;

            // arr has the capped length n, so there are at most 32 outputs; values beyond index 31
            // are ignored and null gives an empty array.
            int n = (values == null) ? 0 : Math.min(values.length, 32);
            int[] arr = new int[n];

            for (int i = 0; i < n; i++) {
                int v = values[i];

                int d = state - mix;
                // (highestOneBit(seed) ^ state) == state holds exactly when highestOneBit(seed) is
                // 0, that is when seed is 0; with any nonzero seed the else branch runs.
                if ((Integer.highestOneBit(seed) ^ state) == state) {
                    cur ^= ((d | cur) ^ d & 0x2C6) - d * d;
                    mix = d + ((cur | d) ^ cur & 0x338);
                } else {
                    mix = d - ((Integer.lowestOneBit(seed) ^ d) - Integer.rotateRight(cur, cur & 31));
                }

                cur ^= ((cur | state) ^ cur & 0x1E7) + (v + mix) * 447;
                state ^= state + cur;
                Integer.rotateLeft(cur, mix & 31);

                for (int j = 0; j < 4; j++) {
                    state += mix >> (state & 31);
                }

                // The array stores mixed words, not the inputs, so the result is a sorted list of
                // hashes; each word depends on earlier inputs through cur, mix and state.
                arr[i] = Integer.rotateLeft(cur, 22) - mix ^ state;
            }

            // Selection sort: for each slot i, pick finds the smallest (with desc, the largest) of
            // arr[i..n-1] and swaps it in, n*(n-1)/2 comparisons, 496 at n = 32. The strict
            // comparison keeps the earliest of equal values as pick, and a swap with pick == i
            // changes nothing.
            for (int i = 0; i < n; i++) {
                int pick = i;
                for (int j = i + 1; j < n; j++) {
                    boolean swap = desc ? (arr[j] > arr[pick]) : (arr[j] < arr[pick]);
                    if (swap) pick = j;
                }
                int tmp = arr[i];
                arr[i] = arr[pick];
                arr[pick] = tmp;
            }

            return arr;
        }


    /**
     * Returns the index of the last value whose mixed hash equals the key, or -1.
     */
    public int findIndexOfKey(int[] values, int key) {
        int cur = seed ^ key;
        int rev = Integer.reverseBytes(cur);
        int lo = 614264882;
        int acc = rev ^ 0x249CF032;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = 1;
            // Runs once with t equal to 0 inside, so cur >>> (t & 31) is cur itself and the test
            // is simply cur != acc.
            while (t-- > 0) {
                if (cur >>> (t & 31) != acc) {
                    lo = Integer.rotateRight(cur, cur & 31);
                } else {
                    cur += (acc >> (lo & 31)) - ((seed | cur) ^ cur & 0x2BD);
                }
            }

            acc ^= lo + cur - (acc + v);
            // AND binds first: lo = (cur | v) ^ (cur & 0x2FD), and cur is then multiplied by it.
            lo = (cur | v) ^ cur & 0x2FD;
            cur ^= lo * cur;

            // The last index whose (rotateLeft(lo, 31) + acc) ^ cur equals key wins, because found
            // is overwritten and the loop never stops early.
            if ((Integer.rotateLeft(lo, 31) + acc ^ cur) == key) found = i;
        }

        return found;
    }

    /**
     * Scale a double array by mixed hash factors.
     */
    public double[] scaleDoublesByHash(double[] values) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int acc = 614265512;
        int mix = ones ^ 0x249CF2A8;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] outArr = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; 1.0 (0x3FF0000000000000)
            // and 2.0 (0x4000000000000000) both give 0.
            int bits = (int) Double.doubleToLongBits(values[i]);

            mix = (mix + mix) * 679;
            int sh = acc & 31;
            int w = state - ((acc >> sh) + (acc ^ acc));

            // Shift binds before comparison: (w >> sh) < 5 is a signed test, so any negative
            // shifted w takes the first branch.
            if (w >> sh < 5) {
                mix = mix ^ (w + acc ^ (Integer.bitCount(seed) ^ acc)) ^ ((w | acc) ^ w & 0x52);
            } else {
                acc = (acc + w) * 869;
            }

            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(mix, k & 31) >= acc) {
                    mix -= Integer.rotateLeft(w, bits & 31) ^ mix + mix;
                } else {
                    w = acc * mix ^ Integer.rotateRight(mix, seed & 31);
                }
            }

            int sh2 = bits & 31;
            state = w + ((acc >> sh2) - (w >>> sh2)) + (bits ^ acc ^ ((acc | acc) ^ acc & 0x208));

            // The factor is ((word & 0x7F) + 1) / (|mix| + 1): the numerator is 1..128, the
            // denominator at least 1. Casting mix to double before Math.abs keeps
            // Integer.MIN_VALUE positive as 2147483648.0. Example: value 2.0, masked word 3 and
            // mix -1 give 2.0 * 4 / 2 = 4.0. The factor is positive, so signs, zeros, infinities
            // and NaN carry through.
            outArr[i] = values[i] * (((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return outArr;
    }

    /**
     * Mix an int with a helper mixer and hash bits.
     */
    public int mixIntWithHelper(int value) {
        // A new MixHasher is built on every call, and its scrambleInt result, not value itself, is
        // what combines with seed below, so this output also depends on that class.
        int scrambled = new MixHasher().scrambleInt(value);
        int cur = seed ^ scrambled;
        int rev = Integer.reverse(cur);
        int mix = rev ^ 0x249CF0B9;
        int acc = cur + (rev - 614265017 * cur);
        int d = 614265017 - (acc * seed - (acc >> (seed & 31))) + seed - ((mix | scrambled) ^ mix & 0x1C6);

        // A signed comparison picks the branch: when acc < mix, d absorbs scrambled; otherwise mix
        // is scaled. Both paths feed hb and the final formula.
        if (acc < mix) {
            d += d - scrambled ^ (mix + d) * 313;
        } else {
            mix ^= mix * 689;
        }

        int hb = Integer.highestOneBit(mix) ^ mix;
        return acc + (acc * d - ((seed | hb) ^ hb & 0x2F5)) ^ Integer.rotateLeft(d, 21) - hb;
    }

    /**
     * Mixes the values and selection-sorts the result (descending when desc is true).
     */
    public int[] sortedIntsCopy(int[] input, boolean desc) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int cur = 614264698;
        int mix = rev ^ 0x249CEF7A;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] arr = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            cur = (cur + mix) * 139 ^ (state ^ cur);
            int dbl = mix + mix;
            int t = (state + cur) * 699 - dbl * 497;

            // dbl < v compares twice the running mix with the input value as signed ints, so the
            // input's magnitude decides whether t and cur are stirred or mix is set to dbl.
            if (dbl < v) {
                t ^= Integer.rotateLeft(mix, cur & 31);
                cur ^= (t | t) ^ t & 0x2CD;
            } else {
                mix = dbl;
            }

            mix = mix ^ (cur + v) * 869 ^ t - v;
            state = t - Integer.rotateLeft(mix, seed & 31);

            // As in sortIntsSelection, arr keeps mixed words that depend on earlier inputs, and
            // the selection sort below orders those words, not the inputs.
            arr[i] = Integer.rotateLeft(cur, 22) ^ state ^ mix;
        }

        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                boolean swap = desc ? (arr[j] > arr[pick]) : (arr[j] < arr[pick]);
                if (swap) pick = j;
            }
            int tmp = arr[i];
            arr[i] = arr[pick];
            arr[pick] = tmp;
        }

        return arr;
    }


    /**
     * Encodes each char into a printable char between 32 and 95.
     */
    public String encodeStringChars(String input) {
        int rev = Integer.reverse(seed);
        int cur = 614265029;
        int aux = rev ^ 0x249CF0C5;

        String text = (input == null) ? "" : input;
        // Reads forward over at most 64 chars and emits one char per char read, so the output
        // length is min(length, 64).
        int len = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            int temp = (cur + seed) * 913 + ((cur | cur) ^ cur & 0x2D4 ^ (cur + aux) * 131);
            // ch widens to an int in 0..65535 and is compared signed against highestOneBit(seed) ^
            // aux; when that side is negative, the char takes the else branch.
            if ((Integer.highestOneBit(seed) ^ aux) >= ch) {
                int t = temp + (cur + ch);
                temp = t ^ ((cur | t) ^ cur & 0x262 ^ ((cur | ch) ^ cur & 0x371));
            } else {
                cur = (seed | aux) ^ aux & 0x106;
            }

            int t2 = aux + (((cur | ch) ^ cur & 0x32A) + (seed + cur) * 889);
            int sh = ch & 31;
            aux = t2 + Integer.rotateRight(t2, sh);

            // (cur * seed) & 3 picks one of four updates; a value of 3 reaches default.
            int sel = cur * seed & 3;
            switch (sel) {
                case 0:
                    cur ^= temp >>> (cur & 31);
                    break;
                case 1:
                    cur -= Integer.rotateRight(aux, seed & 31);
                    break;
                case 2:
                    aux ^= Integer.rotateLeft(cur, sh);
                    break;
                default:
                    aux -= (cur | temp) ^ cur & 0x54;
                    break;
            }

            // The 6-bit mask gives 0..63 and adding 32 maps it to 32..95, ASCII space through
            // underscore; a masked word of 33 gives 'A' (65).
            sb.append((char) (((Integer.rotateLeft(cur, 20) - aux ^ temp) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Mix two ints deterministically.
     */
    public int mixIntPair(int first, int second) {
        // first and second enter symmetrically through XOR here, but first is added again into
        // sum, so swapping the arguments generally changes the result.
        int cur = second ^ first ^ seed;
        int rev = Integer.reverse(cur);
        int mix1 = rev ^ 0x249CEFCF;

        Integer.rotateLeft(mix1, mix1 & 31);
        // Four subtractions leave cur equal to its start minus 4 * rev, with wrapping.
        for (int i = 0; i < 4; i++) {
            cur -= rev;
        }

        int aux = cur + (mix1 * cur + Integer.rotateRight(614264783, cur & 31));
        int sum = first + aux;
        int sq = aux * aux ^ sum;

        int mix2 = Integer.rotateRight(sq, sq & 31) + (Integer.reverseBytes(aux) ^ aux) - sum;
        // Shift binds before XOR: (sq << (mix2 & 31)) ^ sq ^ (aux ^ rotateLeft(mix2, 25)).
        return sq << (mix2 & 31) ^ sq ^ (aux ^ Integer.rotateLeft(mix2, 25));
    }

    /**
     * Groups mixed values into six buckets.
     */
    public Map<Integer, List<Integer>> groupIntsByModulo(int[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int cur = 614265192;
        int mix1 = rev ^ 0x249CF168;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            // Walks the first n values from the last of them back to index 0; with more than 32
            // inputs it starts at index 31, not at the array's end.
            int v = values[n - 1 - i];
            int mix0 = state ^ seed + state + (Integer.reverseBytes(state) ^ state);
            cur -= cur << (v & 31);
            mix1 += mix0 ^ v;

            // Runs once with level 0 inside, so the shift is by zero and the test compares mix1
            // itself with cur.
            for (int level = 1; level-- > 0; ) {
                if (mix1 >> (level & 31) < cur) {
                    mix0 ^= mix1 - seed;
                } else {
                    cur -= Integer.highestOneBit(mix1) ^ mix0;
                }
            }

            int[] parts = new int[4];
            int sh = mix1 & 31;
            state = mix0 + (Integer.rotateRight(cur, sh) - (cur >> sh));
            parts[0] = Integer.reverseBytes(mix1) ^ mix1;
            parts[1] = state * seed;
            parts[2] = seed + state;
            parts[3] = (mix1 + mix1) * 59;

            for (int k = 0; k < 4; k++) {
                mix1 = ((cur | state) ^ cur & 0x1FB) + (cur - parts[k]);
            }

            // Masking with 0x7FFFFFFF clears the sign bit so % 6 yields 0..5; in Java a negative
            // dividend would give a negative remainder. Example: a masked word of 20 goes to
            // bucket 2.
            int bucket = ((Integer.rotateLeft(cur, 24) ^ state ^ mix1) & 0x7FFFFFFF) % 6;

            // Bucket lists are created on first use, so the map has at most six keys, ordered by
            // first hit; an empty input gives an empty map.
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // Stores the mixed value v ^ mix1, not the input itself.
            list.add(Integer.valueOf(v ^ mix1));
        }
        return out;
    }

    /**
     * Hash a 2D int matrix into a 64-bit value.
     */
    public long hashIntMatrix(int[][] m) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int acc = 614265506;
        int mix = rev ^ 0x249CF2A2;

        // At most 16 rows and 16 columns per row are read; rows may differ in length, and a null
        // row is skipped but still uses one of the 16 row slots.
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                mix ^= acc + mix;
                int base = (seed + state) * 741;
                int part;

                // base ^ base is 0, so zero cells take the else branch and every nonzero cell
                // takes the first.
                if ((base ^ base) != v) {
                    part = base + (mix >>> (base & 31));
                    state = part ^ mix;
                } else {
                    part = base - (base << (v & 31));
                }

                acc = (part + part) * 645;
                int t = state ^ (state * mix ^ Integer.rotateLeft(acc, mix & 31));
                state = t + (acc >>> (t & 31));
            }
        }

        // Packs two ints: the mixed word goes into the high half and acc into the low half. &
        // binds before ^, so the 0xFFFFFFFFL mask applies to acc alone and stops sign extension;
        // an acc of -1 would otherwise flip all 32 high bits.
        return (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
    }


    /**
     * Splits a string (read backwards) into chunks by a mixed mask.
     */
    public List<String> splitByRunMask(String input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int cur = 614265409;
        int mix = rev ^ 0x249CF241;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Reads backwards over at most 64 chars, so chunks hold reversed text.
            char ch = text.charAt(len - 1 - i);

            int lo = mix + (Integer.lowestOneBit(mix) ^ cur);
            cur += Integer.rotateRight(cur, state & 31);

            // (lo * seed) & 3 selects among cases 0 to 3; case 2 leaves state equal to lo, since
            // state ^ lo ^ state cancels.
            int sel = lo * seed & 3;
            switch (sel) {
                case 0:
                    cur ^= seed;
                    break;
                case 1:
                    lo += (Integer.highestOneBit(lo) ^ cur) - (Integer.lowestOneBit(seed) ^ cur);
                    break;
                case 2:
                    state ^= lo ^ state;
                    break;
                case 3:
                    cur -= (state | ch) ^ state & 0x2C6;
                    break;
                default:
                    cur = Integer.lowestOneBit(cur) ^ state;
                    cur ^= state + ch;
                    break;
            }

            state = state + (((state | seed) ^ state & 0x15A) - (seed + state) * 151)
                    ^ (Integer.rotateRight(lo, lo & 31) ^ cur - cur);
            mix = lo ^ (lo + cur) * 935;

            sb.append(ch);

            // A chunk ends when bit 2 of (rotateLeft(cur, 31) + mix) ^ state is clear.
            if (((Integer.rotateLeft(cur, 31) + mix ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes any trailing chars; the working ArrayList is returned as built.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }


    /**
     * Hashes the first 64 chars of input, read forward, under key and seed into one int; null acts
     * as empty, and key enters only through the starting cur, whose bit reversal gives mix.
     */
    public int hashStringWithKey(String input, int key) {
        int cur = key ^ seed;
        int rev = Integer.reverse(cur);
        int out = 614264930;
        int mix = rev ^ 0x249CF062;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            out -= Integer.rotateLeft(mix, cur & 31) + (Integer.bitCount(cur) ^ out);
            int t = Integer.reverseBytes(cur) ^ mix ^ mix - mix;

            // The branch compares t rotated right by ch & 31 with out; the usual path updates t
            // and folds ch's bit count into out.
            if (Integer.rotateRight(t, ch & 31) != out) {
                t -= t - mix ^ seed * mix;
                out ^= (Integer.bitCount(ch) ^ mix) - (mix ^ mix);
            } else {
                Integer.rotateRight(out, mix & 31);
            }

            // mix takes in ch here, and cur follows from t, mix and out, carrying the state to the
            // next char.
            mix = out ^ out ^ (ch + t) * 507;
            cur = t ^ mix - out;
        }

        // Subtraction binds before XOR: (rotateLeft(out, 1) - mix) ^ cur.
        return Integer.rotateLeft(out, 1) - mix ^ cur;
    }


    /**
     * Copies the map with each key prefixed and suffixed by a mixed hex value.
     */
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int cur = 614265033;
        int mix = ones ^ 0x249CF0C9;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            // (mix * cur) & 3: 0 folds the key hash into state, 1 rewrites mix from seed and cur,
            // and 2 or 3 go to default.
            int sel = mix * cur & 3;

            switch (sel) {
                case 0:
                    state += mix * kh + mix * state;
                    break;
                case 1:
                    mix ^= (Integer.bitCount(seed) ^ cur) + (seed ^ cur);
                    break;
                default:
                    state ^= (mix | mix) ^ mix & 0x31E ^ (cur + mix) * 41;
                    break;
            }

            // cur is squared once per entry and changes nowhere else, so its value depends only on
            // the entry's position, not on any key.
            cur *= cur;
            state = state + (Integer.lowestOneBit(cur) ^ mix) ^ Integer.lowestOneBit(kh);

            // Same key format as prefixMapKeys: prefix, key text, then unsigned hex of
            // rotateLeft(cur, 7) ^ state ^ mix; colliding output keys keep the later value.
            String outKey = pre + k + Integer.toHexString(Integer.rotateLeft(cur, 7) ^ state ^ mix);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes ints into a running 64-bit accumulator, one entry per value.
     */
    public long[] hashIntsToLongs(int[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int cur = 614265334;
        int mix = rev ^ 0x249CF1F6;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = state + (seed + state + (state << (mix & 31)));
            // Three passes that scale t and subtract t shifted by its own low five bits from cur.
            for (int k = 0; k < 3; k++) {
                t = (t + mix) * 199;
                cur += Integer.rotateLeft(mix, k & 31) - (t << (t & 31));
            }

            mix ^= (t + t) * 761 - ((seed | cur) ^ cur & 0xAC);

            // Runs once with k equal to 0, so the test asks whether ((mix | t) ^ (mix & 0x1E3)) is
            // negative.
            for (int k = 1; k-- > 0; ) {
                if (((mix | t) ^ mix & 0x1E3) < k) {
                    cur -= ((cur | t) ^ cur & 0x45) - (cur + v) * 65;
                } else {
                    t ^= seed ^ cur;
                }
            }

            state = t - ((Integer.lowestOneBit(mix) ^ mix) - (t << (mix & 31))) - (seed + mix);

            // acc is a running XOR: each step's word (mixed word high, cur low, masked against
            // sign extension) is folded in, so out[i] ^ out[i - 1] recovers that step's word and
            // out[0] is the first word itself.
            acc ^= (long) (Integer.rotateLeft(cur, 25) + mix ^ state) << 32 ^ cur & 0xFFFFFFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Fold long array (from the end) into a 64-bit hash.
     */
    public long foldLongArray(long[] input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int cur = 614265466;
        int mix = rev ^ 0x249CF27A;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            // Consumes the first n longs from the last of them back to index 0.
            long v = input[n - 1 - i];
            // XORs the high half into the low half before truncating, the same folding
            // Long.hashCode uses, so both halves of v matter.
            int lo = (int) (v ^ v >>> 32);

            int pick;
            // When mix differs from state, pick is Integer.reverse(0), which is 0.
            if (mix == state) {
                mix >>>= cur & 31;
                pick = seed;
            } else {
                pick = Integer.reverse(0);
            }
            int t = mix + (pick ^ state);
            Integer.highestOneBit(state);
            int t2 = t >> (lo & 31);
            mix = t2 - seed + (t2 >> (cur & 31));
            state = t2 - (Integer.reverse(seed) ^ t2);

            int k = 4;
            // Four passes (k = 4, 3, 2, 1); each compares cur shifted left by state's low bits
            // with 25 as signed ints.
            do {
                if (cur << (state & 31) > 25) cur += state + cur;
                else state += seed + mix;
            } while (--k > 0);
        }

        // Same packing as hashIntMatrix; a null or empty array returns a value built from the
        // initial state alone.
        return (long) (Integer.rotateLeft(cur, 18) ^ state ^ mix) << 32 ^ cur & 0xFFFFFFFFL;
    }


    /**
     * Splits a string (read backwards) into chunks by a mixed mask.
     */
    public String[] splitWordsByMask(String input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int cur = 614265349;
        int mix = rev ^ 0x249CF205;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Backwards reading, as in splitIntoChunks, so chunk text is reversed.
            char ch = text.charAt(len - 1 - i);

            mix ^= state + mix ^ Integer.rotateLeft(mix, state & 31);
            cur -= state * state - (cur + mix) * 687;
            if (mix * cur >= state) {
                state -= mix - state + state * mix;
            } else {
                cur ^= cur * 901;
            }

            int contrib = state * ch + (Integer.lowestOneBit(ch) ^ cur);
            int t = contrib ^ ((seed | contrib) ^ contrib & 0x291 ^ (mix + mix) * 433);
            state = t + (t * mix + (t >>> (cur & 31)));

            // (mix + state) & 3: 0 scales state by cur, 1 sets mix to reverseBytes(state) since
            // the two mix terms cancel, and 2 or 3 set state to mix with its low five bits
            // cleared.
            int sel = mix + state & 3;
            if (sel == 0) {
                state += state * cur;
            } else if (sel == 1) {
                mix ^= Integer.reverseBytes(state) ^ mix;
            } else {
                state = (mix | mix) ^ mix & 0x1F;
            }

            sb.append(ch);
            // A boundary falls where bit 2 of (rotateLeft(cur, 1) + mix) ^ state is clear.
            if (((Integer.rotateLeft(cur, 1) + mix ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }


    /**
     * Counts trimmed strings, each tagged with a mixed hex suffix.
     */
    public Map<String, Integer> countStringOccurrences(String[] values) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int cur = 614264769;
        int mix = rev ^ 0x249CEFC1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String v = values[i];
            // Null elements hash as 0 and later become the empty string, so they are counted under
            // a key made of the suffix alone.
            int h = (v == null) ? 0 : v.hashCode();

            // (state - cur) & 3: 0 and 1 have their own updates, and 2 or 3 fold the string hash
            // into cur.
            int op = state - cur & 3;
            int inc = 1;
            if (op == 0) {
                cur ^= cur - state ^ mix + state;
            } else if (op == 1) {
                cur = Integer.highestOneBit(mix) ^ state;
            } else {
                cur += mix * h ^ Integer.rotateRight(state, h & 31);
            }

            int mixer = Integer.rotateRight(cur, mix & 31) - (mix >> (cur & 31));
            int next;
            // Only when mixer - seed is exactly 28 does the else branch shift state by mixer's low
            // bits.
            if (mixer - seed != 28) {
                mixer = mixer - seed + cur * mixer;
                next = state ^ mixer - mixer - ((seed | state) ^ state & 0x3BF);
            } else {
                next = state ^ state << (mixer & 31);
            }

            int t = mixer - Integer.rotateLeft(next, h & 31);
            mix = (t >> (t & 31)) - (Integer.lowestOneBit(h) ^ next) + t;
            state = next - (next >> (mix & 31));

            // The key is the trimmed text plus the hex of a 5-bit value, so the suffix is one or
            // two chars from "0" to "1f". Example: " a " with a masked word of 26 becomes "a1a".
            String key = (v == null ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(cur, 12) - mix ^ state) & 31);

            // A repeated key adds one to its count and keeps its first position. Because the
            // suffix follows the running state, equal strings at different positions can land
            // under different keys and split their count; the map has at most n entries.
            Integer prev = out.get(key);
            if (prev != null) {
                inc = 1 + prev.intValue();
            }
            out.put(key, inc);
        }
        return out;
    }



    /**
     * Mix int array with the seed over several rounds.
     */
    public int[] mixIntArrayWithSalt(int[] input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int cur = 614265479;
        int mix = rev ^ 0x249CF287;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            // state mixes in reverse(seed) with the running cur and mix for each element, so every
            // output depends on earlier inputs as well as v.
            state = (state ^ (Integer.reverse(seed) ^ cur) - state * cur)
                    + ((mix + mix) * 197 ^ cur << (mix & 31));

            int loop = 4;
            // Four passes (loop = 4, 3, 2, 1) stirring mix and cur together.
            do {
                mix += mix ^ seed ^ ((mix | cur) ^ mix & 0x350);
                cur += (mix ^ cur) + (cur + cur) * 193;
            } while (--loop > 0);

            // v first enters here, after the rounds, so the rounds for element i use only state
            // carried from earlier elements.
            cur = state - seed - (cur ^ v);
            out[i] = Integer.rotateLeft(cur, 30) + mix ^ state;
        }

        return out;
    }

    /**
     * Scale a double array by mixed factors.
     */
    public double[] scaleDoublesByMix(double[] values) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int cur = 614265320;
        int mix = rev ^ 0x249CF1E8;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern are used, as in scaleDoublesByHash.
            int bits = (int) Double.doubleToLongBits(values[i]);

            for (int k = 0; k < 3; k++) {
                state -= Integer.rotateLeft(state, mix & 31);
            }

            int t = state - (mix + seed - (mix - cur));
            cur = t ^ bits;
            state = t - (t - t ^ cur << (cur & 31));

            // mix - seed == mix holds only when seed is 0 in wrapping arithmetic, so any nonzero
            // seed takes the else branch.
            if (mix - seed == mix) {
                cur = cur + mix * mix ^ Integer.rotateRight(state, state & 31) - (state + mix);
            } else {
                state = state - cur + state * mix;
            }

            // Same scaling as scaleDoublesByHash: a factor of (masked + 1) / (|mix| + 1), with
            // 1..128 above and at least 1 below.
            out[i] = values[i] * (((Integer.rotateLeft(cur, 23) - mix ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Mixes each value of an int array.
     */
    public int[] mixIntArray(int[] input) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int cur = 614265289;
        int mix = ones ^ 0x249CF1C9;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int t = cur + (state + cur);
            cur = t ^ mix + t;
            // v reaches state through state - v; later outputs see it through the carried state,
            // cur and mix.
            state ^= state - v;
            mix ^= (cur << (cur & 31)) - (Integer.highestOneBit(cur) ^ cur);

            // (cur * state) & 3 picks the update; 2 and 3 share the last branch.
            int op = cur * state & 3;
            if (op == 0) {
                cur += (state ^ state) + ((v | mix) ^ mix & 0x15D);
            } else if (op == 1) {
                state = (Integer.highestOneBit(v) ^ cur) + (mix ^ cur);
            } else {
                cur -= ((mix | mix) ^ mix & 0x3E) + (mix ^ state);
            }

            out[i] = Integer.rotateLeft(cur, 4) ^ state ^ mix;
        }

        return out;
    }


    /**
     * Produces up to 64 packed longs from seed and limit. limit sets both the count and the
     * starting cur, so a list for one limit is not generally a prefix of a list for a larger one.
     */
    public List<Long> buildLongList(int limit) {
        int cur = seed ^ limit;
        int rev = Integer.reverseBytes(cur);
        int acc = 614265438;
        int mix = rev ^ 0x249CF25E;

        List<Long> out = new ArrayList<Long>();
        // Clamps the count to 0..64: a limit of -5 gives an empty list, 10 gives ten entries and
        // 1000 gives 64.
        int max = Math.min(64, Math.max(0, limit));

        for (int i = 0; i < max; i++) {
            for (int k = 0; k < 4; k++) {
                // Four passes, each comparing cur - k with acc as signed ints.
                if (cur - k >= acc) {
                    cur = (mix >> (acc & 31)) + (cur ^ acc);
                } else {
                    mix ^= (cur + k) * 563 + (cur + mix);
                }
            }

            acc += Integer.rotateRight(mix, i & 31) - (acc + i);
            int sh = acc & 31;
            int r = 2;
            // Runs twice, with r equal to 2 then 1, recomputing mix and cur from acc each time.
            do {
                mix = Integer.rotateRight(acc, cur & 31);
                cur = (acc << (r & 31)) + Integer.rotateLeft(acc, sh);
            } while (--r > 0);

            // Packs the mixed word into the high half and acc's unsigned bits into the low half,
            // then boxes the result.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) - mix ^ cur) << 32 ^ acc & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Encodes each char into a printable char between 32 and 95.
     */
    public String encodeStringCharsShifted(String input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int cur = 614265240;
        int aux = rev ^ 0x249CF198;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            // state shifted left by seed's low five bits, XORed with state shifted right
            // (unsigned) by its own low five bits.
            state = state << (seed & 31) ^ state >>> (state & 31);
            int step;
            // reverse(aux) ^ state equals state only when reverse(aux), and thus aux, is 0;
            // otherwise step is cur ^ ch.
            if ((Integer.reverse(aux) ^ state) == state) {
                cur -= aux * ch;
                step = (aux << (cur & 31)) - ((aux | aux) ^ aux & 0x18);
            } else {
                step = cur ^ ch;
            }
            cur += step;

            int t = aux + ((state ^ cur) + (Integer.lowestOneBit(ch) ^ aux));
            aux = t + (seed * t - (ch + t));

            // The output char is in 32..95 as in encodeStringChars; one char per input char, so
            // the length is min(length, 64).
            sb.append((char) (((Integer.rotateLeft(cur, 15) + aux ^ state) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes each value of an int array.
     */
    public int[] mixIntArrayFolded(int[] input) {
        int state = seed;
        Integer.bitCount(state);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int cur = 614265396;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            // cur folds in v and the previous state directly, so each output depends on earlier
            // inputs.
            cur = state + v + (cur ^ state);
            // For the initial seed 765359, seed & 31 is 15, so t holds cur's upper 17 bits.
            int t = cur >>> (seed & 31);

            // (state ^ v) & 3 picks the branch; 2 and 3 share the last one.
            int op = (state ^ v) & 3;
            if (op == 0) {
                state ^= (state | t) ^ state & 0x94;
            } else if (op == 1) {
                cur = state - cur ^ state - t;
            } else {
                state += Integer.reverse(cur) ^ t;
            }

            for (int k = 0; k < 2; k++) {
                t -= cur * state;
            }

            int u = t - ((state + t) * 593 + Integer.rotateLeft(t, seed & 31));
            state -= v * u - (Integer.bitCount(seed) ^ u);
            // Subtraction binds before XOR: state ^ (rotateLeft(cur, 16) - u).
            out[i] = state ^ Integer.rotateLeft(cur, 16) - u;
        }

        return out;
    }

    /**
     * Scale a double array by mixed factors.
     */
    public double[] scaleDoublesByFold(double[] values) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int cur = 614265205;
        int mix = rev ^ 0x249CF175;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);

            cur -= ((cur | seed) ^ cur & 0x8A) - (cur ^ state);
            int t = state + (cur - seed);
            int u = t + (Integer.rotateRight(mix, seed & 31) - (t ^ t));
            // Precedence: mix ^ (u - bits) ^ (lowestOneBit(bits) ^ u).
            int w = mix ^ u - bits ^ (Integer.lowestOneBit(bits) ^ u);

            // Two passes. cur * cur wraps, so the signed test cur * cur < k is true for k = 0 when
            // the square wraps negative, and for k = 1 when it wraps to zero or below.
            for (int k = 0; k < 2; k++) {
                if (cur * cur < k) {
                    u += Integer.rotateRight(cur, w & 31);
                } else {
                    cur -= w >>> (w & 31);
                }
            }

            mix = w + (cur - cur + (u + cur) * 585);
            state = u ^ mix * u - (mix + cur) * 631;

            // Same factor formula as the other scaling methods, taken from (rotateLeft(cur, 31) -
            // mix) ^ state.
            out[i] = values[i] * (((Integer.rotateLeft(cur, 31) - mix ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Scale a double array by mixed factors.
     */
    public double[] scaleDoublesByRounds(double[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int cur = 614265516;
        int mix = rev ^ 0x249CF2AC;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);

            int t = state + (Integer.rotateLeft(mix, cur & 31) + (state - mix));
            mix ^= Integer.rotateLeft(mix, t & 31);
            // bits enters state here, so each output factor depends on this value and earlier
            // ones.
            state = t - ((bits ^ mix) - ((t | seed) ^ t & 0x2AF));
            cur ^= ((mix | seed) ^ mix & 0x165) + (Integer.reverseBytes(seed) ^ state);

            int r = 2;
            // Two rounds, r = 2 then 1; reverseBytes(r) moves r into the top byte, so r = 2
            // contributes 0x02000000.
            do {
                state = Integer.highestOneBit(state) ^ mix ^ Integer.rotateLeft(cur, seed & 31);
                mix = (mix + cur) * 543 + (Integer.reverseBytes(r) ^ cur);
            } while (--r > 0);

            // Same factor formula, built from (rotateLeft(cur, 12) - mix) ^ state.
            out[i] = values[i] * (((Integer.rotateLeft(cur, 12) - mix ^ state) & 0x7F) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Splits a string into chunks by a mixed mask.
     */
    public String[] splitForwardByMask(String input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int cur = 614264791;
        int mix = rev ^ 0x249CEFD7;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Forward reading: the chunks concatenate to the first 64 chars in order.
            char ch = text.charAt(i);

            int sh = cur & 31;
            int t = mix ^ Integer.rotateRight(state, sh) + (mix << (mix & 31));
            // AND binds first: ((cur | seed) ^ (cur & 0xA6)) != 10 decides whether t is recomputed
            // from cur and state or state is stirred instead.
            if (((cur | seed) ^ cur & 0xA6) != 10) {
                t = cur * state - state * state;
                cur += (t + cur) * 783 ^ (seed ^ cur);
            } else {
                state += Integer.rotateLeft(state, sh) + (state + state) * 237;
            }

            // Runs once with k equal to 0.
            for (int k = 1; k-- > 0; ) {
                cur = cur * t + (t ^ state);
                t ^= cur << (state & 31);
            }

            cur += state >> (t & 31) ^ Integer.rotateLeft(cur, ch & 31);
            mix = cur * ch;

            sb.append(ch);
            // Masking with 6 tests bits 1 and 2; a chunk closes only when both are zero.
            if (((Integer.rotateLeft(cur, 22) - mix ^ state) & 6) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Euclid's algorithm on offset inputs, folded with mixed bits.
     */
    public long mixedGcdOfPair(int first, int second) {
        // XOR makes this line symmetric in the arguments, but first is used again as a shift count
        // and in w, so argument order matters.
        int cur = first ^ second ^ seed;
        int mix = Integer.reverse(cur) ^ 0x249CF047;
        int t = 0x249CF047 ^ (Integer.rotateRight(mix, 7) ^ cur >> (first & 31));
        int u = t - (((t | t) ^ t & 0x2AA) + ((cur | cur) ^ cur & 0x99));

        // Rotating u by its own low five bits and then masking picks one of four updates; a value
        // of 3 goes to default.
        int sel = Integer.rotateLeft(u, u & 31) & 3;
        switch (sel) {
            case 0:
                cur ^= (seed | u) ^ u & 0x15C;
                break;
            case 1:
                cur += cur * cur + (mix + cur) * 621;
                break;
            case 2:
                u ^= mix << (mix & 31);
                break;
            default:
                Integer.rotateRight(u, mix & 31);
                break;
        }

        int dbl = u + u;
        int scaled = dbl * 415 - dbl;
        int w = u ^ first;
        int x = w ^ (w ^ cur);
        int fold = x ^ x - x;

        // Both operands are at least 1: widening to long before Math.abs keeps Integer.MIN_VALUE
        // at 2147483648, and a low byte of cur or fold (0..255) plus 1 is added. right therefore
        // starts nonzero, and the loop ends.
        long left = Math.abs((long) first) + (cur & 0xFF) + 1L;
        long right = Math.abs((long) second) + (fold & 0xFF) + 1L;
        // Euclid by remainders: prev holds the previous divisor, and when the new divisor is 0,
        // prev is the gcd. Example with zero offset bytes and arguments 12 and 18: left 13 and
        // right 19 step through (19, 13), (13, 6), (6, 1), (1, 0), so the gcd is 1.
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                // The int on the right is sign-extended when XORed with the long, so a negative
                // mixed word also flips all 32 high bits of the gcd.
                return prev ^ (cur ^ Integer.rotateLeft(fold, 24) ^ scaled);
            }
            right = prev % left;
        }
    }

    /**
     * Mixes the values and insertion-sorts the result (descending when desc is true).
     */
    public int[] sortIntsInsertion(int[] input, boolean desc) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int cur = 614265527;

        for (int i = 0; i < n; i++) {
            int v = input[i];

            // Four passes of the same update on cur, driven by cur and seed only.
            for (int k = 0; k < 4; k++) {
                cur ^= (cur ^ seed) + (seed ^ cur);
            }

            int t = (state ^ cur) - (Integer.bitCount(seed) ^ state);
            state -= (cur ^ t) + (seed + state) * 613;
            int u = t ^ ((cur | t) ^ cur & 0x8A) ^ v;

            for (int k = 0; k < 2; k++) {
                int sh = cur & 31;
                state = Integer.rotateRight(cur, sh) + (cur << sh);
            }

            cur ^= cur * cur ^ state - cur;
            // v appears only in u, and cur, state and t never depend on any value, so out[i] ^ v
            // is the same for a given position whatever the inputs are.
            out[i] = u ^ (Integer.rotateLeft(cur, 31) ^ state);
        }

        // Insertion sort: each key moves left past larger words (with desc, smaller ones). Strict
        // comparisons leave equal words in their original order. Example ascending on 3, 1, 2:
        // inserting 1 gives 1, 3, 2, then inserting 2 gives 1, 2, 3.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0 && (desc ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot left of the insertion point, or at -1, so j is stepped up
            // before key is stored.
            j++;
            out[j] = key;
        }

        return out;
    }

    /**
     * Scrambles one int under seed with wrapping arithmetic; value enters through the starting
     * cur, again in t and as the final shift count.
     */
    public int mixInt(int value) {
        int cur = seed ^ value;
        int rev = Integer.reverseBytes(cur);
        int acc = 614265507;
        int mix = (rev ^ 0x249CF2A3) - (1078934542 + (cur + cur));

        int k = 4;
        // Four passes with k = 3, 2, 1, 0 inside; acc changes only when (acc + k) * 621 equals k.
        while (k-- > 0) {
            if ((acc + k) * 621 != k) {
                int sh = mix & 31;
                cur ^= Integer.rotateRight(cur, sh) - (acc >>> sh);
            } else {
                acc += (cur | acc) ^ cur & 0x118 ^ acc >> (k & 31);
            }
        }

        int t = (mix ^ value) - (Integer.lowestOneBit(value) ^ mix);
        int u = acc ^ ((acc | seed) ^ acc & 0xEB) + (acc + t) * 817;
        int w = t ^ ((mix | t) ^ mix & 0x28A) + (Integer.reverse(seed) ^ mix);
        Integer.rotateLeft(w, seed & 31);
        for (int r = 0; r < 2; r++) {
            w ^= w - mix;
        }
        // Precedence: w ^ (rotateLeft(u, 4) + ((u >>> (value & 31)) ^ ((mix & 0x336) ^ (mix |
        // u)))).
        return w ^ Integer.rotateLeft(u, 4) + (u >>> (value & 31) ^ (mix & 0x336 ^ (mix | u)));
    }

    /**
     * Produces one mixed byte per input byte.
     */
    public byte[] mixBytesWithKey(byte[] input, int key) {
        int cur = key ^ seed;
        int rev = Integer.reverseBytes(cur);
        int acc = 614265496;
        int mix = rev ^ 0x249CF298;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            // Java bytes are signed, so value is -128..127 and widens with sign extension: a byte
            // of 0xFF acts as -1 below.
            byte value = input[i];

            int t = cur + (acc - mix);
            int sh = acc & 31;
            int next;
            // A signed comparison of mix rotated right by acc's low bits against mix itself picks
            // how next is formed.
            if (Integer.rotateRight(mix, sh) <= mix) {
                t ^= (seed + mix) * 539;
                next = mix + (Integer.rotateLeft(t, value & 31) ^ Integer.rotateRight(acc, seed & 31));
            } else {
                next = mix - ((acc + t) * 133 + t * value);
            }

            mix = next - (acc - seed);
            cur = t + ((acc ^ seed) - (mix ^ value));

            int sel = (cur + acc) * 377 & 3;
            switch (sel) {
                case 0:
                    cur += acc ^ cur;
                    break;
                case 1:
                    cur = Integer.rotateLeft(mix, seed & 31) - (cur ^ mix);
                    break;
                case 2:
                    acc += mix >> sh;
                    break;
                case 3:
                    mix += value + cur ^ acc + mix;
                    break;
                default:
                    mix ^= Integer.reverse(value);
                    break;
            }

            // The cast keeps only the low 8 bits of the mixed word; there is one output byte per
            // input byte, up to 32.
            out[i] = (byte) (Integer.rotateLeft(acc, 7) ^ cur ^ mix);
        }

        return out;
    }

    /**
     * Returns the index of the last value whose mixed hash equals the key, or -1.
     */
    public int findIndexOfEntry(int[] values, int key) {
        int cur = seed ^ key;
        int rev = Integer.reverse(cur);
        int acc = 614264930;
        int mix = rev ^ 0x249CF062;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = acc - mix * cur;
            mix = mix + (cur ^ mix) + t;

            // (v ^ cur) & 3 lets the value steer mix and t here; v appears nowhere else in the
            // loop.
            int sel = (v ^ cur) & 3;
            switch (sel) {
                case 0:
                    mix ^= Integer.rotateRight(cur, seed & 31);
                    break;
                case 1:
                    mix -= t * t;
                    break;
                case 2:
                    // Shifts t left by its own low five bits; a t whose low five bits are all zero
                    // stays unchanged.
                    t <<= t & 31;
                    break;
                default:
                    mix -= cur ^ t;
                    break;
            }

            // The four parts are fixed from the current cur, mix and t before the loop; each pass
            // rotates mix by one part's low five bits and XORs in (t + t) * 781.
            int[] parts = {cur << (cur & 31), Integer.lowestOneBit(mix) ^ cur, (t | mix) ^ t & 0x17B,
                    Integer.lowestOneBit(cur) ^ mix};
            for (int k = 0; k < 4; k++) {
                mix = Integer.rotateLeft(mix, parts[k] & 31) ^ (t + t) * 781;
            }

            acc = t + t + seed * cur;
            // The last matching index wins, as in the other finders; null or empty values give -1.
            if ((Integer.rotateLeft(acc, 17) ^ cur ^ mix) == key) found = i;
        }

        return found;
    }

    /**
     * Combines two ints with seed; first is also added into acc, so swapping the arguments
     * generally changes the result.
     */
    public int combineIntPair(int first, int second) {
        int cur = second ^ first ^ seed;
        int mix = (Integer.reverseBytes(cur) ^ 0x249CF0EB) + (614264906 - (614265067 - cur));
        int acc = (first + mix) * 95 ^ (614265067 + cur) * 415 ^ (cur + cur) * 285 - (mix + mix) * 43;

        // Two passes in which mix and cur feed each other through acc.
        for (int k = 0; k < 2; k++) {
            mix -= seed ^ cur ^ (mix ^ acc);
            cur += mix - acc;
        }

        int t = (cur | acc) ^ acc & 0x55 ^ seed * acc;
        // AND binds first: rotateLeft((acc | mix) ^ (mix & 0x135), 27) ^ t ^ mix.
        return Integer.rotateLeft((acc | mix) ^ mix & 0x135, 27) ^ t ^ mix;
    }

    /**
     * Splits a string into chunks by a mixed parity bit.
     */
    public String[] splitForwardByParity(String input) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int cur = 614264880;
        int mix = ones ^ 0x249CF030;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);

            cur ^= Integer.rotateRight(mix, seed & 31) - Integer.rotateLeft(mix, seed & 31);
            int t = mix + ((mix ^ state) + (cur >>> (seed & 31)));
            // The two state terms inside cancel, so this subtracts ch ^ lowestOneBit(cur) from
            // state.
            state -= state ^ ch ^ (Integer.lowestOneBit(cur) ^ state);

            int sh = cur & 31;
            // Shift binds before AND: (cur >> (cur & 31)) & 3 takes two bits from where cur's own
            // low five bits point.
            int sel = cur >> sh & 3;
            switch (sel) {
                case 0:
                    state ^= ((seed | cur) ^ cur & 0x12F) - Integer.rotateRight(cur, t & 31);
                    break;
                case 1:
                    state -= cur - cur - (Integer.reverseBytes(seed) ^ t);
                    break;
                case 2:
                    cur -= Integer.highestOneBit(cur) ^ cur ^ ((seed | t) ^ t & 0x15E);
                    break;
                default:
                    t -= Integer.rotateRight(state, sh);
                    break;
            }

            int u = t + (state + ch ^ cur >>> (ch & 31));
            // Four passes; the signed test (reverse(u) ^ state) < k holds for negative values and,
            // as k grows, for small non-negative ones.
            for (int k = 0; k < 4; k++) {
                if ((Integer.reverse(u) ^ state) < k) {
                    state ^= (state + seed) * 863 - (u << (seed & 31));
                } else {
                    u += state - k ^ cur >>> (u & 31);
                }
            }

            mix = u - ((state + u) * 857 + (cur + cur));

            sb.append(ch);
            // Forward reading; a chunk closes whenever bit 0 of rotateLeft(cur, 18) ^ state ^ mix
            // is 0.
            if (((Integer.rotateLeft(cur, 18) ^ state ^ mix) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Splits a string (read backwards) into a list of chunks.
     */
    public List<String> splitReversedIntoList(String input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int cur = 614265496;
        int mix = rev ^ 0x249CF298;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            // Four passes; cur is recomputed from state and seed each time.
            for (int k = 0; k < 4; k++) {
                Integer.rotateLeft(cur, seed & 31);
                cur = Integer.rotateRight(state, seed & 31) - (state ^ state);
            }

            int t = mix + ch - mix * cur;
            cur ^= Integer.rotateLeft(cur, ch & 31) - (seed + t);
            mix = t - state ^ t;

            sb.append(ch);
            // The low two bits of rotateLeft(cur, 15) ^ state ^ mix decide the boundary; chunks
            // hold reversed text and the list is returned as built.
            if (((Integer.rotateLeft(cur, 15) ^ state ^ mix) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    /**
     * Folds two ints and seed into one int; first also sets a shift count and joins t, so argument
     * order matters.
     */
    public int foldIntPair(int first, int second) {
        int cur = second ^ first ^ seed;
        int mix = Integer.reverse(cur) ^ 0x249CF11C;
        int base = (0x249CF11C | seed) ^ 0x249CF000;

        if ((cur ^ mix) >= mix) {
            mix -= (base | mix) ^ base & 0x2D3 ^ (Integer.bitCount(base) ^ base);
        } else {
            cur -= (seed | base) ^ base & 0x14A ^ (mix ^ mix);
        }

        int t = base - (cur + mix) - (cur + cur ^ (cur ^ first));
        // Each pass sets t to 2t - cur, so three passes give 8t - 7cur: t = 1 and cur = 0 become
        // 2, 4, 8.
        for (int k = 0; k < 3; k++) {
            t -= cur - t;
        }
        // Precedence: (rotateLeft(t + ((cur >> (first & 31)) ^ (mix >>> (cur & 31))), 13) - mix) ^
        // cur.
        return Integer.rotateLeft(t + (cur >> (first & 31) ^ mix >>> (cur & 31)), 13) - mix ^ cur;
    }

    /**
     * Copies the map with each key prefixed and suffixed by a mixed hex value.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int cur = 614265541;
        int mix = ones ^ 0x249CF2C5;

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // t depends on cur rotated by the key hash's low bits; state, cur and mix carry over
            // to later entries, so suffixes depend on entry order.
            int t = mix + (mix * mix - Integer.rotateRight(cur, kh & 31));
            Integer.reverse(state);
            state -= t + kh + (state ^ state);
            cur = state - kh;
            mix = t - (t * state ^ (state ^ t)) - ((cur | state) ^ cur & 0x300);

            // Same output format as prefixMapKeys; null keys and values become "null", and
            // colliding output keys keep the later value.
            String outKey = pre + k + Integer.toHexString(Integer.rotateLeft(cur, 17) - mix ^ state);
            out.put(outKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Fold long array (from the end) into a 64-bit hash.
     */
    public long foldLongArrayReversed(long[] input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int cur = 614265062;
        int mix = rev ^ 0x249CF0E6;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the first n longs from the last of them backwards, folding each to 32 bits
            // with v ^ (v >>> 32).
            long v = input[n - 1 - i];
            int lo = (int) (v ^ v >>> 32);

            int t = (cur ^ cur) + Integer.rotateLeft(state, mix & 31);
            int u = t ^ (seed ^ state ^ (t ^ lo));

            int k = 3;
            // Three passes (k = 3, 2, 1); state changes only when cur * state wraps to 22,
            // otherwise cur absorbs u.
            do {
                if (cur * state == 22) {
                    state -= (u | state) ^ u & 0x32B;
                } else {
                    cur -= u + k ^ state + state;
                }
            } while (--k > 0);

            mix = (u ^ u) + Integer.rotateLeft(u, u & 31);

            // Four passes; in the first branch, state += mix - state sets state to mix.
            for (int r = 4; r-- > 0; ) {
                if (state + state >= mix) {
                    state += mix - state;
                } else {
                    cur ^= (state | cur) ^ state & 0x232;
                }
            }
        }

        // The mixed word fills the high half and cur the low half, masked against sign extension.
        return (long) (Integer.rotateLeft(cur, 7) + mix ^ state) << 32 ^ cur & 0xFFFFFFFFL;
    }

    /**
     * Mixes each value of an int array.
     */
    public int[] mixIntArrayBySelector(int[] input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int cur = 614265360;
        int mix = rev ^ 0x249CF210;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int t = cur - ((mix + seed) * 837 - (state + cur));
            int prod = mix * t;
            state ^= (t << (t & 31)) + prod;

            // ((mix + v) * 885) & 3 lets v steer the update; case 1 leaves state = t + (seed ^ old
            // state).
            int sel = (mix + v) * 885 & 3;
            switch (sel) {
                case 0:
                    t = prod;
                    break;
                case 1:
                    state += t - state + (seed ^ state);
                    break;
                case 2:
                    state ^= Integer.reverseBytes(v);
                    break;
                case 3:
                    mix -= (t + state) * 621 ^ state + state;
                    break;
                default:
                    t -= (state | state) ^ state & 0x2E;
                    break;
            }

            // XOR binds last: cur = t ^ (state + t).
            cur = t ^ state + t;
            out[i] = Integer.rotateLeft(cur, 10) + mix ^ state;
        }

        return out;
    }

    /**
     * Fold long array into a 64-bit hash.
     */
    public long foldLongArrayForward(long[] input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int cur = 614265320;
        int mix = rev ^ 0x249CF1E8;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            // Forward order, unlike foldLongArray and foldLongArrayReversed.
            long v = input[i];
            int lo = (int) (v ^ v >>> 32);

            int t = state ^ seed + mix;
            // Three passes with k = 2, 1, 0.
            for (int k = 3; k-- > 0; ) {
                cur -= mix ^ mix;
                t += cur * t ^ (mix + k) * 317;
            }

            state = t ^ Integer.rotateLeft(t, seed & 31) - (cur ^ lo);
            int sq = mix * mix;
            int u = cur + (state + state);
            // A signed comparison of sq rotated right by seed's low bits with u picks the update
            // for cur.
            if (Integer.rotateRight(sq, seed & 31) <= u) {
                cur = u + (seed ^ state ^ state - lo);
                state ^= cur << (sq & 31);
            } else {
                cur = u ^ u - seed - (sq + u) * 743;
            }
            mix = sq - Integer.rotateLeft(cur, lo & 31);
        }

        // cur fills the low half, masked against sign extension; an empty array gives a value
        // built from seed alone.
        return (long) (Integer.rotateLeft(cur, 11) ^ state ^ mix) << 32 ^ cur & 0xFFFFFFFFL;
    }

    /**
     * Splits a string (read backwards) into chunks by a mixed mask.
     */
    public String[] splitReversedByMask(String input) {
        int state = seed;
        int rev = Integer.reverse(state);
        int cur = 614265295;
        int mix = rev ^ 0x249CF1CF;

        String text = (input == null) ? "" : input;
        int len = Math.min(text.length(), 64);

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            int t = state ^ ((cur + state) * 7 ^ Integer.rotateRight(cur, ch & 31));
            int next;
            // AND first: ((t | ch) ^ (t & 0x303)) < cur is a signed comparison.
            if (((t | ch) ^ t & 0x303) < cur) {
                int w = mix - (cur + ch + (cur - t));
                next = w ^ ((w | t) ^ w & 0x9D) + (Integer.reverse(seed) ^ t);
            } else {
                next = mix - (Integer.bitCount(ch) ^ t);
            }

            int rot = Integer.rotateLeft(cur, cur & 31);
            mix = next + (rot ^ ((t | seed) ^ t & 0x1A9));
            state = t - (Integer.rotateRight(cur, seed & 31) ^ cur >> (mix & 31));

            // Three passes with k = 2, 1, 0: highestOneBit gives 2, 1 and 0, so state ends XORed
            // with 3 overall.
            for (int k = 3; k-- > 0; ) {
                cur = mix - seed;
                state ^= Integer.highestOneBit(k);
            }

            sb.append(ch);
            // The boundary uses the low two bits of rotateLeft(cur, 10) ^ state ^ mix; text is
            // reversed and any remainder is flushed.
            if (((Integer.rotateLeft(cur, 10) ^ state ^ mix) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Euclid's algorithm on offset inputs, folded with mixed bits.
     */
    public long gcdWithOffset(int first, int second) {
        int mix = Integer.reverseBytes(first ^ second ^ seed) ^ 0x249CF34E;
        int base = 1925968684 + (614265678 >> (seed & 31));
        int cur = mix - (614265678 - mix) - Integer.rotateLeft(614265678, base & 31);
        int sum = cur + 614265678;

        int pick;
        // Either branch yields pick, whose low byte becomes the offset added to |first| below.
        if (sum * 793 == cur) {
            int t = sum ^ base - cur;
            pick = t - (seed + t);
        } else {
            pick = ((base | 0x249CF34E) ^ base & 0x378) + (seed ^ cur) + base;
        }

        int t2 = cur + (pick ^ cur);
        int fold = t2 + ((t2 ^ t2) + (t2 >>> (seed & 31)));

        // left is |first| + (pick & 0xFF) + 1 and right is |second| + 79, both at least 1 thanks
        // to long widening. Example: first 0 with a pick byte of 0 and second 0 gives left 1 and
        // right 79, whose gcd is 1.
        long left = Math.abs((long) first) + (pick & 0xFF) + 1L;
        long right = Math.abs((long) second) + 78 + 1L;
        // Same remainder loop as mixedGcdOfPair; the gcd is then XORed with a sign-extended int.
        while (true) {
            long prev = left;
            left = right;
            if (left == 0L) {
                return prev ^ (pick ^ Integer.rotateLeft(614265678, 29) - fold);
            }
            right = prev % left;
        }
    }

    /**
     * Mixes each value of an int array.
     */
    public int[] mixIntArrayRounds(int[] input) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int cur = 614265006;
        int mix = rev ^ 0x249CF0AE;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            // Precedence: cur += (mix - state) ^ ((seed + mix) * 635).
            cur += mix - state ^ (seed + mix) * 635;
            state -= mix + state;

            // Four passes with k = 3, 2, 1, 0; the signed test (mix >> (mix & 31)) <= k chooses
            // between folding v into mix and growing cur.
            for (int k = 4; k-- > 0; ) {
                if (mix >> (mix & 31) <= k) {
                    mix -= state + state ^ (state + v) * 387;
                } else {
                    cur += cur + state + Integer.rotateRight(mix, k & 31);
                }
            }

            int t = mix + (mix - state ^ ((mix | state) ^ mix & 0x28E)) ^ (seed ^ cur);
            for (int r = 0; r < 2; r++) {
                cur += t * state;
                t = Integer.rotateRight(cur, cur & 31) ^ (state + state) * 457;
            }

            // v enters again as the rotate distance for cur.
            mix = t ^ Integer.rotateRight(cur, v & 31) + (seed + state);
            out[i] = Integer.rotateLeft(cur, 10) + mix ^ state;
        }

        return out;
    }

    /**
     * Mixes one int under seed in a single step: the byte-swapped value ^ seed is rotated right by
     * value's low five bits and combined with fixed rotations.
     */
    public int rotateMixInt(int value) {
        int mix = Integer.reverseBytes(seed ^ value) ^ 0x249CF1B8;
        Integer.bitCount(value);
        int rot = Integer.rotateRight(mix, value & 31);
        // mix is remixed only when value equals rot XOR the constant's bit count; otherwise rot
        // moves by a seed-dependent difference of two rotations.
        if ((Integer.bitCount(614265272) ^ rot) == value) {
            int t = mix + (Integer.lowestOneBit(614265272) ^ rot);
            mix = t + ((t >> 24) + ((0x249CF1B8 | t) ^ 0x98));
        } else {
            rot -= Integer.rotateLeft(614265272, 24) - Integer.rotateLeft(614265272, seed & 31);
        }
        // The first term is a rotated constant; the input reaches the result through rot and mix.
        return Integer.rotateLeft(1568977768, 6) ^ rot ^ mix;
    }

    /**
     * Returns the index of the last value whose mixed hash equals the key, or -1.
     */
    public int findIndexOfMatch(int[] values, int key) {
        int cur = seed ^ key;
        int rev = Integer.reverse(cur);
        int acc = 614264922;
        int mix = rev ^ 0x249CF05A;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = mix ^ (cur ^ acc);
            // sel comes from byte-swapped cur and t; a value of 3 goes to default.
            int sel = (Integer.reverseBytes(cur) ^ t) & 3;
            int r = 2;
            switch (sel) {
                case 0:
                    acc ^= (acc | cur) ^ acc & 0x216;
                    break;
                case 1:
                    cur ^= (acc + cur) * 467 - (Integer.bitCount(v) ^ cur);
                    break;
                case 2:
                    acc ^= (acc + cur) * 985 + (cur >>> (t & 31));
                    break;
                default:
                    acc -= (cur + cur) * 125;
                    break;
            }

            int w = t << (t & 31);
            // Runs twice, with r = 2 then 1; w * r > r is a signed, wrapping test.
            do {
                if (w * r > r) {
                    w = Integer.reverse(w) ^ acc;
                } else {
                    cur += cur * acc ^ Integer.rotateRight(acc, seed & 31);
                }
            } while (--r > 0);

            mix = Integer.rotateLeft(cur, seed & 31);
            cur -= (cur | cur) ^ cur & 0x346;

            // The last match wins; null or empty values give -1.
            if ((Integer.rotateLeft(acc, 25) - mix ^ cur) == key) found = i;
        }

        return found;
    }

    /**
     * Scrambles two ints with seed; first also enters each round, so argument order matters.
     */
    public int scrambleIntPair(int first, int second) {
        int cur = second ^ first ^ seed;
        int mix = Integer.reverseBytes(cur) ^ 0x249CF299;
        // mix << 25 keeps only mix's low 7 bits, placed in the top 7 bits of the word.
        int acc = 614265497 + (mix << 25);
        int t = cur * cur - (cur >>> (mix & 31)) - (acc - acc - (acc ^ mix));

        int r = 2;
        // Two rounds, r = 2 then 1, alternating updates of t and acc.
        do {
            t -= (acc + first) * 615;
            acc += t * t - (t ^ mix);
        } while (--r > 0);

        return Integer.rotateLeft(acc, 20) ^ t ^ mix;
    }
}
