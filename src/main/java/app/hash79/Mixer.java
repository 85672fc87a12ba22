/*
 * Turns ints, strings, arrays of bytes, ints, longs and doubles, and int grids into scrambled
 * values that depend on the public seed field. Each method starts a few int registers from seed,
 * and sometimes from a caller-supplied mask or value. It then walks a bounded prefix of the input:
 * at most 32 array elements, 64 characters, or 16 rows by 16 cells. Every element updates the
 * registers, so each output depends on the elements processed before it. Null arrays, strings and
 * grid rows count as empty, and no method writes seed, so calls may come in any order. Long
 * results pack one 32-bit word into the high half and a zero-extended word into the low half.
 */
package app.hash79;

import hashing14.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines keyed by {@link #seed}.
 */
public final class Mixer {

  /**
   * Starting value for every method's registers; changing it changes every result, and because it
   * is a public mutable field, concurrent writers would race with readers.
   */
  public int seed = 994217;
  public final long offset;

  public Mixer() {
    offset = 225568736L;
  }

  /**
   * Scrambles one int by mixing it with seed, running two rounds on an accumulator, then combining
   * a shifted copy and a rotated copy into the result.
   */
  public int mixInt(int value) {
    int mixed = seed ^ value;
    int salt = Integer.reverseBytes(mixed) ^ 0xd71e952;
    int step;
    if (salt - salt > 3) {
      mixed -= 225569106 + salt + (salt ^ mixed);
      step = 225569106 << (value & 0x1f);
    } else {
      step = salt & 0xdf ^ (salt | mixed) ^ (Integer.reverseBytes(value) ^ mixed);
    }
    int acc = mixed + step;
    // Here and throughout, & binds tighter than ^ and | binds looser than both, so this is (value
    // | acc) ^ (acc & 0x50).
    int mask = (value | acc) ^ acc & 0x50;
    for (int round = 0; round < 2; round++) {
      acc -= (mask + acc) * 473 ^ (acc ^ 0xd71e952);
    }
    // The shift distance is masked to 0..31, so it is decided by the low five bits of mask; for
    // example, mask 0x25 shifts by 5.
    int shifted = acc >> (mask & 0x1f);
    int rotated = acc + Integer.rotateRight(acc, seed & 0x1f);
    int folded = shifted + ((225569106 + shifted) * 949 ^ (Integer.lowestOneBit(shifted) ^ rotated));
    // Additions bind tighter than ^, so the result is ((rotated ^ folded) + middle term) XOR (the
    // rotated constant + folded).
    return (rotated ^ folded) + ((folded | folded) ^ folded & 0x361) ^ Integer.rotateLeft(225569106, 22) + folded;
  }

  /**
   * Maps up to 64 characters of text to a string of the same length, with one output character per
   * input character; null text gives an empty string.
   */
  public String mixString(String text) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0xd71eb75;
    if (text == null) {
      text = "";
    }
    // Only the first 64 characters are used; a 70-character string yields 64 output characters.
    int min = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    int index = 0;
    while (index < min) {
      // Characters are read from the end of the capped prefix toward its start: with min = 64,
      // index 0 reads charAt(63) and index 63 reads charAt(0).
      int shifted = acc >>> (text.charAt(min - 1 - index) & 0x1f);
      int base = seed;
      int[] parts = new int[3];
      int bias = 225569653 + state;
      // The character enters only through the shift distance in shifted, so only its low five bits
      // affect acc.
      acc = Integer.rotateRight(acc - (shifted - (state + base) * 517), base & 0x1f) + bias;
      parts[0] = Integer.rotateLeft(225569653, state & 0x1f);
      parts[1] = bias * 495;
      parts[2] = seed + state;
      for (int part = 0; part < 3; part++) {
        acc = state >>> 21 ^ parts[part] * 225569653;
      }
      // Masking with 0x3f gives 0..63, and adding 32 maps that to code points 32..95: 0 becomes a
      // space and 63 becomes an underscore.
      builder.append((char) (((Integer.rotateLeft(225569653, 3) + acc ^ 0x6ea00000) & 0x3f) + 32));
      index++;
      state = 1855979520;
    }
    return builder.toString();
  }

  /**
   * Returns a new array holding the first 32 values at most, each multiplied by a factor derived
   * from the seed-driven registers; null input gives an empty array.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 225569597;
    int mix = bitCount ^ 0xd71eb3d;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] scaled = new double[count];
    for (; index < count; index++) {
      Double.doubleToLongBits(values[index]);
      int rounds = 3;
      while (rounds-- > 0) {
        state -= mix ^ state;
        // The mask 0x136 applies only to mix before the XOR with (mix | state), following the
        // precedence rule.
        acc = (mix << (state & 0x1f)) + ((mix | state) ^ mix & 0x136);
      }
      mix = mix - (acc - seed ^ mix + acc) ^ Integer.rotateLeft(state, acc & 0x1f);
      state *= acc;
      // The multiplier is 1..128, because (x & 0x7f) + 1, and the divisor is at least 1, so the
      // division never divides by zero. The int mix is widened to double before Math.abs, so
      // Integer.MIN_VALUE becomes 2147483648.0 rather than staying negative. NaN and infinite
      // inputs pass through IEEE arithmetic.
      scaled[index] = values[index] * (((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return scaled;
  }

  /**
   * Splits the reversed first 64 characters of text into consecutive pieces; joined back together,
   * the pieces equal that reversed prefix, so "abc" splits into pieces that concatenate to "cba".
   */
  public List<String> chunkString(String text) {
    int reverseBytes = Integer.reverseBytes(seed);
    int acc = 225568989;
    int mix = reverseBytes ^ 0xd71e8dd;
    if (text == null) {
      text = "";
    }
    // Null text was replaced by an empty string above, so min is zero and an empty list is
    // returned.
    int min = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < min; index++) {
      // Reads from the end of the capped prefix, as in mixString.
      char ch = text.charAt(min - 1 - index);
      Integer.reverseBytes(mix);
      int step = (mix | mix) ^ mix & 0x178 ^ mix * mix;
      for (int round = 0; round < 2; round++) {
        step = mix - acc + (seed * acc ^ (mix ^ acc));
      }
      acc = Integer.bitCount(acc) ^ mix;
      int state = step + (step - acc - (acc - step));
      // The low two bits of state XOR its bit-reversal choose which register to perturb for this
      // character.
      switch ((Integer.reverse(state) ^ state) & 3) {
      case 0:
        acc -= acc ^ mix;
        break;
      case 1:
        state ^= mix - seed;
        break;
      case 2:
        mix -= Integer.lowestOneBit(ch) ^ mix;
        break;
      case 3:
        state = (state ^ acc) + Integer.rotateLeft(state, mix & 0x1f);
        break;
      default:
        state *= mix;
        state ^= mix >>> (ch & 0x1f);
        break;
      }
      // Every character is appended before the boundary test, so no character is dropped.
      builder = builder.append(ch);
      // A piece ends after this character when the low bit of the combined registers is zero,
      // which makes piece lengths depend on seed and on the earlier characters.
      if (((Integer.rotateLeft(acc, 30) - mix ^ state) & 1) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes the trailing piece that had not hit a boundary; without this, the final characters
    // would be lost.
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  /**
   * Produces one output byte for each of the first 32 input bytes, seeded by mask XOR seed; null
   * data gives an empty array.
   */
  public byte[] xorBytes(byte[] data, int mask) {
    int mix = mask ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 225569555;
    int state = reverseBytes ^ 0xd71eb13;
    int index = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    for (; index < count; index++) {
      byte current = data[index];
      int base = seed;
      int step = acc ^ (state + base) * 523;
      state -= mix >>> (step & 0x1f);
      // current is a signed byte widened to int, so (byte) 0xFF enters as -1, not 255.
      mix = mix + (mix - step) - current;
      acc = step & 0x14d ^ (step | mix);
      // The low two bits of (state + state) * 687 choose the branch; doubling first makes the
      // product even, so this value is always 0 or 2.
      switch ((state + state) * 687 & 3) {
      case 0:
        state += state ^ state ^ (mix ^ current);
        break;
      case 1:
        acc ^= acc - mix;
        break;
      case 2:
        mix = (acc | acc) ^ acc & 0x128 ^ acc * base;
        break;
      default:
        acc ^= (state | state) ^ state & 0x1de;
        break;
      }
      // A left shift by state's own low five bits can change the sign, so this comparison does not
      // follow the unshifted magnitude of state.
      if (state << (state & 0x1f) <= mix) {
        state ^= current * state ^ mix + base;
        acc = (acc | state) ^ state & 0x1d3 ^ base + acc;
      } else {
        mix -= acc ^ state;
      }
      // Only the low eight bits of the combined int survive the cast to byte.
      result[index] = (byte) (Integer.rotateLeft(acc, 19) ^ mix ^ state);
    }
    return result;
  }

  /**
   * Maps each of the first 32 ints to a new int through registers carried from element to element;
   * null input gives an empty array.
   */
  public int[] transformInts(int[] data) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 225568903;
    int mix = reverse ^ 0xd71e887;
    int index = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    int[] result = new int[count];
    for (; index < count; index++) {
      int value = data[index];
      int step = acc - (seed ^ acc);
      state += Integer.rotateLeft(mix, state & 0x1f);
      int base = seed;
      int folded = step + state * base + (Integer.rotateRight(mix, base & 0x1f) ^ state - mix);
      int rounds = 1;
      while (rounds-- > 0) {
        // rotateRight is compared as a signed int, so a rotation that moves a set bit into the top
        // position makes the value negative and selects the shift branch.
        if (Integer.rotateRight(folded, mix & 0x1f) <= mix) {
          // An arithmetic right shift by the element's low five bits keeps mix's sign; value 0
          // leaves mix unchanged.
          mix >>= value & 0x1f;
        } else {
          int rotated = Integer.rotateLeft(mix, state & 0x1f);
          state = (state ^ Integer.bitCount(mix)) + rotated;
        }
      }
      acc = folded - (Integer.reverseBytes(seed) ^ state);
      // Each output mixes acc rotated by 14 with state and mix, so equal inputs at different
      // positions usually give different outputs.
      result[index] = Integer.rotateLeft(acc, 14) ^ state ^ mix;
    }
    return result;
  }

  /**
   * Combines two ints with seed into one int in three rounds.
   */
  public int combine(int a, int b) {
    // b enters only through the bit count of a ^ b ^ seed. Two b values that give the same count
    // therefore produce the same result.
    int mix = Integer.bitCount(b ^ a ^ seed) ^ 0xd71ea39;
    int base = seed;
    int acc = mix + (225569337 - base);
    int rotated = 0xd71ea39 ^ Integer.rotateLeft(225569337, base & 0x1f);
    // a reaches the result only through diff, which subtracts a from a constant derived from seed.
    int diff = rotated - a;
    for (int round = 0; round < 3; round++) {
      acc += (rotated + acc) * 613;
    }
    return diff ^ ((acc | rotated) ^ acc & 0x1f6) + (diff - diff) ^ Integer.rotateLeft(rotated, 7) + acc;
  }

  /**
   * Counts the first 32 items under keys formed from the trimmed item plus a seed-dependent hex
   * suffix, and keeps keys in first-seen order.
   */
  public Map<String, Integer> countStrings(String[] items) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 225568962;
    int mix = bitCount ^ 0xd71e8c2;
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String item = items[index];
      int hash;
      if (item == null) {
        // A null item hashes as 0 and contributes an empty prefix to its key.
        hash = 0;
      } else {
        hash = item.hashCode();
      }
      int step;
      if (state - hash < acc) {
        mix -= ((mix | state) ^ mix & 0x3bc) - seed * acc;
        step = mix - state;
      } else {
        step = Integer.lowestOneBit(mix) ^ state;
      }
      int folded = (acc ^ step) + ((state | mix) ^ state & 0x1a7) - (Integer.reverseBytes(mix) ^ mix);
      int shifted = mix - (state ^ state);
      mix = shifted - Integer.rotateRight(shifted, folded & 0x1f);
      int mixed = folded - seed ^ (mix ^ state);
      acc = mixed + (mixed + state) * 393;
      // state absorbs the byte-reversed hash of the current item, so later suffixes depend on
      // every earlier item.
      state -= Integer.reverseBytes(hash) ^ state;
      String raw = items[index];
      // The suffix is a value from 0 to 31 in lowercase hex, "0" to "1f". For example, " a " with
      // a computed suffix value of 7 becomes "a7", so equal items can land under different keys.
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString(0x1f & (Integer.rotateLeft(acc, 31) ^ state ^ mix));
      // The first occurrence stores 1 and each repeat of the same key stores the previous count
      // plus one.
      Integer previous = counts.get(key);
      int total = 1;
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      counts.put(key, total);
    }
    return counts;
  }

  /**
   * Spreads up to 64 characters, read from the end of the prefix, over 16 buckets with weights of
   * 1 to 4; the bucket sum lies between the character count and four times it.
   */
  public int[] charHistogram(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 225569664;
    int mix = bitCount ^ 0xd71eb80;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    int[] buckets = new int[16];
    for (int index = 0; index < min; index++) {
      int[] terms = new int[2];
      char ch = text.charAt(min - 1 - index);
      int step = mix - Integer.rotateLeft(acc, acc & 0x1f);
      int shifted = state - Integer.rotateRight(acc, seed & 0x1f);
      terms[0] = acc * ch;
      terms[1] = Integer.rotateRight(step, ch & 0x1f);
      for (int term = 0; term < 2; term++) {
        acc += terms[term] * step;
      }
      state = shifted + (step + shifted);
      int reversed = Integer.reverse(seed) ^ step;
      mix = step ^ Integer.reverseBytes(acc) ^ reversed;
      for (int round = 0; round < 4; round++) {
        // state ^ state is zero, so the first branch runs only in rounds where acc is zero.
        if ((state ^ state) == acc) {
          acc = mix + mix;
        } else {
          state ^= acc - seed - Integer.rotateRight(state, round & 0x1f);
        }
      }
      // Clearing the sign bit before % 16 keeps the index in 0..15; without it, a negative value
      // would give a negative index. The weight (mix & 3) + 1 is 1..4.
      buckets[((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Scales each of the first 32 doubles by a register-derived factor, as scaleDoubles does, but
   * folds in the element's own bit pattern.
   */
  public double[] mixDoubles(double[] values) {
    int state = seed;
    int acc = 0xd71e886 ^ Integer.reverse(state);
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] mixed = new double[count];
    for (int index = 0; index < count; index++) {
      // The cast to int keeps only the low 32 bits of the IEEE bit pattern, so two doubles that
      // differ only in their high word give the same bits here.
      int bits = (int) Double.doubleToLongBits(values[index]);
      int doubled = acc + acc;
      int squared = acc * acc;
      int step = state - squared;
      for (int round = 0; round < 2; round++) {
        step ^= ((doubled | acc) ^ doubled & 0x308) + squared;
      }
      state = ((bits | doubled) ^ doubled & 0x2e8) - (step - step);
      // The multiplier is 1..128 and the divisor is at least 1, so there is no division by zero;
      // acc is widened before Math.abs for the same reason as in scaleDoubles.
      mixed[index] = values[index] * (((Integer.rotateLeft(doubled, 12) ^ state ^ acc) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return mixed;
  }

  /**
   * Produces a running total: result[i] is zero minus the packed 64-bit word of every element from
   * 0 to i.
   */
  public long[] toLongs(int[] numbers) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 225569714;
    int mix = reverse ^ 0xd71ebb2;
    int index = 0;
    int count;
    if (numbers == null) {
      count = 0;
    } else {
      count = Math.min(numbers.length, 32);
    }
    long[] result = new long[count];
    long total = 0L;
    for (; index < count; index++) {
      int value = numbers[index];
      int masked = state - ((acc | value) ^ acc & 0x2c3);
      int scaled = mix ^ (mix + acc) * 211;
      int step = acc - (masked + value - (scaled + value));
      state = masked ^ (masked ^ step);
      mix = (Integer.reverse(seed) ^ scaled) + (scaled + step) * 205;
      int rounds = 4;
      while (rounds-- > 0) {
        mix -= (step | step) ^ step & 0x23d;
        step = state >> (mix & 0x1f);
      }
      acc = step - (Integer.highestOneBit(value) ^ mix ^ Integer.rotateLeft(step, mix & 0x1f));
      // Shift binds tighter than &, and & tighter than ^, so the subtracted word is (acc
      // zero-extended) XOR (the second int shifted into the high half). acc = -1 contributes
      // 0x00000000FFFFFFFF, not all ones.
      total -= acc & 0xffffffffL ^ (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32;
      // Each slot stores the running total at that point, so the last slot holds the combined
      // effect of all processed elements.
      result[index] = total;
    }
    return result;
  }

  /**
   * Maps each of the first 32 ints to a new int, with state, mix and acc carried between elements.
   */
  public int[] mixIntArray(int[] data) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 225569041;
    int mix = bitCount ^ 0xd71e911;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = data[index];
      int step = acc - (mix ^ acc);
      int folded = step ^ (state - state ^ step + value);
      // The branch compares the wrapped 32-bit product state * value with folded, so overflow is
      // part of the test.
      if (state * value == folded) {
        state += Integer.rotateRight(mix, seed & 0x1f);
        mix = folded - state + ((seed | state) ^ state & 0x2af);
      } else {
        folded += Integer.rotateLeft(mix, seed & 0x1f) + (state >> (value & 0x1f));
      }
      acc = state - folded;
      state ^= (state + mix) * 255 + (state - mix);
      mix = acc - value;
      for (int round = 0; round < 3; round++) {
        // Three rounds of adding seed ^ state stir state before it reaches the output.
        state += seed ^ state;
      }
      // The output is (acc rotated by 7, plus mix) XOR state.
      result[index] = Integer.rotateLeft(acc, 7) + mix ^ state;
    }
    return result;
  }

  /**
   * Folds up to 32 longs, walked from the last capped element back to the first, into one long;
   * null or empty input gives a result that depends on seed alone.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0xd71eb29;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    for (int index = 0; index < count; index++) {
      // Reverse walk: with count = 3, the loop reads indices 2, 1 and 0.
      long value = values[count - 1 - index];
      int step = acc ^ (seed ^ state);
      acc = step + (step - step);
      Integer.bitCount(state);
      state = 304767916;
      for (int round = 0; round < 4; round++) {
        int product = seed * state;
        int shift = acc & 0x1f;
        state = state - (product - Integer.rotateLeft(acc, shift)) ^ 225569577 >>> shift;
      }
    }
    // The high half carries the rotated constant XOR state XOR acc. The low half is the constant
    // masked to 32 bits, because & binds tighter than ^.
    return (long) (Integer.rotateLeft(225569577, 15) ^ state ^ acc) << 32 ^ 225569577 & 0xffffffffL;
  }

  /**
   * Returns the last index among the first 32 elements whose computed value equals target, or -1
   * when none matches or data is null.
   */
  public int indexOfMatch(int[] data, int target) {
    // target is folded into the starting registers and is also the comparison key, so the same
    // data can match at different positions for different targets.
    int mix = seed ^ target;
    int bitCount = Integer.bitCount(mix);
    int acc = 225569061;
    int state = bitCount ^ 0xd71e925;
    int count = data == null ? 0 : Math.min(data.length, 32);
    int result = -1;
    for (int index = 0; index < count; index++) {
      int value = data[index];
      int step = acc - (Integer.rotateLeft(acc, value & 0x1f) - (state >> (acc & 0x1f)));
      acc = step + (step - value - ((mix + (Integer.reverseBytes(seed) ^ step) | step) ^ step & 0x26e));
      mix = (acc + acc) * 707;
      state += (value + state) * 655 - ((state | state) ^ state & 0x3b4);
      int rounds = 4;
      while (rounds-- > 0) {
        Integer.reverseBytes(state);
        Integer.rotateLeft(state, acc & 0x1f);
        state = Integer.bitCount(rounds) ^ acc;
      }
      // A later match overwrites an earlier one, so the highest matching index is the one
      // returned.
      if ((Integer.rotateLeft(acc, 20) ^ mix ^ state) == target) {
        result = index;
      }
    }
    return result;
  }

  /**
   * Groups the first 32 values, walked from the last element back to the first, into at most five
   * buckets keyed 0..4, each holding a transformed value rather than the input itself.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 225569424;
    int mix = reverse ^ 0xd71ea90;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (; index < count; index++) {
      int value = values[count - 1 - index];
      state += (acc ^ mix) - Integer.rotateRight(state, seed & 0x1f);
      // The branch depends on mix rotated by the value's low five bits, so the same value can take
      // different branches at different positions.
      switch (Integer.rotateLeft(mix, value & 0x1f) & 3) {
      case 0:
        state -= ((mix | value) ^ mix & 0x273) - (mix + acc);
        break;
      case 1:
        acc = (acc | state) ^ state & 0x209;
        break;
      case 2:
        mix = acc ^ acc;
        break;
      default:
        mix <<= state & 0x1f;
        break;
      }
      mix = (mix + ((acc ^ state) - (Integer.reverseBytes(acc) ^ acc))) * value - (acc - seed);
      // Clearing the sign bit keeps the key in 0..4; a LinkedHashMap keeps bucket keys in the
      // order they first appear.
      int bucket = ((Integer.rotateLeft(acc, 27) ^ state ^ mix) & 0x7fffffff) % 5;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // The stored entry is value ^ mix, so callers cannot read the original values back from the
      // lists.
      list.add(Integer.valueOf(value ^ mix));
    }
    return map;
  }

  /**
   * Builds a running XOR: result[i] is the XOR of the packed 64-bit words of elements 0 through i.
   */
  public long[] accumulateLongs(int[] numbers) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 225569670;
    int mix = reverseBytes ^ 0xd71eb86;
    int count;
    if (numbers == null) {
      count = 0;
    } else {
      count = Math.min(numbers.length, 32);
    }
    long[] result = new long[count];
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = numbers[index];
      int base = seed;
      int step = state ^ state + base;
      int folded = acc + (Integer.reverseBytes(base) ^ acc ^ step << (step & 0x1f));
      mix ^= ((mix | mix) ^ mix & 0x4b) + (mix ^ folded);
      state = step + Integer.rotateLeft(mix, value & 0x1f);
      int rounds = 2;
      while (rounds-- > 0) {
        // The left shift by folded's own low five bits can produce a negative number, which then
        // selects the multiply branch; the comparison uses the shifted value, not folded itself.
        if (folded << (folded & 0x1f) <= rounds) {
          mix = (mix + state) * 481;
        } else {
          state += (Integer.bitCount(mix) ^ mix) + state * state;
        }
      }
      acc = (value + state) * 531;
      Integer.highestOneBit(state);
      for (int round = 0; round < 3; round++) {
        // Each round sets mix to state, because mix + (state - mix) equals state in wrapping
        // arithmetic.
        mix += state - mix;
      }
      // The high half is (acc rotated by 30 minus mix) XOR state, and the low half is acc
      // zero-extended; XOR into total keeps the earlier words.
      total ^= (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Hashes up to 16 rows by 16 columns of an int grid into one packed long; a null grid or null
   * rows are skipped, and an empty grid yields a value that depends on seed alone.
   */
  public long hashMatrix(int[][] grid) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 225569137;
    int mix = bitCount ^ 0xd71e971;
    // Rows past 16, and cells past 16 in any row, are ignored.
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = grid[row];
      if (cells != null) {
        int min = Math.min(cells.length, 16);
        for (int column = 0; column < min; column++) {
          int cell = grid[row][column];
          Integer.rotateLeft(mix, acc & 0x1f);
          Integer.rotateLeft(state, seed & 0x1f);
          int rounds = 4;
          int inner = 4;
          int step;
          // The do-while always runs its body four times, because inner starts at 4.
          do {
            step = state ^ Integer.reverse(state);
            state = step + step ^ (acc + step) * 663;
          } while (--inner > 0);
          mix = step - ((state ^ step) - (state - seed));
          state = mix ^ mix ^ state;
          while (rounds-- > 0) {
            // The masked term is (mix | state) ^ (mix & 0x2cc), compared as a signed int with mix.
            if (((mix | state) ^ mix & 0x2cc) > mix) {
              state += Integer.lowestOneBit(acc) ^ state ^ (acc + state) * 587;
            } else {
              acc = (mix | rounds) ^ mix & 0x374;
            }
          }
        }
      }
    }
    // The packing is the same as elsewhere: (acc rotated by 16) ^ state ^ mix in the high half,
    // and acc zero-extended in the low half.
    return (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Derives one int from each of the first 32 inputs, then sorts the derived values, not the
   * inputs, ascending or descending.
   */
  public int[] sortInts(int[] input, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 225568786;
    int mix = reverse ^ 0xd71e812;
    int count;
    if (input == null) {
      count = 0;
    } else {
      count = Math.min(input.length, 32);
    }
    int[] sorted = new int[count];
    for (int index = 0; index < count; index++) {
      int[] shifts = new int[2];
      int value = input[index];
      state += (seed + state) * 895 ^ (Integer.reverse(state) ^ acc);
      int step = mix ^ mix - mix - (acc + value) * 441;
      mix = step - step * acc;
      shifts[0] = state + mix;
      shifts[1] = (state | state) ^ state & 0x30f;
      for (int shift = 0; shift < 2; shift++) {
        mix += mix - acc - (state >>> (shifts[shift] & 0x1f));
      }
      int folded = (mix >>> (acc & 0x1f)) - (acc & 0x4d ^ (seed | acc));
      acc = folded * state + (folded >> (value & 0x1f)) ^ folded;
      sorted[index] = Integer.rotateLeft(acc, 13) - mix ^ state;
    }
    // insertion sort, largest first when descending is set
    for (int i = 1; i < count; i++) {
      int current = sorted[i];
      int j;
      // Strict comparisons stop at equal values, so equal entries keep their relative order.
      // Ascending [3,1,2] runs as follows: 1 shifts 3 right to give [1,3,2], then 2 shifts 3 right
      // and stops at 1 to give [1,2,3].
      for (j = i - 1; j >= 0 && (descending ? sorted[j] < current : sorted[j] > current); j--) {
        sorted[j + 1] = sorted[j];
      }
      // The loop exits one slot before the insertion point, either on the first element not to
      // move or at -1, so the slot is j + 1.
      j++;
      sorted[j] = current;
    }
    return sorted;
  }

  /**
   * Tallies the first 32 items under keys of the trimmed item plus a hex suffix from 0 to 1f, in
   * first-seen order, with different mixing rules from countStrings.
   */
  public Map<String, Integer> tallyTokens(String[] items) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 225569350;
    int mix = bitCount ^ 0xd71ea46;
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String item = items[index];
      int hash;
      if (item == null) {
        hash = 0;
      } else {
        hash = item.hashCode();
      }
      int step = state + (state - hash);
      int base = seed;
      acc ^= step * base - (acc + step);
      mix = (mix + acc) * 783 ^ mix - base;
      // The branch compares step with its own bit-reversal XOR acc, so the choice depends on acc
      // as well as the item's hash.
      if ((Integer.reverse(step) ^ acc) != step) {
        state = step + ((mix | hash) ^ mix & 0xdd ^ step << (acc & 0x1f));
        mix *= acc;
      } else {
        state = step - (acc + step) * 941;
      }
      int total = 1;
      switch (mix - acc & 3) {
      case 0:
        mix = acc - acc;
        break;
      case 1:
        acc += ((acc | acc) ^ acc & 0x246) - (state << (state & 0x1f));
        break;
      case 2:
        acc ^= (mix ^ hash) + Integer.rotateRight(acc, hash & 0x1f);
        break;
      case 3:
        acc = (mix | hash) ^ mix & 0x21c;
        break;
      default:
        mix ^= seed ^ state ^ acc + acc;
        break;
      }
      String raw = items[index];
      // Null items give an empty prefix, so the key is just the suffix; keys differ for equal
      // items when their suffixes differ.
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 7) ^ state ^ mix) & 0x1f);
      Integer previous = counts.get(key);
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      counts.put(key, total);
    }
    return counts;
  }

  /**
   * Spreads up to 64 characters, read from the end of the prefix, over 16 buckets with weights of
   * 1 to 4, using different mixing from charHistogram.
   */
  public int[] bucketChars(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 225569041;
    int mix = reverseBytes ^ 0xd71e911;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    int[] buckets = new int[16];
    for (int index = 0; index < min; index++) {
      char ch = text.charAt(min - 1 - index);
      int base = seed;
      int step = mix + (mix ^ ch ^ acc + base);
      mix = step ^ base * step;
      int folded = state ^ Integer.rotateRight(mix, acc & 0x1f) - (Integer.bitCount(state) ^ mix);
      int shifted = acc + (folded >>> (folded & 0x1f));
      for (int round = 0; round < 2; round++) {
        folded = folded - (Integer.lowestOneBit(ch) ^ mix ^ seed * folded) ^ (Integer.reverseBytes(round) ^ mix);
      }
      acc = shifted + (folded - seed);
      // The left side is (folded | folded) ^ (folded & 0x9b), which equals folded with the masked
      // bits cleared. It exceeds folded only when clearing them moves the value upward in signed
      // order, as happens when folded is negative.
      if (((folded | folded) ^ folded & 0x9b) > folded) {
        acc = Integer.rotateRight(folded, mix & 0x1f) + (Integer.reverse(mix) ^ mix);
        state = (acc | ch) ^ acc & 0xfd;
      } else {
        state = folded + (Integer.rotateLeft(folded, mix & 0x1f) + (acc - folded));
      }
      // Clearing the sign bit before % 16 keeps the index in 0..15.
      buckets[((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Combines a, b and seed into one int through three add-and-shift rounds; a and b enter only as
   * a ^ b, so swapping them gives the same result.
   */
  public int mixPair(int a, int b) {
    int mixed = a ^ b ^ seed;
    int acc = Integer.reverse(mixed) ^ 0xd71e933;
    int base = seed;
    int step = 0xd71e933 ^ acc + base;
    int folded = step ^ step - acc;
    int doubled = folded + folded;
    int state = mixed ^ base + acc + (acc - mixed) ^ (acc ^ acc) + ((acc | doubled) ^ acc & 0x1de);
    int rounds = 3;
    // The do-while always runs three times, whatever the register values.
    do {
      state += acc;
      acc += (doubled << (doubled & 0x1f)) - (Integer.lowestOneBit(state) ^ state);
    } while (--rounds > 0);
    return state ^ Integer.rotateLeft(doubled, 29) ^ acc;
  }

  /**
   * Splits the first 64 characters of text, in forward order, into consecutive pieces that join
   * back to that prefix; null text gives an empty list.
   */
  public List<String> splitChunks(String text) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0xd71e802;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int index = 0; index < min; index++) {
      char ch = text.charAt(index);
      for (int round = 0; round < 3; round++) {
        // Each character rotates acc by its low five bits before that rotation is subtracted from
        // state, so characters that differ only in higher bits rotate by the same amount.
        state -= Integer.rotateLeft(acc, ch & 0x1f);
        acc = 0xd71e802 ^ round;
      }
      int step = acc - (seed + 225568770) + 225568770 - (225568770 >> (state & 0x1f));
      int folded = step + ((Integer.reverseBytes(ch) ^ state) + (Integer.lowestOneBit(seed) ^ step));
      acc = folded - (folded + state);
      chunk = chunk.append(ch);
      // A piece ends when the low three bits of the combined value are zero, about one character
      // in eight for well-spread values.
      if (((Integer.rotateLeft(225568770, 26) ^ state ^ acc) & 7) == 0) {
        chunks.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    // Adds the unfinished last piece so that no characters are lost.
    if (chunk.length() > 0) {
      chunks.add(chunk.toString());
    }
    return chunks;
  }

  /**
   * Hashes up to 16 by 16 grid cells into one packed long; a null grid or null rows are skipped.
   */
  public long hashGrid(int[][] grid) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 225569296;
    int mix = reverse ^ 0xd71ea10;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = grid[row];
      if (cells != null) {
        int min = Math.min(cells.length, 16);
        for (int column = 0; column < min; column++) {
          int cell = grid[row][column];
          // When state rotated by mix's low five bits equals the cell, mix is rotated and acc is
          // reset to -state; otherwise the cell is folded into state.
          if (Integer.rotateLeft(state, mix & 0x1f) == cell) {
            mix = Integer.rotateRight(mix, acc & 0x1f);
            acc -= acc + state;
          } else {
            state += Integer.reverse(cell) ^ acc ^ (state + state) * 39;
          }
          int base = seed;
          int step = state - mix * base;
          state = step + step * mix;
          int folded = acc + ((base + acc) * 45 ^ ((mix | mix) ^ mix & 0x43));
          acc = folded - ((state ^ folded) + (mix + folded));
        }
      }
    }
    // The high half is (acc rotated by 1) ^ state ^ mix, and the low half is acc zero-extended.
    return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Produces one byte for each of the first 32 input bytes, with registers seeded from mask XOR
   * seed and carried across bytes.
   */
  public byte[] scrambleBytes(byte[] data, int mask) {
    int mix = mask ^ seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 225569418;
    int state = bitCount ^ 0xd71ea8a;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    for (int index = 0; index < count; index++) {
      byte current = data[index];
      // Integer.reverse acts on the sign-extended byte, so a negative byte sets the low-order bits
      // of the reversed value as well as the high-order ones.
      mix += Integer.reverse(current) ^ acc ^ Integer.rotateRight(acc, acc & 0x1f);
      int step = acc + ((state >>> (seed & 0x1f)) + (state ^ mix));
      for (int round = 0; round < 3; round++) {
        state += step + state - (mix << (seed & 0x1f));
      }
      int base = seed;
      // The low two bits of mix - base pick one of four updates to state or mix.
      switch (mix - base & 3) {
      case 0:
        state = step * step ^ Integer.rotateLeft(mix, base & 0x1f);
        break;
      case 1:
        state = ((step | base) ^ step & 0x115) ^ mix * mix;
        break;
      case 2:
        mix ^= step - mix + ((base | state) ^ state & 0x31c);
        break;
      case 3:
        state -= mix + state;
        break;
      default:
        mix = Integer.rotateRight(state, current & 0x1f);
        break;
      }
      int scaled = (seed + state) * 327;
      int shift = mix & 0x1f;
      int folded = step ^ (scaled ^ Integer.rotateLeft(state, shift));
      acc = folded - (state ^ folded ^ Integer.rotateLeft(state, shift)) ^ Integer.rotateLeft(state, state & 0x1f);
      // The cast keeps the low eight bits of ((acc rotated by 5) + state) ^ mix.
      result[index] = (byte) (Integer.rotateLeft(acc, 5) + state ^ mix);
    }
    return result;
  }

  /**
   * Produces one byte for each of the first 32 input bytes, mixing the current byte into mix
   * before four rounds of acc and step updates.
   */
  public byte[] mixBytes(byte[] data, int mask) {
    int mix = mask ^ seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 225569166;
    int state = bitCount ^ 0xd71e98e;
    int index = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    for (; index < count; index++) {
      byte current = data[index];
      // current is sign-extended before the OR, so a negative byte sets all upper bits of (mix |
      // current).
      mix ^= mix + state + ((mix | current) ^ mix & 0xfd);
      acc -= state ^ Integer.reverseBytes(seed) ^ (mix + state) * 479;
      int step = (mix + acc) * 441;
      int inner = 4;
      do {
        step += (Integer.lowestOneBit(seed) ^ acc) + (Integer.lowestOneBit(acc) ^ acc);
        acc = (acc + mix) * 745;
      } while (--inner > 0);
      int rounds = 1;
      while (rounds-- > 0) {
        // The branch depends only on whether seed ^ mix equals 16; every other case multiplies
        // step.
        if ((seed ^ mix) == 16) {
          mix -= (Integer.reverse(mix) ^ mix) + ((step | current) ^ step & 0x10f);
        } else {
          step ^= (acc + step) * 861;
        }
      }
      state = step - (step * step + (mix - mix));
      // The cast keeps the low eight bits of ((acc rotated by 24) + state) ^ mix.
      result[index] = (byte) (Integer.rotateLeft(acc, 24) + state ^ mix);
    }
    return result;
  }

  /**
   * Produces one byte for each of the first 32 input bytes, with state started from the
   * bit-reversal of mask XOR seed.
   */
  public byte[] rotateBytes(byte[] data, int mask) {
    int mix = mask ^ seed;
    int reverse = Integer.reverse(mix);
    int acc = 225569595;
    int state = reverse ^ 0xd71eb3b;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    for (int index = 0; index < count; index++) {
      byte current = data[index];
      int base = seed;
      acc ^= acc * base ^ (mix + base) * 239;
      int step = mix - (base ^ mix ^ mix >>> (base & 0x1f));
      // step XOR its lowest set bit clears that bit, and the low two bits of the result choose how
      // acc or step absorbs the current byte.
      switch ((Integer.lowestOneBit(step) ^ step) & 3) {
      case 0:
        acc ^= state * step + (step >>> (seed & 0x1f));
        break;
      case 1:
        acc += current + acc + (acc + state);
        break;
      case 2:
        step -= acc - current ^ acc >>> (state & 0x1f);
        break;
      default:
        acc = acc & 0x1af ^ (current | acc);
        break;
      }
      int folded = step - state * acc;
      int factor = seed;
      state = folded * factor + factor * state ^ state;
      for (int round = 0; round < 3; round++) {
        int masked = (state | acc) ^ state & 0x30f;
        state ^= Integer.rotateLeft(acc, acc & 0x1f) - (masked & 0x10e ^ (masked | state));
      }
      mix = Integer.rotateLeft(acc, state & 0x1f) + ((state | acc) ^ state & 0x171);
      // The cast keeps the low eight bits of ((acc rotated by 15) - state) ^ mix.
      result[index] = (byte) (Integer.rotateLeft(acc, 15) - state ^ mix);
    }
    return result;
  }

  /**
   * Produces one byte for each of the first 32 input bytes, with each step's registers derived
   * from mix, state and the current byte.
   */
  public byte[] encodeBytes(byte[] data, int mask) {
    int mix = mask ^ seed;
    int state = Integer.bitCount(mix) ^ 0xd71e9ce;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    for (int index = 0; index < count; index++) {
      byte current = data[index];
      int step = (mix + 225569230) * 367;
      int inner = 3;
      do {
        // The product wraps at 32 bits, so the comparison with the constant does not follow the
        // unwrapped size of state.
        if (state * 225569230 > 225569230) {
          step ^= step - current + (Integer.lowestOneBit(seed) ^ step);
        } else {
          state -= seed * 225569230 + (step ^ step);
        }
      } while (--inner > 0);
      int folded = state ^ (0xd71e9ce ^ state);
      for (int round = 0; round < 2; round++) {
        folded ^= Integer.rotateLeft(225569230, seed & 0x1f) + (seed + step) * 159;
      }
      mix = step + (folded + folded - (folded + step) * 523);
      state = folded - ((folded | 0xd71e9ce) ^ folded & 0x18b ^ mix + 225569230);
      // The cast keeps the low eight bits of (the rotated constant - state) ^ mix.
      result[index] = (byte) (Integer.rotateLeft(225569230, 24) - state ^ mix);
    }
    return result;
  }

  /**
   * Produces one byte for each of the first 32 input bytes, seeded by mask XOR seed.
   */
  public byte[] shiftBytes(byte[] data, int mask) {
    int mix = mask ^ seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 225569546;
    int state = bitCount ^ 0xd71eb0a;
    int index = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    for (; index < count; index++) {
      // The byte is sign-extended before the multiplication, so 0x80 contributes -128 * state.
      int step = state - (data[index] * state ^ state * acc);
      int folded = acc - Integer.rotateLeft(mix, mix & 0x1f);
      mix ^= Integer.reverse(mix) ^ folded;
      state = step - (seed * folded ^ ((step | step) ^ step & 0x198));
      int rounds = 4;
      while (rounds-- > 0) {
        mix += (folded + state) * 787 ^ folded + mix;
        folded = (mix + state) * 31;
      }
      acc = folded + ((mix + state) * 789 + (folded - state));
      // The cast keeps the low eight bits of ((acc rotated by 26) - state) ^ mix.
      result[index] = (byte) (Integer.rotateLeft(acc, 26) - state ^ mix);
    }
    return result;
  }

  /**
   * Hashes up to 32 longs in forward order into one packed long; null or empty input gives a value
   * that depends on seed alone.
   */
  public long hashLongs(long[] numbers) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 225569053;
    int mix = reverse ^ 0xd71e91d;
    int count = numbers == null ? 0 : Math.min(numbers.length, 32);
    for (int index = 0; index < count; index++) {
      int[] terms = new int[2];
      long value = numbers[index];
      mix = mix + ((Integer.lowestOneBit(mix) ^ mix) - (state ^ acc)) + (acc - seed);
      acc -= Integer.rotateLeft(state, mix & 0x1f);
      // value ^ (value >>> 32), cast to int, folds the two halves of the long together, as
      // Long.hashCode does; for example, 1L << 32 folds to 1.
      int step = state + ((int) (value ^ value >>> 32) + acc ^ state * acc);
      state = step ^ (acc + mix ^ step * step);
      terms[0] = Integer.bitCount(seed) ^ state;
      terms[1] = mix - acc;
      for (int term = 0; term < 2; term++) {
        acc ^= (Integer.reverse(acc) ^ acc) - terms[term] * acc;
      }
      int rounds = 4;
      while (rounds-- > 0) {
        state += mix - mix;
        mix = acc - state + acc * state;
      }
    }
    return (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Hashes up to 64 characters of text, in forward order, with registers started from mask XOR
   * seed; null text leaves the starting registers to form the result.
   */
  public int hashStringSeed(String text, int mask) {
    int mix = mask ^ seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 225569213;
    int state = bitCount ^ 0xd71e9bd;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    for (int index = 0; index < min; index++) {
      char ch = text.charAt(index);
      int base = seed;
      // (state ^ base) <= state is a signed comparison, so the branch depends on the sign bit and
      // the highest bits that seed flips.
      if ((state ^ base) <= state) {
        acc -= mix - acc;
        mix -= (base | state) ^ state & 0xc5;
      } else {
        int turn = mix & 0x1f;
        int rotated = Integer.rotateRight(state, turn);
        state += Integer.rotateLeft(acc, turn) ^ rotated;
      }
      int shift = state & 0x1f;
      // The shift distance comes from state's own low five bits, and the low two bits of the
      // shifted value pick the update.
      switch (state >> shift & 3) {
      case 0:
        state += Integer.rotateRight(acc, shift) ^ seed * state;
        break;
      case 1:
        state = acc + ch;
        break;
      case 2:
        acc = Integer.highestOneBit(acc) ^ mix;
        break;
      default:
        acc -= ch ^ mix ^ (acc ^ mix);
        break;
      }
      int step = mix - Integer.rotateLeft(state, acc & 0x1f);
      int folded = state - (step ^ step);
      acc += acc - seed;
      mix = step + (acc * folded ^ (Integer.lowestOneBit(folded) ^ step));
      state = folded + (mix >> (acc & 0x1f));
    }
    // The result is ((acc rotated by 21) + state) ^ mix.
    return Integer.rotateLeft(acc, 21) + state ^ mix;
  }

  /**
   * Folds up to 32 longs, walked from the last capped element back to the first, into one packed
   * long.
   */
  public long checksumLongs(long[] numbers) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 225569619;
    int mix = reverseBytes ^ 0xd71eb53;
    int count;
    if (numbers == null) {
      count = 0;
    } else {
      count = Math.min(numbers.length, 32);
    }
    for (int index = 0; index < count; index++) {
      long value = numbers[count - 1 - index];
      // Folds the long's two halves into one int, as hashLongs does.
      int folded = (int) (value ^ value >>> 32);
      for (int round = 0; round < 4; round++) {
        if (mix + state >= acc) {
          mix ^= (seed + state) * 837 ^ Integer.rotateRight(acc, acc & 0x1f);
        } else {
          state -= Integer.rotateLeft(state, mix & 0x1f);
        }
      }
      int rounds = 1;
      while (rounds-- > 0) {
        mix ^= Integer.rotateLeft(state, mix & 0x1f) ^ mix - mix;
      }
      // The folded value's low five bits set how far state is shifted before it feeds mix and acc.
      int shifted = state << (folded & 0x1f);
      mix -= Integer.rotateLeft(mix, state & 0x1f) + (seed + shifted) * 863;
      acc = shifted - folded * mix;
    }
    // The high half is (acc rotated by 3) ^ state ^ mix, and the low half is acc zero-extended.
    return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Scrambles one int with seed through a rotation, a branch chosen by the low two bits of
   * doubled, and a final 22-bit rotation.
   */
  public int scrambleInt(int value) {
    int mix = seed ^ value;
    int salt = 0xd71e810 ^ Integer.bitCount(mix);
    int rotated = Integer.rotateLeft(mix, salt & 0x1f);
    int acc = salt + ((mix + salt) * 523 + Integer.rotateRight(salt, rotated & 0x1f));
    int doubled = acc + acc;
    switch (doubled & 3) {
    case 0:
      acc += rotated - mix ^ rotated * acc;
      break;
    case 1:
      rotated = rotated - seed ^ doubled;
      break;
    default:
      mix -= mix + value ^ ((seed | rotated) ^ rotated & 0x108);
      break;
    }
    // Subtraction binds tighter than ^, so the rotated argument is rotated ^ ((mix rotated right
    // by value's low five bits) - masked term); acc is added after the rotation, and mix is XORed
    // last.
    return Integer.rotateLeft(rotated ^ Integer.rotateRight(mix, value & 0x1f) - ((value | acc) ^ acc & 0x266), 22) + acc
        ^ mix;
  }

  /**
   * Folds up to 32 longs in forward order into one packed long, with the branch at the end of each
   * element chosen by whether state is zero.
   */
  public long reduceLongs(long[] numbers) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 225568783;
    int mix = bitCount ^ 0xd71e80f;
    int count = numbers == null ? 0 : Math.min(numbers.length, 32);
    for (int index = 0; index < count; index++) {
      long value = numbers[index];
      // Folds the long's high and low halves into one int.
      int folded = (int) (value ^ value >>> 32);
      for (int round = 0; round < 2; round++) {
        mix ^= Integer.highestOneBit(acc) ^ acc;
      }
      state = mix + acc;
      acc = ((acc | mix) ^ mix & 0xff) + mix * folded;
      mix = acc + state + ((folded | acc) ^ acc & 0x195);
      if (state == 0) {
        state = acc ^ state;
      } else {
        acc -= acc * mix;
      }
    }
    // The high half is ((acc rotated by 20) - mix) ^ state, and the low half is acc zero-extended.
    return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Derives an int by passing the value through a fresh HashMixer3 instance's scrambleInt, XORing
   * seed, then running two rounds and then four rounds of mixing.
   */
  public int deriveInt(int value) {
    int mix = Integer.reverseBytes(new HashMixer3().scrambleInt(value) ^ seed) ^ 0xd71eb91;
    int sum = 225569681 + mix;
    int salt = 225569681 + (Integer.reverseBytes(sum) ^ sum);
    int acc = sum + (Integer.highestOneBit(salt) ^ mix);
    int rounds = 2;
    while (rounds-- > 0) {
      mix -= salt * salt + (seed ^ salt);
      acc ^= (acc << (salt & 0x1f)) + ((acc | rounds) ^ acc & 0x308);
    }
    int step = mix - (((acc | acc) ^ acc & 0x2d8) - (mix << (mix & 0x1f)));
    int inner = 4;
    do {
      acc += Integer.rotateRight(acc, step & 0x1f) + Integer.rotateRight(step, salt & 0x1f);
      step += salt >>> (acc & 0x1f);
    } while (--inner > 0);
    // Subtraction binds tighter than ^, so the result is acc ^ ((salt rotated by 4) - step).
    return acc ^ Integer.rotateLeft(salt, 4) - step;
  }

  /**
   * Finishes an int by running three rounds on state, then combining a shifted and rotated acc
   * with sum and folded.
   */
  public int finalizeInt(int value) {
    int mix = seed ^ value;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 225568856;
    int state = reverseBytes ^ 0xd71e858;
    for (int round = 0; round < 3; round++) {
      state -= (mix ^ acc) - (seed + mix) * 197;
      acc ^= state - state;
    }
    int sum = seed + state;
    int step = (sum ^ state) - (state & 0xe0 ^ (state | sum));
    int folded = step - (Integer.highestOneBit(value) ^ sum ^ ((step | acc) ^ step & 0xad));
    // acc is shifted left by folded's low five bits before the 19-bit rotation, so set bits
    // shifted past bit 31 are lost.
    return Integer.rotateLeft(acc << (folded & 0x1f), 19) ^ sum ^ folded;
  }

  /**
   * Returns count longs clamped to 0..64: a count of 100 gives 64 entries and -5 gives an empty
   * list; count also seeds mix, so each count produces its own sequence.
   */
  public List<Long> generateLongs(int count) {
    int mix = seed ^ count;
    int state = Integer.reverse(mix) ^ 0xd71eb9c;
    List<Long> list = new ArrayList<>();
    int min = Math.min(64, Math.max(0, count));
    for (int index = 0; index < min; index++) {
      // The term min - 1 - index counts down, so the first entry mixes in the largest offset and
      // the last mixes in zero.
      mix ^= (min - 1 - index + 225569692) * 47 ^ mix + mix;
      int base = seed;
      int step = state - ((state | base) ^ state & 0x17a);
      state = Integer.rotateLeft(step - (((0xd71eb9c | step) ^ 0x380) + (225569692 - mix)), base & 0x1f);
      for (int round = 0; round < 2; round++) {
        if (mix - round != round) {
          state ^= state >> (seed & 0x1f);
        } else {
          state *= seed;
        }
      }
      // The low half of every entry is the same masked constant, and only the high half, (rotated
      // constant + state) ^ mix, varies between entries.
      list.add(Long.valueOf((long) (Integer.rotateLeft(225569692, 13) + state ^ mix) << 32 ^ 225569692 & 0xffffffffL));
    }
    return list;
  }

  /**
   * Derives an int from value and seed through a four-round do-while on acc and folded.
   */
  public int deriveSeed(int value) {
    int[] terms = new int[2];
    int mix = seed ^ value;
    int bitCount = Integer.bitCount(mix);
    int acc = 225568987;
    int state = (bitCount ^ 0xd71e8db ^ 225568987 + value) + (0xd71e8db ^ mix);
    terms[0] = (state + value) * 535;
    terms[1] = 225568987 - mix;
    for (int term = 0; term < 2; term++) {
      int current = terms[term];
    }
    int folded = ((value | state) ^ state & 0x124) + Integer.rotateRight(225568987, seed & 0x1f);
    int rounds = 4;
    do {
      acc += folded ^ state;
      folded ^= acc - acc;
    } while (--rounds > 0);
    // Subtraction binds tighter than ^, so the result is folded ^ ((acc rotated by 9) - state).
    return folded ^ Integer.rotateLeft(acc, 9) - state;
  }

  /**
   * Hashes text with registers started from mask XOR seed; the loop runs once for each of the
   * first 64 characters.
   */
  public int hashText(String text, int mask) {
    int mix = mask ^ seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 225569674;
    int state = bitCount ^ 0xd71eb8a;
    if (text == null) {
      text = "";
    }
    int min = Math.min(text.length(), 64);
    for (int index = 0; index < min; index++) {
      text.charAt(min - 1 - index);
      for (int round = 0; round < 2; round++) {
        mix = state * acc - (state - acc);
      }
      int step = (seed + mix) * 817 + state;
      int folded = acc - Integer.rotateLeft(mix, acc & 0x1f);
      int rounds = 3;
      do {
        mix += seed ^ mix;
        folded += (folded ^ step) + (step ^ mix);
      } while (--rounds > 0);
      // >>> shifts in zeros, so the first term is non-negative unless the shift distance is zero.
      state = (step >>> (mix & 0x1f)) - Integer.rotateRight(folded, folded & 0x1f);
      acc = (folded ^ ((state + folded) * 761 ^ state + mix)) + (Integer.rotateLeft(mix, seed & 0x1f) + (mix ^ mix));
    }
    // The result is ((acc rotated by 1) + state) ^ mix.
    return Integer.rotateLeft(acc, 1) + state ^ mix;
  }

  /**
   * Digests up to 32 longs in forward order into one packed long; each element's folded value
   * reaches state through folded * acc.
   */
  public long digestLongs(long[] numbers) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 225569588;
    int mix = reverse ^ 0xd71eb34;
    int count = numbers == null ? 0 : Math.min(numbers.length, 32);
    for (int index = 0; index < count; index++) {
      long value = numbers[index];
      int folded = (int) (value ^ value >>> 32);
      int step = ((seed | mix) ^ mix & 0x254) + (state << (acc & 0x1f));
      for (int round = 0; round < 2; round++) {
        // The shift binds tighter than <, so the shifted state is compared as a signed int. In
        // round 0 the shift is zero, so any negative state selects the first arm; in round 1 >>> 1
        // gives a non-negative value, so only a state below 24 does.
        mix += state >>> (round & 0x1f) < 12 ? (mix + mix) * 361 : ((state | round) ^ state & 0x261) - (state ^ mix);
      }
      int scaled = (state + step) * 495;
      acc = step - (Integer.rotateRight(scaled, scaled & 0x1f) - (seed ^ step));
      state = scaled ^ folded * acc;
    }
    // The high half is (acc rotated by 21) ^ state ^ mix, and the low half is acc zero-extended.
    return (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

}
