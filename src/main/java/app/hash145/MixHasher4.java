/*
 * Deterministic mixers turn ints, longs, strings, byte and double arrays, matrices and maps into
 * scrambled numbers, strings, histograms, buckets or chunk lists using wrapping 32-bit int
 * arithmetic. Each method sets up its own local accumulators: mix comes from the public state
 * field or from state combined with an argument, and acc and aux come from fixed constants or bit
 * tricks on mix. Per element, shifts, rotations and multiplications update these accumulators, and
 * the carried values make every output depend on the elements before it. The only shared input is
 * state, which methods here read but never assign, so changing it changes every later result. Most
 * methods cap their input at 32 elements, 64 characters or 16 by 16 cells.
 */
package app.hash145;

import app.hash10.ChecksumEngine;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher4 {
  /**
   * Mutable and public: callers may change it between calls, and every method here reads it, some
   * several times per element, while none of them writes it.
   */
  public int state = 999680;
  public final long seed = 369904013L;

  /**
   * Folds up to 32 longs into one long. Each long is first folded to 32 bits, then one of four
   * updates is chosen per element. A null or empty array skips the loop, so the result then
   * depends on state alone.
   */
  public long mixLongs(long[] values) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 369904381;
    int aux = bitCount ^ 0x160c4afd;
    // A null array is treated like an empty one; longer arrays are cut to their first 32 elements.
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < count; idx++) {
      long value = values[idx];
      // Folds the high and low halves together, e.g. 0x0000000100000002L gives 1 ^ 2 = 3.
      int folded = (int) (value ^ value >>> 32);
      int step = (acc + state) * 221;
      mix = mix & 0x152 ^ (mix | step);
      int rotateLeft = Integer.rotateLeft(step, aux & 0x1f);
      int shift = folded & 0x1f;
      aux ^= rotateLeft - (mix << shift);
      // Masking with 3 yields 0 to 3. Path 1 subtracts a product of folded and step from step,
      // path 2 adjusts mix, path 3 adjusts aux with the folded input, and path 0 adds step - step,
      // which leaves step unchanged.
      int branch = (aux ^ step) & 3;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          if (branch == 2) {
            mix += (step ^ mix) - (aux - mix);
          } else if (branch == 3) {
            aux += folded ^ aux ^ Integer.rotateRight(mix, aux & 0x1f);
          } else {
            delta = (step + mix) * 227 - (step + step) * 537;
            step -= delta;
          }
        } else {
          delta = (folded + step) * 341 ^ (mix ^ mix);
          step -= delta;
        }
      } else {
        step += step - step;
      }
      Integer.rotateLeft(step, aux & 0x1f);
      Integer.rotateLeft(step, shift);
      // mix is fixed during these two rounds, but aux changes, so the second subtraction uses the
      // updated highest bit.
      for (int round = 0; round < 2; round++) {
        aux -= Integer.highestOneBit(aux) ^ mix;
      }
      // acc carries into the next element's step, which chains every element to the ones before
      // it.
      acc = step ^ aux * aux;
    }
    // Packs two ints into a long: the rotated mix goes to the high 32 bits, and acc masked with
    // 0xffffffffL goes to the low 32 bits. The mask stops a negative acc from sign-extending into
    // the high word, e.g. acc = -1 contributes exactly 0x00000000ffffffffL.
    return (long) (Integer.rotateLeft(acc, 13) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters into consecutive pieces. Each character is appended to the
   * current piece before the cut test, so no piece is empty, and joining the list gives back those
   * 64 characters or fewer. A null text gives an empty list.
   */
  public List<String> splitChunks(String text) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 369904238;
    int aux = bitCount ^ 0x160c4a6e;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      char ch = text.charAt(idx);
      int sum = aux + mix;
      int step = acc - ((mix + ch) * 23 + (sum + acc));
      for (int round = 0; round < 2; round++) {
        // step | step is step, so the left side is step with the bits of 0x2b8 cleared. Clearing
        // non-sign bits lowers the value, so the test holds exactly when step has one of those
        // bits set: step = 8 gives 0 < 8 (true), and step = 1 gives 1 < 1 (false).
        if (((step | step) ^ step & 0x2b8) < step) {
          mix ^= (mix + mix) * 275 + (state + step) * 155;
        } else {
          mix = (step >> (mix & 0x1f)) + (mix + mix);
        }
      }
      aux = sum ^ (state ^ step ^ ((step | sum) ^ step & 0x68));
      // Arithmetic shifts keep the sign, so a negative mix adds negative terms here.
      acc = step + ((mix >> (step & 0x1f)) + (mix >> (aux & 0x1f)));
      builder.append(ch);
      // a chunk ends where the mixed state says so
      if (((Integer.rotateLeft(acc, 13) + aux ^ mix) & 6) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Keeps the tail that followed the last cut.
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  /**
   * Walks a capped matrix row by row. Each visited cell runs one round of updates to aux, acc and
   * mix, and the result is packed into a long like the other digests.
   */
  public long mixMatrix(int[][] rows) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 369904158;
    int aux = reverseBytes ^ 0x160c4a1e;
    // At most 16 rows are visited, and a null matrix is treated as empty.
    int count = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < count; row++) {
      int[] cells = rows[row];
      // Null rows are skipped without touching the accumulators. Rows may have different lengths;
      // each row is capped at 16 cells.
      if (cells != null) {
        int width = Math.min(cells.length, 16);
        for (int col = 0; col < width; col++) {
          int value = rows[row][col];
          aux -= Integer.bitCount(aux) ^ aux;
          acc = (mix ^ acc) - (acc & 0x1a3 ^ (acc | acc));
          int snapshot = state;
          mix = (mix ^ aux - mix ^ (acc ^ snapshot)) - (snapshot + acc);
        }
      }
    }
    // The high word is rotateLeft(acc, 11) - aux XOR mix; the low word is acc without sign
    // extension.
    return (long) (Integer.rotateLeft(acc, 11) - aux ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Runs a fixed number of rounds per element over up to 32 longs and packs acc, aux and mix into
   * the returned long.
   */
  public long foldLongs(long[] values) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int acc = 369904670;
    int aux = reverse ^ 0x160c4c1e;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < count; idx++) {
      long value = values[idx];
      for (int round = 0; round < 2; round++) {
        // mix ^ mix is zero, so each round XORs aux with (state + acc) * 813 only.
        aux ^= (state + acc) * 813 ^ (mix ^ mix);
      }
      int step = aux + (acc << (mix & 0x1f) ^ acc + acc);
      mix ^= (Integer.bitCount(mix) ^ step) - (step - mix);
      aux = step - Integer.rotateRight(acc, state & 0x1f);
      for (int round = 0; round < 3; round++) {
        // Three squarings raise acc to the eighth power modulo 2^32. An even acc then ends with
        // its low eight bits zero, because (2k)^8 = 256 * k^8.
        acc *= acc;
        aux = Integer.rotateRight(acc, acc & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(acc, 2) + aux ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Produces a list of packed longs whose length is n clamped to 0..64, e.g. n = 100 gives 64
   * entries and n = -5 gives none. n is also folded into the starting mix, so lists for different
   * n differ from the first entry on.
   */
  public List<Long> generateLongList(int n) {
    int mix = state ^ n;
    int bitCount = Integer.bitCount(mix);
    int acc = 369904740;
    int aux = bitCount ^ 0x160c4c64;
    List<Long> list = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int idx = 0; idx < count; idx++) {
      // This comparison is on signed, possibly wrapped values. The true path sets aux from acc;
      // the other path grows mix by its own square.
      if ((Integer.bitCount(mix) ^ aux) >= mix) {
        // mix - mix is zero, so acc is not changed here.
        acc ^= mix - mix;
        aux = acc << (aux & 0x1f) ^ ((mix | acc) ^ mix & 0xc9);
      } else {
        mix += mix * mix;
      }
      int left = mix ^ Integer.rotateRight(acc, state & 0x1f) - (acc ^ aux);
      int right = acc - Integer.rotateRight(acc, aux & 0x1f);
      // Uses idx as well as aux, so the list position steers which of the four updates runs.
      int branch = (aux ^ idx) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              left ^= state * right - (left + idx) * 243;
            } else {
              right = Integer.rotateLeft(right, left & 0x1f) + (left + left) * 85;
            }
          } else {
            left = (left & 0x52 ^ (left | right)) + (state + right) * 415;
          }
        } else {
          right -= right ^ aux;
        }
      } else {
        left -= aux - state;
      }
      aux -= (right + left) * 305;
      mix = left + (Integer.rotateRight(right, left & 0x1f) - (right ^ idx));
      acc = right + (right - right ^ (aux ^ mix));
      // Each entry is packed like the other digests: the high word comes from the rotated acc, aux
      // and mix, and the low word is acc masked to 32 bits.
      list.add((long) (Integer.rotateLeft(acc, 6) - aux ^ mix) << 32 ^ acc & 0xffffffffL);
    }
    return list;
  }

  /**
   * Maps each of the first 32 ints to one output int. Because mix, acc and aux carry over, output
   * i depends on inputs 0 through i, not on input i alone.
   */
  public int[] transformInts(int[] values) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int acc = 369904819;
    int aux = reverse ^ 0x160c4cb3;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int snapshot = state;
      // aux * snapshot can overflow, and the test uses the wrapped product.
      if (aux * snapshot > acc) {
        mix = mix - ((aux + value) * 875 ^ mix + value) + (aux + aux + (snapshot + aux));
      } else {
        aux ^= (Integer.reverse(value) ^ aux) - (Integer.reverse(acc) ^ aux);
      }
      mix -= (Integer.lowestOneBit(aux) ^ aux) + (acc << (aux & 0x1f));
      int bits = Integer.bitCount(value) ^ mix;
      aux -= (mix + bits) * 771;
      acc = bits - (Integer.rotateLeft(aux, bits & 0x1f) - (aux - value));
      // - binds tighter than ^, so this is (rotateLeft(acc, 26) - aux) ^ mix.
      result[idx] = Integer.rotateLeft(acc, 26) - aux ^ mix;
    }
    return result;
  }

  /**
   * Mixes x, y and state, then takes the greatest common divisor of two positive numbers built
   * from |x|, |y| and low bytes of the mixed values, and XORs that divisor with a mixed int.
   */
  public long hashPair(int x, int y) {
    int mix = x ^ y ^ state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 369904623;
    int aux = reverseBytes ^ 0x160c4bef;
    for (int round = 0; round < 4; round++) {
      // Each round adds acc squared minus a rotation of acc; mix collects the running acc.
      acc += acc * acc - Integer.rotateRight(acc, state & 0x1f);
      mix += acc;
    }
    int left = aux ^ ((acc | aux) ^ acc & 0x37e) + (aux ^ x);
    int swapped = mix - (Integer.reverseBytes(mix) ^ mix);
    int folded = swapped - ((swapped << (swapped & 0x1f)) - (acc - left));
    int right = left + (Integer.rotateRight(acc, folded & 0x1f) + (Integer.bitCount(x) ^ acc));
    int tail = right ^ (right ^ right ^ right * acc);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1 to
    // 256 makes both operands at least 1, so the loop ends and the divisor is at least 1. Example:
    // x = 0 with folded & 0xff = 5 gives 6, y = 3 with acc & 0xff = 0 gives 4; 6 % 4 = 2, then 4 %
    // 2 = 0, so first = 2.
    long first = Math.abs((long) x) + (folded & 0xff) + 1L;
    long second = Math.abs((long) y) + (acc & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (second != 0L) {
      long rest = first % second;
      first = second;
      second = rest;
    }
    // + binds tighter than ^, and the int result is sign-extended to long, so a negative right
    // side also flips the high 32 bits of the divisor.
    return first ^ (folded ^ Integer.rotateLeft(acc, 1) + tail);
  }

  /**
   * Returns running totals: result[i] is the wrapping long sum of the packed values for elements 0
   * through i, so the last entry holds the sum over all of them.
   */
  public long[] accumulateLongs(int[] values) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 369904882;
    int aux = reverseBytes ^ 0x160c4cf2;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[count];
    long total = 0L;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int step = mix - (aux ^ mix);
      for (int round = 0; round < 3; round++) {
        acc -= (state + step) * 149;
      }
      int mixed = acc ^ value;
      mix = step * acc + Integer.rotateLeft(mixed, state & 0x1f);
      // Picks among three effects: 0 subtracts a multiple of mixed from mix, 1 XORs acc with mix -
      // mix and so leaves it as is, and 2 or 3 replace mix with a mask of acc and value.
      int branch = 3 & (mixed ^ value);
      if (branch != 0) {
        if (branch != 1) {
          mix = (acc | value) ^ acc & 0x2a3;
        } else {
          acc ^= mix - mix;
        }
      } else {
        mix -= (mixed + mixed) * 65;
      }
      aux = mixed - (Integer.rotateLeft(acc, value & 0x1f) ^ mixed >> (mix & 0x1f));
      acc ^= mix * acc;
      // The sum wraps silently on long overflow.
      total += (long) (Integer.rotateLeft(acc, 29) + aux ^ mix) << 32 ^ acc & 0xffffffffL;
      result[idx] = total;
    }
    return result;
  }

  /**
   * Computes one mixed int per input (up to 32), then sorts these values. The output is therefore
   * ordered by value, and position i no longer matches input i.
   */
  public int[] transformSorted(int[] values, boolean descending) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int acc = 369904685;
    int aux = reverse ^ 0x160c4c2d;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int left = mix + (mix ^ aux);
      int right = acc ^ (left + acc) * 871;
      int snapshot = state;
      // snapshot is state and aux changes only on path 3. So if the first element takes another
      // path, every later element takes that same path.
      int branch = aux * snapshot & 3;
      if (branch != 0) {
        if (branch != 1) {
          int delta;
          if (branch != 2) {
            if (branch == 3) {
              aux ^= aux >>> (left & 0x1f);
            } else {
              delta = right * right - (left - right);
              right -= delta;
            }
          } else {
            delta = right - snapshot;
            right -= delta;
          }
        } else {
          left += right << (left & 0x1f);
        }
      } else {
        // Path 0 is the only path that uses the input value.
        right += (value + left) * 721;
      }
      acc = right ^ (Integer.reverseBytes(aux) ^ aux);
      Integer.rotateLeft(left, left & 0x1f);
      for (int round = 0; round < 3; round++) {
        left = left + acc - (left & 0x1c3 ^ (left | acc));
      }
      mix = left ^ ((left | acc) ^ left & 0xd1) + ((left | left) ^ left & 0x2cb);
      result[idx] = Integer.rotateLeft(acc, 2) - aux ^ mix;
    }
    // selection sort, descending or ascending
    for (int pos = 0; pos < count; pos++) {
      int best = pos;
      for (int other = pos + 1; other < count; other++) {
        // The strict comparison keeps the earliest of equal values as best, so ties are not
        // swapped past each other within a pass. With at most 32 elements, the quadratic scan
        // stays small.
        if (descending ? result[other] > result[best] : result[other] < result[best]) {
          best = other;
        }
      }
      // When best equals pos, the swap writes the element back onto itself.
      int swap = result[pos];
      result[pos] = result[best];
      result[best] = swap;
    }
    return result;
  }

  /**
   * Scrambles one int with state through one rotate-and-multiply step and three conditional
   * rounds.
   */
  public int mixIntOne(int x) {
    int mixed = x ^ state;
    int bitCount = Integer.bitCount(mixed);
    int acc = 369904763;
    int aux = bitCount ^ 0x160c4c7b;
    Integer.rotateRight(aux, aux & 0x1f);
    int rotated = mixed ^ Integer.rotateLeft(mixed, 27);
    int step = rotated - 1540532483 - ((rotated - 1170627720) * 335 - 859666894);
    for (int round = 0; round < 2; round++) {
    }
    for (int round = 0; round < 3; round++) {
      // Rotating right by 25 equals rotating left by 7. Negative results also pass this test, and
      // in that case acc grows while step stays put.
      if (Integer.rotateRight(step, 25) <= 3) {
        acc += 1717650201 + step;
      } else {
        // On this path acc is left alone and only step is scrambled.
        step ^= 1717650201 * step;
      }
    }
    return Integer.rotateLeft(acc, 9) - 1717650201 ^ step;
  }

  /**
   * Scrambles x after passing it through ChecksumEngine.mixSingle, then mixes the result with
   * state in several rounds.
   */
  public int accumulateIntWithHelper(int x) {
    // A new engine is built on each call. x is not used after this line, so it reaches the result
    // only through checksum.
    int checksum = new ChecksumEngine().mixSingle(x);
    int mixed = state ^ checksum;
    int bitCount = Integer.bitCount(mixed);
    int acc = 369904746;
    int aux = bitCount ^ 0x160c4c6a;
    for (int round = 0; round < 2; round++) {
      int step = acc ^ (Integer.highestOneBit(mixed) ^ aux);
      acc = step - (state * mixed - (step ^ aux));
    }
    Integer.rotateRight(acc, acc & 0x1f);
    for (int round = 0; round < 4; round++) {
      // mixed does not change inside the loop, so the four rounds subtract 4 *
      // (Integer.reverse(mixed) ^ mixed), wrapping.
      acc -= Integer.reverse(mixed) ^ mixed;
    }
    int left = Integer.reverse(mixed + (acc * checksum ^ (mixed ^ checksum))) ^ aux;
    int snapshot = state;
    int shifted = left - (aux << (snapshot & 0x1f));
    int right = aux + ((acc + aux) * 491 - (snapshot + acc));
    int tail = right + (((right | right) ^ right & 0x3d5) - Integer.rotateLeft(acc, checksum & 0x1f));
    return Integer.rotateLeft(acc, 30) + tail ^ shifted - ((checksum + tail) * 811 ^ shifted * acc);
  }

  /**
   * Splits the first 64 characters into consecutive non-empty pieces using the same
   * append-then-test scheme as splitChunks, but returns an array. A null text gives an empty
   * array.
   */
  public String[] splitTokens(String text) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 369904027;
    int aux = bitCount ^ 0x160c499b;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      char ch = text.charAt(idx);
      // Only the low five bits of the character set the shift for mix.
      int shift = ch & 0x1f;
      int step = (mix << shift) + (aux + state);
      Integer.rotateLeft(acc, step & 0x1f);
      Integer.highestOneBit(step);
      for (int round = 0; round < 4; round++) {
        // mix is fixed during the loop, so step loses the same amount four times.
        step -= Integer.reverseBytes(mix) ^ mix;
      }
      Integer.rotateRight(acc, shift);
      acc = step * mix;
      // Sets bit 0 and clears bits 2, 7 and 8 of acc, so aux is always odd: acc = 0x185 gives
      // 0x185 ^ 0x184 = 0x1.
      aux = (acc | 1) ^ acc & 0x184;
      mix = mix & 0x392 ^ (mix | acc);
      builder.append(ch);
      // Cuts after the current character when bits 1 and 2 of the mixed value are both zero.
      if (((Integer.rotateLeft(acc, 23) + aux ^ mix) & 6) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  /**
   * Returns the index of the last element, among the first 32, whose running mixed value equals
   * target, or -1 when none does or the array is null or empty. The match is on the derived value,
   * not on values[idx] itself.
   */
  public int indexOfMatch(int[] values, int target) {
    int mix = state ^ target;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 369904255;
    int aux = reverseBytes ^ 0x160c4a7f;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      // An unsigned shift by mix's low five bits; a shift of 0 leaves acc unchanged.
      acc >>>= mix & 0x1f;
      int step = aux - ((aux | value) ^ aux & 0x1fa);
      // next runs 3, 2, 1, 0 and serves as the shift amount on the else path.
      for (int next = 3; next >= 0; next--) {
        if ((acc + step) * 55 < acc) {
          acc -= mix << (value & 0x1f);
        } else {
          mix ^= acc >> (next & 0x1f);
        }
      }
      int reduced = step - (((step | acc) ^ step & 0x1d8) + (Integer.bitCount(step) ^ acc));
      int sum = reduced + acc;
      // The product wraps on overflow before the comparison.
      if (sum * 929 > reduced) {
        aux = reduced ^ mix >> (value & 0x1f);
        acc += (Integer.lowestOneBit(acc) ^ acc) - ((state | aux) ^ aux & 0x208);
      } else {
        aux = reduced - (sum * 561 + sum);
      }
      // the last index whose mixed value equals the target wins
      if ((Integer.rotateLeft(acc, 2) ^ mix ^ aux) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Scrambles one int with state in a fixed chain of steps with no loop.
   */
  public int mixIntTwo(int x) {
    int mixed = state ^ x;
    int start = Integer.reverseBytes(mixed) ^ 0x160c4d21;
    int snapshot = state;
    int first = start + ((mixed | snapshot) ^ mixed & 0x15c);
    int second = first + (snapshot + first) * 277;
    int third = mixed - ((mixed ^ second) - 867664110);
    // In wrapping arithmetic third + (second - third) equals second, so fourth always equals
    // second.
    int fourth = third + (second - third);
    int fifth = fourth + ((Integer.highestOneBit(fourth) ^ fourth) + (Integer.bitCount(x) ^ fourth));
    // Subtracting -27992511 adds 27992511.
    int sixth = fifth + (fifth - second - -27992511);
    return Integer.rotateLeft(369904929 - ((second >> (state & 0x1f)) + (Integer.bitCount(second) ^ sixth)), 12) + second ^ sixth;
  }

  /**
   * Maps each of the first 32 ints to one scrambled int, with mix and acc carried between
   * elements.
   */
  public int[] scrambleInts(int[] values) {
    int mix = state;
    int acc = 0x160c4be8 ^ Integer.reverse(mix);
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      // XOR with the highest set bit clears that bit, e.g. 0b1011 becomes 0b0011. For a negative
      // acc the bit cleared is the sign bit.
      int top = Integer.highestOneBit(acc) ^ acc;
      // acc -= top - acc leaves acc as 2 * acc - top.
      acc -= top - acc;
      int step = top + ((acc >>> (top & 0x1f)) + ((top | mix) ^ top & 0x1a0));
      for (int round = 0; round < 4; round++) {
        // One of two shift-based amounts is subtracted per round; the test compares a masked mix
        // of state and acc against acc.
        mix -= ((state | acc) ^ acc & 0x11e) != acc ? Integer.rotateLeft(mix, mix & 0x1f) : mix >>> (step & 0x1f);
      }
      int mixed = (acc >>> (value & 0x1f)) + (mix + acc) * 311 ^ step;
      mix -= mixed * acc;
      result[idx] = Integer.rotateLeft(mixed, 2) - acc ^ mix;
    }
    return result;
  }

  /**
   * Counts labels made from each trimmed key plus a hex suffix of zero to two characters from the
   * mixed state. Labels keep first-seen order. Equal keys at different positions can get different
   * suffixes because the state carries over. A null key counts as "" with hash 0.
   */
  public Map<String, Integer> buildCounts(String[] keys) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 369904215;
    int aux = bitCount ^ 0x160c4a57;
    int count = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      String key = keys[idx];
      int hash = key == null ? 0 : key.hashCode();
      acc += acc >>> (aux & 0x1f);
      for (int round = 0; round < 2; round++) {
        // acc is overwritten in both rounds, so only the second round's value, made from the aux
        // updated by the first round, survives.
        acc = (aux + hash) * 167;
        aux ^= mix >> (state & 0x1f);
      }
      mix = mix + (acc - acc ^ (Integer.reverse(acc) ^ aux)) ^ aux << (aux & 0x1f);
      aux = mix >>> (state & 0x1f);
      // The & 0x1f keeps the suffix in 0..31, written as "0" to "1f"; for example key " ab " with
      // suffix value 26 gives "ab1a".
      String label = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 16) - aux ^ mix) & 0x1f);
      Integer previous = map.get(label);
      int occurrences = 1;
      if (previous != null) {
        // A repeated label raises its stored count by one; the first sighting stores 1.
        occurrences = 1 + previous;
      }
      map.put(label, occurrences);
    }
    return map;
  }

  /**
   * Returns running totals that subtract each element's packed long: result[i] is minus the
   * wrapping sum for elements 0 through i.
   */
  public long[] accumulateNegLongs(int[] values) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 369904276;
    int aux = reverseBytes ^ 0x160c4a94;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[count];
    long total = 0L;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      // + binds tighter than &, so this masks 2 * acc, which is even. Only 0 or 2 can result, e.g.
      // acc = 3 gives 6 & 3 = 2 and acc = 2 gives 4 & 3 = 0.
      int branch = acc + acc & 3;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          if (branch != 2) {
            mix -= (acc | mix) ^ acc & 0xc6;
          } else {
            acc = (mix | value) ^ mix & 0x17e;
            delta = mix * value;
            acc += delta;
          }
        } else {
          delta = aux * value + ((aux | value) ^ aux & 0xf);
          acc += delta;
        }
      } else {
        // aux ^ aux is zero, so this XORs acc with aux ^ value.
        acc ^= aux ^ value ^ (aux ^ aux);
      }
      mix ^= aux - value - ((aux | mix) ^ aux & 0x1a2);
      int step = aux ^ mix * aux;
      for (int round = 0; round < 2; round++) {
        int current = state;
        int sum = acc + (step ^ current);
        // current is state, so each of the two rounds mixes acc with the same step and state.
        acc = sum - (Integer.rotateLeft(sum, current & 0x1f) ^ step >>> (sum & 0x1f));
      }
      int snapshot = state;
      int mixed = step ^ step * snapshot;
      aux = mixed ^ (Integer.reverse(snapshot) ^ mix ^ ((mix | mixed) ^ mix & 0xc8));
      total -= (long) (Integer.rotateLeft(acc, 4) + aux ^ mix) << 32 ^ acc & 0xffffffffL;
      result[idx] = total;
    }
    return result;
  }

  /**
   * Copies a map with each key turned into prefix + key + hex suffix and each value turned into a
   * string. Entries keep source iteration order. Null keys and values become "null" via
   * String.valueOf. If two new keys collide, the later entry replaces the earlier one. A null
   * source gives an empty map, and a null prefix is treated as "".
   */
  public Map<String, String> hashMapValues(Map<String, String> source, String prefix) {
    int mix = state;
    Integer.reverse(mix);
    Map<String, String> result = new LinkedHashMap<>();
    if (source == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : source.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int acc = (Integer.reverseBytes(state) ^ 0x160c4b54) - (369904468 - hashCode);
      for (int round = 0; round < 1; round++) {
        if (acc - 369904468 < mix) {
          mix ^= (state | 0x160c4b54) ^ 0x250 ^ (acc ^ hashCode);
        } else {
          acc ^= state * mix - (acc + acc);
        }
      }
      int step = (Integer.highestOneBit(mix) ^ acc) - (mix - 369904468);
      int snapshot = state;
      int spread = step + ((step + step) * 551 - (369904468 << (snapshot & 0x1f)));
      // spread - spread is zero, so mix is reset to a value that depends only on state. Every
      // entry after the first therefore starts from the same mix.
      mix = (snapshot + 369904468) * 705 - (spread - spread);
      // toHexString prints the int as unsigned hex without leading zeros, one to eight characters.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(369904468, 19) ^ mix ^ acc),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Produces one output character per input character, up to 64. The characters are read back to
   * front, and acc and mix carry between them.
   */
  public String encodeReversed(String text) {
    int mix = state;
    int acc = 0x160c49a8 ^ Integer.reverseBytes(mix);
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      // Reads index count - 1 - idx, so "abc" is visited as c, b, a. For text longer than 64
      // characters, the first 64 characters are read in reverse, not the last 64.
      char ch = text.charAt(count - 1 - idx);
      int step;
      // mix ^ ch differs from ch exactly when mix is nonzero, so this picks the first path
      // whenever mix != 0.
      if ((mix ^ ch) != ch) {
        int masked = (acc | acc) ^ acc & 0x2b4;
        step = masked >> (mix & 0x1f) ^ (masked + masked) * 571;
      } else {
        step = ((ch | mix) ^ mix & 0x35) + (acc << (mix & 0x1f));
      }
      for (int round = 0; round < 2; round++) {
        int snapshot = state;
        acc = acc - snapshot ^ (Integer.reverse(snapshot) ^ mix);
        mix += state + acc;
      }
      // The right side is mix with the bits of 0x3cd cleared, and XOR with mix leaves mix & 0x3cd;
      // for example, 0xffff becomes 0x3cd.
      mix ^= (mix | mix) ^ mix & 0x3cd;
      int shift = step & 0x1f;
      int reduced = acc - (acc >> shift);
      acc = reduced + Integer.rotateRight(reduced, shift);
      // printable characters from ' ' upwards
      builder.append((char) (((Integer.rotateLeft(step, 25) ^ mix ^ acc) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Buckets up to 32 values, read last to first, into keys 0 to 15. The TreeMap returns keys in
   * ascending order and holds only buckets that received something. Each list stores value ^ aux,
   * not the raw value.
   */
  public Map<Integer, List<Integer>> groupIntoSixteen(int[] values) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 369904500;
    int aux = reverseBytes ^ 0x160c4b74;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int idx = 0; idx < count; idx++) {
      int value = values[count - 1 - idx];
      aux = Integer.rotateRight(aux, value & 0x1f) + (mix + mix);
      int step = mix + (mix + aux - (aux ^ acc));
      // Only an input equal to Integer.reverse(state) ^ acc takes this path.
      if ((Integer.reverse(state) ^ acc) == value) {
        aux = (aux ^ Integer.reverseBytes(acc)) + ((step | value) ^ step & 0x395);
        acc += aux * aux;
      } else {
        // The two step terms cancel, so step becomes the highest set bit of aux, or 0 when aux is
        // 0.
        step ^= Integer.highestOneBit(aux) ^ step;
      }
      int spread = step + (acc + acc) * 733;
      for (int round = 0; round < 3; round++) {
        // aux - aux is zero, so kept is just aux.
        int kept = aux - (aux - aux);
        aux = kept - ((acc | kept) ^ acc & 0x9b);
      }
      mix = spread ^ (acc + value) * 239;
      acc = acc & 0x301 ^ (acc | acc) ^ mix + aux;
      // Clearing the sign bit keeps the remainder in 0..15, e.g. -1 becomes 2147483647, and
      // 2147483647 % 16 = 15. Without the mask, a negative int would give a negative key.
      int bucket = ((Integer.rotateLeft(acc, 8) ^ mix ^ aux) & 0x7fffffff) % 16;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(value ^ aux);
    }
    return map;
  }

  /**
   * Scrambles one int with state, choosing one of several updates from its low bits.
   */
  public int mixValue(int x) {
    int mixed = state ^ x;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 369904336;
    int aux = reverseBytes ^ 0x160c4ad0;
    // The inner expression is mixed with the bits of 0xe5 cleared. Bit 0 is in 0xe5 and bit 1 is
    // not, so the branch is mixed & 2, which is 0 or 2: mixed = 3 gives 2.
    int branch = ((mixed | mixed) ^ mixed & 0xe5) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          aux += (mixed + 369904336) * 419 ^ mixed * mixed;
        } else {
          mixed += aux ^ mixed ^ state + 369904336;
        }
      } else {
        acc = ((0x160c4ad0 | mixed) ^ 0x40) + (x + aux) * 301;
      }
    } else {
      mixed ^= Integer.rotateLeft(aux, state & 0x1f) - ((aux | mixed) ^ aux & 0x136);
    }
    int step = (acc + aux) * 271 - (acc + acc) ^ aux;
    int spread = acc - (step * acc ^ acc - mixed) + (Integer.bitCount(step) ^ mixed);
    Integer.reverseBytes(spread);
    for (int round = 0; round < 2; round++) {
      // mixed and spread are fixed here, so step loses the same amount twice.
      step -= Integer.rotateRight(mixed, spread & 0x1f) ^ spread - state;
    }
    return mixed ^ Integer.rotateLeft(spread, 1) - (step ^ (step + step) * 179);
  }

  /**
   * Produces one output character from 32 to 95 per input character, up to 64, read back to front.
   */
  public String encodeText(String text) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 369904789;
    int aux = bitCount ^ 0x160c4c95;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      char ch = text.charAt(count - 1 - idx);
      for (int round = 0; round < 3; round++) {
        int snapshot = state;
        acc ^= (acc | acc) ^ acc & 0x240 ^ acc - snapshot;
        // aux is overwritten each round, so only the last round's value, with round = 2 and the
        // final acc, is kept.
        aux = (acc + round) * 131 + (snapshot + mix) * 433;
      }
      int step = mix ^ aux - acc;
      // A signed comparison between step and its rotation decides whether acc or aux takes the
      // character.
      if (Integer.rotateRight(step, aux & 0x1f) > step) {
        int top = Integer.highestOneBit(aux) ^ aux;
        acc = (acc >> (state & 0x1f) ^ top) - (((aux | ch) ^ aux & 0x1d2) + (step - ch));
      } else {
        aux += (acc + ch) * 93;
      }
      mix = step + (ch ^ acc);
      acc ^= acc * mix + (mix ^ aux);
      // Keeps six bits and adds 32, so every output character lies between ' ' (32) and '_' (95).
      builder.append((char) (((Integer.rotateLeft(acc, 21) - aux ^ mix) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Folds up to 32 longs, last to first, into one packed long.
   */
  public long foldLongsReversed(long[] values) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 369904810;
    int aux = reverseBytes ^ 0x160c4caa;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < count; idx++) {
      long value = values[count - 1 - idx];
      int folded = (int) (value ^ value >>> 32);
      int step = acc + ((mix + mix) * 827 + Integer.rotateLeft(acc, mix & 0x1f));
      acc = ((step ^ Integer.rotateLeft(step, folded & 0x1f)) + mix) * 917;
      // aux never changes in this loop, so mix is rebuilt from the current element's lowest set
      // bit and the starting aux, e.g. folded = 12 gives lowest bit 4.
      mix = Integer.lowestOneBit(folded) ^ aux;
    }
    return (long) (Integer.rotateLeft(acc, 11) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns running wrapping sums of one packed long per input int, for up to 32 inputs.
   */
  public long[] expandToLongs(int[] values) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int acc = 369904531;
    int aux = reverse ^ 0x160c4b93;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[count];
    long total = 0L;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      for (int round = 0; round < 3; round++) {
        // The product can overflow, and each of the three rounds reuses the same test with the
        // updated aux.
        if ((state + acc) * 231 >= aux) {
          aux ^= aux << (aux & 0x1f);
        } else {
          mix ^= Integer.rotateRight(aux, acc & 0x1f);
        }
      }
      int step = mix + ((mix + mix) * 781 ^ ((state | mix) ^ mix & 0x37e));
      int spread = acc ^ acc * step;
      aux -= (value + step) * 189 ^ aux * aux;
      for (int round = 0; round < 2; round++) {
        // spread ^ spread is zero, so each round adds aux to step and then sets spread to aux +
        // step.
        step = step + aux + (spread ^ spread);
        spread = aux + step;
      }
      mix = step * spread;
      // aux - aux is zero, so acc becomes -(state * aux), wrapping.
      acc = aux - aux - state * aux;
      total += (long) (Integer.rotateLeft(acc, 24) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
      result[idx] = total;
    }
    return result;
  }

  /**
   * Splits the first 64 characters into non-empty pieces in reading order, cutting after a
   * character when bits 1 and 2 of the mixed value are zero. A null text gives an empty array.
   */
  public String[] splitWords(String text) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int acc = 369904289;
    int aux = reverse ^ 0x160c4aa1;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      char ch = text.charAt(idx);
      int step = aux + (mix * acc + (acc + ch));
      acc -= acc - ch - (Integer.highestOneBit(mix) ^ step);
      // Compares step with its byte-swapped XOR to choose between two mix updates.
      if ((Integer.reverseBytes(step) ^ step) > step) {
        mix -= Integer.rotateLeft(acc, mix & 0x1f) ^ (step + ch) * 867;
        acc -= state ^ mix;
      } else {
        mix ^= mix + acc ^ (step + acc) * 85;
      }
      aux = step + (step * step ^ step - state);
      for (int round = 0; round < 3; round++) {
        acc += (acc | mix) ^ acc & 0x3b4 ^ aux >>> (acc & 0x1f);
      }
      builder.append(ch);
      if (((Integer.rotateLeft(acc, 11) + aux ^ mix) & 6) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  /**
   * Folds up to 32 longs, last to first, into one packed long.
   */
  public long digestLongsReversed(long[] values) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int acc = 369904267;
    int aux = reverse ^ 0x160c4a8b;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < count; idx++) {
      long value = values[count - 1 - idx];
      int folded = (int) (value ^ value >>> 32);
      for (int next = 3; next >= 0; next--) {
        // When acc ^ mix equals aux, mix grows; otherwise aux moves by terms that depend on next.
        if ((acc ^ mix) == aux) {
          mix += (state + mix) * 113;
        } else {
          aux -= (acc + next) * 579 - (mix + next) * 753;
        }
      }
      int step = acc - aux ^ Integer.rotateLeft(acc, acc & 0x1f);
      // + binds tighter than ^, so the right side is acc ^ acc ^ 2 * acc = 2 * acc. acc -= 2 * acc
      // negates acc, e.g. 5 becomes -5.
      acc -= acc ^ acc ^ acc + acc;
      int spread = step + ((step | acc) ^ step & 0x320);
      int sum = spread + ((Integer.highestOneBit(folded) ^ spread) + acc * mix);
      // Compares the carried mix ^ acc with the folded input to choose how aux is rebuilt.
      if ((mix ^ acc) >= folded) {
        int snapshot = state;
        int mixed = sum ^ sum + snapshot;
        aux = mixed ^ ((snapshot | mixed) ^ mixed & 0xc ^ acc >>> (snapshot & 0x1f));
      } else {
        aux = sum - (Integer.highestOneBit(mix) ^ acc);
      }
    }
    return (long) (Integer.rotateLeft(acc, 2) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Maps each of the first 32 ints to one output int, carrying acc and aux between elements.
   */
  public int[] mixInts(int[] values) {
    int bitCount = Integer.bitCount(state);
    int acc = 369904860;
    int aux = bitCount ^ 0x160c4cdc;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int rotateRight = Integer.rotateRight(acc, state & 0x1f);
      for (int rounds = 3; rounds > 0; rounds--) {
        // aux * rounds can match 25 only for particular aux values; otherwise aux absorbs state
        // and the rotated acc.
        if (aux * rounds == 25) {
          aux ^= aux - value;
        } else {
          aux += state + rotateRight ^ aux - rounds;
        }
      }
      int rotateLeft = Integer.rotateLeft(acc, value & 0x1f);
      int snapshot = state;
      acc ^= rotateLeft - (acc - snapshot);
      aux += aux * acc + (aux + aux);
      // aux ^ aux is zero, so the branch is 0 and the update at the last else runs for every
      // element.
      int cleared = aux ^ aux;
      int branch = cleared & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              aux = aux ^ rotateRight ^ cleared;
            } else {
              acc = rotateRight + aux - (acc + value) * 267;
            }
          } else {
            rotateRight = (aux + aux) * 821;
          }
        } else {
          acc -= rotateRight * value;
        }
      } else {
        acc += Integer.rotateRight(aux, snapshot & 0x1f) + (acc + acc) * 17;
      }
      int spread = rotateRight + (aux - value + Integer.rotateLeft(rotateRight, aux & 0x1f));
      // aux is XORed in twice and cancels, so the output depends on spread and acc.
      result[idx] = Integer.reverseBytes(spread) ^ aux ^ spread ^ Integer.rotateLeft(acc, 27) ^ aux;
    }
    return result;
  }

  /**
   * Buckets up to 32 values, read last to first, into keys 0 to 9. The LinkedHashMap keeps buckets
   * in first-use order, not sorted. Lists hold value ^ aux.
   */
  public Map<Integer, List<Integer>> groupIntoTen(int[] values) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 369904148;
    int aux = bitCount ^ 0x160c4a14;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      int value = values[count - 1 - idx];
      int snapshot = state;
      acc ^= (acc | snapshot) ^ acc & 0x3bf;
      int step = mix - aux - (snapshot + acc) * 223;
      for (int rounds = 4; rounds > 0; rounds--) {
        int shift = rounds & 0x1f;
        // rounds runs 4 down to 1 and is the shift amount, so aux is compared at four shifts.
        if (aux << shift < step) {
          aux += (acc ^ acc) - (aux + step) * 305;
        } else {
          aux = Integer.rotateRight(acc, shift);
        }
      }
      mix = step + aux;
      // The sign bit is cleared before % 10, so keys stay in 0..9.
      int bucket = ((Integer.rotateLeft(acc, 29) ^ mix ^ aux) & 0x7fffffff) % 10;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(value ^ aux);
    }
    return map;
  }

  /**
   * Splits the first 64 characters, read back to front, into non-empty pieces. The pieces
   * therefore hold reversed text: "abc" is cut from "cba". A cut happens when the low three bits
   * of the mixed value are zero.
   */
  public String[] splitReversed(String text) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 369904913;
    int aux = reverseBytes ^ 0x160c4d11;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      char ch = text.charAt(count - 1 - idx);
      int step = aux + (aux + aux) * 23;
      int spread = Integer.rotateRight(mix, state & 0x1f) + (acc << (ch & 0x1f));
      for (int round = 0; round < 3; round++) {
        // step is fixed across rounds, and the test compares step - round with round.
        if (step - round > round) {
          spread ^= Integer.rotateLeft(step, step & 0x1f);
        } else {
          acc ^= acc - state;
        }
      }
      int snapshot = state;
      int reduced = step - ((snapshot | acc) ^ acc & 0x4a ^ (step ^ snapshot));
      mix = spread ^ acc + ch - (acc - spread);
      aux = reduced ^ (Integer.reverse(mix) ^ reduced);
      builder.append(ch);
      if (((Integer.rotateLeft(acc, 16) ^ mix ^ aux) & 7) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  /**
   * Walks up to 16 by 16 cells, reading each row right to left. Null rows are skipped, and the
   * state is packed into a long at the end.
   */
  public long digestMatrix(int[][] rows) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int acc = 369904360;
    int aux = reverse ^ 0x160c4ae8;
    int count = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < count; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int width = Math.min(cells.length, 16);
        for (int col = 0; col < width; col++) {
          // Reverses the column order within the capped width, so cell width - 1 is read first.
          int value = rows[row][width - 1 - col];
          int base = acc ^ (mix ^ mix);
          int snapshot = state;
          int shifted = mix << (value & 0x1f) ^ base - snapshot;
          aux = shifted ^ shifted - mix + (shifted + snapshot);
          int masked = base ^ snapshot;
          Integer.reverseBytes(value);
          for (int round = 0; round < 2; round++) {
            // state does not change, so aux is shifted and subtracted twice by the same amount.
            aux -= aux << (state & 0x1f);
          }
          acc = masked - (value + mix) * 283;
          for (int rounds = 4; rounds > 0; rounds--) {
            if (acc >> (acc & 0x1f) > rounds) {
              // aux - aux sets acc to 0. acc >> 0 is then 0, which is never above rounds, so the
              // remaining rounds take the other path.
              acc = aux - aux;
            } else {
              mix = ((aux | rounds) ^ aux & 0x80) + acc * acc;
            }
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 10) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Folds up to 32 longs in order into one packed long.
   */
  public long digestLongs(long[] values) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 369904702;
    int aux = reverseBytes ^ 0x160c4c3e;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < count; idx++) {
      long value = values[idx];
      int folded = (int) (value ^ value >>> 32);
      int step = aux ^ (Integer.bitCount(state) ^ acc) - (Integer.reverse(mix) ^ acc);
      // acc ^ acc is zero, so spread is mix ^ -((mix + acc) * 913).
      int spread = mix ^ (acc ^ acc) - (mix + acc) * 913;
      aux = state * spread + step;
      for (int round = 0; round < 1; round++) {
        // spread - spread is zero, so this tests whether aux is non-negative.
        if (spread - spread <= aux) {
          acc ^= state * spread;
        } else {
          spread = (aux + aux) * 663;
        }
      }
      Integer.rotateRight(aux, aux & 0x1f);
      Integer.rotateRight(acc, folded & 0x1f);
      mix = (Integer.highestOneBit(state) ^ aux) - (acc + acc);
      for (int round = 0; round < 4; round++) {
        int snapshot = state;
        // aux * snapshot is a wrapped product compared with acc in each of the four rounds.
        if (aux * snapshot != acc) {
          acc += aux ^ acc ^ (mix ^ mix);
        } else {
          mix -= snapshot ^ mix;
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 12) ^ mix ^ aux) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Scrambles the pair x, y with state into one int.
   */
  public int mixPair(int x, int y) {
    int mixed = y ^ x ^ state;
    int reverse = Integer.reverse(mixed);
    int acc = 369904275;
    int aux = reverse ^ 0x160c4a93;
    int step;
    // With wrapping, this holds when mixed <= 0 or when the sum overflows: mixed = 0 gives true,
    // mixed = 1 gives false, and mixed = Integer.MAX_VALUE wraps negative and gives true.
    if (369904275 + mixed <= 369904275) {
      step = aux + (Integer.reverse(x) ^ aux);
      acc = 0x160c4a93 ^ (step ^ x);
    } else {
      step = aux >>> (mixed & 0x1f);
    }
    int[] parts = new int[2];
    int reduced = step - Integer.rotateRight(step, x & 0x1f);
    int spread = (mixed + reduced) * 933 ^ mixed;
    int diff = acc - (reduced + reduced);
    int snapshot = state;
    int total = diff + (spread * snapshot + snapshot * diff);
    int sum = total + spread;
    parts[0] = sum * 39;
    parts[1] = sum;
    // XORs total with parts[0] * spread and then with parts[1] * spread.
    for (int idx = 0; idx < 2; idx++) {
      total ^= parts[idx] * spread;
    }
    return spread ^ Integer.rotateLeft(total, 28) - reduced;
  }

  /**
   * Buckets up to 32 values, read last to first, into keys 0 to 11, in ascending key order. Lists
   * hold value ^ aux.
   */
  public Map<Integer, List<Integer>> groupIntoTwelve(int[] values) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int acc = 369904433;
    int aux = reverse ^ 0x160c4b31;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int idx = 0; idx < count; idx++) {
      int value = values[count - 1 - idx];
      int step = aux - (acc * aux ^ mix * aux);
      acc -= (step + step) * 903;
      aux = step ^ mix >>> (value & 0x1f);
      for (int round = 0; round < 1; round++) {
        // With round = 0, this checks whether aux + acc is zero.
        if (aux + acc == round) {
          aux += acc - value + (acc - mix);
        } else {
          acc -= ((acc | mix) ^ acc & 0xc7) + (Integer.reverse(aux) ^ mix);
        }
      }
      int spread = Integer.rotateRight(acc, mix & 0x1f) - (Integer.lowestOneBit(mix) ^ acc);
      if (spread + acc > value) {
        acc -= spread << (spread & 0x1f);
        mix = spread ^ acc ^ spread;
      } else {
        mix = state ^ acc;
      }
      // Clearing the sign bit keeps the key in 0..11.
      int bucket = ((Integer.rotateLeft(acc, 28) + aux ^ mix) & 0x7fffffff) % 12;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(value ^ aux);
    }
    return map;
  }

  /**
   * Splits the first 64 characters, read back to front, into non-empty pieces. A cut happens when
   * the low two bits of the mixed value are zero, and the result is returned as a list.
   */
  public List<String> splitRunsList(String text) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 369904101;
    int aux = reverseBytes ^ 0x160c49e5;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      char ch = text.charAt(count - 1 - idx);
      int step = acc - acc * aux;
      int snapshot = state;
      acc = step + (mix * snapshot + (step + step));
      int masked = mix - ((acc | acc) ^ acc & 0x310);
      int spread = masked + (masked - aux);
      // The shift uses the character's low five bits, so the test depends on the current
      // character.
      if (spread >> (ch & 0x1f) < acc) {
        acc = acc - (acc + spread) - (spread + ch) * 155;
      } else {
        aux ^= acc >> (snapshot & 0x1f);
      }
      int mixed = spread + (aux * spread ^ spread + spread);
      mix = mixed + (acc * acc ^ mixed * aux);
      builder.append(ch);
      if (((Integer.rotateLeft(acc, 30) ^ mix ^ aux) & 3) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  /**
   * Counts into six buckets. Each of the first 64 characters adds between 1 and 4 to one bucket,
   * so the buckets sum to between count and 4 * count, e.g. 10 to 40 for ten characters.
   */
  public int[] histogramSix(String text) {
    int mix = state;
    Integer.reverse(mix);
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    int[] buckets = new int[6];
    int acc = 369904440;
    for (int idx = 0; idx < count; idx++) {
      char ch = text.charAt(idx);
      int square = acc * acc;
      // A signed comparison of mix ^ ch with mix picks whether mix or square absorbs the
      // character.
      if ((mix ^ ch) <= mix) {
        mix = mix - ((mix | mix) ^ mix & 0x84 ^ (Integer.highestOneBit(ch) ^ square)) ^ ((state | square) ^ square & 0x2bb);
      } else {
        square ^= mix * ch;
      }
      int snapshot = state;
      acc = acc + ((square ^ snapshot) + (acc << (snapshot & 0x1f))) ^ (square << (ch & 0x1f)) - ((ch | square) ^ square & 0x164);
      // The sign bit is cleared so the index stays in 0..5; the weight (3 & square) + 1 is from 1
      // to 4.
      buckets[((Integer.rotateLeft(acc, 3) ^ mix ^ square) & 0x7fffffff) % 6] += (3 & square) + 1;
    }
    return buckets;
  }

  /**
   * Multiplies each of the first 32 doubles by a positive factor. Outputs keep the input's sign,
   * and zeros, infinities and NaN keep their kind.
   */
  public double[] scaleDoubles(double[] values) {
    int mix = state;
    Integer.reverse(mix);
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[count];
    for (int idx = 0; idx < count; idx++) {
      // Keeps only the low 32 bits of the double's bit pattern.
      int bits = (int) Double.doubleToLongBits(values[idx]);
      if ((state + 369904973) * 851 == mix) {
        int rotated = mix - Integer.rotateRight(mix, 13);
        mix = rotated + (rotated - bits);
      }
      int step = (Integer.bitCount(state) ^ mix) + (369904973 - mix);
      // step + (369904973 - step) equals 369904973 in wrapping arithmetic, so scale is that
      // constant. The divisor is therefore 369904974, and the numerator is from 1 to 128.
      int scale = step + (369904973 - step);
      result[idx] = values[idx] * (((Integer.rotateLeft(369904973, 25) - scale ^ mix) & 0x7f) + 1.0)
          / (Math.abs((double) scale) + 1.0);
    }
    return result;
  }

  /**
   * Splits the first 64 characters into non-empty pieces in reading order, cutting when bits 0 and
   * 2 of the mixed value are both zero. A null text gives an empty array.
   */
  public String[] splitByMask(String text) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 369904436;
    int aux = reverseBytes ^ 0x160c4b34;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      char ch = text.charAt(idx);
      Integer.rotateLeft(acc, mix & 0x1f);
      Integer.rotateRight(aux, state & 0x1f);
      for (int round = 0; round < 3; round++) {
        aux ^= aux - acc;
      }
      int sum = aux + (state + mix);
      int step;
      // The first path also feeds back into mix; the other path leaves mix unchanged for this
      // character.
      if ((acc ^ mix) > 3) {
        step = sum + (sum * mix + (Integer.highestOneBit(mix) ^ mix));
        mix -= (step ^ acc) - Integer.rotateLeft(step, state & 0x1f);
      } else {
        step = sum ^ sum + sum + (mix - sum);
      }
      aux = step - (Integer.reverse(acc) ^ mix);
      acc += state ^ mix;
      builder.append(ch);
      // The mask 5 tests bits 0 and 2 together.
      if (((Integer.rotateLeft(acc, 8) - aux ^ mix) & 5) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  /**
   * Like hashPair, takes the greatest common divisor of two positive values built from |x|, |y|
   * and low bytes of mixed values, then XORs it with a mixed int.
   */
  public long hashPairAlt(int x, int y) {
    int mixed = x ^ y ^ state;
    int aux = Integer.bitCount(mixed) ^ 0x160c4b52;
    int masked = (0x160c4b52 | state) ^ 0x10;
    int step = masked - (aux ^ masked);
    for (int round = 0; round < 2; round++) {
      // step ^ step is zero, so each of the two rounds adds state ^ mixed to mixed.
      mixed += (state ^ mixed) - (step ^ step);
    }
    int spread = mixed + aux + Integer.rotateLeft(step, mixed & 0x1f);
    int product = aux * state;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 keeps both
    // operands at least 1, so the loop below terminates.
    long first = Math.abs((long) x) + (spread & 0xff) + 1L;
    long second = Math.abs((long) y) + (step & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (second != 0L) {
      long rest = first % second;
      first = second;
      second = rest;
    }
    // The int on the right is sign-extended before the XOR with the long divisor.
    return first ^ (Integer.rotateLeft(step, 28) - product ^ spread);
  }

  /**
   * Returns running totals that subtract one packed long per input, so result[i] is minus the
   * wrapping sum for elements 0 through i.
   */
  public long[] deriveLongs(int[] values) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 369904131;
    int aux = reverseBytes ^ 0x160c4a03;
    int count = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[count];
    long total = 0L;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      mix = (mix ^ (acc + aux) * 247) - (aux - state ^ (Integer.highestOneBit(value) ^ acc));
      // Paths 2 and 3 share one update of acc, path 1 rebuilds mix, and path 0 subtracts a
      // value-dependent term from acc.
      int branch = (Integer.lowestOneBit(aux) ^ acc) & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc += Integer.rotateRight(aux, acc & 0x1f) + (aux ^ mix);
        } else {
          mix = acc - mix ^ ((aux | acc) ^ aux & 0x351);
        }
      } else {
        acc -= (aux + value) * 539 - (aux - value);
      }
      acc = (acc ^ Integer.reverse(aux)) + (Integer.reverseBytes(state) ^ mix) ^ aux + mix;
      for (int round = 0; round < 1; round++) {
        // A single round, so the test runs once per element.
        if ((Integer.lowestOneBit(state) ^ aux) < mix) {
          acc += aux << (mix & 0x1f);
        } else {
          mix += acc - mix;
        }
      }
      total -= (long) (Integer.rotateLeft(acc, 21) - aux ^ mix) << 32 ^ acc & 0xffffffffL;
      result[idx] = total;
    }
    return result;
  }

  /**
   * Splits the first 64 characters into non-empty pieces in reading order, cutting when the low
   * three bits of the mixed value are zero. A null text gives an empty array.
   */
  public String[] splitSpaced(String text) {
    int mix = state;
    Integer.bitCount(mix);
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    int acc = 369904457;
    for (int idx = 0; idx < count; idx++) {
      char ch = text.charAt(idx);
      // acc - acc is zero, and + and - bind tighter than ^, so step is mix - acc.
      int step = acc - acc ^ mix - acc;
      // The product wraps, and the test compares it with acc itself.
      if (acc * ch > acc) {
        // cleared is zero, so acc stays the same and only mix changes.
        int cleared = step - step;
        acc -= cleared;
        mix ^= cleared + step * mix;
      } else {
        step = (step ^ ch) + ((step | ch) ^ step & 0x3d6);
      }
      // (acc & 0x21a) ^ acc clears those bits of acc, e.g. 0x21a becomes 0.
      acc = acc & 0x21a ^ (acc | acc);
      int spread = step + (((acc | acc) ^ acc & 0x3c2) + (mix ^ ch));
      builder.append(ch);
      if (((Integer.rotateLeft(acc, 14) ^ mix ^ spread) & 7) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  /**
   * Counts into 14 buckets. Each of the first 64 characters adds between 1 and 4 to one bucket,
   * chosen from the mixed state.
   */
  public int[] histogramFourteen(String text) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 369904548;
    int aux = bitCount ^ 0x160c4ba4;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    int[] buckets = new int[14];
    for (int idx = 0; idx < count; idx++) {
      char ch = text.charAt(idx);
      for (int round = 0; round < 3; round++) {
        acc -= (mix | ch) ^ mix & 0x20a;
        int sum = state + aux;
        aux = Integer.rotateLeft(aux, mix & 0x1f) ^ sum;
      }
      int step = acc + (ch + aux);
      aux += mix - state;
      acc = step - (step * mix + (step + mix) * 211);
      for (int round = 0; round < 4; round++) {
        // aux + aux wraps, so a large positive aux can also pass this test.
        if (aux + aux <= round) {
          mix ^= aux;
        } else {
          acc = Integer.bitCount(mix) ^ aux ^ mix - state;
        }
      }
      int masked = mix ^ state;
      mix = masked - (masked * masked + (aux ^ aux));
      // The sign bit is cleared so the index stays in 0..13.
      buckets[((Integer.rotateLeft(acc, 2) + aux ^ mix) & 0x7fffffff) % 14] += (aux & 3) + 1;
    }
    return buckets;
  }

  /**
   * Maps each of the first 32 bytes to one output byte, with key and state seeding the mix. A null
   * array gives an empty result.
   */
  public byte[] mixBytes(byte[] data, int key) {
    int mixed = key ^ state;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 369904604;
    int aux = reverseBytes ^ 0x160c4bdc;
    int count = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[count];
    for (int idx = 0; idx < count; idx++) {
      // data[idx] is promoted as a signed byte, from -128 to 127.
      int step = aux - (data[idx] * mixed - (acc + acc) * 587);
      int shifted = acc << (mixed & 0x1f);
      aux = step - (step + shifted) * 439;
      mixed = shifted ^ (Integer.bitCount(shifted) ^ acc);
      for (int round = 0; round < 1; round++) {
        int snapshot = state;
        mixed = (mixed + snapshot) * 389 + (acc - aux);
        acc ^= (snapshot + mixed) * 21;
      }
      for (int round = 0; round < 4; round++) {
        // mixed and acc are fixed here, so the four rounds leave aux as after one.
        aux = mixed ^ acc ^ acc * acc;
      }
      // The cast keeps only the low 8 bits of the mixed int.
      result[idx] = (byte) (Integer.rotateLeft(acc, 16) + aux ^ mixed);
    }
    return result;
  }

  /**
   * Maps each of the first 32 ints to one output int from accumulators carried across elements.
   */
  public int[] cascadeInts(int[] values) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 369904853;
    int aux = bitCount ^ 0x160c4cd5;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      mix ^= Integer.rotateRight(mix, aux & 0x1f);
      for (int round = 0; round < 2; round++) {
        aux -= acc << (aux & 0x1f);
        mix += Integer.rotateLeft(mix, acc & 0x1f) + (aux + acc);
      }
      int masked = acc & 0x2eb ^ (acc | aux);
      int step = aux - (mix + masked);
      // XOR with the lowest set bit clears that bit of mix before it is subtracted.
      acc = masked - (Integer.lowestOneBit(mix) ^ mix);
      aux = (step ^ mix) + (Integer.highestOneBit(state) ^ step);
      result[idx] = Integer.rotateLeft(acc, 11) ^ mix ^ aux;
    }
    return result;
  }

  /**
   * The first 64 characters are read from the end, and each gives one output character between 32
   * and 95.
   */
  public String renderText(String text) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int acc = 369904471;
    int aux = reverse ^ 0x160c4b57;
    if (text == null) {
      text = "";
    }
    int count = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < count; idx++) {
      // mix adds up the character codes, so each later step depends on all characters read so far.
      mix += text.charAt(count - 1 - idx);
      int[] shifts = new int[2];
      int step = acc + Integer.rotateLeft(aux, acc & 0x1f);
      aux -= (mix ^ step) - aux * step;
      acc = step + (mix * step ^ Integer.rotateRight(aux, mix & 0x1f));
      shifts[0] = Integer.reverse(mix) ^ mix;
      shifts[1] = acc * aux;
      for (int part = 0; part < 2; part++) {
        // Runs twice, shifting mix by the low five bits of each precomputed shift value.
        acc ^= (mix << (shifts[part] & 0x1f)) + (Integer.reverse(state) ^ acc);
      }
      builder.append((char) (((Integer.rotateLeft(acc, 4) ^ mix ^ aux) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Scrambles one int with state, choosing one of four updates from the low two bits of a constant
   * plus mixed.
   */
  public int mixIntThree(int x) {
    int mixed = state ^ x;
    int reverse = Integer.reverse(mixed);
    int acc = 369904714;
    int aux = reverse ^ 0x160c4c4a;
    int sum = aux + x;
    for (int round = 0; round < 4; round++) {
      // aux is fixed, so each round takes the same shifted constant minus mixed >> 10.
      mixed = (369904714 >>> (aux & 0x1f)) - (mixed >> 10);
    }
    // + binds tighter than &, so the branch is the low two bits of the sum, from 0 to 3.
    int branch = 369904714 + mixed & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          aux = mixed + x - Integer.rotateRight(mixed, x & 0x1f);
        } else {
          acc = 0x160c4c4a ^ (Integer.highestOneBit(x) ^ 0x160c4c4a ^ mixed * 369904714);
        }
      } else {
        mixed += (Integer.lowestOneBit(x) ^ 0x160c4c4a) - Integer.rotateRight(aux, state & 0x1f);
      }
    } else {
      acc = (mixed + aux) * 537 + sum;
    }
    int step = acc * mixed + ((mixed | aux) ^ mixed & 0x3e4);
    int spread = aux + (mixed >> (aux & 0x1f) ^ ((step | x) ^ step & 0x374));
    return (Integer.reverse(x) ^ mixed) - ((state | spread) ^ spread & 0x167) ^ mixed ^ Integer.rotateLeft(step, 27) + spread;
  }

  /**
   * Counts labels made from each trimmed key plus a five-bit hex suffix, keeping first-seen order.
   * A null key counts as "" with hash 0.
   */
  public Map<String, Integer> countTrimmedKeys(String[] keys) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int acc = 369904245;
    int aux = bitCount ^ 0x160c4a75;
    int count = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      String key = keys[idx];
      int hash = key == null ? 0 : key.hashCode();
      int occurrences = 1;
      for (int round = 0; round < 1; round++) {
        aux += Integer.rotateRight(aux, aux & 0x1f);
        mix -= aux * acc;
      }
      // The key's hash only sets this rotation amount, so keys whose hashes share the low five
      // bits rotate alike.
      int shift = hash & 0x1f;
      acc += Integer.rotateRight(mix, shift);
      int diff = acc - aux;
      mix = diff ^ ((diff | aux) ^ diff & 0x61) ^ state * acc + acc * aux;
      aux += Integer.rotateLeft(aux, shift);
      for (int round = 0; round < 3; round++) {
        aux -= mix >> (state & 0x1f);
      }
      // The suffix value is in 0..31, written as one or two hex digits after the trimmed key.
      String label = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) - aux ^ mix) & 0x1f);
      Integer previous = map.get(label);
      if (previous != null) {
        occurrences = 1 + previous;
      }
      map.put(label, occurrences);
    }
    return map;
  }
}
