/*
 * Turns ints, longs, doubles, strings and arrays into scrambled ints, longs, arrays, strings,
 * piece lists and bucket maps, with every result driven by the public seed field. Each method
 * stands alone: it copies seed into local words, runs a fixed sequence of rotations, shifts, bit
 * counts and wrapping multiplications once per element, and derives its output from those words.
 * Every method but mixViaMixer reads only its arguments and seed, so repeating such a call with
 * the same seed repeats its result, while changing seed between calls changes later results.
 * Inputs are capped at 64 characters for strings, 32 elements for arrays and 16 by 16 cells for
 * grids, and null inputs behave as empty ones.
 */
package app.hash70;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash132.IntMixer;

/**
 * Deterministic bit-mixing routines over ints, longs, doubles, strings and arrays,
 * all keyed by {@link #seed}.
 */
public final class IntHasher {
  /**
   * Public and non-final, so callers can change it between calls; methods read it both into locals
   * at entry and again directly inside their loops.
   */
  public int seed = 327013;
  /**
   * Fixed per instance by the constructor.
   */
  public final long salt;

  public IntHasher() {
    salt = 524976656L;
  }

  /**
   * Scrambles one int: key is seed XOR in, one branch on key against x adjusts either z or x, two
   * more rounds fold seed's bit count or a rotation of x into z, and z's low five bits then pick
   * the rotation applied to key before the final combine. Masking with 0x1f keeps every rotate and
   * shift distance in 0..31.
   */
  public int mixInt(int in) {
    int key = this.seed ^ in;
    int k = Integer.bitCount(key) ^ 0x1f4a821b;
    int s = this.seed;
    int x = 524976667 + ((in + k) * 919 + (key ^ s));
    int y = k - ((k | k) ^ k & 0x92);
    int z = (y | y) ^ y & 0x17c ^ y;
    if ((key ^ x) != z) {
      z ^= (key | s) ^ key & 0x346;
    } else {
      x -= (key + z) * 407;
    }
    // The do-while runs exactly twice: once with rounds 2, then --rounds leaves 1 and it runs
    // again, stopping when the decrement reaches 0.
    int rounds = 2;
    do {
      // Under wrapping arithmetic x + z equals z exactly when x is 0, so the else arm runs only
      // for x == 0.
      if (x + z != z) {
        z -= Integer.bitCount(this.seed) ^ x;
      } else {
        int current = this.seed;
        z ^= ((x | current) ^ x & 0x315) - Integer.rotateRight(x, current & 0x1f);
      }
    } while (--rounds > 0);
    int rot = Integer.rotateLeft(key, z & 0x1f);
    return key
        ^ Integer.rotateLeft((Integer.highestOneBit(key) ^ rot) + (key + rot) ^ x, 22) + rot;
  }

  /**
   * Hashes the first 64 characters of key, read from the last of them back to the first, starting
   * from init XOR seed; null hashes like the empty string, and for an empty key the loop is
   * skipped so the result depends only on init and seed. Each character runs two rounds on h, then
   * a branch comparing reverse(h) XOR h with k picks how t is formed, and t flows into acc and k
   * for the next character.
   */
  public int hashString(String key, int init) {
    int k = init ^ seed;
    int bitCount = Integer.bitCount(k);
    int h = 524977485;
    int acc = bitCount ^ 0x1f4a854d;
    if (key == null) {
      key = "";
    }
    int len = Math.min(key.length(), 64);
    for (int idx = 0; idx < len; idx++) {
      // With len capped, indices run len-1 down to 0, so "abc" is consumed as c, b, a.
      char ch = key.charAt(len - 1 - idx);
      int m = acc + (acc + h);
      int rounds = 2;
      // Runs the body twice, with rounds 2 then 1; next is computed before the test so the
      // decrement can be applied at the end of the body.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        h = (h ^ Integer.rotateRight(h, k & 0x1f) - Integer.rotateLeft(m, ch & 0x1f))
            + (((seed | k) ^ k & 0x183) - (k - m));
        rounds = next;
      }
      int t;
      if ((Integer.reverse(h) ^ h) >= k) {
        t = m - (Integer.rotateRight(k, h & 0x1f) ^ m - k);
        k -= ((seed | k) ^ k & 0xda) - (t ^ h);
      } else {
        t = m + (m * k ^ h << (ch & 0x1f));
      }
      int u = t - (k - ch);
      acc = u ^ (h ^ u);
    }
    return Integer.rotateLeft(h, 15) ^ k ^ acc;
  }

  /**
   * Cuts the first 64 characters of text into consecutive pieces in reading order: each character
   * is appended to cur, and when the two low bits of the mixed state are both zero the current
   * piece ends after that character. The tail is flushed at the end, so joining the pieces gives
   * back the processed prefix and no piece is empty. Null or empty text yields a zero-length
   * array.
   */
  public String[] splitChunks(String text) {
    int s = this.seed;
    int reverseBytes = Integer.reverseBytes(s);
    int h = 524976903;
    int k = reverseBytes ^ 0x1f4a8307;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int idx = 0; idx < len; idx++) {
      char ch = text.charAt(idx);
      // State carries across characters through s, h and k, so where one cut falls depends on
      // every earlier character.
      h = Integer.rotateLeft(s, this.seed & 0x1f) ^ (h - s - (s >>> (h & 0x1f)) + s) * 845;
      // The & 3 mask gives 0..3; values 2 and 3 both take the subtract branch.
      int selector = (h ^ s) & 3;
      if (selector != 0) {
        if (selector != 1) {
          s -= Integer.bitCount(h) ^ h;
        } else {
          s += ((k | k) ^ k & 0x71) + (Integer.bitCount(h) ^ k);
        }
      } else {
        h -= k >> (k & 0x1f);
      }
      if ((Integer.bitCount(s) ^ k) >= h) {
        k -= (s << (k & 0x1f)) - (h - this.seed);
      } else {
        h ^= (this.seed | h) ^ h & 0x1a8 ^ k >> (s & 0x1f);
      }
      int m = h ^ ch;
      k = Integer.bitCount(k + (k >> (ch & 0x1f))) ^ h ^ m;

      cur.append(ch);

      // Both low bits zero closes the piece after ch.
      if (((Integer.rotateLeft(h, 27) - k ^ s) & 3) == 0) {
        out.add(cur.toString());
        cur.setLength(0);
      }
    }

    // Only a nonempty remainder is added, so when the last character closed a piece nothing more
    // is appended.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Walks the first 64 characters backwards from init XOR seed, like hashString: each step folds
   * seed into h, three comparison rounds adjust k or m, and acc and k are then rebuilt from h and
   * k. Null is treated as empty, and an empty key returns a value built only from init and seed.
   */
  public int foldString(String key, int init) {
    int k = init ^ this.seed;
    int bitCount = Integer.bitCount(k);
    int h = 524977152;
    int acc = bitCount ^ 0x1f4a8400;
    if (key == null) {
      key = "";
    }
    int len = Math.min(key.length(), 64);
    for (int idx = 0; idx < len; idx++) {
      char ch = key.charAt(len - 1 - idx);
      int s = this.seed;
      h = (k | s) ^ k & 0x138 ^ h;
      int m = acc - (((k | acc) ^ k & 0x3b4) + (s + h) * 359);
      // Each round compares k shifted left by r against m; the shift may push bits into the sign,
      // so the comparison is signed.
      for (int r = 0; r < 3; r++) {
        if (k << (r & 0x1f) >= m) {
          k = Integer.rotateRight(k, m & 0x1f) ^ k;
        } else {
          m += (this.seed | m) ^ m & 0x125;
        }
      }

      int t = 4;
      while (--t > 0) {
      }

      Integer.rotateLeft(k, ch & 0x1f);
      acc = k ^ h ^ (k ^ k);
      k = ((h | h) ^ h & 0x2e4) + Integer.rotateLeft(acc, k & 0x1f) + k;
    }
    return Integer.rotateLeft(h, 21) + acc ^ k;
  }

  /**
   * Mixes v under seed in two rounds on m and h, then builds four derived words and returns a
   * combination of z, y and shifted. shifted is k shifted right arithmetically by v's low five
   * bits, so its sign follows k.
   */
  public int mixIntWords(int v) {
    int k = seed ^ v;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 524977352;
    int acc = reverseBytes ^ 0x1f4a84c8;
    int shifted = k >> (v & 0x1f);
    int m = acc ^ (Integer.reverseBytes(524977352) ^ 0x1f4a84c8 ^ (Integer.reverseBytes(524977352) ^ acc));
    int rounds = 2;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      // Runs with rounds 2 then 1; the shift of h uses next, so the passes shift by 1 and then by
      // 0.
      m -= m ^ shifted;
      h -= h << (next & 0x1f);
      rounds = next;
    }
    int[] w = new int[4];
    int x = m + (Integer.bitCount(m) ^ h ^ ((m | m) ^ m & 0x19d));
    int sq = h * h;
    int y = x ^ ((h | x) ^ h & 0x308) + sq;
    int z = h ^ sq;
    w[0] = Integer.rotateLeft(y, y & 0x1f);
    w[1] = y - v;
    w[2] = z >>> (shifted & 0x1f);
    w[3] = z >>> (z & 0x1f);
    // y is reassigned from z and one word on each pass, so the y returned is the one computed from
    // w[3].
    for (int i = 0; i < 4; i++) {
      int wi = w[i];
      y = z - wi - wi * z;
    }
    return Integer.rotateLeft(z, 3) + y ^ shifted;
  }

  /**
   * Maps each of the first 32 elements to a new int in the same position; null gives an empty
   * array. s and h carry from one element to the next, so changing one element can change later
   * outputs as well as its own.
   */
  public int[] mapIntArray(int[] arr) {
    int s = this.seed;
    Integer.bitCount(s);
    int i = 0;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    int[] out = new int[n];
    int h = 524977210;
    // i is declared outside the loop, but it starts at 0 and each position is written exactly
    // once.
    for (; i < n; i++) {
      int v = arr[i];
      int rot = Integer.rotateRight(h, s & 0x1f);
      int m = s ^ Integer.rotateLeft(rot, this.seed & 0x1f);
      int sel = (Integer.highestOneBit(m) ^ h) & 3;
      int part;
      int delta;
      if (sel != 0) {
        if (sel == 1) {
          m ^= (rot + m) * 159 - (h + h);
        } else if (sel == 2) {
          rot ^= m >>> (h & 0x1f) ^ (this.seed ^ h);
        } else if (sel == 3) {
          m -= Integer.highestOneBit(rot) ^ rot ^ m * h;
        } else {
          part = Integer.rotateLeft(h, h & 0x1f);
          delta = m - v;
          rot += part + delta;
        }
      } else {
        part = m >>> (h & 0x1f);
        delta = m + h;
        rot += part + delta;
      }
      h ^= Integer.lowestOneBit(this.seed) ^ h;
      // m + m can wrap negative, and any negative sum also takes this branch.
      if (m + m < 31) {
        s = h - v + h * h - (h << (rot & 0x1f));
      } else {
        s = m + (h - m);
      }
      // Precedence makes this (rotateLeft(h, 11) - rot) XOR s.
      out[i] = Integer.rotateLeft(h, 11) - rot ^ s;
    }
    return out;
  }

  /**
   * Splits the first 64 characters in reading order, like splitChunks, but ends a piece when only
   * bit 0 of the mixed state is zero. Null or empty text yields an empty array, and joining the
   * pieces gives back the processed prefix.
   */
  public String[] splitByHash(String text) {
    int s = this.seed;
    int reverseBytes = Integer.reverseBytes(s);
    int h = 524977102;
    int k = reverseBytes ^ 0x1f4a83ce;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder built = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = text.charAt(i);
      int rot = Integer.rotateLeft(k, ch & 0x1f);
      int m = h ^ Integer.bitCount(ch) ^ rot;
      int w = 4;
      // Four passes with w = 4, 3, 2, 1, each feeding ch into k and then k into s.
      do {
        k += ((m | s) ^ m & 0x3e0) - ((m | ch) ^ m & 0x21c);
        s += (k ^ w) + (Integer.reverseBytes(this.seed) ^ k);
      } while (--w > 0);
      h = m - (Integer.rotateRight(k, this.seed & 0x1f) + (k - ch));
      s += Integer.lowestOneBit(this.seed) ^ k;

      built.append(ch);

      if (((Integer.rotateLeft(h, 14) ^ s ^ k) & 1) == 0) {
        parts.add(built.toString());
        built.setLength(0);
      }
    }

    if (built.length() > 0) {
      parts.add(built.toString());
    }

    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Combines a and b under seed. k alone is symmetric in a and b, but x reads a directly and so
   * does one arm of the branch, so a and b do not play interchangeable roles.
   */
  public int mixPair(int a, int b) {
    int k = b ^ a ^ seed;
    int m = Integer.reverse(k) ^ 0x1f4a827b;
    int x = 0x1f4a827b ^ (524976763 >> (a & 0x1f) ^ (Integer.reverseBytes(a) ^ m));
    int y = x - (seed * x + (m + k) * 957);
    int z;
    // For y >= 0, or when y's low five bits are zero, the unsigned shift never exceeds y and this
    // arm runs; a negative y shifted by 1..31 becomes nonnegative and so larger, sending it to the
    // else arm.
    if (y >>> (y & 0x1f) <= y) {
      k ^= Integer.bitCount(y);
      z = y - ((m + k) * 495 - (m ^ k));
    } else {
      z = y ^ (a + k) * 393 - (k + k) * 175;
    }
    // Parsed as (k >> (k & 0x1f)) XOR (rotateLeft(z, 31) + m).
    return k >> (k & 0x1f) ^ Integer.rotateLeft(z, 31) + m;
  }

  /**
   * Returns a new list of n longs, with n clamped to 0..64. State in k, h and acc carries across
   * iterations, and k starts from seed XOR n, so n affects both the list's length and its values.
   */
  public List<Long> longListFromInt(int n) {
    int k = this.seed ^ n;
    int reverse = Integer.reverse(k);
    int h = 524977029;
    int acc = reverse ^ 0x1f4a8385;

    List<Long> res = new ArrayList<Long>();

    // Examples: n = -5 gives 0 entries, n = 10 gives 10, n = 100 gives 64.
    int kept = Math.min(64, Math.max(0, n));
    for (int idx = 0; idx < kept; idx++) {
      int m = acc - ((k ^ h) + Integer.rotateLeft(acc, acc & 0x1f));
      k += (k + idx) * 913;
      // Parsed as (k - m) & 3, giving 0..3.
      int sel = k - m & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            k ^= (this.seed ^ k) + (k ^ h);
          } else {
            m ^= (k + idx) * 597 - ((h | h) ^ h & 0x1c4);
          }
        } else {
          k += (m | k) ^ m & 0x1cd ^ k << (this.seed & 0x1f);
        }
      } else {
        m -= h ^ m;
      }
      int t;
      // The subtraction wraps, so a very negative m - h also takes this arm.
      if (m - h < 21) {
        t = m + ((k | idx) ^ k & 0x306);
        k -= (Integer.reverse(h) ^ k) + (k << (idx & 0x1f));
      } else {
        t = m - (k - m ^ (Integer.bitCount(idx) ^ m));
      }
      int s = this.seed;
      acc = t + (Integer.rotateLeft(k, s & 0x1f) ^ (h + s) * 449);
      h -= (k | acc) ^ k & 0x3bd;
      // The int is widened with sign extension and shifted into the high 32 bits, and h masked to
      // 32 unsigned bits fills the low word; for a high value of -1 and h = 5 the entry is
      // 0xFFFFFFFF00000005.
      res.add(Long.valueOf((long) (Integer.rotateLeft(h, 14) - acc ^ k) << 32 ^ h & 0xffffffffL));
    }

    return res;
  }

  /**
   * Derives one int per element (first 32, null gives empty) and returns those derived values
   * sorted, not the inputs; descending flips the comparison. The derived values depend on seed and
   * on earlier elements through s, h and k.
   */
  public int[] sortInts(int[] arr, boolean descending) {
    int s = this.seed;
    int reverse = Integer.reverse(s);
    int h = 524976727;
    int k = reverse ^ 0x1f4a8257;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    int[] out = new int[n];

    // Values are derived first and sorted afterwards, so sorting does not affect derivation.
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if ((Integer.reverse(this.seed) ^ h) > 29) {
          s -= Integer.rotateLeft(h, s & 0x1f);
        } else {
          s = s << (s & 0x1f) ^ h - h;
        }
        rounds = next;
      }
      int t = h + (((k | k) ^ k & 0xf9) + Integer.rotateLeft(k, k & 0x1f));
      k += Integer.reverse(this.seed) ^ t;
      if (k * t == s) {
        h = t - (s >>> (this.seed & 0x1f));
        s ^= (k ^ h) + (h >>> (k & 0x1f));
      } else {
        h = (Integer.lowestOneBit(v) ^ k) - (k ^ k);
      }
      s -= v ^ s;
      out[i] = Integer.rotateLeft(h, 12) - k ^ s;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      // Each pass finds the smallest remaining value (largest when descending) and swaps it into
      // slot i; the strict comparison keeps the first of equal values as best. Example, ascending
      // {3, 1, 2}: i = 0 picks 1 giving {1, 3, 2}, i = 1 picks 2 giving {1, 2, 3}.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
        if (better) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  /**
   * Hashes up to 16 rows of up to 16 cells in row-major order. A null grid hashes like an empty
   * one, null rows are skipped, and shorter rows simply contribute fewer cells. The result packs
   * rotateLeft(h, 1) + k XOR s in the high 32 bits and h in the low 32.
   */
  public long hash2dInts(int[][] grid) {
    int s = this.seed;
    int reverse = Integer.reverse(s);
    int h = 524976835;
    int k = reverse ^ 0x1f4a82c3;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);

    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);

        for (int c = 0; c < cols; c++) {
          int cell = grid[r][c];
          int m = s + ((s | h) ^ s & 0xf2);
          if ((Integer.bitCount(k) ^ m) <= m) {
            k -= (h | k) ^ h & 0x147 ^ (Integer.highestOneBit(m) ^ k);
          } else {
            k ^= ((k | h) ^ k & 0x286) + (Integer.reverse(0) ^ k);
          }
          // A cell enters only as the shift distance cell & 0x1f, so cells that agree in their low
          // five bits update h the same way.
          h += m - m - (k >>> (cell & 0x1f));
          // Two passes, each adding the wrapping square of h.
          for (int t = 0; t < 2; t++) {
            k += h * h;
          }
          s = m ^ ((k | m) ^ k & 0x1db);
        }
      }
    }

    return (long) (Integer.rotateLeft(h, 1) + k ^ s) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Derives words p, q and y from a, b and seed, offsets |a| and |b| by p's and q's low byte plus
   * one, finds the greatest common divisor of the two offsets by Euclid's algorithm, and returns
   * it XOR a mixed term.
   */
  public long gcdHash(int a, int b) {
    int k = a ^ b ^ this.seed;
    int reverseBytes = Integer.reverseBytes(k);
    int h = 524977345;
    int m = reverseBytes ^ 0x1f4a84c1;
    int x = k + ((k + 524977345) * 107 + k * 524977345);
    int mm = m | m;
    Integer.rotateLeft(m, 1);
    for (int r = 0; r < 4; r++) {
      h ^= m & 0xf8 ^ mm;
    }

    if (x * m != h) {
      int current = this.seed;
      int t = h << (a & 0x1f) ^ ((h | current) ^ h & 0x3b4);
      m = t + ((x >> (h & 0x1f)) - current * t);
    } else {
      h -= (mm ^ m & 0x42) + (Integer.reverse(h) ^ m);
    }

    int y = m ^ (x + m ^ h - m);
    int z = (h + x) * 137;
    int s = this.seed;
    int p = x ^ (z ^ y + s);
    int q = s + p;

    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648); the added 1
    // keeps both operands at least 1, so the loop below starts with nonzero values and ends.
    long left = Math.abs((long) a) + (p & 0xff) + 1L;
    long right = Math.abs((long) b) + (q & 0xff) + 1L;

    // Euclid's loop: from left 12 and right 8 it steps to (8, 4) and then (4, 0), and returns 4
    // combined with the mixed term.
    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        // The int term is sign-extended to long, so a negative term also flips all 32 high bits of
        // the divisor.
        return prev ^ (p ^ Integer.rotateLeft(q, 4) + y);
      }
      right = prev % left;
    }
  }

  /**
   * Hashes up to 32 longs from the last of them to the first, folding each into 32 bits. The
   * result packs rotateLeft(h, 2) + k XOR s in the high word and h in the low word; null or empty
   * input returns the packed starting state.
   */
  public long hashLongs(long[] arr) {
    int s = this.seed;
    int reverseBytes = Integer.reverseBytes(s);
    int h = 524976854;
    int k = reverseBytes ^ 0x1f4a82d6;
    int idx = 0;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }

    for (; idx < n; idx++) {
      long value = arr[n - 1 - idx];
      // Puts high XOR low half in the low 32 bits, which the cast keeps: 0x0000000100000002 folds
      // to 3.
      int folded = (int) (value ^ value >>> 32);
      int m = s ^ s + s;
      int x = h - ((h | folded) ^ h & 0x7c);
      // The branch is chosen from k and seed alone, not from the current value.
      int sel = ((this.seed | k) ^ k & 0xec) & 3;

      if (sel != 0) {
        if (sel != 1) {
          int d;
          if (sel != 2) {
            d = (x | k) ^ x & 0x307;
          } else {
            m = m & 0x244 ^ (m | folded);
            d = k >>> (folded & 0x1f);
          }
          m -= d;
        } else {
          k = m + folded;
        }
      } else {
        k -= m * x;
      }

      h = x - ((k | m) ^ k & 0x73);
      k ^= m * h;
      s = m - (k ^ m);
    }

    return (long) (Integer.rotateLeft(h, 2) + k ^ s) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Advances state through the first 32 elements and records i whenever the derived value equals
   * secret. The loop never stops early, so the last match wins, and -1 means no position matched.
   * Each derived value depends on earlier elements through k, h and m.
   */
  public int lastIndexOfHash(int[] arr, int secret) {
    int k = seed ^ secret;
    int reverse = Integer.reverse(k);
    int h = 524977644;
    int m = reverse ^ 0x1f4a85ec;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      k = k + k * h ^ h;
      h += seed * h + (k << (m & 0x1f));
      int x = m + (Integer.rotateRight(k, v & 0x1f) ^ Integer.rotateRight(m, seed & 0x1f));
      for (int r = 0; r < 2; r++) {
        int t = k - (h + k - (h + x) * 729);
        k = t - ((h + t) * 65 + (t ^ r));
      }
      m = x + (Integer.highestOneBit(x) ^ x);
      if ((Integer.rotateLeft(h, 30) + m ^ k) == secret) {
        found = i;
      }
    }

    return found;
  }

  /**
   * Computes one packed long per element (rotateLeft(h, 25) + k XOR s high, h low) and returns
   * running sums: out[i] is the wrapping sum of packed values 0..i. Example: packed values 5 and 7
   * give {5, 12}.
   */
  public long[] prefixHashes(int[] arr) {
    int s = this.seed;
    int bitCount = Integer.bitCount(s);
    int h = 524977603;
    int k = bitCount ^ 0x1f4a85c3;
    int i = 0;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    long[] out = new long[n];
    long sum = 0L;

    for (; i < n; i++) {
      int v = arr[i];
      int x = k + v;
      int m = s ^ (s >> (k & 0x1f)) + (s + s) * 927 ^ (x ^ x * 925);
      int y = k ^ Integer.reverseBytes(k);
      int current = this.seed;
      // Parsed as (m + current) & 3.
      int sel = m + current & 3;
      int rounds = 2;
      int d;
      if (sel != 0) {
        if (sel == 1) {
          h -= ((h | current) ^ h & 0xcd) - (Integer.reverse(h) ^ y);
        } else if (sel == 2) {
          y -= ((h | m) ^ h & 0x183) + Integer.rotateLeft(y, m & 0x1f);
        } else if (sel != 3) {
          h ^= h * m;
        } else {
          d = y ^ h ^ h * v;
          m -= d;
        }
      } else {
        d = y - current + (h ^ y);
        m -= d;
      }
      s = m + (((m | y) ^ m & 0xc3) - ((m | v) ^ m & 0x310));
      k = y ^ ((s | s) ^ s & 0x1ba) - (h + y);
      // Two passes with rounds 2 then 1.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        s -= (h >>> (v & 0x1f)) - (s >>> (k & 0x1f));
        h += (h >> (this.seed & 0x1f)) - (Integer.reverseBytes(s) ^ h);
        rounds = next;
      }
      sum += (long) (Integer.rotateLeft(h, 25) + k ^ s) << 32 ^ h & 0xffffffffL;
      out[i] = sum;
    }

    return out;
  }

  /**
   * Emits one character per position for the first 64 positions; null is treated as empty. Each
   * character is a 6-bit value offset by 32, so output stays in 32..95, from space to underscore,
   * and the output length equals the capped input length.
   */
  public String hashToString(String input) {
    int s = this.seed;
    int bitCount = Integer.bitCount(s);
    int h = 524977132;
    int k = bitCount ^ 0x1f4a83ec;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);

    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      input.charAt(i);
      // Runs once per position: rounds starts at 1, so the second test breaks.
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        s -= h * h + (Integer.reverseBytes(this.seed) ^ k);
        int current = this.seed;
        k ^= k - current - (current + k) * 959;
        rounds = next;
      }
      k += h & 0x216 ^ (h | k);
      int m = k + s - (k + k);
      h = m + (k * k + Integer.rotateRight(m, this.seed & 0x1f));
      out.append((char) (((Integer.rotateLeft(h, 4) - k ^ s) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * Returns a byte array as long as in, capped at 32; null gives empty. Four rounds advance k for
   * every byte, and the incoming byte enters only through the test x * b == m and the arm it
   * selects.
   */
  public byte[] transformBytes(byte[] in, int seedIn) {
    int k = seedIn ^ this.seed;
    int reverse = Integer.reverse(k);
    int h = 524976758;
    int m = reverse ^ 0x1f4a8276;
    int i = 0;
    int n;
    if (in == null) {
      n = 0;
    } else {
      n = Math.min(in.length, 32);
    }
    byte[] out = new byte[n];

    for (; i < n; i++) {
      byte b = in[i];
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        k = k + (h * k - (m + k)) ^ (h * m ^ (m + h) * 365);
        rounds = next;
      }
      int s = this.seed;
      int t = m + (m + s + (k + h));
      int x = k ^ h << (s & 0x1f);
      h += (x | h) ^ x & 0x3a3;
      m = t + h * x;
      // b is sign-extended to int before the wrapping multiply.
      if (x * b == m) {
        k = x - (h - b);
        h += h * m ^ k << (h & 0x1f);
      } else {
        k = x ^ (m ^ s) - m * x;
      }
      // The (byte) cast keeps the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(h, 29) - m ^ k);
    }

    return out;
  }

  /**
   * Mixes a and b under seed: a wrapping comparison of x * a with a chooses between adjusting k
   * and rotating x, and y is then formed from a and x. Example: with a = 0 the test is 0 < 0,
   * which is false, so the rotation arm runs.
   */
  public int combineInts(int a, int b) {
    int k = b ^ a ^ seed;
    int m = Integer.reverse(k) ^ 0x1f4a84d2;
    int x = m + (m + a + (m + m));

    if (x * a < a) {
      k -= x << ((0x1f4a84d2 ^ ((0x1f4a84d2 | k) ^ 0x12) - (524977362 + k) * 505) & 0x1f) ^ (k ^ a);
    } else {
      x -= Integer.rotateLeft(x, 18) ^ Integer.rotateRight(x, 18);
    }

    int y = a ^ x ^ x;
    // Parsed as k XOR (rotateLeft(rotateRight(y, y & 0x1f), 24) - y).
    return k ^ Integer.rotateLeft(Integer.rotateRight(y, y & 0x1f), 24) - y;
  }

  /**
   * Reports the position of the last element, among the first 32, whose derived value equals key,
   * or -1 if none does; the loop never stops early. State in k, h and m carries across elements,
   * so each test depends on the elements before it.
   */
  public int indexOfHash(int[] arr, int key) {
    int k = this.seed ^ key;
    int bitCount = Integer.bitCount(k);
    int h = 524976668;
    int m = bitCount ^ 0x1f4a821c;
    int n = arr == null ? 0 : Math.min(arr.length, 32);

    int index = -1;

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      for (int r = 0; r < 2; r++) {
        k += Integer.rotateLeft(k, m & 0x1f) - (Integer.bitCount(this.seed) ^ k);
      }
      int shift = m & 0x1f;
      int rot = Integer.rotateRight(m, shift);
      int x = k - (Integer.rotateLeft(m, shift) ^ rot);
      int s = this.seed;
      int y = ((h | s) ^ h & 0xef) + (m - h);
      m = y + y * v;
      k = x - (x + x ^ s * x);

      // The branch uses both v and h, so different values at the same position can take different
      // arms.
      int sel = (v + h) * 347 & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            m += Integer.reverseBytes(k) ^ m;
          } else {
            h = (m + m) * 137 - (Integer.reverse(m) ^ m) ^ h;
          }
        } else {
          k = Integer.rotateLeft(h, k & 0x1f) - (h - h);
        }
      } else {
        k = (k | h) ^ h & 0x12e ^ (k ^ k);
      }

      if ((Integer.rotateLeft(h, 12) ^ k ^ m) == key) {
        index = i;
      }
    }

    return index;
  }

  /**
   * Groups the first 32 elements, read from last to first, into buckets 0..7 chosen by the mixed
   * state; each stored value is v XOR k, not v. The LinkedHashMap keeps buckets in the order they
   * were first used, and only buckets that receive a value appear.
   */
  public Map<Integer, List<Integer>> bucketIntsMod8(int[] arr) {
    int s = this.seed;
    int reverseBytes = Integer.reverseBytes(s);
    int h = 524977537;
    int k = reverseBytes ^ 0x1f4a8581;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }

    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = arr[n - 1 - i];
      int m = s ^ ((s | v) ^ s & 0x4f);
      int x = h - (Integer.bitCount(k) ^ m);
      k += m ^ v;
      h = x + (k - m + ((k | m) ^ k & 0xe5));
      int t;
      if (Integer.rotateLeft(m, this.seed & 0x1f) < 7) {
        t = (m ^ m) + (m ^ k);
      } else {
        m ^= m;
        t = Integer.rotateRight(h, 0);
      }
      s = m - t;
      // Clearing the sign bit keeps the remainder in 0..7; a negative dividend would give a
      // negative remainder.
      int bucket = ((Integer.rotateLeft(h, 30) - k ^ s) & 0x7fffffff) % 8;

      // Creates a bucket's list on first use.
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(bucket, list);
      }
      list.add(v ^ k);
    }

    return buckets;
  }

  /**
   * Scales each of the first 32 values by a factor from 1 to 128 and divides by |k| + 1, so every
   * output keeps its input's sign; zero stays zero and NaN stays NaN. Only the low 32 bits of each
   * value's bit pattern enter the state.
   */
  public double[] transformDoubles(double[] values) {
    int s = this.seed;
    int reverse = Integer.reverse(s);
    int h = 524976884;
    int k = reverse ^ 0x1f4a82f4;
    int i = 0;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    double[] out = new double[n];

    for (; i < n; i++) {
      // The int cast keeps the low 32 bits of the 64-bit pattern.
      int raw = (int) Double.doubleToLongBits(values[i]);
      int step = raw & 0x1f;
      int m = s - Integer.rotateLeft(k, step) ^ h << step;
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int t = k | m;
        h = (h ^ (h ^ raw ^ (k & 0xa7 ^ t))) + ((k & 0x4c ^ t) - (m - next));
        rounds = next;
      }
      int current = this.seed;
      s = m + (((k | current) ^ k & 0x1d4) + (Integer.reverseBytes(current) ^ m));
      // Converting k to double before Math.abs avoids the int overflow at Integer.MIN_VALUE, and
      // the +1.0 keeps the divisor at least 1.
      out[i] = values[i] * (((Integer.rotateLeft(h, 10) - k ^ s) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }

    return out;
  }

  /**
   * Hashes the first 64 characters of in, read from the last of them to the first, starting from
   * seedInit XOR seed; null is treated as empty. Each character picks one of several ways to form
   * t from h, m, x and seed, then k and h are rebuilt from x and t.
   */
  public int hashStringReverse(String in, int seedInit) {
    int k = seedInit ^ this.seed;
    int bitCount = Integer.bitCount(k);
    int h = 524977168;
    int m = bitCount ^ 0x1f4a8410;
    if (in == null) {
      in = "";
    }
    int len = Math.min(in.length(), 64);

    for (int i = 0; i < len; i++) {
      char ch = in.charAt(len - 1 - i);
      int s = this.seed;
      int x = k ^ ((m | h) ^ m & 0x356) - h * s;
      int sel = (h + h) * 193 & 3;
      int t;
      int d;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            t = h << (m & 0x1f) ^ (Integer.reverse(s) ^ x);
          } else {
            t = x << (ch & 0x1f);
          }
        } else {
          d = (h | h) ^ h & 0x234;
          t = h ^ d;
        }
      } else {
        d = m + m;
        t = h ^ d;
      }
      k = x ^ x >>> (x & 0x1f);
      // ch is widened to int before reverseBytes, so its low byte lands in bits 24..31.
      h = t - ((m >> (m & 0x1f)) + (Integer.reverseBytes(ch) ^ t));
    }

    return Integer.rotateLeft(h, 9) - m ^ k;
  }

  /**
   * Follows gcdHash's pattern with different mixing: y and w come from a, b and seed, their low
   * bytes offset |a| and |b|, Euclid's loop finds the divisor, and the result is that divisor XOR
   * a mixed term.
   */
  public long mixLongPair(int a, int b) {
    int k = a ^ b ^ seed;
    int m = Integer.bitCount(k) ^ 0x1f4a8253;
    int x = k ^ k - 524976723 + (Integer.bitCount(a) ^ 0x1f4a8253);
    int y = x - ((m >> (x & 0x1f)) - 1001);
    int z = 524976723 + (seed + m);
    int w = z ^ Integer.rotateLeft(z, a & 0x1f);
    int t = m ^ ((y | y) ^ y & 0x185 ^ (Integer.highestOneBit(m) ^ w));

    int sel = w - y & 3;
    if (sel != 0) {
      if (sel != 1) {
        if (sel != 2) {
          y += seed * y + (w + t) * 473;
        } else {
          t += seed * y;
        }
      } else {
        y -= t ^ w ^ (w ^ w);
      }
    } else {
      t = (seed | y) ^ y & 0x1e5 ^ ((w | a) ^ w & 0xe);
    }

    // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the +1 keeps both operands at
    // least 1.
    long left = Math.abs((long) a) + (y & 0xff) + 1L;
    long right = Math.abs((long) b) + (w & 0xff) + 1L;

    while (true) {
      long prev = left;
      left = right;
      if (left == 0L) {
        return prev ^ (y ^ Integer.rotateLeft(w, 18) - t);
      }
      right = prev % left;
    }
  }

  /**
   * Splits the first 64 characters read from the last of them to the first, so for "abc" the
   * pieces hold c, b, a in that order, and joining them gives the reversed prefix. A piece ends
   * when bit 1 of the mixed state is clear. Null or empty text yields an empty array.
   */
  public String[] splitByHashRound(String text) {
    int s = this.seed;
    int reverseBytes = Integer.reverseBytes(s);
    int h = 524977610;
    int k = reverseBytes ^ 0x1f4a85ca;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = text.charAt(len - 1 - i);
      // The four words are rebuilt from the current state for every character.
      int[] w = new int[4];
      int m = k ^ (s ^ s) - (k >>> (this.seed & 0x1f));
      h ^= m - s;
      s ^= s - m;
      w[0] = Integer.bitCount(s) ^ m;
      int current = this.seed;
      w[1] = h ^ current;
      w[2] = current ^ h;
      w[3] = (s + h) * 921;
      for (int j = 0; j < 4; j++) {
        m ^= ((s | h) ^ s & 0x78) + w[j] * s;
      }
      k = m + (this.seed + m) * 419;

      cur.append(ch);

      if (((Integer.rotateLeft(h, 23) + k ^ s) & 2) == 0) {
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
   * Derives one int per element (first 32, null gives empty) and returns the derived values sorted
   * with an insertion sort; descending reverses the order.
   */
  public int[] sortTransformed(int[] in, boolean descending) {
    int s = this.seed;
    Integer.bitCount(s);
    int i = 0;
    int n;
    if (in == null) {
      n = 0;
    } else {
      n = Math.min(in.length, 32);
    }
    int[] out = new int[n];
    int h = 524977397;

    for (; i < n; i++) {
      int v = in[i];
      int rot = Integer.rotateLeft(h, s & 0x1f);
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        h ^= Integer.rotateLeft(rot, this.seed & 0x1f);
        rot += (h | rot) ^ h & 0x169;
        rounds = next;
      }
      s += h * s;
      int t = h + rot;
      h = t ^ (this.seed * t ^ rot * rot);
      out[i] = rot ^ (Integer.rotateLeft(h, 18) ^ s);
    }

    // insertion sort
    for (int j = 1; j < n; j++) {
      // Shifts larger values (smaller when descending) one slot right, then drops key into the
      // gap. Example, ascending {3, 1, 2}: key 1 moves 3 right giving {1, 3, 2}, then key 2 moves
      // 3 right giving {1, 2, 3}.
      int key = out[j];
      int pos;
      for (pos = j - 1; pos >= 0 && (descending ? out[pos] < key : out[pos] > key); pos--) {
        out[pos + 1] = out[pos];
      }
      pos++;
      out[pos] = key;
    }
    return out;
  }

  /**
   * Hashes up to 32 longs in reading order, folding each into 32 bits by XORing its halves. The
   * result packs rotateLeft(h, 6) + k XOR s in the high word and h in the low word.
   */
  public long hashLongsFolded(long[] arr) {
    int s = this.seed;
    int reverse = Integer.reverse(s);
    int h = 524976671;
    int k = reverse ^ 0x1f4a821f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);

    for (int i = 0; i < n; i++) {
      long value = arr[i];
      int folded = (int) (value ^ value >>> 32);
      int current = this.seed;
      h = ((s | current) ^ s & 0x9d) - ((k | s) ^ k & 0x155);
      int m = k + (k - k + (Integer.reverse(current) ^ h));
      int x = s ^ this.seed * h - (s + m) * 417;
      int rounds = 1;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        h = (h << (x & 0x1f)) - (m >>> (m & 0x1f));
        x -= (h ^ x) - m * next;
        rounds = next;
      }
      // The folded value mainly enters as a rotation distance, and also through the multiply in
      // the else arm below.
      int shift = folded & 0x1f;
      k = m ^ Integer.rotateLeft(m, shift);
      s = x + (h + x) * 287;
      if ((Integer.bitCount(h) ^ k) >= k) {
        s = h << shift;
        k ^= Integer.rotateRight(k, s & 0x1f) + (Integer.highestOneBit(h) ^ s);
      } else {
        h -= folded * s;
      }
    }

    return (long) (Integer.rotateLeft(h, 6) + k ^ s) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Groups the first 32 elements, read from last to first, into buckets 0..2 held in a TreeMap, so
   * keys iterate in ascending order. The bucket choice comes from state that starts from seed and
   * never reads v; v enters only the stored value v XOR h.
   */
  public Map<Integer, List<Integer>> bucketIntsSorted(int[] arr) {
    int s = this.seed;
    int h = Integer.reverseBytes(s) ^ 0x1f4a830b;
    int i = 0;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();

    for (; i < n; i++) {
      int v = arr[n - 1 - i];
      int m = h ^ (h ^ h) + (Integer.reverseBytes(524976907) ^ s);
      int x = m + (((m | s) ^ m & 0x219) + (s ^ s));
      int y = s ^ (Integer.reverseBytes(524976907) ^ x);
      h = x - Integer.rotateLeft(y, x & 0x1f);
      s = y + Integer.rotateLeft(524976907, y & 0x1f);
      // The sign bit is cleared before % 3 so keys stay in 0..2.
      int b = ((Integer.rotateLeft(524976907, 25) ^ s ^ h) & 0x7fffffff) % 3;

      List<Integer> bucket = out.get(b);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        out.put(b, bucket);
      }
      bucket.add(v ^ h);
    }

    return out;
  }

  /**
   * Computes one packed long per element (rotateLeft(h, 4) + k XOR s high, h low) and stores
   * running wrapping sums, so out[i] accumulates packed values 0..i.
   */
  public long[] cumulativeInts(int[] in) {
    int s = this.seed;
    int bitCount = Integer.bitCount(s);
    int h = 524977284;
    int k = bitCount ^ 0x1f4a8484;
    int n;
    if (in == null) {
      n = 0;
    } else {
      n = Math.min(in.length, 32);
    }
    long[] out = new long[n];
    long sum = 0L;

    for (int i = 0; i < n; i++) {
      int v = in[i];
      int m = k ^ (h ^ v) - (s - v);
      int x = h + Integer.rotateLeft(m, v & 0x1f);
      int r = 3;
      // Three passes with r = 3, 2, 1.
      do {
        m -= x + s;
        s -= (m >> (r & 0x1f)) - (x + r) * 619;
      } while (--r > 0);
      int y = m ^ m * v;
      k = y + (x + y) * 883;
      h = x + (Integer.bitCount(v) ^ x);
      for (int j = 0; j < 4; j++) {
        k -= (s << (s & 0x1f)) - (h ^ h);
        s += s >> (j & 0x1f);
      }
      sum += (long) (Integer.rotateLeft(h, 4) + k ^ s) << 32 ^ h & 0xffffffffL;
      out[i] = sum;
    }

    return out;
  }

  /**
   * Groups the first 32 elements, in reading order, into up to 11 buckets keyed 0..10 in a
   * TreeMap; each stored value is v XOR m.
   */
  public Map<Integer, List<Integer>> bucketIntsTree(int[] arr) {
    int s = this.seed;
    Integer.bitCount(s);
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    int h = 524977521;

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int m = Integer.lowestOneBit(h) ^ h;
      int r = 4;
      // Four passes with r = 4, 3, 2, 1, mixing s and h before v enters through the rotation
      // below.
      do {
        s ^= (s | s) ^ s & 0x26e ^ h - this.seed;
        h -= (s << (r & 0x1f)) + (s + r) * 323;
      } while (--r > 0);
      h ^= Integer.rotateLeft(m, v & 0x1f) + (m + m);
      int idx = ((Integer.rotateLeft(h, 28) - m ^ s) & 0x7fffffff) % 11;

      List<Integer> bucket = out.get(idx);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        out.put(idx, bucket);
      }
      bucket.add(v ^ m);
    }

    return out;
  }

  /**
   * Passes in through a newly created app.hash132.IntMixer, then mixes that result with seed: four
   * rounds adjust h, and two more passes rotate h and m by amounts taken from mixed's low five
   * bits.
   */
  public int mixViaMixer(int in) {
    int mixed = new IntMixer().mixInt(in);
    int k = this.seed ^ mixed;
    int m = k & 0x112 ^ (k | 0x1f4a8263) ^ (Integer.reverseBytes(k) ^ 0x1f4a8263);
    int h = 524976739 - Integer.rotateLeft(m, m & 0x1f);
    int x = m - this.seed - m * h;

    int rounds = 4;
    // Four passes with rounds 4 down to 1.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      int s = this.seed;
      if (m + s != h) {
        h += ((s | h) ^ h & 0x20d) - Integer.rotateLeft(h, mixed & 0x1f);
      } else {
        h = Integer.rotateRight(x, next & 0x1f);
      }
      rounds = next;
    }

    for (int i = 0; i < 2; i++) {
      h -= Integer.rotateRight(h, mixed & 0x1f);
      m ^= Integer.rotateRight(x, x & 0x1f) - (m << (i & 0x1f));
    }

    return Integer.rotateLeft(h, 27) - m ^ x;
  }

  /**
   * Scales values as transformDoubles does, by a factor from 1 to 128 divided by |k| + 1, so signs
   * are kept; the state is mixed with two loops per element before h is updated.
   */
  public double[] transformDoublesAlt(double[] values) {
    int s = this.seed;
    int reverseBytes = Integer.reverseBytes(s);
    int h = 524976939;
    int k = reverseBytes ^ 0x1f4a832b;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int raw = (int) Double.doubleToLongBits(values[i]);
      int shift = s & 0x1f;
      int m = k ^ Integer.rotateRight(h, shift) + (s << shift);
      k = m - (Integer.rotateRight(s, m & 0x1f) + h * raw);
      // raw, the low 32 bits of the value's pattern, enters k in both of these passes.
      for (int r = 0; r < 2; r++) {
        int t = k - (k ^ raw);
        k = t ^ s + s + (this.seed + t) * 477;
      }
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        int t = k ^ s - h + ((k | k) ^ k & 0x200);
        k = t + ((h + h) * 455 - ((t | s) ^ t & 0x3bb));
        rounds = next;
      }
      h ^= (k + s) * 881;
      out[i] = values[i] * (((Integer.rotateLeft(h, 31) + k ^ s) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }

    return out;
  }

  /**
   * Mixes x under seed: a branch on seed XOR k picks how mix is formed, then three rounds adjust y
   * or mix before the combined return. Selector values 2 and 3 share the first arm.
   */
  public int mixSingle(int x) {
    int k0 = seed ^ x;
    int k = Integer.bitCount(k0) ^ 0x1f4a8386;
    int shift = x & 0x1f;
    int b = 0x1f4a8386 ^ Integer.rotateLeft(524977030, shift) - (k + 524977030) * 259;
    int c = seed ^ k;
    int rounds = 3;
    int sel = c & 3;
    int mix;

    if (sel != 0) {
      if (sel != 1) {
        mix = k0 + (x + k0 ^ k - x);
      } else {
        mix = k0 ^ (b + x) * 421 + ((x | k0) ^ k0 & 0x3ae);
      }
    } else {
      mix = b >> (k0 & 0x1f) ^ (k0 + k0) * 605;
    }

    int y = k + Integer.rotateRight(k, shift);
    // Passes run with rounds 3, 2, 1; the return sits inside the loop and fires once rounds
    // reaches 0.
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        return Integer.rotateLeft(b, 12) ^ mix ^ y + (y + b - (b - mix));
      }
      if (b - y < 12) {
        y ^= b + y ^ (mix ^ y);
      } else {
        mix += b * next;
      }
      rounds = next;
    }
  }

  /**
   * Groups the first 32 elements, in reading order, into up to 6 buckets keyed 0..5; the
   * LinkedHashMap keeps first-use order, and each stored value is v XOR k.
   */
  public Map<Integer, List<Integer>> bucketIntsLinked(int[] arr) {
    int s = this.seed;
    int reverse = Integer.reverse(s);
    int h = 524976945;
    int k = reverse ^ 0x1f4a8331;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int m = h - (s - s) + ((k + k) * 505 + s * v);
      for (int r = 0; r < 2; r++) {
        // m - r == r holds only when m equals 2r: m == 0 on the first pass or m == 2 on the
        // second.
        if (m - r == r) {
          s -= (s << (this.seed & 0x1f)) - ((m | m) ^ m & 0x4e);
        } else {
          k += (k >> (this.seed & 0x1f)) + (k ^ s);
        }
      }
      int x = k - (k + s) * 313;
      h = m - (x + s + (s - x));
      k = x - x * v;
      int idx = ((Integer.rotateLeft(h, 18) - k ^ s) & 0x7fffffff) % 6;

      List<Integer> bucket = out.get(idx);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        out.put(idx, bucket);
      }
      bucket.add(v ^ k);
    }

    return out;
  }

  /**
   * Computes one packed long per element (rotateLeft(h, 12) XOR s XOR k high, h low) and stores a
   * running XOR rather than a sum. Example: packed values 5 and 3 give {5, 6}.
   */
  public long[] prefixLongs(int[] arr) {
    int s = this.seed;
    int reverseBytes = Integer.reverseBytes(s);
    int h = 524977466;
    int k = reverseBytes ^ 0x1f4a853a;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    long[] out = new long[n];
    long acc = 0L;

    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int m = h ^ h << (this.seed & 0x1f);
      int x = k - (k * m - (k - v));
      s = s + x ^ x * s;
      h = m ^ (x >>> (x & 0x1f)) - Integer.rotateRight(x, s & 0x1f);
      int rounds = 4;
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        // Compares a rotation of s with next, which is 3, 2, 1 and then 0 across the four passes.
        if (Integer.rotateLeft(s, h & 0x1f) == next) {
          x += x * x ^ (Integer.lowestOneBit(h) ^ s);
        } else {
          x = s ^ next;
        }
        rounds = next;
      }
      int[] w = new int[2];
      k = x + (Integer.bitCount(s) ^ s);
      w[0] = (k | k) ^ k & 0x55;
      w[1] = Integer.bitCount(h) ^ s;
      for (int j = 0; j < 2; j++) {
        s = s + this.seed + (w[j] + k);
      }
      acc ^= (long) (Integer.rotateLeft(h, 12) ^ s ^ k) << 32 ^ h & 0xffffffffL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Groups the first 32 elements, read from last to first, into up to 9 buckets keyed 0..8; the
   * LinkedHashMap keeps first-use order, and each stored value is v XOR k.
   */
  public Map<Integer, List<Integer>> bucketIntsWide(int[] arr) {
    int s = this.seed;
    int reverse = Integer.reverse(s);
    int h = 524976901;
    int k = reverse ^ 0x1f4a8305;
    int i = 0;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

    for (; i < n; i++) {
      int v = arr[n - 1 - i];
      int m = s ^ h - h - (h ^ Integer.reverseBytes(this.seed));
      int shift = k & 0x1f;
      h = m >>> shift;
      int x = m - (h >>> shift);
      // The selector rotates h by v's low five bits, so v can change the branch taken.
      int sel = Integer.rotateRight(h, v & 0x1f) & 3;
      if (sel != 0) {
        int d;
        if (sel != 1) {
          x *= h;
          d = k << (h & 0x1f);
        } else {
          d = (k + x) * 95;
        }
        x ^= d;
      } else {
        k = Integer.rotateRight(x, h & 0x1f) + (h ^ x);
      }
      int rounds = 4;
      // Four passes with rounds 4 down to 1.
      do {
        if ((k ^ x) <= 21) {
          k ^= k - k + (x + x);
        } else {
          x += k - h + (Integer.bitCount(x) ^ k);
        }
      } while (--rounds > 0);
      s = x + (this.seed ^ k);
      int b = ((Integer.rotateLeft(h, 21) ^ s ^ k) & 0x7fffffff) % 9;

      List<Integer> bucket = out.get(b);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        out.put(b, bucket);
      }
      bucket.add(v ^ k);
    }

    return out;
  }

  /**
   * Splits the first 64 characters in reading order, ending a piece when bit 2 of the mixed state
   * is clear. Joining the pieces gives back the processed prefix, and null or empty text yields an
   * empty array.
   */
  public String[] splitByObtaLix(String text) {
    int s = this.seed;
    int reverse = Integer.reverse(s);
    int h = 524977061;
    int k = reverse ^ 0x1f4a83a5;
    if (text == null) {
      text = "";
    }
    int len = Math.min(text.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < len; i++) {
      char ch = text.charAt(i);
      int shift = s & 0x1f;
      int m = k + (Integer.rotateRight(k, shift) - (Integer.bitCount(ch) ^ s));
      // Parsed as ((m | ch) ^ (m & 0x11e)) & 3, giving 0..3.
      int sel = ((m | ch) ^ m & 0x11e) & 3;
      if (sel != 0) {
        if (sel != 1) {
          if (sel != 2) {
            if (sel != 3) {
              h >>>= ch & 0x1f;
            } else {
              h = s - this.seed - m * m;
            }
          } else {
            Integer.reverseBytes(this.seed);
          }
        } else {
          h ^= m + h;
        }
      } else {
        h = s >> shift;
      }
      h -= ((s | h) ^ s & 0x1e7) - (Integer.reverse(s) ^ s);
      s -= (h ^ ch) + s * ch;
      k = s >> (s & 0x1f) ^ Integer.rotateLeft(h, this.seed & 0x1f);

      cur.append(ch);

      if (((Integer.rotateLeft(h, 9) + k ^ s) & 4) == 0) {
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
   * Hashes up to 32 longs from the last of them to the first; each folded value enters k only
   * through w[1]. The result packs rotateLeft(h, 3) + k XOR s in the high word and h in the low
   * word.
   */
  public long hashLongsPacked(long[] arr) {
    int s = this.seed;
    int reverseBytes = Integer.reverseBytes(s);
    int h = 524977255;
    int k = reverseBytes ^ 0x1f4a8467;
    int n;
    if (arr == null) {
      n = 0;
    } else {
      n = Math.min(arr.length, 32);
    }

    for (int i = 0; i < n; i++) {
      long value = arr[n - 1 - i];
      int folded = (int) (value ^ value >>> 32);
      int m = h - (Integer.bitCount(s) ^ h);
      for (int r = 0; r < 2; r++) {
        // The product wraps, so the comparison can switch sign for large m.
        if ((m + r) * 155 > s) {
          m += s - m;
        }
      }
      int[] w = new int[3];
      int current = this.seed;
      k = s >>> (current & 0x1f);
      h = (m ^ m * current) - current;
      w[0] = h >> (current & 0x1f);
      w[1] = Integer.bitCount(folded) ^ k;
      w[2] = h ^ k;
      for (int r = 0; r < 3; r++) {
        k += w[r] * s;
      }
    }

    return (long) (Integer.rotateLeft(h, 3) + k ^ s) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Another version of the gcd pattern: bits and w are mixed from a, b and seed, their low bytes
   * offset |a| and |b|, and the divisor from Euclid's loop is returned XOR a term built from bits,
   * w and u.
   */
  public long mixGcd(int a, int b) {
    int bits = a ^ b ^ seed;
    int bitCount = Integer.bitCount(bits);
    int h = 524977185;
    int cnt = bitCount ^ 0x1f4a8421;
    int x = cnt + (cnt >>> (seed & 0x1f)) + (Integer.highestOneBit(524977185) ^ 0x1f4a8421 ^ bits >> (seed & 0x1f));
    int u = x - (bits + x ^ Integer.rotateRight(bits, a & 0x1f));
    Integer.lowestOneBit(bits);
    for (int r = 0; r < 3; r++) {
      h -= u + bits ^ h + h;
    }
    int w = h ^ bits - bits + (Integer.lowestOneBit(seed) ^ h) ^ seed * bits - ((bits | bits) ^ bits & 0x3f);
    int sel = (Integer.bitCount(u) ^ bits) & 3;
    int d;
    if (sel != 0) {
      if (sel == 1) {
        w += (bits | u) ^ bits & 0x14f;
      } else if (sel != 2) {
        u = bits * bits;
      } else {
        d = w - bits;
        u += d;
      }
    } else {
      d = seed * w;
      u += d;
    }

    // Widening before Math.abs keeps Integer.MIN_VALUE positive, and the +1 keeps both operands at
    // least 1 so the loop ends.
    long x0 = Math.abs((long) a) + (bits & 0xff) + 1L;
    long y0 = Math.abs((long) b) + (w & 0xff) + 1L;

    while (true) {
      long tmpPrev = x0;
      x0 = y0;
      if (x0 == 0L) return tmpPrev ^ (bits ^ Integer.rotateLeft(w, 7) ^ u);
      y0 = tmpPrev % x0;
    }
  }

  /**
   * Emits one character for each of the first 64 input characters, read from the last of them to
   * the first, each in 32..95; null is treated as empty. s carries across characters, so each
   * output depends on the characters already processed.
   */
  public String charTransform(String text) {
    int s = this.seed;
    Integer.bitCount(s);
    if (text == null) {
      text = "";
    }
    int n = Math.min(text.length(), 64);

    StringBuilder out = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char c = text.charAt((n - 1) - i);
      Integer.highestOneBit(this.seed);
      // m starts from constants and c alone, so each character's step begins from its own code.
      int m = 226625162 + (226625162 - c ^ 0x1f980000);
      for (int r = 0; r < 3; r++) {
        // The product wraps, so large sums can fall below 18.
        if ((s + m) * 55 < 18) {
          m += this.seed ^ s;
        } else {
          s += (524977139 + m) * 785;
        }
      }
      out.append((char) (((Integer.rotateLeft(524977139, 5) + m ^ s) & 0x3f) + 32));
    }

    return out.toString();
  }

  /**
   * Scales values as transformDoubles does, keeping signs; the value's low 32 bits enter only as
   * the shift distance raw & 0x1f inside the new h.
   */
  public double[] transformDoublesMix(double[] values) {
    int s = this.seed;
    int bitCount = Integer.bitCount(s);
    int h = 524977483;
    int k = bitCount ^ 0x1f4a854b;
    int n;
    if (values == null) {
      n = 0;
    } else {
      n = Math.min(values.length, 32);
    }
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int raw = (int) Double.doubleToLongBits(values[i]);
      for (int r = 0; r < 2; r++) {
        if ((Integer.reverseBytes(r) ^ k) == r) {
          k -= Integer.lowestOneBit(this.seed) ^ s;
        } else {
          h = Integer.rotateLeft(k, h & 0x1f);
        }
      }
      Integer.highestOneBit(s);
      Integer.rotateLeft(h, this.seed & 0x1f);
      for (int r = 0; r < 4; r++) {
        s += (s | s) ^ s & 0x131;
      }
      h = (Integer.rotateLeft(s - k + (this.seed + k) ^ Integer.rotateLeft(s, s & 0x1f) - (s + k), this.seed & 0x1f)
          ^ s >> (raw & 0x1f)) - Integer.rotateLeft(s, this.seed & 0x1f);
      out[i] = values[i] * (((Integer.rotateLeft(h, 1) - k ^ s) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
    }

    return out;
  }

  /**
   * Reports the last position, among the first 32, whose derived value equals secret, or -1; there
   * is no early exit. k, m and h carry across elements.
   */
  public int indexOfHashAlt(int[] a, int secret) {
    int k = seed ^ secret;
    int bitCount = Integer.bitCount(k);
    int h = 524977456;
    int m = bitCount ^ 0x1f4a8530;
    int n = a == null ? 0 : Math.min(a.length, 32);

    int idx = -1;
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int x = h + (h + m);
      if (k >>> (m & 0x1f) < x) {
        k = k + (Integer.rotateLeft(m, v & 0x1f) ^ (k + x) * 821)
            - (m * x + (Integer.reverseBytes(v) ^ m));
      } else {
        x = (x >> (v & 0x1f)) + x * k;
      }
      k ^= Integer.rotateLeft(x, x & 0x1f);
      m ^= k * v;
      h = m + v;
      if ((Integer.rotateLeft(h, 29) + m ^ k) == secret) idx = i;
    }

    return idx;
  }

  /**
   * Counts keys formed from each of the first 32 strings, trimmed (null becomes ""), plus a hex
   * suffix of a 5-bit state value ("0" to "1f"). The suffix comes from state driven by seed and
   * position, not by the text, so equal strings at different positions count together only when
   * their suffixes match. The LinkedHashMap keeps first-seen order.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int s = this.seed;
    int reverseBytes = Integer.reverseBytes(s);
    int h = 524977273;
    int k = reverseBytes ^ 0x1f4a8479;
    int n = arr == null ? 0 : Math.min(arr.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String str = arr[i];
      if (str != null) {
        str.hashCode();
      }
      int m = k + (h + s ^ ((h | s) ^ h & 0xb3));
      int current = this.seed;
      int x = h - (h >> (h & 0x1f));
      h = x + ((current + x) * 291 == x ? s << (m + (((s | current) ^ s & 0x336) - (h + current) * 633) & 0x1f) : s * x);
      k = Integer.bitCount(h) ^ h;
      String raw = arr[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h, 10) + k ^ s) & 0x1f);

      Integer cur = counts.get(key);
      // A new key starts at 1; a repeated key is incremented.
      counts.put(key, (cur == null) ? 1 : (1 + cur));
    }

    return counts;
  }

  /**
   * Mixes a and b under seed; x reads a directly, so the two arguments are not interchangeable.
   */
  public int mixPairAlt(int a, int b) {
    int k = b ^ a ^ seed;
    int m = Integer.bitCount(k) ^ 0x1f4a848c;
    int doubled = k + k;
    int x = a + k + doubled ^ m;
    int y = 524977292 + (Integer.rotateRight(k, k & 0x1f) + Integer.rotateLeft(x, x & 0x1f));
    int z = x + doubled * 931;
    int w = (seed | y) ^ y & 0xac;
    Integer.highestOneBit(w);
    Integer.reverse(z);
    // w, k and seed stay fixed inside this loop, so z grows by twice (w ^ k) - (seed ^ k),
    // wrapping.
    for (int r = 0; r < 2; r++) {
      z += (w ^ k) - (seed ^ k);
    }
    return z ^ (k ^ Integer.rotateLeft(w, 1));
  }
}
