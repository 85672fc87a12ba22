/*
 * Turns ints, longs, doubles, bytes, strings, arrays, maps and grids into mixed values. Every
 * method builds fresh local state from the public seed field, and sometimes from an argument, then
 * folds each input item through int arithmetic that wraps on overflow, plus shifts and rotations.
 * No method keeps state between calls or assigns seed, so calls may come in any order. Apart from
 * the one method that also calls MixHasher3, each result depends only on seed and the arguments.
 * Collections are cut to a fixed size and null acts as empty; several methods then sort, bucket,
 * split or sum their per-item outputs.
 */
package app.hash11;

import hashing20.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SeededHasher {

  /**
   * Every method reads seed when it runs, and many read it inside their loops, so changing it
   * changes all later results. The default 789561 is odd, so Integer.lowestOneBit(seed) is 1, and
   * seed & 31 is 25, which sets many of the shift and rotate distances.
   */
  public int seed = 789561;
  public final long key = 77753381L;

  /**
   * Folds at most the first 32 longs into int state and packs the final state into one long, with
   * a mix in the upper half and the final s in the lower half. A null or empty array skips the
   * loop, so the result then depends on seed alone.
   */
  public long hashLongs(long[] values) {
    int x = seed;
    int s = 77753795;
    int m = Integer.reverse(x) ^ 0x04a26dc3;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // Reduces the long to an int by XORing its two halves. For example 0x0000000100000002 gives
      // 1 ^ 2 = 3, and so does 0x0000000200000001.
      int p = (int) (v ^ (v >>> 32));

      // Java binds & before ^ and ^ before |, so this adds m to (x & 0x01f2) XOR (x | p).
      int t = m + (x & 0x01f2 ^ (x | p));
      x = s * t;
      // Subtraction binds tighter than ^, so this is t ^ (s - s), which is t ^ 0, and m takes the
      // value of t.
      m = t ^ s - s;
      s = s ^ Integer.bitCount(m) ^ (Integer.lowestOneBit(seed) ^ m);

      // With the default odd seed the lowest-one-bit term is 1, so the test is (1 ^ m) > 9, and
      // any negative m takes the else branch.
      if ((Integer.lowestOneBit(seed) ^ m) > 9) {
        m = (m * p) + Integer.rotateLeft(s, seed & 31);
      } else {
        s = s ^ Integer.lowestOneBit(seed);
      }
    }

    // Parsed as (rotateLeft(s, 20) - m) ^ x, because - binds before ^.
    int hi = Integer.rotateLeft(s, 20) - m ^ x;
    int lo = s;
    // Masking lo stops sign extension. Without the mask, lo = -1 would widen to 64 set bits and
    // invert hi in the XOR; with it, lo adds only 0x00000000ffffffff.
    return ((long) hi << 32) ^ ((long) lo & 0xffffffffL);
  }

  /**
   * Copies each entry, in the input's iteration order, into a new LinkedHashMap under prefix + key
   * + hex suffix. Keys and values pass through String.valueOf, so a null key or value becomes the
   * text "null". State runs across entries, so each suffix depends on every entry before it, and
   * reordering the input changes the suffixes. If two generated keys coincide, put keeps the later
   * value and the output has fewer entries than the input.
   */
  public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
    int x = seed;
    int s = 77753732;
    int m = Integer.reverseBytes(x) ^ 0x04a26d84;

    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map returns an empty map before the prefix is looked at; a null prefix then counts as
    // empty.
    if (input == null) return out;
    String p = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      Integer.rotateLeft(s, h & 31);
      for (int j = 0; j < 2; j++) {
        // Each pass XORs x with its own wrapped square, so an x of 0 stays 0.
        x ^= x * x;
      }
      int t = m + (x - h);
      for (int j = 0; j < 2; j++) {
        // The shift distance is s & 31, so a distance of 0 makes u equal s - s, which is 0.
        int u = s - (s >>> (s & 31));
        s = u + u * t;
      }
      m = t + Integer.rotateRight(s, s & 31);
      s += x >>> (seed & 31) ^ (s + m) * 365;
      // This local int named key hides the field key inside the loop, and the suffix below uses
      // the local.
      int key = Integer.rotateLeft(s, 8) - m ^ x;

      // Integer.toHexString prints the 32 bits as unsigned with no leading zeros, so -1 gives
      // "ffffffff" and 255 gives "ff". Nothing separates the key from its 1 to 8 character suffix.
      out.put(p + k + Integer.toHexString(key), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns a new array of at most 32 values, each input multiplied by a positive factor: a
   * numerator from 1 to 128 over |m| + 1. Since the factor is positive, signs are kept, zero stays
   * zero, and NaN and infinities stay NaN and infinities. Each input's bits also advance the
   * state, so a factor depends on the elements before it.
   */
  public double[] mixDoubles(double[] arr) {
    int x = seed;
    int s = 77753446;
    int m = Integer.reverseBytes(x) ^ 0x04a26c66;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the bit pattern. For 1.0 (0x3ff0000000000000) and
      // 2.0 (0x4000000000000000) both give v = 0.
      int v = (int) Double.doubleToLongBits(arr[i]);

      int t = m + (m + s) * 341;
      x -= t - s;
      s += t * x ^ (x + v) * 53;
      m = t * v;

      for (int j = 0; j < 2; j++) {
        // Compares the wrapped product with 0 on the first pass and with 1 on the second.
        if ((x + s) * 693 > j) {
          x -= m + x;
        } else {
          m -= s + seed - Integer.rotateRight(x, seed & 31);
        }
      }

      // m is converted to double before Math.abs. For m = Integer.MIN_VALUE the int abs would stay
      // negative, while the double gives 2147483648.0, so the divisor is never below 1.
      out[i] = arr[i] * (((Integer.rotateLeft(s, 11) ^ x ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Scales each of at most 32 doubles by a positive factor, as in mixDoubles, but each step
   * chooses one of four formulas for m. Input signs are kept, and null gives an empty array.
   */
  public double[] scaleDoubles(double[] arr) {
    int x = seed;
    int s = 77754097;
    int m = Integer.bitCount(x) ^ 0x04a26ef1;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int v = (int) Double.doubleToLongBits(arr[i]);

      int t = m - (x + s) * 19;
      int r = t - (Integer.lowestOneBit(s) ^ t ^ Integer.rotateRight(t, t & 31));
      int u = s - (r * x - Integer.rotateRight(s, seed & 31)) - (x >>> (v & 31));
      // Parsed as u - ((u + x) ^ (seed + r)).
      s = u - (u + x ^ seed + r);

      int mix = 2;
      // Runs exactly twice. x does not change in the loop, so s ends as bitCount(x) ^ x.
      do {
        r ^= s & 0x0254 ^ (s | r);
        s = Integer.bitCount(x) ^ x;
      } while (--mix > 0);

      // & 3 keeps bucket in 0..3, so exactly one of the four branches runs.
      int bucket = (Integer.lowestOneBit(x) ^ s) & 3;
      if (bucket == 0) {
        m = r + ((v | s) ^ s & 0x00d0);
      } else if (bucket == 1) {
        m = r + (((v | x) ^ x & 0x0130) - ((seed | s) ^ s & 0x0182));
      } else if (bucket == 2) {
        m = r ^ x >>> (r & 31);
      } else {
        m = r - (x + r - (x >>> (seed & 31)));
      }

      // The masked term lies in 0..127 before one is added, and |m| is again taken as a double, so
      // the divisor is at least 1.
      out[i] = arr[i] * (((Integer.rotateLeft(s, 13) - m ^ x) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  public int mixIntPair(int n) {
    int x = seed ^ n;
    int s = Integer.reverseBytes(x) ^ 0x04a26df3;
    int m = 77753843 - (n + x);

    int i = 3;
    // The post-decrement runs the body with i = 2, 1 and 0, whose lowest one bits are 2, 1 and 0.
    // The test therefore asks whether x equals 6, then 5, then 4.
    while (i-- > 0) {
      if ((Integer.lowestOneBit(i) ^ x) == 4) {
        s += seed;
      } else {
        x -= (s + i) * 509;
      }
    }

    int y = x + (m * x - (x - seed));
    int z = s + ((Integer.lowestOneBit(y) ^ s) - m * s);
    // Parsed as (rotateLeft(m, 20) - z) ^ (y + (z - m)).
    return Integer.rotateLeft(m, 20) - z ^ y + (z - m);
  }

  public int scrambleInt(int n) {
    int x = n ^ seed;
    int s = 0x04a26e39 ^ Integer.bitCount(x);
    int m = 155507826 + seed;

    // x * x wraps, so the test sees only the low 32 bits of the square. For x = 65536 the square
    // wraps to 0, and the else branch runs whenever m is non-negative.
    if (x * x > m) {
      x = (((s | seed) ^ s & 0xa5) + m) * 715;
    } else {
      s ^= x;
    }
    // Parsed as s ^ ((m + m) - (s >> (s & 31))). The >> keeps the sign bit, so a negative s shifts
    // toward -1.
    int t = s ^ m + m - (s >> (s & 31));
    int r = (m + x) * 893 + Integer.rotateRight(t, x & 31);
    // XORs four terms: x, r, (seed + x) * 499, and rotateLeft(r, 17) - t.
    return x ^ r ^ (seed + x) * 499 ^ Integer.rotateLeft(r, 17) - t;
  }

  /**
   * Derives two positive longs from a, b and mixed bits, takes their greatest common divisor with
   * Euclid's algorithm, and XORs it with a mixed int. The int is sign-extended, so the upper 32
   * bits of the result are all set when it is negative and clear otherwise.
   */
  public long gcdMix(int a, int b) {
    int z = a ^ b ^ seed;
    int q = Integer.bitCount(z) ^ 0x04a26f24;
    // In wrapping arithmetic q - (q + 77754148) is -77754148 for every q, so e starts the same on
    // every call and mode depends on a alone.
    int e = q - (q + 77754148);
    // mode lies in 0..3, and modes 2 and 3 both reach the last branch.
    int mode = (e + a) * 269 & 3;
    if (mode == 0) {
      z = Integer.rotateLeft(77754148, z & 31);
    } else if (mode == 1) {
      e ^= Integer.rotateRight(77754148, 4);
    } else {
      z = Integer.rotateRight(e, z & 31);
    }

    int u = z + (Integer.lowestOneBit(seed) ^ 0x04a26f24 ^ (z ^ 0x04a26f24));
    int w = u - (Integer.rotateRight(u, u & 31) ^ u + u);
    int k = 77754148 + (Integer.reverse(e) ^ w);
    int f = e + (w * k - Integer.rotateRight(w, a & 31));

    // Widening to long before Math.abs turns a = Integer.MIN_VALUE into 2147483648 rather than a
    // negative number. Adding a byte (0..255) and 1 keeps ra and rb at least 1, so % never divides
    // by zero and the gcd is at least 1.
    long ra = Math.abs((long) a) + (w & 0xff) + 1L;
    long rb = Math.abs((long) b) + (k & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (rb != 0L) {
      // Trace with ra = 12, rb = 18: 12 % 18 = 12 gives (18, 12), then 6 gives (12, 6), then 0
      // gives (6, 0), so g = 6.
      long t = ra % rb;
      ra = rb;
      rb = t;
    }
    long g = ra;
    return g ^ (w ^ Integer.rotateLeft(k, 22) ^ f);
  }

  /**
   * Chooses a branch from the low two bits of x - n, then combines shifted and rotated forms of x,
   * k and j into one int.
   */
  public int twistInt(int n) {
    int x = n ^ seed;
    int k = Integer.reverse(x) ^ 0x04a26db0;
    int j = 77753776;

    // Parsed as (x - n) & 3, so mode is 0, 1, 2 or 3.
    int mode = x - n & 3;
    if (mode == 0) {
      // Only the low five bits of k set the shift, so k = 33 shifts by 1.
      k <<= k & 31;
    } else if (mode == 1) {
      k += ((k | x) ^ k & 0x029d) + seed * k;
    } else if (mode == 2) {
      j = 77753776 - ((seed | 0x04a26db0) ^ 0x944db50);
    } else if (mode == 3) {
      k -= Integer.rotateLeft(x, k & 31);
    } else {
      j = 77753776 - (Integer.highestOneBit(77753776) ^ k);
    }

    // Parsed as x ^ ((x >> (seed & 31)) + (reverseBytes(n) ^ x)).
    int y = x ^ (x >> (seed & 31)) + (Integer.reverseBytes(n) ^ x);
    // y's own low five bits choose its shift, so y = 35 shifts by 3 and gives 280.
    int z = y << (y & 31);
    int w = k + z * z;
    return z ^ Integer.rotateLeft(j + ((j << (j & 31)) + (w << (z & 31))), 19) ^ w;
  }

  /**
   * Returns a new array of length min(a.length, 32), or 0 for null. Each slot is filled from x and
   * s, advanced once per index, and the array is then sorted ascending, or descending when desc is
   * true.
   */
  public int[] sortInts(int[] a, boolean desc) {
    int x = seed;
    int s = Integer.bitCount(x) ^ 0x04a26fd8;

    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] r = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      // The test fails for negative s, and for Integer.MAX_VALUE, where s + 1 wraps to
      // Integer.MIN_VALUE.
      if (s + 1 >= 1) {
        s += 77753744 - (Integer.reverseBytes(s) ^ s);
      } else {
        x = (x + x) * 863 ^ ((seed | 0x04a26fd8) ^ 0x88);
      }
      int t = s - ((s | 0x04a26fd8) ^ s & 0x01cc);
      x += seed + 77754328;
      s = t + Integer.rotateRight(77754328, 24);
      // Parsed as (rotateLeft(77754328, 25) - s) ^ x.
      r[i] = Integer.rotateLeft(77754328, 25) - s ^ x;
    }

    // selection sort
    int i = 0;
    // Each pass scans r[i..n-1] for the smallest entry, or the largest when desc, and swaps it
    // into i. Strict comparisons keep the first of equal entries. Trace ascending on [3, 1, 2]:
    // pass 0 picks index 1, giving [1, 3, 2]; pass 1 picks index 2, giving [1, 2, 3].
    while (i < n) {
      int j = i + 1;
      int idx = i;
      while (j < n) {
        if (desc) {
          if (r[j] > r[idx]) idx = j;
        } else {
          if (r[j] < r[idx]) idx = j;
        }
        j++;
      }
      // When idx equals i the swap writes the same value back, so no guard is needed.
      int tmp = r[i];
      r[i] = r[idx];
      r[idx] = tmp;
      i++;
    }
    return r;
  }

  /**
   * Like gcdMix, builds two longs of at least 1 from |a|, |b| and a low byte of mixed bits, runs
   * Euclid on them, and XORs the gcd with a sign-extended mixed int.
   */
  public long gcdMixLong(int a, int b) {
    int q = a ^ b ^ seed;
    int w = Integer.reverse(q) ^ 0x04a26eb8;
    int e = 77754040 + (w + q) * 219;
    // Additive operators bind before >>>. (w & 0x0337) ^ w is w with the mask bits cleared, so the
    // difference inside reduces to w & 0x0337, which is below 1024. Any shift of 10 or more
    // therefore adds 0 to q.
    int y = q + (e - (e - w + (w & 0x0337 ^ w)) >>> (seed & 31));
    int spin = 2;
    while (--spin > 0) {
    }
    // Only the low byte of z is used for rb below, and any shift of 8 or more makes that byte 0.
    int z = y << (seed & 31);

    long ra = Math.abs((long) a) + (y & 0xff) + 1L;
    long rb = Math.abs((long) b) + (z & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (rb != 0L) {
      long t = ra % rb;
      ra = rb;
      rb = t;
    }
    long g = ra;
    // Parsed as g ^ (y ^ (rotateLeft(z, 19) + w)), with the int part sign-extended.
    return g ^ (y ^ Integer.rotateLeft(z, 19) + w);
  }

  /**
   * Hashes at most the first 64 characters, visiting them from last to first, so characters past
   * index 63 never affect the result. n is XORed into the starting state, and a null string acts
   * as empty, leaving a value from seed and n alone.
   */
  public int hashString(String str, int n) {
    int x = n ^ seed;
    int s = Integer.reverse(x) ^ 0x04a26c90;
    int m = 77753488;

    String t = (str == null) ? "" : str;
    int len = Math.min(t.length(), 64);

    int i = 0;
    while (i < len) {
      // For "abc" the characters are visited in the order 'c', 'b', 'a'.
      char c = t.charAt(len - 1 - i);
      // Parsed as s ^ ((x - c) - (s + s) * 353).
      int u = s ^ x - c - (s + s) * 353;

      int mm = 4;
      // The body runs four times, with mm = 4, 3, 2 and 1 before each test.
      do {
        if (u + x == 3) {
          u ^= x * x;
        } else {
          // u | u is u, so the right term is u with the mask bits cleared, XORed with m + u.
          m ^= m + u ^ ((u | u) ^ u & 0x0356);
        }
      } while (--mm > 0);

      m += c ^ x;
      s = (u ^ x) - (m + m) * 263;
      x ^= (m + x) * 405;
      i++;
    }

    return Integer.rotateLeft(m, 21) ^ x ^ s;
  }

  /**
   * Maps each of at most 32 ints to a new int. x, s and m carry over between elements, so each
   * output depends on its own input and on every earlier one.
   */
  public int[] mixIntArray(int[] a) {
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int x = seed;
    int s = 77753760;
    int m = Integer.reverseBytes(x) ^ 0x04a26da0;

    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int z = Integer.reverse(v) ^ x;
      // The same low five bits of v set the shift of m here and the shift of s further down.
      int sh = v & 31;
      int t = m - (z + (m << sh));
      m = t ^ t * s;

      if ((m + s) * 633 < v) {
        int q = s + ((v | x) ^ x & 0x03ac ^ (s + x) * 155);
        // m ^ m is 0, so s becomes q + (m ^ q).
        s = q + ((m ^ q) - (m ^ m));
      } else {
        m += x + seed + Integer.rotateLeft(m, seed & 31);
      }

      s ^= s << sh ^ (s + x) * 935;
      for (int u = 0; u < 4; u++) {
        // s + m differs from s exactly when m is not 0, so the else branch runs only when m == 0.
        if (s + m != s) {
          m = (m ^ Integer.reverse(seed)) - (s + s);
        } else {
          x -= m + m;
        }
      }

      out[i] = Integer.rotateLeft(s, 13) - m ^ x;
    }
    return out;
  }

  /**
   * Like hashLongs, folds each of at most 32 longs into an int by XORing its halves, then packs
   * the final state with s in the low 32 bits. Null or empty input gives a value from seed alone.
   */
  public long hashLongArray(long[] arr) {
    int x = seed;
    int s = 77753950;
    int m = Integer.reverseBytes(x) ^ 0x04a26e5e;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long v = arr[i];
      s = (Integer.highestOneBit(seed) ^ x) + s + (int) (v ^ (v >>> 32));
      // m + (s - m) is s in wrapping arithmetic, so m takes the value of s.
      m += s - m;
      x += s;

      int j = 2;
      do {
        // Runs twice per element; the wrapped product equals 1094 * x.
        if ((x + x) * 547 != 2) {
          m += (seed + s) * 957;
        } else {
          x = s + s;
        }
      } while (--j > 0);
    }

    int out = Integer.rotateLeft(s, 15) ^ x ^ m;
    return ((long) out << 32) ^ ((long) s & 0xffffffffL);
  }

  /**
   * Produces one byte per input byte, at most 32, by advancing x and s with each value and keeping
   * the low 8 bits of a final mix. n is XORed into the starting x, so it changes the whole stream.
   */
  public byte[] mixBytes(byte[] a, int n) {
    int x = n ^ seed;
    int s = Integer.reverseBytes(x) ^ 0x04a26ca1;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte v = a[i];
      // >> is arithmetic, so a negative s stays negative after the shift.
      int t = s >> (s & 31);
      s = t - (((x | t) ^ x & 0x038d) + Integer.rotateRight(x, t & 31));
      int d;
      // v is sign-extended, so the byte 0xff compares as -1 against the wrapped x + x.
      if (x + x != v) {
        s ^= Integer.rotateLeft(s, s & 31);
        d = 77753505 >>> (x & 31);
      } else {
        x = 0x04a26ca1 | s;
        d = v ^ 0x04a26ca1;
      }
      x = x - d + ((s >>> (s & 31)) - ((0x04a26ca1 | s) ^ 0xa0));

      int j = 3;
      // Runs three times per byte.
      do {
        x -= (s | 0x04a26ca1) ^ s & 0x0117;
        s -= 77753505 * x - (x + x);
      } while (--j > 0);

      // The cast keeps the low 8 bits, so 0x1234 becomes 0x34.
      out[i] = (byte) (Integer.rotateLeft(77753505, 12) ^ x ^ s);
    }
    return out;
  }

  /**
   * Folds at most the first 64 characters, read from last to first, into three ints and returns a
   * mix of them. A null string acts as empty.
   */
  public int foldString(String str, int n) {
    int x = n ^ seed;
    int s = 77754236;
    int m = Integer.bitCount(x) ^ 0x04a26f7c;

    String t = (str == null) ? "" : str;
    int len = Math.min(t.length(), 64);

    int i = 0;
    while (i < len) {
      char c = t.charAt(len - 1 - i);
      int p = 4;
      do {
        s = (Integer.highestOneBit(x) ^ x) + (m >>> (seed & 31));
      } while (--p > 0);

      // Integer.highestOneBit(0) is 0, so the test is simply s != 0.
      if ((Integer.highestOneBit(0) ^ s) != 0) {
        s = Integer.rotateLeft(m, s & 31);
      }
      // s - s is 0, so this subtracts x >>> (seed & 31) from x.
      x += s - s - (x >>> (seed & 31));
      // The char's low five bits set the shift, so 'A' (65) shifts by 1 and '@' (64) by 0.
      m = s >>> (c & 31);
      i++;
    }

    return Integer.rotateLeft(s, 5) ^ x ^ m;
  }

  /**
   * a and b enter x symmetrically, but a is used again in the final loop, so swapping the
   * arguments can change the result.
   */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ seed;
    int s = Integer.reverse(x) ^ 0x04a26d78;
    int m = x ^ s * 77753720;

    int i = 2;
    // Runs with i = 2, then i = 1.
    do {
      if (m - seed == i) {
        m -= m ^ 0x04a26d78;
      } else {
        s -= (s | 0x04a26d78) ^ s & 0x016e;
      }
    } while (--i > 0);

    int r = s ^ ((s + m) * 811 ^ (Integer.bitCount(m) ^ 0x04a26d78));
    int rot = Integer.rotateRight(r, m & 31);
    int t = 0x04a26d78 ^ rot - ((m | seed) ^ m & 0x01ec);
    // t ^ (t ^ seed) cancels t, so u starts as seed.
    int u = t ^ (t ^ seed);

    for (int q = 0; q < 2; q++) {
      // Parsed as u -= (r * a) ^ ((m + r) * 347).
      u -= r * a ^ (m + r) * 347;
      m ^= seed + u;
    }

    return Integer.rotateLeft(u, 21) + r ^ m;
  }

  /**
   * Reads at most the first 64 characters in order, updating four ints per character, and returns
   * a mix of the final s, m and x. Null acts as empty.
   */
  public int foldChars(String str, int n) {
    int x = n ^ seed;
    int s = 77753710;
    int m = Integer.bitCount(x) ^ 0x04a26d6e;

    String t = (str == null) ? "" : str;
    int len = Math.min(t.length(), 64);

    int i = 0;
    while (i < len) {
      char c = t.charAt(i);
      int u = m - (x - seed);
      // Parsed as u ^ (u + x + (x << (c & 31))).
      m = u ^ u + x + (x << (c & 31));
      int r = x - ((s | seed) ^ s & 0x017c);
      int p = s + (m - s - r);
      int q = p - (seed + r + (r - p));
      // highestOneBit(r) ^ r is r with its top set bit cleared.
      if ((Integer.highestOneBit(r) ^ r) != m) {
        r = Integer.rotateRight(q, q & 31) - (q + m) * 431;
      } else {
        m = m & 0x02f4 ^ (seed | m);
      }
      s = q - (c + r);
      x = r + (((m | r) ^ m & 0x0146) - (s << (s & 31)));
      i++;
    }

    return Integer.rotateLeft(s, 2) - m ^ x;
  }

  public int blendInt(int n) {
    int x = seed ^ n;
    int s = Integer.reverseBytes(x) ^ 0x04a26f00;
    int m = 77754112 - ((s ^ n) + x * 77754112) + (seed ^ s);
    int k = s - Integer.rotateRight(s, s & 31);

    // Parsed as ((x | m) ^ (x & 0x0184)) & 3, which chooses one of four branches.
    int mode = ((x | m) ^ x & 0x0184) & 3;
    if (mode == 0) {
      // x | x is x, so x is XORed with (x with the mask bits cleared) ^ (m >> (seed & 31)).
      x ^= (x | x) ^ x & 0x00e1 ^ m >> (seed & 31);
    } else if (mode == 1) {
      m += ((x | x) ^ x & 0x032d) - (k - x);
    } else if (mode == 2) {
      k = (n + x) * 177;
    } else {
      m += Integer.rotateRight(x, x & 31) ^ x << (m & 31);
    }

    return Integer.rotateLeft(m, 17) - k ^ x;
  }

  /**
   * Splits the first 64 characters, taken in reverse, into pieces. Each character is appended to
   * the current piece, and the piece closes when bit 2 (value 4) of a per-character mix is clear.
   * Every piece is non-empty, and joining them gives the reversed prefix; null or empty text gives
   * an empty list.
   */
  public List<String> chunkByHash(String text) {
    int n = seed;
    int x = 77753498;
    int s = Integer.reverseBytes(n) ^ 0x04a26c9a;

    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);

    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    int i = 0;
    while (i < len) {
      char c = str.charAt(len - 1 - i);
      // Parsed as x + ((n * n) ^ (x + n)).
      int t = x + (n * n ^ x + n);
      int u = n + ((s | s) ^ s & 0x3b);
      int sh = c & 31;
      x = t - ((u >> sh) + seed * t);

      if ((x ^ s) > u) {
        int w = x ^ (Integer.highestOneBit(s) ^ x) + Integer.rotateRight(u, sh);
        x = w + (w - c + seed * u);
      } else {
        u ^= Integer.highestOneBit(x) ^ x ^ (s + c) * 543;
      }

      int y = u ^ (Integer.rotateRight(s, seed & 31) ^ u >>> (u & 31));
      n = y + y * x;
      cur.append(c);

      int hv = (Integer.rotateLeft(x, 22) ^ n ^ s);
      // The piece closes right after the current character, so a close on the last character
      // leaves cur empty and nothing more is added below.
      if ((hv & 4) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
      i++;
    }

    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Splits like chunkByHash but in forward order, closing when bit 1 (value 2) is clear. Joining
   * the pieces rebuilds the first 64 characters.
   */
  public List<String> chunkBySignal(String text) {
    int n = seed;
    int x = 77753764;
    int s = Integer.bitCount(n) ^ 0x04a26da4;

    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);

    List<String> chunks = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    int i = 0;
    while (i < len) {
      char c = str.charAt(i);
      s ^= s << (x & 31);
      n += Integer.rotateRight(x, c & 31);

      int k = 3;
      // Runs three times per character.
      while (k-- > 0) {
        n = (s + s) * 849;
        x -= (n >> (n & 31)) - (Integer.reverse(s) ^ s);
      }

      x += Integer.rotateRight(s, n & 31);
      cur.append(c);

      int hv = (Integer.rotateLeft(x, 4) + s ^ n);
      if ((hv & 2) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
      i++;
    }

    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /**
   * Builds a LinkedHashMap in input order under keys prefix + key + hex of a mix of the key's
   * hashCode and the running state; values pass through String.valueOf. Null input gives an empty
   * map, a null prefix counts as empty, and equal generated keys keep the later value.
   */
  public Map<String, String> hashMapValues(Map<String, String> input, String prefix) {
    int x = seed;
    int s = 77753522;
    int m = Integer.bitCount(x) ^ 0x04a26cb2;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String p = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      int t = m ^ seed ^ (s + s) * 673;
      x = (x + x) * 909;
      m = (t ^ (h + t) * 821) + s + Integer.rotateLeft(x, seed & 31);

      for (int i = 0; i < 3; i++) {
        s += ((s | m) ^ s & 0x014c) - Integer.rotateLeft(s, m & 31);
        x = x >> (x & 31) ^ seed + m;
      }
      Integer.rotateLeft(x, s & 31);
      for (int i = 0; i < 4; i++) {
        // After the first pass s is 0 and stays 0, so the next line leaves s equal to -seed at the
        // end of each entry.
        s -= s;
      }
      s -= seed;

      // Parsed as (rotateLeft(s, 31) + m) ^ x.
      int val = Integer.rotateLeft(s, 31) + m ^ x;
      out.put(p + k + Integer.toHexString(val), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns one character per input character, up to 64, each from 32 to 95. The state carries
   * between characters, so equal characters at different positions can map to different outputs.
   */
  public String mixString(String text) {
    int n = seed;
    int x = 77754304;
    int s = Integer.reverseBytes(n) ^ 0x04a26fc0;

    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);

    StringBuilder out = new StringBuilder();
    int i = 0;
    while (i < len) {
      char c = str.charAt(i);
      int t = s ^ n * n;
      // n + t differs from n exactly when t is not 0.
      if (n + t != n) {
        t = (seed + x) * 443;
        n += ((n | n) ^ n & 0x02fd) + (n + c) * 645;
      } else {
        x -= t - n - (Integer.bitCount(t) ^ n);
      }

      // With the default seed this shifts t left by 25.
      s = t << (seed & 31);
      x = x & 0x03c5 ^ (x | x) ^ (n ^ c);
      n = (n + s) * 235 ^ c * x;

      // & 0x3f keeps off in 0..63, so 0 becomes ' ' and 63 becomes '_'.
      int off = (Integer.rotateLeft(x, 1) + s ^ n) & 0x3f;
      out.append((char) (off + 32));
      i++;
    }

    return out.toString();
  }

  public int rotateMix(int n) {
    int x = n ^ seed;
    int s = Integer.reverseBytes(x) ^ 0x04a26c69;
    int t = x - seed - ((0x04a26c69 | seed) ^ 0x29);
    int m = t - (77753449 - seed ^ Integer.rotateRight(t, s & 31));

    int i = 2;
    // Runs two passes, with i = 1 and then 0.
    while (i-- > 0) {
      // Takes (m | s) ^ (m & 0x03a7) when the rotated m is at least 77753449, and rotateRight(s,
      // 9) otherwise.
      s ^= Integer.rotateRight(m, seed & 31) >= 77753449 ? (m | s) ^ m & 0x03a7
          : Integer.rotateRight(s, 9);
    }

    int u = m - ((0x04a26c69 | s) ^ 8);
    // Parsed as u ^ (rotateLeft(...) + s).
    return u ^ Integer.rotateLeft(77753449 + ((u ^ s) + (s << (seed & 31))), 25) + s;
  }

  /**
   * Visits at most the first 32 ints from last to first, puts each in bucket 0..15 chosen by a
   * running mix, and stores v ^ m rather than v. The TreeMap yields buckets in ascending order,
   * holds only buckets that received a value, and each list keeps processing order.
   */
  public Map<Integer, List<Integer>> bucketBySixteen(int[] arr) {
    int x = seed;
    int s = 77754301;
    int m = Integer.reverseBytes(x) ^ 0x04a26fbd;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      // m ^ m is 0, so x only loses seed ^ s.
      x -= (m ^ m) + (seed ^ s);
      int t = m ^ (Integer.bitCount(s) ^ x) - ((m | s) ^ m & 0x0301);
      x = (x ^ (s >> (v & 31)) - (x - t)) - (Integer.reverseBytes(t) ^ t);

      int j = 2;
      do {
        int sh = x & 31;
        if (s << sh >= t) {
          s >>= sh;
        } else {
          t ^= Integer.rotateRight(x, s & 31) - (t - x);
        }
      } while (--j > 0);

      m = t + (seed + t ^ ((t | v) ^ t & 0x015f));
      s += (Integer.lowestOneBit(x) ^ x) - m * m;

      // Masking with 0x7fffffff clears the sign bit before %, so bucket is never negative; -1
      // masks to 2147483647, which is 15 mod 16.
      int bucket = ((Integer.rotateLeft(s, 9) ^ x ^ m) & 0x7fffffff) % 16;
      List<Integer> bucketList = buckets.get(bucket);
      if (bucketList == null) {
        bucketList = new ArrayList<Integer>();
        buckets.put(bucket, bucketList);
      }
      bucketList.add(v ^ m);
    }

    return buckets;
  }

  /**
   * Computes a value per position from the running state and returns the last index whose value
   * equals n. Returns -1 when nothing matches or the array is null or empty; only the first 32
   * positions are checked.
   */
  public int indexOfMatch(int[] arr, int n) {
    int x = seed ^ n;
    int s = 77754271;
    int m = Integer.reverse(x) ^ 0x04a26f9f;

    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i++) {
      int v = arr[i];

      int t = m + (Integer.reverse(x) ^ x ^ x >>> (s & 31));
      // t - (t - x) is x, so m takes the current x.
      m = t - (t - x);
      s = (s ^ seed ^ s * x) - (x * x ^ (seed + m) * 461);

      int j = 2;
      while (j-- > 0) {
        s -= m * v ^ m >>> (s & 31);
        m ^= (s + m) * 691 ^ (x ^ m);
      }

      x += Integer.rotateRight(m, m & 31) ^ (m ^ m);

      for (int k = 0; k < 3; k++) {
        s ^= m >>> (seed & 31);
      }

      int out = (Integer.rotateLeft(s, 3) + m ^ x);
      // Later matches overwrite idx, so with matches at 2 and 5 the method returns 5.
      if (out == n) idx = i;
    }
    return idx;
  }

  /**
   * Generates at most 32 ints from the running state, with input values entering only through the
   * u > 29 branch. It then sorts them ascending, or descending when desc is true, in a new array.
   */
  public int[] insertionSort(int[] a, boolean desc) {
    int x = seed;
    int s = 77754278;
    int m = Integer.reverseBytes(x) ^ 0x04a26fa6;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[len];

    int i = 0;
    while (i < len) {
      int v = a[i];
      int t = ((m | m) ^ m & 0x013d) - (m & 0x0101 ^ (seed | m));
      s += x - t;
      m = Integer.rotateLeft(s, t & 31) ^ t;
      x += m ^ m;

      int u = m + x;
      if (u > 29) {
        s = s ^ u * 345 + (x + s) * 271 ^ x - v;
      } else {
        m -= Integer.highestOneBit(x) ^ s;
      }

      // (x | x) ^ (x & 0x0244) is x with those bits cleared; the test asks whether that is above
      // 1.
      if (((x | x) ^ x & 0x0244) > 1) {
        m ^= (s >> (m & 31)) + (s + x) * 853;
      } else {
        s -= x + 1;
      }

      out[i] = Integer.rotateLeft(s, 20) + m ^ x;
      i++;
    }

    // Each key moves larger entries (smaller when desc) one step right and drops into the gap, and
    // strict comparisons keep equal values in order. Trace ascending on [3, 1, 2]: key 1 moves 3,
    // giving [1, 3, 2]; key 2 moves 3, giving [1, 2, 3].
    for (i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      if (desc) {
        while (j >= 0 && out[j] < key) {
          out[j + 1] = out[j];
          j--;
        }
      } else {
        while (j >= 0 && out[j] > key) {
          out[j + 1] = out[j];
          j--;
        }
      }
      out[j + 1] = key;
    }

    return out;
  }

  /**
   * Counts at most the first 32 strings under keys made of the trimmed string plus a hex tag from
   * 0 to 1f. The counts add up to the number of strings processed. The tag follows the running
   * state, so one string can be counted under several keys; keys appear in first-seen order.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int x = seed;
    int s = 77754046;
    int m = Integer.bitCount(x) ^ 0x04a26ebe;

    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();

    int i = 0;
    while (i < len) {
      String v = arr[i];
      // A null element hashes as 0, and its key starts with an empty string.
      int vh = (v == null) ? 0 : v.hashCode();

      x -= Integer.lowestOneBit(s) ^ x ^ (s ^ m);
      int t = m + vh;
      int u = s ^ t * 711;
      m ^= t * 661 + (u ^ vh);
      int w = m + u;
      if (w * 401 > u) {
        x ^= w;
        s = u - (Integer.highestOneBit(seed) ^ x);
      } else {
        s = u + (vh ^ m ^ w * 835);
      }

      // & 0x1f keeps the tag in 0..31, so 5 gives "5" and 26 gives "1a". Trimming makes " a" and
      // "a" start their keys alike.
      String key = ((v == null) ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(s, 5) - m ^ x) & 0x1f);
      Integer old = out.get(key);
      // A new key starts at 1; an existing count goes up by one.
      int newCount = (old == null) ? 1 : (old + 1);
      out.put(key, newCount);
      i++;
    }

    return out;
  }

  /**
   * Works like mixString but reads the first 64 characters from last to first, giving one
   * character from 32 to 95 per input character.
   */
  public String mixChars(String text) {
    int n = seed;
    int x = 77753409;
    int s = Integer.reverse(n) ^ 0x04a26c41;

    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);

    StringBuilder out = new StringBuilder();
    int i = 0;
    while (i < len) {
      char c = str.charAt(len - 1 - i);
      int t = x - (s * n + (n + seed) * 349);
      int u = s + (s >> (seed & 31) ^ (s + n) * 659);
      s = u ^ (u + u) * 97 - n * u;

      // Parsed as (s - n) & 3, and modes 2 and 3 both take the last branch.
      int mode = s - n & 3;
      if (mode == 0) {
        // Parsed as s += (s - s) ^ (t << (n & 31)); s - s is 0, so s grows by t shifted left.
        s += s - s ^ t << (n & 31);
      } else if (mode == 1) {
        t -= n + t + (seed + n) * 275;
      } else {
        n = n * c ^ seed * n;
      }

      x = t ^ (n >> (t & 31)) - Integer.rotateLeft(t, n & 31);
      n += (Integer.bitCount(seed) ^ x) + Integer.rotateLeft(n, s & 31);

      int off = (Integer.rotateLeft(x, 28) - s ^ n) & 0x3f;
      out.append((char) (off + 32));
      i++;
    }

    return out.toString();
  }

  public int mixSeed(int n) {
    int x = Integer.bitCount(seed ^ n) ^ 0x04a26d6d;
    int s = Integer.reverseBytes(seed) ^ 0x977e0653;
    int m;

    if ((s + seed) * 873 > x) {
      m = x + (((seed | s) ^ s & 0x0254) + ((0x04a26d6d | s) ^ 0x49)) ^ Integer.lowestOneBit(n);
    } else {
      m = x - (seed + s);
    }

    int u = m + (m - n ^ 77753709 - seed);
    return Integer.rotateLeft(77753709 - (u * 77753709 - ((u | u) ^ u & 0x00b7)), 14) + u ^ s;
  }

  /**
   * Works like bucketBySixteen but with buckets 0..14, again visiting values from last to first
   * and storing v ^ m.
   */
  public Map<Integer, List<Integer>> bucketByFifteen(int[] arr) {
    int x = seed;
    int s = 77753646;
    int m = Integer.bitCount(x) ^ 0x04a26d2e;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      if ((Integer.reverseBytes(s) ^ s) != m) {
        x = (Integer.highestOneBit(x) ^ s) - (seed + m) * 191;
      } else {
        x += Integer.highestOneBit(s) ^ x;
      }

      int t = m ^ Integer.rotateRight(m, v & 31);
      s -= (t ^ x) - t * v;
      x += (t | x) ^ t & 0x0278;
      m = s - t ^ x - s;

      // For example, a masked 2147483647 lands in bucket 7, since 15 * 143165576 = 2147483640.
      int bucket = ((Integer.rotateLeft(s, 6) ^ x ^ m) & 0x7fffffff) % 15;
      List<Integer> bucketList = buckets.get(bucket);
      if (bucketList == null) {
        bucketList = new ArrayList<Integer>();
        buckets.put(bucket, bucketList);
      }
      bucketList.add(v ^ m);
    }

    return buckets;
  }

  public Map<String, String> hashMapEntries(Map<String, String> input, String prefix) {
    int x = seed;
    int s = 77753423;
    int m = Integer.bitCount(x) ^ 0x04a26c4f;

    Map<String, String> out = new LinkedHashMap<String, String>();
    if (input == null) return out;
    String p = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();

      x -= (m >>> (x & 31)) + (s >>> (s & 31));
      int j = 2;
      while (j-- > 0) {
        // highestOneBit(m) ^ m is m with its top set bit cleared.
        int t = Integer.highestOneBit(m) ^ m;
        x = Integer.rotateRight(s, x & 31) ^ t;
        s = Integer.lowestOneBit(seed) ^ x;
      }

      int u;
      // m ^ m is 0, so this branch runs only when m is positive.
      if ((m ^ m) < m) {
        u = (Integer.reverse(h) ^ m) + Integer.rotateLeft(x, m & 31);
        m = x >>> (u & 31) ^ ((u | u) ^ u & 0x0346);
      } else {
        u = s - ((s | s) ^ s & 0x005f ^ (x + s) * 619);
      }
      // m - (h + m) is -h, so m becomes the negated key hash.
      m -= h + m;
      s = u + (Integer.rotateRight(u, x & 31) + (m - u));

      int val = Integer.rotateLeft(s, 15) - m ^ x;
      out.put(p + k + Integer.toHexString(val), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Walks at most 16 rows and at most 16 columns per row, row by row. Rows may differ in length,
   * and null rows are skipped without touching the state. Packs the final state with s in the low
   * 32 bits; a null or empty grid gives a value from seed alone.
   */
  public long hashMatrix(int[][] grid) {
    int x = seed;
    int s = 77754276;
    int m = Integer.reverseBytes(x) ^ 0x04a26fa4;

    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    int r = 0;
    while (r < rows) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        int c = 0;
        while (c < cols) {
          int v = grid[r][c];
          int t = Integer.lowestOneBit(seed) ^ s;
          s -= m >>> (v & 31) ^ (m + s) * 373;
          // s * s wraps, so only the low 32 bits of the square are compared.
          if (s * s > t) {
            int w = v ^ m ^ s;
            s = Integer.rotateRight(w, w & 31);
          } else {
            t ^= t * s;
          }
          int u = seed + m ^ t;
          x = u ^ (Integer.bitCount(u) ^ s);
          c++;
        }
      }
      r++;
    }

    return ((long) (Integer.rotateLeft(s, 21) ^ x ^ m) << 32) ^ ((long) s & 0xffffffffL);
  }

  /**
   * out[i] is the running long sum of one packed value per element, from 0 through i; long
   * addition wraps on overflow. out has min(length, 32) entries and is empty for null.
   */
  public long[] prefixSums(int[] arr) {
    int x = seed;
    int s = 77753917;
    int m = Integer.reverse(x) ^ 0x04a26e3d;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    int i = 0;
    while (i < n) {
      int v = arr[i];
      m -= m * s + ((x | s) ^ x & 0x0286);
      x = x + (s + seed) * 577 - (((s | s) ^ s & 0x20) + (Integer.lowestOneBit(seed) ^ s));
      s += ((x | x) ^ x & 0x0243) + (x ^ s);
      x = (Integer.reverseBytes(x) ^ s) + v * s;
      // The packed value holds a mix in the upper 32 bits and the masked s in the lower 32, so s's
      // sign cannot spill upward.
      sum += ((long) (Integer.rotateLeft(s, 7) - m ^ x) << 32) ^ ((long) s & 0xffffffffL);
      out[i] = sum;
      i++;
    }

    return out;
  }

  public byte[] mixBytesSeeded(byte[] arr, int n) {
    int x = n ^ seed;
    int s = 77753640;
    int m = Integer.reverse(x) ^ 0x04a26d28;

    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[len];

    int i = 0;
    while (i < len) {
      byte v = arr[i];
      int j = 0;
      while (j < 3) {
        // x + j < x is false for j = 0; for j = 1 or 2 it holds only when x + j wraps past
        // Integer.MAX_VALUE, as with x = Integer.MAX_VALUE and j = 1.
        if ((x + j) < x) {
          s = s ^ (m * x + (m >>> (seed & 31)));
        } else {
          // When all three passes take this branch, only the last assignment, rotateLeft(m, 2),
          // survives.
          s = Integer.rotateLeft(m, j & 31);
        }
        j++;
      }

      int t = Integer.rotateLeft(x, s & 31) ^ s;
      m = (x + v) * 277 - Integer.rotateRight(t, x & 31);
      s = t - (Integer.lowestOneBit(v) ^ x ^ (x + x) * 577);
      out[i] = (byte) (Integer.rotateLeft(s, 8) ^ x ^ m);
      i++;
    }

    return out;
  }

  public byte[] chainBytes(byte[] arr, int n) {
    int x = n ^ seed;
    int s = 77753435;
    int m = Integer.reverse(x) ^ 0x04a26c5b;

    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[len];

    int i = 0;
    while (i < len) {
      byte v = arr[i];
      s += (s ^ v) - ((s | m) ^ s & 0x013d);
      int t = m + (m >>> (s & 31));
      int k = 2;
      do {
        // Runs twice: w is 3t, and t becomes 3t - 3t * x, all wrapping.
        int w = t + (t + t);
        t = w - w * x;
      } while (--k > 0);

      int u = x + (s >> (seed & 31));
      m = t ^ ((t | s) ^ t & 0x025b);
      // m - m is 0, so the term is reverseBytes(v) ^ m. v is sign-extended first, so 1 gives
      // 0x01000000 and -1 stays -1.
      x = u ^ (Integer.reverseBytes(v) ^ m ^ m - m);

      out[i] = (byte) (Integer.rotateLeft(s, 28) + m ^ x);
      i++;
    }

    return out;
  }

  /**
   * Creates a new MixHasher3 on each call and mixes its mixSingle(n) result with seed. It runs
   * four rounds and XORs the outcome with a rotation that uses that first result again.
   */
  public int mixViaHelper(int n) {
    MixHasher3 h = new MixHasher3();
    int first = h.mixSingle(n);

    int x = seed ^ first;
    int s = 77753952;
    int m = Integer.reverse(x) ^ 0x04a26e60;
    int t = x - (Integer.rotateRight(77753952, m & 31) - (m + m));

    int loops = 4;
    // The body sees loops = 3, 2, 1 and 0.
    while (loops-- > 0) {
      if (t - loops >= loops) {
        t = (t ^ Integer.reverse(seed)) + (Integer.reverse(m) ^ s);
      } else {
        s -= (m + t) * 433;
      }
    }

    int u = m - (Integer.reverse(t) ^ m ^ m + s);
    return Integer.rotateLeft(s + (first ^ s), 30) ^ t ^ u;
  }

  /**
   * Puts each of at most 32 ints, in order, into bucket 0..7 and stores v ^ m; only buckets that
   * are used appear, in ascending order.
   */
  public Map<Integer, List<Integer>> bucketByIndex(int[] arr) {
    int x = seed;
    int s = 77753712;
    int m = Integer.reverseBytes(x) ^ 0x04a26d70;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

    int i = 0;
    while (i < n) {
      int v = arr[i];
      if ((x + m) * 285 == m) {
        x -= Integer.rotateRight(m, s & 31);
        m -= s - x;
      } else {
        s -= m ^ v ^ (s ^ x);
      }
      m -= s - seed;
      int t = x + (Integer.lowestOneBit(s) ^ s);
      x = t - (t << (seed & 31));

      int bucket = ((Integer.rotateLeft(s, 19) + m ^ x) & 0x7fffffff) % 8;
      List<Integer> bucketList = buckets.get(bucket);
      if (bucketList == null) {
        bucketList = new ArrayList<Integer>();
        buckets.put(bucket, bucketList);
      }
      bucketList.add(v ^ m);
      i++;
    }

    return buckets;
  }

  public int[] transformInts(int[] arr) {
    int x = seed;
    int s = 77753637;
    int m = Integer.reverse(x) ^ 0x04a26d25;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    int i = 0;
    while (i < n) {
      int v = arr[i];
      // s * v wraps; for v = 0 both sides are 0, so the first branch runs.
      if (s * v <= v) {
        x = m * v;
        m += (seed | x) ^ x & 0x00b4;
      } else {
        m -= m << (m & 31);
      }
      x += (s >>> (v & 31)) - Integer.rotateRight(m, s & 31);
      int t = s + ((x + m) * 95 ^ m << (x & 31));
      // t - (x + t) is -x, so s becomes the negation of x.
      s = t - (x + t);
      out[i] = Integer.rotateLeft(s, 11) + m ^ x;
      i++;
    }

    return out;
  }

  /**
   * Like prefixSums, out[i] holds the running long sum of the packed values, with wrapping
   * addition.
   */
  public long[] prefixSumLongs(int[] arr) {
    int x = seed;
    Integer.reverseBytes(x);

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    int s = 77753575;
    long acc = 0L;
    int i = 0;
    while (i < n) {
      int v = arr[i];
      int rot = Integer.rotateRight(s, x & 31);
      x += rot - s ^ (x ^ rot);

      int j = 3;
      // The body runs with j = 3, 2 and 1.
      do {
        x = x + ((rot + x) * 361 + (x + x) * 189) - (s << (j & 31) ^ rot - j);
      } while (--j > 0);

      int w = Integer.rotateRight(s, v & 31) ^ rot;
      s ^= x << (s & 31);
      acc += ((long) (w ^ (Integer.rotateLeft(s, 26) ^ x)) << 32) ^ ((long) s & 0xffffffffL);
      out[i] = acc;
      i++;
    }

    return out;
  }

  /**
   * Splits the first 64 characters, read in reverse, into tokens the same way as chunkByHash, but
   * closes a token when bit 1 (value 2) is clear and returns an array. Every token is non-empty.
   */
  public String[] splitTokens(String text) {
    int x = seed;
    int s = 77753870;
    int m = Integer.reverseBytes(x) ^ 0x04a26e0e;

    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);

    List<String> tokens = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    int i = 0;
    while (i < len) {
      char c = str.charAt(len - 1 - i);
      s = s + (m - c - (m << (seed & 31))) + ((m | seed) ^ m & 0x0212);
      Integer.reverseBytes(seed);
      Integer.rotateLeft(x, s & 31);
      for (int k = 0; k < 4; k++) {
        m += x >> (m & 31);
      }
      // x ^ x is 0, so x grows by (s | m) ^ (s & 0x0326).
      x += (x ^ x) + ((s | m) ^ s & 0x0326);

      cur.append(c);
      int val = (Integer.rotateLeft(s, 10) - m ^ x);
      if ((val & 2) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
      i++;
    }

    if (cur.length() > 0) tokens.add(cur.toString());
    // Passing an array of exactly tokens.size() lets toArray fill that array.
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Reads at most the first 64 characters in order, and null acts as empty; n is XORed into the
   * starting x.
   */
  public int foldStringSeed(String text, int n) {
    int x = n ^ seed;
    int s = 77753845;
    int m = Integer.bitCount(x) ^ 0x04a26df5;

    String str = (text == null) ? "" : text;
    int len = Math.min(str.length(), 64);

    int i = 0;
    while (i < len) {
      char c = str.charAt(i);
      x ^= x << (c & 31);
      if ((s - (Integer.lowestOneBit(c) ^ s)) * 773 > m) {
        Integer.lowestOneBit(c);
      } else {
        x += (m + x) * 433;
      }

      // m ^ m is 0, so s becomes m + m.
      s = m + m ^ (m ^ m);
      int t = m ^ s - x;
      m = t + (x + x - (t - x));
      i++;
    }

    return Integer.rotateLeft(s, 26) + m ^ x;
  }

  /**
   * Returns min(64, max(0, count)) longs, so a negative count gives an empty list and any count
   * above 64 gives 64 values. count is also XORed into x, so calls with count 3 and count 5 need
   * not share their first values.
   */
  public List<Long> generateLongs(int count) {
    int x = seed ^ count;
    int s = 77754281;
    int m = Integer.bitCount(x) ^ 0x04a26fa9;

    List<Long> out = new ArrayList<Long>();
    int loops = Math.min(64, Math.max(0, count));

    int i = 0;
    while (i < loops) {
      x -= m * m;
      int t = s + ((seed + s) * 695 + (x - x));
      int j = 2;
      while (j-- > 0) {
        // bitCount(t) lies in 0..32.
        if ((Integer.bitCount(t) ^ m) >= 25) {
          t = Integer.bitCount(x) ^ x;
        } else {
          t = t ^ seed ^ t >>> (m & 31);
        }
      }
      s = t ^ m - t;

      for (int k = 0; k < 4; k++) {
        // Runs four times; m is XORed with m + x when s - x exceeds m, and with (reverse(x) ^ m) -
        // (x ^ m) otherwise.
        m ^= s - x > m ? m + x : (Integer.reverse(x) ^ m) - (x ^ m);
      }

      int hi = Integer.rotateLeft(s, 13) + m ^ x;
      out.add(((long) hi << 32) ^ ((long) s & 0xffffffffL));
      i++;
    }

    return out;
  }

  public byte[] mixBytesChain(byte[] arr, int n) {
    int x = n ^ seed;
    int s = 0x04a26ca4 ^ Integer.reverse(x);

    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[len];

    int i = 0;
    while (i < len) {
      byte v = arr[i];
      int t = seed + x;
      int u = s - Integer.rotateRight(t, t & 31);
      s = u ^ (u ^ t) - (u + x);
      x ^= (Integer.reverseBytes(seed) ^ s) - (x + 1);
      int j = t ^ t + x;
      // v is sign-extended and the product wraps before the comparison.
      if (v * s < x) {
        s += j * x - (x + j) * 19;
        x = s - seed;
      } else {
        j = j * seed ^ x >> (seed & 31);
      }

      // Parsed as (rotateLeft(j, 8) - s) ^ x, then cut to its low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(j, 8) - s ^ x);
      i++;
    }

    return out;
  }

  public int twistSeed(int n) {
    int x = seed ^ n;
    int s = Integer.reverse(x) ^ 0x04a26d38;
    int m;

    // The product wraps, so its low 32 bits are compared with n.
    if (77753656 * s != n) {
      x -= (x >> (x & 31)) - Integer.rotateLeft(s, seed & 31);
      m = 0x04a26d38 ^ Integer.bitCount(77753656) ^ (x + n) * 261;
    } else {
      m = 77753656 - Integer.rotateRight(s, seed & 31);
    }

    int i = 0;
    while (i < 3) {
      if ((s - m) != x) {
        m = x * x + (m + x) * 761;
      } else {
        x = x - Integer.rotateLeft(x, i & 31);
      }
      i++;
    }

    int t = x ^ Integer.reverseBytes(seed);
    Integer.rotateLeft(s, s & 31);

    // Parsed as rotateRight(s, n & 31) ^ (rotateLeft(t, 24) + s).
    return Integer.rotateRight(s, n & 31) ^ Integer.rotateLeft(t, 24) + s;
  }
}
