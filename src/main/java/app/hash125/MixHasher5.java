/*
 * Deterministic mixing helpers that turn ints, longs, doubles, bytes, strings, int matrices and
 * string maps into hashes, scaled copies, chunk lists, buckets and tallies. Each method seeds
 * local registers (usually h, k, mix or m) from the public state field, often through bitCount,
 * reverse or reverseBytes XORed with a literal, and folds the capped input into them one element
 * at a time. The methods share no state besides reading state, so no call order is needed, but any
 * reassignment of state changes later results. deriveInt alone also depends on an outside Hasher.
 */
package app.hash125;

import app.hash126.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing helpers. Every method derives its result from the input and the
 * current {@code state}; inputs are capped (32 elements, 64 chars, 16x16 matrices).
 */
public final class MixHasher5 {
  /**
   * Seed read by every method below; none of them assigns it, so two calls with the same arguments
   * agree unless a caller reassigns this public field in between.
   */
  public int state = 931843;
  public final long salt;

  public MixHasher5() {
    salt = 520156126L;
  }

  /**
   * Cuts the first 64 characters of s into consecutive pieces. Each character is appended to the
   * open chunk, then a boundary test on registers that evolve with every character and with state
   * decides whether to close it. Joining the returned list gives back that prefix unchanged; null
   * or empty input yields an empty list.
   */
  public List<String> splitChunks(String s) {
    int mix = this.state;
    int bitCount = Integer.bitCount(mix);
    int h = 520156786;
    int k = bitCount ^ 0x1f00f672;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      char c = s.charAt(pos);
      int t = k ^ h >> (k & 0x1f);
      int base = this.state;
      int u = t - base - (h + mix);
      // Picks one of four register updates from two bits of mix after rotating it by the low five
      // bits of state. For example, if those bits are 0, mix -= mix + c reduces mix to -c.
      int sel = Integer.rotateRight(mix, base & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            mix += this.state + u;
          } else {
            t -= u - u ^ (mix ^ c);
          }
        } else {
          u += Integer.rotateLeft(u, u & 0x1f);
        }
      } else {
        mix -= mix + c;
      }
      h = this.state * u ^ u;
      k = h >>> (t & 0x1f);
      int v = mix ^ k;
      mix -= v + v;
      builder.append(c);
      // close the current chunk when the mixed bits allow it
      if (((Integer.rotateLeft(h, 25) + k ^ mix) & 5) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Adds a trailing piece that ended without a boundary. The length check keeps an empty string
    // out of the list when the last character itself closed a chunk.
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  /**
   * Returns a copy of the first 32 values, each multiplied by a factor taken from registers that
   * carry over from element to element. A null array yields an empty array.
   */
  public double[] mixDoubles(double[] ds) {
    int mix = this.state;
    int reverse = Integer.reverse(mix);
    int h = 520156754;
    int k = reverse ^ 0x1f00f652;
    int n = ds == null ? 0 : Math.min(ds.length, 32);
    double[] out = new double[n];
    for (int pos = 0; pos < n; pos++) {
      Double.doubleToLongBits(ds[pos]);
      Integer.rotateLeft(mix, k & 0x1f);
      for (int r = 0; r < 3; r++) {
        h += k + mix + (mix << (this.state & 0x1f));
      }
      mix = (h + k) * 545 - (h << (h & 0x1f) ^ ((k | k) ^ k & 0x3a9));
      int base = this.state;
      h = (h ^ base) - (h & 0x3e2 ^ (h | k));
      k -= mix * mix - (base + k);
      // The factor is ((bits & 0x7f) + 1) / (|k| + 1), so the numerator lies in 1..128 and the
      // divisor is at least 1; with masked bits 127 and k = 0 the value is multiplied by 128. NaN
      // and infinities pass through. k is cast to double before Math.abs, so Integer.MIN_VALUE
      // gives 2147483648.0 rather than staying negative.
      out[pos] = ds[pos] * (((Integer.rotateLeft(h, 24) ^ mix ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Hashes each of the first 32 ints into a packed long and XOR-accumulates the results. Because
   * acc only ever changes by XOR, out[i] ^ out[i - 1] recovers the packed value of element i, and
   * out[0] is that value itself.
   */
  public long[] xorChainHashes(int[] values) {
    int mix = this.state;
    int reverse = Integer.reverse(mix);
    int h = 520156176;
    int k = reverse ^ 0x1f00f410;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      // Three rounds, r = 3, 2, 1, each choosing by comparing the wrapping sum h + mix with k.
      for (int r = 3; r > 0; r--) {
        if (h + mix >= k) {
          mix = Integer.rotateRight(k, mix & 0x1f) ^ h - v;
        } else {
          k += k ^ mix;
        }
      }
      mix = (mix + k) * 141;
      int low = Integer.lowestOneBit(this.state) ^ mix;
      Integer.rotateRight(mix, v & 0x1f);
      Integer.rotateRight(mix, mix & 0x1f);
      for (int r = 0; r < 3; r++) {
        k ^= low * k;
      }
      h = low ^ (Integer.bitCount(k) ^ low);
      // Packs two ints into a long. The shift binds tighter than ^, and & tighter than ^, so the
      // high 32 bits carry the first expression and the low 32 bits carry h zero-extended. For
      // example, a high part of -1 with h = 1 gives 0xFFFFFFFF00000001.
      acc ^= (long) (Integer.rotateLeft(h, 23) - k ^ mix) << 32 ^ h & 0xffffffffL;
      out[pos] = acc;
    }
    return out;
  }

  /**
   * Produces one output byte per input byte, up to 32. The key enters only through k = key ^
   * state, so two keys that differ by the same bits as two states give identical output.
   */
  public byte[] scrambleBytes(byte[] bs, int key) {
    int k = key ^ this.state;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 520157005;
    int m = reverseBytes ^ 0x1f00f74d;
    int n = bs == null ? 0 : Math.min(bs.length, 32);
    byte[] out = new byte[n];
    for (int pos = 0; pos < n; pos++) {
      // A byte is sign-extended in int arithmetic, so (byte) 0xF0 takes part as -16, not 240.
      byte b = bs[pos];
      int t = m + ((k | m) ^ k & 0x2fc ^ Integer.rotateLeft(k, k & 0x1f));
      int base = this.state;
      m = t ^ t - base + h * b;
      int u = h - (Integer.rotateRight(m, base & 0x1f) + (k ^ b));
      Integer.rotateLeft(k, b & 0x1f);
      int shift = u & 0x1f;
      Integer.rotateLeft(u, shift);
      for (int r = 0; r < 2; r++) {
        m ^= Integer.rotateRight(u, shift);
      }
      int base2 = this.state;
      h = u ^ base2;
      // b lies in -128..127, so this branch runs only when the rotated m falls in that range and
      // equals the byte exactly.
      if (Integer.rotateRight(m, base2 & 0x1f) == b) {
        m = ((m << (h & 0x1f)) - (h << (m & 0x1f)) + h) * 521;
      } else {
        h -= k + m;
      }
      k -= ((m | h) ^ m & 0x196) + Integer.rotateRight(k, m & 0x1f);
      out[pos] = (byte) (Integer.rotateLeft(h, 10) ^ k ^ m);
    }
    return out;
  }

  /**
   * Mixes x, y and state into tail, fold and k, then runs Euclid on magnitudes of x and y that are
   * raised by low bytes of tail and fold. The resulting gcd is XORed with more of the mixed bits.
   */
  public long gcdHash(int x, int y) {
    int mix = x ^ y ^ state;
    int seed = Integer.reverse(mix) ^ 0x1f00f416;
    int h = 520156182 - Integer.rotateLeft(seed, 22);
    int k = seed ^ (Integer.highestOneBit(state) ^ seed) - h * h;
    for (int r = 0; r < 4; r++) {
      if ((Integer.highestOneBit(k) ^ h) < 3) {
        mix ^= (h | x) ^ h & 0x3ab;
      } else {
        k -= mix + r;
      }
    }
    int g = h + ((k + h) * 987 - Integer.rotateLeft(mix, state & 0x1f));
    int tail = mix ^ (g - mix ^ g + g);
    for (int r = 4; r > 0; r--) {
      tail = (g << (x & 0x1f)) + (k - g);
      g += Integer.rotateLeft(k, state & 0x1f) ^ (Integer.bitCount(g) ^ k);
    }
    int fold = (g | k) ^ k & 0x3d8;
    // Taking Math.abs on a long keeps Integer.MIN_VALUE positive, and the + 1 keeps p and q at
    // least 1, so the first modulo never divides by zero. With x = 12, y = 18 and both low bytes
    // 0, p = 13 and q = 19, and the loop ends with p = 1.
    long p = Math.abs((long) x) + (tail & 0xff) + 1L;
    long q = Math.abs((long) y) + (fold & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (q != 0L) {
      long rem = p % q;
      p = q;
      q = rem;
    }
    // The int on the right is sign-extended to long before the XOR, so a negative mixed value also
    // flips the upper 32 bits of the gcd.
    return p ^ (tail ^ Integer.rotateLeft(fold, 5) - k);
  }

  /**
   * Same shape as scrambleBytes: key ^ state seeds k, the output length is min(length, 32), and
   * each output byte keeps only the low 8 bits of the mixed int.
   */
  public byte[] mixBytesWithKey(byte[] bs, int key) {
    int k = key ^ state;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 520156193;
    int m = reverseBytes ^ 0x1f00f421;
    int n = bs == null ? 0 : Math.min(bs.length, 32);
    byte[] out = new byte[n];
    for (int pos = 0; pos < n; pos++) {
      byte b = bs[pos];
      h += m + m ^ ((k | b) ^ k & 0x2cb);
      int t;
      if (h <= k) {
        t = k ^ (m >> (k & 0x1f)) + Integer.rotateLeft(k, m & 0x1f);
      } else {
        t = k - (Integer.highestOneBit(h) ^ m ^ m >>> (m & 0x1f));
      }
      // A fresh three-slot array per byte. The loop below folds each slot into m in turn, so the
      // later slots see the m produced by the earlier ones.
      int[] parts = new int[3];
      int u = t + (b + t) ^ state + m;
      k = u - ((h | h) ^ h & 0x2e2 ^ (u ^ m));
      parts[0] = h ^ h;
      parts[1] = (k | m) ^ k & 0x221;
      parts[2] = m - k;
      for (int r = 0; r < 3; r++) {
        m += parts[r] * m - Integer.rotateRight(k, h & 0x1f);
      }
      m += (m ^ m) + (k << (state & 0x1f));
      out[pos] = (byte) (Integer.rotateLeft(h, 28) - m ^ k);
    }
    return out;
  }

  /**
   * Scales the first 32 values as mixDoubles does, with a different register schedule that also
   * takes in the low bits of each value's IEEE 754 pattern.
   */
  public double[] scaleDoubles(double[] ds) {
    int mix = this.state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 520156370;
    int k = reverseBytes ^ 0x1f00f4d2;
    int n = ds == null ? 0 : Math.min(ds.length, 32);
    double[] out = new double[n];
    for (int pos = 0; pos < n; pos++) {
      // The int cast keeps only the low 32 bits of the 64-bit pattern, so 1.0 (0x3FF0000000000000)
      // and 2.0 both give 0 here and differ only through the scaling.
      int bits = (int) Double.doubleToLongBits(ds[pos]);
      int t = h + (h - h);
      Integer.reverseBytes(mix);
      for (int r = 0; r < 4; r++) {
        mix = (k | k) ^ k & 0x2d1;
      }
      int u = mix - (Integer.rotateRight(k, this.state & 0x1f) ^ (t ^ bits));
      h = t + ((t ^ k) + (Integer.highestOneBit(bits) ^ t));
      int shift = h & 0x1f;
      mix = u - (Integer.rotateLeft(h, shift) + (u >> shift));
      out[pos] = ds[pos] * (((Integer.rotateLeft(h, 6) - k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Folds the first 32 longs into a single packed long. A null or empty array skips the loop and
   * packs the state-derived starting registers.
   */
  public long hashLongs(long[] ls) {
    int mix = this.state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 520156559;
    int k = reverseBytes ^ 0x1f00f58f;
    int n = ls == null ? 0 : Math.min(ls.length, 32);
    for (int pos = 0; pos < n; pos++) {
      long value = ls[pos];
      // XORs the high half into the low half before truncating. 1L << 32 folds to 1, while
      // 0x0000000100000001L folds to 0.
      int folded = (int) (value ^ value >>> 32);
      for (int r = 0; r < 3; r++) {
        k = mix ^ h;
        h += (this.state | k) ^ k & 0x110;
      }
      k = mix - (k + ((k ^ folded) + (mix >> (h & 0x1f)))) + (Integer.highestOneBit(folded) ^ mix);
      int base = this.state;
      mix = (mix ^ (base + h ^ h + base)) + (folded + k);
    }
    return (long) (Integer.rotateLeft(h, 20) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Splits like splitChunks but walks the truncated string backwards. Only the first 64 characters
   * are used, and they are emitted last to first, so "abc" is seen as c, b, a. The concatenated
   * chunks equal the reversed prefix, and the method returns an array instead of a list.
   */
  public String[] splitReversedChunks(String s) {
    int mix = this.state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 520156458;
    int k = reverseBytes ^ 0x1f00f52a;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      char c = s.charAt(n - 1 - pos);
      int[] parts = new int[2];
      int t = h ^ mix - mix - (k ^ h);
      parts[0] = Integer.lowestOneBit(k) ^ t;
      parts[1] = (t | k) ^ t & 0x19;
      for (int r = 0; r < 2; r++) {
        int p = parts[r];
        t ^= (k >> (p & 0x1f)) + (p + k) * 749;
      }
      mix += t ^ t ^ (mix ^ t);
      h = t ^ (Integer.reverseBytes(k) ^ t) + (t >>> (mix & 0x1f));
      k += h + c;
      builder.append(c);
      if (((Integer.rotateLeft(h, 21) ^ mix ^ k) & 3) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    // A presized array receives the list contents in the same order.
    return list.toArray(new String[list.size()]);
  }

  /**
   * Hashes each of the first 32 ints into a packed long and sums the results in wrapping 64-bit
   * arithmetic. out[i] - out[i - 1] therefore recovers the packed value of element i.
   */
  public long[] prefixHashes(int[] values) {
    int mix = this.state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 520156614;
    int k = reverseBytes ^ 0x1f00f5c6;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      // h * h wraps in int, so it can come out negative and take the else branch even when h is
      // large.
      if (h * h > mix) {
        h ^= (mix >>> (k & 0x1f)) - (k ^ mix);
      } else {
        mix = k * mix - (mix ^ k);
      }
      int base = this.state;
      h ^= (h | base) ^ h & 0x26b;
      int t = k + (h - h ^ h * v);
      int u = t ^ ((h | v) ^ h & 0xa7) - ((t | t) ^ t & 0x67);
      mix += (base + u) * 751;
      k = u + v * u;
      acc += (long) (Integer.rotateLeft(h, 27) - k ^ mix) << 32 ^ h & 0xffffffffL;
      out[pos] = acc;
    }
    return out;
  }

  /**
   * Hashes up to 16 rows of up to 16 cells each into one packed long. Null rows are skipped and
   * each row uses its own length, so ragged grids are accepted.
   */
  public long hashMatrixReversed(int[][] grid) {
    int mix = this.state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 520156625;
    int k = reverseBytes ^ 0x1f00f5d1;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = grid[row];
      if (cells != null) {
        int cols = Math.min(cells.length, 16);
        for (int col = 0; col < cols; col++) {
          // Visits the row from its capped last column to its first; a row of length 3 yields
          // cells 2, 1, 0, and a row of length 20 yields 15 down to 0.
          int v = grid[row][cols - 1 - col];
          int sel = mix - mix & 3;
          if (sel != 0) {
            if (sel != 1) {
              if (sel != 2) {
                if (sel != 3) {
                  mix -= (h ^ mix) - (mix + h) * 217;
                } else {
                  k = this.state + h;
                }
              } else {
                h ^= mix + mix;
              }
            } else {
              mix += mix + v;
            }
          } else {
            int base = this.state;
            k -= (h ^ base) - (base + k) * 721;
          }
          int t = (mix + (k ^ h ^ mix - v)) * v;
          mix = t - (t + k) * 135;
          // Three rounds, each comparing the masked k with h to choose between a highest-bit XOR
          // and a rotate-and-shift update of h.
          for (int r = 0; r < 3; r++) {
            h += ((k | r) ^ k & 0x34f) <= h ? Integer.highestOneBit(k) ^ h
                : Integer.rotateLeft(h, this.state & 0x1f) - (k << (mix & 0x1f));
          }
          h -= (k + mix) * 653 + (mix - k);
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 6) - k ^ mix) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Hashes the first 32 ints into an XOR-accumulated series of packed longs. Only bitCount(state),
   * a number from 0 to 32, seeds k, but state also enters each round directly.
   */
  public long[] hashSequence(int[] values) {
    int bitCount = Integer.bitCount(state);
    int h = 520156308;
    int k = bitCount ^ 0x1f00f494;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      int t = k ^ h * v;
      int r = 3;
      int u;
      // Runs exactly three times, with r = 3, 2, 1. Only the u from the last pass, where h is
      // shifted right by 1, reaches the comparison below.
      do {
        h -= ((h | v) ^ h & 0x3b0) - ((state | t) ^ t & 0x335);
        u = h >> (r & 0x1f) ^ Integer.rotateRight(t, t & 0x1f);
      } while (--r > 0);
      if (t >> (u & 0x1f) != v) {
        k = v + u - (Integer.reverse(h) ^ u);
      } else {
        k = t ^ (Integer.reverseBytes(t) ^ t);
      }
      int rotateRight = Integer.rotateRight(k, k & 0x1f);
      h += (state + k) * 329;
      // XOR accumulation, so out[i] ^ out[i - 1] recovers the per-element packed value, as in
      // xorChainHashes.
      acc ^= (long) (rotateRight ^ Integer.rotateLeft(h, 10) ^ k) << 32 ^ h & 0xffffffffL;
      out[pos] = acc;
    }
    return out;
  }

  /**
   * Scales the first 32 values as mixDoubles does. Each value's low IEEE bits and state are mixed
   * into t and k before the factor is taken.
   */
  public double[] mixDoubleSeries(double[] ds) {
    int mix = this.state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 520156707;
    int k = reverseBytes ^ 0x1f00f623;
    int n = ds == null ? 0 : Math.min(ds.length, 32);
    double[] out = new double[n];
    for (int pos = 0; pos < n; pos++) {
      int bits = (int) Double.doubleToLongBits(ds[pos]);
      int base = this.state;
      int t = h + ((k ^ (h ^ h) + (k ^ base)) + bits);
      k = (t | base) ^ t & 0x115;
      // Four rounds with r = 4 down to 1. Each round compares mix shifted right by r with k and
      // updates either mix or t.
      for (int r = 4; r > 0; r--) {
        if (mix >> (r & 0x1f) <= k) {
          mix += k ^ mix;
        } else {
          t = (t + k) * 229 ^ (Integer.bitCount(r) ^ mix);
        }
      }
      h = t + (Integer.highestOneBit(mix) ^ mix);
      int base2 = this.state;
      mix += k * base2 - (mix >> (base2 & 0x1f));
      out[pos] = ds[pos] * (((Integer.rotateLeft(h, 26) + k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Folds up to 16 by 16 cells, with each row read right to left, into one packed long. Null rows
   * are skipped.
   */
  public long matrixChecksum(int[][] grid) {
    int mix = this.state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 520156318;
    int k = reverseBytes ^ 0x1f00f49e;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = grid[row];
      if (cells != null) {
        int cols = Math.min(cells.length, 16);
        for (int col = 0; col < cols; col++) {
          int v = grid[row][cols - 1 - col];
          int t = h ^ (k - v ^ ((h | k) ^ h & 0x191));
          for (int r = 4; r > 0; r--) {
            t = t ^ mix ^ (Integer.reverse(v) ^ mix) ^ mix * mix;
          }
          int u = t + mix * k;
          h = u & 0x188 ^ (v | u) ^ ((k | k) ^ k & 0x24d);
          k += this.state ^ k;
          // Two bits of mix ^ h pick the update. With 0, mix is rotated by its own low bits. With
          // 1, k ^= h ^ k leaves k equal to h. Values 2 and 3 share the multiply-and-add update.
          int sel = (mix ^ h) & 3;
          if (sel != 0) {
            if (sel != 1) {
              k += (k + h) * 679 + (Integer.reverse(mix) ^ k);
            } else {
              k ^= h ^ k;
            }
          } else {
            mix = Integer.rotateLeft(mix, mix & 0x1f) - (k - k);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 31) - k ^ mix) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Combines x, y and state into one int through a four-round loop, a branch on x, and a final
   * rotate.
   */
  public int pairMix(int x, int y) {
    int mix = y ^ x ^ state;
    int reverse = Integer.reverse(mix);
    int h = 520157108;
    int k = reverse ^ 0x1f00f7b4;
    for (int r = 0; r < 4; r++) {
      // Because int subtraction wraps, C - mix == C holds only when mix == 0. Only then is mix
      // rotated and shifted; otherwise k is XORed with lowestOneBit(r), which is 0, 1, 2 and 1 for
      // r = 0..3.
      if (520157108 - mix == 520157108) {
        int shift = x & 0x1f;
        mix = Integer.rotateLeft(mix, shift) ^ mix << shift;
      } else {
        k ^= Integer.lowestOneBit(r);
      }
    }
    // The addition binds before &, and 520157108 is a multiple of 4, so sel equals x & 3.
    int sel = 520157108 + x & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          mix += mix >> (state & 0x1f);
        } else {
          k -= mix ^ x;
        }
      } else {
        k ^= 520157108 >> (mix & 0x1f);
      }
    } else {
      h = 520157108 - (state + k);
    }
    int t = k + (mix - k);
    int u = (mix ^ (state ^ mix ^ t - mix)) - (t + t);
    int w = t + (h - t);
    return Integer.rotateLeft(Integer.rotateRight(u, x & 0x1f) - (w >>> (u & 0x1f)), 16) - w ^ u;
  }

  /**
   * Like prefixHashes but subtracts each packed value, so out[i - 1] - out[i] recovers the value
   * of element i.
   */
  public long[] accumulateHashes(int[] values) {
    int mix = this.state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 520156406;
    int k = reverseBytes ^ 0x1f00f4f6;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      // The product wraps in int, so a large h + v can turn negative and take the else branch.
      if ((h + v) * 803 >= 10) {
        mix -= ((mix | v) ^ mix & 0x83) - (mix - mix);
        k = (h + h) * 641 + (h + mix);
      } else {
        h ^= Integer.reverseBytes(mix) ^ k ^ k << (k & 0x1f);
      }
      int t = mix ^ h;
      int base = this.state;
      mix -= t ^ h * base;
      int u = (k & 0x23a ^ (k | h)) - (mix + h);
      k = u + (((u | mix) ^ u & 0x7b) + (u - v));
      h = h - v ^ (mix ^ base);
      acc -= (long) (Integer.rotateLeft(h, 31) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
      out[pos] = acc;
    }
    return out;
  }

  /**
   * Hashes the first 32 ints into an XOR-accumulated series of packed longs. mix carries from
   * element to element, so each entry depends on all earlier inputs.
   */
  public long[] runningHashes(int[] values) {
    int mix = this.state;
    Integer.reverseBytes(mix);
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    int h = 520156793;
    long acc = 0L;
    for (int pos = 0; pos < n; pos++) {
      int t = (values[pos] + h) * 687 + (h - mix);
      for (int r = 0; r < 2; r++) {
        // For r = 0, t + 0 == t, so the first round takes the else branch. For r = 1, t + 1
        // differs from t even at Integer.MAX_VALUE, where it wraps, so the second round takes the
        // if branch.
        if (t + r != t) {
          h += ((t | mix) ^ t & 0x1cb) + (this.state ^ mix);
        } else {
          t ^= h - mix;
        }
      }
      int u = t ^ mix - this.state - (mix + t) * 91;
      int w = u - (Integer.highestOneBit(h) ^ h ^ mix * u);
      mix -= (h + w) * 411;
      int base = this.state;
      int g = w - ((mix ^ base) - (base + h));
      // A single round: h and g are updated once per element.
      for (int r = 1; r > 0; r--) {
        h ^= (g + h) * 199 - (g + mix);
        g = g + h ^ h << (g & 0x1f);
      }
      acc ^= (long) (mix ^ Integer.rotateLeft(h, 19) - g) << 32 ^ h & 0xffffffffL;
      out[pos] = acc;
    }
    return out;
  }

  /**
   * Key-seeded byte masking, one output per input byte up to 32. Each output mixes h, m and a k
   * rebuilt every step.
   */
  public byte[] maskBytes(byte[] bs, int key) {
    int k = key ^ state;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 520157102;
    int m = reverseBytes ^ 0x1f00f7ae;
    int n = bs == null ? 0 : Math.min(bs.length, 32);
    byte[] out = new byte[n];
    for (int pos = 0; pos < n; pos++) {
      byte b = bs[pos];
      int t = m - (state ^ h ^ m - k);
      int u = k * h;
      m = t - (h - u + (u - u));
      for (int r = 3; r > 0; r--) {
        h = (h >> (h & 0x1f)) - h * m;
        u = (u + h) * 413;
      }
      int w = u + (Integer.lowestOneBit(state) ^ m);
      // k is rebuilt from w and the current byte, so the next byte's t and u see the previous
      // input byte through k.
      k = w & 0x2b9 ^ (b | w);
      out[pos] = (byte) (Integer.rotateLeft(h, 1) + m ^ k);
    }
    return out;
  }

  /**
   * Mixes x, y and state, then takes the gcd of the magnitudes of x and y raised by low bytes of t
   * and u, and XORs the gcd with further mixed bits.
   */
  public long gcdMix(int x, int y) {
    int mix = x ^ y ^ state;
    int m = (Integer.reverse(mix) ^ 0x1f00f580) - (mix - state);
    for (int r = 3; r > 0; r--) {
      // The same reversed literal is XORed in three times. After the loop, mix differs from its
      // starting value by a single XOR with it, while m sees the alternating values along the way.
      mix ^= Integer.reverse(520156544);
      m += state + m ^ 520156544 - mix;
    }
    int t = mix - (m + m + (Integer.reverseBytes(m) ^ 0x1f00f580));
    int u = 520156544 + Integer.rotateRight(520156544, t & 0x1f);
    int sel = t + t & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          if (sel != 3) {
            u += Integer.reverse(u) ^ m;
          } else {
            m = m + x - (Integer.bitCount(state) ^ u);
          }
        } else {
          t -= Integer.rotateLeft(t, state & 0x1f) - (m + t);
        }
      } else {
        m ^= (state | t) ^ t & 0x1bf;
      }
    } else {
      m ^= state + m - (m >>> (u & 0x1f));
    }
    // As in gcdHash, the long Math.abs and the + 1 keep both operands at least 1, with t and u
    // adding 0 to 255 each.
    long p = Math.abs((long) x) + (t & 0xff) + 1L;
    long q = Math.abs((long) y) + (u & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (q != 0L) {
      long rem = p % q;
      p = q;
      q = rem;
    }
    return p ^ (t ^ Integer.rotateLeft(u, 29) ^ m);
  }

  /** Returns the last index whose mixed value equals {@code target}, or -1. */
  public int findMatchIndex(int[] values, int target) {
    // Seeding k from state ^ target means the target changes the whole mixing sequence, not only
    // the final comparison.
    int k = this.state ^ target;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 520156800;
    int m = reverseBytes ^ 0x1f00f680;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      int base = this.state;
      int t = k - (m + base) * 41;
      int u;
      if (t * t <= 17) {
        u = ((base | t) ^ t & 0x68) - (t ^ Integer.bitCount(t));
        m += h - v - (m ^ m);
      } else {
        u = t - (m - v - ((h | m) ^ h & 0x2c1));
      }
      h -= (h | u) ^ h & 0xb4;
      k = Integer.highestOneBit(u ^ (v + m) * 483) ^ h;
      // The loop never stops early, so a later match replaces an earlier one.
      if ((Integer.rotateLeft(h, 15) + m ^ k) == target) {
        found = pos;
      }
    }
    return found;
  }

  /**
   * Hashes the first 32 ints into an XOR-accumulated series of packed longs. h, k and mix all
   * carry over between elements.
   */
  public long[] sequenceHashes(int[] values) {
    int mix = this.state;
    int bitCount = Integer.bitCount(mix);
    int h = 520156724;
    int k = bitCount ^ 0x1f00f634;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      int t = mix + h + Integer.rotateLeft(h, this.state & 0x1f);
      // Rounds r = 2, 1, 0 with lowestOneBit(r) equal to 2, 1, 0. Each round compares t with h to
      // update either k or h.
      for (int r = 2; r >= 0; r--) {
        if ((Integer.lowestOneBit(r) ^ t) != h) {
          k = (t + t) * 395;
        } else {
          h = (h + r) * 929;
        }
      }
      int sel = 3 & (Integer.reverse(h) ^ t);
      if (sel != 0) {
        if (sel != 1) {
          Integer.rotateRight(t, this.state & 0x1f);
        } else {
          h = k - v;
        }
      } else {
        h -= (h ^ k) + (k << (k & 0x1f));
      }
      int u = ((h | k) ^ h & 0xb1) + (k & 0x287 ^ (k | k));
      int base = this.state;
      mix = u - base;
      k = u ^ mix * h;
      h -= (mix + mix) * 373 + ((base | h) ^ h & 0x91);
      acc ^= (long) (Integer.rotateLeft(h, 31) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
      out[pos] = acc;
    }
    return out;
  }

  /**
   * Scales the first 32 values as mixDoubles does. A three-round loop and a comparison of state ^
   * mix with mix decide which registers absorb each value's low IEEE bits.
   */
  public double[] weightDoubles(double[] ds) {
    int mix = this.state;
    int reverse = Integer.reverse(mix);
    int h = 520156918;
    int k = reverse ^ 0x1f00f6f6;
    int n = ds == null ? 0 : Math.min(ds.length, 32);
    double[] out = new double[n];
    for (int pos = 0; pos < n; pos++) {
      int bits = (int) Double.doubleToLongBits(ds[pos]);
      for (int r = 2; r >= 0; r--) {
        // Integer.reverse(r) moves r's low bits to the top, for example reverse(1) = 0x80000000.
        // The test therefore needs k to match both reverse(r) and r bit by bit after the XOR.
        if ((Integer.reverse(r) ^ k) == r) {
          k += k >> (mix & 0x1f) ^ mix - bits;
        } else {
          h ^= Integer.rotateRight(h, this.state & 0x1f);
        }
      }
      h = mix + k;
      if ((this.state ^ mix) > mix) {
        h ^= k * k ^ ((k | k) ^ k & 0x258);
        k = Integer.reverseBytes(k) ^ h;
      } else {
        mix += Integer.rotateRight(k, bits & 0x1f) + ((k | h) ^ k & 0x38);
      }
      k += k + mix;
      out[pos] = ds[pos] * (((Integer.rotateLeft(h, 9) + k ^ mix) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }
    return out;
  }

  /**
   * Folds up to 16 by 16 cells, with each row read right to left, into one packed long using
   * multiplicative updates.
   */
  public long matrixHash(int[][] grid) {
    int mix = this.state;
    int bitCount = Integer.bitCount(mix);
    int h = 520156793;
    int k = bitCount ^ 0x1f00f679;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = grid[row];
      if (cells != null) {
        int cols = Math.min(cells.length, 16);
        for (int col = 0; col < cols; col++) {
          int v = grid[row][cols - 1 - col];
          int t = mix ^ (k ^ v);
          for (int r = 0; r < 2; r++) {
            // Two rounds leave h multiplied by t squared, with wrapping. If t is 0, which happens
            // when v == mix ^ k, h becomes 0 at that cell.
            h *= t;
          }
          k = h * v - (v ^ t);
          mix = t + (k + h - t * h);
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 31) + k ^ mix) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Key-seeded byte transform, one output per input byte up to 32, seeded from the bit count of
   * key ^ state rather than from its bits.
   */
  public byte[] xorBytes(byte[] bs, int key) {
    int k = key ^ state;
    int m = 0x1f00f46d ^ Integer.bitCount(k);
    int n = bs == null ? 0 : Math.min(bs.length, 32);
    byte[] out = new byte[n];
    for (int pos = 0; pos < n; pos++) {
      byte b = bs[pos];
      int t = k ^ b ^ ((m | k) ^ m & 0x14f);
      Integer.bitCount(k);
      for (int r = 0; r < 2; r++) {
        m ^= Integer.rotateRight(t, state & 0x1f) ^ (t ^ t);
      }
      // + binds tighter than ^, so this is m ^ (b + m), with b sign-extended.
      int u = m ^ b + m;
      m = u ^ u * k;
      out[pos] = (byte) (Integer.rotateLeft(t, 10) + m ^ k);
    }
    return out;
  }

  /**
   * Builds a string of printable characters, one per input position, for the first 64 positions. A
   * null or empty input returns an empty string.
   */
  public String encodeString(String s) {
    int mix = this.state;
    int reverse = Integer.reverse(mix);
    int h = 520156733;
    int k = reverse ^ 0x1f00f63d;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      s.charAt(pos);
      for (int r = 0; r < 4; r++) {
        int base = this.state;
        k = k - mix ^ ((mix | base) ^ mix & 0x2cb);
        h = (h ^ Integer.highestOneBit(base)) - ((k | mix) ^ k & 0x307);
      }
      int t = k ^ (k ^ mix);
      h -= this.state ^ t;
      k = t - (t - mix);
      for (int r = 0; r < 2; r++) {
        k ^= this.state;
      }
      // printable character in the range 32..95
      builder.append((char) (((Integer.rotateLeft(h, 22) ^ mix ^ k) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Copies the map into insertion-ordered output, rewriting each key as prefix + key + a hex
   * suffix mixed from the key's hashCode and registers that carry across entries. The suffix for
   * an entry therefore depends on the iteration order of the input map. A null map gives an empty
   * map, and a null prefix is treated as empty.
   */
  public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
    int mix = this.state;
    int h = 0x1f00f407 ^ Integer.bitCount(mix);
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key or value into the text "null", so null entries are copied
      // rather than rejected.
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      for (int r = 1; r >= 0; r--) {
        int base = this.state;
        if ((mix ^ base) > h) {
          mix += mix - base ^ (mix + r) * 947;
        }
      }
      int t = h - mix;
      int u = t - (t - hashCode);
      int w = u - Integer.rotateLeft(mix, u & 0x1f);
      for (int r = 0; r < 3; r++) {
        mix ^= (w ^ h) - (h - mix);
        h += w + mix + (Integer.lowestOneBit(r) ^ mix);
      }
      // If two entries produce the same new key, put replaces the earlier value, and the key keeps
      // its first insertion position.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(w, 27) ^ mix ^ h), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Tallies the first 32 strings under keys made of the trimmed string plus a hex suffix from 0 to
   * 1f. The map keeps first-seen order.
   */
  public Map<String, Integer> countEntries(String[] ss) {
    int mix = this.state;
    int reverse = Integer.reverse(mix);
    int h = 520156316;
    int k = reverse ^ 0x1f00f49c;
    int n = ss == null ? 0 : Math.min(ss.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int pos = 0; pos < n; pos++) {
      String s = ss[pos];
      // hashCode is taken before trimming, so "a" and " a" share the trimmed text but usually feed
      // different values into the mix. A null string counts with hash 0 and text "".
      int hash = s == null ? 0 : s.hashCode();
      int t = k - (k + hash);
      int u = mix - (h - hash);
      int w = t ^ t - h;
      int base = this.state;
      k = w ^ (h ^ base);
      if (base + u != 23) {
        k -= u * u;
        mix = Integer.reverse(u) ^ h;
      } else {
        mix = u ^ h + k + (u + k);
      }
      h -= (k >> (hash & 0x1f)) - Integer.rotateRight(h, k & 0x1f);
      // The suffix is toHexString of a 5-bit value, so it is one or two hex digits. Different
      // strings can meet on one key: "a" with suffix "1f" and "a1" with suffix "f" both give
      // "a1f".
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 18) ^ mix ^ k) & 0x1f);
      Integer prev = map.get(key);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      map.put(key, count);
    }
    return map;
  }

  /**
   * Folds up to 16 by 16 cells into one packed long. Unlike the other matrix methods, it reads
   * each row left to right.
   */
  public long foldMatrix(int[][] grid) {
    int mix = this.state;
    int reverse = Integer.reverse(mix);
    int h = 520156698;
    int k = reverse ^ 0x1f00f61a;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = grid[row];
      if (cells != null) {
        int cols = Math.min(cells.length, 16);
        for (int col = 0; col < cols; col++) {
          int v = grid[row][col];
          int t = h + (mix & 0x2ba ^ (this.state | mix));
          int shift = t & 0x1f;
          Integer.rotateLeft(t, shift);
          for (int r = 0; r < 3; r++) {
            // (k | k) is k, and & binds before ^, so each round sets k to k ^ (k ^ (k & 0x3e)),
            // which is k & 0x3e. After the first round k is an even value in 0..62, and the later
            // rounds keep it there.
            k ^= (k | k) ^ k & 0x3e;
          }
          int rotated = Integer.rotateLeft(k, shift);
          // Compares t, rotated right by the cell's low five bits, with k. The if branch rebuilds
          // t and k from rotated; the else branch moves k by k - v.
          if (Integer.rotateRight(t, v & 0x1f) > k) {
            t = (t >>> (k & 0x1f)) + k * t;
            k = rotated - k;
          } else {
            k += k - v;
          }
          h = t + (Integer.bitCount(v) ^ rotated);
          mix = rotated + Integer.rotateLeft(h, h & 0x1f);
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 27) ^ mix ^ k) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Same keying and counting rules as countEntries: trimmed text plus a 5-bit hex suffix,
   * insertion order kept, null counted as "".
   */
  public Map<String, Integer> countTrimmed(String[] ss) {
    int mix = this.state;
    int bitCount = Integer.bitCount(mix);
    int h = 520156364;
    int k = bitCount ^ 0x1f00f4cc;
    int n = ss == null ? 0 : Math.min(ss.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int pos = 0; pos < n; pos++) {
      String s = ss[pos];
      int hash = s == null ? 0 : s.hashCode();
      for (int r = 4; r > 0; r--) {
        int t = mix - Integer.rotateRight(k, h & 0x1f);
        mix = t ^ t + k + Integer.rotateRight(h, this.state & 0x1f);
      }
      int rounds = 2;
      int u;
      // Runs exactly twice; both rounds feed the new u back into h.
      do {
        u = (h + mix) * 643;
        h ^= (u + u) * 451;
      } while (--rounds > 0);
      int w = mix ^ ((this.state | mix) ^ mix & 0x39b ^ ((u | u) ^ u & 0xa1));
      mix = w - Integer.rotateRight(w, h & 0x1f);
      k = u ^ u;
      h -= k - hash + (this.state + k) * 167;
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 29) + k ^ mix) & 0x1f);
      Integer prev = map.get(key);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      map.put(key, count);
    }
    return map;
  }

  /**
   * Returns min(count, 64) packed longs; a zero or negative count gives an empty list. Both state
   * ^ count and each position feed the values.
   */
  public List<Long> generateLongs(int count) {
    int k = state ^ count;
    Integer.reverse(k);
    List<Long> list = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    int h = 520156687;
    for (int pos = 0; pos < n; pos++) {
      // Counts down from n - 1 to 0, so for count = 3 the values 2, 1, 0 enter the mix in turn.
      int back = n - 1 - pos;
      for (int r = 0; r < 2; r++) {
        Integer.rotateRight(h, state & 0x1f);
      }
      for (int r = 3; r > 0; r--) {
        int t = h | k;
        if ((h & 0x1e2 ^ t) != 31) {
          h = k ^ k;
        } else {
          h += t ^ k & 0x33e;
        }
      }
      int u = (h + h) * 273;
      h = h ^ h << (u & 0x1f) ^ ((back + k) * 625 ^ k - state);
      list.add(Long.valueOf((long) (Integer.rotateLeft(h, 16) + u ^ k) << 32 ^ h & 0xffffffffL));
    }
    return list;
  }

  /**
   * Combines x, y and state through three rounds, a three-way choice, and a final rotate and XOR.
   */
  public int combinePair(int x, int y) {
    int mix = y ^ x ^ this.state;
    int bitCount = Integer.bitCount(mix);
    int h = 520156573;
    int k = bitCount ^ 0x1f00f59d;
    int r = 3;
    int base;
    // Runs three times with r = 3, 2, 1. base is assigned inside the loop so that it is available
    // afterwards, where it holds state.
    do {
      int rotateRight = Integer.rotateRight(k, mix & 0x1f);
      base = this.state;
      mix ^= rotateRight + (h + base);
      h += mix ^ base;
    } while (--r > 0);
    int t = mix - (h << (h & 0x1f) ^ (h ^ h));
    int u = t + t;
    int sel = 3 & ((k | base) ^ k & 0x247);
    if (sel != 0) {
      int p;
      int q;
      if (sel != 1) {
        p = Integer.bitCount(x) ^ t;
        q = t >>> (k & 0x1f);
      } else {
        p = k << (u & 0x1f);
        q = Integer.rotateLeft(k, t & 0x1f);
      }
      t += p ^ q;
    } else {
      k ^= u - k;
    }
    int w = Integer.rotateRight(t, k & 0x1f) + x * k;
    return Integer.rotateLeft(u - (k - u), 11) + k ^ w;
  }

  /**
   * Maps each of the first 32 ints to one int. mix carries across positions, so each output also
   * depends on every earlier input.
   */
  public int[] transformInts(int[] values) {
    int mix = this.state;
    Integer.bitCount(mix);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    int h = 520156268;
    for (int pos = 0; pos < n; pos++) {
      int t = mix - values[pos] + this.state * h;
      int u = t - (h - mix + Integer.rotateLeft(t, t & 0x1f));
      h = (u | u) ^ u & 0x12f ^ mix >>> (this.state & 0x1f);
      int w = u - (u >>> (h & 0x1f) ^ (mix + h) * 791);
      int g = w - (w >>> (w & 0x1f));
      for (int r = 2; r >= 0; r--) {
        mix = mix - (this.state + mix) ^ (h ^ r);
      }
      for (int r = 4; r > 0; r--) {
        if ((this.state ^ h) <= mix) {
          g = Integer.reverseBytes(g) ^ h;
        } else {
          g -= (Integer.reverse(r) ^ g) - ((g | mix) ^ g & 0x16d);
        }
      }
      out[pos] = mix ^ Integer.rotateLeft(h, 9) - g;
    }
    return out;
  }

  /**
   * Single-int mix of value with state. Its only branch needs k + k, computed with wrapping, to
   * equal value, where k = state ^ value.
   */
  public int mixInt(int value) {
    int k = state ^ value;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 520156784;
    int m = reverseBytes ^ 0x1f00f670;
    if (k + k == value) {
      h = 520156784 - (m - k - ((m | k) ^ k & 0x9b));
    }
    int t = Integer.reverse(h) ^ k;
    int rotateLeft = Integer.rotateLeft(t, h & 0x1f);
    return t - (t ^ t ^ ((state | h) ^ h & 0x3d5)) ^ Integer.rotateLeft(h, 4) + rotateLeft;
  }

  /**
   * Spreads the first 64 characters, read last to first, over 7 buckets. Each character adds 1 to
   * 4 to one bucket, so the bucket total lies between n and 4n.
   */
  public int[] bucketCharCounts(String s) {
    int mix = this.state;
    int bitCount = Integer.bitCount(mix);
    int h = 520156514;
    int k = bitCount ^ 0x1f00f562;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[7];
    for (int pos = 0; pos < n; pos++) {
      char c = s.charAt(n - 1 - pos);
      mix ^= Integer.rotateRight(k, mix & 0x1f);
      int base = this.state;
      h += h * mix ^ h + base;
      int sel = k * base & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel == 2) {
            mix -= (k | h) ^ k & 0x20a;
          } else if (sel == 3) {
            k = Integer.bitCount(mix) ^ h;
          } else {
            h ^= mix + h - (mix >>> (c & 0x1f));
          }
        } else {
          h -= mix;
          h ^= mix * c;
        }
      } else {
        mix -= base * k + ((mix | h) ^ mix & 0xd0);
      }
      k = k + mix ^ c * k;
      // Masking with 0x7fffffff clears the sign bit before % 7, so the index is always 0..6. The
      // increment (k & 3) + 1 is 1..4.
      buckets[((Integer.rotateLeft(h, 14) ^ mix ^ k) & 0x7fffffff) % 7] += (k & 3) + 1;
    }
    return buckets;
  }

  /**
   * Groups the first 32 ints into buckets 0..10. The TreeMap returns the buckets in ascending
   * order, and each list keeps input order. The stored values are v ^ k, not v itself.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int mix = this.state;
    int bitCount = Integer.bitCount(mix);
    int h = 520156547;
    int k = bitCount ^ 0x1f00f583;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      int t = mix ^ mix + k;
      int u = h - (this.state + t) * 815;
      if ((u + t) * 739 > 20) {
        mix = Integer.bitCount(t) ^ k ^ u - t;
      } else {
        mix = t - (t ^ v);
      }
      for (int r = 0; r < 4; r++) {}
      h = this.state + mix + (mix ^ mix);
      // Clearing the sign bit keeps the % 11 result non-negative, so bucket is in 0..10.
      int bucket = ((Integer.rotateLeft(h, 4) + k ^ mix) & 0x7fffffff) % 11;
      List<Integer> list = groups.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        groups.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ k));
    }
    return groups;
  }

  /**
   * Like hashLongs, but it visits the first 32 longs from the last of them to the first, and uses
   * a different update schedule.
   */
  public long hashLongsReversed(long[] ls) {
    int mix = this.state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 520156908;
    int k = reverseBytes ^ 0x1f00f6ec;
    int n = ls == null ? 0 : Math.min(ls.length, 32);
    for (int pos = 0; pos < n; pos++) {
      long value = ls[n - 1 - pos];
      int folded = (int) (value ^ value >>> 32);
      k = k - (k + h) * 41 + this.state ^ (h + h) * 335;
      mix = Integer.rotateRight(mix, folded & 0x1f) + ((mix | folded) ^ mix & 0x36e);
      for (int r = 1; r > 0; r--) {
        if (this.state * k <= mix) {
          k ^= ((h | h) ^ h & 0x336) + (h + folded) * 355;
        } else {
          h ^= mix * k ^ Integer.rotateRight(h, mix & 0x1f);
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 8) + k ^ mix) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Hashes the first 32 ints into a series of packed longs, accumulated by wrapping addition, so
   * consecutive differences recover each element's packed value.
   */
  public long[] hashIntSeries(int[] values) {
    int mix = this.state;
    int reverse = Integer.reverse(mix);
    int h = 520156363;
    int k = reverse ^ 0x1f00f4cb;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      int base = this.state;
      h -= k * v - (h ^ base);
      k -= mix * base;
      mix = (Integer.lowestOneBit(base) ^ k) - Integer.rotateRight(k, mix & 0x1f);
      for (int r = 0; r < 2; r++) {
        if (h * r >= mix) {
          mix ^= (this.state ^ k) - Integer.rotateRight(k, k & 0x1f);
        } else {
          k -= h * mix - (mix ^ r);
        }
      }
      int sel = ((mix | v) ^ mix & 0x35b) & 3;
      if (sel != 0) {
        if (sel != 1) {
          h = Integer.reverseBytes(h) ^ k;
        } else {
          mix = (Integer.highestOneBit(this.state) ^ h) - Integer.rotateLeft(k, mix & 0x1f);
        }
      } else {
        k = mix >> (h & 0x1f);
      }
      acc += (long) (Integer.rotateLeft(h, 31) - k ^ mix) << 32 ^ h & 0xffffffffL;
      out[pos] = acc;
    }
    return out;
  }

  /**
   * Same keying and counting rules as countEntries. The four-way choice comes from two bits of h
   * after an arithmetic shift by the low five bits of state.
   */
  public Map<String, Integer> tallyEntries(String[] ss) {
    int mix = this.state;
    int reverse = Integer.reverse(mix);
    int h = 520156188;
    int k = reverse ^ 0x1f00f41c;
    int n = ss == null ? 0 : Math.min(ss.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int pos = 0; pos < n; pos++) {
      String s = ss[pos];
      int hash = s == null ? 0 : s.hashCode();
      int sel = h >> (this.state & 0x1f) & 3;
      int count = 1;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              h += k * h;
            } else {
              k = Integer.rotateRight(h, hash & 0x1f) + Integer.rotateLeft(mix, mix & 0x1f);
            }
          } else {
            h -= h * hash ^ h >>> (hash & 0x1f);
          }
        } else {
          h -= Integer.rotateRight(k, h & 0x1f);
        }
      } else {
        h -= mix * mix;
      }
      int t = h - (k >> (k & 0x1f));
      k += (Integer.bitCount(k) ^ mix) + (k + mix) * 291;
      h = t ^ t - t + (hash + k) * 247;
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 3) - k ^ mix) & 0x1f);
      Integer prev = map.get(key);
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      map.put(key, count);
    }
    return map;
  }

  /**
   * Combines x, y and state into one int. Two additive rounds and two multiplicative rounds come
   * before the final rotate and XOR.
   */
  public int combineHash(int x, int y) {
    int mix = y ^ x ^ state;
    int bitCount = Integer.bitCount(mix);
    int h = 520156328;
    int k = bitCount ^ 0x1f00f4a8;
    int t = k - (bitCount - (k + mix));
    for (int r = 2; r > 0; r--) {
      mix = mix + (520156328 + t) * 785 - (r + 520156327) * 933;
    }
    for (int r = 0; r < 2; r++) {
      int u = h ^ (Integer.reverseBytes(t) ^ h);
      h = u ^ (u * t ^ mix >>> (mix & 0x1f));
    }
    int w = h + (((h | t) ^ h & 0x29b) + (t + h));
    int g = t - ((Integer.reverse(state) ^ w) - Integer.rotateRight(t, w & 0x1f));
    int f = (mix + (((mix | x) ^ mix & 0x2fc) + (mix + t)) ^ Integer.lowestOneBit(state)) + (w << (x & 0x1f));
    return Integer.rotateLeft(w, 27) + g ^ f;
  }

  /**
   * Splits the first 64 characters into chunks as splitChunks does, but closes a chunk only when
   * the low three bits of the mixed value are all zero, and returns an array.
   */
  public String[] splitByMask(String s) {
    int mix = this.state;
    int bitCount = Integer.bitCount(mix);
    int h = 520156871;
    int k = bitCount ^ 0x1f00f6c7;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      char c = s.charAt(pos);
      int t = mix + mix * h;
      mix = t + (t * c ^ this.state * k);
      k ^= ((mix | c) ^ mix & 0x85) - (h + k);
      h ^= k + mix;
      for (int r = 0; r < 1; r++) {
        int base = this.state;
        mix += k * base - (h ^ mix);
        h -= base + k - Integer.rotateLeft(h, r & 0x1f);
      }
      builder.append(c);
      if (((Integer.rotateLeft(h, 1) ^ mix ^ k) & 7) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list.toArray(new String[list.size()]);
  }

  /**
   * Seeds from a fresh Hasher's mixSingle result on each call, then mixes it with state through a
   * four-way choice driven by w - seed.
   */
  public int deriveInt(int value) {
    int seed = new Hasher().mixSingle(value);
    int k = Integer.reverseBytes(this.state ^ seed) ^ 0x1f00f4f4;
    // Built only from literals, so m has the same value on every call.
    int m = Integer.highestOneBit(520156404) ^ 0x1f00f4f4;
    int t = 520156404 >>> (k & 0x1f);
    int u = (0x1f00f4f4 ^ Integer.lowestOneBit(seed)) + (m + m) * 109;
    int w = m - m * seed;
    int base = this.state;
    int g = t + (t ^ base);
    int sel = w - seed & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          if (sel == 3) {
            u -= u - g ^ u >>> (u & 0x1f);
          } else {
            u ^= u >>> (seed & 0x1f) ^ g - w;
          }
        } else {
          u ^= Integer.rotateRight(w, seed & 0x1f) ^ u + w;
        }
      } else {
        w += u >>> (base & 0x1f);
      }
    } else {
      g += w * w - u * u;
    }
    return Integer.rotateLeft(u, 3) ^ w ^ g;
  }

  /**
   * Splits the first 64 characters into chunks as splitChunks does. The boundary test checks bits
   * 1 and 2 of the mixed value.
   */
  public List<String> splitSegments(String s) {
    int mix = this.state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 520156409;
    int k = reverseBytes ^ 0x1f00f4f9;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      char c = s.charAt(pos);
      int t = h + (k >> (c & 0x1f));
      int base = this.state;
      h = t ^ ((k + base) * 543 ^ (mix + t) * 905);
      if (base + mix >= h) {
        mix ^= h ^ mix ^ h * k;
        h ^= ((mix | mix) ^ mix & 0x36f) - Integer.rotateLeft(h, h & 0x1f);
      } else {
        k ^= Integer.reverse(h) ^ k;
      }
      int u = Integer.rotateRight(mix, this.state & 0x1f) ^ h >>> (h & 0x1f);
      int w = u ^ (k ^ u ^ Integer.rotateRight(u, this.state & 0x1f));
      mix = w - (w - k);
      builder.append(c);
      if (((Integer.rotateLeft(h, 26) ^ mix ^ k) & 6) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  /**
   * Rewrites keys the same way as rekeyMap, with null handling, insertion order and collision
   * replacement unchanged, but with a different register schedule.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int mix = this.state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 520156981;
    int k = reverseBytes ^ 0x1f00f735;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      for (int r = 3; r > 0; r--) {
        int t = mix + h;
        mix = t + (t - k - (h + k) * 713);
      }
      k -= k - h;
      mix -= hashCode ^ k ^ ((h | k) ^ h & 0x7d);
      int u;
      if (k + h >= h) {
        int base = this.state;
        u = h + ((h + base) * 745 - (base ^ h));
        mix ^= (u + k) * 855;
      } else {
        u = h + this.state * mix;
      }
      h = u + this.state * u;
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 17) + k ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Emits one printable character per input position for the first 64 positions.
   */
  public String hashString(String s) {
    int mix = this.state;
    int bitCount = Integer.bitCount(mix);
    int h = 520156638;
    int k = bitCount ^ 0x1f00f5de;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      int[] parts = new int[4];
      char c = s.charAt(pos);
      int t = mix + (h + k);
      parts[0] = t - t;
      int base = this.state;
      parts[1] = (t + base) * 457;
      parts[2] = base * t;
      parts[3] = Integer.bitCount(c) ^ t;
      // h - (h - p) equals p, so each round sets h to the next slot, and h leaves the loop equal
      // to parts[3], that is bitCount(c) ^ t.
      for (int r = 0; r < 4; r++) {
        h -= h - parts[r];
      }
      mix = t - (k + k) * 25;
      int base2 = this.state;
      k += k - base2;
      int sel = (k ^ base2) & 3;
      if (sel != 0) {
        if (sel != 1) {
          mix = k ^ base2;
        } else {
          mix ^= h ^ k ^ Integer.rotateLeft(h, mix & 0x1f);
        }
      } else {
        h += h - h;
      }
      // printable character in the range 32..95
      builder.append((char) (((Integer.rotateLeft(h, 13) ^ mix ^ k) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Same keying and counting rules as countEntries. The suffix comes from registers that carry
   * over between strings.
   */
  public Map<String, Integer> countKeys(String[] ss) {
    int mix = this.state;
    int reverse = Integer.reverse(mix);
    int h = 520156607;
    int k = reverse ^ 0x1f00f5bf;
    int n = ss == null ? 0 : Math.min(ss.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int pos = 0; pos < n; pos++) {
      String s = ss[pos];
      if (s != null) {
        s.hashCode();
      }
      int base = this.state;
      int t = k - (k + base) * 781;
      int u = ((t | mix) ^ t & 0x376) - (mix ^ h);
      int w = Integer.rotateLeft(u, base & 0x1f) - Integer.rotateLeft(t, t & 0x1f) ^ u;
      k = (h << (h & 0x1f)) + (h ^ h);
      mix = w ^ ((w | w) ^ w & 8);
      if (mix >> (k & 0x1f) > 4) {
        h -= k >> (mix & 0x1f);
        int base2 = this.state;
        k ^= (base2 + mix) * 389 ^ h + base2;
      } else {
        h ^= k + k;
      }
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 2) + k ^ mix) & 0x1f);
      Integer prev = map.get(key);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      map.put(key, count);
    }
    return map;
  }

  /**
   * Same keying and counting rules as countEntries. The suffix is taken from k and the
   * byte-reversed mix.
   */
  public Map<String, Integer> groupCounts(String[] ss) {
    int mix = this.state;
    int reverse = Integer.reverse(mix);
    int h = 520156388;
    int k = reverse ^ 0x1f00f4e4;
    int n = ss == null ? 0 : Math.min(ss.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int pos = 0; pos < n; pos++) {
      String s = ss[pos];
      if (s != null) {
        s.hashCode();
      }
      int t = h - ((mix ^ h) - (Integer.lowestOneBit(this.state) ^ h));
      for (int r = 4; r > 0; r--) {
        t = ((t | k) ^ k & 0x12f) + this.state * k;
        mix = k - k;
      }
      Integer.rotateLeft(t, t & 0x1f);
      for (int r = 0; r < 3; r++) {}
      h = k ^ Integer.reverseBytes(mix);
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 12) ^ mix ^ k) & 0x1f);
      Integer prev = map.get(key);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      map.put(key, count);
    }
    return map;
  }

  /**
   * Rewrites keys the same way as rekeyMap. The hex suffix mixes the key's hashCode with h, k and
   * mix, which carry over between entries.
   */
  public Map<String, String> annotateKeys(Map<String, String> map, String prefix) {
    int mix = this.state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h = 520157091;
    int k = reverseBytes ^ 0x1f00f7a3;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int t = k - (k >> (hashCode & 0x1f)) - (mix - hashCode + (Integer.reverseBytes(mix) ^ h));
      int u = t - t + ((h | h) ^ h & 0x149);
      if (((this.state | mix) ^ mix & 0x236) == h) {
        h ^= (u ^ u) - ((mix | u) ^ mix & 0x3dc);
        mix += Integer.lowestOneBit(hashCode) ^ mix;
      } else {
        u += hashCode ^ h;
      }
      k = u + (mix + mix) * 985;
      for (int r = 3; r >= 0; r--) {
        // Four rounds with r = 3 down to 0. The rotated mix is compared with r, so any negative
        // rotation also takes the if branch.
        if (Integer.rotateRight(mix, k & 0x1f) < r) {
          h += (this.state ^ k) - Integer.rotateRight(k, h & 0x1f);
        } else {
          h -= h - h;
        }
      }
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 23) + k ^ mix), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Hashes the first 32 ints into a series accumulated by wrapping subtraction, so out[i - 1] -
   * out[i] recovers each element's packed value.
   */
  public long[] subtractiveHashes(int[] values) {
    int mix = this.state;
    int reverse = Integer.reverse(mix);
    int h = 520157057;
    int k = reverse ^ 0x1f00f781;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      int t = h - ((Integer.bitCount(mix) ^ k) - (k - h));
      int u = mix ^ v;
      h = t ^ u;
      int g = Integer.reverseBytes(h) ^ mix;
      int sel = (mix ^ mix) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            g ^= h + g;
          } else {
            g -= g + mix;
          }
        } else {
          h = u ^ mix + v;
        }
      } else {
        h += g ^ g;
      }
      int base = this.state;
      mix = mix & 0x24d ^ (v | mix) ^ ((h | base) ^ h & 0x28d);
      k = base + h ^ g;
      acc -= (long) (Integer.rotateLeft(h, 27) - k ^ mix) << 32 ^ h & 0xffffffffL;
      out[pos] = acc;
    }
    return out;
  }

  /**
   * Folds up to 16 by 16 cells, with each row read right to left, into one packed long. Null rows
   * are skipped.
   */
  public long digestMatrix(int[][] grid) {
    int mix = this.state;
    int bitCount = Integer.bitCount(mix);
    int h = 520156923;
    int k = bitCount ^ 0x1f00f6fb;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int row = 0; row < rows; row++) {
      int[] cells = grid[row];
      if (cells != null) {
        int cols = Math.min(cells.length, 16);
        for (int col = 0; col < cols; col++) {
          int v = grid[row][cols - 1 - col];
          k -= mix - this.state;
          for (int r = 0; r < 4; r++) {
            int t = mix - (mix - k);
            mix = t ^ (h + k) * 715 + ((this.state | t) ^ t & 0xe8);
          }
          int u = mix + (h << (v & 0x1f));
          // Compares k ^ bitCount(state) with k. The if branch runs whenever state is non-zero,
          // because its bit count is then non-zero.
          if ((Integer.bitCount(this.state) ^ k) != k) {
            int t = u ^ h + u;
            u = t + ((k >> (k & 0x1f)) - (v + t) * 877);
          } else {
            int t = k >> (this.state & 0x1f);
            k = k ^ Integer.highestOneBit(v) ^ t;
          }
          int shift = u & 0x1f;
          h ^= u + u ^ Integer.rotateLeft(k, shift);
          mix = u - (Integer.rotateLeft(k, this.state & 0x1f) ^ u >> shift);
        }
      }
    }
    return (long) (Integer.rotateLeft(h, 7) + k ^ mix) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Mixes x, y and state, then XORs the gcd of the adjusted magnitudes with mix, a rotated t and
   * w.
   */
  public long gcdDigest(int x, int y) {
    int mix = x ^ y ^ state;
    int reverse = Integer.reverse(mix);
    int h = 520156920;
    int k = reverse ^ 0x1f00f6f8;
    int shift = x & 0x1f;
    // >> binds before &, so sel is two bits of mix taken after an arithmetic shift by x & 0x1f.
    int sel = mix >> shift & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          mix = (0x1f00f6f8 | x) ^ 0x220;
        } else {
          mix ^= Integer.reverseBytes(state);
        }
      } else {
        k -= Integer.rotateRight(520156920, shift);
      }
    } else {
      h = 520156920 + (state + mix);
    }
    int t = ((k | h) ^ k & 0x324) + (h + k) * 103;
    int u = k + (mix + mix) * 723;
    int mixShift = mix & 0x1f;
    int w = u - ((u ^ x) + (mix << mixShift));
    for (int r = 0; r < 4; r++) {
      t -= Integer.rotateRight(mix, mixShift);
    }
    // mix and t each add 0 to 255, and with the + 1 both operands stay at least 1 before Euclid
    // runs.
    long p = Math.abs((long) x) + (mix & 0xff) + 1L;
    long q = Math.abs((long) y) + (t & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (q != 0L) {
      long rem = p % q;
      p = q;
      q = rem;
    }
    return p ^ (mix ^ Integer.rotateLeft(t, 25) ^ w);
  }

  /**
   * Rewrites keys the same way as rekeyMap. The suffix is built from h, k and u, which carry over
   * between entries, and from each key's hashCode.
   */
  public Map<String, String> decorateKeys(Map<String, String> map, String prefix) {
    int reverseBytes = Integer.reverseBytes(this.state);
    int h = 520156512;
    int k = reverseBytes ^ 0x1f00f560;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int base = this.state;
      int t = k + hashCode;
      int u = ((k | h) ^ k & 0x13b) + t;
      h -= (u >> (u & 0x1f)) + k * base;
      if (t != 17) {
        k ^= k * base;
        u ^= (base | h) ^ h & 0x15 ^ u >>> (k & 0x1f);
      } else {
        h += base * h ^ ((h | hashCode) ^ h & 0x30e);
      }
      k = k + ((u << (hashCode & 0x1f)) + Integer.rotateRight(k, u & 0x1f)) + h;
      for (int r = 0; r < 2; r++) {
        if (u - u < u) {
          u = Integer.rotateRight(h, k & 0x1f);
        } else {
          u = u + k - (h - r);
        }
      }
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 17) + k ^ u),
          String.valueOf(entry.getValue()));
    }
    return out;
  }
}
