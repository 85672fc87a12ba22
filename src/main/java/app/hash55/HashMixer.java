/*
 * Holds a set of independent, deterministic integer-mixing routines. Each routine starts from the
 * public `seed` plus fixed constants and walks its input: strings up to their first 64 characters,
 * arrays up to 32 elements, counts capped at 64. It updates a few int state words per element,
 * relying on wrapping int overflow, and turns them into scrambled text, bucket tallies, split
 * pieces, hashes, packed longs or byte arrays. No method writes `seed`, so calls can come in any
 * order, but changing `seed` between calls changes every later result. `hashInt` first passes its
 * argument through `HashMixer4.scrambleInt`.
 */
package app.hash55;

import app.hash76.HashMixer4;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer {
    /**
     * Read by every method as the starting state and as an operand inside the loops; it is public
     * and mutable, so outputs for the same input differ whenever it is reassigned.
     */
    public int seed = 917786;
    /**
     * Assigned once in the constructor and not read by any method shown here.
     */
    public final long baseKey;

    public HashMixer() {
        baseKey = 698301245L;
    }

    /**
     * Returns one output character per input character, up to 64, reading the input from its last
     * used character back to its first; null is treated as empty and yields "".
     */
    public String scrambleString(String input) {
    int m0 = seed;
    int reversed = Integer.reverse(m0);
    int m1 = 698301813;
    int m2 = reversed ^ 0x299F3D75;
    String safe = input == null ? "" : input;
    int limit = Math.min(safe.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);
      int t1 = m1 - (m0 + m2 ^ (Integer.highestOneBit(seed) ^ m0));
      // The selector uses the changing `m2`, so the branch can differ from character to character
      // even though `seed` is fixed.
      switch ((seed * m2) & 3) {
        case 0 -> t1 -= Integer.rotateLeft(t1, m0 & 31) - (m2 + t1) * 101;
        case 1 -> t1 += c ^ t1 ^ (Integer.bitCount(t1) ^ m0);
        // `m0 - (m0 - c)` equals `c`, so this case replaces `m0` with the character code.
        case 2 -> m0 -= m0 - c;
        default -> m2 ^= (m2 << (t1 & 31)) + (t1 + t1);
      }
      for (int k = 0; k < 3; k++) {
        int left;
        int right;
        // The comparison is done in wrapping arithmetic, so it is not simply `t1 < 0`. With m0 =
        // MIN_VALUE and t1 = -1 it is true, but with m0 = MAX_VALUE and t1 = -1 the subtraction
        // overflows and it is false.
        if (m0 - t1 > m0) {
          left = m0 | m2;
          right = m0 & 0x257;
        } else {
          left = m2 * m0;
          right = Integer.highestOneBit(t1) ^ t1;
        }
        m0 += left ^ right;
      }
      m1 = t1 + (seed + t1) * 339;
      int t2 = m0 + m2 - Integer.rotateLeft(m2, m2 & 31);
      m2 -= m2 >>> (seed & 31);
      m0 = t2 ^ m1 - seed;
      // Masking to six bits and adding 32 keeps each output code in 32..95, the printable ASCII
      // range; a masked 0 gives code 32 and 63 gives 95.
      out.append((char) (((Integer.rotateLeft(m1, 4) - m2 ^ m0) & 0x3F) + 32));
    }
    return out.toString();
  }

    /**
     * Only `a ^ b` reaches the mixing, so the result is symmetric (mixPair(a, b) == mixPair(b, a))
     * and mixPair(a, b) == mixPair(a ^ b, 0).
     */
    public int mixPair(int a, int b) {
    int base = 0x299F3DE2;
    int x = a ^ b ^ seed;
    int y = Integer.bitCount(x) ^ base;
    int z = base ^ Integer.lowestOneBit(x);
    int w = z ^ (y + z) * 133;
    // This branch runs only when the expression matches `x` exactly; otherwise only `y` is
    // adjusted.
    if ((Integer.highestOneBit(seed) ^ w) == x) {
      x = (x + y) * 373 ^ (seed + y) * 301;
      w ^= Integer.bitCount(x) ^ w;
    } else {
      y += seed ^ y ^ Integer.rotateLeft(y, x & 31);
    }
    return x - (y * y ^ ((w | w) ^ w & 0x11F)) ^ Integer.rotateLeft(w, 23) ^ y;
  }

    /**
     * Returns nine tallies. Each of the first 64 characters, read last to first, adds a weight of
     * 1 to 4 to one bucket, so the total is between the used length and four times it, and an
     * empty or null input gives all zeros.
     */
    public int[] bucketCounts(String input) {
    int h0 = seed;
    int reversed = Integer.reverse(h0);
    int h1 = 698301742;
    int h2 = reversed ^ 0x299F3D2E;
    String safe = input == null ? "" : input;
    int limit = Math.min(safe.length(), 64);
    int[] buckets = new int[9];
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);
      int t1 = h1 * h0 ^ (Integer.reverseBytes(h1) ^ h2);
      int masked = h2 & 0x393;
      int t2 = h0 - ((h0 + seed) * 957 ^ ((h2 | seed) ^ masked));
      h1 = t1 - (((h2 | c) ^ masked) + (seed ^ t1));
      int rotated = Integer.rotateLeft(t2, c & 31);
      h2 -= rotated + (t2 & 0x22F ^ (t2 | seed));
      h0 = h1 - seed;
      // Clearing the sign bit before `% 9` keeps the index in 0..8; a negative dividend would give
      // a negative remainder and an out-of-range index.
      buckets[((Integer.rotateLeft(h1, 9) + h2 ^ h0) & 0x7FFFFFFF) % 9] += (h2 & 3) + 1;
    }
    return buckets;
  }

    /**
     * `seedValue` is folded into the starting state with `seed`, so the same text hashes
     * differently per `seedValue`; null and "" give the same hash, as do strings sharing their
     * first 64 characters.
     */
    public int hashString(String input, int seedValue) {
    int h0 = seedValue ^ seed;
    int bits = Integer.bitCount(h0);
    int h1 = 698301268;
    int h2 = bits ^ 0x299F3B54;
    String safe = input == null ? "" : input;
    int limit = Math.min(safe.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);
      for (int k = 0; k < 4; k++) {
        // Four rounds of self-squaring mix `h2` with `h0` and `h1` before the character is used.
        h2 = h2 ^ (h2 * h2 ^ h0 >> (h0 & 31)) ^ ((h1 | h0) ^ h1 & 0x142);
      }
      int t1 = h2 ^ (h0 ^ h0);
      h0 ^= Integer.rotateRight(t1, seed & 31) ^ ((h1 | seed) ^ h1 & 0x29C);
      // `h0 ^ h0` is zero, and `&` binds tighter than `^`, so the character enters as `(h1 | c) ^
      // (h1 & 0x25C)`, which is the only place `c` affects the state.
      h2 = t1 + ((h0 ^ h0) + ((h1 | c) ^ h1 & 0x25C));
      Integer.bitCount(c);
      int square = h2 * h2;
      // Adding `square` four times equals adding `4 * square` with wrapping.
      for (int k = 0; k < 4; k++) {
        h1 += square;
      }
    }
    // `-` binds tighter than `^`, so this is `(rotateLeft(h1, 18) - h2) ^ h0`.
    return Integer.rotateLeft(h1, 18) - h2 ^ h0;
  }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order. Joining the
     * returned pieces gives back exactly those characters, no piece is empty, and null or "" gives
     * an empty list.
     */
    public List<String> splitChunks(String input) {
    int h0 = seed;
    int bits = Integer.bitCount(h0);
    int h1 = 698301751;
    int h2 = bits ^ 0x299F3D37;
    String safe = input == null ? "" : input;
    int limit = Math.min(safe.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);
      switch ((h2 - c) & 3) {
        case 0 -> h0 -= h1 * h2 ^ h2 - h1;
        case 1 -> h2 -= (h2 + h2) * 361;
        case 2 -> h1 = h1 * h2 - (h1 & 0x2D4 ^ (h1 | h2));
        default -> h0 += h2;
      }
      int t1 = h1 ^ Integer.rotateLeft(h2, h0 & 31) - (h0 ^ h0);
      int t2 = t1 - (t1 - h0 + (Integer.highestOneBit(h2) ^ h2));
      h0 += h0 - c ^ t2 + c;
      int t3 = t2 + h0;
      h1 = t2 + (t3 + t3 * 701);
      current.append(c);
      // A cut happens after the current character when bits 1 and 2 of the mix are both zero.
      if (((Integer.rotateLeft(h1, 2) ^ h0 ^ h2) & 6) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Flushes the trailing piece, which exists only if the last character did not trigger a cut.
    if (current.length() > 0) parts.add(current.toString());
    return parts;
  }

    /**
     * Mixes an already scrambled form of `value` with `seed` through two four-round loops and a
     * final rotation.
     */
    public int hashInt(int value) {
    int scrambled = new HashMixer4().scrambleInt(value);
    int h0 = seed ^ scrambled;
    int h1 = Integer.bitCount(h0) ^ 0x299F3B45;
    for (int k = 0; k < 4; k++) {
      // `0x299F3B45 | h0` always has bit 29 set, and the XOR does not touch it, so this test is
      // true exactly when `h0` is negative. Since `h0` does not change in the loop, all four
      // rounds take the same branch.
      if (((0x299F3B45 | h0) ^ 0x241) < 26) {
        h1 += (h1 ^ h0) + (h0 << 5);
      } else {
        h1 -= 698301253 - h0 - (698301253 >> (seed & 31));
      }
    }
    int t1 = h0 ^ (Integer.reverse(scrambled) ^ h1);
    int t2 = (t1 ^ 0x299F3B45) + (h1 - (t1 * t1 ^ seed + h1)) * 698301253;
    for (int k = 0; k < 4; k++) {
      // Decided each round in wrapping arithmetic on the current `t2`, so rounds may alternate
      // between the multiply step and the XOR with `seed`.
      if ((t2 + t2) * 679 >= t2) {
        t2 += (t2 + scrambled) * 963;
      } else {
        t2 ^= seed;
      }
    }
    // Parsed as `(scrambled | t2) ^ (t2 & 3)`.
    int t3 = (scrambled | t2) ^ t2 & 3;
    int t4 = t2 + (Integer.rotateRight(t2, t3 & 31) - ((0x299F3B45 | t2) ^ 0x40));
    // `+` binds tighter than `^`, so `t3` is XORed with the sum.
    return t3 ^ Integer.rotateLeft(698301253, 17) + t4;
  }

    /**
     * Produces one byte per input byte, up to the first 32; a null array gives an empty array.
     * Each output byte is the low 8 bits of the state after that position, so it depends on all
     * earlier bytes.
     */
    public byte[] mixBytes(byte[] input, int seedValue) {
    int h0 = seedValue ^ seed;
    int bits = Integer.bitCount(h0);
    int h1 = 698302147;
    int h2 = bits ^ 0x299F3EC3;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      int[] tmp = new int[2];
      // Bytes are sign-extended, so 0xFF enters as -1, not 255.
      int b = input[i];
      int t1 = h0 + (Integer.lowestOneBit(h0) ^ h0);
      h2 ^= (t1 >> (h2 & 31)) - (Integer.highestOneBit(t1) ^ t1);
      tmp[0] = h1 + b;
      tmp[1] = h1 >>> (seed & 31);
      // Both temporary values are folded into `h2` in index order, and `h2` changes between the
      // two additions.
      for (int x : tmp) {
        h2 += x * h1 + h2 * h2;
      }
      int t2 = t1 - (h2 + h1 + (h2 + b) * 569);
      h1 ^= (t2 + h1) * 997 - (t2 >>> (b & 31));
      h0 = t2 + (t2 * h2 - (Integer.reverseBytes(h2) ^ h1));
      out[i] = (byte) (Integer.rotateLeft(h1, 19) - h2 ^ h0);
    }
    return out;
  }

    /**
     * Returns 14 tallies built like `bucketCounts`: each character, read last to first, adds a
     * weight of 1 to 4 to one slot chosen by the mix.
     */
    public int[] tallyChars(String input) {
    int h0 = seed;
    int bits = Integer.bitCount(h0);
    int h1 = 698301507;
    int h2 = bits ^ 0x299F3C43;
    String safe = input == null ? "" : input;
    int limit = Math.min(safe.length(), 64);
    int[] counts = new int[14];
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);
      int t1 = h1 - (((h0 | h1) ^ h0 & 0x124) + (h2 + c));
      // Runs three passes with k = 3, 2, 1; each pass either shifts `h2` or rebuilds `h0`
      // depending on `t1 ^ k`.
      for (int k = 3; k > 0; k--) {
        if ((t1 ^ k) > k) {
          h2 -= t1 - seed;
        } else {
          h0 = ((h2 | h2) ^ h2 & 0x159) - (h0 & 4 ^ (h0 | t1));
        }
      }
      int t2 = h2 - (t1 ^ h2 ^ t1 << (seed & 31));
      int t3 = Integer.rotateLeft(t1, t2 & 31) + (t1 & 0x141 ^ (t1 | t1));
      // In wrapping arithmetic, `t3 - t2` equals `t3` only when `t2` is zero, so this branch runs
      // whenever `t2 != 0`.
      if (t3 - t2 != t3) {
        int t4 = t2 + (h0 ^ t3 ^ (seed ^ h0));
        t2 = t4 - (Integer.rotateRight(t3, c & 31) - t4 * h0);
      } else {
        t3 += (h0 >>> (seed & 31)) + t2 * h0;
      }
      h2 = t2 - (h0 >> (seed & 31));
      h1 = t3 - c * h0;
      counts[((Integer.rotateLeft(h1, 1) - h2 ^ h0) & 0x7FFFFFFF) % 14] += (h2 & 3) + 1;
    }
    return counts;
  }

    /**
     * The number of results is `count` clamped to 0..64 (negative gives an empty list, 100 gives
     * 64), but the unclamped `count` seeds `h0`, so counts 64 and 100 produce different sequences
     * of the same length.
     */
    public List<Long> generateLongs(int count) {
    int h0 = seed ^ count;
    int swapped = Integer.reverseBytes(h0);
    int h1 = 698302208;
    int h2 = swapped ^ 0x299F3F00;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // `h1 ^ h1` is zero, so `t1` is the current `h1`.
      int t1 = h1 ^ (h1 ^ h1);
      int shift = h0 & 31;
      h1 = t1 ^ Integer.rotateRight(h2, shift) + (h2 + t1) * 349;
      int t2 = h1 * h0;
      h2 = h2 ^ (h1 << shift) + t2 ^ ((seed | h1) ^ h1 & 0x64);
      for (int k = 0; k < 2; k++) {
        if (Integer.rotateRight(h2, h1 & 31) <= h1) {
          // Sets `h2` to zero.
          h2 -= h2;
        } else {
          h2 += Integer.rotateRight(h0, k & 31) ^ seed + h0;
        }
      }
      if (((h1 | h0) ^ h1 & 0x10A) == h2) {
        h1 ^= (h0 | h2) ^ h0 & 0x299 ^ (h2 ^ i);
        h0 = (h0 >>> shift) - (h0 ^ i);
      } else {
        h0 = Integer.rotateLeft(h2, h1 & 31) ^ t2;
      }
      // The high 32 bits come from the mixed value and the low 32 from `h1`. The 0xFFFFFFFFL mask
      // stops a negative `h1` from sign-extending and flipping the high half.
      out.add((long) (Integer.rotateLeft(h1, 22) + h2 ^ h0) << 32 ^ h1 & 0xFFFFFFFFL);
    }
    return out;
  }

    /**
     * Returns one mixed int per input element, up to 32. Each element enters only as a rotation
     * distance `v & 31`, so inputs that agree in their low five bits (1 and 33, for example) drive
     * the state identically.
     */
    public int[] mixInts(int[] values) {
    int h0 = seed;
    int reversed = Integer.reverse(h0);
    int h1 = 698302080;
    int h2 = reversed ^ 0x299F3E80;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int t1 = h0 - (h0 + h2) * 941;
      for (int k = 0; k < 4; k++) {
        // `t1 - t1` is zero, so each of the four rounds is `h1 - (h1 + h2) * 847` XORed with `t1 *
        // t1`.
        h1 = h1 - ((h1 + h2) * 847 - (t1 - t1)) ^ t1 * t1;
      }
      h2 -= Integer.rotateRight(h1, v & 31);
      h0 = t1 - ((Integer.lowestOneBit(seed) ^ h1) - ((h2 | h2) ^ h2 & 0x84));
      out[i] = Integer.rotateLeft(h1, 17) - h2 ^ h0;
    }
    return out;
  }

    /**
     * Derives offsets from mixing `a`, `b` and `seed`, takes the greatest common divisor of the
     * offset magnitudes, and XORs it with the mix state.
     */
    public long gcdMix(int a, int b) {
    int h0 = a ^ b ^ seed;
    int h1 = 0x299F3E36 ^ Integer.reverse(h0) ^ h0 + h0;
    int h2 = Integer.reverseBytes(seed) ^ h0;
    int shift = h1 & 31;
    Integer.rotateLeft(h2, shift);
    for (int k = 0; k < 2; k++) {
      // The right side depends only on `h1` and `seed`, neither of which changes in this loop, so
      // both rounds assign the same value.
      h0 = (h1 + seed) * 635 - (seed + h1) * 533;
    }
    int h3;
    if (Integer.rotateLeft(h0, a & 31) < h1) {
      h3 = h2 - (h2 * h1 + Integer.rotateRight(h1, seed & 31));
      h1 += Integer.rotateRight(h3, shift) ^ seed * h3;
    } else {
      h3 = Integer.rotateRight(h0, shift);
    }
    // Widening to long before `Math.abs` keeps Integer.MIN_VALUE positive, and adding a byte plus
    // 1 makes both operands at least 1, so the loop below always starts with `y` nonzero.
    long x = Math.abs((long) a) + (h0 & 0xFF) + 1L;
    long y = Math.abs((long) b) + (h3 & 0xFF) + 1L;
    // Euclid's algorithm. For x = 5 and y = 7 the pairs go (7, 5), (5, 2), (2, 1), (1, 0), leaving
    // x = 1.
    while (y != 0) {
      long t = x % y;
      x = y;
      y = t;
    }
    // The int mix is sign-extended to long before the XOR, so a negative mix sets the upper 32
    // bits.
    return x ^ (h0 ^ Integer.rotateLeft(h3, 27) ^ h1);
  }

    /**
     * Hashes up to 16 rows of up to 16 columns each, skipping null rows and reading each row from
     * right to left. It returns `h1` in the low half and a mix of all three words in the high
     * half.
     */
    public long hashMatrix(int[][] matrix) {
    int h0 = seed;
    int swapped = Integer.reverseBytes(h0);
    int h1 = 698302183;
    int h2 = swapped ^ 0x299F3EE7;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][cols - 1 - c];
        int t1 = h1 - (seed + h2);
        int t2 = (h0 + t1) * 23 ^ Integer.rotateLeft(t1, h2 & 31);
        int t3 = t1 ^ t2 - seed;
        h2 = h2 + (t2 + seed) ^ (v * t2 ^ ((seed | t2) ^ t2 & 0x3C9));
        h1 = t3 ^ (Integer.reverseBytes(t3) ^ t2);
        h0 = t2 + (t2 * h1 - (t2 + t2));
        // Runs once with j = 0, which makes the update `h2 = h2 & 0xFA`, so after each element
        // `h2` keeps only those mask bits.
        for (int j = 0; j < 1; j++) {
          h0 ^= h0 - h2 - (Integer.lowestOneBit(h2) ^ h0);
          h2 ^= (h2 | j) ^ h2 & 0xFA;
        }
      }
    }
    return (long) (Integer.rotateLeft(h1, 18) ^ h0 ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
  }

    /**
     * Splits the first 64 characters into pieces, but reads from the last character back to the
     * first. Each piece is reversed text, and joining the pieces gives the used prefix reversed:
     * "abc" yields pieces that concatenate to "cba".
     */
    public List<String> splitByHash(String input) {
    int h0 = seed;
    int swapped = Integer.reverseBytes(h0);
    int h1 = 698301963;
    int h2 = swapped ^ 0x299F3E0B;
    String safe = input == null ? "" : input;
    int limit = Math.min(safe.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);
      Integer.reverse(h2);
      Integer.rotateLeft(h0, seed & 31);
      Integer.rotateLeft(h2, h0 & 31);
      for (int j = 0; j < 4; j++) {
        h0 ^= (h0 ^ seed) + (seed ^ h1);
      }
      int t1 = h0 - ((h1 << (h2 & 31)) - h0 * h2) - seed * h2;
      int t2 = h1 + (t1 * t1 - (h2 ^ h1));
      h0 = t1 + (Integer.rotateLeft(h2, t2 & 31) + ((t2 | h2) ^ t2 & 0x173));
      h1 = t2 ^ (t2 + h2) * 807;
      current.append(c);
      // A cut happens when bit 1 of the mix is zero.
      if (((Integer.rotateLeft(h1, 14) - h2 ^ h0) & 2) == 0) {
        parts.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) parts.add(current.toString());
    return parts;
  }

    /**
     * Hashes up to the first 32 longs in order and packs `h1` into the low 32 bits.
     */
    public long hashLongs(long[] values) {
    int h0 = seed;
    int swapped = Integer.reverseBytes(h0);
    int h1 = 698301366;
    int h2 = swapped ^ 0x299F3BB6;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long lv = values[i];
      // Folds each long to an int the same way `Long.hashCode` does, XORing its high and low
      // halves.
      int v = (int) (lv ^ (lv >>> 32));
      int t1 = h2 + (h0 + h2);
      h1 = h1 + (h1 + h1 + (h1 + h0)) + (seed * t1 ^ (h0 ^ t1));
      h2 = t1 - ((t1 ^ v) - h1 * h1) - v * h0;
      // `h2` and `seed` are fixed inside this loop, so the two XORs cancel and `h0` keeps its
      // value from before the loop.
      for (int k = 0; k < 2; k++) {
        h0 ^= h2 - seed;
      }
    }
    return (long) (Integer.rotateLeft(h1, 2) ^ h0 ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
  }

    /**
     * Multiplies each of the first 32 values by a positive factor from 1 to 128 and divides by
     * |h2| + 1. The sign of every result matches its input, zero stays zero, and NaN or infinities
     * pass through as NaN or infinities.
     */
    public double[] scaleDoubles(double[] values) {
    int h0 = seed;
    int reversed = Integer.reverse(h0);
    int h1 = 698301522;
    int h2 = reversed ^ 0x299F3C52;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      // Only the low 32 bits of the IEEE bit pattern feed the mix.
      int v = (int) Double.doubleToLongBits(values[i]);
      h0 += h2 >> (h0 & 31);
      h2 += seed + h2;
      for (int k = 0; k < 2; k++) {
        h0 ^= (h2 + v) * 31;
        h1 = (h1 ^ h2) + seed * h2;
      }
      h1 -= v * h2;
      // The denominator is at least 1, so there is no division by zero. For example, value 2.0,
      // masked mix 3 and h2 = -9 give 2.0 * 4 / 10 = 0.8.
      out[i] = values[i] * (((Integer.rotateLeft(h1, 22) ^ h0 ^ h2) & 0x7F) + 1.0) / (Math.abs((double) h2) + 1.0);
    }
    return out;
  }

    /**
     * Mixes one int with `seed` through a rotation whose distance comes from the input, then three
     * compare-and-update rounds.
     */
    public int mixInt(int value) {
    int h0 = seed ^ value;
    int reversed = Integer.reverse(h0);
    int h1 = 698301789;
    int h2 = reversed ^ 0x299F3D5D;
    int rotated = Integer.rotateLeft(h0, (h2 ^ (Integer.reverseBytes(h2) ^ h2 ^ h0 - value)) & 31);
    for (int k = 0; k < 3; k++) {
      // Each round shifts `rotated` left by k (0, 1, 2) before comparing, so the branch can change
      // between rounds.
      if (rotated << (k & 31) > h1) {
        h0 ^= rotated ^ value;
      } else {
        // `h1 ^ h1` is zero, so this XORs `h1` with `h0 - h1`.
        h1 ^= (h1 ^ h1) + (h0 - h1);
      }
    }
    int t1 = (rotated << (value & 31)) + (h0 ^ rotated) ^ h0;
    int t2 = (seed | t1) ^ t1 & 0xF5 ^ rotated;
    return t1 ^ Integer.rotateLeft(h1, 7) + t2;
  }

    /**
     * Clamps the count like `generateLongs` but seeds from the raw `count`. The term `n - 1 - i`
     * counts down to 0, so each position mixes in its distance from the end.
     */
    public List<Long> expandLongs(int count) {
    int h0 = seed ^ count;
    int swapped = Integer.reverseBytes(h0);
    int h1 = 698301662;
    int h2 = swapped ^ 0x299F3CDE;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      h2 = Integer.rotateLeft(h1 << (h2 & 31) ^ h0 * h0, h0 & 31)
          ^ ((h0 | h0) ^ h0 & 0x255) + (n - 1 - i ^ h0);
      for (int k = 0; k < 4; k++) {
        int shift = h1 & 31;
        if (Integer.rotateLeft(h1, shift) >= h0) {
          h1 += (h0 + h0) * 235 - (h2 + h0);
        } else {
          h1 -= Integer.rotateLeft(h0, shift) ^ (h0 ^ h2);
        }
      }
      // Sets `h0` to `seed`, so from the first element on `h0` restarts at `seed` each iteration.
      h0 -= h0 - seed;
      h1 -= (h0 + h0) * 547;
      out.add((long) (Integer.rotateLeft(h1, 25) + h2 ^ h0) << 32 ^ h1 & 0xFFFFFFFFL);
    }
    return out;
  }

    /**
     * Produces one byte per input byte at the same position, up to 32; null gives an empty array,
     * and each byte is sign-extended before mixing.
     */
    public byte[] shuffleBytes(byte[] data, int seedValue) {
    int h0 = seedValue ^ seed;
    int bits = Integer.bitCount(h0);
    int h1 = 698302205;
    int h2 = bits ^ 0x299F3EFD;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      int b = data[i];
      int t1 = h2 ^ ((seed | h0) ^ h0 & 0x221 ^ h2 + h2);
      h1 ^= t1 + h1 + ((t1 | t1) ^ t1 & 0x22D);
      int t2 = t1 + (h1 - h0);
      int t3 = t2 - ((b | h0) ^ h0 & 0x15C ^ h1 * t2);
      int t4 = t3 ^ Integer.reverse(t3) ^ ((h1 | h0) ^ h1 & 0x390);
      h2 = t4 ^ (h1 * t4 ^ (seed + h0) * 525);
      out[i] = (byte) (Integer.rotateLeft(h1, 14) ^ h0 ^ h2);
    }
    return out;
  }

    /**
     * Sorts the first 32 values, read last to first, into up to six buckets keyed 0..5. The
     * TreeMap returns keys in ascending order, and only buckets that received something appear.
     * Each stored entry is `v ^ h2`, not the original value, and duplicates each get their own
     * entry.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int h0 = seed;
    int reversed = Integer.reverse(h0);
    int h1 = 698301517;
    int h2 = reversed ^ 0x299F3C4D;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < limit; i++) {
      int v = values[limit - 1 - i];
      h0 = (h0 - (seed * h2 - (h0 + h0)) + h1) * 567;
      h2 ^= Integer.reverse(h2) ^ h0;
      if (Integer.rotateLeft(h0, seed & 31) <= v) {
        int t1 = h1 - h2 * h1;
        h1 = t1 + (((h0 | v) ^ h0 & 0x1C7) - (t1 + t1) * 931);
      } else {
        h2 += h2 - h2 - ((h1 | h0) ^ h1 & 0xA);
      }
      for (int k = 0; k < 3; k++) {
        h2 = h2 ^ h0 * h2 + h0 * v ^ ((seed | h1) ^ h1 & 0x28D);
      }
      // Clearing the sign bit keeps the remainder in 0..5.
      int bucket = ((Integer.rotateLeft(h1, 20) + h2 ^ h0) & 0x7FFFFFFF) % 6;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(v ^ h2);
    }
    return buckets;
  }

    /**
     * Returns one mixed int per input element, up to 32, carrying the state from each element to
     * the next.
     */
    public int[] mixIntArray(int[] values) {
    int h0 = seed;
    int swapped = Integer.reverseBytes(h0);
    int h1 = 698301672;
    int h2 = swapped ^ 0x299F3CE8;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int t1 = Integer.lowestOneBit(seed) ^ h0;
      h2 ^= t1 - (h1 >>> (seed & 31));
      int t2 = h0 + (h2 ^ seed);
      for (int k = 0; k < 4; k++) {
        int rotated = Integer.rotateLeft(h1, v & 31);
        h1 -= rotated ^ t2 + seed;
        // `h2 - h2` is zero, so each round sets `t2` to `-(t2 + seed)`.
        t2 = h2 - h2 - (t2 + seed);
      }
      int t3 = t2 ^ (t2 >>> (v & 31)) - seed * h1;
      h0 = t3 + (h2 ^ t3 ^ t3 * h1);
      h1 *= h2;
      out[i] = Integer.rotateLeft(h1, 20) + h2 ^ h0;
    }
    return out;
  }

    /**
     * Scans up to 32 elements and returns the index of the last one whose mix equals `target`, or
     * -1 when none match or the array is null or empty. Later matches overwrite earlier ones, and
     * the comparison uses the mix, not `v` itself.
     */
    public int findIndex(int[] values, int target) {
    int h0 = seed ^ target;
    int swapped = Integer.reverseBytes(h0);
    int h1 = 698302111;
    int h2 = swapped ^ 0x299F3E9F;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int index = -1;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      h2 += (h0 | h0) ^ h0 & 0x19F;
      int t1 = h0 + h0 * h2;
      h1 = Integer.rotateLeft(h1, h2 & 31) + (h2 ^ t1);
      if (h2 * seed >= v) {
        h1 ^= Integer.reverse(seed) ^ h2;
        t1 -= (h2 >> (seed & 31)) - (t1 - h2);
      } else {
        h2 = (t1 + h1) * 659 ^ (Integer.bitCount(v) ^ h1);
      }
      // The four values are folded into `h2` in array order, and `h2` changes after each.
      int[] tmp = new int[] {seed ^ h2, h1 ^ v, (h2 + h2) * 465, t1 >> (v & 31)};
      for (int x : tmp) {
        h2 += (h1 + t1) * 941 ^ (x + h1) * 647;
      }
      h0 = t1 >> (h2 & 31);
      if ((Integer.rotateLeft(h1, 11) - h2 ^ h0) == target) index = i;
    }
    return index;
  }

    /**
     * Returns four tallies built from the characters read last to first, each adding a weight of 1
     * to 4.
     */
    public int[] countCharHashes(String input) {
    int h0 = seed;
    int reversed = Integer.reverse(h0);
    int h1 = 698301727;
    int h2 = reversed ^ 0x299F3D1F;
    String safe = input == null ? "" : input;
    int limit = Math.min(safe.length(), 64);
    int[] counts = new int[4];
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);
      int t1;
      if (((h0 | h0) ^ h0 & 0x257) != 2) {
        // `h2 ^ h2` is zero, so this is `h1 ^= h2 ^ c`.
        h1 ^= h2 ^ h2 ^ (h2 ^ c);
        t1 = h2 - (h1 - h1 - (seed + h1));
      } else {
        int rotated = Integer.rotateRight(h0, h0 & 31);
        t1 = h2 ^ seed ^ rotated;
      }
      int t2 = h0 ^ ((h0 | h1) ^ h0 & 0x26B);
      for (int k = 0; k < 4; k++) {
        // The cheaper subtraction runs only when `h1 + seed` is exactly 12; otherwise `t1` is
        // rewritten each round.
        if (h1 + seed == 12) {
          t1 -= (h1 | h1) ^ h1 & 0x1B7;
        } else {
          t1 = t1 ^ h1 ^ t1 - seed;
        }
      }
      h2 = t1 ^ t2 * t2 - ((seed | t2) ^ t2 & 0xC6);
      h0 = t2 ^ c + h2 + (h1 - h2);
      counts[((Integer.rotateLeft(h1, 7) - h2 ^ h0) & 0x7FFFFFFF) % 4] += (h2 & 3) + 1;
    }
    return counts;
  }

    /**
     * Returns the last index among the first 32 whose mix equals `target`, or -1. Unlike
     * `findIndex`, `target` seeds the state through a bit reversal.
     */
    public int lastMatchIndex(int[] values, int target) {
    int h0 = seed ^ target;
    int reversed = Integer.reverse(h0);
    int h1 = 698301313;
    int h2 = reversed ^ 0x299F3B81;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int index = -1;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int[] tmp = new int[2];
      h1 += h0;
      tmp[0] = Integer.reverseBytes(h1) ^ h2;
      tmp[1] = h0 * h1;
      for (int x : tmp) {
        h0 ^= h2 - x - (h1 - h1);
      }
      for (int k = 0; k < 3; k++) {
        h1 += h2 * h2 + (seed + h1);
        // `h2 - (h2 + h2)` is `-h2`, so each pass negates `h2` after feeding its square into `h1`.
        h2 -= h2 + h2;
      }
      h2 = (h2 + h1) * 33 + (h0 >> (h0 & 31));
      int t1 = h0 + h2;
      h0 = t1 + t1 ^ Integer.rotateRight(h2, v & 31);
      if ((Integer.rotateLeft(h1, 5) ^ h0 ^ h2) == target) index = i;
    }
    return index;
  }

    /**
     * Hashes up to 32 longs from the last used one back to the first, folding each to an int as
     * `Long.hashCode` does.
     */
    public long hashLongArray(long[] values) {
    int h0 = seed;
    int bits = Integer.bitCount(h0);
    int h1 = 698301920;
    int h2 = bits ^ 0x299F3DE0;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long lv = values[limit - 1 - i];
      int v = (int) (lv ^ (lv >>> 32));
      for (int k = 0; k < 2; k++) {
        h0 += Integer.bitCount(v) ^ h1;
        h1 ^= h1 * seed;
      }
      int t1 = h2 ^ (h0 + h2) * 849;
      int t2 = (h1 ^ t1) - seed * t1;
      h1 = t2 - ((t2 >> (t2 & 31)) - (t1 + t1));
      h2 = t1 ^ Integer.highestOneBit(t1);
      // `h0 ^ (seed ^ h0)` is `seed`, so `h0` is reset to `seed` after every element.
      h0 ^= seed ^ h0;
    }
    return (long) (Integer.rotateLeft(h1, 27) ^ h0 ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
  }

    /**
     * Clamps the count like `generateLongs`, seeds from the raw count, and mixes the descending
     * index `n - 1 - i` into `h1`.
     */
    public List<Long> generateSeries(int count) {
    int h0 = seed ^ count;
    int swapped = Integer.reverseBytes(h0);
    int h1 = 698302102;
    int h2 = swapped ^ 0x299F3E96;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      h1 = h1 - seed * h1 ^ h0 - (n - 1 - i) + (h2 >>> (h0 & 31));
      int t1 = h0 ^ h1;
      int t2 = h2 - (t1 - ((h1 | h1) ^ h1 & 0x1D4));
      int t3 = t2 + (((h0 | t2) ^ h0 & 0x293) - t1);
      for (int k = 0; k < 3; k++) {
        // Each pass multiplies `h0` by `1 - t3` with wrapping.
        h0 -= h0 * t3;
      }
      // `h1 ^ h1` is zero, so `h2` becomes `t3`.
      h2 = t3 ^ (h1 ^ h1);
      out.add((long) (Integer.rotateLeft(h1, 15) - h2 ^ h0) << 32 ^ h1 & 0xFFFFFFFFL);
    }
    return out;
  }

    /**
     * Produces one byte per input byte, up to 32; bytes are sign-extended, so 0x80 enters as -128.
     */
    public byte[] mixBytesKeyed(byte[] data, int seedValue) {
    int h0 = seedValue ^ seed;
    int bits = Integer.bitCount(h0);
    int h1 = 698301855;
    int h2 = bits ^ 0x299F3D9F;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      int b = data[i];
      int rotated = Integer.rotateLeft(h0, h1 & 31);
      int t1 = h1 + (rotated ^ (h2 ^ seed));
      int t2 = h0 - (seed + h0 + (h0 + t1));
      h2 += (h2 + t1) * 535 - (t2 ^ t2);
      for (int k = 0; k < 3; k++) {
        t1 += (t2 ^ t1) - (h2 ^ seed);
        t2 ^= Integer.rotateRight(t2, seed & 31);
      }
      h1 = t1 + (t2 - b);
      // `h1 - h1` is zero, so `h0` is `(h1 | b) ^ (h1 & 0x1D)`.
      h0 = ((h1 | b) ^ h1 & 0x1D) - (h1 - h1);
      out[i] = (byte) (Integer.rotateLeft(h1, 1) ^ h0 ^ h2);
    }
    return out;
  }

    /**
     * Combines two ints with `seed`. `a` also selects one of two starting branches by comparing it
     * with a fixed threshold, and the sum of two intermediates picks one of four final
     * adjustments.
     */
    public int combineInts(int a, int b) {
    int h0 = Integer.bitCount(b ^ a ^ seed) ^ 0x299F3C82;
    int h1 = h0 | 0x299F3C82;
    int h2 = -1850245884 - (h0 & 0x298 ^ h1);
    int h3;
    if (Integer.rotateLeft(698301570, 2) >= a) {
      h3 = h2 + (Integer.lowestOneBit(seed) ^ 0x299F3C82) - (Integer.highestOneBit(seed) ^ 0x299F3C82);
    } else {
      h3 = 698301570 * a ^ 0xA67CF20;
    }
    int t1 = h1 ^ 0x82;
    int t2 = 0x299F3C82 ^ (t1 ^ h3 - seed);
    int t3 = (h0 ^ seed) - (t2 - a);
    int t4 = h3 - a;
    int sum = t2 + t3;
    // `sum & 3` is always 0..3, so exactly one of the four numbered cases runs.
    switch (sum & 3) {
      case 0 -> t3 += sum;
      case 1 -> t2 += Integer.rotateLeft(t4, seed & 31);
      case 2 -> t3 ^= (a | t4) ^ t4 & 0x7D ^ t4 + t2;
      case 3 -> t2 += ((a | t4) ^ t4 & 0x254) - (Integer.reverseBytes(t3) ^ t4);
      default -> t4 += (t3 ^ t2) + Integer.rotateRight(t4, t3 & 31);
    }
    return Integer.rotateLeft(t2, 14) + t3 ^ t4;
  }

    /**
     * Cuts the first 64 characters, read in order, into tokens and returns them as an array.
     * Joining the tokens gives back that prefix, no token is empty, and null or "" gives an empty
     * array.
     */
    public String[] splitTokens(String input) {
    int h0 = seed;
    Integer.reverseBytes(h0);
    String safe = input == null ? "" : input;
    int limit = Math.min(safe.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    int h1 = 698301647;
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);
      int t1 = h0 ^ h1;
      int t2 = h0 - (h0 - c) - Integer.rotateRight(t1, h1 & 31);
      h0 = t2 ^ (t1 << (t2 & 31)) + (t2 << 1) ^ (t1 << (c & 31)) - ((t1 | t1) ^ t1 & 0x23B);
      Integer.bitCount(h0);
      for (int k = 0; k < 3; k++) {
        // `h1 += t1 - h1` sets `h1` to `t1`, so all three rounds leave `h1 == t1`.
        h1 += t1 - h1;
      }
      current.append(c);
      // A cut happens when bits 0 and 2 of the mix are both zero.
      if (((Integer.rotateLeft(h1, 23) + t1 ^ h0) & 5) == 0) {
        tokens.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) tokens.add(current.toString());
    return tokens.toArray(new String[0]);
  }

    /**
     * Returns ten tallies built from the characters read last to first, each adding a weight of 1
     * to 4.
     */
    public int[] countTokenHashes(String input) {
    int h0 = seed;
    int reversed = Integer.reverse(h0);
    int h1 = 698301430;
    int h2 = reversed ^ 0x299F3BF6;
    String safe = input == null ? "" : input;
    int limit = Math.min(safe.length(), 64);
    int[] counts = new int[10];
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);
      int t1 = h1 ^ (Integer.lowestOneBit(h1) ^ h0);
      h2 += h0 * h2 + c;
      for (int k = 0; k < 1; k++) {
        h2 ^= Integer.rotateLeft(h2, h0 & 31) ^ t1 - seed;
        h0 -= (h2 + h2) * 753 ^ (h0 + h0) * 461;
      }
      for (int k = 0; k < 4; k++) {
        t1 = (seed ^ t1) - Integer.rotateRight(t1, t1 & 31);
      }
      h1 = t1 + Integer.rotateRight(h2, t1 & 31);
      // Clearing the sign bit keeps the slot in 0..9.
      counts[((Integer.rotateLeft(h1, 19) ^ h0 ^ h2) & 0x7FFFFFFF) % 10] += (h2 & 3) + 1;
    }
    return counts;
  }

    /**
     * Mixes one int with `seed` by folding three derived values into `h0`, then running four
     * rounds with k = 4 down to 1 that update `t1` or `h1`.
     */
    public int mixSeed(int value) {
    int[] tmp = new int[3];
    int h0 = seed ^ value;
    int swapped = Integer.reverseBytes(h0);
    int h1 = 698301814;
    int h2 = swapped ^ 0x299F3D76;
    tmp[0] = Integer.rotateRight(h2, h2 & 31);
    tmp[1] = h0 - h2;
    tmp[2] = h2 - 698301814;
    for (int x : tmp) {
      h0 -= seed + 698301814 - (x ^ h0);
    }
    int t1 = h0 + (Integer.lowestOneBit(h2) ^ h0);
    for (int k = 4; k > 0; k--) {
      if ((Integer.reverseBytes(h1) ^ h2) >= h2) {
        // `t1 - (t1 + h1)` is `-h1`, so this branch sets `t1` to `-h1`.
        t1 -= t1 + h1;
      } else {
        h1 ^= t1 + k;
      }
    }
    int t2 = (h1 + h1) * 659 ^ h2 - h2 - (h2 + value) * 163;
    int t3 = h2 ^ (Integer.rotateRight(t2, t2 & 31) ^ ((t1 | h2) ^ t1 & 0x23C));
    return Integer.rotateLeft(value * t3 ^ ((t1 | value) ^ t1 & 0x348), 9) - t3 ^ t1;
  }

    /**
     * Works like `gcdMix`: it builds offsets from a mix of `a`, `b` and `seed`, runs Euclid's
     * algorithm on the offset magnitudes, and XORs the divisor with the mix.
     */
    public long gcdHash(int a, int b) {
    int h0 = a ^ b ^ seed;
    int h1 = Integer.reverse(h0) ^ 0x299F3DCB;
    // `h1 ^ (X ^ h1)` equals X, so `h2` is a constant that does not depend on the inputs.
    int h2 = h1 ^ (Integer.highestOneBit(698301899) ^ h1);
    int h3 = h0 + (698301899 * h2 + Integer.rotateLeft(h2, 11));
    int t1 = h2 + (seed + h3) * 57;
    int t2;
    if ((Integer.highestOneBit(h3) ^ 0x299F3DCB) > 21) {
      t2 = t1 ^ (Integer.reverse(698301899) ^ h3) + (h3 + 698301899) * 449;
      h3 += h3 - seed ^ (h3 + h3) * 655;
    } else {
      t2 = t1 ^ -1974929666 - (t1 - h3);
    }
    int t3 = 0x299F3DCB ^ (Integer.reverse(698301899) ^ 0x299F3DCB ^ (Integer.lowestOneBit(698301899) ^ t2));
    // The long widening keeps `Math.abs` positive for Integer.MIN_VALUE, and adding at least 1
    // ensures the divisor starts nonzero.
    long all = Math.abs((long) a) + (h3 & 0xFF) + 1L;
    long al2 = Math.abs((long) b) + (t3 & 0xFF) + 1L;
    while (al2 != 0) {
      long t = all % al2;
      all = al2;
      al2 = t;
    }
    return all ^ (h3 ^ Integer.rotateLeft(t3, 10) + t2);
  }

    /**
     * Mixes one int with `seed` through two conditional rounds, a four-way selector and a final
     * rotation.
     */
    public int scrambleInt(int value) {
    int h0 = seed ^ value;
    int swapped = Integer.reverseBytes(h0);
    int h1 = 698301804;
    int h2 = swapped ^ 0x299F3D6C;
    for (int k = 0; k < 2; k++) {
      if (h2 << (seed & 31) > k) {
        h2 += ((h1 | h1) ^ h1 & 0x14D) - (h2 ^ value);
      } else {
        h1 = h1 - h2 - h1 * h2;
      }
    }
    int h3 = (h2 ^ h0) + h1 * h0;
    // `*` binds tighter than `&`, so the selector is the low two bits of `(h3 + value) * 145`.
    // Only selector 2 changes `h1` here.
    switch ((h3 + value) * 145 & 3) {
      case 0 -> Integer.lowestOneBit(h3);
      case 1 -> { }
      case 2 -> h1 += (h3 + h1) * 721;
      case 3 -> Integer.bitCount(h3);
      default -> h1 += h1 - h0;
    }
    int t1 = h1 * value;
    int t2 = (Integer.lowestOneBit(seed) ^ h0) - h0 * t1 - (h0 ^ t1);
    int t3 = ((seed | t2) ^ t2 & 0x96) + (Integer.reverseBytes(t2) ^ h0);
    return Integer.rotateLeft(t2, 9) - t3 ^ h0;
  }

    /**
     * Copies the map into a LinkedHashMap in the source's iteration order. Each new key is the
     * prefix, the key text and a hex suffix from the running mix. A null map gives an empty map, a
     * null prefix becomes "", and null keys or values become the text "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int h0 = seed;
    Integer.bitCount(h0);
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String pref = prefix == null ? "" : prefix;
    int h1 = 698301255;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      int rotated = Integer.rotateRight(h0, seed & 31);
      // `h1` carries over between entries, so an entry's suffix depends on every entry iterated
      // before it.
      h1 = h1 - ((hash + rotated) * 227 ^ h1 - h1) ^ seed + h0 - h0 * rotated;
      int shift = h0 & 31;
      int h2 = rotated + (h0 >>> shift ^ h0 * h0);
      switch ((Integer.reverseBytes(h1) ^ h1) & 3) {
        case 0 -> h2 += seed ^ h0;
        case 1 -> h0 ^= h0 - h2 - (h1 >>> shift);
        case 2 -> h1 ^= Integer.rotateRight(h0, h1 & 31) - (Integer.reverse(h2) ^ h1);
        default -> h0 -= Integer.reverse(seed) ^ h2 ^ (h0 ^ h0);
      }
      // `Integer.toHexString` prints the mix as unsigned hex of 1 to 8 digits with no leading
      // zeros. If two entries produce the same key, the later one replaces the earlier.
      String key = pref + k + Integer.toHexString(Integer.rotateLeft(h1, 31) ^ h0 ^ h2);
      out.put(key, String.valueOf(e.getValue()));
    }
    return out;
  }

    /**
     * Returns the mixed values derived from the first 32 inputs, sorted by insertion sort,
     * ascending by default or descending when requested; the input values themselves are not
     * returned.
     */
    public int[] sortInts(int[] values, boolean descending) {
    int h0 = seed;
    int h1 = Integer.bitCount(h0) ^ 0x299F3EFE;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int t1 = 1396604412 - (h1 + v) * 157;
      for (int k = 0; k < 4; k++) {
        // `t1 + t1 == t1` holds only when `t1` is zero.
        if (t1 + t1 == t1) {
          h0 -= 698302206 * h0 - t1 * t1;
        } else {
          t1 ^= 698302206 >> (k & 31);
        }
      }
      h1 = t1 - (Integer.bitCount(t1) ^ 0x299F3EFE);
      int s = h0 + (((h0 | v) ^ h0 & 0x127) + Integer.rotateRight(h0, 30));
      h0 = s ^ v * h1 - Integer.rotateLeft(s, h1 & 31);
      out[i] = Integer.rotateLeft(698302206, 6) ^ h0 ^ h1;
    }
    // insertion sort with direction
    for (int i = 1; i < limit; i++) {
      int key = out[i];
      int j = i - 1;
      // The strict comparison never moves equal values past each other. For [5, 2, 9] ascending, 2
      // shifts 5 right and 9 stays, giving [2, 5, 9]; descending gives [9, 5, 2].
      while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

}
