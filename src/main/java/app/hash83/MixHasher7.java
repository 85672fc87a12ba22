/*
 * Derives ints, longs, short printable strings, byte arrays, bucket maps and sorted arrays from
 * inputs by running fixed sequences of rotations, shifts, multiplies and XORs over a few int
 * locals in each call. Every method reads the public seed field, and no method here assigns it, so
 * changing seed changes all outputs, while two calls with the same seed and input always agree.
 * Each call starts from its own constants, walks the capped input once element by element, updates
 * its locals in a set order, and derives each output word from them. No state carries between
 * calls, so the methods can be called in any order.
 */
package app.hash83;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing21.MixHasher2;

/**
 * Integer mixing and hashing routines over bounded inputs
 * (at most 64 characters, 32 array elements or 16x16 matrix cells).
 */
public final class MixHasher7 {
  /**
   * Starting mix for every method and an operand in most per-step formulas; it is public and
   * non-final, so a caller that assigns it changes every later result of this instance.
   */
  public int seed = 974153;
  public final long salt;

  /**
   * Sets salt only; seed keeps its field initializer, so every new instance starts with the same
   * seed and gives the same results as any other fresh instance.
   */
  public MixHasher7() {
    salt = 254780198L;
  }

  /**
   * The two arguments enter through their XOR with seed, which is symmetric, and only case 0 of
   * the switch also reads first directly, so swapping the arguments can change the result only
   * when case 0 is selected.
   */
  public int mixPair(int first, int second) {
    int mixed = second ^ first ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int state = 254780276;
    int key = reverseBytes ^ 0xf2fa374;
    int acc = mixed ^ ((0xf2fa374 | mixed) ^ 0x120);
    // The selector is (key >>> (key & 31)) & 3, so it always lies in 0..3; case 1 leaves key equal
    // to the constant, because key + (c - key) is c even when the int arithmetic wraps.
    switch (key >>> (key & 0x1f) & 3) {
      case 0:
        state = 0xf2fa374 ^ (Integer.lowestOneBit(first) ^ key) - (first + key) * 265;
        break;
      case 1:
        key += 254780276 - key;
        break;
      case 2:
        acc = (acc >>> 20) - acc * key;
        break;
      case 3:
        state = key + 254780518;
        break;
      default:
        acc += Integer.highestOneBit(seed) ^ key;
    }
    // Shift and & bind tighter than ^, so this is acc - ((key >> (key & 31)) ^ ((acc | state) ^
    // (acc & 0x24e))).
    int result = acc - (key >> (key & 0x1f) ^ ((acc | state) ^ acc & 0x24e));
    // Two rounds change only state, folding in key's lowest set bit and the byte-reversed result;
    // result stays fixed from here to the return.
    for (int round = 0; round < 2; round++) {
      int t = state + (Integer.lowestOneBit(key) ^ result);
      state = t - (Integer.reverseBytes(result) ^ t);
    }
    // Minus binds tighter than XOR, so the return is result ^ (rotateLeft(state, 24) - (...));
    // (state | state) ^ (state & 0x23e) is state with the 0x23e bits cleared.
    return result ^ Integer.rotateLeft(state, 24) - (((state | state) ^ state & 0x23e) + (key ^ key));
  }

  /**
   * Emits one character per input character, reading the first min(length, 64) characters from
   * last to first, so a null or empty text gives "" and a 70-character text gives 64 characters.
   * Each output character is (x & 63) + 32 and so lies in ' '..'_' (32..95); a masked value of 33,
   * for example, gives 'A' (65).
   */
  public String digestText(String text) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int state = 254780999;
    int acc = reverse ^ 0xf2fa647;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < count; index++) {
      char c = text.charAt(count - 1 - index);
      int next;
      // The test is true when adding mix to state neither wraps nor subtracts: mix 5 and state 10
      // give 15 > 10, but state Integer.MAX_VALUE with mix 1 wraps to Integer.MIN_VALUE and takes
      // the else branch even though mix is positive.
      if (state + mix > state) {
        int t = state + ((acc + c) * 9 + ((mix | state) ^ mix & 7));
        next = t ^ (t - acc ^ ((mix | acc) ^ mix & 0x238));
      } else {
        next = Integer.rotateLeft(mix, seed & 0x1f) + (mix ^ seed);
      }
      acc -= mix * acc ^ (seed ^ mix);
      int shift = acc & 0x1f;
      int spread = Integer.rotateLeft(mix, shift) ^ acc >> shift;
      int rounds = 2;
      // The do-while runs exactly twice: --rounds yields 1, which loops, then 0, which stops.
      do {
        // (acc | acc) ^ (acc & 0x2b5) is acc with the 0x2b5 bits cleared, so it differs from acc
        // exactly when one of those bits is set; then acc gains its own rotation by the
        // character's low five bits, otherwise twice spread.
        acc += ((acc | acc) ^ acc & 0x2b5) != acc ? Integer.rotateLeft(acc, c & 0x1f) : spread + spread;
      } while (--rounds > 0);
      mix = spread + (spread >> (acc & 0x1f));
      state = next + (((next | next) ^ next & 0x234) + (next - seed));
      // The character depends on state, acc and mix after this step's updates, so equal input
      // characters at different positions usually map to different output characters.
      builder.append((char) (((Integer.rotateLeft(state, 10) + acc ^ mix) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Reduces the first min(length, 32) longs, taken last to first, to one long; null or empty input
   * skips the loop and returns the packed starting state. Each long is folded to an int by XORing
   * its halves, and that int enters only through mix at the end of its step, so it reaches state
   * and acc through the next step's rounds.
   */
  public long foldLongs(long[] values) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int state = 254781115;
    int acc = reverse ^ 0xf2fa6bb;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[count - 1 - index];
      // Folding example: 0x0000000100000002L ^ (value >>> 32 = 1) is 0x0000000100000003L, and the
      // int cast keeps the low half, 3.
      int folded = (int) (value ^ value >>> 32);
      for (int round = 2; round > 0; round--) {
        int rotated = Integer.rotateLeft(acc, seed & 0x1f);
        int shift = state & 0x1f;
        acc = rotated ^ Integer.rotateLeft(mix, shift);
        mix += Integer.rotateLeft(acc, shift) ^ state >>> (acc & 0x1f);
      }
      int spread = mix - ((Integer.lowestOneBit(seed) ^ state) + mix * state);
      int shift = acc & 0x1f;
      state += acc * spread - (state >>> shift);
      for (int round = 0; round < 2; round++) {
        spread -= (Integer.highestOneBit(acc) ^ acc) + Integer.rotateRight(spread, shift);
      }
      mix = acc - folded;
    }
    // Packs two words: the upper 32 bits hold (rotateLeft(state, 3) - acc) ^ mix and the lower 32
    // bits hold state, because & binds tighter than ^ and the mask stops state's sign from
    // spreading upward; a high word 1 with state -1 gives 0x1FFFFFFFFL.
    return (long) (Integer.rotateLeft(state, 3) - acc ^ mix) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Hashes the first min(length, 64) characters, last to first, into an int, starting from key ^
   * seed, so the same text with a different key gives an unrelated walk; null text is treated as
   * "".
   */
  public int hashTextSeeded(String text, int key) {
    int mixed = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int state = 254780239;
    int acc = reverseBytes ^ 0xf2fa34f;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    for (int index = 0; index < count; index++) {
      // A fresh two-slot array per character holds the words derived from acc and from the
      // bit-reversed character, which the inner loop folds into state in slot order.
      int[] parts = new int[2];
      char c = text.charAt(count - 1 - index);
      int shift = state & 0x1f;
      acc = (acc ^ mixed - state + (mixed >>> shift)) - Integer.rotateRight(mixed, shift);
      state += (state | acc) ^ state & 0x350;
      parts[0] = seed ^ acc;
      parts[1] = Integer.reverse(c) ^ state;
      for (int part = 0; part < 2; part++) {
        state += (Integer.reverseBytes(seed) ^ mixed) + (parts[part] + mixed) * 109;
      }
      int rounds = 2;
      mixed -= (state | acc) ^ state & 0x3b;
      do {
        state ^= state + state - (mixed + mixed) * 647;
        acc -= Integer.rotateRight(acc, rounds & 0x1f);
      } while (--rounds > 0);
    }
    // + binds tighter than ^, so the result is (rotateLeft(state, 24) + acc) ^ mixed.
    return Integer.rotateLeft(state, 24) + acc ^ mixed;
  }

  /**
   * Maps one int to one int with no loop over input; value enters only as value ^ seed, so every
   * other quantity follows from that XOR and the seed.
   */
  public int mixInt(int value) {
    int mixed = value ^ seed;
    int base = 254780317 + (254780317 >>> ((Integer.reverse(mixed) ^ 0xf2fa39d) & 0x1f) ^ mixed - mixed);
    int scaled = (base + mixed) * 433;
    for (int round = 0; round < 3; round++) {
      mixed = base * scaled + (base ^ scaled);
    }
    int result = base - mixed * seed;
    // Precedence groups this as (scaled | result) ^ (scaled & 0x15f) ^ (rotateLeft(result, 26) -
    // scaled).
    return (scaled | result) ^ scaled & 0x15f ^ Integer.rotateLeft(result, 26) - scaled;
  }

  /**
   * Returns one long per element for the first min(length, 32) elements, in input order, and an
   * empty array for null input. Each entry is the running XOR of all step words so far, so
   * digests[0] is the first step word and digests[i] ^ digests[i - 1] recovers step i's word.
   */
  public long[] toLongDigests(int[] values) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int state = 254780522;
    int acc = bitCount ^ 0xf2fa46a;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] digests = new long[count];
    long digest = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      acc -= state + state + (state - mix);
      // The do-while runs three times, because --rounds gives 2, 1, then 0.
      int rounds = 3;
      do {
        int zero = mix - mix;
        mix = (mix ^ zero - (state ^ seed)) - (state + acc) * 75;
      } while (--rounds > 0);
      state ^= state ^ seed;
      int t = mix ^ (acc >> (state & 0x1f)) - ((acc | seed) ^ acc & 0x3ce);
      mix = t ^ (t + acc) * 239 + seed * state;
      for (int round = 4; round > 0; round--) {
        if (acc << (acc & 0x1f) <= 3) {
          mix = acc - mix + (acc ^ state);
        } else {
          acc += seed + state;
        }
      }
      // Step word layout matches the other packed longs: high half from the rotated state, acc and
      // mix, low half the unsigned bits of state; XOR keeps the accumulation free of carries.
      digest ^= (long) (Integer.rotateLeft(state, 2) + acc ^ mix) << 32 ^ state & 0xffffffffL;
      digests[index] = digest;
    }
    return digests;
  }

  /**
   * Splits the first min(length, 64) characters into pieces, reading them last to first, so the
   * pieces joined in order spell that prefix reversed: "abc" always joins back to "cba". A piece
   * ends after a character whenever bit 2 of the derived word is clear.
   */
  public String[] splitChunks(String text) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int state = 254781122;
    int acc = reverse ^ 0xf2fa6c2;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < count; index++) {
      char c = text.charAt(count - 1 - index);
      int t = mix - (state << (mix & 0x1f) ^ mix * state);
      int u = acc + ((Integer.reverseBytes(seed) ^ state) - (Integer.reverseBytes(c) ^ acc));
      Integer.rotateLeft(u, seed & 0x1f);
      for (int round = 0; round < 3; round++) {
        state += Integer.rotateRight(state, t & 0x1f) ^ state * state;
      }
      acc = u + (u * t + (Integer.lowestOneBit(t) ^ state));
      int shift = acc & 0x1f;
      mix = t + (acc ^ state ^ t - t) + (Integer.rotateRight(state, shift) - (state >> shift));
      builder.append(c);
      // The boundary test runs after the character is appended, so a cut never produces an empty
      // piece; the next piece starts with a new builder.
      if (((Integer.rotateLeft(state, 12) + acc ^ mix) & 4) == 0) {
        chunks.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes the trailing partial piece; the length check keeps empty strings out, so every
    // element is non-empty and null or "" yields a zero-length array.
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * value reaches this mixing only through the index returned by a freshly created MixHasher2's
   * mixIndex, so two values that get the same index from it give the same result here.
   */
  public int scrambleValue(int value) {
    int mixedIndex = new MixHasher2().mixIndex(value);
    int mixed = seed ^ mixedIndex;
    Integer.bitCount(mixed);
    for (int round = 0; round < 4; round++) {
      Integer.bitCount(seed);
    }
    int shift = mixedIndex & 0x1f;
    Integer.reverseBytes(mixed);
    int state = 254781090;
    for (int round = 0; round < 2; round++) {
      state -= (mixed ^ state) + (mixed ^ mixed);
    }
    // Shifts and rotations use mixedIndex's low five bits, so the distance always stays within
    // 0..31.
    int spread = Integer.rotateRight(mixed, shift) + ((state | mixedIndex) ^ state & 0x380) ^ state;
    return mixed ^ Integer.rotateLeft(spread, 15) - (mixedIndex ^ spread ^ (mixed ^ mixed));
  }

  /**
   * Builds up to 64 longs from a single int, which controls both the length and, through seed ^
   * base, the values; entries are appended in index order and the index also enters each step.
   */
  public List<Long> sequenceLongs(int base) {
    int mixed = seed ^ base;
    int bitCount = Integer.bitCount(mixed);
    int state = 254780787;
    int acc = bitCount ^ 0xf2fa573;
    List<Long> sequence = new ArrayList<>();
    // Length clamp: base -3 gives 0 and an empty list, base 10 gives 10 entries, and base 1000
    // gives 64.
    int count = Math.min(64, Math.max(0, base));
    for (int index = 0; index < count; index++) {
      acc = acc << (state & 0x1f) ^ mixed + index;
      int branch = (acc ^ acc) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc = (mixed | index) ^ mixed & 0x81 ^ state * acc;
          } else {
            acc -= acc;
          }
        } else {
          mixed -= mixed * mixed;
        }
      }
      mixed ^= mixed ^ mixed;
      int square = mixed * mixed;
      state = square - (square >> (seed & 0x1f) ^ acc << (index & 0x1f));
      // Same packing as elsewhere: rotated state, acc and mix in the high half, state's unsigned
      // bits in the low half.
      sequence.add((long) (Integer.rotateLeft(state, 27) + acc ^ mixed) << 32 ^ state & 0xffffffffL);
    }
    return sequence;
  }

  /**
   * Returns running sums rather than XORs: each entry adds this step's word to the previous entry
   * with long wraparound, so digests[i] - digests[i - 1] recovers step i's word and digests[0] is
   * the first word.
   */
  public long[] cumulativeDigests(int[] values) {
    int mix = seed;
    Integer.reverse(mix);
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] digests = new long[count];
    int state = 254781131;
    long digest = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // mix becomes mix * (value + 1) with int wraparound: mix 5 and value 2 give 15, while a
      // value of -1 sets mix to 0, and from then on this line keeps it 0 whatever values follow.
      mix += mix * value;
      int t = state + (mix - state);
      int spread = t ^ value;
      state = t + (spread - value);
      for (int round = 0; round < 4; round++) {
        // Each of the four rounds re-tests the signed comparison, so once spread changes in the
        // else branch a later round may take the other branch.
        if (spread * spread < mix) {
          state += state - seed ^ mix * seed;
        } else {
          spread = spread & 0x25f ^ (seed | spread);
        }
      }
      if (spread - state <= value) {
        state = Integer.reverseBytes(mix) ^ spread ^ (Integer.lowestOneBit(spread) ^ mix);
      } else {
        spread = state ^ state;
      }
      // Long addition wraps silently on overflow; the subtraction relation between adjacent
      // entries still holds modulo 2^64.
      digest += (long) (Integer.rotateLeft(state, 29) ^ mix ^ spread) << 32 ^ state & 0xffffffffL;
      digests[index] = digest;
    }
    return digests;
  }

  /**
   * Returns one int per position for the first min(length, 32) elements and an empty array for
   * null; every position is produced after the locals have been updated once per earlier position,
   * so results depend on position as well as content.
   */
  public int[] mapInts(int[] values) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int state = 254780847;
    int acc = bitCount ^ 0xf2fa5af;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] mapped = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int t = state + (Integer.rotateRight(acc, state & 0x1f) + (mix - seed));
      state = t + (acc - t);
      // (acc | state) ^ (acc & 0x2d1) mixes state into acc's bits before state ^ 1 is added,
      // giving a word that both mix and acc are rebuilt from.
      int u = acc - (((acc | state) ^ acc & 0x2d1) + (state ^ 1));
      mix -= mix + u - (Integer.reverse(mix) ^ u);
      acc = u - state * state;
      mapped[index] = Integer.rotateLeft(state, 6) + acc ^ mix;
    }
    return mapped;
  }

  /**
   * Produces one byte per input byte for the first min(length, 32) bytes, starting from key ^
   * seed; null data gives an empty array. The output keeps input positions but each byte depends
   * on every earlier byte through the carried locals.
   */
  public byte[] mixBytes(byte[] data, int key) {
    int mixed = key ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int state = 254780722;
    int acc = bitCount ^ 0xf2fa532;
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[count];
    for (int index = 0; index < count; index++) {
      byte value = data[index];
      for (int round = 4; round > 0; round--) {
        // The byte is sign-extended before masking, so -1 gives a shift of 31 and 5 gives 5; each
        // of the four rounds shifts the then-current state.
        acc ^= state << (value & 0x1f);
        state -= (acc + mixed) * 887;
      }
      int t = state ^ ((acc + 1) * 269 ^ state >>> (seed & 0x1f));
      mixed = (acc - seed) * t - t * acc;
      state = (t & 0x3d8 ^ (t | mixed)) - (seed + acc) * 905;
      // The byte cast keeps only the low 8 bits of the derived word: 0x1234 would give 0x34.
      out[index] = (byte) (Integer.rotateLeft(state, 19) ^ mixed ^ acc);
    }
    return out;
  }

  /**
   * Sorts the first min(length, 32) elements, taken last to first, into 15 buckets keyed 0..14;
   * the TreeMap returns keys in ascending order regardless of arrival, and null input gives an
   * empty map.
   */
  public Map<Integer, List<Integer>> bucketByModulo15(int[] values) {
    int mix = seed;
    Integer.bitCount(mix);
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    int state = 254781177;
    for (int index = 0; index < count; index++) {
      int value = values[count - 1 - index];
      int acc = mix << (state & 0x1f);
      state ^= Integer.bitCount(value) ^ mix ^ (seed + mix) * 211;
      int spread = Integer.rotateRight(mix, state & 0x1f) - Integer.rotateLeft(mix, acc & 0x1f);
      for (int round = 0; round < 3; round++) {
        if (acc >>> (acc & 0x1f) > 12) {
          acc -= (Integer.highestOneBit(acc) ^ state) + Integer.rotateLeft(acc, value & 0x1f);
        } else {
          acc += Integer.rotateRight(state, seed & 0x1f);
        }
      }
      for (int round = 1; round > 0; round--) {
        acc = acc + spread ^ ((state | state) ^ state & 0x2ea) + (Integer.bitCount(spread) ^ state);
      }
      mix = ((spread | value) ^ spread & 0x1b4) - (spread + value);
      // Clearing the sign bit keeps the remainder non-negative: a derived word of -1 becomes
      // 2147483647, whose remainder by 15 is 7, and 100 gives slot 10.
      int slot = ((Integer.rotateLeft(state, 18) ^ mix ^ acc) & 0x7fffffff) % 15;
      // A bucket list is created the first time its slot is hit, so only slots that receive a
      // value appear as keys and no list is ever empty.
      List<Integer> bucket = buckets.get(slot);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(slot, bucket);
      }
      // The stored number is value XOR this step's acc, not the input itself; within a bucket,
      // entries keep processing order, here last input first.
      bucket.add(value ^ acc);
    }
    return buckets;
  }

  /**
   * Buckets the first min(length, 32) elements, in input order, into slots 0..2; the TreeMap
   * returns them in ascending slot order.
   */
  public Map<Integer, List<Integer>> bucketByModulo3(int[] values) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 254780421;
    int acc = reverseBytes ^ 0xf2fa405;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[index];
      for (int round = 0; round < 3; round++) {
        // Signed comparison: the branch flips when XOR with acc changes state's sign bit, for
        // example a positive state with a negative acc gives a negative left side and takes the
        // else branch.
        if ((state ^ acc) > state) {
          state -= (acc ^ mix) - Integer.rotateRight(state, mix & 0x1f);
        } else {
          mix = Integer.rotateRight(mix, acc & 0x1f);
        }
      }
      acc -= mix * acc;
      state -= mix * state - Integer.rotateRight(acc, value & 0x1f);
      int t = mix + ((seed | state) ^ state & 0xdf ^ acc - value);
      mix = t + (acc - t);
      // A derived word of -1 masks to 2147483647, whose remainder by 3 is 1; a word of 10 gives
      // slot 1 as well.
      int slot = ((Integer.rotateLeft(state, 28) - acc ^ mix) & 0x7fffffff) % 3;
      List<Integer> bucket = buckets.get(slot);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(slot, bucket);
      }
      bucket.add(value ^ acc);
    }
    return buckets;
  }

  /**
   * Derives one int per input position for the first min(length, 32) elements and returns those
   * derived ints sorted, not the inputs; the ordering therefore says nothing about the original
   * values' order.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int state = 254780655;
    int acc = bitCount ^ 0xf2fa4ef;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int index = 0; index < count; index++) {
      int t = state - (values[index] + state) * 649;
      acc = t - (acc ^ (t * acc ^ ((mix | mix) ^ mix & 0xb0)));
      state = t ^ (mix ^ acc) - (acc - acc);
      for (int round = 0; round < 3; round++) {
        acc += Integer.highestOneBit(mix) ^ state ^ Integer.rotateLeft(mix, acc & 0x1f);
        state += Integer.reverseBytes(round) ^ mix;
      }
      out[index] = Integer.rotateLeft(state, 26) + acc ^ mix;
    }
    // insertion sort, descending when requested
    for (int i = 1; i < count; i++) {
      // Each pass takes out[i] and shifts larger elements (smaller when descending) one slot right
      // until its place is found; strict comparisons leave equal elements in their original
      // relative order, so the sort is stable.
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      // Trace for [3, 1, 2] ascending: i = 1 moves 3 right and puts 1 first, giving [1, 3, 2]; i =
      // 2 moves 3 right and puts 2 after 1, giving [1, 2, 3]. At most 32 elements keep the
      // quadratic cost small.
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Splits the first min(length, 64) characters, in forward order, into non-empty segments whose
   * concatenation equals that prefix; a segment ends after a character whenever the low two bits
   * of the derived word are zero, so "hello" cut after the second character gives "he" and "llo".
   */
  public List<String> splitSegments(String text) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int state = 254780881;
    int acc = bitCount ^ 0xf2fa5d1;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    List<String> segments = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < count; index++) {
      char c = text.charAt(index);
      int scaled = state * c - (acc ^ seed);
      int t;
      // Adding c can wrap: state * c is already taken modulo 2^32, so the sign of scaled + c, not
      // the true product, picks the branch.
      if (scaled + c >= 3) {
        int u = mix - mix + (mix << (mix & 0x1f)) ^ scaled;
        t = u + (Integer.reverse(seed) ^ mix ^ (Integer.lowestOneBit(seed) ^ u));
      } else {
        t = ((state | c) ^ state & 0x370) + (state ^ scaled) ^ scaled;
      }
      int spread = t * seed;
      mix += (mix | t) ^ mix & 0x1aa;
      // The selector is masked with 3 and always lies in 0..3, so one of the four listed cases
      // runs.
      switch (((spread | t) ^ spread & 0x1fc) & 3) {
        case 0:
          acc = t - (mix * mix + (seed ^ spread));
          break;
        case 1:
          acc = t - spread ^ ((mix | mix) ^ mix & 0x132);
          break;
        case 2:
          t -= c;
          acc = t - (mix + mix);
          break;
        case 3:
          acc = t - (t * seed + seed * mix);
          break;
        default:
          acc = t - mix * c;
      }
      state = (mix ^ spread) - (acc << (c & 0x1f)) + spread;
      builder.append(c);
      if (((Integer.rotateLeft(state, 12) ^ mix ^ acc) & 3) == 0) {
        segments.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Only a non-empty remainder is added, so "" or null yields an empty list.
    if (builder.length() > 0) {
      segments.add(builder.toString());
    }
    return segments;
  }

  /**
   * Hashes with key ^ seed as the starting mix; null text is treated as "", so null and "" hash
   * the same for a given key.
   */
  public int hashStringSeeded(String text, int key) {
    int mixed = key ^ seed;
    int reverse = Integer.reverse(mixed);
    int state = 254781155;
    int acc = reverse ^ 0xf2fa6e3;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    for (int index = 0; index < count; index++) {
      text.charAt(index);
      int product = acc * mixed;
      // (mixed | mixed) ^ (mixed & 0x180) is mixed with bits 7 and 8 cleared, so 0x1FF grows by
      // 0x07F to 0x27E.
      mixed += (mixed | mixed) ^ mixed & 0x180;
      state += Integer.lowestOneBit(product) ^ product;
      int t = product ^ (Integer.rotateRight(product, state & 0x1f) ^ (product + product) * 131);
      acc = t ^ mixed - t + state * state;
    }
    return Integer.rotateLeft(state, 2) - acc ^ mixed;
  }

  /**
   * Buckets the first min(length, 32) elements, last to first, into slots 0..10; the LinkedHashMap
   * keeps slots in the order they were first hit, unlike the TreeMap-based bucketing methods.
   */
  public Map<Integer, List<Integer>> bucketByModulo11(int[] values) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int state = 254780992;
    int acc = reverse ^ 0xf2fa640;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[count - 1 - index];
      for (int round = 4; round > 0; round--) {
        // The same test is evaluated in each of the four rounds, but acc changes in the true
        // branch, so repeated rotations compound.
        if (Integer.rotateLeft(mix, seed & 0x1f) >= mix) {
          acc ^= Integer.rotateLeft(acc, state & 0x1f);
        } else {
          state -= mix - mix;
        }
      }
      int t = Integer.lowestOneBit(state) ^ acc;
      state -= mix ^ Integer.reverse(mix) ^ t;
      // XORing acc in twice cancels, so this leaves acc equal to state.
      acc ^= state ^ acc;
      mix = acc * acc - (seed + acc) * 627;
      // A derived word of -1 masks to 2147483647, whose remainder by 11 is 1.
      int slot = ((Integer.rotateLeft(state, 19) ^ mix ^ acc) & 0x7fffffff) % 11;
      List<Integer> bucket = buckets.get(slot);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(slot, bucket);
      }
      bucket.add(value ^ acc);
    }
    return buckets;
  }

  /**
   * Produces one printable character per character of the first min(length, 64), read last to
   * first, each in 32..95; the character is added to mix before scaling, so the same character at
   * different points yields different output.
   */
  public String scrambleText(String text) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int state = 254780664;
    int acc = reverse ^ 0xf2fa4f8;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < count; index++) {
      int shifted = text.charAt(count - 1 - index) + mix;
      // Multiplication binds before ^, so the subtraction removes (shifted * 397) ^
      // (bitCount(state) ^ state) from state.
      int t = state - (shifted * 397 ^ (Integer.bitCount(state) ^ state));
      acc -= (t | t) ^ t & 0x3c8 ^ acc + acc;
      state = shifted - (t << (mix & 0x1f));
      for (int round = 1; round > 0; round--) {
        acc = (mix + state) * 253 - (seed ^ state);
      }
      // Masking with 0x3f then adding 32 maps any derived word into ' '..'_'; a masked 0 gives a
      // space.
      builder.append((char) (((Integer.rotateLeft(state, 15) + acc ^ mix) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Maps one int to one int; value enters as seed ^ value, again through highestOneBit(value) in
   * the switch selector, and again in case 2 and the final loop.
   */
  public int mixSingle(int value) {
    int mixed = seed ^ value;
    int base = Integer.reverseBytes(mixed) ^ 0xf2fa3c8;
    int t = base - ((seed | base) ^ base & 0x312);
    int key = t ^ (254780360 << (t & 0x1f) ^ mixed * mixed);
    int spread = Integer.rotateLeft(key, key & 0x1f) ^ Integer.rotateLeft(key, 8);
    // highestOneBit(0) is 0 and highestOneBit of a negative value is Integer.MIN_VALUE, whose low
    // two bits are zero, so for those inputs the selector depends only on mixed; the result always
    // lies in 0..3.
    switch ((Integer.highestOneBit(value) ^ mixed) & 3) {
      case 0:
        mixed += Integer.rotateRight(mixed, spread & 0x1f);
        break;
      case 1:
        mixed ^= spread + key;
        break;
      case 2:
        spread ^= (key << (mixed & 0x1f)) - (key - value);
        break;
      default:
        spread -= mixed + spread + (seed ^ spread);
    }
    int folded = key - ((mixed | key) ^ mixed & 0x61);
    int rounds = 4;
    // Four rounds; each one compares (folded ^ mixed) with the current mixed, so the branch can
    // change from round to round as mixed changes.
    do {
      if ((folded ^ mixed) <= mixed) {
        mixed ^= mixed + value;
      } else {
        mixed = mixed + mixed - seed * spread;
      }
    } while (--rounds > 0);
    // + binds tighter than ^, so the return is (rotateLeft(..., 8) + folded) ^ mixed.
    return Integer.rotateLeft((Integer.bitCount(folded) ^ mixed) - (Integer.highestOneBit(folded) ^ folded) ^ spread, 8) + folded ^ mixed;
  }

  /**
   * Maps one int to one int without loops; the only choice is the signed test on seed ^ acc, whose
   * else branch leaves spread at zero.
   */
  public int mixAlternate(int value) {
    int mixed = seed ^ value;
    int base = Integer.bitCount(mixed) ^ 0xf2fa600;
    int acc = mixed - (base ^ value);
    int state = base + ((254780928 + seed) * 95 - (base ^ acc));
    int spread;
    if ((seed ^ acc) <= 15) {
      int rotated = Integer.rotateLeft(state, state & 0x1f);
      spread = rotated - 254780928 * seed;
      acc -= (spread >>> (seed & 0x1f)) - (acc - acc);
    } else {
      spread = state ^ state;
    }
    // Both products wrap in int arithmetic, so t is (acc + value) * 905 - (spread + value) * 765
    // modulo 2^32.
    int t = (acc + value) * 905 - (spread + value) * 765;
    int u = (acc ^ (state + t) * 53) + ((value | state) ^ state & 0x251);
    return Integer.rotateLeft(t, 8) + state ^ u;
  }

  /**
   * Hashes the first min(length, 32) longs, last to first, into one packed long; each long is
   * folded to an int by XORing its halves before it enters mix.
   */
  public long hashLongs(long[] values) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int state = 254780406;
    int acc = bitCount ^ 0xf2fa3f6;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[count - 1 - index];
      int folded = (int) (value ^ value >>> 32);
      state += (Integer.bitCount(seed) ^ mix) - (state + state) * 29;
      int t = acc ^ (state ^ state);
      for (int round = 0; round < 3; round++) {
        // Three rounds each fold the same folded value into mix, with a multiply after every XOR
        // so the three updates do not cancel.
        mix ^= (mix + folded) * 501;
        t += state - round;
      }
      mix += Integer.rotateRight(t, t & 0x1f);
      acc = (t + state) * 935 - (mix + state + ((seed | mix) ^ mix & 0x14e));
    }
    return (long) (Integer.rotateLeft(state, 2) ^ mix ^ acc) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Produces one printable character per character of the first min(length, 64), in forward order,
   * each in 32..95; null text yields "".
   */
  public String hashText(String text) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int state = 254780777;
    int acc = bitCount ^ 0xf2fa569;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < count; index++) {
      char c = text.charAt(index);
      mix -= (mix ^ state) - (acc + c) * 27;
      // The loop counts 2, 1, 0, so it runs three times, and the round number enters mix on each
      // pass.
      for (int round = 2; round >= 0; round--) {
        acc ^= (state + acc) * 731;
        mix = (acc + mix) * 33 - (mix ^ round);
      }
      acc = (acc + seed) * 923 - (state + seed) * 997;
      // Values 0 and 1 leave acc unchanged; only 2 and 3 apply an extra adjustment.
      int branch = 3 & (acc ^ c);
      if (branch != 0 && branch != 1) {
        if (branch != 2) {
          int rotated = Integer.rotateRight(state, state & 0x1f);
          acc += state ^ Integer.lowestOneBit(seed) ^ rotated;
        } else {
          acc -= ((state | state) ^ state & 0x106) - state * seed;
        }
      }
      // Unsigned shift by the character's low five bits: for 'A' (65) the distance is 1, so state
      // is mix halved with a zero top bit.
      state = mix >>> (c & 0x1f);
      builder.append((char) (((Integer.rotateLeft(state, 25) - acc ^ mix) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Returns one running-XOR digest per element for the first min(length, 32) elements, so
   * digests[i] ^ digests[i - 1] recovers step i's word; null input gives an empty array.
   */
  public long[] digestSequence(int[] values) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int state = 254780777;
    int acc = bitCount ^ 0xf2fa569;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] digests = new long[count];
    long digest = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int t;
      // The usual path adds mix ^ value to acc; the other branch runs only when the masked
      // combination equals exactly 25.
      if (((state | value) ^ state & 0xc8) != 25) {
        acc += mix ^ value;
        t = seed ^ acc;
      } else {
        t = (acc ^ value) + ((acc | mix) ^ acc & 0x34);
      }
      int sum = state + t;
      int doubled = sum + sum;
      int scaled = acc + doubled * 265;
      mix += (value + scaled) * 437;
      state = sum + (Integer.highestOneBit(sum) ^ mix);
      acc = scaled + doubled + seed ^ mix + seed;
      // High half from rotated state plus acc XOR mix, low half the unsigned bits of state.
      digest ^= (long) (Integer.rotateLeft(state, 30) + acc ^ mix) << 32 ^ state & 0xffffffffL;
      digests[index] = digest;
    }
    return digests;
  }

  /**
   * Returns the index of the last position whose derived word equals key, or -1 when none does or
   * the input is null or empty; only the first 32 elements are checked. key is used twice, to seed
   * mixed and as the comparison target.
   */
  public int lastMatchIndex(int[] values, int key) {
    int mixed = seed ^ key;
    int reverseBytes = Integer.reverseBytes(mixed);
    int state = 254781145;
    int acc = reverseBytes ^ 0xf2fa6d9;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int match = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      switch (((state | value) ^ state & 0x2d7) & 3) {
        case 0:
          break;
        case 1:
          Integer.bitCount(state);
          break;
        case 2:
          Integer.rotateLeft(mixed, acc & 0x1f);
          break;
        case 3:
          mixed += mixed + acc - (acc + state) * 375;
          break;
        default:
          Integer.reverse(value);
      }
      acc = (mixed + seed) * 685;
      state = seed + mixed + (mixed - acc);
      Integer.rotateLeft(state, mixed & 0x1f);
      mixed = acc >> (state & 0x1f);
      // + binds tighter than ^, so the comparison is ((rotateLeft(state, 19) + acc) ^ mixed) ==
      // key; a later match overwrites an earlier one, which is why the last one is returned.
      if ((Integer.rotateLeft(state, 19) + acc ^ mixed) == key) {
        match = index;
      }
    }
    return match;
  }

  /**
   * Mixes two ints, runs Euclid's algorithm on operands built from their absolute values, and XORs
   * the greatest common divisor with a derived word.
   */
  public long mixGcd(int first, int second) {
    int mixed = first ^ second ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int state = 254780551;
    int acc = bitCount ^ 0xf2fa487;
    int rounds = 2;
    do {
      if ((acc + seed) * 575 < 7) {
        acc -= seed ^ state;
      } else {
        state *= state;
      }
    } while (--rounds > 0);
    int t = state + (mixed - first - Integer.rotateRight(state, state & 0x1f));
    int u = t + (acc + t) * 911;
    int w = mixed + (Integer.reverseBytes(u) ^ acc);
    int spread = u << (w & 0x1f) ^ u + u;
    int low = w ^ w - w;
    int tail = acc ^ (spread >> (seed & 0x1f)) - (seed + acc);
    // Taking abs after widening to long avoids int overflow: Integer.MIN_VALUE becomes 2147483648.
    // Adding a masked byte and 1 keeps both operands at least 1, so the gcd is at least 1 and the
    // loop cannot start on zero.
    long left = Math.abs((long) first) + (low & 0xff) + 1L;
    long right = Math.abs((long) second) + (spread & 0xff) + 1L;
    // Euclid's algorithm on the two derived operands
    while (right != 0L) {
      // Operands 12 and 18 step to (18, 12), then (12, 6), then (6, 0), leaving 6 in left.
      long rest = left % right;
      left = right;
      right = rest;
    }
    // + binds before ^, so this is left ^ (low ^ (rotateLeft(spread, 11) + tail)); the int part is
    // sign-extended to long, so a negative word flips the upper 32 bits of the gcd.
    return left ^ (low ^ Integer.rotateLeft(spread, 11) + tail);
  }

  /**
   * Hashes the first min(length, 64) characters, in forward order, starting from key ^ seed; null
   * text is treated as "".
   */
  public int hashTextMixed(String text, int key) {
    int mixed = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int state = 254780759;
    int acc = reverseBytes ^ 0xf2fa557;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    for (int index = 0; index < count; index++) {
      char c = text.charAt(index);
      state ^= Integer.rotateLeft(state, mixed & 0x1f) + (Integer.lowestOneBit(mixed) ^ acc);
      int t = mixed ^ Integer.lowestOneBit(state);
      int u = (acc ^ t << (c & 0x1f)) - ((state + t) * 99 - (state << (seed & 0x1f)));
      mixed = t + (Integer.rotateLeft(state, t & 0x1f) + (Integer.highestOneBit(seed) ^ state));
      // (u >>> (state & 31)) & 3 always lies in 0..3, so exactly one of the four cases runs.
      switch (u >>> (state & 0x1f) & 3) {
        case 0:
          u -= state * mixed;
          break;
        case 1:
          state = Integer.rotateLeft(mixed, seed & 0x1f);
          break;
        case 2:
          u ^= seed * state;
          break;
        case 3:
          state = (mixed | mixed) ^ mixed & 0x51;
          state ^= mixed + u;
          break;
        default:
          state ^= Integer.rotateLeft(state, u & 0x1f) ^ ((c | mixed) ^ mixed & 0x79);
      }
      // u - state can wrap, so the branch depends on the wrapped difference: u 0 and state
      // Integer.MIN_VALUE give Integer.MIN_VALUE, which is less than 22.
      if (u - state >= 22) {
        acc = u + (u >> (u & 0x1f));
      } else {
        acc = u ^ state - u;
      }
    }
    return Integer.rotateLeft(state, 1) + acc ^ mixed;
  }

  /**
   * Buckets the first min(length, 32) elements, in input order, into slots 0..13, keeping slots in
   * first-hit order; each stored entry is value ^ acc.
   */
  public Map<Integer, List<Integer>> groupByHashSlot(int[] values) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int state = 254780303;
    int acc = reverse ^ 0xf2fa38f;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[index];
      for (int round = 0; round < 4; round++) {
        int t = acc ^ (mix * mix ^ mix - mix);
        acc = t - ((Integer.bitCount(seed) ^ mix) - Integer.rotateLeft(state, t & 0x1f));
      }
      int shift = mix & 0x1f;
      Integer.reverse(acc);
      for (int round = 0; round < 3; round++) {
        state = Integer.rotateLeft(mix, shift) - (Integer.reverseBytes(mix) ^ acc);
      }
      mix -= Integer.rotateRight(acc, acc & 0x1f);
      int t = (acc ^ Integer.lowestOneBit(value)) + (state ^ state);
      int u = Integer.reverseBytes(seed) ^ t;
      state = u - (Integer.highestOneBit(u) ^ mix);
      acc = t ^ state - seed - Integer.rotateRight(mix, seed & 0x1f);
      // A derived word of -1 masks to 2147483647, whose remainder by 14 is 1.
      int slot = ((Integer.rotateLeft(state, 3) - acc ^ mix) & 0x7fffffff) % 14;
      List<Integer> bucket = map.get(slot);
      if (bucket == null) {
        bucket = new ArrayList<>();
        map.put(slot, bucket);
      }
      bucket.add(value ^ acc);
    }
    return map;
  }

  /**
   * Produces one byte per input byte for the first min(length, 32) bytes, starting from key ^
   * seed; the signed test on state + acc decides whether the byte enters mixed or state.
   */
  public byte[] mixBytesSeeded(byte[] data, int key) {
    int mixed = key ^ seed;
    int reverse = Integer.reverse(mixed);
    int state = 254780264;
    int acc = reverse ^ 0xf2fa368;
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[count];
    for (int index = 0; index < count; index++) {
      byte value = data[index];
      int t = acc - (state - acc);
      mixed += Integer.rotateRight(mixed, seed & 0x1f);
      acc = t ^ (t >> (t & 0x1f)) + ((t | t) ^ t & 0x1ab);
      if (state + acc <= mixed) {
        acc ^= Integer.rotateRight(acc, acc & 0x1f) ^ state + state;
        mixed -= value ^ mixed ^ mixed * acc;
      } else {
        state -= acc - value;
      }
      // The byte cast keeps the low 8 bits of (rotateLeft(state, 12) - acc) ^ mixed.
      out[index] = (byte) (Integer.rotateLeft(state, 12) - acc ^ mixed);
    }
    return out;
  }

  /**
   * Buckets the first min(length, 32) elements, in input order, into slots 0..9 in first-hit
   * order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 254780859;
    int acc = reverseBytes ^ 0xf2fa5bb;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int t = Integer.reverseBytes(state) ^ acc;
      int u = mix + (t ^ acc + seed);
      state ^= Integer.rotateRight(acc, seed & 0x1f);
      mix = u - ((acc >> (value & 0x1f)) + (acc >>> (u & 0x1f)));
      acc += (state | acc) ^ state & 0x313 ^ ((mix | seed) ^ mix & 0x321);
      if (seed * mix >= state) {
        state = (state & 0x390 ^ (state | state)) + (mix - mix);
        mix -= (state + state) * 891;
      } else {
        acc ^= state ^ state;
      }
      // The loop body runs once with round 0, so the else branch adds acc * 469 with no round
      // offset.
      for (int round = 0; round < 1; round++) {
        if ((mix + mix) * 171 > 19) {
          acc ^= (state + acc) * 273 + (state ^ mix);
        } else {
          mix = seed + state + (acc + round) * 469;
        }
      }
      // A derived word of -1 masks to 2147483647, whose remainder by 10 is 7.
      int slot = ((Integer.rotateLeft(state, 31) - acc ^ mix) & 0x7fffffff) % 10;
      List<Integer> bucket = map.get(slot);
      if (bucket == null) {
        bucket = new ArrayList<>();
        map.put(slot, bucket);
      }
      bucket.add(value ^ acc);
    }
    return map;
  }

  /**
   * Counts the first min(length, 32) items under derived keys rather than the items themselves: a
   * key is the trimmed item, with null treated as "", followed by one or two hex digits from a
   * 0..31 value, so the same item can be counted under different keys at different positions.
   */
  public Map<String, Integer> countStrings(String[] items) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int state = 254780293;
    int acc = reverse ^ 0xf2fa385;
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String item = items[index];
      // A null item contributes hash 0 and the empty prefix instead of throwing.
      int hash = item == null ? 0 : item.hashCode();
      int t = acc + Integer.rotateLeft(mix, acc & 0x1f);
      for (int round = 0; round < 2; round++) {
        state -= (seed | mix) ^ mix & 0x236 ^ (Integer.reverse(mix) ^ mix);
        t ^= (t >>> (t & 0x1f)) - ((state | state) ^ state & 0x228);
      }
      mix = t - hash;
      acc = t ^ seed + state - (mix - state);
      state ^= mix - hash ^ (Integer.highestOneBit(mix) ^ state);
      // " ab " with a masked value of 17 gives "ab11", and with 10 gives "aba", so differently
      // suffixed items can collide on one key.
      String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(state, 16) - acc ^ mix) & 0x1f);
      // A first sighting stores 1 and each repeat stores the previous count plus 1; the
      // LinkedHashMap keeps keys in first-seen order.
      Integer previous = counts.get(key);
      int total = 1;
      if (previous != null) {
        total = 1 + previous;
      }
      counts.put(key, total);
    }
    return counts;
  }

  /**
   * Hashes the first min(length, 64) characters in forward order from key ^ seed; null text is
   * treated as "".
   */
  public int hashStringAlternate(String text, int key) {
    int mixed = key ^ seed;
    int reverse = Integer.reverse(mixed);
    int state = 254780537;
    int acc = reverse ^ 0xf2fa479;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    for (int index = 0; index < count; index++) {
      char c = text.charAt(index);
      acc -= acc - mixed;
      mixed = (acc + acc) * 645;
      for (int round = 1; round > 0; round--) {
        // The signed comparison is re-evaluated on each step; the else branch changes mixed, which
        // the following state update then reads.
        if ((state ^ acc) >= mixed) {
          state = mixed >> (c & 0x1f);
        } else {
          mixed -= Integer.highestOneBit(seed) ^ state ^ seed * acc;
        }
      }
      state += (state ^ mixed) - (mixed >> (seed & 0x1f));
    }
    return Integer.rotateLeft(state, 11) + acc ^ mixed;
  }

  /**
   * Copies a map into a new LinkedHashMap whose keys are baseKey + the key's string form + a hex
   * suffix derived per entry; null in gives an empty map, and a null baseKey counts as "".
   */
  public Map<String, String> rekeyMap(Map<String, String> in, String baseKey) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int state = 254781047;
    int acc = reverse ^ 0xf2fa677;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    if (baseKey == null) {
      baseKey = "";
    }
    for (Map.Entry<String, String> entry : in.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is always callable; null values
      // also become "null".
      String original = String.valueOf(entry.getKey());
      int hashCode = original.hashCode();
      acc -= Integer.lowestOneBit(mix) ^ acc;
      // acc * state & 3 always lies in 0..3, so one of the four cases runs.
      switch (acc * state & 3) {
        case 0:
          state -= seed * state;
          break;
        case 1:
          mix ^= acc ^ state ^ ((state | mix) ^ state & 0x1d7);
          break;
        case 2:
          mix ^= state - hashCode ^ (mix + hashCode) * 277;
          break;
        case 3:
          mix = (mix | state) ^ state & 0xdf;
          mix ^= Integer.lowestOneBit(acc) ^ state;
          break;
        default:
          state -= Integer.rotateLeft(mix, mix & 0x1f);
      }
      int t = mix ^ acc >> (mix & 0x1f);
      for (int round = 3; round > 0; round--) {
        state -= (t + t) * 523 != state ? t ^ acc : acc >> (acc & 0x1f);
      }
      mix = t + (Integer.rotateLeft(state, state & 0x1f) + Integer.rotateLeft(acc, seed & 0x1f));
      // Integer.toHexString prints a negative int as eight hex digits, so suffixes are 1 to 8
      // characters: baseKey "p-", key "k" and a word of 255 give "p-kff", and -1 gives
      // "p-kffffffff". If two entries derive the same key, the later value replaces the earlier
      // one in place.
      out.put(baseKey + original + Integer.toHexString(Integer.rotateLeft(state, 24) ^ mix ^ acc), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Returns 14 counters filled from the first min(length, 64) characters; each character adds
   * (state & 3) + 1, that is 1 to 4, to one counter, so the total is between count and 4 * count
   * and null or "" leaves all zero.
   */
  public int[] histogramOfText(String text) {
    int mix = seed;
    int state = 0xf2fa3b3 ^ Integer.reverse(mix);
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    int[] buckets = new int[14];
    for (int index = 0; index < count; index++) {
      char c = text.charAt(index);
      int scaled = (state + mix) * 333;
      int rounds = 2;
      do {
        // The equality holds only when the wrapped product exactly equals rounds, so nearly always
        // mix takes the XOR branch.
        if ((state + rounds) * 433 == rounds) {
          mix += (state + scaled) * 35;
        } else {
          mix ^= (scaled + state) * 591;
        }
      } while (--rounds > 0);
      int t = scaled - (Integer.reverseBytes(scaled) ^ state);
      switch (mix * t & 3) {
        case 0:
          mix -= Integer.rotateRight(t, c & 0x1f);
          break;
        case 1:
          mix += state ^ state ^ ((state | mix) ^ state & 0x347);
          break;
        case 2:
          t += state * mix;
          break;
        case 3:
          mix ^= mix ^ t ^ mix + c;
          break;
        default:
          mix += Integer.lowestOneBit(t) ^ mix;
      }
      state = (Integer.bitCount(seed) ^ mix) - (t - seed);
      int u = mix - (mix + c) * 239;
      mix = u + (u << (c & 0x1f));
      // Clearing the sign bit keeps the index in 0..13.
      buckets[((Integer.rotateLeft(t, 16) + state ^ mix) & 0x7fffffff) % 14] += (state & 3) + 1;
    }
    return buckets;
  }

  /**
   * Hashes up to 16 rows of up to 16 columns into one packed long; rows go top to bottom, null
   * rows are skipped, and rows may differ in length.
   */
  public long digestMatrix(int[][] grid) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 254780382;
    int acc = reverseBytes ^ 0xf2fa3de;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int columns = Math.min(row.length, 16);
        for (int col = 0; col < columns; col++) {
          // Within a row, cells are read from the last kept column back to the first, so for a
          // 20-wide row columns 15 down to 0 are used.
          int value = row[columns - 1 - col];
          int t = state ^ (Integer.bitCount(state) ^ mix);
          int u = acc + (acc + mix);
          state = t & 0x379 ^ (t | mix) ^ (Integer.highestOneBit(mix) ^ u);
          acc = mix ^ Integer.reverse(u) ^ state >>> (u & 0x1f);
          mix = state * state;
          int combined = acc | mix;
          switch ((acc & 0x1f1 ^ combined) & 3) {
            case 0:
              mix ^= Integer.lowestOneBit(value) ^ state;
              break;
            case 1:
              mix ^= state - mix - (acc + mix);
              break;
            case 2:
              state += acc & 0x35a ^ combined;
              break;
            case 3:
              mix += (state ^ mix) - ((value | acc) ^ acc & 0xff);
              break;
            default:
              acc += (state ^ acc) + seed * state;
          }
        }
      }
    }
    // High half from rotated state plus acc XOR mix, low half the unsigned bits of state.
    return (long) (Integer.rotateLeft(state, 30) + acc ^ mix) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Derives one int per position for the first min(length, 32) elements and returns those derived
   * ints sorted, ascending or descending; null input gives an empty array.
   */
  public int[] sortIntsCopy(int[] values, boolean descending) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 254780974;
    int acc = reverseBytes ^ 0xf2fa62e;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int t = state + (seed + state - (acc + value) * 831);
      // lowestOneBit keeps only the lowest set bit: 12 gives 4, 0 gives 0, so even values add a
      // power of two and odd values add 1 before the XOR.
      acc += Integer.lowestOneBit(value) ^ acc;
      // A selector of 3 falls to the default, which leaves acc and mix unchanged.
      switch ((t ^ Integer.lowestOneBit(value)) & 3) {
        case 0:
          acc ^= Integer.reverseBytes(mix) ^ acc;
          break;
        case 1:
          mix += value;
          break;
        case 2:
          acc = acc ^ acc ^ (acc + mix) * 375;
          break;
        default:
          break;
      }
      state = acc + value;
      out[index] = Integer.rotateLeft(state, 4) + acc ^ mix;
    }
    // insertion sort, descending when requested
    for (int i = 1; i < count; i++) {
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
   * Hashes the first min(length, 64) characters, last to first, starting from key ^ seed; null
   * text is treated as "".
   */
  public int hashTextReversed(String text, int key) {
    int mixed = key ^ seed;
    int reverse = Integer.reverse(mixed);
    int state = 254780999;
    int acc = reverse ^ 0xf2fa647;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    for (int index = 0; index < count; index++) {
      char c = text.charAt(count - 1 - index);
      int t = acc - state + (state >> (seed & 0x1f));
      // mixed becomes 2 * mixed - c, so earlier characters are doubled in weight at each later
      // step, wrapping modulo 2^32.
      mixed = mixed - c + mixed;
      int rounds = 4;
      do {
        t = (t + mixed) * 257 + Integer.rotateRight(state, state & 0x1f);
        state += (seed + mixed) * 199 - Integer.rotateRight(mixed, t & 0x1f);
      } while (--rounds > 0);
      state = (Integer.reverse(t) ^ t) + (t + c) * 177 ^ state;
      acc = (t ^ (mixed ^ t ^ state - c)) + (((state | c) ^ state & 0x82) + seed * mixed);
      for (int round = 0; round < 4; round++) {
        // Each of the four rounds subtracts 419 times the current state + acc, so state compounds
        // multiplicatively within the step.
        state -= (state + acc) * 419;
      }
    }
    return Integer.rotateLeft(state, 30) + acc ^ mixed;
  }

  /**
   * Produces one printable character per character of the first min(length, 64), in forward order,
   * each in 32..95.
   */
  public String scrambleTextAlternate(String text) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int state = 254780793;
    int acc = reverse ^ 0xf2fa579;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < count; index++) {
      char c = text.charAt(index);
      int t = state - (Integer.rotateRight(state, state & 0x1f) - Integer.rotateLeft(state, mix & 0x1f));
      // mix starts equal to seed, so the first character always takes case 0; later characters can
      // take others once mix has changed.
      switch ((mix ^ seed) & 3) {
        case 0:
          t ^= Integer.rotateRight(t, c & 0x1f) ^ t * t;
          break;
        case 1:
          mix += t >>> (t & 0x1f) ^ (mix + c) * 395;
          break;
        case 2:
          acc -= Integer.rotateRight(t, c & 0x1f) - (mix ^ t);
          break;
        case 3:
          mix ^= (seed + mix) * 889;
          break;
        default:
          t -= (seed | t) ^ t & 0x21a;
      }
      acc = Integer.rotateRight(mix, t & 0x1f) - Integer.rotateRight(acc, c & 0x1f);
      state = c * t - (t + seed);
      builder.append((char) (((Integer.rotateLeft(state, 30) + acc ^ mix) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Returns one running-XOR digest per element for the first min(length, 32) elements, in order;
   * each entry XORed with the previous one gives that step's word.
   */
  public long[] rotatingDigests(int[] values) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 254780445;
    int acc = reverseBytes ^ 0xf2fa41d;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] digests = new long[count];
    long digest = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int t = state ^ (mix + seed ^ state >>> (mix & 0x1f));
      acc -= seed * acc;
      int shift = acc & 0x1f;
      switch (Integer.rotateLeft(mix, shift) & 3) {
        case 0:
          t -= seed + acc;
          break;
        case 1:
          mix ^= (t + mix) * 973 - (acc + value);
          break;
        case 2:
          t = Integer.reverse(t) ^ mix;
          break;
        case 3:
          mix += mix * acc;
          break;
        default:
          acc = Integer.rotateRight(mix, shift);
      }
      state = t - (Integer.reverse(t) ^ mix ^ mix - seed);
      // Arithmetic right shift by the value's low five bits: value 33 shifts by 1, and a negative
      // mix stays negative.
      mix >>= value & 0x1f;
      digest ^= (long) (Integer.rotateLeft(state, 14) + acc ^ mix) << 32 ^ state & 0xffffffffL;
      digests[index] = digest;
    }
    return digests;
  }

  /**
   * Rebuilds the map with keys baseKey + key + a hex suffix, the entry key's hashCode also
   * choosing the rotation distances; null in gives an empty map, a null baseKey counts as "", and
   * colliding keys keep the later value.
   */
  public Map<String, String> rekeyMapAlternate(Map<String, String> in, String baseKey) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int state = 254780730;
    int acc = reverse ^ 0xf2fa53a;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    if (baseKey == null) {
      baseKey = "";
    }
    for (Map.Entry<String, String> entry : in.entrySet()) {
      String original = String.valueOf(entry.getKey());
      int hashCode = original.hashCode();
      int shift = hashCode & 0x1f;
      state -= mix - state + Integer.rotateRight(acc, shift);
      int t = mix ^ (state << (state & 0x1f)) - (mix - seed);
      int u = t + ((acc + state) * 125 - (t + t));
      acc += Integer.bitCount(acc) ^ u ^ (seed ^ u);
      int w = u & 0x151 ^ (hashCode | u) ^ Integer.rotateRight(acc, shift);
      mix = w + (acc - w - (w - w)) + (acc + state) * 959;
      out.put(baseKey + original + Integer.toHexString(Integer.rotateLeft(state, 11) - acc ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Buckets the first min(length, 32) elements, last to first, into slots 0..13 in first-hit
   * order.
   */
  public Map<Integer, List<Integer>> bucketReversedByModulo14(int[] values) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 254780369;
    int acc = reverseBytes ^ 0xf2fa3d1;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[count - 1 - index];
      int t = (state + state) * 435;
      for (int round = 0; round < 4; round++) {
        Integer.rotateLeft(acc, acc & 0x1f);
        t = mix >> (mix & 0x1f);
      }
      // XOR with mix twice cancels, so mix becomes reverseBytes(acc).
      mix ^= Integer.reverseBytes(acc) ^ mix;
      state = t - (mix * value + (t + value));
      int slot = ((Integer.rotateLeft(state, 15) - acc ^ mix) & 0x7fffffff) % 14;
      List<Integer> bucket = buckets.get(slot);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(slot, bucket);
      }
      // acc is not reassigned inside the loop, so every stored entry is value XOR the same
      // seed-derived word, and XORing an entry with reverseBytes(seed) ^ 0xf2fa3d1 gives the input
      // back.
      bucket.add(value ^ acc);
    }
    return buckets;
  }

  /**
   * Counts the first min(length, 32) items under trimmed-item-plus-hex-suffix keys, with the
   * item's hashCode, or 0 for null, only choosing a rotation distance; a null item counts under
   * the bare suffix.
   */
  public Map<String, Integer> countStringsAlternate(String[] items) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int state = 254780747;
    int acc = reverse ^ 0xf2fa54b;
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String item = items[index];
      int t = Integer.rotateRight(mix, (item == null ? 0 : item.hashCode()) & 0x1f) + (state ^ Integer.highestOneBit(acc));
      int u = t ^ (mix ^ seed);
      state = u + (mix - seed ^ u + mix);
      if (mix * state > acc) {
        mix += Integer.rotateRight(mix, state & 0x1f);
      } else {
        state += (Integer.lowestOneBit(mix) ^ mix) - (mix >>> (mix & 0x1f));
      }
      mix -= seed + acc;
      // The suffix comes from a 0..31 value, so it is one or two hex digits, "0" through "1f".
      String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(state, 7) ^ mix ^ acc) & 0x1f);
      Integer previous = counts.get(key);
      int total = 1;
      if (previous != null) {
        total = 1 + previous;
      }
      counts.put(key, total);
    }
    return counts;
  }

  /**
   * Scales each of the first min(length, 32) doubles by a factor (m + 1) / (|acc| + 1) with m in
   * 0..127. Only the low 32 bits of each double's bit pattern enter the mixing. The numerator is
   * 1..128 and the denominator at least 1, so zero stays zero, NaN stays NaN, and infinities keep
   * their sign.
   */
  public double[] scaleDoubles(double[] values) {
    int bitCount = Integer.bitCount(seed);
    int state = 254780828;
    int acc = bitCount ^ 0xf2fa59c;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] scaled = new double[count];
    for (int index = 0; index < count; index++) {
      int bits = (int) Double.doubleToLongBits(values[index]);
      int t = acc ^ ((acc | state) ^ acc & 0x2e0) + (acc - acc);
      int u = state >> (seed & 0x1f) ^ state * t;
      for (int round = 0; round < 4; round++) {
        // True on round 0; on later rounds only when u - round wraps, for example u
        // Integer.MIN_VALUE and round 1 give Integer.MAX_VALUE, which is not below u.
        if (u - round >= u) {
          state >>>= t & 0x1f;
        } else {
          t -= (Integer.reverseBytes(u) ^ u) + (state + u) * 205;
        }
      }
      int w = t - (state - u - (t + bits));
      state += (w ^ w) + w * bits;
      acc = u ^ state ^ state * u;
      // acc is widened to double before abs, so Integer.MIN_VALUE gives 2147483648.0 instead of
      // staying negative.
      scaled[index] = values[index] * (((Integer.rotateLeft(state, 21) + acc ^ u) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return scaled;
  }

  /**
   * Rebuilds the map with keys baseKey + key + a hex suffix, the key's hashCode also feeding u and
   * acc's shift; null in gives an empty map, a null baseKey counts as "", and duplicate derived
   * keys keep the later value.
   */
  public Map<String, String> rekeyMapMixed(Map<String, String> in, String baseKey) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int state = 254780512;
    int acc = bitCount ^ 0xf2fa460;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    if (baseKey == null) {
      baseKey = "";
    }
    for (Map.Entry<String, String> entry : in.entrySet()) {
      String original = String.valueOf(entry.getKey());
      int hashCode = original.hashCode();
      int t = mix ^ Integer.reverse(seed);
      for (int round = 0; round < 2; round++) {
        // The comparison is signed and is re-run in both rounds, but t does not change between
        // them, so only acc's sign and bits decide.
        if (((acc | t) ^ acc & 0x15d) > acc) {
          state = state ^ Integer.lowestOneBit(acc) ^ state * t;
        } else {
          state -= Integer.rotateRight(acc, seed & 0x1f) ^ ((t | state) ^ t & 0x156);
        }
      }
      int u = acc + ((t + acc) * 471 - ((acc | hashCode) ^ acc & 0x131));
      state -= Integer.rotateRight(state, seed & 0x1f) + (u + hashCode);
      acc = u ^ u >> (hashCode & 0x1f);
      mix = t ^ (Integer.lowestOneBit(state) ^ acc) - (seed + t) * 111;
      out.put(baseKey + original + Integer.toHexString(Integer.rotateLeft(state, 21) ^ mix ^ acc), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Derives one int per position, with the value entering only through acc at the end of each
   * step, and returns those derived ints sorted; null input gives an empty array.
   */
  public int[] sortIntsInsertion(int[] values, boolean descending) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 254780727;
    int acc = reverseBytes ^ 0xf2fa537;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int t = acc + ((Integer.reverse(state) ^ acc) + state * state);
      // The loop counts 2, 1, 0, so mix is rebuilt three times, each using the round number.
      for (int round = 2; round >= 0; round--) {
        int u = mix ^ (Integer.bitCount(seed) ^ state) - Integer.rotateLeft(t, state & 0x1f);
        mix = u + (u + round) * 391;
      }
      state = Integer.rotateLeft(state, state & 0x1f);
      for (int round = 0; round < 3; round++) {
        state = seed * mix;
      }
      mix -= state + state;
      acc = (mix ^ value) + ((seed | state) ^ state & 0x33f);
      out[index] = Integer.rotateLeft(state, 8) ^ mix ^ acc;
    }
    // insertion sort, descending when requested
    for (int i = 1; i < count; i++) {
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
   * Buckets the first min(length, 32) elements, in input order, into slots 0..10 in first-hit
   * order; a fresh four-slot cache per element feeds four folds into t.
   */
  public Map<Integer, List<Integer>> groupByBucketTwo(int[] values) {
    int mix = seed;
    int bitCount = Integer.bitCount(mix);
    int state = 254780253;
    int acc = bitCount ^ 0xf2fa35d;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int[] cache = new int[4];
      int t = state + (seed + acc);
      cache[0] = mix - mix;
      cache[1] = mix ^ mix;
      cache[2] = acc * t;
      cache[3] = acc << (t & 0x1f);
      // Each pass adds (seed | acc) ^ (acc & 0x211) and subtracts mix - cache[j], so the two
      // entries computed from acc and t are the ones that vary per element.
      for (int j = 0; j < 4; j++) {
        t += ((seed | acc) ^ acc & 0x211) - (mix - cache[j]);
      }
      acc -= Integer.reverseBytes(seed) ^ mix ^ mix + acc;
      state = t - ((t >> (value & 0x1f)) - (seed + acc)) + acc;
      for (int round = 3; round > 0; round--) {
        if (Integer.rotateLeft(mix, mix & 0x1f) <= acc) {
          mix -= (acc + state) * 977;
        } else {
          acc = acc & 0xad ^ (seed | acc);
        }
      }
      mix = state ^ state;
      // A derived word of -1 masks to 2147483647, whose remainder by 11 is 1.
      int slot = ((Integer.rotateLeft(state, 30) ^ mix ^ acc) & 0x7fffffff) % 11;
      List<Integer> bucket = m.get(slot);
      if (bucket == null) {
        bucket = new ArrayList<>();
        m.put(slot, bucket);
      }
      bucket.add(value ^ acc);
    }
    return m;
  }

  /**
   * Builds up to 64 longs with the same clamp as sequenceLongs, min(64, max(0, base)), while the
   * remaining count, which runs from count - 1 down to 0, feeds several switch cases.
   */
  public List<Long> sequenceLongsAlternate(int base) {
    int mixed = seed ^ base;
    int reverseBytes = Integer.reverseBytes(mixed);
    int state = 254781032;
    int acc = reverseBytes ^ 0xf2fa668;
    List<Long> sequence = new ArrayList<>();
    int count = Math.min(64, Math.max(0, base));
    for (int index = 0; index < count; index++) {
      int remaining = count - 1 - index;
      int t = acc + (Integer.bitCount(seed) ^ state ^ (seed + state) * 409);
      for (int round = 0; round < 4; round++) {
        // Rotation keeps the comparison signed, so any rotation that sets the top bit makes the
        // value negative and takes the else branch.
        if (Integer.rotateRight(mixed, t & 0x1f) >= 19) {
          t -= seed + mixed - (t - t);
        } else {
          mixed = Integer.highestOneBit(t) ^ t;
        }
      }
      // t * seed & 3 always lies in 0..3, so one of the four cases runs.
      switch (t * seed & 3) {
        case 0:
          state += state << (remaining & 0x1f) ^ (seed + mixed) * 817;
          break;
        case 1:
          t = t * state + (t + mixed);
          break;
        case 2:
          t -= Integer.rotateLeft(state, state & 0x1f) - (Integer.bitCount(remaining) ^ t);
          break;
        case 3:
          state ^= state - t - (Integer.reverseBytes(remaining) ^ state);
          break;
        default:
          state = (seed + mixed) * 863;
      }
      state = state ^ t ^ t - mixed;
      mixed ^= t + seed - (seed + t) * 81;
      acc = t ^ (t ^ state);
      // Same packed layout: high half from (rotateLeft(state, 15) - acc) ^ mixed, low half the
      // unsigned bits of state.
      sequence.add((long) (Integer.rotateLeft(state, 15) - acc ^ mixed) << 32 ^ state & 0xffffffffL);
    }
    return sequence;
  }
}
