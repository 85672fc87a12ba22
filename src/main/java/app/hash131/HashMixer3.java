/*
 * Every method is a keyed transform that reads the field state, seeds three local int registers
 * from it and a per-method constant, advances those registers once per input element, and builds
 * each output from a rotate-and-xor of the registers. Array inputs are capped at 32 elements and
 * strings at 64 characters. Null input is treated as empty, so the result is an empty array, list,
 * map or zero-step hash rather than an exception. No method assigns state or seed, so calls may
 * come in any order. With the same state and input, a method returns the same result;
 * mixWithHelper also depends on HashMixer7.mixValue.
 */
package app.hash131;

import app.hash150.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer3 {
  public final long seed = 856635780L;
  /**
   * Read by every method as the key of its mixing. It is public and non-final, so changing it
   * between calls changes all later outputs.
   */
  public int state = 445058;

  /**
   * Returns one scrambled word per input element, in input order. Because x, y and z carry over
   * between iterations, each output depends on every earlier element as well as on its own.
   */
  public int[] mixInts(int[] in) {
    int x = state;
    int bits = Integer.bitCount(x);
    int z = 856636674;
    int y = bits ^ 0x330f3d02;
    // Null gives length 0 and an empty array. Longer input is truncated: a 40-element array yields
    // 32 outputs.
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = in[i];
      int t = (Integer.reverseBytes(z) ^ y) + (x - x);
      for (int r = 0; r < 3; r++) {
        y -= y * y - (y + t);
        t -= Integer.rotateRight(y, z & 0x1f) + (y + t) * 237;
      }
      y = t * v ^ (z ^ t);
      int shift = y & 0x1f;
      x = t ^ (t + t) * 343 + (y >> shift);
      // Java binds >>> before &, so this is (x >>> shift) & 3. That is two bits of x starting at
      // bit position shift, which chooses one of the three update branches below; values 2 and 3
      // share the last one.
      int sel = 3 & x >>> shift;
      if (sel == 0) {
        z = Integer.rotateLeft(x, v & 0x1f);
      } else if (sel == 1) {
        z -= z - v;
      } else {
        y -= z + z + (Integer.lowestOneBit(z) ^ y);
      }
      z ^= z;
      out[i] = Integer.rotateLeft(z, 25) - y ^ x;
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long, visiting them from last to first. The same elements in a
   * different order generally give a different result, because each step feeds into the next.
   */
  public long foldLongs(long[] values) {
    int x = state;
    int rb = Integer.reverseBytes(x);
    int z = 856636731;
    int y = rb ^ 0x330f3d3b;
    int len = (values == null) ? 0 : Math.min(values.length, 32);

    // walks the input from the last element to the first
    for (int i = 0; i < len; i++) {
      long p = values[len - 1 - i];
      // (int) (p ^ p >>> 32) folds the 64-bit value into 32 bits by xoring its halves. Only the
      // low five bits of that fold are used here, as a rotate distance.
      int t = y - (Integer.rotateRight(x, (int) (p ^ p >>> 32) & 0x1f) ^ (Integer.bitCount(z) ^ y));
      Integer.bitCount(z);
      for (int k = 0; k < 3; k++) {
        x -= (Integer.highestOneBit(t) ^ x) + t * z;
      }
      y = z + z;
      int s = state;
      x -= (Integer.lowestOneBit(x) ^ y) - (x - y);
      z = (z >>> (s & 0x1f)) + ((s | y) ^ y & 0xa0) - (Integer.highestOneBit(x) ^ y);
    }

    // This parses as (high << 32) ^ (z & 0xffffffffL). The mask stops z from being sign-extended
    // over the high half: z = -1 contributes 0x00000000FFFFFFFF rather than all ones.
    return (long) (Integer.rotateLeft(z, 21) - y ^ x) << 32 ^ z & 0xffffffffL;
  }

  /**
   * Mixes a single int with state in a fixed number of steps and no loop over data, so equal value
   * and state always give equal output.
   */
  public int mixInt(int value) {
    int key = state ^ value;
    int bits = Integer.bitCount(key);
    int acc = 856636282;
    int mix = bits ^ 0x330f3b7a;
    // Xor binds looser than +, so the subtrahend is (state + mix) ^ (Integer.reverse(mix) ^
    // constant).
    int g = key - (state + mix ^ (Integer.reverse(mix) ^ 0x330f3b7a));
    int h = g - (((mix | g) ^ mix & 0x223) + ((g | g) ^ g & 0x1cf));
    for (int i = 0; i < 3; i++) {
      acc -= h * h - (Integer.lowestOneBit(acc) ^ mix);
    }
    int tail = mix + (value ^ mix ^ acc - state);
    return Integer.rotateLeft(acc, 9) ^ h ^ tail;
  }

  /**
   * Puts each scrambled element into one of ten buckets. TreeMap keys iterate in ascending order.
   * Each list keeps input order, and the stored value is v ^ y, not v itself.
   */
  public Map<Integer, List<Integer>> groupIntsTreeMod10(int[] in) {
    int x = state;
    int rb = Integer.reverseBytes(x);
    int z = 856636347;
    int y = rb ^ 0x330f3bbb;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();

    for (int i = 0; i < len; i++) {
      int v = in[i];
      // The product may overflow and wrap, so the branch taken depends on the wrapped sign and
      // magnitude rather than on the true product.
      if (z * v > y) {
        int shift = x & 0x1f;
        int term = (state | z) ^ z & 0x39c;
        y = y - (x >>> shift) ^ (Integer.rotateRight(z, shift) ^ term);
      } else {
        z ^= (z + x) * 305 ^ (z + y) * 137;
      }
      z ^= x * z ^ z >> (y & 0x1f);
      for (int r = 0; r < 3; r++) {
        int s = state;
        if (y * s > z) {
          y = (y >> (v & 0x1f)) - (y - z);
        } else {
          y ^= Integer.rotateRight(x, s & 0x1f) ^ ((x | z) ^ x & 0x2ce);
        }
      }
      Integer.bitCount(x);
      x = z ^ y;

      // Clearing the sign bit makes the operand non-negative, so % 10 lands in 0..9. Without it, a
      // negative word such as -7 would give bucket -7.
      int bucket = ((Integer.rotateLeft(z, 22) - y ^ x) & Integer.MAX_VALUE) % 10;

      // Lists are created lazily, so only buckets that received at least one element appear as
      // keys. The map can therefore have fewer than ten entries, or none.
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ y);
    }

    return out;
  }

  /**
   * Hashes up to 32 longs from last to first into a packed long whose low half is the final z and
   * whose high half is the final mix word.
   */
  public long hashLongs(long[] values) {
    int x = state;
    int rev = Integer.reverse(x);
    int z = 856636203;
    int y = rev ^ 0x330f3b2b;

    int count = (values == null) ? 0 : Math.min(values.length, 32);

    // walks the input from the last element to the first
    for (int i = 0; i < count; i++) {
      long v = values[count - 1 - i];
      int vi = (int) (v ^ v >>> 32);

      Integer.lowestOneBit(z);
      int t;
      int r = 3;
      // The do-while runs exactly three times: r goes 3, 2, 1, and the loop stops when --r reaches
      // 0. The t used after the loop is the one from the third pass.
      do {
        t = Integer.lowestOneBit(x) ^ z;
        x += (t + x) * 155;
      } while (--r > 0);
      x += t + x;
      y = (z ^ z) - (Integer.highestOneBit(t) ^ t) + t;
      z = z - state ^ z - vi;
    }

    // Same packing as foldLongs: the high word is shifted into the top half, and z is masked so
    // its sign does not spill into it.
    return (long) (Integer.rotateLeft(z, 21) ^ x ^ y) << 32 ^ z & 0xffffffffL;
  }

  /**
   * Scrambles each element and then sorts the scrambled words. The result is ordered scrambled
   * values, not the input sorted, and its length is min(in.length, 32).
   */
  public int[] sortInts(int[] in, boolean descending) {
    int x = state;
    int rev = Integer.reverse(x);
    int z = 856636190;
    int y = rev ^ 0x330f3b1e;
    int n = (in == null) ? 0 : Math.min(in.length, 32);

    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = in[i];

      int t = z - ((state | x) ^ x & 0x228 ^ (z + v) * 223);
      int k = v & 0x1f;
      int u = x ^ x * v - Integer.rotateRight(t, k);
      if (u - t == u) {
        u -= y ^ t ^ t >>> (t & 0x1f);
      } else {
        y -= t;
      }
      x = u ^ ((t | u) ^ t & 0x298) + (t + t);
      z = t ^ (x << (x & 0x1f) ^ y - y);

      int s = state;
      // Subtraction binds tighter than &, so the switch value is (y - s) & 3 and always one of the
      // four labelled cases.
      switch (y - s & 3) {
        case 0:
          Integer.rotateLeft(y, z & 0x1f);
          break;
        case 1:
          Integer.rotateRight(y, y & 0x1f);
          break;
        case 2:
          z -= Integer.rotateRight(z, k);
          break;
        default:
          Integer.rotateRight(y, s & 0x1f);
          break;
      }

      y = Integer.highestOneBit(v) ^ x ^ (Integer.highestOneBit(x) ^ z);
      out[i] = Integer.rotateLeft(z, 20) ^ x ^ y;
    }

    // manual insertion sort (ascending or descending)
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;

      // Ascending shifts while the left neighbour is larger, descending while it is smaller. For
      // example, ascending on [5, 2] has key 2, shifts 5 right, and stores 2 at index 0, giving
      // [2, 5].
      while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }

    return out;
  }

  /**
   * Cuts the string into tokens while reading it backwards. Tokens hold reversed text and come out
   * last-first, so joining them gives the reverse of the first 64 characters.
   */
  public String[] splitTokens(String s) {
    int x = state;
    int rev = Integer.reverse(x);
    int z = 856636628;
    int y = rev ^ 0x330f3cd4;

    if (s == null) {
      s = "";
    }

    int max = Math.min(s.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    // walks the string from its end
    for (int k = 0; k < max; k++) {
      // max is the capped length, so this reads the first 64 characters in reverse order, not the
      // last 64 characters of a longer string.
      char ch = s.charAt(max - 1 - k);

      for (int i = 0; i < 4; i++) {
        if (Integer.rotateLeft(y, z & 0x1f) < x) {
          z = y - x - (x ^ ch);
        } else {
          z ^= state * x;
        }
      }

      int st = state;
      int t = z ^ z * ch + (x ^ st);
      x += y - st + (x >>> (x & 0x1f));
      z = t - (y * t ^ Integer.rotateRight(y, y & 0x1f));
      y += (z + x) * 247 - ((x | z) ^ x & 0x2a8);

      sb.append(ch);

      // A token ends after the current character whenever the low two bits of the mixed word are
      // both zero. The character just appended is always included in the token it closes.
      if (((Integer.rotateLeft(z, 11) + y ^ x) & 3) == 0) {
        tokens.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // Characters after the last cut form a final token. Empty or null input produces an empty
    // array with no tokens.
    if (sb.length() > 0) {
      tokens.add(sb.toString());
    }

    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Returns the greatest common divisor of two salted magnitudes of a and b, xored with a key word
   * derived from a, b and state.
   */
  public long combineInts(int a, int b) {
    int prev = a ^ b ^ state;
    int t = Integer.reverse(prev) ^ 0x330f3a1f;
    int acc = 856635935 + (state + prev) * 433;
    Integer.highestOneBit(a);

    for (int i = 0; i < 2; i++) {
      prev ^= state * t ^ t - acc;
    }

    int mixed = prev ^ ((acc | t) ^ acc & 0x310);
    int weight = acc - state * acc;
    int p = Integer.rotateRight(weight, mixed & 0x1f) - (t + state) * 3;
    int u = mixed + Integer.rotateRight(p, p & 0x1f);

    // Euclid's GCD on the salted magnitudes
    long head = Math.abs((long) a) + (u & 0xff) + 1L;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE as 2147483648 instead of a negative
    // value. Adding at least 1 makes both operands positive, so the first remainder never divides
    // by zero.
    long tail = Math.abs((long) b) + (weight & 0xff) + 1L;

    // Trace for head 12 and tail 8: the pair becomes (8, 4), then (4, 0). When head becomes 0,
    // last is 4, which is the GCD, and that value is returned after xoring in the key.
    while (true) {
      long last = head;
      head = tail;
      if (head == 0L) {
        // The int expression is sign-extended to long before the xor, so a negative key word flips
        // the high 32 bits of the GCD.
        return last ^ (u ^ Integer.rotateLeft(weight, 27) - p);
      }
      tail = last % head;
    }
  }

  /**
   * Returns the index of the last position whose mixed word equals target, or -1 if none does. The
   * match is on the mixed word, not on arr[i] == target.
   */
  public int indexOfValue(int[] arr, int target) {
    int t1 = state ^ target;
    int bits = Integer.bitCount(t1);
    int p = 856636659;
    int acc = bits ^ 0x330f3cf3;

    int len = (arr == null) ? 0 : Math.min(arr.length, 32);

    int foundIndex = -1;

    for (int i = 0; i < len; i++) {
      int v = arr[i];
      int s = state;
      int q;
      if (p + s >= 27) {
        p -= acc >> (p & 0x1f);
        q = acc - (t1 + p);
      } else {
        q = acc ^ (acc + s ^ t1 - acc);
      }
      acc = q ^ q - s;
      p = p + (p - v - (p + p) * 741) ^ acc << (acc & 0x1f);
      for (int k = 0; k < 4; k++) {
        t1 -= acc ^ t1;
      }

      if ((Integer.rotateLeft(p, 12) - acc ^ t1) == target) {
        // There is no break, so a later match overwrites an earlier one and the last matching
        // index wins.
        foundIndex = i;
      }
    }

    return foundIndex;
  }

  /**
   * Same contract as sortInts with a different scramble: the output is sorted in either direction,
   * and the input array is only read.
   */
  public int[] sortIntsCopy(int[] a, boolean desc) {
    int x = state;
    int rb = Integer.reverseBytes(x);
    int z = 856636534;
    int y = rb ^ 0x330f3c76;

    int len = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = a[i];
      y = y - (Integer.highestOneBit(x) ^ z) + (v + z - ((z | x) ^ z & 0x8c));

      for (int k = 0; k < 3; k++) {
        int s = state;
        x ^= z - s ^ z * s;
      }

      int s = state;
      int t = x ^ x >> (s & 0x1f);
      if (t - s != y) {
        z += Integer.rotateRight(t, y & 0x1f) - (Integer.lowestOneBit(t) ^ y);
        x = t + (y + z) * 955;
      } else {
        x = t ^ (s + z) * 451 + (y << (z & 0x1f));
      }

      out[i] = Integer.rotateLeft(z, 5) - y ^ x;
    }

    // insertion sort out[]
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;

      while (j >= 0) {
        // The explicit break ends the shifting at the first element that is already in order
        // relative to key, so key lands just right of it.
        boolean move = desc ? (out[j] < key) : (out[j] > key);
        if (!move) break;
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }

    return out;
  }

  /**
   * Like indexOfValue, it reports the last index whose derived word equals target, or -1. x starts
   * from target ^ state, so the target itself also seeds the mix.
   */
  public int lastIndexMatching(int[] arr, int target) {
    int x = target ^ state;
    int rev = Integer.reverse(x);
    int p = 856636509;
    int y = rev ^ 0x330f3c5d;

    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int bestIdx = -1;

    for (int i = 0; i < len; i++) {
      int v = arr[i];

      int t1;
      if (Integer.rotateRight(x, state & 0x1f) <= p) {
        t1 = x - y - y * y ^ p;
        x = t1 << (y & 0x1f);
      } else {
        t1 = Integer.rotateLeft(y, p & 0x1f);
      }

      int s = state;
      p = t1 - (((y | s) ^ y & 0x60) + ((t1 | x) ^ t1 & 0x32f));
      int w = y ^ ((s | x) ^ x & 0x130);

      // k takes the values 2 and then 1, and it feeds the p update, so the two passes are not
      // identical.
      for (int k = 2; k > 0; k--) {
        if ((p ^ w) < x) {
          w -= (Integer.lowestOneBit(v) ^ w) + w * w;
        } else {
          p += (p + k) * 833 - (Integer.highestOneBit(x) ^ p);
        }
      }

      x ^= x;
      y = w - (Integer.rotateLeft(x, state & 0x1f) ^ p * p);

      if ((Integer.rotateLeft(p, 17) + y ^ x) == target) {
        bestIdx = i;
      }
    }

    return bestIdx;
  }

  /**
   * Buckets scrambled elements into five groups. LinkedHashMap keeps keys in the order buckets
   * first receive an element, unlike the TreeMap variants, which iterate keys in ascending order.
   */
  public Map<Integer, List<Integer>> groupIntsLinkedMod5(int[] in) {
    int x = state;
    int mix = 0x330f3c37 ^ Integer.bitCount(x);

    int len = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();

    for (int i = 0; i < len; i++) {
      int v = in[i];

      int t2 = mix * x;
      x = x & 0x1af ^ (state | x);

      for (int r = 0; r < 3; r++) {
        int s = state;
        if (((t2 | s) ^ t2 & 0x1d2) <= t2) {
          t2 = ((s | mix) ^ mix & 0xa5) - (t2 >> (v & 0x1f));
        } else {
          t2 += t2 << (s & 0x1f);
        }
      }

      int u = t2 + (x * t2 - (x - mix));
      // mix is updated before it is used for the bucket and the stored value, so both already
      // reflect the current v.
      mix += (mix + v) * 481;

      int bucket = ((Integer.rotateLeft(u, 15) ^ x ^ mix) & Integer.MAX_VALUE) % 5;

      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(v ^ mix);
    }

    return map;
  }

  /**
   * Builds a 12-bin weighted histogram. Each processed character adds 1 to 4 to exactly one bin,
   * so the bins sum to between len and 4 * len.
   */
  public int[] histogramChars12(String input) {
    int x = state;
    int rev = Integer.reverse(x);
    int z = 856636103;
    int y = rev ^ 0x330f3ac7;

    String s = (input == null) ? "" : input;
    int len = Math.min(s.length(), 64);
    int[] hist = new int[12];

    for (int i = 0; i < len; i++) {
      s.charAt(len - 1 - i);

      if (state + x < z) {
        x -= x - z;
      } else {
        z ^= y * 811;
      }

      int t = y - (y * y + Integer.rotateRight(z, z & 0x1f));
      int sh = x & 0x1f;
      x += t >>> sh ^ Integer.rotateRight(z, sh);
      y = t - (x >> (x & 0x1f) ^ z - z);

      // The weight is (y & 3) + 1; for y & 3 == 2, the chosen bin grows by 3. Masking the sign bit
      // keeps the bin index within 0..11.
      hist[((Integer.rotateLeft(z, 2) + y ^ x) & Integer.MAX_VALUE) % 12] += (y & 3) + 1;
    }

    return hist;
  }

  /**
   * Scrambles the elements and then selection-sorts them. Each outer pass fixes position i with
   * the extreme remaining value.
   */
  public int[] sortIntsSelection(int[] in, boolean descending) {
    int x = state;
    int rb = Integer.reverseBytes(x);
    int z = 856636490;
    int y = rb ^ 0x330f3c4a;

    int len = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = in[i];
      for (int r = 0; r < 3; r++) {
        y ^= (y + v) * 323 ^ y << (z & 0x1f);
        z ^= Integer.lowestOneBit(z) ^ x;
      }
      int t = x << (z & 0x1f);
      y = t - y;
      z *= y;
      x = t ^ t * y + Integer.rotateLeft(y, y & 0x1f);
      out[i] = Integer.rotateLeft(z, 25) + y ^ x;
    }

    // selection sort
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        // The comparison is strict, so among equal values the first one found stays the choice.
        // The swap also runs when best == i, which leaves the array unchanged.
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
   * List-returning variant of backward splitting: segments contain reversed text and appear
   * last-first.
   */
  public List<String> splitReversedList(String s) {
    int x = state;
    int rev = Integer.reverse(x);
    int z = 856635859;
    int y = rev ^ 0x330f39d3;

    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    // walks the string from its end
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);

      int t = y ^ z + z;
      // The outer & 3 limits the selector to 0..3, so one of the four numbered cases always
      // handles it.
      switch (((x | t) ^ x & 0x38a) & 3) {
        case 0:
          t = (z >>> (state & 0x1f)) + x * z;
          break;
        case 1:
          z ^= Integer.rotateLeft(z, z & 0x1f) ^ (z ^ t);
          break;
        case 2:
          z += (t ^ z) + (x + z);
          break;
        case 3:
          t = t - ch - (t + t);
          break;
        default:
          t -= z - z + ((z | t) ^ z & 0x53);
          break;
      }

      x = Integer.reverse(z) ^ z;
      int st = state;
      y = ((t ^ t * st + (st + t) * 677) + z) * 681;

      for (int r = 0; r < 2; r++) {
        if (y + z >= z) {
          z = x ^ y;
        } else {
          x -= (y >> (y & 0x1f)) + (state + x) * 155;
        }
      }

      sb.append(ch);
      // A segment is cut whenever the low bit of the mixed word is zero.
      if (((Integer.rotateLeft(z, 8) + y ^ x) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Groups elements into eleven ascending-keyed buckets, storing v ^ y for each element.
   */
  public Map<Integer, List<Integer>> groupIntsTreeMod11(int[] in) {
    int x = state;
    int rb = Integer.reverseBytes(x);
    int z = 856636647;
    int y = rb ^ 0x330f3ce7;

    int len = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();

    for (int i = 0; i < len; i++) {
      int v = in[i];
      int t = y ^ (y + y) * 787;
      for (int k = 0; k < 4; k++) {
        t = (state + z) * 357 - ((x | x) ^ x & 0x19f);
      }

      // passes starts at 1, so the body runs once. Inside the body passes has already been
      // decremented to 0, so the test is effectively state + x >= 0.
      int passes = 1;
      while (passes-- > 0) {
        if (state + x >= passes) {
          t += t * t;
        } else {
          t = Integer.rotateRight(x, z & 0x1f);
        }
      }

      z = (z ^ x) + Integer.rotateRight(t, state & 0x1f);
      y = t + ((t + z) * 691 ^ t << (t & 0x1f));

      int bucket = ((Integer.rotateLeft(z, 18) - y ^ x) & Integer.MAX_VALUE) % 11;

      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(v ^ y);
    }

    return map;
  }

  /**
   * Produces one byte per input byte, up to 32. key is xored into the starting register, so
   * different keys give different byte streams.
   */
  public byte[] xorBytes(byte[] in, int key) {
    int x = key ^ state;
    int rb = Integer.reverseBytes(x);
    int z = 856636103;
    int y = rb ^ 0x330f3ac7;

    int len = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      int[] terms = new int[4];
      byte b = in[i];

      int p = z ^ (y >> (y & 0x1f) ^ z - b);
      terms[0] = b ^ y;
      terms[1] = x >> (state & 0x1f);
      terms[2] = Integer.reverse(x) ^ x;
      terms[3] = Integer.bitCount(x) ^ x;

      for (int j = 0; j < 4; j++) {
        // Each step uses the p left by the previous one, so the order of terms matters.
        p ^= p - terms[j];
      }

      int s = state;
      z = p + (x + s - (x >> (x & 0x1f)));
      x = y - y + ((s | z) ^ z & 0x38f);

      // The narrowing cast keeps only the low 8 bits of the mixed word.
      out[i] = (byte) (Integer.rotateLeft(z, 20) - y ^ x);
    }

    return out;
  }

  /**
   * Same bucketing contract as the other TreeMap groupings, with 13 buckets numbered 0..12.
   */
  public Map<Integer, List<Integer>> groupIntsMod13Alt(int[] in) {
    int x = state;
    int rb = Integer.reverseBytes(x);
    int z = 856635972;
    int y = rb ^ 0x330f3a44;

    int len = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();

    for (int i = 0; i < len; i++) {
      int v = in[i];

      int t = x - (z - x - x * x);
      int u = t + (Integer.reverse(state) ^ t);
      int s = state;
      z = y - s - (u >> (s & 0x1f));
      x = u ^ (Integer.highestOneBit(z) ^ z);
      Integer.rotateRight(z, y & 0x1f);
      for (int k = 0; k < 2; k++) {
        z ^= z >>> (x & 0x1f) ^ (y ^ z);
      }

      int bucket = ((Integer.rotateLeft(z, 16) + y ^ x) & Integer.MAX_VALUE) % 13;

      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(v ^ y);
    }

    return map;
  }

  /**
   * Pre-mixes v through a fresh HashMixer7 on every call, then mixes that result with state in
   * three accumulator rounds and one selected adjustment.
   */
  public int mixWithHelper(int v) {
    HashMixer7 helper = new HashMixer7();
    int h = helper.mixValue(v);

    int m = state ^ h;
    int bits = Integer.bitCount(m);
    int acc = 856636123;
    int mix = bits ^ 0x330f3adb ^ (Integer.reverseBytes(856636123) ^ m);

    for (int i = 0; i < 3; i++) {
      int t = acc - (acc >>> (h & 0x1f));
      acc = t + (t ^ mix);
    }

    int x0 = mix - (acc + m);
    int rot = Integer.rotateRight(m, state & 0x1f);
    // Multiplication binds before &, so this is ((x0 + rot) * 485) & 3. Values 2 and 3 both go to
    // the last branch.
    int sel = (x0 + rot) * 485 & 3;
    if (sel == 0) {
      m = x0 * x0 ^ rot >>> (state & 0x1f);
    } else if (sel == 1) {
      x0 += rot - state ^ x0 - rot;
    } else {
      int s = state;
      rot -= Integer.rotateRight(x0, s & 0x1f) ^ m >>> (s & 0x1f);
    }

    return Integer.rotateLeft(rot, 3) ^ m ^ x0;
  }

  /**
   * Scramble-then-selection-sort, following the same pattern as sortIntsSelection with a different
   * per-element mix.
   */
  public int[] sortIntsAlt(int[] values, boolean descending) {
    int x = state;
    int bits = Integer.bitCount(x);
    int z = 856636355;
    int y = bits ^ 0x330f3bc3;

    int len = (values == null) ? 0 : Math.min(values.length, 32);

    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = values[i];

      int t = x + x * y;
      int u = Integer.reverseBytes(state) ^ t;
      int s = state;
      int w = t + (u + (y + s) * 649);
      int k;
      if (z + w != v) {
        w = z ^ s;
        k = z ^ s;
      } else {
        k = Integer.rotateLeft(z, w & 0x1f);
      }

      int m = y ^ k;
      int n = w + (Integer.bitCount(z) ^ m);
      int p = Integer.reverseBytes(n) ^ m;
      int sh = v & 0x1f;
      y = m ^ p + Integer.rotateRight(n, sh);

      int sel = (Integer.reverseBytes(z) ^ y) & 3;
      if (sel == 0) {
        z -= z >> (z & 0x1f) ^ (y + z) * 503;
      } else if (sel == 1) {
        n = y >> (y & 0x1f);
      } else {
        y -= Integer.rotateRight(n, sh);
      }

      x = n ^ ((v | y) ^ y & 0x3a7);
      out[i] = Integer.rotateLeft(z, 5) + y ^ x;
    }

    // selection sort
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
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
   * Returns the last index whose derived word equals needle, or -1. The loop never stops early, so
   * the cost is always proportional to the capped length.
   */
  public int indexOfMatch(int[] haystack, int needle) {
    int x = state ^ needle;
    Integer.bitCount(x);

    int len = (haystack == null) ? 0 : Math.min(haystack.length, 32);
    int z = 856636209;
    int foundIndex = -1;

    for (int idx = 0; idx < len; idx++) {
      int v = haystack[idx];

      int t = x ^ (Integer.highestOneBit(z) ^ z);
      x = t + ((z | t) ^ z & 0x3ca);
      int u = z + v;
      int w = u - ((x ^ u) + (x + u));

      if ((x ^ w) >= v) {
        w += Integer.rotateRight(x, x & 0x1f) - (Integer.bitCount(state) ^ z);
        x += x * w + (w ^ z);
      } else {
        z = x * w;
      }

      z = z + v + Integer.rotateLeft(z, state & 0x1f);

      // Xor binds looser than +, so the compared value is (rotateLeft(z, 8) + w) ^ x.
      if ((Integer.rotateLeft(z, 8) + w ^ x) == needle) foundIndex = idx;
    }

    return foundIndex;
  }

  /**
   * Maps each element to one scrambled word, in input order. A two-bit selector taken from x
   * chooses how t is formed, and selectors 2 and 3 share a branch.
   */
  public int[] scrambleInts(int[] in) {
    int x = state;
    int rb = Integer.reverseBytes(x);
    int z = 856636711;
    int y = rb ^ 0x330f3d27;

    int len = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = in[i];
      int sel = (Integer.reverse(x) ^ x) & 3;
      int t;
      if (sel == 0) {
        t = (y + z) ^ Integer.rotateLeft(x, y & 0x1f);
      } else if (sel == 1) {
        t = (x ^ x) - (z - v);
      } else {
        t = ((z | v) ^ z & 0x2c1) ^ (Integer.highestOneBit(y) ^ y);
      }

      int u = z ^ t;
      int w = y + Integer.rotateRight(u, x & 0x1f);
      int sh = v & 0x1f;
      y = w ^ Integer.rotateLeft(u, sh);
      int m = u ^ y + x;
      if (((m | m) ^ m & 0x241) <= v) {
        y ^= m * x;
      } else {
        Integer.rotateRight(y, sh);
      }

      z = ((state | x) ^ x & 0x20a) + (x + v) * 889 ^ v + y;
      out[i] = Integer.rotateLeft(z, 18) ^ x ^ y;
    }

    return out;
  }

  /**
   * Walks the input backwards, so each bucket list holds its values in reverse input order.
   */
  public Map<Integer, List<Integer>> groupIntsTreeMod13(int[] in) {
    int x = state;
    int rb = Integer.reverseBytes(x);
    int z = 856636120;
    int y = rb ^ 0x330f3ad8;

    int len = (in == null) ? 0 : Math.min(in.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();

    // walks the input from the last element to the first
    for (int i = 0; i < len; i++) {
      int v = in[len - 1 - i];
      x ^= Integer.rotateRight(z, state & 0x1f) ^ x * z;
      for (int k = 0; k < 4; k++) {
        if (Integer.rotateLeft(x, y & 0x1f) < z) {
          x -= Integer.rotateRight(x, v & 0x1f);
        } else {
          z = y >> (k & 0x1f);
        }
      }
      y -= x >>> (y & 0x1f) ^ (y + x) * 67;
      z -= Integer.lowestOneBit(y) ^ x ^ ((state | y) ^ y & 0x14b);

      // The sign bit is cleared before % 13, so every key lies in 0..12.
      int bucket = ((Integer.rotateLeft(z, 30) - y ^ x) & Integer.MAX_VALUE) % 13;

      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(v ^ y);
    }

    return map;
  }

  /**
   * Splits the first 64 characters in forward order. Joining the returned parts gives back that
   * prefix unchanged.
   */
  public String[] splitSegments(String s) {
    int x = state;
    int rb = Integer.reverseBytes(x);
    int z = 856636348;
    int y = rb ^ 0x330f3bbc;

    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);

      for (int r = 0; r < 2; r++) {
        y = ((y | z) ^ y & 0x185) - Integer.rotateRight(y, state & 0x1f);
        x ^= (y + z) * 347 ^ (y ^ x);
      }

      int t = x + (y >> (x & 0x1f));
      int u = ((state | y) ^ y & 0x16) + Integer.rotateRight(y, z & 0x1f);
      z = Integer.rotateLeft(u, ch & 0x1f) ^ u;

      for (int r = 0; r < 2; r++) {
        z = (state | t) ^ t & 0x1f;
        y -= t ^ t ^ z * t;
      }

      y -= Integer.reverseBytes(state) ^ t;
      x = t - y * y;

      sb.append(ch);
      // The cut test checks bits 1 and 2 together; bit 0 is ignored.
      if (((Integer.rotateLeft(z, 20) - y ^ x) & 6) == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  public int[] diffuseInts(int[] in) {
    int x = state;
    int bits = Integer.bitCount(x);
    int z = 856635959;
    int y = bits ^ 0x330f3a37;

    int len = (in == null) ? 0 : Math.min(in.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int v = in[i];
      for (int k = 0; k < 4; k++) {
        // This parses as x += (x + y) ^ (z >> (state & 0x1f)).
        x += x + y ^ z >> (state & 0x1f);
      }
      int t = y + ((x | x) ^ x & 0x316);
      int u = z ^ ((x | t) ^ x & 0x37a);
      int w = t + (x - state);
      y = w ^ (Integer.lowestOneBit(u) ^ x) - (state ^ w);
      z = (u ^ x) + (y + x) * 403;
      out[i] = Integer.rotateLeft(z, 29) + y ^ x;
    }

    return out;
  }

  /**
   * The parameter seed, not the field of the same name, is xored with state to start the mix.
   */
  public int hashStringSeed(String s, int seed) {
    int mixed = seed ^ this.state;
    int rev = Integer.reverse(mixed);
    int acc = 856636347;
    int knob = rev ^ 0x330f3bbb;

    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    for (int i = 0; i < len; i++) {
      s.charAt(len - 1 - i);

      mixed ^= Integer.rotateRight(knob, knob & 0x1f);

      for (int j = 0; j < 4; j++) {
        int t = knob ^ Integer.rotateLeft(knob, knob & 0x1f) - ((this.state | acc) ^ acc & 0x171);
        knob = t + (Integer.rotateRight(acc, t & 0x1f) ^ (this.state + acc) * 123);
      }

      int st = this.state;
      if (acc << (st & 0x1f) < 0) {
        knob += acc & 0x99 ^ (st | acc);
      } else {
        Integer.rotateRight(mixed, 0);
      }

      int rot = Integer.rotateLeft(knob, knob & 0x1f);
      acc = rot + rot;
    }

    // The result combines all three registers, so an empty string still returns a value derived
    // from seed and state.
    return Integer.rotateLeft(acc, 14) ^ mixed ^ knob;
  }

  /**
   * Forward splitting that cuts whenever bit 2 of the mixed word is clear.
   */
  public String[] splitLines(String s) {
    int x = state;
    int rb = Integer.reverseBytes(x);
    int z = 856635880;
    int y = rb ^ 0x330f39e8;

    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = s.charAt(i);

      for (int j = 0; j < 2; j++) {
        x -= (x + j) * 549 < y ? Integer.reverseBytes(x) ^ y : y * y + (y - y);
      }

      x = (z + z) * 81 - (y >> (state & 0x1f));
      z -= (z | z) ^ z & 0x286;
      y += ((x | ch) ^ x & 0x2b9) - (y >>> (z & 0x1f));

      sb.append(ch);

      if (((Integer.rotateLeft(z, 25) + y ^ x) & 4) == 0) {
        parts.add(sb.toString());
        // The builder is cleared for reuse. This does not affect the part already added, because
        // toString produced a separate String.
        sb.setLength(0);
      }
    }

    if (sb.length() > 0) parts.add(sb.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Copies in to a new LinkedHashMap in in's iteration order. Each key is rewritten as prefix +
   * key + hex suffix, and the input map is not modified.
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int x = state;
    int rev = Integer.reverse(x);
    int z = 856636531;
    int y = rev ^ 0x330f3c73;

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) return out;

    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key or value into the text "null" instead of throwing.
      String k = String.valueOf(e.getKey());
      int ks = k.hashCode();

      for (int r = 0; r < 4; r++) {
        x = y + y;
      }

      int t;
      if (x * y < ks) {
        t = x + (y - y - (Integer.highestOneBit(ks) ^ z));
        y = state + t;
      } else {
        t = x ^ ((x | x) ^ x & 0x2ef);
      }

      y ^= state ^ t;
      int sh = ks & 0x1f;
      int u = z - (t >> sh ^ (y + t) * 757);
      z = u + (Integer.rotateRight(u, sh) + (Integer.lowestOneBit(u) ^ u));
      x = (y + y) * 409;

      // toHexString gives 1 to 8 lowercase digits with no leading zeros. For prefix "p_", key "id"
      // and word 0x1f, the new key is "p_id1f". If two rewritten keys are equal, the later put
      // overwrites the earlier one.
      String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(z, 16) - y ^ x);
      out.put(newKey, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Like prefixKeys, but the suffix comes only from the register stepping per entry, not from the
   * key's hash. The nth entry gets the same suffix whatever its key is.
   */
  public Map<String, String> prefixKeysAlt(Map<String, String> in, String prefix) {
    int x = state;
    int bits = Integer.bitCount(x);
    int z = 856636536;
    int y = bits ^ 0x330f3c78;

    Map<String, String> result = new LinkedHashMap<>();
    if (in == null) return result;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int t = y - (z + z);
      z -= (Integer.bitCount(t) ^ x) + Integer.rotateLeft(t, t & 0x1f);
      int u = t - (z ^ z) - (z + x) * 29;
      Integer.lowestOneBit(x);
      for (int r = 0; r < 2; r++) {
        u += Integer.lowestOneBit(state) ^ u;
      }
      y = z - u;

      String shifted = prefix + k + Integer.toHexString(Integer.rotateLeft(z, 27) + y ^ x);

      result.put(shifted, String.valueOf(e.getValue()));
    }

    return result;
  }

  /**
   * 16-bin weighted histogram over characters read forward. Each character adds 1 to 4 to one bin.
   */
  public int[] histogramChars16(String s) {
    int x = state;
    int rb = Integer.reverseBytes(x);
    int z = 856636067;
    int y = rb ^ 0x330f3aa3;

    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    int[] h = new int[16];

    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);

      int passes = 1;
      // This runs once, with passes already 0 inside the body, so the shift is by 0 and the
      // multiplier term is y * 727.
      while (passes-- > 0) {
        z = y + x;
        x += (y >>> (passes & 0x1f)) - (y + passes) * 727;
      }

      int t = y - (y + z - (Integer.lowestOneBit(c) ^ z));
      int u = t ^ Integer.rotateLeft(t, state & 0x1f);

      for (int r = 0; r < 4; r++) {
        if ((z ^ x) != u) {
          z += x * u;
        } else {
          x -= (u >>> (x & 0x1f)) + (Integer.reverseBytes(x) ^ x);
        }
      }

      x = (z | c) ^ z & 0x3bd;
      y = x - x - (u + z) * 21;

      h[((Integer.rotateLeft(z, 3) + y ^ x) & Integer.MAX_VALUE) % 16] += (y & 3) + 1;
    }

    return h;
  }

  /**
   * Multiplies each value by a factor in 1..128 and divides it by |y| + 1. The sign of each value
   * is kept, NaN and infinities pass through, and zeros stay zero.
   */
  public double[] scaleDoubles(double[] in) {
    int x = state;
    int rev = Integer.reverse(x);
    int z = 856636515;
    int y = rev ^ 0x330f3c63;

    int len = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      // Only the low 32 bits of the IEEE bit pattern feed the mix; the sign and exponent bits are
      // dropped.
      int bits = (int) Double.doubleToLongBits(in[i]);
      int t = x + (z + bits);

      if (t * t > t) {
        x = y >>> (t - Integer.rotateLeft(z, bits & 0x1f) & 0x1f) ^ ((state | y) ^ y & 0x1f0);
      } else {
        x = Integer.rotateLeft(t, y & 0x1f);
      }

      int u = z + x + (z ^ x);
      int w = Integer.rotateLeft(u, x & 0x1f) - (x + bits) ^ u;

      int passes = 3;
      while (passes-- > 0) {
        y = x + x ^ ((w | x) ^ w & 0x6e);
        x += x + passes + (y + y);
      }

      int rot = Integer.rotateLeft(x, bits & 0x1f);
      y ^= w * state ^ rot;
      z = Integer.rotateRight(x, y & 0x1f) + ((x | x) ^ x & 0xbb);

      // Example: in[i] = 2.0, masked word 3 and y = -1 give 2.0 * 4 / 2 = 4.0. Converting y to
      // double before abs avoids the int overflow of Math.abs(Integer.MIN_VALUE).
      out[i] = in[i] * (((Integer.rotateLeft(z, 7) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }

    return out;
  }

  /**
   * Same scaling contract as scaleDoubles, with a shorter, loop-free register update per element.
   */
  public double[] scaleDoublesAlt(double[] in) {
    int x = state;
    int rev = Integer.reverse(x);
    int z = 856635923;
    int y = rev ^ 0x330f3a13;

    int len = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);

      int t = y + (Integer.reverseBytes(y) ^ x);
      z = (y - z ^ x * bits) - ((state | x) ^ x & 0x25);
      x += (Integer.lowestOneBit(t) ^ t) - (Integer.reverse(z) ^ t);
      y = t ^ (Integer.rotateRight(z, bits & 0x1f) ^ t >> (state & 0x1f));

      out[i] = in[i] * (((Integer.rotateLeft(z, 25) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Returns running totals: out[i] is 0 minus the sum of the packed words for elements 0..i,
   * wrapping on long overflow.
   */
  public long[] cumulativeLongs(int[] in) {
    int x = state;
    int z = 0x330f3c52 ^ Integer.bitCount(x);

    int len = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[len];
    long prev = 0L;

    for (int i = 0; i < len; i++) {
      int v = in[i];
      int t = (state + x) * 939;
      int u = z + (Integer.highestOneBit(z) ^ t);
      int w = x ^ (x << (x & 0x1f)) + (Integer.reverse(t) ^ t);
      int k = w + (t - w + (t + t));
      z = u + (v ^ u);
      int d = t - (Integer.reverseBytes(z) ^ k);
      x = k + (z + d ^ ((k | d) ^ k & 0x273));

      // This parses as (d & 0xffffffffL) ^ (((long) mix) << 32). d supplies the low half without
      // sign extension, and the mix word supplies the high half.
      prev -= d & 0xffffffffL ^ (long) (Integer.rotateLeft(d, 30) ^ x ^ z) << 32;
      out[i] = prev;
    }

    return out;
  }

  /**
   * Forward chunking that closes a chunk whenever the low two bits of the mixed word are zero, and
   * returns the chunks as a List.
   */
  public List<String> splitChunks(String s) {
    int x = state;
    int rb = Integer.reverseBytes(x);
    int z = 856636176;
    int y = rb ^ 0x330f3b10;

    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);

      int[] terms = new int[2];
      int t = y ^ (Integer.highestOneBit(x) ^ x) + (Integer.lowestOneBit(state) ^ y);
      terms[0] = state + x;
      terms[1] = t + t;

      for (int j = 0; j < 2; j++) {
        x -= (terms[j] + x) * 957 ^ (t + x) * 465;
      }

      z += Integer.rotateRight(z, x & 0x1f) - ((state | x) ^ x & 0x162);

      for (int j = 0; j < 4; j++) {
        x ^= state * x;
        z ^= Integer.rotateLeft(x, t & 0x1f);
      }

      y = (state + x) * 633 + ((z | c) ^ z & 0x19b);

      cur.append(c);
      if (((Integer.rotateLeft(z, 12) - y ^ x) & 3) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }

    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Counts strings under derived keys: the trimmed text plus one hex suffix from "0" to "1f".
   * Equal texts can land under different keys, and null elements count under "" plus a suffix.
   */
  public Map<String, Integer> countStrings(String[] in) {
    int x = state;
    int z = 0x330f3c9e ^ Integer.bitCount(x);

    int n = (in == null) ? 0 : Math.min(in.length, 32);

    Map<String, Integer> out = new LinkedHashMap<>();

    for (int k = 0; k < n; k++) {
      String s = in[k];
      int t = z - ((s == null) ? 0 : s.hashCode());
      int u = t & 0x16b ^ (t | x);

      if ((Integer.reverseBytes(u) ^ x) >= u) {
        z -= state * x;
      } else {
        x += x + z;
      }

      String key = ((s == null) ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(u, 17) + z ^ x) & 0x1f);

      Integer old = out.get(key);
      int count = 1;
      if (old != null) {
        count = 1 + old.intValue();
      }
      // put replaces the earlier count. A key seen three times ends with 3, and keys stay in
      // first-seen order.
      out.put(key, count);
    }

    return out;
  }

  /**
   * Replaces each of the first 64 characters with a character from 32 to 95, because six masked
   * bits plus 32 stay in that range. The output length always equals the capped input length.
   */
  public String scrambleText(String s) {
    int x = state;
    int rb = Integer.reverseBytes(x);
    int z = 856636296;
    int y = rb ^ 0x330f3b88;

    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      int[] t = new int[4];
      char c = s.charAt(i);
      t[0] = Integer.highestOneBit(y) ^ x;
      t[1] = (y + x) * 247;
      t[2] = x + c;
      t[3] = (z + c) * 787;

      for (int j = 0; j < 4; j++) {
        z -= (t[j] ^ y) - ((state | y) ^ y & 0x1d);
      }

      int u = x - (y - z + (Integer.reverseBytes(y) ^ x));
      int w = z + z;
      int m = u - (z + y - w * 903);

      if (z >> (m & 0x1f) < c) {
        m = m ^ z ^ w;
        z += m + z - ((c | y) ^ y & 0x201);
      } else {
        z = m - z ^ m >>> (z & 0x1f);
      }

      x = (y + z) * 835 - m * z;
      sb.append((char) (((Integer.rotateLeft(z, 21) ^ x ^ y) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Hashes up to 16 rows of up to 16 columns into one packed long. Null rows are skipped and do
   * not advance the registers.
   */
  public long hashMatrix(int[][] rows) {
    int x = state;
    int rev = Integer.reverse(x);
    int z = 856635839;
    int y = rev ^ 0x330f39bf;

    int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);

    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = row[c];
          y = y & 0x318 ^ (y | z);
          z = (z ^ Integer.rotateLeft(z, y & 0x1f)) + (y << (x & 0x1f));
          // z changes only in this branch, which runs when the rotated y equals x exactly.
          // Otherwise x and y keep evolving from z alone.
          if (Integer.rotateRight(y, z & 0x1f) == x) {
            int t = z - ((Integer.lowestOneBit(state) ^ y) - (y ^ y));
            z = t ^ (Integer.lowestOneBit(v) ^ t) + (x ^ t);
          } else {
            Integer.reverse(x);
          }
          x = state * z;
        }
      }
    }

    return (long) (Integer.rotateLeft(z, 27) - y ^ x) << 32 ^ z & 0xffffffffL;
  }

  /**
   * Byte masking like xorBytes, keyed by key ^ state. A two-bit selector chooses how u is adjusted
   * before it drives y and z.
   */
  public byte[] maskBytes(byte[] in, int key) {
    int x = key ^ state;
    int rb = Integer.reverseBytes(x);
    int z = 856636364;
    int y = rb ^ 0x330f3bcc;

    int len = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte b = in[i];
      int t = y ^ (z ^ x);
      int s = state;
      int u = x - (z >>> (z & 0x1f) ^ z + s);

      int sel = (u ^ z) & 3;
      if (sel == 0) {
        u ^= t - u;
      } else if (sel == 1) {
        u += u ^ b ^ z * z;
      } else if (sel == 2) {
        Integer.rotateLeft(u, s & 0x1f);
      }

      y = (u | z) ^ u & 0x2c6;

      for (int r = 0; r < 3; r++) {
        // The sum wraps on overflow, so z + y < z holds exactly when the wrapped sum is below z,
        // which for non-wrapping cases means y is negative.
        if (z + y < z) {
          z = (y + b) * 813;
        } else {
          y -= z ^ z ^ state * y;
        }
      }

      x = u - (u - state);
      out[i] = (byte) (Integer.rotateLeft(z, 29) - y ^ x);
    }

    return out;
  }

  /**
   * Same scaling contract as scaleDoubles: each value is multiplied by 1..128 and divided by |y| +
   * 1.
   */
  public double[] weightDoubles(double[] in) {
    int rb = Integer.reverseBytes(state);
    int z = 856636596;
    int y = rb ^ 0x330f3cb4;

    int len = (in == null) ? 0 : Math.min(in.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(in[i]);
      int t = (y | bits) ^ y & 0x194;

      for (int r = 0; r < 2; r++) {
        t ^= state;
        z ^= (z ^ z) + ((z | y) ^ z & 0x3cb);
      }

      int u = y - bits;
      int s = state;
      int w = t ^ ((t | s) ^ t & 0x84);
      int m = u + (((w | w) ^ w & 0xb2) - z * u);
      y = m - ((Integer.lowestOneBit(s) ^ z) + (w - m));

      out[i] = in[i] * (((Integer.rotateLeft(z, 15) ^ w ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }

    return out;
  }

  /**
   * Running totals like cumulativeLongs. Each step subtracts a packed long whose high half is a
   * mix word and whose low half is z.
   */
  public long[] runningLongs(int[] in) {
    int x = state;
    Integer.bitCount(x);

    int len = (in == null) ? 0 : Math.min(in.length, 32);
    long[] out = new long[len];
    int z = 856636440;
    long prev = 0L;

    for (int i = 0; i < len; i++) {
      int v = in[i];
      int s = state;
      int t = z + z - (x ^ s);

      int sel = z * z & 3;
      if (sel == 0) {
        z += s ^ x;
      } else if (sel == 1) {
        t = x >> (t & 0x1f);
      } else if (sel == 2) {
        x = Integer.rotateRight(z, t & 0x1f) + (z + v);
      } else {
        t -= Integer.highestOneBit(v) ^ t;
      }

      int u = t ^ (x + x ^ state + x);
      int w = u - (u + v);
      z ^= (v ^ x) - Integer.rotateLeft(z, w & 0x1f);

      // z is masked before the xor so that its sign bits do not overwrite the high half.
      prev -= (long) (Integer.rotateLeft(z, 13) ^ x ^ w) << 32 ^ z & 0xffffffffL;
      out[i] = prev;
    }

    return out;
  }

  /**
   * Encodes each of the first 64 characters as a character in 32..95, in forward order.
   */
  public String encodeText(String s) {
    int x = state;
    int rb = Integer.reverseBytes(x);
    int z = 856636363;
    int y = rb ^ 0x330f3bcb;

    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);

      for (int j = 0; j < 4; j++) {
        if ((z + z) * 597 < x) {
          z += x ^ z;
        } else {
          z -= z * j;
        }
      }

      int t = x - (Integer.rotateLeft(x, z & 0x1f) + (y ^ y));
      y = (Integer.bitCount(state) ^ z) - (z >>> (c & 0x1f));

      // Addition binds before &, so the selector is (2 * y) & 3. Its low bit is always 0, so only
      // 0 and 2 can occur and the middle branch is never chosen.
      int sel = y + y & 3;
      if (sel == 0) {
        y += state + z;
      } else if (sel == 1) {
        t -= y >> (state & 0x1f);
      } else {
        int st = state;
        t ^= st ^ t ^ y * st;
      }

      x = t + ((state ^ z) + (Integer.highestOneBit(y) ^ y));
      sb.append((char) (((Integer.rotateLeft(z, 13) + y ^ x) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * desc picks the direction: true sorts largest first and false smallest first, as in the other
   * selection sorts.
   */
  public int[] sortIntsDescend(int[] in, boolean desc) {
    int x = state;
    int z = 0x330f3999 ^ Integer.bitCount(x);

    int len = (in == null) ? 0 : Math.min(in.length, 32);

    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int t = in[i] + z;
      for (int j = 0; j < 4; j++) {
        t = Integer.rotateRight(x, t & 0x1f);
      }

      int s = state;
      x -= t + s + ((z | z) ^ z & 0x349);
      z ^= (s + z) * 321;

      out[i] = Integer.rotateLeft(t, 13) - z ^ x;
    }

    // selection sort
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (desc ? out[j] > out[best] : out[j] < out[best]) {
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
   * Sorts all len scrambled words with a full selection sort in the chosen direction, returning a
   * new array.
   */
  public int[] sortIntsPartial(int[] values, boolean descending) {
    int bits = Integer.bitCount(state);
    int z = 856636625;
    int y = bits ^ 0x330f3cd1;

    int len = (values == null) ? 0 : Math.min(values.length, 32);
    int[] b = new int[len];

    for (int i = 0; i < len; i++) {
      int v = values[i];
      int[] terms = new int[4];
      int t = y + y - (Integer.lowestOneBit(y) ^ y);
      terms[0] = (y | t) ^ y & 0x2fb;
      terms[1] = Integer.rotateLeft(t, y & 0x1f);
      terms[2] = (state | t) ^ t & 0x188;
      terms[3] = y * y;

      for (int j = 0; j < 4; j++) {
        z -= Integer.highestOneBit(terms[j]) ^ t;
      }

      int s = state;
      y ^= y + s ^ (z ^ z);
      z -= (t + s) * 447 + (s + z);

      b[i] = t ^ Integer.rotateLeft(z, 5) - y;
    }

    // selection sort
    for (int i = 0; i < len; i++) {
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (descending ? b[j] > b[best] : b[j] < b[best]) {
          best = j;
        }
      }
      int tmp = b[i];
      b[i] = b[best];
      b[best] = tmp;
    }

    return b;
  }

  /**
   * Splits the first 64 characters read backwards, cutting when the low three bits of the mixed
   * word are all zero. Selector 1 leaves y unchanged.
   */
  public List<String> splitByMask(String s) {
    int x = state;
    int rev = Integer.reverse(x);
    int z = 856636753;
    int y = rev ^ 0x330f3d51;

    if (s == null) s = "";
    int len = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    // walks the string from its end
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i);

      int sel = (y + y) * 187 & 3;
      if (sel == 0) {
        y += x + ch;
      } else if (sel != 1) {
        y -= (Integer.bitCount(y) ^ y) - z * x;
      }

      Integer.bitCount(y);
      z = x + y;
      x += (z >> (ch & 0x1f)) - x * z;

      sb.append(ch);
      if (((Integer.rotateLeft(z, 2) + y ^ x) & 7) == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }
}
