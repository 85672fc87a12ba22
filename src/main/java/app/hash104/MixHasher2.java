package app.hash104;

import app.hash97.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * MixHasher2
 *
 * A compact hashing + scrambling helper with a mix of array, string,
 * map, and scalar utilities. Every helper derives its pseudo-random
 * values from the shared {@code seed}, and most of them look at no more
 * than the first 32 array elements or 64 characters of their input.
 */
public final class MixHasher2 {

    /**
     * Every method derives its values from this field and none writes it. Equal seed and arguments
     * give equal results, except premixedHash, which also depends on Mixer.
     */
    public int seed;

    public final long baseKey;

    public MixHasher2() {
        // Fixed defaults: instances built with this constructor produce identical outputs until
        // seed is reassigned.
        this.seed = 587117;
        this.baseKey = 668464664L;
    }

    /**
     * Builds a scrambled copy of an int array and sorts it by selection sort.
     *
     * @param input incoming array (may be null)
     * @param descending if true, sorts largest to smallest; otherwise smallest to largest
     * @return a newly allocated sorted array
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 668465356;
        int salt = bitCount ^ 0x27d7f8cc;
        // Only the first 32 elements are used: longer inputs are truncated, and null gives a
        // zero-length array. The input array is only read.
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int val = input[idx];
            // & 0x1f keeps shift and rotate counts in 0..31. Java masks int shift counts the same
            // way, so the mask only makes the range explicit.
            int tmp = salt + (acc << (acc & 0x1f));
            acc -= state >>> (seed & 0x1f) ^ ((tmp | state) ^ tmp & 0x118);
            int round = 3;
            do {
                acc ^= (acc >>> (val & 0x1f)) - (acc ^ tmp);
                tmp -= acc * state;
            } while (--round > 0);
            int folded = tmp ^ (Integer.lowestOneBit(acc) ^ state ^ ((acc | tmp) ^ acc & 0x3df));
            state = Integer.rotateLeft(acc, seed & 0x1f) - (acc - state);
            salt = folded ^ acc - acc - (Integer.highestOneBit(state) ^ state);
            // + and - bind tighter than ^, so this is (rotateLeft(acc, 9) - salt) ^ state.
            out[idx] = Integer.rotateLeft(acc, 9) - salt ^ state;
        }
        // Selection sort over at most 32 values, so at most 32 * 31 / 2 = 496 comparisons. Output
        // positions no longer match input indexes.
        int next = 0;
        while (next < len) {
            int chosen = next;
            int scan = next + 1;
            while (scan < len) {
                // Strict comparison keeps the first extreme found, so equal values never move the
                // chosen index.
                boolean better = descending ? out[scan] > out[chosen] : out[scan] < out[chosen];
                if (better) {
                    chosen = scan;
                }
                scan++;
            }
            // When chosen equals next, this swaps a slot with itself and changes nothing.
            int tmpSlot = out[next];
            out[next] = out[chosen];
            out[chosen] = tmpSlot;
            next++;
        }
        return out;
    }

    /**
     * Builds a new LinkedHashMap whose keys are the prefix, the original key
     * and a mixed hex suffix. Insertion order is preserved.
     *
     * @param source input map of key->value
     * @param keyPrefix optional prefix applied to every produced key
     * @return a new LinkedHashMap containing mixed keys -> original values
     */
    public Map<String, String> hashMapEntries(Map<String, String> source, String keyPrefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int streamPad = 668465234;
        int keyWeaver = bitCount ^ 0x27d7f852;
        Map<String, String> mixedMap = new LinkedHashMap<>();
        // A null source yields an empty, modifiable map, never null.
        if (source == null) {
            return mixedMap;
        }
        String prefix = keyPrefix == null ? "" : keyPrefix;

        // Output order follows the source's entrySet iteration order. Mixing state carries from
        // one entry to the next, so reordering the source changes which suffix each key gets.
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into the text "null"; null values become "null" as
            // well.
            String key = String.valueOf(entry.getKey());
            int start = streamPad + (keyWeaver ^ Integer.highestOneBit(seed));
            int round = 4;
            int current;
            do {
                current = seed;
                int shifted = start >> (current & 0x1f) ^ state * start;
                keyWeaver = shifted ^ shifted * state + (shifted + current) * 53;
            } while (--round > 0);
            state -= Integer.rotateRight(keyWeaver, current & 0x1f);
            streamPad = Integer.rotateLeft(keyWeaver, state & 0x1f) - ((state | state) ^ state & 0x3aa);

            // toHexString prints the whole int in lowercase without leading zeros, 1 to 8 digits;
            // -1 gives "ffffffff".
            String mixedKey = prefix
            + key
            + Integer.toHexString(Integer.rotateLeft(streamPad, 28) + keyWeaver ^ state);
            // If two entries produce the same mixed key, put keeps the later value at the earlier
            // position.
            mixedMap.put(mixedKey, String.valueOf(entry.getValue()));
        }
        return mixedMap;
    }

    /**
     * Mixes two integers and the seed into one composite int hash.
     *
     * @param first first input
     * @param second second input
     * @return mixed composite hash
     */
    public int mixPair(int first, int second) {
        // The two inputs first meet only as first ^ second ^ seed, so swapping them leaves mixed
        // unchanged. first still feeds the later shifts on its own.
        int mixed = second ^ first ^ seed;
        int reverse = Integer.reverse(mixed);
        int patch = 668465579;
        int refined = reverse ^ 0x27d7f9ab;
        Integer.rotateLeft(refined, 11);
        int rounds = 0;
        while (rounds++ < 3) {
            refined ^= (refined >>> (refined & 0x1f)) + (Integer.bitCount(refined) ^ mixed);
        }
        int counter = 4;
        while (counter-- > 0) {
            if (refined + refined != 10) {
                patch = (refined | mixed) ^ refined & 0x24a ^ ((mixed | first) ^ mixed & 0x251);
            } else {
                int sum = patch + refined;
                mixed -= sum ^ sum * 155;
            }
        }
        int pass2 = mixed + (refined >> (first & 0x1f))
        + ((Integer.highestOneBit(refined) ^ patch) + ((first | refined) ^ refined & 0xf4));
        int pass3 = refined + ((patch >>> (refined & 0x1f)) + Integer.rotateRight(pass2, patch & 0x1f));
        return Integer.rotateLeft(seed ^ pass3 ^ patch, 18) ^ pass2 ^ pass3;
    }

    /**
     * Scales each double by a seed-derived factor.
     *
     * @param input array of doubles (may be null)
     * @return new transformed double array
     */
    public double[] transformDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int key = 668464702;
        int mixed = bitCount ^ 0x27d7f63e;
        int len = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(input[i]);
            int salt = 0;
            while (salt++ < 3) {
                key -= seed ^ state;
                state = Integer.rotateRight(state, key & 0x1f);
            }
            mixed = state << (mixed & 0x1f);
            int rotated = Integer.rotateLeft(mixed, seed & 0x1f);
            int current = seed;
            int delta = rotated - (state ^ current);
            state = (delta ^ current) + delta;
            // The factor (x & 0x7f) + 1.0 lies in 1..128, and the divisor |mixed| + 1.0 is at
            // least 1, so there is no division by zero. Widening to double before Math.abs keeps
            // Integer.MIN_VALUE positive. Zero, NaN and infinite inputs stay zero, NaN and
            // infinite.
            out[i] = input[i] * (((Integer.rotateLeft(key, 12) + mixed ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Scales each double by a factor derived from its low bits and the seed.
     *
     * @param input array of doubles (null allowed -> empty output)
     * @return new array with scrambled double values
     */
    public double[] scrambleDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int stream = 668465573;
        int derived = bitCount ^ 0x27d7f9a5;
        int cap = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[cap];
        for (int i = 0; i < cap; i++) {
            // (int) keeps only the low 32 bits of the IEEE 754 pattern, i.e. the low mantissa
            // bits. For 1.0 (0x3ff0000000000000) and other values with a short mantissa, these
            // bits are all zero.
            int bits = (int) Double.doubleToLongBits(input[i]);
            derived += state - bits ^ stream - bits;
            state ^= (Integer.reverse(stream) ^ stream) + (state - seed);
            int round = 1;
            while (round-- > 0) {
                int shift = derived & 0x1f;
                state ^= Integer.rotateLeft(derived, shift) > stream ? stream >>> shift ^ state + bits : derived + round;
            }
            int folded = stream - (Integer.rotateRight(state, derived & 0x1f) ^ Integer.rotateRight(state, seed & 0x1f));
            stream = folded + (derived + folded - (derived - folded));
            // Same scaling rule: multiplier 1..128, divisor at least 1, so the sign of each input
            // is kept and a zero input stays zero.
            out[i] = input[i] * (((Integer.rotateLeft(stream, 15) ^ state ^ derived) & 0x7f) + 1.0)
                    / (Math.abs((double) derived) + 1.0);
        }
        return out;
    }

    /**
     * Produces a seed-derived int array of the same (capped) length as the input.
     *
     * @param input integer array (null -> empty result)
     * @return new int array
     */
    public int[] mixInts(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int vol = 668464779;
        int base = reverseBytes ^ 0x27d7f68b;
        int cap = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[cap];
        int i = 0;
        while (i < cap) {
            int val = input[i];
            int salt = base ^ base;
            Integer.highestOneBit(base);
            int d = 0;
            while (d++ < 4) {
                vol ^= state * base - (seed ^ base);
            }
            int tone = state ^ (Integer.reverseBytes(seed) ^ base);
            int pick = base * base != vol ? seed * base : vol - (Integer.reverse(0) ^ tone);
            state = tone + (base - seed);
            Integer.reverseBytes(pick);
            out[i] = Integer.rotateLeft(salt, 11) + base ^ state;
            i++;
            vol = salt;
        }
        return out;
    }

    /**
     * Counts strings by a key made of the trimmed string and a hex suffix.
     * Insertion order matches first appearance in the input array.
     *
     * @param input array of strings to hash and count
     * @return ordered map of computed keys to counts
     */
    public Map<String, Integer> countHashedStrings(String[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 668464980;
        int mixed = reverse ^ 0x27d7f754;
        int size = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        int loop = 0;
        while (loop < size) {
            String entry = input[loop];
            // A null entry hashes as 0 and is counted under an empty trimmed prefix.
            // String.hashCode is defined by the platform, so keys repeat across runs for the same
            // seed.
            int hc = entry == null ? 0 : entry.hashCode();
            Integer.rotateRight(mixed, state & 0x1f);
            state = (acc | hc) ^ acc & 0x3c8;
            mixed = seed + acc - (acc + hc) * 121;
            int round = 3;
            do {
                mixed = (acc >> (acc & 0x1f)) - Integer.rotateRight(mixed, seed & 0x1f);
                acc = seed * state ^ state >> (state & 0x1f);
            } while (--round > 0);
            for (int pass = 0; pass < 4; pass++) {
                acc = ((seed | state) ^ state & 0xdb) - (acc + state);
            }
            int shifted = acc ^ mixed << (hc & 0x1f);
            acc = shifted ^ (state << (shifted & 0x1f)) + (hc + shifted);
            String trimmed = input[loop] == null ? "" : input[loop].trim();
            // The suffix is 0..1f, i.e. one or two lowercase hex digits appended with no
            // separator. It depends on state carried from earlier entries, so equal strings at
            // different positions can land under different keys.
            String suffix = Integer.toHexString((Integer.rotateLeft(acc, 19) ^ state ^ mixed) & 0x1f);
            String key = trimmed + suffix;
            // A repeated key increments its count. LinkedHashMap keeps the key at the position of
            // its first insertion.
            Integer prev = result.get(key);
            int newCount = prev == null ? 1 : (prev + 1);
            result.put(key, newCount);
            loop++;
        }
        return result;
    }

    /**
     * Mixes two ints into one long: the gcd of two derived values XORed
     * with a mixed tail.
     *
     * @param high first input
     * @param low second input
     * @return long mixed value
     */
    public long hashLongPairs(int high, int low) {
        int reverseBytes = Integer.reverseBytes(high ^ low ^ seed);
        int tail = 668464911;
        int mixed = reverseBytes ^ 0x27d7f70f;
        int state = seed;
        int base = mixed - high - (mixed << (state & 0x1f)) ^ (state ^ 0x27d7f70f) - Integer.rotateRight(668464911, 15);
        int fold = (mixed + (668464911 - base) + 668464911) * 937 ^ 668464911 * base;
        int loop = 0;
        while (loop++ < 3) {
            int current = seed;
            tail = (fold ^ current) + ((fold | current) ^ fold & 0x13b);
            fold = base - fold + (current + base) * 365;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The
        // added 0..255 and the +1 make both operands at least 1, so Euclid's loop never takes a
        // remainder by zero and the gcd is at least 1.
        long left = Math.abs((long) high) + (base & 0xff) + 1L;
        // Worked example: low = -7 and tail & 0xff = 4 give right = 7 + 4 + 1 = 12.
        long right = Math.abs((long) low) + (tail & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0) {
            // Example: left 12 and right 18 run 12 % 18 = 12, then 18 % 12 = 6, then 12 % 6 = 0,
            // ending with left = 6.
            long t = left % right;
            left = right;
            right = t;
        }
        // The right-hand int is sign-extended before the XOR, so a negative mix flips all 32 high
        // bits of the gcd. + binds tighter than ^, so this is base ^ (rotateLeft(tail, 29) +
        // fold).
        return left ^ (base ^ Integer.rotateLeft(tail, 29) + fold);
    }

    /**
     * Digest a matrix of ints into a single 64-bit value.
     * The matrix may be ragged; rows and columns are processed up to 16.
     *
     * @param matrix matrix (may contain null rows)
     * @return 64-bit digest value
     */
    public long digestMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 668465329;
        int t1 = reverse ^ 0x27d7f8b1;
        int tLimit = (matrix == null
        ? 0 : Math.min(matrix.length, 16));
        int t = 0;
        tloop:
        while (t < tLimit) {
            int[] row = matrix[t];
            if (row == null) {
                t++;
                // t must advance before continue; otherwise a null row would be revisited forever.
                continue tloop;
            }
            // Ragged rows are read up to their own length, capped at 16, so at most 16 x 16 = 256
            // cells feed the digest. Null rows contribute nothing.
            int c = Math.min(row.length, 16);
            int i = 0;
            while (i < c) {
                int x = matrix[t][i];
                acc -= state - x;
                int current = seed;
                // & 3 limits the selector to 0..3, so default handles 3.
                switch (((state | current) ^ state & 0x3c) & 3) {

                    case 0:
                    t1 = t1 + t1 ^ state >>> (current & 0x1f);
                    break;

                    case 1:
                    acc -= (t1 | x) ^ t1 & 0x23;
                    break;

                    case 2:
                    t1 = state ^ acc;
                    break;

                    default:
                    state ^= (acc + x) * 827;
                    break;

                }
                Integer.rotateRight(t1, x & 0x1f);
                Integer.rotateLeft(state, t1 & 0x1f);
                state = t1 + seed;
                int j = 0;
                while (j++ < 2) {
                    t1 += state ^ acc ^ (state ^ x);
                    acc = t1 & 0x30e ^ (t1 | state);
                }
                i++;
            }
            t++;
        }
        // Precedence: << binds tighter than &, and & tighter than ^, so this is (hi << 32) ^ (acc
        // & 0xffffffffL). The mask stops a negative acc from sign-extending into the high half:
        // acc = -1 contributes 0x00000000ffffffff, not -1L.
        return (long) (Integer.rotateLeft(acc, 3) + t1 ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces a deterministic int hash for the first 64 characters of the
     * given string.
     *
     * @param s input string (null treated as empty)
     * @param seedParam extra seed combined with instance seed
     * @return an int hash
     */
    public int hashString(String s, int seedParam) {
        // seedParam is XORed with the instance seed, so the same seedParam hashes differently
        // under another seed.
        int mixed = seedParam ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 668465628;
        int patch = reverse ^ 0x27d7f9dc;
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars are hashed, so strings sharing that prefix hash alike. Null
        // hashes like "".
        int n = Math.min(s.length(), 64);
        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);
            int step = patch - mixed + (mixed - mixed);
            acc += step * step;
            mixed = step + ((step | step) ^ step & 0x12);
            // The selector is 0..3: cases 0 and 1 are explicit, and default handles 2 and 3.
            switch (mixed << (patch & 0x1f) & 3) {

                case 0:
                mixed ^= (seed | patch) ^ patch & 0x212;
                break;

                case 1:
                patch += (mixed | ch) ^ mixed & 0x2f1;
                break;

                default:
                acc += (patch + patch) * 483;
                break;

            }
            patch -= Integer.lowestOneBit(ch) ^ patch;
            if (((mixed | patch) ^ mixed & 0x125) < ch) {
                patch -= mixed * acc;
                acc += ((seed | patch) ^ patch & 0x151) - ((mixed | acc) ^ mixed & 0x1ed);
            } else {
                mixed += patch << (seed & 0x1f) ^ patch - ch;
            }
            i++;
        }
        return Integer.rotateLeft(acc, 9) + patch ^ mixed;
    }

    /**
     * Scales each double by a factor derived from its low bits and the seed.
     *
     * @param weights array of doubles (may be null)
     * @return new array with transformed values
     */
    public double[] weighDoubles(double[] weights) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int fx = 668464695;
        int mixed = reverseBytes ^ 0x27d7f637;
        int size = weights == null ? 0 : Math.min(weights.length, 32);
        double[] outcome = new double[size];
        int i = 0;
        while (i < size) {
            int bits32 = (int) Double.doubleToLongBits(weights[i]);
            int key = 0;
            while (key++ < 2) {
                mixed -= (mixed + state) * 687 <= 21 ? Integer.reverse(bits32) ^ state : state * mixed;
            }
            mixed = (mixed + mixed) * 647;
            int lim = 2;
            while (lim-- > 0) {
                if ((Integer.bitCount(mixed) ^ state) == mixed) {
                    state += fx - fx ^ (fx ^ fx);
                } else {
                    state ^= Integer.lowestOneBit(state) ^ mixed;
                }
            }
            state ^= (state | state) ^ state & 0x3d9;
            fx += fx;
            // Multiplier 1..128 over a divisor of at least 1. The output has the capped input
            // length, and a null input gives a zero-length array.
            outcome[i] = weights[i] * (((Integer.rotateLeft(fx, 24) - mixed ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mixed) + 1.0);
            i++;
        }
        return outcome;
    }

    /**
     * Finds the last index whose rolling computation equals the target.
     *
     * @param values incoming int array (null -> -1)
     * @param target target value to match
     * @return index of last matching element or -1
     */
    public int findMatchIndex(int[] values, int target) {
        int fit = seed ^ target;
        int reverse = Integer.reverse(fit);
        int base = 668464932;
        int state = reverse ^ 0x27d7f724;
        int i = 0;
        int size = (values == null ? 0 : Math.min(values.length, 32));
        int lastMatch = -1;
        while (i < size) {
            int val = values[i];
            int tmp = state + ((Integer.highestOneBit(state) ^ fit) + (Integer.reverseBytes(seed) ^ fit));
            int dummyIter = 0;
            while (dummyIter++ < 1) {
                base ^= Integer.rotateLeft(base, base & 0x1f);
                fit -= fit * fit + (Integer.reverse(base) ^ base);
            }
            state = tmp ^ (fit ^ tmp) - (fit << (val & 0x1f));
            int round = 0;
            while (round++ < 2) {
                base ^= (Integer.highestOneBit(base) ^ state) < 4
                ? (fit >> (base & 0x1f)) + (fit ^ state)
                : base >>> (state & 0x1f);
            }
            fit += val + state + (base - state);
            int u = Integer.rotateLeft(base, 12) ^ fit ^ state;
            // Every element is checked with no early exit, so the last match wins. Matches past
            // index 31 are never seen, and -1 means none among the first 32.
            if (u == target) {
                lastMatch = i;
            }
            i++;
        }
        return lastMatch;
    }

    /**
     * Returns a string of characters in the 32..95 ASCII range, one per
     * input character, reading the input from its end.
     *
     * @param s input string
     * @return scrambled string
     */
    public String scrambleString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 668465163;
        int f0 = reverseBytes ^ 0x27d7f80b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        int i = 0;
        while (i < n) {
            // Reads the first 64 chars backwards: for a 100-char string, index 63 comes first and
            // indexes 64..99 are never read.
            char ch = s.charAt(n - 1 - i);
            f0 -= acc - seed + (state ^ state);
            int step = state + f0 * state;
            acc -= Integer.bitCount(step) ^ f0 ^ acc >>> (step & 0x1f);
            int em = 0;
            while (em < 4) {
                int t = f0 + (step ^ ch);
                f0 = t - (step * t - (Integer.bitCount(t) ^ acc));
                em++;
            }
            state = step + (acc + f0);
            out.append((char)
            (((Integer.rotateLeft(acc, 2)
            ^ state
            ^ f0) & 0x3f) + 32));
            i++;
        }
        return out.toString();
    }

    /**
     * Produces cumulative long sums (prefix sums) of per-index mixed values.
     * If input is null returns an empty array.
     *
     * @param input integer array
     * @return prefix-sum long array
     */
    public long[] cumulativeLongs(int[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int hint = 668464703;
        int z = bitCount ^ 0x27d7f63f;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long carry = 0;
        int j = 0;
        while (j < len) {
            int val = input[j];
            int x1 = hint + seed - (z + state) * 681;
            int lc = 0;
            while (lc++ < 1) {
                z -= x1 - val + Integer.rotateLeft(z, x1 & 0x1f);
                x1 ^= (seed + state) * 795;
            }
            lc = 0;
            while (lc++ < 4) {
                Integer.lowestOneBit(z);
                state = z - seed ^ (x1 ^ z);
            }
            int fx = x1 ^ z;
            state -= fx;
            hint = x1 ^ (fx ^ state + x1);
            // Prefix sum in long arithmetic, so out[j] is the sum of terms 0..j. The sum wraps
            // without an exception on overflow.
            carry += (long) (Integer.rotateLeft(hint, 5) - z ^ state) << 32 ^ hint & 0xffffffffL;
            out[j] = carry;

            j++;
        }
        return out;
    }

    /**
     * Computes a 64-bit digest of the provided longs.
     * If input is null returns the digest of the initial state.
     *
     * @param vals array of long values
     * @return 64 bit digest
     */
    public long digestLongs(long[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int head = 668465579;
        int tail = reverse ^ 0x27d7f9ab;

        // A null or empty array skips the loop, and the result is the digest of the seed-derived
        // start values alone.
        int n = (vals == null ? 0 : Math.min(vals.length, 32));
        int ix = 0;
        while (ix < n) {
            long lv = vals[ix++];
            // Folds 64 bits to 32 by XORing the halves: 0x0000000100000002 gives 1 ^ 2 = 3. Values
            // whose halves are equal fold to 0.
            int v = (int) (lv ^ (lv >>> 32));
            int fx1 = head - (Integer.bitCount(head) ^ head);
            Integer.highestOneBit(v);
            int q = 0;
            while (q++ < 3) {
                fx1 ^= (fx1 + tail) * 615;
            }
            state ^= tail + state + (tail + tail);
            // Selector is 0..3, and default handles both 2 and 3.
            switch (fx1 * tail & 3) {

                case 0:
                state += fx1 - tail;
                break;

                case 1:
                tail ^= fx1 - state ^ ((tail | state) ^ tail & 0x2c9);
                break;

                default:
                tail -= ((fx1 | tail) ^ fx1 & 0x28c) + (Integer.lowestOneBit(v) ^ tail);
                break;

            }

            head = fx1 - Integer.rotateLeft(tail, fx1 & 0x1f);
        }
        long tmp = (long) (Integer.rotateLeft(head, 14) - tail ^ state) << 32;
        tmp ^= (head & 0xFFFFFFFFL);
        return tmp;
    }

    /**
     * Rescales each value of a double array by a seed-derived factor.
     *
     * @param input array of doubles
     * @return rescaled array
     */
    public double[] shiftDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int base = 668465012;
        int fit = bitCount ^ 0x27d7f774;
        int size = input == null ? 0 : Math.min(input.length, 32);
        double[] shifted = new double[size];
        int i = 0;
        while (i < size) {
            int b32 = (int) Double.doubleToLongBits(input[i]);
            int fx1 = fit ^ state * state ^ base * base + (state >> (seed & 0x1f));
            int s = 0;
            while (s++ < 2) {
                fx1 = Integer.rotateLeft(base, fx1 & 0x1f);
                base ^= base + state ^ state >> (base & 0x1f);
            }
            fit = fx1 - (state << (b32 & 0x1f));
            // Multiplier 1..128, divisor |fit| + 1.0 of at least 1. NaN and infinite inputs pass
            // through unchanged.
            shifted[i] = input[i] * (((Integer.rotateLeft(base, 17) + fit ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) fit) + 1.0);
            i++;
        }
        return shifted;
    }

    /**
     * Mixes an int with the internal seed using a sequence of small
     * transformations.
     *
     * @param in integer to mix
     * @return mixed integer
     */
    public int mixInt(int in) {
        int mixed1 = seed ^ in;
        int fit = Integer.reverseBytes(mixed1) ^ 0x27d7f99d;
        int rotated = Integer.rotateRight(668465565, seed & 0x1f);
        int base = fit ^ (rotated >>> (rotated & 0x1f)) - Integer.rotateRight(mixed1, fit & 0x1f);
        int patch = base ^ base;
        switch (patch & 3) {
            case 0:
            patch = (Integer.reverse(rotated) ^ rotated) + Integer.rotateRight(base, in & 0x1f) ^ rotated;
            break;
            case 1:
            patch = rotated + (rotated + base);
            break;
            default: break;
        }
        int tail = mixed1 - (base ^ patch);
        return Integer.rotateLeft(patch, 31) + base ^ tail;
    }

    /**
     * Splits the reversed text (first 64 characters) into chunks; a chunk
     * ends where a state-derived bit is zero.
     *
     * @param s input text (null -> empty)
     * @return array of split parts (empty when none)
     */
    public String[] splitByParity(String s) {
        int bitCount = Integer.bitCount(seed);
        int base = 668464847;
        int patch = bitCount ^ 0x27d7f6cf;
        var ss = (s == null ? "" : s);
        int sc = 0;
        int n = Math.min(ss.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        while (sc < n) {
            // Works on UTF-16 chars, not code points: the 64 cap and the reversal can separate the
            // two halves of a surrogate pair.
            char ch = ss.charAt(n - 1 - sc);
            int current = seed;
            int another = patch * current == base
            ? base ^ ch ^ Integer.rotateLeft(base, current & 0x1f)
            : patch + patch * base;
            int latest = seed;
            patch = another - (base - latest);
            int rev = Integer.reverse(latest) ^ base;
            int r = rev + ((rev | base) ^ rev & 0x346);
            base -= base ^ r ^ patch >> (patch & 0x1f);
            cur.append(ch);
            // The chunk ends after this char when bit 0 of the mix is zero. Appending comes first,
            // so no chunk is empty, and joining the parts gives the reversed 64-char prefix.
            if (((Integer.rotateLeft(base, 24)
            ^ r ^ patch)
            & 1) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
            sc++;
        }
        // The tail chunk is flushed only when non-empty, so empty or null input gives a
        // zero-length array.
        if (cur.length() > 0) {
            res.add(cur.toString());
        }
        return res.toArray(new String[res.size()]);
    }

    /**
     * Splits the reversed text (first 64 characters) into chunks; a chunk
     * ends where three state-derived bits are zero.
     *
     * @param s the source string to split; if null, treated as empty
     * @return list of chunks produced from the input, never null (may be empty)
     */
    public List<String> splitOnBits1(String s) {
        int state = seed;
        int mixed = Integer.bitCount(state) ^ 0x27d7f9bb;
        var text = s == null ? "" : s;
        var parts = new ArrayList<String>();
        var chunk = new StringBuilder();
        int n = Math.min(text.length(), 64);
        for (int h = 0; h < n; h++) {
            char ch = text.charAt(n - 1 - h);
            if ((mixed + 668465595) * 727 <= state) {
                state -= ((state | ch) ^ state & 0x143) + seed * state;
            } else {
                mixed += Integer.lowestOneBit(mixed) ^ 0x27d7f9bb ^ mixed;
            }
            state ^= Integer.rotateLeft(mixed, state & 0x1f);
            int r1 = mixed ^ state - 668465595 ^ ((state | state) ^ state & 0x332);
            int r2 = r1 ^ (Integer.bitCount(ch) ^ r1);
            mixed = r2 + (Integer.highestOneBit(ch) ^ r2);
            chunk.append(ch);
            // Three low bits must all be zero to cut. Chunks hold chars in reversed order, and
            // joined they give the reversed prefix.
            if (((Integer.rotateLeft(668465595, 16) + mixed ^ state) & 7) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Splits the reversed text (first 64 characters) into chunks; a chunk
     * ends where a state-derived bit is zero.
     *
     * @param s the source string to split; if null, treated as empty
     * @return list of chunks produced from the input, never null (may be empty)
     */
    public List<String> splitOnBits(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 668464682;
        int mixed = reverse ^ 0x27d7f62a;
        var text = s == null ? "" : s;
        var parts = new ArrayList<String>();
        var chunk = new StringBuilder();
        int n = Math.min(text.length(), 64);
        for (int h = 0; h < n; h++) {
            char ch = text.charAt(n - 1 - h);
            int current = seed;
            mixed = mixed + ((mixed + state) * 685 ^ ((acc | acc) ^ acc & 0xf0))
                    ^ ((current | state) ^ state & 0x7e ^ state >> (current & 0x1f));
            for (int round = 0; round < 2; round++) {
                mixed -= mixed + mixed + (state ^ mixed);
            }
            state -= mixed - mixed ^ (state + ch) * 673;
            for (int round = 0; round < 3; round++) {
                int rotated = acc ^ Integer.rotateRight(acc, mixed & 0x1f);
                acc = rotated + rotated ^ state >>> (state & 0x1f);
            }
            chunk.append(ch);
            // Only bit 1 of the mix decides the cut. Every chunk is non-empty, because the char is
            // appended before the test.
            if (((Integer.rotateLeft(acc, 22) - mixed ^ state) & 2) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Mixes two ints into one long: the gcd of two derived values XORed
     * with a mixed tail.
     *
     * @param first first input
     * @param second second input
     * @return long mixed value
     */
    public long pairGcdDigest(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 668465259;
        int rolled = reverseBytes ^ 0x27d7f86b;
        for (int round = 0; round < 2; round++) {
            if (acc - seed <= 7) {
                acc += rolled - first + Integer.rotateLeft(rolled, rolled & 0x1f);
            } else {
                rolled = Integer.rotateRight(mixed, acc & 0x1f);
            }
        }
        int folded = acc ^ (mixed - rolled ^ (mixed + first) * 283);
        Integer.lowestOneBit(folded);
        Integer.rotateRight(rolled, rolled & 0x1f);
        Integer.reverseBytes(first);
        for (int round = 0; round < 4; round++) {
            folded ^= folded << (seed & 0x1f);
        }
        int state = seed;
        int low = mixed + (mixed - state);
        int tail = rolled - (folded + state) ^ state + folded;
        // Same bounds as hashLongPairs: both operands are at least 1 and at most 2147483648 + 256,
        // so the remainder loop always ends with a positive gcd.
        long left = Math.abs((long) first) + (low & 0xff) + 1L;
        long right = Math.abs((long) second) + (folded & 0xff) + 1L;
        // Euclid's algorithm
        while (right != 0) {
            long t = left % right;
            left = right;
            right = t;
        }
        // As in hashLongPairs, this is low ^ (rotateLeft(folded, 19) - tail), widened with sign
        // extension before it is XORed into the gcd.
        return left ^ (low ^ Integer.rotateLeft(folded, 19) - tail);
    }

    /**
     * Computes a 64-bit digest of the provided longs.
     *
     * @param vals array of long values (may be null)
     * @return 64 bit digest
     */
    public long foldLongs(long[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 668464749;
        int mixed = reverse ^ 0x27d7f66d;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int ix = 0;
        while (ix < n) {
            long lv = vals[ix];
            // >>> binds tighter than ^, so this is lv ^ (lv >>> 32), the same half-fold used in
            // digestLongs.
            int v = (int) (lv ^ lv >>> 32);
            int step = state + (seed ^ mixed);
            int tail = acc - (acc >>> (acc & 0x1f));
            for (int round = 0; round < 3; round++) {
                if (step * tail < tail) {
                    mixed ^= Integer.lowestOneBit(mixed) ^ step;
                } else {
                    mixed = (mixed + tail) * 443;
                }
            }
            int pass = 4;
            int current;
            do {
                state = (tail | v) ^ tail & 0x27c ^ mixed + mixed;
                current = seed;
                tail -= mixed ^ current ^ ((mixed | mixed) ^ mixed & 0x39b);
            } while (--pass > 0);
            acc = tail * tail ^ state + tail;
            ix++;
            mixed = acc - acc + (current + acc) * 911;
        }
        return (long) (Integer.rotateLeft(acc, 9) + mixed ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Computes a 64-bit digest of the provided longs, read from the last one.
     *
     * @param vals array of long values (may be null)
     * @return 64 bit digest
     */
    public long digestLongsReversed(long[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 668464796;
        int mixed = reverse ^ 0x27d7f69c;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int ix = 0; ix < n; ix++) {
            // Reads the first 32 elements backwards: for length 40, index 31 comes first and
            // indexes 32..39 are never read.
            long lv = vals[n - 1 - ix];
            int v = (int) (lv ^ lv >>> 32);
            for (int round = 0; round < 4; round++) {
                int shift = state & 0x1f;
                if (mixed >>> shift <= round) {
                    state += ((state | mixed) ^ state & 0x310) + (state << shift);
                } else {
                    state += state + state + seed * mixed;
                }
            }
            if ((Integer.highestOneBit(acc) ^ acc) >= acc) {
                state = ((seed | mixed) ^ mixed & 0x36e) - (Integer.reverse(acc) ^ acc);
            } else {
                mixed ^= mixed ^ mixed ^ (acc + state) * 129;
            }
            mixed -= Integer.rotateLeft(acc, v & 0x1f);
            state -= ((state | mixed) ^ state & 0x2bd) + ((seed | acc) ^ acc & 0x176);
            acc = Integer.bitCount(acc) ^ state ^ (Integer.lowestOneBit(v) ^ state);
        }
        return (long) (Integer.rotateLeft(acc, 4) ^ state ^ mixed) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Produces a scrambled byte array of the same (capped) length as the input.
     *
     * @param input bytes (may be null)
     * @param key extra key combined with the seed
     * @return new scrambled byte array
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int mixed = key ^ seed;
        int bitCount = Integer.bitCount(mixed);
        int acc = 668465331;
        int salt = bitCount ^ 0x27d7f8b3;
        // Output length is min(input length, 32). key is XORed with seed, so the same key
        // scrambles differently under another seed.
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte value = input[idx];
            // The byte is sign-extended before masking: -1 becomes 0xffffffff, and & 0x1f gives
            // 31.
            int shift = value & 0x1f;
            int step = acc - (((acc | salt) ^ acc & 0x3e) + (salt << shift));
            int round = 2;
            do {
                int current = seed;
                if (((salt | current) ^ salt & 0x2e7) > 16) {
                    step ^= (current | mixed) ^ mixed & 0x21d;
                } else {
                    step += Integer.reverseBytes(step) ^ mixed ^ (seed + mixed) * 713;
                }
            } while (--round > 0);
            acc = step + ((seed + mixed) * 721 - (Integer.highestOneBit(mixed) ^ salt));
            int folded = (salt ^ acc) + (acc * salt + Integer.rotateLeft(salt, shift));
            switch ((acc + salt) * 443 & 3) {
                case 0:
                mixed = folded - folded * salt;
                break;
                case 1:
                mixed = (folded | salt) ^ salt & 0x2b0 ^ Integer.rotateLeft(folded, salt & 0x1f);
                break;
                case 2:
                folded ^= salt;
                mixed = folded + (seed ^ acc);
                break;
                case 3:
                mixed = folded + (folded - folded);
                break;
                default:
                mixed = folded - (value + salt ^ seed + acc);
                break;
            }
            // The cast keeps only the low 8 bits of the mix. The output length is min(input
            // length, 32).
            out[idx] = (byte) (Integer.rotateLeft(acc, 5) - salt ^ mixed);
        }
        return out;
    }

    /**
     * Mixes an int with the internal seed.
     *
     * @param value integer to mix
     * @return mixed integer
     */
    public int scrambleInt(int value) {
        int mixed = seed ^ value;
        int rev = Integer.reverse(mixed) ^ 0x27d7f734;
        int start = 668464948 + (0xd6290 ^ rev + value);
        Integer.reverse(mixed);
        for (int round = 0; round < 3; round++) {
            mixed += (seed + mixed) * 811;
        }
        int spread = start - start * rev;
        int tail = rev + (mixed - (start << (mixed & 0x1f)));
        int state = seed;
        int shifted = spread >> (state & 0x1f) ^ (spread + state) * 599;
        int product = spread * tail;
        int sum = tail + (product + shifted + (Integer.highestOneBit(value) ^ shifted));
        return Integer.rotateLeft(product, 29) + sum ^ shifted;
    }

    /**
     * Produces running differences: each element is the previous one minus
     * a per-index mixed value, starting from zero.
     *
     * @param input integer array (null -> empty result)
     * @return running-difference long array
     */
    public long[] runningDifferenceLongs(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 668464883;
        int mixed = reverse ^ 0x27d7f6f3;
        int len = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long carry = 0L;
        for (int idx = 0; idx < len; idx++) {
            int val = input[idx];
            for (int round = 0; round < 2; round++) {
                if ((state + round) * 513 > round) {
                    mixed -= (mixed + acc) * 597 + (Integer.reverse(mixed) ^ mixed);
                } else {
                    state += acc - round;
                }
            }
            int step = state - (acc * state ^ acc + mixed);
            int folded = seed ^ step;
            state = step + (Integer.lowestOneBit(val) ^ mixed ^ (folded ^ step));
            acc = folded ^ val * state + (folded ^ state);
            // Each step subtracts, so out[idx] equals -(term 0 + ... + term idx) with long
            // wraparound. Precedence here matches the digests: (hi << 32) ^ (acc & 0xffffffffL).
            carry -= (long) (Integer.rotateLeft(acc, 24) ^ state ^ mixed) << 32 ^ acc & 0xffffffffL;
            out[idx] = carry;
        }
        return out;
    }

    /**
     * Returns a string of characters in the 32..95 ASCII range, one per
     * input character, reading the input from its end.
     *
     * @param s input string (null treated as empty)
     * @return encoded string
     */
    public String encodeString(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 668464736;
        int mixed = reverseBytes ^ 0x27d7f660;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // The current char, read backwards from the capped prefix, enters only as a rotate
            // distance. Its low 5 bits are used.
            int step = state - (Integer.rotateRight(state, s.charAt(n - 1 - idx) & 0x1f) + (acc - mixed));
            state = step - mixed - (step + seed) * 473;
            mixed = state - state;
            switch (Integer.rotateLeft(mixed, state & 0x1f) & 3) {
                case 0:
                acc ^= Integer.bitCount(seed) ^ mixed;
                break;
                case 1:
                acc = Integer.reverse(mixed) ^ mixed;
                break;
                default:
                state -= (seed | state) ^ state & 0x3b4;
                break;
            }
            // Output chars lie in 32..95, one per input char, in reverse order of the prefix.
            out.append((char) (((Integer.rotateLeft(acc, 23) ^ state ^ mixed) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Counts strings by a key made of the trimmed string and a hex suffix.
     *
     * @param input array of strings (may be null)
     * @return ordered map of computed keys to counts
     */
    public Map<String, Integer> countTaggedStrings(String[] input) {
        int bitCount = Integer.bitCount(seed);
        int acc = 668465635;
        int mixed = bitCount ^ 0x27d7f9e3;
        int size = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < size; idx++) {
            String entry = input[idx];
            int hc = entry == null ? 0 : entry.hashCode();
            int xored = mixed ^ hc;
            int step = acc - (acc + acc) * 497;
            int tag;
            if (xored << (xored & 0x1f) > xored) {
                step = step & 0x279 ^ (seed | step);
                tag = xored + (step - xored);
            } else {
                int twice = mixed + mixed;
                tag = xored - (twice - twice);
            }
            int shifted = mixed << ((step * hc ^ (mixed + mixed) * 471) & 0x1f);
            acc = shifted - (shifted - tag + ((hc | mixed) ^ mixed & 0x2f2));
            String trimmed = input[idx] == null ? "" : input[idx].trim();
            // Same key rule as countHashedStrings: trimmed text plus a 1- or 2-digit hex suffix in
            // 0..1f.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 7) - mixed ^ tag) & 0x1f);
            Integer prev = result.get(key);
            int newCount = prev == null ? 1 : (prev + 1);
            result.put(key, newCount);
        }
        return result;
    }

    /**
     * Finds the last index whose rolling computation equals the target.
     *
     * @param values incoming int array (null -> -1)
     * @param target target value to match
     * @return index of last matching element or -1
     */
    public int locateMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int reverseBytes = Integer.reverseBytes(mixed);
        int base = 668464909;
        int state = reverseBytes ^ 0x27d7f70d;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int lastMatch = -1;
        for (int idx = 0; idx < size; idx++) {
            int val = values[idx];
            for (int pass = 0; pass < 2; pass++) {
                if (Integer.rotateLeft(base, seed & 0x1f) != state) {
                    mixed = mixed - base + (seed ^ state);
                } else {
                    mixed = mixed + base ^ (base ^ mixed);
                }
            }
            int spread = base ^ Integer.rotateLeft(base, val & 0x1f);
            mixed = (mixed ^ state) - (state + spread);
            int round = 3;
            int shift;
            do {
                shift = mixed & 0x1f;
                int t = state ^ spread * spread - Integer.rotateRight(mixed, shift);
                state = t + ((t ^ t) + (mixed + mixed));
            } while (--round > 0);
            base = (mixed >>> shift) - (mixed - val) + (mixed >>> (state & 0x1f));
            // Same contract as findMatchIndex: the scan keeps going after a hit, and only the last
            // matching index is kept.
            if ((Integer.rotateLeft(base, 1) ^ mixed ^ state) == target) {
                lastMatch = idx;
            }
        }
        return lastMatch;
    }

    /**
     * Counts strings by a key made of the trimmed string and a hex suffix.
     *
     * @param input array of strings (may be null)
     * @return ordered map of computed keys to counts
     */
    public Map<String, Integer> tallyHashedStrings(String[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 668465005;
        int mixed = reverse ^ 0x27d7f76d;
        int size = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < size; idx++) {
            String entry = input[idx];
            int hc = entry == null ? 0 : entry.hashCode();
            int rolled = mixed ^ Integer.rotateLeft(state, hc & 0x1f);
            int masked = state & 0x148 ^ (seed | state);
            int product = masked ^ masked * acc;
            Integer.rotateLeft(product, product & 0x1f);
            for (int pass = 0; pass < 4; pass++) {
                acc = seed * rolled;
            }
            state = (rolled >> (rolled & 0x1f)) + (acc - seed);
            mixed = state - hc;
            for (int pass = 0; pass < 1; pass++) {
                int shift = acc & 0x1f;
                if (acc >> shift >= acc) {
                    mixed += (mixed << shift) + (state - hc);
                } else {
                    state += Integer.rotateLeft(state, state & 0x1f);
                }
            }
            String trimmed = input[idx] == null ? "" : input[idx].trim();
            // Trimmed text plus a hex suffix in 0..1f. Mixing state carries over, so the suffix
            // also depends on earlier entries.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 24) ^ state ^ mixed) & 0x1f);
            Integer prev = result.get(key);
            int newCount = prev == null ? 1 : (prev + 1);
            result.put(key, newCount);
        }
        return result;
    }

    /**
     * Scales each double by a factor derived from its low bits and the seed.
     *
     * @param input array of doubles (may be null)
     * @return new array with transformed values
     */
    public double[] rescaleDoubles(double[] input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 668465443;
        int mixed = bitCount ^ 0x27d7f923;
        int size = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[size];
        for (int idx = 0; idx < size; idx++) {
            int bits = (int) Double.doubleToLongBits(input[idx]);
            for (int round = 0; round < 2; round++) {
                acc -= (acc + mixed) * 761 + mixed * acc;
            }
            int step;
            if ((mixed ^ state) != 31) {
                step = mixed ^ bits + acc;
                acc += seed ^ step;
            } else {
                step = mixed ^ mixed << (seed & 0x1f);
            }
            int folded = (step | acc) ^ acc & 0x58;
            acc = (acc + state) * 347;
            mixed = folded - (Integer.rotateLeft(state, seed & 0x1f) - (state ^ folded));
            // Multiplier 1..128, divisor |mixed| + 1.0 of at least 1. The sign of every input is
            // preserved.
            out[idx] = input[idx] * (((Integer.rotateLeft(acc, 13) ^ state ^ mixed) & 0x7f) + 1.0)
                    / (Math.abs((double) mixed) + 1.0);
        }
        return out;
    }

    /**
     * Builds a seed-derived int array of the input's (capped) length and
     * sorts it by selection sort.
     *
     * @param input incoming array (may be null)
     * @param descending if true, sorts largest to smallest; otherwise smallest to largest
     * @return a newly allocated sorted array
     */
    public int[] sortMixedInts(int[] input, boolean descending) {
        int state = seed;
        int acc = 0x27d7f951 ^ Integer.bitCount(state);
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int val = input[idx];
            int spread = state << (seed & 0x1f);
            acc ^= acc ^ acc ^ Integer.rotateLeft(acc, spread & 0x1f);
            for (int round = 0; round < 3; round++) {
                spread = spread + spread ^ Integer.rotateRight(acc, seed & 0x1f);
            }
            state += seed * acc + (acc + acc);
            out[idx] = Integer.rotateLeft(spread, 29) - acc ^ state;
        }
        // Same selection sort as sortInts: at most 496 comparisons for 32 values, sorted in place
        // on the new array.
        int next = 0;
        while (next < len) {
            int chosen = next;
            int scan = next + 1;
            while (scan < len) {
                boolean better = descending ? out[scan] > out[chosen] : out[scan] < out[chosen];
                if (better) {
                    chosen = scan;
                }
                scan++;
            }
            int tmpSlot = out[next];
            out[next] = out[chosen];
            out[chosen] = tmpSlot;
            next++;
        }
        return out;
    }

    /**
     * Splits the text (first 64 characters) into chunks; a chunk ends where
     * three state-derived bits are zero.
     *
     * @param s the source string to split; if null, treated as empty
     * @return list of chunks, never null (may be empty)
     */
    public List<String> splitForward(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 668465245;
        int mixed = reverse ^ 0x27d7f85d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int step = state >>> (acc & 0x1f) ^ mixed >> (state & 0x1f) ^ (state >> (ch & 0x1f) ^ seed + state);
            int round = 2;
            do {
                if (state - round <= mixed) {
                    mixed ^= Integer.rotateRight(step, seed & 0x1f) + step * ch;
                } else {
                    state -= state - mixed;
                }
            } while (--round > 0);
            mixed += Integer.lowestOneBit(state) ^ mixed;
            acc = Integer.rotateLeft(step, seed & 0x1f);
            chunk.append(ch);
            // Reads forward, so joining the parts gives the first 64 chars in their original
            // order. A cut needs three zero bits.
            if (((Integer.rotateLeft(acc, 2) ^ state ^ mixed) & 7) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts;
    }

    /**
     * Spreads the characters of the text (first 64) over 8 buckets, adding
     * a weight of 1..4 per character.
     *
     * @param s input string (null treated as empty)
     * @return 8 bucket totals
     */
    public int[] charBuckets8(String s) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 668465549;
        int mixed = reverseBytes ^ 0x27d7f98d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Each char adds 1..4 to exactly one bucket, so the bucket totals sum to between n and 4n.
        // For example, 10 chars give a total of 10..40, and empty input gives all zeros.
        int[] buckets = new int[8];
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int step = state ^ (Integer.bitCount(acc) ^ state ^ (mixed ^ acc));
            switch (mixed << (seed & 0x1f) & 3) {
                case 0:
                step += acc - acc;
                break;
                case 1:
                acc -= mixed << (ch & 0x1f);
                break;
                case 2:
                step += ((step | acc) ^ step & 0x283) - (step + mixed);
                break;
                case 3:
                step -= Integer.rotateLeft(step, mixed & 0x1f);
                break;
                default:
                mixed = (acc + ch) * 293;
                break;
            }
            int doubled = step + (step + step - (mixed ^ mixed));
            int folded = doubled ^ ((doubled | mixed) ^ doubled & 0x29) + (acc >> (ch & 0x1f));
            int rotated = Integer.rotateLeft(acc, mixed & 0x1f);
            int current = seed;
            state = folded ^ rotated - ((acc | current) ^ acc & 0x20c);
            mixed -= (ch | state) ^ state & 0x2e4 ^ (Integer.bitCount(current) ^ mixed);
            // Java's % keeps the sign of the dividend, so the mix is masked to non-negative first.
            // For example, -5 & 0x7fffffff = 2147483643, and 2147483643 % 8 = 3, a valid bucket.
            buckets[((Integer.rotateLeft(acc, 12) - mixed ^ state) & 0x7fffffff) % 8] += (mixed & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a new LinkedHashMap whose keys are the prefix, the original key
     * and a mixed hex suffix. Insertion order is preserved.
     *
     * @param source input map of key->value
     * @param keyPrefix optional prefix applied to every produced key
     * @return a new LinkedHashMap containing mixed keys -> original values
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String keyPrefix) {
        int state = seed;
        int acc = Integer.reverseBytes(state) ^ 0x27d7f841;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // key is non-null after String.valueOf, and its hashCode is fixed by the platform, so
            // suffixes repeat for the same seed and entry order.
            int hashCode = key.hashCode();
            int current = seed;
            int start = state + (acc - hashCode - (668465217 - current));
            state = start - (((hashCode | start) ^ start & 0x2b0) - (Integer.reverseBytes(current) ^ acc));
            int round = 3;
            do {
                state -= (state + 668465217) * 867 + (acc + acc) * 717;
            } while (--round > 0);
            for (int pass = 0; pass < 2; pass++) {
                if (state >>> (acc & 0x1f) != 668465217) {
                    acc += (acc + state) * 19;
                } else {
                    acc = acc ^ state ^ (acc ^ acc);
                }
            }
            int spread = acc + (state + acc) * 985;
            acc = spread + (spread ^ spread ^ (Integer.highestOneBit(state) ^ spread));
            // Precedence: (rotateLeft(668465217, 12) - acc) ^ state, printed as 1 to 8 hex digits.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(668465217, 12) - acc ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces a mixed int array of the same (capped) length as the input.
     *
     * @param input integer array (null -> empty result)
     * @return new int array
     */
    public int[] blendInts(int[] input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 668464723;
        int mixed = reverseBytes ^ 0x27d7f653;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int val = input[idx];
            int step = mixed - (state * val - (state + mixed));
            acc -= (state | val) ^ state & 0x30d;
            mixed = step + (((val | step) ^ step & 0x12b) + ((step | step) ^ step & 0x275));
            state = (state + mixed) * 251 + (mixed - mixed);
            for (int round = 0; round < 3; round++) {
                mixed -= seed + acc;
            }
            out[idx] = Integer.rotateLeft(acc, 11) ^ state ^ mixed;
        }
        return out;
    }

    /**
     * Splits the text (first 64 characters) into chunks; a chunk ends where
     * two state-derived bits are zero.
     *
     * @param s input text (null -> empty)
     * @return array of chunks (empty when none)
     */
    public String[] splitForwardArray(String s) {
        int reverseBytes = Integer.reverseBytes(seed);
        int acc = 668465181;
        int mixed = reverseBytes ^ 0x27d7f81d;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int rotated = Integer.rotateLeft(acc, ch & 0x1f);
            int shift = acc & 0x1f;
            int spread = mixed ^ mixed ^ (rotated ^ Integer.rotateRight(acc, shift));
            for (int round = 0; round < 4; round++) {
                if (Integer.rotateLeft(acc, shift) < acc) {
                    int t = spread + mixed;
                    mixed += t - t;
                } else {
                    mixed -= mixed - spread ^ Integer.rotateLeft(acc, round & 0x1f);
                }
            }
            int step = acc ^ (Integer.lowestOneBit(seed) ^ mixed ^ acc - spread);
            mixed ^= step - seed;
            for (int round = 0; round < 2; round++) {
                spread ^= mixed * step;
            }
            acc = step ^ ((step + ch) * 215 ^ (Integer.lowestOneBit(ch) ^ step));
            chunk.append(ch);
            // A cut needs bits 0 and 1 of the mix to be zero. The parts joined give the first 64
            // chars in order.
            if (((Integer.rotateLeft(acc, 30) ^ spread ^ mixed) & 3) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds a seed-derived int array of the input's (capped) length and
     * sorts it by selection sort.
     *
     * @param input incoming array (may be null)
     * @param descending if true, sorts largest to smallest; otherwise smallest to largest
     * @return a newly allocated sorted array
     */
    public int[] sortScrambledInts(int[] input, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 668465094;
        int mixed = bitCount ^ 0x27d7f7c6;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int val = input[idx];
            mixed ^= (acc << (seed & 0x1f)) + Integer.rotateLeft(state, val & 0x1f);
            int step = acc ^ acc + acc;
            for (int round = 0; round < 3; round++) {
                step += Integer.bitCount(mixed) ^ mixed;
            }
            acc = step + step;
            for (int round = 0; round < 3; round++) {
                int current = seed;
                if (state << (current & 0x1f) != 9) {
                    mixed = Integer.rotateLeft(state, mixed & 0x1f) ^ acc << (acc & 0x1f);
                } else {
                    state = (mixed + mixed) * 619 - (state + current);
                }
            }
            out[idx] = Integer.rotateLeft(acc, 24) - mixed ^ state;
        }
        // Same selection sort; only the comparison direction depends on descending.
        int next = 0;
        while (next < len) {
            int chosen = next;
            int scan = next + 1;
            while (scan < len) {
                boolean better = descending ? out[scan] > out[chosen] : out[scan] < out[chosen];
                if (better) {
                    chosen = scan;
                }
                scan++;
            }
            int tmpSlot = out[next];
            out[next] = out[chosen];
            out[chosen] = tmpSlot;
            next++;
        }
        return out;
    }

    /**
     * Finds the last index whose rolling computation equals the target.
     *
     * @param values incoming int array (null -> -1)
     * @param target target value to match
     * @return index of last matching element or -1
     */
    public int searchMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int bitCount = Integer.bitCount(mixed);
        int base = 668464948;
        int state = bitCount ^ 0x27d7f734;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int lastMatch = -1;
        for (int idx = 0; idx < size; idx++) {
            int val = values[idx];
            int step = state - state * mixed;
            int shift = mixed & 0x1f;
            Integer.rotateLeft(base, shift);
            for (int round = 0; round < 4; round++) {
                base ^= (step ^ step) + (base - seed);
            }
            int tripled = step + (step + step);
            state = tripled ^ (mixed ^ base) + (seed + tripled);
            mixed ^= ((state | base) ^ state & 0x356) + Integer.rotateLeft(state, shift);
            // Precedence: (rotateLeft(base, 5) - state) ^ mixed is compared with target. The last
            // equal index wins.
            if ((Integer.rotateLeft(base, 5) - state ^ mixed) == target) {
                lastMatch = idx;
            }
        }
        return lastMatch;
    }

    /**
     * Produces an int hash of the first 64 characters, read from the end.
     *
     * @param s input string (null treated as empty)
     * @param salt extra value combined with the seed
     * @return an int hash
     */
    public int hashStringReversed(String s, int salt) {
        int mixed = salt ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 668465588;
        int state = reverse ^ 0x27d7f9b4;
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars are read, starting at index n - 1. Null behaves like "".
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            Integer.bitCount(acc);
            for (int round = 0; round < 4; round++) {
                acc ^= Integer.lowestOneBit(mixed) ^ state;
            }
            int shift = ch & 0x1f;
            int step = state + (mixed * acc + (mixed >>> shift));
            int next = mixed + ((Integer.bitCount(mixed) ^ step) - (seed ^ acc));
            state = step ^ step - next + step * step;
            switch (Integer.rotateRight(state, shift) & 3) {
                case 0:
                acc += Integer.reverseBytes(acc) ^ next;
                break;
                case 1:
                state ^= acc - acc + (state << (state & 0x1f));
                break;
                case 2:
                state = acc - state;
                break;
                default:
                acc -= (acc + acc) * 685;
                break;
            }
            mixed = next ^ next + next - (next - next);
            int product = mixed * state;
            acc = (acc + seed) * 703 + product;
        }
        return Integer.rotateLeft(acc, 1) - state ^ mixed;
    }

    /**
     * Produces a list of seed-derived longs; its length is the count
     * clamped to 0..64.
     *
     * @param count requested length
     * @return list of longs
     */
    public List<Long> longSequence(int count) {
        // seed ^ count seeds the mix before the count is clamped.
        int mixed = seed ^ count;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 668464887;
        int state = reverseBytes ^ 0x27d7f6f7;
        List<Long> list = new ArrayList<>();
        // Clamped to 0..64: count -3 yields an empty list, and count 100 yields 64 entries. The
        // unclamped count still feeds mixed, so counts 64 and 100 give different values.
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            // Counts down to 0 on the last entry and is mixed into every step.
            int remaining = limit - 1 - idx;
            int step = acc + ((acc | state) ^ acc & 0x145);
            int rotated = mixed - mixed - Integer.rotateLeft(mixed, step & 0x1f);
            acc = step & 0x379 ^ (step | remaining) ^ state * state;
            if (rotated >> 1 < rotated) {
                mixed = rotated - ((state + remaining) * 979 + (remaining ^ state));
            } else {
                mixed = state + 1 ^ rotated;
            }
            state = (state ^ mixed) + (acc << (acc & 0x1f));
            // Low word is acc masked to 32 bits, high word the rotated mix. Each long is boxed
            // into the list in generation order.
            list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 10) ^ mixed ^ state) << 32 ^ acc & 0xffffffffL));
        }
        return list;
    }

    /**
     * Produces an int digest of the first 64 characters, read from the end.
     *
     * @param text input string (null treated as empty)
     * @param salt extra value combined with the seed
     * @return an int digest
     */
    public int digestStringReversed(String text, int salt) {
        int mixed = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(mixed);
        int acc = 668465649;
        int state = reverseBytes ^ 0x27d7f9f1;
        if (text == null) {
            text = "";
        }
        // Reads at most 64 chars from the end of the capped prefix. An empty string returns the
        // mix of the start values.
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            for (int round = 0; round < 2; round++) {
                state -= Integer.rotateLeft(state, seed & 0x1f);
                Integer.reverse(seed);
            }
            for (int round = 0; round < 2; round++) {
                state += seed * mixed ^ (state ^ mixed);
            }
            int low = Integer.lowestOneBit(ch) ^ mixed;
            int step = low + (low * ch - (mixed ^ state));
            mixed = step * step ^ (ch + step) * 179;
            state = (seed + state) * 89 - Integer.rotateRight(step, state & 0x1f);
            acc = (Integer.reverse(seed) ^ mixed) + (step >>> (seed & 0x1f)) ^ step;
        }
        return Integer.rotateLeft(acc, 11) ^ mixed ^ state;
    }

    /**
     * Mixes two integers and the seed into one int.
     *
     * @param first first input
     * @param second second input
     * @return mixed int
     */
    public int combinePair(int first, int second) {
        // first ^ second is symmetric, but first alone sets shift and sum, so swapping the
        // arguments changes the result.
        int mixed = second ^ first ^ seed;
        int reverse = Integer.reverse(mixed);
        int acc = 668465418;
        int state = reverse ^ 0x27d7f90a;
        for (int round = 0; round < 2; round++) {
            acc += (state << (state & 0x1f)) + (Integer.reverse(seed) ^ acc);
        }
        int shift = first & 0x1f;
        int step = mixed ^ acc >> shift;
        int sum = step + first;
        int folded = state - ((step << shift) - (state + first) * 903) + (Integer.rotateRight(acc, shift) + sum);
        if ((Integer.reverseBytes(first) ^ step) < folded) {
            int t = step ^ sum * 917 + (acc - first);
            step = t - folded ^ t;
        } else {
            acc ^= step - acc + Integer.rotateLeft(acc, step & 0x1f);
        }
        return Integer.rotateLeft(acc, 28) + folded ^ step;
    }

    /**
     * Finds the last index whose rolling computation equals the target.
     *
     * @param values incoming int array (null -> -1)
     * @param target target value to match
     * @return index of last matching element or -1
     */
    public int lastMatchIndex(int[] values, int target) {
        int mixed = seed ^ target;
        int reverse = Integer.reverse(mixed);
        int base = 668465100;
        int state = reverse ^ 0x27d7f7cc;
        int size = values == null ? 0 : Math.min(values.length, 32);
        int lastMatch = -1;
        for (int idx = 0; idx < size; idx++) {
            int val = values[idx];
            int step = ((state | mixed) ^ state & 0x317) - (base ^ Integer.reverseBytes(val));
            mixed ^= (mixed << (state & 0x1f)) - mixed * mixed;
            if (mixed * 397 != step) {
                mixed = Integer.reverseBytes(val) ^ step;
            } else {
                step += Integer.rotateLeft(state, mixed & 0x1f) ^ seed + step;
            }
            base = (mixed | state) ^ mixed & 0x1c7 ^ step;
            // Compares (rotateLeft(base, 17) - state) ^ mixed with target. Null or empty input
            // returns -1.
            if ((Integer.rotateLeft(base, 17) - state ^ mixed) == target) {
                lastMatch = idx;
            }
        }
        return lastMatch;
    }

    /**
     * Counts strings by a key made of the trimmed string and a hex suffix.
     *
     * @param input array of strings (may be null)
     * @return ordered map of computed keys to counts
     */
    public Map<String, Integer> groupHashedStrings(String[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 668465580;
        int mixed = reverse ^ 0x27d7f9ac;
        int size = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int idx = 0; idx < size; idx++) {
            String entry = input[idx];
            int hc = entry == null ? 0 : entry.hashCode();
            int current = seed;
            switch (state << (current & 0x1f) & 3) {
                case 0:
                mixed ^= mixed - acc - ((mixed | mixed) ^ mixed & 0x216);
                break;
                case 1:
                acc += (mixed + state) * 387;
                break;
                case 2:
                acc = acc - state ^ state + acc;
                break;
                case 3:
                acc += Integer.rotateRight(state, mixed & 0x1f);
                break;
                default:
                state -= (current | acc) ^ acc & 0x135;
                break;
            }
            int spread = (Integer.reverseBytes(state) ^ state) + ((state | mixed) ^ mixed & 0x13f);
            acc -= Integer.rotateLeft(mixed, hc & 0x1f);
            int rotated = Integer.rotateLeft(spread, seed & 0x1f);
            mixed = mixed - seed ^ rotated;
            state = (acc + mixed) * 733 + (mixed + spread) * 863 ^ spread;
            String trimmed = input[idx] == null ? "" : input[idx].trim();
            // Suffix in 0..1f, one or two digits. A null entry contributes "" plus a suffix.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 28) ^ state ^ mixed) & 0x1f);
            Integer prev = result.get(key);
            int newCount = prev == null ? 1 : (prev + 1);
            result.put(key, newCount);
        }
        return result;
    }

    /**
     * Mixes an int, first passed through {@link Mixer}, with the seed.
     *
     * @param value integer to mix
     * @return mixed integer
     */
    public int premixedHash(int value) {
        // A new Mixer is created on every call, so this result depends on what Mixer.mix returns
        // as well as on seed.
        int premixed = new Mixer().mix(value);
        int mixed = seed ^ premixed;
        int reverse = Integer.reverse(mixed);
        int acc = 668465448;
        int state = reverse ^ 0x27d7f928;
        for (int round = 0; round < 2; round++) {
            Integer.bitCount(mixed);
            acc = state << (state & 0x1f);
        }
        int shift = premixed & 0x1f;
        int step = acc - ((acc >> shift) - ((seed | acc) ^ acc & 0x214));
        int spread = state - (step * state - step * mixed);
        int folded = Integer.rotateRight(mixed, shift) - (spread + spread) * 477;
        int current = seed;
        return folded - premixed + current * spread ^ folded
                ^ Integer.rotateLeft(step ^ spread - current + (folded ^ step), 9) + spread;
    }

    /**
     * Spreads the characters of the text (first 64) over 4 buckets, adding
     * a weight of 1..4 per character.
     *
     * @param s input string (null treated as empty)
     * @return 4 bucket totals
     */
    public int[] charBuckets4(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 668465524;
        int mixed = reverse ^ 0x27d7f974;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        // Same rule as charBuckets8 with 4 buckets: the totals sum to between n and 4n for n
        // hashed chars.
        int[] buckets = new int[4];
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            for (int round = 0; round < 3; round++) {
                if ((Integer.lowestOneBit(mixed) ^ acc) == acc) {
                    acc -= (state | acc) ^ state & 0x1ee;
                } else {
                    int current = seed;
                    acc -= (state << (current & 0x1f)) - ((current | mixed) ^ mixed & 0x3d);
                }
            }
            int step = (acc & 0xc7 ^ (acc | ch)) + (mixed + state);
            mixed = (step | ch) ^ step & 0x239;
            acc = (step ^ Integer.lowestOneBit(mixed)) + (state + state) * 297;
            // Masking to non-negative before % 4 keeps the index in 0..3. The weight (mixed & 3) +
            // 1 is always 1..4.
            buckets[((Integer.rotateLeft(acc, 26) - mixed ^ state) & 0x7fffffff) % 4] += (mixed & 3) + 1;
        }
        return buckets;
    }

    /**
     * Splits the reversed text (first 64 characters) into chunks; a chunk
     * ends where two state-derived bits (mask 5) are zero.
     *
     * @param s input text (null -> empty)
     * @return array of chunks (empty when none)
     */
    public String[] splitReversedArray(String s) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int acc = 668465057;
        int mixed = reverse ^ 0x27d7f7a1;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int step = state + (((mixed | ch) ^ mixed & 0x238) - (mixed >> (seed & 0x1f)));
            acc -= step;
            for (int remaining = 1; remaining >= 0; remaining--) {
                if ((Integer.reverseBytes(mixed) ^ acc) == remaining) {
                    acc += mixed >> (mixed & 0x1f);
                } else {
                    step ^= Integer.lowestOneBit(step) ^ mixed;
                }
            }
            int spread = mixed ^ Integer.rotateLeft(acc, seed & 0x1f);
            int round = 3;
            do {
                step -= seed * spread;
                acc ^= Integer.reverseBytes(step) ^ acc;
            } while (--round > 0);
            mixed = spread ^ Integer.rotateLeft(acc, seed & 0x1f);
            state = step - (((step | ch) ^ step & 0xe2) - (mixed - step));
            chunk.append(ch);
            // Mask 5 tests bits 0 and 2, so both must be zero to cut. The parts joined give the
            // reversed 64-char prefix.
            if (((Integer.rotateLeft(acc, 22) + mixed ^ state) & 5) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            parts.add(chunk.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds a new LinkedHashMap whose keys are the prefix, the original key
     * and a mixed hex suffix. Insertion order is preserved.
     *
     * @param source input map of key->value
     * @param keyPrefix optional prefix applied to every produced key
     * @return a new LinkedHashMap containing mixed keys -> original values
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String keyPrefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int acc = 668465433;
        int mixed = bitCount ^ 0x27d7f919;
        Map<String, String> result = new LinkedHashMap<>();
        if (source == null) {
            return result;
        }
        String prefix = keyPrefix == null ? "" : keyPrefix;
        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int start = acc + (key.hashCode() ^ acc);
            int spread = start + (mixed ^ start);
            state ^= state << (mixed & 0x1f);
            int folded = spread ^ (mixed + state) * 669 - ((spread | state) ^ spread & 0x3c5);
            int round = 3;
            do {
                int t = mixed - ((seed | folded) ^ folded & 0x3d3);
                mixed = t ^ (folded ^ state) + (t + round);
            } while (--round > 0);
            acc = folded ^ ((state | mixed) ^ state & 0x3bc);
            // Precedence: (rotateLeft(acc, 18) + mixed) ^ state. Entries with equal produced keys
            // collapse, and the later value wins.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 18) + mixed ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }
}
