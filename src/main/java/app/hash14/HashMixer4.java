/*
 * Deterministic integer mixing routines that turn ints, longs, doubles, bytes, strings, string
 * maps and small int matrices into hashes, checksums, scrambled arrays, generated long sequences,
 * bucket counts or suffixed keys. Each method seeds local accumulators from the public seed field,
 * fixed constants and sometimes the input, advances them per element with shifts, rotations, xors
 * and wrapping multiplications, and reads its output from a final combination of them. Methods
 * share only seed, which none of them writes, and call no other method here. Inputs are capped at
 * 32 array items, 64 characters, 16x16 matrix cells or 64 generated entries, and null arrays,
 * strings and maps count as empty.
 */
package app.hash14;

import mixing.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Hashing, digest, indexing and key mixing helpers. */
public final class HashMixer4 {

  /**
   * Assigned once by the no-argument constructor and, being final, fixed for the life of the
   * instance.
   */
  public final long salt;
  /**
   * Every method reads this as key material, and assigning it changes the output of all later
   * calls. Several methods read it again inside their loops, so each read sees whatever value the
   * field holds at that moment.
   */
  public int seed = 294326;

  /**
   * Every instance starts with the same salt and the same default seed, so two fresh instances
   * start from identical key material.
   */
  public HashMixer4() {
    salt = 892602657L;
  }

  /**
   * Counts up to the first 32 strings by a derived key. Each entry is trimmed, with null read as
   * empty text, and gets a one- or two-digit hex suffix (0 to 1f) from the low five bits of the
   * final mixed value. Two entries share a count only when both the trimmed text and the suffix
   * agree. The suffix comes from acc, mix and state, which carry over between iterations. The
   * LinkedHashMap keeps keys in order of first appearance.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 892602670;
    int mix = reverseBytes ^ 0x3534092e;
    // A null array gives limit 0 and an empty map, and entries past index 31 are ignored.
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int idx = 0; idx < limit; idx++) {
      String key = values[idx];
      if (key != null) {
        key.hashCode();
      }
      int rounds = 3;
      do {
        // & binds tighter than ^, so the left side is mix with bit 3 cleared. It is compared with
        // acc as a signed int, so the branch can flip when either value wraps negative.
        if (((mix | mix) ^ mix & 8) <= acc) {
          mix += Integer.rotateLeft(state, acc & 0x1f) - (acc >> (state & 0x1f));
        } else {
          mix = (acc ^ mix) + (mix >> (seed & 0x1f));
        }
      } while (--rounds > 0);
      int step = state - (((seed | state) ^ state & 0x2d4) + Integer.rotateRight(mix, mix & 0x1f));
      int current = seed;
      mix = mix + current - ((acc << (step & 0x1f)) - (Integer.reverseBytes(current) ^ step));
      // Subtraction binds tighter than &, so sel is (mix - acc) & 3, in 0..3. Values 2 and 3 share
      // the acc update, 1 folds a masked step into mix, and 0 folds acc squared into mix.
      int sel = 3 & mix - acc;
      int count = 1;
      int delta;
      if (sel != 0) {
        if (sel != 1) {
          acc += mix * acc + (step + mix);
        } else {
          delta = (seed | step) ^ step & 0x72;
          mix ^= delta;
        }
      } else {
        delta = acc * acc;
        mix ^= delta;
      }
      state = step + (step ^ acc);
      String raw = values[idx];
      // Example: a raw entry " ab " whose hex argument masks to 26 becomes key "ab1a", and a
      // masked value of 5 gives "ab5".
      String item = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) + mix ^ state) & 0x1f);
      // Get-then-put adds one to an existing count, and a first sighting keeps count at its
      // initial 1.
      Integer before = out.get(item);
      if (before != null) {
        count = 1 + before.intValue();
      }
      out.put(item, count);
    }
    return out;
  }

  /**
   * Mixes one int with seed along a straight line. One data-dependent branch either updates acc
   * from the byte-reversed value or folds acc into mixed. The result is then scaled, rotated by
   * its own low five bits and xored with mixed. All arithmetic wraps modulo 2^32, so every int
   * input gives a defined result.
   */
  public int mixInt(int value) {
    int mixed = seed ^ value;
    int acc = Integer.reverse(mixed) ^ 0x35340940;
    // The input's top set bit, xored with a constant, is compared with acc as a signed int to
    // choose which accumulator absorbs the extra round. A zero mixed has highestOneBit 0.
    if ((Integer.highestOneBit(mixed) ^ 0x35340940) > acc) {
      int step = acc + (Integer.reverseBytes(value) ^ acc);
      acc = step + ((mixed >>> (step & 0x1f)) - mixed * 892602688);
    } else {
      mixed ^= mixed * acc ^ (acc ^ mixed);
    }
    int scaled = (acc + value) * 545;
    int result = scaled - (mixed + scaled - value * scaled);
    return Integer.rotateLeft((892602688 + result) * 375 + Integer.rotateLeft(result, result & 0x1f), 2) + result ^ mixed;
  }

  /**
   * Produces min(64, max(0, value)) longs, so zero or a negative value gives an empty list and 100
   * gives 64 entries. Each entry packs a mixed high word over acc in the low word. The
   * accumulators carry over, so entry i follows from all earlier rounds.
   */
  public List<Long> expandToLongs(int value) {
    int mixed = seed ^ value;
    int bitCount = Integer.bitCount(mixed);
    int acc = 892603294;
    int mix = bitCount ^ 0x35340b9e;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, value));
    for (int idx = 0; idx < limit; idx++) {
      // pos counts down from limit - 1 to 0 and is subtracted into mixed whenever the first inner
      // branch runs.
      int pos = limit - 1 - idx;
      for (int round = 0; round < 2; round++) {
        // bitCount(round) is 0, then 1. In round 0 the test is acc <= acc, which always holds. In
        // round 1, 1 ^ acc is acc - 1 when acc is odd and acc + 1 when it is even, so the first
        // branch runs only for odd acc. Example: acc = 6 gives 7 <= 6, which is false, so acc is
        // updated instead.
        if ((Integer.bitCount(round) ^ acc) <= acc) {
          mixed += (mix ^ acc) - (mix + pos);
        } else {
          acc += (acc >>> (acc & 0x1f)) + mixed * mix;
        }
      }
      int step = mix + (mixed >>> (acc & 0x1f));
      mixed -= acc + mixed + Integer.rotateRight(acc, mixed & 0x1f);
      // acc and mixed do not change inside this loop, so it adds 3 * acc * mixed to step, wrapping
      // modulo 2^32.
      for (int round = 0; round < 3; round++) {
        step += acc * mixed;
      }
      mix = step ^ (Integer.reverseBytes(seed) ^ mixed) - ((seed | acc) ^ acc & 0x10);
      // The int high word is widened and shifted into bits 32..63, then xored with acc masked to
      // its unsigned low 32 bits. The mask stops a negative acc from sign-extending over the high
      // word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 24) ^ mixed ^ mix) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Maps each of up to 32 ints to one scrambled int in an array of the same length. state, acc and
   * mix persist across iterations, so out[i] follows from every value up to i, not from values[i]
   * alone. v enters through the shift amount of mix and, for some selectors, directly.
   */
  public int[] scrambleInts(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 892603415;
    int mix = reverse ^ 0x35340c17;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      int step = acc - (((mix | mix) ^ mix & 0x3be) + Integer.rotateRight(state, acc & 0x1f));
      int current = seed;
      int blend = step - (mix << (current & 0x1f) ^ step - mix);
      // Only the low five bits of v choose the shift, so values that differ only above bit 4 shift
      // mix identically.
      mix += mix >>> (v & 0x1f);
      // A four-way selector from two low bits of a masked combine of seed and blend. Value 0
      // doubles blend into state, 1 and 2 fold a delta into blend, and 3 subtracts from mix.
      int sel = ((current | blend) ^ blend & 0x221) & 3;
      if (sel != 0) {
        int delta;
        if (sel != 1) {
          if (sel != 2) {
            mix -= Integer.reverse(v) ^ state ^ mix * mix;
          } else {
            delta = ((v | mix) ^ mix & 0x247) - (blend + mix) * 131;
            blend ^= delta;
          }
        } else {
          delta = Integer.lowestOneBit(mix) ^ blend ^ ((blend | mix) ^ blend & 0x8d);
          blend ^= delta;
        }
      } else {
        state ^= blend + blend;
      }
      int mask = Integer.reverseBytes(seed) ^ blend;
      // ^ binds looser than -, so state becomes (state - seed) ^ mask.
      state = state - seed ^ mask;
      acc = blend - (state ^ mix);
      out[idx] = Integer.rotateLeft(acc, 19) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive chunks whose concatenation reproduces that
   * prefix. Each character is appended before the test, so no chunk is empty. A null or empty text
   * gives an empty list.
   */
  public List<String> splitChunks(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 892602971;
    int mix = bitCount ^ 0x35340a5b;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int shift = state & 0x1f;
      int step = acc + (Integer.rotateLeft(acc, shift) - (mix - mix));
      mix = (mix ^ Integer.bitCount(mix)) - (state - state);
      int current = seed;
      int blend = step - (((state | current) ^ state & 0x15) - (step ^ step)) ^ mix >>> (current & 0x1f);
      // This is a signed difference test that can wrap. Below 3, the character enters state
      // through its byte-reversed code. Otherwise mix is rebuilt from blend and state, and the
      // character does not enter this round.
      if (blend - mix < 3) {
        state += Integer.rotateLeft(mix, shift) ^ (Integer.reverseBytes(ch) ^ mix);
        blend -= (state << (blend & 0x1f)) + (state + state);
      } else {
        mix = (blend | blend) ^ blend & 0x1c8 ^ state >> shift;
      }
      acc = blend ^ (mix ^ mix) - ((mix | state) ^ mix & 0x3c6);
      cur.append(ch);
      // close the current chunk when the mixed state says so
      if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes a trailing partial chunk. When the last character closed a chunk, cur is empty and
    // nothing more is added.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Same length rule as expandToLongs, min(64, max(0, value)). Each iteration runs two multiply
   * rounds on mixed, folds in pos and seed, and packs (rotateLeft(acc, 7) + mix) ^ mixed over acc.
   */
  public List<Long> generateLongs(int value) {
    int mixed = seed ^ value;
    int bitCount = Integer.bitCount(mixed);
    int acc = 892602987;
    int mix = bitCount ^ 0x35340a6b;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, value));
    for (int i = 0; i < limit; i++) {
      int pos = limit - 1 - i;
      int rounds = 2;
      while (rounds > 0) {
        int next = rounds - 1;
        int step = mixed ^ (mix + mixed) * 807;
        // next is 1, then 0, so Integer.reverse(next) contributes only the top bit in the first
        // round and nothing in the second.
        mixed = step ^ seed * step - (Integer.reverse(next) ^ mix);
        rounds = next;
      }
      int blend = acc + ((Integer.highestOneBit(seed) ^ mixed) - (acc + mixed));
      mixed ^= mixed * pos ^ seed + blend;
      mix -= mix >> (blend & 0x1f);
      acc = blend + (Integer.rotateLeft(mix, mix & 0x1f) - (mixed - pos));
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) + mix ^ mixed) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one 64-bit digest. Each long is reduced to an int by xoring its
   * halves, and that int feeds mix after three conditional rounds on state. The result puts
   * rotateLeft(acc, 26) ^ state ^ mix in the high word over acc in the low word.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 892603284;
    int mix = reverse ^ 0x35340b94;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // v >>> 32 brings the high half down and xors it into the low half, and the int cast keeps
      // the low 32 bits. Example: 0x0000000100000002 folds to 3.
      int folded = (int) (v ^ v >>> 32);
      int rounds = 3;
      do {
        int current = seed;
        // The product wraps before the equality test. On a match, mix absorbs seed and acc.
        // Otherwise state is shifted by mix and by acc, with rounds 3, 2, 1 as acc's shift amount.
        if ((acc + current) * 9 == state) {
          mix ^= current ^ acc;
        } else {
          state ^= mix << (state & 0x1f) ^ acc << (rounds & 0x1f);
        }
      } while (--rounds > 0);
      acc = acc + ((mix ^ mix) + (Integer.highestOneBit(state) ^ acc)) + Integer.rotateRight(state, mix & 0x1f);
      mix = mix - (acc + folded - (mix + mix) * 393) - (folded + state + seed * acc);
    }
    // With no elements the accumulators keep their seeded starting values, so a null or empty
    // array still gives a seed-dependent digest.
    return (long) (Integer.rotateLeft(acc, 26) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Looks through up to 32 values for a position whose derived value, rotateLeft(acc, 23) ^ mixed
   * ^ mix after absorbing values[i], equals target. It compares that derived value, not values[i]
   * itself. The loop never stops early, so it returns the last matching index, or -1 when nothing
   * matches or the array is null or empty.
   */
  public int indexOfMatch(int[] values, int target) {
    int mixed = seed ^ target;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 892603280;
    int mix = reverseBytes ^ 0x35340b90;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int rounds = 2;
      do {
        // rounds is 2, then 1. The product mixed * rounds wraps, so the signed comparison can
        // change side as mixed crosses the overflow boundary.
        if (mixed * rounds >= mix) {
          acc -= acc ^ mixed;
        } else {
          acc = acc ^ seed ^ mixed + rounds;
        }
      } while (--rounds > 0);
      int step = acc - (mix + mixed);
      int blend = mixed + (Integer.bitCount(step) ^ mixed);
      acc = ((step | mix) ^ step & 0xb) + (step & 0x203 ^ (step | blend));
      int current = seed;
      if (((mix | current) ^ mix & 0xe9) != 13) {
        int tmp = mix ^ acc - blend - (blend >>> (mix & 0x1f));
        mix = tmp + (acc + acc - (tmp >> (tmp & 0x1f)));
      } else {
        acc += (mix | v) ^ mix & 0x40;
      }
      // Apart from the else branch above, values[i] reaches the match test only here, multiplied
      // after adding blend.
      mixed = blend - (((blend | current) ^ blend & 0x200) - (v + blend) * 979);
      mix -= Integer.rotateLeft(acc, current & 0x1f) ^ ((seed | mix) ^ mix & 0x2e0);
      if ((Integer.rotateLeft(acc, 23) ^ mixed ^ mix) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Encodes the first 64 characters, read from index n - 1 down to 0, as a string of the same
   * length. Each output character is the low six bits of the mixed value plus 32, so it lies
   * between 32 and 95, space to underscore. Longer text keeps its first 64 characters, not its
   * last, and reads them backwards.
   */
  public String mixString(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 892603013;
    int mix = reverse ^ 0x35340a85;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      state = state + (seed + acc ^ mix - state) ^ mix - acc;
      acc = (acc + mix) * 619 ^ mix << (state & 0x1f);
      for (int round = 0; round < 2; round++) {
        // acc + acc can wrap. The signed test against mix decides each round whether the
        // character's low five bits rotate state or state is multiplied with seed.
        if (acc + acc < mix) {
          state += (Integer.highestOneBit(acc) ^ acc) + Integer.rotateRight(state, ch & 0x1f);
        } else {
          state ^= (seed + state) * 681;
        }
      }
      out.append((char) (((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Combines two ints. Both, plus seed, are xored into mixed. first also enters on its own,
   * through Integer.reverse(first), the equality test and the final product first * result, so the
   * two arguments play different roles. Three rounds stir acc and mix with seed-dependent
   * rotations before the result is formed.
   */
  public int combineInts(int first, int second) {
    int mixed = second ^ first ^ seed;
    int mix = Integer.bitCount(mixed) ^ 0x35340953;
    // Subtraction binds tighter than ^, so acc starts as the constant xored with (892602707 -
    // seed).
    int acc = 0x35340953 ^ 892602707 - seed;
    for (int round = 0; round < 3; round++) {
      acc -= mixed - mixed ^ Integer.rotateRight(mix, seed & 0x1f);
      mix ^= ((mix | mix) ^ mix & 0x355) + ((mix | mixed) ^ mix & 0x1c0);
    }
    int result = (acc ^ Integer.reverse(first)) + ((mixed | mix) ^ mixed & 0x25e);
    // mix >> (seed & 0x1f) is an arithmetic shift. Only when it equals first are mix and result
    // adjusted. Otherwise mixed absorbs mix and first.
    if (mix >> (seed & 0x1f) == first) {
      mix -= (mixed + first) * 559 + (mixed ^ mixed);
      result -= (mixed | mix) ^ mixed & 0x2b7 ^ mixed >>> (first & 0x1f);
    } else {
      mixed -= mixed * mix + ((mix | first) ^ mix & 0x1bb);
    }
    int tail = mix + (mixed + (Integer.bitCount(mixed) ^ mixed ^ (mix ^ result)) ^ result ^ (result ^ result));
    // Precedence gives (first * result) ^ (rotateLeft(result, 29) + tail). A first of 0 therefore
    // returns just the rotated sum.
    return first * result ^ Integer.rotateLeft(result, 29) + tail;
  }

  /**
   * Spreads the first 64 characters over 14 buckets. For each character the mixed value picks a
   * bucket and adds a weight from 1 to 4, so the bucket total lies between n and 4n. Example: a
   * 3-character text adds between 3 and 12 across the array. Null or empty text returns 14 zeros.
   */
  public int[] bucketCounts(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 892603055;
    int mix = reverse ^ 0x35340aaf;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[14];
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int step = acc + (state - acc);
      int sel = step - state & 3;
      if (sel != 0) {
        if (sel != 1) {
          mix -= seed + state + (mix - step);
        } else {
          step ^= (state + ch) * 989 ^ ((step | ch) ^ step & 0x373);
        }
      } else {
        step += (Integer.highestOneBit(ch) ^ mix) - (state ^ mix);
      }
      mix ^= ch;
      acc = step ^ ((ch | mix) ^ mix & 0x86) - (step + state) * 191;
      state = state ^ mix ^ ((acc | state) ^ acc & 0x132);
      // Masking with 0x7fffffff clears the sign bit, so % 14 yields 0..13 even for a negative
      // mixed value. (mix & 3) + 1 is the weight.
      buckets[((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x7fffffff) % 14] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Multiplies each of up to 32 doubles by a factor from 1 to 128 taken from the mixed value, then
   * divides by |mix| + 1, which is at least 1. The result is a multiple of the input, so 0.0 stays
   * zero with its sign, NaN stays NaN and infinities keep their sign.
   */
  public double[] scaleDoubles(double[] values) {
    int reverseBytes = Integer.reverseBytes(seed);
    int acc = 892603393;
    int mix = reverseBytes ^ 0x35340c01;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The int cast keeps the low 32 bits of the IEEE 754 pattern. Doubles that differ only in
      // sign, exponent or the top 20 mantissa bits therefore feed the same bits.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int current = seed;
      int step = mix - (mix + bits ^ acc * current);
      int blend = acc - current;
      int spread = acc + (acc + step + Integer.rotateRight(step, acc & 0x1f));
      int sel = (spread ^ spread) & 3;
      if (sel != 0) {
        int gain;
        int loss;
        if (sel != 1) {
          if (sel == 2) {
            blend -= bits;
          } else {
            gain = bits * step;
            loss = step + blend;
            blend += gain - loss;
          }
        } else {
          gain = bits + blend;
          loss = (seed | blend) ^ blend & 0x17b;
          blend += gain - loss;
        }
      } else {
        Integer.bitCount(bits);
      }
      for (int round = 0; round < 4; round++) {
        blend ^= spread * spread;
      }
      mix = (spread | blend) ^ spread & 0x323;
      acc = spread - (((spread | spread) ^ spread & 0x185) + (seed + mix) * 371);
      // mix is converted to double before Math.abs, which avoids the int overflow of
      // Math.abs(Integer.MIN_VALUE); the largest divisor is 2147483649. Example: a masked value of
      // 64 (factor 65) and mix = -3 turn 2.0 into 2.0 * 65 / 4 = 32.5.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 30) - mix ^ blend) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Runs value through mixIntStep on a new IntMixer2, xors the result with seed and mixes further.
   * The selector (mix + seed) & 3 settles result. For 2, result becomes a fixed constant, so the
   * returned value then depends only on seed. For 0, result absorbs mix and a seed-dependent shift
   * of itself. For 1 and 3, result is kept.
   */
  public int finalizeMix(int value) {
    int stepped = new IntMixer2().mixIntStep(value);
    int mixed = seed ^ stepped;
    int mix = Integer.reverse(mixed) ^ 0x3534097c;
    int blend = mixed & 0x311 ^ (mixed | mix);
    int result;
    // The product wraps before it is compared with the constant. The matching branch feeds stepped
    // back into result.
    if ((mix + blend) * 981 == 892602748) {
      result = blend - ((blend | stepped) ^ blend & 0x184);
      mix += result * 892602748 - Integer.rotateLeft(892602748, stepped & 0x1f);
    } else {
      result = blend + ((seed ^ mix) + (Integer.reverse(892602748) ^ mix));
    }
    int current = seed;
    int sel = mix + current & 3;
    if (sel != 0) {
      if (sel == 2) {
        result = 1785205496;
      }
    } else {
      result ^= mix * 892602748 + (result << (current & 0x1f));
    }
    int tail = 892602748 - ((result >>> (current & 0x1f)) + Integer.rotateLeft(892602748, current & 0x1f));
    return result ^ Integer.rotateLeft(tail, 12) - (tail + tail + result);
  }

  /**
   * Same output shape as mixString. Up to 64 characters are read backwards, and each becomes a
   * character in 32..95 from the low six bits of the mixed value plus 32.
   */
  public String scrambleString(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 892603384;
    int mix = bitCount ^ 0x35340bf8;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      int step = state - (state * state + (Integer.lowestOneBit(ch) ^ state));
      int shifted = step - (step << (acc & 0x1f));
      int current = seed;
      state = shifted - ((shifted ^ current) - (acc ^ acc));
      acc += Integer.lowestOneBit(current) ^ state ^ state >> (current & 0x1f);
      int rounds = 4;
      // state does not change inside this loop, so mix ends as state shifted right by its own low
      // five bits. Meanwhile acc is stirred four times with next = 3, 2, 1, 0.
      while (rounds > 0) {
        int next = rounds - 1;
        mix = state >> (state & 0x1f);
        acc -= (acc | next) ^ acc & 0x90 ^ (acc + state) * 19;
        rounds = next;
      }
      // Compares seed ^ acc with acc as signed ints. When the test holds, the character enters
      // state a second time through blend. Otherwise only mix is adjusted.
      if ((seed ^ acc) >= acc) {
        int blend = state + (mix + ch) * 199;
        state = blend - (acc + acc - (ch ^ blend));
      } else {
        mix += (state ^ state) - ((mix | mix) ^ mix & 0x1b3);
      }
      out.append((char) (((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Copies a map into a new LinkedHashMap in the input's iteration order. Each key becomes prefix
   * + key + an unmasked hex suffix of 1 to 8 lowercase digits, and each value becomes a string. A
   * null map returns an empty map, a null prefix counts as empty, and null keys or values become
   * "null" through String.valueOf. If two entries produce the same key, the later put replaces the
   * earlier value.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 892602945;
    int mix = reverseBytes ^ 0x35340a41;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int step = acc + acc * hashCode;
      // The wrapped product is compared with state. On equality, state and mix are rebuilt from
      // step and the key's hash. Otherwise step loses a copy of state shifted by the hash's low
      // five bits.
      if ((mix + mix) * 925 == state) {
        state = step >> (step & 0x1f);
        mix += state * step ^ (Integer.reverse(hashCode) ^ state);
      } else {
        step -= state << (hashCode & 0x1f);
      }
      mix += step * step - Integer.rotateLeft(state, mix & 0x1f);
      acc = (step + step) * 129 - (step >>> (hashCode & 0x1f));
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 2) ^ state ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Mixes one int along a fixed sequence: three rounds, one further round that tests blend, then a
   * final combine. The return value is blend ^ (rotateLeft(acc, 2) - shifted), since - binds
   * tighter than ^.
   */
  public int mixWithState(int value) {
    int mixed = seed ^ value;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 892603141;
    int mix = reverseBytes ^ 0x35340b05;
    int shifted = mix + ((892603141 << (value & 0x1f)) - (mix + 892603141));
    int step = mixed - (shifted ^ mixed);
    int blend = step - 892603141 - (892603141 - step);
    int rounds = 3;
    do {
      // Shift binds tighter than <, so the constant shifted left by rounds is compared with 23.
      // The outcome of each round depends on neither the input nor seed.
      if (892603141 << (rounds & 0x1f) < 23) {
        blend ^= (892603141 + blend) * 587 - (blend >>> (blend & 0x1f));
      } else {
        shifted = (shifted << (seed & 0x1f)) + blend * rounds;
      }
    } while (--rounds > 0);
    // Runs exactly once. blend + blend wraps, so a large blend can test as small.
    for (int remaining = 1; remaining > 0; remaining--) {
      if (blend + blend <= 1) {
        shifted -= Integer.rotateLeft(blend, seed & 0x1f);
      } else {
        acc -= seed * acc - (shifted ^ blend);
      }
    }
    return blend ^ Integer.rotateLeft(acc, 2) - shifted;
  }

  /**
   * Groups up to 32 ints into at most 7 buckets keyed 0..6, reading the array from last to first.
   * Each bucket stores v ^ mix rather than v. Map keys appear in order of first use, and each list
   * keeps processing order, which is the reverse of array order.
   */
  public Map<Integer, List<Integer>> groupByModulo(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 892603438;
    int mix = reverseBytes ^ 0x35340c2e;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      int step = acc + (state + state) * 899;
      state ^= mix << (step & 0x1f);
      int blend = step ^ (Integer.reverseBytes(state) ^ mix) - (mix - v);
      acc = blend ^ state - v + ((blend | v) ^ blend & 0x280);
      // An arithmetic shift of mix by its own low five bits. Unless that equals 21, mix is rebuilt
      // from state alone.
      if (mix >> (mix & 0x1f) != 21) {
        mix = (state + state) * 227;
      } else {
        acc -= (acc + acc) * 497 ^ mix;
      }
      // Clearing the sign bit before % 7 keeps the key in 0..6 when the mixed value is negative.
      int pos = ((Integer.rotateLeft(acc, 15) ^ state ^ mix) & 0x7fffffff) % 7;
      // pos is autoboxed for the lookup, and equal Integer keys share the one list created on
      // first use.
      List<Integer> bucket = out.get(pos);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(pos, bucket);
      }
      bucket.add(Integer.valueOf(v ^ mix));
    }
    return out;
  }

  /**
   * Digests up to 16 rows of up to 16 ints each, row by row and left to right. Ragged rows use
   * their own length, and null rows are skipped without touching the accumulators. The result puts
   * (rotateLeft(acc, 6) + mix) ^ state in the high word over acc in the low word.
   */
  public long mixMatrix(int[][] matrix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 892602823;
    int mix = bitCount ^ 0x353409c7;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = matrix[r][c];
          int step = state ^ acc << (state & 0x1f);
          int blend = step ^ Integer.rotateLeft(mix, step & 0x1f);
          mix = (blend | acc) ^ blend & 0x1ae ^ blend << (seed & 0x1f);
          int rounds = 4;
          do {
            // For each round from 4 down to 1: if blend combined with the round number under the
            // mask is at most rounds, acc becomes blend. Otherwise mix drops by blend - rounds.
            if (((blend | rounds) ^ blend & 0x28b) <= rounds) {
              acc -= acc - blend;
            } else {
              mix -= blend - rounds;
            }
          } while (--rounds > 0);
          state = blend + acc + blend;
          // The cell value enters only here. acc becomes (old acc >> (old acc & 0x1f)) - v.
          acc -= v + acc - (acc >> (acc & 0x1f));
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 6) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns min(64, max(0, value)) longs. Each step picks one of several updates from two bits of
   * mix, then sets mixed to acc squared.
   */
  public List<Long> generateSeq(int value) {
    int mixed = seed ^ value;
    int reverse = Integer.reverse(mixed);
    int acc = 892602686;
    int mix = reverse ^ 0x3534093e;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, value));
    for (int i = 0; i < limit; i++) {
      int pos = limit - 1 - i;
      int step = mixed ^ (Integer.highestOneBit(acc) ^ acc);
      // >>> binds tighter than &, so sel is the two bits of mix found at the position given by
      // step's low five bits.
      int sel = mix >>> (step & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              step -= step << (mix & 0x1f);
            } else {
              step ^= (acc | acc) ^ acc & 0x2e4;
            }
          } else {
            acc += seed ^ acc;
          }
        } else {
          mix ^= (seed + step) * 177;
        }
      } else {
        acc -= Integer.rotateRight(acc, pos & 0x1f);
      }
      mix -= step - mix;
      Integer.highestOneBit(seed);
      // From the second iteration on, mixed holds the previous acc squared. value therefore
      // reaches later entries only through acc and mix.
      mixed = acc * acc;
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) - mix ^ mixed) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Returns running sums: out[i] is the wrapping long sum of the per-element words 0..i. Example:
   * words w0, w1, w2 give {w0, w0 + w1, w0 + w1 + w2}. Each word packs rotateLeft(acc, 27) ^ state
   * ^ mix over acc. A null or empty array returns an empty array.
   */
  public long[] cumulativeHash(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 892602746;
    int mix = bitCount ^ 0x3534097a;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // sel is the low two bits of acc rotated right by state's low five bits.
      int sel = Integer.rotateRight(acc, state & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              mix += (acc + mix) * 173 - (state ^ acc);
            } else {
              int sum = mix + state;
              acc ^= sum + sum * 473;
            }
          } else {
            mix ^= acc + v - (acc << (seed & 0x1f));
          }
        } else {
          acc *= mix;
        }
      } else {
        mix = (Integer.lowestOneBit(state) ^ acc) - (mix ^ Integer.reverseBytes(v));
      }
      state += acc + state - ((seed | state) ^ state & 0x2c1);
      int step = mix - (Integer.lowestOneBit(state) ^ mix);
      mix = step - (step - v + (state + step) * 547);
      // Unless state ^ acc is exactly 18, mix absorbs seed and state, and acc adds a copy of
      // itself shifted by v's low five bits.
      if ((state ^ acc) != 18) {
        mix += seed + state;
        acc += acc >> (v & 0x1f);
      } else {
        acc ^= (Integer.reverseBytes(v) ^ state) + v * mix;
      }
      total += (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Like bucketCounts, but with 12 buckets. Each of the first 64 characters adds a weight from 1
   * to 4 to the bucket chosen by (rotateLeft(acc, 22) + mix) ^ state, sign bit cleared, modulo 12.
   */
  public int[] charBuckets(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 892603084;
    int mix = reverseBytes ^ 0x35340acc;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] counts = new int[12];
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      state ^= (mix + acc) * 549;
      int diff = state - acc;
      // The character's low five bits set the rotation of diff, and its lowest set bit enters too.
      // A char of 0 has lowestOneBit 0.
      int step = diff - (Integer.rotateLeft(diff, ch & 0x1f) - (Integer.lowestOneBit(ch) ^ acc));
      mix = step ^ (acc >>> (acc & 0x1f)) + (acc - step);
      // Runs once.
      for (int r = 1; r > 0; r--) {
        acc = mix - acc + (state + mix) * 333;
        state -= acc * state - Integer.rotateLeft(mix, acc & 0x1f);
      }
      counts[((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7fffffff) % 12] += (mix & 3) + 1;
    }
    return counts;
  }

  /**
   * Same shape as scaleDoubles. Each of up to 32 doubles is multiplied by a factor from 1 to 128
   * and divided by |mix| + 1. Only the low 32 bits of each double's bit pattern enter the mixing,
   * and 0.0, NaN and infinities keep their kind.
   */
  public double[] weightDoubles(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 892603312;
    int mix = bitCount ^ 0x35340bb0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int step = acc + ((state + mix) * 953 ^ state + state);
      mix ^= step * bits + ((seed | state) ^ state & 0x185);
      // Each round first sets state to the current step, then advances step. state therefore ends
      // one update behind step.
      for (int r = 0; r < 2; r++) {
        state -= state - step;
        step += (mix + step) * 931;
      }
      acc = mix * state ^ (Integer.reverse(mix) ^ mix);
      // The low five bits of the double's bits set the rotation of state before seed * acc is
      // subtracted.
      state = Integer.rotateLeft(state + (((state | acc) ^ state & 0x3e1) - (state + mix) * 439), bits & 0x1f) - seed * acc;
      out[i] = values[i] * (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Produces min(64, max(0, value)) longs. The low 32 bits of every entry are the same constant;
   * only the high word, (rotateLeft(constant, 12) - acc) ^ mixed, changes. Each step folds four
   * parts built from acc, mixed and i into acc. It then runs four rounds in which acc is reset to
   * bitCount(mixed) ^ mixed.
   */
  public List<Long> expandWithSalt(int value) {
    int mixed = seed ^ value;
    int acc = Integer.bitCount(mixed) ^ 0x35340ad2;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, value));
    for (int i = 0; i < limit; i++) {
      int[] parts = {acc ^ mixed, mixed + i, mixed - i, acc - acc};
      for (int part : parts) {
        acc ^= (892603090 << (acc & 0x1f)) + (part + 892603090) * 281;
      }
      // Rotating acc by its own low five bits makes the rotation amount data-dependent.
      acc = Integer.rotateRight(acc, acc & 0x1f);
      int step = mixed - (Integer.rotateLeft(mixed, i & 0x1f) + (Integer.lowestOneBit(892603090) ^ 0x35340ad2));
      mixed = step + (seed * step ^ 892603090 >> (step & 0x1f));
      int rounds = 4;
      while (rounds > 0) {
        int next = rounds - 1;
        acc = Integer.bitCount(mixed) ^ mixed;
        mixed ^= acc + next - 892603090 * acc;
        rounds = next;
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(892603090, 12) - acc ^ mixed) << 32 ^ 892603090 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Produces one output byte per input byte, for up to 32 bytes. Each output keeps only the low 8
   * bits of (rotateLeft(acc, 25) - mix) ^ mixed. Input bytes are sign-extended, so -1 adds -1 in
   * (mix + data) and gives shift 31 through data & 0x1f.
   */
  public byte[] xorBytes(byte[] bytes, int value) {
    int mixed = value ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 892603475;
    int mix = reverseBytes ^ 0x35340c53;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte data = bytes[i];
      // The wrapped product is compared with mixed as a signed int. When it is smaller, acc
      // absorbs the byte by multiplication.
      if ((seed + mix) * 387 < mixed) {
        Integer.reverse(mix);
        acc = acc * data ^ acc;
      } else {
        mix ^= mix - mix - acc * acc;
      }
      // mixed is replaced rather than updated, so it holds only mix and the current byte. value
      // and seed reach later bytes through mix and acc.
      mixed = (mix + data) * 225;
      mix = mix - (mixed << (data & 0x1f)) + (mixed + mixed) * 945;
      out[i] = (byte) (Integer.rotateLeft(acc, 25) - mix ^ mixed);
    }
    return out;
  }

  /**
   * Checksums up to 16 rows of up to 16 ints, reading each row right to left through cols - 1 - c.
   * For a row longer than 16 that means columns 15 down to 0. Null rows are skipped and leave the
   * accumulators unchanged.
   */
  public long checksumMatrix(int[][] matrix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 892603356;
    int mix = bitCount ^ 0x35340bdc;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = matrix[r][cols - 1 - c];
          state -= (Integer.highestOneBit(state) ^ acc) - (state ^ acc);
          int step = acc - Integer.rotateLeft(mix, seed & 0x1f);
          int rounds = 3;
          while (rounds > 0) {
            int next = rounds - 1;
            mix -= (seed | step) ^ step & 0x2b8;
            state -= mix * step - ((state | next) ^ state & 0x13f);
            rounds = next;
          }
          // The cell value enters only here, xored into acc with mix and seed's lowest set bit. It
          // reaches state and mix only from the next cell on.
          acc = step ^ (Integer.lowestOneBit(seed) ^ mix ^ v);
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Same contract as prefixKeys, with a different mixing path. Three rounds stir acc and mix
   * before the key's hash enters step. The suffix is the unmasked hex of (rotateLeft(acc, 24) +
   * mix) ^ state.
   */
  public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 892603224;
    int mix = bitCount ^ 0x35340b58;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int rounds = 3;
      while (rounds > 0) {
        int next = rounds - 1;
        acc -= (mix << (acc & 0x1f)) - (mix + mix);
        mix ^= Integer.rotateLeft(mix, next & 0x1f);
        rounds = next;
      }
      int step = state - (state * hashCode - (Integer.highestOneBit(hashCode) ^ mix));
      int blend = acc - (Integer.rotateRight(step, seed & 0x1f) + Integer.rotateRight(acc, seed & 0x1f));
      state = step + (blend + blend);
      acc = blend - ((blend >>> (seed & 0x1f)) + (mix + state));
      mix -= acc * mix ^ mix - mix;
      // mix - mix is 0, so the test is 0 >= mix, which holds for zero or negative mix. Then state
      // absorbs a shifted mix; otherwise acc is multiplied by mix.
      if (mix - mix >= mix) {
        mix ^= state << (state & 0x1f);
        state += state >>> (mix & 0x1f) ^ (state + mix) * 197;
      } else {
        acc *= mix;
      }
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 24) + mix ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Scrambles up to 32 ints and returns the scrambled values, not the inputs, sorted by signed
   * value. The order is ascending, or descending when descending is true.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 892602931;
    int mix = reverseBytes ^ 0x35340a33;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      Integer.bitCount(state);
      Integer.highestOneBit(v);
      for (int r = 0; r < 3; r++) {
        // state ^= acc ^ state leaves state equal to acc, and repeating it gives the same value.
        state ^= acc ^ state;
      }
      int current = seed;
      int step = state + (mix + current);
      int blend = mix + (acc >> (acc & 0x1f) ^ step * mix) - ((acc + 1) * 327 + (step << (current & 0x1f)));
      acc += acc - v;
      int shifted = acc >>> (acc & 0x1f);
      mix = blend ^ shifted + v;
      state = shifted - current ^ mix >>> (v & 0x1f);
      out[i] = Integer.rotateLeft(acc, 24) ^ state ^ mix;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // Each pass finds the smallest (or largest) entry in out[i..n-1] and swaps it into place i.
      // Example, ascending on [3, 1, 2]: pass 0 swaps 1 to the front, giving [1, 3, 2]; pass 1
      // swaps in 2, giving [1, 2, 3].
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // The strict comparison keeps the earliest of several equal candidates as best.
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
   * Checksums up to 32 longs, taken from last to first. Each long is folded to an int by xoring
   * its halves and enters only at the end of its iteration, through mix. The result puts
   * (rotateLeft(acc, 4) + mix) ^ state in the high word over acc.
   */
  public long checksumLongs(long[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 892602936;
    int mix = reverseBytes ^ 0x35340a38;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      int step = state + (Integer.bitCount(mix) ^ acc);
      acc -= (mix + mix) * 19 ^ step * mix;
      state = step - (mix - seed);
      int rounds = 4;
      while (rounds > 0) {
        int next = rounds - 1;
        // next runs 3, 2, 1, 0, so mix is shifted right unsigned by each of those amounts and
        // compared with acc as signed.
        if (mix >>> (next & 0x1f) <= acc) {
          acc ^= acc * acc ^ Integer.rotateLeft(state, seed & 0x1f);
        } else {
          mix = state - mix;
        }
        rounds = next;
      }
      int blend = (state | acc) ^ state & 0x2e6;
      // + binds tighter than ^, so mix becomes (2 * blend + state) ^ the folded long.
      mix = blend + (state + blend) ^ (int) (v ^ v >>> 32);
    }
    return (long) (Integer.rotateLeft(acc, 4) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Like xorBytes, one output byte per input byte for up to 32 bytes, but mixed accumulates
   * instead of being reset. Each output byte therefore follows from value, seed and all earlier
   * bytes. The byte's low five bits set the shift of acc in step.
   */
  public byte[] maskBytes(byte[] bytes, int value) {
    int mixed = value ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int acc = 892603590;
    int mix = bitCount ^ 0x35340cc6;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte data = bytes[i];
      mixed += Integer.rotateRight(mix, mixed & 0x1f) - ((mix | mixed) ^ mix & 0x3ce);
      int step = mix + (acc << (data & 0x1f));
      int blend = step + (Integer.rotateRight(mixed, acc & 0x1f) + (acc + step));
      int current = seed;
      // sel is in 0..3. Value 0 adds a shifted copy of blend to itself, 1 sets acc to seed, and 2
      // and 3 rebuild blend from seed and acc.
      int sel = ((blend | current) ^ blend & 0x9a) & 3;
      if (sel != 0) {
        if (sel != 1) {
          blend = current + acc - (Integer.highestOneBit(blend) ^ acc);
        } else {
          acc -= acc - current;
        }
      } else {
        blend += blend >> (blend & 0x1f);
      }
      mix = blend ^ (Integer.highestOneBit(mixed) ^ blend ^ (Integer.highestOneBit(acc) ^ acc));
      int rounds = 4;
      do {
        mix -= Integer.reverse(seed) ^ mix;
        mixed += mixed * acc ^ (acc ^ acc);
      } while (--rounds > 0);
      out[i] = (byte) (Integer.rotateLeft(acc, 10) ^ mixed ^ mix);
    }
    return out;
  }

  /**
   * Digests up to 32 longs. Each long is folded to an int, and only its low five bits matter: they
   * set how far state is shifted into acc. Elements whose folded values share those bits update
   * the accumulators identically. The result is (rotateLeft(acc, 21) - mix) ^ state over acc.
   */
  public long hashLongs(long[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 892603218;
    int mix = reverse ^ 0x35340b52;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long value = values[i];
      int folded = (int) (value ^ value >>> 32);
      int current = seed;
      mix ^= state ^ current;
      Integer.lowestOneBit(current);
      for (int r = 0; r < 2; r++) {}
      // acc is the state left by the previous element (seed for the first), shifted left by the
      // folded value's low five bits.
      acc = state << (folded & 0x1f);
      state = (seed + acc) * 495;
    }
    return (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Like indexOfMatch, returns the last index whose derived value, rotateLeft(constant, 30) ^
   * mixed ^ mix, equals target, or -1 if none does. values[i] enters only through the
   * byte-reversed term in one selector branch.
   */
  public int findMatchIndex(int[] values, int target) {
    int mixed = seed ^ target;
    int mix = Integer.bitCount(mixed) ^ 0x3534095c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // mixed << 28 keeps only mixed's low four bits and moves them to the top.
      int step = mixed + (mixed << 28);
      mixed = step + (Integer.lowestOneBit(step) ^ step ^ 0xe5b79910);
      // * binds tighter than &, so sel is the low two bits of the wrapped product.
      int sel = (892602716 + mixed) * 429 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              mix ^= mixed >>> (seed & 0x1f);
            } else {
              mix += seed + mix + (mixed ^ 0x3534095c);
            }
          } else {
            mix ^= (892602716 >>> (mixed & 0x1f)) + (Integer.reverseBytes(v) ^ mix);
          }
        } else {
          mixed = mixed ^ mix ^ 0x141050d8;
        }
      } else {
        mixed = mixed * 892602716 - (mix ^ 0x3534095c);
      }
      mix = (mix & 0x18f ^ (mix | 0x3534095c)) + (Integer.reverse(seed) ^ mixed);
      if ((Integer.rotateLeft(892602716, 30) ^ mixed ^ mix) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Scrambles up to 32 ints, then insertion-sorts the scrambled values by signed comparison. Each
   * out[i] is lifted out, and earlier entries that are larger (or smaller, when descending) shift
   * right until its slot is found. The strict comparison stops at equal values, so their order is
   * kept.
   */
  public int[] insertionSortInts(int[] values, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 892603427;
    int mix = bitCount ^ 0x35340c23;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Each pass assigns the same value, so state ends as acc >> (mix & 0x1f).
      for (int r = 0; r < 3; r++) {
        state = acc >> (mix & 0x1f);
      }
      int shift = v & 0x1f;
      mix += Integer.rotateRight(mix, shift);
      int low = Integer.lowestOneBit(mix) ^ acc;
      int step = acc ^ Integer.reverse(mix) ^ low;
      int sel = (state ^ state) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              step ^= (seed ^ state) + (step << (state & 0x1f));
            } else {
              state -= step >> (state & 0x1f) ^ (seed ^ step);
            }
          } else {
            mix = Integer.rotateLeft(state, shift);
          }
        } else {
          step = (v ^ step) - ((step | state) ^ state & 0x132);
        }
      } else {
        mix ^= Integer.lowestOneBit(mix) ^ state;
      }
      acc = step ^ (step + state) * 719 + (Integer.bitCount(mix) ^ step);
      state += mix ^ mix;
      out[i] = Integer.rotateLeft(acc, 1) - mix ^ state;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // Example, ascending on [3, 1, 2]: i = 1 shifts 3 right and places 1, giving [1, 3, 2]; i =
      // 2 shifts 3 right and places 2 after 1, giving [1, 2, 3].
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Returns the last index i for which (rotateLeft(acc, 19) - mix) ^ mixed equals target after
   * values[i] is absorbed, or -1. mixed keeps its starting value, seed ^ target, throughout the
   * loop.
   */
  public int searchIndex(int[] values, int target) {
    int mixed = seed ^ target;
    int reverse = Integer.reverse(mixed);
    int acc = 892602739;
    int mix = reverse ^ 0x35340973;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // The product wraps. When v is 0 or mix is 1 the test fails and acc is updated instead of
      // mix; wraparound can also make the two sides equal.
      if (mix * v != v) {
        mix = (mix ^ Integer.rotateLeft(acc, mixed & 0x1f) - ((mix | acc) ^ mix & 0x1a8)) + (mixed << (seed & 0x1f));
      } else {
        acc += acc - seed + (acc + mix);
      }
      int blend = v ^ acc;
      int current = seed;
      int step = mix - (blend + (mix + current) * 181);
      int spread = step + (mixed - current ^ (Integer.lowestOneBit(step) ^ step));
      Integer.rotateLeft(acc, mixed & 0x1f);
      for (int r = 0; r < 2; r++) {
        spread += spread * spread;
      }
      mix = spread ^ Integer.rotateRight(spread, seed & 0x1f);
      if ((Integer.rotateLeft(acc, 19) - mix ^ mixed) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Encodes the first 64 characters in forward order as output of the same length. Each character
   * maps into 32..95: the low six bits of rotateLeft(acc, 14) ^ state ^ mix, plus 32.
   */
  public String mixText(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 892603282;
    int mix = reverseBytes ^ 0x35340b92;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int r = 2;
      do {
        // r is 2, then 1. The signed test state - r <= acc can wrap when state is near
        // Integer.MIN_VALUE.
        if (state - r <= acc) {
          state ^= Integer.highestOneBit(seed) ^ acc;
        } else {
          mix -= state + mix;
        }
      } while (--r > 0);
      int step = acc ^ ch;
      acc ^= acc * ch ^ mix - ch;
      int current = seed;
      int blend = mix + step - (step + current);
      mix = blend ^ (blend - ch ^ ((blend | acc) ^ blend & 0x211));
      state = step + (step + current ^ current * mix);
      out.append((char) (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Digests up to 16x16 cells left to right, skipping null rows. The result puts rotateLeft(acc,
   * 27) ^ state ^ mix in the high word over acc.
   */
  public long checksumNested(int[][] matrix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 892602793;
    int mix = reverse ^ 0x353409a9;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = matrix[r][c];
          acc ^= mix + state;
          int step = (seed + acc) * 657 - (mix ^ state);
          // The cell's bit-reversed value and step pick sel. For sel 2 or 3, state loses step -
          // seed before mix and state are rebuilt from acc and v.
          int sel = (Integer.reverse(v) ^ step) & 3;
          if (sel != 0 && sel != 1) {
            state -= step - seed;
          }
          mix = (acc >> (v & 0x1f)) + (acc - v);
          state = (Integer.reverseBytes(acc) ^ mix) - (state - v);
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Same contract as prefixKeys, but the key's text never enters the mixing. The suffix, the hex
   * of (rotateLeft(acc, 14) + mix) ^ state, depends only on seed and how many entries came before.
   */
  public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 892602750;
    int mix = reverse ^ 0x3534097e;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int current = seed;
      acc = (state + mix) * 859 + (acc - state * current + current) * 115 - current;
      state += Integer.reverse(state) ^ acc;
      int shift = acc & 0x1f;
      int step = mix ^ (mix << shift ^ acc >>> shift);
      int blend = step + (step ^ step);
      mix = blend ^ (Integer.lowestOneBit(blend) ^ acc ^ ((seed | state) ^ state & 0x15c));
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 14) + mix ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Same counting rule as countStrings, over at most 32 entries. The key is the trimmed text, with
   * null read as empty, plus a hex suffix from the low five bits of rotateLeft(acc, 30) ^ state ^
   * mix. Keys stay in first-appearance order.
   */
  public Map<String, Integer> tallyTrimmedStrings(String[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 892603476;
    int mix = bitCount ^ 0x35340c54;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String value = values[i];
      if (value != null) {
        value.hashCode();
      }
      int step = mix - (Integer.reverseBytes(acc) ^ acc ^ (seed ^ state));
      int rotateRight = Integer.rotateRight(acc, state & 0x1f);
      mix = step - (acc ^ seed ^ rotateRight);
      state -= mix * mix;
      acc = Integer.rotateLeft(mix, mix & 0x1f) + (state + mix);
      // acc is fixed across these four rounds, so state advances by four times rotateRight(acc,
      // acc & 0x1f) - (bitCount(acc) ^ acc), wrapping.
      for (int r = 0; r < 4; r++) {
        state = state + Integer.rotateRight(acc, acc & 0x1f) - (Integer.bitCount(acc) ^ acc);
      }
      String raw = values[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x1f);
      Integer before = out.get(key);
      int count = 1;
      if (before != null) {
        count = 1 + before.intValue();
      }
      out.put(key, count);
    }
    return out;
  }

  /**
   * Hashes the first 64 characters in reverse order under seedOffset ^ seed. The offset changes
   * the starting mixed and mix, and so everything after. The result is rotateLeft(acc, 21) ^ mixed
   * ^ mix; for null or empty text that is just the starting accumulators.
   */
  public int hashStringSeed(String text, int seedOffset) {
    int mixed = seedOffset ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 892603205;
    int mix = reverseBytes ^ 0x35340b45;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      for (int r = 0; r < 4; r++) {
        // For r = 0 the test is acc >= 0. A true test adds 2 * mixed; otherwise acc adds a
        // combination of mix and mix - seed.
        acc += (acc ^ r) >= r ? mixed + mixed : (mix | mix) ^ mix & 0x1d4 ^ mix - seed;
      }
      int step = mixed ^ seed * mix ^ mix - ch;
      mixed = step - ((ch ^ acc) + (acc >> (step & 0x1f)));
      acc = acc ^ acc ^ acc;
      int r = 4;
      do {
        // mix - r != r fails only when mix equals 2r, that is 8, 6, 4 or 2 across the rounds, and
        // then acc is rebuilt instead of accumulated. mix is fixed in this loop, so at most one
        // round takes that branch.
        if (mix - r != r) {
          acc += seed * mixed ^ (acc + acc) * 671;
        } else {
          acc = mix ^ mixed ^ ((mixed | r) ^ mixed & 0x34d);
        }
      } while (--r > 0);
    }
    return Integer.rotateLeft(acc, 21) ^ mixed ^ mix;
  }

  /**
   * Mixes one int with seed along a straight line, with no loops or branches. value enters through
   * mixed and again as the rotation amount of spread. The result is (rotateLeft(acc, 9) - low) ^
   * result.
   */
  public int mixValue(int value) {
    int mixed = seed ^ value;
    int mix = Integer.bitCount(mixed) ^ 0x353409a1;
    int spread = mix ^ Integer.rotateLeft(mix, mix & 0x1f);
    int xored = mixed ^ spread;
    int base = mixed - (xored - xored);
    // acc depends on the input only through base's low five bits, which set the right shift of the
    // constant.
    int acc = 892602785 - (892602785 >> (base & 0x1f));
    int step = spread - (Integer.rotateLeft(spread, value & 0x1f) + (acc << (seed & 0x1f)));
    int low = step - (Integer.lowestOneBit(step) ^ base);
    int doubled = acc + acc;
    int rotated = Integer.rotateRight(low, (doubled ^ doubled) & 0x1f) + ((low | acc) ^ low & 0x2e8);
    int counted = (Integer.bitCount(rotated) ^ acc) + (rotated ^ rotated);
    int result = counted + Integer.rotateRight(counted, acc & 0x1f);
    return Integer.rotateLeft(acc, 9) - low ^ result;
  }

  /**
   * Combines x and y with seed. y enters only through mixed, while x is also subtracted into the
   * starting mix and sets several shift amounts, so the two arguments play different roles.
   */
  public int combineMix(int x, int y) {
    int mixed = y ^ x ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 892602672;
    int mix = mixed - x - ((reverseBytes ^ 0x35340930) + x);
    for (int r = 3; r > 0; r--) {
      mix += (acc << (x & 0x1f)) - (mix >>> (mix & 0x1f));
      acc += mixed >> (seed & 0x1f);
    }
    int blend = mixed ^ (mixed - mixed ^ (mix + mixed) * 581);
    int passes = 4;
    do {
      // Four passes. The wrapped product (acc + blend) * 991 is compared with mix, which changes
      // each pass, so the branch taken can differ from pass to pass.
      if ((acc + blend) * 991 <= mix) {
        mix -= acc >> (x & 0x1f);
      } else {
        mix = Integer.rotateRight(mix, seed & 0x1f) - (mix + mix);
      }
    } while (--passes > 0);
    // Precedence gives (rotateLeft(acc, 4) + (mix - (acc - mix - (blend >>> (x & 0x1f))))) ^
    // blend.
    return Integer.rotateLeft(acc, 4) + (mix - (acc - mix - (blend >>> (x & 0x1f)))) ^ blend;
  }

  /**
   * Maps up to 32 ints to output of the same length. acc is set to zero at the end of each
   * iteration, so each output reduces to mix ^ state. From the second element on, the selector
   * depends on step alone.
   */
  public int[] transformInts(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 892603514;
    int mix = bitCount ^ 0x35340c7a;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int current = seed;
      int step = mix - (mix + current) * 259;
      // - binds tighter than &, so sel is (acc - step) & 3.
      int sel = acc - step & 3;
      int delta;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              step -= (v + step) * 125 ^ state << (current & 0x1f);
            } else {
              acc -= step - step;
            }
          } else {
            state -= (step | step) ^ step & 0x3e3;
          }
        } else {
          delta = Integer.rotateRight(step, step & 0x1f) + ((seed | step) ^ step & 0x305);
          step ^= delta;
        }
      } else {
        step = (step | state) ^ state & 0x123;
        delta = v ^ state;
        step ^= delta;
      }
      int blend = ((step | state) ^ step & 0xaa) + (acc + seed);
      for (int r = 0; r < 3; r++) {
        // blend is fixed across these three rounds, and each round xors state with state times
        // blend.
        state ^= state * blend;
      }
      mix = step - (blend - blend ^ (blend ^ Integer.lowestOneBit(step)));
      acc = state - state;
      out[i] = Integer.rotateLeft(acc, 22) + mix ^ state;
    }
    return out;
  }

  /**
   * Scrambles up to 32 ints and sorts the results with the same insertion sort as
   * insertionSortInts, by signed value, ascending or descending.
   */
  public int[] sortTransformed(int[] values, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 892603218;
    int mix = reverse ^ 0x35340b52;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int step;
      // The difference is signed and can wrap. Below 13, step takes the rotated branch and mix
      // absorbs acc. Otherwise step is three times state.
      if (state - v < 13) {
        step = state ^ Integer.rotateRight(acc, seed & 0x1f) + Integer.rotateRight(state, v & 0x1f);
        mix ^= (mix | acc) ^ mix & 0x1db;
      } else {
        step = state + (state + state);
      }
      int blend = mix + ((step | mix) ^ step & 0x3c5);
      state = step - ((Integer.bitCount(blend) ^ step) - (blend + blend));
      // sel is the low two bits of acc with its top set bit cleared. Value 0 adds to acc, 1
      // subtracts a v-dependent term from state, and 2 and 3 adjust state by acc and blend.
      int sel = (Integer.highestOneBit(acc) ^ acc) & 3;
      if (sel != 0) {
        if (sel != 1) {
          state += acc - blend ^ blend - state;
        } else {
          state -= (acc + v) * 621 + (blend >> (v & 0x1f));
        }
      } else {
        acc += state ^ acc;
      }
      mix = blend + (state << (v & 0x1f));
      acc -= (mix + mix) * 735 ^ ((seed | acc) ^ acc & 0xe);
      out[i] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
    }
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Hashes one int along a straight line. value enters through mixed and again in the masked step
   * term. Two rounds then xor result with a shift-and-rotate term built from mix and seed. The
   * result is multiplied by a constant and xored with terms from mix.
   */
  public int hashInt(int value) {
    int mixed = seed ^ value;
    int mix = Integer.bitCount(mixed) ^ 0x35340c04;
    int step = mixed ^ (892603396 - seed ^ ((mixed | mix) ^ mixed & 0x110));
    int result = step - ((value | step) ^ step & 0x11) + (892603396 - mix);
    Integer.highestOneBit(mix);
    for (int r = 0; r < 2; r++) {
      result ^= (mix << 4) - Integer.rotateRight(mix, seed & 0x1f);
    }
    return result * 892603396 ^ (Integer.highestOneBit(mix) ^ 0x35340c04) ^ (result ^ Integer.rotateLeft(892603396, 7));
  }

  /**
   * Splits the first 64 characters read backwards, so chunks come out in reverse text order with
   * their characters reversed, and concatenating them gives the reversed prefix. A chunk closes
   * when bit 0 of rotateLeft(acc, 22) ^ state ^ mix is zero. Example: "abc" with closes after 'c'
   * and after 'a' gives ["c", "ba"].
   */
  public List<String> splitReversed(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 892603391;
    int mix = reverse ^ 0x35340bff;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int[] parts = new int[3];
      char ch = text.charAt(n - 1 - i);
      parts[0] = Integer.rotateLeft(acc, seed & 0x1f);
      // The chained assignment stores mix + ch in parts[1] and keeps the same value as sum for
      // step below.
      int sum = parts[1] = mix + ch;
      parts[2] = state ^ acc;
      for (int part : parts) {
        acc += mix ^ state ^ (Integer.reverseBytes(part) ^ mix);
      }
      state += Integer.bitCount(state) ^ mix;
      int step = mix ^ sum;
      int r = 3;
      do {
        if (state - acc >= r) {
          state += Integer.rotateLeft(acc, acc & 0x1f);
        } else {
          acc -= Integer.bitCount(seed) ^ state;
        }
      } while (--r > 0);
      mix = step + (step << (state & 0x1f) ^ (state ^ acc));
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 22) ^ state ^ mix) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Splits the first 64 characters in forward order. A chunk closes when bits 1 and 2 of
   * rotateLeft(acc, 14) ^ state ^ mix are both zero, since the mask is 6. As in splitChunks, no
   * chunk is empty, concatenation restores the prefix, and a trailing partial chunk is flushed.
   */
  public List<String> splitMasked(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 892603456;
    int mix = bitCount ^ 0x35340c40;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      for (int r = 0; r < 2; r++) {
        acc ^= Integer.bitCount(state) ^ mix;
      }
      int step = mix + (state * ch ^ (state + mix) * 179);
      state += step - step - (Integer.reverseBytes(step) ^ state);
      mix = step ^ (seed ^ state) - (acc >> (acc & 0x1f));
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 14) ^ state ^ mix) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Rehashes one int along a straight line. One guarded subtraction has a test that depends only
   * on seed and a constant, with wrapping. A rotation by mix's low five bits follows, then a
   * combine rotated by 6.
   */
  public int rehashInt(int value) {
    int mixed = seed ^ value;
    int mix = Integer.reverseBytes(mixed) ^ 0x3534096b;
    if ((seed + 892602731) * 517 > 1) {
      mixed -= (892602731 + mix) * 221;
    }
    int counted = Integer.bitCount(mix) ^ mixed;
    int rotated = Integer.rotateRight(mixed, mix & 0x1f) - (mixed ^ mixed);
    int step = mixed - ((value | rotated) ^ rotated & 0x146);
    return Integer.rotateLeft(counted + ((step + step) * 17 + (counted ^ counted)), 6) + rotated ^ step;
  }

  /**
   * Mixes one int. acc starts from the constant plus mix squared. Four rounds each choose between
   * adding mix ^ value and a masked xor. The tail feeds value in again before the rotate by 3.
   */
  public int digestInt(int value) {
    int mixed = seed ^ value;
    int mix = Integer.reverse(mixed) ^ 0x35340b6a;
    int acc = 892603242 + mix * mix;
    int step = mixed ^ mixed * mix + (mixed + acc);
    int r = 4;
    do {
      // A masked combination of acc and step is compared with step as signed ints. step stays
      // fixed across the rounds while acc changes.
      if (((acc | step) ^ acc & 0x328) > step) {
        acc += mix ^ value;
      } else {
        acc ^= ((acc | mix) ^ acc & 0x3d9) + (step + mix);
      }
    } while (--r > 0);
    int tail = step - (seed + mix - Integer.rotateRight(mix, value & 0x1f)) - (mix + value);
    return Integer.rotateLeft(acc + ((value ^ tail) - seed * mix), 3) + mix ^ tail;
  }

  /**
   * Returns the greatest common divisor of two positive longs built from the arguments, xored with
   * a mixed int. Each argument is cast to long before Math.abs, so Integer.MIN_VALUE becomes
   * 2147483648. Adding a byte from acc or low plus 1 makes both operands at least 1, so the loop
   * ends with a positive divisor.
   */
  public long combineLongs(int first, int second) {
    int mixed = first ^ second ^ seed;
    int mix = 0x35340d00 ^ Integer.reverseBytes(mixed);
    int low = Integer.lowestOneBit(mixed) ^ mix;
    int acc = low + mix;
    int r = 2;
    while (r > 0) {
      int next = r - 1;
      mix ^= Integer.rotateLeft(mix, acc & 0x1f) + (mix << (low & 0x1f));
      acc -= low - next - Integer.rotateLeft(acc, seed & 0x1f);
      r = next;
    }
    int tail = mix ^ ((seed | mix) ^ mix & 0x32e);
    // Example: first 10 with acc & 0xff = 1 gives 12, and second 4 with low & 0xff = 1 gives 6.
    // The loop computes 12 % 6 = 0 and leaves out at 6.
    long out = Math.abs((long) first) + (acc & 0xff) + 1L;
    long mod = Math.abs((long) second) + (low & 0xff) + 1L;
    // Euclid's algorithm: out ends as the greatest common divisor
    while (mod != 0L) {
      long tmp = out % mod;
      out = mod;
      mod = tmp;
    }
    // The int on the right is sign-extended to long before the ^, so a negative value flips all
    // upper 32 bits of the divisor.
    return out ^ (Integer.rotateLeft(low, 26) + tail ^ acc);
  }

  /**
   * Fills 5 buckets with one increment of 1 to 4 per character over the first 64, so the total
   * lies between n and 4n. The bucket is (rotateLeft(acc, 11) - mix) ^ state, sign bit cleared,
   * modulo 5.
   */
  public int[] hashBuckets(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 892602999;
    int mix = reverseBytes ^ 0x35340a77;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[5];
    for (int i = 0; i < n; i++) {
      text.charAt(i);
      int step = mix + (acc >>> (state & 0x1f));
      int blend = step + (step ^ acc);
      // The wrapped product is compared with acc as signed ints. It chooses between doubling state
      // and adding acc, or xoring in acc plus half of acc.
      if (acc * state > acc) {
        state += acc + state;
      } else {
        state ^= (acc >>> 1) + acc;
      }
      acc ^= state * state - Integer.rotateRight(state, state & 0x1f);
      mix = blend + Integer.rotateLeft(acc, acc & 0x1f);
      buckets[((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns running xors: out[i] is the xor of the per-element words 0..i, where cumulativeHash
   * adds them. Example: words w0, w1 give {w0, w0 ^ w1}, and a word that appears twice cancels in
   * the running value.
   */
  public long[] cumulativeLongs(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 892602869;
    int mix = reverse ^ 0x353409f5;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // acc * mix wraps. Unless it is exactly 12, state absorbs a masked copy of mix. Otherwise
      // mix is xored with state, since a rotation by 0 leaves state as it is.
      if (acc * mix != 12) {
        state += (state | mix) ^ state & 0x29b;
      } else {
        mix ^= Integer.rotateLeft(state, 0);
      }
      int step = mix ^ acc + acc;
      int product = step * state;
      // sel is the product's low two bits. Values 2 and 3 set acc to state, and 1 xors acc with
      // its rotation and a masked term.
      int sel = product & 3;
      if (sel != 0) {
        if (sel != 1) {
          acc -= acc - state;
        } else {
          acc ^= Integer.rotateRight(acc, seed & 0x1f) ^ ((acc | state) ^ acc & 0x1d6);
        }
      } else {
        step += product - product;
      }
      int shift = acc & 0x1f;
      int rotateRight = Integer.rotateRight(acc, shift);
      int current = seed;
      mix = step ^ rotateRight - (state + current) * 633;
      state = mix * current;
      int blend = acc + ((acc ^ mix) - Integer.rotateLeft(acc, shift));
      acc = blend + (blend * mix + (state >> (seed & 0x1f)));
      total ^= (long) (Integer.rotateLeft(acc, 14) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters in forward order under seedOffset ^ seed. Each character enters
   * step and sets a rotation of mixed through its low five bits, and mixed then grows by mix
   * squared. The result is rotateLeft(acc, 20) ^ mixed ^ mix.
   */
  public int hashWithSeed(String text, int seedOffset) {
    int mixed = seedOffset ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 892602923;
    int mix = reverseBytes ^ 0x35340a2b;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int step;
      // Only when the wrapped product seed * mix equals 16 is step taken from mix and the
      // character. Otherwise it comes from acc and the character.
      if (seed * mix == 16) {
        step = mix ^ ch;
        mix += (step | ch) ^ step & 0x353 ^ ((mix | mix) ^ mix & 0x124);
      } else {
        step = acc ^ ((acc | ch) ^ acc & 0x22a) - (mix - mix);
      }
      acc = step ^ mix - step;
      int shift = ch & 0x1f;
      int blend = mix - Integer.rotateLeft(mixed, shift);
      mix = (blend ^ Integer.rotateRight(mixed, seed & 0x1f) - ((mixed | blend) ^ mixed & 0x35)) - (mixed >> shift);
      mixed += mix * mix;
    }
    return Integer.rotateLeft(acc, 20) ^ mixed ^ mix;
  }

  /**
   * Same counting rule as countStrings, with the suffix taken from the low five bits of
   * (rotateLeft(acc, 13) - mix) ^ state. Here each string's hashCode (0 for null) sets a rotation
   * of acc that is added into state, so the suffix follows from the texts read so far.
   */
  public Map<String, Integer> countTrimmedKeys(String[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 892603236;
    int mix = bitCount ^ 0x35340b64;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String value = values[i];
      state += state + mix + Integer.rotateRight(acc, (value == null ? 0 : value.hashCode()) & 0x1f);
      mix ^= mix + mix;
      int cleared = mix ^ mix;
      if (cleared == state) {
        int step = state + (Integer.lowestOneBit(seed) ^ cleared ^ seed + cleared);
        state = step - (mix ^ cleared ^ step << (cleared & 0x1f));
      } else {
        mix ^= mix >> (mix & 0x1f);
      }
      acc = cleared ^ (mix << (mix & 0x1f)) + state * mix;
      int r = 2;
      while (r > 0) {
        int next = r - 1;
        mix = mix * acc - (seed + state - Integer.rotateLeft(acc, next & 0x1f));
        r = next;
      }
      String raw = values[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 13) - mix ^ state) & 0x1f);
      Integer before = out.get(key);
      int count = 1;
      if (before != null) {
        count = 1 + before.intValue();
      }
      out.put(key, count);
    }
    return out;
  }
}
