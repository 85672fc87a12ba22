/*
 * Scrambles ints, longs, strings, byte arrays, doubles, int matrices and string maps into derived
 * outputs: hashes, packed 64-bit digests, token counts, buckets, chunked strings, sorted arrays
 * and Euclid-based results. Every method seeds its working registers from the public `state` field
 * plus fixed constants. It then runs add, xor, rotate and multiply rounds over each element and
 * builds the result from the final registers. No method assigns `state` or keeps anything between
 * calls, so call order does not matter, but reassigning `state` changes every later result. Inputs
 * are capped at 32 elements, 64 characters or 16x16 cells, null input is treated as empty, and all
 * int arithmetic wraps silently.
 */
package app.hash74;

import app.hash54.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds one mutable int that every method reads as its starting mix value. Calls are independent
 * of one another, and the same inputs with the same `state` give the same output; mixWithHelper
 * also depends on what IntMixer2.mixInt returns.
 */
public final class MixHasher {
  /**
   * Public and non-final, so callers may reassign it. Methods read it at call time, and some
   * re-read it inside their loops, so its value directly changes outputs. With the initial value,
   * `state & 0x1f` is 30 and Integer.highestOneBit(state) is 524288.
   */
  public int state = 563870;
  /**
   * Set only by the constructor. The `seed` parameters of scrambleBytes and mixBytes shadow this
   * field inside those methods.
   */
  public final long seed;

  public MixHasher() {
    seed = 519700974L;
  }

  /**
   * Returns a long whose high 32 bits come from mixing acc, h and mix, and whose low 32 bits are
   * the final mix. For null or empty input the loop is skipped, so the result depends only on
   * `state`.
   */
  public long digestLongs(long[] values) {
    int acc = state;
    int mix = 519701921;
    int h = Integer.reverse(acc) ^ 0x1efa05a1;
    int limit = (values == null) ? 0 : Math.min(values.length, 32);
    // walks the first `limit` values from last to first
    for (int i = 0; i < limit; i++) {
      // Index limit-1-i goes from limit-1 down to 0, so elements past position 31 are never read.
      long v = values[limit - 1 - i];
      // Xors the upper half of the long into the lower half so both halves affect the hash.
      // Different longs can fold to the same int: 0x0000000100000001L gives 1 ^ 1 in the low word,
      // which is 0.
      int folded = (int) (v ^ v >>> 32);

      // Runs twice, with k = 1 and then 0. The rotation distance is acc's low five bits, which
      // stay fixed within this inner loop.
      for (int k = 1; k >= 0; k--) {
        h = h - Integer.rotateRight(h, acc & 0x1f) + (acc + k) * 153;
      }

      int t = h + (mix * folded + (h ^ folded));
      int current = state;
      int u = acc - (((mix | current) ^ mix & 0x103) - (mix + mix) * 521);
      // bitCount is 0..32 and never sets the sign bit, so the xor is <= 0 exactly when u is
      // negative or u equals that bit count.
      if ((Integer.bitCount(current) ^ u) <= 0) {
        acc = mix * mix + (u >> (u & 0x1f));
      } else {
        acc = u + (t - (mix ^ u));
      }
      mix += Integer.rotateRight(acc, mix & 0x1f) - (mix - folded);
      h = t - Integer.rotateRight(acc, acc & 0x1f);
    }
    // Shift binds tighter than ^, and & tighter than ^. Masking mix with 0xffffffffL zero-extends
    // it, so a negative mix such as -1 fills only the low word (0xffffffffL) and does not flip the
    // high word.
    return (long) (Integer.rotateLeft(mix, 7) - h ^ acc) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Mixes x with `state` through four conditional rounds and three subtract rounds, then rotates
   * the result left by 24. The rotation distance in the last step comes from x itself.
   */
  public int mixInt(int x) {
    int h = state ^ x;
    int m = Integer.reverseBytes(h) ^ 0x1efa0392;
    // Parses as 519701394 - ((519701394 - h) ^ (h << 18)), because subtraction binds tighter than
    // shift and shift tighter than ^.
    int k = 519701394 - (519701394 - h ^ h << 18);

    int round = 4;
    // The body runs four times, with round = 4, 3, 2, 1. round only enters the else branch.
    do {
      if ((k + h) * 865 != k) {
        h -= state + m ^ (h ^ k);
      } else {
        m = (h | round) ^ h & 0x22d;
      }
    } while (--round > 0);

    // Taken from the original x, not from the mixed h, so x's low five bits choose the rotation at
    // the end.
    int shift = x & 0x1f;
    Integer.reverseBytes(m);

    // state does not change, so every pass rotates h by the same distance (30 with the initial
    // state).
    for (int i = 0; i < 3; i++) {
      m -= k - m - Integer.rotateRight(h, state & 0x1f);
    }

    return Integer.rotateLeft(k - (Integer.rotateRight(h, shift) ^ ((h | k) ^ h & 0x273)), 24) ^ h ^ h - m;
  }

  /**
   * Counts the first 32 tokens in insertion order. Each key is the trimmed token plus one or two
   * hex digits (0 to 1f) taken from the running mix. The suffix changes from position to position,
   * so equal tokens share a count only when their suffixes also match.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int acc = state;
    int mix = 519701467;
    int h = Integer.bitCount(acc) ^ 0x1efa03db;

    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      // A null token hashes as 0 and later keys as the empty string plus its suffix.
      int hash = (token == null) ? 0 : token.hashCode();
      mix = ((mix | h) ^ h & 0xb6) - (Integer.reverse(hash) ^ acc);

      for (int k = 0; k < 2; k++) {
        // & binds tighter than ^, so the left side is acc with the bits of 0x71 cleared. Clearing
        // bits only lowers a two's-complement value, so this branch runs exactly when acc has any
        // of those bits set: acc = 0x10 takes it, acc = 0x80 does not.
        if (((acc | acc) ^ acc & 0x71) < acc) {
          acc -= Integer.rotateRight(mix, hash & 0x1f) - (state ^ h);
        } else {
          mix ^= ((state | h) ^ h & 0x10a) - (mix + h) * 201;
        }
      }

      int t = acc - (h + h);
      // Parses as t ^ ((t + t) ^ (h << (t & 0x1f))). Java masks the shift distance to five bits
      // anyway.
      acc = t ^ (t + t ^ h << (t & 0x1f));

      int round = 4;
      do {
        if ((state ^ h) <= acc) {
          h ^= (acc << (acc & 0x1f)) + (mix + hash);
        } else {
          h += mix >> (mix & 0x1f) ^ (h ^ acc);
        }
      } while (--round > 0);

      h -= (acc + mix) * 425 + (Integer.bitCount(mix) ^ h);

      String s = tokens[i];
      // Trimming means " ab" and "ab" can map to the same key when their suffixes agree. The &
      // 0x1f limits the suffix to 0..31, so toHexString gives "0" to "f" or "10" to "1f".
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 17) + h ^ acc) & 0x1f);
      // A first occurrence stores 1. Each repeat of an identical key adds one to the stored count.
      Integer prev = counts.get(key);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Puts the first 32 ints, read from last to first, into keys 0..8 of a TreeMap, so iteration
   * returns keys in ascending order. Each stored entry is value ^ mod as it stood after that step,
   * not the original int.
   */
  public Map<Integer, List<Integer>> bucketByModulo(int[] ints) {
    int acc = state;
    int mod = Integer.bitCount(acc) ^ 0x1efa030b;

    int limit = (ints == null) ? 0 : Math.min(ints.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();

    for (int i = 0; i < limit; i++) {
      int value = ints[limit - 1 - i];
      // acc cancels out of acc ^ (acc ^ mod), so t always equals mod here.
      int t = acc ^ (acc ^ mod);
      acc = t - (519701259 * t ^ Integer.rotateLeft(519701259, 11))
          - (((0x1efa030b | value) ^ 0x308) - ((mod | mod) ^ mod & 0x1ec));

      // Three rounds feed acc and mod into each other. Each pass recomputes mod from the acc left
      // by the previous pass.
      for (int j = 0; j < 3; j++) {
        mod = 519701259 - acc;
        acc += mod + acc + mod * acc;
      }

      // state ^ mod equals mod exactly when state is 0, so the first branch runs only if a caller
      // has set `state` to 0.
      if ((state ^ mod) == mod) {
        acc ^= Integer.rotateRight(519701259, acc & 0x1f) ^ ((0x1efa030b | acc) ^ 0x10b);
        mod -= (state + acc) * 883 - 1039402518;
      } else {
        mod += Integer.bitCount(519701259) ^ 0x1efa030b;
      }

      // Clearing the sign bit before % 9 keeps the key in 0..8. A negative remainder would
      // otherwise appear; a masked value of 20, for example, gives key 2.
      int key = ((Integer.rotateLeft(519701259, 1) - mod ^ acc) & 0x7fffffff) % 9;

      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      // The original value can be recovered only by xoring again with this same step's mod.
      bucket.add(Integer.valueOf(value ^ mod));
    }
    return buckets;
  }

  /**
   * Returns the index of the last of the first 32 elements whose mixed value equals token, or -1
   * when none does. Later matches overwrite earlier ones, and the mix state carries from element
   * to element, so the result depends on the whole prefix read so far.
   */
  public int indexOfMatch(int[] values, int token) {
    int h = state ^ token;
    int mix = 519701021;
    int k = Integer.reverse(h) ^ 0x1efa021d;

    int limit = (values == null) ? 0 : Math.min(values.length, 32);
    int matchIndex = -1;

    for (int i = 0; i < limit; i++) {
      int v = values[i];
      // Simplifies to k + v - state, since h appears once added and once subtracted.
      int t = h - (state + h - (k + v));

      for (int j = 0; j < 4; j++) {
        // The condition does not change inside this loop, so all four passes take the same branch.
        if ((state + t) * 545 > 14) {
          mix ^= k - mix;
        } else {
          mix = (mix ^ k) - mix * t;
        }
      }

      h = t ^ Integer.rotateLeft(k, k & 0x1f);

      int pass = 2;
      do {
        if (((h | pass) ^ h & 0x9e) < mix) {
          h -= (k + k) * 677;
        } else {
          mix ^= k - mix;
        }
      } while (--pass > 0);

      mix ^= (v | mix) ^ mix & 0x11f;

      // Subtraction binds tighter than ^, so this compares ((rotateLeft(mix, 29) - k) ^ h) with
      // token.
      if ((Integer.rotateLeft(mix, 29) - k ^ h) == token) {
        matchIndex = i;
      }
    }
    return matchIndex;
  }

  /**
   * Mixes x with `state` and picks one of three update paths from the low two bits of a * x. The
   * result xors a fixed rotated constant with c and r.
   */
  public int mixBits(int x) {
    int s = state ^ x;
    int t = Integer.bitCount(s) ^ 0x1efa0434;
    // s - s is 0, so a starts equal to s.
    int a = s + (s - s);
    // b is in 0..3: 0 takes the outer else, 1 the inner else, and 2 or 3 the first branch.
    int b = a * x & 3;
    if (b != 0) {
      if (b != 1) {
        a += t + x + 519701556 * t;
      } else {
        t ^= t - state ^ (Integer.reverseBytes(519701556) ^ t);
      }
    } else {
      t = Integer.reverseBytes(t) ^ 0x1efa0434 ^ t * t;
    }
    // Integer.lowestOneBit(0) is 0, so x = 0 adds (t) - (0x1efa0434) to a.
    int c = a + ((Integer.lowestOneBit(x) ^ t) - (Integer.lowestOneBit(x) ^ 0x1efa0434));
    int r = t + (Integer.rotateLeft(519701556, c & 0x1f) - (Integer.bitCount(c) ^ c));
    return Integer.rotateLeft(519701556, 18) ^ c ^ r;
  }

  /**
   * Hashes up to the first 64 characters of input, with x and `state` as the starting h. A null
   * input hashes the same as an empty string, giving rotateLeft(mix, 10) ^ h ^ k from the starting
   * values.
   */
  public int hashString(String input, int x) {
    int h = x ^ state;
    int mix = 519701539;
    int k = Integer.reverse(h) ^ 0x1efa0423;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);

    for (int i = 0; i < limit; i++) {
      char c = input.charAt(i);
      // Equals mix with the bits of 0xe7 cleared, since & binds tighter than ^.
      int t = (mix | mix) ^ mix & 0xe7;
      int round = 2;
      do {
        // The rotation uses only the char's low five bits, so 'A' (65) and 'a' (97) both rotate by
        // 1.
        h = h - t ^ Integer.rotateRight(mix, c & 0x1f);
        t += (mix ^ round) - (t - h);
      } while (--round > 0);
      int u = h ^ mix * h - (Integer.bitCount(h) ^ t);
      // An unsigned shift by state's low five bits. With the initial state that is 30, which
      // leaves mix holding only t's top two bits, a value from 0 to 3.
      mix = t >>> (state & 0x1f);
      h = u - ((mix ^ t) + (u - t));
      k = t ^ mix >>> (t & 0x1f);
    }
    return Integer.rotateLeft(mix, 10) ^ h ^ k;
  }

  /**
   * Counts tokens the same way as countTokens: trimmed text plus a 0..1f hex suffix, in a
   * LinkedHashMap. The mix rounds and the suffix rotation differ, so the same tokens can land
   * under different keys than countTokens gives.
   */
  public Map<String, Integer> countTokensHashed(String[] tokens) {
    int acc = state;
    int mix = 519701820;
    int h = Integer.reverse(acc) ^ 0x1efa053c;

    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      int hash = (token == null) ? 0 : token.hashCode();
      // Parses as acc ^ ((reverse(hash) ^ acc) - (acc - h)).
      int t = acc ^ (Integer.reverse(hash) ^ acc) - (acc - h);
      Integer.rotateRight(mix, state & 0x1f);
      Integer.reverse(state);

      // Four self-rotations of h. Each distance is h's own low five bits at that moment.
      for (int f = 0; f < 4; f++) {
        h += Integer.rotateRight(h, h & 0x1f);
      }
      h ^= mix + mix;

      int current = state;
      acc = t + (t - hash);
      mix = mix ^ ((t | current) ^ t & 0x8b) ^ Integer.rotateLeft(acc, current & 0x1f);

      // Runs once, with f = 0, so the test is simply h * 921 >= 24 under wrapping multiplication.
      for (int f = 0; f < 1; f++) {
        if ((h + f) * 921 >= 24) {
          h = h ^ state ^ acc * mix;
        } else {
          mix -= (h ^ mix) - (Integer.lowestOneBit(mix) ^ h);
        }
      }

      String s = tokens[i];
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 29) + h ^ acc) & 0x1f);
      Integer prev = counts.get(key);
      int newVal = 1;
      if (prev != null) {
        newVal = 1 + prev.intValue();
      }
      counts.put(key, newVal);
    }
    return counts;
  }

  /**
   * Splits the first 64 characters into consecutive pieces. Joined back together, the pieces give
   * that prefix again, and no piece is empty. Null or empty input returns an empty list.
   */
  public List<String> splitChunks(String input) {
    int acc = state;
    int mix = 519701068;
    int h = Integer.reverse(acc) ^ 0x1efa024c;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);

    List<String> chunks = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = input.charAt(i);
      for (int k = 0; k < 4; k++) {
        // & binds tighter than both ^ operators, and + binds tighter than ^, so this is (acc |
        // mix) ^ (acc & 0x3bd) ^ (state + mix).
        h -= (acc | mix) ^ acc & 0x3bd ^ state + mix;
        mix += ((acc | acc) ^ acc & 0x361) - (acc >> (mix & 0x1f));
      }
      mix = mix + (h - state - (acc ^ c)) ^ Integer.rotateLeft(acc, c & 0x1f);
      h = h ^ (acc ^ acc) ^ acc + c;
      buf.append(c);
      // After each appended char, bit 1 of the mixed value decides: when it is clear, the buffered
      // text becomes a chunk.
      if (((Integer.rotateLeft(mix, 31) ^ acc ^ h) & 2) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    // Flushes the last run, which has no closing bit. The length check keeps an empty chunk out of
    // the list.
    if (buf.length() > 0) {
      chunks.add(buf.toString());
    }
    return chunks;
  }

  /**
   * Returns a new array holding each of the first 32 inputs times a factor (1..128) / (|h| + 1).
   * The denominator is at least 1, so no division by zero occurs; NaN inputs stay NaN.
   */
  public double[] scaleDoubles(double[] values) {
    int acc = state;
    int mix = 519700989;
    int h = Integer.bitCount(acc) ^ 0x1efa01fd;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // Keeps only the low 32 bits of the IEEE bit pattern, so 0.0, 1.0 and 2.0 all fold to 0.
      int folded = (int) Double.doubleToLongBits(values[i]);
      h = h - acc + (acc >> (acc & 0x1f)) - (mix ^ folded ^ (acc ^ folded));

      for (int k = 0; k < 1; k++) {
        if (state * acc <= 8) {
          h -= (acc + mix) * 913 + (acc << (h & 0x1f));
        } else {
          // acc ^ acc is 0, so this branch resets h to 0.
          int zero = acc ^ acc;
          h = zero - zero;
        }
      }

      int t = mix ^ (mix + folded) * 655;
      mix = t + ((t | folded) ^ t & 0x3b9);

      // parts is filled from h before the loop. Since h ^ parts[k] ^ h equals parts[k], the loop
      // leaves h equal to acc - folded.
      int[] parts = {h + acc, acc - folded};
      for (int k = 0; k < 2; k++) {
        h ^= parts[k] ^ h;
      }

      // Math.abs is applied after widening to double, so h = Integer.MIN_VALUE gives 2147483648.0
      // instead of a negative value. Example: with mixed bits 0 and h = 0, the factor is 1 / 1 and
      // the value is unchanged.
      out[i] = values[i] * (((Integer.rotateLeft(mix, 6) + h ^ acc) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Maps each of the first 32 ints to a mixed value, then sorts those mixed values. The returned
   * array holds mixed values, not the inputs, and its length is the capped count.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int acc = state;
    int mix = 519701422;
    int h = Integer.reverseBytes(acc) ^ 0x1efa03ae;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = mix - ((h + h) * 809 ^ mix + mix);
      int current = state;
      mix = t + ((t | current) ^ t & 0xf8) - (acc + current);
      // Shifts acc left by state's low five bits (30 with the initial state) and subtracts that
      // from acc.
      int s = acc - (acc << (current & 0x1f));

      int sel = (s + s) * 187 & 3;
      if (sel == 0) {
        mix = Integer.bitCount(v) ^ s ^ ((h | h) ^ h & 0x22a);
      } else if (sel == 1) {
        h ^= (Integer.reverseBytes(mix) ^ s) + (mix - h);
      } else if (sel == 2) {
        h = Integer.rotateRight(mix, v & 0x1f);
        h ^= v + mix;
      } else {
        s -= s + h + ((s | h) ^ s & 0x11e);
      }

      acc = s - ((s | h) ^ s & 0x1f3);
      out[i] = Integer.rotateLeft(mix, 27) - h ^ acc;
    }

    // selection sort
    for (int i = 0; i < n; i++) {
      // Strict comparison keeps the earliest of equal candidates. n is at most 32, so the
      // quadratic scan stays small. Ascending [3, 1, 2] becomes [1, 3, 2] after the first pass and
      // [1, 2, 3] after the second.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
          best = j;
        }
      }
      // Swaps even when best == i, which leaves the array unchanged.
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }

  /**
   * Seeds the mix with IntMixer2.mixInt(seedInput) xored into `state`. It then runs four subtract
   * rounds on mix and combines mix, v and w. A new IntMixer2 is built on every call.
   */
  public int mixWithHelper(int seedInput) {
    int helper = new IntMixer2().mixInt(seedInput);
    int h = state ^ helper;
    int mix = 519701832;
    int k = Integer.reverse(h) ^ 0x1efa0548;
    int c = (k >> 8) + (h >>> (k & 0x1f));
    // Parses as h ^ ((lowestOneBit(helper) ^ h) - (h + 519701832) * 75).
    int t = h ^ (Integer.lowestOneBit(helper) ^ h) - (h + 519701832) * 75;
    int u = c + Integer.rotateRight(c, state & 0x1f);

    int round = 4;
    do {
      if (t + round != t) {
        mix -= (u + mix) * 495 - (t - helper);
      } else {
        mix += Integer.bitCount(t) ^ u ^ (state ^ mix);
      }
    } while (--round > 0);

    int v = u - ((Integer.reverse(helper) ^ t) + (t ^ mix));
    int shift = mix & 0x1f;
    int w = t ^ Integer.rotateRight(t, shift);
    Integer.rotateRight(v, shift);
    for (int i = 0; i < 3; i++) {
      w = ((state | mix) ^ mix & 0x13) - (mix ^ v);
    }
    return Integer.rotateLeft(mix, 15) + v ^ w;
  }

  /**
   * Spreads up to 64 steps over three counters. Each step adds (h & 3) + 1, a value from 1 to 4,
   * to the counter that the mixed registers select.
   */
  public int[] bucketCounts(String input) {
    int acc = state;
    int mix = 519701347;
    int h = Integer.reverseBytes(acc) ^ 0x1efa0363;
    if (input == null) {
      input = "";
    }
    int n = Math.min(input.length(), 64);
    int[] counts = new int[3];

    for (int i = 0; i < n; i++) {
      input.charAt(n - 1 - i);
      for (int k = 0; k < 3; k++) {
        mix -= h ^ h;
      }
      acc -= Integer.rotateRight(h, mix & 0x1f);
      mix ^= (mix ^ mix) - (h + h) * 229;
      h ^= (state + acc) * 155;
      // Clearing the sign bit before % 3 keeps the index in 0..2, so the array write cannot go out
      // of bounds.
      counts[((Integer.rotateLeft(mix, 28) ^ acc ^ h) & 0x7fffffff) % 3] += (h & 3) + 1;
    }
    return counts;
  }

  /**
   * Returns the greatest common divisor of two offset operands, xored with a mixed int. The
   * offsets keep both operands at least 1, so zero inputs still terminate.
   */
  public long gcd(int x, int y) {
    int mix = x ^ y ^ state;
    int acc = Integer.bitCount(mix) ^ 0x1efa0273;
    int t = mix + (Integer.rotateLeft(mix, acc & 0x1f) - (mix - acc));
    int u = 519701107 + t;
    Integer.lowestOneBit(state);
    for (int i = 0; i < 2; i++) {
      acc ^= u;
    }
    int sel = (acc ^ acc) & 3;
    if (sel != 0) {
      if (sel != 1) {
        acc += t << (state & 0x1f);
      } else {
        t += ((t | acc) ^ t & 0x1eb) + ((0x1efa0273 | acc) ^ 0x270);
      }
    } else {
      t = acc + 519701107;
    }
    int w = t + 519701107 - (Integer.reverse(acc) ^ acc) - (acc ^ acc ^ Integer.rotateRight(acc, state & 0x1f));

    // Euclid's algorithm on the adjusted operands
    long p = Math.abs((long) x) + (w & 0xff) + 1L;
    // q is |y| + 116, so it is at least 116. Widening to long before Math.abs makes
    // Integer.MIN_VALUE give 2147483648 instead of staying negative.
    long q = Math.abs((long) y) + 115 + 1L;
    // Classic Euclid: with p = 12 and q = 18, the pairs go (18, 12), (12, 6), (6, 0), and the
    // method returns 6 xored with the mix term. q shrinks strictly each pass, so the loop ends.
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        // The int in parentheses is sign-extended when xored with the long gcd, so a negative mix
        // term sets all 32 high bits of the result.
        return prev ^ (w ^ Integer.rotateLeft(519701107, 23) - acc);
      }
      q = prev % p;
    }
  }

  /**
   * Produces one output byte for each of the first 32 input bytes. The three registers carry from
   * byte to byte, so each output depends on every earlier byte and on key.
   */
  public byte[] transformBytes(byte[] d, int key) {
    int h = key ^ state;
    int mix = 519701106;
    int k = Integer.reverseBytes(h) ^ 0x1efa0272;

    int n = (d == null) ? 0 : Math.min(d.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = d[i];
      // b is sign-extended when promoted, so byte -1 acts as 0xffffffff in the | and &.
      int t = h - ((h | b) ^ h & 0x3c);
      // Values 0 and 1 take their own branches; 2 and 3 both take the last one.
      int branch = (k ^ t) & 3;
      if (branch == 0) {
        k ^= mix << (t & 0x1f);
      } else if (branch == 1) {
        k = mix - b - (k & 0x76 ^ (b | k));
      } else {
        mix += (k ^ k) - (mix >>> (mix & 0x1f));
      }
      k = k ^ ((state | mix) ^ mix & 0x2f7 ^ Integer.rotateRight(k, t & 0x1f)) ^ (mix ^ t);
      h = t + ((state | mix) ^ mix & 0x1c);
      // The cast keeps the low eight bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(mix, 4) ^ h ^ k);
    }
    return out;
  }

  /**
   * Copies entries into a LinkedHashMap in the input's iteration order. Each new key is prefix +
   * key + the unsigned hex of a mixed int, and each value is the entry's value as a string. If two
   * entries produce the same new key, the later put replaces the earlier one.
   */
  public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
    int acc = state;
    int mix = 519701547;
    int h = Integer.reverse(acc) ^ 0x1efa042b;

    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns the empty map before the prefix is checked. A null prefix is treated as
    // empty.
    if (input == null) return out;
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> e : input.entrySet()) {
      // String.valueOf turns a null key into "null", which is then hashed like any other key.
      String key = String.valueOf(e.getKey());
      mix += h << (key.hashCode() & 0x1f);
      int t = acc ^ ((h | mix) ^ h & 0xc5) + (h + h) * 881;
      for (int i = 0; i < 3; i++) {
        if (Integer.rotateLeft(h, t & 0x1f) >= h) {
          t ^= mix + h - (h - state);
        } else {
          mix += mix * mix;
        }
      }
      acc = t ^ mix + t;
      // toHexString prints the int unsigned with no leading zeros, so the suffix is 1 to 8 hex
      // digits, and -1 gives "ffffffff".
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 5) + h ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Produces one output byte for each of the first 32 input bytes from registers seeded by the
   * seed parameter and `state`. Here the parameter shadows the field of the same name.
   */
  public byte[] scrambleBytes(byte[] data, int seed) {
    int h = seed ^ state;
    int mix = 519701295;
    int k = Integer.reverseBytes(h) ^ 0x1efa032f;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = data[i];
      if (Integer.rotateLeft(mix, k & 0x1f) > k) {
        k = h + h - (Integer.bitCount(h) ^ mix);
      } else {
        mix = k & 0x33a ^ (state | k);
      }

      int[] parties = new int[2];
      int prod = mix * k;
      // prod ^ prod is 0, so h restarts at 0 for every byte and both parties entries hold 0. The
      // loop that follows then leaves h at -1430 * k.
      h = prod ^ prod;
      int t = mix ^ Integer.rotateLeft(mix, k & 0x1f);
      parties[0] = (h + h) * 479;
      parties[1] = h >>> (state & 0x1f);
      for (int j = 0; j < 2; j++) {
        h += (k ^ k) - (parties[j] + k) * 715;
      }
      mix = t + (state ^ t);
      out[i] = (byte) (Integer.rotateLeft(mix, 27) ^ h ^ k);
    }
    return out;
  }

  /**
   * Returns min(64, max(0, reps)) packed longs, so a negative or zero reps yields an empty list. j
   * counts down from limit-1 to 0 and feeds each step.
   */
  public List<Long> digestSequence(int reps) {
    int h = state ^ reps;
    int mix = 519701573;
    int k = Integer.reverseBytes(h) ^ 0x1efa0445;

    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, reps));

    for (int i = 0; i < limit; i++) {
      int j = limit - 1 - i;
      Integer.highestOneBit(mix + (k - mix ^ mix * mix));
      int rotated = Integer.rotateRight(h, state & 0x1f);
      if (Integer.rotateLeft(k, j & 0x1f) <= k) {
        h = (h ^ h + k) + (rotated ^ rotated);
      } else {
        rotated ^= (k >> (h & 0x1f)) + (Integer.reverse(rotated) ^ rotated);
      }
      for (int r = 0; r < 3; r++) {
        // Each pass xors h with itself shifted by state's low five bits (30 with the initial
        // state).
        h ^= h << (state & 0x1f);
      }
      mix = rotated - (j ^ h ^ Integer.rotateRight(rotated, h & 0x1f));
      // Packs like digestLongs: the high word is (rotateLeft(mix, 9) - k) ^ h and the low word is
      // mix, zero-extended.
      out.add(Long.valueOf((long) (Integer.rotateLeft(mix, 9) - k ^ h) << 32 ^ mix & 0xffffffffL));
    }
    return out;
  }

  /**
   * Builds prefixed keys as prefixKeys does, but with its own mixing of each key's hashCode. Entry
   * order, null handling and the rule that a later key overwrites an earlier one are the same.
   */
  public Map<String, String> prefixKeysHashed(Map<String, String> input, String prefix) {
    int acc = state;
    int mix = 519701733;
    int h = Integer.bitCount(acc) ^ 0x1efa04e5;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hc = key.hashCode();
      int t = (acc ^ (acc + hc) * 311) + ((mix | mix) ^ mix & 0x1c7);
      for (int i = 0; i < 2; i++) {
        t ^= Integer.rotateRight(t, h & 0x1f);
      }
      mix += ((t | h) ^ t & 0x31b) + (t >>> (t & 0x1f));
      // i goes 2, 1, 0. Each pass compares the masked value of t against i and either adds mix to
      // t or subtracts t ^ h.
      for (int i = 2; i >= 0; i--) {
        if (((t | h) ^ t & 0x199) > i) {
          t += mix;
        } else {
          t -= t ^ h;
        }
      }
      h += (hc + t) * 833;
      acc = t + (h ^ t);
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 19) + h ^ acc), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Mixes the first 32 bytes with registers seeded from the seed parameter and `state`. Each
   * output byte depends on every byte before it.
   */
  public byte[] mixBytes(byte[] input, int seed) {
    int h = seed ^ state;
    int mix = 519701095;
    int k = Integer.bitCount(h) ^ 0x1efa0267;

    int n = (input == null) ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = input[i];
      if (((mix | h) ^ mix & 0x390) > h) {
        mix -= h - k - (mix + mix);
      } else {
        h ^= state + mix;
      }
      mix -= h ^ b;
      // b is sign-extended, so a negative byte multiplies as a negative int.
      k += mix * b - k * b;
      h = (h ^ mix * mix + (h ^ k)) - Integer.rotateLeft(k, b & 0x1f);
      out[i] = (byte) (Integer.rotateLeft(mix, 26) - k ^ h);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 elements whose mixed value equals needle, or -1. The
   * array's values are read but never enter the mix, so only position and needle drive the
   * comparison.
   */
  public int findIndex(int[] arr, int needle) {
    int h = state ^ needle;
    int mix = 519701957;
    int k = Integer.bitCount(h) ^ 0x1efa05c5;

    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
    int hit = -1;

    for (int i = 0; i < limit; i++) {
      int v = arr[i];
      int round = 4;
      do {
        // round goes 4, 3, 2, 1 and sets the rotation distance for each test.
        if (Integer.rotateRight(h, round & 0x1f) <= k) {
          h += ((h | k) ^ h & 0x199) + h * h;
        } else {
          k ^= (h | k) ^ h & 0x17f;
        }
      } while (--round > 0);

      int t = k + (state * mix ^ (h + h) * 531);
      for (int j = 0; j < 3; j++) {
        mix += t ^ mix;
        h -= (mix + t) * 523;
      }
      k = Integer.rotateLeft(t, mix & 0x1f);
      int u = h ^ Integer.rotateLeft(h, state & 0x1f) - (k ^ h);
      h = u - ((k ^ u) + (u - mix));

      if ((Integer.rotateLeft(mix, 13) + k ^ h) == needle) {
        hit = i;
      }
    }
    return hit;
  }

  /**
   * Builds prefixed keys like prefixKeys, with a suffix from the key's hashCode, h and the running
   * mix. Entry order and null handling match the other prefixKeys methods.
   */
  public Map<String, String> prefixKeysMixed(Map<String, String> input, String prefix) {
    int mix = 519700979;
    int h = Integer.bitCount(state) ^ 0x1efa01f3;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) return out;
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> e : input.entrySet()) {
      String key = String.valueOf(e.getKey());
      int t = key.hashCode() | h;
      Integer.rotateLeft(h, state & 0x1f);
      for (int i = 0; i < 2; i++) {}
      int current = state;
      // mix is updated once per entry, so the suffix of each key depends on how many entries came
      // before it.
      mix += ((h | current) ^ h & 0x1f4) - mix * current;
      int u = ((t ^ h & 0x3ce ^ (Integer.lowestOneBit(current) ^ mix)) + state) * 715;
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 16) - h ^ u),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the gcd of |x| + (t & 0xff) + 1 and |y| + (w & 0xff) + 1, xored with a mixed int. Both
   * operands are at least 1, so the loop always terminates.
   */
  public long gcdBlended(int x, int y) {
    int h = x ^ y ^ state;
    // h >> (h & 0x1f) is an arithmetic shift, so a negative h stays negative here.
    int k = (Integer.reverse(h) ^ 0x1efa0368) + (h >> (h & 0x1f));
    int t = h + (Integer.lowestOneBit(state) ^ 0x1efa0368);
    if (t * x != 519701352) {
      k = k + t * t + (t >>> 8);
    } else {
      t -= (t + k) * 699 ^ Integer.rotateRight(519701352, t & 0x1f);
    }
    int u = 0x1efa0368 ^ (state ^ k);
    int v = k ^ Integer.rotateLeft(k, t & 0x1f);
    for (int i = 0; i < 2; i++) {
      if (Integer.rotateRight(u, state & 0x1f) != 5) {
        v += ((u | t) ^ u & 9) - (u - state);
      } else {
        u -= t + v;
      }
    }
    int w = ((t | x) ^ t & 0x2d0) - ((u | v) ^ v & 0x3a6);

    // Euclid's algorithm on the adjusted operands
    long p = Math.abs((long) x) + (t & 0xff) + 1L;
    // w's low byte adds 0 to 255 to the second operand, so q ranges from |y| + 1 to |y| + 256.
    long q = Math.abs((long) y) + (w & 0xff) + 1L;
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        // Parses as prev ^ (t ^ (rotateLeft(w, 24) - v)), and the int is sign-extended into the
        // long.
        return prev ^ (t ^ Integer.rotateLeft(w, 24) - v);
      }
      q = prev % p;
    }
  }

  /**
   * Maps each of the first 32 ints to a mixed int. mix and h carry from one element to the next,
   * so equal inputs at different positions usually map to different outputs.
   */
  public int[] transformInts(int[] values) {
    int mix = 519701390;
    int h = Integer.bitCount(state) ^ 0x1efa038e;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      // mix + h - (mix - v + h) simplifies to v, so t equals the current input.
      int t = mix + h - (mix - v + h);
      for (int j = 0; j < 3; j++) {
        // With the initial state, Integer.highestOneBit(state) is 524288.
        mix -= (Integer.highestOneBit(state) ^ mix) + (t ^ h);
      }
      mix -= (Integer.highestOneBit(v) ^ mix) + (Integer.highestOneBit(state) ^ mix);
      if ((Integer.highestOneBit(state) ^ h) > v) {
        h = h + (((mix | mix) ^ mix & 0x180) - (Integer.reverse(h) ^ mix)) - (mix + mix);
      } else {
        mix += t ^ mix;
      }
      // mix ^ mix is 0, and t equals v, so this subtracts 2 * v from h.
      h -= v + t + (mix ^ mix);
      out[i] = Integer.rotateLeft(mix, 13) + h ^ t;
    }
    return out;
  }

  /**
   * Splits the first 64 characters, read from last to first, into chunks. Each chunk is a reversed
   * run, and joining them gives the reversed prefix. Null or empty input returns an empty array.
   */
  public String[] splitReversed(String input) {
    int acc = state;
    int mix = 519701152;
    int h = Integer.reverse(acc) ^ 0x1efa02a0;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);

    List<String> chunks = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = input.charAt(limit - 1 - i);
      Integer.rotateRight(acc, h & 0x1f);
      for (int k = 0; k < 3; k++) {
        acc ^= acc - acc;
      }
      h = ((state | mix) ^ mix & 0x38c) + Integer.rotateRight(mix, acc & 0x1f);

      int round = 4;
      do {
        int current = state;
        // The test compares h ^ state with 23, with current re-read from `state` on each of the
        // four rounds.
        if ((h ^ current) <= 23) {
          acc -= (h ^ mix) + (current + acc);
        } else {
          h -= Integer.rotateLeft(h, acc & 0x1f);
        }
      } while (--round > 0);

      mix = (acc << (h & 0x1f)) - Integer.rotateRight(acc, state & 0x1f);
      buf.append(c);
      // A chunk closes only when bits 1 and 2 of the mixed value are both clear.
      if (((Integer.rotateLeft(mix, 22) + h ^ acc) & 6) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) {
      chunks.add(buf.toString());
    }
    // The array has exactly one entry per chunk, in the order the chunks were closed.
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Folds x and `state` into one int through a single branch on k and a final rotate-and-xor.
   * There is no loop.
   */
  public int foldInt(int x) {
    int h = state ^ x;
    int mix = 519701150;
    int k = Integer.reverse(h) ^ 0x1efa029e ^ (Integer.reverse(state) ^ h);
    int t = h ^ k * k;
    if ((t + t) * 735 <= k) {
      k -= (state + k) * 149;
      t -= 614390148;
    } else {
      mix = 519701150 - (k * 519701150 + (k - k));
    }
    // k ^ k is 0, so u equals mix.
    int u = mix ^ (k ^ k);
    // Parses as k + ((x + k) ^ (u >> (t & 0x1f))).
    int v = k + (x + k ^ u >> (t & 0x1f));
    return Integer.rotateLeft(u, 2) ^ t ^ v;
  }

  /**
   * Counts tokens like countTokens, but with suffixes from another mix, so the keys' hex digits
   * can differ for the same tokens.
   */
  public Map<String, Integer> countTokensFolded(String[] tokens) {
    int acc = state;
    Integer.bitCount(acc);
    int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    int mix = 519701674;

    for (int i = 0; i < n; i++) {
      String token = tokens[i];
      int hash = (token == null) ? 0 : token.hashCode();
      int t = acc ^ mix >>> (acc & 0x1f);
      int u = (t + mix) * 423 ^ mix << (state & 0x1f);

      for (int j = 0; j < 4; j++) {
        mix -= ((mix | hash) ^ mix & 0x3ad) + (t + mix) * 157;
        // Parses as u + (u ^ j ^ (u - j)), since subtraction binds tighter than ^.
        u += u ^ j ^ u - j;
      }

      acc = t - Integer.rotateRight(mix, t & 0x1f);

      for (int j = 0; j < 4; j++) {
        // u does not change in this loop, so after four passes acc equals its earlier value times
        // u to the fourth power, modulo 2 to the 32nd.
        acc *= u;
        mix ^= ((u | acc) ^ u & 0x26b) - ((state | mix) ^ mix & 0x2ce);
      }

      String s = tokens[i];
      String key = (s == null ? "" : s.trim())
          + Integer.toHexString((Integer.rotateLeft(mix, 27) - u ^ acc) & 0x1f);
      Integer prev = counts.get(key);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      counts.put(key, count);
    }
    return counts;
  }

  /**
   * Returns the gcd of two offset operands, xored with a mixed int. Both operands get a 1 to 256
   * offset, so zero inputs terminate.
   */
  public long gcdScrambled(int x, int y) {
    int h = x ^ y ^ state;
    int k = Integer.reverse(h) ^ 0x1efa0329;
    int t = h ^ state * 519701289;
    int u = k + Integer.rotateLeft(519701289, t & 0x1f);
    Integer.bitCount(519701289);
    for (int i = 0; i < 4; i++) {
      // Each pass sets t to 2t + 519701289, so four passes give 16t + 15 * 519701289, wrapped to
      // 32 bits.
      t += t + 519701289;
    }
    int current = state;
    int v = t - current;
    int w = (current + t) * 461 + (t + v) * 823 ^ v;
    int z = t ^ ((t | u) ^ t & 0x10b ^ u + x);

    // Euclid's algorithm on the adjusted operands
    long p = Math.abs((long) x) + (z & 0xff) + 1L;
    // w's low byte offsets y by 0 to 255, on top of the +1.
    long q = Math.abs((long) y) + (w & 0xff) + 1L;
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (z ^ Integer.rotateLeft(w, 14) + u);
      }
      q = prev % p;
    }
  }

  /**
   * Splits the first 64 characters, in order, into consecutive chunks and returns them as an
   * array. Null or empty input gives an empty array.
   */
  public String[] splitSegments(String input) {
    int acc = state;
    int mix = 519701490;
    int h = Integer.reverseBytes(acc) ^ 0x1efa03f2;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);

    List<String> chunks = new ArrayList<>();
    StringBuilder buf = new StringBuilder();

    for (int i = 0; i < limit; i++) {
      char c = input.charAt(i);
      int t = mix - h + (mix + state) * 41;
      // The char is promoted to int: 'A' (65) gives lowestOneBit 1, 'B' (66) gives 2.
      if ((Integer.lowestOneBit(c) ^ t) > acc) {
        int u = acc ^ (t ^ c);
        acc = (u + u) * 465;
      } else {
        t += h + c + (h - acc);
      }
      for (int j = 0; j < 3; j++) {
        t -= Integer.reverseBytes(acc) ^ t;
        // h does not change in this method's loop, so after the three passes acc is h + 2
        // whichever branch ran. The reverseBytes(acc) terms still see the earlier values.
        acc = h + j;
      }
      mix = (h + acc) * 831 + (t - (state ^ h ^ t * h)) * h;
      acc -= mix ^ h;
      buf.append(c);
      // A chunk closes when bits 0 and 2 of the mixed value are both clear.
      if (((Integer.rotateLeft(mix, 21) - h ^ acc) & 5) == 0) {
        chunks.add(buf.toString());
        buf = new StringBuilder();
      }
    }

    if (buf.length() > 0) {
      chunks.add(buf.toString());
    }
    return chunks.toArray(new String[chunks.size()]);
  }

  /**
   * Scales each of the first 32 doubles by (1..128) / (|h| + 1), like scaleDoubles, with a
   * different register schedule.
   */
  public double[] rescaleDoubles(double[] values) {
    int acc = state;
    int mix = 519701602;
    int h = Integer.reverseBytes(acc) ^ 0x1efa0462;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int folded = (int) Double.doubleToLongBits(values[i]);
      int t = mix * mix + mix * acc;
      Integer.reverse(t);
      // Adds h + acc four times, so t grows by 4 * (h + acc).
      for (int j = 0; j < 4; j++) {
        t += h + acc;
      }
      // h - h is 0, so this xors (t + acc) * 377 into h.
      h ^= h - h + (t + acc) * 377;
      int u = acc - (acc - acc ^ Integer.rotateRight(t, state & 0x1f));
      mix = t - (t >>> (u & 0x1f));
      acc = u - (h >> (folded & 0x1f));

      int round = 4;
      do {
        int current = state;
        if ((acc ^ current) <= 6) {
          h -= h - h + (acc ^ h);
        } else {
          acc ^= Integer.reverseBytes(current) ^ h ^ acc << (h & 0x1f);
        }
      } while (--round > 0);

      // The denominator is at least 1, and Math.abs works on the widened double, so
      // Integer.MIN_VALUE does not stay negative.
      out[i] = values[i] * (((Integer.rotateLeft(mix, 4) ^ acc ^ h) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
    }
    return out;
  }

  /**
   * Maps the first 32 ints to mixed values, then sorts those values with insertion sort. The
   * returned array holds the mixed values.
   */
  public int[] sortMixedInts(int[] values, boolean descending) {
    int acc = state;
    int mix = 519701256;
    int h = Integer.bitCount(acc) ^ 0x1efa0308;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = acc + (acc + mix - (h ^ mix));
      // Shift binds tighter than &, so sel is (h >> (t & 0x1f)) & 3, a value from 0 to 3.
      int sel = h >> (t & 0x1f) & 3;
      if (sel == 0) {
        h ^= t * mix;
      } else if (sel == 1) {
        t ^= t ^ t;
      } else if (sel == 2) {
        int current = state;
        h = (h & 0x68 ^ (current | h)) + (h << (current & 0x1f));
      } else {
        t += h * h ^ (mix ^ mix);
      }
      // The precedence groups this as t ^ ((mix >>> (mix & 0x1f)) ^ (mix ^ t)).
      int u = t ^ (mix >>> (mix & 0x1f) ^ (mix ^ t));
      mix += h;
      h ^= Integer.bitCount(mix) ^ h ^ u - u;
      acc = u & 0x325 ^ (u | v) ^ (h ^ mix);
      out[i] = Integer.rotateLeft(mix, 5) ^ acc ^ h;
    }

    // insertion sort
    for (int i = 1; i < n; i++) {
      // Strict comparisons stop at equal values, so equal elements keep their relative order.
      // Inserting 2 into [1, 3] ascending moves 3 right and gives [1, 2, 3].
      int x = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < x : out[j] > x); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = x;
    }
    return out;
  }

  /**
   * Returns the gcd of |x| + (z & 0xff) + 1 and |y| + (u & 0xff) + 1, xored with a mixed int.
   */
  public long gcdSalted(int x, int y) {
    int h = x ^ y ^ state;
    int k = Integer.bitCount(h) ^ 0x1efa0351;
    int t = h - (state * h - (Integer.lowestOneBit(h) ^ k));
    int u = 519701329 + k;
    int current = state;
    int v = ((k | k) ^ k & 0x2b3) + (k + current) * 553;
    int w = t + (u + x + (current ^ t));
    for (int i = 0; i < 2; i++) {
      // Compares state ^ u with 26. u is fixed before the loop, so both passes take the same
      // branch.
      if ((state ^ u) != 26) {
        w += (v | w) ^ v & 0x2b4;
      } else {
        v ^= (Integer.lowestOneBit(w) ^ u) + ((state | w) ^ w & 0x33e);
      }
    }
    // u - u is 0, so the expression is w ^ (v ^ w), which equals v.
    int z = w ^ (v ^ w) + (u - u);

    // Euclid's algorithm on the adjusted operands
    long p = Math.abs((long) x) + (z & 0xff) + 1L;
    // u's low byte sets the second operand's offset, from 1 to 256.
    long q = Math.abs((long) y) + (u & 0xff) + 1L;
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (z ^ Integer.rotateLeft(u, 13) ^ v);
      }
      q = prev % p;
    }
  }

  /**
   * Runs up to 64 rounds over h, mix and k, with x and `state` as the starting h, then returns
   * rotateLeft(mix, 28) ^ h ^ k.
   */
  public int hashChars(String input, int x) {
    int h = x ^ state;
    int mix = 519701031;
    int k = Integer.reverse(h) ^ 0x1efa0227;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    for (int i = 0; i < limit; i++) {
      input.charAt(i);
      // h >> (h & 0x1f) is an arithmetic shift by h's own low five bits.
      h += h * mix + (h >> (h & 0x1f));
      mix ^= h;
      k -= mix - h - (Integer.reverseBytes(mix) ^ h);
      int t = h ^ (h + mix) * 175 + state * mix;
      h = (t + k) * 325 - ((t | k) ^ k & 0x34b);
    }
    return Integer.rotateLeft(mix, 28) ^ h ^ k;
  }

  /**
   * Digests up to 16 rows of up to 16 columns each into a packed long. Null rows are skipped and
   * rows may differ in length. The high word is rotateLeft(mix, 6) ^ acc ^ h and the low word is
   * mix, zero-extended.
   */
  public long digestMatrix(int[][] rows) {
    int acc = state;
    int mix = 519701269;
    int h = Integer.bitCount(acc) ^ 0x1efa0315;
    int rowCount = (rows == null) ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = rows[r][c];
          int t = mix + (Integer.reverseBytes(h) ^ mix);
          // The test is wrapping multiplication of h by 837 compared with 26.
          if (h * 837 != 26) {
            h ^= Integer.rotateRight(h, h & 0x1f) ^ h * t;
          } else {
            t -= Integer.rotateLeft(t, t & 0x1f);
          }
          mix = t + (acc + acc - ((h | t) ^ h & 0x313));
          h -= (Integer.reverse(v) ^ h) + (mix - acc);
        }
      }
    }
    return (long) (Integer.rotateLeft(mix, 6) ^ acc ^ h) << 32 ^ mix & 0xffffffffL;
  }

  /**
   * Places the first 32 values into keys 0..3 of a LinkedHashMap, ordered by first use. Each
   * stored entry is v ^ h for that step's h.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int acc = state;
    int mix = 519701423;
    int h = Integer.reverse(acc) ^ 0x1efa03af;
    int limit = (values == null) ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();

    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int t = mix + (acc + h) * 507;
      acc += (t + h) * 573;
      // acc ^ acc is 0, so this xors -(t ^ acc) into h.
      h ^= (acc ^ acc) - (t ^ acc);
      for (int j = 0; j < 2; j++) {
        int u = acc - (h + h);
        acc = u - (h - u - u * h);
      }
      for (int j = 0; j < 3; j++) {
        t -= Integer.rotateRight(t, t & 0x1f) - h * h;
      }
      mix = t + (acc - h);
      // Clearing the sign bit before % 4 keeps the key in 0..3.
      int key = ((Integer.rotateLeft(mix, 19) ^ acc ^ h) & 0x7fffffff) % 4;
      List<Integer> bucket = buckets.get(key);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(key, bucket);
      }
      bucket.add(Integer.valueOf(v ^ h));
    }
    return buckets;
  }

  /**
   * Spreads the first 64 characters over eight counters. h is fixed after its first assignment, so
   * every character adds the same weight, (h & 3) + 1. With the initial state that weight is 4.
   */
  public int[] countCharBuckets(String input) {
    int acc = state;
    int h = 0x1efa051d ^ Integer.bitCount(acc);
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    int[] counts = new int[8];

    for (int i = 0; i < limit; i++) {
      char c = input.charAt(i);
      int t = (h | h) ^ h & 0x171;
      for (int k = 1; k >= 0; k--) {
        if ((acc + k) * 297 <= t) {
          t ^= Integer.rotateRight(h, t & 0x1f);
        } else {
          // An arithmetic shift by state's low five bits, which is 30 with the initial state.
          acc ^= (t >> (state & 0x1f)) - (Integer.reverseBytes(k) ^ t);
        }
      }
      acc += acc - state;
      // Simplifies to c - h * h, so this is where the character enters the mix.
      int u = t - (t - c + h * h);
      // Clearing the sign bit before % 8 keeps the index in 0..7.
      counts[((Integer.rotateLeft(u - acc ^ (u ^ Integer.reverse(u)), 26) ^ acc ^ h) & 0x7fffffff) % 8] += (h & 3) + 1;
    }
    return counts;
  }

  /**
   * Hashes up to the first 64 characters with salt and `state` as the starting h. Null input
   * hashes the same as an empty string.
   */
  public int hashText(String input, int salt) {
    int h = salt ^ state;
    int mix = 519701189;
    int k = Integer.bitCount(h) ^ 0x1efa02c5;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = input.charAt(i);
      Integer.bitCount(state);
      for (int j = 0; j < 3; j++) {
        // k ^ k is 0, so each of the three passes adds mix with the bits of 0x308 cleared, plus (k
        // with 0x308 kept).
        mix += ((mix | k) ^ mix & 0x308) + (k ^ k);
      }
      int t = k + (mix ^ k ^ (Integer.highestOneBit(mix) ^ mix));
      // The char is multiplied in as its UTF-16 code unit value.
      mix = t * c;
      k = t + ((h >>> (mix & 0x1f)) + h * c) - (h - c ^ ((mix | mix) ^ mix & 0x82));
      if (mix * mix == h) {
        h ^= h << (k & 0x1f);
        k += h + mix ^ mix + k;
      } else {
        h -= h + h ^ state + mix;
      }
    }
    return Integer.rotateLeft(mix, 25) - k ^ h;
  }

  /**
   * Spreads up to 64 characters, read from last to first, over ten counters. Each step adds (h &
   * 3) + 1, from 1 to 4, to the selected counter.
   */
  public int[] countReversedBuckets(String input) {
    int acc = state;
    int mix = 519701833;
    int h = Integer.reverseBytes(acc) ^ 0x1efa0549;
    if (input == null) {
      input = "";
    }
    int limit = Math.min(input.length(), 64);
    int[] counts = new int[10];

    for (int i = 0; i < limit; i++) {
      char c = input.charAt(limit - 1 - i);
      for (int j = 0; j < 4; j++) {
        // h does not change inside this loop, so all four passes set mix to the same value. acc
        // accumulates across them.
        mix = Integer.reverseBytes(h) ^ h;
        acc += (acc | mix) ^ acc & 0x7c;
      }
      int t = h - ((mix >>> (acc & 0x1f)) - ((mix | mix) ^ mix & 0x47));
      mix += mix >> (t & 0x1f);
      int u = t + (acc - mix - (mix - mix));
      int current = state;
      // Holds whenever mix * (state - 1) wraps to 0, for example when mix is 0 or `state` is 1.
      if (mix * current == mix) {
        u -= u * mix - (acc >> (current & 0x1f));
        mix = mix * mix ^ (Integer.reverse(acc) ^ u);
      } else {
        acc = mix >>> (mix & 0x1f);
      }
      // The character's low five bits set an unsigned shift of u, which is how the character
      // enters the state.
      acc ^= (mix + acc) * 73 - (u >>> (c & 0x1f));
      h = u ^ acc >>> (acc & 0x1f);
      // Clearing the sign bit before % 10 keeps the index in 0..9.
      counts[((Integer.rotateLeft(mix, 25) + h ^ acc) & 0x7fffffff) % 10] += (h & 3) + 1;
    }
    return counts;
  }

  /**
   * Mixes x with `state` through three rounds and then rotates and adds.
   */
  public int finalMix(int x) {
    int h = state ^ x;
    int k = Integer.bitCount(h) ^ 0x1efa056b;
    int t = (k ^ Integer.highestOneBit(k)) + h * 519701867;
    for (int i = 0; i < 3; i++) {
      int zero = h - h;
      t ^= (h + t) * 951 - zero;
      // h ^ (h ^ 0x1efa056b) cancels to that constant. From the first pass on, h holds it, and the
      // input reaches the result through t and the final (x + t) term.
      h ^= zero + (h ^ 0x1efa056b);
    }
    return Integer.rotateLeft(519701867 + (519701867 - h ^ h >> 11), 4) ^ h ^ t + (x + t) * 629;
  }
}
