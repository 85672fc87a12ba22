/*
 * Scrambles ints, arrays, strings and maps with seed-driven register mixing. Each public method
 * sets up its own local registers, usually named state, left and right, from the seed field and
 * fixed constants. It then folds the inputs in one element at a time and builds its result from
 * the register values. No method assigns seed or keeps state between calls, so calls may come in
 * any order. Apart from the call out to HashMixer8, each result depends only on the arguments and
 * the current seed. Results take a few shapes: scrambled array copies, string chunkings whose
 * pieces join back into the processed text, small histograms, bucketed groups, running sums, and
 * single int or long hashes.
 */
package app.hash37;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over primitive arrays, strings and maps.
 * Array inputs are capped at 32 elements (grids at 16 by 16), string inputs at 64 characters.
 */
public final class HashMixer7 {
  /**
   * Public and mutable, and read by each method at entry and often again inside its loops.
   * Assigning a new value changes the output of every method from then on.
   */
  public int seed = 792_629;
  /**
   * Set only by the constructor. Every method that takes an int parameter called salt shadows this
   * field, so inside those methods the name means the argument.
   */
  public final long salt;

  public HashMixer7() {
    salt = 164089944L;
  }

  /**
   * The output length is min(values.length, 32), and a null input gives an empty array. rounds
   * enters only through the starting acc. Because acc, left and right carry over from position to
   * position, equal bytes at different indices usually scramble to different outputs.
   */
  public byte[] scrambleBytes(byte[] values, int rounds) {
    int acc = rounds ^ seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int left = 164090132;
    int right = reverseBytes ^ 0x9c7d114;
    int n = values == null ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte value = values[i];
      // By Java precedence this is (acc | left) ^ (acc & 0x174) ^ (right + acc). It runs before
      // the inner loop, so each byte's result also depends on the registers left by the bytes
      // before it.
      acc -= (acc | left) ^ acc & 0x174 ^ right + acc;
      int step = 4;
      // step counts 4, 3, 2, 1, so the body runs four times and remaining takes the values 3, 2, 1
      // and 0. The break test sits after remaining is computed and before any register changes.
      while (true) {
        int remaining = step - 1;
        if (step <= 0) {
          break;
        }
        // Each pass updates only one of the two registers. The choice depends on how the lowest
        // set bit of acc, xored with right, compares with the pass's remaining count.
        if ((Integer.lowestOneBit(acc) ^ right) >= remaining) {
          left = ((acc | value) ^ acc & 0x364) - (right ^ right);
        } else {
          right = Integer.highestOneBit(right) ^ acc;
        }
        step = remaining;
      }
      left *= right;
      right -= (Integer.reverse(right) ^ right) - (right - seed);
      // Subtraction binds tighter than xor, so the value is (rotateLeft(left, 16) - right) ^ acc.
      // The byte cast then keeps only its low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(left, 16) - right ^ acc);
    }
    return out;
  }

  /**
   * Reads at most the first 64 characters and walks them from the last to the first, so every
   * chunk holds characters in reverse order. Joining the returned chunks gives the reversed
   * prefix. Null or empty text yields an empty list.
   */
  public List<String> splitReversedChunks(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 164090925;
    int right = reverseBytes ^ 0x9c7d42d;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Index n - 1 - i reverses the walk. For "abc", n is 3 and the loop reads 'c', then 'b',
      // then 'a'.
      char c = text.charAt(n - 1 - i);
      state += Integer.bitCount(seed) ^ state;
      int mixed = right - (state + left ^ ((right | left) ^ right & 0x337)) - ((seed | left) ^ left & 0x36d);
      int rounds = 4;
      // The do-while tests --rounds after the body, so starting from 4 the body runs exactly four
      // times.
      do {
        if ((mixed + left) * 459 < state) {
          left -= Integer.bitCount(state) ^ left;
        } else {
          mixed = (Integer.bitCount(rounds) ^ mixed) + (state - mixed);
        }
      } while (--rounds > 0);
      // Masking with 3 limits branch to 0 through 3. The character itself takes part in this
      // choice, so different characters can send the same registers through different formulas.
      int branch = (mixed ^ c) & 3;
      int next;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          if (branch != 2) {
            int base;
            int rotated;
            if (branch != 3) {
              base = left - c;
              rotated = Integer.rotateLeft(left, left & 0x1f);
            } else {
              base = mixed + left;
              rotated = Integer.bitCount(left) ^ state;
            }
            next = base + rotated;
          } else {
            delta = ((left | mixed) ^ left & 0x55) + (state - left);
            next = mixed ^ delta;
          }
        } else {
          delta = Integer.reverseBytes(seed) ^ mixed ^ (mixed ^ state);
          next = mixed ^ delta;
        }
      } else {
        next = mixed - ((mixed + c) * 637 + (Integer.lowestOneBit(left) ^ state));
      }
      // right is rebuilt from next and its byte-reversed form, and it feeds mixed on the next
      // character.
      right = next + (Integer.reverseBytes(next) ^ next);
      buf.append(c);
      // A chunk closes after the current character whenever bits 1 and 2 of the mixed value are
      // both clear. Because the character is appended first, no chunk is ever empty.
      if (((Integer.rotateLeft(left, 28) ^ state ^ right) & 6) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    // Flushes the characters left after the last boundary so that none are dropped. An empty
    // buffer is not added, so the list never holds an empty string.
    if (buf.length() > 0) chunks.add(buf.toString());
    return chunks;
  }

  /**
   * Same chunking contract as the reversed variant, but it walks the first 64 characters in order.
   * Joining the chunks gives back that prefix unchanged.
   */
  public List<String> splitForwardChunks(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 164090601;
    int right = reverse ^ 0x9c7d2e9;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // A fresh three-slot array is allocated for every character. Slots 0 and 1 hold right -
      // state, and slot 2 holds left shifted by state's low five bits.
      int[] shifts = new int[3];
      char c = text.charAt(i);
      // The character's low five bits pick how far left is rotated, which is how each character
      // enters this method's registers.
      left -= Integer.reverseBytes(right) ^ state ^ Integer.rotateLeft(left, c & 31);
      shifts[1] = shifts[0] = right - state;
      int shift = state & 0x1f;
      shifts[2] = left << shift;
      // Each slot's low five bits give a shift of 0 to 31, so all three passes shift right by a
      // value that matches the shift Java actually applies.
      for (int k = 0; k < 3; k++) {
        left += (right >> (shifts[k] & 0x1f)) - Integer.rotateLeft(right, shift);
      }
      // Nothing in this loop assigns state, so state keeps the seed value all the way through.
      // right therefore gets the same value on every character, and per-character change comes
      // only through left.
      right = state * state - (state >>> shift);
      buf.append(c);
      // Only bit 1 of the mixed value decides whether the chunk closes here.
      if (((Integer.rotateLeft(left, 26) + right ^ state) & 2) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) chunks.add(buf.toString());
    return chunks;
  }

  /**
   * Forward walk over at most 64 characters. Joining the chunks gives back the prefix, and null or
   * empty text yields an empty list.
   */
  public List<String> splitMaskedChunks(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 164090873;
    int right = bitCount ^ 0x9c7d3f9;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(i);
      // Multiplication binds tighter than xor, so this is left ^ ((right + right) * 883).
      int mixed = left ^ (right + right) * 883;
      state -= Integer.bitCount(c) ^ mixed;
      int next = mixed - (seed * right - Integer.rotateRight(mixed, right & 0x1f));
      right += next + c - (next - next);
      Integer.rotateLeft(next, state & 0x1f);
      // x ^= y ^ x leaves x equal to y. After this loop, state therefore equals
      // Integer.reverse(right), whatever it held before.
      for (int k = 0; k < 2; k++) {
        state ^= Integer.reverse(right) ^ state;
      }
      left = next - (state - c);
      for (int k = 0; k < 2; k++) {
        // The shift is seed's low five bits. With the default seed of 792629 that is 21, so each
        // pass adds left << 21 to left.
        left += left << (seed & 0x1f);
        state ^= Integer.highestOneBit(state) ^ right ^ (seed ^ left);
      }
      buf.append(c);
      // Only the lowest bit of the test value decides the boundary.
      if (((Integer.rotateLeft(left, 20) - right ^ state) & 1) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) chunks.add(buf.toString());
    return chunks;
  }

  /**
   * Walks at most 64 characters from last to first, so joining the chunks gives the reversed
   * prefix.
   */
  public List<String> splitAlternatingChunks(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 164090865;
    int right = reverse ^ 0x9c7d3f1;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int mixed = right ^ (state ^ left);
      // The character's low five bits set the rotation of left. This is the only place the
      // character enters the registers before it is appended.
      state += Integer.rotateRight(left, c & 31) - ((seed | state) ^ state & 0x334);
      // The signed comparison between mixed, rotated by its own low five bits, and the new state
      // picks which formula rebuilds right.
      if (Integer.rotateLeft(mixed, mixed & 31) >= state) {
        right = mixed ^ (Integer.highestOneBit(state) ^ state);
      } else {
        // With the default seed the shift is 21, so this subtracts mixed << 21 from the scaled
        // sum.
        right = mixed + ((mixed + mixed) * 809 - (mixed << (seed & 0x1f)));
      }
      int masked = (left | right) ^ right & 0x294;
      left = masked + ((masked >> (state & 0x1f)) - (masked ^ right));
      buf.append(c);
      if (((Integer.rotateLeft(left, 24) - right ^ state) & 2) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) chunks.add(buf.toString());
    return chunks;
  }

  /**
   * Chunks the reversed 64-character prefix with the same joining rule as the list variants, but
   * returns an array. Null text gives a zero-length array.
   */
  public String[] splitTrimmedArray(String text) {
    int state = seed;
    Integer.reverseBytes(state);
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    int left = 164090149;
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int product = state * left;
      int mixed = left + (state ^ c);
      // At the first character state still equals seed, so (seed ^ state) & 3 is 0 and the
      // branch-0 update of state runs. Later characters branch on however state has changed by
      // then.
      int branch = (seed ^ state) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              Integer.rotateRight(state, mixed & 0x1f);
            } else {
              mixed = (Integer.reverse(state) ^ mixed) - (Integer.highestOneBit(mixed) ^ product);
            }
          } else {
            mixed ^= (product + mixed) * 549 + Integer.rotateLeft(mixed, mixed & 0x1f);
          }
        } else {
          Integer.reverseBytes(mixed);
          Integer.highestOneBit(c);
        }
      } else {
        state ^= Integer.bitCount(product) ^ mixed ^ state - mixed;
      }
      // left feeds both product and mixed on the next character, so each character's effect
      // reaches the ones after it.
      left = mixed ^ ((state | c) ^ state & 0x169);
      int zero = left - left;
      buf.append(c);
      // Bit 1 of the test value decides the boundary.
      if (((Integer.rotateLeft(left, 20) + zero ^ state) & 2) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) chunks.add(buf.toString());
    // The array is sized exactly to the list, so toArray fills it with no trailing nulls.
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Before any local mixing, x is replaced by the result of mixIntValue on a new HashMixer8
   * instance. Everything after that works on the replaced value.
   */
  public int mixIntWithUtil(int x) {
    x = new app.hash118.HashMixer8().mixIntValue(x);
    int acc = seed ^ x;
    int t = Integer.bitCount(acc) ^ 0x9c7d24d;
    // Unsigned shift by acc's low five bits, so t's top bits are filled with zeros.
    int base = 164090445 + ((t >>> (acc & 0x1f)) + (t - 164090445));
    int shifted = t >>> (seed & 0x1f);
    int sum = t + x;
    int mixed = shifted - sum * 615;
    // base ^ (base ^ mixed) cancels to mixed, so current starts equal to mixed.
    int current = base ^ (base ^ mixed);
    // The low two bits of (current + x) * 381 choose which of t, current or mixed is updated
    // before the fold.
    int branch = (current + x) * 381 & 3;
    if (branch != 0) {
      int delta;
      if (branch != 1) {
        int lhs;
        int rhs;
        if (branch != 2) {
          if (branch == 3) {
            delta = (t << (mixed & 0x1f)) - sum;
            current += delta;
          } else {
            lhs = x ^ mixed;
            rhs = (t + current) * 875;
            t ^= lhs ^ rhs;
          }
        } else {
          lhs = t + t;
          rhs = current >>> (current & 0x1f);
          t ^= lhs ^ rhs;
        }
      } else {
        delta = Integer.rotateRight(current, t & 0x1f);
        current += delta;
      }
    } else {
      mixed = (current + t) * 131 - ((t | t) ^ t & 0x3c7);
    }
    // By precedence this is (current * t) ^ (mixed - current) ^ current.
    int folded = current * t ^ mixed - current ^ current;
    int tail = t ^ (t ^ folded);
    // The value is (rotateLeft(folded, 26) + tail) ^ mixed. Addition is applied before the xor.
    return Integer.rotateLeft(folded, 26) + tail ^ mixed;
  }

  /**
   * The result length is min(xs.length, 32) and zero for null. Slot i is taken from the registers
   * after their i-th update, so registers carried over from earlier slots shape the later ones.
   */
  public int[] transformInts(int[] xs) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 164090412;
    int right = reverse ^ 0x9c7d22c;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      // The square wraps modulo 2^32, so it is zero for 0 and for any state that is a multiple of
      // 65536. For example, 65536 * 65536 is 2^32, which wraps to 0. In those cases left is not
      // rebuilt here.
      if (state * state != 0) {
        left = (seed ^ state) - (left & 0x387 ^ (left | right));
      }
      state -= left * state + Integer.rotateLeft(state, right & 0x1f);
      left += right >>> (left & 0x1f) ^ Integer.rotateLeft(right, state & 0x1f);
      right = ((state | state) ^ state & 0x1d) + state * state;
      Integer.rotateRight(left, seed & 0x1f);
      for (int k = 0; k < 2; k++) {
        // Two passes, each xoring right with itself rotated left by seed's low five bits.
        right ^= Integer.rotateLeft(right, seed & 0x1f);
      }
      out[i] = Integer.rotateLeft(left, 14) ^ state ^ right;
    }
    return out;
  }

  /**
   * Reverse walk over at most 64 characters. It returns the chunks as an array whose joined text
   * is the reversed prefix.
   */
  public String[] splitHashedArray(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 164090723;
    int right = bitCount ^ 0x9c7d363;
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = text.charAt(n - 1 - i);
      int mixed = state ^ (Integer.reverse(state) ^ right);
      int rounds = 4;
      do {
        // Four passes. In almost every case the first arm adds a term built from mixed, seed,
        // right and the character. The second arm runs only when left doubled equals right
        // exactly.
        if (left + left != right) {
          left += (seed | mixed) ^ mixed & 0xc1 ^ (right + c) * 47;
        } else {
          int current = seed;
          left += (mixed << (current & 0x1f)) + (current + left);
        }
      } while (--rounds > 0);
      int sum = mixed + (left ^ c);
      // Only branches 0 and 1 change a register. When the low two bits of left + c are 2 or 3,
      // both left and right pass through unchanged.
      int branch = left + c & 3;
      if (branch != 0) {
        if (branch == 1) {
          right ^= right >> (left & 0x1f);
        }
      } else {
        left = right - sum ^ left - c;
      }
      // Xoring a value with its lowest set bit clears that bit. For left = 12 (binary 1100), the
      // lowest set bit is 4, so state becomes 8.
      state = Integer.lowestOneBit(left) ^ left;
      right = right + (state * right + Integer.rotateRight(right, state & 0x1f)) - (left << (left & 0x1f));
      buf.append(c);
      // Mask 5 tests bits 0 and 2 together, so a chunk closes only when both are clear.
      if (((Integer.rotateLeft(left, 6) + right ^ state) & 5) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) chunks.add(buf.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * First replaces each of at most 32 inputs with a mixed value. It then sorts those mixed values,
   * so the output does not contain the original numbers.
   */
  public int[] sortInts(int[] xs, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 164090331;
    int right = bitCount ^ 0x9c7d1db;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = xs[i];
      int rounds = 4;
      do {
        int sum = state + left;
        // The product wraps on overflow, so this signed comparison can go either way for large
        // sums. The comparison decides whether left or right is updated in that pass.
        if (sum * 469 >= state) {
          left = sum - (Integer.bitCount(x) ^ state);
        } else {
          right = (seed + right) * 761 - Integer.rotateRight(left, right & 0x1f);
        }
      } while (--rounds > 0);
      int current = seed;
      int mixed = left ^ state + current - (left - left);
      state -= mixed * mixed;
      int next = right - (Integer.lowestOneBit(current) ^ mixed);
      right = next ^ (state - state ^ Integer.rotateLeft(next, x & 0x1f));
      left = mixed ^ ((x | right) ^ right & 0x142);
      out[i] = Integer.rotateLeft(left, 21) + right ^ state;
    }
    // insertion sort of the mixed values
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // The comparison is strict, so equal keys never move past each other. Ascending [5, 3]
      // becomes [3, 5] when key 3 shifts 5 right. In descending mode, smaller values are shifted
      // right instead.
      while (j >= 0 && ((descending) ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  public int mixIntFour(int x) {
    int acc = seed ^ x;
    // t starts as acc's bit count, a value from 0 to 32, xored with a fixed constant.
    int t = Integer.bitCount(acc) ^ 0x9c7d24a;
    // Addition binds tighter than xor, so the constant is xored with rotateRight(...) + 160244.
    int mixed = 0x9c7d24a ^ Integer.rotateRight(164090442, t & 0x1f) + 160_244;
    for (int round = 0; round < 4; round++) {
      mixed ^= Integer.rotateLeft(acc, acc & 0x1f) - ((t | mixed) ^ mixed & 0x1f1);
      // acc - acc is zero, so t is 0 from the second round on and stays 0 through the fold and the
      // return.
      t = acc - acc;
    }
    int folded = (x ^ mixed) + (mixed >> (acc & 0x1f)) ^ acc;
    // With t equal to 0, the last term reduces to -folded * 359. Three values are xored together:
    // folded, the rotated lowest-bit mix, and that product.
    return folded ^ Integer.rotateLeft(Integer.lowestOneBit(folded) ^ t ^ mixed, 10) ^ t - (t + folded) * 359;
  }

  /**
   * The output length is min(values.length, 32). Each output is the input scaled by a positive
   * factor, so its sign is kept and zero, infinity and NaN inputs stay zero, infinity and NaN.
   */
  public double[] scaleDoublesOne(double[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 164090313;
    int right = reverse ^ 0x9c7d1c9;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE bit pattern. For 1.0, whose pattern is
      // 0x3FF0000000000000, bits is 0.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int[] terms = new int[2];
      int mixed = right + ((Integer.bitCount(right) ^ left) + (left + left) * 797);
      terms[0] = (state | mixed) ^ state & 0x39b;
      terms[1] = left - mixed;
      for (int k = 0; k < 2; k++) {
        left ^= seed * left ^ (terms[k] ^ state);
      }
      right = (mixed ^ left - mixed) - (left - bits);
      left -= (bits | left) ^ left & 0x2db ^ (seed + state) * 841;
      int swapped = Integer.reverseBytes(state) ^ state;
      state = (state + seed) * 801 + swapped;
      // The numerator factor is the masked value plus one, from 1 to 128, and the divisor is at
      // least 1. So the magnitude can grow by at most 128 times. Converting right to double before
      // Math.abs keeps the divisor positive even when right is Integer.MIN_VALUE.
      out[i] = values[i] * (((Integer.rotateLeft(left, 20) - right ^ state) & 127) + 1.0) / (Math.abs((double) right) + 1.0);
    }
    return out;
  }

  /**
   * The output length is min(b.length, 32), and a null input gives an empty array. rounds only
   * seeds acc, and acc, left and right carry from each byte to the next.
   */
  public byte[] mixBytes(byte[] b, int rounds) {
    int acc = rounds ^ seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int left = 164090018;
    int right = reverseBytes ^ 0x9c7d0a2;
    int n = b == null ? 0 : Math.min(b.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte value = b[i];
      int mixed = acc - (acc - left - ((right | left) ^ right & 0x183));
      left ^= seed * left;
      int stepped = mixed + ((right | mixed) ^ right & 0x399);
      int delta;
      // value is a signed byte from -128 to 127, and the product wraps. The outcome of this
      // comparison decides whether right absorbs the byte or delta becomes a shift of stepped.
      if (left * value <= left) {
        right = right + left ^ value + stepped;
        delta = right ^ stepped;
      } else {
        delta = stepped << (left & 0x1f);
      }
      acc = stepped - delta;
      right ^= acc;
      // The value is (rotateLeft(left, 25) - right) ^ acc, truncated to its low byte.
      out[i] = (byte) (Integer.rotateLeft(left, 25) - right ^ acc);
    }
    return out;
  }

  /**
   * Hashes at most the first 64 characters in order, using the salt argument rather than the
   * field. An empty or null string returns the mix of the starting registers, whose acc is salt ^
   * seed.
   */
  public int hashStringOne(String s, int salt) {
    int acc = salt ^ seed;
    int bitCount = Integer.bitCount(acc);
    int left = 164090215;
    int right = bitCount ^ 0x9c7d167;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // Each character code, offset by left and scaled by 581, is subtracted from right before acc
      // absorbs right.
      right -= (s.charAt(i) + left) * 581;
      acc += right;
      left += seed ^ left;
      int rounds = 1;
      // rounds starts at 1, so the body runs exactly once per character. On the next check rounds
      // is 0 and the loop breaks.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int current = seed;
        left ^= right - current ^ left - current;
        acc ^= (right | left) ^ right & 0x62;
        rounds = remaining;
      }
    }
    return Integer.rotateLeft(left, 22) ^ acc ^ right;
  }

  /**
   * Buckets the reversed 64-character prefix into six counters. Each character adds between 1 and
   * 4 to one counter, so for n characters the counts total between n and 4n.
   */
  public int[] histogramHashSix(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 164090157;
    int right = bitCount ^ 0x9c7d12d;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] out = new int[6];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int rounds = 4;
      // Four passes, each folding seed, right and left into state.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        state = state - (seed ^ state) + (right >> (right & 0x1f) ^ ((left | left) ^ left & 0x34));
        rounds = remaining;
      }
      // Modulo 2^32, x * x == x holds only for 0 and 1, so left * left replaces right only when
      // right is 0 or 1.
      if (right * right == right) {
        right = left * left;
      } else {
        int current = seed;
        state -= current + left ^ state * current;
      }
      state = (state + left) * 251 ^ (right + right) * 931;
      right ^= Integer.rotateRight(right, ch & 0x1f);
      left ^= (state + right) * 67;
      // Clearing the sign bit makes the remainder fall between 0 and 5. Adding (right & 3) + 1
      // gives a weight from 1 to 4.
      out[((Integer.rotateLeft(left, 9) - right ^ state) & 0x7fffffff) % 6] += (right & 3) + 1;
    }
    return out;
  }

  /**
   * Same counting contract as the six-bucket version, but it walks the first 64 characters forward
   * into eleven counters.
   */
  public int[] histogramHashEleven(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 164090176;
    int right = bitCount ^ 0x9c7d140;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] out = new int[11];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int base = state - Integer.rotateRight(right, left & 0x1f);
      int mixed = right ^ ch;
      state = base + (mixed ^ base);
      int rounds = 3;
      do {
        // rounds takes the values 3, 2 and 1, and shifting right left by that amount is compared,
        // signed, with right itself.
        if (right << (rounds & 0x1f) > right) {
          mixed += Integer.rotateLeft(state, mixed & 0x1f);
        } else {
          right -= state;
        }
      } while (--rounds > 0);
      right ^= mixed + right;
      left = mixed - ((right | ch) ^ right & 0x3d0);
      // (right | right) is just right, so this tests whether right ^ (right & 0x46) is below 26.
      // The result picks whether left and state or right absorb the character.
      if (((right | right) ^ right & 0x46) < 26) {
        left ^= ch * state;
        state += Integer.rotateLeft(left, right & 0x1f) - (seed ^ right);
      } else {
        right -= Integer.rotateLeft(right, left & 0x1f) + Integer.rotateRight(right, ch & 0x1f);
      }
      // The index falls between 0 and 10 after the sign bit is cleared.
      out[((Integer.rotateLeft(left, 28) ^ state ^ right) & 0x7fffffff) % 11] += (right & 3) + 1;
    }
    return out;
  }

  /**
   * Four counters filled from the reversed 64-character prefix. Each character adds between 1 and
   * 4.
   */
  public int[] histogramHashFour(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 164090099;
    int right = bitCount ^ 0x9c7d0f3;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] out = new int[4];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      right -= ((state | right) ^ state & 0xfa) - (right ^ ch);
      left ^= state >>> (ch & 0x1f);
      // Shift binds tighter than &, so branch is the low two bits of state >>> (right & 31).
      int branch = state >>> (right & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            state += (seed | state) ^ state & 0x8c;
          } else {
            state ^= state - right + (left >> (left & 0x1f));
          }
        } else {
          // x ^= x ^ y leaves x equal to y, so right becomes the character code.
          right ^= right ^ ch;
        }
      } else {
        left ^= Integer.reverse(ch) ^ right;
      }
      int mixed = state ^ (left - left ^ (Integer.lowestOneBit(state) ^ right));
      int[] terms = {left * left, (left | ch) ^ left & 0x208, left ^ right, (ch | right) ^ right & 0x219};
      // Each pass overwrites right, so after the loop right equals terms[3] + left. The earlier
      // terms are computed but replaced.
      for (int k = 0; k < 4; k++) {
        right = terms[k] + left;
      }
      state = mixed - ((left | mixed) ^ left & 0x166);
      // Bucket 0 to 3, weight 1 to 4.
      out[((Integer.rotateLeft(left, 7) + right ^ state) & 0x7fffffff) % 4] += (right & 3) + 1;
    }
    return out;
  }

  /**
   * Scans at most 32 elements and returns the last index whose mixed value equals salt. A later
   * match replaces an earlier one. It returns -1 for null, empty or no match.
   */
  public int indexOfHash(int[] arr, int salt) {
    int acc = seed ^ salt;
    Integer.reverse(acc);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int bestIdx = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int mixed = (164090841 + x) * 149 - (acc - acc);
      // acc changes on every element, so whether a value matches depends on the elements before it
      // as well as on the value itself.
      acc = (acc + acc) * 741 ^ (Integer.bitCount(mixed) ^ 0x9c7d3d9) + 164090560;
      // Additive operators bind tighter than xor, so the value compared is the rotated constant ^
      // acc ^ (mixed + (x ^ mixed)).
      if ((Integer.rotateLeft(164090841, 6) ^ acc ^ mixed + (x ^ mixed)) == salt) bestIdx = i;
    }
    return bestIdx;
  }

  /**
   * Also returns the highest matching index, or -1. Each element's test depends on registers
   * carried from earlier elements.
   */
  public int lastIndexOfHash(int[] arr, int salt) {
    int acc = seed ^ salt;
    int reverse = Integer.reverse(acc);
    int left = 164090812;
    int right = reverse ^ 0x9c7d3bc;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int bestIdx = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int current = seed;
      // By precedence this is ((right + (acc + left) * 31) << (seed & 31)) ^ (acc >> (acc & 31)).
      right = right + (acc + left) * 31 << (current & 0x1f) ^ acc >> (acc & 0x1f);
      left = (left ^ ((current | right) ^ right & 0x2a4) + Integer.rotateRight(acc, x & 0x1f))
          - Integer.rotateLeft(acc, seed & 0x1f);
      // Three passes. For each, a signed comparison with the pass number chooses between adding x
      // to right and self-rotating acc.
      for (int round = 0; round < 3; round++) {
        if (((left | right) ^ left & 0xdd) < round) {
          right += x;
        } else {
          acc ^= Integer.rotateLeft(acc, acc & 0x1f);
        }
      }
      if ((Integer.rotateLeft(left, 14) + right ^ acc) == salt) bestIdx = i;
    }
    return bestIdx;
  }

  /**
   * Hashes at most 64 characters in reverse order, starting acc at salt ^ seed. An empty or null
   * string returns the fold of the starting registers.
   */
  public int hashStringTwo(String s, int salt) {
    int acc = salt ^ seed;
    int bitCount = Integer.bitCount(acc);
    int left = 164090118;
    int right = bitCount ^ 0x9c7d106;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // Four fresh values built from acc, right and seed for each character. The inner loop folds
      // each of them into right.
      int[] fav = new int[4];
      char key = s.charAt(n - 1 - i);
      int diff = right - acc;
      int mixed = left ^ (left ^ key) + diff;
      int next = right - (diff + (Integer.lowestOneBit(seed) ^ mixed));
      right = next ^ next - next;
      left = mixed ^ Integer.rotateRight(acc, key & 31);
      fav[0] = Integer.rotateLeft(acc, acc & 31);
      fav[1] = right - seed;
      fav[2] = (acc | right) ^ acc & 0xaf;
      fav[3] = acc - acc;
      for (int ix = 0; ix < 4; ix++) {
        right += Integer.bitCount(left) ^ right ^ ((fav[ix] | left) ^ left & 0x189);
      }
    }
    return Integer.rotateLeft(left, 18) - right ^ acc;
  }

  /**
   * Apart from acc, a is used alone, so swapping the arguments generally changes the result.
   */
  public int combineIntsOne(int a, int b) {
    int acc = b ^ a ^ seed;
    int t = Integer.reverseBytes(acc) ^ 0x9c7d3b8;
    int mixed = t - (a ^ t);
    int base = 164_090_808 + (acc - mixed);
    int next;
    // The branch depends on whether base wrapped exactly to zero.
    if (base == 0) {
      next = mixed - ((acc ^ acc) - (mixed - mixed));
    } else {
      next = mixed ^ acc;
    }
    int swapped = Integer.reverseBytes(base) ^ acc;
    int tail = next + ((base ^ swapped) - Integer.rotateLeft(next, next & 0x1f));
    // The value is swapped ^ (rotateLeft(base, 29) + tail).
    return swapped ^ Integer.rotateLeft(base, 29) + tail;
  }

  /**
   * b enters only through acc = b ^ a ^ seed, while a also appears directly, so argument order
   * matters.
   */
  public int combineIntsTwo(int a, int b) {
    int acc = b ^ a ^ seed;
    int bitCount = Integer.bitCount(acc);
    int right = 0x9c7d393 ^ bitCount;
    int flipped = bitCount ^ 0xe8085cb2;
    int mixed = flipped ^ (Integer.highestOneBit(a) ^ right) + ((acc | flipped) ^ flipped & 0x3d);
    int shifted = right >>> (seed & 0x1f);
    int sum = right ^ mixed + shifted;
    // Signed comparison against a. When it holds, seed is mixed into both mixed and shifted before
    // the branch.
    if ((Integer.reverseBytes(shifted) ^ mixed) < a) {
      int swapped = Integer.reverseBytes(seed) ^ sum;
      int current = seed;
      mixed += swapped ^ (shifted ^ current);
      shifted ^= sum ^ current;
    }
    int diff = shifted + a - (shifted + mixed);
    // The low two bits of diff * mixed choose one of four single-register updates.
    int branch = diff * mixed & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            shifted -= a + mixed;
          } else {
            diff = mixed - mixed - ((a | shifted) ^ shifted & 0x1ce);
          }
        } else {
          mixed ^= a ^ shifted;
        }
      } else {
        mixed += Integer.bitCount(shifted) ^ mixed;
      }
    } else {
      mixed -= mixed * mixed;
    }
    // The value is (rotateLeft(mixed, 12) - diff) ^ shifted.
    return Integer.rotateLeft(mixed, 12) - diff ^ shifted;
  }

  /**
   * Computes the gcd of two offset operands, then xors that gcd with the mixed registers to form a
   * 64-bit result.
   */
  public long mixGcd(int a, int b) {
    int acc = a ^ b ^ seed;
    int t = Integer.reverseBytes(acc) ^ 0x9c7d217;
    int mixed = t + ((0x9c7d217 | t) ^ 0x13);
    int shifted = 164_090_391 - (Integer.rotateRight(acc, acc & 31) + (mixed << (a & 31)));
    int masked = (shifted | a) ^ shifted & 634;
    for (int i = 3; i > 0; i--) {
      // Each of the three passes sets mixed to 2 * mixed + shifted.
      mixed += shifted + mixed;
    }
    for (int i = 3; i > 0; i--) {
      int next = mixed + (Integer.reverseBytes(shifted) ^ shifted);
      mixed = next ^ ((next | masked) ^ next & 850);
    }
    // Euclid's algorithm on the salted operands
    long ra = Math.abs((long) a) + ((long) (masked & 255)) + 1;
    long rb = Math.abs((long) b) + ((long) (shifted & 255)) + 1;
    // Widening to long lets Math.abs handle Integer.MIN_VALUE, and the +1 keeps both operands at
    // least 1, so the loop ends. For example, with ra = 16 and rb = 24 the pairs go (24, 16), then
    // (16, 8), then (8, 0), giving 8.
    while (rb != 0) {
      long tmp = ra % rb;
      ra = rb; rb = tmp;
    }
    // The gcd, from 1 upward, is xored with an int expression. That expression is sign-extended to
    // long first, so a negative int sets all upper 32 bits.
    return ra ^ (masked ^ Integer.rotateLeft(shifted, 11) ^ mixed);
  }

  /**
   * Same gcd-then-xor contract. Here the offsets come from the low bytes of high and low.
   */
  public long gcdLongOne(int a, int b) {
    int acc = a ^ b ^ seed;
    int right = Integer.reverse(acc) ^ 0x9c7d0eb;
    int mixed = right ^ ((right | a) ^ right & 0x31f) - (acc ^ right);
    int rounds = 3;
    int current;
    // Three passes. current is set to seed inside the loop, so it holds seed afterwards for
    // computing base.
    do {
      int next = mixed ^ Integer.bitCount(mixed);
      current = seed;
      mixed = next + ((acc ^ current) + (acc + next) * 347);
    } while (--rounds > 0);
    int base = 164090091 + (current + mixed) * 181;
    int sum = acc + mixed;
    // The result of this check decides whether acc or mixed is rewritten before the fold.
    if (sum != a) {
      int diff = acc - sum;
      acc = diff ^ Integer.bitCount(diff);
    } else {
      mixed -= Integer.rotateLeft(mixed, base & 0x1f);
    }
    int latest = seed;
    int folded = (base ^ latest) + (mixed >>> (mixed & 0x1f));
    int high = acc + ((folded >> (a & 0x1f)) + (acc + mixed));
    int low = folded - (mixed - latest);
    long ra = Math.abs((long) a) + ((long) (high & 255)) + 1;
    long rb = Math.abs((long) b) + ((long) (low & 255)) + 1;
    while (rb != 0) {
      long tmp = ra % rb;
      ra = rb; rb = tmp;
    }
    return ra ^ (high ^ Integer.rotateLeft(low, 27) + mixed);
  }

  /**
   * Same gcd-then-xor contract. The offsets come from the low bytes of acc and folded.
   */
  public long gcdLongTwo(int a, int b) {
    int acc = a ^ b ^ seed;
    int reverse = Integer.reverse(acc);
    int t = 164_090_226;
    int right = reverse ^ 0x9c7d172;
    int current = seed;
    int mixed;
    // A signed comparison of right, arithmetically shifted by seed's low five bits, against acc
    // decides how t and mixed are seeded.
    if (right >> (current & 0x1f) > acc) {
      t = 0x9c7d172 ^ 164_090_226 * acc;
      mixed = right + (current + acc) * 779;
    } else {
      mixed = right ^ Integer.rotateLeft(acc, a & 0x1f) - (seed + acc) * 459;
    }
    int[] wt = new int[2];
    int shifted = t ^ acc >>> (a & 0x1f);
    int next = mixed ^ shifted - mixed;
    wt[0] = next * acc;
    wt[1] = shifted - next;
    // & binds tighter than ^, which binds tighter than |, so each pass sets acc to (acc & 910) ^
    // (wt[i] | acc).
    for (int i = 0; i < wt.length; i++) acc = acc & 910 ^ (wt[i] | acc);
    int folded = shifted - (Integer.reverseBytes(next) ^ acc);
    int tail = next - (next + next + (Integer.highestOneBit(seed) ^ folded));
    long ra = Math.abs((long) a) + ((long) (acc & 255)) + 1;
    long rb = Math.abs((long) b) + ((long) (folded & 255)) + 1;
    while (rb != 0) {
      long tmp = ra % rb;
      ra = rb; rb = tmp;
    }
    return ra ^ (acc ^ Integer.rotateLeft(folded, 7) + tail);
  }

  /**
   * Mixes at most 32 longs, each folded to 32 bits by xoring its halves. It returns a long whose
   * high word is a register mix and whose low word is left.
   */
  public long hashLongs(long[] a) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 164_090_101;
    int right = bitCount ^ 0x9c7d0f5;
    int n = a == null ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      long v = a[i];
      int current = seed;
      int mixed = right - ((right >>> (state & 31)) - (left & 108 ^ (left | current)));
      int shifted = mixed >>> (current & 31);
      right = (Integer.reverseBytes(mixed) ^ shifted) - (shifted >>> (seed & 31));
      // (int) (v ^ v >>> 32) folds the long. For example, 0x0000000100000002 folds to 3.
      left = shifted + ((int) (v ^ v >>> 32) + right ^ ((shifted | shifted) ^ shifted & 0x9d));
      int rounds = 4;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Four passes, each checking whether state doubled, a signed and wrapping value, is at
        // most 6.
        if (state + state <= 6) {
          left -= seed ^ left;
        } else {
          state ^= right ^ right;
        }
        rounds = remaining;
      }
    }
    // Masking left with 0xffffffffL zero-extends it, so a negative left cannot fill the high word
    // with ones.
    return (long) (Integer.rotateLeft(left, 11) + right ^ state) << 32 ^ left & 0xffffffffL;
  }

  /**
   * Same scaling contract as scaleDoublesOne. Each output keeps the input's sign, and its
   * magnitude grows by at most 128 times.
   */
  public double[] scaleDoublesTwo(double[] a) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 164090655;
    int right = bitCount ^ 0x9c7d31f;
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(a[i]);
      state -= seed ^ state;
      // Four passes. k sets the rotation of right, so each pass mixes differently.
      for (int k = 0; k < 4; k++) {
        left += left >>> (state & 0x1f);
        right ^= (Integer.lowestOneBit(right) ^ left) + Integer.rotateRight(right, k & 0x1f);
      }
      int mixed = left - (Integer.reverse(bits) ^ left);
      left = mixed - state * mixed;
      int current = seed;
      // The low two bits of left ^ seed pick which register absorbs the bits of the double.
      int branch = (left ^ current) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            right -= branch != 3 ? right >>> (current & 0x1f) ^ right * left : Integer.rotateRight(left, bits & 0x1f);
          } else {
            right ^= left;
          }
        } else {
          state ^= bits + state + (left >> (state & 0x1f));
        }
      } else {
        left += right << (left & 0x1f) ^ ((left | left) ^ left & 0x18d);
      }
      // The factor runs from 1 to 128, and the divisor is |right| + 1, computed in double.
      out[i] = a[i] * (((Integer.rotateLeft(left, 22) - right ^ state) & 127) + 1.0) / (Math.abs((double) right) + 1.0);
    }
    return out;
  }

  public int mixIntThree(int x) {
    int acc = seed ^ x;
    int t = Integer.bitCount(acc) ^ 0x9c7d3d7;
    for (int round = 0; round < 2; round++) {
      // t - (t - x) is x, so t equals x after the first pass and stays x after the second.
      t -= t - x;
      // acc is xored with a term that differs between the two passes because the pass number is
      // subtracted.
      acc ^= (0x9c7d3d7 ^ t) + (164_090_839 - round);
    }
    int base = 164_090_839 - (t + x);
    int mixed = t ^ (Integer.reverse(base) ^ t);
    // The low two bits of acc, rotated by seed's low five bits, choose the branch.
    int branch = Integer.rotateRight(acc, seed & 0x1f) & 3;
    if (branch != 0) {
      if (branch != 1) {
        int current = seed;
        acc = current + mixed + ((mixed | current) ^ mixed & 0x238);
      } else {
        acc -= mixed - x;
      }
    } else {
      mixed += Integer.reverse(mixed) ^ acc;
    }
    int product = acc * mixed - (mixed - x);
    int tail = acc + (acc * acc ^ (acc ^ base));
    // The value is (rotateLeft(base, 16) - product) ^ tail.
    return Integer.rotateLeft(base, 16) - product ^ tail;
  }

  /**
   * Folds at most 32 longs and packs the final registers into one long, with left zero-extended
   * into the low word.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 164090152;
    int right = reverseBytes ^ 0x9c7d128;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long value = values[i];
      int folded = (int) (value ^ value >>> 32);
      int product = state * left;
      int rounds = 3;
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int current = seed;
        // (left ^ seed) == left holds only when seed is 0. With any non-zero seed, each of the
        // three passes takes the multiplying arm.
        if ((left ^ current) == left) {
          right += ((left | folded) ^ left & 7) - (left + product) * 827;
        } else {
          right = right * left + ((current | left) ^ left & 0x287);
        }
        rounds = remaining;
      }
      Integer.reverse(seed);
      // Three passes, each shifting and rotating by right's current low five bits. right stays
      // fixed during the loop, so all three use the same shift.
      for (int k = 0; k < 3; k++) {
        int shift = right & 0x1f;
        left = left >> shift ^ Integer.rotateRight(right, shift);
      }
      state = product ^ ((right | right) ^ right & 0x39c);
      // An unsigned shift, so left's top bits are refilled with zeros.
      left >>>= right & 0x1f;
    }
    return (long) (Integer.rotateLeft(left, 13) + right ^ state) << 32 ^ left & 0xffffffffL;
  }

  /**
   * Returns running totals: out[i] is the total after subtracting the first i + 1 per-element
   * 64-bit mixes. long arithmetic wraps silently on overflow.
   */
  public long[] subtractiveSumsOne(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 164090470;
    int right = reverseBytes ^ 0x9c7d266;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int base = left + (right + left) * 961;
      int shift = right & 0x1f;
      int zero = state - state;
      int mixed = base - (base >>> shift ^ zero) + state;
      int current = seed;
      // A signed comparison of mixed - seed against the element picks which way left is rebuilt.
      if (mixed - current < value) {
        state -= Integer.rotateLeft(mixed, shift) ^ (current + state) * 919;
        left = mixed - (state + state);
      } else {
        left = mixed + (Integer.bitCount(current) ^ state ^ zero);
      }
      // Shift binds tighter than xor, so the subtracted term is (mix << 32) ^ (left &
      // 0xffffffffL).
      total -= (long) (Integer.rotateLeft(left, 14) - right ^ state) << 32 ^ left & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Walks at most 32 values from last to first and groups them into buckets 0 to 3. The stored
   * numbers are value ^ right, not the inputs. The LinkedHashMap holds only buckets that received
   * something, in the order each was first hit.
   */
  public Map<Integer, List<Integer>> groupByModFour(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 164090131;
    int right = reverse ^ 0x9c7d113;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int value = values[n - 1 - i];
      int current = seed;
      right += (right ^ current) + (right + left);
      int branch = (state ^ state) & 3;
      if (branch != 0) {
        if (branch != 1) {
          state -= (current | right) ^ right & 0x312 ^ state - state;
        } else {
          left = left & 0x26d ^ (left | right);
        }
      } else {
        left ^= Integer.rotateLeft(right, value & 0x1f);
      }
      int mixed = state ^ ((seed | left) ^ left & 0x28e);
      state = mixed - ((left + mixed) * 787 ^ (Integer.highestOneBit(value) ^ left));
      // Clearing the sign bit keeps the remainder between 0 and 3.
      int bucket = ((Integer.rotateLeft(left, 12) ^ state ^ right) & 0x7fffffff) % 4;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      // right here is the value after this element's update, so the same input produces different
      // stored numbers at different positions.
      list.add(Integer.valueOf(value ^ right));
    }
    return groups;
  }

  /**
   * count is clamped to the range 0 to 64, so a negative count gives an empty list and 100 gives
   * 64 entries. count also seeds acc, so different counts give different sequences.
   */
  public List<Long> generateLongs(int count) {
    int acc = seed ^ count;
    int reverseBytes = Integer.reverseBytes(acc);
    int left = 164090525;
    int right = reverseBytes ^ 0x9c7d29d;
    List<Long> list = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int mixed = acc - Integer.rotateRight(left, seed & 0x1f);
      for (int round = 0; round < 4; round++) {
        // Four passes. A signed comparison of right - left against the pass number chooses which
        // arm runs.
        if (right - left <= round) {
          mixed -= seed + left + Integer.rotateLeft(right, right & 0x1f);
        } else {
          left -= seed;
        }
      }
      acc = mixed - (left - mixed);
      left ^= (left >>> (seed & 0x1f)) + (left + acc) * 241;
      Integer.rotateRight(acc, i & 0x1f);
      // Three passes that fold right into acc.
      for (int round = 0; round < 3; round++) {
        acc -= right - acc ^ Integer.rotateRight(right, acc & 0x1f);
      }
      // Each entry packs (rotateLeft(left, 7) - right) ^ acc into the high word and the
      // zero-extended left into the low word.
      list.add(Long.valueOf((long) (Integer.rotateLeft(left, 7) - right ^ acc) << 32 ^ left & 0xffffffffL));
    }
    return list;
  }

  public int mixIntOne(int x) {
    int acc = seed ^ x;
    int right = 0x9c7d084 ^ Integer.reverseBytes(acc);
    int left = 521061392 - (acc ^ right);
    int mixed = ((left | x) ^ left & 0xd) - Integer.rotateRight(left, x & 0x1f) ^ right;
    int current = seed;
    int shifted = left >> (current & 0x1f);
    // Signed comparison after shifting left by seed's low five bits, which is 21 for the default
    // seed.
    if (left << (current & 0x1f) > mixed) {
      left = left + (mixed + mixed + (shifted + mixed) * 295) - (Integer.rotateLeft(mixed, shifted & 0x1f) + (mixed - x));
    } else {
      mixed += (mixed | mixed) ^ mixed & 0x1ae;
    }
    int tail = mixed + ((x | shifted) ^ shifted & 0x1c3 ^ shifted - shifted);
    // The value is (rotateLeft(left, 5) + tail) ^ shifted.
    return Integer.rotateLeft(left, 5) + tail ^ shifted;
  }

  /**
   * Groups at most 32 values, in order, into up to 16 buckets, storing value ^ left. The
   * LinkedHashMap keeps buckets in first-hit order.
   */
  public Map<Integer, List<Integer>> groupByModSixteen(int[] values) {
    int state = seed;
    int left = 0x9c7d123 ^ Integer.reverseBytes(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int mixed = left + left + (state + left) * 797 - (left * left + (Integer.lowestOneBit(seed) ^ state));
      left = (mixed >> (value & 0x1f)) + (left & 0x205 ^ (left | mixed));
      int shifted = (state >> (state & 0x1f)) - (state - mixed);
      int rounds = 3;
      // Three passes. Each subtracts from left using the element and rotates state by shifted.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        left -= Integer.rotateRight(shifted, state & 0x1f) ^ shifted - value;
        state ^= Integer.rotateRight(state, shifted & 0x1f);
        rounds = remaining;
      }
      // The index runs from 0 to 15 after the sign bit is cleared.
      int bucket = ((Integer.rotateLeft(shifted, 27) ^ state ^ left) & 0x7fffffff) % 16;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ left));
    }
    return groups;
  }

  /**
   * Hashes at most the first 64 characters in order. Empty or null input returns the mix of the
   * starting registers.
   */
  public int hashStringThree(String s, int salt) {
    int acc = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int left = 164090019;
    int right = reverseBytes ^ 0x9c7d0a3;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int mixed = acc & 0x217 ^ (acc | right);
      if (left + left < right) {
        mixed = right - mixed + (mixed >>> (right & 0x1f));
      } else {
        // left - (left - seed) is seed, so this arm sets left to seed.
        left -= left - seed;
      }
      // The character is subtracted from left inside this update, so it reaches acc only through
      // right.
      right = right + (right - mixed) + (left - c);
      acc = mixed - (right >>> (right & 0x1f));
    }
    return Integer.rotateLeft(left, 23) ^ acc ^ right;
  }

  /**
   * Counts at most 32 strings under tagged keys. Each key is the trimmed string, or "" for null,
   * followed by the hex digits of a value from 0 to 31 ("0" to "1f"). The same string can land
   * under different tags at different positions, and counts start at 1.
   */
  public Map<String, Integer> countTaggedStrings(String[] values) {
    int state = seed;
    int left = 0x9c7d43c ^ Integer.bitCount(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String value = values[i];
      // null maps to hash 0, so a null element takes part in the mixing without a call on it.
      int hash = value == null ? 0 : value.hashCode();
      int mixed = seed * state;
      int other = left - left ^ (Integer.reverseBytes(mixed) ^ state);
      int rounds = 2;
      // The body runs twice, so remaining is 1 and then 0 when it scales state.
      while (true) {
        int remaining = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        mixed += (other + hash) * 795 + (state - other);
        other += (other >>> (mixed & 0x1f)) - state * remaining;
        rounds = remaining;
      }
      left = other - (state << (mixed & 0x1f));
      String raw = values[i];
      String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(mixed, 19) ^ state ^ left) & 0x1f);
      Integer previous = counts.get(tagged);
      int total = 1;
      if (previous != null) {
        total = 1 + previous.intValue();
      }
      counts.put(tagged, total);
    }
    return counts;
  }

  /**
   * Same grouping idea over at most 32 values in order. A TreeMap iterates the buckets in
   * ascending key order, from 0 to 3.
   */
  public Map<Integer, List<Integer>> groupByModFourSorted(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 164090636;
    int right = reverse ^ 0x9c7d30c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int value = values[i];
      // state is rotated right by its own low five bits before each element.
      state = Integer.rotateRight(state, state & 0x1f);
      int mixed = left + (left - seed + (Integer.reverse(state) ^ state));
      int other = right ^ (Integer.reverseBytes(right) ^ state ^ right * value);
      // Compares state, rotated by the element's low five bits, with the unrotated state, signed,
      // to decide whether mixed or other is reworked.
      if (Integer.rotateRight(state, value & 0x1f) >= state) {
        int current = seed;
        int shifted = mixed ^ (mixed >> (current & 0x1f)) + Integer.rotateRight(mixed, current & 0x1f);
        int latest = seed;
        mixed = shifted + (state - latest - (state - latest));
      } else {
        other += (Integer.reverseBytes(other) ^ mixed) - (Integer.bitCount(seed) ^ state);
      }
      left = mixed ^ mixed * mixed;
      right = other - (left + other + (left ^ left));
      int bucket = ((Integer.rotateLeft(left, 26) + right ^ state) & 0x7fffffff) % 4;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ right));
    }
    return groups;
  }

  /**
   * A straight-line mix of x and seed with no branches or loops.
   */
  public int mixIntTwo(int x) {
    int acc = seed ^ x;
    int right = Integer.reverseBytes(acc) ^ 0x9c7d1f5;
    int mixed = acc - ((seed ^ 0x9c7d1f5) + acc * 164090357);
    int next = mixed + ((right >> (mixed & 0x1f)) + ((right | 1) ^ right & 0x32b));
    // By precedence this is next ^ ((164090357 * right) + (right + next) * 891).
    int folded = next ^ 164090357 * right + (right + next) * 891;
    int tail = (right ^ 164090357 - right) - ((Integer.lowestOneBit(x) ^ folded) + (Integer.reverse(seed) ^ folded));
    return Integer.rotateLeft(164090357, 29) ^ folded ^ tail;
  }

  /**
   * Walks at most 32 values from last to first into seven buckets. The TreeMap keeps bucket keys
   * in ascending order, and the stored numbers are value ^ right.
   */
  public Map<Integer, List<Integer>> groupByModSeven(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 164090523;
    int right = reverse ^ 0x9c7d29b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int value = values[n - 1 - i];
      // Four passes, each folding the element into state and a pass-scaled right into left.
      for (int round = 0; round < 4; round++) {
        state -= right + value + left * state;
        left -= (right + round) * 269 - (Integer.reverse(left) ^ left);
      }
      right -= state ^ right;
      state += (left | state) ^ state & 0x1f1 ^ right + right;
      left = right - seed;
      // The index falls between 0 and 6 after the sign bit is cleared.
      int bucket = ((Integer.rotateLeft(left, 7) ^ state ^ right) & 0x7fffffff) % 7;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ right));
    }
    return groups;
  }

  /**
   * A null map gives a new empty map, and a null prefix becomes "". Each key and value goes
   * through String.valueOf, so nulls become "null". Each output key is prefix + key + a hex hash.
   * The hash depends on the entries before it, so the result follows the input map's iteration
   * order. If two new keys collide, the later value wins.
   */
  public Map<String, String> prefixKeysOne(Map<String, String> map, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 164090862;
    int right = reverse ^ 0x9c7d3ee;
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
        // (state | state) is state, so each of the two passes adds state ^ (state & 0x3be) to
        // state.
        state += (state | state) ^ state & 0x3be;
      }
      int mixed = right + (state + hashCode) * 571;
      left -= (left + left) * 391;
      state ^= state * hashCode;
      right = mixed - (seed ^ mixed);
      for (int round = 0; round < 2; round++) {
        right = (left | hashCode) ^ left & 0x3c7;
        left += (state + right) * 743 ^ (seed ^ right);
      }
      // The hex suffix has no leading zeros, so its length varies from 1 to 8 characters.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(left, 15) + right ^ state), String.valueOf(entry.getValue()));
    }
    return result;
  }

  public long[] additiveSums(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 164090607;
    int right = bitCount ^ 0x9c7d2ef;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int value = values[i];
      int mixed = state - (left << (left & 0x1f));
      left ^= seed + left - (mixed ^ value);
      int rounds = 3;
      do {
        if ((seed + mixed) * 887 <= mixed) {
          left += Integer.rotateLeft(right, left & 0x1f);
        } else {
          mixed -= (right + mixed) * 787;
        }
      } while (--rounds > 0);
      state = mixed - (left + right - (mixed << (value & 0x1f)));
      for (int round = 0; round < 2; round++) {
        int sum = left + right;
        left = state >>> (state & 0x1f) ^ (Integer.bitCount(round) ^ state) ^ sum * 769 - sum * 573;
      }
      total += (long) (Integer.rotateLeft(left, 25) + right ^ state) << 32 ^ left & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Same contract as prefixKeysOne: null map gives an empty result, null prefix becomes "", and
   * later key collisions overwrite earlier ones.
   */
  public Map<String, String> prefixKeysTwo(Map<String, String> map, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 164090440;
    int right = reverseBytes ^ 0x9c7d248;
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
      state += Integer.bitCount(left) ^ left ^ (right + state) * 595;
      int mixed = left + (right ^ hashCode ^ state >>> (state & 0x1f));
      for (int round = 0; round < 2; round++) {
        int shift = mixed & 0x1f;
        // A signed comparison of state, shifted left by mixed's low five bits, against 27 chooses
        // how state grows in each of the two passes.
        if (state << shift < 27) {
          state += state + hashCode - (right >>> shift);
        } else {
          state += (state + round) * 375;
        }
      }
      left = mixed + ((state + hashCode) * 701 + right * hashCode) ^ (state + right) * 359 - (hashCode + right);
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(left, 20) + right ^ state), String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Fourteen counters from the reversed 64-character prefix. Each character adds between 1 and 4.
   */
  public int[] histogramHashFourteen(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int left = 164090932;
    int right = reverse ^ 0x9c7d434;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] out = new int[14];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      right += seed ^ left ^ ch;
      int mixed = left ^ (right + right) * 815;
      // Two passes, so right ends up multiplied by state twice, with wrapping.
      for (int k = 0; k < 2; k++) {
        mixed += (mixed + state) * 961;
        right *= state;
      }
      left = mixed - (right - state + (right + state) * 691);
      state += (state << (left & 0x1f)) + (state - seed);
      out[((Integer.rotateLeft(left, 30) + right ^ state) & 0x7fffffff) % 14] += (right & 3) + 1;
    }
    return out;
  }

  /**
   * Three counters from the reversed 64-character prefix. Null is handled through the separate
   * text variable.
   */
  public int[] histogramHashThree(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int left = 164090380;
    int right = bitCount ^ 0x9c7d20c;
    String text;
    if (s == null) {
      text = "";
    } else {
      text = s;
    }
    int n = Math.min(text.length(), 64);
    int[] out = new int[3];
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      // The low two bits of right * ch choose one of four register updates.
      int branch = right * ch & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              state = Integer.reverseBytes(state) ^ left ^ ((seed | right) ^ right & 0xa4);
            } else {
              int current = seed;
              left -= (right ^ current) + (left >> (current & 0x1f));
            }
          } else {
            right += right - left;
          }
        } else {
          left ^= (left + left) * 17;
        }
      } else {
        // right ^ left replaces right, because x ^= x ^ y leaves y.
        right ^= right ^ left;
      }
      int mixed = right ^ left;
      left = (left ^ Integer.highestOneBit(seed)) + mixed;
      for (int k = 0; k < 2; k++) {
        // The ternary's condition is (state ^ right) != 26. If true, state is xored with
        // rotateLeft(left, seed & 31) ^ (right + ch). Otherwise it is xored with right << (state &
        // 31).
        state ^= (state ^ right) != 26 ? Integer.rotateLeft(left, seed & 0x1f) ^ right + ch : right << (state & 0x1f);
      }
      right -= seed + state;
      int rotated = state ^ Integer.rotateLeft(left, state & 0x1f);
      state = rotated ^ rotated - ch + (ch + right) * 643 ^ left - right;
      // The index runs from 0 to 2 and the weight from 1 to 4.
      out[((Integer.rotateLeft(left, 17) ^ state ^ right) & 0x7fffffff) % 3] += (right & 3) + 1;
    }
    return out;
  }

  /**
   * Running totals of subtracted 64-bit mixes. out[i] holds the total after i + 1 elements, and
   * overflow wraps.
   */
  public long[] subtractiveSumsTwo(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 164090352;
    int right = reverseBytes ^ 0x9c7d1f0;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int value = values[i];
      state ^= seed * right;
      int shift = state & 0x1f;
      left = (left >>> shift) - (((right | state) ^ right & 0x35c) - (right + state));
      right = Integer.rotateLeft(state, shift);
      int rounds = 4;
      // Four passes with rounds taking the values 4, 3, 2 and 1. In each pass either right absorbs
      // state * value, or state is reduced by its own arithmetic shift.
      do {
        if (right + rounds != left) {
          right ^= state * value;
        } else {
          state -= state >> (rounds & 0x1f);
        }
      } while (--rounds > 0);
      total -= (long) (Integer.rotateLeft(left, 4) ^ state ^ right) << 32 ^ left & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  public int mixIntFive(int x) {
    int acc = x ^ seed;
    int mixed = (Integer.reverse(acc) ^ 0x9c7d43c) - (Integer.bitCount(acc) ^ acc);
    int other;
    // acc + mixed != acc holds exactly when mixed is non-zero, with wrapping addition included.
    if (acc + mixed != acc) {
      other = 0x9c7d43c ^ seed + 164090940 + (mixed ^ mixed);
      acc -= acc >>> (acc & 0x1f);
    } else {
      other = 0x9c7d43c ^ (Integer.reverseBytes(seed) ^ mixed);
    }
    // Subtraction binds tighter than &, so branch is (acc - other) & 3.
    int branch = acc - other & 3;
    if (branch != 0) {
      if (branch != 1) {
        mixed += (other + mixed) * 155;
      } else {
        mixed -= mixed ^ acc;
      }
    } else {
      other -= mixed * mixed;
    }
    // The value is other ^ (other - acc).
    int folded = other ^ other - acc;
    int tail = mixed - (Integer.bitCount(folded) ^ mixed);
    return acc ^ Integer.rotateLeft(folded, 16) ^ tail;
  }

  public int combineIntsThree(int a, int b) {
    // a and b enter only as a ^ b ^ seed, so swapping them gives the same result. Likewise
    // combineIntsThree(a, b) equals combineIntsThree(a ^ b, 0).
    int mixed = Integer.reverse(a ^ b ^ seed) ^ 0x9c7d3fb;
    int masked = (0x9c7d3fb | mixed) ^ mixed & 0x95;
    int current = seed;
    int doubled = (masked + masked) * 793;
    int product = masked ^ mixed * masked;
    // By precedence the value is product ^ ((mixed >> (doubled & 31)) - seed * product) ^
    // (rotateLeft(doubled, 26) - mixed).
    return product ^ (mixed >> (doubled & 0x1f)) - current * product ^ Integer.rotateLeft(doubled, 26) - mixed;
  }

  public int mixIntSix(int x) {
    int acc = seed ^ x;
    int reverse = Integer.reverse(acc);
    int left = 164090838;
    int right = reverse ^ 0x9c7d3d6;
    int current = seed;
    // The value is acc ^ ((acc + seed) - acc * seed).
    int mixed = acc ^ acc + current - acc * current;
    // right ^ (right ^ x) cancels to x, so other starts as the raw argument.
    int other = right ^ (right ^ x);
    // other + 164090838 can wrap, so this signed comparison can fail even for a large positive x.
    if (other + 164090838 <= mixed) {
      left = 164090838 - 164090838 * mixed;
    } else {
      mixed ^= Integer.bitCount(current) ^ 0x9c7d3d6;
    }
    int[] shifts = {Integer.rotateRight(left, other & 0x1f), mixed - other};
    for (int k = 0; k < 2; k++) {
      other += left >> (shifts[k] & 0x1f);
    }
    int tail = Integer.reverseBytes(x) ^ left ^ ((left | left) ^ left & 0x1b1) ^ other;
    // The value is mixed ^ (rotateLeft(left, 7) + tail).
    return mixed ^ Integer.rotateLeft(left, 7) + tail;
  }

  /**
   * Reads at most 16 rows and 16 cells per row, and skips null rows, so ragged grids are accepted.
   * Each row is walked from its 16th cell, or its last if shorter, back to the first, and the
   * registers carry across rows.
   */
  public long checksumGrid(int[][] grid) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int left = 164089964;
    int right = reverseBytes ^ 0x9c7d06c;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = grid[row];
      if (cells != null) {
        int cols = Math.min(cells.length, 16);
        for (int col = 0; col < cols; col++) {
          // cols is capped first, so in a row of 20 cells this reads indices 15 down to 0 and
          // ignores cells 16 to 19.
          int value = grid[row][cols - 1 - col];
          right += state ^ right;
          int rounds = 2;
          // Two passes, each rebuilding left from itself and a rotated right.
          while (true) {
            int remaining = rounds - 1;
            if (rounds <= 0) {
              break;
            }
            int mixed = left + ((left | left) ^ left & 0x148 ^ Integer.rotateRight(right, right & 0x1f));
            left = mixed - (mixed ^ right);
            rounds = remaining;
          }
          left -= right + right - (left + state) * 95;
          int folded = state ^ left - value - (state ^ state);
          int shifted = folded - (right << (seed & 0x1f) ^ folded >>> (right & 0x1f));
          // An arithmetic shift by the cell's low five bits, so a negative shifted copies its sign
          // bit into the vacated high bits.
          state = shifted ^ shifted >> (value & 0x1f);
        }
      }
    }
    // The high word is (rotateLeft(left, 11) + right) ^ state. The low word is left, zero-extended
    // so it does not sign-extend into the high word.
    return (long) (Integer.rotateLeft(left, 11) + right ^ state) << 32 ^ left & 0xffffffffL;
  }

}
