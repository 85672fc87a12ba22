/*
 * Deterministic mixing routines keyed by seed turn integers, int pairs, int matrices, long and
 * double arrays, strings and string maps into hashes, scaled values, bucket counts, groups or
 * split pieces. Each method works from its arguments and its own local registers (state, acc,
 * mix), which start from seed and fixed constants, so calls share nothing but seed and can run in
 * any order. Inputs are capped before use: matrices to 16 rows by 16 columns, arrays to 32
 * elements, strings to 64 characters and seed expansions to 64 values. Null arrays, strings and
 * maps count as empty. mixWithHelper first passes its argument through HashMixer7.
 */
package app.hash47;

import app.hash120.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing functions keyed by {@link #seed}.
 */
public final class HashMixer3 {
   /**
    * Key mixed into every routine below. It is public and not final, so a caller can reassign it,
    * and later calls then give different outputs for the same input; results stay repeatable only
    * while seed is unchanged.
    */
   public int seed = 370319;
   public final long baseKey = 437143709L;

   /**
    * Hashes an int pair in two stages. First the pair and seed are mixed into folded, acc and mix.
    * Then Euclid's algorithm finds the greatest common divisor of two positive values built from
    * |x|, |y| and the low bytes of folded and acc, and the result is that divisor XORed with a
    * final mix term.
    */
   public long pairHash(int x, int y) {
      int base = x ^ y ^ this.seed;
      int mix = Integer.reverseBytes(base) ^ 0x1a0e4b00;
      // Plain int arithmetic, so the subtraction wraps on overflow instead of failing; the shift
      // count is the low five bits of mix.
      int acc = (base >> (mix & 0x1f)) - (437144320 - base);
      int rounds = 1;
      // rounds starts at 1, so this loop body runs exactly once before the rounds <= 0 check
      // breaks out.
      while (true) {
         int remaining = rounds - 1;
         if (rounds <= 0) {
            break;
         }
         int current = this.seed;
         mix = mix + ((acc + acc) * 555 - (base + current)) - current;
         rounds = remaining;
      }
      // base - base cancels, so folded is acc - seed + mix * mix, with wrapping int arithmetic.
      int folded = base - base + (acc - this.seed + mix * mix);
      // Widening to long before Math.abs keeps |Integer.MIN_VALUE| positive, and the added 1 makes
      // both Euclid operands at least 1, so the loop ends and the divisor is never zero.
      long first = Math.abs((long) x) + (folded & 0xff) + 1L;
      long second = Math.abs((long) y) + (acc & 0xff) + 1L;
      // Euclid's algorithm on the two derived values
      while (true) {
         long previous = first;
         first = second;
         if (first == 0L) {
            // Once the remainder hits zero, previous holds the divisor. Example: first 12, second
            // 18 goes through the pairs (18, 12), (12, 6) and (6, 0), so 6 is XORed with folded ^
            // (rotateLeft(acc, 2) + mix); + binds tighter than ^.
            return previous ^ (folded ^ Integer.rotateLeft(acc, 2) + mix);
         }
         second = previous % first;
      }
   }

   /**
    * Folds up to the top-left 16 by 16 cells of the matrix into a 64-bit hash, row by row,
    * skipping null rows. A null or empty matrix skips the loops and hashes only the starting
    * state.
    */
   public long hashMatrix(int[][] matrix) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int acc = 437144584;
      int mix = bitCount ^ 0x1a0e4c08;
      // Rows past 16 and columns past 16 are ignored, so matrices that agree on that corner hash
      // alike.
      int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
      for (int row = 0; row < rowCount; row++) {
         int[] line = matrix[row];
         if (line != null) {
            int colCount = Math.min(line.length, 16);
            for (int col = 0; col < colCount; col++) {
               int value = matrix[row][col];
               int current = this.seed;
               int folded = state ^ state + current;
               int scaled = folded ^ folded * value;
               state = scaled ^ acc + scaled;
               acc = Integer.lowestOneBit(current) ^ mix ^ acc;
               int rounds = 2;
               // The do-while runs its body twice per cell; which branch runs depends on whether
               // state * mix, with int overflow, exceeds 22.
               do {
                  if (state * mix > 22) {
                     state -= this.seed;
                  } else {
                     mix -= state >>> (acc & 0x1f);
                  }
               } while (--rounds > 0);
               mix ^= Integer.rotateRight(mix, this.seed & 0x1f);
               if (state << (value & 0x1f) == acc) {
                  mix += (Integer.bitCount(mix) ^ state) - this.seed * state;
                  acc += (state + acc) * 207;
               } else {
                  state += Integer.rotateLeft(acc, mix & 0x1f);
               }
            }
         }
      }
      // Packs two words: because << binds tighter than ^ and & tighter than ^, the high 32 bits
      // are (rotateLeft(acc, 1) - mix) ^ state and the low 32 bits are acc read as unsigned. The
      // same layout, with other rotations, ends the other long-returning hashes.
      return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Mixes the pair like pairHash but with a branch on the mixed base and a rotation by the low
    * five bits of x. It then returns the greatest common divisor of two derived positive values
    * XORed with a constant-and-tail term.
    */
   public long combinePair(int x, int y) {
      int base = Integer.reverse(x ^ y ^ this.seed) ^ 0x1a0e4a94;
      int shift = x & 0x1f;
      int rotated = Integer.rotateRight(base, shift);
      int acc;
      // Chooses between two acc updates; the comparison is on signed ints after wrapping
      // subtraction, so large base values can fall on either side.
      if (base - 437144212 > x) {
         int bits = Integer.bitCount(this.seed) ^ 0x1a0e4a94;
         int current = this.seed;
         acc = base + (bits + ((rotated | current) ^ rotated & 0x207));
         rotated = rotated ^ Integer.lowestOneBit(437144212) ^ ((rotated | current) ^ rotated & 0x33b);
      } else {
         acc = base + (base + x);
      }
      int sum = acc + ((Integer.bitCount(437144212) ^ 0x1a0e4a94) - rotated * 437144212);
      int folded = rotated + ((this.seed | sum) ^ sum & 0x23a ^ sum << (rotated & 0x1f));
      int tail = sum + 437144212 + (sum >> shift);
      long first = Math.abs((long) x) + (folded & 0xff) + 1L;
      // Unlike pairHash, the second Euclid operand does not depend on the mixing state: it is |y|
      // + 149, so y = -7 gives 156.
      long second = Math.abs((long) y) + 148 + 1L;
      // Euclid's algorithm on the two derived values
      while (true) {
         long previous = first;
         first = second;
         if (first == 0L) {
            // previous is the divisor of first and second; it is XORed with (rotateLeft(constant,
            // 12) + tail) ^ folded.
            return previous ^ (Integer.rotateLeft(437144212, 12) + tail ^ folded);
         }
         second = previous % first;
      }
   }

   /**
    * Produces a list of longs from seed and count, one per index, each packed like the matrix
    * hashes. The registers carry over between indices, so each entry depends on all earlier steps.
    */
   public List<Long> expandSeed(int count) {
      // mix starts from the raw count before clamping, so count values above 64 give 64 entries
      // that still start from a different state.
      int mix = this.seed ^ count;
      int reverseBytes = Integer.reverseBytes(mix);
      int acc = 437144026;
      int state = reverseBytes ^ 0x1a0e49da;
      List<Long> list = new ArrayList<>();
      // Clamps to 0..64: count -5 gives an empty list and count 100 gives 64 entries.
      int limit = Math.min(64, Math.max(0, count));
      for (int index = 0; index < limit; index++) {
         int value = mix + (mix - index - (acc - this.seed));
         // highestOneBit(index) is 0, 1, 2, 2, 4, 4, 4, 4 for indices 0 to 7; XORed with state,
         // its low two bits pick one of four updates: 0 adjusts value, 1 shifts value by itself, 2
         // alters state, and 3 resets acc.
         int branch = (Integer.highestOneBit(index) ^ state) & 3;
         if (branch != 0) {
            if (branch != 1) {
               if (branch != 2) {
                  acc = Integer.highestOneBit(index) ^ state;
               } else {
                  state ^= acc - value;
               }
            } else {
               value ^= value >> (index & 0x1f);
            }
         } else {
            value -= acc - index - (this.seed + state) * 935;
         }
         acc ^= (value << (acc & 0x1f)) - (Integer.reverse(state) ^ acc);
         state -= (this.seed | state) ^ state & 0x1eb;
         int rotateRight = Integer.rotateRight(value, state & 0x1f);
         mix = (value ^ Integer.reverseBytes(value)) + rotateRight;
         // High word (rotateLeft(acc, 22) - state) ^ mix, low word acc unsigned, boxed and
         // appended in index order.
         list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 22) - state ^ mix) << 32 ^ acc & 0xffffffffL));
      }
      return list;
   }

   /**
    * Returns a new array with the first 32 bytes of data scrambled under key and seed; longer
    * input is cut to 32 and null gives an empty array. Each output byte depends on the current
    * byte and on the registers carried from earlier bytes.
    */
   public byte[] scrambleBytes(byte[] data, int key) {
      int mix = key ^ this.seed;
      int acc = 0x1a0e49a5 ^ Integer.bitCount(mix);
      int length;
      if (data == null) {
         length = 0;
      } else {
         // The length cap fixes the output size, so the result can be shorter than data.
         length = Math.min(data.length, 32);
      }
      byte[] result = new byte[length];
      for (int index = 0; index < length; index++) {
         // The byte is sign-extended wherever it meets int arithmetic, so a byte with its top bit
         // set counts as negative; current & 0x1f then picks the shift, for example -16 & 31 is
         // 16.
         byte current = data[index];
         int left = acc + mix ^ (Integer.lowestOneBit(mix) ^ mix);
         int right;
         if (Integer.rotateLeft(acc, mix & 0x1f) <= mix) {
            mix += acc * current;
            left = acc << (current & 0x1f);
            right = (acc | current) ^ acc & 0x3d2;
         } else {
            right = acc * acc - (left - acc);
         }
         int diff = left - right;
         int folded = acc ^ ((acc | acc) ^ acc & 0x213);
         for (int round = 0; round < 3; round++) {
            if (diff >> (round & 0x1f) <= round) {
               folded -= (diff + folded) * 109 - (this.seed + mix) * 683;
            } else {
               mix -= mix ^ mix ^ (Integer.lowestOneBit(this.seed) ^ folded);
            }
         }
         acc = Integer.rotateLeft(mix, this.seed & 0x1f);
         mix ^= (Integer.bitCount(current) ^ diff) + (mix - acc);
         // The cast keeps only the low 8 bits of the mixed int.
         result[index] = (byte) (Integer.rotateLeft(diff, 7) + acc ^ mix);
      }
      return result;
   }

   /**
    * Hashes up to 16 by 16 cells in row order into a 64-bit value, packed as high (rotateLeft(acc,
    * 20) - mix) ^ state and low acc. A branch on whether the mixed value matches the cell decides
    * how state advances.
    */
   public long hashGrid(int[][] matrix) {
      int state = this.seed;
      int reverse = Integer.reverse(state);
      int acc = 437143882;
      int mix = reverse ^ 0x1a0e494a;
      int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
      for (int row = 0; row < rowCount; row++) {
         int[] line = matrix[row];
         if (line != null) {
            int colCount = Math.min(line.length, 16);
            for (int col = 0; col < colCount; col++) {
               int value = matrix[row][col];
               int blended = mix ^ (Integer.reverseBytes(value) ^ state ^ (mix + state) * 173);
               int reduced = acc - (Integer.bitCount(acc) ^ blended);
               int adjusted = reduced - ((Integer.reverse(value) ^ reduced) - state * value);
               int next;
               if ((this.seed ^ adjusted) != value) {
                  state -= (adjusted + blended) * 953;
                  next = blended - (state + state) * 349;
               } else {
                  next = Integer.rotateRight(adjusted, state & 0x1f);
               }
               acc = (state + next) * 95 + (next << (state & 0x1f));
               int masked = next ^ ((acc | state) ^ acc & 0x85);
               int sum = acc + masked;
               // The low two bits of sum choose how mix moves on: 0 gives masked ^ sum, 1 first
               // recomputes sum from seed and masked, and 2 or 3 set mix from acc and skip the
               // shared update through continue.
               int branch = sum & 3;
               if (branch != 0) {
                  if (branch != 1) {
                     mix = masked + ((acc | acc) ^ acc & 0x1d5);
                     continue;
                  }
                  int current = this.seed;
                  sum = (current | masked) ^ masked & 0x3b4 ^ acc * current;
               }
               mix = masked ^ sum;
            }
         }
      }
      return (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Copies the map into a new insertion-ordered map whose keys gain the prefix and a hex suffix
    * computed from the key's hashCode and the running registers. Values are copied as strings. A
    * null map gives an empty map and a null prefix counts as empty.
    */
   public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int acc = 437143815;
      int mix = bitCount ^ 0x1a0e4907;
      Map<String, String> result = new LinkedHashMap<>();
      if (map == null) {
         return result;
      }
      if (prefix == null) {
         prefix = "";
      }
      for (Map.Entry<String, String> entry : map.entrySet()) {
         // String.valueOf turns a null key or value into the text "null".
         String key = String.valueOf(entry.getKey());
         int hashCode = key.hashCode();
         // state stays equal to seed in this method, but acc and mix carry over from entry to
         // entry, so the same key can get a different suffix at a different position in the
         // iteration.
         mix -= state * acc;
         int squared = acc * acc ^ state >>> (acc & 0x1f);
         int next;
         if (state * hashCode >= 26) {
            int shifted = squared - (this.seed + mix);
            next = shifted ^ (mix >>> (hashCode & 0x1f)) - (shifted >>> (shifted & 0x1f));
         } else {
            next = squared + this.seed * squared;
         }
         acc = next + ((hashCode | next) ^ next & 0x382);
         // toHexString treats the int as unsigned, giving one to eight lowercase digits. Distinct
         // entries that end with the same new key overwrite each other, and the later one wins.
         result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 14) - mix ^ state), String.valueOf(entry.getValue()));
      }
      return result;
   }

   /**
    * Like expandSeed, it yields one packed long per index, up to 64. It starts from the
    * bit-reversed seed ^ count and builds each step from three candidate parts instead of a
    * four-way branch.
    */
   public List<Long> expandSeedWide(int count) {
      int mix = this.seed ^ count;
      int reverse = Integer.reverse(mix);
      int acc = 437144624;
      int state = reverse ^ 0x1a0e4c30;
      List<Long> list = new ArrayList<>();
      // Negative counts give an empty list, and counts above 64 are cut to 64.
      int limit = Math.min(64, Math.max(0, count));
      for (int index = 0; index < limit; index++) {
         int[] parts = new int[3];
         // ^ binds weakest here: acc becomes acc - ((seed + mix) * 531 ^ (acc - index)).
         acc -= (this.seed + mix) * 531 ^ acc - index;
         int diff = acc - mix;
         parts[0] = Integer.rotateLeft(state, acc & 0x1f);
         parts[1] = state ^ index;
         parts[2] = (this.seed + acc) * 343;
         for (int part = 0; part < 3; part++) {
            state = parts[part] + diff;
         }
         mix = diff - (Integer.lowestOneBit(state) ^ state);
         list.add(Long.valueOf((long) (Integer.rotateLeft(acc, 27) + state ^ mix) << 32 ^ acc & 0xffffffffL));
      }
      return list;
   }

   /**
    * Rewrites map keys like prefixMapKeys, with prefix + key + hex suffix and values as strings,
    * but with a longer per-entry mix in which state also changes. Suffixes still depend on the
    * order in which the source map is iterated.
    */
   public Map<String, String> digestMapKeys(Map<String, String> map, String prefix) {
      int state = this.seed;
      int reverse = Integer.reverse(state);
      int acc = 437144702;
      int mix = reverse ^ 0x1a0e4c7e;
      Map<String, String> result = new LinkedHashMap<>();
      if (map == null) {
         return result;
      }
      if (prefix == null) {
         prefix = "";
      }
      for (Map.Entry<String, String> entry : map.entrySet()) {
         String key = String.valueOf(entry.getKey());
         int hashCode = key.hashCode();
         Integer.highestOneBit(state);
         Integer.rotateLeft(state, acc & 0x1f);
         Integer.highestOneBit(state);
         Integer.rotateRight(state, mix & 0x1f);
         // Four rounds of multiplying mix by acc, each XORed with seed + state; + binds tighter
         // than ^.
         for (int round = 0; round < 4; round++) {
            mix = mix * acc ^ this.seed + state;
         }
         int folded = acc ^ acc - state;
         acc = folded - (mix - folded);
         for (int round = 0; round < 3; round++) {
            if (state + round == acc) {
               int current = this.seed;
               state += Integer.lowestOneBit(current) ^ acc ^ mix - current;
            } else {
               mix -= this.seed + mix;
            }
         }
         mix -= state * acc - acc * acc;
         int scaled = state - hashCode * acc;
         state = scaled - (acc - scaled + Integer.rotateRight(scaled, scaled & 0x1f));
         // The suffix is hex of rotateLeft(acc, 8) ^ state ^ mix after the key's hashCode has
         // entered state.
         result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 8) ^ state ^ mix), String.valueOf(entry.getValue()));
      }
      return result;
   }

   /**
    * Maps one int to another through seed: four XOR-multiply rounds feed sum, then three rounds
    * update acc and state, and the result rotates a combination of them by 4 bits.
    */
   public int mixInt(int value) {
      int mix = this.seed ^ value;
      int acc = 0x1a0e499b ^ Integer.bitCount(mix);
      int sum = -1205072524 - (mix ^ value);
      for (int round = 0; round < 4; round++) {
         mix ^= mix * acc;
         sum += this.seed + mix;
      }
      int state = mix - (((sum | acc) ^ sum & 0x185) + (acc - mix));
      int rounds = 3;
      // The body runs with rounds 3, 2 and 1, so sum is shifted right by 3, 2 and then 1 bits.
      do {
         acc += state - this.seed - (acc + value) * 913;
         state ^= sum + state - (sum >> (rounds & 0x1f));
      } while (--rounds > 0);
      return Integer.rotateLeft((state + acc) * 135 - (Integer.bitCount(value) ^ acc), 4) ^ state ^ acc;
   }

   /**
    * Spreads the first 64 characters of the text over 15 counters. For each character, a bucket
    * index is picked from the mixed registers and the bucket is raised by 1 to 4. A null or empty
    * text gives 15 zeros.
    */
   public int[] stringBuckets(String text) {
      int state = this.seed;
      int reverseBytes = Integer.reverseBytes(state);
      int acc = 437144676;
      int mix = reverseBytes ^ 0x1a0e4c64;
      if (text == null) {
         text = "";
      }
      // Only the first 64 characters count; later characters never reach the loop.
      int length = Math.min(text.length(), 64);
      int[] buckets = new int[15];
      for (int index = 0; index < length; index++) {
         // Reads the capped text from its end: for "abc", c is mixed first and a last.
         char ch = text.charAt(length - 1 - index);
         int branch = state - acc & 3;
         int rounds = 2;
         if (branch != 0) {
            if (branch != 1) {
               if (branch != 2) {
                  mix = (mix & 0x255 ^ (mix | state)) + Integer.rotateLeft(state, this.seed & 0x1f);
               } else {
                  mix += mix - this.seed;
               }
            } else {
               mix ^= this.seed * state - (Integer.bitCount(mix) ^ state);
            }
         } else {
            state = this.seed * mix;
         }
         acc ^= (state ^ state) + (acc + acc);
         state ^= acc >> (mix & 0x1f) ^ (this.seed + state) * 241;
         mix ^= (Integer.lowestOneBit(mix) ^ state) - ((this.seed | state) ^ state & 0x235);
         // Runs its body twice per character, and this is the only place the character itself
         // enters acc.
         while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            int scaled = acc - acc * ch;
            acc = scaled - scaled * mix;
            rounds = remaining;
         }
         // Masking the sign bit keeps the remainder in 0..14. The step (mix & 3) + 1 is 1 to 4, so
         // the bucket total is between length and 4 * length.
         buckets[((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x7fffffff) % 15] += (mix & 3) + 1;
      }
      return buckets;
   }

   /**
    * Hashes up to 16 by 16 cells in row order. Each cell enters acc through (value | state) ^
    * (state & 0x2c), and the result is packed with rotateLeft(acc, 21) ^ state ^ mix in the high
    * word.
    */
   public long hashTable(int[][] matrix) {
      int state = this.seed;
      int reverse = Integer.reverse(state);
      int acc = 437144482;
      int mix = reverse ^ 0x1a0e4ba2;
      int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
      for (int row = 0; row < rowCount; row++) {
         int[] line = matrix[row];
         if (line != null) {
            int colCount = Math.min(line.length, 16);
            for (int col = 0; col < colCount; col++) {
               int value = matrix[row][col];
               Integer.bitCount(state);
               for (int round = 0; round < 3; round++) {
                  state = this.seed + acc;
               }
               int lowest = Integer.lowestOneBit(mix) ^ acc;
               int shift = mix & 0x1f;
               int next = acc + (lowest - Integer.rotateLeft(mix, shift));
               mix = mix + mix - Integer.rotateLeft(state, shift);
               acc = next + ((value | state) ^ state & 0x2c);
            }
         }
      }
      // High word rotateLeft(acc, 21) ^ state ^ mix, low word acc unsigned.
      return (long) (Integer.rotateLeft(acc, 21) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Hashes up to 16 rows, reading each row's first 16 cells from right to left, so the cell order
    * within a row changes the hash.
    */
   public long hashReversed(int[][] matrix) {
      int state = this.seed;
      int reverse = Integer.reverse(state);
      int acc = 437144206;
      int mix = reverse ^ 0x1a0e4a8e;
      int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
      for (int row = 0; row < rowCount; row++) {
         int[] line = matrix[row];
         if (line != null) {
            int colCount = Math.min(line.length, 16);
            for (int col = 0; col < colCount; col++) {
               // For a row of 20 cells, colCount is 16, so cells 15 down to 0 are read and cells
               // 16 to 19 are ignored.
               int value = matrix[row][colCount - 1 - col];
               int blend = state + state + (mix + mix);
               for (int round = 0; round < 2; round++) {
                  int current = this.seed;
                  if (((blend | current) ^ blend & 0x16f) == acc) {
                     acc -= state - current;
                  } else {
                     blend ^= state - state ^ acc * acc;
                  }
               }
               for (int round = 0; round < 3; round++) {
                  state += acc - blend - (blend + state) * 293;
               }
               acc -= (this.seed * acc ^ blend) - state ^ state >>> (value & 0x1f);
               mix = acc * acc;
            }
         }
      }
      return (long) (Integer.rotateLeft(acc, 27) + mix ^ state) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Combines two ints with seed into one int. The pair enters only through x ^ y, so swapping x
    * and y gives the same result.
    */
   public int combineInts(int x, int y) {
      int base = x ^ y ^ this.seed;
      int reversed = Integer.reverse(base) ^ 0x1a0e4bef;
      int acc = reversed - base;
      // The condition does not depend on round, so acc gains the same term twice or not at all.
      for (int round = 0; round < 2; round++) {
         int current = this.seed;
         if (reversed - current != 437144559) {
            acc += Integer.bitCount(current) ^ 0x1a0e4bef;
         }
      }
      // The two acc terms cancel, so folded is the bit-reversed acc.
      int folded = acc ^ (Integer.reverse(acc) ^ acc);
      Integer.bitCount(folded);
      int masked = (this.seed | folded) ^ folded & 0xc7;
      int rotateRight = Integer.rotateRight(reversed, reversed & 0x1f);
      return folded ^ Integer.rotateLeft(masked, 6) - rotateRight;
   }

   /**
    * Scrambles one int under seed, mixing its bit-reversed and rotated forms through shifts and
    * rotations whose distances come from acc and reversed.
    */
   public int scrambleInt(int value) {
      int mix = value ^ this.seed;
      int reversed = Integer.reverse(mix) ^ 0x1a0e4c4f;
      int acc = 437144655 + mix - Integer.rotateLeft(mix, 15);
      for (int round = 0; round < 4; round++) {
         mix = (acc | reversed) ^ acc & 5;
      }
      int shifted = (mix << (acc & 0x1f)) - (mix - reversed);
      return mix + ((reversed ^ reversed) + Integer.rotateLeft(shifted, reversed & 0x1f)) ^ Integer.rotateLeft(shifted, 17) + reversed;
   }

   /**
    * Hashes up to 16 rows, each read right to left over its first 16 cells, with three state and
    * mix rounds and one branch per cell before the value is added into acc.
    */
   public long hashRows(int[][] matrix) {
      int state = this.seed;
      int reverse = Integer.reverse(state);
      int acc = 437144563;
      int mix = reverse ^ 0x1a0e4bf3;
      int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
      for (int row = 0; row < rowCount; row++) {
         int[] line = matrix[row];
         if (line != null) {
            int colCount = Math.min(line.length, 16);
            for (int col = 0; col < colCount; col++) {
               // The reversed read within the capped width matches hashReversed, so only the first
               // 16 cells of a row matter.
               int value = matrix[row][colCount - 1 - col];
               for (int round = 0; round < 3; round++) {
                  state += acc - acc - (state >> (state & 0x1f));
                  mix -= (state | round) ^ state & 0x183;
               }
               int rounds = 1;
               while (true) {
                  int remaining = rounds - 1;
                  if (rounds <= 0) {
                     break;
                  }
                  if (((this.seed | state) ^ state & 0x1bf) <= acc) {
                     mix -= mix ^ state;
                  } else {
                     mix = ((mix | state) ^ state & 0x336) + Integer.rotateLeft(acc, remaining & 0x1f);
                  }
                  rounds = remaining;
               }
               // The cell value enters acc here by plain addition, after the shift and multiply
               // terms.
               acc += (acc << (mix & 0x1f)) + state * acc + value;
               int next = state + (state - mix - Integer.rotateRight(acc, this.seed & 0x1f));
               state = next - (mix + acc - Integer.rotateRight(next, next & 0x1f));
            }
         }
      }
      return (long) (Integer.rotateLeft(acc, 1) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Splits up to the first 32 values into three groups keyed 0, 1 and 2, each group keeping the
    * order in which its values arrived. Only groups that receive a value appear, in order of first
    * use, and null gives an empty map.
    */
   public Map<Integer, List<Integer>> groupByBucket(int[] values) {
      int state = this.seed;
      int reverse = Integer.reverse(state);
      int acc = 437144260;
      int mix = reverse ^ 0x1a0e4ac4;
      int count = values == null ? 0 : Math.min(values.length, 32);
      Map<Integer, List<Integer>> map = new LinkedHashMap<>();
      for (int index = 0; index < count; index++) {
         int value = values[index];
         int branch = mix * acc & 3;
         if (branch != 0) {
            if (branch != 1) {
               if (branch != 2) {
                  acc += acc >>> (state & 0x1f);
               } else {
                  acc -= ((state | state) ^ state & 0x116) - (Integer.lowestOneBit(state) ^ mix);
               }
            } else {
               state += Integer.rotateRight(mix, acc & 0x1f);
            }
         } else {
            mix += Integer.rotateLeft(acc, state & 0x1f);
         }
         int spread = acc + (state - acc) - (mix + value) * 835;
         int shift = (Integer.reverse(mix) ^ mix) + (spread ^ Integer.bitCount(state));
         state += Integer.rotateLeft(state, 1) ^ mix - 1;
         acc = (state | value) ^ state & 0x9d ^ mix << (shift & 0x1f) ^ shift;
         // Masking the sign bit before % 3 keeps the key in 0..2.
         int bucket = ((Integer.rotateLeft(acc, 12) + mix ^ state) & 0x7fffffff) % 3;
         List<Integer> list = map.get(bucket);
         if (list == null) {
            list = new ArrayList<>();
            map.put(bucket, list);
         }
         // The stored number is value ^ mix at that step, not the input value itself, so lists
         // cannot be matched back to the inputs without repeating the mix.
         list.add(Integer.valueOf(value ^ mix));
      }
      return map;
   }

   /**
    * Returns the first 32 values, each multiplied by a factor from 1 to 128 and divided by |mix| +
    * 1. The low bits of each double drive the registers for the values after it. Signs are kept
    * because both factor and divisor are positive.
    */
   public double[] scaleDoubles(double[] values) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int acc = 437143822;
      int mix = bitCount ^ 0x1a0e490e;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      double[] result = new double[count];
      for (int index = 0; index < count; index++) {
         // The int cast keeps only the low 32 bits of the double's bit pattern, so values that
         // differ only in high bits feed the same bits into the mix.
         int bits = (int) Double.doubleToLongBits(values[index]);
         int rounds = 4;
         do {
            // mix ^ mix is zero, so this is a test for mix >= 0.
            if ((mix ^ mix) <= mix) {
               mix -= acc - state ^ (Integer.highestOneBit(this.seed) ^ state);
            } else {
               mix = state - mix;
            }
         } while (--rounds > 0);
         state ^= state * mix - (acc + acc) * 261;
         mix += state ^ state;
         acc = (Integer.highestOneBit(this.seed) ^ mix) + (state - bits);
         // The divisor is at least 1 because the absolute value is taken as a double, which avoids
         // the Integer.MIN_VALUE case. Zero stays zero, NaN stays NaN and infinities keep their
         // sign.
         result[index] = values[index] * (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
      }
      return result;
   }

   /**
    * Searches the first 32 values for the position where a mixed value equals target, returning -1
    * when none does or values is null. Every match overwrites found, so the last matching index is
    * returned.
    */
   public int indexOfMatch(int[] values, int target) {
      int mix = this.seed ^ target;
      int reverse = Integer.reverse(mix);
      int acc = 437144486;
      int state = reverse ^ 0x1a0e4ba6;
      int count = values == null ? 0 : Math.min(values.length, 32);
      int found = -1;
      for (int index = 0; index < count; index++) {
         // values[index] enters only through its highest set bit, so arrays whose elements share
         // the same highest bits at each position give the same answer.
         int blend = state + ((Integer.highestOneBit(values[index]) ^ state) + (mix + acc));
         // - binds tighter than >>, so the difference is shifted right arithmetically by acc &
         // 0x1f.
         mix = mix - ((acc << (this.seed & 0x1f)) + ((mix | blend) ^ mix & 0x209)) >> (acc & 0x1f);
         int rounds = 2;
         while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            acc ^= acc + blend;
            blend += blend - blend;
            rounds = remaining;
         }
         state = blend + (((acc | mix) ^ acc & 0x295) + (acc ^ acc));
         // + binds tighter than ^: the test is (rotateLeft(acc, 23) + state) ^ mix == target.
         if ((Integer.rotateLeft(acc, 23) + state ^ mix) == target) {
            found = index;
         }
      }
      return found;
   }

   /**
    * Hashes up to 32 longs, read from the last of those 32 back to the first, into a packed 64-bit
    * value with high word rotateLeft(acc, 11) ^ state ^ mix.
    */
   public long hashLongs(long[] values) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int acc = 437144244;
      int mix = bitCount ^ 0x1a0e4ab4;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      for (int index = 0; index < count; index++) {
         // With 40 values, count is 32, so indices 31 down to 0 are read and 32 to 39 are ignored.
         long value = values[count - 1 - index];
         // value ^ (value >>> 32) cut to int is the low half XOR the high half, so both halves
         // reach state.
         state ^= (int) (value ^ value >>> 32);
         int shift = state & 0x1f;
         int next = Integer.rotateRight(acc, shift) <= mix ? mix ^ (Integer.highestOneBit(this.seed) ^ acc)
               : mix + Integer.rotateLeft(mix, 1);
         int shifted = acc + (acc << shift);
         acc = shifted - (Integer.reverse(this.seed) ^ shifted);
         mix = next + ((this.seed | state) ^ state & 0x3d0);
      }
      return (long) (Integer.rotateLeft(acc, 11) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Returns one long per input, up to 32, where entry i is the XOR of the packed words produced
    * for inputs 0 through i. A prefix of the input therefore gives a prefix of the output.
    */
   public long[] cumulativeHashes(int[] values) {
      int state = this.seed;
      int reverseBytes = Integer.reverseBytes(state);
      int acc = 437143946;
      int mix = reverseBytes ^ 0x1a0e498a;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      long[] result = new long[count];
      long running = 0L;
      for (int index = 0; index < count; index++) {
         int value = values[index];
         int blend = mix - ((this.seed + mix) * 279 + Integer.rotateLeft(acc, state & 0x1f));
         state -= Integer.reverseBytes(value) ^ blend;
         int current = this.seed;
         acc = state + current;
         if (acc * state <= acc) {
            mix = blend ^ state - value;
            state -= mix * value - (mix + current) * 511;
         } else {
            mix = blend ^ acc - blend;
         }
         // The low two bits of acc ^ mix choose the update: 0 changes mix, 1 multiplies acc by
         // seed, 2 subtracts state from acc and 3 shifts state by acc.
         int branch = (acc ^ mix) & 3;
         if (branch != 0) {
            if (branch != 1) {
               if (branch != 2) {
                  if (branch != 3) {
                     acc = current ^ state ^ acc;
                  } else {
                     state ^= acc >>> (value & 0x1f);
                  }
               } else {
                  acc -= state;
               }
            } else {
               acc = acc * current + (mix >>> (state & 0x1f));
            }
         } else {
            mix = ((state | state) ^ state & 0x199) - (mix ^ Integer.reverseBytes(current));
         }
         // Each packed word (high (rotateLeft(acc, 13) ^ state) ^ mix, low acc unsigned) is XORed
         // into running, which is stored after every step.
         running ^= (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
         result[index] = running;
      }
      return result;
   }

   /**
    * Runs value through HashMixer7.mixIntAlt and then mixes that output with seed in this class's
    * own way. value is not used again after the helper call, so the result depends on value only
    * through the helper's output.
    */
   public int mixWithHelper(int value) {
      // A fresh helper is built on each call, so no helper state carries over between calls here.
      int mixed = new HashMixer7().mixIntAlt(value);
      int base = this.seed ^ mixed;
      int reverseBytes = Integer.reverseBytes(base);
      int acc = 437144012;
      int reversed = reverseBytes ^ 0x1a0e49cc;
      int blend;
      if ((Integer.reverseBytes(reversed) ^ 0x1a0e49cc) < 23) {
         int current = this.seed;
         acc = 0x1a0e49cc ^ (437144012 >>> (current & 0x1f)) + Integer.rotateLeft(437144012, current & 0x1f);
         blend = acc - acc - base * mixed;
      } else {
         blend = reversed ^ reversed * reversed - (Integer.highestOneBit(this.seed) ^ base);
      }
      int sum = (base ^ (blend >>> (acc & 0x1f)) - (blend + base)) + ((blend + acc) * 951 + (this.seed ^ acc));
      Integer.rotateRight(sum, mixed & 0x1f);
      // The subtracted amount does not change inside the loop, so sum drops by three times acc <<
      // (seed & 0x1f), with wrapping.
      for (int round = 0; round < 3; round++) {
         sum -= acc << (this.seed & 0x1f);
      }
      int shifted = blend + (blend << (this.seed & 0x1f));
      return Integer.rotateLeft((acc + acc) * 439 - Integer.rotateRight(shifted, sum & 0x1f) ^ acc ^ (sum + sum) * 173, 12) ^ sum
            ^ shifted;
   }

   /**
    * Counts the first 64 characters, read from the end backwards, into 4 buckets. Each step adds 1
    * to 4 to the bucket picked from the mixed registers.
    */
   public int[] stringBuckets4(String text) {
      int state = this.seed;
      int reverseBytes = Integer.reverseBytes(state);
      int acc = 437144046;
      int mix = reverseBytes ^ 0x1a0e49ee;
      if (text == null) {
         text = "";
      }
      int length = Math.min(text.length(), 64);
      int[] buckets = new int[4];
      for (int index = 0; index < length; index++) {
         char ch = text.charAt(length - 1 - index);
         state += (acc | state) ^ acc & 0x2d5;
         int blend = mix ^ mix + ch - (state >> (state & 0x1f));
         int spread = state - acc ^ (blend + blend) * 959;
         if ((spread ^ blend) == ch) {
            int sum = blend + spread;
            acc = sum - ((sum | ch) ^ sum & 0x173);
         } else {
            acc = spread + (Integer.rotateRight(state, this.seed & 0x1f) + (spread + ch) * 941);
         }
         int masked = state ^ ch;
         mix = acc + state - (masked & 0x2c9 ^ (masked | masked));
         // The bucket index is (rotateLeft(acc, 6) + mix) ^ state with the sign bit cleared,
         // modulo 4.
         buckets[((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
      }
      return buckets;
   }

   /**
    * Spreads the first 64 characters, read from last to first, over 4 buckets. A rotation of acc
    * chooses one of four mix or acc updates before the character is rotated into acc.
    */
   public int[] hashCharsToBuckets(String text) {
      int state = this.seed;
      int reverseBytes = Integer.reverseBytes(state);
      int acc = 437144585;
      int mix = reverseBytes ^ 0x1a0e4c09;
      if (text == null) {
         text = "";
      }
      int length = Math.min(text.length(), 64);
      int[] buckets = new int[4];
      for (int index = 0; index < length; index++) {
         char ch = text.charAt(length - 1 - index);
         // Branch 0 multiplies mix by seed, 2 XORs in a rotation of acc, 3 lowers acc, and 1
         // leaves both unchanged before the character step.
         int branch = Integer.rotateRight(acc, this.seed & 0x1f) & 3;
         int rotateRight;
         if (branch != 0) {
            if (branch != 1) {
               if (branch != 2) {
                  if (branch == 3) {
                     acc -= (Integer.lowestOneBit(this.seed) ^ mix) + (state + mix) * 731;
                  }
               } else {
                  rotateRight = Integer.rotateRight(acc, state & 0x1f);
                  mix = rotateRight ^ mix;
               }
            }
         } else {
            rotateRight = this.seed * mix;
            mix = rotateRight ^ mix;
         }
         acc = Integer.rotateLeft(acc, ch & 0x1f) + ch;
         int folded = Integer.highestOneBit(mix) ^ mix ^ (Integer.reverseBytes(acc) ^ acc);
         state = folded + (this.seed + folded) * 591;
         buckets[((Integer.rotateLeft(acc, 11) + mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
      }
      return buckets;
   }

   /**
    * Cuts the first 64 characters into pieces, with a cut after a character whenever bit 1 of a
    * mixed value is zero. Every piece is non-empty, and joining them gives those characters
    * reversed. A null or empty text gives an empty array.
    */
   public String[] splitString(String text) {
      int state = this.seed;
      int reverse = Integer.reverse(state);
      int acc = 437144341;
      int mix = reverse ^ 0x1a0e4b15;
      if (text == null) {
         text = "";
      }
      int length = Math.min(text.length(), 64);
      List<String> list = new ArrayList<>();
      StringBuilder builder = new StringBuilder();
      // Walks the text from its end, so each piece holds its characters in reverse order
      for (int index = 0; index < length; index++) {
         char ch = text.charAt(length - 1 - index);
         int rounds = 1;
         while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            state -= ((state | mix) ^ state & 0x3b0) + acc * ch;
            acc = mix - this.seed;
            rounds = remaining;
         }
         int current = this.seed;
         int blend = acc + ((acc | current) ^ acc & 0x3e5);
         state ^= blend * blend ^ ((blend | blend) ^ blend & 0x2e1);
         int rotated = mix ^ Integer.rotateLeft(mix, current & 0x1f) + (state + state);
         mix = rotated ^ (rotated + ch ^ blend << (rotated & 0x1f));
         acc = blend - (state * blend ^ state + ch);
         builder.append(ch);
         // Clearing bit 1 of (rotateLeft(acc, 29) - mix) ^ state closes the current piece after
         // ch.
         if (((Integer.rotateLeft(acc, 29) - mix ^ state) & 2) == 0) {
            list.add(builder.toString());
            builder = new StringBuilder();
         }
      }
      // Keeps the trailing piece when the last character did not trigger a cut.
      if (builder.length() > 0) {
         list.add(builder.toString());
      }
      return list.toArray(new String[list.size()]);
   }

   /**
    * Mixes two ints with seed into one int through a fixed number of rounds: three of a
    * conditional do-while and one of the final loop.
    */
   public int mixPairInt(int x, int y) {
      int base = y ^ x ^ this.seed;
      int reversed = Integer.reverse(base) ^ 0x1a0e49dc;
      int spread = base + (437144028 * base + Integer.rotateLeft(reversed, 28));
      int acc = spread ^ spread * spread + Integer.rotateRight(spread, reversed & 0x1f);
      int rounds = 1;
      int masked = 0x1a0e49dc ^ ((acc | reversed) ^ acc & 0x216) + 1;
      // x also enters here by itself, unlike y, which appears only through base.
      int mix = masked - ((masked + x) * 477 + (Integer.lowestOneBit(reversed) ^ reversed)) - ((x | acc) ^ acc & 0x191);
      int steps = 3;
      do {
         if ((this.seed + mix) * 829 >= reversed) {
            mix = reversed ^ reversed;
         } else {
            acc ^= (Integer.reverseBytes(acc) ^ acc) + (mix >> (acc & 0x1f));
         }
      } while (--steps > 0);
      // rounds starts at 1, so the body runs once and the second pass returns (rotateLeft(mix, 19)
      // + reversed) ^ acc.
      while (true) {
         int remaining = rounds - 1;
         if (rounds <= 0) {
            return Integer.rotateLeft(mix, 19) + reversed ^ acc;
         }
         mix ^= Integer.rotateRight(acc, mix & 0x1f);
         acc ^= acc >>> (acc & 0x1f);
         rounds = remaining;
      }
   }

   /**
    * Hashes up to 32 longs in array order. Each value's halves are XOR-folded and only their low
    * five bits are used, as a shift count applied to state.
    */
   public long foldLongs(long[] values) {
      int state = this.seed;
      int reverse = Integer.reverse(state);
      int acc = 437143882;
      int mix = reverse ^ 0x1a0e494a;
      int count = values == null ? 0 : Math.min(values.length, 32);
      for (int index = 0; index < count; index++) {
         long value = values[index];
         // Only (low ^ high) & 0x1f of each long matters, so many different longs have the same
         // effect.
         mix = state << ((int) (value ^ value >>> 32) & 0x1f) ^ mix;
         state = (mix + mix) * 421;
         int blend = acc + (mix - acc);
         for (int round = 0; round < 2; round++) {
            mix ^= (blend | blend) ^ blend & 0xd7;
         }
         acc = blend - (Integer.lowestOneBit(state) ^ mix);
      }
      return (long) (Integer.rotateLeft(acc, 12) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Cuts the first 64 characters, in their original order, into pieces, with a cut after a
    * character whenever bit 2 of a mixed value is zero. Joining the pieces restores those
    * characters, and no piece is empty.
    */
   public String[] splitWords(String text) {
      int state = this.seed;
      int acc = 0x1a0e48a0 ^ Integer.bitCount(state);
      if (text == null) {
         text = "";
      }
      int length = Math.min(text.length(), 64);
      List<String> list = new ArrayList<>();
      StringBuilder builder = new StringBuilder();
      for (int index = 0; index < length; index++) {
         char ch = text.charAt(index);
         int shifted = state >> (acc & 0x1f);
         acc ^= (acc + shifted) * 879 - (acc >>> (shifted & 0x1f));
         int rounds = 3;
         // state stays equal to seed here, and acc ^= acc ^ state sets acc to state, so after the
         // three rounds acc is seed and shifted is (seed + ch) * 157.
         while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
               break;
            }
            shifted = (acc + ch) * 157;
            acc ^= acc ^ state;
            rounds = remaining;
         }
         builder.append(ch);
         // As a result, the cut depends only on ch and seed: (rotateLeft((seed + ch) * 157, 29) +
         // seed) ^ seed tested at bit 2, so a given character always cuts or never does.
         if (((Integer.rotateLeft(shifted, 29) + acc ^ state) & 4) == 0) {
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
    * Returns running totals of per-element packed words for up to 32 ints. Unlike
    * cumulativeHashes, the words are added, with long overflow wrapping, rather than XORed.
    */
   public long[] cumulativeSums(int[] values) {
      int state = this.seed;
      int reverseBytes = Integer.reverseBytes(state);
      int acc = 437143722;
      int mix = reverseBytes ^ 0x1a0e48aa;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      long[] result = new long[count];
      long running = 0L;
      for (int index = 0; index < count; index++) {
         int value = values[index];
         int diff = state - (mix ^ state ^ acc - state);
         int blend = acc + (diff - mix + (mix - this.seed));
         for (int round = 0; round < 3; round++) {
            mix -= (blend >>> (blend & 0x1f)) + Integer.rotateLeft(mix, this.seed & 0x1f);
            diff = (this.seed + mix) * 99;
         }
         int rotated = diff + Integer.rotateLeft(mix, diff & 0x1f);
         state = rotated + (blend ^ mix ^ rotated + rotated);
         acc = blend & 0x178 ^ (value | blend);
         // The word has high (rotateLeft(acc, 4) ^ state) ^ mix and low acc unsigned, and it is
         // added to running before being stored.
         running += (long) (Integer.rotateLeft(acc, 4) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
         result[index] = running;
      }
      return result;
   }

   /**
    * Builds a new insertion-ordered map with keys prefix + key + hex suffix and values as strings.
    * The suffix comes from the key's hashCode and registers carried across entries. A null map
    * gives an empty result and a null prefix counts as empty.
    */
   public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
      int state = this.seed;
      int bitCount = Integer.bitCount(state);
      int acc = 437144315;
      int mix = bitCount ^ 0x1a0e4afb;
      Map<String, String> result = new LinkedHashMap<>();
      if (map == null) {
         return result;
      }
      if (prefix == null) {
         prefix = "";
      }
      for (Map.Entry<String, String> entry : map.entrySet()) {
         String key = String.valueOf(entry.getKey());
         int hashCode = key.hashCode();
         for (int round = 0; round < 2; round++) {
            // mix - mix is zero, so this branch runs only while state is negative.
            if (mix - mix > state) {
               state += state * mix ^ ((this.seed | acc) ^ acc & 0x232);
            } else {
               mix ^= this.seed;
            }
         }
         acc ^= mix ^ mix ^ this.seed + acc;
         int blend = mix ^ Integer.rotateLeft(acc, acc & 0x1f) + ((mix | hashCode) ^ mix & 0xcb);
         int step = 3;
         // The body runs with step 3, 2 and 1, comparing acc >>> (seed & 0x1f) against each.
         do {
            int current = this.seed;
            if (acc >>> (current & 0x1f) > step) {
               blend = current + blend - blend * hashCode;
            } else {
               state = blend + step;
            }
         } while (--step > 0);
         mix = blend ^ ((hashCode | state) ^ state & 0x34d);
         state = state + state ^ (state ^ state);
         result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ state ^ mix), String.valueOf(entry.getValue()));
      }
      return result;
   }

   /**
    * Mixes one int with seed through three derived parts, each folded into sum in turn, and
    * returns (rotateLeft(sum, 17) + folded) ^ blend.
    */
   public int tripleMix(int value) {
      int[] parts = new int[3];
      int mix = this.seed ^ value;
      int acc = (Integer.bitCount(mix) ^ 0x1a0e4afb) + (437144315 - value - Integer.rotateRight(mix, mix & 0x1f));
      int blend = mix - ((acc | acc) ^ acc & 0x355 ^ (mix + acc) * 701);
      int sum = 437144315 + Integer.rotateLeft(blend, 27);
      int shifted = acc >> (this.seed & 0x1f) ^ blend * sum;
      int folded = shifted ^ blend + shifted;
      parts[0] = blend - sum;
      parts[1] = blend - folded;
      parts[2] = (value + sum) * 529;
      // Each pass reads the sum already updated by the one before, so the order of the parts
      // matters.
      for (int index = 0; index < 3; index++) {
         sum += (parts[index] + blend) * 863 ^ folded * sum;
      }
      return Integer.rotateLeft(sum, 17) + folded ^ blend;
   }

   /**
    * Counts the first 64 characters in original order into 15 buckets. acc is set once from seed
    * and never changes, so every character adds the same step (acc & 3) + 1 and the bucket total
    * is length times that step.
    */
   public int[] charBuckets(String text) {
      int state = this.seed;
      int acc = Integer.reverse(state) ^ 0x1a0e48d7;
      if (text == null) {
         text = "";
      }
      int length = Math.min(text.length(), 64);
      int[] buckets = new int[15];
      for (int index = 0; index < length; index++) {
         char ch = text.charAt(index);
         int blend = (state ^ acc - ch + Integer.rotateRight(state, this.seed & 0x1f)) * 437143767 ^ ((acc | ch) ^ acc & 0x20d);
         Integer.rotateLeft(437143767, blend & 0x1f);
         for (int round = 0; round < 2; round++) {
            blend -= (acc ^ acc) + ((0x1a0e48d7 | blend) ^ 0x13);
         }
         int diff = blend - (acc + 437143767) * 77;
         state = Integer.rotateRight(acc, diff & 0x1f) ^ diff - ch;
         // Only state changes per character, so the bucket comes from rotateLeft(constant, 18) ^
         // state ^ acc with the sign cleared, modulo 15.
         buckets[((Integer.rotateLeft(437143767, 18) ^ state ^ acc) & 0x7fffffff) % 15] += (acc & 3) + 1;
      }
      return buckets;
   }

   /**
    * Hashes up to 32 longs, read last to first, with each long folded to low ^ high. A branch on
    * state + acc >= 4 sets delta, and the result is packed as high (rotateLeft(acc, 18) - mix) ^
    * state.
    */
   public long foldLongPairs(long[] values) {
      int state = this.seed;
      int reverse = Integer.reverse(state);
      int acc = 437144194;
      int mix = reverse ^ 0x1a0e4a82;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      for (int index = 0; index < count; index++) {
         // The order is reversed within the capped 32, as in hashLongs.
         long value = values[count - 1 - index];
         int folded = (int) (value ^ value >>> 32);
         state += Integer.rotateLeft(acc, this.seed & 0x1f) - (Integer.lowestOneBit(mix) ^ acc);
         for (int round = 0; round < 3; round++) {
            acc = acc - Integer.rotateRight(acc, state & 0x1f) - ((mix + state) * 149 + (state - round));
         }
         int delta;
         if (state + acc >= 4) {
            state += this.seed * state;
            delta = Integer.rotateRight(acc, acc & 0x1f) - Integer.rotateRight(acc, folded & 0x1f);
         } else {
            mix *= state;
            delta = this.seed + state;
         }
         int sum = mix + delta;
         mix = sum - ((sum >>> (this.seed & 0x1f)) + (acc + acc));
         acc -= folded * acc;
      }
      return (long) (Integer.rotateLeft(acc, 18) - mix ^ state) << 32 ^ acc & 0xffffffffL;
   }

   /**
    * Returns the first 32 values, each scaled by a factor of 1 to 128 and divided by a divisor set
    * by seed alone. The low 32 bits of each double feed into state, which steers the factor for
    * that value and the values after it.
    */
   public double[] normalizeDoubles(double[] values) {
      int state = this.seed;
      int acc = Integer.bitCount(state) ^ 0x1a0e4b55;
      int count;
      if (values == null) {
         count = 0;
      } else {
         count = Math.min(values.length, 32);
      }
      double[] result = new double[count];
      for (int index = 0; index < count; index++) {
         int bits = (int) Double.doubleToLongBits(values[index]);
         for (int round = 0; round < 4; round++) {
            if (state - 437144405 == acc) {
               state -= state >> (this.seed & 0x1f);
            } else {
               state += Integer.rotateLeft(437144405, round & 0x1f) - ((acc | acc) ^ acc & 0x9d);
            }
         }
         int blend = acc + ((Integer.bitCount(acc) ^ 0x1a0e4b55) + (Integer.highestOneBit(state - (acc + 437144405) * 781) ^ acc));
         int sum = blend + (bits + blend + (Integer.highestOneBit(437144405) ^ blend));
         int current = this.seed;
         state = sum - current;
         // acc is reset from seed alone, so every element uses the same divisor |acc| + 1.
         acc = (Integer.reverse(current) ^ 0x1a0e4b55) - 1753814471;
         // The factor is ((rotateLeft(constant, 21) + acc) ^ state) & 0x7f, plus 1. Zero, NaN and
         // infinities keep their value or sign, since factor and divisor are both positive.
         result[index] = values[index] * (((Integer.rotateLeft(437144405, 21) + acc ^ state) & 0x7f) + 1.0)
               / (Math.abs((double) acc) + 1.0);
      }
      return result;
   }
}
