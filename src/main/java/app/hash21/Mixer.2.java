package app.hash21;

import app.hash20.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines over ints, strings, arrays and maps.
 */
public final class Mixer {
  public int seed = 580837;
  public final long magic;

  public Mixer() {
    magic = 769091952L;
  }

  /**
   * Returns up to the first 64 characters of the input, read from the last toward the first and
   * cut into chunks wherever a mixed state value decides; joining the chunks gives that reversed
   * prefix, so "ab" always yields pieces spelling "ba". A null input is treated as empty and
   * returns an empty array.
   */
  public String[] splitTokens(String value) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int accumulator = 769092706;
    int carry = reverseBytes ^ 0x2dd76c62;
    String safe = value == null ? "" : value;
    int take = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < take; i++) {
      char c = safe.charAt(take - 1 - i);
      // Parsed as (state - c) & 3, giving 0 to 3; values 2 and 3 both take the final branch.
      int letter = state - c & 3;
      if (letter == 0) accumulator += accumulator + accumulator;
      else if (letter == 1) carry >>= carry & 0x1f;
      else accumulator ^= accumulator * seed - (Integer.lowestOneBit(seed) ^ carry);
      // Since & binds tighter than ^, only carry is masked with 0x27b before the xor with seed |
      // carry.
      int mixed = carry ^ ((seed | carry) ^ carry & 0x27b) - Integer.rotateLeft(accumulator, carry & 0x1f);
      int step = mixed + (Integer.rotateRight(accumulator, seed & 0x1f) ^ accumulator >> (seed & 0x1f));
      state = state ^ Integer.highestOneBit(step) ^ accumulator >> (c & 0x1f);
      accumulator = (accumulator + step) * 213;
      // state - state is zero, so carry simply becomes step.
      carry = step + (state - state);
      word.append(c);
      // Reads as (((rotated - carry) ^ state) & 7) == 0, so a chunk closes only when the low three
      // bits are all zero.
      if (((Integer.rotateLeft(accumulator, 18) - carry ^ state) & 7) == 0) {
        chunks.add(word.toString());
        word = new StringBuilder();
      }
    }
    // Flushes the trailing partial chunk so no read character is lost.
    if (word.length() > 0) chunks.add(word.toString());
    return chunks.toArray(new String[0]);
  }

  /**
   * Produces one derived value per input position, not the inputs themselves, for at most 32
   * positions, then orders them. A null array gives an empty result.
   */
  public int[] sortInts(int[] source, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int accumulator = 769092526;
    int carry = reverse ^ 0x2dd76bae;
    int count = source == null ? 0 : Math.min(source.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int value = source[i];
      state = state ^ carry - seed ^ (Integer.rotateRight(accumulator, value & 0x1f) ^ (Integer.reverseBytes(accumulator) ^ carry));
      int[] rolls = new int[] {accumulator + state, seed ^ carry, Integer.rotateLeft(carry, carry & 0x1f)};
      // Every pass overwrites accumulator, so only the last roll, rotateLeft(carry, carry & 0x1f),
      // decides its value.
      for (int k = 0; k < rolls.length; k++) {
        int roll = rolls[k];
        accumulator = Integer.rotateLeft(state, roll & 0x1f);
      }
      // True exactly when carry is nonzero.
      if ((state ^ carry) != state) {
        carry += (value + accumulator) * 387 ^ ((state | accumulator) ^ state & 0x146);
        accumulator ^= carry * accumulator + carry * state;
      } else {
        state = accumulator + accumulator;
      }
      accumulator += (seed + state) * 739 - Integer.rotateLeft(state, state & 0x1f);
      carry -= carry + carry - ((carry | accumulator) ^ carry & 0x37c);
      out[i] = Integer.rotateLeft(accumulator, 16) ^ state ^ carry;
    }
    // Selection sort, descending when requested.
    for (int i = 0; i < out.length; i++) {
      // The scan starts after i, because positions before i are already final.
      int bound = i + 1;
      int pick = i;
      for (int scan = bound; scan < out.length; scan++) {
        // The strict comparison keeps the earliest of equal values as the pick.
        boolean better = descending ? out[scan] > out[pick] : out[scan] < out[pick];
        if (better) pick = scan;
      }
      // Swaps even when pick equals i, which leaves the array unchanged.
      int holder = out[i];
      out[i] = out[pick];
      out[pick] = holder;
    }
    return out;
  }

  /**
   * Scales each of the first 32 values by a factor from its own bit pattern and the running state;
   * a null array gives an empty result.
   */
  public double[] scaleDoubles(double[] source) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int accumulator = 769092472;
    int carry = reverse ^ 0x2dd76b78;
    int size = source == null ? 0 : Math.min(source.length, 32);
    double[] out = new double[size];
    for (int i = 0; i < size; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 bit pattern.
      int bits = (int) Double.doubleToLongBits(source[i]);
      Integer.lowestOneBit(bits);
      Integer.highestOneBit(accumulator);
      for (int m = 0; m < 2; m++) state += carry >> (state & 0x1f);
      int lane = accumulator + carry * carry;
      int twist = bits & 0x1f;
      carry = carry ^ Integer.rotateRight(lane, twist) + (Integer.lowestOneBit(bits) ^ carry) ^ ((state | state) ^ state & 0x4f);
      state += (bits + state) * 5 + Integer.rotateRight(lane, seed & 0x1f);
      accumulator = lane - (Integer.rotateRight(carry, twist) - (lane + carry));
      // The numerator factor is an integer from 1 to 128 and the divisor is at least 1. The result
      // therefore keeps the sign of the source and is at most 128 times its size; NaN stays NaN.
      // Converting carry to double before Math.abs avoids the negative result that int abs gives
      // for Integer.MIN_VALUE.
      out[i] = source[i] * (((Integer.rotateLeft(accumulator, 1) - carry ^ state) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
    }
    return out;
  }

  /**
   * Rebuilds the map in source iteration order. Each new key is the prefix, the key text and a hex
   * suffix drawn from state carried across entries, so a key's suffix depends on the entries
   * before it.
   */
  public Map<String, String> prefixKeys(Map<String, String> source, String prefix) {
    int state = seed;
    int accumulator = Integer.reverseBytes(state) ^ 0x2dd76bdf;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map; a null prefix acts as "".
    if (source == null) return out;
    String lead = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : source.entrySet()) {
      // A null key becomes the text "null", as does a null value below.
      String key = String.valueOf(entry.getKey());
      int salt = key.hashCode();
      if ((Integer.bitCount(accumulator) ^ accumulator) < salt) {
        int folded = (accumulator | 0x2dd76bdf) ^ 0x18d ^ seed * 769092575;
        accumulator = folded - (Integer.highestOneBit(salt) ^ folded);
      } else {
        state -= (state >> (accumulator & 0x1f)) - (state ^ 0x2dd76bdf);
      }
      state = 769092575 - state - (accumulator - state);
      int length = 4;
      for (int len = 0; len < length; len++) {
        int lane = state ^ state - accumulator;
        state = lane & 0x3ad ^ (lane | lane);
      }
      // Reset to a fixed value after every entry, so only state carries history into the next
      // entry.
      accumulator = 0x2dd76bdf ^ seed;
      // If two entries produce the same new key, the later put replaces the earlier value.
      out.put(
        lead + key + Integer.toHexString(Integer.rotateLeft(769092575, 8) ^ state ^ accumulator),
        String.valueOf(entry.getValue())
      );
    }
    return out;
  }

  public List<Long> hashSequence(int size) {
    int state = seed ^ size;
    int reverse = Integer.reverse(state);
    int accumulator = 769092770;
    int carry = reverse ^ 0x2dd76ca2;
    List<Long> out = new ArrayList<>();
    // Clamps the length to 0 to 64, so a negative size yields an empty list.
    int bound = Math.min(64, Math.max(0, size));
    for (int i = 0; i < bound; i++) {
      state = carry - (state & 0xf7 ^ (state | state) ^ accumulator * i);
      accumulator ^= (carry + state) * 515 ^ carry >> (state & 0x1f);
      carry = carry + (Integer.rotateRight(state, carry & 0x1f) - (carry + carry)) - (state << (accumulator & 0x1f));
      for (int roll = 0; roll < 4; roll++) {
        if (Integer.rotateLeft(accumulator, carry & 0x1f) < roll) state ^= (seed | carry) ^ carry & 0x18c ^ state * accumulator;
        else carry -= state + roll;
      }
      // Reads as ((long) x << 32) ^ (accumulator & 0xFFFFFFFFL). The mask stops a negative
      // accumulator from sign-extending into the upper half.
      out.add((long) (Integer.rotateLeft(accumulator, 4) ^ state ^ carry) << 32 ^ accumulator & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Also walks the first 64 characters from last to first. Chunks close on a two-bit test, ((... )
   * & 3) == 0, so they tend to be shorter than in splitTokens.
   */
  public String[] splitWords(String value) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int accumulator = 769092668;
    int carry = reverse ^ 0x2dd76c3c;
    String safe = value == null ? "" : value;
    int take = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < take; i++) {
      char c = safe.charAt(take - 1 - i);
      accumulator += ((accumulator | accumulator) ^ accumulator & 0x32f) + (carry >> (accumulator & 0x1f));
      int lane = state + state ^ accumulator * accumulator;
      state = lane - ((carry + c) * 713 ^ lane - carry);
      carry ^= (carry << (carry & 0x1f)) - (carry + accumulator);
      Integer.reverseBytes(carry);
      // Each pass subtracts the square of the current carry, four times in a row.
      for (int w = 0; w < 4; w++) carry -= carry * carry;
      int period = 2;
      for (int e = period; e-- > 0; ) {
        int sum = state + accumulator;
        if (sum > carry) accumulator += sum * 559 - (Integer.reverseBytes(state) ^ accumulator);
        else accumulator = carry * state;
      }
      word.append(c);
      if (((Integer.rotateLeft(accumulator, 17) ^ state ^ carry) & 3) == 0) {
        chunks.add(word.toString());
        word = new StringBuilder();
      }
    }
    if (word.length() > 0) chunks.add(word.toString());
    return chunks.toArray(new String[0]);
  }

  /**
   * Unlike the two methods above, reads characters in their original order. It closes a chunk
   * whenever bit 1 of the mix is clear.
   */
  public String[] splitSegments(String value) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int accumulator = 769091996;
    int carry = bitCount ^ 0x2dd7699c;
    String safe = value == null ? "" : value;
    int take = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < take; i++) {
      char c = safe.charAt(i);
      accumulator -= Integer.highestOneBit(carry) ^ state ^ accumulator - carry;
      state -= carry ^ accumulator ^ carry - carry;
      int salt;
      // Integer.reverseBytes moves the character into the top byte, so the comparison is mostly
      // decided by accumulator and its sign.
      if ((Integer.reverseBytes(c) ^ accumulator) <= 13) {
        state ^= (state ^ state) + (state + carry) * 551;
        salt = carry + ((state | c) ^ state & 0x2a5);
      } else {
        salt = Integer.lowestOneBit(c) ^ accumulator;
      }
      carry = (salt & 0x38a ^ (salt | state)) + (state - salt);
      word.append(c);
      if (((Integer.rotateLeft(accumulator, 22) ^ state ^ carry) & 2) == 0) {
        chunks.add(word.toString());
        word = new StringBuilder();
      }
    }
    if (word.length() > 0) chunks.add(word.toString());
    return chunks.toArray(new String[0]);
  }

  /**
   * Counts the first 32 items by key in first-seen order. The key is the trimmed item, with null
   * treated as "", plus a hex suffix from 0 to 1f taken from the mix. Equal trimmed text can
   * therefore land under different keys.
   */
  public Map<String, Integer> countOccurrences(String[] items) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int accumulator = 769092006;
    int carry = reverseBytes ^ 0x2dd769a6;
    int size = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < size; i++) {
      String source = items[i];
      int salt = source == null ? 0 : source.hashCode();
      int product = carry * state;
      int lane = state ^ Integer.lowestOneBit(accumulator) ^ product ^ accumulator;
      state = (carry | carry) ^ carry & 0x29f;
      int drift = carry - (seed + lane) * 233;
      accumulator = (lane ^ Integer.highestOneBit(salt)) - (drift - state);
      carry = (drift & 0x9f ^ (drift | seed)) - ((seed | accumulator) ^ accumulator & 0x43);
      Integer.bitCount(carry);
      for (int it = 0; it < 4; it++) carry -= accumulator - accumulator;
      String trimmed = items[i] == null ? "" : items[i].trim();
      trimmed += Integer.toHexString((Integer.rotateLeft(accumulator, 5) ^ state ^ carry) & 0x1f);
      Integer previous = counts.get(trimmed);
      counts.put(trimmed, previous == null ? 1 : previous + 1);
    }
    return counts;
  }

  public int scrambleInt(int value) {
    int state = seed ^ value;
    int bitCount = Integer.bitCount(state);
    int accumulator = 769092339;
    int carry = (bitCount ^ 0x2dd76af3) - (state + 769092339 + (769092339 >> (state & 0x1f)));
    // Unsigned shifting leaves a value from 0 to 8191, which is compared against carry as a signed
    // int.
    if (state >>> 19 < carry) {
      int shift = value & 0x1f;
      carry += Integer.rotateRight(carry, shift);
      state ^= Integer.rotateLeft(769092339, shift) - seed * state;
    } else {
      accumulator = 769092339 + (Integer.highestOneBit(state) ^ carry);
    }
    int lane = accumulator - ((state + carry) * 199 ^ carry >> (accumulator & 0x1f));
    int salt = carry - (lane - lane ^ (Integer.reverseBytes(seed) ^ state));
    // Evaluated as (rotateLeft(lane, 5) + salt) ^ state.
    return Integer.rotateLeft(lane, 5) + salt ^ state;
  }

  /**
   * Folds at most 16 rows by 16 columns into one long; null rows are skipped, and shorter rows add
   * only their own length.
   */
  public long hashGrid(int[][] source) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int accumulator = 769092209;
    int carry = reverseBytes ^ 0x2dd76a71;
    int rows = source == null ? 0 : Math.min(source.length, 16);
    for (int gr = 0; gr < rows; gr++) {
      int[] row = source[gr];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int gc = 0; gc < cols; gc++) {
        int value = source[gr][gc];
        int flow = ((state | state) ^ state & 0x25d) - (accumulator + accumulator) * 525;
        int seedLane = flow | state;
        int trail = 2;
        for (int w = 0; w < trail; w++) carry ^= flow & 0x219 ^ seedLane ^ state + state;
        int mixed = flow ^ (carry + value) * 963;
        int grind = 4;
        for (int g = grind; g > 0; g--) {
          if (((mixed | g) ^ mixed & 0x37d) == mixed) carry ^= mixed + value - (seed + carry) * 151;
          else state ^= carry - carry;
        }
        accumulator = (Integer.reverse(value) ^ state) + mixed;
      }
    }
    // Packs the mixed value into the upper 32 bits and accumulator, masked to stop sign extension,
    // into the lower 32.
    return (long) (Integer.rotateLeft(accumulator, 31) ^ state ^ carry) << 32 ^ accumulator & 0xFFFFFFFFL;
  }
}
