/*
 * Turns ints, int arrays, int matrices, strings, bytes and doubles into scrambled ints, longs,
 * arrays, string pieces, bucket maps and match indexes, each method running its own fixed
 * arithmetic recipe keyed by the public seed field. Most methods take the same path: they derive
 * two or three int state words from seed (or seed XORed with a caller value) and a method-specific
 * constant, walk a capped prefix of the input while updating those words, and fold them with a
 * left rotation, an addition and an XOR into each output. No method here writes a field, so the
 * only state calls share is seed, no call order is needed, and assigning seed changes the results
 * of every later call. Int arithmetic wraps silently on overflow, and null arrays, matrices and
 * strings are handled as empty.
 */
package app.hash19;

import app.hash81.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over ints, strings, bytes and doubles, all keyed by {@link #seed}.
 * Inputs are capped in length (strings at 64 chars, arrays at 32 or 16 elements).
 */
public final class IntMixer {
  /**
   * Public and mutable, and read by every method. The default 99811 equals 32 * 3119 + 3, so each
   * `this.seed & 31` shift or rotate distance is 3 until seed is reassigned.
   */
  public int seed = 99811;
  public final long salt;

  /**
   * Only salt is assigned here; seed keeps its field initializer, so every new instance starts
   * with the same seed and gives the same results for the same inputs.
   */
  public IntMixer() {
    salt = 212923763L;
  }

  /**
   * Splits the first 64 characters into consecutive non-empty pieces whose concatenation equals
   * that prefix; a piece is closed after a character whenever bit 2 of the flag below is zero.
   * Characters past 64 are dropped, and null or empty input yields an empty list.
   */
  public List<String> splitString(String input) {
    int h = this.seed;
    int rev = Integer.reverseBytes(h);
    int state = 0x0CB0F7B0;
    int g = rev ^ 0x0CB0F7B0;
    String text = input == null ? "" : input;
    int limit = Math.min(text.length(), 64);
    List<String> result = new ArrayList<>();
    StringBuilder current = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char ch = text.charAt(idx);
      // Parses as (state * ch) & 3, so z is 0 to 3 and the next test passes only when z is 3.
      int z = state * ch & 3;
      if (z != 0 && z != 1 && z != 2) {
        g -= (h ^ ch) + (state + g);
      }
      Integer.rotateLeft(h, g & 31);
      for (int k = 0; k < 3; k++) {}
      // The shift distance comes from h itself: h = 40 gives 40 & 31 = 8, 40 >>> 8 = 0, so mixed
      // stays 40.
      int mixed = h ^ h >>> (h & 31);
      state = (mixed ^ ch) + (g - g);
      // Precedence makes this (mixed & 0x2DD) ^ (mixed | ch).
      h = mixed & 0x2DD ^ (mixed | ch);
      current = current.append(ch);
      // Addition binds tighter than XOR, so this is (rotateLeft(state, 30) + g) ^ h, and the mask
      // leaves flag as either 0 or 4.
      int flag = (Integer.rotateLeft(state, 30) + g ^ h) & 4;
      if (flag == 0) {
        result.add(current.toString());
        current = new StringBuilder();
      }
    }
    // Keeps the characters after the last cut; the length check stops an empty piece being added
    // when the final character closed a piece.
    if (current.length() > 0) {
      result.add(current.toString());
    }
    return result;
  }

  /**
   * Returns min(length, 32) values, one per input position, from state words that carry over from
   * one position to the next; null gives an empty array.
   */
  public int[] mixIntArray(int[] values) {
    int h = this.seed;
    int rev = Integer.reverse(h);
    int state = 0x0CB0F5C0;
    int g = rev ^ 0x0CB0F5C0;
    int size = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[size];
    for (int i = 0; i < size; i++) {
      int v = values[i];
      // With state = 1 the shift is 1, so step = 1 - 2 = -1.
      int step = state - (state << (state & 31));
      for (int j = 0; j < 4; j++) {
        int shift = step & 31;
        // step does not change inside this loop, so all four rounds rotate and shift g by the same
        // distance.
        g = Integer.rotateLeft(g + ((g << shift) - (g ^ step)), shift);
      }
      int t = g - (h - this.seed + (step ^ h));
      // Parses as t ^ (rotateRight(t, t & 31) - (t + step) * 0x99), with the multiplication
      // wrapping.
      g = t ^ Integer.rotateRight(t, t & 31) - (t + step) * 0x99;
      // Parses as step ^ (step + g).
      state = step ^ step + g;
      out[i] = Integer.rotateLeft(state, 27) + g ^ h;
    }
    return out;
  }

  /**
   * a enters twice, through the XOR with b and as the shift distance for f2, so swapping a and b
   * generally changes the result.
   */
  public int mixPairInt(int a, int b) {
    int right = b ^ a ^ this.seed;
    int rev = Integer.reverse(right);
    int c = rev ^ 0x0CB0F5D0;
    // c and rev stay fixed here, so the three passes subtract the same amount and right ends as
    // its start minus three times (rotateRight(constant, c & 31) + rev), modulo 2^32.
    for (int k = 0; k < 3; k++) {
      right = right - Integer.rotateRight(0x0CB0F5D0, c & 31) - rev;
    }
    Integer.lowestOneBit(right);
    // Unsigned shift by the low five bits of a: a = 33 shifts by 1, and a = 32 leaves right
    // unshifted.
    int f2 = right >>> (a & 31);
    return Integer.rotateLeft(f2 - (c - f2 - (Integer.highestOneBit(this.seed) ^ right)), 4) ^ right ^ c;
  }

  /**
   * Counts the first 64 characters of text into 10 counters, reading them from last to first. Each
   * character adds between 1 and 4 to exactly one counter, so for n characters the counters sum to
   * between n and 4n; null or empty text gives ten zeros.
   */
  public int[] hashMatrixAlt0(String text) {
    int rev = Integer.reverseBytes(this.seed);
    int key = 0x0CB0F7EB;
    int scramble = rev ^ 0x0CB0F7EB;
    String src = text == null ? "" : text;
    int length = Math.min(src.length(), 64);
    int[] buckets = new int[10];
    for (int i = 0; i < length; i++) {
      // length - 1 - i walks the capped prefix backwards: for "abc" the characters come as c, b,
      // a.
      char curChar = src.charAt(length - 1 - i);
      int current = this.seed;
      key ^= scramble >>> (current & 31);
      // Parses as (curChar | key) ^ (key & 0xC7).
      int v = (curChar | key) ^ key & 0xC7;
      scramble = Integer.rotateRight(scramble, current & 31);
      // Two bits give 0 to 3; values 2 and 3 both take the last branch.
      int bucketChoice = (v ^ scramble) & 3;
      if (bucketChoice == 0) {
        key -= (v + v) * 0x1BD;
      } else if (bucketChoice == 1) {
        key -= this.seed;
      } else {
        v -= scramble + key ^ ((key | v) ^ key & 0x30D);
      }
      // Clearing the sign bit keeps the remainder non-negative: -5 becomes 2147483643, and
      // 2147483643 % 10 is 3.
      int idx = ((v ^ Integer.rotateLeft(key, 6) + scramble) & 0x7FFFFFFF) % 10;
      // scramble & 3 is 0 to 3, so each character adds 1 to 4.
      buckets[idx] += (scramble & 3) + 1;
    }
    return buckets;
  }

  /**
   * Starts from the value a fresh HashMixer5 returns for x, then folds it with seed through a
   * four-pass loop and two derived words.
   */
  public int scrambleInt(int x) {
    HashMixer5 gen = new HashMixer5();
    int y = gen.mixSingle(x);
    int t = this.seed ^ y;
    int rev = Integer.reverseBytes(t);
    int acc = 0x0CB0F92A;
    int u = rev ^ 0x0CB0F92A;
    int k = 4;
    // With --k > 0 the body runs for k = 4, 3, 2 and 1, exactly four times.
    do {
      // The unsigned shift leaves exactly 1 only when t's highest set bit sits at position seed &
      // 31; with the default seed that shift is 3, so t must be 8 to 15.
      if (t >>> (this.seed & 31) == 1) {
        acc += t >> (y & 31);
      } else {
        t -= Integer.rotateLeft(u, u & 31);
      }
    } while (--k > 0);
    int outA = acc + (u + t) * 0x22D;
    int outB = u ^ (outA + outA) * 0x3F;
    for (int j = 0; j < 2; j++) {
      // For j = 0 the shift is zero, so the test holds and outB ^= reverseBytes(seed) ^ outB
      // leaves outB equal to reverseBytes(seed); for j = 1 it holds only when t is 0.
      outB ^= t >>> (j & 31) == t ? Integer.reverseBytes(this.seed) ^ outB : outA ^ outA;
    }
    return Integer.rotateLeft(outA, 13) ^ t ^ outB + ((y | outB) ^ outB & 0x2DA);
  }

  /**
   * Folds at most the top-left 16 by 16 block into a long, with null rows skipped and each row
   * read right to left; the high word mixes hash1, hash2 and seedCopy and the low word is hash1.
   */
  public long hashMatrix(int[][] matrix) {
    int seedCopy = this.seed;
    int bits = Integer.bitCount(seedCopy);
    int hash1 = 0x0CB0F721;
    int hash2 = bits ^ 0x0CB0F721;
    int m = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < m; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int nrow = Math.min(row.length, 16);
      for (int j = 0; j < nrow; j++) {
        // Reads the capped row from its last kept entry back to index 0: a row of 20 values is
        // read at indexes 15 down to 0.
        int val = matrix[i][nrow - 1 - j];
        int t = hash1 - (seedCopy - hash2);
        hash2 -= seedCopy * val;
        int u = t + (seedCopy + seedCopy);
        for (int k = 0; k < 2; k++) {
          // Only the local seedCopy evolves; this.seed stays fixed and is fed in unchanged each
          // pass.
          seedCopy += (this.seed | seedCopy) ^ seedCopy & 0x3C6;
        }
        hash1 = u ^ (Integer.reverse(val) ^ seedCopy);
      }
    }
    // Shift binds before & and ^, so the result is (high << 32) ^ (hash1 & 0xFFFFFFFFL); high = 1
    // and hash1 = -1 give 0x1FFFFFFFF. The mask stops a negative hash1 from sign-extending over
    // the high word.
    return (long) (Integer.rotateLeft(hash1, 16) - hash2 ^ seedCopy) << 32 ^ hash1 & 0xFFFFFFFFL;
  }

  /**
   * Returns the greatest common divisor of two positive longs built from xx, yy and the mix, XORed
   * with an int mix value.
   */
  public long mixPairLong(int xx, int yy) {
    int base = xx ^ yy ^ this.seed;
    int p = Integer.reverse(base) ^ 0x0CB0F930;
    int b2 = base + ((p | xx) ^ p & 0x286);
    int q = p ^ (b2 + xx) * 0x22B + (this.seed ^ p);
    for (int z = 0; z < 4; z++) {
      // A signed int comparison, so a negative b2 counts as smaller.
      if ((this.seed ^ 0x0CB0F930) > b2) {
        q ^= (q + b2) * 0x39D;
      } else {
        // q << 16 moves the low 16 bits of q into the upper half before the subtraction.
        b2 -= q << 16;
      }
    }
    int mixed = Integer.highestOneBit(xx) ^ b2 - 0x0CB0F930 + (b2 - b2);
    int diff = mixed - xx;
    // Casting before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than a negative
    // value; adding 0 to 255 and then 1 keeps m between 1 and 2147483904, and n likewise, so the
    // loop below never divides by zero.
    long m = Math.abs((long) xx) + (mixed & 0xFF) + 1L;
    long n = Math.abs((long) yy) + (diff & 0xFF) + 1L;
    // greatest common divisor of m and n
    long g = m, v1 = n;
    // Euclid's algorithm: m = 12, n = 18 steps through (18, 12), (12, 6), (6, 0) and leaves g = 6.
    while (v1 != 0) {
      long temp = g % v1; g = v1; v1 = temp;
    }
    // The int expression widens to long with sign extension, so a negative mix sets all upper 32
    // bits before being XORed with the gcd.
    return g ^ (mixed ^ Integer.rotateLeft(diff, 17) ^ q);
  }

  /**
   * Fills out with up to 32 values produced by the mixing loop and then sorts those produced
   * values in place; null input gives an empty array.
   */
  public int[] sortInts(int[] input, boolean descending) {
    int m = this.seed;
    int rev = Integer.reverseBytes(m);
    int base = 0x0CB0F888;
    int mixer = rev ^ 0x0CB0F888;
    int len = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];
    for (int i = 0; i < len; i++) {
      int value = input[i];
      // Two bits pick one of four state updates.
      int selector = (mixer ^ base) & 3;
      if (selector == 0) {
        mixer ^= base << (mixer & 31);
      } else if (selector == 1) {
        m += Integer.rotateLeft(base, this.seed & 31);
      } else if (selector == 2) {
        base += m - m + Integer.rotateLeft(mixer, this.seed & 31);
      } else {
        base = m >>> (base & 31);
        base += mixer ^ m;
      }
      mixer = mixer - Integer.rotateRight(mixer, mixer & 31) + (m + m) * 785;
      Integer.rotateRight(m, m & 31);
      for (int k = 0; k < 2; k++) {
        mixer -= (Integer.reverse(this.seed) ^ m) + (base + base) * 741;
      }
      // With the default seed the shift is 3, so this is base - 8 * base = -7 * base, wrapping.
      base -= base << (this.seed & 31);
      out[i] = Integer.rotateLeft(base, 11) ^ m ^ mixer;
    }
    // insertion sort
    for (int i = 1; i < len; i++) {
      int v = out[i];
      int j = i - 1;
      // Comparisons are strict, so equal values are never moved past each other and the sort is
      // stable; descending flips the test. Ascending [3, 1, 2] becomes [1, 3, 2] at i = 1 and [1,
      // 2, 3] at i = 2.
      while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
        out[j + 1] = out[j];
        j--;
      }
      // j + 1 is the first slot whose left neighbour did not need shifting.
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose computed value equals target, or -1 when none
   * does or values is null; the chain starts from seed ^ target but is compared with the raw
   * target.
   */
  public int indexOfHashed(int[] values, int target) {
    int target2 = this.seed ^ target;
    int bits = Integer.bitCount(target2);
    int aa = 0x0CB0F71E;
    int bb = bits ^ 0x0CB0F71E;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int result = -1;
    for (int i = 0; i < len; i++) {
      int current = values[i];
      int temp = aa - (Integer.rotateLeft(target2, bb & 31) + (aa + current));
      for (int j = 0; j < 3; j++) {
        // Three rounds feed target2 back into bb, with (target2 + temp) * 101 wrapping.
        bb -= target2 + target2 + (target2 + temp) * 101;
        target2 = bb ^ temp;
      }
      int mid = bb + (temp - current - (temp - this.seed));
      // Rotating target2 by its own low bits and keeping two bits picks one of four updates.
      int selector = Integer.rotateRight(target2, target2 & 31) & 3;
      if (selector == 0) {
        // An arithmetic shift, so a negative mid keeps its sign.
        mid >>= mid & 31;
      } else if (selector == 1) {
        target2 -= this.seed * target2;
      } else if (selector == 2) {
        mid += Integer.rotateRight(temp, current & 31);
      } else {
        temp ^= Integer.reverseBytes(mid);
      }
      aa = temp ^ (temp + target2) * 321;
      bb = mid - Integer.rotateLeft(aa, aa & 31);
      target2 = (target2 ^ current) - (Integer.lowestOneBit(aa) ^ bb);
      int out = Integer.rotateLeft(aa, 6) + bb ^ target2;
      // There is no break: all positions are visited and a later match overwrites an earlier one,
      // so the last match wins.
      if (out == target) {
        result = i;
      }
    }
    return result;
  }

  /**
   * Same contract as indexOfHashed: the last index among the first 32 whose computed value equals
   * target, otherwise -1.
   */
  public int indexOfSimple(int[] values, int target) {
    int t2 = this.seed ^ target;
    int rev = Integer.reverse(t2);
    int t5 = 0x0CB0F862;
    int t3 = rev ^ 0x0CB0F862;
    int len = values == null ? 0 : Math.min(values.length, 32);
    int result = -1;
    for (int i = 0; i < len; i++) {
      int cur = values[i];
      int h1 = t5 ^ (Integer.bitCount(this.seed) ^ t3);
      // The t3 terms cancel even under wrapping, so t3 ends equal to h1.
      t3 += h1 - t3;
      for (int u = 0; u < 2; u++) {
        t3 = (t3 + h1) * 353 ^ h1 - this.seed;
      }
      t5 = h1 ^ h1 - t3;
      // Parses as (rotateLeft(t5, 25) - t3) ^ t2.
      int out = Integer.rotateLeft(t5, 25) - t3 ^ t2;
      if (out == target) {
        result = i;
      }
    }
    return result;
  }

  /**
   * Reverses the first 64 characters and splits the result into non-empty pieces, cutting whenever
   * bit 0 of the look value is zero; for "abc" the pieces join to "cba". Null or empty input
   * yields an empty list.
   */
  public List<String> splitReversed(String in) {
    int w = this.seed;
    int bits = Integer.bitCount(w);
    int base = 0x0CB0F72A;
    int v = bits ^ 0x0CB0F72A;
    String src = in == null ? "" : in;
    int ln = Math.min(src.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < ln; i++) {
      char ch = src.charAt(ln - 1 - i);
      v = (v + w) * 201;
      int shift = base & 31;
      // Subtraction binds tighter than XOR, so bs is w ^ ((base >> shift) - (lowestOneBit(base) ^
      // base)) ^ (rotateLeft(v, shift) ^ v * ch).
      int bs = w ^ (base >> shift) - (Integer.lowestOneBit(base) ^ base) ^ (Integer.rotateLeft(v, shift) ^ v * ch);
      base += base * v ^ (Integer.bitCount(base) ^ v);
      w = bs ^ v * base;
      // The loop runs exactly once.
      for (int j = 0; j < 1; j++) {
        int current = this.seed;
        v += ((base | base) ^ base & 0x54) - (base + current);
        w += Integer.lowestOneBit(current) ^ base;
      }
      b = b.append(ch);
      // Only bit 0 decides the cut, so each character closes a piece when that bit is zero.
      int look = (Integer.rotateLeft(base, 19) ^ w ^ v) & 1;
      if (look == 0) {
        out.add(b.toString());
        b = new StringBuilder();
      }
    }
    if (b.length() > 0) {
      out.add(b.toString());
    }
    return out;
  }

  /**
   * Uses the same caps as hashMatrix, 16 rows of at most 16 entries, with null rows skipped and
   * each row read right to left.
   */
  public long hashMatrixWide(int[][] m) {
    int x0 = this.seed;
    int rev = Integer.reverse(x0);
    int x1r = 0x0CB0F919;
    int x0r = rev ^ 0x0CB0F919;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int val = m[i][cols - 1 - j];
        x0 = x0 + (x0 ^ x0) + (((x0r | x1r) ^ x0r & 0x234) + (x1r + x0r));
        x1r ^= Integer.rotateRight(x1r, val & 31) + (Integer.reverse(x0r) ^ x0r);
        for (int k2 = 0; k2 < 3; k2++) {
          // The unsigned self-shift is compared with k2, so each pass checks against 0, 1 and then
          // 2.
          if (x0 >>> (x0 & 31) != k2) {
            x1r -= x0r + val - ((x0r | x0) ^ x0r & 0x1E3);
          } else {
            x1r ^= Integer.highestOneBit(x0) ^ x0r;
          }
        }
        // A fresh four-entry array each element; only the low five bits of each entry are used, as
        // shift distances in the next loop.
        int[] opts = new int[] { Integer.reverse(x0r) ^ x0r, val ^ x1r, Integer.reverse(x0) ^ x1r, this.seed + x0r };
        for (int k = 0; k < 4; k++) {
          x0 += (x0r + x1r) * 301 - (x1r >> (opts[k] & 31));
        }
      }
    }
    // Packs (rotateLeft(x1r, 1) ^ x0 ^ x0r) into the high word and x1r, unsigned, into the low
    // word.
    return (long) (Integer.rotateLeft(x1r, 1) ^ x0 ^ x0r) << 32 ^ x1r & 0xFFFFFFFFL;
  }

  /**
   * Returns min(64, max(0, count)) packed longs; count also seeds seed01, so counts of 64 and 100
   * both give 64 values but start from different states.
   */
  public List<Long> generateLongs(int count) {
    int seed01 = this.seed ^ count;
    int rev = Integer.reverseBytes(seed01);
    int lead = 0x0CB0F912;
    int seed02 = rev ^ 0x0CB0F912;
    List<Long> produced = new ArrayList<>();
    // Clamps the count: -5 gives 0, 10 gives 10 and 200 gives 64.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      seed02 += Integer.rotateLeft(lead, seed02 & 31);
      int t = seed01 ^ lead - seed02 - Integer.rotateRight(seed01, seed01 & 31);
      seed01 = t + (Integer.bitCount(i) ^ t);
      for (int j = 0; j < 4; j++) {
        int current = this.seed;
        seed02 ^= lead << (current & 31);
        // With the default seed each pass shifts seed01 left by 3, so the four passes move it 12
        // bits in total.
        seed01 = (seed01 << (current & 31)) + (seed02 ^ seed02);
      }
      for (int j = 0; j < 3; j++) {
        if ((Integer.lowestOneBit(seed02) ^ seed02) != 6) {
          seed02 = lead * seed01 ^ Integer.rotateRight(seed01, seed01 & 31);
        } else {
          seed02 -= (seed01 | seed02) ^ seed01 & 0x27F ^ (Integer.reverse(lead) ^ seed02);
        }
      }
      lead ^= seed02 - seed02 - (seed01 + lead);
      // Packs (rotateLeft(lead, 4) - seed02) ^ seed01 into the high word and lead, unsigned, into
      // the low word.
      long combo = (long) (Integer.rotateLeft(lead, 4) - seed02 ^ seed01) << 32 ^ lead & 0xffffffffL;
      produced.add(Long.valueOf(combo));
    }
    return produced;
  }

  /**
   * Uses the same gcd scheme as mixPairLong: two positive longs built from a, b and the mix words,
   * their gcd XORed with an int mix.
   */
  public long mixPairAlt(int a, int b) {
    int fb = Integer.reverse(a ^ b ^ this.seed) ^ 0x0CB0F727;
    int gg = 0x0CB0F727 + (Integer.bitCount(0x0CB0F727) ^ fb);
    int g1 = gg ^ fb;
    int g2 = fb ^ Integer.rotateRight(g1, gg & 31);
    int g3 = gg + (gg * g2 + g2 * g1);
    int key = this.seed;
    int g4 = g1 ^ ((g3 | key) ^ g3 & 0x2EA) - (g3 - g2);
    // The product wraps, so the branch follows the sign of the wrapped value rather than of the
    // true product.
    if (g3 * key < 1) {
      g4 = g2 >>> (key & 31);
    } else {
      g2 <<= key & 31;
    }
    // The long cast before Math.abs and the + 1 keep m and n at least 1, so the gcd loop ends.
    long m = Math.abs((long) a) + (g4 & 0xFF) + 1L;
    long n = Math.abs((long) b) + (g3 & 0xFF) + 1L;
    // greatest common divisor of m and n
    long g = m, v = n;
    while (v != 0) { long t = g % v; g = v; v = t; }
    // The int mix is sign-extended when XORed with the long gcd.
    return g ^ (g2 ^ (Integer.rotateLeft(g3, 3) ^ g4));
  }

  /**
   * Returns min(length, 32) bytes, each the low 8 bits of an int mix; key is folded into seed at
   * the start, so different keys start different streams.
   */
  public byte[] mixBytes(byte[] data, int key) {
    int z = key ^ this.seed;
    int rev = Integer.reverse(z);
    int acc2 = 0x0CB0F7BA;
    int acc1 = rev ^ 0x0CB0F7BA;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[len];
    for (int i = 0; i < len; i++) {
      byte b = data[i];
      int t = (acc2 | acc1) ^ acc1 & 0x2AF;
      Integer.reverse(acc1);
      for (int j = 0; j < 4; j++) {
        // t and seed are fixed here, so z grows by four times (t >> (seed & 31)).
        z += t >> (this.seed & 31);
      }
      int u = t - t * z;
      acc2 = u + (Integer.highestOneBit(this.seed) ^ u);
      // Counts down through k = 2, 1 and 0.
      for (int k = 2; k >= 0; k--) {
        int current = this.seed;
        if (((acc1 | current) ^ acc1 & 0x273) == 30) {
          acc1 -= Integer.rotateRight(z, current & 31) ^ (acc2 ^ acc2);
        } else {
          acc1 = Integer.rotateRight(acc1, acc2 & 31) - (acc1 ^ Integer.bitCount(k));
        }
      }
      // The byte is sign-extended, so 0xF0 multiplies as -16.
      int part = acc1 * b;
      int mid = z + (part - acc1 * z);
      // For a negative byte the rotate distance still lands in 0 to 31: -16 & 31 is 16.
      z = mid + (Integer.rotateLeft(mid, b & 31) - part);
      // The cast keeps the low 8 bits: 0x1FF becomes -1.
      byte res = (byte) (Integer.rotateLeft(acc2, 19) ^ z ^ acc1);
      out[i] = res;
    }
    return out;
  }

  /**
   * Produces one value per position for up to 32 elements, with kk, ww and hh carried from one
   * element to the next; null gives an empty array.
   */
  public int[] scrambleInts(int[] arr) {
    int ww = this.seed;
    int bits = Integer.bitCount(ww);
    int kk = 0x0CB0F85C;
    int hh = bits ^ 0x0CB0F85C;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[size];
    for (int i = 0; i < size; i++) {
      int v = arr[i];
      for (int t = 0; t < 2; t++) {
        int current = this.seed;
        // The product wraps and is compared with t, which is 0 and then 1.
        if ((kk + current) * 0x3C5 < t) {
          ww += Integer.highestOneBit(kk) ^ kk;
        } else {
          hh -= (current + hh) * 0x231 + (hh + ww);
        }
      }
      int seedNow = this.seed;
      int prod = kk * seedNow;
      // Parses as ww ^ ((seedNow + prod) * 0x3D3 - ((ww | prod) ^ (ww & 0x108))).
      int fusion = ww ^ (seedNow + prod) * 0x3D3 - ((ww | prod) ^ ww & 0x108);
      kk = (prod | fusion) ^ fusion & 0x388 ^ (Integer.highestOneBit(hh) ^ hh);
      // The input element enters the state here and is carried into every later output.
      ww = fusion + (v + fusion);
      hh += hh - hh;
      int sc = Integer.rotateLeft(kk, 8) ^ ww ^ hh;
      out[i] = sc;
    }
    return out;
  }

  /**
   * Produces one value per position for up to 32 elements, with hh, tt and ww carried across
   * elements.
   */
  public int[] transformInts(int[] arr) {
    int hh = this.seed;
    int xx = Integer.reverseBytes(hh);
    int tt = 0x0CB0F6D0;
    int ww = xx ^ 0x0CB0F6D0;
    int size = arr == null ? 0 : Math.min(arr.length, 32);
    int[] out = new int[size];
    for (int i = 0; i < size; i++) {
      int v = arr[i];
      int idx = 1;
      // idx-- > 0 runs the body once, with idx already 0 inside it.
      while (idx-- > 0) {
        if ((ww + idx) * 0x2F7 >= 26) {
          hh -= Integer.rotateLeft(tt, hh & 31) - (this.seed ^ ww);
        } else {
          hh += (tt + tt) * 0x1AD ^ hh + idx;
        }
      }
      int m = hh ^ tt + tt - (ww + tt) * 0x243;
      for (int j = 0; j < 2; j++) {
        if ((this.seed + m) * 0x23F != tt) {
          m += Integer.rotateLeft(tt, v & 31);
        } else {
          ww ^= ww * j;
        }
      }
      // The same distance shortens m for q and then shifts ww left, so both use one value taken
      // before ww changes.
      int shift = ww & 31;
      int q = m - (m >>> shift);
      ww <<= shift;
      // Parses as q ^ (v * q - rotateLeft(tt, q & 31)).
      hh = q ^ v * q - Integer.rotateLeft(tt, q & 31);
      tt -= ((hh | tt) ^ hh & 0x33E) - (this.seed + ww) * 805;
      out[i] = Integer.rotateLeft(tt, 28) + ww ^ hh;
    }
    return out;
  }

  /**
   * Returns min(64, max(0, k)) packed longs, with k also folded into the starting state.
   */
  public List<Long> generateLongsB(int k) {
    int d1 = this.seed ^ k;
    int rev = Integer.reverse(d1);
    int d2 = 0x0CB0F6D6;
    int d3 = rev ^ 0x0CB0F6D6;
    List<Long> samples = new ArrayList<>();
    int cap = Math.min(64, Math.max(0, k));
    for (int i = 0; i < cap; i++) {
      // Parses as (d1 & 0xBE) ^ (this.seed | d1).
      d1 = d1 & 0xBE ^ (this.seed | d1);
      Integer.rotateLeft(d3, d1 & 31);
      for (int q = 0; q < 3; q++) {
        // d3 is fixed across the three passes, so d2 grows by three times the same amount.
        d2 += (this.seed | d3) ^ d3 & 0x336;
      }
      int shift = d2 & 31;
      int rA = Integer.rotateLeft(d2, shift);
      d3 = Integer.rotateRight(d1, shift) + rA;
      long hi = (long) (Integer.rotateLeft(d2, 26) ^ d1 ^ d3);
      long lo = (long) d2;
      // The mask on lo matters: without it lo = -1 would sign-extend to all ones and invert every
      // bit of hi.
      long packed = ((hi << 32) ^ (lo & 0xFFFFFFFFL));
      samples.add(Long.valueOf(packed));
    }
    return samples;
  }

  /**
   * Returns min(64, max(0, k)) packed longs, with k folded into the starting state.
   */
  public List<Long> generateLongsC(int k) {
    int aa = this.seed ^ k;
    int bits = Integer.bitCount(aa);
    int bb = 0x0CB0F6F2;
    int cc = bits ^ 0x0CB0F6F2;
    List<Long> samples = new ArrayList<>();
    int cap = Math.min(64, Math.max(0, k));
    for (int i = 0; i < cap; i++) {
      bb = (cc ^ ((cc + aa) * 0x1AD ^ ((bb | aa) ^ bb & 0x21E))) * bb ^ bb;
      for (int w = 0; w < 2; w++) {
        // Runs twice, adding (bb + i) * 0x63 to bb each time with wrapping.
        bb += (bb + i) * 0x63;
        Integer.reverse(this.seed);
      }
      aa += Integer.rotateLeft(bb, bb & 31) - Integer.rotateRight(aa, i & 31);
      // cc is 0 on the first iteration because i is 0.
      cc = bb * i;
      // Packs (rotateLeft(bb, 22) + cc) ^ aa into the high word and bb, unsigned, into the low
      // word.
      long packed = (long) (Integer.rotateLeft(bb, 22) + cc ^ aa) << 32 ^ bb & 0xFFFFFFFFL;
      samples.add(Long.valueOf(packed));
    }
    return samples;
  }

  /**
   * Hashes the first 64 characters under seed2 ^ seed; null or empty text returns a value built
   * only from the starting words.
   */
  public int hashString(String s, int seed2) {
    int q = seed2 ^ this.seed;
    int bits = Integer.bitCount(q);
    int u = 0x0CB0F809;
    int r = bits ^ 0x0CB0F809;
    String text = s == null ? "" : s;
    int ln = Math.min(text.length(), 64);
    for (int i = 0; i < ln; i++) {
      char z = text.charAt(i);
      // r never changes in this method, so every character uses the same shift distance.
      int shift = r & 31;
      int left = u + r - Integer.rotateRight(q, shift);
      int mid = (r >> (left & 31)) + (left + left);
      for (int k = 0; k < 4; k++) {
        // Compares the arithmetic shift of r with mid on each of the four passes, choosing whether
        // mid or left is updated.
        if (r >> shift == mid) {
          mid ^= Integer.lowestOneBit(z) ^ mid ^ ((this.seed | r) ^ r & 0x24);
        } else {
          left += Integer.bitCount(mid) ^ r;
        }
      }
      q = mid - (left - this.seed);
      // u carries into the next character and into the final fold.
      u = q - z;
    }
    return Integer.rotateLeft(u, 19) + r ^ q;
  }

  /**
   * Mixes a with seed through four fixed passes, a two-bit branch and a final fold.
   */
  public int mixInt(int a) {
    int v = this.seed ^ a;
    int rev = Integer.reverse(v);
    int z = rev ^ 0x0CB0F89B;
    int u = v ^ z;
    // z and rev stay fixed in this loop, so only u carries from pass to pass.
    for (int i = 0; i < 4; i++) {
      int t = (u ^ Integer.bitCount(u)) + (z >> (this.seed & 31));
      u = t - (rev - (0x0CB0F89B ^ t));
    }
    int selector = u * u & 3;
    if (selector == 0) {
      z += z - a - (z - z);
    } else if (selector == 1) {
      u -= (this.seed + 0x0CB0F89B) * 637 ^ u - z;
    } else if (selector == 2) {
      u += this.seed ^ 0x0CB0F89B;
    } else if (selector == 3) {
      z ^= Integer.rotateLeft(0x0CB0F89B, u & 31);
    } else {
      u = 1317842393;
    }
    int p = z - (z ^ a);
    int w = u - (0x0CB0F89B - a ^ p - u);
    // Parses as (rotateLeft(constant, 18) + p) ^ w.
    return Integer.rotateLeft(0x0CB0F89B, 18) + p ^ w;
  }

  /**
   * Returns one output character per input character for the first 64, each in the range 32 to 95;
   * null gives an empty string.
   */
  public String scrambleString(String s) {
    int u = this.seed;
    int rev = Integer.reverseBytes(u);
    int qq = 0x0CB0F5B5;
    int w = rev ^ 0x0CB0F5B5;
    String txt = s == null ? "" : s;
    int ln = Math.min(txt.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < ln; i++) {
      // Only the low five bits of the character are used, so 'a' (97) and 'A' (65) both give 1.
      int left = txt.charAt(i) & 31;
      // Parses as w -= (u >> left) ^ rotateLeft(w, left).
      w -= u >> left ^ Integer.rotateLeft(w, left);
      for (int k = 0; k < 3; k++) {
        u = (u ^ Integer.rotateLeft(u, u & 31)) - (Integer.bitCount(this.seed) ^ w);
      }
      int add = qq - Integer.rotateLeft(qq, this.seed & 31);
      u -= Integer.reverseBytes(w) ^ add;
      qq = add + (u ^ u);
      Integer.rotateRight(w, qq & 31);
      for (int y = 0; y < 3; y++) {
        qq ^= Integer.reverse(qq) ^ w;
      }
      // map into the printable range 32..95
      int mapped = ((Integer.rotateLeft(qq, 17) ^ u ^ w) & 0x3F) + 32;
      // Six bits map to 32 to 95: 0 becomes a space and 63 becomes an underscore.
      out.append((char) mapped);
    }
    return out.toString();
  }

  /**
   * Splits the first 64 characters, in order, into non-empty pieces whose concatenation equals
   * that prefix, cutting when bit 0 of the final test is zero; null or empty input yields an empty
   * list.
   */
  public List<String> splitChunks(String input) {
    int level = this.seed;
    int rev = Integer.reverseBytes(level);
    int anchor = 0x0CB0F72D;
    int chain = rev ^ 0x0CB0F72D;
    String content = input == null ? "" : input;
    int limit = Math.min(content.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder buf = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char sym = content.charAt(idx);
      int symShift = sym & 31;
      // Two bits pick the branch; values 2 and 3 both take the last one.
      int modsel = Integer.rotateRight(chain, symShift) & 3;
      if (modsel == 0) {
        anchor ^= Integer.lowestOneBit(chain) ^ anchor;
      } else if (modsel == 1) {
        anchor ^= (Integer.highestOneBit(chain) ^ level) - (anchor ^ sym);
      } else {
        level = chain >> (level & 31) ^ anchor - sym;
      }
      int levelShift = level & 31;
      anchor ^= chain >> levelShift ^ (level + level) * 0x2A5;
      chain -= (level >> symShift) + ((level | chain) ^ level & 0xF8);
      // Both shifts are arithmetic, so negative level or chain values keep their sign.
      level = (level >> levelShift) + (chain >> (chain & 31));
      buf.append(sym);
      // Parses as ((rotateLeft(anchor, 22) - chain) ^ level) & 1.
      if (((Integer.rotateLeft(anchor, 22) - chain ^ level) & 1) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }
    if (buf.length() > 0) {
      chunks.add(buf.toString());
    }
    return chunks;
  }

  /**
   * Hashes the first 64 characters under seed2 ^ seed, carrying t, u and v from one character to
   * the next.
   */
  public int hashStringSeeded(String s, int seed2) {
    int t = seed2 ^ this.seed;
    int bits = Integer.bitCount(t);
    int v = 0x0CB0F595;
    int u = bits ^ 0x0CB0F595;
    String q = s == null ? "" : s;
    int end = Math.min(q.length(), 64);
    for (int i = 0; i < end; i++) {
      char ch = q.charAt(i);
      int w = v ^ Integer.bitCount(u);
      // Two bits of u ^ t pick one of four branches.
      int m = (u ^ t) & 3;
      if (m == 0) {
        Integer.lowestOneBit(u);
      } else if (m == 1) {
        u = w + u;
      } else if (m == 2) {
        u -= Integer.rotateRight(t, t & 31);
      } else {
        Integer.rotateRight(t, this.seed & 31);
      }
      // An arithmetic shift by the character's low five bits, so v takes u's sign.
      v = u >> (ch & 31);
      int x = t ^ (Integer.reverse(v) ^ v) + (Integer.lowestOneBit(t) ^ t);
      t = x ^ ((ch | v) ^ v & 0x21C ^ this.seed + x);
    }
    return Integer.rotateLeft(v, 7) ^ t ^ u;
  }

  /**
   * Mixes a with seed through a three-word holder and a three-pass loop over y.
   */
  public int mixIntAlt(int a) {
    int[] holder = new int[3];
    int stage = this.seed ^ a;
    int x = Integer.bitCount(stage) ^ 0x0CB0F69F;
    int y0 = 0x0CB0F69F + (stage ^ x);
    holder[0] = y0 & 0x1DB ^ (y0 | x);
    holder[1] = Integer.rotateLeft(stage, x & 31);
    holder[2] = stage ^ stage;
    for (int i = 0; i < 3; i++) {
      x ^= holder[i] * stage;
    }
    int y = this.seed + stage - x * stage;
    // Counts down through j = 2, 1 and 0.
    for (int j = 2; j >= 0; j--) {
      if ((y + j) * 0x3C5 == 10) {
        x += y + a ^ (x ^ y);
      } else {
        // With the default seed this is y - (y >> 3), an arithmetic shift.
        y -= y >> (this.seed & 31);
      }
    }
    int z = x - (((a | y) ^ y & 0xFC) - this.seed * x);
    return Integer.rotateLeft(y, 24) + z ^ stage;
  }

  /**
   * Returns min(64, max(0, k)) packed longs, with k folded into the starting state.
   */
  public List<Long> generateLongsD(int k) {
    int moduli = this.seed ^ k;
    int rev = Integer.reverseBytes(moduli);
    int seedA = 0x0CB0F5C6;
    int seedB = rev ^ 0x0CB0F5C6;
    List<Long> samples = new ArrayList<>();
    int count = Math.min(64, Math.max(0, k));
    for (int i = 0; i < count; i++) {
      // Parses as (moduli + i) & 3, so both the carried moduli and the position pick the branch.
      int choose = moduli + i & 3;
      if (choose == 0) {
        seedA += Integer.reverseBytes(i) ^ moduli ^ moduli + seedA;
      } else if (choose == 1) {
        moduli -= (moduli | moduli) ^ moduli & 0x1D6;
      } else if (choose == 2) {
        moduli ^= Integer.rotateLeft(moduli, moduli & 31) + seedB * seedB;
      } else if (choose == 3) {
        seedA ^= Integer.lowestOneBit(seedA) ^ moduli ^ seedB - moduli;
      } else {
        seedA *= seedB;
      }
      // blend is taken once and used for both updates, so seedA uses moduli's value from before it
      // is reduced.
      int blend = seedB + moduli;
      seedA -= blend * 85;
      moduli -= blend;
      Integer.rotateLeft(seedB, seedA & 31);
      for (int j = 0; j < 3; j++) {
        seedB += seedB << (seedB & 31) ^ (moduli + seedA) * 277;
      }
      seedB ^= moduli - this.seed;
      long hi = (long) (Integer.rotateLeft(seedA, 3) + seedB ^ moduli) << 32;
      long lo = seedA & 0xFFFFFFFFL;
      // The high word is (rotateLeft(seedA, 3) + seedB) ^ moduli and the low word is seedA,
      // unsigned.
      samples.add(Long.valueOf(hi ^ lo));
    }
    return samples;
  }

  /**
   * Groups the first 32 elements, read from last to first, under keys 0 to 4. The map keeps keys
   * in the order they are first used, and each list holds transformed values (v ^ u) in the order
   * they were produced. Duplicate inputs are each added, and null or empty input gives an empty
   * map.
   */
  public Map<Integer, List<Integer>> bucketByKeyFive(int[] arr) {
    int sseed = this.seed;
    int rev = Integer.reverse(sseed);
    int b = 0x0CB0F883;
    int u = rev ^ 0x0CB0F883;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      // For [10, 20, 30] the elements come as 30, 20, 10.
      int v = arr[len - 1 - i];
      for (int t = 0; t < 4; t++) {
        int current = this.seed;
        if (((u | current) ^ u & 0x13B) >= sseed) {
          u -= (current + b) * 0x1AD ^ u + v;
        } else {
          sseed ^= u * sseed;
        }
      }
      int[] arr2 = new int[4];
      int d = b - (Integer.lowestOneBit(sseed) ^ u);
      arr2[0] = Integer.rotateRight(sseed, v & 31);
      arr2[1] = (d + v) * 915;
      arr2[2] = u * sseed;
      arr2[3] = (sseed + v) * 5;
      // Folds the four derived words into sseed in index order.
      for (int p : arr2) {
        sseed ^= sseed + p + (p + d) * 63;
      }
      b = d ^ (this.seed + u) * 527;
      u -= ((b | sseed) ^ b & 0x218) - (b + sseed) * 761;
      sseed -= u + b ^ u << (b & 31);
      // The mask keeps the remainder non-negative: -5 becomes 2147483643, and 2147483643 % 5 is 3.
      int keyIdx = ((Integer.rotateLeft(b, 4) - u ^ sseed) & 0x7FFFFFFF) % 5;
      List<Integer> lst = buckets.get(keyIdx);
      // A list is created the first time a key is seen, so each key in the map has at least one
      // value.
      if (lst == null) {
        lst = new ArrayList<>();
        buckets.put(keyIdx, lst);
      }
      lst.add(Integer.valueOf(v ^ u));
    }
    return buckets;
  }

  /**
   * Groups the first 32 elements, in order, under keys 0 to 12, in a map that keeps keys in the
   * order they are first used.
   */
  public Map<Integer, List<Integer>> bucketByKeyThirteen(int[] arr) {
    int left = this.seed;
    int rev = Integer.reverseBytes(left);
    int g = 0x0CB0F658;
    int core = rev ^ 0x0CB0F658;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int i = 0; i < len; i++) {
      int val = arr[i];
      if ((Integer.bitCount(left) ^ g) != 14) {
        int x = this.seed ^ g;
        core = x + (Integer.rotateLeft(g, val & 31) ^ (Integer.reverseBytes(g) ^ x));
      } else {
        g -= this.seed ^ left;
      }
      int u = g - (((g | left) ^ g & 0x1B9) - ((this.seed | core) ^ core & 0xFB));
      // core is zero from here to the end of this iteration, so both the key and the stored val ^
      // core use zero.
      core ^= core;
      for (int j = 3; j >= 0; j--) {
        left -= u + val - (this.seed + core) * 0x329;
        u -= (u + j) * 0x87 - (left ^ core);
      }
      g = u + (left - left);
      // The mask keeps the remainder non-negative: -5 becomes 2147483643, and 2147483643 % 13 is
      // 6.
      int key = ((Integer.rotateLeft(g, 31) ^ left ^ core) & 0x7FFFFFFF) % 13;
      List<Integer> lst = buckets.get(Integer.valueOf(key));
      if (lst == null) {
        lst = new ArrayList<>();
        buckets.put(Integer.valueOf(key), lst);
      }
      lst.add(Integer.valueOf(val ^ core));
    }
    return buckets;
  }

  /**
   * Mixes aa and bb with seed; aa also sets the rotation that picks the branch, so the two
   * arguments are not interchangeable.
   */
  public int mixPair(int aa, int bb) {
    int z0 = bb ^ aa ^ this.seed;
    int t1 = 0x0CB0F735 ^ Integer.reverse(z0);
    // Parses as ((t1 | t1) ^ (t1 & 0x105)) + 425847621.
    int t2 = ((t1 | t1) ^ t1 & 0x105) + 425847621;
    int t3 = t2 + (t2 - aa ^ z0 * t1);
    int t4 = t3 ^ t3 + t3;
    int t5 = z0 + ((t1 | t4) ^ t1 & 0x7B);
    // Rotating t1 by aa's low five bits and keeping two bits picks one of three updates; value 3
    // shares the last branch.
    int selector = Integer.rotateLeft(t1, aa & 31) & 3;
    if (selector == 0) {
      t5 ^= (t4 ^ t5) + (aa + t5) * 523;
    } else if (selector == 1) {
      t5 += this.seed ^ t1;
    } else {
      t1 ^= t4 + t4 ^ this.seed * t5;
    }
    return Integer.rotateLeft(t4, 15) + t1 ^ t5;
  }

  /**
   * Folds at most the top-left 16 by 16 block, rows read left to right and null rows skipped, into
   * a long with v3 in the low word.
   */
  public long hashMatrixAlt(int[][] m) {
    int v1 = this.seed;
    int rev = Integer.reverse(v1);
    int v3 = 0x0CB0F796;
    int v2 = rev ^ 0x0CB0F796;
    int n = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = m[i];
      if (row == null) continue;
      int rlen = Math.min(row.length, 16);
      for (int j = 0; j < rlen; j++) {
        int val = m[i][j];
        v2 += ((this.seed | v3) ^ v3 & 0x5D) + (v2 - v2);
        int t = v3 + ((v3 | val) ^ v3 & 0x82 ^ ((v1 | v1) ^ v1 & 0x235));
        v3 = t - Integer.rotateRight(t, val & 31);
        // Counts z down from 3 to 0, so v3 is shifted unsigned by 3, 2, 1 and 0.
        for (int z = 3; z >= 0; z--) {
          v2 -= (v1 + v1) * 0x213;
          v1 += v3 >>> (z & 31) ^ v3 - v2;
        }
      }
    }
    return (long) (Integer.rotateLeft(v3, 5) ^ v1 ^ v2) << 32 ^ v3 & 0xFFFFFFFFL;
  }

  /**
   * Returns the last index among the first 32 whose computed check equals key, or -1.
   */
  public int indexOfMatch(int[] data, int key) {
    int prod = this.seed ^ key;
    int bits = Integer.bitCount(prod);
    int idx = 0x0CB0F5C3;
    int ctl = bits ^ 0x0CB0F5C3;
    int len = data == null ? 0 : Math.min(data.length, 32);
    int out = -1;
    for (int p = 0; p < len; p++) {
      int val = data[p];
      // The ctl terms cancel even under wrapping, so t equals val.
      int t = ctl - (ctl - val);
      int selector = (Integer.lowestOneBit(t) ^ prod) & 3;
      if (selector == 0) {
        idx -= t - idx;
      } else if (selector == 1) {
        prod ^= (t | prod) ^ prod & 0x1D7;
      } else if (selector == 2) {
        idx -= t & 0x76 ^ (t | t);
      } else {
        prod ^= idx ^ val;
      }
      int current = this.seed;
      int w = (prod + current) * 0x245;
      prod = prod * w + (w - prod);
      ctl = (idx - current ^ (prod ^ idx)) + w;
      idx -= prod - idx;
      int check = Integer.rotateLeft(idx, 5) ^ prod ^ ctl;
      // There is no break, so a later match replaces an earlier one.
      if (check == key) {
        out = p;
      }
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose computed value equals key, or -1.
   */
  public int findIndex(int[] arr, int key) {
    int mod = this.seed ^ key;
    int cp = 0x0CB0F697 ^ Integer.bitCount(mod);
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < len; i++) {
      int val = arr[i];
      int shift = mod & 31;
      // cp itself is not changed by this shift; the result goes to t.
      int t = cp << shift;
      int selector = t * t & 3;
      if (selector == 0) {
        mod ^= (t >> (this.seed & 31)) + Integer.rotateLeft(cp, shift);
      } else if (selector == 1) {
        t += Integer.highestOneBit(val) ^ t ^ (this.seed ^ cp);
      } else {
        mod ^= mod - mod;
      }
      cp += mod ^ mod;
      // Parses as (rotateLeft(cp ^ mod ^ (t - mod), 24) - cp) ^ mod.
      int out = Integer.rotateLeft(cp ^ mod ^ t - mod, 24) - cp ^ mod;
      if (out == key) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Returns min(length, 32) bytes, each the low 8 bits of an int mix, with key folded into seed at
   * the start.
   */
  public byte[] mixBytesAlt(byte[] data, int key) {
    int mix1 = key ^ this.seed;
    int rev = Integer.reverse(mix1);
    int a1 = 0x0CB0F773;
    int b1 = rev ^ 0x0CB0F773;
    int len = data == null ? 0 : Math.min(data.length, 32);
    byte[] res = new byte[len];
    for (int i = 0; i < len; i++) {
      byte bb = data[i];
      for (int k = 0; k < 3; k++) {
        // bb is sign-extended, so bytes 0x80 to 0xFF subtract as negative numbers.
        a1 += mix1 - bb;
        mix1 += this.seed + a1 + (b1 + b1);
      }
      mix1 -= (a1 << (b1 & 31)) - b1 * mix1;
      a1 ^= (b1 | b1) ^ b1 & 0x348;
      b1 += Integer.bitCount(a1) ^ mix1;
      // The cast keeps only the low 8 bits of the mix.
      byte out = (byte) (Integer.rotateLeft(a1, 9) ^ mix1 ^ b1);
      res[i] = out;
    }
    return res;
  }

  /**
   * Scales each of the first 32 values by a factor of 1 to 128 divided by a divisor of at least 1,
   * so each result keeps its input's sign and zeros stay zero. NaN stays NaN and infinities stay
   * infinite; null gives an empty array.
   */
  public double[] scaleDoubles(double[] data) {
    int p = this.seed;
    int bits = Integer.bitCount(p);
    int r = 0x0CB0F735;
    int q = bits ^ 0x0CB0F735;
    int len = data == null ? 0 : Math.min(data.length, 32);
    double[] res = new double[len];
    for (int i = 0; i < len; i++) {
      // Takes the low 32 bits of the IEEE bit pattern: 1.0 is 0x3FF0000000000000, so lb is 0.
      int lb = (int) Double.doubleToLongBits(data[i]);
      int k1 = r ^ (p ^ p);
      for (int j = 3; j > 0; j--) {
        if ((p ^ p) == 24) {
          p ^= k1 - k1;
        } else {
          p += q + j;
        }
      }
      int k2 = q ^ (Integer.highestOneBit(k1) ^ q);
      int k3 = k1 ^ (Integer.reverse(p) ^ k2) - (Integer.bitCount(lb) ^ k2);
      q = k2 - (k2 - lb ^ (Integer.reverseBytes(k3) ^ k2));
      r = (p << (k3 & 31)) - (lb + q);
      // The cast to double comes before Math.abs, so q = Integer.MIN_VALUE gives a divisor of
      // 2147483649.0 rather than a negative one.
      double value = data[i] * (((Integer.rotateLeft(r, 24) + q ^ p) & 0x7F) + 1.0) / (Math.abs((double) q) + 1.0);
      res[i] = value;
    }
    return res;
  }

  /**
   * Produces one value per position for up to 32 elements, with s0, s1 and s3 carried across
   * elements.
   */
  public int[] transformIntsB(int[] data) {
    int s1 = this.seed;
    int s2 = Integer.reverseBytes(s1);
    int s3 = 0x0CB0F61A;
    int s0 = s2 ^ 0x0CB0F61A;
    int len = data == null ? 0 : Math.min(data.length, 32);
    int[] res = new int[len];
    for (int i = 0; i < len; i++) {
      int v = data[i];
      for (int k = 0; k < 4; k++) {
        // s1 << n equals s1 only when n is 0 or s1 is 0, since 2^n - 1 is odd for n from 1 to 31.
        if (s1 << (s0 & 31) == s1) {
          s1 ^= Integer.rotateRight(s1, v & 31);
        } else {
          s0 ^= s1 >>> (s3 & 31);
        }
      }
      int ct = s3 - ((s3 ^ s3) + ((s3 | s0) ^ s3 & 0x396));
      int cd = ct + ((ct + v) * 0x38F + Integer.rotateRight(s0, s0 & 31));
      int dd = cd - (((cd | v) ^ cd & 0x1B9) - (cd - s0)) - s1 ^ (Integer.bitCount(s0) ^ s0);
      s3 = (dd & 0x13 ^ (v | dd)) - (s1 + s0);
      int outVal = Integer.rotateLeft(s3, 3) + s0 ^ s1;
      res[i] = outVal;
    }
    return res;
  }

  /**
   * Produces one value per position for up to 32 elements, with s0 and s1 carried, so each output
   * depends on all earlier elements.
   */
  public int[] transformIntsC(int[] data) {
    int s0 = this.seed;
    int s1 = Integer.reverse(s0) ^ 0x0CB0F8EC;
    int len = data == null ? 0 : Math.min(data.length, 32);
    int[] res = new int[len];
    for (int i = 0; i < len; i++) {
      int v = data[i];
      // highestOneBit gives Integer.MIN_VALUE for any negative v and 0 for v = 0.
      int t = s0 + v - (s1 ^ Integer.highestOneBit(v));
      int current = this.seed;
      s1 = t - ((t + current) * 0x207 - (Integer.highestOneBit(current) ^ t));
      s0 = s0 + (0x0CB0F8EC ^ s0) + s1 ^ Integer.rotateRight(s1, s1 & 31);
      // Four passes with k = 4, 3, 2 and 1; the rotation distance is fixed at 12.
      for (int k = 4; k > 0; k--) {
        s1 += Integer.rotateRight(s1, 12) + (s1 ^ k);
      }
      res[i] = Integer.rotateLeft(0x0CB0F8EC, 3) - s1 ^ s0;
    }
    return res;
  }

  /**
   * Produces one value per position for up to 32 elements, with s0, s1 and s2 carried across
   * elements.
   */
  public int[] transformIntsD(int[] data) {
    int s0 = this.seed;
    int bits = Integer.bitCount(s0);
    int s1 = 0x0CB0F6F6;
    int s2 = bits ^ 0x0CB0F6F6;
    int len = data == null ? 0 : Math.min(data.length, 32);
    int[] res = new int[len];
    for (int i = 0; i < len; i++) {
      int v = data[i];
      // Runs with bb = 2 and then 1, whose highest one bits are 2 and 1.
      for (int bb = 2; bb > 0; bb--) {
        int aa = s0 - (s0 ^ s0);
        s0 = aa + (Integer.highestOneBit(bb) ^ aa);
      }
      int dd = (s0 ^ v) + (s2 - v);
      s2 += dd + s1 ^ (Integer.reverse(this.seed) ^ s1);
      int cc = (s2 + s2) * 0xCB - (dd & 0x108 ^ (dd | s2));
      // Compares the byte-reversed cc, XORed with s1, against cc to pick which state words change.
      if ((Integer.reverseBytes(cc) ^ s1) == cc) {
        s0 = s2 - s2 + s2 * cc ^ cc;
        s1 = (s2 ^ s0) - (s1 ^ Integer.bitCount(s0));
      } else {
        s0 = cc * s2 - (Integer.reverseBytes(s2) ^ cc) ^ cc;
      }
      res[i] = Integer.rotateLeft(s1, 21) - s2 ^ s0;
    }
    return res;
  }

  /**
   * Has the same range rules as scaleDoubles: a factor of 1 to 128 over a divisor of at least 1,
   * so sign, zero, NaN and infinity carry through.
   */
  public double[] scaleDoublesAlt(double[] data) {
    int v1 = this.seed;
    int rev = Integer.reverse(v1);
    int v3 = 0x0CB0F7E9;
    int v2 = rev ^ 0x0CB0F7E9;
    int len = data == null ? 0 : Math.min(data.length, 32);
    double[] res = new double[len];
    for (int i = 0; i < len; i++) {
      // Takes the low 32 bits of the IEEE bit pattern of the element.
      int lo = (int) Double.doubleToLongBits(data[i]);
      int t = v2 - (v1 + v2);
      v2 = t + (Integer.rotateLeft(t, v3 & 31) - ((v1 | t) ^ v1 & 0xE6));
      for (int j = 0; j < 2; j++) {
        if ((v2 ^ v2) != 19) {
          v2 -= v1 + v1 + (Integer.reverseBytes(v2) ^ v2);
        } else {
          v3 += (v1 ^ j) - (v3 + j);
        }
      }
      v1 ^= (v1 ^ v2) - ((lo | v1) ^ v1 & 0x2AF);
      v3 += v2 - this.seed;
      // The cast to double before Math.abs keeps the divisor positive even for v2 =
      // Integer.MIN_VALUE.
      double val = data[i] * (((Integer.rotateLeft(v3, 1) + v2 ^ v1) & 0x7F) + 1.0) / (Math.abs((double) v2) + 1.0);
      res[i] = val;
    }
    return res;
  }

  /**
   * Returns running totals: out[i] is out[i - 1] minus the packed value for element i, and out[0]
   * is minus the first one, all wrapping modulo 2^64.
   */
  public long[] cumulativeLongs(int[] data) {
    int total = this.seed;
    int s0 = 0x0CB0F7AE ^ Integer.reverseBytes(total);
    int len = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[len];
    long acc = 0L;
    for (int i = 0; i < len; i++) {
      int q = data[i];
      int t0 = (Integer.highestOneBit(s0) ^ total) + Integer.rotateLeft(total, total & 31);
      int t1 = s0 + (this.seed + s0 ^ t0 - q);
      for (int w = 0; w < 4; w++) {
        // The test compares signed ints, and t0 and t1 change inside the loop, so the four passes
        // can take different branches.
        if ((Integer.reverseBytes(total) ^ t0) >= t1) {
          t0 = t1 ^ t1;
        } else {
          t1 -= (t0 + t0) * 0x33 + (t0 - this.seed);
        }
      }
      s0 = t1 ^ (q + t0 ^ (total ^ t1));
      // The high word is (rotateLeft(t0, 25) + s0) ^ total and the low word is t0, unsigned;
      // subtracting it extends the running total.
      acc -= (((long) (Integer.rotateLeft(t0, 25) + s0 ^ total)) << 32) ^ (t0 & 0xFFFFFFFFL);
      out[i] = acc;
    }
    return out;
  }

  /**
   * Folds at most the top-left 16 by 16 block, rows read left to right and null rows skipped, into
   * a long with acc2 in the low word.
   */
  public long hashMatrixThird(int[][] matrix) {
    int acc1 = this.seed;
    int rev = Integer.reverseBytes(acc1);
    int acc2 = 0x0CB0F82B;
    int acc3 = rev ^ 0x0CB0F82B;
    int n = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int rlen = Math.min(row.length, 16);
      for (int j = 0; j < rlen; j++) {
        int v = matrix[i][j];
        for (int z = 0; z < 2; z++) {
          // acc2 + acc2 wraps, so a large positive acc2 can compare as negative.
          if (acc2 + acc2 >= acc3) {
            acc1 += acc3 - acc1 - (acc1 << (v & 31));
          } else {
            int shift = acc3 & 31;
            acc3 += acc2 << shift ^ acc3 << shift;
          }
        }
        for (int w = 0; w < 4; w++) {
          // An unsigned self-shift compared signed with acc3.
          if (acc2 >>> (acc2 & 31) >= acc3) {
            acc2 ^= acc2 - acc3 + (acc2 >>> (acc3 & 31));
          } else {
            acc3 ^= acc2 ^ w;
          }
        }
        acc1 += (acc1 + acc2) * 0x16F;
        acc3 = acc3 + (this.seed ^ acc3) ^ Integer.rotateRight(acc2, v & 31);
      }
    }
    return (long) (Integer.rotateLeft(acc2, 22) - acc3 ^ acc1) << 32 ^ acc2 & 0xFFFFFFFFL;
  }

  /**
   * Returns the last index among the first 32 whose computed flag equals target, or -1.
   */
  public int indexOfMatchAlt(int[] arr, int target) {
    int delta = this.seed ^ target;
    int rev = Integer.reverse(delta);
    int left = 0x0CB0F818;
    int right = rev ^ 0x0CB0F818;
    int len = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int p = 0; p < len; p++) {
      int v = arr[p];
      // A fresh four-word array for each element, filled from delta and left before they change.
      int[] quad = new int[4];
      int t = right ^ ((left | delta) ^ left & 0x185);
      int q = t ^ ((t | t) ^ t & 0x138) - (delta << (left & 31));
      quad[0] = left - delta;
      quad[1] = delta - this.seed;
      int both = delta | delta;
      quad[2] = delta & 0x318 ^ both;
      int shift = q & 31;
      quad[3] = delta >>> shift;
      // Folds the four quad words into left in index order.
      for (int k = 0; k < 4; k++) {
        left ^= (Integer.reverse(q) ^ left) + (left - quad[k]);
      }
      int r = q + ((delta & 0x3C0 ^ both) + (q >>> shift));
      right = r ^ (r << (this.seed & 31)) - ((v | r) ^ r & 0x21E);
      for (int w = 0; w < 3; w++) {
        left ^= delta - left ^ left >> (this.seed & 31);
        delta += (left | left) ^ left & 0x1EB;
      }
      delta -= left << (left & 31) ^ Integer.rotateLeft(right, delta & 31);
      int flag = Integer.rotateLeft(left, 7) - right ^ delta;
      // There is no break, so the last matching position is returned.
      if (flag == target) {
        found = p;
      }
    }
    return found;
  }
}
