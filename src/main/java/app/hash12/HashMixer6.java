/*
 * Derives hashes, keyed values and reshaped collections from grids, strings, arrays, maps and
 * integer pairs, and every result depends on the public seed field. Each method starts its own
 * local state, acc and mask from seed and a fixed constant. It then walks a capped slice of its
 * input: 16 rows and 16 columns of a grid, 32 array elements, 64 characters, or a count clamped to
 * 0..64. Each item updates those locals with wrapping 32-bit shifts, rotations, multiplications
 * and XORs. No method assigns seed, so changing it changes the output of every later call. The
 * grid and long-array hashes pack a mixed word into the high 32 bits and acc into the low 32,
 * while the long-returning pair mixers end with Euclid's greatest common divisor over adjusted
 * absolute values.
 */
package app.hash12;

import app.hash146.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer6 {
  /**
   * Every method reads this as its starting key, and it is public and writable, so a caller that
   * changes it changes all later results on this instance.
   */
  public int seed = 469_320;
  public final long stamp = 28_320_682L;

  /**
   * Folds up to 16×16 cells into a long, reading each row from its last capped column back to the
   * first, with state, acc and mask carried from cell to cell and across rows; a null grid packs
   * the initial values.
   */
  public long hashGrid(int[][] grid) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 28_320_869;
    int mask = reversed ^ 0x1B02465;
    // Both dimensions are capped at 16, so a 20×20 grid is hashed as its top-left 16×16 block, and
    // a null grid gives rows = 0 so the loop is skipped.
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      // Null rows are skipped without touching state, acc or mask.
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Index cols - 1 - c walks the capped row backwards: with 16 or more columns it visits
          // 15, 14, ..., 0, so columns beyond 15 are never read.
          int cell = grid[r][cols - 1 - c];
          int[] parts = new int[3];
          // Subtraction binds tighter than XOR, and AND binds tighter than XOR, so this is acc ^
          // ((acc << s) - ((acc | mask) ^ (acc & 0x3b8))), where s is the low five bits of state.
          int t = acc ^ (acc << (state & 0x1f)) - ((acc | mask) ^ acc & 0x3b8);
          int u = mask ^ (t - t ^ Integer.rotateLeft(mask, mask & 0x1f));
          mask = u - (u - t - (Integer.reverseBytes(seed) ^ state));
          parts[0] = t ^ state;
          parts[1] = state + mask;
          parts[2] = (t | t) ^ t & 0x37a;
          for (int k = 0; k < 3; k++) {
            state += Integer.rotateRight(state, t & 0x1f) - parts[k] * mask;
          }
          int v = t - (Integer.bitCount(t) ^ t);
          for (int k = 0; k < 3; k++) {
            if ((v + state) * 525 > k) {
              state ^= seed ^ mask;
            } else {
              v = mask ^ k;
            }
          }
          acc = v - (Integer.reverse(mask) ^ state);
        }
      }
    }
    // Precedence groups this as ((long) X << 32) ^ (acc & 0xffffffffL) with X = (rotateLeft(acc,
    // 21) + mask) ^ state; masking acc stops its sign extension from flipping the high word.
    return (long) (Integer.rotateLeft(acc, 21) + mask ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Copies each entry into a new insertion-ordered map, keyed by prefix + original key + a hex
   * suffix from a rolling acc. Because acc carries from entry to entry, each suffix depends on
   * every earlier entry in the source map's iteration order.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int reversed = Integer.reverse(seed);
    int acc = 28_321_012;
    int mask = reversed ^ 0x1B024F4;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields a new empty map rather than null; the source map is only read.
    if (in == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : in.entrySet()) {
      // String.valueOf turns a null key into the text "null", which is then hashed and prefixed
      // like that four-letter string.
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int t = mask + mask - (Integer.bitCount(seed) ^ mask ^ mask * hash);
      int u = ((t | hash) ^ t & 0x2fe) + (t >>> (mask & 0x1f));
      int v;
      if (Integer.rotateRight(acc, u & 0x1f) <= 11) {
        acc -= (mask >>> (hash & 0x1f)) + u * u;
        v = u + (Integer.reverse(hash) ^ mask ^ seed * mask);
      } else {
        v = u - ((u + hash) * 431 + mask * u);
      }
      // acc is rebuilt from the key hash, mask and the acc left by the branch above, and it
      // carries into the next entry.
      acc = hash + mask - acc * mask;
      // Integer.toHexString prints the int as unsigned lowercase hex with one to eight digits; if
      // two generated keys are equal, the later put replaces the earlier value and the output
      // shrinks.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 21) + mask ^ v),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Mixes one int with seed through a fixed setup and four conditional rounds on acc, so every
   * call does the same amount of work.
   */
  public int mixInt(int x) {
    int h = seed ^ x;
    int r = Integer.reverse(h) ^ 0x1B0276D;
    // Precedence makes this r ^ (r << (x & 0x1f)), and the mask keeps the shift count in 0..31.
    int t = r ^ r << (x & 0x1f);
    int u = h + (((x | h) ^ h & 0xb8) + (Integer.bitCount(t) ^ h));
    int acc = 28_321_645 + (Integer.reverseBytes(seed) ^ u);
    int rounds = 4;
    // The do-while body runs four times: after each pass, --rounds yields 3, 2, 1 and then 0,
    // which ends the loop.
    do {
      if (Integer.rotateRight(acc, seed & 0x1f) <= u) {
        acc ^= u - seed - ((t | t) ^ t & 0x30c);
      } else {
        acc = u - acc;
      }
    } while (--rounds > 0);
    // Grouped as (seed + acc) ^ ((t + t) * 911) ^ u ^ (rotateLeft(acc, 24) - t), because
    // arithmetic binds tighter than XOR.
    return seed + acc ^ (t + t) * 911 ^ u ^ Integer.rotateLeft(acc, 24) - t;
  }

  /**
   * Mixes a, b and seed into several ints, then returns the gcd of two positive longs built from
   * |a| and |b|, XORed with a mixed int that is sign-extended to 64 bits.
   */
  public long mixPair(int a, int b) {
    int swapped = Integer.reverseBytes(a ^ b ^ seed);
    int s = swapped ^ 0x1B0264A;
    int t = s - seed - (s + a);
    // (s - a) & 3 picks the path: 1 replaces s, 0 and 2 subtract a squared or rotated term, and 3
    // leaves s unchanged.
    int branch = s - a & 3;
    int rotated;
    if (branch != 0) {
      if (branch == 1) {
        s = 0x2D06ADE ^ swapped;
      } else if (branch == 2) {
        rotated = Integer.rotateRight(t, a & 0x1f);
        s -= rotated;
      }
    } else {
      rotated = t ^ a ^ s * s;
      s -= rotated;
    }
    int e = s - a;
    int f = e + ((e + e) * 803 ^ e >>> (e & 0x1f));
    int state = seed;
    int g = f + ((s + state) * 283 - (state + s) * 627);
    // Math.abs on a long avoids the overflow of abs(Integer.MIN_VALUE); with g & 0xff in 0..255
    // plus 1, p is at least 1, and q is |b| + 75.
    long p = Math.abs((long) a) + (g & 0xff) + 1L;
    long q = Math.abs((long) b) + 74 + 1L;
    // Euclid's algorithm: prev ends up as the gcd of p and q
    while (true) {
      // For p = 7 and q = 76 the pairs go (76, 7), (7, 6), (6, 1), (1, 0), and the loop returns
      // with prev = 1; q shrinks after the first step, so the loop always ends.
      long prev = p;
      p = q;
      if (p == 0L) {
        // The int term is sign-extended before the XOR, so a negative value also flips the high 32
        // bits of the gcd.
        return prev ^ (g ^ Integer.rotateLeft(28_321_354, 12) - s);
      }
      q = prev % p;
    }
  }

  /**
   * Hashes up to the first 64 characters of s, together with seedV and seed, into an int; a null s
   * is treated as empty.
   */
  public int hashString(String s, int seedV) {
    int h = seedV ^ seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 28_321_076;
    int mask = swapped ^ 0x1B02534;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int j = 0; j < len; j++) {
      char c = s.charAt(j);
      int t = mask * seed ^ acc >> (h & 0x1f) ^ acc;
      // Integer.reverseBytes(h ^ h) is reverseBytes(0), which is 0, so u works out to h + t.
      int u = h + (h + t - (Integer.reverseBytes(h ^ h) ^ h));
      // Each character enters only here, as a rotation amount taken from its low five bits: 'A'
      // (65) and 'a' (97) both give 1.
      int rotated = Integer.rotateLeft(u, c & 0x1f);
      mask = rotated - (u ^ rotated);
      h = u - u * mask;
      acc = t ^ ((seed | h) ^ h & 0x2a1);
    }
    return Integer.rotateLeft(acc, 21) + mask ^ h;
  }

  /**
   * Folds up to 16×16 cells, row by row from left to right, into a long. Each cell sets the
   * rotation of state, enters acc on one path, and enters state or mask on three of the four later
   * paths.
   */
  public long hashGridB(int[][] grid) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 28_321_647;
    int mask = reversed ^ 0x1B0276F;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int cell = grid[r][c];
          state += state ^ mask ^ mask - state;
          int t = (acc & 0xc5 ^ (acc | acc)) - (mask << (mask & 0x1f));
          int u = mask + (Integer.rotateLeft(state, cell & 0x1f) + (mask + mask));
          int shift = state & 0x1f;
          // shift comes from the state updated this cell; precedence makes this u ^ (rotateLeft(u,
          // shift) - (bitCount(seed) ^ u)).
          mask = u ^ Integer.rotateLeft(u, shift) - (Integer.bitCount(seed) ^ u);
          if (mask * state > state) {
            acc = t - (t + t + ((state | mask) ^ state & 0x162)) - (mask ^ state);
          } else {
            acc = t + (t - cell ^ Integer.rotateLeft(state, shift));
          }
          // Arithmetic shift, then & 3: 0 adds acc and the cell into state, 1 subtracts acc with
          // its lowest set bit cleared from mask, and 2 or 3 mix the cell into mask.
          int branch = state >> shift & 3;
          if (branch != 0) {
            if (branch != 1) {
              mask ^= (mask + cell) * 831 - (cell + state) * 477;
            } else {
              mask -= Integer.lowestOneBit(acc) ^ acc;
            }
          } else {
            state += Integer.rotateLeft(acc, seed & 0x1f) + (cell ^ acc);
          }
        }
      }
    }
    // The high word is (rotateLeft(acc, 22) - mask) ^ state, and the low word is acc as unsigned.
    return (long) (Integer.rotateLeft(acc, 22) - mask ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Mixes a, b and seed through two short loops, then returns the gcd of |a| + (e & 0xff) + 1 and
   * |b| + (v & 0xff) + 1, XORed with a final mixed int.
   */
  public long foldPair(int a, int b) {
    int g = a ^ b ^ seed;
    int h = Integer.reverseBytes(g) ^ 0x1B02424;
    int t = 0x1B02424 ^ h * h;
    int e = g ^ (g * a ^ t * a);
    int k = 2;
    // The do-while runs twice, with k equal to 2 and then 1.
    do {
      if (e - e != k) {
        t ^= seed + e;
      } else {
        e -= Integer.reverseBytes(t) ^ h ^ Integer.rotateLeft(t, k & 0x1f);
      }
    } while (--k > 0);
    int u = t - (e + e) * 563;
    int v = u ^ (e * a ^ ((h | u) ^ h & 0x24e));
    int shift = v & 0x1f;
    Integer.rotateRight(h, shift);
    Integer.rotateLeft(v, shift);
    for (int n = 0; n < 4; n++) {
      // e - e + x is just x, and neither v nor e changes in the loop, so after four passes h has
      // dropped by four times rotateLeft(v, e & 0x1f), modulo 2^32.
      h -= e - e + Integer.rotateLeft(v, e & 0x1f);
    }
    // Both operands start at 1 or more, so the gcd part of the result is at least 1.
    long p = Math.abs((long) a) + (e & 0xff) + 1L;
    long q = Math.abs((long) b) + (v & 0xff) + 1L;
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (e ^ Integer.rotateLeft(v, 7) + h);
      }
      q = prev % p;
    }
  }

  /**
   * Returns the last index among the first 32 values whose mixed state equals target, or -1 when
   * none does or values is null; h starts as seed ^ target, so target shapes both the mix and the
   * test.
   */
  public int findIndex(int[] values, int target) {
    int h = seed ^ target;
    int swapped = Integer.reverseBytes(h);
    int acc = 28_321_141;
    int mask = swapped ^ 0x1B02575;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int idx = 0; idx < n; idx++) {
      // parts is rebuilt for each element from acc, w and the value, and its entries are folded
      // into w in index order.
      int[] parts = new int[3];
      int v = values[idx];
      int t = acc ^ ((mask | mask) ^ mask & 0x21e);
      int shift = h & 0x1f;
      int w = mask >> shift;
      acc = t + Integer.rotateLeft(t, shift);
      parts[0] = acc ^ w;
      parts[1] = Integer.lowestOneBit(acc) ^ acc;
      parts[2] = w * v;
      for (int k = 0; k < 3; k++) {
        w = (w & 0x87 ^ (parts[k] | w)) + (h - h);
      }
      for (int k = 0; k < 3; k++) {
        int rotated = Integer.rotateLeft(w, v & 0x1f);
        w = w * seed ^ rotated ^ ((acc | h) ^ acc & 0x187);
      }
      mask = w - (acc << (acc & 0x1f));
      // A later match overwrites best, so the last matching index wins.
      if ((Integer.rotateLeft(acc, 4) ^ h ^ mask) == target) {
        best = idx;
      }
    }
    return best;
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix in 0..1f from
   * rolling state, keeping first-seen key order. The same text can land under different keys when
   * the rolling state differs between its occurrences.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 28_321_305;
    int mask = bits ^ 0x1B02619;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      String value = values[idx];
      int hash;
      if (value == null) {
        // A null element hashes as 0 here and is keyed below as the empty string plus a suffix.
        hash = 0;
      } else {
        hash = value.hashCode();
      }
      int t = acc + ((acc << (state & 0x1f)) - (state ^ hash));
      int u = t * hash;
      int count = 1;
      int w;
      if ((mask + mask) * 333 >= 1) {
        w = mask << (u & 0x1f) ^ mask >> (hash & 0x1f);
      } else {
        w = u + seed;
      }
      for (int k = 0; k < 4; k++) {
        t -= t * mask ^ Integer.rotateLeft(t, mask & 0x1f);
        w ^= mask * w + (seed + t);
      }
      mask = (seed | w) ^ w & 0x19c;
      // mask ^ mask is 0, so state becomes (w + mask) * 613 with wraparound.
      state = (w + mask) * 613 - (mask ^ mask);
      acc = t + (mask ^ t);
      String raw = values[idx];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 2) + mask ^ state) & 0x1f);
      // A repeated key adds one to its count; LinkedHashMap keeps the key's first-insertion
      // position when its value is replaced.
      Integer prev = out.get(key);
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      out.put(key, count);
    }
    return out;
  }

  /**
   * Maps the first 32 ints to an output array of the same length, where each output depends on its
   * own input and on the state, acc and mask left by earlier elements; a null input gives an empty
   * array.
   */
  public int[] transformInts(int[] vals) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 28_320_839;
    int mask = swapped ^ 0x1B02447;
    int n;
    if (vals == null) {
      n = 0;
    } else {
      n = Math.min(vals.length, 32);
    }
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int v = vals[idx];
      int t = mask + (Integer.rotateLeft(acc, acc & 0x1f) - (state - v));
      Integer.rotateRight(state, v & 0x1f);
      // acc is replaced rather than updated: lowestOneBit(v) is 0 for v = 0 and 4 for v = 12, and
      // that bit XORed with state becomes the new acc.
      acc = Integer.lowestOneBit(v) ^ state;
      int u;
      // Without overflow this holds when t <= 0; when t + v wraps, the sign of the wrapped sum
      // decides the path.
      if (t + v <= v) {
        u = state - (t - t + acc * t);
        // Unsigned shift by acc's own low five bits, so acc = 35 shifts by 3 and gives 4.
        acc >>>= acc & 0x1f;
      } else {
        u = state + (Integer.reverseBytes(t) ^ state ^ ((seed | acc) ^ acc & 0x14d));
      }
      mask = t + (t * t - (t + acc));
      state = u ^ ((v | u) ^ u & 0x1bc ^ ((seed | acc) ^ acc & 0xc6));
      out[idx] = Integer.rotateLeft(acc, 22) ^ state ^ mask;
    }
    return out;
  }

  /**
   * Returns a new array holding the first 32 inputs, each multiplied by a factor from 1 to 128 and
   * divided by |y| + 1. Both factors are positive, so zero keeps its sign, NaN stays NaN and
   * infinities stay infinite.
   */
  public double[] scaleDoubles(double[] vals) {
    int state = seed;
    Integer.reverse(state);
    int n;
    if (vals == null) {
      n = 0;
    } else {
      n = Math.min(vals.length, 32);
    }
    double[] out = new double[n];
    int acc = 28_321_554;
    for (int idx = 0; idx < n; idx++) {
      // The cast keeps only the low 32 bits of the bit pattern, so 1.0 and 2.0 (both with low word
      // 0) feed identical bits.
      int bits = (int) Double.doubleToLongBits(vals[idx]);
      int t = acc - Integer.rotateLeft(state, acc & 0x1f);
      // Subtraction binds tighter, so the last term is t - t, which is 0, and u is t ^ seed.
      int u = t ^ seed ^ t - t;
      int w = u + (Integer.rotateRight(state, seed & 0x1f) ^ ((state | u) ^ state & 0x97));
      int x = w ^ bits;
      // x & 3 chooses the path: 0 takes an unsigned shift of state, 1 adds mixed terms, 2
      // recomputes x, and 3 rebuilds t from w and state before acc = t - x.
      int branch = x & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              acc = t ^ ((state | bits) ^ state & 0x6f);
            } else {
              t = w ^ state;
              acc = t - x;
            }
          } else {
            x = (w >> (state & 0x1f)) + ((w | state) ^ w & 0x98);
            acc = t - x;
          }
        } else {
          acc = t + (Integer.highestOneBit(seed) ^ t ^ w + w);
        }
      } else {
        acc = state >>> (bits & 0x1f);
      }
      int y = bits + state - (state - acc) ^ w;
      // y is cast to double before abs, so y = Integer.MIN_VALUE gives 2^31 rather than a negative
      // value; with factor 5 and y = -3, an input of 2.0 becomes 2.0 * 5 / 4 = 2.5.
      out[idx] = vals[idx] * (((Integer.rotateLeft(acc, 4) + y ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Walks up to 16×16 cells left to right with a while loop and packs acc, mask and state into a
   * long; each cell's low five bits pick the rotation of state.
   */
  public long hashGridC(int[][] grid) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 28_321_525;
    int mask = reversed ^ 0x1B026F5;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        int col = 0;
        while (col < cols) {
          int cell = grid[r][col];
          int t = (seed + state) * 505;
          // Precedence: (rotateRight(state, cell & 0x1f) - t * t) ^ t.
          int u = Integer.rotateRight(state, cell & 0x1f) - t * t ^ t;
          // zero is always 0, so acc here is u + state * 825, and w equals acc.
          int zero = state - state;
          acc = u + (state + zero) * 825;
          int w = zero ^ (acc ^ zero);
          col++;
          mask = w - ((w + state) * 635 ^ (w ^ acc));
        }
      }
    }
    // The high word is (rotateLeft(acc, 3) + mask) ^ state, and the low word is acc as unsigned;
    // an empty grid packs the initial values.
    return (long) (Integer.rotateLeft(acc, 3) + mask ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Hashes the first 64 characters of s, with salt and seed, into an int; each character gets two
   * conditional rounds, and h and mask are rebuilt from w so the next character starts from them.
   */
  public int hashStringSeeded(String s, int salt) {
    int h = salt ^ seed;
    int bits = Integer.bitCount(h);
    int acc = 28_320_768;
    int mask = bits ^ 0x1B02400;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int j = 0; j < len; j++) {
      char c = s.charAt(j);
      int t = mask - (seed ^ h);
      // acc ^ acc is 0, so u is t + rotateLeft(acc, t & 0x1f).
      int u = t + (Integer.rotateLeft(acc, t & 0x1f) - (acc ^ acc));
      int rounds = 2;
      // The do-while runs twice, and only its first arm reads the character.
      do {
        if ((u + seed) * 551 < h) {
          u = u + acc - ((h | c) ^ h & 0x3cd);
        } else {
          acc += (seed | acc) ^ acc & 0x3c;
        }
      } while (--rounds > 0);
      int w = u ^ h - h - ((u | h) ^ u & 0x19c);
      int zero = w ^ w;
      int branch = zero & 3;
      if (branch != 0) {
        if (branch != 1) {
          int delta;
          if (branch != 2) {
            if (branch == 3) {
              acc += ((w | acc) ^ w & 0x2e9) - zero;
            } else {
              delta = w * acc;
              acc -= delta;
            }
          } else {
            delta = (h | acc) ^ acc & 0xa;
            acc -= delta;
          }
        } else {
          acc = Integer.rotateLeft(acc, h & 0x1f) ^ acc;
        }
      } else {
        acc ^= (h + h) * 37 - h * acc;
      }
      // h is rotated by its own low five bits, so w = 33 rotates right by 1.
      h = Integer.rotateRight(w, w & 0x1f);
      mask = w - (h - acc + (seed ^ h));
    }
    return Integer.rotateLeft(acc, 26) - mask ^ h;
  }

  /**
   * Builds one derived int per input element, up to 32, and selection-sorts them ascending or
   * descending; the input array is only read.
   */
  public int[] sortInts(int[] input, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 28_321_342;
    int mask = bits ^ 0x1B0263E;
    int n;
    if (input == null) {
      n = 0;
    } else {
      n = Math.min(input.length, 32);
    }
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int v = input[idx];
      int t = mask ^ (Integer.reverse(seed) ^ mask) - (state - acc);
      acc ^= seed * acc;
      for (int k = 0; k < 2; k++) {
        // Two passes each multiply state by 2 * 561 = 1122, so state ends up multiplied by 1122
        // squared, modulo 2^32.
        state = (state + state) * 561;
      }
      state += t << (state & 0x1f);
      int rounds = 3;
      // The body runs three times, seeing rounds as 2, 1 and 0, because the decrement happens in
      // the test.
      while (rounds-- > 0) {
        if (((acc | rounds) ^ acc & 0x105) != acc) {
          acc -= (t + state) * 173 - (seed + acc);
        } else {
          t += Integer.highestOneBit(t) ^ state;
        }
      }
      // The input element enters only here, through its lowest set bit and through (state | v) ^
      // (state & 0x3b9).
      mask = t + (Integer.lowestOneBit(v) ^ state ^ ((state | v) ^ state & 0x3b9));
      out[idx] = Integer.rotateLeft(acc, 26) ^ state ^ mask;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // Each pass moves the smallest value in out[i..n-1] (the largest when descending) to
      // position i; for [3, 1, 2] ascending the passes give [1, 3, 2] and then [1, 2, 3], and 32
      // values need at most 496 comparisons.
      int pick = i;
      for (int k = i + 1; k < n; k++) {
        if (descending ? out[k] > out[pick] : out[k] < out[pick]) {
          pick = k;
        }
      }
      int tmp = out[i];
      out[i] = out[pick];
      out[pick] = tmp;
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over four buckets, adding 1 to 4 per character, so the total
   * lies between the character count and four times it; null or empty input returns four zeros.
   */
  public int[] bucketChars(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 28_320_688;
    int mask = reversed ^ 0x1B023B0;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[4];
    for (int j = 0; j < len; j++) {
      // len is the capped length, so for a 100-character string this reads indices 63 down to 0,
      // not the last 64 characters.
      char c = s.charAt(len - 1 - j);
      int t = mask + (mask + acc);
      int u = t ^ (c + t) * 171;
      acc -= Integer.rotateRight(state, u & 0x1f) ^ (Integer.reverseBytes(u) ^ u);
      if ((Integer.reverseBytes(acc) ^ acc) <= state) {
        state -= u + u;
      }
      mask = (u + state) * 947;
      // Clearing the sign bit keeps the index non-negative: a mixed value of -5 becomes
      // 2147483643, whose remainder by 4 is 3.
      buckets[((Integer.rotateLeft(acc, 15) + mask ^ state) & 0x7fffffff) % 4] += (mask & 3) + 1;
    }
    return buckets;
  }

  /**
   * Returns the last index among the first 32 values whose mixed result equals target, or -1; acc
   * carries across elements, so whether a value matches depends on the values before it.
   */
  public int lastMatchIndex(int[] values, int target) {
    int h = seed ^ target;
    int acc = 0x1B024EB ^ Integer.reverse(h);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      int t = Integer.reverse(seed) ^ acc;
      int u = acc + h * v;
      // Wrapping subtraction makes u - v equal u only when v is 0, so only zero elements take this
      // path.
      if (u - v == u) {
        acc = u + (v + t) * 639 ^ Integer.reverseBytes(seed);
      } else {
        // The shift is unsigned and uses only v's low five bits, so v = 32 shifts by 0.
        acc = u + (t >>> (v & 0x1f));
      }
      if ((Integer.rotateLeft(t, 7) + acc ^ h) == target) {
        best = idx;
      }
    }
    return best;
  }

  /**
   * Hashes the first 64 characters of s, read last to first, with salt and seed; each character
   * resets h from mask and then runs three rounds that alternate between h and t.
   */
  public int hashStringReverse(String s, int salt) {
    int h = salt ^ seed;
    int reversed = Integer.reverse(h);
    int acc = 28_321_409;
    int mask = reversed ^ 0x1B02681;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int j = 0; j < len; j++) {
      char c = s.charAt(len - 1 - j);
      int t = acc ^ (h * acc ^ seed + h);
      int rounds = 2;
      // The loop runs twice, with rounds at 1 and then 0, so h ends as mask ^ 0, that is mask; the
      // earlier h survives only through t above.
      while (rounds-- > 0) {
        h = mask ^ rounds;
      }
      for (int k = 0; k < 3; k++) {
        // highestOneBit keeps only the top set bit of the character, so 'a' (97) gives 64.
        h -= (mask | t) ^ mask & 0x254 ^ (Integer.highestOneBit(c) ^ h);
        t ^= Integer.rotateLeft(h, t & 0x1f) + (Integer.reverse(h) ^ h);
      }
      acc = t - ((h >> (mask & 0x1f)) + (Integer.bitCount(mask) ^ h)) + (h - seed);
    }
    return Integer.rotateLeft(acc, 6) + mask ^ h;
  }

  /**
   * Mixes a, b and seed through two conditional passes and three fixed rounds, then returns the
   * gcd of |a| + (w & 0xff) + 1 and |b| + (u & 0xff) + 1, XORed with a sign-extended mixed int.
   */
  public long mixIntPair(int a, int b) {
    int g = a ^ b ^ seed;
    int mask = Integer.bitCount(g) ^ 0x1B0262A;
    int t = 28_321_322 - (mask * 28_321_322 ^ (Integer.reverse(28_321_322) ^ g));
    int u = t + t * mask;
    int w = g + (((mask | u) ^ mask & 0x103) - (mask ^ g));
    for (int k = 0; k < 2; k++) {
      if (Integer.rotateLeft(u, mask & 0x1f) > w) {
        mask ^= w * u + (Integer.reverseBytes(a) ^ u);
      } else {
        w -= (seed + mask) * 375 ^ ((mask | k) ^ mask & 0x13e);
      }
    }
    int rounds = 3;
    // Each of the three passes sets mask = 2x + w, where x = mask - w * mask, with all arithmetic
    // wrapping.
    do {
      int x = mask - w * mask;
      mask = x + (x + w);
    } while (--rounds > 0);
    long p = Math.abs((long) a) + (w & 0xff) + 1L;
    long q = Math.abs((long) b) + (u & 0xff) + 1L;
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (w ^ Integer.rotateLeft(u, 23) + mask);
      }
      q = prev % p;
    }
  }

  /**
   * Returns the last index among the first 32 entries whose mixed value equals target, or -1; h
   * starts as seed ^ target and changes every element.
   */
  public int findMatchIndex(int[] arr, int target) {
    int h = seed ^ target;
    int reversed = Integer.reverse(h);
    int acc = 28_321_309;
    int mask = reversed ^ 0x1B0261D;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int idx = 0; idx < n; idx++) {
      int v = arr[idx];
      int t = mask ^ Integer.lowestOneBit(acc);
      int u;
      // t - t is 0, so this tests h >= 0.
      if (t - t <= h) {
        acc -= (h >>> (t & 0x1f)) - (t - acc);
        u = t - (Integer.rotateLeft(h, seed & 0x1f) - (h + v) * 689);
      } else {
        u = t + (acc + acc - ((t | h) ^ t & 0x26a));
      }
      Integer.rotateRight(acc, u & 0x1f);
      int[] parts = new int[2];
      // h becomes 2h + seed with wraparound, so it changes on every element.
      h += seed + h;
      parts[0] = Integer.reverse(v) ^ h;
      parts[1] = (v | h) ^ h & 0x202;
      for (int k = 0; k < 2; k++) {
        acc ^= (parts[k] + h) * 879;
      }
      mask = (h | acc) ^ h & 0x157;
      if ((Integer.rotateLeft(acc, 17) + mask ^ h) == target) {
        best = idx;
      }
    }
    return best;
  }

  /**
   * Derives t, w and x from a, b and seed in straight-line code with one branch, then returns the
   * gcd of |a| + (t & 0xff) + 1 and |b| + (w & 0xff) + 1, XORed with t ^ (rotateLeft(w, 2) + x).
   */
  public long mixPairC(int a, int b) {
    int g = a ^ b ^ seed;
    int mask = Integer.reverse(g) ^ 0x1B02585;
    // The constant is shifted left by seed's low five bits, which is 8 for the initial seed
    // 469_320.
    int t = g - (28_321_157 << (seed & 0x1f));
    int u = 0x1B02585 ^ Integer.highestOneBit(a);
    // u - u is 0, so w is u + rotateRight(mask, mask & 0x1f).
    int w = u - (u - u - Integer.rotateRight(mask, mask & 0x1f));
    int x = mask - (mask * a + (mask + t) * 13);
    if (((w | x) ^ w & 0x292) < w) {
      x = x - (((t | t) ^ t & 0x379) - (w + w)) ^ ((w | a) ^ w & 0x20e);
    } else {
      t -= t ^ w;
    }
    long p = Math.abs((long) a) + (t & 0xff) + 1L;
    long q = Math.abs((long) b) + (w & 0xff) + 1L;
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (t ^ Integer.rotateLeft(w, 2) + x);
      }
      q = prev % p;
    }
  }

  /**
   * Returns an int mix of a, b and seed without a gcd step; a four-way branch adjusts g or t
   * before the final rotation.
   */
  public int mixIntPair2(int a, int b) {
    int g = b ^ a ^ seed;
    int reversed = Integer.reverse(g);
    int mask = reversed ^ 0x1B0277B;
    int t = reversed + (g - 28_321_659) ^ 0x1B0277B;
    int u = t + mask;
    // u & 3 chooses the path: 0 changes t, 1 multiplies g + a into g, 2 subtracts a mask term from
    // g, and 3 replaces g.
    int branch = u & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          g = ((mask | a) ^ mask & 0x189) + u * 485;
        } else {
          g -= (mask | t) ^ mask & 0x26d;
        }
      } else {
        g ^= (g + a) * 97;
      }
    } else {
      t ^= mask - g;
    }
    // t ^ t is 0, so w is g as left by the branch.
    int w = g - (t ^ t);
    Integer.rotateLeft(t, t & 0x1f);
    // XORing the same value three times has the same effect as doing it once, because two of the
    // applications cancel.
    for (int k = 0; k < 3; k++) {
      mask ^= t ^ w;
    }
    // Grouped as ((reverse(a) ^ t) + (bitCount(t) ^ t)) ^ t ^ ((mask + mask) * 767 + (seed + w)),
    // rotated by 22; mask is then subtracted and w XORed in.
    return Integer.rotateLeft((Integer.reverse(a) ^ t) + (Integer.bitCount(t) ^ t) ^ t
        ^ (mask + mask) * 767 + (seed + w), 22) - mask ^ w;
  }

  /**
   * Splits the first 64 characters of s, in order, into consecutive pieces and cuts after a
   * character whenever bit 1 of the mixed value is clear. Joining the pieces gives back those
   * characters, and null or empty input gives an empty list.
   */
  public List<String> splitByParity(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 28_321_449;
    int mask = swapped ^ 0x1B026A9;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int j = 0; j < len; j++) {
      char c = s.charAt(j);
      int t = state ^ (Integer.reverse(state) ^ acc);
      int u;
      if ((acc ^ seed) <= t) {
        u = mask + (acc >> (seed & 0x1f));
      } else {
        u = mask ^ c;
      }
      acc = u - c;
      // acc ^ acc is 0, so mask equals u.
      mask = u + (acc ^ acc);
      state = t * mask + (acc >> (acc & 0x1f));
      int rounds = 4;
      // Four passes, seeing rounds as 3, 2, 1 and 0, so bitCount(rounds) feeds 2, 1, 1 and 0 into
      // acc.
      while (rounds-- > 0) {
        mask *= acc;
        acc = ((acc | state) ^ state & 0x14a) + (Integer.bitCount(rounds) ^ mask);
      }
      builder.append(c);
      if (((Integer.rotateLeft(acc, 24) ^ state ^ mask) & 2) == 0) {
        out.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Characters after the last cut form the final piece; without this step they would be dropped.
    if (builder.length() > 0) {
      out.add(builder.toString());
    }
    return out;
  }

  /**
   * Counts up to 32 strings under keys of trimmed text plus a hex suffix in 0..1f, using four
   * conditional rounds on state and a rotation-chosen branch for each element.
   */
  public Map<String, Integer> countStringsB(String[] strs) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 28_320_787;
    int mask = bits ^ 0x1B02413;
    int n = strs == null ? 0 : Math.min(strs.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      String value = strs[idx];
      int hash = value == null ? 0 : value.hashCode();
      int t = acc + (Integer.reverse(seed) ^ mask);
      acc = (hash ^ t) - (t << (state & 0x1f));
      int rounds = 4;
      do {
        // Holds exactly when acc is positive and state & 0x1f is non-zero: an unsigned shift of a
        // negative acc is non-negative, and a shift of 0 returns acc itself.
        if (acc >>> (state & 0x1f) < acc) {
          // XORing mask ^ state into state leaves state equal to mask.
          state ^= mask ^ state;
        } else {
          state += (acc + state) * 211 ^ ((seed | mask) ^ mask & 0x328);
        }
      } while (--rounds > 0);
      int branch = Integer.rotateRight(state, seed & 0x1f) & 3;
      int count = 1;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc -= (seed + state) * 721;
          } else {
            mask = state >> (seed & 0x1f);
          }
        } else {
          mask -= acc - acc;
        }
      } else {
        acc = mask + mask ^ acc;
      }
      state = state ^ mask ^ acc * acc;
      String raw = strs[idx];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 28) - mask ^ state) & 0x1f);
      Integer prev = out.get(key);
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      out.put(key, count);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 entries whose mixed value equals target, or -1; h,
   * mask and acc all carry over between elements.
   */
  public int findLastIndex(int[] arr, int target) {
    int h = seed ^ target;
    int swapped = Integer.reverseBytes(h);
    int acc = 28_321_222;
    int mask = swapped ^ 0x1B025C6;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int idx = 0; idx < n; idx++) {
      int v = arr[idx];
      int rounds = 2;
      do {
        if (((mask | acc) ^ mask & 0x305) < rounds) {
          mask += (acc ^ v) + (Integer.bitCount(seed) ^ mask);
        } else {
          acc -= acc - acc;
        }
      } while (--rounds > 0);
      mask = mask * h - (acc - (h + h) * 657) * v;
      int t = h + mask ^ ((h | mask) ^ h & 0x2e5);
      acc = t + ((t + mask) * 667 ^ h << (seed & 0x1f));
      if (h << (seed & 0x1f) >= mask) {
        // acc - acc is 0, so h is reset to zero on this path.
        h = acc - acc;
      } else {
        h ^= (v | mask) ^ mask & 0x2f2 ^ Integer.rotateRight(h, seed & 0x1f);
      }
      if ((Integer.rotateLeft(acc, 5) ^ h ^ mask) == target) {
        best = idx;
      }
    }
    return best;
  }

  /**
   * Scales each of the first 32 inputs by a factor from 1 to 128 and divides by |mask| + 1, where
   * mask ends each step as the negated low word of the input's bit pattern; zero, NaN and
   * infinities keep their kind and sign.
   */
  public double[] scaleDoublesB(double[] in) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 28_321_587;
    int mask = bits ^ 0x1B02733;
    int n;
    if (in == null) {
      n = 0;
    } else {
      n = Math.min(in.length, 32);
    }
    double[] out = new double[n];
    for (int idx = 0; idx < n; idx++) {
      int raw = (int) Double.doubleToLongBits(in[idx]);
      Integer.lowestOneBit(acc);
      int shift = raw & 0x1f;
      Integer.rotateRight(acc, shift);
      for (int k = 0; k < 4; k++) {
        acc += Integer.bitCount(mask) ^ acc ^ Integer.rotateLeft(mask, state & 0x1f);
      }
      // state starts equal to seed, so for the first element (state ^ seed) & 3 is 0 and the mask
      // update runs.
      int branch = (state ^ seed) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              state <<= mask & 0x1f;
            } else {
              acc = state * mask;
            }
          } else {
            state = acc + mask - (state + mask);
          }
        } else {
          acc ^= seed + state;
        }
      } else {
        mask += Integer.reverseBytes(raw) ^ mask;
      }
      state -= Integer.rotateRight(acc, seed & 0x1f);
      acc ^= (acc >> shift) - acc * raw;
      // mask - (raw + mask) is -raw, so mask becomes the negated low word whatever it held before.
      mask -= raw + mask;
      // The divisor is therefore |raw| + 1: 1.0 (raw 0) is divided by 1, and raw =
      // Integer.MIN_VALUE gives 2^31 + 1 because the abs is taken on a double.
      out[idx] = in[idx] * (((Integer.rotateLeft(acc, 15) ^ state ^ mask) & 0x7f) + 1.0)
          / (Math.abs((double) mask) + 1.0);
    }
    return out;
  }

  /**
   * Returns one long per element, up to 32, where entry i is the running total after subtracting
   * the packed mixes of steps 0..i; state and acc carry from step to step.
   */
  public long[] runningHashes(int[] values) {
    int state = seed;
    int acc = 0x1B025B1 ^ Integer.reverse(state);
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    long[] out = new long[n];
    long total = 0L;
    for (int idx = 0; idx < n; idx++) {
      int value = values[idx];
      state ^= (state + state) * 351;
      int t = acc * state;
      int u = t ^ acc;
      if (u <= state) {
        acc = acc + ((Integer.reverseBytes(state) ^ acc) + u)
            + (((t | t) ^ t & 0x29b) - (seed + state) * 951);
      } else {
        t += (t | t) ^ t & 0x32a ^ t - seed;
      }
      int w = acc ^ (acc * t ^ (Integer.reverseBytes(acc) ^ t));
      int x = t - (Integer.reverse(w) ^ w);
      acc = w ^ x;
      // Grouped as ((long) X << 32) ^ (x & 0xffffffffL) with X = rotateLeft(x, 11) ^ state ^ acc;
      // the low word is x rather than acc, and the total wraps like any long.
      total -= (long) (Integer.rotateLeft(x, 11) ^ state ^ acc) << 32 ^ x & 0xffffffffL;
      out[idx] = total;
    }
    return out;
  }

  /**
   * Walks up to 16×16 cells left to right and packs acc, mask and state into a long; each cell
   * feeds t on one path and the rotation of u, and state is rebuilt from w and acc.
   */
  public long hashGridD(int[][] grid) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 28_321_655;
    int mask = reversed ^ 0x1B02777;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int cell = grid[r][c];
          int t;
          if (state >>> (state & 0x1f) >= mask) {
            t = state + (mask - state - mask * cell);
            acc = (acc + acc) * 913 + (acc + mask) * 911;
          } else {
            t = Integer.reverse(state) ^ acc;
          }
          int[] parts = new int[3];
          acc ^= Integer.rotateRight(acc, t & 0x1f) ^ t * acc;
          int u = t ^ acc + t;
          int w = u + Integer.rotateLeft(u, cell & 0x1f);
          parts[0] = Integer.reverseBytes(w) ^ mask;
          parts[1] = acc + mask;
          parts[2] = acc - w;
          for (int k = 0; k < 3; k++) {
            // Three passes: acc -= (mask - w) ^ (parts[k] ^ acc), with acc updated between passes.
            acc -= mask - w ^ (parts[k] ^ acc);
          }
          state = w ^ acc * w;
        }
      }
    }
    // The high word is (rotateLeft(acc, 26) - mask) ^ state, and the low word is acc as unsigned.
    return (long) (Integer.rotateLeft(acc, 26) - mask ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Spreads the first 64 characters, read from the capped end back to the start, over eleven
   * buckets, adding 1 to 4 per character; null or empty input returns eleven zeros.
   */
  public int[] bucketCharsB(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 28_320_731;
    int mask = bits ^ 0x1B023DB;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[11];
    for (int j = 0; j < len; j++) {
      char c = s.charAt(len - 1 - j);
      int shift = acc & 0x1f;
      int branch = mask >>> shift & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              mask ^= (mask >> shift) - (acc + state);
            } else {
              mask = mask ^ Integer.bitCount(mask) ^ state - acc;
            }
          } else {
            mask -= (Integer.lowestOneBit(seed) ^ state) + (mask + mask);
          }
        } else {
          state ^= Integer.rotateRight(acc, mask & 0x1f) ^ mask >> (c & 0x1f);
        }
      } else {
        acc ^= (acc | mask) ^ acc & 0x3ca ^ mask * mask;
      }
      int t = mask - Integer.rotateLeft(mask, state & 0x1f);
      // The character enters acc here on every path, XORed with t.
      acc -= c ^ t;
      int u = acc * state + Integer.rotateRight(state, seed & 0x1f);
      state = (Integer.reverse(seed) ^ u) + u;
      Integer.reverseBytes(seed);
      for (int k = 0; k < 2; k++) {
        t += (t | t) ^ t & 0x33e ^ Integer.rotateRight(t, t & 0x1f);
      }
      mask = t + Integer.rotateRight(state, seed & 0x1f);
      // % 11 on the sign-cleared value gives an index in 0..10.
      buckets[((Integer.rotateLeft(acc, 18) + mask ^ state) & 0x7fffffff) % 11] += (mask & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes one int with seed through a branch on w and two masked subtractions from h, with no loop
   * over data.
   */
  public int mixIntB(int x) {
    int h = seed ^ x;
    int r = Integer.reverse(h) ^ 0x1B02500;
    int t = 0x1B02500 ^ Integer.rotateRight(h, r & 0x1f);
    int u = r - r * r;
    int w = u ^ (t ^ u);
    int branch = ((w | w) ^ w & 0x57) & 3;
    if (branch != 0) {
      if (branch != 1) {
        h ^= t ^ h;
      } else {
        w += Integer.rotateRight(w, h & 0x1f);
      }
    } else {
      h += w * h;
    }
    int[] parts = {Integer.rotateRight(t, x & 0x1f), (seed + w) * 587};
    for (int k = 0; k < 2; k++) {
      h -= (parts[k] | w) ^ w & 0x222;
    }
    return Integer.rotateLeft(t - Integer.rotateRight(h, seed & 0x1f), 25) + w ^ h;
  }

  /**
   * Produces min(64, max(0, count)) longs, so a negative count gives an empty list; count also
   * enters h through seed ^ count.
   */
  public List<Long> longSequence(int count) {
    int h = seed ^ count;
    int swapped = Integer.reverseBytes(h);
    int acc = 28_321_017;
    int mask = swapped ^ 0x1B024F9;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int j = 0; j < n; j++) {
      int back = n - 1 - j;
      int t = mask - (seed ^ acc);
      int u = t - ((h + t) * 381 - (acc - h));
      for (int k = 0; k < 4; k++) {
        if (u << (seed & 0x1f) < k) {
          // highestOneBit(back) is 0 when back is 0, and otherwise its top bit, so back = 5 gives
          // 4.
          h ^= Integer.highestOneBit(back);
        } else {
          u -= acc - u ^ (Integer.highestOneBit(u) ^ u);
        }
      }
      int w = u + (((u | u) ^ u & 0x228) - (h << (seed & 0x1f)));
      int x = h - back;
      acc ^= x ^ x;
      mask = w >> (w & 0x1f);
      // The high word is rotateLeft(acc, 6) ^ h ^ mask, and the low word is acc as unsigned.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 6) ^ h ^ mask) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Produces min(64, max(0, count)) longs from a state that negates h each step, picks one of four
   * updates, and folds j into t.
   */
  public List<Long> longSequenceB(int count) {
    int h = seed ^ count;
    int swapped = Integer.reverseBytes(h);
    int acc = 28_321_257;
    int mask = swapped ^ 0x1B025E9;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int j = 0; j < n; j++) {
      // h - (h + h) is -h, so h flips sign every step; 0 and Integer.MIN_VALUE map to themselves.
      h -= h + h;
      int t = mask + j + ((h ^ j) - ((acc | h) ^ acc & 0x2b0));
      int branch = (h + h) * 743 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            t += (acc << (t & 0x1f)) + ((acc | acc) ^ acc & 0x27f);
          } else {
            t ^= (seed + h) * 811 + Integer.rotateRight(h, acc & 0x1f);
          }
        } else {
          acc -= Integer.bitCount(j) ^ acc;
        }
      } else {
        // acc ^ (acc ^ t) is t.
        acc ^= acc ^ t;
      }
      // h * acc equals acc when (h - 1) * acc is 0 modulo 2^32, for example when acc is 0 or h is
      // 1.
      if (h * acc == acc) {
        // h + t - (t - h) is 2h with wraparound.
        acc ^= h + t - (t - h);
        t ^= h + j;
      } else {
        // acc ^ t ^ (lowestOneBit(t) ^ t) reduces to acc ^ lowestOneBit(t).
        acc = acc ^ t ^ (Integer.lowestOneBit(t) ^ t);
      }
      mask = t + ((acc + t) * 729 + (seed + acc));
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 15) ^ h ^ mask) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Hashes the first 32 longs into a long; each value enters only through five bits of its folded
   * halves, which set two shift amounts.
   */
  public long hashLongs(long[] values) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 28_321_499;
    int mask = swapped ^ 0x1B026DB;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < n; idx++) {
      long v = values[idx];
      // The high word is folded into the low word before the five bits are taken, so v =
      // 0x1_0000_0003 gives 3 ^ 1 = 2.
      int shift = (int) (v ^ v >>> 32) & 0x1f;
      int t = state ^ (acc >>> shift) - (state + state);
      int u = (mask + mask) * 785 - (mask >> (t & 0x1f));
      // The XOR leaves t unchanged only when lowestOneBit(seed) is 0, which happens only when seed
      // is 0.
      if ((Integer.lowestOneBit(seed) ^ t) == t) {
        acc -= (seed + acc) * 87;
        state = t - (t - acc ^ t << (u & 0x1f));
      } else {
        state = acc + acc + Integer.rotateLeft(acc, shift);
      }
      mask = state + seed ^ u;
      int branch = state * seed & 3;
      if (branch != 0) {
        if (branch != 1) {
          mask += acc * mask + acc * acc;
        } else {
          acc = (acc + seed) * 39;
        }
      } else {
        state -= (state + seed) * 83 + seed * acc;
      }
    }
    return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns one byte per input byte for the first 32 bytes, keyed by key and seed; h carries
   * between bytes, so each output depends on earlier inputs.
   */
  public byte[] transformBytes(byte[] data, int key) {
    int h = key ^ seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 28_320_745;
    int mask = swapped ^ 0x1B023E9;
    int n;
    if (data == null) {
      n = 0;
    } else {
      n = Math.min(data.length, 32);
    }
    byte[] out = new byte[n];
    for (int idx = 0; idx < n; idx++) {
      byte b = data[idx];
      mask -= seed ^ h;
      int t = h ^ Integer.lowestOneBit(mask) ^ Integer.rotateLeft(acc, acc & 0x1f);
      acc -= mask - mask;
      // The byte is sign-extended before the XOR, so byte -1 enters as 0xFFFFFFFF.
      h = t - (b ^ mask ^ ((seed | mask) ^ mask & 0x299));
      for (int k = 0; k < 2; k++) {
        h = (h ^ mask) - (seed ^ mask) ^ ((mask | mask) ^ mask & 0x3b7);
      }
      // The cast keeps only the low 8 bits of rotateLeft(acc, 13) ^ h ^ mask.
      out[idx] = (byte) (Integer.rotateLeft(acc, 13) ^ h ^ mask);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 values whose mixed result equals target, or -1; h
   * changes only when the unsigned shift of t exceeds u.
   */
  public int findIndexB(int[] values, int target) {
    int h = seed ^ target;
    int swapped = Integer.reverseBytes(h);
    int acc = 28_320_859;
    int mask = swapped ^ 0x1B0245B;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      int t = acc - (mask + acc) * 875;
      // Precedence: mask ^ (mask + v + (bitCount(seed) ^ mask)).
      int u = mask ^ mask + v + (Integer.bitCount(seed) ^ mask);
      if (t >>> (u & 0x1f) > u) {
        h = Integer.rotateLeft(u, h & 0x1f) ^ (seed ^ t);
        t = (t ^ Integer.reverseBytes(u)) + (v ^ h);
      } else {
        u = Integer.reverse(u) ^ t;
      }
      acc = t - Integer.rotateRight(t, seed & 0x1f);
      mask = u + ((seed | u) ^ u & 0x241);
      if ((Integer.rotateLeft(acc, 21) + mask ^ h) == target) {
        best = idx;
      }
    }
    return best;
  }

  /**
   * Produces one character in 32..95 for each of the first 64 input characters, walking the input
   * backwards; each input character supplies only its low five bits, used as a shift on one
   * branch.
   */
  public String encodeChars(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 28_321_364;
    int mask = swapped ^ 0x1B02654;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int j = 0; j < len; j++) {
      int shift = s.charAt(len - 1 - j) & 0x1f;
      for (int k = 0; k < 2; k++) {
        mask += Integer.rotateRight(mask, acc & 0x1f) ^ mask - acc;
      }
      int t = acc - (((acc | acc) ^ acc & 0x299) - ((mask | seed) ^ mask & 0x10b));
      int u = t + (t + seed);
      int w = mask - (u + state);
      mask = w ^ (u ^ state) - ((w | u) ^ w & 0xda);
      // (state - u) & 3 chooses the path: 0 adds a shifted state to u, 1 adds a rotated mask term
      // to u, and 2 or 3 fold u into state.
      int branch = state - u & 3;
      int delta;
      if (branch != 0) {
        if (branch != 1) {
          state -= (mask + u) * 47 ^ u - seed;
        } else {
          delta = mask + u ^ Integer.rotateLeft(mask, seed & 0x1f);
          u += delta;
        }
      } else {
        delta = (state << shift) + ((u | seed) ^ u & 0x32d);
        u += delta;
      }
      acc = u ^ Integer.reverseBytes(state);
      // printable character in the range 32..95
      builder.append((char) (((Integer.rotateLeft(acc, 8) ^ state ^ mask) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Produces one character in 32..95 for each of the first 64 input characters, from state, acc
   * and mask that change at every step.
   */
  public String encodeCharsB(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 28_321_660;
    int mask = bits ^ 0x1B0277C;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int j = 0; j < len; j++) {
      s.charAt(len - 1 - j);
      int t = state ^ ((seed | acc) ^ acc & 0x33d);
      for (int k = 0; k < 3; k++) {
        // t does not change inside this loop, so acc gains the same t >> (t & 0x1f) three times.
        acc += t >> (t & 0x1f);
      }
      state = t + (acc * acc ^ ((mask | t) ^ mask & 0xab)) + seed * acc;
      for (int k = 0; k < 2; k++) {
        mask += state * mask - ((mask | mask) ^ mask & 0x38);
        state ^= mask >> (mask & 0x1f);
      }
      acc -= ((state | acc) ^ state & 0x227) - (state << (seed & 0x1f));
      builder.append((char) (((Integer.rotateLeft(acc, 18) + mask ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Reverses the first 64 characters of s and cuts the reversed text wherever bit 2 of the mixed
   * value is clear; joining the pieces gives the reversed text, and null or empty input gives an
   * empty array.
   */
  public String[] splitReversed(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 28_320_811;
    int mask = bits ^ 0x1B0242B;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int j = 0; j < len; j++) {
      char c = s.charAt(len - 1 - j);
      int t = mask + (Integer.rotateRight(mask, mask & 0x1f) ^ mask - c);
      Integer.rotateLeft(acc, acc & 0x1f);
      for (int k = 0; k < 4; k++) {
        t += state + acc ^ ((t | t) ^ t & 0x20f);
      }
      acc -= (Integer.lowestOneBit(acc) ^ state) + (t ^ state);
      state = (Integer.bitCount(state) ^ acc) + Integer.rotateLeft(t, seed & 0x1f);
      mask = t ^ (Integer.reverse(seed) ^ acc);
      // state + state equals state only when state is 0.
      if (state + state == state) {
        acc = acc - (seed + mask) ^ ((state | c) ^ state & 0x13f);
      } else {
        mask += (Integer.reverse(mask) ^ state) + (Integer.reverse(seed) ^ acc);
      }
      builder.append(c);
      if (((Integer.rotateLeft(acc, 15) + mask ^ state) & 4) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    // toArray with a presized array returns a String[] with exactly one slot per piece.
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Mixes a, b and seed through a four-pass multiply loop and four conditional rounds, then
   * returns the gcd of |a| + (w & 0xff) + 1 and |b| + (t & 0xff) + 1, XORed with w ^
   * (rotateLeft(t, 4) + mask).
   */
  public long mixPairD(int a, int b) {
    int g = a ^ b ^ seed;
    int mask = Integer.reverseBytes(g) ^ 0x1B023D0;
    int t = (0x1B023D0 ^ (Integer.lowestOneBit(seed) ^ g) - (g + a)) - (Integer.lowestOneBit(mask) ^ g);
    int u = g - (mask - t);
    Integer.rotateRight(mask, u & 0x1f);
    Integer.reverseBytes(t);
    for (int k = 0; k < 4; k++) {
      int product = seed * t;
      t = (t ^ Integer.bitCount(u)) + product;
    }
    int rounds = 4;
    do {
      // The first arm mixes the old u into a new value, while the second replaces u with t -
      // rounds - seed * mask, where rounds runs from 4 to 1.
      if (t >>> (mask & 0x1f) > 8) {
        u = (Integer.reverseBytes(seed) ^ mask) + (u ^ Integer.lowestOneBit(mask));
      } else {
        u = t - rounds - seed * mask;
      }
    } while (--rounds > 0);
    int w = u - ((mask + u) * 893 + (Integer.lowestOneBit(seed) ^ u));
    long p = Math.abs((long) a) + (w & 0xff) + 1L;
    long q = Math.abs((long) b) + (t & 0xff) + 1L;
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (w ^ Integer.rotateLeft(t, 4) + mask);
      }
      q = prev % p;
    }
  }

  /**
   * Groups up to 32 values into a TreeMap whose keys are 0..13, so keys come out ascending and
   * only keys that received a value appear; each list keeps input order.
   */
  public Map<Integer, List<Integer>> groupInts(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 28_321_633;
    int mask = bits ^ 0x1B02761;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int idx = 0; idx < n; idx++) {
      int v = values[idx];
      int t = mask ^ mask - v;
      int rounds = 2;
      while (rounds-- > 0) {
        t = t + (Integer.rotateLeft(state, seed & 0x1f) ^ t * v) ^ state >> (acc & 0x1f);
      }
      // t - t is 0, so acc is state with its highest set bit cleared.
      acc = Integer.highestOneBit(state) ^ state ^ t - t;
      mask = t - ((state | t) ^ state & 0x354 ^ ((acc | seed) ^ acc & 0x116));
      if (state * seed > state) {
        mask = state + state - (state << (state & 0x1f) ^ ((seed | acc) ^ acc & 0x38a));
      } else {
        acc -= Integer.rotateLeft(state, state & 0x1f);
      }
      // The sign bit is cleared before % 14, so keys fall in 0..13.
      int key = ((Integer.rotateLeft(acc, 20) + mask ^ state) & 0x7fffffff) % 14;
      List<Integer> group = groups.get(key);
      if (group == null) {
        group = new ArrayList<>();
        groups.put(key, group);
      }
      // The stored number is v ^ mask, so the original value can be recovered only with that
      // step's mask.
      group.add(Integer.valueOf(v ^ mask));
    }
    return groups;
  }

  /**
   * Follows the same contract as prefixMapKeys (a new ordered map, an empty map for null input, an
   * empty prefix for null, and String.valueOf for keys and values) but uses its own four-way
   * branch on acc - seed.
   */
  public Map<String, String> prefixMapKeysB(Map<String, String> in, String prefix) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 28_321_072;
    int mask = swapped ^ 0x1B02530;
    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : in.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int t = Integer.reverse(hash) ^ mask;
      int doubled = state + state;
      mask -= t + doubled * 193;
      // (acc - seed) & 3: 0 adds doubled * 665 to mask, 1 and 2 add to or reset state, and 3 XORs
      // mixed terms into state.
      int branch = acc - seed & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              mask ^= Integer.rotateRight(mask, hash & 0x1f);
            } else {
              state ^= (seed | mask) ^ mask & 0x38f ^ Integer.rotateRight(state, acc & 0x1f);
            }
          } else {
            state = Integer.rotateRight(mask, seed & 0x1f) - (mask + acc) * 575;
          }
        } else {
          state += (mask >>> (acc & 0x1f)) + (seed + acc) * 967;
        }
      } else {
        mask += doubled * 665;
      }
      int u = acc ^ ((state + state) * 567 ^ (acc ^ state));
      acc = u + (hash ^ u);
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 23) - mask ^ state),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Hashes the first 64 characters of s, read last to first, with salt and seed into an int, using
   * a four-way branch on h * mask for each character.
   */
  public int hashStringB(String s, int salt) {
    int h = salt ^ seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 28_320_726;
    int mask = swapped ^ 0x1B023D6;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int j = 0; j < len; j++) {
      char c = s.charAt(len - 1 - j);
      // (h | h) ^ (h & 0x2f1) is h with bits 0x2f1 cleared; the result is then multiplied by h, so
      // h = 0 zeroes acc.
      acc = (acc ^ ((h | h) ^ h & 0x2f1)) * h;
      mask = (mask + ((acc ^ mask) + (h + acc) * 151) + acc) * 807 ^ h - h;
      int branch = h * mask & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc ^= (c + acc) * 819;
          } else {
            mask += acc - c ^ (Integer.lowestOneBit(h) ^ mask);
          }
        } else {
          h -= acc ^ acc;
        }
      } else {
        // h + (acc - h) is acc, so h becomes acc.
        h += acc - h;
      }
    }
    return Integer.rotateLeft(acc, 22) ^ h ^ mask;
  }

  /**
   * Hashes the first 32 longs, taken from index n - 1 back to 0, into a long; each value enters
   * acc once, through the XOR of its two halves.
   */
  public long hashLongsB(long[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 28_321_306;
    int mask = reversed ^ 0x1B0261A;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    for (int idx = 0; idx < n; idx++) {
      long v = values[n - 1 - idx];
      int folded = (int) (v ^ v >>> 32);
      int[] parts = new int[2];
      mask = mask + state * mask - (state >>> (seed & 0x1f));
      state += seed * acc ^ (mask + mask) * 533;
      parts[0] = Integer.rotateRight(acc, state & 0x1f);
      parts[1] = seed ^ state;
      for (int k = 0; k < 2; k++) {
        acc ^= (state << (mask & 0x1f)) + parts[k] * mask;
      }
      acc += (folded ^ acc) - (acc - state);
    }
    // The high word is (rotateLeft(acc, 1) - mask) ^ state, and the low word is acc as unsigned.
    return (long) (Integer.rotateLeft(acc, 1) - mask ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Counts up to 32 strings under keys of trimmed text plus a hex suffix in 0..1f; each string's
   * hash shifts mask, and its highest set bit feeds the next mask.
   */
  public Map<String, Integer> countStringsC(String[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 28_321_158;
    int mask = bits ^ 0x1B02586;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int idx = 0; idx < n; idx++) {
      String value = values[idx];
      int hash;
      if (value == null) {
        hash = 0;
      } else {
        hash = value.hashCode();
      }
      int t = mask + ((mask >> (hash & 0x1f)) + (mask ^ state));
      int count = 1;
      // highestOneBit(1) is 1 and acc - acc is 0, so precedence gives state ^ (1 ^ state), which
      // is always 1.
      int u = state ^ (Integer.highestOneBit(1) ^ state) + (acc - acc);
      acc += Integer.rotateLeft(t ^ acc * acc, acc & 0x1f) ^ ((u | u) ^ u & 0x270);
      state = u ^ u + acc + (acc ^ u);
      mask = ((seed | acc) ^ acc & 0x3d6) - (Integer.highestOneBit(hash) ^ state);
      String raw = values[idx];
      String key = (raw == null ? "" : raw.trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 28) - mask ^ state) & 0x1f);
      Integer prev = out.get(key);
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      out.put(key, count);
    }
    return out;
  }

  /**
   * Walks up to 16×16 cells, each row from its last capped column back to the first, and packs
   * acc, mask and state into a long.
   */
  public long hashGridE(int[][] grid) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 28_321_433;
    int mask = swapped ^ 0x1B02699;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int cell = grid[r][cols - 1 - c];
          int t = state ^ (mask + cell ^ mask >> (state & 0x1f)) ^ (seed + mask ^ acc * cell);
          Integer.rotateRight(acc, acc & 0x1f);
          Integer.highestOneBit(acc);
          for (int k = 0; k < 4; k++) {
            // Each of the four passes recomputes the rotation from the acc just changed.
            acc -= Integer.rotateRight(acc, acc & 0x1f);
          }
          // highestOneBit(cell) is 0 for cell 0 and Integer.MIN_VALUE for any negative cell.
          acc = acc - (t - seed) - seed - (Integer.highestOneBit(cell) ^ mask);
          // mask - mask is 0, so state becomes t - (mask - seed).
          state = t - (mask - seed - (mask - mask));
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 19) + mask ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Mixes one int with seed through four fixed rounds on acc and a branch on mask.
   */
  public int mixIntC(int x) {
    int h = seed ^ x;
    int t = (Integer.reverse(h) ^ 0x1B02517) + x;
    int mask = t * 375;
    // Precedence: h ^ ((reverse(28_321_047) ^ 0x1B02517) + t * 2_030_458_033), with the product
    // wrapping.
    int u = h ^ (Integer.reverse(28_321_047) ^ 0x1B02517) + t * 2_030_458_033;
    int acc = 28_321_047 * u;
    for (int k = 0; k < 4; k++) {
      int w = acc - ((Integer.reverseBytes(acc) ^ mask) - ((u | mask) ^ u & 0x17f));
      acc = (w + mask) * 47 + ((w | u) ^ w & 0x1eb);
    }
    int branch = ((mask | mask) ^ mask & 0x207) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            u -= (x + acc) * 821;
          } else {
            mask -= ((u | u) ^ u & 0x3dc) + Integer.rotateLeft(mask, u & 0x1f);
          }
        } else {
          u ^= (acc | mask) ^ acc & 9;
        }
      } else {
        u += mask * mask;
      }
    } else {
      mask = seed * u + (acc - acc);
    }
    return Integer.rotateLeft(acc, 26) + mask ^ u;
  }

  /**
   * Groups up to 32 values into a TreeMap keyed 0..9, storing each value XORed with that step's
   * mask in input order.
   */
  public Map<Integer, List<Integer>> bucketIndices(int[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 28_321_534;
    int mask = reversed ^ 0x1B026FE;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int idx = 0; idx < n; idx++) {
      int v = arr[idx];
      // acc - acc is 0, so t is mask - mask * acc.
      int t = mask - (acc - acc + mask * acc);
      int u = (seed + state) * 15 + (state - acc);
      state = u - ((u + acc) * 345 - (acc << (acc & 0x1f)));
      int w = (acc + ((t << (v & 0x1f)) + (state - state)) + state) * 275 + t * state;
      mask = w * w;
      acc = state >> (mask & 0x1f);
      // The sign bit is cleared before % 10, giving keys 0..9.
      int key = ((Integer.rotateLeft(acc, 28) ^ state ^ mask) & 0x7fffffff) % 10;
      List<Integer> group = groups.get(key);
      if (group == null) {
        group = new ArrayList<>();
        groups.put(key, group);
      }
      group.add(Integer.valueOf(v ^ mask));
    }
    return groups;
  }

  /**
   * Cuts the first 64 characters of s, in order, wherever bit 2 of the mixed value is clear;
   * joining the pieces gives those characters back, and null or empty input gives an empty array.
   */
  public String[] splitByBits(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 28_321_637;
    int mask = reversed ^ 0x1B02765;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int j = 0; j < len; j++) {
      char c = s.charAt(j);
      for (int k = 0; k < 3; k++) {
        // The unsigned shift leaves acc unchanged only when the shift is 0 or acc is 0; with the
        // initial seed 469_320 the shift is 8, so only acc = 0 takes this path.
        if (acc >>> (seed & 0x1f) == acc) {
          acc = (state ^ mask) - (mask - acc);
        } else {
          state += mask - mask + (acc >> (mask & 0x1f));
        }
      }
      acc = (acc * state ^ (acc + acc) * 159 ^ mask << (c & 0x1f)) - state * state;
      // & 3 chooses the path: 0 zeroes state, 1 adds acc - c to acc, 2 rebuilds acc from its
      // masked bits, and 3 adds a character-scaled state term.
      int branch = (Integer.reverse(mask) ^ acc) & 3;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          if (branch == 2) {
            acc = acc & 0x31b ^ (acc | state);
          } else if (branch != 3) {
            mask -= state + acc ^ (Integer.reverseBytes(acc) ^ mask);
          } else {
            delta = state * c + (state - seed);
            acc += delta;
          }
        } else {
          delta = acc - c;
          acc += delta;
        }
      } else {
        state = acc ^ acc;
      }
      builder.append(c);
      if (((Integer.rotateLeft(acc, 9) + mask ^ state) & 4) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Hashes the first 32 longs into a long; each value enters only through the bit count of its
   * folded halves.
   */
  public long hashLongsC(long[] values) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 28_320_818;
    int mask = swapped ^ 0x1B02432;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < n; idx++) {
      long v = values[idx];
      int folded = (int) (v ^ v >>> 32);
      acc = Integer.rotateRight(acc, state & 0x1f);
      // acc + acc < acc holds exactly when bit 30 of acc is set: 0x40000005 doubles to a negative
      // value and -5 doubles to -10, while 5 and Integer.MIN_VALUE fail the test.
      if (acc + acc < acc) {
        mask = state - mask + (acc >>> (mask & 0x1f)) + (state + seed) * 573;
      } else {
        // seed appears twice in the XOR chain and cancels, so acc becomes state ^ mask ^ acc.
        acc = state ^ seed ^ (seed ^ mask) ^ acc;
      }
      // mask + acc - (mask - acc) is 2 * acc with wraparound.
      state = (Integer.bitCount(folded) ^ acc) - (mask + acc - (mask - acc));
      int rounds = 4;
      do {
        state += (acc | mask) ^ acc & 0x116;
        mask ^= (seed | mask) ^ mask & 0x121 ^ (state ^ rounds);
      } while (--rounds > 0);
    }
    return (long) (Integer.rotateLeft(acc, 28) ^ state ^ mask) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Produces min(64, max(0, count)) longs; back counts down from n - 1 to 0 and feeds the branch
   * choice and every inner pass.
   */
  public List<Long> longSequenceC(int count) {
    int h = seed ^ count;
    int bits = Integer.bitCount(h);
    int acc = 28_320_791;
    int mask = bits ^ 0x1B02417;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int j = 0; j < n; j++) {
      int back = n - 1 - j;
      h = (h ^ seed) + (h << (h & 0x1f));
      // & 3 chooses the path: 1 XORs h ^ seed into acc, 2 and 3 set h to bitCount(back) because t
      // ^ h cancels h, and 0 XORs an unsigned shift of acc into h.
      int branch = (acc ^ back) & 3;
      int t;
      if (branch != 0) {
        if (branch == 1) {
          acc ^= h ^ seed;
        } else {
          t = Integer.bitCount(back) ^ h;
          h = t ^ h;
        }
      } else {
        t = acc >>> (h & 0x1f);
        h = t ^ h;
      }
      int w = mask - (mask + seed + (acc >>> (seed & 0x1f)));
      acc -= (w + h) * 627;
      for (int k = 0; k < 4; k++) {
        acc = w + back - (acc & 0x20a ^ (acc | h));
        w -= h * w - (w >> (w & 0x1f));
      }
      // acc ^ acc is 0, so x is w ^ (w * seed).
      int x = w ^ w * seed + (acc ^ acc);
      mask = x + (seed + x);
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 13) - mask ^ h) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Mixes a, b and seed through one branch and three paired rounds, then returns the gcd of |a| +
   * (z & 0xff) + 1 and |b| + (w & 0xff) + 1, XORed with result ^ rotateLeft(w, 19) ^ z.
   */
  public long mixPairE(int a, int b) {
    // a ^ b ^ seed enters only through its bit count, 0..32, so mask starts as one of 33 values.
    int mask = Integer.bitCount(a ^ b ^ seed) ^ 0x1B02650;
    int t = mask >> (seed & 0x1f);
    int shift = a & 0x1f;
    int u = t - Integer.rotateRight(mask, shift);
    int w;
    // u ^ u is 0, so the first path is taken exactly when a is negative.
    if ((u ^ u) > a) {
      u = 28_321_360 >>> shift ^ (mask + 28_321_360) * 969;
      w = 28_321_360 + (mask << (mask & 0x1f));
    } else {
      w = 28_321_360 - (mask << (u & 0x1f));
    }
    for (int k = 0; k < 3; k++) {
      u ^= (w ^ a) - (u >> (seed & 0x1f));
      mask -= (w ^ seed) - (u ^ mask);
    }
    int x = u + ((Integer.lowestOneBit(w) ^ w) - (w - mask));
    int y = mask - Integer.rotateLeft(x, mask & 0x1f);
    int wShift = w & 0x1f;
    int z = x ^ (w << wShift) - Integer.rotateLeft(x, wShift);
    int result = y ^ z * w;
    long p = Math.abs((long) a) + (z & 0xff) + 1L;
    long q = Math.abs((long) b) + (w & 0xff) + 1L;
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (result ^ (Integer.rotateLeft(w, 19) ^ z));
      }
      q = prev % p;
    }
  }

  /**
   * Returns one byte per input byte for the first 32 bytes, keyed by key and seed; acc, mask and h
   * carry between bytes.
   */
  public byte[] transformBytesB(byte[] data, int key) {
    int h = key ^ seed;
    int reversed = Integer.reverse(h);
    int acc = 28_321_377;
    int mask = reversed ^ 0x1B02661;
    int n;
    if (data == null) {
      n = 0;
    } else {
      n = Math.min(data.length, 32);
    }
    byte[] out = new byte[n];
    for (int idx = 0; idx < n; idx++) {
      byte b = data[idx];
      for (int k = 0; k < 3; k++) {
        if (mask + mask > k) {
          acc ^= (seed + acc) * 323;
        } else {
          h += acc ^ mask;
        }
      }
      int t = Integer.lowestOneBit(acc) ^ acc;
      int u = h ^ Integer.reverse(acc) ^ t;
      // Precedence: (acc - (lowestOneBit(mask) ^ acc)) ^ (b + u), with the byte sign-extended
      // before the addition.
      acc = acc - (Integer.lowestOneBit(mask) ^ acc) ^ b + u;
      mask += (acc + mask) * 23;
      h = u ^ seed * mask;
      out[idx] = (byte) (Integer.rotateLeft(acc, 14) - mask ^ h);
    }
    return out;
  }

  /**
   * Scales each of the first 32 inputs by a factor from 1 to 128 and divides by |mask| + 1, with
   * state, acc and mask carried between elements.
   */
  public double[] scaleDoublesC(double[] vals) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 28_321_265;
    int mask = reversed ^ 0x1B025F1;
    int n;
    if (vals == null) {
      n = 0;
    } else {
      n = Math.min(vals.length, 32);
    }
    double[] out = new double[n];
    for (int idx = 0; idx < n; idx++) {
      int bits = (int) Double.doubleToLongBits(vals[idx]);
      int rounds = 3;
      // Three passes, seeing rounds as 2, 1 and 0, so the test mask - rounds < rounds can change
      // from pass to pass.
      while (rounds-- > 0) {
        if (mask - rounds < rounds) {
          state = Integer.rotateLeft(acc, seed & 0x1f) ^ acc << (acc & 0x1f);
        } else {
          acc += (mask + mask) * 693;
        }
      }
      // mask - seed - (mask + seed) is -2 * seed modulo 2^32, so t is mask - 2 * seed.
      int t = mask + (mask - seed - (mask + seed));
      if (((t | seed) ^ t & 0x2b6) < state) {
        acc = Integer.rotateLeft(t, acc & 0x1f);
      } else {
        state = t * seed;
      }
      int u = state - (state + bits) * 641;
      mask = t - (((u | acc) ^ u & 0x10) - (seed ^ u));
      state = u - ((bits | u) ^ u & 0x318) + (mask + mask) * 197;
      // The abs is taken on a double, so mask = Integer.MIN_VALUE gives a divisor of 2^31 + 1.
      out[idx] = vals[idx] * (((Integer.rotateLeft(acc, 4) + mask ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) mask) + 1.0);
    }
    return out;
  }

  /**
   * Builds up to 32 derived ints and insertion-sorts them ascending or descending; the input array
   * is only read.
   */
  public int[] sortIntsB(int[] input, boolean descending) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 28_321_433;
    int mask = reversed ^ 0x1B02699;
    int n;
    if (input == null) {
      n = 0;
    } else {
      n = Math.min(input.length, 32);
    }
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int v = input[idx];
      int t = acc - ((acc + seed) * 407 - (state ^ seed)) ^ seed * state;
      int rounds = 4;
      while (rounds-- > 0) {
        if (mask + mask == state) {
          mask += (t + t) * 909;
        } else {
          t -= Integer.lowestOneBit(rounds) ^ mask;
        }
      }
      acc = t ^ Integer.reverseBytes(seed);
      for (int k = 0; k < 3; k++) {
        if (mask - acc == k) {
          acc -= state - acc ^ state << (mask & 0x1f);
        } else {
          acc = mask * k ^ mask + mask;
        }
      }
      out[idx] = Integer.rotateLeft(acc, 28) ^ state ^ mask;
    }
    // insertion sort
    for (int idx = 1; idx < n; idx++) {
      // Each pass shifts larger earlier values (smaller ones when descending) one slot right until
      // current fits; for [3, 1, 2] ascending the passes give [1, 3, 2] and then [1, 2, 3], and
      // equal values keep their order.
      int current = out[idx];
      int pos;
      for (pos = idx - 1; pos >= 0 && (descending ? out[pos] < current : out[pos] > current); pos--) {
        out[pos + 1] = out[pos];
      }
      // pos stops one slot before the insertion point, or at -1 when current belongs at the front.
      out[pos + 1] = current;
    }
    return out;
  }

  /**
   * Runs one step per character, up to 64; each step rotates h by its own low five bits, then runs
   * three rounds that alternate between h and acc.
   */
  public int hashStringC(String s, int salt) {
    int h = salt ^ seed;
    int swapped = Integer.reverseBytes(h);
    int acc = 28_320_860;
    int mask = swapped ^ 0x1B0245C;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int j = 0; j < len; j++) {
      s.charAt(j);
      h = Integer.rotateRight(h, h & 0x1f);
      // h ^ h is 0, so t is acc + mask.
      int t = acc + mask - (h ^ h);
      acc = t - t * mask;
      int rounds = 3;
      while (rounds-- > 0) {
        h = acc >>> (h & 0x1f) ^ Integer.rotateRight(acc, acc & 0x1f);
        acc = mask * h;
      }
    }
    return Integer.rotateLeft(acc, 14) - mask ^ h;
  }

  /**
   * Passes x through a new HashMixer14's scramble method and mixes the returned int with seed;
   * after that only the scrambled value is used.
   */
  public int mixIntD(int x) {
    int scrambled = new HashMixer14().scramble(x);
    int h = seed ^ scrambled;
    int mask = Integer.reverse(h) ^ 0x1B023F9;
    int acc = 28_320_761 + (mask + mask) * 499;
    if ((Integer.reverseBytes(acc) ^ acc) == scrambled) {
      Integer.highestOneBit(scrambled);
      acc = mask >>> (scrambled & 0x1f);
    } else {
      mask -= mask - mask + (h ^ h);
    }
    // h's lowest set bit is cleared before & 3: 0 mixes h with itself and acc, 1 changes mask, 2
    // updates acc, and 3 sets mask to seed + acc.
    int branch = (Integer.lowestOneBit(h) ^ h) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          mask = seed + acc;
        } else {
          acc ^= (seed + acc) * 859 + h * h;
        }
      } else {
        mask ^= ((h | acc) ^ h & 0x41) + (seed ^ h);
      }
    } else {
      h ^= h + h ^ (seed ^ acc);
    }
    int t = acc - ((acc << (mask & 0x1f)) + (h + mask));
    int u = mask + (t ^ mask);
    return Integer.rotateLeft(scrambled * u + t * h, 24) - u ^ h;
  }

  /**
   * Produces min(64, max(0, count)) longs; each step derives t, u, mask and acc from h, seed and
   * j, updates h, then adjusts acc or mask by (h * seed) & 3.
   */
  public List<Long> longSequenceD(int count) {
    int h = seed ^ count;
    int reversed = Integer.reverse(h);
    int acc = 28_320_885;
    int mask = reversed ^ 0x1B02475;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int j = 0; j < n; j++) {
      int t = acc ^ (Integer.reverse(seed) ^ h)
          - (mask + ((h >> (seed & 0x1f)) - (mask >> (h & 0x1f))) ^ Integer.highestOneBit(j));
      int u = t + (t - h - (h + t));
      // h - h is 0, so mask becomes h - seed.
      mask = h - seed + (h - h);
      acc = u - (h ^ seed ^ u - j);
      h -= (seed + mask) * 521 - (Integer.lowestOneBit(h) ^ h);
      int branch = h * seed & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc += branch != 3 ? seed ^ mask ^ (h + mask) * 743 : seed ^ h;
          } else {
            acc ^= seed + mask ^ (mask ^ mask);
          }
        } else {
          mask += h >> (mask & 0x1f);
        }
      } else {
        acc = (h + h) * 987;
      }
      // The high word is (rotateLeft(acc, 25) + mask) ^ h, and the low word is acc as unsigned.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) + mask ^ h) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }
}
