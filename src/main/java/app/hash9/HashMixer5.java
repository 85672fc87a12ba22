/*
 * Derives seed-dependent values from ints, strings, byte, double, int and long arrays, string maps
 * and int matrices, and uses them to scale doubles, rename map keys, sort ints into buckets, count
 * strings and cut strings into chunks. Each public method stands alone: it starts a few local ints
 * from the seed field and fixed constants, walks a capped prefix of its input while folding each
 * element into those locals, and builds its result from the per-element or final locals. The
 * methods write no fields and share only seed, so they can be called in any order. Null containers
 * behave like empty ones.
 */
package app.hash9;

import app.hash84.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer, string, array and map mixing routines. Every input is capped
 * (64 characters, 32 elements, 16x16 matrices) before it is mixed.
 */
public final class HashMixer5 {
  /**
   * Set once by the constructor and fixed for the life of the object.
   */
  public final long baseKey;
  /**
   * Public and mutable; methods read it each time they need it, so changing it between calls
   * changes later results. Methods that take their own seed parameter combine the two by XOR.
   */
  public int seed = 244279;

  /**
   * The field initializer for seed runs before this body, so every new instance starts with the
   * same seed and baseKey.
   */
  public HashMixer5() {
    baseKey = 823910203L;
  }

  /**
   * Hashes at most the first 64 chars of s; a null or empty s skips the loop and returns a value
   * fixed by the two seeds alone. The parameter seed shadows the field, so the field is reached
   * through this.seed.
   */
  public int mixString(String s, int seed) {
    int h = seed ^ this.seed;
    int reversed = Integer.reverseBytes(h);
    int g = 823911118;
    int acc = reversed ^ 0x311be2ce;

    String safe = s == null ? "" : s;
    int limit = Math.min(safe.length(), 64);

    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);
      // Integer.reverseBytes moves the char's 16 bits into the top two bytes, so c also reaches
      // the high bits of swap.
      int swap = g - (h - g + (Integer.reverseBytes(c) ^ h));

      // The low two bits of acc * c pick one of four update rules, so the same char can take a
      // different rule depending on what came before it.
      switch (acc * c & 3) {
        // Binary + binds tighter than ^, so this is highestOneBit(h) ^ swap ^ (c + h).
        case 0 -> acc = Integer.highestOneBit(h) ^ swap ^ c + h;

        // The & 0x1f mask keeps the shift count in 0..31; >> keeps the sign of h.
        case 1 -> acc += h >> (this.seed & 0x1f);

        case 2 -> swap += h - acc ^ (h + swap) * 153;

        default -> acc -= h + swap;
      }

      int t = swap - ((h | acc) ^ h & 0x2ae);
      Integer.rotateLeft(h, h & 0x1f);
      Integer.highestOneBit(this.seed);
      // Two rounds of h ^= acc + h feed acc back into h, so the next char sees this char's result.
      for (int k = 0; k < 2; k++) {
        h ^= acc + h;
      }
      g = t + (t - this.seed);
      acc ^= g >> (g & 0x1f);
    }

    // Subtraction binds tighter than XOR: this is ((rotateLeft(g, 25) - acc) ^ h).
    return Integer.rotateLeft(g, 25) - acc ^ h;
  }

  /**
   * Returns a new array of up to 32 values, each multiplied by (k + 1) / (|g| + 1), where k is
   * 0..127 from the running mix. The factor is positive, so signs, zeros, NaN and infinities carry
   * through. Example: 2.0 with k = 3 and g = -9 gives 2.0 * 4 / 10 = 0.8.
   */
  public double[] mixDoubles(double[] values) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int h = 823910789;
    int g = reversed ^ 0x311be185;
    // A null or empty array gives a zero-length result, not null.
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);

      // Counting r down from 1 runs the body exactly once.
      for (int r = 1; r-- > 0;) {
        h += Integer.bitCount(this.seed) ^ state ^ h * g;
        state -= (h | h) ^ h & 0x1ca;
      }
      int k = 3;
      do {
        g = g + (state + h) * 989 - (state ^ h);
      } while (--k > 0);
      g ^= (h & 0x153 ^ (h | state)) - (state >> (state & 0x1f));
      h = state - g - (g << (g + g & 0x1f));

      // Converting g to double before Math.abs keeps Integer.MIN_VALUE positive, and the + 1.0
      // keeps the divisor at 1 or more.
      out[i] = values[i] * (((Integer.rotateLeft(h, 12) + g ^ state) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
    }
    return out;
  }

  /**
   * Copies src into a new insertion-ordered map whose keys are prefix + key + a hex suffix from
   * the running mix. String.valueOf turns a null key or value into the text "null". h and g carry
   * from entry to entry, so the suffix depends on the entry's place in src's iteration order. If
   * two built keys coincide, the later value replaces the earlier one and the first position is
   * kept.
   */
  public Map<String, String> rekeyMap(Map<String, String> src, String prefix) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int h = 823910862;
    int g = reversed ^ 0x311be1ce;
    Map<String, String> out = new LinkedHashMap<>();
    // A null src gives an empty map; a null prefix becomes "", so the concatenation never adds
    // "null".
    if (src == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : src.entrySet()) {
      String k = String.valueOf(entry.getKey());

      int t = h - this.seed * state;

      for (int e = 0; e < 4; e++) {
        if ((state ^ state) != 6) {
          g ^= (Integer.reverse(g) ^ state) - (g + g);
        } else {
          g -= state - g;
        }
      }
      int u = g ^ ((g | g) ^ g & 0x1fe);
      int shift = state & 0x1f;
      g = (u ^ u * t) - Integer.rotateLeft(state, shift);
      h = t + (t >> shift ^ g >>> (t & 0x1f));

      // Integer.toHexString writes the int as unsigned lowercase hex without leading zeros, 1 to 8
      // digits: 255 gives "ff" and -1 gives "ffffffff". The argument is ((rotateLeft(h, 8) - g) ^
      // state).
      String safeKey = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 8) - g ^ state);
      out.put(safeKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Builds keys like rekeyMap, but each key's String.hashCode feeds the mix and state is rewritten
   * for every entry, so the suffix depends on the key text and on every entry before it.
   */
  public Map<String, String> rekeyMapByHash(Map<String, String> src, String prefix) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int h = 823910693;
    int g = bits ^ 0x311be125;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : src.entrySet()) {
      String k = String.valueOf(entry.getKey());
      // kh sets the shift in h << (kh & 0x1f), so keys whose hashes differ in their low five bits
      // shift by different amounts.
      int kh = k.hashCode();
      int t = (state & 0x99 ^ (state | state)) - (h << (kh & 0x1f));

      // The test picks between folding the seed into h and rotating g; both h and g carry into
      // later entries.
      if (t + 1 != g) {
        h += this.seed ^ g;
      } else {
        g ^= Integer.rotateLeft(h, 1) ^ h >>> (t & 0x1f);
      }
      int u = t + h * t;
      Integer.highestOneBit(g);

      for (int r = 0; r < 3; r++) {
        h += (g + u) * 501;
      }

      h ^= Integer.reverse(u) ^ u ^ (this.seed + h) * 659;
      int w = u + (u * u - g * h);
      // Writing state here links the next entry's t to this key's hash.
      state = w + (kh * g ^ (w + w) * 17);

      String safeKey = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 20) - g ^ state);
      out.put(safeKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Folds at most the first 64 chars of s into one int; null acts as an empty string. Each char
   * sets the shift count c & 0x1f: 'A' (65) and 'a' (97) both shift by 1, since only the low five
   * bits count.
   */
  public int foldString(String s, int seed) {
    int h = seed ^ this.seed;
    int reversed = Integer.reverse(h);
    int t = 823910216;
    int q = reversed ^ 0x311bdf48;

    String safe = s == null ? "" : s;
    int limit = Math.min(safe.length(), 64);

    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);
      // state is reset to this.seed for each char, so only t, h and q carry between chars.
      int state = this.seed;
      int shift = c & 0x1f;
      int u = q - state + (t << shift);
      t -= t - state ^ h + state;
      h ^= t ^ u;

      // Three passes; a change to h in one pass changes the rotate-compare in the next.
      for (int k = 0; k < 3; k++) {
        if (Integer.rotateRight(u, t & 0x1f) != h) {
          u -= h + c;
        } else {
          h -= h * t - Integer.rotateLeft(h, k & 0x1f);
        }
      }
      q = u + (t - t ^ ((h | h) ^ h & 0x1a2)) ^ (t >>> shift ^ h - this.seed);
    }
    // Evaluates as ((rotateLeft(t, 11) - q) ^ h).
    return Integer.rotateLeft(t, 11) - q ^ h;
  }

  /**
   * Renames each key to prefix + key + hex suffix, mixing the key's hashCode with a t computed
   * once from the seed and with state carried from the previous entry. Values become
   * String.valueOf(value), and the result keeps src's iteration order.
   */
  public Map<String, String> prefixMapKeysByHash(Map<String, String> src, String prefix) {
    int state = this.seed;
    int t = 0x311bdfb9 ^ Integer.reverseBytes(state);
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : src.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int kh = k.hashCode();

      for (int i = 0; i < 2; i++) {
        Integer.rotateRight(t, state & 0x1f);
      }
      int u = this.seed + t;
      int shift = state & 0x1f;
      // Multiplication binds first: h = u ^ ((kh + t) * 647 + rotateRight(state, shift)).
      int h = u ^ (kh + t) * 647 + Integer.rotateRight(state, shift);
      // This is (h - t) ^ (t >>> shift); the unsigned shift fills with zeros whatever the sign of
      // t.
      state = h - t ^ t >>> shift;

      String safeKey = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 1) - t ^ state);
      out.put(safeKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Combines a and b into a long: two mixed ints, m and d, and the greatest common divisor of |a|
   * + (m & 0xff) + 1 and |b| + (d & 0xff) + 1. Widening to long before Math.abs keeps
   * Integer.MIN_VALUE at 2147483648, so both operands are at least 1.
   */
  public long hashIntPair(int a, int b) {
    int[] terms = new int[3];
    terms[0] = 0;
    int m = a ^ b ^ this.seed;
    int c = Integer.bitCount(m) ^ 0x311be1ba;
    terms[1] = m + 823910842;
    terms[2] = this.seed * m;
    // Subtracts the three terms in turn; terms[0] is 0, so the first pass adds c alone.
    for (int i = 0; i < terms.length; i++) {
      m += c - terms[i];
    }
    int state = this.seed;
    int d = 823910842 - (823910842 * state - (c - state));

    int h = m >> (m & 0x1f) ^ (m + a) * 399 ^ (state + d) * 227 - (d + a);

    long x = Math.abs((long) a) + (m & 0xff) + 1L;
    long y = Math.abs((long) b) + (d & 0xff) + 1L;

    // Euclid's algorithm: x = 12 and y = 18 pass through (18, 12), (12, 6) and (6, 0), leaving x =
    // 6. Since y starts at 1 or more, the loop ends and x stays at least 1.
    while (y != 0) {
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    // The int on the right is m ^ (rotateLeft(d, 23) + h); it is sign-extended to long, so a
    // negative value flips the upper 32 bits of the divisor.
    return x ^ (m ^ Integer.rotateLeft(d, 23) + h);
  }

  /**
   * Walks up to 32 values from last to first and files v ^ g, not v, under a bucket 0..6 picked by
   * the running mix. The TreeMap lists buckets in ascending order and holds only buckets that got
   * a value; inside a bucket, later array positions come first.
   */
  public Map<Integer, List<Integer>> bucketIntsMod7(int[] values) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int h = 823911114;
    int g = bits ^ 0x311be2ca;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      // (n - 1) - i reads index n - 1 down to 0, so with more than 32 values only indexes 0..31
      // are read, in reverse.
      int v = values[(n - 1) - i];
      int z = state ^ state;

      for (int k = 0; k < 2; k++) {
        if (g * g > z) {
          g ^= z - g;
        } else {
          h += g * h;
        }
      }
      int base = this.seed;
      state = z - ((z + g) * 681 - (g + base) * 293);
      g -= (base + g) * 31;
      h += (state | state) ^ state & 0x345 ^ (state + g) * 799;
      // Masking with 0x7fffffff clears the sign bit so % 7 can't go negative: a mix of -1 becomes
      // 2147483647, which lands in bucket 1.
      int bucket = ((Integer.rotateLeft(h, 23) + g ^ state) & 0x7fffffff) % 7;
      // computeIfAbsent creates a bucket's list only on its first use.
      List<Integer> bucketList = out.computeIfAbsent(bucket, key -> new ArrayList<>());
      // The stored number uses this step's g, so the same input can store a different number at
      // another position.
      bucketList.add(v ^ g);
    }
    return out;
  }

  /**
   * Hashes up to 16 rows and the first 16 columns of each row into a long. Rows may differ in
   * length, null rows are skipped without touching the state, and a null matrix returns the pack
   * of the starting locals.
   */
  public long hashIntMatrix(int[][] matrix) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int h = 823910438;
    int g = reversed ^ 0x311be026;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        if (this.seed * state >= g) {
          h = (g | g) ^ g & 0x2c3;
        } else {
          state ^= g ^ Integer.reverse(1);
        }
        h -= ((h | v) ^ h & 0x92) + (Integer.lowestOneBit(this.seed) ^ state);
        int u = Integer.reverse(this.seed) ^ h;
        int w = u - (u * u ^ Integer.rotateRight(u, v & 0x1f));
        // The two low bits pick one of three updates: 0 and 1 rework w, while 2 and 3 fold the
        // seed into h and keep w as computed above.
        switch (((state | h) ^ state & 0x2d8) & 3) {
          case 0 -> w -= this.seed ^ h;
          case 1 -> {
            w = h + state;
            w -= w * 193;
          }
          default -> {
            int base = this.seed;
            h += ((h | base) ^ h & 8) - (state - base);
          }
        }
        g = w + (v ^ h);
      }
    }
    // << and & bind before ^, so this is (X << 32) ^ (h & 0xffffffffL), with X in the high half
    // and h in the low half. The mask stops sign extension: h = -1 gives 0x00000000ffffffffL
    // instead of all ones, which would flip every bit of X.
    return (long) (Integer.rotateLeft(h, 8) ^ state ^ g) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Like bucketIntsMod7, but reads values front to back and uses buckets 0..7; each stored number
   * is v ^ g.
   */
  public Map<Integer, List<Integer>> bucketIntsMod8(int[] values) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int h = 823910902;
    int g = reversed ^ 0x311be1f6;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = state + (g >>> (h & 0x1f));
      int base = this.seed;
      state = t + (t - base);
      int u = h ^ ((base | h) ^ h & 0x121) ^ (state ^ state);
      Integer.reverse(g);
      for (int k = 0; k < 2; k++) {
        u -= Integer.bitCount(u) ^ g;
      }
      h = u + (g - this.seed);
      // branch is 0..3, from state rotated by the low five bits of h; branch 1 is the path where v
      // itself feeds state.
      int branch = Integer.rotateRight(state, h & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              h = (h + this.seed) * 695 ^ state * state;
            } else {
              state += h * state - this.seed * state;
            }
          } else {
            h += state - state - (g + g);
          }
        } else {
          state = Integer.rotateRight(state, this.seed & 0x1f);
          state -= h + v;
        }
      } else {
        state -= state * g - (Integer.lowestOneBit(g) ^ g);
      }
      // Clearing the sign bit keeps the bucket in 0..7; a mix of -1 becomes 2147483647, which
      // lands in bucket 7.
      int bucket = ((Integer.rotateLeft(h, 13) - g ^ state) & 0x7fffffff) % 8;
      List<Integer> bucketList = out.computeIfAbsent(bucket, key -> new ArrayList<>());
      bucketList.add(v ^ g);
    }
    return out;
  }

  /**
   * Same divisor-and-mix layout as hashIntPair: m2 and t give the offsets added to |a| and |b|,
   * and the result XORs the divisor with (m2 ^ (rotateLeft(t, 20) - m3)).
   */
  public long hashIntPairAlt(int a, int b) {
    int reversed = Integer.reverseBytes(a ^ b ^ this.seed);
    int t = 823910336;
    int m = reversed ^ 0x311bdfc0;
    int state = this.seed;
    int m2 = m ^ state;
    int m3 = m ^ ((state + m2) * 871 ^ 0x311bdfc0);

    // Counting bound down from 1 runs the body once with bound equal to 0.
    for (int bound = 1; bound-- > 0;) {
      if ((Integer.reverse(m2) ^ t) == bound) {
        t = t * a - (t + m3);
      } else {
        m3 -= m3 << (this.seed & 0x1f);
      }
    }

    // Both operands stay at least 1, which keeps x % y from dividing by zero.
    long x = Math.abs((long) a) + (m2 & 0xff) + 1L;
    long y = Math.abs((long) b) + (t & 0xff) + 1L;

    while (y != 0) {
      long u = x % y;
      x = y;
      y = u;
    }
    return x ^ (m2 ^ Integer.rotateLeft(t, 20) - m3);
  }

  /**
   * Another divisor-based pair hash; g starts from a constant and takes two rounds with h, so a
   * and b reach g through h = a ^ b ^ seed.
   */
  public long hashIntPairBranch(int a, int b) {
    int h = a ^ b ^ this.seed;
    Integer.bitCount(h);
    int g = 823910256;
    int f = 2;

    do {
      g += (h + g) * 87;
    } while (--f > 0);
    // The test decides whether h is reworked before c and m are taken from it.
    if ((g ^ a) == 8) {
      h ^= g * h - (g - this.seed);
    } else {
      Integer.rotateLeft(g, g & 0x1f);
    }
    int c = h ^ a;
    int zero = g - g;
    int m = h ^ Integer.highestOneBit(h) ^ zero;
    long x = Math.abs((long) a) + (m & 0xff) + 1L;
    long y = Math.abs((long) b) + (g & 0xff) + 1L;

    while (y != 0) {
      long u = x % y;
      x = y;
      y = u;
    }
    // Evaluates as x ^ (m ^ (rotateLeft(g, 15) - c)), the int sign-extended to long.
    return x ^ (m ^ Integer.rotateLeft(g, 15) - c);
  }

  /**
   * Maps one int to another in a fixed number of steps; value enters through h, again in the loop
   * and again in the final r.
   */
  public int mixInt(int value) {
    int h = this.seed ^ value;
    int c = Integer.bitCount(h);
    int p = 823910871;
    int f = c ^ 0x311be1d7;
    int state = this.seed;
    int t = h + (823910871 + state - (h - state));
    int u = t ^ t - f;
    int w = f + (-1198153071 - (Integer.highestOneBit(823910871) ^ u));
    int z = u + (this.seed ^ 0x311be1d7);

    int j = 2;
    // Two rounds: z absorbs p + value, then p is XORed with w rotated by the seed's low five bits.
    do {
      z += p + value;
      p ^= Integer.rotateRight(w, this.seed & 0x1f);
    } while (--j > 0);
    int r = z - ((Integer.reverse(p) ^ p) - (Integer.reverse(value) ^ z));
    // Reads as (rotateLeft(p, 2) + w) ^ r.
    return Integer.rotateLeft(p, 2) + w ^ r;
  }

  /**
   * For each of up to 32 values, subtracts that element's packed 64-bit mix from a running total,
   * so out[i] covers elements 0..i: packed words 5 and 3 give [-5, -8]. Long arithmetic wraps on
   * overflow without throwing.
   */
  public long[] prefixSumLongs(int[] values) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int h = 823911049;
    int m = reversed ^ 0x311be289;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = m ^ ((this.seed + state) * 365 ^ m << (h & 0x1f));
      int k = 4;
      do {
        if (t >>> (h & 0x1f) > state) {
          t += t + t - (Integer.highestOneBit(t) ^ state);
        } else {
          h ^= h >>> (this.seed & 0x1f);
        }
      } while (--k > 0);
      int u = state ^ (state + t ^ ((this.seed | state) ^ state & 0x184));
      m = t - ((h | u) ^ h & 0x26e);
      state = u + Integer.rotateRight(u, h & 0x1f);
      // v enters through the shift count v & 0x1f, so values equal in their low five bits, such as
      // 1 and 33, shift h alike.
      h ^= h << (v & 0x1f);
      // High half ((rotateLeft(h, 23) - m) ^ state), low half h as unsigned.
      acc -= (long) (Integer.rotateLeft(h, 23) - m ^ state) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose mixed value equals target, or -1 when none
   * does or the array is null or empty. The scan never stops early: matches at 2 and 5 return 5.
   */
  public int findMatchIndex(int[] values, int target) {
    int h = this.seed ^ target;
    int reversed = Integer.reverse(h);
    int m = 823910895;
    int g = reversed ^ 0x311be1ef;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int hit = -1;

    for (int i = 0; i < n; i++) {
      int x = values[i];
      // Parsed as m ^ (g + x).
      int v = m ^ g + x;
      for (int k = 0; k < 3; k++) {
        h += g * h - Integer.rotateLeft(v, g & 0x1f);
      }
      int u = h ^ g - v;
      g += (u | u) ^ u & 0x2f5;
      h = g << (u & 0x1f) ^ this.seed + g;
      int low = Integer.lowestOneBit(g) ^ v;
      m = (v ^ Integer.reverseBytes(x)) + low;
      // The mix carries state from earlier elements, so the same x can match at one position and
      // not at another.
      if ((Integer.rotateLeft(m, 21) + g ^ h) == target) {
        hit = i;
      }
    }
    return hit;
  }

  /**
   * Scales each of up to 32 values by (k + 1) / (|q| + 1) with k in 0..127, so signs, zeros, NaN
   * and infinities carry through.
   */
  public double[] scaleDoubles(double[] values) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int h = 823910976;
    int q = bits ^ 0x311be240;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so 1.0, 2.0 and 4.0 all give x
      // = 0.
      int x = (int) Double.doubleToLongBits(values[i]);
      int y = h + (Integer.bitCount(q) ^ state);

      // The low two bits of (q + x) * 295 choose the update; 2 and 3 both go to default.
      switch ((q + x) * 295 & 3) {
        case 0 -> q ^= y << (this.seed & 0x1f);
        case 1 -> q += q - x;
        default -> Integer.rotateLeft(q, state & 0x1f);
      }
      int z = y - ((Integer.bitCount(this.seed) ^ y) - (this.seed + y));
      int w = q + q ^ (z + z) * 477 ^ z;

      state = w + w;
      h = w ^ state * state;

      // k runs 2, 1, 0; each round either rotates state by its own low five bits or folds h and
      // state into q.
      for (int k = 3; k-- > 0;) {
        if (q >>> (k & 0x1f) < state) {
          state = Integer.rotateLeft(state, state & 0x1f);
        } else {
          q += (h + q) * 57 + Integer.rotateRight(state, h & 0x1f);
        }
      }
      out[i] = values[i] * (((Integer.rotateLeft(h, 28) - q ^ state) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
    }
    return out;
  }

  /**
   * Cuts the first 64 chars of s into chunks, read from the last of them back to the first, so
   * joining the chunks gives that prefix reversed. A chunk closes after a char where bit 2 of the
   * mix is clear; null or empty s yields an empty array.
   */
  public String[] splitOnHashBits(String s) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int h = 823910736;
    int g = reversed ^ 0x311be150;
    String safe = s == null ? "" : s;
    int limit = Math.min(safe.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      // Example: "abc" is read as c, b, a; a cut after b gives ["cb", "a"].
      char c = safe.charAt((limit - 1) - i);

      for (int q = 0; q < 3; q++) {
        if ((state ^ h) != q) {
          h -= h + state + (state + c);
        } else {
          h += (h | g) ^ h & 0x94 ^ g << (this.seed & 0x1f);
        }
      }
      int t = g ^ g + c - h * c;
      state += (state ^ c) + (t - t);
      g = t ^ this.seed + state - (state + t);
      h ^= g << (c & 0x1f);

      current.append(c);
      if (((Integer.rotateLeft(h, 22) + g ^ state) & 4) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Adds the chars read since the last cut, so no char is dropped.
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Adds each element's packed 64-bit mix to a running total, so out[i] sums elements 0..i and
   * wraps on overflow: packed words 5 and 3 give [5, 8].
   */
  public long[] runningHashLongs(int[] values) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int h = 823910685;
    int m = reversed ^ 0x311be11d;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = 4;
      do {
        // Four passes; m * state >= state is tested in wrapping int arithmetic.
        if (m * state >= state) {
          state = (Integer.reverse(state) ^ m) + (state ^ Integer.reverseBytes(state));
        } else {
          h -= m - this.seed + (h << (t & 0x1f));
        }
      } while (--t > 0);
      int u = state >>> (m & 0x1f) ^ (h + state) * 779;
      state = (state ^ ((u | state) ^ u & 0x2b5 ^ (h ^ state))) - ((u | h) ^ u & 0x377);
      m = h * state - (state >> (u & 0x1f));
      // High half (rotateLeft(h, 3) ^ state ^ m), low half h as unsigned.
      acc += (long) (Integer.rotateLeft(h, 3) ^ state ^ m) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Like runningHashLongs, but subtracts each packed word from the running total, and each value
   * feeds u and the shift count.
   */
  public long[] mixRunningLongs(int[] values) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int h = 823910380;
    int m = reversed ^ 0x311bdfec;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      // s runs 2, 1, 0; h * h wraps, so a large h can also pass the test h * h < 13.
      for (int s = 3; s-- > 0;) {
        int t;
        if (h * h < 13) {
          state = h * v;
          t = (this.seed | h) ^ h & 0x82;
        } else {
          t = Integer.reverseBytes(h) ^ state;
        }
        state -= t;
      }
      int u = h ^ h * v - (m + v);
      // Only the low five bits count: values 3 and 35 shift alike.
      int shift = v & 0x1f;
      int w = state << shift;
      int base = this.seed;
      h = u + (((w | base) ^ w & 0x2f7) + (w - u)) + (w ^ w ^ (w ^ state));
      m = state - base + (h >> shift);
      int z = state + m;
      // branch 1 rebuilds m from state and h, 2 rebuilds h, 3 lowers m by z, and 0 sets state from
      // h and v.
      int branch = z * 241 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              h ^= m - m;
            } else {
              m -= z;
            }
          } else {
            h = (h + state) * 611 + h * state;
          }
        } else {
          m = state * h ^ Integer.rotateRight(h, base & 0x1f);
        }
      } else {
        state = h - v;
      }
      acc -= (long) (Integer.rotateLeft(h, 13) ^ state ^ m) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns one output byte per input byte, up to 32, each the low eight bits of a mixed int. The
   * seed parameter shadows the field and is XORed with this.seed to set the starting m.
   */
  public byte[] transformBytes(byte[] in, int seed) {
    int reversed = Integer.reverse(seed ^ this.seed);
    int h = 823910241;
    int m = reversed ^ 0x311bdf61;
    int n = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = in[i];
      int t = h + (Integer.reverseBytes(h) ^ m);
      int rotated = Integer.rotateRight(m, this.seed & 0x1f);
      h = t - (rotated + m) ^ rotated;
      Integer.reverseBytes(b);

      for (int k = 0; k < 3; k++) {
        h -= this.seed + h ^ m + h;
      }
      // The byte cast keeps the low eight bits, so an int of 0x1ff becomes (byte) -1.
      out[i] = (byte) (Integer.rotateLeft(h, 27) - m ^ rotated);
    }
    return out;
  }

  /**
   * Renames keys to prefix + key + hex of the running mix; the key's hashCode enters state through
   * kh, and state, h and g carry between entries.
   */
  public Map<String, String> rekeyMapByTag(Map<String, String> src, String prefix) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int h = 823911162;
    int g = reversed ^ 0x311be2fa;
    Map<String, String> out = new LinkedHashMap<>();
    if (src == null) return out;
    if (prefix == null) prefix = "";

    for (Map.Entry<String, String> entry : src.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int kh = k.hashCode();
      int t = Integer.rotateLeft(state, h & 0x1f) - (h << (this.seed & 0x1f));
      int u = h ^ Integer.rotateRight(t, t & 0x1f);
      state = t + (((kh | u) ^ u & 0x9b) - (u + t) * 513);
      h = u ^ this.seed * u;

      for (int s = 0; s < 2; s++) {
        state ^= (g >> (state & 0x1f)) - (g + g) * 73;
      }
      g += (state | state) ^ state & 0x15d;

      int pass = 3;
      do {
        // state + g >= state wraps: it holds for non-negative g without overflow, or for a
        // negative g whose sum wraps around.
        if (state + g >= state) {
          g += g - this.seed;
        } else {
          h += state - h + (g ^ g);
        }
      } while (--pass > 0);
      // The hex argument is ((rotateLeft(h, 31) - g) ^ state).
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 31) - g ^ state), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Chunks the first 64 chars back to front like splitOnHashBits, but a chunk closes when the low
   * three bits of the mix are all zero.
   */
  public String[] splitByMask(String s) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int h = 823910552;
    int g = reversed ^ 0x311be098;

    String safe = s == null ? "" : s;
    int limit = Math.min(safe.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = safe.charAt((limit - 1) - i);

      state = (Integer.bitCount(state) ^ h) - (state ^ Integer.reverse(state));
      h -= (state | c) ^ state & 0x33c;
      g -= Integer.rotateRight(h, g & 0x1f) - (h << (state & 0x1f));

      int j = 2;
      do {
        int base = this.seed;
        g ^= (g | base) ^ g & 0x59 ^ ((g | c) ^ g & 0x172);
        h += base + g + (Integer.lowestOneBit(g) ^ h);
      } while (--j > 0);

      current.append(c);
      // A mix ending in binary 000, such as 8 or 16, closes the chunk.
      if (((Integer.rotateLeft(h, 30) - g ^ state) & 7) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Files v ^ g for up to 32 values, read last to first, under buckets 0..13 of a TreeMap in
   * ascending bucket order.
   */
  public Map<Integer, List<Integer>> bucketIntsMod14(int[] values) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int h = 823910522;
    int g = bits ^ 0x311be07a;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      int v = values[(n - 1) - i];

      int t = state + (state ^ g);

      for (int q = 0; q < 4; q++) {
        // A zero shift count or g = 0 passes the test; the else branch sets h to t, since h ^ h ^
        // t is t.
        if (g << (h & 0x1f) == g) {
          g = (g + t) * 859;
        } else {
          h ^= h ^ t;
        }
      }
      int u = t - (g - h);
      int w = h + u;
      int z = u - (w * 195 - w);

      // Values 1 and 3 change h; 0 and 2 reach the empty default. Arrow cases don't fall through.
      switch (Integer.rotateRight(h, g & 0x1f) & 3) {
        case 3 -> h += (z + g) * 97;
        case 1 -> h += z * v - (z + g);
        default -> {
        }
      }

      h = h & 0x17d ^ (h | h) ^ g - this.seed;
      state = g - g ^ h + g;
      // Masked to non-negative before % 14; a mix of -1 lands in bucket 1.
      int bucket = ((Integer.rotateLeft(h, 11) - g ^ state) & 0x7fffffff) % 14;
      List<Integer> list = out.computeIfAbsent(bucket, key -> new ArrayList<>());
      list.add(v ^ g);
    }
    return out;
  }

  /**
   * Chunks the first 64 chars back to front like splitOnHashBits, closing a chunk whenever the low
   * bit of the mix is 0.
   */
  public String[] splitByParity(String s) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int h = 823910561;
    int g = bits ^ 0x311be0a1;

    String safe = s == null ? "" : s;
    int limit = Math.min(safe.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = safe.charAt((limit - 1) - i);

      int[] terms = new int[3];
      h += g * h + (g + state) * 155;
      terms[0] = (state + h) * 843;
      terms[1] = h >> (g & 0x1f);
      terms[2] = h + h;

      for (int j = 0; j < terms.length; j++) {
        // Over three passes state loses 3 * g and gains the sum of the terms, all in wrapping int
        // arithmetic.
        state -= g - terms[j];
      }
      int base = this.seed;
      g -= g - base - (g ^ base);
      int t = state ^ ((g | state) ^ g & 0x1df) + Integer.rotateLeft(g, base & 0x1f);
      state = t * h ^ ((t | g) ^ t & 0x2a1);

      current.append(c);
      if (((Integer.rotateLeft(h, 6) + g ^ state) & 1) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Replaces each of up to 32 values with a mixed int and returns those mixed ints sorted,
   * ascending or, if descending is true, descending; the output holds the mixed values, not the
   * inputs.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int h = 823910409;
    int g = bits ^ 0x311be009;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = g << (this.seed & 0x1f) ^ g - h;
      int u = h + (state + h) * 153;

      for (int j = 0; j < 2; j++) {
        int rotated = Integer.rotateLeft(u, state & 0x1f);
        t = Integer.reverseBytes(t) ^ state ^ rotated;
        state += this.seed + t + u * t;
      }
      // v enters here; the rest of this step uses state carried from the previous element.
      h = u + (v + u) * 343;
      g = Integer.rotateLeft(h, t & 0x1f);
      state = Integer.highestOneBit(g) ^ g ^ g - g;

      out[i] = Integer.rotateLeft(h, 11) + g ^ state;
    }

    // Insertion sort of the mixed values.
    for (int i = 1; i < n; i++) {
      // Example ascending [3, 1, 2]: key 1 moves 3 right, giving [1, 3, 2], then key 2 moves 3
      // right, giving [1, 2, 3]. With at most 32 elements the quadratic cost stays small.
      int key = out[i];
      int p = i - 1;
      // Strict comparisons stop at an equal element, so equal values keep their order; with
      // descending set, smaller elements move right past the key.
      while (p >= 0 && (descending ? out[p] < key : out[p] > key)) {
        out[p + 1] = out[p];
        p--;
      }
      out[p + 1] = key;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose mix (rotateLeft(m, 10) ^ h ^ g) equals target,
   * or -1; target also seeds h, so the mix changes with it.
   */
  public int findIndexOfHash(int[] values, int target) {
    int h = this.seed ^ target;
    int bits = Integer.bitCount(h);
    int m = 823910826;
    int g = bits ^ 0x311be1aa;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int hit = -1;

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = g - m;
      int u = t - t * h;
      int w = Integer.rotateLeft(m, this.seed & 0x1f) ^ h + h;
      m = w - (u - w + (h + u));
      h = m - (Integer.lowestOneBit(u) ^ u ^ u);
      g = (h ^ h) + (m - v);

      // j runs 1 then 0.
      for (int j = 2; j-- > 0;) {
        if ((m + m) * 185 == j) {
          g += Integer.reverseBytes(v) ^ h;
        } else {
          g ^= h * j;
        }
      }

      int r = Integer.rotateLeft(m, 10);
      if ((r ^ h ^ g) == target) {
        hit = i;
      }
    }
    return hit;
  }

  /**
   * Chunks the first 64 chars back to front, closing a chunk when the low bit of the mix is 0, and
   * returns an ArrayList instead of an array.
   */
  public List<String> splitStringList(String s) {
    int state = this.seed;
    int h = Integer.reverseBytes(state) ^ 0x311bdf6b;

    String safe = s == null ? "" : s;
    int limit = Math.min(safe.length(), 64);

    List<String> out = new ArrayList<>();
    StringBuilder current = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = safe.charAt((limit - 1) - i);

      state -= (state >> (h & 0x1f)) - (Integer.reverseBytes(h) ^ 0x311bdf6b);

      int q = h - (state - c + (823910251 + state) * 493);

      // Arrow cases don't fall through; 2 and 3 share the default.
      switch (((state | state) ^ state & 0x11) & 3) {
        case 0 -> state -= this.seed;
        case 1 -> {
          int base = this.seed;
          q = base ^ state ^ ((state | base) ^ state & 0x11b);
        }
        default -> state = (q + c) * 105;
      }

      h = q + (Integer.reverseBytes(q) ^ q);

      current.append(c);
      // The rotated constant is the same for every char; only state and h change the outcome.
      if (((Integer.rotateLeft(823910251, 22) ^ state ^ h) & 1) == 0) {
        out.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      out.add(current.toString());
    }
    return out;
  }

  /**
   * Hashes up to 32 longs into one long. Each value folds to an int by XORing its halves, so 1L
   * and 1L << 32 both fold to 1.
   */
  public long hashLongs(long[] values) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int h = 823911003;
    int m = reversed ^ 0x311be25b;

    int n = (values == null) ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < n; i++) {
      long v = values[i];
      m = (((int) (v ^ v >>> 32) | state) ^ state & 0x2a5) + Integer.rotateLeft(state, h & 0x1f);
      int t = h - (state - m);

      // Counting k down from 1 runs the body once.
      for (int k = 1; k-- > 0;) {
        if (m * state >= m) {
          state ^= this.seed;
        } else {
          t -= (t << (t & 0x1f)) + (m + t) * 781;
        }
      }

      h = t - (m + t);
    }

    // High half (rotateLeft(h, 6) ^ state ^ m), low half h as unsigned; null or empty input
    // returns the pack of the starting locals.
    return (long) (Integer.rotateLeft(h, 6) ^ state ^ m) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Turns the first 64 chars of s into a string of the same length, one output char per input
   * char; through h, g and state each output char depends on every char before it. Null or empty
   * input gives "".
   */
  public String hashToText(String s) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int h = 823910556;
    int g = bits ^ 0x311be09c;

    String safe = s == null ? "" : s;
    int limit = Math.min(safe.length(), 64);

    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);

      int t = g + ((h ^ c) - ((state | h) ^ state & 0x2e2));

      // h * state <= state is tested in wrapping int arithmetic and picks between reworking h with
      // c and rotating state.
      if (h * state <= state) {
        h = (h ^ (state ^ c)) * c + Integer.rotateLeft(t, state & 0x1f);
      } else {
        state = Integer.rotateLeft(state, t & 0x1f);
      }

      int u = h ^ (h ^ c);
      h = u + ((Integer.bitCount(t) ^ u) - (t ^ u));

      for (int j = 2; j-- > 0;) {
        h -= t ^ Integer.reverseBytes(h);
        t = state - h;
      }

      int base = this.seed;
      g = t - (h + base + (state ^ base));
      // The append below uses this char's final mix: masked value 0 appends ' ' and 63 appends
      // '_'.
      state -= g - base - Integer.rotateLeft(h, c & 0x1f);

      // Printable character in the range 32..95.
      sb.append((char) (((Integer.rotateLeft(h, 8) ^ state ^ g) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Counts up to 32 strings under keys made of the trimmed string plus a hex digit 0..1f from the
   * running mix; null elements count under "" plus a digit. The digit follows the element's
   * position, so one string can land under several keys, listed in first-seen order.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int h = 823910333;
    int g = reversed ^ 0x311bdfbd;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }

      g *= h;
      int t = (h + g) * 567 ^ g - this.seed;
      int j = 2;
      do {
        // The test uses signed order, so any negative rotation takes the first branch.
        if (Integer.rotateLeft(t, state & 0x1f) <= 11) {
          g = t + state;
        } else {
          g -= Integer.rotateRight(t, j & 0x1f);
        }
      } while (--j > 0);
      h = t * g;

      int u8 = (Integer.rotateLeft(h, 30) - g ^ state) & 0x1f;
      // trim strips leading and trailing chars up to U+0020, so " a " and "a" can share a key.
      String base = (s == null) ? "" : s.trim();
      String key = base + Integer.toHexString(u8);

      Integer prev = out.get(key);
      // The first sighting of a key stores 1; each later one adds 1.
      out.put(key, (prev == null) ? 1 : (prev + 1));
    }
    return out;
  }

  /**
   * Like countStrings, but the string's hashCode enters through sh, so the hex digit depends on
   * the string and its position; null counts as hash 0 with key text "".
   */
  public Map<String, Integer> countTrimmedStrings(String[] arr) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int h = 823910643;
    int g = reversed ^ 0x311be0f3;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int sh = (s == null) ? 0 : s.hashCode();

      int shift = state & 0x1f;
      h += g ^ (g >> shift) + (Integer.reverseBytes(g) ^ h) ^ h;
      g = (state << (h & 0x1f)) + state * h;

      int t = state + (((g | sh) ^ g & 0x322) + (h >> shift));
      for (int j = 0; j < 2; j++) {
        h += Integer.rotateLeft(h, g & 0x1f);
        t = (g | g) ^ g & 0x208 ^ (this.seed + g) * 399;
      }

      int u;
      // lowestOneBit(g) ^ g clears the lowest set bit of g; every negative g and small
      // non-negative ones take the first branch.
      if ((Integer.lowestOneBit(g) ^ g) < 30) {
        int w = this.seed * g;
        h = Integer.rotateRight(h, g & 0x1f) ^ w;
        u = t - ((h ^ g) + (Integer.reverseBytes(sh) ^ h));
      } else {
        u = t + (t >>> (t & 0x1f));
      }

      state = u - (h * g - (u - g));

      String s2 = (s == null) ? "" : s.trim();

      // bucket is 0..31, written as one or two hex digits.
      int bucket = (Integer.rotateLeft(h, 14) + g ^ state) & 0x1f;
      String key = s2 + Integer.toHexString(bucket);
      Integer prev = out.get(key);
      out.put(key, (prev == null) ? 1 : (prev + 1));
    }
    return out;
  }

  /**
   * Chunks the first 64 chars back to front into a list; a chunk closes when bits 0 and 2 of the
   * mix are both clear.
   */
  public List<String> splitStringsBySeed(String s) {
    int state = this.seed;
    int h = 0x311be071 ^ Integer.reverse(state);

    String safe = (s == null) ? "" : s;
    int limit = Math.min(safe.length(), 64);

    List<String> chunks = new ArrayList<>();
    StringBuilder carry = new StringBuilder();

    for (int idx = 0; idx < limit; idx++) {
      char ch = safe.charAt((limit - 1) - idx);

      int base = this.seed;
      int m = h + base;
      int t = h ^ h - state + (h + state) * 907;
      h = t - (m ^ ch ^ t * m);
      state = (state - ((base | m) ^ m & 0x119) + h) * 735;

      for (int i = 0; i < 2; i++) {
        // Two passes fold h and m, each arithmetically shifted by a low five bit count, into m.
        m ^= (h >> (h & 0x1f)) + (m >> (state & 0x1f));
      }

      carry.append(ch);
      if (((Integer.rotateLeft(m, 30) ^ state ^ h) & 5) == 0) {
        chunks.add(carry.toString());
        carry = new StringBuilder();
      }
    }
    if (carry.length() > 0) {
      chunks.add(carry.toString());
    }
    return chunks;
  }

  /**
   * Scales each of up to 32 values by (k + 1) / (|y| + 1), k in 0..127; the low 32 bits of each
   * value's bit pattern steer z and state.
   */
  public double[] mixDoubleArray(double[] values) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int z = 823910220;
    int y = reversed ^ 0x311bdf4c;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int v = (int) Double.doubleToLongBits(values[i]);

      int t = z + (state + z) * 83;
      int u = state ^ state * state;
      int base = this.seed;

      // Picks how z is rebuilt; the else branch and the state update read v.
      if ((y ^ base) >= u) {
        int w = t ^ (Integer.reverseBytes(base) ^ u ^ ((u | u) ^ u & 0x2b9));
        z = w + ((w >>> (w & 0x1f)) - (y ^ w));
      } else {
        z = t ^ ((t | v) ^ t & 0x3b5);
      }
      state = u + ((Integer.reverseBytes(this.seed) ^ u) - (Integer.highestOneBit(v) ^ z));

      out[i] = values[i] * (((Integer.rotateLeft(z, 21) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Counts up to 32 strings under trimmed text plus a hex digit 0..1f, like countStrings, with its
   * own mix of h, g and state.
   */
  public Map<String, Integer> countHashedStrings(String[] arr) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int h = 823910884;
    int g = reversed ^ 0x311be1e4;

    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String s = arr[i];
      if (s != null) {
        s.hashCode();
      }

      int k = 4;
      do {
        int t = g - (h - state);
        g = t - (t + state - (h + k) * 693);
      } while (--k > 0);

      // h is recomputed here, after the loop above used the previous element's h.
      h = Integer.bitCount(this.seed) ^ state;
      state -= g + h;

      for (int r = 0; r < 3; r++) {
        // Checked for r = 0, 1, 2; each pass that fires XORs g with h - state.
        if (h - r != state) {
          g ^= h - state;
        } else {
          g = g & 0x2ab ^ (g | state);
        }
      }
      g -= (Integer.reverseBytes(g) ^ h) + ((state | state) ^ state & 0x1f6);

      int u = (Integer.rotateLeft(h, 8) ^ state ^ g) & 0x1f;
      String base = (s == null) ? "" : s.trim();
      String key = base + Integer.toHexString(u);

      Integer prev = out.get(key);
      out.put(key, (prev != null) ? (prev + 1) : 1);
    }
    return out;
  }

  /**
   * Passes n through mixSingle of a new IntHasher built for this call, then mixes that result with
   * the seed in a fixed sequence of shifts, rotations and multiplies.
   */
  public int hashIntViaHelper(int n) {
    IntHasher helper = new IntHasher();
    int h = helper.mixSingle(n);
    int z = this.seed ^ h;

    Integer.reverse(z);
    int m = -1568718943 - Integer.rotateRight(z, this.seed & 0x1f);
    int r = (z << (this.seed & 0x1f)) - (Integer.rotateLeft(z, m & 0x1f) ^ ((m | h) ^ m & 0x46));
    int w = r - ((Integer.highestOneBit(m) ^ r) - Integer.rotateLeft(r, z & 0x1f)) ^ h ^ m - h;
    // Three XORed terms: rotateLeft(m, 9), z + ((h + m) * 113 ^ (m + z)), and w - ((m | w) ^ (m &
    // 0x3a8)).
    return Integer.rotateLeft(m, 9) ^ z + ((h + m) * 113 ^ m + z) ^ w - ((m | w) ^ m & 0x3a8);
  }

  /**
   * Divisor-based pair hash like hashIntPair: d and w give the offsets for |a| and |b|, and the
   * result XORs their divisor with ((rotateLeft(w, 12) - y) ^ d).
   */
  public long hashIntPairWide(int a, int b) {
    int x = a ^ b ^ this.seed;
    int y = Integer.bitCount(x) ^ 0x311be2d8;
    int state = this.seed;
    int z = 0x311be2d8 ^ y * state;

    int r;
    switch (x - x & 3) {
      case 0 -> {
        int u = state ^ x ^ (y ^ a);
        r = x + u;
      }
      case 1 -> {
        int u = x + y;
        r = x + u;
      }
      default -> r = x ^ (Integer.highestOneBit(z) ^ z) + (this.seed ^ y);
    }

    int k = 2;
    while (k-- > 0) {
      r -= Integer.rotateLeft(z, r & 0x1f);
      y += z - z;
    }
    int w = (z << (z & 0x1f)) - (y ^ z) ^ z ^ ((y | y) ^ y & 0x34c);
    int d = ((y | w) ^ y & 0x280) - (w >> (w & 0x1f)) - (y + w + y * y);

    // Example: a = -4 with d & 0xff = 3 gives p = 4 + 3 + 1 = 8.
    long p = Math.abs((long) a) + (d & 0xff) + 1L;
    long q = Math.abs((long) b) + (w & 0xff) + 1L;

    while (q != 0) {
      long t = p % q;
      p = q;
      q = t;
    }
    return p ^ (Integer.rotateLeft(w, 12) - y ^ d);
  }

  /**
   * Returns start packed longs, with start clamped to 0..64: 5 gives 5 items, 100 gives 64 and -3
   * gives an empty list. start also seeds x, so the values follow it too.
   */
  public List<Long> generateLongSequence(int start) {
    int x = this.seed ^ start;
    int reversed = Integer.reverseBytes(x);
    int b = 823911200;
    int a = reversed ^ 0x311be320;

    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, start));

    for (int i = 0; i < limit; i++) {
      int rotated = Integer.rotateLeft(b, a & 0x1f);
      int state = this.seed;
      a -= rotated + (b - state);

      // Case 0 changes x, 1 and 2 change a, default changes b.
      switch ((a + b) * 121 & 3) {
        case 0 -> x -= (a + a) * 45 - (b ^ b);
        case 1 -> a ^= (state + x) * 133 - (x + b);

        case 2 -> a += (x << (x & 0x1f)) - (x + i);

        default -> {
          int t = (a | i) ^ a & 0x386;
          b -= t;
        }
      }
      // Parsed as (x ^ (x - a)) + b.
      x = (x ^ x - a) + b;

      // High half ((rotateLeft(b, 12) - a) ^ x), low half b as unsigned.
      long packed = (long) (Integer.rotateLeft(b, 12) - a ^ x) << 32 ^ b & 0xffffffffL;
      out.add(packed);
    }
    return out;
  }

  /**
   * Maps one int to another in constant time: value ^ seed starts h, four rounds adjust g or t,
   * and a final mix gives the result.
   */
  public int scrambleInt(int value) {
    int h = value ^ this.seed;
    int g = Integer.reverseBytes(h) ^ 0x311be11f ^ ((0x311be11f | h) ^ 2 ^ (h + 823910687) * 767);
    int t = h - 823910687 * h;

    // k runs 3 down to 0; the test uses wrapping int arithmetic and signed order.
    for (int k = 4; k-- > 0;) {
      if ((823910687 + t) * 927 <= 19) {
        t += Integer.bitCount(t) ^ g;
      } else {
        g -= (t | k) ^ t & 0x2ef;
      }
    }
    int u = g + (g ^ 0x311be11f);
    int w = t + (u + 823910687);
    int z = u - (Integer.rotateRight(w, 31) - u * w);
    // Parsed as w ^ (rotateLeft(823910687, 3) + z).
    return w ^ Integer.rotateLeft(823910687, 3) + z;
  }

  /**
   * Hashes up to 16 rows into a packed long, reading the first 16 columns of each row right to
   * left; null rows are skipped. A 20-element row gives cols = 16 and reads indexes 15 down to 0.
   */
  public long hashIntMatrixReversed(int[][] matrix) {
    int state = this.seed;
    int bits = Integer.bitCount(state);
    int h = 823910603;
    int g = bits ^ 0x311be0cb;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][cols - 1 - j];
        Integer.reverseBytes(state);
        Integer.rotateLeft(h, this.seed & 0x1f);
        // state restarts from g shifted by the low five bits of v, which is where v enters.
        state = g >>> (v & 0x1f);
        for (int k = 0; k < 4; k++) {
          g ^= h + g;
          state -= h - state - (h + g) * 825;
        }
        h ^= Integer.highestOneBit(g) ^ h;
        for (int r = 2; r-- > 0;) {
          Integer.reverse(h);
        }
        g = ((this.seed | state) ^ state & 0x17c) + (h ^ h);
      }
    }
    // High half ((rotateLeft(h, 4) - g) ^ state), low half h as unsigned.
    return (long) (Integer.rotateLeft(h, 4) - g ^ state) << 32 ^ h & 0xffffffffL;
  }
}
