/*
 * Deterministic int-mixing routines that turn ints, longs, strings, bytes, doubles, int matrices
 * and string maps into hashes, derived arrays, bucket counts, text pieces or sorted arrays. Each
 * method keeps its own small set of int variables, starts them from the seed field and a fixed
 * per-method constant, feeds the input elements through shifts, rotations, multiplications and
 * XORs one at a time, and packs the final variables into the result. The only state the methods
 * share is seed, which none of them writes, so a result depends only on the arguments and the
 * current seed. Null inputs behave as empty, and inputs are capped at 32 array elements, 64
 * characters, or 16 rows of 16 columns. No call order is needed; only delegatedMix calls out, to
 * MixHasher3.
 */
package app.hash60;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing.MixHasher3;

public final class HashMixer2 {
  /**
   * Mixed into the starting state of every method, so changing this public, mutable value changes
   * every output, and results made under different seeds cannot be compared.
   */
  public int seed = 40585;
  // set once at construction; none of the mixing methods reads it
  public final long salt;

  /**
   * Leaves seed at its field initializer; only salt is assigned here.
   */
  public HashMixer2() {
    salt = 454907658L;
  }

  /**
   * Reads the matrix row by row, left to right, over at most 16 rows and 16 columns per row. Null
   * rows are skipped, and ragged rows work because each row's own length bounds its column loop.
   */
  public long hashMatrixRows(int[][] matrix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int x = 0x1B1D5971;
    int y = bits ^ 0x1B1D5971;

    int rowsN = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rowsN; r++) {
      if (matrix[r] == null) continue;

      int colsN = Math.min(matrix[r].length, 16);
      for (int c = 0; c < colsN; c++) {
        int v = matrix[r][c];

        for (int k = 1; k > 0; k--) {
          int rem = k - 1;
          if ((x ^ rem) == x) {
            state = x * v - (x + y) * 925;
          } else {
            x ^= (seed + state) * 279 - (y + state) * 505;
          }
        }

        // t is built from the old y, so the new y depends on the old y, state and x before x is
        // replaced on the next line.
        int t = y + ((y ^ state) - Integer.rotateRight(x, x & 31));
        y = t + (x - t);
        x = ((state | v) ^ state & 0x100) + ((x | state) ^ state & 0x251);

        // skip is both the shift count in the comparison and the rotation distance in the else
        // branch, so both always lie in 0..31.
        int skip = y & 31;
        if (y << skip < v) {
          x = x - ((y | state) ^ y & 0x8F ^ x - y) + (y + state);
        } else {
          state -= (state + y) * 345 + Integer.rotateRight(state, skip);
        }
      }
    }

    // Masking keeps x as an unsigned low half; without it a negative x would sign-extend. For
    // example x = -1 gives 0xFFFFFFFF here, not -1L. The high half is ((rotateLeft(x, 19) - y) ^
    // state), because subtraction binds tighter than XOR, and the left shift by 32 leaves the low
    // half untouched.
    long out = x & 0xFFFFFFFFL;
    out ^= ((long) (Integer.rotateLeft(x, 19) - y ^ state) << 32);
    return out;
  }

  /**
   * mix is XORed with seed to form the starting h, so the same text hashed with two mix values
   * gives unrelated results. Null text hashes as the empty string, and only the first 64
   * characters count.
   */
  public int hashString(String text, int mix) {
    int h = mix ^ seed;
    int bits = Integer.bitCount(h);
    int x = 0x1B1D5882;
    int y = bits ^ 0x1B1D5882;

    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      int[] steps = new int[3];
      char ch = s.charAt(i);

      // The character enters through the multiplied (y + ch) term here and again through (h - ch)
      // below, so each character affects both x and y.
      int t = x + ((Integer.lowestOneBit(y) ^ h) + (y + ch) * 613);
      y = t + h;
      int u = t - ((Integer.lowestOneBit(y) ^ t) + (h - ch));
      // Shift counts are masked to 0..31. Java would use only the low five bits anyway, but the
      // mask keeps the intent explicit.
      x = u + (u << (u & 31));

      steps[0] = y * h;
      steps[1] = (seed + y) * 897;
      steps[2] = (h | y) ^ h & 0x29A;
      // y is reduced three times by x shifted by the low five bits of each precomputed step, so
      // all three steps come from the same y and h before the loop.
      for (int k = 0; k < 3; k++) {
        y -= x << (steps[k] & 31);
      }

      h += (h + y) * 899;
    }

    // XOR is associative here, so the result is rotateLeft(x, 17) ^ h ^ y whatever the grouping.
    return Integer.rotateLeft(x, 17) ^ h ^ y;
  }

  /**
   * Each long is folded to an int by XORing its high and low halves. For example
   * 0x0000000100000002L folds to 1 ^ 2 = 3. The output is packed like hashMatrixRows, with its own
   * rotation.
   */
  public long hashLongs(long[] nums) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int x = 0x1B1D5A09;
    int y = bits ^ 0x1B1D5A09;

    int n = (nums == null) ? 0 : Math.min(nums.length, 32);
    for (int i = 0; i < n; i++) {
      long v = nums[i];
      int folded = (int) (v ^ (v >>> 32));

      if (Integer.rotateLeft(y, state & 31) != y) {
        y += y - state + (y >> (y & 31));
      } else {
        x += Integer.highestOneBit(x) ^ y;
      }

      y -= (state + x) * 629;
      int t = state + (state - y);

      // Multiplication binds before the mask, so m = (x * folded) & 3. Case 0 and case 1 are
      // named, and 2 and 3 both take the default branch.
      int m = 3 & x * folded;
      switch (m) {
        case 0:
          x += y >>> (t & 31);
          break;
        case 1:
          t += x ^ t;
          break;
        default:
          x = x - seed - (x ^ t);
          break;
      }

      // & binds tighter than ^, so this is t + ((t | folded) ^ (t & 0x393)), and folded reaches
      // the next element's state only through this line and the switch.
      state = t + ((t | folded) ^ t & 0x393);
    }

    long out = x & 0xFFFFFFFFL;
    out ^= ((long) (Integer.rotateLeft(x, 3) - y ^ state) << 32);
    return out;
  }

  /**
   * Mixes one int with seed in fixed, data-independent steps with no loop over input, so each call
   * costs the same.
   */
  public int mixInt(int x) {
    int[] tmp = new int[2];
    int h = seed ^ x;
    int b = Integer.bitCount(h) ^ 0x1B1D574B;
    int c = b ^ (b + 0x1B1D574B) * 407 + (b - h);

    tmp[0] = seed ^ h;
    tmp[1] = (h | h) ^ h & 0x39C;
    for (int i = 0; i < 2; i++) {
      h = (tmp[i] | c) ^ c & 0x1A6 ^ (seed ^ c);
    }

    int d = 0x1B1D574B - ((0x1B1D574B >> (x & 31)) + (x + c) * 977);
    int e = c + Integer.rotateRight(h, h & 31);
    // Subtraction binds before XOR: the result is (rotateLeft(d - (d + h) * 189, 24) - e) ^ h,
    // where d comes from x and c, and h from the loop above.
    return Integer.rotateLeft(d - (d + h) * 189, 24) - e ^ h;
  }

  /**
   * Like hashLongs, each long is folded into an int by XORing its halves. Here the starting y uses
   * the byte-reversed seed, and x is rebuilt from y and the folded value at the end of every
   * element.
   */
  public long foldLongs(long[] vals) {
    int state = seed;
    int rev = Integer.reverseBytes(state);
    int x = 0x1B1D5959;
    int y = rev ^ 0x1B1D5959;

    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[i];
      int folded = (int) (v ^ (v >>> 32));

      y = (seed + y) * 403 - (y ^ Integer.lowestOneBit(x));
      int t = (x | x) ^ x & 0xE8 ^ state - folded;
      state += Integer.rotateRight(y, t & 31) + ((y | y) ^ y & 0x356);

      for (int k = 0; k < 2; k++) {
        y = seed * t;
      }

      // m = (t * seed) & 3, so it is 0 to 3. Zero adds a rotation of state, 3 resets y from t and
      // folded, and 1 or 2 leave both unchanged.
      int m = t * seed & 3;
      if (m != 0) {
        if (m != 1 && m != 2) {
          if (m != 3) {
            Integer.bitCount(state);
          } else {
            y = t - folded;
          }
        }
      } else {
        state += Integer.rotateLeft(state, seed & 31) ^ state - y;
      }

      // x is replaced outright, so the next element sees the current value only through this x, y
      // and state.
      x = y ^ folded;
    }

    long out = x & 0xFFFFFFFFL;
    out ^= ((long) (Integer.rotateLeft(x, 24) + y ^ state) << 32);
    return out;
  }

  /**
   * Returns one long per input int, up to 32. Each entry is a running total from subtracting the
   * packed values, so out[i] depends on every input up to i, and a null or empty input gives an
   * empty array.
   */
  public long[] expandToLongs(int[] seedInts) {
    int state = seed;
    Integer.reverseBytes(state);

    int n = (seedInts == null) ? 0 : Math.min(seedInts.length, 32);
    long[] out = new long[n];
    int x = 0x1B1D5A3D;

    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = seedInts[i];
      int t = (x | v) ^ x & 0x2A3;
      x = ((x ^ t * state) + state) * 623 + (state ^ state) + Integer.rotateRight(state, state & 31);
      int u = t + Integer.rotateLeft(state, seed & 31);

      for (int k = 0; k < 2; k++) {
        u -= (seed + state) * 233;
        state -= x - u;
      }

      int w;
      // x - x is zero, so the first branch is taken only for positive v; zero and negative v take
      // the second.
      if (x - x < v) {
        x += (x >>> (u & 31)) + (x + state);
        w = x >> (v & 31);
      } else {
        w = (seed + u) * 3 ^ x >>> (u & 31);
      }

      // << binds before ^ and & before ^, so the subtracted value is ((long) mix << 32) ^ (x &
      // 0xFFFFFFFFL). The long subtraction wraps silently on overflow.
      acc -= (long) (w ^ u ^ (Integer.rotateLeft(x, 10) ^ state)) << 32 ^ x & 0xFFFFFFFFL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Both arguments and seed go into the starting h, and a enters again alone in several later
   * terms, so swapping a and b generally changes the result.
   */
  public int combineInts(int a, int b) {
    int h = b ^ a ^ seed;
    int rev = Integer.reverse(h);
    int x = 0x1B1D595B;
    int y = rev ^ 0x1B1D595B;
    // y equals the constant only when rev, and therefore h, is zero, that is when a ^ b equals
    // seed. Then z is just y; otherwise h + a is added.
    int z = y + (0x1B1D595B != y ? h + a : rev);

    // z is shifted unsigned by its own low five bits, and the first branch, which rebuilds x, runs
    // unless that result is exactly 5.
    if (z >>> (z & 31) != 5) {
      int t = 0x1B1D595B + ((h << (a & 31)) - Integer.rotateLeft(z, seed & 31));
      int u = h + t;
      x = t ^ u + u * 375;
    } else {
      h = (z + 0x1B1D595B) * 487 - (h ^ Integer.lowestOneBit(z));
    }

    int p = z - x - (Integer.reverseBytes(x) ^ z);
    int q = Integer.bitCount(z) ^ h ^ z;
    int r = h - Integer.rotateRight(h, h & 31);
    return Integer.rotateLeft(p, 18) ^ r ^ q;
  }

  /**
   * Null text checksums as the empty string, and at most 64 characters are read. The character
   * changes the state only through the rotation distance ch & 31, so two characters that agree in
   * their low five bits update y the same way.
   */
  public int checksumString(String text, int mix) {
    int h = mix ^ seed;
    int rev = Integer.reverseBytes(h);
    int x = 0x1B1D5717;
    int y = rev ^ 0x1B1D5717;

    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      // t is computed once per character and reused in all four passes of the inner loop, so x
      // changes by repeated XORs of the same shifted t.
      int t = (x + h) * 761 ^ (h ^ Integer.highestOneBit(seed));

      for (int k = 0; k < 4; k++) {
        if ((Integer.highestOneBit(seed) ^ x) != y) {
          x ^= t << (seed & 31);
        } else {
          y -= x - x;
        }
      }

      int r = Integer.rotateRight(y, ch & 31);
      h = r - (r - y);
    }

    return Integer.rotateLeft(x, 22) - y ^ h;
  }

  /**
   * Uses two fixed four-round loops: the first advances both y and x from h, and the second
   * advances only y, mixing in n again.
   */
  public int scrambleInt(int n) {
    int h = seed ^ n;
    int rev = Integer.reverse(h);
    int x = 0x1B1D5779;
    int y = rev ^ 0x1B1D5779;

    for (int k = 0; k < 4; k++) {
      y = (y + y) * 95;
      x += (x + h) * 629 ^ h * y;
    }

    for (int k = 0; k < 4; k++) {
      int t = y ^ h + n;
      y = t + (t + h + Integer.rotateLeft(h, seed & 31));
    }

    int z = h + (((h | h) ^ h & 3) - x * y);
    // Additive operators bind before XOR, so the tail is z ^ (y + (z << (y & 31))). That is XORed
    // with the rotated term, whose inner value is (z >>> (z & 31)) ^ (bitCount(seed) ^ z).
    return Integer.rotateLeft(z >>> (z & 31) ^ (Integer.bitCount(seed) ^ z), 23) ^ z ^ y + (z << (y & 31));
  }

  /**
   * Reads the first 64 characters from last to first. Each character adds 1 to 4 to exactly one of
   * six buckets, so for n characters the bucket total lies between n and 4n.
   */
  public int[] countCharBuckets(String text) {
    int state = seed;
    Integer.reverseBytes(state);

    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);

    int[] buckets = new int[6];
    int x = 0x1B1D5997;

    for (int i = 0; i < n; i++) {
      int t = (s.charAt(n - 1 - i) | state) ^ state & 0x13C;

      if (t * x < t) {
        state ^= seed ^ state;
      } else {
        t += (state + x) * 679 - (Integer.reverseBytes(state) ^ x);
      }

      x -= seed ^ x;
      state = (state + state) * 453;

      for (int k = 4; k > 0; k--) {
        int rem = k - 1;
        t += Integer.rotateRight(x, seed & 31) ^ state << (x & 31);
        state ^= state << (state & 31) ^ t << (rem & 31);
      }

      int u = t & 0x2A7 ^ (seed | t);
      // Clearing the sign bit keeps the index in 0..5. Java's % keeps the dividend's sign, so -7 %
      // 6 would be -1 and index out of range.
      int idx = ((Integer.rotateLeft(x, 12) ^ state ^ u) & 0x7FFFFFFF) % 6;
      buckets[idx] += (u & 3) + 1;
    }

    return buckets;
  }

  /**
   * Builds a new insertion-ordered map with the input's entries in iteration order. Each key
   * becomes prefix + key + hex of a value mixed from the running state and the key's hashCode.
   * Null keys and values become the text "null" through String.valueOf, and if two output keys
   * collide the later entry's value wins.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int rev = Integer.reverse(state);
    int x = 0x1B1D5784;
    int y = rev ^ 0x1B1D5784;

    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map gives an empty map, not null, so callers can always iterate the result.
    if (input == null) return out;

    String p = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();

      // These three rounds use only the running state, x and y, not the key, so each key's suffix
      // also depends on every entry before it in iteration order.
      for (int j = 0; j < 3; j++) {
        if (state >>> (x & 31) <= x) {
          state ^= Integer.highestOneBit(y) ^ x;
        } else {
          x = Integer.rotateLeft(y, y & 31);
        }
      }

      // The key's hashCode enters only as the shift distance kh & 31 here, and through the state
      // it changes.
      y ^= (state ^ state + y) >>> (kh & 31);
      state = (y | x) ^ y & 0x296;

      if (Integer.rotateRight(state, state & 31) > 0) {
        state += y << (y & 31);
      } else {
        x -= y << (y & 31);
      }

      int key = Integer.rotateLeft(x, 5) + y ^ state;
      // toHexString prints the int unsigned without leading zeros, so 255 gives "ff" and -1 gives
      // "ffffffff".
      out.put(p + k + Integer.toHexString(key), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Returns a string of the same length as the input, capped at 64, built from seed-driven state;
   * null text gives the empty string.
   */
  public String scrambleText(String text) {
    int rev = Integer.reverseBytes(seed);
    int x = 0x1B1D5991;
    int y = rev ^ 0x1B1D5991;

    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      s.charAt(i);

      int t = (x ^ y) + (x ^ Integer.bitCount(x));
      int u = Integer.rotateRight(y, seed & 31) - (Integer.bitCount(y) ^ y);
      x = u + (y * y ^ u + u);

      int p;
      int q;
      // & binds before ^, so the test is ((y | t) ^ (y & 0x21)) < y. The first branch sets p to
      // zero, so only q is subtracted from y.
      if (((y | t) ^ y & 0x21) < y) {
        p = y ^ y;
        q = t ^ x;
      } else {
        p = (x | 1) ^ x & 0x185;
        q = Integer.reverse(x) ^ y;
      }
      y -= p + q;

      // The low six bits plus 32 put every output character in 32..95, the printable ASCII range
      // from space to underscore. For example a masked value of 0 gives ' ' and 63 gives '_'.
      char xb = (char) (((t + (Integer.rotateLeft(y, y & 31) + (seed + y) * 33)
          ^ Integer.rotateLeft(x, 25) + y) & 0x3F) + 32);
      sb.append(xb);
    }

    return sb.toString();
  }

  /**
   * Visits the first 32 elements from last to first. Within each element, the three steps are
   * computed before the loop, so all three state updates use the t and state values from before
   * it.
   */
  public long reduceLongs(long[] vals) {
    int state = seed;
    int rev = Integer.reverse(state);
    int x = 0x1B1D59D1;
    int y = rev ^ 0x1B1D59D1;

    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[n - 1 - i];

      int[] steps = new int[3];
      int t = ((y | state) ^ y & 0x1E1) + (x + state) * 139;
      steps[0] = Integer.rotateRight(t, t & 31);
      steps[1] = (seed | state) ^ state & 0x4C;
      steps[2] = y - y;
      for (int k = 0; k < 3; k++) {
        state += steps[k] ^ state ^ (state + state) * 849;
      }

      int u = (y + y) * 681;
      y = u ^ u;
      x = y * t + t * state;
    }

    // Packs the result like the other long hashes: the low half is unsigned x, and the high half
    // is rotateLeft(x, 4) ^ state ^ y.
    long out = x & 0xFFFFFFFFL;
    out ^= ((long) (Integer.rotateLeft(x, 4) ^ state ^ y) << 32);
    return out;
  }

  /**
   * Returns one long per input element, up to 32. Each entry is the running XOR of packed values,
   * so out[i] ^ out[i - 1] recovers the value packed at step i, and out[0] is that value itself.
   */
  public long[] sortedLongs(int[] input) {
    int state = seed;
    int rev = Integer.reverse(state);
    int x = 0x1B1D593F;
    int y = rev ^ 0x1B1D593F;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];

    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = input[i];

      int t = y + (x >> (x & 31) ^ Integer.rotateLeft(x, state & 31));
      y = t + Integer.rotateLeft(t, seed & 31);

      int s = y & 31;
      x ^= x << s;

      // Addition binds before &, so op = (state + x) & 3, selecting one of the four cases.
      int op = state + x & 3;
      switch (op) {
        case 0:
          y -= (Integer.bitCount(seed) ^ x) - state * x;
          break;
        case 1:
          y = Integer.rotateRight(y, s);
          break;
        case 2:
          state += (seed | y) ^ y & 0x244;
          break;
        default:
          y -= Integer.reverse(x) ^ y;
          break;
      }

      acc ^= (long) (Integer.rotateLeft(x, 31) - y ^ state) << 32 ^ x & 0xFFFFFFFFL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Walks the first 32 elements from last to first and folds each long by XORing its halves, like
   * hashLongs.
   */
  public long digestLongs(long[] buf) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int x = 0x1B1D588D;
    int y = bits ^ 0x1B1D588D;

    int n = (buf == null) ? 0 : Math.min(buf.length, 32);
    for (int i = 0; i < n; i++) {
      long v = buf[n - 1 - i];
      int folded = (int) (v ^ (v >>> 32));

      Integer.reverseBytes(seed);
      for (int k = 0; k < 2; k++) {
        x -= ((y | x) ^ y & 0x231) - seed * y;
      }

      // y ^ (y ^ folded) cancels to folded, so the rotation distance is folded & 31. state is
      // shifted only when the rotated x is at most state.
      if (Integer.rotateLeft(x, (y ^ (y ^ folded)) & 31) <= state) {
        state -= state << (folded & 31);
      }

      state += x - state + ((x | x) ^ x & 0x311);
      // The unsigned shift by x's own low five bits makes the next y zero or positive, except when
      // that shift is 0.
      y = x >>> (x & 31);
    }

    long out = x & 0xFFFFFFFFL;
    out ^= ((long) (Integer.rotateLeft(x, 15) ^ state ^ y) << 32);
    return out;
  }

  /**
   * Returns one int per input element, up to 32, each taken from the running state after that
   * element.
   */
  public int[] mapInts(int[] input) {
    int state = seed;
    int rev = Integer.reverse(state);
    int x = 0x1B1D5A5A;
    int y = rev ^ 0x1B1D5A5A;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = input[i];

      int t = state ^ Integer.rotateLeft(y, seed & 31);

      for (int k = 0; k < 3; k++) {
        y = t - t;
      }

      int u = t + y;
      // u * 869 may overflow, and the comparison uses the wrapped int. The first branch reworks t
      // and y, while the second copies u into x before x is remixed below.
      if (u * 869 >= y) {
        t -= x * x ^ ((t | y) ^ t & 0x1D2);
        y += Integer.highestOneBit(seed) ^ y ^ (y + y) * 287;
      } else {
        x = u;
      }

      x = (x + x) * 339 ^ (Integer.reverseBytes(t) ^ t);
      state = t ^ (seed + t) * 521;

      // Each output uses rotateLeft(x, 5) ^ state ^ y, and all three carry into the next element,
      // so out[i] depends on every earlier input too.
      out[i] = Integer.rotateLeft(x, 5) ^ state ^ y;
    }

    return out;
  }

  /**
   * Starts from mix XOR seed like hashString, but rotates h by y's low five bits each character
   * and compares seed + t with h to choose how t and y change.
   */
  public int tagString(String text, int mix) {
    int h = mix ^ seed;
    int rev = Integer.reverse(h);
    int x = 0x1B1D5795;
    int y = rev ^ 0x1B1D5795;

    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      // sh is taken once from y before the branch, so both rotations by sh in this character use
      // the same distance even if y changes.
      int sh = y & 31;
      h += Integer.rotateRight(h, sh);
      int t = x ^ Integer.rotateRight(x, h & 31);
      if (seed + t <= h) {
        int u = t + (Integer.highestOneBit(y) ^ h);
        t = u ^ Integer.rotateRight(u, sh);
      } else {
        y = y - t ^ (h + h) * 899;
      }

      // The character enters twice, as the rotation distance ch & 31 and as the multiplier ch * y.
      x = t - (Integer.rotateRight(y, ch & 31) - ch * y);
    }

    return Integer.rotateLeft(x, 11) + y ^ h;
  }

  /**
   * Mixes two ints and seed into one int. a also enters alone through its low five bits and its
   * byte-reversed form, so the arguments are not interchangeable.
   */
  public int mixPair(int a, int b) {
    int h = b ^ a ^ seed;
    int bits = Integer.bitCount(h);
    int x = 0x1B1D5AA8;
    int y = bits ^ 0x1B1D5AA8;
    int s1 = a & 31;

    // Each pass is an unsigned right shift by seed & 31. If that is 8 or more, four passes shift
    // 32 or more bits in total and leave h zero; if it is 0, h is unchanged.
    for (int k = 0; k < 4; k++) {
      h >>>= (seed & 31);
    }

    // (y >>> 8) < y holds exactly when y is positive. For negative y the unsigned shift yields a
    // large positive number, and for zero both sides are equal.
    if ((y >>> 8) < y) {
      h += (h >> (y & 31)) + ((0x1B1D5AA8 | y) ^ 0x220);
      y = h - y;
    } else {
      x = 0x1B1D5AA8 + Integer.rotateRight(y, s1);
    }

    int tmp = x + a - (Integer.reverseBytes(a) ^ h);
    int w = (h + seed) * 499;
    return Integer.rotateLeft(tmp, 24) + (y + (y - h) + (h + tmp) * 891) ^ w;
  }

  /**
   * Derives two positive longs from a and b and mixed values, runs Euclid's algorithm on them, and
   * returns their greatest common divisor XORed with a mix of x, w and y.
   */
  public long mixPairLong(int a, int b) {
    int h = a ^ b ^ seed;
    int y = Integer.bitCount(h) ^ 0x1B1D59EA;
    int x = h - ((Integer.highestOneBit(y) ^ y) + (h << 10));
    // + binds before ^, so z = constant ^ (seed + constant).
    int z = 0x1B1D59EA ^ seed + 0x1B1D59EA;

    for (int i = 0; i < 2; i++) {
      x ^= z - z ^ x >>> (z & 31);
      z ^= y;
    }

    int w = z + (y - z);

    for (int k = 3; k > 0; k--) {
      // k runs 3, 2, 1. Each pass either XORs in seed ^ w or subtracts x shifted by seed & 31,
      // depending on x ^ k.
      if ((x ^ k) <= 20) {
        x ^= seed ^ w;
      } else {
        x -= x << (seed & 31);
      }
    }

    // The int is widened to long before Math.abs, so Integer.MIN_VALUE becomes 2147483648 instead
    // of staying negative. Adding a low byte (0..255) plus 1 keeps av and bv at least 1, so the
    // loop has no zero modulus on its first pass.
    long av = Math.abs((long) a) + (x & 0xFF) + 1L;
    long bv = Math.abs((long) b) + (w & 0xFF) + 1L;

    // Euclid's algorithm on the two derived values
    while (true) {
      // Example with av = 12, bv = 18: the passes give (18, 12), (12, 6), (6, 0), then av becomes
      // 0 and t = 6 is returned mixed.
      long t = av;
      av = bv;
      if (av == 0L) {
        // The int mix is sign-extended when XORed into the long gcd, so a negative mix sets all 32
        // high bits.
        return t ^ (x ^ Integer.rotateLeft(w, 15) + y);
      }
      bv = t % av;
    }
  }

  /**
   * Splits the first 64 characters, in order, into consecutive pieces. A piece ends after any
   * character whose mixed value has bit 2 clear, so concatenating the pieces gives back that
   * prefix, no piece is empty, and null or empty text gives an empty array.
   */
  public String[] splitOnBits(String text) {
    int state = seed;
    int rev = Integer.reverse(state);
    int x = 0x1B1D5AE9;
    int y = rev ^ 0x1B1D5AE9;

    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      int t = y + ((Integer.highestOneBit(state) ^ state) - (x >>> (ch & 31)));
      int u = state ^ (Integer.rotateLeft(state, seed & 31) ^ (t ^ x));
      y = t ^ x >>> (x & 31);
      for (int k = 0; k < 3; k++) {
        x ^= (y + y) * 475 - (seed + x);
      }
      x = (x & 0x1B ^ (x | x)) + Integer.rotateLeft(x, seed & 31);
      state = u ^ (x * y ^ seed * u);

      sb.append(ch);

      // & 4 keeps only bit 2, so gate is 0 or 4, and a piece is closed exactly when it is 0.
      int gate = (Integer.rotateLeft(x, 9) ^ state ^ y) & 4;
      if (gate == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // Flushes the last piece when the final character did not close one; sb is never empty after
    // an append, so no empty string is added.
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * count is clamped to 0..64, so negative n gives an empty list and anything above 64 gives 64
   * values. n still changes the starting h even when clamped.
   */
  public List<Long> generateLongSeq(int n) {
    int h = seed ^ n;
    int rev = Integer.reverseBytes(h);
    int x = 0x1B1D592D;
    int y = rev ^ 0x1B1D592D;

    List<Long> out = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, n));

    for (int i = 0; i < count; i++) {
      int t = h ^ (x & 0xD0 ^ (seed | x)) - y * y;

      for (int j = 3; j > 0; j--) {
        Integer.reverse(j);
      }

      int u = t ^ (Integer.lowestOneBit(i) ^ y);
      x = Integer.reverse(seed) ^ y;
      h = u ^ (Integer.highestOneBit(seed) ^ y);

      // Packs (rotateLeft(x, 7) - y) ^ h into the high half and unsigned x into the low half, then
      // boxes it.
      out.add(Long.valueOf((long) (Integer.rotateLeft(x, 7) - y ^ h) << 32 ^ x & 0xFFFFFFFFL));
    }

    return out;
  }

  /**
   * Like countCharBuckets, but with five buckets. It reads the first 64 characters from last to
   * first, and each character adds 1 to 4 to one bucket.
   */
  public int[] bucketChars(String text) {
    int state = seed;
    int rev = Integer.reverse(state);
    int x = 0x1B1D5A5B;
    int y = rev ^ 0x1B1D5A5B;

    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);

    int[] buckets = new int[5];

    for (int i = 0; i < n; i++) {
      int[] steps = new int[4];
      state += Integer.rotateRight(state, s.charAt(n - 1 - i) & 31) - (y + state) * 453;

      int s1 = state & 31;
      y = y - y + Integer.rotateRight(x, s1);
      steps[0] = Integer.rotateLeft(y, s1);
      int s2 = y & 31;
      steps[1] = y << s2;
      steps[2] = y - state;
      steps[3] = y << (x & 31);

      for (int k = 0; k < 4; k++) {
        x += (x >>> (steps[k] & 31)) - x * y;
      }

      for (int k = 0; k < 4; k++) {
        // The condition does not change inside the loop, since neither branch writes y, so all
        // four passes take the same branch.
        if ((y ^ seed) != 2) {
          x = state - y ^ ((state | state) ^ state & 0x390);
        } else {
          state = state & 0x336 ^ (state | x) ^ Integer.rotateRight(x, seed & 31);
        }
      }

      x = (x + y) * 145 - Integer.rotateRight(y, s2);
      // Clearing the sign bit keeps the modulo result in 0..4, so it is always a valid bucket
      // index.
      int idx = ((Integer.rotateLeft(x, 17) - y ^ state) & 0x7FFFFFFF) % 5;
      buckets[idx] += (y & 3) + 1;
    }

    return buckets;
  }

  /**
   * Mixes one int with seed through a four-pass loop, k from 4 down to 1, whose branch depends on
   * h - y compared with k.
   */
  public int mixSingle(int x) {
    int h = x ^ seed;
    int rev = Integer.reverseBytes(h);
    int y = 0x1B1D58F9;
    int z = rev ^ 0x1B1D58F9;
    int t = z - (0x1B1D58F9 - z ^ (0x1B1D58F9 + h) * 343);

    for (int k = 4; k > 0; k--) {
      if (h - y < k) {
        y -= t + y;
      } else {
        h ^= h - k;
      }
    }

    int u = y >> (t & 31);
    // Subtraction binds before XOR, so this returns u ^ (rotateLeft(...) - t), and the rotated
    // value is y + ((t - seed) ^ (u - seed)).
    return u ^ Integer.rotateLeft(y + (t - seed ^ u - seed), 28) - t;
  }

  /**
   * Finalizes one int with a single branch on the top four bits of u, then one conditional
   * adjustment, and combines q, p and y.
   */
  public int finalizeInt(int x) {
    int h = seed ^ x;
    int y = Integer.reverseBytes(h) ^ 0x1B1D597C;
    int t = (Integer.lowestOneBit(seed) ^ 0x1B1D597C) + (h ^ 0x1B1D597C + y) * x;
    int u = t - (t - t - seed * 0x1B1D597C);

    int w;
    // u >> 28 is an arithmetic shift, so its result is in -8..7. The first branch can run only for
    // x below 7, and always runs for x below -8.
    if (u >> 28 > x) {
      w = 0x1B1D597C - (Integer.reverseBytes(0x1B1D597C) ^ 0x1B1D597C);
      y = w - w;
    } else {
      w = 0x1B1D597C - ((y ^ x) - Integer.rotateRight(0x1B1D597C, y & 31));
    }

    int p = u - ((x + y) * 913 ^ (w + y) * 727);
    int q = p >>> (y & 31);

    for (int i = 0; i < 1; i++) {
      if (y * p >= 1) {
        p += Integer.rotateRight(y, y & 31);
      } else {
        y += (q >> (y & 31)) - (q - seed);
      }
    }

    return Integer.rotateLeft(q, 15) ^ p ^ y;
  }

  /**
   * Like hashMatrixRows, it reads at most 16 rows of 16 columns and skips null rows, but reads
   * each row right to left and packs with a rotation of 17.
   */
  public long hashMatrixColumns(int[][] matrix) {
    int state = seed;
    int rev = Integer.reverseBytes(state);
    int x = 0x1B1D595C;
    int y = rev ^ 0x1B1D595C;

    int rowsN = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rowsN; r++) {
      if (matrix[r] == null) continue;

      int colsN = Math.min(matrix[r].length, 16);
      for (int c = 0; c < colsN; c++) {
        int v = matrix[r][colsN - 1 - c];

        // & binds tighter than ^, so this is (y | state) ^ (y & 0x2C5) ^ state.
        state = (y | state) ^ y & 0x2C5 ^ state;

        for (int i = 0; i < 4; i++) {
          if ((x ^ y) == 8) {
            y += (x << (x & 31)) + (y >>> (seed & 31));
          } else {
            y = (y | state) ^ state & 0x143;
          }
        }

        x = x * x - (Integer.highestOneBit(y) ^ state) ^ x;
        // The shift distance is (y - rotateLeft(y, seed & 31)) & 31, since subtraction binds
        // before &.
        y = state >>> (y - Integer.rotateLeft(y, seed & 31) & 31);

        for (int k = 4; k > 0; k--) {
          if (state - y < y) {
            y -= x - y - (seed ^ state);
          } else {
            x -= seed * y + (Integer.reverse(k) ^ y);
          }
        }
      }
    }

    long out = x & 0xFFFFFFFFL;
    out ^= ((long) (Integer.rotateLeft(x, 17) ^ state ^ y) << 32);
    return out;
  }

  /**
   * Returns one byte per input byte, up to 32, each computed from state mixed with mix and seed.
   * Bytes are signed, so values from -128 to 127 feed both the mixing and the comparison below.
   */
  public byte[] xorBytes(byte[] input, int mix) {
    int h = mix ^ seed;
    int bits = Integer.bitCount(h);
    int x = 0x1B1D57B9;
    int y = bits ^ 0x1B1D57B9;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte v = input[i];

      // A negative byte widens to a negative int, so highestOneBit gives Integer.MIN_VALUE for it
      // and 0..64 for non-negative bytes.
      y = y + (Integer.highestOneBit(v) ^ x ^ ((x | y) ^ x & 0x244)) ^ Integer.rotateLeft(h, x & 31);
      Integer.rotateRight(h, seed & 31);

      for (int k = 0; k < 3; k++) {
        y -= h - x + (x - h);
      }

      h = x - (h ^ (h >> (h & 31) ^ (y ^ x)));

      if ((x ^ h) <= v) {
        x += h - h + (x + h) * 75;
        h += seed + y - (y - h);
      } else {
        y += h << (y & 31);
      }

      // The cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(x, 12) + y ^ h);
    }

    return out;
  }

  /**
   * Builds a new MixHasher3 on every call and uses its mixValue result as the base, which is then
   * remixed with seed by fixed arithmetic.
   */
  public int delegatedMix(int x) {
    int base = new MixHasher3().mixValue(x);
    int h = seed ^ base;

    int y = Integer.reverseBytes(h) ^ 0x1B1D5873;
    for (int i = 0; i < 4; i++) {
      y = Integer.lowestOneBit(y) ^ 0x735E0231;
    }

    int t = h - ((0x1B1D5873 | y) ^ 0x22);
    return Integer.rotateLeft((t ^ seed) + (0x1B1D5873 >>> (t & 31)) ^ 0x1B1D5873, 24)
        - (((t | seed) ^ t & 0x3C0) + (y - base + ((0x1B1D5873 | seed) ^ 0x50) ^ y ^ seed)) ^ t;
  }

  /**
   * Reads the first 64 characters from last to first, so the pieces hold reversed text. For
   * example "abc" is read as c, b, a, and the pieces join to "cba". A piece closes when bits 0 and
   * 2 of the mixed value are both clear.
   */
  public String[] splitWords(String text) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int x = 0x1B1D5A95;
    int y = bits ^ 0x1B1D5A95;

    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // m is the character's low five bits and serves as the right-shift distance for t below.
      int m = (ch & 31);

      for (int k = 0; k < 3; k++) {
        state ^= (state | y) ^ state & 0x209 ^ ((y | y) ^ y & 0x3B7);
      }

      int t = Integer.bitCount(y) ^ state;
      // The arithmetic shift of t by m is XORed with (x | seed) ^ (x & 0x222) before being
      // subtracted from x.
      x -= t >> m ^ ((x | seed) ^ x & 0x222);
      int u = state - (state - seed);
      int w = t ^ x - seed;
      state = u ^ ((u | u) ^ u & 0x229) + (u >> (u & 31));
      y = w ^ w - seed;

      sb.append(ch);

      int gate = (Integer.rotateLeft(x, 23) - y ^ state) & 5;
      if (gate == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns one long per input int, up to 32. Each entry is a running total from subtracting
   * packed values, so out[i] reflects every input up to i, and an input only counts through its
   * bit count.
   */
  public long[] prefixLongs(int[] nums) {
    int a = seed;
    int h = 0x1B1D58A5 ^ Integer.reverse(a);

    int n = (nums == null) ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n];

    long agg = 0L;
    for (int i = 0; i < n; i++) {
      int v = nums[i];

      int rr = h >>> (seed & 31);

      for (int k = 0; k < 3; k++) {
        // seed * a wraps on overflow, so the branch depends on the wrapped product, not the true
        // one.
        if (seed * a >= 17) {
          a ^= rr >>> (a & 31);
        } else {
          a += h ^ a;
        }
      }

      int t2 = rr ^ ((seed | a) ^ a & 0x302);
      h ^= a + a - (Integer.highestOneBit(t2) ^ a);

      int z = Integer.bitCount(h) ^ h;
      int combo = t2 + (Integer.bitCount(v) ^ a ^ z) + (seed + h);

      // & binds before ^, so the subtracted value is (combo & 0xFFFFFFFFL) ^ ((long)
      // ((rotateLeft(combo, 8) + h) ^ a) << 32).
      agg -= combo & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(combo, 8) + h ^ a) << 32;
      out[i] = agg;
    }

    return out;
  }

  /**
   * Maps each input to a mixed int, up to 32, then sorts those values. The output holds the sorted
   * mixed values, not the inputs.
   */
  public int[] sortInts(int[] input, boolean desc) {
    int state = seed;
    int rev = Integer.reverse(state);
    int x = 0x1B1D586A;
    int y = rev ^ 0x1B1D586A;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = input[i];
      int[] steps = new int[2];

      int t = state + x * state;
      x = (x ^ x) + (t + t) * 157;
      steps[0] = t - y;
      steps[1] = Integer.rotateLeft(x, y & 31);
      for (int k = 0; k < 2; k++) {
        y -= (steps[k] | x) ^ x & 0xAF;
      }

      // u is fixed for the four passes below, and each pass mixes the pass number k into y so the
      // passes differ.
      int u = t ^ Integer.rotateRight(t, seed & 31);
      for (int k = 0; k < 4; k++) {
        x -= (Integer.bitCount(seed) ^ u) - (Integer.reverse(x) ^ u);
        y ^= (u ^ k) - (u + k) * 867;
      }

      state = u - ((y >>> (seed & 31)) - seed * u);
      out[i] = Integer.rotateLeft(x, 14) ^ state ^ y;
    }

    // selection sort, descending when desc is set
    for (int i = 0; i < n; i++) {
      // Each pass picks the smallest, or largest when desc is set, of out[i..n-1] and swaps it
      // into place. The strict comparison keeps the earliest of equal values as best, and when
      // best stays i the swap is a no-op. With n at most 32 the quadratic cost stays bounded.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean cond = desc ? (out[j] > out[best]) : (out[j] < out[best]);
        if (cond) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  /**
   * Mixes two ints and seed. The low two bits of a times a constant choose one of four starting
   * adjustments to h, and case 3 leaves h unchanged.
   */
  public int mixTriple(int a, int b) {
    int h = b ^ a ^ seed;
    int rev = Integer.reverse(h);
    int x = 0x1B1D5A51;
    int y = rev ^ 0x1B1D5A51;

    int s = 0x1B1D5A51 * a & 3;
    switch (s) {
      case 0:
        h += Integer.rotateLeft(0x1B1D5A51, a & 31) ^ (y + y) * 855;
        break;
      case 1:
        h = rev + (y - a);
        break;
      case 2:
        h ^= (Integer.highestOneBit(a) ^ 0x1B1D5A51) - (y + 0x1B1D5A51);
        break;
      case 3:
        break;
      default:
        x = 0x1B1D5A51 + ((h | a) ^ h & 0x47);
    }

    int t = Integer.rotateLeft(x, a & 31);
    int z = x ^ t * a;

    int term2;
    // The product wraps, and in most cases it differs from 25, so the first branch, which also
    // rewrites h, is the usual path.
    if ((t + h) * 209 != 25) {
      term2 = (Integer.bitCount(t) ^ t) - (z & 0x264 ^ (z | a));
      h = (term2 + t) * 603 ^ (t ^ a);
    } else {
      term2 = (Integer.lowestOneBit(a) ^ h) - (t >>> (t & 31));
    }

    int w = h - (seed + h) * 477;
    return Integer.rotateLeft(term2, 3) ^ w ^ t - (a + t);
  }

  /**
   * Reads at most 64 characters from the start, despite the name, with null treated as empty. Each
   * character enters through a masked OR with u and as a shift distance.
   */
  public int hashStringTail(String text, int mix) {
    int h = mix ^ seed;
    int rev = Integer.reverse(h);
    int x = 0x1B1D596F;
    int y = rev ^ 0x1B1D596F;

    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      int t = x - (y + x);
      int u = y - seed * y;
      h -= Integer.rotateRight(t, t & 31) - ((u | ch) ^ u & 0x4C);

      x = t * seed - t * h;

      if (((x | h) ^ x & 0x3BF) > u) {
        int w = x + (((h | seed) ^ h & 0xAD) - Integer.rotateRight(h, h & 31));
        x = w - (h ^ w ^ (Integer.lowestOneBit(w) ^ w));
      } else {
        u ^= h >>> (ch & 31);
      }

      // u ^ u cancels, so this is u + (u << (x & 31)).
      y = u + (u ^ u ^ u << (x & 31));
    }

    return Integer.rotateLeft(x, 21) - y ^ h;
  }

  /**
   * Returns one long per input int, up to 32. Each entry is the running XOR of packed values from
   * a, b and h, so adjacent entries XOR to the value of that step.
   */
  public long[] expandLongsXor(int[] input) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x1B1D59C5;
    int h = 0x1B1D59C5;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];

    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = input[i];

      int tmp = h + (Integer.reverse(b) ^ a);
      a = (Integer.lowestOneBit(a) ^ b) + tmp * v;

      for (int k = 0; k < 3; k++) {
        // For k = 0 the test always holds, so b is always updated on the first pass. For k = 1 or
        // 2, a << k == a holds only when a is zero.
        if (a << (k & 31) == a) {
          b ^= tmp & 0x264 ^ (tmp | v) ^ (Integer.bitCount(b) ^ b);
        } else {
          tmp ^= Integer.reverse(tmp) ^ a ^ Integer.rotateLeft(b, seed & 31);
        }
      }

      h = tmp + Integer.rotateLeft(tmp, tmp & 31);

      acc ^= (long) (Integer.rotateLeft(h, 27) + b ^ a) << 32 ^ h & 0xFFFFFFFFL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Scales each double, up to 32, by a positive factor from 1 to 128 divided by |y| + 1. Signs are
   * kept, zero stays zero, NaN stays NaN and infinities stay infinite.
   */
  public double[] scaleDoubles(double[] input) {
    int state = seed;
    int rev = Integer.reverse(state);
    int x = 0x1B1D5801;
    int y = rev ^ 0x1B1D5801;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The narrowing cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that
      // differ only in high bits mix the same here.
      int lowBits = (int) Double.doubleToLongBits(input[i]);

      // Shift binds before &, so the selector is (state >> (seed & 31)) & 3. Case 2 leaves x and
      // state unchanged.
      switch (state >> (seed & 31) & 3) {
        case 0:
          x += x * y - (y ^ Integer.highestOneBit(x));
          break;
        case 1:
          state ^= state * lowBits + (y ^ x);
          break;
        case 2:
          break;
        default:
          state ^= (state + lowBits) * 621;
      }

      int s = x & 31;
      int t = Integer.rotateRight(state, s) + (Integer.reverseBytes(state) ^ state);
      state ^= Integer.bitCount(state) ^ t ^ (seed + x) * 841;
      Integer.rotateLeft(t, s);

      int u = (x | lowBits) ^ x & 0x1C6;
      y = u - (((seed | state) ^ state & 0x71) - ((lowBits | u) ^ u & 0x281));

      double di = input[i];
      // The int is widened before abs, so y = Integer.MIN_VALUE gives 2147483648.0, and the
      // denominator is at least 1.0. For example, input 2.0 with a factor of 3 and y = -5 gives
      // 2.0 * 3 / 6 = 1.0.
      double denom = (Math.abs((double) y) + 1.0);
      out[i] = di * (((Integer.rotateLeft(x, 26) + y ^ state) & 0x7F) + 1.0) / denom;
    }

    return out;
  }

  /**
   * Builds a new insertion-ordered map like prefixMapKeys, but here the key's hashCode drives the
   * update of x and the branch choice. Null keys and values become "null", and colliding output
   * keys keep the later value.
   */
  public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int rev = Integer.reverse(state);
    int x = 0x1B1D5AA4;
    int y = rev ^ 0x1B1D5AA4;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;

    String p = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();

      int t = state - (Integer.rotateLeft(y, x & 31) + (seed + state));
      x = x - ((t | t) ^ t & 0x1D2) ^ (Integer.highestOneBit(kh) ^ t ^ (y ^ t));

      if ((x ^ t) < kh) {
        state = t + ((y + y) * 273 ^ (seed ^ t));
        x ^= Integer.rotateRight(y, state & 31) - (seed ^ x);
      } else {
        state = t - (y - seed + (y >>> (kh & 31)));
      }

      y ^= Integer.rotateLeft(state, state & 31) + (y ^ y);
      int out2 = Integer.rotateLeft(x, 8) ^ state ^ y;

      // The hex suffix is unsigned and has no leading zeros, so suffix lengths vary from 1 to 8
      // characters.
      out.put(p + k + Integer.toHexString(out2), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Returns one long per input int, up to 32, as a running sum of packed values. The long addition
   * wraps silently on overflow.
   */
  public long[] accumulateLongs(int[] input) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int x = 0x1B1D595C;
    int y = bits ^ 0x1B1D595C;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];

    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = input[i];

      state += Integer.rotateLeft(x, y & 31);

      int t = y + x + (state >> (v & 31));
      // Subtraction binds before &, so the selector is (state - v) & 3, one of the four numbered
      // cases.
      switch (state - v & 3) {
        case 0:
          state -= (t - state) ^ Integer.rotateRight(t, x & 31);
          break;
        case 1:
          x ^= t - state;
          break;
        case 2:
          state = x * v - state * v;
          break;
        case 3:
          state += (state + state) * 967;
          break;
        default:
          state -= (t | x) ^ (t & 7);
          break;
      }

      y = t ^ x * v + (state + v);
      int u = x ^ ((y + y) * 969 ^ (x + v) * 199);
      int w = u - v;
      x = (Integer.bitCount(u) ^ y) + w;

      // The low half is unsigned x, and the high half is ((rotateLeft(x, 23) + y) ^ state) shifted
      // up 32 bits.
      acc += (long) (Integer.rotateLeft(x, 23) + y ^ state) << 32 ^ x & 0xFFFFFFFFL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Reads at most 16 rows of 16 columns, right to left within each row and skipping null rows.
   * Each value's low five bits set the shift and rotation distances for that step.
   */
  public long hashMatrixFlat(int[][] matrix) {
    int state = seed;
    int rev = Integer.reverseBytes(state);
    int x = 0x1B1D596A;
    int y = rev ^ 0x1B1D596A;

    int rowsN = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rowsN; r++) {
      if (matrix[r] == null) continue;

      int colsN = Math.min(matrix[r].length, 16);
      for (int c = 0; c < colsN; c++) {
        int v = matrix[r][colsN - 1 - c];

        int s = v & 31;
        int t = state + ((x >>> (y & 31)) + Integer.rotateLeft(y, s));

        // Compares signed ints, so whether the rotated x exceeds x depends on its sign bit as well
        // as its size.
        if (Integer.rotateRight(x, seed & 31) > x) {
          x >>>= s;
          t -= Integer.rotateLeft(x, seed & 31);
        } else {
          y ^= v * x;
        }

        int w = t ^ (seed + x) * 409 - Integer.rotateLeft(t, s);
        state = w - Integer.rotateRight(w, w & 31);
        Integer.rotateRight(x, seed & 31);

        for (int i = 0; i < 3; i++) {
          x -= x * y;
        }
      }
    }

    long out = x & 0xFFFFFFFFL;
    out ^= ((long) (Integer.rotateLeft(x, 30) - y ^ state) << 32);
    return out;
  }

  /**
   * Scans up to 32 elements and records every index whose mixed value equals needleMix. Later
   * matches overwrite earlier ones, so the last match wins, and -1 means no match or a null or
   * empty array.
   */
  public int findMatchIndex(int[] haystack, int needleMix) {
    int h = seed ^ needleMix;
    int bits = Integer.bitCount(h);
    int x = 0x1B1D589B;
    int y = bits ^ 0x1B1D589B;

    int n = (haystack == null) ? 0 : Math.min(haystack.length, 32);
    int foundIdx = -1;

    for (int i = 0; i < n; i++) {
      int v = haystack[i];

      int t = x - y - (h >> (h & 31));
      h -= seed ^ t;

      for (int k = 0; k < 2; k++) {
        int u = h - ((Integer.reverse(h) ^ t) - (h + h) * 279);
        h = u - ((y | seed) ^ y & 0x217);
      }

      int w = y ^ y - v - ((y | y) ^ y & 0x3C);
      int rr = Integer.rotateRight(h, seed & 31);
      int z = Integer.rotateLeft(w, w & 31) ^ rr;
      int q = h ^ v;
      x = z + ((q | v) ^ q & 0x2AA);
      y = q ^ (v ^ x ^ (seed ^ q));

      int final2 = Integer.rotateLeft(x, 24) + y ^ h;
      // The scan does not stop at a match, because the state must still advance through the
      // remaining elements.
      if (final2 == needleMix) foundIdx = i;
    }

    return foundIdx;
  }

  /**
   * Maps each input, up to 32, to a mixed int and sorts those values as sortInts does, ascending
   * or descending when desc is set.
   */
  public int[] sortDirected(int[] input, boolean desc) {
    int state = seed;
    int rev = Integer.reverseBytes(state);
    int x = 0x1B1D583D;
    int y = rev ^ 0x1B1D583D;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = input[i];

      int t = state - ((state ^ seed) - (x + v) * 51);
      y += (x | 1) ^ x & 0x1B;
      int u = (t + y) * 467 - (t ^ y);
      int w = (x >>> (seed & 31)) + Integer.rotateLeft(x, seed & 31);

      for (int k = 0; k < 4; k++) {
        y -= seed * y;
      }

      x = w - ((y | u) ^ y & 0x264);
      state = ((y | v) ^ y & 0x23E ^ (u + y) * 633) + (Integer.lowestOneBit(x) ^ y);
      out[i] = Integer.rotateLeft(x, 19) ^ state ^ y;
    }

    // selection sort, descending when desc is set
    for (int i = 0; i < n; i++) {
      // Selection sort: the earliest smallest, or largest when desc is set, of the remaining
      // values is swapped into position i.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean cond = desc ? (out[j] > out[best]) : (out[j] < out[best]);
        if (cond) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  /**
   * Reads the first 64 characters from last to first, so the tokens hold reversed text, and
   * returns a List rather than an array. A token closes when bit 2 of the mixed value is clear,
   * and a final partial token is added at the end.
   */
  public List<String> splitTokens(String text) {
    int state = seed;
    int rev = Integer.reverse(state);
    int x = 0x1B1D5A48;
    int y = rev ^ 0x1B1D5A48;

    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);

    List<String> tokens = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      int r = Integer.rotateRight(state, y & 31);
      y = (y ^ Integer.reverse(ch)) + r;

      // These four passes and the two below use only state, y and seed, so they scramble state
      // before the character enters x.
      for (int k = 0; k < 4; k++) {
        int r2 = Integer.rotateRight(state, seed & 31);
        state = r2 - (seed + r2);
      }

      for (int k = 0; k < 2; k++) {
        state -= (y + state) * 405;
      }

      int t = x - (state + ch);
      x = t - ((state >>> (ch & 31)) + state * t);

      sb.append(ch);

      int gate = (Integer.rotateLeft(x, 10) + y ^ state) & 4;
      if (gate == 0) {
        tokens.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) tokens.add(sb.toString());
    return tokens;
  }

  /**
   * Folds up to 32 longs by XORing their halves. state restarts at zero for each element, so only
   * x and y carry over between elements.
   */
  public long reduceLongsWithState(long[] stream) {
    int state = seed;
    int rev = Integer.reverseBytes(state);
    int x = 0x1B1D57FB;
    int y = rev ^ 0x1B1D57FB;

    int n = (stream == null) ? 0 : Math.min(stream.length, 32);
    for (int i = 0; i < n; i++) {
      long v = stream[i];

      state = y ^ y;
      x -= (y + seed) * 479 ^ state << (seed & 31);
      // The folded long enters only here: it is subtracted from zero state and XORed with y.
      y = (state - (int) (v ^ (v >>> 32)) ^ y) + seed * state;

      for (int k = 0; k < 3; k++) {
        y -= (seed + y) * 793;
        state -= (y | state) ^ y & 0x24B;
      }
    }

    long out = x & 0xFFFFFFFFL;
    out ^= ((long) (Integer.rotateLeft(x, 14) - y ^ state) << 32);
    return out;
  }

  /**
   * Maps each input, up to 32, to a mixed int and sorts those values like sortInts. Each input's
   * low five bits serve as a shift distance in the loop below.
   */
  public int[] sortMixed(int[] input, boolean desc) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int x = 0x1B1D5A3B;
    int y = bits ^ 0x1B1D5A3B;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = input[i];

      int t = y + state;
      // Case 0 sets x to state, since x ^ x cancels. Case 1 XORs in a product term, and cases 2
      // and 3 add t less a shifted y.
      switch (t & 3) {
        case 0:
          x ^= x ^ state;
          break;
        case 1:
          x ^= ((y | y) ^ y & 0x1D9) + (seed + x) * 737;
          break;
        default:
          x += t - (y >> (seed & 31));
          break;
      }

      for (int k = 4; k > 0; k--) {
        // Neither branch changes y's relation to highestOneBit(seed) for the state update, while
        // the else branch mixes the pass number k into y.
        if ((Integer.highestOneBit(seed) ^ y) == y) {
          state += y >>> (v & 31) ^ x << (y & 31);
        } else {
          y ^= (x | k) ^ x & 0xF4;
        }
      }

      int u = state ^ state - y;
      y = (x ^ seed) - seed;
      state = u + (Integer.highestOneBit(seed) ^ u) + ((x | y) ^ x & 0x3CA);
      out[i] = Integer.rotateLeft(x, 24) + y ^ state;
    }

    // selection sort, descending when desc is set
    for (int i = 0; i < n; i++) {
      // The strict comparison keeps equal values in their found order as best, and the swap moves
      // the chosen extreme into position i.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean cond = desc ? (out[j] > out[best]) : (out[j] < out[best]);
        if (cond) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }

    return out;
  }

}
