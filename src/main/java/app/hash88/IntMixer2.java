/*
 * Derives deterministic pseudo-random results from numbers, arrays, strings and maps by running
 * small integer mixing loops seeded from the public state field and, in many methods, from an
 * argument as well. Each method copies state into local registers such as acc, h, g and x, updates
 * them once per input element with adds, XORs, rotations and multiplications, and builds its
 * output from their final or per-step values. No method writes state, so a result depends only on
 * the arguments and the current state value, and changing state changes what every method returns.
 * The methods do not call one another; chainMixInt first passes its argument through
 * support18.mix. Null inputs are handled as empty.
 */
package app.hash88;

import app.hash129.support18;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer bit mixers over numbers, arrays, strings and maps. Every array or string
 * input is capped to a fixed number of elements before mixing.
 */
public final class IntMixer2 {
  /** Mixer state read by every method. */
  public int state = 735164;

  /** Constant assigned at construction; none of the mixers read it. */
  public final long magic;

  /**
   * Sets only magic; state keeps its field initializer, so every fresh instance starts from the
   * same state and returns the same results for the same arguments.
   */
  public IntMixer2() {
    magic = 244766874L;
  }

  /** Scales up to 32 doubles by factors derived from the mixer state. */
  public double[] scaleDoubles(double[] values) {
    // The loop works on the local copy acc, so the state field is left untouched and repeated
    // calls with the same input return the same array.
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 244767187;
    int g = reverse ^ 0xe96d9d3;
    int idx = 0;
    // A null array gives count 0 and an empty result; longer arrays are cut to their first 32
    // elements, so a 40-element input yields 32 outputs.
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] scaled = new double[count];
    for (; idx < count; idx++) {
      // Casting the long to int keeps only the low 32 bits of the IEEE 754 representation, so
      // doubles that differ only in sign, exponent or upper mantissa feed the same bits; 1.0
      // (0x3FF0000000000000) and 2.0 (0x4000000000000000) both give 0.
      int bits = (int) Double.doubleToLongBits(values[idx]);
      int t = acc - (Integer.bitCount(g) ^ h);
      g -= g;
      int next = h - (g - h ^ (Integer.highestOneBit(h) ^ g));
      acc = t ^ (t ^ g);
      int rounds = 2;
      do {
        // Java binds & tighter than ^, ^ tighter than |, and arithmetic and shifts tighter than
        // all three, so this reads ((acc | g) ^ (acc & 0x204)) < acc; every mask expression in
        // this class parses the same way.
        if (((acc | g) ^ acc & 0x204) < acc) {
          g = Integer.rotateRight(acc, acc & 0x1f);
        } else {
          g -= Integer.rotateRight(acc, state & 0x1f) - (state + acc) * 157;
        }
      } while (--rounds > 0);
      h = next - (bits ^ acc);
      // The numerator is a masked 7-bit value plus one, so it lies in 1..128, and the denominator
      // is at least 1. Each output is therefore the input times a positive factor of at most 128:
      // the sign is kept, 0 stays 0, NaN stays NaN and infinities stay infinite.
      scaled[idx] = values[idx] * (((Integer.rotateLeft(h, 10) - g ^ acc) & 0x7f) + 1.0)
          / (Math.abs((double) g) + 1.0);
    }
    return scaled;
  }

  /** Produces up to 32 bytes from the salt and the mixer state. */
  public byte[] mixBytes(byte[] bytes, int salt) {
    // Folding the salt into state before the loop means the same input length with a different
    // salt produces a different byte sequence.
    int salted = salt ^ state;
    int reverseBytes = Integer.reverseBytes(salted);
    int h = 244767739;
    int g = reverseBytes ^ 0xe96dbfb;
    int idx = 0;
    // Only the input length is used to size the result: null gives an empty array, and at most 32
    // bytes are produced.
    int count = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] mixed = new byte[count];
    for (; idx < count; idx++) {
      byte value = bytes[idx];
      int rounds = 2;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // The loop runs with remaining equal to 1 and then 0. With 1 the test is h - 1 <= h, which
        // is true except when h is Integer.MIN_VALUE, because then h - 1 wraps to
        // Integer.MAX_VALUE. With 0 it is always true.
        if (h - remaining <= h) {
          // >> is an arithmetic shift by the low five bits of g, so a negative g keeps its sign
          // bit while being shifted.
          g += g >> (g & 0x1f);
        } else {
          h ^= Integer.bitCount(h) ^ salted;
        }
        rounds = remaining;
      }
      salted -= (g ^ g - g) + h;
      int sq = salted * salted - salted;
      g = sq * h ^ ((sq | h) ^ sq & 0x362);
      // The narrowing cast keeps only the low 8 bits of the mixed int.
      mixed[idx] = (byte) (Integer.rotateLeft(h, 29) - g ^ salted);
    }
    return mixed;
  }

  /** Copies the map, prefixing each key and appending a hex tag derived from it. */
  public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
    int acc = state;
    // h is seeded from the bit-reversed state, and both acc and h carry over from entry to entry,
    // so each tag depends on every key that came before it in iteration order.
    int h = 0xe96dbe1 ^ Integer.reverse(acc);
    // LinkedHashMap keeps the input map's iteration order in the result. If two entries produce
    // the same output key, the later value replaces the earlier one while the key keeps its first
    // position.
    Map<String, String> tagged = new LinkedHashMap<>();
    // A null map returns the empty result before the prefix is looked at.
    if (map == null) {
      return tagged;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashing and the output key both
      // work on that four-letter string; null values are stored as "null" in the same way.
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int shift = h & 0x1f;
      int rotated = Integer.rotateLeft(h, shift);
      // Compares two signed ints, so a negative hashCode sends most entries to the else branch,
      // where only h changes.
      if (Integer.rotateLeft(acc, shift) < hashCode) {
        int t = acc - (rotated >>> (hashCode & 0x1f));
        acc = t + ((t | rotated) ^ t & 0x33c);
      } else {
        h ^= (state ^ rotated) + Integer.rotateRight(acc, shift);
      }
      if ((Integer.lowestOneBit(h) ^ h) != 12) {
        h ^= hashCode ^ h;
      } else {
        rotated -= (h + h) * 723 - (Integer.reverseBytes(1) ^ h);
      }
      int t = rotated + ((acc + acc) * 357 ^ rotated + acc);
      // Integer.toHexString treats the int as unsigned and drops leading zeros, so the tag is 1 to
      // 8 lowercase hex digits; -1 gives "ffffffff" and 0 gives "0".
      tagged.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t - ((t | acc) ^ t & 0x3ce), 20) ^ acc ^ h),
          String.valueOf(entry.getValue()));
    }
    return tagged;
  }

  /** Returns running differences of the mixed values of up to 32 integers. */
  public long[] runningDifferences(int[] values) {
    int acc = state;
    // h starts as the byte-reversed state XORed with a fixed constant; acc and h then evolve
    // across all elements, so each entry depends on every earlier input.
    int h = 0xe96dac2 ^ Integer.reverseBytes(acc);
    int idx = 0;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long total = 0L;
    for (; idx < count; idx++) {
      int value = values[idx];
      // Combines the popcount of value with its byte-reversed form; both are XORed with h before
      // subtracting.
      int t = (Integer.bitCount(value) ^ h) - (Integer.reverseBytes(value) ^ h);
      int rounds = 1;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        acc -= t - t + (acc + acc);
        h ^= (Integer.reverse(acc) ^ acc) + (h ^ remaining);
        rounds = remaining;
      }
      acc += (t >>> (value & 0x1f)) - ((acc | h) ^ acc & 0x2b5);
      int u = h << (h & 0x1f) ^ t;
      // This parses as total -= ((long) mixed << 32) ^ (u & 0xffffffffL). The mask stops a
      // negative u from sign-extending into the high word; for u = -1 only the low 32 bits become
      // ones. Long arithmetic wraps on overflow.
      total -= (long) (Integer.rotateLeft(u, 7) ^ acc ^ h) << 32 ^ u & 0xffffffffL;
      // Each slot holds the running total after idx + 1 steps, so out[0] is the negation of the
      // first packed value.
      out[idx] = total;
    }
    return out;
  }

  /** Produces up to 32 mixed integers and sorts them with an insertion sort. */
  public int[] mixAndInsertionSort(int[] values, boolean descending) {
    int reverse = Integer.reverse(state);
    int h = 244767626;
    int g = reverse ^ 0xe96db8a;
    // Null gives an empty array; at most the first 32 values are mixed before sorting.
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] mixed = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int rotated = Integer.rotateLeft(g, state & 0x1f);
      int t = g - ((g >> (g & 0x1f)) + Integer.rotateLeft(h, h & 0x1f));
      h = Integer.rotateLeft(t, t & 0x1f);
      int u = rotated + (rotated ^ h);
      g = t ^ u >>> (h & 0x1f);
      for (int round = 0; round < 3; round++) {
        // This reads (state + g) ^ ((h + state) * 825). None of its operands change inside the
        // loop, so u gains the same amount on each of the three passes.
        u += state + g ^ (h + state) * 825;
      }
      mixed[idx] = u ^ Integer.rotateLeft(h, 26) - g;
    }
    // Insertion sort over at most 32 elements. The comparisons are strict, so equal values never
    // move past each other. For ascending [3, 1, 2]: 1 shifts 3 right to give [1, 3, 2]; then 2
    // shifts 3 right and stops at 1, giving [1, 2, 3].
    for (int idx = 1; idx < count; idx++) {
      int current = mixed[idx];
      int pos;
      // In descending mode smaller elements are shifted right instead of larger ones, which
      // reverses the order of the result.
      for (pos = idx - 1; pos >= 0 && (descending ? mixed[pos] < current : mixed[pos] > current); pos--) {
        mixed[pos + 1] = mixed[pos];
      }
      // The scan stops one slot before the insertion point, either at -1 or at an element that
      // must stay in front, so pos is stepped forward before current is stored.
      pos++;
      mixed[pos] = current;
    }
    return mixed;
  }

  /** Copies the map, prefixing each key and appending a hex stamp derived from it. */
  public Map<String, String> stampKeys(Map<String, String> map, String prefix) {
    int acc = state;
    // h starts from the popcount of state, so states with the same number of set bits start h
    // alike; acc still starts from the full state.
    int h = Integer.bitCount(acc) ^ 0xe96dbf0;
    Map<String, String> stamped = new LinkedHashMap<>();
    if (map == null) {
      return stamped;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int t = h ^ Integer.rotateLeft(h, state & 0x1f);
      // The multiplication by state is applied only after the & and ^ operations above, so a state
      // of 0 removes that term entirely.
      acc -= (acc | t) ^ acc & 0xf ^ state * 244767728;
      // This is a signed comparison, so key hashes whose XOR with the constant is negative or at
      // most 19 go to the else branch and update t instead of acc.
      if ((0xe96dbf0 ^ hashCode) > 19) {
        acc = (Integer.rotateRight(244767728, acc & 0x1f) ^ (Integer.bitCount(hashCode) ^ t))
            + (t + 244767728 ^ 244767728 - t);
      } else {
        t = Integer.rotateLeft(acc, 16) - (t ^ acc);
      }
      h = t - acc * 244767728;
      // The rotated constant is the same for every entry; the variation in the stamp comes from
      // acc and h, which carry over between entries as in tagKeys.
      stamped.put(prefix + key + Integer.toHexString(Integer.rotateLeft(244767728, 12) ^ acc ^ h),
          String.valueOf(entry.getValue()));
    }
    return stamped;
  }

  /** Folds up to 32 longs, last to first, into a single long. */
  public long foldLongsReversed(long[] values) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 244767597;
    int g = reverse ^ 0xe96db6d;
    // The first 32 elements are kept and then read backwards, so with 40 values the elements at
    // indices 31 down to 0 are processed and the last 8 are ignored.
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < count; idx++) {
      long value = values[count - 1 - idx];
      // XORs the high and low halves into one int; 0x0000000100000002 folds to 1 ^ 2 = 3.
      int folded = (int) (value ^ value >>> 32);
      int t = h + (h + acc);
      g ^= Integer.rotateRight(acc, state & 0x1f);
      for (int round = 0; round < 4; round++) {
        // The threshold is the round counter 0..3, so whether acc or t is updated can change from
        // one round to the next.
        if ((acc ^ state) >= round) {
          acc ^= Integer.lowestOneBit(state) ^ acc ^ ((state | acc) ^ acc & 0x70);
        } else {
          t = (g | round) ^ g & 0x52;
        }
      }
      for (int round = 0; round < 2; round++) {
        g += (acc + acc) * 637;
      }
      h = t + (acc ^ acc ^ g - acc);
      int u = (folded ^ g) + (acc + g);
      acc = u - ((h << (state & 0x1f)) - (h + u));
    }
    // With a null or empty array the loop is skipped, and the result is built only from the
    // state-seeded h, g and acc. The high word is the mixed value and the low word is h read
    // unsigned.
    return (long) (Integer.rotateLeft(h, 11) - g ^ acc) << 32 ^ h & 0xffffffffL;
  }

  /** Groups mixed values of up to 32 integers into eleven buckets. */
  public Map<Integer, List<Integer>> groupIntoElevenBuckets(int[] values) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h = 244767102;
    int g = bitCount ^ 0xe96d97e;
    int count = values == null ? 0 : Math.min(values.length, 32);
    // TreeMap makes the buckets iterate in ascending key order. Only buckets that received at
    // least one value appear as keys.
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      Integer.rotateLeft(acc, h & 0x1f);
      Integer.reverseBytes(state);
      for (int round = 0; round < 2; round++) {
        h = Integer.highestOneBit(h) ^ acc;
      }
      g += h * acc ^ (acc ^ g);
      acc ^= Integer.rotateRight(h, value & 0x1f) - ((g | value) ^ g & 0x24a);
      int t = h - Integer.rotateRight(acc, h & 0x1f);
      int diff = t - t;
      h = t ^ diff - diff;
      // Clearing the sign bit keeps the remainder in 0..10. Java's % keeps the sign of the
      // dividend, so without the mask -7 % 11 would give -7.
      int bucket = ((Integer.rotateLeft(h, 13) + g ^ acc) & 0x7fffffff) % 11;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      // Stores value XOR g rather than the input itself. Within a bucket, values stay in input
      // order.
      list.add(Integer.valueOf(value ^ g));
    }
    return buckets;
  }

  /** Mixes an array of up to 32 integers and returns a new mixed array. */
  public int[] mixInts(int[] values) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h = 244767638;
    int g = reverseBytes ^ 0xe96db96;
    // Null gives an empty array; at most 32 results are produced, one for each input position.
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] mixed = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      for (int round = 0; round < 2; round++) {
        h = g + g;
      }
      g = (h ^ h) - (Integer.reverseBytes(g) ^ h);
      // The left shift uses only the low five bits of acc, as Java shifts of int always do, so acc
      // << (acc & 0x1f) is well defined for any acc.
      int t = acc + (acc + acc + (acc << (acc & 0x1f))) + (g + g + (h + value) * 991);
      int rounds = 3;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // The loop counter takes part in the test: remaining is 2, then 1, then 0, so the branch
        // taken can differ from pass to pass.
        if (h + t == remaining) {
          g = g + g ^ (state + t) * 843;
        } else {
          h -= Integer.highestOneBit(h) ^ g ^ ((t | g) ^ t & 0x321);
        }
        rounds = remaining;
      }
      acc = t + g + (Integer.highestOneBit(value) ^ h);
      h ^= (h | g) ^ h & 0x69;
      // Each output combines a rotated h with acc and g as they stand after this element, so an
      // element's result depends on all earlier elements.
      mixed[idx] = Integer.rotateLeft(h, 23) ^ acc ^ g;
    }
    return mixed;
  }

  /** Mixes a single integer deterministically. */
  public int mixInt(int value) {
    // Mixes one value with no loop over input. x combines the value with state, and the value
    // appears again later as a shift amount and in the branch test.
    int x = state ^ value;
    int g = Integer.reverse(x) ^ 0xe96da21;
    int t = Integer.rotateLeft(244767265, state & 0x1f) + (x >>> (g & 0x1f));
    int u;
    // The product can overflow; the comparison is on the wrapped int, so which branch runs depends
    // on the full 32-bit arithmetic, not on the mathematical size.
    if ((g + value) * 641 >= g) {
      int w = (Integer.bitCount(t) ^ 0xe96da21) - (0xe96da21 ^ Integer.reverseBytes(t));
      u = w + ((w | w) ^ w & 0x235);
    } else {
      u = g - t;
    }
    int w = Integer.reverse(state) ^ t;
    int y = u + (u + u - (w + g) * 937);
    int z = Integer.rotateRight(g, w & 0x1f) + ((g >> (value & 0x1f)) + (g + y));
    return Integer.rotateLeft(y, 8) - g ^ z;
  }

  /** Generates up to 64 longs from the given length and the mixer state. */
  public List<Long> generateLongs(int length) {
    // The length seeds x as well as setting the count, so generateLongs(100) and generateLongs(64)
    // both return 64 entries but start from different registers and differ.
    int x = state ^ length;
    int reverse = Integer.reverse(x);
    int h = 244767207;
    int g = reverse ^ 0xe96d9e7;
    List<Long> list = new ArrayList<>();
    // Clamps the count to 0..64: a length of -5 gives an empty list and a length of 100 gives 64
    // entries.
    int count = Math.min(64, Math.max(0, length));
    for (int idx = 0; idx < count; idx++) {
      // back counts down from count - 1 to 0 and feeds the rotation of g and one of the branches.
      int back = count - 1 - idx;
      int shift = h & 0x1f;
      int t = g - Integer.rotateLeft(g, shift);
      g = t ^ (Integer.bitCount(t) ^ x) - (t - state);
      for (int round = 0; round < 4; round++) {
        int u = g ^ (x ^ h);
        g = u - (Integer.rotateLeft(x, shift) - (u + h) * 55);
      }
      x += Integer.rotateLeft(g, back & 0x1f);
      // The low two bits of the product pick one of four updates: 0 changes h using back, 1
      // changes x, 2 and 3 each apply their own change to h.
      int branch = (h + x) * 585 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            h += ((h | h) ^ h & 0x2da) - Integer.rotateLeft(g, shift);
          } else {
            h ^= Integer.highestOneBit(h) ^ g ^ x * h;
          }
        } else {
          x += x >> (g & 0x1f) ^ g - state;
        }
      } else {
        h -= back ^ g;
      }
      // Same packing as elsewhere: the mixed value goes in the high word and h, masked to
      // unsigned, in the low word.
      list.add(Long.valueOf((long) (Integer.rotateLeft(h, 31) + g ^ x) << 32 ^ h & 0xffffffffL));
    }
    return list;
  }

  /** Returns the last index whose mixed value equals the target, or -1. */
  public int findLastMatch(int[] values, int target) {
    // The target is mixed into the starting x, so a different target changes the whole sequence of
    // mixed values as well as what they are compared against.
    int x = state ^ target;
    int bitCount = Integer.bitCount(x);
    int h = 244767867;
    int g = bitCount ^ 0xe96dc7b;
    int count = values == null ? 0 : Math.min(values.length, 32);
    // found is overwritten on every match, so the last matching index wins; if matches occur at 2
    // and 5 the result is 5. With no match, or a null or empty array, it stays -1.
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int t = x * g - (h + state) * 13;
      g = t + state + ((h | h) ^ h & 0x123);
      int u = t - (h ^ value);
      Integer.rotateRight(h, state & 0x1f);
      for (int round = 0; round < 2; round++) {
        u += Integer.highestOneBit(state) ^ h;
      }
      x = u + (((g | value) ^ g & 0x2db) + (g + value));
      h = x - g ^ Integer.rotateLeft(x, value & 0x1f);
      // Only indices below 32 can be reported, because at most 32 elements are examined.
      if ((Integer.rotateLeft(h, 22) - g ^ x) == target) {
        found = idx;
      }
    }
    return found;
  }

  /** Returns the last index whose mixed value equals the target, or -1, using another mix. */
  public int locateLastMatch(int[] values, int target) {
    // As in findLastMatch, the target is folded into the seed, here through a byte reversal of
    // state ^ target.
    int reverseBytes = Integer.reverseBytes(state ^ target);
    int h = 244766932;
    int g = reverseBytes ^ 0xe96d8d4;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      g -= (g + h) * 729;
      h ^= g ^ value ^ (h + g) * 91;
      int t = ((h | value) ^ h & 0x253) + (value + h);
      int rounds = 4;
      // The do-while runs with rounds 4, 3, 2, 1, and rounds is also the threshold of the branch
      // test.
      do {
        if (Integer.rotateLeft(h, state & 0x1f) >= rounds) {
          g ^= (Integer.bitCount(t) ^ g) - Integer.rotateRight(g, state & 0x1f);
        } else {
          g -= (g + rounds) * 689;
        }
      } while (--rounds > 0);
      // The product state * h wraps in int arithmetic before being subtracted from t.
      int u = t - state * h;
      if ((Integer.rotateLeft(h, 30) + g ^ u) == target) {
        found = idx;
      }
    }
    return found;
  }

  /** Scrambles a single integer deterministically. */
  public int scrambleInt(int value) {
    // x starts as state ^ value, and the loop below rebuilds x from h and value on each of its
    // three passes.
    int x = state ^ value;
    int bitCount = Integer.bitCount(x);
    int h = 244767321;
    int g = bitCount ^ 0xe96da59;
    int rounds = 3;
    while (true) {
      int remaining = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      x = h << (h & 0x1f) ^ h - value;
      h -= state ^ x ^ (Integer.reverseBytes(h) ^ g);
      rounds = remaining;
    }
    // The do-while body runs twice.
    int passes = 2;
    do {
      int t = g ^ (state ^ g) - (x + value) * 267;
      g = t - t;
    } while (--passes > 0);
    int t = x | value;
    int u = g + (t ^ x & 0x75 ^ (x & 0x77 ^ t));
    int w = x - u;
    int y = u - (w + u - (Integer.reverse(h) ^ w));
    // Reads ((w - value) ^ w) ^ rotateLeft(h, 31) ^ y, because subtraction binds tighter than ^.
    return w - value ^ w ^ Integer.rotateLeft(h, 31) ^ y;
  }

  /** Hashes up to 64 characters of the text, last to first, with a seed. */
  public int digestReversed(String text, int seed) {
    int x = seed ^ state;
    int bitCount = Integer.bitCount(x);
    int h = 244767162;
    int g = bitCount ^ 0xe96d9ba;
    // A null text becomes "", giving count 0, and the result then depends only on seed and state.
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    for (int idx = 0; idx < count; idx++) {
      // The first min(length, 64) characters are read from last to first. For a 100-character
      // string, indices 63 down to 0 are read and the final 36 characters are ignored.
      char ch = text.charAt(count - 1 - idx);
      int rounds = 4;
      do {
        // The do-while evaluates this test four times per character, with x and g as they stand on
        // each pass.
        if ((x ^ g) <= 1) {
          h = Integer.rotateRight(h, state & 0x1f) ^ x << (state & 0x1f);
        } else {
          x += x ^ x;
        }
      } while (--rounds > 0);
      g += Integer.lowestOneBit(state) ^ h ^ (g + state) * 795;
      // The char widens to int before reversal, so its bits land at the top of the word; 'A' (65)
      // becomes 0x82000000.
      x -= h ^ Integer.reverse(ch);
      h = g + ch;
    }
    return Integer.rotateLeft(h, 18) ^ x ^ g;
  }

  /** Returns running sums of the mixed values of up to 32 integers. */
  public long[] runningSums(int[] values) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 244767492;
    int g = reverse ^ 0xe96db04;
    int idx = 0;
    // Null gives an empty array; at most the first 32 values contribute to the running totals.
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long total = 0L;
    for (; idx < count; idx++) {
      int value = values[idx];
      // Branch values 2 and 3 take the same path, so only three distinct updates are possible.
      int branch = ((acc | state) ^ acc & 0x310) & 3;
      if (branch != 0) {
        if (branch != 1) {
          h += acc ^ Integer.bitCount(acc) ^ acc - state;
        } else {
          g += state + g + h * g;
        }
      } else {
        h -= Integer.reverse(state) ^ h;
      }
      int shift = value & 0x1f;
      // acc is rebuilt from state and h alone, so the previous acc only affects which branch runs
      // on the next element.
      acc = (state + h) * 35;
      h -= Integer.rotateRight(h, shift);
      // Adds the packed value to the running total with wrapping long arithmetic, and each slot
      // records the total so far.
      total += (long) (Integer.rotateLeft(h, 14) + g ^ acc) << 32 ^ h & 0xffffffffL;
      out[idx] = total;
    }
    return out;
  }

  /** Mixes a value that was first passed through another mixer. */
  public int chainMixInt(int value) {
    // A new support18 is created on every call, and its mix result pre replaces the raw value both
    // in x and later as a rotation amount and a factor.
    int pre = new support18().mix(value);
    int x = state ^ pre;
    int reverseBytes = Integer.reverseBytes(x);
    int h = 244767526;
    int g = reverseBytes ^ 0xe96db26;
    int t;
    // Unless x equals this state-derived constant, the first branch runs, replacing h with the
    // constant shifted right by the low five bits of x.
    if ((Integer.highestOneBit(state) ^ 0xe96db26) != x) {
      h = 244767526 >> (x & 0x1f);
      t = g - (x - state);
    } else {
      t = g + (g - state + ((x | g) ^ x & 0x3d1));
    }
    int u = h ^ Integer.rotateLeft(h, pre & 0x1f) - (t + x) * 549;
    int w = pre * x ^ x;
    for (int round = 0; round < 2; round++) {
      // The product can wrap, so the comparison is on 32-bit results. Both t and w can change
      // across the two rounds, so the branch taken may differ between them.
      if ((t + state) * 825 <= w) {
        w += u - state;
      } else {
        t += u << (state & 0x1f);
      }
    }
    int y = t - (w - state + (u + t));
    return w ^ Integer.rotateLeft(u, 2) - y;
  }

  /** Splits up to 64 leading characters into chunks at mixer-chosen breakpoints. */
  public List<String> chunkForward(String text) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 244767316;
    int g = reverse ^ 0xe96da54;
    if (text == null) {
      text = "";
    }
    // Only the first 64 characters are considered; null text gives an empty list.
    int count = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      char ch = text.charAt(idx);
      acc += (Integer.highestOneBit(h) ^ acc) - ((state | acc) ^ acc & 0x1f2);
      int t = (g | h) ^ h & 0x113;
      int u;
      if ((h ^ t) > 12) {
        int w = h - (t + h) * 153;
        u = w + (w - acc - (Integer.bitCount(acc) ^ acc));
      } else {
        u = Integer.lowestOneBit(acc) ^ acc;
      }
      g = (Integer.reverseBytes(t) ^ t) + Integer.rotateLeft(t, state & 0x1f);
      int rounds = 1;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (acc - u != g) {
          g ^= u - ch;
        } else {
          g -= (g + acc) * 353 + (Integer.lowestOneBit(acc) ^ u);
        }
        rounds = remaining;
      }
      int w = u + (acc * u - Integer.rotateLeft(acc, state & 0x1f));
      h = w ^ (Integer.rotateLeft(w, acc & 0x1f) ^ state + g);
      // The character is appended before the split test, so each chunk ends with the character
      // that triggered the split and no chunk is ever empty.
      builder = builder.append(ch);
      // A split happens when the low two bits of the mixed value are both zero.
      if (((Integer.rotateLeft(h, 29) + g ^ acc) & 3) == 0) {
        chunks.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Adds the leftover text, so joining the chunks reproduces the first min(length, 64)
    // characters. An empty text gives an empty list rather than a list holding "".
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    return chunks;
  }

  /** Derives up to 64 longs from the given length and the mixer state. */
  public List<Long> deriveLongs(int length) {
    int x = state ^ length;
    int reverseBytes = Integer.reverseBytes(x);
    int h = 244767611;
    int g = reverseBytes ^ 0xe96db7b;
    List<Long> list = new ArrayList<>();
    // Same clamp as generateLongs: negative lengths give an empty list and anything above 64 gives
    // 64 entries, with length also seeding x.
    int count = Math.min(64, Math.max(0, length));
    for (int idx = 0; idx < count; idx++) {
      int back = count - 1 - idx;
      for (int round = 0; round < 2; round++) {
        g -= h >>> (g & 0x1f) ^ x - state;
        // The product x * state wraps; when state is 0 it makes h zero at this point.
        h = x * state;
      }
      int t = x ^ (back * h ^ ((g | state) ^ g & 0x3b5));
      h += t - state;
      x = t ^ (Integer.lowestOneBit(t) ^ t);
      // Packs the mixed value into the high word and h, read unsigned, into the low word.
      list.add(Long.valueOf((long) (Integer.rotateLeft(h, 7) ^ x ^ g) << 32 ^ h & 0xffffffffL));
    }
    return list;
  }

  /** Splits up to 64 trailing characters, read backwards, into chunks. */
  public String[] chunkReversed(String text) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h = 244767119;
    int g = reverseBytes ^ 0xe96d98f;
    if (text == null) {
      text = "";
    }
    // Null text becomes "", giving an empty array.
    int count = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      // Reads the first min(length, 64) characters backwards, so chunk text comes out reversed;
      // "abc" with no split gives ["cba"].
      char ch = text.charAt(count - 1 - idx);
      int t = (h >>> (acc & 0x1f)) - (acc + g);
      acc = h - state + state * h;
      // t + t wraps, so this equality is tested on 32-bit values.
      if (t + t == acc) {
        acc = t - h ^ (acc & 0x197 ^ (acc | t));
        h += Integer.highestOneBit(acc) ^ acc;
      } else {
        h = t - acc;
      }
      g = t - (state + t) - ch;
      for (int round = 0; round < 4; round++) {
        if (g << (g & 0x1f) > g) {
          g ^= acc + acc - (h << (state & 0x1f));
        } else {
          h -= state ^ g;
        }
      }
      builder = builder.append(ch);
      // Masking with 2 tests a single bit, so a split happens when bit 1 of the mixed value is
      // clear.
      if (((Integer.rotateLeft(h, 30) - g ^ acc) & 2) == 0) {
        chunks.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    // The collected chunks are copied into an array of exactly their number.
    return chunks.toArray(new String[chunks.size()]);
  }

  /** Hashes up to 64 leading characters of the text with a seed. */
  public int digestForward(String text, int seed) {
    int x = seed ^ state;
    int bitCount = Integer.bitCount(x);
    int h = 244767374;
    int g = bitCount ^ 0xe96da8e;
    if (text == null) {
      text = "";
    }
    // Only the first 64 characters are hashed, in forward order; null text gives a result from
    // seed and state alone.
    int count = Math.min(text.length(), 64);
    for (int idx = 0; idx < count; idx++) {
      char ch = text.charAt(idx);
      int t = h - (((h | h) ^ h & 0x1a1) + (g + g) * 807);
      int rounds = 3;
      // The mask keeps the product in 0..3, and that value picks how t is changed for this
      // character.
      int branch = g * ch & 3;
      int u;
      if (branch != 0) {
        if (branch != 1) {
          if (branch == 2) {
            t -= t * ch;
          } else if (branch != 3) {
            g -= (Integer.reverseBytes(x) ^ t) + (g >>> (x & 0x1f));
          } else {
            u = t - t ^ t * g;
            t ^= u;
          }
        } else {
          u = Integer.rotateRight(g, state & 0x1f) - (Integer.reverse(ch) ^ g);
          t ^= u;
        }
      } else {
        t = g | g;
        u = g & 0x37b;
        t ^= u;
      }
      // Reads ((t + t) * 723 + (bitCount(ch) ^ g)) ^ x, because additive operators bind tighter
      // than ^.
      x = (t + t) * 723 + (Integer.bitCount(ch) ^ g) ^ x;
      int w = t + ((x + ch) * 529 ^ Integer.rotateRight(t, t & 0x1f));
      do {
        // Runs three times per character: the do-while decrements rounds from 3 down to 1.
        g = Integer.rotateLeft(x, x & 0x1f) < x ? (w + ch) * 25 ^ g : Integer.bitCount(x) ^ w;
      } while (--rounds > 0);
      // The final g and h feed the next character, so each character's effect depends on all
      // characters before it.
      g = (g + g) * 417 + (x + x);
      h = w + ((g >> (g & 0x1f)) - w * x);
    }
    return Integer.rotateLeft(h, 18) + g ^ x;
  }

  /** Mixes an array of up to 32 doubles after converting the raw bits to integers. */
  public double[] mixDoubles(double[] values) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 244767023;
    int g = reverse ^ 0xe96d92f;
    int idx = 0;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] mixed = new double[count];
    for (; idx < count; idx++) {
      // Only the low 32 bits of each double's representation enter the mix, as in scaleDoubles.
      int bits = (int) Double.doubleToLongBits(values[idx]);
      int t = h ^ Integer.reverseBytes(acc);
      // Parses as (state + acc) & 3. Branch 1 leaves acc unchanged, branch 0 adds the input bits,
      // and branches 2 and 3 each replace or XOR acc in their own way.
      int branch = state + acc & 3;
      if (branch != 0) {
        if (branch != 2) {
          if (branch == 3) {
            int shift = acc & 0x1f;
            acc ^= Integer.rotateLeft(t, shift) ^ g >> shift;
          }
        } else {
          acc = Integer.lowestOneBit(g) ^ t;
        }
      } else {
        acc = acc + bits + (t ^ g);
      }
      h = g - bits;
      g ^= acc - h ^ acc * h;
      // The factor is again a value in 1..128 divided by |g| + 1, so sign, zero, NaN and
      // infinities pass through unchanged.
      mixed[idx] = values[idx] * (((Integer.rotateLeft(h, 14) ^ acc ^ g) & 0x7f) + 1.0)
          / (Math.abs((double) g) + 1.0);
    }
    return mixed;
  }

  /** Splits up to 64 trailing characters, read backwards, at another breakpoint rule. */
  public String[] splitReversed(String text) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 244767244;
    int g = reverse ^ 0xe96da0c;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      // Characters are taken from the first 64 positions, last to first.
      char ch = text.charAt(count - 1 - idx);
      for (int round = 0; round < 3; round++) {
        g ^= Integer.rotateLeft(acc, g & 0x1f);
      }
      int t = h + (((state | acc) ^ acc & 0x2ba) - (g ^ ch));
      // acc grows by its own square with int wraparound, so it changes on every character even
      // when the input repeats.
      acc += acc * acc;
      int u = t - (g ^ t);
      h = u - ((g + ch) * 387 + (Integer.lowestOneBit(u) ^ g));
      g += h << (acc & 0x1f);
      builder = builder.append(ch);
      // Masking with 6 tests bits 1 and 2; a chunk ends only when both are clear.
      if (((Integer.rotateLeft(h, 21) - g ^ acc) & 6) == 0) {
        chunks.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /** Counts up to 32 trimmed tokens, each suffixed with a mixed hex digit. */
  public Map<String, Integer> countTokens(String[] tokens) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 244767445;
    int g = reverse ^ 0xe96dad5;
    // A null array gives an empty map; only the first 32 tokens are counted.
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      String token = tokens[idx];
      int hash;
      // A null token hashes to 0 and is keyed as the empty string plus its hex suffix.
      if (token == null) {
        hash = 0;
      } else {
        hash = token.hashCode();
      }
      int t = h - (acc - h + (g ^ acc));
      int rounds = 2;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // The sum equals acc exactly when state is 0, so any nonzero state always takes the
        // rotation branch.
        if (state + acc != acc) {
          g = Integer.rotateRight(t, hash & 0x1f);
        } else {
          t ^= t * t;
        }
        rounds = remaining;
      }
      int u = g ^ (acc >> (hash & 0x1f) ^ t + g);
      if ((u ^ acc) <= t) {
        g = (Integer.reverseBytes(t) ^ acc) - (state + t) * 145;
      } else {
        g = u + (Integer.rotateRight(t, state & 0x1f) ^ u - state);
      }
      acc = (acc + g) * 247 ^ (state ^ t);
      h = t + (t ^ g);
      String raw = tokens[idx];
      // The hash comes from the untrimmed token but the key uses the trimmed text. The suffix is
      // the mixed value masked to 0..31, written as one or two hex digits, so "  ab " with suffix
      // value 26 becomes "ab1a".
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 29) ^ acc ^ g) & 0x1f);
      Integer existing = counts.get(key);
      // A key seen before has its count raised by one. LinkedHashMap keeps keys in order of first
      // appearance.
      int tally = 1;
      if (existing != null) {
        tally = 1 + existing.intValue();
      }
      counts.put(key, tally);
    }
    return counts;
  }

  /** Checksums up to 64 trailing characters of the text, read backwards, with a seed. */
  public int checksumReversed(String text, int seed) {
    int x = seed ^ state;
    int bitCount = Integer.bitCount(x);
    int h = 244767614;
    int g = bitCount ^ 0xe96db7e;
    if (text == null) {
      text = "";
    }
    // The first min(length, 64) characters are read from last to first; null text yields a result
    // from seed and state only.
    int count = Math.min(text.length(), 64);
    for (int idx = 0; idx < count; idx++) {
      char ch = text.charAt(count - 1 - idx);
      // The product wraps; when the test holds, h is overwritten from x instead of being updated
      // only by XOR.
      if ((x + x) * 615 == g) {
        h = Integer.rotateRight(x, x & 0x1f);
        g -= (g | h) ^ g & 0xca;
      } else {
        g -= (x >>> (state & 0x1f)) + Integer.rotateLeft(x, state & 0x1f);
      }
      h ^= (ch ^ g) + (Integer.bitCount(g) ^ g);
      int t = x * g ^ ((state | h) ^ h & 0x3cb);
      x = t - Integer.rotateLeft(g, t & 0x1f);
    }
    return Integer.rotateLeft(h, 14) + g ^ x;
  }

  /** Weights up to 32 doubles by factors derived from their raw bits. */
  public double[] weightDoubles(double[] values) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h = 244767339;
    int g = bitCount ^ 0xe96da6b;
    int idx = 0;
    // Null gives an empty array; at most 32 doubles are weighted.
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] weighted = new double[count];
    for (; idx < count; idx++) {
      int bits = (int) Double.doubleToLongBits(values[idx]);
      // Integer.lowestOneBit returns only the lowest set bit of the input bits, or 0 when the low
      // 32 bits are all zero, as they are for 1.0.
      int t = (Integer.lowestOneBit(bits) ^ h) - (acc + bits);
      g += (g >>> (state & 0x1f)) - (state + t) * 899;
      h += g;
      acc = t + (Integer.lowestOneBit(g) ^ g);
      int rounds = 1;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        h += Integer.rotateRight(g, acc & 0x1f);
        acc -= (g ^ state) - (Integer.highestOneBit(state) ^ h);
        rounds = remaining;
      }
      // As in the other double mixers, each input is multiplied by a positive factor of at most
      // 128.
      weighted[idx] = values[idx] * (((Integer.rotateLeft(h, 9) + g ^ acc) & 0x7f) + 1.0)
          / (Math.abs((double) g) + 1.0);
    }
    return weighted;
  }

  /** Mixes two integers and folds the result of a Euclidean remainder loop into it. */
  public long geometricMean(int first, int second) {
    int x = first ^ second ^ state;
    int reverseBytes = Integer.reverseBytes(x);
    int h = 244767534;
    int g = reverseBytes ^ 0xe96db2e;
    int t = g ^ (Integer.rotateRight(244767534, state & 0x1f) ^ x * g);
    // Parses as t ^ (14939 + (t + x) * 91).
    int u = t ^ 14939 + (t + x) * 91;
    int pos = 0;
    for (int round = 0; round < 2; round++) {
      h ^= (Integer.lowestOneBit(u) ^ h) == x ? state ^ u : Integer.rotateLeft(u, x & 0x1f);
    }
    int[] parts = new int[2];
    int w = x - (x ^ u);
    parts[0] = Integer.reverseBytes(u) ^ h;
    parts[1] = w ^ h;
    for (; pos < 2; pos++) {
      int part = parts[pos];
      u = part ^ w ^ ((h | part) ^ h & 0x385);
    }
    int y = w - (u >> (first & 0x1f) ^ h >>> (w & 0x1f));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. Adding a
    // masked byte plus 1 makes both operands at least 1, so the loop below starts with nonzero
    // values.
    long left = Math.abs((long) first) + (y & 0xff) + 1L;
    long right = Math.abs((long) second) + (h & 0xff) + 1L;
    // Euclid's algorithm. Starting from (12, 18) the pairs go (18, 12), (12, 6), (6, 0), and 6 is
    // returned XORed with the mix. The int mix is sign-extended to long, so a negative mix also
    // sets the high 32 bits.
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        return previous ^ (y ^ Integer.rotateLeft(h, 17) ^ u);
      }
      right = previous % left;
    }
  }

  /** Splits up to 64 leading characters of the word using an alternative breakpoint rule. */
  public List<String> splitWords(String word) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h = 244767084;
    int g = reverseBytes ^ 0xe96d96c;
    if (word == null) {
      word = "";
    }
    // Only the first 64 characters are used, in forward order; null gives an empty list.
    int count = Math.min(word.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      char ch = word.charAt(idx);
      // Parses as (acc >> (state & 0x1f)) & 3. Branch values 2 and 3 share the same update.
      int branch = acc >> (state & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          h -= g >> (h & 0x1f) ^ g * acc;
        } else {
          g += Integer.reverse(g) ^ g;
        }
      } else {
        acc += acc - ch + (state ^ g);
      }
      h -= h + ch - (state + g) * 371;
      g ^= Integer.reverse(ch) ^ g;
      acc -= Integer.rotateLeft(g, acc & 0x1f) ^ state + acc;
      for (int round = 0; round < 3; round++) {
        g = g * g ^ g + g;
      }
      builder = builder.append(ch);
      // Masking with 1 splits after any character whose mixed value is even, so tokens here tend
      // to be shorter than those of the other splitters.
      if (((Integer.rotateLeft(h, 22) ^ acc ^ g) & 1) == 0) {
        tokens.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      tokens.add(builder.toString());
    }
    return tokens;
  }

  /** Counts tokens as {@link #countTokens(String[])} does but with another mixing path. */
  public Map<String, Integer> countTokensVariant(String[] tokens) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h = 244767821;
    int g = reverseBytes ^ 0xe96dc4d;
    // Null gives an empty map; at most 32 tokens are counted.
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      String token = tokens[idx];
      int hash = token == null ? 0 : token.hashCode();
      int t = g ^ (Integer.lowestOneBit(h) ^ h);
      int u;
      // When this equality holds, u is built from a rotation of t and a square of w; otherwise it
      // is a cheaper combination of h and t.
      if ((h + state) * 225 == t) {
        int w = h + Integer.rotateLeft(t, state & 0x1f);
        u = w - (acc - w - w * w);
      } else {
        u = h + ((t | h) ^ t & 0x75);
      }
      g = t ^ acc - t;
      h = u + (u - g + (hash + g));
      String raw = tokens[idx];
      // Same key scheme as countTokens: trimmed text plus a hex suffix in 0..1f, with a different
      // rotation.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 8) ^ acc ^ g) & 0x1f);
      Integer existing = counts.get(key);
      int tally = 1;
      if (existing != null) {
        tally = 1 + existing.intValue();
      }
      counts.put(key, tally);
    }
    return counts;
  }

  /** Twists a single integer deterministically. */
  public int twistInt(int value) {
    // x starts as state ^ value; value also enters the update of h and the final return expression
    // directly.
    int x = state ^ value;
    int bitCount = Integer.bitCount(x);
    int h = 244767231;
    int g = bitCount ^ 0xe96d9ff;
    int shift = g & 0x1f;
    // The branch depends only on g, which comes from the popcount of state ^ value, so inputs
    // whose XOR with state has the same number of set bits choose the same branch.
    int branch = Integer.rotateLeft(244767231, shift) & 3;
    if (branch != 0) {
      if (branch != 1) {
        h = 244767231 - (Integer.rotateRight(g, shift) ^ (g ^ x));
      } else {
        h = 244767231 + (state + 244767231) * 597;
      }
    } else {
      g ^= (state | 0xe96d9ff) ^ 0x1f4;
    }
    int rounds = 2;
    do {
      // The test is false when state is 1 or g is 0, and then g is changed instead of h.
      if (state * g != g) {
        h -= x * g - h * value;
      } else {
        g += (h | g) ^ h & 0x181;
      }
    } while (--rounds > 0);
    int t = h + Integer.rotateLeft(x, g & 0x1f);
    int u = g ^ t;
    return x ^ ((t | u) ^ u & 0x1e8) ^ ((u | value) ^ u & 0x37b) - (value + u)
        ^ Integer.rotateLeft(state * u, 4) - u;
  }

  /** Produces up to 32 mixed integers and sorts them with a selection sort. */
  public int[] mixAndSelectionSort(int[] values, boolean descending) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 244767312;
    int g = reverse ^ 0xe96da50;
    int start = 0;
    // Null gives an empty array; at most 32 mixed values are sorted.
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] mixed = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int shift = g & 0x1f;
      acc += Integer.rotateLeft(acc, shift);
      int rounds = 2;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (Integer.rotateRight(h, shift) <= g) {
          acc ^= h ^ acc ^ h * g;
        } else {
          h = h * remaining + (g >> (remaining & 0x1f));
        }
        rounds = remaining;
      }
      int t = h ^ (Integer.rotateLeft(acc, h & 0x1f) ^ g << (acc & 0x1f));
      h = t ^ t - value + (t ^ g);
      mixed[idx] = Integer.rotateLeft(h, 30) - g ^ acc;
    }
    int next;
    // Selection sort: for each start it finds the smallest remaining value, or the largest when
    // descending, and swaps it into place. For ascending [3, 1, 2] this gives [1, 3, 2] and then
    // [1, 2, 3].
    for (; start < count; start = next) {
      int scan;
      next = scan = start + 1;
      int best = start;
      for (; scan < count; scan++) {
        // The comparison is strict, so among equal extremes the first one found is kept as best.
        if (descending ? mixed[scan] > mixed[best] : mixed[scan] < mixed[best]) {
          best = scan;
        }
      }
      int swap = mixed[start];
      mixed[start] = mixed[best];
      mixed[best] = swap;
    }
    return mixed;
  }

  /** Groups mixed values of up to 32 integers into five buckets. */
  public Map<Integer, List<Integer>> groupIntoFiveBuckets(int[] values) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 244767853;
    int g = reverse ^ 0xe96dc6d;
    int count = values == null ? 0 : Math.min(values.length, 32);
    // TreeMap orders the bucket keys 0..4, and empty buckets are absent.
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      acc += (g >> (g & 0x1f)) + h * g;
      int t = h + (Integer.bitCount(acc) ^ acc);
      // Parses as (acc >>> (t & 0x1f)) & 3, giving a branch in 0..3.
      int branch = acc >>> (t & 0x1f) & 3;
      int rounds = 1;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc = (g ^ g) - (g + t) * 263;
            } else {
              g -= state * t - (g - g);
            }
          } else {
            acc ^= ((state | t) ^ t & 0x8a) - (Integer.reverse(value) ^ t);
          }
        } else {
          acc = Integer.reverseBytes(value) ^ g;
        }
      } else {
        t += g * acc;
      }
      int u = t + ((t + acc) * 81 + (t + t) * 221);
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (acc >>> (u & 0x1f) > acc) {
          acc += acc + value;
        } else {
          g ^= (acc ^ u) - (u - acc);
        }
        rounds = remaining;
      }
      h = u - g * u;
      // Clearing the sign bit keeps the remainder in 0..4.
      int bucket = ((Integer.rotateLeft(h, 5) + g ^ acc) & 0x7fffffff) % 5;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      // As in groupIntoElevenBuckets, the stored value is the input XOR g, kept in input order
      // within its bucket.
      list.add(Integer.valueOf(value ^ g));
    }
    return buckets;
  }

  /** Combines two integers into one. */
  public int combinePair(int first, int second) {
    // first also enters t, u, w and the return expression directly, so the two arguments are not
    // used interchangeably.
    int x = second ^ first ^ state;
    int reverseBytes = Integer.reverseBytes(x);
    int h = 244767009;
    int g = reverseBytes ^ 0xe96d921;
    // The product can wrap; when it differs from g, h is rebuilt from g and x, otherwise g absorbs
    // first.
    if (244767009 * x != g) {
      h = (Integer.reverseBytes(0xe96d921 ^ 244767009 * g) ^ x) + (Integer.lowestOneBit(x) ^ g);
    } else {
      g ^= x ^ first;
    }
    int t = Integer.reverseBytes(first) ^ g;
    int doubled = h + h;
    int u = t - (t ^ first ^ state * t);
    int w = (g & 0x361 ^ (g | first)) + (doubled - doubled);
    return Integer.rotateLeft(doubled, 9) + (w + ((u << (w & 0x1f)) - (w - first))) ^ u;
  }

  /** Folds up to 32 longs, first to last, into a single long. */
  public long foldLongs(long[] values) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 244767149;
    int g = reverse ^ 0xe96d9ad;
    // Null gives count 0; the first 32 values are processed in forward order.
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < count; idx++) {
      long value = values[idx];
      // Folds the two 32-bit halves together with XOR, as foldLongsReversed does.
      int folded = (int) (value ^ value >>> 32);
      g = (acc + acc) * 857 ^ g;
      acc = Integer.bitCount(g) ^ g;
      int rounds = 4;
      do {
        acc ^= (state + h) * 793;
        g ^= Integer.rotateRight(h, acc & 0x1f);
      } while (--rounds > 0);
      // Parses as (h - acc) & 3. Branch values 2 and 3 share the g update, and branch 0 resets acc
      // from h.
      int branch = h - acc & 3;
      if (branch != 0) {
        if (branch != 1) {
          g -= g + h;
        } else {
          acc ^= Integer.highestOneBit(folded) ^ h ^ ((g | folded) ^ g & 0x2dd);
        }
      } else {
        acc = (h + h) * 615;
      }
      h -= g << (folded & 0x1f) ^ Integer.rotateLeft(h, h & 0x1f);
    }
    // An empty or null array still returns a value, built only from the state-seeded registers.
    return (long) (Integer.rotateLeft(h, 21) ^ acc ^ g) << 32 ^ h & 0xffffffffL;
  }

  /** Splits up to 64 trailing characters of the word, read backwards, into tokens. */
  public String[] splitTokens(String word) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h = 244767615;
    int g = reverse ^ 0xe96db7f;
    if (word == null) {
      word = "";
    }
    int count = Math.min(word.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      // The first min(length, 64) characters are read backwards, so the token text appears
      // reversed.
      char ch = word.charAt(count - 1 - idx);
      acc += (acc + acc) * 425;
      g ^= state * h ^ Integer.rotateRight(acc, acc & 0x1f);
      for (int round = 0; round < 2; round++) {
        g ^= (h + g) * 241 + g * ch;
        h -= h - h - (state + g);
      }
      h -= acc + ch;
      builder = builder.append(ch);
      // Masking with 7 requires three clear bits to split, so tokens here tend to be longer than
      // those of splitWords.
      if (((Integer.rotateLeft(h, 17) + g ^ acc) & 7) == 0) {
        tokens.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      tokens.add(builder.toString());
    }
    return tokens.toArray(new String[tokens.size()]);
  }

  /** Merges two integers into one. */
  public int mergePair(int first, int second) {
    // first and second are used only through this XOR, so the result depends only on first ^
    // second: mergePair(5, 3) equals mergePair(3, 5) and also mergePair(6, 0).
    int x = first ^ second ^ state;
    int g = Integer.reverseBytes(x) ^ 0xe96d990;
    int h = 244767120 - ((g | g) ^ g & 0x397);
    int t = g ^ g + h - Integer.rotateLeft(x, x & 0x1f);
    int u = x + (h + state);
    // The comparison is signed; when it holds, both t and h are replaced, otherwise only u
    // changes.
    if ((t ^ h) > u) {
      t = (h >> (state & 0x1f)) - (Integer.reverseBytes(h) ^ u);
      h -= h * u - ((state | u) ^ u & 0x2c7);
    } else {
      u += Integer.rotateRight(h, u & 0x1f);
    }
    int w = u + ((h >> (state & 0x1f)) + (state + h) * 231);
    return w ^ Integer.rotateLeft(h, 13) - (t + (w >>> (t & 0x1f)));
  }

  /** Mixes two integers and folds the result of another Euclidean remainder loop into it. */
  public long gcdFold(int first, int second) {
    int x = first ^ second ^ state;
    int g = Integer.reverseBytes(x) ^ 0xe96dbdd;
    int h = x - (Integer.reverse(244767709) ^ 0xe96dbdd);
    int t = 244767709 + ((0xe96dbdd | first) ^ 0x9c);
    int rounds = 3;
    do {
      g -= (Integer.highestOneBit(t) ^ h) + (h - h);
      h += h + g + (Integer.reverseBytes(g) ^ h);
    } while (--rounds > 0);
    // g * g can wrap negative, so squares that overflow past the sign bit take the else branch.
    if (g * g > 8) {
      g ^= g - h + (h + t);
    } else {
      h += g & 0xbe ^ g ^ (Integer.reverse(h) ^ h);
    }
    int u = h ^ (g + t ^ (state ^ h));
    int shifted = u << (t & 0x1f);
    // As in geometricMean, both operands are widened and offset to at least 1 before the remainder
    // loop.
    long left = Math.abs((long) first) + (u & 0xff) + 1L;
    long right = Math.abs((long) second) + (t & 0xff) + 1L;
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        // Returns the greatest common divisor of the two offset operands, XORed with the
        // sign-extended mix of u, t and shifted.
        return previous ^ (u ^ Integer.rotateLeft(t, 27) - shifted);
      }
      right = previous % left;
    }
  }
}
