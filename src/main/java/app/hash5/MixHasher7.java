/*
 * Provides deterministic integer mixing routines that scramble ints, longs, doubles, bytes,
 * strings, grids and maps into repeatable outputs. Each method copies the shared state field and
 * fixed constants into local registers. It runs one round of arithmetic and bit operations per
 * input element, and the registers carry over from round to round, so each output depends on
 * earlier elements. No method writes state, so results change only when a caller changes that
 * field. Inputs are capped at 32 array elements, 16 by 16 grid cells or 64 characters or list
 * entries. Wide results pack two 32-bit words into one long.
 */
package app.hash5;

import hashing14.Digester;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher7 {
  /**
   * Assigned once in the constructor; the methods take their own seed arguments where they use
   * one.
   */
  public final long seed;
  /**
   * Read by every method as a mixing input and never written here, so callers that change it
   * change all later results.
   */
  public int state = 14883;

  public MixHasher7() {
    seed = 971224510L;
  }

  /**
   * Folds up to 16 rows of up to 16 cells into one long. A null grid, an empty grid and a grid
   * whose rows are all null or empty leave the registers untouched, so they all give the value
   * packed from the starting registers.
   */
  public long hash2d(int[][] grid) {
    int m = state;
    int h = 971225417;
    int k = (Integer.reverseBytes(m) ^ 0x39E3_B949);

    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      // A null row is skipped without a round, so it has the same effect as an empty row.
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = grid[i][j];
        // Only the highest set bit of the cell enters here; the full cell value enters through q
        // on the next line.
        int p = (Integer.highestOneBit(v) ^ k) - (Integer.reverseBytes(h) ^ m);
        int q = k ^ v + k;
        k = q - (Integer.rotateLeft(p, q & 31) ^ (q + q) * 497);
        m ^= k * k + (p >> (p & 31));
        h = p - (m >> (k & 31) ^ m >>> (m & 31));
        // Runs exactly once with t equal to 1, so (t - 1) is zero and z | 0 is just z.
        for (int t = 1; t > 0; t--) {
          int z = k ^ m * m;
          k = z - (h - z ^ ((z | (t - 1)) ^ z & 0x7B));
        }
      }
    }

    // Packing rule used throughout: + binds tighter than ^, and << and & bind tighter than ^, so
    // the high word is (rotateLeft(h, 6) + k) ^ m and the low word is h taken unsigned. For
    // example, a high word of -1 and h of 5 give 0xFFFFFFFF00000005.
    return (long) (Integer.rotateLeft(h, 6) + k ^ m) << 32 ^ h & 0x0000_0000_FFFF_FFFFL;
  }

  /**
   * Builds one mixed int per input element, up to 32, then sorts them; a null array gives an empty
   * array. The mixed values are computed before sorting, so the result keeps no link to input
   * positions.
   */
  public int[] mixSortedArray(int[] in, boolean asc) {
    int m = state;
    int h = 971224665;
    int k = (Integer.bitCount(m) ^ 0x39E3_B659);
    if (in == null) {
      return new int[0];
    }

    int n = Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int p = (m + (k - v + (h ^ k)) ^ Integer.reverse(k)) + (Integer.reverse(state) ^ h);
      int r;
      // & binds tighter than ^, so this compares (k | v) ^ (k & 0xD8) with 23.
      if (((k | v) ^ k & 0xD8) != 23) {
        k = (p | v) ^ p & 0x38B;
        r = p - (Integer.highestOneBit(k) ^ h);
      } else {
        r = p ^ (Integer.reverseBytes(k) ^ k);
      }
      m = r ^ v + h;
      h += (k | m) ^ k & 0x332;
      out[i] = Integer.rotateLeft(h, 11) ^ m ^ k;
    }

    // Selection sort over at most 32 values. When asc is true, each pass picks the largest
    // remaining value, so the array ends in descending order. For example, {3, 1, 2} becomes {3,
    // 2, 1}. When asc is false, the order is ascending.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = asc ? (out[j] > out[best]) : (out[j] < out[best]);
        if (better) {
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
   * The parameter shadows the seed field. It both perturbs k and sets the entry count: min(64,
   * max(0, seed)), so zero or a negative seed gives an empty list and a seed of 100 gives 64
   * entries.
   */
  public List<Long> longSeries(int seed) {
    int k = (state ^ seed);
    int r = (Integer.reverseBytes(k) ^ 0x39E3_B72D);
    int h = 971224877;

    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < n; i++) {
      // Takes two bits of h after rotating by r, giving one of four lanes 0 to 3 for this step.
      int lane = (Integer.rotateRight(h, r & 31) & 3);
      switch (lane) {
        case 0:
          h -= r * k - h * i;
          break;
        case 1:
          r ^= k * k;
          break;
        case 2:
          h -= Integer.reverseBytes(i) ^ r;
          break;
        default:
          k = Integer.bitCount(h) ^ r ^ (Integer.bitCount(h) ^ h);
          break;
      }
      // Java masks int shift distances to five bits anyway; the explicit & 31 keeps the shift
      // range visible.
      int p = r - (k << (state & 31) ^ r >> (state & 31));
      r = p ^ ((state | p) ^ p & 0x2AD);

      // Four passes with a data-dependent choice between the two forms; r * r may overflow and
      // compare as negative.
      for (int u = 0; u < 4; u++) {
        h ^= r * r > k ? (k + h) * 11 : k >>> (k & 31);
      }
      int z = h + r;
      k += Integer.rotateLeft(k, k & 31) ^ z;
      h ^= z - (state + h);
      // Packed as in the grid hash: high word (rotateLeft(h, 15) - r) ^ k, low word h taken
      // unsigned.
      out.add((long) (Integer.rotateLeft(h, 15) - r ^ k) << 32 ^ h & 0x0000_0000_FFFF_FFFFL);
    }
    return out;
  }

  /**
   * Runs Euclid's algorithm on offset absolute values of a and b and xors the resulting gcd with
   * mixed bits. The gcd step always terminates, because both operands are positive longs.
   */
  public long mixGcd(int a, int b) {
    int h = 971225449;
    int k = Integer.reverseBytes(a ^ b ^ state) ^ 0x39E3_B969;
    int q = (Integer.highestOneBit(k) ^ k);
    int l = k ^ (Integer.bitCount(971225449) ^ k ^ (k ^ a));

    // The selector depends on the low two bits of a and the constant, so the same a always takes
    // the same case.
    switch ((0x39E3_B969 ^ a) & 3) {
      case 0:
        h = 0x39E3_B969 ^ Integer.rotateRight(q, a & 31);
        break;
      case 1:
        q -= 410971409;
        break;
      case 2:
        q += state * 971225449 ^ ((l | 0x39E3_B969) ^ l & 0x102);
        break;
      case 3:
        l ^= (q | a) ^ q & 0x1C6;
        break;
      default:
        h = 971225449 + (Integer.rotateLeft(q, state & 31) ^ (Integer.bitCount(971225449) ^ 0x39E3_B969));
        break;
    }

    int r = h ^ h + state - l * q;
    int u = l + (state ^ r ^ q - a);
    long x = (long) a;
    // Widening to long before negating lets Integer.MIN_VALUE become 2147483648 instead of staying
    // negative.
    x = x < 0 ? -x : x;
    long y = (long) b;
    y = y < 0 ? -y : y;
    // Adding a low byte of q or r plus 1 makes both operands at least 1, so the first modulus
    // never divides by zero and the gcd is at least 1. For example, a = 12 with q & 0xFF = 0 gives
    // x = 13; b = 18 with r & 0xFF = 2 gives y = 21; Euclid then returns 1.
    x = x + (q & 0xFFL) + 1L;
    y = y + (r & 0xFFL) + 1L;

    while (y != 0) {
      long t = x % y;
      x = y;
      y = t;
    }
    // - binds tighter than ^, so the int term is q ^ (rotateLeft(r, 7) - u). It is sign-extended
    // to long before the xor, so a negative term flips the high 32 bits of the gcd.
    return x ^ (q ^ Integer.rotateLeft(r, 7) - u);
  }

  /**
   * Same shape as the first sorted mixer: up to 32 mixed ints, with null giving an empty array,
   * then a selection sort that yields descending order when asc is true.
   */
  public int[] foldSortedArray(int[] in, boolean asc) {
    int m = state;
    int h = (Integer.reverse(m) ^ 0x39E3_B980);
    int k = 971225472;
    if (in == null) {
      return new int[0];
    }

    int n = Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int sh = m & 31;
      int p = k - Integer.rotateLeft(h, sh) + Integer.rotateLeft(h, sh);
      // Sets k to the negation of p; for example, p = 5 gives k = -5.
      k = p - (p + p);
      // Runs once with t equal to 1, so the shift by (t - 1) & 31 is a shift by zero.
      for (int t = 1; t > 0; t--) {
        if (k * h >= k) {
          k += (m + h) * 713 - (state + m);
        } else {
          h = (h >>> ((t - 1) & 31)) + (k + k);
        }
      }
      m ^= h * k ^ (k + k) * 927;
      h += h >> (state & 31);
      out[i] = Integer.rotateLeft(k, 15) + h ^ m;
    }
    // Same selection sort as above: asc true moves the largest remaining value forward on each
    // pass.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = asc ? (out[j] > out[best]) : (out[j] < out[best]);
        if (better) {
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
   * Returns min(64, max(0, seed)) packed longs, with the same empty-list rule for non-positive
   * seeds as the other series builders.
   */
  public List<Long> reverseLongSeries(int seed) {
    int k = (this.state ^ seed);
    Integer.reverse(k);
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, seed));
    for (int i = 0; i < n; i++) {
      // - binds tighter than ^, so the counter n - 1 - i runs down to 0 before the xor. With n =
      // 3, i = 0 uses 2 ^ constant and i = 2 uses 0 ^ constant.
      int r = n - 1 - i ^ 0x39E3_B743;
      for (int t = 2; t > 0; t--) {
        // Two passes; k * 971224899 wraps on overflow, so the comparison depends on the wrapped
        // product.
        if (k * 971224899 < r) {
          k -= k + r;
        } else {
          k ^= k >> 3;
        }
      }
      int z = k ^ (Integer.lowestOneBit(k) ^ k);
      k = z - ((state + r) * 675 - r * z);
      // & and << bind tighter than ^, so the low word is the fixed constant for every entry and
      // only the high word, k ^ (rotateLeft(constant, 6) - r), varies.
      out.add(971224899 & 0x0000_0000_FFFF_FFFFL ^ (long) (k ^ Integer.rotateLeft(971224899, 6) - r) << 32);
    }
    return out;
  }

  /**
   * Spreads the first 64 characters over three buckets, each character adding a weight of 1 to 4
   * to one bucket. The bucket total therefore lies between n and 4n. A null or empty string gives
   * {0, 0, 0}.
   */
  public int[] bucketCounts(String s) {
    int m = state;
    int h = 971225491;
    int k = (Integer.reverseBytes(m) ^ 0x39E3_B993);
    if (s == null) {
      s = "";
    }

    int n = Math.min(s.length(), 64);
    int[] buckets = new int[3];
    for (int i = 0; i < n; i++) {
      int ch = s.charAt(i);
      int sh = k & 31;
      int p = m + (m >> sh);
      k += Integer.rotateLeft(h, sh) ^ p + ch;
      int r = p ^ (h >> (state & 31)) - ((k | k) ^ k & 0x2B3);
      // Four passes; each pass tests whether k without its top set bit is below 7 and updates
      // either r or k.
      for (int t = 4; t > 0; t--) {
        if ((Integer.highestOneBit(k) ^ k) < 7) {
          r -= r - state ^ r + ch;
        } else {
          k += Integer.rotateLeft(r, state & 31) ^ state + k;
        }
      }
      int z = (k << (k & 31)) + (r - r);
      // Four more passes that can only change h when the rotated h equals z; otherwise z is
      // recomputed from k.
      for (int t = 4; t > 0; t--) {
        if (Integer.rotateLeft(h, h & 31) == z) {
          int w = z ^ z;
          h ^= w - w;
        } else {
          z = (k | k) ^ k & 0x66;
        }
      }
      m = z - (Integer.highestOneBit(z) ^ k);
      // Masking with 0x7FFFFFFF clears the sign bit, so % 3 yields an index from 0 to 2. (k & 3) +
      // 1 gives the weight, from 1 to 4.
      buckets[((Integer.rotateLeft(h, 4) + k ^ m) & 0x7FFFFFFF) % 3] += (k & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes one int through a fixed chain of squares, reversals and a single branch; the result
   * depends only on x and state.
   */
  public int mixInt(int x) {
    int a = (Integer.reverse(state ^ x) ^ 0x39E3_B867);
    for (int t = 0; t < 4; t++) {
    }
    int b = a * a;
    int c = Integer.reverse(state) ^ b ^ a - b;
    int d = a + ((c * x) ^ (c ^ c));
    int e;
    // Picks between two ways to derive e and d, based on whether d - c equals the input x.
    if (d - c == x) {
      e = b + c - (c >> (state & 31));
      d += (d ^ c) + (e + e);
    } else {
      e = b + (c - state ^ d - state);
    }
    // + binds tighter than ^: (rotateLeft(c, 8) + d) ^ e.
    return Integer.rotateLeft(c, 8) + d ^ e;
  }

  /**
   * Emits min(64, max(0, n)) packed longs, so a non-positive n gives an empty list. Registers
   * carry across entries, so each entry depends on all earlier ones.
   */
  public List<Long> buildLongList(int n) {
    int k = (state ^ n);
    int h = (Integer.reverseBytes(k) ^ 0x39E3_B8A0);
    int a = (971225248);
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int b = a - (k - state + (state ^ h));
      int c = b - (b + b) * 585;
      a = c + (Integer.rotateLeft(h, h & 31) + (Integer.highestOneBit(c) ^ c));
      h += k - state;
      // The rotation distance follows the entry index, so consecutive entries rotate a by
      // different amounts.
      k -= Integer.rotateRight(a, i & 31);
      // Two passes that grow a by its own unsigned shift plus state.
      for (int u = 0; u < 2; u++) {
        a += (a >>> (k & 31)) + (state + a);
      }
      // Because a | a is a, the test reduces to (a & ~0x278) <= 0. It holds when a is negative, or
      // when a has no set bits outside 0x278.
      if (((a | a) ^ a & 0x278) <= 0) {
        h += Integer.reverseBytes(state) ^ k ^ (a ^ h);
      } else {
        a ^= Integer.reverseBytes(k) ^ k;
      }
      // Packed with high word (rotateLeft(a, 25) + h) ^ k and low word a taken unsigned.
      out.add((long) (Integer.rotateLeft(a, 25) + h ^ k) << 32 ^ a & 0x0000_0000_FFFF_FFFFL);
    }
    return out;
  }

  /**
   * Same count rule as the other list builders; rest counts down from limit - 1 to 0 and is fed
   * into the mix.
   */
  public List<Long> buildMixedLongList(int n) {
    int k = (state ^ n);
    int h = (Integer.bitCount(k) ^ 0x39E3_B815);
    int a = 971225109;

    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      int rest = limit - 1 - i;
      // Four passes where z - 1 runs from 3 to 0, so each pass adds a different small offset to h.
      for (int z = (4); z > 0; z--) {
        h = h + Integer.rotateLeft(a, (h & 31)) + (k + (z - 1));
      }
      h -= (h + rest) * 117 - (a >> (h & 31));

      // Four passes; k either takes a self-referential xor or is reset to a + state, depending on
      // h shifted by state.
      for (int t = 4; t > 0; t--) {
        if (h >> (state & 31) < a) {
          k ^= k - h ^ k - state;
        } else {
          k = a + state;
        }
      }
      a = a - Integer.rotateRight(a, (state & 31));

      int y = (k - (((k | rest) ^ k & 0x301) + (k - k)) + h) * 587 - Integer.rotateRight(a, h & 31);
      k = y + ((rest + y) * 67 + ((a | y) ^ a & 0x354));
      out.add((long) (Integer.rotateLeft(a, 11) + h ^ k) << 32 ^ a & 0x0000_0000_FFFF_FFFFL);
    }
    return out;
  }

  /**
   * Gcd-based mixer like the one above. The offsets come from p and l, and the switch can alter
   * them before they are used.
   */
  public long mixCoprime(int a, int b) {
    int k = (a ^ b ^ state);
    int q = Integer.reverseBytes(k) ^ 0x39E3_B7BB;
    int h = k - k * 971225019;
    int l = 971225019 + (971225019 + a + (971225019 - h));
    int m = q ^ q + h;
    int p = h ^ ((h | a) ^ h & 0x31) + Integer.rotateLeft(m, state & 31);

    // Selector: (m | a) ^ (m & 0x2B3), low two bits; all four outcomes have a case, with 3 falling
    // to default.
    switch (((m | a) ^ m & 0x2B3) & 3) {
      case 0:
        m -= (p + p) * 651 ^ l + a;
        break;
      case 1:
        p += Integer.highestOneBit(l) ^ m;
        break;
      case 2:
        m ^= l - l;
        break;
      default:
        l ^= (l ^ l) + (l + p);
        break;
    }
    int u = m - ((p ^ a) + (l + p));
    long x = (long) a;
    x = x < 0 ? -x : x;
    long y = (long) b;
    y = y < 0 ? -y : y;
    // As in the other gcd mixers, both operands are made at least 1, so Euclid's loop needs no
    // zero check.
    x = x + (p & 0xFFL) + 1L;
    y = y + (l & 0xFFL) + 1L;
    while (y != 0) {
      long t = x % y;
      x = y;
      y = t;
    }
    // The int term is p ^ rotateLeft(l, 13) ^ u, sign-extended before it is xored into the long
    // gcd.
    return x ^ (p ^ Integer.rotateLeft(l, 13) ^ u);
  }

  /**
   * Counts up to 32 keys after rewriting each one: a null key becomes the empty string, other keys
   * are trimmed, and a mixed hex suffix is appended. Equal rewritten keys share one count. The
   * LinkedHashMap keeps first-seen order.
   */
  public Map<String, Integer> countKeys(String[] keys) {
    int x = state;
    int h = 971225319;
    int k = (Integer.bitCount(x) ^ 0x39E3_B8E7);
    int n = (keys == null) ? (0) : Math.min(keys.length, 32);

    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String key = keys[i];
      if (key != null) {
        key.hashCode();
      }

      h -= Integer.rotateRight(h, k & 31) - (x - k);
      k += (Integer.reverse(state) ^ x) + (Integer.bitCount(k) ^ h);
      x -= x * x ^ ((h | h) ^ h & 0x3BD);

      // Four passes; x ^= x * x repeatedly folds the square into x.
      for (int t = 4; t > 0; t--) {
        h += (h ^ k) - Integer.rotateLeft(h, state & 31);
        x ^= x * x;
      }
      // (... & 31) limits the suffix to 0 through 31, so toHexString adds "0" to "f" or "10" to
      // "1f". For example, key " a " with a mixed value of 10 becomes "aa".
      String kk = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(h, 27) ^ x ^ k) & 31);
      m.put(kk, m.getOrDefault(kk, 0) + 1);
    }
    return m;
  }

  /**
   * Grid hash variant that reads each row right to left, from index cols - 1 down to 0. Null and
   * empty grids and rows behave as in the first grid hash.
   */
  public long hash2dAlt(int[][] grid) {
    int m = state;
    int h = 971224987;
    int k = (Integer.reverseBytes(m) ^ 0x39E3_B79B);

    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = grid[i][cols - 1 - j];
        // bitCount of v xor k, low two bits: 0 and 1 have their own cases, and 2 and 3 share the
        // default.
        switch ((Integer.bitCount(v) ^ k) & 3) {
          case 0:
            h = h >>> (v & 31) ^ k << (m & 31);
            break;
          case 1:
            // Since m | m is m, this clears the bits of m that are in 0x213.
            m = m & 0x213 ^ (m | m);
            break;
          default:
            m ^= k + v - h * k;
            break;
        }
        int p = h - (state * h ^ (k ^ k));
        // Four passes in which m and p feed each other; t - 1 runs from 3 to 0.
        for (int t = 4; t > 0; t--) {
          m -= p * v;
          p -= m + (t - 1);
        }
        h = (m + k) * 931;
        m = (k | k) ^ k & 0x3D3;
      }
    }

    return (long) (Integer.rotateLeft(h, 10) ^ m ^ k) << 32 ^ h & 0x0000_0000_FFFF_FFFFL;
  }

  /**
   * Groups up to 32 values into buckets keyed 0 to 11. Each stored value is v ^ k after k has been
   * updated, not the original element. The TreeMap returns keys in ascending order, and keys that
   * receive no value are absent.
   */
  public Map<Integer, List<Integer>> bucketByRemainder(int[] a) {
    int m = state;
    int h = 971224534;
    int k = (Integer.reverseBytes(m) ^ 0x39E3_B5D6);

    int n = (a == null) ? (0) : Math.min(a.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int p = h - ((h >> (state & 31)) - (h << (h & 31)));
      switch (p * v & 3) {
        case 0:
          m = (p >> (m & 31)) + ((p | k) ^ p & 0x11D);
          break;
        case 1:
          m = p ^ p;
          break;
        case 2:
          p -= m >>> (state & 31);
          break;
        default:
          m ^= Integer.rotateRight(p, v & 31);
          break;
      }

      // Multiplies k by p three times, giving k * p cubed modulo 2^32.
      for (int t = 3; t > 0; t--) {
        k *= p;
      }

      int r = state + k;
      k = (k ^ m) - k * v;
      h = r + (r >> (m & 31));

      // Clearing the sign bit before % 12 keeps the key in 0 to 11.
      int idx = ((Integer.rotateLeft(h, 29) - k ^ m) & 0x7FFFFFFF) % 12;
      // computeIfAbsent creates each bucket's list on first use, and values append in input order.
      buckets.computeIfAbsent(idx, key -> new ArrayList<>()).add(v ^ k);
    }
    return buckets;
  }

  /**
   * Third gcd mixer. t is scrambled twice, m is chosen by one comparison, and the gcd operands are
   * offset by the low bytes of u and r.
   */
  public long mixGcdAlt(int a, int b) {
    int k = (a ^ b ^ state);
    int h = (Integer.reverseBytes(k) ^ 0x39E3_B65E);

    int t = k + state * k;
    // Two rounds that rework t from itself and state.
    for (int c = 2; c > 0; c--) {
      int p = t - (((t | t) ^ t & 0x26F) + Integer.rotateLeft(t, state & 31));
      t = p + ((state | 0x39E3_B65E) ^ 0x214 ^ p << (state & 31));
    }
    int m;
    if ((Integer.reverse(971224670) ^ t) > t) {
      int p = 971224670 - state * 971224670;
      m = h ^ (t + p) * 415 + Integer.rotateRight(p, t & 31);
    } else {
      m = 971224670 >> (h & 31) ^ (0x39E3_B65E ^ Integer.reverse(971224670));
    }
    int q = t + t;
    int r = q + (m * a + ((t | q) ^ t & 0x31B));
    int u = t ^ t ^ (Integer.highestOneBit(m) ^ m);

    long x = (long) a;
    x = x < 0 ? -x : x;
    long y = (long) b;
    y = y < 0 ? -y : y;
    // Both operands are made at least 1 so the gcd loop cannot divide by zero.
    x = x + (u & 0xFFL) + 1L;
    y = y + (r & 0xFFL) + 1L;
    while (y != 0) {
      long tt = x % y;
      x = y;
      y = tt;
    }
    return x ^ (u ^ Integer.rotateLeft(r, 25) + m);
  }

  /**
   * Mixed values per element, up to 32, then the same selection sort: asc true gives descending
   * order.
   */
  public int[] sortMixed(int[] a, boolean asc) {
    int m = state;
    int h = 971225462;
    int k = (Integer.reverseBytes(m) ^ 0x39E3_B976);

    if (a == null) {
      return new int[0];
    }

    int n = Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int p = h ^ m ^ (Integer.reverseBytes(m) ^ m);

      // (k + m) * 735, low two bits, chooses how p or m absorbs the element before r is derived.
      switch ((k + m) * 735 & 3) {
        case 0:
          m ^= p - v;
          break;
        case 1:
          p += m * v;
          break;
        case 2:
          p = p & 0x1F3 ^ (p | v) ^ k * k;
          break;
        default:
          p += (p << (k & 31)) + (k - state);
          break;
      }

      int sh = k & 31;
      int r = (p + p) * 131 - (k >> (m & 31) ^ m >> sh);

      // & binds tighter than ^, so the test is ((k | v) ^ (k & 0x175)) >= k.
      if (((k | v) ^ k & 0x175) >= k) {
        m = state * r - (k - v);
        r -= r - v ^ (r + m) * 697;
      } else {
        k ^= r - r - Integer.rotateRight(r, sh);
      }
      h = r + (v + k + (Integer.reverseBytes(state) ^ k));
      out[i] = Integer.rotateLeft(h, 10) ^ m ^ k;
    }

    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = asc ? (out[j] > out[best]) : (out[j] < out[best]);
        if (better) {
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
   * Cuts the first 64 characters into pieces at mixed points. The pieces, joined in order, give
   * back those characters exactly. A null or empty string gives an empty list.
   */
  public List<String> splitWords(String s) {
    int k = state;
    int h = (Integer.reverse(k) ^ 0x39E3_B7D2);

    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int ch = s.charAt(i);
      int m = k + k * 971225042;
      h = h * ch - (k - k) + (m + 971225042);

      // Four passes; the h - m comparison uses wrapped int subtraction.
      for (int t2 = 4; t2 > 0; t2--) {
        if (h - m <= 18) {
          h += m ^ h;
        } else {
          m -= ((h | t2) ^ h & 0x1D3) + (m + 971225042);
        }
      }
      k = m - Integer.rotateRight(971225042, (ch & 31));

      // The character is appended before the cut test, so a cut falls after it and no piece is
      // empty.
      sb.append((char) (ch));

      int z = Integer.rotateLeft(971225042, 5) ^ k ^ h;
      // Cuts when the low two bits of z are zero. For example, with a cut only after 'a', "abc"
      // gives ["a", "bc"].
      if ((z & 3) == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }
    // Flushes whatever follows the last cut, so no characters are lost.
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Splits like the word splitter, keeping the join-back rule, but cuts whenever bit 1 of z is
   * clear.
   */
  public List<String> splitTokens(String s) {
    int k = state;
    int a = 971224727;
    int h = (Integer.bitCount(k) ^ 0x39E3_B697);

    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      int ch = s.charAt(i);

      for (int t = 2; t > 0; t--) {
        // h from the previous character is overwritten here, so it only affected that character's
        // cut test.
        h = Integer.reverse(state) ^ a;
      }

      k -= (state ^ k) + (Integer.reverse(ch) ^ h);
      a += Integer.reverseBytes(h) ^ a;
      h = ((k | a) ^ k & 0x38C ^ k) + (k >>> (ch & 31));

      sb.append((char) (ch));
      int z = Integer.rotateLeft(a, 19) ^ k ^ h;
      if ((z & 2) == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first, so the pieces join to that prefix reversed.
   * For example, "abc" yields pieces that join to "cba". The pieces come back as an array.
   */
  public String[] splitSegments(String s) {
    int k = state;
    int m = 971225068;
    int h = (Integer.reverse(k) ^ 0x39E3_B7EC);

    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < n; i++) {
      int ch = s.charAt(n - 1 - i);

      m += m + m - (Integer.reverse(m) ^ h);
      int p = h + ch + (k + m) * 41;
      for (int t = 2; t > 0; t--) {
        h -= h * m - (h ^ h);
      }
      k = (h - h ^ (p ^ p)) + p;

      sb.append((char) (ch));

      int z = Integer.rotateLeft(m, 31) - h ^ k;
      // Cuts when bit 2 of z is clear; the character has already been appended, so pieces are
      // never empty.
      if ((z & 4) == 0) {
        out.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out.toArray(new String[0]);
  }

  /**
   * Returns one mixed byte per input byte, up to 32; a null array gives an empty array. The seed
   * argument is xored with state to start k.
   */
  public byte[] mixBytes(byte[] in, int seed) {
    int k = (seed ^ state);
    int h = 0x39E3_B5E0 ^ Integer.bitCount(k);

    int n = (in == null) ? (0) : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte v = in[i];

      int a = k ^ h + state;
      int q = (h + a) * 551 + (h + state);

      // a ^ a is zero, so the branch is taken exactly when h is negative.
      if ((a ^ a) > h) {
        h += ((q | a) ^ q & 0x154) - (h + state);
        k = a - state * q;
      } else {
        k = a + (Integer.lowestOneBit(state) ^ q);
      }

      // The byte cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft((h << (k & 31)) + (k ^ k) ^ q, 1) - h ^ k);
    }
    return out;
  }

  /**
   * Produces one character per input character, reading the first 64 characters from last to
   * first. Each output character is 32 plus a 6-bit value, so it lies between space (32) and
   * underscore (95). For example, a value of 33 gives 'A'.
   */
  public String mixText(String in) {
    int k = state;
    int m = 971225081;
    int h = (Integer.bitCount(k) ^ 0x39E3_B7F9);

    if (in == null) {
      in = "";
    }
    int n = Math.min(in.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int ch = in.charAt(n - 1 - i);

      m += k - ch;
      int p = h + ((m + k) * 839 - Integer.rotateLeft(k, state & 31));
      k ^= state * p - (p << (p & 31));
      // Runs once; the branch either adjusts k or multiplies p by m.
      for (int t = 1; t > 0; t--) {
        if (((k | state) ^ k & 0x11C) >= k) {
          k -= (Integer.highestOneBit(state) ^ m) - (state ^ p);
        } else {
          p *= m;
        }
      }
      h = p - p * state + (state ^ m);

      int z = Integer.rotateLeft(m, 22) ^ k ^ h;
      z = z & 0x3F;
      sb.append((char) (32 + z));
    }
    return sb.toString();
  }

  /**
   * Same output alphabet and reverse reading order as the text mixer above, with a different
   * register update and two inner passes.
   */
  public String mixTextReverse(String in) {
    int k = state;
    int m = 971224985;
    int h = (Integer.bitCount(k) ^ 0x39E3_B799);

    if (in == null) {
      in = "";
    }
    int n = Math.min(in.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int ch = in.charAt(n - 1 - i);

      int p = Integer.reverseBytes(m) ^ k;
      k = (ch + h) * 107 - Integer.rotateLeft(p, k & 31);
      int r = h >> (state & 31) ^ p;
      m = r * r - (Integer.lowestOneBit(k) ^ r) + r;

      for (int t = 2; t > 0; t--) {
        int w = Integer.bitCount(state) ^ m;
        int sh = h & 31;
        int y = k - (w ^ Integer.rotateRight(h, sh));
        k = y - ((h << sh) + (h ^ y));
      }

      int z = Integer.rotateLeft(m, 25) ^ k ^ h;
      z = z & 0x3F;
      sb.append((char) (32 + z));
    }
    return sb.toString();
  }

  /**
   * Starts from Digester.mixOneAlt(v) xored with state, then scrambles the result through fixed
   * steps.
   */
  public int mixViaHelper(int v) {
    int k = new Digester().mixOneAlt(v) ^ state;
    int r = Integer.reverseBytes(k);
    int h = r ^ 0x39E3_B794;
    int c = h + (r ^ (h ^ h));
    int d = k ^ k - c;
    int e = Integer.highestOneBit(d) ^ d ^ (c + state) * 331;
    Integer.bitCount(971224980);
    // Four rounds that reuse the same e, so d depends on e but e is fixed after it is computed.
    for (int i = 0; i < 4; i++) {
      d = (d + 971224980) * 949 - Integer.rotateLeft(e, 20);
    }
    return d ^ Integer.rotateLeft(971224980, 2) - e;
  }

  /**
   * Hashes the first 64 characters with a seed; a null string hashes like the empty string, giving
   * a value from the starting registers only.
   */
  public int hashText(String s, int seed) {
    int k = (seed ^ state);
    int a = (971225040);
    int h = (Integer.bitCount(k) ^ 0x39E3_B7D0);

    if (s == null) {
      s = "";
    }
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      int ch = s.charAt(i);

      // h restarts from state + a for each character, so it carries nothing from the previous
      // character except through a.
      h = state + a;
      for (int t = 2; t > 0; t--) {
        if ((a + state) * 973 != 4) {
          h -= Integer.highestOneBit(ch) ^ k;
        } else {
          h += state * a - (a + (t - 1)) * 33;
        }
      }

      a ^= (a + h) * 781;
      k = k + (ch + h) * 899 + ((state | h) ^ h & 0x1C0);
    }
    return Integer.rotateLeft(a, 25) ^ k ^ h;
  }

  /**
   * Each output is the running xor of every packed word so far, so out[i] covers steps 0 through
   * i. Every packed word has the same low half, so the low 32 bits of out[i] alternate: the
   * constant when i is even and zero when i is odd.
   */
  public long[] mixLongs(int[] in) {
    int m = state;
    int h = (Integer.reverse(m) ^ 0x39E3_B724);

    if (in == null) {
      return new long[0];
    }
    int n = Math.min(in.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = in[i];

      // Two passes; m - m is zero, so m becomes (m + 971224868) * 981.
      for (int t = (2); t > 0; t--) {
        h = m - 971224868;
        m = (m + 971224868) * 981 ^ m - m;
      }
      int u = m ^ h - state - ((m | h) ^ m & 0x1B0);
      m = u ^ 971224868 + u;
      h = h + ((m ^ h) - (m + 971224868) * 865) ^ 0x73C7_6E48;
      acc ^= (long) (Integer.rotateLeft(971224868, 23) ^ m ^ h) << 32 ^ 971224868 & 0x0000_0000_FFFF_FFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one packed long through four-way branch steps; a null array returns
   * the value packed from the starting registers.
   */
  public long foldLongs(long[] in) {
    int k = state;
    int a = (971224824);
    int h = (Integer.bitCount(k) ^ 0x39E3_B6F8);

    int n = (in == null) ? (0) : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long v = in[i];

      k += a * state - (a - h);
      int p = a + (state ^ k);
      a = (p + p) * 121;

      int sh = h & 31;
      // >> binds tighter than &, so the case is (a >> sh) & 3.
      switch (a >> sh & 3) {
        case 0:
          k -= Integer.rotateRight(h, sh) + (Integer.reverse(a) ^ k);
          break;
        case 1:
          k += (h + k) * 323;
          break;
        case 2:
          a ^= a * a - Integer.rotateRight(k, k & 31);
          break;
        default:
          k = (a + a) * 757;
          break;
      }
    }
    return (long) (Integer.rotateLeft(a, 23) ^ k ^ h) << 32 ^ a & 0x0000_0000_FFFF_FFFFL;
  }

  /**
   * Copies entries into a new LinkedHashMap in the input map's iteration order, with each key
   * rewritten as prefix + key + a hex mix. String.valueOf turns a null key or value into "null". A
   * null map gives an empty map, and a null prefix counts as "".
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int k = state;
    int a = (971225087);
    int h = (Integer.reverseBytes(k) ^ 0x39E3_B7FF);

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int p = h ^ a * h - (h + h);
      int q = a ^ state * k + (k >> (a & 31));
      int u;
      int w;
      if (Integer.rotateRight(p, (p & 31)) < p) {
        k = q - p;
        u = state + k;
        w = p ^ k;
      } else {
        u = q * p;
        w = p ^ k;
      }
      k ^= u + w;
      int z = k * k ^ k + state;
      a = q + ((q ^ z) + state * k);
      h = z + (k + k - Integer.rotateRight(a, k & 31));
      String destKey = prefix + key + Integer.toHexString(Integer.rotateLeft(a, 10) - h ^ k);
      // put replaces an earlier entry when two rewritten keys come out equal, keeping the later
      // value in the earlier position.
      out.put(destKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Another mixer followed by a selection sort; asc true again yields descending order. A null
   * array gives an empty array.
   */
  public int[] mixSortedCopy(int[] a, boolean asc) {
    int k = state;
    int tmp = (971225417);
    int h = (Integer.reverseBytes(k) ^ 0x39E3_B949);

    if (a == null) {
      return new int[0];
    }
    int n = Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      // Runs once; the comparison p <= k picks between adding tmp * v and a multiply-xor step.
      for (int t = 1; t > 0; t--) {
        int p = h + tmp;
        if (p <= k) {
          h += tmp * v;
        } else {
          h ^= p * 251 ^ h + (t - 1);
        }
      }

      int r = k ^ Integer.rotateLeft(tmp, (k & 31));
      h = tmp - v;

      switch ((h * h) & 3) {
        case 0:
          h += Integer.bitCount(h) ^ tmp;
          break;
        case 1:
          h = h * tmp ^ (Integer.highestOneBit(r) ^ h);
          break;
        case 2:
          tmp += (h >>> (v & 31)) - (h + h) * 221;
          break;
        case 3:
          h = h - state ^ (Integer.reverse(r) ^ r);
          break;
        default:
          r ^= (tmp | tmp) ^ tmp & 0xB6;
          break;
      }

      int z = r ^ (Integer.lowestOneBit(state) ^ h) - (r + tmp) * 25;
      k = (z ^ v) + (tmp + z) * 479;
      // + and - bind tighter than ^: (rotateLeft(tmp, 26) - h) ^ k.
      out[i] = Integer.rotateLeft(tmp, 26) - h ^ k;
    }
    // Selection sort of up to 32 values, ordered as described for the method.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = asc ? (out[j] > out[best]) : (out[j] < out[best]);
        if (better) {
          best = j;
        }
      }
      int x = out[i];
      out[i] = out[best];
      out[best] = x;
    }
    return out;
  }

  /**
   * Mixes two ints with state through a three-entry table folded into q. The result depends only
   * on a, b and state.
   */
  public int mixPair(int a, int b) {
    int k = (b ^ a ^ state);
    int h = (Integer.reverseBytes(k) ^ 0x39E3_B96F);
    int q = (971225455);
    int[] arr = new int[3];

    k = k + (h * h - (Integer.reverseBytes(a) ^ 0x39E3_B96F));
    arr[0] = k + 971225455;
    arr[1] = state ^ h;
    arr[2] = 971225152;
    // Each pass adds a table entry and a state-derived term to q, in order from entry 0 to entry
    // 2.
    for (int i = 0; i < 3; i++) {
      q += (state + k) * 781 + (arr[i] ^ q);
    }
    int p = k - ((a | h) ^ h & 0x206 ^ k - state);
    int r = p + ((Integer.lowestOneBit(state) ^ p) - (Integer.lowestOneBit(state) ^ h));
    int z = q + (Integer.reverseBytes(h) ^ q ^ ((q | h) ^ q & 0x177));
    return Integer.rotateLeft(z, 25) + (h + (r ^ z)) ^ r;
  }

  /**
   * Builds up to 32 mixed values, then insertion-sorts them. When asc is true, smaller values
   * shift right, so the order is descending. For example, {1, 3, 2} becomes {3, 2, 1}. Strict
   * comparisons keep equal values in their original relative order.
   */
  public int[] insertionSortMixed(int[] a, boolean asc) {
    int k = state;
    int h = (Integer.reverse(k) ^ 0x39E3_B731);
    int t = (971224881);

    if (a == null) {
      return new int[0];
    }
    int n = Math.min(a.length, 32);
    int[] b = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      int p = h + ((t | t) ^ t & 0x1B1);
      // p - state can wrap, so this comparison is made on the wrapped difference.
      if (p - state <= v) {
        k += Integer.reverse(state) ^ t;
        p = p & 0x238 ^ (p | t);
      } else {
        t += state * t;
      }
      h = p + ((k | k) ^ k & 0x33D);
      k = k - k ^ (Integer.reverseBytes(v) ^ k);
      b[i] = Integer.rotateLeft(t, 2) - h ^ k;
    }
    for (int i = 1; i < n; i++) {
      int key = b[i];
      int j = i - 1;
      // The loop stops at the front of the array or at the first element that should not move. The
      // key then goes into the gap at j + 1.
      while (j >= 0 && (asc ? b[j] < key : b[j] > key)) {
        b[j + 1] = b[j];
        j--;
      }
      b[j + 1] = key;
    }
    return b;
  }

  /**
   * Same map copy rules as the plain prefixing variant, with the key's hashCode also mixed into
   * the suffix. Null keys and values become "null", and colliding rewritten keys keep the later
   * value.
   */
  public Map<String, String> prefixMapKeysHashed(Map<String, String> in, String prefix) {
    int k = state;
    int h = (Integer.reverseBytes(k) ^ 0x39E3_B739);
    int a = (971224889);

    Map<String, String> out = new LinkedHashMap<>();
    if (in == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> e : in.entrySet()) {
      String key = String.valueOf(e.getKey());
      int kh = key.hashCode();

      int p = k * h;

      // << binds tighter than &. When state & 31 is 2 or more, the low two bits of the shifted a
      // are zero and case 0 is always taken.
      switch (a << (state & 31) & 3) {
        case 0:
          p = p + p - (state ^ h);
          break;
        case 1:
          a = a & 0x23 ^ (a | kh);
          break;
        case 2:
          h -= (h | kh) ^ h & 0x249;
          break;
        default:
          h ^= a - p;
          break;
      }
      int u;
      if (Integer.rotateLeft(p, (h & 31)) >= a) {
        u = h + (p ^ h);
      } else {
        u = h ^ state * a;
      }
      int w = a | u;
      k = a & 0x371 ^ w;
      h = u - (w ^ a & 0x66 ^ (kh + a) * 379);
      String destKey = prefix + key + Integer.toHexString(Integer.rotateLeft(a, 6) - h ^ k);
      out.put(destKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 32 longs. Each long is first reduced to 32 bits by xoring its halves, so that only
   * the folded value enters the mix.
   */
  public long foldLongsAlt(long[] in) {
    int k = state;
    int h = (Integer.reverse(k) ^ 0x39E3_B935);
    int q = (971225397);

    int n = (in == null) ? (0) : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long v = in[i];
      // For example, 0x0000000100000002 folds to 1 ^ 2 = 3.
      int lo = (int) (v ^ (v >>> 32));

      int p = k ^ Integer.rotateRight(h, k & 31);
      int r = h - (Integer.rotateLeft(q, (lo & 31)) - (q + h) * 749);

      if (Integer.rotateLeft(r, (q & 31)) <= q) {
        k = p + (Integer.highestOneBit(q) ^ q);
      } else {
        k = p ^ Integer.rotateRight(q, (state & 31));
      }

      int sh = k & 31;
      h = r - (q + lo) ^ q + k - (k >> sh);
      q += h >>> (state & 31);

      // Both shifts use k & 31; the test compares the shifted k with the folded input.
      if (k << sh >= lo) {
        int u = h - (h + k + (h - state));
        h = u + (Integer.reverseBytes(k) ^ u ^ (q ^ q));
      } else {
        k = (h + q) * 653 + (Integer.highestOneBit(lo) ^ h);
      }
    }
    // The high word is (rotateLeft(q, 30) + h) ^ k and the low word is q taken unsigned.
    return (long) (Integer.rotateLeft(q, 30) + h ^ k) << 32 ^ q & 0x0000_0000_FFFF_FFFFL;
  }

  /**
   * Scales each of up to 32 doubles by a factor from 1 to 128, then divides by |h| + 1, which is
   * at least 1. Zero stays zero with its sign, NaN stays NaN, and infinities keep their sign. A
   * null array gives an empty array.
   */
  public double[] scaleDoubles(double[] in) {
    int k = state;
    int h = (Integer.reverse(k) ^ 0x39E3_B62C);
    int a = (971224620);

    int n = (in == null) ? (0) : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      long bits = Double.doubleToLongBits(in[i]);
      // Only the low 32 bits of the IEEE bit pattern feed the mix.
      int lo = (int) bits;

      int p = h - (a + a) * 923 ^ a * k + (k >>> (lo & 31));

      for (int t = 3; t > 0; t--) {
        // Three passes; the condition a - k != k picks which adjustment is subtracted from a.
        a -= a - k != k ? (Integer.lowestOneBit(lo) ^ k) - ((p | p) ^ p & 0x356) : Integer.reverse(p) ^ p;
      }
      if (a + a <= a) {
        h = p ^ state * a;
        k ^= Integer.highestOneBit(lo);
      } else {
        h = p + ((lo | k) ^ k & 0x1E2);
      }
      k -= a << (state & 31);
      // Converting h to double before Math.abs keeps Integer.MIN_VALUE positive. For example, an
      // input of 2.0 with a factor of 4 and h = -3 gives 2.0 * 4 / 4 = 2.0.
      out[i] = in[i] * (((Integer.rotateLeft(a, 30) + h ^ k) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Maps each of up to 32 ints to a mixed int without sorting. k, h and a carry over, so each
   * output depends on all earlier inputs.
   */
  public int[] mixInts(int[] in) {
    int k = state;
    int h = (Integer.reverseBytes(k) ^ 0x39E3_B7CD);
    int a = (971225037);

    if (in == null) {
      return new int[0];
    }
    int n = Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int p = h - ((a ^ a) + (k - h));
      int q = k ^ k * p;
      k = q & 0x304 ^ (q | a);
      int r = p + v ^ Integer.rotateRight(p, (k & 31));
      a -= Integer.rotateRight(r, (state & 31)) + Integer.rotateLeft(r, 1);
      h = r ^ v + k;
      out[i] = Integer.rotateLeft(a, 12) + h ^ k;
    }
    return out;
  }

  /**
   * Per-element mixer that rebuilds a four-entry table from a, h and state for each value, then
   * folds it into p.
   */
  public int[] mixIntsWithTable(int[] in) {
    int h = (Integer.reverse(state) ^ 0x39E3_B960);
    int a = (971225440);

    if (in == null) {
      return new int[0];
    }
    int n = Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int k = h + v;
      int[] tbl = new int[4];
      int p = (a ^ a) - ((a | state) ^ a & 0x36E);
      tbl[0] = a * p;
      tbl[1] = (a | h) ^ a & 0xF3;
      tbl[2] = h - state;
      tbl[3] = Integer.rotateRight(p, a & 31);
      // Folds the table in order from entry 0 to entry 3; each step multiplies p by h, so the
      // order matters.
      for (int j = 0; j < 4; j++) {
        p ^= p * h - (tbl[j] + h) * 91;
      }
      int r = a - (k * 937 ^ (Integer.reverse(h) ^ h));
      int z = p - (Integer.reverse(h) ^ p);
      a = r - (Integer.lowestOneBit(v) ^ z);
      out[i] = Integer.rotateLeft(a, 18) - h ^ z;
    }
    return out;
  }

  /**
   * Third grid hash. It reads cells left to right, and each cell builds a three-entry table from
   * h, m and k. Null and empty rows are skipped.
   */
  public long hash2dWide(int[][] grid) {
    int k = state;
    int h = (Integer.bitCount(k) ^ 0x39E3_B6E6);
    int m = (971224806);

    int rows = (grid == null) ? (0) : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = grid[i][j];

        int[] tbl = new int[3];
        int p = h - (h + m) * 741;
        tbl[0] = m + k;
        tbl[1] = (p | p) ^ p & 0x376;
        tbl[2] = p << (k & 31);
        for (int u = 0; u < 3; u++) {
          int w = tbl[u];
          p += m - w - (w + k) * 237;
        }
        // The rotation distance is the low five bits of a mix of k, m and state.
        m = Integer.rotateRight(p, (((k | m) ^ m & 0xE6) + ((state | m) ^ m & 0x1AE) ^ m) & 31);
        k = state * m;

        // Four passes; when p + m is at least t - 1, m is replaced by that sum times 461.
        for (int t = 4; t > 0; t--) {
          int s = p + m;
          if (s >= t - 1) {
            m = s * 461;
          } else {
            k ^= (p | k) ^ p & 0xAB;
          }
        }

        h = p + ((m | m) ^ m & 0x87);
      }
    }

    return (long) (Integer.rotateLeft(m, 21) ^ k ^ h) << 32 ^ m & 0x0000_0000_FFFF_FFFFL;
  }

  /**
   * Returns min(64, max(0, n)) packed longs. The low word is always the base constant; only the
   * high word varies.
   */
  public List<Long> buildPairList(int n) {
    int k = (state ^ n);
    Integer.reverse(k);
    int base = (971225322);
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, n));
    for (int i = 0; i < limit; i++) {
      for (int t = 0; t < 4; t++) {
      }
      int d = base - k;
      int z = d - d;
      k ^= Integer.reverseBytes(z) ^ 0x39E3_B8EA ^ (z + z) * 267;
      Integer.rotateRight(z, (i & 31));
      // + and * bind tighter than ^, so the high word is k ^ (rotateLeft(base, 14) + base * i).
      out.add((long) (k ^ Integer.rotateLeft(base, 14) + base * i) << 32 ^ base & 0x0000_0000_FFFF_FFFFL);
    }
    return out;
  }

  /**
   * Folds up to 32 longs. Each long's halves are xored first, as in the other long folder.
   */
  public long foldLongsWide(long[] in) {
    int k = state;
    int h = (Integer.reverse(k) ^ 0x39E3_B841);
    int q = (971225153);

    int n = (in == null) ? (0) : Math.min(in.length, 32);
    for (int i = 0; i < n; i++) {
      long v = in[i];
      int lo = (int) (v ^ (v >>> 32));

      int p = k + (k - lo);
      // Tests whether xoring with the byte-reversed state leaves p unchanged, which holds only
      // when that reversed value is zero.
      if ((Integer.reverseBytes(state) ^ p) == p) {
        h -= Integer.rotateRight(p, h & 31);
        q ^= p - p;
      } else {
        p -= q * h ^ Integer.rotateLeft(p, state & 31);
      }
      k = p ^ q - q;
      q = Integer.rotateLeft(h, k & 31) - ((lo | h) ^ h & 0x3A0);
      // Two passes; k is multiplied by q while bitCount(k) ^ h is at least t.
      for (int t = 2; t > 0; t--) {
        if ((Integer.bitCount(k) ^ h) >= t) {
          k *= q;
        } else {
          h ^= (Integer.reverse(k) ^ h) + ((state | k) ^ k & 5);
        }
      }
    }

    return (long) (Integer.rotateLeft(q, 16) - h ^ k) << 32 ^ q & 0x0000_0000_FFFF_FFFFL;
  }

  /**
   * Mixed values, up to 32, then an insertion sort with the same direction rule as the other
   * insertion sort: asc true gives descending order.
   */
  public int[] insertionSortInts(int[] in, boolean asc) {
    int k = state;
    int h = (Integer.reverse(k) ^ 0x39E3_B843);
    int q = (971225155);

    if (in == null) {
      return new int[0];
    }
    int n = Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      // Three passes that stir q and k before each element's value is formed.
      for (int t = 3; t > 0; t--) {
        q ^= (state + q) * 481;
        k += Integer.reverse(h) ^ k;
      }
      int p = k + ((h ^ k) + (h ^ h)) + (h << (q & 31));
      k = p ^ (Integer.lowestOneBit(h) ^ p);
      for (int t = 1; t > 0; t--) {
        q -= Integer.rotateRight(q, (h & 31)) < t - 1 ? (q | q) ^ q & 0x216 : (h + h) * 941;
      }
      out[i] = Integer.rotateLeft(q, 31) - h ^ k;
    }

    // Insertion sort; with strict comparisons, equal values stay in generation order.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Maps up to 32 ints to mixed ints in input order. A null array gives an empty array.
   */
  public int[] mixIntsChained(int[] in) {
    int k = state;
    int h = (Integer.bitCount(k) ^ 0x39E3_B94D);
    int a = (971225421);

    if (in == null) {
      return new int[0];
    }
    int n = Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];

      int sh = k & 31;
      // sh is taken from k before the switch, so the shift here and the rotation in case 3 use the
      // same distance.
      a = (a ^ (h + state) * 131 - (a - state)) - ((k << sh) + (v + k));

      // The case is chosen from k and state only, never from the element, so each element's branch
      // depends on the registers carried from earlier elements.
      switch (((k | state) ^ k & 0x3C4) & 3) {
        case 0:
          a -= state + k;
          break;
        case 1:
          a ^= Integer.reverseBytes(state) ^ a ^ (Integer.highestOneBit(state) ^ a);
          break;
        case 2:
          a = k + k;
          a -= (state + k) * 925;
          break;
        case 3:
          a += Integer.rotateRight(a, sh) ^ Integer.rotateRight(a, state & 31);
          break;
        default:
          k *= state;
          break;
      }

      h = h + ((k | h) ^ k & 0x273) - ((a + a) * 217 ^ (Integer.highestOneBit(k) ^ a));
      out[i] = Integer.rotateLeft(a, 3) ^ k ^ h;
    }

    return out;
  }

  /**
   * Mixes a, b and state through three conditional passes. Either q shrinks by its square or c
   * absorbs a mix of h.
   */
  public int mixPairAlt(int a, int b) {
    int k = (a ^ b ^ state);
    int h = (Integer.reverse(k) ^ 0x39E3_B8BB);
    int c = (971225275);
    int p = k & 0xB2 ^ (k | k) ^ ((0x39E3_B8BB | h) ^ 0x9B);
    int q = p + Integer.rotateLeft(p, 27);
    for (int t = 0; t < 3; t++) {
      if (c + q <= h) {
        q -= q * q - (q >>> (h & 31));
      } else {
        c += (h + c) * 401 ^ (Integer.reverse(h) ^ c);
      }
    }
    int r = c ^ q + c;
    int u = h - ((c | q) ^ c & 0x70) - state * r;
    // + binds tighter than ^: q ^ (rotateLeft(r, 17) + u).
    return q ^ Integer.rotateLeft(r, 17) + u;
  }
}
