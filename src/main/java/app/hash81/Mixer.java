/*
 * Deterministic mixing of ints, strings, byte and double arrays, int grids and string maps, where
 * every result depends only on the arguments and the current value of seed. Each method copies
 * seed into local registers next to fixed starting constants, walks its input one element at a
 * time while updating those registers, and builds its result from them. Inputs are cut to fixed
 * sizes: 32 array elements, 64 characters, 16 rows by 16 columns, and at most 64 generated items.
 * Null arrays, strings and maps are read as empty. Sorting, bucketing and chunking methods mix
 * first and then order, group or split by the mixed values.
 */
package app.hash81;

import app.hash107.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash49.BitMixer;

/** Deterministic mixing routines keyed by {@link #seed}; inputs are capped at fixed lengths. */
public final class Mixer {
  /**
   * Every method mixes this into its starting registers. It is public and not final, so assigning
   * a new value changes every later result of every method.
   */
  public int seed = 0x0004EEAF;
  public final long salt = 0x2D536DD1L;

  /**
   * Returns one running long per input element, at most 32. Each element updates h1 and h2, and a
   * packed long is added to acc: a mix of h1, h2 and state in the high word, and h1's unsigned
   * bits in the low word. out[i] therefore holds the wrapping sum over elements 0..i, so each
   * entry depends on every earlier element.
   */
  public long[] foldLongs(int[] values) {
    int state = seed;
    int h1 = 760442546;
    int h2 = Integer.reverse(state) ^ 0x2d536eb2;
    // A null array reads as length 0 and yields an empty array; longer arrays are cut to their
    // first 32 elements.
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
      // + binds tighter than ^, so u is h2 ^ (seed + state). state is never reassigned in this
      // method, so it stays equal to seed.
      int u = h2 ^ seed + state;
      h1 = (state + u + t) ^ x;
      h2 = u ^ (Integer.bitCount(u) ^ h1);
      // Shift outranks & and ^. The int in parentheses is widened to long and moved into the high
      // word, then XORed with h1 masked to its low 32 bits. For example, h1 = -1 gives a low word
      // of 0xFFFFFFFF rather than a sign-extended long.
      acc += (long) (Integer.rotateLeft(h1, 13) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Mixes x, y and seed into t, u and w. It then returns the greatest common divisor of two
   * positive longs built from |x| and |y|, XORed with a mix of t, u and w. Working in long keeps
   * Math.abs(Integer.MIN_VALUE) at 2147483648 instead of letting it overflow back to a negative
   * int.
   */
  public long gcdHash(int x, int y) {
    int h = x ^ y ^ seed;
    int r = Integer.reverse(h) ^ 0x2d536f9f;
    int t;
    if ((Integer.reverse(760442783) ^ r) > h) {
      t = h + (760442783 >>> (r & 0x1f));
    } else {
      t = r ^ r;
    }
    int u = 760442783 - ((seed | 0x2d536f9f) ^ 0x19c);
    int w = Integer.reverseBytes(t) ^ u;
    // Adding a low byte plus 1 makes both operands at least 1, so the first remainder step never
    // divides by zero. For example, x = 0 with t & 0xff = 4 gives p = 5.
    long p = Math.abs((long) x) + (t & 0xff) + 1L;
    long q = Math.abs((long) y) + (u & 0xff) + 1L;
    // Euclid's algorithm; the last non-zero remainder is folded into the result
    while (true) {
      // Trace with p = 12 and q = 8: prev = 12, p = 8, q = 4; then prev = 8, p = 4, q = 0; then
      // prev = 4 and p = 0, so the method returns 4 folded with the mix.
      long prev = p;
      p = q;
      if (p == 0L) {
        // The int mix is sign-extended to long before the XOR, so a negative mix sets all 32 high
        // bits of the result.
        return prev ^ (t ^ Integer.rotateLeft(u, 3) + w);
      }
      q = prev % p;
    }
  }

  /**
   * Walks the first 32 inputs from last to first and places each into one of five buckets, 0..4,
   * chosen by the mixed registers. The LinkedHashMap keeps buckets in the order they first receive
   * a value. Each list keeps arrival order, which is the reverse of input order. The stored values
   * are x ^ h2, not the raw inputs, and a bucket that gets no value is absent from the map.
   */
  public Map<Integer, List<Integer>> bucketIntsMod5(int[] values) {
    int state = seed;
    int h1 = 760442772;
    int h2 = Integer.reverseBytes(state) ^ 0x2d536f94;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // n - 1 - i reads the capped prefix backwards. With 40 inputs it reads indices 31 down to 0,
      // not the last 32 elements.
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
      // Masking with 0x7fffffff clears the sign bit, so % 5 is never negative. For example, a
      // mixed value of -1 becomes 2147483647, which lands in bucket 2.
      int idx = ((Integer.rotateLeft(h1, 16) + h2 ^ state) & 0x7fffffff) % 5;
      // The list is created only when its bucket is first hit, so only buckets that receive a
      // value appear in the map.
      List<Integer> list = m.get(idx);
      if (list == null) {
        list = new ArrayList<>();
        m.put(idx, list);
      }
      list.add(x ^ h2);
    }
    return m;
  }

  /**
   * Folds up to 16 rows of up to 16 columns, row by row, into one long. A null row is skipped and
   * changes no register. A row shorter than 16 contributes only its own cells. The result packs a
   * mix of h1, h2 and state into the high word and h1's unsigned bits into the low word. A null or
   * empty grid returns the packing of the starting registers.
   */
  public long foldGrid(int[][] grid) {
    int state = seed;
    int h1 = 760442372;
    int h2 = Integer.reverse(state) ^ 0x2d536e04;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          // grid[i][j] is the same cell as row[j]. j stays below row.length because cols is capped
          // by it.
          int v = grid[i][j];
          state = (h2 >> (seed & 0x1f)) + state * h1 + ((h2 + h2) * 431 ^ (h1 ^ h1));
          // For each cell, state has just been advanced from h2 and h1. This signed comparison
          // then picks either an update of both h registers from the cell value or a further
          // scramble of state alone.
          if ((state ^ seed) <= h2) {
            h2 -= Integer.rotateRight(state, v & 0x1f) - (Integer.reverse(h2) ^ h1);
            h1 -= h1 + v - Integer.rotateRight(h1, seed & 0x1f);
          } else {
            state ^= (h2 + state) * 737 + (h1 + h1) * 639;
          }
          // Four fixed rounds with k from 3 down to 0. k enters only through its bit count, on the
          // else path.
          for (int k = 3; k >= 0; k--) {
            if ((state ^ h2) > h2) {
              state += h2 - h2;
            } else {
              h1 -= (state + h2) * 457 ^ (Integer.bitCount(k) ^ state);
            }
          }
          // & binds tighter than ^, so h2 becomes (h1 & 0x1c8) ^ (h1 | v). This carries the cell
          // value into the next cell's mixing.
          h2 = h1 & 0x1c8 ^ (h1 | v);
        }
      }
    }
    return (long) (Integer.rotateLeft(h1, 30) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters, in their original order, into consecutive chunks. After each
   * character is appended, the low bit of a register mix decides whether the current chunk ends
   * there, and any leftover is added at the end. Joining the list gives back the capped string
   * exactly, no chunk is empty, and a null or empty string gives an empty list.
   */
  public List<String> chunkString(String s) {
    int state = seed;
    int h1 = 760442432;
    int h2 = Integer.reverseBytes(state) ^ 0x2d536e40;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char c = str.charAt(i);
      // Rebuilt for each character from h1, h2 and state, before the loop below changes state.
      int[] arr = {h1 * state, Integer.lowestOneBit(h2) ^ h1, seed * h1};
      // h1 does not change inside this loop and each pass overwrites state, so state leaves the
      // loop as h1 rotated right by arr[2] & 0x1f.
      for (int j = 0; j < 3; j++) {
        state = Integer.rotateRight(h1, arr[j] & 0x1f);
      }
      h1 = h1 + Integer.rotateLeft(state, h1 & 0x1f)
          - ((Integer.bitCount(seed) ^ h2) - (seed + state) * 567);
      int prod = h2 * h1;
      // prod & 3 keeps the two low bits, so sel is 0..3 and exactly one branch runs. The last
      // branch is the only one that reads the character.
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
      // A chunk closes when the mixed value is even, so chunk lengths range from 1 up to the whole
      // capped string.
      if (((Integer.rotateLeft(h1, 27) - h2 ^ state) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Flushes the tail so that characters after the last split point are not lost.
    if (sb.length() > 0) out.add(sb.toString());
    return out;
  }

  /**
   * Mixes x, y and seed into one int through a fixed two-pass loop, with no input of variable
   * length. h starts from y ^ x, but w rotates r by x's low five bits, so swapping the two
   * arguments can change the result.
   */
  public int mixPair(int x, int y) {
    int h = y ^ x ^ seed;
    int r = Integer.reverse(h) ^ 0x2d536f37;
    int t = h + (h - r ^ Integer.rotateRight(760442679, h & 0x1f));
    int acc = 0x2d536f37 ^ seed;
    for (int i = 0; i < 2; i++) {
      // ^ binds looser than +, so u is acc ^ (t + r).
      int u = acc ^ t + r;
      acc = u + (r - u - (r + u) * 373);
    }
    for (int i = 0; i < 3; i++) {
    }
    int w = (acc >>> (r & 0x1f)) + Integer.rotateLeft(r, x & 0x1f);
    return Integer.rotateLeft(acc, 30) - r ^ w;
  }

  /**
   * Reads the first 64 characters backwards and splits them into chunks, ending a chunk when bit 1
   * of a register mix is clear. Returns the chunks as an array. Joining them gives the capped
   * prefix reversed; for example, "abc" is visited as c, b, a. A null or empty string gives an
   * empty array.
   */
  public String[] splitReverse(String s) {
    int state = seed;
    int h1 = 760442424;
    int h2 = Integer.reverse(state) ^ 0x2d536e38;
    String str = s == null ? "" : s;
    int len = Math.min(str.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < len; i++) {
      // (len - 1) - i reverses within the capped prefix, so a 100-character string contributes
      // characters 63 down to 0.
      char c = str.charAt((len - 1) - i);
      h2 += (state | h1) ^ state & 0x33f;
      int t = state ^ h1 * h1 - (h1 << (h1 & 0x1f));
      int u = h1 + (h2 - h2);
      h1 = u - ((u | t) ^ u & 0x56);
      // The product can wrap, so this compares the wrapped product with 23, not the true one.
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
    // toArray fills the presized array, so the result length equals the number of chunks.
    String[] out = new String[list.size()];
    return list.toArray(out);
  }

  /** Selection sort of the mixed values; {@code descending} picks the order. */
  public int[] sortInts(int[] values, boolean descending) {
    // Each mixed value depends on the input at that index and on every earlier input. The mixed
    // values, not the inputs, are then sorted, so the result has length min(n, 32) and its order
    // has no link back to input positions.
    int state = seed;
    int h1 = 760442559;
    int h2 = Integer.bitCount(state) ^ 0x2d536ebf;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] m = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      int t = h2 + h2 * x;
      for (int k = 0; k < 4; k++) {
        // & binds tighter than ^, and state | state is just state. So this computes (state &
        // 0x285) ^ state, which keeps only the bits of state that lie outside 0x285.
        state = state & 0x285 ^ (state | state);
        // Parsed as (h1 + t) ^ (t >>> (state & 0x1f)). t stays fixed for all four rounds.
        h1 = h1 + t ^ t >>> (state & 0x1f);
      }
      h1 += state + x - (h1 ^ x);
      h2 = t - (x ^ t ^ t >>> (state & 0x1f));
      m[i] = Integer.rotateLeft(h1, 12) + h2 ^ state;
    }
    // Selection sort. For [3, 1, 2] ascending, i = 0 picks index 1 and gives [1, 3, 2]; i = 1
    // picks index 2 and gives [1, 2, 3].
    for (int i = 0; i < n; i++) {
      int k = i;
      for (int j = i + 1; j < n; j++) {
        // The strict comparison keeps the first extreme found, so among equal values the earliest
        // one is chosen. descending flips the comparison instead of reversing the array
        // afterwards.
        if (descending ? (m[j] > m[k]) : (m[j] < m[k])) k = j;
      }
      // When k equals i, this swaps the element with itself and leaves the array unchanged.
      int t = m[i]; m[i] = m[k]; m[k] = t;
    }
    return m;
  }

  /**
   * Hashes the first 64 characters of s under both the seed argument and the seed field. The
   * parameter shadows the field, so the field is read as this.seed throughout. h, acc and tail
   * carry across characters and are combined at the end. A null or empty string returns the mix of
   * the starting values.
   */
  public int hashString(String s, int seed) {
    int h = seed ^ this.seed;
    int acc = 760443242;
    int tail = Integer.reverseBytes(h) ^ 0x2d53716a;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      // A fresh three-element array for each character holds rotation sources; only the low five
      // bits of each are used.
      int[] shifts = new int[3];
      char c = str.charAt(i);
      int t = h ^ Integer.bitCount(tail);
      int charShift = c & 0x1f;
      int u = acc << charShift ^ c;
      h = u - (this.seed ^ u);
      int shift = h & 0x1f;
      shifts[0] = Integer.rotateLeft(acc, shift);
      int product = shifts[1] = acc * c;
      shifts[2] = (acc + t) * 797;
      // acc does not change inside this loop and each pass replaces t, so t leaves the loop as acc
      // rotated left by shifts[2] & 0x1f.
      for (int j = 0; j < 3; j++) {
        t = Integer.rotateLeft(acc, shifts[j] & 0x1f);
      }
      acc += product + h * h;
      // The ternary chooses between two tail updates. It compares a masked mix of seed and t with
      // the character code.
      tail = ((this.seed | t) ^ t & 0x3ba) >= c
          ? t ^ ((acc | t) ^ acc & 0x151) ^ (Integer.rotateLeft(h, charShift) ^ (acc ^ acc))
          : t + Integer.rotateLeft(t, shift);
    }
    return Integer.rotateLeft(acc, 25) + tail ^ h;
  }

  /**
   * Multiplies each of the first 32 numbers by (k + 1) / (|h2| + 1), where k is 0..127 and comes
   * from the registers. The divisor is at least 1, so the factor lies in (0, 128]; zero stays zero
   * and NaN stays NaN. For example, k = 3 and h2 = -1 give nums[i] * 4 / 2. The multiplication
   * runs before the division, so a value near Double.MAX_VALUE can become infinite even when the
   * factor is below 1.
   */
  public double[] scaleDoubles(double[] nums) {
    int state = seed;
    int h1 = 760442509;
    int h2 = Integer.reverseBytes(state) ^ 0x2d536e8d;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The (int) cast keeps the low 32 bits of the raw IEEE bit pattern, and & 0x1f then gives a
      // rotation amount of 0..31 taken from the lowest mantissa bits.
      int sh = (int) Double.doubleToLongBits(nums[i]) & 0x1f;
      h2 -= Integer.rotateRight(h1, sh) - (Integer.highestOneBit(h2) ^ state);
      // h2 * h2 wraps in int arithmetic, so the equality is tested on the wrapped square.
      if (h2 * h2 == state) {
        state = (Integer.lowestOneBit(state) ^ h1) + (h1 >>> sh);
      } else {
        h1 += (h2 + h2) * 503;
      }
      h1 = h1 - ((state << sh) - (h1 ^ h2)) ^ h2 ^ state + state;
      out[i] = nums[i] * (((Integer.rotateLeft(h1, 12) ^ state ^ h2) & 0x7f) + 1.0)
          / (Math.abs((double) h2) + 1.0);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose running mix equals key. Returns -1 when no
   * index matches or the array is null or empty. The registers evolve from every earlier element,
   * so the same value at two positions can match at one and not at the other.
   */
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
      // Only elements below bitCount(seed) ^ h2, compared as signed ints, update h2 and h from u.
      if ((Integer.bitCount(seed) ^ h2) > x) {
        h2 += (u + u) * 237;
        h -= u ^ Integer.reverse(h2);
      }
      h3 = (Integer.lowestOneBit(seed) ^ h) - ((seed | h2) ^ h2 & 0x27d);
      h2 += h - x;
      // idx is overwritten on every match, so a later match replaces an earlier one.
      if ((Integer.rotateLeft(h2, 23) ^ h ^ h3) == key) {
        idx = i;
      }
    }
    return idx;
  }

  /**
   * Mixes each of the first 32 inputs into an int and then sorts the mixed values by insertion
   * sort. Through state, h1 and h2, each mixed value depends on its own input and on all earlier
   * ones.
   */
  public int[] insertionSortInts(int[] values, boolean descending) {
    int state = seed;
    int h1 = 760442826;
    int h2 = Integer.bitCount(state) ^ 0x2d536fca;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] m = new int[n];
    for (int i = 0; i < n; i++) {
      int x = values[i];
      // The low five bits of state choose a shift, and & 3 then reduces the result to 0..3, so
      // exactly one of the four updates runs.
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
      // The do-while with --k > 0 runs the body four times, with k = 4, 3, 2, 1. k enters only
      // through u ^ k.
      do {
        int u = h2 + ((h2 ^ h1) + (h2 + x));
        h2 = u + ((u ^ k) - Integer.rotateRight(u, u & 0x1f));
      } while (--k > 0);
      state = t ^ Integer.rotateRight(h1, h1 & 0x1f);
      m[i] = Integer.rotateLeft(h1, 31) ^ state ^ h2;
    }
    // Insertion sort. For [5, 2, 4] ascending, i = 1 gives [2, 5, 4] and i = 2 gives [2, 4, 5].
    // The strict comparison stops at an equal value, so equal keys keep their relative order.
    for (int i = 1; i < n; i++) {
      int v0 = m[i];
      int j = i - 1;
      // descending flips the comparison, so smaller values are shifted right instead of larger
      // ones.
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
    // Each of the first 64 characters adds a weight of (w & 3) + 1, between 1 and 4, to one of
    // four counters picked by the masked mix % 4. The counters therefore sum to between len and 4
    // * len, and a null or empty string returns all zeros.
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
      // Three rounds. Each round either lowers h1 or moves t, depending on a wrapped product
      // compared with h1.
      do {
        int u = t + state;
        if (u * 535 <= h1) {
          h1 -= u * 739;
        } else {
          t -= h1 - seed;
        }
      } while (--rounds > 0);
      int v;
      // The branch is chosen by comparing the bit-reversed character code, XORed with state,
      // against the code itself as a signed int.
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
      // Clearing the sign bit keeps the index in 0..3 before it selects a counter.
      counts[((Integer.rotateLeft(h1, 6) ^ state ^ w) & 0x7fffffff) % 4] += (w & 3) + 1;
    }
    return counts;
  }

  /**
   * Follows the same steps as insertionSortInts but with a different per-element mix. Three
   * rotation sources in shifts feed t, and h2 and the output combine t, state and seed. The
   * insertion sort at the end orders the mixed values, not the inputs.
   */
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
      // t takes three subtractions, each shifting h1 right with its sign kept by a different
      // source's low five bits.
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

  /**
   * Reads the first 64 characters backwards and splits them into chunks, returned as an array. A
   * chunk ends when bits 0 and 2 of the mixed value are both clear. Joining the chunks gives the
   * reversed prefix, and a null or empty string gives an empty array.
   */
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
      // The XORs cancel h2 with itself, so this sets h2 to the current state.
      h2 ^= state ^ h2 ^ (h2 ^ h2);
      int t = h1 - (h2 + state) * 607;
      // (t ^ c) & 3 is 0..3, so one of the four numbered cases runs.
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
      // 5 is binary 101, so the test checks bits 0 and 2 together.
      if ((5 & (Integer.rotateLeft(h1, 5) - h2 ^ state)) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) list.add(sb.toString());
    String[] out = new String[list.size()];
    return list.toArray(out);
  }

  /**
   * Mixes each of the first 32 inputs through h1, h2 and state, adding the input and folding in
   * its bit reversal. It then insertion-sorts the mixed values with the same strict comparison,
   * which keeps equal values in their original order.
   */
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
      // state does not change in this loop, so h2 leaves it as state rotated left by 2, the value
      // set in the last pass. The earlier passes only affect h1.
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

  /**
   * Scales each of the first 32 numbers by (k + 1) / (|h2| + 1), where k is 0..127 and comes from
   * registers fed by the low 32 raw bits of each number. The factor is always positive, so every
   * output keeps its input's sign. The multiplication happens before the division.
   */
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
      // h1 * h1 wraps, so the test can see a negative product even though a true square is never
      // negative.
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

  /**
   * Uses the same Euclid loop as gcdHash with different mixing. The gcd of |x| + (w & 0xff) + 1
   * and |y| + (u & 0xff) + 1 is XORed with a sign-extended mix of w, u and t. Both operands are at
   * least 1, so the loop ends after a finite number of remainder steps.
   */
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
      // When c's low five bits are zero, the shift is 0 and c ^= c leaves 0, which then stays 0
      // for the remaining rounds. For example, c = 32 becomes 0.
      c ^= c << (c & 0x1f);
    }
    int w = c ^ (seed + c) * 767 - (Integer.highestOneBit(x) ^ c);
    long p = Math.abs((long) x) + (w & 0xff) + 1L;
    long q = Math.abs((long) y) + (u & 0xff) + 1L;
    // Euclid's algorithm; the last non-zero remainder is folded into the result
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (w ^ Integer.rotateLeft(u, 13) + t);
      }
      q = prev % p;
    }
  }

  /**
   * Scales each of the first 32 numbers by (k + 1) / (|h2| + 1), where k is 0..127. The low 32 raw
   * bits of each number steer both the branch and the register walk. A null array gives an empty
   * array.
   */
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
      // h1 ^ (h1 ^ bits) cancels h1, so this sets h1 to bits, the low 32 bits of the number.
      h1 ^= h1 ^ bits;
      int i2 = 2;
      // Two rounds, with i2 = 2 and then 1, each shifting h1 right by that amount and lowering
      // state.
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
   * Hashes the first 64 characters under the seed argument XORed with the seed field. h, h2 and h3
   * carry from character to character. The parameter shadows the field, which is why the field is
   * written this.seed.
   */
  public int seededStringHash(String s, int seed) {
    int h = seed ^ this.seed;
    int h2 = 760442367;
    int h3 = Integer.reverseBytes(h) ^ 0x2d536dff;
    String str = s == null ? "" : s;
    int n = Math.min(str.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = str.charAt(i);
      // Parsed as ((h2 | h) ^ (h2 & 0x32c)) ^ (h3 - c) ^ h3, because & and - bind tighter than ^.
      int t = (h2 | h) ^ h2 & 0x32c ^ h3 - c ^ h3;
      int k = 4;
      // Four rounds with k = 4 down to 1. Each round either rebuilds h from t or subtracts h2 ^ k
      // from h2.
      do {
        if (h >>> (h2 & 0x1f) <= h2) {
          h = Integer.rotateLeft(t, t & 0x1f) + this.seed * h2;
        } else {
          h2 -= h2 ^ k;
        }
      } while (--k > 0);
      // & 3 gives 0..3, and the final else handles both 2 and 3.
      int sel = (h + h2) * 455 & 3;
      if (sel == 0) {
        t -= h * c ^ ((t | t) ^ t & 0x160);
      } else if (sel == 1) {
        t ^= (t << (h2 & 0x1f)) - (Integer.highestOneBit(t) ^ h2);
      } else {
        h2 ^= t ^ h2;
      }
      // This is h2 ^ (2 * h2), with wrapping.
      h2 ^= h2 + h2;
      h3 = (h | c) ^ h & 0x5a ^ c + h ^ t;
    }
    return Integer.rotateLeft(h2, 20) + h3 ^ h;
  }

  /**
   * Turns the first 32 bytes into as many output bytes, each the low 8 bits of an int mix of h, h2
   * and h3. Each input byte enters only through h3, which carries into the next step, so later
   * outputs reflect earlier bytes.
   */
  public byte[] mixBytes(byte[] bytes, int seed) {
    int h = seed ^ this.seed;
    int h2 = 760442584;
    int h3 = Integer.bitCount(h) ^ 0x2d536ed8;
    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // byte is signed, so 0xFF arrives as -1 and is sign-extended when it is XORed into h3.
      byte x = bytes[i];
      int sh = h2 & 0x1f;
      Integer.rotateLeft(h2, sh);
      for (int k = 0; k < 4; k++) {
        // h3 - (h3 + h2) is -h2, and h2 does not change here, so after the four rounds h3 equals
        // -h2.
        h3 -= h3 + h2;
      }
      h = Integer.rotateLeft(h, sh);
      // * binds before the comparison, so the ternary tests the sign of the wrapped product to
      // choose the addend.
      h2 += (h3 + h2) * 489 > 0 ? h3 - h : h2 >>> (h3 & 0x1f);
      int t = h3 + (h * h3 - (h3 + h3));
      h3 = t ^ (Integer.bitCount(t) ^ h) ^ x;
      out[i] = (byte) (Integer.rotateLeft(h2, 31) - h3 ^ h);
    }
    return out;
  }

  /**
   * Returns one mixed int for each of the first 32 inputs. state, h1 and h2 carry over between
   * elements, so each output depends on its own input and on every earlier one.
   */
  public int[] mixInts(int[] nums) {
    int state = seed;
    int h1 = 760442337;
    int h2 = Integer.reverse(state) ^ 0x2d536de1;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      // Three rounds with k = 2, 1, 0. Each round chooses by a signed comparison of h1 + state
      // with k.
      for (int k = 2; k >= 0; k--) {
        if (h1 + state >= k)
          h2 = h1 - seed;
        else
          state = (seed + h1) * 9;
      }
      state ^= h1 ^ h2 ^ x;
      // h1 ^ h1 is 0, so h1 becomes seed ^ h2.
      h1 = (seed ^ h2) - (h1 ^ h1);
      // h2 - (h1 + h2) leaves -h1.
      h2 -= h1 + h2;
      out[i] = Integer.rotateLeft(h1, 4) ^ state ^ h2;
    }
    return out;
  }

  /**
   * Mixes key with seed in a single pass with no loop. alpha and beta start from fixed values, and
   * one of two branches sets u.
   */
  public int mixInt(final int key) {
    int x = seed ^ key;
    int alpha = 760442657;
    int beta = Integer.reverseBytes(x) ^ 0x2d536f21;
    int t = (x ^ ((x | x) ^ x & 0x354)) - 760442657;
    int u;
    // The first branch runs only when a constant shifted left by beta's low five bits equals key
    // exactly.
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

  /**
   * Builds a new LinkedHashMap. Each key is prefix + key text + a hex suffix from the mixed
   * registers, and each value is the input value converted with String.valueOf. Entries follow the
   * input map's iteration order, and the registers advance once per entry, so the suffix varies
   * with the entry's position. A null key or value becomes "null", a null prefix reads as empty,
   * and a null map gives an empty map. If two composed keys collide, the later value replaces the
   * earlier one in its original slot.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int h1 = 760443058;
    int h2 = Integer.reverseBytes(state) ^ 0x2d5370b2;
    Map<String, String> out = new LinkedHashMap<>();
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
      // toHexString writes lowercase digits with no leading zeros and shows a negative value in
      // two's complement: 255 gives "ff" and -1 gives "ffffffff".
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h1, 9) + h2 ^ state),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes v with seed in a single pass. It bit-reverses the value, derives b, c and d, chooses one
   * of two updates by the sign of c - b, and folds d, e and c into the result.
   */
  public int scrambleInt(int v) {
    int a = seed ^ v;
    int rev = Integer.reverse(a);
    int b = rev ^ 0x2d536fa2;
    int c = a - (rev - (b >>> (v & 0x1f)));
    int d = b * c - c * c ^ 0x2d536fa2;
    // c - b can wrap, so the sign test is made on the wrapped difference.
    if ((c - b) <= 0)
      c += Integer.rotateLeft(b, c & 0x1f);
    else
      b += d - seed;
    int e = b - (d ^ c);
    return Integer.rotateLeft(d, 25) - e ^ c;
  }

  /**
   * Returns the last index among the first 32 whose running mix equals target, or -1 when no index
   * matches. total, acc and x carry from element to element, so the same value can match at one
   * position and not at another.
   */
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
      // * binds before &, so mode = (t * 193) & 3, which is always 0..3.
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
      // found is overwritten on every match, so the last match wins.
      if ((Integer.rotateLeft(total, 7) - acc ^ x) == target) found = k;
    }
    return found;
  }

  /**
   * Folds up to 16 by 16 cells into a long, reading each row from right to left and skipping null
   * rows. The packed result has a mix of h1, h2 and state in the high word and h1's unsigned bits
   * in the low word.
   */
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
          // (c - 1) - j walks the capped row backwards, so a 20-wide row reads indices 15 down to
          // 0.
          int v = matrix[i][(c - 1) - j];
          // h1 and h2 do not change in this loop and each round overwrites state, so only the
          // final round, with k = 3, determines the value that survives.
          for (int k = 0; k < 4; k++) {
            int sh = h1 & 0x1f;
            int t = h2 + h2 + (h1 << sh);
            state = t ^ (h1 >>> sh ^ (t + k) * 367);
          }
          int u = state - ((state + v) * 167 + ((state | state) ^ state & 0x216));
          int w = u ^ ((u | seed) ^ u & 0x28);
          int z = w - ((w >> (seed & 0x1f)) - (h2 >> (v & 0x1f)));
          Integer.bitCount(h1);
          // Two rounds of the same update on h2, with z fixed.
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

  /**
   * Places the first 32 inputs, in input order, into buckets 0..9 chosen by a masked mix % 10, and
   * stores x ^ h2. The LinkedHashMap keeps buckets in the order they are first used.
   */
  public Map<Integer, List<Integer>> bucketIntsMod10(int[] nums) {
    int state = seed;
    int h1 = 760442844;
    int h2 = Integer.reverseBytes(state) ^ 0x2d536fdc;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      // state is never reassigned in this method and stays equal to seed, so this loop lowers h2
      // by three times (seed + seed) * 905, with wrapping.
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
      // Clearing the sign bit keeps the remainder in 0..9.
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

  /**
   * Returns one mixed int for each of the first 32 inputs. Each output depends on its own input
   * and on all earlier ones through h1, h2 and state.
   */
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
        // Four rounds, each comparing h1 rotated by state's low five bits against 1. The doubling
        // branch changes state and with it the rotation used in the next round.
        if (Integer.rotateLeft(h1, state & 0x1f) > 1) {
          h1 += (t >> (x & 0x1f)) + (t ^ state);
        } else {
          state += state;
        }
      }
      // t - (t + state) is -state, which stays Integer.MIN_VALUE when state is Integer.MIN_VALUE.
      int u = t - (t + state);
      int w = u - (state * h1 ^ state + u);
      h2 = w ^ x + w;
      out[i] = Integer.rotateLeft(h1, 31) - h2 ^ state;
    }
    return out;
  }

  /**
   * Places the first 32 inputs into buckets 0..14 and stores val ^ h. The TreeMap iterates its
   * keys in ascending order, whatever order the buckets were filled in.
   */
  public Map<Integer, List<Integer>> bucketIntsMod15(int[] v) {
    int state = seed;
    int h = Integer.reverse(state) ^ 0x2d537028;
    int n = v == null ? 0 : Math.min(v.length, 32);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int val = v[i];
      int t = h + ((760442920 + h) * 85 + (state + state) * 87)
          ^ (state << 8) - Integer.rotateLeft(state, seed & 0x1f);
      int j = 3;
      // Three rounds. Each compares a mix of state and a constant with state, then either XORs or
      // subtracts a constant.
      do {
        if (((0x2d537028 | state) ^ 0x28) >= state)
          state ^= seed ^ 0x2d537028;
        else
          state -= 760442920;
      } while (--j > 0);
      state += (state + val) * 85;
      // state ^ state cancels, so h is t plus the literal.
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

  /**
   * Mixes each of the first 32 inputs into an int through h1, h2 and state, then sorts the mixed
   * values by insertion sort. descending chooses the order, and equal values keep their relative
   * order.
   */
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
      // + binds before &, so sel = (h2 + x) & 3, which is always 0..3.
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

  /**
   * Works like foldLongs but subtracts each packed long from acc, so out[i] is the negated
   * wrapping sum through element i.
   */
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
      // h1 ^= h1 sets h1 to 0 in every round, so h2's update always sees h1 = 0, and h1 is 0 when
      // the loop ends.
      do {
        h1 ^= h1;
        h2 += (h2 >>> (seed & 0x1f)) + (h1 + h2) * 855;
      } while (--j > 0);
      // With h1 = 0, term is -Integer.highestOneBit(h2). For example, h2 = 12 gives term = -8.
      int term = h1 - (Integer.highestOneBit(h2) ^ h1);
      state -= Integer.rotateRight(h2, x & 0x1f) + (term + term);
      if (h2 >> (h2 & 0x1f) > term) {
        int u = term - (h2 - state ^ state * h2);
        h1 = (u >> (u & 0x1f)) - (x + state);
      } else {
        h1 = term + x * term;
      }
      h2 ^= ((h1 | seed) ^ h1 & 0x179) - ((seed | h1) ^ h1 & 0x294);
      acc -= (long) (Integer.rotateLeft(h1, 22) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Generates min(64, max(0, count)) longs, so a negative count gives an empty list and 100 gives
   * 64. a, b and c advance at each step, and one of four updates is picked from (b + c) * 329 & 3.
   * Each long packs a mix of b, c and a in the high word and b's unsigned bits in the low word.
   */
  public List<Long> generateLongs(int count) {
    int a = seed ^ count;
    int b = 760443238;
    int c = Integer.bitCount(a) ^ 0x2d537166;
    List<Long> list = new ArrayList<>();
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

  /**
   * Maps the first 32 bytes to as many output bytes, each the low 8 bits of a mix of a, b and c.
   * Each input byte enters b through d ^ c, and b carries into the next step.
   */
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
        // Four rounds on c alone, with a and b held fixed.
        c -= b + b ^ ((a | c) ^ a & 0x178);
      }
      int t = b - (b - a + (b + b) * 307);
      c = Integer.rotateRight(c, t & 0x1f);
      b = t - (((a | t) ^ a & 0x351) + (d ^ c));
      out[i] = (byte) (Integer.rotateLeft(b, 19) - c ^ a);
    }
    return out;
  }

  /**
   * Folds up to 16 by 16 cells into a long, reading each row from right to left and skipping null
   * rows. The high word mixes h1, state and h2, and the low word holds h1's unsigned bits.
   */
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
            // state += state << s four times, where s is seed's low five bits. With s = 0 each
            // round doubles state.
            state += state << (seed & 0x1f);
          }
          h1 ^= (h2 >> (state & 0x1f)) - (state >>> sh) ^ x;
          state -= Integer.bitCount(state) ^ h2;
          h2 -= seed + h1;
        }
      }
    }
    return (long) (Integer.rotateLeft(h1, 25) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Returns the last index among the first 32 whose running mix of a, b and c equals t, or -1 when
   * no index matches.
   */
  public int findMatchIndexAlt(int[] arr, int t) {
    int a = seed ^ t;
    int b = 760442657;
    int c = Integer.reverse(a) ^ 0x2d536f21;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      for (int k = 0; k < 3; k++) {
        // Integer.reverse(k) for k = 0, 1, 2 moves k's bits to the top of the int, and the
        // comparison with k is signed.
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
      if ((Integer.rotateLeft(b, 21) ^ a ^ c) == t) found = i;
    }
    return found;
  }

  /**
   * Generates min(64, max(0, count)) longs, using the same count rules as generateLongs.
   */
  public List<Long> generateLongsAlt(int count) {
    int a = seed ^ count;
    int b = 760442828;
    int c = Integer.reverse(a) ^ 0x2d536fcc;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      int t1 = b + ((c | a) ^ c & 0x395);
      parts[0] = t1 ^ c;
      parts[1] = a << (i & 0x1f);
      for (int k = 0; k < 2; k++) {
        a += (parts[k] + a) * 717;
      }
      for (int k = 0; k < 3; k++) {
        c ^= (c | t1) ^ c & 0x202;
        t1 -= c + t1;
      }
      // c - c is 0, so b is 0 after every step. Each long's low word is therefore 0 and its high
      // word is c ^ a.
      b = c - c;
      long v = (long) (Integer.rotateLeft(b, 30) + c ^ a) << 32 ^ b & 0xffffffffL;
      out.add(v);
    }
    return out;
  }

  /**
   * Maps the first 32 bytes to as many output bytes, each the low 8 bits of a mix of b, a and c.
   * The input byte enters c, which carries into later steps.
   */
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
        // c - t1 can wrap, and the signed result is compared with 29.
        if (c - t1 < 29)
          a += Integer.rotateLeft(a, seed & 0x1f) + Integer.rotateRight(c, t1 & 0x1f);
        else
          t1 = (seed | c) ^ c & 0x10b;
      }
      c += (c + t1 + d) * 451;
      b = t1 + ((t1 + t1) * 449 ^ seed * a);
      out[i] = (byte) (Integer.rotateLeft(b, 24) ^ a ^ c);
    }
    return out;
  }

  /**
   * Returns one mixed int for each of the first 32 inputs. state, h1 and h2 carry between
   * elements, and each input enters only through shift amounts taken from its low five bits.
   */
  public int[] mixIntArrayAlt(int[] v) {
    int state = seed;
    int h1 = 760442368;
    int h2 = Integer.reverseBytes(state) ^ 0x2d536e00;
    int n = v == null ? 0 : Math.min(v.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = v[i];
      for (int k = 0; k < 4; k++) {
        // h1 is lowered four times by state << s, where s is seed's low five bits.
        h1 -= state << (seed & 0x1f);
      }
      int t1 = state - ((Integer.reverse(state) ^ h2) + (h1 << (state & 0x1f)));
      h2 ^= (h1 ^ h2) - t1 * h1;
      int t2 = t1 - (t1 ^ h1);
      state = (t2 ^ t2 - h2) + ((h1 << (h1 & 0x1f)) + ((seed | h1) ^ h1 & 0x1b2));
      // Two rounds with k = 1 and then 0. Each feeds x's low five bits into h1 and k into h2.
      for (int k = 1; k >= 0; k--) {
        h1 = (h1 >>> (x & 0x1f)) + (h2 + seed) * 61;
        h2 ^= (Integer.reverse(seed) ^ h1) - (h2 - k);
      }
      int mixed = Integer.rotateLeft(h1, 12) - h2 ^ state;
      out[i] = mixed;
    }
    return out;
  }

  /**
   * Passes value through a new HashMixer3's mix, then mixes that result with seed: two rounds on
   * b, then c and d, folded into one int. value reaches the result only through the HashMixer3
   * result.
   */
  public int mixDerived(int value) {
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

  /**
   * Generates min(64, max(0, x)) longs. x is also XORed into the starting registers. At each step,
   * (a ^ b) & 3 picks one of four updates, and the long packs a mix in the high word and b's
   * unsigned bits in the low word.
   */
  public List<Long> generateLongsMixed(int x) {
    int a = seed ^ x;
    int b = 760443168;
    int c = Integer.reverseBytes(a) ^ 0x2d537120;
    List<Long> out = new ArrayList<>();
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
      // c ^= seed + c computes c ^ (seed + c).
      c ^= seed + c;
      long packed = (long) (Integer.rotateLeft(b, 17) ^ a ^ c) << 32 ^ b & 0xffffffffL;
      out.add(packed);
    }
    return out;
  }

  /**
   * Combines x, y and seed into one int. a starts from y ^ x, but later terms such as b -= a ^ x
   * and spread use x alone, so swapping the arguments can change the result.
   */
  public int mixPairAlt(int x, int y) {
    int a = y ^ x ^ seed;
    int b = 760443257;
    int c = Integer.bitCount(a) ^ 0x2d537179;
    // Three rounds with i = 2, 1, 0. Each round either adds a fixed value to a or rehashes c.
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

  /**
   * Folds up to 16 by 16 cells into a long, reading each row from right to left and skipping null
   * rows. The high word mixes h1, h2 and state, and the low word holds h1's unsigned bits.
   */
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
            // An unsigned shift by the cell's low five bits, so a cell whose low five bits are 0
            // leaves h1 unchanged.
            h1 >>>= x & 0x1f;
          }
          h2 ^= x;
          int k1 = mix + (h1 + h2) * 141;
          state = k1 ^ Integer.rotateLeft(k1, h1 & 0x1f) + h2 * k1;
        }
      }
    }
    return (long) (Integer.rotateLeft(h1, 27) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Places the first 32 inputs into buckets 0..11 of a TreeMap, whose keys iterate in ascending
   * order, and stores x ^ h2.
   */
  public Map<Integer, List<Integer>> bucketIntsMod12(int[] arr) {
    int state = seed;
    int h1 = 760442923;
    int h2 = Integer.reverseBytes(state) ^ 0x2d53702b;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int[] parts = new int[3];
      state += ((h2 | h2) ^ h2 & 0x1f5) + (h1 ^ seed);
      parts[0] = Integer.rotateRight(h2, seed & 0x1f);
      parts[1] = Integer.rotateLeft(h1, h2 & 0x1f);
      parts[2] = h2 ^ state;
      // Three XOR passes using the byte-reversed parts, all computed before the loop starts.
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

  /**
   * Places the first 32 inputs into buckets 0..12 of a TreeMap and stores x ^ h2, where h2 is c *
   * c.
   */
  public Map<Integer, List<Integer>> bucketIntsMod13(int[] arr) {
    int state = seed;
    int h1 = 760442799;
    int h2 = Integer.bitCount(state) ^ 0x2d536faf;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<Integer, List<Integer>> m = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = h1 + (h1 + state) * 339;
      int u = t + h2;
      h1 = t + u * 891;
      state = u - (state + h2) * 431 ^ (h1 + x) * 803;
      int c = h2 - ((state >>> 1) + Integer.rotateLeft(h2, h2 & 0x1f));
      int j = 1;
      // j starts at 1, so the body runs exactly once.
      while (j > 0) {
        state = h1 >>> (c & 0x1f) ^ (c + c) * 759;
        c -= state << (state & 0x1f);
        j--;
      }
      // c * c wraps in int arithmetic, and its low bit always equals c's low bit.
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

    /**
     * Mixes value with seed in a single pass. Two rounds choose between two updates of x, and the
     * result folds x with w rotated and t.
     */
    public int twistInt(int value) {
        int x = value ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1dbf8e72;
        // >> binds tighter than ^, so z is one literal XORed with another literal shifted right by
        // y's low five bits.
        int z = 0x1dbf8e72 ^ 499093106 >> (y & 31);
        int w = z - ((seed ^ z) + (y >>> (x & 31)));
        for (int i = 0; i < 2; i++) {
            // y - y is 0, so the test is 0 >= w, which holds when w is zero or negative.
            if (y - y >= w) {
                x = (Integer.reverseBytes(x) ^ x) + (Integer.bitCount(x) ^ w);
            } else {
                x += (Integer.bitCount(w) ^ y) - (w + w) * 313;
            }
        }
        int t = y - (Integer.lowestOneBit(y) ^ w);
        return x ^ Integer.rotateLeft(w, 14) ^ t;
    }

    /**
     * Returns one mixed int for each of the first 32 inputs. state, acc and mix carry over, and
     * each input enters only through the rotation amount v & 31.
     */
    public int[] scrambleInts(int[] values) {
        int state = seed;
        int acc = 499093305;
        int mix = Integer.bitCount(state) ^ 0x1dbf8f39;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Runs once, with round = 1.
            for (int round = 1; round > 0; round--) {
                state ^= mix - mix ^ acc * state;
                acc -= state - mix;
            }
            int t = (acc + seed) * 307 ^ (state << (seed & 31) ^ state * seed);
            acc = t ^ (seed ^ mix) + (mix + t) * 607;
            state ^= Integer.rotateRight(acc, v & 31) + (Integer.lowestOneBit(acc) ^ acc);
            mix = (acc | acc) ^ acc & 0x2d2;
            // Three rounds, each shifting state left by seed's low five bits and adding acc +
            // seed.
            for (int i2 = 0; i2 < 3; i2++) {
                state = (state << (seed & 31)) + (acc + seed);
            }
            out[i] = Integer.rotateLeft(acc, 22) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Returns one printable character for each of the first 64 input characters. Each output code
     * is (mixed & 0x3f) + 32, so it lies between 32, a space, and 95, an underscore.
     */
    public String scrambleText(String text) {
        int state = seed;
        int acc = 499093083;
        int mix = Integer.bitCount(state) ^ 0x1dbf8e5b;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            for (int round = 3; round > 0; round--) {
                acc += Integer.rotateRight(acc, state & 31);
                mix += Integer.rotateRight(mix, mix & 31) - (state ^ mix);
            }
            // An unsigned shift by the character's low five bits, so a character whose low five
            // bits are 0 leaves mix unchanged.
            mix >>>= c & 31;
            int choice = acc - mix & 3;
            if (choice == 0) {
                state -= acc ^ state;
            } else if (choice == 1) {
                state ^= (state | acc) ^ state & 8;
            } else {
                mix += Integer.lowestOneBit(mix) ^ mix;
            }
            acc ^= (state | acc) ^ state & 0x2ce;
            state ^= state - state - (state ^ mix);
            int mixed = Integer.rotateLeft(acc, 24) + mix ^ state;
            // For example, mixed & 0x3f = 33 gives code 65, which is 'A'.
            int out = (mixed & 0x3f) + 32;
            sb.append((char) out);
        }
        return sb.toString();
    }

    /**
     * Returns one running long for each of the first 32 inputs. Each packed long is subtracted
     * from hi, so out[i] holds the negated wrapping total through element i.
     */
    public long[] hashInts(int[] values) {
        int state = seed;
        int acc = 499093057;
        int mix = Integer.bitCount(state) ^ 0x1dbf8e41;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long hi = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as state ^ ((bitCount(v) ^ mix) - (acc + v)).
            int b = state ^ (Integer.bitCount(v) ^ mix) - (acc + v);
            for (int j = 0; j < 2; j++) {
                mix = b - seed + (b + acc) * 203;
            }
            state = b ^ acc ^ (seed ^ acc);
            acc += acc << (v & 31) ^ Integer.rotateRight(acc, mix & 31);
            hi -= (long) (Integer.rotateLeft(acc, 21) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            out[i] = hi;
        }
        return out;
    }

    /**
     * Reads the first 64 characters backwards and splits them into chunks, ending a chunk when the
     * low bit of the mixed value is clear. Joining the list gives the reversed prefix, and no
     * chunk is empty.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int acc = 499093398;
        int mix = Integer.bitCount(state) ^ 0x1dbf8f96;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            // Four rounds that feed the character into state and state into acc.
            for (int round = 0; round < 4; round++) {
                state ^= acc - seed + (acc + c) * 163;
                acc ^= (mix >>> (acc & 31)) - (state + state) * 583;
            }
            int t = acc ^ mix - state + (acc + acc);
            int choice = ((mix | c) ^ mix & 0x34a) & 3;
            if (choice == 0) {
                mix = (t << (seed & 31)) - (t ^ state);
            } else if (choice == 1) {
                t = mix - t;
            } else {
                state = (state + c) * 213;
            }
            int u = t + (state << (mix & 31));
            mix += Integer.rotateRight(state, seed & 31);
            acc = u - ((u | u) ^ u & 0x37a);
            state -= state * c - Integer.rotateRight(state, state & 31);
            sb.append(c);
            if (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Returns the last index among the first 32 whose running mix equals target, or -1 when no
     * index matches. x, acc and y carry between elements.
     */
    public int indexOfMatch(int[] values, int target) {
        int x = seed ^ target;
        int acc = 499093615;
        int y = Integer.reverseBytes(x) ^ 0x1dbf906f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x + (Integer.highestOneBit(acc) ^ acc);
            y = y - (y + v) * 949 + ((t ^ acc) - seed * t);
            Integer.reverseBytes(acc);
            for (int i2 = 0; i2 < 4; i2++) {
                acc -= t >>> (acc & 31);
            }
            // Two rounds, with round = 1 and then 0. A signed test of seed + t decides which
            // register moves.
            for (int round = 1; round >= 0; round--) {
                if (seed + t < round) {
                    t += (y | acc) ^ y & 0x376;
                } else {
                    acc -= (y | y) ^ y & 0x207;
                }
            }
            x = t ^ (Integer.lowestOneBit(v) ^ acc);
            int calc = Integer.rotateLeft(acc, 14) + y ^ x;
            if (calc == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Runs value through a new BitMixer's mixInt, then mixes the result with seed. The branch loop
     * runs exactly once.
     */
    public int mixWithMixer(int value) {
        BitMixer mixer = new BitMixer();
        int mixed = mixer.mixInt(value);
        int x = seed ^ mixed;
        int y = Integer.reverseBytes(x) ^ 0x1dbf8dcc;
        int z = x + (499092940 + x ^ ((y | mixed) ^ y & 0x120));
        for (int lim = 1; lim > 0; lim--) {
            if (499092484 < y) {
                y += z ^ mixed;
            } else {
                y *= z;
            }
        }
        int w = z - 499092940;
        return Integer.rotateLeft(499092940 - (w - Integer.rotateLeft(499092940, z & 31)), 8) ^ z
            ^ y - (z * 499092940 - w);
    }

    /**
     * Mixes value with seed. acc is rotated right four times by x's low five bits, a total
     * rotation of 4 * (x & 31) modulo 32. The result then folds in acc, its rotation, z and the
     * original value.
     */
    public int mixSingle(int value) {
        int x = seed ^ value;
        int acc = 499093405;
        int y = Integer.bitCount(x) ^ 0x1dbf8f9d;
        Integer.reverseBytes(y);
        for (int i = 0; i < 4; i++) {
            acc = Integer.rotateRight(acc, x & 31);
        }
        int z = y - (seed + acc) * 325;
        return value ^ acc ^ Integer.rotateLeft(acc, 26) ^ z;
    }

    /**
     * Mixes value, aux and seed, then takes the gcd of |value| + (z & 0xff) + 1 and |aux| + (t &
     * 0xff) + 1 and XORs in a mix of z, t and w. Both operands are at least 1.
     */
    public long gcdMix(int value, int aux) {
        int x = value ^ aux ^ seed;
        int acc = 499092822;
        int y = Integer.bitCount(x) ^ 0x1dbf8d56;
        for (int i = 2; i > 0; i--) {
            if (Integer.rotateLeft(x, x & 31) > x) {
                acc = x - value;
            } else {
                y += (y ^ y) - (x + i);
            }
        }
        int z = (y ^ acc) - y * y;
        for (int j = 0; j < 2; j++) {
            y ^= z << (z & 31);
        }
        int w = y ^ ((y | acc) ^ y & 0x359);
        int t = acc ^ (seed ^ acc) + (w >>> (z & 31));
        long la = Math.abs((long) value) + (z & 0xff) + 1L;
        long lb = Math.abs((long) aux) + (t & 0xff) + 1L;
        // Trace with la = 9 and lb = 6: r = 3, giving la = 6 and lb = 3; then r = 0, giving la = 3
        // and lb = 0; the gcd is 3.
        while (lb != 0L) {
            long r = la % lb;
            la = lb;
            lb = r;
        }
        return la ^ (z ^ Integer.rotateLeft(t, 11) ^ w);
    }

    /**
     * Hashes the first 64 characters under seedValue XORed with the seed field. x, y and acc carry
     * across characters.
     */
    public int hashText(String text, int seedValue) {
        int x = seedValue ^ seed;
        int acc = 499093043;
        int y = Integer.reverseBytes(x) ^ 0x1dbf8e33;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int t = x ^ x - acc;
            int u = y - (acc - t - Integer.rotateLeft(y, y & 31));
            x = t ^ (acc ^ Integer.highestOneBit(c) ^ u >> (u & 31));
            y = u - ((c + x) * 267 + (Integer.rotateLeft(x, c & 31) + u) * 543);
            acc = seed * y + (y << (y & 31));
            for (int k = 2; k > 0; k--) {
                // acc + acc wraps, so a large positive acc can pass this test as a negative
                // number.
                if (acc + acc <= 31) {
                    x ^= (seed + x) * 657;
                } else {
                    y += (seed + x) * 825 - (y - acc);
                }
            }
        }
        return Integer.rotateLeft(acc, 12) + y ^ x;
    }

    /**
     * Mixes value, aux and seed in a single pass, with three rounds updating y from z and w.
     */
    public int mixTwo(int value, int aux) {
        int x = value ^ aux ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1dbf905f;
        int z = 499093599 - ((x | x) ^ x & 0xbf ^ 499093599 + x) ^ x + y;
        int w = x ^ (x >> (seed & 31) ^ y * z);
        for (int i = 0; i < 3; i++) {
            y = y * seed ^ z * w;
        }
        return w ^ Integer.rotateLeft(z, 21) - y;
    }

    /**
     * Mixes value with seed in a single pass. The first branch depends on the sign of value, two
     * rounds then update w, and the result folds in w, its square and t.
     */
    public int mixOne(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x1dbf8e3a;
        int acc;
        // When no wrap occurs, y + value < y holds exactly when value is negative. A wrapped sum
        // reverses the outcome in either direction.
        if (y + value < y) {
            y = (seed + x) * 139;
            acc = x + 499093050;
        } else {
            acc = seed + 499093050;
        }
        int z = y - acc;
        int shift = value & 31;
        int w = x + (x * 499093050 ^ z - x) - Integer.rotateLeft(499093050, shift);
        int t = z ^ (z + 499093050) * 525 + ((seed | z) ^ z & 0x1c6);
        // Two rounds with i = 1 and then 0. * binds before ^, so the literal times i drops out of
        // the second round.
        for (int i = 1; i >= 0; i--) {
            w = w ^ (t + value) * 845 - (t << shift) ^ 499093050 * i + (Integer.lowestOneBit(seed) ^ t);
        }
        return Integer.rotateLeft(Integer.rotateRight(w, w & 31) ^ w * w, 26) ^ w ^ t;
    }

    /**
     * Builds a new LinkedHashMap with the same shape as prefixMapKeys: each key is prefix + key
     * text + a hex suffix, and each value is converted with String.valueOf. Here the key's
     * hashCode feeds t and can feed u, so the suffix depends on the key and on the entries before
     * it. A null map gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int acc = 499093542;
        int mix = Integer.bitCount(state) ^ 0x1dbf9026;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int kh = k.hashCode();
            mix -= mix ^ acc;
            int t = acc ^ (Integer.bitCount(kh) ^ mix) + (mix - kh);
            int u = state ^ t + mix - (t >>> (state & 31));
            // (mix ^ t) & 3 is 0..3, so one of the four cases runs.
            int sel = (mix ^ t) & 3;
            if (sel == 0) {
                mix += seed + mix;
            } else if (sel == 1) {
                mix -= (t | mix) ^ t & 0x37e;
            } else if (sel == 2) {
                mix -= kh + u;
            } else {
                u <<= kh & 31;
            }
            acc = t + (u - mix);
            state = u - (mix - mix);
            String mk = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ state ^ mix);
            out.put(mk, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Walks the first 32 inputs backwards and places them into buckets 0..9, storing v ^ mix. The
     * LinkedHashMap keeps buckets in the order they are first used.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = seed;
        int acc = 499092927;
        int mix = Integer.reverse(state) ^ 0x1dbf8dbf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = acc | acc;
            for (int k = 0; k < 2; k++) {
                mix = acc - state - (acc ^ acc);
            }
            int sel = (t ^ acc & 0x211) & 3;
            if (sel == 0) {
                state -= mix + state;
            } else if (sel == 1) {
                mix ^= seed * mix - (mix + v);
            } else {
                mix ^= mix;
            }
            int u = acc - acc * seed;
            mix ^= (seed | mix) ^ mix & 0x153;
            acc = u ^ (state << (mix & 31) ^ u + u);
            // Clearing the sign bit keeps the remainder below in 0..9.
            int bucket = (Integer.rotateLeft(acc, 2) ^ state ^ mix) & Integer.MAX_VALUE;
            bucket %= 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters backwards and returns one printable character for each, with
     * codes from 32 to 95 given by (mixed & 0x3f) + 32.
     */
    public String scrambleString(String text) {
        int state = seed;
        int acc = 499093052;
        int mix = Integer.reverse(state) ^ 0x1dbf8e3c;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            int t = state - (acc + acc);
            int u = acc - (Integer.rotateLeft(t, mix & 31) ^ acc - t);
            mix -= mix >> (seed & 31);
            state = t ^ (Integer.reverseBytes(mix) ^ mix) + seed * mix;
            for (int k = 2; k > 0; k--) {
                // Two rounds. Each compares an unsigned shift of mix with state to choose which
                // register moves.
                if (mix >>> (state & 31) != state) {
                    state += (mix >> (c & 31)) + (u >> (u & 31));
                } else {
                    mix ^= Integer.reverseBytes(k) ^ state;
                }
            }
            acc = u + (state - mix - (mix + u) * 107);
            int mixed = Integer.rotateLeft(acc, 29) ^ state ^ mix;
            int out = (mixed & 0x3f) + 32;
            sb.append((char) out);
        }
        return sb.toString();
    }

    /**
     * Generates min(64, max(0, size)) longs. size is also XORed into the starting registers. Each
     * long packs a mix of acc, x and y in the high word and acc's unsigned bits in the low word.
     */
    public List<Long> buildLongList(int size) {
        int x = seed ^ size;
        int acc = 499093154;
        int y = Integer.reverse(x) ^ 0x1dbf8ea2;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            // k starts and ends at 0, so the body runs once.
            for (int k = 0; k >= 0; k--) {
                if (x - y >= k) {
                    y -= (x ^ x) + Integer.rotateLeft(y, i & 31);
                } else {
                    acc ^= y * x + (acc + x);
                }
            }
            int z = acc - (Integer.reverse(seed) ^ x);
            x += (z | z) ^ z & 0x331;
            acc = z + (Integer.reverse(x) ^ z);
            out.add((long) (Integer.rotateLeft(acc, 26) ^ x ^ y) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes value, aux and seed in a single pass, then folds w with z rotated and y shifted by
     * value's low five bits.
     */
    public int mixWithSeed(int value, int aux) {
        int x = aux ^ value ^ seed;
        int y = 0x1dbf8f5c ^ Integer.bitCount(x);
        int z = seed * y;
        int w = x + (z + y);
        for (int i = 4; i > 0; i--) {
            // y does not change inside this loop, so the condition is the same in every round and
            // all four rounds take the same branch.
            if ((y + y) * 307 > 13) {
                w ^= ((y | y) ^ y & 0x1cc) - ((z | value) ^ z & 0x1a9);
            } else {
                z = Integer.rotateRight(y, y & 31);
            }
        }
        return w ^ Integer.rotateLeft(z, 12) + (y << (value & 31) ^ y);
    }

    /**
     * Places the first 32 inputs, in input order, into buckets 0..9 of a TreeMap and stores v ^
     * mix.
     */
    public Map<Integer, List<Integer>> bucketTreeByModulo(int[] values) {
        int state = seed;
        int acc = 499093521;
        int mix = Integer.bitCount(state) ^ 0x1dbf9011;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc -= acc + acc ^ ((acc | state) ^ acc & 0x132);
            int w = mix + (acc - v - ((acc | acc) ^ acc & 0x68));
            if ((w ^ w) < 8) {
                int t = acc ^ Integer.highestOneBit(seed);
                state += w ^ Integer.reverse(seed) ^ t;
                acc = state ^ Integer.bitCount(state);
            } else {
                Integer.rotateRight(state, v & 31);
            }
            mix = (state | v) ^ state & 0xf9;
            for (int lim = 2; lim > 0; lim--) {
                // Two rounds. The test uses the wrapped value (state + state) * 49.
                if ((state + state) * 49 > state) {
                    state *= mix;
                } else {
                    acc ^= acc - lim + (mix - mix);
                }
            }
            int bucket = (Integer.rotateLeft(acc, 6) - mix ^ state) & Integer.MAX_VALUE;
            bucket %= 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ mix);
        }
        return buckets;
    }

    /**
     * Returns the last index among the first 32 whose running mix equals target, or -1 when no
     * index matches.
     */
    public int findIndexMatch(int[] values, int target) {
        int x = seed ^ target;
        int acc = 499093759;
        int y = Integer.reverseBytes(x) ^ 0x1dbf90ff;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            acc -= (acc >> (v & 31)) + Integer.rotateLeft(y, y & 31);
            int t = y ^ acc ^ (seed + x) * 443;
            int shift = x & 31;
            y = t ^ Integer.rotateRight(acc, shift);
            x = x >>> shift ^ (seed ^ x);
            // >> binds before &, so sel = (y >> (y & 31)) & 3.
            int sel = y >> (y & 31) & 3;
            if (sel == 0) {
                y = (x | x) ^ x & 0xe6 ^ x * acc;
            } else if (sel == 1) {
                x = (Integer.reverseBytes(y) ^ x) + (x ^ Integer.reverseBytes(x));
            } else if (sel == 2) {
                acc -= acc + x;
            } else {
                x += Integer.reverseBytes(acc) ^ y;
            }
            int calc = Integer.rotateLeft(acc, 7) - y ^ x;
            if (calc == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Splits the first 64 characters, in order, into chunks, ending a chunk when the low two bits
     * of the mixed value are both clear. Joining the array gives back the capped string.
     */
    public String[] splitToArray(String text) {
        int state = seed;
        int acc = 0x1dbf8ede ^ Integer.reverseBytes(state);
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int t = state + c;
            state -= acc - t + ((acc | t) ^ acc & 0x292);
            // - binds before &, so sel2 = (t - acc) & 3. The values 2 and 3 leave both registers
            // unchanged here.
            int sel2 = t - acc & 3;
            if (sel2 == 0) {
                acc ^= t + state;
            } else if (sel2 == 1) {
                state -= ((acc | acc) ^ acc & 0x10b) + (state ^ c);
            }
            int u = (seed ^ state) - (state - c);
            sb.append(c);
            if (((Integer.rotateLeft(u, 2) ^ state ^ acc) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Generates min(64, max(0, size)) longs. Each long packs a mix of acc, x and y in the high
     * word and acc's unsigned bits in the low word.
     */
    public List<Long> buildHashList(int size) {
        int x = seed ^ size;
        Integer.reverse(x);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        int acc = 499092840;
        for (int i = 0; i < n; i++) {
            // t counts down from n - 1 to 0 as i counts up.
            int t = n - 1 - i;
            int z = acc ^ x;
            int w = (seed + x) * 957;
            int y = w - (w ^ w) ^ x * x;
            for (int k = 1; k >= 0; k--) {
                if ((z ^ k) == x) {
                    x -= (x + t) * 939;
                } else {
                    x = (z | z) ^ z & 0x3b1;
                }
            }
            if (Integer.rotateRight(x, y & 31) < 31) {
                int s = (x << (x & 31)) - (z - z);
                z = (Integer.reverse(y) ^ s) + Integer.rotateLeft(y, s & 31);
            } else {
                y = (y + z) * 9;
            }
            acc = z - (z - x - (y ^ y));
            out.add((long) (Integer.rotateLeft(acc, 22) ^ x ^ y) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters under input XORed with the seed field. x, y and acc carry
     * across characters, and each character enters through x.
     */
    public int hashWithSeed(String text, int input) {
        int x = input ^ seed;
        int acc = 499093466;
        int y = Integer.reverse(x) ^ 0x1dbf8fda;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            // Three rounds that rotate x by its own low five bits and lower y by a mix of seed and
            // acc.
            for (int j = 0; j < 3; j++) {
                x = Integer.rotateLeft(x, x & 31);
                y -= (seed | acc) ^ acc & 0x3bb;
            }
            int t = x + Integer.rotateRight(y, x & 31);
            acc += (y + y) * 523 ^ Integer.rotateRight(t, y & 31);
            y += Integer.bitCount(seed) ^ y;
            x = t ^ acc ^ c;
        }
        return Integer.rotateLeft(acc, 1) + y ^ x;
    }

    /**
     * Reads the first 64 characters backwards and splits them into chunks, ending a chunk when
     * bits 0 and 2 of the mixed value are both clear.
     */
    public List<String> chunkByParity(String text) {
        int state = seed;
        int acc = 499092929;
        int mix = Integer.reverseBytes(state) ^ 0x1dbf8dc1;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            int t = mix + ((mix ^ state) - (mix << (acc & 31)));
            for (int k = 2; k > 0; k--) {
                int u = acc + (acc >> (acc & 31));
                acc = u + (seed + u) * 925;
            }
            state ^= Integer.rotateRight(t, state & 31);
            mix = t ^ (t ^ state);
            int sel = acc - seed & 3;
            if (sel == 0) {
                mix += seed * mix;
            } else if (sel == 1) {
                state ^= Integer.rotateLeft(mix, c & 31);
            } else if (sel == 2) {
                mix -= mix ^ seed;
            } else {
                acc -= Integer.highestOneBit(acc) ^ mix;
            }
            sb.append(c);
            if ((5 & (Integer.rotateLeft(acc, 5) + mix ^ state)) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Splits the first 64 characters, in order, into chunks, ending a chunk when the low three
     * bits of the mixed value are all clear.
     */
    public String[] chunkWords(String text) {
        int state = seed;
        int acc = 499093132;
        int mix = Integer.bitCount(state) ^ 0x1dbf8e8c;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int t = (state ^ state) - (acc >> (acc & 31)) - (mix - state);
            int u = mix ^ (Integer.reverse(t) ^ state);
            mix = u - (u + t) * 333;
            if ((seed ^ state) <= t) {
                int w = state - ((mix | c) ^ mix & 0x93);
                state = w + mix - (w - t);
            } else {
                mix -= Integer.rotateLeft(t, mix & 31) + mix * mix;
            }
            for (int k = 2; k > 0; k--) {
                // The ternary compares mix shifted right without sign by t's low five bits against
                // 10 to choose the addend.
                mix += mix >>> (t & 31) >= 10 ? (mix + state) * 919 + (seed ^ state) : mix ^ k;
            }
            acc = Integer.rotateLeft(state, seed & 31) + t;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 1) - mix ^ state) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 16 by 16 cells into a long, reading each row from right to left and skipping
     * null rows.
     */
    public long hashMatrix(int[][] values) {
        int state = seed;
        int acc = 499093364;
        int mix = Integer.reverse(state) ^ 0x1dbf8f74;
        int n = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = values[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = row[m - 1 - j];
                int t;
                if (Integer.rotateLeft(acc, 1) < 30) {
                    t = mix - (acc - v);
                } else {
                    t = mix + (Integer.rotateRight(acc, 1) - ((mix | state) ^ mix & 0x174));
                }
                int u = t ^ (t - t ^ Integer.rotateLeft(state, t & 31));
                int w = acc - (Integer.bitCount(v) ^ acc);
                acc = w ^ (u + w) * 857;
                mix = u - (state + u) * 799;
                state += state * state ^ (seed + mix) * 321;
            }
        }
        return (long) (Integer.rotateLeft(acc, 5) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Folds up to 16 by 16 cells into a long, reading each row from left to right and skipping
     * null rows.
     */
    public long hashRows(int[][] values) {
        int state = seed;
        int acc = 499093545;
        int mix = Integer.reverseBytes(state) ^ 0x1dbf9029;
        int n = values == null ? 0 : Math.min(values.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = values[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = row[j];
                int t = state - ((acc ^ acc) + (acc - v));
                int shift = acc & 31;
                mix ^= acc * acc - Integer.rotateRight(t, shift);
                int u = t + (t ^ v);
                int w = u - (acc - seed + (u >>> (v & 31)));
                // << binds before &, so sel = (acc << s) & 3 with s = seed & 31. Whenever s is at
                // least 2 the two low bits are 0, so sel is 0.
                int sel = acc << (seed & 31) & 3;
                if (sel == 0) {
                    state = w - (seed + w);
                } else if (sel == 1) {
                    state = w - (Integer.reverseBytes(seed) ^ acc);
                } else {
                    state = w ^ (mix + mix) * 257;
                }
                acc ^= state << shift ^ (mix ^ state);
            }
        }
        return (long) (Integer.rotateLeft(acc, 19) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes value, aux and seed, then takes the gcd of |value| + (x & 0xff) + 1 and |aux| + (u &
     * 0xff) + 1 and XORs in a mix of x, u and w.
     */
    public long gcdPairHash(int value, int aux) {
        int x = value ^ aux ^ seed;
        int y = Integer.bitCount(x) ^ 0x1dbf9045;
        for (int i = 0; i < 3; i++) {
            int t = y + 499093573 * value;
            y = t - Integer.rotateRight(t, x & 31);
        }
        int z = 0x1dbf9045 ^ y - seed;
        for (int lim = 2; lim > 0; lim--) {
            if (((y | z) ^ y & 0x139) == y) {
                z += (z | z) ^ z & 0x10d ^ z << (x & 31);
            } else {
                y = y ^ x ^ z >>> (z & 31);
            }
        }
        int w = y - (Integer.rotateLeft(y, y & 31) ^ seed * y) - (z + z - (Integer.lowestOneBit(z) ^ z))
            - ((seed + z) * 913 - Integer.rotateLeft(x, z & 31));
        int u = z + w;
        long la = Math.abs((long) value) + (x & 0xff) + 1L;
        long lb = Math.abs((long) aux) + (u & 0xff) + 1L;
        while (lb != 0L) {
            long r = la % lb;
            la = lb;
            lb = r;
        }
        return la ^ (x ^ Integer.rotateLeft(u, 23) + w);
    }

    /**
     * Mixes value with seed in a single pass, with two rounds updating w.
     */
    public int mixValue(int value) {
        int x = seed ^ value;
        int y = Integer.bitCount(x) ^ 0x1dbf8fe1;
        int z = y - y - 499093473 * value;
        int w = (y + y) * 537 ^ x;
        for (int i = 0; i < 2; i++) {
            int p;
            int q;
            // The wrapped product is compared with i = 0 and then with i = 1.
            if ((seed + w) * 985 > i) {
                p = w ^ z;
                q = z + z;
            } else {
                p = Integer.lowestOneBit(w) ^ z;
                q = w ^ z;
            }
            w ^= p - q;
        }
        int t = (w >> (z & 31)) - (z ^ y);
        int u = y ^ (Integer.highestOneBit(t) ^ y);
        return w ^ Integer.rotateLeft(t - ((Integer.highestOneBit(u) ^ w) + (t + u)), 5) - u;
    }

    /**
     * Reads the first 64 characters backwards. Each adds a weight of (mix & 3) + 1, between 1 and
     * 4, to one of nine counters chosen by the masked mix % 9.
     */
    public int[] histogramText(String text) {
        int state = seed;
        int acc = 499093126;
        int mix = Integer.bitCount(state) ^ 0x1dbf8e86;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            int t = state * state ^ mix >> (acc & 31);
            if (acc * t <= acc) {
                int u = mix ^ t >> (c & 31);
                mix = u - (((t | u) ^ t & 0x3c8) - (t + t) * 153);
            } else {
                acc += acc;
            }
            // acc ^ c ^ acc cancels acc, so this sets acc to the character code.
            acc ^= c ^ acc;
            state = (t + t) * 41 - (acc + acc - ((seed | mix) ^ mix & 0x38d));
            for (int j = 0; j < 2; j++) {
                mix -= mix >>> (acc & 31);
            }
            buckets[((Integer.rotateLeft(acc, 11) - mix ^ state) & Integer.MAX_VALUE) % 9] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Generates min(64, max(0, size)) longs. Each long packs a mix of acc, y and x in the high
     * word and acc's unsigned bits in the low word.
     */
    public List<Long> buildSeries(int size) {
        int x = seed ^ size;
        int acc = 499092930;
        int y = Integer.bitCount(x) ^ 0x1dbf8dc2;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int t = acc ^ (y + acc) * 861 - (x + x);
            acc = t + (x * i + (t - i));
            int u = y ^ (Integer.rotateLeft(x, seed & 31) ^ (acc ^ y));
            y = u ^ ((x | u) ^ x & 0x320) + (x ^ x);
            Integer.reverse(x);
            for (int k = 0; k < 2; k++) {
                x += y - seed;
            }
            out.add((long) (Integer.rotateLeft(acc, 14) - y ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads the first 32 longs and folds each one's two halves into state.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int acc = Integer.reverse(state) ^ 0x1dbf8fad;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = state - (seed + state) * 231;
            int u = t & 0x20e ^ (t | t);
            // (int)(v ^ v >>> 32) XORs the high half into the low half and keeps 32 bits. u ^ (...
            // ^ u) cancels u, so state becomes that folded value.
            state = u ^ ((int) (v ^ v >>> 32) ^ u);
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateRight(state, 13) == 27) {
                    state += acc * acc + seed * acc;
                } else {
                    acc = acc * j - (seed ^ 0x1dbf8fad);
                }
            }
        }
        // The low word of the result comes from the literal, not from the registers; only the high
        // word mixes acc and state.
        return (long) (Integer.rotateLeft(499093421, 2) + acc ^ state) << 32 ^ 499093421 & 0xffffffffL;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string, with null read as empty,
     * followed by a hex suffix of 0 to 1f. The registers advance per element and take in the
     * string's hashCode, so the same string can land under different keys at different positions.
     * The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int acc = 499093619;
        int mix = Integer.bitCount(state) ^ 0x1dbf9073;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String raw = values[i];
            int h = raw == null ? 0 : raw.hashCode();
            int t = state ^ (Integer.rotateLeft(state, seed & 31) ^ mix - state);
            mix = t - t + (mix + acc) * 385;
            if (acc >>> (acc & 31) > t) {
                mix = ((seed | acc) ^ acc & 0xf3) + ((mix | t) ^ mix & 0x377);
            } else {
                acc ^= t - acc - (mix + h);
            }
            acc += t * acc - (mix ^ acc);
            for (int k = 4; k > 0; k--) {
                Integer.rotateLeft(acc, h & 31);
                mix = (t | acc) ^ t & 0x322 ^ t + t;
            }
            state = (t + seed) * 963 - (mix ^ h);
            // & 0x1f limits the suffix to 0..31, written as "0" through "1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) + mix ^ state) & 0x1f);
            Integer cur = counts.get(key);
            // A missing key counts as 0, so the first occurrence stores 1.
            counts.put(key, (cur == null ? 0 : cur) + 1);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, in order, into chunks, ending a chunk when the low bit of
     * the mixed value is clear.
     */
    public String[] splitWords(String text) {
        int state = seed;
        int acc = 499093707;
        int mix = Integer.bitCount(state) ^ 0x1dbf90cb;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(i);
            int t = mix - (acc + seed) * 315;
            acc ^= t ^ acc;
            int u = acc + state;
            mix = t - (u - (Integer.lowestOneBit(seed) ^ t));
            if ((state ^ c) > acc) {
                acc = acc - u + ((mix | state) ^ mix & 0x3d2);
            } else {
                state ^= (mix + c) * 953 - (acc - state);
            }
            // Rebuilt for each character from state and mix; its first entry, state - state, is 0.
            int[] spIdx = {state - state, (mix + mix) * 287, state + mix};
            for (int k = 0; k < 3; k++) {
                acc -= ((spIdx[k] | state) ^ state & 0x13d) + (acc + mix) * 951;
            }
            state ^= mix - mix;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 12) + mix ^ state) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Generates min(64, max(0, size)) longs, each packing a mix of w, x and acc in the high word
     * and w's unsigned bits in the low word.
     */
    public List<Long> buildSequence(int size) {
        int x = seed ^ size;
        int acc = 0x1dbf8dc3 ^ Integer.reverse(x);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int t = acc - i;
            // t - t is 0, so w = t * i, which is 0 when i = 0.
            int w = t - t + t * i;
            int z;
            if ((x + t) * 427 == 29) {
                w -= t ^ w ^ Integer.rotateRight(t, w & 31);
                z = t + (w + x) * 811;
            } else {
                z = t - (seed * t - (x + i) * 479);
            }
            acc = z - ((Integer.bitCount(i) ^ z) - z * i);
            out.add((long) (Integer.rotateLeft(w, 18) ^ x ^ acc) << 32 ^ w & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes value with seed in a single pass. One of four updates is picked from (w ^ value) & 3.
     */
    public int mixRound(int value) {
        int x = seed ^ value;
        int reverse = Integer.reverse(x);
        int y = (reverse ^ 0x1dbf8e46) + ((499093062 + x) * 63 - reverse);
        // y - (y - seed) cancels y, so z equals seed.
        int z = y - (y - seed);
        int w = 499093062 - ((seed | z) ^ z & 0xa);
        int sel = (w ^ value) & 3;
        if (sel == 0) {
            w ^= x + w;
        } else if (sel == 1) {
            z = z + z + z * w;
        } else if (sel == 2) {
            x += Integer.rotateRight(z, value & 31);
        } else {
            z -= w * w + (value + x) * 383;
        }
        int t = w + z ^ w;
        int u = x - ((Integer.highestOneBit(seed) ^ t) + (t + t));
        return Integer.rotateLeft(t, 24) - z ^ u;
    }

    /**
     * Folds up to 16 by 16 cells into a long, reading each row from left to right and skipping
     * null rows.
     */
    public long hashGrid(int[][] rows) {
        int state = seed;
        int acc = 499093739;
        int mix = Integer.reverseBytes(state) ^ 0x1dbf90eb;
        int n = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = rows[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = row[j];
                state -= (acc + seed) * 329 - (mix + mix);
                Integer.rotateLeft(mix, state & 31);
                Integer.highestOneBit(mix);
                acc = (seed + mix) * 801;
                // Four rounds, each recomputing t from state and the cell value and then
                // rebuilding state from t and acc.
                for (int k = 4; k > 0; k--) {
                    int t = Integer.rotateRight(state, v & 31) + state * v;
                    state = seed ^ mix ^ t * acc ^ t;
                }
            }
        }
        return (long) (Integer.rotateLeft(acc, 16) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters backwards and splits them into chunks, ending a chunk when the
     * low three bits of the mixed value are all clear.
     */
    public List<String> chunkByMask(String text) {
        int state = seed;
        int acc = 499093771;
        int mix = Integer.reverse(state) ^ 0x1dbf910b;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            int t = state ^ Integer.bitCount(acc);
            int u = (mix + c) * 447 + (acc + c) * 97;
            state = t - Integer.rotateRight(mix, t & 31) - (mix - seed);
            int w = u >>> (state & 31) > state ? u + (u - mix + (Integer.reverseBytes(state) ^ u))
                : (u ^ Integer.reverse(mix)) + (mix + u) * 209;
            acc = ((state | c) ^ state & 0x285 ^ Integer.rotateRight(state, seed & 31)) + w;
            sb.append(c);
            if (((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Maps the first 32 bytes to as many output bytes, each the low 8 bits of a mix of acc, x and
     * y. The input byte enters y and x, which carry into later steps.
     */
    public byte[] scrambleBytes(byte[] data, int seedValue) {
        int x = seedValue ^ seed;
        int acc = 499093648;
        int y = Integer.reverse(x) ^ 0x1dbf9090;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            y ^= (x + b) * 161;
            int mix = acc + x;
            // * binds before &, so sel = (mix * 317) & 3. The values 2 and 3 both take the last
            // branch.
            int sel = mix * 317 & 3;
            if (sel == 0) {
                acc ^= mix * 457;
            } else if (sel == 1) {
                x -= (x ^ y) - (Integer.reverse(x) ^ x);
            } else {
                y += Integer.bitCount(b) ^ x;
            }
            x = x + Integer.rotateRight(y, acc & 31) - (b + y);
            out[i] = (byte) (Integer.rotateLeft(acc, 5) ^ x ^ y);
        }
        return out;
    }

    /**
     * Reads the first 64 characters backwards and returns one printable character for each, with
     * codes from 32 to 95.
     */
    public String scrambleChars(String text) {
        int state = seed;
        int acc = 499093412;
        int mix = Integer.reverse(state) ^ 0x1dbf8fa4;
        String safe = text == null ? "" : text;
        int n = Math.min(safe.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = safe.charAt(n - 1 - i);
            mix -= (seed + acc) * 699;
            for (int m = 4; m > 0; m--) {
                if (state * mix != acc) {
                    acc -= Integer.lowestOneBit(mix) ^ state;
                } else {
                    state += Integer.rotateRight(acc, mix & 31);
                }
            }
            acc ^= (c + state) * 255 ^ state * acc;
            int t = state - (state ^ seed);
            // The ternary compares a masked acc with t to choose the base, and a term built from
            // mix's bit count and acc is then added.
            state = (((acc | acc) ^ acc & 0x172) >= t ? mix - seed ^ (Integer.reverse(mix) ^ acc)
                : t + Integer.rotateLeft(mix, acc & 31)) + ((Integer.bitCount(mix) ^ acc) + (acc + acc));
            int mixed = Integer.rotateLeft(acc, 16) - mix ^ state;
            int out = (mixed & 0x3f) + 32;
            sb.append((char) out);
        }
        return sb.toString();
    }
}
