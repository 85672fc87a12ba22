/*
 * Derives hashes, running checksums, bucket histograms, printable strings, keyed counts, groups
 * and chunk lists from ints, longs, bytes and strings by mixing each input with the int field
 * state through shifts, rotations, bit reversals and wrapping multiplications. Most methods seed
 * three working registers (named acc or x, h and m) from state and a constant, update them once
 * per element, and fold them into the output. No method writes state, so equal inputs give equal
 * outputs for as long as state is unchanged. Arrays are capped at 32 elements and strings at 64
 * characters; null arrays give empty results and null strings are read as empty. mixWithSalt first
 * runs its argument through DataMixer.mixIntSimple.
 */
package app.hash116;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash37.DataMixer;

/**
 * Deterministic integer, string and array mixing routines driven by {@link #state}.
 */
public final class ChecksumMixer {
  /**
   * Read by every method, sometimes again inside a loop rather than once at entry, so the value
   * present at each read is what feeds the mix; public and non-final, so callers can change it
   * between calls and alter every output.
   */
  public int state = 684708;
  public final long seed;

  /**
   * Sets only seed; state keeps its field initializer, so every new instance starts with the same
   * state and gives the same outputs for the same inputs.
   */
  public ChecksumMixer() {
    this.seed = 915712074L;
  }

  /**
   * Reads at most the first 32 longs in order; for null or empty input the loop never runs and the
   * result depends only on state.
   */
  public long hashLongs(long[] values) {
    int acc = state;
    int reversed = Integer.reverse(acc);
    int h = 915713018;
    int m = reversed ^ 0x3694abfa;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long v = values[i];
      // Folds the 64-bit value to 32 bits by XORing its high and low halves, e.g.
      // 0x0000000100000002 gives 1 ^ 2 = 3.
      int folded = (int) (v ^ v >>> 32);
      int s = state;
      int tmp = acc + (m * m + (acc ^ s)) ^ s;
      int tmp2 = h + ((tmp + m) * 195 ^ (s + h) * 431);
      int rounds = 3;
      // The do-while body runs exactly three times, with rounds at 3, 2 and 1; the branch test
      // depends only on m, whose doubled product wraps on overflow.
      do {
        int left;
        int right;
        if ((m + m) * 577 >= 30) {
          left = tmp | tmp2;
          right = tmp & 0x342;
        } else {
          left = Integer.rotateRight(m, m & 0x1f);
          right = Integer.highestOneBit(tmp2) ^ m;
        }
        m += left ^ right;
      } while (--rounds > 0);
      // Masking with 0x1f keeps the shift distance in 0..31.
      acc = (tmp >>> (state & 0x1f)) + tmp;
      h = (m | folded) ^ m & 0xc6 ^ tmp2;
    }
    // Precedence groups this as (high << 32) ^ (h & 0xffffffffL); the mask stops a negative h from
    // sign-extending over the upper half, so h = -1 adds 0xffffffff and not all ones.
    return (long) (Integer.rotateLeft(h, 8) - m ^ acc) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Visits the capped elements from last to first through values[len - 1 - i]; with len 3 the
   * order is indices 2, 1, 0, so elements past the 32nd are never read.
   */
  public long foldLongs(long[] values) {
    int acc = state;
    int swapped = Integer.reverseBytes(acc);
    int h = 915712683;
    int m = swapped ^ 0x3694aaab;
    int len = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < len; i++) {
      long v = values[len - 1 - i];
      h -= (m << (acc & 0x1f)) + ((int) (v ^ v >>> 32) ^ m);
      int tmp = m + m * h;
      // Three rounds that each fold a rotation and a bit reversal of h into acc.
      for (int j = 0; j < 3; j++) {
        acc += Integer.rotateRight(h, h & 0x1f) ^ (Integer.reverse(h) ^ acc);
      }
      m = (tmp ^ Integer.bitCount(tmp)) - ((acc | h) ^ acc & 0x321 ^ (h + h) * 57);
    }
    return (long) (Integer.rotateLeft(h, 5) ^ acc ^ m) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Returns one long per capped element, each being the XOR of all packed values up to that
   * element.
   */
  public long[] chainInts(int[] values) {
    int acc = state;
    int swapped = Integer.reverseBytes(acc);
    int h = 915712189;
    int m = swapped ^ 0x3694a8bd;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long chain = 0L;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      // Masking with 3 yields 0..3 even for negative operands, so default handles exactly the
      // value 3.
      switch ((m ^ h) & 3) {
        case 0 -> h = m * acc;
        case 1 -> h -= acc ^ acc;
        case 2 -> h -= Integer.reverse(acc) ^ acc;
        default -> acc += state + acc;
      }
      int shifted = m >>> (v & 0x1f);
      int diff = acc - shifted;
      h = h - ((h >> (m & 0x1f)) - (m - v)) - shifted;
      m ^= diff - m ^ diff << (diff & 0x1f);
      acc = diff ^ m >> (h & 0x1f);
      Integer.rotateLeft(m, acc & 0x1f);
      for (int j = 0; j < 3; j++) {
        int merged = h | h;
        h += h & 0x192 ^ merged ^ (h & 0x270 ^ merged);
      }
      // Accumulating with XOR makes out[i] depend on every element up to i, so changing one input
      // alters its own entry and all later ones.
      chain ^= (long) (Integer.rotateLeft(h, 5) ^ acc ^ m) << 32 ^ h & 0xffffffffL;
      out[i] = chain;
    }
    return out;
  }

  /**
   * Mixes a single int with state; the loop runs three rounds, each picking its branch through a
   * signed comparison.
   */
  public int scramble(int value) {
    int x = state ^ value;
    int y = Integer.reverseBytes(x) ^ 0x3694a972;
    int rot = Integer.rotateLeft(915712370, value & 0x1f);
    int z = y ^ ((rot | value) ^ rot & 0x1ed) - (Integer.lowestOneBit(x) ^ rot);
    int w = rot ^ (Integer.reverse(state) ^ z);
    int rounds = 3;
    do {
      if ((state ^ w) >= x) {
        x -= w - z ^ (w ^ value);
      } else {
        z -= x >>> (z & 0x1f);
      }
    } while (--rounds > 0);
    // Rotation distances are masked to 0..31.
    return Integer.rotateLeft(Integer.rotateLeft(x, z & 0x1f) ^ x >> (state & 0x1f), 20) - z ^ x;
  }

  /**
   * Same chained layout as chainInts, but each step feeds a derived t into acc, h and m, and the
   * packed value rotates h by 24.
   */
  public long[] accumulateInts(int[] values) {
    int acc = state;
    int reversed = Integer.reverse(acc);
    int h = 915712297;
    int m = reversed ^ 0x3694a929;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long chain = 0L;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int t = acc - state - (m & 0x3a9 ^ (m | m));
      Integer.bitCount(acc);
      int sum = t + h;
      // acc absorbs three rotations of t by its own changing low five bits.
      for (int j = 0; j < 3; j++) {
        acc += Integer.rotateRight(t, acc & 0x1f) + (h + acc);
      }
      acc -= Integer.highestOneBit(h) ^ acc;
      h = sum - ((state | t) ^ t & 0x25e ^ t - sum);
      m = t - ((acc + h) * 203 ^ acc + acc);
      // XORing into chain makes out[i] the prefix XOR of the per-element packed values.
      chain ^= (long) (Integer.rotateLeft(h, 24) ^ acc ^ m) << 32 ^ h & 0xffffffffL;
      out[i] = chain;
    }
    return out;
  }

  /**
   * a and b enter k symmetrically, but a is used again on its own afterwards, so swapping the
   * arguments generally changes the result.
   */
  public int combine(int a, int b) {
    int k = b ^ a ^ state;
    int reversed = Integer.reverse(k);
    int z = 915712516;
    int h = reversed ^ 0x3694aa04;
    // With j = 0 the product h * j is zero, so z changes only on the second and third rounds.
    for (int j = 0; j < 3; j++) {
      h += h ^ z;
      z -= h * j;
    }
    int low = h ^ Integer.lowestOneBit(state);
    int d = low - (k << (k & 0x1f));
    // Additions bind tighter than XOR, so the tail reads rotated ^ k ^ ((k - a) + (low - k)).
    return Integer.rotateLeft(d - (a + d), 2) ^ k ^ k - a + (low - k);
  }

  /**
   * Reads up to 64 characters from last to first and distributes them over 10 buckets.
   */
  public int[] bucketCounts(String text) {
    int acc = state;
    int reversed = Integer.reverse(acc);
    int h = 915712484;
    int m = reversed ^ 0x3694a9e4;
    if (text == null)
      text = "";
    int len = Math.min(text.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < len; i++) {
      char c = text.charAt(len - 1 - i);
      // Uses the character's low five bits as a rotation distance, e.g. 'a' (97) gives 1.
      int shift = c & 0x1f;
      int d = Integer.rotateLeft(m, shift) + (h ^ h);
      for (int j = 0; j < 2; j++) {
        d ^= ((acc | h) ^ acc & 0x372) + (h + acc);
        acc -= (acc | d) ^ acc & 0x2f9 ^ h + d;
      }
      Integer.lowestOneBit(acc);
      int e = acc * c - c * d;
      acc = acc + state - Integer.rotateRight(e, shift);
      // The branch depends on whether the masked acc equals d, which decides how m is rebuilt for
      // the next character.
      if (((acc | acc) ^ acc & 0x7a) == d) {
        int r = Integer.reverse(state) ^ acc;
        int s = state;
        m = r - (acc + s);
        e -= Integer.lowestOneBit(s) ^ e ^ (state + acc) * 951;
      } else {
        m = d + (acc + d);
      }
      h = e - Integer.rotateRight(acc, e & 0x1f);
      // Clearing the sign bit before % 10 keeps the index in 0..9; each character adds 1 to 4, so
      // the bucket total lies between len and 4 * len, e.g. 2 to 8 for "ab".
      buckets[((Integer.rotateLeft(h, 14) + m ^ acc) & 0x7fffffff) % 10] += (m & 3) + 1;
    }
    return buckets;
  }

  /**
   * salt is XORed with state before the loop, so the same text hashes differently per salt;
   * characters are read from the end backwards.
   */
  public int hashString(String text, int salt) {
    int x = salt ^ state;
    int swapped = Integer.reverseBytes(x);
    int h = 915712917;
    int m = swapped ^ 0x3694ab95;
    if (text == null)
      text = "";
    int len = Math.min(text.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = text.charAt(len - 1 - i);
      int s = state;
      // Subtraction binds tighter than &, so this selects on (m - s) & 3; default covers both 2
      // and 3.
      switch (m - s & 3) {
        case 0 -> x += m - h;
        case 1 -> m += x - s;
        default -> h += h >>> (m & 0x1f);
      }
      int p = h * m;
      h = p - ((m << (p & 0x1f)) + (Integer.bitCount(x) ^ p));
      int q = m ^ (h ^ c) + (Integer.reverse(c) ^ x);
      // The character reaches m twice, through q and again added directly.
      m = q + (c + q);
    }
    return Integer.rotateLeft(h, 11) - m ^ x;
  }

  /**
   * Only the first step comes from DataMixer, whose result then goes through the same style of
   * mixing with state as the other single-int methods.
   */
  public int mixWithSalt(int value) {
    int mixed = new DataMixer().mixIntSimple(value);
    int x = state ^ mixed;
    int h = Integer.bitCount(x) ^ 0x3694aa20;
    int t;
    // Signed comparison on a wrapping product picks one of two ways to derive t and possibly
    // adjust x.
    if ((h + x) * 381 <= x) {
      t = 915712544 + state;
      x -= Integer.bitCount(t) ^ t ^ t - x;
    } else {
      t = 0x3694aa20 ^ (Integer.rotateLeft(h, mixed & 0x1f) ^ x);
    }
    Integer.rotateLeft(h, mixed & 0x1f);
    Integer.lowestOneBit(t);
    int m = (x | x) ^ x & 0x29c;
    int s = state;
    int p = x + s;
    int q = x & 0x261 ^ (s | x);
    int rounds = 3;
    // Three rounds; the left shift of q by the masked state can change sign, which decides the
    // branch.
    do {
      int current = state;
      if (q << (current & 0x1f) > m) {
        q ^= p ^ q ^ ((q | q) ^ q & 0x279);
      } else {
        p ^= current;
      }
    } while (--rounds > 0);
    // Addition binds first, so this is q ^ (rotateLeft(p, 19) + m).
    return q ^ Integer.rotateLeft(p, 19) + m;
  }

  /**
   * Sorts the derived per-element hashes, not the input values, so the output is a sorted list of
   * mixed numbers of length min(values.length, 32).
   */
  public int[] sortedCopy(int[] values, boolean descending) {
    int acc = state;
    int reversed = Integer.reverse(acc);
    int h = 915712410;
    int m = reversed ^ 0x3694a99a;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      // Three rounds that either fold state into h or update acc, depending on a signed test of
      // masked m against h.
      for (int j = 0; j < 3; j++) {
        if (((m | m) ^ m & 0x35) >= h) {
          h ^= state * h ^ ((h | h) ^ h & 0x37);
        } else {
          acc -= acc ^ m;
        }
      }
      acc ^= acc ^ m ^ (h ^ m);
      h += Integer.rotateRight(acc, acc & 0x1f) - (acc - h);
      m = ((v | h) ^ h & 0x106) - (acc - m);
      out[i] = Integer.rotateLeft(h, 8) - m ^ acc;
    }
    // Selection sort
    for (int i = 0; i < len; i++) {
      int idx = i;
      for (int j = i + 1; j < len; j++) {
        // Strict comparison keeps the earliest of equal candidates; descending only flips the
        // direction.
        boolean better = descending ? out[j] > out[idx] : out[j] < out[idx];
        if (better) {
          idx = j;
        }
      }
      // When no better element exists idx equals i and the swap leaves the array unchanged; at
      // most 32 entries means at most 496 comparisons.
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Maps each of the first 64 characters, read left to right, to one output character.
   */
  public String toPrintable(String text) {
    int acc = state;
    int reversed = Integer.reverse(acc);
    int h = 915712648;
    int m = reversed ^ 0x3694aa88;
    if (text == null)
      text = "";
    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);
      int t;
      // The branch test uses a wrapping product of h, so it can flip as h grows.
      if ((h + h) * 287 < m) {
        t = h & 0x312 ^ (h | h);
        int shift = t & 0x1f;
        m ^= (m >>> shift) - Integer.rotateRight(acc, shift);
      } else {
        t = h - ((h ^ m) + (acc << (c & 0x1f)));
      }
      acc -= (Integer.reverse(acc) ^ t) + (t & 0x2ab ^ (t | c));
      m -= Integer.reverse(c) ^ acc;
      int k = m ^ acc;
      h = k - (k - c);
      // The low six bits plus 32 give a code in 32..95, space through underscore in ASCII, e.g. 33
      // maps to 'A'.
      sb.append((char) (((Integer.rotateLeft(h, 14) + m ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Mixes one int with state; the loop performs three rounds of wrapping multiplications on z.
   */
  public int mixBits(int v) {
    int x = state ^ v;
    int y = Integer.reverseBytes(x) ^ 0x3694aa7b;
    int z = y - (x - 915712635 + (915712635 >> (y & 0x1f)));
    int rounds = 3;
    do {
      z -= (915712635 + x) * 453 - 915712635 * z;
    } while (--rounds > 0);
    // The arithmetic shift of x by its own low bits keeps its sign.
    int w = x + (x >> (x & 0x1f) ^ (x ^ 0x3694aa7b));
    return Integer.rotateLeft(915712635, 31) ^ w - (((v | w) ^ w & 0x1b8) + (w - z)) ^ z;
  }

  /**
   * Produces one int per capped element, each depending on all earlier elements through acc, h and
   * m.
   */
  public int[] transformInts(int[] values) {
    int acc = state;
    int swapped = Integer.reverseBytes(acc);
    int h = 915712553;
    int m = swapped ^ 0x3694aa29;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int s = state;
      int t = acc + (h + s + (h - v));
      int p = m - (t ^ h);
      h += h >> (s & 0x1f);
      acc = t ^ (t * t ^ p + p);
      // The post-decrement test sees 1, so the body runs exactly once with j already 0.
      for (int j = 1; (j--) > 0;)
        p = p ^ (p ^ v) ^ (acc ^ j);
      m = p + ((Integer.lowestOneBit(v) ^ p) + ((acc | acc) ^ acc & 0x22b));
      // Rotation by 11 combined with acc and m forms the output word.
      out[i] = Integer.rotateLeft(h, 11) ^ acc ^ m;
    }
    return out;
  }

  /**
   * The switch key combines the lowest set bit of state with x, masked to 0..3.
   */
  public int hashIntAlt(int value) {
    int x = state ^ value;
    int bits = Integer.bitCount(x);
    int h = 915713023;
    int m = bits ^ 0x3694abff;
    switch ((Integer.lowestOneBit(state) ^ x) & 3) {
      case 0 -> h = 0x3694abff ^ (x - m ^ (m + 915713023) * 637);
      case 1 -> m ^= (x + value) * 39 + (915713023 >> (m & 0x1f));
      // Shifting left by 31 keeps only the lowest bit of x, placed in the sign position, e.g. any
      // odd x gives Integer.MIN_VALUE.
      case 2 -> x = x * value - (x << 31);
      default -> m -= x - m;
    }
    int y = x >> (value & 0x1f) ^ h;
    Integer.rotateRight(m, m & 0x1f);
    for (int j = 0; j < 2; j++) {
      y ^= state + x;
    }
    // Mixes m, x and y into p, then q, before the final rotation.
    int p = m + (m - x ^ ((x | y) ^ x & 0x32b));
    int q = p ^ (Integer.reverse(p) ^ x) + (y + x);
    return Integer.rotateLeft(y - (x >>> (x & 0x1f)), 2) + q ^ x;
  }

  /**
   * Combines a mixed 32-bit value with the greatest common divisor of two positive longs derived
   * from a and b.
   */
  public long hashPair(int a, int b) {
    int k = a ^ b ^ state;
    int h = Integer.reverse(k) ^ 0x3694a980;
    int m = k + ((Integer.reverseBytes(state) ^ h) + ((h | h) ^ h & 0xe5));
    // The post-decrement loop runs the body with i = 3, 2, 1 and 0.
    for (int i = 4; (i--) > 0;) {
      int shift = i & 0x1f;
      if (915712384 >> shift >= h)
        h += Integer.lowestOneBit(m) ^ m ^ h * m;
      else
        h -= Integer.rotateLeft(m, shift) + (h >> (state & 0x1f));
    }
    int p = 915712384 + state - (m - m);
    int q = h + h;
    // Casting to long before Math.abs avoids overflow, since Integer.MIN_VALUE becomes 2147483648;
    // adding at least 1 keeps both operands positive, so the loop below terminates.
    long left = Math.abs((long) a) + (q & 0xff) + 1L;
    long right = Math.abs((long) b) + (p & 0xff) + 1L;
    // Euclid's algorithm
    while (right != 0) {
      // Trace for left 12 and right 18: (18, 12), then (12, 6), then (6, 0), leaving left = 6.
      long tmp = right;
      right = left % right;
      left = tmp;
    }
    // The int expression is sign-extended to long before the XOR, so a negative value sets the
    // upper 32 bits.
    return left ^ (q ^ Integer.rotateLeft(p, 12) + h);
  }

  /**
   * Reads characters from the end, so the first output character corresponds to the last input
   * character.
   */
  public String encodeString(String text) {
    int acc = state;
    int reversed = Integer.reverse(acc);
    int h = 915712084;
    int m = reversed ^ 0x3694a854;
    if (text == null)
      text = "";
    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = text.charAt(len - 1 - i);
      acc = ((acc | m) ^ acc & 0xea) - (acc + m) - (h - m);
      // Each pass negates h, since h - (h + h) is -h, and m absorbs h before each negation.
      for (int j = 0; j < 2; j++) {
        m -= (state | h) ^ h & 0x25a;
        h -= h + h;
      }
      if (acc * m == h) {
        h += (Integer.reverse(m) ^ h) + Integer.rotateLeft(h, m & 0x1f);
        m -= h;
      } else {
        acc = h * m + (h ^ m) ^ acc;
      }
      h -= c ^ h;
      m += m + h;
      // Keeps six bits and adds 32, so every character lies in 32..95.
      sb.append((char) (((Integer.rotateLeft(h, 13) + m ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns one byte per capped input byte; salt and state seed x.
   */
  public byte[] scrambleBytes(byte[] values, int salt) {
    int x = salt ^ state;
    int h = Integer.bitCount(x) ^ 0x3694a8b1;
    int len = values == null ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte v = values[i];
      h ^= Integer.rotateLeft(h, state & 0x1f);
      // v is a signed byte, so -1 masked with 0x1f gives a rotation of 31.
      int rot = Integer.rotateRight(h, v & 0x1f);
      // Precedence groups this as ((x + product) >> shift) ^ rot, an arithmetic shift by the
      // masked state.
      x = x + ((915712177 + v) * 737 ^ 915712177 * v) >> (state & 0x1f) ^ rot;
      for (int j = 0; j < 2; j++) {
        int s = state;
        x -= s + h ^ x + s;
      }
      // The cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(915712177, 17) - h ^ x);
    }
    return out;
  }

  /**
   * Reads characters from the end backwards; x is replaced at each character by a rotation of m.
   */
  public int hashStringSeeded(String text, int salt) {
    int x = salt ^ state;
    int bits = Integer.bitCount(x);
    int h = 915712975;
    int m = bits ^ 0x3694abcf;
    if (text == null)
      text = "";
    int len = Math.min(text.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = text.charAt(len - 1 - i);
      x = Integer.rotateRight(m, x & 0x1f);
      int t = h + (Integer.rotateRight(h, h & 0x1f) ^ m - m) - Integer.rotateLeft(m, state & 0x1f);
      h = t ^ t >> (t & 0x1f);
      // Runs four times with j = 3, 2, 1, 0; the signed test on x * m decides whether the
      // character enters h or x is reduced.
      for (int j = 4; (j--) > 0;) {
        if (x * m <= m)
          h = (h ^ Integer.reverse(m)) + (x ^ c);
        else
          x -= (x | j) ^ x & 0xd4;
      }
    }
    return Integer.rotateLeft(h, 15) + m ^ x;
  }

  /**
   * Mixes one int with state through fixed constants and one switch.
   */
  public int mixValue(int value) {
    int x = state ^ value;
    int y = Integer.reverseBytes(x) ^ 0x3694aac9;
    int z = x ^ Integer.rotateRight(y, 9) - 1831425426;
    int w = 0x3694aac9 ^ 1831425426 - 915712713 * value;
    int rot = Integer.rotateLeft(w, w & 0x1f);
    int shift = z & 0x1f;
    int p = w + (rot + (z >> shift));
    for (int j = 0; j < 4; j++) {
      p -= p - p;
    }
    // The rotation distance comes from state, and masking with 3 selects among cases 0, 1 and
    // default for 2 and 3.
    switch (Integer.rotateRight(z, state & 0x1f) & 3) {
      case 0 -> y -= z + p;
      case 1 -> p = (y << (value & 0x1f)) - (p >> (p & 0x1f));
      default -> z = p >> shift ^ (Integer.highestOneBit(p) ^ p);
    }
    return Integer.rotateLeft(p, 30) ^ z ^ y;
  }

  /**
   * Like sortedCopy, derives one hashed value per capped element and sorts those values, not the
   * inputs.
   */
  public int[] selectSorted(int[] values, boolean descending) {
    int acc = state;
    Integer.reverse(acc);
    int len = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[len];
    int h = 915712436;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int rot = Integer.rotateRight(acc, h & 0x1f);
      int s = state;
      int t = rot - ((h | rot) ^ h & 0x322 ^ acc + s);
      if (t - t == h)
        h = h - ((Integer.bitCount(acc) ^ acc) - (state ^ acc)) - Integer.rotateRight(t, acc & 0x1f);
      else
        acc -= t - s;
      // The input value enters only here, through d, which then forms out[i] together with h and
      // acc.
      int d = t - ((v ^ h) + (h + h) * 289);
      out[i] = Integer.rotateLeft(h, 9) - d ^ acc;
    }
    // Selection sort
    for (int i = 0; i < len; i++) {
      int idx = i;
      for (int j = i + 1; j < len; j++) {
        boolean better = descending ? out[j] > out[idx] : out[j] < out[idx];
        if (better) {
          idx = j;
        }
      }
      int tmp = out[i];
      out[i] = out[idx];
      out[idx] = tmp;
    }
    return out;
  }

  /**
   * Reads up to 64 characters from last to first into nine buckets, each adding 1 to 4 by the low
   * bits of m.
   */
  public int[] histogram9(String text) {
    int acc = state;
    int bits = Integer.bitCount(acc);
    int h = 915712099;
    int m = bits ^ 0x3694a863;
    if (text == null)
      text = "";
    int len = Math.min(text.length(), 64);
    int[] buckets = new int[9];
    for (int i = 0; i < len; i++) {
      char c = text.charAt(len - 1 - i);
      int t = acc + (Integer.rotateLeft(h, state & 0x1f) ^ (Integer.reverseBytes(m) ^ h));
      for (int j = 0; j < 2; j++) {
        m ^= t + h;
        h ^= h + h;
      }
      h ^= (t << (h & 0x1f)) - ((state | h) ^ h & 0x295);
      m += (c + m) * 655 ^ h + m;
      acc = t + (t + m);
      // The sign bit is cleared before % 9, giving an index in 0..8.
      buckets[((Integer.rotateLeft(h, 20) + m ^ acc) & 0x7fffffff) % 9] += (m & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes one int with state; the first branch runs when subtracting m raises x under signed
   * wrapping, e.g. x = 0 and m = -1 gives 1 > 0.
   */
  public int finalizeHash(int value) {
    int x = state ^ value;
    int swapped = Integer.reverseBytes(x);
    int h = 915712146;
    int m = swapped ^ 0x3694a892;
    if (x - m > x) {
      h = 0x3694a892 ^ (m ^ value) + (m - 915712146);
      x = 3493;
    } else {
      m ^= (x | value) ^ x & 0x363;
    }
    int p = h ^ (m + value) * 281;
    // Two rounds that fold a wrapping product and the low bits of p into x.
    for (int i = 0; i < 2; i++) {
      x ^= (m + p) * 827 ^ (Integer.lowestOneBit(p) ^ p);
    }
    int q = p ^ ((x | value) ^ x & 0x167);
    int s = state;
    return Integer.rotateLeft(q, 25) ^ x ^ m - (q >>> (value & 0x1f) ^ q * s) + ((x + q) * 327 ^ s * x);
  }

  /**
   * Counts up to 32 strings under keys formed from the trimmed text plus a hex suffix, so equal
   * trimmed strings can land under different keys.
   */
  public Map<String, Integer> countTrimmedKeys(String[] values) {
    int acc = state;
    int h = Integer.reverse(acc) ^ 0x3694ab48;
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      String value = values[i];
      // A null element counts as hash 0 and trimmed text "", so it still produces a key.
      int code = value == null ? 0 : value.hashCode();
      int shifted = acc << 8;
      int s = state;
      int t = h - (915712840 + s ^ 0x3694a940);
      int u = (t | code) ^ t & 0x1b0;
      // acc collects the running hash codes, with earlier content shifted by 8 and 16 bits each
      // step.
      acc = shifted + (acc << 16) + code;
      if (acc - 915712840 >= 915712840)
        h = acc ^ 0x3694ab48;
      else
        h = u - ((code + u) * 241 ^ ((u | s) ^ u & 0x23e));
      String trimmed = value == null ? "" : value.trim();
      // Masking with 0x1f gives 0..31, so the suffix is one or two hex digits, e.g. 26 gives "1a".
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(915712840, 4) ^ acc ^ h) & 0x1f);
      // LinkedHashMap keeps keys in first-insertion order, and a repeated key increments its
      // count.
      counts.put(key, counts.getOrDefault(key, 0) + 1);
    }
    return counts;
  }

  /**
   * Reads up to 64 characters left to right; salt and state seed x.
   */
  public int hashStringMix(String text, int salt) {
    int x = salt ^ state;
    int swapped = Integer.reverseBytes(x);
    int h = 915712666;
    int m = swapped ^ 0x3694aa9a;
    if (text == null)
      text = "";
    int len = Math.min(text.length(), 64);
    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);
      int merged = x | x;
      Integer.rotateLeft(x, h & 0x1f);
      m = state * h - (x + h) * 511;
      // Four rounds; the shift of m by j can flip its sign, choosing between updating h and
      // updating m.
      for (int j = 0; j < 4; j++) {
        if (m << (j & 0x1f) >= x)
          h += (Integer.highestOneBit(h) ^ m) - (Integer.reverse(x) ^ h);
        else
          m += (x & 0x246 ^ merged) + h * j;
      }
      int p = c * h;
      Integer.rotateRight(h, p & 0x1f);
      for (int j = 0; j < 4; j++) {
        m = (h + h) * 671 - (m ^ Integer.highestOneBit(p));
      }
      // The character enters x through the product c * h.
      x = p - (h ^ p ^ (p + m) * 659);
    }
    return Integer.rotateLeft(h, 30) ^ x ^ m;
  }

  /**
   * Returns the index of the last element whose derived value equals needle, not of an element
   * equal to needle; -1 when none match or the input is null or empty.
   */
  public int lastMatchIndex(int[] values, int needle) {
    int x = state ^ needle;
    int reversed = Integer.reverse(x);
    int h = 915712852;
    int m = reversed ^ 0x3694ab54;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int best = -1;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int shift = v & 0x1f;
      int t = x - (x * x - Integer.rotateLeft(m, shift));
      // Masking with 3 keeps the selector in 0..3, so the default branch handles 3.
      switch ((Integer.highestOneBit(m) ^ h) & 3) {
        case 0 -> t ^= state * m;
        case 1 -> h ^= h * m;
        case 2 -> {
          h |= t;
          h ^= t & 0xb4;
        }
        default -> m -= (t + h) * 237;
      }
      int u = m - (m * h - v * m);
      x = t + (Integer.bitCount(u) ^ u);
      int rot = Integer.rotateRight(h, shift);
      h = (h ^ Integer.bitCount(u)) + rot;
      m = u + h - (state ^ h);
      // Later matches overwrite best, which is why the last match wins.
      if ((Integer.rotateLeft(h, 25) - m ^ x) == needle)
        best = i;
    }
    return best;
  }

  /**
   * Sorts up to 32 values into at most 13 groups keyed 0..12; the TreeMap returns keys in
   * ascending order and each list keeps input order.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] values) {
    int acc = state;
    int h = 0x3694a902 ^ Integer.reverse(acc);
    int len = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int rot = Integer.rotateLeft(h, h & 0x1f);
      Integer.rotateRight(acc, v & 0x1f);
      for (int j = 0; j < 3; j++) {
        rot += rot ^ rot;
      }
      int t = acc ^ (Integer.reverse(acc) ^ acc);
      int d = (rot ^ rot * v) - (h ^ v);
      acc = t ^ t + v;
      int rounds = 3;
      // Three rounds that alternately fold bits of acc and d into h, then bits of h back into d.
      do {
        h += Integer.bitCount(acc) ^ d;
        d ^= Integer.highestOneBit(h) ^ h;
      } while (--rounds > 0);
      int key = ((Integer.rotateLeft(d, 13) ^ acc ^ h) & 0x7fffffff) % 13;
      // The stored entry is v ^ h, not v itself.
      groups.computeIfAbsent(key, ignored -> new ArrayList<>()).add(v ^ h);
    }
    return groups;
  }

  /**
   * Like hashPair, combines a mixed value with the greatest common divisor of two derived positive
   * longs.
   */
  public long hashPairMod(int a, int b) {
    int k = a ^ b ^ state;
    int h = Integer.reverse(k) ^ 0x3694a916;
    int m = 915712276 + (915712278 + k) * 375;
    int x = (h - h * a + a) * 339 - ((k | m) ^ k & 0x32a);
    // The post-decrement test sees 1, so the body runs exactly once with i equal to 0.
    for (int i = 1; (i--) > 0;) {
      int shift = k & 0x1f;
      if (m >> shift != i)
        k += x >>> (a & 0x1f);
      else
        m ^= Integer.rotateRight(k, shift);
    }
    int y = k + ((k ^ a) + (Integer.bitCount(x) ^ m));
    int z = x + a;
    // Multiplying by 681 and masking with 3 picks case 0, 1 or the default for 2 and 3.
    switch (z * 681 & 3) {
      case 0 -> x = m >>> (x & 0x1f) ^ (Integer.lowestOneBit(m) ^ m);
      case 1 -> x -= z;
      default -> y -= state + x - (Integer.lowestOneBit(x) ^ x);
    }
    int d = y - (y * y - (state ^ x));
    // Both operands are at least 1, so the Euclid loop ends with the common divisor in left.
    long left = Math.abs((long) a) + (d & 0xff) + 1L;
    long right = Math.abs((long) b) + (m & 0xff) + 1L;
    // Euclid's algorithm
    while (right != 0) {
      long tmp = right;
      right = left % right;
      left = tmp;
    }
    return left ^ (d ^ Integer.rotateLeft(m, 9) ^ x);
  }

  /**
   * Splits the first 64 characters into consecutive chunks; their concatenation equals that prefix
   * and no chunk is empty.
   */
  public List<String> splitChunks(String text) {
    int acc = state;
    int swapped = Integer.reverseBytes(acc);
    int h = 915712892;
    int m = swapped ^ 0x3694ab7c;
    if (text == null)
      text = "";
    int len = Math.min(text.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);
      int shift = h & 0x1f;
      int t = m ^ acc - acc - Integer.rotateRight(acc, shift);
      // The character enters the mix either through the shift of h or inside the rotation mask.
      if (t - t == c) {
        int u = acc - (Integer.rotateRight(acc, shift) + (acc + h));
        acc = (h >> (c & 0x1f)) - (u - u);
      } else {
        t ^= Integer.rotateRight(t, acc & 0x1f) - ((acc | c) ^ acc & 0x39e);
      }
      int p = h + (t * t - (acc - t));
      acc -= acc << (t & 0x1f);
      m = ((t | acc) ^ acc & 0x345) + p * c;
      h = p ^ p - acc;
      cur.append(c);
      // Closes the current chunk when bit 2 of the derived value is zero; the character has
      // already been appended, so the chunk holds at least one.
      if (((Integer.rotateLeft(h, 10) - m ^ acc) & 4) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Keeps a trailing chunk that no test closed; empty text gives an empty list.
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks;
  }

  /**
   * Reads up to 64 characters left to right into 14 buckets.
   */
  public int[] histogram14(String text) {
    int acc = state;
    int bits = Integer.bitCount(acc);
    int h = 915712170;
    int m = bits ^ 0x3694a8aa;
    if (text == null)
      text = "";
    int len = Math.min(text.length(), 64);
    int[] buckets = new int[14];
    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);
      int d = h + h;
      // Equals d * -288, that is -576 * h under wrapping, e.g. h = 1 gives -576.
      h = d * 609 - d * 897;
      int t = m + ((acc >> (c & 0x1f)) - (Integer.lowestOneBit(m) ^ h)) + (acc + acc) * 903;
      int u;
      // The branch depends on whether masked t equals the character code.
      if (((t | t) ^ t & 0x201) == c) {
        u = acc >> (acc & 0x1f);
        h -= (Integer.reverseBytes(acc) ^ h) + h * acc;
      } else {
        u = t - (t >> (t & 0x1f));
      }
      m = (Integer.lowestOneBit(u) ^ acc) + (h >>> (acc & 0x1f));
      // Clearing the sign bit before % 14 gives an index in 0..13; each character adds 1 to 4.
      buckets[((Integer.rotateLeft(h, 18) - m ^ acc) & 0x7fffffff) % 14] += (m & 3) + 1;
    }
    return buckets;
  }

  /**
   * Two rounds fold state into h and (k + i) * 337 into m before a signed test picks how h or m is
   * finished.
   */
  public int mixPair(int a, int b) {
    int k = b ^ a ^ state;
    int reversed = Integer.reverse(k);
    int h = 915712433;
    int m = reversed ^ 0x3694a9b1;
    for (int i = 0; i < 2; i++) {
      int s = state;
      h += s + h ^ h + s;
      m ^= (k + i) * 337;
    }
    if ((Integer.bitCount(h) ^ m) > h) {
      int t = h + (Integer.lowestOneBit(h) ^ m);
      h = t - (k - a + (t >> (m & 0x1f)));
    } else {
      m ^= Integer.reverse(k) ^ m;
    }
    int p = (k | k) ^ k & 0x263;
    int q = h + Integer.rotateRight(h, h & 0x1f);
    int r = m - ((p + p) * 655 ^ Integer.rotateRight(p, state & 0x1f));
    // Joins p, a 16-bit rotation of q, and r into the result.
    return p ^ Integer.rotateLeft(q, 16) ^ r;
  }

  /**
   * Unlike the XOR-chained methods, chain uses addition, so out[i] is the running sum of packed
   * values modulo 2^64.
   */
  public long[] cumulativeLongs(int[] values) {
    int acc = state;
    int swapped = Integer.reverseBytes(acc);
    int h = 915712877;
    int m = swapped ^ 0x3694ab6d;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long chain = 0L;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      int s = state;
      int t = h ^ ((h | m) ^ h & 0x367 ^ m - s);
      int shift = v & 0x1f;
      int u = acc - (acc * t + (acc << shift));
      int w = (u ^ (Integer.rotateLeft(u, s & 0x1f) ^ (m ^ t))) + ((t | m) ^ t & 0x1b5 ^ (t + v) * 711);
      int y = t ^ (m - state ^ t * w);
      int rot = Integer.rotateLeft(y, shift);
      int rounds = 3;
      // Only selector values 1 and 3 change m; 0 and 2 leave it as it was.
      int sel = rot & 3;
      if (sel == 1)
        m += y ^ v ^ m - m;
      else if (sel == 3)
        m = (w << (state & 0x1f)) + (w ^ m);
      // Three rounds rebuild acc and h from m and state.
      do {
        int current = state;
        acc = (current + m) * 521 + (m >>> (current & 0x1f));
        h = (Integer.reverse(m) ^ acc) + (Integer.reverseBytes(m) ^ acc);
      } while (--rounds > 0);
      chain += (long) (Integer.rotateLeft(h, 30) ^ acc ^ m) << 32 ^ h & 0xffffffffL;
      out[i] = chain;
    }
    return out;
  }

  /**
   * Returns one byte per capped input byte, seeded from salt and state, with a four-way switch per
   * byte.
   */
  public byte[] scrambleBytesSeeded(byte[] values, int salt) {
    int x = salt ^ state;
    int swapped = Integer.reverseBytes(x);
    int h = 915712461;
    int m = swapped ^ 0x3694a9cd;
    int len = values == null ? 0 : Math.min(values.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte v = values[i];
      int t = m - ((h + m) * 83 + ((x | m) ^ x & 0x13d));
      switch (Integer.rotateRight(x, h & 0x1f) & 3) {
        case 0 -> h ^= state + t;
        case 1 -> t -= t * h + (t ^ x);
        case 2 -> t ^= Integer.rotateLeft(x, state & 0x1f);
        default -> t += (x << (v & 0x1f)) + ((x | t) ^ x & 0x13f);
      }
      int u;
      // Signed comparison, so any negative rotation also takes the first branch.
      if (Integer.rotateRight(t, x & 0x1f) < 5) {
        u = t + ((state ^ x) + (v + t) * 123);
        x ^= (h + x) * 189;
      } else {
        u = t - state ^ v + h;
      }
      m = u - u * u;
      int p = x + h;
      x = p - (Integer.reverse(m) ^ p);
      // The cast keeps the low eight bits of the mixed value.
      out[i] = (byte) (Integer.rotateLeft(h, 4) - m ^ x);
    }
    return out;
  }

  /**
   * chain is reduced by each packed value, so out[i] is the negated running sum modulo 2^64.
   */
  public long[] accumulateLongs(int[] values) {
    int acc = state;
    int swapped = Integer.reverseBytes(acc);
    int h = 915712465;
    int m = swapped ^ 0x3694a9d1;
    int len = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[len];
    long chain = 0L;
    for (int i = 0; i < len; i++) {
      int v = values[i];
      h = (h + (Integer.highestOneBit(v) ^ m) + acc) * 607;
      acc ^= (v ^ h) - (acc >> (m & 0x1f));
      int t = m + (m ^ m);
      // m becomes three times t under wrapping.
      m = t + (t + t);
      int rounds = 2;
      // Two rounds that fold the product acc * h into m and acc.
      do {
        int p = acc * h;
        m ^= state ^ h ^ p;
        acc ^= (h ^ h) - p;
      } while (--rounds > 0);
      chain -= (long) (Integer.rotateLeft(h, 18) - m ^ acc) << 32 ^ h & 0xffffffffL;
      out[i] = chain;
    }
    return out;
  }

  /**
   * Reads up to 64 characters from last to first into 13 buckets.
   */
  public int[] histogram13(String text) {
    int acc = state;
    int reversed = Integer.reverse(acc);
    int h = 915712634;
    int m = reversed ^ 0x3694aa7a;
    if (text == null)
      text = "";
    int len = Math.min(text.length(), 64);
    int[] buckets = new int[13];
    for (int i = 0; i < len; i++) {
      char c = text.charAt(len - 1 - i);
      // Four rounds: h absorbs acc shifted by the character's low five bits, and m is rebuilt from
      // acc.
      for (int j = 0; j < 4; j++) {
        h += acc << (c & 0x1f) ^ acc + h;
        m = (acc + acc) * 37;
      }
      h -= Integer.bitCount(acc) ^ m ^ (c ^ h);
      acc = h - h;
      // Clearing the sign bit before % 13 gives an index in 0..12; each character adds 1 to 4.
      buckets[((Integer.rotateLeft(h, 21) + m ^ acc) & 0x7fffffff) % 13] += (m & 3) + 1;
    }
    return buckets;
  }

  /**
   * Maps up to 64 characters left to right to printable output in 32..95, seeded through the bit
   * count of state.
   */
  public String toPrintableSeeded(String text) {
    int acc = state;
    int bits = Integer.bitCount(acc);
    int h = 915712528;
    int m = bits ^ 0x3694aa10;
    if (text == null)
      text = "";
    int len = Math.min(text.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = text.charAt(i);
      int merged = h | c;
      int t = m ^ (h & 0x30e ^ merged ^ (Integer.reverseBytes(h) ^ h));
      int s = state;
      m = t + (t + s) * 521;
      int u;
      // Signed test on a wrapping product; any non-positive product also takes the first branch.
      if (m * c <= 22) {
        u = acc - h * acc;
        h ^= (merged ^ h & 0x2d9) - (u << (u & 0x1f));
      } else {
        u = acc ^ (Integer.reverseBytes(s) ^ h ^ ((acc | h) ^ acc & 0x19b));
      }
      int p = (u + h) * 531;
      acc = p ^ c * p;
      // Six bits plus 32 give one character per input character, so output length equals the
      // capped input length.
      sb.append((char) (((Integer.rotateLeft(h, 21) + m ^ acc) & 0x3f) + 32));
    }
    return sb.toString();
  }
}
