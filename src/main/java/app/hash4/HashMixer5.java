/*
 * Provides a set of independent seeded mixing routines that turn ints, longs, bytes, strings,
 * string arrays and maps into derived ints, byte arrays, packed longs, running sums, split text
 * pieces and counted or regrouped maps. Each method starts its local state from the public seed
 * field, often XORed with a caller-supplied seed. It then walks at most 32 array elements or 64
 * characters, updating that state per element with shifts, rotations, multiplications and XORs,
 * and derives each output from it. Null inputs are treated as empty, and int and long arithmetic
 * wraps silently on overflow. The only shared state is the seed field, which every method reads
 * and none assigns, so calls do not affect each other and their order does not matter.
 */
package app.hash4;

import app.hash33.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Hash mix engine: seeded stream and collection-oriented hashing.
 */
public final class HashMixer5 {
  /**
   * Base seed read by every method. It is public and mutable, so assigning it changes what later
   * calls return; the methods keep their evolving state in locals of their own.
   */
  public int seed = 545343;
  public final long salt = 106180502L;

  /**
   * Returns one int per input element, at most 32, and each output depends on all earlier elements
   * through state and mixedSeed carried across iterations. Only the low 5 bits of each element
   * enter the mix, as rotate and shift distances, so inputs 5 and 37 at the same position give the
   * same output.
   */
  public int[] mixInts(int[] input) {
    int lowBits = 0x1f;
    int state = this.seed;
    int mixedSeed = Integer.reverseBytes(state) ^ 0x6543329;
    // A null array yields an empty result. A 40-element input yields 32 outputs, and its last 8
    // elements are ignored.
    int length = (input == null) ? 0 : Math.min(input.length, 32);
    int[] result = new int[length];

    for (int i = 0; i < length; i++) {
      // Keeps 0..31 (37 & 31 = 5), the full range of distinct int rotate distances.
      int digit = input[i] & lowBits;
      // Java applies * and + before ^, so this reads mixedSeed ^ ((106181417 >> digit) +
      // rotateLeft(state, digit)) ^ (state * state). Regrouping it would change the outputs.
      int step = mixedSeed ^ (106181417 >> digit) + Integer.rotateLeft(state, digit) ^ state * state;
      state -= step * step;
      mixedSeed = step - -1994302319 + Integer.rotateRight(106181417, digit);
      result[i] = Integer.rotateLeft(106181417, 8) + mixedSeed ^ state;
    }
    return result;
  }

  /**
   * Hashes up to the first 64 characters of text from front to back, starting from seedValue XOR
   * seed. Characters past index 63 never affect the result. A null or empty text skips the loop,
   * so the hash then comes from the seeds alone.
   */
  public int hashText(String text, int seedValue) {
    int maxLength = 64;
    int mixed = seedValue ^ this.seed;
    int state = Integer.reverse(mixed) ^ 0x6542fb0;
    int output = 106180528;
    String data = (text == null) ? "" : text;
    int limit = Math.min(data.length(), maxLength);
    for (int i = 0; i < limit; i++) {
      int symbol = data.charAt(i);
      // Both masks give distances in 0..31. For example, 'A' (65) gives 65 & 31 = 1.
      int stateShift = state & 31;
      int symbolShift = symbol & 31;
      Integer.rotateLeft(mixed, symbolShift);
      int leftShiftedMixed = state << symbolShift;
      int xored = leftShiftedMixed ^ state;
      Integer.rotateRight(state, this.seed & 31);
      // Applies the same multiply-and-add twice per character with an unchanged leftShiftedMixed,
      // compounding it into output.
      for (int iteration = 0; iteration < 2; iteration++) {
        output = output * leftShiftedMixed + Integer.rotateRight(leftShiftedMixed, stateShift);
      }
      int combined = state + (state - state ^ xored);
      state = combined ^ Integer.rotateLeft(combined, symbolShift);
      mixed = leftShiftedMixed - (Integer.highestOneBit(leftShiftedMixed) ^ leftShiftedMixed);
    }

    // Since - binds tighter than ^, this is (rotateLeft(output, 7) - state) ^ mixed.
    return Integer.rotateLeft(output, 7) - state ^ mixed;
  }

  /**
   * Returns running sums. result[i] is the long sum, with wraparound, of the packed values for
   * elements 0..i, so result[0] is the first packed value alone. Outputs stop at 32 elements.
   */
  public long[] foldIntsToLongs(int[] input) {
    int lowBits = 0x1f;
    int seed = this.seed;
    int wordSample = Integer.bitCount(seed) ^ 0x6543247;
    int general = 106181191;
    int length = (input == null) ? 0 : Math.min(input.length, 32);
    long[] result = new long[length];
    long accumulator = 0L;

    for (int i = 0; i < length; i++) {
      int value = input[i];

      // The right-hand side depends only on seed and wordSample, which do not change inside this
      // loop, so general gains the same amount four times.
      for (int repeat = 0; repeat < 4; repeat++) {
        // & binds tighter than ^ and |, so the masked term is (seed | seed) ^ (seed & 0x37b). The
        // same grouping applies to every "(a | b) ^ a & mask" pattern in this class.
        general += ((seed | seed) ^ seed & 0x37b) - wordSample * wordSample;
      }

      int shifted = wordSample - ((wordSample ^ seed) + Integer.rotateRight(general, value & lowBits));
      int xoredSeed = seed ^ (seed ^ value);
      seed = xoredSeed - ((Integer.bitCount(value) ^ xoredSeed) + Integer.rotateLeft(xoredSeed, general & lowBits));
      general ^= this.seed ^ general;
      wordSample = (Integer.highestOneBit(general) ^ general) - (shifted & 0x18e ^ (this.seed | shifted));

      // Packs two 32-bit halves. The cast widens the left expression to long before << 32, and &
      // 0xFFFFFFFFL strips the sign extension from general so that it fills only the low half. For
      // example, a high half of 1 and general = -1 give 0x1FFFFFFFF.
      accumulator += (long) (Integer.rotateLeft(general, 13) ^ seed ^ wordSample) << 32 ^ general & 0xFFFFFFFFL;
      result[i] = accumulator;
    }
    return result;
  }

  /**
   * Splits the first 64 characters into consecutive pieces, cutting after a character whenever a
   * bit test on the evolving state is zero. Joined in order, the pieces give back the scanned
   * prefix exactly. No piece is empty, because a cut only follows an append and the remainder is
   * added only when non-empty. Null or empty text gives an empty array.
   */
  public String[] splitWords(String text) {
    String data = (text == null) ? "" : text;
    int limit = Math.min(data.length(), 64);
    int seed = this.seed;
    int mixed = Integer.reverse(seed) ^ 0x65430a4;
    int output = 106180772;
    List<String> words = new ArrayList<>();
    StringBuilder current = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      int token = data.charAt(i);
      int lowestBit = mixed ^ (Integer.lowestOneBit(token) ^ mixed);
      output = output ^ (mixed + output) * 671 + (mixed >> (seed & 31)) ^ Integer.rotateRight(seed, this.seed & 31);
      int sample = lowestBit ^ seed - token;
      int cycles = 3;
      // With cycles = 3, the predecrement test sees 2, 1 and then 0, so the body runs three times
      // per character.
      do {
        sample += output * sample ^ Integer.rotateLeft(seed, token & 31);
        seed *= output;
      } while (--cycles > 0);
      // repeat starts at 1, so this block runs once per character.
      int repeat = 1;
      while (repeat-- > 0) {
        if (this.seed * seed > 23) {
          output += Integer.bitCount(token) ^ output;
        } else {
          seed = (output | sample) ^ output & 0x254;
        }
      }
      mixed = sample + (output ^ seed);
      current.append((char) token);
      // A word ends wherever the mixed state has bit 2 clear
      if (((Integer.rotateLeft(output, 20) - mixed ^ seed) & 4) == 0) {
        words.add(current.toString());
        current.setLength(0);
      }
    }
    if (current.length() > 0) {
      words.add(current.toString());
    }
    // toArray(new String[0]) sizes the result to the list, so an empty list gives a zero-length
    // array.
    return words.toArray(new String[0]);
  }

  /**
   * Walks the first 64 characters from the last of them back to the first. For a 100-character
   * text, index 63 is read first and index 0 last, and indices 64..99 never affect the hash.
   */
  public int hashReversed(String text, int seedValue) {
    int maxLength = 64;
    int seed = seedValue ^ this.seed;
    int mixed = Integer.reverseBytes(seed) ^ 0x654305a;
    String data = (text == null) ? "" : text;
    int limit = Math.min(data.length(), maxLength);
    int output = 106180698;

    for (int i = 0; i < limit; i++) {
      int token = data.charAt(limit - 1 - i);
      output ^= output - this.seed - (mixed >>> (mixed & 31));
      int power = seed ^ (seed + this.seed) * 61 + (output + mixed);
      Integer.rotateRight(mixed, this.seed & 31);
      mixed = (power >> (output & 31)) + (output + output) * 301 + (power - this.seed);
      Integer.bitCount(token);
      // power does not change inside the loop, so output gains 4 * power * power with int
      // wraparound.
      for (int repeat = 0; repeat < 4; repeat++) {
        output += power * power;
      }
      seed = power + this.seed * power;
    }
    // Combines the state as (rotateLeft(output, 4) + mixed) ^ seed.
    return Integer.rotateLeft(output, 4) + mixed ^ seed;
  }

  /**
   * Returns one printable character per input character, up to 64, with the input consumed from
   * the end of that prefix backwards. A 3-character text gives 3 characters, and a 100-character
   * text gives 64. Each output character is taken from the mixed state rather than from a fixed
   * mapping of the input character.
   */
  public String scrambleText(String text) {
    String data = (text == null) ? "" : text;
    int state = this.seed;
    int mixed = Integer.reverseBytes(state) ^ 0x6543046;
    int maxIterations = 64;
    int output = 106180678;
    int limit = Math.min(data.length(), maxIterations);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      int sample = data.charAt(limit - 1 - i);
      int branch = state - (this.seed + mixed);
      int value = branch - sample - (branch + branch);
      switch ((mixed ^ mixed) & 3) {
        case 0:
          value = value & 0x2e5 ^ (value | sample);
          break;
        case 1:
          value = value & 0x67 ^ (value | output);
          break;
        default:
          output -= ((mixed | output) ^ mixed & 0x14e) - (value - value);
          break;
      }
      state = value - (sample + mixed);
      int rotated = Integer.rotateLeft(output, 19);
      int displayValue = rotated + mixed ^ state;
      // Map to the printable range 32..95
      sb.append((char) ((displayValue & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * The round count comes from seedValue itself, clamped to 0..64. A zero or negative seedValue
   * gives an empty list, 5 gives 5 longs, and 100 gives 64. Each round appends one packed long.
   */
  public List<Long> generateLongs(int seedValue) {
    int maxRounds = 64;
    int seed = this.seed ^ seedValue;
    int mixed = Integer.reverse(seed) ^ 0x6543076;
    int output = 106180726;
    List<Long> results = new ArrayList<>();
    int limit = Math.min(maxRounds, Math.max(0, seedValue));

    for (int i = 0; i < limit; i++) {
      // index counts down from limit - 1 to 0 and enters the state only through its bit count.
      int index = limit - 1 - i;
      int cycles = 2;

      // This block runs twice: cycles is 2 on the first pass and 1 on the second, and that value
      // also serves as the rotate distance in the else branch.
      do {
        int rotatedOutput = Integer.rotateRight(output, this.seed & 31);
        if (rotatedOutput <= mixed) {
          seed += output + output - (mixed + mixed);
        } else {
          mixed -= Integer.rotateLeft(mixed, cycles & 31) + (mixed + seed);
        }
      } while (--cycles > 0);

      for (int repeat = 0; repeat < 4; repeat++) {
        mixed += this.seed ^ mixed;
      }
      int scaled = (mixed + this.seed) * 635;
      mixed = scaled + (this.seed + scaled);
      output = (output ^ output) - (seed + seed);
      seed += Integer.bitCount(index) ^ output;
      // Packs the mixed high half above the raw output bits. The mask keeps a negative output from
      // spilling 1 bits into the high half.
      long result = (long) (Integer.rotateLeft(output, 4) + mixed ^ seed) << 32 ^ output & 0xFFFFFFFFL;
      results.add(result);
    }
    return results;
  }

  /**
   * Returns a fixed 16-slot histogram with one step per character among the first 64. Each step
   * adds 1 to 4 to one slot, so a 10-character text leaves a total between 10 and 40 across the
   * slots. Empty text leaves all slots at zero.
   */
  public int[] bucketCounts(String text) {
    String data = (text == null) ? "" : text;
    int limit = Math.min(data.length(), 64);
    int[] buckets = new int[16];
    int seed = this.seed;
    int valve = Integer.reverse(seed) ^ 0x6543045;
    int nugget = 106180677;

    for (int i = 0; i < limit; i++) {
      data.charAt(limit - 1 - i);
      int index = nugget - nugget & 3;
      switch (index) {
        case 0:
          valve -= (seed << (this.seed & 31)) - ((this.seed | valve) ^ valve & 0x353);
          break;
        case 1: {
          int combined = nugget | seed;
          nugget = (nugget & 0x26e ^ combined) - (nugget & 0x244 ^ combined);
          break;
        }
        case 2:
          seed ^= this.seed ^ seed;
          break;
        case 3: {
          int doubleValve = valve + valve;
          valve -= doubleValve - doubleValve * 601;
          break;
        }
        default: {
          int temp = seed ^ valve;
          nugget -= temp + temp;
          break;
        }
      }
      nugget ^= valve + this.seed;
      seed = (seed - ((seed ^ this.seed) - (nugget - nugget))) * valve ^ this.seed + nugget;
      valve -= (nugget >>> (seed & 31)) - (valve << (valve & 31));

      // Clearing the sign bit before % 16 keeps the index in 0..15. For example, -1 becomes
      // 2147483647, and 2147483647 % 16 = 15. A negative operand would give a negative remainder
      // and an out-of-bounds index.
      int bucketIndex = ((Integer.rotateLeft(nugget, 28) - valve ^ seed) & 0x7fffffff) % 16;
      // (valve & 3) + 1 always lies in 1..4.
      buckets[bucketIndex] += (valve & 3) + 1;
    }
    return buckets;
  }

  /**
   * Maps each of up to 32 ints to one int. state, valueP and fixedSeed are carried from element to
   * element, so each output depends on every earlier input.
   */
  public int[] transformInts(int[] input) {
    int lowBits = 0x1f;
    int state = this.seed;
    int valueP = Integer.reverse(state) ^ 0x6543304;
    int fixedSeed = 106181380;
    int length = (input == null) ? 0 : Math.min(input.length, 32);
    int[] result = new int[length];

    for (int i = 0; i < length; i++) {
      int value = input[i];

      int partial = state + (state * valueP - (state ^ value));
      int rotated = partial + Integer.rotateRight(partial, valueP & lowBits);
      int combined = fixedSeed ^ valueP + value;
      int mixedBits = combined ^ ((combined | rotated) ^ combined & 0x40);
      // The branch depends on whether twice mixedBits equals valueP under int wraparound. Both
      // branches reassign state before valueP is mixed further below.
      if (mixedBits + mixedBits == valueP) {
        valueP ^= this.seed ^ valueP;
        state = rotated - (rotated << (mixedBits & lowBits) ^ (mixedBits ^ value));
      } else {
        state = rotated + (this.seed + valueP ^ valueP * valueP);
      }
      // Holds four derived values. The loop below adds mixedBits squared, plus each value's bit
      // count XOR mixedBits, to valueP.
      int[] complexArray = new int[]{(value + state) * 141, mixedBits ^ valueP, mixedBits - mixedBits, state >> (mixedBits & lowBits)};
      for (int c = 0; c < 4; c++) {
        valueP += mixedBits * mixedBits + (Integer.bitCount(complexArray[c]) ^ mixedBits);
      }

      fixedSeed = mixedBits + state * state;
      // Each output combines the new fixedSeed, state and valueP, which are then carried into the
      // next element.
      result[i] = Integer.rotateLeft(fixedSeed, 11) ^ state ^ valueP;
    }
    return result;
  }

  /**
   * Maps each of up to 32 ints to one int. The input value enters only at the end of each step,
   * through mixed and output, and reaches later elements through that carried state.
   */
  public int[] shiftInts(int[] input) {
    int state = this.seed;
    int output = 106180854;
    int mixed = Integer.reverseBytes(state) ^ 0x65430f6;
    int length = (input == null) ? 0 : Math.min(input.length, 32);
    int[] result = new int[length];
    for (int k = 0; k < length; k++) {
      int value = input[k];

      int mixedSeed = state + ((mixed | state) ^ mixed & 0x2a8);
      int highMixed = mixed ^ (Integer.highestOneBit(mixed) ^ output);
      int doubled = highMixed + highMixed;
      state = mixedSeed - ((Integer.reverseBytes(mixedSeed) ^ mixedSeed) + doubled);

      int shifted;
      if ((output ^ output) < 17) {
        shifted = output ^ state << (highMixed & 31);
        state -= doubled * 645 - ((this.seed | shifted) ^ shifted & 0xc6);
      } else {
        shifted = output - ((Integer.reverseBytes(state) ^ state) + (Integer.reverseBytes(state) ^ state));
      }

      int combined = highMixed + (shifted + state);
      // The rotate distance is combined & 31, one of the 32 distinct int rotations.
      mixed = combined ^ ((shifted | value) ^ shifted & 0x36e) - Integer.rotateLeft(shifted, combined & 31);
      output = value * state - (shifted ^ shifted);
      result[k] = Integer.rotateLeft(output, 11) - mixed ^ state;
    }
    return result;
  }

  /**
   * Consumes the first 64 characters from the last of them back to the first, so the pieces spell
   * that prefix reversed: for "abc", the joined pieces read "cba". A cut falls after a character
   * when the low three bits of the mixed state are all zero. No piece is empty.
   */
  public String[] splitTokens(String text) {
    String data = (text == null) ? "" : text;
    int limit = Math.min(data.length(), 64);
    int state = this.seed;
    int value = Integer.reverse(state) ^ 0x654307c;
    int seed = 106180732;
    List<String> tokens = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      int token = data.charAt(limit - 1 - i);
      Integer.rotateRight(seed, state & 31);

      // Four rounds of the same update on seed, with state held fixed while they run.
      for (int smallIterations = 0; smallIterations < 4; smallIterations++) {
        seed += (seed >>> (this.seed & 31)) - (this.seed ^ state);
      }

      int scaledByte = value + (Integer.rotateRight(seed, seed & 31) + (Integer.lowestOneBit(token) ^ state));
      int difference = state - (scaledByte ^ state);
      value = scaledByte + (difference ^ seed);
      state = difference * seed ^ value << (difference & 31);
      seed = Integer.bitCount(value) ^ state;

      sb.append((char) token);
      // Testing & 7 against zero cuts after a character when the three tested bits are all clear.
      if (((Integer.rotateLeft(seed, 13) ^ state ^ value) & 7) == 0) {
        tokens.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) {
      tokens.add(sb.toString());
    }
    return tokens.toArray(new String[0]);
  }

  /**
   * Counts trimmed strings under keys that carry a hex suffix from "0" to "1f", drawn from state
   * that evolves per element and mixes in each string's hashCode. The LinkedHashMap keeps keys in
   * first-seen order. Because the suffix depends on that state, equal strings at different
   * positions can land under different keys.
   */
  public Map<String, Integer> countOccurrences(String[] values) {
    int seed = this.seed;
    Integer.bitCount(seed);
    int length = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    int workingSeed = 106181026;
    int leftRotateOffset = 26;

    for (int i = 0; i < length; i++) {
      String value = values[i];
      // Null hashes as 0, the same as the empty string. Null is also trimmed to an empty base
      // below, so a null element behaves exactly like "".
      int hash = (value == null) ? 0 : value.hashCode();

      int mixedSeed = Integer.reverseBytes(this.seed) ^ seed;
      seed ^= mixedSeed << (mixedSeed & 31) ^ mixedSeed - seed;
      int shift = workingSeed - (((mixedSeed | hash) ^ mixedSeed & 0x39b) + (mixedSeed ^ mixedSeed));
      int mixedSeedNeg = mixedSeed - (mixedSeed + seed + (Integer.highestOneBit(this.seed) ^ seed));
      for (int round = 0; round < 2; round++) {
        // >>= is an arithmetic shift: a negative seed stays negative, and a distance of 0 leaves
        // it unchanged.
        seed >>= shift & 31;
        shift += (Integer.reverseBytes(round) ^ shift) + (Integer.lowestOneBit(mixedSeedNeg) ^ seed);
      }
      workingSeed = (seed | hash) ^ seed & 0x3af;

      // toHexString of a value masked to 0..31 yields one or two digits. For example, " ab " with
      // suffix 26 becomes the key "ab1a".
      String key = ((values[i] == null) ? "" : values[i].trim())
          + Integer.toHexString((Integer.rotateLeft(workingSeed, leftRotateOffset) + mixedSeedNeg ^ seed) & 0x1f);
      // This is a get-then-put count: a missing key starts at 1, and an existing key is
      // incremented.
      Integer c = counts.get(key);
      counts.put(key, (c == null) ? 1 : (c + 1));
    }
    return counts;
  }

  /**
   * Round count is clamped from seedValue to 0..64, as in generateLongs. Here the loop index i is
   * XORed straight into seed each round.
   */
  public List<Long> generateLongsB(int seedValue) {
    int maxRounds = 64;
    int seed = this.seed ^ seedValue;
    int mixed = Integer.reverse(seed) ^ 0x6543373;
    int output = 106181491;
    List<Long> results = new ArrayList<>();
    int limit = Math.min(maxRounds, Math.max(0, seedValue));

    for (int i = 0; i < limit; i++) {
      int combined = seed + this.seed ^ output + output;
      int mixedXor = mixed ^ (Integer.bitCount(output) ^ combined ^ mixed * combined);
      // The case is chosen from the low two bits of the product: values 0 and 1 have their own
      // cases, and 2 and 3 share the default.
      switch ((combined + mixedXor) * 243 & 3) {
        case 0:
          mixedXor = mixedXor * this.seed + Integer.rotateLeft(combined, combined & 31);
          break;
        case 1:
          output ^= (this.seed | mixedXor) ^ mixedXor & 0x192;
          break;
        default:
          combined = output >>> (combined & 31) ^ output << (this.seed & 31);
          break;
      }

      // seed is rebuilt from combined, i and output, so each round depends on its position.
      seed = combined ^ (combined ^ i ^ output * output);
      mixed = mixedXor - Integer.rotateRight(mixedXor, seed & 31);
      results.add((long) (Integer.rotateLeft(output, 14) - mixed ^ seed) << 32 ^ output & 0xFFFFFFFFL);
    }
    return results;
  }

  /**
   * Returns up to 32 bytes, each the low 8 bits of an int mix. The input byte is sign-extended
   * when it is compared with the rotated seed and when it is ORed in the default case, so byte -1
   * compares as int -1.
   */
  public byte[] xorBytes(byte[] input, int seedValue) {
    int seedXor = seedValue ^ this.seed;
    int seed = Integer.reverseBytes(seedXor) ^ 0x65432c2;

    int lowBits = 0x1f;
    int offset = 106181314;
    int length = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] result = new byte[length];

    for (int i = 0; i < length; i++) {
      byte value = input[i];

      int rotated = seed + Integer.rotateLeft(seedXor, seedXor & lowBits);
      seedXor = Integer.lowestOneBit(this.seed) ^ rotated;
      int shifted = rotated ^ seedXor >> (offset & lowBits);
      int mixed;
      // The two branches advance offset and mixed in different ways, so whether the rotated
      // seedXor equals the input byte changes every later byte.
      if (Integer.rotateRight(seedXor, this.seed & lowBits) != value) {
        offset = shifted - offset;
        mixed = (shifted + seedXor) * 765 - this.seed * seedXor;
      } else {
        mixed = shifted ^ (Integer.lowestOneBit(seedXor) ^ seedXor);
      }

      offset += (seedXor | mixed) ^ seedXor & 0x353;
      // The case is chosen from the low two bits of (seedXor + seed) * 755: values 0, 1 and 2 have
      // their own cases, and 3 falls to the default.
      switch ((seedXor + this.seed) * 755 & 3) {
        case 0:
          mixed += seedXor ^ this.seed;
          break;
        case 1:
          offset = offset * seedXor - (offset - mixed);
          break;
        case 2:
          mixed += ((seedXor | seedXor) ^ seedXor & 0x19d) - (seedXor >>> (this.seed & lowBits));
          break;
        default:
          offset += (value | mixed) ^ mixed & 0x38a;
          break;
      }
      seed = mixed - (Integer.reverse(mixed) ^ mixed);
      // The cast keeps only the low 8 bits. For example, an int 0x1234 becomes the byte 0x34.
      result[i] = (byte) (Integer.rotateLeft(offset, 24) - seed ^ seedXor);
    }
    return result;
  }

  /**
   * Mixes one int with seed through four fixed rounds and a final combine. No loop here depends on
   * input size, so the cost is constant.
   */
  public int mixSingle(int seedValue) {
    int seed = seedValue ^ this.seed;
    int mixed = Integer.reverse(seed) ^ 0x654324f;

    int i = 4;
    // Starting at i = 4, the i-- > 0 test allows exactly four rounds.
    while (i-- > 0) {
      mixed -= (seed ^ seed) >= seed ? mixed >>> (mixed & 31) : (106181199 << (mixed & 31)) + (seed << (this.seed & 31));
    }

    int combined = mixed + (Integer.rotateRight(seed, 15) - (seedValue ^ 0x654324f));
    int spread = seed - (Integer.rotateLeft(seed, this.seed & 31) ^ (Integer.lowestOneBit(106181199) ^ seed)) - (combined - this.seed);
    return Integer.rotateLeft(106181199, 16) - combined ^ spread;
  }

  /**
   * Hashes the first 64 characters from the last of them back to the first, starting from
   * seedValue XOR seed. A character enters the state only through the first branch below and
   * through the match branch of the inner loop.
   */
  public int hashWithSeed(String text, int seedValue) {
    String data = (text == null) ? "" : text;
    seedValue = seedValue ^ this.seed;
    int limit = Math.min(data.length(), 64);
    int mixed = 106181269;
    int salted = Integer.reverseBytes(seedValue) ^ 0x6543295;

    for (int i = 0; i < limit; i++) {
      int token = data.charAt(limit - 1 - i);
      int composite = seedValue + ((mixed << (this.seed & 31)) - ((salted | mixed) ^ salted & 0x4d))
          - ((this.seed + salted) * 411 ^ (mixed + salted) * 979);
      int masked = composite & 0x1e9 ^ (composite | mixed);

      if (Integer.rotateLeft(salted, masked & 31) < 5) {
        mixed = mixed + ((masked | salted) ^ masked & 0xb) - token;
      } else {
        mixed = masked * masked - (mixed ^ Integer.bitCount(this.seed));
      }

      seedValue = masked * mixed + (mixed - salted);

      // Inside the loop, count takes 3, 2, 1 and 0, so the else branch rotates seedValue by those
      // amounts in turn.
      int count = 4;
      while (count-- > 0) {
        if (Integer.rotateLeft(seedValue, mixed & 31) == mixed) {
          mixed += mixed * mixed + (mixed - token);
        } else {
          salted += Integer.rotateLeft(seedValue, count & 31);
        }
      }
    }
    // Combines the state as (rotateLeft(mixed, 21) + salted) ^ seedValue.
    return Integer.rotateLeft(mixed, 21) + salted ^ seedValue;
  }

  /**
   * Character values are never mixed in; only the number of characters processed, capped at 64,
   * changes the result. So "ab" and "xy" hash the same for equal seedValue, and so do any two
   * texts of 64 or more characters.
   */
  public int hashLength(String text, int seedValue) {
    String data = (text == null) ? "" : text;
    seedValue = seedValue ^ this.seed;
    int limit = Math.min(data.length(), 64);
    int mixed = Integer.bitCount(seedValue) ^ 0x6543371;
    int salted = 106181489;

    for (int i = 0; i < limit; i++) {
      data.charAt(i);
      salted = (salted + salted) * 119 + (mixed - mixed);

      // seedValue and salted are updated twice per character, with salted depending on the freshly
      // updated seedValue each time.
      for (int count = 0; count < 2; count++) {
        seedValue += Integer.reverse(seedValue) ^ mixed;
        salted ^= (seedValue ^ salted) + (salted ^ salted);
      }
      int rotatedSalted = (seedValue >>> (seedValue & 31))
          + Integer.rotateLeft(salted, ((salted | seedValue) ^ salted & 0x133) - Integer.rotateLeft(salted, salted & 31) & 31);
      mixed = rotatedSalted - (rotatedSalted - seedValue);
    }
    return Integer.rotateLeft(salted, 20) + mixed ^ seedValue;
  }

  /**
   * Folds up to 32 longs into one packed long, with out, value and seed carried across elements.
   */
  public long foldLongs(long[] input) {
    int seed = this.seed;
    int maxWords = 32;
    int out = 106180571;
    int value = Integer.reverseBytes(seed) ^ 0x6542fdb;
    int length = (input == null) ? 0 : Math.min(input.length, maxWords);

    for (int i = 0; i < length; i++) {
      long sample = input[i];
      // Folds the high half into the low half before narrowing. For example, 0x0000000100000002L
      // gives theta = 3.
      int theta = (int) (sample ^ sample >>> 32);
      int partial = value - (out + out + ((value | out) ^ value & 0x94));
      value = partial - (partial - this.seed + (Integer.reverse(out) ^ seed));
      int shift = seed & 31;
      // Shifting out left by seed & 31 discards its top bits. With a distance of 31, only the
      // lowest bit survives, moved to bit 31.
      out <<= shift;

      if (Integer.rotateLeft(out, shift) <= value) {
        value += seed - seed - Integer.rotateRight(seed, this.seed & 31);
        seed += Integer.rotateLeft(out, 31 & this.seed);
      } else {
        out ^= Integer.rotateLeft(out, theta & 31);
      }

      seed += (Integer.bitCount(value) ^ out) - Integer.rotateRight(seed, theta & 31);
    }

    // Packs (rotateLeft(out, 31) + value) ^ seed into the high half and out's raw bits into the
    // low half.
    return (long) (Integer.rotateLeft(out, 31) + value ^ seed) << 32 ^ out & 0xFFFFFFFFL;
  }

  /**
   * Mixes one int with the seed in constant time, through three rounds and a final combine.
   */
  public int mixValue(int seedValue) {
    int mask = 0x6542ff0;
    int salt = 106180592;
    int mixed = this.seed ^ seedValue;
    int state = (Integer.reverse(mixed) ^ mask) + seedValue - Integer.rotateRight(salt, this.seed & 31);

    int j = 3;
    // Inside the loop, j takes 2, 1 and 0. On the last round, state * 0 is 0, which never exceeds
    // 24, so that round always takes the else branch and sets mixed from state.
    while (j-- > 0) {
      if (state * j > 24) {
        state += Integer.rotateLeft(salt, mixed & 31) - (mixed - state);
      } else {
        mixed = Integer.rotateLeft(state, state & 31);
      }
    }
    int combined = state ^ Integer.rotateLeft(salt, seedValue & 31) - (seedValue + mixed) * 183;
    int bits = Integer.bitCount(combined) ^ mask;
    // - binds tighter than ^, so the last term is rotateLeft(bits, 14) - combined before it is
    // XORed in.
    return mixed + (Integer.rotateLeft(bits, this.seed & 31) ^ this.seed + mixed) ^ Integer.rotateLeft(bits, 14) - combined;
  }

  /**
   * Maps each of up to 32 ints to one int, with state, mixed and fixedSeed carried from all
   * earlier elements. The low 5 bits of value set the shift and rotate distance, while the full
   * value enters through the product and through fixedSeed.
   */
  public int[] mixIntsC(int[] input) {
    int state = this.seed;
    int mixed = Integer.reverseBytes(state) ^ 0x65432c6;
    int fixedSeed = 106181318;
    int length = (input == null) ? 0 : Math.min(input.length, 32);
    int[] result = new int[length];

    for (int i = 0; i < length; i++) {
      int value = input[i];
      int rotated = state + Integer.rotateLeft(state, fixedSeed & 31) ^ this.seed;
      int shift = value & 31;
      state = rotated - (mixed >>> shift);
      mixed -= Integer.rotateLeft(state, shift) - ((fixedSeed | mixed) ^ mixed & 0x3c2);
      // Subtracts state * value twice, which amounts to 2 * state * value with wraparound.
      for (int repeat = 0; repeat < 2; repeat++) {
        mixed -= state * value;
      }
      fixedSeed = this.seed ^ mixed ^ value + state;

      result[i] = Integer.rotateLeft(fixedSeed, 29) + mixed ^ state;
    }
    return result;
  }

  /**
   * Returns running sums of up to 32 packed longs. result[i] is the sum of the packed values for
   * elements 0..i, and long overflow wraps.
   */
  public long[] accumulateLongs(int[] input) {
    int seed = this.seed;
    int nugget = 0x6543136 ^ Integer.bitCount(seed);
    int length = (input == null) ? 0 : Math.min(input.length, 32);
    long[] result = new long[length];
    long sum = 0L;

    for (int i = 0; i < length; i++) {
      int value = input[i];
      // >>> fills with zeros, so shifted is non-negative whenever the distance this.seed & 31 is
      // non-zero.
      int shifted = seed >>> (this.seed & 31);
      seed -= (nugget + shifted) * 385 - seed * shifted;
      nugget += (this.seed + shifted) * 121;
      Integer.reverseBytes(value);
      for (int repeat = 0; repeat < 2; repeat++) {
        shifted ^= (seed >>> (shifted & 31)) - this.seed * seed;
      }
      int folded = shifted ^ (Integer.bitCount(seed) ^ shifted) + value * nugget;

      // Packs the rotated fold above folded's raw low bits before adding it to the running sum.
      long interleaved = (long) (Integer.rotateLeft(folded, 21) + nugget ^ seed) << 32 ^ folded & 0xFFFFFFFFL;
      sum = sum + interleaved;
      result[i] = sum;
    }
    return result;
  }

  /**
   * Running sums as in accumulateLongs, built from a different per-element mix in which mixed and
   * velocity drive the packed halves.
   */
  public long[] accumulateLongsB(int[] input) {
    int mixed = this.seed;
    int velocity = 0x6543334 ^ Integer.reverseBytes(mixed);
    int length = (input == null) ? 0 : Math.min(input.length, 32);
    long[] result = new long[length];
    long sum = 0L;

    for (int i = 0; i < length; i++) {
      int value = input[i];
      int sample = mixed - mixed;
      if (Integer.rotateRight(sample, this.seed & 31) != value) {
        mixed = ((velocity | velocity) ^ velocity & 0x2b1) - (mixed - (sample - velocity) ^ Integer.reverseBytes(sample));
      } else {
        sample ^= sample * mixed;
      }

      int seed = sample + (sample + value + ((sample | value) ^ sample & 0x28e));
      int sample2 = seed - (Integer.rotateLeft(velocity, value & 31) + (mixed ^ seed));
      mixed ^= sample2 + sample2 - (value + velocity);
      int folded = mixed + 1 ^ Integer.rotateLeft(sample2, sample2 & 31);
      // Each element's packed value is added to sum, and result[i] keeps the total so far.
      sum = sum + ((long) (Integer.rotateLeft(folded, 26) + velocity ^ mixed) << 32 ^ folded & 0xFFFFFFFFL);
      result[i] = sum;
    }
    return result;
  }

  /**
   * Counts trimmed strings with a hex suffix from "0" to "1f" appended. The suffix comes from
   * state that advances once per element from the seed alone, so for a given seed each position
   * always gets the same suffix, whatever the strings are.
   */
  public Map<String, Integer> countHexKeys(String[] input) {
    int state = this.seed;
    int fixedSeedV = Integer.reverseBytes(state) ^ 0x654305b;
    int fixedSeed = 106180699;
    int length = (input == null) ? 0 : Math.min(input.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      String value = input[i];
      if (value != null) {
        value.hashCode();
      }
      int seed = state + fixedSeed * fixedSeedV + fixedSeedV;
      int scaled = fixedSeed ^ seed * 469;
      int product = seed * 907;
      int combined = product + (scaled - this.seed) - (scaled + this.seed);
      fixedSeed = scaled ^ scaled * scaled + this.seed * scaled;
      state = combined ^ (fixedSeedV + combined ^ combined - combined);

      // Reads input[i] again for the base key; null still maps to an empty base.
      String rawKey = (input[i] == null) ? "" : input[i].trim();
      rawKey += Integer.toHexString((Integer.rotateLeft(fixedSeed, 24) + fixedSeedV ^ state) & 0x1f);
      Integer count = counts.get(rawKey);
      counts.put(rawKey, (count == null) ? 1 : (count + 1));
    }
    return counts;
  }

  /**
   * Returns the last position among the first 32 whose derived key equals seedValue. It returns -1
   * when nothing matches or when the input is null or empty. The loop never stops early, so a
   * later match replaces an earlier one.
   */
  public int indexOfMatch(int[] input, int seedValue) {
    int hash = this.seed ^ seedValue;
    int mixedSeed = Integer.bitCount(hash) ^ 0x654309b;
    int fixedSeed = 106180763;
    int primaryKey = -1;
    int length = (input == null) ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < length; i++) {
      int value = input[i];
      if (mixedSeed - fixedSeed >= mixedSeed) {
        hash += hash - fixedSeed + (Integer.bitCount(hash) ^ hash);
      } else {
        fixedSeed -= hash - this.seed + ((mixedSeed | mixedSeed) ^ mixedSeed & 0x3c7);
      }
      int sum = mixedSeed + value;
      mixedSeed -= sum + sum * 683;
      int newSeed = fixedSeed + (Integer.reverseBytes(value) ^ hash);
      int product = newSeed ^ newSeed * mixedSeed;
      fixedSeed = product + (hash - (mixedSeed - product));
      hash ^= fixedSeed * hash;

      int finalKey = Integer.rotateLeft(fixedSeed, 28) + mixedSeed ^ hash;
      if (finalKey == seedValue) primaryKey = i;
    }
    return primaryKey;
  }

  /**
   * Rebuilds a map in which each key becomes prefix + key + a hex suffix of 1 to 8 digits taken
   * from the evolving state, and each value becomes its string form. Entries are visited in the
   * input map's iteration order, and the LinkedHashMap keeps that order. A null input gives an
   * empty map, and if two rewritten keys coincide, the later put wins.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int state = this.seed;
    int primarySeed = 106180932;
    int mixedSeed = Integer.reverseBytes(state) ^ 0x6543144;

    Map<String, String> result = new LinkedHashMap<>();

    if (input == null) return result;

    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      // String.valueOf turns a null key into "null", so keyHash needs no null check. Values are
      // converted the same way below.
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      state -= state + primarySeed;
      if (mixedSeed - primarySeed == 3) {
        mixedSeed -= (primarySeed << (mixedSeed & 31)) + ((primarySeed | primarySeed) ^ primarySeed & 0x231);
      } else {
        state ^= Integer.rotateRight(state, this.seed & 31) - (mixedSeed - this.seed);
      }

      mixedSeed ^= Integer.rotateRight(state, this.seed & 31);
      int primarySeedMask = primarySeed + (this.seed ^ mixedSeed ^ ((state | mixedSeed) ^ state & 0xf3));
      primarySeed = primarySeedMask ^ (state + mixedSeed) * 97 + keyHash * primarySeedMask;

      // Three rounds, each feeding the updated state into mixedSeed.
      int cycles = 3;
      while (cycles-- > 0) {
        state += mixedSeed * state + primarySeed * state;
        mixedSeed += state >>> (primarySeed & 31);
      }

      // toHexString gives 8 digits for a negative int (-1 gives "ffffffff") and fewer for a small
      // one (26 gives "1a").
      result.put(p + key + Integer.toHexString(Integer.rotateLeft(primarySeed, 29) ^ state ^ mixedSeed), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * The TreeMap orders buckets 0..15 in ascending order and holds only buckets that received a
   * value. Each list stores value ^ mixedSeedX, not the input value itself, in input order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] input) {
    int state = this.seed;
    int mixedSeedX = Integer.reverse(state) ^ 0x65430f8;
    int seedX = 106180856;
    int length = (input == null) ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < length; i++) {
      int value = input[i];
      int difference = seedX - value;
      int sum = state + difference;
      int seedY = difference - (sum + sum * 857);
      mixedSeedX = mixedSeedX + this.seed * mixedSeedX - (Integer.reverse(seedY) ^ state);
      Integer.lowestOneBit(mixedSeedX);
      for (int round = 0; round < 2; round++) {
        seedY = seedY - this.seed + ((seedY | state) ^ seedY & 0x175);
      }
      seedX = seedY ^ ((mixedSeedX | mixedSeedX) ^ mixedSeedX & 0x3cc) + Integer.rotateRight(mixedSeedX, this.seed & 31);
      // Four rounds; in each, the comparison of doubled mixedSeedX with state chooses whether
      // seedX or state is changed.
      for (int round = 0; round < 4; round++) {
        int doubled = mixedSeedX + mixedSeedX;
        if (doubled < state) {
          seedX ^= doubled ^ Integer.rotateRight(seedX, mixedSeedX & 31);
        } else {
          state ^= Integer.highestOneBit(state) ^ mixedSeedX;
        }
      }
      // Masking the sign bit keeps the bucket in 0..15, as in bucketCounts.
      int bucket = ((Integer.rotateLeft(seedX, 1) ^ state ^ mixedSeedX) & 0x7fffffff) % 16;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(value ^ mixedSeedX);
    }
    return groups;
  }

  /**
   * Round count is clamped from seedValue to 0..64, as in the other generators. index counts down
   * from limit - 1 to 0 and sets a rotate distance for seed.
   */
  public List<Long> generateLongsC(int seedValue) {
    int maxRounds = 64;
    int seed = this.seed ^ seedValue;
    int mixed = Integer.bitCount(seed) ^ 0x6543153;
    int output = 106180947;
    List<Long> results = new ArrayList<>();
    int limit = Math.min(maxRounds, Math.max(0, seedValue));

    for (int i = 0; i < limit; i++) {
      int index = limit - 1 - i;
      // Both pair entries are computed from output before the loop below reassigns it.
      int[] pair = new int[] { output * output, Integer.highestOneBit(output) ^ output };
      for (int slot = 0; slot < 2; slot++) {
        output = Integer.rotateLeft(mixed, pair[slot] & 31) + (seed * mixed);
      }
      mixed -= (seed << (seed & 31)) - ((Integer.lowestOneBit(seed) ^ output));
      int rotatedMixed = Integer.rotateLeft(mixed, mixed & 31);
      seed = seed + rotatedMixed ^ Integer.rotateLeft(output, index & 31);
      // Here the parentheses make the grouping explicit: the high half is the XOR of three ints,
      // and the low half is output's raw bits.
      long result = ((long) (Integer.rotateLeft(output, 30) ^ seed ^ mixed) << 32) ^ (output & 0xFFFFFFFFL);
      results.add(result);
    }
    return results;
  }

  /**
   * Counts trimmed strings under keys with a hex suffix from "0" to "1f", mixed from each string's
   * hashCode and carried state. Keys stay in first-seen order, and a null element counts under an
   * empty base.
   */
  public Map<String, Integer> countTrimmedKeys(String[] input) {
    int seed = this.seed;
    int seedHash = Integer.bitCount(seed) ^ 0x654323f;
    int mixedSeed = 106181183;

    int length = (input == null) ? 0 : Math.min(input.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      String primarySeedX = input[i];
      int primarySeedHash = (primarySeedX == null) ? 0 : primarySeedX.hashCode();
      int rotatedSeed = seedHash ^ Integer.rotateLeft(mixedSeed, seedHash & 31) + (seedHash + primarySeedHash) * 299;
      mixedSeed -= mixedSeed + rotatedSeed;
      int fixedSeedHash = rotatedSeed - (primarySeedHash * seed ^ ((rotatedSeed | rotatedSeed) ^ rotatedSeed & 0x2c3));
      seedHash = fixedSeedHash - ((fixedSeedHash | fixedSeedHash) ^ fixedSeedHash & 0x292);
      // Two rounds; in each, the sign and size of seedHash ^ mixedSeed choose whether seed or
      // mixedSeed changes.
      for (int round = 0; round < 2; round++) {
        if ((seedHash ^ mixedSeed) > 23) {
          seed ^= (mixedSeed | mixedSeed) ^ mixedSeed & 0x2cf;
        } else {
          mixedSeed = (mixedSeed << (this.seed & 31)) - (mixedSeed + seed);
        }
      }

      String rawKey = (input[i] == null) ? "" : input[i].trim();
      rawKey += Integer.toHexString((Integer.rotateLeft(mixedSeed, 27) ^ seed ^ seedHash) & 0x1f);
      Integer count = counts.get(rawKey);
      counts.put(rawKey, (count == null) ? 1 : (count + 1));
    }
    return counts;
  }

  /**
   * First passes seedValue through MixHasher.mixBits. It then mixes the result with seed through a
   * three-slot array of rotation sources and a four-round loop.
   */
  public int finalizeInt(int seedValue) {
    int[] rotatedSeedArray = new int[3];
    int mixedInput = new MixHasher().mixBits(seedValue);
    int seedHash = this.seed ^ mixedInput;
    int shiftedMixedSeed = Integer.reverseBytes(seedHash);
    int accumulator = shiftedMixedSeed ^ 0x654316e;
    rotatedSeedArray[0] = (seedHash + this.seed) * 823;
    rotatedSeedArray[1] = shiftedMixedSeed;
    rotatedSeedArray[2] = (this.seed + 106180974) * 185;
    // Each slot supplies a rotate distance from its low 5 bits, and each pass feeds the previous
    // accumulator into the next.
    for (int slot = 0; slot < 3; slot++) {
      accumulator ^= accumulator * seedHash ^ Integer.rotateRight(seedHash, rotatedSeedArray[slot] & 31);
    }

    // >> is arithmetic, so a negative accumulator shifts in ones from the top.
    int shifted = accumulator >> (accumulator & 31) ^ 0x6b140dbc;
    int base = 106180974 + (mixedInput ^ 0x654316e ^ Integer.rotateRight(106180974, mixedInput & 31));
    int offset = shifted ^ shifted ^ shifted;
    int guard = accumulator | accumulator;
    int fixedSeed = base + (accumulator & 0x2cd ^ guard);
    // Four rounds, each taking one of two updates according to a wrapping product of accumulator +
    // offset.
    for (int rotatedOffset = 0; rotatedOffset < 4; rotatedOffset++) {
      if ((accumulator + offset) * 183 < 26) {
        fixedSeed = Integer.rotateLeft(accumulator, offset & 31) ^ Integer.rotateRight(accumulator, this.seed & 31) ^ fixedSeed;
      } else {
        offset += (this.seed + accumulator) * 63 + accumulator * offset;
      }
    }

    return offset ^ Integer.rotateLeft(fixedSeed, 17) - (guard ^ accumulator & 0x7f ^ accumulator);
  }

  /**
   * Mixes two ints with the seed. It then takes the greatest common divisor of two positive longs
   * derived from |x| and |y|, and XORs that divisor with the mixed state.
   */
  public long mixPair(int x, int y) {
    int mixedSeed = x ^ y ^ this.seed;
    int fixedSeed = 106180630;
    int eff = Integer.reverseBytes(mixedSeed) ^ 0x6543016;

    if (eff << (mixedSeed & 31) == x) {
      mixedSeed += (mixedSeed + 106180630) * 675;
      fixedSeed = ((eff | eff) ^ eff & 0x26f) - (106180630 - x);
    } else {
      eff = this.seed ^ 0x6543016;
    }
    int blended = fixedSeed + ((Integer.lowestOneBit(this.seed) ^ mixedSeed) - (fixedSeed >>> (this.seed & 31)));

    int i = 1;
    while (i-- > 0) {
      if ((mixedSeed ^ mixedSeed) >= eff) {
        eff = (eff ^ blended) - (blended ^ x);
      } else {
        mixedSeed ^= (blended + eff) * 439 + (mixedSeed ^ blended);
      }
    }

    int spread = eff - ((blended & 0x114 ^ (blended | this.seed)) + (eff - this.seed));
    int rotated = Integer.rotateRight(spread, mixedSeed * mixedSeed & 31) - ((this.seed | mixedSeed) ^ mixedSeed & 0x1c);

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive: (long) -2147483648 gives
    // 2147483648. Adding a byte (0..255) plus 1 makes both operands at least 1, so the first %
    // never divides by zero and the divisor found is at least 1.
    long xv = Math.abs((long) x) + (mixedSeed & 0xff) + 1L;
    long yv = Math.abs((long) y) + (rotated & 0xff) + 1L;

    // Euclid's algorithm: xv ends as the greatest common divisor
    while (yv != 0L) {
      // For example, with xv = 12 and yv = 18: 12 % 18 = 12, then 18 % 12 = 6, then 12 % 6 = 0,
      // leaving xv = 6.
      long t = xv % yv;
      xv = yv;
      yv = t;
    }

    // The int expression is sign-extended to long before the XOR, so a negative value sets all 32
    // high bits of the result.
    return xv ^ (mixedSeed ^ Integer.rotateLeft(rotated, 16) ^ spread);
  }

  /**
   * Returns up to 32 bytes, each the low 8 bits of a mix of fixedSeed, seed and primarySeed
   * carried across positions.
   */
  public byte[] mixBytes(byte[] input, int seedValue) {
    int primarySeed = seedValue ^ this.seed;
    int seed = Integer.reverse(primarySeed) ^ 0x6543275;
    int fixedSeed = 106181237;
    int length = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] result = new byte[length];

    for (int i = 0; i < length; i++) {
      byte value = input[i];
      int primarySeedX = seed + ((Integer.highestOneBit(fixedSeed) ^ fixedSeed) + (seed - seed));
      int shift = primarySeedX & 31;
      // << binds tighter than &, so the switch uses (primarySeed << shift) & 3, whose value is one
      // of 0..3.
      switch (primarySeed << shift & 3) {
        case 0:
          primarySeed += Integer.rotateRight(primarySeed, shift) - (primarySeed >> (this.seed & 31));
          break;
        case 1:
          primarySeed ^= primarySeedX * primarySeed ^ this.seed * fixedSeed;
          break;
        case 2:
          primarySeedX -= fixedSeed - this.seed;
          break;
        case 3:
          primarySeed -= (primarySeedX + primarySeedX) * 65;
          break;

        default:
          fixedSeed ^= Integer.highestOneBit(primarySeedX);
          break;
      }
      int fixedShift = fixedSeed & 31;
      primarySeed = primarySeedX - (Integer.rotateRight(primarySeed, fixedShift) + (Integer.bitCount(this.seed) ^ fixedSeed)) ^ primarySeedX >> fixedShift;
      seed = primarySeedX - this.seed * primarySeed;
      // The cast keeps only the low 8 bits of the mixed int.
      result[i] = (byte) (Integer.rotateLeft(fixedSeed, 13) - seed ^ primarySeed);
    }
    return result;
  }

  /**
   * Scans the first 64 characters from front to back, cutting after a character when the low bit
   * of the mixed state is zero. The pieces join back into that prefix and none is empty. The
   * result is a mutable ArrayList rather than an array.
   */
  public List<String> splitLetters(String text) {
    String data = (text == null) ? "" : text;
    int limit = Math.min(data.length(), 64);
    int value = this.seed;
    int seed = 106180995;
    int mixed = Integer.reverse(value) ^ 0x6543183;
    List<String> letters = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      int letter = data.charAt(i);
      value ^= seed - mixed ^ (seed ^ value);
      seed -= (mixed | value) ^ mixed & 0x341;
      mixed = seed - mixed ^ value << (seed & 31);
      int j = 3;
      // With j = 3, the predecrement test allows three passes, each subtracting letter again.
      do {
        value = value - letter + mixed * mixed;
        mixed += Integer.reverse(seed) ^ mixed;
      } while (--j > 0);
      sb.append((char) letter);

      if (((Integer.rotateLeft(seed, 11) + mixed ^ value) & 1) == 0) {
        letters.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) {
      letters.add(sb.toString());
    }
    return letters;
  }

  /**
   * Maps each of up to 32 ints to one int. The low 5 bits of value set the shift and rotate
   * distance, and the full value enters only in the first branch.
   */
  public int[] mixIntsD(int[] input) {
    int state = this.seed;
    int mixed = Integer.reverseBytes(state) ^ 0x6543052;
    int primarySeedY = 106180690;
    int length = (input == null) ? 0 : Math.min(input.length, 32);
    int[] result = new int[length];

    for (int i = 0; i < length; i++) {
      int value = input[i];
      int primarySeedX = state + ((state | this.seed) ^ state & 0x2c3);
      mixed ^= primarySeedX - mixed - (primarySeedX - this.seed);

      int shift = value & 31;
      // >>> makes the left side non-negative for a non-zero shift, while primarySeedX can be
      // negative; the comparison itself is signed.
      if (primarySeedY >>> shift >= primarySeedX) {
        primarySeedY ^= primarySeedX - value + Integer.rotateRight(primarySeedX, primarySeedY & 31);
      } else {
        mixed = Integer.highestOneBit(primarySeedX) ^ primarySeedY;
      }
      state = primarySeedY - primarySeedY - Integer.rotateLeft(mixed, shift);
      result[i] = Integer.rotateLeft(primarySeedY, 30) ^ state ^ mixed;
    }
    return result;
  }

  /**
   * Counts trimmed strings under keys with a hex suffix from "0" to "1f", drawn from state mixed
   * with each string's hashCode. A null element behaves like "", since both hash to 0 and trim to
   * an empty base.
   */
  public Map<String, Integer> countKeysWithSalt(String[] input) {
    int state = this.seed;
    int hash = 0x65432c4 ^ Integer.reverseBytes(state);
    int length = (input == null) ? 0 : Math.min(input.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < length; i++) {
      String value = input[i];
      int hashCode = (value == null) ? 0 : value.hashCode();

      int shiftedMix = (state << (hash & 31)) + ((this.seed | hash) ^ hash & 0xea);
      int obtaLix = state ^ (hashCode ^ state ^ ((shiftedMix | state) ^ shiftedMix & 0x304));
      state = obtaLix ^ (hash + obtaLix) * 231;

      // hash never changes in this method, so both passes compute the same shiftedMix.
      for (int pass = 0; pass < 2; pass++) {
        int multiplied = (hash + hash) * 161;
        shiftedMix = multiplied + ((multiplied | multiplied) ^ multiplied & 0xc2);
      }

      int mix = ((shiftedMix | state) ^ shiftedMix & 0x13e) + (hash ^ state);
      String baseKey = (value == null) ? "" : value.trim();
      // The suffix is the low 5 bits of the mix, shown in hex as "0" to "1f" and appended to the
      // trimmed base.
      baseKey += Integer.toHexString((Integer.rotateLeft(mix, 26) ^ state ^ hash) & 0x1f);
      Integer count = counts.get(baseKey);
      counts.put(baseKey, (count == null) ? 1 : (count + 1));
    }
    return counts;
  }

}
