/*
 * Turns ints, int arrays, ragged int matrices, strings, bytes, doubles, token arrays and string
 * maps into mixed ints, packed longs, bucket groupings, counts, rescaled values and split pieces.
 * Each method seeds its locals from state, often XORed with a caller seed, argument or fixed
 * constant, then folds input elements in one at a time with shifts, rotations, wrapping multiplies
 * and XORs before building a fresh result. Most array and string inputs are capped at 32 elements,
 * 64 chars or a 16x16 corner, and null inputs are treated as empty. One method's result never
 * feeds another, so calls need no particular order; mixWithHelper alone also calls out to a new
 * HashMixer7.
 */
package app.hash20;

import app.hash92.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines seeded by {@link #state}. None of the
 * methods modify the instance; each works on local copies of the seed.
 */
public final class IntHasher {
  public final long salt;
  /**
   * Every method reads this seed at call time. Because it is public and mutable, assigning it
   * between calls can change later outputs, while results already returned stay as they were.
   */
  public int state = 251995;

  /**
   * Fixes salt; state keeps its declared initial value, so fresh instances start from the same
   * seed.
   */
  public IntHasher() {
    this.salt = 33618681L;
  }

  /**
   * Sorts up to the first 32 values into buckets 0..14. It walks from the last kept index back to
   * index 0 and stores each value XORed with the h2 of that step, not the value itself. The
   * TreeMap returns keys in ascending order and holds lists only for buckets that were hit;
   * duplicate inputs are appended again. For a 40-element array only indices 31 down to 0 are
   * read, and null or empty input yields an empty map.
   */
  public Map<Integer, List<Integer>> groupIntsMod15(int[] values) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h1 = 33619083;
    int h2 = reverse ^ 0x200fc8b;

    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < len; i++) {
      int value = values[len - 1 - i];
      int h6 = h2 - (h2 + h1) * 967;
      int h7;
      // The first branch runs unless acc - h1 equals h1 under int wraparound, that is unless acc
      // equals 2 * h1 mod 2^32; only that branch rewrites h1 before h7 is formed.
      if (acc - h1 != h1) {
        h1 = h1 + acc ^ (h6 ^ acc);
        h7 = acc + (Integer.highestOneBit(value) ^ h6);
      } else {
        h7 = acc - (h1 >>> (h1 & 0x1f));
      }
      h2 = h6 ^ h7 * value;
      int h8 = h1 ^ ((h7 | value) ^ h7 & 0x149) - (h7 + h2) * 959;
      acc = Integer.reverseBytes(value) ^ h2;
      h1 = h8 ^ (h8 + h8) * 155;

      // There are two passes. Each compares the wrapping product h2 * h1 with acc and then either
      // folds state and acc into h2 or rotates h1 left by its own low five bits.
      for (int j = 2; j > 0; j--) {
        if (h2 * h1 <= acc) {
          h2 ^= (state | acc) ^ acc & 0x29a ^ h1 - acc;
        } else {
          h1 += Integer.rotateLeft(h1, h1 & 0x1f);
        }
      }

      // Precedence makes this ((rotateLeft(h1, 20) - h2) ^ acc). The 0x7fffffff mask clears the
      // sign bit so the remainder is never negative: a mix of -1 becomes 2147483647 and lands in
      // bucket 7.
      int bucket = ((Integer.rotateLeft(h1, 20) - h2 ^ acc) & 0x7fffffff) % 15;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      // The list receives value ^ h2 using this step's updated h2. Recovering an input therefore
      // needs the same h2 sequence, which depends on state and on every value processed before it.
      list.add(value ^ h2);
    }

    return map;
  }

  /**
   * Groups up to the first 32 values into buckets 0..11, again reading from the last kept index
   * backward and storing value ^ h2. The TreeMap returns buckets in ascending order, and null or
   * empty input yields an empty map.
   */
  public Map<Integer, List<Integer>> groupIntsMod12(int[] values) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h1 = 33618915;
    int h2 = reverseBytes ^ 0x200fbe3;

    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < len; i++) {
      int value = values[len - 1 - i];
      int h6 = acc - state * acc;
      for (int k = 2; k > 0; k--) {
        if (h1 >> ((k - 1) & 0x1f) > h1) {
          h1 -= h6 ^ h1;
        } else {
          h2 ^= h1 - state;
        }
      }
      int h8 = (h1 + state) * 615;
      acc = h6 ^ h2 * h2;
      h1 = h8 ^ (Integer.lowestOneBit(acc) ^ h8);

      switch (acc - acc & 3) {
        case 0:
          h1 *= value;
          h1 += acc << (acc & 0x1f);
          break;
        case 1:
          acc = h2 - value;
          break;
        case 2:
          h1 += Integer.rotateLeft(acc, h1 & 0x1f);
          break;
        default:
          h1 ^= h1 + h2;
          break;
      }

      // Rotation by 2 feeds the mix here; the sign-clearing mask keeps the remainder within 0..11.
      int bucket = ((Integer.rotateLeft(h1, 2) - h2 ^ acc) & 0x7fffffff) % 12;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      list.add(value ^ h2);
    }

    return map;
  }

  /**
   * Hashes up to the first 64 chars front to back, with the caller's seed XORed into state as the
   * starting h2. Null or empty text skips the loop, so the result is built only from the seeded
   * locals. The return parses as ((rotateLeft(h3, 26) + h4) ^ h2).
   */
  public int hashString(String text, int seed) {
    int h2 = seed ^ state;
    int reverseBytes = Integer.reverseBytes(h2);
    int h3 = 33619578;
    int h4 = reverseBytes ^ 0x200fe7a;

    int n = text == null ? 0 : Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      for (int k = 0; k < 3; k++) {
        // This is an arithmetic shift by the char's low five bits, repeated three times. For 'a'
        // (97), 97 & 0x1f is 1, so each pass subtracts h4 >> 1 from h4.
        h4 -= h4 >> (ch & 0x1f);
        h2 = h4 ^ h4;
      }
      h4 -= h3 + h2;
      int h6 = (h4 + h3) * 873 + (h4 - h2);
      for (int k = 1; k > 0; k--) {
        // The loop runs once with k = 1, so the test is whether h6 - h3, with wraparound, is
        // negative.
        if (h6 - h3 < k - 1) {
          h3 -= h4 << (h6 & 0x1f);
        } else {
          h6 = h4 ^ state;
        }
      }
      h2 = h3 ^ h3 ^ h6;
      Integer.rotateRight(h4, h3 & 0x1f);
      h3 = ((h2 | ch) ^ h2 & 0x303) - (h4 + h4);
    }

    return Integer.rotateLeft(h3, 26) + h4 ^ h2;
  }

  /**
   * Derives two small offsets from a, b and state, adds them to |a| and |b|, and runs Euclid's
   * algorithm on the two sums. The result is that greatest common divisor XORed with a further mix
   * of the same locals. Each offset is a low byte plus one, so both operands are at least 1 and
   * the loop never starts with a zero divisor.
   */
  public long gcdMix(int a, int b) {
    int h3 = a ^ b ^ state;
    int h4 = Integer.reverse(h3) ^ 0x200fcc6;
    int h5 = h3 - 525299;
    int h6 = h5 - state + (33619142 >> (h5 & 0x1f));
    int h7 = h4 + (Integer.bitCount(h5) ^ h4);
    int h8 = h5 - (h7 >> (a & 0x1f));
    // Four right rotations by the same amount equal one rotation by four times that amount mod 32;
    // for example, state & 0x1f = 3 gives a net rotation of 12.
    for (int i = 0; i < 4; i++) {
      h8 = Integer.rotateRight(h8, state & 0x1f);
    }
    switch (Integer.rotateRight(h7, state & 0x1f) & 3) {
      case 0:
        h7 += (Integer.reverse(a) ^ h8) + Integer.rotateRight(h7, state & 0x1f);
        break;
      case 1:
        h7 -= (state | h6) ^ h6 & 0x204;
        break;
      case 2:
        h6 ^= h7 - h7;
        break;
      default:
        h8 += state * h8 + (h8 - h8);
        break;
    }
    // Widening to long before Math.abs keeps the magnitude correct for Integer.MIN_VALUE, giving
    // 2147483648 where int abs would stay negative. With a = 4, b = 6, h8 & 0xff = 1 and h6 & 0xff
    // = 2, the operands are x = 6 and y = 9.
    long x = Math.abs((long) a) + (h8 & 0xff) + 1L;
    long y = Math.abs((long) b) + (h6 & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (y != 0L) {
      // Each pass replaces (x, y) with (y, x mod y). From (6, 9) it goes to (9, 6), then (6, 3),
      // then (3, 0), leaving gcd 3 in x. y shrinks strictly on every pass after the first, so the
      // loop ends.
      long t = x % y;
      x = y;
      y = t;
    }
    // The int mix is sign-extended when XORed with the long x, so a negative mix sets all 32 high
    // bits of the returned long.
    return x ^ (h8 ^ Integer.rotateLeft(h6, 20) - h7);
  }

  /**
   * Maps each of the first 32 ints, in order, to one output int at the same index; the output is
   * only as long as the processed prefix, and null gives an empty array. h1, h2 and acc carry over
   * between elements, so out[i] depends on earlier inputs as well as on values[i].
   */
  public int[] mixInts(int[] values) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h1 = 33619506;
    int h2 = bitCount ^ 0x200fe32;

    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int val = values[i];
      int h6 = h2 - ((Integer.lowestOneBit(acc) ^ acc) + (h2 ^ h2));
      int h7 = h1 - state;
      // Only the input's low five bits steer the rotation and unsigned shift below; val = 37 gives
      // shiftVal 5.
      int shiftVal = val & 0x1f;
      int h9 = acc + (h7 - Integer.rotateLeft(h1, shiftVal));
      h2 = h6 ^ (h6 + h1) * 365;

      // There are two passes. Each adds h9 logically shifted by shiftVal into h1 and rewrites h2
      // from itself and its own rotation.
      for (int k = 2; k > 0; k--) {
        h1 += h9 >>> shiftVal;
        h2 ^= h2 + h2 - Integer.rotateRight(h2, h2 & 0x1f);
      }

      h1 = h2 * h2 - (h1 ^ Integer.lowestOneBit(state));
      acc = h9 ^ (Integer.highestOneBit(state) ^ h9) + (h2 + h9) * 675;
      out[i] = Integer.rotateLeft(h1, 12) - h2 ^ acc;
    }

    return out;
  }

  /**
   * Folds up to a 16x16 corner of a possibly ragged matrix into one long. Rows are visited top to
   * bottom and each row's kept cells right to left. Null rows are skipped and each row is capped
   * at 16 cells on its own, so a null or empty matrix returns the packing of the seeded locals.
   */
  public long hashMatrix(int[][] m) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h1 = 33618969;
    int h2 = reverse ^ 0x200fc19;

    int rows = m == null ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // This reads the same row as row, walking from index cols - 1 down to 0; a 20-cell row
        // reads indices 15 down to 0.
        int cell = m[i][cols - 1 - j];
        for (int k = 0; k < 2; k++) {
          // The product h2 * state wraps, so the comparison with 25 depends on the low 32 bits of
          // the true product.
          if (h2 * state >= 25) {
            h1 -= (h1 >> (h2 & 0x1f)) - (Integer.bitCount(state) ^ h2);
          } else {
            h2 ^= h1;
          }
        }
        int h7 = h2 >>> (state & 0x1f);
        int h8 = h7 + (Integer.highestOneBit(cell) ^ h7);
        acc = (h8 | h1) ^ h8 & 0x57;
      }
    }

    // Packs a 32-bit mix into the high half and h1 into the low half, zero-extended by the
    // 0xffffffffL mask. A high mix of 1 with h1 = -1 yields 0x00000001FFFFFFFF; without the mask,
    // a negative h1 would sign-extend and overwrite the high half.
    return (long) (Integer.rotateLeft(h1, 1) ^ acc ^ h2) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Uses the same row and null handling and the same high/low packing as hashMatrix, but reads
   * cells left to right and updates the locals by a different sequence.
   */
  public long hashMatrixB(int[][] m) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h1 = 33619045;
    int h2 = reverseBytes ^ 0x200fc65;

    int rows = m == null ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int cell = m[i][j];
        int h7 = h1 - h1 * acc;
        h2 -= h2 + state;
        acc += h2 ^ h2;
        h1 = (h7 + h2) * 283;
        switch ((h1 + h1) * 509 & 3) {
          case 0:
            acc += h2 - h2 - (Integer.lowestOneBit(state) ^ acc);
            break;
          case 1:
            h1 = h2 - h1 ^ cell * acc;
            break;
          default:
            acc = h2 >>> (acc & 0x1f) ^ h1 << (h1 & 0x1f);
            break;
        }
      }
    }

    return (long) (Integer.rotateLeft(h1, 26) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Works like hashString but walks the first 64 chars from the last kept one back to index 0. For
   * a 70-char text it reads indices 63 down to 0, so chars 64 to 69 never affect the result.
   */
  public int hashStringReversed(String text, int seed) {
    int h2 = seed ^ state;
    int reverse = Integer.reverse(h2);
    int h3 = 33619425;
    int h4 = reverse ^ 0x200fde1;

    int n = text == null ? 0 : Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      int h6 = h3 ^ h2 - h2 + (h2 + state);
      h4 = h2 + ch - (h2 ^ h2);
      Integer.bitCount(state);
      Integer.rotateRight(h6, ch & 0x1f);
      // Four wrapping multiplications leave h6 equal to h6 * h4^4 mod 2^32.
      for (int k = 0; k < 4; k++) {
        h6 *= h4;
      }
      h2 = h6 + ch;
      h3 = h6 ^ (h2 + h2 ^ (Integer.reverseBytes(h6) ^ h6));
      // The selector parses as (h3 - ch) & 3, choosing one of four updates of h2 or h4.
      switch (h3 - ch & 3) {
        case 0:
          h4 += Integer.reverse(h2) ^ h3;
          break;
        case 1:
          h2 ^= h2 - state;
          break;
        case 2:
          h4 -= h3 - h4 - (h3 << (state & 0x1f));
          break;
        default:
          h4 = Integer.rotateRight(h4, state & 0x1f) ^ ((h3 | state) ^ h3 & 0x29c);
          break;
      }
    }

    return Integer.rotateLeft(h3, 30) - h4 ^ h2;
  }

  /**
   * Folds up to 32 longs into a packed long. Each long is first reduced to an int by XORing its
   * high half into its low half, so only that folded int reaches the mix.
   */
  public long hashLongs(long[] values) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h1 = 33619365;
    int h2 = reverseBytes ^ 0x200fda5;

    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long raw = values[i];
      // Precedence gives raw ^ (raw >>> 32), and the cast then keeps the low 32 bits;
      // 0x0000000100000002L folds to 3.
      int lo = (int) (raw ^ raw >>> 32);
      int rot = lo & 0x1f;

      h2 -= Integer.rotateRight(acc, rot) + (h1 - lo);
      h1 = Integer.rotateLeft(h1, state & 0x1f);

      for (int j = 0; j < 4; j++) {
        // Shifting h2 left by j (0 to 3) can flip its sign, so the branch chosen on each pass
        // depends on the high bits of h2.
        if (h2 << (j & 0x1f) >= j) {
          h2 += (Integer.reverse(h1) ^ h1) + (h1 - h2);
        } else {
          h1 ^= h1 + acc;
        }
      }

      for (int j = 3; j > 0; j--) {
        h2 ^= (acc | acc) ^ acc & 0x36;
        acc -= h2 << (state & 0x1f);
      }

      int h8 = acc ^ h2 - state - (h2 - h1);
      acc = h8 + ((h8 + h1) * 727 - Integer.rotateLeft(h8, rot));
    }

    return (long) (Integer.rotateLeft(h1, 11) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Groups up to 32 values into buckets 0..3, reading from the last kept index back to index 0.
   * The TreeMap keeps keys sorted, and each value is stored XORed with h2.
   */
  public Map<Integer, List<Integer>> groupIntsMod4(int[] values) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h1 = 33619295;
    int h2 = reverseBytes ^ 0x200fd5f;

    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

    for (int i = 0; i < len; i++) {
      int value = values[len - 1 - i];

      int h6 = acc ^ (Integer.reverse(h2) ^ h2) - (h1 + acc);
      int h7;
      // The wrapping square h1 * h1 is compared with the signed input, so a negative value can
      // take the else branch even when h1 is small.
      if (h1 * h1 < value) {
        h6 ^= Integer.reverseBytes(h2) ^ h1;
        h7 = h2 ^ h2 * h1;
      } else {
        h7 = h2 - (h2 + h6);
      }

      int rot = h6 & 0x1f;
      h1 = h1 ^ value ^ Integer.rotateLeft(h1, rot);
      acc = (h6 + h1) * 317 ^ Integer.rotateRight(h6, rot);
      h2 = h7 - (acc ^ acc) ^ acc + acc;

      // On a non-negative int, % 4 equals its low two bits, so the bucket is the two lowest bits
      // of the masked mix.
      int bucket = ((Integer.rotateLeft(h1, 17) - h2 ^ acc) & 0x7fffffff) % 4;

      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      list.add(value ^ h2);
    }

    return map;
  }

  /**
   * Combines two ints with state without any per-element loop. b appears only through the initial
   * XOR into h, while a also enters h6 on its own through a | h.
   */
  public int combineInts(int a, int b) {
    int h = b ^ a ^ state;
    int reverse = Integer.reverse(h);
    int c = 33619563;
    int h5 = reverse ^ 0x200fe6b;
    // Neither h5 nor h changes inside the loop, so the two passes add the same term to c twice.
    for (int i = 0; i < 2; i++) {
      c += Integer.reverse(h5) ^ h;
    }

    int h6 = h5 - ((a | h) ^ h & 0xf2);
    int h7 = c - (state + h6 - Integer.rotateLeft(h, h & 0x1f));
    int h8 = h + (h - h7 + ((state | h) ^ h & 0x3be));

    return Integer.rotateLeft(h7, 4) - h6 ^ h8;
  }

  /**
   * Runs value through scrambleInt of a newly created HashMixer7, not through this class's
   * scrambleInt, and mixes that result with state. A new mixer is created on every call.
   */
  public int mixWithHelper(int value) {
    HashMixer7 mixer = new HashMixer7();
    int mixed = mixer.scrambleInt(value);

    int h1 = state ^ mixed;
    int bitCount = Integer.bitCount(h1);
    int h2 = 33618965;
    int h3 = h1 + ((Integer.reverse(h1) ^ h1) + (state + 33618965));
    Integer.rotateRight(bitCount ^ 0x200fc15, mixed & 0x1f);

    // h3 is not modified in the loop, so the subtracted logical-shift term is the same on all four
    // passes; only h2 evolves.
    for (int i = 0; i < 4; i++) {
      h2 += ((h2 | h3) ^ h2 & 0x382) - (h3 >>> (h3 & 0x1f));
    }

    int h4 = h3 - state;
    return h3 ^ Integer.rotateLeft(h2, 31) - h4;
  }

  /**
   * Scrambles one int with state. The seed's low five bits also serve as a rotation amount, so
   * seed = 33 rotates h3 left by 1.
   */
  public int scrambleInt(int seed) {
    int h1 = state ^ seed;
    int bitCount = Integer.bitCount(h1);
    int h2 = bitCount ^ 0x200fe1b;
    int h3 = h1 + (1486957038 + (h2 >> (h2 & 0x1f)));
    int h5 = bitCount ^ 0x1a ^ ((h3 | h3) ^ h3 & 0xa) + (Integer.highestOneBit(h3) ^ h3);
    int h6 = 33619483 - (0 - (Integer.bitCount(h5) ^ 0x200fe1b));
    int rot = seed & 0x1f;
    int h4 = h5 ^ (Integer.rotateLeft(h3, rot) ^ (h6 ^ h6));
    int h9 = h3 - (h4 + h3) + (state ^ h6);

    // Counts i down from 4 to 1. The else branch folds the current i into h6, so the passes are
    // not identical.
    for (int i = 4; i > 0; i--) {
      if ((h6 + h6) * 491 < h6) {
        h6 -= h6 - h6 ^ Integer.rotateRight(h6, rot);
      } else {
        h6 ^= h6 - i - (h9 >> (h4 & 0x1f));
      }
    }

    return Integer.rotateLeft(h6, 16) + h4 ^ h9;
  }

  /**
   * Turns up to the first 64 chars into a string of the same length whose chars all lie between 32
   * and 95, a space through an underscore. Each output char depends on the current input char and
   * on acc, h1 and h2 carried from earlier chars.
   */
  public String scrambleString(String s) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h1 = 33619186;
    int h2 = reverseBytes ^ 0x200fcf2;

    int n = s == null ? 0 : Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      int h4 = h1 ^ ((h2 | ch) ^ h2 & 0x1c9 ^ h1 - state);
      // acc - (acc + h4) leaves acc equal to -h4 with wraparound, so the old acc is dropped here.
      // It still reaches this step through h1, which the previous pass set to state * acc.
      acc -= acc + h4;

      switch ((h4 + acc) * 893 & 3) {
        case 0:
          Integer.rotateRight(h2, state & 0x1f);
          break;
        case 1:
          h2 -= h4 ^ ch;
          break;
        default:
          break;
      }
      h1 = state * acc;

      // Adding 32 to the low six bits maps any mix into 32..95; low bits 0x21 give 65, the char
      // 'A'.
      sb.append((char) (((Integer.rotateLeft(h1, 3) ^ acc ^ h2) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Rescales up to the first 32 doubles. Each is multiplied by m and divided by d, where m = (low
   * seven bits of a mix) + 1 lies in 1..128 and d = |h2| + 1 is at least 1. Both are positive, so
   * the sign is kept, zero stays zero and NaN stays NaN.
   */
  public double[] scaleDoubles(double[] values) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h1 = 33619544;
    int h2 = bitCount ^ 0x200fe58;

    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      // The cast narrows the 64-bit IEEE pattern, so only its low 32 bits enter the mix.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int h6 = acc + ((acc | state) ^ acc & 0x31b);
      h1 -= h6 * h2;
      int h7;
      if (((h2 | 1) ^ h2 & 0x31) < h2) {
        h2 = Integer.rotateRight(h1, state & 0x1f);
        h7 = h1 - bits;
      } else {
        h7 = h2 >>> 1;
      }
      h2 -= h7;
      acc = h6 ^ (h2 << (h2 & 0x1f) ^ h1 - h1);

      // Converting h2 to double before Math.abs keeps d positive even for Integer.MIN_VALUE. With
      // h2 = -3 and a low-seven-bit mix of 5, the result is values[i] * 6 / 4.
      out[i] = values[i] * (((Integer.rotateLeft(h1, 5) + h2 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
    }

    return out;
  }

  /**
   * Applies the same m / d rescaling as scaleDoubles, but m and d come from state and the running
   * locals, which advance once per element; the input value enters only through the final
   * multiplication.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h1 = 33619205;
    int h2 = bitCount ^ 0x200fd05;

    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];

    for (int i = 0; i < len; i++) {
      Double.doubleToLongBits(values[i]);
      int h5 = h1 + Integer.rotateRight(h2, h1 & 0x1f);
      acc ^= Integer.rotateLeft(acc, acc & 0x1f);

      for (int k = 0; k < 3; k++) {
        h2 ^= ((h5 | h2) ^ h5 & 0x55) + (acc + acc) * 665;
      }

      int h6 = h5 + Integer.rotateRight(h5, h2 & 0x1f);

      for (int k = 4; k > 0; k--) {
        h2 += state + h2;
        h6 += (acc + h2) * 681 + ((h6 | h6) ^ h6 & 0x1a);
      }

      h1 = h6 + (h2 + h6) * 235;
      out[i] = values[i] * (((Integer.rotateLeft(h1, 11) ^ acc ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
    }

    return out;
  }

  /**
   * Maps each of the first 32 ints, in order, to one output int, with h1, h2 and acc carried
   * between elements. A four-way switch chooses each step's update.
   */
  public int[] mixIntArray(int[] values) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h1 = 33618761;
    int h2 = reverse ^ 0x200fb49;

    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int val = values[i];

      int h6 = h2 + (acc - val + (Integer.highestOneBit(h1) ^ acc));

      // The low two bits of the wrapping product pick the case. If state is even, the product is
      // even and only cases 0 and 2 can occur.
      switch (state * h6 & 3) {
        case 0:
          h1 += h6 + h1;
          break;
        case 1:
          acc = h6 - acc + (acc << (acc & 0x1f));
          break;
        case 2:
          h6 += (h1 + h6) * 633;
          break;
        default:
          h1 += val + h6;
          break;
      }

      h2 = h6 + ((acc | h6 + h6 + (h1 ^ acc)) ^ acc & 0x169);
      h1 = h2 - h2 - Integer.rotateLeft(acc, h2 & 0x1f);
      out[i] = Integer.rotateLeft(h1, 9) - h2 ^ acc;
    }

    return out;
  }

  /**
   * Scans up to 32 values, computes a code per position from target, state and the running locals,
   * and returns the last index whose code equals target, or -1. The loop never breaks, so a later
   * match overwrites an earlier one and the whole capped prefix is always processed.
   */
  public int findMatchIndex(int[] values, int target) {
    int h1 = state ^ target;
    int bitCount = Integer.bitCount(h1);
    int h3 = 33618776;
    int h4 = bitCount ^ 0x200fb58;

    int len = values == null ? 0 : Math.min(values.length, 32);
    int resultIndex = -1;

    for (int i = 0; i < len; i++) {
      int v = values[i];
      int h9 = h1 ^ (h3 + h1) * 781 - (h1 >> (h1 & 0x1f));
      h3 ^= Integer.rotateRight(h4, h9 & 0x1f);
      int h10 = h9 + (Integer.lowestOneBit(h4) ^ h4);
      int shift = h3 & 0x1f;
      int h12 = h4 - (Integer.rotateRight(h10, shift) + (h4 >>> (h4 & 0x1f)));
      h4 = h12 ^ h12 + state + (h12 - state);
      h1 = h10 ^ h10 * state;

      // Precedence makes this (h1 >>> (h1 & 0x1f)) & 3, so it keeps two bits of a logically
      // shifted h1.
      int mod = h1 >>> (h1 & 0x1f) & 3;
      switch (mod) {
        case 0:
          h4 += (h3 << (v & 0x1f)) + (Integer.bitCount(h1) ^ h3);
          break;
        case 1:
          h1 -= Integer.lowestOneBit(state) ^ h1;
          break;
        default:
          h1 -= (h3 ^ h3) - (h1 << shift);
          break;
      }

      int code = Integer.rotateLeft(h3, 31) - h4;
      code = code ^ h1;
      if (code == target) {
        resultIndex = i;
      }
    }

    return resultIndex;
  }

  /**
   * Cuts up to the first 64 chars into consecutive pieces. Each char is appended to the current
   * piece, and then bit 1 of a mix decides whether to close it. Joining the pieces gives back
   * exactly the truncated text, no piece is empty, and null or empty text yields an empty array.
   * For "abc" with a cut only after 'b', the result is ["ab", "c"].
   */
  public String[] splitString(String text) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h1 = 33618895;
    int h2 = reverse ^ 0x200fbcf;

    int n = text == null ? 0 : Math.min(text.length(), 64);
    java.util.List<String> parts = new ArrayList<String>();
    StringBuilder current = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);

      int h4;
      if (((acc | h1) ^ acc & 0xfc) < h2) {
        acc = Integer.rotateRight(h2, state & 0x1f);
        h4 = (h2 << (h2 & 0x1f)) - (h1 - ch);
      } else {
        h4 = h2 - h1 + h1;
      }

      int h5 = (acc + acc) * 545 - (h4 ^ ch);
      int h6 = h5 + acc;
      int rot = h5 & 0x1f;
      h2 ^= h6 * 33 ^ Integer.rotateRight(acc, rot);
      acc -= h6;
      h1 = h5 + (acc - h2 ^ Integer.rotateRight(h5, rot));

      for (int k = 2; k > 0; k--) {
        acc ^= h1 + h2;
        h2 -= Integer.lowestOneBit(acc) ^ h2;
      }

      current.append(ch);

      // The piece closes when bit 1 of the mix is clear. The char was appended first, so every
      // closed piece holds at least one char.
      if (((Integer.rotateLeft(h1, 22) ^ acc ^ h2) & 2) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }

    // Keeps the trailing piece that no cut closed; without this step the last chars would be
    // dropped.
    if (current.length() > 0) {
      parts.add(current.toString());
    }

    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Hashes up to 64 chars from the last kept one back to the first. For each char it picks between
   * two updates by comparing an unsigned shift of h2 with h2 itself.
   */
  public int hashStringTail(String text, int seed) {
    int h2 = seed ^ state;
    int bitCount = Integer.bitCount(h2);
    int h3 = 33619590;
    int h4 = bitCount ^ 0x200fe86;

    int n = text == null ? 0 : Math.min(text.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);

      int h6;
      // For non-negative h2 this holds for any shift. For negative h2 it holds only when ch & 0x1f
      // is 0, because any other unsigned shift yields a non-negative number.
      if (h2 >>> (ch & 0x1f) <= h2) {
        int t = h2 & 0x3b8 ^ (h2 | h4);
        h6 = t - ((h4 + h4) * 165 + ((t | h3) ^ t & 0xeb));
      } else {
        h6 = h2 + (state * h2 - (h2 >> (h4 & 0x1f)));
      }

      int h7 = h4 - (h4 + h6);
      // The char widens to int, so reverseBytes moves its low byte to the top byte; 'A' (0x41)
      // becomes 0x41000000.
      h2 = h6 - ((h3 + h6) * 479 + (Integer.reverseBytes(ch) ^ h3));
      h4 = h7 - (Integer.rotateRight(h3, state & 0x1f) ^ (Integer.bitCount(h7) ^ h3));
      h3 += (h2 >> (h2 & 0x1f)) - (h2 ^ h4);
    }

    int code = Integer.rotateLeft(h3, 16) - h4;
    code = code ^ h2;
    return code;
  }

  /**
   * Scrambles one int with state. An initial branch on state and h4 sets up h1, h3 and h4, and
   * three passes then rework h7 from h6, h8 and value.
   */
  public int mixIntB(int value) {
    int h1 = state ^ value;
    int reverse = Integer.reverse(h1);
    int h3 = 33618767;
    int h4 = reverse ^ 0x200fb4f;

    if (((state | h4) ^ h4 & 0x2e6) > h4) {
      h1 ^= (h4 | h4) ^ h4 & 0x89;
      h3 = 33618767 - (h4 + 33618767) * 613;
    } else {
      h4 = Integer.bitCount(33618767) ^ h1;
    }

    int h5 = h1 ^ h4 * h4;
    int rotate = Integer.rotateLeft(h5, value & 0x1f);
    int h6 = h3 - (rotate ^ h3 << (state & 0x1f));

    int h7 = h5 - (h5 ^ value);
    int h8 = h4 + h5 * value - state * h7;

    for (int i = 0; i < 3; i++) {
      int h10 = h7 ^ ((h6 | value) ^ h6 & 0x218 ^ h8 - h6);
      h7 = h10 - (Integer.rotateRight(h6, h10 & 0x1f) ^ (h8 ^ h8));
    }

    return Integer.rotateLeft(h6, 15) + h8 ^ h7;
  }

  /**
   * Produces one byte per input byte for up to the first 32 bytes, keeping the low eight bits of
   * each step's mix. The seed enters only through the starting h2, and each byte also feeds the
   * locals used for later bytes.
   */
  public byte[] xorBytes(byte[] data, int seed) {
    int h2 = seed ^ state;
    int reverse = Integer.reverse(h2);
    int h3 = 33618773;
    int h4 = reverse ^ 0x200fb55;

    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];

    for (int i = 0; i < len; i++) {
      byte b = data[i];

      h2 += h4 >> (state & 0x1f) ^ (Integer.reverseBytes(h4) ^ h3);

      int h7 = h3 ^ (state + h2) * 869 - (h2 + h3) * 591;
      for (int k = 4; k > 0; k--) {
        if (((h7 | h4) ^ h7 & 0x330) > k) {
          // The byte is sign-extended before masking; b = -1 widens to 0xffffffff and gives a
          // rotation of 31.
          h4 -= Integer.rotateRight(h7, b & 0x1f);
        } else {
          h7 -= (h2 | h2) ^ h2 & 0x189;
        }
      }

      h3 = h7 - state ^ ((state | h2) ^ h2 & 0x109);
      // Bytes 0x80 to 0xff are added as negative ints because of sign extension.
      h4 -= b + h2;

      // The cast keeps only the low eight bits of the int mix.
      out[i] = (byte) (Integer.rotateLeft(h3, 10) ^ h2 ^ h4);
    }

    return out;
  }

  /**
   * Maps up to 64 chars to the same number of chars in 32..95, like scrambleString, with h1 seeded
   * by a fixed constant and acc by state.
   */
  public String mixString(String text) {
    int acc = state;
    Integer.reverse(acc);

    int n = text == null ? 0 : Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();

    int h1 = 33619110;

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);

      int h3 = (h1 ^ ch) + (h1 - h1);
      h1 = (Integer.highestOneBit(acc) ^ h3) + Integer.rotateRight(h3, h3 & 0x1f);
      int h4 = h3 + ((acc | acc) ^ acc & 0x13a);
      int h5 = acc ^ ((ch | h4) ^ h4 & 0x84);
      int rot = h1 & 0x1f;
      acc = h5 + (h1 * h5 ^ Integer.rotateLeft(h4, rot));
      Integer.rotateLeft(acc, rot);

      // h4 ^ (reverseBytes(h4) ^ h4 ^ x) cancels h4, so each pass sets h4 to reverseBytes(h4) ^
      // state * acc.
      for (int k = 0; k < 4; k++) {
        h4 ^= Integer.reverseBytes(h4) ^ h4 ^ state * acc;
      }

      sb.append((char) (((Integer.rotateLeft(h1, 25) ^ acc ^ h4) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Follows the same gcd-then-mix pattern as gcdMix. Here the offset for a is the low byte of h11
   * and the offset for b is the low byte of mixed, each plus one.
   */
  public long gcdMixB(int a, int b) {
    int h3 = a ^ b ^ state;
    int bitCount = Integer.bitCount(h3);
    int h4 = 33619013;
    int h5 = bitCount ^ 0x200fc45;

    int h6 = Integer.rotateRight(h5, h3 & 0x1f) - (h5 + a);

    for (int i = 2; i > 0; i--) {
      if ((h6 + h4) * 303 >= i) {
        h4 -= (h5 ^ h4) - (Integer.reverse(h5) ^ h6);
      } else {
        h5 += h4 << (h6 & 0x1f) ^ (Integer.reverse(h6) ^ h5);
      }
    }

    int h8 = h4 >> (state & 0x1f);
    int rotate1 = h5 & 0x1f;
    // (h4 & 0x3d4) ^ h4 equals h4 with the bits of 0x3d4 cleared.
    int mixed = h4 & 0x3d4 ^ (h4 | h4);
    int h11 = (h6 ^ h8 - (h6 >>> rotate1)) + (Integer.rotateRight(mixed, rotate1) ^ Integer.rotateRight(h5, state & 0x1f));

    long x = Math.abs((long) a) + (h11 & 0xff) + 1L;
    long y = Math.abs((long) b) + (mixed & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (y != 0L) {
      long t = x % y;
      x = y;
      y = t;
    }
    return x ^ (h11 ^ Integer.rotateLeft(mixed, 8) + h5);
  }

  /**
   * Returns running sums: out[i] is the wrapping long sum of per-element packed values for
   * elements 0 through i. out[0] is the first element's value alone, and the last entry covers the
   * whole capped input.
   */
  public long[] prefixHashes(int[] values) {
    int reverseBytes = Integer.reverseBytes(state);
    int h1 = 33618846;
    int h2 = reverseBytes ^ 0x200fb9e;

    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];

    long prefix = 0L;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int h6 = ((h1 | h1) ^ h1 & 0x1c2) + (h2 - state);
      int h7 = h1 * state - (h2 << (v & 0x1f));
      h1 = h7 - (h2 ^ v ^ h7 - h2);

      int h8;
      // The wrapping product (h2 + v) * 169 is compared as a signed int, so large sums can wrap
      // negative and take the else branch.
      if ((h2 + v) * 169 >= 4) {
        h8 = h1 * h1 + (state + h1) * 925;
        h6 ^= v ^ h6;
      } else {
        h8 = h2 ^ (h1 ^ h1) - ((h2 | h6) ^ h2 & 0xa8);
      }

      int h9 = (h8 >>> (h8 & 0x1f)) - (Integer.reverse(h6) ^ h1) ^ h6;
      h2 = h8 ^ (h9 + h8) * 121;

      // Packs a mix into the high half and h1, zero-extended, into the low half before adding.
      // Long addition wraps silently on overflow.
      prefix += (long) (h9 ^ Integer.rotateLeft(h1, 19) + h2) << 32 ^ h1 & 0xffffffffL;
      out[i] = prefix;
    }

    return out;
  }

  /**
   * Counts up to 32 tokens under keys of the form trimmed token plus the lowercase hex of a 5-bit
   * mix, "0" through "1f". Null tokens count under the empty string plus a suffix. The suffix
   * follows the running locals, so one token can land under different keys, and different tokens
   * can share a key, as "a" + "1f" and "a1" + "f" both give "a1f". The LinkedHashMap keeps keys in
   * first-insertion order.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h1 = 33619641;
    int h2 = bitCount ^ 0x200feb9;

    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    java.util.Map<String, Integer> counts = new java.util.LinkedHashMap<String, Integer>();

    for (int i = 0; i < len; i++) {
      String s = tokens[i];
      // A null token contributes hash 0. The untrimmed string's hashCode is used, so surrounding
      // spaces change the mix even though trimming removes them from the key.
      int hc = s == null ? 0 : s.hashCode();
      int rot = acc & 0x1f;
      int h7 = h1 - ((h2 << rot) + state * h2);
      h1 = h7 + (acc + h7 ^ (acc + acc) * 669);
      int h8 = acc ^ (hc * acc ^ Integer.rotateLeft(acc, rot));
      for (int j = 3; j > 0; j--) {
        h8 = h8 - (h2 - h1) - (h2 >> (state & 0x1f));
      }
      int h10 = h8 - (h2 << (h1 & 0x1f));
      acc = h10 - ((state ^ h10) - (h1 + h2) * 383) + h1;

      String suffix = Integer.toHexString((Integer.rotateLeft(h1, 25) ^ acc ^ h2) & 0x1f);
      String cleaned = (s == null ? "" : s.trim());
      String mapKey = cleaned + suffix;

      Integer old = counts.get(mapKey);
      int nextVal = 1;
      if (old != null) nextVal = old + 1;
      // The first sighting stores 1 and each repeat stores the old count plus one.
      counts.put(mapKey, nextVal);
    }

    return counts;
  }

  /**
   * Groups up to 32 values into buckets 0..10, reading from the last kept index backward. The
   * LinkedHashMap lists buckets in the order they were first hit, not sorted.
   */
  public Map<Integer, List<Integer>> groupIntsMod11(int[] values) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h1 = 33619649;
    int h2 = reverseBytes ^ 0x200fec1;

    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < len; i++) {
      int value = values[len - 1 - i];

      int h6 = h1 - (state + h2) * 131;
      h2 -= Integer.reverseBytes(h6) ^ h2;
      int h7 = h6 + Integer.rotateLeft(h6, h6 & 0x1f);
      h1 = h7 + (Integer.rotateRight(acc, h7 & 0x1f) - (state + acc));

      for (int k = 2; k > 0; k--) {
        // The test fails when acc is 0 or h2 is 1, among other wrapping cases. In that branch h2
        // absorbs h1 scaled by k - 1, which is 0 on the last pass.
        if (acc * h2 != acc) {
          // h1 + (h2 - h1) leaves h1 equal to h2.
          h1 += h2 - h1;
        } else {
          h2 ^= h1 * (k - 1);
        }
      }

      int h9 = acc | acc;
      Integer.reverseBytes(h2);
      Integer.rotateLeft(acc, state & 0x1f);

      for (int k = 0; k < 4; k++) {
        h1 -= (acc & 0xe7 ^ h9) - (h2 + h1) * 973;
      }

      int bucket = ((Integer.rotateLeft(h1, 10) - h2 ^ acc) & 0x7fffffff) % 11;

      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      list.add(value ^ h2);
    }

    return map;
  }

  /**
   * Rescales up to 32 doubles by ((low seven bits of a mix) + 1) / (|h6| + 1). The low 32 bits of
   * each double's bit pattern enter h6.
   */
  public double[] scaleDoublesB(double[] values) {
    int acc = state;
    Integer.reverseBytes(acc);

    int len = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[len];

    int h3 = 33619402;
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int h5 = h3 * acc;
      // The left shift applies to the whole preceding sum, because << binds more loosely than +
      // and -.
      int h6 = h5 - (h5 * acc + (bits + h5) * 901) + h3 * state << (state & 0x1f);

      for (int k = 3; k > 0; k--) {
        // h3 + state equals h3 only when state is 0. For any non-zero state, the else branch runs
        // all three times and takes 2 * h3 from acc on each pass.
        if (h3 + state == h3) {
          h3 -= (h6 ^ h3) + state * h6;
        } else {
          acc -= h3 + h3;
        }
      }

      out[i] = values[i] * (((Integer.rotateLeft(h3, 8) + h6 ^ acc) & 0x7f) + 1.0) / (Math.abs((double) h6) + 1.0);
    }

    return out;
  }

  /**
   * Hashes up to 64 chars front to back. Each char feeds h2, h3 and h4, and then a switch on the
   * low bits of h4 * h4 applies one more update.
   */
  public int hashStringMix(String text, int seed) {
    int h2 = seed ^ state;
    int reverseBytes = Integer.reverseBytes(h2);
    int h3 = 33619056;
    int h4 = reverseBytes ^ 0x200fc70;

    int n = text == null ? 0 : Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);

      int h6 = h3 ^ h3 - ch;

      for (int k = 1; k > 0; k--) {
        h4 -= (h6 | ch) ^ h6 & 0x2ac;
        h2 ^= h6 * h2;
      }

      int h8 = h6 - ch;
      h3 = h8 ^ (h4 + h8) * 163 - (h8 ^ h2);

      switch (h4 * h4 & 3) {
        case 0:
          h3 ^= h3 >>> (h4 & 0x1f) ^ (state ^ h4);
          break;
        case 1:
          h4 += ch ^ h2;
          break;
        case 2:
          h3 = h3 ^ h4 ^ (h4 + h4) * 61;
          break;
        default:
          h2 = h2 ^ Integer.lowestOneBit(h4) ^ (h4 + h3) * 459;
          break;
      }
    }

    return Integer.rotateLeft(h3, 12) ^ h2 ^ h4;
  }

  /**
   * Spreads up to 64 chars over six counters. Each char adds a weight of 1 to 4 to one counter, so
   * the total over all buckets lies between n and 4n; null or empty text gives six zeros.
   */
  public int[] histogramString(String text) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h1 = 33619530;
    int h2 = reverse ^ 0x200fe4a;

    int n = text == null ? 0 : Math.min(text.length(), 64);
    int[] buckets = new int[6];

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      h1 -= acc + ch + (acc - state);
      switch (((h1 | ch) ^ h1 & 0x49) & 3) {
        case 0:
          h1 += Integer.highestOneBit(h2) ^ h1;
          break;
        case 1:
          h1 ^= h1 * h1;
          break;
        default:
          acc += h2 + h2;
      }

      int mix = acc ^ state ^ Integer.rotateLeft(h1, ch & 0x1f);
      Integer.rotateRight(h2, mix & 0x1f);
      for (int k = 0; k < 4; k++) {
        // Four shifts by s are not one shift by 4s mod 32, because bits shifted out are lost. Any
        // s of 8 or more leaves h2 at 0, and s = 0 leaves it unchanged.
        h2 <<= state & 0x1f;
      }
      acc = mix + (mix + h1 ^ h2 * mix);
      h2 += h1 - h1 + (acc + h2);

      int code = (Integer.rotateLeft(h1, 20) ^ acc ^ h2);
      int idx = code & 0x7fffffff;
      int bucket = idx % 6;
      // The weight (h2 & 3) + 1 lies in 1..4.
      buckets[bucket] = buckets[bucket] + ((h2 & 3) + 1);
    }

    return buckets;
  }

  /**
   * Like findMatchIndex, returns the last index whose code equals target. It returns -1 when none
   * matches, including for null or empty input.
   */
  public int findMatchIndexB(int[] values, int target) {
    int h1 = state ^ target;
    int reverse = Integer.reverse(h1);
    int h3 = 33619601;
    int h4 = reverse ^ 0x200fe91;

    int len = values == null ? 0 : Math.min(values.length, 32);
    int resultIndex = -1;

    for (int i = 0; i < len; i++) {
      int v = values[i];
      for (int j = 2; j > 0; j--) {
        if (h3 - j <= h1) {
          h3 ^= Integer.rotateLeft(h4, h1 & 0x1f);
        } else {
          h1 ^= j;
        }
      }

      Integer.rotateLeft(h1 + ((h3 ^ h4) - ((v | h4) ^ h4 & 0x3c0)), h3 & 0x1f);

      h1 = h4 - state;

      for (int j = 3; j > 0; j--) {
        h1 = (h1 + h3) * 529;
        h4 = h1 ^ h1;
      }

      int code = Integer.rotateLeft(h3, 19) - h4;
      code = code ^ h1;
      if (code == target) {
        resultIndex = i;
      }
    }

    return resultIndex;
  }

  /**
   * Follows the same gcd-then-mix pattern. The offsets come from the low bytes of h8 and h6, after
   * four passes that fold h1 and h2 into h4.
   */
  public long gcdMixC(int a, int b) {
    int h1 = a ^ b ^ state;
    int h4 = Integer.reverse(h1) ^ 0x200fb60;
    int h2 = 0x200fb60 ^ ((h1 | 0x200fb60) ^ h1 & 0x22f) + Integer.rotateLeft(h1, a & 0x1f);

    for (int i = 0; i < 4; i++) {
      h4 -= (h4 + h1) * 991 + (Integer.bitCount(h1) ^ h2);
    }

    int h6 = (h4 + a) * 279;
    int h7 = h1 + (h4 + state) * 425;
    int h8 = h7 + (state ^ h7);
    long x = Math.abs((long) a) + (h8 & 0xff) + 1L;
    long y = Math.abs((long) b) + (h6 & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (y != 0L) {
      long t = x % y;
      x = y;
      y = t;
    }
    return x ^ (h8 ^ Integer.rotateLeft(h6, 9) ^ h4);
  }

  /**
   * Folds up to a 16x16 corner row by row and cell by cell, left to right, skipping null rows. The
   * result is packed into a long as in hashMatrix.
   */
  public long hashMatrixC(int[][] m) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h1 = 33619499;
    int h2 = reverse ^ 0x200fe2b;

    int rows = m == null ? 0 : Math.min(m.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int cell = m[i][j];
        int h7 = h2 - (Integer.rotateLeft(acc, acc & 0x1f) + (h1 - acc));
        h2 = h7 ^ h1 + h7;
        int h8;
        // The first branch runs only when acc rotated right by state's low five bits equals h1
        // exactly.
        if (Integer.rotateRight(acc, state & 0x1f) == h1) {
          h1 ^= h2 >>> (h1 & 0x1f) ^ h2 + acc;
          h8 = (state + acc) * 457;
        } else {
          h8 = Integer.rotateRight(acc, cell & 0x1f) ^ acc + h1;
        }
        // For a non-zero shift, the logical right shift always leaves acc non-negative.
        acc = (acc ^ h8) >>> (state & 0x1f);
      }
    }

    return (long) (Integer.rotateLeft(h1, 12) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Copies every entry, with no cap, into a new LinkedHashMap under prefix + key + a hex mix; each
   * value is converted with String.valueOf. A null map gives an empty result and a null prefix
   * becomes the empty string. Null keys and values become the text "null". Order follows the input
   * map's iteration, and if two generated keys coincide the later put replaces the earlier value.
   */
  public Map<String, String> remapKeys(Map<String, String> entries, String prefix) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h1 = 33619208;
    int h2 = bitCount ^ 0x200fd08;
    Map<String, String> result = new LinkedHashMap<String, String>();
    if (entries == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> entry : entries.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int h3 = acc ^ (h1 + hashCode) * 63;

      for (int k = 2; k > 0; k--) {
        if ((h3 + h1) * 753 <= h1) {
          h1 = (h1 + h1) * 565;
        } else {
          h3 -= (h1 ^ h3) + (h2 + h3) * 85;
        }
      }

      for (int k = 3; k > 0; k--) {
        if ((h3 + (k - 1)) * 843 > h3) {
          h3 += Integer.rotateLeft(h2, hashCode & 0x1f) ^ state * h2;
        } else {
          h2 = (h3 + h3) * 569;
        }
      }

      acc = h3 - (h1 + h2 + (h1 + h3));
      h2 = (h2 ^ (Integer.bitCount(h2) ^ acc ^ h2 << (h2 & 0x1f)) ^ acc * acc) - (h1 << (h1 & 0x1f));
      // toHexString prints the int as unsigned hex without leading zeros, one to eight chars; -1
      // gives "ffffffff".
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 9) + h2 ^ acc), String.valueOf(entry.getValue()));
    }

    return result;
  }

  /**
   * Uses the same key scheme as countTokens: trimmed token plus the hex of a 5-bit mix, counted in
   * first-insertion order. The mix that produces the suffix differs from countTokens.
   */
  public Map<String, Integer> countTokensB(String[] tokens) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h1 = 33619404;
    int h2 = reverseBytes ^ 0x200fdcc;

    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < len; i++) {
      String s = tokens[i];
      int hc = s == null ? 0 : s.hashCode();

      int h6 = h2 - (Integer.reverse(h1) ^ h2);
      h2 = h6 ^ (Integer.reverseBytes(acc) ^ acc) + (state + h6) * 215;
      int h7 = acc ^ (Integer.reverse(acc) ^ h2 ^ h1 + hc);

      for (int k = 3; k > 0; k--) {
        // Integer.reverse(k - 1) is 0 when k is 1 and non-zero otherwise. So the test holds on the
        // last pass and fails on the two earlier ones.
        if ((Integer.reverse(k - 1) ^ h2) == h2) {
          h1 ^= h2 - state;
        } else {
          h1 -= ((h7 | h7) ^ h7 & 0x1ba) - (h2 - state);
        }
      }

      int h9 = h7 - (h1 >> (h7 & 0x1f) ^ h2 << (h1 & 0x1f));
      // Both parts are subtracted from h1 and added into h9 over the two iterations that follow.
      int[] parts = {Integer.bitCount(h1) ^ h2, h1 - hc};
      for (int k = 0; k < 2; k++) {
        h9 += h1 - parts[k];
      }
      acc = h9 - (h2 + h1) * 131;

      String cleaned = (s == null ? "" : s.trim());
      String mapKey = cleaned + Integer.toHexString((Integer.rotateLeft(h1, 3) + h2 ^ acc) & 0x1f);

      Integer old = counts.get(mapKey);
      int nextVal = 1;
      if (old != null) nextVal = old + 1;
      counts.put(mapKey, nextVal);
    }

    return counts;
  }

  /**
   * Scrambles one int with state. Three passes adjust h3 or h4, and then a comparison against
   * value chooses how h2, h3 and h5 combine.
   */
  public int mixIntC(int value) {
    int h2 = state ^ value;
    int reverse = Integer.reverse(h2);
    int h3 = 33618982;
    int h4 = reverse ^ 0x200fc26;

    for (int i = 0; i < 3; i++) {
      if ((h3 ^ h3) == h2) {
        h3 -= h4 ^ h3;
      } else {
        h4 ^= h3 >> (i & 0x1f);
      }
    }

    int h5 = h4 + (h2 ^ h3 ^ (Integer.bitCount(value) ^ h4));
    if (((h3 | h5) ^ h3 & 0x3de) > value) {
      h3 ^= Integer.reverseBytes(state) ^ h5;
      h2 ^= h3 * value ^ (Integer.bitCount(h5) ^ h3);
    } else {
      h5 ^= h3 + h5;
    }

    int h6 = h5 ^ h5 - h2 + h5 * value;
    int h7 = h3 + ((value ^ h2) - (Integer.reverse(h6) ^ h2)) + Integer.rotateRight(h2, h6 & 0x1f);
    return h2 ^ Integer.rotateLeft(h7, 23) - (h7 + h7);
  }

  /**
   * Follows the same gcd-then-mix pattern, with offsets from the low bytes of h3 and h5 after two
   * rounds of conditional updates.
   */
  public long gcdMixD(int a, int b) {
    int h3 = a ^ b ^ state;
    int h4 = 0x200fec8 ^ Integer.bitCount(h3);
    int h5 = h3 * h3;
    int h6 = h4 >>> (h4 & 0x1f);

    for (int i = 0; i < 4; i++) {
      // (h5 ^ h3) == h5 holds only when h3 is 0.
      if ((h5 ^ h3) == h5) {
        h5 += Integer.lowestOneBit(h5) ^ h6 ^ ((h3 | h5) ^ h3 & 0x35);
      } else {
        h3 = h6 >> (i & 0x1f) ^ h5 * i;
      }
    }

    int h9 = Integer.rotateRight(h3, h3 & 0x1f) - Integer.rotateLeft(h3, h5 & 0x1f);
    for (int i = 4; i > 0; i--) {
      // Rotation leaves h5 unchanged when the amount is 0 or when h5 repeats under rotation, as 0
      // and -1 do.
      if (Integer.rotateRight(h5, h9 & 0x1f) == h5) {
        h9 += Integer.rotateRight(h9, h3 & 0x1f) + h9 * a;
      } else {
        h3 = (h9 ^ h9) - (h3 ^ h9);
      }
    }

    long x = Math.abs((long) a) + (h3 & 0xff) + 1L;
    long y = Math.abs((long) b) + (h5 & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (y != 0L) {
      long t = x % y;
      x = y;
      y = t;
    }
    return x ^ (h3 ^ Integer.rotateLeft(h5, 2) ^ h9);
  }

  /**
   * Groups up to 32 values into buckets 0..15, reading from the last kept index backward, with
   * keys in first-hit order. On the masked value, % 16 equals its low four bits.
   */
  public Map<Integer, List<Integer>> groupIntsMod16(int[] values) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h1 = 33619408;
    int h2 = reverse ^ 0x200fdd0;

    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < len; i++) {
      int value = values[len - 1 - i];

      h1 = h1 << ((acc ^ (h1 ^ h2)) & 0x1f) ^ state + h1 ^ h1;
      acc = Integer.rotateRight(h2, value & 0x1f) - (h1 + h1) * 59;

      for (int k = 4; k > 0; k--) {
        // acc does not change in this loop, so every pass sets h2 to acc with bits 0x38 cleared.
        // The last pass, with k = 1, leaves h1 equal to h2.
        h2 = acc & 0x38 ^ (acc | acc);
        h1 = h2 + (k - 1);
      }

      int bucket = ((Integer.rotateLeft(h1, 15) ^ acc ^ h2) & 0x7fffffff) % 16;

      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(bucket, list);
      }
      list.add(value ^ h2);
    }

    return map;
  }

  /**
   * Maps up to 64 chars to printable chars in 32..95, reading the input from its last kept char.
   * The first output char therefore comes from the input's last kept char.
   */
  public String mixStringB(String text) {
    int acc = state;
    int reverseBytes = Integer.reverseBytes(acc);
    int h1 = 33619108;
    int h2 = reverseBytes ^ 0x200fca4;

    int n = text == null ? 0 : Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);

      for (int k = 0; k < 2; k++) {
        if ((h1 ^ acc) == 2) {
          h2 = Integer.bitCount(h1) ^ h1;
        } else {
          h2 = h1 + h2 - (h2 << (acc & 0x1f));
        }
      }

      h1 -= (h2 + ch) * 29 + (h1 + acc);

      for (int k = 3; k > 0; k--) {
        if ((acc ^ h1) > acc) {
          h1 = h1 >>> (state & 0x1f) ^ acc * h1;
        } else {
          h1 += (state | acc) ^ acc & 0x10d;
        }
      }

      h2 ^= (h2 + acc) * 5;
      acc ^= ch + h1 - ((acc | h2) ^ acc & 0x1ab);
      sb.append((char) (((Integer.rotateLeft(h1, 16) + h2 ^ acc) & 0x3f) + 32));
    }

    return sb.toString();
  }

  /**
   * Groups up to 32 values into buckets 0..11 in forward order, unlike groupIntsMod12. Keys appear
   * in first-hit order.
   */
  public Map<Integer, List<Integer>> groupIntsMod12Alt(int[] values) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h1 = 33619017;
    int h2 = bitCount ^ 0x200fc49;

    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < len; i++) {
      int value = values[i];

      int calc = Integer.reverseBytes(h1) ^ h2;
      int rot = acc & 0x1f;
      int h8 = h2 + (calc + (h2 << rot));
      int h9 = Integer.rotateLeft(h8, state & 0x1f) - (Integer.reverseBytes(acc) ^ h8);

      switch (h8 >>> (state & 0x1f) & 3) {
        case 0:
          h9 = (acc >> rot) + (acc + value);
          break;
        case 1:
          h9 -= (acc + h8) * 361;
          break;
        case 2:
          h8 -= h9 * acc - Integer.rotateRight(h9, rot);
          break;
        default:
          h8 += (h8 >>> (h9 & 0x1f)) - Integer.rotateLeft(h8, h8 & 0x1f);
          break;
      }

      h1 = h9 + (Integer.lowestOneBit(h8) ^ acc ^ h8 * h9);
      acc = ((acc | h8) ^ h8 & 0xd7) + (acc + h1);
      h2 = h8 - (h1 + value);

      int mod = ((Integer.rotateLeft(h1, 13) + h2 ^ acc) & 0x7fffffff) % 12;

      List<Integer> list = map.get(mod);
      if (list == null) {
        list = new ArrayList<Integer>();
        map.put(mod, list);
      }
      list.add(value ^ h2);
    }

    return map;
  }

  /**
   * Maps each of the first 32 ints, in order, to one output int, carrying acc, h1 and h2 between
   * elements.
   */
  public int[] mixIntArrayB(int[] values) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h1 = 33618684;
    int h2 = bitCount ^ 0x200fafc;

    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int val = values[i];
      // Precedence makes this h2 -= (((h2 | state) ^ (h2 & 0xe9)) ^ (acc + val)).
      h2 -= (h2 | state) ^ h2 & 0xe9 ^ acc + val;

      if (acc + acc > 5) {
        Integer.lowestOneBit(acc ^ (h1 + h1 ^ (Integer.bitCount(h1) ^ h1)));
      } else {
        Integer.lowestOneBit(state);
      }

      acc = Integer.lowestOneBit(h1) ^ h2;
      int h6 = h2 - h2 - (h1 ^ val);
      h1 = (Integer.highestOneBit(h6) ^ h2 ^ ((h2 | h2) ^ h2 & 0x1d0)) + h6;
      out[i] = Integer.rotateLeft(h1, 17) - h2 ^ acc;
    }

    return out;
  }

  /**
   * Combines two ints with state. The branch depends only on whether h6 is 0, and a's low five
   * bits also set the rotation used in the return.
   */
  public int combineIntsB(int a, int b) {
    int h3 = b ^ a ^ state;
    int h4 = Integer.reverseBytes(h3) ^ 0x200fd1c;
    int h5 = 33619228 + (33619228 + h4 ^ h4 + h4);
    int h6 = h5 ^ h5 + h5;
    int h7 = h6 + h3;
    // h7 == h3 holds exactly when h6 is 0.
    if (h7 == h3) {
      h4 = (h3 | h6) ^ h3 & 0x149;
      h6 -= h7 * 719;
    } else {
      h3 ^= ((state | h4) ^ h4 & 0x200) - (h4 ^ h3);
    }

    Integer.rotateRight(h6, h6 & 0x1f);
    for (int i = 0; i < 3; i++) {}
    int rot = a & 0x1f;

    return Integer.rotateLeft((h4 >> rot) + (Integer.rotateRight(h3, rot) + (state + h3) * 369), 31) + h4 ^ h3;
  }

  /**
   * Follows the same gcd-then-mix pattern. h4 first absorbs two candidate values, and the offsets
   * come from the low bytes of h3 and leftover.
   */
  public long gcdMixE(int a, int b) {
    int[] candidates = new int[2];

    int h3 = a ^ b ^ state;
    int bitCount = Integer.bitCount(h3);
    int h4 = 33619116;
    int h5 = bitCount ^ 0x200fcac;

    candidates[0] = state ^ 0x200fcac;
    candidates[1] = (h5 | h3) ^ h5 & 0xe8;

    for (int i = 0; i < 2; i++) {
      h4 += candidates[i] ^ h4;
    }

    int h6 = h4 - (h3 + a + (h5 - state)) + (h3 - h5);

    for (int i = 3; i > 0; i--) {
      h3 ^= h5 << (h3 & 0x1f) ^ (h3 ^ a);
      h5 ^= h3 - (i - 1);
    }

    int leftover = h6 + ((state | h6) ^ h6 & 0x15b);
    long x = Math.abs((long) a) + (h3 & 0xff) + 1L;
    long y = Math.abs((long) b) + (leftover & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (y != 0L) {
      long t = x % y;
      x = y;
      y = t;
    }
    return x ^ (h3 ^ Integer.rotateLeft(leftover, 28) + h5);
  }

  /**
   * Returns running differences: out[i] is 0 minus the wrapping sum of per-element packed values
   * for elements 0 through i.
   */
  public long[] prefixHashesB(int[] ints) {
    int acc = state;
    int reverse = Integer.reverse(acc);
    int h1 = 33618723;
    int h2 = reverse ^ 0x200fb23;

    int len = ints == null ? 0 : Math.min(ints.length, 32);
    long[] out = new long[len];

    long prefix = 0L;
    for (int i = 0; i < len; i++) {
      int v = ints[i];
      int h6 = h1 ^ acc + acc;
      int h7 = acc ^ (Integer.bitCount(state) ^ h6) - (h6 + h6);
      int h8 = h6 ^ ((h6 | h6) ^ h6 & 0x18f) + (h7 + h6);
      int h9 = h7 - ((Integer.reverse(h8) ^ h8) + (v + h8));
      // Integer.reverse(1) is 0x80000000, so the XOR flips only the sign bit of h2.
      h1 = h8 - (Integer.reverse(1) ^ h2);
      acc = h9 - (Integer.rotateRight(h2, h2 & 0x1f) - (Integer.reverseBytes(h2) ^ h9));

      prefix -= (long) (Integer.rotateLeft(h1, 23) + h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
      out[i] = prefix;
    }

    return out;
  }

  /**
   * Scrambles one int with state in a single pass. A four-way switch on the low bits of (h2 + h3)
   * * 997 picks one update before the final mix.
   */
  public int mixIntD(int value) {
    int h2 = this.state ^ value;
    int h3 = Integer.bitCount(h2) ^ 0x200fe9d;
    int h4 = 33619613 - this.state;

    int op = (h2 + h3) * 997;
    switch (op & 3) {
      case 0:
        h3 += h2 + h2;
        break;
      case 1:
        h2 ^= (this.state + h4) * 231;
        break;
      case 2:
        h4 += Integer.rotateRight(h3, h2 & 0x1f) + (h2 << (this.state & 0x1f));
        break;
      default:
        h3 ^= ((h4 | value) ^ h4 & 0x3b2) - (h4 + h2);
        break;
    }

    int h6 = h4 + h3;
    int h7 = h3 ^ (h3 >> (h2 & 0x1f)) + (h4 + (h6 * 297 - h6)) * value;
    int h8 = h7 - (h7 - h7 + ((h7 | h2) ^ h7 & 0x3c4));

    // h8 ^ h8 is 0 and rotating 0 gives 0, so this returns h2 ^ -h8.
    return h2 ^ Integer.rotateLeft(h8 ^ h8, 11) - h8;
  }

  /**
   * Hashes up to 64 chars front to back, with the seed XORed into state as the starting h2.
   */
  public int hashStringB(String text, int seed) {
    int h2 = seed ^ state;
    int bitCount = Integer.bitCount(h2);
    int h3 = 33619244;
    int h4 = bitCount ^ 0x200fd2c;

    int n = text == null ? 0 : Math.min(text.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      h4 ^= state * h3 - (Integer.lowestOneBit(h3) ^ h3);
      h3 ^= Integer.rotateRight(h2, ch & 0x1f) - ((ch | h3) ^ h3 & 0x18c);
      for (int k = 0; k < 2; k++) {
        // The wrapping product h4 * h3 is compared with k, which is 0 and then 1 on the two
        // passes.
        if (h4 * h3 != k) {
          h4 -= state + h2;
        } else {
          h2 = h3 + h3 - (h2 ^ state);
        }
      }
      h2 -= ((state | h4) ^ h4 & 0x11) + Integer.rotateRight(h4, h4 & 0x1f);
    }

    return Integer.rotateLeft(h3, 17) + h4 ^ h2;
  }

  /**
   * Returns the last index whose code equals target, or -1. It scans up to 32 values, and each
   * value steers a signed comparison and feeds h3.
   */
  public int findMatchIndexC(int[] values, int target) {
    int h1 = state ^ target;
    int reverseBytes = Integer.reverseBytes(h1);
    int h3 = 33619607;
    int h4 = reverseBytes ^ 0x200fe97;

    int len = values == null ? 0 : Math.min(values.length, 32);
    int resultIndex = -1;

    for (int i = 0; i < len; i++) {
      int v = values[i];
      int h9;
      if ((h4 ^ v) < h1) {
        h3 += h1 ^ h4;
        h9 = h1 + ((Integer.reverse(h1) ^ h1) - (h4 + v) * 27);
      } else {
        h9 = h1 - (state * h4 ^ (Integer.bitCount(h3) ^ h1));
      }
      h1 = h9 ^ (h3 + (h3 << (state & 0x1f))) * h9;
      h3 = (state + h1) * 767 - (v + h4);

      int code = Integer.rotateLeft(h3, 26) + h4 ^ h1;
      if (code == target) {
        resultIndex = i;
      }
    }

    return resultIndex;
  }

  /**
   * Returns a running XOR: out[i] is the XOR of the packed values of elements 0 through i, so
   * out[i] ^ out[i - 1] gives back element i's packed value.
   */
  public long[] prefixHashesC(int[] ints) {
    int acc = state;
    int bitCount = Integer.bitCount(acc);
    int h1 = 33619231;
    int h2 = bitCount ^ 0x200fd1f;

    int len = ints == null ? 0 : Math.min(ints.length, 32);
    long[] out = new long[len];

    long prefix = 0L;
    for (int i = 0; i < len; i++) {
      int h5 = acc - (ints[i] + h2 + (h2 - h2));
      h1 += Integer.rotateLeft(h5, h1 & 0x1f);
      for (int j = 0; j < 4; j++) {
        if (h5 >> (h1 & 0x1f) < j) {
          h2 += (h2 | h2) ^ h2 & 0xab;
        } else {
          h5 ^= Integer.lowestOneBit(h5) ^ h2;
        }
      }
      acc = h5 + (Integer.bitCount(h2) ^ h1);

      prefix ^= (long) (Integer.rotateLeft(h1, 23) - h2 ^ acc) << 32 ^ h1 & 0xffffffffL;
      out[i] = prefix;
    }

    return out;
  }

  /**
   * Spreads up to 64 chars over twelve counters. Each char adds (h1 & 3) + 1, a weight of 1 to 4,
   * to the bucket picked by the masked mix.
   */
  public int[] histogramStringB(String text) {
    int acc = state;
    int h1 = 0x200fded ^ Integer.reverseBytes(acc);

    int n = text == null ? 0 : Math.min(text.length(), 64);
    int[] buckets = new int[12];

    for (int i = 0; i < n; i++) {
      int h3 = Integer.rotateLeft(h1, text.charAt(i) & 0x1f) - (h1 - acc);
      acc -= Integer.rotateLeft(h1, h1 & 0x1f);
      h1 = (state ^ h3) - (Integer.reverseBytes(h3) ^ h3);

      for (int k = 3; k > 0; k--) {
        // h3 + state wraps, so a large positive sum can turn negative and pass this test.
        if (h3 + state <= k - 1) {
          h3 -= h3 >> (state & 0x1f);
        } else {
          h1 ^= h3 * acc + (acc - h3);
        }
      }

      int bucket = ((Integer.rotateLeft(h3, 31) + h1 ^ acc) & 0x7fffffff) % 12;
      buckets[bucket] = buckets[bucket] + ((h1 & 3) + 1);
    }

    return buckets;
  }

  /**
   * Follows the same gcd-then-mix pattern. The offsets come from the low bytes of h3 and h8, where
   * h8 is a fixed constant shifted left by h3's low five bits.
   */
  public long gcdMixF(int a, int b) {
    int h3 = a ^ b ^ state;
    int h4 = Integer.reverse(h3) ^ 0x200fb68;

    if ((state + h4) * 57 > 14) {
      h4 += (h3 + 33618792) * 445 ^ 33618792 >>> (a & 0x1f);
    } else {
      h3 += 33618184 + h4 * 411;
    }
    int h5 = h4 ^ (Integer.reverseBytes(33618792) ^ h4);
    int h6 = h5 ^ (33618792 >>> (state & 0x1f) ^ (0x200fb68 ^ h5));
    int h7 = h6 + (((h3 | h6) ^ h3 & 0x9e) + (h3 - h3));
    int h8 = 33618792 << (h3 & 0x1f);

    Integer.rotateLeft(h7, a & 0x1f);
    for (int i = 0; i < 4; i++) {
      h7 += (h8 + h3) * 195;
    }

    long x = Math.abs((long) a) + (h3 & 0xff) + 1L;
    long y = Math.abs((long) b) + (h8 & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (y != 0L) {
      long t = x % y;
      x = y;
      y = t;
    }
    return x ^ (h3 ^ Integer.rotateLeft(h8, 6) + h7);
  }

  /**
   * Splits up to 64 chars into consecutive non-empty pieces, as splitString does, but here a cut
   * follows each char whose mix has bit 2 clear. Joining the pieces gives back the truncated text.
   */
  public String[] splitStringB(String text) {
    int acc = state;
    int h1 = 0x200fd58 ^ Integer.reverseBytes(acc);

    int n = text == null ? 0 : Math.min(text.length(), 64);
    java.util.List<String> parts = new ArrayList<String>();
    StringBuilder current = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = text.charAt(i);
      int h3 = Integer.rotateLeft(h1, ch & 0x1f) - (h1 - acc);
      int h4 = h1 ^ (state + h1) * 97;
      int h5 = h4 ^ (Integer.reverse(ch) ^ h4);
      Integer.rotateLeft(h3, acc & 0x1f);

      for (int j = 0; j < 2; j++) {
        h3 -= h5 * h5;
      }
      h1 = h5 ^ Integer.rotateRight(h5, state & 0x1f) ^ (Integer.highestOneBit(ch) ^ acc);

      current.append(ch);
      // Masking with 4 keeps only bit 2, so code is either 0 or 4.
      int code = (Integer.rotateLeft(h3, 12) + h1 ^ acc) & 4;
      if (code == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }

    if (current.length() > 0) {
      parts.add(current.toString());
    }

    return parts.toArray(new String[parts.size()]);
  }
}
