/*
 * Computes seeded integer mixes over ints, longs, strings, byte and double arrays, int matrices
 * and string maps, keeping all working state in local variables. Inputs are read up to a fixed
 * limit (32 array elements, 64 characters, 16 rows by 16 columns), and null arrays, strings and
 * maps are read as empty. Results take a few shapes: single ints, longs packed from two 32-bit
 * halves, printable characters, string chunks, sorted or bucketed derived values, searches that
 * return the last matching index or -1, and running totals. The only field any method reads is
 * seed, and no method writes it, so calls can come in any order without affecting one another.
 */
package app.hash140;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash71.MixHasher9;

/**
 * Seeded mixing routines over ints, strings, arrays and maps.
 */
public final class Scrambler {
  /**
   * Read by every method on each call and written by none of them, so for a fixed seed each result
   * depends only on the arguments, apart from whatever MixHasher9 contributes in mixIntWithHelper.
   */
  public int seed = 613787;
  public final long salt;

  public Scrambler() {
    salt = 999500013L;
  }

  /**
   * Folds up to 32 longs into one long. Elements are visited from the last of the first 32 down to
   * index 0, and each is reduced to an int before entering the state. A null or empty array skips
   * the loop and returns the packing of the starting state.
   */
  public long hashLongs(long[] xs) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int x = 999500080;
    int y = bits ^ 0x3b932930;

    int n = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = xs[(n - 1) - i];
      // Shift binds tighter than XOR, so this is v ^ (v >>> 32), and the cast keeps low half XOR
      // high half: for v = 0x0000000500000003L, mix is 5 ^ 3 = 6.
      int mix = (int) (v ^ v >>> 32);

      int t = h + (Integer.lowestOneBit(seed) ^ y);
      int u;
      // & binds tighter than ^, so the test is ((x | y) ^ (x & 0x13f)) == 8; only this branch
      // brings mix into u.
      if (((x | y) ^ x & 0x13f) == 8) {
        u = (x + t ^ t - y) + (y ^ mix);
      } else {
        u = (y | y) ^ y & 0x2d5;
      }

      int[] shifts = {seed + y, u ^ y};
      // Two rotations of t, one for each shift amount; & 0x1f keeps every rotation and shift
      // distance in this class within 0..31.
      for (int k = 0; k < 2; k++) {
        t ^= Integer.rotateRight(t, shifts[k] & 0x1f);
      }

      int w = y ^ ((u | y) ^ u & 0x2e5) + (u + mix) * 745;
      x = u ^ Integer.rotateLeft(u, mix & 0x1f) - (u + w);
      y = w ^ (w + w) * 379 + w * x;
      h = t - t * x;
    }

    // Precedence groups this as ((long) A << 32) ^ (x & 0xffffffffL): the high 32 bits are
    // rotateLeft(x, 22) ^ h ^ y, and the low 32 bits are x, zero-extended by the mask so a
    // negative x does not fill the high half with ones.
    return (long) (Integer.rotateLeft(x, 22) ^ h ^ y) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Returns one printable character for each of the first 64 input characters, so the result
   * length is min(length, 64), and a null or empty string yields an empty string.
   */
  public String scrambleString(String s) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int x = 999500049;
    int y = bits ^ 0x3b932911;

    String in = (s == null) ? "" : s;
    int len = Math.min(in.length(), 64);

    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      in.charAt(i);
      int t = x + (x + seed) ^ h;
      int u = t - (t ^ t);
      h += h + u + (u - u);
      int v = u + (u >> (seed & 0x1f));
      x = v - (v != y ? seed + v : h >>> (seed & 0x1f));

      // The low six bits give 0..63, and adding 32 maps them to the characters from space (32)
      // through underscore (95); low bits of 33 give 65, 'A'. Subtraction binds before XOR, so the
      // value is (rotateLeft(x, 22) - y) ^ h.
      out.append((char) (((Integer.rotateLeft(x, 22) - y ^ h) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Scans the first 32 elements, updating the state from each value, and records i whenever the
   * derived value equals target. Because best is overwritten on every hit, the result is the last
   * matching index, or -1 for a null, empty or matchless array.
   */
  public int indexOfMatch(int[] xs, int target) {
    int h = seed ^ target;
    int swapped = Integer.reverseBytes(h);
    int x = 999500774;
    int y = swapped ^ 0x3b932be6;

    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int best = -1;

    for (int i = 0; i < n; i++) {
      int v = xs[i];

      // (h ^ y) == h holds exactly when y is zero, so the first branch runs only while y is zero.
      if ((h ^ y) == h) {
        int r = x + (x - seed + Integer.rotateLeft(y, v & 0x1f));
        x = r - ((y | r) ^ y & 0xe6);
      } else {
        y = (h | x) ^ h & 0x12c;
      }

      int t = x + v;
      h -= t * 585 + (Integer.highestOneBit(h) ^ x);
      y ^= t * 149 ^ h * v;
      int u = (h ^ h) + (y - x);

      for (int k = 0; k < 4; k++) {
        if (y + u <= y) {
          y = (u << (u & 0x1f)) - (h + v);
        } else {
          h = Integer.reverseBytes(k) ^ y;
        }
      }

      int w = u - (Integer.reverse(h) ^ y);
      x = ((w + y) * 675 ^ y << (h & 0x1f)) + w;

      if ((Integer.rotateLeft(x, 20) ^ h ^ y) == target) {
        best = i;
      }
    }
    return best;
  }

  /**
   * Maps one int to another in constant time, with no dependence on any input length. The first
   * loop runs twice. In the second loop, each of the three rounds changes either w or t, depending
   * on a wrapped signed comparison.
   */
  public int mixInt(int x) {
    int t = seed ^ x;
    int y = 0x3b932c25 ^ Integer.reverse(t);

    for (int i = 0; i < 2; i++) {
      t ^= (Integer.reverseBytes(t) ^ t) - Integer.rotateLeft(y, t & 0x1f);
    }

    // z is t with its highest set bit cleared: for t = 12 (binary 1100), highestOneBit is 8 and z
    // is 4. For t = 0, z is 0, and for a negative t it is the sign bit that gets cleared.
    int z = Integer.highestOneBit(t) ^ t;
    int w = x ^ t ^ (Integer.highestOneBit(t) ^ z);

    for (int i = 0; i < 3; i++) {
      if ((t + t) * 463 > z) {
        w -= (w + z) * 701 - Integer.rotateLeft(t, w & 0x1f);
      } else {
        t -= (z + t) * 353 + ((t | z) ^ t & 0x4f);
      }
    }

    return Integer.rotateLeft(w ^ (t - w ^ (Integer.lowestOneBit(seed) ^ w)), 31) - z ^ t;
  }

  /**
   * Splits the first 64 characters into consecutive chunks, but reads them from the end. Each
   * chunk holds characters in reverse order, and the list starts with the tail of the input. The
   * chunks always join to the reversed prefix, so "abc" yields pieces that concatenate to "cba".
   */
  public List<String> splitChunks(String s) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int x = 999500244;
    int y = bits ^ 0x3b9329d4;

    String in = (s == null) ? "" : s;
    int len = Math.min(in.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = in.charAt((len - 1) - i);
      int t = h - ((Integer.reverseBytes(x) ^ x) - (x >> (y & 0x1f)));
      x = seed * y - (x + y) * 983;

      for (int k = 0; k < 2; k++) {
        if ((t ^ seed) < y) {
          x -= Integer.rotateRight(t, c & 0x1f);
        } else {
          x = Integer.rotateRight(y, seed & 0x1f);
        }
      }

      if ((t + y) * 25 < x) {
        int r = t ^ t - c + (y ^ t);
        t = r + ((r ^ x) + x * y);
      } else {
        x = x >> (x & 0x1f) ^ x;
      }

      int u = x >>> (c & 0x1f);
      int v = t + (u - ((t | seed) ^ t & 0x236));
      y ^= x - v + (x ^ y);
      h = v ^ seed * x;

      cur.append(c);
      // A chunk ends after the current character when bit 0 of (rotateLeft(x, 29) - y) ^ h is
      // clear; since the character is appended first, every chunk added is non-empty.
      if (((Integer.rotateLeft(x, 29) - y ^ h) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing chunk that no cut closed; an empty input leaves cur empty, and the list
    // stays empty.
    if (!cur.isEmpty()) out.add(cur.toString());
    return out;
  }

  /**
   * Forward counterpart of splitChunks: the first 64 characters are split in their own order, so
   * the chunks concatenate back to that prefix.
   */
  public List<String> splitWords(String s) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int x = 999500538;
    int y = bits ^ 0x3b932afa;

    String in = (s == null) ? "" : s;
    int len = Math.min(in.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = in.charAt(i);
      int t = x - (x + h) * 757;
      x = t + t * y;
      int u = h ^ (x + y) * 455 + (Integer.highestOneBit(0) ^ x);

      for (int k = 3; k > 0; k--) {
        if (Integer.rotateRight(x, y & 0x1f) != y) {
          u -= x * c;
        } else {
          y <<= k & 0x1f;
        }
      }

      y = (Integer.reverseBytes(x) ^ u) + ((seed | u) ^ u & 0x5b);
      h = u - (x + c) * 117;

      cur.append(c);
      // The cut rule tests bit 1 of (rotateLeft(x, 24) - y) ^ h; a clear bit closes the chunk
      // after the current character.
      if (((Integer.rotateLeft(x, 24) - y ^ h) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (!cur.isEmpty()) out.add(cur.toString());
    return out;
  }

  /**
   * Maps n to an int in constant time. The first loop body runs once, changing either y or x. acc
   * is then rotated three times by seed & 0x1f, a net rotation of three times that distance modulo
   * 32; a distance of 11 gives 33 mod 32 = 1.
   */
  public int foldInt(int n) {
    int t = seed ^ n;
    int bits = Integer.bitCount(t);
    int x = 999500950;
    int y = bits ^ 0x3b932c96;
    int z = t - (y * t ^ seed * t);

    for (int i = 0; i < 1; i++) {
      if ((x + z) * 15 < 31) {
        y -= (y + y) * 733;
      } else {
        x = (x ^ Integer.highestOneBit(y)) + (y >>> (z & 0x1f));
      }
    }

    int u = x ^ x - y;

    int acc = (z >>> (seed & 0x1f)) + (Integer.bitCount(y) ^ y);
    Integer.rotateRight(acc, n & 0x1f);

    for (int k = 0; k < 3; k++) {
      acc = Integer.rotateLeft(acc, seed & 0x1f);
    }

    return Integer.rotateLeft(u, 8) ^ acc ^ y;
  }

  /**
   * Combines two ints in constant time. b is read only through t = b ^ a ^ seed, while a is also
   * read on its own, in the shift a & 0x1f and in a ^ y in one branch.
   */
  public int combineInts(int a, int b) {
    int t = b ^ a ^ seed;
    int x = Integer.reverseBytes(t) ^ 0x3b932c60;
    int y = 0x3b932c60 ^ x + t + (x >>> (a & 0x1f));
    int z = x + ((seed + y) * 479 - (Integer.lowestOneBit(x) ^ y));

    for (int i = 0; i < 3; i++) {
      y ^= Integer.reverse(y) ^ t ^ (t ^ y);
    }

    int w = t ^ t;
    if (w == z) {
      z -= y * z;
      y = (a ^ y) - (seed + z) * 313;
    } else {
      t += w;
    }

    int u = t - ((seed + t) * 775 + ((y | z) ^ y & 0x2df));
    return Integer.rotateLeft(y, 26) ^ u ^ z;
  }

  /**
   * Returns a rescaled copy of the first 32 doubles with length min(length, 32); the input array
   * is only read.
   */
  public double[] scaleDoubles(double[] xs) {
    int h = seed;
    int rev = Integer.reverse(h);
    int x = 999500404;
    int y = rev ^ 0x3b932a74;

    int n = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so values that differ only in
      // their upper bits (sign, exponent, top of the mantissa) give the same mix.
      int mix = (int) Double.doubleToLongBits(xs[i]);

      int t = h ^ Integer.rotateLeft(x, h & 0x1f);
      int u;
      if ((seed ^ y) != y) {
        u = t - (y & 0x67 ^ (y | t));
        Integer.bitCount(u);
      } else {
        u = t ^ (y ^ t ^ ((t | t) ^ t & 0x1af));
      }
      y = (x + mix) * 47;
      h = u ^ y >>> (mix & 0x1f);

      for (int k = 3; k >= 0; k--) {
        if (h + x <= k) {
          x = (x + mix) * 555 ^ y * y;
        } else {
          x += Integer.rotateRight(x, x & 0x1f) + (y << (k & 0x1f));
        }
      }

      // Each value is multiplied by an integer factor from 1 to 128 (the low seven bits plus one)
      // and divided by |y| + 1, which is at least 1. The abs is taken after widening to double, so
      // y = Integer.MIN_VALUE gives 2^31, not a negative value. The overall scale is positive, so
      // signs are kept, zero stays zero and NaN stays NaN.
      out[i] = xs[i] * (((Integer.rotateLeft(x, 15) ^ h ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }

    return out;
  }

  /**
   * Hashes the first 64 characters. seedIn enters only through h = seedIn ^ seed at the start,
   * while the field seed is also read inside the loop.
   */
  public int hashStringSeeded(String s, int seedIn) {
    int h = seedIn ^ seed;
    int bits = Integer.bitCount(h);
    int x = 999500345;
    int y = bits ^ 0x3b932a39;

    String in = (s == null) ? "" : s;
    int len = Math.min(in.length(), 64);

    for (int i = 0; i < len; i++) {
      char c = in.charAt(i);

      int t = y + ((h & 0x8e ^ (h | y)) - (Integer.lowestOneBit(c) ^ y));
      // The shift distance is taken once from t and reused both for x << shift and for the
      // unsigned shift in the branch test below.
      int shift = t & 0x1f;
      h = (t + c) * 117 + ((x << shift) + ((t | x) ^ t & 0x1a1));

      int u;
      if (h >>> shift > x) {
        x -= Integer.rotateRight(h, x & 0x1f);
        u = (seed + h) * 175;
      } else {
        u = h * t - (t + x);
      }

      // Two passes, k = 1 then k = 0, each either rebuilding x from h or subtracting from it,
      // depending on a signed comparison of x + u with k.
      for (int k = 1; k >= 0; k--) {
        if (x + u >= k) {
          x = Integer.rotateLeft(h, seed & 0x1f) ^ ((seed | h) ^ h & 0x2af);
        } else {
          x -= (Integer.bitCount(h) ^ u) + (Integer.bitCount(k) ^ x);
        }
      }

      y = u + (Integer.rotateRight(x, c & 0x1f) ^ (seed ^ h));
    }

    return Integer.rotateLeft(x, 26) ^ h ^ y;
  }

  /**
   * Derives one int from each of the first 32 values and returns those derived ints sorted. The
   * input values themselves do not appear in the output, and the input array is only read.
   */
  public int[] sortInts(int[] xs, boolean descending) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int x = 999500521;
    int y = swapped ^ 0x3b932ae9;

    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] a = new int[n];

    for (int i = 0; i < n; i++) {
      int v = xs[i];

      int t = h ^ (x << (y & 0x1f)) + (h ^ y);
      for (int k = 0; k < 3; k++) {
        y = ((t | v) ^ t & 0x2e2) - (x - seed);
        t ^= y - t;
      }

      int u = t + ((x + x) * 665 + (t << (v & 0x1f)));
      x = x - (u * v - ((y | y) ^ y & 0x1a2)) ^ ((v | u) ^ u & 0x182);
      h = u ^ y - seed;

      // Addition binds tighter than XOR, so the stored value is (rotateLeft(x, 21) + y) ^ h.
      a[i] = Integer.rotateLeft(x, 21) + y ^ h;
    }

    // Insertion sort over at most 32 values. The strict comparison stops at equal keys, so equal
    // values keep their relative order. Ascending [3, 1, 2] becomes [1, 3, 2] after i = 1 and [1,
    // 2, 3] after i = 2.
    for (int i = 1; i < n; i++) {
      int key = a[i], j = i - 1;
      while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
        a[j + 1] = a[j];
        j--;
      }
      a[j + 1] = key;
    }

    return a;
  }

  /**
   * Same shape as sortInts, deriving one int per element and then sorting the derived values, but
   * with a selection sort that swaps the best remaining value into position i on each pass.
   */
  public int[] selectSortInts(int[] xs, boolean descending) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int x = 999500788;
    int y = swapped ^ 0x3b932bf4;

    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] a = new int[n];

    for (int i = 0; i < n; i++) {
      int v = xs[i];

      int p = x * y;
      int t = h - (p ^ p);
      for (int k = 0; k < 3; k++) {
        if (y + x <= t) {
          x = (x + x) * 413 ^ (seed ^ y);
        } else {
          x -= Integer.reverseBytes(seed) ^ x;
        }
      }
      h = t ^ (t + y ^ Integer.rotateRight(t, t & 0x1f));
      int diff = h - h;
      int u = diff + (h >> (diff & 0x1f));
      x = u - (v ^ u ^ y - seed);

      a[i] = Integer.rotateLeft(x, 11) - y ^ h;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      int idx = i;
      for (int j = i + 1; j < n; j++) {
        // The strict comparison keeps the first of several equal extremes, so ties resolve to the
        // lowest index. The swap can carry a[i] past equal values, so this sort does not preserve
        // the order of equal values.
        boolean better = descending ? (a[j] > a[idx]) : (a[j] < a[idx]);
        if (better) idx = j;
      }
      // When idx equals i, the swap writes a[i] back to itself.
      int tmp = a[i];
      a[i] = a[idx];
      a[idx] = tmp;
    }

    return a;
  }

  /**
   * Produces one printable character for each of the first 64 characters, read from the end, so
   * output position 0 comes from the last character of that prefix.
   */
  public String encodeString(String s) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int x = 999500588;
    int y = swapped ^ 0x3b932b2c;

    String in = (s == null) ? "" : s;
    int len = Math.min(in.length(), 64);

    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = in.charAt((len - 1) - i);

      int t = h ^ Integer.rotateLeft(h, x & 0x1f) + (Integer.highestOneBit(h) ^ h);
      x += ((x | c) ^ x & 0x2c0) - (x + c);
      h = t ^ y >> (c & 0x1f);

      // Only the low two bits of the mixed value are used: 0 and 1 have their own cases, and both
      // 2 and 3 fall to default. Every case ends before the next, so exactly one update runs.
      switch ((Integer.highestOneBit(x) ^ y) & 3) {
        case 0:
          h -= (seed ^ y) - (x - y);
          break;
        case 1:
          h *= c;
          break;
        default:
          x += y * h;
      }

      // Same mapping to characters 32..95 as scrambleString, here from rotateLeft(x, 10) ^ h ^ y.
      out.append((char) (((Integer.rotateLeft(x, 10) ^ h ^ y) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Records i at every step whose mixed value equals target, with a different state update from
   * indexOfMatch, so the last such index is returned, or -1 when none matches.
   */
  public int lastMatchIndex(int[] xs, int target) {
    int h = seed ^ target;
    int swapped = Integer.reverseBytes(h);
    int x = 999500499;
    int y = swapped ^ 0x3b932ad3;

    int n = xs == null ? 0 : Math.min(xs.length, 32);

    int last = -1;
    for (int i = 0; i < n; i++) {
      int v = xs[i];

      y += Integer.bitCount(v) ^ h;
      int shift = y & 0x1f;
      int t = x ^ (x ^ x) + Integer.rotateLeft(y, shift);

      for (int k = 0; k < 4; k++) {
        int r = t + Integer.rotateLeft(t, t & 0x1f);
        t = r + (Integer.rotateRight(y, shift) ^ r * k);
      }

      int hShift = h & 0x1f;
      int w;
      // h is shifted left by its own low five bits, and the comparison with v is signed.
      if (h << hShift >= v) {
        t -= Integer.rotateRight(h, hShift) - Integer.rotateRight(t, seed & 0x1f);
        w = h - (seed + h) * 139;
      } else {
        w = h ^ t + y;
      }

      int z = t ^ w - v;
      h = w - ((w >> (w & 0x1f)) + (w ^ y));
      x = z + z * h;

      if ((Integer.rotateLeft(x, 9) - y ^ h) == target) {
        last = i;
      }
    }
    return last;
  }

  /**
   * Runs Euclid's algorithm on two long operands built from |a| and |b| plus seed-derived offsets,
   * then XORs the gcd with a mixed int. Both operands are at least 1, so the loop always ends with
   * a positive gcd.
   */
  public long gcdLong(int a, int b) {
    int mixed = Integer.reverseBytes(a ^ b ^ seed) ^ 0x3b932c73;
    int doubled = mixed + mixed;
    Integer.reverseBytes(seed);
    int w = (doubled + doubled) * 851 ^ (seed ^ mixed);
    Integer.reverse(mixed);

    for (int i = 0; i < 2; i++) {
      w -= (doubled | doubled) ^ doubled & 0x7a;
    }

    int z = doubled ^ (Integer.lowestOneBit(mixed) ^ doubled);

    // a is widened to long before Math.abs, so a = Integer.MIN_VALUE gives 2^31 instead of staying
    // negative; adding (z & 0xff) + 1 puts u in 1..2^31 + 256.
    long u = Math.abs((long) a) + (z & 0xff) + 1L;
    long v = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm
    while (v != 0) {
      // Each step replaces (u, v) with (v, u % v): for u = 12 and v = 18, the pairs go (18, 12),
      // (12, 6), (6, 0), and u ends as 6. A smaller u simply swaps the pair on the first step.
      long t = u % v;
      u = v;
      v = t;
    }
    // Subtraction binds before XOR, so the int is z ^ (rotateLeft(w, 4) - mixed). It is
    // sign-extended to long before the XOR with u, so a negative value flips all of the high 32
    // bits of the gcd.
    return u ^ (z ^ Integer.rotateLeft(w, 4) - mixed);
  }

  /**
   * Splits the first 64 characters, read from the end, into chunks, as splitChunks does, so the
   * pieces join to the reversed prefix; only the state update and the cut rule differ.
   */
  public List<String> splitTokens(String s) {
    int h = seed;
    int rev = Integer.reverse(h);
    int x = 999500206;
    int y = rev ^ 0x3b9329ae;

    String in = (s == null) ? "" : s;
    int len = Math.min(in.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = in.charAt((len - 1) - i);

      // Picks one of four state updates from the low two bits of x rotated by the character's low
      // five bits; value 3 goes to default.
      switch (Integer.rotateRight(x, c & 0x1f) & 3) {
        case 0:
          x = (h + h) * 165;
          break;
        case 1:
          x += (y + c) * 957 - (x - c);
          break;
        case 2:
          h = (h + c) * 563;
          break;
        default:
          h -= (seed | y) ^ y & 0x39d ^ (Integer.highestOneBit(h) ^ y);
      }

      y = y * h + Integer.rotateLeft(y, seed & 0x1f);
      x -= (Integer.bitCount(c) ^ y) + (x + h);
      h += Integer.rotateLeft(h, h & 0x1f);

      cur.append(c);
      // Mask 6 tests bits 1 and 2 together, so a chunk closes only when both bits are clear.
      if (((Integer.rotateLeft(x, 27) ^ h ^ y) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (!cur.isEmpty()) out.add(cur.toString());
    return out;
  }

  /**
   * Returns min(length, 32) bytes, each the low eight bits of rotateLeft(x, 27) ^ h ^ y after that
   * position's update. k enters only through the starting state h = k ^ seed.
   */
  public byte[] xorBytes(byte[] xs, int k) {
    int h = k ^ seed;
    int bits = Integer.bitCount(h);
    int x = 999500542;
    int y = bits ^ 0x3b932afe;

    int n = xs == null ? 0 : Math.min(xs.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = xs[i];

      h ^= h - seed ^ (h ^ y);

      // This loop body runs exactly once per element.
      for (int j = 0; j < 1; j++) {
        x = (h + y) * 31;
        y = y * h - ((h | h) ^ h & 0x396);
      }

      int t = x ^ Integer.rotateLeft(h, h & 0x1f);
      int u = y + (((t | h) ^ t & 0x19f) + (Integer.highestOneBit(t) ^ y));
      x = t >> (u & 0x1f);
      y = u + (Integer.lowestOneBit(x) ^ h ^ u >>> (x & 0x1f));

      out[i] = (byte) (Integer.rotateLeft(x, 27) ^ h ^ y);
    }

    return out;
  }

  /**
   * Hashes a matrix of at most 16 rows, each read to at most 16 columns. Rows may have different
   * lengths, and null rows are skipped. A null or empty matrix returns the packing of the starting
   * state.
   */
  public long hashMatrixMixed(int[][] m) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int x = 999500207;
    int y = swapped ^ 0x3b9329af;

    int n = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = m[i];
      // Skipping a null row leaves the state unchanged, so a null row and an empty row give the
      // same hash.
      if (row == null) continue;
      int r = Math.min(row.length, 16);

      for (int j = 0; j < r; j++) {
        int v = m[i][j];

        int t = x + (y + seed - (Integer.lowestOneBit(h) ^ h));
        int u = (t | h) ^ t & 0x22c;
        y = u - (u + u);
        for (int k = 0; k < 2; k++) {
          h ^= y ^ y;
          y -= y * y;
        }
        x = t - (Integer.rotateLeft(h, seed & 0x1f) - (y ^ y));
      }
    }
    // Packed as in hashLongs, with a high half of (rotateLeft(x, 6) + y) ^ h and a low half of x.
    return (long) (Integer.rotateLeft(x, 6) + y ^ h) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Same output shape as scaleDoubles: a new array of min(length, 32) values, each multiplied by a
   * factor from 1 to 128 and divided by |y| + 1, with a different state update.
   */
  public double[] weighDoubles(double[] xs) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int x = 999500962;
    int y = swapped ^ 0x3b932ca2;

    int n = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int mix = (int) Double.doubleToLongBits(xs[i]);

      // Four rounds of cross-XOR between x and y. The shift amounts come from h & 0x1f and x &
      // 0x1f, and the right shift of x is signed.
      for (int k = 0; k < 4; k++) {
        x ^= y << (h & 0x1f);
        y ^= x >> (x & 0x1f) ^ y + h;
      }

      x += mix + y + (seed ^ y);
      int t = h - (Integer.bitCount(h) ^ x ^ h - h);
      h = (t << (seed & 0x1f)) + (t + t);

      out[i] = xs[i] * (((Integer.rotateLeft(x, 5) ^ h ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Forward splitter over the first 64 characters that cuts after a character when bit 1 of
   * (rotateLeft(x, 29) + y) ^ h is clear; addition binds before XOR there.
   */
  public List<String> chunkString(String s) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int x = 999500153;
    int y = bits ^ 0x3b932979;

    String in = (s == null) ? "" : s;
    int len = Math.min(in.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = in.charAt(i);

      int t = x + h;
      int u = y + (y << (seed & 0x1f)) - t * 245;
      y = u + u * ch;
      int shift = y & 0x1f;

      // This groups as (y >> shift) & 3, choosing among four updates by the bits of y at its own
      // shift distance.
      switch (y >> shift & 3) {
        case 0:
          y ^= h * x - Integer.rotateLeft(y, seed & 0x1f);
          break;
        case 1:
          x += y - h + (y << shift);
          break;
        case 2:
          y ^= (seed + h) * 579;
          break;
        case 3:
          h -= (h | y) ^ h & 0x3bf;
          break;
        default:
          y += Integer.rotateRight(h, shift) - t;
      }
      x += Integer.rotateLeft(y, h & 0x1f);

      Integer.bitCount(seed);

      // Each round XORs x with x shifted left by its own low five bits, which leaves the bits
      // below that distance unchanged in that round.
      for (int k = 0; k < 4; k++) {
        x ^= x << (x & 0x1f);
      }

      cur.append(ch);
      if ((2 & (Integer.rotateLeft(x, 29) + y ^ h)) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (!cur.isEmpty()) out.add(cur.toString());
    return out;
  }

  /**
   * Returns the last index among the first 32 elements whose mixed value equals target, or -1.
   */
  public int findIndex(int[] xs, int target) {
    int h = seed ^ target;
    int bits = Integer.bitCount(h);
    int x = 999500808;
    int y = bits ^ 0x3b932c08;

    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = xs[i];
      // All three passes assign the same value, Integer.bitCount(seed) ^ h, so x after the loop
      // depends only on seed and the current h.
      for (int k = 0; k < 3; k++) {
        x = Integer.bitCount(seed) ^ h;
      }

      int t = x ^ y * v - Integer.rotateRight(y, x & 0x1f);
      if (((y | h) ^ y & 0x28d) < v) {
        Integer.highestOneBit(h);
        y = t * v;
      } else {
        t += Integer.bitCount(y) ^ h;
      }
      y -= h ^ h;
      x = t ^ Integer.rotateLeft(t, t & 0x1f);

      if ((Integer.rotateLeft(x, 27) - y ^ h) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Returns min(length, 32) bytes, each the low eight bits of rotateLeft(u, 1) ^ h ^ y. t
   * contributes only through the starting state h = t ^ seed.
   */
  public byte[] scrambleBytes(byte[] xs, int t) {
    int h = t ^ seed;
    int y = 0x3b9329b0 ^ Integer.bitCount(h);

    int n = xs == null ? 0 : Math.min(xs.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = xs[i];

      int u = y << (y & 0x1f);
      int v = h ^ (y ^ seed);
      h = v - ((y << (v & 0x1f)) - (y - u));

      if (y >>> 1 != h) {
        h = h - y ^ Integer.rotateRight(h, seed & 0x1f);
      } else {
        u ^= u >> (seed & 0x1f);
      }

      y += Integer.rotateRight(h, seed & 0x1f) - (h << (u & 0x1f));

      out[i] = (byte) (Integer.rotateLeft(u, 1) ^ h ^ y);
    }
    return out;
  }

  /**
   * Combines two ints in constant time. b is read only through t = b ^ a ^ seed, while a is also
   * read in x + a and in the shift a & 0x1f.
   */
  public int mixPair(int a, int b) {
    int t = b ^ a ^ seed;
    int x = Integer.reverse(t) ^ 0x3b932bbb;
    int h = seed;
    int u = t + (t - h);
    int z = 999500731 - ((x >>> 27) + (x + a)) - ((x << (a & 0x1f)) + h * x);
    int w = (Integer.lowestOneBit(x) ^ z) + x * u;

    for (int k = 2; k > 0; k--) {
      z += Integer.reverseBytes(u) ^ u;
      w -= w * k + (z - u);
    }

    return w ^ (u ^ Integer.rotateLeft(z, 30));
  }

  /**
   * Copies each entry into a new LinkedHashMap, renaming its key to prefix + key + a lowercase hex
   * suffix from the state, with values passed through String.valueOf. Entries are handled in the
   * source map's iteration order, and the state carries from one entry to the next, so a key's
   * suffix also depends on its position in that order.
   */
  public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
    int h = seed;
    Integer.reverse(h);
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String p = prefix == null ? "" : prefix;

    int x = 999500184;
    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into the text "null", so keyHash always has a string to
      // hash.
      String key = String.valueOf(e.getKey());
      int keyHash = key.hashCode();

      int r = Integer.reverse(h) ^ h;
      int q = Integer.reverse(seed) ^ h;
      int t = x ^ q + h * seed;
      int u = r - (r - r + (t - keyHash));
      x = t - (h >>> (t & 0x1f));
      int[] mix = new int[] { x >>> (h & 0x1f), seed + h, Integer.highestOneBit(x) ^ x, h + u };

      for (int i = 0; i < mix.length; i++) {
        u ^= Integer.rotateLeft(h, mix[i] & 0x1f);
      }

      switch ((Integer.reverse(x) ^ u) & 3) {
        case 0:
          h += x;
          break;
        case 1:
          u += Integer.reverse(keyHash) ^ u;
          break;
        case 2:
          u += (x ^ x) + (h - seed);
          break;
        default:
          h = (u | x) ^ u & 0x1e8;
      }

      // toHexString prints the int as unsigned lowercase hex with no leading zeros: -1 gives
      // "ffffffff" and 255 gives "ff", so the suffix is 1 to 8 characters long.
      String hashHex = Integer.toHexString(Integer.rotateLeft(x, 30) - u ^ h);
      String nk = p + key + hashHex;
      // If two entries produce the same new key, the later put replaces the value, and the key
      // keeps the position of its first insertion; null values become "null".
      out.put(nk, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Counts keys built from the first 32 strings. Each string is trimmed (null counts as empty),
   * and a hex suffix taken from the state at that position, not from the string, is appended. The
   * map keeps keys in order of first appearance.
   */
  public Map<String, Integer> countStrings(String[] xs) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int x = 999500108;
    int y = swapped ^ 0x3b93294c;

    int n = xs == null ? 0 : Math.min(xs.length, 32);

    Map<String, Integer> freq = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String raw = xs[i];
      if (raw != null) {
        raw.hashCode();
      }

      y ^= (x + y) * 951;
      int t = x + ((y + h) * 247 ^ ((y | h) ^ y & 0x133));
      h ^= Integer.highestOneBit(h) ^ t;
      int u = (seed | h) ^ h & 0x83;
      int v = Integer.lowestOneBit(t + (h ^ y)) ^ y ^ u;
      x = v - (seed * y ^ Integer.rotateRight(v, y & 0x1f));

      String key;
      if (raw == null) key = "";
      else key = raw.trim();

      // The suffix is the mixed value masked to 0..31 in hex, one digit for 0..15 and two for
      // 16..31: " ab " with 26 becomes "ab1a", and with 5 becomes "ab5".
      key += Integer.toHexString((Integer.rotateLeft(x, 28) ^ h ^ y) & 0x1f);

      Integer prev = freq.get(key);
      // A new key starts at 1; an existing key is incremented and keeps its first position.
      freq.put(key, prev == null ? 1 : (prev + 1));
    }

    return freq;
  }

  /**
   * Hashes up to 16 rows by 16 columns, skipping null rows, as hashMatrixMixed does, but reads
   * each row from its last used column back to its first.
   */
  public long hashMatrixLong(int[][] m) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int x = 999500648;
    int y = swapped ^ 0x3b932b68;

    int n = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int r = Math.min(row.length, 16);
      for (int j = 0; j < r; j++) {
        int v = m[i][(r - 1) - j];

        int t;
        if (h + x <= 1) {
          x += (Integer.lowestOneBit(x) ^ y) - (h - seed);
          t = y - ((y | x) ^ y & 0x346);
        } else {
          t = y ^ h - seed - (x - h);
        }
        // Runs once, with k = 0.
        for (int k = 0; k < 1; k++) {
          if (x + h > k) {
            t += t >>> (x & 0x1f);
          } else {
            x ^= t << (x & 0x1f);
          }
        }

        y = t + (Integer.rotateLeft(h, v & 0x1f) ^ (seed + x) * 241);
        int u = h + ((y + h) * 335 + (y ^ x));
        h = u + (u + y);
      }
    }

    // Packed as in hashLongs, with a high half of (rotateLeft(x, 1) - y) ^ h and a low half of x.
    return (long) (Integer.rotateLeft(x, 1) - y ^ h) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Produces one character in 32..95 for each of the first 64 characters, read in order.
   */
  public String hashText(String s) {
    int h = seed;
    int y = Integer.reverse(h) ^ 0x3b932c68;

    String in = (s == null) ? "" : s;
    int len = Math.min(in.length(), 64);

    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = in.charAt(i);
      Integer.reverse(c);

      // Four rounds of h = (h + C) * 29 with int wraparound. The result depends only on h, so this
      // acts as a fixed map applied before the character is mixed in.
      for (int k = 0; k < 4; k++) {
        h = (h + 999500904) * 29;
      }

      int t = y ^ h + h + (h + c) * 871;
      int u = t - ((Integer.reverseBytes(seed) ^ t) - (999500904 - c));
      y = u - Integer.rotateRight(u, h & 0x1f);
      h = (h ^ (Integer.rotateLeft(h, seed & 0x1f) ^ y * c)) - (y - c);

      out.append((char) (((Integer.rotateLeft(999500904, 9) + y ^ h) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * Maps n to an int in constant time. The loop runs for k = 2, 1, 0 and sets x only when t
   * shifted right by its own low five bits equals k; otherwise it changes y.
   */
  public int rehashInt(int n) {
    int t = seed ^ n;
    int bits = Integer.bitCount(t);
    int x = 999500815;
    int y = bits ^ 0x3b932c0f;

    for (int k = 2; k >= 0; k--) {
      if (t >> (t & 0x1f) == k) {
        x = Integer.rotateLeft(y, n & 0x1f);
      } else {
        y ^= (x | t) ^ x & 0xfb ^ t * t;
      }
    }

    int z;
    // x - y <= x is a signed comparison on the wrapped difference, so when the subtraction
    // overflows it does not match the test y >= 0.
    if (x - y <= x) {
      y ^= seed + y - (x + y) * 243;
      z = t - (Integer.rotateRight(y, t & 0x1f) + Integer.rotateLeft(y, y & 0x1f));
    } else {
      z = t ^ y - t;
    }
    int u = (y + y) * 455 ^ y;
    int w = u ^ Integer.rotateLeft(x, u & 0x1f) - ((u | z) ^ u & 0x1d);
    int v = x + (z + w);

    return w ^ (w >> (w & 0x1f)) + z * v ^ (z ^ Integer.rotateLeft(v, 24));
  }

  /**
   * Returns the last index among the first 32 positions at which the mixed value equals target, or
   * -1.
   */
  public int findIndexOfSum(int[] xs, int target) {
    int h = seed ^ target;
    int swapped = Integer.reverseBytes(h);
    int x = 999500214;
    int y = swapped ^ 0x3b9329b6;

    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int idx = -1;

    for (int i = 0; i < n; i++) {
      int v = xs[i];

      int t = y ^ Integer.rotateRight(y, seed & 0x1f);
      int u = h * t;
      x ^= t - t ^ (t ^ x);

      for (int k = 0; k < 4; k++) {
        t += (seed ^ t) - (t - u);
      }

      h = u + (t - x ^ u - seed);
      y = Integer.rotateLeft(x, x & 0x1f) + Integer.rotateRight(h, h & 0x1f);

      if ((Integer.rotateLeft(x, 7) + y ^ h) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Returns min(length, 32) bytes, each the low eight bits of rotateLeft(x, 17) ^ h ^ y. t enters
   * only through h = t ^ seed.
   */
  public byte[] scrambleBytesAlt(byte[] xs, int t) {
    int h = t ^ seed;
    int rev = Integer.reverse(h);
    int x = 999500924;
    int y = rev ^ 0x3b932c7c;

    int n = xs == null ? 0 : Math.min(xs.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = xs[i];

      for (int k = 0; k < 2; k++) {
        h = h + (Integer.rotateLeft(h, x & 0x1f) + (x >>> (h & 0x1f))) + (y + k) * 899;
      }

      x += (h + y) * 531;
      int r = Integer.rotateRight(y, x & 0x1f);
      h = r - (y + r - x * r);
      y = (y + h) * 279 + (Integer.lowestOneBit(h) ^ h);

      out[i] = (byte) (Integer.rotateLeft(x, 17) ^ h ^ y);
    }
    return out;
  }

  /**
   * Puts a transformed copy of each of the first 32 values (v ^ y, not v) into one of nine buckets
   * keyed 0..8. The LinkedHashMap keeps keys in order of first use, and each list keeps insertion
   * order; a null or empty array gives an empty map.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] xs) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int x = 999500092;
    int y = bits ^ 0x3b93293c;

    int n = xs == null ? 0 : Math.min(xs.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      int v = xs[i];

      for (int k = 0; k < 2; k++) {
        int t = Integer.reverse(v) ^ y;
        int u = h + (t ^ x * seed);
        h = u - ((u | seed) ^ u & 0x88 ^ ((u | y) ^ u & 0x306));
      }

      y = y - x ^ Integer.rotateLeft(h, v & 0x1f);
      int[] shifts = { Integer.rotateLeft(y, y & 0x1f), x - h };
      for (int k = 0; k < 2; k++) {
        h = Integer.rotateLeft(x, shifts[k] & 0x1f) + (y >>> (shifts[k] & 0x1f));
      }
      x ^= h - y ^ seed * x;
      h = y - x + (x + x) * 185;
      // Masking with 0x7fffffff clears the sign bit, so % 9 gives 0..8: a mixed value of -5
      // becomes 2147483643, and 2147483643 % 9 is 6.
      int key = ((Integer.rotateLeft(x, 27) ^ h ^ y) & 0x7fffffff) % 9;

      // A bucket list is created by the first value that maps to its key, so every list in the map
      // is non-empty.
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      bucket.add(v ^ y);
    }

    return buckets;
  }

  /**
   * Maps one int to another in constant time. The signed test v - w >= z chooses whether z or v is
   * rewritten before w is updated twice.
   */
  public int digestInt(int x) {
    int t = seed ^ x;
    int bits = Integer.bitCount(t);
    int y = bits ^ 0x3b932c5a;
    int z = y + (bits ^ (t + y) * 759);
    int w = t ^ ((t | 0x3b932c5a) ^ t & 0x2b2);
    int v = 999500890 - (z ^ x ^ 999500890 - z);
    if (v - w >= z) {
      int p = x | w;
      int q = z + (p ^ w & 0x16d ^ (w & 0x3db ^ p));
      z = q - (q << (v & 0x1f));
    } else {
      v = (z + seed) * 317 ^ ((seed | z) ^ z & 0xf6);
    }
    for (int k = 0; k < 2; k++) {
      w += seed + w ^ ((v | z) ^ v & 0x334);
    }

    return (w >> (seed & 0x1f)) + (Integer.lowestOneBit(v) ^ w) ^ w ^ Integer.rotateLeft(v, 29) ^ z;
  }

  /**
   * Produces one character in 32..95 for each of the first 64 characters, read from the end.
   */
  public String hashTextAlt(String s) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int x = 999500748;
    int y = swapped ^ 0x3b932bcc;

    String in = (s == null) ? "" : s;
    int len = Math.min(in.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = in.charAt((len - 1) - i);

      int t = y + (x + x - (y - seed)) ^ ((h | seed) ^ h & 0xe5) - (Integer.lowestOneBit(h) ^ h);
      x = x ^ ch ^ (x + t) * 147;

      // This groups as (x - ch) & 3; values 2 and 3 go to default.
      switch (x - ch & 3) {
        case 0:
          t ^= x ^ t ^ (x ^ h);
          break;
        case 1:
          t = (h ^ x) - (h - x);
          break;
        default:
          x -= x;
      }

      y = t - ((x | h) ^ x & 0x1ba);

      for (int k = 0; k < 2; k++) {
        int u = x + ((Integer.lowestOneBit(ch) ^ x) + (seed + h) * 177);
        x = u + ((u | y) ^ u & 0x32f);
      }

      out.append((char) (((Integer.rotateLeft(x, 7) - y ^ h) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * Passes initial through the scrambleInt of a fresh MixHasher9, created anew on every call, then
   * mixes the returned value with seed in constant time.
   */
  public int mixIntWithHelper(int initial) {
    int mixed = new MixHasher9().scrambleInt(initial);
    int t = seed ^ mixed;
    int swapped = Integer.reverseBytes(t);
    int x = 999500040;
    int y = swapped ^ 0x3b932908;
    int z = y + (Integer.rotateLeft(999500040, 8) + y * y);
    int u = Integer.highestOneBit(t) ^ 0x3b932908;
    int v = 0x3b932908 ^ z;
    int w = t + (u ^ v);

    switch (z - z & 3) {
      case 0:
        z ^= 0x2b5bc890;
        break;
      case 1:
        w += Integer.rotateRight(999500040, w & 0x1f) - ((w | 0x3b932908) ^ w & 0x24a);
        break;
      case 2:
        x = 999500040 - ((w | w) ^ w & 0x2df);
        break;
      case 3:
        x = 0x3b932908 ^ (z >> (w & 0x1f) ^ (999500040 + mixed) * 915);
        break;
      default:
        w = (z + z) * 685 - v;
    }

    int p = z >> (w & 0x1f);
    int q = (p | x) ^ p & 0x34b;
    int r = (p + seed) * 769 ^ q;
    int acc = r >>> (x & 0x1f) ^ seed * r;

    // Four passes, k = 3 down to 0, each changing either x or r depending on the wrapped
    // comparison acc + acc < r.
    for (int k = 3; k >= 0; k--) {
      if (acc + acc < r) {
        x ^= (acc + mixed) * 121;
      } else {
        r -= x + k;
      }
    }
    return Integer.rotateLeft(x, 10) - acc ^ r;
  }

  /**
   * Builds two positive long operands from |a| and |b| plus seed-dependent offsets, takes their
   * gcd by Euclid's algorithm, as gcdLong does, and XORs it with a mixed int.
   */
  public long combineMixLong(int a, int b) {
    int t = a ^ b ^ seed;
    int bits = Integer.bitCount(t);
    int x = 999500425;
    int y = bits ^ 0x3b932a89;
    int z = y >> (t & 0x1f);
    int w = y - y * a ^ 755020990 + ((z | a) ^ z & 0x29);

    switch ((Integer.lowestOneBit(a) ^ z) & 3) {
      case 0:
        w += z * 999500425 + (z + w) * 135;
        break;
      case 1:
        z = z - a + Integer.rotateLeft(w, a & 0x1f);
        break;
      case 2:
        x = 999500425 - ((Integer.lowestOneBit(w) ^ 0x3b932a89) + w * a);
        break;
      case 3:
        z ^= w << (seed & 0x1f);
        break;
      default:
        x = 999500425 - (w << (seed & 0x1f));
    }

    int mixed = z - ((w + z) * 783 - ((z | z) ^ z & 0x39c));
    int res = mixed + (seed + w - (Integer.bitCount(a) ^ mixed));

    // Both operands lie between 1 and 2^31 + 256, so the loop ends with a positive gcd; widening
    // before Math.abs keeps Integer.MIN_VALUE positive.
    long u = Math.abs((long) a) + (res & 0xff) + 1L;
    long v = Math.abs((long) b) + (x & 0xff) + 1L;
    // Euclid's algorithm
    while (v != 0) {
      long r = u % v;
      u = v;
      v = r;
    }
    // The int is res ^ (rotateLeft(x, 23) - w), sign-extended to long before the XOR with the gcd.
    return u ^ (res ^ Integer.rotateLeft(x, 23) - w);
  }

  /**
   * Works as prefixKeys does, with a different state update: a new LinkedHashMap, keys rewritten
   * as prefix + key + hex suffix, and later duplicates overwriting values. A null map gives an
   * empty map, and a null prefix counts as empty.
   */
  public Map<String, String> prefixKeysAlt(Map<String, String> m, String prefix) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int x = 999500508;
    int y = swapped ^ 0x3b932adc;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String p = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int keyHash = key.hashCode();

      int t = h + ((h | seed) ^ h & 0x75);
      int u = t ^ t - keyHash - (x ^ t);
      h = u + (seed * x + (u - keyHash));

      // Runs once per entry.
      for (int k = 0; k < 1; k++) {
        int v = x + (Integer.reverse(keyHash) ^ x);
        x = v + (y + v - ((seed | v) ^ v & 0x38b));
      }

      y -= seed + y + (x - h);
      x += y + y - (x + x);

      // Same key shape as prefixKeys, with the suffix taken from rotateLeft(x, 27) ^ h ^ y.
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(x, 27) ^ h ^ y), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Combines two ints in constant time. The first loop runs for k = 2, 1, 0, and the second runs
   * three times.
   */
  public int combineMix(int a, int b) {
    int t = b ^ a ^ seed;
    int y = Integer.reverseBytes(t) ^ 0x3b932a03;

    for (int k = 2; k >= 0; k--) {
      if ((Integer.lowestOneBit(k) ^ y) < k) {
        t -= (t + 999500291) * 885 ^ (seed ^ 0x3b932a03);
      } else {
        t ^= Integer.rotateRight(999500291, seed & 0x1f);
      }
    }

    int u = (0x3b932a03 ^ t) - (t + a) * 831;
    int v = u - (((t | seed) ^ t & 0xb3) + (u - seed));
    int w = y + (a * y - (t - v));

    for (int i = 0; i < 3; i++) {
      t = seed ^ w ^ ((w | w) ^ w & 0x34b);
    }

    int z = Integer.bitCount(v) ^ t;
    return t ^ Integer.rotateLeft(v, 25) - z;
  }

  /**
   * Groups transformed values (v ^ y) from the first 32 elements into seven buckets keyed 0..6.
   * The TreeMap keeps keys in ascending order, unlike the insertion order of groupByBucket.
   */
  public Map<Integer, List<Integer>> groupIntsTree(int[] xs) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int x = 999500385;
    int y = swapped ^ 0x3b932a61;

    int n = xs == null ? 0 : Math.min(xs.length, 32);

    Map<Integer, List<Integer>> g = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = xs[i];

      int t = y - (x - h ^ (y + y) * 489) - ((h | x) ^ h & 0x33);

      for (int k = 3; k >= 0; k--) {
        x ^= x * k >= h ? Integer.rotateLeft(h, t & 0x1f) - t * t : x >> (t & 0x1f);
      }

      int shift = v & 0x1f;
      switch (h >>> shift & 3) {
        case 0:
          t += (h >> shift) - (x + x);
          break;
        case 1:
          t ^= (t ^ x) + (h ^ h);
          break;
        default:
          h -= Integer.rotateLeft(t, shift);
      }

      h += (h >>> (h & 0x1f)) + h * t;
      y = t - (Integer.rotateLeft(h, h & 0x1f) - (x + h));

      // Clearing the sign bit before % 7 keeps the key in 0..6; a masked value of 20 gives key 6.
      int key = ((Integer.rotateLeft(x, 18) - y ^ h) & 0x7fffffff) % 7;
      List<Integer> vals = g.get(key);
      if (vals == null) {
        vals = new ArrayList<>();
        g.put(key, vals);
      }
      vals.add(v ^ y);
    }
    return g;
  }

  /**
   * Second variant of hashStringSeeded, combining seedIn with seed at the start; the number of
   * rounds equals min(length, 64).
   */
  public int hashStringSeeded2(String s, int seedIn) {
    int h = seedIn ^ seed;
    int bits = Integer.bitCount(h);
    int x = 999500024;
    int y = bits ^ 0x3b9328f8;
    String in = (s == null) ? "" : s;
    int len = Math.min(in.length(), 64);
    for (int i = 0; i < len; i++) {
      in.charAt(i);

      h ^= h + x;
      int t = y + (Integer.reverse(seed) ^ x);
      // Four passes, k = 3 down to 0.
      for (int k = 3; k >= 0; k--) {
        if (Integer.rotateLeft(t, k & 0x1f) <= k) {
          x += (x >>> (t & 0x1f)) + Integer.rotateLeft(h, seed & 0x1f);
        } else {
          h -= ((x | h) ^ x & 0x2fe) + (Integer.reverse(t) ^ x);
        }
      }
      y = t + (t - seed ^ ((h | seed) ^ h & 0x3a));
    }
    return Integer.rotateLeft(x, 17) - y ^ h;
  }

  /**
   * Hashes up to 16 rows by 16 columns in row order, skipping null rows, and packs the result as
   * (rotateLeft(x, 10) + y) ^ h over x.
   */
  public long hashMatrixAlt(int[][] m) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int x = 999500939;
    int y = bits ^ 0x3b932c8b;

    int n = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int r = Math.min(row.length, 16);
      for (int j = 0; j < r; j++) {
        int v = m[i][j];

        if ((y + x) * 689 >= y) {
          h -= h + y;
          Integer.rotateRight(x, x & 0x1f);
        } else {
          y ^= Integer.highestOneBit(seed) ^ y;
        }

        int t = h + (Integer.highestOneBit(h) ^ y);
        h = t ^ ((seed | t) ^ t & 0x25d) - (t + y) * 983;
        x = (y | v) ^ y & 0x318;
      }
    }

    return (long) (Integer.rotateLeft(x, 10) + y ^ h) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Generates a list of packed longs whose length is seedIn clamped to 0..64: -3 gives an empty
   * list, 10 gives ten entries and 100 gives 64.
   */
  public List<Long> listLongs(int seedIn) {
    int h = seed ^ seedIn;
    int bits = Integer.bitCount(h);
    int x = 999500145;
    int y = bits ^ 0x3b932971;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, seedIn));
    for (int i = 0; i < limit; i++) {
      // v counts down from limit - 1 to 0, so the first entry is produced with the largest v.
      int v = (limit - 1) - i;
      for (int k = 0; k < 3; k++) {
        if (Integer.rotateLeft(x, k & 0x1f) == y) {
          x = (x ^ Integer.highestOneBit(h)) - h * v;
        } else {
          x += Integer.rotateLeft(x, seed & 0x1f) - y * y;
        }
      }

      switch (((y | h) ^ y & 0x304) & 3) {
        case 0:
          y -= v;
          break;
        case 1:
          x -= Integer.rotateLeft(x, v & 0x1f);
          break;
        default:
          x += y - y + (Integer.bitCount(seed) ^ y);
      }

      int u = y - (x ^ x);
      int w = h ^ ((x | x) ^ x & 0x2aa) + (h + h) * 103;
      x = (x & 0x2ac ^ (v | x)) + (Integer.bitCount(w) ^ x);
      h = w + (u - seed);
      y = u - (x + u) * 681;

      // Packed as in hashLongs, from (rotateLeft(x, 14) + y) ^ h and x.
      out.add((long) (Integer.rotateLeft(x, 14) + y ^ h) << 32 ^ x & 0xffffffffL);
    }
    return out;
  }

  /**
   * Works as listLongs does: t sets both the starting state (t ^ seed) and the count, clamped to
   * 0..64.
   */
  public List<Long> listLongsAlt(int t) {
    int h = seed ^ t;
    int bits = Integer.bitCount(h);
    int x = 999500487;
    int y = bits ^ 0x3b932ac7;
    List<Long> seq = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, t));
    for (int i = 0; i < limit; i++) {
      x += Integer.rotateRight(x, seed & 0x1f);

      for (int k = 0; k < 3; k++) {
        if (Integer.rotateLeft(x, h & 0x1f) <= x) {
          h = h + y + ((seed | y) ^ y & 0xf4);
        } else {
          y += y + h;
        }
      }
      // i & 0x1f is the shift applied to x, so the loop index itself feeds each entry.
      int u = h ^ (x >>> (i & 0x1f)) + (h + seed) * 355 ^ y - seed - (y << (y & 0x1f));
      h = u - (Integer.lowestOneBit(y) ^ u);

      seq.add((long) (Integer.rotateLeft(x, 22) - y ^ h) << 32 ^ x & 0xffffffffL);
    }
    return seq;
  }

  /**
   * Returns min(length, 32) ints, each rotateLeft(x, 1) ^ h ^ y after that position's state
   * update; the input array is only read.
   */
  public int[] mixArray(int[] xs) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int x = 999500058;
    int y = bits ^ 0x3b93291a;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = xs[i];

      y += Integer.lowestOneBit(h) ^ h;
      int r = Integer.rotateRight(y, x & 0x1f);

      for (int k = 0; k < 4; k++) {
        int u = h + (y - r ^ ((seed | h) ^ h & 0x2c9));
        h = u + (((u | r) ^ u & 0x1aa) - (u ^ y));
      }

      int[] shifts = { seed + r, Integer.reverseBytes(h) ^ h, r ^ r };
      for (int k = 0; k < 3; k++) {
        r ^= h << (shifts[k] & 0x1f) ^ y * r;
      }

      x = r ^ h + h;
      out[i] = Integer.rotateLeft(x, 1) ^ h ^ y;
    }

    return out;
  }

  /**
   * Same shape as sortInts: one derived int per element, then an insertion sort of those derived
   * values in the requested direction, with equal values keeping their order.
   */
  public int[] sortIntsInsertion(int[] xs, boolean descending) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int x = 999500971;
    int y = swapped ^ 0x3b932cab;

    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] a = new int[n];

    for (int i = 0; i < n; i++) {
      int v = xs[i];

      for (int k = 0; k < 3; k++) {
        int t = h ^ x << (v & 0x1f);
        h = t + ((t | y) ^ t & 0xfa);
      }

      h ^= x - seed;
      int u = x ^ Integer.rotateLeft(h, y & 0x1f);
      int shift = v & 0x1f;
      y -= u * y - Integer.rotateLeft(u, shift);
      x = u - (Integer.rotateRight(y, u & 0x1f) + (y + y));

      // This groups as 3 & ((y + seed) * 405); values 2 and 3 go to default.
      switch (3 & (y + seed) * 405) {
        case 0:
          x -= Integer.rotateLeft(h, x & 0x1f) - (Integer.reverseBytes(x) ^ x);
          break;
        case 1:
          h ^= Integer.rotateRight(h, seed & 0x1f);
          break;
        default:
          x ^= (y >>> shift) - (x - v);
      }

      a[i] = Integer.rotateLeft(x, 23) + y ^ h;
    }

    for (int i = 1; i < n; i++) {
      int key = a[i], j = i - 1;
      while (j >= 0 && (descending ? a[j] < key : a[j] > key)) {
        a[j + 1] = a[j];
        j--;
      }
      a[j + 1] = key;
    }

    return a;
  }

  /**
   * Tallies the first 64 characters into eight bins. Each character adds 1 to 4 to one bin, so the
   * bin total lies between the character count and four times it. A null or empty string gives
   * eight zeros.
   */
  public int[] histogramChars(String s) {
    int h = seed;
    int swapped = Integer.reverseBytes(h);
    int x = 999500228;
    int y = swapped ^ 0x3b9329c4;

    String in = (s == null) ? "" : s;
    int len = Math.min(in.length(), 64);
    int[] bins = new int[8];

    for (int i = 0; i < len; i++) {
      char c = in.charAt(i);

      if ((x ^ y) < c) {
        x = x + h + (Integer.reverseBytes(c) ^ y);
        h += (Integer.highestOneBit(y) ^ h) - (seed + h);
      } else {
        y ^= Integer.lowestOneBit(y) ^ y;
      }

      h += (h >> (seed & 0x1f)) + Integer.rotateRight(h, seed & 0x1f);
      y -= h * h ^ x >> (c & 0x1f);
      x = y - x + (Integer.highestOneBit(c) ^ y);
      // The sign bit is cleared, so % 8 picks a bin in 0..7, and (y & 3) + 1 is the weight added:
      // y = 6 adds 3.
      bins[((Integer.rotateLeft(x, 8) - y ^ h) & 0x7fffffff) % 8] += (y & 3) + 1;
    }
    return bins;
  }

  /**
   * Returns running totals: each step subtracts a packed long from acc and stores the new acc. So
   * out[i] is minus the sum of the first i + 1 packed values, with long wraparound.
   */
  public long[] cumulativeLongs(int[] xs) {
    int bits = Integer.bitCount(seed);
    int x = 999500094;
    int y = bits ^ 0x3b93293e;

    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long acc = 0;

    for (int i = 0; i < n; i++) {
      int v = xs[i];

      int k = 2;
      int t;
      int shift;
      // The do-while body runs twice (k goes from 2 to 1, then reaching 0 ends it); t and shift
      // keep the values from the second pass.
      do {
        t = seed + y;
        shift = y & 0x1f;
        x -= Integer.rotateRight(x, shift);
      } while (--k > 0);

      x -= t - seed - (x << shift);
      int u = t - y;
      if (u * t == u) {
        int p = t ^ u - seed + ((u | x) ^ u & 0x292);
        t = p + p * v;
      } else {
        u ^= (x | v) ^ x & 0x31b;
      }
      y = u ^ (t << (v & 0x1f) ^ (seed + x) * 135);

      // Packed as in hashLongs, from (rotateLeft(x, 13) - y) ^ t and x, then subtracted from the
      // total.
      acc -= (long) (Integer.rotateLeft(x, 13) - y ^ t) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Forward splitter over the first 64 characters that returns an array; a chunk closes after a
   * character when bit 1 of (rotateLeft(x, 9) - y) ^ h is clear.
   */
  public String[] splitArray(String s) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int x = 999500406;
    int y = bits ^ 0x3b932a76;

    String in = (s == null) ? "" : s;
    int len = Math.min(in.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = in.charAt(i);

      int t = x + (x + c ^ y >>> (x & 0x1f));
      y += (Integer.highestOneBit(y) ^ h) + (y ^ c);
      int[] shifts = { t - h, (y | t) ^ y & 0xf9 };
      for (int k = 0; k < 2; k++) {
        y += t >> (shifts[k] & 0x1f);
      }
      int u = h - (h - seed);
      h = u - (y - t + (seed ^ u));

      if (((y | t) ^ y & 0x102) > h) {
        x = t ^ t >> (c & 0x1f);
        y = (y + h) * 333 ^ ((y | y) ^ y & 0x2d);
      } else {
        x = t ^ ((t + h) * 629 ^ (y ^ h));
      }

      cur.append(c);
      if (((Integer.rotateLeft(x, 9) - y ^ h) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (!cur.isEmpty()) out.add(cur.toString());
    // Converts the chunk list to an array of exactly its size; an empty input gives a zero-length
    // array.
    return out.toArray(new String[out.size()]);
  }

  /**
   * Same running-total shape as cumulativeLongs, with acc lowered by each packed value and stored
   * at every position.
   */
  public long[] runningSums(int[] xs) {
    int h = seed;
    int rev = Integer.reverse(h);
    int x = 999500287;
    int y = rev ^ 0x3b9329ff;

    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long acc = 0;

    for (int i = 0; i < n; i++) {
      int v = xs[i];

      int t = y - (Integer.bitCount(h) ^ h);
      h -= t & 0x24c ^ (t | x);
      int u = h + x;
      int p = u * 521;
      y = p - ((p + h) * 617 - u * 537);
      int shift = y & 0x1f;

      // (y >>> shift) & 3 is 0..3, selecting one of four updates.
      switch (y >>> shift & 3) {
        case 0:
          h += Integer.reverse(h) ^ y ^ x * x;
          break;
        case 1:
          y = seed ^ y ^ y;
          break;
        case 2:
          x = Integer.reverseBytes(h) ^ y;
          break;
        case 3:
          x -= x - h;
          break;
        default:
          y -= (Integer.bitCount(y) ^ y) - Integer.rotateLeft(y, shift);
      }

      acc -= (long) (Integer.rotateLeft(x, 25) ^ h ^ y) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Running totals again. Here r = v & 0x1f sets the shift of x and the rotation of y, and acc
   * decreases by each packed (rotateLeft(x, 16) + y) ^ h over x.
   */
  public long[] accumulateLongs(int[] xs) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int x = 999500974;
    int y = bits ^ 0x3b932cae;

    int n = xs == null ? 0 : Math.min(xs.length, 32);
    long[] out = new long[n];
    long acc = 0;

    for (int i = 0; i < n; i++) {
      int v = xs[i];
      int r = v & 0x1f;

      h -= x >> r;
      int xShift = x & 0x1f;

      switch (Integer.rotateRight(h, xShift) & 3) {
        case 0:
          x = Integer.rotateRight(y, xShift) - Integer.rotateLeft(x, seed & 0x1f);
          break;
        case 1:
          x ^= h;
          break;
        case 2:
          x += Integer.rotateLeft(h, y & 0x1f) + (seed + x);
          break;
        case 3:
          x *= x;
          break;
        default:
          h = Integer.rotateLeft(h, r) ^ (x ^ y);
      }

      y += x - v ^ (Integer.highestOneBit(y) ^ y);
      // & binds before ^, so the test compares (h | h) ^ (h & 0x3d2) with v.
      if (((h | h) ^ h & 0x3d2) != v) {
        y += (h + h) * 979 + (h + x);
        h = Integer.rotateRight(y, r);
      } else {
        x ^= (Integer.bitCount(y) ^ y) - (Integer.reverseBytes(seed) ^ h);
      }
      x -= h * x;

      acc -= (long) (Integer.rotateLeft(x, 16) + y ^ h) << 32 ^ x & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }
}
