/*
 * Runs a family of independent seeded integer mixers, each turning one kind of input (text, int,
 * long, double or byte arrays, int grids, or single ints and int pairs) into a hash int, a 64-bit
 * digest, a transformed array, a split of the text, a bucket tally or a gcd-based value. Every
 * method rebuilds its working registers from the public seed field on entry and only reads that
 * field, so calls do not affect one another. Results depend on the arguments, the current seed
 * and, for mixInt, the imported Hasher. Null inputs act as empty. Array and text methods cap their
 * work at 32 elements, 64 characters or 16 by 16 cells and ignore the rest, and all register
 * arithmetic wraps in 32-bit int.
 */
package app.hash138;

import app.hash34.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ScrambleHasher {
  /**
   * Starting value that almost every method mixes into its registers; it is public and mutable, so
   * assigning it changes the output of all later calls.
   */
  public int seed = 594889;
  public final long salt = 111694312L;

  /**
   * Counts the trimmed strings under keys that carry a 5-bit hex suffix taken from the running
   * registers, so equal strings at different positions can land under different keys. Only the
   * first 32 entries are read. A null array yields an empty map, and a null element is treated as
   * an empty string with hash 0.
   */
  public Map<String, Integer> tallyStrings(String[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 111694335;
    int reg = reversed ^ 0x6A851FF;
    int total = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < total; i++) {
      String value = values[i];
      int hash = value == null ? 0 : value.hashCode();
      // The selector is masked to 0..3, so one of the four register updates runs for each element.
      switch (((reg | acc) ^ reg & 0xec) & 3) {
        case 0:
          state -= (reg << (acc & 0x1f)) - (state - acc);
          break;
        case 1:
          acc += Integer.reverseBytes(seed) ^ state;
          break;
        case 2:
          state ^= Integer.rotateLeft(acc, acc & 0x1f);
          break;
        case 3:
          reg ^= reg - reg;
          break;
        default:
          reg += reg >> (state & 0x1f) ^ seed + state;
      }
      int step;
      // This is a signed int comparison, so a negative String.hashCode goes to the else branch
      // unless the left side is smaller still.
      if ((Integer.reverseBytes(seed) ^ reg) < hash) {
        int rotated = Integer.rotateLeft(reg, hash & 0x1f) - (acc ^ state);
        step = rotated + state * rotated;
      } else {
        step = reg * state;
      }
      state ^= Integer.rotateLeft(step, state & 0x1f) + (Integer.reverse(state) ^ step);
      reg ^= (step + step) * 633 + (Integer.reverse(reg) ^ state);
      acc = step - step + (Integer.highestOneBit(state) ^ step) ^ step;
      // The suffix is the low five bits in unpadded lowercase hex, from "0" to "1f"; for example,
      // a masked value of 26 turns "  x " into the key "x1a".
      String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) - reg ^ state) & 0x1f);
      // LinkedHashMap keeps keys in first-seen order; a key seen again only has its count
      // incremented.
      Integer prev = out.get(key); out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Multiplies each of the first 32 values by a factor taken from its bit pattern and the running
   * registers; the output has one slot per value read.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 111695076;
    int reg = reversed ^ 0x6A854E4;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] res = new double[count];

    for (int i = 0; i < count; i++) {
      // Casting the long bit pattern to int keeps only the low 32 bits, so values that differ only
      // in sign, exponent or upper mantissa feed the same bits here.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int mix;
      if (reg + bits == 12) {
        mix = acc - Integer.rotateRight(state, bits & 0x1f) ^ Integer.rotateLeft(reg, seed & 0x1f);
      } else {
        mix = acc - (reg + state);
      }
      // The do-while body runs exactly four times, with rounds going 4, 3, 2, 1.
      int rounds = 4;
      do {
        if ((reg ^ mix) > 3) {
          state -= (state + state) * 893 - (state >>> (seed & 0x1f));
        } else {
          mix -= state << (reg & 0x1f);
        }
      } while (--rounds > 0);
      int step = state + bits * mix;
      reg ^= ((reg | step) ^ reg & 0x248) + (step >> (step & 0x1f));
      acc = mix ^ mix - seed + (step + seed) * 819;
      state = step - seed * acc - (acc ^ reg);
      // The factor is a 7-bit value plus one (1 to 128), and the divisor |reg| + 1 is at least 1.
      // reg is converted to double before Math.abs, which avoids the int overflow of
      // abs(Integer.MIN_VALUE). Example: mask 5 and reg -3 give value * 6 / 4. The multiply
      // happens first, so a value near Double.MAX_VALUE can overflow to infinity. Zero stays zero
      // and NaN stays NaN.
      res[i] = values[i] * (((Integer.rotateLeft(acc, 1) + reg ^ state) & 0x7f) + 1.0) / (Math.abs((double) reg) + 1.0);
    }
    return res;
  }

  /**
   * Hashes one int by passing it through Hasher.hashInt, then XORing with seed and folding in
   * rotations; a new Hasher is built on every call.
   */
  public int mixInt(int value) {
    int key = new Hasher().hashInt(value) ^ seed;
    int reg = (Integer.bitCount(key) ^ 0x6A85442) - 223389828;
    int mix = 111694914 - ((Integer.reverse(reg) ^ reg) - Integer.rotateLeft(key, seed & 0x1f));
    int fold = Integer.rotateRight(key, key & 0x1f) + (reg + reg);
    Integer.bitCount(mix);
    Integer.rotateLeft(mix, fold & 0x1f);
    for (int i = 0; i < 2; i++) {
      fold = (seed | mix) ^ mix & 0x215;
    }
    // Precedence gives key ^ (rotateLeft(mix, 7) + fold), because + binds tighter than ^.
    return key ^ Integer.rotateLeft(mix, 7) + fold;
  }

  /**
   * Spreads the first 32 numbers, visited from last to first, over bucket keys 0..3. Each entry
   * stores value ^ reg, not the original number.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 111694859;
    int reg = reversed ^ 0x6A8540B;
    int total = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();

    for (int i = 0; i < total; i++) {
      // Reads from the end: with total 3 the order is nums[2], nums[1], nums[0].
      int value = nums[total - 1 - i];
      int sum = reg + (seed ^ state);
      reg = sum + ((sum | acc) ^ sum & 0x276);
      switch ((Integer.lowestOneBit(reg) ^ state) & 3) {
        case 0:
          state ^= reg - acc - (acc ^ reg);
          break;
        case 1:
          reg = acc - seed + (seed + state);
          break;
        case 2:
          state = state & 0x3c7 ^ (state | reg);
          break;
        case 3:
          acc += Integer.rotateLeft(reg, state & 0x1f);
          break;
        default:
          state += (acc | state) ^ acc & 0xb6;
      }
      int[] parts = new int[2];
      acc = (acc + seed) * 697 ^ ((acc | seed) ^ acc & 0x26c);
      int shift = acc & 0x1f;
      parts[0] = Integer.rotateRight(state, shift);
      parts[1] = seed * state;
      for (int j = 0; j < 2; j++) {
        state ^= (reg >>> shift) + (parts[j] + acc);
      }
      // Masking with 2147483647 clears the sign bit before % 4, so the key is always 0 to 3; a
      // negative int would otherwise give a negative remainder.
      int bucket = ((Integer.rotateLeft(acc, 13) ^ state ^ reg) & 2147483647) % 4;
      // Lists are created on first use, so only buckets that received a value appear, in the order
      // they were first hit.
      out.computeIfAbsent(bucket, x -> new ArrayList<>()).add(value ^ reg);
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, read backwards, into chunks whose ends come from the mixing
   * registers. Joining the chunks gives that prefix reversed; for example, "abc" joins back to
   * "cba".
   */
  public List<String> splitChunks(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 111694555;
    int reg = reversed ^ 0x6A852DB;
    String value = text == null ? "" : text;
    int total = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();

    for (int i = 0; i < total; i++) {
      char ch = value.charAt(total - 1 - i);
      int sum = reg + (state + ch);
      int mix = acc + (Integer.reverse(acc) ^ sum);
      // Compares the wrapped difference with the character code; the match branch also pulls seed
      // into reg through a signed shift.
      if (mix - state == ch) {
        mix -= mix + sum;
        reg = sum + (state - seed + (sum >> (seed & 0x1f)));
      } else {
        reg = sum - sum ^ (seed + mix) * 775;
      }
      state += reg * ch ^ state >>> (ch & 0x1f);
      acc = mix ^ (seed + state) * 989;
      chunk.append(ch);
      // A chunk closes when bits 1 and 2 of the check value are both zero. Each chunk already
      // holds the current character, so no empty strings are added.
      if (((Integer.rotateLeft(acc, 13) ^ state ^ reg) & 6) == 0) { out.add(chunk.toString()); chunk = new StringBuilder(); }
    }
    // Flushes the trailing partial chunk; null or empty text gives an empty list.
    if (chunk.length() > 0) out.add(chunk.toString());

    return out;
  }

  /**
   * Maps each of the first 32 ints to a mixed int in the same position; state and found carry
   * earlier inputs forward into later outputs.
   */
  public int[] transformInts(int[] nums) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int found = 111694578;
    int reg = reversed ^ 0x6A852F2;
    int total = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[total];

    for (int i = 0; i < total; i++) {
      int value = nums[i];
      // Java shifts use only the low five bits of an int shift count, and the explicit & 0x1f
      // makes that 0..31 range visible; rotates likewise take the count modulo 32.
      int shifted = found - (found << (seed & 0x1f) ^ Integer.rotateLeft(found, state & 0x1f));
      int diff = shifted - (state + shifted);
      state -= state - diff ^ ((state | value) ^ state & 0x264);
      int mix = diff - (Integer.highestOneBit(state) ^ state);
      // Three fixed rounds. The test is a signed comparison after a wrapping multiply, so either
      // branch can run in any round.
      for (int r2 = 0; r2 < 3; r2++) {
        if ((state + r2) * 551 < reg) {
          state += Integer.rotateRight(reg, seed & 0x1f) - (Integer.highestOneBit(seed) ^ mix);
        } else {
          mix += state ^ r2;
        }
      }
      found = (state | value) ^ state & 0x15f;
      out[i] = Integer.rotateLeft(found, 13) ^ state ^ reg;
    }
    return out;
  }

  /**
   * Uses the same bounded scaling as scaleDoubles with a different register schedule; offset
   * carries state from one element to the next.
   */
  public double[] weighDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int offset = 111694655;
    int reg = reversed ^ 0x6A8533F;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[count];

    for (int i = 0; i < count; i++) {
      int convert = (int) Double.doubleToLongBits(values[i]);
      // Precedence reduces this to reg ^= reg >> n, with n taken from the low five bits of the
      // value's pattern. When n is 0, reg becomes 0, and the divisor below is then 1.
      reg ^= state - state ^ reg >> (convert & 0x1f);
      int mix = offset * reg + (offset ^ convert);
      int rounds = 4;
      do {
        // The reg terms cancel, so each round XORs state with (seed + state) * 175. The next line
        // uses rounds, which is 4, 3, 2 and then 1, as its rotate count.
        state ^= reg ^ reg ^ (seed + state) * 175;
        mix -= state - mix ^ Integer.rotateLeft(state, rounds & 0x1f);
      } while (--rounds > 0);
      offset = (mix ^ reg) - mix * reg;
      result[i] = values[i] * (((Integer.rotateLeft(offset, 23) + reg ^ state) & 0x7f) + 1.0) / (Math.abs((double) reg) + 1.0);
    }
    return result;
  }

  /**
   * Produces min(max(count, 0), 64) longs from a register walk; a negative count gives an empty
   * list. count is XORed into the starting register, so different counts start from different
   * states.
   */
  public List<Long> generateLongs(int count) {
    int current = seed ^ count;
    int reversed = Integer.reverseBytes(current);
    int offset = 111694814;
    int step = reversed ^ 0x6A853DE;
    List<Long> result = new ArrayList<>();
    int total = Math.min(64, Math.max(0, count));

    for (int i = 0; i < total; i++) {
      for (int k = 0; k < 2; k++) {
        if ((Integer.lowestOneBit(offset) ^ offset) < k) {
          step -= seed * offset;
        } else {
          current += (step + offset) * 453;
        }
      }
      Integer.reverseBytes(i);
      for (int k = 0; k < 3; k++) {
        step = Integer.highestOneBit(offset) ^ offset;
      }
      step += step - step;
      int part = offset ^ step + current - (step >> (offset & 0x1f));
      offset = part + ((seed + current) * 947 - (Integer.highestOneBit(i) ^ part));
      current -= Integer.bitCount(current) ^ step ^ offset * offset;
      // Packs two halves: the mixed int is widened and shifted into the high word, and offset &
      // 0xFFFFFFFFL fills the low word without sign extension. For example, offset -1 contributes
      // 0x00000000FFFFFFFF, not all ones.
      long combined = ((long) (Integer.rotateLeft(offset, 9) + step ^ current) << 32) ^ (offset & 0xFFFFFFFFL);
      result.add(combined);
    }
    return result;
  }

  /**
   * Folds up to 16 rows by 16 columns of a possibly jagged grid into a 64-bit digest. Null rows
   * are skipped, and each row is read right to left.
   */
  public long digestMatrix(int[][] grid) {
    int state = seed;
    int count = Integer.bitCount(state);
    int remain = 111695155;
    int digit = count ^ 0x6A85533;
    int size = grid == null ? 0 : Math.min(grid.length, 16);

    for (int i = 0; i < size; i++) {
      if (grid[i] == null) continue;
      int row = Math.min(grid[i].length, 16);
      for (int j = 0; j < row; j++) {
        // With row 3 the column order is 2, 1, 0; columns past the sixteenth are never read.
        int next = grid[i][row - 1 - j];
        int width = remain - ((digit | digit) ^ digit & 0x8e);
        int spread = width + (((seed | width) ^ width & 0x370) + (width - width));
        state -= (digit + state) * 405;
        remain = spread ^ (digit + next) * 43;
        // The test (remain ^ digit) == remain holds only when digit is zero, and digit is not
        // reassigned anywhere in this method.
        for (int r = 0; r < 4; r++) {
          if ((remain ^ digit) == remain) remain = (state + next) * 401;
          else remain ^= remain * digit;
        }
      }
    }
    // The high word mixes remain, digit and state; the low word is remain as an unsigned 32-bit
    // value.
    return ((long) (Integer.rotateLeft(remain, 11) + digit ^ state) << 32) ^ (remain & 0xFFFFFFFFL);
  }

  /**
   * Splits the first 64 characters, in reading order, into tokens whose ends depend on the
   * characters and the registers; concatenating the tokens gives back that prefix.
   */
  public List<String> splitTokens(String text) {
    int state = seed;
    int count = Integer.bitCount(state);
    int acc = 111695008;
    int reg = count ^ 0x6A854A0;
    String value = text == null ? "" : text;
    int total = Math.min(value.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder builder = new StringBuilder();

    for (int i = 0; i < total; i++) {
      char ch = value.charAt(i);
      int mix = acc ^ Integer.rotateRight(reg, state & 0x1f) + ((reg | state) ^ reg & 0xc7);
      int fold = reg + (mix - state - (mix ^ state));
      int step;
      // The square wraps and the comparison is signed. For small non-negative fold the square is
      // at least fold, so the else branch runs; for example, fold 3 gives 9 < 3, which is false.
      if (fold * fold < fold) {
        step = fold - ch;
      } else {
        step = mix + (fold + state);
      }
      reg = fold + (Integer.rotateLeft(state, ch & 0x1f) + (Integer.reverse(fold) ^ fold));
      state = (state + seed) * 509;
      acc = step - step * ch;
      // Adding the character code before masking makes the chosen update depend on the text as
      // well as on reg.
      switch ((reg + ch) & 3) {
        case 0:
          acc ^= state >>> (reg & 0x1f);
          break;
        case 1:
          acc ^= acc - acc;
          break;
        case 2:
          reg = reg + acc + ((seed | state) ^ state & 0x133);
          break;
        case 3:
          acc += state - acc - (Integer.reverse(state) ^ acc);
          break;
        default:
          acc -= seed;
      }
      builder.append(ch);
      // Precedence gives ((rotateLeft(acc, 26) + reg) ^ state); the token ends when bits 1 and 2
      // of that value are zero.
      if (((Integer.rotateLeft(acc, 26) + reg ^ state) & 6) == 0) {
        tokens.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) tokens.add(builder.toString());
    return tokens;
  }

  /**
   * Returns the last index, among the first 32, whose derived value equals target, or -1 if there
   * is none. It compares a value computed from the registers, not nums[i] itself. target also
   * seeds key, so one array gives different walks for different targets.
   */
  public int lastMatchIndex(int[] nums, int target) {
    int key = seed ^ target;
    int reversed = Integer.reverse(key);
    int offset = 111694537;
    int reg = reversed ^ 0x6A852C9;
    int items = nums == null ? 0 : Math.min(nums.length, 32);
    int hits = -1;

    for (int i = 0; i < items; i++) {
      int value = nums[i];
      int base = offset - ((key ^ key) - (reg - key));
      int rotated = Integer.rotateRight(key, reg & 0x1f);
      reg -= Integer.rotateLeft(rotated, seed & 0x1f) + (value + reg) * 319;
      if ((Integer.highestOneBit(seed) ^ base) < 22) {
        reg -= (rotated + base) * 161 + Integer.rotateLeft(base, base & 0x1f);
        key = rotated ^ Integer.bitCount(reg);
      } else {
        key = rotated + (((seed | base) ^ base & 0x2e9) + (rotated + reg) * 925);
      }
      offset = (base ^ (key + seed) * 135) - (reg >>> (seed & 0x1f));
      int repeat = 1;
      // repeat starts at 1 and is post-decremented, so the body runs exactly once.
      while (repeat-- > 0) {
        int mix = offset - (reg * reg - Integer.rotateRight(key, reg & 0x1f));
        // The additive terms cancel to zero, so offset simply becomes mix.
        offset = mix ^ mix - mix + (key - key);
      }
      // There is no break, so later hits overwrite earlier ones and the highest matching index is
      // returned.
      if ((Integer.rotateLeft(offset, 3) ^ key ^ reg) == target) hits = i;
    }
    return hits;
  }

  /**
   * Produces one byte per input byte, for the first 32, from registers seeded by value ^ seed; mix
   * and code carry earlier bytes into later results.
   */
  public byte[] mixBytes(byte[] bytes, int value) {
    int code = value ^ seed;
    int count = Integer.bitCount(code);
    int mix = 111694327;
    int offset = count ^ 0x6A851F7;
    int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] result = new byte[limit];

    for (int i = 0; i < limit; i++) {
      // bytes[i] & 0x1f takes the byte's low five bits, so a negative byte still gives a shift of
      // 0..31. Precedence groups this as (mix << n) ^ (mix - seed).
      int shifted = mix << (bytes[i] & 0x1f) ^ mix - seed;
      int shift = offset & 0x1f;
      Integer.rotateRight(code, shift);
      for (int j = 0; j < 2; j++) {
        code = (code ^ shifted) - (Integer.highestOneBit(shifted) ^ offset);
      }
      int packed = shifted ^ Integer.rotateLeft(code, shifted & 0x1f);
      int fold = code - seed - Integer.rotateLeft(offset, packed & 0x1f);
      int sum = code + fold + (fold << shift);
      mix = sum ^ ((offset | sum) ^ offset & 0x328) - ((code | sum) ^ code & 0x168);
      // The cast keeps the low eight bits of the mixed int; for example, 0x1234 becomes (byte)
      // 0x34.
      result[i] = (byte) (Integer.rotateLeft(mix, 8) - offset ^ code);
    }
    return result;
  }

  /**
   * Folds up to 16 by 16 cells in row-major order into a 64-bit digest whose low word is the final
   * row register; null rows are skipped.
   */
  public long digestRows(int[][] grid) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int row = 111694650;
    int digit = reversed ^ 0x6A8533A;
    int limit = grid == null ? 0 : Math.min(grid.length, 16);

    for (int i = 0; i < limit; i++) {
      if (grid[i] == null) continue;
      int cols = Math.min(grid[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int cell = grid[i][j];
        int base = row + ((Integer.bitCount(digit) ^ state) - ((row | state) ^ row & 0x160));
        int rounds = 2;
        // Two rounds, each recomputing mix from the current state and the same cell.
        while (rounds-- > 0) {
          int mix = state - ((state + cell) * 509 - (Integer.highestOneBit(cell) ^ digit));
          int doubled = mix + mix;
          state = doubled + doubled * 811;
        }
        int diff = state - (base ^ digit);
        // >> is an arithmetic shift, so a negative diff stays negative however far it is shifted.
        int shift = diff >> (cell & 0x1f);
        state = diff ^ digit + seed;
        row = state - shift ^ ((seed | shift) ^ shift & 0x350);
      }
    }
    return ((long) (Integer.rotateLeft(row, 29) ^ state ^ digit) << 32) ^ (row & 0xFFFFFFFFL);
  }

  /**
   * Folds the first 32 longs, visited from last to first, into a 64-bit digest with acc as the low
   * word.
   */
  public long digestLongs(long[] values) {
    int state = seed;
    int count = Integer.bitCount(state);
    int acc = 111695299;
    int line = count ^ 0x6A855C3;
    int limit = values == null ? 0 : Math.min(values.length, 32);

    for (int repeat = 0; repeat < limit; repeat++) {
      long circuit = values[limit - 1 - repeat];
      // XORing the high half onto the low half before the int cast lets both halves affect the
      // mix; for example, 0x0000000100000002L gives 3.
      int iter = (int) (circuit ^ (circuit >>> 32));
      int sum = state + (line ^ iter);
      state = sum + (Integer.bitCount(seed) ^ sum);
      acc += state + iter;
      int rounds = 4;
      do {
        // Four rounds. Once the else branch sets acc to zero, the later rounds test against that
        // zero.
        if (((line | acc) ^ line & 0x33b) >= line) {
          state += state + iter - (line + acc) * 957;
        } else {
          acc = line - line;
        }
      } while (--rounds > 0);
      for (int j = 0; j < 2; j++) {
        state ^= (state << (seed & 0x1f)) - acc * state;
        line ^= acc - line - (acc >> (acc & 0x1f));
      }
      // Runs once per long after the two inner passes, so line feeds into the next element's sum.
      line += (line + line) * 679 ^ (Integer.reverse(seed) ^ acc);
    }
    return ((long) (Integer.rotateLeft(acc, 5) + line ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
  }

  /**
   * Tallies the first 64 characters into four buckets. Each character adds a weight of 1 to 4
   * rather than 1, so for n characters the four totals sum to between n and 4n.
   */
  public int[] histogram(String text) {
    int length = seed;
    int logic = Integer.reverseBytes(length) ^ 0x6A85584;
    String value = text == null ? "" : text;
    int total = Math.min(value.length(), 64);
    int[] result = new int[4];

    for (int i = 0; i < total; i++) {
      char ch = value.charAt(i);
      int mix = (logic + length) * 447 + length * seed;
      // diff is recomputed from length each time, so the previous character's length carries into
      // this one.
      int diff = length - (seed + 111695236);
      if ((mix + mix) * 401 < mix) {
        diff += Integer.rotateLeft(mix, mix & 0x1f);
      }
      length = diff ^ ((seed | diff) ^ diff & 0x25);

      int bonus = 4;
      while (bonus-- > 0) {
        if (111695236 + seed > 20) length = -1982796784 - (seed + 111695236) * 705;
      }
      logic = Integer.rotateRight(111695236, 4) - ch * length;
      // The index clears the sign bit and takes % 4, giving 0..3; the added weight (logic & 3) + 1
      // is 1..4.
      result[((Integer.rotateLeft(111695236, 29) ^ length ^ logic) & 0x7fffffff) % 4] += (logic & 3) + 1;
    }
    return result;
  }

  /**
   * Hashes the first 64 characters, read last to first, starting from start ^ seed. Null or empty
   * text skips the loop, so the result then depends only on start and seed.
   */
  public int hashString(String value, int start) {
    int energy = start ^ seed;
    int reversed = Integer.reverse(energy);
    int orbit = 111694873;
    int stream = reversed ^ 0x6A85419;
    String text = value == null ? "" : value;
    int steps = Math.min(text.length(), 64);

    for (int i = 0; i < steps; i++) {
      char symbol = text.charAt(steps - 1 - i);
      int buffer = energy - energy * orbit;
      int fold = orbit & 0x160 ^ (orbit | stream) ^ (stream ^ stream);
      for (int j = 0; j < 3; j++) {
        buffer ^= stream + stream;
      }
      int shift = stream & 0x1f;
      // The character enters orbit only through (symbol | stream), which combines it with stream
      // before the other terms.
      orbit = (fold + (fold >>> shift) ^ ((symbol | stream) ^ stream & 0x2c7)) - (Integer.reverse(seed) ^ buffer);
      // The equality branch updates both energy and stream; otherwise stream keeps its value into
      // the next character.
      if (stream + seed == orbit) {
        energy = buffer ^ ((orbit | buffer) ^ orbit & 0xb8);
        stream ^= (orbit >>> shift) + (Integer.reverseBytes(stream) ^ orbit);
      } else {
        energy = buffer + (seed ^ stream);
      }
    }
    // Precedence gives rotateLeft(orbit, 21) ^ energy ^ stream, all with equal XOR weight.
    return Integer.rotateLeft(orbit, 21) ^ energy ^ stream;
  }

  /**
   * Splits the first 64 characters, in reading order, into chunks returned as an array. A chunk
   * ends after a character when the low two bits of the check value are zero.
   */
  public String[] chunkStrings(String text) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int code = 111695077;
    int more = reversed ^ 0x6A854E5;
    String body = (text == null) ? "" : text;
    int count = Math.min(body.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();

    for (int i = 0; i < count; i++) {
      char value = body.charAt(i);
      // Three rounds of signed comparison after a wrapping multiply.
      for (int instance = 0; instance < 3; instance++) {
        if ((code + instance) * 823 < code) {
          code ^= state + more;
        } else {
          code = code ^ more ^ Integer.rotateRight(code, more & 0x1f);
        }
      }
      int flow = code + (code + state);
      // state + seed * state equals state * (seed + 1) modulo 2^32. None of the register updates
      // read the character, so the chunk ends here depend on position and seed, not on the text.
      state += seed * state;
      code = ((more | state) ^ more & 0x25f) - ((flow ^ (flow ^ flow)) >> (more & 0x1f));
      chunk.append(value);
      if (((Integer.rotateLeft(code, 5) ^ state ^ more) & 3) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) out.add(chunk.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Combines two ints into a long: the gcd of two adjusted magnitudes XORed with an int mix that
   * is sign-extended to 64 bits.
   */
  public long mixLongPair(int first, int second) {
    int imbalance = first ^ second ^ seed;
    int balance = Integer.bitCount(imbalance) ^ 0x6A8537F;
    int product = 0x6A8537F ^ imbalance * first;
    int overflow = imbalance ^ seed + imbalance;
    // & binds more loosely than -, so the rotate count is the whole difference masked to 0..31.
    int fold = Integer.rotateLeft(product, ((balance | balance) ^ balance & 0x3ad) - (product >>> (balance & 0x1f)) & 0x1f) ^ (product ^ overflow) ^ product;
    int step = (overflow + first) * 397;

    int repeat = 1;
    // repeat starts at 1, so the body runs once.
    while (repeat-- > 0) {
      fold ^= step;
      overflow ^= step - step - (seed + step) * 75;
    }

    int tail = step + (seed ^ fold ^ ((fold | fold) ^ fold & 0x4a));
    int head = overflow + (Integer.rotateRight(fold, first & 0x1f) ^ ((overflow | first) ^ overflow & 0x3d8));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding the
    // low byte of head plus one makes left at least 1, and right is at least 1 in the same way, so
    // the loop below ends and never divides by zero.
    long left = Math.abs((long) first) + (head & 0xff) + 1L;
    long right = Math.abs((long) second) + (fold & 0xff) + 1L;
    // greatest common divisor of the two adjusted magnitudes
    while (right != 0L) {
      long circuit = left % right;
      left = right;
      right = circuit;
    }
    // The int mix is sign-extended when XORed with the long, so a negative mix sets all 32 high
    // bits; for example, gcd 6 with mix -1 gives -7.
    return left ^ (head ^ Integer.rotateLeft(fold, 23) ^ tail);
  }

  /**
   * Runs one register round per element, up to 32, and packs bump as the low word with a mix of
   * bump, cursor and atom as the high word.
   */
  public long foldLongs(long[] values) {
    int atom = seed;
    int count = Integer.bitCount(atom);
    int bump = 111694517;
    int cursor = count ^ 0x6A852B5;
    int size = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < size; i++) {
      long version = values[i];
      int doubled = atom + atom;
      cursor = doubled - (doubled - atom + (atom - seed));
      int surge;
      // A signed comparison after a wrapping multiply picks one of two ways to derive surge.
      if ((cursor + cursor) * 713 < atom) {
        surge = bump - cursor;
      } else {
        surge = cursor - seed - (bump - atom);
      }
      int twist = Integer.reverse(surge) ^ surge;
      bump = (Integer.rotateLeft(cursor, surge & 0x1f) ^ twist) + (atom + cursor + (Integer.lowestOneBit(atom) ^ atom));
    }

    // The low word is bump taken as unsigned; the high word is (rotateLeft(bump, 20) - cursor) ^
    // atom.
    return ((long) (Integer.rotateLeft(bump, 20) - cursor ^ atom) << 32) ^ (bump & 0xFFFFFFFFL);
  }

  /**
   * Folds the first 32 longs, in order, into a 64-bit digest; each long is first reduced to 32
   * bits by XORing its halves.
   */
  public long accumulateLongs(long[] values) {
    int state = seed;
    int count = Integer.bitCount(state);
    int tally = 111694510;
    int var = count ^ 0x6A852AE;
    int size = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < size; i++) {
      long value = values[i];
      int check = (int) (value ^ (value >>> 32));
      int limit;
      // state * state wraps, so the signed comparison with var can go either way even for small
      // state.
      if (state * state >= var) {
        tally = tally & 0x286 ^ (seed | tally);
        limit = var + (tally - check);
      } else {
        limit = var ^ Integer.reverse(state);
      }
      state += Integer.rotateRight(limit, state & 0x1f) + (tally ^ limit);
      int diff = limit - ((tally << (limit & 0x1f)) + (limit + check));
      var = diff - ((state ^ tally) - (diff + seed) * 149);
      // Precedence adds (tally ^ reverse(seed)) and (var - check) first, then shifts the sum left
      // by check's low five bits.
      tally = state * var - ((tally ^ Integer.reverse(seed)) + (var - check) << (check & 0x1f));
    }

    return ((long) (Integer.rotateLeft(tally, 12) + var ^ state) << 32) ^ (tally & 0xFFFFFFFFL);
  }

  /**
   * Depends on first and second only through first ^ second. As a result combineInts(a, b) equals
   * combineInts(b, a), and combineInts(a, a) equals combineInts(0, 0).
   */
  public int combineInts(int first, int second) {
    int piece = first ^ second ^ seed;
    int count = Integer.bitCount(piece);
    int step = 111694711;
    int math = count ^ 0x6A85377;

    for (int i = 0; i < 3; i++) {
      if ((step + step) * 727 > math) {
        step ^= (Integer.reverseBytes(step) ^ math) + Integer.rotateRight(math, seed & 0x1f);
      } else {
        math -= (piece | step) ^ piece & 0xb9;
      }
    }
    int swap = Integer.lowestOneBit(piece) ^ step ^ piece * step;
    int fold = swap ^ (swap >>> (seed & 0x1f)) + swap * piece;
    // Precedence gives (piece + (fold >> n)) ^ (rotateLeft(step, 12) - fold), where n is piece's
    // low five bits.
    return piece + (fold >> (piece & 0x1f)) ^ Integer.rotateLeft(step, 12) - fold;
  }

  /**
   * Uses the same bounded scaling as scaleDoubles; flux and reg carry state from each value to the
   * next.
   */
  public double[] mapDoubles(double[] values) {
    int state = seed;
    int count = Integer.bitCount(state);
    int flux = 111695015;
    int reg = count ^ 0x6A854A7;
    int total = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[total];

    for (int bucket = 0; bucket < total; bucket++) {
      int[] parts = new int[2];
      int bits = (int) Double.doubleToLongBits(values[bucket]);
      int slot = reg + (Integer.rotateLeft(flux, seed & 0x1f) + flux * bits);
      parts[0] = seed + slot;
      parts[1] = Integer.reverseBytes(flux) ^ flux;
      for (int j = 0; j < 2; j++) {
        flux += (parts[j] + slot) * 331;
      }
      flux -= (Integer.reverseBytes(flux) ^ flux) - (state + slot) * 457;
      int shift = bits & 0x1f;
      // Only cases 0 to 2 are listed, so a masked value of 3 runs the default rotate.
      switch (Integer.rotateLeft(flux, shift) & 3) {
        case 0:
          flux ^= bits + state ^ (Integer.reverse(flux) ^ state);
          break;
        case 1:
          slot += ((flux | flux) ^ flux & 0x82) + (slot >>> shift);
          break;
        case 2:
          slot = (slot + flux) * 11 + ((bits | state) ^ state & 0xe8);
          break;
        default:
          flux += Integer.rotateLeft(flux, slot & 0x1f);
      }
      // reg, which sets the divisor below, is rebuilt from slot and state for every element.
      reg = (slot + state) * 77;
      result[bucket] = values[bucket] * (((Integer.rotateLeft(flux, 3) - reg ^ state) & 0x7f) + 1.0) / (Math.abs((double) reg) + 1.0);
    }
    return result;
  }

  /**
   * The seed parameter shadows the field; this.seed names the field, and the two are XORed into
   * bar at the start. Text is read last to first, up to 64 characters.
   */
  public int hashStringSeeded(String text, int seed) {
    int bar = seed ^ this.seed;
    int foo = Integer.reverseBytes(bar) ^ 0x6A854BD;
    String body = (text == null) ? "" : text;
    int count = Math.min(body.length(), 64);

    for (int i = 0; i < count; i++) {
      int[] recovery = new int[4];
      char value = body.charAt(count - 1 - i);
      int safety = foo - (Integer.rotateRight(111695037, foo & 0x1f) - (bar ^ 0x6A854BD));
      // bar += bar - safety doubles bar and then subtracts safety, all with wraparound.
      bar += bar - safety;
      int mix = safety + ((0x6A854BD ^ value) - (bar ^ 0x6A854BD));
      recovery[0] = value * 111695037;
      recovery[1] = Integer.rotateLeft(111695037, bar & 0x1f);
      recovery[2] = mix ^ mix;
      recovery[3] = bar + bar;
      for (int i2 = 0; i2 < 4; i2++) mix = ((recovery[i2] | 0x6A854BD) ^ 0xc) + 807179145;
      foo = mix - ((111695037 >>> (mix & 0x1f)) + (this.seed ^ bar));
    }
    // Precedence gives (rotateLeft(111695037, 8) - foo) ^ bar.
    return Integer.rotateLeft(111695037, 8) - foo ^ bar;
  }

  /**
   * Folds up to 32 longs, last to first, into a 64-bit digest whose low word is index.
   */
  public long digestLongsReverse(long[] values) {
    int expand = seed;
    int reversed = Integer.reverse(expand);
    int index = 111694635;
    int align = reversed ^ 0x6A8532B;
    int limit = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < limit; i++) {
      long calls = values[limit - 1 - i];
      // Folding the two halves lets the high word of each long influence the branch and every
      // register.
      int changes = (int) (calls ^ (calls >>> 32));
      int shift;
      // The branch compares a masked mix of index and the folded value with align, so the shift
      // formula depends on both registers.
      if (((index | changes) ^ index & 0x32) != align) {
        shift = expand + (index - seed) ^ changes ^ (index ^ Integer.highestOneBit(index));
      } else {
        shift = expand + index * align;
      }
      int guard = (align | changes) ^ align & 0x2b0;
      align += (changes + shift) * 587 ^ (align + shift) * 407;
      index = guard - ((shift + shift) * 739 ^ (Integer.highestOneBit(align) ^ align));
      expand = shift - (seed * align - (shift + align) * 213) + (align - align);
    }
    return ((long) (Integer.rotateLeft(index, 24) ^ expand ^ align) << 32) ^ (index & 0xFFFFFFFFL);
  }

  /**
   * Maps each of the first 32 ints to a mixed int in the same position; state, wait and balance
   * carry earlier inputs forward.
   */
  public int[] mixInts(int[] logic) {
    int state = seed;
    int count = Integer.bitCount(state);
    int balance = 111694997;
    int wait = count ^ 0x6A85495;
    int jump = logic == null ? 0 : Math.min(logic.length, 32);
    int[] pattern = new int[jump];

    for (int i = 0; i < jump; i++) {
      int value = logic[i];
      wait += (state + balance) * 497;
      int shift = state - ((balance << (wait & 0x1f)) + (balance - balance));
      // A signed comparison chooses between rebuilding balance from rotations and only advancing
      // wait.
      if ((shift ^ value) >= balance) {
        int mix = balance ^ Integer.rotateLeft(shift, balance & 0x1f) - Integer.rotateLeft(shift, shift & 0x1f);
        balance = mix + ((mix ^ wait) + (wait ^ shift));
      } else {
        wait += shift + balance;
      }
      int sum = shift + wait;
      state = sum - (Integer.bitCount(sum) ^ sum);
      int rounds = 3;
      do {
        // The do-while runs three times; the equality branch also folds the current value into
        // wait.
        if ((balance + wait) * 807 == balance) {
          wait -= balance * wait ^ wait + value;
        } else {
          balance ^= wait >> (seed & 0x1f) ^ Integer.rotateLeft(wait, balance & 0x1f);
        }
      } while (--rounds > 0);
      pattern[i] = Integer.rotateLeft(balance, 18) - wait ^ state;
    }
    return pattern;
  }

  /**
   * Hashes each of the first 32 ints, then sorts the hashes. The returned array holds hashes, not
   * the inputs, in ascending order when order is false and descending when true.
   */
  public int[] sortInts(int[] nums, boolean order) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 111694574;
    int reg = reversed ^ 0x6A852EE;
    int total = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[total];

    for (int i = 0; i < total; i++) {
      int value = nums[i];
      // Precedence gives acc ^= (acc + value) * 133, with the multiply wrapping.
      acc ^= (acc + value) * 133;
      int mix = reg & 0x2e6 ^ (reg | state) ^ acc - value;
      int rounds = 2;
      do {
        if (mix << (rounds & 0x1f) > state) {
          acc -= acc ^ state;
        } else {
          acc += seed;
        }
      } while (--rounds > 0);
      state = Integer.lowestOneBit(value) ^ mix;
      reg = mix - (acc >> (mix & 0x1f));
      out[i] = Integer.rotateLeft(acc, 16) + reg ^ state;
    }
    // selection sort, descending when order is set
    for (int i = 0; i < total; i++) {
      int pick = i;
      for (int j = i + 1; j < total; j++) {
        // The strict comparison keeps the earliest extreme. Selection sort is not stable, but
        // equal ints cannot be told apart, so the output is the same.
        if (order ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
      }
      int swap = out[i];
      out[i] = out[pick];
      out[pick] = swap;
    }
    return out;
  }

  /**
   * Runs one mixing round per element, up to 32, and packs acc as the low word with a mix of acc,
   * reg and state as the high word.
   */
  public long mergeLongs(long[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 111694386;
    int reg = reversed ^ 0x6A85232;
    int size = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < size; i++) {
      long value = values[i];
      int rotated = acc + (Integer.rotateLeft(acc, seed & 0x1f) + Integer.rotateRight(reg, acc & 0x1f));
      int mix = state ^ ((state + state) * 161 ^ (Integer.highestOneBit(reg) ^ state));
      int product = rotated ^ mix * seed;
      // mix - mix is 0, so the first choice is taken when mix is zero or negative.
      state = mix + (mix - mix >= mix ? reg - product : Integer.lowestOneBit(seed) ^ product);
      for (int j = 0; j < 4; j++) {
        reg = state - seed;
      }
      acc = product - ((product + state) * 809 - ((state | state) ^ state & 0x7d));
    }
    return ((long) (Integer.rotateLeft(acc, 16) + reg ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
  }

  /**
   * second enters only through first ^ second ^ seed, while first also drives the case selector,
   * the reverseBytes term and the final shift.
   */
  public int blendInts(int first, int second) {
    int mixed = second ^ first ^ seed;
    int count = Integer.bitCount(mixed) ^ 0x6A8554B;
    int reversed = Integer.reverse(mixed) ^ 0x6A8554B;
    int piece = mixed ^ (reversed ^ (111695179 + seed) * 677);
    // Cases 0 and 1 are listed, and masked values 2 and 3 both take the default.
    switch (((piece | first) ^ piece & 0x3c3) & 3) {
      case 0:
        count ^= Integer.reverseBytes(first) ^ piece;
        break;
      case 1:
        piece ^= Integer.rotateLeft(piece, seed & 0x1f);
        break;
      default:
        piece = Integer.rotateLeft(111695179, count & 0x1f);
    }
    // Precedence computes (count << n) + (bitCount(piece) ^ piece), XORs it with piece, then XORs
    // the result with rotateLeft(count, 10) - count.
    return (count << (first & 0x1f)) + (Integer.bitCount(piece) ^ piece) ^ piece ^ Integer.rotateLeft(count, 10) - count;
  }

  /**
   * Mixes one int with seed, then applies two subtraction rounds to key.
   */
  public int twistInt(int value) {
    int key = value ^ seed;
    int mix = ((Integer.reverse(key) ^ 0x6A854CF) + key) * 837;
    int spread = 0x6A854CF ^ (111695055 + mix) * 267;
    int fold = mix ^ ((mix | mix) ^ mix & 0xcf) - (key - mix);
    int rounds = 2;
    // rounds starts at 2 and is post-decremented, so the body runs twice.
    while (rounds-- > 0) {
      key = key - (Integer.lowestOneBit(key) ^ fold) - (Integer.reverseBytes(spread) ^ spread);
    }
    // Precedence gives key ^ (rotateLeft(spread, 2) - fold).
    return key ^ Integer.rotateLeft(spread, 2) - fold;
  }

  /**
   * Returns the last index, among the first 32, whose derived value equals target, or -1. As in
   * lastMatchIndex, it compares a register-derived value, not nums[i], and target seeds key.
   */
  public int findLastMatch(int[] nums, int target) {
    int key = seed ^ target;
    int reversed = Integer.reverseBytes(key);
    int offset = 111695190;
    int reg = reversed ^ 0x6A85556;
    int items = nums == null ? 0 : Math.min(nums.length, 32);
    int hits = -1;

    for (int i = 0; i < items; i++) {
      int value = nums[i];
      int base = key - (reg + reg);
      Integer.rotateLeft(reg, value & 0x1f);
      Integer.rotateRight(offset, seed & 0x1f);
      for (int j = 0; j < 3; j++) {
        reg = base * base - (reg - seed);
      }
      key = base - (base >> (seed & 0x1f));
      offset ^= ((reg | key) ^ reg & 0x211) + (Integer.lowestOneBit(seed) ^ offset);
      // Masked to 0..3, so one of the four listed cases runs for each element.
      switch ((offset + reg) & 3) {
        case 0:
          reg -= Integer.highestOneBit(value) ^ reg;
          break;
        case 1:
          offset -= key * offset;
          break;
        case 2:
          key ^= (seed + offset) * 381;
          break;
        case 3:
          key ^= (value + reg) * 775 + (reg + reg) * 925;
          break;
        default:
          key -= key * reg - Integer.rotateRight(key, seed & 0x1f);
      }
      // There is no break, so the last matching index is the one returned.
      if ((Integer.rotateLeft(offset, 12) - reg ^ key) == target) hits = i;
    }
    return hits;
  }

  /**
   * Splits the first 64 characters, read backwards, into chunks returned as an array; joining them
   * gives the reversed prefix.
   */
  public String[] splitReversed(String text) {
    int state = seed;
    Integer.reverse(state);
    String value = text == null ? "" : text;
    int total = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    int acc = 111694936;

    for (int i = 0; i < total; i++) {
      char ch = value.charAt(total - 1 - i);
      int mix = (state + state) * 987 + (seed ^ state);
      state += acc * ch;
      // Masking to 0..3 picks one of three listed cases or, for 3, the default.
      switch ((Integer.lowestOneBit(state) ^ acc) & 3) {
        case 0:
          mix = Integer.rotateLeft(state, seed & 0x1f) ^ Integer.rotateLeft(state, ch & 0x1f);
          break;
        case 1:
          state += acc - seed;
          break;
        case 2:
          acc ^= Integer.rotateRight(mix, seed & 0x1f);
          break;
        default:
          state -= Integer.highestOneBit(ch) ^ acc ^ ((state | acc) ^ state & 0x251);
      }
      int shifted = mix ^ acc << (seed & 0x1f);
      acc = acc ^ acc + ch ^ (state ^ shifted);
      chunk.append(ch);
      // 6 & x tests bits 1 and 2. Precedence makes x equal to state ^ (rotateLeft(acc, 6) -
      // shifted).
      if ((6 & (state ^ Integer.rotateLeft(acc, 6) - shifted)) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) out.add(chunk.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Hashes the first 64 characters, in reading order, starting from start ^ seed; null text acts
   * as empty text.
   */
  public int hashChars(String text, int start) {
    int key = start ^ seed;
    int count = Integer.bitCount(key);
    int acc = 111695039;
    int reg = count ^ 0x6A854BF;
    String value = text == null ? "" : text;
    int total = Math.min(value.length(), 64);

    for (int i = 0; i < total; i++) {
      char ch = value.charAt(i);
      acc -= key - ch;
      int mix = key ^ (seed + key) * 559;
      int shift = ch & 0x1f;
      int spread = (mix >> shift) - Integer.rotateLeft(mix, reg & 0x1f);
      int fold;
      // (lowestOneBit(acc) ^ acc) == acc holds only when lowestOneBit(acc) is 0, which means acc
      // is 0.
      if ((Integer.lowestOneBit(acc) ^ acc) == acc) {
        acc += (Integer.reverseBytes(ch) ^ spread) + Integer.rotateLeft(mix, shift);
        fold = Integer.bitCount(mix) ^ acc;
      } else {
        fold = mix - ((Integer.reverseBytes(spread) ^ spread) - mix * spread);
      }
      key = fold + (acc + fold);
      int rounds = 1;
      while (rounds-- > 0) {
        // The post-decrement has already set rounds to 0 inside the body, so this test is spread +
        // seed != 0.
        if (spread + seed != rounds) {
          key ^= seed ^ key;
        } else {
          spread = key * acc + ((key | spread) ^ key & 0x13);
        }
      }
      // Precedence gives (key | ch) ^ (key & 0x19a) ^ spread.
      reg = (key | ch) ^ key & 0x19a ^ spread;
    }
    return Integer.rotateLeft(acc, 29) - reg ^ key;
  }

  /**
   * Splits the first 64 characters, in reading order, into segments; concatenating them gives back
   * that prefix.
   */
  public List<String> splitSegments(String text) {
    int state = seed;
    int acc = Integer.bitCount(state) ^ 0x6A854C1;
    String value = text == null ? "" : text;
    int total = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();

    for (int i = 0; i < total; i++) {
      char ch = value.charAt(i);
      for (int j = 0; j < 2; j++) {
        if (acc << (seed & 0x1f) < 29) {
          state = state & 0xf ^ (state | state);
        } else {
          state ^= Integer.rotateRight(111695041, j & 0x1f);
        }
      }
      // x ^ (x ^ ch) equals ch, so state is set to the character code here.
      state ^= state ^ ch;
      acc = (acc ^ Integer.rotateLeft(acc, state & 0x1f)) - Integer.rotateLeft(111695041, seed & 0x1f);
      // Cases 0 and 1 are listed, and masked values 2 and 3 both update state.
      switch ((111695041 + state) & 3) {
        case 0:
          acc ^= Integer.reverse(acc);
          break;
        case 1:
          acc ^= Integer.lowestOneBit(acc) ^ 0x6A854C1;
          break;
        default:
          state += ((acc | ch) ^ acc & 0x397) + (seed + acc);
      }
      chunk.append(ch);
      // & 5 tests bits 0 and 2; the segment ends when both are zero.
      if (((Integer.rotateLeft(111695041, 20) ^ state ^ acc) & 5) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) out.add(chunk.toString());
    return out;
  }

  /**
   * Tallies the first 64 characters, read last to first, into 14 buckets, adding a weight of 1 to
   * 4 per character.
   */
  public int[] bucketChars(String text) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x6A854D3;
    String value = text == null ? "" : text;
    int total = Math.min(value.length(), 64);
    int[] result = new int[14];

    for (int i = 0; i < total; i++) {
      char ch = value.charAt(total - 1 - i);
      int mix = acc ^ (acc ^ seed) ^ state + seed - ((seed | 0x6A854D3) ^ 0x43);
      for (int j = 0; j < 2; j++) {
        int rotated = Integer.rotateRight(mix, mix & 0x1f) - mix * 111695059;
        state = rotated ^ ((rotated | rotated) ^ rotated & 0x1de) - (mix - mix);
      }
      int sum = state - 111695059 + (mix + state);
      state -= (sum << (sum & 0x1f)) + (state - ch);
      acc = (sum + ch) * 917;
      // Clearing the sign bit before % 14 keeps the index in 0..13.
      result[((Integer.rotateLeft(111695059, 20) ^ state ^ acc) & 0x7fffffff) % 14] += (acc & 3) + 1;
    }
    return result;
  }

  /**
   * Combines two ints into a long: the gcd of the adjusted magnitudes XORed with a sign-extended
   * int mix.
   */
  public long pairGcdHash(int first, int second) {
    int mixed = first ^ second ^ seed;
    int reg = Integer.reverseBytes(mixed) ^ 0x6A8546A;
    int fold = mixed ^ (mixed >>> (reg & 0x1f)) - (mixed >>> (mixed & 0x1f));
    int piece = reg ^ (Integer.reverseBytes(seed) ^ reg);
    int step = 111694954 + (piece + first);
    switch (((piece | fold) ^ piece & 0x1a6) & 3) {
      case 0:
        // fold is shifted left by first's low five bits; a shift of 0 leaves it unchanged.
        fold <<= first & 0x1f;
        break;
      case 1:
        piece += step + fold;
        break;
      case 2:
        step ^= (fold + step) * 497 + ((piece | step) ^ piece & 0x2f3);
        break;
      default:
        fold ^= (step | piece) ^ step & 0x197;
    }
    for (int j = 0; j < 2; j++) {
      piece = Integer.rotateLeft(step, seed & 0x1f);
    }
    // Both operands are at least 1 because the low byte plus one is added to a non-negative long,
    // so the gcd loop ends.
    long left = Math.abs((long) first) + (fold & 0xff) + 1L;
    long right = Math.abs((long) second) + (step & 0xff) + 1L;
    // greatest common divisor of the two adjusted magnitudes
    while (right != 0L) {
      long rest = left % right;
      left = right;
      right = rest;
    }
    // Precedence gives fold ^ (rotateLeft(step, 14) - piece); that int is sign-extended before the
    // XOR with left.
    return left ^ (fold ^ Integer.rotateLeft(step, 14) - piece);
  }

  /**
   * Splits the first 64 characters, read backwards, into pieces; joining them gives the reversed
   * prefix.
   */
  public List<String> splitPieces(String text) {
    int state = seed;
    int acc = 0x6A85238 ^ Integer.reverse(state);
    String value = text == null ? "" : text;
    int total = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();

    for (int i = 0; i < total; i++) {
      char ch = value.charAt(total - 1 - i);
      int mix = state * ch;
      int product = (acc + mix) * state;
      // Masked to 0..3, so one of the four listed cases runs for each character.
      switch (((state | product) ^ state & 0x155) & 3) {
        case 0:
          mix = product | ch;
          mix ^= product & 0x147;
          break;
        case 1:
          state -= product - ch ^ Integer.rotateLeft(product, state & 0x1f);
          break;
        case 2:
          mix ^= mix ^ product;
          break;
        case 3:
          state -= mix - ch - Integer.rotateRight(state, product & 0x1f);
          break;
        default:
          product ^= (state >> (ch & 0x1f)) + (mix + mix);
      }
      chunk.append(ch);
      // The piece ends when the low two bits of ((rotateLeft(product, 11) + mix) ^ state) are
      // zero.
      if (((Integer.rotateLeft(product, 11) + mix ^ state) & 3) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
      // acc takes this character's mix into the next character's product.
      acc = mix;
    }
    if (chunk.length() > 0) out.add(chunk.toString());
    return out;
  }

  /**
   * Hashes each of the first 32 ints, then insertion-sorts the hashes, ascending or, when order is
   * set, descending.
   */
  public int[] sortHashed(int[] nums, boolean order) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 111694839;
    int reg = reversed ^ 0x6A853F7;
    int total = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[total];

    for (int i = 0; i < total; i++) {
      int value = nums[i];
      // reg ^ (reg ^ acc) equals acc, so reg is set to acc.
      reg ^= reg ^ acc;
      for (int j = 0; j < 2; j++) {
        if (((acc | acc) ^ acc & 0x12f) != reg) {
          acc = reg - reg;
        } else {
          reg ^= Integer.rotateLeft(state, acc & 0x1f) - (state >>> (j & 0x1f));
        }
      }
      int mix = acc + ((acc + seed) * 953 - (acc << (state & 0x1f)));
      state += mix + seed;
      acc = mix - ((seed | mix) ^ mix & 0x85 ^ (reg + mix) * 129);
      out[i] = Integer.rotateLeft(acc, 26) + reg ^ state;
    }
    // insertion sort, descending when order is set
    for (int i = 1; i < total; i++) {
      int current = out[i];
      int j;
      // The strict comparison stops at equal values, so equal hashes keep their relative order.
      // Example, ascending with [5, 2, 7]: 2 moves before 5, then 7 stays, giving [2, 5, 7].
      for (j = i - 1; j >= 0 && (order ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Uses the same bounded scaling as scaleDoubles; each value's low 32 pattern bits feed state and
   * acc.
   */
  public double[] rescaleDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 111694714;
    int reg = reversed ^ 0x6A8537A;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[count];

    for (int i = 0; i < count; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int mix = reg - ((state | acc) ^ state & 0x1a2);
      reg = mix - (mix >> (seed & 0x1f) ^ ((mix | seed) ^ mix & 0x22e));
      int rounds = 2;
      do {
        int sum = reg + state;
        // The equality is tested after a wrapping multiply; otherwise acc becomes the sum.
        if (sum * 883 == reg) {
          state += reg * bits;
        } else {
          acc = sum;
        }
      } while (--rounds > 0);
      for (int j = 0; j < 3; j++) {
        state += (state ^ bits) - Integer.rotateRight(acc, bits & 0x1f);
        reg = (reg | acc) ^ acc & 0x1c2;
      }
      acc = state ^ bits;
      result[i] = values[i] * (((Integer.rotateLeft(acc, 13) ^ state ^ reg) & 0x7f) + 1.0) / (Math.abs((double) reg) + 1.0);
    }
    return result;
  }

  /**
   * Scales each of the first 32 values by a register-derived factor between 1/(|reg| + 1) and
   * 128/(|reg| + 1).
   */
  public double[] adjustDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 111694970;
    int reg = reversed ^ 0x6A8547A;
    int count = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[count];

    for (int i = 0; i < count; i++) {
      Double.doubleToLongBits(values[i]);
      int mix = reg + (reg + reg) * 333;
      int product = acc ^ state * mix;
      reg = mix - ((state ^ mix) + (product + mix));
      int shift = state & 0x1f;
      // The wrapping multiply product * state lets state reshape acc before the rotate is added.
      acc = product + (product * state + Integer.rotateRight(product, shift));
      Integer.rotateRight(acc, shift);
      Integer.rotateRight(acc, seed & 0x1f);
      for (int j = 0; j < 3; j++) {
        reg ^= (state | state) ^ state & 0x272;
      }
      result[i] = values[i] * (((Integer.rotateLeft(acc, 28) - reg ^ state) & 0x7f) + 1.0) / (Math.abs((double) reg) + 1.0);
    }
    return result;
  }

  /**
   * Counts the trimmed strings, first 32 entries, under keys carrying a 5-bit hex suffix; null
   * elements count as empty strings with hash 0.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 111695140;
    int reg = reversed ^ 0x6A85524;
    int total = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < total; i++) {
      String value = values[i];
      int hash = value == null ? 0 : value.hashCode();
      int mix = acc + (acc ^ seed ^ (reg ^ acc));
      int diff = state - Integer.rotateRight(mix, seed & 0x1f);
      int step;
      if (reg * mix > diff) {
        reg -= mix * diff + (reg + reg);
        step = (reg | diff) ^ reg & 0x4e;
      } else {
        step = diff - seed;
      }
      int folded = reg ^ step;
      int spread = folded + (Integer.reverseBytes(hash) ^ folded);
      // The masked selector is 0..3, and value 3 takes the default, which shifts diff by the
      // hash's low five bits.
      switch (((mix | diff) ^ mix & 0x13) & 3) {
        case 0:
          state = diff ^ hash * spread;
          break;
        case 1:
          state = diff + (Integer.rotateRight(diff, spread & 0x1f) ^ seed * diff);
          break;
        case 2:
          state = diff ^ ((mix | spread) ^ mix & 0x37f);
          break;
        default:
          state = diff - (diff >>> (hash & 0x1f));
      }
      reg = spread ^ (Integer.reverse(spread) ^ state) - (mix + spread);
      acc = mix & 0xb ^ (mix | state);
      // The suffix runs from "0" to "1f", and trimming happens before the suffix is added, so " a"
      // and "a" can share a key.
      String key = (value == null ? "" : value.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 31) ^ state ^ reg) & 0x1f);
      Integer prev = out.get(key); out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Hashes the first 64 characters, read last to first, starting from start ^ seed.
   */
  public int hashTextReverse(String text, int start) {
    int key = start ^ seed;
    int reversed = Integer.reverseBytes(key);
    int acc = 111694397;
    int reg = reversed ^ 0x6A8523D;
    String value = text == null ? "" : text;
    int total = Math.min(value.length(), 64);

    for (int i = 0; i < total; i++) {
      char ch = value.charAt(total - 1 - i);
      reg += (key + key) * 371 + ((acc | reg) ^ acc & 0x109);
      int mix = key ^ ((acc | reg) ^ acc & 0x76) + (key + seed) * 289;
      key = mix + ((ch | mix) ^ mix & 0x2ef ^ reg - seed);
      for (int j = 0; j < 3; j++) {
        // The test compares key + acc with the round number 0, 1 or 2.
        if (key + acc == j) {
          acc = key * reg;
        } else {
          reg ^= acc * reg;
        }
      }
    }
    return Integer.rotateLeft(acc, 21) + reg ^ key;
  }

  /**
   * Mixes one int with seed; value also enters acc and the final expression directly, not only
   * through key.
   */
  public int shuffleInt(int value) {
    int key = seed ^ value;
    int mix = (Integer.reverseBytes(key) ^ 0x6A85598) + (key + key);
    int acc = (111695256 + value) * 401 + 111695262;
    int rounds = 1;
    // rounds starts at 1, so the body runs once, and inside it rounds is 0.
    while (rounds-- > 0) {
      if ((mix + rounds) * 641 >= 26) {
        acc += (mix + key) * 931;
      } else {
        key -= seed;
      }
    }
    // Precedence gives (rotateLeft(..., 22) + mix) ^ key.
    return Integer.rotateLeft(acc + (value + acc ^ Integer.rotateLeft(mix, mix & 0x1f)), 22) + mix ^ key;
  }

  /**
   * Hashes each of the first 32 ints, then insertion-sorts the hashes, ascending or, when order is
   * set, descending.
   */
  public int[] sortMixed(int[] nums, boolean order) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 111694348;
    int reg = reversed ^ 0x6A8520C;
    int total = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[total];

    for (int i = 0; i < total; i++) {
      int value = nums[i];
      int mix;
      if ((Integer.highestOneBit(seed) ^ reg) != acc) {
        mix = reg + state;
        acc ^= mix;
      } else {
        mix = reg + (Integer.bitCount(acc) ^ reg);
      }
      int spread = mix - Integer.rotateRight(mix, value & 0x1f);
      for (int j = 0; j < 2; j++) {
        spread ^= (spread + value) * 587 ^ (seed ^ state);
        acc -= spread * acc;
      }
      reg = ((state | acc) ^ state & 0x3a0) - (state << (state & 0x1f));
      acc = acc ^ (state ^ reg) ^ (state + state) * 349;
      out[i] = Integer.rotateLeft(acc, 5) ^ state ^ reg;
    }
    // insertion sort, descending when order is set
    for (int i = 1; i < total; i++) {
      int current = out[i];
      int j;
      // Equal hashes are not moved past one another, so the sort is stable.
      for (j = i - 1; j >= 0 && (order ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, in reading order, into parts; concatenating them gives back
   * that prefix.
   */
  public List<String> splitParts(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 111694481;
    int reg = reversed ^ 0x6A85291;
    String value = text == null ? "" : text;
    int total = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();

    for (int i = 0; i < total; i++) {
      char ch = value.charAt(i);
      int mix = acc + seed + ((reg | acc) ^ acc & 0x1f9);
      int step;
      if (mix - acc > 8) {
        step = ((mix | mix) ^ mix & 0x270) + mix * state;
        acc += (seed | state) ^ state & 0x37e ^ (step ^ state);
      } else {
        step = (mix + seed) * 253;
      }
      int diff = state - ((acc | step) ^ acc & 0x32e);
      state = diff - ((step + diff) * 359 ^ (acc + ch) * 99);
      acc -= (state + state) * 345 - (Integer.highestOneBit(state) ^ acc);
      reg = state >>> (acc & 0x1f) ^ acc + ch;
      int rounds = 2;
      while (rounds-- > 0) {
        reg = state * acc ^ (acc + ch) * 631;
        // acc += acc + acc triples acc modulo 2^32.
        acc += acc + acc;
      }
      chunk.append(ch);
      // The part ends when bit 0 of ((rotateLeft(acc, 12) + reg) ^ state) is zero.
      if (((Integer.rotateLeft(acc, 12) + reg ^ state) & 1) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) out.add(chunk.toString());
    return out;
  }

  /**
   * Combines two ints into a long: the gcd of the adjusted magnitudes XORed with a sign-extended
   * int mix.
   */
  public long pairGcdDigest(int first, int second) {
    int mixed = first ^ second ^ seed;
    int reg = (Integer.reverseBytes(mixed) ^ 0x6A853FF) + (seed ^ mixed);
    int base = 111694847 + (Integer.rotateLeft(reg, first & 0x1f) ^ (seed ^ mixed));
    int step = base + ((reg << (base & 0x1f)) - (Integer.highestOneBit(base) ^ base));
    int rounds = 3;
    while (rounds-- > 0) {
      reg = reg - step - (Integer.lowestOneBit(reg) ^ step);
      step += (step << (step & 0x1f)) - (step - step);
    }
    int tail = reg + (mixed >>> (mixed & 0x1f));
    // Here the left offset comes from mixed's low byte; as in the other gcd methods, both operands
    // are at least 1.
    long left = Math.abs((long) first) + (mixed & 0xff) + 1L;
    long right = Math.abs((long) second) + (step & 0xff) + 1L;
    // greatest common divisor of the two adjusted magnitudes
    while (right != 0L) {
      long rest = left % right;
      left = right;
      right = rest;
    }
    // Precedence gives mixed ^ rotateLeft(step, 18) ^ tail before the sign-extending XOR with
    // left.
    return left ^ (mixed ^ Integer.rotateLeft(step, 18) ^ tail);
  }

  /**
   * Folds up to 32 longs, last to first, into a 64-bit digest with acc as the low word.
   */
  public long digestLongsBackward(long[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 111694988;
    int reg = reversed ^ 0x6A8548C;
    int limit = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < limit; i++) {
      long value = values[limit - 1 - i];
      int folded = (int) (value ^ (value >>> 32));
      Integer.rotateLeft(reg, seed & 0x1f);
      for (int j = 0; j < 2; j++) {
        // Two passes multiply state by reg twice, so state becomes state * reg * reg modulo 2^32.
        state *= reg;
      }
      acc = (acc ^ folded + acc + (state ^ reg)) + (state + state);
      reg ^= state >> (acc & 0x1f) ^ (state + acc) * 373;
    }
    return ((long) (Integer.rotateLeft(acc, 20) + reg ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
  }

  /**
   * Combines two ints into a long: the gcd of the adjusted magnitudes XORed with a sign-extended
   * int mix.
   */
  public long pairGcdFold(int first, int second) {
    int mixed = first ^ second ^ seed;
    int count = Integer.bitCount(mixed);
    int acc = 111695058;
    int reg = count ^ 0x6A854D2;
    int rounds = 2;
    do {
      acc ^= mixed + reg;
      mixed ^= reg ^ reg;
    } while (--rounds > 0);
    int spread = acc ^ (Integer.reverse(reg) ^ reg) + acc * mixed;
    // The spread terms cancel even with wraparound, so step equals mixed here.
    int step = spread + (mixed - spread);
    int passes = 3;
    while (passes-- > 0) {
      mixed = mixed - (step >>> (reg & 0x1f)) + (reg - step);
    }
    int rotated = Integer.rotateRight(mixed, seed & 0x1f);
    int tail = mixed - (rotated ^ mixed * seed) - Integer.rotateLeft(reg, seed & 0x1f);
    long left = Math.abs((long) first) + (tail & 0xff) + 1L;
    long right = Math.abs((long) second) + (step & 0xff) + 1L;
    // greatest common divisor of the two adjusted magnitudes
    while (right != 0L) {
      long rest = left % right;
      left = right;
      right = rest;
    }
    // Precedence gives tail ^ (rotateLeft(step, 30) + reg), sign-extended before the XOR with
    // left.
    return left ^ (tail ^ Integer.rotateLeft(step, 30) + reg);
  }

  /**
   * Splits the first 64 characters, in reading order, into fragments; concatenating them gives
   * back that prefix.
   */
  public List<String> splitFragments(String text) {
    int reversed = Integer.reverse(seed);
    int acc = 111694336;
    int reg = reversed ^ 0x6A85200;
    String value = text == null ? "" : text;
    int total = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();

    for (int i = 0; i < total; i++) {
      char ch = value.charAt(i);
      int product = (reg + acc) * 563;
      acc -= (reg | product) ^ reg & 0x20;
      int mix = product ^ acc * ch - (acc + reg);
      int step;
      if (reg * reg == ch) {
        step = mix + (acc * seed - (mix + seed) * 941);
        acc ^= (seed | acc) ^ acc & 0x3d5;
      } else {
        step = mix - (seed ^ acc);
      }
      int fold = step + ((acc << (reg & 0x1f)) - Integer.rotateLeft(step, ch & 0x1f));
      chunk.append(ch);
      // & 5 tests bits 0 and 2 of ((rotateLeft(acc, 7) - reg) ^ fold).
      if (((Integer.rotateLeft(acc, 7) - reg ^ fold) & 5) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) out.add(chunk.toString());
    return out;
  }

  /**
   * Mixes one int with seed through a single four-way case selection.
   */
  public int foldInt(int value) {
    int key = seed ^ value;
    int reg = Integer.reverseBytes(key) ^ 0x6A85323;
    int mix = reg + (((reg | seed) ^ reg & 0xc9) + ((reg | reg) ^ reg & 0x1b5));
    int acc = 111694627 + (mix ^ seed);
    int sum = mix + value;
    // sum - value equals mix, even with wraparound, so the case depends only on mix's low two
    // bits.
    switch ((sum - value) & 3) {
      case 0:
        key ^= acc - seed + (Integer.highestOneBit(key) ^ acc);
        break;
      case 1:
        acc -= (seed + acc) * 405;
        break;
      case 2:
        acc = sum + sum;
        break;
      default:
        sum = sum ^ key ^ Integer.rotateRight(sum, seed & 0x1f);
    }
    return Integer.rotateLeft(acc, 27) ^ key ^ sum;
  }

  /**
   * Maps each of the first 32 ints to a mixed int in the same position; state, reg and acc carry
   * earlier inputs forward.
   */
  public int[] scrambleInts(int[] nums) {
    int state = seed;
    int count = Integer.bitCount(state);
    int acc = 111694778;
    int reg = count ^ 0x6A853BA;
    int total = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[total];

    for (int i = 0; i < total; i++) {
      int value = nums[i];
      state += Integer.rotateLeft(state, seed & 0x1f) ^ reg >>> (seed & 0x1f);
      if (reg * value == acc) {
        reg -= (reg | value) ^ reg & 0x1d8 ^ seed * state;
      } else {
        reg -= (Integer.bitCount(state) ^ acc) + acc * value;
      }
      int mix = Integer.rotateLeft(reg, seed & 0x1f) ^ reg - seed;
      int rounds = 3;
      // The body sees rounds as 2, 1 and then 0, and that value is used as the shift and the
      // additive term.
      while (rounds-- > 0) {
        if (reg >>> (rounds & 0x1f) <= state) {
          state -= mix * mix;
        } else {
          mix -= ((reg | reg) ^ reg & 0x3c5) + (reg + rounds) * 485;
        }
      }
      acc = mix - (state ^ mix);
      out[i] = Integer.rotateLeft(acc, 11) - reg ^ state;
    }
    return out;
  }

  /**
   * Produces one byte per input byte, for the first 32; value affects the registers only through
   * the bit count of value ^ seed.
   */
  public byte[] encodeBytes(byte[] bytes, int value) {
    int count = Integer.bitCount(value ^ seed);
    int acc = 111694989;
    int reg = count ^ 0x6A8548D;
    int limit = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] result = new byte[limit];

    for (int i = 0; i < limit; i++) {
      byte current = bytes[i];
      // current is sign-extended to int, so a byte of -1 contributes 0xFFFFFFFF to the mix.
      int mix = Integer.highestOneBit(reg) ^ reg ^ (acc ^ current);
      int rounds = 2;
      while (rounds-- > 0) {
        int shift = acc & 0x1f;
        if (Integer.rotateRight(mix, shift) != acc) {
          acc -= (acc + current) * 671 + Integer.rotateRight(acc, shift);
        } else {
          mix = (reg ^ mix) - (mix ^ Integer.bitCount(rounds));
        }
      }
      acc = (acc ^ mix >>> (seed & 0x1f)) + (reg + current) * 469;
      // The cast keeps only the low eight bits of the mixed int.
      result[i] = (byte) (Integer.rotateLeft(acc, 21) ^ mix - (acc + current + ((current | reg) ^ reg & 0x23d)) ^ reg);
    }
    return result;
  }

  /**
   * Splits the first 64 characters, read backwards, into chunks returned as an array; joining them
   * gives the reversed prefix.
   */
  public String[] splitReverseChunks(String text) {
    int state = seed;
    int count = Integer.bitCount(state);
    int acc = 111694676;
    int reg = count ^ 0x6A85354;
    String value = text == null ? "" : text;
    int total = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();

    for (int i = 0; i < total; i++) {
      char ch = value.charAt(total - 1 - i);
      int rotated = Integer.rotateRight(reg, state & 0x1f);
      reg ^= (seed + rotated) * 609;
      int mix = rotated ^ (rotated + rotated) * 325;
      int step = mix + ((reg | mix) ^ reg & 0x1ce);
      // Cases 0 and 1 are listed, and masked values 2 and 3 both take the default, which folds the
      // character into reg.
      switch ((Integer.reverseBytes(ch) ^ step) & 3) {
        case 0:
          step += (Integer.lowestOneBit(reg) ^ acc) - ((acc | ch) ^ acc & 0x14);
          break;
        case 1:
          acc ^= ((reg | step) ^ reg & 0x19c) + ((reg | acc) ^ reg & 0x25a);
          break;
        default:
          reg ^= reg + ch;
      }
      int product = (acc + step) * 655;
      state = Integer.rotateLeft(step, seed & 0x1f) ^ product;
      chunk.append(ch);
      // & 7 tests bits 0 to 2; the chunk ends when all three are zero.
      if (((Integer.rotateLeft(acc, 30) + reg ^ state) & 7) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) out.add(chunk.toString());
    return out.toArray(new String[0]);
  }
}
