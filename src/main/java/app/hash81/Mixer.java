package app.hash81;

import app.hash22.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing routines keyed by {@link #seed}; inputs are capped at fixed lengths. */
public final class Mixer {
  /**
   * Every method reads this field while it runs, not once at entry. A change made during a call on
   * another thread can mix old and new values, so equal inputs give equal outputs only while the
   * seed stays fixed.
   */
  public int seed = 0x0004EEAF;
  public final long salt = 0x2D536DD1L;

  public long[] foldLongs(int[] values) {
    int state = seed;
    int h1 = 760442546;
    int h2 = Integer.reverse(state) ^ 0x2d536eb2;
    // A null array gives an empty result, and only the first 32 elements are read.
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = (Integer.reverse(seed) ^ h2)
          - Integer.rotateLeft(h2, h1 - (h2 + seed - (h2 >>> (seed & 0x1f))) & 0x1f);
      for (int j = 0; j < 2; j++) {
        t = t + t - (h2 << (h2 & 0x1f));
      }
      // Parsed as h2 ^ (seed + state), because + binds tighter than ^.
      int u = h2 ^ seed + state;
      h1 = state + u + t;
      h2 = u ^ (Integer.bitCount(u) ^ h1);
      // Shifts and & bind tighter than ^, so the mix fills the high 32 bits and h1 the low 32. The
      // mask stops sign extension: without it, h1 = -1 would widen to all ones and invert the high
      // half.
      acc += (long) (Integer.rotateLeft(h1, 13) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
      // out[i] is the running sum of every packed value up to i; the addition wraps on long
      // overflow.
      out[i] = acc;
    }
    return out;
  }

  public long gcdHash(int x, int y) {
    int h = x ^ y ^ seed;
    int r = Integer.reverse(h) ^ 0x2d536f9f;
    int t;
    if ((Integer.reverse(760442783) ^ r) > h) {
      t = h + (760442783 >>> (r & 0x1f));
    } else {
      // r ^ r is zero, so t is 0 on this path.
      t = r ^ r;
    }
    int u = 760442783 - ((seed | 0x2d536f9f) ^ 0x19c);
    int w = Integer.reverseBytes(t) ^ u;
    long p = Math.abs((long) x) + (t & 0xff) + 1L;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. For x = -2147483648, p =
    // 2147483648 + (t & 0xff) + 1. Both operands are at least 1, so the first remainder never
    // divides by zero.
    long q = Math.abs((long) y) + (u & 0xff) + 1L;
    // Euclid's algorithm; the last non-zero remainder is folded into the result
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        // Returns the gcd of the offset operands folded with the mix. For p = 12, q = 18 the
        // remainders run 12, 6, 0, and prev is 6 when p reaches 0. Each remainder is smaller than
        // its divisor, so the loop always ends.
        return prev ^ (t ^ Integer.rotateLeft(u, 3) + w);
      }
      q = prev % p;
    }
  }

  public Map<Integer, List<Integer>> bucketIntsMod5(int[] values) {
    int state = seed;
    int h1 = 760442772;
    int h2 = Integer.reverseBytes(state) ^ 0x2d536f94;
    int n = values == null ? 0 : Math.min(values.length, 32);
    // Buckets appear in the order they first receive a value, and buckets that get nothing are
    // absent. The lists hold x ^ h2, not the inputs.
    Map<Integer, List<Integer>> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // Reads the capped prefix backwards: for 40 elements this visits indices 31 down to 0, not
      // the last 32.
      int x = values[n - 1 - i];
      int t = h2 + (Integer.rotateLeft(h1, h2 & 0x1f) + (h2 + h2) * 793);
      h2 = t + ((t | h1) ^ t & 0x22a ^ Integer.rotateLeft(state, state & 0x1f));
      int rounds = 2;
      do {
        if (state * h1 <= h2) {
          h2 -= h1 * h2;
        } else {
          h1 += (state | h2) ^ state & 0x1af;
        }
      } while (--rounds > 0);
      h1 += Integer.reverse(h1) ^ h1;
      // Clearing the sign bit keeps the index in 0..4, since Java's % keeps the dividend's sign
      // (-7 % 5 is -2).
      int idx = ((Integer.rotateLeft(h1, 16) + h2 ^ state) & 0x7fffffff) % 5;
      List<Integer> list = m.get(idx);
      if (list == null) {
        list = new ArrayList<>();
        m.put(idx, list);
      }
      list.add(x ^ h2);
    }
    return m;
  }

  public long foldGrid(int[][] grid) {
    int state = seed;
    int h1 = 760442372;
    int h2 = Integer.reverse(state) ^ 0x2d536e04;
    // Rows beyond 16 and columns beyond 16 are ignored. A null row is skipped without touching the
    // state, so it folds the same as if the row were removed.
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int v = grid[i][j];
          state = (h2 >> (seed & 0x1f)) + state * h1 + ((h2 + h2) * 431 ^ (h1 ^ h1));
          if ((state ^ seed) <= h2) {
            h2 -= Integer.rotateRight(state, v & 0x1f) - (Integer.reverse(h2) ^ h1);
            h1 -= h1 + v - Integer.rotateRight(h1, seed & 0x1f);
          } else {
            state ^= (h2 + state) * 737 + (h1 + h1) * 639;
          }
          for (int k = 3; k >= 0; k--) {
            if ((state ^ h2) > h2) {
              state += h2 - h2;
            } else {
              h1 -= (state + h2) * 457 ^ (Integer.bitCount(k) ^ state);
            }
          }
          h2 = h1 & 0x1c8 ^ (h1 | v);
        }
      }
    }
    // Same packing as foldLongs: the mix goes in the high half and h1, unsigned, in the low half.
    return (long) (Integer.rotateLeft(h1, 30) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
  }

  public List<String> chunkString(String s) {
    int state = seed;
    int h1 = 760442432;
    int h2 = Integer.reverseBytes(state) ^ 0x2d536e40;
    // Null is treated as the empty string, which yields an empty list; only the first 64 chars are
    // split.
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = str.charAt(i);
      int[] arr = {h1 * state, Integer.lowestOneBit(h2) ^ h1, seed * h1};
      for (int j = 0; j < 3; j++) {
        state = Integer.rotateRight(h1, arr[j] & 0x1f);
      }
      h1 = h1 + Integer.rotateLeft(state, h1 & 0x1f)
          - ((Integer.bitCount(seed) ^ h2) - (seed + state) * 567);
      int prod = h2 * h1;
      int sel = prod & 3;
      if (sel == 0) {
        h2 = state - h2;
      } else if (sel == 1) {
        state -= state >>> (h2 & 0x1f);
      } else if (sel == 2) {
        state ^= prod;
      } else {
        h2 -= state * h2 ^ (state ^ c);
      }
      h2 += h1 >> (state & 0x1f);
      sb.append(c);
      // A piece closes after a char when bit 0 of the mix is clear. No piece is ever empty, and
      // joining the list gives back the first 64 chars. The split works on UTF-16 units and can
      // separate a surrogate pair.
      if (((Integer.rotateLeft(h1, 27) - h2 ^ state) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Keeps the trailing piece that no boundary closed.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  public int mixPair(int x, int y) {
    int h = y ^ x ^ seed;
    int r = Integer.reverse(h) ^ 0x2d536f37;
    int t = h + (h - r ^ Integer.rotateRight(760442679, h & 0x1f));
    int acc = 0x2d536f37 ^ seed;
    for (int i = 0; i < 2; i++) {
      int u = acc ^ t + r;
      acc = u + (r - u - (r + u) * 373);
    }
    for (int i = 0; i < 3; i++) {
    }
    int w = (acc >>> (r & 0x1f)) + Integer.rotateLeft(r, x & 0x1f);
    return Integer.rotateLeft(acc, 30) - r ^ w;
  }

  public String[] splitReverse(String s) {
    int state = seed;
    int h1 = 760442424;
    int h2 = Integer.reverse(state) ^ 0x2d536e38;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // Walks the first 64 chars from the end. Each piece is therefore reversed text, and the
      // pieces joined equal the reverse of that prefix.
      char c = str.charAt((len - 1) - i);
      h2 += (state | h1) ^ state & 0x33f;
      int t = state ^ h1 * h1 - (h1 << (h1 & 0x1f));
      int u = h1 + (h2 - h2);
      h1 = u - ((u | t) ^ u & 0x56);
      if (t * seed <= 23) {
        state = t + (seed + t) * 103;
      } else {
        state = t ^ h1 - h2;
      }
      sb.append(c);
      if (((Integer.rotateLeft(h1, 26) + h2 ^ state) & 2) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) list.add(sb.toString());
    String[] out = new String[list.size()];
    return list.toArray(out);
  }

  /** Selection sort of the mixed values; {@code descending} picks the order. */
  public int[] sortInts(int[] values, boolean descending) {
    int state = seed;
    int h1 = 760442559;
    int h2 = Integer.bitCount(state) ^ 0x2d536ebf;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] m = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = h2 + h2 * x;
      for (int k = 0; k < 4; k++) {
        state = state & 0x285 ^ (state | state);
        h1 = h1 + t ^ t >>> (state & 0x1f);
      }
      h1 += state + x - (h1 ^ x);
      h2 = t - (x ^ t ^ t >>> (state & 0x1f));
      // The sort below orders these mixed values, not the inputs.
      m[i] = Integer.rotateLeft(h1, 12) + h2 ^ state;
    }
    for (int i = 0; i < n; i++) {
      int k = i;
      for (int j = i + 1; j < n; j++) {
        // Signed comparison. Selection sort makes n * (n - 1) / 2 comparisons, which is 496 at the
        // 32-element cap.
        if (descending ? (m[j] > m[k]) : (m[j] < m[k])) k = j;
      }
      int t = m[i]; m[i] = m[k]; m[k] = t;
    }
    return m;
  }

  public int hashString(String s, int seed) {
    // The parameter shadows the field; this.seed is the instance seed, and both feed the start
    // state.
    int h = seed ^ this.seed;
    int acc = 760443242;
    int tail = Integer.reverseBytes(h) ^ 0x2d53716a;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      int[] shifts = new int[3];
      char c = str.charAt(i);
      int t = h ^ Integer.bitCount(tail);
      int charShift = c & 0x1f;
      int u = acc << charShift ^ c;
      h = u - (this.seed ^ u);
      int shift = h & 0x1f;
      shifts[0] = Integer.rotateLeft(acc, shift);
      // The chained assignment makes product and shifts[1] the same value.
      int product = shifts[1] = acc * c;
      shifts[2] = (acc + t) * 797;
      for (int j = 0; j < 3; j++) {
        t = Integer.rotateLeft(acc, shifts[j] & 0x1f);
      }
      acc += product + h * h;
      tail = ((this.seed | t) ^ t & 0x3ba) >= c
          ? t ^ ((acc | t) ^ acc & 0x151) ^ (Integer.rotateLeft(h, charShift) ^ (acc ^ acc))
          : t + Integer.rotateLeft(t, shift);
    }
    return Integer.rotateLeft(acc, 25) + tail ^ h;
  }

  public double[] scaleDoubles(double[] nums) {
    int state = seed;
    int h1 = 760442509;
    int h2 = Integer.reverseBytes(state) ^ 0x2d536e8d;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps the low 32 bits of the raw double bits, and the rotate uses only the lowest
      // 5 of those.
      int sh = (int) Double.doubleToLongBits(nums[i]) & 0x1f;
      h2 -= Integer.rotateRight(h1, sh) - (Integer.highestOneBit(h2) ^ state);
      if (h2 * h2 == state) {
        state = (Integer.lowestOneBit(state) ^ h1) + (h1 >>> sh);
      } else {
        h1 += (h2 + h2) * 503;
      }
      h1 = h1 - ((state << sh) - (h1 ^ h2)) ^ h2 ^ state + state;
      // The factor is 1..128 and the divisor is at least 1. Casting h2 to double before Math.abs
      // keeps Integer.MIN_VALUE positive, giving a divisor of 2147483649.0. NaN and infinities
      // pass through, and a zero input stays zero with its sign.
      out[i] = nums[i] * (((Integer.rotateLeft(h1, 12) ^ state ^ h2) & 0x7f) + 1.0)
          / (Math.abs((double) h2) + 1.0);
    }
    return out;
  }

  public int lastMatchIndex(int[] arr, int key) {
    int h = seed ^ key;
    int h2 = 760443074;
    int h3 = Integer.reverseBytes(h) ^ 0x2d5370c2;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = h3 + (h2 - h2);
      Integer.rotateRight(h, h & 0x1f);
      for (int j = 0; j < 2; j++) {
        t = (seed | h) ^ h & 0x1c5 ^ h + h;
      }
      int u = t - (h2 + seed);
      if ((Integer.bitCount(seed) ^ h2) > x) {
        h2 += (u + u) * 237;
        h -= u ^ Integer.reverse(h2);
      }
      h3 = (Integer.lowestOneBit(seed) ^ h) - ((seed | h2) ^ h2 & 0x27d);
      h2 += h - x;
      // Compares the mixed state with key, not arr[i]. The last matching index wins, and -1 means
      // no match or an empty input.
      if ((Integer.rotateLeft(h2, 23) ^ h ^ h3) == key) {
        idx = i;
      }
    }
    return idx;
  }

  public int[] insertionSortInts(int[] values, boolean descending) {
    int state = seed;
    int h1 = 760442826;
    int h2 = Integer.bitCount(state) ^ 0x2d536fca;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] m = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int sel = (state >>> (state & 0x1f)) & 3;
      if (sel == 0) {
        state ^= state - h2;
      } else if (sel == 1) {
        h2 = state + state - (h2 + h2);
      } else if (sel == 2) {
        h2 -= state >> (x & 0x1f);
      } else {
        state ^= h2 - state;
      }
      int t = state ^ ((h1 | state) ^ h1 & 0xdc) + (seed + h1);
      int sh = h2 & 0x1f;
      h1 ^= Integer.rotateRight(t, sh) + Integer.rotateLeft(h1, x & 0x1f);
      h2 = h1 << sh;
      int k = 4;
      do {
        int u = h2 + ((h2 ^ h1) + (h2 + x));
        h2 = u + ((u ^ k) - Integer.rotateRight(u, u & 0x1f));
      } while (--k > 0);
      state = t ^ Integer.rotateRight(h1, h1 & 0x1f);
      m[i] = Integer.rotateLeft(h1, 31) ^ state ^ h2;
    }
    for (int i = 1; i < n; i++) {
      int v0 = m[i];
      int j = i - 1;
      // Strict comparison stops at equal values, so ties keep their input order.
      while (j >= 0 && (descending ? (m[j] < v0) : (m[j] > v0))) {
        m[j + 1] = m[j];
        j--;
      }
      m[j + 1] = v0;
    }
    return m;
  }

  /** Counts characters into four buckets chosen by the mixed state. */
  public int[] charHistogram(String s) {
    int state = seed;
    Integer.reverse(state);
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    int[] counts = new int[4];
    int h1 = 760442841;
    for (int i = 0; i < len; i++) {
      char c = str.charAt(i);
      int t = h1 - seed;
      int rounds = 3;
      do {
        int u = t + state;
        if (u * 535 <= h1) {
          h1 -= u * 739;
        } else {
          t -= h1 - seed;
        }
      } while (--rounds > 0);
      int v;
      if ((Integer.reverse(c) ^ state) < c) {
        v = state - ((h1 >> (c & 0x1f)) + (state + state));
        h1 += v - seed;
      } else {
        v = state - ((t + t) * 291 ^ (seed + state) * 569);
      }
      int w = t - (h1 + seed - ((h1 | v) ^ h1 & 0x2f1));
      int z = h1 ^ h1 * v + c * w;
      state = v + (w * v - (seed + z) * 545);
      h1 = z ^ state - state;
      // Each char adds 1 to 4, so the four counts sum to between len and 4 * len; "abc" sums to
      // 3..12. Null or empty input gives four zeros.
      counts[((Integer.rotateLeft(h1, 6) ^ state ^ w) & 0x7fffffff) % 4] += (w & 3) + 1;
    }
    return counts;
  }

  public int[] insertionSortRotated(int[] values, boolean descending) {
    int state = seed;
    int h1 = 760443102;
    int h2 = Integer.bitCount(state) ^ 0x2d5370de;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] m = new int[n];
    for (int i = 0; i < n; i++) {
      int[] shifts = new int[3];
      int x = values[i];
      h1 = h1 - (h2 + x - ((h2 | h1) ^ h2 & 0x357)) - state * 879;
      int t = h2 + Integer.rotateRight(state, h1 & 0x1f) - h1;
      shifts[0] = h1 * state;
      shifts[1] = (h1 | state) ^ h1 & 0x1af;
      shifts[2] = Integer.rotateLeft(state, x & 0x1f);
      for (int j = 0; j < 3; j++) {
        t -= (h1 ^ t) + (h1 >> (shifts[j] & 0x1f));
      }
      int u = t ^ Integer.rotateLeft(t, t & 0x1f);
      h2 = u + (state + seed + seed * u);
      m[i] = Integer.rotateLeft(h1, 1) + h2 ^ state;
    }
    for (int i = 1; i < n; i++) {
      int v0 = m[i];
      int j = i - 1;
      while (j >= 0 && (descending ? (m[j] < v0) : (m[j] > v0))) {
        m[j + 1] = m[j];
        j--;
      }
      m[j + 1] = v0;
    }
    return m;
  }

  public String[] splitByMask(String s) {
    int state = seed;
    int h1 = 760442350;
    int h2 = Integer.reverseBytes(state) ^ 0x2d536dee;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = str.charAt(n - 1 - i);
      h2 ^= state ^ h2 ^ (h2 ^ h2);
      int t = h1 - (h2 + state) * 607;
      int m = (t ^ c) & 3;
      if (m == 0)
        state ^= h2 * c;
      else if (m == 1)
        t -= ((state | c) ^ state & 0x2fe) - (t ^ state);
      else if (m == 2)
        state += (Integer.reverseBytes(c) ^ h2) - (seed + state) * 497;
      else if (m == 3)
        t += (state + state) * 205 ^ t - t;
      else
        h2 -= (seed + t) * 715 ^ (t ^ t);
      int u = t + (((t | h2) ^ t & 0x2dc) - (state - t));
      h1 = u + ((u | u) ^ u & 0x276);
      sb.append(c);
      // A piece closes when bits 0 and 2 of the mix are both clear. Input is read from the end, as
      // in splitReverse.
      if ((5 & (Integer.rotateLeft(h1, 5) - h2 ^ state)) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) list.add(sb.toString());
    String[] out = new String[list.size()];
    return list.toArray(out);
  }

  public int[] insertionSortMixed(int[] values, boolean descending) {
    int state = seed;
    int h1 = 760442778;
    int h2 = Integer.bitCount(state) ^ 0x2d536f9a;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      h2 -= (h1 | x) ^ h1 & 0x137;
      h1 += h2 ^ state;
      state = (state ^ h1) + (Integer.reverse(x) ^ h1);
      for (int j = 0; j < 3; j++) {
        h1 -= Integer.reverse(h2) ^ state;
        h2 = Integer.rotateLeft(state, j & 0x1f);
      }
      out[i] = Integer.rotateLeft(h1, 9) + h2 ^ state;
    }
    for (int p = 1; p < n; p++) {
      int key = out[p];
      int q = p - 1;
      while (q >= 0 && (descending ? (out[q] < key) : (out[q] > key))) {
        out[q + 1] = out[q];
        q--;
      }
      out[q + 1] = key;
    }
    return out;
  }

  public double[] transformDoubles(double[] nums) {
    int state = seed;
    int h1 = 760442422;
    int h2 = Integer.reverseBytes(state) ^ 0x2d536e36;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(nums[i]);
      int t = state + (h2 + h1);
      int u = t << (h2 & 0x1f);
      int sh = h1 & 0x1f;
      int v = t - ((u >>> sh) + Integer.rotateLeft(t, u & 0x1f));
      if (h1 * h1 >= 23) {
        int w = u + (h1 + bits + Integer.rotateLeft(u, sh));
        u = w - (w - bits + (Integer.reverse(w) ^ h1));
      } else {
        h1 += (v + v) * 23 - (h1 - u);
      }
      h2 = u - (Integer.highestOneBit(u) ^ v);
      state = v ^ seed * h1 - (v + v);
      out[i] = nums[i] * (((Integer.rotateLeft(h1, 6) + h2 ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) h2) + 1.0);
    }
    return out;
  }

  public long hashPairLong(int x, int y) {
    int h = x ^ y ^ seed;
    int rb = Integer.reverseBytes(h);
    int r = rb ^ 0x2d53711d;
    int t = r + (rb - (r - h));
    int u = 760443165 + (Integer.reverseBytes(seed) ^ h);
    for (int i = 0; i < 2; i++) {
      h ^= t + h - (Integer.highestOneBit(x) ^ t);
      u ^= (seed + h) * 851;
    }
    int c = h - (t + u) * 731;
    for (int i = 0; i < 4; i++) {
      c ^= c << (c & 0x1f);
    }
    int w = c ^ (seed + c) * 767 - (Integer.highestOneBit(x) ^ c);
    // Same lower bound of 1 as gcdHash, so the loop below cannot divide by zero.
    long p = Math.abs((long) x) + (w & 0xff) + 1L;
    long q = Math.abs((long) y) + (u & 0xff) + 1L;
    // Euclid's algorithm; the last non-zero remainder is folded into the result
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        // + binds tighter than ^, so this is prev ^ (w ^ (rotateLeft(u, 13) + t)).
        return prev ^ (w ^ Integer.rotateLeft(u, 13) + t);
      }
      q = prev % p;
    }
  }

  public double[] weightDoubles(double[] nums) {
    int state = seed;
    int h1 = 760442593;
    int h2 = Integer.reverse(state) ^ 0x2d536ee1;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(nums[i]);
      int t = h2 + (Integer.highestOneBit(state) ^ h1);
      if (t + t > bits) {
        t = Integer.rotateLeft(h1, t & 0x1f) + (state + h1);
      } else {
        state = (h1 >> (h1 & 0x1f)) - (state + bits);
      }
      // h1 ^ h1 cancels, so this sets h1 to the low 32 bits of the double.
      h1 ^= h1 ^ bits;
      int i2 = 2;
      do {
        state -= (h1 + h1) * 325;
        h1 ^= h1 >> (i2 & 0x1f);
      } while (--i2 > 0);
      h2 = t - (state >>> (bits & 0x1f) ^ ((h1 | state) ^ h1 & 0x23b));
      int u = state - (h1 * state + (Integer.bitCount(state) ^ state));
      state = u + (u * h1 - ((h2 | h1) ^ h2 & 0x99));
      out[i] = nums[i] * (((Integer.rotateLeft(h1, 20) - h2 ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) h2) + 1.0);
    }
    return out;
  }

  /**
   * The parameter seed shadows the field. Null is hashed as the empty string, and only the first
   * 64 chars count.
   */
  public int seededStringHash(String s, int seed) {
    int h = seed ^ this.seed;
    int h2 = 760442367;
    int h3 = Integer.reverseBytes(h) ^ 0x2d536dff;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      int t = (h2 | h) ^ h2 & 0x32c ^ h3 - c ^ h3;
      int k = 4;
      do {
        if (h >>> (h2 & 0x1f) <= h2) {
          h = Integer.rotateLeft(t, t & 0x1f) + this.seed * h2;
        } else {
          h2 -= h2 ^ k;
        }
      } while (--k > 0);
      // Only the low two bits choose the branch, so sel is 0..3.
      int sel = (h + h2) * 455 & 3;
      if (sel == 0) {
        t -= h * c ^ ((t | t) ^ t & 0x160);
      } else if (sel == 1) {
        t ^= (t << (h2 & 0x1f)) - (Integer.highestOneBit(t) ^ h2);
      } else {
        h2 ^= t ^ h2;
      }
      h2 ^= h2 + h2;
      h3 = (h | c) ^ h & 0x5a ^ c + h ^ t;
    }
    return Integer.rotateLeft(h2, 20) + h3 ^ h;
  }

  public byte[] mixBytes(byte[] bytes, int seed) {
    int h = seed ^ this.seed;
    int h2 = 760442584;
    int h3 = Integer.bitCount(h) ^ 0x2d536ed8;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = bytes[i];
      int sh = h2 & 0x1f;
      Integer.rotateLeft(h2, sh);
      for (int k = 0; k < 4; k++) {
        h3 -= h3 + h2;
      }
      h = Integer.rotateLeft(h, sh);
      h2 += (h3 + h2) * 489 > 0 ? h3 - h : h2 >>> (h3 & 0x1f);
      int t = h3 + (h * h3 - (h3 + h3));
      h3 = t ^ (Integer.bitCount(t) ^ h);
      // Keeps the low 8 bits of the mix; the output is as long as the capped input.
      out[i] = (byte) (Integer.rotateLeft(h2, 31) - h3 ^ h);
    }
    return out;
  }

  public int[] mixInts(int[] nums) {
    int state = seed;
    int h1 = 760442337;
    int h2 = Integer.reverse(state) ^ 0x2d536de1;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      for (int k = 2; k >= 0; k--) {
        if (h1 + state >= k)
          h2 = h1 - seed;
        else
          state = (seed + h1) * 9;
      }
      state ^= h1 ^ h2;
      h1 = (seed ^ h2) - (h1 ^ h1);
      h2 -= h1 + h2;
      out[i] = Integer.rotateLeft(h1, 4) ^ state ^ h2;
    }
    return out;
  }

  public int mixInt(final int key) {
    int x = seed ^ key;
    int alpha = 760442657;
    int beta = Integer.reverseBytes(x) ^ 0x2d536f21;
    int t = (x ^ ((x | x) ^ x & 0x354)) - 760442657;
    int u;
    if (760442657 << (beta & 0x1f) == key) {
      u = t + t * t;
      alpha = 1520884546;
    } else {
      u = beta * t - (t + beta) * 301;
    }
    int v = u * beta + (beta - beta);
    if ((beta + beta) == 1)
      beta -= v * alpha;
    else
      alpha += (seed + alpha) * 135;
    return Integer.rotateLeft(alpha, 10) ^ v ^ beta;
  }

  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int h1 = 760443058;
    int h2 = Integer.reverseBytes(state) ^ 0x2d5370b2;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map. Null keys and values become the string "null", and a null
    // prefix adds nothing.
    if (map == null) return out;
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      int t = h1 + (h2 - h1 - (h2 ^ seed));
      h2 += state + t ^ seed + state;
      int i = 3;
      do {
        if ((Integer.bitCount(i) ^ state) >= h2) {
          state += (seed + state) * 427;
        } else {
          h2 = (h2 >>> (state & 0x1f)) - (h2 >>> (h2 & 0x1f));
        }
      } while (--i > 0);
      h1 = t + h2;
      int u = state + state * h2;
      Integer.reverse(h1);
      Integer.reverse(kh);
      for (int j = 0; j < 3; j++) {
        u -= h1 * h1 + (h1 + h1);
      }
      state = u + h1;
      // The hex suffix has no leading zeros, and negative mixes print as eight digits. If two
      // entries produce the same key, the later value replaces the earlier one but keeps the first
      // position.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h1, 9) + h2 ^ state),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  public int scrambleInt(int v) {
    int a = seed ^ v;
    int rev = Integer.reverse(a);
    int b = rev ^ 0x2d536fa2;
    int c = a - (rev - (b >>> (v & 0x1f)));
    int d = b * c - c * c ^ 0x2d536fa2;
    if ((c - b) <= 0)
      c += Integer.rotateLeft(b, c & 0x1f);
    else
      b += d - seed;
    int e = b - (d ^ c);
    return Integer.rotateLeft(d, 25) - e ^ c;
  }

  public int findMatchIndex(int[] array, int target) {
    int x = seed ^ target;
    int total = 760442952;
    int acc = Integer.bitCount(x) ^ 0x2d537048;
    int len = array == null ? 0 : Math.min(array.length, 32);
    int found = -1;
    for (int k = 0; k < len; k++) {
      int n = array[k];
      if ((acc + x) * 765 < total) {
        total ^= (x + seed) * 125 + (total ^ acc);
        x += acc + n + Integer.rotateRight(acc, seed & 0x1f);
      } else {
        acc += acc << (x & 0x1f);
      }
      int t = acc + n;
      int mode = t * 193 & 3;
      if (mode == 0)
        total -= Integer.rotateLeft(total, n & 0x1f);
      else if (mode == 1)
        acc -= acc + acc;
      else if (mode == 2)
        x = x >> (x & 0x1f) ^ total + acc;
      else if (mode == 3)
        x += (seed ^ total) + t;
      else
        acc = (seed + total) * 35;
      x = (x - seed) << (total & 0x1f);
      total -= n ^ acc;
      acc = acc ^ x ^ acc + total;
      // Matches on the mixed state, not on array[k]; the last hit wins, and -1 means none.
      if ((Integer.rotateLeft(total, 7) - acc ^ x) == target) found = k;
    }
    return found;
  }

  public long foldGridRows(int[][] matrix) {
    int state = seed;
    int h1 = 760442776;
    int h2 = Integer.bitCount(state) ^ 0x2d536f98;
    int rowCount = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rowCount; i++) {
      int[] r = matrix[i];
      if (r != null) {
        int c = Math.min(r.length, 16);
        for (int j = 0; j < c; j++) {
          // Each row is read right to left, under the same 16 by 16 cap and null-row skip as
          // foldGrid.
          int v = matrix[i][(c - 1) - j];
          for (int k = 0; k < 4; k++) {
            int sh = h1 & 0x1f;
            int t = h2 + h2 + (h1 << sh);
            state = t ^ (h1 >>> sh ^ (t + k) * 367);
          }
          int u = state - ((state + v) * 167 + ((state | state) ^ state & 0x216));
          int w = u ^ ((u | seed) ^ u & 0x28);
          int z = w - ((w >> (seed & 0x1f)) - (h2 >> (v & 0x1f)));
          Integer.bitCount(h1);
          for (int k = 0; k < 2; k++) {
            h2 = (h2 | z) ^ z & 0x358;
          }
          state = z + h1 * h2;
          h1 ^= ((h1 | h1) ^ h1 & 0x28) - (h1 - h2);
        }
      }
    }
    return (long) (Integer.rotateLeft(h1, 17) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
  }

  public Map<Integer, List<Integer>> bucketIntsMod10(int[] nums) {
    int state = seed;
    int h1 = 760442844;
    int h2 = Integer.reverseBytes(state) ^ 0x2d536fdc;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      for (int j = 0; j < 3; j++) {
        h2 -= (state + state) * 905;
      }
      h2 -= seed;
      for (int j = 0; j < 2; j++) {
        int prod = h2 ^ h1 * x;
        h2 = prod + (((h1 | prod) ^ h1 & 0x216) - (state + prod) * 609);
      }
      int phase = h1 + (h1 >> (x & 0x1f) ^ Integer.rotateRight(h2, h1 & 0x1f)) - h2 * h2;
      h1 = phase + Integer.rotateRight(phase, h2 & 0x1f);
      // Clearing the sign bit keeps the bin in 0..9; LinkedHashMap keeps bins in first-seen order.
      int bin = ((Integer.rotateLeft(h1, 4) + h2 ^ state) & 0x7fffffff) % 10;
      List<Integer> list = map.get(bin);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bin, list);
      }
      list.add(x ^ h2);
    }
    return map;
  }

  public int[] mixIntArray(int[] v) {
    int state = seed;
    int h1 = 760442787;
    int h2 = Integer.reverseBytes(state) ^ 0x2d536fa3;
    int n = v == null ? 0 : Math.min(v.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = v[i];
      int t = h2 + (state ^ state);
      h1 += t + state;
      for (int j = 0; j < 4; j++) {
        if (Integer.rotateLeft(h1, state & 0x1f) > 1) {
          h1 += (t >> (x & 0x1f)) + (t ^ state);
        } else {
          state += state;
        }
      }
      int u = t - (t + state);
      int w = u - (state * h1 ^ state + u);
      h2 = w ^ x + w;
      out[i] = Integer.rotateLeft(h1, 31) - h2 ^ state;
    }
    return out;
  }

  public Map<Integer, List<Integer>> bucketIntsMod15(int[] v) {
    int state = seed;
    int h = Integer.reverse(state) ^ 0x2d537028;
    int n = v == null ? 0 : Math.min(v.length, 32);
    // TreeMap iterates buckets in ascending order 0..14, unlike the insertion-ordered maps above.
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int val = v[i];
      int t = h + ((760442920 + h) * 85 + (state + state) * 87)
          ^ (state << 8) - Integer.rotateLeft(state, seed & 0x1f);
      int j = 3;
      do {
        if (((0x2d537028 | state) ^ 0x28) >= state)
          state ^= seed ^ 0x2d537028;
        else
          state -= 760442920;
      } while (--j > 0);
      state += (state + val) * 85;
      h = t + (state ^ state ^ 0xfb130640);
      int bucket = ((Integer.rotateLeft(760442920, 17) + h ^ state) & 0x7fffffff) % 15;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      list.add(val ^ h);
    }
    return map;
  }

  public int[] sortIntsMixed(int[] nums, boolean descending) {
    int state = seed;
    int h1 = 760442407;
    int h2 = Integer.bitCount(state) ^ 0x2d536e27;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      int t1 = h1 ^ (seed ^ state);
      h2 += ((h2 | t1) ^ h2 & 0x2c1) - (h2 - t1);
      int rot = Integer.rotateLeft(t1, h2 & 0x1f);
      int sh = x & 0x1f;
      h1 = rot >> sh;
      int sel = h2 + x & 3;
      if (sel == 0) {
        h1 -= (seed ^ h1) - (h2 >> sh);
      } else if (sel == 1) {
        h2 += Integer.rotateRight(h1, state & 0x1f);
      } else if (sel == 2) {
        h1 = state - seed + Integer.rotateRight(h2, h1 & 0x1f);
      } else if (sel == 3) {
        h2 -= (h2 ^ x) - (state << (h1 & 0x1f));
      } else {
        h1 += h1 + state;
      }
      out[i] = Integer.rotateLeft(h1, 23) ^ state ^ h2;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int v0 = out[i];
      int j = i - 1;
      while (j >= 0 && (descending ? (out[j] < v0) : (out[j] > v0))) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = v0;
    }
    return out;
  }

  public long[] foldLongsSubtract(int[] v) {
    int state = seed;
    int h1 = 760443282;
    int h2 = Integer.reverseBytes(state) ^ 0x2d537192;
    int n = v == null ? 0 : Math.min(v.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int x = v[i];
      int j = 4;
      do {
        // Zeroes h1 on every pass, so this loop advances only h2.
        h1 ^= h1;
        h2 += (h2 >>> (seed & 0x1f)) + (h1 + h2) * 855;
      } while (--j > 0);
      int term = h1 - (Integer.highestOneBit(h2) ^ h1);
      state -= Integer.rotateRight(h2, x & 0x1f) + (term + term);
      if (h2 >> (h2 & 0x1f) > term) {
        int u = term - (h2 - state ^ state * h2);
        h1 = (u >> (u & 0x1f)) - (x + state);
      } else {
        h1 = term + x * term;
      }
      h2 ^= ((h1 | seed) ^ h1 & 0x179) - ((seed | h1) ^ h1 & 0x294);
      // out[i] is the running difference of the packed values, wrapping on long overflow.
      acc -= (long) (Integer.rotateLeft(h1, 22) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  public List<Long> generateLongs(int count) {
    int a = seed ^ count;
    int b = 760443238;
    int c = Integer.bitCount(a) ^ 0x2d537166;
    List<Long> list = new ArrayList<>();
    // Negative counts give an empty list, and counts above 64 are cut to 64. Count also seeds a,
    // so generateLongs(3) is not the first three values of generateLongs(5).
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      a = (a + c) * 755 - (c - seed);
      int t = b ^ ((a | c) ^ a & 0x2d0 ^ Integer.rotateLeft(b, b & 0x1f));
      int u = c - i;
      int rot = Integer.rotateRight(t + (seed * t ^ u), c & 0x1f);
      b = rot ^ a - rot;
      int selector = (b + c) * 329 & 3;
      switch (selector) {
        case 0: {
          int d = (a + b) * 467;
          b += d;
          break;
        }
        case 1: {
          int d = b + a + Integer.rotateLeft(b, b & 0x1f);
          b += d;
          break;
        }
        case 2: {
          a += (seed | a) ^ a & 0x210;
          break;
        }
        case 3: {
          a = a ^ b ^ c - seed;
          break;
        }
        default: {
          c += u;
          break;
        }
      }
      long mixed = (long) (Integer.rotateLeft(b, 9) + c ^ a) << 32 ^ b & 0xffffffffL;
      list.add(mixed);
    }
    return list;
  }

  public byte[] mixBytesAlt(byte[] v, int seedVal) {
    int a = seedVal ^ seed;
    int b = 760443214;
    int c = Integer.reverse(a) ^ 0x2d53714e;
    int n = v == null ? 0 : Math.min(v.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte d = v[i];
      Integer.reverse(d);
      for (int k = 0; k < 4; k++) {
        c -= b + b ^ ((a | c) ^ a & 0x178);
      }
      int t = b - (b - a + (b + b) * 307);
      c = Integer.rotateRight(c, t & 0x1f);
      b = t - (((a | t) ^ a & 0x351) + (d ^ c));
      out[i] = (byte) (Integer.rotateLeft(b, 19) - c ^ a);
    }
    return out;
  }

  public long foldGridAlt(int[][] m) {
    int state = seed;
    int h1 = 760442355;
    int h2 = Integer.bitCount(state) ^ 0x2d536df3;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int x = m[i][(cols - 1) - j];
          int sh = h2 & 0x1f;
          Integer.rotateLeft(h1, seed & 0x1f);
          for (int k = 0; k < 4; k++) {
            state += state << (seed & 0x1f);
          }
          h1 ^= (h2 >> (state & 0x1f)) - (state >>> sh);
          state -= Integer.bitCount(state) ^ h2;
          h2 -= seed + h1;
        }
      }
    }
    return (long) (Integer.rotateLeft(h1, 25) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
  }

  public int findMatchIndexAlt(int[] arr, int t) {
    int a = seed ^ t;
    int b = 760442657;
    int c = Integer.reverse(a) ^ 0x2d536f21;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      for (int k = 0; k < 3; k++) {
        if ((Integer.reverse(k) ^ c) < k) {
          a ^= (Integer.reverse(a) ^ a) - (a + x);
        } else {
          b += a << (seed & 0x1f);
        }
      }
      int u = c - c * c;
      int w = u ^ (Integer.bitCount(a) ^ u);
      Integer.rotateRight(w, b & 0x1f);
      for (int k = 0; k < 2; k++) {
        a += (seed ^ w) + (w + a);
      }
      c = w ^ (w + a) * 221;
      // Matches the mixed state against t; the last matching index wins.
      if ((Integer.rotateLeft(b, 21) ^ a ^ c) == t) found = i;
    }
    return found;
  }

  public List<Long> generateLongsAlt(int count) {
    int a = seed ^ count;
    int b = 760442828;
    int c = Integer.reverse(a) ^ 0x2d536fcc;
    List<Long> out = new ArrayList<>();
    // Same clamp and count-dependent start as generateLongs.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      int t1 = b + ((c | a) ^ c & 0x395);
      parts[0] = t1 ^ c;
      // Only i & 0x1f matters, so i = 32 shifts by 0, the same as i = 0.
      parts[1] = a << (i & 0x1f);
      for (int k = 0; k < 2; k++) {
        a += (parts[k] + a) * 717;
      }
      for (int k = 0; k < 3; k++) {
        c ^= (c | t1) ^ c & 0x202;
        t1 -= c + t1;
      }
      b = c - c;
      long v = (long) (Integer.rotateLeft(b, 30) + c ^ a) << 32 ^ b & 0xffffffffL;
      out.add(v);
    }
    return out;
  }

  public byte[] mixBytesSeeded(byte[] v, int seedVal) {
    int a = seedVal ^ seed;
    int b = 760443139;
    int c = Integer.bitCount(a) ^ 0x2d537103;
    int n = v == null ? 0 : Math.min(v.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte d = v[i];
      int t1 = b - ((c + c) * 55 ^ ((a | c) ^ a & 0x192));
      for (int k = 0; k < 2; k++) {
        if (c - t1 < 29)
          a += Integer.rotateLeft(a, seed & 0x1f) + Integer.rotateRight(c, t1 & 0x1f);
        else
          t1 = (seed | c) ^ c & 0x10b;
      }
      c += (c + t1) * 451;
      b = t1 + ((t1 + t1) * 449 ^ seed * a);
      out[i] = (byte) (Integer.rotateLeft(b, 24) ^ a ^ c);
    }
    return out;
  }

  public int[] mixIntArrayAlt(int[] v) {
    int state = seed;
    int h1 = 760442368;
    int h2 = Integer.reverseBytes(state) ^ 0x2d536e00;
    int n = v == null ? 0 : Math.min(v.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = v[i];
      for (int k = 0; k < 4; k++) {
        h1 -= state << (seed & 0x1f);
      }
      int t1 = state - ((Integer.reverse(state) ^ h2) + (h1 << (state & 0x1f)));
      h2 ^= (h1 ^ h2) - t1 * h1;
      int t2 = t1 - (t1 ^ h1);
      state = (t2 ^ t2 - h2) + ((h1 << (h1 & 0x1f)) + ((seed | h1) ^ h1 & 0x1b2));
      for (int k = 1; k >= 0; k--) {
        h1 = (h1 >>> (x & 0x1f)) + (h2 + seed) * 61;
        h2 ^= (Integer.reverse(seed) ^ h1) - (h2 - k);
      }
      int mixed = Integer.rotateLeft(h1, 12) - h2 ^ state;
      out[i] = mixed;
    }
    return out;
  }

  public int mixDerived(int value) {
    // A new HashMixer3 is built on every call, and the result depends on it as well as on seed.
    int derived = new HashMixer3().mix(value);
    int a = seed ^ derived;
    int b = Integer.reverse(a) ^ 0x2d536e7a;
    for (int i = 0; i < 2; i++) {
      b += Integer.rotateLeft(a, a & 0x1f) - (seed + b) * 97;
    }
    int c = (derived + b) * 121 ^ a;
    int d = Integer.rotateRight(c, c & 0x1f) + (b - c);
    return c ^ Integer.rotateLeft(760442490 + (a * b ^ 760442490 - a), 11) - d;
  }

  public List<Long> generateLongsMixed(int x) {
    int a = seed ^ x;
    int b = 760443168;
    int c = Integer.reverseBytes(a) ^ 0x2d537120;
    List<Long> out = new ArrayList<>();
    // x is both the clamped length and part of the start state.
    int m = Math.min(64, Math.max(0, x));
    for (int i = 0; i < m; i++) {
      int t = (a ^ Integer.reverseBytes(seed)) - (Integer.lowestOneBit(seed) ^ b);
      a = t - (Integer.rotateLeft(t, t & 0x1f) + (Integer.lowestOneBit(i) ^ t)) + c + (seed ^ b);
      b += (Integer.bitCount(i) ^ b) + (b ^ c);
      int seq = (a ^ b) & 3;
      if (seq == 0) {
        b += b * i;
      } else if (seq == 1) {
        b ^= Integer.highestOneBit(seed);
      } else if (seq == 2) {
        a -= Integer.rotateRight(b, i & 0x1f) ^ (Integer.bitCount(b) ^ a);
      } else if (seq == 3) {
        b = Integer.rotateLeft(b, seed & 0x1f);
      } else {
        a -= c - a;
      }
      c ^= seed + c;
      long packed = (long) (Integer.rotateLeft(b, 17) ^ a ^ c) << 32 ^ b & 0xffffffffL;
      out.add(packed);
    }
    return out;
  }

  public int mixPairAlt(int x, int y) {
    int a = y ^ x ^ seed;
    int b = 760443257;
    int c = Integer.bitCount(a) ^ 0x2d537179;
    for (int i = 2; i >= 0; i--) {
      if ((Integer.bitCount(c) ^ c) <= i)
        a += (seed | 0x2d537179) ^ 0x139;
      else
        c = (c + i) * 735 + (Integer.bitCount(a) ^ c);
    }
    for (int i2 = 0; i2 < 2; i2++) {
      if (Integer.rotateLeft(b, b & 0x1f) >= b) {
        b -= a ^ x;
      } else {
        c = c - i2 ^ (seed + c) * 423;
      }
    }
    int doubled = a + a;
    int spread = a + (doubled + x) * 199;
    int folded = c ^ (doubled + spread) * 61;
    int combined = doubled ^ doubled - x - spread * folded;
    return Integer.rotateLeft(x * combined + (combined ^ spread) ^ combined, 25) ^ spread ^ folded;
  }

  public long foldGridReverse(int[][] m) {
    int state = seed;
    int h1 = 760442797;
    int h2 = Integer.reverse(state) ^ 0x2d536fad;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int x = m[i][cols - 1 - j];
          int mix = state - (state - x - ((state | x) ^ state & 0xf6));
          if ((h2 + x) * 727 > x) {
            h2 -= mix - h2 ^ (h2 ^ mix);
            mix ^= (mix | mix) ^ mix & 0x227 ^ ((h2 | h1) ^ h2 & 0x316);
          } else {
            h1 >>>= x & 0x1f;
          }
          h2 ^= x;
          int k1 = mix + (h1 + h2) * 141;
          state = k1 ^ Integer.rotateLeft(k1, h1 & 0x1f) + h2 * k1;
        }
      }
    }
    long v = (long) (Integer.rotateLeft(h1, 27) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    return v;
  }

  public Map<Integer, List<Integer>> bucketIntsMod12(int[] arr) {
    int state = seed;
    int h1 = 760442923;
    int h2 = Integer.reverseBytes(state) ^ 0x2d53702b;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    // TreeMap keeps indices ascending; clearing the sign bit keeps them in 0..11.
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int[] parts = new int[3];
      state += ((h2 | h2) ^ h2 & 0x1f5) + (h1 ^ seed);
      parts[0] = Integer.rotateRight(h2, seed & 0x1f);
      parts[1] = Integer.rotateLeft(h1, h2 & 0x1f);
      parts[2] = h2 ^ state;
      for (int k = 0; k < 3; k++) {
        h2 ^= Integer.reverseBytes(parts[k]) ^ state;
      }
      int t = h1 ^ ((h2 | x) ^ h2 & 0xbb);
      h2 ^= (state | t) ^ state & 0x1d0;
      h1 = t ^ state - state;
      int index = ((Integer.rotateLeft(h1, 5) - h2 ^ state) & 0x7fffffff) % 12;
      List<Integer> list = m.get(index);
      if (list == null) {
        list = new ArrayList<>();
        m.put(index, list);
      }
      list.add(x ^ h2);
    }
    return m;
  }

  public Map<Integer, List<Integer>> bucketIntsMod13(int[] arr) {
    int state = seed;
    int h1 = 760442799;
    int h2 = Integer.bitCount(state) ^ 0x2d536faf;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    // TreeMap keeps indices ascending in 0..12.
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = h1 + (h1 + state) * 339;
      int u = t + h2;
      h1 = t + u * 891;
      state = u - (state + h2) * 431 ^ (h1 + x) * 803;
      int c = h2 - ((state >>> 1) + Integer.rotateLeft(h2, h2 & 0x1f));
      int j = 1;
      while (j > 0) {
        state = h1 >>> (c & 0x1f) ^ (c + c) * 759;
        c -= state << (state & 0x1f);
        j--;
      }
      h2 = c * c;
      int idx = ((Integer.rotateLeft(h1, 20) ^ state ^ h2) & 0x7fffffff) % 13;
      List<Integer> list = m.get(idx);
      if (list == null) {
        list = new ArrayList<>();
        m.put(idx, list);
      }
      list.add(x ^ h2);
    }
    return m;
  }
}
