/*
 * Provides deterministic functions that turn strings, int and double arrays, grids, maps and
 * counts into split pieces, scrambled arrays, 64-bit hashes, match indices, buckets and long
 * sequences. Each method copies seed and a few fixed constants into local int registers (usually
 * state, acc and mix), walks a capped prefix of its input while feeding each element into those
 * registers, and derives each output from the final or per-step register values. No method writes
 * any field, so a result depends only on its arguments and the current seed, plus, for
 * mixViaHelper, on what MixHasher2.scrambleInt returns. Inputs are capped at 64 characters, 32
 * array elements, 16 by 16 grid cells or 64 sequence entries, and null inputs are treated as
 * empty.
 */
package app.hash144;

import app.hash50.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing, hashing and splitting functions keyed by {@link #seed}.
 */
public final class Scrambler2 {
  /**
   * Every method reads this public, non-final value as its key, so assigning a new seed changes
   * later results of all methods; a change made while another thread is inside a method may or may
   * not be seen partway through.
   */
  public int seed = 72003;
  public final long magic = 728850306L;

  /**
   * Walks the first 64 characters from the last one back to the first and appends each to a
   * buffer, closing a piece whenever a bit test on the registers passes. Every piece holds at
   * least one character, and joining the pieces in order gives the reversed prefix, so "abc"
   * yields pieces whose concatenation is "cba".
   */
  public String[] splitChunks(String s) {
    int state = seed;
    int acc = 0x2b7160a7 ^ Integer.bitCount(state);
    if (s == null) {
      s = "";
    }
    // Characters past index 63 are never read; a null string was replaced by "" above, which gives
    // an empty array.
    int len = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int current = seed;
      int shifted = state >> (current & 0x1f);
      if ((acc ^ state) < acc) {
        state += acc << (current & 0x1f);
      } else {
        // Subtracting (acc - current) from acc leaves exactly current, even with wraparound, so
        // this branch resets acc to seed.
        acc -= acc - current;
      }
      int mixed = shifted + (shifted + acc + (state + shifted) * 831);
      acc ^= acc * c;
      for (int round = 1; round >= 0; round--) {
        if ((mixed ^ acc) > state) {
          acc += acc - c + (state + acc);
        } else {
          state += Integer.reverse(round) ^ state;
        }
      }
      buffer.append(c);
      // Mask 5 tests bits 0 and 2; a piece is closed only when both are clear.
      if (((Integer.rotateLeft(mixed, 30) ^ state ^ acc) & 5) == 0) {
        list.add(buffer.toString());
        buffer = new StringBuilder();
      }
    }
    // Flushes the trailing characters that no cut closed, so no input character is dropped.
    if (buffer.length() > 0) {
      list.add(buffer.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  /**
   * Produces one int per input element, for at most 32 elements, where each output depends on the
   * element and on register values carried over from all earlier elements. Reordering the input
   * therefore changes every later output, not just the moved positions.
   */
  public int[] transformInts(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 728851273;
    int mix = bitCount ^ 0x2b716349;
    // A null array is treated as length zero, so the result is an empty array rather than an
    // exception.
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[len];
    for (int i = 0; i < len; i++) {
      int value = values[i];
      // Subtraction binds tighter than XOR, so this is mix ^ (acc - seed).
      int step = mix ^ acc - seed;
      for (int round = 0; round < 3; round++) {
        if (state * step >= step) {
          step = Integer.rotateRight(state, acc & 0x1f);
        } else {
          state -= Integer.highestOneBit(state) ^ acc ^ (step ^ acc);
        }
      }
      int folded = step ^ ((state + step) * 423 ^ (step + acc) * 381);
      int out;
      // The comparison is signed: a negative value sends large positive products into this branch,
      // while a value near Integer.MAX_VALUE mostly sends the step to the else branch.
      if ((state + state) * 653 > value) {
        out = folded - (acc + value + (seed + folded) * 529);
        acc ^= acc - out - (acc >>> (acc & 0x1f));
      } else {
        // Reads as folded ^ ((state - folded) - folded * folded) because the arithmetic binds
        // before the XOR.
        out = folded ^ state - folded - folded * folded;
      }
      acc += state - value ^ (acc ^ out);
      mix = out + (out >>> (seed & 0x1f));
      // Evaluated as (rotateLeft(acc, 20) - mix) ^ state.
      result[i] = Integer.rotateLeft(acc, 20) - mix ^ state;
    }
    return result;
  }

  /**
   * Folds up to 16 rows of up to 16 cells into one long, skipping null rows and reading each row
   * from its last capped column back to column zero. Cells beyond the caps do not affect the hash.
   */
  public long hashGrid(int[][] grid) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 728851181;
    int mix = bitCount ^ 0x2b7162ed;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // For a row of length 20, cols is 16, so this reads indices 15 down to 0 and columns 16
          // to 19 are ignored.
          int v = grid[r][cols - 1 - c];
          int[] steps = {Integer.rotateLeft(acc, mix & 0x1f), acc << (acc & 0x1f)};
          for (int k = 0; k < 2; k++) {
            acc += steps[k] * acc;
          }
          mix += acc << (v & 0x1f);
          int folded = seed ^ state ^ (mix ^ mix);
          acc = folded + state * folded;
          // AND binds before XOR, giving ((v | acc) ^ (acc & 0xc1)) & 3, a selector from 0 to 3.
          int sel = ((v | acc) ^ acc & 0xc1) & 3;
          if (sel != 0) {
            mix -= sel != 1 ? state + state : Integer.bitCount(state) ^ mix;
          } else {
            acc -= acc * mix;
          }
        }
      }
    }
    // The high word is rotateLeft(acc, 2) ^ state ^ mix and the low word is acc; masking with
    // 0xffffffffL stops sign extension, so acc = -1 adds 0xffffffffL instead of flipping all 64
    // bits.
    return (long) (Integer.rotateLeft(acc, 2) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Derives a probe value per element and returns the index of the last element whose probe equals
   * target, or -1 when none does or the array is null or empty. A later match overwrites an
   * earlier one, so with matches at 3 and 7 the result is 7.
   */
  public int findLastMatch(int[] values, int target) {
    int reverse = Integer.reverse(seed ^ target);
    int acc = 728851196;
    int mix = reverse ^ 0x2b7162fc;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int matchIndex = -1;
    for (int i = 0; i < len; i++) {
      int[] parts = new int[4];
      int value = values[i];
      int base = (acc + value) * 461 + (seed + mix);
      int rotated = Integer.rotateRight(acc, acc & 0x1f);
      // state is reset to seed for every element, so only acc and mix carry information from
      // earlier elements.
      int state = seed;
      mix ^= rotated - (mix ^ state);
      parts[0] = mix >>> (value & 0x1f);
      // (acc | acc) is acc, and acc ^ (acc & 0x329) clears those mask bits, so this is acc with
      // bits 0x329 zeroed.
      parts[1] = (acc | acc) ^ acc & 0x329;
      parts[2] = state ^ base;
      parts[3] = Integer.reverse(base) ^ acc;
      for (int k = 0; k < 4; k++) {
        acc ^= (parts[k] + mix) * 733 ^ acc * base;
      }
      int folded = base + (base * acc - (mix - acc));
      acc -= (Integer.bitCount(folded) ^ mix) - (value + mix);
      if ((Integer.rotateLeft(acc, 8) ^ folded ^ mix) == target) {
        matchIndex = i;
      }
    }
    return matchIndex;
  }

  /**
   * Builds count entries, with count clamped to 0 through 64, so a negative length returns an
   * empty list and 100 returns 64 entries. The length also enters the starting registers through
   * seed ^ length, so a call with 5 is not the first 5 entries of a call with 6.
   */
  public List<Long> generateSequence(int length) {
    int mix = seed ^ length;
    int reverse = Integer.reverse(mix);
    int acc = 728850926;
    int state = reverse ^ 0x2b7161ee;
    List<Long> seq = new ArrayList<>();
    int count = Math.min(64, Math.max(0, length));
    for (int i = 0; i < count; i++) {
      // idx runs from count - 1 down to 0 and feeds the rotation and fold below.
      int idx = count - 1 - i;
      Integer.bitCount(state);
      Integer.rotateLeft(acc, mix & 0x1f);
      for (int k = 0; k < 4; k++) {
        state ^= (acc + mix) * 431;
      }
      mix = (acc + state) * 361;
      int folded = Integer.rotateLeft(mix, idx & 0x1f) ^ ((idx | mix) ^ mix & 0x1d5);
      state -= seed ^ folded;
      acc = folded ^ (folded + mix) * 873;
      int sel = (mix + mix) * 703 & 3;
      if (sel != 0) {
        if (sel != 1) {
          mix = acc * acc;
        } else {
          state += mix ^ state;
        }
      } else {
        int sum = mix + state;
        state += sum * 171 - sum * 237;
      }
      // Packs (rotateLeft(acc, 14) + state) ^ mix into the high 32 bits and acc into the low 32
      // bits of each entry.
      seq.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) + state ^ mix) << 32 ^ acc & 0xffffffffL));
    }
    return seq;
  }

  /**
   * Hashes the first 64 characters of s, last character first, under key ^ seed, so swapping key
   * and seed bits in the same positions gives the same start. A null string hashes like "".
   */
  public int hashString(String s, int key) {
    int mix = key ^ seed;
    int bitCount = Integer.bitCount(mix);
    int acc = 728851050;
    int state = bitCount ^ 0x2b71626a;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int delta = state - (mix + seed + acc * acc);
      int spin = Integer.rotateRight(acc, acc & 0x1f) + (Integer.reverseBytes(seed) ^ acc);
      int current = seed;
      int tmp = spin - (spin + current + (current + acc) * 79);
      spin = tmp ^ (delta << (tmp & 0x1f)) - delta * acc;
      // The low two bits of delta * c choose one of four updates; an even character with an even
      // delta always selects 0 or 2.
      int sel = delta * c & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            delta = Integer.reverseBytes(acc) ^ acc;
          } else {
            delta -= ((delta | c) ^ delta & 0xf7) - Integer.rotateRight(acc, c & 0x1f);
          }
        } else {
          delta -= spin * acc;
        }
      } else {
        acc ^= (seed | delta) ^ delta & 0x1d2;
      }
      mix = spin + (spin + acc) * 469;
      int rotated = Integer.rotateRight(delta, mix & 0x1f);
      // Only the low five bits of the character set the shift, so 'a' (97) and 'A' (65) both give
      // shift 1.
      int shift = c & 0x1f;
      state = delta + (rotated - Integer.rotateRight(mix, shift));
      // Subtracting acc << shift leaves acc * (1 - 2^shift) modulo 2^32; with shift 1 this negates
      // acc.
      acc -= acc << shift;
    }
    // Evaluated as (rotateLeft(acc, 10) - state) ^ mix.
    return Integer.rotateLeft(acc, 10) - state ^ mix;
  }

  /**
   * Mixes a single int with seed in a fixed number of steps and no data-dependent branches, so
   * equal x and seed always give equal results.
   */
  public int mixInt(int x) {
    int base = seed ^ x;
    Integer.reverseBytes(base);
    Integer.lowestOneBit(seed);
    int mix = base + (Integer.highestOneBit(x) ^ 0x2b716034);
    int state = seed;
    int scaled = 728850484 * state;
    int acc = 0x2b716034 ^ ((728850484 + mix) * 527 ^ mix - 728850484);
    // scaled ^ scaled is zero and addition binds before XOR, so out starts as scaled ^ (scaled >>
    // (state & 31)).
    int out = scaled ^ (scaled ^ scaled) + (scaled >> (state & 0x1f));
    // Three rounds XOR out with mix an odd number of times, netting one out ^ mix, while acc = 2 *
    // acc + mix per round grows to 8 * acc + 7 * mix.
    for (int round = 0; round < 3; round++) {
      out ^= mix;
      acc += mix + acc;
    }
    return out ^ (mix ^ Integer.rotateLeft(acc, 12));
  }

  /**
   * Returns the last index whose derived probe equals target, or -1; values enter only through the
   * third selector branch, and mix and folded carry state from element to element.
   */
  public int findMatch(int[] values, int target) {
    int mix = seed ^ target;
    int acc = 0x2b716122 ^ Integer.reverseBytes(mix);
    int len = values == null ? 0 : Math.min(values.length, 32);
    int matchIndex = -1;
    for (int i = 0; i < len; i++) {
      int value = values[i];
      // folded reads acc before it is reset on the next line, so it carries the previous element's
      // acc forward.
      int folded = Integer.reverse(acc) ^ mix;
      acc = mix ^ mix;
      for (int k = 0; k < 4; k++) {
        int tmp = acc + (mix - seed);
        acc = tmp - (mix ^ tmp);
      }
      // Only the low two bits of seed ^ acc pick the branch, so elements whose acc agrees in those
      // bits with seed take the mix update.
      int sel = (seed ^ acc) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            folded -= (mix + acc) * 519 - value * acc;
          } else {
            acc = folded + folded ^ acc;
          }
        } else {
          folded = (mix ^ folded) - (folded << (mix & 0x1f));
        }
      } else {
        mix ^= (folded | folded) ^ folded & 0x119;
      }
      if ((Integer.rotateLeft(folded, 12) + acc ^ mix) == target) {
        matchIndex = i;
      }
    }
    return matchIndex;
  }

  /**
   * x reaches the result only through Integer.bitCount(x ^ seed), so for a fixed seed every x with
   * the same number of bits differing from seed maps to the same output and at most 33 distinct
   * outputs exist.
   */
  public int foldInt(int x) {
    int acc = Integer.bitCount(x ^ seed) ^ 0x2b716304;
    // The left side is (acc | 0x2b716304) ^ (acc & 0x3a5); only when it equals 18 is acc replaced
    // by the shifted constant.
    if (((acc | 0x2b716304) ^ acc & 0x3a5) == 18) {
      acc = (728851204 << (acc & 0x1f)) + 1457702408;
    }
    int scaled = (seed + 728851204) * 879;
    int mix = acc + (((scaled | acc) ^ scaled & 0x164) - (Integer.lowestOneBit(acc) ^ scaled));
    int spread = 0x2b716304 ^ (scaled ^ Integer.reverse(scaled) ^ mix + 728851204);
    int out = (seed | mix) ^ mix & 0x36d;
    for (int round = 0; round < 3; round++) {
      // (mix | mix) ^ (mix & 0x21f) is mix with bits 0x21f cleared, and each of three rounds adds
      // that to mix.
      mix += (mix | mix) ^ mix & 0x21f;
      // spread ^ spread is zero, so each round XORs out with (seed | mix) ^ (mix & 0x358).
      out ^= (spread ^ spread) + ((seed | mix) ^ mix & 0x358);
    }
    return mix ^ (Integer.rotateLeft(spread, 22) ^ out);
  }

  /**
   * Folds up to 16 rows of up to 16 cells into a long using reversed column order within each
   * capped row; null rows are skipped, and cells past the caps are ignored.
   */
  public long checksumGrid(int[][] grid) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 728850383;
    int mix = bitCount ^ 0x2b715fcf;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = grid[r][cols - 1 - c];
          // The cell's low five bits become a rotate and shift amount, so cells 1 and 33 give the
          // same shift.
          int shift = v & 0x1f;
          int spin = Integer.rotateLeft(state, shift) ^ (Integer.highestOneBit(v) ^ acc);
          Integer.rotateRight(spin, shift);
          for (int k = 0; k < 2; k++) {
            acc += (spin + spin) * 867 ^ acc - state;
          }
          acc += spin + spin;
          // (state + acc) * 339 is masked to two bits; 339 is odd, so all four selector values can
          // occur.
          int sel = (state + acc) * 339 & 3;
          if (sel != 0) {
            if (sel != 1) {
              spin ^= Integer.rotateLeft(state, state & 0x1f) + ((v | spin) ^ spin & 0x4e);
            } else {
              state ^= Integer.bitCount(state) ^ state;
            }
          } else {
            spin -= spin + acc;
          }
          // Arithmetic shift keeps acc's sign, so a negative acc subtracts a negative amount and
          // raises state.
          state -= acc >> shift;
          mix = (spin - (spin + acc) + acc) * 109;
        }
      }
    }
    // Packs (rotateLeft(acc, 1) - mix) ^ state into the high word and acc into the low word.
    return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Maps each of the first 32 bytes to one output byte under key ^ seed; a null array gives an
   * empty result.
   */
  public byte[] scrambleBytes(byte[] bytes, int key) {
    int mix = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 728850852;
    int state = reverseBytes ^ 0x2b7161a4;
    int len = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] result = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = bytes[i];
      // mix is updated before the inner rounds, so it changes for every byte even when the bytes
      // are equal.
      mix -= (acc + mix) * 533;
      for (int round = 0; round < 2; round++) {
        acc ^= (mix << (mix & 0x1f)) + Integer.rotateLeft(acc, seed & 0x1f);
        state ^= mix * acc;
      }
      int spin = acc ^ (state >> (acc & 0x1f)) + (acc - seed);
      int folded = state ^ Integer.rotateRight(spin, state & 0x1f);
      state = folded + ((folded | spin) ^ folded & 0x14d);
      // The byte enters only as a rotate distance b & 0x1f, so byte values that agree in their low
      // five bits, such as 3 and 35, are treated alike here; a negative byte -1 gives 31.
      acc = Integer.rotateLeft(spin, b & 0x1f);
      // The cast keeps only the low eight bits of (rotateLeft(acc, 31) - state) ^ mix.
      result[i] = (byte) (Integer.rotateLeft(acc, 31) - state ^ mix);
    }
    return result;
  }

  /**
   * Produces one output character per input character, for at most 64, reading the input from its
   * end, so the result has the same length as the capped input.
   */
  public String scrambleText(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 728850661;
    int mix = bitCount ^ 0x2b7160e5;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      int spin = mix ^ (acc ^ acc ^ (state + c) * 219);
      int step = acc + (((state | state) ^ state & 0x293) - (acc + state) * 807);
      for (int k = 0; k < 2; k++) {
        // k is 0 or 1, so the first round takes the state branch whenever the masked value is
        // non-negative, and the second only when it is at least 1.
        if (((spin | state) ^ spin & 0x38e) >= k) {
          state -= (state + step) * 643 - (state - c);
        } else {
          step -= seed ^ step;
        }
      }
      acc = step ^ ((c | step) ^ step & 0x8a ^ (spin + spin) * 239);
      mix = spin ^ Integer.rotateLeft(state, spin & 0x1f);
      // printable ASCII from 32 to 95
      out.append((char) (((Integer.rotateLeft(acc, 23) + mix ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Generates up to 64 entries, with count clamped as in generateSequence, while step counts from
   * total - 1 down to 0 and is fed back through reverseBytes and products.
   */
  public List<Long> expandSequence(int count) {
    int mix = seed ^ count;
    int reverse = Integer.reverse(mix);
    int acc = 728850449;
    int state = reverse ^ 0x2b716011;
    List<Long> seq = new ArrayList<>();
    int total = Math.min(64, Math.max(0, count));
    for (int i = 0; i < total; i++) {
      int step = total - 1 - i;
      int spin = acc ^ Integer.reverseBytes(step);
      int base = spin - (spin + state) * 847;
      int folded = mix + (state + base ^ mix * step);
      acc = base + (folded - step + folded * step) ^ folded * folded;
      // The ternary picks a fold by whether acc is below 30; its result is then XORed with ((step
      // + state) * 153 - (bitCount(state) ^ acc)).
      mix = (acc < 30 ? folded ^ (state + folded ^ ((acc | folded) ^ acc & 0x1cf)) : folded - (seed + folded))
          ^ (step + state) * 153 - (Integer.bitCount(state) ^ acc);
      state -= Integer.highestOneBit(seed) ^ mix;
      // High word is rotateLeft(acc, 26) ^ mix ^ state, low word is acc.
      seq.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) ^ mix ^ state) << 32 ^ acc & 0xffffffffL));
    }
    return seq;
  }

  /**
   * Splits the reversed first 64 characters like splitChunks but returns a List and closes a piece
   * whenever bit 1 of the test value is clear.
   */
  public List<String> splitSegments(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 728850425;
    int mix = reverseBytes ^ 0x2b715ff9;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      for (int round = 0; round < 2; round++) {
        mix = (state + state) * 389 + ((seed | acc) ^ acc & 7);
      }
      for (int k = 0; k < 2; k++) {
        // Rotating mix right by k equals k only for the few mix values that rotate to 0 or 1, so
        // the state branch is the usual path.
        if (Integer.rotateRight(mix, k & 0x1f) == k) {
          mix ^= (mix + c) * 173;
        } else {
          state ^= state >>> (acc & 0x1f) ^ (acc + mix) * 361;
        }
      }
      acc -= Integer.reverse(acc) ^ state;
      mix = mix + ((mix | state) ^ mix & 0x2a9 ^ state << (mix & 0x1f)) + (state + state) * 103;
      state = (state + acc) * 175 ^ mix * acc;
      buffer.append(c);
      // Mask 2 tests bit 1 alone, so on average about half the characters end a piece.
      if (((Integer.rotateLeft(acc, 12) - mix ^ state) & 2) == 0) {
        list.add(buffer.toString());
        buffer = new StringBuilder();
      }
    }
    if (buffer.length() > 0) {
      list.add(buffer.toString());
    }
    return list;
  }

  /**
   * Passes v through a fresh MixHasher2 and then mixes the result with seed, so v affects the
   * output only through scrambleInt(v).
   */
  public int mixViaHelper(int v) {
    int h = new MixHasher2().scrambleInt(v);
    int mixed = seed ^ h;
    // The popcount of mixed picks spread, and its low five bits become the fixed shift used in the
    // loop.
    int spread = 0x2b716272 ^ Integer.bitCount(mixed);
    int shift = spread & 0x1f;
    int shifted = mixed >>> shift;
    int diff = mixed - ((Integer.highestOneBit(h) ^ shifted) + ((spread | mixed) ^ spread & 0x64));
    int acc = diff ^ (Integer.bitCount(diff) ^ diff) - (Integer.reverse(seed) ^ diff);
    for (int k = 0; k < 2; k++) {
      // spread ^ spread is zero, so each round adds rotateRight(shifted, h & 31) to shifted.
      shifted += Integer.rotateRight(shifted, h & 0x1f) - (spread ^ spread);
      acc ^= shifted >> shift;
    }
    int tail = Integer.rotateRight(acc, h & 0x1f) ^ (acc ^ shifted) ^ spread;
    // Addition binds before XOR: acc ^ (rotateLeft(shifted, 23) + tail).
    return acc ^ Integer.rotateLeft(shifted, 23) + tail;
  }

  /**
   * Generates up to 64 entries where the loop index i also feeds delta, the final mix and acc, so
   * the same register values at different positions still give different entries.
   */
  public List<Long> rollSequence(int count) {
    int mix = seed ^ count;
    int reverse = Integer.reverse(mix);
    int acc = 728850622;
    int state = reverse ^ 0x2b7160be;
    List<Long> seq = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int spin = state ^ (Integer.reverse(mix) ^ state) + (state + state);
      int next;
      // The left side is acc with bits 0x71 cleared; only an exact match with mix takes the first
      // branch.
      if (((acc | acc) ^ acc & 0x71) == mix) {
        mix = (mix & 0x21 ^ (mix | spin)) + (spin << (spin & 0x1f));
        next = spin + (acc ^ mix);
      } else {
        int current = seed;
        next = spin - ((acc >> (current & 0x1f)) - (current ^ mix));
      }
      // Evaluated as (seed ^ mix) - (mix - i).
      int delta = (seed ^ mix) - (mix - i);
      state = next + delta;
      mix = ((delta | i) ^ delta & 0x1f7) + delta;
      acc += (Integer.reverseBytes(i) ^ state) + Integer.rotateRight(mix, i & 0x1f);
      // High word (rotateLeft(acc, 5) - state) ^ mix, low word acc.
      seq.add(Long.valueOf((long) (Integer.rotateLeft(acc, 5) - state ^ mix) << 32 ^ acc & 0xffffffffL));
    }
    return seq;
  }

  /**
   * Copies each entry into a new LinkedHashMap under the key prefix + key + hex tag, keeping the
   * input's iteration order. The tag for an entry depends on that key's hashCode and on register
   * values left by earlier entries, so the same key gets different tags in different maps.
   */
  public Map<String, String> prefixHashKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 728851100;
    int mix = reverseBytes ^ 0x2b71629c;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      // String.valueOf turns a null key into "null" and makes hashCode safe to call; null values
      // are likewise stored as the string "null".
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int spin = mix ^ (state + hash) * 213 - state * mix;
      if (((state | hash) ^ state & 0x263) < hash) {
        int folded = Integer.bitCount(state) ^ acc ^ (state ^ hash);
        state = folded - (Integer.reverseBytes(folded) ^ spin);
      } else {
        spin ^= hash;
      }
      mix = spin - (acc ^ Integer.reverseBytes(spin));
      acc = (state + state) * 825;
      for (int round = 0; round < 2; round++) {
        // In int arithmetic acc + mix < acc holds when mix is negative and the sum does not wrap,
        // or when a positive mix overflows past Integer.MAX_VALUE.
        if (acc + mix < acc) {
          mix += state - mix - (mix + hash) * 957;
        } else {
          mix = state - state;
        }
      }
      // toHexString prints the unsigned value without leading zeros, so -1 gives "ffffffff" and 10
      // gives "a"; if two built keys coincide, put keeps the later entry's value.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 6) ^ state ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Returns each of the first 32 values multiplied by a factor from 1 to 128 and divided by |mix|
   * + 1, so signs are preserved, zeros stay zero, and NaN stays NaN.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 728850488;
    int mix = bitCount ^ 0x2b716038;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[len];
    for (int i = 0; i < len; i++) {
      int[] parts = new int[3];
      // The cast keeps only the low 32 bits of the IEEE 754 pattern, which are all zero for values
      // like 1.0, 2.0 and 0.5, so those feed the registers identically.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int spin = state + (mix ^ bits ^ ((acc | acc) ^ acc & 0x1bd));
      parts[0] = mix + mix;
      parts[1] = acc ^ spin;
      parts[2] = mix - bits;
      for (int k = 0; k < 3; k++) {
        spin = (acc ^ acc) - (mix >> (parts[k] & 0x1f));
      }
      int folded = acc ^ Integer.rotateRight(spin, acc & 0x1f) - ((seed | mix) ^ mix & 0x4b);
      state = spin ^ bits + spin;
      int diff = folded - ((folded ^ state) + (folded + folded));
      acc = diff - ((state >>> (mix & 0x1f)) - Integer.rotateLeft(diff, diff & 0x1f));
      // (x & 0x7f) + 1 lies in 1 to 128, and casting mix to double before Math.abs keeps
      // Integer.MIN_VALUE positive, so the divisor is at least 1.
      result[i] = values[i] * (((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return result;
  }

  /**
   * Generates up to 64 entries from seed ^ count, with i feeding the per-step XOR and shift.
   */
  public List<Long> stretchSequence(int count) {
    int mix = seed ^ count;
    int acc = Integer.reverseBytes(mix) ^ 0x2b716243;
    List<Long> seq = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int spin = mix + (acc >>> (acc & 0x1f));
      int folded = spin - ((seed + spin) * 141 + (Integer.highestOneBit(spin) ^ spin));
      for (int round = 1; round >= 0; round--) {
        acc += (Integer.reverse(728851011) ^ 0x2b716243) > round ? folded << (seed & 0x1f) : 728850434;
      }
      // XOR with (0x2b716243 | i) ^ 0x241 varies acc only in the bits that i sets outside the
      // constant.
      acc ^= (0x2b716243 | i) ^ 0x241;
      mix = folded ^ (Integer.reverse(folded) ^ folded ^ folded << (i & 0x1f));
      // The low 32 bits come from the constant alone, so all entries share them and only the high
      // word reflects mix and acc.
      seq.add(Long.valueOf((long) (Integer.rotateLeft(728851011, 1) ^ mix ^ acc) << 32 ^ 728851011 & 0xffffffffL));
    }
    return seq;
  }

  /**
   * Counts up to 32 tokens under keys made from the trimmed token plus a hex tag from 0 to 1f,
   * keeping keys in first-seen order. Equal keys are counted together, so two occurrences of " a "
   * with the same tag give a count of 2 under "a" plus that tag.
   */
  public Map<String, Integer> countHashedTokens(String[] tokens) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 728851091;
    int mix = reverseBytes ^ 0x2b716293;
    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String token = tokens[i];
      // A null token hashes as 0 and later contributes "" as its text part.
      int hash = token == null ? 0 : token.hashCode();
      // state ^ (acc ^ state) is acc, so spin starts as acc.
      int spin = state ^ (acc ^ state);
      for (int round = 1; round >= 0; round--) {
        // The token enters only through the lowest set bit of its hashCode, so many tokens with
        // equal lowest bits feed the registers alike.
        acc = Integer.lowestOneBit(hash) ^ spin;
        spin ^= acc + round;
      }
      Integer.lowestOneBit(mix);
      for (int k = 0; k < 4; k++) {
        mix += mix * acc ^ mix << (mix & 0x1f);
      }
      mix = mix + acc + (seed + spin);
      // acc ^ acc cancels, leaving spin - acc, so state becomes 2 * spin - acc.
      state = spin + (acc ^ acc ^ spin - acc);
      String raw = tokens[i];
      // The tag is masked to five bits, so it prints as one or two hex digits.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 27) + mix ^ state) & 0x1f);
      Integer prev = counts.get(key);
      int total = 1;
      if (prev != null) {
        total = 1 + prev.intValue();
      }
      counts.put(key, total);
    }
    return counts;
  }

  /**
   * Builds an int array of the same capped length as the input, where each output is derived from
   * registers updated once per position.
   */
  public int[] shuffleInts(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 728850925;
    int mix = reverse ^ 0x2b7161ed;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[len];
    for (int i = 0; i < len; i++) {
      int value = values[i];
      // acc ^ acc is zero, so spin equals mix.
      int spin = mix - (acc ^ acc);
      Integer.lowestOneBit(acc);
      for (int k = 0; k < 3; k++) {
        // Three multiplications give acc * spin^3 modulo 2^32; an even spin drives acc's low bits
        // toward zero.
        acc *= spin;
      }
      int current = seed;
      state ^= state * current ^ acc * current;
      acc ^= (acc ^ current) - ((current | state) ^ state & 0x3da);
      mix = spin + (spin + spin);
      result[i] = Integer.rotateLeft(acc, 1) - mix ^ state;
    }
    return result;
  }

  /**
   * Mixes x with seed in a fixed number of steps.
   */
  public int mixSeedValue(int x) {
    int mix = seed ^ x;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 728850458;
    int spread = reverseBytes ^ 0x2b71601a;
    for (int k = 0; k < 2; k++) {
      // seed * acc equals acc only when (seed - 1) * acc is a multiple of 2^32; with the default
      // 72003, (seed - 1) has one factor of two, so acc would need to be a multiple of 2^31, which
      // the starting acc is not, and both rounds rotate mix.
      if (seed * acc != acc) {
        mix = Integer.rotateRight(mix, mix & 0x1f);
      } else {
        acc -= ((mix | acc) ^ mix & 0x19e) - (mix ^ spread);
      }
    }
    int diff = spread - ((spread ^ acc) + ((mix | spread) ^ mix & 0x1d5));
    int shift = acc & 0x1f;
    int sum = mix + (x + mix - (diff << shift));
    // Rotation by shift undoes the same-sized left shift's direction, then subtracts diff ^
    // lowestOneBit(acc).
    int out = Integer.rotateRight(sum, shift) - (diff ^ Integer.lowestOneBit(acc));
    Integer.rotateLeft(out, sum & 0x1f);
    Integer.lowestOneBit(seed);
    for (int k = 0; k < 3; k++) {
      // Each of three rounds subtracts (out + acc) * 537 from acc.
      acc -= (out + acc) * 537;
    }
    return out ^ (sum ^ Integer.rotateLeft(acc, 22));
  }

  /**
   * Splits the first 64 characters in their original order, closing a piece when bit 2 of the test
   * value is clear.
   */
  public List<String> splitByMask(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 728851080;
    int mix = reverseBytes ^ 0x2b716288;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      acc -= (seed | state) ^ state & 0x2db;
      int product = mix * c;
      mix = state - Integer.rotateLeft(acc, acc & 0x1f) - product ^ product;
      int current = seed;
      state = (acc + current) * 931;
      // For a positive seed such as the default, current + state <= state holds only when the sum
      // wraps past Integer.MAX_VALUE; for seed 0 or below it holds unless the sum wraps the other
      // way.
      if (current + state <= state) {
        state += (mix | state) ^ mix & 0xdf;
      } else {
        mix += acc ^ acc;
      }
      buffer.append(c);
      if (((Integer.rotateLeft(acc, 1) - mix ^ state) & 4) == 0) {
        list.add(buffer.toString());
        buffer = new StringBuilder();
      }
    }
    if (buffer.length() > 0) {
      list.add(buffer.toString());
    }
    return list;
  }

  /**
   * Splits the reversed first 64 characters, closing a piece when bits 1 and 2 of the test value
   * are both clear.
   */
  public List<String> chunkText(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 728851140;
    int mix = bitCount ^ 0x2b7162c4;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(len - 1 - i);
      for (int round = 3; round > 0; round--) {
        // round runs 3, 2, 1, so this fires only when mix equals 25, 24 or 23 at that round.
        if (mix - round == 22) {
          int sum = state + acc;
          // sum * 391 - sum * 591 is -200 * sum, so this adds 200 * sum to mix.
          mix -= sum * 391 - sum * 591;
        } else {
          acc ^= (seed + mix) * 311;
        }
      }
      int folded = (state >> (acc & 0x1f)) + (mix & 0x2dd ^ (seed | mix));
      mix = (folded << (folded & 0x1f)) - (Integer.lowestOneBit(c) ^ acc);
      state ^= state - c ^ state + acc;
      buffer.append(c);
      if (((Integer.rotateLeft(acc, 24) ^ state ^ mix) & 6) == 0) {
        list.add(buffer.toString());
        buffer = new StringBuilder();
      }
    }
    if (buffer.length() > 0) {
      list.add(buffer.toString());
    }
    return list;
  }

  /**
   * Generates up to 64 entries with step counting down to 0; acc is multiplied and mixed with seed
   * first in every step, before spin is derived.
   */
  public List<Long> deriveSequence(int count) {
    int mix = seed ^ count;
    int reverse = Integer.reverse(mix);
    int acc = 728850573;
    int state = reverse ^ 0x2b71608d;
    List<Long> seq = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int step = limit - 1 - i;
      int current = seed;
      acc = (acc + current) * 823 + acc * current;
      int spin = state - ((state + step) * 23 - (mix + current)) + (Integer.reverseBytes(step) ^ acc);
      for (int round = 0; round < 3; round++) {
        mix += acc * spin;
        acc += mix >>> (spin & 0x1f);
      }
      // The left side is spin with bits 0x352 cleared, compared signed with acc.
      if (((spin | spin) ^ spin & 0x352) <= acc) {
        mix ^= (seed ^ acc) + (Integer.reverse(acc) ^ mix);
      } else {
        mix += mix * acc + (mix << (seed & 0x1f));
      }
      // AND and XOR bind before OR, giving (spin & 0xa3) ^ (spin | acc).
      state = spin & 0xa3 ^ (spin | acc);
      seq.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) - state ^ mix) << 32 ^ acc & 0xffffffffL));
    }
    return seq;
  }

  /**
   * Groups up to 32 values into buckets 0 to 9, in order of each bucket's first use, and stores
   * value ^ mix rather than the raw value.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 728851291;
    int mix = reverse ^ 0x2b71635b;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int value = values[i];
      for (int k = 0; k < 4; k++) {
        // mix + acc < k compares against the round number 0 to 3, so a negative sum always takes
        // the acc branch.
        if (mix + acc < k) {
          acc += state * mix ^ ((acc | value) ^ acc & 0x2e2);
        } else {
          state += acc * mix;
        }
      }
      int spin = (state ^ (seed + mix) * 437) + (mix + mix);
      Integer.reverse(acc);
      Integer.rotateRight(acc, seed & 0x1f);
      for (int k = 0; k < 4; k++) {
        Integer.reverse(spin);
      }
      // spin ^ spin is zero, so state becomes spin + acc.
      state = spin + acc - (spin ^ spin);
      mix = Integer.rotateLeft(acc, value & 0x1f);
      // Masking with 0x7fffffff clears the sign bit, so the remainder is never negative; a masked
      // value of 27 gives bucket 7.
      int bucketId = ((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7fffffff) % 10;
      List<Integer> bucket = buckets.get(bucketId);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(bucketId, bucket);
      }
      bucket.add(Integer.valueOf(value ^ mix));
    }
    return buckets;
  }

  /**
   * Maps each of the first 32 bytes to one output byte under key ^ seed; the byte enters through
   * spin, and the registers carry across bytes.
   */
  public byte[] transformBytes(byte[] input, int key) {
    int mix = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int acc = 728851238;
    int state = reverseBytes ^ 0x2b716326;
    int len = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = input[i];
      // Reads as acc ^ (seed * state - ((b | acc) ^ (acc & 0xe8))); a negative byte is
      // sign-extended before the OR.
      int spin = acc ^ seed * state - ((b | acc) ^ acc & 0xe8);
      for (int round = 1; round >= 0; round--) {
        if (((state | spin) ^ state & 0x222) < round) {
          state -= state >> (seed & 0x1f);
        } else {
          state ^= mix - seed;
        }
      }
      int[] parts = new int[2];
      acc = spin - ((state >>> (spin & 0x1f)) - ((state | mix) ^ state & 0xa1));
      parts[0] = state * acc;
      parts[1] = mix >>> (mix & 0x1f);
      for (int k = 0; k < 2; k++) {
        // acc - acc is zero, so each round XORs acc with -(parts[k] ^ state).
        acc ^= acc - acc - (parts[k] ^ state);
      }
      // state ^ (acc ^ state) is acc and mix - mix is zero, so state becomes acc ^ rotateLeft(acc,
      // acc & 31).
      state = state ^ (acc ^ state) ^ Integer.rotateLeft(acc, acc & 0x1f) + (mix - mix);
      out[i] = (byte) (Integer.rotateLeft(acc, 24) - state ^ mix);
    }
    return out;
  }

  /**
   * Copies entries into a new LinkedHashMap like prefixHashKeys, under prefix + key + hex tag, but
   * derives the tag from a different register path seeded by Integer.reverse(seed).
   */
  public Map<String, String> prefixHashedEntries(Map<String, String> input, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 728850309;
    int mix = reverse ^ 0x2b715f85;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      acc ^= (Integer.bitCount(hash) ^ acc) - (state + state);
      // Addition and subtraction bind before XOR, so this subtracts (mix + acc) ^ (acc - mix) from
      // mix.
      mix -= mix + acc ^ acc - mix;
      int folded = state - ((hash | state) ^ state & 0x1ec);
      state = folded ^ folded * mix;
      for (int k = 0; k < 2; k++) {
        int spin = acc ^ Integer.rotateRight(acc, acc & 0x1f);
        // Subtraction binds first: spin + ((mix - k) ^ ((state | spin) ^ (state & 0xa0))).
        acc = spin + (mix - k ^ ((state | spin) ^ state & 0xa0));
      }
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 20) ^ state ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Scales each of the first 32 values by a factor from 1 to 128 divided by |mix| + 1, as
   * scaleDoubles does.
   */
  public double[] warpDoubles(double[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 728851087;
    int mix = reverseBytes ^ 0x2b71628f;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[len];
    for (int i = 0; i < len; i++) {
      Double.doubleToLongBits(values[i]);
      mix = mix + (state - mix ^ mix + acc) + (acc - state);
      if (((seed | state) ^ state & 0x346) <= acc) {
        state ^= (mix | acc) ^ mix & 0x2bc;
        acc += mix - state;
      } else {
        mix ^= (state + mix) * 757 - (mix - state);
      }
      acc -= mix - acc;
      for (int k = 0; k < 3; k++) {
        if ((Integer.highestOneBit(seed) ^ mix) >= mix) {
          // (acc | acc) ^ (acc & 0xe) is acc with bits 1 to 3 cleared.
          mix = (acc | acc) ^ acc & 0xe;
        } else {
          mix -= Integer.rotateLeft(state, k & 0x1f);
        }
      }
      // No input value reaches the registers, so for a given seed the i-th factor is the same
      // whatever the values are.
      result[i] = values[i] * (((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return result;
  }

  /**
   * a and b enter only as a ^ b, so combineInts(a, b) equals combineInts(b, a), and combineInts(x,
   * x) equals combineInts(0, 0).
   */
  public int combineInts(int a, int b) {
    int base = a ^ b ^ seed;
    int spread = Integer.reverseBytes(base) ^ 0x2b7162d4;
    // spread - spread cancels, leaving the constant minus (spread + base).
    int acc = 728851156 - (spread - spread + (spread + base));
    int mix = Integer.bitCount(spread) ^ acc ^ ((acc | base) ^ acc & 0x25e);
    int spin = (mix >> (acc & 0x1f)) + (acc + mix) * 207;
    int out = base - (spin * spin - Integer.rotateRight(mix, mix & 0x1f)) ^ spin - mix;
    for (int round = 0; round < 2; round++) {
      int tmp = mix + (Integer.rotateRight(spin, seed & 0x1f) + out * spin);
      // tmp - tmp cancels, so mix becomes seed * tmp.
      mix = tmp - tmp + seed * tmp;
    }
    return out ^ Integer.rotateLeft(spin, 10) ^ mix;
  }

  /**
   * Generates up to 64 entries; each step runs four compare-and-update rounds between spin and
   * delta before the branch choosing tail.
   */
  public List<Long> chainSequence(int count) {
    int mix = seed ^ count;
    int bitCount = Integer.bitCount(mix);
    int acc = 728851087;
    int state = bitCount ^ 0x2b71628f;
    List<Long> seq = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int spin = acc ^ (mix << (acc & 0x1f)) - acc * mix;
      int delta = mix - Integer.rotateRight(state, mix & 0x1f);
      for (int k = 0; k < 4; k++) {
        // The comparison is signed, so a rotation that sets the top bit makes the left side
        // negative and sends the round to the else branch.
        if (Integer.rotateLeft(spin, seed & 0x1f) >= delta) {
          delta = (spin + i) * 717;
        } else {
          spin ^= Integer.rotateRight(state, state & 0x1f) - delta * state;
        }
      }
      int current = seed;
      int tail;
      if (spin + current <= delta) {
        delta += Integer.rotateRight(delta, spin & 0x1f) + (spin ^ i);
        tail = Integer.rotateRight(spin, seed & 0x1f) - ((seed | spin) ^ spin & 0x3f);
      } else {
        tail = (current + state) * 331;
      }
      acc = spin + tail;
      mix = delta ^ (delta - seed ^ acc + state);
      // High word rotateLeft(acc, 27) ^ mix ^ state, low word acc.
      seq.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) ^ mix ^ state) << 32 ^ acc & 0xffffffffL));
    }
    return seq;
  }

  /**
   * Returns the last index whose probe equals target, or -1; the element value chooses the branch
   * through its low five bits as a rotate distance and also enters the sel 1 branch directly.
   */
  public int findMatchIndex(int[] values, int target) {
    int mix = seed ^ target;
    int reverse = Integer.reverse(mix);
    int acc = 728850831;
    int state = reverse ^ 0x2b71618f;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int matchIndex = -1;
    for (int i = 0; i < len; i++) {
      int value = values[i];
      mix -= (state | mix) ^ state & 0x196;
      state ^= Integer.rotateLeft(mix, acc & 0x1f);
      int spin = acc ^ seed * state;
      acc = spin - ((spin | mix) ^ spin & 0xc2 ^ state * spin);
      // Rotating by value & 31 means values differing by 32 pick the same selector.
      int sel = Integer.rotateLeft(state, value & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel == 2) {
            acc -= Integer.reverseBytes(acc) ^ mix ^ (state + acc) * 197;
          } else {
            state += state * mix - (acc << (acc & 0x1f));
          }
        } else {
          state += value + acc + (state - seed);
        }
      } else {
        acc += acc - mix;
      }
      // Evaluated as rotateLeft(acc, 9) ^ mix ^ state, compared for exact equality with target.
      if ((Integer.rotateLeft(acc, 9) ^ mix ^ state) == target) {
        matchIndex = i;
      }
    }
    return matchIndex;
  }

  /**
   * Splits the first 64 characters in original order, closing a piece when bits 1 and 2 of the
   * test value are both clear.
   */
  public List<String> splitWords(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 728850697;
    int mix = reverse ^ 0x2b716109;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int spin = state ^ (state + acc) * 93;
      int folded = spin - (mix * c - spin * spin);
      int doubled = folded + folded;
      // mix - mix cancels, so mix becomes doubled * 493.
      mix = mix - mix + doubled * 493;
      for (int k = 0; k < 4; k++) {
        // The same value is XORed four times, an even count, so these rounds leave acc unchanged.
        acc ^= (seed | folded) ^ folded & 0x12f;
      }
      state = folded ^ doubled * 321;
      int current = seed;
      if (((state | current) ^ state & 0x312) != 0) {
        state += state + acc + Integer.rotateLeft(mix, current & 0x1f);
      } else {
        mix -= mix + mix ^ ((acc | mix) ^ acc & 0x17a);
      }
      buffer.append(c);
      if (((Integer.rotateLeft(acc, 10) + mix ^ state) & 6) == 0) {
        list.add(buffer.toString());
        buffer = new StringBuilder();
      }
    }
    if (buffer.length() > 0) {
      list.add(buffer.toString());
    }
    return list;
  }

  /**
   * Scales each of the first 32 values by a factor from 1 to 128 divided by |mix| + 1, with the
   * low 32 bits of each value's IEEE pattern steering the registers.
   */
  public double[] mixDoubles(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 728850455;
    int mix = bitCount ^ 0x2b716017;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[len];
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int spin = acc - Integer.rotateRight(acc, acc & 0x1f);
      int current = seed;
      acc = spin + (mix + current) * 309;
      // The selector is ((acc | bits) ^ (acc & 0x2db)) & 3.
      int sel = ((acc | bits) ^ acc & 0x2db) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              mix += (mix ^ state) + Integer.rotateLeft(acc, mix & 0x1f);
            } else {
              acc += state ^ mix;
            }
          } else {
            acc += (acc + state) * 609;
          }
        } else {
          acc ^= current ^ mix ^ mix + bits;
        }
      } else {
        acc -= acc - state ^ state + acc;
      }
      // state ^ state is zero, so state is XORed with 2 * acc.
      state ^= acc + acc + (state ^ state);
      int masked = mix & 0x251 ^ (mix | mix);
      int latest = seed;
      mix = Integer.rotateRight(masked - (acc - latest), latest & 0x1f) ^ (bits + acc) * 163;
      result[i] = values[i] * (((Integer.rotateLeft(acc, 21) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return result;
  }

  /**
   * Returns the last index whose probe equals target, or -1 for none or for a null or empty array.
   */
  public int searchIndex(int[] values, int target) {
    int mix = seed ^ target;
    int bitCount = Integer.bitCount(mix);
    int acc = 728850632;
    int state = bitCount ^ 0x2b7160c8;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int matchIndex = -1;
    for (int i = 0; i < len; i++) {
      int value = values[i];
      state ^= Integer.bitCount(mix) ^ mix;
      int spin = mix - (state + acc) * 265;
      int folded = acc - ((spin | value) ^ spin & 0x2e5 ^ (state ^ spin));
      // spin - spin cancels, so mix becomes spin + (folded ^ state).
      mix = spin + ((folded ^ state) + (spin - spin));
      int next;
      if ((Integer.reverse(state) ^ folded) < mix) {
        state += Integer.rotateLeft(state, folded & 0x1f) + (Integer.reverse(value) ^ mix);
        next = folded + ((seed | state) ^ state & 0x133);
      } else {
        next = folded - (mix * folded + (folded ^ mix));
      }
      acc = next ^ (Integer.reverseBytes(seed) ^ mix);
      for (int k = 0; k < 3; k++) {
        // acc - mix is fixed through the loop unless the else branch changes acc, so usually all
        // three rounds shift state.
        if (acc - mix != k) {
          state ^= state >>> (acc & 0x1f);
        } else {
          acc = (acc ^ state) + (mix ^ k);
        }
      }
      if ((Integer.rotateLeft(acc, 28) - state ^ mix) == target) {
        matchIndex = i;
      }
    }
    return matchIndex;
  }

  /**
   * Scales each of the first 32 values like the other double methods, using the low IEEE bits
   * through product = mix * bits.
   */
  public double[] skewDoubles(double[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 728851114;
    int mix = reverse ^ 0x2b7162aa;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[len];
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      for (int k = 0; k < 2; k++) {
        int current = seed;
        // Equality is exact, so the state branch runs only when acc + seed equals mix; otherwise
        // acc is rebuilt from mix.
        if (acc + current == mix) {
          state ^= (acc + bits) * 973 - ((current | mix) ^ mix & 0x3bc);
        } else {
          acc += mix - acc + (mix << (state & 0x1f));
        }
      }
      int[] parts = new int[4];
      int product = mix * bits;
      parts[0] = Integer.rotateLeft(mix, mix & 0x1f);
      parts[1] = (seed + product) * 741;
      parts[2] = mix << (acc & 0x1f);
      parts[3] = acc ^ mix;
      for (int k = 0; k < 4; k++) {
        mix += parts[k] + product;
      }
      int folded = mix ^ (product + bits) * 525 + (mix + acc) * 801;
      acc += Integer.reverseBytes(product) ^ acc;
      // product ^ (product ^ acc) is acc, so state takes acc's value.
      state = product ^ (product ^ acc);
      // state ^ state cancels, so mix becomes folded + bits + acc.
      mix = folded - ((state ^ state) - (bits + acc));
      result[i] = values[i] * (((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return result;
  }

  /**
   * Returns one long per element, for at most 32 elements, where each entry is the XOR of the
   * packed words for that element and all earlier ones.
   */
  public long[] hashToLongs(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 728851076;
    int mix = reverse ^ 0x2b716284;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[len];
    long chain = 0L;
    for (int i = 0; i < len; i++) {
      int spin = mix ^ Integer.reverse(values[i]);
      mix = spin ^ spin - seed + (spin + state) * 267;
      for (int k = 0; k < 4; k++) {
        // acc does not change inside the loop, so four rounds subtract 4 * (seed + acc) from
        // state.
        state -= seed + acc;
      }
      int rotated = Integer.rotateLeft(mix, seed & 0x1f);
      int sel = mix + state & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            mix += Integer.rotateLeft(rotated, seed & 0x1f);
          } else {
            state -= rotated << (seed & 0x1f);
          }
        } else {
          rotated -= (mix | rotated) ^ mix & 0x173;
        }
      } else {
        state ^= (rotated | mix) ^ rotated & 0x74;
      }
      acc = rotated ^ Integer.rotateLeft(mix, rotated & 0x1f) - (state + state) * 573;
      state ^= (seed | mix) ^ mix & 4;
      // running xor of all values so far
      chain ^= (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
      result[i] = chain;
    }
    return result;
  }

  /**
   * Splits the first 64 characters in original order, closing a piece when the low three bits of
   * the test value are all clear, which happens less often than with one- or two-bit masks.
   */
  public List<String> splitTokens(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 728850363;
    int mix = reverse ^ 0x2b715fbb;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int current = seed;
      int spin = acc ^ (state - current ^ mix * current);
      int folded = spin + spin ^ Integer.rotateLeft(mix, spin & 0x1f);
      int latest = seed;
      int sum = folded + (mix + folded - (state + latest));
      Integer.rotateLeft(sum, latest & 0x1f);
      for (int k = 0; k < 4; k++) {
        // Shift binds before XOR: sum ^ (mix - sum) ^ (mix << (sum & 31)).
        sum ^= mix - sum ^ mix << (sum & 0x1f);
      }
      state -= (state ^ sum) + Integer.rotateLeft(sum, sum & 0x1f);
      acc = sum - (((seed | mix) ^ mix & 0x161) - ((state | state) ^ state & 0x90));
      buffer.append(c);
      if (((Integer.rotateLeft(acc, 4) - mix ^ state) & 7) == 0) {
        list.add(buffer.toString());
        buffer = new StringBuilder();
      }
    }
    if (buffer.length() > 0) {
      list.add(buffer.toString());
    }
    return list;
  }

  /**
   * Splits the first 64 characters in original order into an array, closing a piece whenever the
   * test value is even.
   */
  public String[] splitSpans(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 728850955;
    int mix = reverse ^ 0x2b71620b;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int spin = acc - (state + acc);
      int current = seed;
      int next;
      // Compares state + seed with the character code; a wrapped negative sum chooses the shift
      // branch.
      if (state + current > c) {
        spin -= spin - mix ^ spin + spin;
        next = state - ((mix + current) * 51 - (mix + mix));
      } else {
        next = state ^ state >> (current & 0x1f);
      }
      state = next ^ next + mix;
      int folded = mix + ((current + spin) * 519 ^ ((state | current) ^ state & 0xbb));
      mix = folded + (folded * c ^ state >> (folded & 0x1f));
      acc = spin - ((spin ^ mix) - state * mix);
      buffer.append(c);
      if (((Integer.rotateLeft(acc, 11) + mix ^ state) & 1) == 0) {
        list.add(buffer.toString());
        buffer = new StringBuilder();
      }
    }
    if (buffer.length() > 0) {
      list.add(buffer.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  /**
   * Folds up to 16 rows of up to 16 cells into a long, skipping null rows; the selector comes from
   * (mix - seed) & 3.
   */
  public long hashMatrix(int[][] matrix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 728850979;
    int mix = bitCount ^ 0x2b716223;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int cell = matrix[r][cols - 1 - c];
          acc = (acc | state) ^ state & 0x342;
          // Unsigned shift by state's own low five bits, so state 32 shifts by zero and stays 32.
          int shifted = state >>> (state & 0x1f);
          state = shifted + (Integer.rotateLeft(shifted, mix & 0x1f) + (shifted >>> (shifted & 0x1f)));
          int current = seed;
          int sel = mix - current & 3;
          if (sel != 0) {
            if (sel != 1) {
              if (sel != 2) {
                mix += acc - state;
              } else {
                acc -= ((state | current) ^ state & 0x8d) - (Integer.bitCount(current) ^ acc);
              }
            } else {
              mix ^= state + current + current * state;
            }
          } else {
            mix -= (Integer.lowestOneBit(state) ^ mix) - (mix - seed);
          }
        }
      }
    }
    // High word (rotateLeft(acc, 19) - mix) ^ state, low word acc.
    return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Groups up to 32 values into buckets 0 to 15 held in a TreeMap, so iteration order is by
   * ascending bucket id rather than first use, and each stored entry is value ^ acc.
   */
  public Map<Integer, List<Integer>> bucketSorted(int[] values) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x2b715ff9;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int value = values[i];
      state += state - 728850425 - (0x2b715ff9 ^ acc);
      for (int k = 0; k < 2; k++) {
        state -= (Integer.bitCount(728850425) ^ state) + Integer.rotateRight(728850425, acc & 0x1f);
      }
      acc = acc + state + (seed + state) * 917;
      // Clearing the sign bit before % 16 keeps the id in 0 to 15.
      int bucketId = ((Integer.rotateLeft(728850425, 24) + acc ^ state) & 0x7fffffff) % 16;
      List<Integer> bucket = buckets.get(bucketId);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(bucketId, bucket);
      }
      bucket.add(Integer.valueOf(value ^ acc));
    }
    return buckets;
  }

  /**
   * Scales each of the first 32 values like the other double methods, with mix driven by four
   * rounds over the low IEEE bits.
   */
  public double[] blendDoubles(double[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 728850614;
    int mix = reverseBytes ^ 0x2b7160b6;
    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[len];
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int spin = state - bits ^ acc;
      int doubled = spin + spin;
      for (int k = 0; k < 4; k++) {
        int tmp = mix + ((doubled | bits) ^ doubled & 0x1d5);
        mix = tmp - (tmp * tmp + (doubled + k));
      }
      // spin ^ spin is zero, so acc is zero here for every element.
      acc = spin ^ spin;
      int folded = doubled + (mix >> (seed & 0x1f) ^ Integer.rotateRight(doubled, doubled & 0x1f));
      // With acc zero, both shifted and added acc terms vanish and state becomes folded + folded.
      state = folded + ((acc << (seed & 0x1f)) + (acc + folded));
      result[i] = values[i] * (((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return result;
  }

  /**
   * Finds the greatest common divisor of two positive longs built from |a| and |b| and then mixes
   * it with register bits.
   */
  public long mixPair(int a, int b) {
    int base = a ^ b ^ seed;
    int spread = Integer.reverseBytes(base) ^ 0x2b715fcd;
    int scaled = 0x2b715fcd ^ seed * base;
    int mix = spread ^ scaled + spread;
    int acc = scaled + ((scaled ^ base) + (base + mix));
    for (int k = 0; k < 3; k++) {
      // base * mix is compared signed, so any negative product takes the first branch.
      if (base * mix <= 6) {
        base += mix >> (mix & 0x1f) ^ seed * acc;
      } else {
        base ^= ((base | base) ^ base & 0xd1) - Integer.rotateLeft(mix, base & 0x1f);
      }
    }
    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive, and adding 1 plus a byte
    // of base makes x at least 1, so the loop below ends.
    long x = Math.abs((long) a) + (base & 0xff) + 1L;
    long y = Math.abs((long) b) + (acc & 0xff) + 1L;
    // Euclid's algorithm: x ends as the greatest common divisor
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        // prev holds the divisor; the int (base ^ (rotateLeft(acc, 10) + mix)) is sign-extended,
        // so a negative one also flips the high 32 bits of the result. With x = 12 and y = 18 the
        // loop passes (18, 12), (12, 6), (6, 0) and returns 6 mixed.
        return prev ^ (base ^ Integer.rotateLeft(acc, 10) + mix);
      }
      // Math.floorMod is not needed because both operands stay positive here.
      y = prev % x;
    }
  }
}
