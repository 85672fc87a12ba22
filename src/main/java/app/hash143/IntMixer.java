/*
 * Bit-mixing routines over ints, longs, doubles, bytes, strings, arrays, maps and matrices, all
 * keyed by the public seed field and fixed constants. Every method that takes an array, string or
 * map treats null as empty, and most cap how much they read: 32 array elements, 64 characters, 64
 * generated longs, or 16 rows by 16 columns. Each method then walks its input while updating a few
 * local int registers, so a later output can depend on items read before it. Results are derived
 * values rather than the inputs: sorted int arrays, bucket counts, longs packing two 32-bit
 * halves, rescaled doubles, reversed-text chunks, or suffixed map keys. No method writes seed, and
 * none keeps state between calls.
 */
package app.hash143;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instance state is only seed and salt. Methods read seed afresh, some of them again inside their
 * loops, so assigning seed between calls changes every later result, while each call rebuilds its
 * local registers from scratch.
 */
public final class IntMixer {
  /**
   * Public and writable, with a default of 670406. Most methods fold it in at the start and again
   * through a local copy named current inside the loop.
   */
  public int seed = 670406;
  /**
   * Assigned once by the constructor; being final, it cannot change afterwards.
   */
  public final long salt;

  public IntMixer() {
    salt = 866277111L;
  }

  /**
   * Derives one int per input element from a running state, then orders those derived ints, not
   * the inputs, with a selection sort.
   */
  public int[] scrambleSort(int[] values, boolean descending) {
    int key = seed;
    int combo = Integer.reverseBytes(key) ^ 0x33a2581d;
    // Null gives an empty result, and only the first 32 elements are read, so a 40-element input
    // yields 32 outputs.
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int v = values[i];
      // This is combo = 2 * combo - key with int wraparound, chaining state from one element to
      // the next, so reordering the input changes every later output.
      combo += combo - key;
      int mix2 = 0x33a2581d ^ v;

      // A signed comparison: any mix2 that is negative as an int takes the first branch.
      if (mix2 <= 866277405) {
        int shifted = (combo >>> (combo & 0x1f)) + mix2;
        combo = shifted + (shifted + key);
      } else {
        // Resets key to a fixed constant, dropping the key history built from earlier elements.
        key = -195244014;
      }

      // Additive operators bind tighter than shifts, and shifts bind tighter than xor. The
      // difference key - (combo >>> 29) - (... ^ combo) is therefore xored with the constant
      // shifted right by v & 0x1f, a shift from 0 to 31.
      key = key - (combo >>> 29) - (Integer.reverseBytes(866277405) ^ combo) ^ 866277405 >> (v & 0x1f);
      // Evaluated as (rotated constant + combo) ^ key.
      out[i] = Integer.rotateLeft(866277405, 3) + combo ^ key;
    }

    // Selection sort, about n²/2 comparisons, which is cheap at n ≤ 32. When best == i the swap
    // exchanges a slot with itself and changes nothing.
    for (int i = 0; i < count; i++) {
      int best = i;
      for (int j = i + 1; j < count; j++) {
        boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
        if (better) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Returns 12 counters. Each of the first 64 characters adds a weight of 1 to 4 to one counter,
   * so the counters sum to between n and 4n.
   */
  public int[] hashToBuckets(String input) {
    int v1 = seed;
    Integer.reverseBytes(v1);
    String s = (input == null) ? "" : input;
    int n = Math.min(s.length(), 64);
    // With an empty or null input no character is read and all 12 counters stay zero.
    int[] h = new int[12];
    int k1 = 866277611;
    for (int idx = 0; idx < n; idx++) {
      char c = s.charAt(idx);
      // k1 is shifted by its own low five bits, an amount from 0 to 31.
      int v2 = k1 >> (k1 & 0x1f);
      int t = (k1 & 0x5f ^ (k1 | c)) - (c ^ v2);
      int current = seed;
      v1 += (t >> (current & 0x1f)) - ((current | v1) ^ v1 & 0x186);
      k1 = t - (Integer.bitCount(t) ^ v1);
      // Masking off the sign bit keeps the index non-negative, so % 12 lies in 0..11. For example,
      // a mixed value of -1 masks to 2147483647, which lands in bucket 7.
      h[((Integer.rotateLeft(k1, 12) ^ v1 ^ v2) & 0x7fffffff) % 12] += (v2 & 3) + 1;
    }
    return h;
  }

  /**
   * Rescales each value by a positive factor taken from evolving int state, so every output keeps
   * the sign of its input.
   */
  public double[] transformDoubles(double[] values) {
    int b1 = seed;
    int bitCount = Integer.bitCount(b1);
    int b2 = 866277689;
    int seedX = bitCount ^ 0x33a25939;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      // The int cast keeps only the low 32 bits of the IEEE bit pattern. The sign and exponent
      // bits never enter raw, so values that differ only in those bits give the same raw.
      int raw = (int) Double.doubleToLongBits(values[i]);
      int sum = b2 + ((seed ^ b1) + (b2 - raw));
      int folded = sum ^ Integer.rotateLeft(sum, b1 & 0x1f) + (Integer.bitCount(sum) ^ sum);
      int current = seed;
      // Both sides are signed ints. The shift amount is seed's low five bits, which is 6 for the
      // default seed of 670406.
      if (seedX << (current & 0x1f) < folded) {
        b1 += folded * seedX;
        folded ^= folded * folded + (seedX >> (current & 0x1f));
      } else {
        seedX -= seedX * raw;
      }
      // Runs exactly once; loop starts at 1 and stops when it reaches 0.
      for (int loop = 1; loop > 0; loop--) {
        int mx = b1 | seedX;
        if ((b1 & 0x170 ^ mx) == seedX) {
          seedX -= mx ^ b1 & 0x1b3;
        } else {
          b1 -= (seedX | seedX) ^ seedX & 0x2b7;
        }
      }
      seedX = ((seedX | folded) ^ folded & 0xec) + (raw ^ seedX);
      b2 = folded ^ (seedX - folded ^ Integer.rotateLeft(seedX, folded & 0x1f)) ^ seedX - seedX - (seedX + seedX) * 413;
      // The numerator factor is 1..128 and the denominator is |seedX| + 1 ≥ 1. Taking abs in
      // double turns Integer.MIN_VALUE into 2147483648 instead of a negative int. Zero stays zero,
      // and NaN stays NaN.
      out[i] = values[i] * (((Integer.rotateLeft(b2, 12) + seedX ^ b1) & 0x7f) + 1.0) / (Math.abs((double) seedX) + 1.0);
    }
    return out;
  }

  /**
   * Returns the index of the last element whose state-derived code equals needle, or -1. The
   * comparison is against enc, not against the element itself.
   */
  public int indexOfMixed(int[] values, int needle) {
    int m = seed ^ needle;
    int bitCount = Integer.bitCount(m);
    int mixed = 866278091;
    int mk = bitCount ^ 0x33a25acb;
    // Null yields -1, and only the first 32 elements are examined.
    int n = (values == null ? 0 : Math.min(values.length, 32));
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int k = 0; k < 2; k++) {
        mk ^= m ^ m;
        mixed += seed ^ m;
      }
      // op is 0..3. Values 2 and 3 both take the final else branch.
      int op = ((mk | mixed) ^ mk & 0x35b) & 3;
      if (op == 0) {
        mk += Integer.rotateLeft(m, mk & 0x1f) + (Integer.bitCount(v) ^ mk);
      } else if (op == 1) {
        mixed += v * mk;
      } else {
        mk += mixed - v;
      }
      int rotated = mixed - Integer.rotateLeft(m, mixed & 0x1f);
      int sum = m + mk;
      mixed = rotated + (sum - sum);
      mk -= seed ^ mixed;
      int enc = Integer.rotateLeft(mixed, 16) + mk ^ m;
      // There is no early exit, so all n elements are mixed and a later match overwrites an
      // earlier one.
      if (enc == needle) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Derives one int per element from chained state, then selection-sorts the derived values.
   */
  public int[] mixSorted(int[] values, boolean descending) {
    int base = seed;
    int reverseBytes = Integer.reverseBytes(base);
    int m1 = 866277508;
    int n1 = reverseBytes ^ 0x33a25884;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int v = values[i];
      // Uses the m1 left by the previous element, or the starting constant on the first pass.
      int doubled = (m1 + m1) * 343;
      // Both entries supply shift amounts (low five bits) for the two base ^= base >> s steps
      // below.
      int[] hint = {Integer.highestOneBit(v) ^ n1, base << (n1 & 0x1f)};
      for (int k = 0; k < hint.length; k++) {
        base ^= base >> (hint[k] & 0x1f);
      }
      int next = doubled + ((n1 | n1) ^ n1 & 0x19c ^ (Integer.reverse(n1) ^ doubled));
      int folded = n1 ^ (Integer.reverseBytes(n1) ^ base);
      m1 = next ^ (Integer.bitCount(v) ^ folded) - Integer.rotateRight(folded, v & 0x1f);
      int current = seed;
      n1 = folded + (base - current - (current ^ m1));
      int mix = Integer.rotateLeft(m1, 14) - n1 ^ base;
      out[i] = mix;
    }
    // Same selection sort as in scrambleSort; descending flips the comparison.
    for (int i = 0; i < count; i++) {
      int best = i;
      for (int j = i + 1; j < count; j++) {
        boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
        if (better) {
          best = j;
        }
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * The a ^ b ^ seed key is symmetric in a and b, but highestOneBit(a) is not, so mixPair(a, b)
   * and mixPair(b, a) can differ.
   */
  public int mixPair(int a, int b) {
    int key = b ^ a ^ seed;
    int k = Integer.reverseBytes(key) ^ 0x33a25a19;
    int n = 866277913 - (k + key) * 681;
    int base = k + (k >> (k & 0x1f) ^ seed + key);
    int mix = Integer.highestOneBit(a) ^ n ^ key;
    int tail = seed + n ^ base;
    // Subtraction binds tighter than xor, so the result is mix ^ (rotateLeft(n, 13) - tail).
    return mix ^ Integer.rotateLeft(n, 13) - tail;
  }

  /**
   * Copies entries into an insertion-ordered map, renaming each key as prefix + key + hex suffix.
   * The suffix comes from state carried across entries, so it depends on the iteration order of
   * src.
   */
  public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
    int m = seed;
    int bitCount = Integer.bitCount(m);
    int h = 866277688;
    int p = bitCount ^ 0x33a25938;

    Map<String, String> out = new LinkedHashMap<>();
    // A null source gives a new empty map, not null.
    if (src == null) return out;

    String pre = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : src.entrySet()) {
      // String.valueOf maps a null key to the text "null". The value is treated the same way when
      // it is stored.
      String k = String.valueOf(e.getKey());
      int current = seed;
      h -= p * h ^ (h ^ current);
      int acc = m + ((p ^ current) + (p + m) * 805);

      for (int t = 2; t > 0; t--) {
        // A signed comparison after a multiply that can wrap, so either branch can be taken
        // whatever the sign of h.
        if ((h + t) * 487 >= h) {
          acc ^= (p + p) * 185 + Integer.rotateRight(acc, h & 0x1f);
        } else {
          acc += h - h ^ Integer.rotateLeft(p, t & 0x1f);
        }
      }

      int[] parts = new int[2];
      m = (Integer.reverseBytes(acc) ^ p) + acc * p;
      p = Integer.reverse(m) ^ m;
      parts[0] = p ^ p;
      parts[1] = seed + h;
      for (int j = 0; j < 2; j++) {
        p ^= (parts[j] | m) ^ m & 8;
      }

      // The hex suffix of an int has 1 to 8 lowercase digits, with no sign and no padding.
      String nk = pre + k + Integer.toHexString(Integer.rotateLeft(h, 21) - p ^ m);
      // If two entries build the same new key, the later put replaces the earlier one, so the
      // result can hold fewer entries than src.
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Produces one byte per input byte, at most 32, from state keyed by mask ^ seed.
   */
  public byte[] mixBytes(byte[] data, int mask) {
    int m = mask ^ seed;
    int reverseBytes = Integer.reverseBytes(m);
    int b2 = 866278069;
    int k1 = reverseBytes ^ 0x33a25ab5;
    int count = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      byte d = data[i];
      int base = b2 - (b2 + m) * 107;
      int b1 = base - ((base | k1) ^ base & 0x2cf);

      int t = 4;
      // t-- is checked before the body, so the body sees t = 3, 2, 1, 0.
      while (t-- > 0) {
        if (((b1 | t) ^ b1 & 0x34c) != t) {
          b1 -= Integer.reverse(k1) ^ b1;
        } else {
          m = (m + k1) * 685;
        }
      }

      // k1 ^ k1 is zero, so this branch runs exactly when m is zero.
      if ((k1 ^ k1) == m) {
        k1 = m * b1 ^ (m + m ^ ((seed | b1) ^ b1 & 0x277));
      } else {
        // d is a signed byte, but d & 0x1f is still 0..31; (byte) -1 gives a shift of 31.
        k1 -= k1 >> (d & 0x1f);
      }

      int shift = d & 0x1f;
      int rotated = b1 - Integer.rotateLeft(b1, shift);
      b2 = rotated - (d + rotated) * 273;
      m ^= (m << shift) - (b2 - k1);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(b2, 6) + k1 ^ m);
    }
    return out;
  }

  /**
   * Hashes up to 16 rows by 16 columns into one long. A null matrix skips the loops, and the
   * result then comes only from the seed-derived starting registers.
   */
  public long hashMatrix(int[][] matrix) {
    int b = seed;
    int reverseBytes = Integer.reverseBytes(b);
    int a = 866277301;
    int c = reverseBytes ^ 0x33a257b5;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] rowArr = matrix[r];
      // Null rows are skipped without touching a, b or c.
      if (rowArr == null) continue;
      int cols = Math.min(rowArr.length, 16);
      for (int col = 0; col < cols; col++) {
        int v = matrix[r][col];
        int base = (Integer.reverse(a) ^ b) + b;
        // Two rounds with t = 2 then 1; each round feeds the new a into the next round's x.
        for (int t = 2; t > 0; t--) {
          int x = a ^ c * base;
          a = x + (c + x - Integer.rotateLeft(c, t & 0x1f));
        }
        c = Integer.rotateLeft(base, c & 0x1f);
        for (int q = 0; q < 2; q++) {
          c -= (base + a) * 887;
        }
        b = base - ((base + a) * 9 - Integer.rotateLeft(c, seed & 0x1f));
      }
    }

    // Shift binds tighter than xor, and & binds tighter than ^. The upper 32 bits hold
    // rotateLeft(a, 11) ^ b ^ c, and the lower 32 bits hold a. The 0xffffffffL mask stops a's sign
    // extension from overwriting the upper half.
    return (long) (Integer.rotateLeft(a, 11) ^ b ^ c) << 32 ^ a & 0xffffffffL;
  }

  /**
   * Folds up to 16 by 16 cells into a long through the registers m, h and key; rows longer than 16
   * are cut off.
   */
  public long hashGrid(int[][] grid) {
    int m = seed;
    int reverse = Integer.reverse(m);
    int key = 866278077;
    int h = reverse ^ 0x33a25abd;
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] rowArr = grid[r];
      if (rowArr == null) continue;
      int cols = Math.min(rowArr.length, 16);
      for (int col = 0; col < cols; col++) {
        int x = grid[r][col];
        int mix = key + h * m;
        // Declared outside the loop and first assigned inside the do body. A do-while runs at
        // least once, so current is definitely assigned when it is read below.
        int current;
        int t = 2;
        do {
          current = seed;
          if (m * current == t) {
            mix ^= m - current ^ mix - mix;
          } else {
            h -= h - h;
          }
        } while (--t > 0);
        m = (m ^ h - mix) - (mix - current);
        key = mix + Integer.rotateRight(m, h & 0x1f);
      }
    }

    // Packed like hashMatrix: upper half from key, h and m; lower half holds key's bits unsigned.
    return (long) (Integer.rotateLeft(key, 18) - h ^ m) << 32 ^ key & 0xffffffffL;
  }

  /**
   * Combines a seed-keyed mix of x and y with the greatest common divisor of two adjusted
   * magnitudes.
   */
  public long gcdMix(int x, int y) {
    int v1 = x ^ y ^ seed;
    int reverseBytes = Integer.reverseBytes(v1);
    int v3 = 866277658;
    int v2 = reverseBytes ^ 0x33a2591a;

    // The subtraction can wrap, so this comparison is on wrapped signed values.
    if (v2 - x >= v1) {
      v2 = reverseBytes ^ 0xc494fbe;
      v3 = v1 * v1;
    } else {
      v1 -= 866277658 - x;
    }

    int current = seed;
    int shifted = v3 ^ v3 >>> (current & 0x1f);
    int diff = v2 - (current + v1);
    int shift = x & 0x1f;
    int rotated = v1 + (Integer.rotateLeft(diff, shift) - (diff ^ shifted));
    int acc = diff ^ diff >> (seed & 0x1f);
    Integer.rotateRight(rotated, shift);

    for (int z = 0; z < 3; z++) {
      acc += (acc << (shifted & 0x1f)) - ((rotated | acc) ^ rotated & 0x33e);
    }

    int tail = acc + ((shifted + x) * 653 + (seed + acc) * 455);

    // Widening to long before abs means x = Integer.MIN_VALUE gives 2147483648 instead of a
    // negative number. Adding 0..255 and then 1 makes both operands at least 1, so b starts
    // non-zero.
    long a = Math.abs((long) x) + (rotated & 0xff) + 1L;
    long b = Math.abs((long) y) + (shifted & 0xff) + 1L;

    // Euclid's algorithm. For example, a = 5 and b = 7 step through (7,5), (5,2), (2,1), (1,0),
    // leaving a = 1, their gcd.
    while (b != 0) {
      long r = a % b;
      a = b;
      b = r;
    }

    // fin is an int widened to long with sign extension, so a negative fin sets all upper 32 bits
    // of the result.
    long fin = (rotated ^ Integer.rotateLeft(shifted, 11) + tail);
    return a ^ fin;
  }

  /**
   * A branch on two bits of the mixed key picks how w starts; x, y and w are then stirred together
   * for three rounds.
   */
  public int mixInts(int a, int b) {
    int m1 = b ^ a ^ seed;
    int m2 = Integer.reverse(m1) ^ 0x33a25ac0;
    int x = m1 - (((0x33a25ac0 | m1) ^ m1 & 0x272) + (m2 ^ m2));
    int y = m2 ^ x;
    // z is 0..3. Zero takes the else branch; one uses a * m2; two and three use (y + m2) * 355.
    int z = (m2 ^ y) & 3;
    int w;

    if (z != 0) {
      w = (z != 1 ? (y + m2) * 355 : a * m2) ^ m2;
    } else {
      w = ((m2 | x) ^ m2 & 0x14c) + (Integer.lowestOneBit(y) ^ y) + m2;
    }

    // y stays fixed here. Each round updates x from w, then w from the new x.
    for (int t = 0; t < 3; t++) {
      x += y * w;
      w += x - y;
    }

    // Evaluated as x ^ (rotateLeft(y, 30) - w).
    return x ^ Integer.rotateLeft(y, 30) - w;
  }

  /**
   * A single int is mixed through one of four modes chosen by (seed + x) * 291 & 3, then folded
   * into acc over three rounds.
   */
  public int mixValue(int v) {
    int x = seed ^ v;
    int m2 = Integer.reverse(x) ^ 0x33a2570e;
    int key = seed;
    int acc = m2 + ((866277134 << (x & 0x1f)) - (866277134 + key));
    // Multiplication binds tighter than &, so mode is the low two bits of the product, 0..3.
    int mode = (key + x) * 291 & 3;

    if (mode == 0) {
      int delta = Integer.rotateLeft(866277134, v & 0x1f) + (acc ^ x);
      x ^= delta;
    } else if (mode == 1) {
      acc ^= Integer.rotateLeft(acc, acc & 0x1f) ^ acc - acc;
    } else if (mode == 2) {
      int tmp = (acc | acc) ^ acc & 0x286;
      x ^= tmp;
    } else {
      // x - (x - v) leaves x equal to v.
      x -= x - v;
    }

    int tail = x + (x - 866277134 + (866277134 >>> (x & 0x1f)));
    int r = tail - ((866277134 << (tail & 0x1f)) - (v ^ 0x33a2570e));
    // Three rounds. Each checks acc + constant > 23 on wrapped ints before choosing the update.
    for (int q = 3; q > 0; q--) {
      if (acc + 866277134 > 23) {
        acc = acc * 866277134 + (Integer.lowestOneBit(r) ^ r);
      } else {
        r -= r + r;
      }
    }

    // Evaluated as (seed + acc) ^ (rotateLeft(constant, 27) - acc).
    return seed + acc ^ Integer.rotateLeft(866277134, 27) - acc;
  }

  /**
   * Returns one int per input element, at most 32; null gives an empty array.
   */
  public int[] mixArray(int[] values) {
    int state = Integer.reverseBytes(seed) ^ 0x33a25ab4;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int v = values[i];
      int base = state + 866278068;
      int y = 866278068 - seed;
      for (int t = 1; t > 0; t--) {
        if (Integer.rotateRight(866278068, y & 0x1f) != y) {
          y ^= (866278068 + y) * 125 ^ (0x33a25ab4 | v);
        } else {
          y += (base + base) * 539 ^ 0x6744b568;
        }
      }
      int diff = base - base;
      // Evaluated as diff ^ (diff - diff - (seed + diff) * 937), with the multiply wrapping as an
      // int.
      state = diff ^ diff - diff - (seed + diff) * 937;
      out[i] = diff * 866278068 ^ Integer.rotateLeft(866278068, 9) + state;
    }
    return out;
  }

  /**
   * Folds up to 32 longs into the three registers m1, y and w and packs them into one long.
   */
  public long hashLongs(long[] values) {
    int y = seed;
    int reverse = Integer.reverse(y);
    int m1 = 866277717;
    int w = reverse ^ 0x33a25955;
    int len = (values == null ? 0 : Math.min(values.length, 32));
    for (int i = 0; i < len; i++) {
      long v64 = values[i];
      // Xors the high half onto the low half. For example, 0x0000000100000002 folds to 1 ^ 2 = 3.
      int lo = (int) (v64 ^ v64 >>> 32);
      // Four rounds. The test compares seed ^ w with 25 afresh on each round, since w changes.
      for (int t = 0; t < 4; t++) {
        if ((seed ^ w) != 25) {
          w = (Integer.highestOneBit(m1) ^ y) - (w & 0x142 ^ (w | lo));
        } else {
          w ^= m1 >> (m1 & 0x1f) ^ m1 - w;
        }
      }

      // Selects on the low two bits. Cases 2 and 3 rewrite w or y, and cases 0 and 1 leave both as
      // they are.
      switch ((Integer.reverseBytes(lo) ^ w) & 3) {
        case 1:
          Integer.bitCount(m1);
          break;
        case 2:
          w = Integer.rotateRight(m1, seed & 0x1f) - (Integer.reverse(lo) ^ y);
          break;
        case 3:
          y -= (Integer.highestOneBit(lo) ^ w) + Integer.rotateLeft(w, y & 0x1f);
          break;
        default:
          break;
      }
      int current = seed;
      int folded = (lo | w) ^ w & 0x276;
      w -= w - y;
      m1 = folded - (current + y - y * w);
    }
    // Upper 32 bits hold rotateLeft(m1, 18) ^ y ^ w; lower 32 bits hold m1 unsigned.
    return (long) (Integer.rotateLeft(m1, 18) ^ y ^ w) << 32 ^ m1 & 0xffffffffL;
  }

  /**
   * Like transformDoubles: each value is multiplied by (1..128) / (|mag| + 1), a positive factor,
   * so signs, zeros and NaN carry through.
   */
  public double[] scaleDoubles(double[] values) {
    int b2 = seed;
    int bitCount = Integer.bitCount(b2);
    int a = 866278096;
    int mag = bitCount ^ 0x33a25ad0;
    int count = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      // Only the low 32 bits of the double's bit pattern are kept.
      int raw = (int) Double.doubleToLongBits(values[i]);
      int b1 = mag - (mag + mag - (Integer.reverseBytes(seed) ^ b2));
      int current = seed;
      // This equals a * (1 - seed) with wraparound; it runs once per element, so a keeps changing
      // as elements go by.
      a -= a * current;

      if (b1 - current < 16) {
        b2 += Integer.reverse(current) ^ b1 ^ b1 * b2;
        b1 ^= a - raw + (b1 ^ b1);
      } else {
        b2 -= (current + b1) * 811;
      }

      // The loop runs once with next = 0, and a rotation by 0 returns b2 unchanged.
      for (int s = 1; s > 0; s--) {
        int next = s - 1;
        if (Integer.rotateLeft(b2, next & 0x1f) < b2) {
          b2 -= a - seed;
        } else {
          b1 += (b2 + b2) * 871 ^ b2 >> (b2 & 0x1f);
        }
      }

      mag = b1 ^ (a + a) * 189 - ((b2 | b1) ^ b2 & 0x1d0);
      // Absolute value is taken in double, so the denominator is at least 1 even when mag is
      // Integer.MIN_VALUE.
      out[i] = values[i] * (((Integer.rotateLeft(a, 18) ^ b2 ^ mag) & 0x7f) + 1.0) / (Math.abs((double) mag) + 1.0);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read last to first, into chunks cut where a state-derived bit
   * is clear.
   */
  public List<String> splitChunks(String text) {
    int v = seed;
    int reverse = Integer.reverse(v);
    int u = 866277267;
    int mix = reverse ^ 0x33a25793;
    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();

    for (int i = 0; i < n; i++) {
      // Traverses backwards, so for "abc" the characters arrive as c, b, a. Each chunk holds
      // reversed text, and joining the chunks gives the reversed 64-character prefix.
      char c = s.charAt(n - 1 - i);

      int t = (mix << (v & 0x1f)) + (u - u) + u ^ (Integer.lowestOneBit(mix) ^ mix);
      // Multiplication binds tighter than &, so route is 0..3 and the default case is not reached.
      int route = (u + c) * 785 & 3;

      switch (route) {
        case 0:
          u ^= (u << (seed & 0x1f)) + Integer.rotateRight(mix, t & 0x1f);
          break;
        case 1:
          u += (t | c) ^ t & 0x1a2;
          break;
        case 2:
          u += t - u;
          break;
        case 3:
          mix *= mix;
          break;
        default:
          break;
      }

      v = t - (((u | t) ^ u & 0xb2) + (u + t));
      u = (mix + v) * 483 - (u ^ Integer.highestOneBit(seed));
      mix += (mix | mix) ^ mix & 0x229;

      // Precedence gives ((v | u) ^ (v & 0x23)) >= u, a signed comparison.
      if (((v | u) ^ v & 0x23) >= u) {
        int current = seed;
        int adjusted = mix - (mix - current - (Integer.reverseBytes(current) ^ v));
        mix = adjusted - (seed + adjusted);
      } else {
        v ^= u + v - (v + mix) * 365;
      }

      // The character is appended before the cut test, so no emitted chunk is empty.
      chunk.append(c);
      int derived = Integer.rotateLeft(u, 17) + mix ^ v;
      if ((derived & 2) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }

    // Flushes the tail. An empty or null text returns an empty list.
    if (chunk.length() > 0) out.add(chunk.toString());
    return out;
  }

  /**
   * Counts the first 64 characters, read backwards, into 12 buckets. Each character adds a weight
   * of 1 to 4.
   */
  public int[] bucketChars(String text) {
    int key = seed;
    int bitCount = Integer.bitCount(key);
    int u = 866277157;
    int v = bitCount ^ 0x33a25725;
    String s = (text == null) ? "" : text;
    int n = Math.min(s.length(), 64);

    int[] buckets = new int[12];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);

      v -= (u + u) * 859;
      int sum = key + v;
      int diff = u - (u ^ u ^ sum);
      int mix = sum * 663 + (diff ^ Integer.highestOneBit(diff));

      // Compares an unsigned shift with the signed value. A negative v with a non-zero shift gives
      // a positive result and takes the else branch; a zero shift gives equality and takes this
      // branch.
      if (v >>> (c & 0x1f) <= v) {
        u = key >> (v & 0x1f) ^ mix;
        v *= u;
      } else {
        u = Integer.rotateRight(v, seed & 0x1f);
      }

      int folded = key ^ Integer.lowestOneBit(key) ^ v - c;
      int total = u + v;
      key = folded - (total + total * 229);
      // Three rounds with rotation amounts 3, 2 and 1; key and v both absorb u + u.
      for (int t = 3; t > 0; t--) {
        int doubled = u + u;
        key += doubled;
        v = Integer.rotateLeft(v, t & 0x1f) ^ doubled * 55;
      }

      // Clearing the sign bit keeps the modulo below in 0..11.
      int idx = (Integer.rotateLeft(u, 31) - v ^ key) & 0x7fffffff;
      buckets[idx % 12] += (v & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes each element into derived ints with chained state, then selection-sorts them.
   */
  public int[] mixOrdered(int[] values, boolean descending) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int u = 866277677;
    int v = reverse ^ 0x33a2592d;

    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int x = values[i];

      // Evaluated as v ^ ((((seed | v) ^ (v & 0x4a))) - a * x).
      int p = v ^ ((seed | v) ^ v & 0x4a) - a * x;

      // Two rounds with next = 1 then 0; on the second round p loses only a.
      for (int k = 2; k > 0; k--) {
        int next = k - 1;
        u = u >>> (x & 0x1f) ^ Integer.rotateRight(a, seed & 0x1f);
        p -= p * next + (a + next);
      }

      u -= p & 0x38 ^ (p | u);
      v = u - a;

      for (int q = 0; q < 2; q++) {
        // Signed comparison of the xor with 22, tested on each of the two rounds because u or a
        // changes in between.
        if ((Integer.reverseBytes(u) ^ v) > 22) {
          u -= (seed + a) * 531 + Integer.rotateLeft(u, a & 0x1f);
        } else {
          int bits = Integer.bitCount(a) ^ v;
          a = (Integer.bitCount(a) ^ u) + bits;
        }
      }

      out[i] = Integer.rotateLeft(u, 14) ^ a ^ v;
    }

    // 排序（手搓选择排序）
    for (int i = 0; i < count; i++) {
      // Selection sort over the derived values; equal values are indistinguishable, so stability
      // does not matter.
      int best = i;
      for (int j = i + 1; j < count; j++) {
        boolean swap = descending ? (out[j] > out[best]) : (out[j] < out[best]);
        if (swap) best = j;
      }
      int t = out[i];
      out[i] = out[best];
      out[best] = t;
    }

    return out;
  }

  /**
   * Counts items under keys made of the trimmed item plus a 0..1f hex tag from running state,
   * keeping first-seen order.
   */
  public Map<String, Integer> countStrings(String[] items) {
    int key = seed;
    int reverse = Integer.reverse(key);
    int h = 866277654;
    int acc = reverse ^ 0x33a25916;

    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = items[i];
      // A null item hashes as 0, and its key text is the empty string.
      int hash = (s == null) ? 0 : s.hashCode();

      int base = h - ((h << (hash & 0x1f)) + ((acc | hash) ^ acc & 0x3c7));
      int seed2 = key - (base ^ key);

      for (int t = 0; t < 3; t++) {
        if (((base | base) ^ base & 0x28a) < t) {
          seed2 ^= (acc >> (acc & 0x1f)) + (Integer.reverse(seed2) ^ base);
        } else {
          acc ^= (seed + acc) * 219;
        }
      }

      h = base + acc * base;
      // r is 0..3; each case updates either acc or seed2.
      int r = ((acc | hash) ^ acc & 0x9d) & 3;

      switch (r) {
        case 0:
          acc -= Integer.reverseBytes(hash) ^ acc;
          break;
        case 1:
          acc -= seed2 - seed - (seed2 - seed2);
          break;
        case 2:
          seed2 ^= (acc + hash) * 593 + Integer.rotateLeft(h, acc & 0x1f);
          break;
        case 3:
          seed2 = seed2 & 0x35d ^ (seed2 | acc);
          break;
        default:
          break;
      }

      acc += hash ^ acc;
      key = seed2 - Integer.rotateLeft(acc, acc & 0x1f);

      // Trimming merges " a" and "a" at the text level. Whether they share a key still depends on
      // the tag.
      String k = s == null ? "" : s.trim();
      // The low five bits give a tag of 0..31, written as one or two hex digits.
      int tail = (Integer.rotateLeft(h, 23) + acc ^ key) & 0x1f;
      k = k + Integer.toHexString(tail);

      Integer c = map.get(k);
      // Equal items can get different tags from the evolving state. For example, ["x", "x"] gives
      // either one key counted 2 or two keys counted 1.
      map.put(k, (c == null ? 1 : 1 + c.intValue()));
    }
    return map;
  }

  /**
   * Scales each value by a positive factor from int state, so sign, zero and NaN carry through.
   */
  public double[] rotateDoubles(double[] values) {
    int k = seed;
    int reverse = Integer.reverse(k);
    int h = 866277741;
    int p = reverse ^ 0x33a2596d;

    int count = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int idx = 0; idx < count; idx++) {
      double v = values[idx];
      Double.doubleToLongBits(v);

      int r = 1;
      // The body runs once. r is already 0 inside it, so p << (r & 0x1f) is just p.
      while (r-- > 0) {
        if (Integer.rotateRight(k, seed & 0x1f) < h) {
          p -= h << (k & 0x1f) ^ h - seed;
        } else {
          p += h + k ^ p << (r & 0x1f);
        }
      }

      int current = seed;
      h -= k ^ current;
      k += k << (current & 0x1f);
      int sum = p + ((h ^ k) + (h - h));
      int t = sum - ((k + h) * 65 ^ sum - current);
      // Compares (t ^ k) with k as signed ints.
      if ((t ^ k) <= k) {
        t = t + (t - t) + (k + k - current * k);
      } else {
        k -= Integer.rotateLeft(k, h & 0x1f);
      }
      p = t ^ (seed ^ t) + Integer.rotateRight(k, h & 0x1f);

      // Factor 1..128 over |p| + 1, with abs taken as a double to avoid int overflow.
      out[idx] = v * (((Integer.rotateLeft(h, 4) - p ^ k) & 0x7f) + 1.0) / (Math.abs((double) p) + 1.0);
    }
    return out;
  }

  /**
   * Emits one byte per input byte, at most 32, keyed by k ^ seed.
   */
  public byte[] xorBytes(byte[] src, int k) {
    int x1 = k ^ seed;
    int x2 = Integer.bitCount(x1) ^ 0x33a2584f;

    int count = (src == null) ? 0 : Math.min(src.length, 32);
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      byte b = src[i];
      // Built again for each byte. The middle entry subtracts the signed byte, so negative bytes
      // raise it.
      int[] tmp = {(seed | x1) ^ x1 & 0x331, 866277455 - b, x1 + 866277455};

      // Each step multiplies x1 by (1 + tmp[j]) with wraparound.
      for (int j = 0; j < tmp.length; j++) {
        x1 += tmp[j] * x1;
      }

      int t = x2 ^ (x2 >>> (x2 & 0x1f)) - x1 * x2;
      x2 = t - (t ^ 0x33a2584f);
      x1 ^= Integer.reverse(x2) ^ x2;

      // Only the low 8 bits of the mixed int survive the cast.
      out[i] = (byte) (Integer.rotateLeft(866277455, 15) - x2 ^ x1);
    }
    return out;
  }

  /**
   * Groups up to 32 transformed values into buckets 0..13. TreeMap returns the buckets in
   * ascending key order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int b = seed;
    int reverse = Integer.reverse(b);
    int a = 866277421;
    int x = reverse ^ 0x33a2582d;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = values[i];

      // Signed comparison of the rotated register against the element.
      if (Integer.rotateRight(x, seed & 0x1f) < v) {
        x += x * a;
        b += v;
      } else {
        a ^= (seed ^ b) - (b ^ b);
      }

      int square = x * x;
      int current = seed;
      int partA = a ^ (square ^ x + current);
      b -= (Integer.reverse(current) ^ b) - (x - v);
      int partB = x ^ Integer.reverse(partA) ^ b - partA;
      x = (b + v) * 651 + (partB ^ partB);
      a = Integer.rotateRight(partB, b & 0x1f);
      Integer.rotateRight(x, a & 0x1f);
      Integer.bitCount(x);

      for (int t = 0; t < 4; t++) {
        x += x - b - (a - seed);
      }

      // Masking off the sign keeps the index non-negative, giving 0..13.
      int bucket = ((Integer.rotateLeft(a, 15) - x ^ b) & 0x7fffffff) % 14;
      List<Integer> list = groups.get(bucket);
      // Lists are created on first use, so only buckets that received a value appear.
      if (list == null) { list = new ArrayList<>(); groups.put(bucket, list); }
      // The stored value is v ^ x, not v. Within a bucket, values keep input order.
      list.add(Integer.valueOf(v ^ x));
    }
    return groups;
  }

  /**
   * Mixes one int with seed through a fixed three-round and four-round schedule.
   */
  public int mixSingle(int s) {
    int acc = s ^ seed;
    int reverse = Integer.reverse(acc);
    int base = 866277901;
    int carrier = ((reverse ^ 0x33a25a0d) + acc) * 445;

    for (int t = 3; t > 0; t--) {
      int next = t - 1;
      // Each pass overwrites base using only seed, carrier and next. The last pass, with next = 0,
      // gives ((seed + carrier) * 431) ^ carrier.
      base = (seed + carrier) * 431 ^ carrier - next;
    }

    for (int t = 0; t < 4; t++) {
      // Signed comparison after a multiply that can wrap; carrier or acc changes each round.
      if ((carrier + t) * 793 < base) {
        carrier -= carrier + acc;
      } else {
        acc += (seed | base) ^ base & 0x49;
      }
    }

    int mixed = acc - (((seed | base) ^ base & 0xa9) + (acc ^ base));
    return mixed ^ Integer.rotateLeft(base - ((carrier | mixed) ^ carrier & 0x17d), 1) - carrier;
  }

  /**
   * Derives ints from chained registers z, x and m1, then selection-sorts them.
   */
  public int[] permuteSorted(int[] values, boolean descending) {
    int z = seed;
    int reverse = Integer.reverse(z);
    int m1 = 866277977;
    int x = reverse ^ 0x33a25a59;

    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int v = values[i];

      // Runs once; m1 and z are each updated a single time per element.
      for (int k = 1; k > 0; k--) {
        m1 -= (z + v) * 139 + seed * m1;
        z -= (x ^ z) + (z + x);
      }

      int m3 = z - x - (Integer.reverse(x) ^ z);
      int current = seed;
      int m4 = z ^ ((m1 + current) * 561 ^ m1 - m3);
      z = m4 + (m4 ^ m1);
      x = m3 ^ (m1 ^ z);
      m1 += current * x;

      // Evaluated as (rotateLeft(m1, 19) + x) ^ z.
      out[i] = Integer.rotateLeft(m1, 19) + x ^ z;
    }

    for (int i = 0; i < count; i++) {
      int best = i;
      for (int j = i + 1; j < count; j++) {
        boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
        if (better) best = j;
      }
      int s = out[i];
      out[i] = out[best];
      out[best] = s;
    }
    return out;
  }

  /**
   * Returns the last index whose derived code equals needle, or -1; null or empty gives -1.
   */
  public int findIndex(int[] haystack, int needle) {
    int x = seed ^ needle;
    int reverse = Integer.reverse(x);
    int b = 866277699;
    int c = reverse ^ 0x33a25943;

    int n = (haystack == null ? 0 : Math.min(haystack.length, 32));
    int idx = -1;

    for (int i = 0; i < n; i++) {
      int v = haystack[i];
      int t = (b ^ (Integer.reverseBytes(seed) ^ c) + (b >> (v & 0x1f))) - (c - seed + (x + x));
      int g = t ^ (c ^ x ^ (t ^ t));

      for (int q = 2; q > 0; q--) {
        // The multiply can wrap. When the test is false, c is reset from seed and x.
        if ((c + g) * 479 == c) {
          g ^= (seed + c) * 201 - (x - x);
        } else {
          c = Integer.reverseBytes(seed) ^ x;
        }
      }

      // Four rounds: x absorbs g and c, and c is reduced by g * g each time.
      for (int r = 0; r < 4; r++) {
        x = g - x + (x + c);
        c -= g * g;
      }

      x -= (seed | g) ^ g & 0xa2;
      b = g ^ Integer.rotateRight(c, x & 0x1f) + ((x | g) ^ x & 0x98);

      int out = Integer.rotateLeft(b, 13) - c ^ x;
      // No early exit, so later matches replace earlier ones.
      if (out == needle) idx = i;
    }
    return idx;
  }

  /**
   * Hashes the first 64 characters, read backwards, with a caller-given seedV combined with the
   * field seed.
   */
  public int hashString(String s, int seedV) {
    int x = seedV ^ seed;
    int y = Integer.reverse(x) ^ 0x33a2580b;
    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);

    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);

      int mix = y ^ (seed + 866277387) * 313;

      // highestOneBit of a char is 0 or a power of two. Only the low two bits of the xor with x
      // choose the case, and values 2 and 3 both take default.
      switch ((Integer.highestOneBit(c) ^ x) & 3) {
        case 0:
          break;
        case 1:
          x -= mix + x;
          break;
        default:
          x ^= 0x6744b016;
          break;
      }

      int current = seed;
      x ^= 0x33a2580b ^ current;
      y = x >>> (current & 0x1f) ^ 866277387 + current;

      // Four rounds; each subtracts a constant and y from y, then folds y into x.
      for (int t = 4; t > 0; t--) {
        y -= 866277387 + y;
        x -= x - y ^ 866277387 - seed;
      }
    }

    // For an empty string the loop is skipped, and the result comes only from the initial x and y.
    return Integer.rotateLeft(866277387, 26) + y ^ x;
  }

  /**
   * Like splitChunks, but walks the first 64 characters backwards and cuts when the low three bits
   * of seg are zero.
   */
  public List<String> chunkString(String s) {
    int k3 = seed;
    int bitCount = Integer.bitCount(k3);
    int k1 = 866277757;
    int k2 = bitCount ^ 0x33a2597d;

    String str = (s == null) ? "" : s;
    int n = Math.min(str.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = str.charAt(n - 1 - i);

      int t = k1 + (k2 * k3 - (Integer.reverseBytes(seed) ^ k1));
      int shift = t & 0x1f;
      k2 -= k3 << shift;

      // Addition binds tighter than &, so route is (k3 + ch) & 3. Routes 2 and 3 both take
      // default.
      int route = k3 + ch & 3;

      switch (route) {
        case 0:
          t = (k2 << shift) - (t ^ t);
          break;
        case 1:
          k2 -= k3 - k2 + ((k2 | t) ^ k2 & 0xa4);
          break;
        default:
          k2 = Integer.highestOneBit(t) ^ k3;
          break;
      }

      k1 = t - ((t | k2) ^ t & 0x1b9);

      // Four rounds of k2 ^= rotateLeft(k1, ch & 0x1f) - 2*k1; k1 itself is left unchanged.
      for (int q = 4; q > 0; q--) {
        k2 ^= Integer.rotateLeft(k1, ch & 0x1f) - (k1 + k1);
        Integer.reverseBytes(k1);
      }

      k3 = k1 * k1;

      sb.append(ch);
      int seg = Integer.rotateLeft(k1, 26) - k2 ^ k3;
      // A cut comes after the character is appended, so every chunk has at least one character.
      if ((seg & 7) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Builds a fresh app.hash6.IntMixer on every call, mixes its mixInt(n) result with seed, and
   * folds it through fixed arithmetic.
   */
  public int mixWithHelper(int n) {
    app.hash6.IntMixer h = new app.hash6.IntMixer();
    int base = h.mixInt(n) ^ seed;
    int bits = 0x33a25804 ^ Integer.bitCount(base);
    int m = seed;

    int a3 = bits - (base ^ m);
    int a4 = base - (m + base);
    // & binds tighter than ^, so this is (a3 | a4) ^ (a3 & 0x55) ^ constant.
    int a5 = (a3 | a4) ^ a3 & 0x55 ^ 0xcc5da7fc;

    return a4 ^ Integer.rotateLeft(a5 - a3 * a5, 26) - a3;
  }

  /**
   * Mixes a, b and seed; the branch depends on whether the masked form of k equals o1.
   */
  public int combinePair(int a, int b) {
    int d = b ^ a ^ seed;
    Integer.reverse(d);
    int s1 = seed;

    int o1 = (a | d) ^ d & 0x9b;
    int k = (d + s1) * 449;
    int out;

    if (((k | k) ^ k & 0x3ce) != o1) {
      int diff = k - o1;
      // Shifts diff left by seed's low five bits, then adds diff back.
      out = diff + (diff << (s1 & 0x1f));
    } else {
      out = k ^ o1 * d;
    }

    // Evaluated as o1 ^ (d ^ rotateLeft(out, 24)).
    return o1 ^ (d ^ Integer.rotateLeft(out, 24));
  }

  /**
   * Generates a list of packed longs whose length is count clamped to 0..64.
   */
  public List<Long> generateLongs(int count) {
    // Uses the unclamped count. Counts 64 and 100 both produce 64 longs but start from different
    // c, so their values can differ.
    int c = seed ^ count;
    Integer.reverseBytes(c);

    List<Long> out = new ArrayList<>();
    // Negative counts give an empty list, and anything above 64 gives 64 entries.
    int times = Math.min(64, Math.max(0, count));
    int a = 866277957;

    for (int i = 0; i < times; i++) {
      int h1 = a + c;
      Integer.rotateRight(a, h1 & 0x1f);
      Integer.rotateLeft(c, c & 0x1f);

      // Three rounds. Each subtracts lowestOneBit(c) ^ a from c, with c ^ c contributing zero.
      for (int k = 0; k < 3; k++) {
        c -= (c ^ c) + (Integer.lowestOneBit(c) ^ a);
      }

      // Folds the loop index i into the state, so consecutive entries differ even when the
      // registers repeat.
      int mixed = a ^ (h1 ^ i ^ a * i);
      a = mixed + (((seed | c) ^ c & 0x5b) - (h1 - mixed));
      // Upper half holds c ^ (rotateLeft(a, 7) - h1); lower half holds a unsigned.
      long w = (long) (c ^ Integer.rotateLeft(a, 7) - h1) << 32 ^ a & 0xffffffffL;
      out.add(Long.valueOf(w));
    }
    return out;
  }

  /**
   * Returns a string whose length equals the number of characters read, at most 64.
   */
  public String scrambleString(String s) {
    int a = seed;
    int key = 0x33a25954 ^ Integer.reverseBytes(a);
    String str = (s == null) ? "" : s;

    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      str.charAt(i);

      int diff = seed ^ a;
      int shift = key & 0x1f;
      int b1 = diff - (((a | a) ^ a & 0x3d5) + (a + diff)) + Integer.rotateRight(key, shift);
      int b2 = b1 ^ Integer.rotateRight(b1, shift);

      // Compares the xor of b2 and its bit reversal with key to pick which register moves.
      if ((Integer.reverse(b2) ^ b2) == key) {
        key = a << (seed & 0x1f);
        b2 -= a * b2 - (key + b2);
      } else {
        a += (key ^ b2) - (a + a);
      }

      int mix = Integer.rotateLeft(b2, 25) - key ^ a;
      // Six bits plus 32 gives a char in 32..95, the printable ASCII range from space through
      // underscore.
      sb.append((char) ((mix & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns the last index whose derived h1 equals target, or -1 when none matches or the input is
   * null.
   */
  public int findLastIndex(int[] haystack, int target) {
    int k = seed ^ target;
    Integer.reverseBytes(k);

    int n = (haystack == null ? 0 : Math.min(haystack.length, 32));
    int mSeed = 866277729;
    int idx = -1;

    for (int i = 0; i < n; i++) {
      int v = haystack[i];

      int s = mSeed + v + (mSeed + mSeed);
      // Precedence groups this as ((mSeed | v) ^ (mSeed & 0x130)) ^ ((k + s) * 37 - ((k & 0x3db) ^
      // (k | k))).
      k = (mSeed | v) ^ mSeed & 0x130 ^ (k + s) * 37 - (k & 0x3db ^ (k | k));
      mSeed = Integer.rotateLeft(mSeed, mSeed & 0x1f) - (k + s) * 679;

      // Three rounds, each multiplying s + seed by 33 and adding the product to s, all wrapping.
      for (int t = 0; t < 3; t++) {
        s += (seed + s) * 33;
      }

      int h1 = Integer.rotateLeft(mSeed, 1) + s ^ k;

      if (h1 == target) idx = i;
    }
    return idx;
  }

  /**
   * Derives ints from chained state, then orders them with an insertion sort.
   */
  public int[] mixInsertionSort(int[] values, boolean descending) {
    int mc = seed;
    int reverseBytes = Integer.reverseBytes(mc);
    int m = 866277366;
    int diff = reverseBytes ^ 0x33a257f6;

    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int val = values[i];

      for (int t = 0; t < 3; t++) {
        m += (mc | diff) ^ mc & 0x3bb;
        diff ^= (diff >> (seed & 0x1f)) + (m + m);
      }

      // The element's low five bits become a rotation and shift amount of 0..31.
      int shift = val & 0x1f;
      mc -= Integer.rotateRight(m, shift) + m;

      for (int j = 3; j > 0; j--) {
      }

      int current = seed;
      // The outer & 0x1f keeps the unsigned shift amount in 0..31.
      diff = mc >>> ((mc >>> shift ^ (mc + current) * 975) & 0x1f);
      m = ((current | diff) ^ diff & 0x1d3) + (diff + current) * 249;

      out[i] = Integer.rotateLeft(m, 21) - diff ^ mc;
    }

    // Insertion sort: larger items (smaller when descending) shift right until key fits. The
    // strict comparison keeps equal items in order. For example, [3,1,2] becomes [1,3,2] and then
    // [1,2,3].
    for (int i = 1; i < count; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Scales each double by (1..128) / (|p| + 1), a positive factor, so signs, zeros and NaN are
   * preserved.
   */
  public double[] shiftDoubles(double[] values) {
    int m = seed;
    int bitCount = Integer.bitCount(m);
    int v = 866277321;
    int p = bitCount ^ 0x33a257c9;

    int count = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      double z = values[i];
      int mix = (int) Double.doubleToLongBits(z);

      // Four subtrahends rebuilt per element. The second draws on the low 32 bits of the double's
      // pattern.
      int[] parts = {m >> (seed & 0x1f), Integer.bitCount(mix) ^ p, m + v, Integer.reverseBytes(p) ^ p};
      for (int t = 0; t < 4; t++) {
        m += p - parts[t];
      }

      p -= seed ^ m ^ Integer.rotateLeft(v, mix & 0x1f);

      // Signed comparison between a wrapped product and the low bits of the double.
      if ((m + v) * 217 < mix) {
        int q = v - (v + v - (Integer.bitCount(mix) ^ v));
        v = q + ((Integer.bitCount(p) ^ q) - (p + p));
      } else {
        v ^= v - seed;
      }

      Integer.bitCount(seed);
      Integer.rotateRight(v, m & 0x1f);
      int square = p * p;
      // Simplifies to m = -p with wraparound.
      m = square - (square - square + (square + p));

      out[i] = z * (((Integer.rotateLeft(v, 26) - p ^ m) & 0x7f) + 1.0) / (Math.abs((double) p) + 1.0);
    }
    return out;
  }

  /**
   * Scales each double by a positive factor from registers pA, pC and pD, which evolve across
   * elements.
   */
  public double[] weightDoubles(double[] values) {
    int pD = seed;
    int reverse = Integer.reverse(pD);
    int pA = 866277676;
    int pC = reverse ^ 0x33a2592c;

    int count = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      double v = values[i];
      int bi = (int) Double.doubleToLongBits(v);

      int pB = pD - (pC - pD);
      int square = pC * pC;
      pA ^= square - (pA ^ pA);
      Integer.bitCount(bi);

      // Four rounds of masking pA against pC, each round subtracting square.
      for (int k = 0; k < 4; k++) {
        pA = (pA & 0x1c7 ^ (pA | pC)) - square;
      }

      pD = pB ^ (Integer.rotateLeft(pC, pC & 0x1f) ^ Integer.rotateRight(pB, seed & 0x1f));

      // Factor 1..128 over |pC| + 1, taken as a double so the denominator stays at least 1.
      out[i] = v * (((Integer.rotateLeft(pA, 20) + pC ^ pD) & 0x7f) + 1.0) / (Math.abs((double) pC) + 1.0);
    }
    return out;
  }

  /**
   * Mixes each element into an int with chained registers, then selection-sorts the results.
   */
  public int[] sortMixed(int[] values, boolean descending) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int s = 866277114;
    int c = reverse ^ 0x33a256fa;

    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int v = values[i];

      // The element enters through a wrapped product with s.
      a -= s * v;

      // Two rounds: a absorbs reverse(seed) ^ s, then s is unsigned-shifted by a's low five bits.
      for (int k = 2; k > 0; k--) {
        a += Integer.reverse(seed) ^ s;
        s ^= s >>> (a & 0x1f);
      }

      Integer.highestOneBit(s);

      for (int r = 0; r < 3; r++) {
        c = (s | s) ^ s & 0x17;
      }

      // Precedence gives s + ((v | a) ^ (a & 0x38b)) - ((a + a) ^ (a - seed)).
      s = s + ((v | a) ^ a & 0x38b) - (a + a ^ a - seed);
      out[i] = Integer.rotateLeft(s, 14) + c ^ a;
    }

    // 排序（手搓）
    for (int i = 0; i < count; i++) {
      int best = i;
      for (int j = i + 1; j < count; j++) {
        boolean go = descending ? (out[j] > out[best]) : (out[j] < out[best]);
        if (go) best = j;
      }
      int tt = out[i];
      out[i] = out[best];
      out[best] = tt;
    }
    return out;
  }

  /**
   * Scales each double by a positive factor. The registers k, a and b all carry forward, so each
   * output depends on earlier inputs.
   */
  public double[] accumulateDoubles(double[] values) {
    int k = seed;
    int bitCount = Integer.bitCount(k);
    int a = 866277707;
    int b = bitCount ^ 0x33a2594b;

    int count = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      double v = values[i];

      int db = (int) Double.doubleToLongBits(v);

      a = a + a * k ^ b - db;
      int h = b ^ (a + k) * 481;
      k ^= (Integer.reverse(k) ^ a) - (a << (db & 0x1f));

      int t = 3;
      while (t-- > 0) {
        // Inside the body t runs 2, 1, 0. The ternary adds either a rotation-based term or (seed +
        // a) * 465.
        k += a << (t & 0x1f) > h ? Integer.rotateRight(k, a & 0x1f) + a * a : (seed + a) * 465;
      }

      b = h - ((a | h) ^ a & 0x292);
      // Reuses t for four more rounds, and b's update includes b * t.
      for (t = 4; t > 0; t--) {
        a += (Integer.highestOneBit(b) ^ a) + (Integer.highestOneBit(a) ^ b);
        b += (k + k) * 371 + b * t;
      }

      // Factor 1..128 over |b| + 1 in double arithmetic.
      out[i] = v * (((Integer.rotateLeft(a, 9) - b ^ k) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Walks up to 16 rows, reading each row's first 16 cells from right to left, and packs the final
   * registers into one long.
   */
  public long hashMatrixWide(int[][] mat) {
    int v = seed;
    int bits = Integer.bitCount(v);
    int n = 866277676;
    int t = bits ^ 0x33a2592c;
    int len1 = (mat == null ? 0 : Math.min(mat.length, 16));

    for (int ii = 0; ii < len1; ii++) {
      int[] row = mat[ii];
      // Null rows are skipped and leave n, v and t unchanged.
      if (row == null) continue;

      int rowLen = Math.min(row.length, 16);
      for (int jj = 0; jj < rowLen; jj++) {
        // Reads from the end of the capped row, so for a row of length 20 this visits indices 15
        // down to 0.
        int val = mat[ii][rowLen - 1 - jj];
        int base = Integer.rotateLeft(v, v & 0x1f) - (t + v) * 287;

        for (int k = 0; k < 3; k++) {
          n = v + base - (seed + v);
        }

        // Shifts v right by the cell's low five bits and adds the result to n.
        n += v >> (val & 0x1f);
        t = v - v;
      }
    }

    // Upper half holds rotateLeft(n, 18) ^ v ^ t; lower half holds n unsigned.
    return (long) (Integer.rotateLeft(n, 18) ^ v ^ t) << 32 ^ n & 0xffffffffL;
  }

  /**
   * Derives one int per element through a two-bit route, then selection-sorts the derived values.
   */
  public int[] rankMixed(int[] values, boolean descending) {
    int key = seed;
    int bitCount = Integer.bitCount(key);
    int state = 866277925;
    int mix = bitCount ^ 0x33a25a25;

    int count = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int i = 0; i < count; i++) {
      int v = values[i];

      // Precedence gives ((state | v) ^ (state & 0x35c)) & 3. Routes 2 and 3 both take the last
      // branch.
      int route = ((state | v) ^ state & 0x35c) & 3;
      if (route == 0) {
        key ^= state - mix ^ (Integer.reverse(seed) ^ mix);
      } else if (route == 1) {
        state -= key;
      } else {
        key = (key >>> (mix & 0x1f)) - (key & 0x56 ^ (key | state));
      }

      int t = state - (key & 0x2c0 ^ (key | v));
      key = mix - t ^ mix - seed;

      for (int round = 2; round > 0; round--) {
        int next = round - 1;
        int current = seed;
        // Tested on each of the two rounds. The else branch reduces key to (mix + next) * 589,
        // since key ^ key is zero.
        if (((key | current) ^ key & 0x1cb) != key) {
          t += key << (current & 0x1f);
        } else {
          key = key ^ key ^ (mix + next) * 589;
        }
      }

      state = t ^ ((v | t) ^ t & 0x1fc);
      mix -= (mix ^ key) - (Integer.reverse(mix) ^ mix);
      out[i] = Integer.rotateLeft(state, 28) + mix ^ key;
    }

    // Selection sort; descending picks the largest remaining value for each position.
    for (int i = 0; i < count; i++) {
      int best = i;
      for (int j = i + 1; j < count; j++) {
        boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
        if (better) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }
}
