/*
 * Turns strings, int, long, byte and double arrays, int matrices and string maps into bucket
 * counts, per-element mixed arrays, packed 64-bit digests, split strings or re-keyed maps, using
 * 32-bit add, XOR, shift and rotate mixing. Each method is independent: it seeds local words such
 * as mix, acc and salt from the public state field (often XORed with a seed or value argument),
 * updates them once per element and derives each output from them. The only shared data is state,
 * which every method reads and none assigns, so the methods can be called in any order. A null
 * string, array or map is read as empty, and most walks stop at 64 characters, 32 array elements,
 * 16 by 16 matrix cells or 64 generated values. Long results carry one derived 32-bit word in the
 * high half and acc in the low half.
 */
package app.hash73;

import app.hash127.MixHash;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class StateHasher {
  /**
   * Every method starts its mixing from this value and most read it again inside their loops.
   * Because the field is public and mutable, changing it between two calls changes the results of
   * every method, so callers that compare outputs must keep it fixed.
   */
  public int state = 624396;
  public final long key;

  public StateHasher() {
    key = 190721098L;
  }

  /**
   * For each of the first 64 characters, mix, salt and acc are updated, a bucket index in 0..12 is
   * derived from them, and that bucket grows by a weight of 1 to 4 taken from salt's low two bits.
   * The counts therefore sum to between len and 4 * len. An empty or null string gives 13 zeros.
   */
  public int[] bucketChars(String input) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int acc = 190721488;
    int salt = reversed ^ 0xb5e2dd0;
    if (input == null) {
      input = "";
    }
    // A 100-character string is counted exactly like its 64-character prefix.
    int len = Math.min(input.length(), 64);
    int[] buckets = new int[13];
    for (int idx = 0; idx < len; idx++) {
      char ch = input.charAt(idx);
      // mix ^ (mix ^ acc) cancels mix, so t starts equal to acc. The shift uses only the
      // character's low five bits, so 'A' (65) and 'a' (97) both give shift 1.
      int t = mix ^ (mix ^ acc);
      int shift = ch & 0x1f;
      Integer.reverseBytes(this.state);
      Integer.rotateLeft(salt, shift);
      // Four rounds fold acc and salt into t before t becomes the next mix.
      for (int round = 0; round < 4; round++) {
        t -= (acc + acc) * 187 + (salt ^ t);
      }
      mix = t - ((salt | salt) ^ salt & 0x21d);
      acc -= Integer.rotateLeft(salt, shift) ^ acc - salt;
      // The branch depends on the running acc and salt, so the same character can update the words
      // differently at different positions.
      if ((Integer.highestOneBit(acc) ^ salt) < 24) {
        salt -= (salt ^ acc) - (Integer.reverse(ch) ^ mix);
        acc = (acc | salt) ^ salt & 0x41;
      } else {
        mix = Integer.rotateRight(salt, salt & 0x1f);
      }
      // Masking off the sign bit before the modulo keeps the index in 0..12 even when the mixed
      // value is negative. For example, -5 masks to 2147483643, and 2147483643 % 13 is 6.
      buckets[((Integer.rotateLeft(acc, 13) - salt ^ mix) & 0x7fffffff) % 13] += (salt & 3) + 1;
    }
    return buckets;
  }

  /**
   * Maps one int to another through a fixed series of steps seeded by state ^ value. No loop
   * length depends on the input, so every call costs the same.
   */
  public int scrambleValue(int value) {
    int seed = this.state ^ value;
    Integer.bitCount(seed);
    int acc = 190721995;
    int round = 4;
    // Each pass sets acc to -round, because acc - (acc + round) cancels acc. The last pass runs
    // with round 1, so acc always leaves the loop as -1.
    do {
      acc -= acc + round;
    } while (--round > 0);
    // With acc at -1, t is -1 ^ 0x1a2, which is the constant -419 whatever value is.
    int t = (acc | value) ^ acc & 0x1a2;
    // This reduces to value. Rotating -1 leaves -1, so the sum is -1 - value, and XOR with -1
    // complements that back to value.
    int u = acc ^ Integer.rotateLeft(acc, value & 0x1f) + value * acc;
    return Integer.rotateLeft(u - (this.state + t - (u >> (seed & 0x1f))), 9) - t ^ seed;
  }

  /**
   * Counts characters into 9 buckets like bucketChars, but walks the kept characters from last to
   * first and uses different seeds and update steps. Each character adds a weight of 1 to 4 from
   * salt's low bits. A null or empty string gives 9 zeros.
   */
  public int[] bucketCharsReversed(String input) {
    int mix = this.state;
    int bits = Integer.bitCount(mix);
    int acc = 190721124;
    int salt = bits ^ 0xb5e2c64;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    int[] buckets = new int[9];
    for (int idx = 0; idx < len; idx++) {
      // Index len - 1 - idx reads the kept prefix backward. With 70 characters, len is 64, so the
      // first character read is at index 63, not 69.
      char ch = input.charAt(len - 1 - idx);
      int t = (salt << (salt & 0x1f)) - (acc - this.state);
      salt -= t * mix + (Integer.bitCount(salt) ^ mix);
      int u = Integer.reverseBytes(ch) ^ salt ^ t;
      acc = u - Integer.rotateLeft(u, u & 0x1f);
      int base = this.state;
      // (mix + base) * 723 wraps on overflow, so this is a comparison of wrapped 32-bit values,
      // and either branch can run.
      if ((mix + base) * 723 < mix) {
        mix = mix - ((base + acc) * 681 ^ acc - mix) + ch + (acc - ch);
      } else {
        acc ^= Integer.rotateRight(salt, salt & 0x1f) ^ mix + acc;
      }
      // The same sign masking as bucketChars keeps the index in 0..8 and the weight in 1..4.
      buckets[((Integer.rotateLeft(acc, 31) - salt ^ mix) & 0x7fffffff) % 9] += (salt & 3) + 1;
    }
    return buckets;
  }

  /**
   * Passes value through MixHash.mixInt on a new MixHash, then mixes that result with state
   * through a fixed sequence and one switch. The output therefore depends on what that call
   * returns as well as on state.
   */
  public int scrambleInt(int value) {
    int mixed = new MixHash().mixInt(value);
    int seed = this.state ^ mixed;
    int t = 190721309 - (Integer.bitCount(seed) ^ 0xb5e2d1d) * mixed;
    int u = t + mixed ^ seed + seed;
    int v = u + Integer.rotateLeft(u, this.state & 0x1f);
    int w = t + t;
    // v - v cancels, so x is (seed ^ (u << (u & 0x1f))) minus w.
    int x = (seed ^ u << (u & 0x1f)) - (v - v + w);
    int sel = w & 3;
    int y;
    switch (sel) {
      case 0:
        y = x ^ (Integer.rotateLeft(v, x & 0x1f) ^ t * x);
        break;
      case 1:
        y = x - (this.state * v + (t ^ t));
        break;
      default:
        y = x + ((v >> (t & 0x1f)) - (mixed ^ v));
        break;
    }
    return Integer.rotateLeft(t, 26) + v ^ y;
  }

  /**
   * Produces one mixed int for each of the first 32 inputs, then sorts those mixed values (not the
   * inputs) ascending, or descending when the flag is set. After sorting, an output position no
   * longer shows which input produced it.
   */
  public int[] mixAndSort(int[] values, boolean descending) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int acc = 190721621;
    int salt = reversed ^ 0xb5e2e55;
    // Arrays longer than 32 are cut to their first 32 elements. A null array gives an empty
    // result.
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int v = values[idx];
      // The branch is chosen from salt and acc. The element v is read only in the first branch, as
      // the rotation count v & 0x1f.
      if (salt >> (this.state & 0x1f) < acc) {
        int t = Integer.rotateRight(mix, mix & 0x1f) - (acc - salt);
        mix = Integer.rotateLeft(t, t & 0x1f) + Integer.rotateLeft(acc, v & 0x1f);
      } else {
        acc <<= salt & 0x1f;
      }
      mix = (mix + salt) * 79 ^ Integer.rotateLeft(salt, this.state & 0x1f);
      Integer.rotateRight(mix, mix & 0x1f);
      for (int round = 0; round < 4; round++) {
        salt = (salt ^ Integer.lowestOneBit(salt)) + (acc << (salt & 0x1f));
      }
      // salt - (salt - acc) cancels salt, so this leaves salt equal to acc.
      salt -= salt - acc;
      out[idx] = Integer.rotateLeft(acc, 8) + salt ^ mix;
    }
    // selection sort of the mixed values
    for (int pos = 0; pos < count; pos++) {
      // Each pass finds the smallest remaining value (the largest when descending) and swaps it
      // into place. Because the comparison is strict, ties keep the first one found. Example,
      // ascending on [5, -2, 5]: pass 0 picks -2 at index 1 and gives [-2, 5, 5], and the later
      // passes change nothing.
      int best = pos;
      for (int scan = pos + 1; scan < count; scan++) {
        if (descending ? out[scan] > out[best] : out[scan] < out[best]) {
          best = scan;
        }
      }
      int swap = out[pos];
      out[pos] = out[best];
      out[best] = swap;
    }
    return out;
  }

  /**
   * Reduces up to 16 rows of up to 16 ints to one long. Each row is read right to left, null rows
   * are skipped, and rows may have different lengths. The high 32 bits hold rotl(acc, 9) ^ mix ^
   * salt and the low 32 bits hold acc.
   */
  public long digestMatrix(int[][] matrix) {
    int mix = this.state;
    int bits = Integer.bitCount(mix);
    int acc = 190721941;
    int salt = bits ^ 0xb5e2f95;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // The row is read backward within its kept width. A 20-element row has cols 16, so the
        // first value read is at index 15.
        int v = matrix[r][cols - 1 - c];
        int t = acc ^ acc + salt;
        int u = mix + (salt - v);
        // salt is overwritten from t and state, so its earlier value carries forward only through
        // t.
        salt = this.state * t;
        mix = u ^ (Integer.lowestOneBit(v) ^ t ^ ((salt | v) ^ salt & 0x1bf));
        acc = t + (mix ^ t);
      }
    }
    // acc & 0xffffffffL stops acc from sign-extending. With a high word of 1 and acc of -1 the
    // result is 0x00000001FFFFFFFF. Without the mask, the negative acc would flip all of the upper
    // 32 bits.
    return (long) (Integer.rotateLeft(acc, 9) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Maps each of the first 32 ints to one output int. mix, acc and salt carry over from element to
   * element, so an output can reflect earlier elements as well as the current one.
   */
  public int[] transformInts(int[] values) {
    int mix = this.state;
    int bits = Integer.bitCount(mix);
    int acc = 190721521;
    int salt = bits ^ 0xb5e2df1;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int v = values[idx];
      int base = this.state;
      int t = mix + (((salt | salt) ^ salt & 0x1f4) - (salt >> (base & 0x1f)));
      mix = acc * base + (t << (t & 0x1f));
      acc += acc << (base & 0x1f);
      // The element v is read only inside this branch. When the test fails, the current element
      // does not affect this step.
      if (((acc | base) ^ acc & 0xf1) == acc) {
        int u = salt - ((v + acc) * 233 + (Integer.bitCount(base) ^ salt));
        salt = u + u * acc;
      } else {
        mix += Integer.rotateLeft(mix, base & 0x1f);
      }
      // Each round computes acc - (mix + acc), which is -mix, and mix does not change inside the
      // loop, so acc leaves the loop equal to -mix.
      for (int round = 0; round < 3; round++) {
        acc -= mix + acc;
      }
      out[idx] = Integer.rotateLeft(acc, 25) ^ mix ^ salt;
    }
    return out;
  }

  /**
   * Folds up to 16 by 16 matrix cells, each row read right to left with null rows skipped, into
   * one long. The high word is (rotl(acc, 4) - salt) ^ mix and the low word is acc.
   */
  public long foldMatrix(int[][] matrix) {
    int mix = this.state;
    int bits = Integer.bitCount(mix);
    int acc = 190721464;
    int salt = bits ^ 0xb5e2db8;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][cols - 1 - c];
        // This update of salt is where the cell value enters the running words.
        salt ^= salt + v;
        Integer.rotateLeft(mix, v & 0x1f);
        for (int round = 0; round < 4; round++) {
          mix -= acc >> (mix & 0x1f);
        }
        // (acc | acc) is acc, and acc ^ (acc & 0x118) clears those bits. Subtracting that from acc
        // leaves t equal to acc & 0x118, so t lies in 0..0x118.
        int t = acc - ((acc | acc) ^ acc & 0x118);
        int u = t - (((t | mix) ^ t & 0x2dd) + (t - t));
        int rotated;
        int shifted;
        // This is a signed comparison of rotated mix with salt. It selects either a left rotation
        // of salt with a state offset, or a rotation of u with an unsigned shift.
        if (Integer.rotateRight(mix, this.state & 0x1f) >= salt) {
          rotated = Integer.rotateLeft(salt, u & 0x1f);
          shifted = this.state + u;
        } else {
          rotated = Integer.rotateRight(u, this.state & 0x1f);
          shifted = u >>> (mix & 0x1f);
        }
        acc = u - (rotated - shifted);
      }
    }
    return (long) (Integer.rotateLeft(acc, 4) - salt ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Maps each of the first 32 ints to one output int. acc, mix and salt carry over between
   * elements, so later outputs depend on earlier inputs.
   */
  public int[] mixArray(int[] values) {
    int mix = this.state;
    int swapped = Integer.reverseBytes(mix);
    int acc = 190721870;
    int salt = swapped ^ 0xb5e2f4e;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int v = values[idx];
      int base = this.state;
      acc -= salt + base;
      int t = salt + Integer.rotateRight(acc, base & 0x1f);
      mix += (acc + mix) * 495 - (acc + v);
      // The two rounds run with round 2 and then 1, so mix drops by 1 in the first round and by 0
      // in the second.
      for (int round = 2; round > 0; round--) {
        acc ^= t * mix ^ Integer.rotateRight(mix, mix & 0x1f);
        mix -= round - 1;
      }
      // This simplifies to salt = v + acc - t, with wrapping arithmetic.
      salt = t - (t - v + (t - acc));
      out[idx] = Integer.rotateLeft(acc, 22) ^ mix ^ salt;
    }
    return out;
  }

  /**
   * Maps each of the first 32 ints to one output int, with the running words carried between
   * elements. A null array gives an empty array.
   */
  public int[] maskInts(int[] values) {
    int mix = this.state;
    int bits = Integer.bitCount(mix);
    int acc = 190721609;
    int salt = bits ^ 0xb5e2e49;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int v = values[idx];
      int t;
      // The first branch is taken only when rotating salt right by v's low five bits gives exactly
      // v.
      if (Integer.rotateRight(salt, v & 0x1f) == v) {
        salt ^= (mix << (acc & 0x1f)) + (mix - acc);
        // mix - mix is 0, so t is simply acc.
        t = acc ^ mix - mix;
      } else {
        t = acc ^ acc + salt - ((v | salt) ^ salt & 0x333);
      }
      // mix ^ (mix & 0x1ba) is mix with those bits cleared, and XORing that back into mix leaves
      // mix & 0x1ba. Since only this line assigns mix, mix stays within 0..0x1ba from the first
      // element on.
      mix ^= (mix | mix) ^ mix & 0x1ba;
      salt ^= (salt >>> (mix & 0x1f)) + (t ^ salt);
      acc = (t | salt) ^ salt & 0x272;
      out[idx] = Integer.rotateLeft(acc, 9) + salt ^ mix;
    }
    return out;
  }

  /**
   * Mixes seed and state once for each kept character, up to 64. The loop body does not use the
   * character values, so the result depends only on seed, state and min(length, 64). For example,
   * "ab" and "xy" give the same value.
   */
  public int seedFromLength(String input, int seed) {
    int mix = seed ^ this.state;
    int reversed = Integer.reverse(mix);
    int acc = 190721485;
    int salt = reversed ^ 0xb5e2dcd;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    for (int idx = 0; idx < len; idx++) {
      input.charAt(len - 1 - idx);
      // salt becomes salt * (1 - mix), with wrapping arithmetic.
      salt -= salt * mix;
      int round = 2;
      // Two passes run with round 2 and then 1, and each compares acc + salt with the pass number.
      do {
        if (acc + salt > round) {
          acc += Integer.reverse(this.state) ^ acc;
        } else {
          mix ^= (mix >>> (mix & 0x1f)) + (acc ^ mix);
        }
      } while (--round > 0);
      int base = this.state;
      acc += (acc ^ base) - (salt + acc);
      mix = Integer.reverse(mix) ^ salt ^ base * salt;
    }
    return Integer.rotateLeft(acc, 2) + salt ^ mix;
  }

  /**
   * Reduces up to 32 longs, read from the last kept element to the first, to one long. The high
   * word is rotl(acc, 9) ^ mix ^ salt and the low word is acc.
   */
  public long foldLongs(long[] longs) {
    int mix = this.state;
    int swapped = Integer.reverseBytes(mix);
    int acc = 190721352;
    int salt = swapped ^ 0xb5e2d48;
    int count = (longs == null) ? 0 : Math.min(longs.length, 32);
    for (int idx = 0; idx < count; idx++) {
      long k = longs[count - 1 - idx];
      // Folds the long into an int by XORing its two halves. For k = 0x0000000100000002L, q is 3.
      int q = (int) (k ^ k >>> 32);
      salt -= Integer.reverse(mix) ^ mix;
      int t = mix + (salt + salt + mix * salt);
      int u = acc - ((t | t) ^ t & 0x3d3);
      acc = u - (u + salt ^ t * t);
      mix = t ^ (salt >> (q & 0x1f)) + q * acc;
    }
    return (long) (Integer.rotateLeft(acc, 9) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Mixes a single int with state, using one branch on a rotation of a constant by seed's low five
   * bits.
   */
  public int foldInt(int value) {
    int seed = this.state ^ value;
    int salt = Integer.reverse(seed) ^ 0xb5e2d0f;
    int t;
    if (Integer.rotateRight(190721295, seed & 0x1f) >= 190721295) {
      seed = (seed + value) * 133 ^ (0xb5e2d0f ^ value);
      // salt ^ salt is 0, so this branch leaves t at 0.
      t = salt ^ salt;
    } else {
      t = salt ^ (Integer.bitCount(value) ^ seed) - Integer.rotateRight(seed, value & 0x1f);
    }
    int u = Integer.reverse(t) ^ 0xb5e2d0f;
    int v = t ^ value;
    int w = 190721295 - v;
    int x = t ^ (Integer.reverseBytes(this.state) ^ w);
    // value ^ w ^ w cancels w, so the first term is value rotated left by 4.
    return Integer.rotateLeft(value ^ w ^ w, 4) ^ (seed + (u - v) ^ w) ^ x;
  }

  /**
   * Returns one byte for each of the first 32 input bytes: the low 8 bits of a combination of acc,
   * mix and salt. The words carry over between bytes.
   */
  public byte[] scrambleBytes(byte[] data, int seed) {
    int mix = seed ^ this.state;
    int swapped = Integer.reverseBytes(mix);
    int acc = 190721470;
    int salt = swapped ^ 0xb5e2dbe;
    int count = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[count];
    for (int idx = 0; idx < count; idx++) {
      byte b = data[idx];
      mix ^= this.state * acc;
      // Each round assigns mix from salt, acc and rest only. After the last round (rest 0), mix
      // depends only on salt and acc.
      for (int round = 3; round > 0; round--) {
        int rest = round - 1;
        Integer.rotateRight(mix, mix & 0x1f);
        mix = ((salt | salt) ^ salt & 0xa7) + ((acc | rest) ^ acc & 0x317);
      }
      int t = salt ^ (mix + salt) * 485 - acc * mix;
      // The input byte enters only here, as the rotation count b & 0x1f. Bytes that agree in their
      // low five bits, such as 1 and 33, affect this step identically.
      acc ^= Integer.rotateLeft(mix, b & 0x1f);
      for (int round = 0; round < 3; round++) {
        t -= (mix + acc) * 185;
        acc ^= ((t | acc) ^ t & 0x15a) + Integer.rotateLeft(mix, t & 0x1f);
      }
      salt = (this.state | mix) ^ mix & 0x2a;
      // The cast keeps only the low 8 bits of the combined int.
      out[idx] = (byte) (Integer.rotateLeft(acc, 23) ^ mix ^ salt);
    }
    return out;
  }

  /**
   * Scans the first 32 elements and returns the last index whose mixed value equals target, or -1
   * when none does. The loop keeps running after a match, so a later match replaces an earlier
   * one. target also seeds mix.
   */
  public int indexOfMatch(int[] arr, int target) {
    int mix = this.state ^ target;
    int reversed = Integer.reverse(mix);
    int acc = 190721624;
    int salt = reversed ^ 0xb5e2e58;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int t = arr[idx];
      acc += acc + t + (acc + mix) * 949;
      int base = this.state;
      mix = (mix ^ (acc + acc ^ (salt + base) * 633)) + ((acc + base) * 907 ^ (base + salt) * 5);
      for (int round = 0; round < 2; round++) {
        mix ^= mix >>> (salt & 0x1f);
        salt ^= Integer.reverseBytes(salt) ^ acc;
      }
      // After both rounds, salt is acc rotated right by acc's low five bits and mix is the
      // pre-loop salt's successor minus t, whatever they held before the loop.
      for (int round = 0; round < 2; round++) {
        mix = salt - t;
        salt = Integer.rotateRight(acc, acc & 0x1f);
      }
      // The comparison uses the words as they stand after this element, so the same array value
      // can match at one index and not at another.
      if ((Integer.rotateLeft(acc, 18) + salt ^ mix) == target) found = idx;
    }
    return found;
  }

  /**
   * Reduces up to 16 by 16 cells to one long, reading each row left to right and skipping null
   * rows. The high word is (rotl(acc, 19) + salt) ^ mix and the low word is acc.
   */
  public long digestMatrixAlt(int[][] matrix) {
    int mix = this.state;
    int swapped = Integer.reverseBytes(mix);
    int acc = 190721897;
    int salt = swapped ^ 0xb5e2f69;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // Only the bit count of each cell is used, so cells with the same number of set bits, such
        // as 3 and 5, feed the same value.
        int t = Integer.bitCount(matrix[r][c]) ^ mix ^ ((this.state | acc) ^ acc & 0x3ba);
        int u = acc + acc + (Integer.highestOneBit(acc) ^ t);
        mix ^= Integer.highestOneBit(u) ^ u;
        salt = t ^ mix * t;
        if (salt - 1 != salt) {
          mix ^= (this.state | mix) ^ mix & 0x352;
        } else {
          salt ^= ((salt | mix) ^ salt & 0x30f) - (mix + salt);
        }
        acc = (salt + mix) * 419 ^ u;
      }
    }
    return (long) (Integer.rotateLeft(acc, 19) + salt ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Emits one long per element. Each long is the XOR of all per-element words so far, so out[i] ^
   * out[i - 1] recovers element i's own word, and out[0] is the first word itself.
   */
  public long[] chainHashes(int[] values) {
    int mix = this.state;
    int acc = 0xb5e2e87 ^ Integer.reverseBytes(mix);
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long folded = 0L;
    for (int idx = 0; idx < count; idx++) {
      int v = values[idx];
      int t = acc - mix ^ mix - v;
      int shift = acc & 0x1f;
      // Both rotations use acc's current low five bits as the count, taken before acc changes.
      acc -= Integer.rotateLeft(mix, shift) - Integer.rotateLeft(t, shift);
      mix -= (mix + t) * 733;
      for (int round = 0; round < 3; round++) {
        acc = ((mix | t) ^ mix & 0x177) - (acc + t) * 521;
        t += (Integer.reverse(mix) ^ mix) - (acc >>> (round & 0x1f));
      }
      // The two XORs with t cancel, so u is reverseBytes(v) ^ bitCount(acc) ^ mix.
      int u = Integer.reverseBytes(v) ^ t ^ (Integer.bitCount(acc) ^ mix) ^ t;
      folded ^= (long) (Integer.rotateLeft(u, 23) + acc ^ mix) << 32 ^ u & 0xffffffffL;
      out[idx] = folded;
    }
    return out;
  }

  /**
   * Returns one byte for each of the first 32 input bytes, mixing in seed and state. The running
   * words carry over between bytes.
   */
  public byte[] rollBytes(byte[] data, int seed) {
    int mix = seed ^ this.state;
    int reversed = Integer.reverse(mix);
    int acc = 190721825;
    int salt = reversed ^ 0xb5e2f21;
    int count = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[count];
    for (int k = 0; k < count; k++) {
      byte x = data[k];
      int t = acc + ((this.state ^ acc) - mix * x);
      acc = t + ((t | mix) ^ t & 0x11d ^ (Integer.reverseBytes(t) ^ mix));
      // x is a signed byte, so input bytes 0x80..0xFF count as -128..-1 in this comparison.
      if (salt - acc < x) {
        acc += salt + x;
        // x widens to int with sign extension before its bytes are reversed. Byte -1 gives -1, and
        // byte 1 gives 0x01000000.
        salt += Integer.reverseBytes(x) ^ acc;
      } else {
        mix ^= acc - this.state;
      }
      salt ^= (acc >>> (mix & 0x1f)) + mix * this.state;
      if ((((salt | acc) ^ salt & 0x11b) & 3) == 2) {
        Integer.rotateRight(salt, salt & 0x1f);
      }
      // mix is rebuilt from salt and the current byte for each element.
      mix = (salt | x) ^ salt & 0x2a1;
      out[k] = (byte) (Integer.rotateLeft(acc, 8) + salt ^ mix);
    }
    return out;
  }

  /**
   * Emits one long per element as a running XOR of per-element words, so out[i] ^ out[i - 1] is
   * element i's own word. The words carry state across elements.
   */
  public long[] prefixHashes(int[] values) {
    int mix = this.state;
    int bits = Integer.bitCount(mix);
    int acc = 190721667;
    int salt = bits ^ 0xb5e2e83;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long folded = 0L;
    for (int idx = 0; idx < count; idx++) {
      // The element is read only as the rotation count t & 0x1f when salt is rebuilt. Elements
      // that agree in their low five bits affect a step identically.
      int t = values[idx];
      int cut = acc + (acc + acc - ((salt | acc) ^ salt & 0x257));
      int s = salt - (salt * cut ^ (cut ^ mix));
      int w = cut + ((Integer.lowestOneBit(s) ^ s) + (mix + cut));
      int shift = w & 0x1f;
      // mix and shift do not change inside this loop, so every round adds the same term and s
      // grows by four times that term.
      for (int round = 0; round < 4; round++) {
        int rot = Integer.rotateRight(mix, shift);
        s += this.state * mix ^ rot;
      }
      acc = w + (Integer.rotateLeft(s, shift) ^ w - this.state);
      salt = s ^ ((s | s) ^ s & 0x251 ^ Integer.rotateRight(mix, t & 0x1f));
      folded ^= (long) (Integer.rotateLeft(acc, 19) - salt ^ mix) << 32 ^ acc & 0xffffffffL;
      out[idx] = folded;
    }
    return out;
  }

  /**
   * Emits one long per element as a running XOR, so out[i] ^ out[i - 1] is element i's own word. A
   * three-way switch chooses which running word changes first for each element.
   */
  public long[] chainHashesRotated(int[] values) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int acc = 190721863;
    int salt = reversed ^ 0xb5e2f47;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long folded = 0L;
    for (int idx = 0; idx < count; idx++) {
      int v = values[idx];
      // + binds tighter than &, so sel is (salt + mix) & 3. Values 2 and 3 both go to the default
      // case.
      int sel = salt + mix & 3;
      switch (sel) {
        case 0:
          mix ^= acc + mix ^ (Integer.highestOneBit(mix) ^ acc);
          break;
        case 1:
          salt -= Integer.rotateRight(acc, acc & 0x1f);
          break;
        default:
          acc += acc - this.state + ((mix | acc) ^ mix & 0x6d);
          break;
      }
      // + binds tighter than ^, so t is salt ^ (state + 3 * acc).
      int t = salt ^ this.state + acc + (acc + acc);
      Integer.rotateLeft(mix, mix & 0x1f);
      // Each round's rotation count comes from the acc produced by the previous round.
      for (int round = 0; round < 3; round++) {
        acc = Integer.rotateLeft(mix, acc & 0x1f) + (mix >> (t & 0x1f));
      }
      mix = this.state ^ acc;
      salt = t + (Integer.reverseBytes(acc) ^ t);
      folded ^= (long) (Integer.rotateLeft(acc, 18) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL;
      out[idx] = folded;
    }
    return out;
  }

  /**
   * Produces one int for each of the first 32 slots, with mix, acc and salt carried across slots.
   */
  public int[] rehashInts(int[] values) {
    int mix = this.state;
    int bits = Integer.bitCount(mix);
    int acc = 190721649;
    int salt = bits ^ 0xb5e2e71;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int v = values[idx];
      for (int round = 0; round < 2; round++) {
        // mix - acc != mix holds exactly when acc is non-zero.
        if (mix - acc != mix) {
          mix = (mix + mix) * 115;
        } else {
          acc += acc + salt;
        }
      }
      // acc ^ acc is 0, so t equals mix.
      int t = mix + (acc ^ acc);
      mix = t ^ Integer.rotateLeft(t, acc & 0x1f) - acc * t;
      acc = Integer.reverse(salt) ^ mix;
      out[idx] = Integer.rotateLeft(acc, 24) ^ mix ^ salt;
    }
    return out;
  }

  /**
   * Counts the first 64 characters into 4 buckets with weights of 1 to 4. The index is the masked
   * mixed value modulo 4, so it lies in 0..3.
   */
  public int[] bucketCharsIntoFour(String input) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int acc = 190721746;
    int salt = reversed ^ 0xb5e2ed2;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    int[] buckets = new int[4];
    for (int idx = 0; idx < len; idx++) {
      char ch = input.charAt(idx);
      salt ^= (acc + acc) * 863 ^ Integer.rotateRight(mix, mix & 0x1f);
      // acc ^ mix ^ acc cancels acc, leaving acc equal to mix.
      acc ^= mix ^ acc;
      int base = this.state;
      int t = salt * salt - (acc + base);
      int u = t + ((salt >> (base & 0x1f)) + (t + acc));
      // ch fits in 16 bits, so the XOR changes only low bits of salt and never its sign. The test
      // is true exactly when the highest set bit of ch is clear in salt. A zero character never
      // takes this branch.
      if ((salt ^ ch) > salt) {
        int w = u ^ Integer.reverse(ch) ^ acc + acc;
        u = (acc + w) * 31 - w * acc;
      } else {
        salt = (Integer.reverse(base) ^ acc) + (u ^ u);
      }
      mix = u ^ (Integer.reverse(u) ^ acc) + ((salt | u) ^ salt & 0x33a);
      buckets[((Integer.rotateLeft(acc, 11) ^ mix ^ salt) & 0x7fffffff) % 4] += (salt & 3) + 1;
    }
    return buckets;
  }

  /**
   * Emits one long per element. out[i] is the wrapping sum, not the XOR, of the per-element longs
   * so far, so out[i] - out[i - 1] recovers element i's word.
   */
  public long[] accumulateHashes(int[] values) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int acc = 190721775;
    int salt = reversed ^ 0xb5e2eef;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long total = 0L;
    for (int idx = 0; idx < count; idx++) {
      int v = values[idx];
      int base = this.state;
      acc += salt * v - (mix ^ base);
      mix = base * acc + ((mix + ((v + acc) * 35 ^ acc + base) | acc) ^ acc & 0x259);
      // mix * salt is compared after wrapping, so the first branch runs whenever the product
      // differs from salt.
      if (mix * salt != salt) {
        acc -= acc * acc + mix * mix;
      } else {
        mix += salt;
      }
      total += (long) (Integer.rotateLeft(acc, 17) ^ mix ^ salt) << 32 ^ acc & 0xffffffffL;
      out[idx] = total;
    }
    return out;
  }

  /**
   * Returns one byte for each of the first 32 input bytes, seeded by seed ^ state. The running
   * words carry over between bytes.
   */
  public byte[] encodeBytes(byte[] data, int seed) {
    int mix = seed ^ this.state;
    int swapped = Integer.reverseBytes(mix);
    int acc = 190722059;
    int salt = swapped ^ 0xb5e300b;
    int count = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[count];
    for (int idx = 0; idx < count; idx++) {
      byte b = data[idx];
      // salt + acc != salt holds exactly when acc is non-zero.
      if (salt + acc != salt) {
        acc -= (mix - (mix >>> (acc & 0x1f))) * acc;
      } else {
        Integer.rotateRight(mix, b & 0x1f);
      }
      int t = salt + acc;
      for (int round = 0; round < 2; round++) {
        salt ^= Integer.rotateLeft(acc, acc & 0x1f);
      }
      int u = t - (salt * b ^ (Integer.highestOneBit(acc) ^ acc));
      // u ^ (b ^ u) cancels u, so w is the byte b widened to int with sign extension.
      int w = u ^ (b ^ u);
      mix = w ^ (Integer.reverseBytes(w) ^ salt);
      out[idx] = (byte) (Integer.rotateLeft(acc, 21) - salt ^ mix);
    }
    return out;
  }

  /**
   * Combines seed, value and state into one int through a fixed sequence, with a switch and one
   * branch on state's bits.
   */
  public int combineInts(int seed, int value) {
    int scrambledH = value ^ seed ^ this.state;
    int h = 0xb5e2d99 ^ Integer.reverseBytes(scrambledH);
    int a = this.state;
    switch ((scrambledH ^ scrambledH) & 3) {
      case 0:
        scrambledH -= a << (seed & 0x1f);
        break;
      case 1:
        scrambledH += a ^ scrambledH;
        break;
      default:
        h = scrambledH ^ seed;
        break;
    }
    int t;
    // (a | a) ^ (a & 0x12f) is state with bits 0x12f cleared. The first branch runs when that
    // result is positive. A negative state, or one whose set bits all lie within 0x12f, takes the
    // second branch.
    if (((a | a) ^ a & 0x12f) >= 1) {
      scrambledH += h + seed;
      t = h ^ scrambledH * a;
    } else {
      t = h - ((a | a) ^ a & 0x94);
    }
    // The multipliers wrap on overflow, so u is an ordinary 32-bit wrapped result.
    int u = (scrambledH + a) * 875 - (t + t) * 37;
    int v = a * a ^ u - seed ^ a;
    int w = v * v;
    int x = u - ((w ^ v) - ((seed | w) ^ w & 0x212));
    return Integer.rotateLeft(v, 5) - x ^ w;
  }

  /**
   * Combines seed, value and state into one int. A three-step loop first folds mix and state into
   * acc.
   */
  public int combinePair(int seed, int value) {
    int mix = value ^ seed ^ this.state;
    int reversed = Integer.reverse(mix);
    int acc = 190721749;
    int salt = reversed ^ 0xb5e2ed5;
    int step = 3;
    // step runs 3, 2 and 1, and each pass subtracts next ^ step from next.
    do {
      int next = acc - (this.state ^ mix ^ (Integer.lowestOneBit(acc) ^ mix));
      acc = next - (next ^ step);
    } while (--step > 0);
    int t = (Integer.reverse(salt) ^ acc) + acc * this.state;
    int u = (seed | t) ^ t & 0x201 ^ salt >> (mix & 0x1f) ^ salt;
    int w = mix - (Integer.reverse(t) ^ mix);
    Integer.rotateRight(u, u & 0x1f);
    for (int round = 0; round < 2; round++) {
      t ^= Integer.lowestOneBit(w) ^ w;
    }
    // + binds tighter than ^, so the result is w ^ (rotl(t, 27) + u).
    return w ^ Integer.rotateLeft(t, 27) + u;
  }

  /**
   * Emits one long per element as a running XOR, so out[i] ^ out[i - 1] is element i's own word.
   * salt is reset to mix + n at the end of each element.
   */
  public long[] hashEach(int[] values) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int acc = 190721577;
    int salt = reversed ^ 0xb5e2e29;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[count];
    long folded = 0L;
    for (int idx = 0; idx < count; idx++) {
      int n = values[idx];
      int cut = (mix ^ acc) - ((salt | n) ^ salt & 0x180);
      mix = cut ^ Integer.rotateRight(cut, salt & 0x1f);
      int t;
      // The branch compares the wrapped sum mix + acc with 3.
      if (mix + acc != 3) {
        t = salt - acc;
        int base = this.state;
        acc ^= acc - base + Integer.rotateLeft(acc, base & 0x1f);
      } else {
        t = Integer.rotateLeft(acc, acc & 0x1f) - (mix + mix);
      }
      int u = t ^ mix * n;
      int k = 2;
      // k runs 2 and then 1, and k feeds the subtraction that updates u.
      do {
        mix += u - n;
        u -= mix - k ^ (u ^ acc);
      } while (--k > 0);
      salt = mix + n;
      folded ^= (long) (Integer.rotateLeft(acc, 22) - salt ^ mix) << 32 ^ acc & 0xffffffffL;
      out[idx] = folded;
    }
    return out;
  }

  /**
   * Mixes one int n with state into an int, through two fixed loops.
   */
  public int mixInt(int n) {
    int s0 = this.state ^ n;
    int bits = Integer.bitCount(s0);
    int acc = 190721512;
    int h = bits ^ 0xb5e2de8;
    int t = s0 + ((h >>> (h & 0x1f)) - 381443024);
    Integer.reverse(190721512);
    int q = t - 190721512;
    for (int round = 0; round < 2; round++) {
      // q + t != t holds when q is non-zero. Once q is set to t * n, a zero n makes q zero, and
      // the second round then takes the else branch.
      if (q + t != t) {
        q = t * n;
      } else {
        acc -= Integer.rotateRight(t, round & 0x1f);
      }
    }
    int w = this.state + t ^ (acc ^ t) ^ acc;
    // Three rounds update w and q together, and each round's q update uses the w just computed.
    for (int round = 3; round > 0; round--) {
      w -= ((t | q) ^ t & 0x38b) + (t ^ w);
      q += this.state * w + q * q;
    }
    return Integer.rotateLeft((t ^ w) - (w - t), 20) + q ^ t;
  }

  /**
   * Combines seed, value and state into one int through fixed steps and one loop.
   */
  public int blendPair(int seed, int value) {
    int mix = value ^ seed ^ this.state;
    int salt = Integer.bitCount(mix) ^ 0xb5e2f1e;
    int base = this.state;
    int t = salt + ((190721822 + mix) * 979 + salt * base);
    int u = Integer.rotateLeft(mix, base & 0x1f) - (mix + t) * 451;
    int shift = seed & 0x1f;
    int w = (t >>> shift) - Integer.rotateRight(190721822, shift);
    int x = (u + 190721822) * 37 ^ u;
    // x does not change inside the loop, so each round subtracts the same term and w drops by
    // three times that term.
    for (int round = 0; round < 3; round++) {
      w -= (x + 190721822) * 665 ^ ((0xb5e2f1e | x) ^ 0x21a);
    }
    // - binds tighter than ^, so the result is x ^ (rotl(190721822, 22) - w).
    return x ^ Integer.rotateLeft(190721822, 22) - w;
  }

  /**
   * Combines seed, value and state into one int. A two-pass loop rewrites i, and the result is
   * XORed with the final i.
   */
  public int mixPair(int seed, int value) {
    int i = value ^ seed ^ this.state;
    int swapped = Integer.reverseBytes(i);
    int scrambledH = 190721173;
    int a = swapped ^ 0xb5e2c95;
    int h = a ^ ((this.state | a) ^ a & 0x4b);
    int q = 2;
    do {
      int base = this.state;
      if (((i | base) ^ i & 0x14e) < 190721173) {
        // This branch replaces i with a value built from a constant and state only.
        i = (0xb5e2c95 | base) ^ 0x84;
      } else {
        i ^= Integer.rotateLeft(i, 21) - (190721173 + i);
      }
    } while (--q > 0);
    int u = h + (Integer.rotateLeft(190721173, seed & 0x1f) - 190721024);
    // Each round rotates the updated scrambledH by the same count, u & 0x1f.
    for (int round = 0; round < 2; round++) {
      scrambledH += Integer.rotateLeft(scrambledH, u & 0x1f);
    }
    return Integer.rotateLeft(scrambledH + Integer.rotateLeft(scrambledH, this.state & 0x1f), 5) - u ^ i;
  }

  /**
   * Returns min(64, max(0, count)) longs: a negative count gives an empty list and 100 gives 64.
   * The raw count is XORed into the starting word before clamping, so counts 64 and 100 both give
   * 64 longs but start from different words.
   */
  public List<Long> generateLongs(int count) {
    int scrambledH = this.state ^ count;
    int swapped = Integer.reverseBytes(scrambledH);
    int acc = 190721287;
    int salt = swapped ^ 0xb5e2d07;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < n; idx++) {
      // t counts down from n - 1 to 0 and feeds both the mix and the final shift amount.
      int t = n - 1 - idx;
      scrambledH -= Integer.rotateLeft(acc, acc & 0x1f) ^ (Integer.reverse(acc) ^ acc);
      int a = acc + Integer.rotateRight(acc, scrambledH & 0x1f);
      scrambledH ^= (scrambledH + t) * 35;
      a = (a & 0xb5 ^ (a | salt)) - (scrambledH + salt);
      int b = a + Integer.rotateLeft(salt, this.state & 0x1f);
      Integer.reverse(this.state);
      for (int i = 0; i < 2; i++) {
        b ^= Integer.rotateLeft(scrambledH, this.state & 0x1f) + (scrambledH - this.state);
      }
      acc = (b - (this.state ^ scrambledH)) * salt ^ scrambledH << (t & 0x1f);
      out.add((long) (Integer.rotateLeft(acc, 31) ^ scrambledH ^ salt) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /**
   * Puts each of the first 32 elements, transformed to t ^ salt, into a list under a bucket in
   * 0..6. The TreeMap keeps keys in ascending order, only buckets that received an element appear,
   * and each list keeps input order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int acc = 190721833;
    int salt = reversed ^ 0xb5e2f29;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> result = new TreeMap<>();
    for (int idx = 0; idx < count; idx++) {
      int t = values[idx];
      for (int i = 0; i < 4; i++) {
        salt += (mix + acc) * 301;
      }
      int u = mix + (salt + acc);
      int w = acc ^ (Integer.highestOneBit(salt) ^ acc);
      // The test compares u with its own rotation by the element's low five bits.
      if (Integer.rotateLeft(u, t & 0x1f) < u) {
        salt += u;
        u ^= w - t - ((u | t) ^ u & 0x67);
      } else {
        w -= (w ^ w) + ((w | t) ^ w & 0xa7);
      }
      acc = w ^ salt * u;
      mix = u + this.state * salt;
      // The sign bit is masked before % 7, so the bucket is 0..6 even for a negative mixed value.
      int bucket = ((Integer.rotateLeft(acc, 7) + salt ^ mix) & 0x7fffffff) % 7;
      List<Integer> list = result.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        result.put(bucket, list);
      }
      list.add(t ^ salt);
    }
    return result;
  }

  /**
   * Reads the first 64 characters from last to first and cuts after a character when bits 1 and 2
   * of the mixed value are both clear. Pieces therefore hold characters in reversed order: "abc"
   * with no cut gives the single piece "cba". A null or empty input gives an empty array.
   */
  public String[] splitOnHash(String input) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int acc = 190721575;
    int salt = reversed ^ 0xb5e2e27;
    final String str = (input == null) ? "" : input;
    int L = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int t = 0; t < L; t++) {
      int idx = L - 1 - t;
      char ch = str.charAt(idx);
      acc += salt;
      for (int i = 0; i < 2; i++) {
        if (Integer.rotateLeft(salt, acc & 0x1f) <= 21) {
          mix -= (mix + ch) * 99;
        } else {
          mix += (mix | mix) ^ mix & 0x1e6;
        }
      }
      // mix - mix cancels, so mix becomes salt * salt.
      mix = mix - mix + salt * salt;
      for (int i = 0; i < 2; i++) {
        Integer.highestOneBit(ch);
        acc ^= mix >> (this.state & 0x1f);
      }
      salt = Integer.rotateRight(mix, ch & 0x1f) - (acc - mix);
      current.append(ch);
      if (((Integer.rotateLeft(acc, 15) + salt ^ mix) & 6) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Characters after the last cut form a final piece, so no character is dropped.
    if (current.length() > 0) parts.add(current.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Counts the first 64 characters, read from last to first, into 9 buckets.
   */
  public int[] stringBuckets(String input) {
    int mix = this.state;
    int a = 0xb5e2f48 ^ Integer.reverseBytes(mix);
    final String str = (input == null) ? "" : input;
    int L = Math.min(str.length(), 64);
    int[] buckets = new int[9];
    for (int n = 0; n < L; n++) {
      int cut = L - 1 - n;
      char ch = str.charAt(cut);
      int q = (Integer.lowestOneBit(mix) ^ mix) >> (a & 0x1f) ^ mix - this.state;
      // + binds tighter than ^, so offset is q ^ (q + q).
      int offset = q ^ q + q;
      // offset - offset is 0, so this test holds exactly when offset is non-zero.
      if (offset - offset != offset) {
        mix -= Integer.highestOneBit(ch) ^ offset;
      } else {
        offset = offset ^ offset ^ (Integer.reverseBytes(a) ^ mix);
      }
      int code;
      if ((a + a) * 337 > offset) {
        int product = offset * ch;
        code = product + (a >>> (product & 0x1f) ^ Integer.rotateLeft(product, mix & 0x1f));
      } else {
        // offset ^ offset is 0, so this branch gives code 0.
        code = offset ^ offset;
      }
      int bucket = ((Integer.rotateLeft(code, 3) + a ^ mix) & 0x7fffffff) % 9;
      // a is not reassigned in the loop, so every character adds the same weight and the counts
      // sum to len times that weight. For example, 10 characters with weight 3 sum to 30.
      buckets[bucket] += (a & 3) + 1;
    }
    return buckets;
  }

  /**
   * Takes the gcd of |first| + (w & 0xff) + 1 and |second| + (x & 0xff) + 1, where w and x are
   * mixed from the inputs and state. The gcd is then XORed with a word built from x, salt and w.
   */
  public long gcdMix(int first, int second) {
    int mix = first ^ second ^ this.state;
    int salt = Integer.reverse(mix) ^ 0xb5e2f26;
    int t = (0xb5e2f26 ^ mix) + (mix - first);
    int u = (t + salt) * 653;
    Integer.reverse(u);
    for (int round = 0; round < 3; round++) {
      salt -= (Integer.highestOneBit(salt) ^ u) + (t << (t & 0x1f));
    }
    int w = t + Integer.rotateLeft(t, salt & 0x1f);
    int x = u - (w * u - (this.state + w));
    w ^= Integer.rotateLeft(salt, this.state & 0x1f);
    salt ^= x ^ x & 0xae;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, since 2147483648 fits in
    // a long. Adding at least 1 makes both operands at least 1, so the gcd is at least 1.
    long left = Math.abs((long) first) + (w & 0xff) + 1L;
    long right = Math.abs((long) second) + (x & 0xff) + 1L;
    // Euclid's algorithm
    while (right != 0L) {
      // Example: left 12 and right 18 step to (18, 12), then (12, 6), then (6, 0), ending with
      // left 6.
      long rest = left % right;
      left = right;
      right = rest;
    }
    return left ^ (Integer.rotateLeft(x, 26) - salt ^ w);
  }

  /**
   * Multiplies each of the first 32 values by (k + 1) / (|a| + 1), where k in 0..127 comes from
   * the mixed words. The factor is always positive, so signs are kept, zeros stay zero, and NaN or
   * infinite inputs stay NaN or infinite.
   */
  public double[] scaleDoubles(double[] x) {
    int mix = this.state;
    int bits = Integer.bitCount(mix);
    int h = 190721885;
    int a = bits ^ 0xb5e2f5d;
    int count = (x == null) ? 0 : Math.min(x.length, 32);
    double[] out = new double[count];
    for (int idx = 0; idx < count; idx++) {
      long bitsOfValue = Double.doubleToLongBits(x[idx]);
      // Only the low 32 bits of the double's bit pattern are kept. 1.0 and 2.0 both give 0 here,
      // because their patterns differ only in the high bits.
      int s = (int) bitsOfValue;
      int t = mix + ((a >>> (this.state & 0x1f)) - (h + mix) * 733);
      int u = t - t;
      h = u - (((u | s) ^ u & 0x62) - (Integer.reverseBytes(a) ^ a));
      a -= h - h - (h - a);
      int shift = a & 0x1f;
      // The shift happens before the mask. Any shift of 2 or more clears both low bits and selects
      // case 0.
      switch (a << shift & 3) {
        case 0:
          h -= (h >>> shift) - (s + a);
          break;
        case 1:
          h += (t | a) ^ t & 0x189;
          break;
        default:
          a ^= (s | a) ^ a & 0x22c;
          break;
      }
      int L = 4;
      // L counts 3, 2, 1 and 0, and each pass either lowers h or resets a from h.
      while (L > 0) {
        L--;
        if ((Integer.reverseBytes(L) ^ t) < L) h -= a + a;
        else a = h + L;
      }
      mix = t - ((a | t) ^ a & 0xee ^ ((h | h) ^ h & 0x28));
      // The denominator uses the double absolute value of a, so Integer.MIN_VALUE does not
      // overflow, and the +1 keeps the denominator at least 1.
      out[idx] = x[idx] * (((Integer.rotateLeft(h, 13) ^ mix ^ a) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
    }
    return out;
  }

  /**
   * Returns one byte for each of the first 32 input bytes, seeded by seed ^ state, with the
   * running words carried between bytes.
   */
  public byte[] shuffleBytes(byte[] data, int seed) {
    int mix = seed ^ this.state;
    int swapped = Integer.reverseBytes(mix);
    int acc = 190721303;
    int salt = swapped ^ 0xb5e2d17;
    int count = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[count];
    for (int idx = 0; idx < count; idx++) {
      byte b = data[idx];
      if ((Integer.reverse(mix) ^ salt) == mix) {
        acc -= Integer.highestOneBit(this.state) ^ salt;
        mix += salt << (b & 0x1f);
      } else {
        salt ^= salt + mix ^ (salt ^ mix);
      }
      salt -= mix - b - (mix >> (salt & 0x1f));
      // (acc & 0xb9) ^ acc is acc with bits 0xb9 cleared.
      int t = acc & 0xb9 ^ (acc | acc);
      int base = this.state;
      mix = mix + (t ^ base ^ ((salt | t) ^ salt & 7)) ^ (base + t ^ t >>> (t & 0x1f));
      acc = t - (Integer.reverse(salt) ^ salt);
      // Three rounds each change either mix or salt, chosen by comparing a mask of acc and mix
      // with acc.
      for (int round = 0; round < 3; round++) {
        if (((acc | mix) ^ acc & 0x122) >= acc) {
          mix ^= salt - mix;
        } else {
          salt += (acc | acc) ^ acc & 0x3a0;
        }
      }
      out[idx] = (byte) (Integer.rotateLeft(acc, 15) ^ mix ^ salt);
    }
    return out;
  }

  /**
   * Scales each of the first 32 values by (k + 1) / (|salt| + 1), with k in 0..127, so signs are
   * kept and NaN or infinite inputs stay NaN or infinite. Only the low 32 bits of each value's bit
   * pattern enter the mix.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int acc = 190721396;
    int salt = reversed ^ 0xb5e2d74;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int idx = 0; idx < count; idx++) {
      int low = (int) Double.doubleToLongBits(values[idx]);
      // sel is masked to 0..3, and the four numbered cases cover those values.
      int sel = (salt ^ mix) & 3;
      switch (sel) {
        case 0:
          mix ^= Integer.bitCount(this.state) ^ mix;
          break;
        case 1:
          acc = acc << (acc & 0x1f) ^ (salt + acc) * 465;
          break;
        case 2:
          mix += mix - salt + (mix + acc) * 489;
          break;
        case 3:
          acc = ((acc | mix) ^ mix & 0x3b9) + (acc + mix) * 27;
          break;
        default: {
          int shift = mix & 0x1f;
          acc = (acc << shift) + Integer.rotateLeft(salt, shift);
          break;
        }
      }
      mix = mix + (low + salt + (Integer.highestOneBit(salt) ^ mix)) + ((acc >>> (acc & 0x1f)) - (Integer.reverse(this.state) ^ salt));
      int base = this.state;
      int t = acc + mix * base;
      salt -= (t >>> (salt & 0x1f)) - (t + t);
      acc = (base + t) * 445 - (t - salt);
      for (int round = 0; round < 4; round++) {
        salt ^= Integer.rotateRight(acc, salt & 0x1f) + mix * acc;
      }
      // The denominator uses the double absolute value of salt plus 1, so it is at least 1 even
      // when salt is Integer.MIN_VALUE.
      out[idx] = values[idx] * (((Integer.rotateLeft(acc, 17) ^ mix ^ salt) & 0x7f) + 1.0) / (Math.abs((double) salt) + 1.0);
    }
    return out;
  }

  /**
   * Returns one byte for each of the first 32 input bytes, seeded by seed ^ state, with the
   * running words carried between bytes.
   */
  public byte[] whitenBytes(byte[] data, int seed) {
    int mix = seed ^ this.state;
    int reversed = Integer.reverse(mix);
    int acc = 190722023;
    int salt = reversed ^ 0xb5e2fe7;
    int count = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[count];
    for (int idx = 0; idx < count; idx++) {
      byte b = data[idx];
      int shift = salt & 0x1f;
      int t = acc << shift;
      // t ^ t is 0, so this is mix ^= salt - mix.
      mix ^= (t ^ t) - (mix - salt);
      acc = t - (mix << shift);
      // The input byte b is read only inside this first branch.
      if (Integer.rotateLeft(mix, this.state & 0x1f) <= acc) {
        mix = b + salt - (Integer.reverseBytes(this.state) ^ salt);
      } else {
        salt -= (this.state | salt) ^ salt & 0x246;
      }
      salt -= (mix + salt) * 529;
      for (int round = 0; round < 2; round++) {
        acc ^= (acc + acc) * 269;
        int base = this.state;
        salt += Integer.lowestOneBit(base) ^ mix ^ (acc + base) * 61;
      }
      out[idx] = (byte) (Integer.rotateLeft(acc, 10) - salt ^ mix);
    }
    return out;
  }

  /**
   * Combines seed, value and state into one int. A switch on two low bits picks one of four
   * adjustments before the fixed final steps.
   */
  public int combineMix(int seed, int value) {
    int scrambledH = value ^ seed ^ this.state;
    int bits = Integer.bitCount(scrambledH);
    int a = 190721350;
    int h = bits ^ 0xb5e2d46;
    // Each of the four values 0..3 from the mask has its own case.
    switch ((Integer.reverseBytes(this.state) ^ h) & 3) {
      case 0:
        scrambledH = (0xb5e2d46 | h) ^ 0x140;
        break;
      case 1:
        scrambledH += this.state;
        break;
      case 2:
        h -= (this.state | h) ^ h & 0x3c5 ^ (Integer.lowestOneBit(seed) ^ 0xb5e2d46);
        break;
      default:
        a = 0xb5e2d46 ^ (scrambledH << (this.state & 0x1f)) + (0xb5e2d46 | scrambledH);
        break;
    }
    int t = scrambledH + (h + h);
    int u = (seed + t) * 551 ^ a + (scrambledH + scrambledH) * 895;
    int w = t - ((t | u) ^ t & 0x22c);
    return Integer.rotateLeft(u, 13) - h ^ w;
  }

  /**
   * Reads the first 64 characters in order and cuts after a character when the low three bits of
   * the mixed value are zero. Joining the returned pieces in order gives back the kept prefix. A
   * null or empty input gives an empty list.
   */
  public List<String> splitOnPattern(String input) {
    int scrambledH = this.state;
    Integer.bitCount(scrambledH);
    final String str = (input == null) ? "" : input;
    int L = Math.min(str.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    int hs = 190721646;
    for (int idx = 0; idx < L; idx++) {
      char ch = str.charAt(idx);
      // The test compares hs - scrambledH, wrapped, with 29.
      if (hs - scrambledH < 29) scrambledH ^= (hs | ch) ^ hs & 0x184;
      else scrambledH += (scrambledH | scrambledH) ^ scrambledH & 0x33b;
      int r = scrambledH ^ ch ^ Integer.rotateRight(hs, hs & 31);
      int next = hs + Integer.rotateRight(r, scrambledH & 31);
      hs = next - scrambledH * next;
      current.append(ch);
      if (((Integer.rotateLeft(hs, 21) ^ scrambledH ^ r) & 7) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Characters after the last cut form a final piece.
    if (current.length() > 0) parts.add(current.toString());
    return parts;
  }

  /**
   * Reduces up to 16 by 16 cells, each row read right to left with null rows skipped, to one long.
   * The high word is (rotl(acc, 30) - q) ^ mix and the low word is acc.
   */
  public long digestMatrixB(int[][] matrix) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int acc = 190721982;
    int q = reversed ^ 0xb5e2fbe;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][cols - 1 - c];
        int a0 = mix - (acc * v - (this.state ^ mix));
        int q2 = acc - (acc + a0) * 419;
        q ^= (v + q2) * 355;
        for (int round = 0; round < 4; round++) {
          // a0 and q2 do not change inside this loop, so all four rounds take the same branch.
          if ((Integer.reverseBytes(a0) ^ q2) == 20) {
            int base = this.state;
            q ^= (a0 + base) * 451 - (base + a0) * 565;
          } else {
            q = Integer.lowestOneBit(a0) ^ a0 ^ Integer.rotateRight(a0, a0 & 0x1f);
          }
        }
        acc = q2 + (a0 + q2) * 603;
        mix = a0 + ((this.state | acc) ^ acc & 0x4b);
      }
    }
    return (long) (Integer.rotateLeft(acc, 30) - q ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Counts the first 32 keys under derived keys: the trimmed string plus the hex form of a mixed
   * value in 0..31. For example, "a" with value 26 becomes "a1a". Equal derived keys add up, and
   * the LinkedHashMap keeps first-seen order. A null key counts as "" plus its suffix.
   */
  public Map<String, Integer> countKeys(String[] keys) {
    int mix = this.state;
    int swapped = Integer.reverseBytes(mix);
    int h = 190721115;
    int salt = swapped ^ 0xb5e2c5b;
    int count = (keys == null) ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String inner = keys[i];
      // A null key contributes hash 0 to the mix.
      int hh = (inner == null) ? 0 : inner.hashCode();
      int t = salt ^ (Integer.lowestOneBit(h) ^ h);
      h += mix + h ^ mix >> (t & 0x1f);
      salt = t - (t + h) * 125;
      if (h >>> (hh & 0x1f) != 25) {
        salt = salt + (Integer.highestOneBit(this.state) ^ h) ^ (h ^ mix);
      } else {
        h -= (hh + h) * 285 ^ (salt ^ h);
      }
      String b = keys[i];
      String trimmed = b == null ? "" : b.trim();
      int n = 1;
      // The mask limits the suffix to hex "0" through "1f".
      String bk = trimmed + Integer.toHexString((Integer.rotateLeft(h, 1) - salt ^ mix) & 0x1f);
      Integer cur = m.get(bk);
      if (cur != null) {
        // An existing count is raised by one, so the second time a derived key appears it maps to
        // 2.
        n = 1 + cur.intValue();
      }
      m.put(bk, n);
    }
    return m;
  }

  /**
   * Hashes the first 64 characters of text, read from last to first, with seed and state, into one
   * int.
   */
  public int hashString(String text, int seed) {
    int scrambledH = seed ^ this.state;
    int swapped = Integer.reverseBytes(scrambledH);
    int acc = 190721654;
    int a = swapped ^ 0xb5e2e76;
    final String str = (text == null) ? "" : text;
    int L = Math.min(str.length(), 64);
    for (int t = 0; t < L; t++) {
      int idx = L - 1 - t;
      char ch = str.charAt(idx);
      int shift = a & 0x1f;
      acc = Integer.rotateRight(scrambledH, shift);
      int base = this.state;
      // The product is masked to 0..3, and each value has a numbered case.
      switch ((a + base) * 213 & 3) {
        case 0:
          scrambledH ^= (scrambledH ^ scrambledH) ^ (acc + acc) * 755;
          break;
        case 1:
          scrambledH ^= acc * acc ^ (a - a);
          break;
        case 2:
          scrambledH = ((acc | base) ^ acc & 0x16e) + scrambledH * ch;
          break;
        case 3:
          a = acc + ch + Integer.rotateLeft(acc, shift);
          break;
        default:
          acc = (a >> shift) + (base + acc) * 503 ^ acc;
          break;
      }
      // a absorbs the character on every pass, whichever case ran.
      a = a * a + (ch + acc);
    }
    return Integer.rotateLeft(acc, 19) ^ scrambledH ^ a;
  }

  /**
   * Returns min(64, max(0, count)) longs, each packing (rotl(prefix, 11) - A) ^ h in the high word
   * and prefix in the low word. The raw count seeds h before clamping.
   */
  public List<Long> generateLongsAlt(int count) {
    int h = this.state ^ count;
    int swapped = Integer.reverseBytes(h);
    int prefix = 190721877;
    int A = swapped ^ 0xb5e2f55;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < n; idx++) {
      prefix = prefix - (((this.state | A) ^ A & 0x10d) + Integer.rotateRight(prefix, prefix & 0x1f))
          + (((A | idx) ^ A & 0x357) + (h + h) * 693);
      // * binds tighter than &, so the selector is ((prefix + h) * 129) & 3, and values 2 and 3 go
      // to the default case.
      switch ((prefix + h) * 129 & 3) {
        case 0:
          A = h << (h & 0x1f);
          break;
        case 1:
          h += Integer.reverseBytes(A) ^ prefix ^ this.state * h;
          break;
        default:
          A += A + idx - (Integer.lowestOneBit(h) ^ prefix);
          break;
      }
      A = A - Integer.rotateRight(h, h & 0x1f) - (prefix - this.state - (h - prefix));
      long code = (long) (Integer.rotateLeft(prefix, 11) - A ^ h) << 32 ^ prefix & 0xffffffffL;
      out.add(code);
    }
    return out;
  }

  /**
   * Puts each of the first 32 elements, read from last to first and transformed to t ^ pk, into a
   * list under a bucket in 0..10. TreeMap ordering gives ascending bucket keys.
   */
  public Map<Integer, List<Integer>> groupByBucketAlt(int[] values) {
    int A = this.state;
    int bits = Integer.bitCount(A);
    int h = 190721900;
    int pk = bits ^ 0xb5e2f6c;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int idx = 0; idx < count; idx++) {
      int t = values[count - 1 - idx];
      int shift = A & 0x1f;
      pk += (h >> shift) + Integer.rotateRight(pk, shift);
      // Four rounds update h and A in turn, and each round's A update uses the h just computed.
      for (int j = 0; j < 4; j++) {
        h += A * t - (pk + A);
        A -= ((h | h) ^ h & 0xb8) + A * pk;
      }
      for (int j = 0; j < 4; j++) {
        pk = pk * h - (this.state + h) * 243;
      }
      Integer.reverseBytes(t);
      h = ((A | A) ^ A & 0x25e) - (A >>> (A & 0x1f));
      A += ((h | t) ^ h & 0x1a0) - (pk >>> (pk & 0x1f));
      // Masking the sign bit before % 11 keeps the bucket in 0..10.
      int code = (Integer.rotateLeft(h, 14) - pk ^ A) & 0x7fffffff;
      int bucket = code % 11;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(t ^ pk);
    }
    return out;
  }

  /**
   * Copies each entry into a new LinkedHashMap under prefix + key + a hex suffix, in the source
   * map's iteration order. Keys and values pass through String.valueOf, so null becomes "null". If
   * two derived keys coincide, the later value replaces the earlier one but keeps the first
   * position. A null map gives an empty map.
   */
  public Map<String, String> prefixKeysMixed(Map<String, String> map, String prefix) {
    int mix = this.state;
    int bits = Integer.bitCount(mix);
    int acc = 190722028;
    int salt = bits ^ 0xb5e2fec;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    final String pfx = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int keyHash = key.hashCode();
      int t = salt + (Integer.reverse(salt) ^ salt ^ (acc + keyHash) * 275);
      for (int round = 2; round > 0; round--) {
        int rest = round - 1;
        if ((acc + t) * 753 < 5) {
          t ^= acc * acc;
        } else {
          mix += (t | rest) ^ t & 0x34b ^ mix >>> (t & 0x1f);
        }
      }
      // The shift happens before the mask. Shifting by 2 or more clears both low bits and selects
      // case 0.
      switch (acc << (keyHash & 0x1f) & 3) {
        case 0:
          acc += t * mix ^ Integer.rotateLeft(mix, this.state & 0x1f);
          break;
        case 1:
          acc = t + acc ^ acc;
          break;
        case 2:
          mix ^= Integer.rotateRight(t, acc & 0x1f);
          break;
        case 3:
          mix = ((mix | acc) ^ acc & 0x301) + (this.state + acc);
          break;
        default:
          acc -= Integer.rotateLeft(acc, t & 0x1f) + (t ^ Integer.reverseBytes(acc));
          break;
      }
      int rotated = Integer.rotateLeft(acc, this.state & 0x1f);
      salt = rotated ^ (Integer.rotateRight(acc, acc & 0x1f) ^ (acc ^ rotated));
      mix += salt + acc;
      // toHexString yields 1 to 8 lowercase hex digits, with 8 digits for any negative value.
      out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ mix ^ salt), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Puts each of the first 32 elements, read from last to first and transformed to v ^ salt, into
   * a list under a bucket in 0..9. The LinkedHashMap orders buckets by when each was first filled,
   * not by number.
   */
  public Map<Integer, List<Integer>> groupByBucketOrdered(int[] values) {
    int mix = this.state;
    int reversed = Integer.reverse(mix);
    int acc = 190721213;
    int salt = reversed ^ 0xb5e2cbd;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> result = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      int v = values[count - 1 - idx];
      for (int round = 0; round < 3; round++) {
        if ((Integer.lowestOneBit(round) ^ salt) > 3) {
          int shift = v & 0x1f;
          salt = Integer.rotateLeft(salt, shift) ^ acc >>> shift;
        } else {
          mix = salt + acc;
        }
      }
      salt = salt ^ mix ^ acc - this.state;
      int t = acc ^ (Integer.rotateLeft(mix, v & 0x1f) ^ mix - acc);
      int u = mix - (salt << (this.state & 0x1f));
      acc = t + salt * v;
      int merged = salt | u;
      // The mask gives 0..3, and value 3 goes to the default case.
      switch (3 & (salt & 0x7a ^ merged)) {
        case 0:
          // acc + (salt - acc) cancels acc, so acc becomes salt.
          acc += salt - acc;
          break;
        case 1:
          acc ^= salt ^ salt;
          break;
        case 2:
          salt -= (merged ^ u & 0x7f) - (Integer.bitCount(acc) ^ u);
          break;
        default:
          u ^= salt - u;
          break;
      }
      mix = u - (Integer.highestOneBit(acc) ^ u);
      int bucket = ((Integer.rotateLeft(acc, 7) ^ mix ^ salt) & 0x7fffffff) % 10;
      List<Integer> list = result.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        result.put(bucket, list);
      }
      list.add(v ^ salt);
    }
    return result;
  }

  /**
   * Builds one character for each of the first 64 input characters, in reverse order. R & 0x3F is
   * 0..63, and adding 32 gives code points 32..95, from space to underscore, so the output has the
   * same length as the kept input.
   */
  public String encodeString(String input) {
    int mixedSeed = this.state;
    int reversed = Integer.reverse(mixedSeed);
    int cut = 190721830;
    int y = reversed ^ 0xb5e2f26;
    final String str = (input == null) ? "" : input;
    int L = Math.min(str.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int idx = 0; idx < L; idx++) {
      int t = L - 1 - idx;
      char ch = str.charAt(t);
      mixedSeed += Integer.reverseBytes(cut) ^ mixedSeed;
      int mixed;
      // y + y == y holds only when y is 0.
      if (y + y == y) {
        y -= cut * ch - (y + cut) * 967;
        mixed = cut ^ (mixedSeed + ch) * 595;
      } else {
        mixed = cut ^ ch ^ Integer.rotateRight(y, cut & 0x1f);
      }
      int u = mixed + (mixedSeed - ch + ((y | mixedSeed) ^ mixedSeed & 0x3d9));
      cut = u + ((Integer.reverseBytes(mixedSeed) ^ mixedSeed) + this.state * u);
      y = (mixedSeed + cut) * 197 - (cut + cut) + mixedSeed + ((cut | cut) ^ cut & 0x2ac);
      int R = Integer.rotateLeft(cut, 13) + y ^ mixedSeed;
      out.append((char) ((R & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Copies each entry under prefix + key + a hex suffix of mixed words, keeping the source
   * iteration order. Values pass through String.valueOf, and a null map gives an empty map. A
   * colliding derived key keeps its first position but takes the later value.
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> map, String prefix) {
    int a = this.state;
    int bits = Integer.bitCount(a);
    int b = 190721800;
    int h = bits ^ 0xb5e2f08;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    final String pfx = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int keyHash = key.hashCode();
      int rotated = Integer.rotateLeft(a, a & 31);
      int s0 = this.state;
      a = rotated + a * s0;
      int t = b + (h << (s0 & 31));
      h ^= a ^ keyHash ^ t - keyHash;
      int u = t ^ keyHash;
      b = u ^ (u + h) * 219;
      for (int round = 0; round < 3; round++) {
        // b does not change inside the loop, so a drops by three times b with bits 0x2f2 cleared.
        a -= (b | b) ^ b & 0x2f2;
      }
      int iter = 4;
      // Four passes, each lowering a or raising b depending on a signed comparison.
      while (iter > 0) {
        iter--;
        if ((Integer.reverseBytes(b) ^ h) <= a) {
          a -= (b | keyHash) ^ b & 0x187;
        } else {
          b += (b | h) ^ b & 0x3ad;
        }
      }
      String hh = Integer.toHexString(Integer.rotateLeft(b, 1) + h ^ a);
      out.put(pfx + key + hh, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Produces one int for each of the first 32 slots, with A, h and q carried between slots.
   */
  public int[] mixIntsAlt(int[] values) {
    int A = this.state;
    int bits = Integer.bitCount(A);
    int h = 190721900;
    int q = bits ^ 0xb5e2f6c;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int t = values[idx];
      // q cancels, so u is 2 * A + state.
      int u = A + (q + A - (q - this.state));
      int w = h - (h * h - (Integer.lowestOneBit(q) ^ h));
      h = w ^ w + u;
      A = u - h * q;
      Integer.rotateLeft(A, t & 0x1f);
      for (int j = 0; j < 2; j++) {
        // Two rounds, each subtracting (state + A) * 411 using the A from the previous round.
        A -= (this.state + A) * 411;
      }
      out[idx] = Integer.rotateLeft(h, 11) + q ^ A;
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first and cuts after a character when the low two
   * bits of the mixed code are zero, so pieces hold reversed text. A null or empty input gives an
   * empty array.
   */
  public String[] splitWords(String input) {
    int a = this.state;
    int swapped = Integer.reverseBytes(a);
    int h = 190721825;
    int b = swapped ^ 0xb5e2f21;
    final String str = (input == null) ? "" : input;
    int n = Math.min(str.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < n; idx++) {
      int i = n - 1 - idx;
      char ch = str.charAt(i);
      int q = 2;
      // q takes the values 1 and then 0 inside the loop.
      while (q > 0) {
        q--;
        if ((b + q) * 231 == a) a += this.state * h;
        else h += (h + a) * 921 ^ h - h;
      }
      int t = h - (a >>> (h & 0x1f));
      int base = this.state;
      int u = t - ((t ^ base) - (b >>> (base & 0x1f)));
      b += Integer.rotateRight(a, ch & 0x1f) - ((u | u) ^ u & 0x179);
      // u * a wraps on overflow before it is compared with the character code.
      if (u * a > ch) {
        h = u ^ a - u;
        a += this.state * h;
      } else {
        h = u - ((a | a) ^ a & 0x185);
      }
      cur.append(ch);
      int code = Integer.rotateLeft(h, 12) + b ^ a;
      if ((code & 3) == 0) {
        words.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) words.add(cur.toString());
    return words.toArray(new String[words.size()]);
  }

  /**
   * Mixes seed and state once for each kept character, up to 64. As in seedFromLength, the body
   * does not use the character values, so the result depends only on seed, state and min(length,
   * 64).
   */
  public int seedFromLengthAlt(String input, int seed) {
    int mix = seed ^ this.state;
    int bits = Integer.bitCount(mix);
    int acc = 190721474;
    int salt = bits ^ 0xb5e2dc2;
    if (input == null) {
      input = "";
    }
    int len = Math.min(input.length(), 64);
    for (int idx = 0; idx < len; idx++) {
      input.charAt(len - 1 - idx);
      mix += this.state ^ salt;
      // round runs 2 and then 1, so rest is 1 and then 0, and the else branch subtracts acc only
      // in the first pass.
      for (int round = 2; round > 0; round--) {
        int rest = round - 1;
        if (Integer.rotateLeft(mix, mix & 0x1f) >= salt) {
          acc ^= acc + acc;
        } else {
          salt -= acc * rest;
        }
      }
      int t = this.state + mix;
      salt += Integer.rotateRight(mix, mix & 0x1f);
      int u = t + salt - (this.state ^ salt);
      acc = u + (u >> (u & 0x1f));
    }
    return Integer.rotateLeft(acc, 18) + salt ^ mix;
  }
}
