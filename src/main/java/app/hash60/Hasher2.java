/*
 * Deterministic scrambling of ints, longs, doubles, bytes, strings, int matrices and string maps,
 * all keyed by the public seed field. Each method seeds two or three local int registers from
 * seed, sometimes with a nonce or argument, then walks a bounded prefix of its input and folds
 * each element into those registers with shifts, rotations, bit reversals and multiplies. Results
 * come out as mixed ints, 64-bit digests packing two 32-bit words, running prefix arrays, bucket
 * tallies, string pieces or relabelled map keys. No method writes seed or any other field. Arrays
 * are cut to 32 elements, strings to 64 characters and matrices to 16 rows of 16 columns, and null
 * inputs act as empty.
 */
package app.hash60;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash87.HashMixer;

/**
 * Deterministic mixing, hashing and bucketing routines driven by {@link #seed}.
 * Inputs are truncated to a fixed number of elements or characters.
 */
@SuppressWarnings("unused")
public final class Hasher2 {
  public final long salt = 454135295L;
  /**
   * Mutable and read at the start of every method, so changing it between calls changes every
   * later result for the same input.
   */
  public int seed = 365884;

  /**
   * Rescales each of up to 32 doubles by a positive factor drawn from the running state. The
   * factor is between 1 and 128 and the divisor is at least 1, so each output keeps its input's
   * sign, and 0.0, NaN and infinities stay 0.0, NaN and infinities.
   */
  public double[] mixDoubles(double[] values) {
    int a = seed;
    int acc = 454135937;
    // mask is fixed for the whole call; only a and acc evolve per element.
    int mask = Integer.bitCount(a) ^ 0x1b119081;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for(int i = 0; i < n; i++) {
      int[] parts = new int[4];
      // The cast keeps only the low 32 bits of the IEEE pattern; for 1.0 and 2.0 those bits are
      // all zero, so both feed the same bits value and differ only through values[i] itself in the
      // final product.
      int bits = (int) Double.doubleToLongBits(values[i]);
      parts[0] = mask - a;
      parts[1] = (mask | bits) ^ mask & 0x187;
      parts[2] = (acc + bits) * 923;
      parts[3] = mask + a;
      for(int k = 0; k < 4; k++) {
        int p = parts[k];
        // Folds the four parts into acc in order; reordering parts would change every later
        // element.
        acc -= a - p - (p + acc) * 131;
      }
      // This is the only place the previous acc carries into the next element, through a.
      a = a >>> (seed & 0x1f) ^ acc * a;
      // a - a is zero, so the new acc depends only on mask and the current bits, not on the acc
      // built so far.
      acc = a - a + (Integer.reverse(mask) ^ mask) - (bits ^ mask);
      // Example: if the masked 7-bit value is 5 the factor is 6.0, and the product is then divided
      // by |mask| + 1.
      out[i] = values[i] * (((Integer.rotateLeft(acc, 18) - mask ^ a) & 0x7f) + 1.0) / (Math.abs((double) mask) + 1.0);
    }
    return out;
  }

  /**
   * Produces one mixed byte per input byte, up to 32, from a state seeded by nonce XOR seed; a
   * null array gives an empty one. Equal bytes at different positions usually map to different
   * outputs because x, acc and h advance per position.
   */
  public byte[] mixBytes(byte[] bytes, int nonce) {
    int h = nonce ^ seed;
    int acc = 454135952;
    int x = Integer.reverseBytes(h) ^ 0x1b119090;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for(int i = 0; i < n; i++) {
      byte b = bytes[i];
      for(int k = 0; k < 3; k++) {
        // acc - acc is zero, so y is x plus (x - seed).
        int y = x + (acc - acc + (x - seed));
        x = y + (Integer.rotateLeft(y, acc & 0x1f) + (Integer.highestOneBit(y) ^ h));
      }
      x -= (seed ^ acc) + (acc - h);
      // Signed comparison: the branch turns on whether XOR with h raises or lowers acc as a signed
      // int.
      if((acc ^ h) >= acc) {
        x -= Integer.rotateRight(x, h & 0x1f) - Integer.rotateLeft(h, x & 0x1f);
        // b is sign-extended, so bytes 0x80 to 0xFF add a negative value here.
        acc += b + acc ^ Integer.rotateLeft(acc, acc & 0x1f);
      } else {
        acc -= x - h + (Integer.reverse(x) ^ x);
      }
      int m = h - ((acc ^ acc) - acc * x);
      h = m ^ (Integer.reverse(x) ^ m);
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 9) + x ^ h);
    }
    return out;
  }

  /**
   * Hashes the first 64 characters of value into an int, starting from nonce XOR seed; null hashes
   * like the empty string, so both return the fold of the untouched starting registers.
   */
  public int hashString(String value, int nonce) {
    int h = nonce ^ seed;
    int x = 454135494;
    int y = Integer.reverseBytes(h) ^ 0x1b118ec6;
    if(value == null) value = "";
    int count = Math.min(value.length(), 64);
    for(int i = 0; i < count; i++) {
      char c = value.charAt(i);
      int t = x ^ (x << (x & 0x1f)) + (x << (seed & 0x1f));
      int sel = (y ^ y) & 3;
      if(sel != 0) {
        if(sel != 1) {
          h += (t ^ y) - (c + t) * 603;
        } else {
          h ^= ((y | y) ^ y & 0x5b) + (t - h);
        }
      } else {
        // Adding y - t leaves t equal to y.
        t += y - t;
      }
      x = t - (h - y);
      // The two y terms cancel, so u is the byte-reversed seed on every iteration.
      int u = y ^ (Integer.reverseBytes(seed) ^ y);
      h -= h ^ x;
      y = u + ((x | h) ^ x & 0x31f);
    }
    // Combines all three registers so each influences the result.
    return Integer.rotateLeft(x, 11) ^ h ^ y;
  }

  /**
   * Splits the first 64 characters into pieces, reading them back to front, so the pieces are
   * consecutive runs of the reversed prefix. Example: "abc" is read as 'c', 'b', 'a', so joining
   * the returned pieces gives "cba". Null or empty input returns an empty list.
   */
  public List<String> splitChunks(String value) {
    int a = seed;
    int b = 0x1b1190a6 ^ Integer.reverseBytes(a);
    if(value == null) value = "";
    int count = Math.min(value.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for(int i = 0; i < count; i++) {
      // With a 100-character input count is 64, so indices 63 down to 0 are read and the rest are
      // ignored.
      char c = value.charAt(count - 1 - i);
      int t = Integer.rotateRight(a, b & 0x1f) ^ (a + a) * 571;
      int u;
      if(t - a <= c) {
        t ^= (a ^ t) - (a ^ c);
        u = a - (b * a - Integer.rotateLeft(a, a & 0x1f));
      } else {
        u = a + (t + c) * 899;
      }
      // b is never reassigned in this method, so it stays at its value derived from seed.
      int w = u + (b * c - b * b) + (b - t);
      // w XOR w is zero, so a restarts at 0 for every character after the first.
      a = w ^ w;
      buf.append(c);
      // The character is appended before the test, so no piece is ever empty and no character is
      // dropped; a clear bit 1 closes the current piece.
      if(((Integer.rotateLeft(t, 8) - b ^ a) & 2) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
    }
    // Flushes the last open piece, so the pieces always join back to the whole reversed prefix.
    if(buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Mixes one int with seed through a fixed sequence of derived words and two conditional rounds,
   * returning an int.
   */
  public int mixInt(int x) {
    int a = seed ^ x;
    int rev = Integer.reverseBytes(a);
    int b = 0x1b1190ad ^ rev;
    int t = a + (((b | x) ^ b & 0x391) + rev);
    int z = x * b + (t >>> (seed & 0x1f)) ^ b;
    int y = (z << 13) - (t >>> (z & 0x1f));
    int w = y - ((y + t) * 843 ^ (y ^ z));
    for(int i = 0; i < 2; i++) {
      int d = z ^ t;
      // The branch compares d with w, which changes in the else branch, so the second round can
      // take a different path from the first.
      if(d == w) {
        t = (t | z) ^ z & 0x2a2 ^ z - z;
      } else {
        w = (t << (t & 0x1f)) + d;
      }
    }
    return z ^ (t ^ Integer.rotateLeft(w, 13));
  }

  /**
   * Digests up to 16 rows of up to 16 ints each into a 64-bit value. Null rows are skipped and
   * ragged rows use their own lengths, so a null matrix or one with only null rows returns the
   * digest of the starting registers.
   */
  public long hashIntRows(int[][] matrix) {
    int a = seed;
    int acc = 454135990;
    int b = Integer.bitCount(a) ^ 0x1b1190b6;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for(int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if(row == null) continue;
      int cols = Math.min(row.length, 16);
      for(int c = 0; c < cols; c++) {
        // Reads each row from its last kept column back to the first; with a 20-element row,
        // indices 15 down to 0 are used.
        int v = matrix[r][cols - 1 - c];
        a ^= b + b ^ ((acc | v) ^ acc & 0x347);
        for(int k = 0; k < 4; k++) {
          b += seed ^ acc ^ (Integer.reverse(b) ^ acc);
        }
        b = b + (a - acc) ^ (Integer.reverseBytes(seed) ^ a);
        if(acc - b != 1) {
          acc = (a ^ v) + (a ^ b);
        } else {
          a ^= a >>> (seed & 0x1f);
        }
      }
    }
    // Shift binds before XOR and the mask before XOR, so the high word is the mixed int and the
    // low word is acc as unsigned; acc = -1 gives a low word of 0xFFFFFFFF and contributes nothing
    // to the high word.
    return (long) (Integer.rotateLeft(acc, 13) + b ^ a) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Digests up to 16 rows of up to 16 ints in row-major order, front to back within each row, into
   * a 64-bit value packed the same way as the row digest.
   */
  public long hashIntColumns(int[][] matrix) {
    int a = seed;
    int acc = 454135376;
    int b = Integer.reverseBytes(a) ^ 0x1b118e50;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for(int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if(row == null) continue;
      int cols = Math.min(row.length, 16);
      for(int c = 0; c < cols; c++) {
        int v = matrix[r][c];
        // The two a terms cancel, so p starts each element equal to v.
        int p = a ^ (a ^ v);
        int q;
        if(((b | acc) ^ b & 0xc5) <= b) {
          q = (seed + p) * 963 - ((p | b) ^ p & 0x2b3);
          p -= q ^ v;
        } else {
          q = acc + (acc >> (acc & 0x1f));
        }
        int s = p + q;
        acc = q + (s + q) * 375;
        int t = s + Integer.rotateRight(acc, acc & 0x1f);
        int sh = b & 0x1f;
        // sel is 0 to 3, choosing which of three updates runs; 2 and 3 share the subtracting
        // update.
        int sel = Integer.rotateLeft(t, sh) & 3;
        if(sel != 0) {
          if(sel != 1) {
            b -= b ^ t ^ seed + b;
          } else {
            b += (b | acc) ^ b & 0x247;
          }
        } else {
          t = Integer.rotateLeft(b, sh) - (t + acc) * 235;
        }
        // a takes both the rotated acc and v, so element values keep flowing into the next step's
        // starting state.
        a = t + (Integer.rotateRight(acc, b & 0x1f) - (acc - v));
      }
    }
    return (long) (Integer.rotateLeft(acc, 19) - b ^ a) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Mixes two ints with seed into one; since left and right enter the starting word as left XOR
   * right, swapping them changes the result only through the signed comparison with left.
   */
  public int mixPair(int left, int right) {
    int a = right ^ left ^ seed;
    int t = 454136265;
    int b = Integer.reverse(a) ^ 0x1b1191c9;
    Integer.reverse(seed);
    for(int i = 0; i < 4; i++) {
      a -= b ^ b;
    }
    int sh = b & 0x1f;
    // Signed comparison of rotated a against left picks which of t or a is perturbed.
    if(Integer.rotateRight(a, sh) > left) {
      // y is built only from literals, so it has the same value on every call.
      int y = Integer.bitCount(454136265) ^ 0x1b1191c9;
      t = y ^ (y ^ seed) + ((seed | a) ^ a & 0x381);
    } else {
      a ^= Integer.rotateRight(b, seed & 0x1f) ^ ((b | seed) ^ b & 0x321);
    }
    int z = b + ((a ^ a) + Integer.rotateRight(b, sh));
    int w = t >>> (z & 0x1f) ^ z;
    // Rotation amount comes from the low five bits of a, so it varies with the inputs.
    return a ^ Integer.rotateLeft(t - Integer.rotateLeft(w, a & 0x1f), 27) + w;
  }

  /** Mixes the values, then insertion-sorts the result (descending when {@code descending} is set). */
  public int[] sortInts(int[] values, boolean descending) {
    int a = seed;
    int acc = 454135775;
    int b = Integer.reverseBytes(a) ^ 0x1b118fdf;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    // First pass: mixes each value into out in input order; the sort below only reorders these
    // mixed values, not the inputs.
    for(int i = 0; i < n; i++) {
      int v = values[i];
      if(b >>> (seed & 0x1f) != 0) {
        acc ^= a + v;
      }
      int p = (a | v) ^ a & 0x326 ^ acc * acc;
      int q = a ^ (Integer.lowestOneBit(v) ^ a) + (acc + a);
      int sel = (p ^ v) & 3;
      if(sel == 0) {
        q = (p | acc) ^ p & 0x280;
        q -= p + seed;
      } else if(sel == 1) {
        acc += (acc | q) ^ acc & 0x1f1;
      } else if(sel == 2) {
        Integer.rotateRight(acc, acc & 0x1f);
      } else if(sel == 3) {
        q -= p - acc ^ acc + p;
      } else {
        acc -= acc;
      }
      a = q ^ q + v + q * v;
      b = a ^ v;
      out[i] = Integer.rotateLeft(acc, 11) ^ a ^ b;
    }
    // Insertion sort over at most 32 entries; equal values keep their relative order. Example:
    // mixed [5, 2, 9] becomes [2, 5, 9], or [9, 5, 2] when descending.
    for(int o = 1; o < n; o++) {
      int key = out[o];
      int j;
      // Descending shifts entries smaller than key to the right, ascending shifts larger ones;
      // comparison is signed, so negatives sort before positives in ascending order.
      for(j = o - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Tallies the first 64 characters into 4 buckets chosen by the mixed state. Each character adds
   * between 1 and 4, so a 3-character string yields bucket totals summing to between 3 and 12;
   * null or empty input gives four zeros.
   */
  public int[] charHistogram(String s) {
    int a = seed;
    int acc = 454135971;
    int b = Integer.bitCount(a) ^ 0x1b1190a3;
    if(s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] out = new int[4];
    for(int i = 0; i < n; i++) {
      char c = s.charAt(i);
      // Subtraction binds before AND, so sel is the low two bits of acc - c.
      int sel = acc - c & 3;
      if(sel == 0) {
        b >>= acc & 0x1f;
      } else if(sel == 1) {
        acc -= (acc + acc) * 759 + (b + c) * 955;
      } else if(sel == 2) {
        b += (Integer.reverseBytes(seed) ^ a) - Integer.rotateLeft(acc, a & 0x1f);
      } else {
        a ^= acc ^ c;
      }
      acc += (acc ^ a) - (a - seed);
      b = acc >> (acc & 0x1f) ^ (a + c) * 419 + ((b ^ (a ^ acc ^ Integer.rotateRight(acc, b & 0x1f))) - c);
      a += b;
      // When a - acc equals b, a is flipped by the reversed seed; otherwise b is rebuilt from a
      // and k, which makes the next test use a new b.
      for(int k = 0; k < 3; k++) {
        if(a - acc == b) {
          a ^= Integer.reverse(seed);
        } else {
          b = a + a + a * k;
        }
      }
      // Clearing the sign bit keeps the index in 0 to 3 even when the mixed value is negative.
      out[((Integer.rotateLeft(acc, 23) - b ^ a) & 0x7fffffff) % 4] += (b & 3) + 1;
    }
    return out;
  }

  /**
   * Digests up to 32 longs into a 64-bit value, visiting them from the last kept element back to
   * the first.
   */
  public long hashLongs(long[] values) {
    int a = seed;
    int acc = 454135636;
    int b = Integer.bitCount(a) ^ 0x1b118f54;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for(int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      // Folds the long by XORing its halves; 0x0000000100000001L folds to 0, the same as 0L.
      int lo = (int) (v ^ v >>> 32);
      int r = Integer.reverseBytes(a) ^ a;
      b -= Integer.rotateRight(b, lo & 0x1f);
      Integer.bitCount(r);
      Integer.bitCount(b);
      acc = (b + lo) * 313 - (b + a);
      a ^= (acc + b) * 73;
      // sel is 0 to 3; values 0, 1 and 2 each have their own update and 3 falls to the last
      // branch.
      int sel = acc - a & 3;
      if(sel == 0) {
        b ^= (acc | a) ^ acc & 0xe5 ^ acc - acc;
      } else if(sel == 1) {
        a = (Integer.bitCount(b) ^ b) + (a + seed);
      } else if(sel == 2) {
        b ^= lo * b;
      } else {
        a -= sel != 3 ? (lo + acc) * 63 ^ ((acc | acc) ^ acc & 0x62)
            : ((seed | a) ^ a & 0x44) - Integer.rotateRight(acc, b & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(acc, 23) ^ a ^ b) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Maps each of up to 32 ints to a mixed int in order, threading state through a, b and acc so
   * each output depends on every earlier input.
   */
  public int[] transformInts(int[] values) {
    int a = seed;
    int acc = 454135782;
    int b = Integer.reverse(a) ^ 0x1b118fe6;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for(int i = 0; i < n; i++) {
      int v = values[i];
      int t = Integer.rotateLeft(a, acc & 0x1f) + (b + b) * 865 ^ acc;
      int bits = Integer.bitCount(b) ^ b;
      // Signed comparison decides whether b is shifted and t rebuilt from b, or both are left as
      // they are.
      if((b ^ v) <= bits) {
        b = b >> (bits & 0x1f) ^ b;
        t = Integer.rotateLeft(b, seed & 0x1f) + (b - seed);
      } else {
        b ^= bits - bits;
      }
      int w = t * v + (bits + v);
      acc = t - (w + w - ((b | t) ^ b & 0x4b));
      a = (b + b) * 529 + (acc + acc) * 867 ^ w;
      // The output mixes the three registers after they have absorbed v.
      out[i] = Integer.rotateLeft(acc, 2) ^ a ^ b;
    }
    return out;
  }

  /**
   * Mixes one int with seed through four rounds that grow b and c together, then combines the
   * results into one int.
   */
  public int mixValue(int x) {
    int a = seed ^ x;
    int b = Integer.reverseBytes(a) ^ 0x1b119188;
    int c = a * 454136200;
    for(int i = 0; i < 4; i++) {
      // Each round adds bitCount(x) XOR c to b, then feeds b back into c, so the rounds depend on
      // each other in order.
      b += Integer.bitCount(x) ^ c;
      c += Integer.rotateLeft(454136200, 8) ^ (0x1b119188 ^ b);
    }
    int d = 454136200 - (454136200 + b - (Integer.bitCount(seed) ^ c));
    int f = c ^ (seed + c) * 137 + ((c | x) ^ c & 0x16d);
    int sh = b & 0x1f;
    int g = b - (Integer.rotateRight(f, sh) ^ f << sh);
    return Integer.rotateLeft((x + f) * 673 ^ d, 31) + g ^ f;
  }

  /**
   * Splits the first 64 characters into pieces in their original order; joining the pieces gives
   * that prefix back.
   */
  public List<String> splitOnMask(String s) {
    int a = seed;
    int acc = 454135360;
    int b = Integer.bitCount(a) ^ 0x1b118e40;
    if(s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for(int i = 0; i < n; i++) {
      char c = s.charAt(i);
      for(int k = 3; k >= 0; k--) {
        // Shift binds before equality, so this tests whether acc shifted right by its own low five
        // bits equals 6.
        if(acc >> (acc & 0x1f) == 6) {
          b += (seed + acc) * 453 - (Integer.highestOneBit(a) ^ acc);
        } else {
          acc ^= acc + k;
        }
      }
      int t = a ^ (b ^ a ^ a - a);
      int u = t - c;
      int w = t + u + (u & 0x26a ^ (u | u));
      acc = Integer.rotateLeft(b, c & 0x1f);
      a = w - (w + b) * 195;
      buf.append(c);
      // A piece closes when the low three bits of the mixed value are all zero; the current
      // character is already in it.
      if(((Integer.rotateLeft(acc, 6) + b ^ a) & 7) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
    }
    if(buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Splits the first 64 characters into pieces read back to front, so the joined pieces spell the
   * prefix reversed.
   */
  public List<String> splitByLowBits(String s) {
    int a = seed;
    int acc = 454135944;
    int b = Integer.reverse(a) ^ 0x1b119088;
    if(s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for(int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // Signed int product of b and the character code; overflow can make it fall below c.
      if(b * c <= c) {
        int u = a - (a * a - (Integer.reverseBytes(c) ^ b));
        a = u + (Integer.rotateLeft(acc, u & 0x1f) + (b - b));
      } else {
        b -= seed + b;
      }
      int t = acc + a;
      a ^= (a << (seed & 0x1f)) - (b + t) * 367;
      acc = t - (a + t) * 545;
      if(b + seed < a) {
        a -= Integer.lowestOneBit(seed) ^ a;
      } else {
        b -= seed * b + (b >>> (b & 0x1f));
      }
      b ^= (a ^ a) + Integer.rotateRight(a, acc & 0x1f);
      buf.append(c);
      // The piece closes when the low three bits are zero, after the character is added.
      if(((Integer.rotateLeft(acc, 16) + b ^ a) & 7) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
    }
    if(buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Tallies the first 64 characters, read back to front, into 7 buckets, adding 1 to 4 per
   * character.
   */
  public int[] bucketCounts(String text) {
    int a = seed;
    int acc = 454135662;
    int b = Integer.reverseBytes(a) ^ 0x1b118f6e;
    if(text == null) text = "";
    int m = Math.min(text.length(), 64);
    int[] out = new int[7];
    for(int i = 0; i < m; i++) {
      char c = text.charAt(m - 1 - i);
      for(int k = 1; k >= 0; k--) {
        // acc - k equals acc only when k is 0, so the k = 1 pass always subtracts and the k = 0
        // pass always multiplies.
        if(acc - k == acc) {
          acc ^= a * acc;
        } else {
          acc -= Integer.reverse(seed) ^ a ^ ((a | seed) ^ a & 0x39d);
        }
      }
      a = (a + b) * 273;
      acc -= b ^ b;
      if((b ^ acc) > acc) {
        b = b ^ a ^ (acc ^ a);
        a ^= seed + b;
      } else {
        acc -= Integer.rotateRight(a, b & 0x1f);
      }
      b ^= (c + a) * 491 - (seed + acc);
      // Masking the sign bit before % 7 keeps the index in 0 to 6; a mixed value of -1 becomes
      // 0x7FFFFFFF, which lands in bucket 1.
      out[((Integer.rotateLeft(acc, 3) ^ a ^ b) & 0x7fffffff) % 7] += (b & 3) + 1;
    }
    return out;
  }

  /**
   * Mixes one int with seed through two self-multiplying rounds and a fixed combine step,
   * returning an int.
   */
  public int mixScalar(int value) {
    int x = seed ^ value;
    int r = Integer.bitCount(x) ^ 0x1b11906a;
    for(int k = 0; k < 2; k++) {
      x -= x * x ^ ((r | 0x1b11906a) ^ r & 0x15c);
      r ^= Integer.rotateRight(r, r & 0x1f);
    }
    // Arithmetic shift of a positive literal by the low five bits of value, so value also picks
    // the shift amount.
    int t = (0x1b11906a ^ (454135914 >> (value & 0x1f)) + r * value) + (x + value) * 9;
    int u = t + (t + x - (x - value));
    int w = u ^ r >> (u & 0x1f);
    return Integer.rotateLeft(w, 23) - (r - ((value | w) ^ w & 0xb7)) ^ x;
  }

  /**
   * Hashes the first 64 characters of value into an int from a state seeded by nonce XOR seed;
   * null hashes like the empty string.
   */
  public int hashStringSeeded(String value, int nonce) {
    int x = nonce ^ seed;
    int y = 454136073;
    int s = Integer.reverseBytes(x) ^ 0x1b119109;
    if(value == null) value = "";
    int n = Math.min(value.length(), 64);
    for(int i = 0; i < n; i++) {
      char c = value.charAt(i);
      int t = s + y;
      y ^= t ^ t * 543;
      for(int k = 0; k < 2; k++) {
        // Unless (x + x) * 375 equals y, y is reset from s and the character, so each character
        // restarts y from the current s.
        if((x + x) * 375 != y) {
          y = (s + c) * 637;
        } else {
          y = x >> (y & 0x1f) ^ (Integer.reverseBytes(y) ^ s);
        }
      }
      int u = x - (Integer.rotateRight(x, y & 0x1f) + (y >>> (seed & 0x1f)));
      s ^= Integer.rotateLeft(y, u & 0x1f);
      x = u - ((s | u) ^ s & 0x3a);
      // Three rounds feed the character into s and s back into y, so swapping two characters
      // changes the result.
      for(int k = 0; k < 3; k++) {
        s += (y ^ c) - (x + y) * 613;
        y ^= (seed | s) ^ s & 0x2f7;
      }
    }
    return Integer.rotateLeft(y, 17) ^ x ^ s;
  }

  /**
   * Splits the first 64 characters into pieces read back to front; the joined pieces give the
   * reversed prefix.
   */
  public List<String> splitByRotation(String s) {
    int a = seed;
    int acc = 0x1b118f45 ^ Integer.reverse(a);
    if(s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for(int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = (a | a) ^ a & 0x263;
      Integer.rotateLeft(acc, acc & 0x1f);
      // Three XORs with the same acc leave t XORed with acc once.
      for(int k = 0; k < 3; k++) {
        t ^= acc;
      }
      acc = (a | t) ^ a & 0x2e2;
      buf.append(c);
      // The piece closes when the low three bits are zero, after appending the character.
      if(((Integer.rotateLeft(t, 5) + acc ^ a) & 7) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
    }
    if(buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Digests up to 16 inner arrays of up to 16 ints, front to back, into a 64-bit value; null inner
   * arrays are skipped.
   */
  public long hashNested(int[][] nested) {
    int a = seed;
    int acc = 454135738;
    int b = Integer.reverseBytes(a) ^ 0x1b118fba;
    int rows = nested == null ? 0 : Math.min(nested.length, 16);
    for(int r = 0; r < rows; r++) {
      int[] arr = nested[r];
      if(arr == null) continue;
      int n = Math.min(arr.length, 16);
      for(int c = 0; c < n; c++) {
        int v = nested[r][c];
        for(int k = 1; k >= 0; k--) {
          // a ^ 0 equals a, so the k = 0 pass always takes the first branch; only the k = 1 pass
          // can reach the else.
          if((a ^ k) >= a) {
            a += (a + acc) * 285 - Integer.rotateLeft(acc, v & 0x1f);
          } else {
            acc = (acc ^ Integer.lowestOneBit(b)) + ((acc | k) ^ acc & 0x9c);
          }
        }
        acc += v ^ acc;
        int t = b - ((acc >>> (acc & 0x1f)) - (a >> (a & 0x1f)));
        int u = a - ((a ^ acc) - (seed + acc) * 691);
        a = u + (u ^ acc ^ t - t);
        b = t + ((t | a) ^ t & 0x48);
      }
    }
    // Same packing as the other digests: mixed high word, acc as the unsigned low word.
    return (long) (Integer.rotateLeft(acc, 25) - b ^ a) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Builds an array of running 64-bit sums, one per kept input, where out[i] holds the sum of the
   * words produced for positions 0 through i; long overflow wraps.
   */
  public long[] longsFromInts(int[] nums) {
    int a = seed;
    int acc = Integer.bitCount(a) ^ 0x1b118e0f;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n];
    long sum = 0L;
    for(int i = 0; i < n; i++) {
      int v = nums[i];
      int t = a + (seed ^ acc);
      for(int k = 0; k < 4; k++) {
        t = Integer.rotateLeft(454135311, seed & 0x1f);
        acc = Integer.rotateLeft(acc, acc & 0x1f);
      }
      int u = t + (1456645345 - (seed + 454135311));
      a = u ^ Integer.rotateRight(acc, u & 0x1f);
      // The packed word is added to sum, so out[i] - out[i - 1] recovers the word for position i.
      sum += (long) (Integer.rotateLeft(454135311, 20) - acc ^ a) << 32 ^ 454135311 & 0xffffffffL;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Mixes one int with seed through two rounds, k = 1 then k = 0, with the round index added into
   * t, then folds the registers into one int.
   */
  public int mixRounds(int input) {
    int a = seed ^ input;
    int t = 454135479;
    int b = Integer.reverse(a) ^ 0x1b118eb7;
    for(int k = 1; k >= 0; k--) {
      a ^= t * input ^ Integer.rotateRight(t, input & 0x1f);
      t += (a + b) * 941 ^ b + k;
    }
    int u = a ^ t - t - (input + t);
    int w = b + (t - seed);
    return u ^ Integer.rotateLeft((w + t) * 171 ^ (Integer.reverse(t) ^ u) ^ t, 28) + w;
  }

  /**
   * Tallies the first 64 characters into 12 buckets; each adds 1 to 4, taken from the low two bits
   * of acc.
   */
  public int[] bucketsFromString(String s) {
    int a = seed;
    int acc = 0x1b119058 ^ Integer.reverse(a);
    if(s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] out = new int[12];
    for(int i = 0; i < n; i++) {
      int[] parts = new int[2];
      // Only the low five bits of the character are used; 'A' (65) and 'a' (97) give 1 for both.
      int sh = s.charAt(i) & 0x1f;
      // Addition and subtraction bind before AND, so the whole sum is masked to a shift count of 0
      // to 31.
      int t = (acc << ((a >>> sh) + (a + a) * 921 - Integer.rotateLeft(acc, sh) & 0x1f)) + (acc ^ a);
      parts[0] = seed ^ a;
      parts[1] = t + a;
      for(int k = 0; k < 2; k++) {
        acc -= acc >> (parts[k] & 0x1f);
      }
      int u = t ^ ((a | a) ^ a & 0x12d);
      for(int r = 2; r > 0; r--) {
        if((Integer.bitCount(u) ^ acc) != r) {
          acc -= u ^ u;
        } else {
          a ^= (Integer.bitCount(seed) ^ u) + ((acc | a) ^ acc & 0x2a1);
        }
      }
      // The sign bit is cleared so % 12 gives 0 to 11.
      out[((Integer.rotateLeft(u, 9) ^ a ^ acc) & 0x7fffffff) % 12] += (acc & 3) + 1;
    }
    return out;
  }

  /**
   * Combines two ints with seed into one; q keeps its starting literal unless the reversed, masked
   * word XORed with the literal equals 19.
   */
  public int combinePair(int u, int v) {
    int a = v ^ u ^ seed;
    int q = 454135905;
    int r = Integer.reverseBytes(a) ^ 0x1b119061 ^ (a + seed ^ a - seed);
    if((r ^ 0x1b119061) == 19) {
      int e = 454135905 - u + (r ^ Integer.bitCount(seed));
      q = (u | e) ^ e & 0x154;
    } else {
      Integer.rotateLeft(r, seed & 0x1f);
    }
    int d = q - a;
    int w = a + d * d;
    // d is q - a and w adds d squared, so the result depends on a both directly and through d.
    return w ^ q + seed ^ Integer.rotateLeft(q - seed ^ q, 24) - d;
  }

  /**
   * Maps each of up to 32 ints to a mixed int in order, threading a, b and acc from one element to
   * the next.
   */
  public int[] transformIntsAlt(int[] vals) {
    int a = seed;
    int acc = 454135520;
    int b = Integer.bitCount(a) ^ 0x1b118ee0;
    int n = vals == null ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];
    for(int i = 0; i < n; i++) {
      int v = vals[i];
      int sh = acc & 0x1f;
      int t = a + (acc - b + (a >> sh));
      int rot = Integer.rotateRight(t, sh);
      for(int k = 3; k > 0; k--) {
        // Signed comparison of t shifted by rot's low bits against t chooses whether b is rebuilt
        // from rot and v or rot is reduced.
        if(t << (rot & 0x1f) <= t) {
          b = (rot | v) ^ rot & 0x3cf;
        } else {
          rot -= (Integer.reverseBytes(seed) ^ t) + (rot + k);
        }
      }
      int w = (Integer.lowestOneBit(t) ^ rot) - rot * rot;
      a = t - ((b | t) ^ b & 0x24b);
      acc = ((b | a) ^ b & 0xf) + w;
      for(int k = 0; k < 4; k++) {
        b ^= Integer.bitCount(b) ^ a;
      }
      out[i] = Integer.rotateLeft(acc, 4) - b ^ a;
    }
    return out;
  }

  /**
   * Builds an array of running negated sums: each packed word is subtracted from cum, so words 5
   * and 7 give out = [-5, -12]; long overflow wraps.
   */
  public long[] cumulativeLongs(int[] input) {
    int a = seed;
    int acc = 454135419;
    int b = Integer.bitCount(a) ^ 0x1b118e7b;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long cum = 0L;
    for(int i = 0; i < n; i++) {
      int v = input[i];
      int t = acc + (Integer.rotateLeft(a, acc & 0x1f) ^ Integer.rotateRight(a, a & 0x1f));
      int p = t - ((Integer.reverse(t) ^ t) - ((a | t) ^ a & 0x1c4));
      int q;
      if(((a | p) ^ a & 0x56) <= p) {
        b ^= p - a ^ (Integer.reverseBytes(seed) ^ b);
        p = (a | b) ^ a & 0x24d;
        q = b * v;
      } else {
        q = (b ^ b) - ((b | a) ^ b & 0x1f);
      }
      int w = p ^ q;
      for(int k = 0; k < 3; k++) {
        // Three rounds update b from w, reading the latest b each time, so the round count changes
        // the result.
        if(((w | seed) ^ w & 0x299) <= w) {
          int rot = Integer.rotateLeft(w, w & 0x1f);
          b = (b ^ Integer.highestOneBit(a)) + rot;
        } else {
          b += w + b - (b >> (seed & 0x1f));
        }
      }
      // Uses the input's low five bits as the unsigned shift applied to both a and b.
      int sh = v & 0x1f;
      acc = w + ((a >>> sh) - (b >>> sh));
      a ^= acc - v;
      cum -= (long) (Integer.rotateLeft(acc, 1) + b ^ a) << 32 ^ acc & 0xffffffffL;
      out[i] = cum;
    }
    return out;
  }

  /**
   * Builds an array of running XORs of packed 64-bit words; out[i] XOR out[i - 1] recovers the
   * word for position i.
   */
  public long[] xorLongs(int[] input) {
    int a = seed;
    int acc = 454135444;
    int b = Integer.reverseBytes(a) ^ 0x1b118e94;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long xacc = 0L;
    for(int i = 0; i < n; i++) {
      int v = input[i];
      int t = b - ((b | v) ^ b & 0x3b3);
      int u = t ^ acc * v + (t >>> (acc & 0x1f));
      for(int k = 2; k > 0; k--) {
        // Signed overflow of u * seed can flip this comparison.
        if(u * seed > u) {
          a = (u + seed) * 313;
        } else {
          u -= acc + k;
        }
      }
      int w = u ^ (acc ^ a ^ acc + acc);
      acc = (acc + a) * 843 + (a ^ a);
      if((seed + a) * 205 != 9) {
        w -= (acc ^ a) + (a + v);
        a += (acc | w) ^ acc & 0x3dc;
      } else {
        acc ^= w + w - (acc << (v & 0x1f));
      }
      b = w - (v + a) * 761;
      // The high word is the mixed int and the low word is acc as unsigned, before XOR into the
      // running value.
      xacc ^= (long) (Integer.rotateLeft(acc, 29) ^ a ^ b) << 32 ^ acc & 0xffffffffL;
      out[i] = xacc;
    }
    return out;
  }

  /**
   * Rescales up to 32 doubles like the other double mixers, with the state fed by the low 32 bits
   * of each input's bit pattern; signs, zeros, NaN and infinities stay as they are.
   */
  public double[] mixDoublesAlt(double[] d) {
    int a = seed;
    int acc = 454135582;
    int b = Integer.reverse(a) ^ 0x1b118f1e;
    int n = d == null ? 0 : Math.min(d.length, 32);
    double[] out = new double[n];
    for(int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(d[i]);
      int t = a + b ^ ((acc | bits) ^ acc & 0x148);
      int sh = (t ^ (Integer.reverseBytes(b) ^ t) + (b + b)) & 0x1f;
      a = (b << sh) - (acc >> sh);
      // Addition binds before AND, so sel is the low two bits of b + a, choosing one of four
      // updates.
      int sel = b + a & 3;
      if(sel == 0) {
        b = (acc | acc) ^ acc & 0x100 ^ a + a;
      } else if(sel == 1) {
        a = a - seed ^ a;
      } else if(sel == 2) {
        a += Integer.rotateRight(a, b & 0x1f);
      } else if(sel == 3) {
        acc ^= seed * a;
      } else {
        acc = acc << (seed & 0x1f) ^ b * bits;
      }
      // Signed comparison of acc + b with the input's low bits chooses whether acc or b is
      // rebuilt.
      if(acc + b >= bits) {
        int p = acc ^ seed + acc;
        acc = a * a - Integer.rotateLeft(p, p & 0x1f);
      } else {
        b ^= (acc + seed) * 89 - ((seed | b) ^ b & 0xb3);
      }
      // The factor is 1 to 128 and the divisor is |b| + 1, so the result has the input's sign.
      out[i] = d[i] * (((Integer.rotateLeft(acc, 17) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Splits the first 64 characters into pieces read back to front; a piece closes when bit 1 of
   * the mixed value is clear.
   */
  public List<String> splitByShift(String s) {
    int a = seed;
    int acc = 454135437;
    int b = Integer.bitCount(a) ^ 0x1b118e8d;
    if(s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for(int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      b -= (a + acc) * 751 + (b >> (b & 0x1f));
      int t = (a ^ Integer.reverseBytes(a)) + (b + acc);
      acc += ((acc | acc) ^ acc & 0x3be) + (acc - acc);
      int u = t - (b - seed);
      if(u << (seed & 0x1f) > acc) {
        acc += (u << (c & 0x1f)) + (u << (seed & 0x1f));
      } else {
        u -= acc + u;
      }
      // The character code multiplies u, so identical prefixes diverge as soon as characters
      // differ.
      int w = u * c;
      int d = acc - c;
      int sel = d & 3;
      if(sel == 0) {
        int e = b - w + ((w | acc) ^ w & 0x1c8);
        a = w + e;
      } else if(sel == 1) {
        int e = w ^ acc;
        a = w + e;
      } else if(sel == 2) {
        a = (b | acc) ^ b & 0xe1 ^ d;
      } else {
        a = w - (seed + w);
      }
      buf.append(c);
      if(((Integer.rotateLeft(acc, 16) - b ^ a) & 2) == 0) { out.add(buf.toString()); buf = new StringBuilder(); }
    }
    if(buf.length() > 0) out.add(buf.toString());
    return out;
  }

  /**
   * Mixes one int with seed, choosing between two ways to form t and b by a signed test on value.
   */
  public int mixOffset(int value) {
    int a = seed ^ value;
    int b = Integer.bitCount(a) ^ 0x1b119190;
    int t;
    // Int addition wraps, so the first branch runs only for positive values up to 1693347439;
    // value 1 takes it, while 0, negatives and Integer.MAX_VALUE do not.
    if(454136208 + value > 454136208) {
      t = 0x1b119190 ^ ((a | seed) ^ a & 0x35a);
      b = (b << (b & 0x1f)) - (t - seed);
    } else {
      t = (Integer.reverseBytes(a) ^ 0x1b119190) - ((0x1b119190 | b) ^ b & 0x93);
    }
    int u = t + (seed ^ a);
    int w = u + (b + value + Integer.rotateLeft(u, value & 0x1f));
    int p = b + ((w | b) ^ w & 0x2be);
    int r = p + (Integer.rotateRight(a, seed & 0x1f) + (p << (p & 0x1f)));
    return Integer.rotateLeft(w, 13) + r ^ a;
  }

  /**
   * Copies the map into a new insertion-ordered map whose keys gain the prefix and a hex suffix
   * drawn from the running state; values are kept as strings.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int a = seed;
    int acc = 454136287;
    int b = Integer.bitCount(a) ^ 0x1b1191df;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns a new empty map; a null prefix acts as empty.
    if(map == null) return out;
    String pre = prefix == null ? "" : prefix;
    for(Map.Entry<String, String> e : map.entrySet()) {
      // A null key or value turns into the text "null".
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      acc -= b >> (seed & 0x1f);
      b = (a - ((Integer.highestOneBit(seed) ^ acc) + (b + acc))) * acc ^ b;
      a = seed + b - (Integer.bitCount(acc) ^ b);
      int sel = seed * b & 3;
      if(sel == 0) {
        // XOR with itself zeroes b before hash * a is subtracted.
        b ^= b;
        b -= hash * a;
      } else if(sel == 1) {
        b -= (a + a) * 847;
      } else if(sel == 2) {
        acc -= (acc + a) * 747;
      } else if(sel == 3) {
        acc ^= hash * a - a * b;
      } else {
        a += hash * a;
      }
      // The hex suffix has no leading zeros and is up to 8 digits; if two entries produce the same
      // new key, the later value replaces the earlier one.
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(acc, 2) ^ a ^ b), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the greatest common divisor of two derived positive longs, XORed with a mix of seed
   * and both inputs.
   */
  public long modCombine(int p, int q) {
    int a = p ^ q ^ seed;
    int t = Integer.bitCount(a) ^ 0x1b118f22;
    for(int k = 0; k < 3; k++) {
      int u = 454135586 + a;
      t = u - Integer.rotateLeft(a, u & 0x1f);
    }
    int m = seed * t;
    int w = t ^ m * 454135586 - Integer.rotateLeft(454135586, 2);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, so left is at least 1 and
    // right at least 35, and the loop ends.
    long left = Math.abs((long) p) + (m & 0xff) + 1L;
    long right = Math.abs((long) q) + 34 + 1L;
    // Euclid's algorithm: left ends as the gcd
    while(right != 0L) {
      long tmpLong = left % right;
      left = right;
      right = tmpLong;
    }
    // The int mix is sign-extended when XORed with the long, so a negative mix sets all 32 high
    // bits.
    return left ^ (m ^ Integer.rotateLeft(454135586, 5) ^ w);
  }

  /**
   * Builds an array of running XORs of packed words, one per kept input, in order.
   */
  public long[] prefixLongs(int[] input) {
    int a = seed;
    int acc = 454135485;
    int b = Integer.bitCount(a) ^ 0x1b118ebd;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long pref = 0L;
    for(int i = 0; i < n; i++) {
      int v = input[i];
      acc += seed + a;
      a = a ^ (Integer.reverse(a) ^ b) ^ (acc ^ acc) - (acc - acc);
      // The two b terms cancel, so b becomes exactly v.
      b ^= v ^ b;
      for(int k = 0; k < 2; k++) {
        // Two rounds; the signed test picks whether acc or a is rewritten, and the second round
        // sees the first round's result.
        if(a - acc < b) {
          acc -= Integer.reverseBytes(acc) ^ acc;
        } else {
          a += (Integer.reverseBytes(a) ^ a) + seed * acc;
        }
      }
      pref ^= (long) (Integer.rotateLeft(acc, 24) - b ^ a) << 32 ^ acc & 0xffffffffL;
      out[i] = pref;
    }
    return out;
  }

  /**
   * Returns the index of the last of the first 32 elements whose mixed value equals key, or -1 for
   * null, empty or no match. If positions 2 and 5 both match, 5 is returned.
   */
  public int findLastMatch(int[] nums, int key) {
    int h = seed ^ key;
    int y = 454135816;
    int s = Integer.reverseBytes(h) ^ 0x1b119008;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int last = -1;
    for(int i = 0; i < n; i++) {
      int v = nums[i];
      int t = y - (Integer.reverse(s) ^ s);
      h += Integer.rotateRight(h, v & 0x1f) + (Integer.reverse(v) ^ t);
      for(int k = 4; k > 0; k--) {
        // Signed overflow of (seed + h) * 717 can flip this test, so both branches can run across
        // the four rounds.
        if((seed + h) * 717 < t) {
          t ^= t * h;
        } else {
          h -= Integer.highestOneBit(k) ^ s ^ h - seed;
        }
      }
      int sel = (Integer.highestOneBit(t) ^ s) & 3;
      if(sel == 0) {
        s += ((t | t) ^ t & 0x215) + v * s;
      } else if(sel == 1) {
        h += (h ^ s) + Integer.rotateRight(s, t & 0x1f);
      } else {
        h ^= v * t - Integer.rotateRight(h, h & 0x1f);
      }
      y = t + ((s << (s & 0x1f)) + (Integer.lowestOneBit(s) ^ s))
          - (((s | h) ^ s & 0xe1) - (Integer.reverseBytes(h) ^ h));
      // A later match overwrites last, so scanning never stops early.
      if((Integer.rotateLeft(y, 23) ^ h ^ s) == key) last = i;
    }
    return last;
  }

  /**
   * Same search contract as the other last-match method: index of the last of the first 32
   * elements whose mixed value equals key, or -1.
   */
  public int findLastMatchAlt(int[] nums, int key) {
    int h = seed ^ key;
    int y = 454135725;
    int s = Integer.bitCount(h) ^ 0x1b118fad;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int last = -1;
    for(int i = 0; i < n; i++) {
      int v = nums[i];
      int t = h - (Integer.lowestOneBit(seed) ^ s);
      s ^= Integer.lowestOneBit(v) ^ t;
      int u = y ^ (y + v) * 731;
      y = u - ((t + ((t | s) ^ t & 0x1ba ^ s) ^ v) - ((s | u) ^ s & 0x51));
      h = (y | s) ^ y & 0x1b0;
      for(int k = 0; k < 3; k++) {
        y -= s * v - (Integer.bitCount(v) ^ y);
        s = h ^ y;
      }
      if((Integer.rotateLeft(y, 10) + s ^ h) == key) last = i;
    }
    return last;
  }

  /**
   * Digests up to 32 longs, front to back, into a 64-bit value packed like the other digests.
   */
  public long foldLongs(long[] values) {
    int a = seed;
    int acc = 454136102;
    int b = Integer.bitCount(a) ^ 0x1b119126;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for(int i = 0; i < n; i++) {
      long dl = values[i];
      // Folds the long by XORing its halves, so a value whose two halves are equal folds to 0.
      int fold = (int) (dl ^ dl >>> 32);
      acc -= b ^ Integer.highestOneBit(b) ^ a - a;
      int t = (Integer.highestOneBit(fold) ^ a) + (Integer.lowestOneBit(fold) ^ a);
      Integer.reverseBytes(a);
      for(int k = 0; k < 3; k++) {
        t ^= Integer.rotateRight(acc, a & 0x1f);
      }
      b = t + (((fold | t) ^ t & 0x102) + (a >> (t & 0x1f)));
      a += acc ^ b;
    }
    return (long) (Integer.rotateLeft(acc, 18) ^ a ^ b) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Rescales up to 32 doubles like the other double mixers; each input's sign is kept and zeros,
   * NaN and infinities stay as they are.
   */
  public double[] mixDoublesB(double[] d) {
    int a = seed;
    int acc = 454135347;
    int b = Integer.reverseBytes(a) ^ 0x1b118e33;
    int n = d == null ? 0 : Math.min(d.length, 32);
    double[] out = new double[n];
    for(int i = 0; i < n; i++) {
      Double.doubleToLongBits(d[i]);
      // b minus twice itself leaves -b.
      b -= b + b;
      int sel = (Integer.lowestOneBit(a) ^ b) & 3;
      if(sel == 0) {
        a += Integer.bitCount(b) ^ acc;
      } else if(sel == 1) {
        acc -= b * a;
      } else if(sel == 2) {
        b = Integer.rotateLeft(b, a & 0x1f) ^ (Integer.reverseBytes(a) ^ acc);
      } else {
        b = (Integer.reverse(seed) ^ a) - b * acc;
      }
      int t = a - ((Integer.reverseBytes(a) ^ acc) - (a ^ a));
      for(int k = 0; k < 3; k++) {
        acc = t + t ^ Integer.rotateLeft(t, b & 0x1f);
      }
      a = t ^ acc * acc + (acc - seed);
      // The factor is 1 to 128 and the divisor is |b| + 1.
      out[i] = d[i] * (((Integer.rotateLeft(acc, 26) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
    }
    return out;
  }

  /**
   * Counts up to 32 strings under derived keys: the trimmed text plus a hex suffix of 0 to 1f from
   * the running state. The map keeps first-seen order, and a null element counts under "" plus a
   * suffix.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int a = seed;
    int acc = 454135817;
    int b = Integer.bitCount(a) ^ 0x1b119009;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for(int i = 0; i < n; i++) {
      String s = arr[i];
      // The hash uses the untrimmed string, so " x" and "x" share a base but feed different hashes
      // into the state.
      int h = s == null ? 0 : s.hashCode();
      int t = (b ^ acc) - (a >>> (acc & 0x1f));
      int sel = acc - acc & 3;
      if(sel == 0) {
        a = acc + h + (seed ^ t);
      } else if(sel == 1) {
        t = a >>> (a & 0x1f);
      } else {
        acc += sel != 2 ? (acc ^ t) - (a + acc) * 229 : Integer.bitCount(acc) ^ acc;
      }
      int[] parts = new int[4];
      b = t + (t + h);
      int u = acc ^ a - h;
      a ^= b << (b & 0x1f) ^ (Integer.highestOneBit(u) ^ a);
      parts[0] = a >>> (u & 0x1f);
      parts[1] = a ^ h;
      parts[2] = h + a;
      parts[3] = b * b;
      for(int k = 0; k < 4; k++) {
        u += b - parts[k];
      }
      acc = u + (b + seed - Integer.rotateLeft(u, seed & 0x1f));
      String base = arr[i] == null ? "" : arr[i].trim();
      // The suffix is masked to five bits, one or two hex digits; for example base "ab" with value
      // 26 gives key "ab1a".
      String key = base + Integer.toHexString((Integer.rotateLeft(acc, 13) ^ a ^ b) & 0x1f);
      Integer prev = m.get(key);
      // A first occurrence stores 1 and each repeat of the same key adds 1.
      m.put(key, prev == null ? 1 : prev + 1);
    }
    return m;
  }

  /**
   * Passes value through a new HashMixer's mixSingle, then through local rounds keyed by seed,
   * returning an int.
   */
  public int mixWithHelper(int value) {
    HashMixer mixer = new HashMixer();
    int h = mixer.mixSingle(value);
    int a = seed ^ h;
    int t = Integer.bitCount(a) ^ 0x1b119085;
    for(int k = 1; k >= 0; k--) {
      if(t - 454135941 >= k) {
        t ^= 454135941 * a + (Integer.reverse(h) ^ t);
      } else {
        t -= (seed ^ 0x1b119085) - 454135940;
      }
    }
    // d is twice t and feeds both p and w, so the t from the two rounds reaches the result through
    // several paths.
    int d = t + t;
    int p = 454135941 + (d * 437 - Integer.rotateLeft(454135941, h & 0x1f));
    int q = p + (h + a - (p << (t & 0x1f)));
    int x = a ^ q;
    int r = q - (x ^ x);
    int w = r - (t + r - d);
    int f = a + (w * t ^ seed * a);
    return Integer.rotateLeft(w, 24) + t ^ f;
  }
}
