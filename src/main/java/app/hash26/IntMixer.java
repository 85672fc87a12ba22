/*
 * Derives deterministic integers, strings, arrays, matrix hashes and maps from its inputs by
 * pushing a small per-call state (mostly x, y and z) through multiplies, XORs, rotates and shifts,
 * starting from the public seed and per-method constants. Each method builds its state fresh from
 * seed on every call, and no method assigns seed. Apart from mixThroughEngine, which also goes
 * through MixEngine, the same input under the same seed gives the same output in any call order,
 * and changing seed changes the outputs. Inputs are clipped to 32 elements, 64 characters or 16 by
 * 16 cells, and a null input is handled as empty. Java precedence matters throughout: + and - bind
 * tighter than shifts, shifts tighter than &, and & tighter than ^ and |, so z + y ^ y - x ^ y
 * means (z + y) ^ (y - x) ^ y.
 */
package app.hash26;

import app.hash58.MixEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing helpers over ints, strings, arrays, matrices and maps, driven by {@link #seed}.
 * Arrays are limited to 32 elements, matrices to 16 x 16 and strings to 64 characters.
 */
public final class IntMixer {

  /**
   * Read at the start of every method and read again inside many loops rather than cached once, so
   * assigning it between calls changes all later outputs.
   */
  public int seed = 542101;
  public final long salt;

  public IntMixer() {
    salt = 464770351L;
  }

  /**
   * Folds at most the first 64 characters of s into one int, visiting them from the last of them
   * back to the first. Both key and seed feed the starting z, so the same string gives different
   * results under different keys. A null s folds like the empty string, which skips the loop and
   * returns a value built only from key and seed.
   */
  public int foldString(String s, int key) {
    int z = key ^ seed;
    int reversed = Integer.reverseBytes(z);
    int y = 464771078;
    int w = reversed ^ 0x1bb3d806;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    for (int n = 0; n < len; n++) {
      char c = s.charAt(len - 1 - n);
      int x = seed;
      int t = z + y ^ y - x ^ y;
      int u = z ^ x * t - (z ^ z);
      z = u + (u + w ^ (w + c) * 75);
      w -= (t + c) * 819;
      for (int r = 0; r < 2; r++) {
        // w * t can overflow and wrap, so the branch follows the wrapped product. The else branch
        // changes only z, so the second round can take a different branch only after the first
        // round has changed w.
        if (w * t <= 4) {
          w -= t * z;
        } else {
          z = (w | w) ^ w & 0x2b2;
        }
      }
      y = (w ^ t) - (Integer.reverse(c) ^ w) ^ t;
    }
    return Integer.rotateLeft(y, 23) - w ^ z;
  }

  /**
   * Groups the first 32 values into buckets 0 to 9 chosen by the running mix. The TreeMap iterates
   * its keys in ascending order, and only buckets that received a value appear. Each stored entry
   * is v ^ z, using z after that element, not the original value, and entries inside a bucket keep
   * input order. A null or empty array gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketValuesMod10(int[] vals) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int y = 464771173;
    int z = bits ^ 0x1bb3d865;
    final int bound = vals == null ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < bound; i++) {
      int v = vals[i];
      int t = y + (x - v + (seed ^ x));
      int u = x + (t - v ^ ((t | v) ^ t & 0x3d3));
      x = u - ((u | t) ^ u & 0xd3);
      for (int j = 0; j < 2; j++) {
        z += Integer.rotateRight(z, z & 0x1f) - (t - x);
      }
      int current = seed;
      if ((x ^ current) >= x) {
        t -= (current | x) ^ x & 0x187 ^ z * z;
      } else {
        z ^= Integer.bitCount(t) ^ x;
      }
      z += z ^ v ^ t * v;
      y = t ^ x;
      // Masking with 0x7fffffff clears the sign bit before %, because Java's % keeps the
      // dividend's sign. For example, a mix of -7 masks to 2147483641 and lands in key 1, whereas
      // -7 % 10 would give -7.
      int key = ((Integer.rotateLeft(y, 12) - z ^ x) & 0x7fffffff) % 10;
      List<Integer> list = m.get(key);
      if (list == null) {
        list = new ArrayList<>();
        m.put(key, list);
      }
      list.add(v ^ z);
    }
    return m;
  }

  /**
   * Maps each of the first 32 values to one output at the same index. x, y and z carry over from
   * one element to the next, so each output depends on its own value and on every earlier one.
   */
  public int[] mixIntArray(int[] src) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int y = 464770692;
    int z = bits ^ 0x1bb3d684;
    final int bound = src == null ? 0 : Math.min(src.length, 32);
    int[] out = new int[bound];
    for (int i = 0; i < bound; i++) {
      int v = src[i];
      int rounds = 3;
      int current;
      // The do-while runs its body exactly three times. current keeps the last seed read for the
      // update that follows the loop.
      do {
        current = seed;
        if (x >>> (current & 0x1f) != z) {
          x ^= (y + current) * 111;
        } else {
          y = z >> (y & 0x1f);
        }
      } while (--rounds > 0);
      y += (x ^ current) + (v + y) * 233;
      z -= z >>> (z & 0x1f);
      x ^= ((z | x) ^ z & 0x312) + (y + x);
      for (int r = 0; r < 3; r++) {
        // y * y < y is tested on the wrapped 32-bit product, so it can hold for positive y as well
        // as negative. The else branch changes only y, and the next round tests that new y.
        if (y * y < y) {
          z += ((y | z) ^ y & 0x315) - (Integer.reverseBytes(y) ^ y);
        } else {
          y ^= (x | y) ^ x & 0x126;
        }
      }
      out[i] = Integer.rotateLeft(y, 14) ^ x ^ z;
    }
    return out;
  }

  /**
   * Copies each entry into a new LinkedHashMap in the source map's iteration order. The key
   * becomes prefix + key + a hex suffix from the mix, and the value goes through String.valueOf,
   * so a null key or value shows as the text "null". x, y and z carry from one entry to the next,
   * so a key's suffix also depends on the entries before it. If two composed keys are equal, the
   * later value replaces the earlier one at the earlier position. A null map returns an empty map,
   * and a null prefix acts as empty.
   */
  public Map<String, String> prefixMapKeysHashed(Map<String, String> in, String prefix) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int y = 464771186;
    int z = reversed ^ 0x1bb3d872;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (var e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t = y - z;
      Integer.lowestOneBit(h);
      for (int r = 0; r < 4; r++) {
        x = Integer.lowestOneBit(z) ^ z ^ z >> (z & 0x1f);
      }
      int u = z + (t ^ z - h);
      y ^= Integer.rotateLeft(y, h & 0x1f) + (y >> (y & 0x1f));
      z = u + ((x + u) * 353 + ((h | y) ^ y & 0x264));
      x += x - seed + (z + z) * 689;
      for (int r = 2; r >= 0; r--) {
        if (seed * z > x) {
          int rotated = Integer.rotateRight(x, y & 0x1f);
          y = y & 0x2af ^ (seed | y) ^ rotated;
        } else {
          x -= Integer.rotateRight(x, x & 0x1f) ^ z * r;
        }
      }
      // Integer.toHexString treats the int as unsigned and does not pad it, so a negative mix
      // gives eight lowercase digits and a small positive one as few as one.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 5) + z ^ x), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same contract as mixIntArray: one output per input index, clipped to 32 elements, with x, y
   * and z carried from one element to the next.
   */
  public int[] mixIntArrayAlt(int[] src) {
    int x = seed;
    int swapped = Integer.reverseBytes(x);
    int y = 464770580;
    int z = swapped ^ 0x1bb3d614;
    final int bound = src == null ? 0 : Math.min(src.length, 32);
    int[] out = new int[bound];
    for (int i = 0; i < bound; i++) {
      int v = src[i];
      int t = y + x * z;
      z = (z ^ ((t | z) ^ t & 0x6a)) + ((x | x) ^ x & 0x237);
      y = t - (v + z) * 707;
      x ^= z - seed;
      for (int j = 0; j < 4; j++) {
        z = seed * x;
      }
      out[i] = Integer.rotateLeft(y, 29) + z ^ x;
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a factor drawn from its low 32 raw bits and the running
   * state. The multiplier is between 1 and 128 and the divisor is |z| + 1, which is at least 1. So
   * each output keeps its input's sign, and its magnitude is at most 128 times the input's. Zero
   * stays zero, and NaN and infinities follow IEEE arithmetic.
   */
  public double[] scaleDoubles(double[] src) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int y = 464771285;
    int z = reversed ^ 0x1bb3d8d5;
    final int bound = src == null ? 0 : Math.min(src.length, 32);
    double[] out = new double[bound];
    for (int i = 0; i < bound; i++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern, so values that share those
      // bits feed the same number into the mix. For example, 1.0 and 2.0 both have all-zero low
      // halves.
      int enc = (int) Double.doubleToLongBits(src[i]);
      int t = x - (y >>> (x & 0x1f));
      y += ((y | enc) ^ y & 0x1aa) - seed * z;
      for (int j = 0; j < 3; j++) {
        int current = seed;
        y = (z << (t & 0x1f)) + (t * current + (current + t));
      }
      int u = z + (Integer.highestOneBit(enc) ^ z ^ z * enc);
      x = Integer.rotateLeft(u, enc & 0x1f);
      z = u + y * y;
      // Taking abs on the double avoids Math.abs(Integer.MIN_VALUE), which stays negative as an
      // int. As a double it becomes 2147483648.0, so the divisor is positive for every z.
      out[i] = src[i] * (((Integer.rotateLeft(y, 11) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
    }
    return out;
  }

  // Selection sort; descending picks the largest remaining value first
  public int[] sortIntsSelection(int[] src, boolean descending) {
    // The returned array holds mixed values, not the inputs. The first loop turns each of the
    // first 32 source values into a new int, and the second loop sorts those in place. A null or
    // empty source gives an empty array.
    int x = seed;
    int bits = Integer.bitCount(x);
    int y = 464770474;
    int z = bits ^ 0x1bb3d5aa;
    final int bound = src == null ? 0 : Math.min(src.length, 32);
    int[] a = new int[bound];
    for (int i = 0; i < bound; i++) {
      int v = src[i];
      for (int j = 0; j < 3; j++) {
        y = x << ((y ^ (Integer.reverseBytes(x) ^ y)) & 0x1f);
      }
      y += (y >>> (z & 0x1f)) - (x + v) * 863;
      int t = x ^ (x ^ y ^ x >> (v & 0x1f));
      int u = z - (v * y ^ Integer.rotateLeft(z, seed & 0x1f));
      z = u + ((Integer.lowestOneBit(y) ^ u) + u * t);
      x = t ^ Integer.lowestOneBit(y);
      a[i] = Integer.rotateLeft(y, 9) - z ^ x;
    }
    // Each pass finds the extreme of a[i..bound-1] and swaps it into slot i. The comparison is
    // strict, so among equal values the first one found stays chosen, and swapping a slot with
    // itself leaves it unchanged. For example, mixed values [5, -2, 9] become [-2, 5, 9] ascending
    // or [9, 5, -2] descending. For 32 elements this makes 496 comparisons.
    for (int i = 0; i < bound; i++) {
      int bi = i;
      for (int j = i + 1; j < bound; j++) {
        boolean better = descending ? (a[j] > a[bi]) : (a[j] < a[bi]);
        if (better) bi = j;
      }
      int tmp = a[i];
      a[i] = a[bi];
      a[bi] = tmp;
    }
    return a;
  }

  // Selection sort; descending picks the largest remaining value first
  public int[] sortIntsCustom(int[] src, boolean descending) {
    // Like sortIntsSelection, this sorts the mixed buffer rather than src. Its mixing uses
    // different constants, so the same input yields different values.
    int x = seed;
    int reversed = Integer.reverse(x);
    int y = 464771344;
    int z = reversed ^ 0x1bb3d910;
    final int bound = src == null ? 0 : Math.min(src.length, 32);
    int[] buf = new int[bound];
    for (int i = 0; i < bound; i++) {
      int v = src[i];
      int t = x ^ (y & 0x3b ^ (y | x));
      int current = seed;
      y = z + current ^ z + z;
      int u;
      // Integer.highestOneBit(current) depends only on seed. The branch still varies per element,
      // through the updated y and through v.
      if ((Integer.highestOneBit(current) ^ y) < v) {
        y += Integer.rotateLeft(t, seed & 0x1f);
        u = t + ((y | v) ^ y & 0x319);
      } else {
        u = t ^ Integer.rotateRight(y, t & 0x1f);
      }
      x = u ^ (y + v ^ ((seed | y) ^ y & 0x287));
      z = Integer.rotateLeft(x, v & 0x1f);
      for (int p = 0; p < 3; p++) {
        x -= (Integer.reverseBytes(y) ^ x) + y * x;
      }
      buf[i] = Integer.rotateLeft(y, 20) ^ x ^ z;
    }
    for (int i = 0; i < bound; i++) {
      int bi = i;
      for (int j = i + 1; j < bound; j++) {
        boolean sw = descending ? (buf[j] > buf[bi]) : (buf[j] < buf[bi]);
        if (sw) bi = j;
      }
      int t = buf[i];
      buf[i] = buf[bi];
      buf[bi] = t;
    }
    return buf;
  }

  /**
   * Mixes value with seed in one pass with no loop. The first branch runs only when t + t equals x
   * squared under 32-bit wraparound. Otherwise t ^= lowestOneBit(u) ^ t cancels t against itself
   * and leaves t equal to the lowest set bit of u.
   */
  public int mixInt(int value) {
    int x = seed ^ value;
    int y = Integer.reverseBytes(x) ^ 0x1bb3d70e;
    int sq = x * x;
    int t = y - (seed + y) * 695;
    int u = 0x1bb3d70e ^ t + 464770830 - ((0x1bb3d70e | value) ^ 0xc);
    if (t + t == sq) {
      u += value * sq ^ (u + u) * 857;
    } else {
      t ^= Integer.lowestOneBit(u) ^ t;
    }
    return Integer.rotateLeft(u, 25) + t ^ sq;
  }

  /**
   * x = b ^ a ^ seed is the same for either argument order, but a is also used alone. The test (u
   * ^ u) >= a reduces to 0 >= a, so a zero or negative a takes the first branch and a positive a
   * takes the second.
   */
  public int mixIntPair(int a, int b) {
    int x = b ^ a ^ seed;
    int y = (Integer.reverse(x) ^ 0x1bb3d7e0) + (x + 464771040) * 951;
    int z = Integer.rotateRight(x, y & 0x1f) + (0x1bb3d7e0 ^ y);
    int t = y ^ x * x;
    int u = z + (Integer.reverseBytes(z) ^ z);
    int w;
    if ((u ^ u) >= a) {
      int s = t + (x ^ u);
      w = s + ((Integer.lowestOneBit(seed) ^ s) + (seed ^ x));
    } else {
      w = x >> (t & 0x1f);
    }
    return Integer.rotateLeft(u, 23) + w ^ x;
  }

  /**
   * Emits one char per input char, in order, for up to 64 characters. Each output char is (mix &
   * 0x3f) + 32, which lies between 32 and 95, the printable ASCII range from space to underscore.
   * The output length equals the clipped input length, and a null input gives the empty string.
   */
  public String encodeString(String s) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int y = 464770369;
    int z = bits ^ 0x1bb3d541;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int r = 0; r < 3; r++) {
        x -= ((x | z) ^ x & 0x246) + (y - y);
        z = (z + r) * 621;
      }
      z = (z ^ Integer.bitCount(c)) - (y >>> (c & 0x1f));
      y += z;
      x ^= Integer.rotateLeft(y, z & 0x1f);
      out.append((char) (((Integer.rotateLeft(y, 4) + z ^ x) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * As in mixIntPair, x is the same for either argument order, but a also enters u on its own,
   * through highestOneBit(a) and a ^ x.
   */
  public int mixIntPairAlt(int a, int b) {
    int x = b ^ a ^ seed;
    int y = 0x1bb3d841 ^ Integer.reverse(x);
    int t = seed ^ y;
    int u = (t ^ (Integer.bitCount(t) ^ t) + (t ^ a)) + ((Integer.highestOneBit(a) ^ y) + (a ^ x));
    if ((Integer.highestOneBit(x) ^ y) == 0) {
      y = x >> (u & 0x1f);
    } else {
      u ^= x >>> (seed & 0x1f);
    }
    return Integer.rotateLeft(Integer.highestOneBit(u) ^ y ^ (seed ^ y), 1) ^ x ^ y;
  }

  /**
   * Three rotation amounts are prepared from k, u and seed and applied one per round to x. The
   * switch then picks one of three updates from two bits of reverseBytes(x) ^ k, and the default
   * arm covers both 2 and 3.
   */
  public int mixValue(int v) {
    int[] rot = new int[3];
    int x = seed ^ v;
    int y = Integer.bitCount(x) ^ 0x1bb3d8bc;
    int k = y - (seed ^ y);
    int t = 464771260 + ((k | x) ^ k & 0x32d);
    int u = t - ((Integer.lowestOneBit(t) ^ t) - x * v);
    int current = seed;
    rot[0] = k + current;
    rot[1] = k ^ u;
    rot[2] = k - current;
    for (int i = 0; i < 3; i++) {
      x ^= (x + x) * 361 + Integer.rotateLeft(x, rot[i] & 0x1f);
    }
    switch ((Integer.reverseBytes(x) ^ k) & 3) {
      case 0 -> k += seed ^ u;
      case 1 -> k += v * u;
      default -> u -= seed + k;
    }
    return Integer.rotateLeft(u, 15) ^ x ^ k;
  }

  /**
   * Runs Euclid's algorithm on |a| and |b|, each raised by a mixed offset of 1 to 256, and then
   * XORs in more mix bits, so the result is not the gcd of a and b themselves. Widening to long
   * before Math.abs keeps Integer.MIN_VALUE from overflowing. Because each operand gets at least 1
   * added, bi starts nonzero, so the loop runs at least once and never divides by zero.
   */
  public long gcdOfInts(int a, int b) {
    int x = a ^ b ^ seed;
    int bits = Integer.bitCount(x);
    int y = 464771327;
    int z = bits ^ 0x1bb3d8ff;
    for (int i = 0; i < 4; i++) {
      x += x * y ^ (Integer.reverse(x) ^ y);
      y -= ((y | i) ^ y & 0x89) + (Integer.reverseBytes(seed) ^ x);
    }
    int t = y - (x >>> (a & 0x1f));
    int u = z + ((seed | x) ^ x & 0x2ed ^ (Integer.lowestOneBit(z) ^ x));
    for (int i = 0; i < 2; i++) {
      x ^= u * t;
      u = (u ^ Integer.lowestOneBit(seed)) + (t + t);
    }
    int w = u + (seed + t) * 109;

    long ai = Math.abs((long) a) + (x & 0xff) + 1L, bi = Math.abs((long) b) + (t & 0xff) + 1L;
    // For operands 12 and 18 the pair becomes (18, 12), then (12, 6), then (6, 0), which leaves 6
    // in ai.
    while (bi != 0) {
      long tmp = ai % bi;
      ai = bi;
      bi = tmp;
    }

    // ai is a long and the right-hand mix is an int. The int is sign-extended before the XOR, so a
    // negative mix flips all upper 32 bits of the result.
    return ai ^ (x ^ Integer.rotateLeft(t, 2) - w);
  }

  /**
   * Uses the same scaling as scaleDoubles, a multiplier of 1 to 128 over |z| + 1. The factor comes
   * only from the running state and seed, not from the element values, so under one seed the
   * sequence of factors depends only on position.
   */
  public double[] mixDoubles(double[] ormap) {
    int x = seed;
    int swapped = Integer.reverseBytes(x);
    int y = 464770552;
    int z = swapped ^ 0x1bb3d5f8;
    int n = ormap == null ? 0 : Math.min(ormap.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(ormap[i]);
      z ^= x - z;
      Integer.rotateRight(y, seed & 0x1f);
      for (int j = 0; j < 2; j++) {
        y ^= (Integer.bitCount(seed) ^ z) - (x - z);
      }
      x += Integer.lowestOneBit(y) ^ z ^ Integer.rotateRight(y, y & 0x1f);
      y -= z * z;
      out[i] = ormap[i] * (((Integer.rotateLeft(y, 26) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
    }
    return out;
  }

  /**
   * Same scheme as gcdOfInts with its own offsets. h and n are |a| and |b| plus 1 to 256, so
   * Euclid's loop starts with nonzero operands. The final int mix is sign-extended into the upper
   * word before the XOR.
   */
  public long gcdOfIntsAlt(int a, int b) {
    int x = Integer.bitCount(a ^ b ^ seed) ^ 0x1bb3d766;
    Integer.rotateRight(x, x & 0x1f);
    Integer.rotateRight(x, 6);
    int y = x - (x << 6 ^ 464770918 + a);
    int t = Integer.highestOneBit(464770918) ^ y;
    int u = 0x1bb3d766 ^ seed + 464770918;
    for (int i = 0; i < 3; i++) {
      u += u - seed + (y - y);
    }
    int w = t - ((seed ^ u) + (t - u));
    int q = u ^ w << (y & 0x1f);

    long h = Math.abs((long) a) + (w & 0xff) + 1L;
    long n = Math.abs((long) b) + (q & 0xff) + 1L;

    while (n != 0) {
      long r = h % n;
      h = n;
      n = r;
    }

    return h ^ (w ^ Integer.rotateLeft(q, 9) - y);
  }

  /**
   * Produces the same shape as prefixMapKeysHashed: prefix + key + hex suffix, String.valueOf text
   * for values, source iteration order kept, and later collisions overwriting earlier ones. s and
   * m carry from one entry to the next, so a key's suffix depends on the keys iterated before it.
   */
  public Map<String, String> prefixMapKeysHashedAlt(Map<String, String> in, String prefix) {
    int s = seed;
    int m = Integer.bitCount(s) ^ 0x1bb3d8ff;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;
    if (prefix == null) prefix = "";

    for (var e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int p0 = s - ((m | m) ^ m & 0x194 ^ s * s) ^ (m ^ h ^ Integer.rotateLeft(m, h & 0x1f));
      for (int t = 0; t < 2; t++) {
        int current = seed;
        p0 -= (464771327 >>> (current & 0x1f)) + Integer.rotateLeft(m, current & 0x1f);
        m += p0 + m;
      }
      s = p0 ^ 464771327 * h;
      Integer.lowestOneBit(h);
      Integer.rotateRight(464771327, s & 0x1f);
      m = 464771327 + s;

      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(464771327, 18) + m ^ s), String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Walks up to 16 rows and up to 16 columns per row in row-major order, skipping null rows. Rows
   * may have different lengths. The long puts one 32-bit mix in the high word and y in the low
   * word. y & 0xffffffffL zero-extends y, so a negative y cannot set high bits before the XOR. A
   * null or empty matrix gives a value built from seed alone.
   */
  public long hashMatrix(int[][] m) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int y = 464770522;
    int z = bits ^ 0x1bb3d5da;
    int rows = m == null ? 0 : Math.min(m.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][c];
        x = y - seed ^ y - y;
        z += Integer.rotateRight(y, x & 0x1f);
        int t = y ^ y - z - y * x;
        // seed & 0x1f keeps the rotation between 0 and 31. The >= 4 test is signed, so any rotated
        // value with its top bit set takes the else branch.
        if (Integer.rotateLeft(t, seed & 0x1f) >= 4) {
          y = t + ((v | x) ^ x & 0x1cb);
          x = Integer.reverseBytes(y) ^ y ^ x + seed;
        } else {
          y = z - z ^ t;
        }
      }
    }
    return (long) (Integer.rotateLeft(y, 1) + z ^ x) << 32 ^ y & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters, read from last to first, into consecutive segments whose
   * characters stay in that reversed order. A break follows a character whenever bit 2 of the mix
   * is clear. For example, "abc" with no break comes back as the single segment "cba". Every
   * character lands in exactly one segment, no segment is empty, and a null or empty input gives
   * an empty list.
   */
  public List<String> splitStringSegments(String s) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int y = 464770935;
    int z = bits ^ 0x1bb3d777;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder b = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      y = y * c + z * z + (x >>> (z & 0x1f));
      y ^= z - x;
      z = (y + y) * 385 ^ (Integer.highestOneBit(x) ^ x) ^ y;
      b.append(c);
      if (((Integer.rotateLeft(y, 15) ^ x ^ z) & 4) == 0) {
        out.add(b.toString());
        b = new StringBuilder();
      }
    }
    // Flushes the last segment when the final character did not trigger a break. The length check
    // keeps an empty segment out.
    if (b.length() > 0) out.add(b.toString());
    return out;
  }

  /**
   * y - y is zero, so u reduces to v ^ z. The result then depends on v through both the four y and
   * z rounds and the three t and w rounds.
   */
  public int mixScalar(int v) {
    int x = seed ^ v;
    int y = Integer.bitCount(x) ^ 0x1bb3d8b9;
    int z = x ^ y - y;
    for (int r = 0; r < 4; r++) {
      y = y + 464771257 ^ ((y | v) ^ y & 0x14e);
      z ^= Integer.reverseBytes(z) ^ 0x1bb3d8b9;
    }
    int t = 0x1bb3d8b9 ^ y - v - (464771257 + y) * 683;
    int u = y - y + (v ^ z);
    int w = t * u ^ z - (u + u);
    for (int r = 0; r < 3; r++) {
      t -= u ^ u ^ (Integer.lowestOneBit(t) ^ t);
      w -= (Integer.reverseBytes(seed) ^ u) - (t << (u & 0x1f));
    }
    return w ^ Integer.rotateLeft(t, 10) - u;
  }

  // Insertion sort; descending keeps larger values first
  public int[] sortIntsInsertion(int[] src, boolean descending) {
    // Like the selection sorts, this returns sorted mixed values, not src. The values are built
    // first and then sorted in place.
    int x = seed;
    int swapped = Integer.reverseBytes(x);
    int y = 464770396;
    int z = swapped ^ 0x1bb3d55c;
    final int bound = src == null ? 0 : Math.min(src.length, 32);
    int[] a = new int[bound];
    for (int i = 0; i < bound; i++) {
      int v = src[i];
      int t = y + (x << (y & 0x1f));
      y = t ^ (t + z) * 205 - (x << (t & 0x1f));
      x -= z << (x & 0x1f) ^ x >> (y & 0x1f);
      if (y - v == z) {
        int current = seed;
        z += (z << (current & 0x1f)) - z * z;
        x -= current + z + (y << (v & 0x1f));
      } else {
        y = (z ^ z) - y * seed;
      }
      for (int r = 0; r < 4; r++) {
        z -= (z + z) * 539 + (z ^ v);
        y += y ^ y ^ seed * x;
      }
      a[i] = Integer.rotateLeft(y, 16) - z ^ x;
    }
    // Each pass shifts larger elements one slot right (smaller ones when descending) and drops v
    // into the gap. The comparisons are strict, so equal values keep their relative order. For
    // example, [3, 1, 2] ascending becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
    for (int i = 1; i < bound; i++) {
      int v = a[i];
      int j = i - 1;
      while (j >= 0) {
        boolean sw = descending ? (a[j] < v) : (a[j] > v);
        if (sw) a[j + 1] = a[j];
        else break;
        j--;
      }
      // If the scan runs past the front, j is -1 here and v goes into slot 0.
      a[j + 1] = v;
    }
    return a;
  }

  /**
   * value reaches the result only through the engine's output mixed, which is then combined with
   * seed in a single step with no loop.
   */
  public int mixThroughEngine(int value) {
    // The result depends on MixEngine.mixInt as well as on seed; a new engine is created on every
    // call.
    int mixed = new MixEngine().mixInt(value);
    int x = seed ^ mixed;
    int y = Integer.bitCount(x) ^ 0x1bb3d7f3;
    int t = y + ((mixed + 464771059) * 483 ^ (Integer.reverseBytes(y) ^ 0x1bb3d7f3));
    int u = 464771059 + ((0x1bb3d7f3 | x) ^ 0x3a3);
    // u >> (seed & 0x1f) is an arithmetic shift, so a negative u fills the vacated high bits with
    // ones.
    return u >> (seed & 0x1f) ^ Integer.rotateLeft(u, 10) ^ t;
  }

  /**
   * Splits like splitStringSegments, reading the clipped string from its end, but breaks on bit 1
   * of its own mix and returns an array. Joining the pieces in order gives the first 64 characters
   * reversed.
   */
  public String[] splitStringToArray(String s) {
    int x = seed;
    int a = 0x1bb3d643 ^ Integer.reverseBytes(x);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      a ^= a >>> (seed & 0x1f);
      int t = a + c ^ (a ^ a);
      int doubled = x + x;
      for (int k = 0; k < 2; k++) {
        a = doubled - (a + x);
      }
      int u = a ^ t;
      int w = t + ((u ^ a) - (t << (c & 0x1f)));
      int q = w + (Integer.lowestOneBit(u) ^ w);
      // u >> (a & 0x1f) is an arithmetic shift compared as signed, so any negative u takes the
      // first branch.
      if (u >> (a & 0x1f) <= 22) x = (q + q) * 853 - a * q;
      else x = u ^ ((u | a) ^ u & 0x11);
      cur.append(c);
      if (((Integer.rotateLeft(q, 21) + a ^ x) & 2) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    // toArray fills the presized array, and an empty list gives a zero-length array.
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Folds four derived words into x in order, each time shifting x by that word's low five bits
   * before the XOR. shift is the low five bits of a and is reused for both shifts in w.
   */
  public int mixIntPairRounds(int a, int b) {
    int[] parts = new int[4];
    int x = b ^ a ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x1bb3d8e4;
    parts[0] = x * a;
    parts[1] = 464771300 - seed;
    int shift = a & 0x1f;
    parts[2] = y >> shift;
    parts[3] = x + y;
    for (int i = 0; i < 4; i++) {
      int p = parts[i];
      x = x << (p & 0x1f) ^ (x ^ p);
    }
    int t = 0x1bb3d8e4 ^ y - seed - 464771299;
    int u = y - (y - y);
    int w = (x ^ y << shift) + (u >>> shift);
    return Integer.rotateLeft(t + (w + w), 31) - u ^ w;
  }

  /**
   * Gives one output per input index, up to 32, with state carried between elements as in
   * mixIntArray. y * y > 17 is tested on the wrapped product, so a large y can fail it.
   */
  public int[] scrambleInts(int[] src) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int y = 464771213;
    int z = bits ^ 0x1bb3d88d;
    final int bound = src == null ? 0 : Math.min(src.length, 32);
    int[] out = new int[bound];

    for (int i = 0; i < bound; i++) {
      int v = src[i];
      int t = x ^ z >> (y & 0x1f);
      y -= ((seed | t) ^ t & 0x1d0) - (z + t);
      int u = z - ((t | v) ^ t & 0x23a ^ (Integer.reverseBytes(y) ^ z));
      if (y * y > 17) {
        t -= Integer.rotateRight(u, u & 0x1f);
        z = u ^ y + y;
      } else {
        z = y - u + v * t;
      }
      x = t + ((y + z) * 805 + ((t | z) ^ t & 0x3a)) + (y - y);
      out[i] = Integer.rotateLeft(y, 28) - z ^ x;
    }
    return out;
  }

  public int[] scrambleIntsAlt(int[] src) {
    int x = seed;
    int swapped = Integer.reverseBytes(x);
    int y = 464770793;
    int z = swapped ^ 0x1bb3d6e9;
    final int bound = src == null ? 0 : Math.min(src.length, 32);
    int[] out = new int[bound];

    for (int i = 0; i < bound; i++) {
      int v = src[i];
      int t = z - ((z + z) * 603 - ((x | x) ^ x & 0x7b));
      for (int r = 0; r < 3; r++) {
        // This is an arithmetic shift by the element's low five bits, applied three times. It can
        // drive a non-negative x to 0 or a negative x to -1, after which x keeps none of its
        // earlier bits.
        x >>= v & 0x1f;
        y -= y ^ t ^ Integer.rotateLeft(t, seed & 0x1f);
      }
      int u = y - (((t | x) ^ t & 0x3a8) - ((seed | x) ^ x & 0x80));
      y = u + ((t ^ u) + ((t | u) ^ t & 0x1da));
      int w = t + y * y;
      z = w + (w << (w & 0x1f));
      out[i] = Integer.rotateLeft(y, 19) ^ x ^ z;
    }
    return out;
  }

  /**
   * Each out[i] is the XOR of the per-element 64-bit words from index 0 up to i. If the first two
   * words are A and B, the output starts [A, A ^ B]. Each word holds a 32-bit mix in its high half
   * and y, zero-extended, in its low half.
   */
  public long[] accumulateLongs(int[] src) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int y = 464770659;
    int z = reversed ^ 0x1bb3d663;
    int n = src == null ? 0 : Math.min(src.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = src[i];
      int t = y ^ ((x + v) * 587 ^ (y ^ z));
      x ^= z >>> (x & 0x1f);
      int u = t - (x - z - (x ^ z));
      z -= (u + x) * 201;
      y = u + (seed ^ x);
      for (int r = 0; r < 4; r++) {
        y ^= y + v;
        z += (z + x) * 681 - (Integer.highestOneBit(x) ^ x);
      }
      acc ^= (long) (Integer.rotateLeft(y, 27) ^ x ^ z) << 32 ^ y & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Uses the same 1-to-128 over |z| + 1 scaling as scaleDoubles. z is not reassigned inside the
   * loop, so mode is the same for every element of one call. Mode 0 and modes 2 and 3 each update
   * x differently, and mode 1 leaves x unchanged.
   */
  public double[] scaleDoublesAlt(double[] src) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int y = 464770768;
    int z = reversed ^ 0x1bb3d6d0;
    final int bound = src == null ? 0 : Math.min(src.length, 32);
    double[] out = new double[bound];
    for (int i = 0; i < bound; i++) {
      int enc = (int) Double.doubleToLongBits(src[i]);
      int current = seed;
      int mode = (z ^ current) & 3;
      if (mode == 0) {
        x -= y - y + y * enc;
      } else if (mode != 1) {
        x -= ((x | x) ^ x & 0x320) - (current + z) * 785;
      }
      int t = Integer.rotateRight(z, z & 0x1f) - (enc ^ z);
      y = t - (x + t) * 449;
      out[i] = src[i] * (((Integer.rotateLeft(y, 27) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
    }
    return out;
  }

  /**
   * Produces a running XOR of per-element words, like accumulateLongs, from a different
   * per-element mix.
   */
  public long[] accumulateLongsAlt(int[] src) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int y = 464771206;
    int z = reversed ^ 0x1bb3d886;
    final int bound = src == null ? 0 : Math.min(src.length, 32);
    long[] out = new long[bound];
    long acc = 0L;

    for (int i = 0; i < bound; i++) {
      int v = src[i];
      x += seed;
      for (int rounds = 2; rounds >= 0; rounds--) {
        x += seed ^ z;
        y -= ((y | rounds) ^ y & 0x8f) - (Integer.lowestOneBit(x) ^ z);
      }
      y = y + ((Integer.reverse(seed) ^ x) - (y + x) * 703) - (v + z) * 957;
      acc ^= (long) (Integer.rotateLeft(y, 5) ^ x ^ z) << 32 ^ y & 0xffffffffL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Spreads up to 64 characters, read from last to first, over 14 bins. Each character adds a
   * weight of 1 to 4 taken from the low two bits of z, so the sum of the bins lies between the
   * character count and four times it. A null or empty string gives all zeros.
   */
  public int[] histogramStringMod14(String s) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int y = 464771043;
    int z = bits ^ 0x1bb3d7e3;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    int[] hist = new int[14];

    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int t;
      if (x + y <= y) {
        x -= (x | z) ^ x & 0x2ed ^ (Integer.lowestOneBit(y) ^ y);
        t = y * z;
      } else {
        t = Integer.rotateRight(y, seed & 0x1f) ^ (c + z) * 99;
      }
      x += z ^ x;
      int u = (z | z) ^ z & 0x2f3;
      int current = seed;
      int w = z ^ (u ^ (t ^ current));
      int q = t ^ (x >> (w & 0x1f) ^ Integer.rotateRight(x, current & 0x1f));
      int p = (w | q) ^ q & 0x115 ^ Integer.rotateLeft(x, seed & 0x1f);
      z = p ^ ((seed | p) ^ p & 0x36a);
      y = q ^ x;
      // Masking to a non-negative value before % 14 keeps the index between 0 and 13.
      hist[((Integer.rotateLeft(y, 26) - z ^ x) & 0x7fffffff) % 14] += (z & 3) + 1;
    }
    return hist;
  }

  /**
   * Like bucketValuesMod10 but with six buckets, and the clipped array is read backwards. With 40
   * inputs, index 31 is read first and index 0 last, and indices 32 to 39 are never read. Entries
   * stored are f ^ w, and the TreeMap keeps keys 0 to 5 in ascending order.
   */
  public Map<Integer, List<Integer>> bucketValuesMod6(int[] src) {
    int mix = seed;
    Integer.bitCount(mix);
    int n = src == null ? 0 : Math.min(src.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    int k = 464771157;
    int i = 0;
    while (i < n) {
      int f = src[n - 1 - i];
      int current = seed;
      int t = mix + current;
      int u = (t << (t & 0x1f)) - (k >>> (mix & 0x1f));
      int w = t + t * t;
      // Shifts bind tighter than &, so this takes two bits of w starting at the position given by
      // the element's low five bits. The default arm handles the value 3.
      int sw = w >> (f & 0x1f) & 3;
      switch (sw) {
        case 0 -> u = u * k ^ (Integer.bitCount(current) ^ u);
        case 1 -> k ^= Integer.bitCount(w) ^ w;
        case 2 -> u += k * w ^ u + k;
        default -> u -= (w + u) * 941;
      }
      mix = u - (Integer.reverseBytes(u) ^ u);
      k ^= Integer.lowestOneBit(mix) ^ mix;
      int idx = (Integer.rotateLeft(k, 23) ^ mix ^ w) & Integer.MAX_VALUE;
      int bucket = idx % 6;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(f ^ w);
      i++;
    }
    return buckets;
  }

  /**
   * Emits one printable char per input char, with output position j derived from input position n
   * - 1 - j. Each char is (mix & 0x3f) + 32, so it lies between 32 and 95.
   */
  public String transformString(String s) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int y = 464770473;
    int z = reversed ^ 0x1bb3d5a9;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      for (int r = 0; r < 3; r++) {
        if (y - r >= 1) {
          y -= y + c;
        } else {
          y = x ^ x ^ Integer.rotateLeft(z, seed & 0x1f);
        }
      }
      int t = x - (z ^ z);
      if (Integer.rotateRight(y, c & 0x1f) <= c) {
        x = t - seed * t;
      } else {
        x = t ^ (z & 0x372 ^ (seed | z));
      }
      y += Integer.lowestOneBit(x) ^ y;
      z = y - c;
      out.append((char) (((Integer.rotateLeft(y, 25) ^ x ^ z) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Counts the first 32 strings under composed keys: the trimmed string plus one or two hex digits
   * from a five-bit mix (0 to 1f). A null entry counts with hash 0 and empty text. Equal trimmed
   * strings merge only when their suffixes match, and different strings can collide: "a1" with
   * suffix 0 and "a" with suffix 10 both give "a10". Keys keep first-seen order.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int x = seed;
    int acc = 0x1bb3d78a ^ Integer.reverseBytes(x);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int h = s == null ? 0 : s.hashCode();
      int t = (Integer.reverse(h) ^ acc) - (acc - acc);
      for (int j = 0; j < 2; j++) {
        // 615 is odd and therefore invertible modulo 2^32, so exactly one value of acc + j makes
        // the wrapped product equal 11.
        if ((acc + j) * 615 == 11) {
          t += (t + t) * 857;
        } else {
          acc -= x * j ^ Integer.rotateRight(x, acc & 0x1f);
        }
      }
      int current = seed;
      int u = t - (acc - current);
      acc += acc - h;
      switch ((x - acc) & 3) {
        case 0 -> x ^= (x ^ u) - x * acc;
        case 1 -> x += h * u ^ current * u;
        default -> acc += x - current;
      }
      String key = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(u, 11) ^ x ^ acc) & 0x1f);
      Integer prev = m.get(key);
      // prev is null the first time a key appears, so the count starts at 1 and each repeat adds
      // one.
      m.put(key, prev == null ? 1 : 1 + prev);
    }
    return m;
  }

  /**
   * Visits cells like hashMatrix, clipping to 16 by 16 and skipping null rows, with x and y
   * carrying all the state. In the packed long, the high word mixes x and y, while the low word
   * comes from the fixed constant alone.
   */
  public long hashMatrixAlt(int[][] m) {
    int x = seed;
    int y = Integer.reverse(x) ^ 0x1bb3d62c;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int rw = 0; rw < rows; rw++) {
      int[] row = m[rw];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);

      for (int r = 0; r < cols; r++) {
        int v = m[rw][r];

        for (int i = 0; i < 2; i++) {
          if ((seed + y) * 987 <= x) {
            x = 2092275600;
          } else {
            x += x ^ y;
          }
        }

        int t = y ^ y - y + (464770604 - x);
        int u = t + (t + x - (x - v));
        y = u - Integer.rotateRight(x, u & 0x1f);
      }
    }

    return (long) (Integer.rotateLeft(464770604, 2) ^ x ^ y) << 32 ^ 464770604 & 0xffffffffL;
  }

  /**
   * Segments as splitStringSegments does, in reversed character order, but a break follows a
   * character when the low two bits of the mix are both zero.
   */
  public List<String> splitStringSegmentsAlt(String s) {
    int x = seed;
    int swapped = Integer.reverseBytes(x);
    int y = 464770780;
    int z = swapped ^ 0x1bb3d6dc;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> p = new ArrayList<>();
    StringBuilder w = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = (x ^ z - y) - Integer.rotateLeft(y, seed & 0x1f);
      int a = t - (t + t) * 927;
      for (int k = 0; k < 4; k++) {
        z ^= y - c;
        y ^= z ^ y ^ z * y;
      }
      x = a - ((seed | z) ^ z & 0x1a9 ^ (Integer.bitCount(z) ^ z));
      z -= (x + x) * 537;
      w.append(c);
      if (((Integer.rotateLeft(y, 30) - z ^ x) & 3) == 0) {
        p.add(w.toString());
        w = new StringBuilder();
      }
    }
    if (w.length() > 0) p.add(w.toString());
    return p;
  }

  /**
   * Uses the same key suffix scheme and counting as countStrings with a different mix. x and h
   * carry across array entries, so a string's suffix can change with the entries that come before
   * it.
   */
  public Map<String, Integer> countStringsAlt(String[] arr) {
    int x = seed;
    int h = 0x1bb3d860 ^ Integer.bitCount(x);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int t = s == null ? 0 : s.hashCode();
      int p = x * x + (seed ^ x);
      int q = p - h * p;
      for (int j = 0; j < 4; j++) {
        if (h >>> (q & 0x1f) > 31) {
          x -= seed * h;
        } else {
          h -= seed ^ q ^ q * q;
        }
      }
      x += (t + q) * 975 ^ ((seed | x) ^ x & 0x381);
      String key = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(q, 17) ^ x ^ h) & 0x1f);
      Integer prev = m.get(key);
      m.put(key, prev == null ? 1 : 1 + prev);
    }

    return m;
  }

  // Walks each row from its last column to its first
  public long hashMatrixReversed(int[][] m) {
    // Each row is clipped to its first 16 columns before being read in reverse. For a 20-column
    // row, column 15 is visited first and columns 16 to 19 are never read. The long is packed as
    // in hashMatrix.
    int x = seed;
    int swapped = Integer.reverseBytes(x);
    int y = 464770562;
    int z = swapped ^ 0x1bb3d602;
    int rows = m == null ? 0 : Math.min(m.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = m[r][cols - 1 - c];
        y ^= x + z;
        int t;
        // (y + v) * 163 is a wrapped product, so large values can flip its sign and change the
        // branch. In the else branch, y ^ y sets t to zero.
        if ((y + v) * 163 > x) {
          t = z + ((y << (y & 0x1f)) + (Integer.reverseBytes(v) ^ y));
          y = y + y + (t + t) * 247;
        } else {
          t = y ^ y;
        }
        for (int k = 0; k < 4; k++) {
          y ^= ((seed | y) ^ y & 0x1b2) + (y >> (v & 0x1f));
          t ^= Integer.reverse(y) ^ y;
        }
        x -= t - x;
        z = t - ((seed | y) ^ y & 0xb5);
      }
    }
    return (long) (Integer.rotateLeft(y, 20) - z ^ x) << 32 ^ y & 0xffffffffL;
  }

  /**
   * Uses eleven bins with characters read forward from index 0, each adding a weight of 1 to 4 as
   * in histogramStringMod14. t is a fresh two-slot array for each character, and both slots are
   * folded into mg.
   */
  public int[] histogramStringMod11(String s) {
    int x = seed;
    int bits = Integer.bitCount(x);
    int mg = 464771079;
    int b = bits ^ 0x1bb3d807;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] a = new int[11];

    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int current = seed;
      if (b - current > 1) {
        x ^= mg * mg + (Integer.reverse(b) ^ b);
      } else {
        mg += b - current + Integer.rotateLeft(x, x & 0x1f);
      }
      int[] t = new int[2];
      int fresh = seed;
      int r = b - ((mg << (fresh & 0x1f)) + (b - c));
      int q = x + (mg + fresh - (r >>> (fresh & 0x1f)));
      t[0] = (r | fresh) ^ r & 0x106;
      t[1] = r - fresh;
      for (int j = 0; j < 2; j++) {
        mg -= Integer.reverse(t[j]) ^ r;
      }
      b = r ^ mg >> (mg & 0x1f);
      mg = b ^ c;
      x = q + (((c | q) ^ q & 0x2ba) - (b ^ b));
      a[((Integer.rotateLeft(mg, 15) ^ x ^ b) & 0x7fffffff) % 11] += (b & 3) + 1;
    }

    return a;
  }

  /**
   * Reads the clipped string from its first character, unlike foldString. A null or empty string
   * skips the loop and returns a value built from key, seed and constants.
   */
  public int foldStringForward(String s, int key) {
    int z = key ^ seed;
    int bits = Integer.bitCount(z);
    int y = 464771299;
    int w = bits ^ 0x1bb3d8e3;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    for (int n = 0; n < len; n++) {
      char c = s.charAt(n);
      int current = seed;
      int shift = w & 0x1f;
      y = (w >>> (current & 0x1f) << shift) + ((w | w) ^ w & 0xf7);
      int t = w + (y >>> shift);
      // z ^ z is zero, so each step rebuilds z from seed and t alone.
      z = (z ^ z) + ((current | t) ^ t & 0xc4);
      for (int r = 0; r < 2; r++) {
        t += y + y;
      }
      w = t - (c * t + (t >> (z & 0x1f)));
    }
    return Integer.rotateLeft(y, 16) ^ z ^ w;
  }

  /**
   * Uses thirteen bins with characters read from last to first. The do-while runs four times as j
   * counts down from 4 to 1, and current keeps the last seed read for the branch below.
   */
  public int[] histogramStringMod13(String s) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int mg = 464771344;
    int b = reversed ^ 0x1bb3d910;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] a = new int[13];

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      b ^= Integer.highestOneBit(b);
      int j = 4;
      int current;
      do {
        x -= Integer.reverseBytes(c) ^ b;
        current = seed;
        mg += b - current - (b + j);
      } while (--j > 0);
      x += ((b | mg) ^ b & 0x209) - (x >> (mg & 0x1f));
      if (mg * x >= mg) {
        b ^= b ^ x;
        mg += b ^ current;
      } else {
        x = (b ^ current) - (b ^ mg);
      }
      mg += Integer.rotateLeft(b, current & 0x1f) ^ Integer.rotateLeft(mg, x & 0x1f);
      a[((Integer.rotateLeft(mg, 18) ^ x ^ b) & 0x7fffffff) % 13] += (b & 3) + 1;
    }

    return a;
  }

  /**
   * Splits reversed-order characters into segments like splitStringSegments, breaking when bit 2
   * of the mix is clear. Only x and y carry over between characters.
   */
  public List<String> splitStringChunks(String s) {
    int x = seed;
    int y = Integer.bitCount(x) ^ 0x1bb3d7e2;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder b = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = x + ((Integer.bitCount(y) ^ 0x1bb3d7e2) + (y ^ Integer.lowestOneBit(464771042)));
      int u = t ^ t >> (t & 0x1f);
      // rotateRight by 0 leaves the constant unchanged, and u - c - (u + c) equals -2c. So w is
      // twice the constant plus 2c, with wraparound.
      int w = Integer.rotateRight(464771042, 0) + 464771042 - (u - c - (u + c));
      x = u - ((w ^ 0x1bb3d7e2) + 464770818);
      y = w ^ (Integer.bitCount(c) ^ 0x1bb3d7e2);
      b.append(c);
      if (((Integer.rotateLeft(464771042, 2) + y ^ x) & 4) == 0) {
        out.add(b.toString());
        b = new StringBuilder();
      }
    }
    if (b.length() > 0) out.add(b.toString());
    return out;
  }
}
