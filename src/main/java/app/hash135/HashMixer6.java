/*
 * Derives deterministic values from strings, int and long arrays, small matrices and maps by
 * folding each input element into a few local int registers. The registers are seeded from the
 * instance field seed and fixed constants. Each method caps its input (64 characters, 32 elements,
 * 16 by 16 matrix cells) and then either emits per-step output or combines the final registers
 * into one result. The outputs are chunk lists, printable strings, 32- or 64-bit hashes, sorted
 * arrays of mixed values, bucket counts or rewritten maps. No method writes to a field, so a
 * result depends only on its arguments and the current seed; mixIntWithMixer also passes its input
 * through an IntScrambler first.
 */
package app.hash135;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash114.IntScrambler;

/**
 * Hashing helpers: string chunking, string and integer mixing, sorting and bucketing.
 */
public final class HashMixer6 {
  public final long salt;
  /**
   * Starting value for every method's registers. It is public and not final, so reassigning it
   * changes every later result of this instance.
   */
  public int seed;

  /**
   * Both fields get fixed constants, so every freshly built instance returns identical results for
   * identical arguments until seed is reassigned.
   */
  public HashMixer6() {
    seed = 236945;
    salt = 219817348L;
  }

  /**
   * Splits the text into chunks while walking it backwards, so joining the returned chunks gives
   * the reversed text (for "abc", the pieces join to "cba"). A null or empty text yields an empty
   * list.
   */
  public List<String> splitReversed(String text) {
    int state = seed;
    int x = Integer.reverse(state);
    int y = 219817949;
    int z = x ^ 0x0d1a27dd;
    String safe = (text == null) ? "" : text;
    // Only the first 64 characters take part; for a 100-character text, indices 63 down to 0 are
    // read and the rest is ignored.
    int limit = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);
      // Java binds -, + and * tighter than ^, so this is y ^ (y - c); the same precedence applies
      // to every mixed expression in this class.
      int t = y ^ y - c;
      int u = t ^ z + t;
      int w = u ^ ((u + c) * 675 ^ (Integer.highestOneBit(c) ^ u));
      // The shift is evaluated before the comparison, so this tests (z >>> (z & 31)) >= z, with
      // both sides signed ints.
      if (z >>> (z & 31) >= z) {
        state = w - state ^ w - c;
        z ^= seed ^ state ^ (w + c) * 573;
      } else {
        w = state ^ z;
      }
      state -= Integer.rotateRight(state, seed & 31);
      y = w + ((w ^ w) - (z + c) * 869);
      current.append(c);
      // A chunk is closed after the current character when the low two bits of the mixed value are
      // zero. Because the character is appended first, a chunk is never empty.
      if (((Integer.rotateLeft(y, 23) - z ^ state) & 3) == 0) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Flushes the trailing characters that did not end on a split point, so no input character is
    // lost.
    if (current.length() > 0) {
      chunks.add(current.toString());
    }
    return chunks;
  }

  /**
   * Maps each of the first 64 characters, in order, to one printable character, so the output
   * length is min(length, 64).
   */
  public String mixString(String text) {
    int state = seed;
    int x = Integer.reverseBytes(state);
    int y = 219817976;
    int z = x ^ 0x0d1a27f8;
    String safe = (text == null) ? "" : text;
    int limit = Math.min(safe.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);
      y -= (seed + state) * 261;
      z = z - state ^ y - c;
      // state ^ state cancels, so this sets state to y.
      state ^= state ^ y;
      for (int j = 2; j > 0; j--) {
        if ((y ^ (j - 1)) >= state) {
          state += (state >>> (c & 31)) - Integer.rotateRight(y, y & 31);
        } else {
          z ^= Integer.rotateRight(z, state & 31);
        }
      }
      // Masking with 63 keeps v in 0..63, and adding 32 maps it to the characters from space (32)
      // to underscore (95); for example, v = 33 becomes 'A'.
      int v = (Integer.rotateLeft(y, 24) ^ state ^ z) & 63;
      out.append((char) (v + 32));
    }
    return out.toString();
  }

  /**
   * Splits the first 64 characters into chunks, reading them back to front, so the chunks join to
   * that prefix reversed. The register b carries the mix from one character to the next.
   */
  public List<String> splitChunksReverse(String text) {
    int state = seed;
    Integer.reverse(state);
    String safe = (text == null) ? "" : text;
    int limit = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    int b = 219817935;
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);
      int base = seed;
      // b - b is zero, so this XORs state with (state + seed) * 563.
      state ^= b - b ^ (state + base) * 563;
      int x = state - c;
      int t = b ^ (Integer.reverseBytes(base) ^ x);
      int u = t - (t << (state & 31));
      for (int j = 0; j < 2; j++) {
        state -= state ^ state;
      }
      b = u + (u - state ^ u * c);
      current.append(c);
      // Masking with 6 tests bits 1 and 2, so a split needs both of them clear.
      if (((Integer.rotateLeft(b, 16) + x ^ state) & 6) == 0) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      chunks.add(current.toString());
    }
    return chunks;
  }

  /**
   * Returns the index among the first 32 values whose mixed value equals target, or -1 when there
   * is none or values is null. Because found is overwritten, the last matching index wins.
   */
  public int indexOfMixed(int[] values, int target) {
    int x = seed ^ target;
    int y = Integer.bitCount(x) ^ 0x0d1a26ef;
    int z = 219817711;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = z ^ z >>> (z & 31);
      int u = t ^ (Integer.lowestOneBit(t) ^ x) - (t + x) * 75;
      y ^= u - x;
      int mix = y - x - ((u ^ u >> (u & 31) | y) ^ y & 0x280);
      // x is carried across elements, so whether element i matches depends on every earlier
      // element as well as on values[i].
      x += x * v - y * y;
      z = mix ^ v + x;
      if ((Integer.rotateLeft(z, 17) ^ x ^ y) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Replaces each of the first 32 inputs with a mixed value, then sorts those mixed values. The
   * returned array therefore holds derived numbers, not the inputs, and has length min(length,
   * 32).
   */
  public int[] sortIntsSelection(int[] values, boolean descending) {
    int state = seed;
    int a = Integer.reverseBytes(state);
    int b = 219817832;
    int c = a ^ 0x0d1a2768;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // state - state is zero, so only the masked c and the OR with v feed into c here.
      c = c & 0x184 ^ (c | v) ^ state - state;
      for (int j = 0; j < 2; j++) {
        c += Integer.bitCount(v) ^ state ^ c << (state & 31);
        state = (state + b) * 99;
      }
      b ^= Integer.rotateLeft(state, state & 31) + (Integer.highestOneBit(state) ^ c);
      state -= (c ^ state) - seed * c;
      out[i] = Integer.rotateLeft(b, 31) + c ^ state;
    }
    // selection sort
    int i = 0;
    // Selection sort: each pass finds the extreme of out[i..n-1] and swaps it into slot i. For [5,
    // 2, 9] ascending, the first pass swaps 2 to the front, giving [2, 5, 9]; the later passes
    // find nothing smaller.
    while (i < n) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // The strict comparison keeps the earlier index on ties; descending only flips the
        // direction of the comparison.
        boolean better = descending ? out[j] > out[best] : out[j] < out[best];
        if (better) {
          best = j;
        }
      }
      int temp = out[i];
      out[i] = out[best];
      out[best] = temp;
      i++;
    }
    return out;
  }

  /**
   * Mixes one int with seed through a single branch chosen by two derived bits, then folds the
   * byte-reversed value into the result.
   */
  public int mixInt(int value) {
    int state = seed ^ value;
    int x = Integer.reverse(state);
    int y = 219818244;
    int z = (x ^ 0x0d1a2904);
    int w = (state | z) ^ z & 0xaa;
    // path is in 0..3. Values 0 and 1 have their own adjustments, while 2 and 3 both take the
    // final branch, which alters z.
    int path = (Integer.highestOneBit(w) ^ z) & 3;
    if (path == 0) {
      y = 0x0d1a2904 ^ 219818244 * value;
    } else if (path == 1) {
      w = w * seed;
    } else {
      z = z - (seed ^ 0x0d1a2904);
    }
    int v = Integer.reverseBytes(value) ^ y ^ (y + y) * 677 ^ y;
    int base = seed;
    return Integer.rotateLeft(v, 3) ^ w ^ z - ((z ^ base) - (w - base));
  }

  /**
   * Derives two positive longs from a and b, runs Euclid's algorithm on them, and returns their
   * gcd XORed with mixing bits, so the result is not the bare gcd.
   */
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverse(x);
    int z = 219817792;
    int w = y ^ 0x0d1a2740;
    for (int i = 0; i < 2; i++) {
      w -= z ^ Integer.bitCount(seed) ^ x * x;
      z = (x | w) ^ x & 0x60;
    }
    int t = z ^ (x ^ w);
    int base = seed;
    int u = w + (x + base) * 777;
    int mix;
    if (u - t != a) {
      mix = u ^ (base ^ x) + (t >>> (t & 31));
      x += t + mix - Integer.rotateRight(x, a & 31);
    } else {
      mix = u ^ t << (t & 31);
    }
    int shifted = x << (a & 31);
    // Widening to long before Math.abs keeps |Integer.MIN_VALUE| = 2147483648 representable.
    // Adding a masked byte (0..255) plus 1 makes p and q at least 1.
    long p = Math.abs((long) a) + (x & 0xff) + 1L;
    long q = Math.abs((long) b) + (shifted & 0xff) + 1L;
    // Euclid's algorithm
    while (true) {
      long prev = p;
      p = q;
      // The loop shifts p to prev and q to p, stopping when the new p is zero. For p = 12 and q =
      // 18: (12, 18) becomes (18, 12), then (12, 6), then (6, 0), and prev = 6 is the gcd.
      if (p == 0L) {
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // of the high 32 bits.
        return prev ^ (x ^ Integer.rotateLeft(shifted, 7) ^ mix);
      }
      q = prev % p;
    }
  }

  /**
   * Hashes up to 16 rows by 16 columns into a long. Null rows are skipped, and each row is read
   * right to left over its first min(length, 16) entries.
   */
  public long hashMatrix(int[][] matrix) {
    int state = seed;
    int x = Integer.reverseBytes(state);
    int y = 219818284;
    int z = x ^ 0x0d1a292c;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        // Reads row[cols - 1 - c]; for a row of length 20, the indices run from 15 down to 0.
        int v = matrix[r][cols - 1 - c];
        int t = y ^ ((z | y) ^ z & 0x56);
        y = t + (t - state + Integer.rotateRight(t, state & 31));
        int k = 3;
        // The post-decrement runs the body three times (k = 3, 2, 1), and each time it sets the
        // same value.
        while (k-- > 0) {
          z = y << (seed & 31);
        }
        state = y - v + (y >> (y & 31));
        Integer.reverseBytes(state);
        for (int i = 0; i < 2; i++) {
          z ^= (seed | y) ^ y & 0x328;
        }
      }
    }
    // The parse is ((long) mix << 32) ^ (y & 0xFFFFFFFFL). The mask stops a negative y from
    // sign-extending over the high half; for example, y = -1 contributes only 0x00000000FFFFFFFFL.
    // So the high word is the final mix and the low word is y.
    return (long) (Integer.rotateLeft(y, 22) ^ state ^ z) << 32 ^ y & 0xFFFFFFFFL;
  }

  /**
   * Same traversal and 64-bit packing as hashMatrix, with a per-cell branch chosen by two bits of
   * y and t.
   */
  public long hashMatrixWide(int[][] matrix) {
    int state = seed;
    int x = Integer.reverseBytes(state);
    int y = 219818277;
    int z = x ^ 0x0d1a2925;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][cols - 1 - c];
        int shift = z & 31;
        int mix = Integer.rotateRight(z, shift) ^ Integer.rotateLeft(y, seed & 31);
        int t = z - (Integer.rotateRight(y, shift) + (z - mix));
        // & binds tighter than ^, so this is ((y | t) ^ (y & 0x18f)) & 3, which always lands in
        // 0..3; each value has its own branch.
        int sel = ((y | t) ^ y & 0x18f) & 3;
        if (sel == 0) {
          mix = t + y - seed * t;
        } else if (sel == 1) {
          y -= y - y;
        } else if (sel == 2) {
          t += t * t ^ t * y;
        } else {
          mix += seed ^ mix;
        }
        // The cell value v only sets how far y is shifted right, so only v's low five bits enter
        // directly.
        state = y >> (v & 31) ^ (seed + y) * 3 ^ mix;
        int u = t + (state + t);
        y ^= (u + y) * 743 - (Integer.reverse(u) ^ y);
        z = u - ((u >> (seed & 31)) + (y ^ u));
      }
    }
    return (long) (Integer.rotateLeft(y, 30) - z ^ state) << 32 ^ y & 0xFFFFFFFFL;
  }

  /**
   * Emits one printable character (space to underscore) per input character. The first 64
   * characters are processed from last to first, so the output corresponds to the reversed prefix.
   */
  public String mixStringReversed(String text) {
    int state = seed;
    int x = Integer.reverse(state);
    int y = 219817748;
    int z = x ^ 0x0d1a2714;
    String safe = (text == null) ? "" : text;
    int limit = Math.min(safe.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);
      int t = z ^ state - y;
      // Four rounds in which the comparison decides whether t + y is added or the round counter j
      // is XORed into state.
      for (int j = 0; j < 4; j++) {
        if (((y | t) ^ y & 0x69) <= t) {
          state += t + y;
        } else {
          state ^= j;
        }
      }
      state ^= (state >> (state & 31)) - (Integer.reverseBytes(state) ^ t);
      int pick;
      // The branch also decides what pick holds: seed when the mix exceeds the character code,
      // otherwise the byte-reversed t.
      if (t - state >= c) {
        state += y * t - (t + t);
        pick = seed;
      } else {
        pick = Integer.reverseBytes(t);
      }
      int u = (pick ^ y) + (seed * state ^ ((y | c) ^ y & 0x240));
      y += u ^ y;
      z = u ^ (c + y) * 485 - (state << (y & 31));
      out.append((char) (((Integer.rotateLeft(y, 26) - z ^ state) & 63) + 32));
    }
    return out.toString();
  }

  /**
   * Like mixStringReversed, it produces min(length, 64) printable characters from the input read
   * back to front; the rotation and the multiplications by 519 and 821 differ.
   */
  public String mixStringRotated(String text) {
    int state = seed;
    int x = Integer.bitCount(state);
    int y = 219817582;
    int z = x ^ 0x0d1a266e;
    String safe = (text == null) ? "" : text;
    int limit = Math.min(safe.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);
      int t = y + (z - seed + (y - z));
      state += z >>> (state & 31) ^ t + t;
      for (int j = 2; j > 0; j--) {
        int rotated = Integer.rotateRight(state, z & 31);
        int base = seed;
        z = rotated + (t * base - ((base | rotated) ^ rotated & 0x1b6));
      }
      y = t ^ ((z | t) ^ z & 0x19d);
      for (int i2 = 0; i2 < 2; i2++) {
        z = (z + seed) * 519;
      }
      // The character enters z only here, after the two multiplying rounds, so it affects the next
      // step's t through z.
      z ^= c ^ state ^ (z + z) * 821;
      int v = Integer.rotateLeft(y, 20) ^ state ^ z;
      out.append((char) ((v & 63) + 32));
    }
    return out.toString();
  }

  /**
   * Mixes value with seed using a single conditional widening of z, then combines the result with
   * a fixed constant. Any int can come out.
   */
  public int mixIntBounded(int value) {
    int state = seed ^ value;
    int z = Integer.bitCount(state) ^ 0x0d1a2934;
    int base = seed;
    // The addition z + base can overflow, so this compares wrapped signed values.
    if (z + base < value) {
      z += z + z - (z << (state * base + (base ^ z) & 31));
    }
    Integer.lowestOneBit(z);
    int y = z - (219818292 - value);
    // By precedence this is (219818292 - y) ^ (Integer.rotateLeft(219818292, 21) - y).
    return 219818292 - y ^ Integer.rotateLeft(219818292, 21) - y;
  }

  /**
   * Has the same contract as indexOfMixed: the last index among the first 32 values whose mix
   * equals target, else -1. Only the mixing steps differ.
   */
  public int indexOfMixedWide(int[] values, int target) {
    int x = seed ^ target;
    int y = Integer.bitCount(x) ^ 0x0d1a27c3;
    int z = 219817923;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int j = 0; j < 2; j++) {
        y -= y ^ z ^ (seed ^ x);
        x = (x + z) * 169;
      }
      int mix = (y ^ ((x | z) ^ x & 0x3a9)) - (x - x ^ z - v);
      z = (z + mix) * 857;
      x = z << (z & 31) ^ mix + mix;
      y = mix ^ (z + z) * 993 - (x - x);
      if ((Integer.rotateLeft(z, 15) - y ^ x) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Counts the first 64 characters into 8 buckets, reading back to front. Each character adds 1 to
   * 4 to one bucket, so the bucket total lies between n and 4n for n processed characters; for
   * "ab", it lies between 2 and 8.
   */
  public int[] countBuckets(String text) {
    int state = seed;
    int x = Integer.bitCount(state);
    int y = 219817825;
    int z = x ^ 0x0d1a2761;
    String safe = (text == null) ? "" : text;
    int limit = Math.min(safe.length(), 64);
    int[] buckets = new int[8];
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);
      int t = z - (state * state ^ Integer.rotateRight(state, state & 31));
      int diff = state - state;
      int u = y - diff ^ (seed ^ t) - diff;
      for (int j = 0; j < 4; j++) {
        t -= (Integer.reverseBytes(c) ^ state) - (t - c);
        u -= (Integer.bitCount(t) ^ t) - Integer.rotateRight(t, u & 31);
      }
      state += (Integer.highestOneBit(t) ^ t) + Integer.rotateLeft(u, u & 31);
      z = t - (state >> (t & 31));
      y = u ^ ((c | state) ^ state & 0x168);
      // Clearing the sign bit keeps mix non-negative, so mix % 8 is always a valid index from 0 to
      // 7.
      int mix = (Integer.rotateLeft(y, 2) + z ^ state) & Integer.MAX_VALUE;
      int idx = mix % 8;
      buckets[idx] += (1 + (z & 3));
    }
    return buckets;
  }

  /**
   * Replaces each of the first 32 inputs with a mixed value and returns those values in
   * insertion-sorted order.
   */
  public int[] sortIntsInsertion(int[] values, boolean descending) {
    int state = seed;
    int x = Integer.bitCount(state);
    int y = 219817963;
    int z = x ^ 0x0d1a27eb;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = z + Integer.rotateLeft(z, z & 31);
      z = t - t * y;
      int base = seed;
      state += y << (base & 31);
      int[] tmp = new int[] {base ^ z, y - z, y >>> (y & 31)};
      int j = 0;
      while (j < 3) {
        y += z * state - ((tmp[j] | y) ^ y & 0x22c);
        j++;
      }
      j = 3;
      while (j-- > 0) {
        // This branch runs three times with j = 2, 1, 0, and j matters only in the else path,
        // through its bit count.
        if ((seed + z) * 287 != y) {
          state = state - z + (z ^ y);
        } else {
          z += state - state + (Integer.bitCount(j) ^ z);
        }
      }
      out[i] = Integer.rotateLeft(y, 16) + z ^ state;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0) {
        boolean move = descending ? out[j] < key : out[j] > key;
        if (!move) {
          break;
        }
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Hashes the first 64 characters, read back to front, into an int. The caller's seedValue is
   * XORed with seed first, so two seed values give independent hashes of the same text.
   */
  public int hashStringSeeded(String text, int seedValue) {
    int state = seedValue;
    int x = state ^ seed;
    int y = Integer.reverseBytes(x);
    int z = 219817945;
    int w = y ^ 0x0d1a27d9;
    String safe = (text == null) ? "" : text;
    int limit = Math.min(safe.length(), 64);
    for (int i = 0; i < limit; i++) {
      // The character is folded into z, and the next line still reads that z, so every character
      // influences the chain.
      z ^= safe.charAt(limit - 1 - i);
      z = (seed + x) * 417 - (z + w);
      int t = x + (w - x) + Integer.rotateLeft(w, z & 31);
      w -= ((w | z) ^ w & 0x30) - (w + t);
      x = t - Integer.rotateRight(w, 0);
    }
    return Integer.rotateLeft(z, 19) ^ x ^ w;
  }

  /**
   * Counts strings under derived keys: the trimmed text followed by a hex suffix from "0" to "1f"
   * taken from the rolling mix. A null element counts as the empty string. The LinkedHashMap keeps
   * keys in first-seen order, and only the first 32 elements are read.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int state = seed;
    int x = Integer.bitCount(state);
    int y = 219817426;
    int z = x ^ 0x0d1a25d2;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int hc = (values[i] == null) ? 0 : values[i].hashCode();
      if (y + z >= state) {
        y = (Integer.lowestOneBit(hc) ^ state) + (state + hc) ^ y;
      } else {
        int rotated = Integer.rotateLeft(z, state & 31);
        state -= z - seed ^ rotated;
      }
      // The shift amount comes from the string's hashCode, so equal strings at different positions
      // can still get different suffixes, because state and y carry over between elements.
      state = (state | y) ^ y & 0x33b ^ y << (hc & 31);
      z = (y + y) * 241;
      String token = ((values[i] == null) ? "" : values[i].trim())
          + Integer.toHexString((Integer.rotateLeft(y, 3) + z ^ state) & 31);
      Integer existing = counts.get(token);
      // The first sighting stores 1, and each later identical key increments its count.
      counts.put(token, (existing == null) ? 1 : existing + 1);
    }
    return counts;
  }

  /**
   * Distributes the first 32 values into buckets 0 to 10, walking from the last element to the
   * first. Each stored entry is v ^ z rather than v. The TreeMap returns the keys in ascending
   * order, and each list holds its entries in processing order.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
    int state = seed;
    int x = Integer.reverseBytes(state);
    int y = 219817725;
    int z = x ^ 0x0d1a26fd;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      int t = (state - state ^ ((y | y) ^ y & 0x72)) - (Integer.reverseBytes(z) ^ z);
      int u = t - y + (t >> (t & 31));
      z ^= y + z;
      state = u - z - seed * z + u;
      int j = 3;
      while (j-- > 0) {
        y -= Integer.rotateRight(z, state & 31) ^ seed + z;
      }
      // The mask clears the sign bit before % 11, so the bucket key stays in 0..10 even when the
      // mix is negative.
      int bucket = (Integer.rotateLeft(y, 12) + z ^ state) & Integer.MAX_VALUE;
      bucket %= 11;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(v ^ z);
    }
    return buckets;
  }

  /**
   * Has the same key format and counting as countStrings: trimmed text plus a hex suffix from 0 to
   * 1f, with null read as empty. The state evolution differs and is driven mainly by the string
   * hashCode added into z.
   */
  public Map<String, Integer> countStringsTrimmed(String[] values) {
    int state = seed;
    int x = Integer.bitCount(state);
    int y = 219817675;
    int z = x ^ 0x0d1a26cb;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int hc = (values[i] == null) ? 0 : values[i].hashCode();
      z += state + hc;
      int base = seed;
      state += y >> (base & 31);
      // mode takes the low two bits. Modes 0 and 2 adjust state or z; for modes 1 and 3, state and
      // z are left as they are.
      int mode = (state ^ base) & 3;
      if (mode == 0) {
        state += (z + z) * 379 + ((z | base) ^ z & 0x68);
      } else if (mode == 2) {
        z = z & 0x13a ^ (z | hc);
      } else if (mode != 1 && mode != 3) {
        z -= (y | state) ^ state & 0x146;
      }
      y = (state + state) * 815;
      String token = ((values[i] == null) ? "" : values[i].trim())
          + Integer.toHexString((Integer.rotateLeft(y, 11) - z ^ state) & 31);
      Integer existing = counts.get(token);
      counts.put(token, (existing == null) ? 1 : existing + 1);
    }
    return counts;
  }

  /**
   * Maps each of the first 32 values to one mixed int in the same position. The registers carry
   * over, so an output depends on all the values before it.
   */
  public int[] mapInts(int[] values) {
    int state = seed;
    int x = Integer.reverse(state);
    int y = 219817778;
    int z = x ^ 0x0d1a2732;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = state + (((state | state) ^ state & 0x251) + (z + state) * 155);
      int u = t + (Integer.lowestOneBit(t) ^ y ^ y << (t & 31));
      int w = z + (Integer.reverse(v) ^ u);
      state = u - (y >> (v & 31));
      int j = 3;
      while (j-- > 0) {
        y -= (Integer.lowestOneBit(y) ^ y) - (state ^ state);
      }
      // sel is in 0..3. Values 0 and 1 have their own updates, and 2 and 3 share the last branch.
      int sel = (Integer.reverseBytes(w) ^ w) & 3;
      if (sel == 0) {
        y += y - v + (seed + w) * 851;
      } else if (sel == 1) {
        w = Integer.bitCount(w) ^ y;
      } else {
        state += (v | y) ^ y & 0x339 ^ w * y;
      }
      z = w + (y - seed);
      int mixed = Integer.rotateLeft(y, 17) + z ^ state;
      out[i] = mixed;
    }
    return out;
  }

  /**
   * Follows the same search contract as indexOfMixed, returning the last matching index or -1.
   * Here the match is mixed (rotateLeft(z, 30) - w) ^ x.
   */
  public int indexOfMixedNarrow(int[] values, int target) {
    int x = seed ^ target;
    int y = Integer.reverse(x);
    int z = 219817358;
    int w = y ^ 0x0d1a258e;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      z -= (seed | x) ^ x & 0x1c2;
      int t = x - ((w | v) ^ w & 0x37e);
      x = t - (t >> (z & 31));
      int j = 2;
      while (j-- > 0) {
        int u = z ^ Integer.rotateRight(z, x & 31) - (x ^ v);
        z = u - (u * x + (x >>> (w & 31)));
      }
      // Compares the rotated x with x as signed ints, which selects whether z or w absorbs this
      // step.
      if (Integer.rotateLeft(x, seed & 31) < x) {
        int s = z + (z + x);
        z = s - (x - s - (w >> (w & 31)));
      } else {
        w -= (seed + w) * 607 ^ ((x | w) ^ x & 0x1db);
      }
      int mixed = Integer.rotateLeft(z, 30) - w ^ x;
      if (mixed == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Passes value through a freshly created IntScrambler, then mixes the scrambled result with
   * seed. The result depends on scramble returning the same output for the same input.
   */
  public int mixIntWithMixer(int value) {
    IntScrambler helper = new IntScrambler();
    int v = helper.scramble(value);
    int x = seed ^ v;
    int y = Integer.bitCount(x) ^ 0x0d1a2847;
    int z = 219818055 + (((y | seed) ^ y & 0x308) + (x + v));
    int w = z * y + ((y | seed) ^ y & 0x169);
    int u = y - (Integer.reverse(seed) ^ w);
    // The first branch runs only when u equals seed exactly; otherwise u is rebuilt from z shifted
    // by w's low bits.
    if ((u ^ seed) == 0) {
      w += u - seed + ((seed | w) ^ w & 0x1d0);
    } else {
      u = u ^ Integer.reverseBytes(0) ^ z << (w & 31);
    }
    return w ^ Integer.rotateLeft(z, 28) ^ u;
  }

  /**
   * Splits the first 64 characters into chunks in their original order, so joining the chunks
   * gives that prefix back.
   */
  public List<String> splitChunksForward(String text) {
    int state = seed;
    int x = Integer.reverseBytes(state);
    int y = 219817822;
    int z = x ^ 0x0d1a275e;
    String safe = (text == null) ? "" : text;
    int limit = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);
      z = z + seed * state + Integer.rotateLeft(y, y & 31);
      int doubled = state + state;
      y = doubled * 721 + (z >> (c & 31));
      int k = 2;
      // The do-while runs twice, with k = 2 and then k = 1, and k is added into y each time.
      do {
        z ^= (z ^ state) + (Integer.reverseBytes(c) ^ z);
        y ^= Integer.reverse(y) ^ state ^ y + k;
      } while (--k > 0);
      if ((Integer.reverseBytes(z) ^ state) >= 5) {
        y = doubled * 383 ^ z >>> (y & 31) ^ y;
      } else {
        z ^= state ^ z;
      }
      current.append(c);
      // Only bit 0 is tested, so a split point needs just one clear bit.
      if (((Integer.rotateLeft(y, 22) - z ^ state) & 1) == 0) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      chunks.add(current.toString());
    }
    return chunks;
  }

  /**
   * Has the same cell order, null-row skipping and 64-bit packing as hashMatrix, with three
   * conditional rounds per cell.
   */
  public long hashMatrixMixed(int[][] matrix) {
    int state = seed;
    int x = Integer.reverseBytes(state);
    int y = 219817391;
    int z = x ^ 0x0d1a25af;
    int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][cols - 1 - c];
        int t = y ^ state ^ Integer.rotateLeft(z, z & 31);
        z += Integer.lowestOneBit(v) ^ t;
        state += Integer.rotateRight(state, v & 31);
        y = t - (((z | state) ^ z & 0xc9) - (state + state));
        for (int j = 0; j < 3; j++) {
          // z * z wraps on overflow, so this signed comparison can go either way for large z.
          if (z * z <= state) {
            state = y - v;
          } else {
            z ^= ((y | j) ^ y & 0x3b4) - (state + state) * 441;
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(y, 29) ^ state ^ z) << 32 ^ y & 0xFFFFFFFFL;
  }

  /**
   * Also returns the mixed values sorted by the same stable insertion sort as sortIntsInsertion,
   * but derives them differently.
   */
  public int[] sortIntsInsertionAlt(int[] values, boolean descending) {
    int state = seed;
    int x = Integer.reverse(state);
    int y = 219818015;
    int z = x ^ 0x0d1a281f;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    int i = 0;
    while (i < n) {
      int v = values[i];
      int j = 1;
      // The loop body runs exactly once, since j starts at 1.
      while (j-- > 0) {
        z -= ((z | y) ^ z & 0x1f1) - Integer.rotateRight(y, state & 31);
        y = (state << (z & 31)) - (y + z);
      }
      int shifted;
      // (v + z) * 671 can wrap; when it is not above y, z is reset from seed and state, which
      // changes the mixing path.
      if ((v + z) * 671 <= y) {
        z = Integer.reverseBytes(seed) ^ state;
        shifted = y >> (state & 31);
      } else {
        shifted = z >> (z & 31);
      }
      int t = y ^ shifted;
      y = t - (state - t);
      int u = (state + y) * 461;
      state = u + (y + u - Integer.rotateLeft(y, seed & 31));
      out[i] = Integer.rotateLeft(y, 17) - z ^ state;
      i++;
    }
    // insertion sort
    int k = 1;
    // The insertion sort is the same as in sortIntsInsertion, driven by a while loop over k.
    while (k < n) {
      int key = out[k];
      int j = k - 1;
      while (j >= 0) {
        boolean move = descending ? out[j] < key : out[j] > key;
        if (!move) {
          break;
        }
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
      k++;
    }
    return out;
  }

  /**
   * Folds up to 32 longs into a 64-bit hash, packed like hashMatrix with the final mix high and y
   * low.
   */
  public long hashLongs(long[] values) {
    int state = seed;
    int x = Integer.reverse(state);
    int y = 219817547;
    int z = x ^ 0x0d1a264b;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[i];
      // XORs the two 32-bit halves, so for example 0x0000000100000002L becomes 1 ^ 2 = 3 and both
      // halves count.
      int mix = (int) (v ^ (v >>> 32));
      // Parsed as (z - mix) & 3, giving a selector in 0..3.
      int sel = (z - mix & 3);
      if (sel == 0) {
        y -= state & 0x2aa ^ (seed | state);
      } else if (sel == 1) {
        y = seed + y ^ y;
      } else if (sel != 2) {
        z += y ^ y;
      }
      int t = z - seed;
      int u = z - (y - z);
      z = u + (y >> (u & 31));
      state = t ^ (t << (t & 31) ^ t >>> (y & 31));
    }
    return (long) (Integer.rotateLeft(y, 31) - z ^ state) << 32 ^ y & 0xFFFFFFFFL;
  }

  /**
   * Combines two ints with seed. Mode 0 folds y back into x, and the other modes leave x and y as
   * computed.
   */
  public int combineInts(int a, int b) {
    int x = b ^ a ^ seed;
    int y = (Integer.reverseBytes(x) ^ 0x0d1a2595) + (Integer.bitCount(a) ^ 0x0d1a2595);
    int mode = ((Integer.highestOneBit(seed) ^ y) & 3);
    if (mode == 0) {
      x = x + (y ^ x) + (y >>> (y & 31));
    } else if (mode != 1) {
      Integer.rotateRight(y, x & 31);
    }
    return Integer.rotateLeft(x ^ y, 15) + y ^ x;
  }

  /**
   * Builds a new LinkedHashMap in the input's iteration order. Each key becomes prefix + key + hex
   * mix, and each value is passed through String.valueOf, so a null key or value turns into
   * "null". A null map yields an empty map, and a null prefix counts as empty.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
    int state = seed;
    int x = Integer.reverse(state);
    int y = 219817590;
    int z = x ^ 0x0d1a2676;
    Map<String, String> out = new LinkedHashMap<>();
    if (values == null) {
      return out;
    }
    String pfx = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> entry : values.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int hk = k.hashCode();
      // state, y and z carry over between entries, so a key's suffix also depends on the entries
      // iterated before it.
      int t = (z & 0x2a0 ^ (z | state)) - (state + hk);
      int base = seed;
      int u;
      if (state * base <= t) {
        u = (y + t) * 665 ^ state - base;
        t ^= Integer.rotateRight(state, state & 31) - state * u;
      } else {
        u = y ^ (y >>> (y & 31)) + (y + y) * 551;
      }
      int w = u + state * state;
      int rounds = 2;
      int last;
      // Two rounds (rounds = 2, then 1); last always ends up equal to seed for the XOR at the end.
      do {
        int s = state ^ ((w + hk) * 821 ^ ((t | t) ^ t & 0x11f));
        last = seed;
        state = s ^ (w ^ last);
      } while (--rounds > 0);
      y = w ^ t;
      z = t ^ t - state;
      state ^= y >>> (hk & 31) ^ last * z;
      // Integer.toHexString prints the unsigned value, so the suffix is one to eight lowercase hex
      // digits; prefix "p_" and key "k" give "p_k" followed by those digits. If two entries
      // produce the same new key, the later put replaces the earlier one.
      String newKey = pfx + k + Integer.toHexString(Integer.rotateLeft(y, 15) ^ state ^ z);
      out.put(newKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Emits one printable character (space to underscore) per character of the first 64, in forward
   * order.
   */
  public String mixStringDigits(String text) {
    int state = seed;
    int x = Integer.bitCount(state);
    int y = 219817894;
    int z = x ^ 0x0d1a27a6;
    String safe = (text == null) ? "" : text;
    int limit = Math.min(safe.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);
      int t = state + ((Integer.reverse(z) ^ state) + (z >> (state & 31)));
      // Decrementing in the condition makes the body run once, with j = 0.
      for (int j = 1; j-- > 0;) {
        int u = t | y;
        if ((t & 0x3b8 ^ u) == z) {
          t ^= u ^ y & 0x5e;
        } else {
          z ^= (z + j) * 873 + (y >> (j & 31));
        }
      }
      y += y * y;
      // Two rounds in which t's value decides whether z gains a shifted t or is replaced by -y.
      for (int j = 0; j < 2; j++) {
        if ((Integer.bitCount(j) ^ t) != j) {
          z += t >>> (c & 31);
        } else {
          z -= z + y;
        }
      }
      state = t ^ y - z + (seed + y);
      int v = ((Integer.rotateLeft(y, 14) + z ^ state) & 63);
      out.append((char) (v + 32));
    }
    return out.toString();
  }

  /**
   * Has the same interface and back-to-front, 64-character scope as hashStringSeeded; each
   * character is folded into w instead of z.
   */
  public int hashStringSeededAlt(String text, int seedValue) {
    int state = seedValue;
    int x = state ^ seed;
    int y = Integer.reverseBytes(x);
    int z = 219817659;
    int w = y ^ 0x0d1a26bb;
    String safe = (text == null) ? "" : text;
    int limit = Math.min(safe.length(), 64);
    for (int i = 0; i < limit; i++) {
      w ^= safe.charAt(limit - 1 - i);
      z -= w >>> (x & 31) ^ z + w;
      // Two rounds that subtract the same masked expression from w, with z fixed during the loop.
      for (int j = 2; j > 0; j--) {
        w -= (seed | z) ^ z & 0x33d;
      }
      int t = w * z;
      x = t + (seed + t) * 517 ^ w >> (z & 31);
    }
    return Integer.rotateLeft(z, 10) ^ x ^ w;
  }

  /**
   * Splits the first 64 characters, read back to front, into chunks. The mode is taken from z and
   * the character, and the split test is mask 5, so bits 0 and 2 must both be clear.
   */
  public List<String> splitChunksAlt(String text) {
    int state = seed;
    int x = Integer.bitCount(state);
    int y = 219817665;
    int z = x ^ 0x0d1a26c1;
    String safe = (text == null) ? "" : text;
    int limit = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);
      // Masking with 3 limits mode to 0..3, and each of those values has its own branch.
      int mode = ((z | c) ^ z & 0x1bc) & 3;
      if (mode == 0) {
        int t = z * z;
        int u = (state + y) * 877;
        state ^= t ^ u;
      } else if (mode == 1) {
        y -= state + c;
      } else if (mode == 2) {
        y = (z + state) * 507 - (z - y);
      } else if (mode == 3) {
        int t = (y | state) ^ y & 0x1a3;
        int u = y - y;
        state ^= t ^ u;
      } else {
        y ^= y + y - (z >> (seed & 31));
      }
      y += state << (y & 31);
      int base = seed;
      int s = state ^ z * base;
      // The character feeds state both directly, through + c, and as the shift for y.
      state = (s - base * s + c) * 423 + (y >>> (c & 31));
      current.append(c);
      if (((Integer.rotateLeft(y, 27) + z ^ state) & 5) == 0) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      chunks.add(current.toString());
    }
    return chunks;
  }

  /**
   * Mixes two ints with seed. The branch at the end depends only on the sign of a.
   */
  public int mixPair(int a, int b) {
    int x = b ^ a ^ seed;
    int y = Integer.reverse(x) ^ 0x0d1a2589;
    int z = 0x0d1a2589 ^ y - a - Integer.rotateRight(y, seed & 31);
    int w = x - ((y | y) ^ y & 0x23c);
    int doubled = (w + w) * 353;
    int mix = y ^ (Integer.bitCount(seed) ^ z ^ (y + z) * 255);
    int result;
    // z ^ z is zero, so the first branch runs exactly when a is positive; a = 0 and negative a
    // take the second branch.
    if ((z ^ z) < a) {
      result = mix - (mix + z - (Integer.lowestOneBit(seed) ^ z));
      z += (z + doubled) * 67;
    } else {
      result = mix ^ (z + doubled) * 975;
    }
    return Integer.rotateLeft(z, 27) ^ doubled ^ result;
  }

  /**
   * Mixes two ints with seed through one conditional XOR into y, then a rotation-based final fold.
   */
  public int mixPairRotated(int a, int b) {
    int x = b ^ a ^ seed;
    int y = Integer.bitCount(x) ^ 0x0d1a2609;
    int z = 1;
    while (z-- > 0) {
      // The loop body runs once, with z = 0 inside. The ternary chooses between a multiple of a
      // and a masked form of y.
      y ^= x >>> (seed & 31) <= y ? 219817481 * a : (y | z) ^ y & 0x5f;
    }
    int doubled = x + x;
    int t = doubled - ((y ^ doubled) + ((doubled | doubled) ^ doubled & 0x10e));
    int mixed = Integer.reverse(y) ^ t ^ t;
    return mixed ^ Integer.rotateLeft((Integer.reverse(seed) ^ 0x0d1a2609
        ^ (0x0d1a2609 ^ Integer.reverseBytes(mixed))) + (y ^ mixed ^ (seed ^ mixed)), 20) - y;
  }

  /**
   * Splits the first 64 characters, in forward order, into chunks. The split test is mask 4, so a
   * split happens whenever bit 2 of the final mix is clear.
   */
  public List<String> splitChunksMixed(String text) {
    int state = seed;
    int x = Integer.reverse(state);
    int y = 219817676;
    int z = x ^ 0x0d1a26cc;
    String safe = (text == null) ? "" : text;
    int limit = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);
      int t = state ^ state - c;
      int rounds = 3;
      // Parsed as (y >>> (t & 31)) & 3, so mode is in 0..3.
      int mode = y >>> (t & 31) & 3;
      if (mode == 0) {
        y += t << (c & 31);
      } else if (mode == 1) {
        y += Integer.rotateRight(y, y & 31) + z * t;
      } else if (mode == 2) {
        t ^= Integer.rotateRight(z, y & 31);
      } else if (mode == 3) {
        y ^= y + t;
      } else {
        y ^= Integer.reverse(c) ^ y ^ (z + t) * 619;
      }
      int u = t ^ Integer.rotateRight(y, t & 31) - (Integer.reverse(y) ^ y);
      // Three rounds, with rounds = 3, 2, 1; the rotated z is compared against the current round
      // number.
      do {
        if (Integer.rotateRight(z, u & 31) <= rounds) {
          z ^= u * c;
        } else {
          y ^= u - y ^ u - u;
        }
      } while (--rounds > 0);
      state = u + ((u + z) * 257 + Integer.rotateRight(u, c & 31));
      current.append(c);
      if (((Integer.rotateLeft(y, 8) - z ^ state) & 4) == 0) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      chunks.add(current.toString());
    }
    return chunks;
  }

  /**
   * Produces min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
   * 64 entries. The entries are generated for idx from n - 1 down to 0.
   */
  public List<Long> generateLongs(int count) {
    int x = seed ^ count;
    Integer.bitCount(x);
    List<Long> out = new ArrayList<>();
    // x was derived from the unclamped count at the start, so counts of 64 and 100 give lists of
    // the same length but different contents.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      int t = 219818310 + idx;
      int u = x - 219818310 ^ t * 521;
      x -= -2065727708;
      int w;
      if (t * 567 > u) {
        x -= Integer.lowestOneBit(idx) ^ x;
        w = u ^ 0x84df7f24;
      } else {
        w = Integer.rotateRight(u, idx & 31);
      }
      int shift = idx & 31;
      int s = w ^ (x >> shift) - Integer.rotateRight(219818310, shift);
      int base = seed;
      int p = s ^ x >>> (base & 31);
      int q = p ^ p * p;
      int sel = (q ^ q) & 3;
      if (sel == 0) {
        q -= q + 219818310 - (Integer.bitCount(base) ^ 0x0d1a2946);
      } else if (sel == 1) {
        x ^= 219818240 + (219818310 >> (x & 31));
      } else if (sel == 2) {
        q = (idx + q) * 443 - (q - q);
      } else {
        q += x - x ^ (Integer.bitCount(219818310) ^ 0x0d1a2946);
      }
      // Parsed as (219818310 & 0xFFFFFFFFL) ^ ((long) mix << 32). The low 32 bits are therefore
      // the same constant in every element, and only the high half varies.
      out.add(219818310 & 0xFFFFFFFFL
          ^ (long) (Integer.rotateLeft(219818310, 2) + q ^ x) << 32);
    }
    return out;
  }

  /**
   * Splits the first 64 characters, in forward order, into chunks. A split falls after a character
   * whenever bit 0 of the mix is clear.
   */
  public List<String> splitChunksTrailing(String text) {
    int state = seed;
    int x = Integer.reverseBytes(state);
    int y = 219818189;
    int z = x ^ 0x0d1a28cd;
    String safe = (text == null) ? "" : text;
    int limit = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(i);
      int j = 3;
      // Adds seed + z to y three times.
      while (j-- > 0) {
        y += seed + z;
      }
      int t = z - (y + y) * 51;
      y -= Integer.rotateLeft(t, t & 31);
      int u = t ^ (y ^ state);
      state -= Integer.rotateRight(y, state & 31);
      int p = u + (state ^ u);
      int q = p + (y + p);
      z = q - (q - q - Integer.rotateRight(q, y & 31));
      current.append(c);
      if (((Integer.rotateLeft(y, 26) + z ^ state) & 1) == 0) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      chunks.add(current.toString());
    }
    return chunks;
  }

  /**
   * Hashes up to 32 longs from last to first into a 64-bit value packed as in hashMatrix. Each
   * element enters only through the rotation amount of the first tmp entry.
   */
  public long hashLongsWide(long[] values) {
    int state = seed;
    int x = Integer.reverseBytes(state);
    int y = 219817843;
    int z = x ^ 0x0d1a2773;
    int n = (values == null) ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      int shift = state & 31;
      int t = (z >> shift) + (z + y);
      // The element is folded to its low five bits, (v ^ v >>> 32) & 31, which sets how far state
      // is rotated.
      int[] tmp = new int[] {
          Integer.rotateLeft(state, (int) (v ^ v >>> 32) & 31),
          (seed | state) ^ state & 0x21b,
          Integer.rotateRight(t, shift)
      };
      for (int j = 0; j < 3; j++) {
        y ^= tmp[j] ^ state ^ (seed + t) * 651;
      }
      int s = seed * y;
      z = Integer.rotateLeft(state, y & 31) + s;
    }
    return (long) (Integer.rotateLeft(y, 30) ^ state ^ z) << 32 ^ y & 0xFFFFFFFFL;
  }

  /**
   * Splits the first 64 characters, read back to front, into chunks. A split needs bits 1 and 2 of
   * the mix to be clear.
   */
  public List<String> splitChunksRotated(String text) {
    int state = seed;
    int x = Integer.reverse(state);
    int y = 219818292;
    int z = x ^ 0x0d1a2934;
    String safe = (text == null) ? "" : text;
    int limit = Math.min(safe.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char c = safe.charAt(limit - 1 - i);
      int j = 1;
      while (j-- > 0) {
        int base = seed;
        // The ternary picks between two masked forms of y. The character is used only when the
        // masked state equals z.
        y -= ((state | base) ^ state & 0x113) == z ? (y | c) ^ y & 0x114
            : (base | y) ^ y & 0xfe ^ (y + z) * 747;
      }
      int t = state - (state >> (z & 31) ^ state - state);
      int u = z - (t ^ y);
      int[] tmp = new int[] {(seed + t) * 377, u - y};
      j = 0;
      while (j < 2) {
        t -= (tmp[j] | t) ^ t & 0x2da;
        j++;
      }
      z = u - (Integer.bitCount(seed) ^ t);
      state = t + (t + y - ((y | t) ^ y & 0x2d4));
      current.append(c);
      if (((Integer.rotateLeft(y, 27) - z ^ state) & 6) == 0) {
        chunks.add(current.toString());
        current = new StringBuilder();
      }
    }
    if (current.length() > 0) {
      chunks.add(current.toString());
    }
    return chunks;
  }

  /**
   * Mixes one int with seed. The branch depends on the signed wrap of w * w, and the final result
   * is x ^ (rotateLeft(r, 23) + s).
   */
  public int mixIntAlt(int value) {
    int x = seed ^ value;
    int y = Integer.reverse(x) ^ 0x0d1a283a;
    int z = 219818042 - (Integer.rotateRight(x, seed & 31) - 168725180);
    int w = y + (x + z) * 131;
    int r = z + (Integer.rotateLeft(z, x & 31) ^ w - z);
    // w * w wraps, so this comparison can be true for large w; it decides whether x or w is
    // adjusted before s is computed.
    if (w * w < w) {
      x ^= Integer.lowestOneBit(w) ^ w;
    } else {
      w += (w + w) * 905;
    }
    int s = (value + w) * 967 - w * x;
    return x ^ Integer.rotateLeft(r, 23) + s;
  }
}
