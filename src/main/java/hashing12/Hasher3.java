/*
 * Derives pseudo-random results from ints, longs, bytes, doubles, strings, int arrays, a matrix
 * and string maps: it splits text into pieces, counts and tags strings, buckets and sorts ints,
 * scales doubles, encodes bytes and folds inputs into single hashes or searches for a matching
 * index. Each method seeds local accumulators from the seed field and reads its input element by
 * element, so each result depends on seed, the arguments and their order. scramble also depends on
 * what SeedMixer.mixInt returns. No method writes either field, and nothing carries over from one
 * call to the next. Most methods read at most 32 array elements, 64 characters or a 16 by 16
 * matrix, and treat null arrays, strings and maps as empty.
 */
package hashing12;

import app.hash70.SeedMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Hasher3 {

  /**
   * Every method reads this as the starting value of its mixing state. It is public and not final,
   * so reassigning it changes the results of all later calls.
   */
  public int seed;
  public final long marker;

  /**
   * Sets both fields to fixed values, so separately constructed instances start from the same
   * seed.
   */
  public Hasher3() {
    this.seed = 0x0000_C9C9;
    this.marker = 408498314L;
  }

  /**
   * Turns each of the first 32 ints into a 64-bit word and returns running totals. Element idx
   * holds the sum of the words for elements 0 through idx.
   */
  public long[] runningLongs(int[] values) {
    int state = seed;
    Integer.reverse(state);
    int count;
    if (values == null) {
      count = 0;
    } else {
      // A longer array gives a 32-element result, and a null array gives an empty one, so values
      // is never indexed when it is null.
      count = Math.min(values.length, 32);
    }
    long[] result = new long[count];
    int mix = 408498930;
    long sum = 0L;
    // state and mix carry from one element to the next, so each word depends on every earlier
    // input and not only on values[idx].
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int square = state * state;
      mix = mix - state - (mix & 0x180 ^ (mix | mix));
      int round = 3;
      // Because the test is --round > 0, this body runs three times, for round 3, 2 and 1.
      do {
        if ((Integer.reverseBytes(round) ^ mix) < 18) {
          square = square * square ^ square - state;
        } else {
          mix ^= Integer.rotateRight(state, round & 0x1f);
        }
      } while (--round > 0);
      int base = seed;
      state = state + (state + mix + (square ^ base)) - base + (value + mix) * 939;
      for (int pass = 0; pass < 2; pass++) {
        mix ^= Integer.highestOneBit(state) ^ state;
      }
      // The shift binds tighter than ^ and the mask tighter still, so the high 32 bits come from
      // the rotated expression and the low 32 bits from mix. The mask stops a negative mix from
      // sign-extending over the high half. The += wraps silently on long overflow.
      sum += (long) (Integer.rotateLeft(mix, 27) ^ state ^ square) << 32 ^ mix & 0xffffffffL;
      result[idx] = sum;
    }
    return result;
  }

  /**
   * Cuts the first 64 characters of input into consecutive pieces, with a cut after any character
   * where the mixing state passes a bit test. The pieces joined back together always equal that
   * 64-character prefix.
   */
  public List<String> splitChunks(String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 408499090;
    int mix = reverse ^ 0x18593392;
    if (input == null) {
      input = "";
    }
    // Characters past index 63 are dropped and do not appear in any piece.
    int limit = Math.min(input.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char ch = input.charAt(idx);
      int shift = ch & 0x1f;
      int rotated = mix ^ Integer.rotateLeft(state, shift);
      if ((state ^ rotated) > state) {
        state ^= (acc | ch) ^ acc & 0x3d8;
        mix = rotated >>> shift;
      } else {
        mix = rotated ^ (acc ^ acc) - Integer.rotateRight(acc, acc & 0x1f);
      }
      acc = acc + (mix ^ state) + mix ^ state - state;
      int mixShift = mix & 0x1f;
      state += (state + acc) * 39 ^ Integer.rotateLeft(state, mixShift);
      // branch is (state * acc) masked to 0..3 and picks which accumulator is disturbed for this
      // character.
      int branch = state * acc & 3;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          if (branch == 2) {
            acc -= seed ^ state;
          } else if (branch != 3) {
            state ^= state ^ state;
          } else {
            mix |= acc;
            delta = acc & 0x39f;
            mix ^= delta;
          }
        } else {
          delta = state >> mixShift;
          mix ^= delta;
        }
      } else {
        acc ^= (seed + acc) * 139 ^ (Integer.reverseBytes(ch) ^ mix);
      }
      // The character is appended before the cut test, so every piece has at least one character.
      cur.append(ch);
      // Subtraction binds before ^, so the piece ends here when bits 1 and 2 of (rotateLeft(acc,
      // 14) - mix) ^ state are both clear.
      if (((Integer.rotateLeft(acc, 14) - mix ^ state) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing piece. Empty or null input therefore gives an empty list, not a list
    // holding one empty string.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * Hashes one int with the seed through three rounds and a final combine. It loops over no input.
   */
  public int mixValue(int value) {
    int reverse = Integer.reverse(seed ^ value);
    int low = 408498724;
    int mix = reverse ^ 0x18593224;
    int acc = ((0x18593224 | mix) ^ 4) + (408498724 - value);
    int state = acc + (408498724 - mix - acc * acc);
    for (int round = 0; round < 3; round++) {
      int shift = state & 0x1f;
      // The shift comes from state's low five bits, so it stays in 0..31. The ternary picks the
      // term that is XORed into state on each of the three rounds.
      state ^= Integer.rotateLeft(mix, shift) >= state ? (state + value) * 715 : (state >> shift) - (state - state);
    }
    // mix ^ mix is zero, so this branch runs exactly when value is 0. For any other value, low is
    // replaced by state shifted left by value's low five bits.
    if ((mix ^ mix) == value) {
      mix += (state >> (mix & 0x1f)) - (mix + 408498724);
      state *= mix;
    } else {
      low = state << (value & 0x1f);
    }
    int tail = state + ((state >>> (value & 0x1f)) - (state - low));
    // + binds before ^, so the result is (rotateLeft(low, 1) + mix) ^ tail.
    return Integer.rotateLeft(low, 1) + mix ^ tail;
  }

  /**
   * Encodes the first 32 bytes of data under key and seed into a new array of the same length, one
   * output byte per input byte.
   */
  public byte[] transformBytes(byte[] data, int key) {
    // key and seed enter only through this XOR, so swapping their values leaves the output
    // unchanged.
    int mix = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 408499049;
    int state = reverseBytes ^ 0x18593369;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    for (int idx = 0; idx < count; idx++) {
      // Java bytes are signed, so an input byte 0xFF enters the arithmetic as -1.
      byte value = data[idx];
      // The product can wrap around, so the branch taken depends on overflowed arithmetic as well
      // as on the byte's size.
      if ((acc + value) * 347 > state) {
        acc *= acc;
        state += Integer.rotateRight(mix, state & 0x1f) + ((mix | acc) ^ mix & 0xb3);
      } else {
        mix -= state + state;
      }
      int sum = mix + (state + value);
      mix = sum - (value * sum ^ ((sum | sum) ^ sum & 0x2d6));
      state -= Integer.rotateLeft(state, acc & 0x1f);
      acc -= mix * mix;
      // The cast keeps the low eight bits. mix, state and acc carry forward, so changing one input
      // byte also changes every later output byte.
      result[idx] = (byte) (Integer.rotateLeft(acc, 7) - state ^ mix);
    }
    return result;
  }

  /**
   * Hashes one int. SeedMixer.mixInt runs first, and its result, with seed, drives every later
   * step.
   */
  public int scramble(int value) {
    // A new SeedMixer is created on each call. Its result replaces value in all later arithmetic.
    int base = new SeedMixer().mixInt(value);
    int mixed = seed ^ base;
    int folded = Integer.reverseBytes(mixed) ^ 0x185932b5;
    // Masking to five bits gives 0..31, the full range of rotation distances.
    int shift = base & 0x1f;
    int rotated = Integer.rotateLeft(folded, shift) ^ mixed << 21;
    int offset = 408498869 - (base + mixed);
    int left = Integer.bitCount(seed) ^ rotated ^ mixed;
    int state = seed;
    int middle = offset ^ offset + state + ((offset | rotated) ^ offset & 0x210);
    int right = rotated - ((Integer.bitCount(state) ^ left) + (rotated + rotated) * 345);
    // The product can overflow, so the branch taken follows wrapped 32-bit arithmetic.
    if ((left + middle) * 19 > right) {
      int diff = right - Integer.rotateRight(left, shift);
      right = diff - (diff >>> (seed & 0x1f));
    } else {
      left -= middle ^ left;
    }
    // Runs three times, for round 2, 1 and 0. With round 0, rotateRight returns middle unchanged,
    // so that last step doubles middle.
    for (int round = 2; round >= 0; round--) {
      left ^= Integer.highestOneBit(seed) ^ right;
      middle += Integer.rotateRight(middle, round & 0x1f);
    }
    return left ^ Integer.rotateLeft(middle, 24) ^ right;
  }

  /**
   * Splits the first 64 characters into non-empty consecutive pieces like splitChunks, with its
   * own mixing and cut test, and returns them as an array.
   */
  public String[] splitToArray(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 408499298;
    int mix = reverseBytes ^ 0x18593462;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char c = text.charAt(idx);
      // ^ binds looser than + and -, so step is acc + ((mix - mix) ^ (seed + acc)).
      int step = acc + (mix - mix ^ seed + acc);
      int shifted = mix ^ (state >> (mix & 0x1f) ^ (Integer.bitCount(mix) ^ mix));
      int blend = shifted - shifted ^ (Integer.bitCount(step) ^ state);
      int base = seed;
      // branch is ((step + seed) * 55) masked to 0..3. It picks which of four updates is applied
      // to step or state.
      int branch = (step + base) * 55 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            step -= blend >>> (blend & 0x1f) ^ (Integer.lowestOneBit(blend) ^ blend);
          } else {
            state += Integer.rotateRight(state, step & 0x1f) ^ blend - blend;
          }
        } else {
          state -= (state ^ step) - (step - base);
        }
      } else {
        step += step - c;
      }
      int next = blend + (blend - step) + ((step | state) ^ step & 0x37a ^ step - state);
      acc = step - (Integer.rotateLeft(step, seed & 0x1f) ^ state - state);
      mix = next ^ (Integer.highestOneBit(c) ^ acc);
      buffer.append(c);
      // The cut happens when bits 1 and 2 of (rotateLeft(acc, 16) - mix) ^ state are both clear.
      // The character has already been appended, so no piece is empty.
      if (((Integer.rotateLeft(acc, 16) - mix ^ state) & 6) == 0) {
        parts.add(buffer.toString());
        buffer = new StringBuilder();
      }
    }
    if (buffer.length() > 0) {
      parts.add(buffer.toString());
    }
    // For null or empty input the returned array is empty.
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Counts the first 32 strings under keys built from the trimmed text and a small hex suffix
   * taken from the mixing state.
   */
  public Map<String, Integer> countStrings(String[] input) {
    int state = seed;
    int acc = 0x18593115 ^ Integer.reverseBytes(state);
    // A null array gives an empty map, and entries past index 31 are not counted.
    int len = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = input[i];
      int hash;
      // A null element hashes as 0 and gets an empty text part in its key.
      if (s == null) {
        hash = 0;
      } else {
        hash = s.hashCode();
      }
      for (int pass = 0; pass < 3; pass++) {
        Integer.reverse(hash);
      }
      for (int pass = 0; pass < 4; pass++) {
        // Each pass shifts state right by acc's low five bits. Because acc changes every pass, the
        // shift distance changes too.
        acc += acc - acc ^ state >>> (acc & 0x1f);
      }
      int product = hash * state;
      state ^= state * state;
      int blend = acc ^ state - seed;
      acc = blend + blend;
      String raw = input[i];
      // The suffix is the low five bits of the mixed value in hex, "0" through "1f". For example,
      // " a" with suffix 26 gives the key "a1a". state and acc carry from element to element, so
      // the same string can get different suffixes at different positions.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(product, 30) ^ state ^ acc) & 0x1f);
      // LinkedHashMap keeps keys in first-seen order. Each repeat of a key adds one to its count,
      // so the counts sum to the number of entries read.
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
   * Derives one int from each of the first 32 values and returns those derived ints sorted,
   * ascending or descending. The inputs themselves are not sorted.
   */
  public int[] rankedInts(int[] values, boolean descending) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 408499026;
    int mix = reverseBytes ^ 0x18593352;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (int idx = 0; idx < count; idx++) {
      // The four terms are snapshots of state, mix and shifted taken before the loop below. Each
      // pass adds to the mix left by the previous pass.
      int[] terms = new int[4];
      int value = values[idx];
      int shifted = acc + (mix >> (value & 0x1f));
      terms[0] = Integer.reverseBytes(state) ^ state;
      terms[1] = Integer.rotateLeft(mix, seed & 0x1f);
      terms[2] = shifted - state;
      terms[3] = Integer.rotateLeft(shifted, state & 0x1f);
      for (int t = 0; t < 4; t++) {
        mix += terms[t] + mix ^ shifted - seed;
      }
      int merged = shifted + ((value | state) ^ state & 0x197);
      int folded = merged ^ (mix >>> (merged & 0x1f)) + (state - mix);
      acc = folded - (folded + folded);
      // The derived value depends on every earlier element through acc, mix and state.
      result[idx] = Integer.rotateLeft(acc, 31) ^ state ^ mix;
    }
    // selection sort
    for (int pos = 0; pos < count; pos++) {
      int best = pos;
      for (int j = pos + 1; j < count; j++) {
        // descending selects the largest remaining value, otherwise the smallest. Ascending
        // example [5, 2, 9]: pos 0 finds 2 at index 1 and swaps, giving [2, 5, 9], and the later
        // passes change nothing.
        if (descending ? result[j] > result[best] : result[j] < result[best]) {
          best = j;
        }
      }
      // When best equals pos, the element is swapped with itself and the array does not change.
      int t = result[pos];
      result[pos] = result[best];
      result[best] = t;
    }
    return result;
  }

  /**
   * Hashes one int with the seed, using a product, a rotation and one of three updates chosen by
   * two low bits.
   */
  public int foldValue(int value) {
    int mixed = seed ^ value;
    int state = Integer.reverseBytes(mixed) ^ 0x18593355;
    // ^ binds after *, so this is (constant * mixed) ^ rotateRight(mixed, state's low five bits).
    int product = 408499029 * mixed ^ Integer.rotateRight(mixed, state & 0x1f);
    int acc = mixed - (product + state) * 693;
    for (int round = 0; round < 3; round++) {
      // Three rotations by the same distance equal a single rotation by three times that distance,
      // modulo 32.
      state = Integer.rotateLeft(state, 0x1f & seed);
    }
    int sum = state + (state - product);
    // branch 0 and branch 1 each have their own update. Branches 2 and 3 share the last one.
    int branch = (seed ^ acc) & 3;
    if (branch != 0) {
      if (branch != 1) {
        sum += (Integer.bitCount(product) ^ product) - Integer.rotateRight(sum, value & 0x1f);
      } else {
        acc -= (sum ^ sum) - Integer.rotateLeft(acc, product & 0x1f);
      }
    } else {
      sum += (sum | product) ^ sum & 0x325;
    }
    // + binds before ^, so the rotated sum is XORed with acc and then with sum.
    return Integer.rotateLeft(product + (sum + sum), 31) ^ acc ^ sum;
  }

  /**
   * Copies the map into a new insertion-ordered map, giving each key the prefix and a hex suffix
   * taken from a state that runs across entries. A null map gives an empty result.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 408499148;
    int mix = reverseBytes ^ 0x185933cc;
    Map<String, String> result = new LinkedHashMap<>();
    if (input == null) {
      return result;
    }
    // A null prefix is treated as empty and adds nothing to the keys.
    String pref = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // Concatenating with an empty string turns a null key into "null", so hashCode is never
      // called on null.
      String key = e.getKey() + "";
      int kHash = key.hashCode();
      // state carries across entries, so each suffix depends on every entry before it in input's
      // iteration order.
      state ^= Integer.reverseBytes(seed) ^ mix ^ state >> (seed & 0x1f);
      // branch picks one of three formulas for step. Values 2 and 3 share the first formula.
      int branch = Integer.rotateLeft(state, state & 0x1f) & 3;
      int step;
      if (branch != 0) {
        if (branch != 1) {
          step = mix >>> (kHash & 0x1f) ^ (acc + state) * 733;
        } else {
          step = mix ^ ((state | state) ^ state & 0x32b) + (state ^ mix);
        }
      } else {
        step = mix + (mix + kHash) * 937;
      }
      int next;
      if (((acc | kHash) ^ acc & 0x35d) > state) {
        state ^= (acc | state) ^ acc & 0x324;
        next = step + ((Integer.reverseBytes(acc) ^ acc) - (step - step));
      } else {
        next = step ^ state >> (step & 0x1f);
      }
      mix = next - (Integer.lowestOneBit(kHash) ^ next);
      acc ^= mix * acc + (acc << (seed & 0x1f));
      // toHexString gives one to eight lowercase hex digits, and eight when the value is negative.
      // If two entries end up with the same key, the later put overwrites the earlier value.
      String newKey = pref + key + Integer.toHexString(Integer.rotateLeft(acc, 17) + mix ^ state);
      // A null value is stored as the string "null".
      result.put(newKey, e.getValue() + "");
    }
    return result;
  }

  /**
   * Spreads the first 64 characters, read last to first, over eleven counters, adding a weight of
   * 1 to 4 per character.
   */
  public int[] bucketCounts(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 408499042;
    int mix = reverseBytes ^ 0x18593362;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    // The array always has eleven entries. For null or empty input all of them stay zero.
    int[] buckets = new int[11];
    for (int idx = 0; idx < limit; idx++) {
      // Reading index limit - 1 - idx walks backwards, so "ab" is processed as 'b' and then 'a'.
      char ch = input.charAt(limit - 1 - idx);
      int round = 2;
      // The body runs twice, for round 2 and 1.
      do {
        if (state - round == round) {
          acc ^= mix + mix ^ (Integer.reverseBytes(mix) ^ state);
        } else {
          mix = Integer.rotateRight(state, state & 0x1f) ^ state * state;
        }
      } while (--round > 0);
      int base = acc - ((state ^ state) + Integer.rotateRight(state, seed & 0x1f));
      int sum = base + (base ^ mix);
      int spread = sum + (mix * sum + (sum << (seed & 0x1f)));
      mix = (mix ^ mix) + (ch + state) * 367;
      acc = spread + (Integer.reverseBytes(mix) ^ mix);
      // Masking with 0x7fffffff clears the sign bit, so % 11 yields 0..10. Each character adds
      // (mix & 3) + 1, so the counters together total between limit and 4 * limit.
      buckets[((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Copies the map with prefix, key and a state-derived hex suffix in each new key, keeping
   * iteration order. Null map, null keys and null values are handled without failure.
   */
  public Map<String, String> tagKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 408498594;
    int mix = reverse ^ 0x185931a2;
    Map<String, String> result = new LinkedHashMap<>();
    if (input == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : input.entrySet()) {
      // With a String argument this resolves to valueOf(Object), so a null key becomes "null".
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int base = seed;
      int step = mix + ((acc + hash) * 425 - (state + base));
      // acc - step can overflow, so which branch runs follows wrapped arithmetic.
      if (acc - step >= 23) {
        acc = (acc ^ state << (acc & 0x1f)) - (state + state);
      } else {
        state += acc ^ state ^ base + state;
      }
      // Four additions leave state increased by 4 * step, modulo 2^32.
      for (int round = 0; round < 4; round++) {
        state += step;
      }
      int next = step + (state ^ hash);
      acc -= Integer.lowestOneBit(state) ^ next;
      mix = next - (next >> (hash & 0x1f) ^ state + state);
      // The suffix is Integer.toHexString of (rotateLeft(acc, 8) - mix) ^ state. Colliding keys
      // keep the later value, and a null value is stored as "null".
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 8) - mix ^ state), String.valueOf(e.getValue()));
    }
    return result;
  }

  /**
   * Multiplies each of the first 32 doubles by a derived factor between 1 and 128 and divides by
   * |acc| + 1. The output has the same length as the input read.
   */
  public double[] scaleDoubles(double[] input) {
    int state = seed;
    int acc = Integer.bitCount(state) ^ 0x18593267;
    int n;
    if (input == null) {
      n = 0;
    } else {
      n = Math.min(input.length, 32);
    }
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps the low 32 bits of the IEEE bit pattern, so doubles that differ only in
      // sign, exponent or upper mantissa give the same b.
      int b = (int) Double.doubleToLongBits(input[i]);
      int step = state - (408498791 - b ^ ((0x18593267 | acc) ^ 0x260));
      // + binds before &, so branch is (acc + step) & 3.
      int branch = acc + step & 3;
      int next;
      if (branch != 0) {
        next = acc + (branch != 1 ? (step | acc) ^ step & 0x1db ^ ((acc | b) ^ acc & 0x305)
            : (step >> (acc & 0x1f)) - (408498791 + b) * 761);
      } else {
        next = acc ^ Integer.bitCount(b);
      }
      state = step ^ (seed + step) * 281;
      // next - next and state - state cancel, so adjusted is next minus the fixed offset.
      int adjusted = next - (next - next + 408498724) - (state - state);
      int mixed = Integer.reverseBytes(b) ^ adjusted;
      acc = adjusted ^ (Integer.rotateRight(state, b & 0x1f) ^ mixed);
      // The masked seven bits plus 1 give a multiplier of 1..128. The divisor is at least 1, so
      // there is no division by zero, and taking abs of a double avoids the Integer.MIN_VALUE
      // overflow of Math.abs(int). NaN and infinite inputs carry through by IEEE rules.
      out[i] = input[i] * (((Integer.rotateLeft(408498791, 23) - acc ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Runs Euclid's algorithm on the absolute values of both ints, each raised by a small mixed
   * offset, and XORs the resulting gcd with a mixed int.
   */
  public long gcdDigest(int first, int second) {
    int mixed = first ^ second ^ seed;
    int state = Integer.reverseBytes(mixed) ^ 0x185930d3;
    int shift = first & 0x1f;
    int base = seed;
    int acc = 408498387 + ((state << shift) + mixed * base);
    int rotated = Integer.rotateLeft(state, base & 0x1f);
    // Runs twice, first with a left shift of 1 and then 0. Each time one of two terms is
    // subtracted from state.
    for (int round = 1; round >= 0; round--) {
      state -= acc << (round & 0x1f) < rotated ? acc - first - ((seed | state) ^ state & 0x221) : acc ^ rotated;
    }
    int tail = acc - Integer.rotateRight(state, shift);
    int tailShift = tail & 0x1f;
    if (Integer.rotateLeft(state, tailShift) > 26) {
      state = state ^ (seed ^ rotated) ^ Integer.rotateRight(tail, rotated & 0x1f);
    } else {
      tail = (rotated >>> tailShift) - (state + first) * 239;
    }
    // Both operands are at least 1. Taking abs after widening to long keeps Integer.MIN_VALUE from
    // overflowing, and the added 1..256 keeps a zero argument from giving a zero divisor.
    long dividend = Math.abs((long) first) + (rotated & 0xff) + 1L;
    long divisor = Math.abs((long) second) + (tail & 0xff) + 1L;
    // Euclid's algorithm on the adjusted operands
    while (true) {
      // Each pass shifts the pair down one place. When the new dividend is 0, previous holds the
      // gcd. Example with operands 13 and 4: the pairs become (4, 1), then (1, 0), and 1 is mixed
      // and returned.
      long previous = dividend;
      dividend = divisor;
      if (dividend == 0L) {
        // The int expression is sign-extended to long before the XOR, so a negative value also
        // flips all high 32 bits of the gcd.
        return previous ^ (rotated ^ Integer.rotateLeft(tail, 3) - state);
      }
      divisor = previous % dividend;
    }
  }

  /**
   * Folds up to 32 longs, read last to first, into seed-based x and y, and packs them into one
   * long.
   */
  public long mixLongs(long[] input) {
    int x = seed;
    int y = Integer.bitCount(x) ^ 0x185933aa;
    int n;
    if (input == null) {
      n = 0;
    } else {
      n = Math.min(input.length, 32);
    }
    for (int i = 0; i < n; i++) {
      // input[n - 1 - i] walks backwards through the first n elements, so the element at index 0
      // is processed last.
      long v = input[n - 1 - i];
      // XORing the high half into the low half folds all 64 bits into the 32 that the cast keeps.
      int u = (int) (v ^ v >>> 32);
      for (int round = 2; round >= 0; round--) {
        if (Integer.rotateLeft(408499114, seed & 0x1f) == round) {
          Integer.highestOneBit(u);
        }
      }
      int base = seed;
      y = 408499114 - base + 408499114 * base;
      int rotated = Integer.rotateRight(408499114, base & 0x1f);
      x = rotated + ((y ^ rotated) + (Integer.reverseBytes(rotated) ^ y));
      // u decides here whether y is rebuilt from u and x or x is shifted by u.
      if (408499114 - x >= u) {
        y = (x ^ x ^ y) + (u * x ^ (Integer.reverse(x) ^ 0x185933aa));
      } else {
        x += 408498978 - (u + x);
      }
    }
    // The high word comes from the rotated constant XOR x XOR y. The low word is the constant
    // itself, masked so it cannot sign-extend.
    return (long) (Integer.rotateLeft(408499114, 31) ^ x ^ y) << 32 ^ 408499114 & 0xffffffffL;
  }

  /**
   * Counts the first 32 strings under keys made of the trimmed text and a hex suffix of 0..1f
   * taken from a mixing state that runs across elements.
   */
  public Map<String, Integer> tallyStrings(String[] input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 408499213;
    int mix = reverse ^ 0x1859340d;
    int len = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = input[i];
      int hash = s == null ? 0 : s.hashCode();
      state = state + ((acc | state) ^ acc & 0x1f3) + (Integer.lowestOneBit(seed) ^ acc ^ acc >> (acc & 0x1f))
          ^ ((acc | mix) ^ acc & 0x3e3);
      if (mix + mix <= acc) {
        state += acc - acc;
      } else {
        mix = (mix & 0x29f ^ (mix | 1)) - (acc + state) * 497;
      }
      int step;
      // The multiplication wraps, so equality here is tested on the 32-bit product.
      if ((mix + state) * 737 == acc) {
        int base = seed;
        acc += acc >>> (base & 0x1f);
        step = hash + mix - mix * base;
      } else {
        step = acc - acc - (seed + state) + mix;
      }
      int next = step - (Integer.rotateRight(acc, step & 0x1f) ^ (step + state) * 173);
      mix = next - Integer.rotateLeft(next, seed & 0x1f);
      String raw = input[i];
      // - binds before ^, so the suffix is the low five bits of (rotateLeft(acc, 16) - mix) ^
      // state.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x1f);
      Integer previous = counts.get(key);
      int total = 1;
      // A repeated key adds one to the count stored under its first occurrence. Key order stays
      // first-seen.
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      counts.put(key, total);
    }
    return counts;
  }

  /**
   * Copies the map with prefix, key and a hex suffix in each new key. The suffix comes from state,
   * acc and mix, which carry across entries in iteration order.
   */
  public Map<String, String> labelKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 408498897;
    int mix = reverse ^ 0x185932d1;
    Map<String, String> result = new LinkedHashMap<>();
    if (input == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int mixed = state ^ acc;
      // The shift is parenthesized and + binds before ^, so spread = mixed ^ (mixed + mixed +
      // (mixed << low five bits of mixed)).
      int spread = mixed ^ mixed + mixed + (mixed << (mixed & 0x1f));
      state = spread ^ Integer.rotateLeft(spread, hash & 0x1f);
      int doubled = state + state;
      int branch = doubled & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              state ^= acc << (state & 0x1f);
            } else {
              mix ^= acc - mix + doubled;
            }
          } else {
            mix += state - mix - (acc - acc);
          }
        } else {
          acc = state - hash + ((acc | state) ^ state & 0x3e);
        }
      } else {
        mix -= acc - hash ^ Integer.rotateLeft(state, acc & 0x1f);
      }
      // Null keys and values become "null". A later entry with the same new key replaces the
      // earlier one.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 9) ^ state ^ mix), String.valueOf(e.getValue()));
    }
    return result;
  }

  /**
   * Maps each of the first 32 ints to a mixed int. The output at i depends on all inputs up to i.
   */
  public int[] mixInts(int[] input) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 408499054;
    int mix = bitCount ^ 0x1859336e;
    int n;
    if (input == null) {
      n = 0;
    } else {
      n = Math.min(input.length, 32);
    }
    int[] res = new int[n];
    for (int i = 0; i < n; i++) {
      int v = input[i];
      int step = y ^ y + mix;
      // branch is (mix * v) & 3. Branches 2 and 3 share the update that uses delta.
      int branch = mix * v & 3;
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          x -= mix + mix;
        } else {
          delta = mix + x - Integer.rotateRight(x, step & 0x1f);
          step ^= delta;
        }
      } else {
        delta = Integer.highestOneBit(mix) ^ x ^ (mix + x) * 753;
        step ^= delta;
      }
      // The new mix depends on v, so the next element's branch and step depend on this one.
      mix = (x ^ v) - (step + x);
      x += Integer.reverseBytes(step) ^ step ^ (Integer.highestOneBit(x) ^ mix);
      y = step - (Integer.rotateRight(x, step & 0x1f) ^ mix >> (x & 0x1f));
      // - binds before ^, so the output is (rotateLeft(y, 17) - mix) ^ x.
      res[i] = Integer.rotateLeft(y, 17) - mix ^ x;
    }
    return res;
  }

  /**
   * Groups up to 32 ints, processed last to first, into at most 13 buckets chosen by the mixing
   * state. Each group stores the value XOR that step's mix.
   */
  public Map<Integer, List<Integer>> groupInts(int[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 408498664;
    int mix = reverseBytes ^ 0x185931e8;
    int count;
    if (input == null) {
      count = 0;
    } else {
      count = Math.min(input.length, 32);
    }
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      // Reading count - 1 - idx processes the array backwards, so each list holds its values in
      // reverse input order.
      int value = input[count - 1 - idx];
      int base = seed;
      if ((acc + base) * 665 != 19) {
        mix += (state + value) * 349 + (acc + acc) * 145;
        acc -= (state + mix) * 51 - (Integer.highestOneBit(base) ^ acc);
      } else {
        state = Integer.rotateLeft(state, value & 0x1f);
      }
      state += state - value + (mix ^ mix);
      int step = acc + (acc - mix - ((mix | acc) ^ mix & 0x341));
      mix ^= Integer.rotateLeft(mix, step & 0x1f) - (Integer.bitCount(seed) ^ state);
      int round = 2;
      // The body runs twice, for round 2 and 1.
      do {
        if (((step | round) ^ step & 0x355) == 18) {
          state ^= (step + value) * 23 ^ ((seed | step) ^ step & 0x2b0);
        } else {
          mix = (mix >> (mix & 0x1f)) - Integer.rotateLeft(step, round & 0x1f);
        }
      } while (--round > 0);
      acc = (step + mix) * 283 ^ Integer.rotateLeft(mix, value & 0x1f);
      // Clearing the sign bit before % 13 keeps the bucket in 0..12.
      int bucket = ((Integer.rotateLeft(acc, 17) + mix ^ state) & 0x7fffffff) % 13;
      // Map keys appear in the order their bucket is first reached. A list is created only when
      // its bucket receives its first value, so no list is empty.
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      // The stored value is value ^ mix for the mix of this step, not the raw input.
      list.add(Integer.valueOf(value ^ mix));
    }
    return groups;
  }

  /**
   * Counts the first 32 strings under keys of trimmed text plus a hex suffix of 0..1f. The suffix
   * comes from mixing that carries across elements.
   */
  public Map<String, Integer> countTrimmed(String[] input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 408498583;
    int mix = reverse ^ 0x18593197;
    int len = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = input[i];
      int hash = s == null ? 0 : s.hashCode();
      int step = acc - (acc - seed ^ mix + acc);
      int top = Integer.highestOneBit(mix) ^ mix;
      int base = seed;
      state ^= top ^ mix >>> (base & 0x1f);
      int subtrahend;
      int addend;
      // The product wraps, so it can be zero even when both factors are non-zero, as with 65536 *
      // 65536. A zero product selects the first pair.
      if (state * mix == 0) {
        subtrahend = (mix | mix) ^ mix & 0x3ce;
        addend = Integer.rotateLeft(step, base & 0x1f);
      } else {
        subtrahend = Integer.lowestOneBit(base) ^ state;
        addend = Integer.bitCount(mix) ^ mix;
      }
      mix -= subtrahend - addend;
      // branch is (hash * step) & 3. Branches 2 and 3 share the last formula.
      int branch = hash * step & 3;
      int total = 1;
      int next;
      if (branch != 0) {
        if (branch != 1) {
          next = step ^ (state ^ mix);
        } else {
          next = Integer.rotateLeft(step, mix & 0x1f) ^ (mix ^ mix);
        }
      } else {
        next = step + (seed ^ mix);
      }
      acc = next ^ ((mix + next) * 617 ^ mix >>> (next & 0x1f));
      String raw = input[i];
      // The suffix is the low five bits of (rotateLeft(acc, 18) + mix) ^ state, written as one or
      // two hex digits.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x1f);
      Integer previous = counts.get(key);
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      counts.put(key, total);
    }
    return counts;
  }

  /**
   * Groups up to 32 ints, in input order, into at most ten buckets chosen by mixing that carries
   * across elements. Each list stores value ^ mix.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 408498706;
    int mix = reverse ^ 0x18593212;
    int count = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      int value = input[idx];
      // Runs four passes. Each pass compares acc, with its lowest set bit cleared, to the round
      // number.
      for (int round = 0; round < 4; round++) {
        if ((Integer.lowestOneBit(acc) ^ acc) <= round) {
          mix -= acc ^ state ^ (Integer.bitCount(state) ^ state);
        } else {
          state = Integer.rotateRight(acc, round & 0x1f) ^ mix - mix;
        }
      }
      int branch = Integer.rotateLeft(acc, mix & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          mix = (mix ^ Integer.reverse(state)) + (acc - state);
        } else {
          state -= state ^ mix ^ (Integer.reverseBytes(acc) ^ mix);
        }
      } else {
        // In this branch only, value is added to state directly. In every branch value still
        // reaches the state through the final updates below.
        state += value;
      }
      int step = mix + (state + state + Integer.rotateRight(mix, mix & 0x1f));
      mix = step - acc ^ (Integer.lowestOneBit(acc) ^ step);
      acc -= acc + mix;
      state += acc + state - (mix + value);
      // Clearing the sign bit before % 10 keeps the bucket in 0..9.
      int bucket = ((Integer.rotateLeft(acc, 23) - mix ^ state) & 0x7fffffff) % 10;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ mix));
    }
    return groups;
  }

  /**
   * Hashes the first 64 characters of input together with key and seed into one int. Null input
   * hashes as the empty string.
   */
  public int hashString(String input, int key) {
    int mix = key ^ seed;
    int reverse = Integer.reverse(mix);
    int acc = 408498727;
    int state = reverse ^ 0x18593227;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    for (int idx = 0; idx < limit; idx++) {
      char ch = input.charAt(idx);
      // ^ binds after + and -, so this is acc + (acc - seed), and step changes only when acc does.
      int step = acc + (acc - seed);
      int shift = ch & 0x1f;
      acc = step ^ step >>> shift;
      mix += acc - acc;
      // The rotation distance is ch's low five bits, so the character decides which branch runs.
      if (Integer.rotateLeft(state, shift) >= mix) {
        int negated = mix - (mix + mix);
        mix = acc * ch - (negated & 0x235 ^ (negated | ch));
      } else {
        state ^= (acc << (state & 0x1f)) + (state - state);
      }
      // The three terms are captured before the loop below, so each uses state as it stands here,
      // even though the loop keeps changing state.
      int[] terms = {Integer.rotateLeft(state, shift), (mix + ch) * 353, state - mix};
      for (int t = 0; t < 3; t++) {
        state += (terms[t] | mix) ^ mix & 0x173 ^ ((state | state) ^ state & 0x75);
      }
      state = state + (ch * state + Integer.rotateRight(mix, mix & 0x1f)) ^ (mix + mix) * 663 - (Integer.bitCount(acc) ^ acc);
    }
    // With empty input the loop is skipped, and the result comes from key and seed alone.
    return Integer.rotateLeft(acc, 17) ^ mix ^ state;
  }

  /**
   * Scans the first 32 values and returns the index of the last one whose mixed value equals
   * target, or -1.
   */
  public int locateIndex(int[] values, int target) {
    int mix = seed ^ target;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 408499095;
    int state = reverseBytes ^ 0x18593397;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int shift = mix & 0x1f;
      int rotated = acc + Integer.rotateRight(acc, shift);
      int base = seed;
      // The shift uses mix's low five bits. acc is then state shifted back unsigned, so its top
      // shift bits are zero.
      state = (state * base ^ (rotated ^ Integer.lowestOneBit(base))) << shift;
      acc = state >>> shift;
      int branch = (state + state) * 181 & 3;
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          state = mix ^ value;
        } else if (branch == 2) {
          mix -= (mix ^ value) + value * mix;
        } else {
          delta = mix - value + Integer.rotateRight(state, acc & 0x1f);
          state += delta;
        }
      } else {
        state = acc * acc;
        delta = value ^ mix;
        state += delta;
      }
      // The test compares a value derived from state, mix and acc with target, not values[idx]
      // itself. Each match overwrites found, so the last matching index is returned.
      if ((Integer.rotateLeft(acc, 1) ^ mix ^ state) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Folds up to 32 longs, read last to first, into acc, state and mix, and packs them into one
   * long.
   */
  public long foldLongs(long[] input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 408498968;
    int mix = bitCount ^ 0x18593318;
    int count;
    if (input == null) {
      count = 0;
    } else {
      count = Math.min(input.length, 32);
    }
    for (int idx = 0; idx < count; idx++) {
      int round = 3;
      // count - 1 - idx walks backwards, so input[0] is folded last.
      long v = input[count - 1 - idx];
      int folded = (int) (v ^ v >>> 32);
      int offset = state - (Integer.highestOneBit(acc) ^ acc);
      // The body runs three times, for round 3, 2 and 1.
      do {
        if (seed * offset >= acc) {
          acc += (mix + folded) * 97 - acc * acc;
        } else {
          mix -= acc * round;
        }
      } while (--round > 0);
      // terms is filled from the new state and mix after they are computed. The loop below adds
      // both byte-reversed terms to acc.
      int[] terms = new int[2];
      int spread = (mix + mix) * 713 - (mix >>> (offset & 0x1f));
      acc = spread + (spread - mix);
      mix -= Integer.rotateLeft(mix, acc & 0x1f) - (mix + offset);
      state = seed + acc + (mix ^ acc) ^ offset;
      terms[0] = (state + state) * 557;
      terms[1] = state ^ mix;
      for (int t = 0; t < 2; t++) {
        acc += Integer.reverseBytes(terms[t]) ^ state;
      }
    }
    // The high word is rotateLeft(acc, 3) ^ state ^ mix. The low word is acc, masked so it does
    // not sign-extend.
    return (long) (Integer.rotateLeft(acc, 3) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Encodes the first 32 bytes under key and seed into a new array of equal length. mix carries
   * each byte's influence into the next.
   */
  public byte[] encodeBytes(byte[] data, int key) {
    int mix = key ^ seed;
    int state = 0x1859308e ^ Integer.reverseBytes(mix);
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    for (int idx = 0; idx < count; idx++) {
      byte value = data[idx];
      int rotated = Integer.rotateRight(state, state & 0x1f);
      // The XOR binds after both shifts, so shifted = mix ^ ((state << mix's low bits) ^ (state >>
      // seed's low bits)).
      int shifted = mix ^ (state << (mix & 0x1f) ^ state >> (seed & 0x1f));
      for (int round = 0; round < 3; round++) {
        int delta;
        // (state ^ shifted) == state holds exactly when shifted is zero.
        if ((state ^ shifted) == state) {
          rotated = shifted | value;
          delta = shifted & 0x2be;
        } else {
          delta = (Integer.reverseBytes(rotated) ^ shifted) + (seed + rotated) * 751;
        }
        rotated ^= delta;
      }
      int factor = rotated + (state - state);
      mix = shifted + value * factor;
      // The cast keeps the low eight bits of (rotateLeft(factor, 26) ^ mix ^ state).
      result[idx] = (byte) (Integer.rotateLeft(factor, 26) ^ mix ^ state);
    }
    return result;
  }

  /**
   * Scales each of the first 32 doubles by a factor of 1..128 divided by |mix| + 1, with the
   * mixing carried across elements.
   */
  public double[] weightDoubles(double[] input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 408498368;
    int mix = bitCount ^ 0x185930c0;
    int count;
    if (input == null) {
      count = 0;
    } else {
      count = Math.min(input.length, 32);
    }
    double[] out = new double[count];
    for (int idx = 0; idx < count; idx++) {
      // Only the low 32 bits of the double's bit pattern enter the mixing.
      int bits = (int) Double.doubleToLongBits(input[idx]);
      // branch is (acc * mix) & 3 and picks which accumulator is changed before the common
      // updates.
      int branch = acc * mix & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              mix = ((acc | bits) ^ acc & 0x27a) - mix * mix;
            } else {
              mix >>= bits & 0x1f;
            }
          } else {
            acc ^= mix * state ^ state << (mix & 0x1f);
          }
        } else {
          mix ^= mix * mix + (Integer.lowestOneBit(acc) ^ mix);
        }
      } else {
        acc += (state | mix) ^ state & 0x3ca;
      }
      // acc += mix - acc leaves acc equal to mix, so whatever the branch did to acc is overwritten
      // here.
      acc += mix - acc;
      state = state - (acc + acc) - (((mix | acc) ^ mix & 0x10b) + (mix - seed));
      // The loop runs once, with round 1.
      for (int round = 1; round > 0; round--) {
        acc = mix * bits;
        state += mix + acc;
      }
      // The divisor is at least 1. Taking abs of a double avoids the overflow Math.abs(int) has at
      // Integer.MIN_VALUE.
      out[idx] = input[idx] * (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Folds up to 32 longs, in input order, into acc, mix and state, and packs them into one long.
   */
  public long digestLongs(long[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 408498777;
    int mix = reverseBytes ^ 0x18593259;
    int count = input == null ? 0 : Math.min(input.length, 32);
    for (int idx = 0; idx < count; idx++) {
      long v = input[idx];
      // Folds the high half into the low half, so all 64 bits reach the 32-bit mixing.
      int folded = (int) (v ^ v >>> 32);
      int base = state - ((acc + state) * 621 + ((state | folded) ^ state & 0x35e));
      int step = acc + (base + base + mix * folded);
      int next = base ^ (step + step) * 545 - (Integer.lowestOneBit(mix) ^ step);
      // branch uses the bits of step above its lowest set bit, masked to 0..3.
      int branch = (Integer.lowestOneBit(step) ^ step) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              next ^= next * next;
            } else {
              next += mix - folded;
            }
          } else {
            int current = seed;
            step ^= (mix ^ current) - (current + step) * 787;
          }
        } else {
          step ^= mix * step ^ mix - mix;
        }
      } else {
        step -= ((seed | next) ^ next & 0x3cb) - ((mix | next) ^ mix & 0x203);
      }
      // ^ binds after bitCount, so this is (bitCount(folded) ^ next) > folded. The result decides
      // how acc is rebuilt.
      if ((Integer.bitCount(folded) ^ next) > folded) {
        next += mix * step - (step - next);
        acc = step * next - (step + folded) * 883;
      } else {
        acc = mix - step ^ step >> (next & 0x1f);
      }
      state = next + (folded + mix) * 477;
    }
    // The high word is (rotateLeft(acc, 8) - mix) ^ state. The low word is acc.
    return (long) (Integer.rotateLeft(acc, 8) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Scans the first 32 entries of haystack and returns the last index whose mixed value equals
   * needle, or -1.
   */
  public int findIndex(int[] haystack, int needle) {
    int x = seed ^ needle;
    int reverse = Integer.reverse(x);
    int y = 408499121;
    int z = reverse ^ 0x185933b1;
    int n = haystack == null ? 0 : Math.min(haystack.length, 32);
    int resultIndex = -1;
    for (int i = 0; i < n; i++) {
      int cur = haystack[i];
      int step = y ^ (Integer.bitCount(y) ^ x);
      // Two passes. In the second, the iter factor adds x to the term that is XORed in.
      for (int iter = 0; iter < 2; iter++) {
        z = z * x - x * step + (seed ^ step ^ x * iter);
      }
      int rotated = Integer.rotateLeft(step, cur & 0x1f) - (z >> (step & 0x1f));
      y = step ^ step - step;
      z = rotated - (((rotated | cur) ^ rotated & 0x3c5) - (rotated - rotated));
      // Each hit overwrites resultIndex, so the last matching index among the first 32 wins.
      if ((Integer.rotateLeft(y, 31) ^ x ^ z) == needle) {
        resultIndex = i;
      }
    }
    return resultIndex;
  }

  /**
   * Splits the first 64 characters into non-empty consecutive pieces, with a cut whenever bit 0 of
   * a mixed value is clear.
   */
  public List<String> splitOnMarkers(String input) {
    String text = input == null ? "" : input;
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 408498557;
    int m = bitCount ^ 0x1859317d;
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char ch = text.charAt(idx);
      int offset = x - (Integer.highestOneBit(seed) ^ y);
      // Both terms are captured before the loop, so they use m and y as they were before m is
      // updated twice.
      int[] terms = {m ^ y, y + y};
      for (int t = 0; t < 2; t++) {
        m += (terms[t] + m) * 757;
      }
      int s = m & 0x1f;
      int spread = offset + ((offset >> (y & 0x1f)) + Integer.rotateRight(offset, s));
      // Runs once.
      for (int round = 1; round > 0; round--) {
        if ((m + y) * 645 > spread) {
          y -= (spread ^ ch) + (m & 0x1c9 ^ (m | m));
        } else {
          y += m - spread;
        }
      }
      x = spread + y ^ Integer.rotateRight(m, s);
      current.append(ch);
      // + binds before ^, so the piece ends when bit 0 of (rotateLeft(y, 16) + m) ^ x is zero. The
      // character has already been appended.
      if (((Integer.rotateLeft(y, 16) + m ^ x) & 1) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      parts.add(current.toString());
    }
    return parts;
  }

  /**
   * Counts the first 32 strings under keys of trimmed text plus a hex suffix of 0..1f from mixing
   * that runs across elements.
   */
  public Map<String, Integer> countKeys(String[] input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 408498767;
    int mix = reverseBytes ^ 0x1859324f;
    int len = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = input[i];
      int hash;
      if (s == null) {
        hash = 0;
      } else {
        hash = s.hashCode();
      }
      state += mix * hash - Integer.rotateRight(state, seed & 0x1f);
      int step = mix + (state * acc + (mix - mix));
      int round = 4;
      // Four passes, for round 4 down to 1. Each pass either overwrites state from hash and step
      // or lowers acc.
      do {
        int current = seed;
        if (acc + current >= round) {
          state = Integer.reverseBytes(hash) ^ step;
        } else {
          acc -= state << (current & 0x1f);
        }
      } while (--round > 0);
      for (int pass = 0; pass < 3; pass++) {
        if ((Integer.reverse(pass) ^ acc) == pass) {
          state ^= Integer.rotateRight(acc, seed & 0x1f) + Integer.rotateLeft(state, acc & 0x1f);
        } else {
          state -= step >>> (step & 0x1f);
        }
      }
      int base = seed;
      mix = step - (((acc | base) ^ acc & 0x307) - (state + step) * 381);
      acc += state - base;
      String raw = input[i];
      // The suffix is the low five bits of (rotateLeft(acc, 6) - mix) ^ state. Null elements use
      // an empty text part.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) - mix ^ state) & 0x1f);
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
   * Folds up to 32 longs, read last to first, into acc, state and mix, and packs the result into
   * one long.
   */
  public long reduceLongs(long[] input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 408498416;
    int mix = reverse ^ 0x185930f0;
    int count;
    if (input == null) {
      count = 0;
    } else {
      count = Math.min(input.length, 32);
    }
    for (int idx = 0; idx < count; idx++) {
      long v = input[count - 1 - idx];
      int folded = (int) (v ^ v >>> 32);
      int step = acc - (mix + folded - (Integer.reverseBytes(seed) ^ state));
      int shift = folded & 0x1f;
      int rotated = mix ^ Integer.rotateLeft(step, shift);
      int rotatedShift = rotated & 0x1f;
      // This holds when rotating by rotatedShift leaves rotated unchanged, for example when that
      // shift is 0 or rotated is 0 or -1.
      if (Integer.rotateRight(rotated, rotatedShift) == rotated) {
        state = (Integer.lowestOneBit(rotated) ^ rotated) + (step >> rotatedShift);
      } else {
        rotated -= (step + rotated) * 507 + (state >>> shift);
      }
      int spread = step ^ Integer.rotateLeft(state, step & 0x1f) + (rotated << (rotated & 0x1f));
      acc = spread - ((spread | rotated) ^ spread & 0x197);
      int accShift = acc & 0x1f;
      mix = rotated >>> accShift ^ (rotated ^ rotated);
      // branch selects one of four further updates to mix, acc or state.
      int branch = (Integer.reverseBytes(mix) ^ acc) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            mix = (mix + mix) * 253 ^ Integer.rotateLeft(acc, accShift);
          } else {
            acc = acc - acc ^ state - mix;
          }
        } else {
          state += mix - seed;
        }
      } else {
        mix += seed + mix ^ mix - mix;
      }
    }
    // The high word is rotateLeft(acc, 6) ^ state ^ mix. The low word is acc, masked.
    return (long) (Integer.rotateLeft(acc, 6) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Groups up to 32 ints, read last to first, into at most 13 buckets. Each list stores value ^
   * mix.
   */
  public Map<Integer, List<Integer>> partitionInts(int[] input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 408498703;
    int mix = reverse ^ 0x1859320f;
    int count;
    if (input == null) {
      count = 0;
    } else {
      count = Math.min(input.length, 32);
    }
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      int value = input[count - 1 - idx];
      acc ^= state + mix;
      mix += acc - value + (acc + value);
      state += (mix | acc) ^ mix & 0x377;
      int branch = (state ^ acc) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            int base = seed;
            state ^= (acc + base) * 165 - (Integer.reverseBytes(base) ^ state);
          } else {
            acc ^= seed * acc;
          }
        } else {
          acc -= (acc | state) ^ acc & 0x182;
        }
      } else {
        state -= Integer.rotateLeft(mix, value & 0x1f) - (seed + acc);
      }
      Integer.rotateLeft(state, value & 0x1f);
      Integer.highestOneBit(mix);
      // Each pass sets acc from mix alone, so after three passes acc is (mix + mix) * 745.
      for (int round = 0; round < 3; round++) {
        acc = (mix + mix) * 745;
      }
      // Clearing the sign bit before % 13 keeps the bucket in 0..12.
      int bucket = ((Integer.rotateLeft(acc, 31) ^ state ^ mix) & 0x7fffffff) % 13;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      // Lists keep the order of processing, which is reverse input order.
      list.add(Integer.valueOf(value ^ mix));
    }
    return groups;
  }

  /**
   * Counts the first 32 strings under keys of trimmed text plus a hex suffix of 0..1f. acc carries
   * across elements.
   */
  public Map<String, Integer> tallyKeys(String[] input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 408498925;
    int mix = bitCount ^ 0x185932ed;
    int len = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String s = input[i];
      int hash;
      if (s == null) {
        hash = 0;
      } else {
        hash = s.hashCode();
      }
      int base = state ^ acc - acc;
      // The test compares base - acc with base, so it picks the rotation form whenever acc is
      // non-zero.
      int step = base - acc != base ? base - Integer.rotateLeft(base, hash & 0x1f) : base + seed * base;
      for (int round = 2; round >= 0; round--) {
        if ((mix ^ acc) <= round) {
          acc ^= Integer.rotateLeft(acc, seed & 0x1f) - ((mix | acc) ^ mix & 0x1e5);
        } else {
          acc -= acc - acc;
        }
      }
      acc = acc + hash + (step >> (mix & 0x1f));
      // acc - acc is zero, so state is reset to 0 for each element and the suffix depends on acc
      // and mix alone.
      state = acc - acc;
      String raw = input[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x1f);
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
   * Folds up to 16 rows of up to 16 ints into one long. Each row is read right to left, and null
   * rows are skipped.
   */
  public long digestMatrix(int[][] rows) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 408499043;
    int mix = reverse ^ 0x18593363;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      if (row != null) {
        int width = Math.min(row.length, 16);
        for (int c = 0; c < width; c++) {
          // rows[r] is row, and width - 1 - c walks the row's first 16 entries backwards. Entries
          // past index 15 are ignored.
          int value = rows[r][width - 1 - c];
          int base = seed;
          int branch = (acc + base) * 669 & 3;
          if (branch != 0) {
            int delta;
            if (branch != 1) {
              if (branch == 2) {
                acc -= acc << (base & 0x1f);
              } else if (branch != 3) {
                state ^= Integer.rotateRight(state, base & 0x1f) ^ mix >>> (state & 0x1f);
              } else {
                delta = Integer.rotateRight(state, state & 0x1f) ^ Integer.rotateLeft(state, seed & 0x1f);
                acc ^= delta;
              }
            } else {
              delta = acc ^ acc;
              acc ^= delta;
            }
          } else {
            state = (state ^ mix) + (Integer.highestOneBit(state) ^ state);
          }
          // The rotation distance is masked with & 0x1f after the subtraction, so it stays in
          // 0..31.
          acc = mix * mix ^ Integer.rotateLeft(mix, state - Integer.rotateRight(acc, state & 0x1f) & 0x1f);
          int round = 4;
          int product;
          // Four passes. product is recomputed each time, and only the last value reaches state.
          do {
            mix ^= Integer.rotateLeft(mix, mix & 0x1f) - Integer.rotateRight(acc, value & 0x1f);
            product = (seed + acc) * 607 - (acc + acc);
          } while (--round > 0);
          state = product - (Integer.reverse(value) ^ mix) - ((mix ^ mix) - (Integer.bitCount(seed) ^ acc));
        }
      }
    }
    // The high word is (rotateLeft(acc, 27) - mix) ^ state. The low word is acc, masked against
    // sign extension.
    return (long) (Integer.rotateLeft(acc, 27) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Hashes the first 64 characters, read last to first, together with key and seed into one int.
   */
  public int hashReversed(String input, int key) {
    int mix = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 408498333;
    int state = reverseBytes ^ 0x1859309d;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    for (int idx = 0; idx < limit; idx++) {
      // limit - 1 - idx walks backwards, and only the first 64 characters are read, so anything
      // after them is ignored.
      char ch = input.charAt(limit - 1 - idx);
      int round = 2;
      // The body runs twice, for round 2 and 1. Each pass lowers acc or rebuilds it from state.
      do {
        if (mix + round < acc) {
          acc -= Integer.rotateRight(acc, mix & 0x1f);
        } else {
          acc = (acc >>> (state & 0x1f)) + (state ^ round);
        }
      } while (--round > 0);
      int product = (acc + mix) * 623;
      state = product + (acc ^ ch ^ seed * product);
      mix -= acc >> (ch & 0x1f);
      acc ^= Integer.rotateLeft(mix, state & 0x1f);
    }
    // With empty input the loop is skipped, and the result depends on key and seed alone.
    return Integer.rotateLeft(acc, 20) ^ mix ^ state;
  }

  /**
   * Encodes the first 32 bytes under key and seed into a same-length array. mix and state carry
   * across bytes.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int mix = key ^ seed;
    int state = Integer.reverseBytes(mix) ^ 0x185932fa;
    int count;
    if (data == null) {
      count = 0;
    } else {
      count = Math.min(data.length, 32);
    }
    byte[] result = new byte[count];
    for (int idx = 0; idx < count; idx++) {
      byte value = data[idx];
      // The byte is sign-extended to int, both directly and through reverseBytes, which moves its
      // sign-extended low byte to the top.
      mix -= mix - value ^ (Integer.reverseBytes(value) ^ state);
      for (int round = 2; round > 0; round--) {
        int shifted = mix + 408498938;
        if (shifted != mix) {
          mix += shifted - (mix ^ mix);
        } else {
          state -= shifted + Integer.rotateRight(state, state & 0x1f);
        }
      }
      // The multiply by 945 wraps modulo 2^32.
      state = ((state ^ Integer.reverse(mix)) + 408498938) * 945;
      // The cast keeps the low eight bits of (rotated constant + state) ^ mix.
      result[idx] = (byte) (Integer.rotateLeft(408498938, 16) + state ^ mix);
    }
    return result;
  }

  /**
   * Derives one int from each of the first 32 values and returns those derived ints sorted,
   * ascending or descending.
   */
  public int[] sortedInts(int[] values, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 408499299;
    int mix = reverse ^ 0x18593463;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] result = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int base = seed;
      // & binds after -, so branch is (acc - seed) & 3. Branches 2 and 3 share the rotation
      // update.
      int branch = acc - base & 3;
      if (branch != 0) {
        if (branch != 1) {
          mix -= Integer.rotateRight(mix, acc & 0x1f);
        } else {
          acc += state * mix - (Integer.highestOneBit(base) ^ acc);
        }
      } else {
        state ^= state * acc;
      }
      int product = state - (acc * value ^ acc + value);
      int step = product - (Integer.bitCount(value) ^ mix ^ seed + product);
      int round = 2;
      // The body runs twice. step is rebuilt from its own highest set bit and from acc each time.
      do {
        mix -= (acc | step) ^ acc & 0x79;
        step = Integer.highestOneBit(step) ^ mix ^ (mix ^ acc);
      } while (--round > 0);
      int current = seed;
      state = step ^ (acc + current) * 671 - (step ^ step);
      acc += current * state;
      result[idx] = Integer.rotateLeft(acc, 9) - mix ^ state;
    }
    // insertion sort
    for (int pos = 1; pos < count; pos++) {
      // Shifts larger entries right, or smaller ones when descending, and drops key into the gap.
      // The strict comparison keeps equal values in their order. Ascending [3, 1, 2]: pos 1 gives
      // [1, 3, 2], and pos 2 gives [1, 2, 3].
      int key = result[pos];
      int j;
      for (j = pos - 1; j >= 0 && (descending ? result[j] < key : result[j] > key); j--) {
        result[j + 1] = result[j];
      }
      result[j + 1] = key;
    }
    return result;
  }
}
