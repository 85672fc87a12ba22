/*
 * Deterministic mixing routines that turn arrays, strings, maps and scalars into hashes, scrambled
 * copies, buckets or searches. Each method starts from the mutable seed field and its own
 * constants, then folds each input element into local state with rotations, XORs, shifts and
 * wrapping multiplications. No method writes a field, so a result depends only on the arguments
 * and the seed at call time. Inputs are capped: two-dimensional arrays at 16 by 16, arrays at 32
 * elements, strings at 64 characters. A null argument is treated as empty. The long results pack a
 * mixed high word above the final low word.
 */
package app.hash63;

import app.hash74.Mixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntMixHasher {
  public final long key = 690115783L;
  /**
   * Starting value read by every method; it is public and mutable, so changing it between calls
   * changes the output for the same input.
   */
  public int seed = 35675;

  /**
   * Reads the matrix row by row and column by column, at most 16 of each; a null matrix or a null
   * row adds nothing, so an empty input still returns a value derived from seed alone.
   */
  public long hashMatrix(int[][] matrix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 690115992;
    int acc = bitCount ^ 0x29225598;
    if (matrix == null) matrix = new int[0][0];
    int rows = Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][c];
        int t = state + (Integer.highestOneBit(seed) ^ acc);
        acc -= (h >> (t & 0x1f)) + (v + h) * 875;
        int u = t ^ Integer.lowestOneBit(h);
        if ((Integer.bitCount(h) ^ u) != h) {
          acc -= u * h;
          h -= Integer.rotateRight(h, acc & 0x1f);
        } else {
          // Since acc - acc is zero, u becomes the negated unsigned shift of acc.
          u = acc - acc - (acc >>> (seed & 0x1f));
        }
        state = u - (h - acc ^ seed * h);
      }
    }
    // Shifts bind tighter than XOR and AND tighter than XOR, so the high word is (rotateLeft(h,24)
    // - acc) ^ state; masking h with 0xffffffffL keeps its sign extension out of the high word.
    return (long) (Integer.rotateLeft(h, 24) - acc ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * The salt is XORed with seed before any mixing, so the same string hashes differently for each
   * salt and seed pair.
   */
  public int hashStringWithSeed(String s, int salt) {
    int mixed = salt ^ seed;
    int bitCount = Integer.bitCount(mixed);
    int h = 690116140;
    int t = bitCount ^ 0x2922562c;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      // n is taken before indexing, so a string longer than 64 characters contributes its first 64
      // characters, read last to first, not its last 64.
      char ch = s.charAt(n - 1 - i);
      // The shift count uses only the low five bits of the character, matching how Java masks int
      // shift distances.
      int shifted = h << (ch & 0x1f);
      mixed += shifted ^ mixed;
      int u = shifted ^ ((t | mixed) ^ t & 0x276);
      for (int k = 4; k > 0; k--) {
        t = mixed + ch + (u + u);
        u ^= t + mixed;
      }
      // The low two bits pick one of four updates; case 0 reduces to u = t, case 2 first zeroes
      // mixed, and the default sets t to -seed.
      int op = (Integer.reverse(mixed) ^ t) & 3;
      switch (op) {
        case 0: u ^= u ^ t; break;
        case 1: mixed -= (mixed ^ mixed) + (mixed - ch); break;
        case 2: mixed = t ^ t; mixed += (seed | u) ^ (u & 0x7b); break;
        default: t -= seed + t; break;
      }
      h = u ^ (Integer.highestOneBit(mixed) ^ u) - Integer.rotateLeft(mixed, seed & 0x1f);
    }
    return Integer.rotateLeft(h, 15) ^ mixed ^ t;
  }

  /**
   * Returns the index of the last element, among the first 32, whose mixed test value equals k, or
   * -1 if none does or the array is null or empty.
   */
  public int findMatchingSlot(int[] a, int k) {
    int mixed = seed ^ k;
    int reverseBytes = Integer.reverseBytes(mixed);
    int h = 690116243;
    int t = reverseBytes ^ 0x29225693;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      // The subtraction h - h is zero, so only the OR/XOR term changes mixed.
      mixed ^= ((mixed | h) ^ mixed & 0x27) - (h - h);
      int low = Integer.lowestOneBit(h) ^ h;
      h = Integer.highestOneBit(h) ^ t ^ low;
      int op = t + mixed & 3;
      switch (op) {
        case 0: h ^= t << (seed & 0x1f); break;
        case 1: mixed -= mixed - h - ((x | t) ^ t & 0x1ef); break;
        case 2: h = h & 0x25a ^ (x | h) ^ (t + h) * 311; break;
        default: h -= (h >>> (h & 0x1f)) - ((seed | mixed) ^ mixed & 0x2a2); break;
      }
      t = (t | h) ^ h & 0x1bb;
      Integer.highestOneBit(t);
      Integer.lowestOneBit(h);
      Integer.highestOneBit(t);
      // Four equal additions amount to h += 4 * seed * t with int wraparound.
      for (int k2 = 0; k2 < 4; k2++) h += seed * t;
      // A later match overwrites best, so the last matching position wins.
      if ((Integer.rotateLeft(h, 15) + t ^ mixed) == k) best = i;
    }
    return best;
  }

  /**
   * Output has one character per input character for the first 64, each in the printable range
   * from space to underscore.
   */
  public String scrambleText(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 690116063;
    int t = bitCount ^ 0x292255df;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int mix = state - (h ^ state ^ ((h | state) ^ h & 0x28e));
      for (int k = 1; k >= 0; k--) {
        // For k = 0, h ^ 0 equals h, so the else branch always runs; for k = 1 the first branch
        // runs only when h is odd, since clearing the low bit lowers h.
        if ((h ^ k) < h) {
          mix ^= t ^ mix;
        } else {
          t -= mix - k;
        }
      }
      t += h >> (h & 0x1f);
      h -= (mix + mix) * 383 + ((ch | t) ^ t & 0x375);
      state = mix - h * mix;
      for (int k = 0; k < 4; k++) {
        state -= t ^ t;
        t ^= t + state;
      }
      // The low six bits give 0 to 63 and adding 32 maps them to 32..95; for example a masked
      // value of 33 yields 65, the letter A.
      sb.append((char) (((Integer.rotateLeft(h, 9) - t ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Each long is reduced to an int by XORing its high half into its low half before mixing; at
   * most 32 elements are read.
   */
  public long hashLongs(long[] xs) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 690116578;
    int t = reverse ^ 0x292257e2;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = xs[i];
      // Example: v = 0x0000000100000002 gives lo = 3.
      int lo = (int) (v ^ (v >>> 32));
      int u = t - (t + lo + (h - seed));
      h = (state + h ^ u >> (u & 0x1f)) + h;
      for (int k = 4; k > 0; k--) {
        if (Integer.rotateRight(h, seed & 0x1f) <= k) {
          u -= state * u;
        } else {
          u = (h | k) ^ h & 0x15a;
        }
      }
      int w = u + ((state ^ lo) + (state >> (lo & 0x1f)));
      t = w + (w + h ^ ((w | w) ^ w & 0x388));
      state ^= seed + t;
    }
    return (long) (Integer.rotateLeft(h, 2) - t ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Returns an array as long as the capped input where each entry is a running total: out[i]
   * equals out[i-1] minus this element's packed mix, starting from zero.
   */
  public long[] expandToLongs(int[] a) {
    int state = seed;
    int h = Integer.reverseBytes(state) ^ 0x29225749;
    int n = a == null ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      h -= (seed + h) * 197 - state * x;
      int u = state - (Integer.bitCount(x) ^ state);
      state = u ^ (u ^ u) + (seed + h) * 145;
      Integer.rotateLeft(h, x & 0x1f);
      Integer.highestOneBit(x);
      // Each pass sets state to the same rotation of h, so after the loop state depends only on h
      // and seed.
      for (int k = 0; k < 3; k++) state = Integer.rotateRight(h, seed & 0x1f);
      // The low word is always the constant 690116425 and only the high word varies with the
      // element.
      acc -= (long) (Integer.rotateLeft(690116425, 7) + h ^ state) << 32 ^ 690116425 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Same row and column caps as hashMatrix, but each row's first 16 columns are read right to
   * left.
   */
  public long hashGrid(int[][] grid) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 690115888;
    int t = bitCount ^ 0x29225530;
    if (grid == null) grid = new int[0][0];
    int rows = Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = grid[r][cols - 1 - c];
        // The third entry is state - state, always zero, so each step of the next loop adds state
        // >>> (tmp[k] & 0x1f) to t.
        int[] tmp = new int[]{state ^ h, (seed | h) ^ h & 0x366, state - state};
        for (int k = 0; k < 3; k++) t -= tmp[2] - (state >>> (tmp[k] & 0x1f));
        t += state ^ state;
        h = (v ^ state) + (h - ((state | v) ^ state & 0x5c));
        for (int k = 0; k < 2; k++) {
          if (state << (h & 0x1f) >= t) {
            t += (h | t) ^ h & 0x31;
          } else {
            t ^= Integer.rotateLeft(h, seed & 0x1f);
          }
        }
        state ^= t + h;
      }
    }
    return (long) (Integer.rotateLeft(h, 18) - t ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Like scrambleText, but the first 64 characters are read last to first, and each character maps
   * to the range 32..95.
   */
  public String scrambleChars(String s) {
    int state = seed;
    Integer.reverseBytes(state);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder b = new StringBuilder();
    int h = 690116605;
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int base = seed;
      int u = state + (state * base - (state + ch) * 759);
      int w = (base + h) * 647 ^ ((h | base) ^ h & 0x363) << (base & 0x1f);
      for (int q = 3; q >= 0; q--) {
        // Each of the four rounds either subtracts u - h or subtracts u * h, depending on how h ^
        // q compares with q.
        h -= (h ^ q) > q ? u - h : u * h;
      }
      int m = w - ((h >> (u & 0x1f)) + (w + h) * 987);
      for (int q = 4; q > 0; q--) {
        if ((u + q) * 679 < 24) {
          m += u + h;
        } else {
          u += h ^ u;
        }
      }
      state = u - (u >>> (ch & 0x1f));
      b.append((char) (((Integer.rotateLeft(h, 15) - m ^ state) & 0x3f) + 32));
    }
    return b.toString();
  }

  /**
   * Returns the last index among the first 32 elements whose test value equals k, or -1 when none
   * matches or the array is empty.
   */
  public int findMatchingIndex(int[] a, int k) {
    int mixed = seed ^ k;
    Integer.reverseBytes(mixed);
    int n = a == null ? 0 : Math.min(a.length, 32);
    int h = 690116531;
    int best = -1;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      Integer.rotateLeft(h, h & 0x1f);
      Integer.lowestOneBit(x);
      Integer.rotateRight(h, x & 0x1f);
      for (int q = 0; q < 4; q++) {
        // Four rounds of doubling, multiplying by 439 and subtracting a seed and mixed term.
        h = (h + h) * 439 - ((seed | mixed) ^ mixed & 0x332);
      }
      if (((seed + h) * 81 ^ (Integer.rotateLeft(h, 22) ^ mixed)) == k) best = i;
    }
    return best;
  }

  /**
   * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |t| + 1, so zero
   * stays zero, NaN stays NaN, infinities keep their sign and the sign of each value is preserved.
   */
  public double[] scaleDoubles(double[] a) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 690116345;
    int t = reverse ^ 0x292256f9;
    int n = a == null ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      double d = a[i];
      // The cast keeps only the low 32 bits of the IEEE bit pattern.
      int bits = (int) Double.doubleToLongBits(d);
      for (int k = 3; k > 0; k--) {
        if (state << (t & 0x1f) >= t) {
          t += Integer.rotateLeft(h, seed & 0x1f) - (state >> (bits & 0x1f));
        } else {
          state ^= h ^ t ^ (t ^ state);
        }
      }
      int u = state + Integer.rotateRight(state, state & 0x1f);
      int base = seed;
      t = (t ^ h - h + u * bits) * base;
      state = u - ((bits + h) * 509 ^ (base + t) * 399);
      int w;
      if ((state + t) * 315 == state) {
        state += t + h + (Integer.highestOneBit(h) ^ h);
        w = h + (t << (seed & 0x1f));
      } else {
        w = h ^ (h >>> (t & 0x1f)) - state * h;
      }
      h = w + ((state | w) ^ state & 0xb7);
      // Example: a masked value of 3 and t = 9 give out[i] = d * 4 / 10.
      out[i] = d * (((Integer.rotateLeft(h, 2) ^ state ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return out;
  }

  /**
   * Buckets the first 32 elements, read last to first, into keys 0 to 10, storing each element
   * XORed with t rather than the element itself; the map keeps keys in first-seen order.
   */
  public Map<Integer, List<Integer>> groupByModulo(int[] a) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 690116698;
    int t = reverse ^ 0x2922585a;
    int n = a == null ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> mp = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int x = a[n - 1 - i];
      int u = h + ((seed | h) ^ h & 0x304 ^ (h + state) * 119);
      t += u - x - ((u | x) ^ u & 0x72);
      int w = u - (t - x + (state - t));
      for (int r = 0; r < 3; r++) {
        w -= (w | t) ^ w & 0xb9 ^ Integer.rotateRight(state, x & 0x1f);
        state -= Integer.rotateRight(t, t & 0x1f);
      }
      h = w ^ ((state | w) ^ state & 0x240) + (w + w);
      // Clearing the sign bit makes the remainder non-negative, so idx is always 0..10; for
      // example a masked value of 25 gives 3.
      int idx = ((Integer.rotateLeft(h, 10) ^ state ^ t) & 0x7fffffff) % 11;
      List<Integer> bucket = mp.get(idx);
      // A bucket list is created only for the first element that lands in it.
      if (bucket == null) { bucket = new ArrayList<Integer>(); mp.put(idx, bucket); }
      bucket.add(x ^ t);
    }
    return mp;
  }

  /**
   * The first line is symmetric in a and b, but later steps use a alone, so swapping the arguments
   * generally changes the result.
   */
  public int mixPair(int a, int b) {
    int h = b ^ a ^ seed;
    int t = Integer.bitCount(h) ^ 0x2922570a;
    // Addition binds tighter than XOR, so g is (690116362 + t) ^ (t + t).
    int g = 690116362 + t ^ t + t;
    int state = seed;
    int u = h - (t - state);
    int w;
    if (t + state >= g) {
      int v = u + ((Integer.reverse(g) ^ t) + (t ^ u));
      w = v + ((Integer.highestOneBit(t) ^ v) + (g >> (a & 0x1f)));
    } else {
      w = (g >>> (state & 0x1f)) - ((g | g) ^ g & 0x23d);
    }
    for (int tcounter = 0; tcounter < 4; tcounter++) {
      g -= (t + w) * 937 ^ ((t | t) ^ t & 0x399);
      t -= Integer.rotateRight(w, seed & 0x1f);
    }
    return Integer.rotateLeft(g, 8) ^ w ^ t + ((a + t) * 79 + (w - g));
  }

  /**
   * Returns one byte per input byte for the first 32; mask and seed are combined into salt, and x
   * and y carry state from byte to byte.
   */
  public byte[] maskBytes(byte[] a, int mask) {
    int salt = mask ^ seed;
    int reverseBytes = Integer.reverseBytes(salt);
    int y = 690116015;
    int x = reverseBytes ^ 0x292255af;
    int n = a == null ? 0 : Math.min(a.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = a[i];
      // b is a signed byte, so b & 0x1f uses its low five bits while salt + b adds the
      // sign-extended value.
      int u = y + ((salt >>> (b & 0x1f)) - (y ^ salt));
      int w = u + (Integer.rotateRight(u, x & 0x1f) - (salt + b));
      int z;
      if (x * w > b) {
        x ^= (w | x) ^ w & 0x319;
        z = w ^ (x + salt) * 697 + (x - w);
      } else {
        int base = seed;
        z = w - (base ^ salt ^ salt >>> (base & 0x1f));
      }
      y = z + (seed + salt - (salt + salt));
      // The cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(y, 2) ^ salt ^ x);
    }
    return out;
  }

  /**
   * Counts how often each trimmed token occurs, keyed together with a one- or two-character hex
   * suffix from the running mix, so equal tokens may be counted under different keys.
   */
  public Map<String, Integer> countTokens(String[] toks) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 690116771;
    int mix = bitCount ^ 0x292258a3;
    int n = toks == null ? 0 : Math.min(toks.length, 32);
    Map<String, Integer> m = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String t = toks[i];
      // A null token uses hash 0 and is counted under the empty string plus its suffix.
      int h = t == null ? 0 : t.hashCode();
      // state -= state + mix leaves state equal to -mix.
      state -= state + mix;
      int u = mix - (state - mix);
      int base = seed;
      switch (((acc | base) ^ acc & 0x3ce) & 3) {
        case 0: acc += (u + u) * 393; break;
        case 1: state -= state - h ^ Integer.rotateLeft(acc, acc & 0x1f); break;
        case 2: state += state ^ base; break;
        default: acc -= (u | state) ^ u & 0x182; break;
      }
      int shift = acc & 0x1f;
      mix = u - (acc << (u & 0x1f) ^ Integer.rotateLeft(acc, shift));
      acc += (mix >> shift) - ((seed | mix) ^ mix & 0x219);
      String ti = t == null ? "" : t.trim();
      // Masking with 0x1f keeps the suffix in 0..31, written as "0" through "1f"; for example
      // token " ab " with value 26 gives the key "ab1a".
      String key2 = ti + Integer.toHexString((Integer.rotateLeft(acc, 3) ^ state ^ mix) & 0x1f);
      Integer prev = m.get(key2);
      // A missing key starts from zero, so the first occurrence stores 1.
      m.put(key2, (prev == null ? 0 : prev) + 1);
    }
    return m;
  }

  /**
   * Visits at most 16 inner arrays of at most 16 values each; null inner arrays are skipped.
   */
  public long hashPairs(int[][] pairs) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 690115936;
    int t = bitCount ^ 0x29225560;
    if (pairs == null) pairs = new int[0][0];
    int n = Math.min(pairs.length, 16);
    for (int i = 0; i < n; i++) {
      int[] pr = pairs[i];
      if (pr == null) continue;
      int m = Math.min(pr.length, 16);
      for (int j = 0; j < m; j++) {
        int v = pairs[i][j];
        // h is recomputed from t and state at each step rather than carried forward.
        h = t >> (Integer.rotateLeft(state, state & 0x1f) & 0x1f);
        for (int k = 0; k < 4; k++) {
          // (h | h) ^ h & 0x15d equals h with the bits of 0x15d cleared, compared against the
          // round counter.
          if (((h | h) ^ h & 0x15d) < k) {
            state -= Integer.reverse(h) ^ h;
          } else {
            t ^= state + t;
          }
        }
        state = h - state + (t - t);
        t -= (seed + h) * 279;
      }
    }
    return (long) (Integer.rotateLeft(h, 2) ^ state ^ t) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Derives one int from each of the first 32 elements, then orders the derived values, not the
   * inputs.
   */
  public int[] sortInts(int[] a, boolean descending) {
    int state = seed;
    int h = Integer.reverseBytes(state) ^ 0x292257a0;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      // Each pass assigns the same value, so after the loop h depends only on seed.
      for (int k = 0; k < 4; k++) h = (seed | 0x292257a0) ^ 0x280;
      int[] tmp = new int[3];
      tmp[0] = -1535237120;
      int u = h + (seed ^ 0x292257a0);
      tmp[1] = (u | x) ^ u & 0x2f1;
      tmp[2] = 690116512;
      for (int k = 0; k < 3; k++) state ^= ((seed | state) ^ state & 0xf2) + tmp[k] * 690116512;
      state -= seed * u + (u >> (x & 0x1f));
      h = u - (u * 690116512 + (x + u) * 795);
      out[i] = Integer.rotateLeft(690116512, 4) + h ^ state;
    }
    // selection sort: largest first when descending, smallest first otherwise
    for (int i = 0; i < n; i++) {
      int m = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparisons keep the earliest of equal candidates; the quadratic scan is bounded
        // by the cap of 32.
        boolean better = descending ? out[j] > out[m] : out[j] < out[m];
        if (better) m = j;
      }
      // When m equals i the swap leaves the array unchanged.
      int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
    }
    return out;
  }

  /**
   * Feeds the value from Mixer4.scrambleInt through one seeded round; pick values 2 and 3 both
   * take the default branch.
   */
  public int mixViaHelper(int v) {
    int m = new Mixer4().scrambleInt(v);
    int mixed = seed ^ m;
    int bitCount = Integer.bitCount(mixed);
    int h = 690116532;
    int t = bitCount ^ 0x292257b4;
    // Addition binds tighter than AND, so pick is (t + m) & 3.
    int pick = t + m & 3;
    switch (pick) {
      case 0: h = 690116532 - Integer.rotateLeft(mixed, mixed & 0x1f); break;
      case 1: t -= Integer.rotateLeft(mixed, m & 0x1f) + mixed * t; break;
      default: t -= seed * 690116532 - (0x292257b4 ^ m); break;
    }
    int lo = h - (t * t - (t >> (h & 0x1f)));
    int rotateRight = Integer.rotateRight(lo, m & 0x1f);
    return rotateRight ^ Integer.rotateLeft(lo, 18) - (t ^ rotateRight ^ t);
  }

  /**
   * Folds the first 32 longs, read last to first, each reduced to an int by XORing its halves.
   */
  public long hashLongsReversed(long[] xs) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 690115868;
    int t = reverse ^ 0x2922551c;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = xs[n - 1 - i];
      int lo = (int) (v ^ (v >>> 32));
      int u = t ^ h + h;
      int base = seed;
      state ^= (h >> (h & 0x1f)) - (state + base);
      t = u ^ (Integer.highestOneBit(base) ^ u);
      for (int k = 1; k >= 0; k--) {
        // Two rounds per element, each folding lo into h and h into t.
        h += h - lo - (h ^ lo);
        t += h + k;
      }
    }
    return (long) (Integer.rotateLeft(h, 29) - t ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Returns one mixed int per element for the first 32 elements, with state, h and t carried from
   * element to element so each output depends on earlier inputs.
   */
  public int[] transformInts(int[] a) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 690116422;
    int t = bitCount ^ 0x29225746;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      for (int k = 0; k < 4; k++) {
        if ((state + t) * 143 == k) {
          h -= h * h + (seed ^ h);
        } else {
          state = state & 0x351 ^ (state | k);
        }
      }
      int u = state + (state - h + ((state | v) ^ state & 0x353));
      int w = t + (t + h + (Integer.reverseBytes(u) ^ t));
      state = u ^ Integer.bitCount(h);
      // The low two bits of h + w choose which of h or state the switch replaces.
      int op = h + w & 3;
      switch (op) {
        case 0: h = state - state + (seed ^ w); break;
        case 1: h = (h ^ w) + (state + v) * 759; break;
        case 2: state = (h + seed) * 157 + (state - seed); break;
        default: state = Integer.rotateRight(h, seed & 0x1f); break;
      }
      t = w - ((v | h) ^ h & 0x164);
      out[i] = Integer.rotateLeft(h, 22) ^ state ^ t;
    }
    return out;
  }

  /**
   * Builds a running total like expandToLongs, where each step subtracts a long whose high word
   * and low word both come from the mixed value.
   */
  public long[] mixToLongs(int[] a) {
    int state = seed;
    int h = 0x29225859 ^ Integer.bitCount(state);
    int n = a == null ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int rot = (h | v) ^ h & 0x1cd;
      state ^= (h << (state & 0x1f)) - Integer.rotateRight(rot, h & 0x1f);
      for (int k = 2; k > 0; k--) {
        if ((Integer.reverseBytes(h) ^ h) > rot) {
          state += seed * rot - state * h;
        } else {
          rot -= (rot | rot) ^ rot & 0xb3 ^ (state + rot) * 939;
        }
      }
      for (int k = 3; k > 0; k--) {
        state += h << (state & 0x1f) ^ h >>> (v & 0x1f);
        rot -= (state ^ h) + (seed + rot) * 563;
      }
      // AND and shift bind tighter than XOR, so the subtracted value is (rot & 0xffffffffL) ^
      // (high << 32).
      acc -= rot & 0xffffffffL ^ (long) (Integer.rotateLeft(rot, 6) - h ^ state) << 32;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 elements whose test value equals k, or -1; each
   * element changes mixed, so earlier elements affect later tests.
   */
  public int findLastMatch(int[] a, int k) {
    int mixed = seed ^ k;
    int reverseBytes = Integer.reverseBytes(mixed);
    int h = 690115809;
    int s = reverseBytes ^ 0x292254e1;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int hi = s ^ h;
      for (int j = 0; j < 2; j++) {
        if ((Integer.lowestOneBit(h) ^ h) >= hi) {
          hi += Integer.rotateRight(h, mixed & 0x1f);
        } else {
          mixed ^= h + j;
        }
      }
      int w = hi ^ (Integer.highestOneBit(h) ^ hi);
      h ^= Integer.highestOneBit(mixed) ^ w;
      s = w - (mixed + mixed);
      mixed ^= (x + s) * 123 ^ (Integer.reverseBytes(s) ^ h);
      if ((Integer.rotateLeft(h, 13) ^ mixed ^ s) == k) best = i;
    }
    return best;
  }

  /**
   * Mixes one int with seed in a fixed number of steps, with no loop.
   */
  public int mixSingle(int k) {
    int mixed = k ^ seed;
    int m = Integer.bitCount(mixed) ^ 0x2922579f;
    int v = mixed ^ (690116511 + mixed ^ m * mixed);
    int d = v - m;
    // d ^ d is zero, so w equals v plus (reverseBytes(seed) ^ m).
    int w = v - ((d ^ d) - (Integer.reverseBytes(seed) ^ m));
    return Integer.rotateLeft(w, 13) ^ d ^ m - (m * w + (m + w) * 871);
  }

  /**
   * Spreads the first 64 characters, read last to first, over four counters; each character adds 1
   * to 4 to one counter, so the total lies between n and 4n.
   */
  public int[] bucketCharCounts(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int pos = 690116595;
    int rot = reverseBytes ^ 0x292257f3;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] cnt = new int[4];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int u = rot + (state * state + ((ch | rot) ^ rot & 0xc4));
      int w = u ^ pos + u - (Integer.lowestOneBit(seed) ^ pos);
      for (int k = 2; k > 0; k--) {
        if (((pos | w) ^ pos & 0x12f) < state) {
          pos -= w * state;
        } else {
          w += (w | state) ^ w & 0xe5 ^ state - seed;
        }
      }
      state ^= Integer.rotateLeft(w, seed & 0x1f) + (w + pos);
      pos = pos + state ^ pos * pos;
      Integer.reverse(w);
      for (int k = 0; k < 3; k++) w ^= pos * state;
      rot = w ^ ((state | pos) ^ state & 0x52);
      int bidx = (Integer.rotateLeft(pos, 25) ^ state ^ rot) & 0x7fffffff;
      // The sign bit was cleared above, so the remainder is always 0..3.
      bidx = bidx % 4;
      cnt[bidx] += (rot & 3) + 1;
    }
    return cnt;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces whose concatenation is that prefix; each
   * piece has at least one character and an empty string gives an empty array.
   */
  public String[] splitByMask(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 690116768;
    int sep = reverse ^ 0x292258a0;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int u = sep ^ (Integer.reverseBytes(ch) ^ sep);
      switch (((state | ch) ^ state & 0x111) & 3) {
        case 0: u -= u - u; break;
        case 1: u = Integer.reverseBytes(acc) ^ state; u -= Integer.rotateRight(state, state & 0x1f); break;
        case 2: acc = acc * u - (u + state); break;
        default: u = (state << (u & 0x1f)) - (u + acc) * 879; break;
      }
      acc -= ch;
      sep = u + (state - acc ^ (Integer.highestOneBit(seed) ^ state));
      cur.append(ch);
      // A piece closes after the current character when bits 1 and 2 of the mix are both zero.
      int flag = (Integer.rotateLeft(acc, 28) - sep ^ state) & 6;
      if (flag == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Characters after the last cut become a final piece.
    if (cur.length() > 0) parts.add(cur.toString());
    String[] res = new String[parts.size()];
    for (int i = 0; i < res.length; i++) res[i] = parts.get(i);
    return res;
  }

  /**
   * Mixes one int with seed in a fixed sequence of steps.
   */
  public int mixInt(int v) {
    int mixed = v ^ seed;
    Integer.reverse(mixed);
    int t = seed + mixed;
    int m = 690116412;
    // Subtracting mixed ^ mixed subtracts zero, so m keeps its starting constant.
    for (int i = 0; i < 2; i++) m -= mixed ^ mixed;
    int u = t + ((seed | mixed) ^ mixed & 0xa7);
    return mixed ^ Integer.rotateLeft(m, 24) ^ u - ((mixed + u) * 79 + m * m);
  }

  /**
   * Computes the greatest common divisor of two adjusted magnitudes and XORs it with a mixed int.
   */
  public long gcdHash(int a, int b) {
    int h = a ^ b ^ seed;
    int hh = Integer.reverseBytes(h) ^ 0x29225742;
    for (int i = 0; i < 4; i++) {
      // Every pass assigns the same value, so h becomes 690116418 + a.
      h = 690116418 + a;
    }
    int mix = hh ^ Integer.rotateLeft(690116418, hh & 0x1f);
    for (int i = 4; i > 0; i--) {
      if ((Integer.lowestOneBit(h) ^ 0x29225742) == mix) {
        mix ^= (seed | 0x29225742) ^ 2;
      } else {
        h += (mix >>> (seed & 0x1f)) - 1702602772;
      }
    }
    int sq = mix ^ mix * mix;
    int w = ((h | a) ^ h & 0x29) - (h - a) + h;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the added terms make
    // both operands at least 1, so the loop below always ends.
    long g = Math.abs((long) a) + (h & 0xff) + 1L;
    long m = Math.abs((long) b) + (w & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (m != 0) { long t = g % m; g = m; m = t; }
    // The int on the right is sign-extended to long before the XOR with g.
    return g ^ (h ^ Integer.rotateLeft(w, 31) - sq);
  }

  /**
   * Copies each entry in the source map's iteration order under a new key made of prefix, the key
   * text and a hex mix; a null map gives an empty result.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int salt = 690116537;
    int mix = bitCount ^ 0x292257b9;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key or value into "null" rather than failing.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int base = seed;
      int u = state ^ (state - h ^ ((salt | base) ^ salt & 0x31c));
      switch ((salt ^ mix) & 3) {
        case 0: mix ^= salt - mix + Integer.rotateRight(mix, h & 0x1f); break;
        case 1: mix = (Integer.highestOneBit(u) ^ u) + (Integer.bitCount(h) ^ salt); break;
        default: u ^= (u >> (base & 0x1f)) - Integer.rotateRight(salt, u & 0x1f); break;
      }
      state = u ^ (salt ^ Integer.reverseBytes(salt));
      salt = mix + state;
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(salt, 23) ^ state ^ mix);
      // If two generated keys are equal, the later entry replaces the earlier one.
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Like sortInts, derives one mixed int per element for the first 32 and returns those values in
   * sorted order.
   */
  public int[] sortIntsMixed(int[] a, boolean descending) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 690115824;
    int t = reverseBytes ^ 0x292254f0;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      h = t * x + (h ^ ((state | state) ^ state & 0x296) - (Integer.reverseBytes(h) ^ h)) * t;
      int u = Integer.bitCount(state) ^ h;
      int op = u & 3;
      if (op != 0) {
        // For op 2 or 3 the XOR operand is zero, so t changes only when op is 1.
        t ^= op != 1 ? state ^ state : (h + x) * 917 - Integer.rotateRight(t, t & 0x1f);
      } else {
        h = state & 0x2db ^ (seed | state);
      }
      int w = t - (state - t);
      for (int k = 3; k > 0; k--) {
        int r = Integer.reverse(w) ^ h;
        int base = seed;
        h -= r ^ w - base;
        state -= (base + h) * 873;
      }
      state -= w + h;
      t = w + x * state;
      out[i] = Integer.rotateLeft(h, 16) + t ^ state;
    }
    // selection sort: largest first when descending, smallest first otherwise
    for (int i = 0; i < n; i++) {
      int mIdx = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = descending ? out[j] > out[mIdx] : out[j] < out[mIdx];
        if (better) mIdx = j;
      }
      int tmp = out[i]; out[i] = out[mIdx]; out[mIdx] = tmp;
    }
    return out;
  }

  /**
   * Folds the first 32 longs, read last to first; the returned long carries y in its low word.
   */
  public long mixLongs(long[] xs) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int y = 690116514;
    int ham = reverseBytes ^ 0x292257a2;
    int n = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < n; i++) {
      long v = xs[n - 1 - i];
      int lo = (int) (v ^ (v >>> 32));
      int m = y * state;
      int x = state ^ (state ^ lo);
      state = x + (m + y - ((x | x) ^ x & 0x11));
      ham = Integer.highestOneBit(y) ^ state ^ m;
      int base = seed;
      y = state << (base & 0x1f);
      // Shifts bind tighter than AND, so sel is (y << (y & 0x1f)) & 3.
      int sel = y << (y & 0x1f) & 3;
      switch (sel) {
        case 0: y -= ham ^ y; break;
        case 1: state = base + y + state * lo; break;
        default: ham -= state * state; break;
      }
    }
    return (long) (Integer.rotateLeft(y, 30) + ham ^ state) << 32 ^ y & 0xffffffffL;
  }

  /**
   * Mixes one int with seed through a fixed sequence of rotations and multiplications.
   */
  public int scrambleInt(int v) {
    int mixed = seed ^ v;
    int t = Integer.reverse(mixed) ^ 0x29225645;
    int hh = t ^ Integer.rotateRight(t, 5) - (t + v) * 921;
    int dd = 0x29225645 ^ ((seed + 690116165) * 477 ^ Integer.rotateRight(hh, hh & 0x1f));
    int state = seed;
    int out = mixed ^ dd + state;
    if ((out ^ out) <= 17) {
      out ^= hh - v ^ (hh & 0x3e1 ^ (hh | out));
      hh = dd * dd;
    } else {
      dd += state + out;
    }
    return Integer.rotateLeft(dd, 3) + hh ^ out;
  }

  /**
   * Both arguments enter the first step, but the shift amount comes from a, so the order of the
   * arguments matters.
   */
  public int mixPairValue(int a, int b) {
    int h = b ^ a ^ seed;
    int t = 0x2922555c ^ Integer.reverseBytes(h);
    int shift = a & 0x1f;
    int gg = t >>> shift;
    int aa = h - (Integer.reverseBytes(gg) ^ t) + (Integer.rotateLeft(t, shift) - gg * t);
    if (Integer.rotateLeft(aa, seed & 0x1f) >= a) {
      gg = (Integer.highestOneBit(gg + (t - gg)) ^ t) - (t - aa);
    } else {
      aa ^= gg - aa;
    }
    int out = (a | gg) ^ gg & 0x1d9;
    for (int i = 0; i < 2; i++) {
      int r = Integer.reverseBytes(out) ^ aa;
      int base = seed;
      t += r - (t - base);
      out ^= (out ^ out) - base * t;
    }
    return Integer.rotateLeft(out, 6) - t ^ (aa & 0x38f ^ (aa | aa));
  }

  /**
   * Returns min(64, max(0, count)) longs, so a negative or zero count gives an empty list; count
   * also seeds x.
   */
  public List<Long> buildLongSequence(int count) {
    int x = seed ^ count;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 690115791;
    int t = reverseBytes ^ 0x292254cf;
    List<Long> seq = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int u = t + x ^ y + y;
      x ^= y - x + Integer.rotateLeft(u, x & 0x1f);
      // At i = 0 this makes y zero, so the first element's low word is always 0.
      y = u * i;
      t = u ^ y;
      for (int k = 0; k < 2; k++) {
        // (t ^ t) is zero, so each pass computes x - y, and the two passes leave x reduced by 2y.
        x = (t ^ t) - (y - x);
      }
      seq.add(Long.valueOf((long) (Integer.rotateLeft(y, 31) ^ x ^ t) << 32 ^ y & 0xffffffffL));
    }
    return seq;
  }
}
