/*
 * Bundles many independent, deterministic bit-mixing routines that turn ints, longs, doubles,
 * bytes, strings, int matrices and string maps into scrambled values, running totals, splits,
 * buckets, tagged counts or sorted arrays. Every routine starts from the public seed field and its
 * own starting constants, then threads local accumulators such as state, acc and mask through the
 * input in order. No routine writes a field, so nothing carries between calls and results depend
 * only on the arguments, on seed at call time and, in chainScramble, on MixHasher. Inputs are
 * capped: arrays at 32 elements, strings at 64 characters, matrices at 16 by 16 and requested
 * counts at 64. Many long results pack a mixed int into the high 32 bits and acc into the low 32
 * bits.
 */
package hashing12;

import app.hash92.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

// Deterministic mixing routines driven by the mutable seed field.
public final class HashMixer3 {
  /**
   * The methods read this at the start and, in many of them, again inside their loops, so
   * assigning a new value changes every later result, and a change made while a call runs affects
   * that call from its next read onward.
   */
  public int seed = 867606;
  public final long key;

  /**
   * Sets only key; seed keeps its initializer value until a caller assigns it.
   */
  public HashMixer3() {
    key = 349211132L;
  }

  /**
   * Returns one mixed int for each of the first 32 elements, in input order, and an empty array
   * for null. state stays equal to seed throughout, but mask is rebuilt from fold after each
   * element, so every output depends on all earlier inputs as well as its own.
   */
  public int[] mixInts(int[] values) {
    int state = seed;
    int mask = 0x14d08d3f ^ Integer.reverse(state);
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int[] parts = new int[3];
      int value = values[index];
      int mixed = state ^ value;
      // Because + binds tighter than ^, this is mixed + ((mixed + mixed) ^ (highestOneBit(state) ^
      // mixed)), with all sums wrapping in 32 bits.
      int acc = mixed + (mixed + mixed ^ (Integer.highestOneBit(state) ^ mixed));
      int fold = mask ^ (Integer.reverse(acc) ^ acc);
      parts[0] = state + value;
      // Parses as (state | value) ^ (state & 0x3ab), since & binds before ^.
      parts[1] = (state | value) ^ state & 0x3ab;
      parts[2] = value * fold;
      // The three passes net to acc - 3 * fold + parts[0] + parts[1] + parts[2] in wrapping
      // arithmetic; for example acc 10, fold 2 and parts 1, 2, 3 give 10 - 6 + 6 = 10.
      for (int k = 0; k < 3; k++) {
        acc -= fold - parts[k];
      }
      mask = fold ^ ((state | fold) ^ state & 0xcb);
      // Evaluates as (rotateLeft(acc, 15) + mask) ^ state, using the mask just rebuilt, which also
      // seeds the next element's fold.
      result[index] = Integer.rotateLeft(acc, 15) + mask ^ state;
    }
    return result;
  }

  /**
   * Builds a running total: each element subtracts a packed long from total, so result[i] reflects
   * every element up to i. state is recomputed from seed and mask on each element, and the element
   * enters only through its lowest set bit in the step that lowers acc.
   */
  public long[] mixToLongs(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 349211744;
    int mask = reverse ^ 0x14d08c60;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    long[] result = new long[count];
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int adjust = state - ((state | acc) ^ state & 0x2da);
      Integer.highestOneBit(mask);
      for (int k = 0; k < 4; k++) {
        // Parses as (acc & 0x150) ^ (acc | mask) ^ (seed * adjust); adjust and mask stay fixed
        // across the four passes, so only acc feeds back from one pass to the next.
        acc = acc & 0x150 ^ (acc | mask) ^ seed * adjust;
      }
      state = (seed + mask) * 533;
      acc -= Integer.lowestOneBit(value) ^ mask ^ (seed + state) * 453;
      // The shift binds before ^ and &, so the subtracted value is (high int << 32) ^ (acc &
      // 0xffffffffL); masking acc to its unsigned 32 bits stops its sign extension from
      // overwriting the high half.
      total -= (long) (Integer.rotateLeft(acc, 12) - mask ^ state) << 32 ^ acc & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  // walks the input from the last element to the first
  public long foldLongs(long[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 349211726;
    int mask = reverse ^ 0x14d08c4e;
    // Only the first 32 elements are used, and because the read index is count - 1 - index, the
    // walk starts at the last element of that prefix; for a 40-element array it starts at index
    // 31, not 39.
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[count - 1 - index];
      // XORs the high and low 32-bit halves into one int; for 0x0000000100000002 the shift gives 1
      // and the cast keeps 3.
      int folded = (int) (value ^ value >>> 32);
      int mix = state - (state >>> (mask & 0x1f));
      acc ^= acc - folded;
      Integer.rotateLeft(acc, seed & 0x1f);
      for (int k = 0; k < 3; k++) {
        mix += (acc | mix) ^ acc & 0x17b;
      }
      for (int k = 0; k < 2; k++) {
        int current = seed;
        // Signed comparison: the first branch runs when XOR with seed lowers mix. The two passes
        // can take different branches, since the first may change mix or mask before the test
        // repeats.
        if ((mix ^ current) < mix) {
          mix -= (mask + mix) * 153 - acc * folded;
        } else {
          mask ^= Integer.lowestOneBit(current) ^ acc;
        }
      }
      state = mix - (mask - folded - folded * acc);
    }
    // High half is rotateLeft(acc, 20) ^ state ^ mask and low half is acc's bits; for a null or
    // empty array the loop is skipped and the result comes from the starting constants and seed
    // alone.
    return (long) (Integer.rotateLeft(acc, 20) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Adds each packed long to total, so result[i] is the wrapping sum of the first i + 1 packed
   * values; acc and mask carry from element to element while seed is reread each time.
   */
  public long[] chainLongs(int[] values) {
    int reverse = Integer.reverse(seed);
    int acc = 349211200;
    int mask = reverse ^ 0x14d08a40;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    long[] result = new long[count];
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int doubled = mask + mask;
      int current = seed;
      int mix = doubled - (((acc | doubled) ^ acc & 0x37c) + acc * current);
      mask = (Integer.highestOneBit(mask) ^ mix) + (mix + value);
      acc = acc - (mix ^ current) - mask * mask;
      // Two low bits of reverse(seed) ^ acc pick the update: 0 adjusts mix from value and acc, 1
      // lowers acc, and 2 or 3 raise mask using value.
      int branch = (Integer.reverse(seed) ^ acc) & 3;
      if (branch != 0) {
        if (branch != 1) {
          mask += value * mask - (mix >> (mix & 0x1f));
        } else {
          acc -= (mask >>> (acc & 0x1f)) + (mix + mix);
        }
      } else {
        mix -= (value + acc) * 127 - acc * acc;
      }
      Integer.reverseBytes(mix);
      for (int k = 0; k < 2; k++) {
        // Two rounds of mix ^= (mix + acc) * 839 with acc held fixed; the products wrap in 32
        // bits.
        mix ^= (mix + acc) * 839;
      }
      total += (long) (Integer.rotateLeft(acc, 15) + mask ^ mix) << 32 ^ acc & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Maps one int to one int with no loops over input, so equal value and seed always give equal
   * output.
   */
  public int scrambleInt(int value) {
    int mixed = value ^ seed;
    int mask = Integer.reverseBytes(mixed) ^ 0x14d08db8;
    int acc = 349212088 - (Integer.reverseBytes(mixed) ^ mask);
    int fold = mask ^ (Integer.reverseBytes(mixed) ^ mixed) + acc * mask;
    int shifted = mixed ^ acc >>> (fold & 0x1f);
    // square and fold are computed from shifted, seed and acc, none of which change inside this
    // loop, so every pass yields the same fold.
    for (int k = 0; k < 3; k++) {
      int square = shifted * shifted;
      fold = square - (seed ^ acc ^ square << (square & 0x1f));
    }
    // (acc | acc) ^ acc & 0x328 is acc with the bits of 0x328 cleared, because acc ^ (acc & K)
    // removes exactly the bits of K that acc has.
    int[] parts = {(fold + fold) * 329, (acc + acc) * 401, (acc | acc) ^ acc & 0x328};
    // Each pass subtracts parts[k], fold and fold rotated by acc's current low five bits, so the
    // rotation amount shifts as acc falls.
    for (int k = 0; k < 3; k++) {
      acc -= parts[k] + fold + Integer.rotateLeft(fold, acc & 0x1f);
    }
    return shifted ^ Integer.rotateLeft(acc, 19) ^ fold;
  }

  /**
   * Walks up to 16 rows in order and up to 16 cells per row, skipping null rows; shorter rows
   * contribute only their own cells. acc, mask and state carry across all cells, so the result
   * depends on cell order as well as cell values.
   */
  public long foldMatrix(int[][] grid) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 349211740;
    int mask = reverse ^ 0x14d08c5c;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] line = grid[row];
      if (line != null) {
        int cols = Math.min(line.length, 16);
        for (int col = 0; col < cols; col++) {
          int value = grid[row][col];
          int mix = state - (acc + value);
          int rounds = 2;
          // Runs exactly twice: acc drops by value each time, and mix is overwritten with mask
          // shifted right by the previous mix's low five bits.
          while (rounds-- > 0) {
            acc -= value;
            mix = mask >> (mix & 0x1f);
          }
          int repeat = 3;
          do {
            // mix ^= reverseBytes(seed) ^ mix leaves mix equal to reverseBytes(seed), so after
            // this loop mix no longer depends on the cell; mask still accumulates over the three
            // passes.
            mix ^= Integer.reverseBytes(seed) ^ mix;
            mask += Integer.lowestOneBit(mask) ^ mix;
          } while (--repeat > 0);
          state = mix ^ (seed + mix) * 599;
          mask ^= (value + state) * 955;
          acc = acc - mask - (acc << (state & 0x1f)) ^ acc;
        }
      }
    }
    // Packs (rotateLeft(acc, 9) + mask) ^ state into the high 32 bits and acc into the low 32
    // bits.
    return (long) (Integer.rotateLeft(acc, 9) + mask ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Multiplies each of the first 32 doubles by a positive finite factor: an integer from 1 to 128
   * divided by |mask| + 1. Because the factor is positive, zeros keep their sign, infinities stay
   * infinite and NaN stays NaN.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 349211556;
    int mask = bitCount ^ 0x14d08ba4;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    double[] result = new double[count];
    for (int index = 0; index < count; index++) {
      // Keeps only the low 32 bits of the IEEE bit pattern, so values differing only in sign,
      // exponent or high mantissa bits feed the mix identically; 1.0 and 2.0 both give 0 here.
      int bits = (int) Double.doubleToLongBits(values[index]);
      int mix = state - Integer.rotateRight(acc, acc & 0x1f);
      for (int round = 0; round < 4; round++) {
        // Parses as acc ^= (test ? a : b), where the test is acc unsigned-shifted by its own low
        // five bits being below 16; the second choice sets acc to reverseBytes(round), which is 0
        // on the first pass.
        acc ^= acc >>> (acc & 0x1f) < 16 ? (Integer.lowestOneBit(seed) ^ mix) + ((mix | mask) ^ mix & 0x20d)
            : Integer.reverseBytes(round) ^ acc;
      }
      int spread = acc + mask * acc;
      state = mix - bits - (spread + bits);
      mask ^= seed + state;
      acc = spread ^ (Integer.lowestOneBit(bits) ^ mask) + ((spread | mask) ^ spread & 0x297);
      // mask is converted to double before Math.abs, so mask equal to Integer.MIN_VALUE gives a
      // denominator of 2147483649.0 instead of overflowing; with seven masked bits equal to 5 and
      // mask -3, the factor is 6 / 4 = 1.5.
      result[index] = values[index] * (((Integer.rotateLeft(acc, 17) ^ state ^ mask) & 0x7f) + 1.0)
          / (Math.abs((double) mask) + 1.0);
    }
    return result;
  }

  // mixes two ints, then runs Euclid's algorithm on values derived from them
  public long euclidMix(int left, int right) {
    int mixed = left ^ right ^ seed;
    int mask = Integer.reverse(mixed) ^ 0x14d08ce2;
    // (mixed | mixed) ^ mixed & 0x64 is mixed with the bits of 0x64 cleared, combined with two
    // constants by wrapping subtraction.
    int acc = 349211874 - (-1933052028 - ((mixed | mixed) ^ mixed & 0x64));
    int current = seed;
    int product;
    int offset;
    // Signed comparison of a wrapping product; when it holds, mixed is shifted right unsigned by
    // seed's low five bits before product and diff use it, so the later steps see the shifted
    // value.
    if ((mixed + current) * 839 > mask) {
      mixed >>>= current & 0x1f;
      product = current * mixed;
      offset = (acc | mask) ^ acc & 0x116;
    } else {
      product = current * acc;
      offset = Integer.rotateLeft(mixed, mask & 0x1f);
    }
    int diff = mixed ^ product - offset;
    int fold = acc ^ (diff * diff ^ (Integer.reverseBytes(acc) ^ diff));
    int sum = diff + (mask - seed);
    int tail = sum ^ mask + sum;
    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and adding
    // (tail & 0xff) + 1 makes both operands at least 1, so the loop never starts with a zero
    // divisor.
    long x = Math.abs((long) left) + (tail & 0xff) + 1L;
    long y = Math.abs((long) right) + (fold & 0xff) + 1L;
    // Euclid's algorithm: y is replaced by previous % x until it reaches zero, leaving the gcd in
    // previous. For x 12 and y 18 the pairs are (18, 12), (12, 6), (6, 0), and 6 is returned XORed
    // with the mix term; remainders shrink each step, so the loop ends.
    while (true) {
      long previous = x;
      x = y;
      if (x == 0L) {
        // The int term is sign-extended to long before the XOR, so a negative term sets all upper
        // 32 bits of the result.
        return previous ^ (tail ^ Integer.rotateLeft(fold, 14) ^ mask);
      }
      y = previous % x;
    }
  }

  /**
   * Mixes two ints into one through one four-way branch on two bits and one signed comparison,
   * with no loops.
   */
  public int mixPair(int left, int right) {
    int mixed = right ^ left ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 349211397;
    int mask = reverseBytes ^ 0x14d08b05;
    int fold = (mask ^ ((mask | mixed) ^ mask & 0x75)) - (mixed - 349211397 + (mixed >>> (mixed & 0x1f)));
    // Low two bits of fold ^ mixed: 0 changes fold, 1 changes mixed using left, and 2 or 3 replace
    // acc with a value derived from seed alone.
    int branch = (fold ^ mixed) & 3;
    if (branch != 0) {
      if (branch != 1) {
        acc = (0x14d08b05 | seed) ^ 0x300;
      } else {
        mixed ^= 349211397 + left - Integer.rotateLeft(349211397, 5);
      }
    } else {
      fold ^= (Integer.reverseBytes(mixed) ^ 0x14d08b05) - (seed + mixed);
    }
    int sum = mixed + (fold + fold);
    // sum + sum can wrap, so the test compares the wrapped value with left; the true branch
    // rebuilds fold from a step value, the false branch raises acc.
    if (sum + sum < left) {
      int step = fold - (fold >>> (left & 0x1f) ^ (fold + sum) * 195);
      fold = step + (Integer.rotateLeft(acc, sum & 0x1f) + (step + sum));
    } else {
      acc += Integer.rotateRight(sum, sum & 0x1f) + (seed + acc);
    }
    int tail = fold - (acc - sum + (acc + acc));
    // Minus binds before ^, so this is (rotateLeft(acc, 29) - tail) ^ sum.
    return Integer.rotateLeft(acc, 29) - tail ^ sum;
  }

  /**
   * Folds the first 32 elements into one long; state, acc and mask carry from element to element
   * and meet in the packed result.
   */
  public long foldLongArray(long[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 349211880;
    int mask = bitCount ^ 0x14d08ce8;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < count; index++) {
      long value = values[index];
      // state ^= seed * state mixes the carried state with seed once per element before mask and
      // acc are updated.
      state ^= seed * state;
      int mix = mask + ((acc | state) ^ acc & 0xc2);
      mask = mix ^ Integer.bitCount(mix);
      int rounds = 2;
      while (rounds-- > 0) {
        int current = seed;
        mask -= acc + current;
        // Parses as acc ^= acc + state + ((current | acc) ^ (acc & 0x51)), with current rereading
        // seed each round.
        acc ^= acc + state + ((current | acc) ^ acc & 0x51);
      }
    }
    // High half is (rotateLeft(acc, 28) - mask) ^ state and low half is acc's bits.
    return (long) (Integer.rotateLeft(acc, 28) - mask ^ state) << 32 ^ acc & 0xffffffffL;
  }

  // reads the text backwards and cuts it where the mixed bits say so
  public String[] splitWords(String text) {
    int state = seed;
    int acc = Integer.reverse(state) ^ 0x14d08b51;
    if (text == null) {
      text = "";
    }
    // Only the first 64 characters are used, and reading at limit - 1 - index walks that prefix
    // backward, so pieces hold characters in reverse order; for "abc" the characters arrive as c,
    // b, a.
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(limit - 1 - index);
      // ch widens to int, so reverseBytes moves its 16 bits into the top half; state * ch wraps in
      // 32 bits.
      acc += (Integer.reverseBytes(ch) ^ 0x14d08b51) + state * ch;
      Integer.rotateLeft(349211473, state & 0x1f);
      int repeat = 2;
      do {
        // Runs twice, but the right side depends only on acc and seed, neither of which changes
        // inside the loop, so both passes store the same state.
        state = (349211473 + acc + (acc >>> (seed & 0x1f))) * 349211473;
      } while (--repeat > 0);
      // The character is appended before the cut test, so every piece closed here holds at least
      // one character; the cut happens when bit 0 of the mixed value is clear.
      builder.append(ch);
      if (((Integer.rotateLeft(349211473, 6) + acc ^ state) & 1) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // The tail is added only when non-empty, so null or empty text gives an empty array and no
    // piece is ever empty.
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  public int rotateMix(int left, int right) {
    int mixed = right ^ left ^ seed;
    int mask = Integer.reverseBytes(mixed) ^ 0x14d08bd9;
    int shift = mixed & 0x1f;
    int fold = mixed - ((mask << shift) + Integer.rotateRight(mask, shift));
    int acc = (0x14d08bd9 ^ 349211609 + mask) + ((seed | mask) ^ mask & 0x1e3);
    int leftShift = left & 0x1f;
    // Parses as (fold << leftShift) & 3, so whenever left's low five bits are 2 or more both low
    // bits are zero and branch 0 runs; left 7 always takes it. Otherwise 1 raises acc, 2 rebuilds
    // mask from fold and left, 3 lowers fold.
    int branch = fold << leftShift & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            mask ^= Integer.rotateRight(mask, fold & 0x1f);
          } else {
            fold -= (fold + left) * 11 + Integer.rotateLeft(fold, fold & 0x1f);
          }
        } else {
          mask = fold * left - (mask ^ Integer.reverseBytes(left));
        }
      } else {
        int rotated = Integer.rotateLeft(fold, fold & 0x1f);
        acc += Integer.rotateLeft(mask, leftShift) ^ rotated;
      }
    } else {
      acc = mask >> (acc & 0x1f) ^ Integer.rotateRight(mask, mask & 0x1f);
    }
    // Evaluates as (rotateLeft(acc + (left ^ fold), 11) - mask) ^ fold.
    return Integer.rotateLeft(acc + (left ^ fold), 11) - mask ^ fold;
  }

  /**
   * Scales each of the first 32 doubles by a factor built as in scaleDoubles, from 1 to 128 over
   * |mask| + 1, with state, acc and mask carried across elements.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 349211620;
    int mask = reverseBytes ^ 0x14d08be4;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    double[] result = new double[count];
    for (int index = 0; index < count; index++) {
      int bits = (int) Double.doubleToLongBits(values[index]);
      int current = seed;
      int mix = state - (acc >> (current & 0x1f));
      int low = Integer.lowestOneBit(current) ^ mask;
      int latest = seed;
      mask -= low - (mask + latest) * 535;
      int fold = ((mix | mask) ^ mix & 0x11e) - (acc - mix);
      // mix * latest wraps, so the test compares a wrapped product with mix; the true branch also
      // feeds the double's low 32 bits into acc.
      if (mix * latest > mix) {
        acc = fold - (fold + bits + (fold + mask));
        mix ^= mask * latest - latest * mix;
      } else {
        acc = fold + (Integer.rotateRight(fold, mix & 0x1f) - (Integer.reverseBytes(mask) ^ mask));
      }
      state = mix + bits ^ (seed + acc) * 417;
      // Numerator is ((rotateLeft(acc, 20) - mask) ^ state) masked to seven bits plus 1, so the
      // scale stays finite and positive.
      result[index] = values[index] * (((Integer.rotateLeft(acc, 20) - mask ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) mask) + 1.0);
    }
    return result;
  }

  /**
   * Splits the first 64 characters in forward order, appending each character and closing the
   * piece when bits 1 and 2 of the mixed value are both clear.
   */
  public String[] splitTokens(String text) {
    int state = seed;
    Integer.bitCount(state);
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      // acc restarts from state for every character, so only state carries from one character to
      // the next.
      int acc = state ^ 0x14d08cde;
      int rounds = 1;
      while (rounds-- > 0) {
        acc -= 0x14d08cde ^ ch;
        state -= Integer.reverseBytes(349211870) ^ state;
      }
      Integer.rotateLeft(acc, acc & 0x1f);
      int offset = 349211870 + state;
      int current = seed;
      // The character reaches state through the rotation amount ch & 0x1f, so characters with
      // equal low five bits, such as 'A' and 'a', steer the cuts identically.
      state = current * 349211870 - Integer.rotateLeft(state ^ (state + current) * 629 + 349211727, ch & 0x1f);
      builder.append(ch);
      // offset was taken from state before this character's final update, so the cut test mixes
      // the old and new state.
      if (((Integer.rotateLeft(349211870, 10) ^ state ^ offset) & 6) == 0) {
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
   * Returns one byte for each of the first 32 input bytes; tweak is XORed into seed at the start,
   * so the same data gives different output for different tweaks.
   */
  public byte[] scrambleBytes(byte[] data, int tweak) {
    int mixed = tweak ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 349211966;
    int mask = reverseBytes ^ 0x14d08d3e;
    int count = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[count];
    for (int index = 0; index < count; index++) {
      byte value = data[index];
      // Runs three times with seed reread each pass; mixed grows as mixed + mixed + seed, so after
      // the loop it is 8 * mixed + 7 * seed in wrapping arithmetic.
      int repeat = 3;
      do {
        int current = seed;
        mixed += mixed + current;
        mask -= (mask ^ mixed) + (Integer.reverse(current) ^ mixed);
      } while (--repeat > 0);
      mixed = (acc + mask) * 191;
      mask += Integer.lowestOneBit(mask) ^ acc ^ ((acc | mixed) ^ acc & 0x27e);
      acc ^= mask * acc ^ acc - seed;
      // The (byte) cast keeps only the low 8 bits of (rotateLeft(acc, 9) - mask) ^ mixed.
      result[index] = (byte) (Integer.rotateLeft(acc, 9) - mask ^ mixed);
    }
    return result;
  }

  public int mixSingle(int value) {
    int mixed = seed ^ value;
    int mask = Integer.bitCount(mixed) ^ 0x14d08b74;
    // Clearing the lowest set bit never raises a signed int, except for Integer.MIN_VALUE, whose
    // lowest set bit is the sign bit; then the left side becomes 0 and the branch is skipped.
    // mixed equal to 0 stays 0 and takes the branch.
    if ((Integer.lowestOneBit(mixed) ^ mixed) <= mixed) {
      // mask -= mask - value leaves mask equal to value.
      mask -= mask - value;
      mixed ^= Integer.rotateLeft(349211508, value & 0x1f) + mask * mask;
    }
    Integer.reverse(value);
    // Parses as (rotateLeft((value ^ mask) - (mixed - mask), 14) + mask) ^ mixed.
    return Integer.rotateLeft((value ^ mask) - (mixed - mask), 14) + mask ^ mixed;
  }

  // returns the last index whose mixed value equals the target, or -1
  public int indexOfMatch(int[] values, int target) {
    int mixed = seed ^ target;
    int mask = Integer.bitCount(mixed) ^ 0x14d08bb2;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int rounds = 3;
      // mixed and mask carry from element to element, so an element's mixed value depends on every
      // earlier element and on target, not just on its own value.
      while (rounds-- > 0) {
        mixed -= Integer.rotateRight(mask, mixed & 0x1f);
        mask += mixed << (mask & 0x1f) ^ Integer.rotateRight(mask, mixed & 0x1f);
      }
      int current = seed;
      int folded = mask ^ current;
      mixed = (mixed ^ mixed * current) - (494585796 + (mask >> 18)) ^ ((value + 349211570) * 937 ^ folded - value);
      mask = folded ^ folded * folded;
      // Later matches overwrite found, so the last matching index is returned; a null or empty
      // array returns -1.
      if ((Integer.rotateLeft(349211570, 16) ^ mixed ^ mask) == target) {
        found = index;
      }
    }
    return found;
  }

  /**
   * Mixes two ints, then runs Euclid's algorithm on their magnitudes offset by mixed bits and XORs
   * the gcd with a final mix term.
   */
  public long mixLongPair(int left, int right) {
    int mixed = left ^ right ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 349211268;
    int mask = reverseBytes ^ 0x14d08a84;
    int fold = mask ^ (mask + mixed) * 613 + Integer.rotateLeft(349211268, mixed & 0x1f);
    int sum = fold + left;
    for (int k = 0; k < 3; k++) {
      // When acc rotated right is at least sum (signed), acc ^= sum - acc; otherwise acc ^= fold ^
      // acc, which sets acc to fold.
      acc ^= Integer.rotateRight(acc, fold & 0x1f) >= sum ? sum - acc : fold ^ acc;
    }
    int rounds = 2;
    while (rounds-- > 0) {
      int step = acc - ((acc | left) ^ acc & 0xcc);
      int shift = sum & 0x1f;
      acc = step - (fold << shift ^ Integer.rotateLeft(step, shift));
    }
    int high = Integer.highestOneBit(seed) ^ sum;
    int current = seed;
    int tail = high - (sum >> (current & 0x1f));
    int last = fold - ((Integer.lowestOneBit(current) ^ tail) + (Integer.highestOneBit(sum) ^ sum));
    // Both operands are at least 1, and casting to long before Math.abs keeps Integer.MIN_VALUE
    // from overflowing, so Euclid's loop starts with a nonzero divisor.
    long x = Math.abs((long) left) + (sum & 0xff) + 1L;
    long y = Math.abs((long) right) + (tail & 0xff) + 1L;
    while (true) {
      long previous = x;
      x = y;
      if (x == 0L) {
        // The int term is sum ^ (rotateLeft(tail, 12) - last), sign-extended to long before the
        // XOR with the gcd in previous.
        return previous ^ (sum ^ Integer.rotateLeft(tail, 12) - last);
      }
      y = previous % x;
    }
  }

  /**
   * Mixes two ints through two fixed two-pass loops whose branches depend on signed comparisons of
   * fold and sum.
   */
  public int mixPairLoop(int left, int right) {
    int mixed = right ^ left ^ seed;
    int mask = 0x14d08bf5 ^ Integer.reverseBytes(mixed);
    int fold = (Integer.reverse(seed) ^ mask) - (mixed + mask) ^ (mixed ^ left) - (mixed >>> (seed & 0x1f));
    int sum = mixed + (Integer.reverseBytes(fold) ^ fold);
    for (int round = 0; round < 2; round++) {
      // round is 0 then 1, so fold is shifted by 0 then 1, and the comparison with sum is signed.
      int shifted = fold << (round & 0x1f);
      if (shifted <= sum) {
        // mask ^= sum ^ mask ^ (sum - fold) leaves mask equal to sum ^ (sum - fold), dropping its
        // old value.
        mask ^= sum ^ mask ^ sum - fold;
      } else {
        fold = sum * round ^ shifted;
      }
    }
    // remaining counts 1 then 0; a signed test on fold rotated by its own low five bits picks
    // which pair is XORed and subtracted from fold.
    for (int remaining = 1; remaining >= 0; remaining--) {
      int first;
      int second;
      if (Integer.rotateRight(fold, fold & 0x1f) < remaining) {
        first = sum ^ left;
        second = fold ^ sum;
      } else {
        first = sum << (sum & 0x1f);
        second = sum >>> (seed & 0x1f);
      }
      fold -= first ^ second;
    }
    return Integer.rotateLeft(fold, 15) ^ sum ^ mask;
  }

  /**
   * XORs a packed long per element into total, so result[i] is the XOR of all packed values up to
   * i.
   */
  public long[] cumulativeLongs(int[] values) {
    int state = seed;
    Integer.bitCount(state);
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    long[] result = new long[count];
    int acc = 349211511;
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // state ^= reverse(state) ^ state leaves state equal to its bit reversal.
      state ^= Integer.reverse(state) ^ state;
      int product = acc * value;
      acc = acc * product ^ ((state | state) ^ state & 0x3d0);
      int rounds = 1;
      while (rounds-- > 0) {
        state += seed ^ state;
        product ^= Integer.rotateRight(product, state & 0x1f);
      }
      // Two bits of rotated state: 0 sets state to acc, 1 leaves acc and state as they are, 2 sets
      // acc to product with the bits of 0x32f cleared, and 3 sets acc from state * product and
      // product - seed.
      int branch = Integer.rotateRight(state, acc & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          int first;
          int second;
          if (branch != 2) {
            if (branch != 3) {
              Integer.reverseBytes(seed);
            } else {
              first = state * product;
              second = product - seed;
              acc = first ^ second;
            }
          } else {
            first = product | product;
            second = product & 0x32f;
            acc = first ^ second;
          }
        }
      } else {
        state += acc - state;
      }
      // value + acc - (acc + acc) equals value - acc in wrapping arithmetic; value 10 and acc 3
      // give 7.
      int tail = value + acc - (acc + acc);
      // High half is state ^ (rotateLeft(acc, 23) + tail) and low half is acc's bits.
      total ^= (long) (state ^ Integer.rotateLeft(acc, 23) + tail) << 32 ^ acc & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  // spreads weights for each character over four buckets
  public int[] hashStringBuckets(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 349212006;
    int mask = reverseBytes ^ 0x14d08d66;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    // Always four buckets; each of the first 64 characters adds 1 to 4 to exactly one bucket, so
    // the four totals sum to between limit and 4 * limit.
    int[] buckets = new int[4];
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      int mix = acc ^ state + state - state * state;
      for (int k = 0; k < 2; k++) {
        mix ^= mask + mask ^ (Integer.highestOneBit(seed) ^ mix);
        state ^= mask >> (mix & 0x1f);
      }
      // Two bits of (mask | state) ^ (mask & 0x2a3) choose: 0 sets state from mix rotated by seed,
      // 1 adds a step that uses the character to mix, 2 changes state with the character as
      // rotation, and 3 adds seed ^ mix to mix.
      int branch = ((mask | state) ^ mask & 0x2a3) & 3;
      if (branch != 0) {
        int step;
        if (branch != 1) {
          if (branch == 2) {
            state += mask - seed - Integer.rotateRight(state, ch & 0x1f);
          } else if (branch != 3) {
            mask -= mix ^ mix ^ mask * state;
          } else {
            step = seed ^ mix;
            mix += step;
          }
        } else {
          step = Integer.rotateLeft(mask, seed & 0x1f) + (mix ^ ch);
          mix += step;
        }
      } else {
        state = Integer.rotateRight(mix, seed & 0x1f);
      }
      acc = mix ^ state + mix;
      mask = mask + (mask + mix) + ch * acc;
      // Clearing the sign bit makes % 4 give 0 to 3; a negative dividend would otherwise give a
      // negative index.
      buckets[((Integer.rotateLeft(acc, 12) ^ state ^ mask) & 0x7fffffff) % 4] += (mask & 3) + 1;
    }
    return buckets;
  }

  // counts trimmed items, each tagged with a hex suffix derived from the mix
  public Map<String, Integer> countOccurrences(String[] items) {
    int state = seed;
    Integer.reverseBytes(state);
    int count = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    int acc = 349211483;
    for (int index = 0; index < count; index++) {
      String item = items[index];
      // A null item hashes as 0 and, below, labels as an empty string, so null, "" and
      // whitespace-only items share a base label and differ only by their tags.
      int shift = (item == null ? 0 : item.hashCode()) & 0x1f;
      // acc -= acc << shift multiplies acc by 1 - 2^shift in wrapping arithmetic; shift 0 makes
      // acc 0.
      acc -= acc << shift;
      int current = seed;
      state = (state + current) * 661;
      int product = (acc + state) * 431;
      int mix = product + ((current + state) * 639 + (product >>> (acc & 0x1f)));
      int repeat = 2;
      do {
        if (seed + mix >= acc) {
          state = Integer.rotateLeft(state, shift);
        } else {
          mix ^= ((mix | state) ^ mix & 0x54) - (acc ^ acc);
        }
      } while (--repeat > 0);
      String raw = items[index];
      // The tag is a value from 0 to 31 in hex, one or two characters from "0" to "1f"; equal
      // items can get different tags because state and acc carry between items.
      String label = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 23) ^ state ^ mix + acc * state) & 0x1f);
      // LinkedHashMap keeps first-insertion order; a repeated label keeps its position and its
      // count rises by one.
      Integer previous = counts.get(label);
      int total = 1;
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      counts.put(label, total);
    }
    return counts;
  }

  /**
   * Splits like splitWords, walking the first 64 characters backward, but returns the pieces as a
   * mutable list and cuts when bits 0 and 2 of the mixed value are both clear.
   */
  public List<String> splitList(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 349212056;
    int mask = bitCount ^ 0x14d08d98;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      // limit - 1 - index reads the 64-character prefix backward, so each piece's characters are
      // in reverse order.
      char ch = text.charAt(limit - 1 - index);
      mask += (mask << (mask & 0x1f)) - (mask - acc);
      int repeat = 3;
      do {
        int shift = mask & 0x1f;
        acc -= state >>> shift ^ state >> shift;
        mask = (mask | acc) ^ acc & 0x36e;
      } while (--repeat > 0);
      int[] steps = new int[3];
      int mix = acc ^ acc + state;
      steps[0] = mix - state;
      steps[1] = mask << (mix & 0x1f);
      steps[2] = (seed | mix) ^ mix & 0x2cd;
      // Each pass assigns mix rather than adding to it, so the value leaving the loop is state
      // shifted by steps[2]'s low five bits.
      for (int k = 0; k < 3; k++) {
        mix = state << (steps[k] & 0x1f);
      }
      int current = seed;
      acc = mix ^ (state ^ current) + (mix + mask);
      state ^= acc - mask - (Integer.lowestOneBit(current) ^ mask);
      builder.append(ch);
      // & 5 tests bits 0 and 2 together; the piece closes only when both are clear.
      if (((Integer.rotateLeft(acc, 21) + mask ^ state) & 5) == 0) {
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
   * Splits the first 64 characters in forward order, closing a piece when the low three bits of
   * the mixed value are all clear.
   */
  public String[] splitChunks(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 349212027;
    int mask = reverse ^ 0x14d08d7b;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      acc ^= acc >> (mask & 0x1f);
      // mask is rebuilt from state each character, so the previous mask reaches this character
      // only through acc's shift just above.
      mask = Integer.rotateRight(state, seed & 0x1f);
      for (int round = 0; round < 2; round++) {
        mask ^= (state >>> (mask & 0x1f)) - state * state;
        state += (acc ^ round) + (mask - state);
      }
      // acc * ch is the character's only input to state, and that state then decides the cut.
      state ^= seed ^ mask ^ acc * ch;
      builder.append(ch);
      if (((Integer.rotateLeft(acc, 24) + mask ^ state) & 7) == 0) {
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
   * Subtracts a packed long per element from total, so result[i] is the wrapping difference of all
   * packed values up to i.
   */
  public long[] accumulateLongs(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 349211289;
    int mask = bitCount ^ 0x14d08a99;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    long[] result = new long[count];
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      mask ^= acc * acc;
      int mix = state ^ seed * acc - (mask >>> (value & 0x1f));
      int rounds = 2;
      while (rounds-- > 0) {
        acc ^= (mix << (seed & 0x1f)) - (mix >>> (mask & 0x1f));
        mask ^= mask - mix;
      }
      // mask ^ mask is 0, so state becomes mix.
      state = mix - (mask ^ mask);
      total -= (long) (Integer.rotateLeft(acc, 28) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Splits the first 64 characters in forward order into a mutable list, closing a piece when bits
   * 0 and 2 of the mixed value are both clear.
   */
  public List<String> splitPieces(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 349211800;
    int mask = reverseBytes ^ 0x14d08c98;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      int mix = acc ^ (state + acc) * 73;
      int fold;
      if (((seed | mix) ^ mix & 0x361) == mix) {
        mask ^= Integer.highestOneBit(mask) ^ mask;
        fold = mix ^ state * mix - state * state;
      } else {
        fold = mix + (state - mask - (Integer.bitCount(mix) ^ state));
      }
      int rounds = 4;
      while (rounds-- > 0) {
        state -= mask * ch ^ mask * fold;
        // mask += mask + mask triples mask each pass, so after four passes it is 81 times its
        // starting value in wrapping arithmetic, while state falls by terms using the character
        // and fold.
        mask += mask + mask;
      }
      int spread = fold + (Integer.reverse(state) ^ fold);
      int current = seed;
      mask = mask + (state >> (current & 0x1f)) - (spread >> (current & 0x1f));
      acc = spread + (spread ^ ch ^ (spread + state) * 945);
      builder.append(ch);
      if (((Integer.rotateLeft(acc, 6) - mask ^ state) & 5) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  // groups the values (read from last to first) into 16 buckets
  public Map<Integer, List<Integer>> bucketInts(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 349211473;
    int mask = reverse ^ 0x14d08b51;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    // TreeMap keeps bucket numbers ascending and holds only buckets that received a value; each
    // stored entry is value ^ mask with the mask after this element's update, not the original
    // value.
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[count - 1 - index];
      int current = seed;
      int mix = state + (mask + acc - (state + current));
      int shift = mask & 0x1f;
      int spread = mix + ((mask << shift) + (Integer.bitCount(current) ^ mix));
      for (int k = 0; k < 2; k++) {
        spread += spread >>> shift;
      }
      int latest = seed;
      acc ^= spread + latest + (spread >> (spread & 0x1f));
      // acc + value > value is a signed test on a wrapping sum; for value 0 it holds exactly when
      // acc is positive.
      if (acc + value > value) {
        acc = acc + ((acc + mask) * 771 + (mask + mask) * 793) - (latest + mask) * 603;
      } else {
        mask += Integer.rotateRight(mask, value & 0x1f);
      }
      state = spread ^ ((seed | spread) ^ spread & 0x1aa);
      // Clearing the sign bit before % 16 keeps the bucket number between 0 and 15.
      int bucket = ((Integer.rotateLeft(acc, 24) - mask ^ state) & 0x7fffffff) % 16;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ mask));
    }
    return buckets;
  }

  /**
   * Mixes two ints using a fixed two-pass loop and a closing expression, with no input-sized
   * loops.
   */
  public int combinePair(int left, int right) {
    int mixed = left ^ right ^ seed;
    int reverse = Integer.reverse(mixed);
    int acc = 349211580;
    int mask = reverse ^ 0x14d08bbc;
    // Runs with step 2 and then 1; each pass either raises acc by mixed rotated by mask or lowers
    // mask, and the second pass tests the updated values.
    int step = 2;
    do {
      if (((acc | step) ^ acc & 0x2b2) < mask) {
        acc += Integer.rotateLeft(mixed, mask & 0x1f);
      } else {
        mask -= (mixed + step) * 563 - (mask ^ step);
      }
    } while (--step > 0);
    int low = Integer.lowestOneBit(mask) ^ mask;
    int current = seed;
    // The last term mask ^ (current ^ mask) reduces to current, that is seed.
    return mixed * mask ^ Integer.rotateLeft(low ^ (mixed + current) * 655, 31) ^ (mask ^ (current ^ mask));
  }

  public int chainScramble(int value) {
    // A new MixHasher is created on every call, and its scrambleInt of value feeds the mix, so results
    // follow both that hash and seed.
    int hashed = new MixHasher().scrambleInt(value);
    int mixed = seed ^ hashed;
    int bitCount = Integer.bitCount(mixed);
    int acc = 349211310;
    int mask = bitCount ^ 0x14d08aae;
    int fold;
    // The test depends only on mask, hence on the bit count of seed ^ hashed; it decides whether
    // fold subtracts a hashed-based or seed-based term and whether acc is reset.
    if (Integer.rotateLeft(349211310, mask & 0x1f) < 349211310) {
      fold = mixed - (0x14d08aae ^ hashed);
      acc = 349211310 + ((mask | mask) ^ mask & 0x35e);
    } else {
      fold = mixed - (349211310 - seed);
    }
    int product = (fold + mask) * 857;
    int sum = acc + (acc + product) * 93;
    // sum - sum is 0, so this is mask ^ -((hashed + mask) * 267).
    int tail = mask ^ sum - sum - (hashed + mask) * 267;
    return product ^ Integer.rotateLeft(sum, 2) + tail;
  }

  /**
   * Mixes one int using a fixed two-pass loop; equal value and seed always give equal output.
   */
  public int foldSingle(int value) {
    int mixed = seed ^ value;
    int mask = Integer.bitCount(mixed) ^ 0x14d08d2d;
    int acc = 349211949 + (value ^ mask ^ (seed + mask) * 45);
    int step = 2;
    // Runs with step 2 then 1; the else branch overwrites mixed with a value from seed and acc,
    // discarding the earlier XOR of seed and value.
    do {
      if (((mask | step) ^ mask & 0x1fe) <= 19) {
        mixed += Integer.rotateRight(mask, acc & 0x1f);
      } else {
        mixed = Integer.highestOneBit(seed) ^ acc;
      }
    } while (--step > 0);
    int fold = (Integer.reverse(seed) ^ acc) + (mixed >>> (seed & 0x1f)) ^ mixed;
    return fold ^ Integer.rotateLeft(mask * acc + (fold >>> (fold & 0x1f)) ^ acc, 4) ^ mask;
  }

  /**
   * Splits the first 64 characters in forward order into a mutable list, closing a piece when bits
   * 0 and 2 of the mixed value are both clear.
   */
  public List<String> splitOnHash(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 349211628;
    int mask = bitCount ^ 0x14d08bec;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(index);
      // Two bits choose the update: 0 sets state to state * ch + state + mask, 1 rebuilds state
      // from acc, 2 sets state to mask, and 3 sets acc to lowestOneBit(seed) ^ ((state | ch) ^
      // (state & 0x203)).
      int branch = ((state | mask) ^ state & 0x263) & 3;
      int rounds = 1;
      int first;
      int second;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc ^= Integer.lowestOneBit(seed) ^ acc ^ ((state | ch) ^ state & 0x203);
          } else {
            state ^= state ^ mask;
          }
        } else {
          first = state ^ acc;
          second = state & 0xa3 ^ (seed | state);
          state = second + first;
        }
      } else {
        first = state + mask;
        second = state * ch;
        state = second + first;
      }
      int mix = acc - ((Integer.bitCount(ch) ^ state) - ((state | state) ^ state & 0x36f));
      int shift = state & 0x1f;
      int fold = mask ^ (mix + mix ^ state >> shift);
      // rounds starts at 1, so this body runs once per character.
      while (rounds-- > 0) {
        int step = (fold + state) * 673 - (mix + ch);
        fold = step ^ (step * mix ^ (Integer.reverse(step) ^ step));
      }
      int current = seed;
      state -= (mix >> shift) + ((mix | current) ^ mix & 0x300);
      acc = mix ^ (state * ch ^ state - mix);
      mask = fold ^ state - current - (Integer.bitCount(ch) ^ fold);
      builder.append(ch);
      // Closes the piece when bits 0 and 2 of rotateLeft(acc, 7) ^ state ^ mask are both clear.
      if (((Integer.rotateLeft(acc, 7) ^ state ^ mask) & 5) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts;
  }

  // copies the map, each key becoming prefix + key + a hex tag
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 349211153;
    int mask = reverse ^ 0x14d08a11;
    // A null map returns this empty map; otherwise entries are visited in the input map's
    // iteration order, which the LinkedHashMap result keeps.
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key or value into the text "null"; if two entries end up with
      // the same prefixed, tagged key, the later value replaces the earlier one at the first
      // position.
      String name = String.valueOf(entry.getKey());
      int hashCode = name.hashCode();
      int mix;
      // A signed test on a wrapping sum: for hashCode 0 it holds, and for positive hashCode it
      // holds only when acc + hashCode overflows.
      if (acc + hashCode <= acc) {
        mix = state + (((acc | hashCode) ^ acc & 0x10a)
            - Integer.rotateRight(mask + Integer.rotateLeft(mask, mask & 0x1f), hashCode & 0x1f));
      } else {
        mix = state + state * hashCode;
      }
      int folded = mix ^ hashCode;
      int current = seed;
      mask = folded - ((mix | current) ^ mix & 0x238);
      // mix - mix is 0, so acc ^= seed ^ acc leaves acc equal to seed from the first entry on.
      acc ^= (current ^ acc) + (mix - mix);
      state = mix + (acc + acc) * 117;
      // Integer.toHexString treats the int as unsigned and drops leading zeros, so the tag is 1 to
      // 8 lowercase hex digits.
      result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 8) - mask ^ state),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * count below 1 gives an empty list and counts above 64 give 64 entries, but seed ^ count uses
   * the unclamped count, so 64 and 100 give different values.
   */
  public List<Long> expandToLongs(int count) {
    int mixed = seed ^ count;
    int bitCount = Integer.bitCount(mixed);
    int acc = 349211794;
    int mask = bitCount ^ 0x14d08c92;
    List<Long> result = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      // reversed counts down from limit - 1 to 0 and scales the subtraction from mixed below, so
      // the last entry gets no subtraction there.
      int reversed = limit - 1 - index;
      int mix = acc - (mixed + mask) * 495;
      if (mask << (seed & 0x1f) < mask) {
        mix = mask * mask ^ mask >> (mixed & 0x1f);
        mixed = mix - mask ^ mix + mix;
      } else {
        mixed -= (Integer.reverseBytes(mix) ^ mask) - (mixed ^ mask);
      }
      int spread = Integer.rotateLeft(mixed, mask & 0x1f) ^ Integer.rotateLeft(mix, reversed & 0x1f);
      int doubled = mix + mix;
      int rounds = 4;
      while (rounds-- > 0) {
        mixed -= doubled * reversed;
        spread -= Integer.rotateLeft(doubled, spread & 0x1f) - (spread - spread);
      }
      mask = mixed * reversed;
      acc = ((mask | mixed) ^ mask & 0x228) - (doubled << (doubled & 0x1f));
      result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 11) - mask ^ mixed) << 32 ^ acc & 0xffffffffL));
    }
    return result;
  }

  /**
   * XORs a packed long per element into total, so result[i] is the XOR of all packed values up to
   * i.
   */
  public long[] foldInts(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 349211902;
    int mask = bitCount ^ 0x14d08cfe;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    long[] result = new long[count];
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int mix;
      // mask - mask is 0, so this tests whether mask is positive.
      if (mask - mask < mask) {
        mix = state - (state + mask ^ ((seed | acc) ^ acc & 0x156));
        acc += (Integer.reverse(value) ^ acc) + (acc >> (value & 0x1f));
      } else {
        mix = state - (mask + acc);
      }
      int current = seed;
      mask += mask * current - (mask >> (acc & 0x1f));
      if (acc >= 10) {
        mix ^= (mix + value) * 353;
      } else {
        mask ^= Integer.rotateRight(acc, current & 0x1f) ^ mask - seed;
      }
      state = mix - ((seed + mix) * 175 + (Integer.reverseBytes(acc) ^ acc));
      // acc - value * acc equals acc * (1 - value) in wrapping arithmetic; value 1 gives 0.
      int scaled = acc - value * acc;
      acc = scaled - (Integer.rotateRight(scaled, seed & 0x1f) + ((seed | scaled) ^ scaled & 0x22b));
      // High half is rotateLeft(acc, 4) ^ state ^ mask and low half is acc's bits.
      total ^= (long) (Integer.rotateLeft(acc, 4) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Counts trimmed items under labels tagged with a hex value from 0 to 31, in first-seen order;
   * null items count under the bare tag.
   */
  public Map<String, Integer> countTagged(String[] items) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 349211799;
    int mask = reverseBytes ^ 0x14d08c97;
    int count = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < count; index++) {
      String item = items[index];
      int hash = item == null ? 0 : item.hashCode();
      int mix = Integer.rotateLeft(state, acc & 0x1f) + (Integer.highestOneBit(state) ^ acc);
      acc -= Integer.rotateRight(mask, mix & 0x1f);
      int diff = mix - (acc ^ mask);
      int fold = (Integer.highestOneBit(seed) ^ diff ^ diff ^ Integer.reverse(mask)) - (acc - seed);
      state = fold ^ (Integer.lowestOneBit(fold) ^ fold) - (fold >> (acc & 0x1f));
      // Four rounds: when mask + state is below acc (signed, wrapping), acc falls by state plus
      // the item's hash, otherwise state rises by mask rotated right by the round number 0 to 3.
      for (int round = 0; round < 4; round++) {
        if (mask + state < acc) {
          acc -= state + hash;
        } else {
          state += Integer.rotateRight(mask, round & 0x1f);
        }
      }
      String raw = items[index];
      // The tag is ((rotateLeft(acc, 17) - mask) ^ state) masked to five bits, written as one or
      // two hex characters.
      String label = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 17) - mask ^ state) & 0x1f);
      Integer previous = counts.get(label);
      int total = 1;
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      counts.put(label, total);
    }
    return counts;
  }

  /**
   * Copies the map in iteration order with each key turned into prefix + key + hex tag and each
   * value turned into its string form; a null map gives an empty map and a null prefix becomes "".
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> map, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 349211720;
    int mask = bitCount ^ 0x14d08c48;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String name = String.valueOf(entry.getKey());
      int hashCode = name.hashCode();
      int mix = acc + ((state | mask) ^ state & 0xa9) ^ Integer.lowestOneBit(state);
      for (int round = 0; round < 3; round++) {
        // The product wraps and is compared exactly with state; when equal, mix is replaced from
        // the key hash's lowest set bit and state, otherwise state falls by mix - round - rotated
        // mask.
        if ((mask + mask) * 33 == state) {
          mix = Integer.lowestOneBit(hashCode) ^ state;
        } else {
          state -= mix - round - Integer.rotateLeft(mask, mask & 0x1f);
        }
      }
      Integer.highestOneBit(hashCode);
      // acc is rebuilt from mask and the key's hash for each entry, so the hash reaches the tag
      // through acc, mask and state.
      acc = mask ^ hashCode;
      mask -= mask >> (acc & 0x1f);
      state += acc + state + ((hashCode | mask) ^ mask & 0x24d);
      // The tag is the unsigned hex form of the mixed int, 1 to 8 lowercase digits.
      result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ state ^ mask),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Returns the last index among the first 32 elements whose carried mixed value equals target, or
   * -1 for none, null or empty input.
   */
  public int findIndex(int[] values, int target) {
    int mixed = seed ^ target;
    int reverse = Integer.reverse(mixed);
    int acc = 349211297;
    int mask = reverse ^ 0x14d08aa1;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int doubled = mixed + mixed;
      int sum = mask + mixed + doubled * 813;
      int fold = sum - ((Integer.reverse(acc) ^ sum) + acc * sum);
      int step = acc + (mixed * value - (Integer.lowestOneBit(seed) ^ fold));
      acc = step - (((seed | step) ^ step & 0xfe) + (Integer.highestOneBit(step) ^ step));
      // fold - (fold - acc) is acc, so mask takes acc's value here.
      mask = fold - (fold - acc);
      // Two bits of mask rotated by acc: 0 lowers mask, 1 XORs acc with a value-dependent term, 2
      // rebuilds mask from mixed, and 3 sets mixed to acc - mixed.
      int branch = Integer.rotateLeft(mask, acc & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            mixed = acc - mixed;
          } else {
            mask = mask & 0x22b ^ (mask | mask) ^ mixed - mask;
          }
        } else {
          acc ^= doubled + (mixed - value);
        }
      } else {
        mask -= (mixed | acc) ^ mixed & 0x1d4;
      }
      // Later matches overwrite found, so the last matching index wins.
      if ((Integer.rotateLeft(acc, 30) ^ mixed ^ mask) == target) {
        found = index;
      }
    }
    return found;
  }

  // mixes the values, then insertion-sorts the results
  public int[] sortInts(int[] values, boolean descending) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 349212128;
    int mask = reverseBytes ^ 0x14d08de0;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int mix = ((state ^ acc - mask) << (acc & 0x1f)) + (mask ^ acc);
      int spread = mix ^ (mix >>> (mix & 0x1f)) - (Integer.highestOneBit(mask) ^ acc);
      state = spread >> (seed & 0x1f) ^ spread - spread;
      if ((Integer.reverseBytes(state) ^ mask) >= value) {
        int step = state ^ (acc + mask) * 635 - value * state;
        state = step ^ (Integer.rotateRight(step, mask & 0x1f) ^ seed + acc);
      } else {
        mask -= acc * state + ((acc | acc) ^ acc & 0x175);
      }
      acc ^= state - seed;
      result[index] = Integer.rotateLeft(acc, 8) - mask ^ state;
    }
    // Insertion sort on the mixed values: pending moves left past every larger earlier value, or
    // every smaller one when descending; equal values stop the move, so they keep their produced
    // order. With at most 32 values there are at most 496 moves.
    for (int pos = 1; pos < count; pos++) {
      int pending = result[pos];
      int prev;
      for (prev = pos - 1; prev >= 0 && (descending ? result[prev] < pending : result[prev] > pending); prev--) {
        result[prev + 1] = result[prev];
      }
      // The loop leaves prev one below pending's slot, or at -1 when pending becomes the first
      // element, hence the increment.
      prev++;
      result[prev] = pending;
    }
    return result;
  }

  /**
   * Scales each of the first 32 doubles by an integer from 1 to 128 over |mask| + 1, with state,
   * acc and mask carried across elements.
   */
  public double[] mixDoubles(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 349211814;
    int mask = bitCount ^ 0x14d08ca6;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    double[] result = new double[count];
    for (int index = 0; index < count; index++) {
      int bits = (int) Double.doubleToLongBits(values[index]);
      // steps is built from acc and mask before the loop below changes mask, so all three entries
      // use this element's starting values.
      int[] steps = {acc << (mask & 0x1f), (seed | mask) ^ mask & 0xd3, mask - acc};
      for (int k = 0; k < 3; k++) {
        mask = mask * state - (mask - steps[k]);
      }
      // mask ^ mask is 0, so mix is state minus ((bits | acc) ^ (acc & 0x245)), bringing the
      // double's low 32 bits in here.
      int mix = state - ((mask ^ mask) + ((bits | acc) ^ acc & 0x245));
      int fold = mix ^ ((mask | mix) ^ mask & 0x1e6 ^ (seed + acc) * 289);
      mask ^= Integer.rotateRight(acc, 1);
      int current = seed;
      state = fold - (fold + current ^ (acc ^ current));
      acc -= state >> (current & 0x1f);
      // Numerator is ((rotateLeft(acc, 30) + mask) ^ state) masked to seven bits plus 1;
      // converting mask to double before Math.abs avoids overflow at Integer.MIN_VALUE.
      result[index] = values[index] * (((Integer.rotateLeft(acc, 30) + mask ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) mask) + 1.0);
    }
    return result;
  }

  /**
   * Mixes two ints, then computes the gcd of their magnitudes offset by mixed bits and XORs it
   * with a final mix term.
   */
  public long gcdLong(int left, int right) {
    int mixed = left ^ right ^ seed;
    int mask = Integer.reverse(mixed) ^ 0x14d08dca;
    int fold = mixed ^ (seed + mixed) * 925 - mask * mixed;
    int sum = 349212106 + fold;
    int spread = mask - (sum * sum + sum * left);
    for (int round = 0; round < 2; round++) {
      fold += spread - seed;
      // spread ^= lowestOneBit(fold) ^ spread leaves spread equal to fold's lowest set bit, or 0
      // when fold is 0.
      spread ^= Integer.lowestOneBit(fold) ^ spread;
    }
    int tail = sum ^ Integer.rotateRight(fold, seed & 0x1f) + (spread >>> (sum & 0x1f));
    int last = spread ^ (Integer.lowestOneBit(tail) ^ fold) + (fold ^ fold);
    // Both operands are at least 1 because (... & 0xff) + 1 is added to a non-negative long, so
    // the division below never starts with a zero divisor.
    long x = Math.abs((long) left) + (fold & 0xff) + 1L;
    long y = Math.abs((long) right) + (tail & 0xff) + 1L;
    // gcd using euclidean alg
    while (true) {
      long previous = x;
      x = y;
      if (x == 0L) {
        // The int term is fold ^ (rotateLeft(tail, 11) + last), sign-extended to long before the
        // XOR with the gcd.
        return previous ^ (fold ^ Integer.rotateLeft(tail, 11) + last);
      }
      y = previous % x;
    }
  }

  /**
   * Splits the 64-character prefix walked backward, closing a piece when bit 1 of the mixed value
   * is clear; pieces hold characters in reverse order.
   */
  public String[] splitSegments(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 349211531;
    int mask = reverse ^ 0x14d08b8b;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int index = 0; index < limit; index++) {
      char ch = text.charAt(limit - 1 - index);
      int rotated = Integer.rotateLeft(mask, acc & 0x1f);
      for (int remaining = 2; remaining >= 0; remaining--) {
        int shift = rotated & 0x1f;
        // When the rotated value differs from 30, state is rewritten; otherwise rotated becomes
        // state - remaining, which changes the next pass's shift.
        if (Integer.rotateLeft(rotated, shift) != 30) {
          state -= mask * state + (state << shift);
        } else {
          rotated = state - remaining;
        }
      }
      // state is replaced by mask shifted by state's low five bits, so the inner loop's work on
      // state survives only as that shift amount.
      state = mask >> (state & 0x1f);
      int fold = rotated ^ (state + rotated) * 229 - Integer.rotateLeft(rotated, rotated & 0x1f);
      acc = fold ^ ((state | fold) ^ state & 0x329 ^ Integer.rotateLeft(mask, mask & 0x1f));
      builder.append(ch);
      if (((Integer.rotateLeft(acc, 19) ^ state ^ mask) & 2) == 0) {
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
   * Returns one byte for each of the first 32 input bytes; tweak XORed with seed starts mixed, and
   * mixed, mask and acc carry across bytes.
   */
  public byte[] encodeBytes(byte[] data, int tweak) {
    int mixed = tweak ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 349211855;
    int mask = reverseBytes ^ 0x14d08ccf;
    int count = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[count];
    for (int index = 0; index < count; index++) {
      byte value = data[index];
      int mix = mixed + (mask >>> (mask & 0x1f));
      for (int round = 0; round < 4; round++) {
        if ((mask ^ acc) > mix) {
          mask -= acc - mix;
        } else {
          mix ^= mix + mask;
        }
      }
      mask = (acc << (mix & 0x1f)) - (mask & 0x29d ^ (mask | acc));
      int fold = (mask | mask) ^ mask & 0x35b;
      Integer.bitCount(mask);
      // (acc | acc) ^ acc & 0x290 is acc with those bits cleared, so subtracting it leaves acc &
      // 0x290; the second pass keeps that value.
      for (int round = 0; round < 2; round++) {
        acc -= (acc | acc) ^ acc & 0x290;
      }
      mixed = fold + (mask + fold) * 201;
      // The data byte enters only as a shift amount; a negative byte widens with sign extension,
      // but & 0x1f still keeps 0 to 31.
      acc += (acc << (value & 0x1f)) - (mask << (acc & 0x1f));
      // The cast keeps the low 8 bits of rotateLeft(acc, 29) ^ mixed ^ mask.
      result[index] = (byte) (Integer.rotateLeft(acc, 29) ^ mixed ^ mask);
    }
    return result;
  }

  /**
   * Mixes two ints in straight-line code with one signed comparison choosing how step and spread
   * are formed.
   */
  public int mixTriple(int left, int right) {
    int mixed = right ^ left ^ seed;
    int mask = Integer.reverse(mixed) ^ 0x14d08bae;
    int fold = mask - (mixed ^ Integer.bitCount(mask));
    int product = (seed + 349211566) * 289 - 21314;
    int spread = product ^ (0x14d08bae ^ left) - ((product | fold) ^ product & 0x37d);
    int step;
    // Signed comparison of spread rotated by left's low five bits with left; the true branch also
    // folds seed * step into spread.
    if (Integer.rotateLeft(spread, left & 0x1f) > left) {
      step = fold - (((spread | left) ^ spread & 0x90) - (fold + spread) * 495);
      spread ^= seed * step;
    } else {
      step = fold ^ (spread + spread ^ fold + fold);
    }
    int tail = (left | 0x14d08bae) ^ 0x124 ^ step;
    int last = tail - ((tail << (seed & 0x1f)) + (tail + tail));
    // Minus binds before ^, so this is spread ^ (rotateLeft(349211566, 8) - last).
    return spread ^ Integer.rotateLeft(349211566, 8) - last;
  }

  /**
   * Produces up to 64 packed longs, with count clamped to 0..64 for the loop but used unclamped in
   * seed ^ count.
   */
  public List<Long> listLongs(int count) {
    int mixed = seed ^ count;
    int reverse = Integer.reverse(mixed);
    int acc = 349211395;
    int mask = reverse ^ 0x14d08b03;
    List<Long> result = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      int mix = acc - (mixed >>> (seed & 0x1f));
      int spread = Integer.rotateLeft(mix, mixed & 0x1f) + Integer.rotateRight(mix, mix & 0x1f);
      // Parses as (limit - 1 - index) & 0x1f, rotating mask right by the number of entries still
      // to come.
      acc = mix - Integer.rotateRight(mask, limit - 1 - index & 0x1f);
      int fold = mask ^ (spread << (spread & 0x1f)) + ((acc | 1) ^ acc & 0x3d0);
      int sum = spread + ((fold ^ acc) + Integer.rotateLeft(fold, seed & 0x1f));
      mask = fold ^ (acc + sum) * 669;
      mixed = sum ^ (Integer.reverse(acc) ^ acc) - (mask - acc);
      result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 7) + mask ^ mixed) << 32 ^ acc & 0xffffffffL));
    }
    return result;
  }

  /**
   * Adds a packed long per element to total, so result[i] is the wrapping sum of all packed values
   * up to i.
   */
  public long[] shiftChainLongs(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 349211718;
    int mask = reverse ^ 0x14d08c46;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    long[] result = new long[count];
    long total = 0L;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int rounds = 4;
      // Four rounds: mask mixes with itself shifted by value's low five bits and with acc shifted
      // by state's, and state rises after each round.
      while (rounds-- > 0) {
        mask ^= mask >> (value & 0x1f) ^ acc >> (state & 0x1f);
        state += Integer.highestOneBit(mask) ^ acc;
      }
      // acc is squared once per element; a square keeps acc's lowest bit, so an odd acc stays odd.
      acc *= acc;
      int shifted = mask << (seed & 0x1f);
      // shifted - shifted is 0, so state becomes mask shifted left by seed's low five bits.
      state = shifted + (shifted - shifted);
      total += (long) (Integer.rotateLeft(acc, 6) - mask ^ state) << 32 ^ acc & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  // mixes the values, then selection-sorts the results
  public int[] selectSortInts(int[] values, boolean descending) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 349211985;
    int mask = reverseBytes ^ 0x14d08d51;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    for (int index = 0; index < count; index++) {
      int value = values[index];
      // Two bits of seed ^ mask choose: 0 XORs acc with a term using value, 1 adds reversed-byte
      // state to acc, 2 shifts mask right, and 3 lowers state.
      int branch = (seed ^ mask) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            state -= ((state | mask) ^ state & 0x125) - (acc + acc) * 581;
          } else {
            mask = (mask >> (state & 0x1f)) - (acc - acc);
          }
        } else {
          acc += Integer.reverseBytes(state) ^ state;
        }
      } else {
        acc ^= Integer.rotateLeft(mask, acc & 0x1f) + (mask - value);
      }
      acc = Integer.rotateLeft(acc, seed & 0x1f);
      int doubled = acc | acc;
      int mix = state + ((acc & 0x254 ^ doubled) + (doubled ^ acc & 0x2ea));
      state = mix ^ (acc + mix) * 511;
      int repeat = 4;
      do {
        if ((acc ^ mask) < state) {
          mask = Integer.rotateLeft(acc, seed & 0x1f);
        } else {
          mask -= (state + mask) * 337;
        }
      } while (--repeat > 0);
      mask -= state ^ mask;
      result[index] = Integer.rotateLeft(acc, 10) - mask ^ state;
    }
    // Selection sort: each pass finds the smallest remaining value, or the largest when
    // descending, and swaps it into pos; when it is already there the swap writes the same value
    // back.
    for (int pos = 0; pos < count; pos++) {
      int chosen = pos;
      for (int other = pos + 1; other < count; other++) {
        if (descending ? result[other] > result[chosen] : result[other] < result[chosen]) {
          chosen = other;
        }
      }
      int swap = result[pos];
      result[pos] = result[chosen];
      result[chosen] = swap;
    }
    return result;
  }

  /**
   * Folds up to 16 rows of up to 16 cells, skipping null rows; acc and state carry across all
   * cells in row-major order.
   */
  public long foldMatrixAlt(int[][] grid) {
    int state = seed;
    int acc = Integer.reverse(state) ^ 0x14d08ceb;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] line = grid[row];
      if (line != null) {
        int cols = Math.min(line.length, 16);
        for (int col = 0; col < cols; col++) {
          int mix = acc ^ (Integer.lowestOneBit(grid[row][col]) ^ state ^ Integer.rotateRight(acc, 11));
          acc = Integer.rotateRight(mix, state & 0x1f) ^ mix;
          Integer.rotateLeft(349211883, acc & 0x1f);
          for (int round = 0; round < 4; round++) {
            acc -= Integer.lowestOneBit(acc) ^ 0x14d08ceb;
          }
          int step = 4;
          // step runs 4, 3, 2, 1 and each pass overwrites state, so state ends as acc ^ 1.
          do {
            state = acc ^ step;
          } while (--step > 0);
        }
      }
    }
    return (long) (Integer.rotateLeft(349211883, 13) - acc ^ state) << 32 ^ 349211883 & 0xffffffffL;
  }

  /**
   * Mixes one int through a three-round loop and straight-line steps; equal value and seed always
   * give equal output.
   */
  public int twistInt(int value) {
    int mixed = seed ^ value;
    int reverse = Integer.reverse(mixed);
    int acc = 349211616;
    int mask = reverse ^ 0x14d08be0;
    for (int round = 0; round < 3; round++) {
      // Compares mixed shifted right (signed) by acc's low five bits with round 0, 1, 2 in turn; a
      // match changes acc, otherwise mixed rises by acc + round.
      if (mixed >> (acc & 0x1f) == round) {
        acc ^= acc - mask;
      } else {
        mixed += acc + round;
      }
    }
    int diff = mask - (seed ^ mixed);
    int spread = Integer.rotateRight(diff, value & 0x1f) - (diff + mixed);
    int sum = mixed + (mixed + spread);
    int current = seed;
    int fold = sum - ((sum + current) * 893 ^ sum);
    int tail = (current + acc) * 217 ^ ((spread | fold) ^ spread & 0x1f4) ^ acc;
    // tail - tail is 0, so last equals spread.
    int last = spread - (tail - tail);
    return fold ^ Integer.rotateLeft(tail + ((Integer.reverseBytes(fold) ^ last) - (fold ^ fold)), 1) - last;
  }

  // groups the values into 10 buckets
  public Map<Integer, List<Integer>> groupInts(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 349211597;
    int mask = reverse ^ 0x14d08bcd;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int index = 0; index < count; index++) {
      int value = values[index];
      int mix = (Integer.highestOneBit(value) ^ mask) - (mask & 0x2ed ^ (mask | mask));
      acc -= (acc | value) ^ acc & 0xab;
      int fold;
      // acc ^ acc is 0, so the branch runs only while state is positive.
      if ((acc ^ acc) < state) {
        state = (mix + value) * 629 ^ (mix ^ mix);
        fold = mix + ((Integer.reverseBytes(acc) ^ state) - Integer.rotateRight(state, mix & 0x1f));
      } else {
        fold = mix - ((mix + value) * 717 - (seed ^ state));
      }
      mask = (fold | fold) ^ fold & 0x18e ^ fold - state;
      // Clearing the sign bit before % 10 keeps the bucket between 0 and 9; stored entries are
      // value ^ mask, and the TreeMap keeps bucket keys ascending.
      int bucket = ((Integer.rotateLeft(acc, 8) + mask ^ state) & 0x7fffffff) % 10;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ mask));
    }
    return buckets;
  }

  /**
   * Returns one mixed int per element of the first 32, with acc and state carried across elements.
   */
  public int[] mixIntsAlt(int[] values) {
    int state = seed;
    Integer.bitCount(state);
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    int acc = 349211975;
    for (int index = 0; index < count; index++) {
      int value = values[index];
      acc -= state * state;
      Integer.rotateRight(state, acc & 0x1f);
      int mix = (Integer.reverseBytes(state) ^ acc) - (acc - value);
      // Three passes of state -= mix ^ state with mix fixed, each using the state left by the
      // previous pass.
      for (int k = 0; k < 3; k++) {
        state -= mix ^ state;
      }
      int fold = state - ((acc ^ state) + (Integer.reverse(mix) ^ state));
      state = fold - (acc + fold) * 397;
      // Evaluates as (rotateLeft(acc, 19) - mix) ^ state; acc and state carry into the next
      // element.
      result[index] = Integer.rotateLeft(acc, 19) - mix ^ state;
    }
    return result;
  }

  /**
   * Returns one byte for each of the first 32 input bytes, with tweak XORed into seed and mixed,
   * acc and mask carried across bytes.
   */
  public byte[] mixBytes(byte[] data, int tweak) {
    int mixed = tweak ^ seed;
    int reverse = Integer.reverse(mixed);
    int acc = 349211769;
    int mask = reverse ^ 0x14d08c79;
    int count = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[count];
    for (int index = 0; index < count; index++) {
      byte value = data[index];
      mixed += mask + seed + (mixed >> (mixed & 0x1f));
      int rounds = 2;
      while (rounds-- > 0) {
      }
      // The byte widens with sign extension before Integer.reverse, so byte 1 becomes 0x80000000
      // and byte -1 stays -1.
      int fold = Integer.reverse(value) ^ mixed;
      int current = seed;
      acc += fold - (acc + current) * 971;
      mask = (mixed | current) ^ mixed & 0x36f;
      // Compares the wrapping product mixed * acc with acc as signed ints; the true branch
      // rebuilds mixed, the false branch lowers acc.
      if (mixed * acc > acc) {
        mixed = Integer.rotateRight(mixed + ((Integer.bitCount(acc) ^ mask) + (value + mixed)), acc & 0x1f)
            + (Integer.reverseBytes(acc) ^ mask);
      } else {
        acc -= acc + acc + (mixed - mask);
      }
      // The cast keeps the low 8 bits of (rotateLeft(acc, 7) + mask) ^ mixed.
      result[index] = (byte) (Integer.rotateLeft(acc, 7) + mask ^ mixed);
    }
    return result;
  }

  /**
   * Produces up to 64 packed longs, with count clamped to 0..64 for the loop but used unclamped in
   * seed ^ count.
   */
  public List<Long> generateLongs(int count) {
    int mixed = seed ^ count;
    int reverse = Integer.reverse(mixed);
    int acc = 349211606;
    int mask = reverse ^ 0x14d08bd6;
    List<Long> result = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      // The (acc + index) term brings each entry's position into mix.
      int mix = (acc + mask) * 211 + (acc + index) * 109;
      int spread = mixed ^ (Integer.lowestOneBit(mixed) ^ mix);
      for (int remaining = 2; remaining >= 0; remaining--) {
        mask += Integer.rotateLeft(mix, mask & 0x1f);
        // remaining runs 2, 1, 0, so lowestOneBit gives 2, 1, 0; each pass first raises mask by
        // mix rotated by mask, then mix -= that bit ^ mix.
        mix -= Integer.lowestOneBit(remaining) ^ mix;
      }
      int reversed = Integer.reverse(mask) ^ mask;
      int current = seed;
      int fold = mix ^ (reversed ^ (mask ^ current));
      acc = fold + ((mask + fold) * 327 + ((mask | spread) ^ mask & 0x20f));
      mixed = spread ^ acc << (mask & 0x1f);
      // Two bits of acc * seed: 0 rebuilds acc from seed's reversed bytes and mixed, 1 leaves mask
      // as it is because the added terms cancel to 0, and 2 or 3 lower mask.
      int branch = 3 & acc * current;
      if (branch != 0) {
        if (branch != 1) {
          mask -= (mask | current) ^ mask & 0x237 ^ mixed * acc;
        } else {
          mask ^= mask - mask + (mixed - mixed);
        }
      } else {
        acc = Integer.reverseBytes(current) ^ mixed ^ acc;
      }
      result.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) + mask ^ mixed) << 32 ^ acc & 0xffffffffL));
    }
    return result;
  }

  /**
   * Mixes two ints in straight-line code; a signed test on a wrapping product decides whether
   * rotated is rebuilt or factor gains spread's low byte in its top bits.
   */
  public int blendPair(int left, int right) {
    int mixed = right ^ left ^ seed;
    int rotated = Integer.rotateRight(Integer.reverse(mixed) ^ 0x14d08bb8, 24);
    int fold = mixed - (((0x14d08bb8 | mixed) ^ 0x1a8) + (0x14d08bb8 ^ Integer.reverse(seed)));
    int shift = rotated & 0x1f;
    int factor = -1395618888;
    int spread = fold ^ (-1395618888 >>> shift) - (fold << shift);
    // When the test fails, spread << 24 moves spread's low 8 bits into the top byte before adding
    // them to factor.
    if ((-1395618888 + spread) * 263 >= -1395618888) {
      int sum = rotated + (spread + rotated);
      rotated = sum + ((sum >> (spread & 0x1f)) - Integer.rotateLeft(sum, sum & 0x1f));
    } else {
      factor = -1395618888 + (spread << 24);
    }
    // Parses as (left * factor - (highestOneBit(seed) ^ rotated)) ^ spread ^ (rotateLeft(factor,
    // 6) + rotated).
    return left * factor - (Integer.highestOneBit(seed) ^ rotated) ^ spread ^ Integer.rotateLeft(factor, 6) + rotated;
  }

  /**
   * Mixes two ints in fixed-length loops; equal arguments and seed always give equal output.
   */
  public int mixPairScale(int left, int right) {
    int mixed = right ^ left ^ seed;
    int mask = Integer.reverseBytes(mixed) ^ 0x14d08b88;
    int acc = 349211528 + (seed + mixed);
    int fold = mask - ((acc << (acc & 0x1f)) + (acc + mask) * 399);
    // Each pass overwrites acc, so only the final pass, with round 3, sets the value used below.
    for (int round = 0; round < 4; round++) {
      int shifted = mixed >> (fold & 0x1f);
      acc = shifted + (Integer.highestOneBit(seed) ^ mixed ^ shifted + round);
    }
    int low = mixed - (Integer.lowestOneBit(acc) ^ mixed);
    for (int k = 0; k < 3; k++) {
      // The test depends only on low and seed, which this loop never changes, so either all three
      // passes multiply fold by low, giving fold times low cubed, or none do.
      if (Integer.rotateLeft(low, seed & 0x1f) > low) {
        fold *= low;
      }
    }
    return Integer.rotateLeft(left * low + (low >> (fold & 0x1f)), 9) - fold ^ low;
  }
}
