/*
 * Deterministic bit-mixing routines over ints, longs, doubles, bytes, strings, string maps and int
 * matrices, all keyed by the public field seed. Each method builds its own local state from seed
 * (plus a key, salt or argument where one is given) and two fixed constants, then threads that
 * state through a loop over the input. The value produced for one element therefore depends on
 * every element before it. No method writes seed or keeps state between calls, so changing seed
 * changes all later results. Inputs are capped at 32 array elements or keys, 64 chars or 16x16
 * matrix cells, and null inputs are treated as empty. Some methods finish with a standard step: a
 * selection or insertion sort, Euclid's gcd, counting keys, or splitting a string.
 */
package app.hash113;

import app.hash125.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * app.hash113.IntMixer — util pure-Java com multiplicação, XOR, rotação e diversas operações por bits.
 */
public final class IntMixer {
  /**
   * Read afresh by every method at call time; it is never written here, so results stay
   * reproducible for a given seed value.
   */
  public int seed = 598203;

  /**
   * Final, so it is assigned exactly once, in the constructor below.
   */
  public final long stamp;

  public IntMixer() {
    stamp = 350439992L;
  }

  /**
   * Produces running totals: out[i] is the wrapping sum of the packed 64-bit words for elements
   * 0..i, so each entry includes all earlier ones. Only the first 32 values are used, and null
   * gives an empty array.
   */
  public long[] mixLongs(int[] vals) {
    final int len = vals == null ? 0 : Math.min(vals.length, 32);
    final long[] out = new long[len];
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int x = 350440169;
    int y = reverse ^ 0x14E34AE9;
    long sum = 0;
    for (int i = 0; i < len; i++) {
      int v = vals[i];
      // The shift counts are masked with & 31, which keeps them in 0..31, the same range Java
      // applies to int shifts anyway.
      int t = acc ^ (y >> (acc & 31) ^ x >>> (x & 31));
      int[] parts = {y - seed, y + x};
      for (int k = 0; k < 2; k++) {
        // Because & binds tighter than ^, (y | y) ^ y & 0x5F is y ^ (y & 0x5F), which is y with
        // the bits of 0x5F cleared. The second pass reads the x left by the first, so the two
        // rounds depend on their order.
        x = ((y | y) ^ y & 0x5F) - ((x | parts[k]) ^ x & 0x5B);
      }
      acc = t - (Integer.lowestOneBit(y) ^ t);
      x = x - (acc ^ v) + ((v + y) * 657 + (y ^ acc));
      // Packs two ints into one long: (long) A << 32 puts A in the high half, and x & 0xFFFFFFFFL
      // puts x in the low half without sign extension, because the shift and & bind tighter than
      // ^. For example, A = 1 and x = -1 give 0x00000001FFFFFFFF before the sum.
      sum += (long) (Integer.rotateLeft(x, 11) ^ acc ^ y) << 32 ^ x & 0xFFFFFFFFL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Maps each input int to a mixed int, with state carried across elements so that equal inputs at
   * different positions usually give different outputs.
   */
  public int[] mixInts(int[] vals) {
    final int len = vals == null ? 0 : Math.min(vals.length, 32);
    final int[] out = new int[len];
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int x = 350440688;
    int y = bitCount ^ 0x14E34CF0;
    for (int i = 0; i < len; i++) {
      int v = vals[i];
      int t = acc - (acc + y + (x ^ y));
      acc = t ^ (t + y) * 569;
      int scaled = seed * x;
      int w = v + acc;
      int z = x + (scaled + w * 537);
      // z ^ (z ^ acc) cancels to acc, so after this line x holds the value of acc.
      x = z ^ (z ^ acc);
      // The selector is masked to 0..3, and default handles 3. Case 2 squares x with wraparound.
      switch ((Integer.highestOneBit(acc) ^ y) & 3) {
        case 0 -> x += y - acc + w * 127;
        case 1 -> x += (x | y) ^ x & 0x270;
        case 2 -> x *= x;
        default -> acc += Integer.bitCount(acc) ^ x;
      }
      // Minus binds tighter than ^, so this is (rotateLeft(x, 21) - y) ^ acc. The same grouping
      // holds for the similar output lines below.
      out[i] = Integer.rotateLeft(x, 21) - y ^ acc;
    }
    return out;
  }

  /**
   * Scales each double by a factor taken from the mixed state: vals[i] * m / (|y| + 1), where m is
   * 1..128. The denominator is at least 1, so it cannot divide by zero. NaN and infinite inputs
   * carry through the multiplication.
   */
  public double[] scaleDoubles(double[] vals) {
    final int len = vals == null ? 0 : Math.min(vals.length, 32);
    final double[] out = new double[len];
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int x = 350440655;
    int y = bitCount ^ 0x14E34CCF;
    for (int i = 0; i < len; i++) {
      // Only the low 32 bits of the IEEE 754 bit pattern feed the mixer, so doubles that differ
      // only in their high word give the same v.
      int v = (int) Double.doubleToLongBits(vals[i]);
      int t = y ^ (y + x) * 273;
      for (int k = 0; k < 3; k++) {
        if ((x + k) * 327 == acc) {
          x ^= (acc ^ x) + (t + acc);
        } else {
          // acc += acc + k doubles acc and adds the round index, with wraparound.
          acc += acc + k;
        }
      }
      int u = t ^ seed * acc;
      y = (u ^ (Integer.lowestOneBit(u) ^ x) - acc * x) - (acc - v);
      // The mask & 0x7F gives 0..127, and + 1.0 gives 1..128. For example, vals[i] = 2.0, a masked
      // value of 5 and y = -3 give 2.0 * 6 / 4 = 3.0.
      out[i] = vals[i] * (((Integer.rotateLeft(x, 7) - y ^ acc) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  public int[] rotateInts(int[] vals) {
    final int len = vals == null ? 0 : Math.min(vals.length, 32);
    final int[] out = new int[len];
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int x = 350440574;
    int y = reverse ^ 0x14E34C7E;
    for (int i = 0; i < len; i++) {
      int v = vals[i];
      for (int k = 0; k < 2; k++) {
        // x ^ x is zero, so t is acc minus acc rotated by seed & 31. On the next line, x - x is
        // likewise zero.
        int t = acc - (x ^ x ^ Integer.rotateLeft(acc, seed & 31));
        acc = Integer.rotateRight(t, t & 31) - (x - x);
      }
      int u = acc - ((Integer.bitCount(seed) ^ x) + (seed + x) * 295) ^ v;
      for (int k = 0; k < 1; k++) {
        // The loop runs once with k = 0, so the test reduces to x < 0 and picks between a rotation
        // and an xor/multiply update of y.
        if (x - k < k) {
          y = Integer.rotateRight(y, seed & 31) ^ (u ^ x);
        } else {
          y ^= (x | u) ^ x & 0x2F1 ^ (y + u) * 871;
        }
      }
      // Squaring wraps in 32 bits, and the result becomes the next element's x.
      x = u * u;
      acc = u ^ (seed + y) * 963;
      out[i] = Integer.rotateLeft(x, 22) - y ^ acc;
    }
    return out;
  }

  /**
   * The key is folded into the starting state with seed. Each output byte is the low 8 bits of the
   * mixed int, so changing either key or seed changes the whole output. At most 32 bytes are
   * processed.
   */
  public byte[] xorBytes(byte[] data, int key) {
    final int len = data == null ? 0 : Math.min(data.length, 32);
    final byte[] out = new byte[len];
    int acc = key ^ seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 350440294;
    int y = reverseBytes ^ 0x14E34B66;
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      // b is a signed byte and is sign-extended here, so bytes 0x80..0xFF add negative amounts.
      int p = (y + seed) * 637 + (acc - (x >>> (y & 31)) + b) * 555;
      int q = x + (Integer.reverse(y) ^ y ^ seed + p);
      for (int k = 0; k < 4; k++) {
        if (p - seed >= q) {
          p = Integer.rotateLeft(y, q & 31);
        } else {
          // Integer.lowestOneBit(k) is 0, 1, 2, 1 for k = 0..3, so across the four rounds this
          // flips small low bits of q.
          q ^= Integer.lowestOneBit(k);
        }
      }
      x = q ^ (p ^ y);
      if (Integer.rotateLeft(p, seed & 31) > x) {
        int m = y | b;
        acc = p + ((y & 0x38F ^ m) + (seed + y) * 131) + ((Integer.reverse(x) ^ x) - (m ^ y & 0x15E));
      } else {
        acc = p - (seed + p);
      }
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(x, 10) ^ acc ^ y);
    }
    return out;
  }

  /**
   * Counts occurrences of derived keys: each input is trimmed and given a suffix of the mixed
   * value & 31 in hex ("0" to "1f", for example 26 becomes "1a"). The map keeps first-insertion
   * order. A null element becomes "" before the suffix, and its hash is taken as 0.
   */
  public Map<String, Integer> countTrimmed(String[] keys) {
    final int len = keys == null ? 0 : Math.min(keys.length, 32);
    final Map<String, Integer> out = new LinkedHashMap<>();
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int x = 350440752;
    int y = bitCount ^ 0x14E34D30;
    for (int i = 0; i < len; i++) {
      String k = keys[i];
      int v = k == null ? 0 : k.hashCode();
      for (int t = 3; t >= 0; t--) {
        // Four rounds, t = 3 down to 0. Each round shifts x left by acc & 31 and adds acc - t.
        x = (x << (acc & 31)) + (acc - t);
      }
      // y ^ y is zero, so only the second term is subtracted.
      acc -= (y ^ y) + ((x | v) ^ x & 0x367);
      int u = x + (Integer.highestOneBit(v) ^ y);
      int w;
      if (Integer.rotateLeft(u, v & 31) < v) {
        y -= acc * acc - (Integer.reverse(acc) ^ acc);
        w = (acc << (acc & 31)) - (u + y);
      } else {
        w = (y + u) * 489 ^ u;
      }
      x = Integer.lowestOneBit(v) ^ w;
      String key = (keys[i] == null ? "" : keys[i].trim())
          + Integer.toHexString((Integer.rotateLeft(x, 1) - y ^ acc) & 31);
      // The first occurrence stores 1, and each repeat of the same full key adds 1, so the counts
      // sum to the number of keys processed.
      Integer cur = out.get(key);
      out.put(key, cur == null ? 1 : cur + 1);
    }
    return out;
  }

  /**
   * Same counting scheme as countTrimmed, with a different mixing path that folds four derived
   * values into acc for each key.
   */
  public Map<String, Integer> countHashed(String[] keys) {
    final int len = keys == null ? 0 : Math.min(keys.length, 32);
    final Map<String, Integer> out = new LinkedHashMap<>();
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int x = 350440389;
    int y = reverse ^ 0x14E34BC5;
    for (int i = 0; i < len; i++) {
      String k = keys[i];
      int v = k == null ? 0 : k.hashCode();
      int t = y - ((x | x) ^ x & 0x2A0);
      // + binds tighter than &, so the selector is (acc + t) & 3. Both 2 and 3 fall to default.
      switch (acc + t & 3) {
        case 0 -> acc += v ^ t;
        case 1 -> t += acc ^ t ^ (Integer.bitCount(acc) ^ x);
        default -> t += acc - v + (t >>> (v & 31));
      }
      int[] h = new int[4];
      x ^= acc - seed;
      y = t - (((x | seed) ^ x & 0x3A3) - (t - x));
      h[0] = x * x;
      h[1] = Integer.rotateLeft(x, seed & 31);
      h[2] = (y + acc) * 895;
      h[3] = (y | x) ^ y & 0x17F;
      for (int n = 0; n < 4; n++) {
        // This parses as acc = acc + ((h[n] + x) ^ ((seed | acc) ^ (acc & 0x2AA))). Each round
        // sees the acc left by the previous one.
        acc += h[n] + x ^ ((seed | acc) ^ acc & 0x2AA);
      }
      String key = (keys[i] == null ? "" : keys[i].trim())
          + Integer.toHexString((Integer.rotateLeft(x, 19) - y ^ acc) & 31);
      Integer cur = out.get(key);
      out.put(key, cur == null ? 1 : cur + 1);
    }
    return out;
  }

  /**
   * Hashes a string into one int, starting from salt ^ seed. Only the first 64 chars count, and a
   * null value hashes like "". The return value is (rotateLeft(x, 16) + y) ^ acc.
   */
  public int hashString(String value, int salt) {
    String s = value == null ? "" : value;
    int len = Math.min(s.length(), 64);
    int acc = salt ^ seed;
    int bitCount = Integer.bitCount(acc);
    int x = 350440266;
    int y = bitCount ^ 0x14E34B4A;
    for (int i = 0; i < len; i++) {
      // Chars are read from position len - 1 down to 0, so "abc" is consumed as c, b, a.
      char c = s.charAt((len - 1) - i);
      y += Integer.lowestOneBit(x) ^ acc;
      int t = acc ^ (Integer.highestOneBit(c) ^ acc);
      int shift = t >>> (x & 31);
      for (int k = 0; k < 4; k++) {
        int u = t + (y >> (seed & 31));
        t = u + (y + u - (y << (shift & 31)));
      }
      acc = t - Integer.rotateLeft(t, shift & 31);
      // This is a wrapping comparison. It is false when shift is 0, and true for a small positive
      // shift when y is far below Integer.MAX_VALUE.
      if (y + shift > y) {
        y = y + (Integer.rotateRight(acc, seed & 31) - y * y) + (shift >> (seed & 31));
      } else {
        // Parses as (shift * y) ^ (seed + shift).
        shift = shift * y ^ seed + shift;
      }
      x = shift - ((acc << (y & 31)) - acc * shift);
    }
    return Integer.rotateLeft(x, 16) + y ^ acc;
  }

  /**
   * Spreads the first 64 chars over 9 buckets. Each char adds (y & 3) + 1, which is 1..4, to one
   * bucket, so the bucket total lies between len and 4 * len.
   */
  public int[] charHistogram(String text) {
    String s = text == null ? "" : text;
    int len = Math.min(s.length(), 64);
    int[] hist = new int[9];
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int x = 350440448;
    int y = bitCount ^ 0x14E34C00;
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      // The char is widened to int, so Integer.reverseBytes moves it into the top byte: 'A' (0x41)
      // becomes 0x41000000.
      acc ^= y + c ^ (Integer.reverseBytes(c) ^ acc);
      x -= acc + acc + (Integer.lowestOneBit(x) ^ x);
      int t;
      if (y + x >= x) {
        t = acc * c + (x + c);
        x += seed * x ^ x * t;
      } else {
        t = y - (((acc | x) ^ acc & 0x134) + (x + c) * 369);
      }
      for (int k = 0; k < 4; k++) {
        acc ^= Integer.rotateRight(x, seed & 31);
        // acc ^ acc is zero, so x is simply shifted left by seed & 31.
        x = (x << (seed & 31)) + (acc ^ acc);
      }
      int u = t ^ ((x | x) ^ x & 0x347) - (x + c) * 247;
      y = u ^ u << (c & 31);
      // & 0x7FFFFFFF clears the sign bit, so % 9 gives a bucket in 0..8. For example, a masked
      // value of 20 goes to bucket 2.
      hist[((Integer.rotateLeft(x, 10) ^ acc ^ y) & 0x7FFFFFFF) % 9] += (y & 3) + 1;
    }
    return hist;
  }

  /**
   * Mirrors mixLongs but subtracts. out[i] is the negated wrapping sum of the packed words for
   * elements 0..i.
   */
  public long[] mixLongsDown(int[] vals) {
    final int len = vals == null ? 0 : Math.min(vals.length, 32);
    final long[] out = new long[len];
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int x = 350440334;
    int y = bitCount ^ 0x14E34B8E;
    long sum = 0;
    for (int i = 0; i < len; i++) {
      int t = x + (acc - vals[i] - ((seed | acc) ^ acc & 0xA6));
      // k runs 2, 1, 0 and is mixed into y, so reversing this loop would change results.
      for (int k = 2; k >= 0; k--) {
        t -= (Integer.lowestOneBit(acc) ^ acc) - (seed ^ t);
        y ^= (acc + acc) * 581 ^ t + k;
      }
      // y - y is zero, so u starts equal to t.
      int u = t - (y - y);
      for (int k = 0; k < 3; k++) {
        acc -= Integer.rotateRight(y, y & 31);
        u ^= (acc + u) * 407;
      }
      x = u ^ (seed + y) * 341 + Integer.rotateRight(u, y & 31);
      acc = x + y;
      sum -= (long) (Integer.rotateLeft(x, 2) - y ^ acc) << 32 ^ x & 0xFFFFFFFFL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Folds a matrix row by row into one packed long. It reads at most 16 rows and 16 columns per
   * row, skips null rows, and handles ragged rows through the per-row cols bound. An empty or null
   * matrix returns the packed start state.
   */
  public long foldMatrix(int[][] m) {
    int rows = m == null ? 0 : Math.min(m.length, 16);
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 350440842;
    int y = reverseBytes ^ 0x14E34D8A;
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        int t = x + (y << (acc & 31) ^ acc + seed) + v;
        int u = t - y + (acc + y);
        // u ^ u is zero and adds nothing.
        x = t - (u + u) * 523 + (u ^ u);
        acc = u + seed * x;
        for (int k = 0; k < 3; k++) {
          acc -= Integer.rotateLeft(acc, acc & 31) ^ (seed ^ y);
          y += acc * y;
        }
      }
    }
    return (long) (Integer.rotateLeft(x, 9) - y ^ acc) << 32 ^ x & 0xFFFFFFFFL;
  }

  /**
   * Variant fold that reads cells in row-major order. Each cell runs two pre-rounds, then a
   * branch, then a four-step chain p, q, r that feeds acc and y.
   */
  public long foldMatrixAlt(int[][] m) {
    int rows = m == null ? 0 : Math.min(m.length, 16);
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 350440062;
    int y = reverseBytes ^ 0x14E34A7E;
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        for (int k = 0; k < 2; k++) {
          acc ^= (seed + x) * 349 ^ y + seed;
          x -= Integer.highestOneBit(y) ^ x;
        }
        int t;
        // x ^ v equals v exactly when x is 0, so the else branch runs only when x is zero.
        if ((x ^ v) != v) {
          x ^= (seed | acc) ^ acc & 0x238;
          t = y - x;
        } else {
          t = y + (y - x + (seed + x));
        }
        int p = acc - (t - x ^ (x + t) * 533);
        int q = t - (x + p + (x ^ v));
        int r = q - (q + q) * 983;
        acc = (p >>> (x & 31)) - p * x;
        y = (r | acc) ^ acc & 0x14F ^ r - v;
      }
    }
    return (long) (Integer.rotateLeft(x, 6) + y ^ acc) << 32 ^ x & 0xFFFFFFFFL;
  }

  /**
   * Like foldMatrix, but each row is read from its last column back to the first.
   */
  public long foldMatrixWide(int[][] m) {
    int rows = m == null ? 0 : Math.min(m.length, 16);
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int x = 350440896;
    int y = bitCount ^ 0x14E34DC0;
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][(cols - 1) - j];
        Integer.rotateLeft(acc, acc & 31);
        for (int k = 0; k < 3; k++) {
          // Adds x >>> (seed & 31) to acc three times, which is the same as one addition of three
          // times that amount with wraparound.
          acc += x >>> (seed & 31);
        }
        int t = y ^ (y + y ^ Integer.rotateRight(y, v & 31));
        int u = t + (t * x - ((v | x) ^ x & 0x2F3));
        x ^= u;
        y = (u ^ (Integer.highestOneBit(seed) ^ u)) - Integer.rotateLeft(x, seed & 31);
      }
    }
    return (long) (Integer.rotateLeft(x, 17) ^ acc ^ y) << 32 ^ x & 0xFFFFFFFFL;
  }

  /**
   * The third counting variant. The suffix is again the mixed value & 31 in hex, so each trimmed
   * key gets one of 32 suffixes.
   */
  public Map<String, Integer> countHashedSuffix(String[] keys) {
    final int len = keys == null ? 0 : Math.min(keys.length, 32);
    final Map<String, Integer> out = new LinkedHashMap<>();
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 350440404;
    int y = reverseBytes ^ 0x14E34BD4;
    for (int i = 0; i < len; i++) {
      String k = keys[i];
      int v = k == null ? 0 : k.hashCode();
      int[] parts = new int[2];
      int t = y ^ (y >>> (y & 31)) + ((x | acc) ^ x & 0x3C9);
      // shift is captured from acc before acc is updated and is reused when acc is recomputed
      // below.
      int shift = acc & 31;
      int u = t + ((t << shift) + (Integer.highestOneBit(v) ^ x));
      // u ^ (u ^ x) cancels to x.
      y = u ^ (u ^ x);
      // x -= seed * x makes x equal x * (1 - seed), with wraparound.
      x -= seed * x;
      parts[0] = acc * y;
      parts[1] = x + acc;
      for (int n = 0; n < 2; n++) {
        x -= (parts[n] + acc) * 805 + (y ^ x);
      }
      acc = x - seed - (y >>> shift);
      String key = (keys[i] == null ? "" : keys[i].trim())
          + Integer.toHexString((Integer.rotateLeft(x, 18) - y ^ acc) & 31);
      Integer cur = out.get(key);
      out.put(key, cur == null ? 1 : cur + 1);
    }
    return out;
  }

  /**
   * Same scaling formula as scaleDoubles. Here x both controls the branch and serves as the
   * divisor term.
   */
  public double[] scaleDoublesMixed(double[] vals) {
    final int len = vals == null ? 0 : Math.min(vals.length, 32);
    final double[] out = new double[len];
    int acc = seed;
    int x = 0x14E34CFB ^ Integer.bitCount(acc);
    for (int i = 0; i < len; i++) {
      // The cast binds first, then +, then ^, so this is ((int) bits + x) ^ (acc * acc).
      int t = (int) Double.doubleToLongBits(vals[i]) + x ^ acc * acc;
      int u = t - (Integer.reverse(t) ^ x);
      for (int k = 0; k < 2; k++) {
        if (acc * u >= 4) {
          acc ^= Integer.rotateLeft(u, acc & 31);
        } else {
          x ^= x >>> (u & 31) ^ (u + x) * 639;
        }
      }
      // x ^ x ^ acc is acc, so x takes acc's value before the output formula.
      x ^= x ^ acc;
      out[i] = vals[i]
          * (((Integer.rotateLeft(u - (u * seed + ((seed | acc) ^ acc & 0x131)), 26) - x ^ acc) & 0x7F) + 1.0)
          / (Math.abs((double) x) + 1.0);
    }
    return out;
  }

  /**
   * Mixes the two arguments, runs Euclid's gcd on positive operands built from them, and XORs the
   * gcd with a value from the mixed state.
   */
  public long mixGcd(int first, int second) {
    int acc = first ^ second ^ seed;
    int y = Integer.bitCount(acc) ^ 0x14E34BA9;
    int t = y - ((Integer.bitCount(350440361) ^ 0x14E34BA9) + (350440361 - y));
    // << binds tighter than ^, and t ^ t is zero, so u starts as t << 9.
    int u = t ^ t ^ t << 9;
    for (int k = 0; k < 4; k++) {
      acc -= acc * u + (acc << (first & 31));
      u ^= 350440361 - acc + (acc + 350440361);
    }
    int w = u - (acc + 350440361 ^ acc + first);
    // The cast to long comes before Math.abs, so Integer.MIN_VALUE becomes 2147483648 rather than
    // staying negative. p is at least 1, and q on the next line is at least 170, so the loop never
    // divides by zero.
    long p = Math.abs((long) first) + (acc & 0xFF) + 1L;
    long q = Math.abs((long) second) + 169 + 1L;
    // algoritmo de Euclides
    while (q != 0L) {
      // For example, p = 12 and q = 18: 12 % 18 = 12 gives (18, 12), then (12, 6), then (6, 0),
      // and the result is 6.
      long r = p % q;
      p = q;
      q = r;
    }
    // The int on the right is sign-extended to long before the XOR, so a negative value flips all
    // 32 high bits of the gcd.
    return p ^ (acc ^ Integer.rotateLeft(350440361, 18) - w);
  }

  /**
   * Copies a map into a new insertion-ordered map in the input's iteration order. Each key becomes
   * prefix + key + the full mixed int in lowercase hex (1 to 8 digits, no padding), and each value
   * becomes String.valueOf(value). If two rewritten keys coincide, the later put replaces the
   * earlier one.
   */
  public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int x = 350440116;
    int y = bitCount ^ 0x14E34AB4;
    final Map<String, String> out = new LinkedHashMap<>();
    // A null map returns the empty result before any mixing.
    if (map == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is always safe to call here.
      String k = String.valueOf(e.getKey());
      int v = k.hashCode();
      int t = acc - (x ^ seed);
      // Parses as (x * t) & 3, and both 2 and 3 fall to default.
      switch (x * t & 3) {
        case 0 -> y = (y & 0xED ^ (y | x)) + (t ^ seed);
        case 1 -> t = t >>> (seed & 31) ^ ((v | x) ^ x & 0x2F9);
        default -> y = (Integer.bitCount(v) ^ t) - ((t | x) ^ t & 0x389);
      }
      y -= x * y;
      x = x + (x >>> (x & 31)) ^ (t * t ^ ((t | t) ^ t & 0x3E0));
      acc = t - (seed ^ t);
      String key = pre + k
          + Integer.toHexString(Integer.rotateLeft(x, 4) ^ acc ^ y);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Emits one char per input char for the first 64. Each output char is (mixed & 0x3F) + 32, which
   * lies in ' ' to '_'. For example, a masked value of 33 gives 'A'.
   */
  public String scrambleString(String value) {
    String s = value == null ? "" : value;
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int x = 350440511;
    int y = bitCount ^ 0x14E34C3F;
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int t = seed * y + (x << (y & 31));
      int u = acc - c ^ x;
      acc ^= Integer.rotateRight(u, t & 31) + Integer.rotateLeft(acc, u & 31);
      for (int k = 0; k < 2; k++) {
        t ^= (t + t) * 871;
      }
      // The branch depends on whether the bit rotated into the sign position is 0.
      x = (Integer.rotateRight(acc, acc & 31) >= 0) ? t - acc + (u ^ t) : u + (Integer.reverse(t) ^ u);
      y = acc + t + (seed ^ x) ^ t;
      sb.append((char) (((Integer.rotateLeft(x, 7) ^ acc ^ y) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Like tagMapKeys, except the suffix never reads the key's characters. It depends only on seed
   * and the entry's position in iteration order.
   */
  public Map<String, String> tagMapKeysAlt(Map<String, String> map, String prefix) {
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int x = 350440033;
    int y = reverse ^ 0x14E34A61;
    final Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int t = acc * x;
      y ^= x + t;
      for (int n = 0; n < 2; n++) {
        // Doubling t wraps, so this compares (2 * t) mod 2^32 with x.
        if (t + t == x) {
          x -= x - seed - (Integer.lowestOneBit(seed) ^ x);
        } else {
          t ^= (t | x) ^ t & 0x319;
        }
      }
      // Minus binds tighter than ^, so this is t ^ ((y >>> (x & 31)) - seed * t).
      acc = t ^ (y >>> (x & 31)) - seed * t;
      String key = pre + k
          + Integer.toHexString(Integer.rotateLeft(x, 14) ^ acc ^ y);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * A single-value mix with no loop. It derives t, u, h and magic from seed ^ value, then adjusts
   * t or h in one of four ways chosen by (t - seed) & 3.
   */
  public int mixInt(int value) {
    int acc = seed ^ value;
    int y = Integer.reverseBytes(acc) ^ 0x14E34AEE;
    int t = acc + (acc >>> (y & 31));
    int u = y - ((y >>> 14) + (y - value));
    // Parses as 0x14E34AEE ^ (t * 350440174 + (u - 350440174)), with wraparound.
    int magic = 0x14E34AEE ^ t * 350440174 + (u - 350440174);
    int h = u - (u * t + (u + u));
    switch (t - seed & 3) {
      case 0 -> t ^= (seed + h) * 747 - (Integer.bitCount(magic) ^ h);
      case 1 -> h ^= value * magic;
      case 2 -> t -= (t ^ seed) - ((magic | t) ^ magic & 0x208);
      case 3 -> t -= magic ^ t ^ Integer.rotateLeft(t, t & 31);
      default -> h = t - t;
    }
    return Integer.rotateLeft(magic, 10) ^ t ^ h;
  }

  /**
   * Another negated running sum like mixLongsDown. The input is XORed into y at the start of each
   * step.
   */
  public long[] mixLongsNeg(int[] vals) {
    final int len = vals == null ? 0 : Math.min(vals.length, 32);
    final long[] out = new long[len];
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 350440952;
    int y = reverseBytes ^ 0x14E34DF8;
    long sum = 0;
    for (int i = 0; i < len; i++) {
      int t = (y ^ vals[i]) - ((Integer.lowestOneBit(seed) ^ x) + (seed + x));
      acc += t >>> (acc & 31);
      // x - x is zero, so this is t ^ (acc + acc).
      y = t ^ acc + acc - (x - x);
      switch (acc * y & 3) {
        case 0 -> acc = (acc | y) ^ y & 0x362 ^ (y + acc) * 515;
        case 1 -> x -= acc - acc;
        default -> y += x - y;
      }
      sum -= (long) (Integer.rotateLeft(x, 24) + y ^ acc) << 32 ^ x & 0xFFFFFFFFL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * A fourth matrix fold. parts is filled from the state before y is updated, and the four parts
   * are applied to y in a fixed order.
   */
  public long foldMatrixLong(int[][] m) {
    int rows = m == null ? 0 : Math.min(m.length, 16);
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 350440251;
    int y = reverseBytes ^ 0x14E34B3B;
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int[] parts = new int[4];
        int v = m[i][j];
        int t = x + x;
        int u = acc - (y + acc ^ t * 553);
        parts[0] = u >> (v & 31);
        parts[1] = t * 359;
        parts[2] = (seed + y) * 923;
        parts[3] = y - u;
        for (int n = 0; n < 4; n++) {
          y ^= parts[n] * x ^ x * x;
        }
        int rot = Integer.rotateLeft(x, seed & 31);
        int p = u + (rot + (u + seed));
        int q = p - ((x | y) ^ x & 0x2A3 ^ (p + seed) * 425);
        acc = q - (q + x);
        y += (y + acc) * 867;
        // acc - x != acc holds exactly when x is nonzero, so the else branch runs only for x == 0.
        if (acc - x != acc) {
          x -= acc * acc - Integer.rotateRight(acc, acc & 31);
          acc -= Integer.rotateLeft(x, y & 31);
        } else {
          x ^= acc << (acc & 31) ^ ((seed | x) ^ x & 0x200);
        }
      }
    }
    return (long) (Integer.rotateLeft(x, 12) + y ^ acc) << 32 ^ x & 0xFFFFFFFFL;
  }

  /**
   * A single-value mix like mixInt. The selector ((w + u) * 639) & 3 takes values 0..3, and each
   * value has its own case.
   */
  public int mixIntAlt(int value) {
    int acc = seed ^ value;
    int y = Integer.reverseBytes(acc) ^ 0x14E34B0B;
    int t = y + 350440203 * y;
    int u = (t | value) ^ t & 0x44 ^ (t ^ acc);
    int w = t + (acc + t - Integer.rotateRight(u, acc & 31));
    switch ((w + u) * 639 & 3) {
      case 0 -> w ^= acc ^ u;
      case 1 -> u += u - value + (seed ^ acc);
      case 2 -> w ^= (u + acc) * 475;
      case 3 -> u += u + acc - (acc ^ u);
      default -> u += acc - seed;
    }
    return Integer.rotateLeft(u, 25) ^ acc ^ w;
  }

  /**
   * Uses the same scaling formula as scaleDoubles. The inner loop updates x three times, and each
   * pass feeds the rotated result back in.
   */
  public double[] scaleDoublesAlt(double[] vals) {
    final int len = vals == null ? 0 : Math.min(vals.length, 32);
    final double[] out = new double[len];
    int acc = seed;
    int reverse = Integer.reverse(acc);
    int x = 350440512;
    int y = reverse ^ 0x14E34C40;
    for (int i = 0; i < len; i++) {
      int v = (int) Double.doubleToLongBits(vals[i]);
      for (int k = 0; k < 3; k++) {
        int t = x - (acc - y ^ (y + v) * 673);
        x = t + (Integer.rotateLeft(t, acc & 31) ^ (y + k) * 709);
      }
      x += x - x;
      int u = (y ^ Integer.lowestOneBit(acc)) - Integer.rotateLeft(x, v & 31);
      // acc changes only in this first branch. The else branch updates y alone.
      if (Integer.rotateLeft(u, x & 31) >= x) {
        y = (Integer.lowestOneBit(seed) ^ x) + (u ^ Integer.highestOneBit(u));
        acc -= y - seed;
      } else {
        y = u - ((Integer.lowestOneBit(seed) ^ u) + (u ^ u));
      }
      out[i] = vals[i] * (((Integer.rotateLeft(x, 15) - y ^ acc) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Reads the chars in reverse order like hashString and returns rotateLeft(x, 16) ^ acc ^ y.
   */
  public int hashStringAlt(String value, int salt) {
    String s = value == null ? "" : value;
    int len = Math.min(s.length(), 64);
    int acc = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 350440010;
    int y = reverseBytes ^ 0x14E34A4A;
    for (int i = 0; i < len; i++) {
      char c = s.charAt((len - 1) - i);
      int t = (acc ^ x - acc) + (y - x);
      for (int k = 0; k < 3; k++) {
        t += x - t ^ (t ^ c);
        // x ^ x ^ k is k, so x takes the values 0, 1, 2 across the rounds and leaves the loop as 2
        // for every later char.
        x ^= x ^ k;
      }
      acc = t ^ y + c + (t + y) * 227;
      // k runs 2, 1, 0, so acc is rotated by 2, then 1, then 0 bits.
      for (int k = 2; k >= 0; k--) {
        y = (y & 0x2A5 ^ (y | acc)) + x * c;
        acc ^= (y | y) ^ y & 0xCA ^ Integer.rotateLeft(acc, k & 31);
      }
    }
    return Integer.rotateLeft(x, 16) ^ acc ^ y;
  }

  /**
   * Mixes two ints into one. The branch tests the wrapping product v * a against 9.
   */
  public int mixPair(int a, int b) {
    int acc = b ^ a ^ seed;
    int y = Integer.reverse(acc) ^ 0x14E34E0F;
    int v = 350440975 + Integer.rotateRight(350440975, acc & 31);
    int w;
    if (v * a <= 9) {
      w = (acc ^ (v >>> (a & 31)) - (y + seed) * 713) - Integer.rotateRight(v, seed & 31);
    } else {
      w = acc ^ seed * y + (acc - y);
    }
    // Parses as ((reverse(a) ^ y) - ((v | v) ^ (v & 0x1AE))) ^ y.
    int pack = (Integer.reverse(a) ^ y) - ((v | v) ^ v & 0x1AE) ^ y;
    int mix = pack ^ v - seed + ((seed | w) ^ w & 0x1CB);
    // Parses as w ^ (w * mix) ^ (rotateLeft(v, 27) - mix).
    return w ^ w * mix ^ Integer.rotateLeft(v, 27) - mix;
  }

  /**
   * Keyed byte mix like xorBytes, but the byte enters only through x, after four rounds that
   * scramble y and acc.
   */
  public byte[] xorBytesAlt(byte[] data, int key) {
    final int len = data == null ? 0 : Math.min(data.length, 32);
    final byte[] out = new byte[len];
    int acc = key ^ seed;
    int bitCount = Integer.bitCount(acc);
    int x = 350440404;
    int y = bitCount ^ 0x14E34BD4;
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      acc -= y;
      for (int k = 0; k < 4; k++) {
        y ^= Integer.rotateRight(y, y & 31) + (y + y);
        acc ^= acc >>> (x & 31);
      }
      // >> binds tighter than ^, so this is (acc >> (acc & 31)) ^ ((...) * 693).
      x = acc >> (acc & 31) ^ (y - acc - (x + seed) * 845 + acc + b) * 693;
      out[i] = (byte) (Integer.rotateLeft(x, 24) ^ acc ^ y);
    }
    return out;
  }

  /**
   * Mixes up to 32 inputs, then sorts the mixed values ascending, or descending when desc is true.
   * The input array is only read, and the result is a new array.
   */
  public int[] sortInts(int[] vals, boolean desc) {
    final int len = vals == null ? 0 : Math.min(vals.length, 32);
    final int[] out = new int[len];
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int x = 350440328;
    int y = bitCount ^ 0x14E34B88;
    for (int i = 0; i < len; i++) {
      int v = vals[i];
      Integer.highestOneBit(acc);
      for (int k = 0; k < 2; k++) {
        y ^= Integer.rotateLeft(x, acc & 31) - (x << (y & 31));
      }
      y += acc + v + (x + acc) * 881;
      int t = acc + ((acc + seed) * 709 + (seed ^ y));
      x -= ((x | t) ^ x & 0x32D) - (y + x);
      acc = t - (Integer.reverseBytes(v) ^ y);
      out[i] = Integer.rotateLeft(x, 19) - y ^ acc;
    }
    // ordenação por seleção
    for (int i = 0; i < len; i++) {
      // Selection sort. Each pass finds the extreme of out[i..len-1] and swaps it into i. The
      // strict comparison keeps the earliest of equal values. For example, [3, 1, 2] ascending
      // becomes [1, 3, 2], then [1, 2, 3].
      int best = i;
      for (int j = i + 1; j < len; j++) {
        if (desc ? out[j] > out[best] : out[j] < out[best]) {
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
   * Returns the last index whose mixed value equals needle, or -1 when there is no match or the
   * array is empty or null. best is overwritten on each match.
   */
  public int indexOfMatch(int[] vals, int needle) {
    final int len = vals == null ? 0 : Math.min(vals.length, 32);
    int acc = seed ^ needle;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 350440479;
    int y = reverseBytes ^ 0x14E34C1F;
    int best = -1;
    for (int i = 0; i < len; i++) {
      int v = vals[i];
      int rot = Integer.rotateLeft(x, seed & 31);
      for (int k = 0; k < 1; k++) {
        // With k fixed at 0, rot | k is rot, so the test is (rot ^ (rot & 0x17D)) > rot.
        rot ^= ((rot | k) ^ rot & 0x17D) > rot
            ? Integer.rotateRight(rot, v & 31) + ((acc | rot) ^ acc & 0x2EF)
            : y * rot;
      }
      x = rot + Integer.rotateRight(rot, v & 31);
      Integer.highestOneBit(v);
      for (int k = 0; k < 3; k++) {
        x -= (seed + y) * 971 ^ acc + acc;
      }
      int t = acc ^ Integer.highestOneBit(seed);
      y += v;
      acc = t - (y - t);
      if ((Integer.rotateLeft(x, 29) - y ^ acc) == needle) best = i;
    }
    return best;
  }

  /**
   * A single-value mix. The switch either rebuilds x from the constant, shifts the constant right
   * by value & 31, or flips bits of acc, and a closed-form expression follows.
   */
  public int mixSingle(int value) {
    int acc = seed ^ value;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 350440409;
    int y = reverseBytes ^ 0x14E34BD9;
    switch ((acc + seed) * 439 & 3) {
      case 0 -> x = 350440409 - ((seed | y) ^ y & 0x10D);
      case 1 -> x = 350440409 >>> (value & 31);
      default -> acc ^= 0x29C697B2;
    }
    int t = x ^ ((acc | acc) ^ acc & 0x21B);
    int u = y ^ (y * y ^ t << (t & 31));
    int w = t - Integer.rotateLeft(t, value & 31);
    return ((w + acc) * 557 - acc * u ^ acc) + (w * w ^ u * u) ^ Integer.rotateLeft(w, 21) ^ u;
  }

  /**
   * Splits the first 64 chars into consecutive pieces whose concatenation is that prefix. After
   * each char is appended, a piece ends when the low bit of the mixed value is 0. Null or empty
   * input gives an empty array.
   */
  public String[] splitOnParity(String value) {
    String s = value == null ? "" : value;
    final int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int x = 350440095;
    int y = bitCount ^ 0x14E34A9F;
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int t = Integer.rotateRight(x, x & 31) - (acc - y);
      int u = Integer.rotateRight(t, t & 31) - Integer.rotateLeft(acc, acc & 31) ^ t;
      int shift = c & 31;
      // >>> binds looser than -, so this is (u - (x - u)) >>> shift, which is a logical shift by c
      // & 31.
      y = u - (x - u) >>> shift;
      if (y - x >= y) {
        x = ((seed | acc) ^ acc & 0x49) + (x & 0xC6 ^ (x | acc));
        y -= Integer.rotateRight(y, shift) - (acc - y);
      } else {
        x -= y >>> (y & 31) ^ Integer.rotateRight(x, seed & 31);
      }
      cur.append(c);
      boolean split = ((Integer.rotateLeft(x, 8) ^ acc ^ y) & 1) == 0;
      if (split) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps the trailing piece when the last char did not close one, and never adds an empty
    // piece.
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Combines the result of a new HashMixer7 instance's mixInt(value) with seed, creating a fresh
   * instance on every call.
   */
  public int mixViaHasher(int value) {
    // usa outra classe mixer, mas combinando com este método
    int h = new HashMixer7().mixInt(value);
    int acc = seed ^ h;
    int y = Integer.reverse(acc) ^ 0x14E34D5B;
    int t = y - (y >> (y & 31));
    int u = t + ((h + t) * 237 - Integer.rotateLeft(acc, acc & 31));
    int w = u - ((u | u) ^ u & 0x23F);
    int z = seed * acc - acc * w ^ w;
    int x = 350440795 - (Integer.rotateRight(z, z & 31) - 700881590);
    Integer.highestOneBit(seed);
    Integer.rotateLeft(acc, x & 31);
    for (int k = 0; k < 3; k++) {
      // Each round sets x to (2 * x) * 783 with wraparound, so three rounds multiply x by 8 *
      // 783^3 modulo 2^32.
      x = (x + x) * 783;
    }
    // Parses as acc ^ (rotateLeft(x, 8) + z).
    return acc ^ Integer.rotateLeft(x, 8) + z;
  }

  /**
   * Despite the name, it is the key that gets prefix + key + hex suffix. Values are only passed
   * through String.valueOf.
   */
  public Map<String, String> tagMapValues(Map<String, String> map, String prefix) {
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int x = 350440054;
    int y = bitCount ^ 0x14E34A76;
    final Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int v = k.hashCode();
      // From the second entry on, acc is 0 (see the loop below), so y * acc & 3 is 0 and case 0
      // runs.
      switch (y * acc & 3) {
        case 0:
          acc -= y + x + (Integer.bitCount(x) ^ acc);
          break;
        case 1:
          y -= y - y;
          break;
        case 2:
          y += Integer.bitCount(x) ^ acc;
          break;
        default:
          acc -= acc - acc + (x + x) * 559;
          break;
      }
      int t = y ^ (Integer.bitCount(x) ^ x) + (y >> (v & 31));
      acc = acc + acc * x - seed - (v ^ t);
      x ^= (acc << (t & 31)) - (x - x);
      Integer.rotateRight(t, x & 31);
      Integer.lowestOneBit(seed);
      for (int n = 0; n < 3; n++) {
        // t - t is zero, so acc leaves this loop as 0 whatever it held before.
        acc = t - t;
      }
      y = t - ((t | x) ^ t & 0x233);
      String key = pre + k
          + Integer.toHexString(Integer.rotateLeft(x, 20) + y ^ acc);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * The fourth scaling variant. It uses the same vals[i] * (1..128) / (|y| + 1) shape.
   */
  public double[] scaleDoublesBeta(double[] vals) {
    final int len = vals == null ? 0 : Math.min(vals.length, 32);
    final double[] out = new double[len];
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 350440535;
    int y = reverseBytes ^ 0x14E34C57;
    for (int i = 0; i < len; i++) {
      int v = (int) Double.doubleToLongBits(vals[i]);
      // & binds tighter than ^, so (y | y) ^ y & 0x246 is y with the bits of 0x246 cleared.
      y += ((y | y) ^ y & 0x246) - (Integer.bitCount(v) ^ acc);
      acc += (y + x) * 945;
      switch (((y | v) ^ y & 0x2F0) & 3) {
        case 0 -> acc -= seed ^ acc;
        case 1 -> x += Integer.lowestOneBit(seed) ^ y;
        default -> acc -= (Integer.bitCount(y) ^ x) - (x - y);
      }
      int t = x ^ (x - y ^ (y ^ v));
      int u = t + v;
      // u * 35 wraps in 32 bits before the comparison with y.
      if (u * 35 > y) {
        acc = (acc + y) * 179;
        t = u;
      } else {
        y = Integer.rotateRight(t, v & 31) - ((y | t) ^ t & 0x50);
      }
      x = t * acc + acc * y;
      out[i] = vals[i] * (((Integer.rotateLeft(x, 7) + y ^ acc) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Returns the last matching index, or -1, just as indexOfMatch does, but with its own mixing
   * chain.
   */
  public int lastIndexMatch(int[] vals, int needle) {
    final int len = vals == null ? 0 : Math.min(vals.length, 32);
    int acc = seed ^ needle;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 350440576;
    int y = reverseBytes ^ 0x14E34C80;
    int best = -1;
    for (int i = 0; i < len; i++) {
      int v = vals[i];
      // Three rounds of y += x and then x += y * x. Each round reads the values just written.
      for (int k = 0; k < 3; k++) {
        y += x;
        x += y * x;
      }
      int t = acc ^ seed + acc + ((acc | x) ^ acc & 0x38D);
      acc = t + (Integer.highestOneBit(v) ^ t ^ (Integer.reverse(seed) ^ x));
      y = (y ^ (y ^ y) + (Integer.highestOneBit(acc) ^ x)) - (x + x) * 41;
      if ((Integer.rotateLeft(x, 18) ^ acc ^ y) == needle) best = i;
    }
    return best;
  }

  /**
   * Emits one char in ' ' to '_' per input char, for at most 64 chars.
   */
  public String scrambleChars(String value) {
    int acc = seed;
    Integer.bitCount(acc);
    String s = value == null ? "" : value;
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    int x = 350440084;
    for (int i = 0; i < len; i++) {
      char c = s.charAt(i);
      int t = acc - c;
      for (int k = 0; k < 2; k++) {
        // Compares x - acc with acc, with wraparound. One branch updates acc, the other updates x,
        // and each of the two rounds sees the previous round's result.
        if (x - acc < acc) {
          acc = (acc + t) * 921 - (x ^ x);
        } else {
          x += t * acc ^ (x ^ x);
        }
      }
      int u = t ^ Integer.rotateRight(x, x & 31);
      x -= u + c ^ (Integer.highestOneBit(c) ^ acc);
      acc = (acc ^ (Integer.bitCount(x) ^ u)) + (Integer.rotateLeft(x, c & 31) + (u ^ x));
      sb.append((char) (((Integer.rotateLeft(x, 30) + u ^ acc) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns min(64, max(0, n)) longs, so zero or negative n gives an empty list. The high half of
   * each value comes from the evolving state.
   */
  public List<Long> longSequence(int n) {
    int acc = seed ^ n;
    int y = Integer.reverseBytes(acc) ^ 0x14E34AB3;
    List<Long> out = new ArrayList<>();
    final int total = Math.min(64, Math.max(0, n));
    for (int i = 0; i < total; i++) {
      int t = acc + (350440115 - seed);
      int u = t + (y - y ^ t >>> (t & 31));
      for (int k = 0; k < 4; k++) {
        y ^= u >> (y & 31);
        u -= 350440115 - seed;
      }
      int w = y ^ (350440115 << (u & 31)) - (seed + 350440115) * 69;
      for (int k = 0; k < 2; k++) {
        w += ((seed | w) ^ w & 0x12F) - (w ^ w);
      }
      acc = u - (u + 350440115);
      y = w ^ acc >>> (seed & 31);
      // & binds tighter than ^, so the low 32 bits of every value are the same constant and only
      // the high half changes.
      long val = (long) (Integer.rotateLeft(350440115, 30) + y ^ acc) << 32 ^ 350440115 & 0xFFFFFFFFL;
      out.add(val);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one packed long and starts from the fixed state when the array is
   * null or empty.
   */
  public long foldLongs(long[] vals) {
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 350440929;
    int y = reverseBytes ^ 0x14E34DE1;
    int len = vals == null ? 0 : Math.min(vals.length, 32);
    for (int i = 0; i < len; i++) {
      long v = vals[i];
      // XORs the two halves into 32 bits: v = 0x0000000100000002 gives h = 3.
      int h = (int) (v ^ (v >>> 32));
      for (int k = 0; k < 3; k++) {
        x ^= (Integer.reverseBytes(acc) ^ x) + ((y | acc) ^ y & 0x39B);
      }
      x += Integer.highestOneBit(h) ^ acc;
      // The wrapping product acc * y equals acc, for example, when y is 1 or acc is 0.
      if (acc * y == acc) {
        y = acc * acc;
      } else {
        x -= Integer.reverse(x) ^ y;
      }
      int t = Integer.bitCount(h) ^ x;
      acc = acc ^ seed ^ t;
      y -= acc - y;
    }
    return (long) (Integer.rotateLeft(x, 5) + y ^ acc) << 32 ^ x & 0xFFFFFFFFL;
  }

  /**
   * An int-to-int variant. The branch on y >> (t & 31) >= t picks one of two ways to derive u from
   * t, y and the element.
   */
  public int[] mixIntsAlt(int[] vals) {
    final int len = vals == null ? 0 : Math.min(vals.length, 32);
    final int[] out = new int[len];
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int x = 350440923;
    int y = bitCount ^ 0x14E34DDB;
    for (int i = 0; i < len; i++) {
      int v = vals[i];
      int t = x - acc;
      // x - x is zero, so y is just rotated by its own low five bits.
      y = Integer.rotateLeft(y, y & 31) - (x - x);
      int u;
      if (y >> (t & 31) >= t) {
        y = y * t ^ (t + t) * 791;
        u = t ^ y - v;
      } else {
        u = t - (((y | y) ^ y & 0x1E2) + (y + t));
      }
      acc = u - ((x + u) * 615 + u * v);
      x = (v + acc) * 117;
      out[i] = Integer.rotateLeft(x, 11) ^ acc ^ y;
    }
    return out;
  }

  /**
   * Mixes up to 32 inputs, then insertion-sorts the results ascending, or descending when desc is
   * true. Equal values keep their relative order because the comparison is strict.
   */
  public int[] insertionSort(int[] vals, boolean desc) {
    final int len = vals == null ? 0 : Math.min(vals.length, 32);
    final int[] out = new int[len];
    int acc = seed;
    int bitCount = Integer.bitCount(acc);
    int x = 350440743;
    int y = bitCount ^ 0x14E34D27;
    for (int i = 0; i < len; i++) {
      int v = vals[i];
      int t = y + (seed + y + Integer.rotateLeft(y, y & 31));
      int u = t ^ (x >>> (x & 31)) + Integer.rotateLeft(t, seed & 31);
      if (((u | seed) ^ u & 0x17B) >= v) {
        acc += (x + v) * 139;
      } else {
        acc -= (u >>> (acc & 31)) - (u >> (v & 31));
      }
      int w = x - acc - (Integer.highestOneBit(seed) ^ acc);
      x ^= w * seed;
      y = w - seed - (Integer.bitCount(v) ^ x);
      out[i] = Integer.rotateLeft(x, 30) - y ^ acc;
    }
    for (int i = 1; i < len; i++) {
      int key = out[i];
      int j = i - 1;
      // Shifts larger values right (smaller ones for desc) until key's slot is found. For example,
      // [5, 2, 4] ascending becomes [2, 5, 4], then [2, 4, 5].
      while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  public int[] mixIntsRound(int[] vals) {
    final int len = vals == null ? 0 : Math.min(vals.length, 32);
    final int[] out = new int[len];
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 350440418;
    int y = reverseBytes ^ 0x14E34BE2;
    for (int i = 0; i < len; i++) {
      int v = vals[i];
      int t = acc ^ (x + acc) * 135 ^ (Integer.lowestOneBit(seed) ^ x) ^ v;
      // & binds first, so this compares (y | 1) ^ (y & 0x305) with y.
      if (((y | 1) ^ y & 0x305) >= y) {
        y += t + t;
      } else {
        t ^= x * seed + seed * x;
      }
      // t - t is zero, so acc becomes t ^ (x * t).
      acc = t ^ (x * t ^ t - t);
      for (int k = 0; k < 2; k++) {
        x += acc - y + Integer.rotateLeft(x, acc & 31);
      }
      out[i] = Integer.rotateLeft(x, 2) + y ^ acc;
    }
    return out;
  }

  /**
   * The last scaling variant. rot is fixed per element from acc before acc is replaced at the end
   * of the step.
   */
  public double[] scaleDoublesGamma(double[] vals) {
    final int len = vals == null ? 0 : Math.min(vals.length, 32);
    final double[] out = new double[len];
    int acc = seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int x = 350440670;
    int y = reverseBytes ^ 0x14E34CDE;
    for (int i = 0; i < len; i++) {
      int v = (int) Double.doubleToLongBits(vals[i]);
      int rot = Integer.rotateLeft(acc, seed & 31);
      for (int k = 2; k >= 0; k--) {
        int t = y - ((rot | rot) ^ rot & 0x2F2);
        y = t ^ (Integer.lowestOneBit(k) ^ rot) - (t >>> (rot & 31));
      }
      y += (rot + seed) * 517;
      x += x + y - ((seed | y) ^ y & 0x9E);
      // rot - rot is zero, so acc becomes rot + (reverseBytes(v) ^ x).
      acc = rot + (Integer.reverseBytes(v) ^ x ^ rot - rot);
      out[i] = vals[i] * (((Integer.rotateLeft(x, 1) - y ^ acc) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }
}
