/*
 * Mixes integers, longs, doubles, strings, maps and small int grids into pseudo-random outputs
 * keyed by the public `seed` field. Each method copies `seed` into local registers (usually
 * `state`, `acc` and `key`) alongside fixed constants, then walks its input and updates the
 * registers per element, so each output depends on every earlier element. Inputs are capped at 32
 * array elements, 64 characters or 16×16 grid cells, and null inputs count as empty. No method
 * writes `seed` or any other field, so calls share no state beyond reading `seed`. The pair mixers
 * returning `long` finish by running Euclid's algorithm on the adjusted operand magnitudes and XOR
 * the result with a mixed tail.
 */
package app.hash122;

import app.hash90.MixHasher9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic bit-mixing routines keyed by {@link #seed}; inputs are capped in size before mixing. */
public final class IntMixer2 {
  public final long baseKey = 78999585L;
  /**
   * Public and mutable; each method below starts its registers from this value, so reassigning it
   * changes every later result.
   */
  public int seed = 356273;

  /**
   * Sends `v` through a fresh `MixHasher9`, folds the result into `seed`, and then runs two fixed
   * four-round loops: the first drives `state`, the second drives `step` and `acc`, and both loops
   * feed the final rotate/XOR.
   */
  public int mixIntValue(int v) {
    MixHasher9 mix = new MixHasher9();
    int hashed = mix.mixValue(v);
    int state = seed ^ hashed;
    int reversed = Integer.reverseBytes(state);
    int acc = 78999639;
    int key = reversed ^ 0x4b57057;
    for (int i = 0; i < 4; i++) {
      // `state ^ state` is zero, so each round subtracts the same rotated constant from `state`;
      // the rotation amount comes from the low five bits of `seed`.
      int t = state + ((state ^ state) - Integer.rotateLeft(78999639, seed & 0x1f));
      state = t ^ (Integer.lowestOneBit(t) ^ t) - (key ^ t);
    }
    int offset = key - Integer.rotateLeft(78999639, 23);
    int step = state + (Integer.bitCount(hashed) ^ state ^ state - offset);
    for (int i = 0; i < 4; i++) {
      step -= (acc | offset) ^ acc & 0x19c;
      acc += step * acc - (seed + acc) * 925;
    }
    // Both rotation counts are masked to 0..31; `tail` ties together `offset`, `step` and `seed`
    // before the final combine.
    int tail = offset + (Integer.rotateLeft(step, offset & 0x1f) + (seed ^ step));
    return Integer.rotateLeft(acc, 16) ^ step ^ tail;
  }

  /**
   * Groups up to 32 inputs into buckets 0..4 and stores `v ^ key` rather than `v`, so stored
   * values differ from the inputs. The `LinkedHashMap` lists buckets in the order each first
   * receives a value, and empty buckets are absent.
   */
  public Map<Integer, List<Integer>> bucketIntsLinked(int[] data) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 79000111;
    int key = reversed ^ 0x4b5722f;
    // A null array gives `n = 0` and an empty map; longer arrays are read only up to index 31.
    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int t = key - (state * state ^ (Integer.bitCount(state) ^ key));
      for (int j = 2; j >= 0; j--) {
        if ((t ^ t) <= j) {
          state += acc - t + (seed ^ t);
        } else {
          acc = Integer.reverse(t) ^ t;
        }
      }
      // In Java `^` binds more loosely than `+`, `-` and `&`, so each parenthesised group here is
      // fully evaluated before the XORs join the groups.
      key = (t ^ ((state | v) ^ state & 0x11a)) + (Integer.lowestOneBit(v) ^ acc ^ ((acc | acc) ^ acc & 0xbb));
      state += (state << (acc & 0x1f)) - (key >>> (seed & 0x1f));
      // Clearing the sign bit keeps `% 5` non-negative; a negative operand would give a remainder
      // in -4..0 and an invalid bucket. For example, a masked value of 12 selects bucket 2.
      int bucket = ((Integer.rotateLeft(acc, 27) + key ^ state) & Integer.MAX_VALUE) % 5;
      List<Integer> group = out.get(bucket);
      if (group == null) {
        group = new ArrayList<Integer>();
        out.put(bucket, group);
      }
      group.add(v ^ key);
    }
    return out;
  }

  /**
   * Returns one scrambled int for each of the first 32 inputs. `state`, `acc` and `key` carry over
   * between elements, so changing one input changes its own output and every output after it.
   */
  public int[] scrambleInts(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 79000253;
    int key = bits ^ 0x4b572bd;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Java applies `-` and `>>>` before `^`, so this computes `(acc - (...)) ^ (key >>> (v &
      // 31))`; the shift amount comes from the input value.
      acc = acc - (((state | key) ^ state & 0x2f0) - (key + key)) ^ key >>> (v & 0x1f);
      state += acc >>> (acc & 0x1f);
      key -= acc >> (key & 0x1f) ^ state * v;
      for (int j = 2; j >= 0; j--) {
        key ^= v;
        acc -= acc + key ^ acc >> (j & 0x1f);
      }
      // Evaluated as `(rotateLeft(acc, 2) - key) ^ state`.
      out[i] = Integer.rotateLeft(acc, 2) - key ^ state;
    }
    return out;
  }

  /**
   * Cuts the first 64 characters into consecutive chunks, with cut points taken from the mixed
   * registers rather than from the text. Joined back together, the chunks reproduce those 64
   * characters exactly. Null or empty text gives an empty array.
   */
  public String[] splitChunks(String text) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 79000480;
    int key = reversed ^ 0x4b573a0;
    String src = text == null ? "" : text;
    int length = Math.min(src.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = src.charAt(i);
      for (int j = 0; j < 3; j++) {
        // The sum wraps on overflow, so the branch choice depends on the wrapped signed value, not
        // on the true sum.
        if (key + state > 30) {
          key -= Integer.rotateLeft(acc, key & 0x1f);
        } else {
          acc += (acc | j) ^ acc & 0x1c1 ^ acc - acc;
        }
      }
      int k = key ^ Integer.lowestOneBit(seed);
      int scaled = seed * state;
      acc = Integer.rotateLeft(acc, k & 0x1f) ^ scaled;
      key = k + ((state >>> (ch & 0x1f)) + ((acc | acc) ^ acc & 0x205));
      if (seed + state != acc) {
        // `state ^ key ^ state` reduces to `key`, so this branch simply sets `state` to `key`
        // before `acc` is updated.
        state ^= key ^ state;
        acc += (key | state) ^ key & 0x72 ^ Integer.rotateRight(acc, state & 0x1f);
      } else {
        state = (state | key) ^ key & 0x3b1 ^ acc - key;
      }
      chunk.append(ch);
      // A chunk closes when bit 2 of the mixed value is clear. The current character has already
      // been appended, so it ends the chunk it closes.
      if (((Integer.rotateLeft(acc, 7) + key ^ state) & 4) == 0) {
        out.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    // Keeps the last unfinished chunk; without this step the characters after the final cut point
    // would be lost.
    if (chunk.length() > 0) {
      out.add(chunk.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Produces one long for each of the first 32 ints. `value` is a running accumulator, so `out[i]`
   * is the sum of the first i+1 subtracted terms, not a per-element hash.
   */
  public long[] toLongs(int[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 78999780;
    int key = reversed ^ 0x4b570e4;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long value = 0L;
    for (int i = 0; i < n; i++) {
      // Evaluated as `(values[i] | acc) ^ (acc & 0x2bf)`, because `&` binds tighter than `^`.
      acc += (values[i] | acc) ^ acc & 0x2bf;
      key -= key * acc;
      int t = state - acc * state;
      for (int j = 0; j < 4; j++) {
        key ^= t >> (seed & 0x1f) ^ key - acc;
        acc = Integer.rotateLeft(acc, seed & 0x1f) - (key >> (acc & 0x1f));
      }
      state = t ^ ((acc | acc) ^ acc & 0x1ae) + key * acc;
      // Parses as `value -= ((long) X << 32) ^ (acc & 0xffffffffL)`: `X` forms the high word, and
      // the mask zero-extends `acc` so its sign does not spill into the high word.
      value -= (long) (Integer.rotateLeft(acc, 1) + key ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = value;
    }
    return out;
  }

  /**
   * Mixes `a`, `b` and `seed` into `high`, `spread` and `tail`, then returns the GCD of the two
   * offset magnitudes XORed with those values.
   */
  public long pairMixA(int a, int b) {
    int mixed = a ^ b ^ seed;
    int key = Integer.bitCount(mixed) ^ 0x4b573d5;
    int acc = key ^ key * mixed;
    Integer.rotateLeft(mixed, a & 0x1f);
    for (int i = 0; i < 2; i++) {
      acc -= -1483010247;
    }
    int spread = seed + mixed - (79000533 + acc);
    for (int i = 0; i < 2; i++) {
      if ((acc ^ acc) <= mixed) {
        mixed = spread * acc + (spread ^ spread);
      } else {
        mixed ^= Integer.rotateRight(acc, mixed & 0x1f);
      }
    }
    int high = mixed + (acc * spread - (mixed - a));
    int tail = acc * acc - spread * high;
    // Widening to long before `Math.abs` keeps `Integer.MIN_VALUE` positive (2147483648). Adding
    // 1..256 makes both operands at least 1, so the loop below cannot start with a zero divisor.
    long x = Math.abs((long) a) + (high & 0xff) + 1L;
    long y = Math.abs((long) b) + (spread & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      // Each pass shifts the pair `(x, y)` to `(y, x % y)` and stops once the new `x` is zero, at
      // which point `prev` holds the GCD. For example, with x = 13 and y = 19 the pairs run (19,
      // 13), (13, 6), (6, 1), (1, 0), so the GCD is 1.
      long prev = x;
      x = y;
      if (x == 0L) {
        // The parenthesised int is sign-extended to long before the XOR, so a negative mixed value
        // also flips all 32 high bits of the result.
        return prev ^ (high ^ Integer.rotateLeft(spread, 12) + tail);
      }
      y = prev % x;
    }
  }

  /**
   * Folds up to 32 longs from last to first into a single long. Each element passes through one of
   * four update branches picked from the rotated `state`.
   */
  public long mixLongs(long[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 79000403;
    int key = bits ^ 0x4b57353;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long raw = values[n - 1 - i];
      // XORs the upper and lower 32-bit halves together, so both halves count. For example,
      // 0x0000000500000003 folds to 5 ^ 3 = 6.
      int folded = (int) (raw ^ raw >>> 32);
      int shift = folded & 0x1f;
      int low = key ^ (acc >> shift) + (key + state) * 843;
      int high = acc ^ low + low;
      // Rotates `state` by its own low five bits and keeps two bits, giving modes 0..3, one per
      // branch below.
      int mode = Integer.rotateLeft(state, state & 0x1f) & 3;
      if (mode == 0) {
        state = Integer.rotateLeft(high, seed & 0x1f) + (state ^ Integer.lowestOneBit(seed));
      } else if (mode == 1) {
        low += (Integer.bitCount(low) ^ state) + (Integer.reverseBytes(state) ^ low);
      } else if (mode == 2) {
        low ^= low >> (seed & 0x1f);
      } else {
        state += (seed ^ state) + low * high;
      }
      key = low - (low + folded) * 369;
      int[] picks = {state >>> shift, folded + high};
      // Each pass overwrites `key`, so after the loop `key` equals `folded + high + state`.
      for (int j = 0; j < 2; j++) {
        key = picks[j] + state;
      }
      acc = high ^ state >> (key & 0x1f);
    }
    // The high word is the mixed register value and the low word is `acc`, zero-extended by the
    // mask.
    return (long) (Integer.rotateLeft(acc, 12) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Scales each of the first 32 doubles by a factor in 1..128 and divides by `|key| + 1`, which is
   * at least 1, so there is no division by zero. Because both factors are positive, each output
   * keeps the sign of its input, and NaN inputs stay NaN.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 79000127;
    int key = reversed ^ 0x4b5723f;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the IEEE-754 bit pattern, so the high sign/exponent
      // bits do not reach the mixer.
      int w = (int) Double.doubleToLongBits(values[i]);
      acc += acc << (acc & 0x1f);
      int t = (key | acc) ^ acc & 0x5e ^ Integer.rotateRight(key, acc & 0x1f);
      int u = state - (acc + t);
      key = t + w ^ (acc ^ seed);
      state = u + (((seed | acc) ^ acc & 0xce) - Integer.rotateLeft(acc, u & 0x1f));
      for (int j = 0; j < 2; j++) {
        state = (state ^ Integer.reverse(state)) + (state - key);
        acc ^= Integer.lowestOneBit(state);
      }
      // Masking to 0..127 and adding 1 gives a scale of 1..128. For example, a masked value of 4
      // with key = -3 gives scale 5 and norm 4, so 2.0 maps to 2.5.
      double scale = ((Integer.rotateLeft(acc, 13) ^ state ^ key) & 0x7f) + 1.0;
      // Converting to double before `Math.abs` avoids the int overflow at `Integer.MIN_VALUE`.
      double norm = Math.abs((double) key) + 1.0;
      out[i] = values[i] * scale / norm;
    }
    return out;
  }

  /**
   * Uses the same scale/norm output scheme as `scaleDoubles`, but each element's mixing runs
   * through `e` and `f` in two four-round loops.
   */
  public double[] mixDoubles(double[] values) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 78999802;
    int key = reversed ^ 0x4b570fa;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int w = (int) Double.doubleToLongBits(values[i]);
      int e = (seed + key) * 421 - Integer.rotateRight(key, state & 0x1f);
      for (int j = 0; j < 4; j++) {
        // Rotating by 0..3 and comparing with `j` sends the rare exact match down the `state`
        // branch; otherwise the step reduces `e` using `acc` and `state`.
        if (Integer.rotateRight(e, j & 0x1f) == j) {
          state = Integer.lowestOneBit(acc) ^ acc;
        } else {
          e -= (Integer.highestOneBit(e) ^ acc) + (Integer.reverseBytes(acc) ^ state);
        }
      }
      acc -= Integer.reverse(w) ^ state;
      int f = e ^ (w + e) * 733;
      Integer.reverse(f);
      for (int j = 0; j < 4; j++) {
        acc -= (acc + f) * 605 - (state + f);
      }
      key = f - (seed + acc);
      // Scale again falls in 1..128, and norm is at least 1.
      double scale = ((Integer.rotateLeft(acc, 17) + key ^ state) & 0x7f) + 1.0;
      double norm = Math.abs((double) key) + 1.0;
      out[i] = values[i] * scale / norm;
    }
    return out;
  }

  /**
   * Folds an int grid into a long, visiting at most 16 rows and the first 16 cells of each. Null
   * rows are skipped and rows may have different lengths.
   */
  public long mix2dInts(int[][] grid) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 78999593;
    int key = reversed ^ 0x4b57029;
    int n = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = grid[i];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int j = 0; j < m; j++) {
          int val = grid[i][j];
          // A signed comparison on the wrapped product: a cell larger than `(state + key) * 251`
          // takes the rotate branch, any other cell takes the subtract branch.
          if ((state + key) * 251 < val) {
            state = Integer.rotateLeft(state - (seed ^ acc), key & 0x1f) + ((acc | key) ^ acc & 0x1a2);
          } else {
            key -= key - seed ^ state >> (seed & 0x1f);
          }
          int t = key ^ (Integer.reverseBytes(seed) ^ key ^ key * acc);
          acc ^= ((t | t) ^ t & 0xcf) - seed * acc;
          // Rotates `state` with its lowest set bit removed, then mixes in `t` twice: once scaled
          // by 887 and once shifted by the low bits of `acc`.
          state = Integer.rotateLeft(state - (Integer.lowestOneBit(state) ^ state), seed & 0x1f) - (t + t) * 887
              + (t >> (acc & 0x1f));
          key = t - (val + t ^ (acc + acc) * 95);
        }
      }
    }
    // Packs the mixed value into the high word and zero-extended `acc` into the low word.
    return (long) (Integer.rotateLeft(acc, 26) + key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Fills a three-slot `ring` from `seed`, `a` and `acc`, folds the ring into `c`, then follows
   * the same GCD-and-XOR finish as `pairMixA`, with `key` and `rotated` offsetting the operands.
   */
  public long pairMixB(int a, int b) {
    int[] ring = new int[3];
    int bits = Integer.bitCount(a ^ b ^ seed);
    int c = 78999589;
    int acc = bits ^ 0x4b57025;
    int state = seed;
    // `acc << 5` and `>>>` are applied before the `^`, and the result is subtracted from the
    // leading constant term.
    int key = 157999178 - acc * state - (acc << 5 ^ 78999589 >>> (state & 0x1f));
    ring[0] = state + 78999589;
    ring[1] = (acc | a) ^ acc & 0x160;
    ring[2] = acc - 78999589;
    for (int j = 0; j < 3; j++) {
      // Accumulates all three ring slots into `c` with a weight of 839, so `a` reaches `c` through
      // `ring[1]`.
      c -= acc - key - (ring[j] + key) * 839;
    }
    int t = acc + (c - seed ^ acc - a);
    int rotated = Integer.rotateRight(key, c & 0x1f);
    int tail = t ^ t - seed - (Integer.reverseBytes(seed) ^ rotated);
    // Same magnitude widening as in `pairMixA`; the offsets of 1..256 come from the low bytes of
    // `key` and `rotated`.
    long x = Math.abs((long) a) + (key & 0xff) + 1L;
    long y = Math.abs((long) b) + (rotated & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (key ^ Integer.rotateLeft(rotated, 7) + tail);
      }
      y = prev % x;
    }
  }

  /**
   * `seedOffset` sets the list length and is also mixed into the starting value `local`, so one
   * argument shapes both the count and the contents.
   */
  public List<Long> listLongs(int seedOffset) {
    int local = seed ^ seedOffset;
    int bits = Integer.bitCount(local);
    int acc = 78999596;
    int key = bits ^ 0x4b5702c;
    List<Long> out = new ArrayList<Long>();
    // Clamps the count to 0..64: 100 yields 64 entries, and -5 yields an empty list.
    int n = Math.min(64, Math.max(0, seedOffset));
    for (int i = 0; i < n; i++) {
      key ^= local * key - (acc >> (seed & 0x1f));
      int t = (acc | local) ^ local & 0x21a ^ (key + i) * 753;
      acc = t + ((t | key) ^ t & 9 ^ (t ^ i));
      for (int j = 0; j < 4; j++) {
        acc += key - acc ^ (Integer.highestOneBit(i) ^ acc);
        local += key - seed ^ (key + seed) * 37;
      }
      for (int j = 4; j > 0; j--) {
        if ((acc ^ j) < key) {
          local += acc >>> (key & 0x1f);
        } else {
          local = local + seed - ((seed | local) ^ local & 0x28a);
        }
      }
      // Boxes a long whose high word is the mixed value and whose low word is zero-extended `acc`.
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 26) + key ^ local) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Hashes the text into an int with `key`, `key2` and `acc`. For empty or null text the loop is
   * skipped, and the result combines the start values, including `key = seedOffset ^ seed`.
   */
  public int hashStringInt(String text, int seedOffset) {
    int key = seedOffset ^ seed;
    int bits = Integer.bitCount(key);
    int key2 = 79000505;
    int acc = bits ^ 0x4b573b9;
    String src = text == null ? "" : text;
    // `length` caps the scan at 64 characters. Because the index below counts down from `length -
    // 1`, the loop reads the first 64 characters in reverse, not the last 64.
    int length = Math.min(src.length(), 64);
    for (int i = 0; i < length; i++) {
      char ch = src.charAt(length - 1 - i);
      for (int j = 0; j < 2; j++) {
        key = seed * acc;
      }
      for (int j = 0; j < 1; j++) {
        if (key << (j & 0x1f) == key) {
          key2 ^= Integer.rotateLeft(key2, ch & 0x1f);
        } else {
          key -= acc ^ acc;
        }
      }
      int t = (key2 >> (acc & 0x1f)) - (acc ^ key2);
      // Rotation counts come from the low bits of `key2` and `seed`, and the character enters
      // through `t - ch`.
      key = key - (Integer.rotateRight(key, key2 & 0x1f) + (t - ch)) + Integer.rotateRight(key2, seed & 0x1f);
      acc = t - ((t << (key & 0x1f)) - Integer.rotateRight(key2, ch & 0x1f));
    }
    return Integer.rotateLeft(key2, 22) + acc ^ key;
  }

  /**
   * Visits the same grid cells as `mix2dInts`, but each cell runs three rounds that shift `state`
   * right by its own low five bits.
   */
  public long mix2dLong(int[][] grid) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 78999710;
    int key = reversed ^ 0x4b5709e;
    int n = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = grid[i];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int j = 0; j < m; j++) {
          int val = grid[i][j];
          for (int k = 0; k < 3; k++) {
            // Unsigned shift by `state`'s own low five bits: a value with low bits 0 is unchanged,
            // and other values lose that many top bits.
            state >>>= state & 0x1f;
            key -= ((state | acc) ^ state & 0x45) - (state - key);
          }
          int rotated = key + Integer.rotateLeft(key, state & 0x1f);
          key = rotated ^ state * rotated + (state + acc);
          int t = acc + (key - key - (state - seed));
          acc = t - (t - state);
          state += acc - seed + (seed + state) * 977;
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 3) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Distributes the first 64 characters, read in reverse, across 12 counters. Each character adds
   * 1..4 to one counter, so for 5 characters the counters sum to between 5 and 20. Null or empty
   * text gives twelve zeros.
   */
  public int[] charCounts(String text) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 78999838;
    int key = bits ^ 0x4b5711e;
    String src = text == null ? "" : text;
    int length = Math.min(src.length(), 64);
    int[] buckets = new int[12];
    for (int i = 0; i < length; i++) {
      char ch = src.charAt(length - 1 - i);
      for (int j = 0; j < 1; j++) {
        int part;
        int rotated;
        // The product wraps, so the branch depends on the signed wrapped result, which can be
        // compared with `j = 0`.
        if (state * key <= j) {
          part = key ^ ch;
          rotated = Integer.rotateRight(key, state & 0x1f);
        } else {
          part = state | state;
          rotated = state & 0x319;
        }
        state = rotated ^ part;
      }
      acc += key * seed - (state + acc) * 853;
      key = state - seed - ((ch | state) ^ state & 0x17f);
      // Clearing the sign bit keeps the `% 12` index in 0..11.
      int idx = ((Integer.rotateLeft(acc, 15) ^ state ^ key) & Integer.MAX_VALUE) % 12;
      buckets[idx] += (key & 3) + 1;
    }
    return buckets;
  }

  /**
   * Clamps `total` to 0..64 for the entry count, as in `listLongs`, and also mixes it into
   * `local`.
   */
  public List<Long> listLongsAlt(int total) {
    int local = seed ^ total;
    int bits = Integer.bitCount(local);
    int acc = 78999749;
    int key = bits ^ 0x4b570c5;
    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, total));
    for (int i = 0; i < n; i++) {
      // `Integer.reverse(i)` moves the loop index into the high bits, so consecutive entries
      // differ at the top of `t` as well as in the low bits.
      int t = local + (acc * key - (Integer.reverse(i) ^ local));
      int u = key + ((t | acc) ^ t & 0x2e6);
      local = t - (acc * t + (acc + u));
      key = u ^ (acc + acc) * 675 + (u - local);
      acc -= key ^ i;
      for (int j = 0; j < 4; j++) {
        if ((acc ^ acc) != 22) {
          key += Integer.rotateRight(key, acc & 0x1f) + (key ^ acc);
        } else {
          key ^= local * local;
        }
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 25) - key ^ local) << 32 ^ acc & 0xffffffffL));
    }
    return out;
  }

  /**
   * Splits the first 64 characters into pieces like `splitChunks`, but a cut falls where bits 0
   * and 2 of the mixed value are both clear. The boundaries come from the registers, not from
   * spaces or letter classes in the text.
   */
  public String[] splitWords(String text) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 79000559;
    int key = reversed ^ 0x4b573ef;
    String src = text == null ? "" : text;
    int length = Math.min(src.length(), 64);
    List<String> out = new ArrayList<String>();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < length; i++) {
      char ch = src.charAt(i);
      key ^= state + state - (Integer.lowestOneBit(acc) ^ acc);
      acc -= seed * acc;
      state += key << (state & 0x1f);
      // Clearing the lowest set bit of `key` and keeping two bits selects one of four updates.
      int mode = (Integer.lowestOneBit(key) ^ key) & 3;
      if (mode == 0) {
        // Only this branch mixes the character itself into `acc`; the other modes change the
        // registers using only register values and `seed`.
        acc = state * ch ^ (state + key) * 489;
      } else if (mode == 1) {
        key = seed ^ acc;
      } else if (mode == 2) {
        key = acc >> (key & 0x1f);
      } else {
        acc += acc << (state & 0x1f);
      }
      word.append(ch);
      if (((Integer.rotateLeft(acc, 2) - key ^ state) & 5) == 0) {
        out.add(word.toString());
        word = new StringBuilder();
      }
    }
    // Appends the trailing piece so no character is dropped.
    if (word.length() > 0) {
      out.add(word.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  /**
   * Copies the map into a new `LinkedHashMap` in the source iteration order. Each key becomes
   * `prefix + original key + hex of a mixed value`, and each value is passed through
   * `String.valueOf`. A null map returns an empty map, and a null prefix counts as empty.
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 78999999;
    int key = reversed ^ 0x4b571bf;
    Map<String, String> out = new LinkedHashMap<String, String>();
    if (map == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      // `String.valueOf` turns a null key into the text "null". Its `hashCode` then feeds the mix
      // like any other key.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      int t = key + (seed ^ acc);
      key = t + (state * state + (t + acc));
      state -= key * acc - (Integer.lowestOneBit(key) ^ state);
      if (key + state > acc) {
        // `+ Integer.MIN_VALUE` flips only the sign bit of the shifted term, which is added before
        // the XOR with `state`.
        int mix = state ^ (acc >> (h & 0x1f)) + Integer.MIN_VALUE;
        state = mix ^ (Integer.bitCount(mix) ^ key) + (h ^ acc);
      } else {
        acc = acc & 0x1a0 ^ (acc | key);
      }
      // `toHexString` prints the int as unsigned lowercase hex with no leading zeros, 1..8 digits.
      // For example, prefix "p", key "a" and mixed value 255 give "paff". If two entries produce
      // the same new key, the later `put` replaces the earlier one.
      String newKey = pre + k + Integer.toHexString(Integer.rotateLeft(acc, 7) - key ^ state);
      out.put(newKey, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Produces one int for each of the first 32 inputs. `bump`, `key` and `state` carry across
   * elements, and the final combine rotates `acc` by 28.
   */
  public int[] mixInts(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 79000334;
    int key = bits ^ 0x4b5730e;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int bump = acc + (acc + acc ^ acc - state);
      for (int j = 0; j < 2; j++) {
        Integer.rotateRight(key, seed & 0x1f);
        Integer.rotateRight(bump, seed & 0x1f);
        state = seed + key;
      }
      for (int j = 0; j < 4; j++) {
        // The sum wraps, so this is not simply `bump <= 0`; an overflowing positive `bump` also
        // takes the subtract branch.
        if (bump + key <= key) {
          key -= bump;
        } else {
          bump = ((bump | key) ^ key & 0x26e) + (state << (state & 0x1f));
        }
      }
      acc = Integer.lowestOneBit(seed) ^ state;
      // Doubles `state`, scales it by 715, and XORs in `acc` with the bits of `0x3d5` that `acc`
      // has set cleared.
      state = (state + state) * 715 ^ ((acc | acc) ^ acc & 0x3d5);
      out[i] = Integer.rotateLeft(acc, 28) + key ^ state;
    }
    return out;
  }

  /**
   * Same bucketing idea as `bucketIntsLinked`, but with 16 buckets. The `TreeMap` returns bucket
   * indices in ascending order, and each stored value is `t ^ key`.
   */
  public Map<Integer, List<Integer>> bucketIntsTree(int[] data) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 78999738;
    int key = bits ^ 0x4b570ba;
    int n = data == null ? 0 : Math.min(data.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int t = data[i];
      acc -= Integer.rotateLeft(state, seed & 0x1f) - (key + key);
      for (int j = 2; j >= 0; j--) {
        // `key + key` wraps, so a large positive `key` can count as below 5 and take the XOR
        // branch.
        if (key + key < 5) {
          acc ^= (state + state) * 865 ^ (Integer.highestOneBit(t) ^ key);
        } else {
          key = Integer.rotateLeft(key, j & 0x1f);
        }
      }
      key ^= acc - state;
      int mod = (Integer.highestOneBit(t) ^ state) - (acc << (state & 0x1f));
      state = (mod ^ t ^ mod + key) + mod;
      // Masking the sign bit keeps the index in 0..15.
      int idx = ((Integer.rotateLeft(acc, 7) - key ^ state) & Integer.MAX_VALUE) % 16;
      List<Integer> bucket = out.get(idx);
      if (bucket == null) {
        bucket = new ArrayList<Integer>();
        out.put(idx, bucket);
      }
      bucket.add(t ^ key);
    }
    return out;
  }

  /**
   * Produces one int for each of the first 32 inputs, using a two-bit mode taken from `acc`
   * shifted by the input's low bits.
   */
  public int[] scrambleIntsB(int[] data) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 79000172;
    int key = reversed ^ 0x4b5726c;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      key += acc + seed == key ? key - seed : key * acc + (key >> (state & 0x1f));
      // `(acc | acc)` is `acc`, and XOR with `acc & 0xc3` clears those bits, so `key` becomes
      // `acc` with the bits of `0xc3` cleared.
      key = (acc | acc) ^ acc & 0xc3;
      state ^= seed * state - (Integer.reverse(v) ^ acc);
      // `<<` binds tighter than `&`, so the mode is 0..3; modes 2 and 3 both take the final
      // branch.
      int mode = acc << (v & 0x1f) & 3;
      if (mode == 0) {
        key ^= key + acc;
      } else if (mode == 1) {
        state -= (acc ^ key) + (state >>> (state & 0x1f));
      } else {
        key += Integer.rotateLeft(key, key & 0x1f) - (state >> (acc & 0x1f));
      }
      acc ^= v * state - (acc ^ state);
      // Evaluated as `(rotateLeft(acc, 15) - key) ^ state`.
      out[i] = Integer.rotateLeft(acc, 15) - key ^ state;
    }
    return out;
  }

  /**
   * Counts names built from each of the first 32 strings, trimmed, plus a 1–2 digit hex suffix in
   * 0..1f. A null element becomes "" plus a suffix. Equal strings can receive different suffixes,
   * and different strings can produce the same name, so a count reflects names, not inputs.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x4b5718b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      int hash = values[i] == null ? 0 : values[i].hashCode();
      // `state - state` is zero, so the shift-XOR term is `acc << 11`. Java's precedence also
      // evaluates `acc << 11` before the `^`.
      state -= 78999947 - (acc + (acc << 11 ^ state - state) + (state << (seed & 0x1f)));
      acc = (state | hash) ^ state & 0x1f9;
      String name = (values[i] == null ? "" : values[i].trim())
          + Integer.toHexString((Integer.rotateLeft(78999947, 19) - acc ^ state) & 0x1f);
      Integer prev = out.get(name);
      // The `LinkedHashMap` keeps names in order of first appearance, and repeats increase the
      // stored count.
      out.put(name, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Derives `key` and `folded` from `seed ^ value` by bit reversal and a constant, runs four
   * rounds on `acc`, picks a tail by comparing against `mix`, and combines everything with `value`
   * once more.
   */
  public int mixSingleA(int value) {
    int key = Integer.reverse(seed ^ value) ^ 0x4b570c9;
    // Bit reversal distributes over XOR, so `folded` equals `seed ^ value` XORed with the constant
    // and with the constant's reversal.
    int folded = Integer.reverse(key) ^ 0x4b570c9;
    int acc = key ^ folded - 78999753 + (folded + 78999753);
    int shift = folded & 0x1f;
    int mix = 78999753 + Integer.rotateLeft(78999753, shift);
    for (int i = 0; i < 4; i++) {
      int t = Integer.rotateLeft(folded, shift) + Integer.rotateRight(folded, acc & 0x1f);
      // Subtracts `t` shifted left by its own low five bits, so rounds with larger shift counts
      // lose more low-order influence.
      acc = t - (t << (t & 0x1f));
    }
    int tail;
    if ((Integer.highestOneBit(seed) ^ folded) != mix) {
      tail = (acc + acc) * 173 ^ ((seed | mix) ^ mix & 0x13f);
      mix += tail - value ^ tail + tail;
    } else {
      tail = Integer.rotateLeft(acc, acc & 0x1f);
    }
    // Reuses `value` in the result, so two inputs that mix to the same `tail` and `mix` still
    // differ by their low bits.
    return ((value | folded) ^ folded & 0x2e5) + (tail + mix) * 455 ^ Integer.rotateLeft(mix, 28) ^ tail;
  }

  /**
   * Produces one int for each of the first 32 inputs. Each element runs a four-round `state` loop,
   * a mix in which the input's popcount feeds `t`, and a three-round multiply-by-829 loop on
   * `acc`.
   */
  public int[] foldInts(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 79000467;
    int key = bits ^ 0x4b57393;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int j = 0; j < 4; j++) {
        state ^= (acc | state) ^ acc & 0x20c;
      }
      int t = (Integer.bitCount(v) ^ key) + (key & 0x263 ^ (key | key));
      acc = acc + v + Integer.rotateLeft(acc, t & 0x1f) ^ acc;
      // Multiplies the per-element `t` by the raw input and subtracts it from `state`, which
      // carries into the next element.
      state -= t * v;
      int u = ((t | t) ^ t & 0x337) - (acc ^ t) ^ t;
      key = u ^ (acc >>> (u & 0x1f)) + (acc + state) * 273;
      for (int j = 0; j < 3; j++) {
        acc = (acc + (state - v + (key >>> (key & 0x1f))) + state) * 829;
      }
      out[i] = Integer.rotateLeft(acc, 30) ^ state ^ key;
    }
    return out;
  }

  /**
   * Follows the same counting scheme as `countStrings`. The suffix is taken from `acc`, `state`
   * and `key` after a four-way mode step keyed by the string's hash.
   */
  public Map<String, Integer> countHashedStrings(String[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 79000138;
    int key = bits ^ 0x4b5724a;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<String, Integer>();
    for (int i = 0; i < n; i++) {
      String t = values[i];
      int local = t == null ? 0 : t.hashCode();
      int p = acc - key * state;
      int q = p - (p - local + (Integer.reverseBytes(p) ^ state));
      acc = (q ^ q << (state & 0x1f)) + state * seed;
      int z = key - (state - seed ^ key * local);
      // Taken only when the wrapped product exactly equals the string's hash; otherwise `key` is
      // rebuilt from `z`, `acc` and `seed`.
      if ((z + acc) * 919 == local) {
        acc ^= ((z | z) ^ z & 0x59) + (acc << (z & 0x1f));
        key = z - (state ^ z);
      } else {
        key = z ^ acc - seed;
      }
      // Two low bits of `acc ^ local` give modes 0..3, matched by the four explicit branches.
      int mode = (acc ^ local) & 3;
      if (mode == 0) {
        state -= acc + state - (state >>> (acc & 0x1f));
      } else if (mode == 1) {
        key >>>= acc & 0x1f;
      } else if (mode == 2) {
        key -= key + acc - (seed + acc) * 865;
      } else if (mode == 3) {
        state += seed + state - (key >> (acc & 0x1f));
      } else {
        key = (acc + local) * 29;
        key -= (local + state) * 429;
      }
      String name = (values[i] == null ? "" : values[i].trim())
          + Integer.toHexString((Integer.rotateLeft(acc, 29) ^ state ^ key) & 0x1f);
      Integer old = out.get(name);
      out.put(name, old == null ? 1 : old + 1);
    }
    return out;
  }

  /**
   * Folds up to 16×16 grid cells into a long using per-cell updates on `state`, `acc` and `key`.
   * Null rows are skipped.
   */
  public long foldMatrixA(int[][] grid) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 79000025;
    int key = bits ^ 0x4b571d9;
    int n = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = grid[i];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int j = 0; j < m; j++) {
          int val = grid[i][m - 1 - j];
          int shift = acc & 0x1f;
          int rotated = Integer.rotateRight(state, shift);
          int t = key + (Integer.rotateLeft(key, shift) ^ rotated);
          acc += seed;
          key = t ^ Integer.rotateRight(acc, seed & 0x1f);
          // Wrapping multiply by 705; the result feeds the inner round that resets `acc` from `key
          // + state`.
          state -= (acc + state) * 705;
          for (int k = 0; k < 1; k++) {
            acc = (key + state) * 669;
            key += (state + k) * 411 - (acc ^ key);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 15) + key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Folds the grid row by row, left to right; cell values enter through `highestOneBit(val)`, the
   * `u ^ val` term and the final `state` update.
   */
  public long foldMatrixB(int[][] grid) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 78999863;
    int key = bits ^ 0x4b57137;
    int n = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = grid[i];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int j = 0; j < m; j++) {
          int val = grid[i][j];
          int t = key - (acc + key) * 441;
          // `highestOneBit` keeps only the top set bit of `val` (zero stays zero), so only that
          // bit and `t` decide the branch.
          if ((Integer.highestOneBit(val) ^ t) == 21) {
            state += (acc | val) ^ acc & 0x3b9;
            key = (state | acc) ^ state & 0x269;
          } else {
            key = t - (Integer.rotateLeft(acc, seed & 0x1f) - seed * state);
          }
          int u = (key | state) ^ key & 0x161 ^ acc;
          acc = u ^ state * key - (u ^ val);
          // Counts `k` down from 3 to 1, so `acc` loses its value shifted right by 3, then 2, then
          // 1 bits.
          for (int k = 3; k > 0; k--) {
            key ^= seed * acc;
            acc -= acc >>> (k & 0x1f);
          }
          state -= (val + key) * 649 - (state + key);
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 15) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Reads each row from its last cell to its first, and updates the registers through one of four
   * mode branches per cell.
   */
  public long foldMatrixC(int[][] grid) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 78999939;
    int key = reversed ^ 0x4b57183;
    int n = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = grid[i];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int j = 0; j < m; j++) {
          int val = grid[i][m - 1 - j];
          if ((acc ^ key) <= 8) {
            key ^= Integer.rotateLeft(key, seed & 0x1f) + Integer.rotateRight(acc, acc & 0x1f);
          } else {
            state = (key + acc) * 301;
          }
          int t = key ^ state;
          // `key ^ key` cancels, so this sets `key` to `key ^ (state - val)`.
          key ^= key ^ key ^ state - val;
          // `*` binds before `&`, so the wrapped product's two low bits choose the branch.
          int mode = (key + seed) * 579 & 3;
          if (mode == 0) {
            t ^= seed + key + (key - key);
          } else if (mode == 1) {
            state -= (state + val) * 389 + ((t | key) ^ t & 0x165);
          } else if (mode == 2) {
            key ^= ((key | t) ^ key & 0x38c) - (t + t) * 979;
          } else if (mode == 3) {
            key = Integer.lowestOneBit(t) ^ t;
          } else {
            key = key - seed + ((t | t) ^ t & 0x21b);
          }
          state -= (key >>> (val & 0x1f)) + (state - key);
          // `acc` is rebuilt from `t` and the cell value alone, dropping its previous contents.
          acc = t - val;
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 8) - key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Builds `acc` in a three-pass do-while, refines `t` over two passes, then runs the shared
   * GCD-and-XOR finish with `tail` and `key` offsets.
   */
  public long pairMixC(int a, int b) {
    int mixed = a ^ b ^ seed;
    Integer.bitCount(mixed);
    int acc = 79000469;
    int rounds = 3;
    int t;
    // The do-while runs with `rounds` = 3, 2, 1. Because the body executes before the test, `t` is
    // definitely assigned before its use after the loop.
    do {
      t = seed + acc;
      acc ^= (mixed ^ mixed) + (t << (rounds & 0x1f));
    } while (--rounds > 0);
    for (int i = 0; i < 2; i++) {
      int u = (Integer.lowestOneBit(seed) ^ t) - t * mixed ^ t;
      t = ((acc | u) ^ acc & 0x115) + u;
    }
    int shift = t & 0x1f;
    int rotated = Integer.rotateLeft(mixed, shift);
    int key = acc ^ rotated + (acc + seed) * 259;
    int tail = mixed - (t ^ key) + (key >>> shift ^ (t ^ seed));
    // `tail` and `key` supply the 1..256 offsets that keep both GCD operands positive.
    long x = Math.abs((long) a) + (tail & 0xff) + 1L;
    long y = Math.abs((long) b) + (key & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (tail ^ Integer.rotateLeft(key, 25) ^ t);
      }
      y = prev % x;
    }
  }

  /**
   * Mixes each of the first 32 inputs, then sorts the mixed values, not the inputs. The returned
   * array does not show which input produced which value.
   */
  public int[] sortInts(int[] values, boolean desc) {
    int state = seed;
    int key = 0x4b57333 ^ Integer.bitCount(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int bump = state ^ ((key | v) ^ key & 0x131 ^ (Integer.lowestOneBit(key) ^ state));
      int dig = (v + key) * 137 ^ (seed + bump) * 241;
      for (int j = 0; j < 3; j++) {
        bump += Integer.highestOneBit(seed) ^ bump;
        key ^= Integer.bitCount(key) ^ key ^ (dig + key) * 371;
      }
      state = bump + (Integer.reverse(bump) ^ bump) ^ dig >> (dig & 0x1f);
      out[i] = Integer.rotateLeft(dig, 27) + key ^ state;
    }
    // selection sort, descending or ascending
    for (int i = 0; i < n; i++) {
      // Selection sort: find the extreme of `out[i..n-1]` and swap it into slot i. With n ≤ 32
      // this costs at most 496 comparisons. For example, ascending order turns [5, -2, 9] into
      // [-2, 5, 9].
      int idx = i;
      for (int j = i + 1; j < n; j++) {
        boolean better = desc ? out[j] > out[idx] : out[j] < out[idx];
        if (better) {
          idx = j;
        }
      }
      // When `idx == i` the swap writes the same value back, which leaves the array unchanged.
      int keep = out[i];
      out[i] = out[idx];
      out[idx] = keep;
    }
    return out;
  }

  /**
   * A straight-line mix of `value` and `seed` through `acc`, `c` and `mixed`, with one branch
   * choosing how `tail` and `step` are formed.
   */
  public int mixSingleB(int value) {
    int key = seed ^ value;
    int acc = Integer.reverse(key) ^ 0x4b5739f;
    int c = 79000479 + (79000479 - seed + (value ^ acc));
    int mixed = c - (key * seed + (c + key) * 421);
    int step = mixed - key;
    int tail;
    // Evaluated as `((step | mixed) ^ (step & 0x319)) <= step`, a signed comparison.
    if (((step | mixed) ^ step & 0x319) <= step) {
      tail = acc - (mixed - acc);
      step -= step - tail ^ tail + mixed;
    } else {
      tail = (Integer.reverseBytes(seed) ^ step) - (mixed + step) * 63;
    }
    // `+` binds before `^`, so this returns `step ^ (rotateLeft(mixed, 3) + tail)`.
    return step ^ Integer.rotateLeft(mixed, 3) + tail;
  }

  /**
   * Produces one int for each of the first 32 inputs. In a four-pass inner loop, `j` decides
   * whether `key` or `state` is updated.
   */
  public int[] scrambleIntsC(int[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 78999901;
    int key = reversed ^ 0x4b5715d;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      key ^= (key >>> (seed & 0x1f)) + ((state | acc) ^ state & 0x70);
      int bump = state - ((acc >> (key & 0x1f)) + Integer.rotateRight(acc, v & 0x1f));
      state = bump ^ bump - acc;
      acc -= state ^ state;
      for (int j = 3; j >= 0; j--) {
        // `state ^ j` differs from `state` exactly when `j != 0`, so passes j = 3, 2, 1 update
        // `key` and pass j = 0 updates `state`.
        if ((state ^ j) != state) {
          key ^= state + acc;
        } else {
          state ^= (acc + seed) * 365 - (acc - seed);
        }
      }
      // Evaluated as `(rotateLeft(acc, 21) - key) ^ state`.
      out[i] = Integer.rotateLeft(acc, 21) - key ^ state;
    }
    return out;
  }

  /**
   * Folds the grid with rows read from last cell to first. Each cell first resets `state` and
   * scales `acc`, then applies a two-bit mode step.
   */
  public long foldMatrixD(int[][] grid) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 79000205;
    int key = reversed ^ 0x4b5728d;
    int n = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < n; i++) {
      int[] row = grid[i];
      if (row != null) {
        int m = Math.min(row.length, 16);
        for (int j = 0; j < m; j++) {
          int val = grid[i][m - 1 - j];
          // `state + (acc - state)` equals `acc` even with wraparound, so `state` takes the value
          // of `acc` here.
          state += acc - state;
          acc = (acc + state) * 57;
          int t = (seed | acc) ^ acc & 0x3c0;
          int shift = acc & 0x1f;
          key = t + Integer.rotateLeft(key, shift);
          int mode = key + key & 3;
          if (mode == 0) {
            state = state ^ acc ^ acc >>> (key & 0x1f);
          } else if (mode == 1) {
            acc = ((acc | val) ^ acc & 0x3cb) - (key >> (seed & 0x1f)) ^ acc;
          } else if (mode == 2) {
            int keyShift = key & 0x1f;
            key += (acc >>> keyShift) + (acc >> keyShift);
          } else {
            key = key + state + (acc << shift);
          }
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 18) - key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Builds `t`, `u`, `w` and `z` in a chain from `a` and `seed`, runs two refinement passes,
   * applies one of four mode updates, then uses the shared GCD-and-XOR finish.
   */
  public long pairMixD(int a, int b) {
    int mixed = a ^ b ^ seed;
    int key = Integer.reverse(mixed) ^ 0x4b57099;
    int acc = 78999705 * key;
    int t = mixed - ((acc | mixed) ^ acc & 0x1a0);
    int u = t ^ acc + t + (acc + key);
    int w = u + ((key + a) * 869 ^ Integer.rotateRight(u, key & 0x1f));
    int z = key ^ (Integer.reverseBytes(a) ^ w) - (Integer.reverseBytes(seed) ^ w);
    int rounds = 2;
    int shift;
    // The do-while runs exactly twice; `shift` is set inside it and reused by mode 3 below.
    do {
      acc -= (acc | a) ^ acc & 0x2b0;
      shift = acc & 0x1f;
      z ^= acc + w ^ w >>> shift;
    } while (--rounds > 0);
    // The wrapped product `acc * a` is masked to 0..3, selecting one of the four branches.
    int mode = acc * a & 3;
    if (mode == 0) {
      w -= acc * acc ^ Integer.rotateLeft(z, z & 0x1f);
    } else if (mode == 1) {
      z -= ((acc | a) ^ acc & 0x1bc) + (w - a);
    } else if (mode == 2) {
      w = z * a;
    } else {
      z -= Integer.rotateLeft(acc, shift) ^ w * z;
    }
    // Offsets of 1..256 from `w` and `acc` keep both operands positive for Euclid's loop.
    long x = Math.abs((long) a) + (w & 0xff) + 1L;
    long y = Math.abs((long) b) + (acc & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      long prev = x;
      x = y;
      if (x == 0L) {
        return prev ^ (w ^ Integer.rotateLeft(acc, 21) + z);
      }
      y = prev % x;
    }
  }

  /**
   * Derives `base`, `t`, `u`, `w` and `z` from `value` and `seed`, applies a mode step and a
   * threshold step, and returns `rotateLeft(base, 24) - rest` XORed with `key`.
   */
  public int mixSingleC(int value) {
    int key = seed ^ value;
    int acc = Integer.reverseBytes(key) ^ 0x4b57197;
    int base = 78999959 + (acc - seed);
    int shift = value & 0x1f;
    int t = key + value + (acc >> shift);
    int u = t + ((Integer.reverse(t) ^ base) + (base - seed));
    int w = value + base;
    int z = u + w;
    // Clearing `base`'s low bits by its popcount XOR and masking with 3 gives a mode in 0..3.
    int mode = (Integer.bitCount(base) ^ base) & 3;
    if (mode == 0) {
      key += Integer.rotateLeft(key, base & 0x1f) + ((base | base) ^ base & 0x2c1);
    } else if (mode == 1) {
      z -= w * 601;
    } else if (mode == 2) {
      key -= Integer.rotateLeft(base, seed & 0x1f) - ((z | z) ^ z & 0x3ac);
    } else if (mode == 3) {
      base ^= key * base + (key >> (key & 0x1f));
    } else {
      base -= seed * key + (Integer.reverse(z) ^ key);
    }
    int drop;
    // Signed test on a wrapped product; the branch chooses whether `drop` comes from `seed * base`
    // or from `z` shifted by the input's low five bits.
    if ((base + z) * 115 > 16) {
      key -= key - base + Integer.rotateLeft(z, base & 0x1f);
      drop = seed * base + (base ^ base);
    } else {
      drop = z >> shift;
    }
    int rest = z - drop;
    return Integer.rotateLeft(base, 24) - rest ^ key;
  }

  /**
   * Folds up to 32 longs from last to first into one long, using the same half-XOR fold as
   * `mixLongs` but a different per-element update.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 79000507;
    int key = bits ^ 0x4b573bb;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long raw = values[n - 1 - i];
      int folded = (int) (raw ^ raw >>> 32);
      // Unsigned shift by `state`'s low five bits; a shift of 0 leaves `key` unchanged.
      key >>>= state & 0x1f;
      int t = key + folded;
      int u = state * key - t * 741;
      if ((u + u) * 45 < acc) {
        acc += ((key | acc) ^ key & 0x3d4) + Integer.rotateRight(key, u & 0x1f);
        Integer.rotateRight(acc, folded & 0x1f);
      }
      int rotated = acc + key ^ t;
      for (int j = 0; j < 4; j++) {
        // The subtraction wraps, so the test depends on the sign and overflow of `acc - rotated`,
        // not on whether `rotated` is negative.
        if (acc - rotated > acc) {
          key += key + acc;
        } else {
          rotated -= (rotated + rotated) * 217;
        }
      }
      // `state` is rebuilt for each element from `rotated`, `acc` and `seed`, so its previous
      // value reaches the next element only through `key` and `acc`.
      state = rotated - ((seed ^ acc) - (acc + rotated) * 919);
    }
    return (long) (Integer.rotateLeft(acc, 22) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Mixes the first 32 inputs and insertion-sorts the mixed values. Ties keep their original
   * order, because elements move only past strictly larger (ascending) or strictly smaller
   * (descending) neighbours.
   */
  public int[] sortInts2(int[] values, boolean desc) {
    int state = seed;
    int acc = 0x4b57098 ^ Integer.bitCount(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int val = values[i];
      int key = (state + val) * 749;
      int bump = acc >>> (val & 0x1f);
      for (int j = 2; j > 0; j--) {
        acc += (key | acc) ^ key & 0x80;
        bump ^= bump + seed + (bump + j);
      }
      // Four shift sources; the inner loop uses only the low five bits of each as a left-shift
      // count for `bump`.
      int[] shifts = {Integer.rotateLeft(bump, seed & 0x1f), Integer.rotateRight(bump, bump & 0x1f),
          (acc | val) ^ acc & 0x8b, val * acc};
      for (int j = 0; j < 4; j++) {
        acc += (bump << (shifts[j] & 0x1f)) - bump * acc;
      }
      state = (bump | acc) ^ bump & 0x1ce;
      out[i] = Integer.rotateLeft(key, 24) ^ state ^ acc;
    }
    // insertion sort, descending or ascending
    for (int i = 1; i < n; i++) {
      int cur = out[i];
      int j = i - 1;
      // For example, ascending order with `cur = 3` and a sorted prefix [1, 4, 7] shifts 7 and 4
      // right and places 3 at index 1.
      while (j >= 0 && (desc ? out[j] < cur : out[j] > cur)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = cur;
    }
    return out;
  }

  /**
   * Walks the first 32 values while mixing them into `emit`, and returns the last index whose
   * mixed `emit` equals `needle`. The raw `values[i]` is never compared with `needle` directly,
   * and -1 means no match, including for null or empty input.
   */
  public int indexOfInt(int[] values, int needle) {
    int key = seed ^ needle;
    int reversed = Integer.reverse(key);
    int acc = 79000542;
    int mix = reversed ^ 0x4b573de;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int bestIdx = -1;
    for (int i = 0; i < n; i++) {
      int val = values[i];
      int t = key ^ Integer.rotateLeft(mix, acc & 0x1f);
      int u = val | mix;
      acc += mix & 0x1d8 ^ u;
      key = t ^ seed ^ ((t | seed) ^ t & 0x3da);
      for (int j = 0; j < 3; j++) {
        key ^= mix ^ key;
      }
      if ((key + acc) * 519 == 29) {
        key = mix & 0xe1 ^ u;
      } else {
        mix += seed + acc;
      }
      int emit = Integer.rotateLeft(acc, 16) + mix ^ key;
      // A later match overwrites an earlier one, so when several indices match, the highest wins.
      if (emit == needle) {
        bestIdx = i;
      }
    }
    return bestIdx;
  }

  /**
   * Folds up to 32 longs from last to first. Each element takes a two-bit mode branch on `t -
   * key`, then a branch on whether the wrapped `acc * acc` reaches `folded`.
   */
  public long foldLongsB(long[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 79000047;
    int key = bits ^ 0x4b571ef;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long raw = values[n - 1 - i];
      int folded = (int) (raw ^ raw >>> 32);
      int t = seed + key + (Integer.reverseBytes(key) ^ key);
      int mode = t - key & 3;
      if (mode == 0) {
        t -= Integer.rotateRight(key, key & 0x1f);
      } else if (mode == 1) {
        key += (key + t) * 3 - (acc - t);
      } else if (mode == 2) {
        t += Integer.reverseBytes(t) ^ acc;
      } else {
        key -= (key + folded) * 171 + (acc + acc) * 485;
      }
      if (acc * acc >= folded) {
        key += key - seed ^ t << (key & 0x1f);
        acc ^= t + folded;
      } else {
        int sum = key + t;
        acc += sum - sum;
      }
      int u = key + (key ^ key);
      // `state` is rebuilt from `t` and the folded input only, and then feeds the next `key`.
      state = (t + folded) * 547;
      key = u - ((u + u) * 237 + ((acc | state) ^ acc & 0x3bb));
    }
    return (long) (Integer.rotateLeft(acc, 29) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Builds `t`, `u` and `c` from `value`, `seed` and a constant, picks how to form `z`, then runs
   * three rounds that adjust `t` or `c`.
   */
  public int mixSingleD(int value) {
    int key = seed ^ value;
    int reversed = Integer.reverseBytes(key);
    int acc = reversed ^ 0x4b573fb;
    int t = key + (reversed ^ ((acc | value) ^ acc & 0x356));
    int u = acc + (((t | value) ^ t & 0x364) + (acc ^ seed));
    // Shifts bind before XOR, so this XORs the rotated constant, `u << (value & 31)` and the
    // constant `0x4b573fb`.
    int c = Integer.rotateRight(79000571, seed & 0x1f) ^ u << (value & 0x1f) ^ 0x4b573fb;
    int z;
    if (((c | u) ^ c & 0x44) < t) {
      z = (Integer.bitCount(value) ^ u) + Integer.rotateLeft(c, u & 0x1f) ^ u;
      c += c * c - (t - c);
    } else {
      z = u - (c - c ^ t >> (u & 0x1f));
    }
    for (int i = 0; i < 3; i++) {
      // Signed test of `z ^ seed` against the round index 0..2; values at or below it send the
      // round to the `c` update.
      if ((z ^ seed) > i) {
        t -= z - c + (Integer.reverse(seed) ^ z);
      } else {
        c += z >>> (c & 0x1f);
      }
    }
    return t ^ Integer.rotateLeft(c, 15) - z;
  }

  /**
   * Unlike `foldLongs` and `foldLongsB`, this reads the first 32 longs front to back. Each is
   * folded to 32 bits, and its low five bits set a rotation of `t`.
   */
  public long foldLongsC(long[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 79000179;
    int key = bits ^ 0x4b57273;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long raw = values[i];
      int folded = (int) (raw ^ raw >>> 32);
      int t = Integer.rotateLeft(state, state & 0x1f) ^ key;
      for (int j = 2; j > 0; j--) {
        if (acc + acc < 26) {
          state += (t + t) * 377;
        } else {
          acc -= state + state ^ t + j;
        }
      }
      int shift = folded & 0x1f;
      // Overwrites `state` with `t` rotated right by the folded input's low five bits, so each
      // element's bits steer the mix.
      state = Integer.rotateRight(t, shift);
      int u = t + (acc + folded) * 249;
      for (int j = 0; j < 4; j++) {
        int s = acc ^ ((state | folded) ^ state & 0x2ad);
        acc = s - (u + s - (state + state) * 923);
      }
      acc += (state >> shift) + Integer.rotateRight(state, u & 0x1f);
      // Combines `acc`, `state` and `folded` with fixed bit masks, adds `u`, and carries the
      // result to the next element through `key`.
      key = ((acc | acc) ^ acc & 0x1e6) - ((folded | state) ^ state & 0x4d) + u;
    }
    return (long) (Integer.rotateLeft(acc, 7) + key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Returns an int directly rather than running the GCD finish. `a`, `b` and `seed` are combined
   * into `mixed`, and one of four mode branches is selected from `mixed + acc`.
   */
  public int pairMixE(int a, int b) {
    int mixed = b ^ a ^ seed;
    int bits = Integer.bitCount(mixed);
    int acc = 78999983;
    int key = bits ^ 0x4b571af;
    Integer.rotateRight(key, mixed & 0x1f);
    for (int i = 0; i < 2; i++) {
      acc ^= seed + acc;
    }
    int t = mixed + acc;
    int mode = t & 3;
    if (mode == 0) {
      mixed = key + a;
    } else if (mode == 1) {
      mixed = (acc >> (seed & 0x1f)) - Integer.rotateLeft(mixed, a & 0x1f);
    } else if (mode == 2) {
      key ^= t * 109;
    } else if (mode == 3) {
      mixed += acc >>> (seed & 0x1f) ^ (mixed + seed) * 325;
    } else {
      acc += (acc + a) * 465 - (key + acc) * 191;
    }
    int u = acc + ((mixed << (seed & 0x1f)) - (seed ^ key));
    // `+` and `-` bind before `^`, so the rotated term minus `((a + u) * 921 ^ key)` is XORed with
    // `mixed`.
    return mixed ^ Integer.rotateLeft(u - ((u | mixed) ^ u & 0x1d9), 4) - ((a + u) * 921 ^ key);
  }

  /**
   * A single straight-line expression with no loops or branches: `a` appears in `base`, `u` and
   * `w`, and `b` enters only through `mixed`.
   */
  public int pairMixF(int a, int b) {
    int mixed = b ^ a ^ seed;
    int key = Integer.reverse(mixed) ^ 0x4b57131;
    int base = 78999857 + a;
    int shifted = mixed >> (key & 0x1f);
    int t = mixed ^ Integer.bitCount(base);
    int u = base + (Integer.rotateRight(base, a & 0x1f) ^ ((seed | t) ^ t & 0x16f));
    int w = t ^ ((shifted | a) ^ shifted & 0x178 ^ (shifted ^ u));
    return Integer.rotateLeft(u + ((w ^ w) - (a ^ u)), 5) + (shifted - (w + 1) * 431) ^ w;
  }

  /**
   * Runs four rounds on `acc` and `key` driven by `seed`, then combines `key`, a rotated `acc` and
   * `u`.
   */
  public int mixSingleE(int value) {
    int key = value ^ seed;
    int bits = Integer.bitCount(key);
    int acc = 78999891;
    int k = bits ^ 0x4b57153;
    int t = k - (78999891 >> (k & 0x1f));
    for (int i = 0; i < 4; i++) {
      acc -= key - acc + (Integer.bitCount(t) ^ t);
      key ^= Integer.rotateRight(acc, seed & 0x1f) + (seed + acc) * 365;
    }
    int rounds = 2;
    int u;
    do {
      u = ((key | acc) ^ key & 0x64) - key * seed;
    } while (--rounds > 0);
    // `acc ^ acc` cancels, so `w` is `acc` rotated right by `seed`'s low five bits.
    int w = acc ^ acc ^ Integer.rotateRight(acc, seed & 0x1f);
    int z = u + Integer.rotateLeft(key, seed & 0x1f);
    return key ^ Integer.rotateLeft(w, 11) - z;
  }
}
