/*
 * Deterministic mixing functions turn ints, pairs of ints, strings, string arrays, byte, int and
 * double arrays, and int matrices into hash-like ints, longs, bytes, chunks, counts or buckets.
 * Each method builds its own local state words from the public seed field, fixed constants and its
 * inputs, and updates them per element with shifts, rotations, bit reversals and multiplications.
 * Apart from the helper object called in scrambleViaHelper, no method reads anything left by an
 * earlier call. Null inputs are treated as empty, and work is capped at 32 array elements, 64
 * characters, 64 generated values or 16 by 16 matrix cells. The pair mixers end in a Euclid loop
 * whose result is XORed with a fold of their state.
 */
package app.hash138;

import app.hash78.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Deterministic mixing routines keyed by the seed field.
public final class HashMixer5 {
  /**
   * Every method reads this on each call, so reassigning it changes all later results.
   */
  public int seed = 203598;
  public final long salt;

  public HashMixer5() {
    salt = 814781021L;
  }

  /**
   * Mixes a, b and seed into state words h0 to h6, then runs Euclid's algorithm on two positive
   * limbs built from |a|, |b| and the low bytes of h5 and h6. It returns that gcd XORed with a
   * fold of h5, h6 and h4. a and b are not interchangeable, because a alone feeds several steps.
   */
  public long mixPairA(int a, int b) {
    int h0 = a ^ b ^ seed;
    int h1 = Integer.reverse(h0) ^ 0x30909579;
    // Operator precedence groups this as (h0 * constant) ^ (h0 + h1), since + binds tighter than
    // ^.
    int h2 = 814781817 + (h0 * 814781817 ^ h0 + h1);
    int h3 = h0 ^ h1 - h1;
    // & binds tighter than ^, so this compares (seed | h2) ^ (h2 & 0x5C) with h2 as signed ints.
    // The outcome decides whether h2 or h1 is reworked before h4 is derived.
    if (((seed | h2) ^ h2 & 0x5C) > h2) {
      int t = h2 - (h2 - h1);
      h2 = t - (t * a + (t << (h1 & 31)));
    } else {
      h1 += (h3 | h3) ^ h3 & 0x27C;
    }
    int h4 = h1 - ((Integer.reverseBytes(h1) ^ h1) - (h2 - a));
    int h5 = h3 - (h3 * h3 + (h4 >>> (h3 & 31)));
    int h6 = h2 << (seed & 31);
    int k = 3;
    // Runs three times, with k = 3, 2 and 1; the do-while runs the body before the first test.
    do {
      int sh = h6 & 31;
      if (h6 >>> sh > k) {
        h6 = h4 >>> (a & 31) ^ Integer.rotateRight(h5, sh);
      } else {
        h6 += h4 - h4;
      }
    } while (--k > 0);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding the
    // low byte plus 1 makes both limbs at least 1, so the first modulo never divides by zero.
    long g1 = Math.abs((long) a) + (h5 & 0xFF) + 1L;
    long g2 = Math.abs((long) b) + (h6 & 0xFF) + 1L;
    // Euclid's gcd of the two values, folded into the result
    while (true) {
      long t = g1;
      g1 = g2;
      // Worked example with limbs 12 and 18: (12,18) -> (18,12) -> (12,6) -> (6,0). So t is 6 when
      // g1 reaches zero, and 6 is XORed into the fold.
      if (g1 == 0L) return t ^ (h5 ^ Integer.rotateLeft(h6, 24) ^ h4);
      g2 = t % g1;
    }
  }

  /**
   * Same shape as mixPairA with a shorter chain. h1 and h2 are stirred four times, and h3 folds a
   * rotation of h0 by the low five bits of a. The gcd of the limbs is XORed with h3 ^
   * (rotateLeft(h1, 14) + h2), where the addition binds before the XOR.
   */
  public long mixPairB(int a, int b) {
    int h0 = a ^ b ^ seed;
    Integer.bitCount(h0);
    int h1 = 0x30909561 ^ (h0 + 814781793) * 817;
    int h2 = (Integer.lowestOneBit(a) ^ 0x61212AC2) + (1629563586 - seed) ^ 0x61212AC2;
    // Each pass subtracts the square of the current h1 from h2, then rebuilds h1 from h0 shifted
    // by h1's low five bits. So each pass uses the h1 left by the one before.
    for (int i = 0; i < 4; i++) {
      h2 -= h1 * h1;
      h1 = h0 << (h1 & 31);
    }
    int h3 = h0 + (Integer.rotateRight(h0, a & 31) ^ h2 * h1);
    long g1 = Math.abs((long) a) + (h3 & 0xFF) + 1L;
    long g2 = Math.abs((long) b) + (h1 & 0xFF) + 1L;
    while (true) {
      long t = g1;
      g1 = g2;
      if (g1 == 0L) return t ^ (h3 ^ Integer.rotateLeft(h1, 14) + h2);
      g2 = t % g1;
    }
  }

  /**
   * Builds a count map keyed by each trimmed string plus a lowercase hex suffix from 0 to 1f taken
   * from the running state, over at most the first 32 elements. A null array gives an empty map,
   * and a null element counts as the empty string with hash 0. LinkedHashMap keeps keys in
   * first-seen order.
   */
  public Map<String, Integer> countTokens(String[] arr) {
    int h3 = seed;
    int h1 = 814781976;
    int h2 = Integer.reverse(h3) ^ 0x30909618;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String s = arr[i];
      // Only the hashCode feeds the state, so strings with equal hashes drive the same state
      // update.
      int v = s == null ? 0 : s.hashCode();
      int t1 = h2 - (h2 + h1 + ((h3 | v) ^ h3 & 0x329));
      int t2 = h3 + (Integer.highestOneBit(h3) ^ h1 ^ h3 * v);
      h2 = t1 - (t2 + v ^ (t1 ^ t2));
      h3 = t2 + h2;
      for (int i2 = 0; i2 < 2; i2++) {
        h2 -= h3 * h3 - (h1 ^ h1);
      }
      h1 ^= (v | h3) ^ h3 & 31 ^ seed + h1;
      String key = arr[i];
      // The suffix is the low five bits, printed by toHexString as 0 to 9, a to f, or 10 to 1f.
      // For example, " ab " with suffix 10 gives key "aba". Suffix lengths differ, so "a"+"10" and
      // "a1"+"0" both make "a10" and share a count.
      key = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 21) ^ h3 ^ h2) & 31);
      Integer cur = map.get(key);
      int next = (cur == null ? 0 : cur) + 1;
      // A new key starts at 1 and each repeat adds one, so the map holds at most 32 keys.
      map.put(key, next);
    }
    return map;
  }

  /**
   * Mixes x with seed through a four-round loop, then derives h4 to h7 from the loop state and x.
   * It returns rotateLeft(h6, 21) ^ h7 ^ h5, after h6 has been added to its own rotation four more
   * times.
   */
  public int scramble(int x) {
    int h1 = seed ^ x;
    int h2 = 814781762;
    int h3 = Integer.bitCount(h1) ^ 0x30909542;
    int k = 4;
    // Four rounds (k = 4 down to 1). h2 accumulates h1, and h1 is rebuilt from h2 and the top set
    // bit of h3, which stays fixed across the rounds.
    do {
      h2 += h1;
      h1 = (Integer.highestOneBit(h3) ^ h2) - Integer.rotateLeft(h2, h2 & 31);
    } while (--k > 0);
    // Parsed as (seed + h3) ^ (h3 >>> (h1 & 31)), since + and >>> both bind tighter than ^.
    int h4 = seed + h3 ^ h3 >>> (h1 & 31);
    int h5 = h3 + (h4 << (h4 & 31));
    int h6 = h5 * x;
    int h7 = h1 + (h6 - x - Integer.rotateLeft(h5, h6 & 31));
    Integer.rotateLeft(h6, h7 & 31);
    for (int i = 0; i < 4; i++) {
      h6 += Integer.rotateRight(h6, h5 & 31);
    }
    return Integer.rotateLeft(h6, 21) ^ h7 ^ h5;
  }

  /**
   * Splits the first 64 characters of s into consecutive non-empty chunks. Each character is
   * appended, the state is advanced, and the chunk closes when bits 0 and 2 of the mixed word are
   * both zero. Concatenating the result gives those characters back; a null or empty string gives
   * an empty array.
   */
  public String[] splitChunks(String s) {
    int h3 = seed;
    int h1 = 814781797;
    int h2 = Integer.reverse(h3) ^ 0x30909565;
    if (s == null) s = "";
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    // Mask 5 tests bits 0 and 2 together, and shift is the rotation applied to h1 before that
    // test.
    int mask = 0x00000005;
    int shift = 17;
    for (int i = 0; i < limit; i++) {
      char ch = s.charAt(i);
      int t = h2 - (h2 + h3 - h1 * seed);
      h2 = t - (t - seed - h1 * seed) - (h3 + h3 ^ (seed + h3) * 159);
      h3 -= (h2 | h1) ^ h2 & 0x110;
      int u = h1 ^ (h1 ^ h1) - (h3 + h3) * 617;
      h1 = (((u | h2) ^ h2 & 0x2C9 ^ ((u | h3) ^ u & 0x173)) + h3) * 535 - ((h2 | h2) ^ h2 & 0x88);
      // The character is appended before the test, so a cut falls after it and no chunk is empty.
      sb = sb.append(ch);
      if (((Integer.rotateLeft(h1, shift) ^ h3 ^ h2) & mask) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the final partial chunk; without this, characters after the last cut would be lost.
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Like the other pair mixers, state words h0 to h6 come from a, b and seed. The gcd of two
   * positive limbs, built from |a|, |b| and the low bytes of h4 and h5, is XORed with h4 ^
   * (rotateLeft(h5, 19) - h6).
   */
  public long mixPairC(int a, int b) {
    int h0 = a ^ b ^ seed;
    int h1 = 814781630;
    int h2 = Integer.reverseBytes(h0) ^ 0x309094BE;
    int k = 1;
    // k starts at 1, and the post-decrement test runs the body exactly once.
    while (k-- > 0) {
      h2 -= h2 + h1 - Integer.rotateRight(h2, h1 & 31);
      h1 -= seed * h0 + (h1 - h0);
    }
    // sh, the low five bits of a, is reused as the rotation count for h3, h4 and h6, which ties
    // those steps to a alone.
    int sh = a & 31;
    int h3 = h2 * h0 - (h0 - h0) ^ Integer.rotateLeft(h0, sh) + (Integer.highestOneBit(h1) ^ h0);
    int h4 = h0 - Integer.rotateRight(h3, sh);
    int h5 = h4 << (h1 & 31) ^ Integer.rotateRight(h3, h4 & 31);
    int h6 = h3 + ((h5 + h5) * 147 + Integer.rotateLeft(h4, sh));
    long g1 = Math.abs((long) a) + (h4 & 0xFF) + 1L;
    long g2 = Math.abs((long) b) + (h5 & 0xFF) + 1L;
    while (true) {
      long t = g1;
      g1 = g2;
      if (g1 == 0L) return t ^ (h4 ^ Integer.rotateLeft(h5, 19) - h6);
      g2 = t % g1;
    }
  }

  /**
   * Pair mixer whose state uses a's low five bits as a rotation and a itself as a multiplier. The
   * gcd of limbs built from |a|, |b| and the low bytes of h2 and h4 is XORed with h2 ^
   * (rotateLeft(h4, 24) + h5).
   */
  public long mixPairD(int a, int b) {
    int h0 = a ^ b ^ seed;
    int h1 = Integer.reverse(h0) ^ 0x309093A6;
    int sh = a & 31;
    int h2 = h0 ^ (Integer.rotateLeft(814781350, sh) ^ 814781350 * a);
    int h3 = (h1 + seed) * 563 ^ 814781350 - seed;
    int h4 = 814781350 - (Integer.rotateRight(h2, h2 & 31) ^ h3 - h3);
    Integer.rotateRight(h3, sh);
    Integer.rotateRight(h4, seed & 31);
    for (int i = 0; i < 2; i++) {
      // Arithmetic shift: a negative h4 shifts in ones, so the result differs from a >>> shift on
      // negative values; this runs twice.
      h4 -= h4 >> (h4 & 31);
    }
    int h5 = (h3 ^ Integer.rotateLeft(h2, seed & 31) - h2 * h4) - (h4 - seed);
    long g1 = Math.abs((long) a) + (h2 & 0xFF) + 1L;
    long g2 = Math.abs((long) b) + (h4 & 0xFF) + 1L;
    while (true) {
      long t = g1;
      g1 = g2;
      if (g1 == 0L) return t ^ (h2 ^ Integer.rotateLeft(h4, 24) + h5);
      g2 = t % g1;
    }
  }

  /**
   * On each call, passes x through a new HashMixer's scrambleInt and mixes that value with seed.
   * The helper's output is also XORed back in whenever the first branch of the loop below is
   * taken.
   */
  public int scrambleViaHelper(int x) {
    int helped = new HashMixer().scrambleInt(x);
    int h1 = seed ^ helped;
    int h2 = Integer.reverse(h1) ^ 0x3090944C;
    for (int i = 0; i < 4; i++) {
      h2 -= seed + h2;
    }
    // Grouped as (h2 + constant + (constant | h1)) ^ constant, because + binds tighter than ^.
    int h3 = h2 + 814781516 + (0x3090944C | h1) ^ 0x3090944C;
    int h4 = h1 ^ h3 * h3 + (h1 + h3);
    int h5 = Integer.reverse(h3) ^ h3;
    // Two passes, i = 0 then 1. The first rotation is by 0 bits, so the first test compares h3
    // itself with h5.
    for (int i = 0; i < 2; i++) {
      if (Integer.rotateRight(h3, i & 31) >= h5) {
        h3 += h4 ^ helped;
      } else {
        h5 = Integer.rotateRight(h3, h5 & 31) ^ (h3 + h3) * 865;
      }
    }
    return h5 >> (h4 & 31) ^ Integer.rotateLeft(h3 - (h4 - h3 + ((seed | h3) ^ h3 & 0x24A)), 23) + h5;
  }

  /**
   * Returns a new array of at most 32 mixed values, one per input element, sorted ascending or,
   * when desc is true, descending. The output holds derived values rather than the inputs, and arr
   * is left untouched.
   */
  public int[] sortIntArray(int[] arr, boolean desc) {
    int h3 = seed;
    int h1 = 814781398;
    int h2 = Integer.bitCount(h3) ^ 0x309093D6;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int k = 0; k < n; k++) {
      int v = arr[k];
      Integer.rotateRight(h1, seed & 31);
      for (int i2 = 0; i2 < 3; i2++) {
        h1 = h1 + h2 + h2 * h3;
      }
      // Folds each element into the running state, so each output also depends on every earlier
      // element.
      h2 ^= h2 - v;
      int sh = v & 31;
      int t = h3 ^ (h1 + h2 ^ Integer.rotateLeft(h2, sh));
      h1 = h1 + h1 + Integer.rotateRight(h1, sh);
      h3 = t ^ Integer.bitCount(t) ^ (v + h2) * 349;
      out[k] = Integer.rotateLeft(h1, 27) ^ h3 ^ h2;
    }
    // Selection sort: each pass scans out[i+1..n-1] for the smallest value (or, with desc, the
    // largest) and swaps it into position i. For [5, 1, 3] ascending, pass 0 gives [1, 5, 3] and
    // pass 1 gives [1, 3, 5]. n is at most 32, so the quadratic cost stays small.
    int i = 0;
    while (i < n) {
      int min = i;
      int j = i + 1;
      while (j < n) {
        if (desc) {
          // The strict comparison keeps the first of equal values as the pick, though the swap can
          // still move equal values out of their original order.
          if (out[j] > out[min]) min = j;
        } else {
          if (out[j] < out[min]) min = j;
        }
        j = j + 1;
      }
      int tmp = out[i];
      out[i] = out[min];
      out[min] = tmp;
      i = i + 1;
    }
    return out;
  }

  /**
   * Mixes x and seed into h1 to h5, stirs h2 three times, and runs a countdown loop that also
   * folds reverseBytes of the counter. It returns (rotateLeft(h5, 14) - h2) ^ h4.
   */
  public int chainInt(int x) {
    int h1 = seed ^ x;
    int h2 = Integer.reverseBytes(h1) ^ 0x3090957C;
    int h3 = 0x3090957C ^ (h1 + x) * 595 - (h2 + x);
    int h4 = h1 - (h3 ^ h3 ^ h1 >> (seed & 31));
    for (int i = 0; i < 3; i++) {
      h2 = ((h3 | h4) ^ h3 & 31) - ((h2 ^ ((h3 | seed) ^ h3 & 0x2B5)) + seed) * 345;
    }
    int h5 = (Integer.lowestOneBit(x) ^ h4) - (h3 ^ Integer.reverseBytes(seed));
    int k = 3;
    // k is decremented at the top of the body, so the body sees k = 2, 1 and 0 in that order.
    while (k > 0) {
      k = k - 1;
      h5 -= h4 + h5 + (h5 - h4);
      h4 += Integer.reverseBytes(k) ^ h5;
    }
    return Integer.rotateLeft(h5, 14) - h2 ^ h4;
  }

  /**
   * Same contract as sortIntArray with a different derivation. Each element fills one output slot
   * with a mixed value, and the selection sort below orders the slots ascending or, with desc,
   * descending.
   */
  public int[] mixSort(int[] arr, boolean desc) {
    int h3 = seed;
    int h1 = 814781930;
    int h2 = Integer.reverseBytes(h3) ^ 0x309095EA;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int k = 0; k < n; k++) {
      int v = arr[k];
      int t = h2 ^ ((h3 | h2) ^ h3 & 0x249) - (h1 - Integer.rotateRight(h1, h1 & 31)) * h2;
      int u = (seed | h3) ^ h3 & 0x65 ^ (t + seed) * 169;
      h1 = u + (Integer.rotateLeft(h3, t & 31) - Integer.rotateRight(t, u & 31));
      Integer.bitCount(v);
      Integer.rotateRight(h3, v & 31);
      for (int i2 = 0; i2 < 4; i2++) {
        h3 -= (h3 + h1) * 545;
      }
      h2 = Integer.lowestOneBit(seed) ^ h3;
      out[k] = Integer.rotateLeft(h1, 18) - h2 ^ h3;
    }
    int i = 0;
    while (i < n) {
      int min = i;
      int j = i + 1;
      while (j < n) {
        if (desc) {
          if (out[j] > out[min]) min = j;
        } else {
          if (out[j] < out[min]) min = j;
        }
        j = j + 1;
      }
      int tmp = out[i];
      out[i] = out[min];
      out[min] = tmp;
      i = i + 1;
    }
    return out;
  }

  /**
   * Scales each of the first 32 values by a factor from 1 to 128 divided by |h2| + 1. The state is
   * driven by the low 32 bits of each value's IEEE 754 bit pattern, and a null array gives an
   * empty array.
   */
  public double[] scaleDoubles(double[] arr) {
    int h3 = seed;
    int h1 = 814781254;
    int h2 = Integer.reverse(h3) ^ 0x30909346;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The int cast keeps only the low 32 bits of the 64-bit pattern, so values that differ only
      // in their high word feed the same bits.
      int bits = (int) Double.doubleToLongBits(arr[i]);
      int t = h2 + seed;
      int p = bits * h3;
      int u = (t ^ t + bits) - (p - p);
      for (int k = 0; k < 2; k++) {
        int w = h1 ^ (Integer.reverseBytes(seed) ^ h3);
        h1 = w + (w ^ u);
      }
      h3 += seed + h3 + u * u;
      h2 = u + (Integer.highestOneBit(h1) ^ u);
      // The numerator (x & 0x7F) + 1 lies in 1..128, and the denominator |h2| + 1 is at least 1;
      // abs in double keeps Integer.MIN_VALUE positive. So the sign of arr[i] is kept and its
      // magnitude grows at most 128 times. With numerator 128 and h2 = 3, the value is multiplied
      // by 32. Zero stays zero, NaN stays NaN and infinities stay infinite.
      out[i] = arr[i] * (((Integer.rotateLeft(h1, 28) + h2 ^ h3) & 0x7F) + 1.0) / (Math.abs((double) h2) + 1.0);
    }
    return out;
  }

  /**
   * Generates min(max(len, 0), 64) longs from a state seeded by len and seed. A negative len gives
   * an empty list, and the same len and seed give the same sequence.
   */
  public List<Long> generateLongs(int len) {
    int h1 = seed ^ len;
    int h2 = 814781731;
    int h3 = Integer.bitCount(h1) ^ 0x30909523;
    List<Long> out = new ArrayList<>();
    int max = 64;
    int n = Math.min(max, Math.max(0, len));
    for (int i = 0; i < n; i++) {
      int t = h3 - ((h2 | seed) ^ h2 & 0x3D1 ^ h3 + h3);
      h3 = t - (h1 + seed - (t - h1)) - (h2 + h1) * 93;
      // n - 1 - i counts down from n - 1 to 0, so both position and total length feed each value.
      h1 ^= (n - 1 - i) * h2;
      h2 -= h1 - seed - (Integer.reverse(seed) ^ h1);
      int k = 3;
      do {
        h2 ^= Integer.highestOneBit(h2) ^ h1;
        h1 -= (h1 + h1) * 293;
      } while (--k > 0);
      // Shift binds tighter than &, and & tighter than ^. So the high 32 bits are rotateLeft(h2,
      // 6) ^ h1 ^ h3, and the low 32 bits are h2 read as unsigned, since the mask drops the sign
      // extension.
      out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 6) ^ h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL));
    }
    return out;
  }

  /**
   * Maps the first 32 bytes to mixed bytes, starting the state from seedOverride ^ seed. Output
   * length equals the number of bytes read, and null gives an empty array.
   */
  public byte[] mixBytes(byte[] arr, int seedOverride) {
    int h1 = seedOverride ^ seed;
    int h2 = Integer.reverse(h1) ^ 0x309092B9;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i = i + 1) {
      byte v = arr[i];
      int k = 1;
      // k starts at 1, so this runs once with k = 0 inside the body, making the rotation by 0
      // bits.
      while (k-- > 0) {
        h1 = h1 + h2 + ((seed | 0x309092B9) ^ 0x39) ^ Integer.rotateLeft(0x309092B9, k & 31);
      }

      // tmp holds two words derived from h1, whose low five bits give the rotation counts for the
      // two passes that follow.
      int[] tmp = new int[2];
      h1 ^= h2 - h2 - ((0x309092B9 | seed) ^ 0x221);
      int t = h1 + 0x309092B9;
      tmp[0] = t * 863;
      tmp[1] = h1 >>> (seed & 31);
      for (int j = 0; j < 2; j++) {
        h2 ^= (Integer.highestOneBit(h1) ^ h2) - Integer.rotateLeft(0x309092B9, tmp[j] & 31);
      }
      int u = h2 + t * 325;
      // v is sign-extended from byte, so a byte of -1 sets every bit of v | u.
      h2 = u ^ ((v | u) ^ u & 0x289);
      // The cast keeps only the low 8 bits of the mixed word.
      out[i] = (byte) (Integer.rotateLeft(0x309092B9, 2) ^ h1 ^ h2);
    }
    return out;
  }

  /**
   * Encodes each of the first 64 characters as one printable character, so the output length is
   * min(length, 64); null gives an empty string.
   */
  public String encodeChars(String s) {
    int h3 = seed;
    int h1 = 814781243;
    int h2 = Integer.bitCount(h3) ^ 0x3090933B;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);
      for (int k = 0; k < 4; k++) {
        int sh = h3 & 31;
        // Four rounds per character. Depending on h1 shifted by h3's low five bits, either h3 or
        // h1 is updated, so the two words steer each other.
        if (h1 >>> sh > 1) {
          h3 += seed * h3 - (Integer.reverse(h2) ^ h3);
        } else {
          h1 = Integer.rotateLeft(h3, sh) ^ (seed + h3) * 581;
        }
      }
      int t = h2 - seed - (Integer.reverseBytes(h2) ^ h3);
      int u = Integer.rotateRight(t, h1 & 31) ^ h1;
      // The shift count uses only the low five bits of ch, while the comparison uses its full
      // value.
      if (h3 >> (ch & 31) <= ch) {
        h1 = u ^ (t - (h3 - h3)) * h3;
      } else {
        h1 = (t + ch) * 195;
      }
      h2 = (seed ^ h1) - (ch + h1);
      // (x & 0x3F) + 32 yields 32..95, the ASCII span from space to underscore; when x & 0x3F is
      // 33, the output is 'A'.
      sb.append((char) (((Integer.rotateLeft(h1, 9) - h2 ^ h3) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Scans the first 32 elements while evolving a state seeded by k and seed. Returns the last
   * index whose derived word (rotateLeft(h2, 4) - h3) ^ h1 equals k, or -1 if none does or arr is
   * null. The element enters through h1 rather than being compared with k directly.
   */
  public int findIndex(int[] arr, int k) {
    int h1 = seed ^ k;
    int h2 = 814781466;
    int h3 = Integer.reverse(h1) ^ 0x3090941A;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < len; i = i + 1) {
      int elem = arr[i];
      int t = h1 + (Integer.rotateRight(h2, h1 & 31) + (Integer.reverseBytes(h2) ^ h3));
      if (Integer.rotateRight(h2, h3 & 31) > h2) {
        h2 ^= seed;
        t = (t & 0x1CE ^ (t | h3)) + (Integer.reverse(h2) ^ h2);
      } else {
        h3 ^= Integer.lowestOneBit(h3) ^ h3;
      }
      h1 = (t + h3 + h2) * 429 ^ (elem ^ h3);
      if ((Integer.rotateLeft(h2, 4) - h3 ^ h1) == k) {
        // Later matches overwrite earlier ones, so the last match wins.
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Generates min(max(len, 0), 64) longs, as generateLongs does. Each step first picks one of four
   * updates from the low two bits of h2 - h1, then one of two h2 updates from a threshold test.
   * The high word comes from (rotateLeft(h2, 31) - h3) ^ h1 and the low word from h2.
   */
  public List<Long> generateLongsAlt(int len) {
    int h1 = seed ^ len;
    int h2 = 814781885;
    int h3 = Integer.bitCount(h1) ^ 0x309095BD;
    List<Long> o = new ArrayList<>();
    int N = Math.min(64, Math.max(0, len));
    for (int i = 0; i < N; i++) {
      // rev counts down from N - 1 to 0 and feeds shifts, rotations and products, so outputs
      // depend on the list length.
      int rev = N - 1 - i;
      switch ((h2 - h1) & 3) {
        case 0:
          h3 += Integer.rotateRight(h3, rev & 31);
          break;
        case 1:
          h3 = h1 * rev;
          h3 += Integer.lowestOneBit(seed) ^ h1;
          break;
        case 2: {
          int t = h2 + h1;
          h2 += t * 199 + t;
          break;
        }
        // The low two bits can only be 0 to 3, so default handles the value 3.
        default:
          h3 += Integer.rotateRight(h3, seed & 31);
          break;
      }
      int u = h2 - (h1 - rev ^ (Integer.reverse(seed) ^ h2));
      int w = h3 | h1;
      if ((h3 & 0x28F ^ w) < 17) {
        h1 -= w ^ h3 & 0x322;
        h2 = u - (u - u + (u >> (h1 & 31)));
      } else {
        h2 = u + (h3 >>> (rev & 31));
      }
      h1 = h2 - h1 + ((h1 | rev) ^ h1 & 0x167);
      int z = h3 + (h3 ^ h3 ^ Integer.rotateRight(h2, h3 & 31));
      h3 = z - ((h1 ^ z) + (rev + h2));
      o.add(Long.valueOf((long) (Integer.rotateLeft(h2, 31) - h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL));
    }
    return o;
  }

  /**
   * Hashes the first 64 characters of s, read backwards, into an int. len only seeds the state
   * through len ^ seed and does not limit how much of s is read.
   */
  public int hashString(String s, int len) {
    int h1 = len ^ seed;
    int h2 = 814781212;
    int h3 = Integer.bitCount(h1) ^ 0x3090931C;
    if (s == null) s = "";
    int N = Math.min(s.length(), 64);
    // characters are consumed from the end of the string
    for (int i = 0; i < N; i++) {
      char t = s.charAt(N - 1 - i);
      int sh = h3 & 31;
      int a = h2 + (h3 >>> (seed & 31) ^ h2 >>> sh);
      int b;
      // (a ^ t) != a holds exactly when t is nonzero, so every character except U+0000 takes the
      // first branch.
      if ((a ^ t) != a) {
        b = a + ((seed ^ a) + ((a | t) ^ a & 0x2B0));
        h3 = t * h1 - Integer.rotateRight(h3, sh);
      } else {
        b = a ^ Integer.lowestOneBit(t);
      }
      int sh2 = h1 & 31;
      // Grouped as h3 - ((h3 << sh2) - rotateRight(b, ...)), so b enters with a plus sign.
      int c = h3 - ((h3 << sh2) - Integer.rotateRight(b, seed & 31));
      h2 = b + Integer.rotateRight(h1, sh2);
      Integer.rotateRight(c, c & 31);
      Integer.rotateLeft(h1, seed & 31);
      for (int j = 0; j < 4; j++) {
        h2 = (seed + c) * 805;
      }
      h3 = c - (h2 - h2 ^ c * h1);
    }
    return Integer.rotateLeft(h2, 3) ^ h1 ^ h3;
  }

  /**
   * Hashes up to 16 rows of up to 16 elements each, skipping null rows, into a long: high 32 bits
   * are rotateLeft(h1, 10) ^ h3 ^ h2 and low 32 bits are h1. The state never sees a row index, so
   * [[1, 2]] and [[1], [2]] hash the same.
   */
  public long hashMatrix(int[][] M) {
    int h3 = seed;
    int h1 = 814781284;
    int h2 = Integer.reverse(h3) ^ 0x30909364;
    int ra = (M == null) ? 0 : Math.min(M.length, 16);
    for (int i = 0; i < ra; i++) {
      int[] row = M[i];
      if (row != null) {
        int ma = Math.min(row.length, 16);
        for (int j = 0; j < ma; j++) {
          int elem = M[i][j];
          // Three rounds stir h2 and h3 from h1; the element itself enters only at the end of this
          // step, through h1 ^ elem.
          for (int k = 0; k < 3; k++) {
            h2 -= Integer.lowestOneBit(h1) ^ h3;
            h3 ^= h3 - seed ^ (Integer.reverse(h1) ^ h3);
          }
          int t = h1 + (Integer.highestOneBit(seed) ^ h3);
          h1 = t + (t - h2);
          for (int k = 3; k > 0; k--) {
            // Compares seed + h3 with the counter 3, 2, 1 as signed ints, so wrap-around in the
            // sum can make it negative and flip the branch.
            if (seed + h3 >= k) {
              h2 -= Integer.rotateLeft(h1, h2 & 31);
            } else {
              h2 += Integer.reverse(h2) ^ h3;
            }
          }
          h2 += Integer.rotateLeft(h2, h2 & 31) ^ (h1 ^ elem);
        }
      }
    }
    return (long) (Integer.rotateLeft(h1, 10) ^ h3 ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
  }

  /**
   * Same limits and layout as hashMatrix, with the high word from rotateLeft(h1, 5) ^ h3 ^ h2 and
   * the low word h1. Here each row is read from its end, and the element enters through a product
   * with h3. So [[1, 2]] reads 2 then 1, while [[1], [2]] reads 1 then 2.
   */
  public long hashMatrixAlt(int[][] M) {
    int h3 = seed;
    int h1 = 814781418;
    int h2 = Integer.bitCount(h3) ^ 0x309093EA;
    int ra = (M == null) ? 0 : Math.min(M.length, 16);
    for (int i = 0; i < ra; i++) {
      int[] row = M[i];
      if (row != null) {
        int ma = Math.min(row.length, 16);
        // each row is walked from its last element backwards
        for (int j = 0; j < ma; j++) {
          int elem = M[i][ma - j - 1];
          int t = h1 + (h3 >>> (seed & 31));
          int u = h2 - (t ^ t ^ h2 * seed);
          h2 = u - (u - seed);
          int rot = Integer.rotateRight(h3, t & 31);
          for (int k = 0; k < 2; k++) {
            h2 ^= (Integer.lowestOneBit(h2) ^ h2) + Integer.rotateLeft(h2, h2 & 31);
            h3 -= Integer.highestOneBit(h3) ^ h3;
          }
          h1 = rot - (elem * h3 + (h2 + rot) * 23);
        }
      }
    }
    return (long) (Integer.rotateLeft(h1, 5) ^ h3 ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
  }

  /**
   * Splits the first 64 characters into non-empty chunks, as splitChunks does, with a different
   * state walk. A chunk ends after a character when bits 0 and 2 of (rotateLeft(h1, 2) - h2) ^ h3
   * are both zero, and the remainder is flushed at the end.
   */
  public String[] splitWords(String s) {
    int h3 = seed;
    int h1 = 814781993;
    int h2 = Integer.reverseBytes(h3) ^ 0x30909629;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < len; k++) {
      char ch = s.charAt(k);
      int t = h2 + ((h3 >>> (h3 & 31)) - (h1 + h1));
      h2 = t - (h3 ^ t ^ (Integer.reverseBytes(h3) ^ h3));
      for (int j = 0; j < 2; j++) {
        if (h2 >>> (j & 31) == j) {
          h1 += h3 + h3;
        } else {
          h3 ^= Integer.rotateRight(h2, h1 & 31);
        }
      }
      // The char is widened to int before reverseBytes, so its two bytes move into the top half of
      // the word.
      int u = Integer.reverseBytes(ch) ^ h1 ^ (h1 ^ h1);
      h3 = u - (u - h2 + (h1 + h1) * 259);
      sb = sb.append(ch);
      if (((Integer.rotateLeft(h1, 2) - h2 ^ h3) & 0x00000005) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Scales each of the first 32 values as scaleDoubles does. The factor from the masked state lies
   * in 1..128, and the divisor |h2| + 1 is at least 1, so signs are kept and magnitudes grow at
   * most 128 times.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int h3 = seed;
    int h1 = 814781911;
    int h2 = Integer.reverseBytes(h3) ^ 0x309095D7;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int val = (int) Double.doubleToLongBits(values[i]);
      // Signed shift, so a negative h1 stays negative.
      h1 >>= h3 & 31;
      int t = h1 | val;
      int u = h1 & 0x20 ^ t;
      int w = h2 - ((h2 << (val & 31)) - (t ^ h1 & 0x1D0));
      int z = u ^ val * u;
      if (Integer.rotateLeft(h1, seed & 31) <= h1) {
        h1 -= (z + z) * 543;
        h2 = w + (h1 - seed);
      } else {
        h2 = w ^ h1 - h1;
      }
      h3 = z + ((h2 >> (seed & 31)) + (Integer.reverseBytes(z) ^ z));
      out[i] = values[i] * (((Integer.rotateLeft(h1, 23) - h2 ^ h3) & 0x7F) + 1.0) / (Math.abs((double) h2) + 1.0);
    }
    return out;
  }

  /**
   * Returns running XORs: out[i] is the XOR of the per-element words for elements 0..i. Each word
   * has its high half from (rotateLeft(h1, 5) - h2) ^ h3 and its low half from h1. With words w0
   * and w1, the result is [w0, w0 ^ w1]; null gives an empty array.
   */
  public long[] cumulativeLongs(int[] arr) {
    int h3 = seed;
    int h1 = 814781183;
    int h2 = Integer.bitCount(h3) ^ 0x309092FF;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      // The product can overflow, so its wrapped sign, not the signs of the factors, chooses the
      // branch.
      if (h2 * h3 >= 1) {
        h2 -= h1 - h3;
      } else {
        h3 = Integer.rotateLeft(h2, h3 & 31);
      }
      h2 ^= h1 + seed - (h1 - v);
      int sh = h3 & 31;
      int t = h1 + (h1 ^ seed ^ Integer.rotateLeft(h2, sh));
      // Rotation keeps all bits, and the low two bits of the rotated word pick one of four tweaks;
      // the value 3 falls to default.
      switch (Integer.rotateLeft(h3, sh) & 3) {
        case 0:
          h2 ^= Integer.lowestOneBit(h2) ^ t;
          break;
        case 1:
          h3 *= t;
          break;
        case 2:
          t ^= Integer.reverseBytes(seed) ^ h3;
          break;
        default:
          t = Integer.rotateRight(t, seed & 31);
          break;
      }
      h3 += (seed + h3) * 55 ^ t + t;
      h1 = t - Integer.rotateLeft(t, h2 & 31);
      acc ^= (long) (Integer.rotateLeft(h1, 5) - h2 ^ h3) << 32 ^ h1 & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes a, b and seed into four words and returns one int. h0 treats a and b symmetrically, but
   * a also sets a rotation count on its own, so swapping them can change the result.
   */
  public int combineInts(int a, int b) {
    int h0 = b ^ a ^ seed;
    int h1 = Integer.reverse(h0) ^ 0x309092C3;
    int h2 = h1 ^ (814781123 - h1 ^ Integer.rotateLeft(814781123, h1 & 31));
    Integer.rotateRight(h0, h2 & 31);
    for (int i = 0; i < 3; i++) {
      h2 += h0 * h0;
    }
    int h3 = 0x309092C3 ^ h0 - seed + (h2 + h0) * 389;
    int h4 = h2 ^ (h3 << (h3 & 31) ^ h0 - h3);
    // The inner expression groups as (rotateLeft(h3, a & 31) + rotateLeft(h4, h0 & 31)) ^ h3; that
    // value is rotated left by 3, then XORed with h0 and h4.
    return Integer.rotateLeft(Integer.rotateLeft(h3, a & 31) + Integer.rotateLeft(h4, h0 & 31) ^ h3, 3) ^ h0 ^ h4;
  }

  /**
   * Splits the first 64 characters into non-empty chunks and returns them as a List. A chunk
   * closes when the low three bits of rotateLeft(h1, 8) ^ h3 ^ h2 are all zero, and any remainder
   * is added last.
   */
  public List<String> splitTokensList(String s) {
    int h3 = seed;
    int h1 = 814781180;
    int h2 = Integer.reverseBytes(h3) ^ 0x309092FC;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < len; k++) {
      char ch = s.charAt(k);
      int t = h1 ^ h1 + h2;
      for (int j = 0; j < 2; j++) {
        if (((h3 | h2) ^ h3 & 0x140) > h3) {
          h3 = h3 * h2 ^ ((h3 | t) ^ h3 & 0x57);
        } else {
          h2 -= (h2 >>> (h3 & 31)) + (h2 - h3);
        }
      }
      int u = h2 ^ Integer.reverseBytes(t);
      h1 = t + (Integer.reverse(ch) ^ t);
      int w;
      // Taken only when h3 + ch equals u exactly, with wrap-around; otherwise w is built without
      // changing h1.
      if (h3 + ch == u) {
        w = h3 ^ (h1 ^ h1) - Integer.rotateRight(u, u & 31);
        h1 -= (w + ch) * 697;
      } else {
        w = h3 - ((h1 + ch) * 57 - Integer.rotateRight(h1, u & 31));
      }
      h3 = w + ((h1 >> (u & 31)) - h1 * ch);
      h2 = u ^ u - u;
      sb = sb.append(ch);
      if (((Integer.rotateLeft(h1, 8) ^ h3 ^ h2) & 0x00000007) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Maps the first 32 bytes to mixed bytes, with state seeded by len ^ seed. len does not limit
   * the count; the array length and the cap of 32 do.
   */
  public byte[] mixBytesAlt(byte[] arr, int len) {
    int h1 = len ^ seed;
    int h2 = 814781546;
    int h3 = Integer.reverseBytes(h1) ^ 0x3090946A;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte c = arr[i];
      // c is sign-extended, so byte 0xFF adds -1 here rather than 255.
      h1 ^= h1 + c;
      int t = h2 - Integer.rotateLeft(h3, seed & 31);
      h2 = t + ((t | t) ^ t & 0x272);
      h3 = (h3 & 0x2A ^ (c | h3)) + ((seed | h1) ^ h1 & 0x3C8);
      for (int k = 0; k < 2; k++) {
        // The product may overflow, and its signed value decides whether h2 is remixed or h3 is
        // reset to seed + h1; this happens twice per byte.
        if ((h3 + h2) * 525 <= h3) {
          h2 ^= (h1 + h2) * 221;
        } else {
          h3 = seed + h1;
        }
      }
      out[i] = (byte) (Integer.rotateLeft(h2, 18) + h3 ^ h1);
    }
    return out;
  }

  /**
   * Byte mixer with the same 32-byte cap and len ^ seed start. Each output is the low 8 bits of
   * (rotateLeft(h2, 8) - h3) ^ h1, where h1 has just become h2 times the sign-extended input byte.
   */
  public byte[] mixBytesTwo(byte[] arr, int len) {
    int h1 = len ^ seed;
    int h2 = 814781118;
    int h3 = Integer.bitCount(h1) ^ 0x309092BE;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      int t = h2 ^ (h3 ^ b ^ h3 - h1);
      Integer.rotateRight(t, h1 & 31);
      for (int k = 0; k < 2; k++) {
        h3 ^= (h3 << (seed & 31)) - (Integer.reverse(h3) ^ h1);
      }
      h2 = t + (t + h3 ^ ((t | seed) ^ t & 0x21A));
      // The rotated h1 is compared as a signed int, so every negative rotation also takes the
      // first branch.
      if (Integer.rotateRight(h1, seed & 31) <= 17) {
        h3 -= h1 + h1 ^ h1 - h1;
        h1 += Integer.rotateLeft(h2, seed & 31);
      } else {
        h2 -= h2 * h2 + ((h3 | h2) ^ h3 & 0x147);
      }
      Integer.bitCount(h1);
      h3 += (h2 ^ h2) - (h3 << (h3 & 31));
      h1 = h2 * b;
      out[i] = (byte) (Integer.rotateLeft(h2, 8) - h3 ^ h1);
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first and splits that reversed sequence into
   * chunks. Concatenating the result gives those characters reversed: "abc" yields pieces of
   * "cba". Null gives an empty list.
   */
  public List<String> splitWordsList(String s) {
    int h3 = seed;
    int h1 = 814781603;
    int h2 = Integer.reverseBytes(h3) ^ 0x309094A3;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    // characters are consumed from the end of the string
    for (int k = 0; k < len; k++) {
      char ch = s.charAt(len - k - 1);
      for (int j = 0; j < 4; j++) {
        h1 += h2;
      }
      // Selects one of four updates from the low two bits; the value 3 reaches default.
      switch (((seed | h2) ^ h2 & 0xC7) & 3) {
        case 0:
          h2 += (h2 << (h3 & 31)) + h1 * h2;
          break;
        case 1:
          h1 ^= (h2 + h2) * 563 - (h1 + h2);
          break;
        case 2:
          h2 += (h3 | h2) ^ h3 & 0x1B5;
          break;
        default:
          h2 = h3 ^ h3;
          break;
      }
      h2 -= h3 & 0x3B4 ^ (h3 | h2);
      h1 -= h1 * h2;
      h3 = h1 ^ h1;
      sb = sb.append(ch);
      // Mask 7 tests the low three bits, a stricter test than the mask 5 used in splitWords.
      if (((Integer.rotateLeft(h1, 10) - h2 ^ h3) & 0x00000007) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Maps the first 32 ints to mixed ints. Each element only steers which of three updates runs,
   * through the low two bits of (arr[i] | h3) ^ (h3 & 0x3C1). The state carries over, so each
   * output depends on all earlier elements.
   */
  public int[] mixInts(int[] arr) {
    int h3 = seed;
    int h1 = 814781567;
    int h2 = Integer.reverse(h3) ^ 0x3090947F;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      // Values 2 and 3 both fall to default.
      switch (((arr[i] | h3) ^ h3 & 0x3C1) & 3) {
        case 0:
          h2 ^= (h2 + h1) * 539;
          break;
        case 1:
          h3 = Integer.rotateRight(h2, h2 & 31);
          break;
        default:
          h2 += h3 * h1 - (Integer.reverseBytes(h1) ^ h2);
          break;
      }
      int t = h1 - (h2 + h1);
      h1 = t + (Integer.rotateRight(t, h2 & 31) ^ seed * h2);
      h2 ^= (h1 + h1) * 39;
      h3 -= ((h1 | h3) ^ h1 & 0x3A5) + (h2 + h2) * 743;
      out[i] = Integer.rotateLeft(h1, 24) ^ h3 ^ h2;
    }
    return out;
  }

  /**
   * Derives one mixed value for each of the first 32 elements, then sorts them in place with
   * insertion sort, ascending or, with desc, descending. arr is not modified, and null gives an
   * empty array.
   */
  public int[] insertionSortInts(int[] arr, boolean desc) {
    int h1 = 814781268;
    int h2 = Integer.bitCount(seed) ^ 0x30909354;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int k = 0; k < len; k++) {
      int v = arr[k];
      int t = h2 << (h2 & 31) ^ h2 * seed;
      if (t << (seed & 31) != h1) {
        t -= seed + h1 - (t ^ t);
      } else {
        h1 ^= t << (seed & 31);
      }
      // The element enters as a multiplier, so v = 0 sets h1 to 0 regardless of the earlier state.
      h1 = (h1 - h2 * v) * v;
      int u = t + ((h2 + h1) * 119 + (Integer.highestOneBit(h1) ^ h2));
      out[k] = Integer.rotateLeft(h1, 30) ^ u ^ h2;
    }
    // Insertion sort: each key is held while larger earlier values (or, with desc, smaller ones)
    // shift right one slot, then the key drops into the gap. For [3, 1, 2] ascending, key 1 gives
    // [1, 3, 2] and key 2 gives [1, 2, 3]. Strict comparisons keep equal values in their original
    // order.
    int i = 1;
    while (i < len) {
      int key = out[i];
      int j = i - 1;
      if (desc) {
        while (j >= 0 && out[j] < key) { out[j + 1] = out[j]; j = j - 1; }
      } else {
        while (j >= 0 && out[j] > key) { out[j + 1] = out[j]; j = j - 1; }
      }
      out[j + 1] = key;
      i = i + 1;
    }
    return out;
  }

  /**
   * Pair mixer that ends like the others. The limbs come from |a|, |b| and the low bytes of h3 and
   * h5, and each is at least 1. The gcd is XORed with h3 ^ rotateLeft(h5, 12) ^ h1.
   */
  public long mixPairE(int a, int b) {
    int h0 = a ^ b ^ seed;
    int h1 = Integer.reverse(h0) ^ 0x30909631;
    int h2 = 0x30909631 ^ ((h1 | h0) ^ h1 & 0x11E);
    int h3 = h0 + (Integer.bitCount(a) ^ h1);
    int h4 = h2 + h2 + h1 * a;
    // Two passes, k = 1 then 0, each comparing the possibly overflowing product h4 * h1 with k as
    // a signed int.
    for (int k = 1; k >= 0; k--) {
      if (h4 * h1 < k) {
        h1 ^= seed;
      } else {
        h3 += (h3 + h4) * 97 + (h1 + k) * 827;
      }
    }
    int h5;
    if ((Integer.reverseBytes(seed) ^ h3) >= h1) {
      h5 = h4 - ((h4 >> (h3 & 31)) - ((seed | h3) ^ h3 & 0x132));
      h3 = (h3 >> (h1 & 31)) + h1 * h5;
    } else {
      h5 = h4 ^ (seed + h1) * 847;
    }
    long limb1 = Math.abs((long) a) + (h3 & 0xFF) + 1L;
    long limb2 = Math.abs((long) b) + (h5 & 0xFF) + 1L;
    while (true) {
      long tk = limb1;
      limb1 = limb2;
      if (limb1 == 0L) return tk ^ (h3 ^ Integer.rotateLeft(h5, 12) ^ h1);
      limb2 = tk % limb1;
    }
  }

  /**
   * Splits the first 64 characters into non-empty chunks. Boundaries come from the state, not from
   * newline characters, and fall where bits 1 and 2 of (rotateLeft(constant, 26) - h1) ^ h0 are
   * both zero.
   */
  public String[] splitLines(String s) {
    int h0 = seed;
    int h1 = Integer.bitCount(h0) ^ 0x309092E2;
    if (s == null) s = "";
    int len = Math.min(s.length(), 64);
    List<String> o = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int k = 0; k < len; k++) {
      char curChar = s.charAt(k);
      h1 ^= Integer.lowestOneBit(h0) ^ h0;
      int t = h0 + (seed ^ h0);
      int u = t + (h1 - t) - (Integer.lowestOneBit(curChar) ^ h1);
      h0 = u - Integer.rotateLeft(0x309092E2, 2);
      for (int j = 0; j < 2; j++) {
        h1 ^= Integer.rotateLeft(0x309092E2, curChar & 31);
        h0 += h0 + 0x309092E2 ^ (0x309092E2 ^ h1);
      }
      sb = sb.append(curChar);
      if (((Integer.rotateLeft(0x309092E2, 26) - h1 ^ h0) & 0x00000006) == 0) {
        o.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      o.add(sb.toString());
    }
    return o.toArray(new String[o.size()]);
  }

  /**
   * Returns running sums: out[i] adds up the per-element words for positions 0..i in a long that
   * wraps on overflow. Each word has its high half from (rotateLeft(h1, 2) - h2) ^ seed and its
   * low half from h1.
   */
  public long[] cumulativeHashes(int[] arr) {
    int h1 = 814781127;
    int h2 = Integer.bitCount(seed) ^ 0x309092C7;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int k = 0; k < 4; k++) {
        h2 += (h2 >> (h2 & 31)) + (seed - h2);
        h1 ^= (Integer.lowestOneBit(h2) ^ seed) - Integer.rotateRight(h2, k & 31);
      }
      int t = h2 + (h2 + seed - (Integer.lowestOneBit(seed) ^ seed));
      int sh = h1 & 31;
      int u = t + (Integer.rotateRight(h1, sh) + (seed << sh));
      h2 = u ^ (seed ^ u ^ (u ^ h1));
      acc += (long) (Integer.rotateLeft(h1, 2) - h2 ^ seed) << 32 ^ h1 & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Counts keys as countTokens does: the trimmed string (empty for null) plus a hex suffix from 0
   * to 1f taken from rotateLeft(h1, 14) ^ h3 ^ h2. It covers the first 32 elements and keeps keys
   * in first-seen order.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int h3 = seed;
    int h1 = 814781182;
    int h2 = Integer.reverseBytes(h3) ^ 0x309092FE;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> o = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = (arr[i] == null ? 0 : arr[i].hashCode());
      h3 = h3 - seed + (h3 + seed);
      for (int k = 0; k < 4; k++) {
        h3 -= Integer.rotateLeft(h2, v & 31) - (h1 - v);
        h1 += Integer.reverse(h2) ^ h3 ^ (Integer.bitCount(seed) ^ h2);
      }
      h1 = h1 - (h1 + h3) * 447 ^ Integer.lowestOneBit((h2 | h1) ^ h2 & 0x374);
      h2 = h1 - v ^ (h1 + h3) * 651;
      String key = (arr[i] == null) ? "" : arr[i].trim();
      key = key + Integer.toHexString((Integer.rotateLeft(h1, 14) ^ h3 ^ h2) & 31);
      Integer cur = o.get(key);
      o.put(key, (cur == null ? 0 : cur) + 1);
    }
    return o;
  }

  /**
   * Groups transformed values of the first 32 elements, read last to first, into buckets 0 to 12
   * chosen by the state. Each list stores v ^ h2 rather than v, in processing order, and bucket
   * keys appear in the order they are first created.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] arr) {
    int h3 = seed;
    int h1 = 814781375;
    int h2 = Integer.bitCount(h3) ^ 0x309093BF;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> o = new LinkedHashMap<>();
    // elements are consumed from the end of the array
    for (int i = 0; i < n; i++) {
      int v = arr[n - i - 1];
      int t = h1 ^ Integer.rotateLeft(h2, seed & 31);
      switch (h3 + h3 & 3) {
        case 0:
          t ^= (h2 ^ v) + (h3 ^ v);
          break;
        case 1:
          t ^= h3 >> (seed & 31);
          break;
        case 2:
          t ^= seed * t;
          break;
        case 3:
          h3 ^= (Integer.reverseBytes(t) ^ h2) - (t >> (h2 & 31));
          break;
        default:
          h3 -= Integer.highestOneBit(h2) ^ t ^ t - t;
          break;
      }
      int u = (t ^ t + h3) + (h3 - v);
      h1 = u - ((h2 >>> (h3 & 31)) + (h3 ^ u));
      // Masking with 0x7FFFFFFF clears the sign bit, so the remainder is 0..12 rather than
      // possibly negative.
      int key = ((Integer.rotateLeft(h1, 24) + h2 ^ h3) & 0x7FFFFFFF) % 13;
      List<Integer> list = o.get(key);
      if (list == null) {
        list = new ArrayList<Integer>();
        o.put(key, list);
      }
      list.add(Integer.valueOf(v ^ h2));
    }
    return o;
  }

  /**
   * Byte mixer with the 32-byte cap and len ^ seed start. A rotation of h1 by its own low five
   * bits picks one of four updates per byte, and the output is the low 8 bits of (rotateLeft(h2,
   * 7) - h3) ^ h1.
   */
  public byte[] mixBytesThree(byte[] arr, int len) {
    int h1 = len ^ seed;
    int h2 = 814781634;
    int h3 = Integer.reverse(h1) ^ 0x309094C2;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = arr[i];
      switch (Integer.rotateLeft(h1, h1 & 31) & 3) {
        case 0:
          h2 += (seed + h3) * 611 ^ (h3 + h1) * 415;
          break;
        case 1:
          h3 = h1 + h1 + ((h1 | b) ^ h1 & 0x3E0);
          break;
        case 2:
          h1 += (h1 + h1) * 237 - h3 * h1;
          break;
        default:
          h2 -= Integer.rotateRight(h2, b & 31);
          break;
      }
      int sh = h1 & 31;
      h3 = h3 - (h1 ^ b ^ h2 >> (h2 & 31)) + (h2 >>> sh) + (h2 ^ h2);
      h2 -= (h1 | h3) ^ h1 & 0x82;
      h1 ^= (b | h3) ^ h3 & 0x29 ^ Integer.rotateLeft(h1, sh);
      for (int k = 4; k > 0; k--) {
        if (h2 - k != h1) {
          h1 ^= h3 - h3;
        } else {
          h1 += h2 << (h2 & 31);
        }
      }
      out[i] = (byte) (Integer.rotateLeft(h2, 7) - h3 ^ h1);
    }
    return out;
  }
}
