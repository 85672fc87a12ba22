/*
 * Deterministic integer bit-mixing routines, all driven by the mutable field seed, that turn
 * strings, int/long/double arrays, token arrays and maps into hashes, index lookups, chunk lists,
 * per-position arrays, scaled doubles or suffixed map keys. Each method keeps its own local state
 * (usually named state, mix, key, acc), seeds it from seed and constants, then steps it once per
 * input element. Strings are cut to their first 64 chars, arrays and token lists to their first 32
 * entries, and generated sequences to at most 64 items; map inputs are not capped. No call order
 * is required, and a null input is treated as empty.
 */
package app.hash64;

import hashing13.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer6 {
  /**
   * Public and mutable; several methods read it again inside their loops (for example through
   * current = seed), so it must stay unchanged while a call runs if results are to be repeatable;
   * any new value changes the output of every method that reads it.
   */
  public int seed = 582475;
  /**
   * Set once by the constructor and final afterwards.
   */
  public final long baseKey;

  /**
   * Fixes baseKey; seed keeps its field initializer, so two new instances begin with identical
   * state.
   */
  public HashMixer6() {
    baseKey = 471362693L;
  }

  /**
   * Scans the first 64 chars left to right, appending each to the current chunk and closing the
   * chunk whenever the mixed value passes the bit test below; joining the returned parts in order
   * gives back exactly that 64-char prefix, and null or "" yields a zero-length array.
   */
  public String[] splitChunks(String text) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 471363128;
    int key = reversed ^ 0x1c186e38;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      int current = seed;
      // state * current + current * state is 2 * state * seed with ordinary int wraparound, so
      // overflow wraps silently rather than failing.
      int first = key + (state * current + current * state);
      int second = mix + Integer.rotateRight(mix, state & 0x1f);
      mix = ((first | first) ^ first & 0x2a1) - (second << (second & 0x1f));
      int third = first + (state - seed ^ mix >> (ch & 0x1f));
      key = (Integer.reverse(ch) ^ state) - (mix - third);
      for (int round = 0; round < 3; round++) {
        state += state ^ ch;
        mix += Integer.bitCount(key) ^ state;
      }
      builder.append(ch);
      // Mask 6 tests bits 1 and 2 of the combined value, and the chunk closes only when both are
      // clear, so chunk lengths depend on the text and on seed rather than on any delimiter char.
      if (((Integer.rotateLeft(mix, 1) - key ^ state) & 6) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Chars after the last split are kept as a final chunk so that no input char is dropped.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Folds up to 32 entries into state, mix and key and packs them into one long; for null or an
   * empty array the loop is skipped and the result comes from the starting values alone.
   */
  public long digestLongs(long[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 471363648;
    int key = bits ^ 0x1c187040;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[index];
      state = state & 0x134 ^ (state | key);
      int temp = mix + (key >> (seed & 0x1f));
      for (int round = 0; round < 4; round++) {
        // highestOneBit(temp) ^ temp clears the top set bit and keeps the rest; for temp = 5 that
        // is 4 ^ 5 = 1, which is <= 6 and picks the state branch, while for negative temp the
        // cleared bit is the sign bit, so the left side is never negative.
        if ((Integer.highestOneBit(temp) ^ temp) <= 6) {
          state -= temp * state;
        } else {
          temp -= Integer.rotateLeft(state, temp & 0x1f);
        }
      }
      // Both inner terms are zero (temp ^ temp and temp - temp), so this sets mix to temp.
      mix = temp ^ (temp ^ temp) - (temp - temp);
    }
    // Packs two 32-bit halves: (rotateLeft(mix, 21) + key) ^ state becomes the high word, and mix
    // & 0xffffffffL is the low word; the mask stops a negative mix from sign-extending into the
    // high half, e.g. mix = -1 contributes only 0x00000000FFFFFFFF.
    return (long) (Integer.rotateLeft(mix, 21) + key ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Each out[i] is the XOR of the packed words produced for positions 0 through i, so out is a
   * running XOR that starts from 0, and its length equals the number of entries processed (at most
   * 32).
   */
  public long[] cumulativeLongs(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 471363244;
    int key = reversed ^ 0x1c186eac;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long acc = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int step = (state + seed) * 449;
      int temp = mix + (mix ^ mix);
      mix = (temp ^ (Integer.highestOneBit(temp) ^ step)) - (Integer.bitCount(seed) ^ key ^ step * key);
      for (int round = 0; round < 3; round++) {
        // mix is reset from key only when mix + step is exactly 28.
        if (mix + step != 28) {
          step ^= mix - mix;
        } else {
          mix = Integer.rotateRight(key, step & 0x1f);
        }
      }
      // key - key is zero and - binds before ^, so state becomes rotateRight(key, key & 0x1f); key
      // is not reassigned in this method, so this value is the same on every pass.
      state = Integer.rotateRight(key, key & 0x1f) ^ key - key;
      // The packed word uses the same high/low layout as digestLongs, with rotation 26, and is
      // XORed into acc rather than added.
      acc ^= (long) (Integer.rotateLeft(mix, 26) ^ state ^ key) << 32 ^ mix & 0xffffffffL;
      out[index] = acc;
    }
    return out;
  }

  /**
   * a and b first meet only through b ^ a ^ seed, which is the same for both argument orders, but
   * a is used again on its own in the branch test and in merged and right, so swapping the
   * arguments can change the result.
   */
  public int mixPair(final int a, final int b) {
    int mixed = b ^ a ^ seed;
    int bits = Integer.bitCount(mixed);
    int acc = 471362906;
    int key = bits ^ 0x1c186d5a;
    for (int round = 0; round < 4; round++) {
      // (key | key) ^ key & 0x330 reduces to key with the bits of 0x330 cleared, because & binds
      // before ^; key stays fixed through this loop, so only the growing acc can change which
      // branch runs.
      if (((key | key) ^ key & 0x330) <= acc) {
        acc = acc * key + (key - mixed);
      } else {
        acc += acc * key;
      }
    }
    int spread = key + (key + mixed) * 769;
    int temp;
    // The comparison is signed and mixed - seed may wrap, so a large positive difference can turn
    // negative and take the else branch.
    if (mixed - seed > a) {
      temp = mixed - (Integer.reverse(acc) ^ acc);
      acc = ((acc | spread) ^ spread & 0x1c5) + Integer.rotateLeft(temp, spread & 0x1f);
    } else {
      temp = mixed + ((Integer.reverseBytes(mixed) ^ spread) - (acc - seed));
    }
    int high = spread + Integer.rotateRight(acc, acc & 0x1f);
    int merged = temp | a;
    int left = high + ((temp & 0x3aa ^ merged) - (seed + temp) * 35);
    int right = temp - ((merged ^ temp & 0x233) - (a + temp) * 799);
    // right - right ^ (right ^ left) evaluates as 0 ^ (right ^ left), so the last term is left -
    // (right ^ left), which is XORed with rotateLeft(acc, 10) and right.
    return Integer.rotateLeft(acc, 10) ^ right ^ left - (right - right ^ (right ^ left));
  }

  /**
   * Mixes a single int with seed through three data-dependent rotations and one final rotation;
   * the same value and seed give the same result.
   */
  public int scrambleInt(final int value) {
    int mixed = seed ^ value;
    Integer.reverse(mixed);
    int acc = mixed - seed;
    Integer.rotateRight(mixed, 29);
    Integer.reverseBytes(value);
    for (int round = 0; round < 3; round++) {
      // The rotation amount is read from acc, which each round changes, so the three rounds
      // generally rotate by different amounts.
      acc ^= Integer.rotateLeft(mixed, acc & 0x1f);
    }
    // Because - binds before ^, the rotated sum has acc subtracted first and the difference is
    // then XORed with mixed.
    return Integer.rotateLeft(471363677 + Integer.rotateLeft(acc, seed & 0x1f) - (Integer.highestOneBit(mixed) ^ mixed), 25)
        - acc ^ mixed;
  }

  /**
   * state, mix and key carry over from one element to the next, so out[i] depends on values[0..i]
   * in order; reordering the input changes later outputs, not only the swapped positions.
   */
  public int[] scrambleInts(final int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 471362803;
    int key = bits ^ 0x1c186cf3;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      for (int round = 0; round < 2; round++) {
        state ^= key + value;
        mix -= mix * mix + (state - key);
      }
      int shifted = state + (mix >>> (key & 0x1f));
      // The low five bits of value give the shift, e.g. value 37 gives shift 5; the same shift is
      // used for the arithmetic shifts of shifted and of key.
      int shift = value & 0x1f;
      int temp = shifted - ((shifted >> shift) - (shifted + key));
      int current = seed;
      int other;
      // key is reassigned only on this branch; on the other branch it is carried unchanged into
      // the next element.
      if (mix - current <= 11) {
        key = mix ^ value;
        other = (temp + temp) * 961 + (current + mix);
      } else {
        temp ^= mix;
        other = key >> shift;
      }
      int combined = temp ^ other;
      int rotation = mix & 0x1f;
      state = combined - (mix - combined ^ Integer.rotateLeft(combined, rotation));
      mix = ((mix | state) ^ state & 0x1e7) + (key >> rotation);
      out[index] = Integer.rotateLeft(mix, 24) ^ state ^ key;
    }
    return out;
  }

  /**
   * Chains state and mix across elements like scrambleInts, producing one int per processed entry
   * (at most 32).
   */
  public int[] chainInts(final int[] values) {
    int state = seed;
    Integer.reverse(state);
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    int mix = 471363658;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int temp = state ^ mix - state;
      // temp ^ temp is zero, so state becomes temp - (mix >> (value & 0x1f)) with an arithmetic
      // shift.
      state = temp - ((mix >> (value & 0x1f)) - (temp ^ temp));
      int acc = ((state | mix) ^ state & 0x22a) - seed * state;
      for (int round = 1; round >= 0; round--) {
        // bitCount(acc) ^ mix equals mix only when bitCount(acc) is 0, i.e. when acc == 0; in that
        // case acc ^= state ^ state XORs in zero, so only a nonzero acc changes mix.
        if ((Integer.bitCount(acc) ^ mix) == mix) {
          acc ^= state ^ state;
        } else {
          // Rounds run 1 then 0, so the first update shifts mix right by one bit and the second
          // does not shift it at all.
          mix = (mix >> (round & 0x1f)) + (acc - round);
        }
      }
      out[index] = state ^ Integer.rotateLeft(mix, 4) - acc;
    }
    return out;
  }

  /**
   * Distributes up to 64 passes over 16 buckets; key is set once before the loop and never
   * changes, so each pass adds the same (key & 3) + 1 (between 1 and 4), and the bucket totals sum
   * to limit times that amount.
   */
  public int[] bucketCounts(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 471363112;
    int key = reversed ^ 0x1c186e28;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    int[] counts = new int[16];
    for (int index = 0; index < limit; index++) {
      text.charAt(limit - 1 - index);
      mix = mix - (mix - mix ^ state * state) ^ Integer.reverseBytes(state);
      if ((Integer.highestOneBit(1) ^ state) == state) {
        mix -= key ^ mix ^ ((seed | mix) ^ mix & 0x3b3);
      } else {
        state = (state >>> (seed & 0x1f)) + state * state;
      }
      state -= (Integer.lowestOneBit(key) ^ mix) - Integer.rotateRight(mix, state & 0x1f);
      // & 0x7fffffff clears the sign bit so % 16 gives 0..15; for example -5 becomes 2147483643,
      // and 2147483643 % 16 is 11.
      counts[((Integer.rotateLeft(mix, 14) ^ state ^ key) & 0x7fffffff) % 16] += (key & 3) + 1;
    }
    return counts;
  }

  /**
   * Starts from the MixHasher2 finalizer result XOR seed, derives key from its bit-reversal, then
   * runs one of four fixed mixing cases.
   */
  public int finalizeInt(final int value) {
    int mixed = new MixHasher2().finalizeInt(value) ^ seed;
    int reversed = Integer.reverse(mixed);
    int acc = 471363568;
    int key = reversed ^ 0x1c186ff0;
    // key - key is zero and the last round is 0, so the loop leaves mixed equal to 471363568;
    // after this the input reaches the result only through key.
    for (int round = 1; round >= 0; round--) {
      mixed = 471363568 - round + (key - key);
    }
    int shift = mixed & 0x1f;
    int temp = key ^ Integer.rotateRight(key, shift) - (Integer.bitCount(seed) ^ 0x1c186ff0);
    // Since mixed is now constant, this selector does not vary between calls; & 3 keeps it in
    // 0..3.
    int selector = (Integer.reverse(mixed) ^ 0x1c186ff0) & 3;
    switch (selector) {
      case 0:
        temp = (temp ^ Integer.bitCount(seed)) + (mixed + temp);
        break;
      case 1:
        acc = (0x1c186ff0 | temp) ^ 0x280 ^ (seed + temp) * 35;
        break;
      case 2:
        temp ^= (mixed + temp) * 773;
        break;
      case 3:
        temp -= (seed | temp) ^ temp & 0x89 ^ mixed >>> (temp & 0x1f);
        break;
      default:
        temp += (temp >> shift) - (mixed ^ 0x1c186ff0);
        break;
    }
    // mixed - mixed is zero, so high equals acc.
    int high = acc ^ mixed - mixed;
    int low = temp & 0x27c ^ (seed | temp);
    return mixed ^ Integer.rotateLeft(high, 15) ^ low;
  }

  /**
   * Takes the same order-sensitive path as mixPair: a and b merge by XOR first, then a alone sets
   * a shift count and a product term, so combine(a, b) and combine(b, a) can differ.
   */
  public int combine(final int a, final int b) {
    int mixed = b ^ a ^ seed;
    int acc = 0x1c186c90 ^ Integer.reverse(mixed);
    int sum = acc + mixed;
    int temp = sum - (mixed ^ a);
    int selectorBase = acc + temp;
    // The low two bits of acc + temp choose one of the four adjustments.
    int selector = selectorBase & 3;
    switch (selector) {
      case 0:
        mixed -= selectorBase * 907;
        break;
      case 1:
        mixed -= temp >>> (a & 0x1f);
        break;
      case 2:
        mixed += Integer.reverseBytes(acc) ^ mixed;
        break;
      case 3:
        acc += a * mixed ^ sum * 833;
        break;
      default:
        temp = acc << (acc & 0x1f) ^ mixed >> (a & 0x1f);
        break;
    }
    // Signed comparison: a byte-reversed temp XOR temp that comes out negative is below any
    // non-negative acc.
    if ((Integer.reverseBytes(temp) ^ temp) < acc) {
      int adjusted = mixed + ((acc | acc) ^ acc & 0x374);
      mixed = adjusted - (Integer.highestOneBit(adjusted) ^ temp ^ temp - seed);
    } else {
      acc += ((mixed | temp) ^ mixed & 0x29b) + Integer.rotateRight(temp, acc & 0x1f);
    }
    // Unsigned shift by seed & 0x1f; for the initial seed 582475 that amount is 11, since 582475 =
    // 32 * 18202 + 11.
    int shifted = acc >>> (seed & 0x1f);
    int rotated = Integer.rotateRight(mixed, acc & 0x1f);
    return Integer.rotateLeft(shifted & 0x341 ^ (seed | shifted) ^ rotated, 22) ^ mixed ^ acc;
  }

  /**
   * Each out[i] is 0 minus the wrapping sum of the packed words for positions 0 through i, so the
   * array holds running differences rather than independent hashes.
   */
  public long[] accumulateLongs(final int[] values) {
    int state = seed;
    int key = 0x1c186f2e ^ Integer.reverse(state);
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long acc = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int temp = (state | value) ^ state & 0x266;
      for (int round = 0; round < 4; round++) {
        // state is fixed during these rounds, but key drops by 0, 1, 2 and 3 on the else branch,
        // so a later round can switch branches after an earlier one lowered key.
        if ((Integer.bitCount(state) ^ state) < key) {
          temp ^= (state + state) * 45;
        } else {
          key -= round;
        }
      }
      int square = key * key;
      int rotated = square + Integer.rotateLeft(temp, square & 0x1f);
      int low = temp - temp * temp;
      state = rotated - (value ^ key);
      // & binds before ^, so low & 0xffffffffL forms the low word and (rotateLeft(low, 26) - key)
      // ^ state the high word before the combined long is subtracted from acc.
      acc -= low & 0xffffffffL ^ (long) (Integer.rotateLeft(low, 26) - key ^ state) << 32;
      out[index] = acc;
    }
    return out;
  }

  /**
   * Builds running differences like accumulateLongs, but with its own per-element update of state,
   * key and mix.
   */
  public long[] accumulateDescending(final int[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 471363244;
    int key = reversed ^ 0x1c186eac;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long acc = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int temp = mix - (state ^ key ^ Integer.rotateLeft(key, key & 0x1f));
      int current = seed;
      int spread = temp - (temp * current + (state ^ temp));
      int diff = key - (current + state);
      // state - state is zero and + binds before ^, so this sets key to diff + (spread + diff).
      key = diff + (state - state ^ spread + diff);
      // Integer.reverse(1) is the sign bit alone, so the else branch runs only when spread equals
      // that bit with bit 0 also set.
      if ((Integer.reverse(1) ^ spread) != 1) {
        key ^= spread * state;
      } else {
        spread ^= seed + key;
      }
      for (int round = 2; round >= 0; round--) {
        // With round 0 the shift is zero and key > key is false; with round 1 or 2 the unsigned
        // shift of a negative key is positive and exceeds it, so the first branch runs only for
        // negative key in those rounds.
        if (key >>> (round & 0x1f) > key) {
          key += (seed | spread) ^ spread & 0x65;
        } else {
          state += Integer.reverseBytes(state) ^ key;
        }
      }
      // value both multiplies state and, through its low five bits, sets the left shift of key.
      mix = state * value ^ key << (value & 0x1f);
      acc -= (long) (Integer.rotateLeft(mix, 26) + key ^ state) << 32 ^ mix & 0xffffffffL;
      out[index] = acc;
    }
    return out;
  }

  /**
   * Hashes the first 64 chars, processing them from the last of those chars back to the first,
   * with seedValue XORed into the starting state.
   */
  public int hashString(String text, final int seedValue) {
    int mixed = seedValue ^ seed;
    int reversed = Integer.reverse(mixed);
    int acc = 471363241;
    int key = reversed ^ 0x1c186ea9;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(limit - 1 - index);
      for (int round = 0; round < 3; round++) {
        // key and mixed do not change inside this loop, so it adds the same amount three times: 3
        // * ((key | mixed) ^ (key & 0x3ce)).
        acc += (key | mixed) ^ key & 0x3ce;
      }
      int product = mixed * key;
      for (int round = 0; round < 3; round++) {
        // Signed comparison of key shifted right by 0, 1 or 2 bits against product; only the first
        // branch brings in the char.
        if (key >> (round & 0x1f) <= product) {
          acc += product * ch;
        } else {
          acc += key;
        }
      }
      mixed = product ^ product + key;
      // Subtracts seed ^ acc from acc itself, so the step depends on acc's current bits.
      acc -= seed ^ acc;
    }
    return Integer.rotateLeft(acc, 18) ^ mixed ^ key;
  }

  /**
   * Combines a and b through an XOR-based start, then one branch chosen by seed alone.
   */
  public int mixPairAlt(final int a, final int b) {
    int mixed = b ^ a ^ seed;
    int bits = Integer.bitCount(mixed);
    int acc = 471362983;
    int key = bits ^ 0x1c186da7;
    int temp = mixed - ((0x1c186da7 ^ a) + seed * 471362983);
    int spread = temp ^ Integer.rotateLeft(key, key & 0x1f) + key * temp;
    int current = seed;
    // This selector depends only on seed, so for a fixed seed every call takes the same one of the
    // three branches; selector values 2 and 3 share the last branch.
    int selector = 471362983 * current & 3;
    if (selector == 0) {
      acc = a;
    } else if (selector == 1) {
      spread = 471362983 * current;
    } else {
      acc = 471362983 + ((key + 471362983) * 679 + (Integer.reverseBytes(current) ^ spread));
    }
    int shifted = spread - (acc << (a & 0x1f));
    // key - key is zero, so low is key - (lowestOneBit(acc) ^ key).
    int low = key - (key - key + (Integer.lowestOneBit(acc) ^ key));
    return shifted ^ Integer.rotateLeft(acc, 5) + (low + low ^ low);
  }

  /**
   * Chunks text the same way as splitChunks but with its own mixing and a single-bit split test,
   * returning the ArrayList directly instead of an array.
   */
  public List<String> splitChunksList(String text) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 471363086;
    int key = reversed ^ 0x1c186e0e;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      int current = seed;
      state ^= key >> (current & 0x1f);
      // state ^ state contributes zero, so key is XORed only with (seed + key) * 261.
      key ^= (current + key) * 261 ^ (state ^ state);
      for (int round = 0; round < 4; round++) {
        // & binds before ^, so each round sets mix to (mix & 0x7b) ^ (mix | key) and then lowers
        // state by that new mix.
        mix = mix & 0x7b ^ (mix | key);
        state = state - mix + (mix - mix);
      }
      int temp = mix ^ (mix + ch) * 791;
      for (int round = 0; round < 4; round++) {
        temp -= key * ch;
        key ^= temp - state;
      }
      mix = temp ^ ((state + key) * 905 ^ Integer.rotateRight(temp, temp & 0x1f));
      builder.append(ch);
      // A chunk closes when bit 0 of the combined value is clear.
      if (((Integer.rotateLeft(mix, 16) ^ state ^ key) & 1) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  /**
   * Emits min(64, max(0, count)) packed longs, so a negative count gives an empty list; count is
   * also XORed into the starting state, so sequences for different counts start from different
   * state.
   */
  public List<Long> generateLongs(final int count) {
    int mixed = seed ^ count;
    int reversed = Integer.reverseBytes(mixed);
    int high = 471362922;
    int key = reversed ^ 0x1c186d6a;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      int temp = (Integer.reverse(mixed) ^ mixed) + (key + seed);
      mixed ^= high;
      int spread = high - (temp + mixed);
      for (int round = 0; round < 3; round++) {
        // & binds before ^, so each round subtracts (mixed | index) ^ (mixed & 0x82), which brings
        // the element position into spread.
        spread -= (mixed | index) ^ mixed & 0x82;
        temp -= mixed ^ round ^ Integer.rotateRight(spread, temp & 0x1f);
      }
      for (int round = 0; round < 4; round++) {
        mixed ^= spread * mixed;
      }
      key = spread - mixed + temp;
      high = spread - ((key + mixed) * 237 - (Integer.bitCount(spread) ^ mixed));
      // Packs (rotateLeft(high, 9) - key) ^ mixed as the high word and high as the unsigned low
      // word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(high, 9) - key ^ mixed) << 32 ^ high & 0xffffffffL));
    }
    return out;
  }

  /**
   * Each output is values[i] times a factor from 1 to 128, divided by |key| + 1, with key carried
   * over from the previous element.
   */
  public double[] weightDoubles(final double[] values) {
    int bits = Integer.bitCount(seed);
    int mix = 471363573;
    int key = bits ^ 0x1c186ff5;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int index = 0; index < count; index++) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so doubles that differ
      // only in their upper bits give the same low.
      int low = (int) Double.doubleToLongBits(values[index]);
      int temp = key + mix ^ (mix ^ key);
      int spread = temp - ((temp | key) ^ temp & 0x3b6 ^ Integer.rotateRight(temp, mix & 0x1f));
      int weight = spread - (spread + low) * 591;
      mix ^= seed + weight;
      for (int round = 0; round < 4; round++) {
        int current = seed;
        if (key - current != weight) {
          mix = (weight + weight) * 299 + (key - current);
        } else {
          key += weight >> (round & 0x1f);
        }
      }
      if ((Integer.reverse(1) ^ weight) < mix) {
        weight += seed ^ mix;
      } else {
        mix = (mix + seed) * 673;
      }
      int result = Integer.rotateRight(key, low & 0x1f) - (key - weight) ^ weight;
      // (x & 0x7f) + 1.0 lies in 1..128 and key is widened before Math.abs, so the divisor is at
      // least 1 even for Integer.MIN_VALUE; e.g. value 2.0 with masked bits 3 and key 0 gives 2.0
      // * 4 / 1 = 8.0, and NaN or infinite inputs follow IEEE rules.
      out[index] = values[index] * (((result ^ Integer.rotateLeft(mix, 16) - key) & 0x7f) + 1.0)
          / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /**
   * Counts up to 32 tokens under derived keys: the trimmed token (null becomes "") followed by a
   * hex suffix from the running state; the returned LinkedHashMap keeps keys in first-seen order.
   */
  public Map<String, Integer> countOccurrences(final String[] tokens) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 471363577;
    int key = reversed ^ 0x1c186ff9;
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String token = tokens[index];
      // The hash uses the untrimmed token, so tokens differing only in surrounding spaces mix
      // differently even though their trimmed text matches.
      int hash = token == null ? 0 : token.hashCode();
      int temp = (mix << (hash & 0x1f)) + ((mix | state) ^ state & 0x23d);
      state ^= (temp >> (key & 0x1f)) + (Integer.lowestOneBit(hash) ^ temp);
      for (int round = 0; round < 3; round++) {
        if (Integer.rotateLeft(key, temp & 0x1f) > 21) {
          state += state >> (seed & 0x1f) ^ key + hash;
        } else {
          temp ^= key * temp;
        }
      }
      key = state - seed ^ (temp ^ hash);
      Integer.reverseBytes(key);
      int shift = key & 0x1f;
      Integer.rotateLeft(state, shift);
      mix = Integer.lowestOneBit(state) ^ key ^ (seed + key) * 631;
      Integer.rotateLeft(key, shift);
      for (int round = 0; round < 4; round++) {
        state -= Integer.rotateLeft(mix, mix & 0x1f) - (key ^ mix);
      }
      String raw = tokens[index];
      // The suffix is toHexString of a value in 0..31, so one or two hex chars, e.g. 26 gives "1a"
      // and the token " ab " becomes "ab1a"; the same token can land under different keys at
      // different positions.
      String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 27) + key ^ state) & 0x1f);
      Integer previous = counts.get(name);
      int total = 1;
      if (previous != null) {
        // A repeated key increments its count, so the counts always sum to the number of tokens
        // processed.
        total = 1 + previous.intValue();
      }
      counts.put(name, total);
    }
    return counts;
  }

  /**
   * Returns the derived mixed values, not the input values, sorted ascending or, with desc set,
   * descending; the result has one entry per processed input (at most 32).
   */
  public int[] sortInts(final int[] values, final boolean desc) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 471363112;
    int key = reversed ^ 0x1c186e28;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // The selector depends only on mix and seed, not on the current value; & 3 gives 0..3, with
      // case 3 handled by default.
      int selector = Integer.rotateRight(mix, seed & 0x1f) & 3;
      switch (selector) {
        case 0:
          key -= state - state;
          break;
        case 1:
          mix ^= key * value ^ (Integer.highestOneBit(state) ^ mix);
          break;
        case 2:
          state += ((key | mix) ^ key & 0x293) - (mix - state);
          break;
        default:
          key += key ^ key;
          break;
      }
      int shifted = state + (mix >> (key & 0x1f));
      int temp = shifted - (shifted - shifted);
      // + binds before ^, so spread is mix ^ (value + temp + (seed ^ mix)).
      int spread = mix ^ value + temp + (seed ^ mix);
      mix = spread ^ ((spread | temp) ^ spread & 0x65);
      state = temp ^ (key + key) * 323;
      out[index] = Integer.rotateLeft(mix, 19) + key ^ state;
    }
    // selection sort, descending when desc is set
    for (int start = 0; start < count; start++) {
      int best = start;
      for (int other = start + 1; other < count; other++) {
        // Strict comparison keeps the earliest of equal values as best, and because equal entries
        // are identical ints their order does not matter.
        if (desc ? out[other] > out[best] : out[other] < out[best]) {
          best = other;
        }
      }
      int swap = out[start];
      out[start] = out[best];
      out[best] = swap;
    }
    return out;
  }

  /**
   * Each out[i] is the wrapping sum of the packed words for positions 0 through i, starting from
   * 0.
   */
  public long[] prefixSumLongs(final int[] values) {
    int state = seed;
    Integer.bitCount(state);
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    int mix = 471363096;
    long sum = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int temp = mix ^ mix;
      // temp was just set to mix ^ mix, which is zero, so spread starts equal to mix.
      int spread = mix - state * temp;
      int current = seed;
      // & binds before ^, so the test compares (state | seed) ^ (state & 0x13a) with 15 as a
      // signed int; any negative result passes.
      if (((state | current) ^ state & 0x13a) < 15) {
        temp -= state + state ^ spread + value;
        spread -= temp + spread + (Integer.highestOneBit(temp) ^ spread);
      } else {
        state -= (current + temp) * 671;
      }
      int scaled = spread + (temp + spread) * 571;
      mix = scaled + (scaled * value ^ temp - seed);
      int low = temp + (Integer.rotateRight(mix, value & 0x1f) ^ mix - value);
      sum += (long) (Integer.rotateLeft(mix, 23) ^ state ^ low) << 32 ^ mix & 0xffffffffL;
      out[index] = sum;
    }
    return out;
  }

  /**
   * Returns the index of the last processed entry whose derived check equals seedValue, since
   * found is overwritten without breaking; it returns -1 when nothing matches or the input is null
   * or empty.
   */
  public int indexOfValue(final int[] values, final int seedValue) {
    int mixed = seed ^ seedValue;
    int bits = Integer.bitCount(mixed);
    int acc = 471363477;
    int key = bits ^ 0x1c186f95;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int temp = key + (key - value + (acc + acc * acc ^ value));
      acc = Integer.bitCount(mixed) ^ temp ^ Integer.rotateLeft(mixed, value & 0x1f);
      // temp - (temp - value) equals value even with wraparound, so key takes the current value.
      key = temp - (temp - value);
      mixed ^= key + value - (value + mixed) * 811;
      int sum = mixed + acc;
      // sum * 143 & 3 picks 0, 1 or another; selectors 2 and 3 share the last branch.
      int selector = sum * 143 & 3;
      if (selector == 0) {
        mixed += acc + key;
      } else if (selector == 1) {
        key += sum * 739 ^ ((key | key) ^ key & 0xd4);
      } else {
        key -= key >>> (seed & 0x1f);
      }
      if ((Integer.rotateLeft(acc, 26) - key ^ mixed) == seedValue) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Chunks the first 64 chars left to right, closing a chunk when bit 2 of the combined value is
   * clear.
   */
  public String[] splitWords(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 471363498;
    int key = reversed ^ 0x1c186faa;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      int shift = state & 0x1f;
      int rotated = Integer.rotateRight(mix, shift);
      int rotation = rotated & 0x1f;
      // Rotating never changes the bit count, and this test is true exactly when the rotated
      // value's top bit is clear.
      if (Integer.rotateLeft(rotated, rotation) >= 0) {
        key += Integer.rotateRight(key, shift);
      } else {
        key += (Integer.reverseBytes(key) ^ key) + Integer.rotateLeft(rotated, rotation);
      }
      int next;
      if (((rotated | state) ^ rotated & 0x10) <= 29) {
        next = state + (state >> (rotated & 0x1f));
      } else {
        next = state * key;
      }
      int spread = rotated ^ (rotated + rotated) * 697;
      key -= Integer.bitCount(next) ^ next;
      mix = (Integer.highestOneBit(key) ^ spread) - (spread ^ key);
      state = next + ((next | next) ^ next & 0x19a);
      builder.append(ch);
      if (((Integer.rotateLeft(mix, 5) ^ state ^ key) & 4) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Copies each entry into a new LinkedHashMap in the source map's iteration order, with key
   * prefix + key + a hex tag from the running state; null keys and values become "null" through
   * String.valueOf, a null map gives an empty map, and if two derived keys coincide the later
   * entry overwrites the earlier.
   */
  public Map<String, String> prefixKeys(final Map<String, String> map, String prefix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 471363507;
    int key = bits ^ 0x1c186fb3;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String name = String.valueOf(entry.getKey());
      mix -= Integer.lowestOneBit(seed) ^ key;
      int current = seed;
      // The low two bits of mix ^ seed pick one of the four state or key updates.
      int selector = (mix ^ current) & 3;
      switch (selector) {
        case 0:
          key -= state ^ mix;
          break;
        case 1:
          state ^= (mix | current) ^ mix & 0x28e;
          break;
        case 2:
          state = state * current ^ mix * mix;
          break;
        case 3:
          state = state - mix - (state ^ mix);
          break;
        default:
          state ^= key * mix;
          break;
      }
      int shift = mix & 0x1f;
      state = (state ^ (key >> shift) - ((current | key) ^ key & 0x293)) - (key - mix);
      for (int round = 0; round < 4; round++) {
        // (key | key) ^ key & 0x123 is key with the bits of 0x123 cleared, compared signed with
        // state.
        if (((key | key) ^ key & 0x123) >= state) {
          state ^= state ^ mix ^ Integer.rotateRight(mix, shift);
        } else {
          key ^= state - key;
        }
      }
      // toHexString gives one to eight lowercase hex chars with no padding, so tags of different
      // lengths can make prefix + name + tag ambiguous across names.
      out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 19) - key ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Like indexOfValue, reports the last index whose derived check equals seedValue, or -1.
   */
  public int lastIndexOfValue(final int[] values, final int seedValue) {
    int mixed = seed ^ seedValue;
    int reversed = Integer.reverse(mixed);
    int acc = 471362974;
    int key = reversed ^ 0x1c186d9e;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int temp = acc ^ (mixed * mixed ^ ((acc | value) ^ acc & 0xe6));
      mixed = mixed * key ^ key + temp;
      acc = Integer.lowestOneBit(temp) ^ mixed;
      for (int round = 2; round >= 0; round--) {
        if (Integer.rotateRight(acc, mixed & 0x1f) == round) {
          // acc ^ acc is zero, so this subtracts key ^ value from acc; it runs only when acc
          // rotated right by mixed & 0x1f equals the round number 2, 1 or 0.
          acc -= acc ^ acc ^ (key ^ value);
        } else {
          acc += (acc | mixed) ^ acc & 0x1ed;
        }
      }
      key ^= ((key | key) ^ key & 0xbd) - (Integer.lowestOneBit(acc) ^ acc);
      if ((Integer.rotateLeft(acc, 13) ^ mixed ^ key) == seedValue) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Emits min(64, max(0, count)) longs; reverseIndex counts down from limit - 1 to 0 and feeds
   * key, so the whole sequence depends on its length.
   */
  public List<Long> sequenceLongs(final int count) {
    int mixed = seed ^ count;
    int key = Integer.bitCount(mixed) ^ 0x1c186db1;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      int reverseIndex = limit - 1 - index;
      key += key - reverseIndex - (reverseIndex + mixed);
      int temp = mixed ^ key + 471362993;
      if (471362592 >= temp) {
        // Sets temp to zero, so mixed on the next line depends only on the rotated constant.
        temp -= temp;
      } else {
        key += seed + key;
      }
      mixed = temp - (Integer.rotateLeft(471362993, key & 0x1f) + (temp - temp));
      // & binds before ^ and the shifted high word has zero low bits, so the low 32 bits of every
      // element equal 471362993; only the high word varies.
      out.add(Long.valueOf((long) (Integer.rotateLeft(471362993, 17) ^ mixed ^ key) << 32 ^ 471362993 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Folds each long to an int by XORing its high and low halves, then steps state, key and mix and
   * packs the final state like digestLongs.
   */
  public long foldLongs(final long[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 471362796;
    int key = reversed ^ 0x1c186cec;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[index];
      int folded = (int) (value ^ value >>> 32);
      // Parsed as ((mix + folded) << (state & 0x1f)) & 3, so any shift of 2 or more clears both
      // tested bits and the condition holds; e.g. shift 2 always passes.
      if ((mix + folded << (state & 0x1f) & 3) == 0) {
        state += state - seed;
      }
      int temp = state ^ key;
      int merged = temp | temp;
      key += (temp & 0x1c1 ^ merged) + Integer.rotateRight(temp, folded & 0x1f);
      mix = temp - ((temp & 0x350 ^ merged) + (Integer.bitCount(seed) ^ temp));
    }
    return (long) (Integer.rotateLeft(mix, 30) - key ^ state) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Scales each double by a factor in 1..128 over |key| + 1 like weightDoubles, with a four-way
   * update chosen from mix + seed.
   */
  public double[] scaleDoubles(final double[] values) {
    int reversed = Integer.reverseBytes(seed);
    int mix = 471363028;
    int key = reversed ^ 0x1c186dd4;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int index = 0; index < count; index++) {
      int low = (int) Double.doubleToLongBits(values[index]);
      int temp = key + low ^ Integer.rotateRight(key, mix & 0x1f);
      int current = seed;
      // + binds before &, so the selector is the low two bits of mix + seed.
      int selector = mix + current & 3;
      switch (selector) {
        case 0:
          key += key - current ^ temp - temp;
          break;
        case 1:
          mix ^= temp << (temp & 0x1f);
          break;
        case 2:
          temp -= (mix + current) * 341;
          break;
        case 3:
          key += (mix + temp) * 709;
          break;
        default:
          temp ^= mix - temp + ((temp | low) ^ temp & 0x262);
          break;
      }
      // + binds before ^, so key becomes (low + key) ^ (seed + key).
      key ^= low + key ^ current + key;
      int spread = temp + (temp + key) * 591;
      out[index] = values[index] * (((Integer.rotateLeft(mix, 6) - key ^ spread) & 0x7f) + 1.0)
          / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /**
   * Produces one int per processed entry, chaining state, mix and key from element to element.
   */
  public int[] mixInts(final int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 471363298;
    int key = reversed ^ 0x1c186ee2;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      for (int round = 4; round > 0; round--) {
        // (mix | mix) ^ mix & 0xd2 is mix with the bits of 0xd2 cleared, compared with the round
        // number 4, 3, 2 or 1; usually the else branch updates key.
        if (((mix | mix) ^ mix & 0xd2) == round) {
          mix -= mix >>> (state & 0x1f) ^ (Integer.bitCount(seed) ^ key);
        } else {
          key -= key - mix + Integer.rotateRight(state, state & 0x1f);
        }
      }
      int temp = state - ((key ^ state) + Integer.rotateRight(mix, mix & 0x1f));
      int current = seed;
      key ^= ((mix | current) ^ mix & 0x15a) - (current + temp) * 601;
      // value enters only through highestOneBit, so inputs sharing the same top set bit, such as 5
      // and 6, feed identical bits at this step.
      state = temp + ((Integer.bitCount(key) ^ key) + (Integer.highestOneBit(value) ^ key));
      Integer.highestOneBit(mix);
      for (int round = 0; round < 3; round++) {
        mix -= Integer.rotateLeft(state, seed & 0x1f);
      }
      out[index] = Integer.rotateLeft(mix, 10) ^ state ^ key;
    }
    return out;
  }

  /**
   * Reads the first 64 chars backwards and appends them in that order, so the chunks hold reversed
   * text; e.g. "abc" yields chunks that join to "cba".
   */
  public List<String> splitWordsList(String text) {
    int state = seed;
    Integer.reverseBytes(state);
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(limit - 1 - index);
      int temp = (Integer.reverseBytes(seed) ^ state) + (Integer.reverseBytes(471362755) ^ 0x1c186cc3) + 471362627;
      int shifted = state >> 3 ^ 471362755 - state;
      int acc = temp + (471362755 * temp + (temp >>> (temp & 0x1f)));
      for (int round = 0; round < 3; round++) {
        int current = seed;
        acc -= 471362755 * current - current * 471362755;
      }
      // Only this line brings in the char, so chunk splits depend on earlier chars through state.
      state = shifted + seed - 471362755 * ch;
      builder.append(ch);
      if (((Integer.rotateLeft(471362755, 14) - acc ^ state) & 6) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  /**
   * Copies entries like prefixKeys, but each tag also mixes in the hashCode of the key's string
   * form, with key recomputed from mix ^ state for every entry.
   */
  public Map<String, String> prefixKeysHashed(final Map<String, String> map, String prefix) {
    int state = seed;
    int mix = 0x1c186e12 ^ Integer.reverse(state);
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String name = String.valueOf(entry.getKey());
      int hash = name.hashCode();
      int key = mix ^ state;
      int shifted = state + (mix << (state & 0x1f));
      // Signed comparison; mix + mix can wrap negative, which sends large values to the else
      // branch.
      if (mix + mix >= shifted) {
        state = shifted ^ mix - hash;
        key -= (state | mix) ^ state & 0x3d6 ^ seed * mix;
      } else {
        state = shifted + (key + hash + (Integer.lowestOneBit(mix) ^ key));
      }
      int current = seed;
      // Selectors 2 and 3 share the last branch, shifting state left by seed & 0x1f and
      // subtracting the result.
      int selector = (key ^ current) & 3;
      if (selector == 0) {
        state ^= (current + key) * 813 ^ ((key | state) ^ key & 0xcf);
      } else if (selector == 1) {
        key -= (key + key) * 615 + (key >> (key & 0x1f));
      } else {
        state -= state << (current & 0x1f);
      }
      mix ^= hash ^ key;
      out.put(prefix + name + Integer.toHexString(Integer.rotateLeft(key, 18) - mix ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Reports the last index whose check equals seedValue, or -1, because the loop never breaks
   * early.
   */
  public int firstIndexOf(final int[] values, final int seedValue) {
    int mixed = seed ^ seedValue;
    int reversed = Integer.reverseBytes(mixed);
    int acc = 471363332;
    int key = reversed ^ 0x1c186f04;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int temp = acc - ((Integer.reverseBytes(mixed) ^ key) + (key + key) * 603);
      key = (Integer.reverse(seed) ^ temp) - (Integer.reverse(seed) ^ mixed);
      mixed ^= Integer.rotateRight(key, temp & 0x1f);
      for (int round = 1; round >= 0; round--) {
        // In round 0 the rotation is zero and mixed < mixed is false, so the last round always
        // resets key to (mixed + mixed) * 425.
        if (Integer.rotateRight(mixed, round & 0x1f) < mixed) {
          temp ^= mixed - seed ^ mixed * key;
        } else {
          key = (mixed + mixed) * 425;
        }
      }
      acc = temp + (mixed << (temp & 0x1f));
      if ((Integer.rotateLeft(acc, 19) - key ^ mixed) == seedValue) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Running wrapping sum of packed words, so out[i] covers positions 0 through i.
   */
  public long[] accumulateLongsAlt(final int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int mix = 471363469;
    int key = reversed ^ 0x1c186f8d;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long acc = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      for (int round = 0; round < 2; round++) {
        mix -= key + key;
        state ^= (state + state) * 697 + key * state;
      }
      // mix - mix is zero, so temp is mix ^ lowestOneBit(seed).
      int temp = mix - mix + (mix ^ Integer.lowestOneBit(seed));
      int high = Integer.highestOneBit(seed) ^ key;
      int shift = value & 0x1f;
      int spread = (state ^ key + temp) - (high ^ temp >>> shift);
      mix = (spread + temp) * 245 + Integer.rotateRight(key, shift) ^ temp;
      state = spread + ((spread ^ mix) - (key - mix));
      acc += (long) (Integer.rotateLeft(mix, 29) - key ^ state) << 32 ^ mix & 0xffffffffL;
      out[index] = acc;
    }
    return out;
  }

  /**
   * Reads the first 64 chars backwards, producing reversed chunks like splitWordsList, and closes
   * a chunk when bit 0 of the combined value is clear.
   */
  public List<String> tokenizeList(String text) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int mix = 471363388;
    int key = bits ^ 0x1c186f3c;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(limit - 1 - index);
      // The low two bits of state rotated by mix & 0x1f pick a case; 3 falls to default, which
      // updates key.
      int selector = Integer.rotateLeft(state, mix & 0x1f) & 3;
      switch (selector) {
        case 0:
          mix += Integer.rotateLeft(state, seed & 0x1f) - ((state | key) ^ state & 0xed);
          break;
        case 1:
          state += state ^ ch;
          break;
        case 2:
          state -= (mix | key) ^ mix & 0x9e ^ (key ^ ch);
          break;
        default:
          key ^= (state + state) * 741 ^ (state ^ ch);
          break;
      }
      int temp = state ^ ch ^ (key + mix) * 961;
      int spread = mix - (Integer.reverseBytes(mix) ^ temp);
      mix = spread + ((temp | spread) ^ spread & 0x26 ^ (key ^ key));
      Integer.rotateRight(mix, seed & 0x1f);
      state = Integer.rotateLeft(key, mix & 0x1f);
      builder.append(ch);
      if (((Integer.rotateLeft(mix, 24) - key ^ state) & 1) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  /**
   * Same counting scheme as countOccurrences with a different mixing sequence; keys are the
   * trimmed token plus a hex suffix for a value in 0..31, kept in first-seen order.
   */
  public Map<String, Integer> countTrimmedOccurrences(final String[] tokens) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 471363308;
    int key = reversed ^ 0x1c186eec;
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String token = tokens[index];
      int hash = token == null ? 0 : token.hashCode();
      state ^= key + key;
      for (int round = 0; round < 2; round++) {
        state += mix + mix - (state ^ key);
        key += key * key;
      }
      int temp = key + (state + hash) * 11;
      // Selectors 2 and 3 share the final branch.
      int selector = Integer.rotateRight(state, seed & 0x1f) & 3;
      if (selector == 0) {
        mix += (seed ^ temp) - Integer.rotateRight(temp, mix & 0x1f);
      } else if (selector == 1) {
        mix = mix & 0x224 ^ (mix | temp);
      } else {
        mix += (Integer.lowestOneBit(hash) ^ mix) - (mix >> (mix & 0x1f));
      }
      key = temp + (mix + mix) * 973;
      String raw = tokens[index];
      String name = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 20) - key ^ state) & 0x1f);
      Integer previous = counts.get(name);
      int total = 1;
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      counts.put(name, total);
    }
    return counts;
  }

  /**
   * Hashes the first 64 chars in forward order, unlike hashString, which reads them backwards.
   */
  public int hashStringMixed(String text, final int seedValue) {
    int mixed = seedValue ^ seed;
    int reversed = Integer.reverse(mixed);
    int acc = 471363062;
    int key = reversed ^ 0x1c186df6;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      int temp = key - (Integer.rotateLeft(acc, seed & 0x1f) ^ key >> (acc & 0x1f));
      // The low two bits of (mixed + acc) * 583 choose the case, so the path can change on every
      // char.
      int selector = (mixed + acc) * 583 & 3;
      switch (selector) {
        case 0:
          mixed -= (seed + acc) * 735;
          break;
        case 1:
          acc += seed + temp;
          break;
        case 2:
          acc += mixed * ch;
          break;
        case 3:
          mixed *= acc;
          break;
        default:
          mixed = (Integer.reverseBytes(mixed) ^ mixed) - (mixed + seed) * 537;
          break;
      }
      int spread = mixed - (temp - mixed);
      int shift = spread & 0x1f;
      acc -= temp * spread ^ Integer.rotateRight(spread, shift);
      // ^ binds after *, so spread ^ spread cancels and key becomes ch * spread.
      key = spread ^ spread ^ ch * spread;
      mixed = spread + ((spread >>> shift) - (Integer.lowestOneBit(seed) ^ acc));
    }
    // + binds before ^, so the result is (rotateLeft(acc, 2) + key) ^ mixed.
    return Integer.rotateLeft(acc, 2) + key ^ mixed;
  }
}
