/*
 * Deterministic integer mixing that turns ints, arrays, strings and maps into hashes, packed
 * longs, scaled values, split points, bucket tallies, sorted outputs or rekeyed maps. Each method
 * folds the public seed into its input, then walks the input while updating a few local state
 * words (usually m or x, h and k), so earlier elements change how later ones are mixed. Only the
 * constructor writes an instance field, so a result depends only on the arguments and the current
 * seed. Inputs are capped (32 array elements, 64 characters or output items, 16x16 matrix cells),
 * which keeps the work per call bounded.
 */
package app.hash3;

import app.hash108.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, arrays, strings and maps, all keyed by {@link #seed}.
 */
public final class HashMixer10 {
  /**
   * Read by every method, so assigning a new value changes every later output for the same
   * arguments.
   */
  public int seed = 747553;
  public final long magic;

  public HashMixer10() {
    magic = 504051539L;
  }

  /**
   * Returns min(64, max(0, length)) longs, so a negative length gives an empty list and 100 gives
   * 64; x, h and k carry from one element to the next, so element i depends on all earlier steps.
   */
  public List<Long> deriveLongs(int length) {
    int x = seed ^ length;
    int h = 504051591;
    int k = Integer.reverseBytes(x) ^ 0x1E0B3787;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, length));
    for (int i = 0; i < n; i++) {
      int j = n - 1 - i;
      // Because & binds tighter than ^, this is ((k | x) ^ (k & 0x3CD)) & 3, a value from 0 to 3,
      // so each of the four branches can be taken.
      int mode = ((k | x) ^ k & 0x3CD) & 3;
      if (mode == 0) {
        x -= (h + x) * 113;
      } else if (mode == 1) {
        h = (k + j) * 101 ^ h - j;
      } else if (mode == 2) {
        x = k >>> (j & 31);
      } else {
        h += k;
      }
      int t = (x + seed) * 779;
      int doubled = h + h;
      Integer.bitCount(j);
      for (int r = 0; r < 3; r++) {}
      int bits = Integer.bitCount(j) ^ h;
      int u = t + (Integer.rotateRight(h, seed & 31) ^ ((seed | h) ^ h & 0x281));
      // The two u terms cancel, leaving k equal to the lowest set bit of j: j = 6 gives 2 and j =
      // 0 gives 0.
      k = u ^ (Integer.lowestOneBit(j) ^ u);
      x = doubled + (bits ^ h * seed);
      // High word is (rotateLeft(h,22) + k) ^ x shifted up 32; the low word is h masked to 32
      // unsigned bits, so a negative h (say -1, giving 0xFFFFFFFF) cannot sign-extend and
      // overwrite the high word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(h, 22) + k ^ x) << 32 ^ h & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Scales at most the first 32 values; a null array gives an empty result.
   */
  public double[] scaleDoubles(double[] values) {
    int m = seed;
    int h = 504051917;
    int k = Integer.reverse(m) ^ 0x1E0B38CD;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern, so two doubles that differ
      // only in their upper bits take the same path here.
      int bits = (int) Double.doubleToLongBits(values[i]);
      if ((m ^ k) >= bits) {
        int t = h - ((m ^ m) + (seed + k) * 325);
        h = t ^ Integer.rotateLeft(t, t & 31);
      } else {
        m += (k | k) ^ k & 0x3AE ^ m + h;
      }
      int u = m * bits - (h ^ h);
      for (int r = 0; r < 4; r++) {
        u ^= seed;
        k ^= Integer.rotateLeft(k, k & 31);
      }
      int w = u ^ (Integer.rotateLeft(u, k & 31) ^ k * bits);
      // The w terms cancel, so m becomes the lowest set bit of bits, 0 when those low 32 bits are
      // all zero.
      m = w ^ (Integer.lowestOneBit(bits) ^ w);
      k ^= m + m;
      // The numerator lies in 1..128 and the denominator is at least 1, so each value is
      // multiplied by a factor in (0, 128]; e.g. a masked value of 5 and k = -3 give 6/4 = 1.5.
      // Converting k to double before abs keeps Integer.MIN_VALUE positive, and zero, NaN and
      // infinities keep their kind.
      out[i] = values[i] * (((Integer.rotateLeft(h, 2) ^ m ^ k) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Same length rule as deriveLongs: min(64, max(0, length)) outputs, with the state chained
   * across elements.
   */
  public List<Long> chainLongs(int length) {
    int x = seed ^ length;
    int h = 504051586;
    int k = Integer.reverseBytes(x) ^ 0x1E0B3782;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, length));
    for (int i = 0; i < n; i++) {
      // The rotation amount follows the index, i & 31, so element 33 rotates by 1, like element 1.
      k = Integer.rotateRight(k ^ k + k, i & 31) - ((h | i) ^ h & 0x1C9);
      int u = h ^ Integer.rotateLeft(k, k & 31) - ((h | h) ^ h & 0x52);
      for (int r = 0; r < 4; r++) {
        u -= (k + i) * 849 + (x - x);
        k += (x + k) * 23;
      }
      x += Integer.rotateRight(x, k & 31) + Integer.rotateRight(k, u & 31);
      h = u + (k + i ^ (u ^ u));
      // Packs a 32-bit mix into the high word and h, masked unsigned, into the low word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(h, 21) ^ x ^ k) << 32 ^ h & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Each output is a running total: out[i] is the sum of the packed values of elements 0..i, and
   * the long addition wraps silently if it overflows.
   */
  public long[] accumulateLongs(int[] values) {
    int m = seed;
    int h = 504051873;
    int k = Integer.bitCount(m) ^ 0x1E0B38A1;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      m += (k + h) * 995;
      h ^= seed * m;
      int u = k ^ m * v - (k >> (seed & 31)) ^ (h + v) * 579 - ((m | m) ^ m & 0x211);
      for (int r = 0; r < 3; r++) {
        u ^= (m + v) * 267 + (u >>> (v & 31));
        // Rotating by seed & 31 makes this loop's effect depend on the seed; when that is 0 the
        // rotate returns m and m becomes 0.
        m -= Integer.rotateLeft(m, seed & 31);
      }
      k = u + ((m + h) * 707 - (m + m));
      acc += (long) (Integer.rotateLeft(h, 26) + k ^ m) << 32 ^ h & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Splits at most the first 64 characters into pieces whose concatenation equals that prefix; a
   * null or empty input gives an empty array.
   */
  public String[] splitChunks(String input) {
    int m = seed;
    int h = 504052257;
    int k = Integer.reverseBytes(m) ^ 0x1E0B3A21;
    String text = input == null ? "" : input;
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      int shift = c & 31;
      int mode = Integer.rotateRight(h, shift) & 3;
      if (mode == 0) {
        h -= h + k;
      } else if (mode == 1) {
        m += Integer.highestOneBit(seed) ^ h;
      } else if (mode == 2) {
        // h ^ h is 0, so this branch resets m.
        m = h ^ h;
      } else {
        h ^= Integer.highestOneBit(k) ^ m ^ h - m;
      }
      // The boundary test below depends on d through h, m and k, so each character's value
      // influences where later pieces end.
      int d = h - (m >>> (k & 31));
      k -= k - d + (d - c);
      h = d - (d * k + (m >>> shift));
      m += k * h;
      buf = buf.append(c);
      // A piece closes after the current character when the low three bits of the mix are zero.
      if (((Integer.rotateLeft(h, 21) ^ m ^ k) & 7) == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // Appends the trailing characters after the last boundary; without this step they would be
    // dropped.
    if (buf.length() > 0) {
      parts.add(buf.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Mixes one int with the seed through a four-round loop in which r counts down from 4 to 1.
   */
  public int hashInt(int value) {
    int x = seed ^ value;
    int k = Integer.reverseBytes(x) ^ 0x1E0B3860;
    // x >>> (x & 31) shifts by x's own low five bits, so x = 33 shifts right by 1.
    int h = 504051808 + ((k + x) * 243 - x * x) + (x >>> (x & 31)) - ((k | k) ^ k & 0x1C0);
    for (int r = 4; r > 0; r--) {
      h += (h + value) * 161;
      k -= Integer.reverse(seed) ^ k ^ (x + r) * 13;
    }
    return Integer.rotateLeft(h, 25) ^ x ^ k;
  }

  /**
   * Scans at most the first 32 entries and returns the index of the last one that passes the test
   * at the end of the loop, or -1; null or empty input gives -1.
   */
  public int findMatchIndex(int[] values, int target) {
    int x = seed ^ target;
    Integer.bitCount(x);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int h = 504052520;
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int p = Integer.bitCount(seed) ^ x;
      int q = Integer.rotateLeft(p, seed & 31) - x * p;
      h += p >> (p & 31) ^ q >>> (seed & 31);
      Integer.lowestOneBit(h);
      for (int r = 0; r < 3; r++) {
        p ^= q >> (q & 31);
      }
      x = (q ^ h) + (q << (seed & 31)) ^ q;
      if ((x ^ Integer.rotateLeft(h, 27) - p) == target) {
        // Overwriting res on each hit is what makes a later match replace an earlier one.
        res = i;
      }
    }
    return res;
  }

  /**
   * Reads at most 16 rows of at most 16 columns, skips null rows, and reads each row right to left
   * through cols - 1 - j.
   */
  public long hashMatrix(int[][] mat) {
    int m = seed;
    int h = 504051634;
    int k = Integer.reverseBytes(m) ^ 0x1E0B37B2;
    int rows = mat == null ? 0 : Math.min(mat.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = mat[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = mat[i][cols - 1 - j];
          int u = (h ^ Integer.rotateRight(k, h & 31) - (k + m) * 139) + (m << (seed & 31) ^ k);
          for (int r = 4; r > 0; r--) {
            u -= (u ^ k) + k * v;
            // After the loop finishes, m holds k * 1, because r counts down to 1.
            m = k * r;
          }
          int w = u + ((k | m) ^ k & 0x94);
          h = w ^ v * w;
        }
      }
    }
    // Same packing as the list methods: the mix goes in the high 32 bits and the unsigned h in the
    // low 32.
    return (long) (Integer.rotateLeft(h, 15) ^ m ^ k) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Scales at most the first 32 values; the factor comes from h and k as they stand after each
   * element.
   */
  public double[] mixDoubles(double[] values) {
    int m = seed;
    int h = 504051716;
    int k = Integer.reverseBytes(m) ^ 0x1E0B3804;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int shift = k & 31;
      int mode = Integer.rotateRight(h, shift) & 3;
      if (mode == 0) {
        h -= (k + k) * 859;
      } else if (mode == 1) {
        h -= h + m - (h + k);
      } else if (mode == 2) {
        m ^= Integer.rotateLeft(h, m & 31);
      } else if (mode == 3) {
        k -= m - seed;
      } else {
        h ^= k >>> shift;
      }
      // Because + binds tighter than ^, the shift term is added to the whole xor expression before
      // the loop compares against bound.
      int bound = (m ^ ((seed | h) ^ h & 0x45) + (k - h)) + (k >> (bits & 31));
      for (int r = 0; r < 2; r++) {
        h += (k ^ h) < bound ? Integer.rotateLeft(k, h & 31) ^ k >>> (bound & 31)
            : Integer.rotateRight(h, r & 31);
      }
      // The k terms cancel, leaving k's highest set bit: 0x50 becomes 0x40, a negative k becomes
      // 0x80000000, and 0 stays 0.
      k ^= Integer.highestOneBit(k) ^ k;
      // h - h is 0, so m starts each element at zero and the numerator below depends only on h and
      // k.
      m = h - h;
      // With k a power of two or zero, the denominator is |k| + 1; e.g. k = 0x40 divides by 65,
      // and the numerator stays within 1..128.
      out[i] = values[i] * (((Integer.rotateLeft(h, 7) + k ^ m) & 0x7F) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first and tallies them into four buckets.
   */
  public int[] bucketCounts4(String s) {
    int m = seed;
    int h = 504052095;
    int k = Integer.reverse(m) ^ 0x1E0B397F;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    int[] counts = new int[4];
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      for (int j = 0; j < 4; j++) {
        // k - (k - c) wraps back to c, so t is the character code on every pass.
        int t = k - (k - c);
        k = t + (m >>> (t & 31));
      }
      k -= (Integer.lowestOneBit(m) ^ k) + m * h;
      int u = k + k - (m - (k >>> (c & 31) ^ m - h)) * k;
      h += Integer.reverseBytes(k) ^ h;
      m = u - (h + h);
      // Masking the sign bit makes the index non-negative before % 4, and each character adds 1 to
      // 4 to its bucket, so the total lies between n and 4n.
      counts[((Integer.rotateLeft(h, 19) - k ^ m) & 0x7FFFFFFF) % 4] += (k & 3) + 1;
    }
    return counts;
  }

  /**
   * Returns the last index among the first 32 whose mix equals target, or -1 when none does.
   */
  public int findLastMatch(int[] values, int target) {
    int x = seed ^ target;
    int h = 504052065;
    int k = Integer.reverseBytes(x) ^ 0x1E0B3961;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int d = x - (h + k);
      int shift = h & 31;
      int u = d ^ (d >>> shift ^ d * seed);
      int mode = Integer.rotateRight(u, seed & 31) & 3;
      if (mode == 0) {
        h ^= Integer.rotateRight(h, seed & 31);
      } else if (mode == 1) {
        h = Integer.rotateRight(k, shift);
      } else if (mode == 2) {
        h -= h - seed + (seed + h) * 109;
      } else {
        h += k << shift ^ (seed ^ h);
      }
      // u + u can overflow, so a large positive u may still take the else branch.
      if (u + u > 12) {
        k = (k & 0x3BB ^ (k | u)) + Integer.rotateLeft(u, v & 31);
        h += seed ^ h;
      } else {
        k = k ^ k ^ k >> (u & 31);
      }
      x = u + (seed + u ^ (u ^ h));
      if ((Integer.rotateLeft(h, 4) - k ^ x) == target) {
        res = i;
      }
    }
    return res;
  }

  /**
   * Mixes one int through a four-round loop (r from 3 down to 0) followed by one branch chosen by
   * the sign of an overflowing product.
   */
  public int hashScramble(int value) {
    int x = seed ^ value;
    int h = 504051711;
    int k = Integer.reverseBytes(x) ^ 0x1E0B37FF;
    int u = x - (((k | k) ^ k & 0x207) + ((0x1E0B37FF | k) ^ 3));
    for (int r = 3; r >= 0; r--) {
      u ^= (u >> (seed & 31)) - (seed ^ h);
      h ^= (k | r) ^ k & 0x254;
    }
    int p = u + (h + h + (Integer.reverse(value) ^ k));
    int q = k + ((p | p) ^ p & 0x218);
    // (p + q) * 957 wraps in int arithmetic, so this test follows the wrapped value rather than
    // the sign of p + q.
    if ((p + q) * 957 >= 1) {
      p = p + h ^ q << (q & 31);
    } else {
      q -= ((value | q) ^ q & 0x20A) - Integer.rotateLeft(h, h & 31);
    }
    return Integer.rotateLeft(h, 10) + q ^ p;
  }

  /**
   * Returns one mixed int per input element, at most 32; v only steers the branch and shift
   * amounts, and the state carries across elements.
   */
  public int[] mixInts(int[] values) {
    int m = seed;
    int h = 504052201;
    int k = Integer.reverse(m) ^ 0x1E0B39E9;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      h -= (seed + h) * 931;
      m -= Integer.rotateLeft(h, k & 31) ^ m - m;
      k += m - seed - Integer.rotateRight(m, h & 31);
      if (h + m <= k) {
        int t = h ^ m << (v & 31);
        h = t ^ Integer.rotateLeft(m, t & 31);
      } else {
        k += (v ^ h) - (m - k);
      }
      Integer.highestOneBit(m);
      for (int r = 0; r < 4; r++) {
        k += Integer.highestOneBit(h) ^ k;
      }
      // Each output is taken after all state updates for that element, so out[i] also reflects
      // elements 0..i-1.
      out[i] = Integer.rotateLeft(h, 20) ^ m ^ k;
    }
    return out;
  }

  /**
   * Combines the caller's seed2 with the field seed, so two calls differing in either one give
   * different streams; at most 32 bytes are produced.
   */
  public byte[] mixBytes(byte[] bytes, int seed2) {
    int x = seed2 ^ seed;
    int h = 504051648;
    int k = Integer.reverse(x) ^ 0x1E0B37C0;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      int mode = Integer.rotateLeft(k, k & 31) & 3;
      if (mode == 0) {
        x -= (x | b) ^ x & 0xBA ^ (Integer.lowestOneBit(b) ^ h);
      } else if (mode == 1) {
        k = h ^ x ^ (seed ^ h);
      } else if (mode == 2) {
        h -= seed + h;
      } else {
        x += ((h | b) ^ h & 0x43) + (k ^ k);
      }
      int u = h - (((h | h) ^ h & 0x26C) - (h ^ h));
      k += Integer.rotateRight(u, b & 31) + b * k;
      for (int r = 0; r < 3; r++) {
        x ^= (u | k) ^ u & 0xAC;
        k += (seed | k) ^ k & 0x385;
      }
      x -= Integer.rotateRight(u, seed & 31);
      h = (Integer.reverseBytes(x) ^ u) - (u >> (u & 31));
      // The cast to byte keeps only the low 8 bits of the final mix.
      out[i] = (byte) (Integer.rotateLeft(h, 24) + k ^ x);
    }
    return out;
  }

  /**
   * Same reverse scan as bucketCounts4 but with three buckets; each character adds 1 to 4 to one
   * bucket.
   */
  public int[] bucketCounts3(String s) {
    int m = seed;
    int h = 504051884;
    int k = Integer.reverseBytes(m) ^ 0x1E0B38AC;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    int[] counts = new int[3];
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int u = k - (m - seed ^ (k ^ k));
      int shift = c & 31;
      for (int j = 0; j < 3; j++) {
        u -= ((m | u) ^ m & 0x275) + Integer.rotateRight(u, u & 31);
      }
      // The shift binds tighter than &, so mode is (u >> (u & 31)) & 3, a value from 0 to 3.
      int mode = u >> (u & 31) & 3;
      if (mode == 0) {
        h -= h >> (h & 31);
      } else if (mode == 1) {
        m += h - h;
      } else if (mode == 2) {
        m += Integer.reverse(seed) ^ u;
      } else if (mode == 3) {
        m ^= Integer.reverse(seed) ^ m;
      } else {
        u = Integer.rotateRight(u, shift) - m * h;
      }
      m += (u | seed) ^ u & 0x340;
      int w = u ^ ((h + h) * 751 ^ h - u);
      h -= ((h | seed) ^ h & 0x8E) + (m >> (seed & 31));
      k = (Integer.lowestOneBit(w) ^ m) + (m << (seed & 31));
      // Clearing the sign bit keeps the index in 0..2.
      counts[((Integer.rotateLeft(h, 10) ^ m ^ k) & 0x7FFFFFFF) % 3] += (k & 3) + 1;
    }
    return counts;
  }

  /**
   * Splits at most the first 64 characters; a piece closes when bits 0 and 2 of the mix are both
   * clear.
   */
  public String[] splitWords(String input) {
    int m = seed;
    int h = 504052307;
    int k = Integer.bitCount(m) ^ 0x1E0B3A53;
    String text = input == null ? "" : input;
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      // The loop body runs once, with r = 0.
      for (int r = 0; r < 1; r++) {
        k = ((m | r) ^ m & 0x1EB) - Integer.rotateLeft(h, m & 31);
      }
      k -= (k | c) ^ k & 0x209 ^ (h ^ c);
      m -= seed * h;
      h ^= h - h - (m + h);
      buf = buf.append(c);
      if (((Integer.rotateLeft(h, 22) ^ m ^ k) & 5) == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      parts.add(buf.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Reads characters from last to first, so the pieces reassemble the first 64 characters in
   * reverse: "abc" is processed as c, b, a.
   */
  public String[] splitSegments(String input) {
    int m = seed;
    int h = 504051968;
    int k = Integer.reverseBytes(m) ^ 0x1E0B3900;
    String text = input == null ? "" : input;
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      m = m + (k * seed ^ k - c) ^ (seed ^ k ^ (h ^ c));
      k += (h + m) * 847;
      // k + k can only equal 24 when k is 12 or 12 + 2^31, after wrap-around; every other k takes
      // the first branch.
      if (k + k != 24) {
        h += h >> (k & 31);
      } else {
        h = (Integer.reverseBytes(0) ^ h) - (h - seed);
      }
      buf = buf.append(c);
      // Same closing rule as splitWords: a piece ends when bits 0 and 2 of the mix are zero.
      if (((Integer.rotateLeft(h, 20) + k ^ m) & 5) == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      parts.add(buf.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Runs the input through HashMixer3.mixSingleInt first and then mixes that result with the seed,
   * so the output depends on both mixers.
   */
  public int finalizeHash(int value) {
    int mixed = new HashMixer3().mixSingleInt(value);
    int x = seed ^ mixed;
    int k = Integer.bitCount(x) ^ 0x1E0B3A73;
    int u = x ^ (k + k) * 61;
    int h = 504052339 - (u + u ^ (k ^ u));
    // In wrapped int arithmetic h * h equals 1 only for h = 1, -1, 2^31 - 1 and 2^31 + 1, so the
    // first branch covers just those four values of h.
    if (h * h == 1) {
      h += Integer.reverseBytes(k) ^ k ^ h >> (k & 31);
      k -= (k + mixed) * 211;
    } else {
      u ^= u * u - ((u | h) ^ u & 0x216);
    }
    int p = u - ((k + u) * 583 ^ Integer.rotateRight(u, mixed & 31));
    int q = k ^ (Integer.reverseBytes(h) ^ k) ^ (seed + h) * 135;
    for (int r = 0; r < 3; r++) {
      int t = h ^ (h ^ q) + (h + mixed);
      h = t - (t >> (q & 31));
    }
    return Integer.rotateLeft(h, 27) ^ p ^ q;
  }

  /**
   * Emits one character per input character, at most 64; each lies in 32..95, because six masked
   * bits are added to 32.
   */
  public String scrambleText(String input) {
    int m = seed;
    int h = 504052459;
    int k = Integer.reverseBytes(m) ^ 0x1E0B3AEB;
    String text = input == null ? "" : input;
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      m += Integer.rotateRight(k, seed & 31) - (Integer.reverse(k) ^ k);
      h = (h << (h & 31) ^ (k ^ m)) + (Integer.rotateRight(k, seed & 31) + (k - c));
      int rotated = Integer.rotateRight(h, k & 31);
      int shift = m & 31;
      k = rotated ^ Integer.rotateLeft(m, shift);
      // Subtraction binds tighter than &, so mode is (k - seed) & 3; values 2 and 3 both go to the
      // last branch.
      int mode = k - seed & 3;
      if (mode == 0) {
        k = (k + m) * 193 - (k ^ Integer.reverseBytes(h));
      } else if (mode == 1) {
        h ^= h - seed;
      } else {
        k -= c + k - Integer.rotateLeft(h, shift);
      }
      sb.append((char) (((Integer.rotateLeft(h, 29) + k ^ m) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes one int with the seed; k goes through three multiply-xor rounds before feeding the shift
   * and rotate steps.
   */
  public int obtaLix(int value) {
    int x = seed ^ value;
    int k = Integer.bitCount(x) ^ 0x1E0B37CC;
    int h = 504051660 - ((Integer.reverse(k) ^ 0x1E0B37CC) + (Integer.reverse(k) ^ x));
    for (int r = 0; r < 3; r++) {
      k ^= (x + k) * 237;
    }
    int p = k + (k << (h & 31));
    int q = p + (Integer.rotateLeft(p, p & 31) + (p >> (seed & 31)));
    int w = x - value ^ (q + h) * 463 ^ q;
    // Because - binds tighter than ^, the result is x ^ (rotateLeft(h,18) - (w - ((w * w) ^ (x ^
    // h)))).
    return x ^ Integer.rotateLeft(h, 18) - (w - (w * w ^ (x ^ h)));
  }

  /**
   * Builds one value per element from the seed-driven state (at most 32) and then orders them.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int m = seed;
    int h = 504051925;
    int k = Integer.reverse(m) ^ 0x1E0B38D5;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int j = 0; j < 3; j++) {
        h -= seed * h;
        m -= (k + h) * 583;
      }
      int p = m ^ (h >> (seed & 31)) - ((h | k) ^ h & 0x36F);
      int q = h ^ p;
      k += h - h ^ q;
      m = p - q;
      out[i] = Integer.rotateLeft(h, 18) - k ^ m;
    }
    // Insertion sort: descending when the flag is set, ascending otherwise.
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j;
      // The comparison is strict, so equal values are never shifted past each other; ascending
      // [3,1,2] becomes [1,3,2] after i = 1 and [1,2,3] after i = 2.
      for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * Same shape as sortInts but with a different mix, in which v also feeds q, and therefore the
   * branch taken.
   */
  public int[] sortIntsOrdered(int[] values, boolean descending) {
    int m = seed;
    int h = 504052266;
    int k = Integer.reverseBytes(m) ^ 0x1E0B3A2A;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int p = h + (m ^ seed);
      Integer.highestOneBit(p);
      h = p - (p << (k & 31));
      m = k * p + (h - seed);
      int q = m + v;
      // Multiplication binds tighter than &, so mode is (q * 613) & 3, always 0..3.
      int mode = q * 613 & 3;
      if (mode == 0) {
        m ^= k + h - (seed + m);
      } else if (mode == 1) {
        m ^= h + v;
      } else if (mode == 2) {
        h += k ^ m ^ m * h;
      } else if (mode == 3) {
        h += m * k ^ q;
      } else {
        m *= k;
      }
      for (int r = 1; r >= 0; r--) {
        // The test runs twice per element, with r = 1 and then r = 0.
        if ((h + k) * 885 != h) {
          m -= (k | v) ^ k & 0x18B;
        } else {
          k = k ^ h ^ (h + r) * 921;
        }
      }
      out[i] = Integer.rotateLeft(h, 6) - k ^ m;
    }
    // Insertion sort: descending when the flag is set, ascending otherwise.
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * Copies entries in input order into a LinkedHashMap, appending a hex mix to each prefixed key;
   * a null map yields an empty map and a null prefix counts as empty.
   */
  public Map<String, String> rekeyMap(Map<String, String> input, String prefix) {
    int m = seed;
    int h = 504052312;
    int k = Integer.reverse(m) ^ 0x1E0B3A58;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null", so the hashCode call below always has a
      // string to work on; values are converted the same way.
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      for (int r = 1; r >= 0; r--) {
        // With wrap-around, k - m == k holds exactly when m is 0.
        if (k - m == k) {
          h = (h & 0x311 ^ (seed | h)) + (h - m);
        } else {
          m -= seed * m ^ (k ^ r);
        }
      }
      k = h - seed + h * seed;
      // The m terms cancel, so low is the lowest set bit of the key's hash.
      int low = m ^ (Integer.lowestOneBit(hash) ^ m);
      m = low ^ ((hash | low) ^ low & 0x241 ^ h << (k & 31));
      h ^= (seed | h) ^ h & 0x9E;
      // toHexString writes the int as unsigned lowercase hex without leading zeros; if two entries
      // produce the same final key, the later put replaces the earlier value.
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 13) + k ^ m), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Another derived list of min(64, max(0, length)) packed longs.
   */
  public List<Long> deriveLongList(int length) {
    int x = seed ^ length;
    int h = 504051558;
    int k = Integer.bitCount(x) ^ 0x1E0B3766;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, length));
    for (int i = 0; i < n; i++) {
      int p = h - x * k;
      int q = x ^ ((p + x) * 157 ^ k * seed);
      h = ((k | q) ^ k & 0x58) - (p << (seed & 31));
      k += (k ^ k) + (q + seed) * 395;
      if (k * h <= q) {
        int bits = Integer.bitCount(h) ^ h;
        int shift = i & 31;
        int w = q - (bits - (h >>> shift));
        q = w - ((w + w) * 399 ^ Integer.rotateRight(k, shift));
      } else {
        k += (seed + k) * 245;
      }
      int step = h + i;
      x = q ^ q - k + step;
      // The shift binds tighter than &, so mode is (k >>> (x & 31)) & 3, always 0..3.
      int mode = k >>> (x & 31) & 3;
      if (mode == 0) {
        h += step;
      } else if (mode == 1) {
        x -= h - seed;
      } else if (mode == 2) {
        x += k >> (seed & 31);
      } else {
        h -= h ^ i;
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(h, 26) + k ^ x) << 32 ^ h & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Rekeys like rekeyMap, but m carries over from entry to entry, so a key's suffix depends on the
   * entries before it.
   */
  public Map<String, String> rekeyMapHashed(Map<String, String> input, String prefix) {
    int m = seed;
    Integer.bitCount(m);
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      Integer.reverse(hash);
      // h is recomputed from seed and the carried m for each entry, not carried itself.
      int h = seed * m;
      int shift = hash & 31;
      int u = Integer.rotateRight(h, shift) + Integer.rotateRight(m, m & 31);
      Integer.reverseBytes(h);
      for (int r = 0; r < 2; r++) {
        m ^= m - seed;
      }
      int mode = h >>> (h & 31) & 3;
      if (mode == 0) {
        m -= m >> shift;
      } else if (mode == 1) {
        m -= Integer.highestOneBit(u) ^ u ^ h >> (seed & 31);
      } else if (mode == 2) {
        u += Integer.reverse(u) ^ m;
      } else if (mode == 3) {
        u = ((u | h) ^ u & 0x224) - (m - m);
      } else {
        u ^= m - h - (seed + h) * 379;
      }
      int w = Integer.reverse(hash) ^ m ^ (u ^ m);
      m -= h ^ w;
      // Output key is prefix, original key and a hex mix; equal results collapse to one entry,
      // with the later value kept.
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 15) + w ^ m), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose mix equals target, or -1.
   */
  public int findHitIndex(int[] values, int target) {
    int x = seed ^ target;
    int h = 504051615;
    int k = Integer.bitCount(x) ^ 0x1E0B379F;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      // A new four-slot array per element gives the rotations below fresh amounts derived from x,
      // k and h.
      int[] arr = new int[4];
      int v = values[i];
      int p = h ^ x + v;
      int q = k ^ ((v | k) ^ k & 0xFA ^ seed * x);
      int rotated = Integer.rotateRight(x, q & 31);
      int w = x + (rotated ^ p * seed);
      x = w ^ p << (seed & 31);
      k = (q ^ p - w) - ((x ^ seed) - Integer.rotateRight(p, p & 31));
      h = p + (x ^ x);
      arr[0] = seed ^ x;
      arr[1] = Integer.lowestOneBit(k) ^ h;
      arr[2] = Integer.rotateRight(x, seed & 31);
      arr[3] = x - k;
      for (int j = 0; j < 4; j++) {
        h += Integer.rotateRight(x, arr[j] & 31);
      }
      if ((Integer.rotateLeft(h, 25) - k ^ x) == target) {
        res = i;
      }
    }
    return res;
  }

  /**
   * Reads the first 64 characters in reverse and emits one character in 32..95 for each.
   */
  public String scrambleString(String input) {
    int m = seed;
    Integer.reverse(m);
    String text = input == null ? "" : input;
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    int h = 504052290;
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int u = (Integer.reverseBytes(m) ^ h) + (seed + m) * 775 - m ^ h * m;
      for (int j = 0; j < 4; j++) {
        if (((u | u) ^ u & 0x366) < 2) {
          m = Integer.rotateRight(h, seed & 31) ^ (h ^ u);
        } else {
          u ^= u + h;
        }
      }
      m ^= h ^ c;
      int w = u - (seed + h) * 187;
      Integer.rotateLeft(h, m & 31);
      Integer.reverse(c);
      Integer.bitCount(m);
      Integer.highestOneBit(c);
      // Four doublings multiply h by 16, so h = 3 becomes 48 and the low four bits end up zero.
      for (int j = 0; j < 4; j++) {
        h += h;
      }
      sb.append((char) (((Integer.rotateLeft(h, 14) + w ^ m) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Rekeys entries in input order; m, h and k carry across entries, so the suffixes depend on
   * entry order.
   */
  public Map<String, String> rekeyMapSalted(Map<String, String> input, String prefix) {
    int m = seed;
    int h = 504051869;
    int k = Integer.bitCount(m) ^ 0x1E0B389D;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      m -= m * m ^ Integer.rotateRight(m, k & 31);
      // Compares the mixed state with the key's hash, so keys with different hash codes can take
      // different branches.
      if (k + m <= hash) {
        k = h + h + (k ^ Integer.highestOneBit(h)) - (h - h);
      } else {
        m -= m >>> (h & 31);
      }
      int mode = (m ^ seed) & 3;
      if (mode == 0) {
        k += m << (seed & 31);
      } else if (mode == 1) {
        m -= Integer.rotateLeft(h, h & 31);
      } else {
        k = (h >> (hash & 31)) - (k - hash);
      }
      int u = k ^ k - hash;
      h ^= h + h + (Integer.reverseBytes(m) ^ u);
      k = u + u * m;
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 5) + k ^ m), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same reverse scan as the other bucket methods, with ten buckets; each character adds 1 to 4.
   */
  public int[] bucketCounts10(String s) {
    int m = seed;
    int h = 504052379;
    int k = Integer.reverse(m) ^ 0x1E0B3A9B;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    int[] counts = new int[10];
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      // With wrap-around, k - h >= k is not the same as h <= 0; it depends on whether the
      // subtraction overflows.
      if (k - h >= k) {
        h ^= k * c + (k >>> (m & 31));
      } else {
        k -= (m >> (h & 31)) + m;
      }
      for (int j = 0; j < 3; j++) {
        int t = k + m;
        if (t > m) {
          k ^= m - m;
        } else {
          m = (m | k) ^ k & 0x29D ^ t * 399;
        }
      }
      int p = m - (h - m - (h - c));
      int q = h - ((h ^ p) - ((k | seed) ^ k & 0x12C));
      k = k ^ q ^ q - k;
      h = q + (((c | k) ^ k & 0x77) - (k >>> (seed & 31)));
      m = p ^ seed ^ seed + k;
      // Clearing the sign bit before % 10 keeps the index in 0..9.
      counts[((Integer.rotateLeft(h, 15) + k ^ m) & 0x7FFFFFFF) % 10] += (k & 3) + 1;
    }
    return counts;
  }

  /**
   * Folds at most the first 32 longs, read from last to first, into one packed long.
   */
  public long hashLongs(long[] values) {
    int m = seed;
    int h = 504052244;
    int k = Integer.bitCount(m) ^ 0x1E0B3A14;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      // XORs the upper half into the lower, so both halves of v affect the mix.
      int folded = (int) (v ^ v >>> 32);
      m ^= h - m ^ h - seed;
      int p = Integer.bitCount(seed) ^ k;
      int q = k * m;
      int r = p - (p - seed);
      if (((q | r) ^ q & 0x1BC) < 5) {
        h = r - (m * folded + (m + m));
      } else {
        // q - q is 0 and bitCount(1) is 1, so h becomes q ^ 1.
        h = q - q + (Integer.bitCount(1) ^ q);
      }
      k = q ^ ((q | m) ^ q & 0x378) + (Integer.reverseBytes(folded) ^ m);
      for (int j = 0; j < 2; j++) {
        if ((seed + m) * 395 > j) {
          k += Integer.rotateRight(h, folded & 31) - (seed ^ k);
        } else {
          k = Integer.rotateLeft(k, j & 31);
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 10) + k ^ m) << 32 ^ h & 0xFFFFFFFFL;
  }

  /**
   * Counts at most the first 32 strings by a key made of the trimmed string plus a hex suffix from
   * 0 to 1f; null entries hash to 0 and use an empty base.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int h = 504052419;
    int k = Integer.reverseBytes(seed) ^ 0x1E0B3AC3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String v = values[i];
      int vh = v == null ? 0 : v.hashCode();
      for (int j = 0; j < 3; j++) {
        k = ((k ^ Integer.lowestOneBit(seed)) + h) * 111 - (h + h);
      }
      int shift = k & 31;
      int p = k + vh - Integer.rotateLeft(h, shift);
      Integer.rotateLeft(h, vh & 31);
      h = Integer.rotateRight(p, shift) + (k + p);
      int q = Integer.rotateRight(h, shift) - Integer.rotateLeft(p, shift);
      if ((Integer.lowestOneBit(vh) ^ p) != vh) {
        int pShift = p & 31;
        k = q - (Integer.rotateRight(p, pShift) - seed * q);
        p -= (h << pShift) + (h - h);
      } else {
        k = h << (h & 31) ^ vh * p;
      }
      String base = values[i] == null ? "" : values[i].trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(h, 3) - k ^ p) & 31);
      // Strings that trim to the same text and get the same suffix share one counter, so " a" and
      // "a" can count together.
      out.put(key, Integer.valueOf(out.getOrDefault(key, 0) + 1));
    }
    return out;
  }

  /**
   * Same counting rule as countStrings with a simpler mix; m, h and k carry across elements, so a
   * string's suffix depends on its position.
   */
  public Map<String, Integer> countTrimmedStrings(String[] values) {
    int m = seed;
    int h = 504051697;
    int k = Integer.bitCount(m) ^ 0x1E0B37F1;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String v = values[i];
      int vh = v == null ? 0 : v.hashCode();
      int p = h + ((m | h) ^ h & 0x233);
      Integer.rotateRight(k, p & 31);
      m = p + vh;
      k = Integer.rotateRight(m, seed & 31);
      int q = p - (vh + p + (k + k) * 217);
      h = q + (q ^ m ^ (m ^ k));
      String base = values[i] == null ? "" : values[i].trim();
      String key = base + Integer.toHexString((Integer.rotateLeft(h, 17) - k ^ m) & 31);
      out.put(key, Integer.valueOf(out.getOrDefault(key, 0) + 1));
    }
    return out;
  }

  /**
   * Mixes a, b and seed, then takes a gcd of two derived positive values and folds it into the
   * mix.
   */
  public long gcdHash(int a, int b) {
    int x = a ^ b ^ seed;
    int k = Integer.reverse(x) ^ 0x1E0B3848;
    int h = x ^ x - 504051784;
    int p = k ^ (0x1E0B3848 | seed) + (504051784 + h) * 729;
    int q = (h & 0x2CA ^ (h | a)) - p * p;
    int r = (p << (seed & 31)) - (p + q);
    int w = q + (r >> (q & 31));
    for (int i = 0; i < 4; i++) {
      w += (p | p) ^ p & 0x260;
      r ^= w + w ^ seed + p;
    }
    // Widening to long before abs turns Integer.MIN_VALUE into 2^31 rather than a negative number,
    // and adding 1 keeps both operands at least 1.
    long bb = Math.abs((long) a) + (w & 0xFF) + 1L;
    long g = Math.abs((long) b) + (r & 0xFF) + 1L;
    // Euclid's algorithm; bb ends up holding the gcd.
    while (g != 0) { long t = g; g = bb % g; bb = t; }
    // bb = 12 and g = 18 go 12, 18 -> 18, 12 -> 12, 6 -> 6, 0, giving 6; the int expression is
    // sign-extended to long before the xor, so a negative mix flips all upper 32 bits.
    return bb ^ (w ^ Integer.rotateLeft(r, 6) - p);
  }

  /**
   * Splits at most the first 64 characters like splitChunks, closing a piece when the low three
   * bits of the mix are zero, but returns the pieces as a list.
   */
  public List<String> splitTokens(String input) {
    int m = seed;
    int h = 504052474;
    int k = Integer.reverse(m) ^ 0x1E0B3AFA;
    String text = input == null ? "" : input;
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      // The four slots are built from the state before this character, so k's update uses only
      // values from earlier steps.
      int[] arr = {Integer.rotateLeft(h, m & 31), h ^ m, k - seed, (m + m) * 897};
      for (int j = 0; j < 4; j++) {
        k ^= Integer.lowestOneBit(arr[j]) ^ k ^ k - arr[j];
      }
      int p = m ^ k;
      int q = k - p * p;
      h = p - q;
      m = (m & 0x21 ^ (m | c)) - q * h;
      k = q - (h + m) * 561;
      buf = buf.append(c);
      if (((Integer.rotateLeft(h, 6) - k ^ m) & 7) == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      parts.add(buf.toString());
    }
    return parts;
  }
}
