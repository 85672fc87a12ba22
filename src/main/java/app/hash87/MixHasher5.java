/*
 * Deterministic integer mixing: each public method takes one kind of input (an int or int pair, an
 * int, long, double or byte array, a string, string array, grid or count), caps how much it reads,
 * runs rounds of add, multiply, xor, shift and rotate over local words seeded from state and a
 * per-method constant, and shapes the final words into its result. No working data carries from
 * one call to the next; every method starts from state, which none of them assigns, so calls need
 * no particular order. Many results pack two 32-bit words into a long; several finish with
 * Euclid's algorithm, a sort, chunking or counting.
 */
package app.hash87;

import app.hash88.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines keyed by {@link #state}.
 */
public final class MixHasher5 {
   /**
    * Every method reads this as its starting seed or as an operand inside its rounds. No method
    * here assigns it, so for a given argument the output changes only when a caller changes this
    * public field.
    */
   public int state = 986590;
   public final long seed;

   public MixHasher5() {
      this.seed = 860396927L;
   }

   /**
    * Folds up to 16 rows of up to 16 ints each into one long. A null grid or null row contributes
    * nothing, so null or empty input returns the packing of the seeded starting words. Each cell
    * runs four conditional rounds and then updates left, right and mix, so every result depends on
    * all earlier cells in reading order.
    */
   public long foldGridRotate20(int[][] grid) {
      int mix = this.state;
      int seedBits = Integer.reverseBytes(mix);
      int left = 860396998;
      int right = seedBits ^ 0x33489dc6;
      // Clamping bounds the work: a 20-row grid whose rows hold 30 ints is read as 16 rows of 16
      // cells, 256 cells in all, and the rest is ignored.
      int rows = grid == null ? 0 : Math.min(grid.length, 16);
      for (int row = 0; row < rows; row++) {
         int[] cells = grid[row];
         if (cells != null) {
            int width = Math.min(cells.length, 16);
            // Cells of each row are consumed from last to first.
            for (int col = 0; col < width; col++) {
               // With width 3 the column counter 0, 1, 2 reads indices 2, 1, 0. Width is clamped
               // first, so in a 20-cell row only the first 16 cells are read, starting at index
               // 15.
               int value = grid[row][width - 1 - col];
               int rounds = 4;
               do {
                  // & binds tighter than ^, so the test is ((left | mix) ^ (left & 0x1b8)) < mix
                  // as a signed comparison. The do-while runs exactly four times, and each pass
                  // may take a different branch because mix and right change.
                  if (((left | mix) ^ left & 0x1b8) < mix) {
                     mix = mix & 0x114 ^ (this.state | mix);
                  } else {
                     right -= mix + right ^ (left ^ mix);
                  }
               } while (--rounds > 0);
               left += mix + value;
               int t = mix ^ ((left | left) ^ left & 0x6d);
               right += right ^ right ^ Integer.rotateRight(left, this.state & 0x1f);
               int u;
               int w;
               if (right - value > t) {
                  right ^= (t | right) ^ t & 0x12c;
                  u = (right + right) * 635;
                  w = t ^ right;
               } else {
                  u = value | right;
                  w = right & 0x2c3;
               }
               mix = t ^ (u ^ w);
            }
         }
      }
      // Packing: the cast applies before the shift, so ((rotateLeft(left, 20) - right) ^ mix)
      // fills the high 32 bits, and left & 0xffffffffL, which sign-extends and then masks, fills
      // the low 32 bits as unsigned. For example, a high word of 1 and a left of -1 give
      // 0x1FFFFFFFF.
      return (long) (Integer.rotateLeft(left, 20) - right ^ mix) << 32 ^ left & 0xffffffffL;
   }

   /**
    * Mixes the pair with state into several words, adds the low byte of two of them plus one to
    * |first| and |second|, and XORs the greatest common divisor of those offset values with a word
    * built from the mix. Swapping the arguments can change the result, since first is also used on
    * its own in several steps.
    */
   public long pairGcdRotate20(int first, int second) {
      int base = first ^ second ^ state;
      int t = Integer.reverseBytes(base) ^ 0x33489fd5;
      int left = t ^ t + t + (860397525 - first);
      int right = 860397525 + ((left ^ first) + (860397525 - left));
      int rounds = 2;
      do {
         // The loop counter, 2 and then 1, is compared with the overflowing product. When they
         // differ, left absorbs right, base and the lowest set bit of the counter, which is 2 and
         // then 1.
         if ((left + left) * 573 == rounds) {
            right = base >>> (state & 0x1f);
         } else {
            left = left * right ^ (Integer.lowestOneBit(rounds) ^ base);
         }
      } while (--rounds > 0);
      int mid = right - (((state | right) ^ right & 0x25f) + (left + base) * 463);
      int low = base ^ mid + left;
      int high = left + (mid + first + (low << (first & 0x1f)));
      // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the +
      // 1 makes both operands at least 1, so the first divisor is never zero. For first = -6 and
      // low & 0xff = 3, gcdA starts at 6 + 3 + 1 = 10.
      long gcdA = Math.abs((long) first) + (low & 0xff) + 1L;
      long gcdB = Math.abs((long) second) + (mid & 0xff) + 1L;
      // Euclid's algorithm; the greatest common divisor is folded into the result.
      while (true) {
         // One Euclid step per pass: with gcdA = 12 and gcdB = 8 the pairs become (8, 4), then (4,
         // 0), and the next pass sees gcdA == 0 and returns with prev = 4, the divisor.
         long prev = gcdA;
         gcdA = gcdB;
         if (gcdA == 0L) {
            // + binds tighter than ^, so the int folded in is low ^ (rotateLeft(mid, 20) + high).
            // It is sign-extended to long before the XOR, so a negative word flips all 32 high
            // bits of the returned divisor.
            return prev ^ (low ^ Integer.rotateLeft(mid, 20) + high);
         }
         gcdB = prev % gcdA;
      }
   }

   /**
    * Folds up to 32 longs into one long. Each value is first reduced to 32 bits and then drives
    * three rounds and three word updates, so order matters; a null array returns the packed
    * starting words.
    */
   public long foldLongsRotate30(long[] values) {
      int mix = this.state;
      int seedBits = Integer.reverseBytes(mix);
      int left = 860397549;
      int right = seedBits ^ 0x33489fed;
      int count = values == null ? 0 : Math.min(values.length, 32);
      for (int idx = 0; idx < count; idx++) {
         long value = values[idx];
         // Reduces a long to an int by XORing its halves: 0x0000000500000003 gives 5 ^ 3 = 6.
         // Values whose halves XOR to the same int, such as 0 and 0x0000000700000007, feed the
         // rounds identically.
         int folded = (int) (value ^ value >>> 32);
         for (int round = 0; round < 3; round++) {
            mix -= left ^ mix;
            right = (left + round) * 173;
         }
         // + binds tighter than &, so the rotate distance is (left + ...) & 0x1f, a value from 0
         // to 31; Integer.rotateLeft reduces its distance the same way.
         right = right + Integer.rotateLeft(right, left + ((mix + mix) * 635 - (this.state ^ mix)) & 0x1f) + (mix + folded);
         mix ^= (right + mix) * 675;
         left = (this.state | right) ^ right & 0x5c ^ folded + right;
      }
      // High 32 bits are rotateLeft(left, 30) ^ mix ^ right; low 32 bits are left read as
      // unsigned.
      return (long) (Integer.rotateLeft(left, 30) ^ mix ^ right) << 32 ^ left & 0xffffffffL;
   }

   /**
    * Encodes the first 64 chars into a string of the same length, and null is treated as empty and
    * gives "". Each char updates left, right and mix before its output char is taken, so an output
    * char depends on its input char and on every char before it.
    */
   public String encodeTextRotate9(String text) {
      int mix = this.state;
      int seedBits = Integer.reverseBytes(mix);
      int left = 860397894;
      int right = seedBits ^ 0x3348a146;
      if (text == null) {
         text = "";
      }
      int length = Math.min(text.length(), 64);
      StringBuilder builder = new StringBuilder();
      for (int idx = 0; idx < length; idx++) {
         char c = text.charAt(idx);
         int base = this.state;
         int t = right - (left ^ base);
         int u = left + (mix >>> (left & 0x1f) ^ (mix + c) * 253);
         left = u - (t + base ^ mix - u);
         right = t - ((base | mix) ^ mix & 0x95);
         mix = Integer.rotateRight(left, mix & 0x1f) - (mix ^ right);
         for (int round = 0; round < 3; round++) {
            if (left >> (right & 0x1f) == right) {
               right += right >> (c & 0x1f) ^ mix - mix;
            } else {
               mix -= left * mix;
            }
         }
         // The four terms are fixed before the loop. Round i multiplies left by terms[i] and
         // subtracts left shifted by right's low five bits, so the order of the terms matters.
         int[] terms = {mix * left, mix - right, right - mix, (left | right) ^ left & 0x1ba};
         for (int round = 0; round < 4; round++) {
            left = terms[round] * left - (left << (right & 0x1f));
         }
         // Masking with 0x3f leaves 0 to 63, and adding 32 maps that onto ASCII 32 (space) through
         // 95 (underscore); a masked value of 1 becomes '!'.
         builder.append((char) (((Integer.rotateLeft(left, 9) + right ^ mix) & 0x3f) + 32));
      }
      return builder.toString();
   }

   /**
    * Walks the grid like the other grid folds, with up to 16 by 16 cells, null rows skipped and
    * cells read right to left. Here right is seeded from the bit-reversed state, and each cell
    * runs three shift rounds and two multiply rounds before left is rebuilt.
    */
   public long foldGridRotate16(int[][] grid) {
      int mix = this.state;
      int seedBits = Integer.reverse(mix);
      int left = 860397924;
      int right = seedBits ^ 0x3348a164;
      int rows = grid == null ? 0 : Math.min(grid.length, 16);
      for (int row = 0; row < rows; row++) {
         int[] cells = grid[row];
         if (cells != null) {
            int width = Math.min(cells.length, 16);
            for (int col = 0; col < width; col++) {
               // Reads index width - 1 - col, so cells come last to first. The term ((cell |
               // right) ^ (right & 0xbf)) puts the cell value into right before the rounds.
               right = ((grid[row][width - 1 - col] | right) ^ right & 0xbf) + (this.state ^ left) + right;
               int rounds = 3;
               do {
                  left += right >> (mix & 0x1f);
                  // Java masks int shift distances to five bits, so the explicit & 0x1f only
                  // spells out the 0 to 31 range. The body runs three times.
                  mix += (right << (left & 0x1f)) + (left - left);
               } while (--rounds > 0);
               for (int round = 0; round < 2; round++) {
                  right ^= (left >>> (mix & 0x1f)) + (right + left) * 329;
               }
               left = (left + (right + mix) ^ right - mix) + (Integer.highestOneBit(this.state) ^ mix);
            }
         }
      }
      // Packs (rotateLeft(left, 16) - right) ^ mix into the high word and left, as unsigned, into
      // the low word.
      return (long) (Integer.rotateLeft(left, 16) - right ^ mix) << 32 ^ left & 0xffffffffL;
   }

   /**
    * Reads cells left to right in up to 16 rows of 16 and seeds right from the number of set bits
    * in state, so two states with equal bit counts start right equally while mix still differs.
    * Each cell updates right and mix with the value, rebuilds left, runs one conditional round,
    * then either updates mix or resets right.
    */
   public long foldGridRotate28(int[][] grid) {
      int mix = this.state;
      int seedBits = Integer.bitCount(mix);
      int left = 860397531;
      int right = seedBits ^ 0x33489fdb;
      int rows = grid == null ? 0 : Math.min(grid.length, 16);
      for (int row = 0; row < rows; row++) {
         int[] cells = grid[row];
         if (cells != null) {
            int width = Math.min(cells.length, 16);
            for (int col = 0; col < width; col++) {
               int value = grid[row][col];
               // A cell value of 0 still changes right, which becomes mix minus the rotated old
               // right.
               right = mix + value - Integer.rotateRight(right, this.state & 0x1f);
               mix ^= mix * value ^ mix >> (this.state & 0x1f);
               int t = left + left - (Integer.reverse(left) ^ left) ^ left;
               int u = t + t - (t ^ Integer.lowestOneBit(right));
               int zero = right ^ right;
               left = u + ((this.state ^ u) + zero);
               // The body runs exactly once: rounds is 1, next becomes 0, and the second test sees
               // rounds == 0 and breaks.
               int rounds = 1;
               while (true) {
                  int next = rounds - 1;
                  if (rounds <= 0) {
                     break;
                  }
                  int base = this.state;
                  // The product wraps on overflow and the comparison is signed, so which branch
                  // runs can flip for large state or left.
                  if ((left + base) * 729 >= mix) {
                     left = (mix | base) ^ mix & 0x36a;
                  } else {
                     left = Integer.rotateLeft(mix, right & 0x1f) ^ zero;
                  }
                  rounds = next;
               }
               // value * right wraps, so the equality can hold for values other than the plain
               // quotient. When it fails, right is reset to 2 * mix and its earlier contents are
               // lost.
               if (value * right == left) {
                  int w = mix ^ left - left + (right + left);
                  mix = w + (Integer.rotateLeft(left, w & 0x1f) ^ (right + right) * 937);
               } else {
                  right = mix + mix;
               }
            }
         }
      }
      // High word is rotateLeft(left, 28) ^ mix ^ right and low word is left as unsigned.
      return (long) (Integer.rotateLeft(left, 28) ^ mix ^ right) << 32 ^ left & 0xffffffffL;
   }

   /**
    * Produces one long per input int, up to 32, where entry i is the XOR of the packed words for
    * inputs 0 through i. If the packed words were 5 and 3, the array would be [5, 6]. A null array
    * gives an empty one.
    */
   public long[] accumulateXor(int[] values) {
      int mix = this.state;
      int seedBits = Integer.bitCount(mix);
      int left = 860397286;
      int right = seedBits ^ 0x33489ee6;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      long[] result = new long[count];
      long acc = 0L;
      for (int idx = 0; idx < count; idx++) {
         int value = values[idx];
         for (int round = 0; round < 2; round++) {
            right -= (left + right) * 903;
         }
         // Integer.reverseBytes(value) moves the input's low byte to the top, so small inputs
         // change the high bits of t.
         int t = left - ((right >> (left & 0x1f)) + (Integer.reverseBytes(value) ^ mix));
         int base = this.state;
         // The outer >>> makes the result non-negative whenever base & 0x1f is non-zero; with a
         // distance of 0 the word passes through unshifted.
         mix = (mix ^ (mix ^ base ^ right >>> (mix & 0x1f))) >>> (base & 0x1f);
         left = t - (Integer.rotateLeft(mix, base & 0x1f) - (right + mix));
         right += left >> (right & 0x1f);
         // High word is (rotateLeft(left, 24) + right) ^ mix and low word is left as unsigned.
         // Because XOR undoes itself, XORing entry i - 1 with entry i recovers element i's packed
         // word.
         acc ^= (long) (Integer.rotateLeft(left, 24) + right ^ mix) << 32 ^ left & 0xffffffffL;
         result[idx] = acc;
      }
      return result;
   }

   /**
    * Mixes one int: value XOR state seeds right, four table terms are each multiplied by right and
    * added to left, and a final expression combines u, left and right with a rotate by 9. Only
    * value and state affect the result.
    */
   public int mixWithTable(int value) {
      int[] terms = new int[4];
      int base = value ^ this.state;
      int seedBits = Integer.reverse(base);
      int left = 860397828;
      int right = seedBits ^ 0x3348a104;
      terms[0] = this.state | 0x3348a104;
      terms[1] = right + base;
      terms[2] = Integer.rotateLeft(860397828, base & 0x1f);
      terms[3] = 860397572;
      for (int idx = 0; idx < 4; idx++) {
         // Adds terms[0..3] * right into left with wrapping. terms[0] depends only on state and
         // terms[3] is fixed, so value reaches left through right, terms[1] and terms[2].
         left += terms[idx] * right;
      }
      int current = this.state;
      int t = base - (left * left + base * current);
      int u = t + (right + t ^ Integer.rotateRight(left, current & 0x1f));
      // Parses as u ^ rotateLeft(...) ^ right, where the rotated operand is left + 187 * (left +
      // right) + (state ^ u) before the rotate by 9.
      return u ^ Integer.rotateLeft(left + (left + right) * 187 + (this.state ^ u), 9) ^ right;
   }

   /**
    * Produces one char per input char for the first 64 chars, each between space and underscore;
    * null is treated as empty and gives "".
    */
   public String encodeTextRotate16(String text) {
      int mix = this.state;
      int seedBits = Integer.reverseBytes(mix);
      int left = 860397393;
      int right = seedBits ^ 0x33489f51;
      if (text == null) {
         text = "";
      }
      int length = Math.min(text.length(), 64);
      StringBuilder builder = new StringBuilder();
      // Only the length of the input affects the output.
      for (int idx = 0; idx < length; idx++) {
         text.charAt(idx);
         mix += Integer.rotateRight(right, left & 0x1f);
         int rounds = 2;
         // The body runs exactly twice: next goes 1 and then 0, and the loop breaks once rounds
         // reaches 0.
         while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            mix += mix * right;
            left ^= mix ^ left ^ mix + left;
            rounds = next;
         }
         int base = this.state;
         left -= mix << (base & 0x1f);
         right += (base ^ mix) - (left << (left & 0x1f));
         // Masks to six bits and adds 32, so each output char lies in ASCII 32 to 95.
         builder.append((char) (((Integer.rotateLeft(left, 16) - right ^ mix) & 0x3f) + 32));
      }
      return builder.toString();
   }

   /**
    * Mixes one int linearly: state ^ value goes through two doubling rounds and is then combined
    * with products of value and mixed by a fixed multiplier.
    */
   public int mixLinear(int value) {
      int mixed = state ^ value;
      Integer.reverse(mixed);
      Integer.rotateRight(mixed, 15);
      for (int round = 0; round < 2; round++) {
         // Each round computes mixed - (-37259802 - mixed) = 2 * mixed + 37259802 with wrapping.
         // Starting from 0 the rounds give 37259802 and then 111779406, so overall mixed becomes 4
         // * mixed + 111779406.
         mixed -= -37259802 - mixed;
      }
      // Parses as rotateLeft(860397455, 6) ^ (mixed + ((value * 860397455) ^ (mixed *
      // 860397455))); the rotated constant is the same on every call.
      return Integer.rotateLeft(860397455, 6) ^ mixed + (value * 860397455 ^ mixed * 860397455);
   }

   /**
    * Folds state and the pair into left and high, offsets |first| by the low byte of right plus
    * one and |second| by a fixed 251, and XORs their greatest common divisor with a word built
    * from right and high.
    */
   public long pairGcdBitCount(int first, int second) {
      int base = first ^ second ^ state;
      int t = Integer.bitCount(base) ^ 0x3348a0fa;
      int left = t - ((t + t) * 55 - base * base);
      int count = 0;
      while (count < 2) {
         count++;
         base = -1915128796;
      }
      // The loop above leaves base at the same constant on every call, so right's starting value
      // does not depend on the arguments; left, computed earlier, still does.
      int right = base ^ (base + 860397818) * 585;
      int rounds = 4;
      do {
         // The condition depends only on state and constants, so for a given state all four rounds
         // take the same branch.
         if (Integer.rotateRight(860397818, state & 0x1f) != 10) {
            right -= (Integer.highestOneBit(right) ^ 0x3348a0fa) - Integer.rotateRight(right, left & 0x1f);
         } else {
            right = Integer.rotateRight(left, state & 0x1f) - Integer.rotateRight(left, right & 0x1f);
         }
      } while (--rounds > 0);
      int high = left ^ (state + right) * 665;
      long gcdA = Math.abs((long) first) + (right & 0xff) + 1L;
      // This offset is fixed: second = -4 gives gcdB = 4 + 250 + 1 = 255.
      long gcdB = Math.abs((long) second) + 250 + 1L;
      while (true) {
         long prev = gcdA;
         gcdA = gcdB;
         if (gcdA == 0L) {
            // The rotated constant is the same on every call, so only right, high and the divisor
            // change the value returned.
            return prev ^ (right ^ Integer.rotateLeft(860397818, 12) ^ high);
         }
         gcdB = prev % gcdA;
      }
   }

   /**
    * Scrambles up to 32 bytes under key and state into a new array of the same length; null data
    * gives an empty array. Each byte follows four rounds and then updates mixed and left, so an
    * output byte depends on the key and on every earlier input byte.
    */
   public byte[] scrambleBytesRotate26(byte[] data, int key) {
      int mixed = key ^ state;
      int seedBits = Integer.reverse(mixed);
      int left = 860397756;
      int right = seedBits ^ 0x3348a0bc;
      int idx = 0;
      int count;
      if (data == null) {
         count = 0;
      } else {
         count = Math.min(data.length, 32);
      }
      byte[] result = new byte[count];
      for (; idx < count; idx++) {
         byte b = data[idx];
         int rounds = 4;
         // Runs its body four times; next counts 3, 2, 1, 0 and the loop exits when rounds reaches
         // 0.
         while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            int t = Integer.highestOneBit(left) ^ mixed;
            int shift = left & 0x1f;
            right = t - (right >> shift);
            left -= (state + left) * 349 - Integer.rotateRight(mixed, shift);
            rounds = next;
         }
         // ^ is the lowest operator here, so mixed becomes mixed ^ (mixed + right +
         // rotateRight(left, ...)) ^ (left * right + (left ^ b)). b is a signed byte, so 0x80
         // enters as -128.
         mixed = mixed ^ mixed + right + Integer.rotateRight(left, mixed & 0x1f) ^ left * right + (left ^ b);
         left = ((state | mixed) ^ mixed & 0x97) + (Integer.lowestOneBit(mixed) ^ right);
         // The byte cast keeps only the low eight bits of rotateLeft(left, 26) ^ mixed ^ right.
         result[idx] = (byte) (Integer.rotateLeft(left, 26) ^ mixed ^ right);
      }
      return result;
   }

   /**
    * Returns up to 32 values, each multiplied by a factor from 1 to 128 and divided by |right| +
    * 1. The factors come from state and position alone, so two arrays of equal length get the same
    * multipliers. NaN stays NaN, and infinities keep their sign because the factor is positive.
    */
   public double[] scaleDoublesRotate30(double[] values) {
      int mix = this.state;
      int seedBits = Integer.reverseBytes(mix);
      int left = 860397597;
      int right = seedBits ^ 0x3348a01d;
      int idx = 0;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      double[] result = new double[count];
      for (; idx < count; idx++) {
         Double.doubleToLongBits(values[idx]);
         int rounds = 3;
         do {
            // Three rounds; each picks its branch from a signed comparison of the wrapping sum
            // left + right with mix.
            if (left + right > mix) {
               right += mix * mix ^ (this.state + mix) * 549;
            } else {
               right ^= Integer.rotateLeft(left, left & 0x1f) + (mix + right) * 627;
            }
         } while (--rounds > 0);
         left = left + right - mix * right;
         mix = right >> (left & 0x1f);
         // The rotated word is compared as a signed int, so any negative rotation takes the first
         // branch.
         if (Integer.rotateRight(left, right & 0x1f) < 22) {
            right ^= right * mix;
            mix -= Integer.rotateRight(mix, mix & 0x1f) + (right >>> (this.state & 0x1f));
         } else {
            left += Integer.rotateLeft(right, mix & 0x1f) ^ (right + left) * 5;
         }
         right -= (right + right) * 695;
         // The masked value plus 1.0 lies between 1 and 128, and Math.abs on the double avoids the
         // int overflow of |Integer.MIN_VALUE|, so the divisor is at least 1. With a masked value
         // of 3, right = -1 and input 2.0, the output is 2.0 * 4 / 2 = 4.0.
         result[idx] = values[idx] * (((Integer.rotateLeft(left, 30) - right ^ mix) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
      }
      return result;
   }

   /**
    * Returns up to 32 scaled values like the other double scalers, but the low 32 bits of each
    * value's IEEE bit pattern feed mix, so each factor depends on that element and on the earlier
    * ones.
    */
   public double[] scaleDoublesRotate13(double[] values) {
      int mix = this.state;
      int seedBits = Integer.reverse(mix);
      int left = 860397655;
      int right = seedBits ^ 0x3348a057;
      int idx = 0;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      double[] result = new double[count];
      for (; idx < count; idx++) {
         // The cast keeps the low 32 bits of the bit pattern. For 1.0 (0x3FF0000000000000) they
         // are 0, so doubles that differ only in their high bits give the same bits here.
         int bits = (int) Double.doubleToLongBits(values[idx]);
         int t = mix ^ (right << (left & 0x1f)) + ((left | right) ^ left & 0x373);
         int base = this.state;
         right -= (t + base) * 263;
         // left * left wraps and can turn negative, so the comparison with right does not follow
         // the size of left.
         if (left * left < right) {
            right += (left + t) * 261 + (t << (right & 0x1f));
            t -= t - base - (Integer.reverse(left) ^ t);
         } else {
            left ^= left - right + (left >>> (t & 0x1f));
         }
         mix = (t ^ Integer.reverseBytes(bits)) - (bits + left);
         // Factor is (((rotateLeft(left, 13) + right) ^ mix) & 0x7f) + 1, from 1 to 128, divided
         // by |right| + 1.
         result[idx] = values[idx] * (((Integer.rotateLeft(left, 13) + right ^ mix) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
      }
      return result;
   }

   /**
    * Returns up to 32 scaled values. The low 32 IEEE bits of each value choose between two ways of
    * forming t, then a two-bit field of t picks one of four updates before left, right and mix are
    * rebuilt and the factor is taken.
    */
   public double[] scaleDoublesRotate23(double[] values) {
      int mix = this.state;
      int seedBits = Integer.bitCount(mix);
      int left = 860397571;
      int right = seedBits ^ 0x3348a003;
      int idx = 0;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      double[] result = new double[count];
      for (; idx < count; idx++) {
         int bits = (int) Double.doubleToLongBits(values[idx]);
         int base = this.state;
         int t;
         if ((mix + base) * 315 < bits) {
            t = mix + (mix - right - Integer.rotateLeft(mix, bits & 0x1f));
            right = Integer.bitCount(right) ^ left;
         } else {
            t = mix - ((base + mix) * 745 + (left + right) * 365);
         }
         int current = this.state;
         // Parses as (t >> (current & 0x1f)) & 3, so branch is 0 to 3: 0 adjusts left, 1 adds
         // right to t, 2 rebuilds t from right, bits, state and left, and 3 adds a rotation of
         // right.
         int branch = t >> (current & 0x1f) & 3;
         if (branch != 0) {
            if (branch != 1) {
               if (branch != 2) {
                  t += Integer.rotateLeft(right, t & 0x1f);
               } else {
                  t = right - bits ^ (current ^ left);
               }
            } else {
               t += right;
            }
         } else {
            int merged = t | left;
            left -= merged ^ t & 0x386 ^ (t & 0x34b ^ merged);
         }
         int u = right + (t + left) * 413;
         int v = left | left;
         // Since v equals left, this reduces to (left & 0x209) ^ (left & 0x1c1), which is left &
         // 0x3c8. The next line clears those bits in left, so if left & 0x3c8 is 0x48, bits 3 and
         // 6 of left are cleared.
         int w = v ^ left & 0x209 ^ (left & 0x1c1 ^ v);
         left = (left ^ w) + (left ^ left);
         right = u - (bits + u - (Integer.reverseBytes(left) ^ w));
         // mix becomes 2 * w - state with wrapping.
         mix = w + (w - this.state);
         result[idx] = values[idx] * (((Integer.rotateLeft(left, 23) ^ mix ^ right) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
      }
      return result;
   }

   /**
    * Splits the first 64 chars of text into chunks, reading them from the end, so each chunk holds
    * characters in reverse order and the chunks together spell the reversed prefix. Null is
    * treated as empty and gives an empty list.
    */
   public List<String> splitReversedRotate14(String text) {
      int seedBits = Integer.reverseBytes(this.state);
      int left = 860397006;
      int right = seedBits ^ 0x33489dce;
      if (text == null) {
         text = "";
      }
      int length = Math.min(text.length(), 64);
      List<String> list = new ArrayList<>();
      StringBuilder builder = new StringBuilder();
      // Characters are taken from the end; a chunk closes when the mixed value's low bits are zero.
      for (int idx = 0; idx < length; idx++) {
         // With length clamped to 64, a 70-char string is read from index 63 down to 0, so its
         // last six chars are never read.
         char c = text.charAt(length - 1 - idx);
         Integer.lowestOneBit(left);
         Integer.highestOneBit(left);
         for (int round = 0; round < 4; round++) {}
         Integer.rotateLeft(right, left & 0x1f);
         int base = this.state;
         int t = (left + base) * 765 - (base + right) * 275;
         right = right + (t << (c & 0x1f) ^ right * c) + (left ^ c);
         int rounds = 3;
         while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            // Three rounds; right >> (right & 0x1f) equals right for 0 or -1, or when the shift
            // distance is 0.
            if (right >> (right & 0x1f) == right) {
               t -= Integer.reverseBytes(right) ^ right ^ (Integer.reverse(left) ^ left);
            } else {
               left += Integer.highestOneBit(this.state) ^ left ^ right << (left & 0x1f);
            }
            rounds = next;
         }
         builder = builder.append(c);
         // For "abc", read as c, b, a, a close after b and none after a gives ["cb", "a"].
         if (((Integer.rotateLeft(left, 14) + right ^ t) & 7) == 0) {
            list.add(builder.toString());
            builder = new StringBuilder();
         }
      }
      // Adds the unfinished tail so no character is dropped. When the last char closed a chunk the
      // builder is empty and nothing more is added, so the list never holds an empty string.
      if (builder.length() > 0) {
         list.add(builder.toString());
      }
      return list;
   }

   /**
    * Mixes one int: the value first goes through MixHasher3.mixInt, that result XOR state seeds
    * left and right, four rounds either square left or add to it, and a final expression with a
    * rotate by 31 combines the words. A new MixHasher3 is created on each call.
    */
   public int mixWithHelper(int value) {
      int base = new MixHasher3().mixInt(value) ^ this.state;
      int seedBits = Integer.reverse(base);
      int left = seedBits ^ 0x3348a0dd;
      int right = seedBits + (base >>> (this.state & 0x1f)) ^ 0x3348a0dd;
      int rounds = 4;
      do {
         // When state & 0x1f is 0 the rotation leaves base unchanged, so all four rounds add base
         // + right to left; a base of 0 or -1 does the same at any distance. Otherwise left is
         // squared each round, with wrapping.
         if (Integer.rotateRight(base, this.state & 0x1f) != base) {
            left *= left;
         } else {
            left += base + right;
         }
      } while (--rounds > 0);
      int current = this.state;
      int t = base - current;
      // Parses as t ^ (rotateLeft(right + (t - current + 2 * right), 31) + (left ^ ((t >>>
      // (current & 0x1f)) - (t - right)))).
      return t ^ Integer.rotateLeft(right + (t - current + (right + right)), 31) + (left ^ (t >>> (current & 0x1f)) - (t - right));
   }

   /**
    * Encodes the first 64 chars into as many output chars between space and underscore; null gives
    * "". Each char drives three rounds on mix, resets left from right and the char, then three
    * rounds on right.
    */
   public String encodeTextRotate15(String text) {
      int mix = this.state;
      int seedBits = Integer.reverseBytes(mix);
      int left = 860396930;
      int right = seedBits ^ 0x33489d82;
      if (text == null) {
         text = "";
      }
      int length = Math.min(text.length(), 64);
      StringBuilder builder = new StringBuilder();
      for (int idx = 0; idx < length; idx++) {
         char c = text.charAt(idx);
         mix ^= mix - left;
         for (int round = 0; round < 3; round++) {
            // right * mix wraps, so the test does not follow the sign of mix alone.
            if (right * mix >= right) {
               mix += left - this.state ^ (Integer.highestOneBit(mix) ^ left);
            } else {
               mix ^= (Integer.reverseBytes(round) ^ left) + Integer.rotateLeft(right, round & 0x1f);
            }
         }
         // Parses as rotateRight(right, right & 0x1f) ^ (right + c). left is replaced rather than
         // accumulated, so earlier chars reach it only through right.
         left = Integer.rotateRight(right, right & 0x1f) ^ right + c;
         Integer.reverse(c);
         for (int round = 0; round < 3; round++) {
            // mix and left do not change inside this loop, so right gains the same amount three
            // times: three times (mix << (state & 0x1f)) - (left >> (left & 0x1f)).
            right += (mix << (this.state & 0x1f)) - (left >> (left & 0x1f));
         }
         builder.append((char) (((Integer.rotateLeft(left, 15) - right ^ mix) & 0x3f) + 32));
      }
      return builder.toString();
   }

   /**
    * Returns up to 32 scaled values. The low 32 IEEE bits of each value enter mix, right takes two
    * multiply rounds, and four more rounds update mix or left before the factor is taken.
    */
   public double[] scaleDoublesRotate16(double[] values) {
      int mix = this.state;
      int seedBits = Integer.bitCount(mix);
      int left = 860397742;
      int right = seedBits ^ 0x3348a0ae;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      double[] result = new double[count];
      for (int idx = 0; idx < count; idx++) {
         int bits = (int) Double.doubleToLongBits(values[idx]);
         int base = this.state;
         int t = mix - (right + base);
         right += (left ^ right) - (left + right) * 463;
         // left ^ left is 0, so (bits + right) is XORed with t ^ base ^ left.
         mix = t ^ (base ^ left) ^ (bits + right ^ (left ^ left));
         for (int round = 0; round < 2; round++) {
            right += (right + mix) * 487 ^ Integer.rotateRight(right, right & 0x1f);
         }
         int rounds = 4;
         // Runs four times; mix is updated unless right + mix happens to equal left.
         while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            if (right + mix != left) {
               mix = (Integer.reverseBytes(right) ^ mix) - mix * this.state;
            } else {
               left = (left >>> (left & 0x1f)) + (this.state + right);
            }
            rounds = next;
         }
         // Factor is (((rotateLeft(left, 16) ^ mix ^ right) & 0x7f) + 1), from 1 to 128, divided
         // by |right| + 1.
         result[idx] = values[idx] * (((Integer.rotateLeft(left, 16) ^ mix ^ right) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
      }
      return result;
   }

   /**
    * Returns the last index among the first 32 values whose derived word equals target, or -1 when
    * none does or values is null or empty. The words carry over between indices, so whether index
    * i matches depends on every earlier value, not only on values[i].
    */
   public int findLastMatchRotate31(int[] values, int target) {
      int mixed = state ^ target;
      int right = Integer.bitCount(mixed) ^ 0x33489e14;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int found = -1;
      for (int idx = 0; idx < count; idx++) {
         int value = values[idx];
         for (int round = 0; round < 2; round++) {
            right += state + mixed;
         }
         mixed = (mixed - ((mixed + mixed) * 941 - (state + 860397076) * 797) ^ right) + (860397076 + right) * 823;
         // right ^ right is 0, so right grows by (value | 0x33489e14) ^ 0x214.
         right += ((value | 0x33489e14) ^ 0x214) + (right ^ right);
         // The test is ((rotateLeft(860397076, 31) - right) ^ mixed) == target; the rotated
         // constant is the same each time, and a later match overwrites found.
         if ((Integer.rotateLeft(860397076, 31) - right ^ mixed) == target) {
            found = idx;
         }
      }
      return found;
   }

   /**
    * Splits the first 64 chars, read from the end, into reversed chunks; null gives an empty list.
    * Per char, three rounds update right or t, then left becomes 2 * right and right absorbs mix -
    * left.
    */
   public List<String> splitReversedRotate12(String text) {
      int mix = this.state;
      int seedBits = Integer.reverseBytes(mix);
      int left = 860397842;
      int right = seedBits ^ 0x3348a112;
      if (text == null) {
         text = "";
      }
      int length = Math.min(text.length(), 64);
      List<String> list = new ArrayList<>();
      StringBuilder builder = new StringBuilder();
      for (int idx = 0; idx < length; idx++) {
         char c = text.charAt(length - 1 - idx);
         int t = left + ((this.state ^ mix) - (mix >> (c & 0x1f)));
         for (int round = 0; round < 3; round++) {
            // Signed wrapping sum; right is rebuilt unless right + t equals mix.
            if (right + t != mix) {
               right = (mix >> (this.state & 0x1f)) - right * t;
            } else {
               int u = (this.state | right) ^ right & 0xce;
               t = t ^ Integer.reverseBytes(right) ^ u;
            }
         }
         // left becomes 2 * right with wrapping, dropping its previous value.
         left = right + right;
         right ^= mix - left;
         builder = builder.append(c);
         // Closes the chunk when ((rotateLeft(left, 12) - right) ^ mix) has its low three bits
         // clear.
         if (((Integer.rotateLeft(left, 12) - right ^ mix) & 7) == 0) {
            list.add(builder.toString());
            builder = new StringBuilder();
         }
      }
      // Keeps the trailing partial chunk; it is never empty here, since an empty builder is
      // skipped.
      if (builder.length() > 0) {
         list.add(builder.toString());
      }
      return list;
   }

   /**
    * Returns the last of the first 32 indices whose derived word equals target, else -1. Each
    * value is added into left after two rounds, and mixed carries forward, so matches depend on
    * the prefix of values.
    */
   public int findLastMatchRotate24(int[] values, int target) {
      int mixed = state ^ target;
      int seedBits = Integer.reverse(mixed);
      int left = 860397183;
      int right = seedBits ^ 0x33489e7f;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int found = -1;
      for (int idx = 0; idx < count; idx++) {
         int value = values[idx];
         int t = mixed ^ right + left;
         right = t - state;
         int rounds = 2;
         do {
            int u = left - ((state | t) ^ t & 0x198 ^ left * right);
            // Two rounds; each rebuilds left from u, the bit count of right and a multiple of
            // state + u.
            left = u - ((Integer.bitCount(right) ^ right) - (state + u) * 407);
         } while (--rounds > 0);
         left += value + t;
         mixed = t - (Integer.rotateLeft(left, right & 0x1f) ^ t * right);
         // Compares rotateLeft(left, 24) ^ mixed ^ right with target; a later match replaces an
         // earlier one.
         if ((Integer.rotateLeft(left, 24) ^ mixed ^ right) == target) {
            found = idx;
         }
      }
      return found;
   }

   /**
    * Folds up to 32 longs, each reduced to 32 bits by XORing its halves, into one packed long; a
    * null array returns the packed seeded words.
    */
   public long foldLongsRotate15(long[] values) {
      int mix = this.state;
      int seedBits = Integer.reverseBytes(mix);
      int left = 860397368;
      int right = seedBits ^ 0x33489f38;
      int count = values == null ? 0 : Math.min(values.length, 32);
      for (int idx = 0; idx < count; idx++) {
         long value = values[idx];
         int folded = (int) (value ^ value >>> 32);
         right += (mix + folded) * 413;
         // The body runs exactly once, with next already 0 inside it.
         int rounds = 1;
         while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            if ((Integer.reverseBytes(left) ^ mix) <= left) {
               left ^= this.state + left - (left >> (folded & 0x1f));
            } else {
               // next is 0 here, so this subtracts (bitCount(mix) ^ mix) + right.
               left -= (Integer.bitCount(mix) ^ mix) + (right + next);
            }
            rounds = next;
         }
         // mix - (mix - left) equals left under wrapping arithmetic, so t takes left's value.
         int t = mix - (mix - left);
         mix = t & 0x1a ^ (this.state | t);
         int u = Integer.lowestOneBit(left) ^ right;
         left = u + Integer.rotateRight(right, u & 0x1f);
      }
      // High word is rotateLeft(left, 15) ^ mix ^ right and low word is left as unsigned.
      return (long) (Integer.rotateLeft(left, 15) ^ mix ^ right) << 32 ^ left & 0xffffffffL;
   }

   /**
    * Returns a list of min(64, max(0, count)) packed longs. count is also XORed into the seed, so
    * different counts start from different words.
    */
   public List<Long> sequenceRotate3(int count) {
      int mixed = state ^ count;
      int seedBits = Integer.bitCount(mixed);
      int left = 860397859;
      int right = seedBits ^ 0x3348a123;
      List<Long> list = new ArrayList<>();
      // A negative count gives no elements and an empty list; a count of 100 gives 64.
      int limit = Math.min(64, Math.max(0, count));
      for (int idx = 0; idx < limit; idx++) {
         // pos counts down: with limit 3 it is 2, 1, 0, and it feeds the rotate distance and the
         // multiplier for left.
         int pos = limit - 1 - idx;
         right ^= left - state;
         mixed += (left & 0x2bf ^ (left | mixed)) + Integer.rotateLeft(mixed, pos & 0x1f);
         left = mixed * pos ^ right - pos;
         int rounds = 2;
         while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            if ((mixed ^ left) < mixed) {
               right += left * pos - (Integer.reverseBytes(state) ^ mixed);
            } else {
               mixed += state ^ mixed;
            }
            rounds = next;
         }
         // High word is (rotateLeft(left, 3) - right) ^ mixed and low word is left as unsigned.
         list.add((long) (Integer.rotateLeft(left, 3) - right ^ mixed) << 32 ^ left & 0xffffffffL);
      }
      return list;
   }

   /**
    * Produces one long per input int, up to 32, where entry i is 0 minus the packed words of
    * inputs 0 through i, wrapping in long arithmetic; packed words 5 and 3 would give [-5, -8].
    */
   public long[] accumulateSubtract(int[] values) {
      int seedBits = Integer.reverseBytes(this.state);
      int left = 860397199;
      int right = seedBits ^ 0x33489e8f;
      int idx = 0;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      long[] result = new long[count];
      long acc = 0L;
      for (; idx < count; idx++) {
         int value = values[idx];
         int base = this.state;
         int t = right * value - ((right | base) ^ right & 0x83);
         int u;
         // left - base wraps, so a large base can send small values either way.
         if (left - base > value) {
            left += (t + right) * 311;
            u = right + left * left;
         } else {
            u = left + left;
         }
         int rounds = 4;
         do {
            // & binds first: t becomes (t & 0x3da) ^ (t | value) ^ (left * t), and u accumulates t
            // + left each of the four times.
            t = t & 0x3da ^ (t | value) ^ left * t;
            u += t + left;
         } while (--rounds > 0);
         right = left * left;
         // High word is (rotateLeft(left, 17) + right) ^ (t - (u >> (u & 0x1f))) and low word is
         // left as unsigned; the packed value is subtracted from acc.
         acc -= (long) (Integer.rotateLeft(left, 17) + right ^ t - (u >> (u & 0x1f))) << 32 ^ left & 0xffffffffL;
         result[idx] = acc;
      }
      return result;
   }

   /**
    * Counts up to 32 strings under a key of the trimmed text plus a tag from 0 to 1f taken from
    * the running words; the map keeps keys in the order they first appear. The words carry from
    * one string to the next, so the same text at two positions can get different tags.
    */
   public Map<String, Integer> tagCountsRotate12(String[] texts) {
      int mix = this.state;
      int seedBits = Integer.reverseBytes(mix);
      int left = 860397299;
      int right = seedBits ^ 0x33489ef3;
      int count = texts == null ? 0 : Math.min(texts.length, 32);
      Map<String, Integer> map = new LinkedHashMap<>();
      for (int idx = 0; idx < count; idx++) {
         String text = texts[idx];
         // A null entry hashes as 0 and later adds an empty prefix, so it is counted under its tag
         // alone.
         int hash = text == null ? 0 : text.hashCode();
         int t = left - (mix - left);
         int u = t ^ (t ^ right);
         int rounds = 3;
         do {
            if (mix >>> (u & 0x1f) > mix) {
               mix = (u ^ u) + (u >> (mix & 0x1f));
            } else {
               right = u * rounds + (mix << (mix & 0x1f));
            }
         } while (--rounds > 0);
         left = u ^ mix * u;
         if (mix >> (left & 0x1f) == hash) {
            int w = right - (right - right);
            int base = this.state;
            right = w - ((mix << (base & 0x1f)) + Integer.rotateLeft(w, base & 0x1f));
         } else {
            mix += Integer.highestOneBit(mix) ^ right;
         }
         String entry = texts[idx];
         // Key is the trimmed text plus a hex tag; the map counts repeated keys.
         String key = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(left, 12) + right ^ mix) & 0x1f);
         // Integer.toHexString gives one or two lowercase digits, so distinct texts can share a
         // key: "a1" with tag 1 and "a" with tag 0x11 both become "a11" and are counted together.
         // A missing key starts at 1; an existing one is replaced by its count plus one and keeps
         // its place in the LinkedHashMap.
         Integer previous = map.get(key);
         int occurrences = 1;
         if (previous != null) {
            occurrences = 1 + previous;
         }
         map.put(key, occurrences);
      }
      return map;
   }

   /**
    * Mixes the pair with state, picks one of two ways to set right, and derives mid, low and high.
    * It then XORs the greatest common divisor of the offset magnitudes with low ^ rotateLeft(mid,
    * 12) ^ high.
    */
   public long pairGcdBranching(int first, int second) {
      int base = first ^ second ^ state;
      int t = Integer.reverseBytes(base) ^ 0x33489df3;
      int offset = 860397043 + first;
      int left = base ^ 860397043 - t + offset;
      int right;
      // Parses as ((left | t) ^ (left & 0x52)) != first, so the else branch runs only when that
      // word equals first exactly.
      if (((left | t) ^ left & 0x52) != first) {
         left -= 1641 + ((left | left) ^ left & 0x265);
         right = 860397043 - (((0x33489df3 | first) ^ 0xb0) + offset);
      } else {
         right = 860397043 - ((Integer.reverse(left) ^ t) + t * first);
      }
      // >>> keeps mid non-negative unless left & 0x1f is 0, in which case mid equals right.
      int mid = right >>> (left & 0x1f);
      int low = left ^ Integer.rotateLeft(left, mid & 0x1f) + (mid >>> (t & 0x1f));
      int high = (t + state) * 3;
      // Each offset adds 1 to 256 beyond the magnitude, so both operands start at least 1 and the
      // loop ends.
      long gcdA = Math.abs((long) first) + (low & 0xff) + 1L;
      long gcdB = Math.abs((long) second) + (mid & 0xff) + 1L;
      while (true) {
         long prev = gcdA;
         gcdA = gcdB;
         if (gcdA == 0L) {
            // The int folded in is sign-extended to long before the XOR with the divisor.
            return prev ^ (low ^ Integer.rotateLeft(mid, 12) ^ high);
         }
         gcdB = prev % gcdA;
      }
   }

   /**
    * Builds three table terms from the mixed pair, folds them into u, branches on right - state,
    * and XORs the greatest common divisor of the offset magnitudes with (rotateLeft(left, 12) -
    * right) ^ low.
    */
   public long pairGcdTable(int first, int second) {
      int[] terms = new int[3];
      int base = first ^ second ^ this.state;
      int seedBits = Integer.reverseBytes(base);
      int left = 860397098;
      int right = seedBits ^ 0x33489e2a;
      int current = this.state;
      int t = base ^ 860397098 + current + (right >> (first & 0x1f));
      int u = (t + 860397098) * 655 + (t + current) * 587;
      terms[0] = right - u;
      terms[1] = right - current;
      terms[2] = (current + u) * 455;
      for (int idx = 0; idx < 3; idx++) {
         // Terms are applied in order 0, 1, 2; each pass adds a rotation of u and a masked term to
         // u.
         u += Integer.rotateRight(u, right & 0x1f) + ((terms[idx] | 0x33489e2a) ^ 0x228);
      }
      int latest = this.state;
      // right - latest wraps, so the comparison with 26 is made on the wrapped signed difference.
      if (right - latest > 26) {
         left = (u << (right & 0x1f)) + (u - right ^ 0x33489e2a) * right;
      } else {
         right ^= latest + u;
      }
      int low = u + ((left | u) ^ left & 0x79 ^ right * left);
      long gcdA = Math.abs((long) first) + (low & 0xff) + 1L;
      // Offsets second by the low byte of left plus one; left kept its constant unless the branch
      // above replaced it.
      long gcdB = Math.abs((long) second) + (left & 0xff) + 1L;
      while (true) {
         long prev = gcdA;
         gcdA = gcdB;
         if (gcdA == 0L) {
            // Parses as prev ^ ((rotateLeft(left, 12) - right) ^ low), with the int sign-extended
            // to long.
            return prev ^ (Integer.rotateLeft(left, 12) - right ^ low);
         }
         gcdB = prev % gcdA;
      }
   }

   /**
    * Mixes the pair with state through two rounds, offsets the magnitudes by low bytes of low and
    * right, and XORs their greatest common divisor with low ^ rotateLeft(right, 8) ^ left.
    */
   public long pairGcdRotate8(int first, int second) {
      int base = first ^ second ^ state;
      int left = 0x33489f6d ^ Integer.reverse(base);
      int right = left - base;
      int t = base - (Integer.reverse(first) ^ left ^ Integer.rotateLeft(right, base & 0x1f));
      for (int round = 0; round < 2; round++) {
         left -= (Integer.reverse(first) ^ right) - (right + t);
         right ^= state * t - ((left | t) ^ left & 0x22c);
      }
      int low = t + left - (right - state);
      long gcdA = Math.abs((long) first) + (low & 0xff) + 1L;
      long gcdB = Math.abs((long) second) + (right & 0xff) + 1L;
      while (true) {
         long prev = gcdA;
         gcdA = gcdB;
         if (gcdA == 0L) {
            // After the loop, prev holds the divisor; ^ binds after the rotate, so the folded word
            // is low ^ rotateLeft(right, 8) ^ left.
            return prev ^ (low ^ Integer.rotateLeft(right, 8) ^ left);
         }
         gcdB = prev % gcdA;
      }
   }

   /**
    * Returns the last of the first 32 indices whose derived word equals target, or -1. mixed keeps
    * its seeded value throughout, while left and right are rebuilt from each value and from the
    * previous left and right.
    */
   public int findLastMatchRotate30(int[] values, int target) {
      int mixed = this.state ^ target;
      int seedBits = Integer.reverse(mixed);
      int left = 860397861;
      int right = seedBits ^ 0x3348a125;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int found = -1;
      for (int idx = 0; idx < count; idx++) {
         int value = values[idx];
         int t = left - (right + mixed) * 501;
         left = (t | value) ^ t & 0x101 ^ t;
         int base = this.state;
         int u = (left + base) * 329;
         right = u + (u >> (base & 0x1f)) + ((mixed | base) ^ mixed & 0x7f);
         // left - left is 0, so this branch runs when left is zero or negative and XORs left with
         // base * left; otherwise right is reduced by left - mixed.
         if (left - left >= left) {
            left ^= base * left;
         } else {
            right -= left - mixed;
         }
         // Compares rotateLeft(left, 30) ^ mixed ^ right with target; a later match overwrites
         // found.
         if ((Integer.rotateLeft(left, 30) ^ mixed ^ right) == target) {
            found = idx;
         }
      }
      return found;
   }

   /**
    * Returns the last of the first 32 indices whose derived word equals target, or -1. Here value
    * is read but the words are updated from mixed, right, left and state.
    */
   public int findLastMatchRotate14(int[] values, int target) {
      int mixed = this.state ^ target;
      int seedBits = Integer.reverseBytes(mixed);
      int left = 860397660;
      int right = seedBits ^ 0x3348a05c;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int found = -1;
      for (int idx = 0; idx < count; idx++) {
         int value = values[idx];
         for (int round = 0; round < 2; round++) {
            mixed -= Integer.lowestOneBit(this.state) ^ right;
         }
         right += (right + mixed) * 667 - ((left | right) ^ left & 0x3a0);
         int base = this.state;
         if (((right | base) ^ right & 0x2ba) >= right) {
            mixed = (Integer.lowestOneBit(base) ^ right) - (left >> (right & 0x1f)) ^ (right << (this.state & 0x1f)) - (right ^ right);
         } else {
            right ^= mixed * right - (mixed + mixed) * 603;
         }
         mixed ^= left << (mixed & 0x1f);
         // left - (left - mixed) equals mixed under wrapping, so left takes mixed's value.
         left -= left - mixed;
         if ((Integer.rotateLeft(left, 14) ^ mixed ^ right) == target) {
            found = idx;
         }
      }
      return found;
   }

   /**
    * Returns 14 weighted counts over the first 64 chars of text; null is treated as empty and
    * gives all zeros. Each char adds a weight from 1 to 4 to one bucket chosen by the running
    * words, so the bucket totals sum to between length and 4 * length.
    */
   public int[] charHistogram(String text) {
      int mix = this.state;
      int seedBits = Integer.bitCount(mix);
      int left = 860397075;
      int right = seedBits ^ 0x33489e13;
      if (text == null) {
         text = "";
      }
      int length = Math.min(text.length(), 64);
      int[] buckets = new int[14];
      for (int idx = 0; idx < length; idx++) {
         char c = text.charAt(idx);
         mix += left ^ left;
         // Parses as (left + c) & 3: 0 subtracts a rotation of left from mix, 1 and 3 subtract
         // from left, and 2 XORs mix with its own sum and rotation.
         int branch = left + c & 3;
         if (branch != 0) {
            int delta;
            if (branch != 1) {
               if (branch == 2) {
                  mix ^= mix + mix + Integer.rotateLeft(mix, c & 0x1f);
               } else if (branch == 3) {
                  int t = this.state ^ mix;
                  delta = Integer.rotateLeft(right, left & 0x1f) ^ t;
                  left -= delta;
               }
            } else {
               delta = right ^ this.state;
               left -= delta;
            }
         } else {
            mix -= (mix ^ mix) + Integer.rotateLeft(left, c & 0x1f);
         }
         right = left * mix;
         int step;
         if ((right ^ right) > c) {
            Integer.highestOneBit(mix);
            step = c * right;
         } else {
            int doubled = left + left;
            // step is 2 * left - 1202 * left + left = -1199 * left with wrapping; left = 1 gives
            // -1199.
            step = doubled - doubled * 601 + left;
         }
         left = mix - right - (this.state ^ right) + step;
         // Clearing the sign bit before % keeps the index in 0 to 13; the weight (right & 3) + 1
         // is between 1 and 4.
         buckets[((Integer.rotateLeft(left, 31) - right ^ mix) & 0x7fffffff) % 14] += (right & 3) + 1;
      }
      return buckets;
   }

   /**
    * Computes one digest per input int, up to 32, then sorts the digests, so output positions no
    * longer match input positions. A null or empty array returns an empty one.
    */
   public int[] sortedDigestRotate3(int[] values, boolean descending) {
      int seedBits = Integer.reverseBytes(state);
      int left = 860397057;
      int right = seedBits ^ 0x33489e01;
      int start = 0;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      int[] result = new int[count];
      for (int idx = 0; idx < count; idx++) {
         int value = values[idx];
         int t = right * value ^ left * value;
         for (int round = 0; round < 3; round++) {
            // state * t wraps; whenever the product differs from left, right is replaced by t *
            // left.
            if (state * t == left) {
               t ^= (left | t) ^ left & 0xc0;
            } else {
               right = t * left;
            }
         }
         right -= (right ^ t) - (t << (value & 0x1f));
         int rounds = 1;
         while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            int shift = right & 0x1f;
            left = left - (((t | t) ^ t & 0x2a0) + Integer.rotateLeft(left, shift)) ^ t >>> shift;
            rounds = next;
         }
         left = Integer.rotateRight(left, left & 0x1f);
         result[idx] = Integer.rotateLeft(left, 3) ^ t ^ right;
      }
      // Selection sort; descending when the flag is set.
      int nextStart;
      for (; start < count; start = nextStart) {
         int probe;
         nextStart = probe = start + 1;
         int best = start;
         for (; probe < count; probe++) {
            // The strict comparison keeps the earliest of equal candidates. Each pass swaps the
            // chosen value into start: [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
            if (descending ? result[probe] > result[best] : result[probe] < result[best]) {
               best = probe;
            }
         }
         int swap = result[start];
         result[start] = result[best];
         result[best] = swap;
      }
      return result;
   }

   /**
    * Splits the first 64 chars, read from the end, into reversed chunks; null gives an empty list.
    * Each char updates left, right and mix, then one of four branches adjusts them.
    */
   public List<String> splitReversedRotate13(String text) {
      int mix = this.state;
      int seedBits = Integer.reverse(mix);
      int left = 860397857;
      int right = seedBits ^ 0x3348a121;
      if (text == null) {
         text = "";
      }
      int length = Math.min(text.length(), 64);
      List<String> list = new ArrayList<>();
      StringBuilder builder = new StringBuilder();
      for (int idx = 0; idx < length; idx++) {
         char c = text.charAt(length - 1 - idx);
         left += right * c;
         right = mix * left + (this.state + left);
         mix = (right + c) * 793;
         // Parses as (mix + right) & 3: 0 rebuilds right, 1 reduces left, 2 adds mix * right to
         // left, and 3 changes mix.
         int branch = mix + right & 3;
         if (branch != 0) {
            if (branch != 1) {
               if (branch != 2) {
                  mix ^= Integer.rotateLeft(left, c & 0x1f) - left * c;
               } else {
                  left += mix * right;
               }
            } else {
               left -= (Integer.bitCount(mix) ^ left) + (left ^ left);
            }
         } else {
            right = right * mix ^ right + left;
         }
         builder = builder.append(c);
         // Tests only bit 2: a value ending in binary 011 (3) closes the chunk, and one ending in
         // 100 (4) keeps it open.
         if (((Integer.rotateLeft(left, 13) - right ^ mix) & 4) == 0) {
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
    * Returns one int per input, up to 32, with the words carried between elements, so each output
    * depends on the current and earlier values; a null array gives an empty result.
    */
   public int[] transformInts(int[] values) {
      int mix = this.state;
      int seedBits = Integer.reverse(mix);
      int left = 860396975;
      int right = seedBits ^ 0x33489daf;
      int idx = 0;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      int[] result = new int[count];
      for (; idx < count; idx++) {
         int value = values[idx];
         int rounds = 4;
         do {
            right = right ^ ((left | value) ^ left & 0x280) ^ this.state + left;
         } while (--rounds > 0);
         int shift = left & 0x1f;
         // shift was taken from left before this line, so the same distance serves here and in the
         // rounds below.
         right += (mix ^ value) - (right >>> shift);
         mix -= value;
         int remaining = 3;
         while (true) {
            int next = remaining - 1;
            if (remaining <= 0) {
               break;
            }
            // next takes 2, 1, 0 over the three passes, and the wrapping product left * right is
            // compared with it.
            if (left * right <= next) {
               right += left >> shift;
            } else {
               // mix - (mix - state) is state, so this branch resets mix to state.
               mix -= mix - this.state;
            }
            remaining = next;
         }
         left = mix + right ^ Integer.rotateLeft(right, value & 0x1f);
         // Parses as (rotateLeft(left, 15) - right) ^ mix.
         result[idx] = Integer.rotateLeft(left, 15) - right ^ mix;
      }
      return result;
   }

   /**
    * Computes one digest per input int, up to 32, each from left rebuilt with the byte-reversed
    * value, then sorts them; a null array gives an empty result.
    */
   public int[] sortedDigestRotate12(int[] values, boolean descending) {
      int mix = this.state;
      int seedBits = Integer.bitCount(mix);
      int left = 860396952;
      int right = seedBits ^ 0x33489d98;
      int start = 0;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      int[] result = new int[count];
      for (int idx = 0; idx < count; idx++) {
         int value = values[idx];
         int t = (right >> (mix & 0x1f)) - (left ^ left);
         int u = right >> (right & 0x1f) ^ (t + right) * 139;
         int base = this.state;
         int w = u ^ ((base | u) ^ u & 0x7d ^ t - base);
         left = (t | right) ^ right & 0x190 ^ (Integer.reverseBytes(value) ^ t);
         int masked = (left | left) ^ left & 0xec;
         // Signed test: any negative reverseBytes(state) ^ w takes the else branch.
         if ((Integer.reverseBytes(this.state) ^ w) >= 4) {
            right = masked ^ (Integer.highestOneBit(value) ^ w);
            w = w - this.state + ((w | left) ^ w & 0x334);
         } else {
            right = masked + ((left | w) ^ left & 0x13b);
         }
         int v = w ^ (left + w) * 705 - Integer.rotateRight(left, value & 0x1f);
         // v ^ v is 0, so mix becomes v * (1 + left) with wrapping; v = 3 and left = 2 give 9.
         mix = v + ((v ^ v) + left * v);
         // Parses as (rotateLeft(left, 12) + right) ^ mix.
         result[idx] = Integer.rotateLeft(left, 12) + right ^ mix;
      }
      // Selection sort; descending when the flag is set.
      int nextStart;
      for (; start < count; start = nextStart) {
         int probe;
         nextStart = probe = start + 1;
         int best = start;
         for (; probe < count; probe++) {
            // Same selection rule as above: the first of equal candidates is kept, and ascending
            // [3, 1, 2] ends as [1, 2, 3].
            if (descending ? result[probe] > result[best] : result[probe] < result[best]) {
               best = probe;
            }
         }
         int swap = result[start];
         result[start] = result[best];
         result[best] = swap;
      }
      return result;
   }

   /**
    * Counts up to 32 trimmed strings under keys with a 5-bit hex tag. Here each string's hash sets
    * a shift distance in mix and is added into acc, so the tag depends on the string's own hash
    * and on the state carried from earlier strings.
    */
   public Map<String, Integer> tagCountsRotate21(String[] texts) {
      int mix = this.state;
      int acc = Integer.bitCount(mix) ^ 0x33489ef1;
      int count = texts == null ? 0 : Math.min(texts.length, 32);
      Map<String, Integer> map = new LinkedHashMap<>();
      for (int idx = 0; idx < count; idx++) {
         String text = texts[idx];
         int hash;
         if (text == null) {
            hash = 0;
         } else {
            hash = text.hashCode();
         }
         Integer.reverse(mix);
         for (int round = 0; round < 3; round++) {
            // Three subtraction rounds; the bit count of acc changes each round, so the amounts
            // differ.
            acc -= this.state + 860397297 + (Integer.bitCount(acc) ^ 0x33489ef1);
         }
         // Shifts bind before ^: t is (860397297 << (mix & 0x1f)) ^ (mix >> (hash & 0x1f)).
         int t = 860397297 << (mix & 0x1f) ^ mix >> (hash & 0x1f);
         // t - t is 0, so mix simply takes t.
         mix = t + (t - t);
         acc -= (hash + mix) * 531 + (acc ^ 0x33489ef1);
         String entry = texts[idx];
         String key = (entry == null ? "" : entry.trim())
               + Integer.toHexString((Integer.rotateLeft(860397297, 21) ^ mix ^ acc) & 0x1f);
         Integer previous = map.get(key);
         int occurrences = 1;
         if (previous != null) {
            occurrences = 1 + previous;
         }
         map.put(key, occurrences);
      }
      return map;
   }

   /**
    * Folds up to 32 longs, each reduced by XORing its halves, into one packed long; a null array
    * returns the packed seeded words.
    */
   public long foldLongsRotate4(long[] values) {
      int mix = this.state;
      int seedBits = Integer.bitCount(mix);
      int left = 860397442;
      int right = seedBits ^ 0x33489f82;
      int count = values == null ? 0 : Math.min(values.length, 32);
      for (int idx = 0; idx < count; idx++) {
         long value = values[idx];
         int folded = (int) (value ^ value >>> 32);
         int t;
         // Signed comparison of the rotated right with the folded value; a large positive folded
         // tends to take the first branch.
         if (Integer.rotateRight(right, right & 0x1f) <= folded) {
            left = left ^ left ^ ((this.state | mix) ^ mix & 0xf6);
            t = right + Integer.rotateRight(left, folded & 0x1f);
         } else {
            int base = this.state;
            t = right + ((right ^ base) - (base ^ mix));
         }
         mix ^= Integer.rotateLeft(t, mix & 0x1f);
         int u = (Integer.bitCount(this.state) ^ t) + (t >>> (t & 0x1f)) + (left + left) * 789;
         int w = left << (u & 0x1f) ^ u;
         int current = this.state;
         left -= (w >> (current & 0x1f)) + Integer.rotateRight(w, current & 0x1f);
         right = w + (Integer.reverse(w) ^ left);
      }
      // High word is (rotateLeft(left, 4) + right) ^ mix and low word is left as unsigned.
      return (long) (Integer.rotateLeft(left, 4) + right ^ mix) << 32 ^ left & 0xffffffffL;
   }

   /**
    * Counts up to 32 trimmed strings under keys with a 5-bit hex tag derived from left, right and
    * mix; the map keeps first-appearance order and null entries count under the tag alone.
    */
   public Map<String, Integer> tagCountsRotate31(String[] texts) {
      int mix = this.state;
      int seedBits = Integer.reverseBytes(mix);
      int left = 860397782;
      int right = seedBits ^ 0x3348a0d6;
      int count = texts == null ? 0 : Math.min(texts.length, 32);
      Map<String, Integer> map = new LinkedHashMap<>();
      for (int idx = 0; idx < count; idx++) {
         String text = texts[idx];
         int hash;
         if (text == null) {
            hash = 0;
         } else {
            hash = text.hashCode();
         }
         int t = mix - (right - mix);
         left = (left | t) ^ t & 0x33;
         right ^= (right + t) * 657;
         int shift = t & 0x1f;
         mix = t + (Integer.rotateRight(right, shift) + Integer.rotateLeft(left, shift));
         // weighted is used only when branch is 0.
         int weighted = right * hash;
         for (int round = 0; round < 3; round++) {
            left -= (mix | right) ^ mix & 0x13f ^ (mix + mix) * 971;
         }
         // Masked to 0 to 3: 0 adds to mix, 1 and 2 add different steps to left, and 3 rebuilds
         // left from left and right.
         int branch = (mix ^ right) & 3;
         int occurrences = 1;
         int delta;
         if (branch != 0) {
            int step;
            if (branch != 1) {
               if (branch != 2) {
                  if (branch != 3) {
                     mix = this.state * right;
                     delta = Integer.lowestOneBit(hash) ^ right;
                     mix += delta;
                  } else {
                     left = ((left | right) ^ left & 0x12e) + (left + right) * 339;
                  }
               } else {
                  step = Integer.lowestOneBit(right) ^ left;
                  left += step;
               }
            } else {
               step = (right >> (hash & 0x1f)) - (right << (this.state & 0x1f));
               left += step;
            }
         } else {
            delta = (left | right) ^ left & 0x25b ^ weighted;
            mix += delta;
         }
         String entry = texts[idx];
         // The key is the trimmed text plus the hex of ((rotateLeft(left, 31) - right) ^ mix) &
         // 0x1f, one or two lowercase digits.
         String key = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(left, 31) - right ^ mix) & 0x1f);
         Integer previous = map.get(key);
         if (previous != null) {
            occurrences = 1 + previous;
         }
         map.put(key, occurrences);
      }
      return map;
   }

   /**
    * Scrambles up to 32 bytes under key and state into a new array of the same length; null data
    * gives an empty array. Each output byte depends on its input byte, the key, and the words
    * carried over from earlier bytes.
    */
   public byte[] scrambleBytesRotate24(byte[] data, int key) {
      int mixed = key ^ this.state;
      int seedBits = Integer.bitCount(mixed);
      int left = 860397008;
      int right = seedBits ^ 0x33489dd0;
      int idx = 0;
      int count;
      if (data == null) {
         count = 0;
      } else {
         count = Math.min(data.length, 32);
      }
      byte[] result = new byte[count];
      for (; idx < count; idx++) {
         byte b = data[idx];
         // mixed << (mixed & 0x1f) is compared signed with right; the shift can push bits into the
         // sign position.
         if (mixed << (mixed & 0x1f) > right) {
            mixed += left * mixed + Integer.rotateLeft(right, this.state & 0x1f);
            left += left + right;
         } else {
            left -= left - this.state;
         }
         int t = Integer.rotateRight(right, right & 0x1f) - Integer.rotateLeft(left, mixed & 0x1f);
         int base = this.state;
         int u = t ^ (t + base ^ t - base);
         mixed = u >>> (base & 0x1f);
         right = Integer.rotateLeft(u, b & 0x1f) ^ mixed * left;
         // The byte cast keeps the low eight bits of rotateLeft(left, 24) ^ mixed ^ right.
         result[idx] = (byte) (Integer.rotateLeft(left, 24) ^ mixed ^ right);
      }
      return result;
   }

   /**
    * Folds up to 16 rows of up to 16 cells, read left to right, with null rows skipped. right is
    * rebuilt from left and each cell, and a two-bit branch picks whether left or mix absorbs the
    * change.
    */
   public long foldGridRotate12(int[][] grid) {
      int mix = this.state;
      int seedBits = Integer.reverse(mix);
      int left = 860397167;
      int right = seedBits ^ 0x33489e6f;
      int rows = grid == null ? 0 : Math.min(grid.length, 16);
      for (int row = 0; row < rows; row++) {
         int[] cells = grid[row];
         if (cells != null) {
            int width = Math.min(cells.length, 16);
            for (int col = 0; col < width; col++) {
               int value = grid[row][col];
               right = Integer.rotateRight(left, value & 0x1f) - Integer.rotateRight(left, this.state & 0x1f) ^ (mix ^ mix);
               // Parses as (mix * left) & 3: 0 adds a rotation of right to left, 1 rebuilds left,
               // and 2 or 3 mixes the value into mix.
               int branch = mix * left & 3;
               if (branch != 0) {
                  if (branch != 1) {
                     mix = mix & 0xfb ^ (value | mix);
                  } else {
                     left = ((mix | mix) ^ mix & 0x63) - (left ^ Integer.reverseBytes(mix));
                  }
               } else {
                  left += Integer.rotateLeft(right, mix & 0x1f);
               }
            }
         }
      }
      // High word is rotateLeft(left, 12) ^ mix ^ right and low word is left as unsigned.
      return (long) (Integer.rotateLeft(left, 12) ^ mix ^ right) << 32 ^ left & 0xffffffffL;
   }

   /**
    * Computes one digest per input int, up to 32, then sorts them by insertion; a null array gives
    * an empty result.
    */
   public int[] sortedDigestRotate22(int[] values, boolean descending) {
      int mix = this.state;
      int seedBits = Integer.bitCount(mix);
      int left = 860397877;
      int right = seedBits ^ 0x3348a135;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      int[] result = new int[count];
      for (int idx = 0; idx < count; idx++) {
         int value = values[idx];
         int rounds = 3;
         do {
            left += (left >>> (this.state & 0x1f)) + (mix + left);
            right -= Integer.bitCount(mix) ^ left;
         } while (--rounds > 0);
         int t = this.state + mix - (mix ^ Integer.lowestOneBit(right));
         int u = t + ((left >>> (value & 0x1f)) - (Integer.lowestOneBit(this.state) ^ t));
         right -= u >>> (left & 0x1f) ^ right + left;
         for (int round = 0; round < 2; round++) {
            right = right + right + left * left;
         }
         mix = (Integer.reverse(this.state) ^ u) + (left + right) ^ u;
         result[idx] = Integer.rotateLeft(left, 22) ^ mix ^ right;
      }
      // Insertion sort; descending when the flag is set.
      for (int idx = 1; idx < count; idx++) {
         int current = result[idx];
         int pos;
         // Shifts each entry that should follow current one slot right and then drops current into
         // the gap; equal values stop the scan, so ties keep their order. Ascending [3, 1, 2]
         // becomes [1, 3, 2] and then [1, 2, 3].
         for (pos = idx - 1; pos >= 0 && (descending ? result[pos] < current : result[pos] > current); pos--) {
            result[pos + 1] = result[pos];
         }
         pos++;
         result[pos] = current;
      }
      return result;
   }

   /**
    * Returns min(64, max(0, count)) packed longs, with count XORed into the seed; idx enters mixed
    * and left on each step.
    */
   public List<Long> sequenceRotate2(int count) {
      int mixed = this.state ^ count;
      int seedBits = Integer.reverse(mixed);
      int left = 860397108;
      int right = seedBits ^ 0x33489e34;
      List<Long> list = new ArrayList<>();
      int limit = Math.min(64, Math.max(0, count));
      for (int idx = 0; idx < limit; idx++) {
         right ^= left >>> (right & 0x1f);
         mixed = (right << (mixed & 0x1f)) - (mixed ^ idx);
         int t = left - (left + right);
         int base = this.state;
         // Exact equality on the wrapping sum mixed + base.
         if (mixed + base == 1) {
            mixed -= mixed * mixed + (right >>> (mixed & 0x1f));
         } else {
            t -= right ^ mixed;
         }
         // mixed >>> s is non-negative unless s is 0, and it is compared signed with idx from 0 to
         // 63; with s = 0 any negative mixed passes.
         if (mixed >>> (base & 0x1f) <= idx) {
            right = Integer.bitCount(right - (mixed + idx - (mixed << (base & 0x1f)))) ^ t ^ (Integer.reverseBytes(mixed) ^ t);
         } else {
            t ^= (mixed + t) * 127;
         }
         // left becomes t + 207 * (t + idx) with wrapping.
         left = t + (t + idx) * 207;
         list.add((long) (Integer.rotateLeft(left, 2) - right ^ mixed) << 32 ^ left & 0xffffffffL);
      }
      return list;
   }

   /**
    * Counts up to 32 trimmed strings under keys with a 5-bit hex tag; each string's hash is
    * subtracted into left, and four rounds follow before right is updated.
    */
   public Map<String, Integer> tagCountsRotate14(String[] texts) {
      int mix = this.state;
      int seedBits = Integer.reverseBytes(mix);
      int left = 860397499;
      int right = seedBits ^ 0x33489fbb;
      int count = texts == null ? 0 : Math.min(texts.length, 32);
      Map<String, Integer> map = new LinkedHashMap<>();
      for (int idx = 0; idx < count; idx++) {
         String text = texts[idx];
         int hash = text == null ? 0 : text.hashCode();
         left = (left ^ (Integer.highestOneBit(right) ^ right) + (right - hash))
               + ((this.state + mix) * 273 - (Integer.highestOneBit(right) ^ right));
         int rounds = 4;
         while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            // Rotating right by state & 0x1f leaves it unchanged when that distance is 0 or right
            // is 0 or -1; then mix is updated, otherwise left is multiplied by 1511, since left +
            // 2 * 755 * left = 1511 * left.
            if (Integer.rotateRight(right, this.state & 0x1f) == right) {
               mix += right - left - mix * left;
            } else {
               left += (left + left) * 755;
            }
            rounds = next;
         }
         right += Integer.rotateLeft(right, right & 0x1f);
         String entry = texts[idx];
         String key = (entry == null ? "" : entry.trim()) + Integer.toHexString((Integer.rotateLeft(left, 14) ^ mix ^ right) & 0x1f);
         Integer previous = map.get(key);
         int occurrences = 1;
         if (previous != null) {
            occurrences = 1 + previous;
         }
         map.put(key, occurrences);
      }
      return map;
   }

   /**
    * Builds four table terms from first and state, derives u, w and left through three rounds, and
    * XORs the greatest common divisor of the offset magnitudes with low ^ (rotateLeft(left, 29) -
    * w).
    */
   public long pairGcdRotate29(int first, int second) {
      int[] terms = new int[4];
      int base = first ^ second ^ state;
      Integer.bitCount(base);
      int left = 860397592;
      int right = 0x3348a018 ^ first;
      int t = (state | right) ^ right & 0x16b;
      terms[0] = right;
      terms[1] = t;
      terms[2] = 0x3348a018 | right;
      terms[3] = 0x3348a018 ^ base;
      for (int idx = 0; idx < 4; idx++) {
         int term = terms[idx];
         base = ((term | right) ^ right & 0x2e4) + 860397592 * term;
      }
      // With wrapping, u is base + right + 860397592 * (1 - right).
      int u = base + (right + 860397592 - 860397592 * right);
      int w = right ^ Integer.rotateRight(u, right & 0x1f);
      int rounds = 3;
      do {
         // rounds is 3, 2, 1, so w loses left >>> 3, then >>> 2, then >>> 1.
         left -= (left + u) * 457;
         w -= left >>> (rounds & 0x1f);
      } while (--rounds > 0);
      int low = u - (state + u ^ w << (u & 0x1f));
      long gcdA = Math.abs((long) first) + (low & 0xff) + 1L;
      long gcdB = Math.abs((long) second) + (left & 0xff) + 1L;
      while (true) {
         long prev = gcdA;
         gcdA = gcdB;
         if (gcdA == 0L) {
            // Parses as prev ^ (low ^ (rotateLeft(left, 29) - w)), with the int sign-extended to
            // long.
            return prev ^ (low ^ Integer.rotateLeft(left, 29) - w);
         }
         gcdB = prev % gcdA;
      }
   }

   /**
    * Groups up to 32 values into at most six lists keyed 0 to 5; each stored entry is value ^
    * right, not the raw value. Keys appear in the LinkedHashMap in the order their buckets are
    * first used, and a null or empty array gives an empty map.
    */
   public Map<Integer, List<Integer>> bucketValues(int[] values) {
      int mix = this.state;
      int seedBits = Integer.bitCount(mix);
      int left = 860397098;
      int right = seedBits ^ 0x33489e2a;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      Map<Integer, List<Integer>> map = new LinkedHashMap<>();
      // Values are visited from last to first and grouped into six buckets.
      for (int idx = 0; idx < count; idx++) {
         int value = values[count - 1 - idx];
         int t = mix - (left - left ^ mix >>> (value & 0x1f));
         int base = this.state;
         if (((left | base) ^ left & 0x2ba) < t) {
            int u = right - (((left | base) ^ left & 0x175) + (base + t));
            right = u - (t ^ u ^ (u + u) * 173);
         } else {
            int shift = left & 0x1f;
            left -= t << shift ^ Integer.rotateLeft(t, shift);
         }
         mix = t + right ^ left - t;
         for (int round = 0; round < 3; round++) {
            mix += left ^ mix;
         }
         int w = right - ((this.state | right) ^ right & 0x7a);
         left ^= (left | w) ^ left & 0x74;
         right = w - (w + left) * 977;
         // Clearing the sign bit before % keeps the bucket in 0 to 5.
         int bucket = ((Integer.rotateLeft(left, 18) + right ^ mix) & 0x7fffffff) % 6;
         // A bucket's list is created on first use, so unused buckets have no key.
         List<Integer> list = map.get(bucket);
         if (list == null) {
            list = new ArrayList<>();
            map.put(bucket, list);
         }
         // Stores value XOR the final right of this step; right changes per element, so equal
         // inputs can store different entries.
         list.add(value ^ right);
      }
      return map;
   }

   /**
    * Returns min(64, max(0, count)) packed longs. count seeds mixed, and idx enters mixed on each
    * step.
    */
   public List<Long> sequenceRotate16(int count) {
      int mixed = state ^ count;
      int seedBits = Integer.reverseBytes(mixed);
      int left = 860397525;
      int right = seedBits ^ 0x33489fd5;
      List<Long> list = new ArrayList<>();
      int limit = Math.min(64, Math.max(0, count));
      for (int idx = 0; idx < limit; idx++) {
         int t = left - (mixed << (mixed & 0x1f));
         mixed ^= right + idx;
         int rounds = 4;
         while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            // (mixed | next) ^ (mixed & 0x80) keeps mixed's sign, so in any round where mixed is
            // negative the else branch runs; with next = 0, any non-negative mixed takes the
            // rotate.
            if (((mixed | next) ^ mixed & 0x80) >= next) {
               t = Integer.rotateRight(t, t & 0x1f);
            } else {
               mixed ^= (mixed | right) ^ mixed & 0x33 ^ right * t;
            }
            rounds = next;
         }
         // bitCount only alters the low six bits, so a negative mixed always gives a negative left
         // side and takes the first branch.
         if ((Integer.bitCount(mixed) ^ mixed) < 19) {
            mixed ^= right ^ idx;
         } else {
            right -= (right + t) * 979;
         }
         left = t ^ (Integer.rotateLeft(t, mixed & 0x1f) ^ t >> (idx & 0x1f));
         // High word is rotateLeft(left, 16) ^ mixed ^ right and low word is left as unsigned.
         list.add((long) (Integer.rotateLeft(left, 16) ^ mixed ^ right) << 32 ^ left & 0xffffffffL);
      }
      return list;
   }
}
