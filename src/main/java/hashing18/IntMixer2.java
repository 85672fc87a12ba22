/*
 * Derives pseudo-random int streams from the public seed field, plus a salt or target where a
 * method takes one, and uses them to transform, reorder, search, bucket, count, tally or split the
 * input. Each method is self-contained: it copies seed into local state, acc and mix registers,
 * folds the input into them one element at a time in order, and rereads seed inside its loops. No
 * method writes seed, so results depend only on the arguments and the seed value at call time, and
 * no call order is required. Inputs are capped at 32 array elements, 64 characters or a 16 by 16
 * matrix, and a null input is treated as empty.
 */
package hashing18;

import app.hash107.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer2 {
  public final long key = 392207185L;
  /**
   * Mutable and public; changing it between calls changes every later result of every method. All
   * register arithmetic is plain int math that wraps silently on overflow, so no method throws for
   * large values.
   */
  public int seed = 70883;

  /**
   * Returns a new array of min(length, 32) entries. Each entry is the input multiplied by a factor
   * from 1 to 128 and divided by |mix| + 1, which is at least 1, so every output keeps the sign of
   * its input, zero stays zero, and NaN or infinity stay NaN or infinity.
   */
  public double[] mixDoubles(double[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 392207495;
    int mix = reverse ^ 0x17609c87;
    int idx = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] ret = new double[count];
    for (; idx < count; idx++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern, so sign, exponent and the
      // upper mantissa bits do not reach the registers here; they only affect the scaled value
      // itself at 41.
      int bits = (int) Double.doubleToLongBits(values[idx]);
      int current = seed;
      int t = mix & 0x306 ^ (mix | current);
      int u;
      if (acc >>> (t & 0x1f) < state) {
        u = t + ((current + t) * 475 ^ (t + acc) * 795);
        acc ^= Integer.reverse(acc) ^ state;
      } else {
        u = t - (current * t ^ state * current);
      }
      // Subtracting the input bits makes every later factor depend on all earlier values, so
      // reordering the input changes the outputs, not just their positions.
      state -= bits;
      mix = (seed ^ state) - (u << (state & 0x1f));
      // For example, if the masked word is 5 and mix is 9, the input is multiplied by 6.0 and
      // divided by 10.0, giving 0.6 times the input.
      ret[idx] = values[idx] * (((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return ret;
  }

  /**
   * Same output shape and scaling rule as mixDoubles with a different recurrence. Here the input
   * bits enter the registers only through the branch test at 65, so each factor depends on the
   * element's position and on which side of that test the earlier values fell.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 392208045;
    int mix = bitCount ^ 0x17609ead;
    int idx = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] ret = new double[count];
    for (; idx < count; idx++) {
      int bits = (int) Double.doubleToLongBits(values[idx]);
      int current = seed;
      int t = state + ((mix + acc) * 5 + (mix + current) * 565);
      acc ^= mix - current - (mix + t);
      int u = t - mix ^ (Integer.reverseBytes(acc) ^ t);
      // Signed comparison between mix shifted left and the low word of the input's bit pattern;
      // the shift count is masked to five bits as Java does for int shifts.
      if (mix << (u & 0x1f) < bits) {
        mix += Integer.highestOneBit(acc) ^ mix ^ (mix ^ acc);
        acc -= (Integer.highestOneBit(acc) ^ u) - (Integer.reverse(u) ^ acc);
      } else {
        u *= mix;
      }
      state = u + ((Integer.reverse(u) ^ acc) + (Integer.reverse(acc) ^ acc));
      // Same 1 to 128 factor over |mix| + 1 as mixDoubles, with rotation 18 instead of 21.
      ret[idx] = values[idx] * (((Integer.rotateLeft(acc, 18) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return ret;
  }

  /**
   * The salt is XORed with seed to start state, so the same bytes with a different salt give a
   * different output. Each output byte is the low 8 bits of a mixed word, not the input byte
   * combined with a key.
   */
  public byte[] scrambleBytes(byte[] values, int salt) {
    int state = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 392207431;
    int mix = reverseBytes ^ 0x17609c47;
    int idx = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    byte[] ret = new byte[count];
    for (; idx < count; idx++) {
      // The input byte enters only as a five-bit shift count, so two inputs whose bytes match mod
      // 32 at every position give identical output; a negative byte still yields a count from 0 to
      // 31 after the mask.
      int t = state + (state << (values[idx] & 0x1f));
      int rounds = 4;
      // Runs exactly four rounds; next is computed before the test, so the shift count at 101 goes
      // 3, 2, 1, 0 across the rounds.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // The product overflows int, so it can be negative for large mix and the test can pass for
        // large values as well as small ones.
        if (mix * mix <= 19) {
          t += (acc ^ acc) + Integer.rotateLeft(mix, t & 0x1f);
        } else {
          acc -= acc << (next & 0x1f);
        }
        rounds = next;
      }
      int u = t & 0x192 ^ (t | mix);
      int current = seed;
      int w = u ^ ((mix | current) ^ mix & 0x26) + ((u | mix) ^ u & 0x358);
      acc = acc - (mix - w - (acc - w)) ^ (mix ^ mix) - (mix + mix) * 503;
      int shifted;
      // An arithmetic shift leaves mix unchanged only when the count is zero or mix is 0 or -1, so
      // the else branch runs exactly in those cases.
      if (mix >> (w & 0x1f) != mix) {
        w = acc ^ current;
        shifted = acc << (mix & 0x1f);
      } else {
        shifted = (current + mix) * 337;
      }
      state = w ^ shifted;
      // The byte cast keeps the low 8 bits of the mixed word.
      ret[idx] = (byte) (Integer.rotateLeft(acc, 17) + mix ^ state);
    }
    return ret;
  }

  /**
   * Returns up to 32 mixed words, not the inputs, sorted ascending or, when descending is true,
   * descending. The mixing runs over the inputs in their original order, so reordering the input
   * changes the words themselves.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 392208170;
    int mix = bitCount ^ 0x17609f2a;
    int pos = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] ret = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int branch = (state ^ state) & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc = mix - state;
        } else {
          Integer.rotateRight(acc, value & 0x1f);
        }
      } else {
        acc = Integer.highestOneBit(seed) ^ mix;
      }
      // The same value feeds both the xor and the rotation distance, whose low five bits are used.
      int t = (acc ^ value) - Integer.rotateRight(acc, value & 0x1f);
      int u = Integer.reverseBytes(seed) ^ t;
      int current = seed;
      int w = t + (u - acc * current) + ((acc | mix) ^ acc & 0x284);
      mix += acc + current ^ (acc ^ mix);
      state = w + Integer.rotateLeft(mix, current & 0x1f);
      ret[idx] = Integer.rotateLeft(acc, 2) + mix ^ state;
    }
    // Selection sort of the mixed values.
    int next;
    // next is set to pos + 1 by the assignment at 159, so each outer pass fills one slot; with at
    // most 32 entries the quadratic scan stays small.
    for (; pos < count; pos = next) {
      int scan;
      next = scan = pos + 1;
      int best = pos;
      for (; scan < count; scan++) {
        // With [5, 2, 9] ascending, pass 0 finds index 1 and swaps to [2, 5, 9], pass 1 finds 5
        // already smallest and swaps it with itself, and pass 2 has nothing left to scan. The
        // strict comparison keeps the first of several equal values as best.
        if (descending ? ret[scan] > ret[best] : ret[scan] < ret[best]) {
          best = scan;
        }
      }
      int tmp = ret[pos];
      ret[pos] = ret[best];
      ret[best] = tmp;
    }
    return ret;
  }

  /**
   * Returns the index of the last position whose mixed word equals target, because found is
   * overwritten on every match and the loop never stops early; it returns -1 when values is null,
   * empty or nothing matches.
   */
  public int findFirstMatch(int[] values, int target) {
    int bitCount = Integer.bitCount(seed ^ target);
    int acc = 392207222;
    int mix = bitCount ^ 0x17609b76;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      // Because & binds tighter than ^, the subtracted term is mix with the bits of 0x25f cleared,
      // so mix becomes mix & 0x25f; for example 0xFFF becomes 0x25F.
      mix -= (mix | mix) ^ mix & 0x25f;
      int t = acc + Integer.rotateRight(acc, value & 0x1f);
      int u = t + (value + t);
      int w = mix ^ mix ^ (u + mix) * 129;
      // u + (u + u) is 3u, so the shift count is 3u mod 32; the unsigned shift fills with zeros,
      // so acc is non-negative unless the count is zero.
      acc = w >>> (u + (u + u) & 0x1f);
      // + binds tighter than ^, so w is XORed with the sum of the rotated acc and mix.
      if ((w ^ Integer.rotateLeft(acc, 24) + mix) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * ret[i] is the running XOR of one 64-bit word per element 0..i, so ret[i] ^ ret[i - 1] recovers
   * element i's word. The array has min(length, 32) entries.
   */
  public long[] cumulativeLongs(int[] values) {
    int state = seed;
    int acc = 0x17609c01 ^ Integer.reverse(state);
    int idx = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] ret = new long[count];
    long total = 0L;
    for (; idx < count; idx++) {
      int value = values[idx];
      int shift = value & 0x1f;
      int t = state >> shift;
      // Signed comparison, so a negative acc sends most inputs to the else branch.
      if ((state ^ value) < acc) {
        state += t >> shift ^ Integer.rotateRight(state, seed & 0x1f);
        t += Integer.reverseBytes(t) ^ state;
      } else {
        state += Integer.rotateLeft(state, t & 0x1f);
      }
      // The second term equals state with the bits of 0x1bb cleared, because (state | state) is
      // state and & binds before ^.
      int u = (state << (seed & 0x1f)) + ((state | state) ^ state & 0x1bb);
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int current = seed;
        // Parsed as (t | current) ^ (t & 0x3a6), then compared signed with 20, so any negative
        // result takes the first branch.
        if (((t | current) ^ t & 0x3a6) <= 20) {
          state ^= (Integer.reverse(t) ^ t) - state * t;
        } else {
          state -= Integer.reverse(current) ^ state;
        }
        rounds = next;
      }
      acc = u ^ value + t;
      // The high 32 bits of the word come from the mixed int and the low 32 bits from t; masking t
      // with 0xffffffffL stops sign extension of a negative t from overwriting the high half.
      total ^= (long) (Integer.rotateLeft(t, 19) + acc ^ state) << 32 ^ t & 0xffffffffL;
      ret[idx] = total;
    }
    return ret;
  }

  /**
   * Encodes the first 64 characters read from last to first into a string of the same length. Each
   * output character depends on the registers and, through the state updates, on the characters
   * seen so far.
   */
  public String encodeText(String text) {
    int state = seed;
    int acc = 0x17609c6c ^ Integer.reverse(state);
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    StringBuilder enc = new StringBuilder();
    for (int idx = 0; idx < length; idx++) {
      // For a 100-character text only the first 64 characters are read, starting from index 63 and
      // ending at index 0.
      char c = text.charAt(length - 1 - idx);
      int current = seed;
      int t = acc - acc;
      int u = t ^ (t + t ^ state + c);
      // acc doubles and loses seed on every step, so its value wraps repeatedly over long inputs.
      acc += acc - current;
      if (Integer.rotateLeft(acc, current & 0x1f) <= u) {
        u ^= Integer.rotateRight(acc, c & 0x1f);
      } else {
        state += (acc >> (seed & 0x1f)) + u * state;
      }
      // The mask keeps six bits, 0 to 63, and adding 32 maps them to code points 32 through 95,
      // space through underscore; a masked value of 33 becomes 'A' (65).
      enc.append((char) (((Integer.rotateLeft(u, 15) - acc ^ state) & 0x3f) + 32));
    }
    return enc.toString();
  }

  /**
   * Walks at most 16 rows and 16 columns per row, left to right and top to bottom, skipping null
   * rows without touching the registers. A row longer than 16 contributes only its first 16
   * values.
   */
  public long hashNested(int[][] matrix) {
    int state = seed;
    int acc = Integer.bitCount(state) ^ 0x17609dd4;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int value = matrix[r][c];
          Integer.rotateLeft(392207828, seed & 0x1f);
          // state is rebuilt from seed and acc alone at each cell, so the previous cell's state
          // reaches this cell only through acc.
          state = (seed + acc) * 355;
          acc = (acc ^ acc + value - ((acc | state) ^ acc & 0x1bf)) + Integer.rotateLeft(state, value & 0x1f);
          int rounds = 1;
          while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
              break;
            }
            if (((state | 0x17609dd4) ^ state & 0x96) < 13) {
              acc += acc + state;
            } else {
              int t = Integer.reverseBytes(acc) ^ acc;
              acc = acc + seed + t;
            }
            rounds = next;
          }
          // Both terms are added into acc with the same constant and multiplier, so the cell value
          // enters once more through value + state.
          int[] terms = {(seed + state) * 543, value + state};
          for (int k = 0; k < 2; k++) {
            acc += (terms[k] + 392207828) * 371;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(392207828, 27) + acc ^ state) << 32 ^ 392207828 & 0xffffffffL;
  }

  /**
   * Processes values from last to first and stores value ^ acc, not the raw value, in one of 8
   * buckets. The TreeMap iterates buckets in ascending key order, only buckets that received a
   * value appear, and each list holds entries in processing order, which is reverse input order.
   */
  public Map<Integer, List<Integer>> bucketByMod8(int[] values) {
    int state = seed;
    int acc = 0x17609dfd ^ Integer.reverseBytes(state);
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int idx = 0; idx < count; idx++) {
      int value = values[count - 1 - idx];
      Integer.lowestOneBit(acc);
      int[] terms = new int[2];
      int t = state ^ acc;
      acc = (acc ^ Integer.rotateRight(t, seed & 0x1f)) - (state - t);
      terms[0] = Integer.reverseBytes(state) ^ t;
      terms[1] = t ^ acc;
      for (int k = 0; k < 2; k++) {
        state ^= (state + state) * 677 ^ ((terms[k] | acc) ^ acc & 0x28f);
      }
      // Clearing the sign bit before % 8 keeps the bucket in 0..7; a raw -1 would give remainder
      // -1, but -1 & 0x7fffffff is 2147483647, which gives 7.
      int bucket = ((Integer.rotateLeft(t ^ (t - seed ^ (Integer.bitCount(acc) ^ acc)), 20) + acc ^ state) & 0x7fffffff) % 8;
      List<Integer> list = buckets.get(bucket);
      // A bucket's list is created on first use, so empty buckets never appear as keys.
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ acc));
    }
    return buckets;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces wherever a mixed bit says so, ignoring
   * whitespace. Each character is appended before the test, so a piece ends with the character
   * that triggered the cut, no piece is empty, and the pieces joined back together equal the
   * truncated text.
   */
  public List<String> splitWords(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 392207654;
    int mix = reverse ^ 0x17609d26;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < length; idx++) {
      char c = text.charAt(idx);
      int t = state ^ ((acc | c) ^ acc & 0x350) + (state ^ mix);
      acc ^= t * acc;
      int shift = t & 0x1f;
      mix -= (t << shift) + Integer.rotateLeft(mix, shift);
      state = t - ((mix | acc) ^ mix & 0xf);
      // Two bits of mix, taken at a position set by state, pick one of four updates.
      int branch = mix >>> (state & 0x1f) & 3;
      int u;
      if (branch != 0) {
        if (branch == 1) {
          state += state - c;
        } else if (branch != 2) {
          mix += mix + c;
        } else {
          u = seed * state - (state + c);
          mix ^= u;
        }
      } else {
        u = Integer.rotateRight(mix, acc & 0x1f) + (state ^ state);
        mix ^= u;
      }
      cur.append(c);
      // A zero low bit in the mixed word closes the current piece after c.
      if (((Integer.rotateLeft(acc, 28) + mix ^ state) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing piece when the text did not end on a cut.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Produces one output character per input character from the first 64, read in order, each in
   * the range space to underscore.
   */
  public String scrambleText(String text) {
    int state = seed;
    int acc = Integer.reverse(state) ^ 0x17609bcc;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int idx = 0; idx < length; idx++) {
      int c = text.charAt(idx);
      int rotateRight = Integer.rotateRight(acc, seed & 0x1f);
      // The branch is the low two bits of (state + rotateRight) * 15.
      int branch = (state + rotateRight) * 15 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch == 2) {
            state -= c * rotateRight;
          } else if (branch != 3) {
            rotateRight ^= 392207308 - state ^ (state ^ 0x17609bcc);
          } else {
            // Branch 3 adds the raw character code to state.
            state += c;
          }
        } else {
          // Branch 1 replaces c with a register value, so the input character itself is not used
          // on that step.
          c = seed + rotateRight;
          state += c;
        }
      } else {
        rotateRight = Integer.rotateLeft(state, seed & 0x1f) + (state >>> (c & 0x1f));
      }
      acc = rotateRight ^ (seed ^ rotateRight) - Integer.rotateLeft(rotateRight, 12);
      state += (0x17609bcc | acc) ^ 0x248;
      // Same six-bit mask plus 32 as encodeText, giving characters from space to underscore.
      out.append((char) (((Integer.rotateLeft(392207308, 30) - acc ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /** Combine two ints into one by xor and hashing. */
  public int mixPair(int a, int b) {
    // a and b enter only through a ^ b, so the arguments are interchangeable and any pair with the
    // same xor gives the same result: mixPair(5, 3) equals mixPair(6, 0), since both xors are 6.
    int combined = a ^ b ^ seed;
    int bitCount = Integer.bitCount(combined);
    int acc = 392207884;
    int mix = bitCount ^ 0x17609e0c;
    Integer.reverseBytes(mix);
    for (int k = 0; k < 2; k++) {
      // Unsigned shift by the low five bits of mix, so acc is non-negative unless that count is
      // zero.
      acc = combined >>> (mix & 0x1f);
    }
    int t = mix - (acc << (combined & 0x1f));
    int u = acc ^ (t >> (seed & 0x1f)) + (t - acc);
    int w = t + (Integer.lowestOneBit(combined) ^ u);
    int y = w * u - (combined + seed) * 693;
    // + and - bind tighter than ^, so the rotation acts on the difference before it is XORed with
    // u.
    return Integer.rotateLeft((Integer.lowestOneBit(y) ^ u) - (w + y) * 239 ^ u, 5) ^ y ^ w;
  }

  /**
   * value reaches the result only through base, which comes from a new HashMixer3 built on every
   * call; the rest combines base with seed and fixed constants.
   */
  public int chainedMix(int value) {
    int base = new HashMixer3().mix(value);
    int t = seed ^ base;
    int mix = Integer.reverse(t) ^ 0x17609f17;
    int u = t + ((Integer.reverse(base) ^ mix) + (392208151 + t) * 341);
    int current = seed;
    int w = u ^ mix << (current & 0x1f);
    int y = mix ^ (current ^ mix);
    // Two bits of y at a rotation set by base choose among the updates to w or y.
    int branch = Integer.rotateLeft(y, base & 0x1f) & 3;
    if (branch != 0) {
      int step;
      if (branch != 1) {
        if (branch == 2) {
          y = 392208151 * w;
        } else if (branch != 3) {
          w = 0x17609f17 ^ base ^ (base + 392208151) * 137;
        } else {
          step = 392207619;
          w += step;
        }
      } else {
        step = (y | w) ^ y & 0x2c9 ^ y + 392208151;
        w += step;
      }
    } else {
      y -= y * y;
    }
    return Integer.rotateLeft(392208151, 23) - y ^ w;
  }

  /**
   * Splits like splitWords, but cuts after a character only when bits 0 and 2 of the mixed word
   * are both clear, since & 5 tests exactly those two bits.
   */
  public List<String> splitSegments(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 392207400;
    int mix = reverse ^ 0x17609c28;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < length; idx++) {
      char c = text.charAt(idx);
      int t = (mix | acc) ^ acc & 0x232;
      int u = t - (((t | acc) ^ t & 0x257) + (state + t) * 561);
      int rounds = 4;
      // The do-while body runs four times, and each round's choice depends on the state the
      // previous round left.
      do {
        state ^= Integer.rotateRight(state, u & 0x1f) == u ? (Integer.reverseBytes(seed) ^ u) + (state + state)
            : (acc ^ acc) - ((seed | acc) ^ acc & 0x384);
      } while (--rounds > 0);
      // Equivalent to u * (1 - c), so the current character scales u before the next step.
      mix = u - u * c;
      acc = (acc ^ state) - (state + u) * 183 ^ (Integer.highestOneBit(state) ^ mix);
      cur.append(c);
      if (((Integer.rotateLeft(acc, 26) ^ state ^ mix) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /** Mix a single int value with the mixer's seed. */
  public int mixInt(int x) {
    // x and seed enter together as x ^ seed, so swapping the input with seed gives the same
    // starting register.
    int x0 = x ^ seed;
    int y = Integer.reverseBytes(x0) ^ 0x17609e56;
    int p = x0 - (y >>> (seed & 0x1f));
    int q = 392207958 + ((y | p) ^ y & 0x91);
    // Three rounds; highestOneBit returns 0 for 0 and Integer.MIN_VALUE for any negative p.
    for (int i = 0; i < 3; i++) {
      p += Integer.highestOneBit(p) ^ y ^ (p ^ q);
    }
    int diff = q + (y - p - (y ^ q));
    int yp = y + ((diff + p) * 331 ^ p * p);
    // Parsed as the difference on the left XORed with the sum rotateLeft(diff, 19) + yp.
    return p - ((p ^ yp) + (seed + p)) ^ Integer.rotateLeft(diff, 19) + yp;
  }

  /** Count occurrences of trimmed strings tagged with a mixed suffix. */
  public Map<String, Integer> countHashed(String[] arr) {
    // Keys are each trimmed item followed by one hex digit from 0 to 1f, so the same string can be
    // counted under different keys depending on its position and the items before it. A null item
    // becomes the empty string plus a digit, and the hash is taken from the untrimmed item. The
    // LinkedHashMap keeps keys in first-seen order.
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 392207688;
    int mix = reverseBytes ^ 0x17609d48;
    int count = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      String item = arr[idx];
      int hash = item == null ? 0 : item.hashCode();
      int rounds = 3;
      // The branch is the low two bits of (state + mix) * 337.
      int branch = (state + mix) * 337 & 3;
      int total = 1;
      if (branch != 0) {
        if (branch != 1) {
          int step;
          if (branch != 2) {
            step = branch != 3 ? acc * mix : acc & 0x19e ^ (acc | mix) ^ (Integer.reverseBytes(mix) ^ state);
          } else {
            int current = seed;
            step = acc * current + ((current | mix) ^ mix & 0x319);
          }
          mix ^= step;
        } else {
          state = state + state ^ mix - mix;
        }
      } else {
        mix -= Integer.rotateLeft(mix, acc & 0x1f) + (seed + mix);
      }
      int t = state - hash;
      int u = state - ((t + t) * 763 + ((state | state) ^ state & 0x2cb));
      acc = t ^ Integer.rotateLeft(mix, u & 0x1f);
      // The do-while runs three rounds, and rounds is compared with (mix + seed) * 75 inside, so
      // it changes which update happens.
      do {
        int current = seed;
        if ((mix + current) * 75 == rounds) {
          acc = u * mix + (mix - acc);
        } else {
          u -= current * u + Integer.rotateLeft(u, u & 0x1f);
        }
      } while (--rounds > 0);
      state = u * acc ^ ((mix | u) ^ mix & 0x18c);
      String name = arr[idx];
      // For example, the item "ab " with a masked word of 26 becomes the key "ab1a", since
      // toHexString(26) is "1a".
      String tagged = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x1f);
      Integer existing = out.get(tagged);
      if (existing != null) {
        // A repeated key adds one to its earlier count; put on an existing key keeps its original
        // position in the map.
        total = 1 + existing.intValue();
      }
      out.put(tagged, total);
    }
    return out;
  }

  /**
   * Same shape as mixDoubles: min(length, 32) outputs, each the input times a factor from 1 to 128
   * over |mix| + 1, so signs, zeros, NaN and infinity carry through.
   */
  public double[] weightDoubles(double[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 392207189;
    int mix = reverseBytes ^ 0x17609b55;
    int idx = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    double[] ret = new double[count];
    for (; idx < count; idx++) {
      // Only the low 32 bits of the bit pattern reach the registers, through t and the rotation at
      // 578.
      int bits = (int) Double.doubleToLongBits(values[idx]);
      int current = seed;
      int t = state + (((mix | bits) ^ mix & 0x25f) + (acc + current));
      int u = acc + (mix * mix ^ t >>> (current & 0x1f));
      mix = (mix ^ u) + (u - mix);
      int w = u - ((u << (t & 0x1f)) + (Integer.reverseBytes(u) ^ u));
      state = t - Integer.rotateLeft(w, bits & 0x1f);
      acc = w - (mix - seed) + mix;
      int rounds = 1;
      // Runs one round.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // mix - seed can overflow, so the comparison with acc is on the wrapped value.
        if (mix - seed >= acc) {
          int y = mix ^ bits;
          acc ^= y ^ y;
        } else {
          mix ^= state + state - Integer.rotateLeft(acc, mix & 0x1f);
        }
        rounds = next;
      }
      // Rotation 9 instead of 21, otherwise the same scaling rule.
      ret[idx] = values[idx] * (((Integer.rotateLeft(acc, 9) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return ret;
  }

  /** Fold a matrix into a compact long digest. */
  public long digestNested(int[][] m) {
    // Visits at most 16 rows and 16 columns, each row from its last counted column to its first,
    // skipping null rows; registers change once per visited cell.
    int state = seed;
    int acc = Integer.reverse(state) ^ 0x17609c80;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // cols - 1 - c walks from the last counted column back to index 0.
          int value = m[r][cols - 1 - c];
          int t = (acc ^ state) - (Integer.highestOneBit(seed) ^ 0x17609c80);
          int u = state ^ (t + t ^ ((t | t) ^ t & 0x3c5));
          int shift = u & 0x1f;
          state = u + (t >> shift ^ u >> shift);
          for (int k = 0; k < 4; k++) {
            // The term equals state with the bits of 0xeb cleared, since (state | state) is state
            // and & binds before ^.
            state ^= (state | state) ^ state & 0xeb;
          }
          acc = t + ((seed | t) ^ t & 0x322);
        }
      }
    }
    // Packs the mixed word into the high 32 bits of the result.
    return (long) (Integer.rotateLeft(392207488, 7) + acc ^ state) << 32 ^ 392207488 & 0xffffffffL;
  }

  /**
   * Returns the index of the last position whose mixed word equals target, or -1; target also
   * seeds state through seed ^ target, so it shapes every step, not just the final test.
   */
  public int locateMatch(int[] values, int target) {
    int state = seed ^ target;
    int bitCount = Integer.bitCount(state);
    int acc = 392207240;
    int mix = bitCount ^ 0x17609b88;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int t = (mix + state) * 363 + acc * mix;
      // The xor term simplifies to value - state.
      mix ^= state - state - (state - value);
      int rounds = 4;
      // Four rounds with next counting 3, 2, 1, 0; each round rebuilds state from mix and value,
      // and then mix from state minus next.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        state = (Integer.lowestOneBit(seed) ^ mix) + Integer.rotateLeft(mix, value & 0x1f);
        mix = state - next + (state ^ state);
        rounds = next;
      }
      acc = (Integer.bitCount(state) ^ t) + t;
      int u = state - ((mix + acc) * 125 - (state - seed));
      state = u ^ (u >>> (u & 0x1f) ^ acc * u);
      // The test XORs the rotated acc, state and mix and compares with target exactly.
      if ((Integer.rotateLeft(acc, 16) ^ state ^ mix) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Visits at most 16 by 16 cells, each row from its last counted column back to the first,
   * skipping null rows, and returns a 64-bit digest.
   */
  public long digestNestedAlt(int[][] data) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 392207466;
    int mix = bitCount ^ 0x17609c6a;
    int rows = data == null ? 0 : Math.min(data.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = data[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int value = data[r][cols - 1 - c];
          acc = acc - (Integer.rotateRight(mix, state & 0x1f) - (seed + mix) * 583) - (state ^ Integer.bitCount(value));
          state = Integer.bitCount(mix) ^ mix;
          for (int k = 0; k < 2; k++) {
            mix += acc + mix + (Integer.reverse(seed) ^ state);
          }
          // Parsed as (value | state) ^ (state & 0x56) and compared signed with mix.
          if (((value | state) ^ state & 0x56) > mix) {
            mix ^= acc * acc;
            state -= acc - seed;
          } else {
            acc += Integer.rotateRight(acc, seed & 0x1f);
          }
        }
      }
    }
    // The high 32 bits come from the mixed word and the low 32 bits from acc; masking with
    // 0xffffffffL stops sign extension of a negative acc from overwriting the high half.
    return (long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * a and b enter only through a ^ b, so the arguments are interchangeable.
   */
  public int combinePair(int a, int b) {
    int combined = a ^ b ^ seed;
    Integer.reverse(combined);
    int t = Integer.bitCount(392207519) ^ combined ^ (combined ^ 0x17609c9f);
    int acc = 392207519 + (t + combined);
    // Branches 1 and 3 leave acc as it is; only 0 and 2 change it.
    int branch = (combined ^ Integer.reverse(seed)) & 3;
    if (branch != 0) {
      if (branch == 2) {
        acc += acc >>> (seed & 0x1f);
      }
    } else {
      // The subtracted part equals -2 * acc, so acc becomes acc ^ (-2 * acc).
      acc ^= acc - acc - (acc + acc);
    }
    return seed + acc ^ Integer.rotateLeft(acc, 28) ^ t;
  }

  /**
   * Returns the index of the last match with target, or -1; target seeds state through seed ^
   * target.
   */
  public int searchMatch(int[] values, int target) {
    int state = seed ^ target;
    int bitCount = Integer.bitCount(state);
    int acc = 392207882;
    int mix = bitCount ^ 0x17609e0a;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int t = mix - (acc << (mix & 0x1f));
      int u;
      // The second branch runs only when t is exactly value + 1.
      if (t - value != 1) {
        state -= t << (t & 0x1f);
        u = state >> (seed & 0x1f);
      } else {
        u = t + (acc * value ^ (state + value) * 605);
      }
      int w = state << (state & 0x1f) ^ value * state;
      int y = u ^ (Integer.bitCount(seed) ^ state);
      acc = w ^ (Integer.reverse(state) ^ w ^ (state + state) * 413);
      mix = Integer.rotateRight(y, y & 0x1f) ^ y * acc;
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // With next counting 3, 2, 1, 0, the last round shifts by zero, so its test is false and
        // it always takes the else branch; a negative or zero mix also never passes, because an
        // arithmetic shift moves it toward -1 or leaves 0.
        if (mix >> (next & 0x1f) < mix) {
          mix ^= (mix + state) * 29 - Integer.rotateLeft(mix, acc & 0x1f);
        } else {
          state -= (mix | acc) ^ mix & 0x30b;
        }
        rounds = next;
      }
      // The test uses acc rotated by 1 minus mix, XORed with state.
      if ((Integer.rotateLeft(acc, 1) - mix ^ state) == target) {
        found = idx;
      }
    }
    return found;
  }

  /** Produce a cumulative digest array. */
  public long[] cumulativeDigest(int[] a) {
    // out[i] is the wrapping 64-bit sum of one word per element 0..i, so out[i] - out[i - 1]
    // recovers element i's word modulo 2^64.
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 392208099;
    int mix = reverse ^ 0x17609ee3;
    int idx = 0;
    int count;
    if (a == null) {
      count = 0;
    } else {
      count = Math.min(a.length, 32);
    }
    long[] out = new long[count];
    long total = 0L;
    for (; idx < count; idx++) {
      int value = a[idx];
      // Two rounds, with next equal to 1 and then 0.
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mix ^= mix - acc;
        state ^= state >> (next & 0x1f);
        rounds = next;
      }
      int t = mix - ((state | state) ^ state & 0x38e ^ Integer.rotateLeft(acc, seed & 0x1f));
      int u = acc + (state * value - (state << (state & 0x1f)));
      // u + u can overflow, so the comparison is on the wrapped value.
      if (u + u >= state) {
        u -= t - t;
      } else {
        t += u - 1 + (Integer.reverse(u) ^ state);
      }
      int w = t ^ (u ^ value ^ (u + state) * 597);
      acc = u & 0x129 ^ (u | state) ^ seed + state;
      mix = w + (Integer.lowestOneBit(value) ^ state);
      // The word packs the mixed int in the high half and acc in the low half; masking acc with
      // 0xffffffffL stops sign extension from reaching the high half, and the addition can
      // overflow without error.
      total += (long) (Integer.rotateLeft(acc, 20) - mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[idx] = total;
    }
    return out;
  }

  /**
   * Returns min(length, 32) running XOR digests, so ret[i] ^ ret[i - 1] gives element i's packed
   * word.
   */
  public long[] xorChainLongs(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 392208045;
    int mix = reverseBytes ^ 0x17609ead;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    long[] ret = new long[count];
    long total = 0L;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int t = mix - ((state >> (mix & 0x1f)) + (mix - state));
      int u = state ^ acc << (acc & 0x1f);
      if ((Integer.highestOneBit(0) ^ acc) >= t) {
        u ^= t * t;
      } else {
        acc += Integer.highestOneBit(seed) ^ u ^ acc >>> (seed & 0x1f);
      }
      int w = t - (t << (seed & 0x1f));
      // The low two bits of bitCount(acc) ^ acc choose the state update; branches 2 and 3 share
      // the first form.
      int branch = (Integer.bitCount(acc) ^ acc) & 3;
      if (branch != 0) {
        if (branch != 1) {
          int current = seed;
          state = u - (current * w ^ u - current);
        } else {
          state = u + (value + w + (acc + acc));
        }
      } else {
        state = (value + w) * 133;
      }
      mix = w - ((seed + state) * 483 ^ (w + acc) * 639);
      // The high half is rotateLeft(acc, 5) ^ state ^ mix and the low half is acc masked to 32
      // bits.
      total ^= (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
      ret[idx] = total;
    }
    return ret;
  }

  /**
   * Visits at most 16 by 16 cells, each row from its last counted column back to the first, and
   * packs the registers into one long.
   */
  public long hashNestedReversed(int[][] matrix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 392207558;
    int mix = reverseBytes ^ 0x17609cc6;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int value = matrix[r][cols - 1 - c];
          int t = acc + state + ((mix | mix) ^ mix & 0x95);
          int u = mix ^ state - state;
          int w = state + t ^ (u ^ u);
          state = w + (((seed | t) ^ t & 0x387) + ((w | u) ^ w & 0x306)) - t;
          mix = u ^ state >>> (state & 0x1f);
          int folded = Integer.reverseBytes(value) ^ mix;
          acc = t ^ Integer.reverseBytes(value) ^ folded;
        }
      }
    }
    // The high 32 bits come from the mixed word and the low 32 bits from acc without sign
    // extension.
    return (long) (Integer.rotateLeft(acc, 17) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Processes values first to last into buckets 0 to 12 and stores value ^ acc. The LinkedHashMap
   * lists buckets in the order each was first used, not numerically, and only used buckets appear.
   */
  public Map<Integer, List<Integer>> bucketByMod13(int[] values) {
    int state = seed;
    int acc = 0x17609d32 ^ Integer.bitCount(state);
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      // acc + acc * acc wraps for large acc; it is updated before any use of the value.
      acc += acc * acc;
      int t = state ^ state ^ state >>> (value & 0x1f);
      int u = state + Integer.rotateRight(state, seed & 0x1f);
      int w;
      if (((t | u) ^ t & 0x2e5) > 30) {
        w = u - ((t + value) * 663 + (seed + u) * 893);
      } else {
        w = u ^ (t >> (u & 0x1f)) + u * u;
      }
      Integer.lowestOneBit(value);
      int rounds = 4;
      int y;
      do {
        y = Integer.rotateRight(acc, seed & 0x1f) + (w + w) ^ Integer.rotateRight(acc, acc & 0x1f);
      } while (--rounds > 0);
      state = w + (seed + acc) * 221;
      // Clearing the sign bit keeps the remainder in 0..12; for example a cleared word of 27 goes
      // to bucket 1.
      int bucket = ((Integer.rotateLeft(y, 12) + acc ^ state) & 0x7fffffff) % 13;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ acc));
    }
    return buckets;
  }

  /**
   * Hashes the first 64 characters in order to one int; the salt is XORed with seed, so the same
   * text gives different hashes under different salts.
   */
  public int hashTextSeeded(String text, int salt) {
    int state = salt ^ seed;
    int reverse = Integer.reverse(state);
    int acc = 392207295;
    int mix = reverse ^ 0x17609bbf;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    for (int idx = 0; idx < length; idx++) {
      char c = text.charAt(idx);
      // + binds tighter than &, so the branch is the low two bits of acc + c.
      int branch = acc + c & 3;
      if (branch != 0) {
        if (branch != 1) {
          // Branch 3 XORs in the masked seed term, branch 2 the product term.
          acc ^= branch != 2 ? (seed | acc) ^ acc & 0x18d : (seed + acc) * 473 + mix * state;
        } else {
          state += (acc >> (c & 0x1f)) + (acc ^ state);
        }
      } else {
        acc -= acc + state + (seed + mix);
      }
      int rounds = 4;
      // Four rounds with next counting 3, 2, 1, 0, so the last round subtracts nothing.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        acc = (acc ^ state * acc) - state * next;
        rounds = next;
      }
      int t = acc ^ mix - state;
      int u = mix + t * c;
      acc = t ^ (u + u) * 585;
      int current = seed;
      state ^= ((acc | current) ^ acc & 0x234) + (c + state);
      mix = u - (u - acc ^ current * state);
    }
    return Integer.rotateLeft(acc, 20) ^ state ^ mix;
  }

  /** Generate a sequence of longs from an int count. */
  public List<Long> sequenceFrom(int count) {
    // count is clamped to 0..64 for the length but used unclamped in seed ^ count, so count 100
    // gives 64 entries that differ from those of count 64, and any negative count gives an empty
    // list.
    int state = seed ^ count;
    int bitCount = Integer.bitCount(state);
    int acc = 392207302;
    int mix = bitCount ^ 0x17609bc6;
    List<Long> out = new ArrayList<>();
    int c = Math.min(64, Math.max(0, count));
    for (int i = 0; i < c; i++) {
      // The factor c - 1 - i counts down to zero, so on the last element mix is XORed with zero
      // before the subtraction.
      mix = (mix ^ (c - 1 - i) * mix) - (state + acc);
      int t = acc + Integer.rotateLeft(state, acc & 0x1f);
      for (int k = 0; k < 2; k++) {
        // Compares mix + k with 27 on each of the two rounds, so at most one round takes the
        // second branch.
        if (mix + k != 27) {
          state += mix + t;
        } else {
          t += state >> (k & 0x1f) ^ (Integer.bitCount(mix) ^ t);
        }
      }
      int u = t + (state >>> (seed & 0x1f) ^ mix + mix);
      acc = u + ((Integer.reverseBytes(u) ^ u) + (Integer.highestOneBit(state) ^ state));
      // Each entry packs the mixed word into the high 32 bits and acc into the low 32 bits without
      // sign extension.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Same counting scheme as countHashed: trimmed item plus a hex digit from 0 to 1f, null treated
   * as the empty string, counts kept in first-seen order; the digit comes from a different
   * recurrence with rotation 8.
   */
  public Map<String, Integer> countTagged(String[] items) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 392207710;
    int mix = reverseBytes ^ 0x17609d5e;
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
      int t = state ^ mix - hash;
      int rounds = 2;
      // Two rounds, each either reducing t or folding seed into acc, depending on a signed
      // comparison of mix + t with acc.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (mix + t > acc) {
          t -= acc * acc ^ (Integer.reverseBytes(acc) ^ acc);
        } else {
          acc ^= (seed | acc) ^ acc & 0x3be;
        }
        rounds = next;
      }
      acc ^= mix ^ hash;
      mix -= ((t | mix) ^ t & 0x182) + (t >> (hash & 0x1f));
      state = t + mix;
      String name = items[idx];
      String tagged = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 8) + mix ^ state) & 0x1f);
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
   * Each output byte is the low 8 bits of a mixed word; the input byte is XORed into state at
   * 1019, so it shapes this and every later output byte. The salt is XORed with seed to start
   * state.
   */
  public byte[] maskBytes(byte[] values, int salt) {
    int state = salt ^ seed;
    int bitCount = Integer.bitCount(state);
    int acc = 392207754;
    int mix = bitCount ^ 0x17609d8a;
    int idx = 0;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    byte[] ret = new byte[count];
    for (; idx < count; idx++) {
      byte value = values[idx];
      mix ^= state * mix;
      // Runs one round.
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        state = state + acc + (mix + mix);
        acc ^= Integer.bitCount(acc) ^ acc;
        rounds = next;
      }
      // The byte is sign-extended to int before the xor, so a negative byte flips the upper 24
      // bits of state as well.
      state ^= (state + acc) * 487 ^ seed * acc ^ value;
      acc = (acc + mix) * 9;
      ret[idx] = (byte) (Integer.rotateLeft(acc, 2) ^ state ^ mix);
    }
    return ret;
  }

  /** Mix the values and return them sorted. */
  public int[] sortedCopy(int[] a, boolean descending) {
    // Builds up to 32 mixed words from the inputs, then sorts them by insertion, ascending or,
    // when descending is true, descending.
    int bitCount = Integer.bitCount(seed);
    int acc = 392207709;
    int mix = bitCount ^ 0x17609d5d;
    int idx = 0;
    int n;
    if (a == null) {
      n = 0;
    } else {
      n = Math.min(a.length, 32);
    }
    int[] out = new int[n];
    for (; idx < n; idx++) {
      int value = a[idx];
      int t = Integer.bitCount(mix) ^ acc;
      mix -= acc + mix ^ acc << (seed & 0x1f);
      int rounds = 3;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (mix - mix != 27) {
          mix = (mix & 0x29a ^ (mix | acc)) - (acc << (value & 0x1f));
        } else {
          acc -= (acc + next) * 667;
        }
        rounds = next;
      }
      // Parsed as (seed | acc) ^ (acc & 0x281), added to highestOneBit(value) ^ mix before
      // subtracting from acc.
      acc -= (Integer.highestOneBit(value) ^ mix) + ((seed | acc) ^ acc & 0x281);
      out[idx] = (mix >> (mix & 0x1f)) + (Integer.bitCount(acc) ^ acc) ^ t ^ Integer.rotateLeft(acc, 26) + mix;
    }
    // Insertion sort of the mixed values.
    for (int pos = 1; pos < n; pos++) {
      int current = out[pos];
      int scan;
      // Only strictly greater entries, or strictly smaller when descending, shift right, so equal
      // values stay in order. Ascending [3, 1, 2]: pos 1 shifts 3 to give [1, 3, 2], and pos 2
      // shifts 3 to give [1, 2, 3].
      for (scan = pos - 1; scan >= 0 && (descending ? out[scan] < current : out[scan] > current); scan--) {
        out[scan + 1] = out[scan];
      }
      // The loop stops one slot before the insertion point, so scan is moved forward before the
      // write.
      scan++;
      out[scan] = current;
    }
    return out;
  }

  /**
   * Returns the index of the last position whose mixed word equals target, or -1 for a null, empty
   * or unmatched input.
   */
  public int scanMatch(int[] values, int target) {
    int state = seed ^ target;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 392207626;
    int mix = reverseBytes ^ 0x17609d0a;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int current = seed;
      int t = state + ((mix + current) * 583 - (mix - mix));
      state = t - ((current | t) ^ t & 0x313);
      int u;
      // The xor is zero only when state is zero or has a single set bit, including
      // Integer.MIN_VALUE: state 8 gives 0 and takes this branch, while state 12 gives 4 and takes
      // the else.
      if ((Integer.highestOneBit(state) ^ state) == 0) {
        u = mix ^ (state << (acc & 0x1f)) + seed * state;
      } else {
        u = mix - ((acc >> (state & 0x1f)) - (acc + acc));
      }
      mix = u + ((Integer.bitCount(state) ^ state) + (u >>> (value & 0x1f)));
      acc += Integer.lowestOneBit(value) ^ state ^ mix << (acc & 0x1f);
      if ((Integer.rotateLeft(acc, 17) ^ state ^ mix) == target) {
        found = idx;
      }
    }
    return found;
  }

  /** Build dictionary keys with selected mixer values. */
  public Map<String, String> enrichDict(Map<String, String> in, String prefix) {
    // Copies each entry of in to a new LinkedHashMap in in's iteration order, with the key turned
    // into prefix + key + hex digits from the mixer. A null map returns an empty map before the
    // prefix is checked, a null prefix counts as empty, and null keys or values become "null"
    // through String.valueOf.
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 392207713;
    int mix = reverse ^ 0x17609d61;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : in.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hashCode = k.hashCode();
      int t = acc ^ (acc + mix) * 677 - Integer.rotateRight(mix, state & 0x1f);
      // Parsed as (mix | hashCode) ^ (mix & 0x1c4) and compared signed with mix, so the key's hash
      // chooses how state is updated.
      if (((mix | hashCode) ^ mix & 0x1c4) <= mix) {
        mix ^= t + mix;
        state = Integer.rotateRight(mix, t & 0x1f);
      } else {
        state ^= (seed ^ state) - (state << (hashCode & 0x1f));
      }
      int u = mix >> (t & 0x1f);
      int current = seed;
      mix -= u ^ (state ^ current);
      int rotateRight = Integer.rotateRight(state, current & 0x1f);
      acc = Integer.rotateRight(t, mix & 0x1f) ^ rotateRight;
      // toHexString prints negative words as eight unsigned digits; key "a" with prefix "p" and
      // word 0xff becomes "paff". Two entries producing the same output key keep only the later
      // value.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 8) + mix ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Visits at most 16 by 16 cells, each row from its last counted column back to the first,
   * skipping null rows, and packs the registers into a long.
   */
  public long foldNested(int[][] matrix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 392207500;
    int mix = reverse ^ 0x17609c8c;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int value = matrix[r][cols - 1 - c];
          int t = mix ^ state * value;
          // Compares the rotated t with the cell value signed; only the else branch folds acc into
          // state.
          if (Integer.rotateRight(t, t & 0x1f) >= value) {
            int u = t + ((acc + t) * 739 + (t ^ state));
            t = u - (Integer.rotateLeft(state, seed & 0x1f) - (u + u) * 839);
          } else {
            state = (state ^ Integer.bitCount(acc)) + Integer.rotateLeft(acc, value & 0x1f);
          }
          int current = seed;
          // >> binds tighter than &, so the branch is two bits of acc shifted by seed's low five
          // bits.
          int branch = acc >> (current & 0x1f) & 3;
          if (branch != 0) {
            if (branch != 1) {
              if (branch != 2) {
                if (branch != 3) {
                  t -= acc ^ value;
                } else {
                  state = acc * value;
                }
              } else {
                acc -= value;
              }
            } else {
              state ^= (t | current) ^ t & 0x3c0;
            }
          } else {
            state += (state + value) * 795;
          }
          mix = t + (current + t);
          acc += (value | mix) ^ mix & 0x386;
        }
      }
    }
    // The high 32 bits come from rotateLeft(acc, 18) ^ state ^ mix and the low 32 bits from acc
    // without sign extension.
    return (long) (Integer.rotateLeft(acc, 18) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Builds up to 32 mixed words, each folding in its input through state and acc, then sorts them
   * with the same insertion sort as sortedCopy.
   */
  public int[] sortMixed(int[] values, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 392207565;
    int mix = bitCount ^ 0x17609ccd;
    int count;
    if (values == null) {
      count = 0;
    } else {
      count = Math.min(values.length, 32);
    }
    int[] ret = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        acc += acc - acc;
        state ^= acc >> (acc & 0x1f);
        rounds = next;
      }
      for (int k = 0; k < 2; k++) {
        if (acc - acc <= 13) {
          state ^= (acc + value) * 335 ^ ((state | acc) ^ state & 0x18e);
        } else {
          mix ^= mix + state - acc * acc;
        }
      }
      // The xor and subtraction mix seed's bit count, a shifted acc and (seed + acc) * 31 into
      // state before the value is folded into acc.
      state = state ^ (Integer.bitCount(seed) ^ state) - (acc << (acc & 0x1f)) ^ (seed + acc) * 31;
      acc ^= state ^ value;
      ret[idx] = Integer.rotateLeft(acc, 4) - mix ^ state;
    }
    // Insertion sort of the mixed values.
    for (int pos = 1; pos < count; pos++) {
      int current = ret[pos];
      int scan;
      // Strict comparisons leave equal words in their order; descending flips which neighbours
      // shift right.
      for (scan = pos - 1; scan >= 0 && (descending ? ret[scan] < current : ret[scan] > current); scan--) {
        ret[scan + 1] = ret[scan];
      }
      scan++;
      ret[scan] = current;
    }
    return ret;
  }

  /**
   * Returns 11 counters filled from the first 64 characters read last to first. Each character
   * adds 1 to 4 to one counter, so the counters sum to between length and four times length; a
   * null or empty text gives all zeros.
   */
  public int[] charHistogram(String text) {
    int reverseBytes = Integer.reverseBytes(seed);
    int acc = 392207423;
    int mix = reverseBytes ^ 0x17609c3f;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    int[] histogram = new int[11];
    for (int idx = 0; idx < length; idx++) {
      char c = text.charAt(length - 1 - idx);
      int rotateRight = Integer.rotateRight(acc, seed & 0x1f);
      int branch = acc >>> (rotateRight & 0x1f) & 3;
      if (branch != 0) {
        // Only branch 3 changes rotateRight here; branches 1 and 2 leave it as is.
        if (branch != 1 && branch != 2 && branch == 3) {
          rotateRight += acc * rotateRight;
        }
      } else {
        mix = (mix | rotateRight) ^ rotateRight & 0x9f ^ (Integer.reverse(acc) ^ mix);
      }
      int t = (seed + mix) * 509 + c;
      int shift = mix & 0x1f;
      acc = t + Integer.rotateRight(mix, shift);
      int u = rotateRight - ((mix | mix) ^ mix & 0x2fb);
      mix -= ((seed | u) ^ u & 0x34b) - (acc >>> shift);
      // Clearing the sign bit keeps the index in 0..10, and (mix & 3) + 1 gives the weight from 1
      // to 4; for example a cleared word of 25 and mix ending in binary 10 add 3 to counter 3.
      histogram[((u ^ Integer.rotateLeft(acc, 5) ^ mix) & 0x7fffffff) % 11] += (mix & 3) + 1;
    }
    return histogram;
  }

  /**
   * Counts items under trimmed text plus a hex digit from 0 to 1f, as countTagged does, with
   * rotation 12 in the digit; null items count as the empty string.
   */
  public Map<String, Integer> tallyKeys(String[] items) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 392207892;
    int mix = reverse ^ 0x17609e14;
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
      int t = state - ((acc ^ acc) - (mix - seed));
      mix += Integer.rotateRight(t, hash & 0x1f);
      int u = acc + t * mix;
      acc = u ^ ((t + mix) * 577 ^ (Integer.bitCount(u) ^ u));
      // The test passes when mix is zero or negative, or when seed's low five bits are zero,
      // because an unsigned shift of a positive mix by a nonzero count makes it smaller.
      if (mix >>> (seed & 0x1f) >= mix) {
        state = mix - acc - (mix ^ mix) ^ ((mix | acc) ^ mix & 0x1f5) + (t ^ Integer.bitCount(hash));
      } else {
        state = t ^ (t + acc) * 933 - ((hash | mix) ^ mix & 0xa0);
      }
      String name = items[idx];
      // The hex digit depends on position and earlier items, so repeats of one string can be
      // spread over several keys.
      String tagged = (name == null ? "" : name.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 12) ^ state ^ mix) & 0x1f);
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
   * Reads the first 64 characters from last to first and cuts pieces on a mixed condition, so each
   * piece holds reversed text and the pieces joined equal the reversed truncated text.
   */
  public List<String> splitReversed(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 392207889;
    int mix = reverse ^ 0x17609e11;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < length; idx++) {
      char c = text.charAt(length - 1 - idx);
      int t = mix ^ acc + acc;
      mix = t + ((state + t) * 67 + (t - acc));
      // Two rounds, with next equal to 1 then 0, so the second round multiplies mix by zero in the
      // state update.
      int rounds = 2;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        acc -= mix - seed - (state - mix);
        state = state ^ Integer.bitCount(mix) ^ mix * next;
        rounds = next;
      }
      acc += Integer.rotateRight(acc, mix & 0x1f) - (Integer.lowestOneBit(seed) ^ acc);
      cur.append(c);
      // Cuts when the low two bits of the mixed word are both zero.
      if (((Integer.rotateLeft(acc, 23) + mix ^ state) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * value enters through bitCount(seed ^ value) and through the branch that computes w.
   */
  public int mixSingle(int value) {
    int mix = Integer.bitCount(seed ^ value) ^ 0x17609b85;
    int t = mix ^ mix;
    int u = 0x17609b85 ^ t - mix;
    int current = seed;
    int w;
    // Signed comparison of u ^ seed with t decides whether w comes from the reversed bytes of
    // value or from value * u.
    if ((u ^ current) > t) {
      int folded = t >>> (value & 0x1f) ^ u >> (current & 0x1f);
      w = Integer.reverseBytes(value) ^ folded ^ folded;
    } else {
      w = value * u ^ t - u;
    }
    int y = u - (u + w + w * mix);
    int shift = y & 0x1f;
    // The shift for mix uses y's low five bits, and the difference is rotated by 24 before the
    // final xors.
    return w ^ Integer.rotateLeft(y - (mix >> shift ^ mix << shift), 24) ^ mix;
  }

  /** Split a text into tokens with a stateful scan. */
  public String[] tokenSplit(String s) {
    // Returns the same kind of pieces as splitWords, as an array: the first 64 characters in
    // order, cut after a character whenever the mixed word's low bit is zero, with the remainder
    // kept as a last piece.
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 392207508;
    int mix = bitCount ^ 0x17609c94;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // Each character updates acc before the inner rounds, so characters earlier in the text
      // shape every later cut.
      acc ^= (acc + c) * 85;
      for (int k = 0; k < 2; k++) {
        mix = Integer.rotateLeft(state, c & 0x1f) + (Integer.bitCount(seed) ^ state);
        acc ^= (seed | state) ^ state & 0x378;
      }
      int t = state + (state - mix ^ state - c);
      state = t - (t + mix);
      cur.append(c);
      if (((Integer.rotateLeft(acc, 3) + mix ^ state) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * a enters on its own at 1403, 1411 and 1416 as well as through a ^ b, so the two arguments are
   * not interchangeable.
   */
  public int blendPair(int a, int b) {
    int combined = b ^ a ^ seed;
    int bitCount = Integer.bitCount(combined);
    int acc = 392207885;
    int mix = bitCount ^ 0x17609e0d;
    int t = Integer.rotateRight(mix, mix & 0x1f) - (Integer.bitCount(seed) ^ 0x17609e0d);
    int current = seed;
    int u = t - (t >> (current & 0x1f));
    int w = combined ^ 392207885 - combined + current * 392207885;
    int rounds = 3;
    do {
      // Three rounds; each either shifts w right unsigned by seed's low five bits or adds (u + w)
      // * 783, based on a signed comparison.
      if ((Integer.highestOneBit(392207885) ^ w) > w) {
        w >>>= seed & 0x1f;
      } else {
        w += (u + w) * 783;
      }
    } while (--rounds > 0);
    int shift = w & 0x1f;
    // The branch is two bits of the constant rotated by w's low five bits, so w alone picks the
    // update.
    int branch = Integer.rotateRight(392207885, shift) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            w += u * u ^ Integer.rotateLeft(w, a & 0x1f);
          } else {
            u -= w - u ^ w - seed;
          }
        } else {
          u += (w + u) * 791;
        }
      } else {
        acc = (392207885 << (a & 0x1f)) + Integer.rotateLeft(u, shift);
      }
    } else {
      u ^= w >>> (seed & 0x1f);
    }
    // reverse(a) brings a's bit order into y before the final rotation by 31.
    int y = w + (Integer.reverse(a) ^ acc);
    return Integer.rotateLeft(acc + (seed ^ y), 31) ^ y ^ u;
  }

  /**
   * Four rounds stir combined with acc; seed is subtracted into acc in each round, and current
   * keeps seed for use after the loop.
   */
  public int foldPair(int a, int b) {
    int combined = b ^ a ^ seed;
    int reverse = Integer.reverse(combined);
    int acc = 392207725;
    int mix = reverse ^ 0x17609d6d;
    int rounds = 4;
    int current;
    do {
      combined ^= (acc + combined) * 55 + Integer.rotateRight(combined, combined & 0x1f);
      current = seed;
      acc ^= acc - current;
    } while (--rounds > 0);
    int t = mix + (Integer.reverseBytes(current) ^ mix);
    int u = Integer.rotateRight(combined, seed & 0x1f) - ((combined | t) ^ combined & 0x2c2);
    int w = t ^ seed;
    int x = combined ^ Integer.lowestOneBit(w);
    int latest = seed;
    int y = x - ((w | latest) ^ w & 0x143);
    int z;
    // Signed comparison of y - seed with a, so a chooses between the two forms of z.
    if (y - latest < a) {
      int folded = y - (y * y + (y >> (u & 0x1f)));
      z = folded ^ (w >> (folded & 0x1f)) + (u + u) * 645;
    } else {
      z = y + w * y;
    }
    int spread = Integer.highestOneBit(a) ^ z ^ w * z;
    // ^ binds looser than -, so z is XORed with rotateLeft(u, 31) minus spread.
    return z ^ Integer.rotateLeft(u, 31) - spread;
  }

  /**
   * Reads the first 64 characters from last to first and cuts after a character when the low two
   * bits of the mixed word are zero. Pieces hold reversed text, none is empty, and the trailing
   * remainder is kept.
   */
  public List<String> chunkReversed(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 392208035;
    int mix = reverse ^ 0x17609ea3;
    if (text == null) {
      text = "";
    }
    int length = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < length; idx++) {
      char c = text.charAt(length - 1 - idx);
      int t = state & 4 ^ (state | mix) ^ state - mix;
      int u = mix - (mix + mix - (mix - acc)) - (acc - acc);
      int w = t + u;
      acc = w * 137;
      // Each character scales into mix through (u + c) * 679, so the next character's state
      // depends on this one.
      mix = u - (u + c) * 679;
      state = t + (w ^ acc >>> (c & 0x1f)) - (acc >>> (mix & 0x1f));
      cur.append(c);
      if (((Integer.rotateLeft(acc, 21) - mix ^ state) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }
}
