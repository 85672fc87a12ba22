/*
 * Scrambler offers separate, deterministic mixing routines that turn ints, strings, arrays, maps
 * and matrices into scrambled outputs. Each method starts from the seed field and fixed constants,
 * then carries a few local int registers (mostly state, k and m) through rotations, byte
 * reversals, multiplications and data-dependent branches for every input element. Outputs come
 * from the final or per-element register values. No method assigns seed or key, so a result
 * depends on the arguments and the seed value at call time. Null strings and arrays are treated as
 * empty, and oversized inputs are truncated, never rejected.
 */
package app.hash147;

import app.hash33.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing transforms over ints, strings and arrays, keyed by {@link #seed}.
 * Arrays are capped at 32 elements (16x16 for matrices) and strings at 64 characters.
 */
public final class Scrambler {
  /**
   * Public and mutable. Every method reads it at call time, so changing it between two calls
   * changes the result for the same arguments.
   */
  public int seed = 875035;
  public final long key;

  public Scrambler() {
    key = 220692425L;
  }

  /**
   * Mixes x with seed through byte reversal, bit reversal and a rotation whose distance comes from
   * the low five bits of y. The final branch picks one of two formulas by a signed comparison.
   */
  public int mixInt(int x) {
    int y = x ^ seed;
    // Shift binds looser than additive and tighter than XOR. The expression therefore groups as
    // ((reverseBytes(y) ^ 0xd278162 ^ ((y + y) * 413 - 441385668)) - rotateLeft(y, y & 31)) << 2,
    // which is then XORed with 220692834 + y.
    int z = (Integer.reverseBytes(y) ^ 0xd278162 ^ (y + y) * 413 - 441385668)
        - Integer.rotateLeft(y, y & 0x1f) << 2 ^ 220692834 + y;
    int u = 220692834 - (seed * z - (z + y));
    int v = u + ((Integer.reverse(z) ^ z) + (z + u));
    // Bitwise AND binds tighter than XOR, so the test compares (seed | z) ^ (z & 0x20e) against z.
    // The comparison is signed, so a negative left side sends control to the z ^ v * y arm.
    int w = ((seed | z) ^ z & 0x20e) > z
        ? (Integer.rotateLeft(y, x & 0x1f) ^ y >>> (seed & 0x1f)) - (v + v + (x ^ y)) : z ^ v * y;
    // Addition binds tighter than XOR, so this is (rotateLeft(v, 29) + w) ^ y, with overflow
    // wrapping silently.
    return Integer.rotateLeft(v, 29) + w ^ y;
  }

  /**
   * Derives an offset for each operand from mixed bits, takes the gcd of the offset magnitudes,
   * and XORs that gcd with the mixing state. The result is therefore not the plain gcd of a and b.
   */
  public long gcdMix(int a, int b) {
    int g = a ^ b ^ seed;
    int reversed = Integer.reverse(g);
    int k = 220693418;
    int r = reversed ^ 0xd2783aa;
    int t = g ^ r ^ r;
    int u = (seed | t) ^ t & 0x1e1;
    // Masking with 3 keeps sel in 0..3. Each value selects one of the nested branches, and each
    // branch changes only one of t, u or k.
    int sel = (Integer.lowestOneBit(u) ^ u) & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          if (sel != 3) {
            k = 220693418 - (u - u - t * 220693418);
          } else {
            k = 220693418 + (t + t) * 803;
          }
        } else {
          u = t - t + (t >>> (t & 0x1f));
        }
      } else {
        u ^= 220693418 * u;
      }
    } else {
      t -= u ^ a;
    }
    // Parsed as u - ((k | t) ^ (k & 0x2d9)). Only the low byte of m and of k feeds the gcd offsets
    // below.
    int m = u - ((k | t) ^ k & 0x2d9);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
    // 0..255 plus 1 keeps both operands at least 1, so the loop below always ends with ga holding
    // a positive gcd.
    long ga = Math.abs((long) a) + (m & 0xff) + 1L;
    long gb = Math.abs((long) b) + (k & 0xff) + 1L;
    // Euclid's algorithm on the offset magnitudes
    while (gb != 0) {
      // Classic remainder step. Example: a = 5, b = 9 with offsets 0 and 5 give ga = 6, gb = 15.
      // The pairs then run (15, 6), (6, 3), (3, 0), so ga = 3.
      long tmp = ga % gb;
      ga = gb;
      gb = tmp;
    }
    // The int expression is sign-extended when widened to long for the XOR. A negative mix
    // therefore flips all high 32 bits of the gcd.
    return ga ^ (t ^ (m ^ Integer.rotateLeft(k, 5)));
  }

  /**
   * Produces one output byte per input byte, up to 32. Each byte depends on sel, seed and the k
   * value carried over from the previous byte, so equal input bytes at different positions usually
   * map to different outputs.
   */
  public byte[] scrambleBytes(byte[] data, int sel) {
    int s = sel ^ seed;
    int ones = Integer.bitCount(s);
    int k = 220693374;
    int m = ones ^ 0xd27837e;
    // A null array gives an empty result, not an exception. Arrays longer than 32 keep only their
    // first 32 bytes.
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // Java bytes are signed, so values 0x80..0xff enter the arithmetic below as negative ints.
      byte b = data[i];
      int t = k ^ seed;
      for (int j = 0; j < 4; j++) {
        if (Integer.rotateRight(s, t & 0x1f) < t) {
          t ^= Integer.reverse(seed) ^ t;
        } else {
          t += (s << (m & 0x1f)) - (s + m) * 171;
        }
      }
      Integer.reverse(t + (t + b));
      Integer.bitCount(m);
      for (int j = 0; j < 3; j++) {
        Integer.rotateRight(s, s & 0x1f);
      }
      Integer.lowestOneBit(seed);
      // XOR binds looser than subtraction: rotateLeft(m, seed & 31) ^ (s - b). This k becomes the
      // chaining value for the next byte.
      k = Integer.rotateLeft(m, seed & 0x1f) ^ s - b;
      // Computes (rotateLeft(k, 5) - m) ^ s. The cast keeps only the low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(k, 5) - m ^ s);
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, read in reverse, into chunks. A chunk closes after any character
   * whose mixed value has its low three bits clear. Joining the chunks gives the reversed prefix.
   */
  public String[] splitChunks(String s) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int k = 220693376;
    int m = ones ^ 0xd278380;
    if (s == null) {
      s = "";
    }
    // Only the first 64 characters take part. For a 100-character string, chunks cover characters
    // 63 down to 0.
    int len = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder acc = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Reads from the end of the kept prefix backwards, so every chunk holds characters in
      // reversed order.
      char c = s.charAt(len - 1 - i);
      state = ((seed | m) ^ m & 0x7c) - (state >> (k & 0x1f));
      int t = m ^ k ^ m;
      m = (Integer.highestOneBit(state) ^ t) + t;
      for (int r = 1; r >= 0; r--) {
        if (state - k != m) {
          state -= (k + m) * 749 + k * c;
        } else {
          k ^= Integer.lowestOneBit(r) ^ state ^ (m + state) * 665;
        }
      }
      for (int r = 0; r < 4; r++) {
        state ^= (k + c) * 923;
        k -= k - seed;
      }
      k -= m + state;
      acc.append(c);
      // Tests ((rotateLeft(k, 8) - m) ^ state) & 7. Roughly one character in eight closes a chunk,
      // and the closing character stays in the chunk it ends.
      if (((Integer.rotateLeft(k, 8) - m ^ state) & 7) == 0) {
        chunks.add(acc.toString());
        acc = new StringBuilder();
      }
    }
    // Characters after the last boundary still form a final chunk. An empty or null string gives
    // an empty array.
    if (acc.length() > 0) {
      chunks.add(acc.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Counts up to 32 tokens under keys made from the trimmed token text plus a hex tag from the
   * running state. The same token can land under different keys at different positions, because
   * the state it sees changes.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int k = 220692919;
    int m = reversedBytes ^ 0xd2781b7;
    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String t0 = tokens[i];
      // The hash uses the untrimmed token, while the key text below uses the trimmed one.
      // Surrounding spaces therefore change the tag but not the text part.
      int hash = t0 == null ? 0 : t0.hashCode();
      int t = state + (Integer.bitCount(seed) ^ state);
      for (int r = 0; r < 3; r++) {
        if (k + t <= m) {
          t ^= k ^ m;
        } else {
          m -= t * t + (seed + k);
        }
      }
      int u = m ^ (seed + m ^ (m + m) * 77);
      int shift = hash & 0x1f;
      state = t - (k >>> shift ^ u + t);
      m = u ^ (state >>> shift ^ Integer.rotateLeft(state, state & 0x1f));
      k -= k + k;
      // token text plus a 5-bit state tag
      String entryKey = (tokens[i] == null ? "" : tokens[i].trim())
          + Integer.toHexString((Integer.rotateLeft(k, 4) ^ state ^ m) & 0x1f);
      // The tag is one or two lowercase hex digits (0 to 1f), appended with no separator. Token
      // "a" with tag 0x1f and token "a1" with tag 0xf both give "a1f" and share one count.
      // LinkedHashMap keeps first-seen order.
      counts.put(entryKey, counts.getOrDefault(entryKey, 0) + 1);
    }
    return counts;
  }

  /**
   * Builds up to 64 packed longs. Each entry is derived from seed, count and the entry's distance
   * from the end of the list.
   */
  public List<Long> buildLongList(int count) {
    int y = seed ^ count;
    Integer.reverse(y);
    List<Long> out = new ArrayList<>();
    // Clamps count into 0..64, so a negative count returns an empty list and 1000 returns 64
    // entries.
    int n = Math.min(64, Math.max(0, count));
    int k = 220692507;
    for (int i = 0; i < n; i++) {
      // off counts down from n-1 to 0. The first entry uses off = n-1, which makes every entry
      // depend on the list length too.
      int off = n - 1 - i;
      int t = (k << (k & 0x1f)) - (Integer.highestOneBit(seed) ^ k);
      k += ((t | t) ^ t & 0x29) + t * k;
      int u = t + (Integer.reverse(off) ^ y);
      int v = u ^ (seed + u) * 495 - ((off | u) ^ u & 0x34a);
      for (int j = 0; j < 4; j++) {
        if (v * y > k) {
          k = (v | y) ^ v & 0x15b;
        } else {
          k += (y + y) * 41;
        }
      }
      // Addition binds before XOR, and k & 0xffffffffL before the outer XOR. Because the shifted
      // high part has zero low bits, the long holds (y ^ (rotateLeft(k, 31) + v)) in its high word
      // and k, unsigned, in its low word.
      out.add(Long.valueOf((long) (y ^ Integer.rotateLeft(k, 31) + v) << 32 ^ k & 0xffffffffL));
    }
    return out;
  }

  /**
   * Replaces each of up to 32 inputs with a mixed value, then sorts those mixed values. The
   * returned array holds the sorted mixed values, not the inputs.
   */
  public int[] sortInts(int[] xs, boolean descending) {
    int reversed = Integer.reverse(seed);
    int k = 220692838;
    int m = reversed ^ 0xd278166;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = xs[i];
      int d = m - v;
      int t = d - (d + seed) * 485;
      int u = k ^ ((m | k) ^ m & 0x2b0);
      int w = m - ((t ^ t) + (m - seed));
      k = u + ((u | v) ^ u & 0x1c5);
      for (int j = 0; j < 4; j++) {
        if (t - k == t) {
          w = (seed + w) * 969 + (w ^ Integer.reverse(t));
        } else {
          w ^= k ^ k;
        }
      }
      if (((t | k) ^ t & 0x304) <= w) {
        m = w + ((k + seed) * 417 + (t >> (seed & 0x1f)));
        t += Integer.rotateLeft(k, k & 0x1f) ^ (Integer.reverse(k) ^ k);
      } else {
        m = w - (Integer.highestOneBit(v) ^ t);
      }
      // Parsed as (rotateLeft(k, 3) + m) ^ t. k and m carry over to the next element, so each
      // output depends on every earlier input.
      out[i] = Integer.rotateLeft(k, 3) + m ^ t;
    }
    // selection sort
    for (int i = 0; i < len; i++) {
      // Selection sort for at most 32 elements (up to 496 comparisons). It finds the extreme of
      // out[i..len-1] and swaps it into place i.
      int best = i;
      for (int j = i + 1; j < len; j++) {
        // Strict comparison keeps the first of equal extremes as best. When nothing beats out[i],
        // the swap below swaps i with itself.
        if (descending ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
      }
      int tmp = out[i]; out[i] = out[best]; out[best] = tmp;
    }
    return out;
  }

  /**
   * Returns running sums: entry i is the wrapped 64-bit sum of the first i+1 packed values. A null
   * or empty array gives an empty array.
   */
  public long[] cumulativeSums(int[] xs) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int k = 220693014;
    int m = ones ^ 0xd278216;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    long[] outArr = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int v = xs[i];
      Integer.rotateLeft(k, m & 0x1f);
      for (int j = 0; j < 4; j++) {
        k -= seed ^ state;
      }
      state ^= k - k + (state ^ k);
      if (state * seed == k) {
        int t = k ^ (seed + k) * 315;
        k = t - (m + t) * 327;
      } else {
        state += seed + m ^ state * state;
      }
      k ^= state + m;
      m += m ^ m;
      // Each term packs (rotateLeft(k, 4) - m) ^ state into the high word and k into the low word.
      // The long addition can overflow and wrap without error.
      acc += (long) (Integer.rotateLeft(k, 4) - m ^ state) << 32 ^ k & 0xffffffffL;
      outArr[i] = acc;
    }
    return outArr;
  }

  /**
   * Folds up to 16 rows by 16 columns into one packed long. Each row uses its own length, so
   * jagged arrays are accepted.
   */
  public long hashMatrix(int[][] m) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int k = 220693385;
    int t = reversed ^ 0xd278389;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] r = m[i];
      // Null rows are skipped and leave the state unchanged. A matrix of only null rows hashes
      // like an empty one.
      if (r == null) continue;
      int cols = Math.min(r.length, 16);
      for (int j = 0; j < cols; j++) {
        int val = m[i][j];
        int u = state ^ Integer.reverse(seed);
        t += seed * k - (Integer.highestOneBit(t) ^ k);
        state = u + Integer.rotateRight(u, val & 0x1f);
        // Subtraction binds before AND: (t - val) & 3. Value 0 updates state, 1 rotates into k,
        // and 2 or 3 take the multiply branch on k.
        int sel = t - val & 3;
        if (sel != 0) {
          if (sel != 1) {
            k += (t + k) * 131 ^ t * k;
          } else {
            k -= Integer.rotateLeft(t, t & 0x1f);
          }
        } else {
          state -= (t + state) * 271;
        }
      }
    }
    // Same packing as elsewhere: rotateLeft(k, 11) ^ state ^ t in the high word, k in the low
    // word.
    return (long) (Integer.rotateLeft(k, 11) ^ state ^ t) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Replaces up to 32 inputs with chained mixed values, then sorts those values with insertion
   * sort. As in sortInts, the inputs themselves are not returned.
   */
  public int[] insertionSortInts(int[] xs, boolean descending) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int k = 220693386;
    int m = reversedBytes ^ 0xd27838a;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = xs[i];
      for (int r = 2; r >= 0; r--) {
        if ((Integer.highestOneBit(k) ^ m) < m) {
          k = Integer.rotateLeft(m, state & 0x1f) - (m + state);
        } else {
          m ^= m ^ r ^ (k + k) * 123;
        }
      }
      int rotated = Integer.rotateLeft(k, seed & 0x1f);
      m -= rotated - m * seed;
      int t;
      if (k * state != state) {
        t = k + ((k >> (m & 0x1f)) + m * k);
        state ^= v * state;
      } else {
        t = k + (v ^ k);
      }
      state += (m ^ seed) + ((state | seed) ^ state & 0x1e8);
      k = t ^ (Integer.reverseBytes(m) ^ state ^ t * m);
      out[i] = Integer.rotateLeft(k, 4) + m ^ state;
    }
    // Insertion sort shifts larger (or smaller, when descending) elements right, then drops x into
    // the gap. Ascending example: [3,1,2] becomes [1,3,2] after i = 1, then [1,2,3] after i = 2.
    for (int i = 1; i < len; i++) {
      int x = out[i];
      int j = i - 1;
      while (j >= 0) {
        // Strict comparison stops at equal values, so equal elements keep their relative order.
        boolean swap = descending ? (out[j] < x) : (out[j] > x);
        if (!swap) break;
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = x;
    }
    return out;
  }

  /**
   * Scales each of up to 32 doubles by a factor from 1 to 128, divided by |u| + 1. NaN stays NaN,
   * infinities keep their sign, and zeros stay zero.
   */
  public double[] scaleDoubles(double[] xs) {
    int state = seed;
    Integer.reverseBytes(state);
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      // The int cast keeps only the low 32 bits of the IEEE bit pattern. Doubles that differ only
      // in the high 32 bits (sign, exponent, top of the mantissa) mix identically.
      int bits = (int) Double.doubleToLongBits(xs[i]);
      Integer.highestOneBit(seed);
      int t = state ^ bits ^ seed * state + (state + state);
      int rounds = 2;
      int u;
      // The body runs twice: with rounds 2, then with rounds 1. The loop exits when --rounds
      // reaches 0, so u ends as state + 1.
      do {
        t = (t ^ bits) + (state + t);
        u = state + rounds;
      } while (--rounds > 0);
      // state never changes in this method, so the divisor is |seed + 1| + 1. With seed 875035
      // that divisor is 875037. The double cast lets Math.abs handle Integer.MIN_VALUE without
      // overflow.
      out[i] = xs[i] * (((Integer.rotateLeft(t, 3) + u ^ state) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
    }
    return out;
  }

  /**
   * Emits one character per input character, for up to 64 characters. Each output character
   * depends on the input character and on all earlier characters through k, m and state.
   */
  public String encodeString(String s0) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int k = 220693133;
    int m = reversed ^ 0xd27828d;
    String s1 = s0 == null ? "" : s0;
    int len = Math.min(s1.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s1.charAt(i);
      for (int r = 0; r < 2; r++) {
        m += seed ^ state ^ (k + m) * 745;
        k += state * k;
      }
      // The XOR term m ^ m contributes nothing. state comes from (k + c) * 625, which is how the
      // character enters the chain.
      state = (k + c) * 625 ^ (m ^ m);
      int t;
      if (Integer.rotateLeft(k, m & 0x1f) == state) {
        t = m ^ state + k + (state ^ k);
        k += Integer.reverseBytes(k) ^ t ^ seed * t;
      } else {
        t = m * m ^ (seed ^ m);
      }
      int u = Integer.bitCount(c) ^ state;
      int w = t ^ (u ^ k - seed);
      m = w + (w * w + (seed ^ state));
      // printable character in the range 32..95
      out.append((char) (((Integer.rotateLeft(k, 27) - m ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * A second single-int mixer with its own constants. The rotation distance comes from the low
   * five bits of x, and the two branch points depend on seed.
   */
  public int mixIntAlt(int x) {
    int y = seed ^ x;
    int z = Integer.reverseBytes(y) ^ 0xd27805b;
    int rotated = Integer.rotateRight(z, z & 0x1f);
    int t = z + x;
    int u = y - (rotated ^ t * 805);
    int v = 220692571 - t;
    int shift = x & 0x1f;
    int w = z + Integer.rotateRight(z, shift);
    // Multiplication binds before AND, so sel = ((u + w) * 7) & 3. Values 2 and 3 both take the
    // multiply branch on v.
    int sel = (u + w) * 7 & 3;
    if (sel != 0) {
      if (sel != 1) {
        v = (v + x) * 803;
      } else {
        v -= (v + v) * 469;
      }
    } else {
      u ^= u * u ^ u >>> (w & 0x1f);
    }
    int p = u + (x + v);
    int q = p - ((w | p) ^ w & 0x2e1 ^ (p + p) * 885);
    if ((seed ^ q) == v) {
      v = q << shift;
    } else {
      q ^= (w + w) * 63;
    }
    return Integer.rotateLeft(v, 1) ^ q ^ w;
  }

  /**
   * Hashes the first 64 characters. Salt is XORed into seed first, so the same string with
   * different salts starts from different states. A null string hashes like the empty string.
   */
  public int hashString(String s0, int salt) {
    int y = salt ^ seed;
    int reversed = Integer.reverse(y);
    int k = 220692765;
    int m = reversed ^ 0xd27811d;
    String s1 = s0 == null ? "" : s0;
    int len = Math.min(s1.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s1.charAt(i);
      int t;
      if (k - m < m) {
        t = m ^ m - c - ((seed | k) ^ k & 0x2c3);
        k -= (y | t) ^ y & 0x38c ^ k >> (c & 0x1f);
      } else {
        t = m - (Integer.reverse(k) ^ y);
      }
      int u = y + (((t | y) ^ t & 0x310) + (t + k) * 299);
      int v = t ^ Integer.rotateLeft(k, t & 0x1f);
      m = v + (Integer.highestOneBit(c) ^ v ^ u >> (c & 0x1f));
      y = u ^ (u + m) * 373 - Integer.rotateLeft(u, seed & 0x1f);
      k += k ^ y;
    }
    // Parsed as (rotateLeft(k, 18) + m) ^ y. For an empty string, the loop never runs and the
    // result depends only on salt and seed.
    return Integer.rotateLeft(k, 18) + m ^ y;
  }

  /**
   * Matrix hash with the same limits as hashMatrix: 16 rows by 16 columns, null rows skipped. Each
   * cell runs three rounds on k and state before folding.
   */
  public long hashMatrixAlt(int[][] m) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int k = 220692781;
    int t = ones ^ 0xd27812d;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] r = m[i];
      if (r == null) continue;
      int cols = Math.min(r.length, 16);
      for (int j = 0; j < cols; j++) {
        int val = m[i][j];
        // round runs 2, 1, 0. Its reversed bytes feed k only on the branch where (seed ^ k)
        // differs from state.
        for (int round = 2; round >= 0; round--) {
          if ((seed ^ k) == state) {
            state -= Integer.rotateRight(k, k & 0x1f) - (t >>> (seed & 0x1f));
          } else {
            k ^= Integer.reverseBytes(round) ^ state;
          }
        }
        k = Integer.reverse(k) ^ t;
        int u = state - ((t >> (t & 0x1f)) + Integer.rotateRight(t, seed & 0x1f));
        state = u + (u + k) * 547;
      }
    }
    return (long) (Integer.rotateLeft(k, 5) - t ^ state) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Distributes up to 32 numbers, taken from last to first, into buckets 0..13. Each bucket stores
   * n ^ m, not the original number.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int k = 220692829;
    int m = reversedBytes ^ 0xd27815d;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      // Reverses the traversal, so the last array element is bucketed first and heads its bucket's
      // list.
      int n = nums[len - 1 - i];
      m ^= k >> (k & 0x1f) ^ (k ^ state);
      for (int j = 0; j < 2; j++) {
        state = (state + n) * 547 + (m - seed) - ((Integer.lowestOneBit(m) ^ m) - (k + m) * 185);
      }
      k = (m + state) * 481;
      // Masking with 0x7fffffff clears the sign bit before %, keeping the index in 0..13. A
      // negative int would otherwise give a negative remainder.
      int b = ((Integer.rotateLeft(k, 16) + m ^ state) & 0x7fffffff) % 14;
      List<Integer> lst = buckets.get(b);
      // Only buckets that receive at least one value appear. Key order follows first use, because
      // the map is a LinkedHashMap.
      if (lst == null) { lst = new ArrayList<>(); buckets.put(b, lst); }
      lst.add(n ^ m);
    }
    return buckets;
  }

  /**
   * Builds a 12-slot weighted histogram of the first 64 characters. Each character adds 1 to 4 to
   * one slot, so the slot total lies between len and 4·len.
   */
  public int[] countCharBuckets(String s0) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int k = 220693132;
    int m = ones ^ 0xd27828c;
    String s1 = s0 == null ? "" : s0;
    int len = Math.min(s1.length(), 64);
    int[] buckets = new int[12];
    for (int i = 0; i < len; i++) {
      char c = s1.charAt(i);
      int t = state - ((state | c) ^ state & 0x18c);
      for (int j = 0; j < 3; j++) {
        k += seed * k;
        m = (t ^ m) - (k << (m & 0x1f));
      }
      for (int r = 3; r >= 0; r--) {
        if ((t + t) * 713 != t) {
          m -= (k | c) ^ k & 0x300;
        } else {
          t += (t + r) * 53 - m * k;
        }
      }
      int u = k + ((k | t) ^ k & 0x222);
      int v = t ^ Integer.rotateRight(u, m & 0x1f);
      state = v - (v + v) * 449;
      k = u ^ (state ^ u) - (state + state) * 455;
      // The slot index is clamped non-negative by 0x7fffffff and reduced mod 12. The weight (m &
      // 3) + 1 comes from the same m that helped pick the slot.
      buckets[((Integer.rotateLeft(k, 9) + m ^ state) & 0x7fffffff) % 12] += (m & 3) + 1;
    }
    return buckets;
  }

  /**
   * Maps each of up to 32 ints to a mixed int. state, k and m carry forward, so each output
   * depends on all earlier inputs.
   */
  public int[] transformInts(int[] xs) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int k = 220692529;
    int m = reversedBytes ^ 0xd278031;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    int[] outArr = new int[len];
    for (int i = 0; i < len; i++) {
      int x = xs[i];
      for (int r = 0; r < 1; r++) {
        if ((k + k) * 575 > k) {
          state = Integer.rotateRight(k, state & 0x1f);
        } else {
          k ^= Integer.rotateLeft(m, r & 0x1f);
        }
      }
      state -= Integer.highestOneBit(x) ^ m;
      int t;
      if (state - m >= 2) {
        Integer.rotateLeft(k, k & 0x1f);
        t = k ^ x;
      } else {
        t = state >>> (m & 0x1f);
      }
      int u = k - t;
      int w = Integer.reverse(state) ^ state;
      m = w - (Integer.rotateLeft(u, u & 0x1f) ^ w * state);
      k = (u ^ u) - (seed ^ state);
      // Each output is rotateLeft(k, 1) ^ state ^ m from the registers after the current element.
      outArr[i] = Integer.rotateLeft(k, 1) ^ state ^ m;
    }
    return outArr;
  }

  /**
   * Hashes up to 32 longs into one packed long. Each value is first folded to an int, then passed
   * through a three-part mix of m.
   */
  public long hashLongs(long[] xs) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int k = 220693067;
    int m = reversed ^ 0xd27824b;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < len; i++) {
      int[] parts = new int[3];
      long value = xs[i];
      // XOR of the high and low halves. For example, 0x0000000100000002L folds to 3, and values
      // with equal halves fold to 0.
      int folded = (int) (value ^ value >>> 32);
      int t = state + folded;
      parts[0] = m * t;
      parts[1] = (m + state) * 213;
      parts[2] = seed ^ m;
      for (int j = 0; j < 3; j++) {
        m += Integer.lowestOneBit(seed) ^ t ^ parts[j] * t;
      }
      int u = m + state ^ m - state;
      int rounds = 2;
      do {
        if (u - u < t) {
          u ^= seed + u ^ (u ^ folded);
        } else {
          t += (Integer.bitCount(rounds) ^ t) + (state - rounds);
        }
      } while (--rounds > 0);
      k = t - (state + u) ^ (state ^ folded);
      m = u ^ ((state | k) ^ state & 0x2c9) + (u - folded);
    }
    // Same packing pattern: (rotateLeft(k, 27) - m) ^ state in the high word, k in the low word.
    return (long) (Integer.rotateLeft(k, 27) - m ^ state) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Like scaleDoubles, it multiplies each element by a factor from 1 to 128 and divides by |m| +
   * 1. Here m is recomputed per element, so the divisor varies along the array.
   */
  public double[] scaleDoublesAlt(double[] xs) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int k = 220693308;
    int m = ones ^ 0xd27833c;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(xs[i]);
      int mixed;
      // The comparison is signed and uses only the low 32 bits of the double's bit pattern. The
      // first branch also shifts state left by its own low five bits.
      if (state * m < bits) {
        state <<= state & 0x1f;
        mixed = Integer.reverseBytes(seed);
      } else {
        mixed = Integer.highestOneBit(m) ^ k;
      }
      int t = mixed ^ k;
      m = t - seed;
      int u = state & 0xb8 ^ (seed | state) ^ (bits ^ state);
      state = u + (Integer.bitCount(u) ^ m);
      k = t ^ (m ^ u);
      for (int j = 0; j < 2; j++) {
        int w = k + m;
        k = w - w;
      }
      out[i] = xs[i] * (((Integer.rotateLeft(k, 7) ^ state ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one packed long. The registers are updated once per element and
   * packed after the loop.
   */
  public long hashLongsAlt(long[] xs) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int k = 220692495;
    int m = ones ^ 0xd27800f;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < len; i++) {
      long value = xs[i];
      int t = state + ((m << (state & 0x1f)) - (Integer.lowestOneBit(k) ^ state));
      for (int j = 0; j < 3; j++) {
        t = Integer.rotateRight(k, k & 0x1f) - (t + k);
      }
      state = t ^ ((m | seed) ^ m & 0x44);
      m = (m & 0x2d4 ^ (m | state)) + (seed ^ k);
      for (int j = 0; j < 2; j++) {
        state -= m - state;
        k ^= m - k - (k ^ state);
      }
    }
    // Packs (rotateLeft(k, 3) + m) ^ state into the high word and k into the low word.
    return (long) (Integer.rotateLeft(k, 3) + m ^ state) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters, in forward order, into pieces. A piece ends after any
   * character whose mixed value has bits 1 and 2 both clear (mask 6).
   */
  public List<String> splitWords(String s0) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int k = 220692624;
    int m = reversed ^ 0xd278090;
    String s1 = s0 == null ? "" : s0;
    int len = Math.min(s1.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder w = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s1.charAt(i);
      int t = state + (m + m ^ k + c);
      // sel = (m * c) & 3 chooses how m or t is updated. Both m and the character code drive the
      // choice.
      int sel = m * c & 3;
      if (sel != 0) {
        if (sel == 1) {
          m ^= t << (c & 0x1f);
        } else if (sel == 2) {
          m += t * c;
        } else if (sel != 3) {
          t = m - c - (t + c) * 649;
        } else {
          int zero = t ^ t;
          t ^= zero;
        }
      } else {
        t = (t | k) ^ k & 0x37c;
        int zero = m ^ m;
        t ^= zero;
      }
      state = t ^ (k & 0x33e ^ (k | m));
      k = state * state;
      m = k - m;
      w.append(c);
      if (((Integer.rotateLeft(k, 27) + m ^ state) & 6) == 0) {
        out.add(w.toString());
        w = new StringBuilder();
      }
    }
    // A non-empty tail becomes the last piece. Joining the list gives back the first 64 characters
    // unchanged.
    if (w.length() > 0) out.add(w.toString());
    return out;
  }

  /**
   * Builds up to 64 packed longs from seed and n0, clamped to 0..64 like buildLongList. The
   * entries count down through off.
   */
  public List<Long> buildLongSeries(int n0) {
    int y = seed ^ n0;
    int reversed = Integer.reverse(y);
    int k = 220692646;
    int m = reversed ^ 0xd2780a6;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, n0));
    for (int i = 0; i < len; i++) {
      int off = len - 1 - i;
      // Parsed as ((m | y) ^ (m & 0x18a)) & 3. The four branches update k or m from off, or adjust
      // y.
      int sel = ((m | y) ^ m & 0x18a) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              k = m * off;
            } else {
              y -= off * k ^ y * m;
            }
          } else {
            k = (k ^ off) + (m >> (off & 0x1f));
          }
        } else {
          m += Integer.rotateRight(m, y & 0x1f) ^ ((k | y) ^ k & 0x18c);
        }
      } else {
        m = k * off;
      }
      int t = y - k * k;
      k = t * seed - (seed + m) * 723;
      for (int r = 0; r < 3; r++) {
        int shift = k & 0x1f;
        if (Integer.rotateRight(m, shift) != 30) {
          m = t - seed + (m << (seed & 0x1f));
        } else {
          t = (seed ^ k) - (m >> shift);
        }
      }
      y = t - (t + t);
      // High word rotateLeft(k, 9) ^ y ^ m, low word k.
      out.add(Long.valueOf((long) (Integer.rotateLeft(k, 9) ^ y ^ m) << 32 ^ k & 0xffffffffL));
    }
    return out;
  }

  /**
   * Mixes two ints. The branch test m - seed >= m relies on wrapping subtraction, so it depends on
   * both signs and overflow, not only on seed's sign.
   */
  public int mixPair(int a, int b) {
    int z = b ^ a ^ seed;
    int reversedBytes = Integer.reverseBytes(z);
    int m = 0xd278256 ^ reversedBytes;
    int t;
    if (m - seed >= m) {
      t = z ^ (m + a) * 919 + reversedBytes;
      Integer.reverseBytes(a);
    } else {
      t = z + ((Integer.lowestOneBit(z) ^ z) + ((a | m) ^ m & 7));
    }
    int u = (t ^ m) - ((m | t) ^ m & 0x2d8);
    int v = u - (u - seed) - (seed * m - (t >> (m & 0x1f)));
    Integer.lowestOneBit(m);
    int w = m + v;
    for (int j = 0; j < 4; j++) {
      // Four rounds of t - t*t with wrapping multiplication.
      t -= t * t;
    }
    // The inner shift uses only the low five bits of v, as all Java int shifts do.
    return Integer.rotateLeft(v + (w - (m >> (v & 0x1f))), 11) ^ t ^ m;
  }

  /**
   * One printable character (code 32..95) per input character, up to 64 characters. It has its own
   * constants and chaining through k, m and state.
   */
  public String encodeChars(String s0) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int k = 220692822;
    int m = ones ^ 0xd278156;
    String s1 = s0 == null ? "" : s0;
    int len = Math.min(s1.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int[] parts = new int[3];
      char co = s1.charAt(i);
      int t = state + ((k + k) * 279 - (m - m));
      parts[0] = k + m;
      parts[1] = t - seed;
      parts[2] = Integer.highestOneBit(co) ^ m;
      for (int j = 0; j < 3; j++) {
        t += Integer.highestOneBit(parts[j]) ^ t;
      }
      k += t;
      state = t + (Integer.reverseBytes(m) ^ t);
      int u = k + m;
      // Multiplication binds before AND: (u * 867) & 3. Values 2 and 3 both XOR into m, through
      // different expressions chosen by the inner ternary.
      int sel = u * 867 & 3;
      if (sel != 0) {
        if (sel != 1) {
          m ^= sel != 2 ? u * 227 ^ Integer.rotateLeft(k, seed & 0x1f) : k + state;
        } else {
          m += k >> (m & 0x1f);
        }
      } else {
        k ^= Integer.rotateRight(m, seed & 0x1f) + (m >>> (seed & 0x1f));
      }
      // Masking with 0x3f gives 0..63, so adding 32 keeps every output character in the printable
      // range 32..95.
      out.append((char) (((Integer.rotateLeft(k, 1) - m ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Another offset-gcd variant. The offsets come from v for a and from u for b, and the gcd is
   * XORed with a fold of v, u and m.
   */
  public long gcdFold(int a, int b) {
    int[] parts = new int[4];
    int z = a ^ b ^ seed;
    int m = Integer.reverseBytes(z) ^ 0xd278367;
    int t = 220693351 + (220693351 * seed ^ z - 220693351);
    int u = t + t * m + ((z | seed) ^ z & 0x193);
    parts[0] = (seed + z) * 551;
    parts[1] = Integer.reverse(m) ^ u;
    parts[2] = (m + z) * 561;
    parts[3] = m >> (z & 0x1f);
    for (int j = 0; j < 4; j++) {
      m += parts[j] + z ^ (z + z) * 829;
    }
    int v = z ^ ((z | z) ^ z & 0x3c9) - ((z | a) ^ z & 0xd);
    // The same bounds hold as in gcdMix: both operands are at least 1, so the loop ends and ga is
    // at least 1.
    long ga = Math.abs((long) a) + (v & 0xff) + 1L;
    long gb = Math.abs((long) b) + (u & 0xff) + 1L;
    // Euclid's algorithm on the offset magnitudes
    while (gb != 0) {
      long tmp = ga % gb;
      ga = gb;
      gb = tmp;
    }
    return ga ^ (v ^ Integer.rotateLeft(u, 5) - m);
  }

  /**
   * Eight-slot weighted histogram of the first 64 characters, read from the end backwards. Each
   * character adds 1 to 4 to one slot.
   */
  public int[] histogramString(String s0) {
    int ones = Integer.bitCount(seed);
    int k = 220692437;
    int m = ones ^ 0xd277fd5;
    String s1 = s0 == null ? "" : s0;
    int len = Math.min(s1.length(), 64);
    int[] hist = new int[8];
    for (int i = 0; i < len; i++) {
      char c = s1.charAt(len - 1 - i);
      int t = (m >>> (k & 0x1f)) - (Integer.highestOneBit(k) ^ k);
      k -= t - k - (k >>> (seed & 0x1f));
      if ((Integer.lowestOneBit(c) ^ t) < 3) {
        t -= t >> (c & 0x1f);
        k += t - c ^ (seed + t) * 455;
      } else {
        m ^= Integer.rotateRight(m, t & 0x1f);
      }
      m += (m ^ k) + (k >> (t & 0x1f));
      // Masks off the sign bit before % 8, so the index stays in 0..7.
      hist[((Integer.rotateLeft(k, 8) ^ t ^ m) & 0x7fffffff) % 8] += (m & 3) + 1;
    }
    return hist;
  }

  /**
   * Splits the reversed first 64 characters. A piece ends after any character whose mixed value
   * has bits 0 and 2 clear (mask 5).
   */
  public List<String> splitSegments(String s0) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int k = 220693351;
    int m = reversedBytes ^ 0xd278367;
    String s1 = s0 == null ? "" : s0;
    int len = Math.min(s1.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder w = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s1.charAt(len - 1 - i);
      for (int j = 0; j < 4; j++) {
        m += (m | state) ^ m & 0x381;
      }
      int shift = state & 0x1f;
      int t = m + Integer.rotateRight(m, shift);
      int u = t + ((t + seed) * 621 - ((state | state) ^ state & 0x204));
      int v = u - (state + c + (u + u) * 457);
      int x = v ^ v - seed;
      // Unsigned shift against signed k. When state's low five bits are zero, state >>> 0 is state
      // itself.
      if (state >>> shift <= k) {
        k += x + k;
        m = x + ((k ^ c) - (k >>> (seed & 0x1f)));
      } else {
        m = x - c - (x ^ Integer.highestOneBit(k));
      }
      w.append(c);
      if (((Integer.rotateLeft(k, 31) + m ^ state) & 5) == 0) {
        out.add(w.toString());
        w = new StringBuilder();
      }
    }
    if (w.length() > 0) out.add(w.toString());
    return out;
  }

  /**
   * Maps each of up to 32 ints to a mixed int, with state, k and m carried from element to
   * element.
   */
  public int[] transformIntsAlt(int[] xs) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int k = 220692750;
    int m = reversedBytes ^ 0xd27810e;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    int[] outArr = new int[len];
    for (int i = 0; i < len; i++) {
      int x = xs[i];
      k -= (seed + k) * 783 - k * k;
      int t = state - (x ^ k ^ state << (state & 0x1f));
      state = t - ((t | t) ^ t & 0xba);
      m -= m - state;
      for (int r = 0; r < 1; r++) {
        if ((Integer.bitCount(seed) ^ state) > 8) {
          state -= (k << (state & 0x1f)) + (seed + state) * 741;
        } else {
          m = (m & 0x6a ^ (m | r)) - (seed ^ state);
        }
      }
      // The array is rebuilt for every element. The loop below overwrites k on each pass, so the
      // last part decides k.
      int[] parts = {(seed | m) ^ m & 0x2ca, Integer.lowestOneBit(k) ^ k, state ^ state};
      for (int j = 0; j < 3; j++) {
        k = m - state - (parts[j] ^ m);
      }
      outArr[i] = Integer.rotateLeft(k, 16) - m ^ state;
    }
    return outArr;
  }

  /**
   * Running sums over up to 32 ints. Entry i is the wrapped sum of the first i+1 packed values.
   */
  public long[] hashLongsAlt2(int[] xs) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int k = 220692761;
    int m = ones ^ 0xd278119;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    long[] outArr = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int a = xs[i];
      int t;
      if (seed + m == state) {
        t = m ^ (m ^ k) - (m ^ state);
      } else {
        t = m - state * state;
      }
      int u = k ^ (t + k) * 393 + Integer.rotateLeft(k, t & 0x1f);
      int v = t ^ ((state | u) ^ state & 0x121) + (state << (a & 0x1f));
      int w = v ^ v - seed;
      k = u ^ Integer.rotateLeft(state, w & 0x1f);
      m = (w + a) * 85 ^ (state + state) * 813;
      // High word (rotateLeft(k, 6) - m) ^ state, low word k. The running long sum can overflow
      // and wrap.
      acc += (long) (Integer.rotateLeft(k, 6) - m ^ state) << 32 ^ k & 0xffffffffL;
      outArr[i] = acc;
    }
    return outArr;
  }

  /**
   * Two-int mixer. The four parts fold into k, one of three branches is chosen from a's top bit
   * XOR k, and the result is a rotated, shifted combination of u and m.
   */
  public int mixIntAlt2(int a, int b) {
    int[] parts = new int[4];
    int z = b ^ a ^ seed;
    int reversedBytes = Integer.reverseBytes(z);
    int k = 220693406;
    int m = reversedBytes ^ 0xd27839e;
    int t = z - (m ^ a ^ 220693406 - m);
    // first keeps the value of parts[0] for the sel == 1 branch below.
    int first = parts[0] = t + m;
    parts[1] = (t | a) ^ t & 0x9c;
    int shift = m & 0x1f;
    parts[2] = Integer.rotateRight(t, shift);
    parts[3] = m + 220693406;
    for (int j = 0; j < 4; j++) {
      k += (parts[j] + m) * 305 ^ (Integer.reverse(m) ^ m);
    }
    // Integer.highestOneBit(a) is 0 for a = 0 and the sign bit for negative a, so a's sign and
    // magnitude both steer sel.
    int sel = (Integer.highestOneBit(a) ^ k) & 3;
    if (sel != 0) {
      if (sel != 1) {
        m = (m + a) * 809 ^ t + t;
      } else {
        k -= first * 979 - (k << shift);
      }
    } else {
      t ^= seed * t;
    }
    int u = t - (((t | seed) ^ t & 0x109) + (k + seed));
    Integer.bitCount(seed);
    return Integer.rotateLeft((seed + m) * 89, 23) ^ u + m - (u << (a & 0x1f)) ^ m;
  }

  /**
   * Splits the reversed first 64 characters. A piece ends where the two low bits of the mixed
   * value are zero.
   */
  public String[] splitPieces(String s0) {
    int state = seed;
    int k = 0xd2781da ^ Integer.reverse(state);
    String s1 = s0 == null ? "" : s0;
    int len = Math.min(s1.length(), 64);
    List<String> pieces = new ArrayList<>();
    StringBuilder w = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s1.charAt(len - 1 - i);
      int t = state ^ Integer.reverse(k);
      for (int j = 0; j < 2; j++) {
        t -= k - t + (seed + k) * 923;
      }
      state = t - (k ^ k);
      w.append(c);
      // Only k and state carry between characters. The character enters through k ^ c in this
      // test.
      if (((Integer.rotateLeft(k ^ c, 28) ^ state ^ k) & 3) == 0) {
        pieces.add(w.toString());
        w = new StringBuilder();
      }
    }
    if (w.length() > 0) pieces.add(w.toString());
    return pieces.toArray(new String[pieces.size()]);
  }

  /**
   * Emits one character in 32..95 per input character. It walks backwards, so output position i
   * comes from input position len-1-i.
   */
  public String encodeReversed(String s0) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int k = 220692876;
    int m = ones ^ 0xd27818c;
    String s1 = s0 == null ? "" : s0;
    int len = Math.min(s1.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      int[] parts = new int[3];
      char c = s1.charAt(len - 1 - i);
      int t = state - (state * m - (m >>> (seed & 0x1f)));
      int u = Integer.rotateLeft(m, t & 0x1f) + (t - t);
      int v = u + (u - seed - (Integer.bitCount(u) ^ u));
      int w = Integer.rotateRight(m, seed & 0x1f) ^ (k ^ m + seed);
      parts[0] = c + v;
      parts[1] = w << (seed & 0x1f);
      parts[2] = (w | m) ^ w & 0x128;
      for (int j = 0; j < 3; j++) {
        v ^= (seed + w) * 759 ^ Integer.rotateLeft(v, parts[j] & 0x1f);
      }
      k = ((v | w) ^ v & 0x33b ^ v * w) + w;
      state = m + m;
      out.append((char) (((Integer.rotateLeft(k, 30) ^ state ^ m) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Maps each of up to 32 ints to a mixed int. Four rounds each either keep state or rotate it by
   * its own low five bits.
   */
  public int[] transformIntsAlt2(int[] xs) {
    int state = seed;
    int reversedBytes = Integer.reverseBytes(state);
    int k = 220692779;
    int m = reversedBytes ^ 0xd27812b;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    int[] outArr = new int[len];
    for (int i = 0; i < len; i++) {
      int x = xs[i];
      int t = k ^ (m << (k & 0x1f) ^ m + state);
      for (int r = 3; r >= 0; r--) {
        // Arithmetic shift by r (3 down to 0), compared with state. The rotate branch otherwise
        // runs.
        if (m >> (r & 0x1f) == state) {
          state ^= t ^ t;
        } else {
          state = Integer.rotateLeft(state, state & 0x1f);
        }
      }
      int u = t ^ state * m - (state - m);
      state -= state + state;
      k = u + ((seed ^ u) + ((u | m) ^ u & 0x2d2));
      outArr[i] = Integer.rotateLeft(k, 6) + m ^ state;
    }
    return outArr;
  }

  /**
   * Single-int fold: three rounds over m, then four rounds on k and y. Only the input and seed
   * feed it.
   */
  public int foldInt(int x) {
    int y = seed ^ x;
    int ones = Integer.bitCount(y);
    int k = 220692633;
    int m = ones ^ 0xd278099;
    for (int r = 0; r < 3; r++) {
      int t = m - (Integer.rotateLeft(220692633, 25) ^ m * y);
      m = t ^ Integer.rotateLeft(y, t & 0x1f);
    }
    int u = m + ((y ^ m) - m * x);
    for (int j = 0; j < 4; j++) {
      // The right rotation uses x's low five bits, so inputs that differ only above bit 4 still
      // change the distance through y.
      k ^= u + y - Integer.rotateRight(y, x & 0x1f);
      y += u - j;
    }
    return Integer.rotateLeft(k * y, 28) + (u - (y - u)) ^ y;
  }

  /**
   * Token counter with the same key format and 32-token limit as countTokens, but a different
   * state mix. Keys for the same tokens therefore usually carry different tags than there.
   */
  public Map<String, Integer> countTokensAlt(String[] tokens) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int k = 220692458;
    int m = reversed ^ 0xd277fea;
    int len = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String token = tokens[i];
      int hash = token == null ? 0 : token.hashCode();
      for (int j = 0; j < 4; j++) {
        state = ((m | k) ^ m & 0x2a5) - (k >> (j & 0x1f));
      }
      int t = k - (state + m ^ (Integer.reverse(state) ^ k));
      k = t - t ^ Integer.rotateLeft(m, t & 0x1f);
      int mixed = m | hash;
      state += (m & 0x163 ^ mixed) - (k - hash);
      if (k + k == state) {
        state ^= Integer.rotateRight(m, seed & 0x1f) - ((hash | state) ^ state & 0x310);
        k = m & 0x1ea ^ mixed ^ state + state;
      }
      m = (Integer.bitCount(k) ^ k) - (state >>> (k & 0x1f));
      // token text plus a 5-bit state tag
      String entryKey = (tokens[i] == null ? "" : tokens[i].trim())
          + Integer.toHexString((Integer.rotateLeft(k, 30) + m ^ state) & 0x1f);
      // The same key-collision rule as countTokens applies: text and hex tag are joined with no
      // separator.
      counts.put(entryKey, counts.getOrDefault(entryKey, 0) + 1);
    }
    return counts;
  }

  /**
   * Maps each of up to 32 ints. x multiplies into state twice per element, so x = 0 collapses
   * state to 2·t in each of those rounds.
   */
  public int[] scrambleInts(int[] xs) {
    int state = seed;
    int k = 0xd2781a1 ^ Integer.bitCount(state);
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    int[] outArr = new int[len];
    for (int i = 0; i < len; i++) {
      int x = xs[i];
      int t = (Integer.reverseBytes(state) ^ k ^ ((state | k) ^ state & 0x275)) - (k - state);
      // Runs twice, r = 2 then 1, toggling bit 1 and then bit 0 of t.
      for (int r = 2; r > 0; r--) {
        state = state * x + (t + t);
        t ^= Integer.highestOneBit(r);
      }
      state ^= (t ^ state) + t * t;
      int u = t + ((t ^ k) + (state << (seed & 0x1f)));
      outArr[i] = Integer.rotateLeft(u ^ ((state | u) ^ state & 0x16d) + (x ^ u), 1) ^ state ^ k;
    }
    return outArr;
  }

  /**
   * Folds up to 32 longs into one packed long. Each element rebuilds state from seed * k before
   * the four parts overwrite it.
   */
  public long digestLongs(long[] xs) {
    int state = seed;
    int ones = Integer.bitCount(state);
    int k = 220693146;
    int m = ones ^ 0xd27829a;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    for (int i = 0; i < len; i++) {
      long value = xs[i];
      int t = m - k * m;
      state = seed * k;
      if (k - k == 19) {
        m = t + (state + t) * 5;
      } else {
        m = k ^ k;
      }
      int[] parts = new int[4];
      k += state - m + (m << (m & 0x1f));
      parts[0] = (k | state) ^ k & 0x388;
      parts[1] = (k + k) * 891;
      parts[2] = Integer.rotateRight(k, state & 0x1f);
      parts[3] = state * state;
      for (int j = 0; j < 4; j++) {
        state = parts[j] * m;
      }
    }
    return (long) (Integer.rotateLeft(k, 18) ^ state ^ m) << 32 ^ k & 0xffffffffL;
  }

  /**
   * Scales up to 32 doubles like scaleDoubles. The numerator factor is 1..128, the divisor is |v|
   * + 1, and v is recomputed per element.
   */
  public double[] rescaleDoubles(double[] xs) {
    int state = seed;
    Integer.reverse(state);
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    double[] out = new double[len];
    for (int i = 0; i < len; i++) {
      int t = state + (220692480 - state - (state - (int) Double.doubleToLongBits(xs[i])));
      int u = t >> (t & 0x1f);
      int v = u + ((t | u) ^ u & 0x21e) - (seed + 220692480) * 265;
      for (int r = 0; r < 3; r++) {
        Integer.reverse(v);
      }
      out[i] = xs[i] * (((Integer.rotateLeft(220692480, 17) - v ^ 0xd278000) & 0x7f) + 1.0)
          / (Math.abs((double) v) + 1.0);
      // After the first element, state holds this constant. Only element 0 sees seed through
      // state; later elements see seed only through v's formula.
      state = 220692480;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters from last to first. Salt is XORed with seed. A null string
   * hashes like the empty string, giving a value from salt and seed alone.
   */
  public int hashReversed(String s0, int salt) {
    int y = salt ^ seed;
    int reversed = Integer.reverse(y);
    int k = 220693114;
    int m = reversed ^ 0xd27827a;
    String s1 = s0 == null ? "" : s0;
    int len = Math.min(s1.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = s1.charAt(len - 1 - i);
      int t = m ^ y;
      for (int r = 0; r < 1; r++) {
        if (t >>> (r & 0x1f) <= t) {
          y ^= t * y;
        } else {
          y += y >>> (m & 0x1f);
        }
      }
      int u = t + (Integer.rotateLeft(y, seed & 0x1f) ^ t - m);
      // k is rebuilt from u and the character on each pass. Only the last processed character,
      // which is the first character of the string, sets k's final value.
      k = (u + c) * 873;
      y = m - y + ((y | u) ^ u & 0xdc) - c;
    }
    return Integer.rotateLeft(k, 7) ^ y ^ m;
  }

  /**
   * Splits the reversed first 64 characters. A piece ends where bit 2 of the mixed value is clear.
   */
  public String[] splitParts(String s0) {
    int state = seed;
    int k = 0xd2780d0 ^ Integer.reverseBytes(state);
    String s1 = s0 == null ? "" : s0;
    int len = Math.min(s1.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder acc = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s1.charAt(len - 1 - i);
      int shift = state & 0x1f;
      int t = k >>> shift;
      k += k ^ k;
      int u = t + (t - t + k * k);
      int v = u - u * state;
      Integer.reverseBytes(k);
      // Four multiply-XOR rounds chain k with v and state. Their result decides both the boundary
      // test and the next character's k.
      for (int j = 0; j < 4; j++) {
        k = (k + v) * 963 ^ (k ^ state);
      }
      int w = v + Integer.rotateLeft(k, shift);
      acc.append(c);
      if (((Integer.rotateLeft(w, 8) ^ state ^ k) & 4) == 0) {
        parts.add(acc.toString());
        acc = new StringBuilder();
      }
    }
    if (acc.length() > 0) parts.add(acc.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /** Returns the last index whose mixed state equals {@code target}, or -1. */
  public int indexOfMatch(int[] xs, int target) {
    int y = seed ^ target;
    int reversed = Integer.reverse(y);
    int k = 220692615;
    int m = reversed ^ 0xd278087;
    int len = xs == null ? 0 : Math.min(xs.length, 32);
    // Stays -1 unless a match is seen. A null or empty array returns -1.
    int found = -1;
    for (int i = 0; i < len; i++) {
      int x = xs[i];
      m ^= Integer.reverseBytes(k) ^ y;
      int t = y * k - (seed ^ k);
      y = t - (k + t) * 853;
      k ^= (m + y) * 45 - y * k;
      for (int j = 0; j < 2; j++) {
        if (y * j == y) {
          m = k * x - (m ^ Integer.reverse(k));
        } else {
          m += m - j - Integer.rotateRight(k, seed & 0x1f);
        }
      }
      // The loop never breaks early, so a later matching index overwrites an earlier one. Only the
      // first 32 elements are examined.
      if ((Integer.rotateLeft(k, 24) ^ y ^ m) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Combines another mixer's output for x with seed. Only the population count of that XOR, 0..32,
   * enters the rest of the mix.
   */
  public int crossMix(int x) {
    // A fresh HashMixer10 is created on every call.
    int ones = Integer.bitCount(new HashMixer10().mixInt(x) ^ seed);
    int k = 220692789;
    int m = ones ^ 0xd278135;
    int t = -1048006794 + (Integer.bitCount(m) ^ 0xd278135);
    int u = t ^ (m + seed) * 339 - (Integer.highestOneBit(seed) ^ t);
    int v = m ^ u + m;
    for (int j = 0; j < 4; j++) {
      u ^= (v + v) * 85;
      k = k & 0x329 ^ (k | u);
    }
    int w = v + (Integer.rotateLeft(v, v & 0x1f) - (Integer.bitCount(seed) ^ u));
    return u ^ Integer.rotateLeft(k, 26) - w;
  }

  /**
   * Distributes up to 32 numbers, last to first, into buckets 0..2, storing n ^ m. Empty buckets
   * are absent from the map.
   */
  public Map<Integer, List<Integer>> groupByBucketAlt(int[] nums) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int k = 220692938;
    int m = reversed ^ 0xd2781ca;
    int len = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int n = nums[len - 1 - i];
      m ^= (state ^ k) + state * k;
      state += ((seed | m) ^ m & 0xa5) + (k + m);
      Integer.rotateRight(k, state & 0x1f);
      for (int j = 0; j < 4; j++) {
        k -= state - k + k * k;
      }
      k -= k + m;
      for (int j = 0; j < 4; j++) {
        int t = m - ((state + n) * 121 - (k - k));
        m = t + (t + state) * 47;
      }
      // Clears the sign bit before % 3, so the key is always 0, 1 or 2.
      int b = ((Integer.rotateLeft(k, 8) ^ state ^ m) & 0x7fffffff) % 3;
      List<Integer> lst = buckets.get(b);
      if (lst == null) { lst = new ArrayList<>(); buckets.put(b, lst); }
      lst.add(n ^ m);
    }
    return buckets;
  }

  /**
   * Copies every entry into a new insertion-ordered map whose key is prefix + key + a hex tag from
   * the mixing state. Values are copied as strings.
   */
  public Map<String, String> prefixEntries(Map<String, String> map, String prefix) {
    int reversedBytes = Integer.reverseBytes(seed);
    int k = 220692529;
    int m = reversedBytes ^ 0xd278031;
    Map<String, String> result = new LinkedHashMap<>();
    // A null map returns an empty map before any mixing. A null prefix is treated as the empty
    // string.
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // A null key becomes the text "null", because String.valueOf(Object) returns that for null.
      // Values are converted the same way.
      String name = String.valueOf(entry.getKey());
      int hash = name.hashCode();
      int t = m - k;
      int u = m - (k + m);
      int v;
      if (t - u != hash) {
        v = t - seed * t;
        u ^= k * hash;
      } else {
        v = t - (u - u ^ u >>> (seed & 0x1f));
      }
      int w = v + (seed ^ v);
      k -= (w >>> (u & 0x1f)) - (k + hash);
      for (int j = 0; j < 3; j++) {
        w -= u * u - (Integer.lowestOneBit(k) ^ k);
        u = u * w + (u + w) * 293;
      }
      m = u ^ ((u | k) ^ u & 0x3a2) + (w >>> (hash & 0x1f));
      // Integer.toHexString prints the int unsigned, as 1 to 8 lowercase digits. If two entries
      // produce the same full key, the later one overwrites the earlier.
      result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(k, 24) + m ^ w),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Offset-gcd variant. The loop runs for r = 2 and 1 before the offsets are taken from z and p.
   */
  public long gcdBlend(int a, int b) {
    int z = a ^ b ^ seed;
    int reversed = Integer.reverse(z);
    int k = 220693032;
    int m = reversed ^ 0xd278228;
    for (int r = 2; r > 0; r--) {
      if (k * r >= z) {
        k -= (Integer.bitCount(a) ^ z) - (z + m);
      } else {
        z -= (k + r) * 827;
      }
    }
    int t = m + ((Integer.highestOneBit(seed) ^ z) - (m + m));
    int u = k + ((t ^ a) - t * t) ^ ((t | t) ^ t & 0x5e);
    int v = t + a;
    int w = (u + u) * 399 ^ v * 225;
    int p = w ^ Integer.rotateLeft(w, w & 0x1f);
    int q = v ^ p >>> (z & 0x1f);
    // Same bounds as gcdMix: both operands are at least 1, so the gcd loop ends.
    long ga = Math.abs((long) a) + (z & 0xff) + 1L;
    long gb = Math.abs((long) b) + (p & 0xff) + 1L;
    // Euclid's algorithm on the offset magnitudes
    while (gb != 0) {
      long tmp = ga % gb;
      ga = gb;
      gb = tmp;
    }
    return ga ^ (z ^ Integer.rotateLeft(p, 15) + q);
  }

  /**
   * Splits the reversed first 64 characters. A piece ends where bit 1 of the mixed value is clear.
   */
  public List<String> splitTail(String s0) {
    int k = Integer.reverse(seed) ^ 0xd2780f8;
    String s1 = s0 == null ? "" : s0;
    int len = Math.min(s1.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder acc = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = s1.charAt(len - 1 - i);
      int rotated = Integer.rotateRight(k, 24);
      int t = k + rotated;
      if (t >= 28) {
        int u = k + (220692728 - rotated + t);
        k = u ^ (rotated << 24 ^ (u ^ rotated));
      } else {
        rotated = (rotated ^ k) - (k - rotated);
      }
      int v = k ^ seed + 220692728 + (Integer.lowestOneBit(rotated) ^ rotated);
      int w;
      if (v * 220692728 < 14) {
        w = Integer.rotateLeft(rotated, v & 0x1f) - (seed ^ 0xd2780f8);
      } else {
        w = v + (v >>> (v & 0x1f));
      }
      int shift = rotated & 0x1f;
      int p = w ^ (w ^ seed ^ 220692728 >> shift);
      k = p + (220692728 + p + (p >> shift));
      acc.append(c);
      // The test reads only bit 1 of a value mixed from rotated, seed and the updated k.
      if (((Integer.rotateLeft(220692728, 28) ^ rotated + (rotated - seed ^ 220692728 * k) ^ k) & 2) == 0) {
        out.add(acc.toString());
        acc = new StringBuilder();
      }
    }
    if (acc.length() > 0) out.add(acc.toString());
    return out;
  }

  /** The output depends only on the input's length, not on its characters. */
  public String maskString(String s0) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int k = 220692934;
    int m = reversed ^ 0xd2781c6;
    String s1 = s0 == null ? "" : s0;
    int len = Math.min(s1.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // The character is read but not used; the next line shows the output comes only from the
      // registers.
      s1.charAt(i);
      if ((Integer.highestOneBit(k) ^ m) == k) {
        k ^= (Integer.bitCount(state) ^ state) - (k ^ m);
      } else {
        m = m & 0x9c ^ (seed | m);
      }
      int t = m ^ k;
      state += (t + k) * 921 - (state ^ k);
      for (int j = 0; j < 4; j++) {
        k -= Integer.rotateRight(k, t & 0x1f) + (Integer.bitCount(seed) ^ t);
        t += k + j - ((state | j) ^ state & 0x163);
      }
      k ^= Integer.rotateLeft(t, seed & 0x1f);
      m = t + state * state;
      // Masking with 0x3f and adding 32 gives a character in 32..95.
      out.append((char) (((Integer.rotateLeft(k, 5) + m ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }
}
