/*
 * Maps strings, int and double arrays, long arrays, int matrices and string maps to derived values
 * by running each input element through a small integer mixer. The mixer keeps three registers
 * (acc, x, y) that start from the field state plus a per-method constant and are updated with
 * shifts, rotations, xors and multiplications. Results take several forms: string pieces cut where
 * mixed low bits are zero, scaled doubles, matching indices, bucket maps, keys with a hex suffix,
 * GCDs xored with mixed bits, sorted mixed values and packed longs. Each method reads state but
 * never assigns it, and no method depends on another being called first. Inputs are capped at 32
 * elements, 64 characters or 16 by 16 cells, and a null input is treated as empty.
 */
package app.hash119;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

/** Deterministic mixing routines seeded by {@link #state}. */
public final class MixHasher3 {
  public final long salt = 159203244L;
  /**
   * Public, mutable seed that every method reads when it starts its registers; changing it between
   * calls changes the results for the same arguments.
   */
  public int state = 551446;

  /**
   * Splits the first 64 characters into consecutive pieces, cutting after a character whenever the
   * mixed value's low three bits are zero. Joining the pieces gives back the truncated input, and
   * a null or empty string gives an empty array.
   */
  public String[] splitForward(final String str) {
    int acc = state;
    int x = 159203276;
    int y = Integer.reverse(acc) ^ 0x97d3fcc;
    final String s = str == null ? "" : str;
    // The 64-character cap bounds the work, so characters past index 63 never appear in any piece.
    final int n = Math.min(s.length(), 64);
    java.util.List<String> out = new java.util.ArrayList<String>();
    java.lang.StringBuilder cur = new java.lang.StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = acc + ch;
      int u = t - ((t + x) * 273 - (y ^ x));
      // The first branch runs only when x squared, with 32-bit wraparound, equals y; otherwise y
      // absorbs the character.
      if (x * x == y) {
        u ^= x ^ u ^ ((x | u) ^ x & 0x28a);
        x += Integer.rotateRight(u, u & 0x1f);
      } else {
        y -= (y + ch) * 589;
      }
      acc = u ^ (u + ch) * 501;
      cur = cur.append(ch);
      // cut a piece whenever the low bits of the mixed state are zero
      if (((Integer.rotateLeft(x, 28) ^ acc ^ y) & 7) == 0) {
        out.add(cur.toString());
        cur = new java.lang.StringBuilder();
      }
    }
    // Whatever follows the last cut is kept as a final piece, so no character within the cap is
    // dropped.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns a new array, at most 32 long, in which each input value is multiplied by a mixed
   * factor from 1 to 128 and divided by one plus the absolute value of the mixed y.
   */
  public double[] scaleDoubles(final double[] arr) {
    int acc = state;
    int x = 159203866;
    int y = Integer.reverseBytes(acc) ^ 0x97d421a;
    final double[] src = arr == null ? new double[0] : arr;
    final int n = Math.min(src.length, 32);
    final double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the raw IEEE 754 bit pattern enter the mix, so values that differ
      // only in their high word feed in the same int.
      int lo = (int) Double.doubleToLongBits(src[i]);
      acc += y - y;
      int t = y ^ x * x;
      // acc - acc is zero, so the first branch runs exactly when x is non-negative.
      if (acc - acc <= x) {
        int u = t + ((t << (state & 0x1f)) + Integer.rotateRight(acc, x & 0x1f));
        t = u - (Integer.reverse(state) ^ u);
      } else {
        acc = (Integer.highestOneBit(acc) ^ x) + (state + x);
      }
      int v = x ^ t;
      y = t - (v ^ t * state);
      x = x - state - lo * y;
      // The masked factor ranges from 1 to 128 and the divisor is at least 1, so there is no
      // division by zero; for example, mask 0 with y = 0 returns src[i] unchanged, while NaN or
      // infinite inputs carry through the arithmetic.
      out[i] = src[i] * (((Integer.rotateLeft(x, 6) - y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0d);
    }
    return out;
  }

  /**
   * Scans the first 32 elements and returns the highest index whose mixed value equals target, or
   * -1 if none match. A later match overwrites r, so earlier matches are not reported.
   */
  public int indexOfMatch(final int[] arr, final int target) {
    // target seeds acc as well as being the comparison value, so the whole mix sequence changes
    // with the target.
    int acc = state ^ target;
    int x = 159204017;
    int y = Integer.reverse(acc) ^ 0x97d42b1;
    final int[] src = arr == null ? new int[0] : arr;
    final int n = Math.min(src.length, 32);
    int r = -1;
    for (int i = 0; i < n; i++) {
      int val = src[i];
      y ^= (y + val) * 871 - ((acc | acc) ^ acc & 0x13e);
      int t = x ^ val + acc;
      // The two low bits of t ^ acc choose one of four updates to t or y.
      switch ((t ^ acc) & 3) {
        case 0:
          t += t * y + t * t;
          break;
        case 1:
          y = y ^ y ^ t << (state & 0x1f);
          break;
        case 2:
          t += (t ^ y) - (state + y);
          break;
        case 3:
          y -= state ^ y;
          break;
        default:
          t = (state | y) ^ y & 0xda;
      }
      x = t - (y - t);
      int u = acc + (x - acc - (acc - y));
      acc = u ^ x * u;
      // Four more rounds feed y and acc back into x so that one element's value reaches every
      // register before the comparison.
      for (int k = 0; k < 4; k++) {
        x ^= x * y ^ acc + y;
        acc ^= Integer.rotateRight(y, acc & 0x1f);
      }
      // The comparison is against the full 32-bit value, so a match needs all bits to agree.
      if ((Integer.rotateLeft(x, 16) ^ acc ^ y) == target) {
        r = i;
      }
    }
    return r;
  }

  /**
   * Same contract as indexOfMatch, with a different mix: it returns the highest index among the
   * first 32 whose mixed value equals target, or -1.
   */
  public int lastIndexOfMatch(final int[] arr, final int target) {
    int acc = state ^ target;
    int x = 159204066;
    int y = Integer.reverseBytes(acc) ^ 0x97d42e2;
    final int[] src = arr == null ? new int[0] : arr;
    final int n = Math.min(src.length, 32);
    int r = -1;
    for (int i = 0; i < n; i++) {
      int val = src[i];
      // The branch is chosen by the registers before the element is read, so val only enters at
      // the two steps after the switch.
      switch ((x ^ y) & 3) {
        case 0:
          y -= x * y;
          break;
        case 1:
          y ^= ((state | y) ^ y & 0x21f) + Integer.rotateRight(acc, x & 0x1f);
          break;
        case 2:
          x += y - acc ^ state + y;
          break;
        case 3:
          y += acc + acc;
          break;
        default:
          acc = x * x + (y << (y & 0x1f));
      }
      y -= (state | acc) ^ acc & 0x205;
      x = x - Integer.rotateLeft(x, x & 0x1f) + ((acc | val) ^ acc & 0x66);
      acc = (acc + (val + acc - Integer.rotateLeft(y, state & 0x1f))) * x;
      if ((Integer.rotateLeft(x, 24) ^ acc ^ y) == target) {
        r = i;
      }
    }
    return r;
  }

  /**
   * Hashes one int into another using state and a fixed start value for x.
   */
  public int mixInt(final int value) {
    int acc = state ^ value;
    int x = 159204030;
    int y = Integer.reverseBytes(acc) ^ 0x97d42be;
    int t = y + (y + value) - (Integer.rotateRight(159204030, value & 0x1f) ^ (acc + value) * 313);
    // 735 is odd, so multiplying by it is a bijection modulo 2^32; exactly one int value makes
    // this equality hold and takes the first branch.
    if ((value + 159204030) * 735 == 29) {
      t = t * acc ^ (acc ^ 0x97d42be ^ acc >>> (state & 0x1f));
    } else {
      x = 159204030 + (acc >>> (state & 0x1f));
    }
    int u = acc * acc ^ (t + acc) * 641;
    // Addition binds tighter than xor, so the result is acc ^ (rotateLeft(x, 17) + u).
    return acc ^ Integer.rotateLeft(x, 17) + u;
  }

  /**
   * Groups the first 32 elements into up to 16 buckets keyed 0 to 15, listed in the order each
   * bucket is first filled. The stored values are val ^ y, not the inputs.
   */
  public Map<Integer, List<Integer>> groupByHashBucket(final int[] arr) {
    int acc = state;
    int x = 159203762;
    int y = Integer.reverse(acc) ^ 0x97d41b2;
    final int[] src = arr == null ? new int[0] : arr;
    final int n = Math.min(src.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int val = src[i];
      // Shifting by y & 0x1f keeps the count in 0..31, so y absorbs x shifted by a data-dependent
      // amount.
      y -= x << (y & 0x1f);
      int t = acc + (y >>> (acc & 0x1f));
      switch (((t | state) ^ t & 0x2f8) & 3) {
        case 0:
          break;
        case 1:
          x -= t + val;
          break;
        case 2:
          y ^= state + x;
          break;
        default:
          Integer.rotateRight(t, x & 0x1f);
      }
      x -= x * y ^ y - val;
      int u = x ^ y;
      acc = y << (x & 0x1f) ^ Integer.bitCount(y) ^ u;
      Integer.rotateLeft(y, y & 0x1f);
      for (int k = 0; k < 3; k++) {
        x -= acc - y + (acc - x);
      }
      // Clearing the sign bit before % 16 keeps the key in 0..15; a negative remainder would
      // otherwise give a negative key.
      int bucket = ((Integer.rotateLeft(x, 14) - y ^ acc) & 0x7fffffff) % 16;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(bucket, list);
      }
      // The value is masked with the current y, so the original element can only be recovered by
      // replaying the same mix.
      list.add(val ^ y);
    }
    return buckets;
  }

  /**
   * Copies the map into a new insertion-ordered map whose keys become prefix + key + hex suffix,
   * with each value turned into a string. A null map gives an empty result, and a null prefix
   * counts as empty.
   */
  public Map<String, String> prefixMapKeys(
      final Map<String, String> in, String prefix) {
    int acc = state;
    int x = 159204214;
    int y = Integer.bitCount(acc) ^ 0x97d4376;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashCode is never called on null.
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      // The shift count is taken mod 32 by the mask, and the first branch runs only when acc
      // shifted left by it equals exactly 2.
      if (acc << (x & 0x1f) == 2) {
        int v = acc ^ (Integer.reverse(y) ^ y ^ ((x | acc) ^ x & 0x50));
        acc = (y >>> (state & 0x1f)) - (v & 0x192 ^ (v | v));
      } else {
        y ^= (acc ^ acc) + Integer.rotateLeft(y, hk & 0x1f);
      }
      int t = y - ((acc + y) * 407 ^ y * y);
      int u = (t + acc) * 911;
      y = t - (u + ((t | state) ^ t & 0x27e));
      acc = (acc >>> (acc & 0x1f)) - (y ^ state);
      x -= x * acc - (Integer.bitCount(acc) ^ acc);
      // toHexString writes the unsigned value without padding, 1 to 8 digits; for example, 255
      // gives "ff". The suffix has no separator, so if two entries build the same key, the later
      // put replaces the earlier value.
      String suffix = Integer.toHexString(Integer.rotateLeft(x, 23) + y ^ acc);
      out.put(p + k + suffix, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Spreads the first 32 elements over buckets 0 to 2 in first-filled order and stores val ^ x for
   * each.
   */
  public Map<Integer, List<Integer>> bucketByMod3(final int[] arr) {
    int acc = state;
    int x = 0x97d4072 ^ Integer.bitCount(acc);
    final int[] src = arr == null ? new int[0] : arr;
    final int n = Math.min(src.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int val = src[i];
      int t = acc + val;
      int u = acc + (acc + acc);
      // u ^ u is zero, so this branch runs only when acc + val is zero, for example when acc is 5
      // and val is -5.
      if ((u ^ u) == t) {
        x = state + x - (x + x);
        t += u - x ^ ((t | x) ^ t & 0x222);
      } else {
        u -= state ^ u;
      }
      acc = u - ((state + t) * 907 ^ (Integer.reverse(val) ^ t));
      int v = x + (x << (t & 0x1f));
      int w = t - (t + acc ^ Integer.rotateRight(v, val & 0x1f));
      int mixed = w + (Integer.bitCount(state) ^ w);
      x = v + (acc + mixed) * 569;
      // Masking off the sign bit before % 3 keeps the bucket in 0..2.
      int bucket = ((Integer.rotateLeft(mixed, 22) ^ acc ^ x) & 0x7fffffff) % 3;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(bucket, list);
      }
      list.add(val ^ x);
    }
    return buckets;
  }

  /**
   * Buckets the first 32 elements into keys 0 to 9. The TreeMap returns the buckets in ascending
   * key order rather than fill order.
   */
  public Map<Integer, List<Integer>> bucketByMod10Sorted(final int[] arr) {
    int acc = state;
    int x = 159203482;
    int y = Integer.bitCount(acc) ^ 0x97d409a;
    final int[] src = arr == null ? new int[0] : arr;
    final int n = Math.min(src.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      // Elements are read from last to first, so each bucket lists its values in reverse input
      // order.
      int val = src[n - 1 - i];
      for (int k = 0; k < 4; k++) {
        // Four rounds compare a masked mix of y and acc with x, updating x on a mismatch and y on
        // a match.
        if (((y | acc) ^ y & 0x1b5) != x) {
          x = acc + y - (x + state);
        } else {
          y -= state + acc;
        }
      }
      int t = acc - (Integer.bitCount(acc) ^ x);
      for (int k = 0; k < 3; k++) {
        y = y ^ state ^ (t + x) * 655;
        t -= (Integer.reverseBytes(x) ^ y) - (y ^ t);
      }
      int shift = val & 0x1f;
      acc = t + Integer.rotateRight(y, shift);
      x -= (x << shift) + (acc - state);
      // Clearing the sign bit before % 10 keeps the key in 0..9.
      int bucket = ((Integer.rotateLeft(x, 29) ^ acc ^ y) & 0x7fffffff) % 10;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(bucket, list);
      }
      list.add(val ^ y);
    }
    return buckets;
  }

  /**
   * Computes the GCD of two positive longs built from the absolute inputs plus mixed low bytes,
   * then xors the GCD with a further mixed int.
   */
  public long combineAbsGcd(final int first, final int second) {
    int mix = first ^ second ^ state;
    int x = 159203387;
    int y = Integer.reverseBytes(mix) ^ 0x97d403b;
    int t = -671088640 + mix;
    if ((Integer.highestOneBit(t) ^ 0x97d403b) != y) {
      x = 159203387 - ((mix - 511885253) * 593 + state * t);
      t = ((y | t) ^ y & 0xd4) - (t >> (x & 0x1f));
    } else {
      y -= t * 159203387;
    }
    int u = t + (state + x - (x ^ first));
    int w = x - (y + u + x * y);
    for (int k = 0; k < 2; k++) {
      w = w - Integer.rotateLeft(y, y & 0x1f) + ((Integer.lowestOneBit(k) ^ u) + (u - y));
    }
    // Working in long keeps Math.abs of Integer.MIN_VALUE positive (2147483648). The added 1 to
    // 256 makes both operands at least 1, so the loop below never divides by zero.
    long na = Math.abs((long) first) + (u & 0xff) + 1L;
    long nb = Math.abs((long) second) + (w & 0xff) + 1L;
    // Euclid's algorithm
    while (nb != 0L) {
      // If na is smaller than nb, the first pass just swaps them. For example, na = 13 and nb = 24
      // give the remainders 13, 11, 2, 1, 0 and end with na = 1.
      long r = na % nb;
      na = nb;
      nb = r;
    }
    // The int on the right is sign-extended to long before the xor, so a negative mix flips all of
    // the upper 32 bits of the GCD.
    return na ^ (Integer.rotateLeft(w, 23) - y ^ u);
  }

  /**
   * Takes the first 64 characters, walks them from last to first, and cuts pieces where bit 2 of
   * the mix is clear. Each piece holds characters in reverse order, and joining the pieces gives
   * the reversed truncated string.
   */
  public String[] splitBackward(final String str) {
    int acc = state;
    int x = 159204114;
    int y = Integer.bitCount(acc) ^ 0x97d4312;
    final String s = str == null ? "" : str;
    final int n = Math.min(s.length(), 64);
    java.util.List<String> out = new java.util.ArrayList<String>();
    java.lang.StringBuilder cur = new java.lang.StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reversal happens after truncation, so for a 70-character input, index 63 is read first and
      // the last six characters are never read.
      char ch = s.charAt(n - 1 - i);
      int t = y - (y * y ^ acc - acc);
      int shift = ch & 0x1f;
      int u = t + ((t << (acc & 0x1f)) + Integer.rotateRight(acc, shift));
      int round = 2;
      do {
        // & binds tighter than ^, so this tests (acc | state) ^ (acc & 8) against 17; the do-while
        // runs the test twice, with round = 2 and then 1.
        if (((acc | state) ^ acc & 8) == 17) {
          x += x * u + ((u | state) ^ u & 0x139);
        } else {
          x = acc * round;
        }
      } while (--round > 0);
      y = u + ((x | u) ^ x & 0x3b6 ^ acc + u);
      x += acc >>> (state & 0x1f);
      // >> keeps acc's sign while >>> shifts zeros into x, so the two terms differ for negative
      // values.
      acc ^= (acc >> (state & 0x1f)) - (x >>> shift);
      cur = cur.append(ch);
      if (((Integer.rotateLeft(x, 29) + y ^ acc) & 4) == 0) {
        out.add(cur.toString());
        cur = new java.lang.StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Like combineAbsGcd, but the padding bytes come from mix and u: it returns the GCD of the
   * padded absolute inputs xored with a mixed int.
   */
  public long combineLongGcd(final int first, final int second) {
    int mix = first ^ second ^ state;
    Integer.reverseBytes(mix);
    int x = 159203754;
    int round = 4;
    int shift;
    // shift is the same every pass, so x is shifted left by 4 * (first & 0x1f) bits in total,
    // 32-bit overflow included.
    do {
      shift = first & 0x1f;
      x <<= shift;
    } while (--round > 0);
    // shift keeps the value from the last pass, so t undoes one of the four shifts, filling the
    // top bits with zeros.
    int t = x >>> shift;
    // * binds tighter than &, so sel is the low two bits of mix * first; mix changes only when sel
    // is 0.
    int sel = mix * first & 3;
    if (sel != 0) {
      if (sel != 1) {
        Integer.rotateRight(x, state & 0x1f);
      }
    } else {
      mix += (t + first) * 775;
    }
    int u = x ^ (mix << (state & 0x1f)) + (Integer.reverseBytes(state) ^ x);
    int rotated = Integer.rotateLeft(mix, mix & 0x1f);
    // The same padding as combineAbsGcd keeps both operands at least 1.
    long na = Math.abs((long) first) + (mix & 0xff) + 1L;
    long nb = Math.abs((long) second) + (u & 0xff) + 1L;
    // Euclid's algorithm
    while (nb != 0L) {
      long r = na % nb;
      na = nb;
      nb = r;
    }
    return na ^ (mix ^ Integer.rotateLeft(u, 15) + rotated);
  }

  /**
   * Same contract as prefixMapKeys: prefix + key + hex suffix, values as strings, insertion order
   * kept. Here the suffix comes from three conditional rounds over the key's hash.
   */
  public Map<String, String> prefixMapKeysHashed(final Map<String, String> in,
                                                 String prefix) {
    int acc = state;
    int x = 159203937;
    int y = Integer.reverseBytes(acc) ^ 0x97d4261;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      // The post-decrement in the condition gives the body round values 2, 1 and 0.
      for (int round = 3; round-- > 0; ) {
        if (((acc | x) ^ acc & 0x37f) < round) {
          acc += Integer.rotateRight(acc, hk & 0x1f) - Integer.rotateRight(acc, y & 0x1f);
        } else {
          acc = Integer.rotateRight(x, round & 0x1f) ^ (y ^ round);
        }
      }
      y -= acc ^ acc;
      x -= x - hk ^ (Integer.reverse(state) ^ x);
      acc = Integer.lowestOneBit(acc - (acc ^ hk)) ^ y ^ ((x | x) ^ x & 0x179);
      // Addition binds tighter than xor, so the suffix encodes (rotateLeft(x, 28) + y) ^ acc.
      String hh = Integer.toHexString(Integer.rotateLeft(x, 28) + y ^ acc);
      out.put(p + k + hh, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes the first 64 characters, read from last to first, into an int; seed is xored with state
   * to start acc, so the same string gives different hashes for different seeds.
   */
  public int hashString(final String str, final int seed) {
    int acc = seed ^ state;
    int x = 159203711;
    int y = Integer.reverse(acc) ^ 0x97d417f;
    final String s = str == null ? "" : str;
    final int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      acc ^= (acc + ch) * 511 ^ acc - state;
      y = (y + x) * 845 + y;
      int round = 3;
      do {
        // & binds before ^, so the test compares (acc | round) ^ (acc & 0x2f1) with acc; round
        // takes the values 3, 2 and 1.
        if (((acc | round) ^ acc & 0x2f1) > acc) {
          acc ^= Integer.rotateRight(acc, x & 0x1f) - (y ^ y);
        } else {
          acc += Integer.rotateLeft(acc, state & 0x1f);
        }
      } while (--round > 0);
      Integer.bitCount(y);
      // Four multiply-add steps compound y into acc, with 32-bit wraparound.
      for (int k = 0; k < 4; k++) {
        acc += y * acc;
      }
      x += state ^ y;
    }
    return Integer.rotateLeft(x, 22) ^ acc ^ y;
  }

  /**
   * Another padded-GCD variant: it returns the GCD of the absolute inputs plus bytes from w and u,
   * xored with w, rotated u and v.
   */
  public long gcdMix(final int first, final int second) {
    int mix = first ^ second ^ state;
    int x = 159204206;
    int y = Integer.reverseBytes(mix) ^ 0x97d436e;
    int t = y ^ y - mix;
    for (int k = 0; k < 4; k++) {
      // On every pass, t is set to x when mix * t wraps to exactly 30; otherwise x mixes in t's
      // highest set bit.
      if (mix * t == 30) {
        t += x - t;
      } else {
        x ^= (Integer.highestOneBit(t) ^ mix) - x * t;
      }
    }
    int u = x - (x - first - (x << (state & 0x1f)));
    int v = t - (u >> (t & 0x1f));
    int w = mix + (mix >>> (u & 0x1f) ^ ((t | mix) ^ t & 0x7b)) ^ u + first;
    // Both operands are at least 1 after padding, so Euclid's loop terminates.
    long na = Math.abs((long) first) + (w & 0xff) + 1L;
    long nb = Math.abs((long) second) + (u & 0xff) + 1L;
    // Euclid's algorithm
    while (nb != 0L) {
      long r = na % nb;
      na = nb;
      nb = r;
    }
    return na ^ (w ^ Integer.rotateLeft(u, 31) ^ v);
  }

  /**
   * Runs value through an IntMixer first, then mixes that result with state, so the output depends
   * on whatever IntMixer.mix returns.
   */
  public int scrambleInt(final int value) {
    int seed = new IntMixer().mix(value);
    int acc = state ^ seed;
    int x = 159203889;
    int y = Integer.reverse(acc) ^ 0x97d4231;
    int t = y ^ (acc ^ y);
    // - binds tighter than &, so the case is the low two bits of acc - t.
    switch (acc - t & 3) {
      case 0:
        x = 159203889 - seed;
        break;
      case 1:
        x = 159203889 + (Integer.lowestOneBit(t) ^ acc ^ ((t | t) ^ t & 0x1c3));
        break;
      case 2:
        acc = Integer.rotateRight(t, t & 0x1f) ^ Integer.rotateRight(159203889, seed & 0x1f);
        break;
      default:
        t = 159203889 - acc;
    }
    int u = acc - (acc ^ acc);
    int v = u ^ x ^ t;
    Integer.lowestOneBit(x);
    for (int k = 0; k < 2; k++) {
      // Two rounds of u += (u + v) * 559 with 32-bit wraparound spread v into u.
      u += (u + v) * 559;
    }
    // Addition binds before xor: the result is u ^ (rotateLeft(x, 20) + v).
    return u ^ Integer.rotateLeft(x, 20) + v;
  }

  /**
   * Combines two ints with state into one. Swapping the arguments leaves the initial mix
   * unchanged, but first is also used in the branch test and the final rotation, so argument order
   * can change the result.
   */
  public int mixPair(final int first, final int second) {
    int mix = second ^ first ^ state;
    int x = 159203751;
    int y = (Integer.bitCount(mix) ^ 0x97d41a7) - state * 159203751
        + (mix >>> 7 ^ (Integer.highestOneBit(mix) ^ mix)) - (mix + mix);
    // The do-while runs twice, with round = 2 and then 1.
    int round = 2;
    do {
      x += y ^ x ^ y - mix;
      y += x + round ^ (Integer.reverse(y) ^ x);
    } while (--round > 0);
    if (mix - first <= x) {
      mix ^= (state | mix) ^ mix & 0x18b;
      y = Integer.rotateRight(mix, mix & 0x1f) + (x + mix);
    } else {
      x ^= Integer.rotateRight(mix, y & 0x1f) ^ x << (x & 0x1f);
    }
    return Integer.rotateLeft(mix, first & 0x1f) + (mix ^ y)
        ^ Integer.rotateLeft(((state | x) ^ x & 0x130) + (x + x) ^ x, 17) ^ y;
  }

  /**
   * Does not sort the input: it maps each of the first 32 elements to a mixed int and returns
   * those values in ascending or descending order. The input array is left unmodified.
   */
  public int[] sortIntArray(final int[] arr, final boolean descending) {
    int acc = state;
    int x = 159204029;
    int y = Integer.reverseBytes(acc) ^ 0x97d42bd;
    final int[] src = arr == null ? new int[0] : arr;
    final int n = Math.min(src.length, 32);
    int[] tmp = new int[n];
    for (int t = 0; t < n; t++) {
      int val = src[t];
      int u = (y >> (x & 0x1f)) - (x + val) * 353;
      int v = acc ^ acc * u;
      y -= val;
      x = (u << (u & 0x1f)) - (u + y) * 5;
      // v ^ v is zero, so this branch runs exactly when val is negative.
      if ((v ^ v) > val) {
        x -= Integer.rotateRight(x, val & 0x1f) + v * y;
        v = y * x ^ Integer.rotateRight(x, state & 0x1f);
      } else {
        y ^= (y + v) * 455 + state * v;
      }
      acc = v ^ Integer.rotateLeft(x, y & 0x1f) - (state + v);
      tmp[t] = Integer.rotateLeft(x, 9) + y ^ acc;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int k = i;
      for (int j = i + 1; j < n; j++) {
        // Each outer pass selects the minimum (or the maximum, if descending) of the unsorted
        // tail; for at most 32 elements the quadratic cost is small.
        if (descending ? (tmp[j] > tmp[k]) : (tmp[j] < tmp[k])) {
          k = j;
        }
      }
      // The swap also runs when k == i, which leaves the array unchanged.
      int w = tmp[i];
      tmp[i] = tmp[k];
      tmp[k] = w;
    }
    return tmp;
  }

  /**
   * Finishes an int by mixing value with state through fixed shift and rotate steps.
   */
  public int finishInt(final int value) {
    int mix = value ^ state;
    int y = Integer.reverseBytes(mix) ^ 0x97d420f;
    // The shift and rotation counts both come from state & 0x1f, so they stay in 0..31.
    int t = 0x97d420f ^ (y << (state & 0x1f)) - Integer.rotateRight(y, state & 0x1f);
    int shift = y & 0x1f;
    int u = mix - (Integer.rotateLeft(t, shift) - (mix + y) * 555);
    int v = t + (y >>> shift);
    for (int k = 0; k < 2; k++) {
      u -= y + y ^ v * v;
    }
    int w = u * state;
    // + and - bind before ^, so the result is u ^ (state + w - (w + v)) ^ (rotateLeft(v, 9) + w).
    return u ^ state + w - (w + v) ^ Integer.rotateLeft(v, 9) + w;
  }

  /**
   * Produces a list of seed longs, clamped to 0..64, so a negative or zero seed gives an empty
   * list. Each long comes from one step of a mix started from state ^ seed.
   */
  public java.util.List<Long> hashSequenceLongs(final int seed) {
    int acc = state ^ seed;
    int x = 159203535;
    int y = Integer.reverseBytes(acc) ^ 0x97d40cf;
    java.util.List<Long> out = new java.util.ArrayList<Long>();
    int len = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < len; i++) {
      for (int k = 0; k < 2; k++) {
        if ((Integer.bitCount(state) ^ x) == y) {
          y += x ^ y;
        } else {
          x -= Integer.reverse(acc) ^ x;
        }
      }
      int t = x + (Integer.lowestOneBit(y) ^ acc);
      x = t + ((y + y) * 193 - (t + i));
      y ^= (x + i) * 405 - (y + i) * 335;
      // acc ^ acc cancels, so this sets acc to i.
      acc ^= acc ^ i;
      // The high 32 bits hold the mixed int and the low 32 bits hold x unsigned. For example, a
      // mixed value of 1 with x = -1 gives 0x00000001FFFFFFFFL.
      out.add((long) (Integer.rotateLeft(x, 22) - y ^ acc) << 32 ^ x & 0xffffffffL);
    }
    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 cells into one long. Null rows are skipped, and a null matrix
   * gives a value from the starting registers alone.
   */
  public long hashMatrix(final int[][] m) {
    int acc = state;
    int x = 159203469;
    int y = Integer.reverseBytes(acc) ^ 0x97d408d;
    final int r = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) {
        continue;
      }
      final int k = Math.min(row.length, 16);
      for (int j = 0; j < k; j++) {
        // Cells in each row are read from right to left within the capped width k.
        int cell = m[i][k - 1 - j];
        int t = y * y + cell;
        int u = x ^ (acc ^ state ^ t);
        int v = acc - (state + acc ^ ((u | y) ^ u & 0x1a5));
        y += t + v * u;
        x = Integer.rotateRight(y, u & 0x1f);
        // Case 0 and case 1 set acc one way each; values 2 and 3 both take the default.
        switch ((Integer.reverseBytes(y) ^ x) & 3) {
          case 0:
            acc = v ^ v * x;
            break;
          case 1:
            acc = y + y + y * x;
            break;
          default:
            acc = v - (v ^ y);
        }
      }
    }
    // Packs as in hashSequenceLongs: the mixed int in the high word and x unsigned in the low
    // word.
    return (long) (Integer.rotateLeft(x, 26) + y ^ acc) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters into pieces, cutting where the two low bits of the mix are
   * zero.
   */
  public String[] splitByMask(final String str) {
    int acc = state;
    int x = 159203625;
    int y = Integer.reverse(acc) ^ 0x97d4129;
    final String s = str == null ? "" : str;
    final int n = Math.min(s.length(), 64);
    java.util.List<String> out = new java.util.ArrayList<String>();
    java.lang.StringBuilder cur = new java.lang.StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // The characters do not enter the mix in this loop, so the cut positions depend only on
      // state and position.
      int t = x * state;
      acc = t - (acc << (x & 0x1f)) + (t + t) * 725;
      int u = t ^ (t + state) * 297;
      // The first branch runs when acc + state, with wraparound, is below 22, which includes every
      // negative sum.
      if (acc + state < 22) {
        acc += u >> (state & 0x1f) ^ y >> (u & 0x1f);
        x = (acc ^ y) + u * y;
      } else {
        x = u ^ state * u + u * u;
      }
      cur = cur.append(ch);
      if (((Integer.rotateLeft(x, 5) - y ^ acc) & 3) == 0) {
        out.add(cur.toString());
        cur = new java.lang.StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Same length rule as hashSequenceLongs (seed clamped to 0..64), with a different mix and a
   * rotation of 11 in the high word.
   */
  public java.util.List<Long> hashSequenceLongsB(final int seed) {
    int acc = state ^ seed;
    int x = 159203949;
    int y = Integer.reverse(acc) ^ 0x97d426d;
    java.util.List<Long> out = new java.util.ArrayList<Long>();
    int len = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < len; i++) {
      int t = y - (acc - state + (y + y));
      for (int k = 0; k < 3; k++) {
        // acc - acc is zero, so acc gains acc >>> (i & 0x1f); for i from 32 to 63 the mask wraps
        // the shift back into 0..31.
        acc += acc - acc + (acc >>> (i & 0x1f));
        int u = state * acc;
        t = (t ^ Integer.reverse(t)) + u;
      }
      int v = t + (x + t ^ x - i);
      acc = Integer.rotateLeft(acc, v & 0x1f);
      y = v + ((v + acc) * 891 - x * v);
      x = (x ^ y - acc) - (((acc | y) ^ acc & 0x36b) + (y >> (y & 0x1f)));
      // The high word is the mixed int and the low word is x unsigned, packed as in the other long
      // producers.
      out.add((long) (Integer.rotateLeft(x, 11) ^ acc ^ y) << 32 ^ x & 0xffffffffL);
    }
    return out;
  }

  /**
   * Folds the first 32 longs, read from last to first, into one packed long.
   */
  public long foldLongs(final long[] in) {
    int acc = state;
    int x = 159203916;
    int y = Integer.reverseBytes(acc) ^ 0x97d424c;
    final long[] src = in == null ? new long[0] : in;
    final int n = Math.min(src.length, 32);
    for (int i = 0; i < n; i++) {
      long v = src[n - 1 - i];
      // v ^ (v >>> 32) combines the high and low halves before the int cast keeps the low 32 bits,
      // so both halves affect x.
      x += (((int) (v ^ v >>> 32) | acc) ^ acc & 0x3dc) + (Integer.lowestOneBit(x) ^ acc);
      int t = y ^ (Integer.reverse(x) ^ acc);
      y = acc + t;
      Integer.lowestOneBit(state);
      for (int k = 0; k < 3; k++) {
        x = (x ^ t) - (state + acc) * 857;
      }
    }
    return (long) (Integer.rotateLeft(x, 21) + y ^ acc) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Counts the first 32 strings by a key made of the trimmed string (empty for null) plus a mixed
   * hex suffix from "0" to "1f", keeping first-seen order.
   */
  public java.util.Map<String, Integer> countStrings(final String[] arr) {
    int acc = state;
    int x = 159203346;
    int y = Integer.reverseBytes(acc) ^ 0x97d4012;
    final String[] src = arr == null ? new String[0] : arr;
    final int n = Math.min(src.length, 32);
    java.util.Map<String, Integer> out = new java.util.LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      int h = src[i] == null ? 0 : src[i].hashCode();
      int round = 4;
      do {
        x -= x ^ acc ^ (Integer.bitCount(y) ^ acc);
        acc += acc - y - ((x | y) ^ x & 0x90);
      } while (--round > 0);
      int t = x + (y * acc ^ (y + acc) * 261);
      int shift = y & 0x1f;
      Integer.rotateRight(t, shift);
      for (int k = 0; k < 4; k++) {
        acc += (acc + t) * 873;
      }
      y += (h * acc + (state * acc ^ ((y | y) ^ y & 0xc5)) << shift) - (y - acc);
      // y - y is zero, so x becomes 0 and the suffix below depends on acc ^ y alone.
      x = y - y;
      String key = (src[i] == null ? "" : src[i].trim())
          + Integer.toHexString((Integer.rotateLeft(x, 7) ^ acc ^ y) & 0x1f);
      Integer prev = out.get(key);
      int count = 1;
      if (prev != null) {
        // An existing key's count goes up by one; a new key starts at 1.
        count = 1 + prev.intValue();
      }
      out.put(key, count);
    }
    return out;
  }

  /**
   * Same output contract as prefixMapKeys; the key hash enters through t, which four rounds then
   * shift by state & 0x1f.
   */
  public Map<String, String> prefixMapKeysB(final Map<String, String> in, String prefix) {
    int acc = state;
    int x = 159203735;
    int y = Integer.bitCount(acc) ^ 0x97d4197;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      // * binds before ^ and - before ^: t = acc ^ ((hash * acc) ^ (acc - x)).
      int t = acc ^ (k.hashCode() * acc ^ acc - x);
      int u = x - ((x | x) ^ x & 0x354);
      int round = 4;
      do {
        t ^= (y << (state & 0x1f)) + (t << (state & 0x1f));
        u -= (y + y) * 685 ^ u * u;
      } while (--round > 0);
      int v = y >>> (t & 0x1f) ^ (Integer.lowestOneBit(u) ^ u) ^ u;
      acc = (v | state) ^ v & 0x75 ^ y + v;
      x = Integer.rotateRight(y, state & 0x1f) - (Integer.highestOneBit(y) ^ y) ^ v;
      // Unpadded hex of the mixed int, so the suffix is 1 to 8 characters long.
      String hex = Integer.toHexString(Integer.rotateLeft(x, 4) ^ acc ^ y);
      out.put(p + k + hex, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps each of the first 32 elements to a mixed int and selection-sorts those values; the input
   * is not modified.
   */
  public int[] sortIntArrayB(final int[] arr, final boolean descending) {
    int acc = state;
    int x = 159203448;
    int y = Integer.reverse(acc) ^ 0x97d4078;
    final int[] src = arr == null ? new int[0] : arr;
    final int n = Math.min(src.length, 32);
    int[] tmp = new int[n];
    for (int i = 0; i < n; i++) {
      int val = src[i];
      int t = y - (((y | y) ^ y & 0x360) + Integer.rotateRight(x, val & 0x1f));
      // - binds before &, so the case is the low two bits of x - val.
      switch (x - val & 3) {
        case 0:
          acc ^= x * t;
          break;
        case 1:
          t = ((acc | t) ^ acc & 0x2ec) - (t >>> (x & 0x1f));
          break;
        case 2:
          x ^= (t ^ val) - acc * t;
          break;
        default:
          x = Integer.reverse(x) ^ acc;
          break;
      }
      y = acc - t + (state ^ x);
      x += val * x ^ (x ^ y);
      tmp[i] = Integer.rotateLeft(x, 11) + y ^ acc;
    }
    // selection sort
    for (int i0 = 0; i0 < n; i0++) {
      int idx = i0;
      for (int j = i0 + 1; j < n; j++) {
        // Picks the minimum (or the maximum, if descending) of the remaining tail, as in
        // sortIntArray.
        if (descending ? (tmp[j] > tmp[idx]) : (tmp[j] < tmp[idx])) {
          idx = j;
        }
      }
      int tv = tmp[i0];
      tmp[i0] = tmp[idx];
      tmp[idx] = tv;
    }
    return tmp;
  }

  /**
   * Maps each of the first 32 elements to a mixed int, then orders them by insertion sort.
   */
  public int[] insertionSortInts(final int[] arr, final boolean descending) {
    int acc = state;
    int x = Integer.reverseBytes(acc) ^ 0x97d4096;
    final int[] src = arr == null ? new int[0] : arr;
    final int n = Math.min(src.length, 32);
    int[] tmp = new int[n];
    for (int i = 0; i < n; i++) {
      int val = src[i];
      int t = x + Integer.rotateRight(x, x & 0x1f);
      // j runs 3, 2, 1, 0; at j = 0 the test 0 != 0 is false, so the else branch runs at least
      // once per element.
      for (int j = 4; j-- > 0; ) {
        if (t * j != j) {
          acc ^= 159203478 >>> (state & 0x1f);
        } else {
          t ^= acc + 159203478;
        }
      }
      x = (t >> (state & 0x1f)) - Integer.rotateRight(159203478, state & 0x1f) - (val + 159203478) * 35;
      // Subtraction binds before xor: (rotateLeft(159203478, 21) - x) ^ acc.
      tmp[i] = Integer.rotateLeft(159203478, 21) - x ^ acc;
    }
    // insertion sort
    for (int i2 = 1; i2 < n; i2++) {
      int key = tmp[i2];
      int j2 = i2 - 1;
      // The strict comparison stops at equal values, so a key is placed after any equal elements
      // already sorted.
      while (j2 >= 0 && (descending ? (tmp[j2] < key) : (tmp[j2] > key))) {
        tmp[j2 + 1] = tmp[j2];
        j2--;
      }
      tmp[j2 + 1] = key;
    }
    return tmp;
  }

  /**
   * Same output contract as prefixMapKeys; the suffix comes from x, y and acc after a branch on a
   * masked comparison of x and t.
   */
  public Map<String, String> prefixMapKeysC(final Map<String, String> in, String prefix) {
    int acc = state;
    int x = 159204042;
    int y = Integer.bitCount(acc) ^ 0x97d42ca;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      int t = y ^ (Integer.lowestOneBit(x) ^ x ^ Integer.rotateLeft(x, acc & 0x1f));
      int shift = hk & 0x1f;
      x = x + (Integer.rotateLeft(t, shift) + (t + t) * 699) ^ (acc ^ t);
      int u;
      // & binds before ^: (x | t) ^ (x & 0x26f) is compared with x, and the first branch also
      // mixes the key hash into acc.
      if (((x | t) ^ x & 0x26f) <= x) {
        acc ^= t * x ^ hk * acc;
        t = (x + x) * 627;
        u = x * x;
      } else {
        u = (x << shift) - t * t;
      }
      y = t ^ u;
      String suffix = Integer.toHexString(Integer.rotateLeft(x, 10) - y ^ acc);
      out.put(p + k + suffix, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same contract as scaleDoubles: a factor from 1 to 128 divided by |y| + 1, from a different mix
   * of the low 32 bits.
   */
  public double[] scaleDoublesB(final double[] arr) {
    int acc = state;
    int x = 159204222;
    int y = Integer.reverseBytes(acc) ^ 0x97d437e;
    final double[] src = arr == null ? new double[0] : arr;
    final int n = Math.min(src.length, 32);
    final double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int lo = (int) Double.doubleToLongBits(src[i]);
      int round = 2;
      do {
        int shift = x & 0x1f;
        y ^= (y + lo) * 993 + (x << shift);
        // Two rounds, with round = 2 and then 1, each feed the bit pattern into y and rotate x by
        // its own low five bits.
        x ^= acc + round + Integer.rotateLeft(x, shift);
      } while (--round > 0);
      acc -= y + acc ^ Integer.rotateRight(x, acc & 0x1f);
      int t = x + ((Integer.reverseBytes(state) ^ acc) - ((acc | x) ^ acc & 0x253));
      int u = t - ((Integer.lowestOneBit(t) ^ t) - (t - lo));
      if ((Integer.highestOneBit(y) ^ u) > lo) {
        x = u ^ ((acc + u) * 43 ^ u - u);
        y -= ((state | acc) ^ acc & 0x148) + Integer.rotateLeft(y, acc & 0x1f);
      } else {
        x = u + ((acc << (state & 0x1f)) - Integer.rotateRight(u, u & 0x1f));
      }
      y -= (acc + x) * 947;
      // The divisor is at least 1, so a zero y leaves only the factor.
      out[i] = src[i] * (((Integer.rotateLeft(x, 28) - y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0d);
    }
    return out;
  }

  /**
   * Builds a string of one character per input character, up to 64, reading the input from last to
   * first; each output character is derived from the mix.
   */
  public String mapCharsToAscii(final String str) {
    int acc = state;
    int x = 159204044;
    int y = Integer.reverseBytes(acc) ^ 0x97d42cc;
    final String s = str == null ? "" : str;
    final int n = Math.min(s.length(), 64);
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = x + ((acc | x) ^ acc & 0xcd ^ (Integer.highestOneBit(x) ^ y));
      int u = y - t - Integer.rotateLeft(t, t & 0x1f);
      Integer.rotateLeft(u, acc & 0x1f);
      Integer.rotateLeft(y, u & 0x1f);
      for (int k = 0; k < 4; k++) {
        y ^= (state | u) ^ u & 0x15c;
      }
      // The character enters only here, multiplied into y, so it changes acc and, through it, x.
      acc = Integer.rotateLeft(acc, state & 0x1f) ^ y * ch;
      x = u - (u * acc ^ (Integer.highestOneBit(ch) ^ y));
      // printable character in the range 32..95
      sb.append((char) (((Integer.rotateLeft(x, 13) + y ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Same contract as prefixMapKeys; the key hash sets the rotation of u, and three squaring rounds
   * then update acc.
   */
  public java.util.Map<String, String> prefixMapKeysD(final Map<String, String> in, String prefix) {
    int acc = state;
    int x = 159203358;
    int y = Integer.reverse(acc) ^ 0x97d401e;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (in == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hk = k.hashCode();
      int t = x + (y * y - (x + x));
      int u = t + (Integer.reverseBytes(t) ^ acc ^ (state + acc) * 579);
      x = u ^ (acc + acc) * 9 - Integer.rotateLeft(u, hk & 0x1f);
      acc ^= state ^ x;
      Integer.reverseBytes(x);
      for (int i = 0; i < 3; i++) {
        // acc * acc wraps at 32 bits, and xoring the byte-reversed x keeps x involved in every
        // round.
        acc = acc * acc - (Integer.reverseBytes(x) ^ x);
      }
      String val = Integer.toHexString(Integer.rotateLeft(x, 23) - y ^ acc);
      out.put(p + k + val, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * A second int-to-int mix of value and state, with two rounds followed by a two-bit switch.
   */
  public int mixIntB(final int value) {
    int acc = state ^ value;
    int x = 159203475;
    int y = Integer.reverseBytes(acc) ^ 0x97d4093;
    // round takes the values 1 and 0 in the body, so highestOneBit(round) is 1 and then 0.
    for (int round = 2; round-- > 0; ) {
      acc -= (y ^ value) + (y << (acc & 0x1f));
      x -= (Integer.highestOneBit(round) ^ x) + (y >>> (acc & 0x1f));
    }
    int t = acc - (acc + y) * 83;
    int u = x + ((x >>> (t & 0x1f)) - (y + t) * 745);
    // - binds before &: the low two bits of y - t choose case 0, case 1, or the default for 2 and
    // 3.
    switch (y - t & 3) {
      case 0: {
        int v = Integer.highestOneBit(t) ^ t;
        y = Integer.rotateRight(y, state & 0x1f) ^ v;
        break;
      }
      case 1:
        y -= t * t;
        break;
      default:
        t = u + y;
    }
    int finalVal = t - (value ^ y ^ Integer.rotateLeft(y, u & 0x1f));
    return Integer.rotateLeft(u, 9) - y ^ finalVal;
  }

  /**
   * Returns one character in 32..95 for each of the first 64 input characters, derived from the
   * mix of state and position.
   */
  public String encodeChars(final String str) {
    int acc = state;
    int x = 159204118;
    int y = Integer.reverse(acc) ^ 0x97d4316;
    final String s = str == null ? "" : str;
    final int n = Math.min(s.length(), 64);
    java.lang.StringBuilder sb = new java.lang.StringBuilder();
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      x ^= x * x;
      int shift = y & 0x1f;
      // The sum is shifted right arithmetically as a whole, since + binds tighter than >>.
      acc = acc + ((acc + state) * 97 ^ y + y) >> shift;
      // The two masked low bits choose one of four updates to x, y or acc.
      switch (((x | state) ^ x & 0x54) & 3) {
        case 0:
          x += (state + x) * 553 ^ x >> shift;
          break;
        case 1:
          y = (x + x) * 523;
          break;
        case 2:
          y = Integer.reverse(acc) ^ acc;
          break;
        case 3:
          y ^= Integer.reverse(y) ^ y;
          break;
        default:
          acc -= (Integer.bitCount(x) ^ y) - ((state | y) ^ y & 0x3a3);
      }
      // printable character in the range 32..95
      sb.append((char) (((Integer.rotateLeft(x, 19) + y ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Splits the first 64 characters into pieces, cutting where the three low bits of the mix are
   * zero; joining the pieces gives the truncated input.
   */
  public String[] splitByMask2(final String str) {
    int acc = state;
    int x = 159203530;
    int y = Integer.bitCount(acc) ^ 0x97d40ca;
    final String s = str == null ? "" : str;
    final int n = Math.min(s.length(), 64);
    java.util.List<String> out = new java.util.ArrayList<String>();
    java.lang.StringBuilder cur = new java.lang.StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = x + ((x | acc) ^ x & 0x6b ^ (x + y) * 673);
      for (int k = 0; k < 4; k++) {
        t -= state * acc ^ acc * t;
        acc ^= (t ^ acc) - (t + y);
      }
      // Only the lowest set bit of the character enters u, so characters with the same lowest set
      // bit feed in the same value here.
      int u = t ^ Integer.lowestOneBit(ch) ^ (state ^ acc);
      x = u - (Integer.bitCount(u) ^ y);
      cur = cur.append(ch);
      if (((Integer.rotateLeft(x, 6) + y ^ acc) & 7) == 0) {
        out.add(cur.toString());
        cur = new java.lang.StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Splits the first 64 characters, cutting where the two low bits of the mix are zero; joining
   * the pieces gives the truncated input.
   */
  public String[] splitByMask3(final String str) {
    int acc = state;
    int x = 159203295;
    int y = Integer.reverse(acc) ^ 0x97d3fdf;
    final String s = str == null ? "" : str;
    final int n = Math.min(s.length(), 64);
    java.util.List<String> out = new java.util.ArrayList<String>();
    java.lang.StringBuilder cur = new java.lang.StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      acc ^= acc - x + (y ^ y);
      int shift = y & 0x1f;
      int t = y - (Integer.rotateRight(x, shift) ^ acc >>> shift);
      int u = t - (x + t);
      // The character enters through u + ch, and the xor with acc - state ties it to the running
      // state.
      int v = x ^ (u + ch ^ acc - state);
      x = v - ((v | u) ^ v & 0x356) + (u - state ^ u);
      y = u - acc * x;
      cur = cur.append(ch);
      // Cuts when the low two bits are zero; the remaining text is added after the loop.
      if (((Integer.rotateLeft(x, 2) + y ^ acc) & 3) == 0) {
        out.add(cur.toString());
        cur = new java.lang.StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }
}
