/*
 * Provides seed-driven integer mixing routines that turn strings, arrays of ints, longs, doubles
 * and bytes, int matrices and int pairs into hashes, chunk lists, weighted bucket counts,
 * groupings, labelled counts and sorted mixed values. Each method copies the public seed into
 * local state (usually mix, x and y, sometimes z) together with a per-method constant, then
 * updates that state once per element with wrapping arithmetic, rotations and bit operations, and
 * builds its output from it. No method writes any field, so for a fixed seed the results depend
 * only on the arguments, plus HashMixer5 in the case of mixValue. Inputs are read only up to fixed
 * caps, and null inputs behave like empty ones.
 */
package app.hash52;

import app.hash57.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Inputs are capped at 64 characters, 32 array elements or 16x16 matrix cells.
 */
public final class Hasher {
  /**
   * Every method reads seed as its starting state and again inside its rounds. Assigning a new
   * value changes every later result. Because no method modifies it, repeated calls on one
   * instance with equal arguments return equal results.
   */
  public int seed = 246422;
  public final long key;

  /**
   * Splits the first 64 characters of input into consecutive non-empty chunks, reading them from
   * last to first. Joining the result therefore gives that prefix reversed: for "abc" with no cut
   * it returns ["cba"]. The character only ever goes into the chunk and never into the mixing, so
   * the cut points depend on seed and position alone. Null or empty input returns an empty list.
   */
  public List<String> splitChunks(String input) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int x = 646900938;
    int y = reversed ^ 0x268eecca;
    String str = (input == null ? "" : input);
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      char c = str.charAt(n - 1 - pos);
      x -= Integer.rotateLeft(y, x & 0x1f);
      // Minus binds tighter than XOR, so this computes mix ^ ((x ^ y) - (y >>> (mix & 31))).
      int t = mix ^ (x ^ y) - (y >>> (mix & 0x1f));
      y += (t + y) * 675;
      int base = seed;
      int u;
      // Only the low five bits of seed set the shift. The state is folded further only when y
      // shifted right by that distance exactly equals t.
      if (y >>> (base & 0x1f) == t) {
        u = Integer.highestOneBit(base) ^ x ^ y * x;
        y ^= seed + u + (u + y);
      } else {
        u = t ^ y ^ Integer.rotateLeft(y, y & 0x1f);
      }
      // Three rounds, with k = 2, 1 and 0. Each round compares y rotated right by k with k as
      // signed ints, then either folds y + u into x or adds bitCount(x) ^ u to y.
      for (int k = 2; k >= 0; k--) {
        if (Integer.rotateRight(y, k & 0x1f) <= k) {
          x ^= y + u;
        } else {
          y += Integer.bitCount(x) ^ u;
        }
      }
      mix = (y + y) * 671 ^ seed + x;
      chunk.append(c);
      // Parsed as ((rotateLeft(x, 15) + y) ^ mix) & 4. The cut comes after the current character
      // is appended, so no emitted chunk is empty.
      if (((Integer.rotateLeft(x, 15) + y ^ mix) & 4) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    // Flushes the trailing partial chunk. When the last step ended in a cut, or there were no
    // characters, nothing is added.
    if (chunk.length() > 0) out.add(chunk.toString());
    return out;
  }

  /**
   * Produces min(max(count, 0), 64) longs: a negative count gives an empty list and 100 gives 64.
   * Count is also XORed into the starting state, so the first three values of hashLongs(3) and of
   * hashLongs(4) generally differ. Each long carries a mixed int in its high word and the final y
   * of that step in its low word.
   */
  public List<Long> hashLongs(int count) {
    int x = seed ^ count;
    int swapped = Integer.reverseBytes(x);
    int y = 646901037;
    int z = swapped ^ 0x268eed2d;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, count));
    for (int pos = 0; pos < len; pos++) {
      int t = z - (Integer.rotateRight(x, x & 0x1f) + (Integer.bitCount(y) ^ x));
      int u = x << (seed & 0x1f) ^ Integer.rotateRight(y, y & 0x1f);
      // Four rounds. Each one picks between subtracting (y * pos) ^ ((t + t) * 675) from u and
      // folding seed and k into t, based on the signed value bitCount(u) ^ u. At pos 0 the y * pos
      // term is zero.
      for (int k = 4; k > 0; k--) {
        if ((Integer.bitCount(u) ^ u) >= 8) {
          u -= y * pos ^ (t + t) * 675;
        } else {
          t ^= ((seed | t) ^ t & 0x230) - (y - k);
        }
      }
      for (int k = 2; k >= 0; k--) {
        u = (u ^ (t - y ^ y - t)) - (t ^ k ^ t >>> (k & 0x1f));
      }
      y -= seed + u - (y - y);
      x = u ^ Integer.rotateRight(u, pos & 0x1f);
      z = t ^ (x - t ^ seed + t);
      // Shift binds tighter than XOR, and AND tighter than XOR, so this is ((long) high << 32) ^
      // (y & 0xffffffffL). Masking zero-extends y, which keeps a negative y from filling the high
      // word with ones.
      out.add(Long.valueOf((long) (Integer.rotateLeft(y, 9) + z ^ x) << 32 ^ y & 0xffffffffL));
    }
    return out;
  }

  /**
   * Same contract as splitChunks: the first 64 characters are read last to first, non-empty chunks
   * are cut when bit 2 of a mixed value is clear, and the trailing chunk is flushed. Here each
   * character feeds y, so the cut points depend on the text as well as on seed and position.
   */
  public List<String> splitChunksAlt(String input) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int x = 646901126;
    int y = bits ^ 0x268eed86;
    String str = (input == null ? "" : input);
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      char c = str.charAt(n - 1 - pos);
      // Parsed as mix ^ (x - y).
      int t = mix ^ x - y;
      y = t + c - (x >> (c & 0x1f));
      mix = t - (Integer.rotateRight(x, x & 0x1f) - ((y | x) ^ y & 0x265));
      for (int k = 1; k >= 0; k--) {
        // Signed comparison with 13, so any negative value takes the else branch. There are two
        // rounds, k = 1 then 0.
        if ((Integer.reverseBytes(x) ^ mix) > 13) {
          x = Integer.bitCount(x) ^ y;
        } else {
          y ^= (mix ^ mix) + ((mix | k) ^ mix & 0x14b);
        }
      }
      int u = mix - mix ^ (Integer.reverseBytes(seed) ^ mix);
      x = u - (u + y + (mix >> (seed & 0x1f)));
      chunk.append(c);
      // Parsed as ((rotateLeft(x, 26) + y) ^ mix) & 4. As in splitChunks, the cut follows the
      // append.
      if (((Integer.rotateLeft(x, 26) + y ^ mix) & 4) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) out.add(chunk.toString());
    return out;
  }

  /**
   * Returns one long for each of the first 32 elements. Each long is the running sum of the packed
   * per-element hashes so far, so out[i] - out[i-1] gives element i's hash modulo 2^64. Null input
   * gives an empty array.
   */
  public long[] prefixHashes(int[] values) {
    int mix = seed;
    int swapped = Integer.reverseBytes(mix);
    int x = 646900371;
    int y = swapped ^ 0x268eea93;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    long[] out = new long[n];
    long pref = 0L;
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      int t;
      // Signed comparison of y rotated right by mix's low five bits against y itself. Only the
      // else branch reads the element v, so an element's value affects the hash only on steps that
      // take that branch.
      if (Integer.rotateRight(y, mix & 0x1f) > y) {
        mix += x - y;
        t = y + ((y + x) * 659 ^ y << (x & 0x1f));
      } else {
        t = y - ((v | mix) ^ mix & 0x2d5);
      }
      int base = seed;
      // Parsed as x + ((t >>> (seed & 31)) - (highestOneBit(seed) ^ t)).
      int u = x + ((t >>> (base & 0x1f)) - (Integer.highestOneBit(base) ^ t));
      mix = mix & 0x185 ^ (mix | t);
      // Four rounds in which u and mix feed each other while t stays fixed.
      for (int k = 0; k < 4; k++) {
        u -= mix + t;
        mix = (u | t) ^ u & 0x1ba;
      }
      x = u + (t - seed);
      y = t ^ Integer.rotateRight(mix, x & 0x1f) + ((seed | mix) ^ mix & 0x9e);
      // Adds ((long) high << 32) ^ (x zero-extended). Long addition wraps silently on overflow,
      // which keeps the prefix well defined for any input.
      pref += (long) (Integer.rotateLeft(x, 2) - y ^ mix) << 32 ^ x & 0xffffffffL;
      out[pos] = pref;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters, front to back, into an int, starting from salt ^ seed. A null
   * or empty string skips the loop, so its result depends only on salt and seed.
   */
  public int hashString(String s, int salt) {
    int x = salt ^ seed;
    int bits = Integer.bitCount(x);
    int y = 646900861;
    int z = bits ^ 0x268eec7d;
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    for (int pos = 0; pos < n; pos++) {
      char c = str.charAt(pos);
      // Parsed as y ^ reverse(y) ^ ((y | c) ^ (y & 0x81)).
      int t = y ^ Integer.reverse(y) ^ ((y | c) ^ y & 0x81);
      for (int k = 3; k > 0; k--) {
        // Parsed as t ^= (t + c) - (t - x). There are three rounds of this, each also moving x by
        // z rotated right by k.
        t ^= t + c - (t - x);
        x ^= z - seed - Integer.rotateRight(z, k & 0x1f);
      }
      for (int k = 0; k < 2; k++) {
        x += Integer.rotateLeft(t, x & 0x1f);
        t ^= z * x;
      }
      int u = t + ((t | t) ^ t & 0x266);
      y = u & 0x20 ^ (c | u);
      z += Integer.rotateLeft(z, 0x1f & seed);
      x += ((z | y) ^ z & 0x25f) + (x + x) * 395;
    }
    // Parsed as (rotateLeft(y, 31) ^ x) ^ z, because XOR is associative. All three state words
    // reach the result.
    return Integer.rotateLeft(y, 31) ^ x ^ z;
  }

  /**
   * Emits min(max(limit, 0), 64) longs. limit also seeds y through bitCount(seed ^ limit).
   */
  public List<Long> hashRange(int limit) {
    int bits = Integer.bitCount(seed ^ limit);
    int x = 646900628;
    int y = bits ^ 0x268eeb94;
    List<Long> out = new ArrayList<>();
    int len = Math.min(64, Math.max(0, limit));
    for (int pos = 0; pos < len; pos++) {
      // back counts down from len - 1 to 0. For limit 3 it takes the values 2, 1, 0, so the same
      // position sees different input under different limits.
      int back = len - 1 - pos;
      int t = (Integer.lowestOneBit(y) ^ x) + (x - back);
      int u = x - (back + y) * 791;
      x = u + (((y | u) ^ y & 0x3d8) + (seed + t));
      for (int k = 1; k >= 0; k--) {
        // For k = 1 the test is (t << 1) >= 1, and for k = 0 it is t >= 0. Both are signed
        // comparisons.
        if (t << (k & 0x1f) >= k) {
          t -= Integer.rotateRight(x, t & 0x1f);
        } else {
          x ^= t + x;
        }
      }
      y += Integer.lowestOneBit(seed) ^ y;
      int w = t - seed * y;
      // Packs ((long) high << 32) ^ (x & 0xffffffffL), with w = t - seed * y folded into the high
      // word.
      out.add(Long.valueOf((long) (Integer.rotateLeft(x, 6) - y ^ w) << 32 ^ x & 0xffffffffL));
    }
    return out;
  }

  /**
   * Spreads weighted hits over three buckets for the first 64 characters, read last to first. Each
   * character adds 1 to 4 to exactly one bucket, so the buckets sum to between n and 4n, where n
   * is the capped length. A null or empty string gives all zeros.
   */
  public int[] histogram3(String s) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int x = 646900929;
    int y = bits ^ 0x268eecc1;
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    int[] buckets = new int[3];
    for (int pos = 0; pos < n; pos++) {
      char c = str.charAt(n - 1 - pos);
      mix -= Integer.rotateLeft(mix, mix & 0x1f) ^ (Integer.reverse(y) ^ mix);
      // Signed comparison, so any negative value takes the first branch, which is the only place
      // the character c enters mix.
      if ((Integer.reverseBytes(mix) ^ y) <= 7) {
        y -= ((mix | x) ^ mix & 0x1d5) + (x ^ mix);
        mix -= y + c ^ (y + y) * 221;
      } else {
        x ^= Integer.rotateLeft(mix, seed & 0x1f);
      }
      if (Integer.rotateLeft(x, mix & 0x1f) - (Integer.reverse(seed) ^ mix) == 0) {
        Integer.lowestOneBit(y);
      } else {
        mix += (y | mix) ^ y & 0x117;
      }
      // Parsed as y -= (y | mix) ^ (y & 0x257).
      y -= (y | mix) ^ y & 0x257;
      int t = ((y | c) ^ y & 0x19a) - (y + y) * 65;
      x = t ^ mix * mix + (mix >> (t & 0x1f));
      // Masking with 0x7fffffff clears the sign bit, so % 3 always lands in 0..2. For example, a
      // mixed value of -7 becomes 2147483641, which goes to bucket 1. A y of 6 then adds (6 & 3) +
      // 1 = 3.
      buckets[((Integer.rotateLeft(x, 24) + y ^ mix) & 0x7fffffff) % 3] += (y & 3) + 1;
    }
    return buckets;
  }

  /**
   * Hashes the first 64 characters, last to first, into an int, starting from salt ^ seed.
   */
  public int mixString(String s, int salt) {
    int x = salt ^ seed;
    int bits = Integer.bitCount(x);
    int y = 646900850;
    int z = bits ^ 0x268eec72;
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    for (int pos = 0; pos < n; pos++) {
      char c = str.charAt(n - 1 - pos);
      int base = seed;
      // The signed shift of x uses y's low five bits, and base * 35 wraps on overflow.
      int t = (x >> (y & 0x1f)) - (x + base) * 35;
      x -= (z ^ base) - base * x;
      int twice = x + x;
      z -= Integer.bitCount(z) ^ x ^ twice;
      int u = t + c;
      // c * z is a signed int product. A NUL character (c = 0) always takes the first branch. So
      // does any other character whenever the wrapped product is negative or under 25.
      if (c * z < 25) {
        z -= twice;
        x = z + z;
      } else {
        u ^= (u + u) * 677;
      }
      y = u + z;
    }
    // Parsed as (rotateLeft(y, 23) + z) ^ x.
    return Integer.rotateLeft(y, 23) + z ^ x;
  }

  /**
   * Groups up to 32 values into buckets keyed 0..4. The LinkedHashMap lists the keys in the order
   * each bucket is first hit. Each list stores v ^ y, using the y of that step, rather than the
   * input value, and keeps input order within the bucket.
   */
  public Map<Integer, List<Integer>> groupByHash5(int[] values) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int x = 646900883;
    int y = bits ^ 0x268eec93;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      Integer.rotateRight(x, seed & 0x1f);
      for (int k = 0; k < 3; k++) {
        x = (y | y) ^ y & 0x3b6;
      }
      // Parsed as mix = mix - (mix + y + ((x | mix) ^ (x & 0x32f))), so with wrapping arithmetic
      // the old mix cancels and mix becomes -(y + ((x | mix) ^ (x & 0x32f))).
      mix -= mix + y + ((x | mix) ^ x & 0x32f);
      int t = mix + y;
      x = y - (x ^ ((mix + x) * 817 ^ t)) + t * 807;
      // Clearing the sign bit before % 5 keeps the key in 0..4.
      int b = ((Integer.rotateLeft(x, 28) ^ mix ^ y) & 0x7fffffff) % 5;
      List<Integer> lst = out.get(b);
      // Creates a bucket's list the first time that key is hit. Later hits append to the same
      // list.
      if (lst == null) {
        lst = new ArrayList<>();
        out.put(b, lst);
      }
      lst.add(Integer.valueOf(v ^ y));
    }
    return out;
  }

  /**
   * Computes one mixed int for each of the first 32 inputs, then sorts those derived values, not
   * the inputs, ascending or descending as the flag selects. Only out is written, so the caller's
   * array is left as it was. Null input gives an empty array.
   */
  public int[] selectionSortInts(int[] values, boolean descending) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int x = 646901020;
    int y = bits ^ 0x268eed1c;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    int[] out = new int[n];
    for (int pos = 0; pos < n; pos++) {
      int v = values[pos];
      // Parsed as x - ((seed * y) ^ (x ^ v)).
      int t = x - (seed * y ^ (x ^ v));
      x = t + ((y | t) ^ y & 0x366);
      for (int k = 2; k > 0; k--) {
        y ^= (y + v) * 553 - (Integer.reverse(x) ^ x);
        mix -= x - y;
      }
      y ^= (x | mix) ^ x & 0x1b4 ^ (Integer.reverse(x) ^ y);
      out[pos] = Integer.rotateLeft(x, 4) - y ^ mix;
    }
    // Selection sort. Each pass finds the extreme of out[i..n-1] with a strict comparison, so on
    // ties the earliest candidate stays chosen, and then swaps it into slot i; when best == i that
    // swap leaves the array unchanged. Ascending [5, 2, 9] becomes [2, 5, 9] after pass 0, and
    // later passes change nothing.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
   * Runs min(length, 64) rounds over x, y and z, starting from salt ^ seed and its byte-swapped
   * form, and returns their combination. A null string behaves like an empty one.
   */
  public int digestString(String s, int salt) {
    int x = salt ^ seed;
    int swapped = Integer.reverseBytes(x);
    int y = 646900403;
    int z = swapped ^ 0x268eeab3;
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    for (int pos = 0; pos < n; pos++) {
      str.charAt(n - 1 - pos);
      Integer.rotateLeft(z, x & 0x1f);
      for (int k = 0; k < 2; k++) {
        y ^= z - z + z * z;
      }
      y ^= seed * z;
      int t = (x + z) * 551 + (x - z);
      // Parsed as ((reverseBytes(y) ^ t) + t) * 49, wrapping on overflow. z is then x rotated by
      // t's low five bits.
      x = ((Integer.reverseBytes(y) ^ t) + t) * 49;
      z = Integer.rotateRight(x, t & 0x1f);
    }
    return Integer.rotateLeft(y, 4) - z ^ x;
  }

  /**
   * Scales each of up to 32 doubles by (k + 1) / (|y| + 1). Here k is a 7-bit mixed value in
   * 0..127, so the numerator runs from 1 to 128 and the denominator is at least 1. The expression
   * is evaluated left to right as (value * numerator) / denominator. Because the factor is
   * positive, zeros and infinities keep their sign and NaN stays NaN.
   */
  public double[] scaleDoubles(double[] values) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int x = 646900255;
    int y = bits ^ 0x268eea1f;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    double[] out = new double[n];
    for (int pos = 0; pos < n; pos++) {
      // Casting the long bit pattern to int keeps its low 32 bits. For 1.0 those bits are zero, so
      // v is 0 and shift is 0.
      int v = (int) Double.doubleToLongBits(values[pos]);
      int shift = v & 0x1f;
      int t = (y << shift) - (x + mix);
      int u = y - (y - y);
      int w = t + (t - t + u * u);
      int base = seed;
      int r = u + (u + u - (mix + base));
      mix -= w + mix ^ w * mix;
      x = (mix ^ r) + (w & 0x215 ^ (w | r));
      int q = v + r;
      // The low two bits of v + r choose which single variable gets an extra update in this step.
      switch (q & 3) {
        case 0:
          mix ^= ((mix | mix) ^ mix & 0xee) + (x - r);
          break;
        case 1:
          x -= Integer.lowestOneBit(x) ^ mix;
          break;
        case 2:
          x ^= base + mix;
          break;
        case 3:
          r ^= Integer.rotateLeft(x, shift);
          break;
        default:
          r = q - (base + x);
          break;
      }
      y = r - (Integer.lowestOneBit(mix) ^ r);
      // Math.abs on the double form of y avoids the int overflow of abs(Integer.MIN_VALUE). For
      // example, masked bits of 5 and y = -3 give a factor of (5 + 1) / (3 + 1) = 1.5.
      out[pos] = values[pos] * (((Integer.rotateLeft(x, 28) ^ mix ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read front to back, into non-empty chunks, so joining the
   * result rebuilds that prefix. For example, "abcd" cut after "b" gives ["ab", "cd"]. A chunk
   * closes when bits 0 and 2 of the mixed value are both clear, which is the mask 5.
   */
  public List<String> splitByMask(String input) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int x = 646900253;
    int y = reversed ^ 0x268eea1d;
    String str = (input == null ? "" : input);
    int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int pos = 0; pos < n; pos++) {
      char c = str.charAt(pos);
      int t = y + ((Integer.bitCount(mix) ^ x) - (y >> (c & 0x1f)));
      int base = seed;
      int u = (x ^ base) + (base + x) * 529;
      // Minus binds tighter than XOR, so this is t ^ c ^ (u - c) ^ t. The two t terms cancel,
      // leaving c ^ (u - c).
      y = t ^ c ^ u - c ^ t;
      mix = u - (x << (y & 0x1f));
      // (y ^ x) equals x exactly when y is zero, so the first branch runs for every nonzero y.
      if ((y ^ x) != x) {
        y = y - c ^ (x + c) * 845;
        mix += (mix + x) * 621;
      } else {
        x -= (mix | y) ^ mix & 0x268;
      }
      cur.append(c);
      // Parsed as (rotateLeft(x, 30) ^ mix ^ y) & 5. The cut follows the append, so chunks are
      // never empty.
      if (((Integer.rotateLeft(x, 30) ^ mix ^ y) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Spreads weighted hits over eight buckets for the first 64 characters, read last to first. Each
   * character adds (y & 3) + 1, which is 1 to 4, to the bucket picked by the sign-cleared mixed
   * value mod 8.
   */
  public int[] histogram8(String s) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int x = 646901081;
    int y = bits ^ 0x268eed59;
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    int[] buckets = new int[8];
    for (int pos = 0; pos < n; pos++) {
      char c = str.charAt(n - 1 - pos);
      for (int k = 0; k < 2; k++) {
        // (mix ^ k) < mix is a signed test. For k = 0 it compares mix with itself and fails, so
        // the first round always takes the rotate branch.
        x ^= (mix ^ k) < mix ? x - mix : Integer.rotateRight(mix, y & 0x1f) ^ x + x;
      }
      int t = y - (x - c + (mix - x));
      for (int k = 4; k > 0; k--) {
        // bitCount(k) is 1 for k = 4, 2 and 1, and 2 for k = 3. So each round compares x, with at
        // most its two low bits flipped, against mix.
        if ((Integer.bitCount(k) ^ x) > mix) {
          mix ^= x + x + (x ^ c);
        } else {
          t += ((t | x) ^ t & 0x9f) - (t ^ mix);
        }
      }
      // Parsed as ((((mix ^ ((mix + c) * 249)) + c) * 619) ^ (x - seed)). The character enters
      // twice, and all the arithmetic wraps.
      mix = ((mix ^ (mix + c) * 249) + c) * 619 ^ x - seed;
      y = (t ^ (Integer.highestOneBit(mix) ^ mix)) + (mix >>> (x & 0x1f));
      buckets[((Integer.rotateLeft(x, 20) - y ^ mix) & 0x7fffffff) % 8] += (y & 3) + 1;
    }
    return buckets;
  }

  /**
   * Combines a, b and seed into one int. a and b appear together only in b ^ a ^ seed at the
   * start; after that only a is mixed in, so swapping the arguments generally changes the result.
   */
  public int mixPair(int a, int b) {
    int x = Integer.reverseBytes(b ^ a ^ seed) ^ 0x268eea0d;
    int y = 0 - Integer.rotateLeft(646900237, x & 0x1f);
    for (int k = 3; k > 0; k--) {
      // bitCount(x) is zero only for x = 0, so (bitCount(x) ^ x) != x holds exactly when x is
      // nonzero. The test is made again each round because x can change.
      if ((Integer.bitCount(x) ^ x) != x) {
        x = (x + a) * 237;
      } else {
        y -= (y + 646900237) * 157 + (y + y);
      }
    }
    int t = 646900237 - (Integer.reverseBytes(a) ^ y);
    // Shifts and rotation bind tighter than the bitwise operators, so the rotated value is ((a |
    // t) ^ (t & 0x151) ^ (t * x)), and after it comes - x ^ (y - (t * y + (x ^ a))).
    return Integer.rotateLeft((a | t) ^ t & 0x151 ^ t * x, 22) - x ^ y - (t * y + (x ^ a));
  }

  /**
   * Counts labels for up to 32 tokens. A label is the trimmed token (null becomes "") followed by
   * the lowercase hex of a 5-bit mixed value, which ranges from "0" to "1f". State carries over
   * from token to token, so equal tokens can receive different suffixes. The LinkedHashMap keeps
   * labels in first-seen order.
   */
  public Map<String, Integer> countTrimmedHex(String[] tokens) {
    int mix = seed;
    int swapped = Integer.reverseBytes(mix);
    int x = 646900408;
    int y = swapped ^ 0x268eeab8;
    int n = (tokens == null ? 0 : Math.min(tokens.length, 32));
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      // A null token contributes 0 in place of its hash code. String.hashCode is defined by the
      // platform, so equal texts always contribute the same number.
      int bucket = t == null ? 0 : t.hashCode();
      x = (x ^ (seed * mix ^ mix + x)) + ((mix | mix) ^ mix & 0x193);
      y += y + bucket + (y ^ x);
      for (int k = 0; k < 4; k++) {
        mix ^= y ^ x ^ Integer.rotateRight(y, bucket & 0x1f);
        y = Integer.rotateLeft(mix, mix & 0x1f);
      }
      mix = mix ^ ((x | x) ^ x & 0x2a1) ^ y << (seed & 0x1f);
      for (int k = 3; k > 0; k--) {
        y ^= mix + mix;
        mix = mix & 0x53 ^ (mix | k) ^ Integer.rotateRight(x, x & 0x1f);
      }
      // Example: the token " id " with a mixed value of 26 gives the label "id1a".
      String label = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 7) - y ^ mix) & 0x1f);
      Integer prev = out.get(label);
      // The first sighting of a label stores 1, and each later one stores the previous count plus
      // one.
      out.put(label, prev == null ? 1 : (prev + 1));
    }
    return out;
  }

  /**
   * Combines a, b and seed into an int. As in mixPair, b enters only through b ^ a ^ seed, while a
   * is added again inside the loop.
   */
  public int mixInts(int a, int b) {
    int x = b ^ a ^ seed;
    Integer.bitCount(x);
    int base = seed;
    int y = 646900621;
    int z = x - (base + 646900621) * 697;
    int rounds = 3;
    int w;
    // The do-while body runs exactly three times (rounds 3, 2, 1), so w is always assigned before
    // it is used below.
    do {
      w = y + z + (z + a) * 87;
      y = y * y ^ (z ^ y);
    } while (--rounds > 0);
    Integer.rotateLeft(w, a & 0x1f);
    for (int k = 0; k < 2; k++) {
      // Two rounds, each subtracting (seed | w) ^ (w & 0x33f) from z.
      z -= (seed | w) ^ w & 0x33f;
    }
    // Parsed as rotateRight(z, w & 31) ^ (rotateLeft(lowestOneBit(y) ^ y ^ y, 20) - w).
    return Integer.rotateRight(z, w & 0x1f) ^ Integer.rotateLeft(Integer.lowestOneBit(y) ^ y ^ y, 20) - w;
  }

  /**
   * Maps each of the first 64 characters to one printable ASCII character, so the output is as
   * long as the capped input and a null input gives "". Each output character depends on its input
   * character and, through x and y, on every earlier one.
   */
  public String asciiFold(String s) {
    int bits = Integer.bitCount(seed);
    int x = 646901088;
    int y = bits ^ 0x268eed60;
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int rot = Integer.rotateLeft(x, c & 0x1f);
      int base = seed;
      // * binds tighter than &, so mod is ((rot + base) * 47) & 3, a value from 0 to 3. Values 2
      // and 3 both take the last branch.
      int mod = (rot + base) * 47 & 3;
      if (mod == 0) {
        int t = (rot + y) * 701 + (y - rot);
        y -= t;
      } else if (mod == 1) {
        int t = (x + base) * 445 - x * rot;
        y -= t;
      } else {
        x += x - c;
      }
      int u = rot - (y + x + (base + x));
      y += c * x;
      // (bits & 0x3f) + 32 lies in 32..95, from space to '_'. For example, masked bits of 33 give
      // 65, which is 'A'.
      char folded = (char) (((Integer.rotateLeft(x, 13) + y ^ u) & 0x3f) + 32);
      sb.append(folded);
    }
    return sb.toString();
  }

  /**
   * Returns up to 32 running values, each the XOR of all packed step results so far, so out[i] ^
   * out[i-1] recovers step i's packed value. Null input gives an empty array.
   */
  public long[] cumulativeLongs(int[] values) {
    int mix = seed;
    int x = Integer.reverseBytes(mix) ^ 0x268eeb85;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    long[] out = new long[n];
    long pref = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = mix - x;
      for (int k = 1; k >= 0; k--) {
        if (x - x > k) {
          x ^= Integer.highestOneBit(646900613) ^ x ^ t >> (x & 0x1f);
        } else {
          x ^= 20215644 + Integer.rotateRight(646900613, seed & 0x1f);
        }
      }
      Integer.rotateRight(x, x & 0x1f);
      // Parsed as x += (646900613 - x) ^ ((646900613 + x) * 239), with the multiplication done
      // first.
      x += 646900613 - x ^ (646900613 + x) * 239;
      mix = x >>> 5;
      for (int k = 0; k < 3; k++) {
        // Signed comparison of the byte-swapped x XOR mix against x. There are three rounds, each
        // either resetting mix from a seed-driven shift of x or lowering x.
        if ((Integer.reverseBytes(x) ^ mix) > x) {
          mix = x >> (seed & 0x1f);
        } else {
          x -= 646900613 >> (x & 0x1f);
        }
      }
      // The high word is the mixed int. The low word is the fixed constant masked to 32 bits, so
      // the XOR prefix's low word alternates between that constant after odd steps and zero after
      // even steps.
      pref ^= (long) (Integer.rotateLeft(646900613, 11) ^ mix ^ x) << 32 ^ 646900613 & 0xffffffffL;
      out[i] = pref;
    }
    return out;
  }

  /**
   * Groups up to 32 values into buckets keyed 0..7. The TreeMap iterates keys in ascending numeric
   * order, whatever order they were first hit in. Each list stores v ^ y, in input order.
   */
  public Map<Integer, List<Integer>> groupSortedByMod8(int[] values) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int x = 646900470;
    int y = reversed ^ 0x268eeaf6;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Parsed as (y << (v & 31)) & 3. Whenever v & 31 is at least 2, both low bits are shifted-in
      // zeros and mod is 0.
      int mod = y << (v & 0x1f) & 3;
      if (mod == 0) {
        mix -= (Integer.highestOneBit(v) ^ mix) - (y - mix);
      } else if (mod == 1) {
        x -= mix * mix;
      } else {
        mix += mix >>> (y & 0x1f);
      }
      int t = x - y * x;
      int base = seed;
      int u = (t + base) * 871;
      mix ^= base + y + (mix << (u & 0x1f));
      for (int k = 0; k < 1; k++) {
        // Compares mix with y + y as wrapped ints. Only on equality does the element v re-enter
        // mix; otherwise y is reduced by mix rotated by seed's low bits.
        if (y + y == mix) {
          mix -= u + v;
        } else {
          y -= Integer.rotateRight(mix, seed & 0x1f);
        }
      }
      x = (u | y) ^ y & 0x246 ^ y - mix;
      // Rotation and XOR are done before clearing the sign bit, so % 8 gives a key in 0..7.
      int b = ((Integer.rotateLeft(x, 17) ^ mix ^ y) & 0x7fffffff) % 8;
      List<Integer> lst = out.get(b);
      if (lst == null) { lst = new ArrayList<>(); out.put(b, lst); }
      lst.add(Integer.valueOf(v ^ y));
    }
    return out;
  }

  /**
   * Hashes the first 64 characters, last to first, into an int, starting from salt ^ seed and its
   * bit-reversed form.
   */
  public int digestPair(String s, int salt) {
    int x = salt ^ seed;
    int reversed = Integer.reverse(x);
    int y = 646900660;
    int z = reversed ^ 0x268eebb4;
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      // Parsed as ((x + seed) * 945) ^ (x + c).
      int t = (x + seed) * 945 ^ x + c;
      z = z - y - (Integer.reverse(y) ^ t);
      // Signed test, so any t - c of 30 or less, negative values included, rebuilds x from z and
      // seed. Otherwise x is rebuilt from t and y.
      if (t - c <= 30) {
        x = (Integer.lowestOneBit(seed) ^ z) + (y + z ^ (seed + z) * 765);
      } else {
        x = t ^ t * y + Integer.rotateLeft(t, y & 0x1f);
      }
      int sq = x * x;
      // Parsed as sq - (sq + z) + (x >> (z & 31)). With wrapping arithmetic the sq terms cancel,
      // leaving (x >> (z & 31)) - z.
      y = sq - (sq + z) + (x >> (z & 0x1f));
    }
    return Integer.rotateLeft(y, 6) - z ^ x;
  }

  /**
   * Folds up to 32 longs, in order, into one packed long. Each long is first reduced to 32 bits by
   * XORing its halves: 0x0000000100000002 gives h2 = 3.
   */
  public long foldLongs(long[] values) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int x = 646901024;
    int y = reversed ^ 0x268eed20;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int h2 = (int) (v ^ v >>> 32);
      for (int j = 0; j < 4; j++) {
        // Four rounds. Each rebuilds y from x, seed and mix, then subtracts y shifted by mix's low
        // bits from mix.
        y = ((y | x) ^ x & 0x14d) + seed * mix;
        mix -= y << (mix & 0x1f);
      }
      x ^= mix * mix ^ mix * h2;
      int t = y + (mix ^ x);
      int u = t + (t - h2 + Integer.rotateLeft(mix, seed & 0x1f));
      // Signed test on a wrapping product, so overflow in u * mix can change which branch is
      // taken.
      if (u * mix >= 13) {
        int w = x + ((u + u) * 89 ^ (x ^ x));
        x = w - (w ^ mix);
      } else {
        mix = x - u + (u - u);
      }
      y = u - (u >>> (mix & 0x1f) ^ Integer.rotateRight(x, x & 0x1f));
      mix += (mix ^ h2) - (h2 + mix) * 957;
    }
    // An empty or null array skips the loop, so the result comes from the seed-derived starting
    // state alone.
    return (long) (Integer.rotateLeft(x, 7) - y ^ mix) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Folds at most 16 rows of at most 16 cells into one long. Null rows are skipped and a null
   * matrix folds nothing. Rows go top to bottom, but within each row the first 16 cells are read
   * right to left. Each row uses its own length, so ragged rows are handled.
   */
  public long foldMatrix(int[][] mat) {
    int mix = seed;
    int swapped = Integer.reverseBytes(mix);
    int x = 646900882;
    int y = swapped ^ 0x268eec92;
    int m = (mat == null ? 0 : Math.min(mat.length, 16));
    for (int i = 0; i < m; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int n = Math.min(row.length, 16);
      for (int j = 0; j < n; j++) {
        int v = mat[i][n - 1 - j];
        int t = mix | v;
        // Parsed as ((x | mix) ^ (x & 0x1e4)) ^ ((mix & 0x2ce) ^ t).
        y = (x | mix) ^ x & 0x1e4 ^ (mix & 0x2ce ^ t);
        int u = y + y ^ (x + mix) * 169;
        for (int k = 4; k > 0; k--) {
          // Four rounds with k from 4 down to 1. The signed product u * y compared with k picks
          // how y is rebuilt, and because y changes each round the branch can switch.
          if (u * y > k) {
            y = mix * u - (y - seed);
          } else {
            y = y - seed + (mix + k);
          }
        }
        mix += mix & 0x124 ^ t;
        int w;
        // Signed comparison of a wrapping product with y. The branch taken decides whether the
        // cell value v enters y a second time.
        if (seed * mix <= y) {
          y ^= v * mix + (y ^ mix);
          w = (mix | y) ^ mix & 0x34;
        } else {
          w = (Integer.reverse(y) ^ mix) - (u ^ y);
        }
        x = w ^ u;
      }
    }
    return (long) (Integer.rotateLeft(x, 29) - y ^ mix) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Maps each of up to 32 inputs to one mixed int, in order. State carries from element to
   * element, so the same value at different positions generally maps to different results.
   */
  public int[] transformInts(int[] values) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int x = 646900689;
    int y = bits ^ 0x268eebd1;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = y ^ Integer.rotateRight(x, seed & 0x1f) - Integer.rotateLeft(mix, x & 0x1f);
      int u = t - x;
      // The element's low five bits set the rotation of t and the four left shifts of y. For
      // example, v = 37 gives shift 5.
      int shift = v & 0x1f;
      y = t + ((t + u) * 343 + Integer.rotateLeft(t, shift));
      for (int k = 4; k > 0; k--) {
        int shifted = y << shift;
        // Parsed as shifted ^ ((seed ^ shifted) - (u >>> (u & 31))).
        y = shifted ^ (seed ^ shifted) - (u >>> (u & 0x1f));
      }
      mix = u - (u - x + (v + y) * 823);
      // x ^ mix ^ x equals mix, so this line sets x to mix.
      x ^= mix ^ x;
      out[i] = Integer.rotateLeft(x, 23) ^ mix ^ y;
    }
    return out;
  }

  /**
   * Walks up to 32 longs from last to first while updating mix, x and y, then packs them into one
   * long with x's bits in the low word.
   */
  public long foldLongsReverse(long[] values) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int x = 646900705;
    int y = reversed ^ 0x268eebe1;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      int rot = Integer.rotateRight(mix, seed & 0x1f);
      for (int k = 0; k < 1; k++) {
        mix += rot ^ x;
        rot += Integer.highestOneBit(k) ^ mix;
      }
      for (int k = 0; k < 2; k++) {
        // Two rounds, each adding (rot | x) ^ (rot & 0x2e1) to x.
        x += (rot | x) ^ rot & 0x2e1;
      }
      int t = rot - ((Integer.bitCount(seed) ^ rot) + (rot >>> (seed & 0x1f)));
      y = t - (x + t - (mix - t));
    }
    return (long) (Integer.rotateLeft(x, 4) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Returns the last index among the first 32 elements whose mixed value equals target, or -1 if
   * none matches. The loop does not stop at a match, so a later match replaces an earlier one.
   * target also seeds x through seed ^ target.
   */
  public int indexOfMatch(int[] values, int target) {
    int x = seed ^ target;
    int reversed = Integer.reverse(x);
    int y = 646900671;
    int z = reversed ^ 0x268eebbf;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    int pos = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = y + z * y;
      y = t ^ (x + v ^ (t + t) * 513);
      for (int k = 0; k < 1; k++) {
        z -= y >> (z & 0x1f);
        y ^= (y + z) * 385;
      }
      for (int k = 3; k > 0; k--) {
        // Signed test on a wrapping product. Small or negative (z + k) * 339 takes the first
        // branch, which folds the element into x.
        if ((z + k) * 339 <= 25) {
          x -= seed * z + (x + v) * 451;
        } else {
          z += (x + k) * 221;
        }
      }
      x -= seed ^ x;
      // Parsed as (rotateLeft(y, 20) - z) ^ x, compared against the original target.
      if ((Integer.rotateLeft(y, 20) - z ^ x) == target) pos = i;
    }
    return pos;
  }

  /**
   * Spreads weighted hits over nine buckets for the first 64 characters, read front to back. Each
   * character adds 1 to 4 to one bucket.
   */
  public int[] histogram9(String s) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int x = 646901103;
    int y = bits ^ 0x268eed6f;
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    int[] buckets = new int[9];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int base = seed;
      int t = x - (mix - base + (y ^ mix));
      y += (base | y) ^ y & 0x177 ^ (Integer.reverse(mix) ^ mix);
      mix ^= mix * t - Integer.rotateLeft(t, t & 0x1f);
      for (int k = 0; k < 4; k++) {
        mix ^= mix ^ mix;
      }
      // Parsed as (t ^ ((mix + mix) - c * y)) + rotateRight(y, y & 31). This is where the
      // character enters the state.
      x = (t ^ mix + mix - c * y) + Integer.rotateRight(y, y & 0x1f);
      buckets[((Integer.rotateLeft(x, 9) - y ^ mix) & 0x7fffffff) % 9] += (y & 3) + 1;
    }
    return buckets;
  }

  /**
   * Counts labels for up to 32 tokens. Each label is the trimmed token (null becomes "") plus a 1-
   * or 2-digit lowercase hex suffix from "0" to "1f". Counts are kept in first-seen order.
   */
  public Map<String, Integer> countHashed(String[] tokens) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int x = 646901006;
    int y = reversed ^ 0x268eed0e;
    int n = (tokens == null ? 0 : Math.min(tokens.length, 32));
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      int bucket = t == null ? 0 : t.hashCode();
      // Compares y's byte-swapped XOR with mix. The first branch resets y from the token hash's
      // lowest set bit and x.
      if ((Integer.reverseBytes(y) ^ y) != mix) {
        y = Integer.lowestOneBit(bucket) ^ x;
      } else {
        x ^= (x >>> (mix & 0x1f)) + (mix - bucket);
      }
      x -= x;
      for (int k = 4; k > 0; k--) {
        mix = Integer.rotateLeft(y, mix & 0x1f);
        x ^= y * y;
      }
      // Parsed as (y ^ x ^ (reverse(bucket) ^ y)) + bucket * y. The two plain y terms cancel in
      // the XOR.
      mix = (y ^ x ^ (Integer.reverse(bucket) ^ y)) + bucket * y;
      String label = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 12) ^ mix ^ y) & 0x1f);
      Integer prev = out.get(label);
      out.put(label, prev == null ? 1 : (prev + 1));
    }
    return out;
  }

  /**
   * Maps up to 32 bytes to new bytes, with state seeded from salt ^ seed. Casting the mixed int to
   * byte keeps only its low eight bits, so 0x1234 becomes 0x34.
   */
  public byte[] transformBytes(byte[] bytes, int salt) {
    int x = salt ^ seed;
    int bits = Integer.bitCount(x);
    int y = 646901161;
    int z = bits ^ 0x268eeda9;
    int n = (bytes == null ? 0 : Math.min(bytes.length, 32));
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      for (int j = 0; j < 4; j++) {
        // Four rounds that update z from z, y, seed and the round index j only, without the
        // current byte.
        int t = z + ((seed ^ z) - z * y);
        z = t ^ (Integer.highestOneBit(t) ^ y ^ y - j);
      }
      // Signed right shift of z, by a distance taken from the low five bits of a value that
      // includes the input byte b.
      x = z >> ((x ^ ((b | z) ^ z & 0x14c) - x * y) & 0x1f);
      int u = y + ((y + z) * 941 - (y + x));
      // Signed comparison. z - seed wraps, so the branch can flip when the subtraction overflows.
      if (z - seed > 25) {
        y = u - ((z | z) ^ z & 0x320);
        x += Integer.reverse(z) ^ z;
      } else {
        y = u - Integer.rotateRight(x, z & 0x1f);
      }
      out[i] = (byte) (Integer.rotateLeft(y, 7) + z ^ x);
    }
    return out;
  }

  /**
   * Scales each of up to 32 doubles by (k + 1) / (|y| + 1) with k in 0..127, as scaleDoubles does.
   * The factor is positive and at least 1/(|y| + 1), so signs and NaN carry through.
   */
  public double[] transformDoubles(double[] values) {
    int mix = seed;
    int swapped = Integer.reverseBytes(mix);
    int x = 646901074;
    int y = swapped ^ 0x268eed52;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      y += mix << (mix & 0x1f) ^ (mix + y) * 229;
      int t = x * mix ^ (mix ^ y);
      for (int k = 3; k > 0; k--) {
        // Signed test of y + mix against k for k = 3, 2 and 1. The first branch adds mix with its
        // top bit cleared, because highestOneBit(mix) ^ mix drops that bit.
        if (y + mix <= k) {
          t += Integer.highestOneBit(mix) ^ mix;
        } else {
          y += y - y;
        }
      }
      x = t & 0x3e2 ^ (t | t);
      out[i] = values[i] * (((Integer.rotateLeft(x, 3) - y ^ mix) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
    }
    return out;
  }

  /**
   * Computes one mixed int for each of the first 32 inputs, then insertion-sorts those derived
   * values as the flag selects. Null input gives an empty array.
   */
  public int[] insertionSortInts(int[] values, boolean descending) {
    int mix = seed;
    int swapped = Integer.reverseBytes(mix);
    int x = 646900195;
    int y = swapped ^ 0x268ee9e3;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      y = (y << (y & 0x1f)) - (x + x) * 459;
      int base = seed;
      int t;
      // Unsigned shift of y compared, signed, with x. The first branch also shifts y left by v's
      // low five bits when updating x.
      if (y >>> (base & 0x1f) <= x) {
        t = mix + (x >> (base & 0x1f) ^ y + v);
        x += y - base - (y << (v & 0x1f));
      } else {
        t = mix ^ mix - v;
      }
      int u = t ^ t * t - ((v | y) ^ y & 0x8b);
      mix = u - (u ^ x);
      out[i] = Integer.rotateLeft(x, 16) ^ mix ^ y;
    }
    // Insertion sort. Each step shifts greater predecessors (smaller ones when descending) one
    // slot right and drops current into the gap. The strict comparison leaves equal values in
    // order. Ascending [3, 1, 2] becomes [1, 3, 2] at i = 1 and [1, 2, 3] at i = 2.
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Folds up to 32 longs, in order, into mix and x, reducing each long to 32 bits by XORing its
   * halves. The result's low word is a fixed constant, and its high word mixes that constant with
   * mix ^ x.
   */
  public long foldLongsMix(long[] values) {
    int mix = seed;
    int x = Integer.reverse(mix) ^ 0x268eea6c;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    for (int i = 0; i < n; i++) {
      long v = values[i];
      int h2 = (int) (v ^ v >>> 32);
      for (int j = 0; j < 2; j++) {
        x ^= 646900332 * mix;
      }
      // Parsed as x + ((h2 | mix) ^ (mix & 0x8c)). This is the only place the element's folded
      // bits h2 enter.
      int t = x + ((h2 | mix) ^ mix & 0x8c);
      mix ^= (t + mix) * 141;
      x = t + (Integer.reverse(mix) ^ mix ^ ((t | mix) ^ t & 0x2d2));
    }
    return (long) (Integer.rotateLeft(646900332, 23) ^ mix ^ x) << 32 ^ 646900332 & 0xffffffffL;
  }

  /**
   * Folds up to 32 longs from last to first, each reduced to 32 bits by XORing its halves, then
   * packs x into the low word and a mix of x, mix and y into the high word.
   */
  public long foldLongsTail(long[] values) {
    int mix = seed;
    int swapped = Integer.reverseBytes(mix);
    int x = 646900186;
    int y = swapped ^ 0x268ee9da;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      int h2 = (int) (v ^ v >>> 32);
      int sq = y * y;
      for (int k = 2; k > 0; k--) {
        // Signed comparison of a wrapping product with x. Two rounds, each either adding a
        // seed-based product to x or adding rotated sq to mix.
        if ((mix + x) * 857 < x) {
          x += (seed + mix) * 567;
        } else {
          mix += Integer.rotateLeft(sq, seed & 0x1f);
        }
      }
      mix ^= (mix | h2) ^ mix & 0xf2;
      // Parsed as ((mix >> (sq & 31)) + (x ^ sq)) ^ sq.
      y = (mix >> (sq & 0x1f)) + (x ^ sq) ^ sq;
    }
    return (long) (Integer.rotateLeft(x, 5) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Derives one mixed int for each of the first 32 inputs, then insertion-sorts the derived
   * values, with ties left in order.
   */
  public int[] sortIntsAlt(int[] values, boolean descending) {
    int mix = seed;
    int swapped = Integer.reverseBytes(mix);
    int x = 646900259;
    int y = swapped ^ 0x268eea23;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Rotates y by the element's low five bits and adds x + mix and mix.
      int t = mix + (Integer.rotateLeft(y, v & 0x1f) + (x + mix));
      x = y + y;
      y ^= Integer.highestOneBit(x) ^ y ^ ((seed | t) ^ t & 0x214);
      for (int k = 0; k < 2; k++) {
        t -= t * y - (x - v);
        y += Integer.reverse(y) ^ x;
      }
      // Parsed as t - (((t | y) ^ (t & 0x1a0)) - (v ^ t)).
      mix = t - (((t | y) ^ t & 0x1a0) - (v ^ t));
      for (int k = 0; k < 2; k++) {
        x = (y | y) ^ y & 0x19c;
      }
      out[i] = Integer.rotateLeft(x, 14) - y ^ mix;
    }
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Returns up to 32 running values formed by subtracting each packed step result, so out[i-1] -
   * out[i] recovers step i's value modulo 2^64. Null input gives an empty array.
   */
  public long[] cumulativeHashes(int[] values) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int x = 646900293;
    int y = reversed ^ 0x268eea45;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    long[] out = new long[n];
    long pref = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // The low two bits of highestOneBit(x) ^ y choose the update. The value 3 falls to the
      // default arm, which rebuilds x.
      switch ((Integer.highestOneBit(x) ^ y) & 3) {
        case 0:
          mix -= (Integer.lowestOneBit(v) ^ mix) + (Integer.highestOneBit(y) ^ mix);
          break;
        case 1:
          mix ^= (x | mix) ^ x & 0x29c;
          break;
        case 2:
          mix += ((mix | mix) ^ mix & 0x26c) + (x + x);
          break;
        default:
          x = mix + seed - (x + seed) * 849;
          break;
      }
      int base = seed;
      int t = x - ((x | base) ^ x & 0x3cc);
      y ^= mix + base ^ y * base;
      int u;
      // Signed comparison with a wrapping square, so the branch depends on y's sign and on
      // overflow.
      if (y * y >= y) {
        u = t - (t * mix + mix * y);
        mix = y * u;
      } else {
        u = ((mix | y) ^ mix & 0x10) + (y - mix);
      }
      int w = u ^ (base + u) * 187;
      x = w ^ (Integer.highestOneBit(v) ^ w) + ((w | w) ^ w & 7);
      mix -= Integer.rotateLeft(mix, y & 0x1f);
      // Subtracts ((long) high << 32) ^ (x zero-extended). Long subtraction wraps on overflow.
      pref -= (long) (Integer.rotateLeft(x, 28) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
      out[i] = pref;
    }
    return out;
  }

  /**
   * First passes value through mixRotate on a new HashMixer5, then mixes the result with seed. The
   * output therefore depends on that class's behaviour as well as on seed.
   */
  public int mixValue(int value) {
    int mixed = new HashMixer5().mixRotate(value);
    int x = seed ^ mixed;
    int y = Integer.reverse(x) ^ 0x268eebbf;
    // Parsed as ((y - mixed) - (x + 646900671) * 325) ^ x.
    int t = y - mixed - (x + 646900671) * 325 ^ x;
    int u = y - 646900671;
    int w = u + (u + y);
    int q = y ^ y * t;
    for (int k = 2; k > 0; k--) {
      // t >> (t & 31) is an arithmetic shift, so a negative t stays negative and takes the else
      // branch. t does not change in this loop, so both rounds take the same branch.
      if (t >> (t & 0x1f) > 30) {
        w += (t | w) ^ t & 0x18f;
      } else {
        w ^= Integer.rotateRight(t, k & 0x1f) ^ q * q;
      }
    }
    // Parsed as t ^ (rotateLeft(w, 4) + q).
    return t ^ Integer.rotateLeft(w, 4) + q;
  }

  /**
   * Returns, for each of up to 32 elements, the running sum of packed step hashes, so consecutive
   * differences recover each step's hash modulo 2^64.
   */
  public long[] rollingHashes(int[] values) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int x = 646900791;
    int y = bits ^ 0x268eec37;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    long[] out = new long[n];
    long pref = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Parsed as x + ((y << (x & 31)) ^ (x + v)). This is where the element enters.
      int t = x + (y << (x & 0x1f) ^ x + v);
      Integer.rotateLeft(t, y & 0x1f);
      for (int k = 0; k < 4; k++) {
        // Four rounds of mix = mix - t + t * mix with t held fixed, all wrapping.
        mix = mix - t + t * mix;
      }
      x = t ^ (mix & 0x165 ^ (mix | t) ^ mix * t);
      // Rebuilds mix from y and the element, discarding the value built by the four rounds above.
      mix = y - v - v * x;
      y = Integer.rotateRight(x, mix & 0x1f);
      pref += (long) (Integer.rotateLeft(x, 20) - y ^ mix) << 32 ^ x & 0xffffffffL;
      out[i] = pref;
    }
    return out;
  }

  /**
   * Spreads weighted hits over twelve buckets for the first 64 characters, read last to first.
   * Each character adds 1 to 4.
   */
  public int[] histogram12(String s) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int x = 646900246;
    int y = reversed ^ 0x268eea16;
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    int[] buckets = new int[12];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      x ^= seed + y - (Integer.reverseBytes(y) ^ x);
      // Parsed as y ^= (lowestOneBit(c) ^ x) + y * c. The character enters both through its lowest
      // set bit and as a multiplier.
      y ^= (Integer.lowestOneBit(c) ^ x) + y * c;
      mix += (x + y) * 625;
      for (int k = 0; k < 3; k++) {
        // Signed test of y + mix against k = 0, 1 and 2. The first branch rotates mix, and the
        // second folds mix into x.
        if (y + mix > k) {
          mix = Integer.rotateLeft(mix, y & 0x1f) ^ (y ^ y);
        } else {
          x ^= (mix << (x & 0x1f)) + ((seed | mix) ^ mix & 0x1c6);
        }
      }
      // Parsed as (mix - x) & 3. Its four values each select one arm.
      switch (mix - x & 3) {
        case 0: x = y ^ y; break;
        case 1: x += seed; break;
        case 2: x ^= Integer.rotateLeft(mix, x & 0x1f) - (x + x) * 533; break;
        case 3: y = Integer.rotateLeft(y, x & 0x1f) + (seed ^ x); break;
        default: y -= (c | y) ^ y & 0x120 ^ y + c; break;
      }
      buckets[((Integer.rotateLeft(x, 26) + y ^ mix) & 0x7fffffff) % 12] += (y & 3) + 1;
    }
    return buckets;
  }

  /**
   * Hashes the first 64 characters, last to first, into an int from salt ^ seed.
   */
  public int digestWithSeed(String s, int salt) {
    int x = salt ^ seed;
    int swapped = Integer.reverseBytes(x);
    int y = 646900397;
    int z = swapped ^ 0x268eeaad;
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      // A fresh two-element array per character holds the multipliers. y is multiplied by
      // factors[0] and then by factors[1], which was computed from y before that update, so y ends
      // as y * factors[0] * (y * c).
      int[] factors = new int[2];
      char c = str.charAt(n - 1 - i);
      factors[0] = Integer.lowestOneBit(seed) ^ z;
      factors[1] = y * c;
      for (int j = 0; j < 2; j++) {
        y *= factors[j];
      }
      // Expands to z = z - (z - c - (y + c) * 293). The old z cancels, leaving c + (y + c) * 293.
      z -= z - c - (y + c) * 293;
      for (int j = 0; j < 4; j++) {
        y ^= Integer.highestOneBit(y) ^ x;
        z ^= (seed | y) ^ y & 0x191 ^ x - j;
      }
      int rot = c & 0x1f;
      // Shift and rotation bind tighter than minus, which binds tighter than XOR. So t is (x - ((z
      // << rot) + rotateRight(z, rot))) ^ (the bracketed term on the next line).
      int t = x - ((z << rot) + Integer.rotateRight(z, rot))
          ^ ((z | z) ^ z & 0x37b ^ Integer.rotateLeft(z, y & 0x1f));
      x = t ^ t * y + (t >>> (t & 0x1f));
    }
    return Integer.rotateLeft(y, 26) + z ^ x;
  }

  /**
   * Counts labels for up to 32 tokens. Each label is the trimmed token (null becomes "") plus a
   * lowercase hex suffix from "0" to "1f", drawn from state in mix and x that carries across
   * tokens. Counts are kept in first-seen order.
   */
  public Map<String, Integer> countKeys(String[] tokens) {
    int mix = seed;
    int x = 0x268eec7e ^ Integer.reverse(mix);
    int n = (tokens == null ? 0 : Math.min(tokens.length, 32));
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String t0 = tokens[i];
      int hh = t0 == null ? 0 : t0.hashCode();
      mix ^= mix * mix;
      int base = (x + mix) * 699;
      x -= (Integer.highestOneBit(base) ^ mix) + (base ^ hh);
      // The first branch runs unless the wrapped sum x + base is exactly 20.
      if (x + base != 20) {
        x += (base ^ mix) - hh * mix;
        base ^= Integer.lowestOneBit(seed) ^ x;
      } else {
        mix += (base + base) * 291;
      }
      // The suffix value comes from base, which the first branch updates after x changes, so which
      // branch was taken affects the suffix.
      String label = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(base, 26) - x ^ mix) & 0x1f);
      Integer prev = out.get(label);
      out.put(label, prev == null ? 1 : (prev + 1));
    }
    return out;
  }

  /**
   * Mixes one int with seed into an int in a fixed number of steps.
   */
  public int mixSingle(int value) {
    int x = value ^ seed;
    int swapped = Integer.reverseBytes(x);
    int y = 646900226;
    int z = swapped ^ 0x268eea02;
    // Subtracting a negative constant adds its magnitude, wrapping on overflow.
    int t = x - -1707366392;
    int u = t ^ ((seed + z) * 809 ^ Integer.rotateLeft(t, z & 0x1f));
    for (int k = 0; k < 1; k++) {
      z = y + z - z * z;
      y = Integer.rotateRight(u, z & 0x1f);
    }
    int rot = y & 0x1f;
    int w;
    // Signed comparison of u shifted left by y's low five bits with y.
    if (u << rot >= y) {
      u = u ^ y ^ Integer.rotateLeft(y, rot);
      int base = seed;
      w = y + (u * base + (z - base));
    } else {
      w = y ^ Integer.bitCount(u);
    }
    // Parsed as u ^ (rotateLeft(w >>> (u & 31), 18) + z).
    return u ^ Integer.rotateLeft(w >>> (u & 0x1f), 18) + z;
  }

  /**
   * Counts labels for up to 32 tokens. Each label is the trimmed token (null becomes "") plus a
   * lowercase hex suffix from "0" to "1f". Token hash codes feed t, the switch and x, so the
   * suffix depends on each token's text and on earlier tokens.
   */
  public Map<String, Integer> countLabels(String[] tokens) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int x = 646900635;
    int y = reversed ^ 0x268eeb9b;
    int n = (tokens == null ? 0 : Math.min(tokens.length, 32));
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String t0 = tokens[i];
      int hh = t0 == null ? 0 : t0.hashCode();
      int t = x ^ ((y | hh) ^ y & 0x9e);
      y += t + mix;
      // The low two bits of y ^ hh choose among four updates.
      switch ((y ^ hh) & 3) {
        case 0: y += (seed ^ mix) + ((t | y) ^ t & 0xed); break;
        case 1: t = seed ^ y; break;
        case 2: mix += seed; break;
        case 3: y ^= ((y | hh) ^ y & 0x1f4) + (y - t); break;
        default: mix += Integer.rotateLeft(mix, y & 0x1f) - (seed + y); break;
      }
      for (int k = 0; k < 4; k++) {
        y -= Integer.reverseBytes(mix) ^ t;
        // Four rounds. Each subtracts reverseBytes(mix) ^ t from y, then sets mix to (mix + t) *
        // 739.
        mix = (mix + t) * 739;
      }
      x = (t + seed) * 707 + (Integer.reverse(hh) ^ y) + ((y << (y & 0x1f)) + y * mix);
      mix -= y + x - (y ^ mix);
      String label = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 8) + y ^ mix) & 0x1f);
      Integer prev = out.get(label);
      out.put(label, prev == null ? 1 : (prev + 1));
    }
    return out;
  }

  /**
   * Spreads weighted hits over sixteen buckets, one per character for the first 64 characters,
   * adding 1 to 4 each time.
   */
  public int[] histogram16(String s) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int x = 646901016;
    int y = bits ^ 0x268eed18;
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    int[] buckets = new int[16];
    for (int i = 0; i < n; i++) {
      str.charAt(n - 1 - i);
      int t = mix + mix * mix;
      int base = seed;
      y = y + (x - base) - ((x >>> (t & 0x1f)) + ((t | base) ^ t & 0x3d3));
      int u = y >> (y & 0x1f) ^ base * t;
      mix = t + (u - t);
      x = u + (Integer.reverseBytes(mix) ^ mix);
      // Once the sign bit is cleared the value is non-negative, so % 16 equals its low four bits.
      buckets[((Integer.rotateLeft(x, 5) ^ mix ^ y) & 0x7fffffff) % 16] += (y & 3) + 1;
    }
    return buckets;
  }

  /**
   * Groups up to 32 values, walked from last to first, into buckets keyed 0..4. The LinkedHashMap
   * keeps keys in first-hit order, and each list holds v ^ y in that reversed walk order.
   */
  public Map<Integer, List<Integer>> groupByMod5(int[] values) {
    int mix = seed;
    int swapped = Integer.reverseBytes(mix);
    int x = 646900994;
    int y = swapped ^ 0x268eed02;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      y -= Integer.lowestOneBit(v) ^ mix;
      for (int k = 0; k < 3; k++) {
        // Parsed as (y + (y ^ y)) ^ ((mix + x) * 595 - (x + x) * 713). y ^ y is zero, so this is y
        // XOR that difference.
        y = y + (y ^ y) ^ (mix + x) * 595 - (x + x) * 713;
      }
      int base = seed;
      int t = (mix + base) * 859;
      // Signed test: t shifted left by its own low five bits, compared with 27.
      if (t << (t & 0x1f) < 27) {
        x = x - (x * y - (Integer.highestOneBit(base) ^ x)) - Integer.rotateLeft(t, v & 0x1f);
      } else {
        x = y >>> (v & 0x1f) ^ x - t;
      }
      mix = Integer.reverse(v) ^ y ^ (Integer.highestOneBit(y) ^ y);
      int b = ((Integer.rotateLeft(x, 12) ^ mix ^ y) & 0x7fffffff) % 5;
      List<Integer> lst = out.get(b);
      if (lst == null) { lst = new ArrayList<>(); out.put(b, lst); }
      lst.add(Integer.valueOf(v ^ y));
    }
    return out;
  }

  /**
   * Counts labels for up to 32 tokens. Each label is the trimmed token (null becomes "") plus a
   * lowercase hex suffix from "0" to "1f". Because x, y and mix are updated only from themselves
   * and seed, the suffix depends on the token's position and seed, not on its text.
   */
  public Map<String, Integer> countSuffixed(String[] tokens) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int x = 646900804;
    int y = reversed ^ 0x268eec44;
    int n = (tokens == null ? 0 : Math.min(tokens.length, 32));
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String t0 = tokens[i];
      if (t0 != null) {
        t0.hashCode();
      }
      y = y + (seed * x ^ x >> (x & 0x1f)) + ((x ^ (x ^ x) | mix) ^ mix & 0x2ee);
      int t = y + mix;
      x = t - (y - mix ^ mix + t);
      // When x equals y, y is set to x - 1, so the two differ when the label is built.
      if (x != y) {
        mix += (x >>> (x & 0x1f)) - (y ^ y);
      } else {
        y = x - 1;
      }
      String label = (tokens[i] == null ? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 9) + y ^ mix) & 0x1f);
      Integer prev = out.get(label);
      out.put(label, prev == null ? 1 : (prev + 1));
    }
    return out;
  }

  /**
   * Derives one mixed int for each of the first 32 inputs, then insertion-sorts the derived
   * values, with ties left in order.
   */
  public int[] sortIntsMix(int[] values, boolean descending) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int x = 646900295;
    int y = bits ^ 0x268eea47;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = mix - (x >> (v & 0x1f));
      int u = x ^ (seed * t ^ x * v);
      for (int k = 0; k < 4; k++) {
        // Ternary inside the XOR. When (t ^ (t & 0x259)) > k as signed, u absorbs ((u | t) ^ (u &
        // 0x30e)); otherwise it absorbs y shifted left by k.
        u ^= ((t | t) ^ t & 0x259) > k ? ((u | t) ^ u & 0x30e) - (t ^ t) : y << (k & 0x1f);
      }
      // Four rotate sources. Only their low five bits matter, because each is masked with 31
      // before rotating u.
      int[] shifts = {u + t, (y + v) * 285, u << (y & 0x1f), u - v};
      for (int k = 0; k < 4; k++) {
        y ^= Integer.rotateLeft(u, shifts[k] & 0x1f) + (y - y);
      }
      int base = seed;
      x = u - (t + base ^ u * u);
      // Unsigned shift, so y is non-negative unless the shift distance is zero and x is negative.
      y = x >>> (y & 0x1f);
      mix = t - ((base | y) ^ y & 0xd9);
      out[i] = Integer.rotateLeft(x, 12) + y ^ mix;
    }
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Mixes one int with seed in a single pass.
   */
  public int mixLoop(int value) {
    int x = seed ^ value;
    Integer.bitCount(x);
    // Builds y from a constant adjusted by seed's highest set bit, with all the arithmetic
    // wrapping.
    int y = 646900655 - ((Integer.highestOneBit(seed) ^ 0x268eebaf) - 1809301646);
    int t = (seed | y) ^ y & 0x242;
    int u = y + ((t ^ t) + (x + y) * 737);
    // u is shifted left by value's low five bits, so high bits of u are discarded for larger
    // shifts.
    int w = x + (u << (value & 0x1f));
    for (int k = 0; k < 1; k++) {
      int step = u + (u + value) * 261;
      u = step ^ step - w;
    }
    return Integer.rotateLeft(u, 18) - t ^ w;
  }

  /**
   * Spreads weighted hits over fifteen buckets for the first 64 characters, read front to back.
   * Each character adds 1 to 4.
   */
  public int[] histogram15(String s) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int x = 646901043;
    int y = reversed ^ 0x268eed33;
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    int[] buckets = new int[15];
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t = x + (Integer.bitCount(c) ^ y);
      Integer.bitCount(t);
      Integer.reverse(t);
      // x is replaced by mix - c, so the character enters through x on every step.
      x = mix - c;
      for (int k = 0; k < 1; k++) {
        if ((Integer.lowestOneBit(mix) ^ mix) > y) {
          mix ^= y ^ x;
        } else {
          mix = ((mix | x) ^ x & 0x2a4) - (y << (seed & 0x1f));
        }
      }
      mix ^= (seed + x) * 169 + (y - mix);
      Integer.rotateLeft(mix, mix & 0x1f);
      for (int k = 0; k < 4; k++) {
        // Adds y >> (y & 31) four times, so mix grows by four times that shifted value, wrapping.
        mix += y >> (y & 0x1f);
      }
      y ^= x * y - ((mix | y) ^ mix & 0x98);
      buckets[((Integer.rotateLeft(x, 9) - y ^ mix) & 0x7fffffff) % 15] += (y & 3) + 1;
    }
    return buckets;
  }

  /**
   * Hashes the first 64 characters, front to back, into an int from salt ^ seed.
   */
  public int digestSeeded(String s, int salt) {
    int x = salt ^ seed;
    int bits = Integer.bitCount(x);
    int y = 646900687;
    int z = bits ^ 0x268eebcf;
    String str = (s == null ? "" : s);
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t = x + (z ^ c);
      int u = t - (t + z) * 483;
      Integer.rotateRight(z, c & 0x1f);
      Integer.reverse(u);
      for (int k = 0; k < 3; k++) {
        z ^= Integer.highestOneBit(y);
      }
      int base = seed;
      // Unsigned shift of y by seed's low five bits, plus z * u, all subtracted from y with
      // wrapping.
      y -= (y >>> (base & 0x1f)) + z * u;
      x = u + ((u | c) ^ u & 0x11a);
      // Expands to z = z - (z - y - base * z), which is y + base * z after the old z cancels.
      z -= z - y - base * z;
      for (int k = 3; k > 0; k--) {
        // When x * seed equals z, z becomes seed * y. Otherwise z becomes y * y ^ (z - z), which
        // equals y * y.
        z = x * seed == z ? seed * y : y * y ^ z - z;
      }
    }
    return Integer.rotateLeft(y, 17) + z ^ x;
  }

  /**
   * Combines a, b and seed into an int. After the starting XOR, only a is used directly again.
   */
  public int mixTwo(int a, int b) {
    int x = Integer.reverseBytes(b ^ a ^ seed) ^ 0x268eea2b;
    int y = Integer.lowestOneBit(646900267) ^ x;
    int t = x - ((y >> (x & 0x1f)) + (y - y));
    int u;
    // Signed comparison against a constant. A negative t always takes the else branch.
    if (1293800534 <= t) {
      u = t - (1642505017 - (646900267 + y) * 381) - ((y | a) ^ y & 0x73);
    } else {
      u = y * 646900267;
    }
    // u ^ u is zero, so w starts as the constant.
    int w = 646900267 + (u ^ u);
    // Parsed as ((u + u) * 421) & 3, which selects one of four updates.
    switch ((u + u) * 421 & 3) {
      case 0: y -= a ^ y ^ Integer.rotateRight(y, w & 0x1f); break;
      case 1: u = y * seed; break;
      case 2: y ^= u + w; break;
      case 3: w ^= Integer.rotateRight(y, a & 0x1f); break;
      default: w -= u - a; break;
    }
    int q = y - (u + w);
    return Integer.rotateLeft(w, 14) ^ q ^ u;
  }

  /**
   * Combines a, b and seed into an int. The first loop adjusts y from x and z, and the second loop
   * runs after u is derived from a.
   */
  public int mixPairAlt(int a, int b) {
    int x = b ^ a ^ seed;
    int swapped = Integer.reverseBytes(x);
    int y = 646901152;
    int z = swapped ^ 0x268eeda0;
    for (int k = 2; k > 0; k--) {
      // Compares bitCount(x) ^ y for equality with k = 2, then k = 1.
      if ((Integer.bitCount(x) ^ y) == k) {
        y -= z * x - Integer.rotateLeft(y, x & 0x1f);
      } else {
        y ^= (z >> (z & 0x1f)) + (z + x);
      }
    }
    // Parsed as ((a | z) ^ (z & 0x122)) ^ (x - (highestOneBit(a) ^ y ^ (reverse(y) ^ z))).
    int t = (a | z) ^ z & 0x122 ^ x - (Integer.highestOneBit(a) ^ y ^ (Integer.reverse(y) ^ z));
    int u = t ^ (seed + t) * 261;
    for (int k = 0; k < 2; k++) {
      // Signed comparison. The branch either lowers y or rebuilds z from rotated u and an unsigned
      // shift of y.
      if ((Integer.reverseBytes(z) ^ y) > y) {
        y -= (u | z) ^ u & 0x208;
      } else {
        z = Integer.rotateLeft(u, z & 0x1f) ^ y >>> (seed & 0x1f);
      }
    }
    return u ^ Integer.rotateLeft(y, 29) - z;
  }

  /**
   * Groups up to 32 values, walked from last to first, into buckets keyed 0..5. The TreeMap
   * iterates keys in ascending order, and each list holds v ^ y in walk order.
   */
  public Map<Integer, List<Integer>> groupTreeByMod6(int[] values) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int x = 646900402;
    int y = bits ^ 0x268eeab2;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      x ^= mix >> (v & 0x1f);
      mix += y + x ^ y - v;
      int t = y ^ (mix ^ v);
      y = t + (mix << (mix & 0x1f) ^ (Integer.lowestOneBit(t) ^ t));
      // (mix + mix) is even and 985 is odd, so the product is even and its low two bits are 0 or
      // 2. 0 takes the first arm and 2 the default.
      switch ((mix + mix) * 985 & 3) {
        case 0: y -= mix * x + (Integer.highestOneBit(y) ^ y); break;
        case 1: mix += Integer.reverseBytes(seed) ^ y; break;
        default: mix = Integer.highestOneBit(mix) ^ y; break;
      }
      // Sign bit cleared before % 6, so the key lies in 0..5.
      int b = ((Integer.rotateLeft(x, 12) ^ mix ^ y) & 0x7fffffff) % 6;
      List<Integer> lst = out.get(b);
      if (lst == null) { lst = new ArrayList<>(); out.put(b, lst); }
      lst.add(Integer.valueOf(v ^ y));
    }
    return out;
  }

  /**
   * Folds at most 16 rows of at most 16 cells, left to right and top to bottom, into one long.
   * Null rows are skipped.
   */
  public long foldMatrixAlt(int[][] mat) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int x = 646900583;
    int y = bits ^ 0x268eeb67;
    int m1 = (mat == null ? 0 : Math.min(mat.length, 16));
    for (int i = 0; i < m1; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int n = Math.min(row.length, 16);
      for (int j = 0; j < n; j++) {
        int t = y - (mat[i][j] + x);
        int base = seed;
        // mix is reset from x * seed for every cell, so only its value at the last cell reaches
        // the result.
        mix = x * base;
        int u = t - ((base ^ mix) - (x + x) * 455);
        for (int k = 0; k < 3; k++) {
          // (x | x) is x, and x ^ (x & 0x51) keeps the bits outside 0x51. Subtracting those leaves
          // x & 0x51, and later rounds keep that value.
          x -= (x | x) ^ x & 0x51;
          u += mix ^ x ^ seed + u;
        }
        y = u + (((u | u) ^ u & 0x3da) - x * u);
        // Parsed as x -= (seed + x) * 857, wrapping.
        x -= (seed + x) * 857;
      }
    }
    return (long) (Integer.rotateLeft(x, 4) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Folds at most 16 rows of at most 16 cells into one long, skipping null rows. Rows go top to
   * bottom and cells within a row right to left.
   */
  public long foldMatrixRows(int[][] mat) {
    int mix = seed;
    int bits = Integer.bitCount(mix);
    int x = 646900675;
    int y = bits ^ 0x268eebc3;
    int m1 = (mat == null ? 0 : Math.min(mat.length, 16));
    for (int i = 0; i < m1; i++) {
      int[] row = mat[i];
      if (row == null) continue;
      int n = Math.min(row.length, 16);
      for (int j = 0; j < n; j++) {
        int v = mat[i][n - 1 - j];
        int t = mix ^ Integer.rotateLeft(x, v & 0x1f) - (Integer.reverseBytes(y) ^ y);
        int u = x - ((y | v) ^ y & 0x3e0 ^ (t + x) * 409);
        int w;
        // Signed comparison. When u - t is below y, the cell value v enters u before w is built
        // from y and u.
        if (u - t < y) {
          u += t + v;
          w = (Integer.bitCount(seed) ^ y) + (y - u);
        } else {
          w = (t ^ seed) + y;
        }
        mix = (u + w) * 281;
        x = mix - mix;
        y = w + (w + w) * 251;
      }
    }
    return (long) (Integer.rotateLeft(x, 23) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
  }

  /**
   * Maps each of up to 32 inputs to one mixed int, in order, with state carried across elements.
   */
  public int[] transformArray(int[] values) {
    int mix = seed;
    int reversed = Integer.reverse(mix);
    int x = 646901099;
    int y = reversed ^ 0x268eed6b;
    int n = (values == null ? 0 : Math.min(values.length, 32));
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Parsed as mix ^ ((x << (y & 31)) ^ (x + x)).
      int t = mix ^ (x << (y & 0x1f) ^ x + x);
      int u = x ^ ((v + y) * 373 ^ Integer.rotateRight(y, seed & 0x1f));
      // The low two bits of y ^ t pick one of four updates to y, u or t.
      switch ((y ^ t) & 3) {
        case 0:
          y ^= Integer.rotateLeft(u, seed & 0x1f);
          break;
        case 1:
          u ^= (t + y) * 73;
          break;
        case 2:
          t ^= t << (u & 0x1f) ^ ((t | t) ^ t & 0x78);
          break;
        case 3:
          y += (t + u) * 87 ^ y * y;
          break;
        default:
          y -= (u + u) * 859;
      }
      // Parsed as y ^= y - u. The output word then combines x = t + y with mix = y - x.
      y ^= y - u;
      x = t + y;
      mix = y - x;
      out[i] = Integer.rotateLeft(x, 31) ^ mix ^ y;
    }
    return out;
  }

  /**
   * Sets only key. seed keeps its field initializer value until a caller assigns it, and every
   * method reads it at call time.
   */
  public Hasher() {
    key = 646900169L;
  }
}
