/*
 * Provides a family of deterministic mixers that turn ints, longs, doubles, bytes, strings, nested
 * int arrays and string maps into hashes, transformed arrays, buckets or text pieces, all keyed by
 * the instance's seed field. Each method copies seed into local accumulators combined with fixed
 * constants, folds each input element into them with wrapping int arithmetic, and builds its
 * result from the final or per-step accumulator values. No method writes seed or salt or keeps
 * anything between calls, so equal seed and input always give equal output, and calls may come in
 * any order. Arrays and strings are read only up to a fixed prefix (32 elements, 64 characters, 16
 * rows of 16), the generators emit at most 64 values, and null input acts as empty; rekeyEntries
 * alone walks its whole map.
 */
package app.hash45;

import app.hash17.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic integer mixing routines; every input is capped to a fixed number of elements.
public final class HashMixer {
  /**
   * Public and mutable; every method reads it when called, so assigning a new value changes the
   * output of all later calls on this instance.
   */
  public int seed = 141039;
  public final long salt;

  /**
   * Sets only salt; seed keeps its initializer, so every new instance starts with seed 141039 and
   * gives the same outputs as any other fresh instance.
   */
  public HashMixer() {
    salt = 11917309L;
  }

  /**
   * Reads up to the first 32 values from last to first and files each under a bucket number
   * computed from the running state. The TreeMap makes buckets iterate in ascending order, and
   * buckets that receive nothing are absent. The stored values are item ^ mix at that step, not
   * the inputs themselves, and each list keeps processing order, which is the reverse of array
   * order.
   */
  public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 11918118;
    int mix = reversed ^ 0xb5db26;
    int index = 0;
    int count;
    // Null is treated like an empty array: the loop never runs and an empty map is returned.
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (; index < count; index++) {
      // count - 1 - index walks backwards, so with 40 values only values[31] down to values[0] are
      // used; values[32] to values[39] never affect the result.
      int item = values[count - 1 - index];
      int seedNow = seed;
      int step = acc + ((acc << (state & 0x1f)) - (state + seedNow) * 911);
      int shifted = mix + ((state ^ step) - (step - seedNow));
      mix = shifted + (shifted >> (seedNow & 0x1f));
      if (mix * state > step) {
        acc = (step >> (step & 0x1f)) + (step & 0x34a ^ (step | mix));
        state -= (acc ^ state) + (mix >>> (seedNow & 0x1f));
      } else {
        acc = step ^ step + step - (step - item);
      }
      // Bucket index in [0, 14).
      int bucket = ((Integer.rotateLeft(acc, 13) ^ state ^ mix) & 0x7fffffff) % 14;
      // Lists are created on first use. The bucket expression clears the sign bit before taking
      // the remainder so the index is never negative: a mixed value of -1 becomes 2147483647, and
      // 2147483647 % 14 is 1.
      List<Integer> group = buckets.get(bucket);
      if (group == null) {
        group = new ArrayList<>();
        buckets.put(bucket, group);
      }
      group.add(Integer.valueOf(item ^ mix));
    }
    return buckets;
  }

  /**
   * Builds a new LinkedHashMap whose keys are prefix + original key + a hex suffix and whose
   * values are the original values as strings, in the input map's iteration order. There is no
   * size cap here: every entry advances state, mix and acc, so each suffix is computed from state
   * carried over from all earlier entries and depends on the order in which the input map yields
   * them.
   */
  public Map<String, String> rekeyEntries(Map<String, String> entries, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 11917853;
    int mix = reversed ^ 0xb5da1d;
    Map<String, String> result = new LinkedHashMap<>();
    // A null map yields an empty result; the input map is only read.
    if (entries == null) {
      return result;
    }
    // A null prefix becomes the empty string, so it adds nothing to the keys instead of the text
    // null.
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : entries.entrySet()) {
      // String.valueOf turns a null key into the text null, which is then hashed and used in the
      // new key; values are converted the same way when stored.
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int step = acc - (mix ^ state);
      int spread = state ^ (step >>> (mix & 0x1f) ^ (Integer.highestOneBit(seed) ^ state));
      if ((spread + hashCode) * 147 > spread) {
        int folded = step - ((spread | spread) ^ spread & 0x291);
        step = folded ^ (seed ^ folded) + (spread + mix) * 507;
      } else {
        spread += step * hashCode - (Integer.reverseBytes(mix) ^ spread);
      }
      mix = (spread ^ spread - hashCode - ((mix | step) ^ step & 0x15c)) * step;
      state = mix ^ step ^ (Integer.reverseBytes(step) ^ mix);
      // This step's acc, with state and mix, forms the suffix. Integer.toHexString prints it
      // unsigned without leading zeros, so -1 gives ffffffff and 255 gives ff. Because the suffix
      // width varies, two entries can build the same key, and the later put then replaces the
      // earlier value.
      acc = step - ((Integer.reverse(hashCode) ^ step) - (mix + step));
      // New key: prefix, original key and a hex suffix derived from the running state.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) ^ state ^ mix), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Scans up to the first 32 values in order, updating key, acc and mix from each value, and after
   * each step compares a hash of that state with needle. The needle also seeds the state through
   * seed ^ needle, so the same array yields different hash sequences for different needles.
   * Returns -1 when nothing matches, including for null or empty input.
   */
  public int lastIndexMatching(int[] values, int needle) {
    int key = seed ^ needle;
    int reversed = Integer.reverseBytes(key);
    int acc = 11917784;
    int mix = reversed ^ 0xb5d9d8;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int step = acc + ((values[index] | mix) ^ mix & 0x2bd);
      int rotated = key + Integer.rotateLeft(mix, step & 0x1f);
      acc = step ^ (mix ^ mix);
      int branch = mix - mix & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc = Integer.rotateRight(rotated, acc & 0x1f);
            }
          } else {
            Integer.rotateLeft(mix, seed & 0x1f);
          }
        } else {
          mix -= Integer.bitCount(rotated) ^ acc ^ mix * rotated;
        }
      }
      key = (acc | mix) ^ acc & 0x265;
      // found is overwritten on every match and the loop never breaks, so the result is the
      // highest matching index, not the first.
      if ((Integer.rotateLeft(acc, 6) ^ key ^ mix) == needle) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Folds up to 32 longs, taken from last to first, into int accumulators and packs two 32-bit
   * words of the final state into one long. Null or empty input skips the loop and returns the
   * packing of the starting seed-derived state.
   */
  public long reduceLongs(long[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 11917757;
    int mix = bitCount ^ 0xb5d9bd;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    for (int index = 0; index < count; index++) {
      long value = values[count - 1 - index];
      // Each long becomes one int by XOR of its high and low halves, and the cast keeps the low 32
      // bits: for 0x0000000100000002 the halves are 1 and 2, giving 3.
      int folded = (int) (value ^ value >>> 32);
      for (int round = 0; round < 3; round++) {
        if (state * acc > round) {
          mix ^= (seed | state) ^ state & 0x20f;
        } else {
          state += acc - mix - ((mix | state) ^ mix & 0x2cd);
        }
      }
      int diff = acc - folded;
      int step;
      if (diff > state) {
        state = mix + mix;
        step = (acc + state) * 601;
      } else {
        step = acc - ((acc >> (mix & 0x1f)) + diff);
      }
      int blend = (mix ^ folded) - (step - step);
      int next = blend - ((blend + state) * 707 + (blend ^ folded));
      mix -= state >>> (state & 0x1f) ^ ((state | next) ^ state & 0x2f3);
      acc = next + (folded + mix) * 947;
    }
    // << binds tighter than ^ and & tighter than ^, so the high 32 bits hold the rotated, mixed
    // value and the low 32 bits hold acc zero-extended by the mask. A high value of 1 with acc -1
    // gives 0x00000001FFFFFFFF; without the mask, the sign extension of acc would flip every bit
    // of the high word.
    return (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters into chunks, walking them from the end: each character is
   * appended to the current chunk, and the chunk closes whenever the updated state passes a bit
   * test. Chunks therefore hold characters in reverse order, and joining the returned array gives
   * the capped prefix reversed. Null becomes empty text, which yields an empty array.
   */
  public String[] splitIntoChunks(String source) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 11917364;
    int mix = bitCount ^ 0xb5d834;
    if (source == null) {
      source = "";
    }
    int length = Math.min(source.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder chunk = new StringBuilder();

    // Walks the text backwards and cuts a chunk whenever the state says so.
    for (int i = 0; i < length; i += 1) {
      // Reads from the end of the capped prefix; for "abc" the order is c, b, a, so with no cut
      // the result is the single chunk "cba".
      char ch = source.charAt(length - 1 - i);
      int shift = acc & 0x1f;
      int ordinality = state + ((acc + ch) * 797 - Integer.rotateLeft(mix, shift));
      int spread = mix ^ mix + acc;
      int ratio;
      if (Integer.rotateLeft(ordinality, shift) != 14) {
        ratio = acc + (((ordinality | ordinality) ^ ordinality & 0x31a) + (acc - ordinality));
        spread += ordinality << (ch & 0x1f);
      } else {
        ratio = acc - ((acc << (seed & 0x1f)) - (acc ^ spread));
      }
      for (int j = 0; j < 2; j += 1) {
        ratio = (ratio ^ (ordinality + ch) * 271 - (Integer.reverseBytes(ordinality) ^ ratio)) + ordinality ^ (Integer.reverse(seed) ^ spread);
      }
      state = ordinality ^ (Integer.reverse(ch) ^ spread) + ((ratio | ch) ^ ratio & 0x321);
      mix = spread - ((Integer.bitCount(spread) ^ spread) + (ratio - spread));
      acc = ratio ^ ((state + ch) * 743 ^ ratio - seed);

      chunk.append(ch);
      // Tests ((rotated acc + mix) ^ state) against mask 6, cutting when bits 1 and 2 are both
      // clear. The test runs after the character is appended, so a cut always falls after the
      // current character and no chunk is empty.
      if (((Integer.rotateLeft(acc, 18) + mix ^ state) & 6) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }

    // Emits the chunk left open after the last cut; the length check keeps an empty string out
    // when the final character already closed a chunk.
    if (chunk.length() > 0) {
      out.add(chunk.toString());
    }

    return out.toArray(new String[out.size()]);
  }

  /**
   * Returns a new array of min(length, 32) values, each input multiplied by a factor from 1 to 128
   * and divided by |mix| + 1 at that step. state advances with each value's raw bits, so later
   * scales depend on earlier values. The input array is not changed.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 11917669;
    int mix = reversed ^ 0xb5d965;
    int index = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] out = new double[count];
    for (; index < count; index++) {
      // Takes the low 32 bits of the IEEE bit pattern; for 1.0 (0x3FF0000000000000) that is 0, so
      // values that differ only in their high bits feed the same raw word.
      int raw = (int) Double.doubleToLongBits(values[index]);
      acc += (mix | raw) ^ mix & 0x63 ^ Integer.rotateRight(acc, mix & 0x1f);
      int spread = mix ^ acc + state;
      int blend = state ^ (acc ^ acc);
      for (int j = 0; j < 3; j += 1) {
        acc ^= (Integer.highestOneBit(acc) ^ spread) + (spread >>> (seed & 0x1f));
        blend = Integer.highestOneBit(blend) ^ acc;
      }
      mix = spread ^ spread - acc;
      state = blend - (blend - raw + acc * mix);
      // The 7-bit mask bounds the multiplier to [1, 128] and the divisor is at least 1, so the
      // output's magnitude is at most 128 times the input's; zero stays zero and NaN or infinity
      // pass through. Converting mix to double before Math.abs avoids the int overflow of
      // Math.abs(Integer.MIN_VALUE).
      out[index] = values[index] * (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Folds up to 32 longs, read from last to first, into state, mix and acc, then packs the final
   * words into one long as the other long digests do; null or empty input returns the packing of
   * the starting state.
   */
  public long accumulateLongs(long[] source) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 11917393;
    int mix = bitCount ^ 0xb5d851;
    int index = 0;
    int count;
    if (source == null) {
      count = 0;
    } else {
      count = Math.min(source.length, 32);
    }

    for (; index < count; index++) {
      long value = source[count - 1 - index];
      // XOR of the two halves, truncated to int, so each long contributes one 32-bit word.
      int lowBits = (int) (value ^ value >>> 32);
      int high = mix - (Integer.highestOneBit(lowBits) ^ mix);
      int blend = state - (state * lowBits + (Integer.bitCount(seed) ^ state));
      mix = high - ((seed + blend) * 29 + (Integer.highestOneBit(high) ^ blend));
      int branch = acc * acc & 3;
      if (branch != 0) {
        if (branch == 1) {
          mix ^= (mix >> (lowBits & 0x1f)) + (seed ^ blend);
        } else if (branch != 2) {
          int left = mix ^ mix;
          int right = blend << (mix & 0x1f);
          blend ^= left ^ right;
        }
      } else {
        int left = acc ^ Integer.reverseBytes(blend);
        int right = mix << (seed & 0x1f);
        blend ^= left ^ right;
      }
      state = blend + (Integer.lowestOneBit(seed) ^ blend);
      acc = state + state;
    }

    // High word is rotateLeft(acc, 19) - mix ^ state, with - evaluated before ^; low word is acc
    // without sign extension.
    return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Cuts the first 64 characters, walked from last to first, into tokens. A token closes after any
   * character whose updated state has bit 2 clear, so tokens are never empty and hold their
   * characters in reverse order. Null input returns an empty array.
   */
  public String[] splitTokens(String source) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 11918246;
    int mix = bitCount ^ 0xb5dba6;
    if (source == null) {
      source = "";
    }
    int length = Math.min(source.length(), 64);
    List<String> tokens = new ArrayList<String>();
    StringBuilder token = new StringBuilder();

    for (int i = 0; i < length; i += 1) {
      char ch = source.charAt(length - 1 - i);
      int seedNow = seed;
      int delta = mix + (mix - seedNow + state * ch) + (seedNow ^ state ^ ((acc | state) ^ acc & 0xc));

      // Four rounds count down from 4; each either XORs into acc or resets state to delta +
      // remaining (delta + 4 in the first round), chosen by a signed comparison with acc.
      for (int remaining = 4; remaining > 0; remaining -= 1) {
        if ((Integer.reverseBytes(delta) ^ state) > acc) {
          acc ^= seed ^ acc ^ (Integer.bitCount(state) ^ delta);
        } else {
          state = delta + remaining;
        }
      }
      for (int j = 0; j < 3; j += 1) {
        delta -= (state + acc) * 579 ^ (state + state) * 449;
        acc -= (acc + delta) * 853 - Integer.rotateLeft(state, state & 0x1f);
      }
      state = (delta << (state & 0x1f)) + (acc + acc);
      mix = delta - ((delta << (ch & 0x1f)) + (Integer.lowestOneBit(seed) ^ acc));
      token.append(ch);

      // Only bit 2 is tested here, unlike mask 6 in splitIntoChunks and mask 7 in splitSegments.
      if (((Integer.rotateLeft(acc, 10) + mix ^ state) & 4) == 0) {
        tokens.add(token.toString());
        token = new StringBuilder();
      }
    }

    if (token.length() > 0) {
      tokens.add(token.toString());
    }

    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Mixes a ragged int matrix row by row, each row left to right, using at most 16 rows and 16
   * entries per row; null rows are skipped without touching the state. The final state is packed
   * into one long with rotateLeft(acc, 10) + mix ^ state in the high word and acc in the low word.
   */
  public long mixRows(int[][] rows) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 11917789;
    int mix = reversed ^ 0xb5d9dd;
    // A null matrix or zero rows returns the packing of the seed-derived starting state.
    int outer = rows == null ? 0 : Math.min(rows.length, 16);

    for (int i = 0; i < outer; i += 1) {
      int[] row = rows[i];
      if (row != null) {
        int inner = Math.min(row.length, 16);
        for (int j = 0; j < inner; j += 1) {
          // rows[i][j] is row[j]; inner was capped from row.length, so j stays in bounds for rows
          // of any length.
          int value = rows[i][j];
          for (int round = 0; round < 2; round += 1) {
            if (Integer.rotateRight(acc, round & 0x1f) > 28) {
              mix ^= (state | value) ^ state & 0x2ca;
            } else {
              acc -= seed + acc;
            }
          }
          acc = Integer.rotateLeft(state, acc & 0x1f) + (mix ^ state);
          int shifted = state << (mix & 0x1f);
          mix += (mix | acc) ^ mix & 0x240 ^ (Integer.lowestOneBit(shifted) ^ mix);
          state = shifted - shifted;
          for (int round = 0; round < 2; round += 1) {
            if ((Integer.bitCount(acc) ^ state) == mix) {
              acc += mix * acc ^ acc - value;
            } else {
              mix = (mix + mix) * 393 ^ mix;
            }
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns min(length, 32) scaled copies, each input multiplied by a factor in [1, 128] and
   * divided by |blend| + 1 for that step. acc is the only value carried from one element to the
   * next. Null gives an empty array.
   */
  public double[] transformDoubles(double[] source) {
    Integer.reverse(seed);
    int index = 0;
    int length;
    if (source == null) {
      length = 0;
    } else {
      length = Math.min(source.length, 32);
    }
    double[] out = new double[length];
    int acc = 11918085;

    for (; index < length; index++) {
      // Low 32 bits of the double's IEEE bits, as in the other double methods.
      int raw = (int) Double.doubleToLongBits(source[index]);
      int bias = acc - raw;
      int square = acc * acc ^ (Integer.reverseBytes(seed) ^ acc);
      int blend = square - (Integer.bitCount(square) ^ square);
      for (int j = 0; j < 3; j += 1) {
        bias += acc ^ Integer.reverseBytes(blend);
        acc = blend ^ blend;
      }
      int wave = bias - (blend + blend) * 27;
      int mixed = wave ^ blend;
      int branch = mixed & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            wave += ((blend | blend) ^ blend & 0xbb) - Integer.rotateLeft(wave, blend & 0x1f);
          } else {
            blend += (seed | blend) ^ blend & 0x29b;
          }
        } else {
          blend += acc + raw - (blend - raw);
        }
      } else {
        blend -= ((wave | wave) ^ wave & 0x24a) - mixed;
      }
      // The divisor uses the double form of blend, so Math.abs cannot overflow at
      // Integer.MIN_VALUE; since the divisor is at least 1, the result's magnitude is at most 128
      // times the input's.
      out[index] = source[index] * (((Integer.rotateLeft(acc, 10) ^ wave ^ blend) & 0x7f) + 1.0) / (Math.abs((double) blend) + 1.0);
    }
    return out;
  }

  /**
   * Generates min(max(start, 0), 64) packed longs; start sets the count and also seeds key through
   * seed ^ start, so it affects the values as well as how many there are.
   */
  public List<Long> generateHashes(int start) {
    int key = seed ^ start;
    int reversed = Integer.reverse(key);
    int acc = 11917658;
    int leak = reversed ^ 0xb5d95a;
    List<Long> out = new ArrayList<Long>();
    // Clamps the count: start -5 gives an empty list, start 3 gives three values, start 100 gives
    // 64.
    int count = Math.min(64, Math.max(0, start));

    for (int i = 0; i < count; i += 1) {
      // ordinal counts down, for example 2, 1, 0 when count is 3, and feeds next and acc below.
      int ordinal = count - 1 - i;
      int branch = Integer.rotateLeft(leak, key & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            key ^= (leak | leak) ^ leak & 0xd3;
          } else {
            acc ^= Integer.rotateRight(key, leak & 0x1f);
          }
        } else {
          acc += Integer.rotateRight(key, seed & 0x1f);
        }
      } else {
        leak -= leak ^ leak;
      }
      int rounds = 4;
      int seedNow;
      // The do-while tests after the body, so it runs exactly four times; seedNow keeps the last
      // seed read for the blend below.
      do {
        seedNow = seed;
        int shifted = key + (acc << (seedNow & 0x1f));
        key = shifted ^ ((leak | seedNow) ^ leak & 0xd7) + shifted * seedNow;
      } while (--rounds > 0);
      int blend = acc ^ ((key | seedNow) ^ key & 0x21) - (acc + key);
      int next = key - ((blend ^ leak) + (key - ordinal));
      key = next ^ Integer.highestOneBit(next);
      acc = (blend ^ ordinal) + seed * key;
      // Each element packs rotateLeft(acc, 8) + leak ^ key into the high word and acc,
      // zero-extended, into the low word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 8) + leak ^ key) << 32 ^ acc & 0xffffffffL));
    }

    return out;
  }

  /**
   * Like mixRows but reads each row from right to left: up to 16 rows of up to 16 entries, null
   * rows skipped, and the final state is packed into one long.
   */
  public long foldRows(int[][] rows) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 11917918;
    int mix = reversed ^ 0xb5da5e;
    int outer = rows == null ? 0 : Math.min(rows.length, 16);

    for (int i = 0; i < outer; i += 1) {
      int[] row = rows[i];
      if (row != null) {
        int inner = Math.min(row.length, 16);
        for (int j = 0; j < inner; j += 1) {
          // rows[i][inner - 1 - j] starts at the last entry inside the cap, so for a row of 20
          // values entries 15 down to 0 are used.
          int step = acc ^ (rows[i][inner - 1 - j] + state ^ (mix + acc) * 151);
          int blend = state - (mix - seed - (state + state));
          int shift = step & 0x1f;
          mix = Integer.rotateRight(mix, shift) - Integer.rotateLeft(mix, mix & 0x1f);
          // Four rounds feed mix and blend into each other; subtracting z gives each round a
          // different offset.
          for (int z = 0; z < 4; z += 1) {
            mix -= mix * blend;
            blend ^= mix - z + (blend ^ mix);
          }
          int branch = Integer.rotateLeft(blend, blend & 0x1f) & 3;
          if (branch != 0) {
            if (branch != 1) {
              blend ^= Integer.rotateRight(step, shift) - step * blend;
            } else {
              blend -= (seed + step) * 995;
            }
          } else {
            mix = (step | blend) ^ step & 0xa9;
          }
          int seedNow = seed;
          acc = step ^ (blend ^ seedNow) - step * blend;
          state = blend - (acc * mix - ((seedNow | mix) ^ mix & 0x29c));
        }
      }
    }
    // High word is rotateLeft(acc, 18) - mix ^ state, low word is acc zero-extended.
    return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Produces min(max(start, 0), 64) packed longs from acc, which carries from one element to the
   * next while mix keeps its starting value; start enters only through the bit count of seed ^
   * start and through the count.
   */
  public List<Long> generateSeeds(int start) {
    int bitCount = Integer.bitCount(seed ^ start);
    int acc = 11917763;
    int mix = bitCount ^ 0xb5d9c3;
    List<Long> meta = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, start));

    for (int i = 0; i < count; i += 1) {
      // idx runs from count - 1 down to 0 and is used only in the alternative update of acc.
      int idx = count - 1 - i;
      int diff = acc - seed;
      int sum = mix + diff;
      if (mix - mix < mix) {
        int rotated = Integer.rotateLeft(sum, sum & 0x1f) ^ sum;
        acc = rotated ^ diff - rotated;
      } else {
        acc = idx + diff - sum * mix;
      }
      // High word is diff + (diff >>> shift) ^ rotateLeft(acc, 11) + mix, with each + evaluated
      // before ^; low word is acc zero-extended.
      meta.add(Long.valueOf((long) (diff + (diff >>> (mix & 0x1f)) ^ Integer.rotateLeft(acc, 11) + mix) << 32
          ^ acc & 0xffffffffL));
    }
    return meta;
  }

  /**
   * Returns min(length, 32) bytes. keyA starts from saltedSeed ^ seed, and keyA, keyB and acc
   * carry across positions, so each output byte also reflects the processing of earlier bytes.
   * Null gives an empty array.
   */
  public byte[] mixBytes(byte[] source, int saltedSeed) {
    int keyA = saltedSeed ^ seed;
    int bitCount = Integer.bitCount(keyA);
    int acc = 11918072;
    int keyB = bitCount ^ 0xb5daf8;
    int i = 0;
    int length;
    if (source == null) {
      length = 0;
    } else {
      length = Math.min(source.length, 32);
    }
    byte[] out = new byte[length];

    for (; i < length; i += 1) {
      byte item = source[i];
      int step = acc + (keyB * keyA - Integer.rotateLeft(acc, keyA & 0x1f));
      keyB = Integer.rotateRight(step, step & 0x1f) - (keyB - keyB);
      int blend = step ^ (keyB + keyB) * 325 + (Integer.reverseBytes(keyB) ^ step);
      // keyA * blend & 3 picks one of four updates; only cases 0 and 1 read the input byte item.
      int branch = keyA * blend & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            blend += Integer.reverse(blend) ^ keyB;
          } else {
            keyA = (keyA + keyB) * 669;
          }
        } else {
          blend ^= (keyB >>> (seed & 0x1f)) + (keyB - item);
        }
      } else {
        keyA ^= item + keyA + (blend + keyA) * 249;
      }
      acc = blend + (keyA ^ keyA);
      // The cast keeps the low 8 bits of rotateLeft(acc, 8) + keyB ^ keyA.
      out[i] = (byte) (Integer.rotateLeft(acc, 8) + keyB ^ keyA);
    }

    return out;
  }

  /**
   * Folds up to 32 longs in forward order, each reduced to one int by XOR of its halves, into
   * state, mix and acc, then packs the final words; null input returns the packing of the starting
   * state.
   */
  public long digestLongs(long[] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 11917332;
    int mix = reversed ^ 0xb5d814;
    int count = input == null ? 0 : Math.min(input.length, 32);

    for (int i = 0; i < count; i++) {
      long item = input[i];
      int raw = (int) (item ^ item >>> 32);
      // The comparison acc - raw <= mix is done on wrapping ints, so a large raw can push the
      // difference either way.
      if (acc - raw <= mix) {
        int rotated = acc + Integer.rotateLeft(mix, seed & 0x1f);
        acc = rotated - (raw + rotated) * 481;
      } else {
        state ^= seed + acc;
      }
      int shift = acc & 0x1f;
      int square = mix * mix - (state << shift);
      int blend = square + Integer.rotateRight(square, shift);
      for (int j = 0; j < 4; j += 1) {
        int seedNow = seed;
        int step = (acc + seedNow) * 775 + (blend << (state & 0x1f));
        blend = step - step + seedNow * state + step;
      }
      mix = blend - (acc - seed);
      state ^= mix * acc;
    }
    // High word is rotateLeft(acc, 20) ^ state ^ mix, low word is acc zero-extended.
    return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  // Maps each of the first 64 characters to a printable character in [32, 96).
  public String encodeString(String input) {
    // Output length is min(input length, 64). Each character is mixed into state, acc and aux in
    // order and one character is emitted per input character, so each output character depends on
    // every input character before it.
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 11917336;
    int aux = reversed ^ 0xb5d818;
    if (input == null) {
      input = "";
    }
    int length = Math.min(input.length(), 64);
    StringBuilder builder = new StringBuilder();

    for (int i = 0; i < length; i += 1) {
      char ch = input.charAt(i);
      int tmp = state ^ state * ch + seed * state;
      int shift = tmp & 0x1f;
      int branch = Integer.rotateRight(acc, shift) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc -= tmp * aux + (tmp - seed);
            } else {
              acc += acc << shift;
            }
          } else {
            aux = acc - aux;
          }
        } else {
          aux += seed ^ tmp ^ Integer.rotateLeft(acc, acc & 0x1f);
        }
      } else {
        acc ^= (ch | tmp) ^ tmp & 0x3da ^ aux >>> (ch & 0x1f);
      }
      state = tmp - (Integer.lowestOneBit(aux) ^ acc);
      aux = aux ^ Integer.bitCount(aux) ^ acc - state;
      // Only the low six bits are used: 0 maps to space (32) and 63 to underscore (95).
      builder.append((char) (((Integer.rotateLeft(acc, 8) - aux ^ state) & 0x3f) + 32));
    }

    return builder.toString();
  }

  /**
   * Digests up to 16 rows of up to 16 ints, reading each row from right to left and skipping null
   * rows, into a, b and c, then packs rotateLeft(c, 23) ^ a ^ b into the high word and c into the
   * low word.
   */
  public long hashRows(int[][] rows) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int c = 11918160;
    int b = bitCount ^ 0xb5db50;
    int outer = rows == null ? 0 : Math.min(rows.length, 16);

    for (int i = 0; i < outer; i += 1) {
      int[] row = rows[i];
      if (row != null) {
        int inner = Math.min(row.length, 16);
        for (int j = 0; j < inner; j += 1) {
          int value = rows[i][inner - 1 - j];
          int pair = a + (b + value);
          int tri = b - (pair + value);
          int blend = pair & 0x3dd ^ (value | pair) ^ (seed + c) * 415;
          a = blend - tri * blend;
          b = tri + (a + a) * 23;
          for (int z = 0; z < 4; z += 1) {
            if ((c ^ c) <= z) {
              b += b + b;
            } else {
              a -= (b + a) * 815 + (b + c) * 417;
            }
          }
          // remaining takes the values 1 then 0; on each pass c either triples or is XORed with a
          // rotation of itself, chosen by a signed comparison with b.
          for (int remaining = 1; remaining >= 0; remaining -= 1) {
            if (b + remaining <= c) {
              c += c + c;
            } else {
              c ^= Integer.rotateRight(c, a & 0x1f) + c * remaining;
            }
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(c, 23) ^ a ^ b) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Returns one long per input value, up to 32, each a running total. digest starts at 0 and each
   * step subtracts a packed word built from the state after that value, so out[i] reflects values
   * 0 to i. Null gives an empty array.
   */
  public long[] expandInts(int[] source) {
    int reversed = Integer.reverse(seed);
    int accC = 11917611;
    int accB = reversed ^ 0xb5d92b;
    int count;
    if (source == null) {
      count = 0;
    } else {
      count = Math.min(source.length, 32);
    }
    long[] out = new long[count];
    long digest = 0L;

    for (int i = 0; i < count; i += 1) {
      int value = source[i];
      int seedNow = seed;
      int step = accB - seedNow ^ ((accC | accC) ^ accC & 0x11f);
      int accA = Integer.reverse(seedNow) ^ step ^ step >> (accB & 0x1f) ^ step;
      // remaining runs 1 then 0; each pass either rotates accB by the input's low five bits or
      // folds accA into itself.
      for (int remaining = 1; remaining >= 0; remaining -= 1) {
        if (((accB | remaining) ^ accB & 0x15f) != remaining) {
          accB += Integer.rotateRight(accB, value & 0x1f);
        } else {
          accA ^= seed * accA + (accA & 0x3b0 ^ (accA | remaining));
        }
      }
      for (int j = 0; j < 3; j += 1) {
        accA += seed + accB;
        accB += (Integer.reverse(accA) ^ accA) - (accC >>> (accB & 0x1f));
      }
      accB += (accC | accB) ^ accC & 0x1c7;
      accC ^= (accA ^ accB ^ value) + Integer.rotateLeft(accB, seed & 0x1f);
      // Subtraction wraps as long arithmetic: if the first packed word is 5, out[0] is -5, and if
      // the second is 3, out[1] is -8.
      digest -= (long) (Integer.rotateLeft(accC, 5) - accB ^ accA) << 32 ^ accC & 0xffffffffL;
      out[i] = digest;
    }

    return out;
  }

  /**
   * Same scan shape as lastIndexMatching with different updates: acc starts at seed ^ needle, up
   * to 32 items are mixed in order, and after each one a hash of bias, guard and acc is compared
   * with needle. Returns -1 for null, empty or no match.
   */
  public int indexOfHash(int[] source, int needle) {
    int acc = seed ^ needle;
    int bitCount = Integer.bitCount(acc);
    int bias = 11918121;
    int guard = bitCount ^ 0xb5db29;
    int length = source == null ? 0 : Math.min(source.length, 32);
    int found = -1;

    for (int i = 0; i < length; i += 1) {
      int item = source[i];
      Integer.lowestOneBit(item);
      Integer.bitCount(bias);
      for (int j = 0; j < 4; j += 1) {
        acc ^= Integer.rotateRight(bias, bias & 0x1f) - Integer.rotateLeft(acc, guard & 0x1f);
      }
      for (int j = 0; j < 2; j += 1) {
        if (bias >> (bias & 0x1f) != 19) {
          bias -= Integer.rotateRight(bias, seed & 0x1f);
        } else {
          bias ^= acc - bias + ((acc | acc) ^ acc & 0xb5);
        }
      }
      int shifted = guard - (acc >> (acc & 0x1f));
      guard = shifted - (Integer.reverse(seed) ^ shifted);
      acc = acc + item ^ (Integer.lowestOneBit(guard) ^ bias);

      // found is replaced on each match without stopping, so the last matching index is returned.
      if ((Integer.rotateLeft(bias, 18) - guard ^ acc) == needle) {
        found = i;
      }
    }

    return found;
  }

  /**
   * Hashes the first 64 characters in forward order, keyed by saltValue ^ seed. Texts that agree
   * in their first 64 characters hash the same, and null hashes like the empty string.
   */
  public int digestText(String text, int saltValue) {
    int key = saltValue ^ seed;
    int reversed = Integer.reverse(key);
    int acc = 11917438;
    int mask = reversed ^ 0xb5d87e;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);

    for (int i = 0; i < limit; i += 1) {
      char ch = text.charAt(i);
      int step = (acc ^ Integer.rotateRight(key, seed & 0x1f) - (Integer.reverseBytes(seed) ^ key)) - (mask - mask) + ch;
      int blend = mask - (Integer.bitCount(step) ^ mask);
      int rotateRight = Integer.rotateRight(blend, blend & 0x1f);
      int shift = key & 0x1f;
      mask = (blend ^ rotateRight + Integer.rotateLeft(key, shift)) + (Integer.reverseBytes(step) ^ key);
      acc = ((step | key) ^ key & 0x1b) - (mask >>> shift) - (key + mask + ((mask | key) ^ mask & 0x2b3));
    }

    // With no characters the loop is skipped, and the result comes from the starting key and mask
    // alone.
    return Integer.rotateLeft(acc, 9) ^ key ^ mask;
  }

  /**
   * Scrambles one int: d, taken from (c - value) & 3, picks whether e, c or f changes (0, 1, or 2
   * and 3), then e absorbs c four times before the final combine.
   */
  public int mixInt(int value) {
    int a = seed ^ value;
    int b = Integer.reverse(a) ^ 0xb5da84;
    int e = 11917956;
    int c = b + ((Integer.bitCount(seed) ^ b) + a * b);
    int d = c - value & 3;
    int f = -1649181064;
    if (d != 0) {
      if (d != 1) {
        f = -1649181064 - (((value | c) ^ c & 0x3a7) - c * 11917956);
      } else {
        c = (seed | 0xb5da84) + 2003536840;
      }
    } else {
      e = 11917956 - Integer.rotateLeft(11917956, seed & 0x1f);
    }
    Integer.reverseBytes(f);
    for (int i = 0; i < 4; i += 1) {
      // c and seed do not change in this loop, so the four passes add four times c << (seed &
      // 0x1f), with wraparound.
      e += c << (seed & 0x1f);
    }
    return Integer.rotateLeft(e, 22) + c ^ f - (f - f);
  }

  /**
   * Digests up to 16 rows of up to 16 ints, each row left to right with null rows skipped, into a,
   * b and c, and packs rotateLeft(c, 28) - b ^ a into the high word with c in the low word.
   */
  public long digestNested(int[][] rows) {
    int a = seed;
    int reversed = Integer.reverseBytes(a);
    int c = 11918211;
    int b = reversed ^ 0xb5db83;
    int outer = rows == null ? 0 : Math.min(rows.length, 16);

    for (int i = 0; i < outer; i += 1) {
      int[] row = rows[i];
      if (row != null) {
        int inner = Math.min(row.length, 16);
        for (int j = 0; j < inner; j += 1) {
          int value = rows[i][j];
          int seedNow = seed;
          a = a * seedNow + c * seedNow;
          for (int z = 0; z < 3; z += 1) {
            // Shifting by b & 0x1f means that when b's low five bits are zero the shift is 0 and b
            // ^ b sets b to 0.
            b ^= b >>> (b & 0x1f);
          }
          int mix2 = b + (a ^ b);
          b = (mix2 ^ mix2 * value) - (Integer.highestOneBit(value) ^ c ^ c + a);
          c = a * a - (c + seed) * 333;
        }
      }
    }
    return (long) (Integer.rotateLeft(c, 28) - b ^ a) << 32 ^ c & 0xffffffffL;
  }

  /**
   * Passes value through a freshly created HashMixer3's mixTail, then mixes that result with seed;
   * value reaches the output only through the helper's return value.
   */
  public int mixViaHelper(int value) {
    int seeded = new HashMixer3().mixTail(value);
    int acc = seed ^ seeded;
    int reversed = Integer.reverseBytes(acc);
    int guard = 11917532;
    int bias = (reversed ^ 0xb5d8dc) - (Integer.lowestOneBit(seed) ^ 0xb5d8dc);
    int branch = bias >>> (bias & 0x1f) & 3;
    if (branch != 0) {
      if (branch == 1) {
        guard = 0xb5d8dc ^ ((seeded | bias) ^ bias & 0x233 ^ bias >>> (seeded & 0x1f));
      }
    } else {
      Integer.bitCount(seed);
    }
    // The do-while runs twice, with rounds 2 then 1; tail keeps the value from the second pass.
    int rounds = 2;
    int tail;
    do {
      guard ^= (guard + acc) * 113;
      tail = acc - seed - (guard - rounds);
    } while (--rounds > 0);
    return Integer.rotateLeft(guard, 12) ^ acc ^ tail;
  }

  /**
   * Scrambles one int: two scratch words derived from value and mix are folded into sum, then sum,
   * acc and a degree term are combined. The scratch array is allocated per call and does not
   * escape.
   */
  public int finalizeInt(int value) {
    int[] scratch = new int[2];
    int acc = seed ^ value;
    int reversed = Integer.reverseBytes(acc);
    int sum = 11917886;
    int mix = reversed ^ 0xb5da3e;

    scratch[0] = (mix + value) * 75;
    scratch[1] = Integer.rotateRight(11917886, mix & 0x1f);

    // sum += scratch[i] * sum multiplies sum by scratch[i] + 1 with wraparound, once for each
    // scratch word.
    for (int i = 0; i < 2; i += 1) {
      sum += scratch[i] * sum;
    }

    int deg = mix - (((acc | value) ^ acc & 0x1e0) + (Integer.highestOneBit(value) ^ acc));
    int check = sum + (Integer.highestOneBit(sum) ^ acc);
    return check - (deg + (sum + deg)) ^ (acc ^ Integer.rotateLeft(check, 22));
  }

  /**
   * Returns min(length, 32) scaled copies like scaleDoubles, with state and mix carried between
   * elements and acc rebuilt from mix each step; null gives an empty array.
   */
  public double[] reduceDoubles(double[] source) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 11918055;
    int mix = bitCount ^ 0xb5dae7;
    int i = 0;
    int length;
    if (source == null) {
      length = 0;
    } else {
      length = Math.min(source.length, 32);
    }
    double[] out = new double[length];

    for (; i < length; i += 1) {
      int raw = (int) Double.doubleToLongBits(source[i]);
      int wave = mix - (mix + state);
      if (wave - acc == state) {
        mix = wave - (wave - seed);
      } else {
        mix = wave ^ (wave ^ 1) + (Integer.reverseBytes(1) ^ state);
      }
      state = state - raw - seed * mix;
      // mix + state & 3 means (mix + state) & 3; case 3 leaves state and mix as they are.
      int branch = mix + state & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch == 2) {
            state = Integer.rotateRight(state, acc & 0x1f) - Integer.rotateRight(mix, raw & 0x1f);
          }
        } else {
          mix += acc + raw ^ (mix ^ state);
        }
      } else {
        Integer.rotateLeft(state, mix & 0x1f);
        Integer.rotateLeft(state, raw & 0x1f);
      }
      // acc is mix shifted left by the low five bits of seed; it sets the output factor and enters
      // the next element's updates.
      acc = mix << (seed & 0x1f);
      // Factor in [1, 128] from the low seven bits; divisor |mix| + 1 is computed in double, so it
      // cannot overflow.
      out[i] = source[i] * (((Integer.rotateLeft(acc, 6) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }

    return out;
  }

  /**
   * Hashes the first 64 characters from last to first, keyed by seedValue ^ seed, through three
   * words stateA, stateB and stateC. Null hashes like empty text, and the result combines
   * rotateLeft(stateC, 27) + stateB ^ stateA.
   */
  public int hashStringWithSeed(String input, int seedValue) {
    int stateA = seedValue ^ seed;
    int bitCount = Integer.bitCount(stateA);
    int stateC = 11917601;
    int stateB = bitCount ^ 0xb5d921;
    if (input == null) {
      input = "";
    }
    int length = Math.min(input.length(), 64);

    for (int idx = 0; idx < length; idx += 1) {
      char ch = input.charAt(length - 1 - idx);
      // temp is reallocated for each character and holds three values derived from step that feed
      // stateA.
      int[] temp = new int[3];
      int step = stateC + ((stateC | stateA) ^ stateC & 0x24c);
      temp[0] = step * step;
      temp[1] = (stateA + step) * 967;
      temp[2] = Integer.rotateRight(step, stateA & 0x1f);
      for (int j = 0; j < 3; j += 1) {
        stateA = temp[j] * stateB;
      }

      int tmp;
      if (((stateB | ch) ^ stateB & 0x3d) > step) {
        stateB = (Integer.reverse(step) ^ stateB) - (stateB ^ ch);
        tmp = step ^ (Integer.reverse(ch) ^ step) - stateA * step;
      } else {
        tmp = step + (stateA << (seed & 0x1f));
      }
      stateC = tmp + (stateA - stateA);
      int blend = stateA - ((stateC | stateA) ^ stateC & 0x23 ^ stateB - stateA);
      stateB ^= ((seed | stateC) ^ stateC & 0xf7) + (blend >>> (ch & 0x1f));
      int shift = stateC & 0x1f;
      stateA = blend ^ (blend << shift ^ Integer.rotateRight(blend, shift));
    }

    return Integer.rotateLeft(stateC, 27) + stateB ^ stateA;
  }

  /**
   * Same backward walk and cut-on-bit-2 scheme as splitTokens but with its own update rules,
   * returning a mutable ArrayList instead of an array. Pieces hold characters in reverse order,
   * and the list is empty for null or empty input.
   */
  public List<String> splitToList(String source) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 11917973;
    int mix = bitCount ^ 0xb5da95;
    if (source == null) {
      source = "";
    }
    int length = Math.min(source.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder part = new StringBuilder();

    for (int i = 0; i < length; i += 1) {
      char ch = source.charAt(length - 1 - i);
      if (acc >>> (mix & 0x1f) <= state) {
        acc ^= acc * state ^ ((state | mix) ^ state & 0x2f0);
        mix = (mix ^ ch) + (Integer.bitCount(acc) ^ mix);
      } else {
        state = mix - state;
      }
      // Two rounds let acc and mix feed each other through rotations of state.
      for (int j = 0; j < 2; j += 1) {
        acc = Integer.rotateRight(state, state & 0x1f) - (acc ^ Integer.bitCount(mix));
        mix ^= Integer.rotateRight(state, acc & 0x1f) + (state ^ state);
      }
      acc += (mix + state) * 421;
      int seedNow = seed;
      state -= (acc + acc) * 607 + (mix - (mix ^ seedNow) ^ seedNow);
      int blend = (state | acc) ^ state & 0x154 ^ acc * seedNow;
      mix = blend ^ (seedNow + blend) * 975 - (Integer.reverse(state) ^ acc);
      part.append(ch);

      // The cut test runs after the character is appended, so no piece is empty.
      if (((Integer.rotateLeft(acc, 28) ^ state ^ mix) & 4) == 0) {
        parts.add(part.toString());
        part = new StringBuilder();
      }
    }

    if (part.length() > 0) {
      parts.add(part.toString());
    }

    return parts;
  }

  /**
   * Returns min(length, 32) scaled copies: each value's low 32 bits update state, four rounds then
   * move acc and mix, and the output is the input times a factor in [1, 128] over |mix| + 1. Null
   * gives an empty array.
   */
  public double[] normalizeDoubles(double[] source) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 11917403;
    int mix = bitCount ^ 0xb5d85b;
    int length;
    if (source == null) {
      length = 0;
    } else {
      length = Math.min(source.length, 32);
    }
    double[] out = new double[length];

    for (int i = 0; i < length; i += 1) {
      int raw = (int) Double.doubleToLongBits(source[i]);
      state = state - acc * state - (mix - raw ^ (acc ^ acc));
      for (int j = 0; j < 4; j += 1) {
        acc -= acc - state - ((state | raw) ^ state & 0x341);
        mix -= Integer.highestOneBit(seed) ^ acc;
      }
      mix -= raw * state ^ Integer.rotateLeft(state, seed & 0x1f);
      out[i] = source[i] * (((Integer.rotateLeft(acc, 10) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }

    return out;
  }

  /**
   * Scrambles one int through acc, ref, probe and diff. One of two formulas for diff is chosen by
   * rotating a fixed constant by the low five bits of value, and a two-word scratch array is then
   * folded into probe.
   */
  public int computeOffset(int value) {
    int acc = seed ^ value;
    int reversed = Integer.reverseBytes(acc);
    int ref = reversed ^ 0xb5dbd4;
    int probe = acc - reversed;
    int diff;

    if (Integer.rotateLeft(11918292, value & 0x1f) <= 18) {
      diff = ref - (Integer.rotateRight(probe, seed & 0x1f) ^ probe - ref);
      probe += probe - value ^ probe >> (diff & 0x1f);
    } else {
      diff = ref - ((probe + ref) * 157 + seed * ref);
    }

    // scratch holds probe + value and seed * diff; the loop adds each one plus a constant, XORed
    // with the same seed-dependent term.
    int[] scratch = {probe + value, seed * diff};

    for (int i = 0; i < 2; i += 1) {
      probe += scratch[i] + 11918292 ^ (seed + diff) * 133;
    }

    return Integer.rotateLeft((11918292 + seed) * 171, 26) + diff ^ probe + (value * diff - 11);
  }

  /**
   * Returns min(length, 32) bytes. state starts from seedValue ^ seed; mix, mask and state carry
   * across positions while each input byte enters through step, so every output byte depends on
   * the bytes before it. Null gives an empty array.
   */
  public byte[] scrambleBytes(byte[] input, int seedValue) {
    int state = seedValue ^ seed;
    int reversed = Integer.reverse(state);
    int mix = 11917621;
    int mask = reversed ^ 0xb5d935;
    int limit;
    if (input == null) {
      limit = 0;
    } else {
      limit = Math.min(input.length, 32);
    }
    byte[] out = new byte[limit];

    for (int i = 0; i < limit; i += 1) {
      byte item = input[i];
      int blend = mask - (mix ^ mix);
      for (int remaining = 2; remaining > 0; remaining -= 1) {
        if (mix * state == mix) {
          state ^= (mix | state) ^ mix & 0x1dd;
        } else {
          blend = blend ^ Integer.highestOneBit(remaining) ^ state - remaining;
        }
      }
      Integer.bitCount(mix);
      for (int j = 0; j < 3; j += 1) {
        state = (seed + blend) * 695;
      }
      int step = (Integer.highestOneBit(mix) ^ mix) + seed * state + item;
      mix += (step | mix) ^ step & 0x18c;
      mask = step - mix * mix;

      // The cast keeps the low eight bits of rotateLeft(mix, 12) + mask ^ state.
      out[i] = (byte) (Integer.rotateLeft(mix, 12) + mask ^ state);
    }

    return out;
  }

  /**
   * Returns min(length, 32) scaled copies, here with the factor taken from rotateLeft(acc, 21) +
   * mix ^ state; state, acc and mix carry across elements. Null gives an empty array.
   */
  public double[] weighDoubles(double[] source) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 11917559;
    int mix = bitCount ^ 0xb5d8f7;
    int i = 0;
    int length;
    if (source == null) {
      length = 0;
    } else {
      length = Math.min(source.length, 32);
    }
    double[] out = new double[length];

    for (; i < length; i += 1) {
      int raw = (int) Double.doubleToLongBits(source[i]);
      int seedNow = seed;
      int bias = acc + (state + acc - (state - seedNow));
      state -= state + seedNow ^ ((mix | seedNow) ^ mix & 0x94);
      acc = bias - ((bias ^ seedNow) + (state - state));
      int wave = state + mix;
      // wave & 3 picks one of four updates; only cases 1 and 2 read the input's raw bits.
      int branch = wave & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc ^= mix - mix ^ wave * 871;
          } else {
            mix += mix - acc - (Integer.lowestOneBit(raw) ^ acc);
          }
        } else {
          state += raw + acc;
        }
      } else {
        mix = (acc ^ seedNow) + (Integer.reverseBytes(acc) ^ acc);
      }
      mix ^= (seed + state) * 103 + (Integer.reverse(state) ^ mix);
      out[i] = source[i] * (((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }

    return out;
  }

  /**
   * Hashes the first 64 characters from last to first, keyed by saltValue ^ seed; null hashes like
   * the empty string.
   */
  public int hashTextWithSalt(String text, int saltValue) {
    int localSeed = saltValue ^ seed;
    int reversed = Integer.reverseBytes(localSeed);
    int acc1 = 11917540;
    int mask = reversed ^ 0xb5d8e4;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);

    for (int i = 0; i < limit; i += 1) {
      char ch = text.charAt(limit - 1 - i);

      Integer.rotateLeft(localSeed, mask & 0x1f);
      acc1 += (localSeed + ch) * 447;
      mask = (acc1 + ch) * 61 ^ ((seed | localSeed) ^ localSeed & 0x396);

      // XOR with lowestOneBit clears the lowest set bit before & 3 picks the update; for localSeed
      // 7 that gives 6, which is case 2.
      int branch = (Integer.lowestOneBit(localSeed) ^ localSeed) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            localSeed = (acc1 << (acc1 & 0x1f)) - (localSeed - mask);
          } else {
            acc1 += seed ^ localSeed;
          }
        } else {
          localSeed = Integer.reverse(ch) ^ acc1;
        }
      } else {
        mask -= (localSeed ^ mask) - (Integer.highestOneBit(localSeed) ^ acc1);
      }
      localSeed = (mask ^ mask) - (localSeed << (acc1 & 0x1f));
    }

    return Integer.rotateLeft(acc1, 28) + mask ^ localSeed;
  }

  /**
   * Depends on the arguments only through left ^ right, so swapping them, or using any pair with
   * the same XOR, gives the same result: combineInts(5, 3) equals combineInts(6, 0) because both
   * XORs are 6.
   */
  public int combineInts(int left, int right) {
    int mask = left ^ right ^ seed;
    int weight = Integer.bitCount(mask) ^ 0xb5d8d5;
    int alt = (mask >> (weight & 0x1f)) + (weight - seed);
    // j counts 4 down to 1; each round either XORs a reversal of alt into mask or grows alt,
    // chosen by a signed comparison.
    for (int j = 4; j > 0; j -= 1) {
      if (alt - j < mask) {
        mask ^= Integer.reverse(alt) ^ 0xb5d8d5;
      } else {
        alt += alt >>> (j & 0x1f) ^ ((alt | j) ^ alt & 0x93);
      }
    }
    int next = 11917505 + mask;
    mask -= 20;
    return Integer.rotateLeft(11917525 - (mask ^ (next ^ 0xb5d8d5)), 21) + alt ^ next;
  }

  /**
   * Like bucketIntsByHash but in forward order with ten buckets. Up to 32 values are each stored
   * as item ^ biasB in the list for their slot; lists keep processing order, and slots with no
   * items are absent. Null gives an empty map.
   */
  public Map<Integer, List<Integer>> groupIntsByBucket(int[] source) {
    int acc = seed;
    int reversed = Integer.reverseBytes(acc);
    int biasA = 11917868;
    int biasB = reversed ^ 0xb5da2c;
    int length = source == null ? 0 : Math.min(source.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < length; i += 1) {
      int item = source[i];
      int blend = acc ^ (acc ^ acc);
      int hash = biasA + (biasB * blend + (Integer.reverseBytes(seed) ^ biasB));
      int tail;
      if ((Integer.reverse(item) ^ hash) == item) {
        blend ^= biasB << (biasB & 0x1f);
        tail = biasB ^ hash * blend;
      } else {
        tail = biasB + ((Integer.bitCount(hash) ^ biasB) + (hash ^ blend));
      }
      biasB = (Integer.reverse(tail) ^ blend) - (seed ^ blend);
      biasA = hash - (blend ^ Integer.highestOneBit(blend));
      acc = seed * biasB;
      // Bucket index in [0, 10).
      int slot = ((Integer.rotateLeft(biasA, 30) + biasB ^ acc) & 0x7fffffff) % 10;
      // The sign bit is cleared before % 10, so slots are never negative; a mixed value of -1
      // becomes 2147483647 and lands in slot 7.
      List<Integer> group = buckets.get(slot);
      if (group == null) {
        group = new ArrayList<Integer>();
        buckets.put(slot, group);
      }
      group.add(Integer.valueOf(item ^ biasB));
    }

    return buckets;
  }

  /**
   * Another backward splitter over the first 64 characters. A segment closes when the low three
   * bits of (rotateLeft(acc, 20) + mix) ^ state are all clear, a test that needs more bits clear
   * than those in the other splitters. Segments hold characters in reverse order; null input
   * returns an empty array.
   */
  public String[] splitSegments(String source) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 11918201;
    int mix = reversed ^ 0xb5db79;
    if (source == null) {
      source = "";
    }
    int length = Math.min(source.length(), 64);
    List<String> segments = new ArrayList<String>();
    StringBuilder segment = new StringBuilder();

    for (int i = 0; i < length; i += 1) {
      char ch = source.charAt(length - 1 - i);
      // & binds tighter than ^, so the 0x214 mask applies to acc alone before it is XORed with acc
      // | mix.
      int branch = ((acc | mix) ^ acc & 0x214) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc = seed * mix + (mix + ch) * 587;
          } else {
            state = (state & 0x1c1 ^ (state | acc)) - (Integer.reverseBytes(acc) ^ acc);
          }
        } else {
          acc -= ch;
        }
      } else {
        acc ^= mix * state ^ (Integer.highestOneBit(ch) ^ state);
      }
      acc += (state + state) * 259;
      mix = mix & 0x269 ^ (mix | ch) ^ seed * mix;
      state -= Integer.lowestOneBit(mix) ^ mix;
      segment.append(ch);

      if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 7) == 0) {
        segments.add(segment.toString());
        segment = new StringBuilder();
      }
    }

    if (segment.length() > 0) {
      segments.add(segment.toString());
    }

    return segments.toArray(new String[segments.size()]);
  }

  /**
   * Returns min(length, 32) bytes. keyB starts from reverseBytes(saltedSeed ^ seed); keyB and
   * salt3 carry across positions, while keyA and pair are rebuilt for each byte from step, seed
   * and the input byte. Null gives an empty array.
   */
  public byte[] whitenBytes(byte[] source, int saltedSeed) {
    int reversed = Integer.reverseBytes(saltedSeed ^ seed);
    int salt3 = 11917614;
    int keyB = reversed ^ 0xb5d92e;
    int i = 0;
    int length;
    if (source == null) {
      length = 0;
    } else {
      length = Math.min(source.length, 32);
    }
    byte[] out = new byte[length];

    for (; i < length; i += 1) {
      byte item = source[i];
      int step = salt3 - (keyB + keyB) * 393;
      int seedNow = seed;
      int pair = step + seedNow;
      int keyA = step - (seedNow * keyB ^ (pair ^ item));
      keyB ^= (keyA + keyB) * 331;
      for (int j = 0; j < 4; j += 1) {
        if (((keyA | keyB) ^ keyA & 0x229) == keyB) {
          keyB = pair - item;
        } else {
          keyA = pair >>> (seed & 0x1f);
        }
      }
      // The first salt3 formula is used only on an exact match; otherwise salt3 is keyA ^ seed *
      // keyB.
      if ((pair + pair) * 505 == keyA) {
        salt3 = keyA - ((keyB | keyB) ^ keyB & 0x1bb ^ (Integer.reverseBytes(keyB) ^ keyB));
        pair += pair ^ salt3 ^ seed + keyB;
      } else {
        salt3 = keyA ^ seed * keyB;
      }
      // The cast keeps the low eight bits of rotateLeft(salt3, 2) - keyB ^ pair.
      out[i] = (byte) (Integer.rotateLeft(salt3, 2) - keyB ^ pair);
    }

    return out;
  }

  /**
   * Generates min(max(start, 0), 64) packed longs from key, which starts at seed ^ start, and from
   * acc; both carry across elements while mix keeps its starting value.
   */
  public List<Long> generateOffsets(int start) {
    int key = seed ^ start;
    int reversed = Integer.reverseBytes(key);
    int acc = 11918029;
    int mix = reversed ^ 0xb5dacd;
    List<Long> out = new ArrayList<Long>();
    int count = Math.min(64, Math.max(0, start));

    for (int i = 0; i < count; i += 1) {
      int shift = acc & 0x1f;
      key ^= ((key | acc) ^ key & 0x13b) + (key >>> shift);
      // count - 1 - i counts down to 0, so the last generated value uses position 0; shift comes
      // from acc as it was before this element's update.
      int step = (acc + (count - 1 - i)) * 227 - (mix >>> shift);
      for (int j = 0; j < 1; j += 1) {
        int seedNow = seed;
        if (step + seedNow > key) {
          step += key;
        } else {
          key = (step >>> (step & 0x1f)) + ((seedNow | step) ^ step & 0x1f0);
        }
      }
      acc = step + Integer.rotateLeft(key, seed & 0x1f);
      // High word is rotateLeft(acc, 20) + mix ^ key, low word is acc zero-extended.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 20) + mix ^ key) << 32 ^ acc & 0xffffffffL));
    }

    return out;
  }
}
