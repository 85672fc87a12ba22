/*
 * Provides deterministic hashing, mixing and transform routines. Each one starts from the integer
 * seed field and folds its inputs through local accumulators (mostly state, acc and mix) using
 * rotations, bit counts, bit and byte reversals and wrapping int arithmetic. No method writes a
 * field, so calls do not affect one another and may be made in any order, but assigning a new seed
 * changes every result. Inputs are bounded before mixing: arrays to 32 elements, matrices to 16
 * rows by 16 columns, strings to 64 characters and sequence counts to 0..64, and null inputs
 * behave as empty. Many 64-bit results pack a derived word into the high half and the final acc,
 * read unsigned, into the low half, and mixIntScrambled also depends on Scrambler.mixValue.
 */
package hashing21;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash144.Scrambler;

// Seeded deterministic hashing + mixing transforms.
public final class HashMixer3 {
  /**
   * Every method reads this value afresh on each call and none writes it, so assigning a new value
   * changes all later results; methods copy it into locals such as state or current before mixing.
   */
  public int seed = 796763;
  public final long baseKey;

  public HashMixer3() {
    baseKey = 561792883L;
  }

  // Pairwise Euclidean-style hash.
  public long pairEuclidHash(int a, int b) {
    // Only a ^ b enters mixed, but a is used again below (shift, fold, w) and x and y take a and b
    // separately, so the result is not tied to a ^ b alone.
    int mixed = a ^ b ^ this.seed;
    int s = Integer.reverseBytes(mixed) ^ 0x217c4a63;
    Integer.rotateRight(mixed, s & 0x1f);
    // Masking with 0x1f gives the shift for u below a range of 0..31, the same five low bits Java
    // itself uses for an int shift.
    int shift = a & 0x1f;
    Integer.reverse(this.seed);
    for (int k = 0; k < 4; k++) {
      mixed ^= Integer.rotateRight(561793635, this.seed & 0x1f);
    }
    int fold = mixed ^ (s * 561793635 ^ (0x217c4a63 ^ a));
    int state = this.seed;
    int u = s + (fold + state);
    int v = 561793635 + ((fold >>> (state & 0x1f)) + (u >> shift));
    int w = u - a;
    int h = fold ^ w + w;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding
    // 0..255 plus 1 makes x and y both at least 1, so the first modulo never divides by zero.
    long x = Math.abs((long) a) + (h & 0xff) + 1L;
    long y = Math.abs((long) b) + (v & 0xff) + 1L;
    // Euclid's algorithm steps (x, y) to (y, x % y) until y is zero, leaving the greatest common
    // divisor in prev. For x = 13 and y = 19 the pairs are (19,13), (13,6), (6,1), (1,0), so prev
    // is 1, and that is XORed with the mixed words.
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (h ^ Integer.rotateLeft(v, 16) ^ u);
      }
      y = prev % x;
    }
  }

  // Row-major matrix hash.
  public long hashMatrixRows(int[][] matrix) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 561793808;
    int mix = bits ^ 0x217c4b10;
    // Only the first 16 rows are visited and null rows are skipped. Each row's own length, capped
    // at 16, bounds its column loop, so jagged arrays are accepted.
    int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int colCount = Math.min(row.length, 16);
        for (int c = 0; c < colCount; c++) {
          // Columns are read right to left: with colCount 3, c = 0, 1, 2 reads indexes 2, 1, 0.
          int value = matrix[r][colCount - 1 - c];
          int rounds = 2;
          while (rounds-- > 0) {
            // The test compares the seed's lowest set bit XOR the running state against 11. When
            // it fails, the round adds mix into state instead, so the two rounds can add mix
            // twice.
            if ((Integer.lowestOneBit(this.seed) ^ state) == 11) {
              mix -= (acc + state) * 495;
            } else {
              state += mix;
            }
          }
          mix += state ^ Integer.lowestOneBit(state) ^ (acc + value) * 939;
          int t = acc + mix;
          acc ^= t * 545 + Integer.rotateLeft(acc, value & 0x1f);
          state = t * 259;
        }
      }
    }
    // Shift binds tighter than & and & tighter than ^, so this is (high << 32) ^ (acc &
    // 0xffffffffL): the high word comes from the rotated acc, state and mix, and the low word is
    // acc read unsigned. Without the mask, a negative acc would sign-extend and flip every high
    // bit.
    return (long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  // Scale doubles using mixed integer state.
  public double[] scaleDoubles(double[] v) {
    int state = this.seed;
    Integer.reverseBytes(state);
    // Only the first 32 values are scaled, and a null array yields an empty result.
    int n = v == null ? 0 : Math.min(v.length, 32);
    double[] r = new double[n];
    int acc = 561793061;
    for (int i = 0; i < n; i++) {
      // Casting the IEEE 754 bit pattern to int keeps only its low 32 bits. So 1.0 and 2.0, which
      // differ only in the high word, both feed 0 here.
      int lowBits = (int) Double.doubleToLongBits(v[i]);
      acc -= Integer.bitCount(state) ^ acc;
      int t = (lowBits | acc) ^ acc & 0x20a ^ (state + lowBits) * 747;
      int u = state - (t ^ state);
      int current = this.seed;
      int w = u ^ (u ^ acc ^ acc + current);
      state = w - (t >>> (current & 0x1f) ^ (w ^ acc));
      int rounds = 3;
      // rounds is tested before it is decremented, so the body runs three times.
      while (rounds-- > 0) {
        if (acc + state <= state) {
          state = acc ^ t;
        } else {
          acc = (acc ^ Integer.lowestOneBit(state)) + (t + t) * 61;
        }
      }
      // The multiplier is the low seven bits plus 1, in 1..128, and the divisor |t| + 1 is at
      // least 1. The output therefore keeps the sign of v[i]: zeros stay zero, NaN stays NaN and
      // infinities keep their sign.
      r[i] = v[i] * (((Integer.rotateLeft(acc, 31) ^ state ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return r;
  }

  // Matrix hash seeded from the reversed seed.
  public long hashMatrixCols(int[][] matrix) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 561793591;
    int mix = reversed ^ 0x217c4a37;
    // The traversal matches hashMatrixRows: the first 16 rows, null rows skipped, and up to 16
    // columns read right to left.
    int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int colCount = Math.min(row.length, 16);
        for (int c = 0; c < colCount; c++) {
          int value = matrix[r][colCount - 1 - c];
          // parts is rebuilt for each cell from the current mix and state. The three XORs into
          // state run in order, so each one sees the state left by the one before.
          int[] parts = {(this.seed + mix) * 795, mix - state, state - state};
          for (int i = 0; i < 3; i++) {
            state ^= acc - parts[i];
          }
          int zero = mix ^ mix;
          int t = state ^ this.seed + zero - Integer.rotateRight(state, state & 0x1f);
          int u = zero - (zero << (value & 0x1f));
          state = t + (mix - value);
          int h = (Integer.highestOneBit(u ^ (state ^ mix) - (state + u)) ^ mix) - (state + mix) * 785;
          acc = h ^ (Integer.lowestOneBit(h) ^ state);
        }
      }
    }
    // Packed as in hashMatrixRows, with acc rotated by 7 in the high word.
    return (long) (Integer.rotateLeft(acc, 7) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  // Sequence generator (variant A).
  public List<Long> generateLongSeqA(int count) {
    // count enters the starting x, so the list for count 3 does not start from the same x as the
    // list for count 4.
    int x = this.seed ^ count;
    int reversedBytes = Integer.reverseBytes(x);
    int acc = 561793687;
    int mix = reversedBytes ^ 0x217c4a97;
    List<Long> out = new ArrayList<>();
    // Negative counts give an empty list and counts above 64 are cut to 64: count -5 gives 0
    // elements and count 100 gives 64.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // low runs from n - 1 down to 0 and goes into parts[1], so each value's position in the list
      // affects it.
      int low = n - 1 - i;
      int current = this.seed;
      x = x + current ^ mix << (mix & 0x1f);
      int t = mix - (x ^ x ^ current * x);
      // The branch compares x doubled (with wraparound) to acc. Otherwise acc absorbs the lowest
      // set bit of x, t and acc * j, and on the first pass j = 0 removes the acc term.
      for (int j = 0; j < 2; j++) {
        if (x + x == acc) {
          t = t ^ Integer.highestOneBit(x) ^ acc - this.seed;
        } else {
          acc += Integer.lowestOneBit(x) ^ t ^ acc * j;
        }
      }
      int[] parts = new int[3];
      acc += Integer.highestOneBit(x) ^ x ^ ((x | x) ^ x & 0x315);
      parts[0] = acc * t;
      parts[1] = low + x;
      parts[2] = (t + acc) * 173;
      for (int j = 0; j < 3; j++) {
        t -= (acc ^ x) + (parts[j] + t) * 377;
      }
      int u = t + ((acc | x) ^ acc & 0xe1);
      mix = u & 0x35 ^ (this.seed | u);
      // The high word is (rotl(acc, 4) + mix) ^ x, since + binds tighter than ^, and the low word
      // is acc read unsigned.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 4) + mix ^ x) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  // Integer mix (pair).
  public int mixIntPair(int a, int b) {
    // Both arguments enter only as a ^ b, and every later value comes from mixed and the seed. So
    // the result is symmetric and depends only on a ^ b: mixIntPair(5, 3) equals mixIntPair(6, 0),
    // because 5 ^ 3 = 6 ^ 0 = 6.
    int mixed = a ^ b ^ this.seed;
    int s = Integer.bitCount(mixed) ^ 0x217c4ae2;
    for (int i = 0; i < 2; i++) {
      // The unsigned shift keeps the left side non-negative while the comparison is signed, so a
      // negative mixed always takes the else branch.
      if (561793762 >>> (s & 0x1f) < mixed) {
        s = mixed - this.seed;
      } else {
        s -= ((s | s) ^ s & 0x20c) + (s + mixed);
      }
    }
    int state = this.seed;
    int t = (mixed >>> (state & 0x1f)) - ((s << (state & 0x1f)) + Integer.rotateRight(s, s & 0x1f));
    int current = this.seed;
    int u = s ^ (mixed + current) * 305 + (Integer.highestOneBit(current) ^ mixed);
    int v = mixed - ((this.seed ^ t) - (t + mixed) * 437);
    int w = (Integer.highestOneBit(t) ^ t) + (Integer.reverseBytes(this.seed) ^ u);
    int rounds = 3;
    while (rounds-- > 0) {
      v = (Integer.bitCount(this.seed) ^ u) - (u + u);
    }
    return v ^ Integer.rotateLeft(w, 14) - u;
  }

  // Buckets values by mixed state.
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int state = this.seed;
    int mix = Integer.reverseBytes(state) ^ 0x217c4a82;
    int n = values == null ? 0 : Math.min(values.length, 32);
    // LinkedHashMap keeps buckets in the order they first receive a value, and only buckets that
    // receive something appear. An empty or null input returns an empty map.
    Map<Integer, List<Integer>> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = mix - (561793666 + mix ^ mix << 2);
      state += 561793664 - ((0x217c4a82 | t) ^ 0x82);
      int shift = v & 0x1f;
      mix = t + (state << shift) - state ^ (state ^ state);
      Integer.lowestOneBit(this.seed);
      Integer.rotateLeft(state, shift);
      for (int j = 0; j < 4; j++) {
        state = Integer.rotateLeft(561793666, mix & 0x1f);
      }
      // Clearing the sign bit before % 4 keeps the key in 0..3; a negative dividend could give a
      // remainder as low as -3.
      int b = ((Integer.rotateLeft(561793666, 7) + mix ^ state) & 0x7fffffff) % 4;
      List<Integer> list = m.get(b);
      if (list == null) {
        list = new ArrayList<>();
        m.put(b, list);
      }
      // The list receives v ^ mix for this step rather than v itself, and a repeated input is
      // appended each time it occurs.
      list.add(Integer.valueOf(v ^ mix));
    }
    return m;
  }

  // Pairwise GCD-style hash.
  public long pairMixHash(int a, int b) {
    int mixed = a ^ b ^ seed;
    int reversed = Integer.reverse(mixed);
    int acc = 561793842;
    int s = reversed ^ 0x217c4b32;
    // Subtraction binds tighter than ^, so q is mixed ^ 0, which is mixed itself.
    int q = mixed ^ mixed - mixed;
    int rounds = 4;
    // The test decrements rounds, so the body sees rounds as 3, 2, 1 and 0, and each pass
    // subtracts a different amount from acc.
    while (rounds-- > 0) {
      s = seed * q;
      acc -= q - rounds + Integer.rotateLeft(q, s & 0x1f);
    }
    int t = acc + (seed ^ s);
    int u = s - (Integer.rotateRight(t, s & 0x1f) + Integer.rotateLeft(s, seed & 0x1f));
    int w = t + (u ^ t);
    // Same Euclid setup as pairEuclidHash: both operands are at least 1, and the loop ends with
    // their greatest common divisor in prev.
    long x = Math.abs((long) a) + (q & 0xff) + 1L;
    long y = Math.abs((long) b) + (w & 0xff) + 1L;
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (q ^ Integer.rotateLeft(w, 6) ^ u);
      }
      y = prev % x;
    }
  }

  // Sequence generator (variant B).
  public List<Long> generateLongSeqB(int count) {
    int x = this.seed ^ count;
    int reversed = Integer.reverse(x);
    int acc = 561793082;
    int mix = reversed ^ 0x217c483a;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // acc changes only on the else path. When rotl(mix, 1) equals acc, x takes in a rotation of
      // mix by i instead.
      if (Integer.rotateLeft(mix, 1) == acc) {
        x ^= Integer.rotateLeft(mix, i & 0x1f);
      } else {
        acc += (mix | 1) ^ mix & 0x303;
      }
      int t;
      // This is a signed comparison of a wrapped product. A large acc + x times 625 can wrap
      // negative and fall at or below mix, so the branch taken depends on overflow.
      if ((acc + x) * 625 <= mix) {
        mix -= mix + i;
        t = mix + mix;
      } else {
        t = (acc ^ mix) + Integer.rotateLeft(acc, i & 0x1f);
      }
      x ^= t;
      int u = mix ^ x ^ (Integer.lowestOneBit(mix) ^ x);
      int current = this.seed;
      mix = acc - current + (acc * current + (u + current) * 915);
      acc -= (acc | mix) ^ acc & 0x3a2;
      // Same packing as the other sequences: high word rotl(acc, 21) ^ x ^ mix, low word acc
      // unsigned.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) ^ x ^ mix) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  // Deterministic text mixing.
  public String scrambleText(String s) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 561793093;
    int mix = bits ^ 0x217c4845;
    // A null string is handled as empty and gives an empty result.
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = acc - (acc - ch);
      int current = this.seed;
      // cond (0..3) comes from state shifted by the seed's low five bits. For 1, t and ch are
      // folded into state; for 2 or 3, mix moves on by a step built from the seed's lowest set
      // bit; for 0, mix moves on by mix ^ ch.
      int cond = state >>> (current & 0x1f) & 3;
      if (cond != 0) {
        if (cond == 1) {
          state ^= t ^ ch;
        } else {
          int step = Integer.lowestOneBit(current) ^ mix ^ mix + mix;
          mix += step;
        }
      } else {
        int step = mix ^ ch;
        mix += step;
      }
      acc = state + state + (mix << (state & 0x1f));
      int u = mix * state;
      for (int j = 0; j < 2; j++) {
        // The left shift can turn state negative, so this test depends on overflow rather than on
        // the size of state.
        if (state << (acc & 0x1f) > 17) {
          acc -= (this.seed + state) * 39;
        } else {
          int seedNow = this.seed;
          u = (acc ^ seedNow) - Integer.rotateRight(acc, seedNow & 0x1f);
        }
      }
      state -= (acc + state) * 145;
      mix = u - ((Integer.bitCount(u) ^ u) - ((state | acc) ^ state & 0x1d1));
      // Masking to six bits and adding 32 keeps every output character in code points 32..95, from
      // space to underscore, with one character per input character.
      sb.append((char) (((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  // Integer transform (variant A).
  public int[] transformIntsA(int[] values) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 561793128;
    int mix = reversed ^ 0x217c4868;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    // state, acc and mix carry from one element to the next and are never reset. So out[i] depends
    // on values[0..i] but not on later values: changing values[5] changes out[5] onward only.
    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      int v = values[i];
      acc = acc + state + ((state | v) ^ state & 0x1ac);
      parts[0] = (acc | acc) ^ acc & 0x2e5;
      parts[1] = mix - state;
      parts[2] = (acc | mix) ^ acc & 0x322;
      parts[3] = mix - v;
      for (int j = 0; j < 4; j++) {
        // Each of the four passes shifts state left by acc's low five bits, dropping its top bits,
        // before adding parts[j] * acc.
        state = (state << (acc & 0x1f)) + parts[j] * acc;
      }
      int t = state ^ mix;
      state = t - mix * t ^ Integer.rotateLeft(acc, this.seed & 0x1f);
      // mix for the next element is acc shifted by this value's low five bits; for example, v = 33
      // shifts by 1.
      mix = acc << (v & 0x1f);
      out[i] = Integer.rotateLeft(acc, 6) ^ state ^ mix;
    }
    return out;
  }

  // Integer transform (variant B).
  public int[] transformIntsB(int[] values) {
    int state = this.seed;
    int acc = 0x217c4a3a ^ Integer.reverseBytes(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int rounds = 1;
      // The body runs exactly once.
      while (rounds-- > 0) {
        acc ^= state;
      }
      int t = (Integer.reverse(acc) ^ state) - (state + acc);
      int current = this.seed;
      state = state & 0x388 ^ (state | current) ^ acc >>> (current & 0x1f);
      acc = state << (acc & 0x1f) ^ t - v;
      // By precedence this is (rotl(t, 9) + acc) ^ state, and as in the other transforms each
      // output depends only on the current and earlier inputs.
      out[i] = Integer.rotateLeft(t, 9) + acc ^ state;
    }
    return out;
  }

  // Pairwise Euclidean-style hash (variant B).
  public long pairDivHash(int a, int b) {
    int mixed = a ^ b ^ seed;
    int reversedBytes = Integer.reverseBytes(mixed);
    int acc = 561793177;
    int s = (reversedBytes ^ 0x217c4899) - ((Integer.highestOneBit(seed) ^ 0x217c4899) - (561793177 + a) * 49);
    Integer.reverse(seed);
    Integer.lowestOneBit(s);
    Integer.rotateRight(s, 25);
    // s and mixed do not change inside this loop, so acc grows by four times the same term, with
    // wraparound.
    for (int i = 0; i < 4; i++) {
      acc += Integer.rotateLeft(s, mixed & 0x1f) ^ (Integer.highestOneBit(mixed) ^ mixed);
    }
    int t = mixed - (acc + a) * 453;
    int u = s - (Integer.lowestOneBit(acc) ^ t);
    int w = acc * t;
    // cond = w & 3 picks the update: for 0 a term is added to acc, for 1 acc is replaced by (u +
    // u) * 651, and for 2 or 3 t is reduced.
    int cond = w & 3;
    if (cond != 0) {
      if (cond != 1) {
        t -= w ^ u + a;
      } else {
        acc = (u + u) * 651;
      }
    } else {
      acc += t + t ^ t - seed;
    }
    int h = t + ((t ^ t) + u * acc);
    // Euclid operands as in pairEuclidHash, here offset by the low bytes of h and acc.
    long x = Math.abs((long) a) + (h & 0xff) + 1L;
    long y = Math.abs((long) b) + (acc & 0xff) + 1L;
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (h ^ Integer.rotateLeft(acc, 24) ^ u);
      }
      y = prev % x;
    }
  }

  // Integer transform (variant C).
  public int[] transformIntsC(int[] values) {
    int state = this.seed;
    Integer.reverseBytes(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    int acc = 561793505;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Only v's low five bits set the shift, so v = 37 and v = 5 both shift by 5.
      int shift = v & 0x1f;
      int t = acc >>> shift ^ Integer.rotateRight(acc, shift);
      int rounds = 3;
      // Inside the body rounds is 2, 1 and 0, so each pass rotates t by a different amount before
      // comparing it with acc.
      while (rounds-- > 0) {
        if (Integer.rotateRight(t, rounds & 0x1f) == acc) {
          acc += (t + v) * 451;
        } else {
          state ^= acc - t + (t >>> (t & 0x1f));
        }
      }
      state ^= v * t + (t ^ state);
      out[i] = Integer.rotateLeft(acc, 16) ^ state ^ t;
    }
    return out;
  }

  // Map-like prefixed keys.
  public Map<String, String> prefixMapKeys(Map<String, String> in, String pref) {
    int reversedBytes = Integer.reverseBytes(this.seed);
    int acc = 561793142;
    int mix = reversedBytes ^ 0x217c4876;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty result, and a null prefix becomes the empty string.
    if (in == null) {
      return out;
    }
    if (pref == null) {
      pref = "";
    }
    // Entries are visited in the input map's iteration order, and the LinkedHashMap keeps that
    // order in the output.
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into "null", as it does for null values below.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t = mix - h;
      int shift = h & 0x1f;
      for (int i = 0; i < 2; i++) {
        mix = (t ^ t) - (mix ^ Integer.reverse(this.seed));
      }
      int current = this.seed;
      int u = acc + ((t | current) ^ t & 0x14);
      int w;
      if (((u | current) ^ u & 0x189) == t) {
        w = u + (u - current);
        Integer.rotateRight(mix, shift);
      } else {
        w = u ^ (current + t) * 519;
      }
      int z = t * t ^ t - t;
      acc = w + ((Integer.bitCount(h) ^ z) - (w - h));
      mix = Integer.rotateRight(acc, shift);
      // The new key is prefix + original key + a hex suffix of 1 to 8 digits, so two entries can
      // build the same string. Key a with suffix 1f and key a1 with suffix f both give pref + a1f,
      // and the later put then replaces the earlier entry.
      out.put(pref + k + Integer.toHexString(z ^ Integer.rotateLeft(acc, 3) + mix), String.valueOf(e.getValue()));
    }
    return out;
  }

  // Matrix fold with signed shift state.
  public long hashMatrixShift(int[][] m) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 561793090;
    int mix = bits ^ 0x217c4842;
    // Same bounded traversal as hashMatrixRows: at most 16 rows, null rows skipped, and up to 16
    // columns read right to left.
    int rowMax = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rowMax; r++) {
      int[] row = m[r];
      if (row != null) {
        int colMax = Math.min(row.length, 16);
        for (int c = 0; c < colMax; c++) {
          int addend = m[r][colMax - 1 - c];
          int t = state ^ addend;
          int u = mix + (t >>> (t & 0x1f));
          int dbl = state + state;
          int w = t - (u + u + dbl);
          mix = u - (u * state + (w << (addend & 0x1f)));
          // A signed comparison of the doubled state, which can wrap, against the cell value. It
          // picks either growing state by dbl and restarting acc from state ^ w, or remixing acc
          // from w, state and mix.
          if (dbl <= addend) {
            state += dbl;
            acc = state ^ w;
          } else {
            acc = (w * state ^ (addend + mix) * 763) + w;
          }
          int loops = 2;
          // The body runs twice, with loops at 2 and then 1. Whether state - seed >= state holds
          // depends on the seed's sign and on wraparound, and when it holds acc is zeroed.
          do {
            if (state - this.seed >= state) {
              acc -= acc;
            } else {
              state ^= Integer.rotateLeft(state, loops & 0x1f);
            }
          } while (--loops > 0);
          state = (mix | acc) ^ mix & 0x3b4;
        }
      }
    }
    // Packs (rotl(acc, 19) - mix) ^ state above acc read unsigned.
    return (long) (Integer.rotateLeft(acc, 19) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  // Matrix accumulate hash.
  public long hashMatrixAccum(int[][] m) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 561793565;
    int mix = bits ^ 0x217c4a1d;
    int rowMax = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rowMax; r++) {
      int[] row = m[r];
      if (row != null) {
        int colMax = Math.min(row.length, 16);
        for (int c = 0; c < colMax; c++) {
          int addend = m[r][colMax - 1 - c];
          // acc's low five bits give the shift, so acc >> shift is an arithmetic shift by 0..31; a
          // negative acc stays negative and always takes the first branch.
          int shift = acc & 0x1f;
          int t;
          if (acc >> shift < 19) {
            state ^= Integer.rotateRight(mix, shift);
            t = Integer.reverse(addend) ^ acc ^ Integer.rotateLeft(state, this.seed & 0x1f);
          } else {
            t = Integer.reverse(acc) ^ state;
          }
          int u = mix - t;
          int w = state ^ u ^ (this.seed + state) * 243;
          // Each of the two passes adds into acc first and then folds the new acc into w, so the
          // order of these two lines matters.
          for (int j = 0; j < 2; j++) {
            acc += (this.seed | acc) ^ acc & 0xfc;
            w = w - acc ^ ((acc | u) ^ acc & 0x298);
          }
          mix = u + ((this.seed | w) ^ w & 0xe9);
          state = w + mix - (mix + acc) * 835;
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  // Running long generator.
  public long[] runningLongs(int[] values) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 561793274;
    int mix = bits ^ 0x217c48fa;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc64 = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = state ^ mix;
      // mod is 0..3. For 0, a rotation of mix by v is XORed into mix; for 1, acc - seed is
      // subtracted from mix; for 2, (mix + acc) * 377 is subtracted from acc; for 3, mix squared
      // is subtracted from mix.
      int mod = Integer.rotateRight(mix, t & 0x1f) & 3;
      if (mod != 0) {
        if (mod != 1) {
          if (mod == 2) {
            acc -= (mix + acc) * 377;
          } else if (mod != 3) {
            acc = Integer.rotateLeft(acc, v & 0x1f) - ((acc | t) ^ t & 0x49);
          } else {
            int step = mix * mix;
            mix -= step;
          }
        } else {
          int step = acc - this.seed;
          mix -= step;
        }
      } else {
        mix ^= Integer.rotateLeft(mix, v & 0x1f) - (acc ^ t);
      }
      int u = acc ^ (mix + acc) * 979;
      mix += (t ^ mix) - (u >> (this.seed & 0x1f));
      state = t ^ mix - mix;
      acc = u - (state >> (state & 0x1f));
      Integer.rotateLeft(mix, v & 0x1f);
      for (int j = 0; j < 2; j++) {
        mix ^= acc >>> (mix & 0x1f);
      }
      // acc64 adds up each step's packed word with wrapping 64-bit addition, so out[i] is a
      // running total and out[i] - out[i - 1] gives back that step's word.
      acc64 += (long) (Integer.rotateLeft(acc, 25) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = acc64;
    }
    return out;
  }

  // Integer transform (variant D).
  public int[] transformIntsD(int[] values) {
    int state = this.seed;
    int reversedBytes = Integer.reverseBytes(state);
    int acc = 561792899;
    int mix = reversedBytes ^ 0x217c4783;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = mix - (mix - acc ^ (acc + v) * 601);
      int u = state - ((v + t) * 633 ^ acc << (state & 0x1f));
      mix = t + (Integer.rotateRight(acc, this.seed & 0x1f) - ((t | acc) ^ t & 0xec));
      // Under wrapping arithmetic, acc - (acc + mix - (acc >>> s)) reduces to (acc >>> s) - mix,
      // where s is the seed's low five bits.
      acc -= acc + mix - (acc >>> (this.seed & 0x1f));
      state = u + (mix + mix);
      int rounds = 3;
      // Three passes, each comparing state rotated by the seed's low bits against the mix left by
      // the previous pass.
      while (rounds-- > 0) {
        if (Integer.rotateLeft(state, this.seed & 0x1f) != mix) {
          mix ^= Integer.rotateLeft(state, state & 0x1f) ^ acc + state;
        } else {
          mix -= (acc + state) * 833 - (acc << (mix & 0x1f));
        }
      }
      // By precedence this is (rotl(acc, 24) + mix) ^ state.
      out[i] = Integer.rotateLeft(acc, 24) + mix ^ state;
    }
    return out;
  }

  // Running long generator (variant A).
  public long[] cumulativeLongs(int[] values) {
    int state = this.seed;
    int reversedBytes = Integer.reverseBytes(state);
    int acc = 561793060;
    int mix = reversedBytes ^ 0x217c4824;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int rounds = 1;
      // The body runs exactly once.
      while (rounds-- > 0) {
        state ^= (state ^ state) - Integer.rotateLeft(mix, acc & 0x1f);
        mix ^= acc - acc ^ (acc + acc) * 441;
      }
      int t = acc - this.seed * state;
      state += (v | t) ^ t & 0x305;
      mix ^= Integer.rotateLeft(t, t & 0x1f);
      // Subtraction binds tighter than ^, so t ^ mix - mix is t ^ 0 and acc becomes t.
      acc = t ^ mix - mix;
      // Each packed word is XORed into sum, so out[i] is an XOR prefix and out[i] ^ out[i - 1]
      // gives the word for element i.
      sum ^= (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  // Character buckets mapped to counts.
  public int[] charBucketCounts(String s) {
    int state = this.seed;
    int reversedBytes = Integer.reverseBytes(state);
    int acc = 561793180;
    int mix = reversedBytes ^ 0x217c489c;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    // Fifteen counters; null or empty text returns all zeros.
    int[] buckets = new int[15];
    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      char ch = s.charAt(i);
      int current = this.seed;
      int t = state + (mix * ch - (state - current));
      mix = acc * t;
      state = t - (Integer.lowestOneBit(current) ^ acc);
      parts[0] = state ^ ch;
      parts[1] = state * acc;
      parts[2] = mix * state;
      parts[3] = Integer.highestOneBit(state) ^ mix;
      for (int j = 0; j < 4; j++) {
        state ^= (state + acc) * 899 ^ Integer.rotateRight(state, parts[j] & 0x1f);
      }
      if ((mix + ch) * 411 != mix) {
        int u = acc * state - (ch + state);
        acc = u + ((u | mix) ^ u & 0x11a);
      } else {
        acc ^= (acc | state) ^ acc & 0x2d9;
      }
      // The index is the mixed word with its sign bit cleared, mod 15, giving 0..14. Each
      // character adds (mix & 3) + 1, that is 1..4, so n characters add a total between n and 4n,
      // for example 2 to 8 for "ab".
      buckets[((Integer.rotateLeft(acc, 16) ^ state ^ mix) & 0x7fffffff) % 15] += (mix & 3) + 1;
    }
    return buckets;
  }

  // Deterministic reversed text mix.
  public String scrambleReverse(String s) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 561793640;
    int mix = reversed ^ 0x217c4a68;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Characters are read from index n - 1 down to 0 of the capped prefix. For a 70-character
      // string the output covers indexes 63 down to 0, and the last six characters are not read.
      char ch = s.charAt(n - 1 - i);
      acc -= state << (acc & 0x1f) ^ ((this.seed | state) ^ state & 0x2c9);
      int loops = 2;
      // The body runs twice, with loops at 2 and then 1, and each pass compares mix ^ acc against
      // that count.
      do {
        if ((mix ^ acc) > loops) {
          acc = state + mix - (state - state);
        } else {
          mix ^= Integer.rotateLeft(state, mix & 0x1f) + Integer.rotateRight(acc, this.seed & 0x1f);
        }
      } while (--loops > 0);
      int rotated = Integer.rotateLeft(state + (acc + ch) * 167, mix & 0x1f);
      int rounds = 1;
      while (rounds-- > 0) {
        // In this single pass rounds is already 0, so the first branch needs mix * mix to wrap
        // negative.
        if (mix * mix < rounds) {
          rotated = (rotated + mix) * 347 - (rotated - ch);
        } else {
          acc = Integer.rotateLeft(mix, this.seed & 0x1f);
        }
      }
      state = rotated + (((rotated | rotated) ^ rotated & 0xaf) - (mix << (rotated & 0x1f)));
      // As in scrambleText, masking and the offset keep each output character in 32..95.
      sb.append((char) (((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  // Integer transform (variant E).
  public int[] transformIntsE(int[] values) {
    int bits = Integer.bitCount(this.seed);
    int acc = 561792993;
    int mix = bits ^ 0x217c47e1;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      mix ^= mix * mix;
      int t = (acc + acc) * 337;
      int u = t + v;
      for (int j = 0; j < 4; j++) {
        mix = Integer.rotateRight(acc, t & 0x1f);
      }
      int w = acc - u * 303;
      int z = w ^ Integer.highestOneBit(w) ^ ((mix | v) ^ mix & 0x3c6);
      int current = this.seed;
      acc = z + (mix * v - (mix - current));
      int r;
      // A signed comparison of t ^ seed against mix. It picks either building r from byte-reversed
      // acc and t and also changing mix, or taking r as t - (v ^ acc).
      if ((t ^ current) > mix) {
        r = t + (Integer.reverseBytes(acc) ^ acc ^ (Integer.reverseBytes(t) ^ acc));
        mix += (this.seed | r) ^ r & 0x161;
      } else {
        r = t - (v ^ acc ^ (mix ^ mix));
      }
      out[i] = Integer.rotateLeft(acc, 22) ^ r ^ mix;
    }
    return out;
  }

  // Sequence generator (variant C).
  public List<Long> generateLongSeqC(int count) {
    int x = this.seed ^ count;
    int reversedBytes = Integer.reverseBytes(x);
    int acc = 561793487;
    int mix = reversedBytes ^ 0x217c49cf;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int low = n - 1 - i;
      // Unless the wrapped product (mix + acc) * 961 equals acc, mix is reset from low's highest
      // bit ^ acc, and x moves on by acc ^ low, because x ^ x is 0.
      if ((mix + acc) * 961 != acc) {
        mix = Integer.highestOneBit(low) ^ acc;
        x += x ^ x ^ (acc ^ low);
      } else {
        acc += (x + acc) * 75;
      }
      int t = (acc + mix) * 647 ^ x * acc;
      // mod = ((t + mix) * 621) & 3. For 0, seed ^ t is XORed into mix; for 1, x is rebuilt from t
      // and low; for 2, the seed is subtracted from mix; for 3, a bit-count step is XORed into
      // mix.
      int mod = (t + mix) * 621 & 3;
      if (mod != 0) {
        if (mod == 1) {
          x = t - low - (x & 0x1e5 ^ (low | x));
        } else if (mod == 2) {
          mix -= this.seed;
        } else if (mod != 3) {
          int current = this.seed;
          x -= ((t | current) ^ t & 0x7a) - (current + x);
        } else {
          int step = (Integer.bitCount(this.seed) ^ x) - (Integer.lowestOneBit(mix) ^ x);
          mix ^= step;
        }
      } else {
        int step = this.seed ^ t;
        mix ^= step;
      }
      int u = t ^ (t - t ^ (Integer.bitCount(x) ^ x));
      acc = u ^ Integer.rotateRight(u, u & 0x1f) + (mix + mix) * 25;
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 19) ^ x ^ mix) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  // Integer mix (single).
  public int mixIntA(int x) {
    int s = seed ^ x;
    int p = Integer.bitCount(s) ^ 0x217c48a3;
    int q;
    // Unless rotl(s, p) equals the constant exactly, s is replaced by p ^ x and q builds on it;
    // otherwise s is kept and q comes from a product of s and p.
    if (Integer.rotateLeft(s, p & 0x1f) != 561793187) {
      s = p ^ x;
      q = p + (Integer.reverseBytes(561793187) ^ s);
    } else {
      q = p ^ (0x217c48a3 ^ x) - s * p;
    }
    int r = q - ((q + q) * 951 ^ (q + x) * 771);
    int t = r + 561793187;
    int u = Integer.highestOneBit(561793187) ^ s ^ t;
    int w = s - u - ((u | r) ^ r & 0x1e7);
    int h = (w | s) ^ w & 0x101;
    // + binds tighter than &, so mod is (s + r) & 3. For 0, (h + s) * 521 is taken from s; for 1,
    // a seed term is XORed into s; for 2, (seed + s) * 763 is taken from s; for 3, h changes
    // instead of s.
    int mod = s + r & 3;
    if (mod != 0) {
      if (mod == 1) {
        s ^= (seed + s) * 897 - (h ^ s);
      } else if (mod != 2) {
        if (mod != 3) {
          s = (h + r) * 871;
        } else {
          h += (s >> (x & 0x1f)) - (s + s);
        }
      } else {
        int step = (seed + s) * 763;
        s -= step;
      }
    } else {
      int step = (h + s) * 521;
      s -= step;
    }
    return Integer.rotateLeft(h, 11) - r ^ s;
  }

  // Text/int hash with seed-specific mixing.
  public int hashTextSeed(String s, int x) {
    // x and the seed together give the starting q, so the same text with a different x hashes
    // differently.
    int q = x ^ seed;
    int reversedBytes = Integer.reverseBytes(q);
    int acc = 561793429;
    int mix = reversedBytes ^ 0x217c4995;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = q + ((Integer.lowestOneBit(acc) ^ q) - acc * acc);
      int u = mix + (acc + 1) * 107;
      acc ^= (Integer.reverse(c) ^ t) + ((t | c) ^ t & 0x324);
      mix = u + (acc + u) * 243;
      int rounds = 3;
      // rounds is 2, 1 and 0 inside the body. The first branch needs mix, with bits 0xe1 cleared,
      // to be below the current round, which a negative mix always is.
      while (rounds-- > 0) {
        if (((mix | mix) ^ mix & 0xe1) < rounds) {
          acc = acc + mix + (t >>> (mix & 0x1f));
        } else {
          acc -= t - mix;
        }
      }
      int w = t - (c + t - (mix ^ t));
      q = w - ((w + acc) * 347 + Integer.rotateRight(acc, w & 0x1f));
    }
    return Integer.rotateLeft(acc, 2) ^ q ^ mix;
  }

  // Long hasher.
  public long hashLongs(long[] values) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 561793630;
    int mix = reversed ^ 0x217c4a5e;
    // Up to 32 longs are folded. A null or empty array returns the packed initial words.
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // Each long is folded to 32 bits as its low word XORed with its high word; for example, 1L
      // << 32 folds to 1.
      mix = mix + acc * mix ^ acc - acc ^ (int) (v ^ (v >>> 32));
      int loops = 4;
      do {
        // The do-while runs four times, with loops from 4 down to 1.
        if ((Integer.bitCount(this.seed) ^ mix) < 16) {
          mix += this.seed ^ acc;
        } else {
          state -= ((state | mix) ^ state & 0x1db) + acc * acc;
        }
      } while (--loops > 0);
      state ^= (Integer.bitCount(acc) ^ mix) - (mix ^ acc);
      Integer.reverse(acc);
      Integer.rotateRight(acc, acc & 0x1f);
      for (int j = 0; j < 3; j++) {
        acc ^= Integer.lowestOneBit(mix) ^ mix ^ acc >>> (state & 0x1f);
      }
    }
    // Packs (rotl(acc, 26) + mix) ^ state above acc read unsigned.
    return (long) (Integer.rotateLeft(acc, 26) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  // Text/int hash.
  public int hashTextMix(String s, int x) {
    int q = x ^ this.seed;
    int reversedBytes = Integer.reverseBytes(q);
    int acc = 561793779;
    int mix = reversedBytes ^ 0x217c4af3;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = q - (Integer.reverseBytes(q) ^ mix);
      int u = mix >> (t & 0x1f);
      int w = t - ((Integer.bitCount(t) ^ mix) + (Integer.reverse(this.seed) ^ t));
      int loops = 4;
      // current is declared outside the do-while so that it is definitely assigned after the loop,
      // whose body always runs at least once.
      int current;
      do {
        int z = mix + (u - c + (Integer.reverse(w) ^ w));
        current = this.seed;
        mix = z ^ (z ^ current) - w * w;
      } while (--loops > 0);
      // acc is replaced for each character rather than accumulated, so earlier characters reach
      // the result only through q and mix.
      acc = w + u;
      q = (current + mix ^ ((mix | w) ^ mix & 0x3a6)) + w;
    }
    return Integer.rotateLeft(acc, 30) + mix ^ q;
  }

  // Integer mix.
  public int mixIntB(int x) {
    int reversed = Integer.reverse(seed ^ x);
    int mix = reversed ^ 0x217c47ad;
    // An arithmetic shift of a positive constant by x's low five bits; x = 32 shifts by 0.
    int t = (561792941 >> (x & 0x1f)) + reversed;
    int q = t - seed - t * x;
    int u = 561792941 - mix;
    int w = 0x217c47ad ^ (u ^ u);
    for (int i = 0; i < 2; i++) {
      // Two passes, with i at 0 and then 1; i enters the test, so the passes can branch
      // differently.
      if (((q | i) ^ q & 0x7a) != 29) {
        mix += seed * w;
      } else {
        mix = (seed | w) ^ w & 0x22c;
      }
    }
    int z = w + ((Integer.reverse(seed) ^ w) - q * mix);
    // For 0, reversed x and z are XORed into q; for 1, q is rebuilt from mix; for 2 or 3, a seed
    // and z term is XORed into mix.
    int mod = (Integer.reverseBytes(z) ^ q) & 3;
    if (mod != 0) {
      if (mod != 1) {
        mix ^= seed ^ q ^ (z + z) * 241;
      } else {
        q = mix << (seed & 0x1f) ^ (mix + mix) * 855;
      }
    } else {
      q ^= Integer.reverse(x) ^ z;
    }
    return Integer.rotateLeft(z, 6) + mix ^ q;
  }

  // Running long generator (variant B).
  public long[] cumulativeLongsAlt(int[] values) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 561793086;
    int mix = bits ^ 0x217c483e;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      acc = (acc ^ Integer.rotateRight(acc, state & 0x1f)) + ((Integer.highestOneBit(v) ^ mix) + mix * state);
      int t = Integer.highestOneBit(v) ^ acc;
      int current = this.seed;
      mix -= t + ((state | current) ^ state & 0x106);
      // A signed comparison with wraparound. If acc - state is greater than state, mix becomes 2 *
      // acc and acc is remixed; otherwise state grows.
      if (acc - state > state) {
        mix = acc + acc;
        acc += state * current ^ (Integer.highestOneBit(current) ^ acc);
      } else {
        state += state + acc + (acc + mix) * 449;
      }
      for (int j = 0; j < 3; j++) {
        acc += (this.seed + mix) * 347;
      }
      // Each packed word is subtracted, so out[i] is the negated running total, and out[i - 1] -
      // out[i] gives the word for element i, with 64-bit wraparound.
      sum -= (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  // Integer mix (single).
  public int mixIntC(int x) {
    int s = this.seed ^ x;
    int p = Integer.bitCount(s) ^ 0x217c47ee;
    int q = s + ((x ^ s) - Integer.rotateLeft(s, this.seed & 0x1f));
    int r = p + (((p | 0x217c47ee) ^ p & 0x182) - (p << (this.seed & 0x1f)));
    int t = Integer.reverseBytes(q) ^ r ^ q;
    int current = this.seed;
    int u = 0x217c47ee ^ ((r | current) ^ r & 0x1ce);
    // Shift binds tighter than &, so mod is the low two bits of u shifted by its own low five
    // bits. Any shift of 2 or more makes mod 0, and mod 1 or 3 occurs only when that shift is 0.
    int mod = u << (u & 0x1f) & 3;
    if (mod != 0) {
      if (mod != 1) {
        if (mod != 2) {
          r ^= u + r - Integer.rotateLeft(t, r & 0x1f);
        } else {
          u <<= current & 0x1f;
        }
      } else {
        // u - u is 0, so r becomes r ^ u.
        r = u - u + (r ^ u);
      }
    } else {
      t ^= (u | r) ^ u & 0x239;
    }
    return t ^ Integer.rotateLeft(u, 30) ^ r;
  }

  // Integer mix (bit-count seeded).
  public int mixIntD(int x) {
    int s = seed ^ x;
    int p = Integer.bitCount(s) ^ 0x217c4a74;
    // This is p * (1 - seed), with wraparound.
    int q = p - seed * p;
    int r = 0x217c4a74 ^ (Integer.bitCount(s) ^ 0x217c4a74) - (q >>> (x & 0x1f));
    // seed and r do not change inside this loop, so q drops by three times seed ^ r.
    for (int i = 0; i < 3; i++) {
      q -= seed ^ r;
    }
    int t = x ^ r ^ s;
    int u = Integer.rotateRight(t, r & 0x1f) ^ q;
    return t ^ Integer.rotateLeft(r, 6) ^ u;
  }

  // Integer mix of a value first passed through the Scrambler.
  public int mixIntScrambled(int x) {
    // A new Scrambler is made on each call, and its mixValue output, not x, feeds the rest, so the
    // result depends on that class as well as on the seed.
    int scrambled = new Scrambler().mixValue(x);
    int s = this.seed ^ scrambled;
    int bits = Integer.bitCount(s);
    int acc = 561793488;
    int mix = bits ^ 0x217c49d0;
    int rounds = 1;
    while (rounds-- > 0) {
      acc -= mix + acc - (Integer.reverse(s) ^ mix);
      mix -= (s | mix) ^ s & 0xb5;
    }
    int t = s + (acc ^ scrambled);
    // A signed test on a wrapped product picks whether acc or mix is rewritten; the else path puts
    // t halved by an arithmetic shift into mix.
    if (acc * t < 3) {
      acc = (t ^ mix) - mix * mix;
    } else {
      mix = t >> 1;
    }
    int u = (t | scrambled) ^ t & 0x1ce;
    int current = this.seed;
    int w = (scrambled | acc) ^ acc & 0xc1 ^ mix + (u ^ (t + current) * 15);
    return w ^ (t ^ Integer.rotateLeft(acc + ((acc >> (current & 0x1f)) + (acc + w) * 687), 10));
  }

  // Text key remap.
  public Map<String, String> prefixMapValues(Map<String, String> in, String pref) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 561793673;
    int mix = reversed ^ 0x217c4a89;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty result, and a null prefix becomes the empty string.
    if (in == null) {
      return out;
    }
    if (pref == null) {
      pref = "";
    }
    // The key's text never enters acc, mix or state, so each entry's hex suffix depends only on
    // the seed and the entry's position: the first entry always gets the same suffix, whatever its
    // key.
    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      for (int k = 0; k < 4; k++) {
        if (mix * acc >= 26) {
          mix -= (this.seed + acc) * 177;
        } else {
          mix ^= k;
        }
      }
      int current = this.seed;
      acc = (acc ^ mix * acc) + ((state | current) ^ state & 0x20a);
      state ^= acc >>> (current & 0x1f);
      // Keys become prefix + key + hex, while values are copied through String.valueOf. If two new
      // keys come out equal, the later value is kept.
      out.put(pref + key + Integer.toHexString(Integer.rotateLeft(acc, 27) ^ state ^ mix), String.valueOf(e.getValue()));
    }
    return out;
  }

  // Find last matching index.
  public int findMatchingIndex(int[] arr, int x) {
    int s = seed ^ x;
    int mix = 0x217c4ab6 ^ Integer.reverse(s);
    // Only the first 32 elements are checked; a null or empty array returns -1.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = (seed | mix) ^ mix & 0x2d5;
      int u = mix ^ (t ^ mix ^ ((t | v) ^ t & 0x99));
      for (int j = 0; j < 4; j++) {
        s = (s ^ u) - (s ^ v);
        u -= (s + t) * 673;
      }
      mix = s * s;
      s ^= (seed | t) ^ t & 0x8c;
      // res is overwritten on each match and the loop does not stop, so the last matching index
      // wins: matches at 3 and 10 return 10.
      if ((Integer.rotateLeft(t, 19) - mix ^ s) == x) {
        res = i;
      }
    }
    return res;
  }

  // Tail-hash text.
  public int hashTextTail(String s, int x) {
    int q = x ^ seed;
    int bits = Integer.bitCount(q);
    int acc = 561793257;
    int mix = bits ^ 0x217c48e9;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // Characters are taken from index n - 1 down to 0 of the capped prefix. By precedence t is
      // acc ^ ((q - ch) + (acc ^ mix)).
      int t = acc ^ q - s.charAt(n - 1 - i) + (acc ^ mix);
      int u = q - ((mix | mix) ^ mix & 0x23d);
      int w = mix + (u + mix);
      q = u ^ t + w;
      int z = w ^ (w ^ q);
      mix = z + z + q * t;
      acc = t ^ Integer.rotateRight(t, mix & 0x1f);
    }
    return Integer.rotateLeft(acc, 24) ^ q ^ mix;
  }

  // Character buckets mapped to counts (four).
  public int[] charBucketCountsFour(String s) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 561793599;
    int mix = bits ^ 0x217c4a3f;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    // Four counters, all zero for null or empty text.
    int[] out = new int[4];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      acc -= (state ^ state) - acc * acc;
      int t = state + ((state | acc) ^ state & 0x8c);
      int u = acc * t;
      // mod = u & 3. For 0, t + mix is taken from acc; for 1, a rotation step is taken from t; for
      // 2, a mix-based step is taken from acc; for 3, u ^ (mix - acc) is taken from t.
      int mod = u & 3;
      int rounds = 2;
      if (mod != 0) {
        if (mod != 1) {
          if (mod == 2) {
            int step = mix - t - (acc >> (mix & 0x1f));
            acc -= step;
          } else if (mod != 3) {
            mix ^= t * t ^ (mix ^ mix);
          } else {
            int step = u ^ mix - acc;
            t -= step;
          }
        } else {
          int step = Integer.rotateLeft(acc, mix & 0x1f) - (mix >>> (ch & 0x1f));
          t -= step;
        }
      } else {
        int step = t + mix;
        acc -= step;
      }
      // These two passes run for every character, after whichever branch was taken.
      while (rounds-- > 0) {
        t += (acc | t) ^ acc & 0x2b2 ^ t >> (ch & 0x1f);
        acc += acc - this.seed;
      }
      int w = t + (t - t - (t ^ t));
      state = w & 0x2f7 ^ (this.seed | w);
      // The index is 0..3 once the sign bit is cleared, and each character, read from the last
      // capped one back to the first, adds 1..4 to one counter.
      out[((Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7fffffff) % 4] += (mix & 3) + 1;
    }
    return out;
  }

  // Sequence generator (variant D).
  public List<Long> generateLongSeqD(int count) {
    int x = seed ^ count;
    int reversed = Integer.reverse(x);
    int acc = 561793090;
    int mix = reversed ^ 0x217c4842;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int t = acc ^ (Integer.bitCount(mix) ^ mix);
      // Three passes, each feeding its new mix into the next, while x and t stay fixed.
      for (int j = 0; j < 3; j++) {
        int u = mix ^ x * x - Integer.rotateLeft(mix, x & 0x1f);
        mix = u ^ (Integer.bitCount(t) ^ u) + (u - seed);
      }
      mix -= x + i;
      Integer.rotateRight(t, t & 0x1f);
      // x ^ x is 0, so acc becomes (mix + i) * 803.
      acc = (mix + i) * 803 ^ (x ^ x);
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 1) + mix ^ x) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  // Integer transform (variant F).
  public int[] transformIntsF(int[] values) {
    int state = this.seed;
    int reversedBytes = Integer.reverseBytes(state);
    int acc = 561793297;
    int mix = reversedBytes ^ 0x217c4911;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Shift binds tighter than ^, so t is mix ^ (state << s), where s = mix & 0x1f, and the next
      // line sets mix to t - 2t, which is -t.
      int t = mix ^ state << (mix & 0x1f);
      mix = t - (t + t);
      int loops = 2;
      // The body runs twice, with loops at 2 and then 1, and both subtractions use the loop count.
      do {
        mix -= (state | v) ^ state & 0x3a7;
        acc -= (mix | loops) ^ mix & 0x160;
      } while (--loops > 0);
      acc -= v ^ mix ^ this.seed * mix;
      out[i] = Integer.rotateLeft(acc, 28) - mix ^ state;
    }
    return out;
  }

  // Deterministic text mixing (variant B).
  public String scrambleTextAlt(String s) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 561793440;
    int mix = reversed ^ 0x217c49a0;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = state + (Integer.rotateRight(mix, mix & 0x1f) + (acc - ch)) + (mix >>> (acc & 0x1f));
      acc = acc - (this.seed ^ mix) + (t - t ^ (Integer.lowestOneBit(ch) ^ mix));
      // + binds tighter than &, so cond is (mix + t) & 3. For 0, t is flipped by mix's highest
      // bit; for 1, mix is reduced; for 2 or 3, acc is rebuilt from the seed and t.
      int cond = mix + t & 3;
      if (cond != 0) {
        if (cond != 1) {
          acc = (this.seed ^ t) - ((acc | mix) ^ mix & 0x2a7);
        } else {
          mix -= mix * t ^ Integer.rotateRight(t, this.seed & 0x1f);
        }
      } else {
        t ^= Integer.highestOneBit(mix);
      }
      state = t ^ mix >> (ch & 0x1f);
      // Output characters fall in 32..95, one per input character.
      sb.append((char) (((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  // Integer mix (byte-reversed seed).
  public int mixIntE(int x) {
    int s = this.seed ^ x;
    int p = Integer.reverseBytes(s) ^ 0x217c4a9c;
    Integer.highestOneBit(p);
    // p and the seed are fixed inside the loop, so the four passes take the same amount from s.
    for (int i = 0; i < 4; i++) {
      s -= Integer.rotateRight(p, this.seed & 0x1f) + (p + p);
    }
    int rotated = Integer.rotateRight(561793692, s & 0x1f);
    int current = this.seed;
    int t = s - (561793692 >> (x & 0x1f));
    // By precedence the result is t XORed with the constant minus a masked mix of t and the seed,
    // and then with the sum of a rotated constant, p, rotated and p ^ seed.
    return t ^ -1797353712 - ((t | current) ^ t & 0x20c)
        ^ Integer.rotateLeft(561793692, 29) + (p + (rotated + (p ^ current)));
  }

  // Scale doubles using mixed integer state (variant B).
  public double[] scaleDoublesAlt(double[] v) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int acc = 561792906;
    int mix = bits ^ 0x217c478a;
    int n = v == null ? 0 : Math.min(v.length, 32);
    double[] r = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the double's bit pattern feed the mixing, as in scaleDoubles.
      int lowBits = (int) Double.doubleToLongBits(v[i]);
      int t = acc + (Integer.rotateRight(state, state & 0x1f) ^ Integer.rotateLeft(mix, this.seed & 0x1f));
      mix = (Integer.lowestOneBit(state) ^ state) - Integer.rotateRight(mix, lowBits & 0x1f);
      acc = t - ((t ^ mix) + mix * mix);
      state -= (mix ^ acc) - ((mix | mix) ^ mix & 0x72);
      int loops = 2;
      do {
        // In each of the two passes, state is reset to 0 when the masked acc is at most loops;
        // otherwise state grows.
        if (((acc | acc) ^ acc & 0x241) <= loops) {
          state = acc - acc;
        } else {
          state += (acc | loops) ^ acc & 0x37c;
        }
      } while (--loops > 0);
      // The scale factor is 1..128 over |mix| + 1, so input signs are kept and zeros stay zero.
      r[i] = v[i] * (((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return r;
  }

  // Words split by mask.
  public List<String> splitByMask(String s) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 561793387;
    int mix = reversed ^ 0x217c496b;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Characters are read from the end of the capped prefix back to its start, so the pieces and
      // their text come out reversed.
      char ch = s.charAt(n - 1 - i);
      int t;
      if (Integer.rotateLeft(mix, mix & 0x1f) == acc) {
        int u = mix - (mix - this.seed);
        t = u ^ (u - u ^ state - state);
      } else {
        t = (mix + state) * 757;
      }
      int w = t - (state >> (ch & 0x1f) ^ ((state | t) ^ state & 0x6b));
      int z = w - (w - ch);
      acc ^= z - acc;
      mix = z * state - (acc << (state & 0x1f));
      state += (acc >>> (mix & 0x1f)) - mix * state;
      cur.append(ch);
      // A piece is closed when bits 1 and 2 of the mixed word are both clear. Each piece holds at
      // least the character just appended, so no empty strings are produced. For "abc", read as c,
      // b, a, a break after b gives ["cb", "a"].
      if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // This keeps any trailing characters that did not end on a break; empty input leaves cur empty
    // and returns an empty list.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  // Sequence generator (variant E).
  public List<Long> generateLongSeqE(int count) {
    int x = this.seed ^ count;
    int reversed = Integer.reverse(x);
    int acc = 561793001;
    int mix = reversed ^ 0x217c47e9;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int low = n - 1 - i;
      // + binds tighter than ^, so t is acc ^ (2 * acc).
      int t = acc ^ acc + acc;
      mix += x << (t & 0x1f) ^ (Integer.highestOneBit(this.seed) ^ x);
      acc = t & 0x28c ^ (t | low);
      for (int j = 0; j < 2; j++) {
        int current = this.seed;
        if (acc * current <= j) {
          acc += (mix << (current & 0x1f)) + (x - current);
        } else {
          mix += (current + x) * 247 - (x - mix);
        }
      }
      // mod = (mix - low) & 3. For 0, acc - low is added to mix; for 1, x is reset to seed ^ mix;
      // for 2, a bit-count term is XORed into acc; for 3, an arithmetic shift of acc is XORed into
      // mix.
      int mod = mix - low & 3;
      if (mod != 0) {
        if (mod != 1) {
          if (mod != 2) {
            mix ^= acc >> (x & 0x1f);
          } else {
            acc ^= (Integer.bitCount(this.seed) ^ mix) - mix * acc;
          }
        } else {
          x = this.seed ^ mix;
        }
      } else {
        mix += acc - low;
      }
      // The high word is (rotl(acc, 21) - mix) ^ x, and the low word is acc read unsigned.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 21) - mix ^ x) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }
}
