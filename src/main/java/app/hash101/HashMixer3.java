/*
 * Turns int pairs, arrays, strings and string maps into deterministic hashes, mixed or scaled
 * copies, sorted derived values, matching indices and string splits, all driven by the public seed
 * field. Each method starts from local registers built from seed and fixed constants. For arrays,
 * strings and maps it walks the input once, carrying those registers from element to element so
 * that earlier elements shape later results. Arrays are capped at 32 elements, strings at 64
 * characters and generated lists at 64 items, and null arrays, strings or maps count as empty. No
 * method assigns seed or any other field, so calls need no particular order.
 */
package app.hash101;

import app.hash24.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic hash variants with varied mixing/rotation strategies.
 */
public final class HashMixer3 {
  /**
   * Each method reads this as the starting point of its mixing, often several times per call.
   * Changing it changes every result, and no method assigns it.
   */
  public int seed = 543613;
  public final long salt;

  public HashMixer3() {
    salt = 941029176L;
  }

  /**
   * Returns one output byte per input byte. The key is XORed with seed, and state, acc and mask
   * carry over from byte to byte, so changing one input byte can alter that output byte and every
   * later one.
   */
  public byte[] mixBytes(byte[] data, int key) {
    int state = key ^ seed;
    int reversed = Integer.reverse(state);
    int acc = 941029920;
    int mask = reversed ^ 0x3816fa20;
    // Null yields a zero-length array, and bytes past index 31 are ignored.
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int idx = 0; idx < len; idx++) {
      int[] parts = new int[2];
      byte b = data[idx];
      int delta = acc - (state - mask);
      // Masking rotate and shift distances with 0x1f keeps them in 0..31. b is a signed byte, so
      // input values 0x80..0xff enter as -128..-1.
      int rotated = state + Integer.rotateRight(state, seed & 0x1f);
      // Subtraction binds tighter than XOR, so this is rotated ^ ((rotated - b) ^
      // rotateLeft(rotated, ...)).
      state = rotated ^ (rotated - b ^ Integer.rotateLeft(rotated, mask & 0x1f));
      // & binds tighter than ^, so this reads (seed | mask) ^ (mask & 0x20). parts[1] is filled on
      // the next line, before the loop reads both slots.
      parts[0] = (seed | mask) ^ mask & 0x20;
      int sum = parts[1] = delta + b;
      for (int j = 0; j < 2; j++) {
        mask -= (parts[j] | mask) ^ mask & 0x8f ^ (delta ^ mask);
      }
      acc = (mask + state) * 189 + sum ^ delta;
      // state ^ state is always zero, so mask becomes state shifted right, without sign, by the
      // low five bits of seed.
      mask = (state >>> (seed & 0x1f)) - (state ^ state);
      if ((Integer.lowestOneBit(state) ^ acc) <= state) {
        acc = (acc ^ (mask << (acc & 0x1f)) - Integer.rotateLeft(mask, state & 0x1f))
            + ((state + b) * 795 + (Integer.lowestOneBit(b) ^ state));
      } else {
        state ^= (acc + mask) * 651;
      }
      // The cast keeps only the low eight bits of the combined int.
      out[idx] = (byte) (Integer.rotateLeft(acc, 3) ^ state ^ mask);
    }
    return out;
  }

  /**
   * Produces a running total: out[idx] is the wrapping long sum of the packed values of elements
   * 0..idx, so each slot reflects all earlier inputs.
   */
  public long[] hashIntsToLongs(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 941029997;
    int mask = reversed ^ 0x3816fa6d;
    int idx = 0;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long total = 0L;
    for (; idx < len; idx++) {
      int value = values[idx];
      int step = acc - ((acc | mask) ^ acc & 0x172);
      int mixed = step ^ mask - step;
      // & binds before ^, so the test is (mask | mixed) ^ (mask & 0x6b), compared signed against
      // state.
      if (((mask | mixed) ^ mask & 0x6b) >= state) {
        mask -= (Integer.reverse(state) ^ mask) - (Integer.lowestOneBit(seed) ^ mixed);
        mixed ^= Integer.reverse(mask);
      } else {
        mask += (mask + mask) * 585;
      }
      acc = mixed - Integer.rotateRight(state, seed & 0x1f) + value;
      int rotated = Integer.rotateRight(mask, seed & 0x1f);
      state = rotated ^ seed * rotated;
      // The parenthesised int goes into the high 32 bits after the cast and shift, and acc &
      // 0xffffffffL puts acc into the low 32 bits without sign extension. For acc = -1 the low
      // word is 0xffffffff and the high word is unaffected. The long sum then overflows silently.
      total += (long) (Integer.rotateLeft(acc, 11) - mask ^ state) << 32 ^ acc & 0xffffffffL;
      out[idx] = total;
    }
    return out;
  }

  /**
   * Maps one int to one int in fixed steps, with no loop over input. x is XORed with seed and also
   * enters directly through x + h.
   */
  public int mixInt(int x) {
    int val = seed ^ x;
    int h = 0x3816fa47 ^ Integer.bitCount(val);
    int diff = (h ^ val) - (x + h);
    int acc = diff + (Integer.rotateRight(val, h & 0x1f) - ((h | diff) ^ h & 0x394));
    // The equal case replaces acc. Otherwise h absorbs val * 853, so later steps see a different h
    // depending on which path ran.
    if ((acc ^ val) == h) {
      acc = (h + h) * 79 ^ (Integer.highestOneBit(acc) ^ acc);
    } else {
      h ^= val * 853;
    }
    for (int j = 0; j < 2; j++) {
      acc ^= acc + h;
    }
    // Parsed as rotateRight(h, acc & 0x1f) ^ (rotateLeft(acc, 18) - h), because subtraction binds
    // before XOR.
    return Integer.rotateRight(h, acc & 0x1f) ^ Integer.rotateLeft(acc, 18) - h;
  }

  /**
   * Folds at most 32 longs into one long. An empty or null array returns a value computed only
   * from seed and the starting constants.
   */
  public long hashLongs(long[] arr) {
    int fast = seed;
    int reversed = Integer.reverseBytes(fast);
    int acc = 941029279;
    int mask = reversed ^ 0x3816f79f;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (int idx = 0; idx < len; idx++) {
      long v = arr[idx];
      // XORs the two 32-bit halves together. For v = 0x0000000100000002 the shift gives 1, the XOR
      // gives 0x0000000100000003, and the cast keeps 3.
      int folded = (int) (v ^ v >>> 32);
      int rounds = 1;
      // With rounds starting at 1, the body runs exactly once: next is 0, the body executes,
      // rounds becomes 0, and the next pass breaks.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mask = (acc | fast) ^ acc & 0x16d;
        acc += mask * mask ^ fast - next;
        rounds = next;
      }
      int t = mask ^ (Integer.bitCount(mask) ^ mask ^ fast * mask);
      // t | t equals t, so the subtracted term is (t & 0xa3) ^ t. folded is the only place the
      // element enters this step.
      mask = folded + t - (t & 0xa3 ^ (t | t));
      acc -= seed ^ mask ^ (Integer.bitCount(acc) ^ mask);
    }
    // Packs a mixed int into the high word and acc, zero-extended, into the low word.
    return (long) (Integer.rotateLeft(acc, 10) - mask ^ fast) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * First builds a derived array from the input with a chained mix, then sorts that derived array.
   * The returned values are the mixed numbers, not the inputs, and the input array is only read.
   */
  public int[] insertionSortInts(int[] values, boolean descending) {
    int key = seed;
    int reversed = Integer.reverse(key);
    int state = 941029330;
    int mask = reversed ^ 0x3816f7d2;
    int idx = 0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] arr = new int[n];
    for (; idx < n; idx++) {
      int v = values[idx];
      mask ^= (state | mask) ^ state & 0x29c;
      int t = key + (mask + v + key * v);
      // The test holds when mask & 0x1f is 0 (for example mask = 32) or when the bit pattern
      // repeats under that rotation. Otherwise t is multiplied by mask and mask drops by state.
      if (Integer.rotateLeft(mask, mask & 0x1f) != mask) {
        t = t * mask ^ t - seed;
        mask -= state;
      } else {
        state ^= (state + v) * 905 + (state + state) * 211;
      }
      state += Integer.rotateLeft(t, mask & 0x1f) + (Integer.bitCount(state) ^ t);
      key = t - (Integer.rotateLeft(t, seed & 0x1f) + Integer.rotateRight(state, v & 0x1f));
      arr[idx] = Integer.rotateLeft(state, 14) + mask ^ key;
    }
    // Insertion sort over at most 32 items. Each pass shifts larger elements (or, when descending,
    // smaller ones) one slot right, and the strict comparison keeps equal values in their original
    // order.
    for (int i = 1; i < n; i++) {
      int current = arr[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? arr[j] < current : arr[j] > current); j--) {
        arr[j + 1] = arr[j];
      }
      // The inner loop stops one slot before the insertion point, hence the increment. For arr =
      // [5, 3] and i = 1, 5 shifts right, j ends at -1 and becomes 0, and 3 lands at index 0.
      j++;
      arr[j] = current;
    }
    return arr;
  }

  /**
   * Splits mixed copies of the values into up to three buckets keyed 0, 1 or 2. The stored numbers
   * are v ^ lane rather than v. A key appears only if some value landed in it, so empty input
   * gives an empty map.
   */
  public Map<Integer, List<Integer>> groupByModulo(int[] values) {
    int h = seed;
    int bits = Integer.bitCount(h);
    int acc = 941029364;
    int lane = bits ^ 0x3816f7f4;
    int n = values == null ? 0 : Math.min(values.length, 32);
    // A TreeMap returns buckets in ascending key order, whatever order the keys first appeared in.
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int idx = 0; idx < n; idx++) {
      // Reads the input from last to first, so each bucket list is filled in reverse input order.
      int v = values[n - 1 - idx];
      // The & 3 limits sel to 0..3.
      int sel = lane >> (lane & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              lane -= h - lane + (acc + acc);
            } else {
              lane = (lane ^ Integer.bitCount(seed)) + ((acc | h) ^ acc & 0x286);
            }
          } else {
            acc += h + acc + ((acc | acc) ^ acc & 0xc);
          }
        } else {
          acc -= h - v - ((lane | h) ^ lane & 0x24b);
        }
      } else {
        acc ^= lane >> (h & 0x1f);
      }
      int t = lane ^ acc + lane - Integer.rotateLeft(h, seed & 0x1f);
      int u = h ^ h + t;
      h = u ^ ((seed | t) ^ t & 0x27d) + u * acc;
      lane = t ^ h * acc;
      // Three XORs with the same acc cancel in pairs, leaving lane ^ acc.
      for (int j = 0; j < 3; j++) {
        lane ^= acc;
      }
      // Clearing the sign bit before % 3 keeps the key in 0..2. A negative dividend would
      // otherwise give -1 or -2.
      int key = ((Integer.rotateLeft(acc, 17) ^ h ^ lane) & 0x7fffffff) % 3;
      List<Integer> bucket = map.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        map.put(key, bucket);
      }
      bucket.add(Integer.valueOf(v ^ lane));
    }
    return map;
  }

  /**
   * Cuts the first 64 characters, read backwards, into pieces. Joining the returned pieces gives
   * that reversed prefix, and empty or null input yields an empty array.
   */
  public String[] splitString(String text) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int k = 941029828;
    int state = reversed ^ 0x3816f9c4;
    if (text == null) {
      text = "";
    }
    int max = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder curr = new StringBuilder();
    for (int idx = 0; idx < max; idx++) {
      // Characters are taken from the end, so for "abc" the pieces together spell "cba".
      char c = text.charAt(max - 1 - idx);
      int r = h - (state * state - ((seed | state) ^ state & 0x46));
      int rounds = 2;
      // Runs two rounds. next is 1 and then 0, and it also serves as the shift distance for state.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        k = (state + state) * 709 ^ (state + c) * 621;
        r -= (seed ^ k) - (state >> (next & 0x1f));
        rounds = next;
      }
      int q = state - ((state | k) ^ state & 0x12a);
      int w = k ^ k + k;
      int base = seed;
      h = (r | w) ^ w & 0x1fd ^ ((q | base) ^ q & 0x1aa);
      k = w - ((h | c) ^ h & 0xff ^ w >>> (q & 0x1f)) - (q - c + q * c);
      state = q + k ^ (Integer.lowestOneBit(base) ^ q);
      curr = curr.append(c);
      // A piece ends after the current character whenever the low bit of the mixed value is 0, so
      // every piece has at least one character.
      if (((Integer.rotateLeft(k, 2) + state ^ h) & 1) == 0) {
        parts.add(curr.toString());
        curr = new StringBuilder();
      }
    }
    // Flushes the final piece if the last character did not close one. No empty string is ever
    // added.
    if (curr.length() > 0) {
      parts.add(curr.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns each value multiplied by a factor in 1..128 and divided by |q| + 1, which is at least
   * 1. Zeros keep their sign and NaN stays NaN.
   */
  public double[] scaleDoubles(double[] data) {
    int h = seed;
    int reversed = Integer.reverseBytes(h);
    int acc = 941029531;
    int q = reversed ^ 0x3816f89b;
    int k = 0;
    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];
    for (; k < n; k++) {
      // Only the low 32 bits of the double's bit pattern survive the cast to int.
      int bits = (int) Double.doubleToLongBits(data[k]);
      acc += h + q;
      q = q + ((q << (seed & 0x1f)) - Integer.rotateLeft(acc, q & 0x1f))
          + (((seed | h) ^ h & 0x2e7) - (h - acc));
      // The body runs once. It either mixes the top bit of bits into q or rotates acc into itself.
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((Integer.lowestOneBit(acc) ^ acc) <= h) {
          q += (Integer.highestOneBit(bits) ^ acc) - (Integer.highestOneBit(acc) ^ acc);
        } else {
          acc += Integer.rotateRight(acc, q & 0x1f);
        }
        rounds = next;
      }
      h = Integer.rotateRight(acc, h & 0x1f) - (Integer.reverseBytes(h) ^ q);
      // & 0x7f gives 0..127, so the multiplier is 1.0..128.0. Converting q to double before
      // Math.abs keeps Integer.MIN_VALUE positive. With data[k] = 2.0, a masked value of 5 and q =
      // -3, the result is 2.0 * 6.0 / 4.0 = 3.0.
      out[k] = data[k] * (((Integer.rotateLeft(acc, 28) ^ h ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
    }
    return out;
  }

  /**
   * Keeps a running total: acc accumulates one packed long per element, and out[idx] holds the
   * total after element idx.
   */
  public long[] hashIntsWide(int[] values) {
    int base = seed;
    int reversed = Integer.reverseBytes(base);
    int state = 941029862;
    int mask = reversed ^ 0x3816f9e6;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int idx = 0; idx < len; idx++) {
      // base is h + state from the previous element, so each x mixes in everything before it. The
      // multiply wraps in int arithmetic.
      int x = (base + values[idx]) * 387;
      int y = x - Integer.rotateLeft(x, seed & 0x1f);
      int rounds = 3;
      // Three rounds of state and y updates, each reading the other's latest value.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        state = (seed ^ mask) - Integer.rotateLeft(state, y & 0x1f);
        y += (state << (state & 0x1f)) - (mask + y);
        rounds = next;
      }
      int[] temp = new int[3];
      int h = y - Integer.rotateRight(mask, y & 0x1f);
      temp[0] = Integer.rotateLeft(h, seed & 0x1f);
      temp[1] = Integer.reverseBytes(h) ^ mask;
      temp[2] = Integer.reverseBytes(seed) ^ h;
      // Folds the three derived words of h into mask, in order.
      for (int j = 0; j < 3; j++) {
        mask += mask - h - (state ^ temp[j]);
      }
      base = h + state;
      mask += Integer.rotateLeft(state, base & 0x1f) ^ (Integer.highestOneBit(base) ^ state);
      acc += (long) (Integer.rotateLeft(state, 7) + mask ^ base) << 32 ^ state & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Encodes the first 64 characters into the same number of characters, each in 32..95 (space
   * through underscore). k and r carry state from one character to the next.
   */
  public String mixText(String input) {
    int res = seed;
    int reversed = Integer.reverse(res);
    int k = 941029957;
    int r = reversed ^ 0x3816fa45;
    if (input == null) {
      input = "";
    }
    int max = Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < max; idx++) {
      char ch = input.charAt(idx);
      int delta = (r + r) * 321;
      int mixed;
      // (k | k) is k and & binds before ^, so the test is k with bits 0x60 cleared, compared
      // signed against 8. A negative k therefore always takes the else branch.
      if (((k | k) ^ k & 0x60) >= 8) {
        int sum = k + ch;
        delta = sum - Integer.rotateLeft(k, delta & 0x1f);
        mixed = Integer.rotateRight(delta, ch & 0x1f) ^ sum;
      } else {
        mixed = delta + delta;
      }
      int t = k ^ mixed;
      int shifted = delta >>> (t & 0x1f);
      k = t - ((res ^ shifted) + (seed + t));
      r = shifted + (shifted + res ^ Integer.rotateLeft(res, res & 0x1f)) + (Integer.reverseBytes(k) ^ k);
      // & 0x3f limits the value to 0..63, and + 32 shifts it to 32..95. A masked value of 1 gives
      // '!'.
      sb.append((char) (((Integer.rotateLeft(k, 31) - r ^ res) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Copies each entry into a new LinkedHashMap in the input's iteration order. Each key becomes
   * prefix + key + a hex tag, and each value becomes its string form.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 941029631;
    int lane = reversed ^ 0x3816f8ff;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty result before prefix is checked.
    if (in == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into "null", and values are converted the same way when
      // stored.
      String k = String.valueOf(e.getKey());
      // None of these updates read the key or the value, so the tag depends only on seed and the
      // entry's position in iteration order.
      acc = lane - acc + ((lane | mix) ^ lane & 0x14);
      for (int j = 0; j < 2; j++) {
        lane ^= (acc | mix) ^ acc & 0x144;
      }
      mix = mix * acc ^ ((acc | mix) ^ acc & 0xbd);
      lane += seed + lane ^ (lane + mix) * 313;
      // toHexString prints the tag as unsigned lowercase hex with no leading zeros, one to eight
      // digits. If two built keys come out equal, put keeps the later value.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ mix ^ lane), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same contract as insertionSortInts with a different mixing chain. It derives up to 32 values
   * from the input, then sorts them ascending, or descending when the flag is set.
   */
  public int[] insertionSortIntsByFlag(int[] values, boolean descending) {
    int key = seed;
    int reversed = Integer.reverse(key);
    int state = 941029993;
    int mask = reversed ^ 0x3816fa69;
    int idx = 0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] arr = new int[n];
    int start;
    while (true) {
      // start is reset on every pass, so it is 1 when the loop breaks, and it becomes the first
      // index of the sort below.
      start = 1;
      if (idx >= n) {
        break;
      }
      int v = values[idx];
      state -= mask >>> (v & 0x1f);
      int shift = key & 0x1f;
      // sel is 0..3 and picks one of three updates. For sel 3 the ternary yields key - key, which
      // is 0, so state stays unchanged.
      int sel = Integer.rotateRight(mask, shift) & 3;
      if (sel != 0) {
        if (sel != 1) {
          state ^= sel != 2 ? key - key : Integer.rotateRight(state, mask & 0x1f) - ((seed | state) ^ state & 6);
        } else {
          key ^= mask - state ^ (Integer.reverseBytes(v) ^ state);
        }
      } else {
        mask ^= Integer.rotateLeft(key, shift) - Integer.rotateLeft(key, mask & 0x1f);
      }
      key += key - v + Integer.rotateLeft(mask, seed & 0x1f);
      mask -= mask - key - (Integer.reverse(seed) ^ key);
      arr[idx] = Integer.rotateLeft(state, 12) ^ key ^ mask;
      idx++;
    }
    for (; start < n; start++) {
      int current = arr[start];
      int j;
      // The strict comparison keeps equal derived values in their original order, as in
      // insertionSortInts.
      for (j = start - 1; j >= 0 && (descending ? arr[j] < current : arr[j] > current); j--) {
        arr[j + 1] = arr[j];
      }
      j++;
      arr[j] = current;
    }
    return arr;
  }

  /**
   * Folds up to 32 longs, last element first, into one long. The result is packed and returned
   * from inside the loop once idx reaches n, so an empty array returns at once from the starting
   * values.
   */
  public long hashLongsReversed(long[] arr) {
    int mask = seed;
    int reversed = Integer.reverseBytes(mask);
    int state = 941029708;
    int rot = reversed ^ 0x3816f94c;
    int idx = 0;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    while (true) {
      int rounds = 3;
      if (idx >= n) {
        return (long) (Integer.rotateLeft(state, 3) - rot ^ mask) << 32 ^ state & 0xffffffffL;
      }
      long v = arr[n - 1 - idx];
      mask = mask + Integer.rotateLeft(mask, rot & 0x1f) + (rot + rot) * 295;
      // The element enters only here, as the XOR of its two 32-bit halves. & binds before ^, so
      // the term is (folded | state) ^ (state & 0x302).
      state -= ((int) (v ^ v >>> 32) | state) ^ state & 0x302;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int t = rot + (Integer.reverse(mask) ^ state ^ seed + state);
        rot = t + ((mask + t) * 891 ^ state >> (mask & 0x1f));
        rounds = next;
      }
      idx++;
    }
  }

  /**
   * Encodes the first 64 characters from last to first, producing one character in 32..95 per
   * input character. mix and mask carry state across characters.
   */
  public String mixTextReversed(String input) {
    int mask = seed;
    int mix = 0x3816f8d7 ^ Integer.reverseBytes(mask);
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char c = input.charAt(len - 1 - idx);
      int t = mix + c;
      // sel 0 updates mask, sel 1 rebuilds mix, and sel 2 or 3 XORs t - seed into mix.
      int sel = (mix ^ t) & 3;
      if (sel != 0) {
        if (sel != 1) {
          mix ^= t - seed;
        } else {
          mix = t * mask - Integer.rotateRight(mix, mask & 0x1f);
        }
      } else {
        mask += c * mask ^ Integer.rotateLeft(t, c & 0x1f);
      }
      mask ^= (t << (mix & 0x1f)) - (Integer.bitCount(seed) ^ t);
      int diff = t - (mix + mix);
      for (int k = 0; k < 3; k++) {
        mask += (mix + mask) * 737;
      }
      out.append((char) (((Integer.rotateLeft(diff, 14) - mix ^ mask) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Returns the last index whose derived value equals target, or -1. The element itself is never
   * compared with target, only the value computed from it and the state carried from earlier
   * elements.
   */
  public int indexOfMatch(int[] arr, int target) {
    int m = seed ^ target;
    int reversed = Integer.reverseBytes(m);
    int s = 941029560;
    int r = reversed ^ 0x3816f8b8;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int idx = 0; idx < len; idx++) {
      int p = arr[idx];
      int k = 3;
      // Runs for k = 3, 2 and 1; the loop ends before k = 0.
      do {
        if ((s + k) * 447 == 23) {
          m = (m + r) * 769;
        } else {
          m -= (m + s) * 423;
        }
      } while (--k > 0);
      int t = m - (Integer.reverse(p) ^ m);
      int w = s ^ r * r;
      int u = t ^ (t ^ w);
      m = u + (Integer.lowestOneBit(seed) ^ u ^ w >> (u & 0x1f));
      int factor;
      // Whichever branch runs, factor feeds s = factor * p, which the match test reads.
      if (r + r != 25) {
        factor = w + w;
        m ^= (seed | r) ^ r & 0x10f ^ factor * factor;
      } else {
        factor = r - p;
      }
      s = factor * p;
      // best is overwritten on each match, so the latest matching index wins. target is also XORed
      // with seed at the start, so one array can match at different indices for different targets.
      if ((Integer.rotateLeft(s, 1) - r ^ m) == target) {
        best = idx;
      }
    }
    return best;
  }

  /**
   * Scales each value like scaleDoubles: a multiplier in 1..128 over |lane| + 1, where lane takes
   * in the low 32 bits of the element's bit pattern and the state carried from earlier elements.
   */
  public double[] mixDoubles(double[] data) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int acc = 941029992;
    int lane = reversed ^ 0x3816fa68;
    int k = 0;
    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];
    for (; k < n; k++) {
      int bits = (int) Double.doubleToLongBits(data[k]);
      int base = seed;
      // sel 0 rebuilds mix from lane, sel 1 adds into acc, and sel 2 or 3 subtracts a shifted acc.
      int sel = (lane ^ base) & 3;
      if (sel != 0) {
        if (sel != 1) {
          acc -= acc << (mix & 0x1f) ^ ((lane | acc) ^ lane & 0x1ef);
        } else {
          acc += base * mix ^ (lane + mix) * 973;
        }
      } else {
        mix = (Integer.highestOneBit(lane) ^ lane) + (lane ^ lane);
      }
      int p = lane + (acc >> (lane & 0x1f));
      int q = p ^ Integer.rotateLeft(p, acc & 0x1f) + (mix + p) * 985;
      int r = acc ^ q * bits - (Integer.bitCount(q) ^ q);
      int s = r + (r + q + ((r | q) ^ r & 0x215));
      lane = q ^ ((bits | s) ^ s & 0x3df);
      acc = s - (s >> (seed & 0x1f) ^ (lane + lane) * 147);
      // The divisor is at least 1.0, and converting lane to double before Math.abs keeps
      // Integer.MIN_VALUE positive.
      out[k] = data[k] * (((Integer.rotateLeft(acc, 22) + lane ^ mix) & 0x7f) + 1.0) / (Math.abs((double) lane) + 1.0);
    }
    return out;
  }

  /**
   * Generates count longs, clamped to 0..64. The sequence depends only on seed and count, because
   * both enter n.
   */
  public List<Long> generateLongs(int count) {
    int n = seed ^ count;
    int reversed = Integer.reverse(n);
    int y = 941029548;
    int x = reversed ^ 0x3816f8ac;
    List<Long> out = new ArrayList<>();
    // A count of 100 gives 64 items, and a count of -5 gives none.
    int c = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < c; idx++) {
      int[] w = new int[2];
      int base = seed;
      x -= n ^ Integer.lowestOneBit(base) ^ y * base;
      int rotated = Integer.rotateLeft(y, x & 0x1f);
      int mixBase = seed;
      n = ((rotated | mixBase) ^ rotated & 0x2a2) - (rotated + y) * 747;
      w[0] = (mixBase | y) ^ y & 0x338;
      // n ^ n is 0, so only w[0] brings new bits into the y loop.
      w[1] = n ^ n;
      for (int j = 0; j < 2; j++) {
        y += x * y - (w[j] + n);
      }
      // Each item packs a mixed int into the high 32 bits and y, zero-extended, into the low 32
      // bits.
      out.add(Long.valueOf((long) (Integer.rotateLeft(y, 1) - x ^ n) << 32 ^ y & 0xffffffffL));
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, in order, into pieces. Joining the returned list gives that
   * prefix back.
   */
  public List<String> splitWords(String input) {
    int m = seed;
    int reversed = Integer.reverseBytes(m);
    int k = 941029839;
    int pos = reversed ^ 0x3816f9cf;
    if (input == null) {
      input = "";
    }
    int max = Math.min(input.length(), 64);
    List<String> res = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < max; idx++) {
      int[] temp = new int[3];
      char ch = input.charAt(idx);
      int t = k + (m + ch + ((pos | pos) ^ pos & 0x3bc));
      int u = pos ^ (m ^ t ^ (pos ^ pos));
      int w = u ^ u - t;
      k = t + (w ^ t);
      int base = seed;
      temp[0] = m * base;
      temp[1] = base ^ k;
      temp[2] = k ^ m;
      for (int j = 0; j < 3; j++) {
        m ^= m - seed ^ temp[j] + k;
      }
      pos = w + (k + k) * 441;
      sb = sb.append(ch);
      // A piece closes when the low three bits of the mixed value are zero.
      if (((Integer.rotateLeft(k, 29) + pos ^ m) & 7) == 0) {
        res.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Keeps the last unfinished piece. Empty input gives an empty list.
    if (sb.length() > 0) {
      res.add(sb.toString());
    }
    return res;
  }

  /**
   * Returns the greatest common divisor of |x| and |y|, each first raised by a mixed byte plus
   * one, XORed with a mixed int sign-extended to long.
   */
  public long gcdHash(int x, int y) {
    int z = x ^ y ^ seed;
    int reversed = Integer.reverseBytes(z);
    int p = 941030149;
    int q = reversed ^ 0x3816fb05;
    int w = z + (seed + z);
    // w - w is zero, so each of the two rounds adds -(seed + q) * 593 to p.
    for (int j = 0; j < 2; j++) {
      p += w - w - (seed + q) * 593;
    }
    int r = p * p - Integer.rotateLeft(p, x & 0x1f);
    int s = r + (r - seed - (p << (p & 0x1f)));
    // Working in long keeps Math.abs of Integer.MIN_VALUE positive, and the + 1 makes both
    // operands at least 1, so the loop never starts from zero.
    long ga = Math.abs((long) x) + (s & 0xff) + 1L;
    long gb = Math.abs((long) y) + (p & 0xff) + 1L;
    // Euclid's algorithm on the adjusted inputs
    while (true) {
      // For ga = 12 and gb = 8 the pairs become (8, 4) and then (4, 0). ga then becomes 0, and
      // prev = 4 is the gcd returned after the XOR.
      long prev = ga;
      ga = gb;
      if (ga == 0L) {
        return prev ^ (s ^ Integer.rotateLeft(p, 17) ^ q);
      }
      gb = prev % ga;
    }
  }

  /**
   * Cuts the first 64 characters, in order, into pieces that together give that prefix back. A
   * piece closes when the low two bits of the mixed value are 0.
   */
  public List<String> chunkText(String input) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int k = 941029920;
    int lane = reversed ^ 0x3816fa20;
    if (input == null) {
      input = "";
    }
    int max = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < max; idx++) {
      char c = input.charAt(idx);
      h ^= ((h | k) ^ h & 0x2da) + (lane + k);
      int r = (lane >> (c & 0x1f)) - (k ^ h);
      for (int t = 0; t < 2; t++) {
        // Two passes. r drops by h + c whenever h - lane differs from the pass number; otherwise
        // lane becomes h + h.
        if (h - lane != t) {
          r -= h + c;
        } else {
          lane = h + h;
        }
      }
      // r | r is r, so k is r with bits 0x1e0 cleared.
      k = (r | r) ^ r & 0x1e0;
      sb = sb.append(c);
      if (((Integer.rotateLeft(k, 20) - lane ^ h) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Returns one byte per input byte, up to 32. offset is XORed with seed to form the starting h,
   * and h takes in each byte before any other step.
   */
  public byte[] scrambleBytes(byte[] in, int offset) {
    int h = offset ^ seed;
    int bits = Integer.bitCount(h);
    int k = 941029971;
    int s = bits ^ 0x3816fa53;
    int idx = 0;
    int len = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[len];
    for (; idx < len; idx++) {
      byte b = in[idx];
      h = (h + b) * 423;
      int shift = h & 0x1f;
      int t = k + ((h << shift) + Integer.rotateRight(h, shift));
      // Parsed as (b + t) & 3, giving 0..3. sel 0 changes h, sel 1 rotates s into itself, and sel
      // 2 or 3 multiplies into s.
      int sel = b + t & 3;
      if (sel != 0) {
        if (sel != 1) {
          s ^= (s + h) * 791;
        } else {
          s += Integer.rotateLeft(s, t & 0x1f);
        }
      } else {
        h -= s ^ h;
      }
      k = t + (s - seed);
      int rounds = 2;
      // Two rounds. When the first branch runs, doubled - doubled is 0, so k is left unchanged.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (seed + h <= h) {
          int doubled = k + k;
          k ^= doubled - doubled;
        } else {
          k -= (Integer.lowestOneBit(s) ^ k) - Integer.rotateRight(h, seed & 0x1f);
        }
        rounds = next;
      }
      // The cast keeps the low eight bits.
      out[idx] = (byte) (Integer.rotateLeft(k, 1) - s ^ h);
    }
    return out;
  }

  /**
   * Encodes the first 64 characters from last to first into characters in 32..95. acc, st and val
   * carry from one character to the next.
   */
  public String encodeText(String text) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int st = 941029358;
    int val = bits ^ 0x3816f7ee;
    if (text == null) {
      text = "";
    }
    int max = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int pos = 0; pos < max; pos++) {
      char c = text.charAt(max - 1 - pos);
      int t = st - (Integer.highestOneBit(c) ^ acc ^ ((val | c) ^ val & 0x16a));
      val ^= acc - c + (Integer.lowestOneBit(acc) ^ t);
      int base = seed;
      int u = acc + (((t | base) ^ t & 0x154) + acc * base);
      st = t + c;
      int w;
      // & binds before ^, so the test reads (u | base) ^ (u & 0x349), compared signed with the
      // freshly set st.
      if (((u | base) ^ u & 0x349) >= st) {
        w = u - (u + base);
        st ^= base;
      } else {
        w = Integer.rotateRight(st, c & 0x1f);
      }
      int[] temp = new int[4];
      int combined = st | val;
      temp[0] = st & 0xf4 ^ combined;
      temp[1] = val ^ c;
      temp[2] = combined ^ st & 0x235;
      temp[3] = w >>> (c & 0x1f);
      // Folds the four derived words into st in order. Each step reads w and val, which stay fixed
      // during the loop.
      for (int j = 0; j < 4; j++) {
        int mix = temp[j];
        st ^= (w + mix) * 821 - (val - mix);
      }
      acc = w + (w ^ val ^ st - w);
      out.append((char) (((Integer.rotateLeft(st, 29) - val ^ acc) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Cuts the first 64 characters, in order, into pieces whose concatenation is that prefix, and
   * returns them as an array.
   */
  public String[] splitRuns(String input) {
    int rot = seed;
    int reversed = Integer.reverseBytes(rot);
    int val = 941029631;
    int tot = reversed ^ 0x3816f8ff;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    List<String> res = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = input.charAt(idx);
      int base = seed;
      // * binds before &, so sel is ((val + base) * 49) & 3. For sel 0, rot ^ rot is 0, so tot
      // stays unchanged.
      int sel = (val + base) * 49 & 3;
      if (sel != 0) {
        if (sel != 1) {
          int step;
          if (sel != 2) {
            if (sel != 3) {
              rot += ((val | base) ^ val & 0x1de) - (val ^ tot);
            } else {
              step = rot + base;
              val += step;
            }
          } else {
            step = tot * base - val * ch;
            val += step;
          }
        } else {
          tot -= val ^ tot;
        }
      } else {
        tot ^= rot ^ rot;
      }
      int w = (rot + tot) * 649 ^ (base ^ val);
      tot -= (tot + w) * 317 + (tot ^ ch);
      Integer.rotateRight(w, w & 0x1f);
      // Adds the same val * val three times, so w grows by 3 * val * val with wraparound.
      for (int j = 0; j < 3; j++) {
        w += val * val;
      }
      val -= tot + ch;
      rot = w ^ (Integer.rotateRight(tot, w & 0x1f) ^ w * ch);
      sb = sb.append(ch);
      // A piece closes when the low two bits of the mixed value are 0.
      if (((Integer.rotateLeft(val, 28) ^ rot ^ tot) & 3) == 0) {
        res.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      res.add(sb.toString());
    }
    return res.toArray(new String[res.size()]);
  }

  /**
   * Keeps a running sum of packed longs: out[idx] is the wrapping total over elements 0..idx.
   */
  public long[] hashIntArray(int[] arr) {
    int k = seed;
    int bits = Integer.bitCount(k);
    int lane = 941029586;
    int r = bits ^ 0x3816f8d2;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int idx = 0; idx < len; idx++) {
      int v = arr[idx];
      int t = lane + v + k * r;
      // sel is (t * v) & 3. When v is 0 it is always 0, so zero elements always take the
      // seed-based k update.
      int sel = t * v & 3;
      if (sel != 0) {
        if (sel != 1) {
          t += (seed + t) * 101 ^ r + k;
        } else {
          t ^= ((r | t) ^ r & 0x2cb) - Integer.rotateLeft(t, t & 0x1f);
        }
      } else {
        k ^= (seed + k) * 303;
      }
      int[] temp = new int[2];
      temp[0] = (seed | k) ^ k & 0x3af;
      int shift = r & 0x1f;
      temp[1] = t >>> shift;
      for (int j = 0; j < 2; j++) {
        t += t - temp[j] ^ (t ^ Integer.highestOneBit(r));
      }
      k ^= Integer.rotateRight(r, shift);
      r = (r | t) ^ t & 0x29d;
      lane = t ^ (t ^ v) - t * t;
      // Packs a mixed int into the high word and lane, zero-extended, into the low word before
      // adding.
      acc += (long) (Integer.rotateLeft(lane, 28) - r ^ k) << 32 ^ lane & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Maps up to 32 ints to the same number of mixed ints. m, r and lane carry forward, so each
   * output also reflects earlier elements.
   */
  public int[] mixInts(int[] arr) {
    int m = seed;
    int bits = Integer.bitCount(m);
    int lane = 941029404;
    int r = bits ^ 0x3816f81c;
    int idx = 0;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[n];
    for (; idx < n; idx++) {
      int v = arr[idx];
      int t = lane - (lane + m);
      int u = t ^ r * t - (m >> (seed & 0x1f));
      if ((Integer.lowestOneBit(u) ^ m) < u) {
        r += Integer.rotateRight(m, u & 0x1f);
      } else {
        int base = seed;
        m -= (m ^ base) + (base + u) * 413;
      }
      m += r + u;
      // Both branches read v: one rebuilds m from v + r, and the other folds v ^ m into u.
      if ((Integer.bitCount(u) ^ u) > 10) {
        int w = v + r;
        m = r + w ^ w >> (w & 0x1f) ^ w;
      } else {
        u ^= ((u | m) ^ u & 0xcb) + (v ^ m);
      }
      lane = u - (Integer.rotateLeft(u, r & 0x1f) - (r + r));
      out[idx] = Integer.rotateLeft(lane, 29) + r ^ m;
    }
    return out;
  }

  /**
   * Same contract as prefixMapKeys: entries are copied in iteration order, each key becomes prefix
   * + key + a hex tag, and values become strings. Only the tag's mixing differs.
   */
  public Map<String, String> prefixMapKeysHashed(Map<String, String> in, String prefix) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 941029956;
    int lane = reversed ^ 0x3816fa44;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      // Four rounds per entry. Like the rest of the tag state they never read the key, so the tag
      // depends only on seed and the entry's position.
      for (int j = 0; j < 4; j++) {
        int base = seed;
        mix += lane >>> (base & 0x1f);
        acc ^= base * acc;
      }
      acc = (mix + mix) * 677 + (Integer.bitCount(lane) ^ acc);
      lane = acc * mix - (mix << (mix & 0x1f));
      mix -= mix + acc ^ mix << (acc & 0x1f);
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 11) ^ mix ^ lane), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the last index whose derived value equals target, or -1. Each element enters the state
   * only when v is added to lane.
   */
  public int findIndex(int[] arr, int target) {
    int m = seed ^ target;
    int reversed = Integer.reverseBytes(m);
    int lane = 941029677;
    int r = reversed ^ 0x3816f92d;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int idx = 0; idx < len; idx++) {
      int v = arr[idx];
      int k = 4;
      int t;
      // Runs four times. t keeps lane + r from the last round unless the test below replaces it
      // with m.
      do {
        t = lane + r;
        int u = m ^ ((lane | lane) ^ lane & 0x397) + t;
        m = u + (u ^ r);
      } while (--k > 0);
      if (lane + m < r) {
        lane += r >>> (m & 0x1f) ^ ((m | r) ^ m & 0x255);
        t = m;
      }
      int product = t * r;
      int base = seed;
      lane += product - (t ^ base) + v;
      int w = (r >> (base & 0x1f)) + (lane >> (base & 0x1f));
      m = (w + r) * 61 + (Integer.bitCount(r) ^ w);
      // A later match overwrites best, so the highest matching index is returned.
      if ((Integer.rotateLeft(lane, 31) + r ^ m) == target) {
        best = idx;
      }
    }
    return best;
  }

  /**
   * Returns the last index whose derived value equals target, or -1. target is XORed with seed to
   * form the starting m.
   */
  public int lastIndexMatch(int[] arr, int target) {
    int m = seed ^ target;
    int reversed = Integer.reverse(m);
    int lane = 941029979;
    int r = reversed ^ 0x3816fa5b;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int idx = 0; idx < len; idx++) {
      int v = arr[idx];
      // Two passes. While lane * r differs from 17, r is rebuilt from v, lane and m; otherwise m
      // is set from r.
      for (int j = 0; j < 2; j++) {
        if (lane * r != 17) {
          r -= r + v ^ lane - m;
        } else {
          m = Integer.reverse(r) ^ r;
        }
      }
      int t = lane ^ (lane ^ lane) + (r >> (lane & 0x1f));
      int base = seed;
      int u = (m + r) * 923 + (r + base);
      r = u - (((u | base) ^ u & 0x135) + (u + m));
      m += v ^ t;
      lane = t ^ (m - m ^ Integer.rotateLeft(t, base & 0x1f));
      for (int j = 0; j < 3; j++) {
        m ^= r + lane + (m + lane) * 679;
      }
      // Each match sets best, and later matches overwrite it.
      if ((Integer.rotateLeft(lane, 28) ^ m ^ r) == target) {
        best = idx;
      }
    }
    return best;
  }

  /**
   * Cuts the first 64 characters, in order, into pieces whose concatenation is that prefix. A
   * piece closes when bit 2 (value 4) of the mixed value is clear.
   */
  public List<String> splitTokens(String input) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int k = 941029631;
    int lane = reversed ^ 0x3816f8ff;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char c = input.charAt(idx);
      int t = (lane ^ Integer.rotateLeft(k, mix & 0x1f)) - Integer.rotateLeft(k, k & 0x1f);
      // Three rounds that alternately update k and t. The round number j enters t through mix ^ j.
      for (int j = 0; j < 3; j++) {
        k ^= (t + k) * 687;
        t += (mix ^ j) - Integer.rotateRight(mix, t & 0x1f);
      }
      int shift = c & 0x1f;
      k -= mix + mix - (t >>> shift);
      lane = t - (k - mix + Integer.rotateRight(mix, shift));
      int base = seed;
      // sel = ((lane + base) * 443) & 3, one of 0..3, chooses how lane or k is updated.
      int sel = 3 & (lane + base) * 443;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            lane = (k + k) * 243 + (lane + base) * 845;
          } else {
            k += mix ^ k;
          }
        } else {
          lane -= k << shift;
        }
      } else {
        lane ^= (Integer.bitCount(c) ^ k) + (mix ^ lane);
      }
      sb = sb.append(c);
      if (((Integer.rotateLeft(k, 31) ^ mix ^ lane) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Gives the same kind of result as gcdHash with different offsets: the gcd of |x| + (p & 0xff) +
   * 1 and |y| + (r & 0xff) + 1, XORed with a mixed int.
   */
  public long gcdMix(int x, int y) {
    int z = x ^ y ^ seed;
    int t = Integer.reverseBytes(z) ^ 0x3816f9f5;
    int base = seed;
    int k;
    // The product wraps in int arithmetic, so which branch runs depends on seed.
    if ((941029877 + base) * 47 > 25) {
      k = t - (z - z);
      z += z + 941029877 ^ k >>> 21;
    } else {
      k = t + ((z + x) * 103 ^ z - t);
    }
    int p = z - z * 941029877;
    // k ^ k is 0, so q equals k.
    int q = k ^ (k ^ k);
    int r = 941029877 - ((p ^ x) - Integer.rotateRight(q, base & 0x1f));
    int s = q ^ Integer.highestOneBit(seed) ^ r - seed;
    long ga = Math.abs((long) x) + (p & 0xff) + 1L;
    long gb = Math.abs((long) y) + (r & 0xff) + 1L;
    // Euclid's algorithm on the adjusted inputs
    while (true) {
      long prev = ga;
      ga = gb;
      if (ga == 0L) {
        // The int in parentheses is p ^ (rotateLeft(r, 14) - s), sign-extended to long before the
        // XOR.
        return prev ^ (p ^ Integer.rotateLeft(r, 14) - s);
      }
      gb = prev % ga;
    }
  }

  /**
   * First passes n through mixInt of a new HashMixer7 instance, created on every call, then mixes
   * that result with this object's seed.
   */
  public int hashWithHelper(int n) {
    int x = new HashMixer7().mixInt(n) ^ seed;
    int t = Integer.bitCount(x) ^ 0x3816f9cb;
    int base = seed;
    int b = (x + x) * 51 - (Integer.lowestOneBit(t) ^ t) ^ 941029835 - ((x + base) * 857 + (base + t));
    int d = b - t;
    int acc = d + ((b + b) * 437 ^ (Integer.bitCount(t) ^ d));
    int rounds = 3;
    // t - t is 0, so each round XORs acc with (b + seed) * 833 and sets t to bitCount(seed) ^ b.
    // These are the same values every round, so the three XORs leave a single one.
    do {
      int current = seed;
      acc ^= t - t ^ (b + current) * 833;
      t = Integer.bitCount(current) ^ b;
    } while (--rounds > 0);
    return Integer.rotateLeft(b, 28) + t ^ acc;
  }

  /**
   * Returns one byte per input byte, up to 32, starting from mix XORed with seed. x and y carry
   * state between bytes.
   */
  public byte[] mixBytesAlt(byte[] arr, int mix) {
    int x = mix ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x3816fa4e;
    int idx = 0;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[len];
    for (; idx < len; idx++) {
      byte b = arr[idx];
      int j = 2;
      // Two rounds. The second uses the y written by the first as its shift distance.
      do {
        y = x + b + (941029966 >> (y & 0x1f)) - (x + x) * 51;
      } while (--j > 0);
      int t = y - y * y;
      int rotated = Integer.rotateLeft(t, b & 0x1f);
      y = t + Integer.rotateRight(941029966, t & 0x1f);
      x = rotated + (rotated * rotated + Integer.rotateLeft(y, y & 0x1f));
      // The cast keeps the low eight bits of the combination.
      out[idx] = (byte) (Integer.rotateLeft(941029966, 9) ^ x ^ y);
    }
    return out;
  }

  /**
   * Derives up to 32 mixed values from the input, then orders them with selection sort, ascending
   * or, with desc set, descending. The returned values are the derived numbers.
   */
  public int[] sortIntsSelection(int[] arr, boolean desc) {
    int s = seed;
    int reversed = Integer.reverseBytes(s);
    int k = 941029400;
    int t = reversed ^ 0x3816f818;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int idx = 0; idx < len; idx++) {
      int v = arr[idx];
      int u = s - seed * t;
      int w = t + (t + k) * 125;
      t = w + (u * k ^ Integer.rotateLeft(w, w & 0x1f));
      for (int j = 0; j < 2; j++) {
        if (k >> (j & 0x1f) != t) {
          k += (k | k) ^ k & 0x139;
        } else {
          k -= (k ^ k) + (t ^ t);
        }
      }
      k += Integer.rotateLeft(k, t & 0x1f) - (u - t) ^ v;
      s = u - Integer.rotateRight(u, seed & 0x1f);
      out[idx] = Integer.rotateLeft(k, 30) ^ s ^ t;
    }
    // Each pass finds the smallest (or largest) remaining value and swaps it into slot i. The swap
    // also runs when min == i, and then changes nothing. Swapping can move equal values out of
    // their original order.
    for (int i = 0; i < len; i++) {
      int min = i;
      for (int j = i + 1; j < len; j++) {
        if (desc ? out[j] > out[min] : out[j] < out[min]) {
          min = j;
        }
      }
      int tmp = out[i];
      out[i] = out[min];
      out[min] = tmp;
    }
    return out;
  }

  /**
   * Returns a Euclid result like gcdHash: the gcd of |x| + (r & 0xff) + 1 and |y| + (s & 0xff) +
   * 1, XORed with a mixed int sign-extended to long.
   */
  public long gcdHashAlt(int x, int y) {
    int z = x ^ y ^ seed;
    int reversed = Integer.reverse(z);
    int p = 941029251;
    int q = reversed ^ 0x3816f783;
    // (q | q) is q, so t is z XOR (q with bits 0x14e cleared).
    int t = z ^ ((q | q) ^ q & 0x14e);
    int r = t - Integer.rotateLeft(t, t & 0x1f);
    for (int j = 0; j < 3; j++) {
      p ^= seed * r ^ (r ^ p);
      q += p << (r & 0x1f);
    }
    int s = p - (Integer.highestOneBit(p) ^ q);
    long ga = Math.abs((long) x) + (r & 0xff) + 1L;
    long gb = Math.abs((long) y) + (s & 0xff) + 1L;
    // Euclid's algorithm on the adjusted inputs
    while (true) {
      long prev = ga;
      ga = gb;
      if (ga == 0L) {
        return prev ^ (r ^ Integer.rotateLeft(s, 12) ^ q);
      }
      gb = prev % ga;
    }
  }

  /**
   * Hashes the first 64 characters of s, read from last to first, starting from base XORed with
   * seed. Null counts as empty.
   */
  public int hashString(String s, int base) {
    int r = base ^ seed;
    int bits = Integer.bitCount(r);
    int y = 941029993;
    int q = bits ^ 0x3816fa69;
    if (s == null) {
      s = "";
    }
    int count = Math.min(s.length(), 64);
    for (int idx = 0; idx < count; idx++) {
      char c = s.charAt(count - 1 - idx);
      int t = y ^ (r + y) * 479;
      // sel is 0..3. Values 0 and 1 adjust t, 2 updates r, and 3 adds q - q, which is 0, so q is
      // unchanged.
      int sel = Integer.rotateRight(q, t & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            q += sel != 3 ? r * q : q - q;
          } else {
            r = r - t + r * t;
          }
        } else {
          int left = q + c;
          int right = seed + q;
          t ^= left - right;
        }
      } else {
        int left = Integer.rotateLeft(r, seed & 0x1f);
        int right = t + t;
        t ^= left - right;
      }
      // Every character enters y through (c + q) * 909, whichever branch ran.
      y = t - ((t + t) * 757 + (q >>> (q & 0x1f))) + (c + q) * 909;
    }
    return Integer.rotateLeft(y, 13) + q ^ r;
  }

  /**
   * Same shape as sortIntsSelection with another mixing chain. It returns the derived values, not
   * the inputs, selection-sorted according to desc.
   */
  public int[] sortIntsSelectionMixed(int[] arr, boolean desc) {
    int s = seed;
    int bits = Integer.bitCount(s);
    int k = 941030052;
    int t = bits ^ 0x3816faa4;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[len];
    for (int idx = 0; idx < len; idx++) {
      int v = arr[idx];
      int base = seed;
      // & binds before ^, so sel is ((k | base) ^ (k & 0x15)) & 3, a value in 0..3.
      int sel = ((k | base) ^ k & 0x15) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel == 2) {
            s ^= (t | s) ^ t & 0x2ab;
          } else if (sel == 3) {
            t ^= (base + t) * 511;
          } else {
            int step = Integer.rotateLeft(t, base & 0x1f) ^ (k + t) * 335;
            k -= step;
          }
        } else {
          int step = s + t;
          k -= step;
        }
      } else {
        k += Integer.rotateRight(t, v & 0x1f);
      }
      t = t + (((t | s) ^ t & 0x78) - (v + k) * 87) - ((s | k) ^ s & 0x3c9);
      s += t + k - (Integer.bitCount(s) ^ t);
      out[idx] = Integer.rotateLeft(k, 25) + t ^ s;
    }
    for (int i = 0; i < len; i++) {
      int min = i;
      for (int j = i + 1; j < len; j++) {
        if (desc ? out[j] > out[min] : out[j] < out[min]) {
          min = j;
        }
      }
      int tmp = out[i];
      out[i] = out[min];
      out[min] = tmp;
    }
    return out;
  }

  /**
   * Folds up to 32 longs, first to last, into one packed long. Each element enters as the XOR of
   * its two halves.
   */
  public long hashLongsMix(long[] arr) {
    int u = seed;
    int bits = Integer.bitCount(u);
    int z = 941029831;
    int y = bits ^ 0x3816f9c7;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (int idx = 0; idx < len; idx++) {
      long v = arr[idx];
      int folded = (int) (v ^ v >>> 32);
      int val = y ^ Integer.highestOneBit(z);
      z ^= val - seed;
      int w;
      // The product wraps in int arithmetic, so the outcome of this signed comparison depends on
      // the full value of z.
      if ((z + z) * 91 <= z) {
        w = u - ((val | u) ^ val & 0x269);
        z ^= w ^ val;
      } else {
        w = u + (val + z ^ (z + folded) * 25);
      }
      int t = (z | w) ^ z & 0x28b;
      u = Integer.rotateRight(val, w & 0x1f) + t;
      Integer.rotateLeft(u, u & 0x1f);
      Integer.rotateRight(u, val & 0x1f);
      for (int j = 0; j < 4; j++) {
        val ^= (z >> (seed & 0x1f)) + (u + val) * 143;
      }
      int d = val - ((z | z) ^ z & 0xa9);
      y = d + (z * d + (folded ^ z));
    }
    // The high word holds the mixed int, and the low word holds z zero-extended.
    return (long) (Integer.rotateLeft(z, 29) - y ^ u) << 32 ^ z & 0xffffffffL;
  }

  /**
   * Folds up to 32 longs into one packed long. The element's folded halves affect the result only
   * through the equality test and the r update.
   */
  public long hashLongsAlt(long[] arr) {
    int mix = seed;
    int reversed = Integer.reverseBytes(mix);
    int acc = 941029702;
    int lane = reversed ^ 0x3816f946;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (int idx = 0; idx < len; idx++) {
      long l = arr[idx];
      int folded = (int) (l ^ l >>> 32);
      mix += lane - acc;
      if (((acc | folded) ^ acc & 0x22c) == lane) {
        mix ^= Integer.bitCount(seed) ^ acc;
        Integer.rotateRight(acc, folded & 0x1f);
      } else {
        Integer.rotateRight(mix, lane & 0x1f);
      }
      int r = mix >> (lane & 0x1f);
      // Two passes. r changes only when mix - j equals lane; otherwise mix is XORed with mix -
      // seed.
      for (int j = 0; j < 2; j++) {
        if (mix - j == lane) {
          r ^= ((mix | folded) ^ mix & 0x287) + (Integer.highestOneBit(mix) ^ lane);
        } else {
          mix ^= mix - seed;
        }
      }
      // acc is replaced, not accumulated. lane keeps its starting value through the whole loop.
      acc = r + (seed + lane) * 287;
    }
    return (long) (Integer.rotateLeft(acc, 29) - lane ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Same contract as prefixMapKeys: entries are copied in iteration order, each key becomes prefix
   * + key + a hex tag, and each value becomes its string form.
   */
  public Map<String, String> prefixMapKeysMixed(Map<String, String> in, String prefix) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 941029690;
    int lane = bits ^ 0x3816f93a;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      // sel is 0..3 and selects how t is formed from acc, mix and lane.
      int sel = Integer.rotateLeft(lane, acc & 0x1f) & 3;
      int t;
      if (sel != 0) {
        if (sel != 1) {
          t = sel != 2 ? sel != 3 ? (hash + mix) * 537 : acc - (mix + acc) : lane << (lane & 0x1f) ^ acc;
        } else {
          int u = (acc + mix) * 385 - acc * lane;
          t = u + acc;
        }
      } else {
        int u = acc ^ acc;
        t = u + acc;
      }
      int w = (lane | lane) ^ lane & 0x1c3 ^ t;
      int x = mix ^ (Integer.reverseBytes(mix) ^ w);
      mix = x ^ (x >> (lane & 0x1f)) + (Integer.reverse(seed) ^ lane);
      acc = w ^ ((mix | mix) ^ mix & 0x198);
      // As in prefixMapKeys, if two built keys are equal, the later value is kept.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 28) ^ mix ^ lane), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns a Euclid result: the gcd of |x| + (acc & 0xff) + 1 and |y| + (q & 0xff) + 1, XORed
   * with a mixed int sign-extended to long.
   */
  public long gcdMixed(int x, int y) {
    int r = Integer.reverseBytes(x ^ y ^ seed) ^ 0x3816f8d9;
    int acc = (r | x) ^ r & 0x173;
    int p = r + (941029593 * x - (r ^ acc));
    int q = (Integer.lowestOneBit(p) ^ p) + (p ^ acc);
    int rounds = 4;
    // Four rounds. acc shifted right by q's low five bits is below acc only when acc is positive
    // and the distance is nonzero; then acc grows. Otherwise q loses seed * q.
    do {
      if (acc >> (q & 0x1f) < acc) {
        acc += p + acc;
      } else {
        q -= seed * q;
      }
    } while (--rounds > 0);
    long ga = Math.abs((long) x) + (acc & 0xff) + 1L;
    long gb = Math.abs((long) y) + (q & 0xff) + 1L;
    // Euclid's algorithm on the adjusted inputs
    while (true) {
      long prev = ga;
      ga = gb;
      if (ga == 0L) {
        return prev ^ (p ^ (Integer.rotateLeft(q, 18) ^ acc));
      }
      gb = prev % ga;
    }
  }

  /**
   * Scales each value by a multiplier in 1..128 over |lane| + 1. lane is never reassigned here, so
   * the divisor is the same for every element and depends only on seed.
   */
  public double[] scaleDoublesAlt(double[] data) {
    int h = seed;
    int reversed = Integer.reverse(h);
    int acc = 941029797;
    int lane = reversed ^ 0x3816f9a5;
    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];
    for (int k = 0; k < n; k++) {
      int bits = (int) Double.doubleToLongBits(data[k]);
      int base = seed;
      int q = (lane << (lane & 0x1f)) - h * base + base * acc;
      for (int j = 0; j < 3; j++) {
        q = lane - q + (q >>> (seed & 0x1f));
      }
      // The low five bits of the element's bit pattern set both shift distances below.
      int shift = bits & 0x1f;
      acc += q >>> shift;
      int t = q + (Integer.rotateRight(lane, q & 0x1f) + (q + q));
      h = Integer.rotateLeft(t, shift) ^ (acc ^ acc) ^ t;
      out[k] = data[k] * (((Integer.rotateLeft(acc, 1) + lane ^ h) & 0x7f) + 1.0) / (Math.abs((double) lane) + 1.0);
    }
    return out;
  }

  /**
   * Returns a Euclid result: the gcd of |x| + (m & 0xff) + 1 and |y| + (p & 0xff) + 1, XORed with
   * a mixed int sign-extended to long.
   */
  public long gcdMixedOffset(int x, int y) {
    int z = x ^ y ^ seed;
    int reversed = Integer.reverse(z);
    int p = 941029880;
    int q = reversed ^ 0x3816f9f8;
    int t = q + (q + 941029880);
    int m = z + (0x3816f9f8 ^ x);
    int r = t - Integer.rotateLeft(941029880, t & 0x1f);
    // The first branch replaces p and r, and the second changes only m, so p keeps its starting
    // constant in the second case.
    if (((m | r) ^ m & 0x33a) > 941029880) {
      int w = Integer.reverseBytes(seed) ^ r;
      int base = seed;
      p = 0x3816f9f8 ^ w - (941029880 - base);
      // r ^ r is 0 and + binds before ^, so r becomes base + m.
      r = r ^ r ^ base + m;
    } else {
      m = (m ^ Integer.reverseBytes(x)) - (941029880 + r);
    }
    long ga = Math.abs((long) x) + (m & 0xff) + 1L;
    long gb = Math.abs((long) y) + (p & 0xff) + 1L;
    // Euclid's algorithm on the adjusted inputs
    while (true) {
      long prev = ga;
      ga = gb;
      if (ga == 0L) {
        // Parsed as prev ^ (m ^ (rotateLeft(p, 21) + r)).
        return prev ^ (m ^ Integer.rotateLeft(p, 21) + r);
      }
      gb = prev % ga;
    }
  }

  /**
   * Maps one int to one int in fixed steps. x is XORed with seed and also sets later shift
   * distances.
   */
  public int mixIntShifted(int x) {
    int val = seed ^ x;
    int h = 0x3816fa3d ^ Integer.reverseBytes(val);
    int d = val - h * h;
    int acc = d >>> (h & 0x1f);
    int lane = seed + d;
    int rounds = 1;
    // Runs once with next = 0, and Integer.lowestOneBit(0) is 0.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      acc = acc + (lane + d - (lane + lane)) ^ (Integer.lowestOneBit(next) ^ lane);
      rounds = next;
    }
    int base = seed;
    // Parsed as (acc - base) & 3. sel 0 shifts lane right without sign by x's low five bits, sel 1
    // changes d, and sel 2 or 3 multiplies into lane.
    int sel = acc - base & 3;
    if (sel != 0) {
      if (sel != 1) {
        lane ^= (lane + d) * 679;
      } else {
        d += (d | base) ^ d & 0xa ^ (acc + acc) * 701;
      }
    } else {
      lane >>>= x & 0x1f;
    }
    int sum = lane + (d >> (x & 0x1f));
    return Integer.rotateLeft(acc, 20) + sum ^ d;
  }

  /**
   * Folds up to 32 longs, last element first, into one packed long. Each element enters acc only
   * at the end of its step, XORed in as its folded halves.
   */
  public long hashLongsRotated(long[] arr) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int acc = 941029296;
    int lane = reversed ^ 0x3816f7b0;
    int idx = 0;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    for (; idx < len; idx++) {
      long v = arr[len - 1 - idx];
      int rotated = Integer.rotateRight(lane, acc & 0x1f);
      Integer.rotateRight(lane, rotated & 0x1f);
      int rounds = 2;
      int base;
      int t;
      // Two rounds. t is overwritten each round, so only the second round's t is used.
      do {
        int w = Integer.reverseBytes(seed) ^ rotated;
        base = seed;
        rotated ^= w + (lane + base);
        t = (rotated + base) * 659 ^ rotated << (rotated & 0x1f);
      } while (--rounds > 0);
      lane -= Integer.rotateLeft(rotated, base & 0x1f);
      mix = rotated - (lane + rotated) * 661;
      acc = t - ((t >> (mix & 0x1f)) - (seed + mix)) ^ (int) (v ^ v >>> 32);
    }
    // The high word holds the mixed int, and the low word holds acc zero-extended.
    return (long) (Integer.rotateLeft(acc, 25) ^ mix ^ lane) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Scales each value by a multiplier in 1..128 over |lane| + 1. lane is never reassigned, so the
   * divisor is fixed by seed, and the multiplier comes from acc, mix and lane rather than from the
   * element's bits.
   */
  public double[] scaleDoublesShifted(double[] data) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int acc = 941029650;
    int lane = bits ^ 0x3816f912;
    int k = 0;
    int n = data == null ? 0 : Math.min(data.length, 32);
    double[] out = new double[n];
    for (; k < n; k++) {
      Double.doubleToLongBits(data[k]);
      int t = acc << (seed & 0x1f);
      int rounds = 3;
      // Three rounds with next = 2, 1, 0. lane ^ lane is 0, so the first two rounds set t to
      // bitCount(seed) ^ mix, and only the last round rotates t.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((lane ^ lane) >= next) {
          t = Integer.rotateLeft(t, lane & 0x1f) - (Integer.reverse(t) ^ lane);
        } else {
          t = Integer.bitCount(seed) ^ mix;
        }
        rounds = next;
      }
      int rotated = Integer.rotateLeft(lane, t & 0x1f);
      int u = rotated ^ Integer.rotateRight(rotated, seed & 0x1f) + (seed + rotated);
      acc = u - ((u ^ lane) - (Integer.highestOneBit(u) ^ lane));
      out[k] = data[k] * (((Integer.rotateLeft(acc, 2) ^ mix ^ lane) & 0x7f) + 1.0) / (Math.abs((double) lane) + 1.0);
    }
    return out;
  }

  /**
   * Maps one int to one int in fixed steps, with no loops.
   */
  public int mixIntFolded(int x) {
    int val = seed ^ x;
    int h = Integer.bitCount(val) ^ 0x3816f80a;
    // Either rebuilds h from val and x, or subtracts a rotated h mixed with x from val.
    if ((Integer.reverseBytes(h) ^ 0x3816f80a) >= 27) {
      h = val - seed - (x ^ 0x3816f80a);
    } else {
      val -= Integer.rotateRight(h, val & 0x1f) ^ 941029386 * x;
    }
    int sum = h + val;
    int t = Integer.rotateRight(sum, val & 0x1f) - (val >>> (sum & 0x1f));
    int acc = t + (t + t ^ sum - val);
    int base = seed;
    int w = sum + base ^ ((base | val) ^ val & 0x206);
    // w ^ w is 0 and - binds before ^, so the middle term is acc - w, and the result is
    // (rotateLeft(acc, 8) - (acc - w)) ^ val.
    return Integer.rotateLeft(acc, 8) - (w ^ w ^ acc - w) ^ val;
  }
}
