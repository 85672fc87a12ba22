/*
 * Turns ints, longs, bytes, doubles, strings, matrices and counts into mixed values: single
 * hashes, derived arrays (some sorted), bucket histograms, grouped or tallied maps, running prefix
 * sums and strings cut into pieces. Every method combines the public field state with its own
 * inputs (and a key, seed or count where one is given) in a few local int registers, and feeds
 * each element in turn through them, so results depend on element order as well as values. No
 * method assigns state or keeps anything between calls, so calls need no particular order and only
 * the current value of state links them. Arrays are capped at 32 elements, matrices at 16 by 16
 * cells, strings at 64 characters and generated lists at 64 entries; null arrays and strings are
 * treated as empty. Several methods pack two ints into one long, with a mixed int as the high word
 * and a register as the low word.
 */
package app.hash46;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash9.HashMixer6;

public final class Mixer {
  /**
   * Read by every method as the starting seed; since nothing here assigns it, changing it between
   * calls changes every later result while leaving earlier results as they were.
   */
  public int state = 598125;
  public final long salt = 17614027L;

  /**
   * Folds up to 32 longs through the x, y, z registers and packs the final registers into one
   * long; with null or empty input the loop is skipped and the packing of the starting registers
   * is returned.
   */
  public long mixLongs(long[] values) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int z = 17614833;
    int y = bitCount ^ 0x10cc7f1;
    // Caps the work at 32 elements, so values at index 32 and beyond never affect the result.
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < n; index++) {
      long value = values[index];
      // Folds the high half onto the low half before narrowing, so both halves matter; for
      // 0x100000002L, value >>> 32 is 1 and the XOR is 0x100000003L, whose low 32 bits give 3.
      int folded = (int) (value ^ value >>> 32);
      x ^= z << (y & 0x1f);
      for (int round = 1; round > 0; round--) {
        int shifted = z >>> (x & 0x1f);
        x -= shifted - shifted;
        y += Integer.reverse(y) ^ z;
      }
      y = z << (folded & 0x1f);
      z += z * y;
      // Chooses the update from the current x: the first path runs unless state ^ x is exactly 31.
      if ((state ^ x) != 31) {
        y += y * x + ((y | z) ^ y & 0x2de);
        x ^= Integer.highestOneBit(folded) ^ x ^ ((z | z) ^ z & 0x9f);
      } else {
        z += folded * x ^ z * z;
      }
    }
    // Because << binds tighter than & and & tighter than ^, this is (high << 32) ^ (z &
    // 0xffffffffL); masking stops a negative z from sign-extending, so z = -1 gives a low word of
    // 4294967295 and leaves the high word alone.
    return (long) (Integer.rotateLeft(z, 28) ^ x ^ y) << 32 ^ z & 0xffffffffL;
  }

  /**
   * Walks up to 16 rows top to bottom and up to 16 cells left to right in each, skipping null
   * rows, and returns one long built from x and z.
   */
  public long mixMatrix(int[][] matrix) {
    int x = state;
    int z = Integer.reverseBytes(x) ^ 0x10cc7ea;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = matrix[row];
      if (cells != null) {
        int cols = Math.min(cells.length, 16);
        for (int col = 0; col < cols; col++) {
          // Only the low five bits of each cell are used, and only as a rotation amount, so cells
          // such as 3 and 35 (both 3 after masking) give the same result.
          int shift = matrix[row][col] & 0x1f;
          int mixed = z ^ Integer.rotateLeft(x, shift);
          int current = state;
          int product = x * current;
          // Each cell's new z depends on the previous z and x, so the order of the cells matters.
          z = mixed - ((current ^ mixed) + Integer.rotateRight(mixed, mixed & 0x1f));
          for (int round = 0; round < 2; round++) {
            if (17613986 < round) {
              product += 17614826 >> (product & 0x1f);
            } else {
              product = z - round;
            }
          }
          if (17614826 << (z & 0x1f) < 17614826) {
            x = product + (17614826 + product + (z + 17614826) * 835);
            z ^= Integer.rotateRight(x, shift);
          } else {
            x = product + (product - 17614826);
          }
        }
      }
    }
    // The low word is the constant masked to 32 bits, so only the high word varies with the matrix
    // and state.
    return (long) (Integer.rotateLeft(17614826, 6) + z ^ x) << 32 ^ 17614826 & 0xffffffffL;
  }

  /**
   * Derives one int from each of the first 32 inputs, then sorts the derived ints; the output
   * holds these values, not the inputs, and has length min(values.length, 32).
   */
  public int[] mixSortInts(int[] values, boolean descending) {
    int x = state;
    int z = 0x10cc6b6 ^ Integer.reverseBytes(x);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] sorted = new int[n];
    for (int index = 0; index < n; index++) {
      int value = values[index];
      // Ties each derived value to everything before it through x and z, so the same input value
      // at two positions usually gives different outputs.
      int mixed = Integer.rotateLeft(x, z & 0x1f) + (z + value) * 387;
      for (int round = 0; round < 4; round++) {
        z += Integer.reverse(z) ^ mixed;
      }
      z -= mixed ^ x ^ state + x;
      int product = x * z;
      x -= value + x ^ product - value;
      // Parsed as (rotateLeft(product, 4) ^ x) ^ z; this is the element that the sort below
      // orders.
      sorted[index] = Integer.rotateLeft(product, 4) ^ x ^ z;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      // Each pass takes element i and shifts larger (or, when descending, smaller) earlier
      // elements one place right; ascending on [3, 1, 2] gives [1, 3, 2] after i = 1 and [1, 2, 3]
      // after i = 2.
      int current = sorted[i];
      int j;
      // The comparison is strict, so an equal earlier element stops the shift and equal values
      // keep their relative order.
      for (j = i - 1; j >= 0 && (descending ? sorted[j] < current : sorted[j] > current); j--) {
        sorted[j + 1] = sorted[j];
      }
      sorted[j + 1] = current;
    }
    return sorted;
  }

  /**
   * Combines two ints with state into one int; first also enters on its own in the first branch,
   * so swapping the arguments can change the result even though mixed is the same either way.
   */
  public int mixPair(int first, int second) {
    int mixed = second ^ first ^ state;
    int bits = Integer.bitCount(mixed) ^ 0x10cc727;
    int t = mixed ^ bits;
    int diff = t - (bits + t);
    int base = 17614631 - (bits - 17614631);
    int result;
    // Picks between two formulas by comparing state ^ bits with base; only the first branch
    // changes diff before the final mix.
    if ((state ^ bits) > base) {
      result = base + (base - first ^ diff * bits);
      diff -= Integer.rotateLeft(bits, result & 0x1f);
    } else {
      result = base ^ base + bits;
    }
    // Subtraction binds tighter than XOR, so this is (rotateLeft(result, 13) - bits) ^ diff.
    return Integer.rotateLeft(result, 13) - bits ^ diff;
  }

  /**
   * Assigns each of the first 32 values to one of nine keys and returns a LinkedHashMap, so keys
   * appear in the order first reached; each list keeps the order its values arrived in.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int x = state;
    int reverse = Integer.reverse(x);
    int z = 17614910;
    int y = reverse ^ 0x10cc83e;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int index = 0; index < n; index++) {
      int[] parts = new int[4];
      int value = values[index];
      // y ^ y is zero, so base is a copy of y and combined equals base as well.
      int base = y ^ (y ^ y);
      int combined = base | base;
      int t = z ^ (base & 0x348 ^ combined);
      z = t ^ t * value;
      parts[0] = base >> (z & 0x1f);
      parts[1] = x - state;
      parts[2] = base * z;
      parts[3] = combined ^ base & 0x19e;
      for (int k = 0; k < 4; k++) {
        z ^= parts[k] ^ base;
      }
      int low = Integer.lowestOneBit(x) ^ x;
      y = low ^ z - low - (z + low) * 285;
      // Clearing the sign bit before % 9 keeps the key between 0 and 8; a mixed value of -1
      // becomes 2147483647, which leaves remainder 1.
      int key = ((Integer.rotateLeft(z, 15) + y ^ x) & 0x7fffffff) % 9;
      // Creates the list the first time a key is seen, so every key in the map has at least one
      // entry.
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      // Stores value ^ y rather than the value itself, and equal inputs are added as separate
      // entries.
      bucket.add(value ^ y);
    }
    return buckets;
  }

  /**
   * Works like mixSortInts with a different derivation: one mixed int per input, up to 32, then a
   * stable insertion sort in the chosen direction.
   */
  public int[] mixSortArray(int[] values, boolean descending) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int z = 17614695;
    int y = bitCount ^ 0x10cc767;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] sorted = new int[n];
    for (int index = 0; index < n; index++) {
      int value = values[index];
      // Which register is updated depends on z alone here, so the same step is taken for every
      // input until z changes.
      if (((z | z) ^ z & 0x65) < z) {
        x += value ^ x;
        z -= Integer.highestOneBit(x) ^ z;
      } else {
        y += (y + z) * 815 - (Integer.highestOneBit(x) ^ z);
      }
      int mixed = y + (y - y);
      int shift = mixed & 0x1f;
      Integer.rotateRight(x, shift);
      Integer.rotateLeft(z, shift);
      for (int round = 0; round < 4; round++) {
        mixed ^= Integer.rotateLeft(z, state & 0x1f) ^ (Integer.bitCount(x) ^ mixed);
      }
      x = Integer.highestOneBit(state) ^ z;
      y = mixed - ((state | z) ^ z & 0x1e1);
      // Parsed as (rotateLeft(z, 28) - y) ^ x, since subtraction binds tighter than XOR.
      sorted[index] = Integer.rotateLeft(z, 28) - y ^ x;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      // Same stable insertion sort as in mixSortInts; with descending set, [1, 3, 2] ends as [3,
      // 2, 1].
      int current = sorted[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? sorted[j] < current : sorted[j] > current); j--) {
        sorted[j + 1] = sorted[j];
      }
      sorted[j + 1] = current;
    }
    return sorted;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces in reading order; joining the returned
   * pieces gives that prefix again, and null or empty text gives an empty array.
   */
  public String[] splitChunks(String text) {
    int x = state;
    int z = Integer.reverse(x) ^ 0x10cc864;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int k = 0; k < n; k++) {
      char ch = text.charAt(k);
      // Each character's cut decision depends on all earlier characters through x and z.
      int t = z - (17614948 >> (x & 0x1f));
      x += Integer.rotateLeft(17614948, state & 0x1f);
      z = t ^ x + ch;
      for (int round = 0; round < 3; round++) {
        x -= x << (x & 0x1f) ^ z << (state & 0x1f);
      }
      // The character is appended before the cut test, so every emitted piece holds at least one
      // character.
      chunk.append(ch);
      // Cuts after the current character when bit 2 of (rotateLeft(constant, 17) + z) ^ x is
      // clear.
      if (((Integer.rotateLeft(17614948, 17) + z ^ x) & 4) == 0) {
        chunks.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    // Keeps the trailing characters that did not end on a cut; without this they would be lost.
    if (chunk.length() > 0) {
      chunks.add(chunk.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Hashes the first 64 characters of s, taken last to first, with the seed XORed into state;
   * "abc" is read as 'c', 'b', 'a', and characters past 64 never contribute.
   */
  public int hashStringSeeded(String s, int seed) {
    int x = seed ^ state;
    int reverse = Integer.reverse(x);
    int z = 17614534;
    int y = reverse ^ 0x10cc6c6;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int k = 0; k < n; k++) {
      char ch = s.charAt(n - 1 - k);
      x -= x << (x & 0x1f) ^ y - ch;
      for (int round = 2; round > 0; round--) {
        // The product wraps on overflow, so whether x or z changes in a round follows from the
        // wrapped value.
        if (state * z < y) {
          x ^= (Integer.bitCount(x) ^ x) + state * z;
        } else {
          z = z + x + (y << (y & 0x1f));
        }
      }
      z ^= z >>> (y & 0x1f);
      y = z + ch - (y & 0xce ^ (ch | y)) - (z >> (z & 0x1f));
    }
    // Combines the three registers into the returned hash; an empty string returns the mix of the
    // starting registers.
    return Integer.rotateLeft(z, 22) ^ x ^ y;
  }

  /**
   * Derives two positive offsets from the arguments, finds their greatest common divisor with
   * Euclid's method, and returns it XORed with a mix of the registers.
   */
  public long pairGcdMix(int first, int second) {
    int reverse = Integer.reverse(first ^ second ^ state);
    int z = 17614762;
    int y = reverse ^ 0x10cc7aa;
    int w = y - y * 17614762;
    for (int round = 0; round < 2; round++) {
      z -= (state + w) * 215;
    }
    int passes = 2;
    int shifted = z >>> (z & 0x1f);
    int t = z + first ^ shifted;
    int u = w ^ ((t | first) ^ t & 0x76) + t * t;
    // Runs exactly twice, with passes equal to 2 and then 1, each pass folding the previous t back
    // in.
    do {
      int mixed = t ^ (Integer.bitCount(state) ^ t ^ z + z);
      t = mixed - (mixed + passes ^ shifted);
    } while (--passes > 0);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648 instead of a negative
    // value; adding 0 to 255 and then 1 makes each offset at least 1, so the first remainder never
    // divides by zero.
    long left = Math.abs((long) first) + (t & 0xff) + 1L;
    long right = Math.abs((long) second) + (z & 0xff) + 1L;
    // Euclid's algorithm on the two offsets
    while (true) {
      // Trace for offsets 12 and 18: the remainders go 12, 6, 0, and when left reaches zero,
      // previous holds 6, the greatest common divisor.
      long previous = left;
      left = right;
      if (left == 0L) {
        // The divisor is XORed with t ^ (rotateLeft(z, 13) - u), since subtraction binds tighter
        // than XOR.
        return previous ^ (t ^ Integer.rotateLeft(z, 13) - u);
      }
      right = previous % left;
    }
  }

  /**
   * Scans every one of the first 32 values and returns the last index whose mix equals key, or -1
   * if none does; key also seeds x, so it changes the mixes as well as the target.
   */
  public int lastMatch(int[] values, int key) {
    int x = state ^ key;
    Integer.bitCount(x);
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int z = 17614216;
    int match = -1;
    for (int index = 0; index < n; index++) {
      int value = values[index];
      int t = (Integer.highestOneBit(value) ^ x) - (x ^ x);
      int u = Integer.reverseBytes(z) ^ t;
      int w = u + ((u + t) * 301 ^ (Integer.reverseBytes(state) ^ u));
      z = w - (x * value + (w + x)) + (x + x - ((x | value) ^ x & 0x266));
      for (int round = 0; round < 2; round++) {
        if (t >> (round & 0x1f) >= 10) {
          x >>>= t & 0x1f;
        } else {
          t = z - t ^ Integer.rotateLeft(z, state & 0x1f);
        }
      }
      int[] parts = {(t | x) ^ t & 0x180, (value | z) ^ z & 0x352};
      for (int k = 0; k < 2; k++) {
        z ^= (parts[k] + x) * 983 + Integer.rotateRight(z, z & 0x1f);
      }
      // A later match overwrites an earlier one because the loop does not stop at the first hit.
      if ((Integer.rotateLeft(z, 21) ^ x ^ t) == key) {
        match = index;
      }
    }
    return match;
  }

  /**
   * Returns one byte for each of the first 32 input bytes, mixed from key and state through x, y
   * and z.
   */
  public byte[] mixBytes(byte[] input, int key) {
    int x = key ^ state;
    int bitCount = Integer.bitCount(x);
    int z = 17614772;
    int y = bitCount ^ 0x10cc7b4;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int index = 0; index < n; index++) {
      byte value = input[index];
      int current = state;
      y ^= (x >>> (current & 0x1f)) - current * y;
      // Compares a rotation of x with y to decide whether x is rebuilt from y or y is adjusted
      // from x.
      if (Integer.rotateLeft(x, x & 0x1f) < y) {
        x = Integer.rotateLeft(y, state & 0x1f);
        z ^= y * x;
      } else {
        y ^= x - state + (x - x);
      }
      x = (Integer.reverseBytes(state) ^ x) - (x + z);
      z += z >> (x & 0x1f) ^ (z + y) * 561;
      // The cast keeps only the low eight bits of the mixed int, so 0x1FF becomes -1.
      out[index] = (byte) (Integer.rotateLeft(z, 25) ^ x ^ y);
    }
    return out;
  }

  /**
   * Derives one int from each of the first 32 inputs, then orders them with selection sort; the
   * output is these derived values, not the inputs.
   */
  public int[] selectionSortMixed(int[] values, boolean descending) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int z = 17614401;
    int y = bitCount ^ 0x10cc641;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] sorted = new int[n];
    for (int index = 0; index < n; index++) {
      int value = values[index];
      int mixed = (x ^ x) + (y ^ x);
      int rounds = 4;
      int current;
      do {
        z += Integer.rotateRight(mixed, value & 0x1f);
        current = state;
        x = x ^ z ^ z + current;
      } while (--rounds > 0);
      y = (mixed | mixed) ^ mixed & 0x269 ^ mixed;
      z = (y | value) ^ y & 0x1ea;
      // Two bits of x, picked by a shift from state, choose among three updates of z or x.
      int branch = x >>> (current & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          z = y - current;
        } else {
          z += value ^ z ^ z >> (current & 0x1f);
        }
      } else {
        x ^= y - z ^ current * x;
      }
      sorted[index] = Integer.rotateLeft(z, 14) - y ^ x;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // For each i, finds the extreme of the unsorted tail and swaps it into place; ascending on
      // [3, 1, 2] swaps 1 to the front, then 2 to index 1, then swaps index 2 with itself.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // The strict comparison keeps the earliest of equal extremes as best.
        if (descending ? sorted[j] > sorted[best] : sorted[j] < sorted[best]) {
          best = j;
        }
      }
      int temp = sorted[i];
      sorted[i] = sorted[best];
      sorted[best] = temp;
    }
    return sorted;
  }

  /**
   * Maps each of the first 32 bytes to an output byte, seeding x from key and state and passing
   * each byte's effect on to the next through x and y.
   */
  public byte[] mixBytesSeeded(byte[] input, int key) {
    int x = key ^ state;
    int y = Integer.reverseBytes(x) ^ 0x10cc7bd;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int index = 0; index < n; index++) {
      byte value = input[index];
      // A byte is signed, but masking with 0x1f still gives 0 to 31; the byte -1 gives shift 31.
      int shift = value & 0x1f;
      int t = x ^ Integer.rotateLeft(x, shift) + ((value | 0x10cc7bd) ^ 0x39d);
      int u;
      // Holds exactly when y is zero, since adding one is one-to-one on ints.
      if (y + 1 == 1) {
        u = t ^ (t >> 29) + t * 17614781;
      } else {
        u = t - (y + y);
      }
      x = u - (Integer.rotateRight(y, shift) ^ (Integer.reverse(u) ^ y)) + (y >>> (y & 0x1f));
      y += (x | y) ^ x & 0x69;
      // The constant's rotation is the same for every byte, so only x ^ y differs from byte to
      // byte, and the cast keeps its low eight bits.
      out[index] = (byte) (Integer.rotateLeft(17614781, 4) ^ x ^ y);
    }
    return out;
  }

  /**
   * Passes the input through a new HashMixer6's mixSingle first, then mixes that value with state;
   * its result therefore depends on mixSingle as well as on state.
   */
  public int mixIntWrapped(int input) {
    int mixedInput = new HashMixer6().mixSingle(input);
    int x = state ^ mixedInput;
    int y = Integer.reverseBytes(x) ^ 0x10cc6a1;
    int combined = 0x10cc6a1 | x;
    for (int round = 0; round < 2; round++) {
      y = (y & 0x316 ^ (y | y)) + state * x;
    }
    int current = state;
    int t = 0x10cc6a1 ^ (combined ^ 0x21) + (y << (current & 0x1f));
    int u = x ^ y - t;
    int w = t - ((y ^ current) + ((u | mixedInput) ^ u & 0x3af));
    int r = (w & 0x4b ^ (w | y)) + (u ^ u);
    int passes = 2;
    // Runs two passes, with passes equal to 2 then 1, so the bound in the test changes between
    // them.
    do {
      if (u * r <= passes) {
        r -= y + r + (r >> (mixedInput & 0x1f));
      } else {
        r ^= (r + u) * 149 - Integer.rotateLeft(u, y & 0x1f);
      }
    } while (--passes > 0);
    // Addition binds tighter than XOR, so the last term is rotateLeft(r, 2) + y, and (state | u) ^
    // u & 0x295 is (state | u) ^ (u & 0x295).
    return Integer.lowestOneBit(mixedInput) ^ r ^ ((state | u) ^ u & 0x295) ^ u ^ Integer.rotateLeft(r, 2) + y;
  }

  /**
   * Produces one int per input, up to 32; x, y and z carry from element to element, so each output
   * depends on all earlier inputs.
   */
  public int[] mixInts(int[] values) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int z = 17614852;
    int y = bitCount ^ 0x10cc804;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int index = 0; index < n; index++) {
      int value = values[index];
      // The shift runs before the mask, so whenever y & 0x1f is 2 or more, the low two bits are
      // zero and the first case (branch 0) is taken; y = 5 shifts left by 5 and gives branch 0.
      int branch = y << (y & 0x1f) & 3;
      int t;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            t = y - (z - x ^ (Integer.bitCount(x) ^ z));
          } else {
            t = y ^ (x << (state & 0x1f)) - (Integer.reverse(value) ^ x);
          }
        } else {
          t = y + ((Integer.reverseBytes(state) ^ z) + (z - z));
        }
      } else {
        t = (state ^ x) - (y + z);
      }
      z ^= (Integer.reverseBytes(z) ^ t) - (t ^ value);
      int u = x ^ (Integer.highestOneBit(x) ^ z ^ (z + t) * 135);
      y = t - (value * z + Integer.rotateRight(z, state & 0x1f));
      x = u - (u + z);
      // Parsed as (rotateLeft(z, 18) + y) ^ x.
      out[index] = Integer.rotateLeft(z, 18) + y ^ x;
    }
    return out;
  }

  /**
   * Each prefix entry is the running long sum of per-element values, whose high word is a mix of
   * z, y and x and whose low word is z unsigned; the sum wraps on overflow.
   */
  public long[] cumulativeHashes(int[] values) {
    int x = state;
    int reverse = Integer.reverse(x);
    int z = 17614158;
    int y = reverse ^ 0x10cc54e;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] prefix = new long[n];
    long acc = 0L;
    for (int index = 0; index < n; index++) {
      int[] mix = new int[3];
      int value = values[index];
      // Folds the value into z first, so each later step in this iteration sees it.
      z = (z + value) * 773;
      y = ((z | y) ^ z & 0x16f) - (y & 0x262 ^ (state | y));
      int t = x - (x ^ x);
      mix[0] = value ^ y;
      mix[1] = Integer.rotateLeft(z, z & 0x1f);
      mix[2] = z + t;
      for (int k = 0; k < 3; k++) {
        t = t * state ^ (Integer.reverse(mix[k]) ^ y);
      }
      x = t ^ (y >>> (t & 0x1f) ^ t + t);
      // prefix[i] therefore equals the sum of the per-element values for indexes 0 through i.
      acc += (long) (Integer.rotateLeft(z, 17) + y ^ x) << 32 ^ z & 0xffffffffL;
      prefix[index] = acc;
    }
    return prefix;
  }

  /**
   * Maps each of the first 64 characters to one output character, so the result has min(length,
   * 64) characters.
   */
  public String mixString(String text) {
    int x = state;
    int reverse = Integer.reverse(x);
    int z = 17614716;
    int y = reverse ^ 0x10cc77c;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int k = 0; k < n; k++) {
      char ch = text.charAt(k);
      int t = x - ((y | x) ^ y & 0x2d);
      // A character adds its low five bits as the rotation of z, so characters that differ only
      // above bit 4 start this step the same way.
      int shift = ch & 0x1f;
      x = t - (Integer.rotateRight(z, shift) - (y - t));
      for (int round = 2; round > 0; round--) {
        y ^= y - y - Integer.rotateLeft(y, x & 0x1f);
        z = Integer.rotateLeft(x, z & 0x1f);
      }
      // Addition binds tighter than &, so the case is chosen by (x + z) & 3.
      int branch = x + z & 3;
      if (branch != 0) {
        if (branch == 1) {
          z += ch;
        } else if (branch == 2) {
          y = (y + y) * 519;
        } else if (branch == 3) {
          x -= (state + x) * 623 - (Integer.reverseBytes(ch) ^ x);
        } else {
          x += ch ^ y;
        }
      } else {
        x += z * y;
      }
      y = (y & 0x3b8 ^ (y | z)) - Integer.rotateLeft(z, shift);
      // Masking to six bits and adding 32 keeps every output character between 32 (space) and 95
      // (underscore).
      builder.append((char) (((Integer.rotateLeft(z, 1) - y ^ x) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Builds an 8-bucket histogram over the first 64 characters read last to first, adding 1 to 4 to
   * one bucket per character, so the bucket total lies between n and 4n.
   */
  public int[] hashSequence(String text) {
    int x = state;
    int reverse = Integer.reverse(x);
    int z = 17614600;
    int y = reverse ^ 0x10cc708;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[8];
    for (int k = 0; k < n; k++) {
      // Takes characters from n - 1 down to 0, so the last of the first 64 characters is mixed
      // first.
      z = z + (x - text.charAt(n - 1 - k) + (Integer.highestOneBit(state) ^ z)) - ((state | y) ^ y & 0x291);
      int t = y ^ (z + y) * 507;
      int passes = 3;
      for (int round = 3; round > 0; round--) {
        t ^= Integer.highestOneBit(state);
        z ^= (z ^ t) + (z << (z & 0x1f));
      }
      y = t ^ t - z;
      do {
        // Shifts bind looser than arithmetic, so this is ((x - (z + z) * 147) << (z & 0x1f)) ^ (y
        // + passes), repeated with passes 3, 2 and 1.
        x = x - (z + z) * 147 << (z & 0x1f) ^ y + passes;
      } while (--passes > 0);
      // Masking the sign bit then % 8 gives an index 0 to 7; the weight (y & 3) + 1 is 1 to 4.
      buckets[((Integer.rotateLeft(z, 17) + y ^ x) & 0x7fffffff) % 8] += (y & 3) + 1;
    }
    return buckets;
  }

  /**
   * Generates up to 64 longs; count sets the length and is also XORed into the seed, so two counts
   * differ in every entry, not only in how many there are.
   */
  public List<Long> longSequence(int count) {
    int x = state ^ count;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 17614864;
    int y = reverseBytes ^ 0x10cc810;
    List<Long> results = new ArrayList<>();
    // Clamps count to 0 through 64: -5 gives an empty list and 100 gives 64 entries.
    int limit = Math.min(64, Math.max(0, count));
    for (int k = 0; k < limit; k++) {
      y += z ^ z;
      x += Integer.rotateRight(y, z & 0x1f);
      for (int round = 0; round < 3; round++) {
        x ^= (y | z) ^ y & 0x8d ^ (z ^ z);
        z -= y >> (x & 0x1f) ^ (state ^ z);
      }
      z ^= y - state;
      // Packs the mixed int as the high word and z, masked to avoid sign extension, as the low
      // word.
      results.add((long) (Integer.rotateLeft(z, 23) + y ^ x) << 32 ^ z & 0xffffffffL);
    }
    return results;
  }

  /**
   * Groups the first 32 values under keys 0 to 12 in a TreeMap, so keys come back in ascending
   * order; lists keep arrival order.
   */
  public Map<Integer, List<Integer>> groupByTreeBucket(int[] values) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 17614294;
    int y = reverseBytes ^ 0x10cc5d6;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int index = 0; index < n; index++) {
      int value = values[index];
      Integer.bitCount(state);
      Integer.rotateLeft(x, x & 0x1f);
      for (int round = 0; round < 4; round++) {
        // Since x ^ (b ^ x) equals b, x becomes Integer.lowestOneBit(state) after the first round
        // and stays there.
        x ^= Integer.lowestOneBit(state) ^ x;
      }
      int t = (z ^ ((state | x) ^ x & 0x385 ^ Integer.rotateLeft(y, z & 0x1f))) + ((y + y) * 595 ^ x * value);
      int u = t + (t - y);
      int shift = y & 0x1f;
      // The low two bits of x rotated by y's low five bits pick one of the four updates.
      int branch = Integer.rotateLeft(x, shift) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              x ^= Integer.rotateLeft(u, state & 0x1f) - (u + x);
            } else {
              u += u ^ value;
            }
          } else {
            y -= state;
          }
        } else {
          y -= x * u + (u >>> shift);
        }
      } else {
        y += u - y + (x + x);
      }
      z = u + (Integer.highestOneBit(x) ^ y);
      // Clearing the sign bit keeps the remainder non-negative; a mix of -1 gives 2147483647 % 13,
      // which is 10.
      int key = ((Integer.rotateLeft(z, 22) - y ^ x) & 0x7fffffff) % 13;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      // As in groupByBucket, the stored entry is value ^ y, not the input.
      bucket.add(value ^ y);
    }
    return buckets;
  }

  /**
   * Reads the first 64 characters last to first and cuts after a character when the low three bits
   * of the mix are zero, so joining the pieces gives that prefix reversed.
   */
  public String[] splitOnHash(String text) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 17614961;
    int y = reverseBytes ^ 0x10cc871;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int k = 0; k < n; k++) {
      char ch = text.charAt(n - 1 - k);
      z -= (x ^ ch) + Integer.rotateLeft(x, y & 0x1f);
      x ^= state ^ y;
      for (int round = 3; round > 0; round--) {
        int current = state;
        // The product wraps, so this can fail even for positive z and route the round to the x
        // update.
        if ((z + current) * 289 >= z) {
          z = (Integer.reverse(current) ^ z) - (z + y);
        } else {
          x ^= y * (round - 1);
        }
      }
      for (int round = 0; round < 4; round++) {}
      y = z * ch + (z << (z & 0x1f));
      chunk.append(ch);
      // Parsed as ((rotateLeft(z, 31) + y) ^ x) & 7.
      if (((Integer.rotateLeft(z, 31) + y ^ x) & 7) == 0) {
        chunks.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) chunks.add(chunk.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Builds a 14-bucket histogram over the first 64 characters in reading order, adding 1 to 4 to
   * one bucket per character.
   */
  public int[] hashCharBuckets(String text) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int z = 17614684;
    int y = bitCount ^ 0x10cc75c;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] buckets = new int[14];
    for (int k = 0; k < n; k++) {
      char ch = text.charAt(k);
      int passes = 3;
      // Two bits of x, selected by the character's low five bits, pick one of the updates.
      int branch = x >>> (ch & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              z = z * z ^ (y + z) * 783;
            } else {
              z -= x * ch - Integer.rotateLeft(y, y & 0x1f);
            }
          } else {
            y -= (z | ch) ^ z & 0x21d;
          }
        } else {
          x = z << (y & 0x1f);
        }
      } else {
        x -= (x + y) * 573 - x * y;
      }
      // Parsed as (z >> (x & 0x1f)) ^ (y - ch), so the character enters through y on every path.
      x = z >> (x & 0x1f) ^ y - ch;
      y ^= x >> (y & 0x1f);
      do {
        x -= (x | x) ^ x & 0x2df ^ x >> (x & 0x1f);
        z ^= (state | y) ^ y & 0x209;
      } while (--passes > 0);
      z ^= (ch | z) ^ z & 0x2fe ^ x + x;
      // The sign bit is cleared before % 14, giving 0 to 13; a mix of -1 lands in bucket 1.
      buckets[((Integer.rotateLeft(z, 6) - y ^ x) & 0x7fffffff) % 14] += (y & 3) + 1;
    }
    return buckets;
  }

  /**
   * Like lastMatch: checks every one of the first 32 values and returns the last index whose mix
   * equals key, or -1.
   */
  public int lastHit(int[] values, int key) {
    int x = state ^ key;
    int reverse = Integer.reverse(x);
    int z = 17614665;
    int y = reverse ^ 0x10cc749;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int result = -1;
    for (int index = 0; index < n; index++) {
      int value = values[index];
      int t = x ^ z - z - (z ^ x);
      int u = t ^ t * value - Integer.rotateRight(t, value & 0x1f);
      x = (state ^ z) + (u & 0x310 ^ (u | y));
      y -= z + z ^ value * x;
      for (int round = 3; round > 0; round--) {
        x += (y ^ x) - (y - z);
        z += (y | y) ^ y & 0x237 ^ (Integer.lowestOneBit(y) ^ y);
      }
      // A later hit replaces an earlier one, so the last matching index wins.
      if ((Integer.rotateLeft(z, 12) ^ x ^ y) == key) {
        result = index;
      }
    }
    return result;
  }

  /**
   * Scales each of the first 32 doubles by a mixed factor of 1 to 128 and divides by |y| + 1; NaN
   * and infinite inputs stay NaN or infinite.
   */
  public double[] mixDoubles(double[] input) {
    int x = state;
    int reverse = Integer.reverse(x);
    int z = 17614805;
    int y = reverse ^ 0x10cc7d5;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int index = 0; index < n; index++) {
      // Narrowing the IEEE bit pattern keeps only its low 32 bits, so doubles that differ only in
      // the high word mix the same here.
      int bits = (int) Double.doubleToLongBits(input[index]);
      y ^= Integer.rotateRight(z, bits & 0x1f) ^ ((x | bits) ^ x & 0x79);
      int t = z + (Integer.lowestOneBit(bits) ^ x ^ (y + z) * 939);
      z = t + (Integer.highestOneBit(y) ^ t);
      int current = state;
      if (y >>> (current & 0x1f) != x) {
        x ^= Integer.highestOneBit(y) ^ z;
      } else {
        y ^= Integer.rotateRight(y, current & 0x1f) + x * z;
      }
      // The divisor is at least 1, so it is never zero; with input 2.0, masked mix 3 and y = -1,
      // the result is 2.0 * 4.0 / 2.0 = 4.0.
      out[index] = input[index] * (((Integer.rotateLeft(z, 16) - y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Generates up to 64 longs from state and count, which sets both the length and the seed.
   */
  public List<Long> generateLongs(int count) {
    int x = state ^ count;
    int bitCount = Integer.bitCount(x);
    int z = 17614259;
    int y = bitCount ^ 0x10cc5b3;
    List<Long> results = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int k = 0; k < limit; k++) {
      int shift = y & 0x1f;
      int branch = Integer.rotateLeft(y, shift) & 3;
      if (branch != 0) {
        if (branch != 1) {
          z += y - state - (Integer.reverse(y) ^ y);
        } else {
          z = Integer.reverse(y) ^ x;
        }
      } else {
        // XORing in the loop index makes each position differ even when the registers repeat.
        x += (y >>> (z & 0x1f)) - (x ^ k);
      }
      z -= z * k - ((state | y) ^ y & 0x1ab);
      for (int round = 0; round < 4; round++) {
        x ^= z * z;
      }
      int t = x ^ (z ^ k);
      y ^= Integer.rotateRight(z, shift) - z * t;
      x = t - ((t + t) * 749 ^ t >> (y & 0x1f));
      // Packs (rotateLeft(z, 16) - y) ^ x as the high word and z unsigned as the low word.
      results.add((long) (Integer.rotateLeft(z, 16) - y ^ x) << 32 ^ z & 0xffffffffL);
    }
    return results;
  }

  /**
   * Reads in order and cuts after a character when bits 1 and 2 of the mix are both clear.
   */
  public String[] splitSegments(String text) {
    int x = state;
    int reverse = Integer.reverse(x);
    int z = 17614251;
    int y = reverse ^ 0x10cc5ab;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int k = 0; k < n; k++) {
      char ch = text.charAt(k);
      for (int round = 4; round > 0; round--) {
        // The product wraps, so the sign of (y + x) * 737 decides which register each of the four
        // rounds updates.
        if ((y + x) * 737 > round - 1) {
          z -= ((x | y) ^ x & 0x14a) - (z + z) * 603;
        } else {
          x += x * y + (z - z);
        }
      }
      int t = x - (x << (y & 0x1f));
      int u = z - ((t + t) * 405 + (y + t));
      y = Integer.rotateRight(u, ch & 0x1f);
      int current = state;
      z = u + (y ^ current);
      x = t ^ (Integer.highestOneBit(current) ^ t);
      chunk.append(ch);
      // Parsed as ((rotateLeft(z, 23) - y) ^ x) & 6.
      if (((Integer.rotateLeft(z, 23) - y ^ x) & 6) == 0) {
        chunks.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) chunks.add(chunk.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Maps each of the first 64 characters to one character between 32 and 95, chaining through x, y
   * and z so earlier characters shape later output.
   */
  public String scrambleText(String text) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int z = 17614401;
    int y = bitCount ^ 0x10cc641;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int k = 0; k < n; k++) {
      char ch = text.charAt(k);
      int t = (x ^ z) - (Integer.reverseBytes(y) ^ y);
      int current = state;
      // Unless the wrapped product equals z, z becomes t and y is rebuilt from state and t.
      if ((y + current) * 607 != z) {
        z += t - z;
        y = (current + t) * 231;
      } else {
        z ^= z + y;
      }
      int u = t + (y * y - (Integer.reverseBytes(z) ^ t));
      x = u + Integer.rotateRight(u, y & 0x1f) + ((z | ch) ^ z & 0x3db);
      // Two bits from y's byte-reversal XOR z choose one of four updates.
      int branch = (Integer.reverseBytes(y) ^ z) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            x += z + y - ((z | x) ^ z & 0x209);
          } else {
            y ^= z ^ ch;
          }
        } else {
          z += ((z | x) ^ z & 0x2a6) - (z + y) * 797;
        }
      } else {
        z += (y + z) * 437;
      }
      y += x - ch ^ (z + ch) * 73;
      out.append((char) (((Integer.rotateLeft(z, 16) ^ x ^ y) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Folds up to 32 longs, using each one's folded halves as a shift amount for z, and returns one
   * packed long.
   */
  public long mixLongsFold(long[] values) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 17614955;
    int y = reverseBytes ^ 0x10cc86b;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < n; index++) {
      long value = values[index];
      // Only the low five bits of the folded halves are used, as the shift distance for z.
      z += (z >> ((int) (value ^ value >>> 32) & 0x1f)) + (y ^ y);
      int t = x + (Integer.reverseBytes(x) ^ x);
      // The wrapped product (y + z) * 711 picks between two ways to rebuild x.
      if ((y + z) * 711 <= 26) {
        int current = state;
        x = (t ^ y - z + (t ^ t)) + (y - current + (y << (current & 0x1f)));
      } else {
        x = t ^ z - state;
      }
      y ^= ((state | z) ^ z & 0x1ef) - y * y;
    }
    // Packs (rotateLeft(z, 8) + y) ^ x as the high word and z unsigned as the low word.
    return (long) (Integer.rotateLeft(z, 8) + y ^ x) << 32 ^ z & 0xffffffffL;
  }

  /**
   * Running wrapped sums of per-element packed longs, like cumulativeHashes, with a different mix.
   */
  public long[] prefixHashes(int[] values) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 17614322;
    int y = reverseBytes ^ 0x10cc5f2;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] prefix = new long[n];
    long acc = 0L;
    for (int index = 0; index < n; index++) {
      int value = values[index];
      int current = state;
      int t = y - ((y + current) * 829 - (x + y) * 227);
      int u;
      // The wrapped product t * value decides whether z also takes in the value here.
      if (t * value > 24) {
        u = t + ((z | value) ^ z & 0x3d9);
        z += (u + value) * 475;
      } else {
        u = t ^ ((z | t) ^ z & 0x24e);
      }
      // The branch depends on state's bit count and x, not on the current value.
      int branch = (Integer.bitCount(current) ^ x) & 3;
      if (branch != 0) {
        if (branch == 1) {
          u = value * z - Integer.rotateLeft(x, x & 0x1f);
        } else {
          z += Integer.rotateRight(x, value & 0x1f);
        }
      } else {
        z += (value + x) * 629 ^ ((u | x) ^ u & 3);
      }
      int doubled = u + u;
      y = doubled & 0x224 ^ (doubled | x);
      // Each prefix entry adds one packed long to the running total.
      acc += (long) (Integer.rotateLeft(z, 31) + y ^ x) << 32 ^ z & 0xffffffffL;
      prefix[index] = acc;
    }
    return prefix;
  }

  /**
   * x is set once from key and state and is not reassigned in the loop, so y alone carries each
   * byte's effect on to the next.
   */
  public byte[] mixBytesChained(byte[] input, int key) {
    int x = key ^ state;
    int y = Integer.bitCount(x) ^ 0x10cc883;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int index = 0; index < n; index++) {
      byte value = input[index];
      int current = state;
      int t = y + (y ^ current);
      Integer.reverseBytes(current);
      for (int round = 0; round < 2; round++) {
        t ^= state + t - (0x10cc883 ^ t);
      }
      // Multiplies the signed byte by t, so bytes with the high bit set enter as negative numbers.
      int u = t - (value * t ^ 0x2199106);
      y = u + (Integer.bitCount(x) ^ u);
      out[index] = (byte) (Integer.rotateLeft(17614979, 3) ^ x ^ y);
    }
    return out;
  }

  /**
   * Mixes one int with state through fixed steps and four conditional rounds, with no loop over
   * input.
   */
  public int mixIntSimple(int input) {
    int x = state ^ input;
    int y = Integer.bitCount(x) ^ 0x10cc869;
    int t = y ^ (Integer.highestOneBit(y) ^ x) + (y + input) * 847;
    int u = x + (x * 17614953 - Integer.rotateRight(t, state & 0x1f));
    int w = 17614953 - (t >>> (u & 0x1f) ^ 17614953 + t);
    int r = (t >> (state & 0x1f)) - (input + w) * 821;
    for (int round = 0; round < 4; round++) {
      // Compares the rotated w with the round number, 0 to 3, so the threshold rises each round.
      if (Integer.rotateLeft(w, u & 0x1f) >= round) {
        u ^= (Integer.highestOneBit(state) ^ w) + (state + r) * 479;
      } else {
        w ^= Integer.bitCount(round) ^ r;
      }
    }
    return Integer.rotateLeft(w, 10) ^ u ^ r;
  }

  /**
   * Same kind of split as splitChunks but returns the pieces as a List; cuts after a character
   * when bit 2 of the mix is clear.
   */
  public List<String> splitSegmentsList(String text) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 17614206;
    int y = reverseBytes ^ 0x10cc57e;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int k = 0; k < n; k++) {
      char ch = text.charAt(k);
      int t = y + (Integer.highestOneBit(z) ^ y);
      // Addition binds tighter than XOR, so y is t XORed with x + t + (bitCount(z) ^ x), with the
      // shifted-z term, with x, and with (z + x) * 85.
      y = t ^ x + t + (Integer.bitCount(z) ^ x) ^ (z << (state & 0x1f) ^ (Integer.lowestOneBit(x) ^ x)) ^ x
          ^ (z + x) * 85;
      for (int round = 4; round > 0; round--) {
        x ^= (z >>> (x & 0x1f)) + x * z;
        z -= Integer.reverseBytes(round - 1) ^ z;
      }
      z = (z | x) ^ x & 0xd2;
      chunk.append(ch);
      if (((Integer.rotateLeft(z, 28) ^ x ^ y) & 4) == 0) {
        chunks.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) chunks.add(chunk.toString());
    return chunks;
  }

  /**
   * Returns the last index among the first 32 values whose mix equals key, or -1; key is also
   * XORed into the seed.
   */
  public int matchIndex(int[] values, int key) {
    int x = state ^ key;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 17614756;
    int y = reverseBytes ^ 0x10cc7a4;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int match = -1;
    for (int index = 0; index < n; index++) {
      int value = values[index];
      int t = y - (x ^ z);
      int u = t - (t + z - (t ^ x));
      if (u * z > value) {
        x += state + u;
        u = Integer.bitCount(u) ^ z;
      } else {
        x ^= u >> (z & 0x1f);
      }
      z ^= u * z ^ state * u;
      for (int round = 0; round < 4; round++) {
        // u - u is zero, so the first branch runs only in round 0 and the else branch in rounds 1
        // to 3.
        if (u - u >= round) {
          z += u ^ x ^ (state + z) * 965;
        } else {
          x ^= z - u;
        }
      }
      y = u - (z + x) * 657;
      // Parsed as ((rotateLeft(z, 24) - y) ^ x) == key.
      if ((Integer.rotateLeft(z, 24) - y ^ x) == key) {
        match = index;
      }
    }
    return match;
  }

  /**
   * Another offset gcd: derives two positive offsets from the arguments and returns their greatest
   * common divisor XORed with a register mix.
   */
  public long pairGcdMixB(int first, int second) {
    int x = first ^ second ^ state;
    int reverse = Integer.reverse(x);
    int z = 17614432;
    int y = reverse ^ 0x10cc660;
    for (int round = 0; round < 3; round++) {
      if (z << (y & 0x1f) == y) {
        z ^= x >> (z & 0x1f);
      } else {
        x += Integer.rotateRight(y, state & 0x1f);
      }
    }
    // t is zero, so u equals z, and w works out to u + (u ^ 0), that is 2 * u with wraparound.
    int t = y ^ y;
    int u = z - ((t >> (first & 0x1f)) + (z ^ z));
    int w = t + (u + t + ((t | u) ^ t & 0x196));
    int square = u * u;
    // Offsets are at least 1 and widened before Math.abs, so Integer.MIN_VALUE gives 2147483648
    // plus the added amount.
    long left = Math.abs((long) first) + (w & 0xff) + 1L;
    long right = Math.abs((long) second) + (u & 0xff) + 1L;
    // Euclid's algorithm on the two offsets
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        // Returns the divisor XORed with w ^ (rotateLeft(u, 15) + square), since addition binds
        // tighter than XOR.
        return previous ^ (w ^ Integer.rotateLeft(u, 15) + square);
      }
      right = previous % left;
    }
  }

  /**
   * Reads the first 64 characters last to first and cuts after a character when bit 1 of the mix
   * is clear.
   */
  public String[] splitReversed(String text) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 17614474;
    int y = reverseBytes ^ 0x10cc68a;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int k = 0; k < n; k++) {
      char ch = text.charAt(n - 1 - k);
      int current = state;
      // The low two bits of the wrapped product x * state pick one of the register updates.
      int branch = x * current & 3;
      if (branch != 0) {
        if (branch == 1) {
          y -= x - z - Integer.rotateLeft(z, z & 0x1f);
        } else if (branch != 2) {
          if (branch != 3) {
            z = z * current + (x - ch);
          } else {
            y = (y ^ y) + (z >> (x & 0x1f));
          }
        } else {
          x ^= (y + y) * 877;
        }
      } else {
        x ^= z - y + ((x | y) ^ x & 0x1b1);
      }
      z ^= (x ^ ch) + y * ch;
      y += (y | z) ^ y & 0x2a5;
      int latest = state;
      x ^= x - latest;
      // x - x is zero, so this tests whether y is positive.
      if (x - x < y) {
        y = (y ^ (latest ^ y)) + (Integer.bitCount(z) ^ x);
      } else {
        x = (Integer.lowestOneBit(latest) ^ z) - x * ch;
      }
      chunk.append(ch);
      // Parsed as ((rotateLeft(z, 7) + y) ^ x) & 2.
      if (((Integer.rotateLeft(z, 7) + y ^ x) & 2) == 0) {
        chunks.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) chunks.add(chunk.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Produces one int per input, up to 32, carrying x, y and z forward so each output depends on
   * earlier inputs.
   */
  public int[] mixIntsRotated(int[] values) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 17614708;
    int y = reverseBytes ^ 0x10cc774;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int index = 0; index < n; index++) {
      int value = values[index];
      int shift = x & 0x1f;
      Integer.rotateLeft(z, shift);
      for (int round = 0; round < 3; round++) {
        y ^= Integer.rotateLeft(y, shift);
      }
      int passes = 4;
      do {
        int t = x + passes;
        // Runs with passes 4, 3, 2, 1; each pass chooses one of two subtrahends by comparing t *
        // 709 with z.
        y -= t * 709 < z ? state ^ y : t * 289 ^ y >>> (passes & 0x1f);
      } while (--passes > 0);
      z = z - Integer.rotateRight(z, value & 0x1f) + (x >>> (y & 0x1f));
      y ^= Integer.rotateLeft(x, state & 0x1f) + ((y | x) ^ y & 0x158);
      x ^= Integer.rotateRight(z, state & 0x1f) - (z ^ y);
      // Parsed as (rotateLeft(z, 27) - y) ^ x.
      out[index] = Integer.rotateLeft(z, 27) - y ^ x;
    }
    return out;
  }

  /**
   * Maps each of the first 32 bytes to an output byte, seeded from key and state, with the byte
   * entering through branch 3 and the shift of z.
   */
  public byte[] mixBytesBranched(byte[] input, int key) {
    int x = key ^ state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 17614753;
    int y = reverseBytes ^ 0x10cc7a1;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int index = 0; index < n; index++) {
      byte value = input[index];
      int passes = 2;
      do {
        y -= x - y ^ y + y;
        x ^= x ^ passes;
      } while (--passes > 0);
      // Subtraction binds tighter than &, so the case is (z - x) & 3.
      int branch = z - x & 3;
      if (branch != 0) {
        if (branch == 1) {
          z -= Integer.bitCount(x) ^ z;
        } else if (branch != 2) {
          z = Integer.bitCount(value) ^ y ^ x * x;
        } else {
          // left and right are computed the same way, so their XOR is zero and this branch leaves
          // x as it was.
          int left = Integer.bitCount(x) ^ x;
          int right = Integer.bitCount(x) ^ x;
          x += left ^ right;
        }
      } else {
        int high = Integer.highestOneBit(x) ^ z;
        int square = y * y;
        x += high ^ square;
      }
      int t = y + ((x + y) * 665 - (z >> (value & 0x1f)));
      z = Integer.reverse(z) ^ t;
      y = t ^ (z * z ^ state * x);
      out[index] = (byte) (Integer.rotateLeft(z, 22) ^ x ^ y);
    }
    return out;
  }

  /**
   * Walks up to 16 rows top to bottom and, within each row, up to 16 cells right to left, skipping
   * null rows, then packs the registers into one long.
   */
  public long mixMatrixReversed(int[][] matrix) {
    int x = state;
    int reverse = Integer.reverse(x);
    int z = 17614925;
    int y = reverse ^ 0x10cc84d;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = matrix[row];
      if (cells != null) {
        int cols = Math.min(cells.length, 16);
        for (int col = 0; col < cols; col++) {
          // cols - 1 - col visits index cols - 1 first; a 3-cell row is read at 2, 1, 0.
          int value = matrix[row][cols - 1 - col];
          y ^= y - y ^ (z ^ z);
          int t = (x >>> (x & 0x1f)) + (y - z);
          int passes = 2;
          do {
            // Two passes, with passes 2 then 1; each either adds the cell into y or folds t into
            // x.
            if (x * passes > y) {
              y += ((state | x) ^ x & 0x236) - x * value;
            } else {
              x ^= t + x + (t ^ passes);
            }
          } while (--passes > 0);
          z = t + x * t + ((state | y) ^ y & 0x36e ^ y * x) + x;
          for (int round = 0; round < 4; round++) {
            if (Integer.rotateRight(y, y & 0x1f) <= 8) {
              x ^= y * x;
            } else {
              z += (state | x) ^ x & 0x109;
            }
          }
        }
      }
    }
    // Packs (rotateLeft(z, 12) ^ x) ^ y as the high word and z unsigned as the low word.
    return (long) (Integer.rotateLeft(z, 12) ^ x ^ y) << 32 ^ z & 0xffffffffL;
  }

  /**
   * Scales each of the first 32 doubles by a factor of 1 to 128 and divides by |y| + 1, as in
   * mixDoubles.
   */
  public double[] scaleDoubles(double[] input) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 17614552;
    int y = reverseBytes ^ 0x10cc6d8;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int index = 0; index < n; index++) {
      // Keeps the low 32 bits of the double's bit pattern; only its low five bits then feed the
      // shift of z.
      int bits = (int) Double.doubleToLongBits(input[index]);
      for (int round = 0; round < 2; round++) {
        y -= x * x;
        z -= (y | round) ^ y & 0x1e4;
      }
      x ^= (z << (bits & 0x1f)) + (Integer.bitCount(state) ^ y);
      int t = z ^ (y << (y & 0x1f)) + (z ^ z);
      z = t + t ^ x + y;
      // The divisor is at least 1; with masked mix 0 and y = 0, the input comes back unchanged.
      out[index] = input[index] * (((Integer.rotateLeft(z, 21) ^ x ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Like the prefix methods but subtracting: each entry is the running total of negated packed
   * longs, starting from 0 and wrapping on overflow.
   */
  public long[] subtractiveHashes(int[] values) {
    int reverseBytes = Integer.reverseBytes(state);
    int z = 17614958;
    int y = reverseBytes ^ 0x10cc86e;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] prefix = new long[n];
    long acc = 0L;
    for (int index = 0; index < n; index++) {
      int value = values[index];
      y += y ^ z ^ z + value;
      int t = (z + z) * 469;
      z ^= t >>> (z & 0x1f) ^ z - value;
      // Addition binds tighter than &, so the case is (value + z) & 3; cases 2 and 3 share the
      // else path.
      int branch = value + z & 3;
      if (branch != 0) {
        if (branch == 1) {
          y -= Integer.reverseBytes(z) ^ z;
        } else {
          z ^= Integer.lowestOneBit(z) ^ z ^ Integer.rotateLeft(t, t & 0x1f);
        }
      } else {
        z = Integer.rotateRight(z, y & 0x1f);
        z ^= (state + y) * 777;
      }
      // Subtracting makes prefix[0] the negation of the first packed value.
      acc -= (long) (Integer.rotateLeft(z, 21) ^ t ^ y) << 32 ^ z & 0xffffffffL;
      prefix[index] = acc;
    }
    return prefix;
  }

  /**
   * Counts the first 32 strings under keys made from the trimmed string plus a hex suffix of 0 to
   * 1f, in a LinkedHashMap kept in first-seen order.
   */
  public Map<String, Integer> countStrings(String[] input) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 17614420;
    int y = reverseBytes ^ 0x10cc654;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < n; index++) {
      String s = input[index];
      // A null element hashes as 0 and later contributes an empty base to its key.
      int hash = s == null ? 0 : s.hashCode();
      if (Integer.rotateRight(y, z & 0x1f) > x) {
        int shift = hash & 0x1f;
        y ^= Integer.rotateLeft(z, shift);
        x = Integer.rotateLeft(x, shift) - (z ^ z);
      } else {
        y ^= (z ^ hash) - (y ^ x);
      }
      for (int round = 0; round < 4; round++) {
        x -= x * x;
        int t = y ^ x;
        y -= t ^ t;
      }
      int u = z + (y ^ x ^ y << (hash & 0x1f));
      int w = x ^ (hash ^ u) - (y - x);
      int bits = Integer.bitCount(state) ^ y;
      z = (u + y) * 515 ^ Integer.lowestOneBit(w) ^ bits;
      x = w ^ w << (z & 0x1f);
      String raw = input[index];
      // The suffix is lowercase hex of a five-bit value; " a " with mix 10 gives "aa", and "a"
      // with suffix 1f and "a1" with suffix f both give "a1f", so distinct inputs can share a key.
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(z, 11) + y ^ x) & 0x1f);
      // Starts a new key at 1 and adds 1 to an existing count.
      Integer existing = counts.get(key);
      int count = 1;
      if (existing != null) {
        count = 1 + existing.intValue();
      }
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Mixes one int with state through four conditional passes and one rotation round.
   */
  public int mixIntRotated(int input) {
    int x = state ^ input;
    Integer.reverseBytes(x);
    int z = 17614156;
    int t = (17614156 + input) * 513;
    int passes = 4;
    do {
      // Runs four passes, with passes 4, 3, 2 and 1; t and x do not change between passes, so
      // every pass takes the same path.
      if (t + x <= 3) {
        z += (z | t) ^ z & 0x182;
      } else {
        z ^= x >>> (t & 0x1f);
      }
    } while (--passes > 0);
    for (int round = 1; round > 0; round--) {
      z = Integer.rotateRight(t, x & 0x1f);
      t += state ^ t;
    }
    int u = (input ^ t) - t * z ^ t;
    // Addition and subtraction bind tighter than XOR, so this is x ^ (u - z) ^ (rotateLeft(z, 5) +
    // u).
    return x ^ u - z ^ Integer.rotateLeft(z, 5) + u;
  }

  /**
   * Derives two positive offsets from the arguments, rotated x and rotated, takes their gcd by
   * Euclid's method, and XORs in a register mix.
   */
  public long pairGcdRotate(int first, int second) {
    int x = first ^ second ^ state;
    Integer.reverse(x);
    int rotated = Integer.rotateLeft(x, state & 0x1f);
    for (int round = 3; round > 0; round--) {
      Integer.rotateLeft(rotated, state & 0x1f);
      // (x | x) ^ x & 0x168 is x with the bits of 0x168 cleared, XORed here onto x rotated by
      // state's low five bits.
      x = Integer.rotateLeft(x, state & 0x1f) ^ ((x | x) ^ x & 0x168);
    }
    int t = (Integer.reverseBytes(first) ^ rotated) - Integer.rotateRight(x, state & 0x1f);
    // Each offset adds 0 to 255 plus 1 to the widened absolute value, so both are at least 1.
    long left = Math.abs((long) first) + (x & 0xff) + 1L;
    long right = Math.abs((long) second) + (rotated & 0xff) + 1L;
    // Euclid's algorithm on the two offsets
    while (true) {
      long previous = left;
      left = right;
      if (left == 0L) {
        // Returns the gcd XORed with x, rotateLeft(rotated, 11) and t.
        return previous ^ (x ^ Integer.rotateLeft(rotated, 11) ^ t);
      }
      right = previous % left;
    }
  }

  /**
   * Walks up to 16 rows and 16 columns in reading order, skipping null rows, choosing one of four
   * updates per cell before packing into one long.
   */
  public long mixMatrixBranched(int[][] matrix) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int z = 17614797;
    int y = bitCount ^ 0x10cc7cd;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = matrix[row];
      if (cells != null) {
        int cols = Math.min(cells.length, 16);
        for (int col = 0; col < cols; col++) {
          int value = matrix[row][col];
          int current = state;
          // The low two bits of (z | state) ^ (z & 0xa8) pick the update.
          int branch = ((z | current) ^ z & 0xa8) & 3;
          if (branch != 0) {
            if (branch != 1) {
              if (branch != 2) {
                z = y - current - (Integer.highestOneBit(z) ^ y);
              } else {
                x += x + y;
              }
            } else {
              x ^= z ^ value;
            }
          } else {
            y -= (x >> (value & 0x1f)) - (z + y) * 157;
          }
          int shifted = z << (z & 0x1f);
          x = (Integer.reverseBytes(x) ^ y) + shifted;
          int t = z - ((Integer.reverse(value) ^ z) - x * z);
          y -= x * x ^ x >>> (y & 0x1f);
          // Simplifies to t - (x - t), that is 2 * t - x with wraparound.
          z = t - (x - x + (x - t));
        }
      }
    }
    return (long) (Integer.rotateLeft(z, 1) - y ^ x) << 32 ^ z & 0xffffffffL;
  }

  /**
   * Tallies the first 32 strings under the trimmed string plus a five-bit hex suffix, like
   * countStrings, but with a different mix.
   */
  public Map<String, Integer> tallyStrings(String[] input) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int z = 17614955;
    int y = bitCount ^ 0x10cc86b;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int index = 0; index < n; index++) {
      String s = input[index];
      int hash = s == null ? 0 : s.hashCode();
      if ((y + y) * 527 < y) {
        int t = y + Integer.rotateLeft(y, y & 0x1f);
        y = t + ((t >>> (state & 0x1f)) - (x >>> (x & 0x1f)));
      } else {
        z ^= hash ^ y;
      }
      int u = x + (x - x ^ z + y);
      int rotated = Integer.rotateLeft(y, y & 0x1f);
      // u - u is zero, so x is zero after every element and the suffix depends only on z and y.
      x = u - u;
      z -= rotated * rotated;
      y = rotated ^ (state ^ rotated) + (z << (z & 0x1f));
      String raw = input[index];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(z, 28) + y ^ x) & 0x1f);
      Integer existing = counts.get(key);
      int count = 1;
      if (existing != null) {
        count = 1 + existing.intValue();
      }
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Mixes one int with state by rotating y three times by amounts drawn from three derived parts,
   * then combining.
   */
  public int mixIntSeeded(int input) {
    int[] parts = new int[3];
    int x = state ^ input;
    int y = Integer.bitCount(x) ^ 0x10cc5cd;
    parts[0] = Integer.reverse(17614285) ^ y;
    parts[1] = 17614285 * y;
    parts[2] = (y | y) ^ y & 0x2a7;
    // Each rotation uses only the low five bits of the part, so y is rotated three times by 0 to
    // 31 places each.
    for (int k = 0; k < 3; k++) {
      y = Integer.rotateLeft(y, parts[k] & 0x1f);
    }
    int t = x - ((y + x) * 395 ^ Integer.rotateRight(x, x & 0x1f)) ^ y;
    // The shift binds tighter than XOR, so the first group is input ^ y ^ (t << (t & 0x1f)), which
    // is then added to y ^ t.
    return (input ^ y ^ t << (t & 0x1f)) + (y ^ t) ^ Integer.rotateLeft(t, 2) ^ y;
  }

  /**
   * Reads the first 64 characters last to first and cuts after a character when the low two bits
   * of the mix are zero.
   */
  public String[] splitSegmentsB(String text) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 17614625;
    int y = reverseBytes ^ 0x10cc721;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int k = 0; k < n; k++) {
      char ch = text.charAt(n - 1 - k);
      Integer.reverseBytes(state);
      Integer.reverseBytes(y);
      Integer.reverse(x);
      for (int round = 0; round < 4; round++) {
        // z is reset to zero at the start of each character, so the earlier z enters only through
        // y and x.
        z = x - x;
      }
      int t = y + ((Integer.lowestOneBit(x) ^ x) - (z ^ y));
      if (Integer.rotateLeft(x, 1) <= t) {
        t ^= t ^ z ^ t >> (t & 0x1f);
      } else {
        x -= Integer.rotateRight(x, 1) + (x - x);
      }
      y = t ^ x - ch + (z >>> (state & 0x1f));
      // Folds the character into z by multiplication and by a rotation amount taken from its low
      // five bits.
      z = (z + ch) * 637 ^ Integer.rotateRight(z, ch & 0x1f);
      x ^= (x | x) ^ x & 0x95;
      chunk.append(ch);
      if (((Integer.rotateLeft(z, 22) - y ^ x) & 3) == 0) {
        chunks.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) chunks.add(chunk.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Returns up to 64 longs whose positions count down from limit - 1 to 0; y depends only on state
   * and count, so within one call the entries differ only through the position term.
   */
  public List<Long> hashRange(int count) {
    int y = Integer.reverse(state ^ count) ^ 0x10cc5c7;
    List<Long> results = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int k = 0; k < limit; k++) {
      // Counts down, so the first entry uses position limit - 1 and the last uses 0.
      int position = limit - 1 - k;
      int t = y - 17614279;
      int u = t - (17614279 - t);
      for (int round = 3; round > 0; round--) {
        u = u - 340391262 + y * 17614279;
      }
      int w = Integer.rotateRight(17614279, 7) + u * 17614279;
      // Addition binds tighter than XOR, so the high word is w ^ (((y | w) ^ (y & 0x34)) +
      // (position + y) * 717) ^ (rotateLeft(constant, 16) + y); the low word is the constant's
      // bits.
      results.add((long) (w ^ ((y | w) ^ y & 0x34) + (position + y) * 717
          ^ Integer.rotateLeft(17614279, 16) + y) << 32 ^ 17614279 & 0xffffffffL);
    }
    return results;
  }

  /**
   * Maps each of the first 32 bytes to an output byte, updating y and z from key and state in each
   * step.
   */
  public byte[] mixBytesD(byte[] input, int key) {
    int x = key ^ state;
    int bitCount = Integer.bitCount(x);
    int z = 17614189;
    int y = bitCount ^ 0x10cc56d;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int index = 0; index < n; index++) {
      byte value = input[index];
      int t = z + Integer.rotateRight(y, z & 0x1f);
      y += state * x;
      z = t ^ (y ^ x) - x * t;
      for (int round = 3; round > 0; round--) {
        // z ^ z is zero, so this tests whether z is non-negative.
        if ((z ^ z) <= z) {
          y -= Integer.bitCount(y) ^ z;
        } else {
          z += (x | y) ^ x & 0x280;
        }
      }
      out[index] = (byte) (Integer.rotateLeft(z, 2) ^ x ^ y);
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a factor of 1 to 128 over |y| + 1, like mixDoubles,
   * with its own register mix.
   */
  public double[] mixDoublesC(double[] input) {
    int x = state;
    int reverse = Integer.reverse(x);
    int z = 17614164;
    int y = reverse ^ 0x10cc554;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int index = 0; index < n; index++) {
      int bits = (int) Double.doubleToLongBits(input[index]);
      int t = z + ((z + x) * 941 + (x ^ bits));
      for (int round = 1; round > 0; round--) {
        x ^= Integer.rotateLeft(x, x & 0x1f) + (y + t);
        t += Integer.reverseBytes(t) ^ t;
      }
      z = t - (y * x - (state + t) * 785);
      int u;
      // Compares a mix of z with the double's low 32 bits, read as a signed int.
      if ((Integer.bitCount(z) ^ z) >= bits) {
        u = x - (z - z);
        z ^= u * y;
      } else {
        u = x << (bits & 0x1f) ^ ((z | bits) ^ z & 0x39b);
      }
      x = u - (state + y) * 673;
      out[index] = input[index] * (((Integer.rotateLeft(z, 24) - y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a factor of 1 to 128 over |y| + 1, with its own
   * register mix.
   */
  public double[] mixDoublesD(double[] input) {
    int x = state;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 17615016;
    int y = reverseBytes ^ 0x10cc8a8;
    int n = (input == null) ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int index = 0; index < n; index++) {
      int bits = (int) Double.doubleToLongBits(input[index]);
      for (int round = 3; round > 0; round--) {
        if (z >> (state & 0x1f) > y) {
          z ^= x + bits + (y + x) * 303;
        } else {
          x ^= x * x;
        }
      }
      z = (y ^ Integer.bitCount(bits)) - (x - x);
      // Applies the extra rotation of z only when the low two bits of (x | z) ^ (z & 0xfb) are
      // zero.
      if ((((x | z) ^ z & 0xfb) & 3) == 0) {
        z -= Integer.rotateLeft(z, bits & 0x1f);
      }
      x = Integer.rotateLeft(z, bits & 0x1f);
      y = (x | x) ^ x & 0xe5 ^ z + x;
      out[index] = input[index] * (((Integer.rotateLeft(z, 31) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Reads the first 64 characters last to first and cuts after a character when bit 1 of the mix
   * is clear.
   */
  public String[] splitOnLength(String text) {
    int x = state;
    int bitCount = Integer.bitCount(x);
    int z = 17614222;
    int y = bitCount ^ 0x10cc58e;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int k = 0; k < n; k++) {
      char ch = text.charAt(n - 1 - k);
      y ^= z - ch ^ (Integer.lowestOneBit(ch) ^ y);
      int t = (y ^ y) + (y + x) * 941;
      int u = t + (t + t);
      for (int round = 1; round > 0; round--) {
        u = (u ^ y) + (state + x) * 949;
        x -= u + x;
      }
      // The final shift left by one makes x even before it feeds z and the cut test.
      x = (x ^ u * x - (Integer.lowestOneBit(state) ^ y)) << 1;
      z = u + (x - ch);
      chunk.append(ch);
      if (((Integer.rotateLeft(z, 8) + y ^ x) & 2) == 0) {
        chunks.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) chunks.add(chunk.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Generates up to 64 longs from state and count, with count setting both the length and the
   * seed.
   */
  public List<Long> hashRangeB(int count) {
    int x = state ^ count;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 17614625;
    int y = reverseBytes ^ 0x10cc721;
    List<Long> results = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int k = 0; k < limit; k++) {
      for (int round = 0; round < 3; round++) {
        // z is overwritten from y in each of the three rounds, so only the last round's value
        // carries on.
        z = (y + y) * 195;
        y -= Integer.rotateLeft(y, x & 0x1f) - (Integer.reverse(state) ^ y);
      }
      int t = z ^ (z + x) * 485;
      z = (t + (((t | x) ^ t & 0x309) + (y + t) * 527) + x) * 809;
      // Packs (rotateLeft(z, 10) + y) ^ x as the high word and z unsigned as the low word.
      results.add((long) (Integer.rotateLeft(z, 10) + y ^ x) << 32 ^ z & 0xffffffffL);
    }
    return results;
  }

  /**
   * Combines two ints with state; first also enters t on its own, so swapping the arguments can
   * change the result.
   */
  public int mixPairB(int first, int second) {
    int x = second ^ first ^ state;
    int y = Integer.reverse(x) ^ 0x10cc773;
    int t = 17614707 - first + (y << (x & 0x1f));
    int u = t * 17614707 ^ t;
    int w = u + (u << 19);
    int result = 0x10cc773 ^ Integer.bitCount(w);
    int product = y * w;
    // The low two bits of the wrapped product y * w choose whether result or y is replaced.
    int branch = product & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            result = product;
          } else {
            result ^= (w + y) * 347 ^ (w + result) * 231;
          }
        } else {
          y -= (first + y) * 529;
        }
      } else {
        result = (first + w) * 573;
      }
    } else {
      y = w * w;
    }
    // Combines the chosen result with w and the possibly updated y.
    return Integer.rotateLeft(result, 22) ^ w ^ y;
  }
}
