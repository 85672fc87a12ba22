/*
 * Scrambles ints, longs, byte arrays, strings and int matrices into mixed ints, packed longs, byte
 * arrays, printable strings, sorted arrays, bucket maps, tag counts and chunk lists, with each
 * public method working on its own. Every method reads the public seed field and keeps all other
 * working state in local variables, so calls share nothing but seed and may run in any order;
 * assigning seed changes the results of every later call. Most methods start a few accumulators
 * from seed (bit-reversed, byte-swapped or bit-counted) and a fixed per-method constant, fold the
 * input in one element at a time, and build the output from rotations, sums and XORs of the final
 * locals. Null arrays and strings are treated as empty, and elements past each method's cap (32
 * array elements, 64 chars, 16x16 cells) are ignored.
 */
package app.hash95;

import app.hash91.MixedHashCodec;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixing routines over ints, longs, bytes, strings and matrices, all keyed by
 * {@link #seed}. Inputs are capped (32 elements, 64 chars, 16x16 matrices).
 */
public final class MixHasher3 {
  public final long salt = 209460276L;

  /**
   * Key read by every method in the class. It is public and mutable, so two instances return the
   * same outputs only while their seeds are equal, and changing it between calls changes all later
   * results.
   */
  public int seed = 394300;

  /** Folds up to 16x16 matrix cells into a packed long. */
  public long hashMatrixAlt(int[][] rows) {
    // acc and mix start from seed (mix through its bit-reversal) and state starts from a fixed
    // constant. Every cell updates all three, so a cell's effect depends on every cell read before
    // it in row-major order.
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int state = 209461127;
    int mix = reversed ^ 0xC7C1F87;
    // A null matrix gives zero rows. Only the first 16 rows, and the first 16 columns of each row,
    // are read, so a 20x20 input hashes the same as its top-left 16x16 block. Null rows are
    // skipped and leave the state unchanged.
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      if (row != null) {
        int colCount = Math.min(row.length, 16);
        for (int c = 0; c < colCount; c++) {
          int val = rows[r][c];
          int base = (Integer.lowestOneBit(mix) ^ acc) + (mix ^ val);
          // Shift distances are masked with & 31, which matches how Java already masks int shift
          // counts, so any state value gives a defined shift; for example, state 37 shifts by 5.
          // The left shift can push bits out and wraps silently.
          state += state << (state & 31);
          // By Java precedence the test is ((base | base) ^ (base & 0xbd)) > acc, a signed
          // comparison. In the true arm, + binds before ^, so the sums are built first and then
          // XORed with base and with (seed + base) * 951.
          int branch = ((base | base) ^ base & 0xbd) > acc
              ? acc + (Integer.rotateLeft(acc, acc & 31) + (acc + base)) ^ base ^ (seed + base) * 951
              : acc + (base - base - (Integer.reverse(base) ^ acc));
          // Products wrap modulo 2^32 here and throughout the class. Overflow is neither detected
          // nor needed, because only the bit pattern matters.
          acc = branch * seed;
          int tail = base - ((acc ^ seed) + (acc - base));
          // This reads as ((seed + tail) + (acc >> shift)) ^ tail because + binds tighter than ^.
          // The arithmetic right shift copies the sign bit of acc.
          mix = seed + tail + (acc >> (state & 31)) ^ tail;
        }
      }
    }
    // The packed result puts the mixed int in the high 32 bits. The & 0xFFFFFFFFL on state
    // zero-extends the low word, so a negative state such as -2 becomes 0x00000000FFFFFFFE and
    // does not set the upper 32 bits before the XOR.
    return ((long) (Integer.rotateLeft(state, 17) + mix ^ acc) << 32) ^ (state & 0xFFFFFFFFL);
  }

  /** Folds up to 16x16 matrix cells into a packed long. */
  public long hashMatrix(int[][] rows) {
    // Same walk and caps as hashMatrixAlt. The difference is that mix starts from the byte-swapped
    // seed and the per-cell arithmetic is different.
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int state = 209461016;
    int mix = swapped ^ 0xC7C1F18;
    int rowScan = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowScan; r++) {
      int[] row = rows[r];
      if (row != null) {
        int colScan = Math.min(row.length, 16);
        for (int c = 0; c < colScan; c++) {
          int val = rows[r][c];
          // Subtraction binds before ^, so this is acc ^ (((acc | val) ^ (acc & 0x2d8)) -
          // rotateRight(state, state & 31)).
          int base = acc ^ ((acc | val) ^ acc & 0x2d8) - Integer.rotateRight(state, state & 31);
          int next = (state + state) * 347 - (mix - seed);
          mix = ((base | seed) ^ base & 0x332) - (mix - mix);
          // The wrapped sum base + base is compared with base. The test passes for base <= 0 and
          // also for large positives that overflow: base 5 gives 10 <= 5 (false), base -3 gives -6
          // <= -3 (true), and 0x40000000 wraps to Integer.MIN_VALUE (true).
          if (base + base <= base) {
            int shift = val & 31;
            next -= (mix >>> shift) - (next ^ next);
            mix ^= base - base - (base << shift);
          }
          // Precedence groups this as (next - seed) ^ (next - val), so the cell value reaches acc
          // here as well as through base.
          acc = next - seed ^ next - val;
          // The shift count comes from the acc just computed, so the order of this line and the
          // one before it matters.
          state = next ^ (next << (acc & 31)) - (next + next) * 377;
        }
      }
    }
    // Packed the same way as hashMatrixAlt: the mixed int goes in the high word and the
    // zero-extended state in the low word.
    return ((long) (Integer.rotateLeft(state, 15) - mix ^ acc) << 32) ^ (state & 0xFFFFFFFFL);
  }

  /** Groups keys, walked from the end, into five buckets by mixing state. */
  public Map<Integer, List<Integer>> bucketByMix(int[] keys) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int state = 209460818;
    int mix = swapped ^ 0xC7C1E52;
    // Only the first 32 keys are used, and they are read from index n-1 down to 0. For 40 keys it
    // reads keys[31] first and keys[0] last, and keys[32..39] are ignored.
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    // LinkedHashMap lists buckets in the order each was first hit, not in numeric order. A bucket
    // that receives no key has no entry.
    Map<Integer, List<Integer>> out =
        new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int key = keys[n - 1 - i];
      int step = state - (mix + acc) * 287;
      acc -= step * step + (acc >> (seed & 31));
      int shift = mix & 31;
      state = step - ((acc >> shift) - (acc + seed) * 329);
      // Shifts bind before &, so the selector is (state >> (seed & 31)) & 3, two bits giving 0..3,
      // one for each listed case.
      switch (state >> (seed & 31) & 3) {
        case 0:
          acc = (state ^ key) + Integer.rotateLeft(acc, state & 31);
          break;
        case 1:
          state ^= mix ^ seed;
          break;
        case 2:
          mix -= (Integer.highestOneBit(seed) ^ state) - Integer.rotateRight(acc, shift);
          break;
        case 3:
          mix -= mix ^ key;
          break;
        default:
          acc += (acc | key) ^ acc & 0x1de;
          break;
      }
      // Folding the key into mix makes each later bucket choice depend on every key read before
      // it.
      mix = (mix + key) * 855 + (Integer.bitCount(acc) ^ state);
      // Clearing the sign bit keeps the remainder in 0..4. For example, -7 & 0x7FFFFFFF is
      // 2147483641, and 2147483641 % 5 is 1.
      int bucket = ((Integer.rotateLeft(state, 11) + mix ^ acc) & 0x7FFFFFFF) % 5;
      // The bucket list is created the first time its number appears. Later keys with the same
      // bucket append to that list, in reverse input order.
      List<Integer> chunk = out.get(bucket);
      if (chunk == null) {
        chunk = new ArrayList<Integer>();
        out.put(bucket, chunk);
      }
      // The stored value is key ^ mix, not the key itself. Getting the key back needs the mix
      // value from the same step.
      chunk.add(key ^ mix);
    }

    return out;
  }

  /** Last index where mixing state matches the provided token. */
  public int lastMatchIndex(int[] values, int token) {
    // The token is folded into the starting acc. It therefore shapes the whole state sequence as
    // well as being the value each step is compared against.
    int acc = seed ^ token;
    int reversed = Integer.reverse(acc);
    int state = 209461064;
    int mix = reversed ^ 0xC7C1F48;
    int n = values == null ? 0 : Math.min(values.length, 32);
    // Stays -1 when values is null or empty, or when no step matches.
    int lastMatch = -1;

    for (int i = 0; i < n; i++) {
      int val = values[i];
      int step = state + (Integer.rotateLeft(mix, acc & 31) - ((mix | val) ^ mix & 0x3da));
      mix -= (mix ^ mix) - (acc ^ val);
      int branch;
      // Signed comparison on a wrapping difference: acc 10 and val 3 give 7 >= 3 (true), while acc
      // 4 and val 3 give 1 >= 3 (false).
      if (acc - val >= val) {
        branch = acc ^ (acc + val) * 459 + Integer.rotateLeft(step, val & 31);
        mix -= branch + branch;
      } else {
        branch = acc + (step ^ acc);
      }
      // By precedence this is branch - ((mix + seed) ^ ((mix | seed) ^ (mix & 0xf9))).
      int next = branch - (mix + seed ^ ((mix | seed) ^ mix & 0xf9));
      int shift = mix & 31;
      acc = next - (next - seed + (next >>> shift));
      state = (step << shift) + (val ^ mix);

      // A later match overwrites an earlier one, so the result is the highest matching index among
      // the first 32 values.
      if ((Integer.rotateLeft(state, 17) ^ acc ^ mix) == token) {
        lastMatch = i;
      }
    }

    return lastMatch;
  }

  /** Mixes up to 32 bytes with a rolling state derived from the key. */
  public byte[] mixBytes(byte[] bytes, int length) {
    // length only seeds acc. The number of bytes processed comes from bytes.length, capped at 32,
    // whatever length says.
    int acc = length ^ seed;
    int bits = Integer.bitCount(acc);
    int state = 209460596;
    int mix = bits ^ 0xC7C1D74;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);

    // The output has exactly as many bytes as were processed. A null input gives an empty array.
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte val = bytes[i];

      // Four rounds stir mix and state before each byte is read, so even equal bytes at different
      // positions see different state.
      for (int j = 0; j < 4; j++) {
        mix += state ^ mix;
        state = state >>> (seed & 31) ^ (mix ^ acc);
      }

      // This reads as acc ^ ((val + acc) - mix * state). val is a signed byte, so 0xFF contributes
      // -1.
      int finalAcc = acc ^ val + acc - mix * state;

      for (int j = 0; j < 4; j++) {
        // Four rounds each pick an arm from the current rotated state. The else arm changes mix,
        // which can flip the choice in the next round.
        if (Integer.rotateRight(state, mix & 31) >= mix) {
          finalAcc ^= (mix << (seed & 31)) - (Integer.lowestOneBit(mix) ^ mix);
        } else {
          mix -= Integer.reverse(mix) ^ mix;
        }
      }

      int doubled = state + state;
      acc = finalAcc - (doubled - doubled * 299);
      mix += Integer.rotateLeft(mix, seed & 31);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(state, 20) ^ acc ^ mix);
    }

    return out;
  }

  /** Counts trimmed strings tagged with a hex suffix from the mixing state. */
  public Map<String, Integer> countMixed(String[] keys) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int state = 209460791;
    int mix = bits ^ 0xC7C1E37;
    // At most 32 keys are counted. A null array gives an empty map.
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out =
        new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      // A null element hashes as 0. Its label becomes the empty string further down.
      int hash = keys[i] == null ? 0 : keys[i].hashCode();
      int step = acc + (acc - state + (mix - state));
      mix += state;
      int next = step + ((mix + state) * 393 ^ state * state);
      // Two rounds, each rotating next by an amount taken from mix and then multiplying mix by the
      // new next.
      for (int j = 0; j < 2; j++) {
        next ^= Integer.rotateRight(next, mix & 31);
        mix = next * mix - (mix - mix);
      }
      acc = next + (seed + state);
      int acc2;
      // The two low bits of mix ^ hash choose one of four updates. This is one of the points where
      // the key's content reaches the state.
      switch ((mix ^ hash) & 3) {
        case 0:
          acc2 = state ^ mix - acc;
          break;
        case 1:
          acc2 = state + (hash + mix);
          break;
        case 2:
          acc2 = state + (state ^ mix);
          break;
        default:
          acc2 = mix - hash;
          break;
      }
      state = acc2 + (Integer.bitCount(mix) ^ acc2);

      // Keys are trimmed before tagging, so "a" and " a " share a label and differ only by their
      // suffixes.
      String label = keys[i] == null ? "" : keys[i].trim();
      // The & 31 keeps the tag in 0..31, which toHexString writes without padding as "0" to "1f".
      // For example, label "ab" with value 26 gives token "ab1a".
      String suffix = Integer.toHexString((Integer.rotateLeft(state, 8) + mix ^ acc) & 31);
      String token = label + suffix;
      // Counts how often each token appears. LinkedHashMap keeps tokens in the order they first
      // appeared.
      Integer current = out.get(token);
      int updated = current == null ? 1 : current + 1;
      out.put(token, updated);
    }

    return out;
  }

  /** Counts trimmed strings tagged with a hex suffix from the mixing state. */
  public Map<String, Integer> countTrimmed(String[] keys) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int state = 209460502;
    int mix = swapped ^ 0xC7C1D16;
    // Capped at 32 keys. In this method the key text affects only the label, not the mixing state.
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out =
        new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      if (keys[i] != null) {
        keys[i].hashCode();
      }
      int rotated = Integer.rotateRight(acc, mix & 31);
      int step = acc + (rotated + (state ^ seed));
      state += state - step;
      mix ^= step ^ step ^ (state + seed) * 379;
      acc = (seed + mix) * 325 + step * state;

      for (int r = 0; r < 1; r++) {
        // Signed comparison between the shifted acc and mix. The shift count is taken from state.
        if (acc >> (state & 31) >= mix) {
          acc = (seed + mix) * 283;
        } else {
          state ^= state + state - seed * mix;
        }
      }

      String value = keys[i] == null ? "" : keys[i].trim();
      // Same tagging rule as countMixed: the trimmed label plus an unpadded hex value in 0..31.
      String key = value + Integer.toHexString((Integer.rotateLeft(state, 17) ^ acc ^ mix) & 31);
      Integer count = out.get(key);
      out.put(key, count == null ? 1 : count + 1);
    }

    return out;
  }

  /** Maps each value to a mixed int. */
  public int[] mixInts(int[] values) {
    int acc = seed;
    Integer.reverse(acc);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    // acc2 starts from a fixed constant and acc starts from seed. Both carry over from one value
    // to the next.
    int acc2 = 209461129;
    for (int i = 0; i < n; i++) {
      int val = values[i];

      // The unsigned shift of acc2 by its own low five bits gives a non-negative value.
      acc = acc + (acc * seed - (acc2 >>> (acc2 & 31))) - (acc2 - acc2);
      int mix = (acc2 >> (seed & 31)) - (acc >> (acc & 31));
      acc2 += Integer.reverse(acc) ^ acc2 ^ ((acc | acc2) ^ acc & 0x3b1);

      // Three rounds. Whenever the masked seed/mix value is below acc, acc is reset to acc2 + val,
      // which is where the input value enters.
      for (int r = 0; r < 3; r++) {
        if (((seed | mix) ^ mix & 0x14e) < acc) {
          acc = acc2 + val;
        } else {
          acc -= (Integer.reverse(acc) ^ mix) + (acc2 + mix);
        }
      }

      // This reads as acc ^ (rotateLeft(acc2, 19) + (acc2 - acc)) because + binds before ^.
      out[i] = acc ^ Integer.rotateLeft(acc2, 19) + (acc2 - acc);
    }

    return out;
  }

  /** Groups keys into 14 buckets by mixing state. */
  public Map<Integer, List<Integer>> bucketIntsByHash(int[] keys) {
    int a = seed;
    Integer.reverseBytes(a);
    // At most 32 keys, read in input order.
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<Integer, List<Integer>> out =
        new LinkedHashMap<Integer, List<Integer>>();
    int acc2 = 209460841;

    for (int i = 0; i < n; i++) {
      int key = keys[i];
      // a2 holds acc2 + key from before this key's rounds. It is used for both the bucket number
      // and the stored value.
      int a2 = acc2 + key;
      int acc3 = a * key;
      a += acc3 ^ acc3;
      acc2 ^= (Integer.highestOneBit(seed) ^ acc2) + acc2 * acc2;
      int counter = 4;
      // The do-while body runs exactly four times: counter starts at 4, and the loop stops once
      // --counter reaches 0.
      do {
        a = (Integer.lowestOneBit(key) ^ a) - Integer.rotateRight(acc2, a & 31);
        acc2 ^= a + acc2 - ((seed | acc2) ^ acc2 & 0x1a8);
      } while (--counter > 0);

      // Clearing the sign bit keeps the bucket in 0..13.
      int bucket = ((Integer.rotateLeft(acc2, 6) ^ a ^ a2) & 0x7FFFFFFF) % 14;
      List<Integer> group = out.get(bucket);
      if (group == null) {
        group = new ArrayList<Integer>();
        out.put(bucket, group);
      }
      // The stored value is key ^ a2, not the key.
      group.add(key ^ a2);
    }
    return out;
  }

  /** Mixes a value pre-hashed by {@link MixedHashCodec}. */
  public int mixWithHelper(int x) {
    // A new MixedHashCodec is made on each call, and its result for x is then combined with seed.
    int mix = new MixedHashCodec().mixInt(x);
    int acc = seed ^ mix;
    int reversed = Integer.reverse(acc);
    int acc3 = 209460519;
    int acc2 = reversed ^ 0xC7C1D27;
    int step = acc & 0x38f ^ (acc | mix);
    // Four rounds that grow step and fold it into acc2 through an unsigned shift of acc2.
    for (int i = 0; i < 4; i++) {
      step += step ^ 0xC7C1D27;
      acc2 = acc2 >>> (seed & 31) ^ step - acc2;
    }
    int folded = acc2 ^ (acc2 + step) * 409;
    int offset = step + (1004183022 - (209460519 >>> (mix & 31)));

    // Two rounds. folded is XORed with offset each time, so it holds its starting value again
    // after the second round.
    for (int i = 0; i < 2; i++) {
      acc3 -= (folded + offset) * 251;
      folded ^= offset;
    }
    // Precedence gives (rotateLeft(acc3, 23) - folded) ^ offset.
    return Integer.rotateLeft(acc3, 23) - folded ^ offset;
  }

  /** Mixes values, then selection-sorts them (largest first if descending). */
  public int[] sortIntsMixed(int[] values, boolean descending) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int acc2 = 209460613;
    int mix = swapped ^ 0xC7C1D85;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = values[i];
      Integer.reverse((acc2 ^ val ^ mix >> (seed & 31)) + Integer.rotateRight(acc, seed & 31));
      for (int j = 0; j < 4; j++) {}
      acc2 = acc + acc;
      acc = (acc2 >>> (acc2 & 31)) + acc2;
      out[i] = Integer.rotateLeft(acc2, 16) - mix ^ acc;
    }

    // Selection sort: each pass finds the smallest value (or largest when descending) in
    // out[idx..n-1] and swaps it into idx. With at most 32 values this is at most 496 comparisons,
    // and a swap with itself when best == idx changes nothing.
    for (int idx = 0; idx < n; idx++) {
      int best = idx;
      for (int j = idx + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int temp = out[idx];
      out[idx] = out[best];
      out[best] = temp;
    }

    return out;
  }

  /** Mixes up to 32 bytes, each byte choosing a shift amount. */
  public byte[] mixBytesWithKey(byte[] bytes, int key) {
    int acc = key ^ seed;
    int swapped = Integer.reverseBytes(acc);
    int acc2 = 209461214;
    int mix = swapped ^ 0xC7C1FDE;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);

    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      // The low five bits of each byte set this byte's shift. The byte is sign-extended first, but
      // & 31 removes the sign, so byte -1 gives shift 31.
      int shift = bytes[i] & 31;
      // mix depends on the shifted old mix, so the byte's shift affects every later byte too.
      mix += acc2 * acc + (mix << shift);
      int step = acc + (seed + mix) * 821;
      acc = step - (mix - step);
      acc2 -= (acc >>> (acc & 31)) - (mix + mix);

      for (int j = 0; j < 4; j++) {
        int tmp = acc2 >> shift;
        acc = tmp + (Integer.rotateRight(tmp, tmp & 31) + (tmp - tmp));
      }

      // Only the low 8 bits of (rotateLeft(acc2, 14) + mix) ^ acc are kept.
      out[i] = (byte) (Integer.rotateLeft(acc2, 14) + mix ^ acc);
    }

    return out;
  }

  /** Folds longs, walked from the end, into a packed long. */
  public long hashLongsChained(long[] values) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int acc2 = 209460779;
    int mix = bits ^ 0xC7C1E2B;
    int n = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < n; i++) {
      // Longs are read from the last used index back to index 0, over at most the first 32 values.
      long val = values[n - 1 - i];
      // Folds the two halves of the long the same way Long.hashCode does, so only the XOR of the
      // high and low words matters.
      int low = (int) (val ^ val >>> 32);
      acc -= acc2 + mix - (acc + acc2);
      acc2 = (acc2 + acc2) * 473;
      mix -= acc2 * low + (acc << (low & 31));
      // counter runs 3, 2, 1, so remaining takes 2, 1, 0 in the comparison below.
      for (int counter = 3; counter > 0; counter--) {
        int remaining = counter - 1;
        if ((acc2 + remaining) * 277 != acc) {
          acc2 -= (seed | mix) ^ mix & 0x15e;
        } else {
          mix -= mix << (acc2 & 31);
        }
      }
    }

    // The high word is (rotateLeft(acc2, 19) + mix) ^ acc, and the low word is acc2 zero-extended.
    return ((long) (Integer.rotateLeft(acc2, 19) + mix ^ acc) << 32) ^ (acc2 & 0xFFFFFFFFL);
  }

  /** Folds longs, walked from the end, into a packed long. */
  public long hashLongs(long[] longs) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int acc2 = 209460727;
    int mix = reversed ^ 0xC7C1DF7;
    int n = longs == null ? 0 : Math.min(longs.length, 32);

    for (int i = 0; i < n; i++) {
      long value = longs[n - 1 - i];
      // Folds each long into an int the same way Long.hashCode does.
      int val = (int) (value ^ value >>> 32);
      int step = acc2 - (mix + seed);
      int next = acc - (Integer.rotateLeft(step, seed & 31) ^ Integer.rotateLeft(acc, acc & 31));
      int doubled = step + step;
      acc = next - (mix * val - doubled);
      mix = doubled + (mix ^ val);
      for (int counter = 2; counter > 0; counter--) {
        int remaining = counter - 1;
        int shift = mix & 31;
        // The comparison is signed, so any negative rotated value also takes the first arm, not
        // only small non-negative ones.
        if (Integer.rotateRight(mix, shift) <= 26) {
          acc += (seed + mix) * 161;
        } else {
          mix = (step >>> (remaining & 31)) + Integer.rotateLeft(mix, shift);
        }
      }

      // Both rotation amounts are fixed from step's value before the rotations begin, so rotating
      // step in the loop does not change them.
      int[] shifts = {acc ^ step, step >>> (seed & 31)};
      for (int j = 0; j < 2; j++) {
        step = Integer.rotateLeft(step, shifts[j] & 31);
      }
      // acc2 is rebuilt from step and acc alone, so its value before this long is forgotten apart
      // from what step and acc carry.
      acc2 = step + (step + acc) * 89;
    }

    return ((long) (Integer.rotateLeft(acc2, 19) ^ acc ^ mix) << 32) ^ (acc2 & 0xFFFFFFFFL);
  }

  /** Counts trimmed strings tagged with a hex suffix from the mixing state. */
  public Map<String, Integer> countHashed(String[] keys) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int state = 209460897;
    int mix = bits ^ 0xC7C1EA1;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out =
        new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      int hash = keys[i] == null ? 0 : keys[i].hashCode();

      // In wrapping arithmetic acc - (acc + hash) equals -hash, so hash 5 gives -5.
      int acc2 = acc - (acc + hash);
      if ((acc2 ^ acc2) == 11) {
        acc2 += Integer.rotateRight(mix, seed & 31) + (Integer.highestOneBit(hash) ^ acc2);
      } else {
        mix = state >> (state & 31);
      }
      // The product wraps, and here the key's hash reaches acc and, through the next lines, mix
      // and state.
      acc = acc2 + acc2 * mix;
      int scaled = (mix ^ acc >> (mix & 31)) * seed;
      // Byte-swapping acc and XORing it with itself mixes its high and low bytes into each other.
      mix = Integer.reverseBytes(acc) ^ acc;
      state = scaled + (scaled ^ acc ^ scaled - acc) - (mix - mix);

      String label = keys[i] == null ? "" : keys[i].trim();
      // Token is the trimmed label plus hex of ((rotateLeft(state, 23) - mix) ^ acc) & 31, so at
      // most 32 suffixes per label.
      String keyTag = label + Integer.toHexString((Integer.rotateLeft(state, 23) - mix ^ acc) & 31);

      Integer cur = out.get(keyTag);
      int next = cur == null ? 1 : cur + 1;
      out.put(keyTag, next);
    }
    return out;
  }

  /** Groups keys into 15 sorted buckets by mixing state. */
  public Map<Integer, List<Integer>> bucketIntsSorted(int[] values) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int state = 209460415;
    int mix = bits ^ 0xC7C1CBF;
    int n = values == null ? 0 : Math.min(values.length, 32);
    // TreeMap keeps bucket numbers in ascending order, unlike the LinkedHashMap used by the other
    // bucketing methods.
    Map<Integer, List<Integer>> out =
        new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int key = values[i];
      for (int j = 0; j < 4; j++) {
        // j is byte-swapped before the comparison, so j 1 becomes 0x01000000.
        if ((Integer.reverseBytes(j) ^ acc) == state) {
          acc += mix - key - (acc + acc) * 75;
        } else {
          acc -= mix * mix;
        }
      }
      int step = acc ^ ((state | key) ^ state & 0x2d6) + (mix - key);
      acc = step - (step + state);
      state ^= Integer.rotateRight(state, key & 31) + Integer.rotateRight(acc, acc & 31);
      // The sign bit is cleared before % 15, so buckets fall in 0..14.
      int bucket = ((Integer.rotateLeft(state, 4) ^ acc ^ mix) & 0x7FFFFFFF) % 15;
      List<Integer> group = out.get(bucket);
      if (group == null) {
        group = new ArrayList<Integer>();
        out.put(bucket, group);
      }
      // The stored value is key ^ mix, not the key.
      group.add(key ^ mix);
    }
    return out;
  }

  /** Maps each char to a printable char (32..95) from the mixing state. */
  public String scrambleChars(String input) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int state = 209460627;
    int mix = bits ^ 0xC7C1D93;
    // A null input is treated as the empty string and gives an empty result.
    String text = input == null ? "" : input;
    // Only the first 64 chars are encoded, so the output length is min(length, 64).
    int len = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);
      acc -= mix + state;
      int step = state - ((mix + mix) * 947 + ((acc | mix) ^ acc & 0xf3));
      state = step ^ (c + acc ^ mix - step);

      for (int j = 0; j < 3; j++) {
        state -= state;
        acc += mix << (acc & 31);
      }

      // & 63 gives 0..63 and adding 32 moves this into 32..95. Value 0 becomes a space and 63
      // becomes '_'.
      out.append((char) (((Integer.rotateLeft(state, 13) - mix ^ acc) & 63) + 32));
    }
    return out.toString();
  }

  /** Maps each value to a mixed int. */
  public int[] mixIntsSeeded(int[] values) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int acc2 = 209460770;
    int mix = bits ^ 0xC7C1E22;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = values[i];

      // Signed comparison. The masked mix/acc value decides whether mix is rebuilt from acc2 and
      // the input or only adjusted by acc.
      if (((mix | acc) ^ mix & 0xb8) > acc2) {
        mix = (acc2 + val) * 919 ^ Integer.rotateRight(acc2, acc & 31);
      } else {
        mix -= (acc + acc) * 245 ^ mix + acc;
      }

      // + binds before ^, so acc becomes acc - ((acc + val) ^ (mix ^ mix)).
      acc -= acc + val ^ (mix ^ mix);

      int acc3 = acc - val;
      for (int j = 0; j < 4; j++) {
        // Each round tests the masked acc3 against the round number j. The first arm resets acc,
        // and the second updates acc3 from acc and mix.
        if (((acc3 | j) ^ acc3 & 0x13f) > j) {
          acc = (acc3 ^ acc3) - (Integer.bitCount(mix) ^ acc3);
        } else {
          acc3 = acc3 - acc ^ mix * acc;
        }
      }

      acc2 = acc3 + ((mix ^ acc) - (Integer.bitCount(seed) ^ acc)) - (val ^ acc ^ acc - acc);
      // Packs acc2, acc and mix into one int for this position, and acc2 carries over to the next
      // value.
      out[i] = Integer.rotateLeft(acc2, 4) ^ acc ^ mix;
    }

    return out;
  }

  /** Mixes a pair and XORs the result with the gcd of two derived positive longs. */
  public long hashPairLong(int a, int b) {
    // a, b and seed start acc together. Later steps use a on its own, and b on its own only in q
    // below.
    int acc = a ^ b ^ seed;
    int swapped = Integer.reverseBytes(acc);
    int acc2 = 209460568;
    int mix = swapped ^ 0xC7C1D58;
    // Four rounds. Each one changes either acc or acc2, depending on whether acc + acc2 reaches
    // mix.
    for (int i = 0; i < 4; i++) {
      if (acc + acc2 >= mix) {
        acc += Integer.rotateRight(acc, mix & 31);
      } else {
        acc2 += acc + mix;
      }
    }

    int temp = (acc2 + seed) * 291 + Integer.rotateLeft(acc, seed & 31);

    int doubled = mix + mix;
    switch (doubled & 3) {
      case 0:
        mix -= acc2 + temp - (seed ^ temp);
        break;

      case 1:
        temp ^= acc2 - mix - (mix ^ mix);
        break;

      case 2:
        mix = (acc2 + temp) * 797 + Integer.rotateLeft(mix, mix & 31);
        break;

      case 3:
        mix ^= Integer.rotateRight(acc2, a & 31) + (temp + acc2);
        break;

      default:
        acc2 += doubled;
        break;
    }

    // The two mix terms cancel, so left equals acc2. Likewise right equals a, because the acc2
    // terms cancel.
    int left = mix ^ acc2 ^ mix;
    int right = acc2 ^ a ^ acc2;
    // Precedence gives left ^ ((right + a) * 489 - (left + right) * 995).
    int out = left ^ (right + a) * 489 - (left + right) * 995;

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding 1
    // plus a byte of temp or right keeps both p and q at least 1, so the gcd loop runs on positive
    // values and ends.
    long p = Math.abs((long) a) + (temp & 255) + 1L;
    long q = Math.abs((long) b) + (right & 255) + 1L;
    // Euclid's algorithm. With p 12 and q 8: p becomes 8 and q becomes 4; then p becomes 4 and q
    // becomes 0; then p becomes 0, and the gcd 4 (held in prev) is XORed into the result.
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (out ^ (Integer.rotateLeft(right, 14) ^ temp));
      }
      q = prev % p;
    }
  }

  /** Mixes a pair through a data-dependent branch. */
  public int mixPairBranch(int a, int b) {
    int acc = b ^ a ^ seed;
    Integer.reverseBytes(acc);
    int diff = acc - acc;
    int kept = acc - diff;
    int acc2 = kept - (kept + diff);
    int mix = ((Integer.lowestOneBit(a) ^ diff) + (209460695 + diff) * 231 ^ 0xC7C1DD7)
        >>> (acc2 & 31);
    int acc4;
    // Signed comparison of scaled mix against a. The arm chosen decides how acc4 is built and
    // whether acc2 is changed.
    if ((mix + seed) * 545 <= a) {
      acc4 = (Integer.reverseBytes(seed) ^ acc2) + Integer.rotateRight(acc2, seed & 31) ^ diff;
      acc2 -= acc2 + acc2;
    } else {
      acc4 = diff - ((diff << (mix & 31)) - (a ^ mix));
    }

    // Precedence gives acc2 ^ (rotateLeft(mix, 15) + acc4).
    return acc2 ^ Integer.rotateLeft(mix, 15) + acc4;
  }

  /** Mixes values, then selection-sorts them (largest first if descending). */
  public int[] sortIntsSwap(int[] values, boolean descending) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int acc2 = 209460502;
    int mix = bits ^ 0xC7C1D16;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = values[i];
      int step = acc + (seed ^ mix);
      // The input value enters only through acc2 here and through folded below.
      acc2 = acc2 ^ val ^ Integer.rotateRight(mix, acc2 & 31);
      mix = Integer.rotateRight(step, step & 31);
      // Compares step rotated by seed's low bits against the mix just derived from step.
      if (Integer.rotateLeft(step, seed & 31) > mix) {
        int folded = mix ^ (val * step ^ (seed ^ mix));
        mix = Integer.highestOneBit(step) ^ folded;
      } else {
        Integer.lowestOneBit(seed);
      }
      acc = seed + mix;
      out[i] = Integer.rotateLeft(acc2, 30) - mix ^ acc;
    }

    // Selection sort, the same as in sortIntsMixed: the pass for idx places the smallest, or
    // largest when descending, of the remaining values.
    for (int idx = 0; idx < n; idx++) {
      int best = idx;
      for (int j = idx + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int temp = out[idx];
      out[idx] = out[best];
      out[best] = temp;
    }

    return out;
  }

  /** Mixes values, then insertion-sorts them (largest first if descending). */
  public int[] sortInsertionOrder(int[] values, boolean descending) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int acc2 = 209461048;
    int mix = swapped ^ 0xC7C1F38;
    int n = values == null ? 0 : Math.min(values.length, 32);

    int[] sorted = new int[n];

    for (int i = 0; i < n; i++) {
      int val = values[i];
      // Three rounds that update acc2 from acc and mix before this value is read.
      for (int j = 0; j < 3; j++) {
        int tmp = acc2 - ((acc | acc2) ^ acc & 0x1e5);
        acc2 = tmp + ((mix + tmp) * 293 ^ (Integer.lowestOneBit(tmp) ^ tmp));
      }

      Integer.highestOneBit(mix);
      // The value's bit-reversal enters mix here, and through mix it reaches acc, acc2 and the
      // output.
      mix += Integer.reverse(val) ^ acc;
      for (int j = 0; j < 3; j++) {
        acc += acc + mix;
        Integer.rotateRight(mix, acc & 31);
      }
      acc2 = (seed + mix) * 741 - (mix ^ acc);
      acc ^= mix >> (val & 31) ^ Integer.rotateLeft(acc2, acc & 31);

      // Precedence gives (rotateLeft(acc2, 15) + mix) ^ acc.
      sorted[i] = Integer.rotateLeft(acc2, 15) + mix ^ acc;
    }

    // Insertion sort: every earlier value that belongs after key moves one slot right, then key
    // drops into the gap. Ascending [5,2,4] becomes [2,5,4] and then [2,4,5]. Strict comparisons
    // leave equal values in arrival order.
    for (int i = 1; i < n; i++) {
      int key = sorted[i];
      int j = i - 1;
      while (j >= 0 && (descending ? sorted[j] < key : sorted[j] > key)) {
        sorted[j + 1] = sorted[j];
        j--;
      }
      sorted[j + 1] = key;
    }

    return sorted;
  }

  /** Maps each char, last first, to a printable char (32..95). */
  public String scrambleString(String input) {
    int acc = seed;
    Integer.reverseBytes(acc);

    String text = input == null ? "" : input;
    int n = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    int mix = 209461106;
    for (int i = 0; i < n; i++) {
      // Chars are read from the last of the first 64 back to the first, so the output is built in
      // reverse order.
      char c = text.charAt(n - 1 - i);
      int shifted = mix * seed + (acc << (acc & 31));
      acc ^= shifted * shifted - acc * mix;

      // The two low bits of shifted * seed choose one of four updates.
      switch (shifted * seed & 3) {
        case 0:
          shifted += (seed ^ acc) + ((mix | mix) ^ mix & 0x25d);
          break;

        case 1:
          mix = mix - mix + (Integer.reverseBytes(shifted) ^ mix);
          break;

        case 2:
          acc = (mix + shifted) * 607 - (mix + c) * 39;
          break;

        case 3:
          int key = seed * mix;
          shifted += key;
          break;

        default:
          mix ^= seed * mix;
          break;
      }
      // Because & binds before ^, this subtracts (seed | mix) ^ (mix & 0x3c6).
      mix -= (seed | mix) ^ mix & 0x3c6;

      // The char enters here through (c + acc) * 857, and through acc when case 2 was taken.
      int base = shifted + ((c + acc) * 857 + (shifted + mix) * 31);
      for (int m = 0; m < 1; m++) {
        if ((Integer.reverse(acc) ^ base) == 28) {
          base ^= Integer.rotateRight(base, mix & 31) ^ mix << (base & 31);
        } else {
          base -= acc - seed;
        }
      }

      // Printable output in 32..95, one char per char read.
      out.append((char) (((Integer.rotateLeft(mix, 21) + base ^ acc) & 63) + 32));
    }

    return out.toString();
  }

  /** Counts chars, last first, into 15 bins chosen by the mixing state. */
  public int[] histogramString(String input) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int acc2 = 209460591;
    int mix = bits ^ 0xC7C1D6F;

    String text = input == null ? "" : input;
    // Caps the count at 64 chars, read last first.
    int rounds = Math.min(text.length(), 64);
    // All 15 bins are returned even for an empty or null input, in which case every bin is 0.
    int[] bins = new int[15];
    for (int i = 0; i < rounds; i++) {
      char c = text.charAt(rounds - 1 - i);

      // Signed comparison of the doubled acc2 with the char code. A wrapped negative sum takes the
      // else arm.
      if (acc2 + acc2 > c) {
        int step = acc - (mix + acc) * 607;
        acc = step - (mix - acc2 + (step + c));
      } else {
        acc2 += (acc >> (seed & 31)) - (mix >> (mix & 31));
      }

      for (int r = 0; r < 2; r++) {
        if (mix + mix < mix) {
          acc ^= acc2 + mix + (mix ^ acc2);
        } else {
          acc -= acc2;
        }
      }

      mix ^= (acc2 + c) * 481 - (c + acc) * 813;
      acc2 ^= Integer.rotateLeft(acc2, acc & 31);
      acc ^= acc2 - acc;

      // The bin index is the masked mixed value % 15, and each char adds a weight of 1 to 4 from
      // mix & 3. The bins sum to between len and 4*len, for example 3 to 12 for "abc".
      bins[((Integer.rotateLeft(acc2, 28) - mix ^ acc) & 0x7FFFFFFF) % 15] += (mix & 3) + 1;
    }

    return bins;
  }

  /** Running XOR of packed longs, one per value. */
  public long[] prefixHashes(int[] values) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int acc3 = 209461163;
    int acc2 = bits ^ 0xC7C1FAB;

    int n = values == null ? 0 : Math.min(values.length, 32);

    long[] out = new long[n];
    // Running XOR of every packed value so far. out[0] is the first packed value, and out[i] XORed
    // with out[i-1] gives value i's own packed long.
    long run = 0L;
    for (int i = 0; i < n; i++) {
      int val = values[i];
      int step = acc3 ^ acc3 - acc;
      int next = step ^ (step * seed ^ acc - acc);
      acc -= acc2 - seed;
      int shift = next & 31;
      acc2 ^= next >> shift ^ acc * val;
      // By precedence the test is ((next | acc2) ^ (next & 0x3d2)) != acc2. It chooses between
      // rebuilding next from the value and changing acc.
      if (((next | acc2) ^ next & 0x3d2) != acc2) {
        next = next >>> (acc & 31) ^ ((val | acc2) ^ acc2 & 0x381);
      } else {
        acc ^= (acc << shift) - (acc2 + next) * 163;
      }
      acc3 = next ^ next >> (acc2 & 31);
      // Packs the same way as the hash methods, then XORs the result into the running value.
      run ^= ((long) (Integer.rotateLeft(acc3, 29) ^ acc ^ acc2) << 32) ^ (acc3 & 0xFFFFFFFFL);
      out[i] = run;
    }

    return out;
  }

  /** Splits the reversed text into chunks at points chosen by the mixing state. */
  public String[] chunkReversed(String input) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int state = 209460864;
    int mix = bits ^ 0xC7C1E80;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Chars are taken from the end, so the chunks together spell the first 64 chars reversed:
      // "abc" gives chunks that join to "cba".
      char c = text.charAt(len - 1 - i);
      int step = state ^ (Integer.reverse(seed) ^ mix) ^ (Integer.reverseBytes(mix) ^ acc);
      for (int j = 0; j < 2; j++) {
        mix ^= (acc + mix) * 427;
        int scaled = (step + step) * 933;
        step -= scaled ^ ((step | seed) ^ step & 0x322);
      }
      state = step - (acc - seed);
      for (int j = 0; j < 4; j++) {
        state += (mix | state) ^ mix & 0x31f;
      }
      mix ^= ((mix | seed) ^ mix & 0x39d) + (mix + acc);
      acc += seed * state;
      // The char is appended before the split test, so each chunk ends with the char that
      // triggered the split and no chunk is empty.
      builder = builder.append(c);
      // A split happens when bits 1 and 2 of the mixed value are both zero.
      if (((Integer.rotateLeft(state, 26) + mix ^ acc) & 6) == 0) {
        chunks.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Any chars left after the last split form the final chunk. Empty input gives an empty array.
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /** Folds longs in order into a packed long. */
  public long hashLongsForward(long[] longs) {
    int acc = seed;
    int mix = Integer.reverseBytes(acc) ^ 0xC7C1C6B;
    int n = longs == null ? 0 : Math.min(longs.length, 32);
    for (int i = 0; i < n; i++) {
      long value = longs[i];
      // Long.hashCode-style fold of the two 32-bit halves.
      int folded = (int) (value ^ value >>> 32);
      int step = (209460331 + seed) * 77 - (mix + folded);
      int next = step + ((step | folded) ^ step & 0x11a);
      // The two low bits of next ^ seed choose the update. Case 0 throws away next and rebuilds it
      // from seed alone.
      switch ((next ^ seed) & 3) {
        case 0:
          next = 209460331 + seed;
          break;
        case 1:
          next += next ^ folded ^ (mix ^ next);
          break;
        case 2:
          next -= (0xC7C1C6B ^ mix) + ((seed | mix) ^ mix & 0x3ac);
          break;
        case 3:
          mix += 209460331 - next + (mix ^ folded);
          break;
        default:
          next -= (Integer.reverseBytes(mix) ^ 0xC7C1C6B) + (mix << (seed & 31));
          break;
      }
      int sum = next + (folded + 209460331);
      // The arithmetic right shift by mix's low bits XORed with sum spreads sum's high bits
      // downward.
      acc = sum >> (mix & 31) ^ sum;
    }
    // The high word is (rotateLeft of the constant, minus mix) ^ acc. The low word is the
    // zero-extended constant.
    return ((long) (Integer.rotateLeft(209460331, 24) - mix ^ acc) << 32)
        ^ (209460331 & 0xFFFFFFFFL);
  }

  /** Mixes values, then selection-sorts them (largest first if descending). */
  public int[] sortIntsByRounds(int[] values, boolean descending) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int state = 209461199;
    int mix = swapped ^ 0xC7C1FCF;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = values[i];
      Integer.rotateRight(mix, seed & 31);
      for (int j = 0; j < 2; j++) {
        mix += (seed ^ acc) + mix * state;
      }
      // The two acc terms cancel, so acc becomes Integer.bitCount(seed), a value in 0..32, on
      // every step.
      acc ^= Integer.bitCount(seed) ^ acc;
      int step = mix - (Integer.rotateLeft(acc, acc & 31) - (state >> (state & 31)));
      int branch = state ^ seed + acc + ((step | state) ^ step & 0x2ba);
      mix = step + (Integer.rotateRight(step, step & 31) ^ (Integer.bitCount(acc) ^ branch));
      for (int j = 0; j < 3; j++) {
        // Three rounds compare acc rotated by j (0, 1, 2) against mix. The else arm changes mix,
        // which can change the next round's result.
        if (Integer.rotateLeft(acc, j & 31) < mix) {
          branch -= branch - branch;
        } else {
          mix += ((acc | mix) ^ acc & 0x3c4) - (Integer.reverse(j) ^ acc);
        }
      }
      state = Integer.rotateRight(branch, branch & 31);
      // Precedence gives (rotateLeft(state, 3) + mix) ^ acc.
      out[i] = Integer.rotateLeft(state, 3) + mix ^ acc;
    }

    // Selection sort, the same as in sortIntsMixed.
    for (int idx = 0; idx < n; idx++) {
      int best = idx;
      for (int j = idx + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int temp = out[idx];
      out[idx] = out[best];
      out[best] = temp;
    }
    return out;
  }

  /** Splits the text into chunks at points chosen by the mixing state. */
  public String[] chunkForward(String input) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int state = 209460630;
    int mix = reversed ^ 0xC7C1D96;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);
      // highestOneBit of a char is 0 for '\0' and otherwise a power of two no larger than 0x8000.
      int step = state + (Integer.highestOneBit(c) ^ acc);
      state = step + ((seed ^ step) + (acc + mix) * 225);
      // Each round sets acc from state and mix only, so the result is the one from the last round,
      // where j is 2.
      for (int j = 0; j < 3; j++) {
        acc = (state << (j & 31)) + (state - mix);
      }
      acc = Integer.lowestOneBit(acc) ^ state;
      // The char is appended before the split test, as in chunkReversed, but chars are read in
      // their original order.
      builder = builder.append(c);
      // A split happens when bit 2 of the mixed value is zero.
      if (((Integer.rotateLeft(state, 19) - mix ^ acc) & 4) == 0) {
        chunks.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Keeps any leftover chars as the final chunk. Joining all chunks gives back the first 64
    // chars.
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /** Maps each value to a mixed int. */
  public int[] mixIntsShifted(int[] values) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int state = 209460725;
    int mix = bits ^ 0xC7C1DF5;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = values[i];
      // r runs 3, 2, 1. Byte-swapping puts r in the top byte, so reverseBytes(1) is 0x01000000
      // before the XOR with acc.
      for (int r = 3; r > 0; r--) {
        if ((Integer.reverseBytes(r) ^ acc) <= 4) {
          mix -= (seed + mix) * 415;
        } else {
          acc = (seed + state) * 657 - Integer.rotateRight(acc, mix & 31);
        }
      }
      // Precedence gives mix ^ (reverse(val) ^ acc) ^ (acc << (seed & 31)).
      mix = mix ^ (Integer.reverse(val) ^ acc) ^ acc << (seed & 31);
      state ^= acc - val;
      // Precedence gives (rotateLeft(state, 6) - mix) ^ acc.
      out[i] = Integer.rotateLeft(state, 6) - mix ^ acc;
    }
    return out;
  }

  /** Mixes a pair of ints. */
  public int mixPair(int a, int b) {
    int acc = b ^ a ^ seed;
    int mix = Integer.bitCount(acc) ^ 0xC7C1F4C;
    // state starts from a fixed constant minus the pair's acc and mix, so both arguments reach it
    // before the switch.
    int state = 209461068 - (acc + mix);
    switch (mix - mix & 3) {
      case 0:
        mix ^= mix >>> (state & 31);
        break;
      case 1:
        mix = state << (a & 31);
        break;
      case 2:
        state ^= (Integer.reverse(mix) ^ state) - (acc - mix);
        break;
      case 3:
        state ^= ((acc | state) ^ acc & 0x375) - (mix ^ state);
        break;
      default:
        mix = (mix + a) * 497;
        break;
    }
    int scaled = (acc + mix) * 961;
    int sum = mix + state;
    int folded = sum - sum ^ mix;
    int tail = folded ^ (folded ^ seed ^ (Integer.highestOneBit(state) ^ folded));
    // Precedence gives scaled ^ (acc << (seed & 31)) ^ acc ^ (rotateLeft(state, 22) - tail).
    return scaled ^ acc << (seed & 31) ^ acc ^ Integer.rotateLeft(state, 22) - tail;
  }

  /** Mixes a pair of ints. */
  public int mixPairShort(int a, int b) {
    int acc = b ^ a ^ seed;
    int mix = 0xC7C1FC9 ^ Integer.reverse(acc);
    // acc * acc & 3 is 1 exactly when acc is odd, since odd squares leave remainder 1 mod 4 and
    // even squares leave 0. For example, acc 3 gives 9 & 3 = 1, and acc 2 gives 4 & 3 = 0.
    if ((acc * acc & 3) == 1) {
      mix *= acc;
    }
    int step = (Integer.lowestOneBit(seed) ^ seed) - ((seed | mix) ^ seed & 0x58);
    int next = mix - (Integer.rotateRight(mix, a & 31) + (seed + step) * 581);
    // Combines the rotated seed, step and next. The arguments reach the result only through next.
    return Integer.rotateLeft(seed, 1) ^ step ^ next;
  }

  /** Maps each value to a mixed int. */
  public int[] mixIntsRotated(int[] values) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int state = 209460395;
    int mix = bits ^ 0xC7C1CAB;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = values[i];
      // By precedence this is mix + ((mix | val) ^ (mix & 3)) - (acc ^ acc).
      int step = mix + (((mix | val) ^ mix & 3) - (acc ^ acc));
      int rotated = (Integer.reverse(acc) ^ state) + Integer.rotateRight(step, seed & 31);
      int shift = val & 31;
      Integer.rotateRight(step, rotated & 31);
      // Four rounds, each feeding step back into itself with state and rotated.
      for (int j = 0; j < 4; j++) {
        step ^= step - state + rotated * state;
      }
      state = state + state + (seed ^ rotated);
      // shift comes from the value's low five bits, so the input picks how far state is rotated
      // here.
      acc = rotated + (step * step - Integer.rotateLeft(state, shift));
      mix = step + (((acc | step) ^ acc & 0x1d3) + (acc >> (state & 31)));
      out[i] = Integer.rotateLeft(state, 4) + mix ^ acc;
    }
    return out;
  }

  /** Splits the text into chunks at points chosen by the mixing state. */
  public List<String> chunkToList(String input) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int state = 209460613;
    int mix = swapped ^ 0xC7C1D85;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // A fresh four-slot array for each char holds the four terms folded into mix below.
      int[] parts = new int[4];
      char c = text.charAt(i);
      int step = state ^ (mix << (state & 31)) - ((state | seed) ^ state & 0x2ae);
      // The char enters by multiplying mix, so every later state depends on it.
      mix += (mix >>> (seed & 31)) + mix * c;
      int shift = step & 31;
      int next = acc + (seed * mix + Integer.rotateLeft(mix, shift));
      parts[0] = step << (mix & 31);
      parts[1] = Integer.rotateRight(step, shift);
      parts[2] = seed * next;
      parts[3] = step * mix;
      for (int j = 0; j < 4; j++) {
        mix -= (step + mix) * 47 ^ (parts[j] ^ next);
      }
      state = step + (mix + next) * 995;
      acc = next ^ (state << (mix & 31) ^ next - seed);
      builder = builder.append(c);
      // A split happens when the low three bits of the mixed value are all zero.
      if (((Integer.rotateLeft(state, 29) + mix ^ acc) & 7) == 0) {
        chunks.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    // Returns the mutable ArrayList directly. Joining the chunks gives back the first 64 chars in
    // order.
    return chunks;
  }

  /** Counts trimmed strings tagged with a hex suffix from the mixing state. */
  public Map<String, Integer> countBranched(String[] keys) {
    int acc = seed;
    int bits = Integer.bitCount(acc);
    int state = 209460693;
    int mix = bits ^ 0xC7C1DD5;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out =
        new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      // A null key hashes as 0 and is counted under the label "" plus its suffix.
      int hash = keys[i] == null ? 0 : keys[i].hashCode();
      acc -= state ^ mix;
      switch (mix + mix & 3) {
        case 0:
          state ^= seed + state;
          break;
        case 1:
          state = acc + mix - (Integer.reverse(seed) ^ acc);
          break;
        case 2:
          state += Integer.lowestOneBit(seed) ^ acc;
          break;
        case 3:
          acc = acc + hash ^ Integer.rotateLeft(state, seed & 31);
          break;
        default:
          mix = (Integer.lowestOneBit(hash) ^ state) - (state + acc);
          break;
      }
      // Combines mix, state and acc, with an unsigned shift of acc and acc's lowest set bit.
      int step = (mix ^ (state ^ state) + state * acc)
          + ((acc >>> (state & 31)) + (Integer.lowestOneBit(acc) ^ state));
      mix = step ^ (step + state) * 223;
      if ((acc + mix) * 635 == 20) {
        int shift = hash & 31;
        acc = (acc | state) ^ state & 0x30b ^ acc >> shift;
        mix += seed + acc - (mix << shift);
      } else {
        state -= Integer.rotateRight(acc, seed & 31);
      }
      // The trimmed label plus the hex of ((rotateLeft(state, 2) - mix) ^ acc) & 31 forms the
      // counted token.
      String label = keys[i] == null ? "" : keys[i].trim();
      String token = label + Integer.toHexString((Integer.rotateLeft(state, 2) - mix ^ acc) & 31);
      Integer current = out.get(token);
      out.put(token, current == null ? 1 : current + 1);
    }
    return out;
  }

  /** Counts trimmed strings tagged with a hex suffix from the mixing state. */
  public Map<String, Integer> countStepped(String[] keys) {
    int acc = seed;
    int mix = Integer.reverse(acc) ^ 0xC7C2011;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out =
        new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      int hash = keys[i] == null ? 0 : keys[i].hashCode();
      // Precedence gives mix ^ (mix * hash).
      int step = mix ^ mix * hash;
      // Signed comparison of a masked acc value against the key's hash. It decides whether mix is
      // rebuilt from seed or from the hash-dependent step.
      if (((0xC7C2011 | acc) ^ 0x10) > hash) {
        mix = seed + acc;
        acc += (Integer.reverseBytes(acc) ^ acc) - (acc ^ 0xC7C2011);
      } else {
        mix = step + ((seed + step) * 825 + ((step | step) ^ step & 0x112));
      }
      // Two rounds, each subtracting the hash-dependent term from mix and 1598 from acc.
      for (int j = 0; j < 2; j++) {
        mix -= 209461265 + hash + (Integer.bitCount(hash) ^ 0xC7C2011);
        acc -= 1598;
      }
      int next = acc ^ (mix ^ mix ^ mix + 209461265);
      // + binds before ^: the masked next plus rotateLeft(constant, seed & 31) is XORed with the
      // constant shifted right without sign by seed's low bits.
      acc = (next ^ ((next | 0xC7C2011) ^ next & 0x19)) + Integer.rotateLeft(209461265, seed & 31)
          ^ 209461265 >>> (seed & 31);
      String label = keys[i] == null ? "" : keys[i].trim();
      // Token is the trimmed label plus the hex of the masked mix of acc and mix.
      String token = label
          + Integer.toHexString((Integer.rotateLeft(209461265, 22) ^ acc ^ mix) & 31);
      Integer current = out.get(token);
      out.put(token, current == null ? 1 : current + 1);
    }
    return out;
  }

  /** Hashes up to 64 chars of the text with a key. */
  public int hashStringKeyed(String input, int key) {
    int acc = key ^ seed;
    int bits = Integer.bitCount(acc);
    int state = 209460615;
    int mix = bits ^ 0xC7C1D87;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);
      // Two rounds that only add state's transform of mix into state.
      for (int j = 0; j < 2; j++) {
        int diff = acc - c;
        acc -= diff - diff;
        state += Integer.lowestOneBit(mix) ^ state;
      }
      int step = acc - (mix ^ c);
      // counter runs 4 down to 1, so remaining takes 3, 2, 1, 0 as the rotation amount for state.
      for (int counter = 4; counter > 0; counter--) {
        int remaining = counter - 1;
        step += mix * step;
        mix = seed + state - Integer.rotateLeft(state, remaining & 31);
      }
      state ^= (mix + c) * 393;
      acc = (step ^ c) + step * step;
    }
    // Precedence gives (rotateLeft(state, 21) + mix) ^ acc. An empty or null input returns this
    // value from the starting locals alone.
    return Integer.rotateLeft(state, 21) + mix ^ acc;
  }

  /** Hashes up to 64 chars of the text with a key. */
  public int hashStringFolded(String input, int key) {
    int acc = key ^ seed;
    int mix = Integer.reverse(acc) ^ 0xC7C1C76;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);
      // + binds before ^, so step is acc ^ (mix + mix).
      int step = acc ^ mix + mix;
      int next = step - mix * step;
      // By precedence this is (next | 0xC7C1C76) ^ (next & 0x2cd) ^ ((next | c) ^ (next & 0x112)),
      // which brings the char in through next | c.
      int folded = (next | 0xC7C1C76) ^ next & 0x2cd ^ ((next | c) ^ next & 0x112);
      Integer.highestOneBit(209460342);
      for (int j = 0; j < 3; j++) {
        folded ^= Integer.bitCount(next);
      }
      // acc carries only next and the char into the next position; mix carries folded.
      acc = next ^ c;
      mix = folded - (acc * folded + (209460342 >> (seed & 31)));
    }
    return Integer.rotateLeft(209460342, 11) ^ acc ^ mix;
  }

  /** Mixes values, then selection-sorts them (largest first if descending). */
  public int[] sortIntsFolded(int[] values, boolean descending) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int state = 209461151;
    int mix = reversed ^ 0xC7C1F9F;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = values[i];
      // The input value is not read on this line.
      int step = acc - (Integer.bitCount(state) ^ acc) - ((state | mix) ^ state & 0x23e);
      int next = step ^ mix + step - (step + step) * 77;
      int folded = (next & 0x31a ^ (next | next)) + (state - mix);
      int shifted = folded ^ folded - 1 + (state >> (mix & 31));
      acc = shifted - (Integer.rotateLeft(shifted, state & 31) ^ mix - state);
      for (int j = 0; j < 3; j++) {
        state ^= acc * mix + (mix - mix);
      }
      out[i] = Integer.rotateLeft(state, 9) + mix ^ acc;
    }

    // Selection sort, the same as in sortIntsMixed.
    for (int idx = 0; idx < n; idx++) {
      int best = idx;
      for (int j = idx + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      int temp = out[idx];
      out[idx] = out[best];
      out[best] = temp;
    }
    return out;
  }

  /** Maps each char, last first, to a printable char (32..95). */
  public String encodeReversed(String input) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int state = 209461174;
    int mix = reversed ^ 0xC7C1FB6;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Reads chars from the last of the first 64 back to the first.
      char c = text.charAt(len - 1 - i);
      int rotatedState = Integer.rotateRight(state, seed & 31);
      int rotatedAcc = Integer.rotateRight(acc, seed & 31);
      int step = rotatedAcc ^ mix * seed;
      // The char enters state through (step | c) ^ (step & 0x176).
      state = rotatedState + ((step | c) ^ step & 0x176);
      mix = (state >> (c & 31)) + (seed ^ state);
      // The first arm runs only when rotating state by mix's low bits gives exactly mix. Otherwise
      // acc is rebuilt from seed's bit count, state and rotated mix.
      if (Integer.rotateLeft(state, mix & 31) == mix) {
        acc = step + ((Integer.reverseBytes(state) ^ state) + (step - c));
        state ^= state + acc;
      } else {
        acc = (Integer.bitCount(seed) ^ state) - Integer.rotateLeft(mix, step & 31);
      }
      // Printable output in 32..95.
      out.append((char) (((Integer.rotateLeft(state, 15) - mix ^ acc) & 63) + 32));
    }
    return out.toString();
  }

  /** Mixes a single int through a data-dependent branch. */
  public int mixIntBranched(int x) {
    int acc = seed ^ x;
    int mix = Integer.bitCount(acc) ^ 0xC7C1EB2;
    int step = 0xC7C1EB2 ^ (acc ^ mix);
    int shift = mix & 31;
    int state = step - (Integer.rotateLeft(step, shift) ^ (step + step) * 253);
    // The two low bits of mix * x choose one of four updates. When x is even the low bit of mix *
    // x is 0, so only cases 0 and 2 can be chosen.
    switch (mix * x & 3) {
      case 0:
        acc = Integer.rotateRight(acc, shift) ^ (acc + mix) * 473;
        break;
      case 1:
        mix += state * x - Integer.rotateLeft(acc, state & 31);
        break;
      case 2:
        state ^= state ^ state ^ mix - mix;
        break;
      case 3:
        acc ^= mix << (state & 31) ^ state + state;
        break;
      default:
        state = mix - seed;
        break;
    }
    // Four rounds. The state line XORs state with itself and the byte-swapped seed, so after it
    // state equals reverseBytes(seed).
    for (int i = 0; i < 4; i++) {
      state ^= Integer.reverseBytes(seed) ^ state;
      mix ^= (Integer.reverse(mix) ^ acc) - (mix - state);
    }
    // Precedence gives acc ^ (rotateLeft(state, 18) + (x + acc - (mix + acc) * 805)).
    return acc ^ Integer.rotateLeft(state, 18) + (x + acc - (mix + acc) * 805);
  }

  /** Hashes up to 64 chars of the text, last first, with a key. */
  public int hashStringReversed(String input, int key) {
    int acc = key ^ seed;
    int bits = Integer.bitCount(acc);
    int state = 209461142;
    int mix = bits ^ 0xC7C1F96;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = text.charAt(len - 1 - i);
      for (int j = 0; j < 4; j++) {
        // mix + acc == mix holds exactly when acc is 0, even with wraparound. Only then does mix
        // take seed's bit count; otherwise acc becomes state * state.
        if (mix + acc == mix) {
          mix ^= Integer.bitCount(seed);
        } else {
          acc = state * state;
        }
      }
      int step = mix + (mix + mix ^ acc >>> (seed & 31));
      // Precedence gives acc ^ ((state + c) * 715) ^ (step - acc).
      acc ^= (state + c) * 715 ^ step - acc;
      mix = step - (step ^ state);
      int folded = state ^ ((c | mix) ^ mix & 0x299 ^ acc * acc);
      state = folded ^ (seed + folded) * 847 - Integer.rotateRight(mix, acc & 31);
      // Four rounds that rotate acc by mix's low bits and add the masked seed/mix value.
      for (int j = 0; j < 4; j++) {
        int masked = (seed | mix) ^ mix & 0x31f;
        acc = Integer.rotateRight(acc, mix & 31) + masked;
      }
    }
    // Precedence gives (rotateLeft(state, 19) - mix) ^ acc.
    return Integer.rotateLeft(state, 19) - mix ^ acc;
  }

  /** Counts trimmed strings tagged with a hex suffix from the mixing state. */
  public Map<String, Integer> countRolling(String[] keys) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int state = 209461055;
    int mix = swapped ^ 0xC7C1F3F;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out =
        new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      if (keys[i] != null) {
        keys[i].hashCode();
      }
      // In this method the key text only reaches the label, so the suffix depends only on the
      // key's position.
      int step = state + (mix + acc);
      state = step - (((step | step) ^ step & 0x200) + (Integer.reverseBytes(step) ^ mix));
      Integer.lowestOneBit(seed);
      Integer.rotateLeft(state, acc & 31);
      // Adds mix - state to acc four times, which equals adding 4 * (mix - state) with wraparound.
      for (int j = 0; j < 4; j++) {
        acc += mix - state;
      }
      acc -= (Integer.lowestOneBit(mix) ^ acc) - (acc + state) * 811;
      String label = keys[i] == null ? "" : keys[i].trim();
      // Token is the trimmed label plus the hex of ((rotateLeft(state, 15) - mix) ^ acc) & 31.
      String token = label + Integer.toHexString((Integer.rotateLeft(state, 15) - mix ^ acc) & 31);
      Integer current = out.get(token);
      out.put(token, current == null ? 1 : current + 1);
    }
    return out;
  }

  /** Emits one printable char (32..95) per input char; output depends only on the length. */
  public String encodeByPosition(String input) {
    int swapped = Integer.reverseBytes(seed);
    int state = 209460638;
    int mix = swapped ^ 0xC7C1D9E;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      Integer.lowestOneBit(text.charAt(i));
      int step = mix - state + (mix + seed - (state - mix));
      mix ^= (seed ^ state) - (Integer.reverse(state) ^ mix);
      // By precedence the test is ((mix | state) ^ (mix & 0x36)) <= 0. It chooses between squaring
      // state into itself and advancing step.
      if (((mix | state) ^ mix & 0x36) <= 0) {
        state += state * state;
      } else {
        step += Integer.rotateLeft(state, state & 31) + mix;
      }
      // Precedence gives (step ^ (rotateLeft(state, 7) + mix)) & 63, then 32 is added to make a
      // printable char.
      out.append((char) (((step ^ Integer.rotateLeft(state, 7) + mix) & 63) + 32));
    }
    return out.toString();
  }

  /** Groups keys, walked from the end, into ten buckets by mixing state. */
  public Map<Integer, List<Integer>> bucketIntsReversed(int[] keys) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int state = 209460435;
    int mix = swapped ^ 0xC7C1CD3;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<Integer, List<Integer>> out =
        new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      // Keys are read from the last of the first 32 back to index 0.
      int key = keys[n - 1 - i];
      int sum = mix + state;
      int step = acc + sum ^ seed + state + sum * 279;
      state = Integer.rotateLeft(step, state & 31);
      mix += (mix + state) * 613 - mix * state;
      // k runs 2 then 1, scaling the subtracted term and setting the arithmetic shift of mix.
      for (int k = 2; k > 0; k--) {
        step = (mix >> (k & 31))
            - (step ^ ((seed + state) * 615 ^ (Integer.lowestOneBit(state) ^ state))) * k;
      }
      acc = step + mix * state;
      // The sign bit is cleared so buckets fall in 0..9.
      int bucket = ((Integer.rotateLeft(state, 18) ^ acc ^ mix) & 0x7FFFFFFF) % 10;
      List<Integer> group = out.get(bucket);
      if (group == null) {
        group = new ArrayList<Integer>();
        out.put(bucket, group);
      }
      // The stored value is key ^ mix. Buckets appear in the order they were first used.
      group.add(key ^ mix);
    }
    return out;
  }

  /**
   * Mixes one int with seed. step = mix - (mix - x) works out to x with wraparound, and four
   * rounds then fold state into acc. The result is (rotateLeft(state, 15) - step) ^ acc.
   */
  public int mixIntLoop(int x) {
    int acc = seed ^ x;
    int mix = 0xC7C1E5F ^ Integer.reverse(acc);
    int step = mix - (mix - x);
    int scaled = (step + seed) * 381 - seed * acc;
    int state = scaled + ((scaled >> (x & 31)) + (step ^ scaled));
    for (int i = 0; i < 4; i++) {
      // state stays fixed during the rounds, so each round changes only acc.
      int next = acc + (state + state);
      acc = next + (state ^ next);
    }
    return Integer.rotateLeft(state, 15) - step ^ acc;
  }

  /**
   * Mixes one int with seed in one pass with no loop. The final state depends on a masked test
   * against 22, and the result combines step shifted arithmetically by x's low bits, then rotated,
   * with state and step.
   */
  public int mixIntShort(int x) {
    int acc = seed ^ x;
    int mix = (Integer.reverse(acc) ^ 0xC7C1FFD) - (acc + x) * 467;
    int step = acc ^ (mix >>> (seed & 31)) - ((0xC7C1FFD | x) ^ 0x25c);
    // By precedence the test is ((step | mix) ^ (step & 0x174)) != 22. When it fails, state is mix
    // itself.
    int state = ((step | mix) ^ step & 0x174) != 22
        ? mix + (mix ^ mix) + (step * 209461245 - (209461245 >>> (x & 31)))
        : mix;
    // Precedence gives (rotateLeft(step >> (x & 31), 30) - state) ^ step.
    return Integer.rotateLeft(step >> (x & 31), 30) - state ^ step;
  }

  /** Mixes up to 32 bytes with a rolling state derived from the key. */
  public byte[] mixBytesRolling(byte[] bytes, int key) {
    int acc = key ^ seed;
    int bits = Integer.bitCount(acc);
    int state = 209461142;
    int mix = bits ^ 0xC7C1F96;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte val = bytes[i];
      // Precedence gives state ^ ((acc | seed) ^ (acc & 0xf0)).
      int step = state ^ ((acc | seed) ^ acc & 0xf0);
      acc = acc ^ Integer.lowestOneBit(seed) ^ (mix + step) * 631;
      // mix is rebuilt from acc and the signed byte for each byte, so its earlier value reaches
      // this byte only through acc.
      mix = acc ^ val;
      Integer.reverse(mix);
      // Four rounds of subtracting mix's unsigned shift by seed's low bits from mix.
      for (int j = 0; j < 4; j++) {
        mix -= mix >>> (seed & 31);
      }
      state = step + (Integer.rotateRight(step, mix & 31) + (mix - seed));
      // Only the low 8 bits of rotateLeft(state, 12) ^ acc ^ mix are stored.
      out[i] = (byte) (Integer.rotateLeft(state, 12) ^ acc ^ mix);
    }
    return out;
  }

  /** Hashes up to 64 chars of the text, last first, with a key. */
  public int hashStringRolling(String input, int key) {
    int acc = key ^ seed;
    int swapped = Integer.reverseBytes(acc);
    int state = 209460465;
    int mix = swapped ^ 0xC7C1CF1;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    for (int i = 0; i < len; i++) {
      // Reads chars from the last of the first 64 back to the first.
      char c = text.charAt(len - 1 - i);
      int step = Integer.reverseBytes(mix) ^ state;
      mix += step + ((mix | seed) ^ mix & 0x5b);
      int next = state ^ Integer.bitCount(seed) ^ (state + state) * 841;
      state = next + (acc ^ next);
      // Four rounds. acc is reset to state ^ c each round, so after the loop acc is state ^ c, and
      // mix gathers the four adjustments.
      for (int j = 0; j < 4; j++) {
        acc = state ^ c;
        mix += ((state | acc) ^ state & 0xe6) - Integer.rotateRight(state, seed & 31);
      }
    }
    // The result XORs rotated state with acc and mix. An empty input uses only the starting
    // values.
    return Integer.rotateLeft(state, 5) ^ acc ^ mix;
  }

  /** Mixes a pair of ints, with an extra round when the first is large enough. */
  public int mixPairConditional(int a, int b) {
    int acc = b ^ a ^ seed;
    int base = Integer.reverseBytes(acc);
    int mix = base ^ 0xC7C1C72;
    // Signed comparison. When the sum is at most a, one extra round changes acc and mix, and base
    // switches from the byte-swapped acc to the fixed constant.
    if (mix + 209460338 <= a) {
      acc ^= (mix ^ acc) + (mix + acc) * 115;
      mix += (mix >> 18) + (acc - acc);
      base = 209460338;
    }
    int step = mix + (mix >> (acc & 31));
    int next = (Integer.reverse(a) ^ step) - (step + base) * 947;
    // The next terms cancel, so folded equals acc with wraparound.
    int folded = next + (acc - next - (next - next));
    // The sum is rotated left by 16 and then XORed with acc and with (folded - a), because - binds
    // before ^.
    return Integer.rotateLeft(base + ((folded ^ acc) + (Integer.highestOneBit(base) ^ folded)), 16)
        ^ acc ^ folded - a;
  }

  /** Splits the reversed text into chunks at points chosen by the mixing state. */
  public String[] splitReversed(String input) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int state = 209460618;
    int mix = swapped ^ 0xC7C1D8A;
    String text = input == null ? "" : input;
    int len = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<String>();
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Reads chars from the end, so joining the chunks gives the first 64 chars reversed.
      char c = text.charAt(len - 1 - i);
      mix -= (acc + mix) * 49;
      for (int j = 0; j < 2; j++) {
        // Two rounds. The comparison uses the wrapping square of acc, which can be negative.
        if (acc * acc < state) {
          mix ^= (mix ^ c) + Integer.rotateRight(acc, c & 31);
        } else {
          state ^= seed;
        }
      }
      state ^= Integer.rotateLeft(state, c & 31) - Integer.rotateRight(state, state & 31);
      int step = acc ^ (Integer.lowestOneBit(state) ^ acc) + (acc ^ c);
      acc = step ^ (step >> (step & 31)) - (mix + mix) * 273;
      builder = builder.append(c);
      // A split happens when the low bit of the mixed value is zero, and the char just appended
      // ends the chunk.
      if ((1 & (Integer.rotateLeft(state, 1) - mix ^ acc)) == 0) {
        chunks.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Keeps the leftover chars as a final chunk. A null or empty input gives an empty array.
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /** Maps each value to a mixed int. */
  public int[] mixIntsLooped(int[] values) {
    int acc = seed;
    int swapped = Integer.reverseBytes(acc);
    int state = 209460835;
    int mix = swapped ^ 0xC7C1E63;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = values[i];
      mix += state >>> (seed & 31) ^ state << (acc & 31);
      int step = (acc ^ (mix - state ^ Integer.rotateLeft(mix, mix & 31))) + seed;
      int next = step ^ state + step;
      for (int j = 0; j < 3; j++) {
        // Signed comparison of the wrapping product with 16. The first arm brings in the value and
        // the second folds in the round number j.
        if (next * state < 16) {
          mix ^= (mix ^ val) + (state + state);
        } else {
          state ^= next + j ^ Integer.rotateLeft(mix, j & 31);
        }
      }
      // Precedence gives next - ((next | next) ^ (next & 0x291)).
      acc = next - ((next | next) ^ next & 0x291);
      // XORs rotated state with acc and mix for this position. state and mix carry over to the
      // next value.
      out[i] = Integer.rotateLeft(state, 2) ^ acc ^ mix;
    }
    return out;
  }

  /** Folds longs, walked from the end, into a packed long. */
  public long hashLongsReversed(long[] longs) {
    int acc = seed;
    int reversed = Integer.reverse(acc);
    int state = 209460898;
    int mix = reversed ^ 0xC7C1EA2;
    int n = longs == null ? 0 : Math.min(longs.length, 32);
    for (int i = 0; i < n; i++) {
      // Longs are read from the last of the first 32 back to index 0.
      long value = longs[n - 1 - i];
      // Long.hashCode-style fold of the two halves.
      int folded = (int) (value ^ value >>> 32);
      int step = acc - (seed * mix - (mix >>> (mix & 31)));
      int next = step + ((mix + step) * 229 + (Integer.bitCount(folded) ^ mix));
      // The folded value enters acc through (folded + mix) * 549 and through its bit count in
      // next.
      acc = next * next - (folded + mix) * 549;
      state += (seed + acc) * 319;
      for (int j = 0; j < 2; j++) {
        mix += state << (mix & 31) ^ (mix ^ state);
        acc -= acc - state ^ state - acc;
      }
      Integer.lowestOneBit(state);
      // Four rounds that each XOR state with its own bit count and acc.
      for (int j = 0; j < 4; j++) {
        state ^= Integer.bitCount(state) ^ acc;
      }
    }
    // The high word is rotateLeft(state, 25) ^ acc ^ mix, and the low word is state zero-extended.
    return ((long) (Integer.rotateLeft(state, 25) ^ acc ^ mix) << 32) ^ (state & 0xFFFFFFFFL);
  }
}
