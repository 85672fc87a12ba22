/*
 * Deterministic integer mixers, each seeded from the instance's seed field plus fixed constants.
 * Each method walks a bounded prefix of its input: 32 elements, 64 characters, or n clamped to
 * 0..64. For every element it updates a few local int registers and then emits bucket maps,
 * tallies, scaled arrays, byte arrays or packed longs. Every method reads seed, and none writes it
 * or any other field, so a result depends only on the arguments and the seed at call time, and
 * calls may come in any order. Null inputs are treated as empty.
 */
package hashing18;

import app.hash8.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing functions keyed by an instance seed. */
public final class HashMixer3 {
  public final long stamp = 800488071L;
  /**
   * Mutable, and read by every method, so assigning a new value changes every later result; equal
   * seeds and equal arguments always give equal output.
   */
  public int seed = 275862;

  /** Groups mixed copies of up to 32 values into four digest buckets. */
  public Map<Integer, List<Integer>> groupByBucket4(int[] values) {
    int a = seed;
    int b = Integer.reverseBytes(seed) ^ (0x2fb67b00 ^ 69);
    int c = 800488261;
    // A null array counts as empty and yields an empty map; only the first 32 values are mixed.
    int len = values == null ? 0 : Math.min(values.length, 32);
    // TreeMap makes keys iterate ascending. A bucket appears only if some value landed in it, so
    // the map may hold fewer than four keys.
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int d = c ^ ((c | a) ^ c & 0x3bb) + (seed ^ c);
      int e = b ^ b * d;
      for (int k = 0; k < 3; k++) {
        // Checked once for each k in 0..2; the product wraps on overflow, so either branch can
        // run.
        if ((e + e) * 17 >= k) {
          a ^= a >> (v & 31) ^ d << (e & 31);
        } else {
          d ^= seed * e;
        }
      }
      // (d - d) is zero, so b becomes e + (d ^ v). This b is both the value stored below and part
      // of the next element's state.
      b = e + ((d ^ v) - (d - d));
      c = d + (a + v ^ d - v);
      int bucketBits = Integer.rotateLeft(c, 11) ^ a ^ b;
      // Clearing the sign bit before the remainder keeps the bucket in 0..3. Without it a negative
      // digest such as -5 would give -5 % 4 = -1.
      int bucket = (bucketBits & 0x7fffffff) % 4;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      // The stored value is v xor the current b, not v itself, and each list keeps input order.
      list.add(v ^ b);
    }
    return out;
  }

  /** Produces n seed-dependent longs, with n clamped to the range 0 to 64. */
  public List<Long> mixLongsA(int n) {
    // a is seeded from the raw n, not the clamped length, so n = 64 and n = 100 both give 64 codes
    // but different sequences.
    int a = seed ^ n;
    int b = Integer.reverse(a) ^ 0x2fb67bb4;
    int c = 800488372;
    List<Long> out = new ArrayList<Long>();
    // Negative n gives an empty list, and n above 64 gives 64 entries.
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      // The low two bits of b rotated by the step index choose one of four register updates.
      int choice = Integer.rotateLeft(b, i & 31) & 3;
      switch (choice) {
        case 0:
          a ^= (b | c) ^ c & 0x28b;
          break;
        case 1:
          c ^= ((c | i) ^ c & 0xfb) + (b ^ Integer.reverseBytes(c));
          break;
        case 2:
          a += Integer.bitCount(c) ^ c;
          break;
        default:
          c += (b + c) * 67;
          break;
      }
      b = (c + c) * 275 ^ c * c;
      Integer.highestOneBit((a ^ (b ^ a) - (Integer.lowestOneBit(seed) ^ c)) + (b * b - (b ^ c)));
      a = b - c;
      // The high word is a mixed digest and the low word is c. Masking c to 32 unsigned bits stops
      // sign extension: c = -1 would otherwise widen to all ones and wipe out the high half.
      long code = ((long) (Integer.rotateLeft(c, 25) - b ^ a) << 32) ^ (c & 4294967295L);
      out.add(Long.valueOf(code));
    }
    return out;
  }

  /** Counts the first 64 characters into twelve digest buckets. */
  public int[] charBuckets12(String s) {
    int a = seed;
    int b = 0x2fb67cde ^ Integer.reverseBytes(seed);
    int c = 800488670;
    // Null is read as the empty string, giving twelve zero counters.
    String text = s == null ? "" : s;
    int len = Math.min(text.length(), 64);
    int[] buckets = new int[12];
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(i);
      int code;
      // (c - c) is zero, so this doubles a and adds b, wrapping on overflow.
      a += b + a + (c - c);
      if (c + b == a) {
        b += Integer.lowestOneBit(seed) ^ b ^ ((b | seed) ^ b & 0x205);
        code = a - ch - (Integer.highestOneBit(seed) ^ a);
      } else {
        code = c + (Integer.rotateRight(b, a & 31) - (a >>> (c & 31)));
      }
      b ^= b * code ^ seed + a;
      code ^= Integer.highestOneBit(a) ^ a;
      c = code + (ch * a ^ code - ch);
      int digest = Integer.rotateLeft(c, 29) - b ^ a;
      // The sign bit is masked off so the remainder stays in 0..11.
      int bucket = (digest & 0x7fffffff) % 12;
      // Each character adds 1 to 4, from the low two bits of b, so the counters sum to between len
      // and 4 * len.
      buckets[bucket] += (b & 3) + 1;
    }
    return buckets;
  }

  /** Prefixes each key with the prefix and appends a seed-dependent hex suffix. */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int a = seed;
    int b = Integer.bitCount(seed) ^ 0x2fb67ba4;
    int c = 800488356;
    // LinkedHashMap keeps output entries in the input map's iteration order.
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }
    // A null prefix contributes nothing to the keys.
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null"; the value is treated the same way at the put
      // below.
      String k = String.valueOf(entry.getKey());
      // a, b and c carry over between entries, so a key's suffix depends on its position and on
      // the entries before it.
      int d = Integer.rotateLeft(a, c & 31) ^ b - c;
      // Two passes, with i = 2 then i = 1.
      for (int i = 2; i > 0; i--) {
        if ((a * d) != a) {
          d ^= (seed + b) * 345 + (d >>> (d & 31));
        } else {
          b += (d >>> (d & 31)) + (d + i);
        }
      }
      d ^= Integer.highestOneBit(seed);
      b ^= Integer.bitCount(a) ^ d;
      d ^= (b + b) * 757 + Integer.rotateLeft(a, seed & 31);
      for (int i = 0; i < 1; i++) {
        d = d & 0x102 ^ (d | seed) ^ seed + a;
      }
      c = d + (b ^ d);
      int suffix = Integer.rotateLeft(c, 30) ^ a ^ b;
      // toHexString prints the suffix as unsigned hex without leading zeros, so -1 becomes
      // "ffffffff". If two entries build the same output key, put keeps the later value.
      out.put(pre + k + Integer.toHexString(suffix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /** Counts the first 64 characters, last first, into eight digest buckets. */
  public int[] charBuckets8(String s) {
    int a = seed;
    int b = 0x2fb67b0f ^ Integer.reverseBytes(seed);
    String text = s == null ? "" : s;
    int len = Math.min(text.length(), 64);
    int[] buckets = new int[8];
    for (int i = 0; i < len; i++) {
      // Characters are read from index len - 1 down to 0. For a string longer than 64 that means
      // index 63 down to 0, not the last 64 characters.
      char ch = text.charAt(len - 1 - i);
      int d = (seed + b) * 505 ^ b * a;
      int e = a ^ (Integer.lowestOneBit(b) ^ b) + (Integer.reverseBytes(seed) ^ b);
      for (int k = 3; k >= 0; k--) {
        // With k = 0, d + 0 <= d always holds. For k = 1..3 it holds only when d + k overflows
        // past Integer.MAX_VALUE.
        if ((d + k) <= d) {
          d ^= b - ch - (Integer.reverseBytes(b) ^ b);
        } else {
          d -= seed;
        }
      }
      a = e ^ Integer.rotateLeft(d, e & 31) + (d + d);
      // Masking the sign bit keeps the digest non-negative, so the bucket lands in 0..7.
      int digest = (Integer.rotateLeft(d + (a + b), 29) + b ^ a) & 0x7fffffff;
      int bucket = digest % 8;
      // Same weighting as the twelve-bucket counter: each character adds 1 to 4.
      buckets[bucket] += (b & 3) + 1;
    }
    return buckets;
  }

  /** Digests up to 16 by 16 cells, rows top to bottom and columns right to left. */
  public long digestMatrix(int[][] matrix) {
    int a = seed;
    int b = Integer.bitCount(seed) ^ 0x2fb67b6f;
    int c = 800488303;
    // A null matrix means zero rows, and the result is then just the packed initial state.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      // A null row is skipped without touching the registers.
      if (matrix[r] == null) {
        continue;
      }
      // Rows may be ragged; each is capped at 16 columns on its own.
      int cols = Math.min(matrix[r].length, 16);
      for (int cIndex = 0; cIndex < cols; cIndex++) {
        // Within the first 16 columns the rightmost is read first. A 20-column row is read from
        // index 15 down to 0.
        int x = matrix[r][cols - 1 - cIndex];
        int f = c ^ a >>> (c & 31);
        a ^= (f * x);
        a -= (Integer.bitCount(a) ^ b) - (f << (b & 31));
        int sh = f & 31;
        if (Integer.rotateRight(a, sh) <= a) {
          int g = f + b;
          a = a ^ ((b | f) ^ b & 0x2e5) - g * 857 ^ (b >> sh) + g;
        } else {
          b += (Integer.reverse(b) ^ a) - (b - seed);
        }
        // The do-while body runs twice, with j = 2 and then j = 1, so c ends as a * 1.
        int j = 2;
        do {
          a -= (a + x) * 345;
          c = a * j;
        } while (--j > 0);
        b = ((a | c) ^ a & 0x333) + (b << (c & 31)) + b;
      }
    }
    // c is masked to unsigned 32 bits so it fills only the low word of the result.
    long low = ((long) c) & 4294967295L;
    return (((long) (Integer.rotateLeft(c, 9) + b ^ a)) << 32) ^ low;
  }

  /** Produces n seed-dependent longs, with n clamped to the range 0 to 64. */
  public List<Long> mixLongsB(int n) {
    int a = seed ^ n;
    int b = Integer.reverse(a) ^ 0x2fb67b2a;
    int c = 800488234;
    List<Long> out = new ArrayList<Long>();
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      // idx counts down from len - 1 to 0 and serves as the rotation amount and as the else-branch
      // value.
      int idx = len - 1 - i;
      int sh = idx & 31;
      a += Integer.rotateRight(c, a & 31) ^ (Integer.lowestOneBit(c) ^ a);
      int ash = a & 31;
      int d = (c >>> ash) + (a - (b + b ^ c << sh));
      c += Integer.rotateRight(c, ash) ^ (Integer.highestOneBit(d) ^ a);
      int e = d - (d ^ c ^ d - seed);
      if ((Integer.bitCount(a) ^ a) >= e) {
        // a ^ a is zero, so c is unchanged here and only b is reassigned.
        c -= a ^ a;
        b = Integer.rotateRight(e, sh);
      } else {
        b = idx + a;
      }
      // The high word is the mixed digest and the low word is c masked to unsigned.
      long code = ((long) (Integer.rotateLeft(c, 10) ^ a ^ b) << 32) ^ (c & 4294967295L);
      out.add(Long.valueOf(code));
    }
    return out;
  }

  /** Mixes an integer, first passed through another mixer, with the seed. */
  public int scrambleInt(int n) {
    // The argument is replaced by the result of HashMixer8.mixInt3 before any seeded mixing; a new
    // HashMixer8 is created on every call.
    n = new HashMixer8().mixInt3(n);
    int k = seed;
    int a = n ^ k;
    int b = 0x2fb67ac7 ^ Integer.bitCount(a);
    int c = 800488135;
    // Three rounds that feed a and b back into c and b.
    for (int i = 0; i < 3; i++) {
      c -= (a + a) * 661 + Integer.rotateRight(b, a & 31);
      b -= c + b + (a + b);
    }
    for (int i = 0; i < 3; i++) {
      int d = c - (a >>> (a & 31) ^ b - n);
      c = d + (d ^ b);
    }
    // c - (c - k) cancels to k even when it wraps, so e equals the seed.
    int e = c - (c - k);
    // (e - e) is zero, so f is a rotated right by the low five bits of n.
    int f = Integer.rotateRight(a, n & 31) - (e - e);
    int g = n * a ^ a + k;

    int h = a ^ f - g - (f >>> (k & 31));
    return g ^ Integer.rotateLeft(h, f & 31) ^ (h ^ Integer.rotateLeft(f, 28));
  }


  /** Mixes up to 32 integers and returns them sorted ascending or descending. */
  public int[] sortMixedInts(int[] values, boolean descending) {
    int a = seed;
    int b = Integer.reverse(seed) ^ 0x2fb67c2e;
    int c = 800488494;
    int n = values == null ? 0 : Math.min(values.length, 32);
    // The output has one slot per mixed input, at most 32.
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int d = c - (seed ^ a);
      int e = b - (d - v + (d + a) * 675);
      c = d - ((Integer.reverseBytes(d) ^ e) + (a - d));
      a = Integer.rotateLeft(a, c & 31) - (Integer.reverseBytes(e) ^ c);
      for (int k = 0; k < 4; k++) {
        c = (c | a) ^ a & 0x254 ^ a - e;
        a -= seed ^ a;
      }
      b = e + (Integer.reverse(e) ^ e ^ a >> (c & 31));
      // The array holds the mixed values, not the inputs; the sort below reorders these digests.
      out[i] = Integer.rotateLeft(c, 23) + b ^ a;
    }
    // Selection sort: each position takes the smallest, or largest when descending, of the
    // remaining entries. For 32 entries that is 496 comparisons.
    for (int i = 0; i < n; i++) {
      int next = i + 1;
      int pick = i;
      for (int j = next; j < n; j++) {
        // Strict comparison leaves pick on the earliest of equal values, and swapping pick == i
        // does nothing.
        boolean better = descending ? (out[j] > out[pick]) : (out[j] < out[pick]);
        if (better) {
          pick = j;
        }
      }
      int t = out[i];
      out[i] = out[pick];
      out[pick] = t;
    }
    return out;
  }



  /** Produces n seed-dependent longs, with n clamped to the range 0 to 64. */
  public List<Long> mixLongsC(int n) {
    // There is no persistent a here; it is rebuilt from c at the start of every step.
    int b = Integer.reverse(seed ^ n) ^ 0x2fb67aaa;
    int c = 800488106;
    List<Long> out = new ArrayList<Long>();
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      int a = c << (c & 31);
      // The sum b + i is taken before the mask, so the extra mix runs when the low two bits of b +
      // i are zero.
      if ((b + i & 3) == 0) {
        a ^= ((seed | b) ^ b & 0x128) + (b >>> (i & 31));
      }
      int k = 2;
      // Two passes with k = 2 then k = 1. The right-hand side does not read c, so c ends as the
      // value computed with k = 1.
      do {
        c = Integer.rotateRight(b, i & 31) - (((a | k) ^ a & 0x2c5) - (a + k) * 841);
      } while (--k > 0);
      b -= Integer.rotateLeft(c, seed & 31) - seed * a;
      int digest = a + (b - c) ^ Integer.rotateLeft(c, 15) + b;
      // The digest fills the high word, and c masked to unsigned fills the low word.
      long code = ((long) (digest)) << 32;
      code ^= (c & 4294967295L);
      out.add(Long.valueOf(code));
    }
    return out;
  }

  /** Produces n seed-dependent longs, with n clamped to the range 0 to 64. */
  public List<Long> mixLongsD(int n) {
    int a = seed ^ n;
    int b = Integer.bitCount(a) ^ 0x2fb67da3;
    int c = 800488867;
    List<Long> out = new ArrayList<Long>();
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      // idx counts down, so the last code is built with idx = 0.
      int idx = len - 1 - i;
      // (a ^ a) is zero, so d is c * seed.
      int d = c * seed + (a ^ a);
      int e = b + (d * d - (d + idx) * 555);
      int f = e + idx;
      a = d ^ f >> (d & 31);
      // Integer.reverseBytes(1) is 0x01000000, so only bit 24 of f is flipped.
      c = (f ^ Integer.reverseBytes(1)) + (a >>> (e & 31));
      b = (e & 0x19d ^ (e | a) ^ ((idx | e) ^ e & 0x6d)) + c ^ a - seed;
      long code = ((long) (Integer.rotateLeft(c, 10) - b ^ a) << 32) ^ (c & 4294967295L);
      out.add(Long.valueOf(code));
    }
    return out;
  }

  /** Derives up to 32 bytes from the input bytes, the key and the seed. */
  public byte[] xorMixBytes(byte[] bytes, int key) {
    int a = key ^ seed;
    int b = 0x2fb67d84 ^ Integer.bitCount(a);
    int c = 800488836;
    // The output length is min(length, 32), or 0 for null, so every index read below exists.
    byte[] out = new byte[bytes == null ? 0 : Math.min(bytes.length, 32)];
    for (int i = 0; i < out.length; i++) {
      // In int arithmetic the byte is sign-extended: 0xFF takes part as -1, not 255.
      byte v = bytes[i];
      b = (Integer.lowestOneBit(b) ^ a) - ((c | c) ^ c & 0x353);
      int d;
      if ((Integer.reverse(b) ^ c) < a) {
        a += (b + b) * 177 ^ a - v;
        d = (b ^ v) + (b - c);
      } else {
        d = (c ^ v) + (c - a) ^ c;
      }
      a -= d + a;
      c = (Integer.reverseBytes(v) ^ b ^ a + a ^ d)
          - ((Integer.lowestOneBit(a) ^ b) + (Integer.highestOneBit(b) ^ a));
      int m = Integer.rotateLeft(c, 31) ^ a ^ b;
      // The cast keeps only the low eight bits of m.
      out[i] = (byte) m;
    }
    return out;
  }

  /** Groups mixed copies of up to 32 values into five digest buckets. */
  public Map<Integer, List<Integer>> groupByBucket5(int[] values) {
    int a = seed;
    int b = Integer.reverseBytes(seed) ^ 0x2fb67bb6;
    int c = 800488374;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = values[i];
      // Four checks with k from 3 down to 0.
      for (int k = 3; k >= 0; k--) {
        if (((seed | b) ^ b & 0x35d) <= k) {
          b += c >>> (v & 31);
        } else {
          c = (c + a) * 675;
        }
      }
      // b ^ (x ^ b) is x, so b becomes bitCount(seed), a value from 0 to 32, whatever it held
      // before.
      b ^= Integer.bitCount(seed) ^ b;
      if (((c | a) ^ c & 0x214) == b) {
        b = c >>> (v & 31);
        a += Integer.bitCount(b) ^ b;
      } else {
        // c ^ (c ^ y) is y, so c is replaced by a ^ ((seed | a) ^ (a & 0x32e)).
        c ^= c ^ a ^ ((seed | a) ^ a & 0x32e);
      }
      int d = a - (Integer.rotateRight(c, v & 31) ^ (Integer.reverseBytes(v) ^ b));
      a = d - (b + d - ((c | d) ^ c & 0x3dc));
      // (c | c) is c, so the subtracted value is c ^ (c & 0x36a) ^ (bitCount(c) ^ a).
      c -= (c | c) ^ c & 0x36a ^ (Integer.bitCount(c) ^ a);
      int bucketBits = Integer.rotateLeft(c, 23) + b ^ a;
      // The masked digest modulo 5 gives buckets 0..4, and TreeMap keeps them ascending.
      int bucket = (bucketBits & 0x7fffffff) % 5;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      list.add(v ^ b);
    }
    return out;
  }

  /** Deterministically scales doubles using bit data and the seed. */
  public double[] scaleDoubles(double[] values) {
    int a = seed;
    int b = Integer.bitCount(seed) ^ 0x2fb67ae9;
    int c = 800488169;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the exponent and upper
      // mantissa do not affect v.
      int v = (int) Double.doubleToLongBits(values[i]);
      // c ^ c is zero, so d starts equal to c.
      int d = c + (c ^ c);
      int e;
      if ((d - v) >= d) {
        d ^= a >>> (b & 31);
        e = a & 0x32a ^ (v | a);
      } else {
        e = a - ((a + d) * 211 + seed * d);
      }
      int f = d - e;
      c = d + d * f;
      a = f + ((f | c) ^ f & 0x137 ^ (b ^ b)) + (b - c);
      // The multiplier runs from 1 to 128 and the divisor is |b| + 1. Taking the abs of b as a
      // double handles Integer.MIN_VALUE, giving 2147483648, which int Math.abs cannot. NaN stays
      // NaN, and a zero input stays a zero of the same sign.
      out[i] = values[i] * (((Integer.rotateLeft(c, 30) ^ a ^ b) & 127) + 1.0)
          / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /** Groups mixed copies of up to 32 values, last first, into sixteen digest buckets. */
  public Map<Integer, List<Integer>> groupByBucket16(int[] values) {
    int a = seed;
    int b = 0x2fb67de6 ^ Integer.reverse(seed);
    int len = values == null ? 0 : Math.min(values.length, 32);
    // LinkedHashMap orders bucket keys by first use, not numerically.
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      // Values are taken last first.
      int v = values[len - 1 - i];
      // The subtraction reduces to a + rotateLeft(b, 6), which is then xored with the b-derived
      // term; minus binds tighter than xor.
      a = a - (a - a - Integer.rotateLeft(b, 6)) ^ (b ^ 0x2fb67de6 ^ b * 800488934);
      Integer.reverse(v);
      // rotateLeft(0, 6) is zero, so b is bitCount(a) ^ a.
      b = Integer.rotateLeft(0, 6) ^ (Integer.bitCount(a) ^ a);
      // The rotated literal is constant, so the bucket varies only through a and b.
      int bucketBits = Integer.rotateLeft(800488934, 28) ^ a ^ b;
      int bucket = (bucketBits & 0x7fffffff) % 16;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      list.add(v ^ b);
    }
    return out;
  }

  /** Prefixes each key and appends a hex suffix mixed from the key's hash. */
  public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String prefix) {
    int a = seed;
    int b = Integer.bitCount(seed) ^ 0x2fb67c2f;
    int c = 800488495;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String k = String.valueOf(entry.getKey());
      // The hash is taken from the String.valueOf form, so a null key hashes as "null".
      int h = k.hashCode();
      int d = b ^ a * b;
      // (d ^ d) is zero and drops out.
      c = (c ^ Integer.bitCount(h)) + (d ^ d);
      b = ((d | a) ^ a & 0x34b) + (c >>> (c & 31));
      a += b * b;
      // c + c == c holds only when c is zero, since in 32-bit arithmetic 2c equals c only for c =
      // 0.
      if (c + c == c) {
        int e = b - (h + c ^ Integer.rotateRight(c, seed & 31));
        // e ^ e is zero, so b is reset to 0.
        b = e ^ e;
      } else {
        c -= b >>> (h & 31);
      }
      int suffix = Integer.rotateLeft(c, 23) - b ^ a;
      // The hex suffix is unsigned with no padding; if two entries build the same output key, the
      // later value wins.
      out.put(pre + k + Integer.toHexString(suffix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /** Counts up to 32 trimmed strings, each suffixed with a seed-dependent hex value. */
  public Map<String, Integer> tallyTrimmedHashes(String[] values) {
    int a = seed;
    int b = Integer.bitCount(seed) ^ 0x2fb67bb0;
    int c = 800488368;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = values[i];
      // A null string hashes as 0, the same as the empty string.
      int h = s == null ? 0 : s.hashCode();
      int v;
      if (Integer.rotateLeft(c, b & 31) <= 23) {
        int e = b - ((a | b) ^ a & 0x38f);
        a = a * e ^ (e + c) * 903;
      }
      int d = c - seed - (a - c) - (h + a);
      for (int k = 0; k < 2; k++) {
        d += (c | c) ^ c & 0xe4;
        c += (c >>> (d & 31)) + (c + seed) * 29;
      }
      b = d + (a ^ seed);
      // Minus binds tighter than xor, so a - a is zero and a is xored with reverse(seed) ^ c.
      a ^= Integer.reverse(seed) ^ c ^ a - a;
      // Null, "" and whitespace-only strings all trim to "", so they share keys whenever their
      // suffixes match.
      String trimmed = (s == null ? "" : s.trim());
      // The suffix is masked to 0..31 and printed as "0" through "1f", so one trimmed string can
      // land under up to 32 distinct keys.
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(c, 2) + b ^ a) & 31);
      Integer prev = out.get(key);
      v = prev == null ? 1 : prev.intValue() + 1;
      // Counting starts at 1. Replacing an existing key in a LinkedHashMap keeps its first
      // insertion position.
      out.put(key, Integer.valueOf(v));
    }
    return out;
  }

  /** Counts up to 32 trimmed strings, each suffixed with a seed-dependent hex value. */
  public Map<String, Integer> tallyStrings(String[] values) {
    int a = seed;
    int b = 0x2fb67e10 ^ Integer.reverse(seed);
    int c = 800488976;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = values[i];
      int h = s == null ? 0 : s.hashCode();
      // Shifting left by two or more clears the low two bits, so cases 1 to 3 are reachable only
      // when b & 31 is 0 or 1.
      int ch = c << (b & 31);
      switch (ch & 3) {
        case 0:
          b -= c + b + Integer.rotateLeft(a, seed & 31);
          break;
        case 1:
          c -= a - seed + (seed ^ b);
          break;
        case 2:
          c -= (a + a) * 251 - (a + c) * 257;
          break;
        default:
          c += seed * c;
          break;
      }
      int d = a + (b - c);
      int e = d + d * d;
      b += e ^ e << (seed & 31) ^ h;
      a = b + seed;
      String trimmed = (s == null ? "" : s.trim());
      // The low five bits of the digest form the hex suffix, so it ranges from "0" to "1f".
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(c, 8) ^ a ^ b) & 31);
      Integer prev = out.get(key);
      int v = prev == null ? 1 : prev.intValue() + 1;
      out.put(key, Integer.valueOf(v));
    }
    return out;
  }

  /** Splits the first 64 characters into chunks at digest-selected boundaries. */
  public List<String> splitMixedChunks(String value) {
    int a = seed;
    int b = Integer.bitCount(seed) ^ 0x2fb67c55;
    int c = 800488533;
    String text = value == null ? "" : value;
    int len = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = text.charAt(i);
      // Three rounds; c is not changed inside, so only a evolves here.
      for (int k = 0; k < 3; k++) {
        int d = a ^ (Integer.highestOneBit(c) ^ 0x2fb67c55);
        a = d * d + (seed + c) * 423;
      }
      if (b * a < a) {
        b -= (0x2fb67c55 | ch) ^ 0x44;
      } else {
        a -= seed * c;
      }
      a = (a ^ ((b | 0x2fb67c55) ^ b & 0x27c)) + (Integer.highestOneBit(c) ^ 0x2fb67c55);
      b += (0x2fb67c55 | a) + c * ch;
      cur.append(ch);
      // A chunk closes after this character when the digest's low two bits are zero. No chunk is
      // empty, and each is at least one character long.
      int z = (Integer.rotateLeft(c, 11) + b ^ a) & 3;
      if (z == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // The leftover tail is kept, so the chunks joined in order give back the first 64 characters.
    // Empty input gives an empty list.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /** Produces one seed-dependent integer per input value, up to 32. */
  public int[] mixInts(int[] values) {
    int a = seed;
    int b = Integer.reverseBytes(seed) ^ 0x2fb67b9b;
    int c = 800488347;
    int[] out = new int[values == null ? 0 : Math.min(values.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int v = values[i];
      int d = a + ((Integer.reverseBytes(c) ^ c) - (a << (c & 31)));
      int e = d - (Integer.rotateLeft(c, d & 31) ^ (seed ^ d));
      // Runs once, with k = 0.
      for (int k = 0; k < 1; k++) {
        if (b + k > c) {
          c += (b + b) * 365;
        } else {
          b += e ^ b;
        }
      }
      int f;
      // The unsigned shift keeps b's high bits from smearing in as sign bits before the
      // comparison.
      if (b >>> (seed & 31) > c) {
        f = e ^ (b + b) * 749;
        b ^= c;
      } else {
        f = e - seed * b;
      }
      a = f ^ c;
      out[i] = Integer.rotateLeft(c, 19) - b ^ a;
    }
    return out;
  }

  /** Scales each double by factors derived from its bit pattern and the seed. */
  public double[] mixDoubles(double[] values) {
    // This method keeps only two registers, a and c, and there is no b.
    int a = Integer.reverse(seed) ^ 0x2fb67c52;
    int c = 800488530;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double d = values[i];
      // As in scaleDoubles, only the low 32 bits of the double's bit pattern take part.
      int bits = (int) Double.doubleToLongBits(d);
      int e = ((a | c) ^ a & 0x323) + (c - bits);
      int f = c - (a >> (c & 31) ^ (e + e) * 649);
      int sh = f & 31;
      // (a ^ a) is zero, so g is a - (a << sh).
      int g = a - (a << sh ^ (a ^ a));
      if ((f + f) * 815 != g) {
        e += Integer.rotateLeft(g, sh) + Integer.rotateRight(e, g & 31);
        c = g ^ Integer.lowestOneBit(g) ^ f - seed;
      } else {
        c = f + (g << (g & 31));
      }
      a = (Integer.highestOneBit(c)
          ^ e) + (c + e);
      // The multiplier runs from 1 to 128 and the divisor is |a| + 1 computed in double; NaN and
      // infinities pass through as NaN or infinite.
      out[i] = d * (((Integer.rotateLeft(c, 28) ^ e ^ a) & 127) + 1.0) / (Math.abs((double) a) + 1.0);
    }
    return out;
  }

  /** Combines two integers asymmetrically under a deterministic key-driven rule. */
  public int combinePair(int a, int b) {
    int x = b ^ a ^ seed;
    // Plus binds tighter than xor, so a enters through 800488448 + a inside the subtracted term.
    int c = (Integer.reverseBytes(x) ^ 0x2fb67c00) - (0x2fb67c00 ^ Integer.lowestOneBit(x) ^ 800488448 + a);
    int d;
    int k = 3;
    // Three passes. d keeps the same value each time because c does not change here: c with the
    // bits of 0x1d6 cleared. x is updated three times.
    do {
      d = (c | c) ^ c & 0x1d6;
      x += Integer.reverse(seed) ^ x;
    } while (--k > 0);
    // This is (a + d) ^ d, and (c - c) adds nothing.
    int e = (a + d ^ d) + (c - c);
    for (int i = 0; i < 4; i++) {
      // Four rounds. c is lowered by x - c while e + c < x, and otherwise by x shifted left by the
      // low five bits of seed.
      c -= e + c < x ? x - c : x << (seed & 31);
    }
    // a and b enter unevenly, since a feeds c and e directly and b only through x, so swapping the
    // arguments generally changes the result.
    return Integer.rotateLeft(e, 12) ^ (x ^ ((e | x) ^ e & 0x20c)) ^ c;
  }

  /** Returns running sums of longs mixed from each of up to 32 values. */
  public long[] cumulativeLongs(int[] values) {
    int a = seed;
    int b = Integer.reverse(seed) ^ 0x2fb67da5;
    int c = 800488869;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    // t accumulates in long arithmetic and wraps silently on overflow.
    long t = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int k = 0; k < 2; k++) {
        b += a >>> (v & 31);
        c += ((b | b) ^ b & 0x67) - (c & 0x2b1 ^ (c | seed));
      }
      int d = c - (c * c ^ (b + seed) * 333);
      b ^= seed + a;
      int e = d + (Integer.lowestOneBit(d) ^ b ^ b << (d & 31));
      c = e - (b >>> (e & 31));
      // out[i] is the sum of the first i + 1 packed codes; codes p0 and p1 give {p0, p0 + p1}.
      t += (((long) (Integer.rotateLeft(c, 18) - b ^ a)) << 32) ^ (c & 4294967295L);
      out[i] = t;
    }
    return out;
  }

  /** Mixes a single integer with the seed. */
  public int mixOne(int n) {
    int a = seed ^ n;
    int b = Integer.reverseBytes(a) ^ 0x2fb67e57;
    int c = (n + b) * 867 ^ a * 800489047 ^ 0x2fb67e57;
    int temp;
    if (((seed | c) ^ c & 0x27c) <= c) {
      // (c - c) is zero, so only the rotated b is added.
      c += Integer.rotateRight(b, c & 31) + (c - c);
      temp = b ^ a;
    } else {
      int sh = a & 31;
      temp = (b << sh) + Integer.rotateRight(c, sh);
    }
    int d = (c + a) * 821;
    int e = Integer.rotateRight(d, a & 31) - Integer.rotateLeft(a, seed & 31);
    // i runs 2, 1, 0, and Integer.lowestOneBit(i) gives 2, 1, 0 for those steps.
    for (int i = 2; i >= 0; i--) {
      d += Integer.rotateLeft(d, i & 31) == temp ? seed + e : Integer.lowestOneBit(i) ^ temp ^ d + e;
    }
    return Integer.rotateLeft(d, 27) + temp ^ e;
  }

  /** Maps each of the first 64 characters to a printable character. */
  public String scrambleText(String s) {
    int a = seed;
    int o = Integer.reverse(a) ^ 0x2fb67e62;
    int h = 800489058;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      // A fresh three-slot array is built for each character.
      int[] m = new int[3];
      int g = h ^ o - seed;
      m[0] = (g + o) * 275;
      m[1] = (o ^ a);
      m[2] = (a + o) * 451;
      for (int k = 0; k < 3; k++) {
        // The right-hand side does not read o, so o ends as a - m[2] - a * g.
        o = a - m[k] - a * g;
      }
      int d = o + (ch * a ^ g + o);
      o = d + ((g + d) * 585 - a * d);
      // a ^ a is zero, so from the second character on, g is just o - seed.
      h = a ^ a;
      // 32 plus a six-bit value gives codes 32 to 95. a is never reassigned, and h is zero, so
      // each output char depends on seed ^ o.
      sb.append((char) (32 + ((Integer.rotateLeft(h, 12) ^ a ^ o) & 63)));
    }
    return sb.toString();
  }

  /** Groups mixed copies of up to 32 values, last first, into thirteen digest buckets. */
  public Map<Integer, List<Integer>> groupByBucket13(int[] values) {
    int a = seed;
    int b = Integer.reverse(seed) ^ 0x2fb67c1b;
    int c = 800488475;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      // Values are taken last first, and the bucket keys keep first-use order.
      int v = values[len - 1 - i];
      a = (a + c) * 205 ^ seed * c;
      int d = c + ((Integer.bitCount(c) ^ a) - (a - a));
      for (int k = 2; k >= 0; k--) {
        // Evaluated three times, with k from 2 down to 0; a does not change inside the loop, so
        // the same branch runs each time.
        if ((Integer.highestOneBit(a) ^ a) != 23) {
          b ^= (a | v) ^ a & 0x224;
        } else {
          d += b * b + (b << (k & 31));
        }
      }
      c = d ^ b * a - (b + b) * 527;
      int bucketBits = Integer.rotateLeft(c, 19) ^ a ^ b;
      // Masking the sign bit keeps the bucket in 0..12.
      int bucket = (bucketBits & 0x7fffffff) % 13;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      list.add(v ^ b);
    }
    return out;
  }

  /** Groups mixed copies of up to 32 values into fifteen digest buckets. */
  public Map<Integer, List<Integer>> groupByBucket15(int[] values) {
    int a = seed;
    int b = Integer.bitCount(seed) ^ 0x2fb67d17;
    int c = 800488727;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = values[i];
      a ^= seed * c;
      // Four rounds that feed c into b and a; c itself stays fixed until after the loop.
      for (int k = 0; k < 4; k++) {
        b ^= c - seed + (Integer.reverse(c) ^ c);
        a += (c << (b & 31)) + (seed + a) * 743;
      }
      c = c - v - (a + v);
      b = (c + a) * 511 - (c - v);
      int bucketBits = Integer.rotateLeft(c, 18) + b ^ a;
      // Buckets 0..14 in ascending TreeMap order.
      int bucket = (bucketBits & 0x7fffffff) % 15;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      list.add(v ^ b);
    }
    return out;
  }

  /** Mixes up to 32 integers and returns them sorted ascending or descending. */
  public int[] sortMixedIntsAlt(int[] values, boolean descending) {
    int a = seed;
    int b = Integer.bitCount(seed) ^ 0x2fb67e49;
    int c = 800489033;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int d = c + a * seed;
      c = d - ((d | a) ^ d & 0xbb);
      // Masking with 3 limits z to 0..3, matching the four numbered cases.
      int z = (b + b) * 541 & 3;
      switch (z) {
        case 0:
          b += a * a;
          break;
        case 1:
          c -= Integer.rotateRight(a, c & 31);
          break;
        case 2:
          c ^= Integer.bitCount(b) ^ a;
          break;
        case 3:
          a -= a - seed;
          break;
        default:
          c -= a - a - (c + v) * 943;
          break;
      }
      int e = b - (a ^ b ^ c + b);
      // The product wraps, so which branch runs depends on overflow as well as on v.
      if ((c + seed) * 523 > v) {
        b = e + (c - seed ^ Integer.rotateLeft(a, e & 31));
        a += v + b - ((c | a) ^ c & 0x1e);
      } else {
        b = e + ((v | e) ^ e & 0x33f ^ c * v);
      }
      // As in sortMixedInts, the sorted array holds digests, not the input values.
      out[i] = Integer.rotateLeft(c, 30) + b ^ a;
    }
    for (int i = 0; i < n; i++) {
      int next = i + 1;
      int pick = i;
      for (int j = next; j < n; j++) {
        boolean better = descending ? (out[j] > out[pick]) : (out[j] < out[pick]);
        if (better) {
          pick = j;
        }
      }
      int t = out[i];
      out[i] = out[pick];
      out[pick] = t;
    }
    return out;
  }

  /** Groups mixed copies of up to 32 values, last first, into sixteen sorted digest buckets. */
  public Map<Integer, List<Integer>> groupByBucket16Tree(int[] values) {
    int a = seed;
    int b = Integer.reverseBytes(seed) ^ 0x2fb67abf;
    int c = 800488127;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      // Values are taken last first, and the TreeMap keeps buckets ascending.
      int v = values[len - 1 - i];
      a -= (a + b) * 251;
      // The low two bits of v's reversed bytes xor b choose the update.
      switch ((Integer.reverseBytes(v) ^ b) & 3) {
        case 0:
          a += (a + c) * 815;
          break;
        case 1:
          b += Integer.rotateLeft(c, b & 31);
          break;
        case 2:
          c -= (c >> (c & 31)) + (c - seed);
          break;
        default:
          // a - a is zero, so b is reset.
          b = a - a;
          break;
      }
      b -= (a + c) * 231 - (b - v);
      int d = c - ((a + b) * 363 + (seed ^ a));
      c = d + ((b + d) * 975 - (b + v) * 85);
      int bucketBits = Integer.rotateLeft(c, 10) + b ^ a;
      int bucket = (bucketBits & 0x7fffffff) % 16;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      list.add(v ^ b);
    }
    return out;
  }

  /** Groups mixed copies of up to 32 values into three digest buckets. */
  public Map<Integer, List<Integer>> groupByBucket3(int[] values) {
    int a = seed;
    int b = Integer.reverse(seed) ^ 0x2fb67d19;
    int c = 800488729;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int d = a ^ seed * b;
      c += Integer.reverse(d) ^ d;
      b += ((d | c) ^ d & 0x11c) - (b - seed);
      // Runs once, with k = 0.
      for (int k = 0; k < 1; k++) {
        if ((c ^ seed) >= 30) {
          b ^= ((seed | d) ^ d & 0xdd) + ((d | v) ^ d & 0x14c);
        } else {
          c = b ^ k ^ Integer.rotateRight(b, b & 31);
        }
      }
      a = d + (seed ^ c);
      // Two candidates: c rotated right by v's low bits, and c shifted left by its own low bits.
      int[] m = { Integer.rotateRight(c, v & 31), c << (c & 31) };
      for (int k = 0; k < 2; k++) {
        // Each pass subtracts b - m[k], so across both passes c changes by 2b less the sum of the
        // two candidates.
        c -= b - m[k];
      }
      int bucketBits = Integer.rotateLeft(c, 10) + b ^ a;
      // Buckets 0..2, in first-use order because the map is a LinkedHashMap.
      int bucket = (bucketBits & 0x7fffffff) % 3;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      list.add(v ^ b);
    }
    return out;
  }

  /** Prefixes each key with the prefix and appends a seed-dependent hex suffix. */
  public Map<String, String> prefixMapKeysMixed(Map<String, String> map, String prefix) {
    int a = seed;
    int b = Integer.reverse(seed) ^ 0x2fb67b57;
    int c = 800488279;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int d = a ^ seed + a;
      // Three rounds that mix c * b into d and advance c.
      for (int i = 0; i < 3; i++) {
        d ^= c * b;
        c = (c + seed) * 25;
      }
      int n;
      if ((c + b) * 315 < c) {
        // This parses as (b - b) ^ (c + c), so d becomes 2c.
        d = b - b ^ c + c;
        b = Integer.reverseBytes(b) ^ c;
        n = c >>> (seed & 31);
      } else {
        n = Integer.reverseBytes(seed) ^ d ^ d >>> (b & 31);
      }
      int e = b - n;
      // c - (c + e) simplifies to -e.
      c -= c + e;
      a = d - (d >>> (c & 31));
      b = e ^ a * e;
      int suffix = Integer.rotateLeft(c, 30) ^ a ^ b;
      // The key is built the same way as in prefixMapKeys; duplicate output keys keep the later
      // value.
      out.put(pre + k + Integer.toHexString(suffix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /** Groups mixed copies of up to 32 values into twelve sorted digest buckets. */
  public Map<Integer, List<Integer>> groupByBucket12(int[] values) {
    int a = seed;
    int b = Integer.reverseBytes(seed) ^ 0x2fb67e38;
    int c = 800489016;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int d = b + c + b * c;
      a = (d << (seed & 31)) - (a + a) * 657;
      int e = d + v;
      for (int k = 0; k < 4; k++) {
        // Every pass assigns the same value, so a leaves the loop as (seed | d) ^ (d & 0x260),
        // depending only on seed and d.
        a = (seed | d) ^ d & 0x260;
      }
      // e is d + v, so this is where the input value enters c.
      c -= e * 299;
      b = Integer.lowestOneBit(c) ^ a ^ d;
      int bucketBits = Integer.rotateLeft(c, 11) - b ^ a;
      // Buckets 0..11, kept ascending by the TreeMap.
      int bucket = (bucketBits & 0x7fffffff) % 12;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      list.add(v ^ b);
    }
    return out;
  }

  /** Produces one seed- and key-dependent byte per input byte, up to 32. */
  public byte[] mixBytes(byte[] bytes, int key) {
    int a = key ^ seed;
    int b = Integer.reverseBytes(a) ^ 0x2fb67cc2;
    int c = 800488642;
    byte[] out = new byte[bytes == null ? 0 : Math.min(bytes.length, 32)];
    for (int i = 0; i < out.length; i++) {
      byte v = bytes[i];
      Integer.reverse(c);
      // Both passes assign b = a ^ c, so b ends equal to a ^ c.
      for (int k = 0; k < 2; k++) {
        b = a ^ c;
      }
      int h = (b | seed) ^ b & 0x2b ^ ((b | c) ^ b & 0x2aa);
      if (h + c != b) {
        int d = h - ((seed | c) ^ c & 0x2d0);
        h = d ^ b + c - (d << (c & 31));
      } else {
        c -= Integer.reverseBytes(seed) ^ b ^ ((h | h) ^ h & 0x31a);
      }
      int e = Integer.highestOneBit(b) ^ c;
      b = e ^ h + seed;
      a = ((b | h) ^ b & 0x38) - Integer.rotateLeft(h, seed & 31);
      int m = Integer.rotateLeft(c, 9) - b ^ a;
      // Only the low eight bits of m are kept.
      out[i] = (byte) m;
    }
    return out;
  }

  /** Groups mixed copies of up to 32 values into eleven digest buckets. */
  public Map<Integer, List<Integer>> groupByBucket11(int[] values) {
    int a = seed;
    int b = Integer.reverseBytes(seed) ^ 0x2fb67c12;
    int c = 800488466;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int d = a - c - (b + seed) * 885;
      // The first branch runs when a ^ v is at most v, as a signed comparison.
      if ((a ^ v) <= v) {
        c -= d + c;
        a = ((d | a) ^ d & 0x38f) - (a - c);
      } else {
        d -= (c | v) ^ c & 0x140;
      }
      int e = d - (Integer.reverse(seed) ^ d);
      c -= (c | seed) ^ c & 0x22c ^ ((e | c) ^ e & 0x260);
      b = e - (a + c ^ e + v);
      a = c - seed + (c ^ v);
      int bucketBits = Integer.rotateLeft(c, 24) ^ a ^ b;
      // Buckets 0..10, kept in first-use order.
      int bucket = (bucketBits & 0x7fffffff) % 11;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        out.put(bucket, list);
      }
      list.add(v ^ b);
    }
    return out;
  }

  /** Folds up to 32 longs through the seeded state into one long. */
  public long foldLongs(long[] values) {
    int a = seed;
    int b = Integer.bitCount(seed) ^ 0x2fb67e08;
    int c = 800488968;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // The two halves are folded by xor into one int; 0x0000000100000002L gives 3.
      int h = (int) (v ^ (v >>> 32));
      int d = a + (b + h + ((c | b) ^ c & 0x110));
      a = d ^ (b ^ (d ^ h)) + h;
      int sh = h & 31;
      b = a << sh;
      // The mask limits z to 0..3, matching the four numbered cases.
      int z = ((b | seed) ^ b & 0x8d) & 3;
      switch (z) {
        case 0:
          c ^= ((a | b) ^ a & 0x1a4) + Integer.rotateRight(a, sh);
          break;
        case 1:
          c = (c + c) * 577 ^ (c ^ Integer.bitCount(h));
          break;
        case 2:
          a -= a * c - (b - a);
          break;
        case 3:
          c += b * c;
          break;
        default:
          c += a << (a & 31) ^ (Integer.reverseBytes(seed) ^ b);
          break;
      }
    }
    // An empty or null array returns the packed initial state, which depends only on seed.
    long low = c & 4294967295L;
    return (((long) (Integer.rotateLeft(c, 17) ^ a ^ b)) << 32) ^ low;
  }

  /**
   * Emits one character in the range 32 to 95 for each of the first 64 positions. The registers a
   * and field start from the seed and a constant, and only field is updated. The output is built
   * from a, field and r, never from the characters read, so it depends on the seed and the length
   * alone.
   */
  public String scrambleStringChars(String text) {
    int a = seed;
    Integer.reverse(a);
    String s = text == null ? "" : text;
    int len = Math.min(s.length(), 64);
    StringBuilder buckets = new StringBuilder();
    int field = 800488459;
    for (int i = 0; i < len; i++) {
      s.charAt(i);
      int g = field + a - (((seed | a) ^ a & 0xca) + (Integer.reverseBytes(a) ^ field));
      int r = g - g + Integer.rotateRight(field, a & 31) ^ (Integer.bitCount(field) ^ field);
      for (int k = 0; k < 3; k++) {
        // Checked three times; true when r - field does not fall below r, with wrap-around.
        if ((r - field) >= r) {
          field -= a - r;
        } else {
          // a ^ a is zero, so this branch leaves field unchanged.
          field += a ^ a;
        }
      }
      buckets.append((char) (((a ^ Integer.rotateLeft(field, 11) + r) & 63) + 32));
    }
    return buckets.toString();
  }

  /** Returns running differences of longs mixed from each of up to 32 values. */
  public long[] cumulativeNegLongs(int[] values) {
    int a = seed;
    int b = Integer.reverseBytes(seed) ^ 0x2fb67b23;
    int c = 800488227;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    // t starts at zero and each packed code is subtracted, so out[i] is minus the sum of the first
    // i + 1 codes, modulo 2 to the 64th.
    long t = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int d = a - ((b ^ v) + (Integer.highestOneBit(seed) ^ a));
      for (int k = 2; k >= 0; k--) {
        // Compares c arithmetically shifted right by k, for k = 2, 1, 0, against k itself.
        if (c >> (k & 31) == k) {
          d += d - b;
        } else {
          d ^= c;
        }
      }
      // Removing the lowest set bit of d from d clears that bit.
      a = d - (Integer.lowestOneBit(d) ^ d);
      for (int k = 0; k < 2; k++) {
        a = (a ^ (a << (a & 31)) + (a >>> (seed & 31))) - (c + c) * 213;
      }
      c -= ((v | c) ^ c & 0x304) - (b + a);
      // Same packing as elsewhere: digest in the high word, unsigned c in the low word.
      t -= (((long) (Integer.rotateLeft(c, 20) ^ a ^ b)) << 32) ^ (c & 4294967295L);
      out[i] = t;
    }
    return out;
  }

  /** Folds up to 32 longs, last first, through the seeded state into one long. */
  public long foldLongsAlt(long[] values) {
    int a = seed;
    int b = Integer.reverseBytes(seed) ^ 0x2fb67c2b;
    int c = 800488491;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      // Values are folded last first, and each is xor-folded to 32 bits below.
      long v = values[n - 1 - i];
      int h = (int) (v ^ (v >>> 32));
      int rot = Integer.rotateLeft(c, h & 31);
      a = Integer.rotateLeft(a, b & 31) + rot;
      int d = b ^ seed + b;
      int e = c ^ c * a;
      b = d ^ (Integer.reverse(a) ^ e);
      c = e - (b + a) * 437;
      // Four rounds, each mixing the folded value h into c and then c into b.
      for (int k = 0; k < 4; k++) {
        c ^= c * h ^ seed + a;
        b = (Integer.reverseBytes(b) ^ c) + c * a;
      }
    }
    long low = c & 4294967295L;
    return (((long) (Integer.rotateLeft(c, 8) + b ^ a)) << 32) ^ low;
  }

  /** Produces n seed-dependent longs, with n clamped to the range 0 to 64. */
  public List<Long> mixLongsE(int n) {
    int a = seed ^ n;
    int b = Integer.reverse(a) ^ 0x2fb67ca1;
    int c = 800488609;
    List<Long> out = new ArrayList<Long>();
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      int idx = len - 1 - i;
      // Runs once with k = 0. reverse(0) is zero, so the test is just a >= c.
      for (int k = 0; k < 1; k++) {
        if ((Integer.reverse(k) ^ a) >= c) {
          c += ((b | c) ^ b & 0x2c4) + (Integer.reverseBytes(a) ^ b);
        } else {
          b = b * b + (Integer.bitCount(b) ^ b);
        }
      }
      // Values 2 and 3 of z both fall to the default case.
      int z = Integer.rotateLeft(c, idx & 31) & 3;
      switch (z) {
        case 0:
          b = a - idx;
          break;
        case 1:
          a -= c + a ^ b * c;
          break;
        default:
          b ^= c ^ b ^ b + b;
          break;
      }
      b += a >>> (seed & 31) ^ ((c | a) ^ c & 0x211);
      c ^= Integer.reverseBytes(c);
      // a - (idx + a) is -idx, so d holds the negated index.
      int d = a - (idx + a);
      // This is (2d) ^ (c + b), or (-2 * idx) ^ (c + b).
      a = d + d ^ c + b;
      long code = ((long) (Integer.rotateLeft(c, 7) ^ a ^ b) << 32) ^ (c & 4294967295L);
      out.add(Long.valueOf(code));
    }
    return out;
  }

  /** Computes a gcd of two seed-offset magnitudes and mixes it with the seeded state. */
  public long gcdMix(int a, int b) {
    int c = a ^ b ^ seed;
    int d = Integer.reverse(c) ^ 0x2fb67df2;
    int f = 800488946;
    int e = c ^ Integer.rotateRight(800488946, a & 31) + (Integer.highestOneBit(c) ^ d);
    int g = e ^ (e + a) * 307 - (d - a);
    // The int -828293920 and the hex literal 0xcea13ce0 used below have the same bit pattern.
    int m = -828293920;
    if ((800488946 + g) * 645 >= g) {
      int sh = g & 31;
      // Minus binds tighter than xor, so the or-result has the unsigned-shifted constant
      // subtracted before the xor.
      m = 0xcea13ce0 ^ (0xcea13ce0 | a) - (-828293920 >>> sh);
      f = 800488946 + (Integer.rotateLeft(800488946, sh) ^ (m ^ g));
    } else {
      g += Integer.rotateRight(g, seed & 31) ^ ((0x2fb67df2 | g) ^ 0x140);
    }
    // Widening to long before abs keeps Integer.MIN_VALUE positive. Adding 1 plus up to 255 makes
    // both operands at least 1, so the loop starts with y nonzero.
    long x = Math.abs((long) a) + (g & 255) + 1L;
    long y = Math.abs((long) b) + (f & 255) + 1L;
    // Euclid's algorithm: x = 12 and y = 18 step through (18, 12), (12, 6), (6, 0), leaving 6 in
    // x.
    while (y != 0L) {
      long z = x;
      x = y;
      y = z % y;
    }
    // The int mix is sign-extended when xored with the long gcd, so a negative mix also flips the
    // high 32 bits.
    return x ^ (g ^ Integer.rotateLeft(f, 28) ^ m);
  }

  /** Counts up to 32 trimmed strings, each suffixed with a seed-dependent hex value. */
  public Map<String, Integer> tallyKeysHashed(String[] values) {
    int a = seed;
    int b = Integer.reverseBytes(seed) ^ 0x2fb67de0;
    int c = 800488928;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String s = values[i];
      int h = s == null ? 0 : s.hashCode();
      int d = a << (c & 31);
      b -= (b ^ d) + (c - d);
      // Four rounds folding b and the string hash h into d.
      for (int k = 0; k < 4; k++) {
        int e = d + (b - h);
        d = e + (c + b - (e + b) * 611);
      }
      a = d - (Integer.bitCount(d) ^ b);
      c -= h + a;
      String trimmed = (s == null ? "" : s.trim());
      // The suffix is in 0..31, printed as unpadded hex.
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(c, 24) - b ^ a) & 31);
      Integer prev = out.get(key);
      int v = prev == null ? 1 : prev.intValue() + 1;
      out.put(key, Integer.valueOf(v));
    }
    return out;
  }

  /** Produces n seed-dependent longs, with n clamped to the range 0 to 64. */
  public List<Long> mixLongsF(int n) {
    int a = seed ^ n;
    int b = Integer.reverseBytes(a) ^ 0x2fb67d95;
    List<Long> out = new ArrayList<Long>();
    int len = Math.min(64, Math.max(0, n));
    for (int i = 0; i < len; i++) {
      int d = a - ((a << (a & 31)) + (seed + b));
      Integer.reverse(d);
      a = d ^ ((b | b) ^ b & 0x128);
      int e = (a | seed) ^ a & 0x2d1;
      // len - 1 - i counts down, so later outputs use smaller index values.
      b += (a + seed) * 331 - ((len - 1 - i | a) ^ a & 0x2a4);
      // c is a fresh local each step and is not carried to the next one.
      int c = b + e + (Integer.reverseBytes(seed) ^ e) ^ e;
      long code = ((long) (Integer.rotateLeft(c, 30) - b ^ a) << 32) ^ (c & 4294967295L);
      out.add(Long.valueOf(code));
    }
    return out;
  }

  /** Splits the first 64 characters, read backwards, into chunks at digest-selected boundaries. */
  public List<String> splitChunksAlt(String value) {
    int a = seed;
    int b = Integer.reverseBytes(seed) ^ 0x2fb67a93;
    int c = 800488083;
    String text = value == null ? "" : value;
    int len = Math.min(text.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Characters are read from index len - 1 down to 0, so each chunk holds them reversed: "abc"
      // comes back as chunks that join to "cba".
      char ch = text.charAt(len - 1 - i);
      for (int k = 0; k < 3; k++) {
        c = c + (c + c - (c ^ ch)) + (b - a);
      }
      c = c + (c + c ^ ((a | c) ^ a & 0x2da)) ^ (Integer.bitCount(b) ^ b);
      a += (c >> (ch & 31)) + (c + ch);
      cur.append(ch);
      // The mask keeps only bit 1, so a chunk closes whenever that bit of the digest is clear.
      int z = (Integer.rotateLeft(c, 11) - b ^ a) & 2;
      if (z == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // The leftover tail is kept, so no characters are dropped and no chunk is empty.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }
}
