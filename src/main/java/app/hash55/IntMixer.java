/*
 * Deterministic scramblers that turn ints, longs, doubles, strings, arrays and maps into mixed
 * values, chunk lists, counts, buckets or tagged copies, all steered by the instance's seed. Each
 * method builds its local state from seed, its input and fixed constants, then runs its own mixing
 * rounds and returns a fresh result. No method writes seed or any other field, so calls do not
 * affect one another, but reassigning seed changes every later result. Strings are cut to 64
 * characters, most arrays to 32 elements and matrices to 16 by 16, and null inputs are treated as
 * empty. The only outside dependency is the Hasher that mixViaHelper calls.
 */
package app.hash55;

import app.hash30.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing helpers driven by {@link #seed}.
 */
public final class IntMixer {
  /**
   * Read by the mixing methods and written by none of them, so it can be reassigned from outside
   * between calls; the same seed and the same input always give the same output.
   */
  public int seed;
  public final long salt;

  /**
   * Both fields get fixed values, so two newly built instances give identical results until seed
   * is reassigned.
   */
  public IntMixer() {
    this.seed = 990825;
    this.salt = 373197149L;
  }

  /**
   * Scans up to the first 32 slots, advancing the mixed state once per slot, and returns the last
   * position whose state equals t, or -1 when none matches; a null or empty array returns -1 at
   * once.
   */
  public int indexOfMix(int[] v, int t) {
    int x = seed ^ t;
    int reversed = Integer.reverse(x);
    int acc = 373197463;
    int z = reversed ^ 0x163e8a97;
    int n = v == null ? 0 : Math.min(v.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int value = v[i];
      int step = z + ((x >> (seed & 31)) + (z - z));
      z = step + (step - acc);
      int next = acc ^ (x >> (acc & 31)) - x * z;
      for (int j = 0; j < 4; j++) {
        z = (x << (seed & 31)) + ((x | j) ^ x & 909);
      }
      acc = next - (next << (x & 31) ^ (x + x) * 925);
      for (int j = 0; j < 1; j++) {
        z += (z ^ x) - Integer.rotateLeft(z, seed & 31);
        x ^= (acc + acc) * 599;
      }
      // The scan does not stop at a match, so a later matching position overwrites idx and the
      // last one wins.
      if ((Integer.rotateLeft(acc, 25) ^ x ^ z) == t) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Cuts the first 64 characters into consecutive chunks and closes a chunk after any character
   * for which bit 2 of the mixed value is clear. Joining the chunks gives back the truncated
   * input, and null or empty input gives an empty array.
   */
  public String[] splitChunks(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int idx = 373197591;
    int acc = bitCount ^ 0x163e8b17;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int z = idx + ((seed + state) * 33 - (state + state) * 23);
      // state ^ state is zero, so this extra mixing runs only while state is positive.
      if ((state ^ state) < state) {
        acc ^= z * state + (acc - c);
        z += Integer.rotateRight(state, c & 31);
      }
      int mixed = Integer.rotateRight(acc, c & 31) ^ z;
      state = mixed << (acc & 31);
      for (int j = 0; j < 2; j++) {
        int t = state + (state + state);
        state = t - ((acc << (seed & 31)) - (t + acc) * 177);
      }
      idx = (mixed - mixed * c) * acc + (acc ^ state);
      cur.append(c);
      // Masking with 4 tests a single bit. A value of 10 (binary 1010) has bit 2 clear, so the
      // chunk closes after the current character; a value of 12 (1100) keeps it open.
      if (((Integer.rotateLeft(idx, 21) - acc ^ state) & 4) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    // Adds any trailing partial chunk so no character is lost. It is skipped when the last
    // character already closed a chunk, so no empty string is added at the end.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Folds up to 16 rows of up to 16 values each into one 64-bit hash and skips null rows. A null
   * matrix, or one with no values, returns the packed starting state, which still depends on seed.
   */
  public long hashMatrix(int[][] m) {
    int a0 = seed;
    int reversed = Integer.reverseBytes(a0);
    int c0 = 373198008;
    int b0 = reversed ^ 0x163e8cb8;
    int r = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < r; i++) {
      int[] row = m[i];
      if (row == null) {
        continue;
      }
      int c = Math.min(row.length, 16);
      for (int j = 0; j < c; j++) {
        int x = m[i][j];
        c0 ^= a0 - x + (seed + c0) * 927;
        b0 ^= Integer.highestOneBit(a0) ^ c0;
        int t = a0 + ((c0 + c0) * 123 + Integer.rotateRight(b0, x & 31));
        int u = t - (c0 - c0 + t * c0);
        a0 = u + ((seed | u) ^ u & 724 ^ (c0 + seed) * 623);
        for (int k = 0; k < 1; k++) {
          if ((b0 ^ k) == a0) {
            b0 -= a0 ^ a0;
          } else {
            a0 ^= Integer.rotateRight(a0, c0 & 31) - (b0 ^ b0);
          }
        }
      }
    }
    // lo is c0 zero-extended, so c0 = -1 gives 0xFFFFFFFF and not a negative long. Shifting hi
    // left by 32 drops its sign-extended upper bits, so the XOR keeps the two halves apart.
    long lo = c0 & 0xFFFFFFFFL;
    long hi = (long) (Integer.rotateLeft(c0, 29) ^ a0 ^ b0);
    return (hi << 32) ^ lo;
  }

  /**
   * Returns a new array of at most 32 values. Each input is multiplied by a weight from 1 to 128
   * and divided by a denominator of at least 1. Zeros stay zero, and NaN and infinities follow the
   * usual IEEE arithmetic.
   */
  public double[] scaleDoubles(double[] d) {
    int x = seed;
    int reversed = Integer.reverseBytes(x);
    int z = 373197749;
    int acc = reversed ^ 0x163e8bb5;
    int n = d == null ? 0 : Math.min(d.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 pattern, so values that differ only in
      // sign, exponent or upper mantissa bits feed the same bits into the mixing.
      int bits = (int) Double.doubleToLongBits(d[i]);
      int rot = Integer.rotateLeft(z, z & 31);
      acc -= Integer.reverse(acc) ^ acc ^ (rot + bits) * 543;
      // The mask limits k to 0 through 3, and both 2 and 3 take the last branch.
      int k = ((rot | rot) ^ rot & 792) & 3;
      if (k == 0) {
        acc ^= (x + rot) * 469;
      } else if (k == 1) {
        x ^= (x | acc) ^ x & 713;
      } else {
        rot += acc >>> (x & 31) ^ (x + x) * 817;
      }
      z = rot + ((x >>> (bits & 31)) + Integer.rotateRight(x, acc & 31));
      // Converting to double before Math.abs keeps Integer.MIN_VALUE positive (2147483648.0), and
      // the +1 keeps the divisor at least 1. For example acc = -3 gives a denominator of 4.0, and
      // with weight 5 an input of 2.0 becomes 2.5.
      double denom = Math.abs((double) acc) + 1.0;
      // The mask keeps 7 bits, so the weight runs from 1 to 128.
      double weight = ((Integer.rotateLeft(z, 26) - acc ^ x) & 127) + 1.0;
      out[i] = d[i] * weight / denom;
    }
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive tokens and closes a token whenever bit 1 of
   * the mixed value is clear. The tokens join back to the truncated input, and the returned
   * ArrayList can be modified by the caller.
   */
  public List<String> tokenizeMixed(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int idx = 373197531;
    int acc = bitCount ^ 0x163e8adb;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      acc -= Integer.rotateLeft(idx, acc & 31);
      state ^= (seed + acc) * 805 ^ (Integer.reverseBytes(acc) ^ state);
      int shifted = state >> (c & 31);
      idx = (Integer.highestOneBit(state) ^ shifted) + shifted * c;
      int k = (acc + acc) * 643 & 3;
      if (k == 0) {
        idx += idx * acc ^ acc >>> (idx & 31);
      } else if (k == 1) {
        idx = (state >>> (idx & 31)) + (idx + c) * 963 ^ idx;
      } else {
        acc ^= Integer.rotateRight(state, idx & 31) - (state << (seed & 31));
      }
      cur.append(c);
      // Masking with 2 tests bit 1 alone, so a value of 5 (binary 101) closes the token and a
      // value of 6 (110) does not.
      if (((Integer.rotateLeft(idx, 7) ^ state ^ acc) & 2) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Computes the greatest common divisor of |a| and |b|, each first raised by a mixed offset from
   * 1 to 256, and returns it XORed with mixing values. Widening to long before Math.abs keeps
   * Integer.MIN_VALUE positive.
   */
  public long mixGcd(int a, int b) {
    int y = a ^ b ^ seed;
    int acc = Integer.bitCount(y) ^ 0x163e8966;
    for (int i = 0; i < 3; i++) {
      acc ^= acc;
    }
    int kIdx = y - (Integer.bitCount(acc) ^ 0x163e8966);
    int base = 0x163e8966 ^ (kIdx ^ kIdx) - ((acc | a) ^ acc & 270);
    int rounds = 2;
    do {
      acc ^= Integer.rotateLeft(acc, acc & 31) ^ base - kIdx;
      base ^= seed ^ acc;
    } while (--rounds > 0);
    int denom = base - base ^ (acc ^ acc) - kIdx * base;
    int rem = acc - denom;
    // Both operands are at least 1, so the loop below always reaches a zero remainder and returns.
    long n = Math.abs((long) a) + (denom & 0xFF) + 1L;
    long k = Math.abs((long) b) + (base & 0xFF) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true) {
      long t = n;
      n = k;
      // t holds the last nonzero value, which is the divisor. Starting from n = 12 and k = 8, the
      // pairs go (8, 4) and then (4, 0), and t = 4 is returned mixed with denom, base and rem.
      if (n == 0L) {
        return t ^ (denom ^ Integer.rotateLeft(base, 27) ^ rem);
      }
      k = t % n;
    }
  }

  /**
   * Uses the same gcd-then-mix scheme as mixGcd but derives the offsets from a different chain of
   * values and keeps two of them in parts.
   */
  public long mixPairGcd(int a, int b) {
    int[] parts = new int[2];
    int s = a ^ b ^ seed;
    int p = Integer.reverse(s) ^ 0x163e8be1;
    int state = seed;
    int q = 0x163e8be1 ^ (s ^ state);
    int r = Integer.rotateLeft(q, s & 31) ^ ((state | s) ^ s & 438);
    int u = p + (q * r + q * p);
    int w = u << (r & 31) ^ q - a;
    int v = w + (Integer.lowestOneBit(w) ^ w);
    parts[0] = (u + u) * 599;
    parts[1] = v >> (q & 31);
    for (int i = 0; i < 2; i++) {
      // v - (v - parts[i]) equals parts[i], so after the loop v holds parts[1].
      v -= v - parts[i];
    }
    long m1 = Math.abs((long) a) + (v & 0xFF) + 1L;
    long m2 = Math.abs((long) b) + (q & 0xFF) + 1L;
    while (true) {
      long t = m1;
      m1 = m2;
      if (m1 == 0L) {
        // + binds tighter than ^, so the rotated q is added to u before the XOR with v. That int
        // is sign-extended to long before it is XORed with the gcd.
        return t ^ (v ^ Integer.rotateLeft(q, 24) + u);
      }
      m2 = t % m1;
    }
  }

  /**
   * Builds a new Hasher on every call and mixes the result of its mixInt(t) with seed through
   * fixed rounds, so the outcome depends on both seed and what that helper returns.
   */
  public int mixViaHelper(int t) {
    int r = new Hasher().mixInt(t);
    int a = seed ^ r;
    int b = Integer.reverse(a) ^ 0x163e8cc9;
    // ^ has lower precedence than + and -, so the whole sum and difference is evaluated first and
    // the constant is XORed last.
    int p = 0x163e8cc9 ^ 373198025 + a - (373198025 + r) * 831;
    int q = a - seed * b;
    int u = q + (q << (b & 31));
    int v = b + (b * r ^ u - u);
    int shift = r & 31;
    for (int i = 0; i < 4; i++) {
      u = (u + seed) * 651;
    }
    int w = v - ((v >> shift) + (Integer.lowestOneBit(r) ^ v));
    return Integer.rotateLeft(p, 24) ^ u ^ w;
  }

  /**
   * Derives one mixed value per input element, up to 32, and returns those values sorted
   * ascending, or descending when the flag is true. The returned array holds the derived values
   * and not the inputs.
   */
  public int[] sortInts(int[] a, boolean descending) {
    int x = seed;
    int b = 0x163e8ce0 ^ Integer.reverse(x);
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int k = (x | x) ^ x & 915;
      int g = b - (b + x) * 421;
      for (int j = 0; j < 4; j++) {
        // k + k equals k only when k is 0, so the first branch runs for any nonzero k.
        if (k + k != k) {
          k += (x + k) * 359 - (Integer.reverseBytes(k) ^ x);
        } else {
          k -= (g + g) * 767 + ((seed | k) ^ k & 631);
        }
      }
      b = g - (v ^ k ^ Integer.rotateRight(x, x & 31));
      x ^= Integer.rotateRight(b, seed & 31);
      out[i] = Integer.rotateLeft(x - b ^ (x ^ k) ^ k, 17) - b ^ x;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // Strict comparisons keep the earliest of equal values as best, so ties are not swapped.
        // With n at most 32 the quadratic scan makes at most 496 comparisons.
        boolean better = descending ? out[j] > out[best] : out[j] < out[best];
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
   * Returns min(max(k, 0), 64) longs, so zero or negative k gives an empty list and k = 100 gives
   * 64 values. State carries from one step to the next, so each value depends on all the steps
   * before it.
   */
  public List<Long> longSequence(int k) {
    int s = seed ^ k;
    int bitCount = Integer.bitCount(s);
    int c = 373197464;
    int z = bitCount ^ 0x163e8a98;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, k));
    for (int i = 0; i < n; i++) {
      c = (c + i) * 717;
      int a = z - (s + c - (s << (i & 31)));
      for (int j = 0; j < 2; j++) {
        if (a - c == j) {
          c ^= a + s;
        } else {
          a ^= c + a;
        }
      }
      // A fresh three-slot array is built on each step, and its reversed-byte contents are folded
      // into c just below.
      int[] u = new int[3];
      z = (a + (a + s) | c) ^ c & 470 ^ (Integer.lowestOneBit(c) ^ s);
      u[0] = c - s;
      int sum = z + s;
      u[1] = sum * 301;
      u[2] = Integer.highestOneBit(i) ^ s;
      for (int j = 0; j < 3; j++) {
        c += Integer.reverseBytes(u[j]) ^ s;
      }
      s += sum;
      // Packed as in hashMatrix: the sign-extended hi moves into the upper half and lo fills the
      // lower 32 bits without sign.
      long hi = (long) (Integer.rotateLeft(c, 11) ^ s ^ z);
      long lo = c & 0xFFFFFFFFL;
      out.add((hi << 32) ^ lo);
    }
    return out;
  }

  /**
   * Picks one of four rewrites from the low two bits of r * t and then folds the result through
   * rotations. For example r * t = 6 gives 6 & 3 = 2, which selects the branch that rewrites r.
   */
  public int mixInt(int t) {
    int r = seed ^ t;
    int reversed = Integer.reverseBytes(r);
    int b = 373197383;
    int a = reversed ^ 0x163e8a47;
    int k = r * t & 3;
    if (k == 0) {
      b = 373197383 + ((373197383 + r) * 769 ^ (373197383 + t) * 963);
    } else if (k == 1) {
      b = Integer.reverse(373197383) ^ a ^ (seed + r) * 173;
    } else if (k == 2) {
      r ^= r - a + (a ^ t);
    } else if (k == 3) {
      b = 373197383 + (Integer.lowestOneBit(seed) ^ a ^ a >>> (seed & 31));
    } else {
      a += (r + a) * 267;
    }
    int p = b - r * a;
    int q = p - (p ^ r ^ p - t);
    int shift = a & 31;
    int w = q + (Integer.rotateRight(r, shift) ^ (q ^ q));
    return Integer.rotateLeft(w + (Integer.rotateRight(w, t & 31) ^ w >>> shift), 20) + a ^ r;
  }

  /**
   * For any a of 4 or more, or any negative a, highestOneBit(a) has both low bits clear. For those
   * inputs the branch depends only on the constant.
   */
  public int mixPair(int a, int b) {
    int d = b ^ a ^ seed;
    int z = Integer.bitCount(d) ^ 0x163e898d;
    int c = z ^ (d >> (z & 31)) - seed * 373197197;
    int k = (Integer.highestOneBit(a) ^ 0x163e898d) & 3;
    if (k == 0) {
      d ^= ((0x163e898d | d) ^ d & 920) - (d - seed);
    } else if (k == 1) {
      d ^= Integer.bitCount(373197197) ^ d;
    } else {
      c -= Integer.lowestOneBit(373197197) ^ c;
    }
    int e = d ^ ((c | d) ^ c & 681);
    int f = e - a;
    int g = f - ((Integer.lowestOneBit(a) ^ f) + (f + f));
    // The final rotation amount comes from the low five bits of g, and Java masks any rotate
    // distance in the same way.
    return Integer.rotateLeft(a * c ^ Integer.rotateRight(e, g & 31) ^ g, 14) + c ^ e;
  }

  /**
   * The loop runs once. Its comparison is signed, so any negative tmp takes the branch that
   * changes mix instead of tmp.
   */
  public int mixTail(int x) {
    int mix = seed ^ x;
    int tail = Integer.reverseBytes(mix) ^ 0x163e8be2;
    int tmp = tail - (seed + tail) * 831;
    for (int i = 0; i < 1; i++) {
      if (73087284 <= tmp) {
        tmp += ((tmp | x) ^ tmp & 895) - tmp * mix;
      } else {
        mix -= tmp >> (mix & 31) ^ ((tmp | i) ^ tmp & 873);
      }
    }
    int m = mix + (Integer.highestOneBit(x) ^ tmp);
    return Integer.rotateLeft(373197794 + ((tmp ^ tmp) - Integer.rotateRight(m, tmp & 31)), 30) ^ m ^ tmp;
  }

  /**
   * Scales each of up to 32 inputs by a weight from 1 to 128 over a denominator of at least 1
   * taken from b, returning a new array the same length as the truncated input.
   */
  public double[] weighDoubles(double[] d) {
    int s = seed;
    int reversed = Integer.reverseBytes(s);
    int a = 373197459;
    int b = reversed ^ 0x163e8a93;
    int n = d == null ? 0 : Math.min(d.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(d[i]);
      s = s + (s - s) - ((a | b) ^ a & 228 ^ b * a);
      b += s ^ b ^ s - a;
      int t = a + (b - a ^ a - s);
      a = t + (t >>> (t & 31));
      for (int j = 0; j < 2; j++) {
        // With j = 0 the product is 0, so the test becomes b <= 0. With j = 1 it becomes a >= b.
        if (a * j >= b) {
          s ^= (a + b) * 65;
        } else {
          b ^= Integer.reverse(seed) ^ a;
        }
      }
      double denom = Math.abs((double) b) + 1.0;
      double weight = ((Integer.rotateLeft(a, 17) + b ^ s) & 127) + 1.0;
      out[i] = d[i] * weight / denom;
    }
    return out;
  }

  /**
   * Mixes t and r with seed through a shift, two self-folding rounds on x and a square. Since t
   * appears both in s and in the final product, swapping t and r generally changes the result.
   */
  public int mixShift(int t, int r) {
    int s = r ^ t ^ seed;
    int a = 0x163e8c56 ^ Integer.reverse(s);
    int x = a >> (a & 31);
    int y = s << (seed & 31);
    int z = s ^ (Integer.bitCount(y) ^ s) - Integer.rotateLeft(y, y & 31);
    for (int i = 0; i < 2; i++) {
      x ^= ((x | x) ^ x & 556) + (x >> (z & 31));
    }
    // The square may overflow and wrap, and only its low five bits are used as a shift amount.
    int sq = z * z;
    int w = y ^ y << (sq & 31);
    return Integer.rotateLeft(w, 19) - x ^ sq + (t * w + ((w | x) ^ w & 39));
  }

  /**
   * Splits the first 64 characters into chunks that join back to the truncated input. A chunk
   * closes when bits 0 and 2 of the mixed value are both clear.
   */
  public List<String> splitWords(String s) {
    int x = seed;
    Integer.bitCount(x);
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    int m = 373198099;
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t = m >> (x & 31);
      m = m + c ^ x + t;
      if (((t | c) ^ t & 856) > c) {
        Integer.rotateRight(t, m * t & 31);
      } else {
        t -= Integer.rotateLeft(m, m & 31) - (x ^ t);
      }
      x = (t << (c & 31)) + (t - c - (t + m) * 823);
      int y = t - (seed + m);
      b.append(c);
      // The mask 5 tests bits 0 and 2 together. A value of 10 (1010) closes the chunk, while 1 or
      // 4 keep it open.
      if (((Integer.rotateLeft(m, 18) - y ^ x) & 5) == 0) {
        out.add(b.toString());
        b.setLength(0);
      }
    }
    if (b.length() > 0) {
      out.add(b.toString());
    }
    return out;
  }

  /**
   * Returns up to 32 running totals. Each entry is the previous entry minus that step's packed
   * term, with long arithmetic wrapping on overflow, and the first entry starts from 0.
   */
  public long[] accumulateLongs(int[] a) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int b = 373197740;
    int y = bitCount ^ 0x163e8bac;
    int n = a == null ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int p = y ^ x * b + y * b;
      int q = b ^ Integer.rotateRight(p, seed & 31) + p * x;
      x ^= q - p ^ p - q;
      y = (q + seed) * 649 + (p + x);
      // seed + y equals y exactly when seed is 0, even with wraparound, so any nonzero seed takes
      // the else branch.
      if (seed + y == y) {
        b = q ^ y;
        y = b << (x & 31) ^ y << (b & 31) ^ y;
      } else {
        b = y + y;
      }
      long term = (long) (Integer.rotateLeft(b, 31) - y ^ x);
      acc -= (term << 32) ^ (b & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Counts entries by a key made of the trimmed string plus a lowercase hex suffix from 0 to 1f.
   * Null entries count under the empty string plus a suffix, equal strings can get different
   * suffixes as the state moves, and keys keep first-seen order.
   */
  public Map<String, Integer> countHexKeyed(String[] a) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int b = 373197295;
    int y = bitCount ^ 0x163e89ef;
    int k = a == null ? 0 : Math.min(a.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < k; i++) {
      String s = a[i];
      int h = s == null ? 0 : s.hashCode();
      int z = b + ((y >> (x & 31)) - Integer.rotateLeft(b, h & 31));
      b = z - ((z | h) ^ z & 452);
      int t = x + seed;
      int c = ((x | x) ^ x & 865) & 3;
      if (c == 0) {
        x ^= (Integer.reverse(seed) ^ t) + (t >>> (b & 31));
      } else if (c == 1) {
        t ^= b - seed;
      } else {
        x = h * t - (x >>> (seed & 31));
      }
      y = Integer.rotateLeft(x, b & 31) - Integer.rotateLeft(x, seed & 31) ^ t;
      String raw = a[i];
      // The mask keeps five bits, so the suffix is one or two hex digits. A masked value of 26
      // becomes "1a", so " ab " is counted as "ab1a".
      String base = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(b, 22) + y ^ x) & 31);
      Integer prev = out.get(base);
      out.put(base, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Returns up to 32 bytes. Each input byte only picks which of four updates runs, and each output
   * byte is the low 8 bits of the mixed int.
   */
  public byte[] mixBytes(byte[] in, int t) {
    int x = t ^ seed;
    int reversed = Integer.reverse(x);
    int y = 373198135;
    int b = reversed ^ 0x163e8d37;
    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte a = in[i];
      int p = y + ((seed | x) ^ x & 691);
      // The byte is sign-extended to int before the OR, so negative bytes set the upper bits. Only
      // the low two bits of the result choose the branch.
      int k = ((a | b) ^ b & 819) & 3;
      if (k == 0) {
        Integer.bitCount(x);
      } else if (k == 1) {
        x -= (x + b) * 731;
      } else if (k == 2) {
        b ^= p ^ Integer.lowestOneBit(x) ^ x + p;
      } else {
        x += (p >>> (b & 31)) + (p + x) * 281;
      }
      y = (x + x) * 895 - b * b;
      b -= x - y;
      out[i] = (byte) (Integer.rotateLeft(y, 3) + b ^ x);
    }
    return out;
  }

  /**
   * Copies each entry into a new insertion-ordered map keyed by prefix + key + a hex tag, and
   * passes the values through String.valueOf. Null keys or values become the text "null", a null
   * prefix counts as empty, and a null map gives an empty map. If two entries make the same new
   * key, the later value replaces the earlier one.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
    int x = seed;
    Integer.reverse(x);
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int t = 373197856 + x;
      int z = t ^ t;
      x -= Integer.rotateLeft(x, seed & 31) + (Integer.bitCount(z) ^ x);
      for (int i = 0; i < 4; i++) {
        x ^= seed ^ z ^ Integer.rotateLeft(x, 0);
        z += seed + 373197856 + (0x163e8c20 ^ i);
      }
      // toHexString reads the int as unsigned, so the tag has one to eight lowercase digits and no
      // minus sign.
      String h2 = Integer.toHexString(Integer.rotateLeft(373197856, 3) - z ^ x);
      out.put(p + key + h2, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first and splits them into chunks, closing a chunk
   * when bits 1 and 2 of the mixed value are clear. Chunks hold the text in reverse, so "abc" kept
   * whole would come back as "cba".
   */
  public String[] splitReversed(String s) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int idx = 373198113;
    int acc = bitCount ^ 0x163e8d21;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // The index runs from n - 1 down to 0, so only the first 64 characters are considered even
      // though they are read backwards.
      char c = str.charAt(n - 1 - i);
      int z = state ^ acc << (c & 31);
      int j = 3;
      int low;
      do {
        low = Integer.lowestOneBit(seed) ^ idx;
        z += j;
      } while (--j > 0);
      int k = 3 & (Integer.reverse(low) ^ idx);
      if (k == 0) {
        idx -= (idx | z) ^ idx & 4;
      } else if (k == 1) {
        z = Integer.rotateLeft(z, seed & 31) - (idx - low);
      } else {
        z ^= idx + c - (z - low);
      }
      state = z ^ idx - low + low * low;
      idx = low >>> (low & 31);
      acc = Integer.rotateRight(state, idx & 31) + ((state | state) ^ state & 315);
      cur.append(c);
      if (((Integer.rotateLeft(idx, 29) - acc ^ state) & 6) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Mixes x0 with seed through two fixed loops over a two-slot array, then folds in a final
   * rotation. Each loop runs exactly twice whatever the input.
   */
  public int mixSeed(int x0) {
    int[] accs = new int[2];
    int mix = Integer.reverse(seed ^ x0) ^ 0x163e8a91;
    int base = Integer.bitCount(373197457) ^ mix;
    accs[0] = base << (x0 & 31);
    accs[1] = Integer.rotateLeft(mix, 17);
    for (int i = 0; i < 2; i++) {
      int k = base - accs[i];
      mix = (mix >>> (seed & 31)) + k;
    }
    for (int i = 0; i < 2; i++) {
      mix += 373197457 >>> (mix & 31) <= i ? base + base : Integer.reverseBytes(seed) ^ mix;
    }
    int t = 373197457 - (mix - 373197457);
    return Integer.rotateLeft(base - mix ^ t + ((x0 + t) * 647 ^ ((t | mix) ^ t & 554)), 17) ^ base ^ mix;
  }

  /**
   * Selects one of two updates by a signed comparison and then combines the result through
   * rotations.
   */
  public int mixCascade(int t) {
    int a = t ^ seed;
    int reversed = Integer.reverse(a);
    int c = 373197753;
    int b = reversed ^ 0x163e8bb9;
    // The addition can wrap. A large positive a turns the sum negative and selects the else
    // branch, so this is not a simple bound on a.
    if (373197753 + a > 16) {
      b -= ((0x163e8bb9 | b) ^ 289) - Integer.rotateLeft(a, seed & 31);
      a ^= 373197753 * b + (b + 373197753) * 785;
    } else {
      c = 373197753 + (reversed ^ (b + b) * 243);
    }
    int p = a ^ (Integer.rotateRight(b, seed & 31) ^ (b + c) * 375);
    int q = c + ((Integer.highestOneBit(p) ^ c) + (p ^ Integer.reverseBytes(b)));
    int r = (b + b) * 151;
    int w = b + (((r | r) ^ r & 73) + Integer.rotateRight(r, seed & 31));
    return r ^ Integer.rotateLeft(q + (r - seed ^ r * r), 24) ^ w;
  }

  /**
   * Walks the first 32 elements from last to first, puts each into one of 9 buckets, and stores v
   * XOR x instead of v. The TreeMap returns bucket numbers in ascending order, and only buckets
   * that received values appear.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] a) {
    int base = seed;
    int reversed = Integer.reverseBytes(base);
    int c = 373197236;
    int x = reversed ^ 0x163e89b4;
    int s = a == null ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < s; i++) {
      int v = a[s - 1 - i];
      int j = 2;
      do {
        base += c >>> (c & 31);
        x += Integer.highestOneBit(c) ^ x;
      } while (--j > 0);
      x -= x * base;
      c -= seed + c;
      base ^= Integer.rotateRight(c, c & 31) ^ c >> (base & 31);
      int buckets = 9;
      // Clearing the sign bit before % keeps the remainder in 0 to 8. For example a masked value
      // of 20 lands in bucket 2.
      int bucket = ((Integer.rotateLeft(c, 19) - x ^ base) & 0x7FFFFFFF) % buckets;
      List<Integer> bucketList = out.get(bucket);
      if (bucketList == null) {
        bucketList = new ArrayList<>();
        out.put(bucket, bucketList);
      }
      bucketList.add(v ^ x);
    }
    return out;
  }

  /**
   * Splits the first 64 characters into chunks that join back to the truncated input, closing a
   * chunk when bits 1 and 2 of the mixed value are both clear.
   */
  public List<String> splitTokens(String s) {
    int s0 = seed;
    Integer.reverse(s0);
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    int b2 = 373198037;
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int base = (b2 + s0) * 177;
      int mix = Integer.rotateRight(base, c & 31);
      b2 = base * c ^ ((s0 | c) ^ s0 & 687);
      Integer.rotateLeft(mix, mix & 31);
      for (int j = 0; j < 2; j++) {
        mix = (mix ^ mix) - Integer.rotateRight(mix, s0 & 31);
      }
      int t = mix - mix & 3;
      if (t == 0) {
        mix += s0 + mix + ((seed | s0) ^ s0 & 742);
      } else if (t == 1) {
        s0 += Integer.rotateLeft(mix, mix & 31);
      } else if (t == 2) {
        mix -= (b2 ^ c) - (b2 + b2);
      } else if (t == 3) {
        s0 <<= mix & 31;
      } else {
        int mix2 = (s0 | mix) ^ s0 & 120;
        s0 += mix2;
      }
      b.append(c);
      if (((Integer.rotateLeft(b2, 23) ^ s0 ^ mix) & 6) == 0) {
        out.add(b.toString());
        b.setLength(0);
      }
    }
    if (b.length() > 0) {
      out.add(b.toString());
    }
    return out;
  }

  /**
   * Runs two rounds that subtract one of two terms chosen by a signed comparison, then combines
   * the result with seed and a rotated constant.
   */
  public int mixRound(int t) {
    int x = t ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x163e8aa7;
    int c = x * y;
    int acc = y ^ (Integer.bitCount(373197479) ^ c);
    for (int i = 0; i < 2; i++) {
      acc -= ((acc | c) ^ acc & 109) > 22 ? (373197479 + c) * 673 : acc * acc ^ (Integer.highestOneBit(acc) ^ c);
    }
    // + and - bind before ^, so the result is (c + seed) XOR (rotated constant minus acc).
    return c + seed ^ Integer.rotateLeft(373197479, 1) - acc;
  }

  /**
   * Runs two four-round phases, one driven by whether b is zero and one by the sign of acc, then
   * mixes the final values with t and seed.
   */
  public int mixFinal(int t) {
    int b = seed ^ t;
    int acc = Integer.reverseBytes(b) ^ 0x163e8ba0;
    for (int i = 0; i < 4; i++) {
      // (b + b) * 585 equals b only when b is 0, because 1169 is odd and so invertible mod 2^32.
      // Whenever seed differs from t, every round takes the first branch.
      if ((b + b) * 585 != b) {
        acc += acc + t - (Integer.highestOneBit(t) ^ 0x163e8ba0);
      } else {
        b ^= (acc | 0x163e8ba0) ^ acc & 866;
      }
    }
    int rounds = 4;
    do {
      // rounds counts 4, 3, 2, 1, so the sign test runs four times, and the else branch rotates by
      // that count.
      if (acc > 0) {
        acc -= b - 373197728;
      } else {
        b = Integer.rotateRight(373197728, rounds & 31) - (b + 373197728) * 439;
      }
    } while (--rounds > 0);
    int p = b - (b + t) * 467;
    int q = acc + (t ^ 0x163e8ba0) + (p >> (p & 31) ^ Integer.rotateLeft(p, seed & 31));
    return Integer.rotateLeft(373197728, 30) ^ p + (q >>> (q & 31)) ^ q;
  }

  /**
   * Mixes a and b with seed and then runs two rounds, i = 1 and then i = 0, comparing y shifted by
   * i against k.
   */
  public int mixPairXor(int a, int b) {
    int x = b ^ a ^ seed;
    int reversed = Integer.reverseBytes(x);
    int k = 373197958;
    int y = reversed ^ 0x163e8c86;
    int m = x ^ Integer.rotateLeft(y, a & 31) - (a ^ y);
    for (int i = 1; i >= 0; i--) {
      if (y >>> (i & 31) != k) {
        m += m << (seed & 31);
      } else {
        k += k - i + ((y | y) ^ y & 283);
      }
    }
    int r = k + y ^ y;
    // Subtraction binds before ^, so the middle term is (k - k - (reversed k XOR r)) and the last
    // is (k rotated by 1) + r. The three are XORed left to right.
    return m ^ k - k - (Integer.reverseBytes(k) ^ r) ^ Integer.rotateLeft(k, 1) + r;
  }

  /**
   * Produces min(max(k, 0), 64) longs in the same packed form as longSequence, with a four-way
   * update chosen by two bits of s on each step.
   */
  public List<Long> mixedSequence(int k) {
    int s = seed ^ k;
    int bitCount = Integer.bitCount(s);
    int c = 373197888;
    int z = bitCount ^ 0x163e8c40;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, k));
    for (int i = 0; i < n; i++) {
      // >>> binds before &, so t is the low two bits of the shifted s and always falls in 0 to 3.
      int t = s >>> (seed & 31) & 3;
      if (t == 0) {
        c -= s + i;
      } else if (t == 1) {
        z ^= Integer.rotateRight(s, seed & 31) ^ (s ^ seed);
      } else if (t == 2) {
        s -= c * s;
      } else if (t == 3) {
        c -= z >> (i & 31);
      } else {
        c += z - seed ^ ((z | z) ^ z & 600);
      }
      for (int j = 0; j < 3; j++) {
        // s - s is zero, so this branch runs only while s is negative; otherwise c is reset to s -
        // z.
        if (s - s > s) {
          z += Integer.lowestOneBit(z) ^ z;
        } else {
          c = s - z;
        }
      }
      int p = Integer.bitCount(s) ^ c;
      int q = z ^ p - (c - seed);
      int r = q - (c - i + (q >>> (c & 31)));
      c = (c + c) * 553 + ((r | seed) ^ r & 209);
      int u = r ^ (r * s ^ (s + r) * 293);
      z = u ^ u - s;
      long hi = (long) (Integer.rotateLeft(c, 13) + z ^ s);
      long lo = c & 0xFFFFFFFFL;
      out.add((hi << 32) ^ lo);
    }
    return out;
  }

  /**
   * Has the same contract as prefixMapKeys. Here the hex tag also depends on each key's hashCode
   * and on state carried from earlier entries, so entry order affects the tags.
   */
  public Map<String, String> hashMapKeys(Map<String, String> m, String prefix) {
    int x = seed;
    int reversed = Integer.reverseBytes(x);
    int c = 373197391;
    int y = reversed ^ 0x163e8a4f;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      int i = 2;
      do {
        if ((c + y) * 435 > i) {
          y -= seed;
        } else {
          c -= x - c - (seed + c);
        }
      } while (--i > 0);
      int t = y + (x << (c & 31));
      y = t - seed * t - h + x * h;
      String h2 = Integer.toHexString(Integer.rotateLeft(c, 29) ^ x ^ y);
      out.put(p + key + h2, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Counts entries under their trimmed text plus a hex suffix from 0 to 1f, in first-seen order.
   * Null entries hash to 0 and are counted under the empty string plus a suffix.
   */
  public Map<String, Integer> countStringsTrimmed(String[] a) {
    int x = seed;
    int reversed = Integer.reverseBytes(x);
    int b = 373197555;
    int y = reversed ^ 0x163e8af3;
    int k = a == null ? 0 : Math.min(a.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < k; i++) {
      String s = a[i];
      int h = s == null ? 0 : s.hashCode();
      for (int j = 0; j < 2; j++) {
        x ^= y >> (seed & 31);
      }
      int z = b + h;
      int t = z - (x >> (z & 31));
      x ^= (h | x) ^ x & 278;
      b = (b + seed + x) * 443 ^ (Integer.lowestOneBit(seed) ^ x);
      y = t + (Integer.bitCount(t) ^ x);
      String raw = a[i];
      String base = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(b, 23) ^ x ^ y) & 31);
      Integer prev = out.get(base);
      out.put(base, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one 64-bit value, and a null or empty array returns the packed
   * starting state. Each long is reduced to 32 bits by XORing its halves, so 0x0000000100000002
   * folds to 1 ^ 2 = 3.
   */
  public long mixLongs(long[] in) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int b = 373198128;
    int y = bitCount ^ 0x163e8d30;
    int n = in == null ? 0 : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long v = in[i];
      int folded = (int) (v ^ v >>> 32);
      x ^= Integer.bitCount(x) ^ x;
      for (int j = 0; j < 4; j++) {
        Integer.rotateLeft(x, x & 31);
      }
      int t = (seed + x) * 183;
      b = t + (x * t ^ (y + x) * 813);
      y -= Integer.lowestOneBit(folded) ^ y ^ ((x | y) ^ x & 122);
    }
    long hi = (long) (Integer.rotateLeft(b, 28) - y ^ x);
    long lo = b & 0xFFFFFFFFL;
    return (hi << 32) ^ lo;
  }

  /**
   * Runs four rounds of multiply and add on x and y, then combines shifted and rotated forms with
   * seed and term in a final expression.
   */
  public int mixAvalanche(int term) {
    int x = seed ^ term;
    int bitCount = Integer.bitCount(x);
    int a = 373197254;
    int y = bitCount ^ 0x163e89c6;
    for (int i = 0; i < 4; i++) {
      int s = y + x;
      a = s * 261;
      y = s + (x + a);
    }
    int shift = y & 31;
    int p = x ^ (a * x ^ Integer.rotateRight(x, shift));
    int q = y ^ y >>> shift;
    int r = p + q * a;
    return Integer.rotateLeft(a - ((Integer.bitCount(seed) ^ r) - ((term | q) ^ q & 601)), 6) - q
        ^ r - ((q + r) * 11 - r * r);
  }

  /**
   * Returns one character per input character, up to 64. Each output is (mixed & 63) + 32, so it
   * falls between space and underscore; a masked value of 33 becomes 'A'.
   */
  public String scrambleText(String s) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int a = 373197619;
    int y = reversed ^ 0x163e8b33;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      x += a - x ^ (Integer.bitCount(c) ^ y);
      int j = 2;
      do {
        y = x - y;
        x -= (x << (seed & 31)) - (a - j);
      } while (--j > 0);
      int shift = y & 31;
      a = a - ((x >> shift) + (seed + a) * 707) - (x >>> shift);
      y ^= (y + y) * 695 - (Integer.lowestOneBit(c) ^ a);
      b.append((char) (((Integer.rotateLeft(a, 23) + y ^ x) & 63) + 32));
    }
    return b.toString();
  }

  /**
   * Scales each of up to 32 inputs by a weight from 1 to 128 over a denominator of at least 1
   * taken from a. The low 32 bits of each double's pattern feed the state.
   */
  public double[] weighDoublesAlt(double[] d) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int b = 373197273;
    int a = reversed ^ 0x163e89d9;
    int n = d == null ? 0 : Math.min(d.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(d[i]);
      int y = x - (x - x);
      a = a + b ^ (y ^ y);
      for (int j = 1; j >= 0; j--) {
        // The product equals y when, for example, y is 0 or a is 1, and other wrapped combinations
        // can also match.
        if (a * y == y) {
          b -= Integer.reverse(a) ^ a ^ ((seed | y) ^ y & 188);
        } else {
          a -= (b ^ y) - (Integer.reverse(j) ^ a);
        }
      }
      int t = (b + bits) * 435 & 3;
      if (t == 0) {
        b += a >>> (y & 31) ^ seed * a;
      } else if (t == 1) {
        b = Integer.rotateLeft(b, a & 31);
      } else {
        a += a - seed;
      }
      x = bits * a - b * b;
      double denom = Math.abs((double) a) + 1.0;
      double weight = ((Integer.rotateLeft(b, 17) - a ^ x) & 127) + 1.0;
      out[i] = d[i] * weight / denom;
    }
    return out;
  }

  /**
   * Counts the first 64 characters into 16 buckets, adding 1 to 4 per character. The totals
   * therefore add up to between n and 4n, and empty input gives all zeros.
   */
  public int[] bucketCharCounts(String s) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int a = 373197201;
    int y = bitCount ^ 0x163e8991;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    int[] buckets = new int[16];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      Integer.rotateLeft(a, c & 31);
      for (int j = 0; j < 3; j++) {
        x += x ^ x;
      }
      int j = 4;
      do {
        int diff = y - x;
        if (diff < y) {
          x ^= a - x + (a + x);
        } else {
          x += seed + a - diff;
        }
      } while (--j > 0);
      y += Integer.rotateRight(a, y & 31);
      a += Integer.rotateRight(x, seed & 31);
      x -= (c + y) * 513 ^ y * x;
      // The weight (y & 3) + 1 lies in 1 to 4, so y = 6 adds 3. Clearing the sign bit before % 16
      // keeps the index in 0 to 15.
      buckets[((Integer.rotateLeft(a, 27) + y ^ x) & 0x7FFFFFFF) % 16] += (y & 3) + 1;
    }
    return buckets;
  }

  /**
   * Scales each of up to 32 inputs by a weight from 1 to 128 over a denominator of at least 1
   * taken from y. Each step first runs three rounds chosen by comparing b + j with x.
   */
  public double[] rotateDoubles(double[] d) {
    int x = seed;
    int reversed = Integer.reverseBytes(x);
    int b = 373197200;
    int y = reversed ^ 0x163e8990;
    int n = d == null ? 0 : Math.min(d.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(d[i]);
      for (int j = 2; j >= 0; j--) {
        if (b + j > x) {
          x ^= (x + bits) * 195 - (b - b);
        } else {
          x = ((y | y) ^ y & 325) - (x & 712 ^ (x | y));
        }
      }
      int son = b ^ (x ^ bits);
      y = Integer.rotateRight(y, bits & 31);
      x ^= seed * son;
      b = son + (bits ^ son ^ x >>> (son & 31));
      double denom = Math.abs((double) y) + 1.0;
      double weight = ((Integer.rotateLeft(b, 17) + y ^ x) & 127) + 1.0;
      out[i] = d[i] * weight / denom;
    }
    return out;
  }

  /**
   * Returns one character in the range space to underscore for each of the first 64 input
   * characters. The state carries across characters, so each output depends on every character
   * before it.
   */
  public String mixText(String s) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int a = 373197367;
    int y = reversed ^ 0x163e8a37;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int shift = y & 31;
      int p = a - x + (x << shift);
      int q = (p >> shift) + (y & 769 ^ (y | p));
      for (int j = 0; j < 4; j++) {
        if (((x | x) ^ x & 98) <= p) {
          x = q ^ p;
        } else {
          x -= q * x ^ (p + q) * 283;
        }
      }
      a = p + ((p << (q & 31)) + (q - x));
      int r = a * seed - (a >> (x & 31));
      y = (r | seed) ^ r & 741 ^ q;
      // The left side is an unsigned shift and never negative, so any negative r takes the else
      // branch.
      if (a >>> (c & 31) <= r) {
        a += a - c;
        x = Integer.rotateRight(a, seed & 31) ^ seed + a;
      } else {
        x = Integer.reverseBytes(r) ^ r ^ r;
      }
      char out = (char) (((Integer.rotateLeft(a, 3) ^ x ^ y) & 63) + 32);
      b.append(out);
    }
    return b.toString();
  }

  /**
   * Rewrites each key as prefix + key + a hex tag in a new insertion-ordered map and passes values
   * through as text, with the same null and collision rules as prefixMapKeys.
   */
  public Map<String, String> hashMapValues(Map<String, String> m, String prefix) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int c = 373197635;
    int y = bitCount ^ 0x163e8b43;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) {
      return out;
    }
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int h = key.hashCode();
      int t = y >> (x & 31);
      int mixed;
      if (c * seed < h) {
        int u = c - (y - seed - (Integer.highestOneBit(c) ^ y));
        mixed = u ^ u + h;
      } else {
        mixed = t ^ h;
      }
      int v = mixed ^ (h * y ^ y >>> (t & 31));
      c = v + (t - seed + (seed + v));
      x = Integer.rotateRight(t, y & 31) + Integer.rotateRight(c, c & 31);
      String h2 = Integer.toHexString(Integer.rotateLeft(c, 31) - y ^ x);
      out.put(p + key + h2, String.valueOf(e.getValue()));
    }
    return out;
  }

  public Map<String, Integer> countStringsHashed(String[] a) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int b = 373197734;
    int y = reversed ^ 0x163e8ba6;
    int k = a == null ? 0 : Math.min(a.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < k; i++) {
      String s = a[i];
      int h = s == null ? 0 : s.hashCode();
      // Rebuilt for every element from the current y, h, x and b, and then folded into x over four
      // steps.
      int[] c = {y * b, (y + h) * 971, x * y, y ^ y};
      for (int j = 0; j < 4; j++) {
        x += (y ^ x) + (c[j] ^ b);
      }
      int z = b ^ (y ^ h);
      b = z - (seed + y ^ z + seed);
      int q = y - ((b | b) ^ b & 814);
      int shift = h & 31;
      if (q >> shift <= x) {
        y = q - Integer.rotateLeft(b, shift);
        x -= h ^ b;
      } else {
        y = q - x * b;
      }
      String raw = a[i];
      String base = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(b, 25) - y ^ x) & 31);
      Integer prev = out.get(base);
      out.put(base, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Mixes t with seed through a fixed chain, then runs two rounds that either rotate a or adjust p
   * depending on p shifted by a.
   */
  public int mixSingle(int t) {
    int x = t ^ seed;
    int a = Integer.reverse(x) ^ 0x163e8cb3;
    int b = 373198003 - (373198003 * a ^ (Integer.bitCount(373198003) ^ a));
    int c = b + (b + b) * 959;
    int p = x ^ (c - seed ^ x - c);
    int q = c - Integer.rotateRight(p, a & 31);
    int k = 2;
    do {
      if (p >>> (a & 31) != 31) {
        int sum = seed + a;
        a = Integer.rotateRight(a, p & 31) ^ sum;
      } else {
        p -= (a + a) * 773 + (p + a) * 833;
      }
    } while (--k > 0);
    return p ^ Integer.rotateLeft(q, 19) - a;
  }

  /**
   * Like indexOfMix, returns the last of up to 32 positions whose mixed state equals t, or -1.
   * Here each element's low five bits set a rotation, so the elements shape the state.
   */
  public int indexOfMatch(int[] arr, int t) {
    int x = seed ^ t;
    int reversed = Integer.reverseBytes(x);
    int b = 373197867;
    int y = reversed ^ 0x163e8c2b;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      x -= Integer.rotateRight(x, arr[i] & 31) - (b >>> (y & 31));
      int p = (b ^ (y + y) * 389 + (x - b)) - (((x | x) ^ x & 743) + (y + x) * 943);
      int h = (p >> 1) + (p + y);
      y ^= h * x ^ ((h | h) ^ h & 424);
      b = h - (h ^ x);
      if ((Integer.rotateLeft(b, 17) ^ x ^ y) == t) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Puts each of up to 32 values into one of 6 buckets, stored as v XOR y. The LinkedHashMap lists
   * buckets in the order they first receive a value.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] a) {
    int x = seed;
    int reversed = Integer.reverse(x);
    int b = 373197550;
    int y = reversed ^ 0x163e8aee;
    int k = a == null ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < k; i++) {
      int v = a[i];
      int p = x + (b - x);
      b ^= (b + p) * 411 ^ (p + p) * 891;
      y -= (seed | p) ^ p & 543;
      x = p ^ b * y + (b ^ p);
      int j = 4;
      do {
        // This is a signed comparison on a product that can wrap, so the branch is not monotonic
        // in x.
        if ((x + b) * 273 <= x) {
          b = (Integer.bitCount(seed) ^ x) + (b & 179 ^ (b | b));
        } else {
          x = x - y - (x + j);
        }
      } while (--j > 0);
      // The result lies in 0 to 5. For example a masked value of 14 goes to bucket 2.
      int bucket = ((Integer.rotateLeft(b, 2) ^ x ^ y) & 0x7FFFFFFF) % 6;
      List<Integer> bucketList = out.get(bucket);
      if (bucketList == null) {
        bucketList = new ArrayList<>();
        out.put(bucket, bucketList);
      }
      bucketList.add(v ^ y);
    }
    return out;
  }

  /**
   * Uses the same gcd-then-mix scheme as mixGcd, with offsets from 1 to 256 taken from c and f.
   */
  public long gcdMixAlt(int a, int b) {
    int[] parts = new int[3];
    int s = a ^ b ^ seed;
    int reversed = Integer.reverseBytes(s);
    int x = reversed ^ 0x163e8c2c;
    int t = (x >> (x & 31)) - reversed;
    int c = s - (s + a);
    int d = 373197868 + (seed + t) * 861;
    parts[0] = c >> (t & 31);
    parts[1] = d ^ a;
    parts[2] = (d | a) ^ d & 291;
    for (int i = 0; i < 3; i++) {
      // The step simplifies to d = c - parts[i] - t, so after the loop d equals c - parts[2] - t.
      d -= t + d - (c - parts[i]);
    }
    int e = c * a ^ Integer.rotateRight(t, d & 31);
    int f = (seed + e) * 505 - Integer.rotateLeft(c, e & 31);
    long n = Math.abs((long) a) + (c & 0xFF) + 1L;
    long k = Math.abs((long) b) + (f & 0xFF) + 1L;
    while (true) {
      long tmp = n;
      n = k;
      if (n == 0L) {
        return tmp ^ (c ^ Integer.rotateLeft(f, 28) ^ e);
      }
      k = tmp % n;
    }
  }

  /**
   * Scales each of up to 32 inputs by a weight from 1 to 128 over a denominator of at least 1
   * taken from x.
   */
  public double[] weighDoublesScaled(double[] d) {
    int s = seed;
    int bitCount = Integer.bitCount(s);
    int b = 373197590;
    int x = bitCount ^ 0x163e8b16;
    int n = d == null ? 0 : Math.min(d.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(d[i]);
      int p = x - seed * x;
      x = p + (bits + p);
      b ^= (Integer.bitCount(x) ^ x) + (Integer.lowestOneBit(b) ^ x);
      // s * s may overflow and wrap. The arithmetic stays in int, so no exception is thrown.
      s -= s * s;
      int k = 2;
      do {
        int t = x >> (b & 31);
        s = (s ^ Integer.lowestOneBit(s)) + t;
        x = (x | b) ^ b & 683;
      } while (--k > 0);
      double denom = Math.abs((double) x) + 1.0;
      double weight = ((Integer.rotateLeft(b, 1) - x ^ s) & 127) + 1.0;
      out[i] = d[i] * weight / denom;
    }
    return out;
  }

  /**
   * Mixes t0 with seed through one adjustment of b, two tripling rounds on p and a final
   * combination of rotations.
   */
  public int mixTwist(int t0) {
    int x = seed ^ t0;
    int reversed = Integer.reverseBytes(x);
    int b = 373197590;
    int y = reversed ^ 0x163e8b16;
    for (int i = 0; i < 1; i++) {
      // The update simplifies to b = seed + (highestOneBit(t0) ^ b), using the previous b.
      b -= b - seed - (Integer.highestOneBit(t0) ^ b);
      y = b * x;
    }
    int p = y + (b - seed - (Integer.reverseBytes(b) ^ x));
    for (int i = 0; i < 2; i++) {
      // Each round sets p to 3p plus (reverseBytes(p) XOR p), wrapping on overflow.
      p += p + p + (Integer.reverseBytes(p) ^ p);
    }
    int q = p ^ (Integer.rotateRight(b, seed & 31) ^ seed * b);
    int r = q ^ (Integer.rotateLeft(q, q & 31) ^ Integer.rotateRight(b, x & 31));
    return x ^ ((b | r) ^ b & 590) - ((t0 | x) ^ x & 110) ^ Integer.rotateLeft(b, 25) - r;
  }
}
