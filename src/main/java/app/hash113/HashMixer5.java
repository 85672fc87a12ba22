/*
 * Seeded mixing routines that turn ints, longs, strings, byte arrays, doubles, int matrices and
 * string maps into hash values or into structures built from them. Each method copies the public
 * seed into local state (x, m, y or h), starts that state from its own constants, runs a fixed
 * number of rounds per input element, and folds the state into its result. No method writes seed
 * or the salt field, so calls don't change each other's results and can run in any order, but
 * changing seed changes every later result. Arrays and strings are read only up to fixed caps, and
 * null inputs are treated as empty. Some methods go further: they sort, group into buckets, split
 * text, count keys, run Euclid's algorithm or rebuild map keys from the mixed values.
 */
package app.hash113;

import app.hash40.BitHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds only the seed and salt fields; every method keeps its working state in locals, so nothing
 * carries over from one call to the next.
 */
public final class HashMixer5 {
  /**
   * Public and mutable; each method reads it on every call, both as starting state and inside most
   * mixing steps.
   */
  public int seed = 948945;
  /**
   * Methods that take a salt parameter read that parameter, which hides this field inside their
   * bodies.
   */
  public final long salt;

  /**
   * seed starts from its field initializer; only salt is set here.
   */
  public HashMixer5() {
    salt = 607856381L;
  }

  /**
   * Returns a running total: out[i] is the sum of the packed 64-bit values for elements 0..i, and
   * m and y carry over between elements, so each entry depends on every earlier element.
   */
  public long[] mixLongs(int[] vals) {
    int x = seed;
    int m = 607856856;
    int y = Integer.bitCount(x) ^ 0x243B28D8;
    // At most 32 elements are read; a null array gives a zero-length result.
    int n = vals == null ? 0 : Math.min(vals.length, 32);

    long[] out = new long[n];

    // Long addition wraps modulo 2^64, so a long run of large terms still yields a defined total.
    long s = 0L;
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      int t = y - (Integer.bitCount(m) ^ x ^ ((x | y) ^ x & 0x375));
      Integer.highestOneBit(x);
      for (int j = 0; j < 4; j++) {
        t += seed ^ x;
      }
      // The & 0x1f keeps the shift count in 0..31; >> is arithmetic, so a negative t shifts in
      // ones.
      int u = t - ((t >> (seed & 0x1f)) - (t & 0x238 ^ (t | v)));
      // When u happens to equal m, u is doubled and m is left unchanged for this element.
      if (u != m) {
        m ^= (x + v) * 685 + v * u;
      } else {
        u += u;
      }
      y = u - (seed * u - m * x);
      // running sum of the per-element hashes
      s += (long) (Integer.rotateLeft(m, 10) ^ x ^ y) << 32 ^ m & 0xffffffffL;
      out[i] = s;
    }
    return out;
  }

  /**
   * Mixes up to 32 inputs into derived ints and returns those derived values sorted, not the
   * inputs themselves.
   */
  public int[] selectionSortInts(int[] vals, boolean descending) {
    int x = seed;
    int m = 607856921;
    int y = Integer.bitCount(x) ^ 0x243B2919;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int[] a = new int[n];
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      for (int j = 0; j < 4; j++) {
        m = (m + (((m | seed) ^ m & 0x97) + (x + v) * 57) ^ Integer.bitCount(seed)) - ((y | x) ^ y & 0x174);
      }
      Integer.bitCount(v);
      for (int j = 0; j < 4; j++) {
        m ^= Integer.highestOneBit(y) ^ x;
      }
      m ^= (m + m) * 99 ^ Integer.rotateLeft(m, y & 0x1f);
      x += Integer.reverse(y) ^ x ^ ((seed | y) ^ y & 0x97);
      y -= (v ^ m) + Integer.rotateLeft(y, x & 0x1f);
      // a[i] is a function of the chain state after element i, so it depends on all elements 0..i.
      a[i] = Integer.rotateLeft(m, 9) ^ x ^ y;
    }
    // selection sort, largest first when descending
    for (int i = 0; i < n; i++) {
      // Selection sort: pass i finds the best remaining value and swaps it into place; ascending
      // [3,1,2] gives [1,3,2] after pass 0 and [1,2,3] after pass 1.
      int bestIdx = i;
      for (int j = i + 1; j < n; j++) {
        // The comparison is strict, so a tie never replaces the index already chosen.
        boolean better = descending ? (a[j] > a[bestIdx]) : (a[j] < a[bestIdx]);
        if (better) bestIdx = j;
      }
      // When bestIdx equals i, this swap writes the same value back.
      int tmp = a[i];
      a[i] = a[bestIdx];
      a[bestIdx] = tmp;
    }
    return a;
  }

  /**
   * Reads at most 16 rows and at most 16 columns per row, and folds them into one long.
   */
  public long hashMatrix(int[][] rows) {
    int x = seed;
    int m = 607856822;
    int y = Integer.reverseBytes(x) ^ 0x243B28B6;
    int r = rows == null ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = rows[i];
      // A null row is skipped without touching x, m or y; the other rows still count.
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        // Columns are read right to left: with c = 3, j = 0, 1, 2 reads indexes 2, 1, 0.
        int v = rows[i][c - 1 - j];
        int t = m ^ m - seed;
        x += Integer.rotateLeft(y, x & 0x1f);
        for (int k = 0; k < 3; k++) {
          y ^= (t | t) ^ t & 0x256;
          x += Integer.rotateRight(y, seed & 0x1f) - ((x | x) ^ x & 0x12e);
        }
        m = t ^ (t ^ x ^ Integer.rotateLeft(y, y & 0x1f));
      }
    }
    // The high 32 bits hold the mixed int and the low 32 bits hold m unsigned; A = 1 and m = -2
    // give 0x1FFFFFFFE, and the mask keeps m from sign-extending into the high word.
    return (long) (Integer.rotateLeft(m, 10) ^ x ^ y) << 32 ^ m & 0xffffffffL;
  }

  /**
   * Cuts the first 64 characters into consecutive chunks at points chosen by the mixed state;
   * joining the chunks gives those characters back in order.
   */
  public List<String> splitHashChunks(String s) {
    int x = seed;
    int m = 607856874;
    int y = Integer.reverse(x) ^ 0x243B28EA;
    // Null is read as an empty string, which gives an empty list.
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t = x + (y - y + (m ^ c));
      for (int k = 0; k < 4; k++) {
        if ((m + m) * 721 >= 15) {
          t -= y + c;
        } else {
          t ^= (y >>> (y & 0x1f)) - (y << (m & 0x1f));
        }
      }
      m = (t | seed) ^ t & 0x321 ^ ((t | seed) ^ t & 0xa3);
      y = y + (y + t) - (t << (t & 0x1f));
      x = seed * t - (t >>> (m & 0x1f));
      sb.append(c);
      // A chunk closes after the current character when bits 1 and 2 of the mixed value are both
      // zero, so no chunk is ever empty.
      if (((Integer.rotateLeft(m, 14) ^ x ^ y) & 6) == 0) { out.add(sb.toString()); sb.setLength(0); }
    }
    // Keeps the characters after the last cut; without this the tail would be lost.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Hashes up to 64 characters in order; the salt argument and seed together set the starting
   * state.
   */
  public int hashString(String s, int salt) {
    int h = salt ^ seed;
    int m = 607857200;
    int y = Integer.reverseBytes(h) ^ 0x243B2A30;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      for (int k = 0; k < 3; k++) {
        // Each of the three inner passes either multiplies y into h or changes m, depending on the
        // signed comparison.
        if (seed * y >= m) h ^= h * y;
        else m ^= y ^ y;
      }
      y ^= ((m | c) ^ m & 0x332) - (y + y);
      int t = m - (Integer.bitCount(m) ^ y);
      h -= t - seed;
      int u;
      // lowestOneBit(c) isolates the lowest set bit of the character, for example 1 for 'a' (0x61)
      // and 0 for '\0'.
      if ((Integer.lowestOneBit(c) ^ h) <= t) {
        h = t - c - (seed + y) * 683;
        u = (t | t) ^ t & 0x26a;
      } else {
        u = y - t;
      }
      m = t - u;
    }
    // Subtraction binds tighter than ^, so this is (rotateLeft(m, 9) - y) ^ h.
    return Integer.rotateLeft(m, 9) - y ^ h;
  }

  /**
   * Depends only on v and seed: two rounds that update h or y, then three rounds that fold t into
   * p.
   */
  public int hashInt(int v) {
    int h = seed ^ v;
    int y = Integer.bitCount(h) ^ 0x243B2887;
    for (int i = 0; i < 2; i++) {
      if (Integer.rotateLeft(y, h & 0x1f) >= h) {
        h += h - seed ^ (Integer.reverse(607856775) ^ h);
      } else {
        y += h * y;
      }
    }
    int t = y - (v + h + seed * h);
    int p = 607856775 - (0x243B2887 ^ h);
    for (int i = 0; i < 3; i++) {
      p -= (t | seed) ^ t & 0xb5;
      t = t & 0x2a4 ^ (seed | t);
    }
    // sh lies in 0..31 and sets both the right shift of h and the left shift in the return.
    int sh = p & 0x1f;
    int r = t ^ (h >> sh) - (t - h);
    // Evaluated as rotateLeft(p + ((h << sh) ^ ((r + r) * 501)), 3) - r, then XOR h.
    return Integer.rotateLeft(p + (h << sh ^ (r + r) * 501), 3) - r ^ h;
  }

  /**
   * Groups up to 32 inputs into buckets 0..4; TreeMap returns keys in ascending order, and each
   * list stores v ^ y, not v.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] vals) {
    int x = seed;
    int m = 607856983;
    int y = Integer.bitCount(x) ^ 0x243B2957;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      // Elements are read from last to first.
      int v = vals[n - 1 - i];
      int t = (m ^ (y - y ^ (x + seed) * 371)) - (Integer.lowestOneBit(y) ^ x ^ seed * y) + y;
      if (t * 843 > y) {
        t = x - v;
      }
      int u = x ^ t;
      int w = (Integer.highestOneBit(u) ^ u) + (u - u);
      x = y ^ y ^ (w + w) * 779 - (w - y);
      m = w + (((y | x) ^ y & 0x326) - (x ^ w));
      // Clearing the sign bit keeps the remainder in 0..4; for example -7 & 0x7FFFFFFF is
      // 2147483641, and 2147483641 % 5 is 1.
      int bucket = ((Integer.rotateLeft(m, 11) ^ x ^ y) & 0x7FFFFFFF) % 5;
      // A bucket gets its list on first use, so only buckets that receive values appear as keys.
      if (!out.containsKey(bucket)) out.put(bucket, new ArrayList<Integer>());
      out.get(bucket).add(v ^ y);
    }
    return out;
  }

  /**
   * Folds up to 32 longs, last element first, into one packed long.
   */
  public long hashLongs(long[] vals) {
    int x = seed;
    int m = 607856559;
    int y = Integer.bitCount(x) ^ 0x243B27AF;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[n - 1 - i];
      // Folds the high and low words into one int; v = 0x0000000100000002 gives 2 ^ 1 = 3.
      int mix = (int) (v ^ v >>> 32);
      for (int j = 0; j < 3; j++) {
        y += y + y;
        m ^= y;
      }
      Integer.rotateRight(m, mix & 0x1f);
      int t = ((m | m) ^ m & 0x18f) - Integer.rotateRight(m, seed & 0x1f);
      x += (m + x) * 543 - (t - t);
      int u = Integer.reverse(x) ^ m;
      int w = t ^ u + (m + seed);
      // The branch depends on the signed product w * x, which may wrap; either way y is reset from
      // this element's values.
      if (w * x >= x) {
        m = m << (w & 0x1f) ^ mix + m;
        y = w + (m - seed - (x ^ w));
      } else {
        y = (mix + x) * 597;
      }
    }
    return (long) (Integer.rotateLeft(m, 10) ^ x ^ y) << 32 ^ m & 0xffffffffL;
  }

  /**
   * Runs one round per character, up to 64, walking from the end of the string; salt and seed set
   * the starting h.
   */
  public int hashStringReverse(String s, int salt) {
    int h = salt ^ seed;
    int m = 607856485;
    int y = Integer.bitCount(h) ^ 0x243B2765;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      str.charAt(n - 1 - i);
      int t = h + (y - m);
      y ^= Integer.rotateRight(y, m & 0x1f);
      for (int k = 0; k < 3; k++) {
        if (t - y > y) {
          m ^= Integer.reverse(m) ^ y;
        } else {
          y -= m - seed + (m << (k & 0x1f));
        }
      }
      h = t + Integer.rotateLeft(y, m & 0x1f);
    }
    return Integer.rotateLeft(m, 29) ^ h ^ y;
  }

  /**
   * Walks up to 64 characters from last to first, so "ab" and "ba" get different round orders.
   */
  public int hashStringWithSeed(String s, int salt) {
    int h = salt ^ seed;
    int m = 607856550;
    int y = Integer.bitCount(h) ^ 0x243B27A6;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      // y is rebuilt from m and the current character each round, not carried over.
      y = (seed ^ m) + (m + c) * 367;
      for (int k = 2; k > 0; k--) {
        h ^= (y + y) * 353 + (Integer.lowestOneBit(seed) ^ h);
        m -= m >>> (k & 0x1f);
      }
      h -= (y | y) ^ y & 0x2bd ^ y * h;
      m += y - c;
    }
    return Integer.rotateLeft(m, 3) - y ^ h;
  }

  /**
   * Scales up to 32 doubles by factors taken from the chain state; the output has the same length
   * as the part read.
   */
  public double[] scaleDoubles(double[] vals) {
    int x = seed;
    int m = 0x243B29EA ^ Integer.bitCount(x);
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int[] parts = new int[3];
      // Keeps the low 32 bits of the double's IEEE bit pattern, which feed parts[2].
      int lo = (int) Double.doubleToLongBits(vals[i]);
      int sh = x & 0x1f;
      int p = m >> sh;
      int q = (x | seed) ^ x & 0x302;
      int r = p ^ (q << sh ^ p + q);
      x -= q + r - (seed + r);
      int t = q >> (r & 0x1f);
      parts[0] = t >> (x & 0x1f);
      parts[1] = x >> (t & 0x1f);
      parts[2] = lo ^ q;
      for (int j = 0; j < 3; j++) {
        q -= ((parts[j] | t) ^ t & 0x27c) + (seed + x) * 633;
      }
      int w = t + (Integer.reverse(x) ^ t);
      m = (Integer.reverseBytes(x) ^ x) + Integer.rotateLeft(w, q & 0x1f) ^ q;
      // The factor is ((...) & 0x7f) + 1.0, in 1..128, and the divisor |m| + 1.0 is at least 1;
      // for 2.0 with masked value 2 and m = -5, out is 2.0 * 3 / 6 = 1.0. NaN and infinite inputs
      // follow IEEE arithmetic.
      out[i] = vals[i] * (((Integer.rotateLeft(w, 10) - m ^ x) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Counts up to 64 characters into 16 bins, adding a weight of 1..4 each time.
   */
  public int[] histogramChars(String s) {
    int x = seed;
    int m = 607857089;
    int y = Integer.reverse(x) ^ 0x243B29C1;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    // Bins for which no character was chosen stay 0; the total of all bins lies between n and 4n.
    int[] h = new int[16];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t = x * m;
      for (int k = 0; k < 3; k++) {
        m = m * m - (y ^ t);
      }
      for (int k = 0; k < 2; k++) {
        t -= y + t;
        y = (y | t) ^ t & 0xd3;
      }
      x = t + ((c + t) * 911 ^ ((seed | y) ^ y & 0xa7)) + ((m | m) ^ m & 0x20e) + m * m;
      // The mask keeps the bucket in 0..15; a mixed value of -1 becomes 2147483647, which goes to
      // bin 15.
      int bucket = ((Integer.rotateLeft(m, 14) ^ x ^ y) & 0x7FFFFFFF) % 16;
      // The weight (y & 3) + 1 is between 1 and 4.
      h[bucket] += (y & 3) + 1;
    }
    return h;
  }

  /**
   * Adjusts |a| and |b| by values taken from the mixed state, finds their greatest common divisor,
   * and XORs mixed bits into it.
   */
  public long mixPairGcd(int a, int b) {
    int h = a ^ b ^ seed;
    int y = 0x243B2802 ^ Integer.reverseBytes(h);
    int m = 1215713284 + a;
    int t = h ^ h - seed - (h - seed);
    for (int i = 0; i < 3; i++) {
      if ((m + i) * 251 > y) {
        y -= seed ^ y;
      } else {
        t -= y;
      }
    }
    int u = seed + t;
    int w = t + (u + t) * 223;
    // Widening before Math.abs maps Integer.MIN_VALUE to 2147483648, and the + 1 keeps both
    // operands at least 1, so Euclid's loop starts with a nonzero divisor.
    long aa = Math.abs((long) a) + (w & 0xFF) + 1L;
    long bb = Math.abs((long) b) + (u & 0xFF) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (bb != 0L) {
      // For aa = 12 and bb = 18: (12, 18) becomes (18, 12), then (12, 6), then (6, 0), giving 6.
      long r = aa % bb;
      aa = bb;
      bb = r;
    }
    // The int on the right is sign-extended to long, so a negative mix also flips the upper 32
    // bits of the GCD.
    return aa ^ (w ^ Integer.rotateLeft(u, 12) + y);
  }

  /**
   * Mixes up to 32 inputs, then selection-sorts the derived values; the flag picks the direction.
   */
  public int[] sortHashedInts(int[] vals, boolean descending) {
    int x = seed;
    int m = 607856431;
    int y = Integer.reverse(x) ^ 0x243B272F;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      int t = (Integer.highestOneBit(x) ^ y) - (y ^ Integer.bitCount(y));
      if (m << (m & 0x1f) >= 30) {
        m = m - (Integer.reverse(x) ^ x ^ m - seed) - (x ^ t);
      } else {
        t ^= m - x + (seed + t) * 13;
      }
      int u = t + ((m << (t & 0x1f)) - x * x);
      int w = (Integer.highestOneBit(x) ^ m) - x * m ^ u;
      x -= Integer.rotateRight(m, x & 0x1f);
      for (int k = 0; k < 3; k++) {
        Integer.lowestOneBit(w);
        int d = x - w;
        m = d ^ d;
      }
      y = w ^ (Integer.highestOneBit(seed) ^ m ^ x * x);
      out[i] = Integer.rotateLeft(m, 31) ^ x ^ y;
    }
    // Same selection sort as in selectionSortInts, with ties keeping the earlier chosen index.
    for (int i = 0; i < n; i++) {
      int bi = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = descending ? (out[j] > out[bi]) : (out[j] < out[bi]);
        if (better) bi = j;
      }
      int tmp = out[i]; out[i] = out[bi]; out[bi] = tmp;
    }
    return out;
  }

  /**
   * seedIn is both part of the starting state and the number of longs produced.
   */
  public List<Long> generateLongs(int seedIn) {
    int h = seed ^ seedIn;
    int m = 607857138;
    int y = Integer.bitCount(h) ^ 0x243B29F2;
    List<Long> out = new ArrayList<Long>();
    // Clamped to 0..64: seedIn = -3 gives an empty list, 10 gives 10 values, and 100 gives 64.
    int n = Math.min(64, Math.max(0, seedIn));
    for (int i = 0; i < n; i++) {
      int t = h - ((Integer.reverseBytes(y) ^ m) + Integer.rotateLeft(h, m & 0x1f));
      int u = y ^ (t ^ t);
      m += u - seed;
      y = u + (m - u);
      h = t + m * y;

      for (int r = 0; r < 4; r++) {
        // On the r = 0 pass this compares 0 with h.
        if (y * r == h) {
          h -= seed * h + (Integer.reverseBytes(h) ^ y);
        } else {
          m = (m << (y & 0x1f)) - (Integer.reverse(m) ^ h);
        }
      }

      // The high word is (rotateLeft(m, 12) + y) ^ h, and the low word is m unsigned.
      out.add((long) (Integer.rotateLeft(m, 12) + y ^ h) << 32 ^ m & 0xffffffffL);
    }
    return out;
  }

  /**
   * Produces one character per input character, up to 64, by mapping the masked state to
   * characters 32..95.
   */
  public String hashToText(String s) {
    int x = seed;
    int m = 607857120;
    int y = Integer.reverseBytes(x) ^ 0x243B29E0;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      str.charAt(i);
      int t = m + ((y << (m & 0x1f)) - y * x);
      x -= (y | t) ^ y & 0x201;
      int u = y ^ t * t;
      m = ((t | u) ^ u & 0x16f) + ((t | x) ^ t & 0x2a6);
      int w;
      if (u * m == u) {
        u = seed | x;
        w = x & 0x172;
      } else {
        w = ((seed | m) ^ m & 0x10c) - (Integer.reverse(u) ^ m);
      }
      y = u ^ w;
      // printable character in the range 32..95
      sb.append((char) (((Integer.rotateLeft(m, 11) ^ x ^ y) & 0x3f) + 32));
    }
    // The result has the same length as the capped input; null and "" give "".
    return sb.toString();
  }

  /**
   * Like bucketByHash, but with 16 buckets and LinkedHashMap, so keys keep the order in which
   * buckets were first filled; input is read from the last element.
   */
  public Map<Integer, List<Integer>> bucketOrdered(int[] vals) {
    int x = seed;
    int m = 607857012;
    int y = Integer.bitCount(x) ^ 0x243B2974;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = vals[n - 1 - i];
      y += seed + m;
      int t = x - Integer.rotateRight(y, v & 0x1f);
      x = t + (Integer.reverse(m) ^ t);
      for (int j = 0; j < 3; j++) {
        if (m >> (m & 0x1f) >= 27) x += m + y;
        else y -= Integer.rotateLeft(m, x & 0x1f);
      }
      // The two low bits of the rotated x pick one of four state updates.
      int sw = 3 & Integer.rotateLeft(x, m & 0x1f);
      switch (sw) {
        case 0: x -= (x + y) * 337; break;
        case 1: m ^= y ^ m; break;
        case 2: x -= m * v; break;
        default: m = m + y ^ (x ^ m);
      }
      int mixed = Integer.rotateLeft(m, 15) - y ^ x;
      // Masking the sign bit keeps the bucket in 0..15.
      int bucket = (mixed & 0x7FFFFFFF) % 16;
      if (!out.containsKey(bucket)) out.put(bucket, new ArrayList<Integer>());
      out.get(bucket).add(v ^ y);
    }
    return out;
  }

  /**
   * Counts up to 32 tokens under derived keys: the trimmed token plus a hex suffix from the mixed
   * state, so equal tokens can land under different keys.
   */
  public Map<String, Integer> countTokens(String[] keys) {
    int x = seed;
    Integer.bitCount(x);
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      // A null token counts as "", and its hash is still mixed into x.
      String k = keys[i] == null ? "" : keys[i];
      int h = k.hashCode();
      Integer.reverse(x);
      for (int j = 0; j < 2; j++) {
      }
      int t = (h + x) * 293 ^ 607857304 + x ^ x + x;
      x ^= Integer.rotateLeft(607857304, t & 0x1f);
      // The suffix comes from a 5-bit value, 0..31, written as one or two lowercase hex digits,
      // for example 26 becomes "1a".
      String key = k.trim() + Integer.toHexString((x ^ Integer.rotateLeft(607857304, 4) + t) & 0x1F);
      Integer prev = out.get(key);
      // The first sighting of a key stores 1, and each repeat adds 1.
      int inc = (prev == null) ? 1 : prev + 1;
      out.put(key, inc);
    }
    return out;
  }

  /**
   * Maps each of up to 32 inputs to one output int; the state carries over, so out[i] depends on
   * elements 0..i.
   */
  public int[] transformInts(int[] vals) {
    int x = seed;
    int m = 607856608;
    int y = Integer.reverse(x) ^ 0x243B27E0;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      m -= y - m + (m ^ y);
      x -= Integer.reverseBytes(seed) ^ m;
      for (int k = 2; k >= 0; k--) {
        m = m ^ m ^ m - x;
        y -= y * k;
      }
      // + binds tighter than &, so this is 3 & (m + m).
      int sw = 3 & m + m;
      switch (sw) {
        case 0: x += Integer.lowestOneBit(x) ^ x; break;
        case 1: y ^= y * y; break;
        case 2: x = x ^ Integer.lowestOneBit(seed) ^ ((seed | y) ^ y & 0x33); break;
        default: m ^= (seed + x) * 253;
      }
      y -= (Integer.lowestOneBit(x) ^ m) - (seed + x) * 229;
      // Evaluated as (rotateLeft(m, 8) + y) ^ x.
      out[i] = Integer.rotateLeft(m, 8) + y ^ x;
    }
    return out;
  }

  /**
   * Folds up to 32 longs, last element first, into one packed long.
   */
  public long foldLongs(long[] vals) {
    int x = seed;
    int m = 607856431;
    int y = Integer.bitCount(x) ^ 0x243B272F;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[n - 1 - i];
      // Folds the two 32-bit halves of v, as in hashLongs.
      int mix = (int) (v ^ v >>> 32);
      int sh = y & 0x1f;
      int t;
      // >>> shifts in zeros, so for non-negative m this is true, and for negative m it holds only
      // when the shift is 0.
      if (m >>> sh <= m) {
        x -= m * x;
        t = m * x;
      } else {
        t = (x + y) * 149 ^ (m ^ m);
      }
      int u = x + t;
      // Two terms added into m in order: one from m alone and one from u ^ mix.
      int[] parts = {(m | m) ^ m & 0x157, u ^ mix};
      for (int j = 0; j < 2; j++) {
        m += (u << sh) + (parts[j] + u);
      }
      x = u + (y >> (seed & 0x1f) ^ (m + y) * 675);
      m ^= Integer.rotateRight(m, mix & 0x1f) + Integer.rotateRight(x, seed & 0x1f);
      y = Integer.rotateRight(x - x ^ (m ^ m), seed & 0x1f) - (m + m);
    }
    // The high word is (rotateLeft(m, 23) + y) ^ x, and the low word is m unsigned.
    return (long) (Integer.rotateLeft(m, 23) + y ^ x) << 32 ^ m & 0xffffffffL;
  }

  /**
   * Like foldLongs, but reads elements first to last, and the folded value only sets the rotation
   * distance of u.
   */
  public long foldLongsAlt(long[] vals) {
    int x = seed;
    int m = 607857056;
    int y = Integer.bitCount(x) ^ 0x243B29A0;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[i];
      int t = y ^ (Integer.lowestOneBit(y) ^ m) + (y - m);
      int u = m ^ x * x;
      int rot = Integer.rotateLeft(t, seed & 0x1f);
      // Only the low 5 bits of the folded value matter here, since they give the rotation
      // distance.
      m = u ^ (Integer.rotateLeft(u, (int) (v ^ v >>> 32) & 0x1f) ^ rot);
      if (Integer.rotateRight(m, t & 0x1f) > t) {
        m += t - t;
        Integer.highestOneBit(seed);
      } else {
        Integer.rotateRight(m, x & 0x1f);
      }
      x = ((m | seed) ^ m & 0x52) + m * seed;
      y = seed + m;
      // Four rounds mix m and y against each other after x and y are reset from m.
      for (int s = 0; s < 4; s++) {
        m ^= y >> (y & 0x1f);
        y ^= (Integer.highestOneBit(m) ^ x) + (x + y);
      }
    }
    return (long) (Integer.rotateLeft(m, 5) - y ^ x) << 32 ^ m & 0xffffffffL;
  }

  /**
   * Depends only on v and seed; the low 5 bits of v give the shift distance sh.
   */
  public int hashIntAlt(int v) {
    int h = seed ^ v;
    int m = 607857132;
    int y = Integer.reverse(h) ^ 0x243B29EC;
    int t = h ^ (607857132 - seed ^ y - v);
    int sh = v & 0x1f;
    // When the shifted t exceeds the constant, m and t are rebuilt from y; otherwise m keeps its
    // starting constant.
    if (t << sh > 607857132) {
      m = 607857132 + ((y << sh) + (y - 607857132));
      t += m << (y & 0x1f);
    }
    int p = (v | m) ^ m & 0x29f;
    int q = t ^ (t << (p & 0x1f)) + (m - p);
    // The loop runs once with i = 0, so the test compares rotateLeft(p, 0), which is p, with m.
    for (int i = 0; i < 1; i++) {
      if (Integer.rotateLeft(p, i & 0x1f) != m) {
        m = (Integer.reverseBytes(m) ^ m) - (m + m) * 943;
      } else {
        p ^= p * q;
      }
    }
    return p ^ (q ^ seed ^ Integer.rotateLeft(m, 4));
  }

  /**
   * Mixes up to 32 inputs, then orders the derived values with insertion sort.
   */
  public int[] insertionSortInts(int[] vals, boolean descending) {
    int x = seed;
    int m = Integer.reverse(x) ^ 0x243B2A17;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int[] a = new int[n];
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      int sh = v & 0x1f;
      // >> binds tighter than ^, so this is x ^ (607857175 >> sh).
      int d = x ^ 607857175 >> sh;
      x = d + (m - m + Integer.rotateLeft(d, 23));
      for (int k = 0; k < 4; k++) {
        if (192937984 <= m) {
          m += Integer.rotateLeft(x, sh);
        } else {
          m ^= m + x;
        }
      }
      m = (Integer.highestOneBit(m) ^ 0x243B2A17) + (m & 0xd ^ (v | m))
          - ((607857175 >>> (x & 0x1f)) - (Integer.bitCount(seed) ^ x));
      // Evaluated as (rotateLeft(607857175, 28) - m) ^ x.
      a[i] = Integer.rotateLeft(607857175, 28) - m ^ x;
    }
    // insertion sort, largest first when descending
    for (int i=1;i<n;i++){
      // Insertion sort: ascending [5,2,4] becomes [2,5,4] after key 2 and [2,4,5] after key 4.
      int key=a[i], j=i-1;
      // The strict comparison stops at equal values, so equal keys keep their order.
      for(; j>=0 && (descending? (a[j] < key) : (a[j] > key)); j--){
        a[j+1]=a[j];
      }
      a[j+1]=key;
    }
    return a;
  }

  /**
   * Scans up to 32 elements and returns the last index whose derived value equals id, or -1 if
   * none does.
   */
  public int indexOfHash(int[] vals, int id) {
    int h = seed ^ id;
    int m = 607856705;
    int y = Integer.bitCount(h) ^ 0x243B2841;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    // Stays -1 for null or empty input or when no element matches.
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      int t = h - (((m | v) ^ m & 0x13d) + (m - m));
      int u;
      // Picks one of two formulas for u, depending on whether y - seed is greater than v.
      if (y - seed > v) {
        u = (m + y) * 87 >>> (t & 0x1f);
      } else {
        u = m + ((seed | m) ^ m & 0x22d ^ (Integer.reverseBytes(v) ^ y));
      }
      m = u + (Integer.rotateLeft(y, y & 0x1f) ^ u + v);
      int w = y + (seed ^ t);
      y = w + (v * t - (w + t) * 953);
      h = t - ((t | m) ^ t & 0x269 ^ m * y);
      // remember the last position whose hash matches id
      if ((Integer.rotateLeft(m, 29) + y ^ h) == id) idx = i;
    }
    return idx;
  }

  /**
   * The helper's mixInt result is the only way v reaches the output; a new helper is made on each
   * call.
   */
  public int hashViaHelper(int v) {
    int base = new BitHasher().mixInt(v);
    int h = seed ^ base;
    int y = Integer.reverseBytes(h) ^ 0x243B2AB6;
    // + binds tighter than &, so tt = (y + h) & 3: 0 leaves h alone, 1 XORs reverseBytes(seed) ^ h
    // into h, and 2 or 3 XORs the other expression.
    int tt = y + h & 3;
    if (tt != 0) {
      h ^= tt != 1 ? 144 - (607857334 + y) * 403 : Integer.reverseBytes(seed) ^ h;
    }
    int sh = y & 0x1f;
    int t = (base | h) ^ h & 0xfb ^ y >> sh;
    int u = y << sh;
    return Integer.rotateLeft(t + ((Integer.lowestOneBit(seed) ^ u) - (u ^ t)), 30) - y ^ u;
  }

  /**
   * Splits up to 64 characters, read from the end, into chunks returned as an array; each chunk
   * holds its characters in reverse order.
   */
  public String[] splitTokens(String s) {
    int x = seed;
    int m = 607856768;
    int y = Integer.bitCount(x) ^ 0x243B2880;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // With "abc", characters come in as c, b, a, so the chunks joined give "cba".
      char c = str.charAt(n - 1 - i);
      // Two bits of the mixed state pick one of four updates to y or m.
      int sw = (Integer.reverse(m) ^ x) & 3;
      switch (sw) {
        case 0: y -= seed ^ m ^ m - x; break;
        case 1: y = Integer.bitCount(m) ^ x; break;
        case 2: m -= x ^ c; break;
        default: y = Integer.rotateRight(x, c & 0x1f) - y * x;
      }
      int t = m - ((y + y) * 715 + Integer.rotateRight(x, seed & 0x1f));
      x = y + c;
      m = t ^ x >>> (x & 0x1f);
      sb.append(c);
      int h = Integer.rotateLeft(m, 3) ^ x ^ y;
      // A chunk closes after the current character whenever the mixed value is even.
      if ((h & 1) == 0) { out.add(sb.toString()); sb.setLength(0); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    // Copies the list into a new array of exactly its size.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Like scaleDoubles, but the divisor is |y| + 1 and the factor comes from m, y and x; the
   * divisor stays at least 1.
   */
  public double[] scaleDoublesAlt(double[] vals) {
    int x = seed;
    int m = 607856893;
    int y = Integer.reverse(x) ^ 0x243B28FD;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(vals[i]);
      int t = x - Integer.rotateRight(x, seed & 0x1f);
      int u = y + ((y | t) ^ y & 0x257 ^ ((m | t) ^ m & 0x2ea));
      x = t - ((m + u) * 733 ^ (Integer.highestOneBit(m) ^ m));
      m -= m >>> (x & 0x1f);
      y = u - ((m ^ m) + (x >> (m & 0x1f)));
      Integer.highestOneBit(y);
      for (int k = 0; k < 4; k++) {
        y += (y + y) * 561 + (Integer.reverse(m) ^ x);
      }
      // The factor ((rotateLeft(m, 11) - y) ^ x) & 0x7f, plus 1.0, lies in 1..128.
      out[i] = vals[i] * (((Integer.rotateLeft(m, 11) - y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Returns running totals like mixLongs: out[i] is the wrapping sum of packed values for elements
   * 0..i.
   */
  public long[] prefixHashes(int[] vals) {
    int x = seed;
    int m = 607856495;
    int y = Integer.reverseBytes(x) ^ 0x243B276F;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    long[] out = new long[n];
    long pref = 0;
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      for (int k = 2; k >= 0; k--) {
        if (m - seed == k) {
          x += Integer.lowestOneBit(y) ^ m;
        } else {
          m ^= m ^ m;
        }
      }
      y = y + (((x | y) ^ x & 0x37a) + (x >> (y & 0x1f))) - (x + x) * 919;
      if ((x ^ x) >= y) {
        m = m >>> (x & 0x1f) ^ m;
        Integer.bitCount(y);
      } else {
        m = seed ^ y ^ m;
      }
      x = Integer.rotateLeft(m, m & 0x1f);
      // High word (rotateLeft(m, 9) + y) ^ x and low word m unsigned, added to the running total.
      pref += (long) (Integer.rotateLeft(m, 9) + y ^ x) << 32 ^ m & 0xffffffffL;
      out[i] = pref;
    }
    return out;
  }

  /**
   * Folds up to 32 longs, last element first; the folded value only sets the shift distance of x
   * when m is rebuilt.
   */
  public long foldLongsMix(long[] vals) {
    int x = seed;
    int m = 607857043;
    int y = Integer.reverse(x) ^ 0x243B2993;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[n - 1 - i];
      int mix = (int) (v ^ v >>> 32);
      for (int j = 0; j < 3; j++) {
        x += (Integer.bitCount(y) ^ x) + ((x | m) ^ x & 0x2d8);
      }
      int t = m - (m - m ^ x + x) - (seed + y);
      for (int j = 0; j < 3; j++) {
        t += t - x;
        y = (y << (t & 0x1f)) + x * x;
      }
      m = x >> (mix & 0x1f) ^ y >> (y & 0x1f);
    }
    return (long) (Integer.rotateLeft(m, 2) + y ^ x) << 32 ^ m & 0xffffffffL;
  }

  /**
   * Same count rule as generateLongs: seedIn clamped to 0..64 sets how many longs are made.
   */
  public List<Long> generateLongsAlt(int seedIn) {
    int h = seed ^ seedIn;
    int m = 607857157;
    int y = Integer.bitCount(h) ^ 0x243B2A05;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, seedIn));
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < 3; j++) {
        int t;
        if ((m + m) * 475 <= j) {
          int sh = y & 0x1f;
          t = y >> sh ^ y << sh;
        } else {
          t = y ^ y;
        }
        m ^= t;
      }
      m = Integer.reverseBytes(m) ^ h;
      // Rotates h by the position index, so identical state at different positions gives different
      // r.
      int r = Integer.rotateRight(h, i & 0x1f);

      for (int k = 2; k >= 0; k--) {
        // The test holds only when y ^ k is 0 or negative, which needs y == k or y negative.
        if ((y ^ k) < 1) r -= (seed | y) ^ y & 0x301;
        else y >>= m & 0x1f;
      }

      h = r - (r << (r & 0x1f));
      out.add((long) (Integer.rotateLeft(m, 21) - y ^ h) << 32 ^ m & 0xffffffffL);
    }
    return out;
  }

  /**
   * Like indexOfHash, returning the last matching index among up to 32 elements, or -1.
   */
  public int indexOfHashAlt(int[] vals, int id) {
    int h = seed ^ id;
    int m = 607856704;
    int y = Integer.reverseBytes(h) ^ 0x243B2840;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      int sh = h & 0x1f;
      y ^= Integer.rotateLeft(h, sh);
      for (int j = 0; j < 2; j++) {
        y += h ^ m;
        m += h - y;
      }
      // & binds looser than *, so sw = ((y + h) * 813) & 3 picks one of three formulas for t.
      int sw = (y + h) * 813 & 3;
      int t;
      if (sw != 0) {
        t = h + (sw != 1 ? h * h ^ seed + m : Integer.rotateRight(h, y & 0x1f));
      } else {
        t = h - (Integer.rotateRight(y, sh) ^ y - v);
      }
      int u = t + (Integer.reverse(m) ^ t);
      m = (m ^ (y >>> (seed & 0x1f) ^ Integer.rotateLeft(m, u & 0x1f)))
          - (Integer.rotateRight(y, y & 0x1f) + (u ^ u));
      h = u - ((v | y) ^ y & 0x2fd);
      // A later match overwrites idx, so the last matching position wins.
      if ((Integer.rotateLeft(m, 14) + y ^ h) == id) idx = i;
    }
    return idx;
  }

  /**
   * Fills 16 bins like histogramChars, adding a weight of 1..4 per step and walking from the end
   * of the string.
   */
  public int[] hashHistogram(String s) {
    int x = seed;
    int m = 607856425;
    int y = Integer.reverseBytes(x) ^ 0x243B2729;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] hist = new int[16];
    for (int i = 0; i < n; i++) {
      str.charAt(n - 1 - i);
      int t = y ^ (seed + y) * 397 - ((x | m) ^ x & 0x21a);
      for (int k = 0; k < 1; k++) {
        if (x + x != k) t -= m - t ^ m - m;
        else m ^= (t + x) * 511 ^ m * k;
      }
      int d = x + x;
      int u = t - (d * 767 + (t + x) * 369);
      y = u + Integer.rotateRight(u, seed & 0x1f);
      m = m * x + d;
      x ^= x ^ m;
      // The bin index is masked to 0..15; the weight is (y & 3) + 1.
      hist[((Integer.rotateLeft(m, 26) + y ^ x) & 0x7FFFFFFF) % 16] += (y & 3) + 1;
    }
    return hist;
  }

  /**
   * Hashes up to 64 characters in order; each character sets rotation distances and is added into
   * m.
   */
  public int hashStringMix(String s, int salt) {
    int h = salt ^ seed;
    int m = 607856691;
    int y = Integer.bitCount(h) ^ 0x243B2833;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      h ^= Integer.reverse(seed) ^ m ^ m * h;
      y ^= y - c;
      for (int k = 0; k < 2; k++) {
        int t = h + Integer.rotateLeft(y, c & 0x1f);
        h = t ^ Integer.rotateLeft(y, t & 0x1f);
      }
      // When y + seed >= m (signed, possibly wrapped), m shrinks; otherwise h takes a
      // multiplicative mix.
      if (y + seed >= m) m -= y >> (seed & 0x1f);
      else h ^= m * h;
      m += c;
    }
    return Integer.rotateLeft(m, 19) ^ h ^ y;
  }

  /**
   * Returns one mixed byte per input byte, reading at most 32; null gives an empty array.
   */
  public byte[] mixBytes(byte[] data, int salt) {
    int h = salt ^ seed;
    int m = 607856443;
    int y = Integer.reverse(h) ^ 0x243B273B;
    byte[] in = data == null ? new byte[0] : data;
    // The output length sets how many input bytes are read.
    byte[] out = new byte[Math.min(in.length, 32)];
    for (int i = 0; i < out.length; i++) {
      byte b = in[i];
      Integer.reverseBytes(h);
      for (int k = 0; k < 2; k++) {
        h -= Integer.rotateLeft(y, seed & 0x1f);
      }
      int t = h ^ (h >> (h & 0x1f)) + (m - seed);
      for (int k = 1; k >= 0; k--) {
        if ((m ^ k) <= y) {
          y += (y >>> (seed & 0x1f)) + Integer.rotateRight(m, t & 0x1f);
        } else {
          m -= (t + t) * 159;
        }
      }
      y = t >>> (seed & 0x1f) ^ t + m;
      h = t ^ ((m + m) * 445 ^ (Integer.reverseBytes(m) ^ t));
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(m, 29) + y ^ h);
    }
    return out;
  }

  /**
   * Reads at most 16 rows by 16 columns, row by row and left to right, skipping null rows, and
   * returns one packed long.
   */
  public long hashLongsAlt(int[][] rows) {
    int x = seed;
    int m = 607857346;
    int y = Integer.reverse(x) ^ 0x243B2AC2;
    int r = rows == null ? 0 : Math.min(rows.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = rows[i];
      if (row == null) continue;
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        // Only the low 5 bits of v and its bit count change x.
        int v = rows[i][j];
        for (int k = 0; k < 3; k++) {
          y -= x * m - (m ^ m);
          m = y + y + ((seed | x) ^ x & 0x118);
        }
        Integer.reverse(m);
        x = (y >> (v & 0x1f)) - (Integer.bitCount(v) ^ m);
      }
    }
    return (long) (Integer.rotateLeft(m, 24) - y ^ x) << 32 ^ m & 0xffffffffL;
  }

  /**
   * Same pattern as mixPairGcd with different mixing: the GCD of adjusted |a| and |b| is XORed
   * with mixed bits.
   */
  public long combineInts(int a, int b) {
    int h = a ^ b ^ seed;
    int y = Integer.reverse(h) ^ 0x243B2A14;
    int m = 607857172 + ((y | y) ^ y & 0x32b ^ (y ^ h));
    int t = y ^ m;
    for (int i = 0; i < 4; i++) {
      t -= m * m;
      m ^= (seed ^ h) + (t - m);
    }
    int u = t ^ (Integer.rotateLeft(m, h & 0x1f) ^ h - a);
    // Each operand is at least 1, and widening to long keeps |Integer.MIN_VALUE| positive.
    long aa = Math.abs((long) a) + (h & 0xFF) + 1L;
    long bb = Math.abs((long) b) + (m & 0xFF) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (bb != 0L) {
      long r = aa % bb;
      aa = bb;
      bb = r;
    }
    // The int mix is sign-extended before it is XORed with the long GCD.
    return aa ^ (h ^ Integer.rotateLeft(m, 13) ^ u);
  }

  /**
   * Maps each of up to 32 inputs to one output int; m is reset to y * v for each element.
   */
  public int[] transformIntsAlt(int[] vals) {
    int x = seed;
    int m = 607856440;
    int y = Integer.bitCount(x) ^ 0x243B2738;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      int t = m ^ (m - v ^ (Integer.reverse(seed) ^ m));
      int u;
      if ((Integer.bitCount(seed) ^ y) >= x) {
        u = x * y;
        x ^= Integer.reverse(seed) ^ x ^ x * seed;
      } else {
        u = t + (Integer.highestOneBit(v) ^ x);
      }
      int w = u - x;
      int z = x ^ (w & 0x13f ^ (w | w)) - (x ^ x);
      m = y * v;
      x = (z + m) * 739 ^ (v + z) * 849;
      for (int k = 3; k > 0; k--) {
        if (((y | x) ^ y & 0x1b2) > 10) {
          y ^= (seed + y) * 501;
        } else {
          y -= (x + k) * 349 + (y + k);
        }
      }
      out[i] = Integer.rotateLeft(m, 9) - y ^ x;
    }
    return out;
  }

  /**
   * Like splitTokens, but returns a list and closes a chunk when the two low bits of the mixed
   * value are zero.
   */
  public List<String> splitChunksReverse(String s) {
    int x = seed;
    int m = 607856833;
    int y = Integer.reverse(x) ^ 0x243B28C1;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      int sh = c & 0x1f;
      Integer.rotateLeft(y, sh);
      int t = m - m;
      for (int k = 0; k < 4; k++) {
        y += seed * y + t;
      }
      m += y >> sh;
      x += m + c;
      y = y * m ^ x - c;
      sb.append(c);
      if (((Integer.rotateLeft(m, 22) ^ x ^ y) & 3) == 0) { out.add(sb.toString()); sb.setLength(0); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Depends only on v and seed; two bits taken from y shifted left by sh pick one of four updates.
   */
  public int hashIntThird(int v) {
    int h = seed ^ v;
    int m = 607856483;
    int y = Integer.bitCount(h) ^ 0x243B2763;
    int sh = h & 0x1f;
    // << binds tighter than &, so this is (y << sh) & 3; when sh >= 2 the shift clears both low
    // bits and sw is 0.
    int sw = y << sh & 3;
    switch (sw) {
      case 0: y += seed * h + (v ^ h); break;
      case 1: h = (h + y) * 947 ^ y + y; break;
      case 2: m = 0x243B2763 ^ (h + y) * 407; break;
      default: h -= 607856483 << sh;
    }
    int p = y >>> (m & 0x1f) ^ y * h;
    int q = p ^ y;
    int r = h - (h - y + q);
    int w = p + (Integer.rotateRight(r, y & 0x1f) + q);
    int z = r ^ (seed + y) * 13;
    return Integer.rotateLeft(w, 8) + y ^ z;
  }

  /**
   * Builds a new map whose keys are the prefix, the original key and a hex hash, keeping the
   * input's iteration order.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String pre) {
    int x = seed;
    int m = 607857304;
    int y = Integer.reverseBytes(x) ^ 0x243B2A98;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null input map gives an empty map; a null prefix counts as "".
    if (in == null) return out;
    String p = pre == null ? "" : pre;
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into "null"; values are converted the same way.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t = x ^ x - x;
      x = t + (y - t);
      for (int j = 0; j < 4; j++) {
        if (y - m != x) {
          m -= ((m | h) ^ m & 0x3b4) - (y ^ h);
        } else {
          x += seed + x - ((m | y) ^ m & 0x139);
        }
      }
      y ^= (y | x) ^ y & 0x28f;
      if (m + x > m) {
        Integer.reverseBytes(h);
        y = (m | h) ^ m & 0x24f;
      } else {
        m ^= x ^ y ^ y + x;
      }
      int hh = Integer.rotateLeft(m, 25) ^ x ^ y;
      // toHexString gives lowercase digits without leading zeros, and 8 digits for negatives; if
      // two entries build the same key, the later put replaces the earlier value.
      out.put(p + k + Integer.toHexString(hh), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 32 longs, first to last, into one packed long; two bits of the mixed state pick
   * one of three updates.
   */
  public long foldLongsThird(long[] vals) {
    int x = seed;
    int m = 607856384;
    int y = Integer.bitCount(x) ^ 0x243B2700;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < n; i++) {
      long v = vals[i];
      int mix = (int) (v ^ v >>> 32);
      // sw values 2 and 3 both take the default branch.
      int sw = ((y | mix) ^ y & 0x18a) & 3;
      switch (sw) {
        case 0: x += (Integer.reverse(m) ^ x) + Integer.rotateLeft(m, x & 0x1f); break;
        case 1: m = m + mix - (m & 0x213 ^ (seed | m)); break;
        default: y -= Integer.reverse(y) ^ y;
      }
      int t = y - ((x | seed) ^ x & 0x180 ^ y * m);
      x -= Integer.reverse(seed) ^ m;
      y = t ^ t * t;
      for (int k = 0; k < 1; k++) {
        int u = y ^ (y - x ^ x * m);
        y = u + (x * k - Integer.rotateRight(u, seed & 0x1f));
      }
      m -= y - mix ^ m << (seed & 0x1f);
    }
    return (long) (Integer.rotateLeft(m, 15) ^ x ^ y) << 32 ^ m & 0xffffffffL;
  }

  /**
   * Mixes two ints with no loop over data and returns one int.
   */
  public int combineIntsAlt(int a, int b) {
    int h = a ^ b ^ seed;
    int y = Integer.bitCount(h) ^ 0x243B27E1;
    int m = 0x243B27E1 ^ y >>> 1;
    int t = h - ((m >> (m & 0x1f)) - (h ^ m));
    for (int i = 0; i < 4; i++) {
      y -= y - seed;
      m += y ^ t;
    }
    return t ^ (m ^ m ^ y - t) ^ Integer.rotateLeft(m, 19) - y;
  }

  /**
   * One mixed byte per input byte, up to 32; each byte's low 5 bits set a rotation distance of h.
   */
  public byte[] mixBytesAlt(byte[] data, int salt) {
    int h = salt ^ seed;
    int m = 607856754;
    int y = Integer.bitCount(h) ^ 0x243B2872;
    byte[] in = data == null ? new byte[0] : data;
    byte[] out = new byte[Math.min(in.length, 32)];
    for (int i = 0; i < out.length; i++) {
      byte b = in[i];
      h += (m | y) ^ m & 0x14f;
      m = (m ^ (h + m) * 737) - (seed ^ y);
      for (int k = 0; k < 3; k++) {
        y ^= (seed ^ y) - Integer.rotateLeft(h, b & 0x1f);
        m -= (h ^ m) + (m + h);
      }
      out[i] = (byte) (Integer.rotateLeft(m, 16) - y ^ h);
    }
    return out;
  }

  /**
   * Splits up to 64 characters, in order, into chunks; a chunk closes when the two low bits of the
   * mixed value are zero.
   */
  public List<String> splitChunksSecond(String s) {
    int x = seed;
    int m = 607856416;
    int y = Integer.bitCount(x) ^ 0x243B2720;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t = x ^ seed + m + (x + c) * 559;
      m += (y << (y & 0x1f)) - Integer.rotateLeft(m, t & 0x1f);
      int sh = m & 0x1f;
      if (y << sh != c) { x = t - (m - m); m = Integer.rotateLeft(y, sh); }
      else x = (t + y) * 543;
      y -= m + m;
      sb.append(c);
      if (((Integer.rotateLeft(m, 27) + y ^ x) & 3) == 0) { out.add(sb.toString()); sb.setLength(0); }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Builds new keys the same way as prefixMapKeys, with a different hash that also mixes the key's
   * hashCode.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> in, String pre) {
    int x = seed;
    int m = 607857252;
    int y = Integer.reverse(x) ^ 0x243B2A64;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    String p = pre == null ? "" : pre;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t = x - ((y + seed) * 639 + (m - seed));
      y -= y ^ h;
      x = t + y;
      int sh = x & 0x1f;
      m = y - h ^ y >> sh;
      for (int i = 0; i < 2; i++) {
        int u = m - (Integer.rotateRight(x, h & 0x1f) ^ x >>> sh);
        m = u ^ (x ^ u);
      }
      int hh = Integer.rotateLeft(m, 8) - y ^ x;
      out.put(p + k + Integer.toHexString(hh), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes up to 32 inputs, then selection-sorts the derived values in the requested direction.
   */
  public int[] sortIntsAlt(int[] vals, boolean descending) {
    int x = seed;
    int m = 607856629;
    int y = Integer.reverse(x) ^ 0x243B27F5;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int[] a = new int[n];
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      int t = m ^ ((x | m) ^ x & 0x177);
      int sw = t + y & 3;
      switch (sw) {
        case 0: t = (t & 0xb1 ^ (t | v)) + x * x; break;
        case 1: t -= t - x ^ seed * t; break;
        default: Integer.reverse(y);
      }
      int u = t + (t - seed);
      m = u + (u - u);
      x = m ^ seed;
      Integer.rotateRight(x, seed & 0x1f);
      Integer.reverse(x);
      Integer.reverse(x);
      Integer.reverseBytes(v);
      for (int j = 0; j < 4; j++) {
        x = (x + x) * 87 - ((m | y) ^ m & 0x25f);
      }
      a[i] = Integer.rotateLeft(m, 8) - y ^ x;
    }
    for (int i=0;i<n;i++){
      int bi=i;
      for(int j=i+1;j<n;j++){
        boolean l = descending ? (a[j]>a[bi]) : (a[j]<a[bi]);
        if(l) bi=j;
      }
      int t=a[i]; a[i]=a[bi]; a[bi]=t;
    }
    return a;
  }

  /**
   * Counts trimmed tokens under keys with a 5-bit hex suffix, like countTokens, using its own
   * mixing.
   */
  public Map<String, Integer> countTokensAlt(String[] keys) {
    int x = seed;
    int m = 607856911;
    int y = Integer.reverseBytes(x) ^ 0x243B290F;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String k = keys[i] == null ? "" : keys[i];
      int h = k.hashCode();
      Integer.rotateRight(x - ((m | x) ^ m & 0x2e0), seed & 0x1f);
      for (int j = 0; j < 3; j++) {
        Integer.lowestOneBit(y);
      }
      y ^= y - seed + (y + m) * 779;
      int t = m * y ^ m + y;
      m = y * t - (m + h) * 733;
      int swloc = 3 & m * m;
      switch (swloc) {
        case 0: y += (y + y) * 367 + ((m | m) ^ m & 0x46); break;
        case 1: y += seed ^ t; break;
        case 2: t += y; break;
        default: y += (y ^ y) - (m - y);
      }
      x = y >> (h & 0x1f) ^ t;
      String key = k.trim() + Integer.toHexString(
            ((Integer.rotateLeft(m, 24) ^ x ^ y) & 31)
        );
      Integer prev = out.get(key);
      int inc = (prev == null) ? 1 : prev + 1;
      out.put(key, inc);
    }
    return out;
  }

  /**
   * A third variant of prefixMapKeys: keys become prefix + key + a hex hash, and values are
   * converted with String.valueOf.
   */
  public Map<String, String> prefixMapKeysThird(Map<String, String> in, String pre) {
    int x = seed;
    int m = 607856869;
    int y = Integer.reverse(x) ^ 0x243B28E5;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) return out;
    String p = pre == null ? "" : pre;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t = y ^ (m ^ Integer.reverseBytes(y) ^ m * m);
      int u = 0;
      for (int s = 0; s < 3; s++) {
        int ts = t & 0x1f;
        u = x << ts;
        t = (t + t) * 993 ^ Integer.rotateRight(u, ts);
      }
      int xs = x & 0x1f;
      int d = t ^ (t >>> xs) - (Integer.reverse(h) ^ u);
      int q = ((d | d) ^ d & 0x343) - (d << (h & 0x1f));
      int sw = x - u & 3;
      switch (sw) {
        case 0: x ^= u + q + (x << xs); break;
        case 1: x += (u | u) ^ u & 0x20; break;
        case 2: u += (q | u) ^ q & 0x1e3; break;
        default: u ^= u * x;
      }
      m = u + (q + q ^ (q + x) * 889);
      y = (Integer.lowestOneBit(q) ^ q) - (q << (x & 0x1f)) + q;
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(m, 17) ^ x ^ y), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * One mixed byte per input byte, up to 32; t starts from y ^ b, so each byte changes its own
   * output.
   */
  public byte[] mixBytesThird(byte[] data, int salt) {
    int h = salt ^ seed;
    int y = 0x243B28FA ^ Integer.reverse(h);
    byte[] in = data == null ? new byte[0] : data;
    byte[] out = new byte[Math.min(in.length, 32)];
    for (int i = 0; i < out.length; i++) {
      byte b = in[i];
      int t = y ^ b ^ (y ^ y) ^ y;
      for (int k = 0; k < 2; k++) {
        t = t - (h >>> (seed & 0x1f)) ^ y + y;
      }
      h += h ^ seed;
      y += (b + h) * 915;
      out[i] = (byte) (Integer.rotateLeft(t, 8) - y ^ h);
    }
    return out;
  }

  /**
   * Groups up to 32 inputs into buckets 0..7 in order of first use, storing hh ^ v for each
   * element.
   */
  public Map<Integer, List<Integer>> bucketByHashAlt(int[] vals) {
    int x = seed;
    Integer.reverseBytes(x);
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    int m = 607856709;
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      int t = m >>> (m & 0x1f) ^ x * m;
      Integer.lowestOneBit(x);
      m = t - x + (seed + x);
      int hh = (t ^ (Integer.bitCount(t) ^ x)) - ((x >> (seed & 0x1f)) - Integer.rotateRight(m, x & 0x1f))
          ^ (x ^ x);
      int mixx = Integer.rotateLeft(m, 21) - hh ^ x;
      // Masking the sign bit keeps the remainder in 0..7.
      int bucket = (mixx & 0x7FFFFFFF) % 8;
      if (!out.containsKey(bucket)) out.put(bucket, new ArrayList<Integer>());
      out.get(bucket).add(hh ^ v);
    }
    return out;
  }

  /**
   * Third token counter; keys are the trimmed token plus a 5-bit hex suffix, and counts go up by 1
   * for each repeat.
   */
  public Map<String, Integer> countTokensThird(String[] keys) {
    int x = seed;
    int m = 607856802;
    int y = Integer.reverseBytes(x) ^ 0x243B28A2;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String k = keys[i] == null ? "" : keys[i];
      int h = k.hashCode();
      m += (m | x) ^ m & 0x383;
      y -= (x + y) * 69;
      int t = x + ((m | m) ^ m & 0x75 ^ ((x | m) ^ x & 0x3c2));
      int u = t - (m * h ^ ((t | m) ^ t & 0x1bf));
      int w = seed ^ y;
      int sh = h & 0x1f;
      int r = u - (w - Integer.rotateRight(y, sh)) - (Integer.rotateRight(m, y & 0x1f) - (m << sh));
      for (int s = 0; s < 2; s++) {
        y -= r;
        r -= (y | y) ^ y & 0x271 ^ ((seed | m) ^ m & 0xf2);
      }
      x = r ^ r * y;
      // The & 31 limits the suffix to "0".."1f".
      String key = k.trim() + Integer.toHexString((Integer.rotateLeft(m, 2) ^ x ^ y) & 31);
      Integer prev = out.get(key);
      int inc = (prev == null) ? 1 : prev + 1;
      out.put(key, inc);
    }
    return out;
  }
}
