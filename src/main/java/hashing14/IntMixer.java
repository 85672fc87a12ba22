/*
 * Turns ints, longs, doubles, text, string arrays and string maps into repeatable scrambled
 * outputs, all keyed by the public seed field. Each method builds fresh local words (named state,
 * h, mix or acc) from seed and fixed constants. It then walks its input once, forward or backward,
 * feeding each element into those words, and builds its output from the final or running words. No
 * method shown here writes seed, so the same seed and input always give the same result, and
 * changing seed between calls changes later results. Many methods pack two int words into one
 * long, and the four splitters cut text wherever a derived bit test passes.
 */
package hashing14;

import app.hash33.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing routines over ints, longs, doubles, strings and maps.
 * Array inputs are capped at 32 elements and string inputs at 64 characters.
 */
public final class IntMixer {
  /**
   * Public and mutable. The methods read it as their key and never assign it, so a caller can
   * change it between calls to get a different but still repeatable set of outputs.
   */
  public int seed = 100378;

  public final long baseKey;

  /**
   * Sets only baseKey. The seed field keeps its initializer, so every new instance starts from the
   * same seed.
   */
  public IntMixer() {
    baseKey = 732083813L;
  }

  /**
   * Mixes one value with no loop over input. The value enters through seed ^ value and again in
   * the result term, and the answer is rotateLeft(result, 23) ^ acc ^ state.
   */
  public int mixInt(int value) {
    int mixed = seed ^ value;
    int swapped = Integer.reverseBytes(mixed) ^ 0x2ba2b719 ^ Integer.rotateRight(732083993, 25);
    int state = swapped - (mixed - seed ^ swapped << 25);
    // bitCount returns 0 to 32, so acc starts as that count xored with 0x19, a value below 64.
    int acc = Integer.bitCount(state) ^ 0x19;
    // Because - binds tighter than ^, this parses as value ^ state ^ (732083993 -
    // (highestOneBit(acc) ^ state ^ 0xa498c071)).
    int result = value ^ state ^ 732083993 - (Integer.highestOneBit(acc) ^ state ^ 0xa498c071);

    for (int i = 0; i < 2; i++) {
      // Because & binds before ^, (state | state) ^ state & 0x311 is state with bits 0x311
      // cleared. The rotate distance acc & 0x1f stays in 0 to 31 and changes on each pass as acc
      // changes.
      acc = acc + Integer.rotateLeft(state, acc & 0x1f) - (((state | state) ^ state & 0x311) - (seed ^ state));
    }

    return Integer.rotateLeft(result, 23) ^ acc ^ state;
  }

  /**
   * Returns one int per input element. state runs across elements, so result[i] depends on
   * values[0] through values[i], not only on values[i]. A null or empty array gives an empty
   * array.
   */
  public int[] scrambleInts(int[] values) {
    int state = seed;
    Integer.reverseBytes(state);

    int l = (values == null ? 0 : Math.min(values.length, 32));
    int[] result = new int[l];
    for (int i = 0; i < l; i++) {
      int sum = state + (values[i] + 732084362);
      state = sum - Integer.rotateRight(sum, 10);

      int scale = (732084362 + state) * 475;
      // The mask keeps only the low two bits, so selector is 0 to 3 and picks one of the four
      // numbered arms.
      int selector = 732084362 * state & 3;
      switch (selector) {
        case 0:
          // Arm 0 replaces state with the constant shifted right, unsigned, by state & 0x1f bits.
          // The new value lies between the constant itself and 0.
          state = 732084362 >>> (state & 0x1f);
          break;
        case 1:
          scale ^= (0x2ba2b88a | state) ^ 2;
          break;
        case 2:
          state = (0x2ba2b88a | scale) ^ 0x80;
          break;
        case 3:
          scale ^= (seed + state) * 17 + ((0x2ba2b88a | scale) ^ 8);
          break;
        default:
          scale = seed * 732084362 - (state - 732084362);
      }

      for (int j = 0; j < 3; j++) {
        state += Integer.rotateRight(732084362, state & 0x1f) - 732084362 * state;
      }
      // Parses as state ^ (rotateLeft(732084362, 13) - scale), because - binds tighter than ^.
      result[i] = state ^ Integer.rotateLeft(732084362, 13) - scale;
    }
    return result;
  }

  /**
   * Copies source into a new LinkedHashMap in the source's iteration order, adding a hex suffix to
   * each key; source is only read. A null source gives an empty map and a null prefix acts as
   * empty. A null key or value becomes the text "null" through String.valueOf(Object).
   */
  public Map<String, String> rekeyEntries(Map<String, String> source, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 732084147;
    int mix = reversed ^ 0x2ba2b7b3;

    Map<String, String> result = new LinkedHashMap<>();
    if (source == null) {
      return result;
    }
    String safePrefix = (prefix == null ? "" : prefix);
    for (Map.Entry<String, String> entry : source.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();

      // Runs exactly once, with j = 1. The test compares the wrapping product h * h against 0.
      for (int j = 1; j > 0; j--) {
        if (h * h <= j - 1) {
          mix = (mix + seed) * 731 ^ ((seed | h) ^ h & 0x34c);
        } else {
          mix = (Integer.lowestOneBit(h) ^ h) - mix * h;
        }
      }

      int combined = state | h;
      mix += state & 0x348 ^ combined;
      int step = (h + seed) * 657 + (state & 0x231 ^ combined);
      int doubled = step + (step ^ step);
      // state, h and mix carry over to the next entry. So each suffix depends on every earlier
      // entry, and the same keys in a different iteration order get different suffixes.
      state = Integer.rotateLeft(mix, seed & 0x1f);
      h = doubled + (hashCode + mix ^ (doubled + mix) * 425);

      // toHexString prints the word as unsigned, without leading zeros, so the suffix is 1 to 8
      // lowercase hex digits. If two entries produce the same new key, put keeps the later value
      // at the earlier key's position.
      String newKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(h, 19) - mix ^ state);
      result.put(newKey, String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * value is used three times: in seed ^ value, as the shift distance value & 0x1f, and in the
   * final subtraction.
   */
  public int digestInt(int value) {
    int mixed = seed ^ value;
    int bitCount = Integer.bitCount(mixed);
    int h = 732084520;
    int acc = bitCount ^ 0x2ba2b928;

    for (int j = 0; j < 3; j++) {
      h -= Integer.reverseBytes(seed) ^ acc;
      mixed ^= Integer.lowestOneBit(h) ^ mixed;
    }

    // >> is an arithmetic shift, so the low five bits of value choose how far h moves right, with
    // copies of h's sign bit filling in from the left.
    int shifted = acc - ((h >> (value & 0x1f)) - (h + value));
    int combined = mixed + ((h + h) * 897 + shifted * shifted);
    int result = h - ((combined & 0x320 ^ (combined | shifted)) - (shifted >>> (shifted & 0x1f)));

    // Parses as (result - value) ^ (rotateLeft(result, 7) - shifted).
    return result - value ^ Integer.rotateLeft(result, 7) - shifted;
  }

  /**
   * Scales each element by a derived factor rather than replacing it with a hash. The factor
   * depends on the running words, so equal inputs at different positions can scale differently.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);

    int h = 732084433;
    int mix = swapped ^ 0x2ba2b8d1;

    int length = 0;
    if (values != null) {
      length = Math.min(values.length, 32);
    }

    double[] result = new double[length];
    for (int i = 0; i < length; i++) {
      // The (int) cast keeps only the low 32 bits of the IEEE 754 pattern. For 1.0, whose pattern
      // is 0x3FF0000000000000, bits is 0, so sign, exponent and high mantissa do not reach the
      // mixer here.
      int bits = (int) Double.doubleToLongBits(values[i]);

      for (int j = 0; j < 2; j++) {
        state = (state ^ (Integer.bitCount(bits) ^ state) - (state - bits)) + (mix * h ^ (Integer.highestOneBit(seed) ^ mix));
      }

      state = h - (state - Integer.rotateLeft(h, bits & 0x1f));
      int folded = Integer.bitCount(seed) ^ mix;

      for (int j = 0; j < 2; j++) {
        mix = state + state;
      }

      h = state * mix - Integer.rotateLeft(folded, mix & 0x1f);

      // The masked term is 0 to 127, so the multiplier is 1.0 to 128.0, and the divisor |mix| + 1
      // is at least 1.0, never zero. For example, 2.0 with a masked term of 3 and mix = -4 gives
      // 2.0 * 4.0 / 5.0 = 1.6. NaN stays NaN, and infinities and signed zeros keep their sign.
      result[i] = values[i] * (((Integer.rotateLeft(h, 12) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return result;
  }

  public int hashString(String text, int salt) {
    int mixed = salt ^ seed;
    int reversed = Integer.reverse(mixed);

    int h = 732084165;
    int acc = reversed ^ 0x2ba2b7c5;

    String safeText = text == null ? "" : text;
    int len = Math.min(safeText.length(), 64);

    for (int i = 0; i < len; i++) {
      // Visits characters from last to first within the first 64. For "abc" the order is c, b, a,
      // and texts that differ only after position 63 hash the same.
      char c = safeText.charAt(len - 1 - i);
      int step = (mixed ^ h + acc) + (h + seed + (acc + seed)) - ((acc | acc) ^ acc & 0x3a5);

      // The product h * step wraps, so this test depends on overflow and sign, not on size. Only
      // this branch folds the character c into h.
      if (h * step < h) {
        h -= c;
        acc ^= (acc << (step & 0x1f)) + (h + seed);
      } else {
        step ^= h * acc;
      }
      mixed = step - (seed * h + (step - step));
    }
    // For null or empty text the loop is skipped, and the result depends only on salt and seed.
    return Integer.rotateLeft(h, 27) ^ mixed ^ acc;
  }

  /**
   * Has the same contract as rekeyEntries: a new insertion-ordered map, an empty map for a null
   * source, an empty prefix for a null prefix, keys and values passed through String.valueOf, and
   * mixing words carried from entry to entry.
   */
  public Map<String, String> rekeyWithSalt(Map<String, String> source, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);

    int h = 732083890;
    int mix = reversed ^ 0x2ba2b6b2;

    Map<String, String> result = new LinkedHashMap<>();
    if (source == null) {
      return result;
    }
    String safePrefix = (prefix == null ? "" : prefix);
    for (Map.Entry<String, String> entry : source.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();

      int sum = state + mix * mix;
      int folded = h ^ (hashCode ^ h ^ h * sum);
      h = folded ^ (Integer.bitCount(sum) ^ folded);
      state = sum ^ (Integer.reverseBytes(mix) ^ sum ^ sum + sum);

      // Four passes. Each pass either rotates state right by mix & 0x1f into h or resets mix to
      // seed + h, depending on a comparison whose terms both passes can change.
      for (int j = 0; j < 4; j++) {
        if (((mix | h) ^ mix & 0x230) > mix) {
          h = Integer.rotateRight(state, mix & 0x1f);
        } else {
          mix = seed + h;
        }
      }

      for (int j = 0; j < 4; j++) {
        // state does not change inside this loop, and h - state * h equals h * (1 - state) with
        // wrapping. So four passes multiply h by (1 - state) to the fourth power, modulo 2^32.
        h -= state * h;
      }

      String newKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(h, 17) ^ state ^ mix);
      result.put(newKey, String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Follows the same map contract as the other rekey methods. mix starts from the bit count of
   * seed, and the key's hashCode enters h through hashCode * state.
   */
  public Map<String, String> rekeyWithMask(Map<String, String> source, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);

    int h = 732083975;
    int mix = bitCount ^ 0x2ba2b707;

    Map<String, String> result = new LinkedHashMap<>();
    if (source == null) {
      return result;
    }
    String safePrefix = (prefix == null ? "" : prefix);
    for (Map.Entry<String, String> entry : source.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();

      for (int j = 2; j > 0; j--) {
        // j takes the values 2 then 1, so there are two passes. The difference state - h wraps,
        // and each pass shifts one word by the other's low five bits and xors it in.
        if (state - h <= j) {
          state ^= h >> (h & 0x1f);
        } else {
          h ^= state >>> (state & 0x1f);
        }
      }

      int folded = h ^ (state ^ h) + mix * seed;
      mix ^= Integer.reverse(seed);
      // With wrapping, (folded + mix) * 591 - hashCode * state gives the next entry's starting h.
      h = (folded + mix) * 591 - hashCode * state;

      String newKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(h, 29) ^ state ^ mix);
      result.put(newKey, String.valueOf(entry.getValue()));
    }
    return result;
  }

  public long[] packLongs(int[] values) {
    int swapped = Integer.reverseBytes(seed);
    int h = 732084713;
    int mix = swapped ^ 0x2ba2b9e9;

    long result = 0;

    // A null array counts as length 0, so the result is an empty long array.
    int l = values == null ? 0 : Math.min(values.length, 32);
    long[] output = new long[l];
    for (int i = 0; i < l; i++) {
      int value = values[i];
      int added = h + value;
      int shifted = h ^ added << (h & 0x1f);
      int modified = shifted ^ shifted << (value & 0x1f);
      h = modified - Integer.rotateLeft(modified, modified & 0x1f);
      mix ^= (h | mix) ^ h & 0x34;
      // Since << and & both bind tighter than ^, this is ((long) X << 32) ^ (h & 0xffffffffL),
      // where X = (rotateLeft(h, 2) - mix) ^ added. The shift moves the sign-extended X wholly
      // into the high half, and the mask keeps h's sign out of it. For X = 2 and h = 1 the word
      // xored in is 0x0000000200000001.
      result ^= (long) (Integer.rotateLeft(h, 2) - mix ^ added) << 32 ^ h & 0xffffffffL;
      // result is never reset, so output[i] is the xor of the packed words of elements 0 through
      // i, and output[0] is the first packed word itself.
      output[i] = result;
    }
    return output;
  }

  public String encodeString(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 732083919;
    int mix = reversed ^ 0x2ba2b6cf;

    String safeText = text == null ? "" : text;
    int len = Math.min(safeText.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = safeText.charAt(i);

      int step = h - (mix - state);
      // state is not assigned inside this loop, so it stays at seed and the test varies only
      // through step.
      if (Integer.rotateLeft(state, step & 0x1f) != 3) {
        h = Integer.highestOneBit(c) ^ step ^ (step + state) * 701;
      } else {
        h = step + (mix & 0x1e7 ^ (mix | mix));
      }

      int product = h * c + (state + c);
      int folded = product - (((product | c) ^ product & 0x396) + (Integer.reverseBytes(c) ^ product));
      mix = folded ^ Integer.rotateLeft(h, seed & 0x1f) - Integer.rotateRight(h, folded & 0x1f);

      // The mask leaves 0 to 63, and adding 32 gives code points 32 to 95, from space to
      // underscore. A masked value of 33 becomes 65, 'A'. The output has exactly min(length, 64)
      // characters and never a lowercase letter.
      char mapped = (char) (((Integer.rotateLeft(h, 22) + mix ^ state) & 0x3f) + 32);
      sb.append(mapped);
    }
    return sb.toString();
  }

  public int foldString(String text, int salt) {
    int mixed = salt ^ seed;
    int swapped = Integer.reverseBytes(mixed);
    int h = 732084608;
    int acc = swapped ^ 0x2ba2b980;

    String safeText = text == null ? "" : text;
    int len = Math.min(safeText.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = safeText.charAt(i);

      int step = acc + acc * seed;
      // >> is arithmetic, and the distance is mixed's own low five bits. The subtraction of (step
      // + seed) * 763 wraps.
      mixed = (mixed >> (mixed & 0x1f) ^ ((h | seed) ^ h & 0x189)) - (step + seed) * 763;

      // The two low bits of mixed ^ h choose which of the four numbered arms updates h or step for
      // this character.
      int selector = (mixed ^ h) & 3;
      switch (selector) {
        case 0 -> h = (h + seed) * 87;
        case 1 -> h += h - c ^ (seed + mixed) * 201;
        case 2 -> step ^= mixed * mixed + step * step;
        case 3 -> step ^= Integer.rotateLeft(mixed, mixed & 0x1f);
        default -> mixed ^= mixed >> (h & 0x1f);
      }

      h -= (step >> (seed & 0x1f)) - (seed ^ mixed);
      // k takes the values 2 and 1, so the comparison is against 1 and then against 0. Each pass
      // either lowers mixed or sets step to h, since step - (step - h) = h.
      for (int k = 2; k > 0; k--) {
        if ((Integer.reverse(h) ^ mixed) > k - 1) {
          mixed -= (Integer.lowestOneBit(h) ^ h) - (h - h);
        } else {
          step -= step - h;
        }
      }
      // acc feeds the next character's step, which links each character to all the ones before it.
      acc = step ^ (h - seed ^ (mixed + h) * 31);
    }
    return Integer.rotateLeft(h, 20) ^ mixed ^ acc;
  }

  public long[] mixLongs(int[] values) {
    int state = seed;
    int h = Integer.bitCount(state) ^ 0x2ba2b68a;

    int l = (values == null ? 0 : Math.min(values.length, 32));
    long[] result = new long[l];
    long acc = 0L;
    for (int i = 0; i < l; i++) {
      int value = values[i];
      int step = h - (Integer.reverseBytes(h) ^ 0x2ba2b68a);
      state ^= 732083850 * state - 1084200244;

      // selector depends only on seed, so a given seed takes the same arm for every element and on
      // every call.
      int selector = (0x2ba2b68a ^ seed) & 3;
      switch (selector) {
        case 0 -> step = (0x2ba2b68a | state) ^ 0x82;
        case 1 -> step -= (value | step) ^ step & 0xc5 ^ seed + 732083850;
        case 2 -> step ^= value * state + state * 732083850;
        case 3 -> step ^= state + 732083850;
        default -> state += (state << (seed & 0x1f)) - state * state;
      }

      h = step - ((0x2ba2b68a ^ step) + step * state);
      // The low half of each added word is the constant 732083850, and the high half is
      // (rotateLeft(732083850, 4) - h) ^ state. Because acc is a running sum that wraps on long
      // overflow, carries from the low halves spill into the high half of later entries.
      acc += (long) (Integer.rotateLeft(732083850, 4) - h ^ state) << 32 ^ 732083850 & 0xffffffffL;
      result[i] = acc;
    }
    return result;
  }

  public int mixValue(int value) {
    int mixed = seed ^ value;
    int swapped = Integer.reverseBytes(mixed);

    int acc = swapped ^ 0x2ba2b813;
    int sum = mixed + (mixed + value);
    int h = 732084243 + swapped;
    Integer.highestOneBit(acc);
    for (int i = 0; i < 3; i++) {
      // acc stays fixed and h - acc * h equals h * (1 - acc) with wrapping, so the loop multiplies
      // h by (1 - acc) cubed. If acc is 1, h becomes 0.
      h -= acc * h;
    }

    // Parses as (rotateLeft(..., 1) + acc) ^ sum, where sum = 2 * mixed + value, with wrapping.
    return Integer.rotateLeft((acc + seed) * 727 + (h >>> (value & 0x1f)) - ((value + sum) * 881 + (seed ^ acc)), 1) + acc ^ sum;
  }

  public long foldLongs(long[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 732084539;
    int mix = reversed ^ 0x2ba2b93b;

    int l;
    if (values != null) {
      l = Math.min(values.length, 32);
    } else {
      l = 0;
    }
    for (int i = 0; i < l; i++) {
      // Reads from index l - 1 down to 0. With the cap, only elements 0 to 31 are seen, last one
      // first.
      long value = values[l - 1 - i];

      mix = Integer.rotateRight(state, h & 0x1f) + (h ^ mix) ^ mix;
      // value ^ value >>> 32 folds the high half onto the low half before the int cast. For
      // 0x0000000500000003L this gives 3 ^ 5 = 6.
      state = mix * mix ^ (mix + mix) * 35 ^ (int) (value ^ value >>> 32);
      h -= state - seed;

      // j takes the values 3, 2 and 1. Each pass either subtracts seed from h or lowers mix,
      // depending on a signed comparison against j.
      for (int j = 3; j > 0; j--) {
        if ((Integer.highestOneBit(mix) ^ h) >= j) {
          h -= seed;
        } else {
          mix -= Integer.bitCount(mix) ^ state;
        }
      }
    }
    // Puts (rotateLeft(h, 1) - mix) ^ state in the high 32 bits and h in the low 32 bits. A null
    // or empty array returns this packing of the starting words.
    return (long) (Integer.rotateLeft(h, 1) - mix ^ state) << 32 ^ h & 0xffffffffL;
  }

  public int hashTextSeeded(String text, int salt) {
    int mixed = salt ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int h = 732084808;
    int acc = bitCount ^ 0x2ba2ba48;

    String safeText = text == null ? "" : text;
    int len = Math.min(safeText.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = safeText.charAt(i);

      // Parses as (mixed + c) ^ rotateRight(acc, c & 0x1f) ^ (acc with bits 0x39f cleared),
      // because + and & bind before ^.
      mixed = mixed + c ^ Integer.rotateRight(acc, c & 0x1f) ^ ((acc | acc) ^ acc & 0x39f);

      int step;
      if ((mixed ^ mixed) < 21) {
        int product = (mixed + c) * 823 + (acc - h);
        step = (Integer.reverseBytes(mixed) ^ mixed) + (Integer.reverseBytes(seed) ^ product) ^ product;
      } else {
        step = acc - (seed + acc) * 941;
      }

      // The rotate distance seed & 0x1f is the same for every character, and only step and h
      // change it.
      h -= Integer.rotateRight(step, seed & 0x1f);
      acc = step + (c + h - (step + step) * 795);
    }
    // Parses as (rotateLeft(h, 25) - acc) ^ mixed.
    return Integer.rotateLeft(h, 25) - acc ^ mixed;
  }

  public long combineLongs(long[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 732084278;
    int mix = reversed ^ 0x2ba2b836;

    int l = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < l; i++) {
      long value = values[i];
      // Folds the long to an int by xoring its high and low halves, so the 32-bit halves of each
      // value enter together.
      int folded = (int) (value ^ value >>> 32);

      int step = h + (h + mix) * 773;
      int diff = step - (state ^ step ^ mix + folded);
      state = diff - folded ^ ((diff | diff) ^ diff & 0x1c0);
      for (int j = 0; j < 2; j++) {
        // state and diff do not change inside this loop, so the two passes together subtract 2 *
        // (state + diff) * 777 from mix, with wrapping.
        mix -= (state + diff) * 777;
      }
      h = mix - seed;
    }
    // Puts rotateLeft(h, 6) ^ state ^ mix in the high half and h in the low half.
    return (long) (Integer.rotateLeft(h, 6) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
  }

  public int mixAndPermute(int value) {
    int mixed = seed ^ value;
    int swapped = Integer.reverseBytes(mixed) ^ 0x2ba2b6bc;
    int product = 0x2ba2b6bc ^ 732083900 * value;
    int acc = product ^ product + value - swapped * mixed;

    for (int j = 0; j < 3; j++) {
      // The xored term does not depend on mixed, so three passes leave mixed xored with it exactly
      // once. An even pass count would cancel it.
      mixed = mixed ^ (Integer.reverseBytes(value) ^ swapped ^ swapped * acc) ^ (swapped ^ swapped);
    }

    int[] scratch = new int[4];
    int step = swapped + (acc * acc ^ (acc + mixed) * 17);
    int result = mixed + ((Integer.reverseBytes(step) ^ step) - ((mixed | mixed) ^ mixed & 0xec));
    int spread = step - (step + result) * 595;
    scratch[0] = Integer.highestOneBit(value) ^ result;
    scratch[1] = (spread | spread) ^ spread & 0x2e5;
    scratch[2] = seed * acc;
    scratch[3] = result ^ spread;

    // Each scratch word gives only its low five bits, as the distance for rotating spread. Order
    // matters because every pass feeds the updated result into the next.
    for (int i = 0; i < 4; i++) {
      int shift = scratch[i] & 0x1f;
      result ^= (result + result) * 649 + Integer.rotateRight(spread, shift);
    }

    // Parses as (rotateLeft(acc, 12) + spread) ^ result.
    return Integer.rotateLeft(acc, 12) + spread ^ result;
  }

  public int reduceString(String text, int salt) {
    int mixed = salt ^ seed;
    int reversed = Integer.reverse(mixed);
    int h = 732084292;
    int acc = reversed ^ 0x2ba2b844;

    String safeText = text == null ? "" : text;
    int len = Math.min(safeText.length(), 64);
    for (int i = 0; i < len; i++) {
      // Walks the first 64 characters from last to first.
      char c = safeText.charAt(len - 1 - i);

      int step = mixed - ((acc << (acc & 0x1f)) - (h + acc) * 771);
      // Three rounds in which step stays fixed while acc and h update each other. acc sees h
      // shifted unsigned by its own low five bits.
      for (int j = 0; j < 3; j++) {
        acc += (h >>> (h & 0x1f)) - step * step;
        h += acc ^ step ^ (Integer.reverseBytes(seed) ^ h);
      }

      int diff = acc - (h ^ seed);
      mixed = (h << (h & 0x1f)) - (step + seed);

      // Selector values 0 and 1 have their own arms; 2 and 3 both take the default arm.
      int selector = (Integer.bitCount(h) ^ mixed) & 3;
      switch (selector) {
        case 0 -> h ^= c * h - (seed + h) * 651;
        case 1 -> {
          h = mixed | mixed;
          h ^= mixed & 0x17a;
        }
        default -> h += mixed ^ mixed ^ (mixed + mixed) * 907;
      }

      // The unsigned shift makes acc non-negative, unless diff's low five bits are zero; then diff
      // passes through unchanged and may be negative.
      acc = diff >>> (diff & 0x1f);
    }
    return Integer.rotateLeft(h, 26) - acc ^ mixed;
  }

  public String transformText(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 732084595;
    int mix = reversed ^ 0x2ba2b973;

    String safeText = text == null ? "" : text;
    int len = Math.min(safeText.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = safeText.charAt(i);
      int step;
      // Only when this signed comparison holds is the character added into mix, which carries into
      // later characters.
      if (Integer.rotateLeft(h, c & 0x1f) < state) {
        step = h + (Integer.rotateRight(mix, state & 0x1f) ^ mix - c);
        mix += c;
      } else {
        step = h + ((h ^ mix) - (state + mix) * 661);
      }

      state -= state * mix;
      // step - (step + step) equals -step with wrapping. For Integer.MIN_VALUE it stays
      // Integer.MIN_VALUE.
      int negated = step - (step + step);
      h = negated ^ mix - negated;

      // Uses the same 32 to 95 character range as encodeString, one output character per input
      // character.
      char mapped = (char) (((Integer.rotateLeft(h, 2) + mix ^ state) & 0x3f) + 32);
      sb.append(mapped);
    }
    return sb.toString();
  }

  public int[] mapInts(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);

    int h = 732084185;
    int mix = reversed ^ 0x2ba2b7d9;

    int l = (values == null ? 0 : Math.min(values.length, 32));
    int[] output = new int[l];

    // Each output word depends on all earlier elements through state, h and mix, which are carried
    // across iterations.
    for (int i = 0; i < l; i++) {
      int value = values[i];
      int part = state - (state << (h & 0x1f));
      int result = (part ^ value) + Integer.rotateLeft(part, value & 0x1f);

      for (int j = 0; j < 3; j++) {
        // seed * result wraps, so which branch runs depends on overflow as well as size. Three
        // passes, each updating part or mix.
        if (seed * result > part) {
          part = part - mix ^ result + result;
        } else {
          mix += (Integer.bitCount(j) ^ mix) - (part + mix);
        }
      }

      h = result - ((value ^ result) + (result + result));
      state = part - (seed + mix) - (mix >> (mix & 0x1f) ^ (mix ^ mix));

      int finalValue = Integer.rotateLeft(h, 15) + mix ^ state;
      output[i] = finalValue;
    }
    return output;
  }

  public long[] expandToLongs(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 732084117;
    int mix = bitCount ^ 0x2ba2b795;

    int l = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[l];
    long acc = 0L;

    for (int i = 0; i < l; i++) {
      int value = values[i];
      int step = (value ^ h) - ((state ^ state << (value & 0x1f)) + h) * 271;
      // Runs exactly once, with j = 1.
      for (int j = 1; j > 0; j--) {
        step ^= (step | mix) ^ step & 0x18e;
        h -= step * step + (h - mix);
      }

      state = mix << (mix & 0x1f) ^ (mix + h) * 511 ^ step;
      // Uses the same high/low packing as packLongs. acc is never reset, so result[i] is the xor
      // of the packed words of elements 0 through i.
      acc ^= (long) (Integer.rotateLeft(h, 17) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
      result[i] = acc;
    }
    return result;
  }

  public int[] sortInts(int[] values, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);

    int h = 732084110;
    int mix = reversed ^ 0x2ba2b78e;

    int l = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[l];
    // The first loop fills result with l mixed words; the second loop then sorts them in place.
    for (int i = 0; i < l; i++) {
      int value = values[i];
      int shift = state & 0x1f;
      h <<= shift;
      int step = ((mix ^ mix - state) >>> (h & 0x1f)) + (h - seed);
      if (state + seed > step) {
        h += (step + h) * 293 + (h ^ state);
      } else {
        step += state << shift;
      }

      Integer.rotateRight(step, seed & 0x1f);
      mix = h >>> (seed & 0x1f) ^ state + seed;

      result[i] = Integer.rotateLeft(h, 27) + mix ^ state;
    }

    // selection sort
    for (int i = 0; i < l; i++) {
      int k = i;
      for (int j = i + 1; j < l; j++) {
        // The comparison is strict, so among equal candidates the first one found stays as k.
        // Ascending [3, 1, 2] becomes [1, 3, 2] after i = 0 and [1, 2, 3] after i = 1. With l at
        // most 32 there are at most 496 comparisons.
        boolean swap = descending ? result[j] > result[k] : result[j] < result[k];
        if (swap) {
          k = j;
        }
      }
      // When k equals i, the swap writes the same value back.
      int tmp = result[i];
      result[i] = result[k];
      result[k] = tmp;
    }

    return result;
  }

  public int scrambleInt(int value) {
    int mixed = seed ^ value;
    int reversed = Integer.reverse(mixed);

    int h = 732084422;
    int acc = reversed ^ 0x2ba2b8c6;
    int step = mixed ^ mixed + value + (732084422 + mixed) * 485;

    for (int i = 0; i < 2; i++) {
      if (step - step <= 24) {
        h ^= h - step;
      } else {
        step -= acc - seed;
      }
    }

    int rotated = acc + Integer.rotateLeft(acc, acc & 0x1f);

    int shifted = 0;
    // i takes the values 3, 2 and 1, so shifted ends as h >> 1 from the last pass. Each pass
    // multiplies h by seed, with wrapping, before xoring in folded.
    for (int i = 3; i > 0; i--) {
      int folded = rotated ^ value;
      h = h * seed ^ folded;
      shifted = h >> (i & 0x1f);
    }
    return h ^ rotated ^ seed + shifted ^ rotated ^ (Integer.rotateLeft(h - (h + shifted) * 573, 30) ^ shifted);
  }

  public int[] insertionSortInts(int[] values, boolean descending) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h = 732083983;
    int mix = swapped ^ 0x2ba2b70f;

    int l = (values == null ? 0 : Math.min(values.length, 32));
    int[] result = new int[l];

    for (int i = 0; i < l; i++) {
      int current = values[i];
      state ^= (state ^ h) - ((state | h) ^ state & 0x2df);
      h += Integer.bitCount(seed) ^ mix;
      mix = (mix + state) * 545;
      int sum = mix + h;

      // Selector values 0 and 1 have their own arms, 2 and 3 take the default, and only arm 0 uses
      // the input element current.
      int selector = sum * 539 & 3;
      switch (selector) {
        case 0 -> mix -= state - current;
        case 1 -> mix = h << (seed & 0x1f);
        default -> h -= Integer.bitCount(mix) ^ state ^ sum * 619;
      }

      for (int j = 1; j > 0; j--) {
        if ((h + h) * 759 != mix) {
          mix -= (h + mix) * 831;
        } else {
          mix = (mix + h) * 237 + h * state;
        }
      }

      result[i] = Integer.rotateLeft(h, 10) ^ state ^ mix;
    }

    // Insertion sort with a strict comparison, so equal words keep their order. Descending [1, 3,
    // 2]: key 3 moves past 1, giving [3, 1, 2]; key 2 moves past 1 and stops at 3, giving [3, 2,
    // 1].
    for (int i = 1; i < l; i++) {
      int key = result[i];
      int j = i - 1;

      while (j >= 0) {
        boolean shouldMove = descending ? result[j] < key : result[j] > key;
        if (!shouldMove) {
          break;
        }
        result[j + 1] = result[j];
        j--;
      }

      // When the while loop stops with j = -1, the key goes to the front, index 0.
      result[j + 1] = key;
    }
    return result;
  }

  public List<Long> generateLongList(int length) {
    int mixed = seed ^ length;
    int reversed = Integer.reverse(mixed);

    int h = 732084470;
    int acc = reversed ^ 0x2ba2b8f6;

    List<Long> list = new ArrayList<>();
    // A negative length gives an empty list and anything above 64 gives 64 elements. Because seed
    // ^ length uses the raw length, 64 and 100 give the same count but different values.
    int clampedLength = Math.min(64, Math.max(0, length));
    for (int i = 0; i < clampedLength; i++) {
      // offset counts down from clampedLength - 1 to 0, so the last element mixes in offset 0.
      int offset = clampedLength - 1 - i;

      acc += acc - h - ((mixed | acc) ^ mixed & 0x333);
      mixed ^= Integer.reverseBytes(acc) ^ acc ^ acc + offset;
      h -= ((h | mixed) ^ h & 0xfc) - (acc - mixed);

      for (int j = 3; j > 0; j--) {
        acc -= (acc + h) * 783 > j - 1 ? (mixed + mixed) * 53 : h - seed;
      }

      for (int j = 0; j < 4; j++) {
        acc = h * mixed - ((mixed * offset - (h >> (mixed & 0x1f)) | h) ^ h & 0x2a9);
      }

      // Puts rotateLeft(h, 6) ^ mixed ^ acc in the high half and h in the low half; each element
      // stands alone rather than being a running xor.
      list.add((long) (Integer.rotateLeft(h, 6) ^ mixed ^ acc) << 32 ^ h & 0xffffffffL);
    }
    return list;
  }

  public int[] histogramBuckets(String text) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h = 732084246;
    int mix = swapped ^ 0x2ba2b816;

    String safeText = text == null ? "" : text;
    int len = Math.min(safeText.length(), 64);
    // There are five counters. Empty or null text leaves all of them at zero.
    int[] buckets = new int[5];
    for (int i = 0; i < len; i++) {
      char c = safeText.charAt(i);

      int step = state ^ (Integer.reverse(c) ^ h) - (c + h) * 723;
      int shifted = mix + (mix >>> (seed & 0x1f));
      mix = (shifted ^ (h ^ step) + (shifted ^ h)) * h;
      h = (mix + step) * 509;

      for (int j = 2; j > 0; j--) {
        h = Integer.rotateLeft(Integer.rotateRight(h, h & 0x1f) ^ (Integer.lowestOneBit(seed) ^ step), (j - 1) & 0x1f);
      }

      int combined = step + seed * mix;
      state = combined - ((mix >> (combined & 0x1f)) + h * h);
      // Masking off the sign bit keeps idx non-negative, so idx % 5 is always 0 to 4.
      int idx = (Integer.rotateLeft(h, 23) + mix ^ state) & 0x7fffffff;
      // Each character adds 1 to 4, so the buckets sum to between len and 4 * len. For example,
      // idx = 12 with mix & 3 = 2 adds 3 to buckets[2].
      buckets[idx % 5] += (mix & 3) + 1;
    }
    return buckets;
  }

  public List<Long> generateSeriesList(int length) {
    int mixed = seed ^ length;
    int bitCount = Integer.bitCount(mixed);

    int h = 732083951;
    int acc = bitCount ^ 0x2ba2b6ef;
    List<Long> list = new ArrayList<>();
    // Uses the same clamp as generateLongList: negative gives an empty list, and the maximum is 64
    // elements.
    int clampedLength = Math.min(64, Math.max(0, length));
    for (int i = 0; i < clampedLength; i++) {
      // Masking with 0x1f makes positions 0 and 32 use the same shift, 0.
      int shift = i & 0x1f;
      int rotated = acc ^ Integer.rotateLeft(acc, shift) - (acc - i);
      int tmp = Integer.rotateLeft(mixed, shift) - (h + mixed);
      for (int j = 0; j < 2; j++) {
        mixed += Integer.rotateRight(rotated, tmp & 0x1f) + tmp * tmp;
        rotated += seed ^ rotated;
      }
      acc = rotated - rotated;
      h = ((seed | acc) ^ acc & 0x206) + tmp;
      list.add((long) (Integer.rotateLeft(h, 22) ^ mixed ^ acc) << 32 ^ h & 0xffffffffL);
    }
    return list;
  }

  public String[] splitByMarker(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 732084650;
    int mix = reversed ^ 0x2ba2b9aa;

    String safeText = text == null ? "" : text;
    int len = Math.min(safeText.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = safeText.charAt(i);

      mix = Integer.rotateRight(mix, seed & 0x1f) - (state + h) * 909;
      h ^= mix;
      int step = state - h;
      Integer.reverse(mix);
      for (int j = 0; j < 3; j++) {
        step ^= (mix << (seed & 0x1f)) - (h + h) * 47;
      }
      state = step - (Integer.rotateLeft(h, step & 0x1f) + seed * mix);

      // append returns the same builder, so the assignment keeps sb pointing at it.
      sb = sb.append(ch);
      // A piece ends after the current character whenever bit 2 of the mixed word is zero. So
      // every piece has at least one character, and joining the pieces gives back the first 64
      // characters.
      int bits = (Integer.rotateLeft(h, 1) ^ state ^ mix) & 4;
      if (bits == 0) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // Keeps the unfinished last piece. Empty or null text returns an empty array.
    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  public int hashChars(String text, int salt) {
    int mixed = salt ^ seed;
    int reversed = Integer.reverse(mixed);
    int h = 732084313;
    int acc = reversed ^ 0x2ba2b859;

    String safeText = text == null ? "" : text;
    int len = Math.min(safeText.length(), 64);
    for (int i = 0; i < len; i++) {
      // Walks the first 64 characters from last to first.
      char c = safeText.charAt(len - 1 - i);
      int diff = mixed - acc;
      int step = diff - ((mixed >>> (seed & 0x1f)) + (mixed << (diff & 0x1f)));
      int product = mixed ^ step * mixed;

      // The character enters only through this comparison, with its bytes reversed and xored with
      // h.
      if ((Integer.reverseBytes(c) ^ h) <= step) {
        h ^= (step << (step & 0x1f)) + (product + seed) * 367;
        Integer.reverseBytes(seed);
      } else {
        product += step * h;
      }

      acc = product + h;
      if ((acc ^ product) != 14) {
        mixed = product + (product - h);
      } else {
        mixed = product * acc;
      }
      // Because & binds before ^, this sets h to acc with bits 0x85 cleared.
      h = (acc | acc) ^ acc & 0x85;
    }
    return Integer.rotateLeft(h, 18) ^ mixed ^ acc;
  }

  public int mixBits(int value) {
    int mixed = seed ^ value;
    int swapped = Integer.reverseBytes(mixed) ^ 0x2ba2b93e;

    // This works out to swapped - rotateRight(732084542, swapped & 0x1f), with wrapping, because
    // the constant is added and then subtracted.
    int acc = 732084542 + (swapped - 732084542 - Integer.rotateRight(732084542, swapped & 0x1f));
    int h = swapped + (swapped + value) * 713;
    int result = h ^ value ^ acc - ((mixed >> (acc & 0x1f)) + (swapped >> (mixed & 0x1f)));

    for (int i = 0; i < 3; i++) {
      // Each pass sets acc to 2 * acc + value, so three passes leave 8 * acc + 7 * value, with
      // wrapping. h keeps only the value from the last pass.
      acc += acc + value;
      h = (result + acc) * 221;
    }

    for (int i = 0; i < 3; i++) {
      // result * h wraps. Each pass changes either acc or h, and the next pass's test uses the
      // changed h.
      if (result * h <= h) {
        acc ^= (h | h) ^ h & 0xe7;
      } else {
        h ^= (h >> (seed & 0x1f)) + (acc ^ result);
      }
    }

    return Integer.rotateLeft(acc, 30) - h ^ result;
  }

  public String[] splitWords(String text) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h2 = 732084749;
    int mix = swapped ^ 0x2ba2ba0d;

    String safeText = text == null ? "" : text;
    int len = Math.min(safeText.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = safeText.charAt(i);

      for (int j = 0; j < 3; j++) {
        mix ^= Integer.highestOneBit(seed) ^ state ^ (h2 + state) * 855;
        h2 += seed;
      }

      h2 += (state | mix) ^ state & 0xa6;
      int doubled = state + state;
      mix -= doubled * 483;
      state = doubled - (seed + mix);

      sb = sb.append(ch);
      // A piece ends after the current character when bit 1 of the mixed word is zero. As in
      // splitByMarker, pieces are non-empty and keep the text's order.
      boolean bit = ((Integer.rotateLeft(h2, 17) ^ state ^ mix) & 2) == 0;
      if (bit) {
        parts.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) {
      parts.add(sb.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  public int combinePair(int value, int other) {
    int[] scratch = new int[4];
    int mixed = other ^ value ^ seed;
    int acc = Integer.reverseBytes(mixed) ^ 0x2ba2b827;

    scratch[0] = acc * mixed;
    scratch[1] = (mixed + acc) * 833;
    scratch[2] = (mixed | mixed) ^ mixed & 0x1a4;
    // The fourth scratch word is 0, so the last pass adds only mixed plus acc ^ mixed to what it
    // subtracts from acc.
    scratch[3] = 0;

    // The passes run in order and each uses the acc left by the previous one.
    for (int i = 0; i < 4; i++) {
      acc -= (Integer.reverseBytes(scratch[i]) ^ mixed) + (acc ^ mixed);
    }

    int masked = (0x2ba2b827 | acc) ^ acc & 0x365;
    int rotated = Integer.rotateRight(mixed, acc & 0x1f) + ((value | masked) ^ masked & 0x271);
    int result = mixed + (mixed - mixed + Integer.rotateRight(rotated, seed & 0x1f));
    return Integer.rotateLeft(rotated, 3) - acc ^ result;
  }

  public long gcdMix(int a, int b) {
    int mixed = a ^ b ^ seed;
    int acc = Integer.reverse(mixed) ^ 0x2ba2b8e2;
    int temp = acc ^ (acc ^ a);
    int h = 732084450 - ((seed + temp) * 75 - 1871554436);

    for (int i = 4; i > 0; i--) {
      h -= h - temp ^ (h ^ seed);
      temp = temp * seed ^ (seed + mixed) * 353;
    }

    int sum = mixed + (temp + a);
    int combined = sum + (sum + a - Integer.rotateRight(temp, a & 0x1f));

    // Math.abs on a long cannot overflow for an int input, giving up to 2147483648, and adding 1
    // to 256 keeps x at least 1. The same holds for y, so the loop below ends.
    long x = Math.abs((long) a) + (combined & 0xff) + 1L;
    long y = Math.abs((long) b) + (h & 0xff) + 1L;
    // Euclid's algorithm on the two derived operands
    while (true) {
      long t = x;
      x = y;
      // For x = 12 and y = 18, the pairs go (18, 12), (12, 6), (6, 0), and the loop returns 6, the
      // greatest common divisor. That value is then xored with the derived int.
      if (x == 0L) {
        // The int on the right is sign-extended to long, so when it is negative the upper 32 bits
        // of the result are flipped.
        return t ^ (combined ^ Integer.rotateLeft(h, 5) + temp);
      }
      y = t % x;
    }
  }

  public String scrambleText(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 732084139;
    int mix = bitCount ^ 0x2ba2b7ab;

    String safeText = text == null ? "" : text;
    int len = Math.min(safeText.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Reads the first 64 characters from last to first, so output character i comes from input
      // character len - 1 - i.
      char c = safeText.charAt(len - 1 - i);

      int step = state + (((seed | h) ^ h & 0x114) - (h + c));
      h = (step ^ h) + (h - mix);
      for (int j = 0; j < 2; j++) {
        h ^= h >>> (mix & 0x1f) ^ (h ^ mix);
        mix ^= ((step | mix) ^ step & 0xeb) + (h - j);
      }
      state = step ^ Integer.rotateRight(mix, h & 0x1f) + ((seed | h) ^ h & 0x149);
      for (int j = 3; j > 0; j--) {
        int folded = h ^ ((h | seed) ^ h & 0x149) - (h + c) * 545;
        h = folded + (folded - seed ^ (state + j) * 359);
      }
      // Each output character lies in 32 to 95, as in encodeString.
      sb.append((char) (((Integer.rotateLeft(h, 7) - mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  public long foldLongArray(long[] values) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);

    int h = 732084119;
    int mix = swapped ^ 0x2ba2b797;
    int l = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < l; i++) {
      // Reads from index l - 1 down to 0 and folds each long's halves into one int, as foldLongs
      // does.
      long value = values[l - 1 - i];
      int val = (int) (value ^ value >>> 32);

      // h is rebuilt from mix ^ state on each element, so earlier elements reach it only through
      // those two words.
      h = mix ^ state;
      mix ^= (h | mix) ^ h & 0x364 ^ Integer.rotateLeft(state, seed & 0x1f);

      // Selector 3 has no arm in this switch, so for that value neither mix nor h changes before
      // state is recomputed.
      int selector = mix * h & 3;
      switch (selector) {
        case 0 -> mix -= Integer.rotateRight(mix, val & 0x1f) ^ h << (seed & 0x1f);
        case 1 -> h += Integer.rotateRight(h, seed & 0x1f) ^ h - seed;
        case 2 -> mix = Integer.rotateRight(state, h & 0x1f);
      }
      Integer.reverse(h);
      state = Integer.rotateLeft(mix, mix & 0x1f) ^ Integer.rotateRight(mix, seed & 0x1f);
    }
    return (long) (Integer.rotateLeft(h, 17) - mix ^ state) << 32 ^ h & 0xffffffffL;
  }

  public List<String> splitSegments(String text) {
    int state = seed;
    int h = Integer.reverse(state) ^ 0x2ba2b950;

    String safeText = text == null ? "" : text;
    int len = Math.min(safeText.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = safeText.charAt(i);

      int offset = 732084560 + ch;
      int w = h - (offset * 609 + Integer.rotateLeft(state, 16));
      for (int j = 0; j < 3; j++) {
        w -= offset * 825 - Integer.rotateLeft(w, ch & 0x1f);
        state -= seed * 732084560;
      }
      state += Integer.bitCount(ch) ^ state;
      Integer.lowestOneBit(w);
      Integer.highestOneBit(732084560);
      for (int j = 0; j < 4; j++) {
        w -= 1185939456;
      }
      h = w ^ w - w;

      sb = sb.append(ch);

      // A segment ends after the current character when bit 0 of the mixed word is zero. Returns a
      // List rather than an array.
      boolean bit = ((Integer.rotateLeft(732084560, 25) + h ^ state) & 1) == 0;
      if (bit) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) {
      list.add(sb.toString());
    }
    return list;
  }

  public double[] transformDoubles(double[] values) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h = 732084420;
    int mix = swapped ^ 0x2ba2b8c4;

    int l = (values == null ? 0 : Math.min(values.length, 32));
    double[] result = new double[l];

    for (int i = 0; i < l; i++) {
      // As in scaleDoubles, only the low 32 bits of each double's bit pattern reach the mixer.
      int bits = (int) Double.doubleToLongBits(values[i]);
      mix = (h >> (bits & 0x1f)) - (mix << (mix & 0x1f));
      state = (mix ^ state) + (state + h) * 275;

      for (int k = 4; k > 0; k--) {
        if (h << (mix & 0x1f) <= mix) {
          state = h - bits - Integer.rotateRight(mix, h & 0x1f);
        } else {
          h += ((seed | mix) ^ mix & 0x393) - (h << (h & 0x1f));
        }
      }

      int sum = h + ((h ^ mix) - (mix - h));
      if ((sum + ((mix >>> (mix & 0x1f)) - ((mix | sum) ^ mix & 0x3ae))) * 781 >= 0) {
        state = mix >>> (seed & 0x1f) ^ mix * mix;
      }
      h = Integer.rotateLeft(mix, state & 0x1f);
      // The multiplier is 1.0 to 128.0 and the divisor is at least 1.0, so the result is the input
      // scaled up by at most 128 times; NaN and infinities pass through.
      result[i] = values[i] * (((Integer.rotateLeft(h, 24) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return result;
  }

  public Map<String, Integer> countOccurrences(String[] strings) {
    int bitCount = Integer.bitCount(seed);
    int h = 732084101;
    int mix = bitCount ^ 0x2ba2b785;

    // Only the first 32 strings are counted. Null elements still take part and count under an
    // empty base key.
    int l = strings == null ? 0 : Math.min(strings.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int i = 0; i < l; i++) {
      String current = strings[i];
      if (current != null) {
        current.hashCode();
      }

      int temp2 = h << (seed & 0x1f);
      Integer.rotateLeft(h, temp2 & 0x1f);
      for (int j = 0; j < 4; j++) {
        h ^= temp2 << (seed & 0x1f) ^ h << (mix & 0x1f);
      }

      int step = h - (mix >>> (h & 0x1f));
      int combined = temp2 - (temp2 * seed ^ step + temp2);
      mix += (step << (seed & 0x1f)) + Integer.rotateLeft(combined, step & 0x1f);
      h = step + (combined + step ^ (Integer.reverse(seed) ^ combined));

      // Each key is the trimmed string followed by a hex suffix of 0 to 31, which is one or two
      // digits. " a " and "a" share a key when their suffixes match, giving one entry with count
      // 2.
      String key = strings[i] == null ? "" : strings[i].trim();
      key = key + Integer.toHexString((combined ^ Integer.rotateLeft(h, 27) + mix) & 0x1f);

      // A missing key starts at 1. LinkedHashMap keeps keys in the order they are first seen.
      Integer count = map.get(key);
      int newCount = count == null ? 1 : count + 1;
      map.put(key, newCount);
    }
    return map;
  }

  public long hashLongArray(long[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);

    int h = 732084493;
    int mix = reversed ^ 0x2ba2b90d;
    int l = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < l; i++) {
      long value = values[i];
      // Folds each long's halves into one int, and the elements are read in forward order.
      int val = (int) (value ^ value >>> 32);
      int step = state - h * val;
      h += Integer.rotateRight(step, mix & 0x1f);
      // >> is arithmetic, with step shifted by its own low five bits. Only when the result differs
      // from val do h and mix both change.
      if (step >> (step & 0x1f) != val) {
        h = (step + step) * 909 - (h ^ mix);
        mix = (mix << (h & 0x1f)) + (step << (val & 0x1f));
      } else {
        step -= seed + step;
      }

      state = step + ((mix ^ val) + Integer.rotateLeft(step, mix & 0x1f));
      int combined = mix + ((mix ^ mix) + val * h);
      for (int j = 0; j < 4; j++) {
        state ^= combined * combined + ((seed | h) ^ h & 0xfd);
      }

      mix = combined + Integer.rotateLeft(state, h & 0x1f);
    }
    // Puts rotateLeft(h, 14) ^ state ^ mix in the high half and h in the low half.
    return (long) (Integer.rotateLeft(h, 14) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
  }

  public long mixLongArray(long[] values) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h = 732083990;
    int mix = swapped ^ 0x2ba2b716;

    int l = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < l; i++) {
      long value = values[i];
      int val = (int) (value ^ value >>> 32);

      for (int j = 4; j > 0; j--) {
        int sum = mix + state;
        if (sum * 979 > mix) {
          state += Integer.rotateRight(mix, seed & 0x1f) - sum * 803;
        } else {
          mix += h - h;
        }
      }

      int combined = mix + ((h | seed) ^ h & 0x23f);
      mix = combined + ((h | combined) ^ h & 0x22f ^ state - seed);

      if (((mix | val) ^ mix & 0x1a4) <= val) {
        // mix - (mix - seed) equals seed, so this branch resets mix to seed before state is
        // recomputed.
        mix -= mix - seed;
        state = state & 0x205 ^ (state | mix) ^ (Integer.reverse(seed) ^ mix);
      } else {
        state = (h ^ h) + (mix - mix);
      }

      h -= state - seed;
    }
    // Puts (rotateLeft(h, 26) - mix) ^ state in the high half and h in the low half.
    return (long) (Integer.rotateLeft(h, 26) - mix ^ state) << 32 ^ h & 0xffffffffL;
  }

  public int delegateMix(int value) {
    // Creates a new HashMixer7 on every call and passes the raw value to its mixInt. That result,
    // xored with seed, seeds every step below.
    HashMixer7 delegate = new HashMixer7();
    int delegated = delegate.mixInt(value);
    int temp = seed ^ delegated;

    int acc = 0x2ba2b6f3 ^ Integer.reverse(temp);
    int h = (temp + acc) * 799 + ((acc | acc) ^ acc & 0x366);

    for (int i = 0; i < 4; i++) {
      h ^= acc * seed - (seed ^ temp);
      acc ^= h >> (h & 0x1f);
    }

    for (int i = 0; i < 3; i++) {
      temp -= (h + h) * 525 - temp * temp;
    }

    // The low five bits of the delegated result set both the rotate distance for temp and the
    // unsigned shift of h.
    int shift = delegated & 0x1f;
    int tmp = temp ^ (temp ^ delegated ^ Integer.rotateRight(temp, shift));
    int spread = h + h + (h >>> shift);
    int part = delegated * spread + (Integer.reverseBytes(seed) ^ acc) ^ acc;
    return tmp + (tmp ^ h) ^ Integer.rotateLeft(spread, 23) + part;
  }

  public String[] splitTokens(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h = 732084409;
    int mix = reversed ^ 0x2ba2b8b9;

    String safeText = text == null ? "" : text;
    int len = Math.min(safeText.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = safeText.charAt(i);

      Integer.lowestOneBit(state);
      for (int j = 0; j < 2; j++) {
        h = state >> (mix & 0x1f);
      }
      int sh = h & 0x1f;
      mix = Integer.rotateRight(state, sh) + (seed + state) * 387;
      h = h + (Integer.rotateLeft(state, sh) + (Integer.bitCount(mix) ^ state)) + (state + state);
      state += (state | mix) ^ state & 0x166;

      // An unsigned h >>> 1 below 5 means h, read as unsigned, is 0 to 9.
      if ((h >>> 1) < 5) {
        state -= (mix ^ state) + ((seed | h) ^ h & 0x232);
      } else {
        h -= (state | 1) ^ state & 0x1f7;
      }

      sb = sb.append(ch);

      // A token ends after the current character only when bits 0 and 2 of the mixed word are both
      // zero.
      boolean bit = ((Integer.rotateLeft(h, 23) - mix ^ state) & 5) == 0;
      if (bit) {
        tokens.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) {
      tokens.add(sb.toString());
    }
    return tokens.toArray(new String[tokens.size()]);
  }

  public Map<String, String> rekeyWithShift(Map<String, String> source, String prefix) {
    int swapped = Integer.reverseBytes(seed);
    int h = 732084227;
    int mix = swapped ^ 0x2ba2b803;
    Map<String, String> result = new LinkedHashMap<>();
    if (source == null) {
      return result;
    }
    String safePrefix = (prefix == null ? "" : prefix);

    for (Map.Entry<String, String> entry : source.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();

      // mix is never assigned inside this loop, so rotated is the same for every entry. Per-entry
      // variation comes from h, which carries over between entries, and from the key's hashCode.
      int rotated = Integer.rotateRight(mix, seed & 0x1f) ^ seed + mix;
      for (int j = 3; j > 0; j--) {
        h = h ^ (Integer.highestOneBit(mix) ^ h ^ (Integer.reverseBytes(rotated) ^ rotated)) ^ rotated * j;
      }
      h = (h & 0x73 ^ (hashCode | h)) + (rotated << (rotated & 0x1f));

      // Uses the same suffix form as the other rekey methods: 1 to 8 unsigned hex digits after the
      // prefix and key.
      String newKey = safePrefix + key + Integer.toHexString(Integer.rotateLeft(h, 22) - mix ^ rotated);
      result.put(newKey, String.valueOf(entry.getValue()));
    }

    return result;
  }

}
