/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, int grids and string maps into
 * derived values: single hash words, packed 64-bit digests, running totals, printable encodings,
 * sorted or bucketed arrays, keyed tallies and match indices. Every method starts from the public
 * seed field and its own fixed constants, keeps all working state in local variables and writes no
 * field, so calls are independent and may come in any order. Inputs are bounded before mixing:
 * array inputs to their first 32 elements, strings to their first 64 chars and grids to 16 rows of
 * 16 cells. A null input is handled as empty. Many long results put one mixed int in the high 32
 * bits and the unsigned mix word in the low 32 bits.
 */
package app.hash31;

import hashing12.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, doubles, bytes, strings and maps,
 * all derived from {@link #seed}.
 */
public final class MixHasher5 {
  /**
   * Read by every method, and the only field any of them reads, so results for a given input
   * repeat only while it holds the same value.
   */
  public int seed = 804189;
  public final long marker;

  public MixHasher5() {
    marker = 7647037L;
  }

  /**
   * Runs a chained mix over the first 32 values, starting from seed XOR target. Returns the index
   * of the last element whose check word equals target, or -1 when none does or values is null or
   * empty. Because found is overwritten on every hit, earlier matches are lost.
   */
  public int findMatch(int[] values, int target) {
    int mix = seed ^ target;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 7647751;
    int key = reverseBytes ^ 0x74b207;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // (mix | mix) is just mix, so the inner term is mix with the bits of 0x36f cleared; it is
      // then added to mix + acc and to acc.
      int step = acc + (((mix | mix) ^ mix & 0x36f) + (mix + acc));
      // The product can wrap, and the wrapped value decides the branch. key ^ key below is zero,
      // so the first branch sets mix to step + key.
      if ((mix + step) * 149 >= key) {
        mix = step + key ^ (key ^ key);
      } else {
        mix += (mix + mix) * 685;
      }
      // highestOneBit keeps only the top set bit of value: 0 for 0, 4 for 5 and 0x80000000 for any
      // negative value. mix ^ mix is zero, so bits is that bit XOR step.
      int bits = Integer.highestOneBit(value) ^ step ^ (mix ^ mix);
      acc = step - step * mix ^ bits - mix;
      // The unsigned shift takes its count from the low five bits of value, so a value of 33
      // shifts by 1.
      key = bits + ((acc + bits) * 839 - (mix >>> (value & 0x1f)));
      // Parsed as (rotateLeft(acc, 5) - key) ^ mix, because subtraction binds tighter than XOR.
      if ((Integer.rotateLeft(acc, 5) - key ^ mix) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Produces one long per input element, for at most 32 elements. Each long is the running total
   * after that element, and every step subtracts a packed 64-bit word built from mix, acc and
   * state. Long subtraction wraps silently, and a null or empty input gives an empty array.
   */
  public long[] runningDifference(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 7647910;
    int acc = reverse ^ 0x74b2a6;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[count];
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      mix ^= mix + acc;
      // Parsed as (seed | state) ^ (state & 0x21d); the mask term only flips low bits.
      int step = acc + ((seed | state) ^ state & 0x21d);
      for (int round = 0; round < 2; round++) {
        // The condition is tested again in each round, and the else arm rewrites state, so the two
        // rounds can take different arms.
        if (((seed | state) ^ state & 0x313) >= 25) {
          step = mix * mix - Integer.rotateLeft(step, mix & 0x1f);
        } else {
          state = (step + step) * 69 - (mix + mix);
        }
      }
      state -= Integer.rotateLeft(state, step & 0x1f);
      // mix * state may wrap, so the test is on the 32-bit product, not on the mathematical one.
      if (mix * state <= mix) {
        int base = seed;
        state ^= step + state - state * base;
        acc = step - (Integer.reverseBytes(base) ^ state);
      } else {
        // The element's value enters the mixing state only through this arm.
        acc = step + value;
      }
      // By precedence this is total -= ((long) X << 32) ^ (mix & 0xffffffffL). X fills the high 32
      // bits and mix fills the low 32 bits. The mask stops a negative mix from sign-extending ones
      // into the high half.
      total -= (long) (Integer.rotateLeft(mix, 26) - acc ^ state) << 32 ^ mix & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Encodes the first 64 chars of text into a string of the same length, reading from the 64th
   * char back to the first. Every output char falls in the range 32 to 95, space to underscore. A
   * null text becomes empty and yields an empty string.
   */
  public String encodeReversed(String text) {
    int reverse = Integer.reverse(seed);
    int mix = 7647335;
    int acc = reverse ^ 0x74b067;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      // length is capped before indexing, so a 70-char text is read from index 63 down to 0 and
      // its last six chars are ignored.
      char ch = text.charAt(length - 1 - index);
      int step = (mix + ch) * 289;
      // Multiplication binds tighter than &, so branch is the low two bits of acc * step, one of 0
      // to 3; the default arm handles 3.
      int branch = acc * step & 3;
      switch (branch) {
        case 0:
          mix += (step >>> (step & 0x1f)) + (step >> (mix & 0x1f));
          break;
        case 1:
          acc ^= acc << (acc & 0x1f);
          break;
        case 2:
          mix += (step + ch) * 763 + (acc + ch);
          break;
        default:
          mix += Integer.rotateRight(acc, step & 0x1f);
          break;
      }
      for (int round = 0; round < 4; round++) {
        // step ^ round equals round only when step is zero, so the first arm runs in every round
        // unless step is zero.
        if ((step ^ round) != round) {
          // acc ^ acc is zero, so this subtracts reverseBytes(step) ^ acc.
          acc -= (Integer.reverseBytes(step) ^ acc) - (acc ^ acc);
        } else {
          acc ^= (mix + round) * 357;
        }
      }
      acc ^= ch ^ step ^ acc - step;
      // Masking with 0x3f gives 0 to 63, and adding 32 lifts that into printable ASCII: 0x25
      // becomes char 69, 'E'.
      builder.append((char) (((Integer.rotateLeft(mix, 1) - acc ^ step) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Folds each of the first 32 longs into 32 bits, chains it through mix, acc and state, then
   * packs the final words into one long. A null or empty array returns the packing of the starting
   * values, which depend only on seed.
   */
  public long digestLongs(long[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 7647755;
    int acc = reverseBytes ^ 0x74b20b;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[index];
      // XORs the high and low halves: 0x0000000100000002L gives 3, so both halves of every long
      // affect the digest.
      int folded = (int) (value ^ value >>> 32);
      int base = seed;
      acc = ((state | mix) ^ state & 0x3c0) + (acc + base) * 381;
      // Parsed as (mix + folded) & 3, so the arms for 0 through 3 pick the update.
      int branch = mix + folded & 3;
      switch (branch) {
        case 0:
          mix -= mix >>> (state & 0x1f) ^ state + folded;
          break;
        case 1:
          acc += base + acc;
          break;
        case 2:
          acc = Integer.bitCount(mix) ^ state;
          break;
        case 3:
          acc -= mix ^ state;
          break;
        default:
          state += ((acc | folded) ^ acc & 0x1f7) + (acc + acc) * 953;
          break;
      }
      int spread = mix - (mix + folded) * 39;
      int mixed = (spread + acc) * 695 - (state ^ Integer.bitCount(acc));
      // (mixed | mixed) is mixed, so the left side is mixed with the 0xd2 bits cleared. The two
      // arms differ in how state is rebuilt from spread, acc and mixed.
      if (((mixed | mixed) ^ mixed & 0xd2) != acc) {
        int rotated = Integer.rotateRight(spread, acc & 0x1f) - (spread - folded);
        state = (acc ^ mixed) + Integer.rotateRight(rotated, rotated & 0x1f);
      } else {
        state = mixed + ((Integer.bitCount(acc) ^ spread) - seed * mixed);
      }
      // Parsed as (state | folded) ^ (state & 0x324), so folded also shapes the next element's
      // mix.
      mix = (state | folded) ^ state & 0x324;
    }
    // The high 32 bits get (rotateLeft(mix, 30) - acc) ^ state, and the low 32 bits are mix taken
    // unsigned.
    return (long) (Integer.rotateLeft(mix, 30) - acc ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Counts the first 32 strings under keys made of the trimmed string plus a one- or two-digit hex
   * tag from the running mix. Equal keys add to one tally, and the LinkedHashMap keeps keys in the
   * order they first appear. A null entry and an entry of only spaces both give the empty prefix.
   * The tag follows the mixing state, so the same token at two positions can fall under different
   * keys.
   */
  public Map<String, Integer> countTokens(String[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 7647345;
    int acc = reverseBytes ^ 0x74b071;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> result = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String item = values[index];
      if (item != null) {
        item.hashCode();
      }
      int step = acc - (Integer.rotateLeft(mix, mix & 0x1f) ^ ((acc | acc) ^ acc & 0x304));
      for (int round = 4; round > 0; round--) {
        // step ^ step is zero, so the first arm runs while step is non-zero. When step is zero,
        // the second arm adds mix * round, which may make step non-zero for the next round.
        if ((step ^ step) != step) {
          mix = ((seed | state) ^ state & 0x10) - Integer.rotateLeft(state, state & 0x1f);
        } else {
          step += mix * round;
        }
      }
      int mixed = step - ((mix << (mix & 0x1f)) - (mix + state) * 559);
      mix -= Integer.bitCount(seed) ^ mix;
      // mix ^ mix cancels, so state grows by (seed | mixed) ^ (mixed & 0x2d2).
      state += mix ^ mix ^ ((seed | mixed) ^ mixed & 0x2d2);
      // Term by term: mixed ^ mixed is 0, and mixed ^ (mix ^ mixed) leaves acc equal to mix.
      acc = mixed ^ (mixed ^ mixed) + (mix ^ mixed);
      String raw = values[index];
      // The tag is masked to 0 to 31 and written in lower-case hex without padding. A tag of 26 on
      // "apple" gives the key "apple1a", and a tag of 5 gives "apple5".
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 18) - acc ^ state) & 0x1f);
      Integer previous = result.get(key);
      int tally = 1;
      if (previous != null) {
        tally = 1 + previous.intValue();
      }
      // The first sighting of a key stores 1, and each repeat stores one more than before.
      result.put(key, tally);
    }
    return result;
  }

  /**
   * Scrambles one int with seed through four rounds. In each round acc and mix feed each other,
   * while key, built from seed and value, stays fixed. value enters again in the final product
   * before a 12-bit rotation.
   */
  public int mixInt(int value) {
    int mix = seed ^ value;
    int acc = Integer.reverse(mix) ^ 0x74b034;
    // The rotation counts are the low five bits of mix and of value, so both set how far the
    // constant and mix are turned.
    int key = 7647284 + (Integer.rotateRight(7647284, mix & 0x1f) + Integer.rotateLeft(mix, value & 0x1f));
    for (int round = 0; round < 4; round++) {
      acc -= mix - acc ^ (Integer.reverseBytes(mix) ^ key);
      mix += (acc + acc) * 287 - Integer.rotateLeft(key, key & 0x1f);
    }
    // Parsed as rotateLeft(value * mix - (key - (reverseBytes(acc) ^ key) - acc), 12) ^ mix ^ acc.
    return Integer.rotateLeft(value * mix - (key - (Integer.reverseBytes(acc) ^ key) - acc), 12) ^ mix ^ acc;
  }

  /**
   * Folds each of up to 32 longs into an int and chains it through state, step, mix and acc.
   * Returns a packed long whose low half is mix.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 7647773;
    int acc = reverseBytes ^ 0x74b21d;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[index];
      int folded = (int) (value ^ value >>> 32);
      state -= Integer.reverseBytes(acc) ^ state;
      // Parsed as (state + folded - (acc - state)) ^ acc.
      int step = state + folded - (acc - state) ^ acc;
      int base = seed;
      for (int round = 0; round < 4; round++) {
        // Only the else arm changes step, and only to state - base. After the first round the
        // condition therefore stays fixed: either all four rounds add to mix, or step is set to
        // state - base and the later rounds all repeat one arm.
        if (step - base < 7) {
          mix += step ^ mix;
        } else {
          step = state - base;
        }
      }
      // When the loop reset step to state - base, this makes acc zero.
      acc = step - (state - base);
      // The shift count is mix's own low five bits, and the result is compared signed.
      if (mix << (mix & 0x1f) < state) {
        int shifted = mix + (((mix | folded) ^ mix & 0x350) - (acc + mix));
        mix = shifted - ((state | shifted) ^ state & 0x1e2);
      } else {
        state = mix - base ^ state;
      }
    }
    // The high half is rotateLeft(mix, 3) ^ state ^ acc; the low half is mix unsigned.
    return (long) (Integer.rotateLeft(mix, 3) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Returns a new array with one entry per input double, for at most 32 doubles. Each entry is the
   * input times a factor between 1 and 128, divided by |rotated| + 1. NaN and infinite inputs stay
   * NaN or infinite, zero stays zero, and the input array is only read.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    Integer.bitCount(state);
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[count];
    int mix = 7647650;
    for (int index = 0; index < count; index++) {
      // Keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that differ only in
      // their high bits give the same bits here.
      int bits = (int) Double.doubleToLongBits(values[index]);
      // Parsed as state ^ (mix + state).
      int step = state ^ mix + state;
      int rotated = Integer.rotateRight(step, mix & 0x1f) + (seed + mix) * 221;
      mix ^= Integer.reverseBytes(rotated) ^ step;
      for (int round = 0; round < 2; round++) {
        // The XOR terms cancel in pairs: the first round leaves step equal to bits, and the second
        // XORs in zero, so after this loop step is bits.
        step ^= rotated ^ bits ^ (step ^ rotated);
        mix ^= step ^ step;
      }
      // rotated >> is an arithmetic shift, so a negative rotated stays negative here.
      state = Integer.rotateLeft(step, step & 0x1f) - (rotated >> (mix & 0x1f));
      for (int round = 0; round < 2; round++) {
        mix += rotated - seed;
      }
      // The cast to double comes before Math.abs, so Integer.MIN_VALUE gives 2147483648.0 instead
      // of staying negative. The +1.0 keeps the divisor at least 1 even when rotated is 0.
      result[index] = values[index] * (((Integer.rotateLeft(mix, 8) + rotated ^ state) & 0x7f) + 1.0) / (Math.abs((double) rotated) + 1.0);
    }
    return result;
  }

  /**
   * Maps the first 64 chars of text, read last to first, to a string of equal length in the range
   * 32 to 95. Each output char is drawn from state and mix after the input char has set how far
   * step is shifted.
   */
  public String scrambleReversed(String text) {
    int state = seed;
    int mix = Integer.reverse(state) ^ 0x74b046;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      int step = state ^ (mix << (mix & 0x1f)) + (0x74b046 ^ state);
      if (mix - mix >= 31) {
        mix -= seed * 7647302 ^ 0x74b046;
      } else {
        // Parsed as (step & 0xc1) ^ step, which clears the 0xc1 bits of step.
        step = step & 0xc1 ^ (step | step);
      }
      mix = step * step;
      // step + step equals step only when step is zero. A zero step goes to the else arm and
      // becomes 0 - (0 ^ 1), which is -1.
      if (step + step != step) {
        mix += (7647302 >> (step & 0x1f)) - (7647302 + step) * 277;
      } else {
        step -= step ^ 1;
      }
      // The input char acts only as an unsigned shift count, through its low five bits: 'A' (65)
      // shifts step by 1.
      state = step - (step >>> (ch & 0x1f));
      // Masking to six bits and adding 32 keeps each output char between space and underscore.
      builder.append((char) (((Integer.rotateLeft(7647302, 21) + mix ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Returns the index of the last of the first 32 values whose chained check word equals target,
   * or -1. mix starts as seed ^ target and key starts from its bit count, so the same values can
   * match at different places for different targets.
   */
  public int locateMatch(int[] values, int target) {
    int mix = seed ^ target;
    int bitCount = Integer.bitCount(mix);
    int acc = 7647947;
    int key = bitCount ^ 0x74b2cb;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // Clearing the top set bit always leaves a non-negative number. For a negative acc the bit
      // cleared is the sign bit.
      if ((Integer.highestOneBit(acc) ^ acc) < key) {
        key -= Integer.lowestOneBit(value) ^ acc ^ (acc + key) * 411;
        acc -= key - acc ^ ((mix | acc) ^ mix & 0x56);
      } else {
        key = (key + mix) * 567 + (seed + mix);
      }
      // value is multiplied into mix here; a zero value makes mix acc * seed.
      mix = (mix * value ^ acc) * seed;
      // Parsed as (key & ~0x355) + (mix + key), since (key | key) is key.
      acc = ((key | key) ^ key & 0x355) + (mix + key);
      if ((Integer.rotateLeft(acc, 20) ^ mix ^ key) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Returns the running XOR of one packed 64-bit word per position, for up to 32 positions, built
   * from mix, product and state. Entry i is the XOR of the words for positions 0 through i.
   */
  public long[] runningXor(int[] values) {
    int state = seed;
    int mix = 0x74b070 ^ Integer.reverse(state);
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[count];
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      for (int round = 3; round > 0; round--) {
        int shift = state & 0x1f;
        if (Integer.rotateRight(mix, shift) > round) {
          Integer.rotateLeft(state, shift);
        }
      }
      int product = mix * state;
      // The shift count comes from seed, so it is the same for every position in one call.
      mix = (state + state) * 593 - (product << (seed & 0x1f));
      // Because the words accumulate by XOR, XORing entries i-1 and i of the result recovers the
      // word added at position i.
      total ^= (long) (Integer.rotateLeft(product, 27) + mix ^ state) << 32 ^ product & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Generates min(64, max(0, count)) longs: a negative count gives an empty list, and counts above
   * 64 give 64. count is also XORed into the starting mix and key, so changing count can change
   * the early elements, not only the list length.
   */
  public List<Long> generateLongs(int count) {
    int mix = seed ^ count;
    int reverse = Integer.reverse(mix);
    int acc = 7647243;
    int key = reverse ^ 0x74b00b;
    List<Long> result = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      // The test holds for positive mix below 2^30 and for mix below -2^30, where doubling wraps.
      // For example, 5 gives true, 0 gives false, and 2^30 doubles to Integer.MIN_VALUE and gives
      // false.
      if (mix + mix > mix) {
        mix -= (mix + index) * 527 - ((mix | index) ^ mix & 0x287);
      } else {
        int shift = acc & 0x1f;
        acc += acc >> shift ^ Integer.rotateRight(mix, shift);
      }
      int sum = acc + index;
      int base = seed;
      mix = sum * 599 ^ sum - (acc + base);
      int next;
      if (((acc | index) ^ acc & 0xa2) < mix) {
        next = key - ((mix + key) * 373 ^ Integer.rotateLeft(key, key & 0x1f));
        mix = acc ^ next;
      } else {
        next = key ^ acc * index - (base ^ key);
      }
      // Parsed as next ^ ((reverse(seed) ^ mix) - (next >>> (acc & 0x1f))).
      key = next ^ (Integer.reverse(seed) ^ mix) - (next >>> (acc & 0x1f));
      acc += Integer.bitCount(mix) ^ mix ^ (mix + acc) * 441;
      // Each element is a packed word with high half (rotateLeft(acc, 27) + key) ^ mix and low
      // half acc unsigned, boxed as a Long.
      result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) + key ^ mix) << 32 ^ acc & 0xffffffffL));
    }
    return result;
  }

  /**
   * Scans up to 32 values for the last index whose check word equals target, returning -1 when
   * none does. diff and acc carry each element's effect forward.
   */
  public int searchMatch(int[] values, int target) {
    int mix = seed ^ target;
    int acc = 0x74afcc ^ Integer.bitCount(mix);
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int step = (value + acc) * 873 ^ (acc ^ mix);
      int base = seed;
      int diff = mix - (step + base);
      // This arm runs only when reverse(seed) ^ step equals diff exactly, and both sides depend on
      // the element through step.
      if ((Integer.reverse(base) ^ step) == diff) {
        acc += Integer.rotateLeft(diff, seed & 0x1f) + (step + step) * 775;
        diff += acc * diff + (acc + step);
      } else {
        // diff - diff is zero and subtraction binds tighter than XOR, so acc simply loses
        // rotateRight(step, diff & 0x1f).
        acc -= diff - diff ^ Integer.rotateRight(step, diff & 0x1f);
      }
      // Equal to 2 * diff + acc, with wrapping.
      mix = diff + (acc + diff);
      if ((Integer.rotateLeft(step, 22) - acc ^ mix) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Returns running XORs of packed words, one per value, for up to 32 values. Entry i is the XOR
   * of the words for elements 0 through i. The element enters acc through the first arm of the
   * two-round loop.
   */
  public long[] cumulativeXor(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 7647728;
    int acc = reverse ^ 0x74b1f0;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[count];
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int step = mix - (acc - state);
      mix = step + Integer.rotateLeft(step, acc & 0x1f);
      int diff = state - (mix - state);
      // Parsed as acc -= (acc ^ diff) + (diff + diff) * 45.
      acc -= (acc ^ diff) + (diff + diff) * 45;
      for (int round = 2; round > 0; round--) {
        if ((diff + round) * 573 != round) {
          acc -= mix + value + (Integer.lowestOneBit(mix) ^ mix);
        } else {
          mix -= Integer.rotateLeft(diff, round & 0x1f) - (diff + acc);
        }
      }
      // state is rebuilt from diff and mix, which carries this element into the next one.
      state = diff + (mix + mix) * 855;
      total ^= (long) (Integer.rotateLeft(mix, 16) - acc ^ state) << 32 ^ mix & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Mixes each of up to 32 values into an int, then sorts those ints in place with an insertion
   * sort. The order is ascending, or descending when descending is true. After sorting, result
   * positions no longer line up with input positions.
   */
  public int[] sortedMix(int[] values, boolean descending) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 7647344;
    int acc = reverseBytes ^ 0x74b070;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      acc = acc - state ^ (acc + value) * 973;
      int step = mix ^ (mix + state) * 513;
      for (int round = 0; round < 4; round++) {
        state += (state + state) * 565 + (step + acc);
        step -= state << (step & 0x1f);
      }
      state ^= (step ^ acc) - Integer.rotateRight(state, acc & 0x1f);
      // The shifted state is compared signed with the raw value, so the arm depends on the element
      // and on seed's low five bits.
      if (state << (seed & 0x1f) > value) {
        mix = step * state;
        acc -= Integer.rotateRight(state, value & 0x1f);
      } else {
        mix = step ^ (state * state ^ state - acc);
      }
      result[index] = Integer.rotateLeft(mix, 6) - acc ^ state;
    }
    // insertion sort
    for (int index = 1; index < count; index++) {
      int current = result[index];
      int pos;
      // Moves larger entries (smaller ones when descending) one slot right until current's place
      // is found; the strict comparison leaves equal values where they are. For [3, 1, 2]
      // ascending, 1 moves before 3, then 2 moves before 3, giving [1, 2, 3].
      for (pos = index - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
        result[pos + 1] = result[pos];
      }
      result[pos + 1] = current;
    }
    return result;
  }

  /**
   * Tallies the first 32 strings under keys made of the trimmed string plus a hex tag of 0 to 1f.
   * The string's hashCode picks how acc is rebuilt, so it shapes the tag of this entry and of
   * later ones. Null entries use hash 0 and the empty prefix, first-seen key order is kept, and
   * entries that differ only in surrounding whitespace share a prefix.
   */
  public Map<String, Integer> countLabels(String[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 7647511;
    int acc = reverseBytes ^ 0x74b117;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> result = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String item = values[index];
      int hash = item == null ? 0 : item.hashCode();
      int step = mix ^ (mix >>> (mix & 0x1f)) - Integer.rotateLeft(state, seed & 0x1f);
      int base = seed;
      for (int round = 0; round < 3; round++) {
        // Both arms change an operand of this test, so the three rounds can switch arms.
        if ((step ^ base) < state) {
          state -= acc - step ^ step >>> (acc & 0x1f);
        } else {
          step ^= state * step;
        }
      }
      int sum = acc + state;
      int shifted = step + (((sum | base) ^ sum & 0x21b) - (state >> (sum & 0x1f)));
      int spread = (sum + state) * 741 ^ (Integer.highestOneBit(shifted) ^ state);
      mix = shifted + Integer.rotateRight(spread, state & 0x1f);
      // hash's low five bits set the rotation, and the low two bits of the result pick the arm; 2
      // and 3 both go to default.
      int branch = Integer.rotateRight(mix, hash & 0x1f) & 3;
      int tally = 1;
      switch (branch) {
        case 0:
          acc = spread + ((seed | mix) ^ (mix & 0xa1));
          break;
        case 1:
          acc = spread + (((mix | spread) ^ mix & 0x71) ^ (spread - state));
          break;
        default:
          acc = (spread ^ mix) - (state >>> (spread & 0x1f));
          break;
      }
      String raw = values[index];
      // rotateLeft(mix, 3) ^ state ^ acc is masked to 0 to 31, so the tag is one or two hex
      // digits.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 3) ^ state ^ acc) & 0x1f);
      Integer previous = result.get(key);
      if (previous != null) {
        tally = 1 + previous.intValue();
      }
      result.put(key, tally);
    }
    return result;
  }

  /**
   * Chains up to 32 folded longs through mix, state, step and acc. Packs the result with
   * (rotateLeft(mix, 14) ^ state ^ acc) in the high half and mix in the low half.
   */
  public long mixLongs(long[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 7647317;
    int acc = bitCount ^ 0x74b055;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[index];
      int folded = (int) (value ^ value >>> 32);
      Integer.rotateRight(acc, seed & 0x1f);
      Integer.rotateRight(acc, folded & 0x1f);
      for (int round = 0; round < 4; round++) {
        // state does not change inside this loop, so the four rounds subtract the same amount,
        // (seed | state) ^ (state & 0x6d), four times.
        mix -= (seed | state) ^ state & 0x6d;
      }
      int shift = state & 0x1f;
      int step = acc - (Integer.rotateLeft(mix, shift) - (acc + folded) * 759);
      int rotateLeft = Integer.rotateLeft(mix, shift);
      // Parsed as rotateLeft ^ ((mix + mix) - rotateRight(step, rotateLeft & 0x1f)).
      int mixed = rotateLeft ^ mix + mix - Integer.rotateRight(step, rotateLeft & 0x1f);
      int base = seed;
      state = mixed ^ mix - base;
      // Parsed as step - ((folded | step) ^ (step & 0x274) ^ ((base + state) * 7)), so folded
      // enters here as well as in step.
      acc = step - ((folded | step) ^ step & 0x274 ^ (base + state) * 7);
    }
    return (long) (Integer.rotateLeft(mix, 14) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Scales each of up to 32 doubles by a factor of 1 to 128 over |mix| + 1 and returns a new
   * array. The low 32 bits of each double's bit pattern feed mixed.
   */
  public double[] weightDoubles(double[] values) {
    int state = seed;
    int mix = 0x74b261 ^ Integer.bitCount(state);
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[count];
    for (int index = 0; index < count; index++) {
      int bits = (int) Double.doubleToLongBits(values[index]);
      int base = seed;
      int diff = mix - base;
      int step = diff - ((state >>> (base & 0x1f)) + (base ^ diff));
      for (int round = 0; round < 4; round++) {
        // Parsed as mix ^= (seed + mix).
        mix ^= seed + mix;
        step = step + mix - Integer.rotateLeft(state, state & 0x1f);
      }
      // The two XORs with step cancel, leaving (mix + mix) ^ bits.
      int mixed = mix + mix ^ (bits ^ step) ^ step;
      // mixed - mixed is zero, so state becomes -seed * mixed, wrapping on overflow.
      state = mixed - mixed - seed * mixed;
      result[index] = values[index] * (((Integer.rotateLeft(mixed, 14) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return result;
  }

  /**
   * Walks up to 16 rows, and up to 16 cells of each, row by row and left to right. Null rows are
   * skipped and rows may differ in length. Each cell is mixed into acc, mix and state, and the
   * three words are then packed into one long.
   */
  public long digestRows(int[][] rows) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 7647209;
    int acc = reverseBytes ^ 0x74afe9;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int cellCount = Math.min(cells.length, 16);
        for (int column = 0; column < cellCount; column++) {
          int cell = rows[row][column];
          int shift = acc & 0x1f;
          // The shift is acc's own low five bits: for acc = 0x40 the shift is 0 and state is 0x40,
          // and for acc = 1 the shift is 1 and state is 0.
          state = acc >>> shift;
          acc = ((mix >> shift ^ acc) + cell) * 459;
          for (int round = 0; round < 4; round++) {
            // Because mix - acc wraps, this test is not the same as acc >= 0. For mix =
            // Integer.MIN_VALUE and acc = 1 the difference wraps to Integer.MAX_VALUE, and the
            // test is false.
            if (mix - acc <= mix) {
              // Parsed as mix += (acc + cell) ^ (acc - seed).
              mix += acc + cell ^ acc - seed;
            } else {
              acc += seed ^ state;
            }
          }
          Integer.bitCount(acc);
          for (int round = 0; round < 3; round++) {
            // acc and state stay fixed here, so XORing the same value three times equals XORing it
            // once.
            mix ^= Integer.bitCount(acc) ^ state;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 9) - acc ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Scales each of up to 32 doubles by a factor of 1 to 128 over |acc| + 1. acc is never changed
   * after its start, so the divisor is the same for every element of a call. The factor is built
   * from seed and the element's position, and the element's value enters only as the number being
   * scaled.
   */
  public double[] adjustDoubles(double[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 7647328;
    int acc = reverse ^ 0x74b060;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[count];
    for (int index = 0; index < count; index++) {
      Double.doubleToLongBits(values[index]);
      int shift = acc & 0x1f;
      int step = (mix ^ acc * mix - mix * state) - (state << shift ^ acc - state);
      // The rotation counts come from state itself and from step.
      state = Integer.rotateRight(state, state & 0x1f) - Integer.rotateLeft(state, step & 0x1f);
      for (int round = 0; round < 3; round++) {
        // Parsed as step - (rotateLeft(step, seed & 0x1f) - (acc >>> shift)) + (seed ^ state).
        step = step - (Integer.rotateLeft(step, seed & 0x1f) - (acc >>> shift)) + (seed ^ state);
      }
      int mixed = step + (seed * state ^ (state ^ state));
      mix = mixed - (state + mixed) * 231;
      // acc is converted to double before Math.abs, so Integer.MIN_VALUE gives a positive divisor.
      result[index] = values[index] * (((Integer.rotateLeft(mix, 30) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return result;
  }

  /**
   * Reads up to 32 values from last to first and stores value ^ acc, not the value itself, in one
   * of five buckets, 0 to 4, chosen from the mixed words. The LinkedHashMap lists buckets in the
   * order they were first filled, and each list keeps the order in which values were read.
   */
  public Map<Integer, List<Integer>> bucketReversed(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 7647476;
    int acc = reverseBytes ^ 0x74b0f4;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> result = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[count - 1 - index];
      for (int round = 0; round < 3; round++) {
        // seed * state wraps. Only mix changes in this loop and the test does not read it, so all
        // three rounds take the same arm.
        if (seed * state >= acc) {
          mix += (mix + acc) * 439 + (state - mix);
        } else {
          mix -= mix * state;
        }
      }
      state += mix - value ^ state - mix;
      int sum = state + value;
      mix = (mix ^ mix * mix) - sum - acc;
      acc -= sum ^ mix - state;
      // & 0x7fffffff clears the sign, so % 5 gives 0 to 4. A word of -1 becomes 2147483647 % 5,
      // which is bucket 2.
      int bucket = ((Integer.rotateLeft(mix, 28) - acc ^ state) & 0x7fffffff) % 5;
      List<Integer> list = result.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        result.put(bucket, list);
      }
      // The stored entry is value ^ acc with this element's acc, so XORing it with that same acc
      // would give value back.
      list.add(Integer.valueOf(value ^ acc));
    }
    return result;
  }

  /**
   * Maps each of up to 32 ints to one output int at the same position. acc, state and mix are
   * chained, so each output depends on the values before it as well as its own.
   */
  public int[] transformInts(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 7647256;
    int acc = bitCount ^ 0x74b018;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // Parsed as acc ^= (mix >>> (acc & 0x1f)) ^ (state + state).
      acc ^= mix >>> (acc & 0x1f) ^ state + state;
      state -= (state + acc) * 679;
      for (int round = 0; round < 3; round++) {
        // When mix rotated by state's low five bits equals acc, the first arm changes state, which
        // also changes the later rounds' rotation count. Otherwise mix is rescaled.
        if (Integer.rotateRight(mix, state & 0x1f) == acc) {
          state ^= (mix | state) ^ mix & 0x36f;
        } else {
          mix -= (mix + state) * 357;
        }
      }
      int rotated = mix ^ Integer.rotateLeft(mix, state & 0x1f);
      mix = (rotated ^ value) + (seed ^ rotated);
      result[index] = Integer.rotateLeft(mix, 23) ^ state ^ acc;
    }
    return result;
  }

  /**
   * Copies each entry of source, in its iteration order, into a new LinkedHashMap under the key
   * prefix + key + a hex suffix, with the value converted to a string. A null source gives an
   * empty map, and a null prefix is treated as empty. String.valueOf turns a null key or value
   * into "null". If two built keys are equal, the later entry replaces the earlier one.
   */
  public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 7647221;
    int acc = bitCount ^ 0x74aff5;
    Map<String, String> result = new LinkedHashMap<>();
    if (source == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : source.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      mix += acc + acc;
      int step = acc + ((state ^ state) - ((mix | acc) ^ mix & 0x16));
      Integer.lowestOneBit(hashCode);
      Integer.rotateRight(state, hashCode & 0x1f);
      for (int round = 0; round < 4; round++) {
        step ^= Integer.rotateRight(state, mix & 0x1f) + (state >> (seed & 0x1f));
      }
      Integer.rotateLeft(mix, step & 0x1f);
      acc = state >>> (mix & 0x1f);
      for (int round = 0; round < 2; round++) {
        // state -= state + state sets state to -state, so the two rounds leave state as it
        // started.
        state -= state + state;
        mix -= (acc + mix) * 401;
      }
      // Integer.toHexString writes the suffix unsigned and unpadded, from "0" up to eight digits
      // for a negative int. With prefix "p_", key "id" and suffix 255, the key becomes "p_idff".
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 10) + acc ^ state),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Scrambles one int with seed. mix is repeatedly rotated by value's low bits, step runs through
   * a fixed chain and seed-driven products, and the two are combined with a rotated constant.
   */
  public int scrambleInt(int value) {
    int mix = seed ^ value;
    int acc = (Integer.reverse(mix) ^ 0x74b2d7) * 7647959 ^ (mix ^ mix);
    int base = seed;
    // acc - base - (acc - base) is zero, so step starts at 0.
    int step = acc - base - (acc - base);
    for (int round = 0; round < 4; round++) {
      mix -= Integer.rotateLeft(mix, value & 0x1f);
      // Starting from 0, this chain never reads value or mix: over rounds 0 to 3, step goes 0, -1,
      // 336, 1341. For round 2, (-1 | 2) ^ (-1 & 0x152) is -339, minus -2 gives -337, and -1 -
      // (-337) is 336.
      step -= ((step | round) ^ step & 0x152) - step * round;
    }
    for (int round = 0; round < 2; round++) {
      int product = 7647959 * step ^ step;
      // Parsed as product ^ (product << (seed & 0x1f)), so after this loop step depends only on
      // seed.
      step = product ^ product << (seed & 0x1f);
    }
    int sum = step + (mix + 7647959);
    int shift = mix & 0x1f;
    // Adds the same rotation twice, so combined is mix + 2 * rotateRight(sum, shift).
    int combined = mix + (Integer.rotateRight(sum, shift) + Integer.rotateRight(sum, shift));
    // Parsed as (rotateLeft(7647959, 22) + sum) ^ combined.
    return Integer.rotateLeft(7647959, 22) + sum ^ combined;
  }

  /**
   * Folds up to 32 longs and packs mix, state and acc into one long. acc is reset to zero in each
   * pass, and state is taken from the lowest set bit of the folded value.
   */
  public long reduceLongs(long[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 7647414;
    int acc = bitCount ^ 0x74b0b6;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[index];
      int folded = (int) (value ^ value >>> 32);
      int step = state - (state >>> (acc & 0x1f));
      // step - step is zero, so acc is 0 from here until the next pass.
      acc = step - step;
      int spread = mix ^ (step ^ step);
      mix = spread - ((spread | step) ^ spread & 0x29a);
      for (int round = 2; round >= 0; round--) {
        int shift = round & 0x1f;
        // Rounds run 2, 1, 0 and the rotation count is the round number. Both arms change a tested
        // operand, so the rounds can switch arms.
        if (Integer.rotateLeft(step, shift) > round) {
          step += step ^ mix;
        } else {
          mix ^= Integer.rotateRight(mix, shift) + Integer.rotateRight(step, shift);
        }
      }
      // lowestOneBit gives 4 for a folded value of 12 and 0 for 0. acc is zero here, so state is
      // exactly that bit.
      state = Integer.lowestOneBit(folded) ^ acc;
    }
    return (long) (Integer.rotateLeft(mix, 26) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Walks up to 16 rows in order, skipping null rows, and reads each row's first 16 cells from the
   * last of them to the first. Packs the resulting mix, state and acc into one long.
   */
  public long digestRowsReversed(int[][] rows) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 7647713;
    int acc = bitCount ^ 0x74b1e1;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int cellCount = Math.min(cells.length, 16);
        for (int column = 0; column < cellCount; column++) {
          // For a row of 20 cells, cellCount is 16 and this reads indices 15 down to 0; cells 16
          // to 19 are skipped.
          int cell = rows[row][cellCount - 1 - column];
          for (int round = 4; round > 0; round--) {
            // state does not change in this loop, so all four rounds take one arm. In the else
            // arm, mix ends as state >>> 1 from the last round.
            if ((state + state) * 199 < 29) {
              acc = state - acc + (state - seed);
            } else {
              mix = state >>> (round & 0x1f);
            }
          }
          int step = state - (((mix | acc) ^ mix & 0x117) + (state - cell));
          Integer.rotateRight(acc, seed & 0x1f);
          for (int round = 0; round < 2; round++) {
            // Nothing on the right depends on acc, so the two rounds subtract the same amount
            // twice: (seed + step) ^ ((mix | step) ^ (mix & 0x175)).
            acc -= seed + step ^ ((mix | step) ^ mix & 0x175);
          }
          int base = seed;
          state = step - (step - mix ^ ((step | base) ^ step & 0x131));
          int mixed = mix + (((state | base) ^ state & 0x30e) + (acc ^ mix));
          acc -= ((mixed | state) ^ mixed & 0x25f) + base * state;
          // Parsed as mixed ^ acc ^ ((cell | acc) ^ (acc & 0x131)), so the cell enters here as
          // well as through step.
          mix = mixed ^ acc ^ ((cell | acc) ^ acc & 0x131);
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 12) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Tallies the first 32 strings under trimmed-string keys with a hex tag of 0 to 1f. Each
   * string's hashCode feeds spread, mixed and the arm choice. The LinkedHashMap keeps first-seen
   * key order, and null entries count under the empty prefix.
   */
  public Map<String, Integer> countHashes(String[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 7647922;
    int acc = reverseBytes ^ 0x74b2b2;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> result = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String item = values[index];
      int hash = item == null ? 0 : item.hashCode();
      // acc cancels, so step is reverse(mix).
      int step = acc ^ (Integer.reverse(mix) ^ acc);
      // Parsed as mix ^ ((mix + hash) - (bitCount(mix) ^ mix)).
      int spread = mix ^ mix + hash - (Integer.bitCount(mix) ^ mix);
      int mixed = step ^ (step * state ^ (spread ^ hash));
      if ((mixed + spread) * 579 == state) {
        mixed = mixed & 0x21e ^ (mixed | state);
        state ^= state >>> (seed & 0x1f);
      } else {
        state += state ^ state;
      }
      // The low two bits pick an arm; 2 and 3 both use default.
      int branch = ((state | spread) ^ state & 0x1bd) & 3;
      int tally = 1;
      switch (branch) {
        case 0:
          mix = spread - (hash ^ mixed);
          break;
        case 1:
          mix = spread + Integer.rotateLeft(state, spread & 0x1f);
          break;
        default:
          mix = spread - (Integer.rotateRight(spread, hash & 0x1f) - Integer.rotateLeft(spread, spread & 0x1f));
          break;
      }
      // Parsed as mixed + ((mix << (mixed & 0x1f)) + (mixed + mixed) * 995).
      acc = mixed + ((mix << (mixed & 0x1f)) + (mixed + mixed) * 995);
      String raw = values[index];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 18) - acc ^ state) & 0x1f);
      Integer previous = result.get(key);
      if (previous != null) {
        tally = 1 + previous.intValue();
      }
      result.put(key, tally);
    }
    return result;
  }

  /**
   * Walks up to 16 by 16 cells row by row, skipping null rows. For each cell it builds four terms
   * from step and state and adds them into state, then mixes acc, state and mix with the cell. The
   * three words are packed into one long.
   */
  public long digestCells(int[][] rows) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 7647273;
    int acc = bitCount ^ 0x74b029;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int cellCount = Math.min(cells.length, 16);
        for (int column = 0; column < cellCount; column++) {
          int[] terms = new int[4];
          int cell = rows[row][column];
          int step = acc - (Integer.rotateLeft(mix, cell & 0x1f) - ((seed | state) ^ state & 0x1f9));
          // terms[0] and terms[3] are always zero (mix - mix and step ^ step), so only terms[1]
          // and terms[2] move state below.
          terms[0] = mix - mix;
          terms[1] = Integer.reverseBytes(state) ^ step;
          terms[2] = (step + state) * 313;
          terms[3] = step ^ step;
          // The terms are fixed before this loop, so the changing state does not alter them.
          for (int term = 0; term < 4; term++) {
            state += terms[term] * step;
          }
          acc = step ^ (mix << (step & 0x1f)) + Integer.rotateLeft(step, seed & 0x1f);
          for (int round = 0; round < 2; round++) {
            // Each round overwrites acc from mix, the cell and the current state. Only the second
            // round's acc survives, and it uses the state left by the first round.
            acc = (mix + cell) * 943 ^ state * state;
            state ^= acc * acc - (Integer.bitCount(seed) ^ acc);
          }
          mix += (mix + state) * 13 - (cell + acc) * 169;
          state ^= mix >>> (state & 0x1f);
        }
      }
    }
    // The high half is (rotateLeft(mix, 16) + acc) ^ state; the low half is mix unsigned.
    return (long) (Integer.rotateLeft(mix, 16) + acc ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Combines two ints with seed. first, second and seed are XORed together at the start, but first
   * is used again on its own in result, so combine(a, b) and combine(b, a) generally differ.
   */
  public int combine(int first, int second) {
    int mixed = second ^ first ^ seed;
    int key = Integer.bitCount(mixed) ^ 0x74b09b;
    // Since mixed - mixed is zero, acc is the constant minus ((mixed | 0x74b09b) ^ (mixed &
    // 0x273)).
    int acc = 7647387 - (((mixed | 0x74b09b) ^ mixed & 0x273) - (mixed - mixed));
    // The ternary picks acc * mixed unless acc * 327 equals mixed, in which case it uses
    // lowestOneBit(mixed) ^ key. Either way the result is XORed with mixed.
    int step = mixed ^ (acc * 327 != mixed ? acc * mixed : Integer.lowestOneBit(mixed) ^ key);
    int result = step - step * step + ((key << (seed & 0x1f)) - (acc - first));
    // Parsed as (rotateLeft(acc, 22) + key) ^ result.
    return Integer.rotateLeft(acc, 22) + key ^ result;
  }

  /**
   * Reads up to 32 values in order and puts value ^ acc into one of eight buckets, 0 to 7. Returns
   * the buckets in the order they were first filled.
   */
  public Map<Integer, List<Integer>> bucketByEight(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 7647719;
    int acc = reverseBytes ^ 0x74b1e7;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> result = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[index];
      mix ^= mix >> (mix & 0x1f);
      acc += (mix + state) * 563 ^ state * acc;
      // (state | state) is state, so step is state with the 0x1ee bits cleared.
      int step = state - ((state | state) ^ state & 0x1ee);
      mix ^= mix << (seed & 0x1f);
      acc -= step * step;
      // seed * acc wraps. The first arm is the only place where the element changes state.
      if (seed * acc > step) {
        state = (Integer.reverseBytes(step) ^ acc) - (step + value);
        mix += (mix ^ state) + state * mix;
      } else {
        state = step ^ (mix >> (step & 0x1f) ^ step - step);
      }
      // Clearing the sign bit before % 8 keeps the bucket non-negative. A word of -3 becomes
      // 2147483645 % 8, which is bucket 5.
      int bucket = ((Integer.rotateLeft(mix, 7) ^ state ^ acc) & 0x7fffffff) % 8;
      List<Integer> list = result.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        result.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ acc));
    }
    return result;
  }

  /**
   * Tallies up to 32 strings under trimmed keys with a hex tag of 0 to 1f, keeping first-seen key
   * order. The hashCode shifts acc into mix and feeds the first term, so it shapes this tag and
   * every later one.
   */
  public Map<String, Integer> tallyHashes(String[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 7647631;
    int acc = reverse ^ 0x74b18f;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> result = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String item = values[index];
      int hash = item == null ? 0 : item.hashCode();
      for (int round = 0; round < 4; round++) {
        // The shift count is hash's low five bits. Both lines run four times, each time with the
        // updated mix and state.
        mix -= seed * acc + (acc << (hash & 0x1f));
        state ^= (acc | mix) ^ acc & 0x1df;
      }
      int step = state + ((Integer.highestOneBit(mix) ^ state) - Integer.rotateRight(mix, seed & 0x1f));
      // The first term is (hash | mix) ^ (mix & 0xec).
      int[] terms = {(hash | mix) ^ mix & 0xec, acc + mix, Integer.rotateLeft(mix, mix & 0x1f)};
      for (int term = 0; term < 3; term++) {
        int part = terms[term];
        // Each term is multiplied into step in turn, so the result depends on the order of the
        // three updates.
        step ^= step * part + (Integer.bitCount(part) ^ mix);
      }
      acc += mix * acc ^ acc * acc;
      // Parsed as step - (acc - step + ((seed | mix) ^ (mix & 0x28c))).
      state = step - (acc - step + ((seed | mix) ^ mix & 0x28c));
      mix += (acc + acc) * 923;
      String raw = values[index];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 19) ^ state ^ acc) & 0x1f);
      Integer previous = result.get(key);
      int tally = 1;
      if (previous != null) {
        tally = 1 + previous.intValue();
      }
      result.put(key, tally);
    }
    return result;
  }

  /**
   * Fills one int per position, for up to 32 positions, from mix, acc and state. Then sorts them
   * in place by selection sort, ascending, or descending when descending is true.
   */
  public int[] selectionSorted(int[] values, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 7647138;
    int acc = bitCount ^ 0x74afa2;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int base = seed;
      mix = mix - (state << (state & 0x1f)) - (state + base ^ (state + state) * 661);
      acc ^= state - base;
      // acc and seed do not change in this loop, so all three rounds store the same acc - seed.
      for (int round = 0; round < 3; round++) {
        state = acc - seed;
      }
      result[index] = Integer.rotateLeft(mix, 28) + acc ^ state;
    }
    // selection sort
    for (int index = 0; index < count; index++) {
      int chosen = index;
      for (int candidate = index + 1; candidate < count; candidate++) {
        // The strict comparison keeps the earliest of several equal extremes. For [3, 1, 2]
        // ascending, pass 0 swaps 1 to the front, giving [1, 3, 2], and pass 1 swaps 2 forward,
        // giving [1, 2, 3].
        if (descending ? result[candidate] > result[chosen] : result[candidate] < result[chosen]) {
          chosen = candidate;
        }
      }
      // The swap also runs when chosen equals index, which leaves the array unchanged.
      int swap = result[index];
      result[index] = result[chosen];
      result[chosen] = swap;
    }
    return result;
  }

  /**
   * Returns the index of the last of up to 32 positions whose check word rotateLeft(acc, 6) ^ mix
   * ^ key equals target, or -1. mix starts as seed ^ target.
   */
  public int scanMatch(int[] values, int target) {
    int mix = seed ^ target;
    int bitCount = Integer.bitCount(mix);
    int acc = 7647574;
    int key = bitCount ^ 0x74b156;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int sum = acc + key;
      int product = mix ^ mix * sum;
      mix = product - (Integer.reverse(key) ^ product);
      if (key + sum != mix) {
        acc = mix >>> (seed & 0x1f);
        key ^= (mix + key) * 539 + (acc + acc) * 447;
      } else {
        // sum ^ (mix ^ sum) cancels to mix, so acc becomes mix.
        acc = sum ^ (mix ^ sum);
      }
      for (int round = 0; round < 4; round++) {
        // mix ^ mix is zero and key is fixed in this loop, so this adds highestOneBit(seed) ^ key
        // four times.
        mix += (Integer.highestOneBit(seed) ^ key) - (mix ^ mix);
      }
      // Parsed as (key ^ acc) + key * key, wrapping on overflow.
      key = (key ^ acc) + key * key;
      if ((Integer.rotateLeft(acc, 6) ^ mix ^ key) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Splits the first 64 chars of text, in reverse order, into consecutive chunks. Joined back
   * together the chunks always spell that reversed prefix, so "abc" yields chunks that join to
   * "cba". A null or empty text gives an empty array, and no chunk is ever empty.
   */
  public String[] splitChunks(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 7647838;
    int acc = reverse ^ 0x74b25e;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(length - 1 - index);
      int base = seed;
      // Parsed as state ^ ((state - base) + (reverseBytes(base) ^ acc)).
      int step = state ^ state - base + (Integer.reverseBytes(base) ^ acc);
      // Arm 0, taken when the low two bits of mix ^ seed are zero, replaces step; no other arm
      // assigns it.
      int branch = (mix ^ seed) & 3;
      if (branch == 0) {
        step = (acc + mix) * 201 + (mix - seed);
      } else if (branch == 2) {
        Integer.highestOneBit(ch);
      } else if (branch == 3) {
        Integer.rotateLeft(mix, acc & 0x1f);
      }
      state = step - (((acc | step) ^ acc & 0x2f5) + (seed + acc) * 209);
      mix = state << (acc & 0x1f);
      for (int round = 0; round < 3; round++) {
        // The char's low five bits set one rotation, so the char steers acc and, through it, where
        // chunks end.
        acc = Integer.rotateLeft(state, ch & 0x1f) - Integer.rotateLeft(mix, mix & 0x1f);
        state += seed;
      }
      cur = cur.append(ch);
      // A chunk ends after this char when bits 0 and 2 of the word are both zero, since 5 is
      // binary 101.
      if (((Integer.rotateLeft(mix, 20) - acc ^ state) & 5) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the chars after the last cut. The length check keeps an empty chunk out when the
    // last char closed a chunk.
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Folds one int with seed into an int through a three-round test on step, a three-round spread
   * and a final expression that combines total, spread, key and shifted.
   */
  public int foldInt(int value) {
    int mix = seed ^ value;
    int reverse = Integer.reverse(mix);
    int acc = 7647536;
    int key = reverse ^ 0x74b130;
    // Parsed as mix ^ (((mix | 0x74b130) ^ (mix & 0x153)) - value * key).
    int step = mix ^ ((mix | 0x74b130) ^ mix & 0x153) - value * key;
    for (int round = 0; round < 3; round++) {
      // highestOneBit(round) is round itself for 0, 1 and 2, so the compared value is round ^
      // step. One arm changes acc and the other changes step.
      if ((Integer.highestOneBit(round) ^ step) > key) {
        acc ^= Integer.rotateLeft(acc, key & 0x1f);
      } else {
        step ^= (key + key) * 755 + (Integer.lowestOneBit(acc) ^ key);
      }
    }
    // Parsed as step ^ (seed + step).
    int total = step ^ seed + step;
    int spread = acc + (acc - key);
    int shifted = 0;
    for (int round = 0; round < 3; round++) {
      // spread and shifted do not depend on total. After three rounds, shifted holds the last
      // spread plus key, and total has gained three terms of shifted - rotateRight(key, key &
      // 0x1f).
      spread = (spread + seed) * 467;
      shifted = spread + key;
      total += shifted - Integer.rotateRight(key, key & 0x1f);
    }
    // Arithmetic binds before XOR, so this is (total - (...) + key) ^ (shifted * 933) ^
    // (rotateLeft(spread, 21) - key). The inner part is (total >> (spread & 0x1f)) ^
    // (reverseBytes(seed) ^ spread).
    return total - (total >> (spread & 0x1f) ^ (Integer.reverseBytes(seed) ^ spread)) + key ^ shifted * 933
        ^ Integer.rotateLeft(spread, 21) - key;
  }

  /**
   * Returns min(32, length) bytes, or none for null data. Each byte is the low eight bits of a
   * word built from step, acc and mix, which start from key ^ seed and advance once per position.
   */
  public byte[] xorBytes(byte[] data, int key) {
    int mix = key ^ seed;
    int acc = 0x74b0c3 ^ Integer.bitCount(mix);
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[count];
    for (int index = 0; index < count; index++) {
      byte current = data[index];
      // zero is always 0, so step below equals mix.
      int zero = mix - mix;
      mix -= Integer.rotateRight(mix, seed & 0x1f) - (zero + acc) * 857;
      int step = zero + (zero + mix);
      for (int round = 0; round < 4; round++) {
        // Parsed as acc - ((acc | step) ^ (acc & 0x177) ^ (highestOneBit(acc) ^ acc)).
        int next = acc - ((acc | step) ^ acc & 0x177 ^ (Integer.highestOneBit(acc) ^ acc));
        acc = next - ((step | next) ^ step & 0x20d);
      }
      // The byte cast keeps the low eight bits, so a word of 0x1234 gives 0x34 and 0xff gives -1.
      result[index] = (byte) (Integer.rotateLeft(step, 23) - acc ^ mix);
    }
    return result;
  }

  /**
   * Builds one int per position for up to 32 values, then insertion-sorts them ascending, or
   * descending when descending is true. value enters through the rotation that updates acc.
   */
  public int[] sortedBlend(int[] values, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 7647634;
    int acc = reverse ^ 0x74b192;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // acc ^ acc is zero, so step is state ^ rotateLeft(state, seed & 0x1f).
      int step = state ^ (acc ^ acc) + Integer.rotateLeft(state, seed & 0x1f);
      int spread = mix ^ (seed ^ acc) - ((mix | acc) ^ mix & 0x254);
      mix = spread - ((acc | spread) ^ acc & 0x3e5);
      for (int round = 0; round < 3; round++) {
        // Each of the three rounds starts from acc as left by the round before.
        acc = acc + mix ^ (step + mix) * 377;
      }
      state = step - (seed + step) * 483;
      // Only the value's low five bits are used here, as a rotation count, so values equal mod 32
      // rotate mix the same way.
      acc ^= Integer.rotateLeft(mix, value & 0x1f) ^ mix >>> (acc & 0x1f);
      result[index] = Integer.rotateLeft(mix, 16) + acc ^ state;
    }
    // insertion sort
    for (int index = 1; index < count; index++) {
      int current = result[index];
      int pos;
      for (pos = index - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
        result[pos + 1] = result[pos];
      }
      result[pos + 1] = current;
    }
    return result;
  }

  /**
   * Passes value through mixInt on a newly created HashMixer, then mixes that result with seed.
   * Every call creates its own HashMixer.
   */
  public int chainInt(int value) {
    int base = new HashMixer().mixInt(value);
    int mix = seed ^ base;
    int key = Integer.reverse(mix) ^ 0x74b26c;
    // The wrapping subtractions cancel exactly, so acc is 7647852 for every input, and shifted
    // starts with the same value.
    int acc = mix - (mix - 7647852);
    int step = key + (acc * acc + (acc ^ key));
    int shifted = acc;
    if (((seed | shifted) ^ shifted & 0x2d7) != step) {
      // step - step is zero, so this adds shifted ^ base to step.
      step += step - step ^ (shifted ^ base);
    } else {
      shifted ^= acc >>> (shifted & 0x1f);
    }
    Integer.bitCount(step);
    // Parsed as (rotateLeft(bitCount(acc) ^ step, 14) - step) ^ acc.
    return Integer.rotateLeft(Integer.bitCount(acc) ^ step, 14) - step ^ acc;
  }

  /**
   * Reads up to 32 values from last to first and stores value ^ acc in one of 13 buckets, 0 to 12.
   * Returns a TreeMap, so buckets iterate in ascending bucket number, not in first-use order.
   */
  public Map<Integer, List<Integer>> bucketSorted(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 7647957;
    int acc = reverseBytes ^ 0x74b2d5;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> result = new TreeMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[count - 1 - index];
      // Parsed as (acc * acc) ^ (mix + state).
      int step = acc * acc ^ mix + state;
      state = (state ^ value) + (state ^ Integer.reverse(step));
      int spread = Integer.highestOneBit(value) ^ step ^ mix;
      if (state - state >= 25) {
        acc = step + (spread - state);
        spread -= state + value;
      } else {
        acc = (Integer.highestOneBit(state) ^ spread) - step * step;
      }
      // Parsed as (acc - value) & 3; arm 3 is handled by default.
      int branch = acc - value & 3;
      switch (branch) {
        case 0:
          acc ^= Integer.rotateRight(spread, state & 0x1f);
          break;
        case 1:
          state = Integer.rotateRight(acc, spread & 0x1f) ^ state - value ^ state;
          break;
        case 2:
          acc += spread + spread + (Integer.bitCount(value) ^ acc);
          break;
        default:
          acc = seed * state;
          break;
      }
      mix = spread ^ acc;
      // Clearing the sign bit keeps % 13 in 0 to 12.
      int bucket = ((Integer.rotateLeft(mix, 13) + acc ^ state) & 0x7fffffff) % 13;
      List<Integer> list = result.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        result.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ acc));
    }
    return result;
  }

  /**
   * Walks up to 16 rows of up to 16 cells, skipping null rows, and folds each cell into acc, mix
   * and state. State's own bits pick which of four updates runs first.
   */
  public long foldRows(int[][] rows) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 7647605;
    int acc = reverseBytes ^ 0x74b175;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int cellCount = Math.min(cells.length, 16);
        for (int column = 0; column < cellCount; column++) {
          int cell = rows[row][column];
          // Parsed as (state >> (state & 0x1f)) & 3. State 8 shifts by 8 to 0, giving arm 0. State
          // -1 keeps -1 under the arithmetic shift by 31, giving arm 3.
          int branch = state >> (state & 0x1f) & 3;
          switch (branch) {
            case 0:
              acc ^= acc - cell ^ (acc + acc) * 143;
              break;
            case 1:
              // Arm 1 makes no change; the common updates below still run.
              break;
            case 2:
              state -= seed ^ acc;
              break;
            default:
              state += (mix | acc) ^ acc & 0x224;
              break;
          }
          int masked = (acc | acc) ^ acc & 0x18c;
          // masked is acc with the 0x18c bits cleared, and this parses as masked ^ (state - seed -
          // (masked + state) * 991).
          mix = masked ^ state - seed - (masked + state) * 991;
          state = (state + mix) * 611 - (Integer.reverseBytes(cell) ^ acc);
          Integer.rotateRight(acc, state & 0x1f);
          for (int round = 0; round < 2; round++) {
            // acc and state are fixed in this loop, so mix gains 2 * (acc + state).
            mix += acc + state;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 11) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Returns running sums of one packed 64-bit word per value, for up to 32 values. Long addition
   * wraps on overflow, and entry i is the sum of the words for elements 0 through i.
   */
  public long[] runningSum(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 7647820;
    int acc = reverse ^ 0x74b24c;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[count];
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int step = acc + Integer.rotateRight(state, seed & 0x1f);
      mix -= step ^ mix ^ mix * step;
      acc = step ^ (seed + step ^ Integer.rotateRight(state, step & 0x1f));
      state -= Integer.rotateLeft(acc, seed & 0x1f);
      // The first arm is where value enters, through its OR with acc. The second arm lowers acc by
      // (state + 1) * 55.
      if ((mix + 1) * 293 != 1) {
        // Parsed as ((value | acc) ^ (acc & 0x10)) + (acc ^ (acc & 0x44)).
        mix ^= ((value | acc) ^ acc & 0x10) + ((acc | acc) ^ acc & 0x44);
      } else {
        acc -= (state + 1) * 55;
      }
      total += (long) (Integer.rotateLeft(mix, 8) + acc ^ state) << 32 ^ mix & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Returns running sums of packed words for up to 32 values. The sums wrap on overflow, and mix
   * is reset to seed after each element.
   */
  public long[] cumulativeSum(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 7647590;
    int acc = reverseBytes ^ 0x74b166;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[count];
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int step = state ^ Integer.rotateRight(mix, mix & 0x1f);
      // The product wraps, so negative results as well as small ones take the first arm. value
      // enters either way, through spread or through the rotation count.
      if ((mix + value) * 333 <= 9) {
        int spread = step ^ value + step + (Integer.reverse(mix) ^ mix);
        step = (spread + acc) * 721 ^ spread >>> (seed & 0x1f);
      } else {
        acc -= Integer.rotateLeft(mix, value & 0x1f);
      }
      int base = seed;
      // mix -= mix - base sets mix to base, that is seed, for every element.
      mix -= mix - base;
      acc ^= step ^ Integer.bitCount(base);
      // Clearing acc's top set bit means state is never negative.
      state = Integer.highestOneBit(acc) ^ acc;
      total += (long) (Integer.rotateLeft(mix, 27) + acc ^ state) << 32 ^ mix & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Maps up to 32 ints to outputs at the same positions. step, state and mix are chained, so each
   * output depends on the earlier values. Only value's low five bits are used, as the shift
   * applied to step.
   */
  public int[] mixInts(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 7647076;
    int acc = reverseBytes ^ 0x74af64;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int shift = acc & 0x1f;
      int step = (mix << shift) - (acc >>> shift);
      // The low two bits of state ^ step choose the arm; 2 and 3 share default.
      int branch = (state ^ step) & 3;
      switch (branch) {
        case 0:
          state += Integer.rotateLeft(step, state & 0x1f) ^ state + step;
          break;
        case 1:
          state += Integer.rotateLeft(acc, seed & 0x1f) + ((seed | step) ^ step & 0x138);
          break;
        default:
          step -= (step ^ acc) + (Integer.reverseBytes(state) ^ state);
          break;
      }
      // Parsed as state -= (reverseBytes(acc) ^ acc) - (step << (value & 0x1f)).
      state -= (Integer.reverseBytes(acc) ^ acc) - (step << (value & 0x1f));
      mix = step - (state * acc ^ (step ^ state));
      result[index] = Integer.rotateLeft(mix, 12) - acc ^ state;
    }
    return result;
  }

  /**
   * Encodes the first 64 chars of text, in forward order, into a string of equal length in the
   * range 32 to 95. Each char enters step and the shift that rebuilds state, so later output chars
   * depend on earlier input chars.
   */
  public String encodeForward(String text) {
    int state = seed;
    Integer.reverse(state);
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    int mix = 7647464;
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      int step = 0;
      // zero is 0, so each round sets step to round. The loop ends with round 1, leaving step at
      // 1.
      for (int round = 2; round > 0; round--) {
        int zero = state - state;
        step = zero ^ ((zero | round) ^ zero & 0x3c5);
      }
      for (int round = 0; round < 3; round++) {
        // state is fixed in this loop, so step ends as 1 - 3 * (state - ch): with state 0 and ch
        // 'A' (65) that is 196.
        step -= state - ch;
        mix -= Integer.rotateRight(state, state & 0x1f);
      }
      // Parsed as (state & 0x17f) ^ (state | mix).
      int masked = state & 0x17f ^ (state | mix);
      state = masked - ((mix >>> (ch & 0x1f)) - (masked >>> (masked & 0x1f)));
      int sum = step + (Integer.reverseBytes(state) ^ state);
      builder.append((char) (((Integer.rotateLeft(mix, 27) ^ state ^ sum) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Walks up to 16 rows of up to 16 positions each, skipping null rows, and updates state, mix and
   * acc once per position. Packs them as (rotateLeft(mix, 7) ^ state ^ acc) in the high half and
   * mix in the low half.
   */
  public long mixRows(int[][] rows) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 7647842;
    int acc = bitCount ^ 0x74b262;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int cellCount = Math.min(cells.length, 16);
        for (int column = 0; column < cellCount; column++) {
          int cell = rows[row][column];
          // (acc | acc) is acc, so for each cell state restarts as acc with the 0xb9 bits cleared.
          state = (acc | acc) ^ acc & 0xb9;
          int step = mix - (acc >> (mix & 0x1f));
          mix = step ^ acc + step;
          Integer.rotateLeft(state, state & 0x1f);
          for (int round = 0; round < 4; round++) {
            state ^= state * acc + (Integer.bitCount(mix) ^ acc);
          }
          for (int round = 0; round < 4; round++) {
            int shifted = mix >>> (acc & 0x1f);
            // The first arm runs only when mix is positive and acc's low five bits are non-zero.
            // For mix 100 and a shift of 2, shifted is 25 and acc drops by 25.
            if (shifted < mix) {
              acc -= shifted;
            } else {
              acc = state + round;
            }
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 7) ^ state ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Produces one int per position, for up to 32 positions, from acc, state and mix. Each is
   * advanced once per position, and the output is rotateLeft(mix, 15) ^ state ^ acc.
   */
  public int[] rotateInts(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 7647890;
    int acc = reverse ^ 0x74b292;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // Parsed as (acc | mix) ^ (mix & 0x365) ^ rotateRight(mix, acc & 0x1f).
      acc = (acc | mix) ^ mix & 0x365 ^ Integer.rotateRight(mix, acc & 0x1f);
      // state ^ state is zero, so step is mix.
      int step = mix - (state ^ state);
      state += step - acc;
      mix = step * state ^ seed + acc;
      for (int round = 0; round < 2; round++) {
        int zero = state - state;
        acc -= zero ^ zero;
        // Parsed as mix -= (reverse(mix) ^ acc) - (seed + mix) * 325, run twice on the updated
        // mix.
        mix -= (Integer.reverse(mix) ^ acc) - (seed + mix) * 325;
      }
      result[index] = Integer.rotateLeft(mix, 15) ^ state ^ acc;
    }
    return result;
  }

  /**
   * Reads up to 32 values last to first and stores value ^ acc in one of 16 buckets, 0 to 15,
   * chosen from the mixed words. Returns a TreeMap, so buckets iterate in ascending number.
   */
  public Map<Integer, List<Integer>> bucketSixteen(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 7647421;
    int acc = bitCount ^ 0x74b0bd;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> result = new TreeMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[count - 1 - index];
      for (int round = 0; round < 2; round++) {
        // state is fixed in this loop but acc changes, so the second round adds using acc's new
        // lowest bit.
        acc += Integer.lowestOneBit(acc) ^ state;
      }
      int step = state ^ Integer.reverse(seed) ^ (Integer.lowestOneBit(value) ^ acc);
      // This is an arithmetic shift by step's own low five bits: for step 4 the shift is 4, which
      // gives 0, so step stays 4.
      step -= step >> (step & 0x1f);
      mix -= step ^ acc * step;
      state = (mix + acc) * 483 - (step + value);
      acc -= seed + acc + (mix ^ acc);
      mix ^= Integer.reverse(state) ^ state ^ mix + value;
      // % 16 on the masked word equals its low four bits, so the bucket is word & 15.
      int bucket = ((Integer.rotateLeft(mix, 25) - acc ^ state) & 0x7fffffff) % 16;
      List<Integer> list = result.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        result.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ acc));
    }
    return result;
  }

  /**
   * Scales each of up to 32 doubles by a factor of 1 to 128 divided by |acc| + 1. The low 32 bits
   * of each double's bit pattern feed mix and a rotation count.
   */
  public double[] normalizeDoubles(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int mix = 7647048;
    int acc = bitCount ^ 0x74af48;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[count];
    for (int index = 0; index < count; index++) {
      int bits = (int) Double.doubleToLongBits(values[index]);
      acc ^= acc * mix + Integer.rotateLeft(state, state & 0x1f);
      // Parsed as mix -= (acc ^ acc) + ((state & 0x318) ^ (state | bits)), where acc ^ acc is
      // zero.
      mix -= (acc ^ acc) + (state & 0x318 ^ (state | bits));
      for (int round = 0; round < 3; round++) {
        // acc ^ round equals round only when acc is zero. In that case acc is reset from mix;
        // otherwise mix grows by acc.
        if ((acc ^ round) == round) {
          acc = Integer.rotateRight(mix, bits & 0x1f);
        } else {
          mix += acc;
        }
      }
      // The shift count comes from seed, so it is the same for every element in one call.
      state = mix << (seed & 0x1f);
      result[index] = values[index] * (((Integer.rotateLeft(mix, 31) + acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return result;
  }

  /**
   * Tallies up to 32 strings under trimmed keys with a hex tag of 0 to 1f, keeping first-seen key
   * order. The hashCode sets a shift of acc and is ORed into state, so it affects this tag and
   * later ones.
   */
  public Map<String, Integer> tallyTokens(String[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 7647052;
    int acc = reverse ^ 0x74af4c;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> result = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String item = values[index];
      int hash = item == null ? 0 : item.hashCode();
      // Parsed as acc += (state ^ (state & 0x1f8)) ^ (acc >> (hash & 0x1f)).
      acc += (state | state) ^ state & 0x1f8 ^ acc >> (hash & 0x1f);
      for (int round = 0; round < 4; round++) {
        // The first arm changes only state, which this test does not read, so once it runs it runs
        // in every remaining round. The second arm grows acc and can switch the test.
        if (mix - acc >= acc) {
          state += (state | hash) ^ state & 0x37e;
        } else {
          acc += mix >>> (seed & 0x1f);
        }
      }
      mix -= state - mix;
      // Parsed as ((seed | acc) ^ (acc & 0x270)) - acc * acc.
      state = ((seed | acc) ^ acc & 0x270) - acc * acc;
      String raw = values[index];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 5) - acc ^ state) & 0x1f);
      Integer previous = result.get(key);
      int tally = 1;
      if (previous != null) {
        tally = 1 + previous.intValue();
      }
      result.put(key, tally);
    }
    return result;
  }

  /**
   * Returns the index of the last of up to 32 values whose check word (rotateLeft(acc, 16) - key)
   * ^ mix equals target, or -1. mix starts as seed ^ target, and key starts from its reversed
   * bytes.
   */
  public int probeMatch(int[] values, int target) {
    int mix = seed ^ target;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 7647863;
    int key = reverseBytes ^ 0x74b277;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      acc ^= acc + mix;
      // The shift count is (mix - key * mix) & 0x1f.
      int shifted = acc << (mix - key * mix & 0x1f);
      // (key | key) is key, so the arm comes from the low two bits of key with the 0x342 bits
      // cleared.
      int branch = ((key | key) ^ key & 0x342) & 3;
      switch (branch) {
        case 0:
          acc -= (key >> (key & 0x1f)) - (Integer.reverseBytes(seed) ^ acc);
          break;
        case 1:
          key = Integer.reverse(value) ^ shifted;
          break;
        case 2:
          shifted -= (acc >> (seed & 0x1f)) - (key + acc);
          break;
        case 3:
          acc -= acc * acc - ((acc | shifted) ^ acc & 0x83);
          break;
        default:
          acc = shifted - shifted;
          break;
      }
      for (int round = 0; round < 4; round++) {
        if ((seed + acc) * 59 >= key) {
          // shifted ^ shifted is zero, so this arm sets acc to 0.
          acc = shifted ^ shifted;
        } else {
          key += acc + acc;
        }
      }
      // The XORs cancel to shifted << (key & 0x1f), so mix is shifted minus that.
      mix = shifted - (shifted ^ shifted ^ shifted << (key & 0x1f));
      if ((Integer.rotateLeft(acc, 16) - key ^ mix) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Folds up to 32 longs, read from last to first, into mix, acc and state. Packs them as
   * ((rotateLeft(mix, 29) - acc) ^ state) in the high half and mix in the low half.
   */
  public long digestLongsReversed(long[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 7647884;
    int acc = reverseBytes ^ 0x74b28c;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[count - 1 - index];
      int folded = (int) (value ^ value >>> 32);
      // The first shift is mix ^ mix, always 0, so only (seed + acc) & 0x1f shifts mix left,
      // dropping its high bits.
      int[] shifts = {mix ^ mix, seed + acc};
      for (int shift = 0; shift < 2; shift++) {
        mix <<= shifts[shift] & 0x1f;
      }
      acc = mix + state ^ acc;
      state += ((acc | mix) ^ acc & 0x279) - Integer.rotateRight(state, folded & 0x1f);
      mix = ((acc | state) ^ acc & 0x17c) - (Integer.reverseBytes(mix) ^ state);
      for (int round = 3; round > 0; round--) {
        // bitCount(round) is 2, 1 and 1 for rounds 3, 2 and 1. The test is signed, so any negative
        // acc picks the first arm.
        if ((Integer.bitCount(round) ^ acc) < 30) {
          state += (seed ^ mix) + (mix - folded);
        } else {
          mix = Integer.rotateRight(state, acc & 0x1f) - (acc << (mix & 0x1f));
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 29) - acc ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Returns min(32, length) bytes, or none for null data. Each byte is the low eight bits of a
   * word mixed from the input byte, key, seed and the running acc, spread and mix.
   */
  public byte[] xorBytesKeyed(byte[] data, int key) {
    int mix = key ^ seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 7647097;
    int spread = bitCount ^ 0x74af79;
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[count];
    for (int index = 0; index < count; index++) {
      byte current = data[index];
      // Multiplication binds first, so acc becomes acc ^ (acc * acc).
      acc ^= acc * acc;
      int step = mix + Integer.rotateRight(acc, acc & 0x1f);
      // current is a signed byte, so 0xff enters the arithmetic as -1. Parsed as spread ^ ((acc *
      // current) - (acc ^ step)).
      int mixed = spread ^ acc * current - (acc ^ step);
      for (int round = 0; round < 4; round++) {
        // mixed shifted left by its own low five bits is compared signed with round, which runs 0
        // to 3.
        if (mixed << (mixed & 0x1f) < round) {
          acc -= (seed + mixed) * 603 + ((step | mixed) ^ step & 0x249);
        } else {
          acc ^= Integer.rotateRight(mixed, round & 0x1f) - (step + round) * 11;
        }
      }
      // Parsed as (step + current) & 3; 2 and 3 share default.
      int branch = step + current & 3;
      switch (branch) {
        case 0:
          mix = step + (acc + acc) * 661;
          break;
        case 1:
          mix = step - ((step + acc) * 185 ^ Integer.rotateLeft(acc, acc & 0x1f));
          break;
        default:
          mix = step + (current * mixed ^ seed * acc);
          break;
      }
      spread = mixed - (mixed << (mix & 0x1f));
      // The cast keeps the low eight bits of (rotateLeft(acc, 15) - spread) ^ mix.
      result[index] = (byte) (Integer.rotateLeft(acc, 15) - spread ^ mix);
    }
    return result;
  }

  /**
   * Hashes the first 64 chars of text, together with key and seed, into one int. A null or empty
   * text returns the value built from key and seed alone.
   */
  public int hashString(String text, int key) {
    int mix = key ^ seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 7647739;
    int spread = bitCount ^ 0x74b1fb;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    for (int index = 0; index < length; index++) {
      char ch = text.charAt(index);
      // Compares mix with its 0x24b bits cleared, signed, against acc.
      if ((mix ^ mix & 0x24b) >= acc) {
        acc ^= (mix << (spread & 0x1f)) - ((seed | acc) ^ acc & 0x39a);
      } else {
        mix ^= spread - seed - mix;
      }
      for (int round = 0; round < 4; round++) {
        int shift = spread & 0x1f;
        // spread and its shift stay fixed in this loop while mix and acc change, so the rounds can
        // switch arms.
        if (Integer.rotateLeft(spread, shift) <= mix) {
          mix += (seed + mix) * 663 - (acc >>> shift);
        } else {
          acc += acc + spread ^ mix * round;
        }
      }
      // The char's low five bits shift acc, and the char is added again in the next line.
      int step = mix - (acc - seed - (acc << (ch & 0x1f)));
      mix = step ^ (Integer.highestOneBit(ch) ^ acc) + (ch + step) * 813;
      // This clears spread's 0x261 bits. Clearing them again changes nothing, so spread keeps the
      // same value for every char after the first.
      spread = spread & 0x261 ^ (spread | spread);
    }
    return Integer.rotateLeft(acc, 3) - spread ^ mix;
  }

  /**
   * Produces a string as long as the first 64 chars of text, with each output char in the range 32
   * to 95. The chars are drawn from acc, mix and state, which advance once per position.
   */
  public String maskReversed(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int mix = 7647972;
    int acc = reverse ^ 0x74b2e4;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      text.charAt(length - 1 - index);
      int step = acc - (state ^ acc);
      // Parsed as state -= (seed + step) * 415.
      state -= (seed + step) * 415;
      for (int round = 0; round < 2; round++) {
        // The else arm changes only state, which this test does not read, so it repeats in round
        // two. The first arm changes mix and can switch the test.
        if (mix * step > step) {
          mix ^= (seed | mix) ^ mix & 0x1a0 ^ (state + state) * 163;
        } else {
          state ^= mix * state;
        }
      }
      int spread = mix - mix * state;
      int base = seed;
      // Parsed as step ^ (step * base).
      acc = step ^ step * base;
      mix = spread ^ spread - state;
      // Parsed as ((acc | mix) ^ (acc & 0x3d)) & 3, selecting one of four arms.
      int branch = ((acc | mix) ^ acc & 0x3d) & 3;
      switch (branch) {
        case 0:
          state = Integer.rotateLeft(state, base & 0x1f) ^ (seed + mix) * 31;
          break;
        case 1:
          state -= mix * acc;
          break;
        case 2:
          acc ^= Integer.rotateRight(state, state & 0x1f);
          break;
        default:
          state = acc * mix;
          break;
      }
      builder.append((char) (((Integer.rotateLeft(mix, 23) + acc ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Folds up to 32 longs, last to first, into state, acc and mix. Packs them as ((rotateLeft(mix,
   * 30) + acc) ^ state) in the high half and mix in the low half.
   */
  public long foldLongsReversed(long[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 7647333;
    int acc = reverseBytes ^ 0x74b065;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[count - 1 - index];
      int folded = (int) (value ^ value >>> 32);
      int base = seed;
      // Parsed as state += (state - base) + mix * acc.
      state += state - base + mix * acc;
      acc += mix + folded + (mix + acc) * 621;
      mix ^= base + state;
      for (int round = 0; round < 2; round++) {
        // The ternary is evaluated again each round with the updated acc. It adds (reverse(folded)
        // ^ state) + (acc - seed) unless (mix + mix) * 819 equals 2.
        acc += (mix + mix) * 819 != 2 ? (Integer.reverse(folded) ^ state) + (acc - seed) : acc << (acc & 0x1f);
      }
      for (int round = 0; round < 4; round++) {
        // state is fixed here, so the four rounds add 8 * state to mix.
        mix += state + state;
      }
    }
    return (long) (Integer.rotateLeft(mix, 30) + acc ^ state) << 32 ^ mix & 0xffffffffL;
  }
}
