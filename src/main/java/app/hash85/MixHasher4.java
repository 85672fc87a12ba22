/*
 * Seeded integer mixing that turns ints, longs, bytes, chars, strings, matrices and maps into
 * hashes, transformed arrays, chunk lists, bucket maps and counts. Each method keeps a few local
 * int accumulators that start from the seed field and fixed constants, steps them once per
 * element, and builds each output from the accumulators at that step, so an output depends on
 * every element before it. No method here assigns the seed field, and no accumulator outlives a
 * call. The search methods return the last index whose mixed value equals the target, not an index
 * where the element itself equals it.
 */
package app.hash85;

import app.hash79.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*
 * Seeded int/long mixing utilities. Inputs are capped at 32 array elements,
 * 16 matrix rows and columns, 64 characters or 64 generated values.
 */
public final class MixHasher4 {
  /**
   * Read fresh by nearly every method at call time; it is public and mutable, so changing it
   * between calls changes later outputs.
   */
  public int seed;
  public final long salt;

  /**
   * Fixed start values mean that every freshly built instance begins with the same seed.
   */
  public MixHasher4() {
    this.seed = 586749;
    this.salt = 797499129L;
  }

  /**
   * a and b first meet through a symmetric XOR, but a is mixed in again in branch 0, branch 2 and
   * the tail step, so swapping the arguments can change the result.
   */
  public int mixPair(int a, int b) {
    int h0 = b ^ a ^ this.seed;
    int h1 = Integer.reverseBytes(h0) ^ 0x2f88e100;
    int h2 = (797499648 + h1) * 109;
    int state = this.seed;
    // The low two bits of h1 XOR seed give a value from 0 to 3, and the nested ifs pick one of
    // four updates for it.
    int branch = (h1 ^ state) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          // Reaching this line means branch is 3, so h0 is reduced by h1 rotated right by the
          // seed's low five bits.
          h0 -= branch != 3 ? Integer.bitCount(state) ^ h0 : Integer.rotateRight(h1, state & 0x1f);
        } else {
          h2 = (h2 + state) * 761 ^ h0 + a;
        }
      } else {
        // Since h1 ^ h1 is zero, h1 becomes the negation of (state | h0) ^ (h0 & 0x1c7); in Java,
        // & binds tighter than ^, and ^ binds tighter than |.
        h1 = (h1 ^ h1) - ((state | h0) ^ h0 & 0x1c7);
      }
    } else {
      h0 += (h2 + h2) * 601 - (h0 - a);
    }
    int mixed = h0 ^ Integer.rotateLeft(h1, h2 & 0x1f);
    int tail;
    // The test is signed: (h2 | a) ^ (h2 & 0x2f1) takes the shift path for any negative value as
    // well as for values up to 31.
    if (((h2 | a) ^ h2 & 0x2f1) <= 31) {
      int current = this.seed;
      tail = (h2 << (current & 0x1f) ^ h2 - current) - ((a | mixed) ^ mixed & 0x31c);
    } else {
      tail = Integer.rotateRight(h1, this.seed & 0x1f);
    }
    // The sum is rotated left by 17 and then XORed with both mixed and tail, so all three
    // intermediate values reach the result.
    return Integer.rotateLeft(h2 + (Integer.rotateRight(h2, mixed & 0x1f) - (mixed ^ tail)), 17) ^ mixed ^ tail;
  }

  /**
   * Returns the last index whose accumulator combination equals target, or -1. The accumulators
   * carry over from element to element, so a match at index i depends on every earlier element as
   * well as on data[i].
   */
  public int findMatchIndex(final int[] data, final int target) {
    int h0 = seed ^ target;
    int bits = Integer.bitCount(h0);
    int h1 = 797499910;
    int h2 = bits ^ 0x2f88e206;
    // A null array gives zero iterations and a result of -1; only the first 32 elements are
    // scanned, so a 50-element array is read at indices 0 to 31.
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      // h2 cancels out of h2 ^ (seed ^ h2), so mix equals the seed on every iteration.
      int mix = h2 ^ (seed ^ h2);
      int factor = h0 ^ (Integer.lowestOneBit(mix) ^ h1) - Integer.rotateLeft(h0, v & 0x1f);
      Integer.reverseBytes(mix);
      // Two multiplications by the same factor leave h1 multiplied by factor squared, with int
      // wraparound.
      for (int k = 0; k < 2; k++) {
        h1 *= factor;
      }
      h0 = v * mix;
      // The do-while runs exactly three times, with rounds at 3, 2 and 1.
      int rounds = 3;
      do {
        int sum = mix + h1;
        h0 ^= sum * 217;
        h1 -= (mix << (mix & 0x1f)) + sum;
      } while (--rounds > 0);
      h2 = ((h0 >> (h1 & 0x1f)) - (mix + mix) * 489 ^ mix) - (h1 + h1) * 845;
      // Later matches overwrite res, which is why the last matching index wins.
      if ((Integer.rotateLeft(h1, 14) + h2 ^ h0) == target) res = i;
    }
    return res;
  }

  /**
   * Groups values into buckets 0 to 11. The TreeMap iterates buckets in ascending number order and
   * leaves out empty ones; a null or empty input returns an empty map.
   */
  public Map<Integer, List<Integer>> bucketIndicesSorted12(final int[] vals) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h0 = 797499608;
    int h1 = reversed ^ 0x2f88e0d8;
    final int n =
        vals == null
            ? 0
            : (vals.length > 32 ? 32 : vals.length);
    // Each list keeps its values in input order because values are appended as the elements are
    // scanned.
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      int t = h0 ^ h1 * h1;
      int u = (t + t) * 951 - (state - t);
      h0 = t - h1 * v;
      // rotateRight yields a signed int, so any negative rotation also takes the first branch.
      if (Integer.rotateRight(h1, u & 0x1f) <= 4) {
        Integer.reverseBytes(v);
        h0 = h1 & 0x1d4 ^ (seed | h1);
      } else {
        u -= Integer.rotateRight(h1, h1 & 0x1f);
      }
      // The loop body runs twice, with next equal to 1 and then 0, before remaining reaches 0 and
      // the break fires.
      int remaining = 2;
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        if (h0 * h0 >= h1) {
          h1 = u * h0;
        } else {
          h0 += h1 + next + (u + h1);
        }
        remaining = next;
      }
      state = h1 + h0 - (u >>> (u & 0x1f)) ^ u;
      // Masking with 0x7fffffff clears the sign bit so that % 12 gives 0 to 11; for example, -5
      // masks to 2147483643, and 2147483643 % 12 is 3.
      int bi = ((Integer.rotateLeft(h0, 5) - h1 ^ state) & 0x7fffffff) % 12;
      List<Integer> l = map.get(bi);
      if (l == null) {
        l = new ArrayList<>();
        map.put(bi, l);
      }
      // The bucket stores v XORed with the current h1, not v itself.
      l.add(v ^ h1);
    }
    return map;
  }

  /**
   * Returns one mixed int per input element, at most 32, and each output depends on all earlier
   * elements; null gives an empty array.
   */
  public int[] hashIntArray(final int[] data) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h0 = 797500007;
    int h1 = bits ^ 0x2f88e267;
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      // The h1 terms cancel in the XOR, so h1 becomes state ^ ((h1 | state) ^ (h1 & 0x9d)).
      h1 ^= state ^ h1 ^ ((h1 | state) ^ h1 & 0x9d);
      // The unsigned shift fills with zeros, so the seed's low five bits decide how many high bits
      // of h1 are dropped before v is XORed in.
      h0 += (h1 >>> (seed & 0x1f)) ^ v;
      int iter = 1;
      do {
        Integer.rotateLeft(h0, h0 & 0x1f);
      } while (--iter > 0);
      state = h1 + h0;
      out[i] = Integer.rotateLeft(h0, 3) + h1 ^ state;
    }
    return out;
  }

  /**
   * Same bucketing idea as the twelve-bucket sorted variant, but the LinkedHashMap orders buckets
   * by the first time each is hit.
   */
  public Map<Integer, List<Integer>> bucketIndices12(final int[] vals) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h0 = 797499657;
    int h1 = bits ^ 0x2f88e109;
    final int n =
        vals == null
            ? 0
            : (vals.length > 32 ? 32 : vals.length);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      h1 += h0 + state;
      int current = seed;
      state = (state & 0x1ce ^ (state | current)) + (h1 ^ v);
      // state ^ state is zero, so this sets h0 to 2 * h0 - v.
      h0 += h0 - v + (state ^ state);
      // Subtraction binds tighter than &, so the branch is (h0 - seed) & 3, a value from 0 to 3.
      int branch = h0 - current & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            h0 = h1 >>> (state & 0x1f) ^ state + v;
          } else {
            h1 += (h0 << (v & 0x1f)) - (current ^ state);
          }
        } else {
          h0 += (Integer.reverseBytes(current) ^ state) + (state - v);
        }
      } else {
        state -= h0 + h0 - (state + h1);
      }
      // The sign bit is cleared before % 12, so the bucket index is always from 0 to 11.
      int bi = ((Integer.rotateLeft(h0, 2) + h1 ^ state) & 0x7fffffff) % 12;
      List<Integer> l = map.get(bi);
      if (l == null) {
        l = new ArrayList<>();
        map.put(bi, l);
      }
      l.add(v ^ h1);
    }
    return map;
  }

  /**
   * Computes one int from x and the seed through a fixed sequence with one conditional
   * reassignment of h1.
   */
  public int scrambleSingle(final int x) {
    int h0 = seed ^ x;
    int h1 = 0x2f88e0c3 ^ Integer.reverseBytes(h0);
    if (((h0 | h1) ^ h0 & 0x3c1) != h0) {
      Integer.reverse(seed);
      h1 = seed * h0;
    }
    int[] parts = {h0 >>> (x & 0x1f), (seed + h0) * 461};
    // Each iteration replaces h0 from parts[k], so after the loop h0 equals (parts[1] + h1) * 13,
    // and parts[1] was taken from the h0 before the loop.
    for (int k = 0; k < 2; k++) {
      h0 = (parts[k] + h1) * 13;
    }
    // h1 - h1 is zero, so h2 equals h0.
    int h2 = h0 - (h1 - h1);
    int h3 = (seed + h2) * 121 + Integer.rotateLeft(h1, h2 & 0x1f);
    // h3 ^ h3 is zero, so the result is (rotateLeft(h3, 6) + h1) ^ h2.
    return Integer.rotateLeft(h3, 6) + h1 ^ h2 + (h3 ^ h3);
  }

  /**
   * Hashes at most 16 rows and 16 columns into a long. Rows are visited top to bottom and each row
   * right to left; null rows are skipped and rows may differ in length.
   */
  public long hashIntMatrix(final int[][] matrix) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h0 = 797499252;
    int h1 = swapped ^ 0x2f88df74;
    int rows =
        matrix == null
            ? 0
            : (matrix.length > 16 ? 16 : matrix.length);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      // Skipping a null row leaves the accumulators untouched, so a null row and a zero-length row
      // hash the same.
      if (row == null) continue;
      int cols = (row.length > 16 ? 16 : row.length);
      for (int c = 0; c < cols; c++) {
        // Reads from the last capped column down to column 0; for a row of length 20, cols is 16,
        // so indices 15 down to 0 are read and 16 to 19 are ignored.
        int v = matrix[r][cols - 1 - c];
        int mix = h0 * state;
        int shift = h1 & 0x1f;
        state ^= (state >>> shift) - (mix & 0x3ba ^ (mix | mix));
        int square = h1 * h1;
        // Multiplication binds tighter than &, so the branch is ((square + h1) * 259) & 3, a value
        // from 0 to 3.
        int branch = (square + h1) * 259 & 3;
        int delta;
        if (branch != 0) {
          if (branch == 1) {
            int current = seed;
            h1 = (square + current) * 365 + h1 * current;
          } else if (branch == 2) {
            state += (state | state) ^ state & 0x3d3 ^ Integer.rotateRight(h1, shift);
          } else if (branch == 3) {
            h1 ^= square + state;
          } else {
            delta = (state ^ h1) + (square << shift);
            h1 -= delta;
          }
        } else {
          delta = v * h1;
          h1 -= delta;
        }
        h0 = square + ((h1 + state) * 89 - (state + state));
      }
    }
    // The high 32 bits come from (rotateLeft(h0, 3) - h1) ^ state. h0 is masked to its unsigned
    // low 32 bits so that its sign extension cannot flip the high word.
    return (long) (Integer.rotateLeft(h0, 3) - h1 ^ state) << 32 ^ h0 & 0xffffffffL;
  }

  /**
   * Walks the array from the last capped element to the first, folding each long to 32 bits by
   * XORing its two halves; null gives a hash built from the start values alone.
   */
  public long hashLongArray(final long[] data) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h0 = 797500065;
    int h1 = bits ^ 0x2f88e2a1;
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    for (int i = 0; i < n; i++) {
      // With n capped at 32, this reads data[n - 1] down to data[0], so on longer arrays the
      // elements from index 32 onward are skipped.
      long x = data[n - 1 - i];
      // The unsigned shift brings the high half down, and the cast keeps the XOR of the high and
      // low halves.
      int lo = (int) (x ^ x >>> 32);
      int t = state ^ h0 + lo;
      int u;
      // h0 ^ h0 is zero, which is below 21, so this branch runs; h1 ^ h1 is also zero, making u
      // equal to h0.
      if ((h0 ^ h0) < 21) {
        u = h0 ^ (h1 ^ h1);
        h1 += u ^ t;
      } else {
        u = Integer.rotateRight(h0, t & 0x1f);
      }
      state = t + (u + lo - (seed + t));
      h0 = u - (state + lo);
      Integer.lowestOneBit(lo);
      for (int k = 0; k < 3; k++) {
        h0 += state;
      }
    }
    return (long) (Integer.rotateLeft(h0, 23) ^ state ^ h1) << 32 ^ h0 & 0xffffffffL;
  }

  /**
   * Computes one mixed int per element (at most 32), then selection-sorts those mixed values
   * ascending, or descending when desc is set. The returned array holds mixed values, not the
   * input values.
   */
  public int[] sortIntsSelection(final int[] data, final boolean desc) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h0 = 797499426;
    int h1 = reversed ^ 0x2f88e022;
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    int[] a = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      h1 -= state * v - (Integer.bitCount(h1) ^ state);
      int mix = state - h0;
      // mix ^ mix is zero, so u is mix shifted right, without sign, by its own low five bits.
      int u = (mix ^ mix) + (mix >>> (mix & 0x1f));
      for (int k = 0; k < 3; k++) {
        h1 += (u + mix) * 185;
        mix += Integer.rotateLeft(u, u & 0x1f);
      }
      // The first branch runs only when (mix + v) * 699 wraps to exactly v, for example when v is
      // 0 and mix is 0.
      if ((mix + v) * 699 == v) {
        int current = seed;
        h1 = h1 - u - (u >>> (current & 0x1f)) ^ u - current;
      } else {
        mix ^= (h1 + v) * 861 + (h1 + mix);
      }
      int seedNow = seed;
      state = (h1 + seedNow) * 583 - (h1 >> (h1 & 0x1f));
      h0 = mix + ((v ^ h1) + (h1 << (seedNow & 0x1f)));
      a[i] = Integer.rotateLeft(h0, 14) + h1 ^ state;
    }
    // Selection sort over at most 32 entries: each pass finds the extreme of the unsorted tail and
    // swaps it into position i.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // The strict comparison keeps the earliest of equal values as best, so a pass swaps only
        // when a strictly better value exists.
        if (desc ? (a[j] > a[best]) : (a[j] < a[best])) best = j;
      }
      int tmp = a[i];
      a[i] = a[best];
      a[best] = tmp;
    }
    return a;
  }

  /**
   * Reads the longs in forward order, folding each to 32 bits by XORing its halves, and packs h0
   * and the other accumulators into a long.
   */
  public long hashLongArrayAlt(final long[] data) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h0 = 797499491;
    int h1 = bits ^ 0x2f88e063;
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    for (int i = 0; i < n; i++) {
      long x = data[i];
      int lo = (int) (x ^ x >>> 32);
      int doubled = state + state;
      int t = h0 - ((Integer.lowestOneBit(seed) ^ state) + doubled);
      int rotated = Integer.rotateLeft(state, t & 0x1f);
      int current = seed;
      h0 = t - (rotated - t * current);
      h1 = h1 + (state - t - ((state | lo) ^ state & 0x25a)) + (t >>> (lo & 0x1f)) ^ (h0 >> (current & 0x1f)) + doubled * 377;
      int u = state ^ current ^ state + lo;
      state = u - (lo ^ u);
      // Four rounds feed state and h0 into h1 and h0 back into state, so each element affects all
      // three accumulators.
      for (int k = 0; k < 4; k++) {
        h1 += state - h0;
        state += (seed | h0) ^ h0 & 0x33a ^ h0 >>> (state & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(h0, 4) ^ state ^ h1) << 32 ^ h0 & 0xffffffffL;
  }

  /**
   * Produces a list of pseudo-random longs seeded by seed XOR count, so different counts give
   * different sequences, not prefixes of one sequence.
   */
  public List<Long> generateLongsA(final int count) {
    int h0 = seed ^ count;
    int reversed = Integer.reverse(h0);
    int h1 = 797499447;
    int h2 = reversed ^ 0x2f88e037;
    List<Long> out = new ArrayList<>();
    // count is clamped into 0 to 64: a negative count returns an empty list, and 100 returns 64
    // values.
    final int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int t = h2 - (h2 >>> (i & 0x1f) ^ (h1 ^ h0));
      int it = 1;
      do {
        if (Integer.rotateLeft(t, t & 0x1f) > t) {
          h1 ^= h0 * h1 ^ (t ^ h0);
        } else {
          int prod = t * h0;
          h1 -= prod + prod;
        }
      } while (--it > 0);
      h2 = t + h1;
      int shift = h0 & 0x1f;
      h1 += (h0 << shift) + (h2 - h1);
      h0 = Integer.rotateRight(h2, shift);
      // Each long packs a mixed high word with h1 masked to its unsigned low 32 bits.
      out.add((long) (Integer.rotateLeft(h1, 8) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL);
    }
    return out;
  }

  /**
   * Produces up to 64 longs. The rotation amount counts down with the position, and each value's
   * four-round h0 update also folds in the seed.
   */
  public List<Long> generateLongsMixed(final int count) {
    int h0 = seed ^ count;
    int bits = Integer.bitCount(h0);
    int h1 = 797499903;
    int h2 = bits ^ 0x2f88e1ff;
    List<Long> res = new ArrayList<>();
    final int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // Subtraction binds tighter than &, so k is (n - 1 - i) & 31; with n = 40, i = 0 gives 39 &
      // 31 = 7.
      int k = n - 1 - i & 0x1f;
      for (int t = 0; t < 2; t++) {
        h1 += Integer.rotateLeft(h2, h1 & 0x1f);
      }
      int u = h1 - (h0 >>> (h1 & 0x1f) ^ (h1 ^ h1));
      int w = (Integer.bitCount(h2) ^ u) - (Integer.bitCount(u) ^ h0);
      h0 -= Integer.rotateLeft(h2, k);
      // Four passes each add h0 to its own rotation, plus the seed and the pass number.
      for (int t = 0; t < 4; t++) {
        int acc = h0 + Integer.rotateLeft(h0, h0 & 0x1f);
        h0 = acc + seed + (acc + t);
      }
      h1 = w - (Integer.reverseBytes(h0) ^ h0);
      h2 = h2 & 0x167 ^ (h2 | h0);
      res.add((long) (Integer.rotateLeft(h1, 30) + h2 ^ h0) << 32 ^ h1 & 0xffffffffL);
    }
    return res;
  }

  /**
   * Maps each of the first 32 ints to one output int, with the accumulators carrying across
   * elements; null gives an empty array.
   */
  public int[] transformInts(final int[] data) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h0 = 797499855;
    int h1 = bits ^ 0x2f88e1cf;
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      for (int w = 0; w < 3; w++) {
        // state ^ (state ^ h1) is h1, so each pass sets state to h1 - (h0 ^ h1); the three passes
        // produce the same value because h0 and h1 do not change inside the loop.
        state = (state ^ (state ^ h1)) - (h0 ^ h1);
      }
      // Multiplication binds tighter than &, so z is (state * v) & 3. A z of 0 takes the last
      // branch, 1 the middle one, and 2 or 3 the first.
      int z = 3 & state * v;
      if (z != 0) {
        if (z != 1) {
          h0 -= h0 * state;
        } else {
          state ^= h1 ^ state ^ state >> (state & 0x1f);
        }
      } else {
        h0 = ((h0 | h1) ^ h1 & 0x6a) + ((state | h1) ^ state & 0xcc);
      }
      int t = (state + h0) * 471 + (h1 - v);
      int u = t - h1 * t;
      int current = seed;
      int mixed = h0 ^ u + current;
      state = u ^ (h1 + mixed ^ (h1 + v) * 519);
      h0 = mixed + ((v | mixed) ^ mixed & 0x339 ^ ((current | state) ^ state & 0x24e));
      out[i] = Integer.rotateLeft(h0, 22) ^ state ^ h1;
    }
    return out;
  }

  /**
   * Starts from HashMixer5.rotateMix applied to x, XORed with the seed, creating a new HashMixer5
   * on every call, then runs the local mixing rounds.
   */
  public int scrambleInt(final int x) {
    // The result depends on whatever rotateMix returns for x, as well as on the seed.
    int h0 = new HashMixer5().rotateMix(x) ^ this.seed;
    int swapped = Integer.reverseBytes(h0);
    int h1 = 797499176;
    int h2 = swapped ^ 0x2f88df28;
    // On each of the two passes, either h0 or h1 is updated, depending on a signed comparison of
    // h0 squared with h2.
    for (int i = 0; i < 2; i++) {
      if (h0 * h0 >= h2) h0 = ((h2 | h1) ^ h2 & 0x212) - (h0 >> (h2 & 0x1f));
      else h1 = h2 - i ^ Integer.rotateLeft(h0, h0 & 0x1f);
    }
    int sum = h2 + h0;
    int t = h1 - (this.seed + h1 ^ sum);
    for (int i = 0; i < 2; i++) {
      t = Integer.reverseBytes(t) ^ h2;
    }
    int shift = h2 & 0x1f;
    int square = t * t - (t >>> shift);
    int rotated = Integer.rotateRight(h0, shift) - sum;
    int w = square + (((square | rotated) ^ square & 0x90) - Integer.rotateLeft(rotated, square & 0x1f));
    int current = this.seed;
    return rotated ^ Integer.rotateLeft(w - (rotated * current - (current + h2)), 7) ^ h2;
  }

  /**
   * Cuts the first 64 characters into consecutive chunks; concatenating the chunks gives back
   * exactly those characters. null and the empty string give an empty array.
   */
  public String[] splitChunksA(final String s) {
    int state = seed;
    Integer.reverse(state);
    String str = s == null ? "" : s;
    // Characters beyond index 63 are dropped, so a 100-character string yields chunks covering its
    // first 64 characters.
    final int n = Math.min(str.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int c = 797499866;
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      int t = state - (state >> (state & 0x1f));
      int u = c * c + (Integer.reverse(c) ^ t);
      c += (t + ch) * 287 - (t ^ c);
      Integer.lowestOneBit(seed);
      for (int k = 0; k < 2; k++) {
        c = u - seed - (t ^ t);
      }
      int rounds = 4;
      do {
        // The comparison c * c < rounds is signed, so a product that wraps negative also takes the
        // rotate branch.
        t ^= c * c < rounds ? Integer.rotateRight(t, c & 0x1f) - t * ch : (t >> (c & 0x1f)) + Integer.rotateRight(c, rounds & 0x1f);
      } while (--rounds > 0);
      state = t - (seed ^ u ^ c * ch);
      cur.append(ch);
      // A chunk closes after the current character whenever bits 0 and 2 of the mixed value are
      // both zero.
      if (((Integer.rotateLeft(c, 8) - (u - (c - u ^ (state ^ state))) ^ state) & 5) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Any trailing characters that did not close a chunk form a final chunk, so no character is
    // lost.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Works like the forward chunk splitter but reads the first n characters from last to first, so
   * the chunks hold reversed text; for "abc", the concatenated chunks are "cba".
   */
  public String[] splitChunksB(final String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h0 = 797499198;
    int h1 = reversed ^ 0x2f88df3e;
    String str = s == null ? "" : s;
    final int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reading n - 1 - i keeps only the first 64 characters even for longer strings, then walks
      // them backwards.
      char ch = str.charAt(n - 1 - i);
      int t = h0 - (state + ch) * 77;
      int[] parts = {seed * state, (h1 | state) ^ h1 & 0x227};
      for (int k = 0; k < 2; k++) {
        t += (parts[k] | t) ^ t & 0x2bb ^ ((seed | t) ^ t & 0xfe);
      }
      int u = (t << (h1 & 0x1f)) + (state ^ ch);
      int rounds = 3;
      do {
        if ((seed + u) * 105 >= u) {
          u += (state | ch) ^ state & 0xe9;
        } else {
          h1 += Integer.rotateRight(state, h1 & 0x1f) + (state + h1);
        }
      } while (--rounds > 0);
      h0 = u + Integer.rotateLeft(state, state & 0x1f);
      state ^= Integer.reverseBytes(h0) ^ h1;
      h1 -= (h0 ^ state) + (Integer.highestOneBit(h0) ^ h0);
      cur.append(ch);
      // A chunk closes when the low two bits of the mixed value are zero.
      if (((Integer.rotateLeft(h0, 8) + h1 ^ state) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Folds the capped array from its last element to its first into a long; each element enters
   * only through the low five bits of its folded halves, used as a rotation amount.
   */
  public long foldLongArray(final long[] data) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h0 = 797499567;
    int h1 = swapped ^ 0x2f88e0af;
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    for (int i = 0; i < n; i++) {
      // With n capped at 32, elements from index 32 onward are ignored, and the rest are read in
      // reverse.
      long x = data[n - 1 - i];
      int t = (seed + state) * 371;
      int u = state - (state + t);
      // The XOR of x's halves decides only how far h0 is rotated, so elements whose folded halves
      // share the same low five bits affect h1 the same way here.
      h1 = t + h0 * h0 ^ u - h0 - Integer.rotateRight(h0, (int) (x ^ x >>> 32) & 0x1f);
      int shift = h1 & 0x1f;
      state = u ^ u >> shift;
      // The body runs twice, with next equal to 1 and then 0, and each pass picks its update from
      // a signed comparison of h1 * h0 with next.
      int remaining = 2;
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        h0 += h1 * h0 > next ? h0 + h1 ^ (state ^ h0) : (Integer.lowestOneBit(next) ^ h1) - (h0 >>> shift);
        remaining = next;
      }
    }
    return (long) (Integer.rotateLeft(h0, 27) - h1 ^ state) << 32 ^ h0 & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters into consecutive chunks, returned as a list; the character
   * values themselves never enter the accumulators, only the position count and the seed do.
   */
  public List<String> splitChunksE(final String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h0 = 797499811;
    int h1 = bits ^ 0x2f88e1a3;
    String str = s == null ? "" : s;
    final int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      h0 ^= Integer.rotateRight(state, state & 0x1f);
      int t;
      if (state - h0 == 19) {
        t = (seed + h0) * 265 - (state + h0) * 803;
      } else {
        t = h1 ^ (h0 ^ h0);
      }
      Integer.rotateLeft(t, t & 0x1f);
      h1 = Integer.highestOneBit(state) ^ h0 ^ h0 >> (seed & 0x1f);
      cur.append(ch);
      // A chunk closes when bit 2 of the mixed value is zero.
      if (((Integer.rotateLeft(h0, 26) + h1 ^ state) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Returns the last index where the accumulator combination equals value, or -1 for null, empty
   * or no match.
   */
  public int indexOfValue(final int[] data, final int value) {
    int h0 = seed ^ value;
    int swapped = Integer.reverseBytes(h0);
    int h1 = 797499892;
    int h2 = swapped ^ 0x2f88e1f4;
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      // The loop runs four times, with next going 3, 2, 1, 0.
      int remaining = 4;
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        if (((h2 | next) ^ h2 & 0x1d6) == h1) {
          h2 ^= Integer.rotateRight(h2, h2 & 0x1f) + h1 * h1;
        } else {
          h0 += Integer.highestOneBit(next) ^ h0 ^ Integer.rotateRight(h1, h1 & 0x1f);
        }
        remaining = next;
      }
      int shift = h1 & 0x1f;
      h0 += Integer.rotateRight(h0, shift) ^ v;
      h2 += Integer.rotateRight(h1, shift);
      // (h2 | h2) ^ (h2 & 0x2a4) is h2 with the bits of 0x2a4 cleared.
      h1 = (h2 | h2) ^ h2 & 0x2a4;
      for (int j = 0; j < 2; j++) {
        h2 += h2 + h1;
        h1 -= (h0 + h0) * 611 - (h1 + h1) * 39;
      }
      // Later matches overwrite res, so the highest matching index is returned.
      if ((Integer.rotateLeft(h1, 25) ^ h0 ^ h2) == value) res = i;
    }
    return res;
  }

  /**
   * Returns the last index whose mixed accumulators equal target, or -1; the state carries across
   * elements.
   */
  public int findIndexA(final int[] data, final int target) {
    int h0 = seed ^ target;
    int swapped = Integer.reverseBytes(h0);
    int h1 = 797499357;
    int h2 = swapped ^ 0x2f88dfdd;
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = h0 - (h2 << (h1 & 0x1f));
      h2 -= (seed | h1) ^ h1 & 0x1c2 ^ h1 * h2;
      h0 = t - ((t | h2) ^ t & 0xe2);
      for (int k = 0; k < 2; k++) {
        if ((h2 + h2) * 369 > h2) h1 ^= h2 << (h0 & 0x1f);
        else h0 = (h0 + h1) * 221 + Integer.rotateLeft(h2, seed & 0x1f);
      }
      // The comparison is signed, so a negative h0 ^ 1 takes the else branch and subtracts h2 + h1
      // from h0.
      if ((h0 ^ 1) >= 17) h1 = (h1 + v) * 935;
      else h0 -= h2 + h1;
      if ((Integer.rotateLeft(h1, 17) + h2 ^ h0) == target) res = i;
    }
    return res;
  }

  /**
   * Each output is a running total: the mixed long for the element is subtracted from the previous
   * total, and long overflow wraps silently. null gives an empty array.
   */
  public long[] cumulativeLongs(final int[] data) {
    int state = seed;
    Integer.bitCount(state);
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    long[] out = new long[n];
    int h0 = 797499601;
    // The total starts at zero, so out[0] is the negation of the first element's packed value.
    long run = 0;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = Integer.rotateLeft(state, seed & 0x1f);
      for (int k = 0; k < 3; k++) {
        t = t + h0 + Integer.rotateLeft(state, h0 & 0x1f);
      }
      int remaining = 1;
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        if ((t + next) * 817 > state) t += Integer.rotateRight(h0, state & 0x1f);
        else h0 -= (t | h0) ^ t & 0x1e5 ^ state - t;
        remaining = next;
      }
      int u = h0 + (h0 ^ t ^ Integer.rotateRight(state, t & 0x1f));
      // The two state terms cancel, leaving state equal to the bit-reversed v for the next
      // element.
      state ^= Integer.reverse(v) ^ state;
      h0 = u - (seed + u) * 339;
      // The packed value puts a mixed word in the high half and h0 as unsigned in the low half,
      // then the total is reduced by it.
      run -= (long) (Integer.rotateLeft(h0, 15) ^ state ^ t) << 32 ^ h0 & 0xffffffffL;
      out[i] = run;
    }
    return out;
  }

  /**
   * Splits the first 64 characters into consecutive chunks, deciding each boundary from
   * accumulators that take in each character.
   */
  public List<String> splitChunksC(final String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h0 = 797499330;
    int h1 = swapped ^ 0x2f88dfc2;
    String str = s == null ? "" : s;
    final int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      int t = h0 + state;
      int u = state - (t * 899 + t);
      h0 += (h0 + h1) * 611 ^ ((seed | h0) ^ h0 & 0x1bc);
      int w = u - ((h1 + h1) * 73 ^ ((u | ch) ^ u & 0x9a));
      for (int k = 0; k < 3; k++) {
        h1 = (h1 ^ h0 - h1 - (h1 - w)) - (w - h0);
      }
      for (int k = 0; k < 4; k++) {
        Integer.rotateLeft(h0, h1 & 0x1f);
      }
      int sum = h1 + h0;
      // sum ^ sum is zero, so state is reset to 0 after every character.
      state = sum ^ sum;
      cur.append(ch);
      // A chunk closes when bits 1 and 2 of the mixed value are both zero.
      if (((Integer.rotateLeft(h0, 13) - h1 ^ state) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Splits the first 64 characters in reverse order, so the chunks hold reversed text, and returns
   * them as an array.
   */
  public String[] splitChunksD(final String s) {
    int state = seed;
    Integer.bitCount(state);
    String str = s == null ? "" : s;
    final int n = Math.min(str.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int h0 = 797499382;
    for (int i = 0; i < n; i++) {
      // Reading n - 1 - i walks only the first 64 characters, from the last one back to the first.
      char ch = str.charAt(n - 1 - i);
      Integer.highestOneBit(state);
      int t = state ^ h0;
      h0 ^= ((h0 | ch) ^ h0 & 0x2bf) + ((t | ch) ^ t & 0x282);
      int mix = Integer.rotateRight(t, seed & 0x1f);
      if (mix >>> (ch & 0x1f) > h0) {
        state ^= (mix ^ mix) - mix * h0;
        mix -= ((seed | mix) ^ mix & 0x1d4) - (state ^ ch);
      } else {
        state = (h0 << (mix & 0x1f)) - (mix ^ ch);
      }
      int u = mix + ((h0 + state) * 531 ^ (state ^ ch));
      cur.append(ch);
      // A chunk closes when the low three bits of the mixed value are zero.
      if (((Integer.rotateLeft(h0, 25) - u ^ state) & 7) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Like the other running-total method, it subtracts each element's packed long from the previous
   * total and stores every intermediate total.
   */
  public long[] cumulativeLongsAlt(final int[] data) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h0 = 797499611;
    int h1 = swapped ^ 0x2f88e0db;
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    long[] res = new long[n];
    long run = 0;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = state - seed + (h1 & 0x297 ^ (h1 | v));
      int k = 3;
      do {
        h0 += t + v;
        t ^= (seed + h0) * 581;
      } while (--k > 0);
      h1 = t - (((t | v) ^ t & 0x67) - (state + h0) * 141);
      h0 += h1 * h1 - (Integer.lowestOneBit(v) ^ h1);
      int u = state - (Integer.rotateLeft(h1, v & 0x1f) ^ state + h1);
      state = (u & 0x31 ^ (u | u)) - h0 * h1;
      // The low half is h0 masked as unsigned, so the sign of h0 cannot disturb the high half.
      run -= (long) (Integer.rotateLeft(h0, 9) + h1 ^ state) << 32 ^ h0 & 0xffffffffL;
      res[i] = run;
    }
    return res;
  }

  /**
   * Maps each of the first 64 characters to one printable character, so the output length is
   * min(length, 64). null gives an empty string.
   */
  public String encodeAscii(final String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h0 = 797500002;
    int h1 = swapped ^ 0x2f88e262;
    String str = s == null ? "" : s;
    final int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char v = str.charAt(i);
      state ^= (h1 >>> (state & 0x1f)) - (h1 ^ Integer.reverse(v));
      h1 = Integer.rotateRight(state, state & 0x1f);
      // Three rounds run, with k at 3, 2 and 1, and k is added into h1 on each round.
      int k = 3;
      do {
        state -= Integer.lowestOneBit(state) ^ state;
        h1 += h0 + k + (h1 + k);
      } while (--k > 0);
      int current = seed;
      // The branch is the low two bits of (state | seed) ^ (state & 0x340). 0 subtracts h1 ^ seed
      // from h1, 1 adds h0 minus a rotation of h0, 2 updates state, and 3 subtracts a masked term.
      int branch = 3 & ((state | current) ^ state & 0x340);
      int delta;
      if (branch != 0) {
        if (branch != 1) {
          if (branch == 2) {
            state += Integer.reverse(v) ^ h0;
          } else {
            delta = (h1 | v) ^ h1 & 0x221;
            h1 -= delta;
          }
        } else {
          h1 += h0;
          delta = Integer.rotateRight(h0, state & 0x1f);
          h1 -= delta;
        }
      } else {
        delta = h1 ^ current;
        h1 -= delta;
      }
      h0 -= h0 + h1 - ((v | h1) ^ h1 & 0x29d);
      // Masking to six bits and adding 32 keeps every output character between 32 (space) and 95
      // (underscore).
      sb.append((char) (((Integer.rotateLeft(h0, 31) + h1 ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Sorts values, read from last to first, into buckets 0 to 12 in a LinkedHashMap ordered by
   * first use. Each list stores the element XORed with u.
   */
  public Map<Integer, List<Integer>> bucketIndices13(final int[] vals) {
    int state = seed;
    Integer.reverseBytes(state);
    final int n =
        vals == null
            ? 0
            : (vals.length > 32 ? 32 : vals.length);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // Elements beyond index 31 are ignored, and the rest are visited from data[n - 1] down to
      // data[0].
      int v = vals[n - 1 - i];
      int current = seed;
      int t = state ^ 0x2f88e254 ^ (797499988 + current) * 759;
      int u = t ^ ((current | 0x2f88e254) ^ 0x210 ^ 797499988 - t);
      // Rotating by zero leaves u unchanged, so u cancels and state becomes v plus the fixed
      // constant. Each element's bucket therefore depends only on the previous element and the
      // seed.
      state = u + v + (797499988 - Integer.rotateRight(u, 0));
      // The sign bit is cleared before % 13, so bucket indices range from 0 to 12.
      int bi = ((Integer.rotateLeft(797499988, 13) ^ state ^ u) & 0x7fffffff) % 13;
      List<Integer> l = map.get(bi);
      if (l == null) {
        l = new ArrayList<>();
        map.put(bi, l);
      }
      l.add(u ^ v);
    }
    return map;
  }

  /**
   * Maps each of the first 32 bytes to an output byte using accumulators seeded from key XOR seed;
   * null gives an empty array.
   */
  public byte[] transformBytes(final byte[] bs, final int key) {
    int h0 = key ^ seed;
    int h1 = Integer.reverseBytes(h0) ^ 0x2f88dfd8;
    final int n =
        bs == null
            ? 0
            : (bs.length > 32 ? 32 : bs.length);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bs[i];
      int t = h1 - ((h1 | 0x2f88dfd8) ^ h1 & 0x2c9);
      // XORing the same constant four times cancels out, so h0 leaves the loop unchanged.
      for (int k = 0; k < 4; k++) {
        h0 ^= Integer.bitCount(797499352) ^ 0x2f88dfd8;
      }
      h0 ^= t - seed - Integer.rotateRight(h0, t & 0x1f) ^ b;
      h1 = t ^ (t >> (h0 & 0x1f)) + 47;
      // The cast keeps only the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(797499352, 12) + h1 ^ h0);
    }
    return out;
  }

  /**
   * Computes mixed values for up to 32 elements, then selection-sorts them ascending or, when desc
   * is set, descending.
   */
  public int[] sortIntsMirror(final int[] data, final boolean desc) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h0 = 797499987;
    int h1 = swapped ^ 0x2f88e253;
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int rotated = Integer.rotateLeft(state, seed & 0x1f);
      int t = h0 ^ h1 - rotated;
      // rotated ^ (rotated ^ h1) is h1, so state is set to h1.
      state = rotated ^ (rotated ^ h1);
      h0 = t - (t + h1) * 225 - (v + h1);
      for (int k = 0; k < 2; k++) {
        h0 ^= h0 - h1;
      }
      out[i] = Integer.rotateLeft(h0, 17) + h1 ^ state;
    }
    // The sort works on the mixed values, so equal inputs at different positions can land far
    // apart.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (desc ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Counts strings by a key made of the trimmed string and a mixed 5-bit hex suffix. Because the
   * suffix depends on position, equal strings can be counted under different keys, and the
   * LinkedHashMap keeps first-seen order.
   */
  public Map<String, Integer> countTrimmedKeys(final String[] arr) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h0 = 797499778;
    int h1 = reversed ^ 0x2f88e182;
    final int n =
        arr == null
            ? 0
            : (arr.length > 32 ? 32 : arr.length);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int code = s == null ? 0 : s.hashCode();
      int t = 2;
      do {
        // h1 + h0 equals h1 only when h0 is zero, so the first branch runs whenever h0 is
        // non-zero.
        if (h1 + h0 != h1) {
          h0 += h1 - h1 + (h0 - code);
        } else {
          state = h0 + h0;
        }
      } while (--t > 0);
      h1 += Integer.lowestOneBit(h1) ^ h1;
      for (int k = 0; k < 2; k++) {
        if (Integer.rotateLeft(h0, h1 & 0x1f) != state) {
          h1 -= h1 - h0 - ((h0 | h0) ^ h0 & 0x3d7);
        } else {
          h0 = Integer.reverse(h0) ^ state;
        }
      }
      Integer.reverseBytes(h1);
      state = (seed + h0) * 695 + (h0 + h0) * 129;
      // null elements become the empty string before trimming, so " ab " and "ab" share a base.
      String base = s == null ? "" : s.trim();
      // The suffix is 0 to 31 in lowercase hex, one or two digits; a base "ab" with a mixed value
      // of 26 gives the key "ab1a".
      String key = base + Integer.toHexString(0x1f & (Integer.rotateLeft(h0, 31) + h1 ^ state));
      Integer prev = m.get(key);
      // A missing key starts at zero, so the first occurrence stores 1.
      m.put(key, (prev == null ? 0 : prev) + 1);
    }
    return m;
  }

  /**
   * Ten-bucket grouping in a TreeMap, so buckets come out in ascending number order and empty
   * buckets are absent.
   */
  public Map<Integer, List<Integer>> bucketIndices10(final int[] vals) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h0 = 797499855;
    int h1 = bits ^ 0x2f88e1cf;
    final int n =
        vals == null
            ? 0
            : (vals.length > 32 ? 32 : vals.length);
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = vals[i];
      int shift = h1 & 0x1f;
      int t = state - (((h0 | state) ^ h0 & 0x381) - ((h1 | state) ^ h1 & 0xd6)) ^ h0 - h1 + Integer.rotateRight(h1, shift);
      // h0 + h0 is even, so the branch is 0 when h0 is even and 2 when h0 is odd.
      int branch = h0 + h0 & 3;
      if (branch != 0) {
        if (branch != 1) {
          h0 -= h1 << shift ^ t >> (v & 0x1f);
        } else {
          h1 -= h1 - h0 + (Integer.reverseBytes(seed) ^ h0);
        }
      } else {
        h0 ^= t - h1;
      }
      // Four doublings leave t multiplied by 16. Since t - t is zero, h1 is not changed by this
      // loop.
      for (int k = 0; k < 4; k++) {
        t += t;
        h1 ^= t - t;
      }
      h1 *= h0;
      Integer.highestOneBit(v);
      state = h1 * h0;
      // The sign bit is cleared before % 10, so indices stay between 0 and 9.
      int bi = ((Integer.rotateLeft(h0, 25) - h1 ^ state) & 0x7fffffff) % 10;
      List<Integer> l = map.get(bi);
      if (l == null) {
        l = new ArrayList<>();
        map.put(bi, l);
      }
      l.add(v ^ h1);
    }
    return map;
  }

  /**
   * Runs Euclid's algorithm on |a| and |b|, each widened to long and raised by a mixed byte plus
   * 1, then XORs the divisor with further mixed words.
   */
  public long gcdMix(final int a, final int b) {
    int h0 = a ^ b ^ seed;
    int reversed = Integer.reverse(h0);
    int x = 797499242;
    int h1 = reversed ^ 0x2f88df6a;
    int h2 = h1 ^ (seed * 797499242 ^ h1 + 797499242);
    int h3 = h2 + h2 * a;
    int y = h3 - (h3 + h3);
    for (int k = 0; k < 2; k++) {
      y = (h0 << (x & 0x1f)) - (y + h0);
      x ^= (x + h0) * 123;
    }
    int z = h0 + Integer.rotateLeft(h0, h0 & 0x1f);
    // Each pass assigns the same value, seed ^ z, so y ends up equal to it.
    for (int k = 0; k < 4; k++) {
      y = seed ^ z;
    }
    // Taking abs of a long avoids int overflow: Integer.MIN_VALUE becomes 2147483648. Adding 1
    // keeps both operands at least 1, so the loop ends with g at least 1.
    long g1 = Math.abs((long) a) + (z & 0xff) + 1L;
    long g2 = Math.abs((long) b) + (x & 0xff) + 1L;
    long g = g1;
    long bb = g2;
    // For g1 = 12 and g2 = 18, the pairs go (12, 18), (18, 12), (12, 6), (6, 0), returning 6.
    while (bb != 0) {
      long t = g % bb;
      g = bb;
      bb = t;
    }
    // The right side is an int and is sign-extended to long, so a negative value flips all 32 high
    // bits of g.
    return g ^ (z ^ Integer.rotateLeft(x, 29) + y);
  }

  /**
   * Same counting scheme as the other trimmed-key counters: a trimmed base plus a 0 to 1f hex
   * suffix, counted in first-seen order.
   */
  public Map<String, Integer> countKeysHex(final String[] arr) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h0 = 797500027;
    int h1 = swapped ^ 0x2f88e27b;
    final int n =
        arr == null
            ? 0
            : (arr.length > 32 ? 32 : arr.length);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int code = s == null ? 0 : s.hashCode();
      int t = h1 - h1 * h1;
      for (int k = 0; k < 2; k++) {
        if (state - t > t) {
          t = Integer.reverseBytes(t) ^ state ^ h0 - code;
        } else {
          h0 ^= h0 - state ^ state * h0;
        }
      }
      int u = t + ((t + code) * 547 - Integer.rotateRight(h0, h0 & 0x1f));
      int w;
      // h0 - 1 differs from h0 for every int, so w is taken from the else branch.
      if (h0 - 1 == h0) {
        w = (u ^ seed) + (state + h0) * 765;
      } else {
        w = (u | h0) ^ h0 & 0x3b4;
      }
      int z = h0 ^ Integer.bitCount(h0);
      h1 = w ^ (w * w ^ ((w | code) ^ w & 0x251));
      h0 = z ^ (state - code ^ state * z);
      String base = s == null ? "" : s.trim();
      // Masking with 0x1f limits the suffix to the hex strings "0" through "1f".
      String key = base + Integer.toHexString((Integer.rotateLeft(h0, 15) ^ state ^ h1) & 0x1f);
      Integer prev = m.get(key);
      m.put(key, (prev == null ? 0 : prev) + 1);
    }
    return m;
  }

  /**
   * Returns the last index whose accumulator combination equals target, or -1 when none matches or
   * data is null.
   */
  public int findLastIndex(final int[] data, final int target) {
    int h0 = seed ^ target;
    int h1 = Integer.reverseBytes(h0) ^ 0x2f88df1f;
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = h1 ^ Integer.rotateLeft(797499167, v & 0x1f) + (h1 ^ h0);
      // Four rounds with next going 3, 2, 1, 0; each round either shrinks t or adjusts h0 by XOR
      // with next.
      int remaining = 4;
      while (true) {
        int next = remaining - 1;
        if (remaining <= 0) {
          break;
        }
        if ((h0 + h0) * 311 <= t) {
          t -= (h0 + v) * 527 + (t >>> (h0 & 0x1f));
        } else {
          h0 -= h0 ^ next;
        }
        remaining = next;
      }
      int u = t ^ (seed ^ t) ^ (h0 * h0 ^ Integer.rotateRight(797499167, h0 & 0x1f));
      h1 = u + 797499167 + ((v | u) ^ u & 0x23e);
      // The compared value depends on every element read so far, not on data[i] alone.
      if ((Integer.rotateLeft(797499167, 7) ^ h0 ^ h1) == target) res = i;
    }
    return res;
  }

  /**
   * Generates up to 64 longs from seed XOR count; a negative count gives an empty list and a count
   * above 64 gives 64.
   */
  public List<Long> generateLongsB(final int count) {
    int h0 = seed ^ count;
    int bits = Integer.bitCount(h0);
    int h1 = 797499539;
    int h2 = bits ^ 0x2f88e093;
    List<Long> res = new ArrayList<>();
    final int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      h2 -= (h2 | h1) ^ h2 & 0x2f5 ^ (Integer.bitCount(h1) ^ h1);
      int current = seed;
      int t = h0 + (h2 - current + (h2 ^ h2));
      // The branch is (h2 >> (h1 & 31)) & 3, a value from 0 to 3, and branch 0 leaves h1 unchanged
      // because delta is h1 - h1.
      int branch = h2 >> (h1 & 0x1f) & 3;
      int delta;
      if (branch != 0) {
        if (branch == 1) {
          h1 -= current ^ t;
        } else if (branch == 2) {
          h1 ^= h1 ^ h1 ^ Integer.rotateLeft(h2, h2 & 0x1f);
        } else if (branch == 3) {
          h2 = t << (h2 & 0x1f);
        } else {
          delta = h1 ^ t;
          h1 += delta;
        }
      } else {
        delta = h1 - h1;
        h1 += delta;
      }
      for (int k = 0; k < 3; k++) {
        // t - t is zero, so the test reduces to t <= 0.
        if (t - t >= t) t -= (h1 >> (h2 & 0x1f)) + seed * h1;
        else h2 ^= (h2 >>> (h1 & 0x1f)) + (seed ^ t);
      }
      h0 = (t ^ Integer.highestOneBit(seed)) - Integer.rotateLeft(h1, i & 0x1f);
      res.add((long) (Integer.rotateLeft(h1, 5) ^ h0 ^ h2) << 32 ^ h1 & 0xffffffffL);
    }
    return res;
  }

  /**
   * Computes one int from x and the seed. The final branch is chosen from x's bit count XORed with
   * u.
   */
  public int mixSingle(final int x) {
    int h0 = seed ^ x;
    int h1 = (Integer.reverseBytes(h0) ^ 0x2f88df3c) - (h0 >>> (h0 & 0x1f));
    int m = 797499196 - ((797499196 << (h1 & 0x1f)) - (seed + 797499196) * 979);
    for (int k = 0; k < 2; k++) {
      if (h0 >> (h1 & 0x1f) < h0) m += h1 - h0 ^ (h1 + h0) * 393;
      else h1 = (h0 + k) * 117 ^ Integer.rotateRight(m, k & 0x1f);
    }
    int t = h0 * h1 ^ h0 >> (h1 & 0x1f);
    // t ^ t is zero, so u equals h1.
    int u = h1 - (t ^ t);
    int w = t - t * t;
    // The low two bits choose the path: 0 adjusts m, 1 adjusts u, 2 rebuilds m from a shift of
    // itself and x, and 3 folds m into w.
    int branch = (Integer.bitCount(x) ^ u) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          w ^= w + m;
        } else {
          m = m >> (w & 0x1f) ^ (x ^ m);
        }
      } else {
        u -= (Integer.reverse(u) ^ m) - (Integer.highestOneBit(u) ^ u);
      }
    } else {
      m -= (Integer.lowestOneBit(w) ^ u) - (w - seed);
    }
    return Integer.rotateLeft(m, 11) - u ^ w;
  }

  /**
   * Counts trimmed strings with a 0 to 1f hex suffix from the accumulators, keeping first-seen
   * order in a LinkedHashMap.
   */
  public Map<String, Integer> countKeysLinked(final String[] arr) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h0 = 797499651;
    int h1 = swapped ^ 0x2f88e103;
    final int n =
        arr == null
            ? 0
            : (arr.length > 32 ? 32 : arr.length);
    Map<String, Integer> m = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = arr[i];
      int code = s == null ? 0 : s.hashCode();
      int t = h1 - (state & 0x1ac ^ (state | h1));
      Integer.rotateRight(h0, seed & 0x1f);
      int current = seed;
      int u = t & 0x3de ^ (t | current);
      int diff = u - h0;
      int w = diff - ((u ^ diff) - Integer.rotateLeft(h0, current & 0x1f));
      // (w | w) ^ (w & 0x47) is w with the bits of 0x47 cleared, and that is what h0 gains.
      h0 += (w | w) ^ w & 0x47;
      if (seed * w <= w) {
        state = h0 - h0;
        w = code * h0 ^ state + state;
      } else {
        state = w * w + (u + h0);
      }
      h1 = h0 << (state & 0x1f) ^ (h0 + w) * 587 ^ w;
      String base = s == null ? "" : s.trim();
      // null elements count under the empty base plus a suffix, so they can share keys with empty
      // or blank strings.
      String key = base + Integer.toHexString((Integer.rotateLeft(h0, 3) - h1 ^ state) & 0x1f);
      Integer prev = m.get(key);
      m.put(key, (prev == null ? 0 : prev) + 1);
    }
    return m;
  }

  /**
   * Maps each of the first 32 bytes to an output byte; the byte enters h0 by XOR before a four-way
   * branch updates h1 or h2.
   */
  public byte[] transformBytesAlt(final byte[] bs, final int key) {
    int h0 = key ^ seed;
    int swapped = Integer.reverseBytes(h0);
    int h1 = 797499765;
    int h2 = swapped ^ 0x2f88e175;
    final int n =
        bs == null
            ? 0
            : (bs.length > 32 ? 32 : bs.length);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bs[i];
      int doubled = h1 + h1;
      h2 = h1 >> (h2 & 0x1f) ^ doubled * 431;
      int t = h1 - (doubled * 69 ^ h1 >> (h0 & 0x1f));
      h1 = t + (h2 + t);
      h0 = seed + h2 - ((h0 | h2) ^ h2 & 0x321) ^ b;
      int shift = h1 & 0x1f;
      // The branch is h2 rotated right by h1's low five bits, masked to 0 to 3: 0 sets h1 to h0 >>
      // shift, 1 rebuilds h1 from the seed, 2 adjusts h2, and 3 keeps only the bits of h1 in
      // 0x3d6.
      int branch = Integer.rotateRight(h2, shift) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            h1 ^= (h1 | h1) ^ h1 & 0x3d6;
          } else {
            h2 += Integer.rotateRight(h1, shift) - (h0 >>> shift);
          }
        } else {
          h1 = (seed + h2) * 639;
        }
      } else {
        h1 = h0 >> shift;
      }
      // The byte cast keeps the low eight bits of the mixed result.
      out[i] = (byte) (Integer.rotateLeft(h1, 7) ^ h0 ^ h2);
    }
    return out;
  }

  /**
   * Returns the last index whose mixed accumulators equal target, or -1.
   */
  public int findIndexB(final int[] data, final int target) {
    int h0 = seed ^ target;
    int swapped = Integer.reverseBytes(h0);
    int h1 = 797499428;
    int h2 = swapped ^ 0x2f88e024;
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      for (int k = 0; k < 3; k++) {
        // h1 ^ h1 is zero, so the first branch runs for k = 1 and k = 2 and the second branch only
        // for k = 0.
        if ((h1 ^ h1) < k) h1 = h2 + v + h1 * v;
        else h1 += h1 - h1 ^ h1 >>> (h2 & 0x1f);
      }
      int t = h2 + (Integer.highestOneBit(h1) ^ h1);
      int u = h0 ^ (Integer.reverse(t) ^ h1) - seed * h1;
      // u ^ u is zero, so h0 becomes 0 regardless of the shift.
      h0 = (u ^ u) >>> (v & 0x1f);
      h2 = t + (t + h0);
      if ((Integer.highestOneBit(h2) ^ h1) < h2) {
        h0 = seed + h2 - (h0 + h0) * 21;
        h1 = (h0 | h1) ^ h0 & 0x103;
      } else {
        h2 = (Integer.bitCount(seed) ^ h0) - (h1 - seed);
      }
      if ((Integer.rotateLeft(h1, 23) - h2 ^ h0) == target) res = i;
    }
    return res;
  }

  /**
   * Maps the first 64 characters, read from last to first, to printable characters from 32 to 95.
   * The output is as long as that prefix, in reverse input order.
   */
  public String encodeString(final String s) {
    int swapped = Integer.reverseBytes(seed);
    int h0 = 797499372;
    int h1 = swapped ^ 0x2f88dfec;
    String str = s == null ? "" : s;
    final int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // For "abc", the first output character is derived from 'c'.
      char v = str.charAt(n - 1 - i);
      int mix = Integer.rotateRight(h0, seed & 0x1f);
      for (int k = 0; k < 4; k++) {
        h1 -= (h0 ^ mix) - h0 * h1;
        mix ^= h1 ^ h0;
      }
      h1 -= (Integer.highestOneBit(h0 ^ (h0 + h0 ^ Integer.rotateLeft(h1, mix & 0x1f))) ^ mix) - (mix - v);
      // (mix | mix) ^ (mix & 0xad) is mix with the bits of 0xad cleared.
      h0 = (mix | mix) ^ mix & 0xad;
      // Six bits plus 32 keep each output character in the printable range from 32 to 95.
      sb.append((char) (((Integer.rotateLeft(h0, 12) ^ mix ^ h1) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Copies each entry of m under a new key made of the prefix, the key and a mixed hex suffix,
   * with the value turned into a string. A null m gives an empty map and a null prefix counts as
   * empty.
   */
  public Map<String, String> prefixMapKeys(final Map<String, String> m, final String pfx) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h0 = 797499879;
    int h1 = reversed ^ 0x2f88e1e7;
    Map<String, String> out = new LinkedHashMap<>();
    // The early return comes after creating the LinkedHashMap, so callers always get a non-null
    // map.
    if (m == null) return out;
    String p = pfx == null ? "" : pfx;
    for (Map.Entry<String, String> e : m.entrySet()) {
      // String.valueOf turns a null key into "null", and the value is converted the same way
      // below.
      String k = String.valueOf(e.getKey());
      int code = k.hashCode();
      h1 += Integer.lowestOneBit(h1) ^ state ^ (h0 + code) * 551;
      int t = h0 ^ (state + code ^ ((state | h0) ^ state & 0x2a3));
      int u = t - (t >>> (state & 0x1f) ^ Integer.rotateLeft(h1, code & 0x1f));
      Integer.bitCount(state);
      for (int j = 0; j < 3; j++) {
        h1 ^= (h1 + u) * 991 - (seed + h1) * 151;
      }
      h0 = u ^ h1 - state - (code ^ h1);
      // toHexString prints negative ints as eight unsigned hex digits. If two entries produce the
      // same new key, the later one replaces the earlier one in the output.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(h0, 20) - h1 ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes up to 16 rows by 16 columns, left to right, into a long; null rows are skipped.
   */
  public long hashIntMatrixAlt(final int[][] matrix) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h0 = 797499143;
    int h1 = swapped ^ 0x2f88df07;
    int rows =
        matrix == null
            ? 0
            : (matrix.length > 16 ? 16 : matrix.length);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = (row.length > 16 ? 16 : row.length);
      for (int c = 0; c < cols; c++) {
        int[] buf = new int[4];
        int v = matrix[r][c];
        state ^= h1 - v;
        // h0 - (h0 - v) equals v under int wraparound, so t is the cell value.
        int t = h0 - (h0 - v);
        h1 = (Integer.reverseBytes(seed) ^ h1) - (h1 >>> (t & 0x1f));
        buf[0] = Integer.lowestOneBit(h1) ^ h1;
        int current = seed;
        buf[1] = t >>> (current & 0x1f);
        buf[2] = current + t;
        buf[3] = state - v;
        for (int k = 0; k < 4; k++) {
          state ^= t << (buf[k] & 0x1f);
        }
        h0 = state - seed ^ h1 - v;
      }
    }
    // The high word is rotateLeft(h0, 21) ^ state ^ h1, and the low word is h0 as unsigned.
    return (long) (Integer.rotateLeft(h0, 21) ^ state ^ h1) << 32 ^ h0 & 0xffffffffL;
  }

  /**
   * Computes a single int from x and the seed with a fixed number of steps and no branches.
   */
  public int mixOne(final int x) {
    int h0 = x ^ this.seed;
    int h1 = Integer.reverse(h0) ^ 0x2f88e0f2;
    int current = this.seed;
    int h2 = h1 - (797499634 - h1 ^ h1 << (h0 & 0x1f)) - (-1563925308 + (0x2f88e0f2 ^ current));
    int h3 = (797499634 + h0) * 17 - Integer.rotateRight(797499634, current & 0x1f);
    int h4 = h2 + (h2 - h3);
    for (int k = 0; k < 4; k++) {
      h3 = Integer.rotateLeft(h4, h3 & 0x1f);
    }
    return h0 + (h0 + h4) * 959 ^ Integer.rotateLeft(h3, 31) - h4;
  }

  /**
   * Scales each of the first 32 doubles by a factor from 1 to 128 and divides by |h1| + 1. The
   * denominator is at least 1, so there is no division by zero, and NaN inputs stay NaN.
   */
  public double[] scaleDoubles(final double[] a) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h0 = 797499199;
    int h1 = swapped ^ 0x2f88df3f;
    final int n =
        a == null
            ? 0
            : (a.length > 32 ? 32 : a.length);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The int cast keeps only the low 32 bits of the IEEE 754 pattern; for 1.0 those bits are
      // all zero.
      int bits = (int) Double.doubleToLongBits(a[i]);
      int current = seed;
      state = state + (h0 + current) ^ h0 - bits;
      int t = h0 ^ h1 - bits + (Integer.lowestOneBit(current) ^ state);
      int seedNow = seed;
      // Branch 0 adjusts t by a shifted h1, 1 adds state - bits to state, 2 adjusts t, and 3 adds
      // bitCount(h1) ^ h1 to state.
      int branch = (state ^ seedNow) & 3;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          if (branch == 2) {
            t -= (seedNow + t) * 677 ^ h1 - state;
          } else if (branch != 3) {
            state -= Integer.bitCount(state) ^ t ^ (t ^ state);
          } else {
            delta = Integer.bitCount(h1) ^ h1;
            state += delta;
          }
        } else {
          delta = state - bits;
          state += delta;
        }
      } else {
        t += (h1 << (bits & 0x1f)) + ((t | t) ^ t & 0x277);
      }
      int[] parts = new int[3];
      int u = t ^ state >> (h1 & 0x1f);
      parts[0] = (state + u) * 799;
      parts[1] = state << (bits & 0x1f);
      parts[2] = Integer.lowestOneBit(seed) ^ h1;
      for (int j = 0; j < 3; j++) {
        state ^= parts[j] + state - (h1 - u);
      }
      h0 = u - (Integer.rotateRight(h1, state & 0x1f) + (h1 ^ h1));
      // The factor is the mixed value's low seven bits plus 1, so for a positive input with h1
      // equal to 0 the result ranges from a[i] to 128 * a[i].
      out[i] = a[i] * (((Integer.rotateLeft(h0, 27) - h1 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
    }
    return out;
  }

  /**
   * Maps the first 32 bytes to output bytes; each input byte enters only as a rotation amount of
   * h2.
   */
  public byte[] mixBytes(final byte[] bs, final int key) {
    int h0 = key ^ this.seed;
    int bits = Integer.bitCount(h0);
    int h1 = 797499177;
    int h2 = bits ^ 0x2f88df29;
    final int n =
        bs == null
            ? 0
            : (bs.length > 32 ? 32 : bs.length);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      // A byte is sign-extended before masking, but & 0x1f still gives 0 to 31, for example -1
      // gives 31.
      int rotated = Integer.rotateLeft(h2, bs[i] & 0x1f);
      int current = this.seed;
      h0 ^= rotated ^ (h2 + current) * 433;
      int t = h2 ^ ((h2 | h0) ^ h2 & 0x272) + (h1 - current);
      // Each pass triples h1, so four passes multiply it by 81 with wraparound.
      for (int k = 0; k < 4; k++) {
        h1 += h1 + h1;
      }
      h2 = t - (h1 + h1);
      out[i] = (byte) (Integer.rotateLeft(h1, 30) ^ h0 ^ h2);
    }
    return out;
  }

  /**
   * Mixes up to 32 elements into ints, then selection-sorts them ascending or descending; the
   * output holds mixed values in sorted order.
   */
  public int[] sortIntsSelectionAlt(final int[] data, final boolean desc) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h0 = 797499485;
    int h1 = bits ^ 0x2f88e05d;
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = state * state + (h1 - v);
      int u = h0 - Integer.rotateLeft(t, h0 & 0x1f);
      int k = 4;
      do {
        h1 = u << (v & 0x1f);
        u += h1 >>> (t & 0x1f);
      } while (--k > 0);
      state = t - ((t ^ t) + (t - seed)) ^ (h1 ^ u);
      h0 = u ^ (h1 + h1) * 835;
      out[i] = Integer.rotateLeft(h0, 5) ^ state ^ h1;
    }
    // This is an in-place selection sort on out, with the earliest extreme chosen on ties.
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (desc ? (out[j] > out[best]) : (out[j] < out[best])) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Hashes up to 16 by 16 cells, left to right, and each cell's low five bits choose the rotation
   * that sets the branch.
   */
  public long hashIntMatrixB(final int[][] matrix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h0 = 797500050;
    int h1 = bits ^ 0x2f88e292;
    int rows =
        matrix == null
            ? 0
            : (matrix.length > 16 ? 16 : matrix.length);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) continue;
      int cols = (row.length > 16 ? 16 : row.length);
      for (int c = 0; c < cols; c++) {
        int v = matrix[r][c];
        state = (state + h1) * 645;
        int t = h1 ^ (Integer.lowestOneBit(state) ^ state) + (h1 ^ h1);
        int shift = v & 0x1f;
        int branch = Integer.rotateRight(state, shift) & 3;
        int delta;
        if (branch != 0) {
          if (branch != 1) {
            if (branch != 2) {
              // t ^ t is zero, so state becomes state ^ t.
              state = (state ^ t) + (t ^ t);
            } else {
              // Subtracting t + t from t negates t.
              t -= t + t;
            }
          } else {
            int current = seed;
            delta = h0 >> (current & 0x1f) ^ ((h0 | current) ^ h0 & 0x46);
            state ^= delta;
          }
        } else {
          delta = h0 >> shift ^ (Integer.bitCount(h0) ^ t);
          state ^= delta;
        }
        for (int k = 0; k < 2; k++) {
          h0 ^= ((seed | t) ^ t & 0x1c1) - (state + t) * 583;
          state -= h0 * h0;
        }
        h1 = state ^ v;
      }
    }
    // Packs a high word from (rotateLeft(h0, 18) + h1) ^ state with h0 as the unsigned low word.
    return (long) (Integer.rotateLeft(h0, 18) + h1 ^ state) << 32 ^ h0 & 0xffffffffL;
  }

  /**
   * Builds a new map whose keys are prefix plus key plus a mixed hex suffix, with the values
   * turned into strings, in m's iteration order. A null m gives an empty map.
   */
  public Map<String, String> prefixMapValues(final Map<String, String> m, final String pfx) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h0 = 797499399;
    int h1 = bits ^ 0x2f88e007;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) return out;
    String p = pfx == null ? "" : pfx;
    for (Map.Entry<String, String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();
      // h1 << (h1 & 31) has its low two bits clear unless the shift is 0 or 1, so the branch is 0,
      // or 2 when h1's low five bits equal 1.
      int branch = h1 << (h1 & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            h0 = (state ^ kh) - kh * h1;
          } else {
            h1 ^= Integer.rotateRight(h0, kh & 0x1f) ^ h1 * h0;
          }
        } else {
          state -= h1 - h1;
        }
      } else {
        h1 -= state - kh ^ (Integer.highestOneBit(h0) ^ h1);
      }
      int t = h0 - (Integer.reverseBytes(h0) ^ h1);
      state ^= (h1 + h1) * 777;
      int u = t ^ (seed + t ^ Integer.rotateLeft(h1, t & 0x1f));
      h0 = u + (u >>> (seed & 0x1f));
      // Colliding generated keys keep the later entry's value.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(h0, 23) - h1 ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps up to 32 ints to mixed ints, with h0, h1 and state carrying across elements.
   */
  public int[] mixIntArray(final int[] data) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h0 = 797499621;
    int h1 = swapped ^ 0x2f88e0e5;
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      // The inner expression reduces to t, so each pass sets h1 to (h1 + v) * 427, applied four
      // times.
      for (int k = 0; k < 4; k++) {
        int t = (h1 + v) * 427;
        h1 = t - (t - t + (t ^ t));
      }
      h0 += (h1 ^ v) + (h1 ^ h0);
      Integer.reverseBytes(v);
      // state does not change inside this loop, so h0 gains the same amount three times.
      for (int k = 0; k < 3; k++) {
        h0 += (state | state) ^ state & 0x12d;
      }
      state = (state ^ Integer.rotateRight(h1, state & 0x1f)) - ((h0 + h1) * 245 - (h0 - h0));
      out[i] = Integer.rotateLeft(h0, 27) ^ state ^ h1;
    }
    return out;
  }

  /**
   * Returns the last index whose mixed accumulators equal target, or -1.
   */
  public int findIndexC(final int[] data, final int target) {
    int h0 = seed ^ target;
    int reversed = Integer.reverse(h0);
    int h1 = 797499704;
    int h2 = reversed ^ 0x2f88e138;
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = h2 + ((h0 ^ v) + Integer.rotateRight(h2, seed & 0x1f));
      h1 -= h0 - h0;
      int u = h0 - (t * h0 + (seed + t) * 793) + (h1 - v - (t & 0x258 ^ (t | t)));
      int k = 4;
      do {
        u ^= Integer.rotateRight(u, u & 0x1f) ^ (h1 ^ h1);
        int sum = h1 + u;
        h2 = sum ^ sum * 295;
      } while (--k > 0);
      h0 = h1 * h2;
      // res keeps the latest match, so earlier matches are lost.
      if ((Integer.rotateLeft(h1, 17) + h2 ^ h0) == target) res = i;
    }
    return res;
  }

  /**
   * Fills a 12-bucket histogram from the first 64 characters, adding 1 to 4 per character, so the
   * total is between n and 4n. null or empty input gives all zeros.
   */
  public int[] charHistogram(final String s) {
    int state = seed;
    int h0 = 0x2f88e246 ^ Integer.reverse(state);
    String str = s == null ? "" : s;
    final int n = Math.min(str.length(), 64);
    int[] buckets = new int[12];
    for (int i = 0; i < n; i++) {
      char ch = str.charAt(i);
      int t = state - seed - state * ch;
      int k = 4;
      do {
        if ((Integer.reverseBytes(t) ^ state) >= 22) {
          t += (Integer.reverse(t) ^ h0) + (state - h0);
        } else {
          t ^= (seed ^ state) - (state + h0) * 17;
        }
      } while (--k > 0);
      state -= (t + t) * 895 ^ h0 + t;
      h0 += (Integer.lowestOneBit(state) ^ t) + Integer.rotateRight(h0, h0 & 0x1f);
      if (Integer.rotateRight(t, state & 0x1f) != h0) {
        t += t - t + (Integer.highestOneBit(state) ^ state);
        h0 ^= Integer.reverseBytes(t);
      } else {
        state ^= (Integer.reverseBytes(ch) ^ t) + Integer.rotateRight(h0, h0 & 0x1f);
      }
      // The sign bit is cleared before % 12, and (h0 & 3) + 1 is the weight added to that bucket.
      buckets[((Integer.rotateLeft(t, 22) ^ state ^ h0) & 0x7fffffff) % 12] += (h0 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Combines a, b and the seed into one int; as in the other pair mixer, a enters again on its
   * own, so the argument order matters.
   */
  public int mixPairAlt(final int a, final int b) {
    int h0 = b ^ a ^ seed;
    int h1 = Integer.bitCount(h0) ^ 0x2f88e298;
    int h2 = h0 + (797500056 - h1 + h0 * h1);
    int h3 = h2 - ((Integer.lowestOneBit(h2) ^ h1) + (h1 + h1));
    int h4 = 797500056 - (h3 - 797500056 + (h3 + h1) * 717);
    int x = a + h1 + (h4 + h1);
    int y = (h1 >>> (h4 & 0x1f)) + (h1 - seed) ^ h4;
    // Each of the three passes either folds the seed into y or reduces h1, depending on a signed
    // comparison of h1 - x with x.
    for (int i = 0; i < 3; i++) {
      if (h1 - x >= x) {
        y ^= seed + y;
      } else {
        h1 -= h1 * h1 - ((h1 | x) ^ h1 & 0xaf);
      }
    }
    return x ^ Integer.rotateLeft(y, 7) - h1;
  }

  /**
   * Folds the first 64 characters, last to first, into an int seeded by seedIn XOR seed, with one
   * of four updates chosen per character.
   */
  public int foldString(final String s, final int seedIn) {
    int h0 = seedIn ^ this.seed;
    int reversed = Integer.reverse(h0);
    int h1 = 797500068;
    int h2 = reversed ^ 0x2f88e2a4;
    String st = s == null ? "" : s;
    final int n = Math.min(st.length(), 64);
    for (int i = 0; i < n; i++) {
      // Only the first 64 characters count, so two strings that share those characters fold to the
      // same value.
      char ch = st.charAt(n - 1 - i);
      int t = h0 - ((Integer.reverse(ch) ^ h1) - (h0 ^ h0));
      h0 = t + (h1 >>> (t & 0x1f));
      h1 = Integer.rotateRight(h2, h1 & 0x1f) - (h2 + ch) * 95;
      int current = this.seed;
      h2 ^= (h1 | current) ^ h1 & 0x104;
      int branch = h0 * h0 & 3;
      if (branch != 0) {
        int delta;
        if (branch != 1) {
          if (branch != 2) {
            h1 ^= (ch + h0) * 659;
            // Branch 3 updates h1 and skips the h0 -= delta step that branches 1 and 2 share.
            continue;
          }
          delta = (ch + h2) * 25 + (h0 + h0) * 411;
        } else {
          delta = Integer.rotateRight(h0, h0 & 0x1f) - (h2 - this.seed);
        }
        h0 -= delta;
      } else {
        h2 -= ((h0 | h1) ^ h0 & 0x2f8) + (h1 >> (current & 0x1f));
      }
    }
    return Integer.rotateLeft(h1, 13) - h2 ^ h0;
  }

  /**
   * Maps up to 32 ints to mixed ints; the only value carried between elements is h0, besides
   * state.
   */
  public int[] mixIntArrayAlt(final int[] data) {
    int state = seed;
    Integer.reverse(state);
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    int[] out = new int[n];
    int h0 = 797499323;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = h0 - state - (h0 ^ h0);
      int u = ((h0 | h0) ^ h0 & 0x13c) + Integer.rotateLeft(h0, seed & 0x1f);
      int w = t - ((seed | t) ^ t & 0x66);
      int k = 2;
      int shift;
      // Two rounds run, and the last round's shift is also used to rotate h0 when state is
      // updated.
      do {
        u += w - v;
        shift = u & 0x1f;
        w ^= (u + w) * 127 + Integer.rotateLeft(u, shift);
      } while (--k > 0);
      state = u ^ w + u + Integer.rotateRight(h0, shift);
      h0 = state + state + (Integer.lowestOneBit(seed) ^ w);
      out[i] = state ^ Integer.rotateLeft(h0, 2) - w;
    }
    return out;
  }

  /**
   * Returns the last index whose mixed accumulators equal target, or -1; each element enters
   * through t.
   */
  public int findIndexD(final int[] data, final int target) {
    int h0 = seed ^ target;
    int bits = Integer.bitCount(h0);
    int h1 = 797499256;
    int h2 = bits ^ 0x2f88df78;
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int t = h0 + (h1 - h2 + (data[i] ^ h1));
      h1 ^= (seed | t) ^ t & 0x2c0 ^ Integer.rotateRight(h2, h1 & 0x1f);
      Integer.rotateRight(h1, seed & 0x1f);
      for (int w = 0; w < 3; w++) {
        h2 -= (Integer.highestOneBit(h1) ^ h1) - (t + h1) * 559;
      }
      h0 = t + (t + h1);
      // A match needs the whole accumulated state to line up, so an element equal to target does
      // not count by itself.
      if ((Integer.rotateLeft(h1, 6) - h2 ^ h0) == target) res = i;
    }
    return res;
  }

  /**
   * Running totals that add each element's packed long to the previous total, wrapping silently on
   * overflow.
   */
  public long[] cumulativeLongsB(final int[] data) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h0 = 797500007;
    int h1 = bits ^ 0x2f88e267;
    final int n =
        data == null
            ? 0
            : (data.length > 32 ? 32 : data.length);
    long[] out = new long[n];
    long run = 0;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      // Branch 0 rotates h1, 1 adjusts h0, 2 adjusts h1, and 3 XORs v into h0.
      int branch = (Integer.highestOneBit(state) ^ h0) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              state >>>= h1 & 0x1f;
            } else {
              h0 ^= v;
            }
          } else {
            h1 -= (state + h1) * 951 ^ (state ^ h1);
          }
        } else {
          h0 -= (h0 ^ v) + (h1 ^ state);
        }
      } else {
        h1 = Integer.rotateLeft(h1, h0 & 0x1f);
      }
      // The state terms cancel, so t is Integer.lowestOneBit(h0), a single power of two or zero.
      int t = state ^ (h0 ^ h0) + (Integer.lowestOneBit(h0) ^ state);
      int u = h0 ^ h0 - t - ((h1 | h0) ^ h1 & 0x1f3);
      h1 += ((u | u) ^ u & 0x3a2) + (Integer.reverseBytes(t) ^ h1);
      h0 = u + (Integer.reverseBytes(v) ^ h1);
      state = t + (h1 + t + (t >>> (h0 & 0x1f)));
      // Unlike the other running totals, this one adds the packed value, so out[0] equals the
      // first element's packed long.
      run += (long) (Integer.rotateLeft(h0, 20) - h1 ^ state) << 32 ^ h0 & 0xffffffffL;
      out[i] = run;
    }
    return out;
  }
}
