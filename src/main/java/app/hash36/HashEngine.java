/*
 * Deterministic integer mixing over strings, int and long arrays, 2-D int arrays, doubles and
 * string maps. Each public method seeds local registers (usually called work, acc and mix, or
 * state) from the public seed field and a literal. It caps its input at a fixed size and folds
 * each element into those registers with wrapping 32-bit arithmetic. It then shapes the registers
 * into an int, a packed long, an array, a printable string, a list or a map. No method writes a
 * field, so no call order is needed, and every result depends only on the arguments and the
 * current seed (plus HashMixer for mixDerived).
 */
package app.hash36;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash124.HashMixer;

/**
 * Deterministic integer mixing routines over strings, arrays and maps.
 * Every input is capped to a fixed number of elements or characters.
 */
public final class HashEngine {
  /**
   * Read at the start of each call and often again inside loops, so assigning a new value changes
   * the output of every later call on this instance.
   */
  public int seed = 963198;
  /**
   * Assigned once in the constructor; none of the mixing methods here read it.
   */
  public final long baseKey;

  public HashEngine() {
    baseKey = 185989003L;
  }

  /**
   * Folds at most the first 64 characters, front to back, into three int registers. The salt is
   * XORed with seed to start state, so the same text with different salts gives different results.
   * A null text is treated as empty and returns a value built only from the starting registers.
   */
  public int mixString(String text, int salt) {
    int state = salt ^ seed;
    int reverse = Integer.reverse(state);
    int acc = 185989640;
    int mix = reverse ^ 0xb15fa08;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);

    for (int idx = 0; idx < limit; idx++) {
      char ch = text.charAt(idx);
      // The low two bits of mix XOR state pick one of four updates for this character; for
      // example, if (mix ^ state) ends in binary 10, choice is 2 and only acc is changed by the
      // character.
      int choice = (mix ^ state) & 3;
      if (choice != 0) {
        if (choice != 1) {
          if (choice != 2) {
            int sum = state + acc;
            state = sum ^ sum * 679;
          } else {
            acc += (Integer.reverse(acc) ^ acc) - (mix + ch);
          }
        } else {
          mix += mix - mix;
        }
      } else {
        mix -= Integer.rotateLeft(mix, acc & 0x1f);
      }
      state ^= ((mix | mix) ^ mix & 0x306) + (state << (mix & 0x1f));
      // Comparison is signed, so registers with the top bit set count as negative and usually fall
      // into the first branch.
      if (((seed | state) ^ state & 0x1c4) <= mix) {
        state -= (state | acc) ^ state & 0x3a6;
      } else {
        acc ^= (Integer.highestOneBit(1) ^ acc) + (mix + 1) * 111;
      }
      mix ^= state ^ ch;
      acc -= (Integer.lowestOneBit(state) ^ mix) + Integer.rotateRight(state, ch & 0x1f);
    }
    // Shift binds tighter than XOR and addition tighter than both, so this is (rotateLeft(acc, 19)
    // + mix) ^ state.
    return Integer.rotateLeft(acc, 19) + mix ^ state;
  }

  /**
   * Visits at most 16 rows and 16 cells per row, in row-major order; null rows are skipped and
   * ragged rows are fine because each row's own length is capped separately. Returns a long
   * packing a mixed fold in the high 32 bits and the final acc in the low 32 bits.
   */
  public long hashMatrix(int[][] rows) {
    int work = this.seed;
    int reverse = Integer.reverse(work);
    int acc = 185989878;
    int mix = reverse ^ 0xb15faf6;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int colCount = Math.min(cells.length, 16);
        for (int col = 0; col < colCount; col++) {
          int cell = rows[row][col];
          int tmp = mix + (Integer.reverseBytes(this.seed) ^ mix);
          // The shift count is masked to 0 to 31, and the two lowest bits of the shifted acc
          // choose one of four updates.
          int choice = acc << (work & 0x1f) & 3;
          if (choice != 0) {
            if (choice != 1) {
              if (choice != 2) {
                work += (work + work) * 747 - (this.seed ^ work);
              } else {
                acc += cell * acc ^ (Integer.bitCount(work) ^ work);
              }
            } else {
              tmp -= (work >>> (tmp & 0x1f)) + (Integer.highestOneBit(acc) ^ work);
            }
          } else {
            acc += (Integer.highestOneBit(this.seed) ^ work) + (tmp - cell);
          }
          mix = tmp - (work ^ work);
          acc -= work - this.seed - (work >> (mix & 0x1f));
          work = Integer.lowestOneBit(work) ^ acc;
        }
      }
    }
    // Casting before the shift keeps the high word; acc & 0xffffffffL widens acc with sign
    // extension and then masks it back to 32 unsigned bits, so a negative acc does not smear ones
    // over the high word.
    return (long) (Integer.rotateLeft(acc, 1) - mix ^ work) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Runs the value through a new HashMixer first and XORs that result with seed to form state. The
   * remaining steps use seed, state and literals without loops, so the cost is constant.
   */
  public int mixDerived(int value) {
    int mixed = new HashMixer().mix(value);
    int state = this.seed ^ mixed;
    int acc = Integer.bitCount(state) ^ 0xb15faf4;
    int work = this.seed;
    int tmp = acc + ((state ^ work) + (mixed + 185989876)) - (state + 185989876);
    int rest = 185989876 - work;
    // Signed comparison: the first branch is taken only when the XOR is 1 or less, including every
    // negative result.
    if ((Integer.reverse(work) ^ rest) <= 1) {
      state -= tmp >>> (rest & 0x1f);
      tmp = rest * state;
    } else {
      rest -= state << (this.seed & 0x1f);
    }
    return Integer.rotateLeft(rest, 30) ^ state ^ tmp;
  }

  /**
   * Returns a new array of at most 32 doubles, each equal to the input times a positive factor (k
   * + 1) / (|mix| + 1), where k is 0 to 127. For example, input 2.0 with k = 7 and mix = -3 gives
   * 2.0 * 8 / 4 = 4.0. Zero stays zero, NaN stays NaN, and infinities keep their sign because the
   * factor is always positive.
   */
  public double[] scaleDoubles(double[] values) {
    int work = this.seed;
    int bitCount = Integer.bitCount(work);
    int acc = 185989555;
    int mix = bitCount ^ 0xb15f9b3;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] out = new double[count];
    for (int idx = 0; idx < count; idx++) {
      int[] parts = new int[4];
      // Only the low 32 bits of the IEEE bit pattern are kept, so doubles that differ only in the
      // sign, exponent or high mantissa bits feed the same bits into the mix.
      int bits = (int) Double.doubleToLongBits(values[idx]);
      parts[0] = work + bits;
      parts[1] = Integer.bitCount(acc) ^ acc;
      parts[2] = (acc | mix) ^ acc & 0x153;
      parts[3] = work * bits;
      // Each of the four parts sets a different shift for mix, so acc accumulates four shifted
      // copies of mix squared.
      for (int part = 0; part < 4; part++) {
        acc ^= mix * mix ^ mix << (parts[part] & 0x1f);
      }
      mix += Integer.rotateLeft(work, this.seed & 0x1f) ^ (Integer.highestOneBit(acc) ^ work);
      Integer.bitCount(acc ^ (Integer.rotateLeft(acc, acc & 0x1f) ^ Integer.rotateLeft(acc, mix & 0x1f)));
      Integer.rotateRight(work, work & 0x1f);
      work += work ^ mix;
      int rounds = 3;
      do {
        acc = mix * bits;
        mix ^= acc + work;
      } while (--rounds > 0);
      // The & 0x7f keeps the multiplier numerator in 1 to 128 even when the mixed int is negative,
      // and the +1.0 in the denominator rules out division by zero when mix is 0.
      out[idx] = values[idx] * (((Integer.rotateLeft(acc, 14) - mix ^ work) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Same caps and null handling as hashMatrix, but each row is read from its last capped cell to
   * its first.
   */
  public long hashMatrixReversed(int[][] rows) {
    int work = this.seed;
    int acc = Integer.reverse(work) ^ 0xb15fb03;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int colCount = Math.min(cells.length, 16);
        for (int col = 0; col < colCount; col++) {
          // colCount - 1 - col walks the capped row backwards; with a 20-cell row, only cells 15
          // down to 0 are read.
          int cell = rows[row][colCount - 1 - col];
          int tmp = work - ((this.seed ^ acc) - (Integer.reverseBytes(185989891) ^ acc));
          int folded = tmp ^ ((tmp | acc) ^ tmp & 0xd9 ^ (Integer.reverse(tmp) ^ tmp));
          int next;
          if (acc + folded > 1) {
            next = folded ^ 185989891 + folded - ((acc | folded) ^ acc & 0x125);
          } else {
            next = folded ^ acc ^ 185989891 << (acc & 0x1f);
          }
          int current = this.seed;
          acc -= current;
          work = (next ^ next) - (current ^ acc);
        }
      }
    }
    // Here the low 32 bits come from a literal instead of acc, so only the high word carries the
    // mixed registers.
    return (long) (Integer.rotateLeft(185989891, 25) ^ work ^ acc) << 32 ^ 185989891 & 0xffffffffL;
  }

  /**
   * Fixed-cost mix of a single int with seed: two unrolled passes update state, then two passes
   * update mix, and the result is rotated and combined with acc and tmp.
   */
  public int mixInt(int value) {
    int state = seed ^ value;
    int acc = Integer.reverseBytes(state) ^ 0xb15f921;
    int mix = 185989409 - (acc + acc);
    int round = 0;
    for (int pass = 0; pass < 2; pass++) {
      state -= (acc ^ acc) + (acc + state);
    }
    int tmp = state - value * acc;
    for (; round < 2; round++) {
      mix = mix + (tmp >>> (seed & 0x1f)) + acc * tmp;
    }
    // tmp & 0x1f keeps the shift in 0 to 31, the range Java uses for int shifts anyway.
    int shift = tmp & 0x1f;
    return Integer.rotateLeft(acc - tmp + (tmp << shift) ^ mix ^ (tmp >>> shift ^ (Integer.highestOneBit(tmp) ^ tmp)), 7) - acc
        ^ tmp;
  }

  /**
   * Builds a new insertion-ordered map whose keys are salt + key + a hex suffix from the running
   * registers, and whose values are String.valueOf of the originals. A null key or value therefore
   * becomes the text "null". A null map gives an empty map, and a null salt acts as empty. The map
   * size is not capped. If two generated keys are equal, the later entry replaces the earlier one.
   */
  public Map<String, String> hashKeys(Map<String, String> values, String salt) {
    int work = this.seed;
    Integer.bitCount(work);
    Map<String, String> out = new LinkedHashMap<>();
    if (values == null) {
      return out;
    }
    if (salt == null) {
      salt = "";
    }
    int acc = 185989372;
    for (Map.Entry<String, String> entry : values.entrySet()) {
      String key = String.valueOf(entry.getKey());
      // The key's own hashCode only enters the mix through the rotated branch below, so it
      // influences the suffix only when that branch runs.
      int hashCode = key.hashCode();
      int mix = work - acc;
      int tmp = acc ^ (acc + mix ^ work >> (acc & 0x1f));
      int folded = tmp + (tmp - work);
      for (int round = 0; round < 4; round++) {
        // work + mix == work holds only when mix is 0, so the hash-code branch runs only while mix
        // is zero.
        if (work + mix == work) {
          mix = Integer.rotateRight(folded, mix & 0x1f) - (folded + hashCode) * 267;
        } else {
          mix ^= work ^ work;
        }
      }
      work ^= mix - folded;
      acc = folded ^ (Integer.highestOneBit(mix) ^ folded);
      // Integer.toHexString prints the int as unsigned, giving one to eight lowercase hex digits
      // with no sign.
      out.put(salt + key + Integer.toHexString(Integer.rotateLeft(acc, 18) - mix ^ work), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Same map contract as hashKeys: new LinkedHashMap in input order, keys salt + key + hex suffix,
   * values passed through String.valueOf, empty map for null input, empty salt for null. Only the
   * suffix computation differs.
   */
  public Map<String, String> rehashKeys(Map<String, String> values, String salt) {
    int work = this.seed;
    int reverse = Integer.reverse(work);
    int acc = 185989197;
    int mix = reverse ^ 0xb15f84d;
    Map<String, String> out = new LinkedHashMap<>();
    if (values == null) {
      return out;
    }
    if (salt == null) {
      salt = "";
    }
    for (Map.Entry<String, String> entry : values.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      Integer.rotateRight(acc, work & 0x1f);
      int sum = work + acc;
      for (int round = 0; round < 3; round++) {
        mix = this.seed + acc;
      }
      acc ^= sum;
      int tmp = work + (this.seed + acc - Integer.rotateRight(work, acc & 0x1f));
      int current = this.seed;
      // mix ^ mix is 0, so this sets mix to seed before the comparison below.
      mix ^= mix ^ current;
      if (current + tmp > mix) {
        work = tmp ^ ((mix | mix) ^ mix & 0x3bc) + (Integer.reverseBytes(tmp) ^ tmp);
        mix ^= work + acc - (mix ^ mix);
      } else {
        work = tmp + (Integer.reverse(hashCode) ^ mix ^ this.seed + mix);
      }
      out.put(salt + key + Integer.toHexString(Integer.rotateLeft(acc, 17) ^ work ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Returns at most 32 prefix sums: out[i] is the sum of the packed longs produced for elements 0
   * through i, so out[0] is just the first packed value. The long total wraps silently on
   * overflow.
   */
  public long[] cumulativeHashes(int[] values) {
    int work = this.seed;
    int reverseBytes = Integer.reverseBytes(work);
    int acc = 185989291;
    int mix = reverseBytes ^ 0xb15f8ab;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] out = new long[count];
    long total = 0L;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      // Both parts are taken from work and acc before the loop below changes work, so the second
      // XOR step still uses the pre-loop values.
      int[] parts = {work + work, (work + acc) * 27};
      for (int part = 0; part < 2; part++) {
        work ^= (mix & 0x85 ^ (mix | work)) - (parts[part] + acc) * 853;
      }
      int current = this.seed;
      int tmp = mix - (acc + current - (mix + current));
      int folded = tmp + ((tmp | current) ^ tmp & 0x3a8);
      int next = acc - (current ^ work);
      int rounds = 4;
      do {
        work += next - next;
        folded ^= ((next | folded) ^ next & 0xda) + (Integer.reverseBytes(next) ^ folded);
      } while (--rounds > 0);
      int latest = this.seed;
      mix = folded + (next + next ^ folded - latest);
      // This is where the input value enters; acc and work carry it into the next element, so each
      // prefix depends on every earlier element.
      acc = next - (next ^ value ^ Integer.rotateRight(work, latest & 0x1f));
      total += (long) (Integer.rotateLeft(acc, 16) ^ work ^ mix) << 32 ^ acc & 0xffffffffL;
      out[idx] = total;
    }
    return out;
  }

  // Returns the last index whose derived hash equals the target, or -1.
  public int indexOfHash(int[] values, int target) {
    // Scans all of the first 32 values without stopping early, so a later match overwrites an
    // earlier one and indexes 32 and above are never returned. state is carried from one index to
    // the next, so the derived hash at an index depends on its position.
    int state = this.seed ^ target;
    Integer.reverseBytes(state);
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int work = this.seed;
      int base = 185989732 + work - (Integer.reverse(work) ^ 0xb15fa64);
      int tmp = base - (base << (state & 0x1f));
      // Rotating by 0 leaves state unchanged, so this is a plain signed test state > 2.
      if (Integer.rotateLeft(state, 0) > 2) {
        state -= Integer.rotateLeft(185989732, 4) ^ 0x162bf4c8;
      } else {
        tmp -= Integer.rotateRight(185989732, this.seed & 0x1f) - (state - state);
      }
      state -= (0xb15fa64 | state) ^ 0x240;
      int folded = tmp - (Integer.bitCount(185989732) ^ tmp);
      if ((Integer.rotateLeft(185989732, 28) - folded ^ state) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Row-major fold over at most 16 by 16 cells, with null rows skipped. The returned long packs a
   * rotated fold in the high word and acc in the low word.
   */
  public long foldMatrix(int[][] rows) {
    int work = this.seed;
    int bitCount = Integer.bitCount(work);
    int acc = 185989688;
    int mix = bitCount ^ 0xb15fa38;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int colCount = Math.min(cells.length, 16);
        for (int col = 0; col < colCount; col++) {
          int cell = rows[row][col];
          int tmp;
          if ((Integer.bitCount(this.seed) ^ acc) < mix) {
            int folded = acc ^ (acc ^ work);
            tmp = folded ^ (folded << (folded & 0x1f) ^ (folded ^ mix));
          } else {
            tmp = acc - Integer.rotateLeft(mix, this.seed & 0x1f);
          }
          int next = tmp + (Integer.rotateRight(tmp, tmp & 0x1f) ^ ((mix | mix) ^ mix & 0x27c));
          acc = next - (mix & 0x296 ^ (mix | work) ^ (Integer.bitCount(next) ^ work));
          mix = (work | acc) ^ work & 0x20f;
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 27) ^ work ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Takes the first 32 longs and folds them from the last of those back to the first; a 40-element
   * array contributes elements 31 down to 0.
   */
  public long hashLongsReversed(long[] values) {
    int work = this.seed;
    int reverse = Integer.reverse(work);
    int acc = 185989949;
    int mix = reverse ^ 0xb15fb3d;
    int idx = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    for (; idx < count; idx++) {
      long value = values[count - 1 - idx];
      int mixShift = mix & 0x1f;
      int tmp = work ^ (acc - work ^ Integer.rotateRight(mix, mixShift));
      int current = this.seed;
      // mix - current - (mix - current) is always 0 in wrapping int arithmetic, so diff starts
      // each element at zero.
      int diff = mix - current - (mix - current);
      int diffShift = diff & 0x1f;
      work = tmp ^ (mix + mix) * 15 - (diff << diffShift);
      int rounds = 3;
      // The two low bits of work, after the masked XOR, pick one of four updates to mix, diff or
      // work.
      int choice = ((work | work) ^ work & 0x2ea) & 3;
      int delta;
      if (choice != 0) {
        if (choice == 1) {
          mix = diff ^ diff ^ Integer.rotateRight(diff, mixShift);
        } else if (choice == 2) {
          diff ^= (mix | mix) ^ mix & 0x13;
        } else {
          work += current;
          delta = (diff | mix) ^ diff & 0x11c;
          work ^= delta;
        }
      } else {
        delta = (diff << (current & 0x1f)) - (mix << diffShift);
        work ^= delta;
      }
      do {
        int product = diff * work ^ mix;
        mix = diff + work ^ this.seed + work ^ product;
      } while (--rounds > 0);
      // diff >> (diff & 0x1f) is an arithmetic shift, so a negative diff shifts in ones.
      acc = diff - (diff - mix - (diff >> (diff & 0x1f)));
    }
    return (long) (Integer.rotateLeft(acc, 25) ^ work ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Produces min(64, max(0, count)) packed longs, so a negative count gives an empty list and
   * anything above 64 gives 64. count is also XORed into the starting state, so sequences of
   * different lengths need not share a prefix.
   */
  public List<Long> longSequence(int count) {
    int state = this.seed ^ count;
    int bitCount = Integer.bitCount(state);
    int acc = 185989169;
    int mix = bitCount ^ 0xb15f831;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < limit; idx++) {
      int tmp = state + (mix >> (state & 0x1f));
      int rounds = 3;
      do {
        // The loop recomputes acc three times from mix, and lowestOneBit yields either 0 or a
        // single set bit before the XOR with mix.
        acc = Integer.lowestOneBit(acc ^ acc >>> (this.seed & 0x1f)) ^ mix;
      } while (--rounds > 0);
      int work = this.seed;
      state = tmp ^ ((mix | tmp) ^ mix & 0x376 ^ tmp * work);
      int mixShift = mix & 0x1f;
      // Signed shift of acc compared with state; equality is rare, so the first branch is the
      // usual path.
      if (acc >> mixShift != state) {
        mix = mix + work ^ acc + state;
        acc -= mix ^ state;
      } else {
        int bits = Integer.bitCount(work) ^ mix;
        state += Integer.rotateRight(state, mixShift) ^ bits;
      }
      mix -= acc - acc;
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Single-int mix with seed. The while loop runs exactly once because remaining starts at 1, and
   * the do-while runs three times, each pass adding the same shifted tmp to folded.
   */
  public int scrambleInt(int value) {
    int state = this.seed ^ value;
    int acc = Integer.bitCount(state) ^ 0xb15fa63;
    int remaining = 1;
    while (true) {
      int next = remaining - 1;
      if (remaining <= 0) {
        break;
      }
      // Signed comparison against a literal; any negative left side takes the first branch.
      if (((this.seed | state) ^ state & 0x3d9) < 185989731) {
        acc -= Integer.rotateRight(state, acc & 0x1f) - (state + state);
      } else {
        acc = ((acc | state) ^ state & 0x251) + (state + next) * 277;
      }
      remaining = next;
    }
    int tmp = acc + (this.seed * state ^ 185989731 + value);
    int folded = Integer.rotateLeft(tmp, state & 0x1f) ^ (this.seed ^ state) ^ state;
    int rounds = 3;
    int last;
    do {
      int work = this.seed;
      folded += tmp << (work & 0x1f);
      last = (tmp << (work & 0x1f)) - (folded + folded) * 831;
    } while (--rounds > 0);
    // folded & 0x1f keeps the self-shift in 0 to 31 before the rotated last and tmp are XORed in.
    return folded + (folded << (folded & 0x1f)) ^ Integer.rotateLeft(last, 26) ^ tmp;
  }

  // Spreads the text's length over 11 buckets; the characters themselves do not affect the result.
  public int[] charHistogram(String text) {
    // Returns a new 11-element array; an empty or null text leaves every bucket at zero.
    int work = this.seed;
    int bitCount = Integer.bitCount(work);
    int acc = 185989958;
    int mix = bitCount ^ 0xb15fb46;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    int[] buckets = new int[11];
    for (int idx = 0; idx < limit; idx++) {
      text.charAt(limit - 1 - idx);
      for (int round = 0; round < 3; round++) {
        int current = this.seed;
        acc -= acc - current;
        mix += (current + mix) * 613;
      }
      work -= this.seed ^ work;
      mix += (work | work) ^ work & 0x354 ^ (Integer.lowestOneBit(mix) ^ acc);
      int current = this.seed;
      acc = acc - (mix >>> (current & 0x1f) ^ (mix + acc) * 979) + (mix - current + (mix ^ mix));
      // Masking with 0x7fffffff clears the sign bit so the modulo lands in 0 to 10. Each step adds
      // 1 to 4, so the bucket total lies between limit and 4 * limit; for a 5-character text the
      // buckets sum to somewhere from 5 to 20.
      buckets[((Integer.rotateLeft(acc, 15) + mix ^ work) & 0x7fffffff) % 11] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Same map contract as hashKeys: output keys are salt + key + an unsigned hex suffix, values are
   * String.valueOf of the originals, order follows the input map, and null map or salt are handled
   * as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> values, String salt) {
    int work = this.seed;
    int bitCount = Integer.bitCount(work);
    int acc = 185989739;
    int mix = bitCount ^ 0xb15fa6b;
    Map<String, String> out = new LinkedHashMap<>();
    if (values == null) {
      return out;
    }
    if (salt == null) {
      salt = "";
    }
    for (Map.Entry<String, String> entry : values.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int tmp = acc - (work - hashCode - (Integer.reverseBytes(mix) ^ work));
      int folded = (mix + mix) * 599 ^ mix << (tmp & 0x1f);
      acc = tmp + (Integer.rotateRight(folded, work & 0x1f) - (this.seed + work) * 935);
      // Both passes assign the same value, so acc ends as seed + folded and the assignment just
      // before is replaced.
      for (int round = 0; round < 2; round++) {
        acc = this.seed + folded;
      }
      int current = this.seed;
      int diff = work - (folded + current);
      work = diff - ((folded >>> (diff & 0x1f)) + (hashCode + folded));
      // Signed comparison; the outcome depends on whether the XOR with folded makes work smaller,
      // including by flipping its sign.
      if ((work ^ folded) < work) {
        mix = folded - (acc * folded ^ Integer.rotateLeft(acc, acc & 0x1f));
        acc += (work | mix) ^ work & 0xab ^ acc - this.seed;
      } else {
        mix = work - work - current * acc;
      }
      out.put(salt + key + Integer.toHexString(Integer.rotateLeft(acc, 10) ^ work ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Like mixString, but walks the first 64 characters from the last to the first, and each
   * character also sets the rotation and shift amounts through ch & 0x1f.
   */
  public int mixStringReverse(String text, int salt) {
    int state = salt ^ seed;
    int reverse = Integer.reverse(state);
    int acc = 185989887;
    int mix = reverse ^ 0xb15faff;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);

    for (int idx = 0; idx < limit; idx++) {
      char ch = text.charAt(limit - 1 - idx);
      int tmp = (seed ^ acc) + (acc + state) * 639;
      int folded = mix - (tmp ^ state ^ (tmp ^ mix));
      // remaining starts at 1, so this loop body runs exactly once per character.
      int remaining = 1;
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        if ((Integer.reverse(state) ^ tmp) <= folded) {
          tmp = seed + folded;
        } else {
          state *= folded;
        }
        remaining = next;
      }
      int shift = ch & 0x1f;
      int blended = tmp ^ Integer.rotateRight(folded, shift) + (Integer.lowestOneBit(state) ^ folded);
      mix = folded ^ Integer.lowestOneBit(blended);
      acc = blended ^ (Integer.lowestOneBit(blended) ^ mix);
      // acc shifted by the character's low five bits, masked to two bits, selects how state or mix
      // is updated.
      int choice = acc << shift & 3;
      if (choice != 0) {
        int delta;
        if (choice != 1) {
          if (choice == 2) {
            mix -= (acc | mix) ^ acc & 0x1c0;
            continue;
          }
          if (choice != 3) {
            state = Integer.rotateLeft(acc, shift);
            continue;
          }
          delta = seed * state;
        } else {
          delta = (acc >>> (acc & 0x1f)) + (mix - ch);
        }
        state -= delta;
      } else {
        state ^= (state + state) * 387;
      }
    }
    return Integer.rotateLeft(acc, 17) + mix ^ state;
  }

  /**
   * Returns a new array of at most 32 ints, one per input. work is carried between elements, so
   * out[i] depends on values 0 through i and not just on values[i]. acc is fixed for the whole
   * call.
   */
  public int[] mixArray(int[] values) {
    int work = this.seed;
    int acc = 0xb15f87f ^ Integer.reverseBytes(work);
    int idx = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];
    for (; idx < count; idx++) {
      int value = values[idx];
      Integer.lowestOneBit(value);
      int tmp = (work >> (acc & 0x1f)) - (work << (work & 0x1f));
      work ^= work * value ^ tmp * acc;
      int folded = tmp + (tmp + work);
      // acc - acc is 0, so the branch below depends on the sign of acc, which stays the same for
      // the whole call.
      int zero = acc - acc;
      if (zero <= acc) {
        int mixed = work ^ (zero ^ (folded ^ acc));
        work = mixed ^ Integer.rotateRight(mixed, value & 0x1f) - (folded >> (mixed & 0x1f));
      } else {
        folded -= acc - folded - (folded + folded);
      }
      out[idx] = Integer.rotateLeft(folded, 8) ^ work ^ acc;
    }
    return out;
  }

  // Returns the last index whose derived hash equals the target, or -1.
  public int findHashIndex(int[] values, int target) {
    // Scans all of the first 32 values and keeps the last match. Unlike indexOfHash, each
    // element's value feeds tmp and the shift applied to mixed, so the hash tested at an index
    // depends on the array's contents.
    int state = seed ^ target;
    int acc = Integer.reverseBytes(state) ^ 0xb15fa6f;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int tmp = acc - (acc ^ 0xb15fa6f) - (185989743 + value);
      int mixed = state ^ (seed + 185989743) * 513;
      for (int round = 0; round < 2; round++) {
        tmp ^= Integer.lowestOneBit(tmp) ^ 0xb15fa6f;
      }
      // mixed >>> (value & 0x1f) uses the input's low five bits as an unsigned shift, so values
      // that differ only above bit 4 shift by the same amount.
      acc = tmp + ((mixed >>> (value & 0x1f)) - (mixed + tmp));
      state = ((mixed | acc) ^ acc & 0x15a) + (acc >>> (acc & 0x1f));
      if ((Integer.rotateLeft(185989743, 3) + acc ^ state) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Emits one character per input character for the first 64 characters, walking from the last to
   * the first, so the output length equals min(length, 64). Each emitted char is 32 plus six mixed
   * bits, so it lies between space (32) and underscore (95).
   */
  public String hashString(String text) {
    int work = this.seed;
    int reverse = Integer.reverse(work);
    int acc = 185989650;
    int mix = reverse ^ 0xb15fa12;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);

    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char ch = text.charAt(limit - 1 - idx);
      int choice = Integer.rotateRight(mix, acc & 0x1f) & 3;
      int delta;
      if (choice != 0) {
        if (choice == 1) {
          acc -= Integer.rotateRight(mix, ch & 0x1f);
        } else if (choice == 2) {
          work += (this.seed ^ work) + (Integer.reverse(ch) ^ work);
        } else {
          delta = mix - ch;
          acc += delta;
        }
      } else {
        delta = work - this.seed;
        acc += delta;
      }
      int current = this.seed;
      int tmp = acc ^ work << (current & 0x1f) ^ mix + current;
      int shift = tmp & 0x1f;
      mix = mix + (mix << (ch & 0x1f)) + ((work << shift) + (tmp - ch));
      // This branch runs only when the scaled mix exactly equals the character code.
      if ((mix + mix) * 859 == ch) {
        int mixed = work ^ ((work | tmp) ^ work & 0x3b1 ^ Integer.rotateLeft(mix, shift));
        work = mixed ^ tmp * mixed;
      } else {
        tmp = (mix << (current & 0x1f)) - (mix >>> shift);
      }
      acc = tmp + (tmp - work);
      // Six bits plus 32: a masked value of 0 gives ' ' and 63 gives '_'.
      builder.append((char) (((Integer.rotateLeft(acc, 10) ^ work ^ mix) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Like cumulativeHashes: at most 32 entries, where out[i] is the wrapping long sum of the packed
   * values for elements 0 through i.
   */
  public long[] runningHashes(int[] values) {
    int work = this.seed;
    int bitCount = Integer.bitCount(work);
    int acc = 185989290;
    int mix = bitCount ^ 0xb15f8aa;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] out = new long[count];
    long total = 0L;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int tmp = acc ^ work ^ work - mix;
      Integer.highestOneBit(tmp);
      for (int round = 0; round < 3; round++) {
        // tmp ^ tmp and work - work are both 0, so these rounds leave tmp unchanged.
        tmp ^= (tmp ^ tmp) + (work - work);
      }
      int folded = tmp - ((work ^ tmp) + Integer.rotateRight(mix, work & 0x1f));
      acc = folded + ((folded + work) * 801 - (mix << (folded & 0x1f)));
      total += (long) (Integer.rotateLeft(acc, 30) - mix ^ work) << 32 ^ acc & 0xffffffffL;
      out[idx] = total;
    }
    return out;
  }

  /**
   * Maps the first 64 characters, from the last to the first, to one printable char each in the
   * range 32 to 95. Each character is subtracted four times from acc before the output bits are
   * taken.
   */
  public String encodeChars(String text) {
    int work = this.seed;
    int reverse = Integer.reverse(work);
    int acc = 185989196;
    int mix = reverse ^ 0xb15f84c;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);

    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char ch = text.charAt(limit - 1 - idx);
      // mix - (mix + acc) wraps to -acc, so mix restarts from the current acc for every character.
      mix -= mix + acc;
      for (int round = 0; round < 4; round++) {
        acc -= ch;
        work -= Integer.rotateRight(acc, acc & 0x1f) - ((mix | work) ^ mix & 0xd4);
      }
      int[] parts = new int[3];
      int tmp = acc ^ ((acc | ch) ^ acc & 0x148) - (acc - mix);
      parts[0] = (work | work) ^ work & 0x20;
      parts[1] = tmp - ch;
      int workShift = work & 0x1f;
      parts[2] = Integer.rotateLeft(work, workShift);
      for (int part = 0; part < 3; part++) {
        tmp -= Integer.rotateLeft(tmp, mix & 0x1f) - Integer.rotateLeft(mix, parts[part] & 0x1f);
      }
      acc = tmp - (work - ch + ((this.seed | tmp) ^ tmp & 0x384)) - (mix >>> workShift);
      // The rotated acc is XORed with work and mix, and only the low six bits are kept before
      // shifting into the printable range.
      builder.append((char) (((Integer.rotateLeft(acc, 26) ^ work ^ mix) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Fixed-cost mix of one int with seed. The low two bits of tmp - mix select one of three
   * adjustments, with choices 2 and 3 sharing one.
   */
  public int mixValue(int value) {
    int state = seed ^ value;
    int bitCount = Integer.bitCount(state);
    int acc = 185989498;
    int mix = bitCount ^ 0xb15f97a;
    int tmp = state ^ Integer.rotateLeft(185989498, seed & 0x1f) - (mix ^ state);
    int choice = tmp - mix & 3;
    if (choice != 0) {
      if (choice != 1) {
        tmp += mix - seed;
      } else {
        mix ^= Integer.rotateLeft(185989498, seed & 0x1f) - (mix + 185989498) * 441;
      }
    } else {
      tmp ^= (mix | value) ^ mix & 0xb7;
    }

    // mix + mix >= mix holds for mix >= 0 unless doubling overflows. For a negative mix, doubling
    // gives a smaller or wrapped result, so the comparison follows the wrapped value.
    if (mix + mix >= mix) {
      mix ^= (185989498 >> (value & 0x1f)) + (mix << (mix & 0x1f));
    } else {
      acc = 185989498 + ((seed ^ tmp) + mix * mix);
    }

    int folded = ((tmp | acc) ^ tmp & 0x1f7) - tmp * acc ^ mix;
    return tmp - tmp * tmp ^ Integer.rotateLeft(acc, 18) + folded;
  }

  /**
   * Combines two ints and seed. first and second are XORed together at the start, so swapping them
   * gives the same starting state; first alone also sets the shift for tmp, so the result can
   * still change when they are swapped.
   */
  public int combineInts(int first, int second) {
    int state = second ^ first ^ seed;
    int reverse = Integer.reverse(state);
    int acc = 185989612;
    int mix = reverse ^ 0xb15f9ec;
    int tmp = mix + ((state << (first & 0x1f)) + (mix + 185989612) * 5);
    // remaining starts at 2, so the body runs twice, each pass feeding the new state into acc's
    // rotation.
    int remaining = 2;
    while (true) {
      int next = remaining - 1;
      if (remaining <= 0) {
        break;
      }
      state ^= (state ^ tmp) + (tmp + acc) * 489;
      int rotated = Integer.rotateLeft(tmp, state & 0x1f);
      acc = Integer.rotateLeft(state, acc & 0x1f) + rotated;
      remaining = next;
    }
    for (int round = 0; round < 2; round++) {
      acc = acc & 0x1d5 ^ (acc | tmp);
    }
    int folded = tmp - Integer.rotateLeft(acc, acc & 0x1f);
    return Integer.rotateLeft(acc, 18) - folded ^ state + (state + state) * 601;
  }

  /**
   * Row-major fold over at most 16 by 16 cells, with null rows skipped; the result packs a rotated
   * fold in the high word and acc in the low word.
   */
  public long digestMatrix(int[][] rows) {
    int work = this.seed;
    int bitCount = Integer.bitCount(work);
    int acc = 185989435;
    int mix = bitCount ^ 0xb15f93b;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int row = 0; row < rowCount; row++) {
      int[] cells = rows[row];
      if (cells != null) {
        int colCount = Math.min(cells.length, 16);
        for (int col = 0; col < colCount; col++) {
          int cell = rows[row][col];
          int[] parts = new int[4];
          // work is rebuilt from acc at every cell, so the only state carried between cells is in
          // acc and mix.
          work = Integer.bitCount(this.seed) ^ acc;
          int mixShift = mix & 0x1f;
          parts[0] = mix >> mixShift;
          parts[1] = acc - acc;
          parts[2] = mix + acc;
          parts[3] = (acc | work) ^ acc & 0x74;
          for (int part = 0; part < 4; part++) {
            work = ((parts[part] | work) ^ work & 0x144) - (work << (work & 0x1f));
          }
          acc ^= mix >>> mixShift;
          Integer.reverseBytes(cell);
          int rounds = 3;
          do {
            mix = this.seed ^ work;
          } while (--rounds > 0);
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 30) + mix ^ work) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Folds at most the first 32 longs front to back. Each long is first reduced to an int by XORing
   * its two halves, so 1L << 32 and 1L both fold to 1.
   */
  public long hashLongs(long[] values) {
    int work = this.seed;
    int bitCount = Integer.bitCount(work);
    int acc = 185989208;
    int mix = bitCount ^ 0xb15f858;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < count; idx++) {
      long value = values[idx];
      int folded = (int) (value ^ value >>> 32);
      acc = (acc ^ work) - (acc + work) * 435;
      int tmp = acc ^ folded;
      int sum = work + (mix * work + tmp);
      int shifted = sum ^ (sum >>> (acc & 0x1f) ^ tmp);
      int scaled = mix + shifted * mix;
      int product = shifted + folded * shifted;
      work = product * product ^ (Integer.bitCount(acc) ^ scaled);
      mix = scaled ^ (scaled + work) * 573 + ((acc | 1) ^ acc & 0x11c);
    }
    return (long) (Integer.rotateLeft(acc, 24) ^ work ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns at most 32 running totals, where each step subtracts a packed long from total, so
   * out[i] is the negated wrapping sum of the first i + 1 packed values.
   */
  public long[] negativeCumulative(int[] values) {
    int work = this.seed;
    int acc = Integer.reverseBytes(work) ^ 0xb15fa4a;
    int idx = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }

    long[] out = new long[count];
    long total = 0L;

    for (; idx < count; idx++) {
      int value = values[idx];
      int remaining = 1;
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        acc = (work ^ 0xb15fa4a) - (acc ^ Integer.lowestOneBit(185989706));
        work -= Integer.lowestOneBit(185989706) ^ 0xb15fa4a;
        remaining = next;
      }
      int rotated;
      // lowestOneBit(work) ^ work clears the lowest set bit, so it differs from work unless work
      // is 0. The first branch therefore runs for any nonzero work and the second only when work
      // is 0.
      if ((Integer.lowestOneBit(work) ^ work) != work) {
        work -= work - 185989706;
        rotated = Integer.rotateLeft(185989706, acc & 0x1f);
      } else {
        rotated = Integer.highestOneBit(this.seed) ^ 0xb15fa4a ^ 185989706 + value;
      }
      acc = (Integer.lowestOneBit(rotated) ^ work) + (work - value);
      work -= work - work + 185989706 * work;
      // The low word of the subtracted long comes from a literal, and its high word carries acc
      // and work.
      total -= (long) (Integer.rotateLeft(185989706, 24) - acc ^ work) << 32 ^ 185989706 & 0xffffffffL;
      out[idx] = total;
    }
    return out;
  }

  /**
   * Computes one mixed int per input for the first 32 values, in order, and then sorts those
   * hashes in place. The sorted array no longer lines up with the input positions.
   */
  public int[] sortedHashes(int[] values, boolean descending) {
    int work = this.seed;
    int bitCount = Integer.bitCount(work);
    int acc = 185989906;
    int mix = bitCount ^ 0xb15fb12;
    int start = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] out = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int tmp = (mix ^ work) - (acc & 0x387 ^ (acc | mix));
      acc = tmp >> (work & 0x1f) ^ (Integer.lowestOneBit(this.seed) ^ mix) ^ tmp;
      mix += Integer.reverse(value) ^ acc;
      work -= (work >>> (mix & 0x1f)) + (acc - acc);
      int choice = Integer.rotateLeft(work, work & 0x1f) & 3;
      if (choice != 0) {
        if (choice != 1) {
          acc -= acc ^ work;
        } else {
          work += value ^ acc;
        }
      } else {
        mix -= mix + mix;
      }
      out[idx] = Integer.rotateLeft(acc, 7) + mix ^ work;
    }
    // Selection sort, largest first when descending is set.
    int nextStart;
    // Each pass finds the extreme element from start onward and swaps it into start; for hashes
    // [5, 1, 3] ascending, the passes give [1, 5, 3], then [1, 3, 5], then no change.
    for (; start < count; start = nextStart) {
      int candidate;
      nextStart = candidate = start + 1;
      int best = start;
      for (; candidate < count; candidate++) {
        // Strict comparisons keep the first occurrence as best among equal values, and a pass with
        // no better candidate swaps the element with itself.
        if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
          best = candidate;
        }
      }
      int swap = out[start];
      out[start] = out[best];
      out[best] = swap;
    }
    return out;
  }

  /**
   * Emits one char in the range 32 to 95 per character for the first 64 characters, front to back.
   * work is recomputed from folded for each character instead of being accumulated.
   */
  public String encodeString(String text) {
    int work = this.seed;
    int reverse = Integer.reverse(work);
    int acc = 185989176;
    int mix = reverse ^ 0xb15f838;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);

    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char ch = text.charAt(idx);
      int tmp = work - ((Integer.highestOneBit(work) ^ acc) - (acc + acc));
      if ((Integer.lowestOneBit(0) ^ mix) >= tmp) {
        acc ^= tmp * tmp + (tmp + tmp) * 29;
      } else {
        tmp -= mix * acc ^ mix - acc;
      }
      int shift = ch & 0x1f;
      int folded = tmp - Integer.rotateRight(mix, shift);
      acc += (folded >>> (folded & 0x1f)) + (acc >>> shift);
      int rounds = 3;
      do {
        // The loop counter enters the comparison, so the threshold drops from 3 to 1 over the
        // three passes.
        if (((mix | acc) ^ mix & 0x355) > rounds) {
          mix -= folded - this.seed;
        } else {
          acc = acc - acc ^ folded * acc;
        }
      } while (--rounds > 0);
      work = folded >>> shift;
      builder.append((char) (((Integer.rotateLeft(acc, 29) + mix ^ work) & 0x3f) + 32));
    }
    return builder.toString();
  }

  // Walks the text backwards and cuts it into chunks wherever the running hash allows.
  public List<String> splitChunks(String text) {
    // Concatenating the returned chunks gives the first 64 characters in reverse order. A null or
    // empty text gives an empty list, and no chunk is empty, because a cut happens only right
    // after a character is appended.
    int work = this.seed;
    int reverse = Integer.reverse(work);
    int acc = 185989599;
    int mix = reverse ^ 0xb15f9df;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char ch = text.charAt(limit - 1 - idx);
      int rounds = 3;
      do {
        if (work - work != acc) {
          acc ^= work ^ work;
        } else {
          mix ^= acc - acc;
        }
      } while (--rounds > 0);
      mix ^= this.seed ^ mix;
      acc -= Integer.rotateLeft(acc, acc & 0x1f);
      Integer.rotateRight(acc, ch & 0x1f);
      for (int round = 0; round < 3; round++) {
        acc += Integer.reverseBytes(mix) ^ mix;
      }
      // work doubles and adds acc, so it keeps growing and wrapping across characters.
      work += work + acc;
      builder.append(ch);
      // A cut occurs when bits 0 and 2 of the mixed value are both clear, which is a quarter of
      // the possible values.
      if (((Integer.rotateLeft(acc, 31) - mix ^ work) & 5) == 0) {
        chunks.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Any characters left after the last cut become a final chunk, so none are dropped.
    if (builder.length() > 0) {
      chunks.add(builder.toString());
    }
    return chunks;
  }

  /**
   * Walks the first 32 longs from the last of them back to the first, running two inner rounds per
   * element.
   */
  public long digestLongsReversed(long[] values) {
    int work = this.seed;
    int bitCount = Integer.bitCount(work);
    int acc = 185989183;
    int mix = bitCount ^ 0xb15f83f;
    int idx = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    for (; idx < count; idx++) {
      long value = values[count - 1 - idx];
      int tmp = acc + acc ^ acc;
      mix += (mix + tmp) * 439 + mix * tmp;
      int rounds = 2;
      int current;
      do {
        current = this.seed;
        // The current loop count also sets the shift in the else branch, so the second pass shifts
        // work by 1 and the first by 2.
        if (((tmp | current) ^ tmp & 0x73) < mix) {
          work -= mix - tmp - (work ^ current);
        } else {
          mix += work >> (rounds & 0x1f);
        }
      } while (--rounds > 0);
      acc = (work | current) ^ work & 0x301 ^ current * mix;
      work += acc - acc + (work + work);
    }
    return (long) (Integer.rotateLeft(acc, 11) - mix ^ work) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Emits one printable char (32 to 95) per character for the first 64 characters, front to back.
   * The character enters through the comparison below, through work, and through acc's final XOR.
   */
  public String encodeText(String text) {
    int work = this.seed;
    int reverseBytes = Integer.reverseBytes(work);
    int acc = 185989293;
    int mix = reverseBytes ^ 0xb15f8ad;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);

    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char ch = text.charAt(idx);
      int rounds = 2;
      do {
        if ((Integer.lowestOneBit(rounds) ^ mix) >= 11) {
          mix ^= Integer.bitCount(acc) ^ acc ^ (acc ^ mix);
        } else {
          mix += acc;
        }
      } while (--rounds > 0);
      int tmp = acc ^ Integer.rotateLeft(mix, this.seed & 0x1f);
      // Signed comparison with the char's code; a negative XOR never exceeds it and takes the else
      // branch.
      if ((tmp ^ work) > ch) {
        mix -= this.seed ^ mix;
        work -= work ^ ch;
      } else {
        mix ^= Integer.highestOneBit(work) ^ work ^ tmp >> (ch & 0x1f);
      }
      int scaled = tmp - (this.seed + tmp) * 273;
      acc = scaled ^ ((ch | mix) ^ mix & 0x108 ^ (scaled + scaled) * 891);
      builder.append((char) (((Integer.rotateLeft(acc, 13) - mix ^ work) & 0x3f) + 32));
    }
    return builder.toString();
  }

  // Output depends only on the text's length, not on its characters.
  public String encodeMask(String text) {
    // Returns a string of min(length, 64) chars, each in the range 32 to 95, where each position's
    // char comes from the registers after that many steps.
    int work = this.seed;
    int reverseBytes = Integer.reverseBytes(work);
    int acc = 185989030;
    int mix = reverseBytes ^ 0xb15f7a6;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);

    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      text.charAt(idx);
      int tmp = acc + (Integer.highestOneBit(this.seed) ^ acc);
      int scaled = work ^ (tmp + mix) * 237;
      work = scaled ^ (tmp ^ scaled);
      int folded = tmp - (work + tmp) * 699;
      acc = folded + (work + folded - (work << (this.seed & 0x1f)));
      builder.append((char) (((Integer.rotateLeft(acc, 21) ^ work ^ mix) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Walks the first 64 characters from the last to the first. Each character is read only in the
   * else branch below, as a shift amount for state.
   */
  public int mixStringBackward(String text, int salt) {
    int state = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 185989486;
    int mix = reverseBytes ^ 0xb15f96e;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);

    for (int idx = 0; idx < limit; idx++) {
      char ch = text.charAt(limit - 1 - idx);
      int tmp = ((mix | acc) ^ mix & 0x97) + (acc & 0xfd ^ (seed | acc));
      if (((mix | state) ^ mix & 0x3db) >= state) {
        state = ((tmp | tmp) ^ tmp & 0x14b) + (mix >>> (mix & 0x1f));
        tmp += (tmp + tmp) * 263 - (Integer.lowestOneBit(mix) ^ tmp);
      } else {
        mix -= state >> (ch & 0x1f);
      }
      acc = state - mix ^ tmp;
      state += (mix + acc) * 745;
    }
    return Integer.rotateLeft(acc, 25) - mix ^ state;
  }

  // Counts trimmed items, each tagged with a hex digit derived from the running hash.
  public Map<String, Integer> countTagged(String[] items) {
    // Handles at most the first 32 items. A null item hashes as 0 and is tagged as an empty
    // string. Keys keep the order of their first appearance.
    int work = this.seed;
    int reverse = Integer.reverse(work);
    int acc = 185989221;
    int mix = reverse ^ 0xb15f865;
    int count = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      String item = items[idx];
      int hash;
      if (item == null) {
        hash = 0;
      } else {
        hash = item.hashCode();
      }
      int tmp = acc + (acc << (mix & 0x1f) ^ (Integer.reverse(hash) ^ acc)) + (work >> (this.seed & 0x1f)) + (work + hash) * 401;
      int round = 0;
      int rounds;
      while (true) {
        rounds = 2;
        if (round >= 2) {
          break;
        }
        if ((work + work) * 341 >= mix) {
          work += mix + mix - (Integer.lowestOneBit(mix) ^ tmp);
        } else {
          mix += mix + round + (tmp + mix);
        }
        round++;
      }
      do {
        if (this.seed * mix == 19) {
          tmp <<= tmp & 0x1f;
        } else {
          work = (Integer.highestOneBit(rounds) ^ mix) - Integer.rotateRight(mix, rounds & 0x1f);
        }
      } while (--rounds > 0);
      int folded = tmp - (Integer.rotateLeft(mix, hash & 0x1f) ^ work - mix);
      acc = folded + (work - work + ((mix | folded) ^ mix & 0x370));
      String original = items[idx];
      // The tag is value & 0x1f in hex, so it is one or two digits from 0 to 1f. Because the
      // registers change on every item, the same trimmed item can appear under several tags.
      String tagged = (original == null ? "" : original.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 14) + mix ^ work) & 0x1f);
      // An existing key has its count increased by one, and a new key starts at 1.
      Integer existing = counts.get(tagged);
      int total = 1;
      if (existing != null) {
        total = 1 + existing.intValue();
      }
      counts.put(tagged, total);
    }
    return counts;
  }

  /**
   * Produces min(64, max(0, count)) packed longs, like longSequence. reversed counts down from
   * limit - 1 to 0 and is subtracted into state on each inner round, so the position feeds every
   * element.
   */
  public List<Long> longList(int count) {
    int state = this.seed ^ count;
    int bitCount = Integer.bitCount(state);
    int acc = 185989953;
    int mix = bitCount ^ 0xb15fb41;

    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));

    for (int idx = 0; idx < limit; idx++) {
      int reversed = limit - 1 - idx;
      int tmp = acc - (state + mix);
      int rounds = 4;
      do {
        // tmp - tmp is 0, so each round adds mix minus the reversed position to state, then
        // subtracts twice the new state from mix.
        state += mix - reversed - (tmp - tmp);
        mix -= state + state;
      } while (--rounds > 0);
      int folded = state ^ mix;
      int work = this.seed;
      int blended = tmp ^ (mix ^ work);
      state = folded - (blended * work ^ folded >> (blended & 0x1f));
      acc = blended - (state - work);
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }
}
