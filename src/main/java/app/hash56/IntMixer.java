/*
 * Turns ints, doubles, longs, bytes, strings, string maps and int matrices into derived values by
 * running a small per-call state, mostly three ints named state, rot and mix, through wrapping int
 * arithmetic that starts from the public seed field. Each method reads seed and walks any array,
 * string or map argument once, capping arrays at 32 elements, text at 64 characters and matrices
 * at 16 by 16. It turns the final bits into outputs, split points, histogram buckets, hex key
 * suffixes or match indices. Some methods then sort the derived ints, keep running long sums, or
 * run Euclid's algorithm on offset operands. No method assigns a field, so calls may come in any
 * order, and results depend only on the arguments and the current seed, plus the helper value in
 * mixWithHelper. Null arrays, strings and maps are treated as empty.
 */
package app.hash56;

import hashing.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All int arithmetic here wraps modulo 2^32 without error. Shift and rotate distances are masked
 * with & 0x1f to 0..31, the same distances Java itself uses for int shifts, so a mask never
 * changes a result. The operator order used throughout is: multiply, then add and subtract, then
 * shifts, then &, then ^, then |.
 */
public final class IntMixer {
  public final long salt;
  /**
   * Read at the start of each call and again inside many loops. Assigning it between calls changes
   * the results later calls give for the same arguments. Assigning it while a call runs can change
   * that call's result midway.
   */
  public int seed = 423760;

  public IntMixer() {
    salt = 491417728L;
  }

  /**
   * Scales each of up to 32 values by a factor taken from the mixing state. The numerator is the
   * low seven bits of the final check value plus one (1..128), and the denominator is |mix| + 1.
   * For example, 2.0 with check bits 5 and mix -3 becomes 2.0 * 6 / 4 = 3.0. A null array gives an
   * empty result.
   */
  public double[] mixDoubles(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int rot = 491418629;
    int mix = bitCount ^ 0x1d4a7405;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    double[] out = new double[n];
    for (int idx = 0; idx < n; idx++) {
      // Only the low 32 bits of the raw IEEE 754 pattern are kept, and only their low five bits
      // are used later, as a rotate distance. So 1.0 and 2.0, whose low bits are all zero, drive
      // the state identically and differ only in the final multiplication.
      int bits = (int) Double.doubleToLongBits(values[idx]);
      int x = mix - (state ^ state);
      int cur = seed;
      state = (state ^ ((x | cur) ^ x & 0xcb) + ((state | state) ^ state & 0x18d)) - (rot * x + (rot + rot));
      mix = x ^ ((state | cur) ^ state & 0x3cb) ^ Integer.rotateRight(rot, cur & 0x1f);
      // Each of the four rounds re-evaluates the test, because either branch changes mix or rot
      // and can flip the next comparison.
      for (int round = 0; round < 4; round++) {
        int current = seed;
        if (mix * current >= rot) {
          mix = Integer.lowestOneBit(current) ^ rot;
        } else {
          rot += (mix + mix) * 67;
        }
      }
      for (int round = 1; round > 0; round--) {
        rot ^= Integer.rotateRight(mix, bits & 0x1f);
        state -= Integer.rotateLeft(mix, state & 0x1f) + state * state;
      }
      // Converting mix to double before Math.abs keeps Integer.MIN_VALUE at 2147483648.0 instead
      // of a negative int, so the denominator is at least 1 and never zero. NaN and infinite
      // inputs carry through ordinary floating-point arithmetic.
      out[idx] = values[idx] * (((Integer.rotateLeft(rot, 13) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Derives one int per input (up to 32) from the evolving state, then sorts those derived ints,
   * not the inputs, by selection sort. The input enters only as the rotate distance in tmp[3]. Two
   * arrays whose elements agree in their low five bits, position by position, therefore give the
   * same result.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int rot = 491418618;
    int mix = reverse ^ 0x1d4a73fa;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      // The four tmp values are folded into state one after another, so their order matters: each
      // fold reads the state the previous one left.
      int[] tmp = new int[4];
      int v = values[idx];
      int shift = state & 0x1f;
      int x = mix - ((state >>> shift) + (rot >>> shift));
      int y = x ^ x * rot;
      int z = y - ((y | y) ^ y & 0x139);
      int zShift = z & 0x1f;
      mix = z ^ Integer.rotateLeft(state, zShift) + (state << zShift);
      tmp[0] = mix * rot;
      tmp[1] = Integer.rotateRight(state, shift);
      tmp[2] = (state + mix) * 523;
      tmp[3] = Integer.rotateLeft(mix, v & 0x1f);
      for (int k = 0; k < 4; k++) {
        state ^= (seed ^ state) - (tmp[k] + rot);
      }
      rot += rot - mix;
      // The packed word combines rot rotated by 16 with state and mix. Equal outputs are possible,
      // and after sorting no output keeps a link to the position it came from.
      out[idx] = Integer.rotateLeft(rot, 16) ^ state ^ mix;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // Each pass finds the extreme of out[i..n-1] and swaps it into slot i, so after pass i the
      // first i + 1 slots are final. When best stays i, the swap writes the same value back. The
      // strict comparison keeps the earliest of equal candidates.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int swap = out[i];
      out[i] = out[best];
      out[best] = swap;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read from last to first, into chunks. The split test uses only
   * seed, which does not change during the call, so either every character becomes its own chunk
   * or the whole reversed prefix is one chunk. For "abc" that gives {"c", "b", "a"} or {"cba"}.
   */
  public String[] splitChunks(String text) {
    Integer.bitCount(seed);
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Index n - 1 - i walks backward, so each chunk holds its characters in reverse of their
      // order in the text.
      char c = text.charAt(n - 1 - i);
      int scaled = seed * 647;
      chunk.append(c);
      if (((Integer.rotateLeft(491418132, 8) - (0 - scaled) ^ scaled) & 1) == 0) {
        parts.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    // Flushes a trailing chunk that did not end on a split. The length check stops empty or null
    // text from producing one empty string.
    if (chunk.length() > 0) {
      parts.add(chunk.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Folds a, b and seed into one int. a and b first meet through XOR, but a is also mixed in on
   * its own (z = y ^ a and the v update), so swapping the arguments can change the result.
   */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ seed;
    int y = 0x1d4a73fc ^ Integer.reverseBytes(x);
    int z = y ^ a;
    // x and seed do not change inside the loop, so the three rounds add 3 * seed * x to z, with
    // wraparound.
    for (int round = 0; round < 3; round++) {
      z += seed * x;
    }
    int w = y + ((y | z) ^ y & 0x105);
    int cur = seed;
    int u = z + (w ^ cur);
    int v = u ^ (cur ^ u);
    for (int left = 3; left > 0; left--) {
      int next = left - 1;
      // v is shifted right without sign by seed's low five bits and compared with 26. Only this
      // branch changes v, and only the other branch changes x.
      if (v >>> (seed & 0x1f) == 26) {
        v += x + a - Integer.rotateRight(w, x & 0x1f);
      } else {
        x = Integer.rotateLeft(x, next & 0x1f) + (v << (x & 0x1f));
      }
    }
    // Because + binds tighter than ^, the tail is (rotated value + w) ^ x.
    return Integer.rotateLeft(Integer.rotateLeft(x, w & 0x1f) + (v ^ w), 15) + w ^ x;
  }

  /**
   * Produces running totals: out[i] is the wrapping 64-bit sum of the first i + 1 packed words,
   * each built from the state after values[i] is consumed. Up to 32 values are read, and a null
   * array gives an empty result.
   */
  public long[] prefixLongs(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int rot = 491418391;
    int mix = reverseBytes ^ 0x1d4a7317;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    long[] out = new long[n];
    long acc = 0L;
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      // The input enters by multiplication with state, so a zero value adds nothing here. It is
      // mixed in again only through v * z in the else branch.
      int x = state * v;
      int cur = seed;
      int y = mix - ((mix | cur) ^ mix & 0x3ae);
      int z = x ^ rot * y + (x - cur);
      rot = y << (z & 0x1f);
      // (z ^ z) is 0, so the first branch runs exactly when y is negative.
      if ((z ^ z) > y) {
        y >>= cur & 0x1f;
        state = z + (rot - rot);
      } else {
        state = z ^ (y >>> (rot & 0x1f)) + v * z;
      }
      mix = y ^ rot * state + (y + rot);
      // This parses as ((long) high << 32) ^ (rot & 0xffffffffL). The mask stops rot's sign
      // extension from overwriting the high half: rot = -1 contributes 0x00000000ffffffff, not all
      // ones. acc overflows silently.
      acc += (long) (Integer.rotateLeft(rot, 4) ^ state ^ mix) << 32 ^ rot & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Copies each entry into a LinkedHashMap in the input's iteration order, renaming its key to
   * prefix + key + a hex suffix from the running state. Keys and values pass through
   * String.valueOf, so null becomes "null". If two renamed keys collide, the later value replaces
   * the earlier one but keeps the earlier position. Null input gives an empty map, and a null
   * prefix counts as "".
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int rot = 491418407;
    int mix = reverse ^ 0x1d4a7327;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      // The hash is taken from the converted key, so a null key hashes like the string "null".
      int hash = key.hashCode();
      int x = (Integer.lowestOneBit(seed) ^ mix) + (mix >>> (state & 0x1f));
      int y = Integer.lowestOneBit(x) ^ rot ^ Integer.rotateLeft(x, seed & 0x1f);
      mix = x + (x - state + ((y | y) ^ y & 0x3ac));
      rot = y - (y + y + (y - mix));
      for (int round = 0; round < 4; round++) {
        mix -= state + mix + (state ^ hash);
        state = Integer.rotateRight(rot, rot & 0x1f);
      }
      // Integer.toHexString reads the int as unsigned and drops leading zeros, so the suffix has 1
      // to 8 lowercase digits: 255 gives "ff" and -1 gives "ffffffff".
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(rot, 17) ^ state ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Derives up to 32 ints from the state walk, with each input mixed in through a rotate distance
   * (v & 0x1f), then returns them sorted by insertion sort.
   */
  public int[] sortInsertion(int[] values, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int rot = 491418545;
    int mix = bitCount ^ 0x1d4a73b1;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      // 961 is 1 modulo 4, so this equals (rot + mix) & 3. For example, rot + mix = 6 selects
      // branch 2.
      int branch = (rot + mix) * 961 & 3;
      if (branch != 0) {
        if (branch == 1) {
          rot ^= mix - mix;
        } else if (branch == 2) {
          state += Integer.rotateLeft(mix, seed & 0x1f) + (state + rot) * 725;
        } else if (branch != 3) {
          rot = Integer.rotateLeft(rot, rot & 0x1f);
        } else {
          state -= rot + rot;
        }
      } else {
        state -= mix * state ^ Integer.rotateRight(state, mix & 0x1f);
      }
      Integer.bitCount(seed);
      mix = rot - state + (rot + rot);
      rot += mix - state;
      state -= rot - state + Integer.rotateRight(rot, v & 0x1f);
      out[idx] = Integer.rotateLeft(rot, 31) - mix ^ state;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j;
      // The scan stops at the first element that does not belong after key, so equal values keep
      // their relative order. When key belongs at the front, j ends at -1 and out[j + 1] writes
      // slot 0.
      for (j = i - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Walks the first 64 characters backward and updates the state from each character code. A token
   * closes when the low three bits of the check value are all zero. It returns a mutable
   * ArrayList, which is empty for null or empty text.
   */
  public List<String> splitTokens(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int rot = 491418670;
    int mix = reverse ^ 0x1d4a742e;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder token = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      // rot absorbs the character code with a multiplier of 31, so split points depend on the text
      // as well as on seed.
      rot = (rot + c) * 31 - (mix ^ state);
      int cur = seed;
      mix = (mix ^ (state >> (c & 0x1f)) - (rot - mix)) - (state + cur + (rot - cur));
      int x = (rot + cur) * 747;
      state = x ^ x * rot + (cur + rot) * 519;
      token.append(c);
      // This parses as (rotateLeft(rot, 31) - mix) ^ state, then masks with 7, which tests three
      // bits at once.
      if (((Integer.rotateLeft(rot, 31) - mix ^ state) & 7) == 0) {
        parts.add(token.toString());
        token = new StringBuilder();
      }
    }
    if (token.length() > 0) {
      parts.add(token.toString());
    }
    return parts;
  }

  /**
   * Reads the first 64 characters forward and appends each one to the current chunk. The chunk
   * closes when bit 2 of the check value is clear. A character affects the state through its low
   * five bits, used as a rotate distance, and through multiplications by c.
   */
  public List<String> splitWords(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int rot = 491418662;
    int mix = reverse ^ 0x1d4a7426;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      state ^= rot + seed;
      int x = mix + state;
      // mix does not change inside this loop, and (mix + mix) * 525 is even, so it can only equal
      // round 2. Rounds 3 and 1 always take the first branch.
      for (int round = 3; round > 0; round--) {
        if ((mix + mix) * 525 != round) {
          x = (x ^ x) - (Integer.reverse(state) ^ mix);
        } else {
          x = x ^ Integer.reverse(round) ^ Integer.rotateRight(state, mix & 0x1f);
        }
      }
      int shift = c & 0x1f;
      mix ^= Integer.rotateLeft(mix, shift);
      rot = x - (mix << (seed & 0x1f));
      // Wraparound matters here, so the test is not the same as rot >= 0. For example, state =
      // Integer.MAX_VALUE and rot = 1 give a sum below state, so the else branch runs.
      if (rot + state >= state) {
        mix = mix - (Integer.highestOneBit(state) ^ mix ^ rot * c) ^ (state ^ rot) - (rot >>> shift);
      } else {
        rot = Integer.bitCount(rot) ^ state ^ mix * c;
      }
      chunk.append(c);
      // Masking with 4 tests bit 2 alone, so a chunk closes whenever that single bit is clear.
      if (((Integer.rotateLeft(rot, 15) + mix ^ state) & 4) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) {
      out.add(chunk.toString());
    }
    return out;
  }

  /**
   * Maps each of up to 32 ints to one output int, carrying state and rot from element to element.
   * Each input affects only the arithmetic shift applied to rot, through its low five bits.
   */
  public int[] transformInts(int[] input) {
    int state = seed;
    int rot = Integer.reverse(state) ^ 0x1d4a72d7;
    int n = (input == null ? 0 : Math.min(input.length, 32));
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      // x is state minus rot shifted right, with sign, by the input's low five bits. Inputs 0 and
      // 32 both subtract rot unshifted.
      int x = state - (state - state) - (rot >> (input[idx] & 0x1f));
      Integer.reverseBytes(x);
      // The body reads only x and seed, neither of which changes, so every round assigns rot the
      // same value.
      for (int round = 0; round < 3; round++) {
        rot = (x >>> (x & 0x1f)) - (x >> (seed & 0x1f));
      }
      state = x ^ (Integer.lowestOneBit(seed) ^ 0x1d4a72d7);
      out[idx] = Integer.rotateLeft(491418327, 5) - rot ^ state;
    }
    return out;
  }

  /**
   * Derives offsets x and u from a, b and seed. It takes the gcd of |a| + (x & 0xff) + 1 and |b| +
   * (u & 0xff) + 1, then XORs that gcd with a mixing int. Both operands are at least 1, so the
   * loop ends and the gcd is at least 1.
   */
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    Integer.reverseBytes(x);
    int y = seed * x + ((0x1d4a7449 | a) ^ 9);
    int z = 491418697 + (491418697 + y) * 287;
    int w = y - Integer.rotateLeft(x, x & 0x1f);
    int u = z + (w >> (z & 0x1f));
    for (int round = 3; round > 0; round--) {
      int cur = seed;
      w ^= x * cur;
      x ^= Integer.rotateLeft(u, cur & 0x1f);
    }
    int shift = x & 0x1f;
    int v = w - (Integer.rotateRight(w, shift) + (w >>> shift));
    // Widening to long before Math.abs keeps a = Integer.MIN_VALUE at 2147483648 instead of the
    // negative int result, and the + 1 rules out a zero operand. For example, a = -10 with x &
    // 0xff = 5 gives 16.
    long first = Math.abs((long) a) + (x & 0xff) + 1L;
    long second = Math.abs((long) b) + (u & 0xff) + 1L;
    // Euclid's algorithm
    while (second != 0L) {
      // Each step replaces (first, second) with (second, first % second): (12, 18) → (18, 12) →
      // (12, 6) → (6, 0), leaving first = 6.
      long rest = first % second;
      first = second;
      second = rest;
    }
    // The int on the right is sign-extended to long before the XOR, so a negative mixing value
    // flips all 32 upper bits of the gcd.
    return first ^ (x ^ Integer.rotateLeft(u, 26) - v);
  }

  /**
   * Uses the same scaling form as mixDoubles, value * (check bits + 1) / (|rot| + 1), with a
   * different state walk. Up to 32 values are read.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int rot = Integer.reverse(state) ^ 0x1d4a7214;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    double[] out = new double[n];
    for (int idx = 0; idx < n; idx++) {
      // Unlike in mixDoubles, these low 32 bits reach x directly as well as serving as a rotate
      // distance, so more of the value's low bits steer the state.
      int bits = (int) Double.doubleToLongBits(values[idx]);
      // An arithmetic shift keeps the sign, so this branch runs exactly when state is
      // non-negative, whatever the shift distance.
      if (state >> (rot & 0x1f) >= 0) {
        rot ^= (seed | 0x1d4a7214) ^ 0x10 ^ Integer.rotateRight(491418132, bits & 0x1f);
      } else {
        state += Integer.rotateLeft(491418132, 20) + (491418132 >> (seed & 0x1f));
      }
      rot += Integer.rotateRight(491418132, rot & 0x1f);
      // ^ binds looser than + and -, so x = state ^ (bits + rot - 468).
      int x = state ^ bits + rot - 468;
      state = (x ^ x) + (0x1d4a7214 ^ x);
      // Converting rot to double before Math.abs avoids the Integer.MIN_VALUE overflow, so the
      // denominator is at least 1.
      out[idx] = values[idx] * (((Integer.rotateLeft(491418132, 23) ^ state ^ rot) & 0x7f) + 1.0)
          / (Math.abs((double) rot) + 1.0);
    }
    return out;
  }

  /**
   * Hashes up to 16 rows and 16 columns of a possibly jagged matrix into one packed long, visiting
   * cells row by row. Null or empty rows leave the state untouched, so {null, r} and {r} hash the
   * same. A null matrix returns the packed starting state.
   */
  public long hashMatrix(int[][] matrix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int rot = 491418267;
    int mix = bitCount ^ 0x1d4a729b;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int y = 0; y < rows; y++) {
      int[] row = matrix[y];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int x = 0; x < cols; x++) {
          int v = matrix[y][x];
          // The first branch mixes the cell value into rot and updates mix. The else branch folds
          // the value into state instead.
          if (Integer.rotateRight(rot, state & 0x1f) != 16) {
            rot += (seed + state) * 625 - Integer.rotateLeft(mix, v & 0x1f);
            mix -= state ^ rot ^ ((rot | state) ^ rot & 0x78);
          } else {
            state ^= (rot + v) * 995 - (mix - v);
          }
          rot += rot + v - (mix >> (seed & 0x1f));
          int shift = rot & 0x1f;
          int t = Integer.rotateRight(mix - (Integer.rotateLeft(mix, shift) + seed * state), state & 0x1f)
              + Integer.rotateLeft(rot, shift);
          // The low two bits of rot * state pick the update. 0 adds the cell to state, 1 replaces
          // t with rot + v, 2 adds rot ^ t to t, and 3 XORs t with a term scaled from t + rot.
          int branch = rot * state & 3;
          if (branch != 0) {
            if (branch != 1) {
              if (branch != 2) {
                if (branch != 3) {
                  rot ^= rot * t - (Integer.highestOneBit(t) ^ t);
                } else {
                  t ^= state - state + (t + rot) * 415;
                }
              } else {
                t += rot ^ t;
              }
            } else {
              t = rot + v;
            }
          } else {
            state += v;
          }
          mix = t - (t * t ^ ((t | t) ^ t & 0xab));
        }
      }
    }
    // Packs (rotated rot + mix) ^ state into the high word and rot, masked against sign extension,
    // into the low word.
    return (long) (Integer.rotateLeft(rot, 18) + mix ^ state) << 32 ^ rot & 0xffffffffL;
  }

  /**
   * Returns the index of the last position whose check value equals target, or -1 if none does.
   * The scan never stops early, so a later match replaces an earlier one. Null or empty input
   * gives -1, and only the first 32 elements are examined.
   */
  public int indexOfMatch(int[] xs, int target) {
    int x = seed ^ target;
    Integer.reverse(x);
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int rot = 491418182;
    int found = -1;
    for (int idx = 0; idx < n; idx++) {
      int v = xs[idx];
      int y = seed ^ x;
      int shift = v & 0x1f;
      int z = y ^ x << shift;
      int w = rot - (rot >> shift);
      // Precedence makes this x += (w - w) ^ ((w + x) * 391).
      x += w - w ^ (w + x) * 391;
      Integer.reverse(v);
      for (int round = 0; round < 3; round++) {
        w ^= (w >> (z & 0x1f)) - w * w;
      }
      rot = w - (w - v) - ((seed | x) ^ x & 0x1a);
      // The check value depends on target through x = seed ^ target, so this is not a plain
      // comparison of values[idx] with target.
      if ((Integer.rotateLeft(rot, 28) ^ x ^ z) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Builds running 64-bit sums like prefixLongs: out[i] is the wrapping total of the packed words
   * from steps 0..i. Up to 32 elements are read.
   */
  public long[] accumulateLongs(int[] xs) {
    int state = seed;
    int rot = 0x1d4a73c1 ^ Integer.bitCount(state);
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int idx = 0; idx < n; idx++) {
      int v = xs[idx];
      int cur = seed;
      state += state ^ cur;
      Integer.rotateLeft(rot, cur & 0x1f);
      for (int round = 0; round < 2; round++) {
        // Each round sets rot to rot * (seed + 1), so the two rounds multiply it by (seed + 1)
        // squared, with wraparound. With seed = 1, rot would be quadrupled.
        rot += seed * rot;
      }
      int hi = state - rot;
      // The high word is rotated hi ^ state ^ rot and the low word is hi masked to 32 bits. The
      // mask keeps a negative hi from filling the upper half with ones.
      acc += (long) (Integer.rotateLeft(hi, 21) ^ state ^ rot) << 32 ^ hi & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Reads the first 64 characters backward, like splitChunks. Here the split points come from a
   * state updated per character, and a chunk closes when bit 1 of the check value is clear. It
   * returns an array, which is empty for null or empty text.
   */
  public String[] splitChunksAlt(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int rot = 491418469;
    int mix = reverseBytes ^ 0x1d4a7365;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int x = rot ^ (state >>> (seed & 0x1f) ^ (Integer.reverse(state) ^ state));
      int y = state + (seed ^ x);
      for (int round = 0; round < 2; round++) {
        mix -= Integer.rotateRight(y, c & 0x1f) - (y - mix);
        x ^= (seed | y) ^ y & 0x3b6;
      }
      state = (y ^ ((x | mix) ^ x & 0xf)) - (((mix | mix) ^ mix & 0x155) - (mix ^ x));
      rot = x ^ (state + mix) * 987 - (Integer.reverseBytes(x) ^ state);
      // next takes the values 2, 1 and 0, so the last round multiplies rot by zero in its test.
      for (int left = 3; left > 0; left--) {
        int next = left - 1;
        // In the last round rot * next is 0, so that round takes the first branch only when mix is
        // negative.
        if (rot * next > mix) {
          rot ^= Integer.rotateRight(state, rot & 0x1f) - (mix >> (seed & 0x1f));
        } else {
          // rot - (rot - next) equals next, so this branch sets rot to the round's next value.
          rot -= rot - next;
        }
      }
      chunk.append(c);
      if (((Integer.rotateLeft(rot, 19) - mix ^ state) & 2) == 0) {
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
   * Uses the same gcd scheme as gcdMix, with operands |a| + (t & 0xff) + 1 and |b| + (u & 0xff) +
   * 1. The gcd, always at least 1, is XORed with a sign-extended mixing int.
   */
  public long gcdLong(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x1d4a73d7;
    for (int left = 2; left > 0; left--) {
      int next = left - 1;
      int step = 491418583 * x;
      y -= step;
      x -= (Integer.bitCount(next) ^ 0x1d4a73d7) - step;
    }
    int z = 491418583 - y * 491418583;
    int w = (seed | z) ^ z & 0x1bb;
    int u = z + (x + z) * 813;
    int v = x ^ (Integer.lowestOneBit(a) ^ x ^ (x + x) * 619);
    int t = v ^ v + w + (Integer.highestOneBit(v) ^ w);
    // The long widening and the + 1 give a positive operand even for Integer.MIN_VALUE:
    // |-2147483648| + 0 + 1 = 2147483649.
    long first = Math.abs((long) a) + (t & 0xff) + 1L;
    long second = Math.abs((long) b) + (u & 0xff) + 1L;
    // Euclid's algorithm
    while (second != 0L) {
      // This is Euclid's loop again: it ends when the remainder reaches zero, leaving the gcd in
      // first.
      long rest = first % second;
      first = second;
      second = rest;
    }
    return first ^ (t ^ Integer.rotateLeft(u, 1) - w);
  }

  /**
   * Derives up to 32 ints from the state walk and selection-sorts them. Each input acts only as
   * the rotate distance v & 0x1f applied to state when forming y.
   */
  public int[] sortSelection(int[] values, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int rot = 491417976;
    int mix = bitCount ^ 0x1d4a7178;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      int x = mix + ((mix | rot) ^ mix & 0x159);
      rot -= ((state | x) ^ state & 0x10e) - (x >>> (seed & 0x1f));
      int y = state + (Integer.rotateLeft(state, v & 0x1f) + (Integer.lowestOneBit(state) ^ state));
      mix = x ^ (Integer.reverse(seed) ^ x);
      int z = y + (Integer.bitCount(rot) ^ y);
      for (int round = 0; round < 2; round++) {
        z -= ((mix | mix) ^ mix & 0x380) + (mix >>> (z & 0x1f));
        rot = Integer.rotateLeft(rot, rot & 0x1f) + (mix - z);
      }
      // A shift binds tighter than ^, so this is z ^ (mix >> (seed & 0x1f)).
      state = z ^ mix >> (seed & 0x1f);
      out[idx] = Integer.rotateLeft(rot, 26) + mix ^ state;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // This is the same selection sort as in sortInts: each pass moves the smallest remaining
      // value (the largest when descending) into slot i.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int swap = out[i];
      out[i] = out[best];
      out[best] = swap;
    }
    return out;
  }

  /**
   * Renames keys like prefixKeys, but the suffix state never reads the key or the value. The
   * suffix sequence therefore depends only on seed and each entry's position. A key ending in hex
   * digits can meet another renamed key, and the later value then wins.
   */
  public Map<String, String> prefixKeysHex(Map<String, String> input, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int rot = 491418218;
    int mix = bitCount ^ 0x1d4a726a;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      mix += (seed + rot) * 535;
      // mix does not change between the test and its own update, but each update can flip the next
      // round's test, so all four rounds are evaluated in turn.
      for (int round = 0; round < 4; round++) {
        if (state * mix >= rot) {
          mix ^= (mix | state) ^ mix & 0x211;
        } else {
          mix -= seed * state;
        }
      }
      rot = rot + (mix - state) ^ (seed + mix) * 445;
      // The suffix is the unsigned hex text of (rotateLeft(rot, 24) + mix) ^ state, with no
      // leading zeros.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(rot, 24) + mix ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Returns the last index whose check value equals target, or -1. Both x and the state are seeded
   * from target, and only the first 32 values are examined.
   */
  public int lastMatchIndex(int[] values, int target) {
    int x = seed ^ target;
    int reverse = Integer.reverse(x);
    int rot = 491418563;
    int mix = reverse ^ 0x1d4a73c3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int last = -1;
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      int y = rot - (seed + rot) * 39;
      for (int round = 4; round > 0; round--) {
        // The input's low five bits are the shift distance applied to mix in each of the four
        // rounds.
        y -= mix << (v & 0x1f);
        // This parses as (seed * y) ^ (x << (x & 0x1f)).
        mix += seed * y ^ x << (x & 0x1f);
      }
      mix ^= x ^ x;
      rot = (y + seed) * 311 ^ mix * mix;
      if ((Integer.rotateLeft(rot, 7) - mix ^ x) == target) {
        last = idx;
      }
    }
    return last;
  }

  /**
   * Spreads the first 64 characters, read backward, over 15 buckets. Each character picks a bucket
   * from the check value and adds (mix & 3) + 1, that is 1 to 4, so the buckets sum to between n
   * and 4n. It always returns a new 15-slot array, all zeros for null or empty text.
   */
  public int[] countHistogram(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int rot = 491418340;
    int mix = bitCount ^ 0x1d4a72e4;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[15];
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int x = state ^ mix * mix + state * rot;
      int y = mix + ((x | rot) ^ x & 0x238 ^ ((mix | mix) ^ mix & 0xcf));
      int z = x - (Integer.reverse(y) ^ rot);
      // The low two bits of y + z choose the update. 0 rewrites rot from the character, 1
      // subtracts seed from y, and 2 and 3 remix y before subtracting a delta built from rot and
      // z.
      int branch = y + z & 3;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          y = (y | z) ^ z & 0x2c7;
          delta = Integer.bitCount(rot) ^ z;
        } else {
          delta = seed;
        }
        y -= delta;
      } else {
        rot = (c + y) * 143 + (rot + y) * 529;
      }
      state = z + (rot + rot - (Integer.lowestOneBit(z) ^ y));
      mix = y + (seed ^ y);
      // Masking with 0x7fffffff clears the sign before % 15, so the index stays within 0..14. For
      // example, -1 becomes 2147483647, which is 7 modulo 15.
      buckets[((Integer.rotateLeft(rot, 12) - mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Uses the gcd scheme with operands |a| + (u & 0xff) + 1 and |b| + (v & 0xff) + 1. The result is
   * XORed with a mix of u, rotated v and t, sign-extended to long.
   */
  public long gcdPair(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.bitCount(x) ^ 0x1d4a7338;
    int cur = seed;
    int z = (y & 0xb5 ^ (y | 0x1d4a7338)) - cur;
    int w = x - (491418424 + x);
    int u = w ^ (w ^ 0x1d4a7338);
    int v = 491418424 - (u + 491418424) * 661;
    int t;
    // v is shifted left before the signed comparison with a, so bits pushed into the sign position
    // decide the branch as much as v's size does.
    if (v << (z & 0x1f) < a) {
      v -= (u + cur) * 339 + (v - cur);
      t = z - v * u;
    } else {
      t = z + (Integer.rotateRight(u, cur & 0x1f) ^ v - a);
    }
    for (int round = 0; round < 3; round++) {
      t = t - (u - v) ^ Integer.rotateRight(u, u & 0x1f);
    }
    // The widening and the + 1 keep both operands positive, so the Euclid loop below ends.
    long first = Math.abs((long) a) + (u & 0xff) + 1L;
    long second = Math.abs((long) b) + (v & 0xff) + 1L;
    // Euclid's algorithm
    while (second != 0L) {
      long rest = first % second;
      first = second;
      second = rest;
    }
    return first ^ (u ^ Integer.rotateLeft(v, 11) ^ t);
  }

  /**
   * Builds running 64-bit sums of packed words, one per element, for up to 32 elements. A null
   * array gives an empty result.
   */
  public long[] accumulateLongsAlt(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int rot = 491418031;
    int mix = reverse ^ 0x1d4a71af;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      // rot += mix + rot gives rot = 2 * rot + mix.
      rot += mix + rot;
      for (int round = 0; round < 3; round++) {
        if ((state + rot) * 277 != mix) {
          rot ^= (rot + mix) * 871;
        } else {
          mix -= mix - mix - Integer.rotateRight(mix, seed & 0x1f);
        }
      }
      Integer.rotateLeft(Integer.rotateRight(state, rot & 0x1f), v & 0x1f);
      mix = rot ^ rot;
      // The high word is (rotateLeft(rot, 4) + mix) ^ state and the low word is rot masked to 32
      // bits. The sum acc wraps silently on overflow.
      acc += (long) (Integer.rotateLeft(rot, 4) + mix ^ state) << 32 ^ rot & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Generates min(64, max(0, n)) packed longs, so negative n gives an empty list and n above 64
   * gives 64 entries. n also seeds x through seed ^ n, so the list for n = 4 is not built by
   * extending the one for n = 3: each n starts from its own state.
   */
  public List<Long> sequenceLongs(int n) {
    int x = seed ^ n;
    int bitCount = Integer.bitCount(x);
    int rot = 491418089;
    int mix = bitCount ^ 0x1d4a71e9;
    List<Long> out = new ArrayList<>();
    int m = Math.min(64, Math.max(0, n));
    for (int i = 0; i < m; i++) {
      // j counts down from m - 1 to 0 and feeds the rotate distance and the branch choice below.
      int j = m - 1 - i;
      for (int round = 0; round < 4; round++) {
        x ^= (mix + rot) * 689;
        rot = x * x - (rot - rot);
      }
      mix ^= Integer.rotateRight(x, x & 0x1f);
      rot -= rot * mix;
      int y = x - Integer.rotateRight(rot, j & 0x1f);
      x = y & 0x3c ^ (y | j);
      // The low two bits of x + j pick the update: 0 changes mix from rot, 1 XORs in x shifted by
      // seed, 2 XORs j ^ x into rot, and 3 XORs seed + mix into rot.
      int branch = x + j & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              mix ^= seed + mix;
            } else {
              rot ^= seed + mix;
            }
          } else {
            rot ^= j ^ x;
          }
        } else {
          mix ^= x << (seed & 0x1f);
        }
      } else {
        mix -= mix + rot ^ mix >> (seed & 0x1f);
      }
      // The entry packs (rotateLeft(rot, 12) + mix) ^ x into the high word and masked rot into the
      // low word, then is boxed into a Long.
      out.add((long) (Integer.rotateLeft(rot, 12) + mix ^ x) << 32 ^ rot & 0xffffffffL);
    }
    return out;
  }

  /**
   * Maps each of up to 32 ints to one output int while carrying state, rot and mix from element to
   * element. The input enters through the branch choice and as a shift distance for rot.
   */
  public int[] transformIntsAlt(int[] input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int rot = 491418685;
    int mix = reverse ^ 0x1d4a743d;
    int n = (input == null ? 0 : Math.min(input.length, 32));
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int v = input[idx];
      // This parses as ((rot | v) ^ (rot & 0x21c)) & 3. Value 0 uses a shifted mix, 1 subtracts
      // mix ^ state, and 2 and 3 share the seed * mix form.
      int branch = ((rot | v) ^ rot & 0x21c) & 3;
      int y;
      if (branch != 0) {
        if (branch != 1) {
          y = mix ^ ((mix | rot) ^ mix & 0x20e ^ seed * mix);
        } else {
          y = mix - (mix ^ state);
        }
      } else {
        y = mix << (mix & 0x1f) ^ (Integer.bitCount(mix) ^ mix);
      }
      int z = state - ((Integer.bitCount(rot) ^ rot) - (seed ^ rot));
      state = z - (rot - z - (z << (y & 0x1f)));
      mix = y - (state ^ state);
      int shift = v & 0x1f;
      // The input's low five bits shift mix right with sign and state left, so inputs 0 and 32
      // update rot identically.
      rot = rot - (mix >> shift) + (state << shift ^ ((mix | state) ^ mix & 0xa));
      out[idx] = Integer.rotateLeft(rot, 16) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Returns the last index whose check value equals t, or -1. x starts from seed ^ t, so the
   * comparison also depends on t through the state.
   */
  public int lastMatchIndexAlt(int[] values, int t) {
    int x = seed ^ t;
    int bitCount = Integer.bitCount(x);
    int rot = 491418397;
    int mix = bitCount ^ 0x1d4a731d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int last = -1;
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      // x does not change in this loop, so both rounds subtract the same rotated x term from rot,
      // each time combined with the current rot.
      for (int round = 0; round < 2; round++) {
        rot -= Integer.rotateRight(x, seed & 0x1f) - (rot - x);
      }
      int cur = seed;
      int y = rot ^ rot * cur;
      x += ((y | cur) ^ y & 0x24b) - cur * x;
      int z = mix ^ ((mix | y) ^ mix & 0x365) + ((y | y) ^ y & 0x10f);
      rot = y + ((v + x) * 557 ^ Integer.rotateLeft(x, v & 0x1f));
      mix = z - ((x + z) * 729 - z * rot);
      // The check value is (rotateLeft(rot, 9) + mix) ^ x, and a later match overwrites last.
      if ((Integer.rotateLeft(rot, 9) + mix ^ x) == t) {
        last = idx;
      }
    }
    return last;
  }

  /**
   * Folds the first 64 characters, read forward, together with p and seed into one int. Each
   * character only selects the update: bits of rot shifted right by its low five bits pick 0 (adds
   * a seed and x term), 1 (sets rot from x - seed), or 2 and 3 (lower mix).
   */
  public int foldString(String text, int p) {
    int x = p ^ seed;
    int reverse = Integer.reverse(x);
    int rot = 491418198;
    int mix = reverse ^ 0x1d4a7256;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      int branch = rot >> (text.charAt(i) & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          mix -= (seed + rot) * 157;
        } else {
          rot = x - seed;
        }
      } else {
        rot += seed + x ^ rot >>> (mix & 0x1f);
      }
      rot ^= rot;
      mix ^= Integer.lowestOneBit(mix) ^ x;
      x ^= (Integer.reverse(x) ^ rot) - (rot + x) * 225;
    }
    // The return value parses as (rotateLeft(rot, 10) - mix) ^ x.
    return Integer.rotateLeft(rot, 10) - mix ^ x;
  }

  /**
   * Combines a, b and seed into one int by choosing one of four updates. 429 is 1 modulo 4, so the
   * choice equals (w + x) & 3: 0 XORs a scaled z into x, 1 XORs z - x into w, 2 rewrites x using
   * a's lowest set bit, and 3 subtracts a byte-swapped term from w.
   */
  public int mixInts(int a, int b) {
    int x = b ^ a ^ seed;
    int y = Integer.reverse(x) ^ 0x1d4a7168;
    Integer.rotateLeft(y, y & 0x1f);
    int z = x - x ^ 0x1d4a7168;
    int w = z * a ^ Integer.rotateLeft(z, z & 0x1f);
    int branch = (w + x) * 429 & 3;
    if (branch != 0) {
      if (branch == 1) {
        w ^= z - x;
      } else if (branch != 2) {
        w -= (Integer.reverseBytes(x) ^ z) - z * w;
      } else {
        x ^= Integer.lowestOneBit(a) ^ x;
      }
    } else {
      x ^= (z + z) * 129;
    }
    // The result parses as (rotateLeft(z, 15) + w) ^ x.
    return Integer.rotateLeft(z, 15) + w ^ x;
  }

  /**
   * Derives up to 32 ints from the state walk and returns them sorted by the same selection sort
   * used in sortInts.
   */
  public int[] sortMixed(int[] values, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int rot = 491417792;
    int mix = bitCount ^ 0x1d4a70c0;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      int x = rot - (Integer.bitCount(rot) ^ state);
      // Each of the three rounds updates state first, and the mix update then reads that new
      // state.
      for (int round = 3; round > 0; round--) {
        state ^= seed + mix - ((state | state) ^ state & 0x285);
        mix += x * state - (x >>> (state & 0x1f));
      }
      state ^= Integer.rotateRight(x, state & 0x1f) - (mix - state);
      rot = x + (Integer.rotateRight(state, mix & 0x1f) ^ x + x);
      mix = Integer.lowestOneBit(seed) ^ state ^ (rot ^ state);
      out[idx] = Integer.rotateLeft(rot, 9) - mix ^ state;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // As in the other selection sorts, strict comparisons leave equal values where they were
      // found, and a swap with best == i writes the value back in place.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int swap = out[i];
      out[i] = out[best];
      out[best] = swap;
    }
    return out;
  }

  /**
   * Returns the last index whose check value equals target, or -1. Despite the scan, a later match
   * replaces an earlier one, and only the first 32 values are examined.
   */
  public int findMatchIndex(int[] values, int target) {
    int x = seed ^ target;
    int reverse = Integer.reverse(x);
    int rot = 491417812;
    int mix = reverse ^ 0x1d4a70d4;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      int y = x ^ ((seed | x) ^ x & 0x2c8);
      int z = mix & 0x135 ^ (mix | mix);
      // The comparison is signed, so a z whose reverse XOR z has its top bit set fails it whatever
      // the size of rot.
      if ((Integer.reverse(z) ^ z) > rot) {
        int cur = seed;
        rot = (Integer.highestOneBit(cur) ^ y) + (y ^ cur);
      } else {
        y -= Integer.rotateLeft(z, rot & 0x1f);
      }
      x = y ^ rot >> (z & 0x1f);
      // Rotating by seed's low five bits leaves rot unchanged when those bits are zero, so for
      // such seeds this tests rot == z.
      if (Integer.rotateLeft(rot, seed & 0x1f) == z) {
        mix = z - (rot >>> (seed & 0x1f));
        rot = x - rot + ((rot | x) ^ x & 0x46);
      } else {
        mix = z - z;
      }
      if ((Integer.rotateLeft(rot, 7) + mix ^ x) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Produces one byte per input byte, up to 32, from a state seeded with key ^ seed. The cast
   * keeps the low eight bits of the final int, so 0x1234 becomes 0x34.
   */
  public byte[] mixBytes(byte[] data, int key) {
    int x = key ^ seed;
    int reverse = Integer.reverse(x);
    int rot = 491418567;
    int mix = reverse ^ 0x1d4a73c7;
    int n = (data == null ? 0 : Math.min(data.length, 32));
    byte[] out = new byte[n];
    for (int idx = 0; idx < n; idx++) {
      byte value = data[idx];
      int y = rot ^ ((mix | x) ^ mix & 0x114 ^ mix * rot);
      rot = y - (x + y ^ mix + x);
      int z = x + (mix >> (rot & 0x1f));
      // z is rebuilt from mix and mix from z in each of the four rounds, so the order of the two
      // lines within a round matters.
      for (int round = 0; round < 4; round++) {
        z ^= Integer.reverse(mix) ^ mix;
        mix ^= Integer.rotateLeft(z, seed & 0x1f) - (rot << (mix & 0x1f));
      }
      Integer.reverseBytes(mix);
      Integer.bitCount(seed);
      for (int round = 0; round < 2; round++) {
        mix ^= (seed | mix) ^ mix & 0xa2;
      }
      int cur = seed;
      mix += z * z + ((rot | cur) ^ rot & 0x66);
      x = z + (Integer.lowestOneBit(mix) ^ rot ^ cur * z);
      // The byte is taken from (rotateLeft(rot, 11) + mix) ^ x.
      out[idx] = (byte) (Integer.rotateLeft(rot, 11) + mix ^ x);
    }
    return out;
  }

  /**
   * Derives up to 32 ints, each input entering mix through an OR/XOR term and (v + state) * 289,
   * then returns them selection-sorted.
   */
  public int[] sortShifted(int[] values, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int rot = 491418547;
    int mix = reverse ^ 0x1d4a73b3;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      mix += ((state | v) ^ state & 0x248) + (v + state) * 289;
      state += state * mix;
      int x = rot - Integer.rotateLeft(rot, state & 0x1f);
      int doubled = mix + mix;
      rot = x + doubled * 317;
      int cur = seed;
      // rot + seed can wrap before the comparison, so a large positive rot can still take the
      // first branch.
      if (rot + cur <= mix) {
        state += ((cur | mix) ^ mix & 0x106) - doubled * 895;
        rot += mix * state;
      } else {
        mix = ((rot | cur) ^ rot & 0x293) + ((rot | cur) ^ rot & 0x310);
      }
      out[idx] = Integer.rotateLeft(rot, 15) ^ state ^ mix;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // This is the same selection sort as above, with the direction chosen per comparison by
      // descending.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int swap = out[i];
      out[i] = out[best];
      out[best] = swap;
    }
    return out;
  }

  /**
   * Counts derived tags for up to 32 items in the order each tag first appears. A tag is the
   * trimmed item text (empty for null) plus a hex value from "0" to "1f" taken from the running
   * state. The state carries across items, so the same item at two positions can yield different
   * tags and be counted separately.
   */
  public Map<String, Integer> countTagged(String[] items) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int rot = 491417884;
    int mix = reverse ^ 0x1d4a711c;
    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      String item = items[idx];
      int hash;
      if (item == null) {
        hash = 0;
      } else {
        // The hash comes from the untrimmed item, so " a" and "a" trim to the same text but steer
        // the state differently.
        hash = item.hashCode();
      }
      int x = rot + (rot + hash + (rot + mix));
      int y = x - ((x + mix) * 169 - (mix - hash));
      int combined = state | hash;
      int z = y ^ (state & 0x87 ^ combined ^ (state + y) * 729);
      rot = z ^ z + hash + Integer.rotateLeft(z, hash & 0x1f);
      for (int round = 0; round < 3; round++) {
        mix = Integer.rotateRight(mix, state & 0x1f);
        rot ^= state - rot;
      }
      mix ^= state & 0x2a7 ^ combined ^ mix + state;
      String raw = items[idx];
      // Masking with 0x1f limits the suffix to 0..31. A text ending in a hex digit can therefore
      // produce another item's tag: "a" + "10" and "a1" + "0" both give "a10".
      String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(rot, 7) ^ state ^ mix) & 0x1f);
      // Reading then putting counts occurrences, and the first put fixes the tag's position in the
      // LinkedHashMap.
      Integer count = counts.get(tag);
      int next = 1;
      if (count != null) {
        next = 1 + count.intValue();
      }
      counts.put(tag, next);
    }
    return counts;
  }

  /**
   * Reads the first 64 characters forward into chunks, closing one when the low two bits of the
   * check value are zero. It returns an array, which is empty for null or empty text.
   */
  public String[] splitForward(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int rot = 491417859;
    int mix = reverse ^ 0x1d4a7103;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int x = rot ^ mix * state;
      state -= mix - x - (x ^ x);
      int y = x ^ state * x;
      for (int left = 3; left > 0; left--) {
        int next = left - 1;
        // Int subtraction is exact modulo 2^32, so state - y == state holds exactly when y is 0.
        if (state - y == state) {
          state = Integer.highestOneBit(seed) ^ mix;
        } else {
          state += (y ^ next) - (Integer.reverse(next) ^ mix);
        }
      }
      mix = (y ^ state) - (state + state) * 377;
      rot = y - (seed ^ state);
      for (int round = 0; round < 4; round++) {
        mix ^= rot ^ rot ^ state + rot;
      }
      chunk.append(c);
      // A chunk closes when ((rotateLeft(rot, 31) - mix) ^ state) has both low bits clear.
      if (((Integer.rotateLeft(rot, 31) - mix ^ state) & 3) == 0) {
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
   * Mixes one int with seed. The low two bits of y - seed choose how z is built: 0 uses y and the
   * doubled x, 1 uses only seed, and 2 and 3 use v.
   */
  public int mixValue(int v) {
    int x = seed ^ v;
    int reverse = Integer.reverse(x);
    int doubled = x + x;
    int y = (Integer.reverse(seed) ^ 0x1d4a720f) - reverse;
    int cur = seed;
    int branch = y - cur & 3;
    int z;
    if (branch != 0) {
      if (branch != 1) {
        z = 491418127 - (Integer.rotateRight(491418127, v & 0x1f) - (491418127 + v) * 687);
      } else {
        z = Integer.rotateRight(491418127, cur & 0x1f) - (491418127 >> (seed & 0x1f));
      }
    } else {
      z = 491418127 + ((491418127 + y) * 863 - Integer.rotateLeft(doubled, 15));
    }
    // This parses as (v * z) ^ (doubled - doubled) ^ (rotateLeft(z + y * z, 27) - y).
    return v * z ^ doubled - doubled ^ Integer.rotateLeft(z + y * z, 27) - y;
  }

  /**
   * Emits one character for each of the first 64 input positions, reading the text backward. It
   * returns an empty string for null or empty text.
   */
  public String scrambleText(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int rot = 491418495;
    int mix = bitCount ^ 0x1d4a737f;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int x = rot ^ mix >> (state & 0x1f);
      mix ^= (mix | state) ^ mix & 0x27d;
      for (int round = 0; round < 2; round++) {
        if (state * mix > state) {
          x -= mix + c;
        } else {
          state += (Integer.highestOneBit(seed) ^ x) + (state + x) * 407;
        }
      }
      // The three parts are folded into x in order, each together with mix, so x grows from the
      // shifted and differenced copies of itself.
      int[] parts = new int[3];
      parts[0] = x - x;
      parts[1] = x - state;
      int shift = mix & 0x1f;
      parts[2] = x << shift;
      for (int k = 0; k < 3; k++) {
        x ^= parts[k] ^ mix;
      }
      state = state ^ ((x | mix) ^ x & 0x204) ^ (Integer.lowestOneBit(x) ^ x) + (mix >>> shift);
      rot = x ^ (c ^ state);
      // Masking with 0x3f and adding 32 keeps every output character between space (32) and '_'
      // (95). For example, a masked value of 33 gives 'A'.
      out.append((char) (((Integer.rotateLeft(rot, 3) - mix ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Uses the gcd scheme with operands |a| + (y & 0xff) + 1 and |b| + (u & 0xff) + 1. The result is
   * XORed with y ^ (rotateLeft(u, 2) - t), sign-extended to long.
   */
  public long gcdBlend(int a, int b) {
    int x = a ^ b ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int rot = 491418615;
    int mix = reverseBytes ^ 0x1d4a73f7;
    int y = x - ((mix ^ mix) + ((0x1d4a73f7 | mix) ^ 0xa6)) + mix - (Integer.reverseBytes(seed) ^ 0x1d4a73f7);
    for (int round = 2; round > 0; round--) {
      // (mix + y) * 787 can wrap, so the < 30 test includes every negative product, not only small
      // sums.
      if ((mix + y) * 787 < 30) {
        mix = (rot << (rot & 0x1f)) + Integer.rotateRight(rot, y & 0x1f);
      } else {
        rot ^= Integer.rotateRight(rot, seed & 0x1f) ^ ((rot | mix) ^ rot & 0x22);
      }
    }
    int z = rot + (y ^ mix);
    int w;
    // The test holds, for example, for any z that is a multiple of 32, because the shift distance
    // is then 0.
    if (z << (z & 0x1f) == z) {
      z = seed | y;
      w = y & 0x12b;
    } else {
      w = y + 1 + z;
    }
    int u = z ^ w;
    int t = mix + Integer.rotateLeft(u, seed & 0x1f);
    // The long widening and the + 1 keep the operand positive, even for a = Integer.MIN_VALUE.
    long first = Math.abs((long) a) + (y & 0xff) + 1L;
    long second = Math.abs((long) b) + (u & 0xff) + 1L;
    // Euclid's algorithm
    while (second != 0L) {
      long rest = first % second;
      first = second;
      second = rest;
    }
    return first ^ (y ^ Integer.rotateLeft(u, 2) - t);
  }

  /**
   * Reads the first 64 characters forward into chunks, closing one whenever bit 0 of the check
   * value is clear. It returns an array, which is empty for null or empty text.
   */
  public String[] splitSegments(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int rot = 491418456;
    int mix = reverse ^ 0x1d4a7358;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int shift = rot & 0x1f;
      // A left shift of 2 or more clears the low two bits, so branches 1 to 3 are possible only
      // when rot's low five bits are 0 or 1. Branch 1 rewrites rot from the character, 2 remixes
      // state, and 3 grows mix.
      int branch = rot << shift & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            mix += mix + rot;
          } else {
            state ^= Integer.rotateLeft(state, state & 0x1f) - (state >> shift);
          }
        } else {
          rot = Integer.rotateRight(rot, shift) ^ (state ^ c);
        }
      } else {
        mix -= state * c - (seed ^ rot);
      }
      // This leaves state equal to its highest set bit. For example, 12 gives 12 - (8 ^ 12) = 8,
      // any negative state becomes Integer.MIN_VALUE, and 0 stays 0.
      state -= Integer.highestOneBit(state) ^ state;
      int x = rot + (seed ^ rot);
      for (int left = 2; left > 0; left--) {
        int next = left - 1;
        // Two rounds multiply state by x twice, with wraparound.
        state *= x;
        mix += Integer.rotateRight(x, next & 0x1f);
      }
      rot = x - (x + x + (mix + mix));
      int y = mix - seed * mix;
      mix = y + (rot << (y & 0x1f));
      chunk.append(c);
      if (((Integer.rotateLeft(rot, 8) + mix ^ state) & 1) == 0) {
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
   * Produces one byte per input byte, up to 32, from a state seeded with key ^ seed. The cast
   * keeps the low eight bits of (rotateLeft(rot, 27) + mix) ^ x.
   */
  public byte[] mixBytesAlt(byte[] data, int key) {
    int x = key ^ seed;
    int bitCount = Integer.bitCount(x);
    int rot = 491418341;
    int mix = bitCount ^ 0x1d4a72e5;
    int n = (data == null ? 0 : Math.min(data.length, 32));
    byte[] out = new byte[n];
    for (int idx = 0; idx < n; idx++) {
      byte value = data[idx];
      for (int round = 1; round > 0; round--) {
        rot += (x + mix) * 539;
        x += rot;
      }
      // value is a signed byte, so 0xFF enters as -1. Precedence gives y = rot ^ (value * x + (mix
      // + x) * 873).
      int y = rot ^ value * x + (mix + x) * 873;
      int cur = seed;
      int z = y + (y + cur);
      int w = z ^ x + z;
      int u = w + ((x >> (cur & 0x1f)) - (x + w) * 469);
      rot = u ^ mix * u;
      for (int round = 0; round < 2; round++) {
        mix ^= (x + rot) * 715 ^ x >>> (mix & 0x1f);
      }
      out[idx] = (byte) (Integer.rotateLeft(rot, 27) + mix ^ x);
    }
    return out;
  }

  /**
   * Folds up to 32 longs, read from the last toward the first, into one packed long. Each long is
   * first reduced to an int by XORing its halves. Null or empty input returns the packed starting
   * state.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int rot = 491417978;
    int mix = reverseBytes ^ 0x1d4a717a;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      // The unsigned shift brings the high word down, and the cast keeps the XOR of both words:
      // 0x0000000100000002L gives 1 ^ 2 = 3.
      int folded = (int) (v ^ v >>> 32);
      state -= Integer.rotateLeft(mix, seed & 0x1f) ^ (mix ^ folded);
      int shift = mix & 0x1f;
      int x = rot ^ Integer.rotateLeft(rot, shift);
      rot = x ^ (x + state) * 399;
      // 619 is 3 modulo 4, so the branch equals (-(rot + folded)) & 3; rot + folded = 1 selects
      // branch 3. Branch 0 rewrites mix, 1 adds folded to mix, 2 rotates state, and 3 XORs in
      // seed's lowest bit.
      int branch = (rot + folded) * 619 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            rot ^= Integer.lowestOneBit(seed);
          } else {
            state ^= Integer.rotateRight(state, folded & 0x1f);
          }
        } else {
          mix = (mix + folded) * 307 - (rot >>> shift);
        }
      } else {
        mix = mix & 0x238 ^ (mix | rot);
      }
      mix = Integer.rotateRight(state, mix & 0x1f) + (rot + folded + (folded + state) * 855);
      Integer.highestOneBit(seed);
      Integer.highestOneBit(mix);
      // Four left shifts by the same k add up to a shift of 4k, so any k of 8 or more leaves state
      // at 0.
      for (int round = 0; round < 4; round++) {
        state <<= mix & 0x1f;
      }
    }
    return (long) (Integer.rotateLeft(rot, 21) ^ state ^ mix) << 32 ^ rot & 0xffffffffL;
  }

  /**
   * Uses the gcd scheme with operands |a| + (w & 0xff) + 1 and |b| + (v & 0xff) + 1. The result is
   * XORed with w ^ (rotateLeft(v, 27) - t), sign-extended to long.
   */
  public long gcdFold(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverse(x) ^ 0x1d4a72b3;
    int z;
    // This parses as ((y | x) ^ (y & 0x170)) == a, so a is compared with the raw signed int.
    if (((y | x) ^ y & 0x170) == a) {
      y = (491418291 + seed) * 697;
      z = (y | a) ^ y & 0x7f;
    } else {
      z = 491418291 - ((491418291 + x) * 791 + 283109673);
    }
    int w = x + ((x ^ y) + (z + seed) * 829);
    int u = w + a;
    Integer.rotateLeft(w, y & 0x1f);
    int shift = w & 0x1f;
    Integer.rotateLeft(u, shift);
    for (int round = 0; round < 4; round++) {
      u ^= Integer.rotateRight(w, shift);
    }
    Integer.reverse(u);
    Integer.reverse(u);
    int t = (w + u) * 873;
    int v = u >>> (seed & 0x1f) ^ (w ^ t);
    // The widening and the + 1 keep both operands positive, so the Euclid loop below ends.
    long first = Math.abs((long) a) + (w & 0xff) + 1L;
    long second = Math.abs((long) b) + (v & 0xff) + 1L;
    // Euclid's algorithm
    while (second != 0L) {
      long rest = first % second;
      first = second;
      second = rest;
    }
    return first ^ (w ^ Integer.rotateLeft(v, 27) - t);
  }

  /**
   * Produces one byte per input byte, up to 32, keyed by key ^ seed. Each byte keeps the low eight
   * bits of rotateLeft(rot, 17) ^ x ^ mix.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int x = key ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int rot = 491417804;
    int mix = reverseBytes ^ 0x1d4a70cc;
    int n = (data == null ? 0 : Math.min(data.length, 32));
    byte[] out = new byte[n];
    for (int idx = 0; idx < n; idx++) {
      byte value = data[idx];
      rot = (Integer.reverse(seed) ^ rot) + (rot - rot);
      for (int round = 0; round < 4; round++) {
        rot -= x >>> (mix & 0x1f);
        mix ^= x + mix;
      }
      // round runs 4, 3, 2, 1 and is used in the equality test, so a given x can match mix in at
      // most one round per pass unless x or mix changes.
      for (int round = 4; round > 0; round--) {
        if (x + round == mix) {
          // The byte enters here as a signed value and, through its low five bits, as a rotate
          // distance.
          mix ^= mix + value - Integer.rotateRight(rot, value & 0x1f);
        } else {
          x += rot >>> (seed & 0x1f);
        }
      }
      int y = x + (x - seed + (x + x) * 851);
      mix -= mix + y ^ Integer.rotateLeft(y, y & 0x1f);
      x = y - seed * rot;
      out[idx] = (byte) (Integer.rotateLeft(rot, 17) ^ x ^ mix);
    }
    return out;
  }

  /**
   * Reads the first 64 characters backward into chunks, closing one when bits 1 and 2 of the check
   * value are both clear. It returns a mutable list, which is empty for null or empty text.
   */
  public List<String> splitReversed(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int rot = 491418653;
    int mix = bitCount ^ 0x1d4a741d;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int x = state ^ (Integer.reverse(seed) ^ mix);
      int y = x - mix;
      int branch = y & 3;
      // Branches 0 and 1 leave rot unchanged, 2 adds y and x into rot by XOR, and 3 adds a rotated
      // mix.
      if (branch != 0 && branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            rot -= seed + mix;
          } else {
            rot += Integer.rotateRight(mix, seed & 0x1f);
          }
        } else {
          rot ^= y + (x + rot);
        }
      }
      int z = rot * mix ^ mix * mix;
      Integer.rotateLeft(z, mix & 0x1f);
      for (int round = 0; round < 3; round++) {
        z = z & 0x216 ^ (z | z) ^ seed + rot;
      }
      int cur = seed;
      mix = z - cur;
      state = z ^ ((cur | z) ^ z & 0x359);
      chunk.append(c);
      // Masking with 6 tests bits 1 and 2, so bit 0 has no effect on the split.
      if (((Integer.rotateLeft(rot, 30) + mix ^ state) & 6) == 0) {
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
   * Uses the gcd scheme with operands |a| + (u & 0xff) + 1 and |b| + (t & 0xff) + 1. The result is
   * XORed with rotated t, u and v, sign-extended to long.
   */
  public long gcdShift(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x1d4a727b;
    // The low two bits choose the update: 0 XORs a shifted y into x, 1 adds to y, 2 rewrites y
    // with bit masks, and 3 rewrites x.
    int branch = (Integer.reverseBytes(491418235) ^ y) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            y = x * 491418235;
          } else {
            x = x + y ^ x + x;
          }
        } else {
          y = y ^ Integer.lowestOneBit(y) ^ ((x | 0x1d4a727b) ^ x & 0x7d);
        }
      } else {
        y += x >>> (a & 0x1f) ^ x * 491418235;
      }
    } else {
      x ^= y >>> (a & 0x1f);
    }
    int z;
    // The signed comparison with a selects either a fixed z and a remixed y, or a z derived from
    // x.
    if ((y ^ x) <= a) {
      z = 491417658;
      y ^= ((y | y) ^ y & 0x16) - (seed ^ 0x1d4a703a);
    } else {
      z = 491418235 - (491418235 >> (x & 0x1f));
    }
    int w = x << (x & 0x1f) ^ z + x ^ z;
    int cur = seed;
    int u = y * cur;
    int v = y - (u - cur);
    int t = w + (w >> (w & 0x1f));
    // u & 0xff and t & 0xff add 0..255, plus 1, so each operand exceeds |a| or |b| by 1 to 256.
    long first = Math.abs((long) a) + (u & 0xff) + 1L;
    long second = Math.abs((long) b) + (t & 0xff) + 1L;
    // Euclid's algorithm
    while (second != 0L) {
      long rest = first % second;
      first = second;
      second = rest;
    }
    return first ^ (Integer.rotateLeft(t, 14) ^ u ^ v);
  }

  /**
   * Reads the first 64 characters forward into chunks, closing one when bits 1 and 2 of the check
   * value are clear. It returns a mutable list, which is empty for null or empty text.
   */
  public List<String> splitMasked(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int rot = 491417857;
    int mix = reverse ^ 0x1d4a7101;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder acc = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int cur = seed;
      state += mix + cur;
      int x = rot - ((mix >>> (rot & 0x1f)) - (state + c));
      int y = x + (x ^ mix);
      int shift = c & 0x1f;
      rot = y - ((state + y) * 355 ^ state >> shift);
      // The low two bits of mix + c choose: 0 XORs into rot, 1 subtracts a rotated rot, and 2 and
      // 3 XOR mix with different terms.
      int branch = mix + c & 3;
      if (branch != 0) {
        if (branch != 1) {
          // Branch 3 uses (mix - seed) ^ (mix + mix), and branch 2 uses (rot | c) ^ (rot & 0x158).
          mix ^= branch != 2 ? mix - cur ^ mix + mix : (rot | c) ^ rot & 0x158;
        } else {
          rot -= Integer.rotateLeft(rot, cur & 0x1f) ^ mix * mix;
        }
      } else {
        rot ^= mix * state ^ mix >>> shift;
      }
      acc.append(c);
      if (((Integer.rotateLeft(rot, 21) ^ state ^ mix) & 6) == 0) {
        out.add(acc.toString());
        acc = new StringBuilder();
      }
    }
    if (acc.length() > 0) {
      out.add(acc.toString());
    }
    return out;
  }

  /**
   * Mixes a, b and seed into one int. a also enters separately through its highest and lowest
   * bits, its bit count and multiplications, so the result is not symmetric in a and b.
   */
  public int mixPairAlt(int a, int b) {
    int x = b ^ a ^ seed;
    int bitCount = Integer.bitCount(x);
    int rot = 491418686;
    // An arithmetic shift by 30 leaves only -2, -1, 0 or 1, depending on x's top two bits.
    int y = (x >> 30) - (bitCount ^ 0x1d4a743e ^ a);
    int z = ((Integer.highestOneBit(a) ^ y) + ((x | a) ^ x & 0x1bc) ^ y) + x * a
        - (-180751428 - (Integer.bitCount(0) ^ x)) + 491418686 * a;
    int w = z + z * a;
    int u = x ^ (Integer.highestOneBit(a) ^ x) + (x ^ w);
    for (int left = 1; left > 0; left--) {
      int next = left - 1;
      // The loop runs once, with next = 0, so the first branch runs exactly when the wrapped
      // product w * u is negative.
      if (w * u < next) {
        rot ^= (Integer.bitCount(a) ^ u) - (u + w) * 47;
      } else {
        w += (rot + u) * 207;
      }
    }
    return Integer.rotateLeft(rot, 6) + w ^ u;
  }

  /**
   * Builds running 64-bit sums of packed words, one per element, for up to 32 elements. Each input
   * is mixed in through subtraction, multiplication and rotate distances.
   */
  public long[] accumulateShifted(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int rot = 491418026;
    int mix = reverse ^ 0x1d4a71aa;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    long[] out = new long[n];
    long acc = 0L;
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      int x = (rot - (mix * mix + Integer.rotateLeft(rot, seed & 0x1f)) + state) * 605 ^ mix + state;
      int y = state + (Integer.rotateRight(mix, seed & 0x1f) - (x + v));
      mix = x - v;
      // The test is true when y lacks some bits of mix outside the mask 0x7b, and that choice
      // picks how state is rebuilt.
      if (((y | mix) ^ y & 0x7b) != y) {
        x += y * y;
        state = y ^ ((y | x) ^ y & 0x3c4);
      } else {
        state = y - mix * v;
      }
      rot = x - ((x ^ v) - (state + v) * 345);
      for (int round = 1; round > 0; round--) {
        state += Integer.rotateLeft(state, v & 0x1f) + (state - rot);
        rot = Integer.rotateRight(state, rot & 0x1f) + (mix ^ state);
      }
      // The high word is (rotateLeft(rot, 23) - mix) ^ state and the low word is masked rot. The
      // total wraps silently on overflow.
      acc += (long) (Integer.rotateLeft(rot, 23) - mix ^ state) << 32 ^ rot & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Folds up to 32 longs, read forward, into one packed long. Each long is reduced to the XOR of
   * its halves before it is mixed into rot. Null or empty input returns the packed starting state.
   */
  public long foldLongsAlt(long[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int rot = 491418339;
    int mix = reverse ^ 0x1d4a72e3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      mix = Integer.bitCount(mix) ^ state;
      // The folded value is added to rot before the multiplication by 221, so a value of 0 still
      // scales the current rot.
      rot -= ((int) (v ^ v >>> 32) + rot) * 221;
      int x = state + Integer.rotateRight(mix, rot & 0x1f);
      // The test is re-evaluated each of the three times because the first branch changes mix,
      // while rot and x stay fixed within the loop.
      for (int j = 0; j < 3; j++) {
        int combined = rot | x;
        if ((rot & 0xdf ^ combined) != x) {
          mix = Integer.lowestOneBit(mix) ^ x ^ (combined ^ x & 0x204);
        } else {
          mix -= mix - j ^ (mix ^ mix);
        }
      }
      state = (x + rot) * 257 + (Integer.bitCount(seed) ^ rot);
    }
    return (long) (Integer.rotateLeft(rot, 26) - mix ^ state) << 32 ^ rot & 0xffffffffL;
  }

  /**
   * Renames keys like prefixKeys, but here the key's hashCode steers the suffix state. Entries
   * keep input order, null keys and values become "null", and a colliding renamed key takes the
   * later value.
   */
  public Map<String, String> prefixKeysDigest(Map<String, String> input, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int rot = 491418513;
    int mix = reverseBytes ^ 0x1d4a7391;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();
      int x = rot ^ ((state | rot) ^ state & 0xfe);
      for (int left = 2; left > 0; left--) {
        int next = left - 1;
        if ((mix ^ state) <= mix) {
          mix ^= Integer.highestOneBit(state) ^ mix ^ (Integer.lowestOneBit(x) ^ mix);
        } else {
          state += mix + next;
        }
      }
      int[] parts = new int[2];
      int shift = state & 0x1f;
      int y = x ^ (Integer.rotateLeft(mix, shift) ^ (Integer.reverseBytes(state) ^ mix));
      // h enters twice, through a masked OR term and through mix - h, so keys with different
      // hashes diverge at this step.
      mix = mix - (((state | h) ^ state & 0x19e) - (mix - h)) + (state * state + (y >>> (seed & 0x1f)));
      rot = y ^ ((state + state) * 93 ^ state * y);
      parts[0] = Integer.rotateRight(state, shift);
      parts[1] = rot >> (h & 0x1f);
      // Both parts are subtracted from mix in order, each offset by rot.
      for (int k = 0; k < 2; k++) {
        mix -= rot - parts[k];
      }
      // The suffix is the unsigned hex of (rotateLeft(rot, 19) - mix) ^ state, 1 to 8 lowercase
      // digits.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(rot, 19) - mix ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Emits one character for each of the first 64 input positions. Every character falls between
   * space (32) and '_' (95), and null text gives an empty string.
   */
  public String scrambleTextAlt(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int rot = 491418692;
    int mix = reverseBytes ^ 0x1d4a7444;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      text.charAt(n - 1 - i);
      int cur = seed;
      rot ^= mix ^ cur;
      int x = Integer.rotateLeft(state, state & 0x1f) ^ cur + state;
      for (int j = 0; j < 3; j++) {
        // The first branch sets rot to x ^ x, and the else branch shifts x right by j (0, 1 or 2)
        // and XORs it into mix.
        if (((seed | rot) ^ rot & 0x1e8) <= rot) {
          rot = x ^ x;
        } else {
          mix ^= x >>> (j & 0x1f);
        }
      }
      int shift = rot & 0x1f;
      int y = Integer.rotateLeft(mix, shift) - Integer.rotateLeft(rot, shift);
      for (int depth = 4; depth > 0; depth--) {
        // depth runs 4 down to 1, and the else branch is taken only when the rotated y equals the
        // current depth.
        if (Integer.rotateLeft(y, seed & 0x1f) != depth) {
          y ^= (seed + mix) * 815;
        } else {
          mix -= (Integer.reverseBytes(rot) ^ y) + (y - rot);
        }
      }
      state = (rot + rot) * 571 + y;
      // The output character is the masked rotateLeft(rot, 13) ^ state ^ mix, plus 32.
      out.append((char) (((Integer.rotateLeft(rot, 13) ^ state ^ mix) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Mixes a, b and seed into one int. a also enters through its lowest set bit and as a shift
   * distance, so the result is not symmetric in a and b.
   */
  public int mixPairBlend(int a, int b) {
    int x = b ^ a ^ seed;
    int y = Integer.bitCount(x) ^ 0x1d4a72a1;
    int z = y + (491418273 - y - (Integer.reverse(seed) ^ 0x1d4a72a1));
    int w = 0x1d4a72a1 ^ (z + x) * 499 + (Integer.lowestOneBit(a) ^ x);
    int u = x & 0x50 ^ (x | w);
    int v = z - ((u >> (u & 0x1f)) - (seed + u));
    // next is 1 and then 0. Each pass rebuilds v from t, so the second pass works on the first
    // pass's v.
    for (int left = 2; left > 0; left--) {
      int next = left - 1;
      int t = v + ((Integer.reverseBytes(w) ^ u) - (v << (a & 0x1f)));
      v = t + (t + next) * 429;
    }
    // An arithmetic shift of w by seed's low five bits is compared, signed, with u. The first
    // branch then folds v * w into u.
    if (w >> (seed & 0x1f) < u) {
      int product = v * w;
      u = (u ^ product) - product;
    } else {
      w += v ^ v;
    }
    int result = u - (u + w) * 257;
    return Integer.rotateLeft(w, 24) + v ^ result;
  }

  /**
   * Passes v through a new HashMixer's mixSingle on every call, then mixes that helper value with
   * seed. The helper value also reappears in the w term and the final expression.
   */
  public int mixWithHelper(int v) {
    int helper = new HashMixer().mixSingle(v);
    int x = seed ^ helper;
    int y = Integer.bitCount(x) ^ 0x1d4a7096;
    int z = 0x1d4a7096 ^ seed ^ 491417750 * y;
    int w = (z >> (y & 0x1f)) - (y & 0x7d ^ (y | helper));
    int shift = w & 0x1f;
    int u = x ^ Integer.rotateLeft(z, shift);
    for (int k = 2; k > 0; k--) {
      // Both rounds shift u by the same distance taken from w, and z then moves by u - z.
      u -= (u << shift) - u * u;
      z -= u - z;
    }
    return Integer.rotateLeft(z, 16) + (w - ((u ^ w) - helper * u)) ^ u;
  }

  /**
   * Mixes one int with seed through a fixed sequence of additions, a branch and a final rotation
   * by 16.
   */
  public int mixSingle(int v) {
    int x = seed ^ v;
    int bitCount = Integer.bitCount(x);
    int rot = 491418128;
    int y = (bitCount ^ 0x1d4a7210) + 982836256;
    // An unsigned shift by 16 keeps y's top 16 bits as a value from 0 to 65535.
    int z = x + (y >>> 16);
    if ((Integer.bitCount(491418128) ^ 0x1d4a7210) > 491418128) {
      rot = 491418128 - Integer.rotateLeft(491418128, v & 0x1f) + z + (seed + y) * 559;
    } else {
      z += y - y - (491418128 - y);
    }
    // The shift distance comes from rot's low five bits, and the rotated result is XORed with z
    // and y.
    return Integer.rotateLeft(rot - ((z << (rot & 0x1f)) + (rot - v)), 16) ^ z ^ y;
  }

  /**
   * Mixes one int with seed through two conditional rounds, a combining step and a single final
   * test.
   */
  public int mixSingleAlt(int v) {
    int x = seed ^ v;
    int y = Integer.reverseBytes(x) ^ 0x1d4a725a;
    int z = 491418202 + Integer.rotateRight(x, y & 0x1f);
    for (int round = 2; round > 0; round--) {
      // round takes 2 and then 1. The else branch runs only when x ^ z equals the current round
      // number.
      if ((x ^ z) != round) {
        y = (y + y) * 455 + (z + v);
      } else {
        x = ((x | y) ^ y & 0xb2) - (Integer.bitCount(y) ^ y);
      }
    }
    int w = z ^ ((y | x) ^ y & 0x20c ^ x + v);
    int u = seed * w + Integer.rotateRight(x, y & 0x1f);
    int t = u - (u - w) + v;
    // The loop runs once: it either rebuilds t from w or lowers y by w - t.
    for (int left = 1; left > 0; left--) {
      if (t + w > y) {
        t = w & 0x1b6 ^ (w | t);
      } else {
        y -= w - t;
      }
    }
    // The result is rotateLeft(w, 26) ^ t ^ y, using the t and y left by the last test.
    return Integer.rotateLeft(w, 26) ^ t ^ y;
  }
}
