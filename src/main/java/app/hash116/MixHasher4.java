/*
 * Turns ints, longs, doubles, bytes, strings, string arrays, int matrices and string maps into
 * seeded, scrambled outputs. These outputs include single hash words, packed longs, per-element
 * mixed arrays, bucket maps, key counts, character histograms and text cut into pieces. Each
 * method seeds local state, mix and salt words from the instance seed, sometimes combined with an
 * argument. It then walks a capped prefix of its input, updating those words with shifts,
 * rotations and wrapping int arithmetic, and builds its result from them. No method reads anything
 * left behind by another; the seed field is the only shared state. Null inputs are treated as
 * empty rather than rejected.
 */
package app.hash116;

import app.hash67.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing, bucketing and splitting routines.
 *
 * Every routine only looks at a bounded prefix of its input (32 array entries, 16x16 matrix cells or 64 characters).
 */
public final class MixHasher4 {
  public final long baseValue;
  /**
   * Every routine starts its state from this value, and it is public and non-final. Assigning a
   * new seed between calls changes every later result, while two instances with the same seed give
   * the same outputs for the same inputs.
   */
  public int seed;

  /**
   * Fixes the seed, so freshly built instances behave identically until someone reassigns seed.
   */
  public MixHasher4() {
    seed = 678718;
    baseValue = 408197135L;
  }

  /**
   * Groups up to 32 values into buckets 0 to 7. It walks the capped prefix from its last element
   * back to the first, so each bucket list holds values in that reversed visiting order. The
   * LinkedHashMap lists buckets in the order they were first used, and a null or empty array gives
   * an empty map.
   */
  public Map<Integer, List<Integer>> bucketIntsReversed(int[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 408197856;
    int salt = reversed ^ 0x18549ae0;
    int inputLen = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
    for (int index = 0; index < inputLen; index++) {
      // With 40 elements inputLen is 32, so index 0 reads values[31] and index 31 reads values[0].
      // Elements 32 onward are never seen.
      int value = values[inputLen - 1 - index];
      state ^= (state + salt) * 61;
      salt ^= ((mix | mix) ^ mix & 0x386) - Integer.rotateLeft(salt, seed & 0x1f);
      // Taking the low five bits keeps the rotation distance within 0 to 31.
      int shift = mix & 0x1f;
      if (Integer.rotateLeft(mix, shift) <= mix) {
        int spread = mix - (Integer.rotateRight(mix, shift) ^ Integer.rotateLeft(mix, salt & 0x1f));
        mix = spread - (spread ^ value);
      } else {
        state = (state + mix) * 725;
      }
      mix += ((salt | value) ^ salt & 0x263) - (seed + salt);
      // Clearing the sign bit before the modulo keeps the bucket non-negative. For example, a
      // check word of -5 masks to 2147483643, and 2147483643 % 8 is 3.
      int bucket = ((Integer.rotateLeft(mix, 23) - salt ^ state) & 0x7fffffff) % 8;
      List<Integer> group = groups.get(bucket);
      // A bucket list is created only the first time its key comes up, so the map never holds
      // empty lists.
      if (group == null) { group = new ArrayList<Integer>(); groups.put(bucket, group); }
      // Stores the value xored with this step's salt, not the raw value. Recovering the original
      // needs the same salt, which depends on the seed and on every element visited before it.
      group.add(value ^ salt);
    }
    return groups;
  }

  /**
   * Scans up to 32 values front to back and returns the index of the last position whose mixed
   * check word equals target. It returns -1 when nothing matches or the array is null or empty.
   * The target is folded into the starting state, so its value changes the whole mixing sequence,
   * not just the comparison.
   */
  public int indexOfMatch(int[] values, int target) {
    int state = seed ^ target;
    int reversed = Integer.reverseBytes(state);
    int mix = 408197813;
    int salt = reversed ^ 0x18549ab5;
    int inputLen = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < inputLen; index++) {
      int value = values[index];
      int step;
      // The sum wraps on overflow, so two large positive words can add up to a negative number and
      // take the else branch.
      if (state + salt >= 12) {
        step = state - ((mix << (value & 0x1f)) + (mix - state));
        salt -= (mix >> (seed & 0x1f)) + step * salt;
      } else {
        // Here >>> binds tighter than ^, so mix is shifted right first and the result is xored
        // into state.
        step = state ^ mix >>> (value & 0x1f);
      }
      mix -= salt - seed + Integer.rotateRight(mix, value & 0x1f);
      salt ^= mix * salt;
      state = Integer.rotateLeft(salt, step & 0x1f) ^ salt - step;
      // A later match overwrites an earlier one because the loop keeps running after a hit.
      if ((Integer.rotateLeft(mix, 13) + salt ^ state) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Reduces up to 32 longs to one packed long, visiting them from the last capped element back to
   * the first. A null or empty array returns the packing of the starting words alone.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 408197881;
    int salt = bits ^ 0x18549af9;
    int inputLen = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < inputLen; index++) {
      long wide = values[inputLen - 1 - index];
      // Folds the high half onto the low half. For example, 0x0000000100000002 becomes
      // 0x0000000100000003, whose int cast is 3.
      int value = (int) (wide ^ wide >>> 32);
      int acc = state - (salt ^ Integer.highestOneBit(salt));
      int mixed = mix ^ value;
      salt = mix - seed ^ mixed;
      int branch = (mix ^ mix) & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc += salt - mix;
        } else {
          salt -= seed + acc;
        }
      } else {
        salt = acc >>> (seed & 0x1f);
      }
      int next = mix - mixed;
      // Three rounds feed acc into salt and back, so each round's shift amount comes from the
      // previous acc.
      for (int round = 0; round < 3; round++) {
        acc ^= Integer.rotateRight(salt, seed & 0x1f) + ((next | acc) ^ next & 0x11a);
        salt = acc << (acc & 0x1f);
      }
      mix = next - (next - seed);
      state = acc ^ Integer.rotateRight(acc, value & 0x1f);
    }
    // The high 32 bits hold the final check word and the low 32 bits hold mix, masked to unsigned
    // so its sign cannot spill into the high half. For example, a mix of -1 gives a low word of
    // 0xffffffff and leaves the high word as computed.
    return (long) (Integer.rotateLeft(mix, 10) + salt ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Hashes the first 64 characters front to back under the caller's seed xored with the instance
   * seed. A null text hashes exactly like the empty string, which returns a value built from the
   * starting words alone.
   */
  public int hashStringSeeded(String text, int seedValue) {
    int state = seedValue ^ seed;
    int reversed = Integer.reverse(state);
    int mix = 408198058;
    int salt = reversed ^ 0x18549baa;
    String s = text == null ? "" : text;
    int inputLen = Math.min(s.length(), 64);
    for (int index = 0; index < inputLen; index++) {
      char ch = s.charAt(index);
      for (int round = 0; round < 2; round++) {
        state ^= (mix + salt) * 579;
      }
      // Because * binds tighter than ^, this is salt xored with the product (state + mix) * 501.
      int spread = salt ^ (state + mix) * 501;
      mix ^= (spread + ch) * 663;
      int folded = (spread ^ Integer.lowestOneBit(spread)) + (state ^ mix);
      salt = folded - (folded - mix);
      state ^= (ch + mix) * 313;
    }
    return Integer.rotateLeft(mix, 5) - salt ^ state;
  }

  /**
   * Walks up to 16 rows and, in each non-null row, up to 16 cells from right to left. A null row
   * is skipped without changing any state.
   */
  public long foldMatrix(int[][] matrix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 408197819;
    int salt = bits ^ 0x18549abb;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = matrix[row];
      if (cells != null) {
        int cols = Math.min(cells.length, 16);
        for (int col = 0; col < cols; col++) {
          // cols is the capped length of this row, so a 3-cell row is read as cells 2, 1 and 0,
          // and ragged rows are handled row by row.
          int value = matrix[row][cols - 1 - col];
          state += state << (seed & 0x1f) ^ state - seed;
          mix = Integer.rotateLeft(salt, value & 0x1f);
          int round = 4;
          // The do-while body runs four times, with round counting 4, 3, 2 and 1.
          do {
            mix ^= (salt | state) ^ salt & 0x172;
            state += state >>> (seed & 0x1f);
          } while (--round > 0);
          salt ^= Integer.rotateRight(mix, state & 0x1f) ^ seed + salt;
        }
      }
    }
    // Packs the result the same way as foldLongs, but with a rotate of 14 and a subtraction in the
    // check word.
    return (long) (Integer.rotateLeft(mix, 14) - salt ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Counts keys after trimming each one and appending a hex tag from 0 to 1f taken from the mixing
   * state. The tag depends on position, so equal keys at different positions can land under
   * different entries, and null keys count under the tag alone.
   */
  public Map<String, Integer> countTrimmedKeys(String[] keys) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 408198041;
    int salt = reversed ^ 0x18549b99;
    int inputLen = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int index = 0; index < inputLen; index++) {
      String key = keys[index];
      if (key != null) {
        key.hashCode();
      }
      int spread = state + ((salt | state) ^ salt & 0x321 ^ (salt ^ salt));
      state = spread - (((seed | mix) ^ mix & 0x271) - (salt + spread) * 893) ^ salt >>> (mix & 0x1f);
      Integer.highestOneBit(state);
      for (int round = 0; round < 4; round++) {
        mix ^= state ^ mix;
      }
      int folded = salt + (salt - seed);
      salt = folded - (((folded | folded) ^ folded & 0x2e5) - (state - state));
      String raw = keys[index];
      // For example, key " ab " with a masked tag of 26 becomes "ab1a", and a null key with the
      // same tag becomes "1a".
      String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 5) ^ state ^ salt) & 0x1f);
      // The first occurrence stores 1 and each repeat adds one. The LinkedHashMap keeps entries in
      // first-seen order.
      Integer prev = counts.get(k); int cnt = prev == null ? 1 : prev + 1; counts.put(k, cnt);
    }
    return counts;
  }

  /**
   * Cuts the first 64 characters, read from last to first, into pieces. Each character is appended
   * to the current piece, and the piece is closed when bit 1 of the check word is clear, so
   * joining the pieces gives the prefix reversed: "abc" yields pieces that concatenate to "cba".
   */
  public String[] splitChunks(String text) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 408197838;
    int salt = bits ^ 0x18549ace;
    String s = text == null ? "" : text;
    int inputLen = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int index = 0; index < inputLen; index++) {
      char ch = s.charAt(inputLen - 1 - index);
      int spread = state + (state - mix);
      int step;
      // The shift distance comes from the seed's low five bits, and the shifted salt can turn
      // negative, which sends it to the else branch.
      if (salt << (seed & 0x1f) >= 27) {
        step = spread - Integer.rotateLeft(mix, salt & 0x1f);
        mix = Integer.rotateRight(salt, ch & 0x1f) + (salt - salt);
      } else {
        step = spread >> (spread & 0x1f) ^ (seed + salt) * 9;
      }
      mix = mix ^ step ^ (mix + step) * 471;
      int folded = step + ((Integer.reverseBytes(step) ^ step) - step * ch);
      state = folded + (mix >>> (folded & 0x1f) ^ (mix + mix) * 903);
      // Four rounds choose between adding salt squared and a masked blend, depending on how the
      // rotated state compares with salt.
      for (int round = 0; round < 4; round++) {
        state += Integer.rotateRight(state, state & 0x1f) >= salt ? salt * salt
            : (mix | state) ^ mix & 0x21b ^ Integer.rotateLeft(salt, seed & 0x1f);
      }
      cur.append(ch);
      // Pieces are closed only right after an append, so none of them is ever empty.
      if (((Integer.rotateLeft(mix, 27) - salt ^ state) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    // Flushes the last partial piece; an empty or null text gives an empty array.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Builds one mixed word for each of the first 32 positions and returns those words sorted,
   * descending when desc is set. The insertion sort shifts only elements strictly greater (or, for
   * descending, strictly smaller) than the key, so equal words keep their order. For example, [3,
   * 1, 2] becomes [1, 2, 3] ascending.
   */
  public int[] sortInts(int[] values, boolean desc) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 408198044;
    int salt = reversed ^ 0x18549b9c;
    int inputLen = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[inputLen];
    for (int index = 0; index < inputLen; index++) {
      int value = values[index];
      int spread = mix + (state + state);
      // The test is true when adding state does not increase spread, either because state is zero
      // or negative or because the sum wraps past the largest int.
      if (spread + state <= spread) {
        salt -= spread * spread - (spread ^ salt);
      } else {
        spread = Integer.rotateLeft(salt, state & 0x1f);
      }
      mix = spread - Integer.rotateLeft(spread, state & 0x1f);
      int folded = salt + (state * mix - (mix + mix));
      for (int round = 0; round < 2; round++) {
        state += ((folded | state) ^ folded & 0x3b3) - (state + mix);
      }
      salt = folded + mix;
      out[index] = Integer.rotateLeft(mix, 31) - salt ^ state;
    }
    // insertion sort, descending when desc is set
    int i=1; while(i < inputLen) { int key=out[i]; int j=i - 1; while(j >= 0 && (desc ? out[j] < key : out[j] > key)) { out[j + 1]=out[j]; j--; } out[j + 1]=key; i++; }
    return out;
  }

  /**
   * Maps each of the first 32 values to one output word. state, mix and salt are carried forward,
   * so each output depends on every earlier value as well as its own.
   */
  public int[] mixInts(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 408197554;
    int salt = bits ^ 0x185499b2;
    int inputLen = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[inputLen];
    for (int index = 0; index < inputLen; index++) {
      int value = values[index];
      int spread = mix - (mix << (seed & 0x1f)) + (state + state) * 801;
      mix = spread + ((spread >> (seed & 0x1f)) - (spread ^ value));
      // The rotation distance is the value's low five bits, so values that differ only above bit 4
      // still rotate by the same amount.
      if (Integer.rotateRight(state, value & 0x1f) >= salt) {
        salt ^= seed ^ mix;
        state -= mix * salt - (mix ^ salt);
      } else {
        salt = mix * mix;
      }
      out[index] = Integer.rotateLeft(mix, 20) - salt ^ state;
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over 13 counters, adding a weight from 1 to 4 per character.
   * For n characters read, the counts sum to between n and 4n, and a null or empty text gives 13
   * zeros.
   */
  public int[] histogramChars(String text) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 408197667;
    int salt = bits ^ 0x18549a23;
    String s = text == null ? "" : text;
    int inputLen = Math.min(s.length(), 64);
    int[] counts = new int[13];
    for (int index = 0; index < inputLen; index++) {
      char ch = s.charAt(index);
      int zero = mix ^ mix;
      int spread = state + zero;
      mix ^= seed + salt + zero;
      int round = 3;
      // Runs three times with round equal to 3, 2 and 1, and round feeds into the spread update.
      do {
        mix += mix + salt;
        spread ^= (salt + round) * 963 - (spread - salt);
      } while (--round > 0);
      salt += ch + salt;
      state = spread - spread ^ salt >> (spread & 0x1f);
      int remaining = 1;
      // The post-decrement lets the body run exactly once.
      while (remaining-- > 0) {
        if ((state + state) * 317 < salt) {
          state += state ^ state;
        } else {
          salt = mix ^ state;
        }
      }
      // The counter index is from 0 to 12 after masking off the sign bit. The weight is the low
      // two bits of salt plus one.
      counts[((Integer.rotateLeft(mix, 27) + salt ^ state) & 0x7fffffff) % 13] += (salt & 3) + 1;
    }
    return counts;
  }

  /**
   * Mixes one int with the seed in straight-line code. A single data-dependent test chooses
   * between reshaping spread and adjusting acc, and both feed the final rotate.
   */
  public int mixInt(int value) {
    int state = seed ^ value;
    int salt = Integer.bitCount(state) ^ 0x18549b86;
    int mix = 0x18549b86 ^ (Integer.lowestOneBit(value) ^ state) + (408198022 >> (salt & 0x1f));
    int spread = state + state * seed;
    int doubled = salt + salt;
    int acc = mix + ((mix ^ value) + ((mix | seed) ^ mix & 0x22c)) - (doubled * 403 - (spread + spread));
    // True only when multiplying (spread + seed) by 315 lands back on spread under wrapping
    // arithmetic.
    if ((spread + seed) * 315 == spread) {
      spread = spread * spread - (spread ^ Integer.reverse(value));
    } else {
      acc -= Integer.lowestOneBit(seed) ^ acc;
    }
    int scaled = doubled * 357;
    return Integer.rotateLeft(acc - (Integer.lowestOneBit(value) ^ spread ^ scaled), 14) - salt ^ spread;
  }

  /**
   * Combines two ints with the seed. acc goes through two conditional rounds and is multiplied by
   * value, then the product is rotated right by value's low five bits before the final blend with
   * offset.
   */
  public int mixPair(int value, int other) {
    int state = other ^ value ^ seed;
    int salt = Integer.bitCount(state) ^ 0x1854998a;
    int acc = state + ((seed | salt) ^ salt & 0x176);
    int round = 2;
    // The do-while body runs twice, with round equal to 2 and then 1.
    do {
      if ((acc ^ round) >= salt) {
        acc = salt * seed - (acc + seed) * 521;
      } else {
        salt = 0x1854998a ^ round ^ acc >> (seed & 0x1f);
      }
    } while (--round > 0);
    int product = acc * value;
    for (int pass = 0; pass < 2; pass++) {
      Integer.reverseBytes(seed);
      Integer.highestOneBit(product);
    }
    int offset = 408197514 + (seed + product);
    int rotated = Integer.rotateRight(product, value & 0x1f);
    return rotated ^ Integer.rotateLeft(offset, 9) - (product - (offset >>> (rotated & 0x1f)));
  }

  /**
   * Cuts the first 64 characters, read from last to first, into pieces, closing a piece whenever
   * the two low bits of the check word are both zero. Joining the pieces gives the reversed
   * prefix.
   */
  public String[] splitTokens(String text) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 408197202;
    int salt = bits ^ 0x18549852;
    String s = text == null ? "" : text;
    int inputLen = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int index = 0; index < inputLen; index++) {
      char ch = s.charAt(inputLen - 1 - index);
      state -= (seed + mix) * 615 + (mix + ch) * 101;
      int spread = salt + (mix + mix);
      for (int round = 0; round < 3; round++) {
        // Each of the three rounds either scales mix by the character or, when state - seed equals
        // the round number, reshapes state.
        if (state - seed != round) {
          mix = (mix + ch) * 823;
        } else {
          state -= spread + mix ^ (spread + round) * 773;
        }
      }
      mix += spread * ch ^ state >>> (spread & 0x1f);
      salt = spread ^ (mix - state ^ state << (state & 0x1f));
      Integer.rotateLeft(mix, seed & 0x1f);
      for (int round = 0; round < 2; round++) {
        state ^= salt - salt;
      }
      cur.append(ch);
      if (((Integer.rotateLeft(mix, 29) + salt ^ state) & 3) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Counts trimmed keys with a hex tag from 0 to 1f appended, like countTrimmedKeys. Here the
   * key's own hashCode also drives the mixing, and a null key uses hash 0 and counts under the tag
   * alone.
   */
  public Map<String, Integer> countHashedKeys(String[] keys) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 408197580;
    int salt = bits ^ 0x185499cc;
    int inputLen = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int index = 0; index < inputLen; index++) {
      String key = keys[index];
      int hash = key == null ? 0 : key.hashCode();
      int round = 2;
      do {
        if (mix + salt > 23) {
          mix = Integer.rotateRight(salt, seed & 0x1f) ^ Integer.rotateLeft(salt, hash & 0x1f);
        } else {
          state -= state ^ round;
        }
      } while (--round > 0);
      int spread = state - hash;
      // Three derived words are each byte-reversed and subtracted from salt in order, so the final
      // salt depends on all of them.
      int[] parts = new int[3];
      int shift = salt & 0x1f;
      parts[0] = mix << shift;
      parts[1] = Integer.bitCount(hash) ^ salt;
      parts[2] = salt >>> shift;
      for (int part = 0; part < 3; part++) {
        salt -= Integer.reverseBytes(parts[part]) ^ spread;
      }
      int folded = spread - (mix + seed) ^ ((seed | mix) ^ mix & 0x16);
      int combined = folded + (folded ^ folded ^ (Integer.reverse(salt) ^ folded));
      state = combined - (combined + combined + mix * salt);
      String raw = keys[index];
      String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 26) + salt ^ state) & 0x1f);
      Integer prev = counts.get(k); int cnt = prev == null ? 1 : prev + 1; counts.put(k, cnt);
    }
    return counts;
  }

  /**
   * Returns a running total per element. out[i] equals out[i-1] minus the packed word for element
   * i, starting from zero, and wraps on long overflow. A null or empty array gives an empty
   * result.
   */
  public long[] foldToLongs(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 408198034;
    int salt = bits ^ 0x18549b92;
    int inputLen = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[inputLen];
    long total = 0L;
    for (int index = 0; index < inputLen; index++) {
      int value = values[index];
      int spread = salt + (mix ^ mix);
      int folded = spread ^ spread - state + (mix ^ seed);
      salt = folded ^ (folded + state ^ seed + mix);
      for (int round = 0; round < 2; round++) {
        // Two rounds of salt -= (2 * salt) * 193, each wrapping in int arithmetic.
        salt -= (salt + salt) * 193;
      }
      mix ^= (state + salt) * 337;
      state += (state >>> (value & 0x1f)) - seed * salt;
      // The packed word has the check word in its high half and mix, as unsigned, in its low half.
      total -= (long) (Integer.rotateLeft(mix, 16) - salt ^ state) << 32 ^ mix & 0xffffffffL;
      out[index] = total;
    }
    return out;
  }

  /**
   * Mixes two ints with the seed through one three-way branch and one two-way branch, then returns
   * a rotate-and-xor of acc, mix and extra.
   */
  public int mixPairTwo(int value, int other) {
    int state = other ^ value ^ seed;
    int salt = 0x18549963 ^ Integer.bitCount(state);
    int acc = (seed + state) * 245 ^ state + state;
    int spread = salt + ((Integer.reverseBytes(acc) ^ state) + (state ^ state));
    int mix = state ^ Integer.rotateRight(spread, spread & 0x1f);
    int extra = spread + ((Integer.reverse(seed) ^ spread) - (mix ^ spread));
    // Parsed as (extra + value) & 3. A sum of 6 gives 2, for example, which takes the branch that
    // reduces mix.
    int branch = extra + value & 3;
    if (branch != 0) {
      if (branch != 1) {
        mix -= extra + extra - ((seed | extra) ^ extra & 0x323);
      } else {
        extra += (mix + value) * 207;
      }
    } else {
      acc ^= (Integer.lowestOneBit(mix) ^ acc) + Integer.rotateRight(acc, acc & 0x1f);
    }
    if (((mix | value) ^ mix & 0x350) <= value) {
      int folded = mix + (acc - value);
      mix = folded ^ folded + folded;
    } else {
      acc = Integer.rotateLeft(mix, acc & 0x1f);
    }
    return Integer.rotateLeft(acc, 14) ^ mix ^ extra;
  }

  /**
   * Scales each of the first 32 doubles by a positive factor drawn from the mixing state. The sign
   * of each input is kept, so NaN stays NaN and infinities keep their sign.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 408198120;
    int salt = bits ^ 0x18549be8;
    int inputLen = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[inputLen];
    for (int index = 0; index < inputLen; index++) {
      // Only the low 32 bits of the IEEE 754 bit pattern are used, so doubles that differ only in
      // their high bits feed the same value into the mixing.
      int value = (int) Double.doubleToLongBits(values[index]);
      state ^= mix * salt;
      int round = 2;
      do {
        if (mix + salt == 11) {
          mix ^= mix * value ^ seed + mix;
        } else {
          state = (mix | salt) ^ mix & 0x2dc;
        }
      } while (--round > 0);
      mix = mix - (state - mix + (state - seed)) ^ state >>> (state & 0x1f);
      // The multiplier is from 1 to 128 and the divisor is at least 1. For example, a masked word
      // of 3 and a salt of -4 turn 10.0 into 10.0 * 4 / 5 = 8.0.
      out[index] = values[index] * (((Integer.rotateLeft(mix, 25) - salt ^ state) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
    }
    return out;
  }

  /**
   * Groups up to 32 values, visited from the last capped element back to the first, into buckets 0
   * to 10. The TreeMap lists buckets in ascending key order whatever order they were filled in.
   */
  public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
    int state = seed;
    int salt = Integer.bitCount(state) ^ 0x185499dd;
    int inputLen = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
    for (int index = 0; index < inputLen; index++) {
      int[] parts = new int[4];
      int value = values[inputLen - 1 - index];
      int spread = state + ((salt ^ 0x185499dd) - (state - salt));
      parts[0] = spread >> (salt & 0x1f);
      parts[1] = (spread | salt) ^ spread & 0x11a;
      parts[2] = (0x185499dd | spread) ^ 0x45;
      // Only this part carries the input value; the other three parts come from the running spread
      // and salt.
      parts[3] = 408197597 * value;
      // The four parts are folded into salt in a fixed order, and each step rotates salt right by
      // 29 first.
      for (int part = 0; part < 4; part++) {
        salt = Integer.rotateRight(salt, 29) ^ parts[part] + spread;
      }
      state = spread - Integer.rotateRight(408197597, 29);
      salt ^= (salt ^ salt) + (salt + 408197597);
      // The bucket is from 0 to 10 after the sign bit is cleared.
      int bucket = ((Integer.rotateLeft(408197597, 3) ^ state ^ salt) & 0x7fffffff) % 11;
      List<Integer> group = groups.get(bucket);
      if (group == null) { group = new ArrayList<Integer>(); groups.put(bucket, group); }
      group.add(value ^ salt);
    }
    return groups;
  }

  /**
   * Cuts the first 64 characters, read from last to first, into pieces, closing a piece whenever
   * the three low bits of the check word are all zero. Joining the pieces gives the reversed
   * prefix.
   */
  public String[] splitByParity(String text) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 408198121;
    int salt = reversed ^ 0x18549be9;
    String s = text == null ? "" : text;
    int inputLen = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int index = 0; index < inputLen; index++) {
      char ch = s.charAt(inputLen - 1 - index);
      int rotated = Integer.rotateRight(salt, (state + ch) * 759 & 0x1f);
      salt = (Integer.reverseBytes(mix) ^ rotated) - (Integer.reverse(mix) ^ mix);
      mix = (mix ^ rotated) + ((salt | seed) ^ salt & 0x6a);
      // The & 3 mask limits modCase to 0 through 3, so the default case handles 3.
      int modCase = (mix + mix) * 767 & 3;
      switch (modCase) {
        case 0: mix = (salt | ch) ^ salt & 0x32 ^ seed * salt; break;
        case 1: salt -= mix << (mix & 0x1f); break;
        case 2: rotated = rotated ^ Integer.bitCount(ch) ^ (salt ^ ch); break;
        default: rotated -= salt >> (rotated & 0x1f);
      }
      state = rotated - Integer.rotateRight(salt, seed & 0x1f);
      cur.append(ch);
      if (((Integer.rotateLeft(mix, 4) - salt ^ state) & 7) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Runs value through HashMixer9.mixIntValue first and mixes that result with the seed. A new
   * HashMixer9 is created on every call, and its result enters both the starting state and several
   * later steps.
   */
  public int mixSingle(int value) {
    int mixed = new HashMixer9().mixIntValue(value);
    int state = seed ^ mixed;
    int reversed = Integer.reverseBytes(state);
    int mix = 408197453;
    int salt = reversed ^ 0x1854994d;
    int spread = state ^ ((salt + 408197453) * 185 ^ 408197453 - seed);
    int acc = spread + (seed * salt + Integer.rotateLeft(spread, mixed & 0x1f)) + 408197453 * mixed;
    int folded = (Integer.bitCount(408197453) ^ 0x1854994d) == acc
        ? salt - (((salt | acc) ^ salt & 0x225) + (Integer.reverseBytes(seed) ^ 0x1854994d))
        : Integer.bitCount(salt) ^ acc ^ (acc + 408197453) * 557;
    int orMask = acc | 0x1854994d;
    int tail = folded ^ ((0x1854994d | mixed) ^ 9 ^ (acc & 0x1d9 ^ orMask));
    // Parsed as (acc - 408197453) & 3, giving four cases; case 3 falls through to the innermost
    // branch and rewrites acc from tail.
    int branch = acc - 408197453 & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          acc = tail - 408197453;
        } else {
          mix = 408197453 + (seed * acc + (408197453 - mixed));
        }
      } else {
        acc ^= (orMask ^ 9) - ((acc | mixed) ^ acc & 0xf9);
      }
    } else {
      mix = 0x1854994d ^ ((acc | acc) ^ acc & 0x2bd) - (acc + acc);
    }
    return Integer.rotateLeft(mix ^ seed + mix + ((mixed | acc) ^ acc & 0x27e), 18) ^ acc ^ tail;
  }

  /**
   * Groups up to 32 values, visited from the last capped element back to the first, into buckets 0
   * to 13. The LinkedHashMap lists buckets in the order they were first used.
   */
  public Map<Integer, List<Integer>> bucketIntsHashed(int[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 408197253;
    int salt = reversed ^ 0x18549885;
    int inputLen = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
    for (int index = 0; index < inputLen; index++) {
      int value = values[inputLen - 1 - index];
      int spread = mix - (Integer.reverse(seed) ^ mix);
      mix = spread - (state + spread);
      // Only when salt xor seed is exactly 14 does the value itself enter mix at this point;
      // otherwise state just advances by the seed.
      if ((salt ^ seed) == 14) {
        int folded = mix - (salt * state ^ Integer.rotateLeft(state, mix & 0x1f));
        mix = folded - ((folded + value) * 461 + (folded + state));
      } else {
        state += seed;
      }
      // Four rounds; each round either xors salt with the byte-reversed seed and state, or
      // subtracts a rotated copy of salt, depending on the test.
      for (int round = 0; round < 4; round++) {
        if (state - state != salt) {
          salt ^= Integer.reverseBytes(seed) ^ state;
        } else {
          salt -= Integer.rotateLeft(salt, mix & 0x1f);
        }
      }
      salt ^= seed * salt;
      int bucket = ((Integer.rotateLeft(mix, 29) - salt ^ state) & 0x7fffffff) % 14;
      List<Integer> group = groups.get(bucket);
      if (group == null) { group = new ArrayList<Integer>(); groups.put(bucket, group); }
      group.add(value ^ salt);
    }
    return groups;
  }

  /**
   * Derives tail, carry and folded from the inputs, builds two positive operands from the absolute
   * inputs plus low bytes of those words, and returns their greatest common divisor xored with a
   * final blend.
   */
  public long gcdMix(int value, int other) {
    int state = value ^ other ^ seed;
    int salt = Integer.bitCount(state) ^ 0x18549820;
    int spread = salt ^ (salt ^ state ^ (salt + 408197152) * 571);
    int masked = state - ((state | 0x18549820) ^ state & 0x3e4);
    int carry = 408197152 - ((spread | 0x18549820) ^ spread & 0x125 ^ masked - 408197152);
    int folded = spread + ((Integer.reverse(spread) ^ carry) - (spread ^ spread));
    int tail = masked - ((Integer.reverse(masked) ^ folded) - (carry ^ masked));
    int branch = ((carry | tail) ^ carry & 0xfc) & 3;
    if (branch != 0) {
      if (branch != 1) {
        carry -= carry - value + (Integer.lowestOneBit(folded) ^ tail);
      } else {
        tail += Integer.rotateRight(carry, tail & 0x1f) ^ folded << (carry & 0x1f);
      }
    } else {
      carry ^= (carry ^ tail) - ((folded | carry) ^ folded & 0x325);
    }
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding at
    // least 1 makes both operands at least 1, so the loop below always starts with a non-zero
    // divisor.
    long x = Math.abs((long) value) + (tail & 0xff) + 1L;
    long y = Math.abs((long) other) + (carry & 0xff) + 1L;
    // Euclid's algorithm on the two derived operands
    while (true) {
      // With x = 12 and y = 18, the pairs go (18, 12), (12, 6), (6, 0), and the loop returns with
      // prev equal to 6.
      long prev = x;
      x = y;
      if (x == 0L) {
        // The int blend is sign-extended to long before the xor, so a negative blend flips all 32
        // high bits of the divisor.
        return prev ^ (tail ^ Integer.rotateLeft(carry, 2) - folded);
      }
      y = prev % x;
    }
  }

  /**
   * Maps each of the first 32 values to one output word. The comparison of a masked salt against
   * the value chooses how mix is rebuilt, and state accumulates mix and salt across elements.
   */
  public int[] mixIntArray(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 408198047;
    int salt = bits ^ 0x18549b9f;
    int inputLen = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[inputLen];
    for (int index = 0; index < inputLen; index++) {
      int value = values[index];
      salt -= Integer.rotateLeft(mix, mix & 0x1f);
      int spread = mix ^ (state * value ^ (state ^ state));
      int orMask = salt | state;
      // A signed comparison, so negative values take the else branch unless the masked word is
      // even smaller.
      if ((salt & 0x75 ^ orMask) <= value) {
        salt += ((value | salt) ^ salt & 0x2dc) + (state + salt) * 83;
        mix = salt - seed + (spread ^ seed);
      } else {
        mix = spread + (salt & 0x15a ^ orMask);
      }
      state += mix + salt - (seed ^ salt);
      out[index] = Integer.rotateLeft(mix, 14) ^ state ^ salt;
    }
    return out;
  }

  /**
   * Walks up to 16 rows and, in each non-null row, up to 16 cells from right to left. It then
   * packs the check word into the high half and mix, as unsigned, into the low half.
   */
  public long foldMatrixLong(int[][] matrix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 408197194;
    int salt = reversed ^ 0x1854984a;
    int rowsN = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int row = 0; row < rowsN; row++) {
      int[] cells = matrix[row];
      if (cells != null) {
        int inner = Math.min(cells.length, 16);
        for (int col = 0; col < inner; col++) {
          int value = matrix[row][inner - 1 - col];
          int square = salt * salt;
          int spread = mix + (seed ^ salt);
          mix = (spread ^ (spread ^ square ^ (Integer.highestOneBit(value) ^ salt))) + (value + square);
          // state is rebuilt from the square of salt each cell rather than accumulated, so earlier
          // cells reach it only through salt.
          state = square * salt + square;
          for (int round = 0; round < 2; round++) {
            salt ^= salt * state;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 20) + salt ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Copies a map into a new LinkedHashMap in the input map's iteration order. Each key becomes
   * prefix + key + hex of a mixed word, and each value becomes its String.valueOf form.
   */
  public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 408198132;
    int salt = reversed ^ 0x18549bf4;
    Map<String, String> out = new LinkedHashMap<String, String>();
    // A null map gives an empty map, and a null prefix is treated as empty.
    if(m == null) return out;
    String p = prefix == null ? "" : prefix;
    for(Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into "null", so its hashCode can be taken without a null
      // check.
      String k = String.valueOf(e.getKey());
      int spread = mix - (state - k.hashCode());
      salt += Integer.rotateRight(state, salt & 0x1f) - (state - state);
      for (int round = 0; round < 3; round++) {
        if (salt + state == round) {
          salt ^= (Integer.reverse(seed) ^ state) + ((spread | spread) ^ spread & 0x21b);
        } else {
          state ^= salt * spread;
        }
      }
      int folded = spread - Integer.rotateRight(spread, seed & 0x1f);
      mix = folded - (state - folded ^ seed + folded);
      // The hex suffix is the full unsigned int, up to 8 digits. If two entries build the same
      // key, the later put replaces the earlier value.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(mix, 3) + salt ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes one int with the seed. acc goes through two rounds, each subtracting a scaled
   * salt-plus-state term and adding a rotated copy of itself, then scaled and tail feed the final
   * rotate-and-xor.
   */
  public int mixValue(int value) {
    int state = seed ^ value;
    int salt = Integer.reverse(state) ^ 0x1854984c;
    int acc = 408197196 - ((state + 408197196) * 637 + (408197196 >> (salt & 0x1f))) + Integer.rotateRight(state, seed & 0x1f);
    for (int round = 0; round < 2; round++) {
      acc -= (salt + state) * 787 - Integer.rotateRight(acc, acc & 0x1f);
    }
    int spread = value * state ^ (acc + salt) * 157 ^ acc;
    int scaled = (state + spread) * 257;
    int tail = salt - (spread + scaled);
    return Integer.rotateLeft(((scaled | scaled) ^ scaled & 0xd) + scaled * tail, 16) + tail ^ scaled;
  }

  /**
   * Groups up to 32 values, visited from the last capped element back to the first, into buckets 0
   * to 8. The TreeMap lists buckets in ascending key order.
   */
  public Map<Integer, List<Integer>> bucketIntsTree(int[] values) {
    int state = seed;
    int salt = 0x18549bbd ^ Integer.reverse(state);
    int inputLen = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
    for (int index = 0; index < inputLen; index++) {
      int value = values[inputLen - 1 - index];
      int spread = (salt + value) * 667;
      int remaining = 2;
      // Runs twice, with remaining equal to 1 and then 0 inside the body.
      while (remaining-- > 0) {
        if (Integer.rotateLeft(state, salt & 0x1f) < remaining) {
          state -= Integer.highestOneBit(value) ^ state ^ (Integer.reverse(value) ^ state);
        } else {
          state = salt - seed;
        }
      }
      state = Integer.rotateLeft(salt, spread & 0x1f) + (salt + salt) - ((spread ^ salt) + (spread >> (salt & 0x1f)));
      int branch = ((salt | value) ^ salt & 0x38b) & 3;
      if (branch != 0) {
        if (branch != 1) {
          spread += spread >>> (seed & 0x1f);
        } else {
          state = state - value ^ spread + state;
        }
      } else {
        // The unsigned shift fills with zeros, so a negative salt becomes non-negative unless the
        // distance is 0.
        salt >>>= seed & 0x1f;
      }
      // The bucket is from 0 to 8 after the sign bit is cleared.
      int bucket = ((Integer.rotateLeft(spread, 3) - salt ^ state) & 0x7fffffff) % 9;
      List<Integer> group = groups.get(bucket);
      if (group == null) { group = new ArrayList<Integer>(); groups.put(bucket, group); }
      group.add(value ^ salt);
    }
    return groups;
  }

  /**
   * Spreads the first 64 characters over 10 counters, adding a weight from 1 to 4 per character. A
   * null or empty text gives 10 zeros.
   */
  public int[] countCharBuckets(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 408198053;
    int salt = reversed ^ 0x18549ba5;
    String s = text == null ? "" : text;
    int inputLen = Math.min(s.length(), 64);
    int[] counts = new int[10];
    for (int index = 0; index < inputLen; index++) {
      char ch = s.charAt(index);
      int spread = salt >> (state & 0x1f);
      state += spread ^ state;
      Integer.reverse(state);
      for (int round = 0; round < 4; round++) {
        mix += Integer.reverseBytes(spread) ^ mix;
      }
      mix ^= (Integer.bitCount(spread) ^ mix) + (spread - ch);
      int folded = spread + ((mix | seed) ^ mix & 0x1f3);
      // Parsed as ((mix + seed) * 149) & 3, which selects one of three updates to folded or mix.
      int branch = (mix + seed) * 149 & 3;
      if (branch != 0) {
        if (branch != 1) {
          folded += seed * mix ^ folded + folded;
        } else {
          mix ^= Integer.lowestOneBit(state) ^ folded;
        }
      } else {
        mix += (folded + mix) * 517;
      }
      salt = folded ^ (folded >>> (state & 0x1f)) + Integer.rotateRight(folded, folded & 0x1f);
      // The counter index is from 0 to 9 after masking off the sign bit.
      counts[((Integer.rotateLeft(mix, 3) - salt ^ state) & 0x7fffffff) % 10] += (salt & 3) + 1;
    }
    return counts;
  }

  /**
   * Works like gcdMix but derives the operand offsets from left and right, which swap updates over
   * two rounds. It returns the divisor xored with a sign-extended blend of left, right and salt.
   */
  public long gcdMixTwo(int value, int other) {
    int state = value ^ other ^ seed;
    int salt = Integer.bitCount(state) ^ 0x18549af1;
    int spread = 408197873 - salt * value;
    int masked = state - ((seed | spread) ^ spread & 0x2d9 ^ ((salt | spread) ^ salt & 0x309));
    int left = masked + (spread + value - (masked << (spread & 0x1f)));
    int right = spread + (Integer.rotateLeft(spread, value & 0x1f) ^ Integer.rotateRight(spread, seed & 0x1f));
    for (int round = 0; round < 2; round++) {
      // When the test fails, left is rebuilt from right, so the second round sees the new left.
      if ((right ^ salt) < round) {
        right ^= salt - left + (salt + salt);
      } else {
        left = (right + round) * 747 ^ Integer.rotateLeft(right, seed & 0x1f);
      }
    }
    // Both operands are at least 1, so Euclid's loop always ends.
    long x = Math.abs((long) value) + (left & 0xff) + 1L;
    long y = Math.abs((long) other) + (right & 0xff) + 1L;
    // Euclid's algorithm on the two derived operands
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (left ^ Integer.rotateLeft(right, 6) ^ salt);
      }
      y = prev % x;
    }
  }

  /**
   * Cuts the first 64 characters, read from last to first, into pieces, closing a piece when bit 1
   * of the check word is clear. It returns the list itself instead of an array.
   */
  public List<String> splitList(String text) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 408197856;
    int salt = reversed ^ 0x18549ae0;
    String s = text == null ? "" : text;
    int inputLen = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int index = 0; index < inputLen; index++) {
      char ch = s.charAt(inputLen - 1 - index);
      int spread = mix - mix + (state + mix);
      // Parsed as (spread - spread) & 3.
      int branch = spread - spread & 3;
      int step;
      if (branch != 0) {
        if (branch != 1) {
          step = (salt + spread) * 491 - seed * spread;
        } else {
          step = mix - (spread - seed ^ (salt + salt) * 913);
        }
      } else {
        step = (salt + ch) * 271 ^ mix + seed;
      }
      int folded = step ^ (spread ^ spread) - (spread + step);
      state = salt << (seed & 0x1f) ^ spread;
      mix = (folded ^ salt * salt) - (state + salt) * 985;
      cur.append(ch);
      // Pieces close only right after an append, so none of them is empty.
      if (((Integer.rotateLeft(mix, 11) ^ state ^ salt) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Produces one byte per input byte, for the first 32 bytes. The extra int argument seeds the
   * state, so the same bytes give different output for different values.
   */
  public byte[] xorBytes(byte[] bytes, int value) {
    int state = value ^ seed;
    int bits = Integer.bitCount(state);
    int mix = 408197684;
    int salt = bits ^ 0x18549a34;
    int inputLen = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[inputLen];
    for (int index = 0; index < inputLen; index++) {
      byte current = bytes[index];
      state = mix >>> (state & 0x1f);
      int spread = mix - state;
      // current is sign-extended, so byte -1 multiplies spread by -1 rather than by 255.
      mix = spread + current * spread;
      for (int round = 0; round < 2; round++) {
        salt += mix << (state & 0x1f);
      }
      salt = salt + (state - salt) - Integer.rotateLeft(state, seed & 0x1f);
      // The cast keeps only the low 8 bits of the mixed word.
      out[index] = (byte) (Integer.rotateLeft(mix, 28) ^ state ^ salt);
    }
    return out;
  }

  /**
   * Builds a string with one output character per input character from the first 64, taken from
   * last to first. Each output character is from ' ' (32) to '_' (95), since a masked value of 0
   * gives 32 and 63 gives 95.
   */
  public String mixText(String text) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 408197498;
    int salt = reversed ^ 0x1854997a;
    String s = text == null ? "" : text;
    int inputLen = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int index = 0; index < inputLen; index++) {
      char ch = s.charAt(inputLen - 1 - index);
      int round = 2;
      do {
        // Two rounds with round equal to 2 and then 1; salt takes in each new state.
        state -= mix * state;
        salt += state * seed ^ (state + round) * 791;
      } while (--round > 0);
      int spread = salt + ((mix << (seed & 0x1f)) + (Integer.bitCount(seed) ^ state));
      state += Integer.rotateRight(spread, ch & 0x1f);
      Integer.bitCount(state);
      int folded = Integer.highestOneBit(state) ^ spread;
      salt = spread - (folded + (state >>> (seed & 0x1f)));
      mix = salt - seed;
      // printable characters from ' ' upwards
      out.append((char) (((Integer.rotateLeft(mix, 22) + salt ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Counts trimmed keys with a hex tag from 0 to 1f appended, using the key's hashCode (0 for
   * null) in the mixing. A null key counts under the tag alone.
   */
  public Map<String, Integer> countKeysPlain(String[] keys) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 408197307;
    int salt = bits ^ 0x185498bb;
    int inputLen = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
    for (int index = 0; index < inputLen; index++) {
      String kx = keys[index];
      int kc = kx == null ? 0 : kx.hashCode();
      int spread = salt >>> (mix & 0x1f) ^ ((state | kc) ^ state & 0x28e);
      salt += Integer.rotateRight(spread, kc & 0x1f);
      int folded = spread + (state >>> (state & 0x1f));
      state ^= state + salt;
      int step;
      // Usually true; the else branch runs only when the wrapped product equals the key's hash
      // exactly.
      if ((state + kc) * 725 != kc) {
        state += Integer.reverseBytes(folded) ^ folded;
        step = Integer.bitCount(folded) ^ salt;
      } else {
        step = folded ^ kc;
      }
      mix = step ^ (Integer.highestOneBit(kc) ^ step);
      String raw = keys[index];
      String part = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 26) ^ state ^ salt) & 0x1f);
      Integer prev = counts.get(part); int cnt = prev == null ? 1 : prev + 1; counts.put(part, cnt);
    }
    return counts;
  }

  /**
   * Hashes the first 64 characters from last to first under the caller's seed xored with the
   * instance seed. A null text hashes like the empty string.
   */
  public int hashSeeded(String text, int seedValue) {
    int state = seedValue ^ seed;
    int reversed = Integer.reverse(state);
    int mix = 408197371;
    int salt = reversed ^ 0x185498fb;
    String s = text == null ? "" : text;
    int inputLen = Math.min(s.length(), 64);
    for (int index = 0; index < inputLen; index++) {
      char ch = s.charAt(inputLen - 1 - index);
      int remaining = 2;
      // Two passes with remaining equal to 1 and then 0. In the second pass mix * remaining is 0,
      // so the test compares 0 with state.
      while (remaining-- > 0) {
        int step;
        if (mix * remaining > state) {
          int product = mix * salt;
          step = product ^ product;
        } else {
          step = state * salt;
        }
        mix += step;
      }
      int spread = state + (mix >>> (ch & 0x1f));
      int low = Integer.lowestOneBit(ch) ^ spread;
      int folded = spread + (low ^ spread + seed);
      state = folded + (folded * mix ^ Integer.rotateLeft(folded, seed & 0x1f));
      int carry = salt ^ (Integer.lowestOneBit(ch) ^ mix);
      salt = carry + (state + seed - (state >> (mix & 0x1f)));
      // The low two bits of state squared pick one of the four updates.
      int branch = state * state & 3;
      if (branch == 0) {
        salt -= seed + mix;
      } else if (branch == 1) {
        mix -= ch + salt;
      } else if (branch == 2) {
        mix += (state + state) * 95;
      } else if (branch == 3) {
        state -= state + salt - (seed + salt);
      } else {
        mix += (ch ^ mix) - (seed + state);
      }
    }
    return Integer.rotateLeft(mix, 18) ^ state ^ salt;
  }

  /**
   * Chooses one of several adjustments from the low bits of state + state, then builds two
   * positive operands and returns their greatest common divisor xored with a sign-extended blend
   * of folded, rotated and bits.
   */
  public long gcdMixThree(int value, int other) {
    int state = value ^ other ^ seed;
    int reversed = Integer.reverse(state);
    int mix = 408197252;
    int salt = reversed ^ 0x18549884;
    int branch = state + state & 3;
    if (branch == 0) {
      salt ^= salt >> (salt & 0x1f) ^ Integer.rotateLeft(salt, state & 0x1f);
    } else if (branch == 1) {
      mix = 816394376;
    } else if (branch == 2) {
      state ^= (408197252 + state) * 375;
    } else if (branch == 3) {
      state -= Integer.rotateRight(408197252, value & 0x1f);
    } else {
      mix = 0x18549884 ^ Integer.rotateRight(408197252, 4);
    }
    int spread = mix + value - (state >> (salt + (salt - seed) & 0x1f));
    if (state >> (mix & 0x1f) > mix) {
      state += ((spread | mix) ^ spread & 0x3b6) - (mix - seed);
      mix ^= state ^ spread;
    } else {
      spread = mix ^ mix ^ (Integer.bitCount(seed) ^ spread);
    }
    int rotated = mix + Integer.rotateLeft(state, spread & 0x1f);
    int bits = Integer.bitCount(seed) ^ spread;
    int folded = state ^ ((rotated + rotated) * 59 ^ bits - bits);
    // Each operand is the absolute input plus a low byte plus one, so both are at least 1 and the
    // loop terminates.
    long x = Math.abs((long) value) + (folded & 0xff) + 1L;
    long y = Math.abs((long) other) + (rotated & 0xff) + 1L;
    // Euclid's algorithm on the two derived operands
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (folded ^ Integer.rotateLeft(rotated, 12) + bits);
      }
      y = prev % x;
    }
  }

  /**
   * Produces one byte per input byte, for the first 32 bytes, seeded by value xor seed. The input
   * byte enters only through the else branch of the final test, which changes salt.
   */
  public byte[] mixBytes(byte[] bytes, int value) {
    int state = value ^ seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 408198080;
    int salt = reversed ^ 0x18549bc0;
    int inputLen = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[inputLen];
    for (int index = 0; index < inputLen; index++) {
      byte current = bytes[index];
      int spread = ((mix | state) ^ mix & 0x2ed) + (salt & 0x267 ^ (salt | salt));
      int remaining = 3;
      // Three rounds either square state or rebuild it from a rotated mix, depending on how the
      // top bit of mix xored with state compares with mix.
      while (remaining-- > 0) {
        if ((Integer.highestOneBit(mix) ^ state) <= mix) {
          state *= state;
        } else {
          state = Integer.rotateRight(mix, state & 0x1f) + (Integer.bitCount(spread) ^ mix);
        }
      }
      salt = (state & 0xd8 ^ (state | mix)) + Integer.rotateLeft(spread, mix & 0x1f);
      state = Integer.rotateRight(salt, seed & 0x1f);
      if ((Integer.reverse(salt) ^ salt) == state) {
        state -= mix - mix ^ salt - state;
        mix -= state + state;
      } else {
        salt ^= current + mix ^ salt >>> (state & 0x1f);
      }
      // The cast keeps only the low 8 bits.
      out[index] = (byte) (Integer.rotateLeft(mix, 25) - salt ^ state);
    }
    return out;
  }

  /**
   * Maps each of the first 32 values to one output word, using only state and mix as running
   * words. A branch on the low bits of the shifted state picks one of four adjustments before
   * value enters mix.
   */
  public int[] mixIntsReversed(int[] values) {
    int state = seed;
    Integer.reverseBytes(state);
    int inputLen = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[inputLen];
    int mix = 408197620;
    for (int index = 0; index < inputLen; index++) {
      int value = values[index];
      int spread = state - seed;
      int branch = state << (mix & 0x1f) & 3;
      if (branch == 0) {
        spread += (Integer.reverseBytes(spread) ^ spread) + (spread >> (seed & 0x1f));
      } else if (branch == 1) {
        state ^= state;
      } else if (branch == 2) {
        // An arithmetic shift, so a negative mix stays negative.
        mix >>= state & 0x1f;
      } else if (branch == 3) {
        state += mix * state + spread * mix;
      } else {
        state = mix ^ spread ^ mix + value;
      }
      mix += (value + mix) * 835 - (spread - spread);
      int folded = Integer.rotateLeft(mix, state & 0x1f) ^ spread;
      state -= mix - seed;
      out[index] = state ^ Integer.rotateLeft(mix, 1) - (folded - (mix * folded - (mix - folded)));
    }
    return out;
  }

  /**
   * Reduces up to 32 longs to one packed long, visiting them front to back, unlike foldLongs,
   * which reads back to front. Each long is folded to an int by xoring its high half into its low
   * half, so 0x0000000100000002 contributes 3.
   */
  public long foldLongArray(long[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 408197247;
    int salt = reversed ^ 0x1854987f;
    int inputLen = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < inputLen; index++) {
      long wide = values[index];
      int value = (int) (wide ^ wide >>> 32);
      // When mix shifted right by salt's low five bits is anything but 10, mix and state both
      // absorb the value. Otherwise this element leaves them unchanged until the lines below.
      if (mix >> (salt & 0x1f) != 10) {
        mix += mix + mix - (mix - salt);
        state += salt + value - (Integer.highestOneBit(value) ^ mix);
      } else {
        Integer.rotateRight(mix, mix & 0x1f);
      }
      Integer.rotateLeft(mix, seed & 0x1f);
      int spread = mix >> (value & 0x1f) ^ mix + mix;
      state += mix - value;
      salt = spread + (mix ^ mix ^ Integer.rotateRight(spread, spread & 0x1f));
    }
    // The check word goes in the high 32 bits and mix, as unsigned, in the low 32 bits.
    return (long) (Integer.rotateLeft(mix, 19) + salt ^ state) << 32 ^ mix & 0xffffffffL;
  }

}
