/*
 * Computes deterministic hash-style digests and transforms of ints, longs, doubles, strings,
 * arrays and string maps, each driven only by the seed field, its arguments and literal constants.
 * Each method copies seed into a few local int state words, walks its input one element at a time
 * (most inputs are capped at 16 by 16 matrix cells, 32 array elements or 64 characters), updates
 * those words per element and derives its output from them. No method writes a field, so calls
 * share only seed and can run in any order; the same seed and input give the same result, except
 * that mixWithSource also depends on HashMixer10.mixInt. Null arrays, strings and maps count as
 * empty, and several digests pack two 32-bit words into one long: a mixed expression in the high
 * word and one state word, read unsigned, in the low word.
 */
package app.hash57;

import app.hash77.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing helpers; every method folds its input with {@link #seed}. */
public final class Mixer2 {
  /**
   * Every method reads this as its starting state. It is public and non-final, so assigning a new
   * value changes the output of every later call on this instance.
   */
  public int seed = 298034;
  public final long salt;

  public Mixer2() {
    salt = 325890386L;
  }

  /**
   * Digests at most the first 16 rows and the first 16 cells of each row; null rows are skipped. A
   * null or empty matrix skips the loop, so the result comes only from the starting values of h, k
   * and state.
   */
  public long digestMatrix(int[][] matrix) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int h = 325890815;
    int k = reversed ^ 0x136cb2ff;
    // Math.min caps the row count at 16, so larger matrices ignore every row after index 15.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row != null) {
        int width = Math.min(row.length, 16);
        // each row is read from its last element backwards
        for (int c = 0; c < width; c++) {
          int x = matrix[r][width - 1 - c];
          // Precedence makes this rotateLeft(k, k & 31) ^ (k + h), subtracted from h.
          h -= Integer.rotateLeft(k, k & 0x1f) ^ k + h;
          int t = k - (k + state - (k + h));
          k = ((t + state) * 179 ^ (h + t) * 967) + t;
          for (int round = 0; round < 4; round++) {
            int bits = Integer.bitCount(k) ^ h;
            h -= bits + (state ^ this.seed);
            // Each round sets state to 2 * state + seed, with int overflow wrapping.
            state += this.seed + state;
          }
          int mixed = state + Integer.rotateLeft(h, x & 0x1f);
          // Because + binds tighter than &, sel is (seed + mixed) & 3, which is in 0..3. 0
          // multiplies (h + k) into k, 1 sets k to h - k, 2 subtracts x * h from k, and 3 adds x *
          // k to h.
          int sel = this.seed + mixed & 3;
          if (sel != 0) {
            if (sel != 1) {
              if (sel != 2) {
                if (sel != 3) {
                  h += mixed - h;
                } else {
                  h += x * k;
                }
              } else {
                k -= x * h - (h - h);
              }
            } else {
              k = h - k;
            }
          } else {
            k -= (h + k) * 121;
          }
          // The next cell starts from this state, so the digest depends on the order of cells and
          // not only on their values.
          state = mixed ^ Integer.rotateLeft(k, mixed & 0x1f);
        }
      }
    }
    // The high word is (rotateLeft(h, 2) - k) ^ state. The shift by 32 drops the sign extension,
    // and h & 0xffffffffL puts h in the low word without sign bits.
    return (long) (Integer.rotateLeft(h, 2) - k ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Returns min(64, max(0, n)) longs, so a negative n gives an empty list and n = 100 gives 64
   * entries. The start value x is seed ^ n, so lists for different n differ even in their first
   * entry.
   */
  public List<Long> expandLongs(int n) {
    int x = this.seed ^ n;
    int reversedBytes = Integer.reverseBytes(x);
    int h = 325890586;
    int k = reversedBytes ^ 0x136cb21a;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      for (int t = 0; t < 3; t++) {
        // Each round sets x to 2x + k, so three rounds give 8x + 7k.
        x += x + k;
      }
      h ^= k * x;
      k += Integer.rotateRight(h, h & 0x1f);
      // x -= x + h leaves x equal to -h, so the next element starts from -8h + 7k.
      x -= x + h;
      out.add(Long.valueOf((long) (Integer.rotateLeft(h, 22) + k ^ x) << 32 ^ h & 0xffffffffL));
    }
    return out;
  }

  /**
   * The result XORs the gcd of two adjusted magnitudes with a mix of a, b and seed, so swapping a
   * and b changes the result only through the mixing terms and the adjustments.
   */
  public long pairDigest(int a, int b) {
    int reversedBytes = Integer.reverseBytes(a ^ b ^ this.seed);
    int h = 325890552;
    int k = reversedBytes ^ 0x136cb1f8;
    // Precedence reads this as ((k | C) ^ (k & 0x150)) - (k + a), where C is the literal also used
    // in the next test.
    int m = ((k | 0x136cb1f8) ^ k & 0x150) - (k + a);
    if (((0x136cb1f8 | m) ^ 0x110) > 325890552) {
      k ^= Integer.rotateRight(325890552, a & 0x1f) + (k + 325890552) * 317;
      h = 325890552 + Integer.rotateRight(m, k & 0x1f);
    } else {
      m -= Integer.rotateRight(k, a & 0x1f);
    }
    int p = h + (h - this.seed ^ (m ^ h));
    int q = k - ((k + m) * 613 ^ p + p);
    int r = m ^ (p >>> (this.seed & 0x1f)) - (p << (m & 0x1f));
    // Working in long keeps Math.abs correct for Integer.MIN_VALUE (2147483648). Adding the low
    // byte of r and 1 makes x at least 1, so the gcd loop never divides by zero.
    long x = Math.abs((long) a) + (r & 0xff) + 1L;
    // y is at least 1 for the same reason. For example, a = 6 and b = 9 with both low bytes 0 give
    // x = 7 and y = 10, and the loop below reduces them to gcd 1.
    long y = Math.abs((long) b) + (p & 0xff) + 1L;
    // gcd of the two adjusted magnitudes
    while (y != 0) { long t = x % y; x = y; y = t; }
    // The gcd in x is XORed with r ^ (rotateLeft(p, 6) + q).
    return x ^ (r ^ Integer.rotateLeft(p, 6) + q);
  }

  /**
   * Reads the first min(length, 64) characters from last to first and appends them to the current
   * piece. A piece ends after a character whenever bit 0 of the check value is 0. Every piece is
   * non-empty and holds characters in reverse order, so joining the pieces gives the reversed
   * prefix. A null or empty string gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 325891314;
    int k = bitCount ^ 0x136cb4f2;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      k += this.seed * k ^ k + this.seed;
      for (int r = 0; r < 4; r++) {
        // lowestOneBit(state) ^ state clears the lowest set bit of state. The test compares that
        // value with h.
        if ((Integer.lowestOneBit(state) ^ state) == h) {
          k = (k & 0x1d ^ (this.seed | k)) + (h + k);
        } else {
          state ^= h * k;
        }
      }
      // sel is (state * h) & 3; both 2 and 3 take the first inner branch.
      int sel = state * h & 3;
      if (sel != 0) {
        if (sel != 1) {
          h = (h ^ state) + ((k | k) ^ k & 0x204);
        } else {
          state += (this.seed | k) ^ k & 0x49;
        }
      } else {
        h = Integer.lowestOneBit(k) ^ k;
      }
      state = Integer.rotateLeft(state, this.seed & 0x1f) + (k ^ this.seed);
      h -= (this.seed + h) * 721 ^ h >> (state & 0x1f);
      cur.append(ch);
      if (((Integer.rotateLeft(h, 24) + k ^ state) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the last characters when no cut followed them. Without this, the characters after
    // the last cut would be lost.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Spreads the first min(length, 64) characters, read from last to first, over 13 counters. Each
   * character adds 1 to 4 to a single counter, so the counts sum to between n and 4n, and an empty
   * string gives all zeros.
   */
  public int[] countBuckets13(String s) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int h = 325890428;
    int k = reversed ^ 0x136cb17c;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] cnt = new int[13];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = (k ^ (h + state) * 555) - (h ^ ch);
      // h ^ h is 0, so u is -(t + state) * 661.
      int u = (h ^ h) - (t + state) * 661;
      h = u + (u - this.seed);
      k = t + ((state + ch) * 221 - (t + h));
      for (int r = 0; r < 4; r++) {
        k -= state >> (k & 0x1f);
        h -= k;
      }
      for (int r = 0; r < 4; r++) {
        if ((Integer.reverseBytes(state) ^ state) > h) {
          h -= ((h | ch) ^ h & 0x2ee) + (h ^ state);
        } else {
          h ^= state * k;
        }
      }
      // Masking with 0x7fffffff clears the sign bit, so the remainder mod 13 is a valid index
      // 0..12. The amount added is (k & 3) + 1.
      cnt[((Integer.rotateLeft(h, 8) - k ^ state) & 0x7fffffff) % 13] += (k & 3) + 1;
    }
    return cnt;
  }

  /**
   * out[i] holds the running total after subtracting the first i + 1 terms, computed in long
   * arithmetic that wraps. At most 32 values are read, and the output has the same length as the
   * part read.
   */
  public long[] runningSums(int[] values) {
    int state = this.seed;
    int h = Integer.reverse(state) ^ 0x136cb476;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int m = state + (state ^ 0x136cb476);
      int p = h - (x + 325891190) * 171;
      // r counts down 2, 1, 0, and the test compares against the current r, so the threshold drops
      // each round.
      for (int r = 2; r >= 0; r--) {
        if ((Integer.reverseBytes(this.seed) ^ p) > r) {
          m = (p + p) * 311;
        } else {
          m ^= Integer.rotateLeft(m, this.seed & 0x1f) + (m - m);
        }
      }
      state = m ^ p;
      h = p - ((p ^ state) - (325891190 + p) * 955);
      // Each term's high word is (rotateLeft(C, 2) - h) ^ state. Its low word is the literal
      // 325891190, so only the high word varies between terms.
      acc -= (long) (Integer.rotateLeft(325891190, 2) - h ^ state) << 32 ^ 325891190 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Returns one output character for each of the first min(length, 64) input characters, taken
   * from last to first. A null input gives the empty string.
   */
  public String scrambleString(String s) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 325890954;
    int k = bitCount ^ 0x136cb38a;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // The loop body runs once with r = 0, so t >> 0 is just t.
      for (int r = 0; r < 1; r++) {
        // k ^ k is 0, so t is (seed | k) ^ (k & 0x7a).
        int t = k ^ k ^ ((this.seed | k) ^ k & 0x7a);
        state = t - (t >> (r & 0x1f) ^ t >>> (t & 0x1f));
      }
      // Sets h to h ^ 2h.
      h ^= h + h;
      if ((h ^ state) >= state) {
        int t = k + ((h + h) * 715 ^ ((state | ch) ^ state & 0x226));
        k = t ^ (h >> (t & 0x1f)) + (state >>> (h & 0x1f));
      } else {
        h += (state | state) ^ state & 0x396 ^ ((k | h) ^ k & 0x3a5);
      }
      state = state + (k >> (state & 0x1f)) ^ k - ch - (k + h);
      // printable range ' ' .. '_'
      sb.append((char) (((Integer.rotateLeft(h, 21) - k ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Returns the index of the last element for which the mixed check value equals target, or -1
   * when none does or values is null or empty. The comparison is against a hash of the running
   * state, not against values[i] itself, and only the first 32 elements are scanned.
   */
  public int indexOfMatch(int[] values, int target) {
    int x = this.seed ^ target;
    int reversedBytes = Integer.reverseBytes(x);
    int h = 325890585;
    int k = reversedBytes ^ 0x136cb219;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int r = -1;
    for (int i = 0; i < n; i++) {
      int val = values[i];
      int t = x - (Integer.reverse(val) ^ h);
      k = (k ^ t) + (t << (h & 0x1f));
      for (int j = 1; j >= 0; j--) {
        // j runs 1, then 0, so the branch can change between the two rounds as h changes.
        if (t * h > j) {
          h ^= Integer.rotateRight(t, val & 0x1f) ^ ((k | k) ^ k & 0x3b8);
        } else {
          h += t * t - (Integer.reverseBytes(t) ^ t);
        }
      }
      int u = k + t;
      // u * 143 - u * 131 equals 12 * u in wrapping int arithmetic.
      h = h - ((t | t) ^ t & 0x1b8) - (u * 143 - u * 131);
      x = t + (val * h + (h << (k & 0x1f)));
      if ((Integer.rotateLeft(h, 3) - k ^ x) == target) {
        // A later match overwrites this, so the last matching index is returned.
        r = i;
      }
    }
    return r;
  }

  /**
   * Copies every entry into a new LinkedHashMap in m's iteration order. Each new key is p + key +
   * a hex tag computed from the running state. A null key becomes "null" through String.valueOf,
   * as does a null value. A null map gives an empty map, and a null prefix counts as empty. If two
   * entries produce the same new key, the later value replaces the earlier one.
   */
  public Map<String, String> prefixKeys(Map<String, String> m, String p) {
    int state = this.seed;
    int reversedBytes = Integer.reverseBytes(state);
    int h = 325890736;
    int k = reversedBytes ^ 0x136cb2b0;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (p == null) {
      p = "";
    }
    for (Map.Entry<String, String> e : m.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int t = (k - (Integer.reverseBytes(h) ^ state ^ state + k) + h) * 417;
      // sel is ((t + h) * 463) & 3. Value 1 rotates t, 2 shifts h by seed, 3 mixes the key's
      // hashCode into h, and 0 adds a rotation of state to h.
      int sel = (t + h) * 463 & 3;
      if (sel != 0) {
        if (sel == 1) {
          t = Integer.rotateLeft(t, state & 0x1f) ^ (h ^ t);
        } else if (sel != 2) {
          if (sel != 3) {
            t -= (t + hash) * 871 - (hash ^ t);
          } else {
            h -= Integer.reverseBytes(hash) ^ state ^ h >>> (h & 0x1f);
          }
        } else {
          h += h << (this.seed & 0x1f);
        }
      } else {
        // t ^ t is 0, so only the rotation is added.
        h += Integer.rotateLeft(state, h & 0x1f) + (t ^ t);
      }
      // k becomes t * (1 - seed) in wrapping arithmetic.
      k = t - this.seed * t;
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(h, 25) ^ state ^ k), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Follows the same gcd-then-mix scheme as pairDigest with different mixing terms. Both gcd
   * operands are at least 1, so the loop always ends.
   */
  public long combineGcd(int x, int y) {
    int a = x ^ y ^ this.seed;
    Integer.bitCount(a);
    int c = 325890470;
    int e = 0x136cb1a6 ^ a;
    // c ^ c is 0, so the test is e != 0, and e ^= c ^ e sets e to c. After two rounds e equals c,
    // unless e started at 0 (a equal to the literal), in which case e stays 0.
    for (int i = 0; i < 2; i++) { if ((c ^ c) != e) { e ^= c ^ e; } else { c -= (e - e); } }
    // Precedence gives c ^ (seed * c + (a << (x & 31))).
    int d = c ^ this.seed * c + (a << (x & 0x1f));
    long m = Math.abs((long) x) + (a & 0xFF) + 1L;
    long n = Math.abs((long) y) + (d & 0xFF) + 1L;
    // Euclid's algorithm on longs; m ends as the gcd.
    while (n != 0) { long tmp = m % n; m = n; n = tmp; }
    return m ^ (a ^ Integer.rotateLeft(d, 23) + e);
  }

  /**
   * Returns the last index whose mixed check value equals target, or -1 when none does. At most 32
   * elements are scanned, and the check uses the running state, not the raw element.
   */
  public int scanIndexOf(int[] values, int target) {
    int h = this.seed ^ target;
    int reversedBytes = Integer.reverseBytes(h);
    int y3 = 325890665;
    int q3 = reversedBytes ^ 0x136cb269;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int val = values[i];
      // ops[1] is built from h before this round's first multiplication, so h is multiplied by
      // seed + y3 and then by the old h ^ q3.
      int[] ops = {this.seed + y3, h ^ q3};
      for (int k = 0; k < 2; k++) {
        h *= ops[k];
      }
      int doubled = y3 + y3;
      int sel = doubled * 641 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            y3 = q3 << (q3 & 0x1f);
          } else {
            h = (h ^ val) + (q3 + q3) * 643;
          }
        } else {
          y3 += doubled * 995 ^ y3 >> (val & 0x1f);
        }
      } else {
        y3 ^= q3 - this.seed - (y3 - y3);
      }
      y3 ^= y3 >>> (h & 0x1f);
      h -= (q3 | h) ^ q3 & 0x3b8 ^ h >> (y3 & 0x1f);
      q3 += val * y3;
      // Later matches overwrite idx, so the highest matching index wins.
      if ((Integer.rotateLeft(y3, 13) - q3 ^ h) == target) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Produces one int for each of the first 32 elements. Each output depends on every earlier
   * element through the state carried in state, m and n2.
   */
  public int[] transformInts(int[] values) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int m = 325890601;
    int n2 = reversed ^ 0x136cb229;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      // sel is (state * m) & 3. 1 rotates state, 2 rebuilds state from n2 ^ m, 3 rotates n2 and
      // mixes in x, and 0 lowers m.
      int sel = state * m & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              n2 += state ^ state;
            } else {
              n2 = Integer.rotateLeft(n2, state & 0x1f) - (state - x);
            }
          } else {
            state = n2 ^ m;
          }
        } else {
          state ^= Integer.rotateLeft(state, this.seed & 0x1f) + ((state | state) ^ state & 0x49);
        }
      } else {
        m -= n2 + state + (state >> (n2 & 0x1f));
      }
      int mx = n2 + (Integer.lowestOneBit(state) ^ m ^ n2 * m);
      int shift = m & 0x1f;
      int rotated = Integer.rotateLeft(m, shift);
      n2 = (mx - (rotated + (mx + this.seed))) * x + (m >>> shift);
      // m -= m - X sets m to X. Here X is seed + ((state | m) ^ (m & 0x367)).
      m -= m - this.seed - ((state | m) ^ m & 0x367);
      state = this.seed * m;
      // m does not change inside this loop, so n2 alternates between its entry value N and N ^
      // (seed * m). The last round computes state from N, and n2 leaves the loop as N ^ (seed *
      // m).
      for (int r = 0; r < 3; r++) {
        state = n2 - this.seed - (m + this.seed) * 635;
        n2 ^= this.seed * m;
      }
      out[i] = Integer.rotateLeft(m, 19) + n2 ^ state;
    }
    return out;
  }

  /**
   * Reads the first min(length, 64) characters in order. A piece ends after a character whenever
   * bit 1 of the check value is 0, and the pieces joined together give the prefix unchanged.
   */
  public List<String> splitByMask(String s) {
    int a3 = this.seed;
    int bitCount = Integer.bitCount(a3);
    int b3 = 325891003;
    int c3 = bitCount ^ 0x136cb3bb;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      Integer.rotateRight(c3, b3 & 0x1f);
      for (int j = 0; j < 3; j++) {
        a3 += Integer.lowestOneBit(c3) ^ b3;
      }
      b3 += a3 - this.seed - (c3 + c3) * 711;
      a3 = c3 * c3 ^ Integer.rotateRight(c3, ch & 0x1f);
      c3 = (c3 + a3) * 859;
      // sel is (a3 - seed) & 3.
      int sel = 3 & a3 - this.seed;
      if (sel != 0) {
        if (sel != 1) {
          // When sel is 3, b3 ^= b3 ^ ch leaves b3 equal to ch. When sel is 2, a product of c3 and
          // a3 is XORed in.
          b3 ^= sel != 2 ? b3 ^ ch : c3 * a3 + (b3 + a3) * 567;
        } else {
          c3 -= (this.seed + c3) * 539;
        }
      } else {
        b3 += this.seed * c3 + Integer.rotateRight(b3, b3 & 0x1f);
      }
      cur.append(ch);
      if (((Integer.rotateLeft(b3, 6) + c3 ^ a3) & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Groups the first 32 values, taken from last to first, into at most five buckets with keys
   * 0..4. The TreeMap keeps keys in ascending order and holds only buckets that received a value.
   * Each stored entry is x ^ p2, not x itself, and each list holds its values in processing order.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
    int state = this.seed;
    int reversedBytes = Integer.reverseBytes(state);
    int t2 = 325890639;
    int p2 = reversedBytes ^ 0x136cb24f;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = values[n - 1 - i];
      int shift = x & 0x1f;
      int u0 = t2 ^ t2 << shift;
      int u1 = state - (state + state) * 499;
      state = u1 + (this.seed ^ u1);
      int[] shifts = new int[3];
      p2 ^= Integer.rotateRight(p2, p2 & 0x1f);
      int u2 = u0 ^ (this.seed ^ u0) - (u0 ^ p2);
      shifts[0] = Integer.rotateLeft(p2, shift);
      shifts[1] = state - p2;
      shifts[2] = state + state;
      for (int j = 0; j < 3; j++) {
        // Each round subtracts a left shift of p2 from itself, with the shift taken from the low
        // five bits of shifts[j].
        p2 -= p2 << (shifts[j] & 0x1f);
      }
      state *= p2;
      t2 = u2 ^ (u2 + p2 ^ ((p2 | state) ^ p2 & 0x224));
      // The sign bit is cleared before the remainder, so bk is always in 0..4.
      int bk = ((Integer.rotateLeft(t2, 8) ^ state ^ p2) & 0x7fffffff) % 5;
      List<Integer> bag = m.computeIfAbsent(bk, z -> new ArrayList<>()); bag.add(x ^ p2);
    }
    return m;
  }

  public int mixWithSource(int k) {
    // A new HashMixer10 is built on every call. The result depends on its mixInt output as well as on
    // seed.
    int sourced = new HashMixer10().mixInt(k);
    // sourced enters twice: here through x, and again below as m or through q.
    int x = this.seed ^ sourced;
    int h = 0x136cb3cf ^ Integer.reverseBytes(x);
    int m;
    if (Integer.rotateRight(133, x & 0x1f) >= h) {
      // (x | x) ^ (x & 0x1bc) equals x with the bits of 0x1bc cleared.
      m = 133 + ((x | x) ^ x & 0x1bc);
      h = x - this.seed;
    } else {
      // 133 - (133 - sourced) is simply sourced.
      m = 133 - (133 - sourced);
    }
    int p = h ^ ((x | h) ^ x & 0x16c);
    // With r = 2, x becomes -t; with r = 1, x becomes 0; with r = 0, t is 0 * p ^ (m ^ p), so x
    // always leaves the loop as m ^ p.
    for (int r = 2; r >= 0; r--) {
      int t = x * p ^ (m ^ p);
      x = t - t * r;
    }
    int q = m + (x - sourced);
    // q ^ q - q parses as q ^ ((q - q) + (sourced + x) * 729), so the rotated value is q ^
    // ((sourced + x) * 729).
    return Integer.rotateLeft(q ^ q - q + (sourced + x) * 729, 26) - p ^ x;
  }

  /**
   * out[i] is the XOR of the first i + 1 packed terms, so each entry extends the previous one. At
   * most 32 values are read.
   */
  public long[] prefixHashes(int[] values) {
    int seed9 = this.seed;
    int bitCount = Integer.bitCount(seed9);
    int u9 = 325890442;
    int p3 = bitCount ^ 0x136cb18a;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int z9 = u9 + p3 * p3;
      int v9 = p3 ^ p3 >> (this.seed & 0x1f);
      p3 = v9 + ((z9 << (v9 & 0x1f)) - (v9 ^ v9)) - (z9 + z9) * 955;
      for (int j = 4; j > 0; j--) {
        // The condition compares seed9 * seed with the round number j (4 down to 1). Either branch
        // overwrites p3, and the first branch still reads the previous p3.
        p3 = seed9 * this.seed != j ? ((this.seed | seed9) ^ seed9 & 0x3b6) - (p3 ^ Integer.bitCount(p3)) : this.seed * z9;
      }
      // The branch depends on the product of p3 and the current value, so the input value steers
      // how u9 is rebuilt.
      if (p3 * x < z9) {
        Integer.reverseBytes(x);
        u9 = p3 - this.seed ^ p3 >>> (x & 0x1f);
      } else {
        u9 = z9 + ((Integer.bitCount(z9) ^ z9) - this.seed * p3);
      }
      seed9 += u9 * u9;
      // The high word mixes u9, p3 and seed9; the low word is u9 read unsigned.
      acc ^= (long) (Integer.rotateLeft(u9, 2) + p3 ^ seed9) << 32 ^ u9 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Reads the first min(length, 64) characters from last to first. A piece ends when bits 0 and 2
   * of the check value are both 0 (mask 5), so cuts come less often than with a single-bit test.
   */
  public List<String> splitByRule(String s) {
    int a = this.seed;
    int reversedBytes = Integer.reverseBytes(a);
    int b = 325891310;
    int c = reversedBytes ^ 0x136cb4ee;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = c + (b + b) * 47;
      b = this.seed * t;
      a = Integer.rotateLeft(b, a & 0x1f);
      int shift = ch & 0x1f;
      c = t + ((t ^ t) - (t << shift)) ^ (a << shift) + (this.seed ^ b);
      for (int j = 0; j < 4; j++) {
        // The test uses the wrapped product, so overflow can decide the branch.
        if (a * c <= c) {
          b += Integer.highestOneBit(a) ^ c;
        } else {
          c = (c + b) * 783 ^ b + b;
        }
      }
      for (int j = 0; j < 3; j++) {
        a += (this.seed | c) ^ c & 0xea;
        b *= a;
      }
      cur.append(ch);
      if (((Integer.rotateLeft(b, 19) - c ^ a) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * The loop runs i = 2, 1, 0. Each round either adds k to s or rotates h by i and mixes in mask,
   * depending on s - seed compared with mask.
   */
  public int mixWithKey(int k) {
    int h = this.seed ^ k;
    int reversedBytes = Integer.reverseBytes(h);
    int s = 325890934;
    int t3 = reversedBytes ^ 0x136cb376;
    int mask = t3 ^ (Integer.rotateRight(h, h & 0x1f) ^ (Integer.bitCount(t3) ^ h));
    for (int i = 2; i >= 0; i--) {
      if (s - this.seed < mask) {
        s += k;
      } else {
        h = Integer.rotateRight(h, i & 0x1f) ^ (Integer.bitCount(s) ^ mask);
      }
    }
    // h ^ (s ^ s) is just h, so shift is either h rotated by mask or h unchanged.
    int shift = h * mask > 22 ? Integer.rotateLeft(h, mask & 0x1f) : h ^ (s ^ s);
    int z2 = s - (((this.seed | mask) ^ mask & 0x13d) - (s - k));
    // Precedence gives k ^ mask ^ (shift - z2) ^ (rotateLeft(z2, 17) + mask).
    return k ^ mask ^ shift - z2 ^ Integer.rotateLeft(z2, 17) + mask;
  }

  /**
   * Scales each of the first 32 values by a factor of 1 to 128 and divides by |r6| + 1, which is
   * at least 1. NaN and infinities pass through by IEEE rules, and zero stays zero apart from
   * sign. For example, a factor of 1 with r6 = 0 returns the value unchanged.
   */
  public double[] scaleDoubles(double[] values) {
    int w6 = this.seed;
    int reversedBytes = Integer.reverseBytes(w6);
    int q6 = 325890391;
    int r6 = reversedBytes ^ 0x136cb157;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE bit pattern feed the state.
      int b6 = (int) Double.doubleToLongBits(values[i]);
      int product = w6 * r6;
      for (int t = 0; t < 4; t++) {
        q6 ^= q6 >>> (q6 & 0x1f);
      }
      int sel = Integer.rotateLeft(w6, q6 & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              q6 = (r6 | r6) ^ r6 & 0x2f0 ^ (this.seed ^ w6);
            } else {
              q6 -= (w6 + w6) * 539 + (q6 + b6);
            }
          } else {
            w6 ^= product;
          }
        } else {
          r6 -= (this.seed | r6) ^ r6 & 0x397 ^ r6 + q6;
        }
      } else {
        q6 = (q6 >> (b6 & 0x1f)) + ((r6 | w6) ^ r6 & 0x1aa);
      }
      // Precedence gives (q6 | w6) ^ (w6 & 0x20f).
      q6 = (q6 | w6) ^ w6 & 0x20f;
      int t = r6 - (r6 << (b6 & 0x1f));
      w6 -= Integer.rotateLeft(q6, w6 & 0x1f);
      r6 = t - ((Integer.highestOneBit(w6) ^ t) + (w6 - w6));
      // The masked value is 0..127, so the multiplier is 1.0..128.0.
      out[i] = values[i] * (((Integer.rotateLeft(q6, 25) ^ w6 ^ r6) & 0x7f) + 1.0) / (Math.abs((double) r6) + 1.0);
    }
    return out;
  }

  /**
   * Returns the last index whose mixed check value equals target, or -1 when none does. The check
   * is on running state, not on values[i], and at most 32 elements are scanned.
   */
  public int indexOfTarget(int[] values, int target) {
    int c = this.seed ^ target;
    int reversedBytes = Integer.reverseBytes(c);
    int p4 = 325890593;
    int q4 = reversedBytes ^ 0x136cb221;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int sel = q4 - q4 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              p4 ^= (x | q4) ^ q4 & 0x7d;
            } else {
              q4 = Integer.rotateRight(q4, q4 & 0x1f) ^ q4 * c;
            }
          } else {
            c += (x + q4) * 651;
          }
        } else {
          c ^= c * p4 - q4 * q4;
        }
      } else {
        q4 -= (x + p4) * 783 + p4 * c;
      }
      int t = q4 - ((c ^ p4) + (q4 + q4) * 499);
      int u = c - (p4 ^ t);
      c = Integer.rotateLeft(p4, t & 0x1f) - (u ^ t);
      int w = t ^ (Integer.reverseBytes(p4) ^ c) - (c + c);
      q4 = w - (c << (w & 0x1f) ^ p4 * p4);
      if ((Integer.rotateLeft(p4, 31) ^ c ^ q4) == target) {
        // Overwritten by any later match.
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Mixes one int with seed in a fixed number of steps, with no loop over input.
   */
  public int mixOne(int x) {
    int a = x ^ this.seed;
    int reversed = Integer.reverse(a);
    int b = 325890931;
    int d = reversed ^ 0x136cb373;
    int c = a ^ Integer.rotateRight(a, this.seed & 0x1f) - (this.seed ^ d);
    for (int i = 3; i > 0; i--) {
      c ^= (c + b) * 735;
      // b -= b - i - Y sets b to i + Y, where Y is (b | d) ^ (b & 0x366). Since i runs 3, 2, 1,
      // each round adds a different small offset.
      b -= b - i - ((b | d) ^ b & 0x366);
    }
    int e = d - (c ^ b);
    int f = b ^ (Integer.lowestOneBit(b) ^ c) + (c ^ c);
    // Precedence gives (c + (f + e) * 641) ^ (rotateLeft(f, 19) - e).
    return c + (f + e) * 641 ^ Integer.rotateLeft(f, 19) - e;
  }

  /**
   * Counts tagged keys among the first 32 entries. Each key is trimmed, or becomes "" when null
   * (using hash 0), and gets a hex tag of a value in 0..31, which is one or two hex digits. The
   * LinkedHashMap keeps first-seen order, and the counts sum to the number of keys read.
   */
  public Map<String, Integer> countTrimmedKeys(String[] keys) {
    int k8 = this.seed;
    int bitCount = Integer.bitCount(k8);
    int t8 = 325890484;
    int u8 = bitCount ^ 0x136cb1b4;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key = keys[i];
      int code = key == null ? 0 : key.hashCode();
      int v8 = t8 - ((this.seed ^ t8) - Integer.rotateLeft(u8, code & 0x1f));
      Integer.bitCount(v8);
      for (int j = 0; j < 3; j++) {
        k8 += u8 + v8 ^ this.seed * v8;
      }
      k8 ^= v8 * v8;
      t8 = v8 + v8 - (v8 + this.seed);
      String k9 = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(t8, 4) ^ k8 ^ u8) & 0x1f);
      // A repeated tagged key adds to its count instead of replacing it.
      m.put(k9, m.getOrDefault(k9, 0) + 1);
    }
    return m;
  }

  /**
   * Mixes a single int with seed through fixed rounds.
   */
  public int mixSingle(int x) {
    int a0 = this.seed ^ x;
    int c0 = Integer.reverseBytes(a0) ^ 0x136cb329;
    for (int i = 0; i < 3; i++) {
      a0 ^= Integer.bitCount(a0) ^ c0 ^ ((0x136cb329 | a0) ^ 0x229);
    }
    int d0 = Integer.rotateLeft(325890857, 9) - ((0x136cb329 | c0) ^ 8);
    int b0 = Integer.rotateRight(c0, this.seed & 0x1f) + (c0 - (325890857 - (c0 ^ x)));
    int e0 = b0 + ((d0 >> (x & 0x1f)) - ((this.seed | b0) ^ b0 & 0x8d));
    int acc = e0 - (c0 >>> (c0 & 0x1f) ^ Integer.rotateLeft(e0, d0 & 0x1f));
    for (int j = 0; j < 4; j++) {
      // d0 does not change in this loop, so only the low two bits XORed by j decide each round's
      // branch.
      if ((d0 ^ j) > 27) {
        acc += (d0 | x) ^ d0 & 0xd7 ^ (d0 ^ x);
      } else {
        acc -= (c0 ^ this.seed) + this.seed * d0;
      }
    }
    return Integer.rotateLeft(acc, 3) ^ d0 ^ c0;
  }

  /**
   * Reads the first min(length, 64) characters in order. A piece ends when bit 0 of the check
   * value is 0, and the pieces joined together give the prefix.
   */
  public List<String> splitOnParity(String s) {
    int a4 = this.seed;
    int reversedBytes = Integer.reverseBytes(a4);
    int d4 = 325891353;
    int b4 = reversedBytes ^ 0x136cb519;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      // sel is the low two bits of d4 rotated by seed. 0 rebuilds b4, 1 rebuilds a4, and 2 or 3
      // leave both as they are.
      int sel = Integer.rotateRight(d4, this.seed & 0x1f) & 3;
      if (sel != 0) {
        if (sel != 1) {
          Integer.bitCount(b4);
        } else {
          a4 = (Integer.reverse(this.seed) ^ b4) + d4 * b4;
        }
      } else {
        b4 = (b4 + b4) * 769 ^ (d4 + this.seed) * 445;
      }
      // a4 - a4 is 0, so the rotated a4 is byte-reversed unchanged.
      b4 -= (Integer.reverseBytes(Integer.rotateRight(a4, ch & 0x1f) - (a4 - a4)) ^ a4) - ((b4 | a4) ^ b4 & 0x67);
      d4 = (a4 + b4) * 547;
      cur.append(ch);
      if (((Integer.rotateLeft(d4, 24) + b4 ^ a4) & 1) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Computes one hash for each of the first 32 values and returns the hashes sorted, ascending or,
   * when descending is set, descending. The sorted array no longer lines up with input positions.
   * The insertion sort is stable and quadratic, and n is at most 32.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int q8 = this.seed;
    int r8 = 0x136cb369 ^ Integer.reverseBytes(q8);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = Integer.reverse(q8) ^ r8;
      r8 = (r8 ^ t) + (Integer.bitCount(q8) ^ r8);
      q8 ^= ((q8 | q8) ^ q8 & 0x39c) + (r8 >>> (t & 0x1f));
      int u = t - (r8 * x + (q8 >> (r8 & 0x1f)));
      int w = u + (r8 + u + (q8 - x));
      for (int j = 0; j < 2; j++) {
        if (((r8 | q8) ^ r8 & 0x207) <= w) {
          q8 += Integer.rotateRight(r8, q8 & 0x1f);
        } else {
          q8 = r8 * r8;
        }
      }
      for (int j = 0; j < 3; j++) {
        q8 += q8 * w - ((w | r8) ^ w & 0x1ec);
      }
      // These hashes are sorted in place next, using signed int order.
      out[i] = Integer.rotateLeft(w, 1) + r8 ^ q8;
    }
    // insertion sort
    for (int i = 1; i < n; i++) { int key = out[i]; int j = i - 1; while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; } out[j + 1] = key; }
    return out;
  }

  /**
   * Reads the first min(length, 64) characters from last to first. A piece ends when bits 0 and 2
   * of the check value are both 0.
   */
  public List<String> splitWords(String s) {
    int a5 = this.seed;
    int b5 = Integer.reverse(a5) ^ 0x136cb163;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int d5 = b5 ^ (a5 >>> (b5 & 0x1f) ^ b5 * a5);
      // d5 - d5 is 0, so the test is simply whether a5 is non-negative.
      if (d5 - d5 <= a5) {
        a5 = Integer.rotateRight(325890403, d5 & 0x1f);
      } else {
        d5 -= (0x136cb163 | ch) ^ 2 ^ 325890403 - a5;
      }
      int c5 = d5 ^ 325890403 + d5 - ((d5 | a5) ^ d5 & 0x44);
      int e5 = c5 ^ (a5 ^ this.seed) + (c5 >> (c5 & 0x1f));
      b5 = e5 ^ (e5 - this.seed ^ a5 - a5);
      Integer.bitCount(a5);
      for (int j = 0; j < 3; j++) {
        a5 += (this.seed | a5) ^ a5 & 0x3cc;
      }
      cur.append(ch);
      // The check rotates a literal rather than state, so only b5 and a5 vary it.
      if (((Integer.rotateLeft(325890403, 22) - b5 ^ a5) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Uses the same scaling form as scaleDoubles: each of the first 32 values is multiplied by
   * 1..128 and divided by |h| + 1, which is at least 1.
   */
  public double[] normalizeDoubles(double[] values) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int g = 325890957;
    int h = reversed ^ 0x136cb38d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int b = (int) Double.doubleToLongBits(values[i]);
      int k = g * g - (Integer.reverseBytes(state) ^ g);
      int f;
      // The branch compares a scaled h with k, so int overflow in (h + h) * 729 can decide it.
      if ((h + h) * 729 > k) {
        f = h + (h - this.seed);
        g ^= (k ^ g) + ((k | g) ^ k & 0x2b3);
      } else {
        f = h - ((k | k) ^ k & 0x35c);
      }
      int[] ops = new int[3];
      h = (f >>> (k & 0x1f)) + (g ^ k);
      ops[0] = (k | h) ^ k & 0x63;
      ops[1] = Integer.reverse(k) ^ h;
      ops[2] = this.seed * h;
      for (int j = 0; j < 3; j++) {
        int op = ops[j];
        g += k >> (op & 0x1f) ^ h - op;
      }
      state = k - ((Integer.reverseBytes(h) ^ g) + Integer.rotateRight(k, b & 0x1f));
      // The masked value is 0..127, so the multiplier is 1.0..128.0.
      out[i] = values[i] * (((Integer.rotateLeft(g, 23) - h ^ state) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Groups the first 32 values, taken from last to first, under keys 0..2, in the order each key
   * is first hit. Each stored entry is x ^ u6 rather than x.
   */
  public Map<Integer, List<Integer>> groupByModulo3(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int t6 = 325891270;
    int u6 = bitCount ^ 0x136cb4c6;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = values[n - 1 - i];
      for (int j = 0; j < 3; j++) {
        // Each round compares state squared, with wrapping, against u6.
        if (state * state == u6) {
          u6 -= Integer.rotateRight(t6, u6 & 0x1f) + Integer.rotateRight(u6, x & 0x1f);
        } else {
          state -= t6 + state - (Integer.bitCount(t6) ^ u6);
        }
      }
      int w6 = t6 ^ state * x;
      int y2 = state + ((w6 ^ w6) - (state ^ w6));
      state = y2 ^ w6 - y2;
      t6 = w6 + (state - x);
      // The sign bit is cleared before % 3, so key6 is always 0, 1 or 2.
      int key6 = ((Integer.rotateLeft(t6, 29) + u6 ^ state) & 0x7fffffff) % 3;
      List<Integer> lst6 = m.computeIfAbsent(key6, k -> new ArrayList<>()); lst6.add(x ^ u6);
    }
    return m;
  }

  /**
   * Folds the first 32 longs, from last to first, into one packed long. An empty or null array
   * returns the packed starting values.
   */
  public long foldLongs(long[] values) {
    // This local shadows the field, so seed below is running state while this.seed still reads the
    // field.
    int seed = this.seed;
    int reversedBytes = Integer.reverseBytes(seed);
    int h = 325890849;
    int m = reversedBytes ^ 0x136cb321;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      // XORs the high half of v into the low half before narrowing, so both halves of v affect ru.
      int ru = (int) (v ^ v >>> 32);
      Integer.highestOneBit(ru);
      for (int t = 0; t < 2; t++) {
        h = (h >> (h & 0x1f)) - (seed ^ m);
      }
      int r = seed ^ h - this.seed;
      int z = m + (r - m + (r + ru));
      seed = r - ((r | z) ^ r & 0x2d);
      m = z + (Integer.rotateRight(seed, ru & 0x1f) - (seed + h) * 293);
    }
    return (long) (Integer.rotateLeft(h, 18) ^ seed ^ m) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Spreads the first min(length, 64) characters, from last to first, over 10 counters, adding 1
   * to 4 per character.
   */
  public int[] countModulo10(String s) {
    int vv = this.seed;
    int bitCount = Integer.bitCount(vv);
    int ww = 325891111;
    int xx = bitCount ^ 0x136cb427;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] cnt = new int[10];
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      for (int j = 0; j < 2; j++) { ww ^= Integer.reverseBytes(ww); }
      int yy = ww - (ww * vv + (ww >>> (ww & 0x1f)));
      // xx - (xx ^ xx) is xx and vv - vv is 0, so xx becomes lowestOneBit(xx) ^ vv.
      xx = (Integer.lowestOneBit(xx - (xx ^ xx)) ^ vv) + (vv - vv);
      vv -= xx >> (vv & 0x1f);
      // Only lowestOneBit(ch) enters, so characters with the same lowest set bit, such as 'A' and
      // 'C', have the same effect here.
      ww = yy ^ (Integer.lowestOneBit(ch) ^ yy) + xx * yy;
      // The sign bit is cleared, so the index is 0..9.
      cnt[((Integer.rotateLeft(ww, 22) ^ vv ^ xx) & 0x7fffffff) % 10] += (xx & 3) + 1;
    }
    return cnt;
  }

  /**
   * out[i] is the running total after subtracting the first i + 1 packed terms. Long arithmetic
   * wraps.
   */
  public long[] cumulativeHashes(int[] values) {
    int z0 = this.seed;
    int bitCount = Integer.bitCount(z0);
    int h0 = 325891320;
    int m0 = bitCount ^ 0x136cb4f8;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int w0 = m0 - (h0 >>> (z0 & 0x1f)) - (this.seed + z0 + ((h0 | x) ^ h0 & 0x275))
          ^ (h0 ^ z0) - (Integer.lowestOneBit(x) ^ h0);
      Integer.highestOneBit(this.seed);
      for (int t = 0; t < 4; t++) {
        w0 -= Integer.lowestOneBit(h0) ^ h0;
      }
      for (int t = 0; t < 4; t++) {
        h0 += h0 + this.seed + (w0 ^ h0);
        z0 += (this.seed + h0) * 39 + (z0 << (z0 & 0x1f));
      }
      m0 = Integer.bitCount(w0) ^ h0;
      z0 -= (h0 | z0) ^ h0 & 0x22;
      // The high word mixes h0, m0 and z0; the low word is h0 read unsigned.
      acc -= (long) (Integer.rotateLeft(h0, 6) - m0 ^ z0) << 32 ^ h0 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Scales each of the first 32 values by 1..128 and divides by |v7| + 1. The factor comes from
   * state that never reads the values, so it depends only on seed and position.
   */
  public double[] weightDoubles(double[] values) {
    int x7 = this.seed;
    int bitCount = Integer.bitCount(x7);
    int u7 = 325891180;
    int v7 = bitCount ^ 0x136cb46c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      // v7 ^ v7 is 0, so this adds highestOneBit(x7) ^ v7 to v7.
      v7 -= (v7 ^ v7) - (Integer.highestOneBit(x7) ^ v7);
      // x7 - x7 is 0, so t is u7 - v7.
      int t = x7 - x7 + (u7 - v7);
      x7 = x7 ^ Integer.rotateRight(v7, this.seed & 0x1f) ^ this.seed * v7;
      u7 = (x7 >> (t & 0x1f) ^ Integer.rotateRight(x7, v7 & 0x1f)) + t;
      for (int r = 3; r > 0; r--) {
        if ((Integer.lowestOneBit(u7) ^ u7) == r) {
          x7 ^= Integer.rotateLeft(u7, v7 & 0x1f);
        } else {
          v7 ^= (u7 << (r & 0x1f)) + (u7 + u7) * 335;
        }
      }
      out[i] = values[i] * (((Integer.rotateLeft(u7, 22) + v7 ^ x7) & 0x7f) + 1.0) / (Math.abs((double) v7) + 1.0);
    }
    return out;
  }

  /**
   * Returns one character in the range 32..95 for each of the first min(length, 64) input
   * characters, taken from last to first. A null input gives the empty string.
   */
  public String encodeString(String s) {
    int l3 = this.seed;
    int reversedBytes = Integer.reverseBytes(l3);
    int k3 = 325890677;
    int j3 = reversedBytes ^ 0x136cb275;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // sel is (reverse(j3) ^ j3) & 3; both 2 and 3 take the first inner branch.
      int sel = (Integer.reverse(j3) ^ j3) & 3;
      if (sel != 0) {
        if (sel != 1) {
          k3 -= j3 - k3 + (l3 << (ch & 0x1f));
        } else {
          j3 += (l3 + ch) * 741;
        }
      } else {
        j3 ^= ((k3 | l3) ^ k3 & 0x2db) - Integer.rotateLeft(k3, ch & 0x1f);
      }
      int[] terms = new int[4];
      l3 += (j3 + j3) * 103 - (Integer.reverse(k3) ^ j3);
      int t3 = this.seed + l3;
      int u3 = j3 - ch;
      k3 -= t3 ^ u3;
      terms[0] = (k3 | j3) ^ k3 & 0x162;
      terms[1] = u3;
      int w3 = ch | j3;
      terms[2] = j3 & 0x3e4 ^ w3;
      terms[3] = w3 ^ j3 & 0x30a;
      for (int p = 0; p < 4; p++) {
        j3 -= (k3 + j3) * 145 - (Integer.reverse(terms[p]) ^ k3);
      }
      j3 ^= l3 ^ k3;
      // Masking to six bits and adding 32 keeps every output character between ' ' and '_'.
      sb.append((char) (((Integer.rotateLeft(k3, 4) ^ l3 ^ j3) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Hashes the first min(length, 64) characters in order. The result depends on key, seed and
   * character order, and a null string returns a hash of the starting values.
   */
  public int hashString(String s, int key) {
    int x = key ^ this.seed;
    int reversed = Integer.reverse(x);
    int h = 325891071;
    int k = reversed ^ 0x136cb3ff;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      k += h * ch;
      // x - (x - seed) is seed, so t equals seed in every iteration.
      int t = x - (x - this.seed);
      for (int r = 0; r < 3; r++) {
        h = (h + t) * 361 ^ (h + ch) * 587 ^ t + t - (this.seed + k) * 965;
      }
      int[] shifts = new int[4];
      x = t - (this.seed * t + (h ^ k));
      shifts[0] = Integer.lowestOneBit(x) ^ x;
      shifts[1] = x + this.seed;
      shifts[2] = x << (ch & 0x1f);
      shifts[3] = this.seed ^ h;
      for (int r = 0; r < 4; r++) {
        // Each round subtracts an unsigned right shift of k, with the shift taken from the low
        // five bits of shifts[r].
        k -= k >>> (shifts[r] & 0x1f);
      }
      h += (k + h) * 889;
    }
    return Integer.rotateLeft(h, 14) + k ^ x;
  }

  /**
   * Adds 1 to 4 to one of 15 counters for each of the first min(length, 64) positions. The state
   * never reads the characters, so the counts depend only on seed and the capped length.
   */
  public int[] countBuckets15(String s) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int h = 325890596;
    int k = reversed ^ 0x136cb224;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    int[] cnt = new int[15];
    for (int i = 0; i < n; i++) {
      s.charAt(i);
      int t = h + (state + this.seed);
      int u = state - ((t + t) * 103 + (this.seed + k) * 797);
      for (int r = 0; r < 3; r++) {
        if (k + k != t) {
          t += ((k | u) ^ k & 0x12) + Integer.rotateLeft(t, this.seed & 0x1f);
        } else {
          k += Integer.rotateLeft(t, this.seed & 0x1f) - ((t | k) ^ t & 0x214);
        }
      }
      state = u - ((Integer.highestOneBit(this.seed) ^ t) - (t + u));
      h = t + (t + state);
      // The sign bit is cleared, so the index is 0..14.
      cnt[((Integer.rotateLeft(h, 16) - k ^ state) & 0x7fffffff) % 15] += (k & 3) + 1;
    }
    return cnt;
  }

  /**
   * out[i] is the XOR of the first i + 1 packed terms. At most 32 values are read.
   */
  public long[] rollingHashes(int[] values) {
    int state = this.seed;
    int h = Integer.bitCount(state) ^ 0x136cb225;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      state = (state + state) * 211 + (h ^ Integer.highestOneBit(325890597));
      int base = 0x136cb225 ^ this.seed;
      // sel is (state - seed) & 3. Only sel 0 reads the current value x; 1 mixes reverse(seed)
      // with state, and 2 and 3 add a rotation of base.
      int sel = state - this.seed & 3;
      h = (sel != 0 ? base + (sel != 1 ? Integer.rotateRight(base, base & 0x1f) : Integer.reverse(this.seed) ^ state)
          : base - ((Integer.reverse(x) ^ base) - (Integer.lowestOneBit(state) ^ base))) - this.seed * 325890597;
      // The low word of each term is the literal 325890597, so only the high word varies.
      acc ^= (long) (Integer.rotateLeft(325890597, 13) + h ^ state) << 32 ^ 325890597 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  public int mixValue(int value) {
    int x = this.seed ^ value;
    int bitCount = Integer.bitCount(x);
    int h = 325891167;
    int k = bitCount ^ 0x136cb45f;
    int t = x + 325891102;
    Integer.rotateRight(325891167, value & 0x1f);
    for (int r = 0; r < 3; r++) {
      h += Integer.rotateRight(t, h & 0x1f);
    }
    // t - t is 0, so u is -(k ^ h) ^ t.
    int u = t - t - (k ^ h) ^ t;
    // u ^ u is 0, so w is u - rotateLeft(u, seed & 31).
    int w = u - ((u ^ u) + Integer.rotateLeft(u, this.seed & 0x1f));
    for (int r = 0; r < 3; r++) {
      k -= Integer.bitCount(w) ^ h;
      w ^= w - k;
    }
    // Precedence gives (w + ((reverse(w) ^ h) + (seed + w) * 347)) ^ (rotateLeft(rotateLeft(h, h &
    // 31), 19) + k).
    return w + ((Integer.reverse(w) ^ h) + (this.seed + w) * 347)
        ^ Integer.rotateLeft(Integer.rotateLeft(h, h & 0x1f), 19) + k;
  }

  public int mixRotated(int value) {
    int[] shifts = new int[2];
    int x = this.seed ^ value;
    int k = Integer.reverse(x) ^ 0x136cb32e;
    int t = 0x136cb32e ^ ((this.seed | x) ^ x & 0x32c ^ x - k);
    int m = (t << (x & 0x1f)) - ((t | value) ^ t & 0x20a);
    shifts[0] = Integer.rotateLeft(t, m & 0x1f);
    shifts[1] = t - value;
    // Each round overwrites t, so after the loop t is rotateRight(m, s) - rotateRight(k, s), with
    // s the low five bits of shifts[1].
    for (int r = 0; r < 2; r++) {
      t = Integer.rotateRight(m, shifts[r] & 0x1f) - Integer.rotateRight(k, shifts[r] & 0x1f);
    }
    for (int r = 0; r < 3; r++) {
      // The choice between the two subtrahends is made again each round, because t changes.
      t -= (Integer.highestOneBit(t) ^ k) == m ? k * value : this.seed * m - t * k;
    }
    return Integer.rotateLeft(t, 16) - (k + ((k << (t & 0x1f)) + (value + k))) ^ m;
  }

  /**
   * Reads the first min(length, 64) characters from last to first. A piece ends when bit 2 of the
   * check value is 0.
   */
  public List<String> splitSegments(String s) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int h = 325890516;
    int k = reversed ^ 0x136cb1d4;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = state & 0x110 ^ (state | k) ^ k - ch;
      h ^= k >> (t & 0x1f);
      state = t * h - Integer.rotateLeft(h, this.seed & 0x1f);
      for (int r = 0; r < 2; r++) {
        int shift = r & 0x1f;
        // Rounds use rotations of 0 and 1, so the first round compares k itself with state.
        if (Integer.rotateLeft(k, shift) > state) {
          state -= (state | ch) ^ state & 0x218;
        } else {
          k = h >>> shift;
        }
      }
      cur.append(ch);
      if (((Integer.rotateLeft(h, 15) - k ^ state) & 4) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Works like countTrimmedKeys, with different mixing: each key is trimmed, or "" when null, and
   * tagged with a hex value in 0..31. Counts are kept in first-seen order and sum to the number of
   * keys read.
   */
  public Map<String, Integer> countTaggedKeys(String[] keys) {
    int state = this.seed;
    int reversedBytes = Integer.reverseBytes(state);
    int h = 325890991;
    int k = reversedBytes ^ 0x136cb3af;
    int n = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key = keys[i];
      int code = key == null ? 0 : key.hashCode();
      for (int r = 3; r > 0; r--) {
        if ((this.seed + k) * 117 == k) {
          state = k * h ^ h + k;
        } else {
          h ^= Integer.rotateRight(state, r & 0x1f) ^ k - r;
        }
      }
      int t = h ^ Integer.rotateRight(k, this.seed & 0x1f);
      for (int r = 0; r < 4; r++) {
        // state ^= reverseBytes(state) ^ state sets state to reverseBytes(state). Four rounds
        // return it to its entry value.
        state ^= Integer.reverseBytes(state) ^ state;
        // t - t is 0, so this is t += state * t, multiplying t by 1 + state with wrapping.
        t += state * t ^ t - t;
      }
      h = t ^ k - code;
      k -= Integer.rotateLeft(h, k & 0x1f);
      String tagged = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(h, 25) ^ state ^ k) & 0x1f);
      m.put(tagged, m.getOrDefault(tagged, 0) + 1);
    }
    return m;
  }

  /**
   * Uses the gcd-then-mix scheme again. Both operands are at least 1, so the loop ends, and the
   * gcd is XORed with rotations of w.
   */
  public long gcdDigest(int x, int y) {
    int mixed = x ^ y ^ this.seed;
    // Subtracting a negative literal adds its magnitude.
    int k = (Integer.bitCount(mixed) ^ 0x136cb1b6) - -1992297900;
    int m = mixed - (mixed - 325890486 - ((k | x) ^ k & 0xba));
    int shift = x & 0x1f;
    int t = m ^ Integer.rotateRight(325890486, shift) - (0x136cb1b6 ^ m);
    int w;
    if ((Integer.reverseBytes(this.seed) ^ t) > 2) {
      w = k >>> shift ^ 0x136cb1b6;
      k = k & 0x29d ^ (this.seed | k);
    } else {
      w = t * k ^ Integer.rotateRight(k, k & 0x1f) ^ 0x136cb1b6;
    }
    int rotated = Integer.rotateRight(w, k & 0x1f);
    int z = k ^ rotated - x;
    long p = Math.abs((long) x) + (rotated & 0xff) + 1L;
    long q = Math.abs((long) y) + (w & 0xff) + 1L;
    // gcd of the two adjusted magnitudes
    while (q != 0) { long tmp = p % q; p = q; q = tmp; }
    return p ^ (Integer.rotateLeft(w, 4) ^ rotated ^ z);
  }

  /**
   * Hashes the first min(length, 64) characters in order. Each character passes through four
   * rounds that update x and h.
   */
  public int hashWithSeed(String s, int key) {
    int x = key ^ this.seed;
    int bitCount = Integer.bitCount(x);
    int h = 325890975;
    int k = bitCount ^ 0x136cb39f;
    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t;
      // Because of int wrapping, k - seed > k is not simply seed < 0. Overflow can flip the
      // result.
      if (k - this.seed > k) {
        t = k ^ x + x - (Integer.highestOneBit(x) ^ x);
        h ^= (Integer.bitCount(h) ^ t) - (h + h) * 951;
      } else {
        t = k + (x + k);
      }
      for (int r = 0; r < 4; r++) {
        // Each round multiplies x by 406, with wrapping.
        x = (x + x) * 203;
        int u = t + h;
        h ^= u * 647 + u;
      }
      int w = h + (h - ch ^ this.seed + t);
      h = w ^ ((t | w) ^ t & 0x3a0);
      int z = t ^ ((t | t) ^ t & 6);
      k = z - (Integer.highestOneBit(z) ^ x ^ ((z | z) ^ z & 0x304));
    }
    return Integer.rotateLeft(h, 12) - k ^ x;
  }

  /**
   * Maps each of the first 32 values to one int. Only lowestOneBit(values[i]) is read, so 4 and 12
   * (both with lowest bit 4) at the same position, after the same history, give the same output.
   */
  public int[] mixInts(int[] values) {
    int state = this.seed;
    int reversedBytes = Integer.reverseBytes(state);
    int h = 325890945;
    int k = reversedBytes ^ 0x136cb381;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      h ^= Integer.lowestOneBit(values[i]) ^ k;
      for (int r = 0; r < 4; r++) {
        int t = k + (state * h ^ Integer.rotateRight(h, h & 0x1f));
        k = t + (Integer.reverseBytes(this.seed) ^ t ^ (Integer.reverseBytes(state) ^ h));
      }
      state -= h;
      k = h + k - (Integer.bitCount(k) ^ h);
      out[i] = Integer.rotateLeft(h, 8) + k ^ state;
    }
    return out;
  }

  /**
   * Scales each of the first 32 values by 1..128 and divides by |h| + 1, which is at least 1. Only
   * the low 32 bits of each value's IEEE bit pattern feed the state.
   */
  public double[] rescaleDoubles(double[] values) {
    int state = this.seed;
    int h = Integer.reverse(state) ^ 0x136cb2df;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      for (int r = 3; r > 0; r--) {
        // The test compares a rotation of h with the round counter r, which runs 3 down to 1.
        if (Integer.rotateLeft(h, h & 0x1f) < r) {
          state ^= state * h - 325890783 * bits;
        } else {
          state += 0x136cb2df ^ state ^ ((h | r) ^ h & 0x2d);
        }
      }
      int t = h ^ (Integer.reverse(state) ^ 0x136cb2df);
      state ^= (t + state) * 505 ^ (Integer.highestOneBit(325890783) ^ state);
      h = t ^ bits + state;
      out[i] = values[i] * (((Integer.rotateLeft(325890783, 11) ^ state ^ h) & 0x7f) + 1.0)
          / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

}
