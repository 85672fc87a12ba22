/*
 * Turns ints, longs, doubles, bytes, strings, arrays and string maps into scrambled values through
 * fixed rounds of shifts, rotates, multiplies and XORs, each method keyed by the seed field. Every
 * method starts its own local acc/state/mix registers from seed and a literal constant, updates
 * them once per input element, and builds its output from them. The methods never call one
 * another; scrambleInt alone pre-mixes its input through MixHash. seed is the only shared state
 * and no method writes it, so calls can run in any order and give the same result for the same
 * seed.
 */
package app.hash134;

import app.hash45.MixHash;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer8 {
  /**
   * Every method reads this and none writes it; several re-read it inside their loops, so its
   * value during the call keys the whole result.
   */
  public int seed = 844899;
  public final long key;

  public HashMixer8() {
    key = 301233613L;
  }

  // Mixes a single int with the seed.
  public int mixInt(int x) {
    // Integer.bitCount returns 0..32, so the XOR with the constant only changes its low six bits.
    int h = Integer.bitCount(x ^ seed) ^ 0x11f4796e;
    int acc = h * 301234542 ^ seed * 301234542;
    int rounds = 4;
    do {
      // h does not change inside the loop, so all four rounds take the same branch: either acc
      // grows by h + acc each time, or it is overwritten each time and ends at 301234542 * 1 from
      // the last round, where rounds is 1.
      if (((0x11f4796e | h) ^ 0x108) < 301234542) {
        acc += h + acc;
      } else {
        acc = 301234542 * rounds;
      }
    } while (--rounds > 0);
    // Masking with 0x1f keeps each shift count in 0..31, the five bits Java uses for int shifts.
    int t = acc - ((h >> (acc & 0x1f)) - (acc << (seed & 0x1f)));
    return h ^ (Integer.rotateLeft(301234542, 1) ^ t);
  }

  // Generates up to 64 longs from the seeded state.
  public List<Long> generateLongs(int count) {
    int mix = this.seed ^ count;
    int bitCount = Integer.bitCount(mix);
    int acc = 301234294;
    int state = bitCount ^ 0x11f47876;
    List<Long> list = new ArrayList<>();
    // Negative counts give an empty list and counts above 64 give 64 entries; mix above still uses
    // the unclamped count, so count 70 and count 64 give different values.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // Subtraction binds tighter than XOR and mix - mix is zero, so this XORs acc with state -
      // mix.
      acc ^= mix - mix ^ state - mix;
      int outer = 4;
      int inner = 4;
      // Runs exactly four passes: inner counts 4, 3, 2, 1 and the loop breaks once it reaches 0.
      while (true) {
        int next = inner - 1;
        if (inner <= 0) {
          break;
        }
        acc = Integer.rotateRight(acc, acc & 0x1f) + (state - mix);
        state -= (Integer.reverse(mix) ^ state) - (state ^ mix);
        inner = next;
      }
      int current;
      // The do-while always makes at least one pass, which leaves current definitely assigned for
      // its use after the loop.
      do {
        acc -= mix ^ i;
        int t = mix + state;
        current = this.seed;
        mix ^= t + ((state | current) ^ state & 0x17a);
      } while (--outer > 0);
      int t = mix - acc * state;
      mix = t + (current * acc - (t >>> (state & 0x1f)));
      // Shift binds tighter than & and & tighter than ^, so this is (high << 32) ^ (acc &
      // 0xffffffffL): the mixed int fills the upper half and acc, masked so it does not
      // sign-extend, fills the lower half. A high value of 1 and acc of -1 give
      // 0x00000001ffffffff.
      list.add((long) (Integer.rotateLeft(acc, 12) ^ mix ^ state) << 32 ^ acc & 0xffffffffL);
    }
    return list;
  }

  // Combines two ints with the seed.
  public int combineInts(int a, int b) {
    int mix = b ^ a ^ seed;
    Integer.bitCount(mix);
    // Equals 301234469 * (a + 1) with int wraparound; a = 0 gives 301234469 and a = -1 gives 0.
    int acc = 301234469 + 301234469 * a;
    int t = (acc + acc) * 903 + (acc + mix);
    // & binds tighter than ^, so (t | t) ^ t & 0x37e is t with bits 0x37e cleared, before seed ^
    // acc is added.
    int state = t ^ ((t | t) ^ t & 0x37e) + (seed ^ acc);
    for (int round = 0; round < 3; round++) {
      // state stays fixed in this loop and bitCount(round) is 0, 1, 1, so the first branch fires
      // in round 0 only when state is 12, and in rounds 1 and 2 only when state is 13.
      if ((Integer.bitCount(round) ^ state) == 12) {
        mix += (state | state) ^ state & 0x12e;
      } else {
        // The two XORs with acc cancel, so acc becomes reverseBytes(state) whatever it held
        // before.
        acc ^= Integer.reverseBytes(state) ^ acc;
      }
    }
    int u = a ^ mix ^ state;
    return u ^ (mix ^ Integer.rotateLeft(acc - ((acc + u) * 417 - (seed + acc) * 303), 30));
  }

  // Splits the first 64 chars of a string into chunks at state-dependent points.
  public String[] chunkString(String s) {
    int acc = this.seed;
    int reverse = Integer.reverse(acc);
    int state = 301234295;
    int mix = reverse ^ 0x11f47877;
    // Null input is treated as empty and yields an empty array.
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // Clearing the highest set bit leaves the low two bits of state as they are unless that bit
      // is bit 0 or 1: state 6 gives sel 2, but state 2 gives sel 0.
      int sel = (Integer.highestOneBit(state) ^ state) & 3;
      if (sel == 0) {
        mix = (mix + state) * 771;
      } else if (sel == 1) {
        // mix - (mix - seed) reduces to seed, so this branch resets mix to the seed.
        mix -= mix - this.seed;
      } else if (sel == 2) {
        // mix + (mix + mix + 0) triples mix; 5 becomes 15.
        mix += mix + mix + (mix ^ mix);
      } else {
        state = state * mix + (Integer.lowestOneBit(acc) ^ acc);
      }
      int t = acc + (state << (acc & 0x1f));
      int current = this.seed;
      mix ^= ((mix | current) ^ mix & 0x1a8) - (state >> (current & 0x1f));
      int product = state * mix;
      acc = t - (Integer.rotateLeft(state, current & 0x1f) + product);
      if (product != acc) {
        state = (this.seed ^ acc) + (mix + mix) * 611;
      } else {
        mix ^= state >>> (acc & 0x1f) ^ (mix + c) * 195;
      }
      word.append(c);
      // A chunk closes when the low three bits of the mixed value are zero. The current char is
      // appended first, so every chunk is non-empty and joining the chunks gives back the first n
      // chars.
      if (((Integer.rotateLeft(state, 31) ^ acc ^ mix) & 7) == 0) {
        out.add(word.toString());
        word = new StringBuilder();
      }
    }
    // Flushes the trailing partial chunk; chars past index 63 never appear in any chunk.
    if (word.length() > 0) {
      out.add(word.toString());
    }
    return out.toArray(new String[0]);
  }

  // Produces a running difference of mixed longs, one per input element (up to 32).
  public long[] longsFromInts(int[] source) {
    int acc = this.seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int state = 301233831;
    int mix = reverseBytes ^ 0x11f476a7;
    // Null input gives an empty array, and only the first 32 elements are used.
    int n = (source == null) ? 0 : Math.min(source.length, 32);
    long[] outArr = new long[n];
    long last = 0L;
    for (int i = 0; i < n; i++) {
      int value = source[i];
      int t = state ^ Integer.rotateRight(state, state & 0x1f);
      acc += Integer.rotateRight(acc, acc & 0x1f) ^ (t + t) * 275;
      // Two rounds of an xorshift on acc, with the shift taken from the low five bits of the value
      // being shifted.
      for (int round = 0; round < 2; round++) {
        int u = acc + (Integer.highestOneBit(acc) ^ mix);
        acc = u ^ u >> (u & 0x1f);
      }
      int v = t - (this.seed + acc);
      state = v - ((v + mix) * 811 - Integer.rotateLeft(v, v & 0x1f));
      // The packed long has (rotateLeft(state, 3) + mix) ^ acc in the upper half and state in the
      // lower half. It is subtracted, so outArr[0] is the negation of the first packed value, and
      // each later entry subtracts the next one from the previous total, wrapping on overflow.
      last -= (long) (Integer.rotateLeft(state, 3) + mix ^ acc) << 32 ^ state & 0xffffffffL;
      outArr[i] = last;
    }
    return outArr;
  }

  // Generates one mixed value per input element (up to 32), then insertion-sorts them.
  public int[] sortInts(int[] src, boolean descending) {
    int acc = this.seed;
    int bitCount = Integer.bitCount(acc);
    int state = 301233645;
    int mix = bitCount ^ 0x11f475ed;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    int[] arr = new int[n];
    for (int i = 0; i < n; i++) {
      int value = src[i];
      // Shift binds tighter than &, so sel is the low two bits of acc after shifting it right by
      // state's low five bits.
      int sel = acc >>> (state & 0x1f) & 3;
      if (sel == 0) {
        state += (mix + state) * 145 + state * acc;
      } else if (sel == 1) {
        acc -= this.seed + state ^ Integer.rotateRight(state, acc & 0x1f);
      } else if (sel == 2) {
        // Adds state + mix to mix, giving 2 * mix + state.
        mix += state + mix;
      } else {
        acc += (this.seed ^ mix) + (state + state) * 555;
      }
      int current = this.seed;
      // Reads as acc ^ (mix * seed - mix * mix), since * and - both bind tighter than ^.
      int t = acc ^ mix * current - mix * mix;
      acc = t + ((current | mix) ^ mix & 0x272 ^ state + t);
      int rounds = 4;
      // Four rounds with rounds = 4, 3, 2, 1; each test sees acc and mix as the previous round
      // left them, so the branch can change from round to round.
      do {
        if (acc + rounds <= mix) {
          acc += Integer.bitCount(this.seed) ^ mix;
        } else {
          mix ^= mix * acc + (state - rounds);
        }
      } while (--rounds > 0);
      int latest = this.seed;
      mix += (acc + latest) * 707 + (mix >>> (latest & 0x1f));
      arr[i] = Integer.rotateLeft(state, 26) - mix ^ acc;
    }
    // Insertion sort. Strict comparisons keep equal values in generated order, and descending only
    // flips the comparison; [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
    for (int i = 1; i < n; i++) {
      int v = arr[i];
      int j = i - 1;
      while (j >= 0 && (descending ? arr[j] < v : arr[j] > v)) {
        arr[j + 1] = arr[j];
        j--;
      }
      arr[j + 1] = v;
    }
    return arr;
  }

  // Mixes a pair of ints with the seed.
  public int mixPair(int first, int second) {
    int x = second ^ first ^ this.seed;
    int y = Integer.bitCount(x) ^ 0x11f477cf;
    int z = 301234127 - (Integer.rotateRight(y, this.seed & 0x1f) - Integer.rotateLeft(301234127, 15));
    for (int i = 0; i < 2; i++) {
      // For i = 0 the product is 0 and the test is false, so round 0 always takes the subtracting
      // branch; round 1 XORs only when z > 1.
      if (z * i > i) {
        x ^= z + y;
      } else {
        x -= (y | i) ^ y & 0x19a;
      }
    }
    int t = z + first * x;
    int u = x - Integer.rotateRight(t, this.seed & 0x1f) + y;
    int current = this.seed;
    // rotateLeft(...) - y is evaluated before the final ^ u, and the inner left shift uses seed's
    // low five bits.
    return Integer.rotateLeft((t ^ t << (current & 0x1f)) + (u - current + (u - y)), 18) - y ^ u;
  }

  // Hashes up to 16x16 cells of a matrix into a long.
  public long hashMatrix(int[][] m) {
    int acc = this.seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int state = 301233911;
    int mix = reverseBytes ^ 0x11f476f7;
    // At most 16 rows take part, and at most 16 columns per row; null rows are skipped and do not
    // run any rounds.
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Each row is read right to left over its first cols cells: for a row of length 20, cols
          // is 16 and c = 0 reads index 15, so indexes 16 to 19 are never read.
          int val = m[r][(cols - 1) - c];
          // (acc | acc) ^ acc & 0x24a is acc with bits 0x24a cleared.
          acc += ((acc | acc) ^ acc & 0x24a) + (state + mix);
          int current = this.seed;
          mix ^= state << (current & 0x1f);
          state += acc - current;
          for (int k = 0; k < 3; k++) {
            mix -= mix * state - (acc + mix);
            state += acc * state;
          }
        }
      }
    }
    // Packs (rotateLeft(state, 30) + mix) ^ acc into the upper 32 bits and state, masked so it
    // does not sign-extend, into the lower 32 bits.
    return (long) (Integer.rotateLeft(state, 30) + mix ^ acc) << 32 ^ state & 0xffffffffL;
  }

  // Scales each double (up to 32) by a state-derived factor.
  public double[] transformDoubles(double[] in) {
    int acc = this.seed;
    int bitCount = Integer.bitCount(acc);
    int state = 301233752;
    int mix = bitCount ^ 0x11f47658;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 pattern. 1.0 is 0x3ff0000000000000, so
      // bits is 0 for it, as for any double whose low word is zero.
      int bits = (int) Double.doubleToLongBits(in[i]);
      int current = this.seed;
      int t;
      // The first branch runs only when state ^ seed equals mix exactly.
      if ((state ^ current) == mix) {
        state -= acc - current ^ mix >>> (state & 0x1f);
        t = mix - (Integer.rotateRight(state, mix & 0x1f) - Integer.rotateLeft(state, bits & 0x1f));
      } else {
        t = (state + bits) * 767 ^ ((state | state) ^ state & 0x2ad);
      }
      int u = t + acc;
      int v = acc - ((u + bits) * 19 - (acc ^ u));
      mix = u + (v + u) * 859;
      acc = Integer.rotateRight(state, v & 0x1f) - ((bits | mix) ^ mix & 0x112);
      // The multiplier ((...) & 0x7f) + 1 lies in 1..128 and the divisor |mix| + 1 is at least 1,
      // so |out[i]| never exceeds 128 * |in[i]|. Zero keeps its sign, and NaN or infinite inputs
      // stay NaN or infinite.
      out[i] = in[i] * (((Integer.rotateLeft(state, 16) - mix ^ acc) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  // Returns the last index whose mixed value equals target, or -1.
  public int indexOfMatch(int[] arr, int target) {
    int mix = seed ^ target;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 301234290;
    int state = reverseBytes ^ 0x11f47872;
    // A null array gives -1, and only the first 32 elements are checked.
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int v = arr[i];
      Integer.highestOneBit(mix);
      Integer.rotateRight(mix, v & 0x1f);
      for (int k = 0; k < 2; k++) {
        // state - state is zero, so this subtracts state with its lowest set bit cleared. state is
        // never reassigned after its start, so both rounds subtract the same amount.
        acc -= state - state ^ (Integer.lowestOneBit(state) ^ state);
      }
      // Because state is fixed, mix gets the same value, seed ^ state, for every element.
      mix = seed ^ state;
      acc += Integer.rotateRight(mix, mix & 0x1f) + (acc + mix);
      // found is overwritten on every match, so the last matching index is returned and the scan
      // always visits all len elements.
      if ((Integer.rotateLeft(acc, 27) + state ^ mix) == target) {
        found = i;
      }
    }
    return found;
  }

  // Returns the last index whose mixed value equals target, or -1.
  public int findIndex(int[] values, int target) {
    int mix = seed ^ target;
    int bitCount = Integer.bitCount(mix);
    int acc = 301233859;
    int state = bitCount ^ 0x11f476c3;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int diff = acc - seed;
      int t = Integer.rotateLeft(state, acc & 0x1f) ^ diff;
      int shift = mix & 0x1f;
      // Groups as t + ((t >>> shift) - t * acc) + (acc >>> shift), with shift taken from mix
      // before mix is updated below.
      state = t + ((t >>> shift) - t * acc) + (acc >>> shift);
      for (int k = 0; k < 3; k++) {
        // v and state stay fixed during these three rounds, so mix gets the same value each time
        // while acc evolves through acc ^= state - acc.
        mix = Integer.highestOneBit(v) ^ state;
        acc ^= state - acc;
      }
      int u = mix - acc;
      mix = u * state + Integer.rotateRight(u, acc & 0x1f);
      // The comparison is signed, so any rotation that comes out negative, as well as 0, 1 or 2,
      // takes the first branch.
      if (Integer.rotateLeft(state, mix & 0x1f) < 3) {
        int w = state + state * acc;
        state = w + (mix + mix - Integer.rotateRight(w, w & 0x1f));
      } else {
        acc += Integer.rotateRight(state, state & 0x1f) ^ ((acc | mix) ^ acc & 0x314);
      }
      if ((Integer.rotateLeft(acc, 22) - state ^ mix) == target) {
        found = i;
      }
    }
    return found;
  }

  // Copies a map, suffixing each key with the salt prefix and a hex tag.
  public Map<String, String> hashKeys(Map<String, String> input, String salt) {
    int acc = this.seed;
    Integer.reverse(acc);
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map, and a null salt adds no prefix.
    if (input == null) {
      return out;
    }
    if (salt == null) {
      salt = "";
    }
    int state = 301233793;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashCode is never called on null;
      // values are converted the same way.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      acc = state * h + acc * acc;
      int t = acc * h + ((state | h) ^ state & 0x12e);
      for (int r = 0; r < 2; r++) {
        if (state * t <= acc) {
          state += t - h;
        } else {
          acc ^= acc + acc + (acc >> (t & 0x1f));
        }
      }
      // sel values 2 and 3 share the last branch.
      int sel = acc * h & 3;
      if (sel == 0) {
        t += t << (h & 0x1f);
      } else if (sel == 1) {
        t -= (acc + h) * 419;
      } else {
        acc -= (t | t) ^ t & 0xb1 ^ acc >> (acc & 0x1f);
      }
      state = h ^ acc;
      // The output key is salt + key + lower-case hex of acc ^ (rotateLeft(state, 14) - t),
      // without leading zeros; -1 gives "ffffffff". Two input keys can produce the same output
      // key, and the later value then replaces the earlier one, while LinkedHashMap keeps the
      // first insertion position.
      out.put(salt + k + Integer.toHexString(acc ^ Integer.rotateLeft(state, 14) - t), String.valueOf(e.getValue()));
    }
    return out;
  }

  // Splits the first 64 chars of a string into chunks at state-dependent points.
  public String[] splitChunks(String s) {
    int acc = this.seed;
    int state = Integer.reverseBytes(acc) ^ 0x11f4782c;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // Works out to -acc, with wraparound, whatever state holds; acc advances by seed only
      // afterwards.
      int t = state - (state + acc);
      acc += this.seed;
      // With Java precedence this is t ^ (t - c + (301234220 + acc) * 33) ^ (0x11f4782c ^ acc) ^
      // (301234220 << (acc & 0x1f)), using acc after its increment.
      state = t ^ t - c + (301234220 + acc) * 33 ^ (0x11f4782c ^ acc) ^ 301234220 << (acc & 0x1f);
      cur.append(c);
      // Closes a chunk when bit 2 of the mixed value is clear; as in chunkString, chunks are
      // non-empty and join back into the first n chars.
      if (((Integer.rotateLeft(301234220, 5) ^ acc ^ state) & 4) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks.toArray(new String[0]);
  }

  // Mixes an int after pre-mixing it with MixHash.
  public int scrambleInt(int x) {
    // The pre-mix comes from MixHash, so any change to it changes every result here.
    int a = new MixHash().mixInt(x);
    int b = this.seed ^ a;
    int reverseBytes = Integer.reverseBytes(b);
    int score = 301234059;
    int mix = reverseBytes ^ 0x11f4778b;
    int current = this.seed;
    // Subtraction binds tighter than &, so pick is (b - seed) & 3; values 2 and 3 share the last
    // branch.
    int pick = b - current & 3;
    if (pick == 0) {
      b += 301234059 + a ^ Integer.rotateLeft(301234059, mix & 0x1f);
    } else if (pick == 1) {
      mix ^= b - current;
    } else {
      score = 301234059 + (301234059 + b) * 147;
    }
    // mix - mix and score ^ score are both zero, so t equals b as left by the branch above.
    int t = b - (mix - mix ^ (score ^ score));
    int u = mix * t;
    int z = Integer.highestOneBit(a) ^ score ^ u ^ mix;
    for (int i = 0; i < 4; i++) {
      // score depends only on t and seed, and the loop changes neither, so it leaves the loop
      // holding that one value for w below.
      score = (Integer.bitCount(t) ^ t) - ((this.seed | t) ^ t & 0x344);
      z ^= score + score;
    }
    int w = score + (z << (this.seed & 0x1f));
    return z + (Integer.rotateLeft(z, t & 0x1f) + (Integer.reverseBytes(z) ^ z))
        ^ (t ^ Integer.rotateLeft(w, 8));
  }

  // Counts tokens under trimmed-token-plus-hex-tag keys.
  public Map<String, Integer> countTokens(String[] tokens) {
    int acc = this.seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int state = 301234534;
    int mix = reverseBytes ^ 0x11f47966;
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> cnt = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String w = tokens[i];
      // A null token hashes to 0 and is counted under an empty-string prefix.
      int h = (w == null) ? 0 : w.hashCode();
      acc -= this.seed * state;
      int t = mix ^ (Integer.reverse(mix) ^ state);
      if (acc + t != 7) {
        t += this.seed * state;
        acc += ((h | t) ^ t & 0x23c) - (acc >> (state & 0x1f));
      } else {
        state ^= this.seed * state;
      }
      int u = state + (acc - t);
      int v = u & 0x359 ^ (u | t) ^ t + acc;
      // acc - acc is zero, so q is t, and the next line reduces mix to lowestOneBit(v).
      int q = t ^ acc - acc;
      mix = q ^ (Integer.lowestOneBit(v) ^ q);
      // Reduces to -acc.
      state = v - (acc + v);
      w = tokens[i];
      // The tag is masked to 0..31, so one or two hex digits follow the trimmed token. Keys can
      // merge: "a" with tag 0x11 and "a1" with tag 0x1 both give "a11" and share one count.
      String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(state, 28) + mix ^ acc) & 0x1f);
      Integer prev = cnt.get(key);
      // The first time a key appears it stores 1 and later appearances add 1, so the counts over
      // all keys sum to n.
      cnt.put(key, (prev == null) ? 1 : prev + 1);
    }
    return cnt;
  }

  // Produces one mixed byte per input byte (up to 32).
  public byte[] transformBytes(byte[] src, int salt) {
    int mix = salt ^ seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 301233786;
    int state = bitCount ^ 0x11f4767a;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = src[i];
      // Sets t to 3 * mix.
      int t = mix + (mix + mix);
      int u = t + (t + acc ^ (state + t) * 709);
      // Reads as (acc - state) & 3, since subtraction binds tighter than &.
      int s = acc - state & 3;
      int q = 2;
      if (s == 0) {
        acc += state * u - (acc + x);
      } else if (s == 1) {
        u -= Integer.rotateRight(acc, acc & 0x1f);
      } else if (s == 2) {
        state += Integer.rotateRight(u, acc & 0x1f) ^ (state ^ acc);
      } else {
        acc ^= acc >>> (seed & 0x1f);
      }
      // x is a signed byte, so x & 0x1f uses the low five bits of its sign-extended value; byte -1
      // gives shift 31.
      mix = u - (u >>> (x & 0x1f));
      int y = state + (Integer.rotateRight(state, acc & 0x1f) ^ state - mix);
      do {
        if ((acc ^ y) <= acc) {
          y -= mix - seed;
        } else {
          // y ^ reverse(y) ^ y cancels to reverse(y).
          y ^= Integer.reverse(y) ^ y;
        }
      } while (--q > 0);
      state = y & 0x4f ^ (y | acc);
      // The cast keeps only the low 8 bits of rotateLeft(acc, 16) ^ mix ^ state.
      out[i] = (byte) (Integer.rotateLeft(acc, 16) ^ mix ^ state);
    }
    return out;
  }

  // Produces one mixed byte per input byte (up to 32).
  public byte[] scrambleBytes(byte[] src, int salt) {
    int mix = salt ^ seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 301234424;
    int state = bitCount ^ 0x11f478f8;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = src[i];
      int shift = mix & 0x1f;
      state ^= acc >> shift ^ mix >> shift;
      int t = acc ^ seed * state;
      // (state - x) & 3 with x sign-extended; sel values 2 and 3 share the last branch.
      int sel = state - x & 3;
      if (sel == 0) {
        state = (state + t) * 825 ^ (Integer.reverse(mix) ^ mix);
      } else if (sel == 1) {
        t = (state + state) * 667 - (t + mix) * 597;
      } else {
        mix += mix - x ^ (t + state) * 937;
      }
      mix += Integer.rotateRight(t, t & 0x1f);
      // mix + state - (mix + mix) is state - mix, so acc becomes t ^ (state - mix).
      acc = t ^ mix + state - (mix + mix);
      // Stores the low 8 bits of (rotateLeft(acc, 4) + state) ^ mix.
      out[i] = (byte) (Integer.rotateLeft(acc, 4) + state ^ mix);
    }
    return out;
  }

  // Distributes mixed values into 5 buckets, walking the input backwards.
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int acc = this.seed;
    int state = Integer.reverse(acc) ^ 0x11f47682;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // Reads the first n elements from last to first: for length 40, index 31 comes first and
      // indexes 32 to 39 are ignored.
      int v = values[n - 1 - i];
      int h;
      // The subtraction can overflow, so this signed test is not the same as state < 602467588
      // when state is near the int minimum.
      if (state - 301233794 < 301233794) {
        acc = (0x11f47682 ^ v) + (acc + v) * 955;
        h = state << (this.seed & 0x1f) ^ state;
      } else {
        h = state * acc;
      }
      int u = Integer.bitCount(h + 602467588) ^ acc;
      state = u - ((u | acc) ^ u & 0xf);
      // Clearing the sign bit keeps % 5 non-negative: -7 becomes 2147483641, which goes to bucket
      // 1.
      int idx = ((Integer.rotateLeft(301233794, 3) + state ^ acc) & 0x7fffffff) % 5;
      List<Integer> lst = buckets.get(idx);
      // Buckets are created on first use, so only indexes that are hit appear, in the order they
      // are first hit.
      if (lst == null) {
        lst = new ArrayList<>();
        buckets.put(idx, lst);
      }
      // The stored value is v ^ state rather than v.
      lst.add(v ^ state);
    }
    return buckets;
  }

  // Copies a map, prefixing each key and appending a hex tag.
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int acc = this.seed;
    int bitCount = Integer.bitCount(acc);
    int state = 301234287;
    int mix = bitCount ^ 0x11f4786f;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      // Three rounds with t = 3, 2, 1; each test sees state and mix as the previous round left
      // them.
      int t = 3;
      do {
        if (state + mix <= 28) {
          state += (Integer.bitCount(mix) ^ acc) - ((acc | h) ^ acc & 0x23c);
        } else {
          acc += Integer.rotateRight(state, state & 0x1f);
        }
      } while (--t > 0);
      int current = this.seed;
      int diff = state - current;
      // state - state is zero, so u equals state.
      int u = state + (state - state);
      mix += (u >> (mix & 0x1f)) + ((mix | diff) ^ mix & 0x3b6);
      acc = diff - (diff >> (u & 0x1f));
      state = u - (((acc | u) ^ acc & 0x346) - (acc - current));
      // Same key shape as hashKeys: prefix + key + hex tag, with a later colliding key replacing
      // the earlier value.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 12) - mix ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  // Generates one mixed value per input element (up to 32), then insertion-sorts them.
  public int[] mixAndSort(int[] src, boolean descending) {
    int a = this.seed;
    int reverse = Integer.reverse(a);
    int state = 301234491;
    int b = reverse ^ 0x11f4793b;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    int[] work = new int[n];
    for (int i = 0; i < n; i++) {
      int x = src[i];
      // x affects this step only through its low five bits, which set the rotate distance.
      int s = b + (Integer.rotateRight(a, x & 0x1f) - (a - b));
      int current = this.seed;
      int t = state + b * x + (a + current - (a >> (current & 0x1f)));
      int u = s + a * t;
      state = t - (u ^ current);
      b = u - (Integer.rotateRight(a, current & 0x1f) - (u + u));
      // Reads as (rotateLeft(state, 3) - b) ^ a.
      work[i] = Integer.rotateLeft(state, 3) - b ^ a;
    }
    // The same stable insertion sort as sortInts.
    for (int i = 1; i < n; i++) {
      int v = work[i];
      int j = i - 1;
      while (j >= 0 && (descending ? work[j] < v : work[j] > v)) {
        work[j + 1] = work[j];
        j--;
      }
      work[j + 1] = v;
    }
    return work;
  }

  // Counts strings under trimmed-string-plus-hex-tag keys.
  public Map<String, Integer> countStrings(String[] arr) {
    int a = this.seed;
    int state = 0x11f477d8 ^ Integer.bitCount(a);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> cnt = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String w = arr[i];
      int h = (w == null) ? 0 : w.hashCode();
      // shift is taken from a once per element and reused by the rotates and shifts below.
      int shift = a & 0x1f;
      int t = state - (Integer.rotateRight(a, shift) + a * a);
      int u = a * t - (a + t);
      int v = t ^ ((this.seed | t) ^ t & 0x3a7) - (t ^ a);
      int b = u ^ u + u - (Integer.bitCount(u) ^ u);
      int p = v + b * v;
      state = Integer.rotateLeft(p ^ (Integer.lowestOneBit(p) ^ b ^ Integer.rotateRight(b, shift)), shift);
      int sel = (a + a) * 351 & 3;
      if (sel == 0) {
        state ^= b >>> shift;
      } else if (sel == 1) {
        a -= Integer.highestOneBit(b) ^ a;
      } else if (sel == 2) {
        b += ((state | h) ^ state & 0x31) - (a << (h & 0x1f));
      } else {
        a ^= b >>> (this.seed & 0x1f);
      }
      w = arr[i];
      // The key is the trimmed string, or "" for null, followed by a one- or two-digit hex tag of
      // (rotateLeft(b, 7) ^ a ^ state) & 0x1f.
      String k2 = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(b, 7) ^ a ^ state) & 0x1f);
      Integer prev = cnt.get(k2);
      int val = (prev == null) ? 1 : (prev + 1);
      cnt.put(k2, val);
    }
    return cnt;
  }

  // Produces a running xor of mixed longs, one per input element (up to 32).
  public long[] cumulativeLongs(int[] src) {
    int acc = this.seed;
    int bitCount = Integer.bitCount(acc);
    int state = 301234367;
    int mix = bitCount ^ 0x11f478bf;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    long[] out = new long[n];
    long chain = 0L;
    for (int i = 0; i < n; i++) {
      int x = src[i];
      int current = this.seed;
      int y = state * current + (Integer.reverse(current) ^ state);
      int shifted = state >>> (x & 0x1f);
      // Reads as (shifted + shifted) ^ (mix - (mix << (acc & 0x1f))).
      int t = shifted + shifted ^ mix - (mix << (acc & 0x1f));
      int z;
      if ((state ^ y) < x) {
        state = (t + t) * 379 + (state + state) * 929;
        // y - y is zero, so z is t ^ (state + y), using the state just updated.
        z = t ^ (y - y ^ state + y);
      } else {
        z = t + ((t | y) ^ t & 0x230);
      }
      mix = z - x * z;
      acc = ((y | 1) ^ y & 0xb7) + y;
      // out[i] is the XOR of the first i + 1 packed longs, so out[k] ^ out[k - 1] gives back
      // element k's own value.
      chain ^= (long) (Integer.rotateLeft(state, 15) - mix ^ acc) << 32 ^ state & 0xffffffffL;
      out[i] = chain;
    }
    return out;
  }

  // Generates one mixed value per input element (up to 32), then insertion-sorts them.
  public int[] insertionMixSort(int[] src, boolean descending) {
    int s = this.seed;
    int reverse = Integer.reverse(s);
    int r = 301234102;
    int mix = reverse ^ 0x11f477b6;
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    int[] a = new int[n];
    for (int i = 0; i < n; i++) {
      int x = src[i];
      // r ^ r cancels, leaving s ^ ((r | x) ^ (r & 0x25d)).
      int u = s ^ (r ^ r ^ ((r | x) ^ r & 0x25d));
      int shift = mix & 0x1f;
      int v = u + (u >> shift ^ mix + r);
      r ^= (v >>> shift) - (v << shift);
      s = v + ((x + r) * 223 + (Integer.reverseBytes(r) ^ v));
      for (int j = 0; j < 4; j++) {
        // Each of the four rounds adds either r + s or rotateLeft(r, shift), chosen from the
        // current s.
        s += Integer.rotateLeft(mix, s & 0x1f) <= j ? r + s : Integer.rotateLeft(r, shift);
      }
      // Reads as (r + r) ^ (seed + r).
      mix += r + r ^ this.seed + r;
      a[i] = Integer.rotateLeft(r, 17) ^ s ^ mix;
    }
    // The same stable insertion sort as sortInts.
    for (int i = 1; i < n; i++) {
      int key = a[i];
      int j = i - 1;
      while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
        a[j + 1] = a[j];
        j--;
      }
      a[j + 1] = key;
    }
    return a;
  }

  // Spreads the first 64 chars (read backwards) over 15 counters.
  public int[] charBuckets(String s) {
    int a = this.seed;
    int b = Integer.reverse(a) ^ 0x11f476af;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[15];
    for (int i = 0; i < n; i++) {
      // Reads the first n chars from last to first, so for "abc" the order is c, b, a.
      char c = s.charAt((n - 1) - i);
      int h = a ^ (a + a ^ 301233839 - c);
      Integer.highestOneBit(this.seed);
      Integer.rotateLeft(h, c & 0x1f);
      for (int m = 0; m < 4; m++) {
        h = (h & 0x23a ^ (h | b)) + ((h | h) ^ h & 0xc5);
      }
      a = h + c * 301233839;
      // b never changes after its start, so every char adds the same (b & 3) + 1, between 1 and 4.
      // The 15 counters therefore sum to n * ((b & 3) + 1), e.g. 30 for ten chars when b & 3 is 2.
      // Masking before % 15 keeps the index in 0..14.
      buckets[((Integer.rotateLeft(301233839, 17) - b ^ a) & 0x7fffffff) % 15] += (b & 3) + 1;
    }
    return buckets;
  }

  // Generates up to 64 longs from the seeded state.
  public List<Long> mixLongs(int max) {
    int a = this.seed ^ max;
    int bitCount = Integer.bitCount(a);
    int acc = 301234583;
    int b = bitCount ^ 0x11f47997;
    List<Long> out = new ArrayList<>();
    // Same clamp as generateLongs: negative counts give no entries and counts above 64 give 64.
    int bound = Math.min(64, Math.max(0, max));
    for (int i = 0; i < bound; i++) {
      int t = b - (a + b ^ ((this.seed | a) ^ a & 0xbe));
      int x = Integer.highestOneBit(t) ^ acc ^ ((t | t) ^ t & 0x3be);
      int[] parts = new int[2];
      int current = this.seed;
      parts[0] = acc ^ current;
      parts[1] = Integer.bitCount(current) ^ a;
      for (int j = 0; j < 2; j++) {
        // Each round sets a to a - (reverse(parts[j]) ^ a), using parts captured before the loop.
        a -= Integer.reverse(parts[j]) ^ a;
      }
      // a and x stay fixed in this loop, so every round computes the same acc.
      for (int j = 0; j < 4; j++) {
        int rotated = Integer.rotateRight(a, x & 0x1f);
        acc = rotated ^ (a * x ^ (this.seed + rotated) * 381);
      }
      b = Integer.reverseBytes(x) ^ a;
      // Packs (rotateLeft(acc, 25) + b) ^ a into the upper half and acc into the lower half.
      out.add((long) (Integer.rotateLeft(acc, 25) + b ^ a) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  // Digests up to 32 longs into one; only their count affects the result.
  public long hashLongs(long[] arr) {
    int a = this.seed;
    int bitCount = Integer.bitCount(a);
    int state = 301234433;
    int b = bitCount ^ 0x11f47901;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long x = arr[i];
      int current = this.seed;
      a += (a | current) ^ a & 0x1c7;
      // b is never reassigned, so only a moves this test; the shift uses a's low five bits.
      if (b << (a & 0x1f) == 0) {
        a -= (state | a) ^ state & 0x2b1;
      }
      int t = state * current;
      int u = Integer.reverse(t + (current + t + (b ^ a))) ^ a;
      int latest = this.seed;
      int v = u ^ (b + latest) * 479;
      state = v ^ (latest * a ^ v >> (b & 0x1f));
    }
    // Packs rotateLeft(state, 5) ^ a ^ b into the upper 32 bits and state into the lower 32 bits.
    return (long) (Integer.rotateLeft(state, 5) ^ a ^ b) << 32 ^ state & 0xffffffffL;
  }

  // Generates one mixed value per input element (up to 32), then selection-sorts them.
  public int[] selectionSortInts(int[] a, boolean descending) {
    int x = this.seed;
    int reverse = Integer.reverse(x);
    int state = 301234177;
    int y = reverse ^ 0x11f47801;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] arr = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int t = x - (x ^ y);
      y += y + v;
      x = t + (((y | t) ^ y & 0xf4) - t * v);
      int k = 3;
      // Three rounds with k = 3, 2, 1; next (k - 1) is read inside the second branch before the
      // loop advances.
      while (true) {
        int next = k - 1;
        if (k <= 0) {
          break;
        }
        if (x * y >= x) {
          int shift = x & 0x1f;
          x -= (state >> shift) - (state << shift);
        } else {
          state -= Integer.rotateLeft(x, y & 0x1f) + (y - next);
        }
        k = next;
      }
      int s = state - (this.seed + state ^ state * v);
      int u;
      // bitCount(x) ^ s equals s exactly when bitCount(x) is 0, so the first branch runs only when
      // x is zero.
      if ((Integer.bitCount(x) ^ s) == s) {
        int w = s - (((y | s) ^ y & 0xde) - (v + s));
        u = w - (Integer.lowestOneBit(y) ^ w ^ w - x);
      } else {
        u = s + (y ^ x);
      }
      state = (u + y) * 489 ^ x * y;
      arr[i] = Integer.rotateLeft(state, 28) + y ^ x;
    }

    // Selection sort: each pass finds the smallest (or largest) remaining value and swaps it into
    // position i. It is not stable, and a pass where best == i swaps the element with itself. [3,
    // 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
    int i = 0;
    while (i < n) {
      int best = i;
      int j = i + 1;
      while (j < n) {
        if (descending) {
          if (arr[j] > arr[best]) {
            best = j;
          }
        } else {
          if (arr[j] < arr[best]) {
            best = j;
          }
        }
        j++;
      }
      int t = arr[i];
      arr[i] = arr[best];
      arr[best] = t;
      i++;
    }
    return arr;
  }

  // Hashes up to 16x16 cells of a matrix into a long.
  public long hashRows(int[][] rows) {
    int a = this.seed;
    int reverseBytes = Integer.reverseBytes(a);
    int state = 301234279;
    int b = reverseBytes ^ 0x11f47867;
    int n = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = rows[i];
      if (row != null) {
        int len = Math.min(row.length, 16);
        for (int j = 0; j < len; j++) {
          // Each row is read right to left over its first len cells, as in hashMatrix.
          int v = rows[i][(len - 1) - j];
          int t = b + ((a + state) * 317 - ((b | b) ^ b & 0x2c5));
          int current = this.seed;
          // t ^ t is zero, so this subtracts a ^ seed from state.
          state += (t ^ t) - (a ^ current);
          int sum = state + t;
          a ^= sum - (a - current);
          // Reads as (t + a) & 3.
          int pick = t + a & 3;
          if (pick == 0) {
            int delta = (a + state) * 823;
            t += delta;
          } else if (pick == 1) {
            int delta = t - t;
            t += delta;
          } else if (pick == 2) {
            state -= (v | state) ^ state & 0x3a1 ^ sum;
          } else {
            t ^= (a + state) * 493;
          }
          int shift = state & 0x1f;
          b = t + (Integer.rotateLeft(t, shift) + (state << shift));
          Integer.rotateLeft(b, a & 0x1f);
          for (int r = 0; r < 4; r++) {
            state ^= this.seed ^ a;
          }
        }
      }
    }
    // Packs rotateLeft(state, 12) ^ a ^ b into the upper 32 bits and state into the lower 32 bits.
    return (long) (Integer.rotateLeft(state, 12) ^ a ^ b) << 32 ^ state & 0xffffffffL;
  }

  // Counts tokens under trimmed-token-plus-hex-tag keys.
  public Map<String, Integer> countTokenHashes(String[] tokens) {
    int a = this.seed;
    int state = 0x11f477bd ^ Integer.bitCount(a);
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> cnt = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = tokens[i];
      int h = (s == null) ? 0 : s.hashCode();
      Integer.reverseBytes(this.seed);
      for (int j = 0; j < 4; j++) {
        int x = a ^ a;
        state += x + x;
      }
      // a * a minus a with bits 0x3df cleared.
      int t = a * a - ((a | a) ^ a & 0x3df);
      int u = (state + t) * 917 + (t - a);
      for (int j = 0; j < 4; j++) {
        // The square is int arithmetic, so an overflowing value can fall to j or below and take
        // the second branch.
        if (state * state > j) {
          int current = this.seed;
          state ^= (state ^ current) - (current + state) * 63;
        } else {
          state -= state >>> (state & 0x1f);
        }
      }
      a = state - u;
      int v = state ^ Integer.highestOneBit(h) ^ (Integer.reverseBytes(h) ^ u);
      state = v + (u * v + Integer.rotateRight(a, a & 0x1f));
      s = tokens[i];
      // The label is the trimmed token, or "" for null, plus a one- or two-digit hex tag;
      // different tokens can merge into one label, as in countTokens.
      String label = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(u, 5) + state ^ a) & 0x1f);
      Integer prev = cnt.get(label);
      cnt.put(label, (prev == null) ? 1 : prev + 1);
    }
    return cnt;
  }

  // Scales each double (up to 32) by a state-derived factor.
  public double[] scaleDoubles(double[] values) {
    int acc = this.seed;
    int state = 0x11f47773 ^ Integer.reverseBytes(acc);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      Integer.reverseBytes(acc);
      // acc restarts from state - seed for every element instead of carrying over.
      acc = state - this.seed;
      for (int round = 0; round < 4; round++) {
        if ((state + state) * 763 <= state) {
          state -= Integer.rotateRight(acc, this.seed & 0x1f) + (acc >> (bits & 0x1f));
        } else {
          state ^= this.seed ^ acc;
        }
      }
      int t = acc - bits - ((this.seed | acc) ^ acc & 0x26f);
      // The multiplier lies in 1..128 and the divisor is at least 1, so |out[i]| never exceeds 128
      // * |values[i]|.
      out[i] = values[i] * (((Integer.rotateLeft(t, 13) + state ^ acc) & 0x7f) + 1.0) / (Math.abs((double) state) + 1.0);
    }
    return out;
  }

  // Mixes a pair of ints with the seed.
  public int twistPair(int first, int second) {
    int x = first ^ second ^ seed;
    int bitCount = Integer.bitCount(x);
    int y = 301233911;
    Integer.bitCount(bitCount ^ 0x11f476f7);
    for (int round = 0; round < 4; round++) {
      // x and seed stay fixed in this loop, so y drops by x in each round whose test still holds.
      if ((Integer.lowestOneBit(seed) ^ y) >= x) {
        y -= x;
      }
    }
    int t = (seed | y) ^ y & 0x103;
    // x - x is zero, so the last operand is (t | x) ^ (t & 0x2f3).
    return x ^ Integer.rotateLeft(t, 16) ^ ((t | x) ^ t & 0x2f3 ^ x - x);
  }

  // Produces one mixed byte per input byte (up to 32).
  public byte[] shuffleBytes(byte[] src, int salt) {
    int mix = salt ^ this.seed;
    int acc = 0x11f4797e ^ Integer.bitCount(mix);
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = src[i];
      int[] shifts = new int[2];
      int current = this.seed;
      acc += acc * current;
      shifts[0] = current + acc;
      // mix ^ mix is zero, so the second round rotates by 0 and simply XORs mix into acc.
      shifts[1] = mix ^ mix;
      for (int j = 0; j < 2; j++) {
        acc ^= Integer.rotateRight(mix, shifts[j] & 0x1f);
      }
      // (mix & 0x40) ^ mix clears bit 0x40 of mix.
      int t = mix & 0x40 ^ (mix | mix);
      mix = t + ((t >> (x & 0x1f)) - (this.seed ^ t));
      // Stores the low 8 bits of (rotateLeft((x + acc) * 837, 7) - acc) ^ mix.
      out[i] = (byte) (Integer.rotateLeft((x + acc) * 837, 7) - acc ^ mix);
    }
    return out;
  }

  // Mixes a single int with the seed.
  public int foldInt(int value) {
    int x = seed ^ value;
    int y = Integer.reverseBytes(x) ^ 0x11f47628;
    int z = x ^ (301233704 + value) * 737;
    int acc = 301233704 + (seed ^ y);
    for (int i = 0; i < 2; i++) {
      int t = acc ^ acc >>> (y & 0x1f);
      // t - (t - i + (y ^ i)) reduces to i - (y ^ i), so after the last round (i = 1) acc is 1 -
      // (y ^ 1) whatever it held before.
      acc = t - (t - i + (y ^ i));
    }
    int shift = value & 0x1f;
    int u = z + (Integer.rotateRight(y, shift) - (y << shift));
    return Integer.rotateLeft(acc, 20) + y ^ u;
  }

  // Scales each double (up to 32) by a state-derived factor.
  public double[] weightDoubles(double[] values) {
    int acc = this.seed;
    int state = Integer.reverseBytes(acc) ^ 0x11f475fb;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int shift = bits & 0x1f;
      int t = state + (state >> shift);
      for (int j = 0; j < 3; j++) {
        t ^= Integer.rotateLeft(301233659, 27) - (Integer.lowestOneBit(acc) ^ t);
      }
      // sel 0 leaves acc alone; sel 1 rescales acc and then adds 301233659 + bits; sel 2 and 3 add
      // 301233466.
      int sel = Integer.rotateLeft(t, 27) & 3;
      if (sel != 0) {
        int step;
        if (sel != 1) {
          step = 301233466;
        } else {
          acc = (acc + 301233659) * 63;
          step = 301233659 + bits;
        }
        acc += step;
      }
      // The arithmetic right shift by bits' low five bits scales the constant down, e.g. shift 1
      // halves it.
      state = (Integer.reverse(bits) ^ acc) * this.seed + (301233659 >> shift);
      // The multiplier lies in 1..128 and the divisor is at least 1, so the output magnitude is at
      // most 128 times the input.
      out[i] = values[i] * (((Integer.rotateLeft(301233659, 18) ^ acc ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) state) + 1.0);
    }
    return out;
  }

  // Returns the last index whose mixed value equals target, or -1.
  public int locateIndex(int[] values, int target) {
    int mix = this.seed ^ target;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 301233663;
    int state = reverseBytes ^ 0x11f475ff;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      // & binds tighter than ^, so this is (state & 0x195) ^ (state | v) ^ (lowestOneBit(acc) ^
      // state).
      int t = state & 0x195 ^ (state | v) ^ (Integer.lowestOneBit(acc) ^ state);
      int current = this.seed;
      int u = mix + (((mix | t) ^ mix & 0x1e7) - (mix >>> (current & 0x1f)));
      // The low five bits of v set how far acc is shifted left before the XOR.
      acc ^= t - current + (acc << (v & 0x1f));
      mix = u + ((acc ^ u) + (Integer.lowestOneBit(u) ^ t));
      Integer.rotateRight(t, mix & 0x1f);
      for (int j = 0; j < 3; j++) {
        mix -= (Integer.reverseBytes(acc) ^ mix) + ((t | acc) ^ t & 0x3bb);
      }
      if (t >> (mix & 0x1f) <= acc) {
        mix -= t - acc - (t ^ mix);
        state = t - (v ^ t);
      } else {
        state = t ^ this.seed * mix;
      }
      // found is overwritten on every match, so the last matching index wins.
      if ((Integer.rotateLeft(acc, 4) - state ^ mix) == target) {
        found = i;
      }
    }
    return found;
  }

  // Returns the last index whose mixed value equals target, or -1.
  public int searchIndex(int[] values, int target) {
    int mix = seed ^ target;
    int reverse = Integer.reverse(mix);
    int acc = 301234183;
    int state = reverse ^ 0x11f47807;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      // Subtracts acc shifted right, unsigned, by v's low five bits; a shift of 0 makes t zero.
      int t = acc - (acc >>> (v & 0x1f));
      int u = mix + ((state | v) ^ state & 0x316);
      int w = t + (state - t - (t + v) * 211);
      mix = u ^ Integer.rotateLeft(u, w & 0x1f) - (state - seed);
      // w ^ v equals v exactly when w is zero, so the first branch runs for any non-zero w.
      if ((w ^ v) != v) {
        acc = w ^ Integer.highestOneBit(v);
        state -= (acc | acc) ^ acc & 0x2a8;
      } else {
        // Sets acc to zero.
        acc = mix - mix;
      }
      if ((Integer.rotateLeft(acc, 23) ^ mix ^ state) == target) {
        found = i;
      }
    }
    return found;
  }

  // Mixes a pair of ints with the seed.
  public int blendPair(int first, int second) {
    int x = second ^ first ^ seed;
    int y = Integer.bitCount(x) ^ 0x11f4777d;
    int acc = y ^ y * 301234045 - (y >> (first & 0x1f));
    int t = 0x11f4777d ^ (x + first) * 367;
    int shifted = t << (seed & 0x1f);
    // Four rounds with rounds = 4, 3, 2, 1.
    int rounds = 4;
    do {
      // The test changes only as t changes, and only the else branch changes t.
      if ((Integer.reverse(rounds) ^ t) > rounds) {
        acc -= Integer.rotateLeft(t, acc & 0x1f) + (shifted - t);
      } else {
        t ^= Integer.rotateLeft(shifted, seed & 0x1f) - (Integer.reverseBytes(seed) ^ t);
      }
    } while (--rounds > 0);
    // Reads as acc - (rotateRight(acc, acc & 0x1f) - (acc + acc) * 511).
    int u = acc - (Integer.rotateRight(acc, acc & 0x1f) - (acc + acc) * 511);
    return Integer.rotateLeft(t, 5) ^ shifted ^ u;
  }

  // Digests up to 32 longs into one.
  public long digestLongs(long[] values) {
    int acc = this.seed;
    int reverse = Integer.reverse(acc);
    int state = 301234322;
    int mix = reverse ^ 0x11f47892;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long x = values[i];
      // Folds the two 32-bit halves together; 0x0000000100000002 gives 3.
      int folded = (int) (x ^ x >>> 32);
      mix -= acc + acc - (acc - mix);
      int t = acc ^ Integer.rotateLeft(acc, this.seed & 0x1f) + (state + acc);
      // A single round, so the branch is chosen once per element.
      for (int round = 0; round < 1; round++) {
        int current = this.seed;
        if (t << (current & 0x1f) != 23) {
          t -= (current ^ mix) - state * folded;
        } else {
          mix ^= (state + mix) * 677 - Integer.rotateRight(mix, current & 0x1f);
        }
      }
      state = mix + mix + (Integer.bitCount(this.seed) ^ mix);
      acc = t - ((t << (t & 0x1f)) - (mix ^ state));
    }
    // Packs (rotateLeft(state, 14) + mix) ^ acc into the upper 32 bits and state into the lower 32
    // bits.
    return (long) (Integer.rotateLeft(state, 14) + mix ^ acc) << 32 ^ state & 0xffffffffL;
  }

  // Returns the last index whose mixed value equals target, or -1.
  public int matchIndex(int[] values, int target) {
    int mix = this.seed ^ target;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 301234576;
    int state = reverseBytes ^ 0x11f47990;
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      for (int j = 0; j < 4; j++) {
        // & binds tighter than ^, so this compares (state | mix) ^ (state & 0x31f) with mix.
        if (((state | mix) ^ state & 0x31f) <= mix) {
          // (mix | mix) ^ mix & 0x22 clears bits 0x22 of mix.
          mix ^= (mix | mix) ^ mix & 0x22;
        } else {
          state += Integer.lowestOneBit(mix) ^ mix;
        }
      }
      // mix - mix is zero, so only (v | acc) ^ (acc & 0x122) is XORed in.
      acc ^= ((v | acc) ^ acc & 0x122) + (mix - mix);
      for (int j = 0; j < 4; j++) {
        int current = this.seed;
        int t = state ^ acc * current;
        state = t - (current ^ t);
      }
      // acc ^ acc is zero, so state becomes state + 2 * mix - acc.
      state = state + (mix + mix) - acc + (acc ^ acc);
      if ((Integer.rotateLeft(acc, 14) - state ^ mix) == target) {
        found = i;
      }
    }
    return found;
  }

  // Mixes a single int with the seed.
  public int spinInt(int value) {
    int x = value ^ seed;
    int y = Integer.reverse(x) ^ 0x11f47861;
    for (int i = 0; i < 2; i++) {
      // In round 0 the test holds for any non-negative rotation; in round 1 it needs a value of at
      // least 1.
      if (Integer.rotateLeft(y, seed & 0x1f) >= i) {
        y ^= y + x + (301234273 << (x & 0x1f));
      } else {
        x = Integer.rotateLeft(x, seed & 0x1f);
      }
    }
    int shift = x & 0x1f;
    int t = 301234273 + (Integer.rotateLeft(x, shift) ^ x >> 1);
    int u = Integer.rotateRight(y, shift) + t * x - ((Integer.reverseBytes(seed) ^ y) - x * y);
    // Groups as (x + (y + x + (x + u))) ^ (rotateLeft(u, 17) + y).
    return x + (y + x + (x + u)) ^ Integer.rotateLeft(u, 17) + y;
  }

  // Returns the last index whose mixed value equals target, or -1.
  public int scanIndex(int[] values, int target) {
    int mix = seed ^ target;
    Integer.reverseBytes(mix);
    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      // 0x11f475f8 and 301233656 are the same int, so the test holds exactly when mix is non-zero.
      if ((0x11f475f8 ^ mix) != 301233656) {
        mix ^= (301233656 >>> (v & 0x1f)) + 301233496;
      }
      // mix cancels, leaving t = 119316544 + v.
      int t = mix + (119316544 - (mix - v));
      int u = (t ^ v) - 253534272;
      // Reads as t ^ (t - v), which with t above is (119316544 + v) ^ 119316544.
      mix = t ^ t - v;
      int shift = v & 0x1f;
      int rot = mix & 0x1f;
      Integer.rotateRight(mix, rot);
      Integer.rotateRight(u, rot);
      for (int j = 0; j < 3; j++) {
      }
      // The comparison uses mix ^ (rotateLeft(301233656, 21) + (301233656 >> shift)), with shift
      // from v's low five bits; the last match wins.
      if ((mix ^ Integer.rotateLeft(301233656, 21) + (301233656 >> shift)) == target) {
        found = i;
      }
    }
    return found;
  }
}
