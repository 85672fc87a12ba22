/*
 * Provides independent, deterministic mixing routines over ints, longs, doubles, strings, byte
 * arrays, int matrices and string maps. Each method starts from the public seed and a
 * method-specific constant, then folds every input element through local hash, state and carry
 * variables. No method writes any field, so calls do not depend on each other; only the mutable
 * seed and, in hashWrapped, a fresh Mixer feed in from outside. Array and string inputs are capped
 * at 32 elements, 64 chars or 16 by 16 cells, and null counts as empty, so a longer input gives
 * the same result as its capped prefix. Results are bounded in fixed ways: bucket keys by sign
 * masking and modulo, printable chars by six low bits plus 32, and longs by packing two ints.
 */
package app.hash6;

import app.hash145.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Tiny engine for keyed per-char mixing and split rules. */
public final class MixHasher3 {
  /**
   * Public and mutable, and read afresh by every method on each call, so changing it between calls
   * changes all later results. Every instance starts from the same value.
   */
  public int seed = 806104;
  /**
   * Final and assigned only in the constructor, so every instance holds the same constant.
   */
  public final long salt;

  /**
   * Assigning salt here satisfies Java's rule that a blank final field is set exactly once per
   * constructor.
   */
  public MixHasher3() {
    salt = 113177061L;
  }

  /** Splits the text, read from its end, into chunks cut where the running mix allows. */
  public List<String> splitStrings(String value) {
    // Reads at most the first 64 chars, walking from index limit-1 down to 0, and appends each
    // char to the current chunk. The chunk is closed whenever the low-bit test on the mix passes,
    // so joining the returned chunks gives the reversed prefix. Null or empty input returns an
    // empty list, and no returned chunk is empty.
    int hash = seed;
    int reversed = Integer.reverse(hash);
    int state = 113177548;
    int carry = reversed ^ 0x6bef3cc;
    String safe = value == null ? "" : value;
    // The cap is applied before the reverse walk, so a 100-char input contributes chars 63 down to
    // 0, not its last 64 chars.
    int limit = Math.min(safe.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = safe.charAt(limit - 1 - index);
      // Binary minus binds tighter than ^, so base is carry ^ (hash - carry).
      int base = carry ^ hash - carry;
      int mixed = base - ((Integer.bitCount(base) ^ base) - (base - ch));
      int zero = mixed - mixed;
      int next = hash ^ (state ^ 1) - zero;
      hash = next + (mixed - seed - (next - ch));
      // Shift precedence is above &, so this is (mixed << (seed & 0x1f)) & 3. A shift of 2 or more
      // clears both low bits and always selects case 0.
      switch (mixed << (seed & 0x1f) & 3) {
        case 0 -> mixed += hash ^ state;
        case 1 -> state += state >>> (hash & 0x1f);
        case 2 -> hash = Integer.reverse(ch) ^ state;
        case 3 -> state ^= (mixed ^ state) - Integer.rotateLeft(mixed, hash & 0x1f);
        default -> state = zero - (hash + hash) * 447;
      }
      state = Integer.rotateRight(state - (seed ^ mixed), ch & 0x1f);
      carry = mixed + (state * hash - seed * mixed);
      current.append(ch);
      // Masking with 5 keeps bits 0 and 2, so a cut happens only when both are zero after the char
      // has been appended.
      if (((Integer.rotateLeft(state, 25) - carry ^ hash) & 5) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Flushes chars after the last cut so none are lost. The length check keeps an empty chunk out
    // when the final char itself triggered a cut.
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out;
  }

  /** Mixes two ints with a small folded state array. */
  public int mixInts(int first, int second) {
    // Returns a pure function of first, second and seed. It derives hash from all three, spreads
    // it through several intermediates into acc, mixed and lane, and subtracts four rotated or
    // shifted views from acc before the final fold.
    int[] parts = new int[4];
    int hash = second ^ first ^ seed;
    int count = Integer.bitCount(hash) ^ 0x6bef5a5;
    int spread = 0x6bef5a5 ^ ((hash + hash) * 939 ^ ((0x6bef5a5 | hash) ^ 0x24));
    int folded = (count ^ count) + ((spread | spread) ^ spread & 0x1ea);
    int shifted = spread - (hash << (hash & 0x1f));
    int lane = shifted - (Integer.reverseBytes(seed) ^ shifted);
    int acc = hash + (lane ^ first ^ (Integer.bitCount(folded) ^ lane));
    int mixed = folded ^ Integer.rotateLeft(acc, seed & 0x1f) + acc;
    // shift is first's low five bits, so parts[0] is an arithmetic right shift by 0 to 31 that
    // keeps mixed's sign.
    int shift = first & 0x1f;
    parts[0] = mixed >> shift;
    parts[1] = Integer.rotateRight(acc, mixed & 0x1f);
    parts[2] = Integer.rotateLeft(lane, shift);
    parts[3] = Integer.rotateRight(acc, seed & 0x1f);
    // acc is reduced by each part in turn, and every subtraction wraps on int overflow instead of
    // failing.
    for (int k = 0; k < 4; k++) {
      acc -= parts[k];
    }
    return Integer.rotateLeft(lane, 22) + mixed ^ acc;
  }

  /** Hashes an int[] into running long totals. */
  public long[] hashLongs(int[] values) {
    // Produces one long per element of the first 32, each being the running total after that
    // element. out[i] therefore reflects values[0] through values[i], and two arrays with a common
    // prefix share that prefix of outputs. Null input gives an empty array.
    int hash = seed;
    int swapped = Integer.reverseBytes(hash);
    int state = 113177184;
    int carry = swapped ^ 0x6bef260;
    int size = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[size];
    long total = 0L;
    for (int index = 0; index < size; index++) {
      int value = values[index];
      int[] parts = new int[4];
      int shift = hash & 0x1f;
      parts[0] = hash << shift;
      parts[1] = carry ^ state;
      parts[2] = state << (seed & 0x1f);
      parts[3] = Integer.rotateRight(hash, shift);
      // Each pass assigns carry rather than adding to it, so after the loop carry equals parts[3]
      // * state.
      for (int k = 0; k < 4; k++) {
        carry = parts[k] * state;
      }
      // & binds tighter than ^, so this is ((carry | state) ^ (carry & 0xd1)) & 3, a value in
      // 0..3. Zero takes the else branch, 1 subtracts the scaled sum, and 2 or 3 subtract hash
      // shifted right by shift.
      int pick = ((carry | state) ^ carry & 0xd1) & 3;
      if (pick != 0) {
        hash -= pick != 1 ? hash >> shift : (carry + state) * 281;
      } else {
        hash += (state << (carry & 0x1f)) - (hash - seed);
      }
      state -= (hash << (carry & 0x1f)) - ((carry | value) ^ carry & 0x3de);
      carry = carry + (carry >> (seed & 0x1f)) ^ seed * hash - Integer.rotateLeft(hash, hash & 0x1f);
      // The cast applies before the shift, so the high 32 bits hold the mixed int and the low 32
      // bits hold state read as unsigned. The halves never overlap, so ^ acts as OR; state = -1
      // yields low bits 0xffffffff without sign-filling the high half. The packed value is
      // subtracted from total, wrapping on overflow.
      total -= (long) (Integer.rotateLeft(state, 25) - carry ^ hash) << 32 ^ state & 0xffffffffL;
      out[index] = total;
    }
    return out;
  }

  /** Hashes a small matrix with a folded scan. */
  public long hashMatrix(int[][] matrix) {
    // Scans up to 16 rows and 16 columns per row in row-major order and returns one packed long.
    // Null rows are skipped without touching state, so ragged rows are accepted, and a null or
    // empty matrix returns the packing of the initial values.
    int hash = seed;
    int bits = Integer.bitCount(hash);
    int state = 113177705;
    int carry = bits ^ 0x6bef469;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int value = matrix[i][j];
        hash += (seed | carry) ^ carry & 0x2ab ^ state - hash;
        int mixed = state ^ Integer.rotateRight(carry, state & 0x1f) - (state ^ hash);
        int doubled = carry + carry;
        // doubled * 581 wraps around, so the branch depends on the wrapped product and not simply
        // on whether carry is small.
        if (doubled * 581 <= 26) {
          int tmp = carry ^ mixed + value;
          carry = tmp - (mixed ^ tmp);
        } else {
          carry += doubled ^ carry * value;
        }
        state = mixed - (hash >> (value & 0x1f));
      }
    }
    // High word is the final int mix, low word is state as unsigned bits, as in the running-total
    // methods.
    return (long) (Integer.rotateLeft(state, 16) ^ hash ^ carry) << 32 ^ state & 0xffffffffL;
  }

  /** Scales doubles with a small key schedule. */
  public double[] scaleDoubles(double[] values) {
    // Each output is values[i] times a factor in 1..128, divided by |carry| + 1. This keeps the
    // sign of every input: zeros stay zero, NaN stays NaN and infinities stay infinite. The output
    // array has the capped input's length.
    int hash = seed;
    int swapped = Integer.reverseBytes(hash);
    int state = 113177917;
    int carry = swapped ^ 0x6bef53d;
    int size = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[size];
    for (int i = 0; i < size; i++) {
      // The int cast keeps only the low 32 bits of the raw IEEE 754 bit pattern. Doubles that
      // differ only in sign, exponent or high mantissa bits therefore feed identical bits into the
      // mix.
      int bits = (int) Double.doubleToLongBits(values[i]);
      for (int step = 4; step > 0; step--) {
        // hash + carry may wrap, and the comparison with step (4 down to 1) decides per step
        // whether hash or carry moves.
        if (hash + carry <= step) {
          hash += (Integer.reverseBytes(state) ^ hash) - (state >> (state & 0x1f));
        } else {
          carry = hash * state ^ (state ^ step);
        }
      }
      state -= hash + bits + (seed ^ hash);
      int tmp = carry - Integer.rotateRight(state, bits & 0x1f);
      carry = tmp - (tmp ^ tmp);
      // The factor is the masked mix plus one: a masked value of 0 gives 1.0 and 127 gives 128.0.
      // Casting carry to double before Math.abs keeps the divisor positive even when carry is
      // Integer.MIN_VALUE, and it is never below 1.0.
      out[i] = values[i] * (((Integer.rotateLeft(state, 26) - carry ^ hash) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
    }
    return out;
  }

  /** Transforms doubles with a fixed mix of bit moves. */
  public double[] transformDoubles(double[] values) {
    // Uses the same output form as scaleDoubles, a factor in 1..128 over |carry| + 1, so signs,
    // zeros, NaN and infinities carry through. state and carry persist from element to element, so
    // each output depends on all earlier inputs.
    int hash = seed;
    int seedBits = Integer.bitCount(hash);
    int state = 113177387;
    int carry = seedBits ^ 0x6bef32b;
    int size = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[size];
    for (int i = 0; i < size; i++) {
      int[] mask = new int[3];
      int bits = (int) Double.doubleToLongBits(values[i]);
      int mixed = carry ^ hash * hash - (state + carry) * 69 ^ Integer.rotateRight(state, seed & 0x1f);
      // Arithmetic shifts keep the sign bit, so a negative mixed or state fills from the left with
      // ones.
      mask[0] = mixed >> (state & 0x1f);
      mask[1] = state >> (mixed & 0x1f);
      mask[2] = mixed + bits;
      for (int k = 0; k < 3; k++) {
        state -= (mask[k] + state) * 5;
      }
      state += Integer.rotateLeft(state, seed & 0x1f);
      // pick is (state << n) & 3 with n taken from the low five bits of bits. Any n of 2 or more
      // makes pick 0, n = 1 allows only 0 or 2, and only n = 0 can reach cases 1 and 3.
      int pick = state << (bits & 0x1f) & 3;
      switch (pick) {
        case 0:
          state += seed;
          break;
        case 1:
          state -= (Integer.bitCount(mixed) ^ hash) + ((seed | mixed) ^ mixed & 0x19a);
          break;
        case 2:
          mixed += state >> (state & 0x1f);
          break;
        default:
          // Since mixed | mixed is mixed, this leaves mixed ^ (mixed ^ (mixed & 0xb3)), which
          // keeps only the bits of mixed inside 0xb3.
          mixed ^= (mixed | mixed) ^ mixed & 0xb3;
      }
      carry = mixed - (bits * mixed ^ hash * state);
      // The factor again lies in 1..128. Here the mix adds carry after rotating state by 14,
      // instead of subtracting it.
      out[i] = values[i] * (((Integer.rotateLeft(state, 14) + carry ^ hash) & 0x7f) + 1.0) / (Math.abs((double) carry) + 1.0);
    }
    return out;
  }

  /** Hashes a string with a running seed fold; only the length affects the result. */
  public int hashStringSeeded(String value, int seedValue) {
    // No char value reaches the result. Each iteration resets hash to 0 and changes carry only
    // through seed and a constant, so the return value depends on seedValue, seed and min(length,
    // 64). For null or empty input, hash keeps seedValue ^ seed.
    int hash = seedValue ^ seed;
    int carry = Integer.reverseBytes(hash) ^ 0x6bef25b;
    String safe = value == null ? "" : value;
    int limit = Math.min(safe.length(), 64);
    int index = 0;
    while (index < limit) {
      safe.charAt(index);
      Integer.rotateLeft(hash, carry & 0x1f);
      Integer.rotateRight(113177179, 27);
      // An even number of XORs with seed leaves carry as it was, so each iteration's net effect on
      // carry is reverseBytes followed by XOR with the constant.
      for (int k = 0; k < 4; k++) {
        carry ^= seed;
      }
      carry = 0x6bef25b ^ Integer.reverseBytes(carry);
      index++;
      hash = 0;
    }
    return Integer.rotateLeft(113177179, 19) ^ hash ^ carry;
  }

  /** Groups ints, taken from the end, into 14 buckets using a bitwise selector. */
  public Map<Integer, List<Integer>> groupIntsHashed(int[] values) {
    // Walks the first 32 values from the last to the first and places value ^ carry under a key in
    // 0..13. LinkedHashMap keeps keys in the order each first receives an entry, and each bucket
    // lists entries in walk order. Only keys that receive an entry exist, and null input gives an
    // empty map.
    int hash = seed;
    int bits = Integer.bitCount(hash);
    int state = 113177534;
    int carry = bits ^ 0x6bef3be;
    int size = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < size; i++) {
      int value = values[size - 1 - i];
      for (int round = 2; round > 0; round--) {
        // Both rounds assign hash from the same seed and state, so hash ends as seed ^ state while
        // carry is reduced twice.
        hash = seed ^ state;
        carry -= state ^ carry;
      }
      carry += ((hash | carry) ^ hash & 0x13a) + (state + seed);
      state = state - (state >>> (carry & 0x1f)) - ((carry | seed) ^ carry & 0x12a);
      for (int k = 0; k < 2; k++) {
        carry ^= (carry >>> (carry & 0x1f)) - (carry - carry);
      }
      // Clearing the sign bit before % keeps the key in 0..13 for negative mixes. For example, a
      // mix of -1 becomes 2147483647, and 2147483647 % 14 is 1.
      int key = ((Integer.rotateLeft(state, 27) + carry ^ hash) & 0x7FFFFFFF) % 14;
      List<Integer> bucket = out.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(key, bucket);
      }
      // The stored value is masked with the carry of that step, so an input int can be read back
      // only with that step's carry.
      bucket.add(value ^ carry);
    }
    return out;
  }

  /** Groups ints, taken from the end, into 3 sorted buckets. */
  public Map<Integer, List<Integer>> groupIntsSorted(int[] values) {
    // Walks the first 32 values from last to first into three buckets. TreeMap orders the keys 0,
    // 1, 2 ascending regardless of which key appears first, and each bucket keeps walk order.
    int hash = seed;
    int swapped = Integer.reverseBytes(hash);
    int state = 113177918;
    int carry = swapped ^ 0x6bef53e;
    int size = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < size; i++) {
      int value = values[size - 1 - i];
      int mixed = carry + (state + hash ^ Integer.rotateRight(carry, value & 0x1f));
      // The rotated subtraction is taken only when state + 1 equals hash exactly, with
      // wrap-around; every other case subtracts the fixed bit mix of state.
      carry = mixed - (state + 1 == hash ? Integer.rotateRight(mixed, hash & 0x1f) - ((state | state) ^ state & 0x1cf) : (state | 1) ^ state & 0x1d5);
      hash = Integer.bitCount(state) ^ state;
      int tmp = state + (Integer.rotateRight(state, state & 0x1f) - Integer.rotateLeft(state, seed & 0x1f));
      state = tmp - (tmp ^ tmp);
      // Sign masking keeps the key in 0..2. A mix of -1 becomes 2147483647, which is 3 * 715827882
      // + 1, so key 1.
      int key = ((Integer.rotateLeft(state, 18) - carry ^ hash) & 0x7FFFFFFF) % 3;
      List<Integer> bucket = out.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(key, bucket);
      }
      bucket.add(value ^ carry);
    }
    return out;
  }

  /** Mixes bytes through a rotating state. */
  public byte[] mixBytes(byte[] input, int seedValue) {
    // Returns one byte per byte of the first 32 input bytes. seedValue ^ seed starts hash, so the
    // same bytes under another seedValue generally give other output. state and carry carry over
    // between bytes, so each output byte depends on all earlier ones.
    int hash = seedValue ^ seed;
    int reversed = Integer.reverse(hash);
    int state = 113177432;
    int carry = reversed ^ 0x6bef358;
    int size = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[size];
    for (int i = 0; i < size; i++) {
      // byte is signed, so 0x80 to 0xff enter the arithmetic as -128 to -1.
      byte value = input[i];
      for (int k = 0; k < 4; k++) {
        // The product wraps, so the branch follows the wrapped value. The first branch folds value
        // into carry, and the second moves hash using rotations of carry and hash.
        if (carry * state > 24) {
          carry -= state * value - carry * value;
        } else {
          hash -= Integer.rotateRight(carry, state & 0x1f) - Integer.rotateRight(hash, seed & 0x1f);
        }
      }
      carry = Integer.rotateLeft(state, carry & 0x1f);
      int tmp = state ^ carry - hash - state * state;
      state = tmp + (tmp ^ hash);
      for (int round = 1; round > 0; round--) {
        // (state + state) * 441 wraps, and the comparison with state itself picks the branch once
        // per byte, since the loop runs a single round.
        if ((state + state) * 441 != state) {
          state = seed * carry ^ hash + seed;
        } else {
          state -= (hash >> (carry & 0x1f)) + (seed + carry);
        }
      }
      // The narrowing cast keeps only the low 8 bits of the final int mix.
      out[i] = (byte) (Integer.rotateLeft(state, 26) + carry ^ hash);
    }
    return out;
  }

  /** Mixes ints and sorts the results with a selection sort. */
  public int[] sortInts(int[] values, boolean descending) {
    // Maps each of up to 32 values to a mixed int in input order, then sorts those mixed ints in
    // place. The output holds the mixed values ordered by size, not by their input positions, and
    // has the capped input's length.
    int hash = seed;
    int swapped = Integer.reverseBytes(hash);
    int state = 113177608;
    int carry = swapped ^ 0x6bef408;
    int size = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[size];
    for (int i = 0; i < size; i++) {
      int value = values[i];
      // (state * hash) & 3 gives 0, 1, or 2 to 3, with 2 and 3 both taking the default branch that
      // folds the byte-reversed value in.
      switch (state * hash & 3) {
        case 0:
          carry += Integer.rotateLeft(hash, carry & 0x1f);
          break;
        case 1:
          hash += seed ^ hash ^ ((state | carry) ^ state & 0xc9);
          break;
        default:
          carry += Integer.reverseBytes(value) ^ state ^ (carry + hash) * 869;
      }
      int product = hash * state;
      carry -= product;
      hash ^= product;
      state = (state - (Integer.reverseBytes(hash) ^ carry)
          - ((Integer.highestOneBit(hash) ^ hash) - Integer.rotateLeft(hash, carry & 0x1f))) * carry;
      out[i] = Integer.rotateLeft(state, 28) + carry ^ hash;
    }
    // Each pass finds the smallest remaining element, or the largest when descending, and swaps it
    // into slot i. The strict comparison keeps the first of equal candidates, and a swap with
    // itself when best == i changes nothing. At 32 elements this is 496 comparisons.
    for (int i = 0; i < size; i++) {
      int best = i;
      for (int j = i + 1; j < size; j++) {
        boolean better = descending ? out[j] > out[best] : out[j] < out[best];
        if (better) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /** Prefixes map keys and appends a hash token. */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    // Builds a new map in the input's iteration order. Each key becomes prefix + key + hex token,
    // and each value is passed through String.valueOf. hash, state and carry carry over between
    // entries, so a key's token depends on the entries before it. Null input returns an empty map,
    // and a null prefix counts as empty text.
    int hash = seed;
    int bits = Integer.bitCount(hash);
    int state = 113177685;
    int carry = bits ^ 0x6bef455;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String head = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      // String.valueOf with a null String uses the Object overload and yields the text null, so a
      // null key is hashed and printed as that word.
      String key = String.valueOf(entry.getKey());
      int tag = key.hashCode();
      int shift = tag & 0x1f;
      // hash >>> shift is an unsigned shift, so its result is never negative for a nonzero shift.
      int mixed = hash ^ (hash + hash) * 485 - (hash >>> shift);
      Integer.rotateLeft(state, shift);
      Integer.rotateRight(state, shift);
      for (int k = 0; k < 4; k++) {
        carry += Integer.rotateRight(mixed, carry & 0x1f);
      }
      carry = (carry ^ Integer.lowestOneBit(carry)) + Integer.rotateLeft(mixed, mixed & 0x1f);
      for (int round = 4; round > 0; round--) {
        // The comparison is signed, so a negative carry sends every round to the else branch
        // unless seed ^ state is even smaller.
        if ((seed ^ state) < carry) {
          state ^= (carry + state) * 799 - (mixed + state) * 609;
        } else {
          carry -= mixed ^ carry;
        }
      }
      hash = mixed + ((Integer.reverse(seed) ^ mixed) + (Integer.lowestOneBit(tag) ^ state));
      // Integer.toHexString prints the int as unsigned lowercase hex without leading zeros, from 1
      // to 8 digits; -1 prints as ffffffff. Two entries that produce the same new key keep only
      // the later value, so the output can be smaller than the input.
      out.put(head + key + Integer.toHexString(Integer.rotateLeft(state, 26) - carry ^ hash), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /** Groups ints into 5 sorted buckets. */
  public Map<Integer, List<Integer>> groupIntsModFive(int[] values) {
    // Walks the first 32 values in input order into five buckets. TreeMap keeps the keys 0..4
    // ascending, and each bucket holds value ^ carry in walk order.
    int hash = seed;
    int bits = Integer.bitCount(hash);
    int state = 113177597;
    int carry = bits ^ 0x6bef3fd;
    int size = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < size; i++) {
      int value = values[i];
      int lane = state + (carry >> (carry & 0x1f));
      int mixed = hash - (seed * hash + (Integer.highestOneBit(hash) ^ hash));
      for (int k = 0; k < 2; k++) {
        mixed = mixed - (Integer.rotateLeft(carry, lane & 0x1f) + ((mixed | mixed) ^ mixed & 0x355)) ^ (carry + k) * 241;
      }
      for (int steps = 3; steps > 0; steps--) {
        // This is mixed with the bits of 0xd0 cleared, tested for being zero or negative. mixed
        // does not change inside this loop, so all three steps take the same branch.
        if (((mixed | mixed) ^ mixed & 0xd0) < 1) {
          carry += (seed | carry) ^ carry & 0xb1;
        } else {
          lane -= mixed >> (mixed & 0x1f);
        }
      }
      state = lane - (seed + lane);
      int tmp = mixed + Integer.rotateRight(state, value & 0x1f);
      hash = tmp + (((carry | tmp) ^ carry & 0x203) + carry * tmp);
      // The sign mask before % 5 keeps the key in 0..4 even for a negative mix.
      int key = ((Integer.rotateLeft(state, 24) - carry ^ hash) & 0x7FFFFFFF) % 5;
      List<Integer> bucket = out.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(key, bucket);
      }
      bucket.add(value ^ carry);
    }
    return out;
  }

  /** Mixes ints with a seed and a small fold. */
  public int[] mixIntsSeeded(int[] values) {
    // Maps each of up to 32 values to one int in order. hash, state and carry are carried from
    // element to element, so an output depends on every earlier input as well as its own.
    int hash = seed;
    int bits = Integer.bitCount(hash);
    int state = 113177302;
    int carry = bits ^ 0x6bef2d6;
    int size = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[size];
    for (int i = 0; i < size; i++) {
      int value = values[i];
      for (int k = 0; k < 3; k++) {
        // For non-negative hash this always holds, because shifting right cannot grow it. For
        // negative hash it holds only when the shift is 0, since an arithmetic right shift moves a
        // negative value toward -1.
        if (hash >> (state & 0x1f) <= hash) {
          carry += Integer.rotateRight(carry, value & 0x1f) ^ Integer.rotateLeft(hash, carry & 0x1f);
        } else {
          hash -= ((carry | carry) ^ carry & 0x241) + (hash - carry);
        }
      }
      carry += hash >>> (state & 0x1f);
      // The product wraps, and state is flipped by the reversed carry only in the exact case where
      // it matches carry.
      if ((state + hash) * 933 != carry) {
        carry = carry - (state + state) * 465 + (hash * hash - (Integer.bitCount(value) ^ state));
      } else {
        state ^= Integer.reverse(carry);
      }
      int delta = state - ((hash | hash) ^ hash & 0x2ab ^ ((hash | value) ^ hash & 0x107));
      hash += delta ^ carry - seed - (delta + carry) * 305 ^ hash;
      state = Integer.rotateLeft(carry, value & 0x1f) + (hash ^ carry);
      // Addition binds tighter than ^, so the output is (rotated state + carry) ^ hash.
      out[i] = Integer.rotateLeft(state, 23) + carry ^ hash;
    }
    return out;
  }

  /** Returns a GCD-style mix. */
  public long gcdMix(int first, int second) {
    // Builds two positive long operands from the inputs plus mixed offsets, runs Euclid's
    // algorithm on them, and XORs the resulting gcd with a sign-extended int mix of the
    // intermediates.
    int hash = first ^ second ^ seed;
    int reversed = Integer.reverse(hash);
    int state = 113177554;
    int carry = (reversed ^ 0x6bef3d2) + (hash + hash) * 431;
    int shift = first & 0x1f;
    Integer.rotateRight(carry, shift);
    for (int k = 0; k < 4; k++) {
      state += state << (hash & 0x1f);
    }
    int mixed = carry + (state - first ^ Integer.rotateLeft(hash, carry & 0x1f));
    int folded = state + ((state | state) ^ state & 0x4d);
    int product = (hash << shift) - folded * mixed;
    int tail = folded - (product * first + ((product | first) ^ product & 0x39c));
    // Both operands are at least 1. Taking the absolute value in long makes Integer.MIN_VALUE give
    // 2147483648, and the masked low byte adds 0 to 255 more.
    long left = Math.abs((long) first) + (product & 0xff) + 1L;
    long right = Math.abs((long) second) + (tail & 0xff) + 1L;
    // Euclid's algorithm. For left = 12 and right = 18 it goes 12 % 18 = 12 (left 18, right 12),
    // then 18 % 12 = 6 (left 12, right 6), then 12 % 6 = 0, leaving left = 6. It ends because
    // right is positive at the start and strictly shrinks each step.
    while (right != 0L) {
      long tmp = left % right;
      left = right;
      right = tmp;
    }
    // The int expression is computed first and sign-extended to long, so a negative mix also flips
    // all 32 high bits of the gcd.
    return left ^ (product ^ Integer.rotateLeft(tail, 14) - mixed);
  }

  /** Groups ints into 13 sorted buckets using a mixed pivot. */
  public Map<Integer, List<Integer>> groupIntsModThirteen(int[] values) {
    // Walks the first 32 values in order into 13 buckets with keys 0..12 in ascending TreeMap
    // order, storing value ^ carry. Each element's product becomes the next element's hash, which
    // links the buckets of neighbouring values.
    int hash = seed;
    int reversed = Integer.reverse(hash);
    int state = 113177374;
    int carry = reversed ^ 0x6bef31e;
    int size = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < size; i++) {
      int value = values[i];
      for (int k = 0; k < 4; k++) {
        // A signed comparison of rotated state with carry decides, for each of four rounds,
        // whether state or carry moves.
        if (Integer.rotateRight(state, carry & 0x1f) < carry) {
          state -= ((carry | state) ^ carry & 0x70) - (state ^ value);
        } else {
          carry = (carry ^ hash) - (carry + state);
        }
      }
      int bits = Integer.bitCount(carry) ^ state;
      carry -= bits ^ carry - seed;
      int product = carry * value;
      int mixed = hash - (product - ((carry | seed) ^ carry & 0x2a8));
      // The mask leaves 0..3, so the switch picks one of four explicit cases, and case 0 leaves
      // state untouched.
      switch (((seed | carry) ^ carry & 0x249) & 3) {
        case 0:
          break;
        case 1:
          state -= Integer.rotateLeft(mixed, value & 0x1f);
          break;
        case 2:
          state = Integer.rotateLeft(state, mixed & 0x1f) ^ state;
          break;
        case 3:
          state = (state + state) * 439;
          break;
        default:
          state -= state * mixed - (mixed ^ value);
      }
      // The key mixes product rather than hash. The sign mask keeps it in 0..12.
      int key = ((Integer.rotateLeft(state, 2) - carry ^ product) & 0x7FFFFFFF) % 13;
      List<Integer> bucket = out.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(key, bucket);
      }
      bucket.add(value ^ carry);
      // The next element starts from this carry * value, so a zero value makes the next hash zero.
      hash = product;
    }
    return out;
  }

  /** Builds a sequence of up to 64 mixed longs. */
  public List<Long> longSequence(int count) {
    // Returns min(64, max(0, count)) longs, so zero or negative count gives an empty list. count
    // is also folded into the starting hash, so changing count affects the mix as well as the
    // length.
    int hash = seed ^ count;
    int bits = Integer.bitCount(hash);
    int state = 113177355;
    int carry = bits ^ 0x6bef30b;
    List<Long> out = new ArrayList<>();
    int size = Math.min(64, Math.max(0, count));
    for (int i = 0; i < size; i++) {
      int step;
      // The branch is taken unless hash already equals (carry | hash) ^ (carry & 0x299). Otherwise
      // step is a shift of hash while hash keeps its value.
      if (((carry | hash) ^ carry & 0x299) != hash) {
        hash = ((hash | state) ^ state & 0x190) + (state + state) * 169;
        step = state + (carry + i);
      } else {
        step = hash >>> (carry & 0x1f);
      }
      int shifted = hash + i;
      carry = carry + (carry - carry + (seed + shifted) * 433) ^ step * i;
      state = step ^ Integer.rotateLeft(shifted, i & 0x1f) + (Integer.reverseBytes(seed) ^ shifted);
      for (int round = 3; round > 0; round--) {
        // seed * carry wraps, so whether state grows by i or carry absorbs shifted depends on the
        // wrapped product, for all three rounds alike until carry changes.
        if (seed * carry <= 31) {
          state += i;
        } else {
          carry ^= shifted - round;
        }
      }
      hash = shifted ^ (shifted - state ^ (carry + shifted) * 289);
      // High word is the int mix and low word is state as unsigned bits, packed without overlap.
      out.add((long) (Integer.rotateLeft(state, 5) ^ hash ^ carry) << 32 ^ state & 0xffffffffL);
    }
    return out;
  }

  /** Splits the text, read from its end, into chunks returned as an array. */
  public String[] splitReversed(String value) {
    // Reads the first 64 chars from the last to the first and returns the chunks as an array. A
    // chunk closes when bits 1 and 2 of the mix are both clear, so joining the chunks gives the
    // reversed prefix. Empty or null input returns a zero-length array.
    int hash = seed;
    int swapped = Integer.reverseBytes(hash);
    int state = 113177790;
    int carry = swapped ^ 0x6bef4be;
    String safe = value == null ? "" : value;
    int limit = Math.min(safe.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = safe.charAt(limit - 1 - i);
      int shift = hash & 0x1f;
      int rotated = state ^ Integer.rotateRight(state, shift);
      int mixed = carry + (rotated - seed);
      state = mixed - rotated ^ rotated * hash;
      // state >>> (ch & 0x1f) is unsigned, so the char selects how far state is shifted before it
      // is taken from mixed.
      carry = mixed - ((state >>> (ch & 0x1f)) + (state - state));
      int spun = Integer.rotateRight(carry, shift);
      int tmp = hash - (spun + (hash - seed));
      hash = tmp - ((seed + tmp) * 647 - Integer.rotateLeft(carry, carry & 0x1f));
      current.append(ch);
      // Masking with 6 tests bits 1 and 2 together.
      if (((Integer.rotateLeft(state, 30) - carry ^ hash) & 6) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      out.add(current.toString());
    }
    // toArray with an array of exactly the right size fills and returns that array, whose length
    // is the chunk count.
    return out.toArray(new String[out.size()]);
  }

  /** Builds a hashed histogram over 16 bins. */
  public int[] histogramHashed(String value) {
    // Counts the first 64 chars, in order, into 16 bins. Each char adds 1 to 4 to one bin, so for
    // n chars read the bins sum to between n and 4n. Null or empty input returns sixteen zeros.
    int hash = seed;
    int reversed = Integer.reverse(hash);
    int state = 113177841;
    int carry = reversed ^ 0x6bef4f1;
    String safe = value == null ? "" : value;
    int limit = Math.min(safe.length(), 64);
    int[] out = new int[16];
    for (int i = 0; i < limit; i++) {
      char ch = safe.charAt(i);
      hash += Integer.rotateRight(carry, seed & 0x1f);
      for (int k = 0; k < 2; k++) {
        // Shifts bind tighter than ^, so carry is XORed with the signed shift of carry and the
        // unsigned shift of hash by the char's low five bits.
        carry ^= carry >> (seed & 0x1f) ^ hash >>> (ch & 0x1f);
        state -= carry + state + Integer.rotateLeft(state, hash & 0x1f);
      }
      state -= Integer.rotateRight(state, hash & 0x1f);
      carry -= seed + state + ((ch | state) ^ state & 0x296);
      // The sign mask and % 16 give a bin in 0..15, and (carry & 3) + 1 gives a weight in 1..4;
      // carry = 6, for example, adds 3.
      out[((Integer.rotateLeft(state, 10) ^ hash ^ carry) & 0x7FFFFFFF) % 16] += (carry & 3) + 1;
    }
    return out;
  }

  /** Folds each int into a running long total. */
  public long[] foldLongs(int[] values) {
    // Emits the running total after each of up to 32 values, as in hashLongs, so outputs for a
    // shared prefix of inputs match. Null gives an empty array.
    int hash = seed;
    int swapped = Integer.reverseBytes(hash);
    int state = 113178057;
    int carry = swapped ^ 0x6bef5c9;
    int size = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[size];
    long total = 0L;
    for (int i = 0; i < size; i++) {
      int value = values[i];
      for (int k = 0; k < 3; k++) {
        // Three rounds in which carry and state update each other in turn, so neither value is
        // final until the loop ends.
        carry -= (seed | state) ^ state & 0x6a ^ state - seed;
        state -= state * carry;
      }
      hash += ((carry | state) ^ carry & 0x1ab) + (Integer.bitCount(carry) ^ carry);
      carry += (state + value) * 591 ^ hash - value;
      int mixed = carry + value + Integer.rotateLeft(carry, state & 0x1f);
      // lowestOneBit(value) is 0 for value 0 and otherwise the lowest set bit, such as 8 for 40.
      state = ((Integer.rotateRight(hash, mixed & 0x1f) - (mixed ^ hash) ^ mixed | hash) ^ hash & 0x105) - (Integer.lowestOneBit(value) ^ carry);
      // Packs the int mix into the high word and state as unsigned bits into the low word, then
      // subtracts the result from total with wrap-around.
      total -= (long) (Integer.rotateLeft(state, 24) ^ hash ^ carry) << 32 ^ state & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /** Mixes ints and sorts the results with an insertion pass. */
  public int[] insertionSortInts(int[] values, boolean descending) {
    // Maps each of up to 32 values to a mixed int, then sorts those ints with insertion sort,
    // ascending by default or descending on request. The output length matches the capped input.
    int hash = seed;
    int swapped = Integer.reverseBytes(hash);
    int state = 113177162;
    int carry = swapped ^ 0x6bef24a;
    int size = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[size];
    for (int i = 0; i < size; i++) {
      int value = values[i];
      // carry ^ carry is 0, so the first branch runs for any nonzero value and the else branch
      // only for value 0.
      if ((carry ^ carry) != value) {
        state -= Integer.rotateLeft(hash, carry & 0x1f);
        hash ^= (hash | hash) ^ hash & 0xf7 ^ (seed + carry) * 511;
      } else {
        carry ^= (state | carry) ^ state & 0x37d;
      }
      int mixed = carry - (((carry | state) ^ carry & 0xcf) - (carry + carry) * 513);
      carry = mixed - (Integer.rotateLeft(hash, state & 0x1f) + (mixed + mixed));
      // highestOneBit(value) is the top set bit. For a negative value that is the sign bit, and
      // for 0 it is 0.
      state += Integer.rotateLeft(hash, carry & 0x1f) + (Integer.highestOneBit(value) ^ hash);
      out[i] = Integer.rotateLeft(state, 6) + carry ^ hash;
    }
    // Each element is lifted out and larger predecessors, or smaller when descending, move right
    // by one until the gap fits. The strict tests never move equal elements past each other, so
    // the sort is stable. At 32 elements there are at most 496 shifts.
    for (int i = 1; i < size; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        boolean swap = descending ? out[j] < key : out[j] > key;
        if (!swap) {
          break;
        }
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /** Reduces a matrix into one mixed value. */
  public long hashMatrixAlt(int[][] matrix) {
    // Scans up to 16 by 16 cells in row-major order, skipping null rows, and packs state and an
    // int mix into one long. state, hash and carry carry across cells and rows, so cell order
    // matters.
    int hash = seed;
    int bits = Integer.bitCount(hash);
    int state = 113177973;
    int carry = bits ^ 0x6bef575;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int value = matrix[i][j];
        int mixed = carry + (carry + value) * 359;
        state ^= Integer.rotateRight(hash, state & 0x1f);
        int lane = hash + (state ^ mixed ^ Integer.rotateLeft(mixed, hash & 0x1f));
        // This holds for seed 0. It also holds for a negative seed unless the sum wraps below
        // Integer.MIN_VALUE, and for a positive seed only when the sum wraps past
        // Integer.MAX_VALUE.
        if (mixed + seed <= mixed) {
          mixed = mixed + ((state + state) * 795 + (state + seed) * 53) ^ ((seed | state) ^ state & 0x2f4);
        } else {
          state ^= state * lane + seed * state;
        }
        // The loop runs exactly once. It moves lane unless byte-reversed seed ^ lane matches
        // state, in which case state is rebuilt from mixed.
        for (int round = 1; round > 0; round--) {
          if ((Integer.reverseBytes(seed) ^ lane) != state) {
            lane += mixed - value;
          } else {
            state = (Integer.reverseBytes(mixed) ^ mixed) - (state + mixed) * 845;
          }
        }
        hash = mixed + state + (state - state);
        carry = mixed - (Integer.rotateRight(hash, mixed & 0x1f) - (hash + state) * 151);
      }
    }
    // Same packing: int mix in the high word, unsigned state bits in the low word.
    return (long) (Integer.rotateLeft(state, 13) - carry ^ hash) << 32 ^ state & 0xffffffffL;
  }

  /** Emits one printable char per input char; only the length of the input matters. */
  public String mixString(String value) {
    // Emits one char per char of the first 64, walking from the end. The chars' values are never
    // used, so any two inputs with the same capped length give the same text.
    int hash = seed;
    int state = 0x6bef24e ^ Integer.bitCount(hash);
    String safe = value == null ? "" : value;
    int limit = Math.min(safe.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      safe.charAt(limit - 1 - i);
      int doubled = hash + hash;
      state += seed * hash + (doubled + state);
      for (int steps = 4; steps > 0; steps--) {
        // The signed comparison of seed ^ doubled with doubled fixes one branch for all four
        // steps, because neither value changes inside the loop.
        if ((seed ^ doubled) < doubled) {
          hash ^= hash + hash;
        } else {
          state = hash + steps;
        }
      }
      // & 0x3f keeps 0..63 and + 32 moves that into 32..95. A masked 0 becomes a space and 63
      // becomes an underscore.
      out.append((char) (((Integer.rotateLeft(doubled - (state + hash) * 461, 8) ^ hash ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /** Mixes a pair of ints through a three-way branch. */
  public int mixPairSwitch(int first, int second) {
    // Returns a pure function of first, second and seed. It computes a few derived ints, takes one
    // of three branches chosen from the low two bits of mixed - first, and folds the result twice.
    int hash = second ^ first ^ seed;
    int swapped = Integer.reverseBytes(hash) ^ 0x6bef283;
    int diff = swapped - Integer.rotateRight(swapped, hash & 0x1f);
    int lane = diff - (diff - seed);
    int mixed = hash ^ (hash + hash) * 717;
    int state = 113177219 - (0x6bef283 ^ lane);
    // Subtraction binds tighter than &, so pick is (mixed - first) & 3. Values 2 and 3 both take
    // the innermost branch that changes state.
    int pick = mixed - first & 3;
    if (pick != 0) {
      if (pick != 1) {
        state -= ((lane | state) ^ lane & 0x1a6) + Integer.rotateLeft(state, mixed & 0x1f);
      } else {
        mixed ^= Integer.rotateLeft(state, lane & 0x1f);
      }
    } else {
      lane += seed * lane;
    }
    int folded = lane ^ (seed ^ lane ^ (mixed ^ state));
    Integer.rotateLeft(state, first & 0x1f);
    // Both rounds XOR mixed with the same value, because folded and state stay fixed inside the
    // loop.
    for (int k = 0; k < 2; k++) {
      mixed ^= (folded ^ state) + (state + state);
    }
    return Integer.rotateLeft(state, 11) - folded ^ mixed;
  }

  /** Mixes bytes through a second rotating state. */
  public byte[] mixBytesAlt(byte[] input, int seedValue) {
    // Returns one byte per byte of the first 32 input bytes, using seedValue ^ seed to start hash.
    // Each byte's hash - value becomes the next carry, which links consecutive output bytes.
    int hash = seedValue ^ seed;
    int reversed = Integer.reverse(hash);
    int state = 113177800;
    int carry = reversed ^ 0x6bef4c8;
    int size = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[size];
    for (int i = 0; i < size; i++) {
      // Signed byte: input bytes 0x80 and above enter the arithmetic as negative ints.
      byte value = input[i];
      for (int k = 0; k < 3; k++) {
        int tmp = hash + (hash ^ value);
        hash = tmp ^ Integer.rotateLeft(carry, k & 0x1f) - (Integer.highestOneBit(seed) ^ tmp);
      }
      state ^= (seed + carry) * 323;
      int mixed = carry ^ (carry ^ hash);
      for (int round = 2; round > 0; round--) {
        // A signed comparison between rotated hash and state. state may change in the first round,
        // so the two rounds can take different branches.
        if (Integer.rotateRight(hash, hash & 0x1f) <= state) {
          state = state + value - Integer.rotateRight(hash, seed & 0x1f);
        } else {
          state += (mixed + state) * 439;
        }
      }
      carry = hash - value;
      // The narrowing cast keeps the low 8 bits of the int mix.
      out[i] = (byte) (Integer.rotateLeft(state, 17) - carry ^ hash);
    }
    return out;
  }

  /** Hashes a string, read from its end, with a seed. */
  public int hashStringReversed(String value, int seedValue) {
    // Hashes the first 64 chars from the last to the first into one int under seedValue ^ seed. An
    // empty or null string returns the fold of the initial values.
    int hash = seedValue ^ seed;
    int bits = Integer.bitCount(hash);
    int state = 113177619;
    int carry = bits ^ 0x6bef413;
    String safe = value == null ? "" : value;
    int limit = Math.min(safe.length(), 64);
    for (int i = 0; i < limit; i++) {
      char ch = safe.charAt(limit - 1 - i);
      for (int k = 0; k < 2; k++) {
        state ^= ((carry | state) ^ carry & 0xfb) - (carry ^ seed);
        carry = (state ^ k) + (state >>> (state & 0x1f));
      }
      Integer.bitCount(ch);
      Integer.highestOneBit(state);
      for (int k = 0; k < 4; k++) {
        // Each round adds reverseBytes(carry) ^ hash to hash. The amount depends on hash itself,
        // so four rounds are not the same as adding four times.
        hash += Integer.reverseBytes(carry) ^ hash;
      }
      int product = hash * ch;
      int tmp = carry + (product - product);
      // carry - (ch + carry) reduces to -ch with wrap-around, so the next char's rounds start from
      // carry = -ch.
      carry = tmp - (ch + tmp);
      hash = Integer.rotateLeft(state, seed & 0x1f) - (state >>> (state & 0x1f));
    }
    return Integer.rotateLeft(state, 27) + carry ^ hash;
  }

  /** Hashes a single int with two short loops. */
  public int hashIntAlt(int value) {
    // Returns a pure function of value and seed, built from two short branch loops and a final
    // fold.
    int hash = seed ^ value;
    int reversed = Integer.reverse(hash) ^ 0x6bef3ef;
    int diff = reversed - (reversed + hash);
    for (int round = 2; round > 0; round--) {
      // diff * seed wraps, so the branch depends on the wrapped product matching the fixed
      // constant.
      if (diff * seed != 113177583) {
        hash -= 113177583 - seed ^ hash - diff;
      } else {
        hash ^= hash - diff;
      }
    }
    for (int k = 0; k < 3; k++) {
      // The unsigned shift makes the left side non-negative for any nonzero shift. Each of the
      // three rounds compares it with k, which is 0, 1, then 2.
      if (diff >>> (hash & 0x1f) != k) {
        hash += Integer.reverseBytes(value) ^ hash;
      } else {
        hash = (hash << (seed & 0x1f)) - Integer.rotateRight(hash, seed & 0x1f);
      }
    }
    int mixed = hash + Integer.rotateRight(diff, hash & 0x1f);
    int spread = value + mixed ^ (mixed + mixed) * 973;
    int tail = spread ^ (Integer.lowestOneBit(seed) ^ spread);
    return mixed ^ Integer.rotateLeft(113177583, 24) + tail;
  }

  /** Mixes a pair of ints with a short countdown loop. */
  public int mixPairLoop(int first, int second) {
    // Returns a pure function of first, second and seed. Three rounds change lane and hash
    // together, then a fixed base built from seed is folded in.
    int hash = first ^ second ^ seed;
    int lane = Integer.reverse(hash) ^ 0x6bef572;
    for (int round = 3; round > 0; round--) {
      // Subtracting the negative constant adds its magnitude each round, wrapping on overflow.
      lane -= -1120517516;
      hash -= (hash >>> (round & 0x1f)) + (lane ^ round);
    }
    int base = 0x6bef572 ^ (113177970 + seed) * 109;
    int mixed = base - (base ^ hash);
    int tail = lane - (mixed >> (lane & 0x1f) ^ ((mixed | mixed) ^ mixed & 0xb0));
    return hash + ((Integer.reverseBytes(seed) ^ tail) - (Integer.reverseBytes(tail) ^ hash)) ^ Integer.rotateLeft(mixed, 31) - tail;
  }

  /** Folds a long[] into one mixed long. */
  public long foldLongArray(long[] values) {
    // Folds up to 32 longs into one packed long. Each long is first reduced to an int, and hash,
    // state and carry carry across elements, so element order matters. Null or empty input returns
    // the packing of the initial values.
    int hash = seed;
    int bits = Integer.bitCount(hash);
    int state = 113177283;
    int carry = bits ^ 0x6bef2c3;
    int size = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < size; i++) {
      long value = values[i];
      // Folding XORs the high half into the low half. For example 0x0000000100000001L folds to 0,
      // because both halves are 1.
      int folded = (int) (value ^ value >>> 32);
      // The mask gives 0..3, with 2 and 3 both taking the default branch that reduces state.
      switch (((carry | folded) ^ carry & 0x380) & 3) {
        case 0:
          hash = carry >>> (hash & 0x1f) ^ (Integer.highestOneBit(seed) ^ state);
          break;
        case 1:
          hash += seed * state;
          break;
        default:
          state -= (carry << (state & 0x1f)) + (seed + state) * 359;
      }
      int mixed = carry + (Integer.reverseBytes(carry) ^ state);
      for (int round = 4; round > 0; round--) {
        int next = round - 1;
        state -= (hash + state) * 211 + (hash >>> (folded & 0x1f));
        // Each round sets hash to state rotated left by the next lower round number, ending with a
        // rotation by 0.
        hash = Integer.rotateLeft(state, next & 0x1f);
      }
      carry = mixed - (((state | mixed) ^ state & 0x252) - Integer.rotateRight(mixed, state & 0x1f));
      state = carry - hash;
    }
    // Packs the int mix into the high word and state as unsigned bits into the low word.
    return (long) (Integer.rotateLeft(state, 20) - carry ^ hash) << 32 ^ state & 0xffffffffL;
  }

  /** Folds a long[] into one mixed long with a second schedule. */
  public long foldLongArrayAlt(long[] values) {
    // Folds up to 32 longs into one packed long on the same pattern as foldLongArray, but uses
    // only highestOneBit(folded) and folded's low five bits from each element.
    int hash = seed;
    int swapped = Integer.reverseBytes(hash);
    int state = 113177764;
    int carry = swapped ^ 0x6bef4a4;
    int size = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < size; i++) {
      long value = values[i];
      int folded = (int) (value ^ value >>> 32);
      for (int round = 4; round > 0; round--) {
        carry = hash * hash + (Integer.reverse(hash) ^ hash);
        hash ^= seed * state;
      }
      // Adds twice carry to itself, leaving three times carry, with wrap-around.
      carry += carry + carry;
      int mixed = state + (hash ^ Integer.highestOneBit(folded));
      for (int round = 4; round > 0; round--) {
        hash = (mixed >> (carry & 0x1f)) + (carry + carry);
        carry -= hash - round;
      }
      // folded's low five bits choose the rotation of carry, so elements whose fold differs only
      // above bit 4 affect state only through highestOneBit.
      state = Integer.rotateRight(carry, folded & 0x1f) + mixed;
    }
    return (long) (Integer.rotateLeft(state, 17) + carry ^ hash) << 32 ^ state & 0xffffffffL;
  }

  /** Counts trimmed strings tagged with a hash digit. */
  public Map<String, Integer> countHashedAlt(String[] values) {
    // Counts up to 32 strings, each trimmed and given a one- or two-digit hex suffix.
    // LinkedHashMap keeps keys in first-appearance order, and the counts sum to the number of
    // entries read. A null entry hashes as 0 and trims to empty text.
    int reversed = Integer.reverse(seed);
    int state = 113177183;
    int carry = reversed ^ 0x6bef25f;
    int size = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < size; i++) {
      String entry = values[i];
      int tag = entry == null ? 0 : entry.hashCode();
      // state advances for every entry, so the suffix of a string depends on its position and on
      // all earlier entries.
      state += Integer.rotateRight(state, tag & 0x1f);
      int mixed = Integer.lowestOneBit(tag) ^ state ^ (state ^ carry);
      Integer.lowestOneBit(carry);
      for (int k = 0; k < 4; k++) {
        state -= Integer.rotateLeft(state, seed & 0x1f);
      }
      // The suffix comes from a value masked to 0..31, so it is 0 through 9, a through f, or 10
      // through 1f. The same trimmed text can therefore be counted under several keys.
      String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((mixed ^ Integer.rotateLeft(state, 7) ^ carry) & 0x1f);
      Integer count = out.get(key);
      // The first occurrence stores 1, and a repeated key is replaced by its count plus one.
      out.put(key, count == null ? 1 : (count + 1));
    }
    return out;
  }

  /** Splits the text into chunks cut where the running mix allows. */
  public List<String> splitChunks(String value) {
    // Reads the first 64 chars in order and appends each to the current chunk, closing the chunk
    // when bit 2 of the mix is clear. Joining the returned chunks gives the capped prefix
    // unchanged, and null or empty input gives an empty list.
    int hash = seed;
    int reversed = Integer.reverse(hash);
    int state = 113177579;
    int carry = reversed ^ 0x6bef3eb;
    String safe = value == null ? "" : value;
    int limit = Math.min(safe.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = safe.charAt(i);
      for (int round = 4; round > 0; round--) {
        int shift = carry & 0x1f;
        // Each round sets state to carry shifted left, then adds that value shifted back
        // arithmetically. That recovers carry's low bits with the sign taken from the shifted top.
        state = carry << shift;
        hash += state >> shift;
      }
      int mixed = hash ^ (Integer.reverseBytes(state) ^ state) - Integer.rotateRight(carry, ch & 0x1f);
      carry -= (seed + state) * 555;
      int folded = mixed ^ (state ^ state);
      // Subtracting ch leaves folded unchanged only when ch is 0, since a char lies in 0..65535.
      // Only the NUL char takes the first branch.
      if (folded - ch == folded) {
        hash = carry - folded;
        state -= (carry + ch) * 311;
      } else {
        hash = (state + carry) * 413 - (folded + folded) * 635;
      }
      current.append(ch);
      // Masking with 4 tests a single bit, so a cut follows each char whose mix has bit 2 clear.
      if (((Integer.rotateLeft(state, 13) - carry ^ hash) & 4) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out;
  }

  /** Returns a final int from a single value. */
  public int hashInt(int value) {
    // Returns a pure function of value and seed. mixed and tail are derived first, then four
    // rounds move lane or tail depending on a shift test.
    int hash = seed ^ value;
    int bits = Integer.bitCount(hash) ^ 0x6bef52e;
    int mixed = hash - ((113177902 + hash) * 731 ^ hash - seed);
    int round = 3;
    int tail;
    // The loop body runs three times with round 3, 2 and 1, so tail ends as mixed + 1.
    do {
      Integer.rotateRight(bits, mixed & 0x1f);
      tail = mixed + round;
    } while (--round > 0);
    int spread = mixed ^ tail - mixed;
    int lane = bits ^ spread << (spread & 0x1f);
    int folded = spread - ((lane >> (value & 0x1f)) + (lane ^ lane));
    for (int k = 0; k < 4; k++) {
      // An unsigned right shift leaves lane unchanged only when the shift is 0 or lane is 0. In
      // every other case the else branch grows tail.
      if (lane >>> (tail & 0x1f) == lane) {
        lane = tail + value;
      } else {
        tail += (Integer.bitCount(folded) ^ folded) - (lane + lane) * 575;
      }
    }
    return Integer.rotateLeft((lane + lane) * 625 ^ tail, 29) ^ folded ^ lane;
  }

  /** Hashes an int after passing it through a Mixer. */
  public int hashWrapped(int value) {
    // Passes value through a fresh Mixer and then works on that result together with value itself,
    // so the output depends on both.
    int local = new Mixer().mixSingle(value);
    int hash = seed ^ local;
    int swapped = Integer.reverseBytes(hash) ^ 0x6bef432;
    int base = 113177650 - (swapped + 113177650) * 947;
    int lane = swapped ^ swapped * swapped + (base - seed);
    int wrapped = base - (base + local) + hash - (hash ^ local);
    // The mask gives 0..3, and each value picks one explicit case that rewrites hash.
    switch (((lane | local) ^ lane & 0x3c0) & 3) {
      case 0:
        hash += hash - wrapped;
        break;
      case 1:
        hash += (hash ^ hash) + local * hash;
        break;
      case 2:
        hash = Integer.rotateLeft(lane, lane & 0x1f);
        break;
      case 3:
        hash += (hash + hash) * 465;
        break;
      default:
        wrapped ^= wrapped >>> (lane & 0x1f);
    }
    // Binary minus binds tighter than ^, so the result is (rotated wrapped - lane) ^ hash.
    return Integer.rotateLeft(wrapped, 5) - lane ^ hash;
  }

  /** Splits the text into chunks returned as an array. */
  public String[] splitTokens(String value) {
    // Reads the first 64 chars in order and returns the chunks as an array, closing a chunk when
    // bit 2 of the mix is clear. Joining the chunks gives the capped prefix, and empty input gives
    // a zero-length array.
    int hash = seed;
    int reversed = Integer.reverse(hash);
    int state = 113177279;
    int carry = reversed ^ 0x6bef2bf;
    String safe = value == null ? "" : value;
    int limit = Math.min(safe.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = safe.charAt(i);
      for (int rounds = 2; rounds > 0; rounds--) {
        int next = rounds - 1;
        // A state match with byte-reversed hash ^ carry sends a round to carry, and otherwise
        // state moves.
        if ((Integer.reverseBytes(hash) ^ carry) != state) {
          state -= Integer.rotateRight(hash, state & 0x1f) ^ seed * carry;
        } else {
          carry += ((hash | next) ^ hash & 0x399) - (state + next);
        }
      }
      int mixed = Integer.rotateRight(hash, ch & 0x1f) ^ state << (carry & 0x1f);
      carry = state + ch + (carry ^ state);
      int lane = mixed - (seed ^ state ^ (Integer.reverseBytes(mixed) ^ mixed));
      for (int round = 3; round > 0; round--) {
        // Three rounds in which carry and lane update each other. highestOneBit(ch) brings only
        // the char's top set bit into carry.
        carry -= ((lane | carry) ^ lane & 0x184) - (Integer.highestOneBit(ch) ^ lane);
        lane ^= carry - round;
      }
      int tail = lane + ((carry << (state & 0x1f)) + (carry + lane) * 643);
      hash = tail ^ (state - seed ^ ((state | tail) ^ state & 0xf4));
      current.append(ch);
      // Masking with 4 tests bit 2 of the mix, which here adds carry rather than subtracting it.
      if (((Integer.rotateLeft(state, 13) + carry ^ hash) & 4) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /** Maps ints through a simple additive chain. */
  public int[] mapInts(int[] values) {
    // Maps up to 32 values to ints in order. hash and state carry over, so each output depends on
    // the earlier values as well.
    int hash = seed;
    int state = Integer.bitCount(hash) ^ 0x6bef530;
    int size = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[size];
    for (int i = 0; i < size; i++) {
      int value = values[i];
      int lane = hash + (Integer.reverseBytes(seed) ^ hash);
      state ^= ((seed | 0x6bef530) ^ 0x100) + ((lane | state) ^ lane & 0x26d);
      // The constant times value wraps, so value enters mixed through a product modulo 2^32.
      int mixed = lane + (state ^ 0x6bef530 ^ 113177904 * value);
      // The loop runs exactly once with next = 0. The else branch runs only when mixed is 0.
      for (int round = 1; round > 0; round--) {
        int next = round - 1;
        if (mixed != 0) {
          state ^= Integer.rotateRight(113177904, seed & 0x1f);
        } else {
          state -= state * next - (mixed >> (state & 0x1f));
        }
      }
      hash = mixed + ((Integer.reverseBytes(seed) ^ mixed) + (value ^ state));
      out[i] = Integer.rotateLeft(113177904, 25) - state ^ hash;
    }
    return out;
  }

  /** Splits the text into chunks cut where the running mix allows. */
  public List<String> splitRuns(String value) {
    // Reads the first 64 chars in order and cuts a chunk when the low three bits of the mix are
    // all zero. Joining the chunks gives the capped prefix, and null or empty input gives an empty
    // list.
    int hash = seed;
    int swapped = Integer.reverseBytes(hash);
    int state = 113177417;
    int carry = swapped ^ 0x6bef349;
    String safe = value == null ? "" : value;
    int limit = Math.min(safe.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = safe.charAt(i);
      state ^= (hash | seed) ^ hash & 0x175;
      // hash - hash * ch can wrap, and for ch = 1 it is 0.
      int scaled = hash - hash * ch;
      int lane = scaled + ((seed ^ scaled) + (state - scaled));
      for (int k = 0; k < 2; k++) {
        state = (carry + carry) * 107 - Integer.rotateLeft(lane, carry & 0x1f);
        lane -= seed * state;
      }
      hash = lane - (carry + carry - ((carry | carry) ^ carry & 0x68));
      // hash * seed wraps, so the signed comparison with carry follows the wrapped product.
      if (hash * seed < carry) {
        carry -= (state + hash) * 599;
        state += hash - seed;
      } else {
        carry -= state - seed ^ state + ch;
      }
      current.append(ch);
      // Masking with 7 needs bits 0, 1 and 2 all clear, a stricter test than the single-bit masks
      // of the other split methods.
      if (((Integer.rotateLeft(state, 21) + carry ^ hash) & 7) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out;
  }

  /** Mixes an int through three lanes. */
  public int mixTriple(int value) {
    // Returns a pure function of value and seed. Three lanes are built from value, hash and sum,
    // and each is added into mixed in turn.
    int[] lanes = new int[3];
    int hash = seed ^ value;
    int reversed = Integer.reverse(hash) ^ 0x6bef54e;
    int sum = 113177934 + reversed;
    int mixed = reversed ^ (Integer.lowestOneBit(sum) ^ reversed ^ sum >>> (reversed & 0x1f));
    lanes[0] = (mixed + value) * 949;
    lanes[1] = value ^ hash;
    // sum << (hash & 0x1f) moves sum's bits left by hash's low five bits, dropping the bits
    // shifted out.
    lanes[2] = sum << (hash & 0x1f);
    for (int i = 0; i < 3; i++) {
      // Each pass adds sum squared, the lane and mixed itself, so mixed roughly doubles each pass
      // before wrap-around, as well as gaining the lane.
      mixed += sum * sum + (lanes[i] + mixed);
    }
    return Integer.rotateLeft(sum - (Integer.highestOneBit(mixed) ^ sum), 10) + mixed ^ hash;
  }

  /** Emits one printable char per input char; only the length of the input matters. */
  public String mixToText(String value) {
    // Emits one printable char per char of the first 64, walking from the end. The chars
    // themselves are never read into the mix, so equal capped lengths give equal text, in 32..95
    // as in mixString.
    int hash = seed;
    int swapped = Integer.reverseBytes(hash);
    int state = 113177722;
    int carry = swapped ^ 0x6bef47a;
    String safe = value == null ? "" : value;
    int limit = Math.min(safe.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      safe.charAt(limit - 1 - i);
      int sum = carry + state;
      int mixed = (sum ^ seed * sum + (sum + hash) * 729) + Integer.rotateLeft(hash, hash & 0x1f);
      // state << (mixed & 0x1f) can push bits off the top, so state loses high bits for large
      // shifts.
      state -= state << (mixed & 0x1f);
      for (int steps = 2; steps > 0; steps--) {
        int tmp = hash + (state ^ mixed);
        hash = tmp - (tmp - steps);
      }
      carry = hash * hash;
      // & 0x3f then + 32 limits each char to space through underscore.
      out.append((char) (((Integer.rotateLeft(state, 26) ^ hash ^ carry) & 0x3f) + 32));
    }
    return out.toString();
  }

  /** Counts trimmed strings tagged with a hash digit. */
  public Map<String, Integer> countHashed(String[] values) {
    // Counts up to 32 trimmed strings keyed with a hex suffix of 0..31, in first-appearance order.
    // The counts sum to the number of entries read, and null entries hash as 0 and trim to empty
    // text.
    int hash = seed;
    int reversed = Integer.reverse(hash);
    int state = 113177300;
    int carry = reversed ^ 0x6bef2d4;
    int size = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < size; i++) {
      String entry = values[i];
      int hashEntry = entry == null ? 0 : entry.hashCode();
      int mixed;
      // & binds tighter than ^, so this compares (state | hashEntry) ^ (state & 0x193) with carry
      // as signed ints.
      if (((state | hashEntry) ^ state & 0x193) < carry) {
        int tmp = state + (Integer.rotateRight(carry, state & 0x1f) + (carry ^ state));
        mixed = tmp ^ (hash + carry ^ tmp + carry);
      } else {
        mixed = state - carry * state;
      }
      int[] folded = {Integer.reverse(carry) ^ mixed, seed * hash, Integer.highestOneBit(mixed) ^ mixed, hash * hash};
      for (int k = 0; k < 4; k++) {
        // Each step sets hash to -(folded[k] + hash) modulo 2^32, so hash flips sign and shifts by
        // folded[k] four times.
        hash -= folded[k] + hash;
      }
      int lane = (mixed ^ mixed - seed + (carry + carry)) + (hash - hashEntry);
      state = lane ^ (carry + lane) * 417 + (carry - hashEntry);
      // Suffix digits range over 0..1f. The same string at different positions can therefore land
      // under different keys.
      String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(state, 7) + carry ^ hash) & 0x1f);
      Integer count = out.get(key);
      out.put(key, count == null ? 1 : (count + 1));
    }
    return out;
  }

  /** Hashes an int[] into running long totals with a second schedule. */
  public long[] hashLongsAlt(int[] values) {
    // Running totals of a packed long per value, as in hashLongs, but the mix here uses a four-way
    // switch. out[i] depends on values[0] through values[i], and null gives an empty array.
    int hash = seed;
    int swapped = Integer.reverseBytes(hash);
    int state = 113177377;
    int carry = swapped ^ 0x6bef321;
    int size = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[size];
    long total = 0L;
    for (int i = 0; i < size; i++) {
      int value = values[i];
      int shift = value & 0x1f;
      state ^= carry - state ^ carry >>> shift;
      int mixed = carry - ((carry + seed) * 303 + hash * value);
      // hash is multiplied by seed every element, so a seed of 0 makes hash 0 from the first
      // element on, and an even seed pushes hash's low bits toward zero over time.
      hash *= seed;
      int lane = mixed ^ (hash << shift ^ (mixed + hash) * 805);
      // Addition binds tighter than &, so the switch reads the low two bits of state + hash,
      // always 0..3.
      switch (state + hash & 3) {
        case 0:
          state ^= hash * lane + hash * state;
          break;
        case 1:
          lane = Integer.rotateLeft(state, hash & 0x1f);
          lane -= Integer.highestOneBit(value) ^ hash;
          break;
        case 2:
          hash = (hash ^ lane) + ((state | state) ^ state & 0x86);
          break;
        case 3:
          hash ^= state;
          break;
        default:
          lane -= (hash >>> (lane & 0x1f)) + lane * value;
      }
      int tail = lane ^ ((seed | state) ^ state & 0x253 ^ lane << (lane & 0x1f));
      carry = tail + (state * tail ^ (Integer.reverse(state) ^ tail)) ^ value + state + seed * hash;
      // Packs the int mix into the high word and state as unsigned bits into the low word, and
      // subtracts that from total with wrap-around.
      total -= (long) (Integer.rotateLeft(state, 13) ^ hash ^ carry) << 32 ^ state & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /** Returns the last index whose mixed value equals the target, or -1. */
  public int findLastMatch(int[] values, int target) {
    // Scans the first 32 values and returns the highest index whose mix equals target, or -1.
    // target also seeds hash, so the same array mixes differently for each target.
    int hash = seed ^ target;
    int swapped = Integer.reverseBytes(hash);
    int state = 113177779;
    int carry = swapped ^ 0x6bef4b3;
    int size = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < size; i++) {
      int value = values[i];
      int mixed = hash - state + ((carry | hash) ^ carry & 0xaf);
      for (int k = 0; k < 3; k++) {
        // carry * carry wraps, and mixed is rebuilt from value only in the exact case where it
        // equals that square.
        if (carry * carry == mixed) {
          mixed = hash ^ value ^ hash >>> (seed & 0x1f);
        } else {
          carry = seed ^ mixed;
        }
      }
      state = mixed - (carry << (carry & 0x1f)) - (hash + hash - ((hash | carry) ^ hash & 0xee));
      for (int k = 0; k < 3; k++) {
        // Each step sets hash to -state modulo 2^32. After three steps hash is -state no matter
        // where it started.
        hash -= hash + state;
      }
      // Later matches overwrite found, so the last matching index wins. No match, empty or null
      // input leaves -1.
      if ((Integer.rotateLeft(state, 3) ^ hash ^ carry) == target) {
        found = i;
      }
    }
    return found;
  }

  /** Hashes a string with a seed through a four-way branch. */
  public int hashStringSwitch(String value, int seedValue) {
    // Hashes the first 64 chars in order under seedValue ^ seed. A four-way switch on (state -
    // hash) & 3 chooses which variable absorbs each step.
    int hash = seedValue ^ seed;
    int reversed = Integer.reverse(hash);
    int state = 113177467;
    int carry = reversed ^ 0x6bef37b;
    String safe = value == null ? "" : value;
    int limit = Math.min(safe.length(), 64);
    for (int i = 0; i < limit; i++) {
      char ch = safe.charAt(i);
      switch (state - hash & 3) {
        case 0:
          hash ^= ((hash | state) ^ hash & 0x2d7) + (Integer.lowestOneBit(state) ^ carry);
          break;
        case 1:
          state ^= Integer.reverse(carry) ^ state;
          break;
        case 2:
          state += carry + carry - (hash ^ state);
          break;
        default:
          // Only the default branch folds the char in, as reverse(ch) ^ hash; reverse moves a
          // char's 16 bits into the top half of the int.
          carry -= (Integer.bitCount(state) ^ state) - (Integer.reverse(ch) ^ hash);
      }
      // carry is rebuilt every char from state and hash and then scaled by 553, so its value from
      // the switch only matters through this sum.
      carry = ((carry + ((state | state) ^ state & 0x3d9) ^ hash * state) + state) * 553;
    }
    return Integer.rotateLeft(state, 13) ^ hash ^ carry;
  }

  /** Hashes a string with a seed and a short inner loop. */
  public int hashStringAlt(String value, int seedValue) {
    // Hashes the first 64 chars in order under seedValue ^ seed into one int. hash and state are
    // rebuilt every char from carry, lane and ch.
    int hash = seedValue ^ seed;
    int swapped = Integer.reverseBytes(hash);
    int state = 113177711;
    int carry = swapped ^ 0x6bef46f;
    String safe = value == null ? "" : value;
    int limit = Math.min(safe.length(), 64);
    for (int i = 0; i < limit; i++) {
      char ch = safe.charAt(i);
      int mixed = state - (((carry | hash) ^ carry & 0x28d) - carry * state);
      // This holds for a negative seed unless the subtraction wraps past Integer.MAX_VALUE, and
      // for a positive seed only when it wraps below Integer.MIN_VALUE.
      if (carry - seed > carry) {
        hash = carry - (hash - (mixed - ch + (mixed + carry))) ^ seed * mixed;
      } else {
        carry = mixed ^ seed;
      }
      for (int round = 2; round > 0; round--) {
        hash -= seed * mixed;
        mixed -= (mixed << (carry & 0x1f)) - (Integer.highestOneBit(mixed) ^ carry);
      }
      int flipped = Integer.reverse(ch) ^ hash;
      int lane = hash - seed ^ flipped ^ mixed;
      // lowestOneBit(ch) is the lowest set bit of the char, such as 4 for 'd' (0x64), or 0 for
      // NUL.
      hash = Integer.lowestOneBit(ch) ^ carry;
      state = lane ^ Integer.lowestOneBit(ch);
    }
    return Integer.rotateLeft(state, 18) ^ hash ^ carry;
  }

  /** Splits the text, read from its end, into chunks returned as an array. */
  public String[] splitTokensAlt(String value) {
    // Reads the first 64 chars from last to first and returns the chunks as an array, cutting when
    // bits 1 and 2 of the mix are clear. Joining the chunks gives the reversed prefix.
    int hash = seed;
    int reversed = Integer.reverse(hash);
    int state = 113177454;
    int carry = reversed ^ 0x6bef36e;
    String safe = value == null ? "" : value;
    int limit = Math.min(safe.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = safe.charAt(limit - 1 - i);
      for (int round = 4; round > 0; round--) {
        int left;
        int right;
        // (state + hash) * 243 wraps. When it is at least carry, the char's bits are ORed into
        // carry's update, and otherwise state ^ carry is used.
        if ((state + hash) * 243 >= carry) {
          left = carry | ch;
          right = carry & 0x37a;
        } else {
          left = state ^ carry;
          right = hash - hash;
        }
        carry ^= left ^ right;
      }
      carry += state * hash + (seed ^ carry);
      for (int k = 0; k < 3; k++) {
        // The unsigned shift of hash is compared with state once per round. Only an exact match
        // makes hash equal carry.
        if (hash >>> (seed & 0x1f) != state) {
          carry -= Integer.rotateRight(carry, ch & 0x1f);
        } else {
          hash ^= carry ^ hash;
        }
      }
      int lane = (seed | hash) ^ hash & 0x152;
      int mixed = lane + (Integer.reverseBytes(ch) ^ lane ^ Integer.rotateRight(lane, ch & 0x1f));
      state = mixed ^ (mixed ^ mixed) ^ carry * hash;
      current.append(ch);
      // Masking with 6 tests bits 1 and 2 of the mix.
      if (((Integer.rotateLeft(state, 1) - carry ^ hash) & 6) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /** Mixes ints with two short inner loops. */
  public int[] mixIntsAlt(int[] values) {
    // Maps up to 32 values to ints in order. hash, state and carry carry from element to element.
    int hash = seed;
    int swapped = Integer.reverseBytes(hash);
    int state = 113177470;
    int carry = swapped ^ 0x6bef37e;
    int size = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[size];
    for (int i = 0; i < size; i++) {
      int value = values[i];
      int shift = value & 0x1f;
      state = state << shift ^ carry - carry;
      hash ^= (carry + state) * 963 ^ state - carry;
      int mixed = (carry ^ hash) + (carry ^ seed);
      carry = mixed - ((state ^ value) - (mixed >>> shift));
      for (int k = 4; k > 0; k--) {
        // The signed sum is compared with 28. The else branch more than doubles state each time,
        // with wrap-around.
        if (carry + hash <= 28) {
          carry -= (carry ^ carry) - (hash - hash);
        } else {
          state += state + k + (hash >>> (k & 0x1f));
        }
      }
      for (int k = 0; k < 4; k++) {
        int product = state * hash;
        carry += product - product;
        // Each of four rounds adds state ^ k ^ (hash + k), so state roughly doubles per round
        // before wrap-around.
        state += state ^ k ^ hash + k;
      }
      out[i] = Integer.rotateLeft(state, 17) - carry ^ hash;
    }
    return out;
  }

  /** Mixes ints and sorts the results with a selection sort. */
  public int[] sortIntsAlt(int[] values, boolean descending) {
    // Maps up to 32 values to mixed ints, then selection-sorts them as sortInts does, ascending or
    // descending.
    int hash = seed;
    int reversed = Integer.reverse(hash);
    int state = 113177319;
    int carry = reversed ^ 0x6bef2e7;
    int size = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[size];
    for (int i = 0; i < size; i++) {
      int value = values[i];
      int mixed = hash - ((hash >> (hash & 0x1f)) + Integer.rotateLeft(carry, seed & 0x1f));
      // Signed comparison after wrap-around of mixed - state. The first branch mixes the
      // byte-reversed value into carry, and the second folds state into mixed.
      if (mixed - state <= carry) {
        state = (state | carry) ^ carry & 0xd8;
        carry = carry + state ^ (Integer.reverseBytes(value) ^ state);
      } else {
        mixed ^= (state + state) * 215 ^ (Integer.bitCount(carry) ^ mixed);
      }
      state ^= (Integer.highestOneBit(mixed) ^ state) - (state ^ state);
      int tail = mixed - ((carry | carry) ^ carry & 0x271);
      for (int steps = 4; steps > 0; steps--) {
        int next = steps - 1;
        // state + next > next holds for positive state unless the sum wraps. For zero or negative
        // state it holds only if the sum wraps below.
        if (state + next > next) {
          carry -= ((carry | value) ^ carry & 0x15c) + (state ^ tail);
        } else {
          tail -= tail - state;
        }
      }
      hash = tail + Integer.rotateLeft(state, carry & 0x1f) - (state + carry);
      out[i] = Integer.rotateLeft(state, 19) - carry ^ hash;
    }
    // Selection sort: each pass swaps the smallest, or largest when descending, of the remaining
    // mixed values into slot i, keeping the first of equal candidates.
    for (int i = 0; i < size; i++) {
      int best = i;
      for (int j = i + 1; j < size; j++) {
        boolean better = descending ? out[j] > out[best] : out[j] < out[best];
        if (better) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /** Mixes a pair into one alternate form. */
  public int mixTwo(int first, int second) {
    // Returns a pure function of first, second and seed. A branch chosen only by first's low five
    // bits sets the starting mixed, and three identical additions finish it.
    int hash = second ^ first ^ seed;
    int swapped = Integer.reverseBytes(hash) ^ 0x6bef4de;
    int diff = hash - (swapped >> (swapped & 0x1f));
    int mixed;
    // The fixed constant rotated by first & 0x1f is compared with itself unrotated, so only the
    // rotation amount picks the branch.
    if (Integer.rotateLeft(113177822, first & 0x1f) < 113177822) {
      mixed = diff + swapped * 113177822;
      swapped ^= (swapped + swapped) * 521;
    } else {
      mixed = diff - (swapped + diff);
    }
    int bits = Integer.bitCount(113177822) ^ mixed;
    int lane = swapped - (bits ^ ((mixed | seed) ^ mixed & 0x33d));
    Integer.rotateRight(lane, seed & 0x1f);
    for (int k = 0; k < 3; k++) {
      // Each round adds the same amount, since seed and lane do not change, so mixed grows by
      // three times that amount.
      mixed = mixed + seed + (113177822 - lane);
    }
    return Integer.rotateLeft(113177822 + (Integer.highestOneBit(mixed) ^ mixed), 31) + lane ^ mixed;
  }

  /** Builds a 3-bin histogram using mixed bins. */
  public int[] histogramThree(String value) {
    // Counts the first 64 chars into three bins. Each char adds 1 to 4 to one bin, so the bins sum
    // to between n and 4n for n chars read.
    int hash = seed;
    int bits = Integer.bitCount(hash);
    int state = 113177647;
    int carry = bits ^ 0x6bef42f;
    String safe = value == null ? "" : value;
    int limit = Math.min(safe.length(), 64);
    int[] out = new int[3];
    for (int i = 0; i < limit; i++) {
      int[] rotated = new int[2];
      char ch = safe.charAt(i);
      carry ^= Integer.rotateRight(state, ch & 0x1f);
      int mixed = hash ^ state ^ carry * ch;
      hash = mixed ^ carry * mixed + (mixed - ch);
      rotated[0] = Integer.rotateLeft(state, hash & 0x1f);
      rotated[1] = Integer.rotateLeft(hash, seed & 0x1f);
      for (int k = 0; k < 2; k++) {
        // Both rounds XOR hash with a mask built from a rotated view and carry, first of state and
        // then of hash.
        hash ^= (rotated[k] | carry) ^ carry & 0x318;
      }
      state += seed ^ carry;
      for (int round = 2; round > 0; round--) {
        state = hash - state;
        carry -= hash * state;
      }
      // The sign mask and % 3 pick bin 0..2, and (carry & 3) + 1 gives the weight 1..4.
      out[((Integer.rotateLeft(state, 31) + carry ^ hash) & 0x7FFFFFFF) % 3] += (carry & 3) + 1;
    }
    return out;
  }

  /** Prefixes map keys and appends a hash token using an alternate mix. */
  public Map<String, String> prefixKeysAlt(Map<String, String> input, String prefix) {
    // Builds a new map in the input's iteration order with keys prefix + key + hex token and
    // values passed through String.valueOf. hash, state and carry carry across entries, so tokens
    // depend on entry order. Null input gives an empty map, and colliding new keys keep the later
    // value.
    int hash = seed;
    int reversed = Integer.reverse(hash);
    int state = 113177529;
    int carry = reversed ^ 0x6bef3b9;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String head = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      // A null key becomes the text null through String.valueOf.
      String key = String.valueOf(entry.getKey());
      int tag = key.hashCode();
      int mixed = state + seed ^ carry - tag;
      carry ^= (tag | hash) ^ hash & 0x2fc;
      int lane = hash ^ seed + mixed - (carry >> (carry & 0x1f));
      Integer.reverseBytes(mixed);
      for (int k = 0; k < 2; k++) {
        mixed -= (mixed ^ mixed) + (lane >> (mixed & 0x1f));
      }
      // The shift count is mixed's own low five bits, so mixed = 32 shifts by 0 and state keeps it
      // unchanged.
      state = mixed << (mixed & 0x1f);
      hash = lane - (state + carry - (Integer.reverseBytes(state) ^ carry));
      // The token is the unsigned hex of the mix, 1 to 8 lowercase digits without leading zeros.
      out.put(head + key + Integer.toHexString(Integer.rotateLeft(state, 24) ^ hash ^ carry), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /** Mixes a pair using an XOR-folded route. */
  public int mixPairThree(int first, int second) {
    // Returns a pure function of first, second and seed, folding a few derived ints and taking one
    // of two branches on a wrapped product.
    int hash = first ^ second ^ seed;
    int swapped = 0x6bef453 ^ Integer.reverseBytes(hash);
    int base = hash ^ hash;
    int lane = swapped ^ Integer.rotateLeft(base, swapped & 0x1f);
    int mixed = lane ^ Integer.rotateLeft(hash, lane & 0x1f) + ((hash | lane) ^ hash & 0xc);
    int folded = hash ^ ((hash | hash) ^ hash & 0x63);
    int tail = mixed - (mixed ^ folded);
    // folded * tail wraps, so the branch follows the wrapped product compared with 11.
    if (folded * tail >= 11) {
      int diff = tail - tail;
      folded ^= (base + folded) * 407 ^ diff;
      base += diff;
    } else {
      tail = seed + base + Integer.rotateRight(base, base & 0x1f);
    }
    return folded ^ Integer.rotateLeft(base, 3) - tail;
  }

  /** Splits the text, read from its end, into chunks cut where the running mix allows. */
  public List<String> splitRuns3(String value) {
    // Reads the first 64 chars from last to first and closes a chunk whenever bit 1 of the mix is
    // clear. Joining the chunks gives the reversed prefix, and null or empty input gives an empty
    // list.
    int hash = seed;
    int reversed = Integer.reverse(hash);
    int state = 113177345;
    int carry = reversed ^ 0x6bef301;
    String safe = value == null ? "" : value;
    int limit = Math.min(safe.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = safe.charAt(limit - 1 - i);
      // Compares (state | carry) ^ (state & 0xc1) with state as signed ints to choose whether
      // carry or state moves first.
      if (((state | carry) ^ state & 0xc1) >= state) {
        carry ^= Integer.rotateLeft(hash, seed & 0x1f) - (seed + state) * 211;
      } else {
        state += (seed | carry) ^ carry & 0x3ca ^ state - 1;
      }
      int sum = state + (seed + hash);
      state = sum - ((sum | sum) ^ sum & 0x1ad);
      carry = (carry + hash) * 37 + (hash ^ state);
      for (int k = 0; k < 3; k++) {
        // carry rotated by 0, 1 and 2 is compared with state, which may change between rounds, so
        // the rounds can differ.
        if (Integer.rotateLeft(carry, k & 0x1f) >= state) {
          state -= ((state | ch) ^ state & 0x183) - (state << (state & 0x1f));
        } else {
          hash += seed;
        }
      }
      current.append(ch);
      if (((Integer.rotateLeft(state, 23) - carry ^ hash) & 2) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out;
  }

  /** Splits the text, read from its end, into chunks returned as an array. */
  public String[] splitShifted(String value) {
    // Reads the first 64 chars from last to first and returns the chunks as an array. A chunk
    // closes whenever bit 0 of the mix is clear, the least strict cut test among the split
    // methods.
    int hash = seed;
    int reversed = Integer.reverse(hash);
    int state = 113177902;
    int carry = reversed ^ 0x6bef52e;
    String safe = value == null ? "" : value;
    int limit = Math.min(safe.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = safe.charAt(limit - 1 - i);
      int lane = carry - ((state ^ state) + (carry << (seed & 0x1f)));
      int shift = ch & 0x1f;
      // The char's low five bits set the left shift, so shifted drops state's top bits for larger
      // shifts.
      int shifted = state << shift;
      Integer.lowestOneBit(state);
      for (int k = 0; k < 4; k++) {
        lane = state + hash + (state >> (seed & 0x1f));
      }
      hash += seed * state - Integer.rotateLeft(state, state & 0x1f);
      carry = lane + (lane * lane - ((state | lane) ^ state & 0x3b3));
      // (seed * hash) & 3 selects case 0, case 1, or the default for 2 and 3.
      switch (seed * hash & 3) {
        case 0:
          state -= shifted - ((carry | ch) ^ carry & 0x1cb);
          break;
        case 1:
          state += hash >>> (carry & 0x1f);
          break;
        default:
          state -= state + carry - (hash >> shift);
      }
      current.append(ch);
      // Masking with 1 tests only the lowest bit of the mix.
      if (((Integer.rotateLeft(state, 2) ^ hash ^ carry) & 1) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out.toArray(new String[out.size()]);
  }
}
