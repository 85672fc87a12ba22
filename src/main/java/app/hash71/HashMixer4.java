/*
 * Folds integers, longs, doubles, strings, arrays, grids and maps through 32-bit rotate, shift,
 * XOR and multiply steps driven by the public seed field. Every method starts from seed plus its
 * own fixed constants, keeps its working state in locals, and reads no field except seed, so one
 * call never changes another's result and equal seed and input always give equal output. Inputs
 * are capped at 16, 32 or 64 elements or chars, and null containers are treated as empty. Long
 * results pack two 32-bit words into one value, and scrambleInt first passes its input through
 * HashMixer3.
 */
package app.hash71;

import app.hash55.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and array mixing routines keyed by {@link #seed}.
 */
public final class HashMixer4 {
  /**
   * Every method reads this but none writes it; because it is public and mutable, changing it
   * between calls changes all later outputs.
   */
  public int seed = 578889;
  public final long salt;

  public HashMixer4() {
    salt = 734026633L;
  }
  
  /**
   * Returns between 0 and 64 values because lim clamps n: n = -3 yields an empty list and n = 100
   * yields 64. h, t and d carry over from one element to the next, so each value depends on every
   * earlier step.
   */
  public List<Long> generateLongs(int n) {
    int h = seed ^ n;
    int t = 734026650;
    int d = Integer.reverseBytes(h) ^ 0x2bc05b9a;
    List<Long> out = new ArrayList<Long>();
    int lim = Math.min(64, Math.max(0, n));
    for (int i = 0; i < lim; i++) {
      // x is the current h minus the passes still left, e.g. h - 3 on the first of four passes and
      // h itself on the last; its low two bits pick which of t and d gets remixed, and case 1
      // leaves both as they are.
      int x = h - (lim - 1 - i);
      d += t + d - x;
      switch (x & 3) {
        case 0:
          t = h * t;
          break;
        case 1:
          break;
        case 2:
          t = d * d ^ t;
          break;
        case 3:
          d = t * d ^ d + t;
          break;
      }
      h = (seed | t) ^ t & 0x36f;
      // Packs two words: the high word is the rotated-t expression and the low word is t masked
      // with 0xffffffffL, so t's sign bit does not spread into the high half when widened. Shift
      // binds tighter than ^, and & tighter than ^.
      out.add(Long.valueOf((long) (Integer.rotateLeft(t, 29) + d ^ h) << 32 ^ t & 0xffffffffL));
    }
    return out;
  }
  
  /**
   * Walks at most 16 rows and 16 columns per row, skipping null rows and accepting rows of
   * different lengths; a null or empty grid returns a value built from seed and the starting
   * constants alone.
   */
  public long hashGrid(int[][] grid) {
    int state = seed;
    int k = Integer.reverseBytes(state) ^ 0x2bc05da7;
    int h = 734027175;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Columns are read right to left: with cols = 3 the order is index 2, 1, 0, so reversing
          // a row changes the hash.
          int v = grid[r][cols - 1 - c];
          int mix = (Integer.bitCount(seed) ^ k) - (k - v);
          int variant = ((seed | k) ^ k & 0x24) + (state - v);
          h = mix - ((Integer.highestOneBit(k) ^ k) - (k - k));
          int step;
          // Int subtraction leaves variant unchanged only when seed is 0, so for any nonzero seed
          // the else branch runs and k advances by variant + h.
          if (variant - seed == variant) {
            k *= k;
            step = (k + h) * 707;
          } else {
            step = variant + h;
          }
          k += step;
          state = variant * v - (Integer.highestOneBit(v) ^ k);
        }
      }
    }
    // Same two-word packing as the other long hashes: high word from rotated h, k and state, low
    // word the unsigned bits of h.
    return (long) (Integer.rotateLeft(h, 19) - k ^ state) << 32 ^ h & 0xffffffffL;
  }
  
  /**
   * Returns at most 32 outputs, each input multiplied by a factor from 1 to 128 and divided by |k|
   * + 1, so every output keeps its input's sign, zero stays zero, and NaN or infinite inputs stay
   * NaN or infinite. A null array gives an empty result.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int k = Integer.reverseBytes(state) ^ 0x2bc05c1e;
    int h = 734026782;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE-754 pattern are kept, so values that differ only in sign,
      // exponent or upper mantissa give the same bits here; 1.0 and 2.0 both give 0.
      int bits = (int) Double.doubleToLongBits(values[i]);
      if ((Integer.reverseBytes(seed) ^ k) < state) {
        int diff = h - k;
        int m = state + ((state + k) * 849 ^ diff);
        h += diff - (m + m);
      } else {
        Integer.rotateLeft(h, state & 0x1f);
      }
      k ^= bits + k;
      state = k >>> (k & 0x1f);
      h = state - h + ((state | state) ^ state & 0x228);
      // Runs for r = 3, 2, 1; on the last pass r - 1 is 0, so the test reads 0 > state and k is
      // remixed only when state is negative.
      for (int r = 3; r > 0; r--) {
        if (state * (r - 1) > state) {
          k ^= seed * k + (h - h);
        } else {
          state *= k;
        }
      }
      // Converting k to double before Math.abs avoids the int overflow Math.abs would hit on
      // Integer.MIN_VALUE, and the + 1.0 keeps the divisor at least 1.
      out[i] = values[i] * (((Integer.rotateLeft(h, 7) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }
  
  /**
   * Hashes at most the first 32 longs in order; a null or empty array returns a value built only
   * from seed and the starting constants.
   */
  public long hashLongs(long[] arr) {
    int state = seed;
    int k = Integer.reverse(state) ^ 0x2bc05e20;
    int h = 734027296;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < len; i++) {
      long v = arr[i];
      // Folds the two halves of v: for v = 0x0000000100000002L, v >>> 32 is 1, the XOR is
      // 0x0000000100000003L, and the int cast keeps 3.
      int part = (int) (v ^ v >>> 32);
      int shift = k & 0x1f;
      int rot = Integer.rotateRight(state, shift) + k * k;
      for (int j = 2; j > 0; j--) {
        rot += state * rot;
        state = rot - rot - ((state | rot) ^ rot & 0xd5);
      }
      // The signed comparison holds only when k is positive and the shift count is nonzero: k = 8
      // with part = 1 gives 4 < 8, while a negative k shifts to a positive value and fails.
      if (k >>> (part & 0x1f) < k) {
        int q = k ^ (part ^ k ^ (state ^ state));
        k = q ^ rot - rot - (state << (q & 0x1f));
      } else {
        state = Integer.rotateLeft(state, shift);
      }
      h = k + rot - (k - seed) ^ rot;
      state ^= h ^ state;
    }
    return (long) (Integer.rotateLeft(h, 25) + k ^ state) << 32 ^ h & 0xffffffffL;
  }
  
  /**
   * Spreads the first 64 chars over 13 counters; each char adds 1 to 4 to one counter, so the
   * counts sum to between len and 4 * len, e.g. 10 to 40 for a ten-char string. Null is treated as
   * empty and gives all zeros.
   */
  public int[] charHistogram(String s) {
    int state = seed;
    int k = Integer.reverse(state) ^ 0x2bc05e7e;
    int h = 734027390;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] counts = new int[13];
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      k -= h + state + (k + k);
      h = (h & 0x397 ^ (h | state)) + (state >>> (seed & 0x1f));
      state -= ch + h + ((h | h) ^ h & 0x14c);
      for (int q = 0; q < 2; q++) {
        // The inner loop runs twice per char; neither branch changes state or k, so both passes
        // take the same branch.
        if (state - k <= 2) {
          h ^= k ^ state ^ state >> (h & 0x1f);
        } else {
          h = (h ^ Integer.reverseBytes(k)) - (state + k) * 65;
        }
      }
      // Masking off the sign bit keeps the remainder in 0..12; % on a negative int would give a
      // negative index.
      counts[((Integer.rotateLeft(h, 18) ^ state ^ k) & 0x7fffffff) % 13] += (k & 3) + 1;
    }
    return counts;
  }
  
  /**
   * Cuts the first 64 chars into consecutive pieces: every char joins the current piece and the
   * piece closes when the low bit of the mix is 0, so no piece is empty and joining the pieces
   * gives back the truncated input. Null or empty input returns an empty array.
   */
  public String[] splitTokens(String s) {
    int state = seed;
    int k = Integer.bitCount(state) ^ 0x2bc05e5e;
    int h = 734027358;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int shift = state & 0x1f;
      h += (h >>> shift) - (seed + state) * 57;
      int m = state ^ h - k + Integer.rotateLeft(k, shift);
      state = m - (h >>> (m & 0x1f) ^ Integer.rotateRight(m, h & 0x1f));
      for (int r = 0; r < 3; r++) {
        h += h >>> (seed & 0x1f);
        int rot = Integer.rotateLeft(k, state & 0x1f);
        state = (Integer.reverseBytes(state) ^ k) + rot;
      }
      cur.append(ch);
      if (((Integer.rotateLeft(h, 10) ^ state ^ k) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing piece that never met a cut; the length check keeps an empty piece out
    // when the last char already closed one.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }
  
  /**
   * Produces one int per input position, at most 32, and out.length doubles as the loop bound so
   * xs is never read past that cap; a null array gives an empty result.
   */
  public int[] mixInts(int[] xs) {
    int state = seed;
    int k = Integer.bitCount(state) ^ 0x2bc05db0;
    int h = 734027184;
    int[] out = new int[(xs == null) ? 0 : Math.min(xs.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int v = xs[i];
      int m = k - (h ^ h);
      k = m + (m + m) * 699;
      h ^= (state >>> (h & 0x1f)) - (state - seed);
      Integer.highestOneBit(k);
      // Shifts state left twice by the same 0..31 count taken from k; bits pushed past bit 31 are
      // lost.
      for (int j = 0; j < 2; j++) state <<= k & 0x1f;
      // - binds tighter than &, so the selector is (h - state) & 3, choosing one of four updates.
      switch (h - state & 3) {
        case 0: h += state * k; break;
        case 1: state = (state + h) * 703; break;
        case 2: k ^= (state + seed) * 39 - (Integer.highestOneBit(seed) ^ k); break;
        default: state -= h - seed; break;
      }
      out[i] = Integer.rotateLeft(h, 30) ^ state ^ k;
    }
    return out;
  }
  
  /**
   * Returns min(64, max(0, n)) values like generateLongs, but builds them from h and d only.
   */
  public List<Long> generateLongsAlt(int n) {
    int h = seed ^ n;
    int d = Integer.bitCount(h) ^ 0x2bc05cc8;
    List<Long> out = new ArrayList<Long>();
    int lim = Math.min(64, Math.max(0, n));
    for (int i = 0; i < lim; i++) {
      int idx = lim - 1 - i;
      int m = h - (h ^ 0x2bc05cc8);
      // mix holds three shift sources for the next loop; its third entry is 0, so the third pass
      // shifts the constant by 0.
      int[] mix = new int[] { d ^ 0x2bc05cc8, 734026952 >> (seed & 0x1f), d - d };
      for (int q = 0; q < 3; q++) {
        d += seed * m ^ 734026952 >> (mix[q] & 0x1f);
      }
      h = m + (0x2bc05cc8 ^ m);
      d -= (Integer.reverseBytes(d) ^ 0x2bc05cc8) + (d - idx);
      // The low word is the same constant in every element, so elements differ only in the high
      // word built from d and h.
      out.add(Long.valueOf((long) (Integer.rotateLeft(734026952, 10) - d ^ h) << 32 ^ 734026952 & 0xffffffffL));
    }
    return out;
  }
  
  /**
   * Same bounds as scaleDoubles: at most 32 outputs, each input times a factor of 1 to 128 over
   * |k| + 1, keeping sign, zero, NaN and infinity.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int state = seed;
    int k = Integer.reverse(state) ^ 0x2bc05bee;
    int h = 734026734;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      state = state + k - (Integer.highestOneBit(k) ^ k);
      int m = k ^ (h >>> (seed & 0x1f) ^ (k + seed) * 71);
      for (int j = 0; j < 2; j++) m += (seed + h) * 863;
      for (int t = 1; t > 0; t--) {
        // The t loop runs once with t = 1, so t - 1 adds nothing and the test is m * 255 != 30
        // under wrapping multiplication.
        if ((m + (t - 1)) * 255 != 30) {
          h += m * h + (state << (state & 0x1f));
        } else {
          h -= (Integer.lowestOneBit(h) ^ m) + (h ^ m);
        }
      }
      k = m + ((Integer.lowestOneBit(state) ^ h) + (h ^ state));
      out[i] = values[i] * (((Integer.rotateLeft(h, 28) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }
  
  /**
   * Maps one int to another from seed and x alone; the do-while body runs exactly twice (q = 2,
   * then 1) and the z loop once.
   */
  public int mixInt(int x) {
    int h = seed ^ x;
    int k = Integer.bitCount(h) ^ 0x2bc05c78;
    int y = h - ((h ^ 0x2bc05c78) - (seed ^ h));
    int l = 734026872 - y - (k ^ x);
    int m = (0x2bc05c78 ^ y) - (734026872 + x) * 199 ^ 0x2bc05c78;
    int q = 2;
    do {
      if (y * q <= l) {
        y += (l + x) * 9 ^ l << (l & 0x1f);
      } else {
        m ^= m * m;
      }
    } while (--q > 0);
    int s = y - ((Integer.bitCount(x) ^ l) + (y + m));
    for (int z = 1; z > 0; z--) {
      s -= m ^ x;
      l += Integer.rotateRight(l, m & 0x1f);
    }
    // - binds tighter than ^, so the result is (((m | l) ^ (m & 0x386)) - (s - seed)) ^ (s ^
    // rotateLeft(m, 7)).
    return ((m | l) ^ m & 0x386) - (s - seed) ^ (s ^ Integer.rotateLeft(m, 7));
  }
  
  /**
   * Uses the same cut rule as splitTokens with its own mix and returns a List: pieces follow input
   * order, none is empty, and together they spell the first 64 chars.
   */
  public List<String> splitChunks(String s) {
    int state = seed;
    int k = Integer.reverseBytes(state) ^ 0x2bc05e98;
    int h = 734027416;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int m = k + ((Integer.lowestOneBit(state) ^ h) - ((state | k) ^ state & 0x1d2));
      int r = 4;
      do {
        m += (seed ^ state) + (Integer.highestOneBit(h) ^ state);
        h ^= (seed + h) * 513;
      } while (--r > 0);
      for (int j = 0; j < 4; j++) {
        if (seed + h >= 31) {
          h += (m >>> (m & 0x1f)) + (m - state);
        } else {
          state ^= h >> (j & 0x1f);
        }
      }
      int q = m ^ (seed + m) * 149 + (state ^ h);
      h -= (Integer.reverse(state) ^ h) + (q + h) * 321;
      // The current char enters the mix only here, through (q + ch), so the cut decision after a
      // char depends on that char and on all chars before it.
      k = q ^ (q + ch) * 283 - (state + q);
      sb.append(ch);
      if (((Integer.rotateLeft(h, 4) - k ^ state) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }
  
  /**
   * Emits one char per input char for the first 64 chars, reading them last to first, so "abc" is
   * encoded in the order c, b, a; null becomes an empty string.
   */
  public String encodeString(String s) {
    int state = seed;
    int k = Integer.reverseBytes(state) ^ 0x2bc05c3c;
    int h = 734026812;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int rot;
      // Compares h rotated by seed's low five bits with k; when they match, the char is folded in
      // directly instead of through state.
      if (Integer.rotateLeft(h, seed & 0x1f) != k) {
        state -= h >> (state & 0x1f);
        rot = Integer.rotateRight(state, ch & 0x1f);
      } else {
        rot = k ^ Integer.highestOneBit(state) ^ h + ch;
      }
      int m = Integer.bitCount(h) ^ h;
      int q = state - (m - (h + seed));
      state = seed + h + (q & 0x3d7 ^ (q | rot)) - (rot - h - (h - ch));
      h = state * rot;
      for (int rr = 1; rr > 0; rr--) {
        state = Integer.highestOneBit(ch) ^ rot;
        h += state + (rr - 1) + (state >>> (h & 0x1f));
      }
      k = rot + (state << (ch & 0x1f));
      // Six mixed bits plus 32 give a code from 32 to 95, so every output char is printable ASCII
      // from space to underscore.
      sb.append((char) (((Integer.rotateLeft(h, 17) - k ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }
  
  /**
   * Counts at most 32 strings under derived keys: the trimmed string, empty for null, followed by
   * one or two lowercase hex digits from a 5-bit mix, 0 to 1f. The LinkedHashMap keeps first-seen
   * order and a repeated key adds one; since the suffix depends on running state, equal inputs at
   * different positions can land under different keys, and keys such as "a" + "1f" and "a1" + "f"
   * are counted together.
   */
  public Map<String,Integer> countStrings(String[] arr) {
    int state = seed;
    int k = Integer.reverseBytes(state) ^ 0x2bc05bc7;
    int h = 734026695;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> m = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < n; i++) {
      // A null element contributes hash code 0 rather than throwing.
      int hc = (arr[i] == null) ? 0 : arr[i].hashCode();
      h += h ^ k;
      int p = state & 0x326 ^ (seed | state);
      k -= Integer.highestOneBit(hc) ^ h;
      // 433 is 1 modulo 4, so the selector equals (h + k) & 3: h + k = 6 gives 2598, whose low two
      // bits are 2, the same as 6 & 3.
      switch ((h + k) * 433 & 3) {
        case 0:
          h += Integer.rotateRight(p, seed & 0x1f) + Integer.rotateLeft(h, k & 0x1f);
          break;
        case 1:
          h += (p + k) * 511;
          break;
        default:
          Integer.rotateRight(p, h & 0x1f);
          Integer.rotateLeft(h, hc & 0x1f);
          break;
      }
      for (int t = 2; t > 0; t--) {
        k = k - Integer.rotateRight(h, hc & 0x1f) ^ h >>> (h & 0x1f);
      }
      state = (k + h) * 177 + (k + k) * 327;
      String key = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 26) + k ^ state) & 0x1f);
      Integer ex = m.get(key);
      m.put(key, ex == null ? 1 : 1 + ex);
    }
    return m;
  }
  
  /**
   * Hashes up to 16 rows by 16 columns read left to right in row-major order, skipping null rows;
   * state, h and k carry across row boundaries.
   */
  public long hashNestedInts(int[][] a) {
    int state = seed;
    int k = Integer.reverseBytes(state) ^ 0x2bc05d0d;
    int h = 734027021;
    int rows = (a == null) ? 0 : Math.min(a.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = a[i];
      if (row != null) {
        int n = Math.min(row.length, 16);
        for (int j = 0; j < n; j++) {
          int v = a[i][j];
          int m = state ^ Integer.rotateRight(h, seed & 0x1f);
          h ^= (Integer.reverse(k) ^ h) + (v + m) * 247;
          state = (m + h) * 207 + (h >> (k & 0x1f));
          for (int q = 2; q > 0; q--) {
            // Uses wrapping multiplication; when the test fails, k absorbs bitCount(q - 1), which
            // is 1 on the first pass (q = 2) and 0 on the second.
            if ((state + k) * 347 != state) {
              h -= h * state;
            } else {
              k += Integer.bitCount(q - 1) ^ k;
            }
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 14) ^ state ^ k) << 32 ^ h & 0xffffffffL;
  }
  
  /**
   * Keys and counts like countStrings with a different mix: trimmed string plus a 0..1f hex
   * suffix, counts in first-seen order, at most 32 elements.
   */
  public Map<String,Integer> countTrimmed(String[] arr) {
    int state = seed;
    int k = Integer.bitCount(state) ^ 0x2bc05d99;
    int h = 734027161;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String,Integer> m = new LinkedHashMap<String,Integer>();
    for (int i = 0; i < n; i++) {
      int hc = (arr[i] == null) ? 0 : arr[i].hashCode();
      int p;
      // & binds tighter than ^, so the test is ((h | seed) ^ (h & 0x184)) < k as signed ints.
      if (((h | seed) ^ h & 0x184) < k) {
        h += Integer.rotateLeft(state, h & 0x1f);
        state >>>= k & 0x1f;
        p = k >>> (hc & 0x1f);
      } else {
        p = (seed + h) * 853;
      }
      int q = state + p;
      h ^= k ^ seed;
      state = (q - (q >> (k & 0x1f) ^ k * seed) ^ (Integer.lowestOneBit(h) ^ k)) - (Integer.reverse(k) ^ h);
      k -= (Integer.highestOneBit(hc) ^ k) + Integer.rotateLeft(h, hc & 0x1f);
      String key = ((arr[i] == null) ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(h, 1) + k ^ state) & 0x1f);
      Integer ex = m.get(key);
      m.put(key, ex == null ? 1 : 1 + ex);
    }
    return m;
  }
  
  /**
   * Cuts when bit 1 of the mix is 0 rather than bit 0; otherwise it returns pieces as splitTokens
   * does, non-empty and in input order.
   */
  public String[] splitTokensAlt(String s) {
    int state = seed;
    int k = Integer.reverseBytes(state) ^ 0x2bc05edd;
    int h = 734027485;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      k = (k - (state + state) * 541) * h;
      for (int r = 4; r > 0; r--) {
        if (h - k > k) {
          k ^= k ^ k;
        } else {
          k -= (k + k) * 175 - (Integer.reverse(seed) ^ k);
        }
      }
      state -= (h | k) ^ h & 0x11a;
      // The char c enters the mix only in this branch, so when state * h equals k that char does
      // not change the mix at its position.
      if (state * h != k) {
        state += state - c - (state + c) * 345;
        h += (state | h) ^ state & 0x124;
      } else {
        k += Integer.highestOneBit(k) ^ k;
      }
      sb.append(c);
      if (((Integer.rotateLeft(h, 1) - k ^ state) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }
  
  /**
   * Returns the last position among the first 32 elements whose derived value equals value, or -1;
   * the loop never stops early, so a later hit overwrites an earlier one, and a null array gives
   * -1.
   */
  public int indexOfMatch(int[] arr, int value) {
    int s = seed ^ value;
    Integer.reverse(s);
    int q = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;
    int p = 734027500;
    for (int idx = 0; idx < q; idx++) {
      int v = arr[idx];
      // s - s - (s ^ p) is the negation of s ^ p, so this step adds s ^ p to s.
      s -= s - s - (s ^ p);
      int m = seed ^ s;
      for (int i1 = 4; i1 > 0; i1--) {
        int prod = p * m;
        int w = p - (prod ^ prod);
        p = w + (m - w + (m ^ w));
      }
      p += (seed + p) * 321 ^ (Integer.bitCount(s) ^ s);
      for (int i2 = 0; i2 < 4; i2++) {
        s += s ^ s ^ Integer.rotateRight(s, s & 0x1f);
        m += (s + m) * 373;
      }
      // - binds tighter than ^ and * tighter than ^, so the compared value is s ^ (rotateLeft(p,
      // 2) - (m ^ (m * p))).
      if ((s ^ Integer.rotateLeft(p, 2) - (m ^ m * p)) == value) found = idx;
    }
    return found;
  }
  
  /**
   * Same 13-counter layout as charHistogram: first 64 chars, 1 to 4 added per char, all zeros for
   * null or empty input.
   */
  public int[] charHistogramAlt(String s) {
    int state = seed;
    int k = Integer.bitCount(state) ^ 0x2bc05bb8;
    int h = 734026680;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] counts = new int[13];
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      // reverse(ch) ^ k equals k only when reverse(ch) is 0, which happens only for the char with
      // code 0, so every other char takes the else branch.
      if ((Integer.reverse(ch) ^ k) == k) {
        h -= ch;
        k += (ch | h) ^ h & 0x47 ^ (h ^ state);
      } else {
        state = (h + h) * 569;
      }
      int i3 = 4;
      do {
        if (k + k > state) {
          h -= Integer.reverseBytes(seed) ^ k ^ ((state | state) ^ state & 0x26a);
        } else {
          state -= Integer.highestOneBit(seed) ^ h;
        }
      } while (--i3 > 0);
      int m = state ^ k * k;
      k = (k ^ (Integer.reverse(m) ^ h)) + (h - seed);
      state = m - (Integer.lowestOneBit(m) ^ h);
      // Sign masking keeps the index in 0..12, and each char adds 1 to 4 from k's low two bits.
      counts[((Integer.rotateLeft(h, 25) - k ^ state) & 0x7fffffff) % 13] += (k & 3) + 1;
    }
    return counts;
  }
  
  /**
   * Returns min(64, max(0, n)) values; h, d and t carry between elements, and the index i enters
   * through h * i, the selector and the rotation of t.
   */
  public List<Long> generateLongsB(int n) {
    int h = seed ^ n;
    int d = Integer.bitCount(h) ^ 0x2bc05d36;
    int t = 734027062;
    List<Long> out = new ArrayList<Long>();
    int lim = Math.min(64, Math.max(0, n));
    for (int i = 0; i < lim; i++) {
      for (int k = 2; k > 0; k--) {
        h = (h ^ d) + (Integer.lowestOneBit(t) ^ h);
        t = t & 0x1c6 ^ (t | t) ^ Integer.rotateRight(d, seed & 0x1f);
      }
      h -= h * t;
      t -= d + t;
      // On the first element i is 0, so v is 0 and the selector is reverse(0) ^ 0 = 0, taking case
      // 0.
      int v = h * i;
      switch ((Integer.reverse(i) ^ v) & 3) {
        case 0: v = v - h + (h >>> (h & 0x1f)); break;
        case 1: t = t & 0x82 ^ (t | i); break;
        case 2: t = ((v | i) ^ v & 0x1a4) + (t + v); break;
        case 3: t += v - h; break;
        default: v ^= (v + t) * 391; break;
      }
      d = v + (Integer.rotateLeft(t, i & 0x1f) ^ t * t);
      out.add(Long.valueOf((long) (Integer.rotateLeft(t, 27) ^ h ^ d) << 32 ^ t & 0xffffffffL));
    }
    return out;
  }
  
  /**
   * Same contract as indexOfMatch: the last matching index among the first 32 elements, or -1,
   * with no early exit.
   */
  public int indexOfMatchB(int[] arr, int value) {
    int h = seed ^ value;
    int k = Integer.reverseBytes(h) ^ 0x2bc05e56;
    int t = 734027350;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int idx = 0; idx < n; idx++) {
      int v = arr[idx];
      h -= k;
      Integer.rotateRight(h, v & 0x1f);
      Integer.bitCount(k);
      for (int r = 0; r < 2; r++) {
        t -= h * k;
      }
      for (int r = 1; r > 0; r--) {
        // The test reads only seed and k; when it holds, t is rebuilt from k and the current
        // element v.
        if (((seed | k) ^ k & 0x52) >= 18) {
          t = k ^ v;
        } else {
          k ^= (k + h) * 599;
        }
      }
      k = t + h ^ v * h;
      int m = (seed + h) * 593;
      t = m + (k + h - (k + m) * 209);
      // Each element reaches this comparison through t and k, which also carry into the next
      // iteration.
      if ((Integer.rotateLeft(t, 17) ^ h ^ k) == value) found = idx;
    }
    return found;
  }
  
  /**
   * Another reversed-order encoder: the first 64 chars are read last to first and each maps to one
   * char from 32 to 95; null becomes an empty string.
   */
  public String encodeStringB(String s) {
    int state = seed;
    int k = Integer.reverseBytes(state) ^ 0x2bc05cde;
    int h = 734026974;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int m = k - (((h | state) ^ h & 0x2ee) - (seed + h) * 435);
      state -= (m ^ state) + (h ^ state);
      int q = h ^ m - ch;
      for (int r = 0; r < 2; r++) {
        m += q + state ^ (Integer.reverseBytes(seed) ^ q);
      }
      int sel = m - m & 3;
      switch (sel) {
        case 0: q = q - ch - (state >> (m & 0x1f)); break;
        case 1: q += seed * state + (Integer.reverseBytes(ch) ^ m); break;
        case 2: state += q * state; break;
        default: state -= sel != 3 ? ch ^ m : q * m; break;
      }
      k = m + (Integer.rotateRight(state, m & 0x1f) + (q - m));
      h = q - ((k << (k & 0x1f)) + (q + q));
      // Six mixed bits plus 32 keep every output char within printable ASCII, space to underscore.
      sb.append((char) (((Integer.rotateLeft(h, 13) - k ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }
  
  /**
   * Starts from HashMixer3's scrambleInt of y, computed on a new HashMixer3 each call, then mixes
   * that result with this object's seed.
   */
  public int scrambleInt(int y) {
    int x = new HashMixer3().scrambleInt(y);
    int s = Integer.reverseBytes(seed ^ x);
    int t = 734026663;
    int k = s ^ 0x2bc05ba7;
    int p = k + 734026663;
    int q = k * k + p * 185;
    int m = q - ((0x2bc05ba7 ^ q) + p);
    // * binds tighter than &, so the selector is (m * x) & 3; values 2 and 3 share the default
    // branch.
    switch (m * x & 3) {
      case 0:
        k -= k * x;
        break;
      case 1:
        t = m << (k & 0x1f) ^ (m + k) * 71;
        break;
      default:
        t = 734026663 * x - (m - k);
        break;
    }
    int u = m + (k >>> (t & 0x1f));
    int w = t + (k + u);
    // lowestOneBit(x) is 0 only for x = 0, so the XOR leaves k unchanged, and the rotate branch
    // runs, only when x is 0.
    if ((Integer.lowestOneBit(x) ^ k) != k) {
      w += (k + k) * 531;
      u += (x | k) ^ k & 0x374;
    } else {
      k = Integer.rotateRight(k, k & 0x1f) - (w ^ w);
    }
    return Integer.rotateLeft(w, 22) - k ^ u;
  }
  
  /**
   * Keeps three counters; each of the first 64 chars adds 1 to 4 to one of them, chosen by a
   * sign-masked mix modulo 3. Null is treated as empty and gives all zeros.
   */
  public int[] charBuckets(String z) {
    int state = seed;
    int k = Integer.reverse(state) ^ 0x2bc05ee1;
    int t = 734027489;
    if (z == null) {
      z = "";
    }
    int len = Math.min(z.length(), 64);
    int[] result = new int[3];
    for (int i = 0; i < len; i++) {
      char ch = z.charAt(i);
      int[] arr = new int[3];
      arr[0] = t - seed;
      arr[1] = seed ^ t;
      arr[2] = t * k;
      for (int j = 0; j < 3; j++) {
        t = arr[j] * k;
      }
      state = (state + state) * 411 - ((k | ch) ^ k & 0x223);
      t += k - state ^ Integer.rotateRight(k, ch & 0x1f);
      // reverseBytes moves the char's 16 bits into the top two bytes, so 'A' (0x41) becomes
      // 0x41000000 and changes only k's high half.
      k ^= Integer.reverseBytes(ch);
      result[((Integer.rotateLeft(t, 24) ^ state ^ k) & 0x7fffffff) % 3] += (k & 3) + 1;
    }
    return result;
  }
  
  /**
   * Builds a new LinkedHashMap in m's iteration order, turning each key into pfx + key + hex mix
   * and each value into its String.valueOf form. A null map returns an empty map, a null prefix
   * counts as empty, and null keys or values become "null". state, p and k carry from entry to
   * entry, so a key's suffix depends on the entries before it, and if two new keys coincide the
   * later value replaces the earlier one.
   */
  public Map<String,String> prefixMapKeys(Map<String,String> m, String pfx) {
    int state = seed;
    int k = Integer.reverse(state) ^ 0x2bc05f62;
    int p = 734027618;
    Map<String,String> o = new LinkedHashMap<String,String>();
    if (m == null) return o;
    if (pfx == null) {
      pfx = "";
    }
    for (Map.Entry<String,String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hc = key.hashCode();
      int q = p ^ k * state + ((state | p) ^ state & 0x5f);
      p = q - ((seed | q) ^ q & 0x264);
      for (int r = 0; r < 3; r++) {
        if (state - p <= r) {
          p -= k - state;
        } else {
          p = Integer.rotateRight(p, state & 0x1f);
        }
      }
      Integer.reverseBytes(k);
      k = seed * state;
      int shifted = k >> (p & 0x1f);
      state -= shifted;
      // - binds tighter than &, so the selector is 3 & (p - state).
      switch (3 & p - state) {
        case 0:
          state -= shifted - (Integer.bitCount(hc) ^ p);
          break;
        case 1:
          p ^= k - k ^ ((k | p) ^ k & 0xf4);
          break;
        default:
          state += hc * p;
          break;
      }
      // toHexString prints the unsigned bits with no leading zeros, so a negative mix adds eight
      // hex digits and a small positive one fewer.
      String newKey = pfx + key + Integer.toHexString(Integer.rotateLeft(p, 10) ^ state ^ k);
      o.put(newKey, String.valueOf(e.getValue()));
    }
    return o;
  }
  
  /**
   * Hashes the first 32 longs in order, folding each into an int by XOR of its halves; the fold's
   * low bits help pick the first update and set the rotate and shift counts.
   */
  public long hashLongsAlt(long[] arr) {
    int state = seed;
    int k = Integer.reverse(state) ^ 0x2bc05f01;
    int h = 734027521;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      int part = (int) (v ^ v >>> 32);
      switch ((state ^ part) & 3) {
        case 0:
          k -= (state + state) * 113;
          break;
        case 1:
          state += state ^ state ^ ((k | k) ^ k & 0x317);
          break;
        default:
          k = Integer.rotateRight(k, part & 0x1f);
          break;
      }
      int m = h - ((k ^ h) - (Integer.reverse(state) ^ h));
      state = (k | part) ^ k & 0x2e;
      // Four passes; when part's low five bits are 0 the shift is 0, so k loses its whole value on
      // the first pass and becomes 0.
      for (int x = 4; x > 0; x--) {
        k -= k >>> (part & 0x1f);
        state = Integer.rotateLeft(state, m & 0x1f);
      }
      int q = m - (state - state + (state - part));
      h = q + (q ^ k);
    }
    return (long) (Integer.rotateLeft(h, 1) + k ^ state) << 32 ^ h & 0xffffffffL;
  }
  
  /**
   * Returns running totals: acc starts at 0 and each step subtracts a packed 64-bit word, so
   * out[i] is the negative sum of words 0..i, wrapping on long overflow. Input is capped at 32
   * elements and null gives an empty array.
   */
  public long[] cumulativeLongs(int[] arr) {
    int state = seed;
    int k = Integer.reverseBytes(state) ^ 0x2bc05c36;
    int t = 734026806;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int p = t ^ state + t;
      // The element's low five bits set the shift used for both q and state.
      int shift = v & 0x1f;
      int q = state + (k >> shift);
      // Compares signed ints; when true, k and q are rebuilt from p, otherwise p keeps its value.
      if (q >> (q & 0x1f) < p) {
        k += Integer.lowestOneBit(q) ^ p;
        q = k << (p & 0x1f);
      } else {
        p -= p - p;
      }
      t = p - (q - p ^ q >>> (q & 0x1f));
      state = q - ((q >> shift) - (Integer.lowestOneBit(k) ^ k));
      acc -= (long) (Integer.rotateLeft(t, 17) ^ state ^ k) << 32 ^ t & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }
  
  /**
   * Produces up to 32 output bytes; type and seed together set the starting x, and x and h carry
   * from one position to the next.
   */
  public byte[] mixBytes(byte[] bs, int type) {
    int x = type ^ seed;
    int h = Integer.reverse(x) ^ 0x2bc05d27;
    int m = (bs == null) ? 0 : Math.min(bs.length, 32);
    byte[] out = new byte[m];
    for (int i = 0; i < m; i++) {
      byte b = bs[i];
      int p = x - (734027047 - h);
      x = p - ((h & 0x2a3 ^ h) - Integer.rotateLeft(p, h & 0x1f)) + (h - h);
      int q = (h ^ (734027047 << (seed & 0x1f)) - (Integer.reverseBytes(seed) ^ x)) + (seed + 734027047);
      // q * q wraps, so it can be negative and pass this test for large q as well as small ones,
      // e.g. q = 46341 gives a negative square.
      if (q * q <= 7) {
        h = q + (734027047 - x);
        x ^= h - x;
      } else {
        h = q ^ 734027047 - x - (q ^ 0x2bc05d27);
      }
      // The byte cast keeps only the low 8 bits of the mix.
      out[i] = (byte) (Integer.rotateLeft(734027047, 8) ^ x ^ h);
    }
    return out;
  }
  
  /**
   * Emits min(len, 64) chars, one per input position and each in 32..95; null is treated as empty.
   */
  public String encodeStringAlt(String ss) {
    int state = seed;
    Integer.reverse(state);
    if (ss == null) {
      ss = "";
    }
    int len = Math.min(ss.length(), 64);
    StringBuilder sb = new StringBuilder();
    int h = 734026910;
    for (int i = 0; i < len; i++) {
      ss.charAt(len - 1 - i);
      int r = 3;
      int m;
      // Runs for r = 3, 2, 1; m keeps the value computed on the last pass.
      do {
        m = state * h + (state - state);
        int shift = r & 0x1f;
        int rot = Integer.rotateRight(state, shift);
        state = Integer.rotateRight(state, shift) ^ rot;
      } while (--r > 0);
      state = seed * h - (m - h);
      h = (h + (h + h) * 199) * state;
      sb.append((char) (((Integer.rotateLeft(h, 8) - (m - (h >> (state & 0x1f))) ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }
  
  /**
   * Combines a, b and seed into two offsets x and y, runs Euclid's algorithm on |a| + 1 + (x &
   * 0xff) and |b| + 1 + (y & 0xff), and XORs the gcd with an int mix widened to long.
   */
  public long gcdMix(int a, int b) {
    int k = a ^ b ^ seed;
    int h = Integer.reverseBytes(k) ^ 0x2bc05c12;
    int y = 734026770;
    int state = seed;
    int p = h + a;
    int x = k + (734026770 * state + p * 983) - h * state;
    if (734026770 + state > 17) {
      x = Integer.rotateRight(734026770, state & 0x1f) ^ p * 233;
    } else {
      y = Integer.reverse(a) ^ h;
    }
    int q = (x | y) ^ x & 0x18 ^ (Integer.highestOneBit(seed) ^ y);
    int shift = q & 0x1f;
    for (int cnt = 0; cnt < 2; cnt++) {
      y -= y - seed ^ x >>> shift;
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the + 1
    // with the 0..255 offset makes both operands at least 1, so the loop below never divides by
    // zero.
    long ua = Math.abs((long) a) + (x & 0xff) + 1L;
    long ub = Math.abs((long) b) + (y & 0xff) + 1L;
    // Euclid by remainders: ua = 12 and ub = 8 step to (8, 4), then (4, 0), leaving ua = 4.
    while (ub != 0) { long prev = ub; ub = ua % ub; ua = prev; }
    // The int expression is sign-extended when XORed into the long, so a negative mix flips all 32
    // high bits of the gcd.
    return ua ^ (x ^ Integer.rotateLeft(y, 21) + q);
  }
  
  /**
   * Hashes the first 32 longs from last to first, so {1, 2} and {2, 1} feed the mix in different
   * orders.
   */
  public long hashLongsB(long[] vals) {
    int state = seed;
    int k = Integer.reverseBytes(state) ^ 0x2bc05bc0;
    int h = 734026688;
    int cnt = (vals == null) ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < cnt; i++) {
      long v = vals[cnt - 1 - i];
      // Folds the long by XORing its high half into its low half before the int cast.
      int part = (int) (v ^ v >>> 32);
      int m = h - Integer.rotateLeft(k, h & 0x1f);
      for (int j = 0; j < 2; j++) {
        m ^= (m + k) * 561;
      }
      h = (m ^ m) + ((k + k) * 141 + (state + state));
      k -= (h + k) * 487 - (part + k) * 811;
    }
    return (long) (Integer.rotateLeft(h, 13) + k ^ state) << 32 ^ h & 0xffffffffL;
  }
  
  /**
   * Reads the first 64 chars last to first and cuts after a char when the low three bits of the
   * mix are 0, so joining the pieces gives the truncated input reversed: "abc" yields pieces that
   * spell "cba". Null input gives an empty list.
   */
  public List<String> splitOnMask(String st) {
    int state = seed;
    int k = Integer.reverseBytes(state) ^ 0x2bc05f5e;
    int h = 734027614;
    if (st == null) {
      st = "";
    }
    int lim = Math.min(st.length(), 64);
    List<String> list = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < lim; i++) {
      char ch = st.charAt(lim - 1 - i);
      switch ((Integer.bitCount(h) ^ state) & 3) {
        case 0:
          k -= h ^ ch;
          break;
        case 1:
          state += Integer.lowestOneBit(k) ^ k;
          break;
        case 2:
          k ^= h ^ h;
          break;
        case 3:
          k ^= state + h - (Integer.highestOneBit(state) ^ h);
          break;
        default:
          h -= Integer.rotateLeft(k, h & 0x1f) + Integer.rotateLeft(h, state & 0x1f);
          break;
      }
      for (int j2 = 2; j2 > 0; j2--) {
        h ^= state * h ^ h * ch;
        k = (seed | h) ^ h & 0x388;
      }
      int shift = h & 0x1f;
      k += h >>> shift ^ (seed + k) * 949;
      int m = state - Integer.rotateLeft(h, k & 0x1f);
      state = m + (m << shift);
      cur.append(ch);
      if (((Integer.rotateLeft(h, 25) ^ state ^ k) & 7) == 0) {
        list.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) list.add(cur.toString());
    return list;
  }
  
  /**
   * Same bounds as scaleDoubles: up to 32 outputs, each input times 1 to 128 over |k| + 1, with
   * sign, zero, NaN and infinity kept; here the low 32 bits of each value feed k through bitCount
   * and a rotate.
   */
  public double[] scaleDoublesB(double[] a) {
    int state = seed;
    int k = Integer.reverseBytes(state) ^ 0x2bc05c64;
    int p = 734026852;
    int cnt = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[cnt];
    for (int i = 0; i < cnt; i++) {
      int j = (int) Double.doubleToLongBits(a[i]);
      for (int r = 0; r < 3; r++) {
        k ^= Integer.rotateRight(state, p & 0x1f) - Integer.rotateRight(p, seed & 0x1f);
      }
      k -= seed + k ^ (Integer.bitCount(j) ^ state);
      int m = Integer.rotateRight(k, j & 0x1f) ^ (Integer.lowestOneBit(seed) ^ k);
      p = m ^ (m ^ state);
      out[i] = a[i] * (((Integer.rotateLeft(p, 29) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }
  
  /**
   * Hashes the first 32 longs in order: k doubles and adds each folded long, x gains two masked
   * terms per element, and state is XORed with its own double each step.
   */
  public long hashLongsC(long[] vals) {
    int state = seed;
    int k = Integer.reverseBytes(state) ^ 0x2bc05c2d;
    int x = 734026797;
    int cnt = (vals == null) ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < cnt; i++) {
      long v = vals[i];
      x += Integer.reverse(k) ^ k;
      // state ^ (state + state) XORs state with itself shifted left by one, wrapping; state = 1
      // becomes 3.
      state ^= state + state;
      k += (int) (v ^ v >>> 32) + k;
      for (int j = 0; j < 2; j++) {
        x += (k | state) ^ k & 0x163;
      }
    }
    return (long) (Integer.rotateLeft(x, 29) - k ^ state) << 32 ^ x & 0xffffffffL;
  }
  
  /**
   * Returns the last index among the first 32 elements whose mix equals mask, or -1; it never
   * stops early, and null data gives -1.
   */
  public int indexOfMatchAlt(int[] data, int mask) {
    int x = seed ^ mask;
    int y = 0x2bc05e7e ^ Integer.bitCount(x);
    int h = (data == null) ? 0 : Math.min(data.length, 32);
    int idx = -1;
    for (int i = 0; i < h; i++) {
      Integer.rotateLeft(y, data[i] & 0x1f);
      for (int q = 0; q < 3; q++) {
        x += (y + x) * 507;
      }
      int m = x ^ x * y;
      y += (m + m) * 677;
      x = m ^ Integer.rotateRight(m, seed & 0x1f);
      // m ^ m is 0 and rotating 0 gives 0, so the left side is (0 - y) ^ x.
      if ((Integer.rotateLeft(m ^ m, 16) - y ^ x) == mask) idx = i;
    }
    return idx;
  }
  
  /**
   * Same Euclid core as gcdMix with offsets from p and y; the gcd is XORed with the sign-extended
   * p ^ (rotateLeft(y, 22) - r).
   */
  public long gcdMixAlt(int a, int b) {
    int k = a ^ b ^ seed;
    int z = Integer.reverseBytes(k) ^ 0x2bc05ceb;
    int h = 734026987;
    for (int q = 2; q > 0; q--) {
      // Each of the two passes adds the first expression unless (seed + h) * 431, under wrapping
      // multiplication, equals 6.
      h += (seed + h) * 431 != 6 ? h + a + (h + z) * 883 : z * k ^ k - h;
    }
    int m = k + ((Integer.lowestOneBit(seed) ^ z) - z * h);
    int p = m + (Integer.rotateLeft(m, a & 0x1f) - (h + seed) * 443);
    int r = z - ((p | p) ^ p & 0x18a);
    int y = Integer.reverseBytes(a) ^ r;
    long ua = Math.abs((long) a) + (p & 0xff) + 1L;
    long ub = Math.abs((long) b) + (y & 0xff) + 1L;
    while (ub != 0) { long prev = ub; ub = ua % ub; ua = prev; }
    return ua ^ (p ^ Integer.rotateLeft(y, 22) - r);
  }
  
  /**
   * Returns min(64, max(0, n)) values; h, d and k carry between elements and i rotates d, so
   * element order matters.
   */
  public List<Long> generateLongsC(int n) {
    int h = seed ^ n;
    int d = Integer.reverseBytes(h) ^ 0x2bc05cd4;
    int k = 734026964;
    List<Long> out = new ArrayList<Long>();
    int lim = Math.min(64, Math.max(0, n));
    for (int i = 0; i < lim; i++) {
      // Rotates h by its own low five bits; when those bits are 0, h is unchanged.
      h = Integer.rotateRight(h, h & 0x1f);
      int rot = Integer.rotateLeft(d, i & 0x1f);
      int tmp = k - (rot + (h + seed));
      if (((h | d) ^ h & 0x9f) > 23) {
        h += (seed + h) * 901 + (Integer.reverse(tmp) ^ d);
        d ^= d >>> (d & 0x1f);
      } else {
        int sum = tmp + h;
        d ^= sum * 299 + sum;
      }
      k = tmp + ((seed ^ h) - (d - d));
      if ((k + 1) * 95 == h) {
        d += (h + h) * 725;
      } else {
        k -= (k + d) * 213 ^ ((k | 1) ^ k & 0x246);
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(k, 11) + d ^ h) << 32 ^ k & 0xffffffffL));
    }
    return out;
  }
  
  /**
   * Maps x to an int from seed and x; parts holds three values derived from q for the loop that
   * follows.
   */
  public int mixIntAlt(int x) {
    int[] parts = new int[3];
    int h = seed ^ x;
    int k = Integer.reverseBytes(h) ^ 0x2bc05e3a;
    int t = 734027322;
    int p = h + h + h * k;
    int m = k + k ^ p - ((k + p) * 57 ^ p << (k & 0x1f));
    int q = k + (k + 734027322);
    // Only x's low five bits set the shift, so x and x + 32 shift q by the same amount.
    parts[0] = q << (x & 0x1f);
    parts[1] = 734027322 >> (q & 0x1f);
    parts[2] = q + 734027322;
    for (int r = 0; r < 3; r++) {
      t = m - m ^ (Integer.reverse(parts[r]) ^ m);
    }
    return Integer.rotateLeft(t, 27) ^ m ^ q;
  }
  
  /**
   * Works like cumulativeLongs but folds each packed word in with XOR, so out[i] is the XOR of
   * words 0..i and no overflow can arise.
   */
  public long[] cumulativeLongsAlt(int[] vals) {
    int state = seed;
    int k = Integer.bitCount(state) ^ 0x2bc05d0b;
    int m = 734027019;
    int p = (vals == null) ? 0 : Math.min(vals.length, 32);
    long[] out = new long[p];
    long acc = 0L;
    for (int i = 0; i < p; i++) {
      int v = vals[i];
      int rot = Integer.rotateLeft(m, state & 0x1f);
      m += rot ^ (state ^ seed);
      k += m + state;
      state ^= ((k | state) ^ k & 0xb8) - (seed + m);
      for (int q2 = 3; q2 > 0; q2--) {
        if (m + m <= q2 - 1) {
          state = (state ^ k) + (m - state);
        } else {
          m = (state ^ k) - ((seed | k) ^ k & 0x3b);
        }
      }
      acc ^= (long) (Integer.rotateLeft(m, 4) + k ^ state) << 32 ^ m & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }
  
  /**
   * Runs Euclid on |x| + 1 + (h & 0xff) and |y| + 1 + (m & 0xff) and returns the gcd XORed with a
   * sign-extended mix of h, m and k.
   */
  public long gcdMixB(int x, int y) {
    int h = x ^ y ^ seed;
    int k = Integer.reverseBytes(h) ^ 0x2bc05d96;
    int l = 0x2bc05d96 ^ h - 734027158;
    // Arithmetic shift by seed's low five bits; k is adjusted only when the shifted l equals k.
    if (l >> (seed & 0x1f) == k) {
      k += (h ^ k) + (l + x);
    } else {
      Integer.reverseBytes(seed);
      Integer.rotateRight(l, 0);
    }
    int m = (k + k) * 13 - (k + h);
    long ua = Math.abs((long) x) + (h & 0xff) + 1L;
    long ub = Math.abs((long) y) + (m & 0xff) + 1L;
    while (ub != 0) { long prev = ub; ub = ua % ub; ua = prev; }
    return ua ^ (h ^ Integer.rotateLeft(m, 12) - k);
  }
  
  /**
   * Same Euclid core with offsets from q and k; the first branch replaces k with a fixed value
   * before the two do-while passes remix it.
   */
  public long gcdMixC(int x, int y) {
    int h = x ^ y ^ seed;
    int s = Integer.reverse(h) ^ 0x2bc05ce1;
    int k = 734026977;
    int p = s | 0x2bc05ce1;
    int m = h * seed ^ (s & 0x33f ^ p) ^ (p ^ 0x80);
    int q = (m ^ (m ^ x)) >>> (seed & 0x1f);
    if (s * q > s) {
      k = 1101040465;
      q ^= (0x41a08b51 | seed) ^ 1 ^ q - q;
    } else {
      s = s ^ Integer.highestOneBit(q) ^ (seed + 734026977) * 393;
    }
    int repCount = 2;
    // Runs exactly twice (repCount 2, then 1), rebuilding k from w, q and s each time.
    do {
      int w = k ^ Integer.reverseBytes(seed);
      k = w ^ (q * q ^ s - w);
    } while (--repCount > 0);
    long ua = Math.abs((long) x) + (q & 0xff) + 1L;
    long ub = Math.abs((long) y) + (k & 0xff) + 1L;
    while (ub != 0) { long prev = ub; ub = ua % ub; ua = prev; }
    return ua ^ (q ^ Integer.rotateLeft(k, 31) - s);
  }
  
  /**
   * Mixes a, b and seed into one int; the loop runs twice, and a conditional picks one of two
   * forms for the value rotated by 13.
   */
  public int mixPair(int a, int b) {
    int x3 = b ^ a ^ seed;
    int y1 = Integer.bitCount(x3) ^ 0x2bc05c30;
    int k1 = 0x2bc05c30 ^ 734026800 - seed + (y1 - y1);
    int y3 = (seed + x3) * 709;
    for (int r = 2; r > 0; r--) {
      if (Integer.rotateRight(x3, seed & 0x1f) >= y3) {
        y3 += (x3 ^ x3) - (y3 + k1) * 641;
      } else {
        y3 -= (k1 | k1) ^ k1 & 0x21d;
      }
    }
    // Inside rotateLeft, - binds before ^, so the first operand is (x3 - a) ^ (chosen form); after
    // rotation y3 is subtracted and x3 XORed in. The first form is used unless reverse(seed) ^ x3
    // equals 15.
    return Integer.rotateLeft(x3 - a ^ ((Integer.reverse(seed) ^ x3) != 15
        ? k1 ^ (y3 ^ x3) + (k1 << (k1 & 0x1f)) : k1 + (k1 + x3 - (Integer.bitCount(y3) ^ x3))), 13) - y3
        ^ x3;
  }
  
  /**
   * Groups up to 32 values into buckets keyed 0..15. The TreeMap returns keys in ascending order
   * and each list keeps input order; each stored value is v ^ k, with k the mix at that step, not
   * v itself. Only buckets that received a value appear, so null or empty input gives an empty
   * map.
   */
  public Map<Integer,List<Integer>> bucketByHash(int[] vals) {
    int state = seed;
    int k = Integer.reverseBytes(state) ^ 0x2bc05c60;
    int x = 734026848;
    int cnt = (vals == null) ? 0 : Math.min(vals.length, 32);
    Map<Integer,List<Integer>> buckets = new TreeMap<Integer,List<Integer>>();
    for (int i = 0; i < cnt; i++) {
      int v = vals[i];
      x = state >> (x & 0x1f);
      k = k + (x + k) * 45 + state * seed;
      if ((state + 1) * 841 >= k) {
        k ^= seed * x;
      } else {
        int rot = Integer.rotateLeft(state, state & 0x1f);
        state = Integer.highestOneBit(state) ^ k ^ rot;
      }
      int idx = ((Integer.rotateLeft(x, 7) + k ^ state) & 0x7fffffff) % 16;
      List<Integer> list = buckets.get(idx);
      // Creates a bucket's list on its first value, so the map never holds an empty list.
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(idx, list);
      }
      list.add(Integer.valueOf(v ^ k));
    }
    return buckets;
  }
}
