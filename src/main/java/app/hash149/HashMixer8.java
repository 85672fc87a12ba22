/*
 * Turns strings, byte arrays, int, long and double arrays, small grids, string maps and counts
 * into deterministic hashes, scrambled copies, bucket tallies, groupings and text splits, all
 * driven by the public seed field. Each method stands alone: it derives starting words such as
 * state, acc, key or mask from seed (sometimes mixed with a caller key, salt or count), folds each
 * input element into them in a fixed order with rotations, shifts and wrapping int arithmetic, and
 * emits either one output per element or a packed summary at the end. No method writes any field,
 * so the same seed and input give the same result on every call. Oversized inputs are truncated,
 * not rejected: strings to 64 characters, one-dimensional arrays to 32 elements, grids to 16 rows
 * of 16 columns and counts to 0..64, while null inputs behave as empty.
 */
package app.hash149;

import app.hash43.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by a fixed seed.
 */
public final class HashMixer8 {
  /**
   * Read afresh on each call and folded into the starting words of the methods and often into
   * their per-element steps; because it is public and not final, assigning it can change the
   * results of later calls on this instance.
   */
  public int seed = 694677;
  public final long salt = 278006771L;

  /**
   * Tallies up to the first 64 characters of input, front to back, into seven counters. Each
   * character updates acc and key, a mixed word picks a counter, and that counter grows by (key &
   * 3) + 1, so every character adds between 1 and 4. A null or empty string yields seven zeros,
   * and for n characters the counters sum to between n and 4n.
   */
  public int[] bucketizeChars(String input) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 278006927;
    int key = reversed ^ 0x10920c8f;
    String text = input == null ? "" : input;
    int n = Math.min(text.length(), 64);
    int[] out = new int[7];

    for (int pos = 0; pos < n; pos++) {
      char c = text.charAt(pos);
      int step = (key ^ key) - (acc & 0x13e ^ (acc | acc));
      for (int idle = 0; idle < 3; idle++) {}
      acc = step * state;
      key = step - (acc - c);
      // The equality test is redone on every one of the four rounds, so an else round that changes
      // key can move later rounds into the rotate branch.
      for (int round = 4; round > 0; round--) {
        if ((state ^ key) == acc) {
          // Masking with 0x1f keeps the rotation distance in 0..31; for 'A' (65) the distance is
          // 1.
          int shift = c & 0x1f;
          acc = Integer.rotateRight(acc, shift) + Integer.rotateRight(key, shift);
        } else {
          key ^= state * key;
        }
      }
      // Clearing the sign bit before % 7 keeps the index in 0..6: a mixed word of -1 becomes
      // 2147483647, and 2147483647 % 7 = 1, so counter 1 is bumped.
      out[((Integer.rotateLeft(acc, 1) - key ^ state) & 0x7fffffff) % 7] += (key & 3) + 1;
    }

    return out;
  }

  /**
   * Returns one byte per input byte (at most 32), where each output byte depends on key, seed and
   * every input byte up to that position, because state is carried from one element to the next. A
   * null input gives an empty array, and a different key starts from a different state and mask.
   */
  public byte[] mixBytes(byte[] input, int key) {
    int state = key ^ seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 278007314;
    int mask = reversed ^ 0x10920e12;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];

    for (int pos = 0; pos < n; pos++) {
      // The byte is sign-extended to int before reverseBytes: byte 1 becomes 0x01000000 while byte
      // -1 stays 0xFFFFFFFF. Addition binds tighter than ^, so state is XORed with the whole sum.
      int step = state ^ (Integer.reverseBytes(input[pos]) ^ mask) + (state + mask) * 457;
      int round = 3;
      do {
        step += mask ^ mask;
        acc ^= acc ^ round;
      } while (--round > 0);
      int folded = step ^ Integer.rotateRight(mask, step & 0x1f);
      // The new state feeds the next element's step, which chains each output byte to all earlier
      // input bytes.
      state = folded + (folded * mask ^ Integer.rotateRight(folded, seed & 0x1f));
      for (int bit = 0; bit < 4; bit++) {
        // lowestOneBit(bit) is 0, 1, 2, 1 for bit 0..3, so each round compares a slightly
        // different word against the round number before choosing add or subtract.
        if ((Integer.lowestOneBit(bit) ^ state) >= bit) {
          acc += mask ^ state;
        } else {
          acc -= seed ^ state;
        }
      }
      // The cast keeps only the low 8 bits, so a mixed word of 0x1FF becomes the byte -1.
      out[pos] = (byte) (Integer.rotateLeft(acc, 21) ^ state ^ mask);
    }

    return out;
  }

  /**
   * Builds up to 32 mixed ints, one per input position and chained through state and acc, then
   * insertion-sorts them ascending, or descending when desc is true. The output length is
   * min(input length, 32), and a null input gives an empty array.
   */
  public int[] sortInts(int[] input, boolean desc) {
    int state = seed;
    int acc = 0x10920d02 ^ Integer.reverse(state);
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];

    for (int pos = 0; pos < n; pos++) {
      int value = input[pos];
      // Masking the shift count to 0..31 makes the rotate below match Java's own handling of shift
      // distances.
      int shift = acc & 0x1f;
      int term = state << shift;
      int sel = Integer.rotateLeft(state, shift) & 3;
      // sel is two bits, 0..3; only values 2 and 3 add the seed-dependent term.
      if (sel != 0 && sel != 1) {
        term += (seed + acc) * 687;
      }
      acc = acc - term ^ acc;
      int merged = (acc | term) ^ acc & 0x3d;
      int next;
      if ((acc + term) * 661 == merged) {
        acc -= term ^ value;
        next = merged - (Integer.bitCount(term) ^ merged ^ value * term);
      } else {
        next = merged + (term - seed);
      }
      // highestOneBit(next) is 0 when next is 0 and 0x80000000 when next is negative.
      state = next + (Integer.highestOneBit(next) ^ term);
      out[pos] = Integer.rotateLeft(term, 4) - acc ^ state;
    }

    // insertion sort, descending when requested
    for (int j = 1; j < n; j++) {
      int current = out[j];
      int m;
      // The comparison flips with desc: ascending shifts larger elements right, descending shifts
      // smaller ones. Equal elements are never moved, so the sort is stable. Ascending [3, 1, 2]:
      // j = 1 shifts 3 and puts 1 at index 0, giving [1, 3, 2]; j = 2 shifts 3, stops at 1 and
      // gives [1, 2, 3].
      for (m = j - 1; m >= 0 && (desc ? out[m] < current : out[m] > current); m--) {
        out[m + 1] = out[m];
      }
      // m has stopped one slot before the hole, or at -1 when current belongs at the front, so m +
      // 1 is where current goes.
      out[m + 1] = current;
    }

    return out;
  }

  /**
   * Folds at most a 16 by 16 window of the grid into one long, rows top to bottom and each row
   * right to left. Null rows are skipped without touching any word, so they count the same as
   * empty rows. The result holds a mixed word in its high 32 bits and acc, read as unsigned, in
   * its low 32 bits.
   */
  public long checksum2d(int[][] grid) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 278007747;
    int key = reversed ^ 0x10920fc3;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Columns are read from cols - 1 down to 0; for a 20-element row cols is 16, so indices
          // 15 down to 0 are read and 16..19 are not.
          int value = grid[r][cols - 1 - c];
          int sel = acc - acc & 3;
          if (sel == 0) {
            state -= (seed | key) ^ key & 0x123;
          } else if (sel == 1) {
            state -= state + acc;
          } else if (sel == 2) {
            state = Integer.rotateLeft(acc, acc & 0x1f) + (acc >> (key & 0x1f));
          } else if (sel == 3) {
            state ^= Integer.rotateLeft(acc, state & 0x1f);
          } else {
            key ^= state * value;
          }
          // The >> here is arithmetic, so a negative state stays negative after shifting.
          int step = acc + (acc - key + (state >> (value & 0x1f)));
          state = (key >>> (key & 0x1f)) + state;
          acc = step - ((key | step) ^ key & 0x27e);
          int round = 3;
          do {
            key -= ((seed | acc) ^ acc & 0x14c) + acc * state;
            acc -= (acc << (key & 0x1f)) + (acc - key);
          } while (--round > 0);
        }
      }
    }

    // Shift and & bind tighter than ^, so this is ((long) hi << 32) ^ (acc & 0xffffffffL); hi = 1
    // and acc = -1 give 0x1FFFFFFFF. The mask keeps a negative acc from sign-extending into the
    // high half.
    return (long) (Integer.rotateLeft(acc, 26) + key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Tallies up to 64 characters into ten counters, reading them from last to first. Each character
   * is XORed into acc, the running state picks a counter in 0..9, and that counter grows by (acc &
   * 3) + 1.
   */
  public int[] countLetters10(String input) {
    int state = seed;
    int acc = 0x10920c98 ^ Integer.bitCount(state);
    String text = input == null ? "" : input;
    int n = Math.min(text.length(), 64);
    int[] out = new int[10];

    for (int pos = 0; pos < n; pos++) {
      // For "abc" the order is 'c', 'b', 'a'; for a longer string only the first 64 characters are
      // read, index 63 first.
      char c = text.charAt(n - 1 - pos);
      int idle = 4;
      while (--idle > 0) {}
      acc ^= c;
      // acc - acc is zero, so term is simply state + c.
      int term = acc - acc + (state + c);
      state -= acc * term - (c ^ acc);
      // The sign bit is cleared before % 10, so the index stays in 0..9; a word of -1 lands in
      // counter 7.
      out[((Integer.rotateLeft(term, 22) + acc ^ state) & 0x7fffffff) % 10] += (acc & 3) + 1;
    }

    return out;
  }

  /**
   * Maps x0 to an int through a fixed sequence of steps whose result depends only on x0 and seed.
   */
  public int mixInt(int x0) {
    int state = seed ^ x0;
    int reversed = Integer.reverseBytes(state);
    int acc = 278007384;
    int mask = reversed ^ 0x10920e58;
    // The loop body runs once with round = 1, so reverse(round - 1) is reverse(0), which is 0.
    for (int round = 1; round > 0; round--) {
      acc -= (acc | state) ^ acc & 0x251 ^ (acc + mask) * 727;
      state ^= Integer.highestOneBit(seed) ^ mask ^ (Integer.reverse(round - 1) ^ mask);
    }

    // >>> fills with zeros, so the shifted acc is non-negative whenever the distance is not 0.
    int step = acc + ((acc >>> (state & 0x1f)) - acc * mask);
    int mixed = (mask | step) ^ mask & 0x10e;
    int base = seed;
    int offset = base + mixed;
    // Rotating left by 27 equals rotating right by 5; offset & 0x1f keeps the shift distance in
    // 0..31.
    return Integer.rotateLeft(((x0 | mixed) ^ mixed & 0x74) + (mixed << (offset & 0x1f))
        ^ (mask - base + (step + step) ^ step), 27) + offset ^ mixed;
  }

  /**
   * Folds a grid window of at most 16 rows by 16 columns into one long, rows top to bottom and
   * columns left to right, skipping null rows; the packing matches the other grid checksums.
   */
  public long checksumGrid2(int[][] g) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 278007245;
    int key = reversed ^ 0x10920dcd;
    int rows = (g == null) ? 0 : Math.min(g.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = g[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int value = g[r][c];
          int step = acc ^ (state * acc + state) * 571;
          key = seed * step ^ ((state | step) ^ state & 0x396);
          Integer.rotateLeft(step, key & 0x1f);
          for (int round = 0; round < 3; round++) {
            // key is not changed inside this loop, so each of the three rounds rebuilds state from
            // the previous state and the same key.
            state = ((state | key) ^ key & 0xe1) + (key >> (seed & 0x1f));
          }
          int mixed = step + ((seed + step) * 117 ^ state * state);
          // lowestOneBit(value) is 0 for 0 and otherwise its lowest set bit, for example 4 for 12;
          // the signed comparison decides whether state is also changed.
          if ((Integer.lowestOneBit(value) ^ key) > mixed) {
            acc = mixed + (mixed * key - (state ^ mixed));
            state -= (key + acc) * 199;
          } else {
            acc = (value + state) * 829 - mixed * state;
          }
        }
      }
    }

    // Packs the mixed word into the high 32 bits and acc as an unsigned value into the low 32
    // bits.
    return (long) (Integer.rotateLeft(acc, 8) + key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Groups up to 32 numbers into buckets 0..4. The TreeMap keeps bucket keys in ascending order,
   * each list keeps input order, and only buckets that received a number appear, so a null or
   * empty array gives an empty map. Each stored entry is value ^ key with the key current at that
   * position, so the same value at two positions can be stored differently.
   */
  public Map<Integer, List<Integer>> groupByModulo5(int[] nums) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 278007272;
    int key = reversed ^ 0x10920de8;
    int n = (nums == null) ? 0 : Math.min(nums.length, 32);

    Map<Integer, List<Integer>> result = new TreeMap<>();

    for (int pos = 0; pos < n; pos++) {
      int value = nums[pos];
      int step = key + (Integer.rotateLeft(key, key & 0x1f) - (state + state) * 435);
      int shift = state & 0x1f;
      key = step ^ step * value + Integer.rotateRight(state, shift);
      int base = seed;
      acc -= Integer.highestOneBit(base) ^ acc ^ key * base;
      for (int round = 0; round < 2; round++) {
        key = Integer.rotateRight(key, shift) - key * acc;
        acc += state ^ state;
      }
      // Clearing the sign bit keeps the index non-negative: a word of -1 gives 2147483647 % 5 = 2.
      int bucket = ((Integer.rotateLeft(acc, 11) + key ^ state) & 0x7fffffff) % 5;

      // Lists are created on the first hit of a bucket, which is why empty buckets are absent from
      // the map.
      List<Integer> lst = result.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        result.put(bucket, lst);
      }
      lst.add(value ^ key);
    }

    return result;
  }

  public int scrambleInt(int x) {
    int reversed = Integer.reverse(seed ^ x);
    int acc = 278007424;
    int mask = reversed ^ 0x10920e80;

    for (int round = 0; round < 2; round++) {
      Integer.highestOneBit(mask);
      acc = mask ^ round;
    }

    int fold1 = acc ^ mask;
    int fold2 = mask ^ (mask - x ^ (mask ^ fold1));
    int mix = fold1 + ((x + fold2) * 295 - (seed ^ fold1));
    return Integer.rotateLeft(acc, 9) - fold2 ^ mix;
  }

  /**
   * Groups up to 32 numbers into buckets 0..13, walking from index n - 1 down to 0, so an array of
   * 40 is read at 31 down to 0. The LinkedHashMap lists buckets in the order they were first hit,
   * and each stored entry is num ^ key for the key current at that step.
   */
  public Map<Integer, List<Integer>> groupByModulo14(int[] numbers) {
    int reversed = Integer.reverse(seed);
    int acc = 278007178;
    int key = reversed ^ 0x10920d8a;
    int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);

    Map<Integer, List<Integer>> out = new LinkedHashMap<>();

    for (int pos = 0; pos < n; pos++) {
      int num = numbers[n - 1 - pos];
      // step starts at zero and stays zero unless sel is 0.
      int step = acc - acc;
      // >>> binds tighter than &, so key is shifted first and then its low two bits give sel in
      // 0..3; values 2 and 3 both take the last branch.
      int sel = key >>> (acc & 0x1f) & 3;
      if (sel == 0) {
        step = (key + num) * 87;
      } else if (sel == 1) {
        acc -= acc - num;
      } else {
        key -= (step >>> (key & 0x1f)) + (step + step);
      }
      key ^= acc * num;
      // Addition and subtraction bind before ^, and clearing the sign bit keeps % 14 in 0..13; a
      // word of -1 gives bucket 1.
      int bucket = ((step + (acc * step ^ (Integer.bitCount(seed) ^ acc))
          ^ Integer.rotateLeft(acc, 10) - key) & 0x7fffffff) % 14;

      List<Integer> lst = out.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        out.put(bucket, lst);
      }
      lst.add(num ^ key);
    }

    return out;
  }

  /**
   * Returns one byte per input byte (at most 32), with keyA and seed setting the starting state
   * and mask; acc, state and mask carry from element to element, so each byte depends on all
   * earlier ones. A null input gives an empty array.
   */
  public byte[] mixBytesWithKey(byte[] values, int keyA) {
    int state = keyA ^ seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 278007302;
    int mask = reversed ^ 0x10920e06;
    int len = (values == null) ? 0 : Math.min(values.length, 32);

    byte[] out = new byte[len];

    for (int pos = 0; pos < len; pos++) {
      // A fresh three-slot array is made for every element, so nothing carries between elements
      // through tmp.
      int[] tmp = new int[3];
      byte value = values[pos];
      int step = state ^ acc * mask;
      int mix = mask + (Integer.lowestOneBit(step) ^ acc);
      // The byte is sign-extended before bitCount, so byte -1 counts 32 set bits, not 8.
      acc = acc + (Integer.lowestOneBit(acc) ^ acc) - (mix * mix ^ mix - value) + (Integer.bitCount(value) ^ mix);
      tmp[0] = value + step;
      tmp[1] = Integer.rotateRight(step, mix & 0x1f);
      // mix ^ mix is zero, so the third slot always feeds a zero into the fold loop.
      tmp[2] = mix ^ mix;
      for (int w = 0; w < 3; w++) {
        mix ^= step - mix + (tmp[w] ^ step);
      }
      state = (step ^ step) + (seed + step);
      mask = mix - ((acc | state) ^ acc & 0x3bf);
      // Only the low 8 bits of the mixed word survive the cast.
      out[pos] = (byte) (Integer.rotateLeft(acc, 25) + mask ^ state);
    }

    return out;
  }

  /**
   * Produces one output character per input character (at most 64), reading the input from its
   * last character to its first, so output position i reflects input position n - 1 - i. Every
   * output character lies between ' ' (32) and '_' (95).
   */
  public String encodeString(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 278007133;
    int key = bits ^ 0x10920d5d;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int pos = 0; pos < n; pos++) {
      char c = text.charAt(n - 1 - pos);
      for (int round = 3; round > 0; round--) {
        // Subtraction binds tighter than >>>, so acc - c is shifted as a whole, with zero fill.
        acc = (acc - c >>> (key & 0x1f)) + ((state | key) ^ state & 0x39e);
      }
      state ^= Integer.rotateLeft(acc, state & 0x1f) - (c + key);
      int sum = acc + key;
      key = key - (sum + sum) - (Integer.reverseBytes(seed) ^ state);
      // The low six bits plus 32 give codes 32..95: 0 maps to ' ' and 63 to '_'.
      sb.append((char) (((Integer.rotateLeft(acc, 25) - key ^ state) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Splits the first 64 characters, taken in reverse order, into non-empty pieces; joining the
   * pieces gives that reversed text back, and an empty or null string gives an empty array. A
   * piece ends after any character whose mixed word has bit 2 clear.
   */
  public String[] splitByBits(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 278007283;
    int key = bits ^ 0x10920df3;
    String text = s == null ? "" : s;
    int n = Math.min(text.length(), 64);

    List<String> parts = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int pos = 0; pos < n; pos++) {
      char ch = text.charAt(n - 1 - pos);
      // sel is two bits, 0..3, so one of the four numbered branches is taken.
      int sel = (state ^ acc) & 3;
      if (sel == 0) {
        state -= (key | ch) ^ key & 0x13f;
      } else if (sel == 1) {
        acc -= acc + state + ((acc | acc) ^ acc & 0x14b);
      } else if (sel == 2) {
        key = (Integer.reverseBytes(acc) ^ state) - (acc + state);
      } else if (sel == 3) {
        acc = key << (key & 0x1f);
      } else {
        key += Integer.lowestOneBit(seed) ^ key ^ state - key;
      }
      int rotated = Integer.rotateLeft(key, acc & 0x1f);
      int base = seed;
      key += rotated ^ ((key | base) ^ key & 0x3be);
      acc = acc - ((state ^ ch) - ((state | ch) ^ state & 0x171)) ^ (key * ch ^ state + state);
      int step = (state + key) * 91 - ((key | base) ^ key & 0x2b0);
      state = step + (Integer.rotateRight(acc, key & 0x1f) - (Integer.reverseBytes(step) ^ acc));

      buf.append(ch);
      // The character is appended before the boundary test, so it closes the piece it belongs to.
      if (((Integer.rotateLeft(acc, 6) ^ state ^ key) & 4) == 0) {
        parts.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    // Flushes a trailing piece that met no boundary, so no character is dropped.
    if (buf.length() > 0) {
      parts.add(buf.toString());
    }

    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Groups up to 32 numbers into buckets 0..12, reading from the last element to the first. The
   * TreeMap orders buckets ascending, and each stored entry is v ^ acc for the acc current at that
   * step.
   */
  public Map<Integer, List<Integer>> groupByModulo13(int[] numbers) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x10920df2;
    int n = (numbers == null) ? 0 : Math.min(numbers.length, 32);

    Map<Integer, List<Integer>> res = new TreeMap<>();

    for (int pos = 0; pos < n; pos++) {
      int v = numbers[n - 1 - pos];
      // Subtraction binds before ^, so this is state ^ (state - 278007282).
      int step = state ^ state - 278007282;
      for (int j = 0; j < 4; j++) {
        int sq = step * step;
        // sq is the wrapped 32-bit square, so an overflowing square can come out at or below step
        // and select the first branch.
        if (sq <= step) {
          acc += Integer.rotateRight(step, acc & 0x1f) - acc * acc;
        } else {
          step -= (Integer.lowestOneBit(step) ^ 0x10920df2) + sq;
        }
      }
      state = (step ^ 278007282 - seed) - (Integer.highestOneBit(acc) ^ 0x10920df2);
      // A word of -1 would land in bucket 10, since 2147483647 % 13 = 10.
      int bucket = ((Integer.rotateLeft(278007282, 22) + acc ^ state) & 0x7fffffff) % 13;

      List<Integer> lst = res.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        res.put(bucket, lst);
      }
      lst.add(v ^ acc);
    }

    return res;
  }

  /**
   * Encodes up to 64 characters front to back into the same number of characters in the range ' '
   * to '_'; the two-bit sel chooses which of state, key or acc is disturbed before the common
   * update.
   */
  public String encodeStringAlt(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 278007269;
    int key = bits ^ 0x10920de5;
    String txt = s == null ? "" : s;
    int n = Math.min(txt.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int pos = 0; pos < n; pos++) {
      char ch = txt.charAt(pos);
      int sel = Integer.rotateLeft(state, key & 0x1f) & 3;
      if (sel == 0) {
        // A shift distance of 0 leaves state unchanged; any other distance pushes zeros in from
        // the right.
        state <<= acc & 0x1f;
      } else if (sel == 1) {
        key -= ((key | key) ^ key & 0xee) + Integer.rotateLeft(acc, seed & 0x1f);
      } else if (sel == 2) {
        acc = acc & 0x1f7 ^ (acc | key) ^ state << (acc & 0x1f);
      } else if (sel == 3) {
        state ^= (key + state) * 495 - (state + ch);
      } else {
        key -= key - acc - ((acc | ch) ^ acc & 0x346);
      }
      acc = acc - (state * ch ^ (state ^ acc)) ^ (Integer.reverse(seed) ^ key)
          + Integer.rotateRight(key, state & 0x1f);
      state += key;
      key ^= ch ^ state;
      // The low six bits plus 32 give output codes 32..95.
      out.append((char) (((Integer.rotateLeft(acc, 27) - key ^ state) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * Combines a and b with seed into one int. They enter state only as b ^ a, but a also enters
   * alone through reverse(a), so swapping the arguments can change the result.
   */
  public int combineInts(int a, int b) {
    int state = b ^ a ^ seed;
    int mask = Integer.reverse(state) ^ 0x10920f6f;

    // Each of the four rounds re-tests the wrapped square of state against mask, so the branch
    // taken can differ from round to round.
    for (int round = 4; round > 0; round--) {
      if (state * state >= mask) {
        // state - (state - seed) is seed, so this branch resets state to seed.
        state -= state - seed;
      } else {
        mask -= (state + mask) * 285 ^ (seed ^ state);
      }
    }

    // state ^ state is zero, so mix starts as reverse(a).
    int mix = Integer.reverse(a) ^ state ^ state;

    for (int round = 0; round < 2; round++) {
      int base = seed;
      // The test depends only on seed, so every call with the same seed takes the same branch in
      // both rounds.
      if ((278007663 + base) * 623 < 16) {
        mask -= (base + mask) * 739;
      } else {
        mix ^= mask - mix;
      }
    }

    int shifted = mask + 2072654369;
    int combined = shifted + ((Integer.reverseBytes(278007663) ^ shifted) - (mix - mix));
    return mix ^ Integer.rotateLeft(278007663, 25) + combined;
  }

  /**
   * Scans up to 32 elements and returns the last position whose mixed word equals target, or -1 if
   * none does or the array is null or empty. Because found is overwritten on each match, matches
   * at 2 and 5 return 5. target also seeds state, so the sequence being compared changes with it.
   */
  public int indexOfMatch(int[] arr, int target) {
    int state = seed ^ target;
    int reversed = Integer.reverseBytes(state);
    int acc = 278007329;
    int mask = reversed ^ 0x10920e21;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);

    int found = -1;

    for (int pos = 0; pos < n; pos++) {
      int v = arr[pos];
      Integer.rotateRight(acc, v & 0x1f);
      for (int round = 0; round < 4; round++) {
        state = acc >>> (acc & 0x1f);
      }
      int step = acc ^ Integer.rotateRight(state, seed & 0x1f) + (state ^ acc);
      int shift = step & 0x1f;
      mask = mask - ((mask ^ step) - Integer.rotateLeft(mask, shift)) ^ state;
      // (mask | mask) ^ (mask & 0x127) is mask with the 0x127 bits cleared; the signed comparison
      // against mask picks the branch.
      if (((mask | mask) ^ mask & 0x127) < mask) {
        mask -= (v + mask) * 795 - ((step | step) ^ step & 0x2f4);
        state *= mask;
      } else {
        state = state + state ^ Integer.rotateRight(step, shift);
      }
      acc = step ^ (step ^ state);
      // The comparison runs at every position, with state and mask carried forward from the
      // earlier elements.
      if ((Integer.rotateLeft(acc, 25) + mask ^ state) == target) {
        found = pos;
      }
    }

    return found;
  }

  /**
   * Returns a copy of up to 32 values, each multiplied by a factor in 1..128 and divided by |key|
   * + 1, which is at least 1. Factor and divisor are both positive, so signs, zeros, infinities
   * and NaN are kept. The state words also take in the low bits of each value, so later factors
   * depend on earlier values.
   */
  public double[] scaleDoubles(double[] arr) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 278007079;
    int key = reversed ^ 0x10920d27;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    double[] out = new double[n];

    for (int pos = 0; pos < n; pos++) {
      // The int cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0
      // (0x3FF0000000000000) that is 0.
      int bi = (int) Double.doubleToLongBits(arr[pos]);
      // * binds tighter than &, so sel is the low two bits of the wrapped product, 0..3.
      int sel = state * key & 3;
      if (sel == 0) {
        state -= state << (key & 0x1f) ^ key - key;
      } else if (sel == 1) {
        state ^= (key | state) ^ key & 0x226;
      } else if (sel == 2) {
        acc -= (key ^ key) - (state ^ bi);
      } else if (sel == 3) {
        state = state * acc ^ (seed + state) * 625;
      } else {
        acc += acc >> (acc & 0x1f);
      }
      int base = seed;
      int prod = state * base;
      int mix = key ^ prod + prod;
      int fold;
      if (prod * bi >= prod) {
        prod += mix - acc ^ ((mix | acc) ^ mix & 0x3b9);
        fold = (acc << (acc & 0x1f)) - (prod + mix) * 179;
      } else {
        fold = (acc | mix) ^ acc & 0x248;
      }
      acc ^= fold;
      int step = mix - ((mix << (acc & 0x1f)) - (acc - acc));
      key = step + (((bi | acc) ^ acc & 0x213) - (step + step) * 503);
      state = prod * prod + (Integer.reverse(base) ^ key);
      // Converting key to double before abs keeps Integer.MIN_VALUE positive (2147483648.0), which
      // Math.abs on the int would return negative. Example: factor bits 0x7f give 128.0 and key =
      // -3 gives 4.0, so 2.0 becomes 64.0.
      out[pos] = arr[pos] * (((Integer.rotateLeft(acc, 6) + key ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) key) + 1.0);
    }

    return out;
  }

  /**
   * Copies the map into a new LinkedHashMap, keeping the input's iteration order, with each key
   * rewritten as prefix + key text + hex suffix and each value turned into text. The suffix mixes
   * the key's hashCode with acc, key and state carried from all earlier entries, so the same name
   * gets a different suffix at a different position. A null map gives an empty map and a null
   * prefix counts as empty; when two rewritten keys are equal, the later value replaces the
   * earlier.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 278007707;
    int key = bits ^ 0x10920f9b;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;

    String pre = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode below always has an object to
      // work on.
      String name = String.valueOf(e.getKey());
      int kh = name.hashCode();

      int p = state - (Integer.rotateRight(acc, state & 0x1f) - ((acc | state) ^ acc & 0x99)) - acc * kh;
      int m2;
      if (p + p != acc) {
        int shift = kh & 0x1f;
        acc ^= Integer.rotateLeft(acc, shift);
        m2 = key << shift;
      } else {
        m2 = Integer.bitCount(acc) ^ acc ^ acc * key;
      }
      acc -= m2;

      int comb = key + ((p | kh) ^ p & 0x219);
      int k = 2;
      do {
        // comb ^ comb is zero, so the test is just whether acc is positive.
        if ((comb ^ comb) < acc) {
          comb -= acc ^ kh;
        } else {
          comb = (Integer.reverse(p) ^ p) + comb * k;
        }
      } while (--k > 0);

      // Addition binds before ^ and << before ^, so this is (kh + p) ^ (p << (comb & 0x1f)).
      key = comb - (kh + p ^ p << (comb & 0x1f));
      state = p ^ (Integer.bitCount(key) ^ p);

      // toHexString prints the word unsigned in lowercase without leading zeros: -1 gives
      // "ffffffff", 255 gives "ff", so prefix "x_" and name "id" become "x_idff".
      String nk = pre + name + Integer.toHexString(Integer.rotateLeft(acc, 23) + key ^ state);
      out.put(nk, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Hashes up to 64 characters, last to first, into one int, starting from seed2 ^ seed; an empty
   * or null string returns a value built from the starting words alone.
   */
  public int hashString(String s, int seed2) {
    int state = seed2 ^ seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 278007046;
    int mask = reversed ^ 0x10920d06;
    String txt = s == null ? "" : s;
    int n = Math.min(txt.length(), 64);

    for (int pos = 0; pos < n; pos++) {
      char ch = txt.charAt(n - 1 - pos);
      int step = acc + ((mask + (mask - ch ^ (Integer.reverseBytes(mask) ^ mask)) + acc) * 407
          + (Integer.reverse(seed) ^ state));
      int base = seed;
      mask = (state + base) * 813 - (step + state) * 337;
      // Addition binds before &, so sel is the low two bits of step + ch, 0..3.
      int sel = step + ch & 3;
      if (sel == 0) {
        step = state ^ Integer.reverse(base);
      } else if (sel == 1) {
        step += mask - base - ((step | mask) ^ step & 0x103);
      } else if (sel == 2) {
        mask -= state ^ mask;
      } else if (sel == 3) {
        state += mask * base - base * step;
      } else {
        step -= (step ^ ch) - base * mask;
      }
      acc = step + (step - step - (Integer.reverse(ch) ^ step));
      Integer.rotateLeft(mask, mask & 0x1f);
      for (int j = 0; j < 3; j++) {
        // Each of the three rounds subtracts a term that includes the current acc, so acc roughly
        // halves and shifts rather than just decreasing by a fixed amount.
        acc -= (Integer.reverse(mask) ^ state) + (acc + state);
      }
    }

    // Combines the three carried words into the final hash.
    return Integer.rotateLeft(acc, 15) ^ state ^ mask;
  }

  /**
   * Returns up to 64 longs; count is clamped to 0..64, so -5 gives an empty list and 100 gives 64
   * values. count is also mixed into the starting state, so a smaller count is not guaranteed to
   * give a prefix of a larger one.
   */
  public List<Long> generateLongs(int count) {
    int state = seed ^ count;
    int bits = Integer.bitCount(state);
    int acc = 278007530;
    int mask = bits ^ 0x10920eea;

    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));

    for (int i = 0; i < limit; i++) {
      // i never exceeds 63, and i & 0x1f wraps the rotation distance, so i = 33 rotates by 1.
      int mix = state ^ Integer.rotateLeft(acc, i & 0x1f);
      for (int round = 2; round > 0; round--) {
        if (acc * mix > acc) {
          int base = seed;
          acc ^= ((acc | base) ^ acc & 6) - (acc - base);
        } else {
          mix -= (mask >> (acc & 0x1f)) - (mix >> (mix & 0x1f));
        }
      }
      state = mix + (acc + i + (mask >> (acc & 0x1f)));
      // highestOneBit(i) is 0 for i = 0 and otherwise the top set bit, for example 4 for i = 5.
      mask += Integer.highestOneBit(i) ^ state;
      // Packs the mixed word into the high half and acc, read as unsigned, into the low half.
      out.add((long) (Integer.rotateLeft(acc, 20) + mask ^ state) << 32 ^ acc & 0xffffffffL);
    }

    return out;
  }

  /**
   * Splits up to 64 characters, front to back, into non-empty chunks whose concatenation is the
   * truncated input; a chunk ends after any character whose mixed word has bits 1 and 2 both
   * clear. A null or empty string gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 278006895;
    int key = reversed ^ 0x10920c6f;
    String txt = s == null ? "" : s;
    int limit = Math.min(txt.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char ch = txt.charAt(i);
      state ^= Integer.lowestOneBit(state) ^ key;
      int next;
      // The char is widened to int, so the signed rotated key is compared against a value in
      // 0..65535.
      if (Integer.rotateLeft(key, acc & 0x1f) <= ch) {
        key = (Integer.lowestOneBit(ch) ^ state) + (state + acc);
        next = acc - (key * acc ^ state * ch);
      } else {
        next = acc + (state + key);
      }
      acc = Integer.rotateLeft(next, key & 0x1f);
      for (int j = 0; j < 3; j++) {
        state -= state ^ acc;
      }
      key = Integer.rotateLeft(state, acc & 0x1f);

      sb.append(ch);
      // Testing against 6 checks two bits at once, so a boundary needs both to be zero.
      if (((Integer.rotateLeft(acc, 20) - key ^ state) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Scrambles up to 64 characters front to back into the same number of characters in the range '
   * ' to '_', carrying state, acc and key across characters.
   */
  public String scrambleString(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 278006869;
    int key = reversed ^ 0x10920c55;
    String z = s == null ? "" : s;
    int n = Math.min(z.length(), 64);

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = z.charAt(i);
      int sh = acc >>> (key & 0x1f);
      // highestOneBit(ch) is the top set bit of the char code, for example 64 for 'a' (97).
      int mix = acc ^ acc * sh - (Integer.highestOneBit(ch) ^ acc);
      key = sh + (Integer.reverse(sh) ^ mix);
      acc = mix ^ Integer.rotateLeft(key, key & 0x1f) + key * mix;
      if ((Integer.lowestOneBit(seed) ^ key) != acc) {
        state = (Integer.rotateRight(key, state & 0x1f) ^ (key ^ ch)) - (key - ch + (acc - ch));
      } else {
        acc ^= state * state;
      }
      state ^= Integer.rotateRight(key, ch & 0x1f) - ((seed | state) ^ state & 0x179);
      // The low six bits plus 32 give output codes 32..95.
      sb.append((char) (((Integer.rotateLeft(acc, 7) - key ^ state) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Returns a copy of up to 32 values, each multiplied by a factor in 1..128 and divided by |key|
   * + 1, like scaleDoubles but with a different mixing schedule; signs, zeros, infinities and NaN
   * are kept.
   */
  public double[] normalizeDoubles(double[] v) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 278007244;
    int key = bits ^ 0x10920dcc;

    int n = (v == null) ? 0 : Math.min(v.length, 32);
    double[] o = new double[n];

    for (int i = 0; i < n; i++) {
      // The int cast keeps the low 32 bits of the value's bit pattern, which then drive state and
      // key.
      int low = (int) Double.doubleToLongBits(v[i]);
      int j = 3;
      do {
        state = state * acc + key * low;
        key ^= (key + j) * 903 + (acc + j);
      } while (--j > 0);
      int mix = acc + (Integer.bitCount(seed) ^ acc);
      for (int u = 0; u < 3; u++) {
        // key ^ (key ^ state) is state, so this loop leaves key equal to state.
        key ^= key ^ state;
      }
      acc = mix - ((key | key) ^ key & 0xb7 ^ state >> (mix & 0x1f));
      state -= Integer.rotateRight(state, acc & 0x1f) + ((state | state) ^ state & 0xf0);
      // Converting key to double before abs keeps the divisor positive even for Integer.MIN_VALUE.
      o[i] = v[i] * (((Integer.rotateLeft(acc, 13) + key ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) key) + 1.0);
    }

    return o;
  }

  /**
   * Counts up to 32 tokens under derived keys, each being the trimmed token followed by a hex
   * suffix for a number in 0..31 taken from state carried across tokens. The LinkedHashMap keeps
   * keys in the order of first appearance. Different token and suffix pairs can join into the same
   * key, for example "a" with "10" and "a1" with "0", and their counts then add up.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int state = this.seed;
    int counter = Integer.bitCount(state);
    int hash = 278006893;
    int round = counter ^ 0x10920c6d;

    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < count; i++) {
      String raw = tokens[i];
      // A null token hashes as 0 and, below, contributes an empty prefix.
      int code = raw == null ? 0 : raw.hashCode();

      int shift = code & 0x1f;
      hash -= Integer.rotateLeft(state, shift);
      round ^= hash - state;
      if (hash << (hash & 0x1f) == hash) {
        hash = state - hash;
        round = (round >> (round & 0x1f)) + (Integer.reverseBytes(code) ^ state);
      } else {
        state += (state + state) * 831 + (hash + round) * 285;
      }
      state = state - (round >>> shift) + Integer.rotateLeft(hash, seed & 0x1f);

      // Only the map key is trimmed; the hash above uses the raw token, so "  a" and "a" mix
      // differently but share the prefix "a".
      String prefix = tokens[i] == null ? "" : tokens[i].trim();
      // Masking with 0x1f limits the suffix to one or two hex digits: 17 turns "  ab " into
      // "ab11".
      String key = prefix + Integer.toHexString((Integer.rotateLeft(hash, 5) + round ^ state) & 0x1f);

      Integer prev = out.get(key);
      // A key seen for the first time is stored with 1; later hits add one to the stored count.
      out.put(key, prev == null ? 1 : prev + 1);
    }

    return out;
  }

  /**
   * Returns one int per position (at most 32), each taken from the state and mask words as they
   * stand after that position's step; a null array gives an empty result.
   */
  public int[] mixIntArray(int[] values) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int mask = bits ^ 0x10920e61;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int x = values[i];
      int step = (state ^ (Integer.rotateRight(278007393, mask & 0x1f) ^ bits)) + Integer.rotateRight(mask, 1)
          + (mask + mask) * 847;
      // step ^ step cancels, so state becomes step ^ (mask * mask).
      state = step ^ (step ^ step ^ mask * mask);
      out[i] = Integer.rotateLeft(278007393, 19) + mask ^ state;
    }

    return out;
  }

  /**
   * Folds up to 32 longs into one long checksum, in order, carrying acc, key and state from
   * element to element; the result packs a mixed word in the high half and acc as unsigned in the
   * low half.
   */
  public long checksumLongs(long[] values) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 278007648;
    int key = reversed ^ 0x10920f60;

    int len = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < len; i++) {
      long v = values[i];
      // >>> binds before ^, so the high and low halves are XORed: 0x0000000100000002 folds to 1 ^
      // 2 = 3.
      int mix = (int) (v ^ v >>> 32);
      int base = seed;
      acc -= (key + base) * 261 - (base + key);
      int r1 = state + ((acc + acc) * 829 - (state >> (state & 0x1f)));
      int r2;
      // >> binds before <=, so the test holds for acc in 0..3 and for every negative acc: 3 gives
      // 1 (true), 4 gives 2 (false), -8 gives -4 (true).
      if (acc >> 1 <= 1) {
        r2 = key - r1;
      } else {
        r2 = key - (r1 - acc);
      }
      int bb = r2 - (Integer.rotateLeft(r1, acc & 0x1f) ^ r2 >> (seed & 0x1f));
      state = r1 ^ acc * mix;
      for (int k = 3; k > 0; k--) {
        if ((bb ^ acc) > state) {
          bb += bb ^ mix;
        } else {
          state ^= Integer.lowestOneBit(bb) ^ bb ^ bb + acc;
        }
      }
      key = bb - (acc - acc - (Integer.highestOneBit(bb) ^ bb));
    }

    // Subtraction binds before ^, and the packing puts acc as unsigned in the low 32 bits.
    return (long) (Integer.rotateLeft(acc, 23) - key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Maps x to an int through fixed steps that depend only on x and seed.
   */
  public int mixIntB(int x) {
    int a = seed ^ x;
    int b = 0x10920e32 ^ Integer.reverseBytes(a);

    int c = (a + b) * 121 ^ ((b | b) ^ b & 0x25a);
    // k is the low five bits of b, reused below as both a rotation and a shift distance.
    int k = b & 31;
    int e = c ^ Integer.rotateRight(c, k);

    for (int it = 2; it > 0; it--) {
      if (Integer.rotateRight(b, seed & 0x1f) >= a) {
        e ^= e - a + (b + x) * 767;
      } else {
        a -= (a | e) ^ a & 0x2b7;
      }
    }

    int mix = (a >>> k) - (b + b) * 405 ^ e;
    // mix + mix > mix holds for 1..0x3FFFFFFF and for Integer.MIN_VALUE, whose double wraps to 0;
    // 0x40000000 doubles to a negative value and takes the other branch.
    int out = mix + mix > mix ? (a + a) * 559 - ((mix ^ a) - mix * mix) : b ^ mix * b;
    return Integer.rotateLeft(mix, 29) - out ^ a;
  }

  /**
   * Encodes up to 64 characters, last to first, into the same number of characters in the range '
   * ' to '_'.
   */
  public String encodeChars(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 278007717;
    int key = bits ^ 0x10920fa5;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = t.charAt(n - 1 - i);
      // The rotation leaves key unchanged when the distance is 0 or when key is 0 or -1, and then
      // the second branch folds the char straight into acc.
      if (Integer.rotateRight(key, acc & 0x1f) != key) {
        acc ^= Integer.bitCount(acc) ^ state;
        key -= (state << (key & 0x1f)) - (seed ^ key);
      } else {
        acc = acc + ch - (acc ^ ch);
      }

      int j = (acc + acc) * 195;
      for (int it = 3; it > 0; it--) {
        // (key ^ key) is zero in the next line, so j is only changed by the acc * (it - 1) term,
        // which is zero on the last round.
        key += (j + acc) * 187 + (acc ^ ch);
        j ^= (key ^ key) - acc * (it - 1);
      }

      // The char's low five bits set both the rotations and the shift below; 'a' (97) gives 1.
      int mod = ch & 0x1f;
      int rest = key - Integer.rotateRight(acc, mod);
      state = Integer.rotateLeft(acc, mod);
      key = rest ^ rest >> mod;
      sb.append((char) (((Integer.rotateLeft(acc, 14) ^ state ^ key) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Hashes up to 64 characters, last to first, into one int, starting from seedIn ^ seed; each
   * character resets mask from state and the char before three rounds of mixing.
   */
  public int hashStringSeeded(String s, int seedIn) {
    int state = seedIn ^ seed;
    int reversed = Integer.reverse(state);
    int acc = 278007373;
    int mask = reversed ^ 0x10920e4d;

    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = t.charAt(n - 1 - i);
      for (int j = 0; j < 2; j++) {
        state -= (Integer.lowestOneBit(state) ^ acc) + ((state | acc) ^ state & 0x324);
      }
      // mask is rebuilt here from state and the char, so the previous character's mask only
      // carries forward through state.
      mask = state ^ ch;
      Integer.rotateRight(state, seed & 0x1f);
      int k = 3;
      do {
        state ^= (Integer.reverse(ch) ^ mask) + Integer.rotateLeft(mask, state & 0x1f);
        mask ^= (seed + mask) * 377 - (mask + state) * 993;
      } while (--k > 0);
      // acc is taken from state as it stands after the rounds, so the final acc reflects only the
      // last character processed.
      acc = state + state;
      state -= Integer.rotateRight(acc, acc & 0x1f);
    }

    // Subtraction binds before ^ in the final combination.
    return Integer.rotateLeft(acc, 9) - mask ^ state;
  }

  /**
   * Returns one byte per input byte (at most 32), starting from key ^ seed; mask and acc carry
   * between elements, so each output byte depends on earlier input bytes.
   */
  public byte[] mixBytesB(byte[] input, int key) {
    int state = key ^ seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 278007103;
    int mask = reversed ^ 0x10920d3f;

    int n = (input == null) ? 0 : Math.min(input.length, 32);

    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte ch = input[i];
      int step = mask ^ acc + acc;
      for (int j = 0; j < 3; j++) {
        step += acc * state;
      }
      // ch is a signed byte: in ch * step it keeps its sign, and ch & 0x1f maps -1 to 31.
      mask = step + (ch * step ^ Integer.rotateRight(step, ch & 0x1f));
      acc += seed ^ acc;
      int round = 2;
      do {
        // The test runs again in each of the two rounds, so acc can take different branches in
        // them.
        if ((acc ^ state) > acc) {
          acc = (acc & 0x3ae ^ (acc | acc)) - (state - state);
        } else {
          acc ^= (seed + acc) * 785;
        }
      } while (--round > 0);
      // Only the low 8 bits of the mixed word are kept.
      out[i] = (byte) (Integer.rotateLeft(acc, 9) - mask ^ state);
    }

    return out;
  }

  /**
   * Fills seven counters, adding between 1 and 4 to one of them for each of up to 64 characters; a
   * null or empty string yields seven zeros.
   */
  public int[] countCharBuckets16(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 278007120;
    int key = bits ^ 0x10920d50;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);

    int[] out = new int[7];

    for (int i = 0; i < n; i++) {
      t.charAt(n - 1 - i);
      int tripled = state + (state + state);
      int step = ((seed | key) ^ key & 0x1e6) - (acc ^ Integer.reverseBytes(key));
      int base = seed;
      acc = step ^ step - base;
      // Subtraction binds before &, so mod is the low two bits of acc - base, 0..3.
      int mod = acc - base & 3;
      if (mod != 0) {
        // mod 1 adds a shifted key, while mod 2 and 3 add tripled ^ key.
        acc += (mod != 1 ? tripled ^ key : key >> (key & 0x1f));
      } else {
        key -= ((key | key) ^ key & 0x294) - Integer.rotateRight(key, key & 0x1f);
      }
      state = tripled ^ (Integer.reverseBytes(seed) ^ tripled) - ((key | key) ^ key & 0x220);
      // Clearing the sign bit keeps % 7 in 0..6.
      out[((Integer.rotateLeft(acc, 16) ^ state ^ key) & 0x7fffffff) % 7] += (key & 3) + 1;
    }

    return out;
  }

  /**
   * Takes the greatest common divisor of two positive magnitudes derived from x and y and XORs it
   * with a mixed word. Each magnitude is |x| or |y| plus a value from 1 to 256, so both are at
   * least 1 and the loop cannot start from zero.
   */
  public long gcdMix(int x, int y) {
    int a = x ^ y ^ seed;
    int b = Integer.bitCount(a) ^ 0x10920cd4;

    int hi = x & 31;
    if (Integer.rotateRight(a, hi) >= a) {
      b += (0x10920cd4 ^ 278006996 + x - (a + b)) * a;
    } else {
      Integer.rotateLeft(278006996, b & 0x1f);
    }

    int c = (b | b) ^ b & 0x2ad;
    int w = a ^ Integer.rotateRight(c, seed & 0x1f) - ((c | b) ^ c & 0x38f);
    int k = b + (Integer.rotateLeft(b, w & 0x1f) - Integer.rotateRight(c, hi));
    int z = w - (c ^ c);

    // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648) and keeps the sums
    // from overflowing.
    long m1 = Math.abs((long) x) + (z & 0xff) + 1L;
    long m2 = Math.abs((long) y) + (c & 0xff) + 1L;

    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      // Euclid with m1 = 12 and m2 = 8: the pairs become (8, 4), then (4, 0), and tmp = 4 is
      // returned. m2 shrinks strictly on every pass, so the loop ends.
      long tmp = m1;
      m1 = m2;
      if (m1 == 0L) {
        // tmp holds the divisor once m1 reaches zero; the int on the right is sign-extended to
        // long before the XOR.
        return tmp ^ (z ^ Integer.rotateLeft(c, 16) - k);
      }
      m2 = tmp % m1;
    }
  }

  /**
   * Copies the map in input order with keys rewritten as prefix + key text + hex suffix; the
   * suffix comes from acc, key and state, which start from seed and change on every entry. A null
   * map gives an empty map, null keys and values become "null", and colliding rewritten keys keep
   * the later value.
   */
  public Map<String, String> prefixKeysB(Map<String, String> input, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 278007268;
    int key = reversed ^ 0x10920de4;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;

    String pre = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> entry : input.entrySet()) {
      String name = String.valueOf(entry.getKey());
      int base = seed;
      int d = acc - ((key | base) ^ key & 0x35c);
      int e = d ^ ((state | d) ^ state & 0x302) - (state << (state & 0x1f));
      // The subtraction wraps, so state - e >= 1 is a test on the 32-bit difference, not on the
      // true difference.
      if (state - e >= 1) {
        key += Integer.reverseBytes(e) ^ e;
      } else {
        state -= (key ^ key) - (Integer.reverse(base) ^ e);
      }
      int f = key + ((e | e) ^ e & 0x5a);
      acc = e - ((Integer.bitCount(seed) ^ e) + (Integer.lowestOneBit(e) ^ e));
      for (int round = 3; round > 0; round--) {
        f = f - (state - state) ^ state + acc;
      }
      // << binds before ^ and + before ^, so this is (f << (state & 0x1f)) ^ (state + state).
      key = f << (state & 0x1f) ^ state + state;

      // Lowercase unsigned hex without leading zeros is appended after the original key text.
      String nk = pre + name + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ key);
      out.put(nk, String.valueOf(entry.getValue()));
    }

    return out;
  }

  /**
   * Copies the map in input order with keys rewritten as prefix + key text + hex suffix, where the
   * suffix mixes the key's hashCode with acc, key and state carried from earlier entries. A null
   * map gives an empty map; colliding rewritten keys keep the later value.
   */
  public Map<String, String> prefixKeysC(Map<String, String> input, String prefix) {
    int state = seed;
    int bcs = Integer.bitCount(state);
    int acc = 278007588;
    int key = bcs ^ 0x10920f24;

    Map<String, String> outMap = new LinkedHashMap<>();
    if (input == null) return outMap;

    String pre = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> en : input.entrySet()) {
      String name = String.valueOf(en.getKey());

      int kh = name.hashCode();

      int t1 = key + (acc * state + (key ^ kh));
      acc = acc - kh + (state + t1);
      int rl = Integer.rotateLeft(acc, state & 0x1f);
      int base = seed;
      state = rl + (t1 + base);
      key = t1 - (Integer.rotateRight(acc, base & 0x1f) - (acc + t1) * 207);
      // The loop body runs once, with state rebuilt from key and acc before key is adjusted by it.
      for (int round = 1; round > 0; round--) {
        state = (key + key) * 37 - (Integer.highestOneBit(acc) ^ acc);
        key -= Integer.reverseBytes(state) ^ state;
      }

      // The suffix is the lowercase unsigned hex of the three final words combined.
      String outKey = pre + name + Integer.toHexString(Integer.rotateLeft(acc, 25) ^ state ^ key);
      outMap.put(outKey, String.valueOf(en.getValue()));
    }

    return outMap;
  }

  /**
   * Splits up to 64 characters, taken in reverse, into non-empty pieces whose concatenation is
   * that reversed text; a piece ends after any character whose mixed word has bit 0 clear.
   */
  public String[] splitTokens(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 278007711;
    int key = bits ^ 0x10920f9f;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = t.charAt((n - 1) - i);
      int k = acc + ((Integer.highestOneBit(seed) ^ acc) - state * key);
      int add = k + state;
      key -= add * 179;
      int mm2 = (k | state) ^ state & 0x3c ^ add;
      // The char enters twice, inside the OR-fold and as an addend, before the product by 149.
      acc = (mm2 - ((mm2 | ch) ^ mm2 & 0x301 ^ (state ^ key)) + ch) * 149 - (state >> (state & 0x1f));
      buf.append(ch);
      if (((Integer.rotateLeft(acc, 11) ^ state ^ key) & 1) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    // A trailing piece without a boundary is still added, so every character ends up in some
    // piece.
    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Combines x and y with seed into one int; they enter as y ^ x, and the two-bit idx chooses
   * which of c, d or b is adjusted before the final combination.
   */
  public int combineIntsB(int x, int y) {
    int b = y ^ x ^ seed;
    int reversed = Integer.reverseBytes(b);
    int c = 278007162;
    // ^ evaluates left to right here, with the parenthesised OR folded in last.
    int mask = reversed ^ 0x10920d7a ^ ((0x10920d7a | b) ^ 0x120);

    int e = mask - (mask >>> (mask & 0x1f));
    int d = e ^ ((b | e) ^ b & 0x246) + (Integer.highestOneBit(b) ^ b);

    for (int i = 0; i < 2; i++) {
      // d - (b + d) is -b, so after the loop d equals -b with wrapping, whatever it was before.
      d -= b + d;
    }

    // The low two bits give idx in 0..3, selecting one of the four numbered branches.
    int idx = Integer.rotateLeft(b, d & 0x1f) & 3;
    if (idx == 0) {
      c = 278007162 - seed * 278007162;
    } else if (idx == 1) {
      d ^= Integer.highestOneBit(b) ^ 0x10920d7a;
    } else if (idx == 2) {
      d ^= (b + b) * 409 - (d + b);
    } else if (idx == 3) {
      d = b - b;
    } else {
      b += x + d ^ b >>> (b & 0x1f);
    }

    return Integer.rotateLeft(c, 11) - d ^ b;
  }

  /**
   * Returns up to 64 longs, with count clamped to 0..64 and also mixed into the starting state;
   * acc, state and mask carry from one value to the next.
   */
  public List<Long> generateLongsB(int count) {
    int state = seed ^ count;
    int reversed = Integer.reverse(state);
    int acc = 278007174;
    int mask = reversed ^ 0x10920d86;

    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));

    for (int i = 0; i < limit; i++) {
      // * binds before + and + before ^, so this is ((state + mask) * 377) ^ (seed + mask) ^ acc.
      acc = (state + mask) * 377 ^ seed + mask ^ acc;
      int mul = (mask + acc) * 359;
      int j = 2;
      do {
        // The comparison uses the wrapped product mask * mul, so overflow can change which branch
        // runs.
        if (mask * mul <= mul) {
          acc -= (acc >> (mask & 0x1f)) - (mul ^ mul);
        } else {
          acc ^= mask ^ j ^ mul + mask;
        }
      } while (--j > 0);
      state = mul ^ ((mask | mul) ^ mask & 0x18d);
      mask ^= seed * acc + (acc ^ mask);
      // Packs the mixed word into the high half and acc as unsigned into the low half.
      out.add((long) (Integer.rotateLeft(acc, 13) ^ state ^ mask) << 32 ^ acc & 0xffffffffL);
    }

    return out;
  }

  /**
   * Splits up to 64 characters, taken in reverse, into non-empty pieces; a piece ends after any
   * character whose mixed word has bits 1 and 2 both clear.
   */
  public String[] splitWords(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 278006776;
    int key = bits ^ 0x10920bf8;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = t.charAt((n - 1) - i);
      int z = state + (seed + key + (Integer.lowestOneBit(acc) ^ state));
      Integer.rotateRight(key, key & 0x1f);
      for (int j = 0; j < 3; j++) {
        // + binds before ^, so each round computes (acc + key) ^ ((acc + z) * 727).
        acc = acc + key ^ (acc + z) * 727;
      }
      int x = acc - (Integer.highestOneBit(seed) ^ z ^ (z ^ z));
      state = z - (Integer.lowestOneBit(z) ^ x);
      for (int j = 0; j < 3; j++) {
        // Comparing against j means the threshold rises from 0 to 2 across the three rounds.
        if ((Integer.bitCount(x) ^ x) <= j) {
          key = state * ch + (x - seed);
        } else {
          key ^= Integer.lowestOneBit(j) ^ key;
        }
      }
      acc = x ^ state >> (key & 0x1f);
      key ^= Integer.bitCount(key) ^ acc;

      buf.append(ch);
      // The character is already in buf, so a boundary closes the piece including it.
      if (((Integer.rotateLeft(acc, 27) - key ^ state) & 6) == 0) {
        out.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) out.add(buf.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Hashes up to 64 characters, last to first, into one int, starting from saltIn ^ seed; each
   * character chooses between two ways of forming x, then four derived parts are folded into acc.
   */
  public int hashStringB(String s, int saltIn) {
    int state = saltIn ^ seed;
    int bits = Integer.bitCount(state);
    int acc = 278006896;
    int mask = bits ^ 0x10920c70;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = t.charAt((n - 1) - i);
      int sh = ch & 31;
      int x;
      // >> binds before <, so the test holds for any negative state and for small non-negative
      // ones after the shift.
      if (state >> sh < 3) {
        int rl = Integer.rotateLeft(acc, sh);
        x = acc ^ Integer.reverseBytes(seed) ^ rl;
        state += x - x + (seed + x) * 493;
      } else {
        x = acc - (state >> (mask & 0x1f));
      }
      // A fresh four-slot array is made per character, and its slots are folded into acc in order
      // 0 to 3.
      int[] parts = new int[4];
      acc = x ^ (Integer.rotateLeft(x, seed & 0x1f) ^ (Integer.reverse(x) ^ x));
      int e2 = mask + ((acc + state) * 757 + Integer.rotateLeft(mask, acc & 0x1f));
      parts[0] = Integer.reverse(ch) ^ state;
      parts[1] = Integer.rotateRight(e2, seed & 0x1f);
      parts[2] = (seed | state) ^ state & 0x2ce;
      parts[3] = acc << (e2 & 0x1f);
      for (int k = 0; k < 4; k++) {
        int part = parts[k];
        acc -= part + e2 ^ ((e2 | part) ^ e2 & 0x322);
      }
      // mask is rebuilt from e2, the char's bit count and acc, and carries into the next
      // character.
      mask = e2 ^ (Integer.bitCount(ch) ^ e2) - (acc - e2);
    }

    // Addition binds before ^ in the final combination.
    return Integer.rotateLeft(acc, 28) + mask ^ state;
  }

  /**
   * Folds a grid window of at most 16 by 16 into one long, rows top to bottom and each row right
   * to left, skipping null rows; the result packs a mixed word high and acc as unsigned low.
   */
  public long checksum2dB(int[][] g) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 278007416;
    int key = bits ^ 0x10920e78;
    int rows = (g == null) ? 0 : Math.min(g.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = g[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Reading index cols - 1 - c walks the row from its last kept column to its first.
          int value = g[r][cols - 1 - c];
          key ^= acc * value ^ ((key | acc) ^ key & 0x2fd);
          int sel = state * acc & 3;
          if (sel == 0) {
            acc -= (acc | key) ^ acc & 0x357 ^ key + acc;
          } else if (sel == 1) {
            // The shift is arithmetic, so a negative state stays negative: -8 >> 2 is -2.
            state >>= seed & 0x1f;
          } else if (sel == 2) {
            key -= (seed + key) * 955 - ((state | value) ^ state & 0x97);
          } else {
            key ^= (acc + state) * 749;
          }
          int shifted = key << (state & 0x1f);
          // The comparison is signed, so a negative shifted key always takes the first branch when
          // value is non-negative.
          if (shifted <= value) {
            state -= shifted;
            key = key + value + Integer.rotateLeft(state, key & 0x1f);
          } else {
            acc = key * value + (Integer.reverse(value) ^ key);
          }
          int step = acc + (state - value - key * key);
          acc = step ^ ((value | step) ^ step & 0x196 ^ ((seed | state) ^ state & 0x2e9));
        }
      }
    }

    // Shift binds before ^, and masking acc keeps it out of the high half.
    return (long) (Integer.rotateLeft(acc, 24) + key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Copies the map in input order with keys rewritten as prefix + key text + hex suffix, where the
   * suffix comes from acc, key and state updated once per entry starting from seed. A null map
   * gives an empty map, and colliding rewritten keys keep the later value.
   */
  public Map<String, String> prefixKeysD(Map<String, String> input, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 278006844;
    int key = reversed ^ 0x10920c3c;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;

    String pre = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> v : input.entrySet()) {
      String name = String.valueOf(v.getKey());

      for (int round = 0; round < 2; round++) {
        acc += acc - key - (state + acc) * 335;
        key = key - seed + (state + acc) * 633;
      }

      // Doubling wraps on overflow, so 0x40000000 becomes Integer.MIN_VALUE.
      key += key;
      int e = state + Integer.rotateLeft(key, key & 0x1f);
      int d = e + (e + key);
      state = d - (key >>> (seed & 0x1f) ^ key + d);

      // Addition binds before ^, and the suffix is lowercase unsigned hex.
      String nk = pre + name + Integer.toHexString(Integer.rotateLeft(acc, 11) + key ^ state);
      out.put(nk, String.valueOf(v.getValue()));
    }

    return out;
  }

  /**
   * Tallies up to 64 characters, front to back, into sixteen counters, adding (key & 3) + 1,
   * between 1 and 4, to the counter chosen by a mixed word; a null or empty string yields sixteen
   * zeros.
   */
  public int[] countCharBuckets16B(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 278007213;
    int key = reversed ^ 0x10920dad;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);

    int[] out = new int[16];

    for (int i = 0; i < n; i++) {
      char ch = t.charAt(i);
      int mixed = key ^ ((state | ch) ^ state & 0x1b5);
      key = mixed + (((mixed | acc) ^ mixed & 0x87) - Integer.rotateRight(mixed, acc & 0x1f));
      int shift = ch & 0x1f;
      state ^= acc - key + (key << shift);
      acc = Integer.rotateLeft(acc, state & 0x1f);
      for (int round = 2; round > 0; round--) {
        // key is shifted left by the same char-based distance in both rounds, so low bits fill
        // with zeros.
        key <<= shift;
        acc += (state + key) * 511 + (acc ^ acc);
      }
      // The product wraps, so the small bound can be met by large or negative keys as well.
      if ((key + key) * 199 <= 2) {
        state ^= acc * key + (acc ^ acc);
        key ^= acc + acc + (ch + acc) * 941;
      } else {
        acc ^= seed + key;
      }
      // Clearing the sign bit keeps % 16 in 0..15; a word of -1 lands in counter 15.
      out[((Integer.rotateLeft(acc, 18) ^ state ^ key) & 0x7fffffff) % 16] += (key & 3) + 1;
    }

    return out;
  }

  /**
   * Tallies up to 64 characters, last to first, into sixteen counters, adding between 1 and 4 per
   * character.
   */
  public int[] countCharBuckets16C(String s) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 278006802;
    int key = reversed ^ 0x10920c12;
    String t = s == null ? "" : s;
    int n = Math.min(t.length(), 64);

    int[] out = new int[16];

    for (int i = 0; i < n; i++) {
      char ch = t.charAt(n - 1 - i);
      int step = (acc >>> (key & 0x1f)) + (state + acc) * 197;
      for (int round = 1; round > 0; round--) {
        // The char is widened to int before reverseBytes, so its code moves into the high bytes.
        step -= (acc + state) * 351 - (Integer.reverseBytes(ch) ^ state);
        acc = step * step;
      }
      key = step ^ ((step | acc) ^ step & 0x27a);
      int mixed = acc ^ Integer.rotateRight(key, ch & 0x1f);
      int other;
      if ((Integer.bitCount(state) ^ state) >= mixed) {
        state ^= mixed - seed;
        other = state - state;
      } else {
        other = mixed ^ key;
      }
      int folded = mixed ^ other;
      acc = folded ^ (Integer.reverse(folded) ^ folded ^ state - state);
      // Addition binds before ^, and the sign bit is cleared before % 16.
      out[((Integer.rotateLeft(acc, 15) + key ^ state) & 0x7fffffff) % 16] += (key & 3) + 1;
    }

    return out;
  }

  /**
   * Hashes up to 64 characters, last to first, into one int. state is recomputed from base and
   * mask at the start of each character, so only mask carries the characters forward; an empty
   * string returns a value built from saltIn ^ seed and the starting mask.
   */
  public int hashStringC(String s, int saltIn) {
    int state = saltIn ^ seed;
    int mask = Integer.reverse(state) ^ 0x10920d22;
    String txt = s == null ? "" : s;
    int n = Math.min(txt.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = txt.charAt((n - 1) - i);
      // base depends only on seed, so it is the same for every character.
      int base = Integer.reverseBytes(seed) ^ 0x10920d22;
      state = base + (base + mask);
      for (int round = 1; round > 0; round--) {
        if (mask * mask != 278007074) {
          // mask - mask * ch equals mask * (1 - ch), so 'a' (97) multiplies mask by -96 with
          // wrapping.
          mask -= mask * ch;
        } else {
          state += state * state;
        }
      }
    }

    return Integer.rotateLeft(278007074, 20) + mask ^ state;
  }

  /**
   * Hashes x by first passing it through a new IntMixer's mixInt, then mixing that result hv with
   * seed; x affects the result only through hv.
   */
  public int mixWithHelper(int x) {
    IntMixer h = new IntMixer();
    int hv = h.mixInt(x);

    int v = seed ^ hv;
    int b = Integer.bitCount(v);
    int acc = 278007293;
    int c = b ^ 0x10920dfd;
    int a = seed;

    int e;
    // The sum can wrap, so the test holds whenever a is zero or negative without underflow and
    // also when a positive a overflows past Integer.MAX_VALUE.
    if (c + a <= c) {
      acc = c ^ a;
      e = Integer.rotateLeft(acc, c & 0x1f) + (c - v);
    } else {
      e = (278007293 + hv) * 67;
    }

    int f = c + e - (acc + hv) * 169;
    int g = v - (f + hv) * 739 + (Integer.reverse(hv) ^ f);
    int merged = acc | g;
    int out = g + ((acc & 0x2fb ^ merged) - (merged ^ acc & 0x32b));
    Integer.bitCount(acc);
    for (int i = 0; i < 3; i++) {
      // Each round adds seed and the same acc term to f, since acc does not change inside the
      // loop.
      f = f + seed + (acc + acc) * 761;
    }

    // Subtraction binds before ^ in the final combination.
    return Integer.rotateLeft(acc, 14) - f ^ out;
  }

  /**
   * Copies the map in input order with keys rewritten as prefix + key text + hex suffix, where the
   * suffix mixes the key's hashCode with key, state and acc carried from earlier entries. A null
   * map gives an empty map, and colliding rewritten keys keep the later value.
   */
  public Map<String, String> prefixKeysE(Map<String, String> input, String prefix) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 278007412;
    int key = reversed ^ 0x10920e74;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;

    String pre = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> ent : input.entrySet()) {
      String name = String.valueOf(ent.getKey());

      // * binds before ^, so key loses (hash * key) ^ (key * key).
      key -= name.hashCode() * key ^ key * key;
      for (int i = 0; i < 2; i++) {
        // Each round sets state to 2 * state - seed, with wrapping.
        state += state - seed;
      }
      state += state ^ key;
      for (int round = 1; round > 0; round--) {
        if (((state | acc) ^ state & 0x146) == state) {
          state += key - seed;
        } else {
          key ^= Integer.reverseBytes(acc) ^ state;
        }
      }
      acc ^= (acc + state) * 569 ^ (key + key) * 811;

      // The suffix is the lowercase unsigned hex of the three combined words.
      out.put(pre + name + Integer.toHexString(Integer.rotateLeft(acc, 20) ^ state ^ key),
          String.valueOf(ent.getValue()));
    }

    return out;
  }

  /**
   * Returns running totals for up to 32 ints: each element yields a packed long that is subtracted
   * from total, and outv[i] holds total after element i. If the packed values are c0 and c1, the
   * output is [-c0, -c0 - c1]; long arithmetic wraps on overflow.
   */
  public long[] cumulativeLongs(int[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 278007692;
    int key = reversed ^ 0x10920f8c;

    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] outv = new long[len];
    long total = 0L;

    for (int i = 0; i < len; i++) {
      int v = values[i];

      for (int j = 4; j > 0; j--) {
        acc += key ^ v;
        // Both key terms use the acc just updated, so the four rounds cannot be reordered.
        key -= (acc ^ key) + ((key | key) ^ key & 0x129);
      }

      key = state ^ v;
      int u = key + v;
      int t = acc ^ u * 85 - acc * state;
      int base = seed;
      int mixed = (t + base) * 247 + (t >>> (key & 0x1f));

      if (u * 951 > state) {
        key -= key + key ^ mixed << (base & 0x1f);
        acc = mixed - (v + state);
      } else {
        acc = mixed - (state * mixed + (state >>> (v & 0x1f)));
      }

      // Shift binds before ^, so the mixed word fills the high half and acc as unsigned the low
      // half before the subtraction.
      total -= (long) (Integer.rotateLeft(acc, 7) ^ state ^ key) << 32 ^ acc & 0xffffffffL;

      outv[i] = total;
    }

    return outv;
  }

  /**
   * Returns up to 64 longs, with count clamped to 0..64 and also folded into the starting state;
   * mask is rebuilt from state and acc at each position.
   */
  public List<Long> generateLongsC(int count) {
    int state = seed ^ count;
    int reversed = Integer.reverseBytes(state);
    int acc = 278007280;
    int mask = reversed ^ 0x10920df0;

    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));

    for (int i = 0; i < limit; i++) {
      int x = acc - mask * acc;
      int rr = Integer.rotateRight(state, i & 0x1f);
      int sh = rr & 0x1f;
      int mixA = rr ^ (x << sh ^ Integer.rotateRight(x, sh));
      mask = mixA ^ (seed ^ mixA) - ((state | i) ^ state & 0x33);
      int round = 3;
      do {
        // mask - mask is zero, so acc is 0 after this loop and the low 32 bits of each emitted
        // long are 0.
        acc = mask - mask;
      } while (--round > 0);

      // With acc at zero, the high half holds -mask ^ state, sign-extended before the shift.
      out.add((long) (Integer.rotateLeft(acc, 29) - mask ^ state) << 32 ^ acc & 0xffffffffL);
    }

    return out;
  }
}
