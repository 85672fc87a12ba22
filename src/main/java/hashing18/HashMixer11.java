/*
 * Seeded scrambling routines that turn ints, longs, doubles, bytes, strings and string maps into
 * derived hashes, packed longs, running totals, bucket counts, mangled text and chunk lists. Each
 * method copies seed into local state words, advances that state once per element or character
 * with shifts, rotations, multiplies and XORs, and builds its output from the state. No state is
 * kept between calls, so apart from the MixHasher2 step in mixInt a result depends only on the
 * arguments and the current seed. Null inputs are handled as empty, and every array, list, map or
 * string returned is newly built. Several routines share shapes: a 32-bit fold packed above a
 * state word in one long, a Euclid GCD over offset absolute values, state-driven chunk cutting,
 * and a selection sort of derived values.
 */
package hashing18;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash126.MixHasher2;

/**
 * Seeded mixing routines over ints, longs, doubles, bytes, strings and maps.
 * Array inputs are capped at 32 elements and string inputs at 64 characters.
 */
public final class HashMixer11 {
  /**
   * Read by every method as starting state or key, and assigned by none of them; since it is
   * public and not final, changing it between calls changes every later result.
   */
  public int seed = 215771;

  public final long baseKey;

  /**
   * Assigns baseKey; seed already holds its field initializer before this body runs.
   */
  public HashMixer11() {
    baseKey = 762467963L;
  }

  /**
   * Starts from MixHasher2's mixInt of the input, xors in seed, then runs a fixed four-pass loop
   * and one state-dependent branch before folding k8, k3 and k6 into the result.
   */
  public int mixInt(int input) {
    MixHasher2 base = new MixHasher2();
    int k0 = base.mixInt(input);
    int k1 = seed ^ k0;
    int k2 = Integer.reverseBytes(k1) ^ 0x2D7259C8;
    // k2 ^ k2 is zero, so k3 is just the constant and does not depend on the input.
    int k3 = 0x2D7259C8 ^ (k2 ^ k2);
    int k4 = k1 + ((seed | k2) ^ k2 & 0xB2);
    int k5 = 4;
    // k5 takes 4, 3, 2, 1; each pass picks its branch by whether k3 * k5, with int wraparound,
    // equals 12.
    do {
      if (k3 * k5 == 12) {
        k4 ^= Integer.reverseBytes(k0) ^ k2;
      } else {
        k2 -= (seed + k2) * 871;
      }
    } while (--k5 > 0);
    int k6 = k2 - (k3 ^ k2);
    int k7 = k4 + (k6 + k3 + (k3 << (k4 & 31)));
    int k8;
    // Compares k7 rotated by k6's low five bits against k7 itself as signed ints.
    if (Integer.rotateLeft(k7, k6 & 31) >= k7) {
      k6 ^= Integer.rotateLeft(k3, k3 & 31);
      k8 = k7 + (k3 >> (k7 & 31));
    } else {
      // The three k7 terms reduce to one, so k8 is k7 ^ k0 ^ lowestOneBit(k0), k7 xored with k0
      // minus its lowest set bit; for k0 = 12 (binary 1100) that is k7 ^ 8.
      k8 = k7 ^ (k0 ^ k7 ^ (Integer.lowestOneBit(k0) ^ k7));
    }
    // Subtraction happens inside the rotate, then the two XORs bring in k8 and k6.
    return Integer.rotateLeft(k8 - k3, 13) ^ k8 ^ k6;
  }

  /**
   * Replaces each of the first values with a number taken from the running state v0, v1, v2, then
   * selection-sorts those derived numbers; the inputs appear only through their effect on the
   * state.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int v0 = seed;
    int v1 = Integer.bitCount(v0) ^ 0x2D72583C;
    int v2 = 762468412;
    // A null array gives a length-0 output, so both loops are skipped and an empty array is
    // returned.
    int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int value = values[i];
      int r = 3;
      // Three passes, r = 3, 2, 1; the test v2 - v0 > r can change between passes because the else
      // branch updates v0.
      do {
        if (v2 - v0 > r) {
          v1 += v2 << (v1 & 31) ^ (v0 ^ value);
        } else {
          v0 ^= (v2 | v1) ^ v2 & 0x114;
        }
      } while (--r > 0);
      int m = v0 + (seed ^ v2);
      int shift = value & 31;
      // Parses as (v1 >>> shift) - ((v1 & 0x2FE) ^ (v1 | v2)); shift is the value's low five bits,
      // so a value of 37 gives shift 5.
      int n = (v1 >>> shift) - (v1 & 0x2FE ^ (v1 | v2));
      int rev = Integer.reverse(m) ^ m;
      v2 = Integer.rotateLeft(v2, m & 31) + rev;
      v0 = m - (Integer.rotateLeft(n, shift) ^ v2 * v2);
      v1 = Integer.reverse(v0) ^ n;
      // Addition binds tighter than ^, so this is (rotateLeft(v2, 13) + v1) ^ v0.
      out[i] = Integer.rotateLeft(v2, 13) + v1 ^ v0;
    }
    // Selection sort: for each slot i find the smallest, or largest when descending, of out[i..]
    // and swap it into i; when best == i the swap leaves the array as it was. Ascending {5, 2, 9}:
    // i = 0 picks 2 and gives {2, 5, 9}, and later slots already hold their minima.
    for (int i = 0; i < out.length; i++) {
      int best = i;
      for (int j = i + 1; j < out.length; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Hashes up to 64 characters under key and seed; a null input hashes like the empty string and
   * returns the final fold of the three initial state words.
   */
  public int hashString(String input, int key) {
    int h0 = key ^ seed;
    int h2 = 762468144;
    int h1 = Integer.reverseBytes(h0) ^ 0x2D725730;
    String s = (input == null ? "" : input);
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      h2 += (h2 << (seed & 31)) + (h2 + h1) * 493;
      // Integer.lowestOneBit(1) is 1, so h1 gains (1 ^ h1) + 2 * h0.
      int t = h1 + ((Integer.lowestOneBit(1) ^ h1) + (h0 + h0));
      int u = h0 + (t + h2);
      // The only place ch enters; it reaches later state through h0 on the next line, because the
      // inner loop then sets h1 again from h2 and h0.
      h1 = t + ((ch ^ h2) - Integer.rotateLeft(u, seed & 31));
      h0 = u ^ seed * h1 ^ (h2 ^ h2);
      // Parses as (h2 >>> (h2 & 31)) ^ (h2 - h0); h2 and h0 stay fixed inside this loop, so h1
      // leaves it with that value.
      for (int j = 0; j < 3; j++) {
        h1 = h2 >>> (h2 & 31) ^ h2 - h0;
      }
    }
    // Returns (rotateLeft(h2, 19) - h1) ^ h0.
    return Integer.rotateLeft(h2, 19) - h1 ^ h0;
  }

  /**
   * Walks the first len longs from last to first, letting each steer rotations of the int state
   * a0, a1, a2, and packs the final state into one long.
   */
  public long foldLongs(long[] values) {
    int a0 = seed;
    int a1 = Integer.reverse(a0) ^ 0x2D725726;
    int a2 = 762468134;
    long[] data = values == null ? new long[0] : values;
    int len = Math.min(data.length, 32);
    for (int i = 0; i < len; i++) {
      // Reverse order: with 40 elements len is 32, so indices 31 down to 0 are read and 32..39 are
      // skipped.
      long v = data[len - 1 - i];
      int t = a2 >> (a2 & 31);
      a0 -= t * t - (t >> (t & 31));
      // Folds the long to 32 bits and keeps five: for v = 0x0000000100000003L, v ^ (v >>> 32) is
      // 0x0000000100000002L, its int is 2, so shift = 2; this shift is the only way v affects the
      // state.
      int shift = (int) (v ^ v >>> 32) & 31;
      a2 = t ^ (Integer.rotateLeft(a0, shift) ^ a1 - t);
      // a1 ^ a1 is zero, so the first branch runs exactly when a2 is positive.
      if ((a1 ^ a1) < a2) {
        a1 -= Integer.rotateRight(a1, shift) - (Integer.reverse(a2) ^ a2);
      } else {
        a2 -= (a2 | a0) ^ a2 & 0x1E1;
      }
      int u = a1 - (a1 + a2 + (a2 << (a2 & 31)));
      // u - (u + u) is -u, so a1 becomes the wrapped negation of u.
      a1 = u - (u + u);
    }
    int mixed = Integer.rotateLeft(a2, 27) + a1 ^ a0;
    // The high 32 bits hold mixed and the low 32 bits hold a2 unchanged, since the masked a2
    // cannot reach the shifted half.
    return ((long) mixed << 32) ^ (a2 & 0xFFFFFFFFL);
  }

  /**
   * Walks the first len longs forward, folding each to an int mix that drives b1 and then b0, and
   * packs the final b1 and b0 into the high word.
   */
  public long foldLongPairs(long[] values) {
    int b0 = seed;
    int b1 = Integer.reverse(b0) ^ 0x2D725988;
    long[] data = values == null ? new long[0] : values;
    int len = Math.min(data.length, 32);
    for (int i = 0; i < len; i++) {
      long v = data[i];
      int mix = (int) (v ^ v >>> 32);
      // d depends only on b0 and parses as (b0 | constant) ^ (b0 & 0x164).
      int d = (b0 | 0x2D725988) ^ b0 & 0x164;
      b1 = d ^ ((d | mix) ^ d & 0xCD) - Integer.rotateLeft(762468744, 8);
      // b0 and mix do not change across these four lines, so each adds the same term and b1 rises
      // by four times it, with wraparound.
      b1 = b1 + Integer.rotateLeft(b0, mix & 31) + ((b0 + b0) * 267 - Integer.rotateLeft(b0, b0 & 31));
      b1 = b1 + Integer.rotateLeft(b0, mix & 31) + ((b0 + b0) * 267 - Integer.rotateLeft(b0, b0 & 31));
      b1 = b1 + Integer.rotateLeft(b0, mix & 31) + ((b0 + b0) * 267 - Integer.rotateLeft(b0, b0 & 31));
      b1 = b1 + Integer.rotateLeft(b0, mix & 31) + ((b0 + b0) * 267 - Integer.rotateLeft(b0, b0 & 31));
      // b0 is the only state carried to the next element, because b1 is rebuilt from d and mix at
      // the top of every iteration.
      b0 -= (0x2D725988 | b1) ^ 0x88 ^ (mix ^ b1);
    }
    int mixed = Integer.rotateLeft(762468744, 4) + b1 ^ b0;
    // The low 32 bits are the fixed constant, so only the high word varies with input and seed.
    return ((long) mixed << 32) ^ (762468744L & 0xFFFFFFFFL);
  }

  /**
   * Tallies up to 64 characters into 9 buckets: each character advances c0, c1, c2 and adds a
   * weight of 1 to 4 to the bucket the state picks, so the bucket total lies between len and 4 *
   * len.
   */
  public int[] countBuckets(String input) {
    int c0 = seed;
    int c1 = Integer.reverseBytes(c0) ^ 0x2D7256DB;
    int c2 = 762468059;
    String s = (input == null ? "" : input);
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[9];
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      c2 += (c0 >>> (seed & 31)) - seed * c2;
      int[] x = new int[] { c2 ^ c1, ch + c0 };
      // Each pass sets c1 from c2, c0 and x[j] without reading c1, so c1 leaves the loop set from
      // x[1], which is ch + c0.
      for (int j = 0; j < 2; j++) {
        c1 = (c2 ^ c0) - ((x[j] | c0) ^ c0 & 0x1F5);
      }
      c0 -= c1 & 0x2E5 ^ (c1 | c0);
      c1 = seed + c0 + ((c2 | c2) ^ c2 & 0x300);
      // Clearing the sign bit keeps % 9 non-negative: -7 becomes 2147483641, whose remainder mod 9
      // is 4, while -7 % 9 would be -7 and fail as an index.
      int idx = (Integer.rotateLeft(c2, 8) - c1 ^ c0) & 2147483647;
      buckets[idx % 9] += (c1 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Scrambles a, b and seed into y, z and n, then returns the GCD of |a| and |b|, each raised by a
   * state-derived amount from 1 to 256, xored with a fold of the state.
   */
  public long gcdHash(int a, int b) {
    int x = a ^ b ^ seed;
    int n = 762468896;
    int y = Integer.reverseBytes(x) ^ 0x2D725A20;
    int z = x - (Integer.reverseBytes(a) ^ x);
    // m is masked to 0..3 and picks one of four updates, each changing y or n.
    int m = (Integer.lowestOneBit(y) ^ z) & 3;
    switch (m) {
      case 0:
        y = (seed + z) * 403;
        break;
      case 1:
        n = 762468896 + (((z | 0x2D725A20) ^ z & 0x364) + (Integer.reverseBytes(762468896) ^ y));
        break;
      case 2:
        y -= Integer.rotateLeft(y, seed & 31);
        break;
      case 3:
        n = 0x2D725A20 ^ Integer.lowestOneBit(a);
        break;
      default:
        n = 762468896 + (z ^ y);
        break;
    }
    int r = y ^ Integer.rotateRight(z, n & 31);
    // r ^ r is zero, so w is z ^ bitCount(n).
    int w = z ^ Integer.bitCount(n) ^ (r ^ r);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 rather than negative;
    // adding (w & 255) + 1 makes p at least 1.
    long p = Math.abs((long) a) + (w & 255) + 1;
    long q = Math.abs((long) b) + (n & 255) + 1;
    // Euclid's algorithm: p = 12, q = 18 steps through (18, 12), (12, 6), (6, 0), leaving p = 6; q
    // starts at 1 or more, so the loop ends with p at least 1.
    while (q != 0) {
      long temp = p % q;
      p = q;
      q = temp;
    }
    // The int expression is sign-extended to long before the XOR, so a negative fold flips all 32
    // high bits of the GCD.
    return p ^ (w ^ Integer.rotateLeft(n, 29) ^ r);
  }

  /**
   * Builds running totals: each element updates d0 and d1, a packed long is derived, and acc
   * subtracts it, so prefix[i] is the wrapped negated sum of the first i + 1 derived longs.
   */
  public long[] prefixSums(int[] values) {
    int d0 = seed;
    int d1 = Integer.bitCount(d0) ^ 0x2D7256EC;
    int[] data = values == null ? new int[0] : values;
    int len = Math.min(data.length, 32);
    long[] prefix = new long[len];
    long acc = 0;
    for (int i = 0; i < len; i++) {
      int v = data[i];
      // parts[2] is d1 ^ d1, zero; among the parts only parts[0] depends on the element, through
      // its highest set bit.
      int[] parts = new int[] {
          Integer.highestOneBit(v) ^ d0,
          (d0 + 762468076) * 237,
          d1 ^ d1,
          762468076 << (d1 & 31) };
      for (int j = 0; j < 4; j++) {
        // Four sequential updates, each squaring the current d1 and xoring in the byte-reversed
        // part and d0.
        d1 = d1 * d1 ^ (Integer.reverseBytes(parts[j]) ^ d0);
      }
      int d2 = d0 ^ 0x2D7256EC;
      // Chooses between two ways of building d0 from d2 by whether the wrapped (2 * d1) * 805 is
      // at least 1; the element then enters through d1 >>> (v & 31).
      d0 = ((d1 + d1) * 805 >= 1 ? d2 ^ (seed + d2) * 917 : d2 + ((Integer.bitCount(d2) ^ d1) + 762468077))
          - (762468076 + d1 - (d1 >>> (v & 31)));
      int folded = Integer.rotateLeft(762468076, 30) ^ d0 ^ d1;
      // The subtracted long carries the fold in its high word and the constant in its low word;
      // subtraction wraps on overflow.
      acc -= ((long) folded << 32) ^ (762468076 & 0xFFFFFFFFL);
      prefix[i] = acc;
    }
    return prefix;
  }

  /**
   * Emits one mixed int per element in input order; each element changes e2 through its lowest set
   * bit, its low five bits as a rotation and its value, while e0 evolves across positions and e1
   * keeps its starting value.
   */
  public int[] rotateInts(int[] values) {
    int e0 = seed;
    int e1 = Integer.reverseBytes(e0) ^ 0x2D72572C;
    int e2 = 762468140;
    int[] data = values == null ? new int[0] : values;
    int len = Math.min(data.length, 32);
    int[] rotated = new int[len];
    for (int i = 0; i < len; i++) {
      int v = data[i];
      e0 -= e2 << (seed & 31);
      int t = e2 ^ e0;
      for (int j = 0; j < 4; j++) {
        // e1 - e1 is zero, so each of the four passes tests whether t is nonzero; e0 ^ e0 adds
        // nothing.
        t = (e1 - e1 != t ? (t & 0x33D ^ (t | e0)) ^ (e0 ^ e0) : (t & 0x204) ^ (t | j));
      }
      e2 = t + ((Integer.lowestOneBit(v) ^ e1) - (t ^ e1)) - Integer.rotateLeft(e0, v & 31) - v;
      rotated[i] = Integer.rotateLeft(e2, 14) + e1 ^ e0;
    }
    return rotated;
  }

  /**
   * Like gcdHash, but only p's offset (1 to 256) comes from the state; q is |b| + 89.
   */
  public long gcdHashPair(int a, int b) {
    int x = a ^ b ^ seed;
    int y = (Integer.bitCount(x) ^ 0x2D725768) - (x + x);
    int z = x ^ 762468200 * y - (762468200 + y);
    // Runs once with i = 1, so z | (i - 1) is just z.
    for (int i = 1; i > 0; i--) {
      y = (y ^ (seed + y) * 575) - ((z | (i - 1)) ^ z & 0x30C);
    }
    // (z | z) ^ (z & 0x2B9) is z with the 0x2B9 bits cleared, so w = z + (z & ~0x2B9).
    int w = z + ((z | z) ^ z & 0x2B9);
    int u = w - ((seed ^ w) + Integer.rotateRight(-2019737000, w & 31));
    long p = Math.abs((long) a) + (u & 255) + 1;
    long q = Math.abs((long) b) + 88 + 1;
    while (q != 0) {
      long temp = p % q;
      p = q;
      q = temp;
    }
    // Parses as p ^ (u ^ (rotate + y)), with the int sign-extended before the XOR.
    return p ^ (u ^ Integer.rotateLeft(-2019737000, 25) + y);
  }

  /**
   * Walks the first len longs from last to first, adding each folded value into f0 and rotating f0
   * into f2; the final state packs into one long with f2 in the low word.
   */
  public long foldLongsReverse(long[] values) {
    int f0 = seed;
    int f1 = Integer.reverseBytes(f0) ^ 0x2D725814;
    int f2 = 762468372;
    long[] data = values == null ? new long[0] : values;
    int len = Math.min(data.length, 32);
    for (int i = 0; i < len; i++) {
      long v = data[len - 1 - i];
      int mixed = (int) (v ^ v >>> 32);
      // f2 - f2 is zero, so t is f0.
      int t = f0 ^ f2 - f2;
      // The test reads only f1, which nothing in this method reassigns, so every pass on every
      // element takes the branch chosen by f1's starting value.
      for (int j = 0; j < 4; j++) {
        f2 = ((f1 | f1) ^ f1 & 0x13A) == 16
            ? (f2 ^ Integer.bitCount(seed) ^ Integer.rotateLeft(t, t & 31))
            : (f1 - seed);
      }
      f0 = t + (mixed + f2);
      // f2 becomes the new f0 rotated right by the previous f2's low five bits.
      f2 = Integer.rotateRight(f0, f2 & 31);
    }
    int y = Integer.rotateLeft(f2, 9) - f1 ^ f0;
    return ((long) y << 32) ^ (f2 & 0xFFFFFFFFL);
  }

  /**
   * Scales each double by a state-derived factor from 1 to 128 and divides by |g1| + 1, so each
   * output's magnitude is at most 128 times the input's, with sign kept; zero stays zero,
   * infinities stay infinite and NaN stays NaN.
   */
  public double[] scaleDoubles(double[] values) {
    int g0 = seed;
    int g1 = Integer.reverse(g0) ^ 0x2D7259CB;
    int g2 = 762468811;
    double[] data = values == null ? new double[0] : values;
    int len = Math.min(data.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // Casting the raw IEEE 754 bits to int keeps only the low 32 bits, so doubles differing only
      // in their high word give the same bits.
      int bits = (int) Double.doubleToLongBits(data[i]);
      g1 = g1 * g1 + (g2 ^ g2);
      Integer.lowestOneBit(seed);
      for (int j = 0; j < 4; j++) {
        g2 -= g1 * g2 - (g2 + g2);
      }
      int t = g0 & 0x1DE ^ (g0 | g1);
      // True exactly when seed is nonzero, because Integer.reverse(seed) is zero only for zero;
      // only this branch mixes the element's bits into g1.
      if ((Integer.reverse(seed) ^ g2) != g2) {
        g1 = (g1 ^ (g2 * t ^ (Integer.reverseBytes(g2) ^ t))) - (bits + t);
      } else {
        g2 = (t + t) * 47 - (g1 + t) * 857;
      }
      g0 = t + (t + g1 - Integer.rotateRight(t, g1 & 31));
      double value = data[i] * (((Integer.rotateLeft(g2, 27) - g1 ^ g0) & 127) + 1.0D);
      // Math.abs on the double avoids the int overflow of Math.abs(Integer.MIN_VALUE), and adding
      // 1 keeps the divisor at least 1.
      double denom = Math.abs((double) g1) + 1.0D;
      out[i] = value * 1.0D / denom;
    }
    return out;
  }

  /**
   * Cuts up to 64 characters into consecutive chunks in original order, ending a chunk after any
   * character where the fold's low bit is 0; joining the list gives back those characters, and
   * empty input gives an empty list.
   */
  public List<String> splitAlternating(String input) {
    int s0 = seed;
    int s1 = Integer.bitCount(s0) ^ 0x2D725699;
    String s = (input == null ? "" : input);
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int t = s0 >>> (s1 & 31) ^ (s1 + seed) * 857;
      s0 -= 762467993 << (seed & 31);
      int u = t - ((seed + t) * 749 ^ s0 >> (t & 31));
      int r = 4;
      do {
        // u ^= u sets u to 0, so with r = 4, 3, 2, 1 each pass subtracts 0 - r and s0 rises by 10
        // in total.
        u ^= u;
        s0 -= Integer.rotateLeft(u, seed & 31) - ((u | r) ^ u & 0x29);
      } while (--r > 0);
      // Picks s1's update from the low two bits of s0 after clearing the 0x287 bits.
      switch (((s0 | u) ^ s0 & 0x287) & 3) {
        case 0:
          s1 = u - (s0 - s0);
          break;
        case 1:
          s1 = u + Integer.rotateLeft(u, s0 & 31);
          break;
        default:
          s1 = (u + s0) * 599 ^ 762467993 >>> (s0 & 31);
          break;
      }
      char out = ch;
      sb = sb.append(out);
      int mix = (Integer.rotateLeft(762467993, 2) - s1 ^ s0) & 1;
      if (mix == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Keeps a trailing chunk that ended without a cut; without this the last characters would be
    // lost.
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  /**
   * Same chunking scheme as splitAlternating, with different state updates and an array result.
   */
  public String[] splitAlternatingArray(String input) {
    int p0 = seed;
    int p1 = 0x2D72599D ^ Integer.reverse(p0);
    String s = (input == null ? "" : input);
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int m = (p1 ^ ch) + (p1 + ch);
      // p1 ^ highestOneBit(p1) ^ p1 leaves highestOneBit(p1): 0xA3 becomes 0x80, a negative p1
      // becomes Integer.MIN_VALUE, and 0 stays 0.
      p1 ^= Integer.highestOneBit(p1) ^ p1;
      int n = m - (p1 * p1 ^ p1 - p0);
      // A square's low two bits are 00 for even n and 01 for odd n, and int overflow keeps them,
      // so the selector is 0 for even n and 1 for odd n.
      switch (n * n & 3) {
        case 0:
          p1 += p0 * ch;
          break;
        case 1:
          n = (n + p0) * 935;
          break;
        default:
          p0 -= (p1 ^ p0) + ((n | n) ^ n & 0x33F);
          break;
      }
      p0 ^= (p1 >>> (ch & 31)) - p1 * p0;
      int w = n + p1 * ch;
      sb = sb.append(ch);
      // Parses as (rotateLeft(w, 11) + p1) ^ p0, keeping bit 0.
      int stop = (Integer.rotateLeft(w, 11) + p1 ^ p0) & 1;
      if (stop == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[0]);
  }

  /**
   * Produces one int per element from m0, m1, m2; the element's low five bits set a rotation and a
   * shift.
   */
  public int[] mixIndexed(int[] values) {
    int m0 = seed;
    int m1 = Integer.reverseBytes(m0) ^ 0x2D7257A0;
    int m2 = 762468256;
    int[] data = values == null ? new int[0] : values;
    int len = Math.min(data.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = data[i];
      int t = m0 + (m0 >> (seed & 31) ^ m1 * m0);
      // Runs once with j = 1, so j - 1 is 0 and m2 becomes rot ^ (m1 - (rot + rot) * 529).
      for (int j = 1; j > 0; j--) {
        int rot = Integer.rotateLeft(m1, v & 31);
        m2 = rot ^ m1 - (j - 1) - (rot + rot) * 529;
      }
      t = t - (t << (seed & 31));
      t = t + ((t ^ m1) + (t >> (seed & 31)));
      t = t - ((t + t) * 97 ^ ((m1 | t) ^ m1 & 0x264));
      m1 -= Integer.rotateLeft(m2, m2 & 31);
      m2 -= (t << (v & 31)) - ((m2 | t) ^ m2 & 0x1EC);
      // t - (seed + t) is -seed, so m0 equals -seed after every element and the earlier m0 only
      // shapes t.
      m0 = t - (seed + t);
      out[i] = Integer.rotateLeft(m2, 21) - m1 ^ m0;
    }
    return out;
  }

  /**
   * Yields one int per position from the state r0, r1, r2, which advances once per position.
   */
  public int[] rotateMix(int[] values) {
    int r0 = seed;
    int r1 = Integer.reverseBytes(r0) ^ 0x2D72577A;
    int r2 = 762468218;
    int[] data = values == null ? new int[0] : values;
    int len = Math.min(data.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = data[i];
      Integer.rotateRight(r1, seed & 31);
      for (int j = 0; j < 2; j++) {
        r1 ^= r2 * r2;
      }
      // r2 grows by 2 * seed + r0 at each position, wrapping on overflow.
      r2 = r2 + seed + (r0 + seed);
      r0 -= r0 >>> (seed & 31) ^ ((r1 | r0) ^ r1 & 0x12C);
      // Returns (rotateLeft(r2, 16) - r1) ^ r0 for this position.
      out[i] = Integer.rotateLeft(r2, 16) - r1 ^ r0;
    }
    return out;
  }

  /**
   * Advances a state seeded from seed ^ target once per position and compares a value derived from
   * it with target; found is overwritten on every hit, so the last matching index is returned, or
   * -1 when nothing matches or the array is null or empty.
   */
  public int indexOfMatch(int[] values, int target) {
    int x0 = seed ^ target;
    int x1 = 762468514;
    int x2 = Integer.reverse(x0) ^ 0x2D7258A2;
    int[] data = values == null ? new int[0] : values;
    int len = Math.min(data.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int v = data[i];
      // x2 - x2 is zero, so x2 drops by x0 * x0.
      x2 += x2 - x2 - x0 * x0;
      x0 = x0 - x1 + (Integer.bitCount(seed) ^ x1);
      int m = x1 + ((Integer.reverseBytes(x1) ^ x2) + (x2 + x0) * 189);
      Integer.bitCount(x0);
      for (int j = 0; j < 3; j++) {
        // Each of the three passes sees the x2 left by the one before.
        x2 -= m * seed + (x2 >> (seed & 31));
      }
      x1 = m ^ Integer.rotateLeft(x2, seed & 31);
      if ((Integer.rotateLeft(x1, 28) + x2 ^ x0) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Returns count longs, where count is xor clamped to 0..64 (xor = -5 gives an empty list, 100
   * gives 64); each long holds a fold of k0, k1, k2 above k2's 32 bits.
   */
  public List<Long> longSequence(int xor) {
    int k1 = Integer.bitCount(seed ^ xor) ^ 0x2D725881;
    int k2 = 762468481;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, xor));
    for (int i = 0; i < count; i++) {
      // j counts down from count - 1 to 0 and feeds only k0 and the shift in case 2.
      int j = count - 1 - i;
      int t = k2 + Integer.rotateRight(k2, k2 & 31);
      k2 = t + (k1 + seed) * 945;
      // k0 is rebuilt each step from k1 and j, so it carries nothing between elements.
      int k0 = (k1 + j) * 21;
      // The low two bits of k2 * k1 pick one of four adjustments to k2 or k0.
      switch (k2 * k1 & 3) {
        case 0:
          k2 += (k1 ^ k2) - Integer.rotateLeft(k2, k0 & 31);
          break;
        case 1:
          k0 -= Integer.reverseBytes(seed) ^ k2;
          break;
        case 2:
          k0 += (k0 >> (j & 31)) - ((k0 | k1) ^ k0 & 0x4F);
          break;
        default:
          k2 ^= (k0 + k0) * 367;
          break;
      }
      int folded = Integer.rotateLeft(k2, 25) + k1 ^ k0;
      long mixed = ((long) folded << 32) ^ (k2 & 0xFFFFFFFFL);
      out.add(mixed);
    }
    return out;
  }

  /**
   * One output per element from h0, h1, h2; the element enters h0 directly and h2 through its
   * highest set bit.
   */
  public int[] mixIntsWithHash(int[] values) {
    int h0 = seed;
    int h1 = Integer.reverse(h0) ^ 0x2D725692;
    int h2 = 762467986;
    int[] data = values == null ? new int[0] : values;
    int len = Math.min(data.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = data[i];
      // The old h0 cancels, leaving h0 = (h1 + v) * 209 - h2.
      h0 -= h0 + h2 - (h1 + v) * 209;
      int t = h1 + (seed ^ h1);
      for (int j = 4; j > 0; j--) {
        t ^= (h0 + t) * 221;
        // These four updates to h2 feed h1 below; the reassignment of h2 after that replaces them
        // before the next element.
        h2 += (h0 + h2) * 7 + ((h0 | t) ^ h0 & 0x22A);
      }
      h1 = t + (h0 - h2 ^ t << (h0 & 31));
      for (int j = 2; j > 0; j--) {
        // Parses as h1 ^= ((h1 | h0) ^ (h1 & 0x4D)) ^ (h1 ^ j), with j = 2 then 1.
        h1 ^= (h1 | h0) ^ h1 & 0x4D ^ (h1 ^ j);
      }
      h2 = Integer.highestOneBit(v) ^ h0 ^ h0 * h0;
      out[i] = Integer.rotateLeft(h2, 13) ^ h0 ^ h1;
    }
    return out;
  }

  /**
   * Copies entries into a new LinkedHashMap in the source's iteration order, each key rewritten as
   * prefix + key + hex suffix and each value turned into a string; p0, p1, p2 carry across
   * entries, so a key's suffix depends on the entries before it.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> data, String prefix) {
    int p0 = seed;
    int p1 = Integer.reverse(p0) ^ 0x2D72589E;
    int p2 = 762468510;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields an empty map; a null prefix below counts as empty.
    if (data == null) {
      return out;
    }
    String pre = (prefix == null ? "" : prefix);
    for (Map.Entry<String, String> e : data.entrySet()) {
      // String.valueOf turns a null key or value into the text null.
      String key = String.valueOf(e.getKey());
      int keyHash = key.hashCode();
      int t = p1 ^ (p2 + p2) * 709;
      for (int j = 3; j > 0; j--) {
        p0 -= t * p0 + (t + t);
        // After the last pass (j = 1) p2 is t ^ 1.
        p2 = t ^ j;
      }
      int u = t + ((t ^ p2) - (keyHash + p2) * 267);
      p1 = u + (p0 - seed + p2 * u);
      p0 -= p2 * p2;
      // Integer.toHexString prints the int unsigned, lowercase and without leading zeros, so -1
      // gives ffffffff; if two rewritten keys coincide, the later put replaces the earlier value.
      String outKey = pre + key + Integer.toHexString(Integer.rotateLeft(p2, 9) ^ p0 ^ p1);
      out.put(outKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps each of up to 64 characters to one character from 32 to 95 chosen by the state, which the
   * input character can influence; the output is as long as the part read.
   */
  public String mangleChars(String input) {
    int u0 = seed;
    int u1 = Integer.reverse(u0) ^ 0x2D7258D6;
    int u2 = 762468566;
    String s = (input == null ? "" : input);
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int t = u0 + ((Integer.highestOneBit(u0) ^ u1) - ((u1 | u0) ^ u1 & 0x2DE));
      int w = u2 ^ t << (u1 & 31);
      for (int j = 2; j > 0; j--) {
        // Both passes test the same t but u1 may change in between, so the branch can differ from
        // one pass to the next.
        if ((u1 + u1) * 775 >= t) {
          w ^= (Integer.reverse(u1) ^ t) + (t ^ ch);
        } else {
          u1 += t + w;
        }
      }
      int z = w * seed;
      u0 = t + ((u1 | z) ^ u1 & 0x88);
      // z + (u0 - z) is u0, so u2 takes u0's value.
      u2 = z + (u0 - z);
      int mapped = Integer.rotateLeft(u2, 14) - u1 ^ u0;
      // The low six bits give 0..63, shifted into the printable range from space (32) to
      // underscore (95).
      sb.append((char) (32 + (mapped & 63)));
    }
    return sb.toString();
  }

  /**
   * Two rounds feed seed ^ input through b1 and b0, then t and u fold them with input again before
   * a rotate.
   */
  public int mixScalar(int input) {
    int b0 = seed ^ input;
    int b1 = Integer.reverseBytes(b0) ^ 0x2D7256AA;
    for (int i = 0; i < 2; i++) {
      b1 ^= 762468010 + b0;
      b0 = (b1 << (b1 & 31)) - (b0 ^ seed);
    }
    int t = (0x2D7256AA ^ seed + b0 + (b1 + b1) * 131) + ((b1 | b1) ^ b1 & 0xF7);
    int u = b1 - ((Integer.reverse(b1) ^ t) + (t - input));
    // t ^ t is zero, so the rotated value is t + rotateRight(b0, u & 31).
    int mixed = Integer.rotateLeft(t - ((t ^ t) - Integer.rotateRight(b0, u & 31)), 25);
    return mixed ^ b0 ^ u;
  }

  /**
   * Chunks up to 64 characters read from last to first, cutting after a character when the fold's
   * low two bits are 0; chunks hold reversed text and their concatenation is the reverse of those
   * characters.
   */
  public List<String> splitWords(String input) {
    int w0 = seed;
    int w1 = Integer.reverseBytes(w0) ^ 0x2D725907;
    int w2 = 762468615;
    String s = (input == null ? "" : input);
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Reverse walk: for "abc" the order is c, b, a.
      char ch = s.charAt(len - 1 - i);
      if ((Integer.bitCount(w0) ^ w1) > w1) {
        w0 -= w2 ^ w2;
        int rev = Integer.reverse(w0) ^ w0;
        w2 = (Integer.bitCount(w0) ^ w0) + rev;
      } else {
        w0 += (w0 >> (w0 & 31)) + (w2 ^ w2);
      }
      int t = w2 - ch + (Integer.highestOneBit(w0) ^ w0);
      w1 = t - (t + t) * 939;
      for (int j = 0; j < 3; j++) {
        // w0 - w2 is compared with the pass number 0, 1, 2; the else branch keeps w0 and changes
        // w2.
        if (w0 - w2 != j) {
          w0 = (w0 + w2) * 887;
        } else {
          w2 ^= seed * w1;
        }
      }
      char out = ch;
      sb = sb.append(out);
      int stop = (Integer.rotateLeft(w2, 8) + w1 ^ w0) & 3;
      if (stop == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  /**
   * Mixes input with seed through c0, c1, c2 and r; the input's low five bits serve as a shift and
   * as part of a branch test.
   */
  public int scrambleInt(int input) {
    int c0 = seed ^ input;
    int c1 = Integer.reverseBytes(c0) ^ 0x2D72584A;
    int mask = input & 31;
    int t = c1 + (c1 >>> mask);
    int u = seed ^ t;
    int w = c0 | 0x2D72584A;
    int z = t + (u - (c0 & 0x2F2 ^ w));
    int c2 = z ^ (0x2D72584A ^ z ^ ((0x2D72584A | input) ^ 0x42));
    int r;
    // The constant shifted right by the input's low five bits is compared with c0 as signed ints.
    if (762468426 >> mask > c0) {
      c2 -= (Integer.lowestOneBit(input) ^ c2) - (c0 >> 10);
      r = c0 + (w ^ 2);
    } else {
      r = c0 - (Integer.rotateLeft(c2, 10) ^ (Integer.bitCount(762468426) ^ c2));
    }
    Integer.reverse(r);
    Integer.rotateLeft(762468426, seed & 31);
    // Three right rotations by 10 add up to a right rotation by 30, which equals rotating left by
    // 2.
    for (int i = 0; i < 3; i++) {
      c2 = Integer.rotateRight(c2, 10);
    }
    int v = c2 ^ 762468426 << (seed & 31);
    // v ^ v is zero, so temp is the negation of v rotated by seed's low five bits.
    int temp = (v ^ v) - Integer.rotateLeft(v, seed & 31);
    return Integer.rotateLeft(762468426, 14) + temp ^ r;
  }

  /**
   * Builds a running XOR: out[i] is the XOR of the first i + 1 packed longs, each holding a fold
   * of l0, l1, l2 above l2's 32 bits.
   */
  public long[] prefixLongs(int[] values) {
    int l0 = seed;
    int l1 = Integer.reverse(l0) ^ 0x2D72576C;
    int l2 = 762468204;
    int[] data = values == null ? new int[0] : values;
    int len = Math.min(data.length, 32);
    long[] out = new long[len];
    long acc = 0;
    for (int i = 0; i < len; i++) {
      int v = data[i];
      // (l2 & 0x2CA) ^ l2 is l2 with the 0x2CA bits cleared.
      int t = (l2 & 0x2CA ^ (l2 | l2)) + ((l1 | v) ^ l1 & 0x6D);
      // l1 - l1 is zero, so this branch runs when l1 is non-negative.
      if (l1 - l1 <= l1) {
        t = t + (Integer.rotateLeft(l0, seed & 31) + (l1 + l1)) ^ seed + l1 + (l0 + l0);
      } else {
        l1 ^= (l0 ^ l1) + t * l0;
      }
      l1 ^= Integer.rotateLeft(l0, t & 31) + ((v | t) ^ t & 0x195);
      for (int j = 0; j < 3; j++) {
        int u = t + (l0 + l1 - ((l0 | t) ^ l0 & 0x17E));
        t = u - (l0 - j ^ u >>> (u & 31));
      }
      // l0 - l0 is zero, so l2 becomes t.
      l2 = t + (l0 - l0);
      int y = Integer.rotateLeft(l2, 27) - l1 ^ l0;
      acc ^= ((long) y << 32) ^ (l2 & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Same bounds as scaleDoubles: a factor from 1 to 128 over a divisor |s1| + 1 of at least 1, so
   * magnitudes grow at most 128-fold and zero, infinities and NaN keep their kind.
   */
  public double[] scaleDoublesWithIndex(double[] values) {
    int s0 = seed;
    int s1 = Integer.reverse(s0) ^ 0x2D725993;
    int s2 = 762468755;
    double[] data = values == null ? new double[0] : values;
    int len = Math.min(data.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(data[i]);
      int t = s2 ^ (Integer.reverse(s1) ^ s1);
      // With j = 2 then 1 the rotation is by 1 and then by 0; u minus itself is zero, so s1 leaves
      // the loop as 0.
      for (int j = 2; j > 0; j--) {
        int u = s1 ^ ((t | s0) ^ t & 0x159);
        s1 = u - Integer.rotateRight(u, (j - 1) & 31);
      }
      int alt = s0 ^ Integer.highestOneBit(s1);
      if ((t + alt) * 605 >= alt) {
        s2 = Integer.rotateLeft(t, seed & 31) + (seed + s1);
        // alt - alt is zero, so only the rotated s2 is xored into alt.
        alt ^= Integer.rotateRight(s2, s2 & 31) ^ alt - alt;
      } else {
        s2 = t - (s1 - alt);
      }
      s1 -= (s2 | seed) ^ s2 & 0x186 ^ ((alt | bits) ^ alt & 0x348);
      // The element's low five raw bits set the left shift of s2.
      s0 = alt + (((seed | s1) ^ s1 & 0x253) + s1 * alt) + (s2 << (bits & 31));
      int mixed = Integer.rotateLeft(s2, 2) - s1 ^ s0;
      double scaled = data[i] * ((mixed & 127) + 1.0D);
      double denom = Math.abs((double) s1) + 1.0D;
      out[i] = scaled * 1.0D / denom;
    }
    return out;
  }

  /**
   * Returns as many bytes as were read, each the low eight bits of a mix of y0, y1, y2 seeded from
   * xor ^ seed.
   */
  public byte[] mixBytes(byte[] values, int xor) {
    int y0 = xor ^ seed;
    int y1 = 762468540;
    int y2 = Integer.reverse(y0) ^ 0x2D7258BC;
    byte[] data = values == null ? new byte[0] : values;
    int len = Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte v = data[i];
      for (int j = 0; j < 2; j++) {
        // The second pass shifts by the y1 the first pass produced, so it can give a different
        // value.
        y1 = y0 >> (y1 & 31) ^ y0;
      }
      int t = y2 ^ y0 * y1 - (y0 - y1);
      int u = y0 ^ (y0 ^ y0 ^ Integer.rotateRight(y1, t & 31));
      y0 = u + (Integer.bitCount(seed) ^ u ^ u - seed);
      y2 = t + (y0 + y0) * 921;
      int mixed = Integer.rotateLeft(y1, 17) ^ y0 ^ y2;
      // The narrowing cast keeps the low eight bits, giving -128..127; 0x1FF becomes -1.
      out[i] = (byte) mixed;
    }
    return out;
  }

  /**
   * Derives one int per element from t0, t1, t2 and returns them selection-sorted, ascending or
   * descending; the input values do not appear in the output.
   */
  public int[] sortMixedInts(int[] values, boolean descending) {
    int t0 = seed;
    int t1 = Integer.reverse(t0) ^ 0x2D72572E;
    int t2 = 762468142;
    int[] data = values == null ? new int[0] : values;
    int len = Math.min(data.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int value = data[i];
      int shift = t1 & 31;
      if (Integer.rotateRight(t2, shift) >= t0) {
        int rot = Integer.rotateLeft(t1 ^ value * t2 - (seed ^ t2), t0 & 31);
        t0 = t0 ^ Integer.highestOneBit(t0) ^ rot;
      } else {
        // Arithmetic shift: a negative t2 stays negative.
        t2 >>= shift;
      }
      int d = t0 + t0;
      int q = d + d;
      t2 += q * q;
      int r = (q + t2) * 679;
      t1 = r ^ ((r | seed) ^ r & 0x26) - Integer.rotateRight(t0, seed & 31);
      int[] arr = new int[] { t2 + seed, t0 * seed, t1 - seed };
      // Each pass reads the t0 the previous pass wrote, while arr was fixed from the values before
      // the loop.
      for (int j = 0; j < 3; j++) {
        t0 = t0 + t1 + arr[j] * t0;
      }
      out[i] = Integer.rotateLeft(t2, 26) ^ t0 ^ t1;
    }
    // Same selection sort as sortInts, over at most 32 values.
    for (int i = 0; i < out.length; i++) {
      int best = i;
      for (int j = i + 1; j < out.length; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Scaling pass where the element's low 32 raw bits feed h0 byte-reversed and, in the else
   * branch, h1; the factor and divisor bounds match scaleDoubles with |h1| + 1 below.
   */
  public double[] scaleDoublesScaled(double[] values) {
    int h0 = seed;
    int h1 = Integer.reverseBytes(h0) ^ 0x2D725A2F;
    int h2 = 762468911;
    double[] data = values == null ? new double[0] : values;
    int len = Math.min(data.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(data[i]);
      h0 = (h0 - (h0 * h1 ^ (Integer.reverseBytes(bits) ^ h1)) ^ Integer.reverseBytes(bits))
          + h2 * h1;
      if (((h2 | h0) ^ h2 & 0x1F0) >= 16) {
        // h1 += h2 - h1 sets h1 to h2.
        h1 += h2 - h1;
        h2 = (Integer.lowestOneBit(seed) ^ h1) + (h0 >> (h1 & 31));
      } else {
        h1 -= (seed ^ h1) - bits * h1;
      }
      int t = h2 + h1;
      // Adds t * 1508 in total, with wraparound.
      h2 += t * 903 + t * 605;
      int mixed = Integer.rotateLeft(h2, 1) ^ h0 ^ h1;
      double scaled = data[i] * ((mixed & 127) + 1.0D);
      double denom = Math.abs((double) h1) + 1.0D;
      out[i] = scaled * 1.0D / denom;
    }
    return out;
  }

  /**
   * As in longSequence, count is xor clamped to 0..64 and each long holds a fold of m0, m1, m2
   * above m2's 32 bits.
   */
  public List<Long> longSequenceAlt(int xor) {
    int m0 = seed ^ xor;
    int m2 = 762468398;
    int m1 = Integer.reverseBytes(m0) ^ 0x2D72582E;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, xor));
    for (int i = 0; i < count; i++) {
      int j = count - 1 - i;
      int t = m0 ^ ((m2 | m2) ^ m2 & 0x179);
      int u = Integer.highestOneBit(m1) ^ t;
      int w = u - (t - seed);
      m0 = t - (m2 + w ^ t + w);
      if (w * m0 >= m0) {
        m2 = seed * m0;
      } else {
        w = m0 - w ^ Integer.rotateRight(m0, seed & 31);
      }
      // r = 2 then 1, so the unsigned shift in the else branch is 1 and then 0; a shift by 0 makes
      // w ^= w set w to zero.
      for (int r = 2; r > 0; r--) {
        if ((w + m0) * 261 < m2) {
          w -= ((m0 | j) ^ m0 & 0x261) + (m0 + j);
        } else {
          w ^= w >>> ((r - 1) & 31);
        }
      }
      // w ^ (w ^ m0) is m0, so m1 copies m0.
      m1 = w ^ (w ^ m0);
      int folded = Integer.rotateLeft(m2, 15) + m1 ^ m0;
      long mixed = ((long) folded << 32) ^ (m2 & 0xFFFFFFFFL);
      out.add(mixed);
    }
    return out;
  }

  /**
   * Reads up to 64 characters from last to first and emits one character in 32..95 for each, so
   * the result has the length of the part read.
   */
  public String reverseMangle(String input) {
    int q0 = seed;
    int q1 = Integer.reverse(q0) ^ 0x2D7258D8;
    int q2 = 762468568;
    String s = (input == null ? "" : input);
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      // XOR with the same constant each time makes q2 alternate between its start value and that
      // value xored with the constant.
      q2 ^= -671088640;
      // d is q2 - q2, which is 0, so every pass sets q0 to 0.
      for (int j = 3; j > 0; j--) {
        int d = q2 - q2;
        q0 = d - d * q2;
      }
      // With q0 at 0, the character alone is scaled by 563 and xored into q1.
      q1 ^= (ch + q0) * 563;
      q0 ^= q1 ^ q2;
      sb.append((char) (32 + ((Integer.rotateLeft(q2, 14) + q1 ^ q0) & 63)));
    }
    return sb.toString();
  }

  /**
   * Forward chunking where a chunk ends only when bits 1 and 2 of the fold are both 0; bit 0 has
   * no effect on the cut.
   */
  public String[] splitChunksBy(String input) {
    int r0 = seed;
    int r1 = Integer.reverse(r0) ^ 0x2D7256D7;
    int r2 = 762468055;
    String s = (input == null ? "" : input);
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int t = r0 | r1;
      // The two t terms cancel, so r1 rises by (r0 & 0x188) ^ (r0 & 0xB8), which is r0 & 0x130.
      r1 += t ^ r0 & 0x188 ^ (r0 & 0xB8 ^ t);
      int u = r2 ^ (r2 + ch) * 17 + (r0 >> (r1 & 31));
      // r0 rotated right by the character's low five bits picks one of four updates.
      switch (Integer.rotateRight(r0, ch & 31) & 3) {
        case 0:
          r1 ^= Integer.highestOneBit(r1) ^ r0;
          break;
        case 1:
          r1 -= r0 + r0;
          break;
        case 2:
          r1 -= Integer.rotateRight(r1, u & 31);
          break;
        default:
          r0 -= u;
          break;
      }
      r2 = ((r0 | ch) ^ r0 & 0x37E) - (r0 - r1);
      sb = sb.append(ch);
      int stop = (Integer.rotateLeft(r2, 10) ^ r0 ^ r1) & 6;
      if (stop == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[0]);
  }

  /**
   * out[i] is the wrapped negated sum of the first i + 1 packed longs, each holding a fold of n0,
   * n1, n2 above n2's 32 bits.
   */
  public long[] prefixLongsNegated(int[] values) {
    int n0 = seed;
    int n1 = Integer.reverseBytes(n0) ^ 0x2D725A58;
    int n2 = 762468952;
    int[] data = values == null ? new int[0] : values;
    int len = Math.min(data.length, 32);
    long[] out = new long[len];
    long acc = 0;
    for (int i = 0; i < len; i++) {
      int a = data[i];
      n2 = (n2 + n0 * n0 + seed) * 523 - (Integer.lowestOneBit(n1) ^ n0);
      int t = (seed ^ n2) > n1
          ? (Integer.highestOneBit(n0) ^ n1 ^ (n2 + n1) * 977 - (Integer.bitCount(n2) ^ n1))
          : (Integer.highestOneBit(n1) ^ n1);
      // t cancels, leaving n0 = (Integer.reverse(a) ^ n2) - a.
      n0 = t - (t + a - (Integer.reverse(a) ^ n2));
      n1 += (n1 + n2) * 331;
      int folded = Integer.rotateLeft(n2, 4) ^ n0 ^ n1;
      acc -= ((long) folded << 32) ^ (n2 & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns xor clamped to 0..64 longs, each packing a fold of p0, p1, p2 above p2's 32 bits; the
   * step index i enters p1 and a shift of p2.
   */
  public List<Long> longSequenceSum(int xor) {
    int p0 = seed ^ xor;
    int p2 = 762468658;
    int p1 = Integer.bitCount(p0) ^ 0x2D725932;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, xor));
    for (int i = 0; i < count; i++) {
      int t = Integer.rotateRight(p1, p2 & 31);
      // Runs once with j = 1, so the test is whether the left side is negative.
      for (int j = 1; j > 0; j--) {
        if (((p0 | t) ^ p0 & 0x26D) < (j - 1)) {
          t += (Integer.reverse(p0) ^ p0) + (Integer.reverse(t) ^ p2);
        } else {
          p0 ^= Integer.lowestOneBit(seed) ^ p0 ^ (Integer.reverseBytes(p2) ^ t);
        }
      }
      for (int j = 2; j > 0; j--) {
        p2 += p2 << (t & 31);
        // Each pass shifts p2 by the current t, then sets t from p0 and j alone, so the second
        // shift uses the j = 2 value and t leaves with the j = 1 value.
        t = (p0 | j) ^ p0 & 0x10E;
      }
      p1 = t + ((Integer.reverse(i) ^ p2) + (t - i));
      p2 -= (p2 << (i & 31)) - ((p1 | p2) ^ p1 & 0x22B);
      int folded = Integer.rotateLeft(p2, 1) ^ p0 ^ p1;
      long mixed = ((long) folded << 32) ^ (p2 & 0xFFFFFFFFL);
      out.add(mixed);
    }
    return out;
  }

  /**
   * Reverse-order chunking that ends a chunk when bits 0 and 2 of the fold are both 0; like
   * splitWords, each chunk holds characters back to front.
   */
  public String[] splitChunksArray(String input) {
    int x0 = seed;
    int x1 = Integer.reverse(x0) ^ 0x2D725818;
    String s = (input == null ? "" : input);
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int t = x1 * seed;
      int u = x0 - (762468376 + t) * 863;
      // t << 24 keeps only t's low eight bits, moved into the top byte.
      x1 = t - ((t << 24) - (seed ^ 0x2D725818));
      x0 = u - ((u + u) * 151 + Integer.rotateLeft(u, ch & 31));
      // The sum wraps, so two large positive values can test as negative.
      if (x1 + x0 < 0) {
        x0 += (x1 | ch) ^ x1 & 0x289;
      } else {
        x1 += x1 * x1;
      }
      sb = sb.append(ch);
      int stop = (Integer.rotateLeft(762468376, 9) + x1 ^ x0) & 5;
      if (stop == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[0]);
  }

  /**
   * Like countBuckets, but reads characters last to first into 14 buckets with the same weights of
   * 1 to 4.
   */
  public int[] countBuckets14(String input) {
    int c0 = seed;
    int c1 = Integer.bitCount(c0) ^ 0x2D725A3F;
    int c2 = 762468927;
    String s = (input == null ? "" : input);
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[14];
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);
      int t = c0 + (Integer.rotateRight(c1, seed & 31) + (c1 >>> (c0 & 31)));
      int u = c2 ^ c1;
      // Parses as (t + u) ^ u.
      c0 = t + u ^ u;
      // c1 - c1 is zero, so c1 drops by c2 * c2.
      c1 += c1 - c1 - c2 * c2;
      // c0 - c2 differs from c0 exactly when c2 is nonzero.
      if (c0 - c2 != c0) {
        c1 = seed ^ c0;
        c2 = Integer.highestOneBit(c1) ^ c1;
      } else {
        // c2 ^ lowestOneBit(ch) ^ c2 leaves lowestOneBit(ch): 'A' (65) gives 1 and '@' (64) gives
        // 64.
        c2 ^= Integer.lowestOneBit(ch) ^ c2;
      }
      // Clearing the sign bit keeps idx % 14 within 0..13.
      int idx = (Integer.rotateLeft(c2, 2) ^ c0 ^ c1) & 2147483647;
      buckets[idx % 14] += (c1 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes x, y and seed once through a0..a6, then three rounds refine a4 before the final fold
   * with a6 and a5.
   */
  public int mixPair(int x, int y) {
    int a0 = y ^ x ^ seed;
    int a1 = Integer.reverse(a0) ^ 0x2D725847;
    // Integer.reverse distributes over XOR, so a2 works out to a0 ^ reverse(constant) ^ constant.
    int a2 = Integer.reverse(a1) ^ 0x2D725847;
    int a3 = 762468423 * seed ^ a2;
    int a4 = Integer.rotateRight(a0, a0 & 31) ^ a3;
    int a5 = Integer.rotateLeft(a1, a1 & 31) ^ a4 * x;
    int a6 = a1 + (a1 - x);
    for (int i = 0; i < 3; i++) {
      // Integer.reverseBytes(i) is 0, 0x01000000 and 0x02000000 for i = 0, 1, 2.
      a4 = ((a4 + a6) * 865 ^ Integer.reverseBytes(i)) - (Integer.highestOneBit(a5) ^ a6);
    }
    return Integer.rotateLeft(a4, 19) - a6 ^ a5;
  }

  /**
   * Folds x, y and seed into b0..b4 in a fixed order and returns rotated b3 xored with b0 and b4.
   */
  public int mixPairAlt(int x, int y) {
    int b0 = y ^ x ^ seed;
    // b0 ^ b0 is zero, so the last term is the constant minus x.
    int b1 = Integer.reverse(b0) ^ 0x2D725A12 ^ (b0 ^ b0 ^ 762468882 - x);
    int b2 = 762468882 + b1 * b0;
    int b3 = b2 + ((x ^ b2) - ((seed | b0) ^ b0 & 0x308));
    // Runs once; b0 is rebuilt from b1 and seed alone.
    for (int i = 1; i > 0; i--) {
      b0 = (b1 | seed) ^ b1 & 0x8C ^ b1 * seed;
      b3 += seed ^ b1;
    }
    int b4 = b1 - (Integer.highestOneBit(b3) ^ b1);
    return Integer.rotateLeft(b3, 7) ^ b0 ^ b4;
  }

  /**
   * Forward chunking that cuts after a character when the fold's low three bits are all 0.
   */
  public List<String> splitWordsAlt(String input) {
    int d0 = seed;
    int d1 = Integer.reverse(d0) ^ 0x2D725969;
    int d2 = 762468713;
    String s = (input == null ? "" : input);
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      int t;
      if (d1 * d0 != d1) {
        t = d1 - d0;
        d2 ^= d2 * ch - ((t | d1) ^ t & 0x314);
      } else {
        t = d0 - d0 * d0;
      }
      d0 = t ^ Integer.rotateLeft(t, seed & 31);
      // d2 += d2 doubles d2, with wraparound.
      d2 += d2;
      for (int j = 4; j > 0; j--) {
        d0 ^= Integer.rotateRight(d1, d1 & 31) - (d0 - d1);
        d2 -= d2 * d2 - (Integer.reverseBytes(d1) ^ d2);
      }
      d1 -= Integer.bitCount(seed) ^ d2;
      sb = sb.append(ch);
      int stop = (Integer.rotateLeft(d2, 23) ^ d0 ^ d1) & 7;
      if (stop == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts;
  }

  /**
   * out[i] is the wrapped sum of the first i + 1 packed longs, each holding a fold of e0, e1, e2
   * above e2's 32 bits.
   */
  public long[] foldLongsMixed(int[] values) {
    int e0 = seed;
    int e1 = Integer.reverse(e0) ^ 0x2D725774;
    int e2 = 762468212;
    int[] data = values == null ? new int[0] : values;
    int len = Math.min(data.length, 32);
    long[] out = new long[len];
    long acc = 0;
    for (int i = 0; i < len; i++) {
      int v = data[i];
      for (int j = 0; j < 4; j++) {
        // Four passes compare e0 rotated by seed's low five bits with the pass number 0..3; e0
        // changes only in the else branch, so the result can change between passes.
        if (Integer.rotateRight(e0, seed & 31) > j) {
          e2 += Integer.rotateLeft(e0, v & 31) ^ e2 + v;
        } else {
          e0 += e2 + e1 ^ (Integer.reverse(e2) ^ e1);
        }
      }
      e1 += e0 >> (e1 & 31);
      e2 = ((seed | e0) ^ e0 & 0xC1) - (e0 ^ e1);
      e0 = Integer.reverseBytes(e0) ^ e2;
      int folded = Integer.rotateLeft(e2, 10) ^ e0 ^ e1;
      acc += ((long) folded << 32) ^ (e2 & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes x, y and seed into tail and tail2, raises |x| and |y| by state-derived amounts of 1 to
   * 256, and xors their GCD with a fold of the state.
   */
  public long gcdHashMixed(int x, int y) {
    int f0 = x ^ y ^ seed;
    int f1 = Integer.reverseBytes(f0) ^ 0x2D7259D2;
    int f2 = f0 ^ f1;
    // The constants cancel, leaving f2 plus f2 with its lowest set bit cleared: f2 = 12 gives 12 +
    // 8 = 20.
    int tail = f2 + (Integer.lowestOneBit(f2) ^ 0x2D7259D2 ^ (0x2D7259D2 ^ f2));
    int tail2;
    // Unsigned shift of the constant by x's low five bits, compared with x as signed ints.
    if (762468818 >>> (x & 31) <= x) {
      tail = (762468818 + f1) * 335;
      tail2 = f1 >>> (f1 & 31);
    } else {
      tail2 = f1 - (tail - x);
    }
    // The low two bits of tail2 * seed pick one of four updates.
    switch (tail2 * seed & 3) {
      case 0:
        tail ^= ((seed | tail) ^ tail & 0x36F) + 1339209380;
        break;
      case 1:
        tail2 -= Integer.rotateLeft(tail2, 18) - (762468818 + tail);
        break;
      case 2:
        tail2 ^= tail ^ x;
        break;
      default:
        tail += (Integer.reverse(seed) ^ tail) + (762468818 - x);
        break;
    }
    int tail3 = 762468818 + (tail2 + tail) * 653;
    int product = tail2 * x;
    int tail4 = tail2 - (product - (tail >> (seed & 31))) - ((tail3 ^ x) + ((seed | tail) ^ tail & 0xF3));
    // Widened abs plus offset keeps both operands at least 1, so the Euclid loop ends with aa at
    // least 1.
    long aa = Math.abs((long) x) + (tail & 255) + 1;
    long bb = Math.abs((long) y) + (tail3 & 255) + 1;
    while (bb != 0) {
      long t = aa % bb;
      aa = bb;
      bb = t;
    }
    return aa ^ (tail ^ Integer.rotateLeft(tail3, 4) ^ tail4);
  }
}
