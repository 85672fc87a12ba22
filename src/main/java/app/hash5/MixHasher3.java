/*
 * Turns strings, int and byte arrays, grids, doubles and int pairs into hash-like ints or longs,
 * printable codes, bucket maps, split pieces or sorted derived values. Each method seeds local
 * accumulators from the public state field and fixed constants, then folds a capped prefix of its
 * input into them one element at a time, and builds its output from their final values. The
 * methods write no fields and only read state, so they can be called in any order, and the same
 * input on the same instance repeats its result. Only hashIntViaHelper reaches outside the class,
 * through HashMixer3.
 */
package app.hash5;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.hash98.HashMixer3;

/**
 * Declared final, so subclasses cannot override the mixing routines; each instance carries its own
 * state value.
 */
public final class MixHasher3 {
  public final long salt;
  /**
   * Public and not final. Every method reads it at call time, so code that assigns it changes all
   * later outputs. Nothing in this class writes it after construction.
   */
  public int state;

  /**
   * Both fields get fixed values, so any two newly built instances give identical results until
   * state is changed.
   */
  public MixHasher3() {
    this.salt = 425707946L;
    this.state = 981157;
  }

    /**
     * Emits one printable character for each of the first 64 input characters, read from last to
     * first. The output is at most 64 long, and null or empty input yields an empty string.
     */
    public String mixText(String input) {
      int h = this.state;
      int bitCount = Integer.bitCount(h);
      int k = 425708845;
      int m = bitCount ^ 0x195fcd2d;
      String s = input == null ? "" : input;
      int n = Math.min(s.length(), 64);
      StringBuilder out = new StringBuilder();
      for (int i = 0; i < n; i++) {
        char ch = s.charAt(n - 1 - i);
        // Java applies & before ^, so only m is masked here, giving (m | ch) ^ (m & 0x35a), not a
        // mask of the whole xor.
        m ^= (m ^ m) + ((m | ch) ^ m & 0x35a);
        h ^= Integer.rotateRight(m, this.state & 0x1f) ^ ((this.state | k) ^ k & 0x349);
        // The post-decrement runs this block three times, and h and k both feed back, so each pass
        // builds on the previous one.
        int b = 3; while (b-- > 0) {
          h = h & 0x203 ^ (h | h) ^ (m ^ this.state);
          k -= h - this.state;
        }
        k += Integer.rotateRight(m, h & 0x1f) - (m - k);
        // (k + k) * 549 is 1098k, which equals k only when 1097k wraps to zero. Because 1097 is
        // odd, the else branch runs only when k is zero.
        if ((k + k) * 549 != k) {
          m += ch;
          k = (m ^ this.state) + Integer.rotateRight(h, this.state & 0x1f);
        } else {
          h ^= Integer.reverse(ch) ^ k;
        }
        // Masking to six bits and adding 32 keeps every output character between space (32) and
        // underscore (95). A masked value of 0 gives ' ' and 63 gives '_'.
        out.append((char) (((Integer.rotateLeft(k, 14) ^ h ^ m) & 0x3f) + 32));
      }
      return out.toString();
    }

    /**
     * Walks the first 32 elements backwards and files each under a key from 0 to 2. The stored
     * value is the element xored with the running acc, not the element itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
      int h = this.state;
      int bitCount = Integer.bitCount(h);
      int k = 425708025;
      int acc = bitCount ^ 0x195fc9f9;
      int len = arr == null ? 0 : Math.min(arr.length, 32);
      Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
      for (int i = 0; i < len; i++) {
        int x = arr[len - 1 - i];
        int t = acc - (Integer.rotateLeft(k, this.state & 0x1f) - h * acc);
        int u = h ^ k - t;
        k = (t >>> (k + Integer.rotateLeft(t, x & 0x1f) & 0x1f)) + (t + t) * 177;
        h = u - (t ^ u);
        int left;
        int right;
        // This is a signed comparison, so a negative rotation takes the else branch unless k is
        // lower still.
        if (Integer.rotateLeft(h, this.state & 0x1f) >= k) {
          h -= Integer.rotateLeft(t, t & 0x1f) ^ k + h;
          left = t | t;
          right = t & 0x25c;
        } else {
          left = (h + h) * 991;
          right = (this.state + k) * 227;
        }
        acc = t ^ (left ^ right);
        // Clearing the sign bit before % 3 keeps the key in 0..2. Without it, a negative mix would
        // give a negative remainder.
        int key = ((Integer.rotateLeft(k, 3) ^ h ^ acc) & 0x7fffffff) % 3;
        // The LinkedHashMap lists keys in the order they are first hit, and only keys that receive
        // an element appear. Duplicate inputs are all added.
        buckets.computeIfAbsent(key, ignored -> new ArrayList<>()).add(x ^ acc);
      }
      return buckets;
    }

    /**
     * Reads the first 64 characters front to back and emits one printable character for each.
     */
    public String hashText(String text) {
      int m = Integer.reverseBytes(this.state);
      int k = 425708525;
      m ^= 0x195fcbed;
      String s = text == null ? "" : text;
      int len = Math.min(s.length(), 64);
      StringBuilder out = new StringBuilder();
      for (int i = 0; i < len; i++) {
        char ch = s.charAt(i);
        // By precedence this is reverseBytes(ch) ^ k ^ (k >> shift). The shift is arithmetic, so a
        // negative k spreads its sign bit.
        int t = Integer.reverseBytes(ch) ^ k ^ k >> (this.state & 0x1f);
        for (int j = 0; j < 2; j++) {
          // Runs twice per character, so m is shifted and added twice and k takes two rotated
          // copies of t.
          m += m << (ch & 0x1f);
          k += Integer.rotateLeft(t, m & 0x1f);
        }
        k = k - this.state * t - (m * m + (t - ch));
        out.append((char) (((Integer.rotateLeft(k, 7) + m ^ t) & 0x3f) + 32));
      }
      return out.toString();
    }

    /**
     * Visits at most the first 16 rows and, in each, at most the first 16 columns. Null rows are
     * skipped, so jagged or partly null matrices are accepted, and a null matrix leaves only the
     * seeded values.
     */
    public long hashMatrix(int[][] matrix) {
      int h = this.state;
      int m = Integer.bitCount(h) ^ 0x195fcab0;
      int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
      for (int r = 0; r < rows; r++) {
        if (matrix[r] == null) continue;
        int cols = Math.min(matrix[r].length, 16);
        for (int c = 0; c < cols; c++) {
          int v = matrix[r][c];
          int t = (m | h) ^ h & 0x2d0;
          m = t + ((h | t) ^ h & 0x3b7) + 851416416;
          int u = h - ((0x195fcab0 | h) ^ 0x280 ^ ((h | h) ^ h & 0x1fa));
          // Three passes subtract the same state-derived term, so u drops by three times that
          // value, with wraparound.
          for (int k = 0; k < 3; k++) {
              u -= this.state ^ 0x195fcab0;
          }
          h = u - (u + m);
        }
      }
      // Shift and & both bind before ^. The cast int is sign-extended, shifted into the upper 32
      // bits, and xored with the constant's low 32 bits, so the upper half carries the mix and the
      // lower half is fixed.
      return (long) (Integer.rotateLeft(425708208, 31) - m ^ h) << 32 ^ 425708208 & 0xffffffffL;
    }

    /**
     * Cuts the reversed first 64 characters into pieces. Joining the pieces gives that prefix
     * backwards; for example, "abc" is read as c, b, a.
     */
    public List<String> splitChunks(String text) {
      int k = 425707976;
      int m = Integer.reverse(this.state) ^ 0x195fc9c8;
      String s = text == null ? "" : text;
      int len = Math.min(s.length(), 64);
      List<String> parts = new ArrayList<>();
      StringBuilder cur = new StringBuilder();
      for (int i = 0; i < len; i++) {
        char ch = s.charAt(len - 1 - i);
        int t = k - ch;
        // Multiplication binds before &, so the selector is the low two bits of (k + m) * 145,
        // always 0 to 3.
        switch ((k + m) * 145 & 3) {
          case 0 -> m = this.state + k;
          case 1 -> t ^= m * k + ((t | ch) ^ t & 0x85);
          case 2 -> k = Integer.rotateRight(k, t & 0x1f);
          case 3 -> t += (Integer.lowestOneBit(k) ^ k) + (k + t);
          default -> m -= k * t;
        }
        m = ((m ^ ((m | ch) ^ m & 0x1a) - (t << (ch & 0x1f))) + k) * 849 ^ t >>> (t & 0x1f);
        cur.append(ch);
        // A cut falls after the current character whenever bit 1 of the mix is zero.
        if (((Integer.rotateLeft(k, 30) - m ^ t) & 2) == 0) {
          parts.add(cur.toString());
          cur = new StringBuilder();
        }
      }
      // Flushes the characters after the last cut, so none are lost. Empty input returns an empty
      // list because cur never grows.
      if (cur.length() > 0) parts.add(cur.toString());
      return parts;
    }

    /**
     * Combines a, b and state into one int through three conditional rounds and a closing fold.
     */
    public int combineInts(int a, int b) {
      int h = b ^ a ^ this.state;
      int m = (a | 0x195fccd4) ^ 0x50 ^ (Integer.bitCount(h) ^ 0x195fccd4);
      int t = 3; while (t-- > 0) {
        // h ^ state differs from h exactly when state is nonzero, so with a nonzero state all
        // three passes rotate and add.
        if ((h ^ this.state) != h) {
          h += Integer.rotateLeft(h, h & 0x1f);
        } else {
          h -= this.state ^ h ^ (m ^ 0x195fccd4);
        }
      }
      // Groups as (h - (hex constant ^ (425708351 + h))) ^ (rotated constant - m).
      return h - (0x32bf967e ^ 425708351 + h) ^ Integer.rotateLeft(425708351, 28) - m;
    }

    /**
     * Mixes a and b with state, takes the greatest common divisor of two mix-adjusted magnitudes,
     * and xors the divisor with the mix.
     */
    public long euclidMix(int a, int b) {
      int h = a ^ b ^ this.state;
      int m = Integer.reverse(h) ^ 0x195fcab3;
      int bias = 425708211 - this.state * 425708211;
      for (int i = 0; i < 2; i++) {
        // Two passes. Each rotates bias by the low five bits of a and folds h * m back in, and m
        // then takes twice the new bias.
        bias += Integer.rotateRight(bias, a & 0x1f) - h * m;
        m += bias + bias;
      }

      int s = bias + (Integer.lowestOneBit(a) ^ bias);
      int t = h ^ (s ^ m);
      int mixed = (t ^ s - this.state - ((t | t) ^ t & 0x1bf)) + (m - a - ((s | a) ^ s & 0x34c));
      for (int i = 0; i < 4; i++) {
        mixed ^= (this.state + s) * 983;
      }

      // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding a low byte plus
      // one makes both operands at least 1, so the first remainder never divides by zero.
      long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
      long y = Math.abs((long) b) + (s & 0xff) + 1L;
      // Euclid's algorithm. For example, x = 12 and y = 18 step through (18, 12), (12, 6) and (6,
      // 0), leaving x = 6.
      while (y != 0) {
        long tmp = x % y;
        x = y;
        y = tmp;
      }
      // The int mix is sign-extended before the xor, so a negative mix flips all upper 32 bits of
      // the divisor.
      return x ^ (mixed ^ Integer.rotateLeft(s, 23) ^ m);
    }

    /**
     * Scans up to 16 by 16 cells row by row, skipping null rows, and lets each cell value steer
     * the branch and the updates to m and k.
     */
    public long hashGrid(int[][] grid) {
      int h = this.state;
      int k = 425708377;
      int m = Integer.reverse(h) ^ 0x195fcb59;
      int rows = grid == null ? 0 : Math.min(grid.length, 16);
      for (int r = 0; r < rows; r++) {
        if (grid[r] == null) continue;
        int cols = Math.min(grid[r].length, 16);
        for (int c = 0; c < cols; c++) {
          int v = grid[r][c];
          int t = h + this.state;
          m -= t * v - t * t;
          int u = k + (m + k) * 395;
          h = t + (((u | m) ^ u & 0x266) - Integer.rotateRight(m, m & 0x1f));
          k = u ^ h - h - (Integer.reverseBytes(this.state) ^ m);
          int shift = h & 0x1f;
          // A signed comparison of rotated h with the cell value chooses between pulling m and h
          // down or folding the value into k.
          if (Integer.rotateLeft(h, shift) <= v) {
            m -= h + h;
            h -= m >>> shift;
          } else {
            k += v * m - (Integer.lowestOneBit(h) ^ m);
          }
          // The terms are taken from k before the loop changes it, so each pass combines a fixed
          // snapshot with the current k.
          int[] terms = {Integer.reverse(k) ^ m, k * k, h * h};
          for (int j = 0; j < 3; j++) {
            k -= (terms[j] ^ k) + (Integer.highestOneBit(m) ^ m);
          }
        }
      }
      // Packs two ints. The mix fills the upper 32 bits, and k & 0xffffffffL, applied before the
      // xor, fills the lower 32 unsigned. For example, a mix of 1 and k = -1 give
      // 0x00000001FFFFFFFF.
      return (long) (Integer.rotateLeft(k, 17) ^ h ^ m) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Splits the reversed first 64 characters, cutting after a character whenever the low three
     * bits of the mix are zero.
     */
    public List<String> splitBlocks(String text) {
      int h = this.state;
      int k = 425708010;
      int m = Integer.reverseBytes(h) ^ 0x195fc9ea;
      String s = text == null ? "" : text;
      int len = Math.min(s.length(), 64);
      List<String> parts = new ArrayList<>();
      StringBuilder cur = new StringBuilder();
      for (int i = 0; i < len; i++) {
        char ch = s.charAt(len - 1 - i);
        // The test reads only m, state and h, which this loop does not change, so both passes take
        // the same branch.
        for (int j = 0; j < 2; j++) {
          if (m + this.state == h) {
            k += m;
          } else {
            k = (m | this.state) ^ m & 0xae;
          }
        }
        // The three terms are computed after m and k are updated, so they reflect this character's
        // state.
        int[] terms = new int[3];
        int t = k >>> (m & 0x1f);
        m -= k;
        k ^= m ^ m;
        terms[0] = t - k;
        terms[1] = Integer.rotateRight(t, k & 0x1f);
        terms[2] = (t + k) * 813;
        for (int j = 0; j < 3; j++) {
          m -= ((terms[j] | k) ^ k & 0x95) + ((k | m) ^ k & 0x316);
        }
        // Works out to twice m, with wraparound.
        h = m - m + (m + m);
        cur.append(ch);
        if (((Integer.rotateLeft(k, 15) ^ h ^ m) & 7) == 0) {
          parts.add(cur.toString());
          cur = new StringBuilder();
        }
      }
      // Keeps the trailing characters after the last cut.
      if (cur.length() > 0) parts.add(cur.toString());
      return parts;
    }

    /**
     * Walks the first 64 characters forwards, so joining the pieces reproduces that prefix in
     * order.
     */
    public List<String> splitRuns(String text) {
      int h = this.state;
      int k = 425708617;
      int m = Integer.reverseBytes(h) ^ 0x195fcc49;
      String s = text == null ? "" : text;
      int len = Math.min(s.length(), 64);
      List<String> parts = new ArrayList<>();
      StringBuilder cur = new StringBuilder();
      for (int i = 0; i < len; i++) {
        char ch = s.charAt(i);
        int acc = m - (k + ch);
        k += Integer.bitCount(this.state) ^ k;
        m = acc + (((acc | h) ^ acc & 0x2ee) + acc * h) ^ h << (ch & 0x1f);
        // The post-decrement from 1 runs the body exactly once.
        int rep = 1; while (rep-- > 0) {
          int t = k - (h >>> (k & 0x1f));
          k = t ^ (Integer.highestOneBit(t) ^ t) - ((m | h) ^ m & 0x3af);
        }
        // Each pass assigns the same value, so m ends as (state + k) * 383.
        for (int j = 0; j < 3; j++) {
          m = (this.state + k) * 383;
        }
        cur.append(ch);
        // Cuts when the low three bits of the mix are zero.
        if (((Integer.rotateLeft(k, 6) + m ^ h) & 7) == 0) {
          parts.add(cur.toString());
          cur = new StringBuilder();
        }
      }
      if (cur.length() > 0) parts.add(cur.toString());
      return parts;
    }

    /**
     * Folds the reversed first 64 characters and a caller seed into one int. Null or empty text
     * gives a result from the seed, state and constants alone.
     */
    public int hashStringSeeded(String text, int seed) {
      int h = seed ^ this.state;
      int k = 425708031;
      int m = Integer.reverseBytes(h) ^ 0x195fc9ff;
      String s = text == null ? "" : text;
      int len = Math.min(s.length(), 64);
      for (int i = 0; i < len; i++) {
        char ch = s.charAt(len - 1 - i);
        int t = k ^ (Integer.lowestOneBit(k) ^ k);
        Integer.reverseBytes(this.state);
        Integer.lowestOneBit(t);
        // Runs twice, adding m * ch to h each time.
        int rep = 2; while (rep-- > 0) {
          h += m * ch;
        }
        k = h * ch;
        m = (k + k) * 501;
      }
      // Groups as (rotateLeft(k, 15) + m) ^ h.
      return Integer.rotateLeft(k, 15) + m ^ h;
    }

    /**
     * Mixes one int through a four-round loop and then a three-round loop. The result depends only
     * on x and state.
     */
    public int mixInt(int x) {
      int h = this.state ^ x;
      int k = 425708527;
      int m = Integer.reverse(h) ^ 0x195fcbef;
      // the round counter itself takes part in the comparison
      int rep = 4;
      // Runs with rep at 4, 3, 2 and 1; the pre-decrement in the condition stops the loop once rep
      // reaches zero.
      do {
        if (((m | h) ^ m & 0x2d5) != rep) {
          h = (h | 0x195fcbef) ^ 0x2a8;
        } else {
          m += m >>> 15 ^ (this.state + h) * 59;
        }
      } while (--rep > 0);
      int t = m - 425707845;
      // Three passes. Each either grows t by h + x or pulls k down, decided by a signed
      // comparison.
      int span = 3; while (span-- > 0) {
        if ((this.state ^ k) < t) {
          t += h + x;
        } else {
          k -= Integer.reverse(t) ^ t;
        }
      }

      int u = h ^ k ^ k - t;
      int v = k ^ ((k | u) ^ k & 0x2a2) - ((k | t) ^ k & 0x332);
      int w = t - (v - x + this.state * u);
      // Groups as (rotateLeft(v, 3) + w) ^ u.
      return Integer.rotateLeft(v, 3) + w ^ u;
    }

    /**
     * Emits one byte for each of at most the first 32 input bytes. Null data gives an empty array,
     * and data is never read.
     */
    public byte[] transformBytes(byte[] data, int key) {
      int h = key ^ this.state;
      int k = 425708660;
      int m = Integer.bitCount(h) ^ 0x195fcc74;
      // Sizing out from the capped length keeps data[i] in range and lets the loop use out.length
      // as its bound.
      byte[] out = new byte[data == null ? 0 : Math.min(data.length, 32)];
      for (int i = 0; i < out.length; i++) {
        byte b = data[i];
        // The byte is sign-extended before reverseBytes. For example, 0x80 becomes 0xFFFFFF80 and
        // then 0x80FFFFFF, so negative bytes set many upper bits.
        int t = h ^ m - k - (Integer.reverseBytes(b) ^ k);
        k = (m ^ k) - (k >>> (this.state & 0x1f));
        h = t ^ k * b;
        // The selector is the low two bits of m rotated by state. The default arm takes the value
        // 3.
        switch (Integer.rotateRight(m, this.state & 0x1f) & 3) {
          case 0 -> k = (k + h) * 81 + (k << (h & 0x1f));
          case 1 -> h ^= h * b - ((k | m) ^ k & 0x32a);
          case 2 -> k ^= (k | k) ^ k & 0x133 ^ (k + m) * 781;
          default -> m += m - h;
        }
        // 567 is odd and therefore invertible modulo 2^32, so exactly one value of b + k makes
        // this true; every other value takes the else branch.
        if ((b + k) * 567 == 10) {
          k += Integer.rotateLeft(m, k & 0x1f);
          m = k + h;
        } else {
          m = m - m - (k >>> (m & 0x1f));
        }
        // The cast keeps only the low eight bits of the mix.
        out[i] = (byte) (Integer.rotateLeft(k, 24) + m ^ h);
      }
      return out;
    }

    /**
     * Builds a fresh HashMixer3 on every call and feeds its mixInt result into this instance's
     * state-based mixing.
     */
    public int hashIntViaHelper(int x) {
      int mixed = new HashMixer3().mixInt(x);
      int h = this.state ^ mixed;
      int t = (Integer.bitCount(h) ^ 0x195fcac0) * h;
      int shift = h & 0x1f;
      // The right shift is arithmetic, so a negative h keeps its sign in the shifted term.
      int u = t ^ h >> shift;
      // With wraparound, this equals u + (425708224 >>> shift).
      int v = 425708224 - (425708224 - u - (425708224 >>> shift));
      int st = this.state;
      // This is a signed test, so negative sums take the else branch.
      if (u + st >= 29) {
        h += v - h;
        u ^= v - mixed ^ v * v;
      } else {
        v -= (u + st) * 747;
      }
      int w = v * u ^ h - ((u >>> (st & 0x1f)) + (Integer.reverse(st) ^ h));
      // Three passes. v takes an arithmetic shift of w, and w is then scaled by (1 - state).
      for (int i = 0; i < 3; i++) {
        v ^= w >> (w & 0x1f);
        w -= this.state * w;
      }
      // Groups as w ^ (rotateLeft(v, 3) + (u - 2u)), which is w xored with the rotation minus u.
      return w ^ Integer.rotateLeft(v, 3) + (u - (u + u));
    }

    /**
     * Reads rows top to bottom but each row right to left within its first 16 columns. A row of
     * length 20 is read at indices 15 down to 0, and 16 to 19 are ignored.
     */
    public long hashGridReverse(int[][] grid) {
      int h = this.state;
      int k = 425708406;
      int m = 0x195fcb76 ^ Integer.reverse(h);
      int rows = grid == null ? 0 : Math.min(grid.length, 16);
      for (int r = 0; r < rows; r++) {
        if (grid[r] == null) continue;
        int cols = Math.min(grid[r].length, 16);
        for (int c = 0; c < cols; c++) {
          int v = grid[r][cols - 1 - c];
          for (int i = 0; i < 3; i++) {
          // The test subtracts the pass index, so successive passes can pick different branches.
          if ((m - i) != h) {
            m += (this.state + h) * 313;
          } else {
            k -= Integer.reverse(k) ^ h ^ Integer.rotateRight(m, h & 0x1f);
          }
          }
          int st = this.state;
          m = m * h - ((m | st) ^ m & 0x2e1);
          // Multiplication binds before &, so the selector is the low two bits of m * v.
          switch (m * v & 3) {
            case 0 -> h *= m;
            case 1 -> h ^= (k ^ st) - (h + k);
            case 2 -> {
              h = m | v;
              h ^= m & 0x349;
            }
            case 3 -> h += m ^ st;
            default -> m = (Integer.reverseBytes(v) ^ k) + (h + k) ^ m;
          }
          k ^= Integer.bitCount(h) ^ h;
          h += k - m;
        }
      }
      // Same packing as hashGrid, with the mix in the upper half and k unsigned in the lower half.
      return (long) (Integer.rotateLeft(k, 1) ^ h ^ m) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Folds the reversed first 64 characters with a seed. A sel of 0 resets h, 1 skips both
     * resets, and 2 or 3 resets m.
     */
    public int hashStringAlt(String s, int seed) {
      int h = seed ^ this.state;
      int k = 425708858;
      int m = Integer.reverseBytes(h) ^ 0x195fcd3a;
      String s2 = s == null ? "" : s;
      int len = Math.min(s2.length(), 64);
      for (int i = 0; i < len; i++) {
        char ch = s2.charAt(len - 1 - i);
        // & binds before ^, so sel is the low two bits of (m | h) ^ (m & 0x224).
        int sel = ((m | h) ^ m & 0x224) & 3;
        if (sel == 0) {
          h = this.state * m;
        } else if (sel != 1) {
          m = h * k + (k & 0x1a4 ^ (k | ch));
        }
        m += Integer.rotateLeft(h, m & 0x1f) ^ ((m | m) ^ m & 0x2fc);
        k = Integer.highestOneBit(this.state) ^ m;
        // The rotation amount comes from the character, so equal mixes with different characters
        // diverge.
        h ^= m + m - Integer.rotateRight(m, ch & 0x1f);
      }
      return Integer.rotateLeft(k, 19) ^ h ^ m;
    }

    /**
     * Returns min(max(seed, 0), 64) packed longs. A seed of zero or less gives an empty list, 5
     * gives five entries, and 100 is capped at 64.
     */
    public List<Long> buildLongSequence(int seed) {
      int h = this.state ^ seed;
      int k = 425708056;
      int m = Integer.reverseBytes(h) ^ 0x195fca18;
      List<Long> out = new ArrayList<>();
      int want = Math.max(0, seed);
      int cnt = Math.min(64, want);
      for (int i = 0; i < cnt; i++) {
        // idx counts down from cnt - 1 to 0 and enters h only through the branch below.
        int idx = cnt - 1 - i;
        int t = m + (m - k);
        // The body sees rep as 1 and then 0, so the test checks k against 2 and then against 1.
        int rep = 2; while (rep-- > 0) {
          if (k - rep == 1) {
            h = h - idx + (t ^ k);
          } else {
            t = (h + k) * 319;
          }
        }
        for (int j = 0; j < 3; j++) {
          // 983 is odd, so for each j only one residue of k + state makes the product equal j.
          if ((k + this.state) * 983 != j) {
            h -= t - t;
          } else {
            k += this.state * h;
          }
        }
        int st = this.state;
        k += (t + st) * 651 + (t + t) * 275;
        m = t - (t - st - (Integer.reverseBytes(st) ^ t));
        // Upper half is the mix, lower half is k unsigned, the same layout as hashGrid.
        out.add((long) (Integer.rotateLeft(k, 9) ^ h ^ m) << 32 ^ k & 0xffffffffL);
      }
      return out;
    }

    /**
     * Builds a new insertion-ordered map. Each key is prefix + key text + a hex suffix from the
     * mix, and each value is converted with String.valueOf.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
      int h = this.state;
      int k = 425708804;
      int m = Integer.reverseBytes(h) ^ 0x195fcd04;
      Map<String, String> out = new LinkedHashMap<>();
      // A null map returns the empty map before any mixing. A null prefix is then treated as
      // empty.
      if (map == null) return out;
      String p = prefix == null ? "" : prefix;
      for (Map.Entry<String, String> e : map.entrySet()) {
        // String.valueOf turns a null key into "null", so hashCode is always called on a real
        // string.
        String name = String.valueOf(e.getKey());
        int kh = name.hashCode();
        int st = this.state;
        int t = m + (k ^ st);
        // The shift binds before &. When state & 0x1f is 2 or more, the low two bits are zero and
        // case 0 is chosen; a shift of 1 reaches only cases 0 and 2.
        switch (t << (st & 0x1f) & 3) {
          case 0 -> t += (st | h) ^ h & 0x92;
          case 1 -> {
            h = (h + k) * 929;
            h += (t + k) * 609;
          }
          case 2 -> k ^= k - t;
          case 3 -> k += h + h + (Integer.reverse(h) ^ t);
          default -> h += Integer.rotateRight(k, st & 0x1f) - (h - this.state);
        }
        k += h ^ t ^ Integer.rotateLeft(t, k & 0x1f);
        for (int j = 0; j < 3; j++) {
          // The key's hashCode enters every pass, so different names give different suffixes for
          // the same t.
          h -= (t + kh) * 509;
          k += t + j - Integer.rotateRight(k, t & 0x1f);
        }
        int z = t - t;
        m = z & 0x32f ^ (z | z);
        h -= (m | m) ^ m & 0x2ef ^ this.state + h;
        // If two entries produce the same new key, the later one overwrites the earlier, so the
        // output can have fewer entries than the input.
        out.put(p + name + Integer.toHexString(Integer.rotateLeft(k, 30) ^ h ^ m), String.valueOf(e.getValue()));
      }
      return out;
    }

    /**
     * Files the first 32 elements in order under keys 0 to 13, storing each element xored with m.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
      int h = this.state;
      int k = 425708530;
      int m = Integer.reverse(h) ^ 0x195fcbf2;
      int len = arr == null ? 0 : Math.min(arr.length, 32);
      Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
      for (int i = 0; i < len; i++) {
        int x = arr[i];
        int t = k & 0xf3 ^ (k | h);
        m ^= (m + m) * 893;
        // The body runs once and sees rep as zero.
        int rep = 1; while (rep-- > 0) {
          t -= h * rep <= rep ? t + m : h + t;
        }
        k = t + (((h | m) ^ h & 0x23e) + (Integer.highestOneBit(t) ^ t));
        // Clearing the sign bit keeps the remainder in 0..13.
        int key = ((Integer.rotateLeft(k, 21) - m ^ h) & 0x7fffffff) % 14;
        buckets.computeIfAbsent(key, ignored -> new ArrayList<>()).add(x ^ m);
      }
      return buckets;
    }

    /**
     * Multiplies each of the first 32 doubles by a factor from 1 to 128 divided by |m| + 1. Zero
     * stays zero, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] in) {
      int h = this.state;
      int k = 425708365;
      int m = Integer.reverseBytes(h) ^ 0x195fcb4d;
      int len = in == null ? 0 : Math.min(in.length, 32);
      double[] out = new double[len];
      for (int s = 0; s < len; s++) {
        long bits = Double.doubleToLongBits(in[s]);
        // Takes the low 32 bits of the value's IEEE 754 encoding.
        int lo = (int) bits;
        int t = k ^ (h ^ h);
        int u = h ^ Integer.rotateLeft(t, this.state & 0x1f);
        // Runs once with round at zero inside, so the test compares 0 with u.
        int round = 1; while (round-- > 0) {
          if (m * round < u) {
            u = m - lo;
          } else {
            u += t ^ round ^ t * u;
          }
        }
        // Each pass sets m from the current u, then xors u with the pass index 0, 1 or 2.
        for (int j = 0; j < 3; j++) {
          m = Integer.rotateLeft(u, t & 0x1f);
          u ^= j;
        }
        int v = t - u * m;
        k = v ^ m * v;
        h = u - (k - u);
        // m is converted to double before Math.abs, so Integer.MIN_VALUE stays positive and the
        // divisor is at least 1.
        out[s] = in[s] * (((Integer.rotateLeft(k, 21) - m ^ h) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
      }
      return out;
    }

    /**
     * A short fixed mix of x and state. The loop adds state * m to k twice.
     */
    public int mixTwice(int x) {
      int h = this.state ^ x;
      int k = 425708741;
      int m = Integer.bitCount(h) ^ 0x195fccc5;
      h = h - (425708741 - this.state ^ Integer.rotateLeft(425708741, 5));
      int rep = 2; while (rep-- > 0) {
        k += this.state * m;
      }

      int t = (m | m) ^ m & 0x2fb ^ h + this.state - Integer.rotateLeft(k, x & 0x1f);
      return t ^ Integer.rotateLeft(this.state + t, 25) + m;
    }

    /**
     * Derives one int per input element, where the element enters only through the first branch,
     * and returns those derived values sorted rather than the inputs.
     */
    public int[] sortInts(int[] arr, boolean descending) {
      int h = this.state;
      int k = 425708183;
      int m = Integer.bitCount(h) ^ 0x195fca97;
      int len = arr == null ? 0 : Math.min(arr.length, 32);
      int[] a = new int[len];
      for (int s = 0; s < len; s++) {
        int x = arr[s];
        int t = (h + k) * 69 ^ ((k | m) ^ k & 0x1f);
        m ^= (m + t) * 623 + (this.state ^ m);
        int u = t + (m ^ m);
        int shift = m & 0x1f;
        // The rotation amount is the same five bits taken from m, and the comparison is signed.
        if (Integer.rotateLeft(m, shift) <= 29) {
          k ^= k - this.state + (x + k) * 229;
          u += u ^ m ^ u >> (k & 0x1f);
        } else {
          m ^= Integer.rotateLeft(u, this.state & 0x1f) ^ Integer.rotateRight(k, shift);
        }
        int v = u + (m + k + (u + m));
        // Four passes. Each either rotates m or rebuilds v from k, depending on a signed test
        // against 16.
        for (int j = 0; j < 4; j++) {
          if ((Integer.reverse(this.state) ^ m) < 16) {
            m = Integer.rotateRight(m, this.state & 0x1f);
          } else {
            v = k * k - (v & 0x394 ^ (v | m));
          }
        }
        h = v - ((m + v) * 207 ^ ((v | m) ^ v & 0xc));
        a[s] = Integer.rotateLeft(k, 4) - m ^ h;
      }
      // Insertion sort over at most 32 values. Equal values keep their order, and descending flips
      // the comparison so larger values move left.
      for (int i = 1; i < a.length; i++) {
        int cur = a[i];
        int j = i - 1;
        // Ascending [3, 1, 2] becomes [1, 3, 2] after inserting 1 and [1, 2, 3] after inserting 2.
        while (j >= 0 && (descending ? a[j] < cur : a[j] > cur)) {
          a[j + 1] = a[j];
          j--;
        }
        a[j + 1] = cur;
      }
      return a;
    }

    /**
     * Emits one printable character per character of the first 64, read from last to first.
     */
    public String hashTextRounds(String text) {
      int h = this.state;
      Integer.reverseBytes(h);
      String s = text == null ? "" : text;
      int len = Math.min(s.length(), 64);
      StringBuilder out = new StringBuilder();
      int k = 425708438;
      for (int i = 0; i < len; i++) {
        char ch = s.charAt(len - 1 - i);
        Integer.highestOneBit(h);
        Integer.highestOneBit(h);
        int t = (ch | k) ^ k & 0x3d5;
        // Three passes subtract h * h, so k drops by three times h squared, with wraparound.
        for (int j = 0; j < 3; j++) {
          k -= h * h;
        }
        // Runs four times with rep at 3, 2, 1 and 0, so each pass mixes a different rep into h.
        int rep = 4; while (rep-- > 0) {
          k -= (this.state + h) * 321 ^ t << (this.state & 0x1f);
          h += h - rep ^ t >>> (t & 0x1f);
        }
        out.append((char) (((h ^ Integer.rotateLeft(k, 29) - (t ^ h ^ (h + h) * 235)) & 0x3f) + 32));
      }
      return out.toString();
    }

    /**
     * Mixes a, b and state into one int. The single branch is a signed comparison against t.
     */
    public int combineMix(int a, int b) {
      int h = b ^ a ^ this.state;
      int m = Integer.reverse(h) ^ 0x195fcba9;
      h = h ^ (Integer.lowestOneBit(this.state) ^ 0x195fcba9) - (Integer.lowestOneBit(425708457) ^ m);
      int t = h - (m - a - Integer.rotateRight(h, m & 0x1f));
      int u = 425708457 - (t >> 9);
      int v;
      if (((m | m) ^ m & 0xbd) >= t) {
        v = u ^ ((m + u) * 895 ^ this.state * t);
        m += m + a;
      } else {
        // The shift amount comes from the low five bits of a.
        v = u - (m * m - (m << (a & 0x1f)));
      }
      return v ^ v ^ (v ^ t) ^ m + (a + m ^ v * a) ^ (t ^ Integer.rotateLeft(v, 28));
    }

    /**
     * Emits one printable character per character of the first 64, read from last to first.
     */
    public String hashTextShift(String text) {
      int h = this.state;
      int k = 425708724;
      int m = Integer.bitCount(h) ^ 0x195fccb4;
      String s = text == null ? "" : text;
      int len = Math.min(s.length(), 64);
      StringBuilder out = new StringBuilder();
      for (int i = 0; i < len; i++) {
        char ch = s.charAt(len - 1 - i);
        // Signed comparison of rotated m with k.
        if (Integer.rotateRight(m, k & 0x1f) > k) {
          k += k - this.state ^ ((m | h) ^ m & 0x168);
          h -= k - ch + (this.state + m);
        } else {
          // Both xors cancel, so h becomes zero on this path.
          h = h ^ h ^ (m ^ m);
        }
        int t = k + (m + m - h * m) - (h >> (h & 0x1f));
        int u = this.state * h;
        k = t ^ Integer.lowestOneBit(m) ^ u;
        out.append((char) (((Integer.rotateLeft(k, 22) - m ^ h) & 0x3f) + 32));
      }
      return out.toString();
    }

    /**
     * Finalizes one int from x and state through three additive rounds and a closing fold.
     */
    public int finalizeInt(int x) {
      int h = this.state ^ x;
      int m = Integer.bitCount(h) ^ 0x195fccb6;
      int t = m & 0x1b8 ^ (m | x);
      Integer.highestOneBit(this.state);
      Integer.reverseBytes(h);
      // Three rounds of h += constant ^ h.
      int s = 3; while (s-- > 0) h += 0x34dfccb6 ^ h;
      // t - t is zero, so u is the constant.
      int u = 425708726 - (t - t);
      int v = h + u + Integer.rotateLeft(u, x & 0x1f);
      return Integer.reverseBytes(v) ^ v ^ Integer.rotateRight(t, v & 0x1f) ^ Integer.rotateLeft(u, 23) ^ t;
    }

    /**
     * Tallies weights into eight counters, reading the first 64 characters forwards. Each
     * character adds 1 to 4 to one counter, so a 10-character string totals between 10 and 40.
     */
    public int[] countBuckets(String text) {
      int h = this.state;
      int k = 425708282;
      int m = 0x195fcafa ^ Integer.bitCount(h);
      String s = text == null ? "" : text;
      int len = Math.min(s.length(), 64);
      int[] buckets = new int[8];
      for (int i = 0; i < len; i++) {
        char ch = s.charAt(i);
        m -= Integer.rotateLeft(m, h & 0x1f);
        int t = h ^ (h + ch ^ ((this.state | k) ^ k & 0x36d));
        // Two passes of k = k * t - (state ^ m).
        for (int j = 0; j < 2; j++) k = k * t - (this.state ^ m);
        h = t + ((this.state ^ t) + (t + ch) * 723);
        k += m - ch;
        // Clearing the sign bit keeps the index in 0..7.
        int idx = ((Integer.rotateLeft(k, 6) ^ h ^ m) & 0x7fffffff) % 8;
        buckets[idx] += (m & 3) + 1;
      }
      return buckets;
    }

    /**
     * Mixes a, b and state into one int through two conditional rounds.
     */
    public int mixPair(int a, int b) {
      int h = b ^ a ^ this.state;
      int m = Integer.bitCount(h) ^ 0x195fcd1b;
      int t = h + h * 425708827;
      int u = m - (t - this.state);
      int v = 0x195fcd1b ^ u - u + 610156761;
      for (int i = 0; i < 2; i++) {
        // t - t is zero, so this tests whether u is negative. u does not change in the loop, so
        // both passes take the same branch.
        if (t - t > u) {
          t += t >>> (v & 0x1f) ^ v - a;
        } else {
          v ^= u + t;
        }
      }
      // Groups as (rotateLeft(v, 9) + u) ^ (t + 2v * 715).
      return Integer.rotateLeft(v, 9) + u ^ t + (v + v) * 715;
    }

    /**
     * out[i] holds acc after subtracting the packed values of the first i + 1 elements. Long
     * arithmetic wraps silently.
     */
    public long[] cumulativeLongs(int[] arr) {
      int h = this.state;
      int k = 425708873;
      int m = Integer.reverseBytes(h) ^ 0x195fcd49;
      int len = arr == null ? 0 : Math.min(arr.length, 32);
      long[] out = new long[len];
      long acc = 0L;
      for (int i = 0; i < len; i++) {
        int v = arr[i];
        int st = this.state;
        int t = h ^ k * h - ((k | st) ^ k & 0x368);
        m -= t & 0xd8 ^ (t | st);
        h = (k ^ v) + ((m | k) ^ m & 0x3c3);
        // (h + h) * 169 is 338h, which equals h only when 337h wraps to zero. Because 337 is odd,
        // the second choice runs only when h is zero.
        k ^= (h + h) * 169 != h ? (k + k) * 885 : (k ^ 1) + ((m | st) ^ m & 0x239);
        // Packs the mix into the upper half and k unsigned into the lower half before subtracting.
        acc -= (long) (Integer.rotateLeft(k, 11) + m ^ h) << 32 ^ k & 0xffffffffL;
        out[i] = acc;
      }
      return out;
    }

    /**
     * Walks the first 64 characters forwards and cuts after a character whenever bit 0 of the mix
     * is zero.
     */
    public List<String> splitSegments(String text) {
      int h = this.state;
      int k = 425708232;
      int m = 0x195fcac8 ^ Integer.bitCount(h);
      String s = text == null ? "" : text;
      int len = Math.min(s.length(), 64);
      List<String> parts = new ArrayList<>();
      StringBuilder cur = new StringBuilder();
      for (int i = 0; i < len; i++) {
        char ch = s.charAt(i);
        int acc = m + (h + k);
        // The body runs once with rep at zero, so k | rep below is just k.
        int rep = 1; while (rep-- > 0) {
          if (((acc | k) ^ acc & 0x154) > h) {
            acc ^= (h ^ h) + (h + h) * 697;
          } else {
            k += (k | rep) ^ k & 0x26e;
          }
        }
        m = acc - (acc + this.state);
        k ^= (this.state + k) * 279 + (k + ch) * 323;
        cur.append(ch);
        if (((Integer.rotateLeft(k, 28) + m ^ h) & 1) == 0) {
          parts.add(cur.toString());
          cur = new StringBuilder();
        }
      }
      // Keeps the trailing characters after the last cut.
      if (cur.length() > 0) parts.add(cur.toString());
      return parts;
    }

    /**
     * Maps up to 32 bytes one to one. Null data gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
      int h = key ^ this.state;
      int k = 425708103;
      int m = Integer.reverseBytes(h) ^ 0x195fca47;
      int len = data == null ? 0 : Math.min(data.length, 32);
      byte[] out = new byte[len];
      for (int i = 0; i < len; i++) {
        byte b = data[i];
        // Four rounds of updating k from state and m.
        int round = 4; while (round-- > 0) {
          k = k - this.state * k ^ m - m;
        }
        h ^= Integer.reverse(m) ^ k;
        // The low two bits choose the update: 0 changes k, 1 resets h, and 2 or 3 leave both as
        // they are.
        int sel = (Integer.lowestOneBit(h) ^ k) & 3;
        if (sel == 0) {
          k = (k + h) * 243;
        } else if (sel == 1) {
          h = (k | k) ^ k & 0x2cf;
        } else {
          Integer.lowestOneBit(h);
        }
        // & binds before ^: (h | b) ^ (h & 0x3b9). b is sign-extended, so negative bytes set the
        // upper bits of h | b.
        int t = (h | b) ^ h & 0x3b9;
        k ^= Integer.reverse(t) ^ t;
        m = t + (t >> (h & 0x1f));
        // The cast keeps only the low eight bits.
        out[i] = (byte) (Integer.rotateLeft(k, 11) ^ h ^ m);
      }
      return out;
    }

    /**
     * Emits one printable character per character of the first 64, read front to back.
     */
    public String hashTextFold(String text) {
      int h = this.state;
      int k = 425708038;
      int m = Integer.reverse(h) ^ 0x195fca06;
      String s = text == null ? "" : text;
      int len = Math.min(s.length(), 64);
      StringBuilder out = new StringBuilder();
      for (int i = 0; i < len; i++) {
        char ch = s.charAt(i);
        int shift = m & 0x1f;
        int acc = k - (m * m - (m >>> shift));
        // Cases 0 and 1 have their own formulas, and selectors 2 and 3 both rotate h.
        int cur = switch (h * ch & 3) {
          case 0 -> m + (acc * ch + (m + h) * 419);
          case 1 -> m - m * ch;
          default -> Integer.rotateRight(h, shift);
        };
        k = acc ^ ((cur | cur) ^ cur & 0x175) - (acc - h);
        for (int j = 0; j < 3; j++) {
          // The test depends only on cur, which the loop does not change, so all three passes take
          // the same branch.
          if (cur >> (cur & 0x1f) < cur) {
            k ^= Integer.lowestOneBit(ch) ^ cur;
          } else {
            h += (this.state + k) * 949;
          }
        }
        m = cur - ((Integer.lowestOneBit(ch) ^ k) + (cur + cur));
        out.append((char) (((Integer.rotateLeft(k, 19) ^ h ^ m) & 0x3f) + 32));
      }
      return out.toString();
    }

    /**
     * Splits the reversed first 64 characters, cutting when bits 1 and 2 of the mix are both zero.
     */
    public List<String> splitPieces(String text) {
      int h = this.state;
      int k = 425708104;
      int m = Integer.reverse(h) ^ 0x195fca48;
      String s = text == null ? "" : text;
      int len = Math.min(s.length(), 64);
      List<String> parts = new ArrayList<>();
      StringBuilder cur = new StringBuilder();
      for (int i = 0; i < len; i++) {
        char ch = s.charAt(len - 1 - i);
        // Subtraction binds before &. Values 0 and 1 have their own arms, and 2 and 3 share the
        // default.
        switch (m - h & 3) {
          case 0 -> k += Integer.rotateRight(h, h & 0x1f);
          case 1 -> m += m + ch + (k - ch);
          default -> h -= (this.state + m) * 943 + k * m;
        }
        int st = this.state;
        int t = m - ((k ^ h - st - (Integer.reverse(st) ^ m)) + ch);
        m = t + (Integer.rotateLeft(t, this.state & 0x1f) + (h ^ t));
        k = h + ch + Integer.rotateRight(h, m & 0x1f);
        Integer.rotateLeft(m, this.state & 0x1f);
        // Three passes of k ^= -(h * m), each using the current k.
        for (int j = 0; j < 3; j++) {
          k ^= (h ^ h) - h * m;
        }
        cur.append(ch);
        // The mask 6 tests bits 1 and 2 together.
        if (((Integer.rotateLeft(k, 14) + m ^ h) & 6) == 0) {
          parts.add(cur.toString());
          cur = new StringBuilder();
        }
      }
      if (cur.length() > 0) parts.add(cur.toString());
      return parts;
    }

    /**
     * Emits one printable character per character of the first 64, read front to back.
     */
    public String hashTextAlt(String text) {
      int h = this.state;
      int k = 425708796;
      int m = Integer.reverseBytes(h) ^ 0x195fccfc;
      String s = text == null ? "" : text;
      int len = Math.min(s.length(), 64);
      StringBuilder out = new StringBuilder();
      for (int i = 0; i < len; i++) {
        char ch = s.charAt(i);
        int acc = Integer.rotateRight(m, k & 0x1f) - (m + ch) * 309;
        m ^= (this.state ^ m) + (h + m) * 479;
        int t = acc + h;
        int shift = ch & 0x1f;
        k = t ^ Integer.rotateRight(t, shift);
        h -= (h + this.state) * 437;
        // Four arms, with the default taking selector value 3.
        switch ((Integer.lowestOneBit(this.state) ^ m) & 3) {
          // h ^ h cancels, so h becomes state ^ m.
          case 0 -> h = h ^ h ^ (this.state ^ m);
          case 1 -> h += (h << (this.state & 0x1f)) + Integer.rotateRight(h, this.state & 0x1f);
          case 2 -> k -= (ch ^ h) - (h >> shift);
          default -> k ^= (k ^ k) + Integer.rotateRight(k, h & 0x1f);
        }
        out.append((char) (((Integer.rotateLeft(k, 7) - m ^ h) & 0x3f) + 32));
      }
      return out.toString();
    }

    /**
     * Same gcd scheme as euclidMix, but it seeds the offsets from a different mix.
     */
    public long euclidMixAlt(int a, int b) {
      int h = a ^ b ^ this.state;
      int m = Integer.bitCount(h) ^ 0x195fca99;
      int acc = m ^ m * m;
      int rep = 4; while (rep-- > 0) {
        acc = acc - (this.state * 425708185 - acc * acc) + 425707521;
      }

      int j = 4; while (j-- > 0) {
        int t = (h + acc) * 83 ^ (h + 425708185) * 833;
        h = t ^ (Integer.reverse(this.state) ^ acc) - ((acc | t) ^ acc & 0xef);
      }
      int u = ((0x195fca99 ^ (Integer.rotateRight(h, 25) ^ (acc ^ h))) + this.state) * 719;
      // Both operands are at least 1, so the loop starts with a nonzero divisor.
      long x = Math.abs((long) a) + (h & 0xff) + 1L;
      long y = Math.abs((long) b) + (u & 0xff) + 1L;
      while (y != 0) {
        long tmp = x % y;
        x = y;
        y = tmp;
      }
      // Groups as h ^ (rotateLeft(u, 10) - acc). The int is sign-extended before the xor with the
      // gcd.
      return x ^ (h ^ Integer.rotateLeft(u, 10) - acc);
    }

    /**
     * Files the first 32 elements in order under keys 0 to 3, storing each element xored with rot.
     */
    public Map<Integer, List<Integer>> bucketByRemainder(int[] arr) {
      int h = this.state;
      Integer.reverse(h);
      int len = arr == null ? 0 : Math.min(arr.length, 32);
      Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
      int acc = 425708249;
      for (int i = 0; i < len; i++) {
        int x = arr[i];
        // Only sel 1 folds the element into h. Other values leave h as it was.
        int sel = Integer.rotateLeft(acc, acc & 0x1f) & 3;
        if (sel == 1) {
          h -= acc ^ x;
        } else if (sel != 0) {
          Integer.bitCount(acc);
          Integer.reverseBytes(this.state);
        }
        int rot = Integer.rotateLeft(h, this.state & 0x1f);
        acc ^= (h | rot) ^ h & 0x344;
        // Clearing the sign bit keeps the remainder in 0..3.
        int key = ((Integer.rotateLeft(acc, 9) - rot ^ h) & 0x7fffffff) % 4;
        buckets.computeIfAbsent(key, ignored -> new ArrayList<>()).add(x ^ rot);
      }
      return buckets;
    }

}
