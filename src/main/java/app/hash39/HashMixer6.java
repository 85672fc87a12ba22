/*
 * Scrambles ints, longs, doubles, bytes, strings, arrays, grids and maps into derived values,
 * keyed by the public seed field. The instance initializer sets seed before the constructor runs.
 * Every method starts from seed, usually combined with its arguments, and carries local state such
 * as key, mix and acc through a loop over the elements. It then builds its result from that state.
 * No method writes either field, so calls may come in any order; apart from deriveInt, which also
 * calls SeedMixer, equal arguments and an equal seed give equal results. Strings are capped at 64
 * characters, arrays at 32 elements, grids at 16 by 16 and counts to 0..64, and null inputs act as
 * empty.
 */
package app.hash39;

import app.hash55.SeedMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6 {
  /**
   * Public and mutable. Every method reads it at call time, so assigning a new value between calls
   * changes every later result. The instance initializer below gives it 415842 before any
   * constructor body runs.
   */
  public int seed;
  /**
   * Assigned once in the constructor and final from then on.
   */
  public final long baseKey;

  {
    seed = 415842;
  }

  public HashMixer6() {
    this.baseKey = 495017669L;
  }

  /**
   * Reads at most the first 64 characters, walking them from last to first: for "abc" the loop
   * sees 'c', 'b', then 'a', and for a 100-character text it sees indexes 63 down to 0. A null
   * text hashes like an empty one, and the empty case returns a value that depends only on salt
   * and seed. Java precedence applies throughout, so additive operators bind tighter than ^.
   */
  public int hashText(String text, int salt) {
    // XOR joins salt and seed, so a salt of 0 leaves state equal to seed, and a salt equal to seed
    // makes state 0.
    int state = salt ^ seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 495018319;
    int acc = reversed ^ 0x1d81614f;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    for (int index = 0; index < length; index++) {
      char current = text.charAt(length - 1 - index);
      // The rotation distance is mix & 0x1f, always 0..31, so rotateRight never sees a meaningless
      // count.
      int step = Integer.rotateRight(mix, mix & 0x1f) + state;
      int round = 4;
      do {
        if ((step ^ step) > round) {
          mix += seed + mix;
        } else {
          mix ^= step ^ round;
        }
      } while (--round > 0);
      // The state update comes after the round loop because it uses the mix value that the four
      // rounds just produced.
      state = step - (acc - mix);
      mix += acc >>> (seed & 0x1f);
      int combined = acc | acc;
      // Only the low two bits survive the & 3, so branch is always 0..3, and exactly one of the
      // four updates below runs per character.
      int branch = (acc & 0x139 ^ combined) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            mix -= state >> (mix & 0x1f);
          } else {
            state += (combined ^ acc & 0x328) - (current ^ acc);
          }
        } else {
          mix += (state | acc) ^ state & 0x23a;
        }
      } else {
        // This update is the only one that folds the character itself into acc, through the
        // rotation count current & 0x1f; for 'a' (97) that count is 1.
        acc ^= (acc >> (mix & 0x1f)) + Integer.rotateRight(acc, current & 0x1f);
      }
      acc -= Integer.lowestOneBit(state) ^ state;
    }
    // Evaluated as (rotateLeft(mix, 13) - acc) ^ state, because subtraction binds tighter than
    // XOR.
    return Integer.rotateLeft(mix, 13) - acc ^ state;
  }

  /**
   * Produces one output byte per input byte, for at most 32 bytes. A null array gives an empty
   * result. Each byte depends on all earlier bytes through state and acc, so changing one input
   * byte can change every later output byte.
   */
  public byte[] mixBytes(byte[] data, int salt) {
    int state = salt ^ seed;
    // bitCount lies in 0..32, so the XOR touches only the low six bits of the constant.
    int acc = Integer.bitCount(state) ^ 0x1d8160be;
    int length;
    if (data == null) {
      length = 0;
    } else {
      length = Math.min(data.length, 32);
    }
    byte[] result = new byte[length];
    for (int index = 0; index < length; index++) {
      int[] shifts = new int[3];
      // Java bytes are signed, so an input of 0xFF arrives as -1. Then current & 0x1f is 31 and
      // the left shift below moves state by 31 bits.
      byte current = data[index];
      // state advances by the same amount on each byte, so even a run of identical bytes yields
      // changing steps.
      state += Integer.rotateRight(495018174, 30);
      int step = acc + (state << (current & 0x1f)) + ((495018174 + current) * 397 - (state - 495018174));
      acc = step - (495018174 >> (step & 0x1f));
      shifts[0] = acc - current;
      shifts[1] = Integer.rotateRight(state, state & 0x1f);
      shifts[2] = (state + 495018174) * 821;
      // Three XOR-shift rounds, each shifting by a distance taken from one entry of shifts, masked
      // to 0..31. shifts is filled fresh for each byte, so no round state leaks between bytes
      // except through state.
      for (int round = 0; round < 3; round++) {
        state ^= state << (shifts[round] & 0x1f);
      }
      // The cast keeps only the low 8 bits of the int, after (rotateLeft(...) + acc) ^ state has
      // been evaluated.
      result[index] = (byte) (Integer.rotateLeft(495018174, 9) + acc ^ state);
    }
    return result;
  }

  /**
   * Cuts at most the first 64 characters into consecutive pieces. Joining the returned pieces in
   * order gives back exactly that prefix. A null or empty text gives an empty array, because the
   * trailing builder is then empty and is not added.
   */
  public String[] splitText(String text) {
    int key = seed;
    int state = 0x1d81617d ^ Integer.bitCount(key);
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char current = text.charAt(index);
      // Integer.lowestOneBit(1) is 1, so this term is (1 ^ state) + state * state. It can
      // overflow, and the int arithmetic wraps.
      int step = state * current - ((Integer.lowestOneBit(1) ^ state) + state * state);
      int mix = key - (key + current) * 615;
      // state -= state + mix leaves state equal to -mix. The next character therefore starts from
      // the negated mix of this one.
      state -= state + mix;
      int base = seed;
      key = mix ^ (state + base) * 625 - Integer.rotateRight(step, base & 0x1f);
      builder = builder.append(current);
      // A cut happens after the current character whenever the low two bits of the mixed value are
      // zero. For "abc" with a cut after 'b', the result is ["ab", "c"].
      if (((Integer.rotateLeft(step, 26) + state ^ key) & 3) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Keeps any characters after the last cut, so no input character is dropped.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Returns min(64, max(0, count)) packed longs. A count of -5 gives an empty list and 100 gives
   * 64 entries. count also enters state through the XOR with seed, so two different counts that
   * clamp to the same limit can still give different sequences.
   */
  public List<Long> longSequence(int count) {
    int state = seed ^ count;
    int bits = Integer.bitCount(state);
    int mix = 495017908;
    int acc = bits ^ 0x1d815fb4;
    List<Long> result = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      // Counts down from limit - 1 to 0, so the last entry is mixed with index 0.
      int reverseIndex = limit - 1 - index;
      int shift = acc & 0x1f;
      state = Integer.rotateLeft(state, shift);
      int step = (acc << (seed & 0x1f)) + Integer.rotateRight(mix, shift);
      int round = 4;
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        // Each of the four rounds either scrambles acc, using the reversed index, or adjusts step.
        // The test is re-evaluated every round, so different rounds can take different arms.
        if (((state | step) ^ state & 0x1f4) > 7) {
          acc ^= (acc + reverseIndex) * 881;
        } else {
          step = step + next ^ ((acc | next) ^ acc & 0x41);
        }
        round = next;
      }
      int base = seed;
      mix = step + (acc * base + (step >>> (base & 0x1f)));
      acc -= (Integer.reverse(reverseIndex) ^ state) + (state - reverseIndex);
      // The high 32 bits hold (rotateLeft(mix, 3) - acc) ^ state, and the low 32 bits hold mix.
      // Masking mix with 0xffffffffL stops its sign bit from spreading into the high half: a high
      // part of 1 and a mix of -1 give 0x1FFFFFFFF.
      result.add(Long.valueOf((long) (Integer.rotateLeft(mix, 3) - acc ^ state) << 32 ^ mix & 0xffffffffL));
    }
    return result;
  }

  /**
   * Spreads at most 64 character steps over 14 buckets. Each step adds 1..4 to one bucket, so the
   * sum of all buckets lies between the processed length and four times it. A null or empty text
   * returns fourteen zeros.
   */
  public int[] histogramOf(String text) {
    int key = seed;
    int reversed = Integer.reverseBytes(key);
    int mix = 495018164;
    int acc = reversed ^ 0x1d8160b4;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    int[] buckets = new int[14];
    for (int index = 0; index < length; index++) {
      text.charAt(index);
      key -= Integer.bitCount(key) ^ key;
      int step = mix ^ ((key | key) ^ key & 0x21) - (key - mix);
      int round = 4;
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        if ((step ^ acc) >= next) {
          key += step * acc - (step - seed);
        } else {
          step -= (key + key) * 921;
        }
        round = next;
      }
      int base = seed;
      mix = step + ((acc ^ base) + ((acc | step) ^ acc & 0x16f));
      // mix * mix & 3 is taken after the multiply, so it is always 0..3. The final else, holding
      // the highestOneBit arm, is reached only when branch is 2 or 3, and both of those match the
      // earlier tests.
      int branch = mix * mix & 3;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          if (branch == 2) {
            mix ^= mix - base + (key + acc) * 563;
          } else if (branch == 3) {
            mix += (base + acc) * 891 ^ (mix ^ acc);
          } else {
            mix ^= Integer.highestOneBit(base);
            delta = key + acc;
            mix -= delta;
          }
        } else {
          delta = mix * acc ^ acc >> (mix & 0x1f);
          mix -= delta;
        }
      } else {
        key += base * mix ^ acc * mix;
      }
      // Clearing the sign bit keeps the index non-negative. For example, -1 & 0x7fffffff is
      // 2147483647, and 2147483647 % 14 is 1, so that step lands in bucket 1. The (acc & 3) + 1
      // term adds 1 to 4.
      buckets[((Integer.rotateLeft(mix, 11) - acc ^ key) & 0x7fffffff) % 14] += (acc & 3) + 1;
    }
    return buckets;
  }

  /**
   * Maps each of the first 32 ints to one output int. The values come from key, mix and acc, which
   * carry over from element to element, so an output depends on its input and on every input
   * before it. A null array gives an empty array.
   */
  public int[] transformInts(int[] values) {
    int key = seed;
    int bits = Integer.bitCount(key);
    int mix = 495018269;
    int acc = bits ^ 0x1d81611d;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    int[] result = new int[length];
    for (int index = 0; index < length; index++) {
      int current = values[index];
      acc -= Integer.reverseBytes(mix) ^ mix ^ mix + mix;
      // The low five bits of the current value pick the shift distance. The values 0 and 32
      // therefore shift key by the same amount.
      int shift = current & 0x1f;
      key ^= acc >>> shift ^ Integer.rotateLeft(key, shift);
      mix += Integer.reverseBytes(current) ^ key ^ ((key | acc) ^ key & 0x1e1);
      Integer.rotateRight(mix, key & 0x1f);
      Integer.highestOneBit(seed);
      for (int round = 0; round < 3; round++) {
        acc -= (key | key) ^ key & 0x102;
      }
      // Evaluated as (rotateLeft(mix, 21) - acc) ^ key.
      result[index] = Integer.rotateLeft(mix, 21) - acc ^ key;
    }
    return result;
  }

  /**
   * Cuts at most the first 64 characters into consecutive pieces whose concatenation equals that
   * prefix. A cut follows a character when the bit of value 4 in the mixed value is clear. The
   * three-round fold on key runs before the test, so the decision for a character depends on every
   * earlier character.
   */
  public String[] splitOnMarker(String text) {
    int key = seed;
    int reversed = Integer.reverse(key);
    int mix = 495018129;
    int acc = reversed ^ 0x1d816091;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char current = text.charAt(i);
      int step = acc ^ (mix + key) * 979 + ((key | acc) ^ key & 0x1fe);
      int shifted = mix >>> (current & 0x1f);
      int round = 3;
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        int folded = key - ((step ^ shifted) + (step + key) * 49);
        // Folding the word with a copy of itself, shifted right by its own low five bits, pushes
        // high bits into low positions before the next round.
        key = folded ^ folded >>> (folded & 0x1f);
        round = next;
      }
      int blended = shifted ^ (key * step ^ ((shifted | key) ^ shifted & 0x147));
      acc = step ^ step * step - ((key | blended) ^ key & 0x2df);
      int shift = key & 0x1f;
      mix = blended + (Integer.rotateRight(blended, shift) - (acc >> shift));
      sb = sb.append(current);
      if (((Integer.rotateLeft(mix, 10) ^ key ^ acc) & 4) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Adds the trailing piece that followed the last cut, if any. An empty text therefore returns
    // an empty array.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Builds a new map whose keys are prefix + original key text + a hex tag. Entries are visited in
   * the input map's iteration order and kept in insertion order. The tag for each key depends on
   * that key's hash and on every key before it, so the same key in a different position can get a
   * different tag. A null map returns an empty map, and a null prefix acts as "".
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int key = seed;
    int reversed = Integer.reverseBytes(key);
    int accumulator = 495017847;
    int mix = reversed ^ 0x1d815f77;
    Map<String, String> prefixed = new LinkedHashMap<>();
    if (input == null) {
      return prefixed;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      // String.valueOf turns a null key into the four characters "null", so such keys are prefixed
      // like any other.
      String orig = String.valueOf(entry.getKey());
      int hash = orig.hashCode();
      key ^= accumulator ^ hash;
      int round = 3;
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        Integer.bitCount(hash);
        mix ^= (mix + key) * 873;
        round = next;
      }
      accumulator = (seed + mix) * 653 - (key + mix) * 979;
      // Integer.toHexString treats the int as unsigned, so a negative tag becomes eight hex
      // digits; -1 becomes "ffffffff". With prefix "p_", key "id" and tag 0x1f, the new key is
      // "p_id1f".
      String newKey = prefix + orig + Integer.toHexString(Integer.rotateLeft(accumulator, 13) - mix ^ key);
      // If two new keys are equal, the later put replaces the earlier value. A null value is
      // stored as the text "null".
      prefixed.put(newKey, String.valueOf(entry.getValue()));
    }
    return prefixed;
  }

  /**
   * Runs Euclid's algorithm on |a| and |b|, each enlarged by a seed-dependent amount, and returns
   * that gcd XORed with a mixing term. Widening to long before Math.abs keeps Integer.MIN_VALUE
   * from overflowing: |Integer.MIN_VALUE| becomes 2147483648.
   */
  public long gcdOf(int a, int b) {
    int u = a ^ b ^ seed;
    int v = Integer.reverse(u) ^ 0x1d815fe8;
    Integer.rotateRight(v, 8);
    for (int i = 0; i < 4; i++) {
      int base = seed;
      // The shift distance base & 0x1f comes from seed. This line only moves u; a and b are
      // untouched.
      u -= base ^ 0x1d815fe8 ^ 495017960 << (base & 0x1f);
    }
    int mix = v - (Integer.rotateRight(u, a & 0x1f) + Integer.rotateLeft(u, 8));
    int delta = mix - u;
    int spread = u + (Integer.bitCount(delta) ^ u);
    // The & 0xff term adds 0..255, and the + 1L makes both operands at least 1. Division by zero
    // therefore cannot happen, and the loop below ends.
    long x = Math.abs((long) a) + (spread & 0xff) + 1L;
    long y = Math.abs((long) b) + (delta & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted operands
    while (true) {
      // With x = 12 and y = 18, the pairs go (18, 12), (12, 6), (6, 0), and the method returns 6
      // XORed with the mixing term. The int term sign-extends when it meets the long.
      long previous = x;
      x = y;
      if (x == 0L) {
        return previous ^ (spread ^ Integer.rotateLeft(delta, 23) + mix);
      }
      y = previous % x;
    }
  }

  /**
   * Combines val with seed and returns one scrambled int. When val equals seed, z starts at 0, so
   * bitCount and lowestOneBit both contribute 0.
   */
  public int mixValue(int val) {
    int z = seed ^ val;
    int bits = Integer.bitCount(z);
    int mix = 495018068;
    int acc = bits ^ 0x1d816054 ^ ((z | val) ^ z & 0x8a);
    int round = 3;
    do {
      // mix ^= lowestOneBit(z) ^ mix leaves mix equal to lowestOneBit(z). For z = 12 (binary 1100)
      // that is 4.
      mix ^= Integer.lowestOneBit(z) ^ mix;
      // The shift distance acc & 0x1f changes as acc grows, so each of the three rounds can shift
      // z by a different amount.
      acc += (mix ^ z) - (z >>> (acc & 0x1f));
    } while (--round > 0);
    int step = mix - ((mix + val) * 343 - mix * mix);
    int spread = step - (acc - step);
    return Integer.rotateLeft(z + z - Integer.rotateLeft(z, spread & 0x1f) ^ spread, 1) ^ z ^ acc + val * spread;
  }

  /**
   * Maps each of the first 32 ints to an output int. Before each element is folded in, four rounds
   * stir key and acc, so an output depends on its position and on all earlier inputs. A null array
   * gives an empty result.
   */
  public int[] mixArray(int[] values) {
    int key = seed;
    int bits = Integer.bitCount(key);
    int value = 495018473;
    int acc = bits ^ 0x1d8161e9;
    int length = 0;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    int[] output = new int[length];
    for (int i = 0; i < length; i++) {
      int v = values[i];
      for (int round = 0; round < 4; round++) {
        key -= Integer.rotateRight(key, acc & 0x1f) + (acc - value);
        acc ^= key - value ^ (value + value) * 961;
      }
      int step = acc - (acc + v - ((value | acc) ^ value & 0x58));
      // value is the only state that takes in v directly. Later outputs see earlier inputs through
      // value and through acc.
      value -= (v ^ value) + (value + value) * 163;
      acc = step - ((step + value) * 973 - Integer.rotateLeft(step, seed & 0x1f));
      output[i] = Integer.rotateLeft(value, 24) ^ key ^ acc;
    }
    return output;
  }

  /**
   * Scrambles one int with seed and returns the result. The three rounds choose, each time,
   * between lowering acc and replacing mixed, based on a comparison that can differ from round to
   * round.
   */
  public int scrambleInt(int value) {
    int key = seed ^ value;
    int reversed = Integer.reverse(key);
    int mixed = 495017967;
    int acc = (reversed ^ 0x1d815fef) + 495017967 * key;
    int round = 3;
    do {
      if ((Integer.reverseBytes(mixed) ^ key) >= mixed) {
        acc -= (key >>> (acc & 0x1f)) - (mixed ^ mixed);
      } else {
        // highestOneBit(key) ^ key clears the top set bit; key = 0b1011 gives 0b0011.
        mixed = Integer.highestOneBit(key) ^ key;
      }
    } while (--round > 0);
    for (int i = 0; i < 2; i++) {
      key -= (Integer.bitCount(seed) ^ key) + (mixed + key);
    }
    // Integer.reverse(value) brings the original argument in again here, besides its earlier XOR
    // with seed.
    int result = ((seed | key) ^ key & 0x375) - (acc - mixed) - ((Integer.reverse(value) ^ mixed) - (mixed - seed)) + key * mixed;
    return Integer.rotateLeft(mixed, 8) ^ key ^ result;
  }

  /**
   * Mixes two ints with seed into one. The first step is symmetric in first and second, but later
   * steps use first alone, so swapping the arguments can change the result.
   */
  public int mixPair(int first, int second) {
    int state = second ^ first ^ seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 495018290;
    int acc = reversed ^ 0x1d816132;
    // The product can overflow and wrap, so this comparison holds or fails depending on the
    // wrapped value, not on the sign of acc alone.
    if (acc * 495018290 <= acc) {
      int rotated = state ^ Integer.rotateRight(acc, 18);
      int keyed = seed ^ rotated;
      state = Integer.rotateLeft(rotated, acc & 0x1f) ^ keyed;
    } else {
      mix = acc * first;
    }
    int combined = mix | first;
    int check = (acc ^ (combined ^ mix & 0x8c ^ (mix & 0x199 ^ combined))) + (first + state);
    // The rare case where this check matches adds one more scramble of state. In all other cases
    // state passes through unchanged.
    if ((seed ^ mix) == check) {
      state ^= (mix + mix) * 603;
    }
    int tail = state ^ mix;
    return state ^ Integer.rotateLeft(mix, 29) + tail;
  }

  /**
   * Spreads at most 64 character steps over 13 buckets, adding 1..4 per step. A null or empty text
   * returns thirteen zeros.
   */
  public int[] bucketChars(String text) {
    int key = seed;
    int mix = 0x1d8160ea ^ Integer.reverseBytes(key);
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    int[] buckets = new int[13];
    for (int index = 0; index < length; index++) {
      char current = text.charAt(index);
      // Java uses only the low five bits of a shift count, so the explicit & 0x1f matches what the
      // shift would do anyway and keeps the intent visible.
      int shifted = key << (key & 0x1f);
      int sum = key + shifted;
      int base = seed;
      int step = shifted + (sum - base + (shifted >> (base & 0x1f)));
      int branch = ((sum | base) ^ sum & 0x129) & 3;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          if (branch != 2) {
            step += base * mix;
          } else {
            delta = step ^ current;
            sum ^= delta;
          }
        } else {
          delta = (Integer.highestOneBit(sum) ^ step) - Integer.rotateRight(mix, seed & 0x1f);
          sum ^= delta;
        }
      } else {
        mix ^= ((sum | mix) ^ sum & 0x37) - (Integer.bitCount(step) ^ sum);
      }
      // The character enters key and mix here. The next character's shifted and sum come from this
      // key, so bucket choices depend on all earlier characters.
      key = (sum ^ mix) - (mix - current);
      mix = (mix + current) * 425;
      // The sign bit is cleared before % 13, so the index lies in 0..12. The (mix & 3) + 1 term is
      // the amount added, 1 to 4.
      buckets[((Integer.rotateLeft(step, 18) - mix ^ key) & 0x7fffffff) % 13] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Folds at most 32 longs into one packed long. An empty or null array returns the packed initial
   * state.
   */
  public long foldLongs(long[] values) {
    int key = seed;
    int bits = Integer.bitCount(key);
    int mix = 495018042;
    int acc = bits ^ 0x1d81603a;
    int length = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < length; index++) {
      long current = values[index];
      // Each long is reduced to an int by XORing its high and low halves: 0x00000001_00000002
      // gives 1 ^ 2 = 3.
      int folded = (int) (current ^ current >>> 32);
      int step = key - (Integer.highestOneBit(folded) ^ key ^ (mix ^ mix));
      acc -= mix * mix;
      int rotated = step ^ Integer.rotateRight(step, step & 0x1f);
      int spread = rotated ^ (rotated + rotated) * 431;
      // spread - acc == spread holds exactly when acc is 0. Only then is acc reseeded from spread;
      // otherwise mix absorbs acc.
      if (spread - acc == spread) {
        acc += Integer.rotateRight(spread, folded & 0x1f);
      } else {
        mix ^= ((mix | acc) ^ mix & 0x2d8) + acc;
      }
      // spread ^ (spread ^ acc) cancels spread, leaving key equal to the current acc.
      key = spread ^ (spread ^ acc);
    }
    // The high half is (rotateLeft(mix, 31) - acc) ^ key, and the low half is mix masked to 32
    // unsigned bits.
    return (long) (Integer.rotateLeft(mix, 31) - acc ^ key) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Scrambles one int with seed through two conditional rounds and a final fold.
   */
  public int rotateMix(int value) {
    int v = seed ^ value;
    int reversed = Integer.reverseBytes(v);
    int mix = 495018085;
    int acc = reversed ^ 0x1d816065;
    int round = 2;
    do {
      if (acc << (round & 0x1f) < mix) {
        acc ^= acc << (seed & 0x1f);
      } else {
        mix ^= (seed | acc) ^ acc & 0x17e;
      }
    } while (--round > 0);
    // v - value recovers the part of v contributed by seed. Since v = seed ^ value, it equals
    // (seed ^ value) - value.
    int step = mix + (v - value);
    return (step | step) ^ step & 0x3d ^ v ^ Integer.rotateLeft(step, 7) + (acc ^ (v + acc) * 795);
  }

  /**
   * Returns a scaled copy of at most 32 doubles. Each output is the input times an integer factor
   * in 1..128, divided by |mix| + 1. The divisor is at least 1, so there is no division by zero; a
   * NaN input stays NaN, and infinities keep their sign when the factor is finite.
   */
  public double[] scaleDoubles(double[] values) {
    int key = seed;
    int reversed = Integer.reverseBytes(key);
    int accumulator = 495018648;
    int mix = reversed ^ 0x1d816298;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] output = new double[count];
    for (int i = 0; i < count; i++) {
      // The int cast keeps only the low 32 bits of the double's bit pattern. Both 1.0 and 2.0 have
      // zero low bits, so they feed the same temp value.
      int temp = key - (int) Double.doubleToLongBits(values[i]);
      int base = seed;
      accumulator = accumulator - (temp ^ mix * base) ^ key ^ key >>> (base & 0x1f);
      mix ^= accumulator + key;
      int shift = accumulator & 0x1f;
      if (accumulator >>> shift > mix) {
        key ^= mix - mix;
      } else {
        accumulator -= key << shift;
      }
      // With an input of 2.0, a masked value of 5 (factor 6) and mix = -3, the output is 2.0 * 6 /
      // 4 = 3.0.
      output[i] = values[i] * (((Integer.rotateLeft(accumulator, 4) + mix ^ key) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return output;
  }

  /**
   * seedValue serves two roles: it is XORed into state, and it is the count, clamped to 0..64. A
   * negative seedValue therefore returns an empty list.
   */
  public List<Long> mixLongList(int seedValue) {
    int state = seed ^ seedValue;
    int hash = Integer.reverseBytes(state) ^ 0x1d8160f6;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, seedValue));
    for (int i = 0; i < limit; i++) {
      int step = state - (((hash | 0x1d8160f6) ^ hash & 0x61) + (hash - state))
          - (((hash | hash) ^ hash & 0x2f2) - (seed + 495018230));
      state = step + (1485054690 + step);
      // The three inner rounds rotate hash left by 0, 1 and 2 bits in turn, because the rotation
      // distance is the round index j.
      for (int j = 0; j < 3; j++) {
        int base = seed;
        hash = state + base - (hash + base) * 877;
        state += Integer.rotateLeft(hash, j & 0x1f);
      }
      // The high half varies with hash and state. The low half is the literal masked to 32
      // unsigned bits.
      list.add(Long.valueOf((long) (Integer.rotateLeft(495018230, 8) - hash ^ state) << 32 ^ 495018230 & 0xffffffffL));
    }
    return list;
  }

  /**
   * Derives one int per input, for at most 32 inputs, then sorts the derived values. The array
   * returned holds derived numbers in sorted order, not the inputs. descending picks the
   * direction, and a null array gives an empty result.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int key = seed;
    int bits = Integer.bitCount(key);
    int state = 495018661;
    int hash = bits ^ 0x1d8162a5;
    int length = 0;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    int[] output = new int[length];
    for (int i = 0; i < length; i++) {
      int input = values[i];
      int current = key + state - (hash - state);
      int spread = hash ^ (current ^ current);
      int round = 2;
      do {
        // spread * spread can overflow. The branch follows the wrapped product, not the true
        // square.
        if (spread * spread >= key) {
          spread ^= spread >> (seed & 0x1f) ^ current + spread;
        } else {
          int product = key * spread;
          current += product + product;
        }
      } while (--round > 0);
      int shifted = current - (spread >> (spread & 0x1f));
      hash = spread ^ ((shifted | spread) ^ shifted & 0x324) + (Integer.bitCount(shifted) ^ key);
      state = Integer.rotateLeft(shifted, seed & 0x1f) - (key - shifted);
      output[i] = Integer.rotateLeft(state, 17) - hash ^ key;
    }
    // selection sort: largest first when descending, smallest first otherwise
    for (int i = 0; i < length; i++) {
      // Comparisons are strict, so equal values are not exchanged. When bestIndex stays at i, the
      // swap below writes the element back onto itself.
      int bestIndex = i;
      for (int j = i + 1; j < length; j++) {
        boolean cond = descending ? output[j] > output[bestIndex] : output[j] < output[bestIndex];
        if (cond) {
          bestIndex = j;
        }
      }
      int temp = output[i];
      output[i] = output[bestIndex];
      output[bestIndex] = temp;
    }
    return output;
  }

  /**
   * Maps each of the first 32 ints to a new int in place order, not a rearrangement of the inputs.
   * s1, s2 and key carry over between elements, so each output depends on all inputs before it.
   */
  public int[] permuteInts(int[] values) {
    int length = 0;
    int key = seed;
    int reversed = Integer.reverse(key);
    int s1 = 495018476;
    int s2 = reversed ^ 0x1d8161ec;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    int[] output = new int[length];
    for (int i = 0; i < length; i++) {
      int v = values[i];
      key += Integer.rotateLeft(s2, s1 & 0x1f) - (s1 ^ key);
      int shift = v & 0x1f;
      int tmp = Integer.rotateLeft(s1, shift) - (s2 + s2);
      int spread = s2 + (s2 << (tmp & 0x1f));
      // tmp >> shift & 3 picks one of four updates. The value's low five bits choose which bits of
      // tmp decide.
      int cs = tmp >> shift & 3;
      int delta;
      if (cs != 0) {
        if (cs != 1) {
          // For cs equal to 3 spread gains a seed-and-key product. For cs equal to 2 it takes
          // spread - tmp - (spread - key) instead.
          spread += cs != 2 ? (seed + key) * 877 : spread - tmp - (spread - key);
        } else {
          delta = Integer.reverseBytes(tmp) ^ key;
          tmp ^= delta;
        }
      } else {
        delta = (key + key) * 107 ^ key - key;
        tmp ^= delta;
      }
      s1 = Integer.rotateLeft(tmp, seed & 0x1f);
      s2 = spread - Integer.rotateRight(s1, shift);
      output[i] = Integer.rotateLeft(s1, 3) ^ key ^ s2;
    }
    return output;
  }

  /**
   * Runs Euclid's algorithm on |first| and |second|, each enlarged by 1..256, and returns the gcd
   * XORed with a mixing term. Widening to long keeps Integer.MIN_VALUE from overflowing.
   */
  public long gcdMixed(int first, int second) {
    int state = first ^ second ^ seed;
    int acc = Integer.reverseBytes(state) ^ 0x1d816058;
    int mix = 0x1d816058 ^ (acc >> (state & 0x1f)) - ((0x1d816058 | acc) ^ 0x58);
    int round = 3;
    while (true) {
      int next = round - 1;
      if (round <= 0) {
        break;
      }
      acc = Integer.rotateLeft(state, mix & 0x1f);
      state ^= seed * state;
      round = next;
    }
    int step = acc + ((mix | mix) ^ mix & 0x91);
    int rotated = Integer.rotateRight(step, step & 0x1f);
    // rotated & 0xff adds 0..255 and the + 1L adds one more. For first = 0, dividend is 1..256.
    long dividend = Math.abs((long) first) + (rotated & 0xff) + 1L;
    long divisor = Math.abs((long) second) + (mix & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted operands
    while (true) {
      long previous = dividend;
      dividend = divisor;
      if (dividend == 0L) {
        // Evaluated as previous ^ (rotated ^ (rotateLeft(mix, 11) - step)), with the int term
        // sign-extended to long.
        return previous ^ (rotated ^ Integer.rotateLeft(mix, 11) - step);
      }
      divisor = previous % dividend;
    }
  }

  /**
   * Scrambles one int with seed. value also sets a rotation count directly through value & 0x1f,
   * so 0 and 32 rotate acc by the same amount.
   */
  public int foldInt(int value) {
    int state = seed ^ value;
    int bits = Integer.bitCount(state);
    int mix = 495017815;
    int acc = bits ^ 0x1d815f57;
    int diff = acc - state;
    int step = diff ^ Integer.rotateLeft(diff, acc & 0x1f) + Integer.rotateLeft(acc, value & 0x1f);
    for (int pass = 0; pass < 2; pass++) {
      mix = Integer.reverse(step) ^ step;
    }
    int spread = acc ^ (Integer.lowestOneBit(seed) ^ mix) + (acc - value);
    // The inner rotation by step & 0x1f depends on step's own low bits, so its distance varies
    // with the input.
    return spread ^ (step ^ Integer.rotateLeft(mix + (spread * mix - Integer.rotateLeft(step, step & 0x1f)), 23));
  }

  /**
   * Sorts the first 32 ints into up to 11 buckets, numbered 0..10. Buckets come back in ascending
   * key order because the map is a TreeMap, and within a bucket values keep their input order.
   * Each stored value is the input XORed with acc. acc is not reassigned in the loop, so every
   * stored value uses the same seed-derived mask.
   */
  public Map<Integer, List<Integer>> groupSorted(int[] values) {
    int key = seed;
    int reversed = Integer.reverse(key);
    int mix = 495017765;
    int acc = reversed ^ 0x1d815f25;
    int length = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int index = 0; index < length; index++) {
      int current = values[index];
      int step = mix + (acc >>> (mix & 0x1f));
      int rotated = step - (Integer.rotateRight(step, key & 0x1f) - (key - key));
      int diff = rotated - current;
      key = diff + (rotated ^ diff ^ acc << (seed & 0x1f));
      int spread = rotated + Integer.rotateRight(key, rotated & 0x1f);
      int base = seed;
      mix = spread ^ (spread >>> (base & 0x1f)) + (key + spread) * 47;
      // The rotation by seed & 0x1f leaves mix unchanged when that distance is 0, or when mix is a
      // repeating bit pattern such as 0 or -1. Only then is key recomputed.
      if (Integer.rotateLeft(mix, base & 0x1f) == mix) {
        key = ((acc | acc) ^ acc & 0x333) + key * seed;
      }
      // Clearing the sign bit before % 11 keeps the bucket in 0..10.
      int bucket = ((Integer.rotateLeft(mix, 23) + acc ^ key) & 0x7fffffff) % 11;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(Integer.valueOf(current ^ acc));
    }
    return groups;
  }

  /**
   * Runs Euclid's algorithm on |a| plus a seed-dependent 1..256 and on |b| + 146, then returns the
   * gcd XORed with a mixing term. For b = -4, lo starts at 150.
   */
  public long gcdSeeded(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.bitCount(x) ^ 0x1d816291;
    int step = x - (((x | a) ^ x & 0x15c) - Integer.rotateRight(x, 17));
    int base = seed;
    int mix = y ^ y + base;
    int spread = step + (mix - a + base * step);
    for (int i = 0; i < 4; i++) {
      // Each pass tests spread + mix == i for i = 0..3. The rarely taken arm adds a literal-based
      // term, and the usual arm adds (mix + mix) * 891.
      spread += spread + mix == i ? 0xec0 ^ 495018641 - spread : (mix + mix) * 891;
    }
    long hi = Math.abs((long) a) + (spread & 0xff) + 1L;
    long lo = Math.abs((long) b) + 145 + 1L;
    // Euclid's algorithm on the two adjusted operands
    while (true) {
      long previous = hi;
      hi = lo;
      if (hi == 0L) {
        return previous ^ (spread ^ Integer.rotateLeft(495018641, 16) ^ mix);
      }
      lo = previous % hi;
    }
  }

  /**
   * Returns running totals over the first 32 ints. The total starts at 0 and each element
   * subtracts a packed long derived from it, so sums[i] holds the total after i + 1 elements. Long
   * overflow wraps.
   */
  public long[] prefixSums(int[] input) {
    int length = 0;
    int key = seed;
    int reversed = Integer.reverse(key);
    int mixValue = 495017854;
    int acc = reversed ^ 0x1d815f7e;
    if (input == null) {
      length = 0;
    } else {
      length = Math.min(input.length, 32);
    }
    long[] sums = new long[length];
    long sum = 0L;
    for (int i = 0; i < length; i++) {
      int value = input[i];
      int step = (acc & 0x1c0 ^ (acc | key)) + (key + mixValue);
      int blended = key + (((mixValue | key) ^ mixValue & 0x145) + ((mixValue | mixValue) ^ mixValue & 0x1d1));
      mixValue ^= (blended + blended) * 623;
      key = blended - (mixValue << (value & 0x1f));
      acc = step + value;
      // The element value steers the branch. An element can either scramble key and rebuild acc,
      // or lower mixValue.
      if (Integer.rotateLeft(key, mixValue & 0x1f) <= value) {
        key ^= (key + key) * 377 + (Integer.lowestOneBit(seed) ^ mixValue);
        int base = seed;
        acc = ((key | base) ^ key & 0x318) - (Integer.reverse(base) ^ key);
      } else {
        int base = seed;
        mixValue -= acc >>> (base & 0x1f) ^ (key + base) * 133;
      }
      // Precedence gives sum -= ((long) high << 32) ^ (mixValue & 0xffffffffL). The whole packed
      // long is subtracted, not just its high part.
      sum -= (long) (Integer.rotateLeft(mixValue, 30) + acc ^ key) << 32 ^ mixValue & 0xffffffffL;
      sums[i] = sum;
    }
    return sums;
  }

  /**
   * Derives one int per input, for at most 32 inputs, and returns those derived values sorted.
   * Ascending is the default and descending when the flag is set. A null array gives an empty
   * array.
   */
  public int[] selectSortInts(int[] values, boolean descending) {
    int bits = Integer.bitCount(seed);
    int s1 = 495017974;
    int key = bits ^ 0x1d815ff6;
    int length = 0;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    int[] output = new int[length];
    for (int i = 0; i < length; i++) {
      int value = values[i];
      int step = (Integer.bitCount(s1) ^ s1) - ((key | value) ^ key & 0x127);
      key += (key + value) * 729 - ((step | key) ^ step & 0x212);
      int delta;
      // Shifting key left by s1 & 0x1f and comparing with key decides the branch. A left shift
      // that sets or clears the sign bit flips the comparison.
      if (key << (s1 & 0x1f) < key) {
        key -= step + s1 - (s1 + s1) * 83;
        delta = key - s1;
      } else {
        delta = step + value + (key + key);
      }
      // highestOneBit(value) is 0 for 0 and negative for any negative value, so the sign of the
      // input affects s1 here.
      s1 = s1 - delta - (Integer.highestOneBit(value) ^ step);
      output[i] = Integer.rotateLeft(s1, 7) - key ^ step;
    }
    // selection sort: largest first when descending, smallest first otherwise
    for (int i = 0; i < length; i++) {
      int bestIndex = i;
      for (int j = i + 1; j < length; j++) {
        boolean cond = descending ? output[j] > output[bestIndex] : output[j] < output[bestIndex];
        if (cond) {
          bestIndex = j;
        }
      }
      int temp = output[i];
      output[i] = output[bestIndex];
      output[bestIndex] = temp;
    }
    return output;
  }

  /**
   * Scrambles at most the first 32 bytes, with seedValue XORed into the starting key. A null array
   * gives an empty result.
   */
  public byte[] scrambleBytes(byte[] input, int seedValue) {
    int length = 0;
    int key = seedValue ^ seed;
    int bits = Integer.bitCount(key);
    int val = 495017860;
    int acc = bits ^ 0x1d815f84;
    if (input == null) {
      length = 0;
    } else {
      length = Math.min(input.length, 32);
    }
    byte[] result = new byte[length];
    for (int i = 0; i < length; i++) {
      byte original = input[i];
      acc = (key + val) * 579 ^ val + acc ^ acc;
      // acc - acc is 0, so key restarts at 0 for every byte. Only the branch below can change it
      // before use.
      key = acc - acc;
      // Addition binds tighter than &, so this is (seed + acc) & 3, a value in 0..3. The values 2
      // and 3 share the first arm.
      int branch = seed + acc & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc -= ((val | key) ^ val & 0x27f) - ((acc | original) ^ acc & 0x116);
        } else {
          key ^= (key + acc) * 415 - Integer.rotateLeft(acc, acc & 0x1f);
        }
      } else {
        acc += Integer.rotateLeft(acc, original & 0x1f);
      }
      val ^= acc - val - Integer.rotateRight(val, key & 0x1f);
      for (int round = 0; round < 4; round++) {
        // In each of the four rounds, key - round is compared with acc. As acc grows inside this
        // loop, later rounds may switch arms.
        if (key - round <= acc) {
          acc += acc + original - (val - original);
        } else {
          val ^= Integer.rotateRight(acc, seed & 0x1f) + (acc + key) * 121;
        }
      }
      // The cast keeps the low 8 bits of (rotateLeft(val, 17) + acc) ^ key.
      result[i] = (byte) (Integer.rotateLeft(val, 17) + acc ^ key);
    }
    return result;
  }

  /**
   * Folds a grid of at most 16 rows by 16 columns into one packed long. Null rows are skipped, and
   * each row is read from its last kept column to its first. Rows may have different lengths; each
   * is capped on its own.
   */
  public long digestGrid(int[][] grid) {
    int key = seed;
    int reversed = Integer.reverseBytes(key);
    int mix = 495018318;
    int acc = reversed ^ 0x1d81614e;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = grid[row];
      if (cells != null) {
        int columns = Math.min(cells.length, 16);
        for (int column = 0; column < columns; column++) {
          // columns - 1 - column walks right to left. For a 3-cell row the order is 2, 1, 0.
          int current = grid[row][columns - 1 - column];
          int shift = current & 0x1f;
          acc ^= acc << shift;
          int step = mix - (mix + mix);
          mix = step + (seed + step);
          // rotateRight(mix, shift) >= 10 picks the arm. Most large positive rotations take the
          // first arm, and negative or small ones take the second.
          if (Integer.rotateRight(mix, shift) >= 10) {
            int spread = acc ^ ((seed | acc) ^ acc & 0x220) + key * mix;
            acc = (spread + spread) * 383;
          } else {
            mix -= (current | key) ^ key & 0x8c ^ (Integer.highestOneBit(current) ^ mix);
          }
          Integer.rotateRight(acc, key & 0x1f);
          // mix takes four successive subtractions, each using the same acc and the reversed bytes
          // of seed.
          for (int round = 0; round < 4; round++) {
            mix = mix - acc - (Integer.reverseBytes(seed) ^ acc);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 27) - acc ^ key) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Returns running totals over the first 32 ints. Each step subtracts a packed long built from
   * key, mix and acc, so sums[i] is the total after i + 1 elements, and long overflow wraps. A
   * null array gives an empty array.
   */
  public long[] prefixDifferences(int[] values) {
    int key = seed;
    int bits = Integer.bitCount(key);
    int mix = 495018194;
    int acc = bits ^ 0x1d8160d2;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    long[] sums = new long[length];
    long sum = 0L;
    for (int index = 0; index < length; index++) {
      int current = values[index];
      int step = mix + (acc + key);
      acc = step ^ key;
      mix = step - seed * key;
      int shift = acc & 0x1f;
      // Rotating acc by its own low five bits before taking & 3 picks the branch from bits that
      // change with acc.
      int branch = Integer.rotateRight(acc, shift) & 3;
      if (branch != 0) {
        if (branch != 1) {
          key -= mix + key + (Integer.bitCount(acc) ^ key);
        } else {
          mix = (key | acc) ^ key & 0x182 ^ acc - current;
        }
      } else {
        mix -= current * mix ^ key >>> shift;
      }
      for (int round = 0; round < 4; round++) {
        // The ternary sits on the right of ^=. Each of the four rounds XORs key with whichever of
        // the two expressions the comparison selects.
        key ^= key >> (seed & 0x1f) >= mix ? (Integer.reverse(mix) ^ key) - acc * acc : acc * mix;
      }
      sum -= (long) (Integer.rotateLeft(mix, 5) + acc ^ key) << 32 ^ mix & 0xffffffffL;
      sums[index] = sum;
    }
    return sums;
  }

  /**
   * Produces one printable character per input character, for at most the first 64, walking from
   * last to first. Every output character lies between ' ' (32) and '_' (95): a masked value of 0
   * gives ' ' and 63 gives '_'. A null text returns "".
   */
  public String encodeReversed(String text) {
    int key = seed;
    Integer.reverse(key);
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    int mix = 495018174;
    for (int index = 0; index < length; index++) {
      char current = text.charAt(length - 1 - index);
      int product = seed * key;
      int step = mix + (product + mix) * 59;
      mix = step - (Integer.rotateRight(product, step & 0x1f) + ((seed | key) ^ key & 0x19f));
      int spread = (mix | key) ^ mix & 0x1ac;
      int round = 4;
      do {
        spread += Integer.highestOneBit(mix) ^ mix;
        // key += key - round doubles key and subtracts round. Over rounds 4, 3, 2, 1 this wraps on
        // overflow.
        key += key - round;
      } while (--round > 0);
      // The character enters here as key - current ^ key - seed, that is (key - current) ^ (key -
      // seed), before key is subtracted.
      key -= key - current ^ key - seed;
      builder.append((char) (((Integer.rotateLeft(mix, 3) ^ key ^ spread) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Passes value through a freshly created SeedMixer's mixSingle, then scrambles that result with
   * seed.
   */
  public int deriveInt(int value) {
    int derived = new SeedMixer().mixSingle(value);
    int state = seed ^ derived;
    int acc = Integer.bitCount(state) ^ 0x1d8160e5;
    int mix = state ^ Integer.rotateRight(state, acc & 0x1f) + (495018213 - seed);
    int round = 2;
    while (true) {
      int next = round - 1;
      if (round <= 0) {
        break;
      }
      int base = seed;
      // The unsigned shift by seed's low five bits makes the test compare mix with a smaller
      // non-negative copy of itself. When the shift distance is 0, the two sides are equal and the
      // test fails.
      if (mix >>> (base & 0x1f) < mix) {
        acc ^= (base | acc) ^ acc & 0x36a;
      }
      round = next;
    }
    int sum = acc + mix;
    for (int pass = 0; pass < 4; pass++) {
      // sum is fixed before this loop, so each of the four passes multiplies by the same sum while
      // mix keeps changing.
      mix ^= (seed | acc) ^ acc & 0x36 ^ mix * sum;
    }
    return Integer.rotateLeft(derived + acc ^ sum, 8) - acc ^ mix;
  }

  /**
   * Counts the first 32 tokens under keys made of the trimmed token plus a hex tag from 0 to 1f.
   * The same token can therefore be counted under different keys if its tags differ. Keys keep
   * first-seen order. A null token counts as "" with a tag, and a null array returns an empty map.
   */
  public Map<String, Integer> countTokens(String[] input) {
    int z = seed;
    int reversed = Integer.reverse(z);
    int trans = 495018079;
    int acc = reversed ^ 0x1d81605f;
    int count = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String token = input[i];
      int ti;
      if (token == null) {
        ti = 0;
      } else {
        ti = token.hashCode();
      }
      int step;
      // The first arm runs only when acc - z is exactly 27. Otherwise step comes from seed, trans
      // and acc and ignores the token.
      if (acc - z == 27) {
        step = z + ti;
      } else {
        step = seed * trans - acc * 75;
      }
      int shifted = step >>> (ti & 0x1f);
      z ^= shifted - (trans - step);
      // branch is masked to 0..3. The innermost else, which adds shifted, runs only for branch 4
      // and above, which & 3 never produces.
      int branch = (step ^ ti) & 3;
      int occurrences = 1;
      if (branch != 0) {
        int left;
        int right;
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              step += shifted;
            } else {
              step += step << (seed & 0x1f);
            }
          } else {
            left = trans >> (trans & 0x1f);
            right = trans + step;
            step -= left ^ right;
          }
        } else {
          left = (step | z) ^ step & 0x263;
          right = (trans + trans) * 959;
          step -= left ^ right;
        }
      } else {
        z -= (seed + trans) * 287 - (ti + step);
      }
      acc = step ^ step + z;
      trans = (acc >>> (acc & 0x1f)) - (acc - (trans - ((Integer.reverse(acc) ^ z) + z * trans)));
      String token2 = input[i];
      // The & 0x1f limits the tag to 0..31, so toHexString yields "0" to "1f". For example " a "
      // with tag 26 becomes "a1a".
      String key2 = (token2 == null ? "" : token2.trim()) + Integer.toHexString((Integer.rotateLeft(trans, 6) - acc ^ z) & 0x1f);
      Integer existing = freq.get(key2);
      // The first time a key appears, occurrences stays at 1. Later appearances store one more
      // than the stored count.
      if (existing != null) {
        occurrences = 1 + existing.intValue();
      }
      freq.put(key2, occurrences);
    }
    return freq;
  }

  /**
   * Sorts the first 32 ints into buckets numbered 0..14. Each stored value is the input XORed with
   * the acc in force at that step. Buckets appear in the order first used, because the map is a
   * LinkedHashMap.
   */
  public Map<Integer, List<Integer>> bucketInts(int[] input) {
    int z = seed;
    int bits = Integer.bitCount(z);
    int trans = 495018089;
    int acc = bits ^ 0x1d816069;
    int length = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      int[] shifts = new int[2];
      int val = input[i];
      int value = Integer.rotateRight(trans, seed & 0x1f);
      shifts[0] = Integer.reverseBytes(val) ^ z;
      // shifts is filled per element. Its first entry mixes in the input's reversed bytes, and its
      // second depends only on state.
      shifts[1] = value * z;
      for (int round = 0; round < 2; round++) {
        z ^= Integer.rotateLeft(value, shifts[round] & 0x1f);
      }
      trans = value ^ (Integer.rotateRight(z, val & 0x1f) ^ (z ^ value));
      int base = seed;
      z = trans - base + (trans >>> (z & 0x1f));
      int branch = (z ^ val) & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc = Integer.lowestOneBit(acc) ^ z;
        } else {
          z -= trans;
        }
      } else {
        z = (z | acc) ^ z & 0x1f1 ^ base + z ^ z;
      }
      // Clearing the sign bit before % 15 keeps the bucket in 0..14.
      int bucket = ((Integer.rotateLeft(trans, 4) - acc ^ z) & 0x7fffffff) % 15;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(Integer.valueOf(val ^ acc));
    }
    return groups;
  }

  /**
   * Returns a scaled copy of at most 32 doubles: each input times a factor in 1..128, divided by
   * |mix| + 1. The divisor is never below 1, and NaN inputs stay NaN.
   */
  public double[] rescaleDoubles(double[] values) {
    int mix = Integer.reverse(seed) ^ 0x1d8160ae;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    double[] output = new double[length];
    for (int index = 0; index < length; index++) {
      // Only the low 32 bits of the double's bit pattern take part, so doubles that differ only in
      // their high bits, such as 1.0 and 2.0, feed the same bits.
      int bits = (int) Double.doubleToLongBits(values[index]);
      int step = mix ^ mix + bits;
      int shifted = -2165180 + (step >> (step & 0x1f));
      int spread = step + (shifted << (seed & 0x1f));
      // With round starting at 1, this loop runs its body once, with next equal to 0.
      int round = 1;
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        if (shifted + shifted == next) {
          spread = Integer.rotateLeft(spread, 14) ^ shifted << (bits & 0x1f);
        } else {
          spread += Integer.reverseBytes(495018158) ^ spread;
        }
        round = next;
      }
      int diff = shifted + (shifted - spread);
      mix = spread ^ (diff << 14 ^ spread * diff);
      output[index] = values[index] * (((diff ^ Integer.rotateLeft(495018158, 13) ^ mix) & 0x7f) + 1.0)
          / (Math.abs((double) mix) + 1.0);
    }
    return output;
  }

  /**
   * Returns the index of the last of the first 32 elements whose derived value equals target, or
   * -1 if none does. The loop does not stop at a match, so a later match replaces an earlier one.
   */
  public int findMatchIndex(int[] values, int target) {
    int length;
    int v = seed ^ target;
    int reversed = Integer.reverse(v);
    int mix = 495017747;
    int acc = reversed ^ 0x1d815f13;
    length = values == null ? 0 : Math.min(values.length, 32);
    int result = -1;
    for (int i = 0; i < length; i++) {
      int value = values[i];
      // The offsets array is rebuilt for every element from the current acc, mix and v, before mix
      // is lowered twice.
      int[] offsets = {(acc + v) * 259, mix - v};
      for (int round = 0; round < 2; round++) {
        mix -= offsets[round] + v;
      }
      int step = mix + (Integer.bitCount(value) ^ acc ^ v - value);
      mix = step + (((acc | acc) ^ acc & 0xed) + step * acc);
      int base = seed;
      acc -= (mix << (base & 0x1f)) + (acc + base) * 345;
      int branch = (mix ^ mix) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc -= mix * mix - (Integer.lowestOneBit(acc) ^ v);
          } else {
            v += (acc + acc) * 707;
          }
        } else {
          mix ^= Integer.reverse(base) ^ acc ^ mix - acc;
        }
      } else {
        mix = v - base + (acc - value);
      }
      // The derived value is compared with the raw target, while v has been built from target ^
      // seed and may have changed in the branch above.
      if ((Integer.rotateLeft(mix, 17) ^ v ^ acc) == target) {
        result = i;
      }
    }
    return result;
  }

  /**
   * Produces one character in the range ' ' to '_' for each of at most the first 64 characters. A
   * null text gives "". key, z and acc carry over, so each output character depends on how many
   * characters came before it.
   */
  public String scrambleText(String text) {
    int key = seed;
    int bits = Integer.bitCount(key);
    int z = 495018486;
    int acc = bits ^ 0x1d8161f6;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < length; i++) {
      text.charAt(i);
      int value = key ^ ((acc | z) ^ acc & 0x2af ^ z - key);
      z += (Integer.lowestOneBit(z) ^ z) - (value + acc) * 723;
      key = value + value * z;
      for (int j = 0; j < 2; j++) {
        int diff = acc - ((key ^ z) - (key + z));
        // Each of the two passes adds to diff its bit-reversed copy XORed with itself.
        acc = diff + (Integer.reverse(diff) ^ diff);
      }
      out.append((char) (((Integer.rotateLeft(z, 10) - acc ^ key) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Folds at most 32 longs, last to first, into one packed long. Each long is first reduced to an
   * int by XORing its halves, so 0x00000001_00000002 contributes 3.
   */
  public long digestLongs(long[] input) {
    int length;
    int v = seed;
    int reversed = Integer.reverse(v);
    int prev = 495018151;
    int acc = reversed ^ 0x1d8160a7;
    if (input == null) {
      length = 0;
    } else {
      length = Math.min(input.length, 32);
    }
    for (int i = 0; i < length; i++) {
      long val = input[length - 1 - i];
      int val2 = (int) (val ^ val >>> 32);
      int round = 3;
      int step;
      // The do-while runs for round = 3, 2 and 1. Each pass overwrites step, so only the round-1
      // value, prev ^ val2 ^ prev, survives.
      do {
        step = prev ^ val2 ^ prev * round;
      } while (--round > 0);
      // Masking with & 3 gives 0..3. The innermost else, for values outside 0..3, never runs, and
      // branch 3 uses the acc-and-prev pair.
      int branch = (acc + prev) * 321 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            int left;
            int right;
            if (branch != 3) {
              left = (seed | acc) ^ acc & 0x225;
              right = step ^ val2;
            } else {
              left = (acc | acc) ^ acc & 0x2bc;
              right = (prev + prev) * 711;
            }
            prev = left - right;
          } else {
            step ^= (seed | step) ^ step & 0x103 ^ ((step | val2) ^ step & 0x295);
          }
        } else {
          prev = (prev ^ prev) + step * step;
        }
      } else {
        acc -= (step + acc) * 69;
      }
      v = step - (Integer.reverseBytes(acc) ^ step);
      int next = acc + ((acc ^ v) - v * prev) - (val2 * v - ((v | prev) ^ v & 0x17f));
      acc = next - (next ^ prev);
    }
    // High half (rotateLeft(prev, 14) - acc) ^ v, low half prev masked to 32 unsigned bits.
    return (long) (Integer.rotateLeft(prev, 14) - acc ^ v) << 32 ^ prev & 0xffffffffL;
  }

  /**
   * Folds at most 32 longs, read from last to first, into one packed long. Each long is reduced to
   * an int by XORing its halves before it is mixed.
   */
  public long mixLongs(long[] input) {
    int length;
    int v = seed;
    int reversed = Integer.reverseBytes(v);
    int prev = 495018422;
    int acc = reversed ^ 0x1d8161b6;
    if (input == null) {
      length = 0;
    } else {
      length = Math.min(input.length, 32);
    }
    for (int i = 0; i < length; i++) {
      long val = input[length - 1 - i];
      int val2 = (int) (val ^ val >>> 32);
      int step = v + (v - prev - Integer.rotateLeft(prev, acc & 0x1f));
      acc -= prev * val2 + (prev - val2);
      // prev ^= prev - acc makes prev depend on the acc just updated from this element's folded
      // value.
      prev ^= prev - acc;
      int base = seed;
      // Subtraction binds tighter than &, so this is (prev - base) & 3. The value 4 and above
      // never occur, so the arm for branch outside 0..3 does not run.
      int branch = prev - base & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              prev = (prev + base) * 375 ^ (Integer.lowestOneBit(step) ^ step);
            } else {
              acc -= val2 + prev;
            }
          } else {
            acc ^= Integer.reverseBytes(val2) ^ prev;
          }
        } else {
          step -= (Integer.lowestOneBit(step) ^ prev) + (val2 + prev);
        }
      } else {
        acc = (prev ^ step) - (acc + prev);
      }
      int[] shifts = new int[2];
      shifts[0] = acc - seed;
      shifts[1] = acc >> (seed & 0x1f);
      // Two additions of step shifted right without sign, by distances taken from acc and masked
      // to 0..31.
      for (int round = 0; round < 2; round++) {
        acc += step >>> (shifts[round] & 0x1f);
      }
      v = step - step ^ step * prev;
    }
    return (long) (Integer.rotateLeft(prev, 29) + acc ^ v) << 32 ^ prev & 0xffffffffL;
  }

  /**
   * Spreads at most 64 character steps, taken from last to first, over 10 buckets, adding 1..4 per
   * step. A null or empty string returns ten zeros.
   */
  public int[] histogram(String s) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int tweak = 495017707;
    int acc = bits ^ 0x1d815eeb;
    if (s == null) {
      s = "";
    }
    int length = Math.min(s.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < length; i++) {
      char c2 = s.charAt(length - 1 - i);
      int round = 3;
      do {
        int base = seed;
        // Each of the three rounds adds one of two terms to tweak. The comparison decides whether
        // acc already has every bit that base and the mask would add.
        tweak += ((acc | base) ^ acc & 0x1e5) == acc ? v - base : (tweak | acc) ^ tweak & 0x354 ^ ((tweak | round) ^ tweak & 0x2ee);
      } while (--round > 0);
      acc = (acc ^ v - c2 + (Integer.lowestOneBit(acc) ^ acc)) * v + ((c2 | tweak) ^ tweak & 0x5e);
      tweak -= Integer.rotateRight(v, v & 0x1f);
      // Clearing the sign bit before % 10 keeps the index in 0..9.
      buckets[((Integer.rotateLeft(tweak, 14) - acc ^ v) & 0x7fffffff) % 10] += (acc & 3) + 1;
    }
    return buckets;
  }

  /**
   * Folds a grid of at most 16 by 16 cells, read row by row and left to right, into one packed
   * long. Null rows are skipped and each row's length is capped on its own.
   */
  public long hashGrid(int[][] grid) {
    int key = seed;
    int reversed = Integer.reverseBytes(key);
    int mix = 495018126;
    int acc = reversed ^ 0x1d81608e;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = grid[row];
      if (cells != null) {
        int columns = Math.min(cells.length, 16);
        for (int column = 0; column < columns; column++) {
          int current = grid[row][column];
          int step = mix + (Integer.lowestOneBit(current) ^ mix);
          // key is rebuilt from acc and step on every cell. The old key only sets the shift
          // distance of the second term.
          key = (acc >> (step & 0x1f)) - (step >>> (((key + key) * 115 ^ (Integer.reverseBytes(seed) ^ acc)) & 0x1f));
          int spread = step - ((step >>> (current & 0x1f)) + (Integer.lowestOneBit(acc) ^ acc));
          // Rotating spread by key's low five bits before & 3 picks one of four updates, so the
          // branch depends on both values.
          int branch = Integer.rotateLeft(spread, key & 0x1f) & 3;
          int delta;
          if (branch != 0) {
            if (branch != 1) {
              if (branch != 2) {
                acc = (Integer.highestOneBit(seed) ^ acc) + Integer.rotateLeft(key, seed & 0x1f);
              } else {
                acc -= Integer.lowestOneBit(acc) ^ acc ^ ((acc | key) ^ acc & 0x283);
              }
            } else {
              delta = key * key - (spread + spread) * 687;
              key = delta ^ key;
            }
          } else {
            delta = Integer.bitCount(acc) ^ key;
            key = delta ^ key;
          }
          mix = spread + (seed + acc) * 427;
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 25) + acc ^ key) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Produces one character between ' ' and '_' for each of at most the first 64 characters, read
   * from last to first. A null text gives "".
   */
  public String encodeText(String text) {
    int key = seed;
    int mix = Integer.bitCount(key) ^ 0x1d816037;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < length; index++) {
      char current = text.charAt(length - 1 - index);
      mix += (Integer.reverse(key) ^ key) + Integer.rotateRight(key, 23);
      int shift = current & 0x1f;
      for (int round = 0; round < 3; round++) {}
      // key is rebuilt from scratch for each character. The character's low five bits set the
      // rotation, so characters whose codes differ by a multiple of 32, such as 'A' (65) and 'a'
      // (97), give the same key here.
      key = Integer.rotateLeft(495018039, shift) ^ (Integer.reverseBytes(seed) ^ 0x1d816037);
      builder.append((char) (((Integer.rotateLeft(495018039, 17) + mix ^ key) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Produces one byte for each of at most the first 32 input bytes, with seedValue XORed into the
   * starting key. A null array gives an empty array.
   */
  public byte[] xorBytes(byte[] data, int seedValue) {
    int length = 0;
    int key = seedValue ^ seed;
    int bits = Integer.bitCount(key);
    int accumulator = 495017854;
    int decay = bits ^ 0x1d815f7e;
    if (data == null) {
      length = 0;
    } else {
      length = Math.min(data.length, 32);
    }
    byte[] out = new byte[length];
    for (int i = 0; i < length; i++) {
      byte val = data[i];
      // The first arm of the ternary runs only when the rotated key equals the signed byte.
      // Otherwise key drops by a product of accumulator and key.
      key -= Integer.rotateRight(key, seed & 0x1f) == val ? Integer.rotateLeft(accumulator - (accumulator >> (seed & 0x1f)), val & 0x1f)
          : (accumulator + key) * 207 + (key ^ decay);
      int step = decay * decay - Integer.rotateLeft(key, decay & 0x1f);
      accumulator = step + (step + step) * 473;
      int sum = decay + (key + decay);
      decay = (sum >>> (key & 0x1f)) + (sum - seed);
      // The cast keeps the low 8 bits of rotateLeft(accumulator, 23) ^ key ^ decay.
      out[i] = (byte) (Integer.rotateLeft(accumulator, 23) ^ key ^ decay);
    }
    return out;
  }

  /**
   * Mixes two ints with seed into one. a and b start out symmetric through the XOR, but a appears
   * alone in the else branch, so swapping them can change the result.
   */
  public int mixPairThree(int a, int b) {
    int z = b ^ a ^ seed;
    int trnsf = Integer.bitCount(z) ^ 0x1d816126;
    int round = 2;
    while (true) {
      int next = round - 1;
      if (round <= 0) {
        break;
      }
      // Each of the two rounds adds the same seed-dependent rotation to trnsf and subtracts a term
      // built from trnsf and the literals.
      trnsf = trnsf - (((0x1d816126 | trnsf) ^ 0x124) + (Integer.lowestOneBit(495018278) ^ 0x1d816126))
          + Integer.rotateLeft(495018278, seed & 0x1f);
      round = next;
    }
    int value = z - (Integer.lowestOneBit(z) ^ trnsf);
    // value + 495018278 can overflow, so the branch follows the wrapped sum.
    if (value + 495018278 >= trnsf) {
      int shifted = value + (1896521044 + (seed ^ 0x1d816126));
      value = shifted + (Integer.bitCount(495018278) ^ shifted);
    } else {
      trnsf -= (a + trnsf) * 481;
    }
    int score = 495018278 - ((Integer.lowestOneBit(trnsf) ^ 0x1d816126) - (Integer.lowestOneBit(value) ^ trnsf));
    return trnsf - seed ^ Integer.rotateLeft((trnsf + score) * 993 ^ score, 17) + trnsf;
  }

  /**
   * Folds a grid of at most 16 rows by 16 columns, each row read right to left, into one packed
   * long. Null rows are skipped.
   */
  public long foldGrid(int[][] grid) {
    int key = seed;
    int reversed = Integer.reverse(key);
    int mix = 495017953;
    int acc = reversed ^ 0x1d815fe1;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = grid[row];
      if (cells != null) {
        int columns = Math.min(cells.length, 16);
        for (int column = 0; column < columns; column++) {
          int current = grid[row][columns - 1 - column];
          int shifted = acc ^ mix >> (acc & 0x1f);
          int step = shifted - (key - shifted + (Integer.reverseBytes(shifted) ^ key));
          int round = 3;
          while (true) {
            int next = round - 1;
            if (round <= 0) {
              break;
            }
            int base = seed;
            // Each of the three rounds adds to key a rotation of itself XORed with a multiple of
            // key + seed, then lowers step using the new key.
            key += Integer.rotateRight(key, base & 0x1f) ^ (key + base) * 893;
            step -= seed + key - (mix + key) * 225;
            round = next;
          }
          int base = seed;
          acc = step - (key + base);
          // The cell value is used only in this comparison and, when it differs from key + mix, in
          // the XOR below. That XOR sets acc to the cell value, since acc ^= current ^ acc leaves
          // current.
          if (key + mix != current) {
            mix += ((base | acc) ^ acc & 0x9a) + (acc << (mix & 0x1f));
            acc ^= current ^ acc;
          } else {
            key ^= Integer.rotateRight(key, mix & 0x1f) - ((acc | key) ^ acc & 0x1f4);
          }
        }
      }
    }
    // Unlike the other packers, all three words are XORed into the high half: rotateLeft(mix, 11)
    // ^ key ^ acc.
    return (long) (Integer.rotateLeft(mix, 11) ^ key ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Cuts at most the first 64 characters into tokens, walking from last to first. Each token holds
   * its characters in that reversed order: for "abc" with a cut after 'b', the result is ["cb",
   * "a"]. Joining the tokens gives the prefix reversed. A null or empty input returns an empty
   * list.
   */
  public List<String> tokenize(String input) {
    int v = seed;
    int op = 0x1d81611f ^ Integer.reverse(v);
    if (input == null) {
      input = "";
    }
    int length = Math.min(input.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = input.charAt(length - 1 - i);
      int round = 3;
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        // v and seed do not change inside this loop, so the three rounds add the same amount, seed
        // + v, three times.
        op += seed + v;
        round = next;
      }
      int pass = 2;
      int base;
      int cur;
      do {
        int xored = op ^ ch;
        base = seed;
        cur = xored ^ (v ^ base);
        op -= op * cur - (cur - base);
      } while (--pass > 0);
      op = op + (op + ch) * 35 ^ cur - base + (Integer.bitCount(v) ^ cur);
      buffer = buffer.append(ch);
      // A cut follows the current character when the low two bits of the mixed value are zero.
      if (((Integer.rotateLeft(cur - v ^ cur, 3) ^ v ^ op) & 3) == 0) {
        String token = buffer.toString();
        out.add(token);
        buffer = new StringBuilder();
      }
    }
    // Adds the characters read after the last cut as a final token.
    if (buffer.length() > 0) {
      String tail = buffer.toString();
      out.add(tail);
    }
    return out;
  }

  /**
   * Mixes two ints with seed. first also appears alone in masked and in the return, so swapping
   * the arguments can change the result.
   */
  public int combinePair(int first, int second) {
    int state = second ^ first ^ seed;
    int reversed = Integer.reverseBytes(state);
    int mix = 495018346;
    int acc = reversed ^ 0x1d81616a;
    int step = acc + ((Integer.lowestOneBit(seed) ^ 0x1d81616a) + acc * acc);
    int round = 2;
    do {
      step += (seed | mix) ^ mix & 0x118;
      // The shift distance state & 0x1f is fixed for the call, so both rounds shift mix by the
      // same amount.
      mix += mix >> (state & 0x1f);
    } while (--round > 0);
    int masked = state - ((state | first) ^ state & 0x1cd);
    return masked - first ^ masked ^ Integer.rotateLeft(mix, 12) ^ step;
  }

  /**
   * Mixes two ints with seed through a product and three conditional rounds. first also appears
   * alone, so the argument order matters.
   */
  public int blendPair(int first, int second) {
    int state = second ^ first ^ seed;
    Integer.reverseBytes(state);
    int product = 990035906 * state;
    int offset = 495017953 + product;
    int step = ((0x3b02bfc2 | first) ^ 0x3c0) - (state - (seed + state + (0x3b02bfc2 ^ offset)) + 990035906);
    int acc = (step ^ 0x3b02bfc2) + (product - 495017953) ^ 0x3b02bfc2;
    int round = 3;
    do {
      // Each of the three rounds compares acc, shifted by step's low bits, with the round number
      // 3, 2 or 1, then changes either step or acc.
      if (acc >> (step & 0x1f) > round) {
        step -= (Integer.reverse(step) ^ offset) - (offset + first) * 27;
      } else {
        acc -= offset - step;
      }
    } while (--round > 0);
    return Integer.rotateLeft(offset, 11) + acc ^ step;
  }

  /**
   * Returns running totals over the first 32 ints. Each element adds a packed long, so sums[i] is
   * the total after i + 1 elements, and long overflow wraps. A null array gives an empty array.
   */
  public long[] cumulativeSums(int[] values) {
    int key = seed;
    int reversed = Integer.reverse(key);
    int mix = 495018064;
    int acc = reversed ^ 0x1d816050;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    long[] sums = new long[length];
    long sum = 0L;
    for (int index = 0; index < length; index++) {
      int current = values[index];
      int base = seed;
      key += (key << (base & 0x1f)) - (Integer.highestOneBit(base) ^ mix);
      acc = acc + (acc - base) + (mix - key + Integer.rotateLeft(key, seed & 0x1f));
      // (key - seed) & 3 is always 0..3, so the innermost arm for values outside that range does
      // not run. The current value is read only in branch 0.
      int branch = key - seed & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              key -= key * acc;
            } else {
              acc -= Integer.reverse(seed) ^ key;
            }
          } else {
            mix = (Integer.reverse(seed) ^ key) + (mix >> (seed & 0x1f));
          }
        } else {
          mix -= key - seed;
        }
      } else {
        key += acc >> (current & 0x1f);
      }
      // The high half is (rotateLeft(mix, 13) + acc) ^ key and the low half is mix masked to 32
      // unsigned bits, so a negative mix does not flip the high half.
      sum += (long) (Integer.rotateLeft(mix, 13) + acc ^ key) << 32 ^ mix & 0xffffffffL;
      sums[index] = sum;
    }
    return sums;
  }

  /**
   * Scrambles one int with seed. The second offset is fixed at 29, whose lowest set bit is 1, so
   * the second round always adds 1 ^ state to mix.
   */
  public int spreadInt(int value) {
    int[] offsets = new int[2];
    int state = seed ^ value;
    int reversed = Integer.reverse(state);
    int mix = 495018616;
    int acc = reversed ^ 0x1d816278;
    int sum = acc + (state + acc);
    // highestOneBit(sum) keeps only the top set bit, so sum ^ highestOneBit(sum) clears that bit;
    // 0b1010 becomes 0b0010.
    int step = Integer.rotateRight(sum, sum & 0x1f) - (sum ^ Integer.highestOneBit(sum));
    offsets[0] = Integer.rotateLeft(495018616, state & 0x1f);
    offsets[1] = 29;
    for (int round = 0; round < 2; round++) {
      mix += Integer.lowestOneBit(offsets[round]) ^ state;
    }
    int spread = Integer.reverse(value) ^ step;
    return state - ((seed + spread) * 945 - ((spread | state) ^ spread & 0xb8)) ^ Integer.rotateLeft(mix, 27) + spread;
  }

  /**
   * Counts the first 32 tokens under keys made of the trimmed token plus a hex tag from 0 to 1f,
   * keeping first-seen order. The tag comes from state that advances once per token, so a repeated
   * token may land under a different key. A null token counts as "" with a tag.
   */
  public Map<String, Integer> countTrimmed(String[] tokens) {
    int key = seed;
    int bits = Integer.bitCount(key);
    int mix = 495018658;
    int acc = bits ^ 0x1d8162a2;
    int length = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < length; index++) {
      String token = tokens[index];
      if (token != null) {
        token.hashCode();
      }
      for (int round = 0; round < 2; round++) {
        key += seed ^ acc ^ mix * mix;
      }
      int base = seed;
      acc -= key * base;
      int step = key + (((acc | acc) ^ acc & 0x2e5) - (mix + base) * 179);
      key = step - (Integer.rotateRight(step, base & 0x1f) ^ mix - step);
      mix = mix + (acc << (mix & 0x1f)) + (key >>> (seed & 0x1f));
      String raw = tokens[index];
      // The & 0x1f limits the tag to 0..31, so the suffix is one or two hex digits.
      String entryKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 6) ^ key ^ acc) & 0x1f);
      Integer existing = counts.get(entryKey);
      int count = 1;
      if (existing != null) {
        count = 1 + existing.intValue();
      }
      counts.put(entryKey, count);
    }
    return counts;
  }

  /**
   * Derives one int per input, for at most 32 inputs, and returns the derived values sorted, not
   * the inputs. Ascending is the default and descending when the flag is set. A null array gives
   * an empty result.
   */
  public int[] sortMixed(int[] values, boolean descending) {
    int key = seed;
    int reversed = Integer.reverseBytes(key);
    int mix = 495018009;
    int acc = reversed ^ 0x1d816019;
    int length;
    if (values == null) {
      length = 0;
    } else {
      length = Math.min(values.length, 32);
    }
    int[] output = new int[length];
    for (int index = 0; index < length; index++) {
      int current = values[index];
      int step = key - ((acc << (seed & 0x1f)) - (acc + mix) * 461);
      acc += (step + current) * 739;
      int spread = mix + ((Integer.reverseBytes(acc) ^ step) - step * acc);
      int round = 3;
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        // Each of the three rounds either resets step to acc ^ current or lowers it by a
        // seed-based product. The comparison is made again every round.
        if (spread - step < next) {
          step = acc ^ current;
        } else {
          step -= (seed + step) * 497 - (step + next);
        }
        round = next;
      }
      // step - spread != step holds exactly when spread is non-zero. Only a zero spread takes the
      // else arm, which rebuilds acc.
      if (step - spread != step) {
        int blended = spread ^ (acc + current) * 517;
        spread = blended ^ blended >> (current & 0x1f);
      } else {
        acc = Integer.bitCount(seed) ^ spread;
      }
      mix = spread ^ (step + step ^ ((acc | spread) ^ acc & 0x1af));
      int shift = step & 0x1f;
      int rotated = Integer.rotateRight(mix, shift);
      key = step ^ (Integer.rotateRight(step, shift) ^ rotated);
      output[index] = Integer.rotateLeft(mix, 5) + acc ^ key;
    }
    // selection sort: largest first when descending, smallest first otherwise
    for (int i = 0; i < length; i++) {
      int bestIndex = i;
      for (int j = i + 1; j < length; j++) {
        boolean cond = descending ? output[j] > output[bestIndex] : output[j] < output[bestIndex];
        if (cond) {
          bestIndex = j;
        }
      }
      int temp = output[i];
      output[i] = output[bestIndex];
      output[bestIndex] = temp;
    }
    return output;
  }

  /**
   * Sorts the first 32 ints into buckets numbered 0..9, in first-used order. Each stored value is
   * the input XORed with the acc of that step.
   */
  public Map<Integer, List<Integer>> groupInts(int[] values) {
    int key = seed;
    int bits = Integer.bitCount(key);
    int mix = 495017679;
    int acc = bits ^ 0x1d815ecf;
    int length = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int index = 0; index < length; index++) {
      int current = values[index];
      int shift = key & 0x1f;
      acc = (acc + current) * 863 ^ Integer.rotateRight(mix, shift);
      int base = seed;
      // (acc + base) * 171 & 3 is always 0..3, so the arm for branch outside that range does not
      // run.
      int branch = (acc + base) * 171 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              mix += acc - current + (key >>> shift);
            } else {
              mix -= acc >> (current & 0x1f) ^ (acc + acc) * 389;
            }
          } else {
            key -= Integer.rotateLeft(key, shift);
          }
        } else {
          mix += Integer.rotateLeft(mix, acc & 0x1f) ^ mix + mix;
        }
      } else {
        key ^= ((key | base) ^ key & 0x391) + Integer.rotateLeft(mix, acc & 0x1f);
      }
      int step = mix ^ (acc << (key & 0x1f)) - (key ^ Integer.lowestOneBit(key));
      mix = (Integer.lowestOneBit(current) ^ acc) + step;
      // acc ^ acc is 0, so key starts every later element at 0. The bucket XOR below uses that 0.
      key = acc ^ acc;
      // Clearing the sign bit before % 10 keeps the bucket in 0..9.
      int bucket = ((Integer.rotateLeft(mix, 30) - acc ^ key) & 0x7fffffff) % 10;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(Integer.valueOf(current ^ acc));
    }
    return groups;
  }

  /**
   * Returns min(64, max(0, count)) packed longs. A negative count gives an empty list, and count
   * is also XORed into the starting state.
   */
  public List<Long> rollingLongs(int count) {
    int state = seed ^ count;
    int reversed = Integer.reverseBytes(state);
    int mix = 495018331;
    int acc = reversed ^ 0x1d81615b;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      // The index runs backward through limit - 1 - index. Subtraction binds tighter than ^, so
      // this is (mix - (limit - 1 - index)) ^ (acc ^ mix), subtracted from acc.
      int step = acc - (mix - (limit - 1 - index) ^ (acc ^ mix));
      int round = 2;
      while (true) {
        int next = round - 1;
        if (round <= 0) {
          break;
        }
        if ((Integer.highestOneBit(state) ^ mix) != step) {
          state = (mix >> (state & 0x1f)) - (state + step) * 541;
        } else {
          step = (mix + state) * 211 - step * step;
        }
        round = next;
      }
      int spread = step + (step + mix) * 473;
      mix = Integer.rotateLeft(mix, spread & 0x1f);
      int base = seed;
      // The unsigned shift by seed's low bits is taken before & 3, giving 0..3. Branches 2 and 3
      // leave mix unchanged here.
      int branch = spread >>> (base & 0x1f) & 3;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          if (branch != 2 && branch != 3) {
            delta = Integer.rotateLeft(spread, base & 0x1f);
            mix -= delta;
          }
        } else {
          delta = spread + mix;
          mix -= delta;
        }
      } else {
        state ^= (mix + state) * 239 + ((state | base) ^ state & 0x303);
      }
      acc = (mix | state) ^ mix & 0x189;
      // High half (rotateLeft(mix, 25) + acc) ^ state, low half mix masked to 32 unsigned bits.
      list.add(Long.valueOf((long) (Integer.rotateLeft(mix, 25) + acc ^ state) << 32 ^ mix & 0xffffffffL));
    }
    return list;
  }
}
