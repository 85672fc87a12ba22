/*
 * Provides deterministic mixing routines that turn strings, int and long arrays, byte and double
 * arrays, int matrices and string maps into hashes, scrambled strings, chunk lists, counters or
 * re-keyed maps. Each method builds its own local state, acc and mix registers from the seed field
 * and a method-specific constant. It then walks its input once, carrying those registers from
 * element to element, so each output depends on what was read before it. Arithmetic is 32-bit int
 * math that wraps on overflow, and shift and rotate distances are masked to five bits. Inputs are
 * capped at 64 characters, 32 elements or 16 by 16 cells, and null inputs are treated as empty
 * rather than rejected. The only state kept between calls is the public seed field, which no
 * method modifies.
 */
package app.hash2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash59.HashMixer2;

public final class MixHasher {
  /**
   * Public and mutable; each method reads it at the start of a call, so reassigning it affects
   * only calls made afterwards.
   */
  public int seed = 702163;
  public final long baseKey;

  public MixHasher() {
    baseKey = 125262462L;
  }

  // Encodes up to 64 characters, read from the end, into printable characters.
  public String scrambleReversed(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 125263090;
    int mix = reverse ^ 0x7775cf2;
    if (text == null) {
      text = "";
    }
    // Only the first 64 characters are considered, and the loop reads them from index limit-1 down
    // to 0: a 70-character text is read from index 63 to 0, and its last six characters never
    // contribute.
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      char ch = text.charAt(limit - 1 - pos);
      // The character is combined with state before state is updated on the next line, so it
      // reaches acc through next and also sets how far next is shifted.
      int next = acc + (((state | ch) ^ state & 0x1e) - Integer.rotateLeft(state, acc & 0x1f));
      state ^= (state | mix) ^ state & 0x3de;
      int shift = ch & 0x1f;
      // Unsigned shift by the character's low five bits fills with zeros; for 'A' (65) the shift
      // is 1, so acc becomes next >>> 1 with a clear sign bit.
      acc = next >>> shift;
      // The loop body runs exactly once: rounds starts at 1, the body runs with remaining 0, then
      // rounds becomes 0 and the next check breaks.
      int rounds = 1;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (((acc | remaining) ^ acc & 0x3be) >= state) {
          state -= seed + mix + Integer.rotateRight(mix, shift);
        } else {
          acc += state - acc - Integer.rotateRight(mix, acc & 0x1f);
        }
        rounds = remaining;
      }
      Integer.lowestOneBit(ch);
      Integer.bitCount(ch);
      for (int round = 0; round < 4; round++) {
        mix -= mix + mix;
      }
      mix = mix + (mix >> (state & 0x1f)) - (state - acc);
      // Masking to six bits gives 0..63 and adding 32 maps it to code points 32 (space) through 95
      // ('_'), so every output character is printable ASCII and the output has exactly limit
      // characters.
      builder.append((char) (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  public int hashString(String text, int salt) {
    // The salt is XORed into the seed, so the same text under different salts starts from
    // different state; salt 0 starts from the plain seed.
    int state = salt ^ seed;
    int bitCount = Integer.bitCount(state);
    int acc = 125263029;
    int mix = bitCount ^ 0x7775cb5;
    if (text == null) {
      text = "";
    }
    // Characters past index 63 are ignored, so two strings that share their first 64 characters
    // hash the same for a given salt.
    int limit = Math.min(text.length(), 64);
    for (int pos = 0; pos < limit; pos++) {
      char ch = text.charAt(pos);
      int delta = state + state - (mix + state);
      int folded = acc + delta ^ acc;
      int blend = delta + ((state | state) ^ state & 0x2b5);
      // Both branches update acc, but only the first also rewrites state, so state changes only on
      // steps where the wrapped product differs from folded.
      if (blend * seed != folded) {
        state ^= (Integer.reverse(seed) ^ folded) + (folded + state) * 7;
        acc = folded + (state + blend);
      } else {
        acc = Integer.rotateLeft(folded, blend & 0x1f) ^ state - blend;
      }
      int shift = ch & 0x1f;
      // mix is rebuilt from acc, blend and the character's low five bits; its previous value
      // reaches it only through delta and folded.
      mix = acc << (acc & 0x1f) ^ blend + (Integer.rotateRight(blend, shift) + (blend << shift));
    }
    // Subtraction binds before XOR: (rotl(acc, 24) - mix) ^ state. For empty text the loop is
    // skipped and the result depends only on salt and seed.
    return Integer.rotateLeft(acc, 24) - mix ^ state;
  }

  public long hashLongs(long[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 125263089;
    int mix = reverseBytes ^ 0x7775cf1;
    // A null array counts as empty, and at most 32 longs are read.
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int pos = 0; pos < count; pos++) {
      long value = values[pos];
      // Folds each long to 32 bits by XORing its high and low halves; 0x100000001L has both halves
      // equal to 1 and folds to 0, the same as 0L.
      int folded = (int) (value ^ value >>> 32);
      mix += state * mix;
      int blend = (state + folded) * 265 + (state ^ acc);
      int sum = acc + mix;
      int current = blend + (blend + blend + sum);
      // The body runs twice, with remaining 1 and then 0, so the rotate distance in the test is 1
      // on the first pass and 0 on the second.
      int rounds = 2;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (Integer.rotateRight(current, remaining & 0x1f) > remaining) {
          current = (current ^ acc) - (current ^ mix);
        } else {
          current ^= seed ^ mix ^ current << (acc & 0x1f);
        }
        rounds = remaining;
      }
      state = current - (sum - (Integer.reverseBytes(folded) ^ mix));
      // When acc shifted by mix's low five bits differs from state, acc is reduced and mix -= mix
      // sets mix to 0; otherwise only state moves.
      if (acc << (mix & 0x1f) != state) {
        acc -= mix + mix + ((state | state) ^ state & 0xb6);
        mix -= mix;
      } else {
        state += seed ^ acc;
      }
    }
    // Packs two words into a long: the high word is rotl(acc, 10) ^ state ^ mix, and the low word
    // is acc zero-extended by the 0xffffffffL mask, so a negative acc does not spill into the high
    // word.
    return (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  public String scramble(String text) {
    int bitCount = Integer.bitCount(seed);
    int acc = 125263100;
    int mix = bitCount ^ 0x7775cfc;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      // code adds the running mix to the character, so the same character can encode differently
      // at different positions.
      int code = text.charAt(pos) + mix;
      int shifted = acc + (acc >>> (code & 0x1f));
      // The test reads only shifted, which does not change inside this loop, so all four rounds
      // take the same branch; the else branch also mixes in the round number.
      for (int round = 0; round < 4; round++) {
        if (shifted << (shifted & 0x1f) >= shifted) {
          mix -= seed ^ code ^ (code + seed) * 9;
        } else {
          mix ^= (code + round) * 79;
        }
      }
      mix -= ((shifted | shifted) ^ shifted & 0x334) - ((mix | mix) ^ mix & 0x9c);
      acc = shifted - (seed + code) * 709;
      // Uses the same 32..95 printable mapping as the other string encoders; the output has one
      // character per character read.
      builder.append((char) (((code ^ Integer.rotateLeft(acc, 8) - mix) & 0x3f) + 32));
    }
    return builder.toString();
  }

  public long[] accumulateLongs(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 125263168;
    int mix = reverseBytes ^ 0x7775d40;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    // One slot per element read, up to 32; a null or empty input returns an empty array.
    long[] result = new long[count];
    long total = 0L;
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      int blend;
      if (mix - mix > 0) {
        blend = mix ^ mix - value;
      } else {
        blend = mix + state * acc;
      }
      for (int round = 0; round < 3; round++) {
        state += Integer.reverse(state) ^ acc;
      }
      state ^= acc + acc + (blend >>> (seed & 0x1f));
      mix = blend - (acc + state ^ (seed + state) * 619);
      acc += mix + value + (Integer.bitCount(value) ^ state);
      // Each step packs a long (high word rotl(acc, 15) ^ state ^ mix, low word acc) and adds it
      // to a total that wraps on long overflow, so result[pos] is the prefix sum of steps 0..pos:
      // step values 5, 7 and 2 would give 5, 12, 14.
      total += (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
      result[pos] = total;
    }
    return result;
  }

  public int mixInt(int value) {
    int state = seed ^ value;
    int bitCount = Integer.bitCount(state);
    int mix = bitCount ^ 0x7775be6;
    // The do-while body runs twice, with rounds 2 and then 1, and rounds is part of the comparison
    // on each pass.
    int rounds = 2;
    do {
      if (((state | rounds) ^ state & 0xb6) >= mix) {
        state -= (Integer.reverseBytes(value) ^ 0x7775be6) + bitCount;
      } else {
        // Arithmetic shift by state's own low five bits, so a negative state keeps its sign bit.
        state ^= state >> (state & 0x1f);
      }
    } while (--rounds > 0);
    int blend;
    // When state + state (wrapping) is below mix, state is shifted right unsigned by 6 and blend
    // comes from the input value; otherwise blend equals state, because mix - (mix - state)
    // reduces to state under wrapping arithmetic.
    if (state + state < mix) {
      state >>>= 6;
      blend = (value + 125262822) * 67;
    } else {
      blend = mix - (mix - state);
    }
    int folded = state - (Integer.reverseBytes(125262822) ^ blend);
    int rotateRight = Integer.rotateRight(125262822, folded & 0x1f);
    int tail = blend ^ Integer.rotateRight(rotateRight, blend & 0x1f);
    // Addition binds before XOR, so the result is folded ^ (rotl(rotateRight, 30) + tail).
    return folded ^ Integer.rotateLeft(rotateRight, 30) + tail;
  }

  // Copies the entries, appending a hex tag to each prefixed key.
  public Map<String, String> hashEntry(Map<String, String> entries, String prefix) {
    int state = seed;
    int acc = Integer.reverse(state) ^ 0x7775c0d;
    // LinkedHashMap keeps insertion order, so the result follows the input map's iteration order;
    // a null map gives an empty result, and a null prefix becomes empty.
    Map<String, String> result = new LinkedHashMap<>();
    if (entries == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : entries.entrySet()) {
      // String.valueOf turns a null key into the text "null"; values are converted the same way
      // when stored.
      String key = String.valueOf(entry.getKey());
      // state and acc advance the same way for every entry without reading the key or value, so
      // the tag depends only on seed and the entry's position in iteration order.
      int rotated = state ^ Integer.rotateRight(state, seed & 0x1f);
      int blend = acc - (acc - rotated);
      state = rotated + seed;
      for (int round = 0; round < 4; round++) {
        // On round 0 the product state * round is 0, so the rotate arm runs first; later rounds
        // add the OR-with-constant term whenever state * round exceeds round.
        blend += state * round > round ? (0x7775c0d | state) ^ 8 : Integer.rotateLeft(blend, round & 0x1f) ^ 125262861 + blend;
      }
      acc = blend - ((state << 13) + (125262861 - seed));
      // Integer.toHexString renders the int as unsigned lowercase hex with no leading zeros,
      // giving 1 to 8 digits. If two prefixed keys plus tags coincide, put keeps the first entry's
      // slot but the later value.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(125262861, 14) ^ state ^ acc),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  public Map<String, String> rehashRaw(Map<String, String> entries, String prefix) {
    int state = seed;
    Integer.reverseBytes(state);
    Map<String, String> result = new LinkedHashMap<>();
    if (entries == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    int acc = 125263229;
    for (Map.Entry<String, String> entry : entries.entrySet()) {
      String key = String.valueOf(entry.getKey());
      // The key's String.hashCode feeds acc through keyed and also the tag, and acc carries over
      // between entries, so each tag depends on its key and on every key before it.
      int hashCode = key.hashCode();
      int doubled = acc + acc;
      int blend = (Integer.reverseBytes(seed) ^ acc) + (state + doubled);
      // branch takes the two low bits (0..3): 0 adds seed * acc to blend, 1 clears acc (doubled ^
      // doubled is 0), and 2 and 3 share the subtraction branch.
      int branch = (Integer.reverse(doubled) ^ blend) & 3;
      if (branch != 0) {
        if (branch != 1) {
          blend -= (doubled | acc) ^ doubled & 0x323 ^ blend - doubled;
        } else {
          acc = doubled ^ doubled;
        }
      } else {
        blend += seed * acc;
      }
      int keyed = acc ^ hashCode;
      acc = Integer.bitCount(acc) ^ blend ^ keyed;
      state = blend * blend ^ blend;
      // The tag is the hex of (rotl(acc, 13) + (doubled - masked term)) ^ state, formatted like
      // the other tags.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 13) + (doubled - ((doubled | hashCode) ^ doubled & 0x25f)) ^ state),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  public int mixPair(int first, int second) {
    // first and second enter only through first ^ second, so the result is symmetric and depends
    // only on their XOR: mixPair(1, 2), mixPair(2, 1) and mixPair(3, 0) return the same value.
    int state = first ^ second ^ seed;
    int reverse = Integer.reverse(state);
    int acc = 125263447;
    int mix = reverse ^ 0x7775e57;
    // acc is updated twice from seed and mix only, so it is a function of the seed and the XORed
    // inputs.
    for (int round = 0; round < 2; round++) {
      acc = (acc ^ Integer.bitCount(seed)) + (mix - seed);
    }
    int shifted = acc >> (acc & 0x1f);
    int blend = (mix - (((state | acc) ^ state & 0x276) - (acc - seed))) * seed;
    int folded = shifted - (Integer.bitCount(blend) ^ shifted ^ state - blend);
    // + binds before ^, so this is state ^ (rotl(..., 23) + blend).
    return state ^ Integer.rotateLeft(folded ^ ((folded | folded) ^ folded & 0x1f3), 23) + blend;
  }

  public Map<String, String> rekeyEntries(Map<String, String> entries, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 125262770;
    int mix = reverseBytes ^ 0x7775bb2;
    Map<String, String> result = new LinkedHashMap<>();
    if (entries == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : entries.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      // hashCode scales the term subtracted from mix and also feeds state, so each key affects
      // every later tag through the carried state, acc and mix.
      int blend = mix - state * hashCode;
      state -= (acc | hashCode) ^ acc & 0x27d ^ (acc ^ acc);
      // bitCount returns 0..32, so after either pass blend equals acc with at most its low six
      // bits changed.
      for (int round = 0; round < 2; round++) {
        blend = Integer.bitCount(blend) ^ acc;
      }
      int next = acc + ((blend + acc) * 165 - ((blend | acc) ^ blend & 0x15));
      acc = next ^ ((blend | blend) ^ blend & 0x34e ^ Integer.rotateLeft(next, seed & 0x1f));
      mix = blend + (Integer.rotateLeft(state, acc & 0x1f) + (blend - hashCode));
      // The tag is the hex of (rotl(acc, 31) + mix) ^ state.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 31) + mix ^ state), String.valueOf(entry.getValue()));
    }
    return result;
  }

  public int mixSingle(int value) {
    int state = seed ^ value;
    int mix = Integer.reverse(state) ^ 0x7775a8a;
    // mix + mix * constant equals mix * (constant + 1) under wrapping multiplication.
    int scaled = mix + mix * 125262474;
    int folded = scaled ^ Integer.rotateLeft(scaled, seed & 0x1f);
    // folded is shifted left by seed's low five bits, which is 19 for the default seed 702163, and
    // the result is added before the XOR.
    int blend = 0x7775a8a ^ (0x7775a8a ^ value) + (folded << (seed & 0x1f));
    int sum = state + (folded + folded);
    // Signed comparison of a wrapping product: the first branch replaces blend with folded *
    // value, and the second keeps blend and adds extra terms to sum.
    if (blend * sum > value) {
      blend = folded * value;
    } else {
      sum += Integer.rotateLeft(folded, folded & 0x1f) + (Integer.bitCount(value) ^ blend);
    }
    // Groups as (blend * blend) ^ sum ^ (rotl(blend, 11) - folded).
    return blend * blend ^ sum ^ Integer.rotateLeft(blend, 11) - folded;
  }

  public String maskReversed(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 125262883;
    int mix = reverse ^ 0x7775c23;
    if (text == null) {
      text = "";
    }
    // The output has one character per character read, up to 64, in the same 32..95 range as the
    // other encoders.
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      text.charAt(limit - 1 - pos);
      int rotated = state ^ Integer.rotateRight(mix, mix & 0x1f);
      state = rotated + (acc * acc ^ Integer.rotateLeft(acc, rotated & 0x1f));
      // Three rounds alternately feed reversed state into mix and mix back into acc, so all three
      // registers are tied together before the output character is taken.
      for (int round = 0; round < 3; round++) {
        int reversed = Integer.reverse(state) ^ mix;
        mix += reversed - (acc << (seed & 0x1f));
        acc ^= seed * mix;
      }
      acc ^= (Integer.highestOneBit(state) ^ acc) + (acc << (acc & 0x1f));
      builder.append((char) (((Integer.rotateLeft(acc, 14) - mix ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  public double[] scatterBits(double[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 125262927;
    int mix = reverse ^ 0x7775c4f;
    int pos = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    // The result length is min(length, 32), so longer arrays are truncated.
    double[] result = new double[count];
    for (; pos < count; pos++) {
      Double.doubleToLongBits(values[pos]);
      int rounds = 2;
      do {
        state = state + ((mix | acc) ^ mix & 0xb9) - Integer.rotateLeft(mix, acc & 0x1f);
      } while (--rounds > 0);
      acc -= (mix + mix) * 309;
      int branch = mix - mix & 3;
      int delta;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            int adjust;
            if (branch != 3) {
              mix = (mix + acc) * 665;
              adjust = seed ^ acc;
            } else {
              adjust = state << (acc & 0x1f) ^ (state + acc) * 633;
            }
            mix -= adjust;
          } else {
            state = Integer.rotateLeft(state, seed & 0x1f);
          }
        } else {
          delta = state - mix;
          state += delta;
        }
      } else {
        delta = acc ^ acc;
        state += delta;
      }
      mix -= state - mix;
      // state - state is 0, so state becomes seed ^ acc; its previous value carries forward only
      // through the mix update on the line above.
      state = (seed ^ acc) - (state - state);
      // Multiplies each input by (k + 1) / (|mix| + 1), with k a 7-bit value in 0..127, so the
      // factor lies in (0, 128]. Casting to double before Math.abs makes Integer.MIN_VALUE become
      // 2^31 rather than stay negative. NaN stays NaN and zero stays zero.
      result[pos] = values[pos] * (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return result;
  }

  // Splits the reversed text (up to 64 characters) into chunks.
  public List<String> divide(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 125263374;
    int mix = reverse ^ 0x7775e0e;
    if (text == null) {
      text = "";
    }
    // Uses the first 64 characters in reverse order: for "abcd" the characters arrive as d, c, b,
    // a.
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      char ch = text.charAt(limit - 1 - pos);
      int blend = mix - ((mix ^ mix) - (state + ch) * 273);
      int delta = acc - (blend + state);
      mix = blend - (Integer.rotateRight(delta, ch & 0x1f) - ((blend | state) ^ blend & 0x2ed));
      int folded = delta ^ ((delta | seed) ^ delta & 0x290) + (state + mix) * 503;
      acc = folded + (Integer.rotateRight(mix, seed & 0x1f) - (Integer.bitCount(ch) ^ folded));
      builder.append(ch);
      // A chunk ends after the current character whenever bit 2 of the derived value is clear;
      // joining the parts gives back the reversed text, and an empty text gives an empty list.
      if (((Integer.rotateLeft(acc, 16) + mix ^ state) & 4) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Adds a trailing chunk that did not end on a split; without it the last characters would be
    // dropped. No part is ever empty, because each holds at least the character just appended.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  // Groups up to 32 values into 16 buckets.
  public Map<Integer, List<Integer>> bucketize(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 125262916;
    int mix = bitCount ^ 0x7775c44;
    // A null array counts as empty, and at most 32 values are read.
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      int shift = value & 0x1f;
      int blend = acc + (acc * mix + (state ^ value)) ^ state >> shift;
      int rounds = 3;
      // Three passes each square state and add the square of the new state to blend, all with
      // wrapping multiplication.
      do {
        state *= state;
        blend += state * state;
      } while (--rounds > 0);
      mix += (blend + state) * 987;
      acc = Integer.rotateLeft(blend, shift) ^ state - value;
      state += seed * acc ^ (state + seed) * 143;
      // Clearing the sign bit before % 16 keeps the bucket in 0..15; a negative operand would give
      // a negative remainder.
      int bucket = ((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 0x7fffffff) % 16;
      // Buckets are created on first use, so only used buckets appear, in order of first use. Each
      // list stores value ^ mix with the updated mix, not the raw value.
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ mix));
    }
    return buckets;
  }

  public long hashMatrix(int[][] rows) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 125262978;
    int mix = reverseBytes ^ 0x7775c82;
    // At most 16 rows are read; a null row still counts toward that limit but adds nothing.
    int count = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < count; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int limit = Math.min(cells.length, 16);
        for (int col = 0; col < limit; col++) {
          // Reads a row's first 16 cells from the last of them backward: a row of length 20 gives
          // indexes 15, 14, ..., 0.
          int value = rows[row][limit - 1 - col];
          int rounds = 2;
          // Two passes; a signed comparison of state ^ mix against mix picks whether acc or mix
          // changes.
          do {
            if ((state ^ mix) > mix) {
              acc ^= state + acc + (state + value);
            } else {
              mix ^= Integer.rotateRight(mix, acc & 0x1f);
            }
          } while (--rounds > 0);
          state -= (mix | value) ^ mix & 0x1cb;
          acc += state + value - (state + acc) * 693;
          int blend = mix + ((Integer.bitCount(state) ^ state) - (state >> (value & 0x1f)));
          mix = blend ^ (state << (acc & 0x1f) ^ (Integer.reverseBytes(state) ^ blend));
        }
      }
    }
    // Packs the result with high word rotl(acc, 18) + mix ^ state and low word acc zero-extended.
    return (long) (Integer.rotateLeft(acc, 18) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  public int mixViaScrambler(int value) {
    // A new HashMixer2 is created on every call, and its mixScalar result replaces the raw value
    // as the input to the rest of this routine.
    int scrambled = new HashMixer2().mixScalar(value);
    int state = seed ^ scrambled;
    int mix = 0x7775a95 ^ Integer.bitCount(state);
    int acc = state * state - (mix - state);
    Integer.reverseBytes(mix);
    int squared = acc * acc + (mix >>> (scrambled & 0x1f));
    int blend = squared + (Integer.rotateRight(squared, squared & 0x1f) - squared * acc);
    // Three passes with remaining 2, 1 and 0; once rounds reaches 0, the method returns from
    // inside the loop.
    int rounds = 3;
    while (true) {
      int remaining = rounds - 1;
      if (rounds <= 0) {
        // Evaluates as (rotl(acc, 13) - mix) ^ blend.
        return Integer.rotateLeft(acc, 13) - mix ^ blend;
      }
      if (acc * blend != remaining) {
        mix ^= blend - seed + Integer.rotateRight(acc, acc & 0x1f);
      } else {
        acc = blend - mix ^ (acc ^ remaining);
      }
      rounds = remaining;
    }
  }

  public String[] fill(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 125263378;
    int mix = reverseBytes ^ 0x7775e12;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      char ch = text.charAt(pos);
      // mix stays fixed in this loop; each round changes acc when mix ^ state equals 5, and
      // otherwise XORs a rotated acc into state.
      for (int round = 0; round < 4; round++) {
        if ((mix ^ state) == 5) {
          acc ^= (acc + seed) * 399 - (seed + state) * 379;
        } else {
          state ^= Integer.rotateLeft(acc, mix & 0x1f);
        }
      }
      int blend = state - ((mix | ch) ^ mix & 0x1c7);
      int folded = blend ^ (Integer.reverse(blend) ^ blend) - (acc + blend) * 551;
      Integer.rotateRight(acc, ch & 0x1f);
      Integer.rotateRight(acc, mix & 0x1f);
      Integer.reverse(acc);
      for (int round = 0; round < 4; round++) {
        acc = folded - mix ^ Integer.rotateRight(folded, folded & 0x1f);
      }
      state = folded + (Integer.reverse(seed) ^ folded);
      builder.append(ch);
      // Splits when the low two bits of the derived value are both zero; parts stay in reading
      // order, so joining them gives the first 64 characters unchanged.
      if (((Integer.rotateLeft(acc, 10) - mix ^ state) & 3) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    // The array length equals the number of chunks; an empty text gives a zero-length array.
    return parts.toArray(new String[parts.size()]);
  }

  public int[] histogram(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 125262664;
    int mix = bitCount ^ 0x7775b48;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    // Fourteen counters. Each character adds (mix & 3) + 1, that is 1 to 4, to one of them, so the
    // counters sum to between limit and 4 * limit.
    int[] counts = new int[14];
    for (int pos = 0; pos < limit; pos++) {
      char ch = text.charAt(pos);
      int product = state * acc;
      mix += (Integer.reverseBytes(product) ^ product) - mix * mix;
      state = product - (product - ch - (Integer.lowestOneBit(product) ^ mix));
      int rounds = 3;
      // Three passes, each feeding state into acc and then the lowest set bit of acc back into
      // mix.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        acc ^= (acc ^ state) + (mix + state);
        mix += Integer.lowestOneBit(acc) ^ state;
        rounds = remaining;
      }
      // The index is the sign-cleared derived value modulo 14, so it is always in 0..13.
      counts[((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
    }
    return counts;
  }

  public List<Long> sequence(int length) {
    // length is XORed into the starting state, so lengths 5 and 10 start from different state, and
    // the shorter list need not be a prefix of the longer one.
    int state = seed ^ length;
    int bitCount = Integer.bitCount(state);
    int acc = 125263058;
    int mix = bitCount ^ 0x7775cd2;
    List<Long> values = new ArrayList<>();
    // Negative lengths give an empty list, and lengths above 64 are cut to 64.
    int limit = Math.min(64, Math.max(0, length));
    for (int pos = 0; pos < limit; pos++) {
      mix -= ((mix | acc) ^ mix & 0x1f) + (mix ^ state);
      state += (seed | state) ^ state & 0x21a;
      int rounds = 4;
      do {
        if (Integer.rotateRight(acc, state & 0x1f) != rounds) {
          state += acc >>> (mix & 0x1f) ^ (acc + state) * 961;
        } else {
          state ^= state ^ state ^ state - mix;
        }
      } while (--rounds > 0);
      // Arithmetic right shift by state's low five bits, applied after the masked XOR.
      acc = (acc ^ ((mix | acc) ^ mix & 0x76)) >> (state & 0x1f);
      // Packs each element with high word rotl(acc, 17) + mix ^ state and low word acc
      // zero-extended.
      values.add(Long.valueOf((long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL));
    }
    return values;
  }

  public long foldLongs(long[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 125262498;
    int mix = bitCount ^ 0x7775aa2;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int pos = 0; pos < count; pos++) {
      long value = values[pos];
      // Folds high and low halves as in hashLongs, so 0x100000001L and 0L feed the same 32 bits.
      int folded = (int) (value ^ value >>> 32);
      // rounds is used only by the second loop below, while passes drives the first; each loop
      // runs three times per element.
      int rounds = 3;
      int passes = 3;
      do {
        if (acc * mix == state) {
          mix -= acc + acc;
        } else {
          state = acc << (mix & 0x1f);
        }
      } while (--passes > 0);
      mix -= Integer.rotateLeft(state, mix & 0x1f);
      int blend = state ^ mix - seed - (state ^ state);
      state = blend - (blend - acc - (acc ^ folded));
      acc += mix ^ folded;
      // Three passes with remaining 2, 1 and 0; remaining is the multiplier in the else branch.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((acc + state) * 775 != state) {
          state -= (acc | acc) ^ acc & 0x3b6 ^ Integer.rotateLeft(mix, folded & 0x1f);
        } else {
          mix = (mix ^ Integer.bitCount(seed)) + acc * remaining;
        }
        rounds = remaining;
      }
    }
    return (long) (Integer.rotateLeft(acc, 29) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  public List<Long> constantSequence(int length) {
    int mix = Integer.reverse(seed ^ length) ^ 0x7775d3f;
    List<Long> values = new ArrayList<>();
    // The length is clamped the same way as in sequence: negative gives an empty list, and the
    // maximum is 64.
    int limit = Math.min(64, Math.max(0, length));
    for (int pos = 0; pos < limit; pos++) {
      Integer.lowestOneBit(mix);
      Integer.reverse(seed);
      // mix is reset to 0 for each element and XORed twice with the same constant, which leaves it
      // 0 again; with blend also reset to 0, each element is computed from the same values, so the
      // list holds limit copies of one long.
      mix = 0;
      for (int round = 0; round < 2; round++) {
        mix ^= 0x7775d3f;
      }
      int rounds = 3;
      int blend = 0;
      do {
        if (125263167 * rounds > rounds) {
          blend = Integer.rotateLeft(125263167, 31) + (blend - mix);
        } else {
          blend += seed + blend;
        }
      } while (--rounds > 0);
      values.add(Long.valueOf((long) (Integer.rotateLeft(125263167, 30) - mix ^ blend) << 32 ^ 125263167 & 0xffffffffL));
    }
    return values;
  }

  public byte[] encodeBytes(byte[] data, int salt) {
    // The salt is XORed into the seed, so salt 0 starts from the plain seed.
    int state = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 125263237;
    int mix = reverseBytes ^ 0x7775d85;
    int pos = 0;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    for (; pos < count; pos++) {
      // data[pos] is sign-extended when widened to int, so byte 0x80 enters as 0xFFFFFF80 and its
      // high bits are ORed into state.
      int blend = acc + ((data[pos] | state) ^ state & 0x1a7);
      int folded = blend ^ ((blend | mix) ^ blend & 0x2c);
      mix -= seed * state - ((state | state) ^ state & 0xf2);
      int shifted = folded >> (folded & 0x1f);
      acc = shifted ^ (mix + shifted) * 291;
      // The byte cast keeps only the low eight bits of (rotl(acc, 21) + mix) ^ state; the output
      // length equals the input length, up to 32.
      result[pos] = (byte) (Integer.rotateLeft(acc, 21) + mix ^ state);
    }
    return result;
  }

  public byte[] transformBytes(byte[] data, int salt) {
    int state = salt ^ seed;
    Integer.bitCount(state);
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    int acc = 125262498;
    for (int pos = 0; pos < count; pos++) {
      byte value = data[pos];
      // acc ^ value also sign-extends the byte, so a negative byte flips acc's upper 24 bits.
      acc -= (acc >>> (state & 0x1f)) + (acc ^ value);
      int blend = ((value | acc) ^ acc & 0x8b) - (state ^ state) ^ Integer.rotateRight(state, value & 0x1f);
      for (int round = 0; round < 2; round++) {
        // Two rounds of blend = (blend + state) * 647, with wrapping multiplication.
        blend = (blend + state) * 647;
      }
      state -= Integer.rotateRight(acc, acc & 0x1f) - (state + state) * 279;
      // Only the low eight bits survive the cast; each output byte depends on all earlier bytes
      // through acc and state.
      result[pos] = (byte) (blend ^ (Integer.rotateLeft(acc, 26) ^ state));
    }
    return result;
  }

  public int[] mixInts(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 125263113;
    int mix = bitCount ^ 0x7775d09;
    int pos = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (; pos < count; pos++) {
      // Each input has acc added, is multiplied by 883, is combined with state and mix, and is
      // then rotated by mix's low five bits.
      int blend = Integer.rotateLeft(state + ((values[pos] + acc) * 883 ^ state - mix), mix & 0x1f) ^ ((mix | acc) ^ mix & 0xcd);
      // The loop body runs exactly once, then breaks when rounds reaches 0.
      int rounds = 1;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mix -= Integer.rotateLeft(blend, blend & 0x1f);
        acc += blend + acc - mix * mix;
        rounds = remaining;
      }
      int next;
      // Signed test of acc + mix > acc: with wrapping, it holds when mix is positive and the sum
      // does not overflow, or when mix is negative and it does.
      if (acc + mix > acc) {
        next = blend - Integer.rotateRight(mix, acc & 0x1f);
        acc -= next * next + (seed + mix) * 553;
      } else {
        next = blend - (((seed | acc) ^ acc & 0x1ea) - (acc - mix));
      }
      mix ^= acc - seed ^ (Integer.reverse(mix) ^ mix);
      state = next + (next - seed);
      // Each output mixes the new acc, mix and state, so changing one input changes that output
      // and can change every later one.
      result[pos] = Integer.rotateLeft(acc, 20) + mix ^ state;
    }
    return result;
  }

  public long hashGrid(int[][] rows) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 125263016;
    int mix = bitCount ^ 0x7775ca8;
    // Same caps as hashMatrix: 16 rows, each read backward over its first 16 cells, with null rows
    // counting toward the row limit.
    int count = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < count; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int limit = Math.min(cells.length, 16);
        for (int col = 0; col < limit; col++) {
          int value = rows[row][limit - 1 - col];
          // acc is rebuilt from seed and mix on every cell, so its value from the previous cell
          // reaches this cell only through mix and state.
          acc = Integer.reverse(seed) ^ mix;
          mix += (mix | acc) ^ mix & 0x8a ^ state - seed;
          state ^= Integer.reverse(value) ^ acc ^ mix - state;
          int rounds = 4;
          // Each pass overwrites acc from mix, state and remaining, which runs 3, 2, 1, 0.
          while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
              break;
            }
            acc = Integer.highestOneBit(Integer.rotateLeft(mix, seed & 0x1f)) ^ state
                ^ (Integer.reverseBytes(remaining) ^ mix);
            rounds = remaining;
          }
          for (int round = 0; round < 4; round++) {
            state += Integer.reverse(seed) ^ mix ^ mix - seed;
            mix += (acc | mix) ^ acc & 0xce;
          }
        }
      }
    }
    // Packs with high word rotl(acc, 8) + mix ^ state and low word acc zero-extended.
    return (long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  // Returns the last position whose mixed value equals the target, or -1.
  public int findIndex(int[] values, int target) {
    // target is mixed into the starting state, so the values compared against target are
    // themselves derived from target.
    int state = seed ^ target;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 125263226;
    int mix = reverseBytes ^ 0x7775d7a;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      int blend = acc - ((Integer.highestOneBit(seed) ^ acc) - Integer.rotateRight(state, value & 0x1f));
      int rounds = 4;
      do {
        state ^= mix ^ mix;
        mix = blend - mix;
      } while (--rounds > 0);
      state = (state + mix) * 143;
      acc = (blend ^ (blend + blend ^ Integer.rotateLeft(mix, seed & 0x1f))) + Integer.rotateLeft(mix, mix & 0x1f);
      // Later matches overwrite found, so the last matching position among the first 32 is
      // returned; found stays -1 when nothing matches or the array is null or empty.
      if ((Integer.rotateLeft(acc, 15) - mix ^ state) == target) {
        found = pos;
      }
    }
    return found;
  }

  public List<String> split(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 125262962;
    int mix = reverseBytes ^ 0x7775c72;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      char ch = text.charAt(pos);
      // When the masked acc differs from state, blend comes from the byte-reversed character and
      // mix; otherwise it comes from state and mix.
      int blend = ((acc | acc) ^ acc & 0x1de) != state ? Integer.reverseBytes(ch) ^ mix : state ^ (Integer.reverse(0) ^ mix);
      int shifted = mix + ((Integer.reverse(ch) ^ acc) - (mix << (mix & 0x1f)));
      state = blend - (shifted - shifted + shifted * shifted);
      int shift = acc & 0x1f;
      int delta = shifted - (acc >> shift);
      int rotation = delta & 0x1f;
      int rotateLeft = Integer.rotateLeft(acc, rotation);
      acc -= Integer.rotateRight(acc, shift) ^ rotateLeft;
      mix = (delta ^ acc) - Integer.rotateRight(state, rotation);
      builder.append(ch);
      // Splits whenever bit 0 of the derived value is clear; parts stay in reading order, and none
      // is empty.
      if (((Integer.rotateLeft(acc, 31) - mix ^ state) & 1) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  // Counts occurrences of each trimmed name with a hex tag appended.
  public Map<String, Integer> countTags(String[] names) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 125263344;
    int mix = reverseBytes ^ 0x7775df0;
    // A null array counts as empty, and at most 32 names are read.
    int count = names == null ? 0 : Math.min(names.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int pos = 0; pos < count; pos++) {
      String name = names[pos];
      // A null name hashes as 0 and is tagged as the empty string plus the hex suffix.
      int hash = name == null ? 0 : name.hashCode();
      state ^= ((acc | mix) ^ acc & 0x3d2) + (state << (mix & 0x1f));
      mix ^= Integer.rotateRight(mix, seed & 0x1f) + mix * mix;
      // branch is the low two bits of seed ^ mix: 0 scales into mix, 1 subtracts acc * mix from
      // state, 2 adds mix rotated by the name's hash, and 3 adds (state + mix) * 379. Only branch
      // 2 reads the name.
      int branch = (seed ^ mix) & 3;
      int tally = 1;
      if (branch != 0) {
        if (branch != 1) {
          int delta;
          if (branch != 2) {
            if (branch != 3) {
              mix += Integer.rotateRight(state, mix & 0x1f) - Integer.rotateRight(acc, state & 0x1f);
            } else {
              delta = (state + mix) * 379;
              state += delta;
            }
          } else {
            delta = Integer.rotateLeft(mix, hash & 0x1f);
            state += delta;
          }
        } else {
          state -= acc * mix;
        }
      } else {
        mix -= (acc + mix) * 105;
      }
      for (int round = 0; round < 2; round++) {
        state = state >> (state & 0x1f) ^ Integer.rotateRight(acc, mix & 0x1f);
      }
      acc ^= (mix >> (state & 0x1f)) - (seed + acc) * 385;
      String current = names[pos];
      // The suffix is the hex of a value masked to five bits, so it runs from 0 to 1f: " ab " with
      // suffix value 26 becomes "ab1a". The registers advance for every name, so the same name can
      // get different suffixes at different positions.
      String tag = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x1f);
      Integer previous = counts.get(tag);
      // A new tag starts at 1 and an existing one is incremented; LinkedHashMap keeps tags in
      // order of first appearance.
      if (previous != null) {
        tally = 1 + previous.intValue();
      }
      counts.put(tag, tally);
    }
    return counts;
  }

  public int[] distribute(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 125263110;
    int mix = reverseBytes ^ 0x7775d06;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    // Six counters; each step adds 1 to 4 to the slot (derived & 0x7fffffff) % 6, which is always
    // in 0..5.
    int[] counts = new int[6];
    for (int pos = 0; pos < limit; pos++) {
      text.charAt(limit - 1 - pos);
      int shift = mix & 0x1f;
      int blend = (state ^ mix) + (mix >> shift);
      int folded = acc - (blend - blend ^ mix * blend);
      for (int round = 0; round < 2; round++) {
        folded ^= (mix + mix) * 869;
      }
      state = blend - (blend + blend - Integer.rotateRight(mix, shift));
      acc = folded ^ state;
      counts[((Integer.rotateLeft(acc, 21) ^ state ^ mix) & 0x7fffffff) % 6] += (mix & 3) + 1;
    }
    return counts;
  }

  public int mixQuick(int value) {
    int state = seed ^ value;
    int mix = Integer.bitCount(state) ^ 0x7775c97;
    int rounds = 4;
    do {
      // rounds takes the values 4, 3, 2 and 1 inside the body, so mix is XORed with state rotated
      // right by that count plus the constant shifted right by state's low five bits.
      mix ^= rounds == 0 ? (mix | state) ^ mix & 0x319 : Integer.rotateRight(state, rounds & 0x1f) + (125262999 >> (state & 0x1f));
    } while (--rounds > 0);
    int blend;
    if (Integer.rotateLeft(125262999, 0) <= 125262999) {
      blend = mix + (mix ^ 0x7775c97);
    } else {
      blend = mix - (Integer.reverse(125262999) ^ state ^ 125262999 + mix);
    }
    int delta = 125262999 - (state + state);
    int scaled = delta + (delta + value) * 107;
    // Groups as (rotl(scaled, 11) - blend) ^ (state + (scaled >> s) + ((blend >> v) ^ seed *
    // blend)), with s and v the low five bits of seed and value.
    return Integer.rotateLeft(scaled, 11) - blend ^ state + (scaled >> (seed & 0x1f)) + (blend >> (value & 0x1f) ^ seed * blend);
  }

  public int locate(int[] values, int target) {
    int state = seed ^ target;
    int bitCount = Integer.bitCount(state);
    int acc = 125263125;
    int mix = bitCount ^ 0x7775d15;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int pos = 0; pos < count; pos++) {
      // Each value is ORed into state with a masked term, and the result is XORed with acc shifted
      // left by seed's low five bits.
      state = state - ((values[pos] | state) ^ state & 0x203 ^ (Integer.lowestOneBit(acc) ^ state)) ^ acc << (seed & 0x1f);
      mix = mix - (Integer.reverse(acc) ^ state) - (seed + state + (state + acc));
      int rounds = 3;
      // Three passes, each rebuilding acc from its previous value and state shifted right
      // unsigned.
      do {
        int shifted = acc ^ state >>> (state & 0x1f);
        acc = shifted - (mix + shifted) * 855;
      } while (--rounds > 0);
      int passes = 2;
      while (true) {
        int remaining = passes - 1;
        if (passes <= 0) {
          break;
        }
        if (mix - state >= acc) {
          state ^= mix + acc;
        } else {
          acc = seed * state;
        }
        passes = remaining;
      }
      // Later matches overwrite found, so the last matching position is returned, as in the other
      // index searches.
      if ((Integer.rotateLeft(acc, 20) + mix ^ state) == target) {
        found = pos;
      }
    }
    return found;
  }

  public long gcdMix(int first, int second) {
    int state = first ^ second ^ seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 125262906;
    int mix = (reverseBytes ^ 0x7775c3a) + (state >>> (state & 0x1f));
    int blend;
    // & binds before ^, so the test is ((mix | first) ^ (mix & 0x17c)) == mix; when it holds, acc
    // is reset and blend comes from a rotated constant.
    if (((mix | first) ^ mix & 0x17c) == mix) {
      blend = state ^ Integer.rotateRight(125262906, 26);
      acc = 125262906 - Integer.rotateRight(mix, mix & 0x1f);
    } else {
      blend = (state + seed) * 75;
    }
    int folded = mix ^ acc + blend - (blend ^ first);
    int delta = folded - blend;
    int combined = (acc ^ Integer.reverseBytes(acc) ^ delta) + (blend + first);
    int tail = blend - ((seed ^ combined) - (Integer.bitCount(folded) ^ blend));
    // Both operands are at least 1: the long abs of an int is never negative (-2147483648 becomes
    // 2147483648), and 1 is added after the masked byte, so the loop below never starts from zero.
    long left = Math.abs((long) first) + (tail & 0xff) + 1L;
    long right = Math.abs((long) second) + (combined & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        // Trace for left 12 and right 18: (12,18) -> (18,12) -> (12,6) -> (6,0), so previous is 6,
        // the gcd, which is then XORed with the sign-extended int expression.
        return previous ^ (tail ^ Integer.rotateLeft(combined, 22) - folded);
      }
      right = previous % left;
    }
  }

  public int[] shuffleInts(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 125262987;
    int mix = bitCount ^ 0x7775c8b;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (int pos = 0; pos < count; pos++) {
      int value = values[pos];
      int shift = value & 0x1f;
      Integer.rotateLeft(acc, shift);
      for (int round = 0; round < 2; round++) {
        // Two rounds subtract (seed | acc) ^ (acc & 0x39c) from acc.
        acc -= (seed | acc) ^ acc & 0x39c;
      }
      for (int round = 0; round < 3; round++) {
        // A signed comparison of seed ^ mix with 28 picks the branch; mix is unchanged on the else
        // path, so the test only changes after the first branch runs.
        if ((seed ^ mix) < 28) {
          mix ^= acc + acc;
        } else {
          acc ^= acc - acc;
        }
      }
      int blend = mix - Integer.rotateRight(state, acc & 0x1f);
      int folded = blend + (Integer.rotateRight(blend, shift) ^ acc + blend);
      // folded ^ (x ^ folded) reduces to x, so mix becomes Integer.highestOneBit(value): 0 for 0,
      // the sign bit for negative values, and otherwise the highest set bit (12 gives 8).
      mix = folded ^ (Integer.highestOneBit(value) ^ folded);
      state += seed ^ mix;
      // Each output is (rotl(acc, 9) + mix) ^ state, with state carried across elements.
      result[pos] = Integer.rotateLeft(acc, 9) + mix ^ state;
    }
    return result;
  }

  public int[] rotateInts(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 125262766;
    int mix = reverse ^ 0x7775bae;
    int pos = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (; pos < count; pos++) {
      int value = values[pos];
      // mix is rotated right by its own low five bits before the four-pass loop.
      mix = Integer.rotateRight(mix, mix & 0x1f);
      int rounds = 4;
      do {
        // The pass count (4 down to 1) multiplies state in the signed comparison with acc.
        if (state * rounds <= acc) {
          mix ^= acc << (seed & 0x1f);
        } else {
          int rotateLeft = Integer.rotateLeft(mix, acc & 0x1f);
          mix = Integer.rotateLeft(mix, state & 0x1f) ^ rotateLeft;
        }
      } while (--rounds > 0);
      int blend = acc ^ Integer.rotateLeft(acc, seed & 0x1f) - (state - value);
      acc = (blend ^ (mix * mix ^ ((blend | state) ^ blend & 0x264))) + (((state | mix) ^ state & 0x23) + (mix ^ state))
          ^ Integer.rotateRight(mix, mix & 0x1f);
      // Each output is (rotl(acc, 9) - mix) ^ state.
      result[pos] = Integer.rotateLeft(acc, 9) - mix ^ state;
    }
    return result;
  }

  public int search(int[] values, int target) {
    int state = seed ^ target;
    int bitCount = Integer.bitCount(state);
    int acc = 125262779;
    int mix = bitCount ^ 0x7775bbb;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int pos = 0; pos < count; pos++) {
      // A fresh four-slot array for each element holds the terms folded into state below.
      int[] terms = new int[4];
      int value = values[pos];
      // Subtraction binds before >>, so the whole difference is shifted arithmetically by seed's
      // low five bits.
      int shifted = acc - ((mix | acc) ^ mix & 0x2ee) >> (seed & 0x1f);
      state ^= Integer.highestOneBit(state) ^ shifted;
      terms[0] = value + mix;
      terms[1] = (shifted | mix) ^ shifted & 0x31c;
      terms[2] = state ^ state;
      terms[3] = Integer.bitCount(seed) ^ state;
      // Each term is folded in together with the current state, so the order of the terms matters.
      for (int term = 0; term < 4; term++) {
        state += terms[term] ^ state ^ (state + shifted) * 985;
      }
      acc = shifted ^ ((shifted | state) ^ shifted & 0x9d) - (Integer.reverse(state) ^ shifted);
      mix = (mix + acc) * 543;
      // Later matches overwrite found, so the last matching position is returned, or -1 when none
      // matches.
      if ((Integer.rotateLeft(acc, 4) - mix ^ state) == target) {
        found = pos;
      }
    }
    return found;
  }

  public int combine(int first, int second) {
    // Unlike mixPair, first is also used on its own below (mix * first, the XOR with the constant,
    // the rotate distance), so swapping the arguments can change the result.
    int state = second ^ first ^ seed;
    int mix = Integer.reverseBytes(state) ^ 0x7775dd0;
    int product = state - mix * first;
    int base = 125263312 + (0x7775dd0 ^ first);
    int scaled = mix * product;
    int delta = product - (Integer.rotateRight(scaled, first & 0x1f) + (product + scaled));
    if (delta + delta > base) {
      int shift = scaled & 0x1f;
      scaled += Integer.rotateRight(base, shift) - Integer.rotateRight(base, shift);
    } else {
      delta ^= (base + delta) * 469;
    }
    int rounds = 2;
    // Two passes, after which the return inside the loop runs with rounds 0.
    while (true) {
      int remaining = rounds - 1;
      if (rounds <= 0) {
        return Integer.rotateLeft((base + scaled) * 979 ^ delta >>> (seed & 0x1f) ^ base, 10) ^ delta ^ scaled;
      }
      scaled -= Integer.rotateLeft(scaled, scaled & 0x1f);
      delta -= base;
      rounds = remaining;
    }
  }

  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 125262716;
    int mix = reverseBytes ^ 0x7775b7c;
    int pos = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] result = new double[count];
    for (; pos < count; pos++) {
      // The int cast keeps only the low 32 bits of the IEEE-754 pattern; 1.0 is
      // 0x3FF0000000000000, so bits is 0, the same as for 2.0 or 0.5.
      int bits = (int) Double.doubleToLongBits(values[pos]);
      if (acc + acc > state) {
        state = (mix << (mix & 0x1f)) - (mix - seed);
      } else {
        int next = state + 1;
        mix ^= next * 369 + next * 675;
      }
      int blend = acc + (mix + mix) * 55;
      mix ^= blend + bits;
      acc = blend + (mix + bits);
      // + binds before &, so branch is (seed + state) & 3: 0 adds state ^ acc to mix, 1 rewrites
      // state, and 2 and 3 add a masked delta to mix.
      int branch = seed + state & 3;
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          state = state & 0x27 ^ (state | mix);
        } else {
          delta = (bits | mix) ^ mix & 0x367 ^ mix >> (acc & 0x1f);
          mix += delta;
        }
      } else {
        delta = state ^ acc;
        mix += delta;
      }
      // Uses the same scaling as scatterBits: the factor lies in (0, 128], and Math.abs is applied
      // after widening to double.
      result[pos] = values[pos] * (((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return result;
  }

  public String encodeChars(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 125262810;
    int mix = bitCount ^ 0x7775bda;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < limit; pos++) {
      char ch = text.charAt(pos);
      int blend = acc - ((acc + state) * 749 + (mix - state));
      int folded = blend ^ (seed ^ blend);
      int rounds = 4;
      // Four passes, with rounds 4, 3, 2 and 1 as the rotate distance in the test.
      do {
        if (Integer.rotateLeft(folded, rounds & 0x1f) >= folded) {
          state ^= folded << (state & 0x1f);
        } else {
          folded = mix * mix - folded * mix;
        }
      } while (--rounds > 0);
      int scaled = folded - (folded + mix) * 607;
      Integer.bitCount(state);
      for (int round = 0; round < 4; round++) {
        mix -= mix << (seed & 0x1f) ^ mix * state;
      }
      // The character enters only here, XORed with state, so it shapes this output character and,
      // through acc, every later one.
      acc = scaled - ((ch ^ state) + (state + scaled));
      // Uses the same 32..95 printable mapping as the other encoders.
      builder.append((char) (((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  public Map<String, String> tagEntries(Map<String, String> entries, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 125262515;
    int mix = bitCount ^ 0x7775ab3;
    Map<String, String> result = new LinkedHashMap<>();
    if (entries == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    Iterator<Map.Entry<String, String>> iterator = entries.entrySet().iterator();
    while (iterator.hasNext()) {
      // A fresh three-slot array for each entry captures terms from acc, blend and mix before the
      // loop changes mix, so all three are based on the same starting mix.
      int[] terms = new int[3];
      Map.Entry<String, String> entry = iterator.next();
      String key = String.valueOf(entry.getKey());
      // The key reaches the registers only as the rotate distance for terms[0] (its hash's low
      // five bits), so keys whose hash codes agree in those bits get the same tag at the same
      // position.
      int hashCode = key.hashCode();
      int blend = state ^ (mix + acc) * 567;
      terms[0] = Integer.rotateLeft(acc, hashCode & 0x1f);
      terms[1] = (blend | mix) ^ blend & 0x33c;
      terms[2] = mix ^ acc;
      for (int term = 0; term < 3; term++) {
        mix -= (acc | blend) ^ acc & 0x1d2 ^ terms[term] + blend;
      }
      mix += blend + acc ^ acc * mix;
      state = blend ^ acc * acc;
      int shifted = acc - (state >> (seed & 0x1f));
      acc = shifted ^ ((mix | seed) ^ mix & 0x3de) - (seed + shifted) * 871;
      // The tag is the hex of rotl(acc, 4) ^ state ^ mix; duplicate resulting keys keep the later
      // value.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) ^ state ^ mix), String.valueOf(entry.getValue()));
    }
    return result;
  }
}
