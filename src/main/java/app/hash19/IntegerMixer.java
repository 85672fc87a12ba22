/*
 * Deterministic scramblers that turn ints, strings, arrays, matrices and maps into mixed longs,
 * strings, byte and int arrays, bucket maps, chunk lists, counts and match indices. Each method
 * copies the instance's seed, sometimes combined with a key argument, into a few local ints and
 * steps that state once per input element. It then derives each output from the state at that
 * step. No method writes seed or any other field, so two calls with equal inputs and an unchanged
 * seed return equal results. Most inputs are cut to their first 16, 32 or 64 elements, and a null
 * input acts like an empty one.
 */
package app.hash19;

import app.hash62.BitMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic scramblers for ints, strings, arrays and maps, keyed by {@link #seed}.
 * Inputs are truncated to a fixed number of elements or characters.
 */
public final class IntegerMixer {
  /**
   * Final, and assigned only by the no-argument constructor.
   */
  public final long salt;
  /**
   * Public and mutable. Methods read it at call time and never write it, so assigning a new value
   * changes the output of every later call.
   */
  public int seed = 874052;

  public IntegerMixer() {
    salt = 977407437L;
  }

  public long mixMatrix(int[][] m) {
    // The local copy evolves per element, while this.seed stays fixed and is folded back in at the
    // end of each step.
    int seed = this.seed;
    int a = Integer.reverse(seed) ^ 0x3a420ec2;
    int b = 977407682;
    // A null matrix gives zero rows, so the result comes only from the starting state. Null rows
    // are skipped, and at most 16 rows by 16 columns are read.
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        a = (b ^ seed ^ v) - b * seed;
        int t = b * a - b * b;
        int u = seed + ((a >>> (t & 31)) - (a ^ t));
        b = t * t;
        for (int s = 3; s-- > 0; ) {
          u -= u >> (u & 31);
          b += u ^ b;
        }
        seed = u + (this.seed + u - (a + a));
      }
    }
    int hi = Integer.rotateLeft(b, 4) ^ seed ^ a;
    // Since & binds tighter than ^, b is zero-extended first. The shifted hi has zero low bits, so
    // the low word of the result is exactly b and the high word is hi.
    return ((long) hi << 32) ^ b & 0xFFFFFFFFL;
  }

  public String scrambleString(String s) {
    int seed = this.seed;
    int b = Integer.reverseBytes(seed) ^ 0x3a421141;
    int a = 977408321;
    // With null or empty input the loop never runs and the result is the empty string. Otherwise
    // the output has one character per input character, up to 64.
    s = s == null ? "" : s;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for (int r = 0; r < 4; r++) {
        a -= (b + a) * 367;
        seed = (seed ^ b) + (a << (r & 31));
      }
      int k = seed + (seed - c);
      a = seed ^ b ^ (this.seed ^ k) - ((k | b) ^ k & 0x10c);
      seed = k + (Integer.bitCount(a) ^ b);
      for (int r = 4; r-- > 0; ) {
        // The product is signed and may wrap, so this branch depends on overflowed values, not on
        // magnitudes.
        if (a * seed > b) {
          a = (a + a) * 663 + (this.seed ^ a);
        } else {
          a -= (a >> (r & 31)) - ((b | b) ^ b & 0x355);
        }
      }
      // maps the state to a printable character in the range 32..95
      int ch = ((Integer.rotateLeft(a, 26) - b ^ seed) & 63) + 32;
      out.append((char) ch);
    }
    return out.toString();
  }

  public Map<Integer, List<Integer>> bucketByMask4(int[] arr) {
    int b = Integer.reverse(seed) ^ 0x3a42110a;
    int c = 977408266;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    // The TreeMap lists keys in ascending order, and only keys that received at least one value
    // appear.
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int idx = 0; idx < n; idx++) {
      // Reads backwards from index n-1, where n is the truncated count. With 40 elements it visits
      // arr[31] down to arr[0], never the tail.
      int v = arr[n - 1 - idx];
      int a = c | v;
      int t = b + (c & 0x2cd ^ a);
      int u = (c + t) * 591;
      b = t - (a ^ c & 0x288);
      if (Integer.rotateLeft(u, b & 31) == c) {
        c ^= Integer.rotateRight(b, u & 31) ^ (u ^ v);
        u += u << (v & 31);
      } else {
        b += c * c;
      }
      c ^= (Integer.reverse(b) ^ u) + (u ^ u);
      int w = u - ((seed | b) ^ b & 0x39c);
      // Masking with MAX_VALUE clears the sign bit, so % 4 gives 0..3 and never a negative key.
      // For example, a mixed value of -5 becomes 2147483643, whose remainder is 3.
      int key = ((Integer.rotateLeft(c, 29) ^ w ^ b) & Integer.MAX_VALUE) % 4;
      List<Integer> bucket = out.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(key, bucket);
      }
      // The bucket holds v XOR the updated b, not v itself, so stored values are themselves
      // scrambled.
      bucket.add(v ^ b);
    }
    return out;
  }

  public List<Long> generateLongs(int n) {
    // n is mixed in before it is clamped, so generateLongs(64) and generateLongs(100) both return
    // 64 values, but different ones.
    int a = seed ^ n;
    int b = Integer.reverseBytes(a) ^ 0x3a421148;
    int c = 977408328;
    List<Long> list = new ArrayList<>();
    // A negative n gives an empty list, and anything above 64 gives 64 entries.
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      int x = a ^ c << (b & 31);
      // Precedence makes this (x | b) ^ (x & 0x36f), because & binds tighter than ^.
      int t = b + ((x | b) ^ x & 0x36f);
      a = x - ((Integer.reverseBytes(i) ^ x) + ((t | t) ^ t & 0x62));
      // + binds tighter than &, so the case is (a + seed) & 3, always 0..3.
      switch (a + seed & 3) {
        case 0 -> t = t & 0x184 ^ (t | i) ^ a - c;
        case 1 -> t = Integer.rotateLeft(c, seed & 31);
        case 2 -> t ^= (a ^ c) - (Integer.reverseBytes(t) ^ c);
        case 3 -> c += c - i;
        default -> t ^= a >> (i & 31);
      }
      Integer.highestOneBit(a);
      Integer.reverse(c);
      Integer.rotateRight(a, a & 31);
      for (int k = 0; k < 4; k++) {
        c -= c >>> (c & 31);
      }
      int tt = t - (Integer.rotateLeft(a, c & 31) - ((a | c) ^ a & 0x92));
      b = Integer.rotateLeft(tt, tt & 31) - (tt + i);
      // As in mixMatrix, the low 32 bits of each long are c and the high 32 bits are the rotated
      // combination.
      long r = ((long) (Integer.rotateLeft(c, 30) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
      list.add(r);
    }
    return list;
  }

  public Map<Integer, List<Integer>> bucketByHash16(int[] arr) {
    int a = seed;
    int b = 0x3a420ef5 ^ Integer.bitCount(a);
    int maxIdx = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < maxIdx; i++) {
      int v = arr[i];
      int sum = a + b;
      // This equals sum * 914, computed with int wraparound.
      int c = sum * 915 - sum;
      int sh = b & 31;
      int r = Integer.rotateRight(a ^ c - seed - (seed ^ c), sh);
      for (int k = 3; k > 0; k--) {
        int t = c + (r + b + (c - seed));
        c = t + (b * k + Integer.rotateLeft(r, t & 31));
      }
      // 221 leaves remainder 1 when divided by 4, so the low two bits of the product equal those
      // of r + v. For example, r + v = 6 gives 1326, and 1326 & 3 is 2.
      switch (3 & (r + v) * 221) {
        case 0 -> c = (b + b) * 713 - (b + v);
        case 1 -> c += b >>> sh;
        case 2 -> b -= b - c ^ (c ^ r);
        default -> r += c + c;
      }
      a = r ^ (Integer.highestOneBit(c) ^ c);
      // Keys fall in 0..15 for the same sign-clearing reason as in bucketByMask4. The TreeMap
      // orders them ascending.
      int key = ((Integer.rotateLeft(c, 4) ^ a ^ b) & Integer.MAX_VALUE) % 16;
      List<Integer> bucket = out.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(key, bucket);
      }
      bucket.add(v ^ b);
    }
    return out;
  }

  public int hashString(String text, int t) {
    int b = t ^ seed;
    int a = Integer.reverse(b) ^ 0x3a420f31;
    text = text == null ? "" : text;
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      // Only the first 64 characters count, and they are read last to first, so "ab" and "ba" feed
      // the state in opposite orders.
      int ch = text.charAt(n - 1 - i);
      int c = b + (7457 - (a >>> (a & 31)));
      int d;
      // The branch compares the rotated state with the character code, so the character steers the
      // state only through this test and through c.
      if (Integer.rotateRight(a, seed & 31) != ch) {
        d = 977407793 + a - (a ^ 0x3a420f31) - (c * 977407793 + Integer.rotateLeft(c, c & 31));
      } else {
        d = a + a + a;
      }
      int e = d ^ ((c | 0x3a420f31) ^ c & 0x194) + (c + d) * 127;
      b = e - 977407793 + (Integer.bitCount(e) ^ 0x3a420f31);
      a = e - b ^ (b + b) * 559;
      if ((a + 977407793) * 725 >= 977407793) {
        b += 977407793 + b - b * b;
      } else {
        a ^= a - a;
      }
    }
    return Integer.rotateLeft(977407793, 16) ^ b ^ a;
  }

  public List<Long> mixLongs(int n) {
    // As in generateLongs, the unclamped n seeds the state before the loop count is clamped to
    // 0..64.
    int a = seed ^ n;
    int b = Integer.reverseBytes(a) ^ 0x3a420e81;
    int c = 977407617;
    List<Long> list = new ArrayList<>();
    n = Math.min(64, Math.max(0, n));
    for (int i = 0; i < n; i++) {
      // rev counts from n-1 down to 0 and feeds the rotations and bit counts in place of the
      // forward index.
      int rev = n - 1 - i;
      for (int k = 0; k < 4; k++) {
        if (((b | b) ^ b & 0x1a6) > b) {
          b ^= Integer.rotateLeft(a, rev & 31);
        } else {
          a ^= seed * b;
        }
      }
      c -= (b + c) * 605 + (Integer.bitCount(rev) ^ b);
      for (int k = 3; k-- > 0; ) {
        if (((seed | c) ^ c & 0x2f0) <= b) {
          a += (a | c) ^ a & 0x7e;
        } else {
          a -= c * c + Integer.rotateRight(b, b & 31);
        }
      }
      int t = a + (Integer.reverse(rev) ^ b);
      a = t ^ t ^ seed + c;
      long r = ((long) (Integer.rotateLeft(c, 2) ^ a ^ b) << 32) ^ (c & 0xFFFFFFFFL);
      list.add(r);
    }
    return list;
  }

  /**
   * Returns the index of the last position among the first 32 whose derived value equals k, or -1
   * when there is none, including for null or empty arrays.
   */
  public int findMatchIndex(int[] arr, int k) {
    int a = seed ^ k;
    int b = Integer.reverseBytes(a) ^ 0x3a420ded;
    int c = 977407469;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int hit = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // Parsed as a - ((b + a) ^ (c >>> (seed & 31))), since + and >>> bind tighter than ^.
      int t = a - (b + a ^ c >>> (seed & 31));
      int u = (b ^ Integer.bitCount(b)) + (Integer.highestOneBit(c) ^ t);
      a = t + (((c | c) ^ c & 0x2d) - ((c | seed) ^ c & 0x332));
      c ^= Integer.rotateLeft(u, seed & 31);
      if ((c ^ a) == u) {
        // The element value v enters the state only in this branch. When (c ^ a) != u the evolving
        // state ignores v, and the match test depends only on position, seed and k.
        c = (c + v) * 231 - (Integer.lowestOneBit(a) ^ u);
        u -= a * c;
      } else {
        a -= (Integer.reverse(a) ^ u) - (u - u);
      }
      b = Integer.rotateLeft(c, u & 31);
      // the last matching index wins
      if ((Integer.rotateLeft(c, 21) + b ^ a) == k) hit = i;
    }
    return hit;
  }

  public Map<Integer, List<Integer>> bucketByHash6Linked(int[] arr) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x3a420fe0;
    int c = 977407968;
    int maxIdx = arr == null ? 0 : Math.min(arr.length, 32);
    // A LinkedHashMap keeps keys 0..5 in the order each first receives a value, unlike the TreeMap
    // used by the other bucketing methods.
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < maxIdx; i++) {
      int v = arr[i];
      int t = c + (c + b + (b + a) * 553);
      a += (t ^ t) - (b - b);
      if (a * v == t) {
        b ^= Integer.bitCount(b) ^ t;
        c = t + ((a << (b & 31)) + (seed + b));
      } else {
        // Both branches depend on v, one through the a * v test and this one directly through the
        // rotation and the sum.
        c = t - (Integer.rotateLeft(t, v & 31) + (t + v));
      }
      b += (b ^ c) - (c + b);
      int key = ((Integer.rotateLeft(c, 10) - b ^ a) & Integer.MAX_VALUE) % 6;
      List<Integer> list = out.get(key);
      if (list == null) {
        list = new ArrayList<>();
        out.put(key, list);
      }
      list.add(v ^ b);
    }
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive, non-empty pieces in their original order.
   * Joining the pieces gives back that prefix.
   */
  public List<String> splitChunks(String text) {
    int c = Integer.bitCount(seed) ^ 0x3a420fd4;
    int b = 977407956;
    text = text == null ? "" : text;
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      for (int k = 0; k < 4; k++) {
        if (c * k < 21) {
          Integer.rotateRight(b, c & 31);
        } else {
          b ^= (b | c) ^ b & 0xd9;
        }
      }
      int t = b - seed + ((c | c) ^ c & 0x1e);
      b = Integer.rotateLeft(b, t & 31) - (c ^ ch);
      cur.append(ch);
      // A cut happens after the current character when the low three bits of the mixed value are
      // all zero.
      int cut = (Integer.rotateLeft(b, 22) ^ (t ^ (t + t) * 157) ^ c) & 7;
      if (cut == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the trailing characters that no cut closed. Empty or null text gives an empty list.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  public int mixInt(int x) {
    int a = seed ^ x;
    int c = 977407747;
    int b = Integer.reverseBytes(a) ^ 0x3a420f03;
    int d = (Integer.reverseBytes(seed) ^ b) + (977407747 - a);
    // The shift is arithmetic, so a negative b never becomes 0. For example, b = 5 shifted by 3
    // gives 0 and takes the else branch, while b = -5 always takes the first.
    if (b >> (seed & 31) != 0) {
      b = d * seed;
    } else {
      d ^= Integer.reverseBytes(0) ^ b ^ 0x1a6d5a09;
    }
    // Parsed as ((bitCount(d) ^ d) + (b + x) * 35) ^ d.
    int out = (Integer.bitCount(d) ^ d) + (b + x) * 35 ^ d;
    int f = 977407747 * b - b * seed;
    for (int i = 0; i < 3; i++) {
      int t = c ^ c * x;
      c = t - t ^ seed * out;
    }
    int m = c + f;
    return Integer.rotateLeft(c - m * 431, 26) + f ^ (out + out ^ m * 333);
  }

  public int hashStringSeeded(String text, int key) {
    int z = key ^ seed;
    int b = Integer.reverse(z) ^ 0x3a42108a;
    int a = 977408138;
    text = text == null ? "" : text;
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      // A fresh array for each character holds three derived values, and the inner loop folds them
      // into b in index order.
      int[] parts = new int[3];
      // Like hashString, the first 64 characters are read last to first.
      char ch = text.charAt(n - 1 - i);
      b -= b ^ z;
      parts[0] = b * ch;
      parts[1] = Integer.reverse(b) ^ z;
      parts[2] = (seed | b) ^ b & 0x279;
      for (int k = 0; k < 3; k++) {
        int t = parts[k] * a;
        b = (Integer.reverse(b) ^ z) + t;
      }
      // The running key z also changes with each character, so equal characters at different
      // positions mix differently.
      z -= (z + ch) * 719 + ((ch | z) ^ z & 0x234);
      a += b * b - ((a | b) ^ a & 0x391);
    }
    return Integer.rotateLeft(a, 29) - b ^ z;
  }

  /**
   * The result has min(length, 32) entries. These are derived values, not the input elements,
   * sorted ascending or descending.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int seed2 = seed;
    int a = Integer.bitCount(seed2) ^ 0x3a421086;
    int b = 977408134;
    int maxIdx = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[maxIdx];
    for (int i = 0; i < maxIdx; i++) {
      int val = arr[i];
      int t = seed2 - (b - a);
      b = (Integer.bitCount(t) ^ t) + (b + t);
      a = a - a + (Integer.highestOneBit(seed) ^ b);
      for (int k = 0; k < 4; k++) {
        int sh = a & 31;
        if (t >>> sh > b) {
          b ^= t + a + (b + val);
        } else {
          b = (t ^ t) - (a << sh);
        }
      }
      seed2 = seed + b;
      Integer.rotateLeft(b, b & 31);
      for (int k = 0; k < 4; k++) {
        seed2 -= seed2 - b;
      }
      // Each entry depends on the input value and on all earlier steps, so the same number in two
      // positions usually maps to different entries.
      out[i] = Integer.rotateLeft(b, 14) ^ seed2 ^ a;
    }
    // selection sort
    for (int i = 0; i < maxIdx; i++) {
      int best = i;
      for (int j = i + 1; j < maxIdx; j++) {
        // The comparison is strict, so among equal values the first one found stays best. For
        // example, ascending {5,1,3} becomes {1,5,3} after the first pass and {1,3,5} after the
        // second.
        if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  public double[] scaleDoubles(double[] arr) {
    int a = seed;
    int b = Integer.reverse(a) ^ 0x3a420f1a;
    int c = 977407770;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern, so the high word, with the
      // sign and exponent, does not enter the state.
      int lo = (int) Double.doubleToLongBits(arr[i]);
      int mix = a - (c * lo + b * lo);
      int t = mix - b - ((mix | b) ^ mix & 0x2ea);
      a = mix ^ ((mix | lo) ^ mix & 0x34e) + b * seed;
      switch (((t | a) ^ t & 0x388) & 3) {
        case 0 -> b ^= Integer.rotateLeft(t, lo & 31) ^ (t ^ t);
        case 1 -> b -= a + b;
        case 2 -> t = b + seed;
        case 3 -> t -= (t + b) * 137 + (seed + a) * 471;
        default -> a = t ^ t ^ lo + b;
      }
      int u = t + (b ^ t);
      c = u + (u ^ b);
      // The multiplier is 1..128 and the divisor is |b|+1, which is at least 1. b is cast to
      // double before abs, so Integer.MIN_VALUE gives 2147483648.0, never a negative number. Both
      // factors are positive, so each output keeps the sign of its input, and NaN or infinity
      // carry through. For example, 2.0 with mask 3 and b = -1 gives 2*4/2 = 4.0.
      out[i] = arr[i] * (((Integer.rotateLeft(c, 22) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  public byte[] transformBytes(byte[] arr, int k) {
    int a = k ^ seed;
    int b = Integer.bitCount(a) ^ 0x3a42100b;
    int c = 977408011;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = arr[i];
      int t = b - c ^ (b + b) * 57;
      int u = t >>> (t & 31) ^ a * a - (a + t);
      c -= t - t;
      // The byte is sign-extended, but & 31 still yields 0..31. For example, x = -1 gives 31.
      int sh = x & 31;
      int v0 = t >>> sh;
      int v1 = u ^ x;
      int v2 = u * x;
      int v3 = Integer.rotateRight(u, sh);
      for (int j = 0; j < 4; j++) {
        // The switch picks the j-th candidate, so the four values are folded into t in order v0,
        // v1, v2, v3.
        int vj = switch (j) {
          case 0 -> v0;
          case 1 -> v1;
          case 2 -> v2;
          default -> v3;
        };
        t -= (vj + u) * 673 - Integer.rotateRight(t, t & 31);
      }
      a = u - ((Integer.highestOneBit(t) ^ t) - t * u) - ((x + t) * 299 ^ (Integer.reverse(x) ^ t));
      b = t + ((a | c) ^ a & 0x39a);
      // The cast keeps the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(c, 26) ^ a ^ b);
    }
    return out;
  }

  /**
   * Same contract as findMatchIndex: it returns the last index among the first 32 that matches k,
   * or -1 when none does.
   */
  public int findLastMatchIndex(int[] arr, int k) {
    int a = seed ^ k;
    int b = 0x3a420ece ^ Integer.reverseBytes(a);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int hit = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = a + ((b << (a & 31)) - (b + v));
      int c;
      int rounds = 4;
      // The do-while body runs four times, as rounds drops from 4 to 3, 2, 1 and then stops at 0.
      do {
        int m = seed * t;
        t = Integer.rotateLeft(t, v & 31) ^ m;
        c = b - seed;
      } while (--rounds > 0);
      // Two passes rotate b by 0 and then by 1 before the comparison with 7.
      for (int k2 = 0; k2 < 2; k2++) {
        if (Integer.rotateRight(b, k2 & 31) < 7) {
          t -= (b | c) ^ b & 0x2ed;
        } else {
          b += Integer.highestOneBit(c) ^ b;
        }
      }
      int mixed = t | c;
      b += (b + b) * 5 - (t & 0x3d6 ^ mixed);
      a = t ^ (c & 0x221 ^ mixed);
      if ((Integer.rotateLeft(c, 9) ^ a ^ b) == k) hit = i;
    }
    return hit;
  }

  public int mixViaHelper(int base) {
    // base first passes through the helper's mixInt on a new instance each call, and only that
    // result and seed drive the state.
    int m = new BitMixer2().mixInt(base);
    int a = seed ^ m;
    int b = Integer.bitCount(a) ^ 0x3a4210f6;
    int c = 977408246 + (977408246 << (a & 31));
    int d = b + (seed ^ b) - (Integer.bitCount(m) ^ a);
    // The low two bits of a * seed choose the path: 0 adds to c, 1 squares c, and 2 or 3 XOR seed
    // into d.
    if ((a * seed & 3) == 0) c += (a + a) * 679 + (c + a);
    else if ((a * seed & 3) == 1) c *= c;
    else d ^= seed;
    int e = a + seed * d;
    return Integer.rotateLeft(c, 10) - d ^ e;
  }

  public Map<Integer, List<Integer>> bucketByHash13(int[] arr) {
    int a = seed;
    int b = Integer.bitCount(a) ^ 0x3a42113d;
    int c = 977408317;
    int maxIdx = arr == null ? 0 : Math.min(arr.length, 32);
    // Keys 0..12 appear in the order each is first produced.
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < maxIdx; i++) {
      int v = arr[i];
      int t = c + (a + seed) - (a ^ a);
      int k = a - (a - seed - (seed ^ b));
      // Parsed as (t - k) & 3. Case 1 needs two statements, so it uses a block.
      switch (t - k & 3) {
        case 0 -> t ^= Integer.reverseBytes(t) ^ t;
        case 1 -> {
          t = Integer.rotateLeft(t, b & 31);
          t -= k + b;
        }
        case 2 -> t -= Integer.rotateRight(k, k & 31) ^ (b + v) * 603;
        case 3 -> t ^= (b >>> (k & 31)) - b * k;
        default -> k -= Integer.reverse(k) ^ t;
      }
      c = t - (Integer.reverseBytes(seed) ^ b ^ (t ^ t));
      a = k - b - (c ^ b);
      int key = ((Integer.rotateLeft(c, 9) ^ a ^ b) & Integer.MAX_VALUE) % 13;
      List<Integer> bucket = out.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(key, bucket);
      }
      bucket.add(v ^ b);
    }
    return out;
  }

  public long gcdMix(int a, int b) {
    int e = a ^ b ^ seed;
    int f = Integer.reverse(e) ^ 0x3a420fa3;
    int g = 977407907;
    int h = f - ((977407907 + f) * 203 - (Integer.bitCount(f) ^ e));
    h = h ^ ((h | a) ^ h & 0x74);
    for (int i = 4; i > 0; i--) {
      g -= g * seed - (g + h) * 317;
      h = (h ^ i) + (h - seed);
    }
    int ff = g ^ ((h | seed) ^ h & 0x1af) - (g + e);
    int p = h ^ ((e | seed) ^ e & 0x12a);
    int q = p + (((e | seed) ^ e & 0x20a) + (p >> (p & 31)));
    // Widening to long before abs keeps every value non-negative, even Integer.MIN_VALUE, which
    // gives 2147483648. Adding 0..255 and 1 makes both operands at least 1, so the loop ends and w
    // holds a positive gcd.
    long w = Math.abs((long) a) + (e & 0xff) + 1L;
    long u = Math.abs((long) b) + (ff & 0xff) + 1L;
    // Euclid's algorithm
    while (u != 0) {
      long t = w % u;
      w = u;
      u = t;
    }
    // The int on the right is sign-extended to long, so a negative value also flips all upper 32
    // bits of the gcd.
    return w ^ (e ^ Integer.rotateLeft(ff, 27) ^ q);
  }

  public long gcdMixAlt(int a, int b) {
    int e = a ^ b ^ seed;
    int f = Integer.reverse(e) ^ 0x3a420e6b;
    int g = 977407595;
    // lowestOneBit then ^ clears the lowest set bit of e. For example, e = 6 gives 4 & 3 = 0, and
    // e = 3 gives 2, which goes to default.
    int sel = (Integer.lowestOneBit(e) ^ e) & 3;
    switch (sel) {
      case 0 -> e = (e | f) ^ f & 0x2ec ^ e >>> (a & 31);
      case 1 -> g = 0x3a420e6b ^ e * e;
      default -> f -= Integer.rotateRight(e, seed & 31) - (e - a);
    }
    int d = (e ^ f - a) * f - f * f;
    int h = g + f + (d + d);
    for (int i = 4; i-- > 0; ) {
      f ^= Integer.rotateLeft(g, a & 31);
      g ^= h << (h & 31);
    }
    int comb = f + (f - seed - (h + g) * 95);
    // Same positivity rule as gcdMix, but the offsets come from the low bytes of h and g.
    long w = Math.abs((long) a) + (h & 0xff) + 1L;
    long u = Math.abs((long) b) + (g & 0xff) + 1L;
    // Euclid's algorithm
    while (u != 0) {
      long t = w % u;
      w = u;
      u = t;
    }
    return w ^ (Integer.rotateLeft(g, 27) ^ h ^ comb);
  }

  /**
   * Same last-match contract as findLastMatchIndex, with its own state updates and test.
   */
  public int findLastMatchIndexAlt(int[] arr, int k) {
    int a = seed ^ k;
    int b = Integer.reverseBytes(a) ^ 0x3a42108e;
    int c = 977408142;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int hit = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int w = c ^ (b >>> (c & 31) ^ c - c);
      b = b ^ a + seed - w * w ^ (a + v) * 383;
      // Parsed as (w * b) & 3, so wrapped products choose the branch.
      switch (w * b & 3) {
        case 0 -> a ^= (Integer.lowestOneBit(seed) ^ w) - ((b | b) ^ b & 0xf9);
        case 1 -> b -= Integer.rotateRight(a, v & 31);
        case 2 -> b += a * w;
        default -> b = a * w;
      }
      int t = w - b;
      int s = w + (t + (w + seed));
      c = s ^ (b ^ seed) + s * a;
      if ((Integer.rotateLeft(c, 7) ^ a ^ b) == k) hit = i;
    }
    return hit;
  }

  /**
   * Cuts into consecutive non-empty pieces in forward order. Joining them gives the first 64
   * characters.
   */
  public List<String> splitOnMask(String text) {
    int a = seed;
    int c = Integer.bitCount(a) ^ 0x3a420ea6;
    int b = 977407654;
    text = text == null ? "" : text;
    int n = Math.min(text.length(), 64);
    List<String> res = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int sel = c + c & 3;
      switch (sel) {
        case 0 -> b -= ((a | a) ^ a & 0x20) + (b + a) * 409;
        case 1 -> b ^= c;
        case 2 -> c += c + ch ^ ((a | ch) ^ a & 0x1d5);
        default -> c ^= b ^ b;
      }
      for (int k = 3; k-- > 0; ) {
        b += Integer.bitCount(c) ^ c;
        c += (b >>> (seed & 31)) - ((b | b) ^ b & 0x2ad);
      }
      b -= (Integer.reverse(b) ^ b) - c * a;
      int d = a ^ ((c | c) ^ c & 0x1b5);
      int e = c ^ b;
      a = d - ((d ^ b) + e);
      c = c + (e ^ c * a) - (Integer.highestOneBit(ch) ^ a);
      cur.append(ch);
      // Masking with 5 checks bits 0 and 2, so a cut needs both to be clear.
      int cut = (Integer.rotateLeft(b, 17) ^ a ^ c) & 5;
      if (cut == 0) {
        res.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) res.add(cur.toString());
    return res;
  }

  public int scrambleInt(int x) {
    int a = seed ^ x;
    int r = Integer.reverseBytes(a);
    int c = 977408427;
    int b = r ^ 0x3a4211ab;
    // The first branch recomputes r and c from a and x only when b is at least this threshold as a
    // signed int.
    if (977408256 <= b) {
      r = (a >>> (a & 31)) - (Integer.bitCount(a) ^ 0x3a4211ab) ^ b;
      c = 977408427 + (r - x);
    }
    int d = r + (c - a - ((r | c) ^ r & 0x25a));
    int e = a + a + (a - a) + (c - d);
    int f = ((c | c) ^ c & 0x3d0) - c * d ^ d;
    return e - (c * e - (e ^ c)) ^ Integer.rotateLeft(c, 28) - f;
  }

  public int combineInts(int a, int b) {
    int e = b ^ a ^ seed;
    int f = Integer.reverse(e) ^ 0x3a421012;
    // Parsed as (977408018 - a) ^ ((e ^ (e >>> s)) << s), where s = seed & 31.
    int k = 977408018 - a ^ (e ^ e >>> (seed & 31)) << (seed & 31);
    for (int p = 0; p < 2; p++) {
      if (Integer.rotateLeft(k, p & 31) == 27) {
        f += (k >> (seed & 31)) + (k + k);
      } else {
        k -= k * p ^ (Integer.highestOneBit(977408018) ^ f);
      }
    }
    for (int p = 4; p-- > 0; ) {
      // The comparison is signed, so which field updates depends on the sign of seed ^ k, not only
      // on its magnitude.
      if ((seed ^ k) <= 977408018) {
        k = k + 977408018 + (f ^ f);
      } else {
        f = (k >> (k & 31)) + (f >>> 18);
      }
    }
    int n = 977408018 + f;
    return k ^ 977408018 >> (f & 31) ^ Integer.rotateLeft(977408018, 29) - (n - n * 233 ^ f);
  }

  public int hashCharsSeeded(String text, int key) {
    int g = key ^ seed;
    int h = Integer.reverseBytes(g) ^ 0x3a420e8c;
    int j = 977407628;
    text = text == null ? "" : text;
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      // Unlike hashString, characters are read first to last, and the key enters through g before
      // the loop.
      int k = g + (j + ch) * 303;
      int m = j - (((ch | j) ^ j & 0x1a3) + (h + ((h ^ j) - ((k | h) ^ k & 0xc1)) - seed));
      g = k + (m + seed);
      int dbl = m + m;
      int q = dbl * 61 ^ m;
      h = q ^ (seed + q) * 855;
      for (int e = 0; e < 4; e++) {
        g += Integer.rotateRight(h, g & 31) ^ m - m;
      }
      j = m + ((g ^ m) - dbl);
    }
    return Integer.rotateLeft(j, 19) - h ^ g;
  }

  /**
   * Same output contract as sortInts, but a different state update produces the values being
   * sorted.
   */
  public int[] sortIntsAlt(int[] arr, boolean descending) {
    int h = seed;
    int j = Integer.reverse(h) ^ 0x3a420fa3;
    int k = 977407907;
    int maxIdx = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[maxIdx];
    for (int i = 0; i < maxIdx; i++) {
      int v = arr[i];
      int sel = (Integer.reverseBytes(v) ^ h) & 3;
      switch (sel) {
        case 0 -> k ^= seed ^ j;
        case 1 -> k -= k ^ h;
        case 2 -> j ^= h + j - (h + k);
        case 3 -> h ^= h * j ^ j >>> (j & 31);
        default -> k ^= Integer.rotateRight(h, k & 31);
      }
      int t = k - (h >>> (seed & 31) ^ Integer.rotateRight(h, h & 31));
      int dj = j + j;
      int w = t ^ dj * 459 + dj * 905;
      // The loop body runs a single time.
      for (int r = 0; r < 1; r++) {
        h = (h + w) * 543 + Integer.rotateRight(j, j & 31);
        j ^= Integer.rotateRight(w, seed & 31) ^ (seed ^ w);
      }
      k = h << (v & 31) ^ v * j;
      out[i] = Integer.rotateLeft(k, 15) ^ h ^ j;
    }
    // selection sort
    for (int i = 0; i < maxIdx; i++) {
      int best = i;
      for (int j2 = i + 1; j2 < maxIdx; j2++) {
        if (descending ? out[j2] > out[best] : out[j2] < out[best]) best = j2;
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }
    return out;
  }

  public Map<Integer, List<Integer>> groupByHash6(int[] arr) {
    int h = seed;
    int j = Integer.reverse(h) ^ 0x3a420e2c;
    int maxIdx = arr == null ? 0 : Math.min(arr.length, 32);
    // The TreeMap orders keys 0..5 ascending. As elsewhere, each stored value is v XOR the current
    // j.
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < maxIdx; i++) {
      int v = arr[i];
      int[] tmp = {j + 977407532, (h | h) ^ h & 0x233};
      for (int k = 0; k < 2; k++) {
        j = (tmp[k] + 977407532) * 735;
      }
      int d = h ^ h - seed;
      int e = d - (d + j);
      int f = e - Integer.rotateRight(e, e & 31);
      j -= j ^ f;
      h = f - ((f | f) ^ f & 0x22);
      for (int k = 4; k-- > 0; ) {
        if (Integer.rotateLeft(h, h & 31) == 10) {
          j = h - 977407532 + Integer.rotateRight(977407532, j & 31);
        } else j *= h;
      }
      int key = ((Integer.rotateLeft(977407532, 16) ^ h ^ j) & Integer.MAX_VALUE) % 6;
      List<Integer> list = out.get(key);
      if (list == null) {
        list = new ArrayList<>();
        out.put(key, list);
      }
      list.add(v ^ j);
    }
    return out;
  }

  public String mixStringReverse(String text) {
    int a = seed;
    int c = Integer.reverse(a) ^ 0x3a420f6f;
    int b = 977407855;
    text = text == null ? "" : text;
    int n = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Input is read last to first, so the first output character comes from the last of the
      // first 64 input characters.
      char ch = text.charAt(n - 1 - i);
      for (int k = 3; k-- > 0; ) {
        b = a - c;
        a ^= Integer.rotateLeft(c, c & 31) ^ a - a;
      }
      c = c - (Integer.bitCount(ch) ^ c ^ a >> (c & 31)) ^ Integer.rotateRight(a, b & 31);
      a += c * b + (a - c);
      // As in scrambleString, each character lands in 32..95, and the output length equals the
      // number of characters read.
      out.append((char) (((Integer.rotateLeft(b, 26) + c ^ a) & 63) + 32));
    }
    return out.toString();
  }

  public byte[] mixBytes(byte[] arr, int k) {
    int a = k ^ seed;
    int b = Integer.bitCount(a) ^ 0x3a420f17;
    int c = 977407767;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = arr[i];
      int t = b ^ ((a | c) ^ a & 0x18b);
      c ^= t + t;
      // The product may wrap, so the branch depends on the overflowed signed value.
      if ((a + c) * 41 > a) {
        c += a ^ c ^ c >>> (t & 31);
        t *= t;
      } else {
        a = t - x;
      }
      int u = t ^ t + a;
      b = u ^ (Integer.reverse(c) ^ a) + (u + x) * 451;
      a ^= Integer.rotateRight(b, x & 31);
      // The high 24 bits of the mixed int are dropped by the byte cast.
      out[i] = (byte) (Integer.rotateLeft(c, 30) + b ^ a);
    }
    return out;
  }

  public int[] transformInts(int[] arr) {
    int h = seed;
    int j = Integer.reverseBytes(h) ^ 0x3a4211a9;
    int k = 977408425;
    int maxIdx = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[maxIdx];
    for (int i = 0; i < maxIdx; i++) {
      int v = arr[i];
      int rv = k ^ h - v;
      int sh = v & 31;
      int d = h - ((h ^ seed) + j * seed) - Integer.rotateRight(rv, sh);
      // The test asks whether rotating d back recovers rv, and the outcome decides how j is
      // rebuilt.
      if (Integer.rotateRight(d, sh) != rv) {
        j = (rv | rv) ^ rv & 0x67;
        rv += ((d | rv) ^ d & 0x96) - ((j | d) ^ j & 0x22f);
      } else {
        j = d ^ v;
      }
      k = rv - (rv - rv ^ j >>> (rv & 31));
      int sel = (v ^ k) & 3;
      switch (sel) {
        case 0 -> j -= (d + j) * 457 + ((j | d) ^ j & 0x3e3);
        case 1 -> j += Integer.bitCount(seed) ^ j;
        case 2 -> k -= k + j;
        default -> k += d - seed;
      }
      h = d - (seed + d) * 605;
      out[i] = Integer.rotateLeft(k, 22) + j ^ h;
    }
    return out;
  }

  public byte[] mixBytesSeeded(byte[] arr, int key) {
    // key and seed are combined before any element is read, so different keys give different byte
    // streams for the same input.
    int b = Integer.reverseBytes(key ^ seed) ^ 0x3a420f58;
    int c = 977407832;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = arr[i];
      int s = c + b;
      int a = Integer.reverseBytes(s * 549) ^ b;
      // The byte's low five bits set the shift, so negative bytes shift by 0..31 like any other.
      c = c >>> (x & 31) ^ s;
      int j = 3;
      while (j-- > 0) {
        if ((Integer.reverse(c) ^ b) < a) {
          c -= (c | b) ^ c & 0x13d;
        } else {
          b ^= c ^ a;
        }
      }
      out[i] = (byte) (Integer.rotateLeft(c, 1) - b ^ a);
    }
    return out;
  }

  public Map<String, Integer> countStrings(String[] arr) {
    int b = seed;
    int c = Integer.reverseBytes(b) ^ 0x3a420ee8;
    int d = 977407720;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }
      d += (c << (d & 31)) - ((seed | b) ^ b & 0x13b);
      int u = b + (c - d);
      Integer.lowestOneBit(u);
      Integer.rotateLeft(u, u & 31);
      for (int k = 0; k < 4; k++) {
        u -= u;
      }
      c ^= c + u ^ u - u;
      int x = u * c;
      b = x - (d + x);
      // A key is the trimmed string, with null as empty, plus a hex suffix of 0..31, that is "0"
      // to "1f". Distinct inputs can share a key, for example "a" with suffix "1f" and "a1" with
      // suffix "f", and their counts merge.
      String key = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(d, 13) ^ b ^ c) & 31);
      Integer prev = out.get(key);
      // The first occurrence stores 1 and later ones add 1. The LinkedHashMap keeps
      // first-insertion order.
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  public Map<String, Integer> countStringsAlt(String[] arr) {
    int h = seed;
    int j = Integer.reverse(h) ^ 0x3a420e01;
    int k = 977407489;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      // A null entry contributes hash 0 and still counts under an empty-string prefix.
      int sh = s == null ? 0 : s.hashCode();
      int t = h - h;
      int m = j ^ t - (Integer.highestOneBit(k) ^ j);
      for (int r = 0; r < 3; r++) {
        if (t > 6) {
          m = (seed + m) * 947 - Integer.rotateRight(m, h & 31);
        } else {
          m += h >>> (seed & 31) ^ k << (m & 31);
        }
      }
      int p = ((m | k) ^ m & 0x3b6) - Integer.rotateLeft(m, h & 31);
      j = (p ^ k) + p;
      k = (k ^ j * sh) + j + (h >> (sh & 31));
      String key = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(k, 18) + j ^ h) & 31);
      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  public List<String> splitChunksAlt(String text) {
    int h = seed;
    int j = 0x3a420e58 ^ Integer.reverse(h);
    text = text == null ? "" : text;
    int n = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int[] tmp = new int[3];
      // Reads last to first, so the pieces hold reversed text. Joining them gives the first 64
      // characters in reverse order.
      char ch = text.charAt(n - 1 - i);
      int diff = h - seed;
      int d = diff - ((Integer.reverse(h) ^ h) + (j + diff));
      tmp[0] = d * d;
      tmp[1] = Integer.rotateRight(j, ch & 31);
      tmp[2] = h + ch;
      for (int k = 0; k < tmp.length; k++) {
        j += tmp[k] ^ h ^ Integer.rotateLeft(h, seed & 31);
      }
      h -= (h + j) * 205;
      j = j - (j + j) * 31;
      cur.append(ch);
      // As in splitOnMask, a cut needs bits 0 and 2 of the mixed value to be clear.
      int cut = (Integer.rotateLeft(d, 28) - j ^ h) & 5;
      if (cut == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts;
  }

  public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
    int h = seed;
    int j = 977407631;
    int k = Integer.reverseBytes(h) ^ 0x3a420e8f;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty result. A null prefix is treated as empty.
    if (m == null) return out;
    prefix = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key or value into "null".
      String key = String.valueOf(e.getKey());
      int hk = key.hashCode();
      j = (j ^ k) + (Integer.rotateLeft(h, h & 31) + ((h | k) ^ h & 0xeb)) + (hk * k ^ h * h);
      for (int t = 0; t < 2; t++) {
        if ((k ^ j) > t) k = k * j ^ h * h;
        else h = h ^ this.seed ^ j;
      }
      // The suffix is the unsigned hex of the full int, so a negative value such as -1 gives
      // "ffffffff". If two new keys coincide, the later entry replaces the earlier one.
      String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(j, 9) ^ h ^ k);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }
}
