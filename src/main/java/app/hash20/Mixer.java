/*
 * Provides a set of deterministic, seed-dependent integer and bit mixing routines that turn
 * strings, arrays, matrices, maps and int pairs into hashes, derived arrays, splits, histograms or
 * groupings. Each method starts by copying the instance field seed into local variables, sometimes
 * combined with an argument, and then folds its input element by element through a fixed
 * recurrence of rotations, xors, shifts and wrapping int multiplications. No method assigns seed
 * or salt, so the seed value at call time decides every result, and methods share no other state.
 * Inputs are capped: strings at 64 characters, arrays at 32 elements and matrices at 16 by 16, so
 * anything past a cap is ignored. Null reference arguments behave like empty ones, and mixViaPeer
 * is the only method that calls another class.
 */
package app.hash20;

import app.hash18.BitMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer {
  /**
   * Public and mutable, and read afresh by every method on each call, so reassigning it between
   * calls changes all later outputs.
   */
  public int seed = 822861;
  /**
   * Assigned once in the constructor; the methods that take a salt parameter shadow this field
   * with their own argument.
   */
  public final long salt;

  public Mixer() {
    salt = 873536521L;
  }

  /**
   * Emits one character per input character, up to 64, and each output depends on all earlier
   * input characters because every character is added into mix. Each character falls in 32..95,
   * because the low six bits (0..63) are offset by 32, which is the printable range from space to
   * underscore.
   */
  public String scrambleText(String s) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 873537262;
    int acc = reverseBytes ^ 0x34111eee;
    if (s == null) {
      s = "";
    }
    final int n = Math.min(s.length(), 64);
    final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int shift = state & 0x1f;
      // Subtraction binds tighter than xor, so this is acc ^ (rotateLeft(mix, shift) -
      // (highestOneBit(mix) ^ state)).
      int t = acc ^ Integer.rotateLeft(mix, shift) - (Integer.highestOneBit(mix) ^ state);
      acc = t & 0xf1 ^ (seed | t);
      mix += acc + ch;
      Integer.rotateRight(acc, shift);
      Integer.reverseBytes(seed);
      for (int k = 0; k < 3; k++) {
        state = mix >>> (mix & 0x1f);
      }
      // Addition binds tighter than the bitwise and, so this takes (seed + state) & 3 and picks
      // one of four updates. Value 3 falls to the default branch.
      int m = seed + state & 3;
      switch (m) {
        case 0: state += (Integer.lowestOneBit(ch) ^ acc) + (state + state) * 369; break;
        case 1: mix ^= mix >> (ch & 0x1f); break;
        case 2: state ^= Integer.rotateRight(mix, state & 0x1f); break;
        default: state = (ch ^ mix) + state * acc;
      }
      sb.append((char) (((Integer.rotateLeft(state, 24) ^ mix ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns derived values rather than the input elements, sorted with a selection sort. The
   * element v reaches the state only through case 0, and every output still depends on all earlier
   * steps through state and mix.
   */
  public int[] selectSortInts(int[] arr, boolean desc) {
    if (arr == null) {
      arr = new int[0];
    }
    // At most the first 32 elements are used, so the later nested loop does at most 32*31/2 = 496
    // comparisons.
    int n = Math.min(arr.length, 32);
    int[] out = new int[n];
    int mix = seed;
    int state = Integer.reverse(mix) ^ 0x34111cc8;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = state + ((seed | state) ^ state & 0x293);
      state = t - (Integer.lowestOneBit(t) ^ t);
      // Takes the low two bits of a value derived from state, so sel is always 0..3 and value 3
      // goes to the default branch.
      int sel = (0x34111cc8 ^ state) & 3;
      switch (sel) {
        case 0: state += v * 873536712; break;
        case 1: mix += Integer.rotateRight(873536712, state & 0x1f); break;
        case 2:
          mix = 873536712 + state;
          mix += 873536712 * state;
          break;
        default: state -= mix - 873536712;
      }
      mix ^= 1747073424 + Integer.rotateRight(state, 8);
      // Subtraction binds before xor: (rotateLeft(873536712, 3) - state) ^ mix.
      out[i] = Integer.rotateLeft(873536712, 3) - state ^ mix;
    }
    // selection sort, descending when desc is set
    for (int i = 0; i < n; i++) {
      // Strict comparisons keep the earliest extreme value on ties. For [5, 2, 2] ascending, the
      // first pass finds index 1 and swaps it to the front.
      int idx = i;
      for (int j = i + 1; j < n; j++) {
        if (desc) {
          if (out[j] > out[idx]) {
            idx = j;
          }
        } else {
          if (out[j] < out[idx]) {
            idx = j;
          }
        }
      }
      // The swap also runs when idx equals i, which leaves the array unchanged.
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Mixes x and y with seed into one int; only the xor of the two arguments with seed seeds the
   * state, while x alone also enters the first branch of the loop.
   */
  public int combinePair(int x, int y) {
    int a = y ^ x ^ seed;
    int b = Integer.reverse(a) ^ 0x34111cf7;
    // The a - a term is zero, so c is 873536759 plus b shifted arithmetically right by 23, which
    // adds a value in -256..255.
    int c = 873536759 + (a - a + (b >> 23));
    int d = b - Integer.rotateRight(b, b & 0x1f);
    int e = a ^ (seed * a ^ Integer.rotateRight(c, c & 0x1f));
    for (int i = 3; i > 0; i--) {
      // The loop counts i down from 3 to 1, and on each pass this wrapped product picks between
      // the two updates of d.
      if ((c + c) * 237 <= i) {
        d -= (e ^ d) + ((c | x) ^ c & 0x2b6);
      } else {
        d += Integer.bitCount(i) ^ d ^ (seed + d) * 833;
      }
    }
    // Evaluates as (rotateLeft(c, 21) - d) ^ e.
    return Integer.rotateLeft(c, 21) - d ^ e;
  }

  /**
   * Counts into 14 buckets. Each character adds between 1 and 4 to one bucket, so the totals sum
   * to somewhere between n and 4n, and an empty or null string gives all zeros.
   */
  public int[] bucketHistogram(String s) {
    int mix = seed;
    int state = Integer.reverse(mix) ^ 0x34111dbb;
    if (s == null) {
      s = "";
    }
    final int n = Math.min(s.length(), 64);
    int[] counts = new int[14];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = mix ^ (mix + c) * 81 - (Integer.reverse(mix) ^ mix);
      int u = t & 0x220 ^ (t | c) ^ 873536955 - t;
      Integer.highestOneBit(u);
      Integer.rotateRight(u, state & 0x1f);
      for (int k = 0; k < 4; k++) {
        u -= Integer.reverse(u) ^ u;
      }
      int w = u + (seed + 873536955);
      mix = w ^ c + state + (state ^ w);
      // Clearing the sign bit before taking % 14 keeps idx in 0..13 even when the mixed value is
      // negative.
      int idx = ((Integer.rotateLeft(873536955, 17) - state ^ mix) & 0x7fffffff) % 14;
      // Increment is the low two bits of state plus one, so it is 1..4.
      counts[idx] += (state & 3) + 1;
    }
    return counts;
  }

  /**
   * Combines a, b and seed, then xors in the greatest common divisor of two positive longs built
   * from the arguments and the mixed state.
   */
  public long mixPairLong(int a, int b) {
    int x = a ^ b ^ seed;
    int bitCount = Integer.bitCount(x);
    int y = 873537030;
    int z = bitCount ^ 0x34111e06;
    // The x - x term is zero, so w reduces to 873537030 - (x ^ 0x34111e06) after wrapping.
    int w = z + (x - x - (z - 873537030)) - (x ^ 0x34111e06);
    for (int i = 0; i < 4; i++) {
      // y changes only on the else path, so the comparison can flip between passes.
      if ((Integer.reverse(w) ^ y) <= y) {
        x = (x + w) * 987 + (y >>> (a & 0x1f));
      } else {
        y -= (y << (y & 0x1f)) + (y - seed);
      }
    }
    int p = y ^ y >>> (a & 0x1f);
    int q = (w + w) * 351;
    // Casting to long before Math.abs keeps Integer.MIN_VALUE positive. Adding the low byte of x
    // or p plus 1 makes both operands at least 1, so the loop below starts with h nonzero and
    // always ends with g >= 1.
    long g = Math.abs((long) a) + (x & 0xff) + 1L;
    long h = Math.abs((long) b) + (p & 0xff) + 1L;
    // Euclid's algorithm
    while (h != 0) {
      // Worked example: g=12, h=18 gives 12%18=12 (g=18, h=12), then 18%12=6 (g=12, h=6), then
      // 12%6=0, so g=6.
      long rem = g % h;
      g = h;
      h = rem;
    }
    // The int on the right is x ^ (rotateLeft(p, 20) + q). It is sign-extended to long before the
    // xor, so a negative value flips the upper 32 bits of g.
    return g ^ (x ^ Integer.rotateLeft(p, 20) + q);
  }

  /**
   * Same contract as selectSortInts, with a different recurrence. Here each element v steers the
   * branch and is folded into acc on every step, and the derived values are then selection-sorted
   * the same way.
   */
  public int[] selectSortIntsAlt(int[] arr, boolean desc) {
    if (arr == null) {
      arr = new int[0];
    }
    int n = Math.min(arr.length, 32);
    int[] out = new int[n];
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int state = 873536607;
    int acc = reverse ^ 0x34111c5f;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int d;
      // Compares the bit-reversed state xored with mix against the current input value to choose
      // how d is built.
      if ((Integer.reverse(state) ^ mix) < v) {
        d = state - ((acc + acc) * 179 ^ ((state | state) ^ state & 0x266));
        acc ^= (d | v) ^ d & 0xeb ^ Integer.rotateLeft(mix, mix & 0x1f);
      } else {
        d = state - ((acc >> (acc & 0x1f)) - (seed + mix) * 491);
      }
      state = d - ((Integer.highestOneBit(d) ^ mix) + (seed + d) * 91);
      acc -= Integer.reverseBytes(v) ^ mix ^ mix - state;
      for (int j = 0; j < 4; j++) {
        // Four passes, each either advancing state or adjusting mix, depending on whether rotating
        // state by the seed's low five bits makes it smaller.
        if (Integer.rotateLeft(state, seed & 0x1f) <= state) {
          state += state >>> (state & 0x1f);
        } else {
          mix -= ((state | acc) ^ state & 0x207) - (acc - state);
        }
      }
      mix = (mix + acc) * 891 + (Integer.lowestOneBit(seed) ^ acc);
      out[i] = Integer.rotateLeft(state, 8) - acc ^ mix;
    }
    for (int i = 0; i < n; i++) {
      int idx = i;
      for (int j = i + 1; j < n; j++) {
        if (desc) {
          if (out[j] > out[idx]) {
            idx = j;
          }
        } else {
          if (out[j] < out[idx]) {
            idx = j;
          }
        }
      }
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Folds up to 16 rows of up to 16 values into a long; null rows are skipped and contribute
   * nothing, and a null matrix returns the packed initial state.
   */
  public long hashMatrix(int[][] m) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int state = 873536797;
    int acc = reverse ^ 0x34111d1d;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = m[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // Reads each row from its last used column backward, so the same values in a different
        // column order give a different hash.
        int v = m[r][cols - 1 - c];
        acc ^= Integer.rotateLeft(mix, state & 0x1f) ^ state - v;
        int t = mix ^ (seed ^ mix) - (Integer.bitCount(v) ^ mix);
        int u = t + (t + acc ^ (acc + state) * 707);
        state ^= (acc ^ u) - (u + state);
        mix = (Integer.reverseBytes(state) ^ acc) - (acc - v);
        for (int k = 0; k < 4; k++) {
          int w = mix + (acc - mix + Integer.rotateRight(acc, mix & 0x1f));
          mix = w + (w * acc - Integer.rotateRight(acc, seed & 0x1f));
        }
        for (int k = 0; k < 3; k++) {
          acc += acc >> (seed & 0x1f);
        }
      }
    }
    // The upper 32 bits come from (rotateLeft(state, 12) + acc) ^ mix. Masking state with
    // 0xffffffffL stops sign extension from disturbing those upper bits in the low half.
    return (long) (Integer.rotateLeft(state, 12) + acc ^ mix) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters into consecutive tokens. Each token gets at least one character
   * before it can close, so no token is empty, joining the tokens restores the capped prefix, and
   * empty input gives an empty array.
   */
  public String[] splitTokens(String s) {
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int state = 873537004;
    int acc = reverse ^ 0x34111dec;
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int shift = state & 0x1f;
      int t = acc + (Integer.rotateLeft(state, shift) + (Integer.reverse(ch) ^ mix));
      int rotated = Integer.rotateLeft(t, seed & 0x1f);
      int tShift = t & 0x1f;
      acc = t ^ t << tShift;
      mix = mix - (rotated + (t >>> tShift)) + (Integer.rotateLeft(state, shift) - seed * state);
      // The branch depends on both the evolving state and the current character, so the split
      // points depend on the text as well as on seed.
      if ((state ^ ch) > 12) {
        acc -= acc * mix;
        state -= mix + ch;
      } else {
        state ^= (state + state) * 337;
      }
      sb.append(ch);
      // Only bit 2 of the mixed value is kept, and the current token closes right after its newest
      // character when that bit is clear.
      int breakCond = (Integer.rotateLeft(state, 2) - acc ^ mix) & 4;
      if (breakCond == 0) {
        tokens.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the trailing partial token so the last characters are not dropped.
    if (sb.length() > 0) {
      tokens.add(sb.toString());
    }
    return tokens.toArray(new String[tokens.size()]);
  }

  /**
   * Scales each of up to 32 values by a positive factor, so the sign is kept and zero, NaN and
   * infinities stay as they are.
   */
  public double[] scaleDoubles(double[] vals) {
    if (vals == null) vals = new double[0];
    final int n = Math.min(vals.length, 32);
    double[] out = new double[n];
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int state = 873536822;
    int acc = reverse ^ 0x34111d36;
    for (int i = 0; i < n; i++) {
      // Narrowing the long keeps only the low 32 bits of the IEEE 754 bit pattern as mixing input.
      int bits = (int) Double.doubleToLongBits(vals[i]);
      int t = acc + ((state | bits) ^ state & 0x22b);
      int b = mix ^ (seed ^ t);
      acc = t + (b >>> (t & 0x1f));
      int c = state - ((b + bits) * 669 ^ (state ^ b));
      state = c + ((b + b) * 949 ^ (c + acc) * 307);
      // k runs 3, 2, 1, 0; on the last pass b * k is zero, so the branch then depends only on
      // whether state is at most zero.
      for (int k = 3; k >= 0; k--) {
        if (b * k >= state) {
          b -= acc >>> (state & 0x1f);
        } else {
          b += acc - acc - seed * b;
        }
      }
      int m = Integer.rotateLeft(b, bits & 0x1f);
      mix = b ^ Integer.reverseBytes(state) ^ m;
      // The numerator factor is 1..128 (a seven-bit mask plus one) and the divisor |acc|+1 is at
      // least 1, so the factor lies in (0, 128]. Converting acc to double before abs avoids the
      // int overflow of Math.abs(Integer.MIN_VALUE).
      out[i] = vals[i] * (((Integer.rotateLeft(state, 14) + acc ^ mix) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Same gcd-based shape as mixPairLong: the state is mixed, one of four updates runs, and the gcd
   * of two positive longs is xored in.
   */
  public long mixPairHash(int a, int b) {
    int x = a ^ b ^ seed;
    Integer.reverse(x);
    int y = 873537282;
    int z = 0 - (873537282 + a) * 463;
    // The left side is a constant expression, so the branch depends only on a.
    if ((Integer.lowestOneBit(873537282) ^ 0x34111f02) <= a) {
      int t = 0x34111f02 ^ (873537282 << (a & 0x1f)) - (x - x);
      y = t ^ (t >> (x & 0x1f)) - (z << (z & 0x1f));
    } else {
      x += 873537282 + seed + (Integer.highestOneBit(seed) ^ z);
    }
    int p = z - ((z | y) ^ z & 0x181);
    // The x - x term is zero, so q ends up equal to x; on the next line p ^ p is zero, so r is p -
    // q.
    int q = y - (y - x - (x - x));
    int r = p - q - (p ^ p);
    int w = x - ((x ^ a) + Integer.rotateRight(x, q & 0x1f));
    // Evaluates as (q + r) & 3, giving 0..3, and value 3 takes the final else.
    int sel = q + r & 3;
    if (sel == 0) {
      w -= w + w + (w - q);
    } else if (sel == 1) {
      r ^= (q + w) * 659;
    } else if (sel == 2) {
      w -= r - q - (q ^ q);
    } else {
      w += seed * w ^ r - r;
    }
    long g = Math.abs((long) a) + (w & 0xff) + 1L;
    long h = Math.abs((long) b) + (q & 0xff) + 1L;
    while (h != 0) {
      long rem = g % h;
      g = h;
      h = rem;
    }
    return g ^ (w ^ Integer.rotateLeft(q, 9) ^ r);
  }

  /**
   * The salt parameter shadows the field of the same name; it is xored with seed to start a.
   */
  public int hashStringSeeded(String s, int salt) {
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int a = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(a);
    int c = 873536973;
    int d = reverseBytes ^ 0x34111dcd;
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // c gets its extra rotation only while (a ^ d) > d, compared as signed ints.
      if ((a ^ d) > d) {
        c = Integer.rotateLeft(c, (d ^ ((a | ch) ^ a & 0x3d9)) & 0x1f) - (c & 0x223 ^ (seed | c));
      }
      int t = Integer.reverseBytes(ch) ^ a;
      c -= t ^ seed;
      a = ch + c - (a ^ t);
      d = t - seed ^ c * t;
      for (int k = 0; k < 2; k++) {
        if (((c | a) ^ c & 0x289) >= k) {
          d -= (a + a) * 125 + Integer.rotateLeft(c, a & 0x1f);
        } else {
          d += c ^ c;
        }
      }
    }
    return Integer.rotateLeft(c, 30) + d ^ a;
  }

  /**
   * Hashes up to 32 longs into one long; a null array returns the packed initial state.
   */
  public long hashLongs(long[] arr) {
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 873537166;
    int acc = reverseBytes ^ 0x34111e8e;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    for (int i = 0; i < n; i++) {
      long x = arr[i];
      // Folds each 64-bit element to 32 bits by xoring its high and low halves, the same folding
      // Long.hashCode uses.
      int k = (int) (x ^ x >>> 32);
      int t = mix + (acc - mix ^ state - acc);
      for (int m = 0; m < 4; m++) {
        state += ((acc | t) ^ acc & 0x1bc) + (state ^ t);
      }
      int u = acc + acc - (state + k) * 131;
      mix = (u & 0x2a5 ^ (u | state)) + (state - acc);
      acc -= Integer.reverseBytes(k) ^ state ^ ((seed | acc) ^ acc & 0x1cf);
      state -= Integer.rotateRight(state, 0x1f & k);
    }
    // Packed like hashMatrix: the mixed int goes into the upper half and state, masked to avoid
    // sign extension, into the lower half.
    return (long) (Integer.rotateLeft(state, 31) + acc ^ mix) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Another pair mixer that ends with the same positive-gcd step, using x and q to build its
   * operands.
   */
  public long mixLongs(int a, int b) {
    int x = a ^ b ^ seed;
    int r = Integer.reverse(x);
    int y = r ^ 0x34111f1f;
    switch (y * y & 3) {
      case 0: y >>= y & 0x1f; break;
      case 1: y -= (x ^ y) - r; break;
      default: x = (x + 873537311) * 481; break;
    }
    // Uses wrapping int arithmetic, so large products simply overflow modulo 2^32 rather than
    // failing.
    int p = (y + a) * 955 - (873537311 - a);
    for (int i = 0; i < 3; i++) {
      x ^= (x >> (p & 0x1f)) - (p + seed);
      p += p - seed - x * 873537311;
    }
    int q = 873537311 - ((0x34111f1f | p) ^ 0x10a) + (((p | seed) ^ p & 0x3e0) + ((x | a) ^ x & 0x141));
    int t = p ^ p + p + (seed + x);
    int w = t - ((x >>> (t & 0x1f)) - (q + x) * 793);
    long g = Math.abs((long) a) + (x & 0xff) + 1L;
    long h = Math.abs((long) b) + (q & 0xff) + 1L;
    while (h != 0) {
      long rem = g % h;
      g = h;
      h = rem;
    }
    return g ^ (x ^ Integer.rotateLeft(q, 24) ^ w);
  }

  /**
   * Maps each of up to 32 ints to one output int, carrying a, b and d across elements, so each
   * output depends on all earlier inputs.
   */
  public int[] transformInts(int[] vals) {
    if (vals == null) vals = new int[0];
    final int m = Math.min(vals.length, 32);
    int[] res = new int[m];
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int d = 873537176;
    int b = bitCount ^ 0x34111e98;
    for (int i = 0; i < m; i++) {
      int v = vals[i];
      int t = a ^ a << (b & 0x1f);
      int rotated;
      int u;
      // Compares a wrapped product of d and b with t to choose which rotation and product feed the
      // next a.
      if ((d + b) * 945 >= t) {
        b += Integer.rotateRight(d, seed & 0x1f);
        rotated = Integer.rotateRight(t, seed & 0x1f);
        u = b * t;
      } else {
        rotated = Integer.rotateRight(d, v & 0x1f);
        u = (d | b) ^ d & 0x5f;
      }
      a = t ^ rotated - u;
      // Simplifies to d = 2v + b, dropping the old d; for example v=3 and b=10 give d=16.
      d -= d - v - (v + b);
      b -= (b >>> (a & 0x1f)) + d * a;
      res[i] = Integer.rotateLeft(d, 8) ^ a ^ b;
    }
    return res;
  }

  /**
   * Produces up to 32 bytes; the salt parameter shadows the field and is xored with seed to seed
   * a.
   */
  public byte[] transformBytes(byte[] data, int salt) {
    if (data == null) data = new byte[0];
    final int n = Math.min(data.length, 32);
    int a = salt ^ seed;
    Integer.bitCount(a);
    byte[] out = new byte[n];
    int c = 873537104;
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int shift = a & 0x1f;
      // Two times c minus c rotated by the low five bits of a, all with int wraparound.
      int t = c + c - Integer.rotateLeft(c, shift);
      int u = t ^ (c + t) * 141;
      for (int k = 0; k < 1; k++) {
        if (c - k <= 1) {
          u -= a - a;
        } else {
          u >>>= k & 0x1f;
        }
      }
      int b = c ^ Integer.rotateLeft(a, shift);
      int tmp;
      if (Integer.rotateLeft(u, u & 0x1f) >= b) {
        b -= (Integer.reverse(a) ^ a) - (a - seed);
        tmp = (v + b) * 971 - (b ^ a);
      } else {
        tmp = u - (u ^ a);
      }
      // The tmp ^ tmp term is zero, so c becomes b ^ -(reverseBytes(seed) ^ a).
      c = b ^ (tmp ^ tmp) - (Integer.reverseBytes(seed) ^ a);
      // The byte cast keeps only the low 8 bits of a ^ (rotateLeft(c, 31) + tmp).
      out[i] = (byte) (a ^ Integer.rotateLeft(c, 31) + tmp);
    }
    return out;
  }

  /**
   * Builds a new insertion-ordered map whose keys are prefix, original key, then a hex suffix from
   * the running state. Because state carries across entries, a key's suffix depends on the entries
   * iterated before it.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int c = 873536630;
    int b = reverseBytes ^ 0x34111c76;
    Map<String, String> res = new LinkedHashMap<>();
    // A null map gives a fresh empty map, and a null prefix behaves like an empty one.
    if (m == null) {
      return res;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into the text null, so null keys still get a prefixed
      // entry; values are converted the same way.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      // Low two bits of a wrapped product: tag 1 subtracts reverseBytes(b) ^ b from b, tags 2 and
      // 3 subtract a - a, and tag 0 reassigns a instead.
      int tag = (b + a) * 241 & 3;
      if (tag != 0) {
        b -= tag != 1 ? a - a : Integer.reverseBytes(b) ^ b;
      } else {
        a = c >> (c & 0x1f);
      }
      if ((c & 0x2a1 ^ (c | a)) != 0) {
        Integer.rotateRight(b, seed & 0x1f);
      }
      int t = (b + b) * 213;
      c = t + ((Integer.highestOneBit(seed) ^ t) + (t - h));
      int u = b - (b >> (a & 0x1f) ^ b >>> (b & 0x1f));
      b = u - (Integer.rotateLeft(a, h & 0x1f) - (c - u));
      // If two entries produce the same final string, the later put replaces the earlier value, so
      // the result can have fewer entries than the input.
      String sk = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 19) + b ^ a);
      res.put(sk, String.valueOf(e.getValue()));
    }
    return res;
  }

  /**
   * Walks the first 64 characters from the last to the first, so reversing the string changes the
   * result.
   */
  public int hashReverse(String s, int init) {
    int x = init ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 873537054;
    int y = reverseBytes ^ 0x34111e1e;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      char ch = s.charAt(idx);
      // The x - x term is zero and addition binds before xor, so w is z ^ (x + x).
      int w = z ^ x + x - (x - x);
      int u = y + (Integer.highestOneBit(seed) ^ x);
      for (int k = 0; k < 4; k++) {
        // Four passes, each either rotating w by the character's low five bits into x or xoring u
        // into w.
        if (x * w <= k) {
          x = Integer.rotateLeft(w, ch & 0x1f);
        } else {
          w ^= u;
        }
      }
      x = (x | w) ^ w & 0x19f ^ (u + u) * 421;
      z = w - (u ^ x);
      y = u + (u ^ u ^ (z + x) * 533);
    }
    return Integer.rotateLeft(z, 1) + y ^ x;
  }

  /**
   * Same scaling contract as scaleDoubles, with a factor in (0, 128], so signs, zeros, NaN and
   * infinities are kept.
   */
  public double[] transformDoubles(double[] vals) {
    if (vals == null) vals = new double[0];
    final int n = Math.min(vals.length, 32);
    double[] out = new double[n];
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 873537111;
    int y = reverseBytes ^ 0x34111e57;
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(vals[i]);
      z -= z >>> (y & 0x1f);
      y = (y ^ y - x + (x - z)) - (z + bits) * 779 + bits - (z << (bits & 0x1f));
      for (int k = 0; k < 2; k++) {
        z = z ^ x ^ (Integer.reverse(x) ^ y);
      }
      out[i] = vals[i] * (((Integer.rotateLeft(z, 5) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Like scrambleText, but reads the capped text from its end, so output character i comes from
   * input character n-1-i. Outputs also fall in 32..95.
   */
  public String scrambleTextReverse(String s) {
    int mix = seed;
    int reverse = Integer.reverse(mix);
    int state = 873537041;
    int acc = reverse ^ 0x34111e11;
    if (s == null) {
      s = "";
    }
    final int n = Math.min(s.length(), 64);
    final StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      for (int k = 3; k > 0; k--) {
        if (((mix | mix) ^ mix & 0x35b) > k) {
          state -= (acc + ch) * 59;
        } else {
          acc += acc + mix;
        }
      }
      // The mix terms cancel, so t is just the character code.
      int t = mix ^ (mix ^ ch);
      state -= (Integer.lowestOneBit(state) ^ state) - (state + t) * 409;
      // Evaluates as t ^ (t + t).
      mix = t ^ t + t;
      acc = (acc >>> (mix & 0x1f)) + (ch + acc);
      sb.append((char) (((Integer.rotateLeft(state, 28) ^ mix ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * A third derive-then-selection-sort variant, in which each v enters both state and acc before
   * the outputs are sorted.
   */
  public int[] selectSortMixedInts(int[] arr, boolean desc) {
    if (arr == null) {
      arr = new int[0];
    }
    int n = Math.min(arr.length, 32);
    int[] out = new int[n];
    int mix = seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 873537042;
    int acc = reverseBytes ^ 0x34111e12;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int k = 0; k < 2; k++) {
        // Runs twice, so this expression, which reads only seed and acc, is added to mix two times
        // per element.
        mix += seed ^ acc ^ acc * acc;
      }
      int t = state - acc * v;
      acc -= (v + acc) * 465;
      state = t - (t * seed + (Integer.bitCount(seed) ^ mix));
      out[i] = Integer.rotateLeft(state, 19) ^ mix ^ acc;
    }
    for (int i = 0; i < n; i++) {
      int idx = i;
      for (int j = i + 1; j < n; j++) {
        if (desc) {
          if (out[j] > out[idx]) {
            idx = j;
          }
        } else {
          if (out[j] < out[idx]) {
            idx = j;
          }
        }
      }
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Mixes one int with seed through fixed rounds and returns an int; the same x and seed always
   * give the same result.
   */
  public int mixInt(int x) {
    int a = seed ^ x;
    int reverseBytes = Integer.reverseBytes(a);
    int b = 873536833;
    int c = reverseBytes ^ 0x34111d41;
    for (int i = 0; i < 2; i++) {
      // Two passes, each either folding a * x into b or doubling c into a, depending on whether b
      // rotated by its own low five bits equals 7.
      if (Integer.rotateRight(b, b & 0x1f) == 7) {
        b ^= a * x;
      } else {
        a ^= c + c;
      }
    }
    int d = a - (seed + c + ((b | b) ^ b & 0xe6));
    int e = c + (b - c ^ (Integer.reverse(x) ^ c)) - ((b + x) * 103 ^ ((d | d) ^ d & 0x2a6));
    for (int k = 0; k < 1; k++) {
      e += d >>> (x & 0x1f);
      d -= e - d ^ ((e | k) ^ e & 0x36c);
    }
    int f = d - ((Integer.reverseBytes(d) ^ b) + b * d);
    int g = e + b - (seed + e) * 739 ^ e;
    return f ^ Integer.rotateLeft(b, 5) - g;
  }

  /**
   * Splits the capped text into non-empty consecutive pieces that join back to the first 64
   * characters, and returns a mutable list, which is empty for empty input.
   */
  public List<String> splitSegments(String s) {
    int a = seed;
    int bitCount = Integer.bitCount(a);
    int b = 873537064;
    int c = bitCount ^ 0x34111e28;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      a += (a + b) * 195 + (a - b);
      for (int k = 0; k < 4; k++) {
        c = (c ^ c) + b ^ (a + a) * 369;
      }
      b -= a - seed;
      int rotated = Integer.rotateRight(c, b & 0x1f);
      c = rotated + b * rotated;
      cur.append(ch);
      // The mask keeps bits 0 and 2, and the current piece closes only when both are clear.
      int v = ((Integer.rotateLeft(b, 21) + c ^ a) & 5);
      if (v == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Produces a packed long from up to 16 by 16 cells, visiting each row left to right, and skips
   * null rows.
   */
  public long hashMatrixAlt(int[][] m) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int d = 873536621;
    int b = reverse ^ 0x34111c6d;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      if (m[i] == null) continue;
      int cols = Math.min(m[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int v = m[i][j];
        int c;
        if (b >> 1 >= a) {
          c = b ^ (d ^ a);
        } else {
          c = Integer.bitCount(1) ^ a;
        }
        int t = a << (seed & 0x1f);
        b = c ^ ((c | c) ^ c & 0x29c);
        int shift = a & 0x1f;
        for (int k = 0; k < 4; k++) {
          t ^= (a << shift) - (t - t);
        }
        d = t + (t ^ b);
      }
    }
    // Packed the same way as hashMatrix, with state d in the lower 32 bits.
    return (long) (Integer.rotateLeft(d, 13) - b ^ a) << 32 ^ d & 0xffffffffL;
  }

  /**
   * Produces up to 32 bytes. key is combined with seed, and the state chains across positions, so
   * each output byte depends on all earlier input bytes.
   */
  public byte[] xorBytes(byte[] data, int key) {
    if (data == null) data = new byte[0];
    final int n = Math.min(data.length, 32);
    byte[] out = new byte[n];
    int a = key ^ seed;
    int reverseBytes = Integer.reverseBytes(a);
    int c = 873537072;
    int b = reverseBytes ^ 0x34111e30;
    for (int i = 0; i < n; i++) {
      // data[i] is sign-extended to -128..127 before this comparison, so only small sums can
      // match.
      if (a + c == data[i]) {
        c = (b >> (c & 0x1f)) - (b + b);
        a ^= c >>> (seed & 0x1f);
      } else {
        c -= (a | c) ^ a & 0x1d9;
      }
      a = a * c + (c + seed);
      int t = b - seed * a;
      b = t ^ t * c + (a + c);
      // The byte cast keeps the low 8 bits of the three-way xor.
      out[i] = (byte) (Integer.rotateLeft(c, 7) ^ a ^ b);
    }
    return out;
  }

  /**
   * Returns an int from x, y and seed, using the bit count of their xor as the first round's
   * input.
   */
  public int mixIntPair(int x, int y) {
    int a = y ^ x ^ seed;
    int b = Integer.bitCount(a) ^ 0x34111d7e;
    int c = 0x34111d7e ^ (b + x) * 899;
    int shift = b & 0x1f;
    // Shifts bind tighter than xor: (a << shift) ^ (b >> shift), where b >> shift is arithmetic.
    int d = a << shift ^ b >> shift;
    int e = c ^ ((d | c) ^ d & 0x1ba) + (b + c);
    int f = d ^ ((b | d) ^ b & 0x363) + (x + d) * 15;
    for (int i = 3; i > 0; i--) {
      int t = b - (f + f ^ e << (f & 0x1f));
      b = t ^ (e * t ^ ((t | i) ^ t & 0x1e1));
    }
    return f ^ Integer.rotateLeft(e, 20) ^ b;
  }

  /**
   * Returns between 0 and 64 longs. A negative count gives an empty list, and count is also xored
   * with seed, so asking for 5 or 6 gives unrelated sequences rather than one being a prefix of
   * the other.
   */
  public List<Long> generateLongs(int count) {
    int a = seed ^ count;
    int bitCount = Integer.bitCount(a);
    int b = 873537431;
    int c = bitCount ^ 0x34111f97;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int k = 0; k < n; k++) {
      // d counts down from n-1 to 0 and feeds the mixing of a.
      int d = n - 1 - k;
      for (int i = 0; i < 2; i++) {
        if ((b ^ b) <= a) {
          c -= (a + b) * 789;
        } else {
          b ^= seed + c;
        }
      }
      int t = c - (c >>> (seed & 0x1f));
      int u = b + (b + seed) * 243;
      c = ((seed | a) ^ a & 0x1c1) + (t >> (t & 0x1f));
      b = u - (Integer.bitCount(u) ^ c);
      int e = a ^ a * d - c * a;
      if (e * d >= d) {
        a = e ^ Integer.rotateRight(b, e & 0x1f);
        c -= a - seed ^ (Integer.lowestOneBit(a) ^ b);
      } else {
        a = e ^ (e >>> (d & 0x1f)) + (d + e);
      }
      // Each element packs a mixed int into the upper half and b, masked, into the lower half.
      out.add((long) (Integer.rotateLeft(b, 9) + c ^ a) << 32 ^ b & 0xffffffffL);
    }
    return out;
  }

  /**
   * Hashes the capped string from its last character to its first, seeding a from salt xored with
   * seed.
   */
  public int hashStringReverse(String s, int salt) {
    int a = salt ^ seed;
    int reverse = Integer.reverse(a);
    int d = 873537429;
    int b = reverse ^ 0x34111f95;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      char ch = s.charAt(idx);
      int t = a - (a - d + a * a);
      int c = d + (b >> (seed & 0x1f));
      for (int k = 2; k >= 0; k--) {
        if (c + k >= b) {
          c += (seed | c) ^ c & 0x2a2 ^ (t + seed) * 515;
        } else {
          t -= b - b;
        }
      }
      // The character enters only here, scaled by 921 after being added to c.
      a = t + (ch + c) * 921;
      d = c - ((b << (c & 0x1f)) - c * c);
    }
    return Integer.rotateLeft(d, 20) - b ^ a;
  }

  /**
   * Counts into 10 buckets: each character adds 1..4 to one bucket, and an empty string gives all
   * zeros.
   */
  public int[] bucketCounts(String s) {
    int reverseBytes = Integer.reverseBytes(seed);
    int c = 873537392;
    int b = reverseBytes ^ 0x34111f70;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] counts = new int[10];
    for (int i = 0; i < n; i++) {
      // A fresh two-element array each pass holds the two shift amounts used by the inner loop.
      int[] shifts = new int[2];
      char ch = s.charAt(i);
      int t = (c + b) * 365;
      c ^= (Integer.reverseBytes(c) ^ c) + Integer.rotateLeft(t, ch & 0x1f);
      shifts[0] = b + b;
      shifts[1] = (c | b) ^ c & 0x1ef;
      for (int j = 0; j < 2; j++) {
        b -= (c >> (shifts[j] & 0x1f)) + (c + c) * 683;
      }
      b -= (ch + t) * 159;
      // The sign bit is cleared before % 10, so bucket is always 0..9.
      int bucket = ((Integer.rotateLeft(c, 27) - b ^ t) & 0x7fffffff) % 10;
      counts[bucket] += (b & 3) + 1;
    }
    return counts;
  }

  /**
   * Reads the capped text from its end, so the pieces hold characters in reverse order and join
   * back to the reverse of the first 64 characters.
   */
  public List<String> splitTokensAlt(String text) {
    int b = seed;
    int reverse = Integer.reverse(b);
    int d = 873536948;
    int a = reverse ^ 0x34111db4;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = text.charAt(n - 1 - i);
      for (int k = 0; k < 4; k++) {
        a ^= a + d <= a ? a + ch ^ (b ^ d) : Integer.rotateRight(b, b & 0x1f);
      }
      // Low two bits of d * seed; when they are 0, b is left unchanged this step.
      int sel = d * seed & 3;
      if (sel == 1) {
        b ^= Integer.reverseBytes(d) ^ d;
      } else if (sel == 2) {
        b = (a ^ d) + (a & 0x1df ^ (a | a));
      } else if (sel == 3) {
        b ^= (d >>> (a & 0x1f)) + (seed + d) * 181;
      }
      Integer.lowestOneBit(d);
      int t = Integer.reverse(d) ^ d;
      d = Integer.rotateRight(t, d + ((d ^ d) - (d + t) * 391) & 0x1f);
      a = (seed + b) * 891;
      cur.append(ch);
      // The current piece closes when bits 0 and 2 of the mixed value are both clear.
      int chk = ((Integer.rotateLeft(d, 13) + a ^ b) & 5);
      if (chk == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Hashes up to 16 by 16 cells, reading each row from its last used column backward, and skips
   * null rows.
   */
  public long hashMatrixMix(int[][] matrix) {
    int b = seed;
    int reverse = Integer.reverse(b);
    int d = 873537232;
    int c = reverse ^ 0x34111ed0;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      if (matrix[i] == null) continue;
      int cols = Math.min(matrix[i].length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][cols - 1 - j];
        int t = ((d | seed) ^ d & 0x2bc) + b * seed;
        int mix = v + d;
        int r = t << (seed & 0x1f);
        // Since mix is v + d, this is t - d, so v cancels here and reaches the state only through
        // mix in the update of d.
        b = t + v - mix;
        for (int k = 1; k >= 0; k--) {
          r = Integer.rotateRight(r, r & 0x1f);
          b ^= (Integer.bitCount(k) ^ d) + (r + d);
        }
        c = seed * d;
        d = (d + d) * 949 + mix;
      }
    }
    // Packed with the mixed int in the upper half and d, masked, in the lower half.
    return (long) (Integer.rotateLeft(d, 8) - c ^ b) << 32 ^ d & 0xffffffffL;
  }

  /**
   * Reads the capped text backward and closes a piece when the low three bits of the mixed value
   * are all zero, so pieces join back to the reversed prefix.
   */
  public List<String> splitChunks(String text) {
    int bitCount = Integer.bitCount(seed);
    int d = 873537361;
    int b = bitCount ^ 0x34111f51;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      char ch = text.charAt(idx);
      for (int k = 0; k < 2; k++) {
        b -= d - d - (Integer.lowestOneBit(d) ^ b);
      }
      int a = b - seed;
      int c = d - (Integer.bitCount(seed) ^ b);
      for (int k = 0; k < 4; k++) {
        // Four passes, each either reshaping a from c and the character or shifting b, depending
        // on whether the masked form of a equals b.
        if (((a | a) ^ a & 0x3ba) == b) {
          a = a & 0x1b0 ^ (a | c) ^ ((c | ch) ^ c & 0x241);
        } else {
          b = b >>> (b & 0x1f) ^ (c ^ c);
        }
      }
      b -= b + c;
      int e = b - a ^ b - ch ^ a;
      d = c - ((e ^ seed) + Integer.rotateRight(e, seed & 0x1f));
      cur.append(ch);
      int chk = ((Integer.rotateLeft(d, 16) - b ^ e) & 7);
      if (chk == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Mixes one int with seed in fixed rounds; sel comes from the low two bits of b * c, and values
   * 2 and 3 share the last branch.
   */
  public int mixSingle(int v) {
    int a = seed ^ v;
    int b = Integer.reverseBytes(a) ^ 0x34111cf6;
    int t = Integer.reverseBytes(v) ^ a;
    int c = a + (t ^ b + seed);
    int d = 0x34111cf6 ^ (c >>> (seed & 0x1f) ^ (Integer.highestOneBit(seed) ^ 0x34111cf6));
    int sel = b * c & 3;
    if (sel == 0) {
      c -= (v | c) ^ c & 0x121 ^ b >>> (b & 0x1f);
    } else if (sel == 1) {
      d ^= d ^ d ^ seed * c;
    } else {
      c = (c + b) * 257 ^ d << (seed & 0x1f);
    }
    for (int i = 0; i < 2; i++) {
      b += b * b ^ (c ^ d);
      c ^= c >>> (seed & 0x1f) ^ ((d | i) ^ d & 0xbd);
    }
    return c ^ Integer.rotateLeft(d, 9) + (d ^ d ^ b);
  }

  /**
   * Creates a new BitMixer on each call and feeds its mixIntValue result, together with seed, into
   * further rounds, so the output depends on both classes.
   */
  public int mixViaPeer(int v) {
    BitMixer mixer = new BitMixer();
    int y = mixer.mixIntValue(v);
    int z = Integer.reverseBytes(seed ^ y) ^ 0x34111f9f;
    int a = seed ^ z;
    for (int i = 0; i < 4; i++) {
      // Both z updates use seed, and the test is redone on each of the four passes as z changes.
      if ((0x34111f9f ^ z) <= 19) {
        z += seed ^ a;
      } else {
        z ^= z - seed;
      }
    }
    int t = a - y ^ z;
    int p = 0x34111f9f ^ 873537439 - seed - (t + t) * 313;
    int rotated = Integer.rotateRight(a, p & 0x1f);
    for (int i = 0; i < 4; i++) {
      a ^= p * p ^ ((a | rotated) ^ a & 0x151);
      rotated = Integer.rotateRight(a, rotated & 0x1f);
    }
    return Integer.rotateLeft(p, 10) + (rotated ^ p - p) ^ a;
  }

  /**
   * Hashes the capped string with salt xored with seed. A rotation by 0 leaves c unchanged, so t
   * is a + a*a - c.
   */
  public int hashStringPair(String s, int salt) {
    int a = salt ^ seed;
    int c = Integer.bitCount(a) ^ 0x34111e20;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = a + a * a - Integer.rotateLeft(c, 0);
      int b = t ^ (Integer.bitCount(t) ^ t);
      c -= (0x34111e20 | c) ^ 0x20;
      for (int k = 0; k < 4; k++) {
        b += (b | b) ^ b & 0x1b7;
      }
      // Shift distance is seed's low five bits, and the product and shift wrap as ints.
      a = b ^ c * b + (c << (seed & 0x1f));
      for (int k = 0; k < 4; k++) {
        int d = (Integer.lowestOneBit(873537056) ^ c) + (c >>> (ch & 0x1f));
        a = d - (d ^ c);
      }
    }
    return Integer.rotateLeft(873537056, 9) - c ^ a;
  }

  /**
   * Produces up to 32 bytes. Each byte is sign-extended before use, and a, b and d chain across
   * positions.
   */
  public byte[] transformBytesAlt(byte[] data, int salt) {
    if (data == null) data = new byte[0];
    int n = Math.min(data.length, 32);
    byte[] out = new byte[n];
    int a = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(a);
    int d = 873536724;
    int b = reverseBytes ^ 0x34111cd4;
    for (int i = 0; i < n; i++) {
      byte v = data[i];
      int c = (Integer.lowestOneBit(v) ^ d) - ((d | b) ^ b & 0x274);
      a -= (a + b) * 615 ^ c >>> (seed & 0x1f);
      for (int k = 0; k < 3; k++) {
        // Three passes, each either reducing a or reducing b, depending on a wrapped product
        // compared with a.
        if ((c + b) * 983 > a) {
          a -= (a | c) ^ a & 0x35f;
        } else {
          b -= (c + c) * 369 - (Integer.highestOneBit(c) ^ c);
        }
      }
      d = a - v ^ c;
      b += Integer.rotateRight(b, seed & 0x1f) + seed * d;
      out[i] = (byte) (Integer.rotateLeft(d, 20) ^ a ^ b);
    }
    return out;
  }

  /**
   * Groups up to 32 values into buckets 0..14 kept in ascending key order by the TreeMap. Only
   * buckets that are hit appear, each list keeps input order, and a null array gives an empty map.
   */
  public Map<Integer, List<Integer>> groupByBucketAlt(int[] vals) {
    int a = seed;
    int reverse = Integer.reverse(a);
    int d = 873536813;
    int b = reverse ^ 0x34111d2d;
    final int n = vals == null ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      int t;
      if (((b | seed) ^ b & 0x39a) >= v) {
        b = (b | a) ^ a & 0x368;
        t = seed + d ^ Integer.rotateLeft(d, d & 0x1f);
      } else {
        t = (b << (d & 0x1f)) - (a - b);
      }
      int s = (b ^ t) - (((a | v) ^ a & 0x141) - (a >>> (d & 0x1f)));
      d -= (d | v) ^ d & 0x30f;
      s = s + (seed + s) * 101;
      t = Integer.rotateLeft(a, d & 0x1f) + a * s + (s << (v & 0x1f));
      a = (t | s) ^ t & 0x3bd;
      b = (seed | a) ^ a & 0x311;
      // Clearing the sign bit before % 15 keeps bucket in 0..14.
      int bucket = ((Integer.rotateLeft(d, 15) ^ a ^ b) & 0x7fffffff) % 15;
      List<Integer> lst = m.get(bucket);
      if (lst == null) {
        lst = new ArrayList<>();
        m.put(bucket, lst);
      }
      // Stores v xored with the current b rather than v itself, so the original value cannot be
      // read back without b.
      lst.add(v ^ b);
    }
    return m;
  }
}
