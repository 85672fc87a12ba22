/*
 * Turns ints, text, byte, double and long arrays, and int grids into scrambled ints, longs, bytes,
 * doubles and strings, and also into last-match indices, key tallies, numbered buckets and split
 * pieces, all keyed by the instance's seed. Each method starts from the seed, combined with its
 * argument or with fixed constants, and reads a capped prefix of its input: at most 32 elements,
 * 64 characters or 16 by 16 grid cells. While it reads, it updates a few local accumulators and
 * then folds them into its result. Null arrays, strings and grids count as empty and give empty
 * results or ones computed from the starting state alone. No method assigns seed or salt, so a
 * result depends only on the arguments and the seed at call time, plus mixing22's output for
 * rehash, and no method relies on an earlier call to another.
 */
package app.hash34;

import app.hash119.mixing22;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic integer mixing routines driven by a per-instance seed. */
public final class MixHasher2 {
  /**
   * Every method reads this, often several times per call, and none writes it. It is public and
   * mutable, so assigning a new value changes all later outputs. With equal seeds, equal inputs
   * give equal outputs in every method except rehash, which also depends on mixing22.
   */
  public int seed = 694374;
  /**
   * Final and fixed at construction, so it cannot change over an instance's life.
   */
  public final long salt;

  /**
   * Leaves seed at its field initializer, so every instance built here starts with the same seed.
   */
  public MixHasher2() {
    salt = 569999774L;
  }

  /**
   * value and other enter symmetrically through the first XOR, but value is used again in k and in
   * the return, so swapping the two arguments can change the result.
   */
  public int blendPair(int value, int other) {
    int h = other ^ value ^ seed;
    // Java applies ^ after + and -, so this is ((bitCount ^ C ^ lowestOneBit) + ((C | value) ^
    // 0x43)) ^ C. Here bitCount(h) lies in 0..32 and lowestOneBit(h) is 0 or a single power of
    // two.
    int k = (Integer.bitCount(h) ^ 0x21f9846b ^ Integer.lowestOneBit(h)) + ((0x21f9846b | value) ^ 0x43) ^ 0x21f9846b;
    int t = (h + h) * 703;
    int u = t + ((seed + t) * 113 ^ (h + k) * 217);
    int rotated;
    int v;
    // The doubling can overflow and flip the sign, so the branch follows wrapped 32-bit arithmetic
    // rather than 2u: u = 0x40000000 gives u + u = Integer.MIN_VALUE and takes the else path
    // unless h is just as low.
    if (u + u >= h) {
      // Only the low five bits of k choose the rotation, giving a distance of 0..31.
      rotated = Integer.rotateLeft(u, k & 0x1f);
      v = h ^ u;
    } else {
      // Clears the lowest set bit of k: for k = 12 (binary 1100), lowestOneBit is 4 and the result
      // is 8.
      rotated = Integer.lowestOneBit(k) ^ k;
      v = (u + 1) * 701;
    }
    int w = h - (rotated + v);
    // With Java precedence this is (value + w - w * seed) ^ (rotateLeft(k, 28) - u).
    return value + w - w * seed ^ Integer.rotateLeft(k, 28) - u;
  }

  /**
   * Scrambles one int with the seed; the output depends only on x and seed.
   */
  public int mixInt(int x) {
    int t = seed ^ x;
    int bc = Integer.bitCount(t);
    int acc = 569999969;
    int k = bc ^ 0x21f98261;
    // Parsed as t ^ ((C + t) * 193 - (k >> (t & 0x1f))). The arithmetic shift keeps k's sign bit,
    // and every product wraps modulo 2^32.
    int u = t ^ (569999969 + t) * 193 - (k >> (t & 0x1f));
    int v = k + ((Integer.bitCount(k) ^ 0x21f98261) + (569999969 + k));
    // Each round rebuilds v from seed and acc, then adds a rotation of v into acc, so acc is the
    // only state carried between rounds; u, fixed before the loop, sets every rotation distance.
    for (int round = 0; round < 4; round++) {
      v = (seed | acc) ^ acc & 0x288;
      acc += Integer.rotateRight(v, u & 0x1f) ^ ((acc | v) ^ acc & 0x1d7);
    }
    int w = u + x;
    int y = acc ^ w - (acc + x) * 253;
    int z = Integer.reverseBytes(v) ^ y;
    int r = v - (Integer.rotateLeft(y, x & 0x1f) ^ z);
    // The rotation by 19 moves the combined bits first; u and r are then XORed in unrotated.
    return Integer.rotateLeft(Integer.lowestOneBit(r) ^ u ^ w ^ y, 19) ^ u ^ r;
  }

  /**
   * Returns the index of the last of the first 32 elements whose derived value equals target, or
   * -1 when none does or values is null or empty. The loop never stops early, so a later hit
   * replaces an earlier one.
   */
  public int findLastMatch(int[] values, int target) {
    int t = seed ^ target;
    int bitCount = Integer.bitCount(t);
    int acc = 570000172;
    int k = bitCount ^ 0x21f9832c;
    // Caps the scan at 32 elements. A null array gives 0 and skips the loop, so values is never
    // dereferenced when null.
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < limit; idx++) {
      int x = values[idx];
      int u = t - (acc - acc);
      acc ^= acc ^ k;
      int v;
      // The product wraps, so equality is tested on 32-bit values. k changes only in this branch,
      // and its new value feeds every later element's step.
      if ((k + x) * 841 == acc) {
        v = u + u * acc;
        k ^= (acc | v) ^ acc & 0xe0 ^ Integer.rotateLeft(acc, seed & 0x1f);
      } else {
        v = u + ((u ^ x) - (u ^ u));
      }
      // Parsed as (acc + x) & 3, so branch is 0..3 from the low two bits; 2 and 3 both take the v
      // ^= x * v path.
      int branch = acc + x & 3;
      if (branch != 0) {
        if (branch != 1) {
          v ^= x * v;
        } else {
          acc += v + k;
        }
      } else {
        acc = (seed | v) ^ v & 0x2c5;
      }
      int w = ((acc | k) ^ acc & 0x2cc) + (v ^ (k >>> (v & 0x1f)) - (k + k) * 183) * k;
      // t carries over to the next element, so each element's test depends on all the elements
      // before it, not only on x and target.
      t = acc - w ^ k >>> (k & 0x1f) ^ w;
      // Compares (rotateLeft(acc, 3) + k) ^ t with target on all 32 bits.
      if ((Integer.rotateLeft(acc, 3) + k ^ t) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Mixes a, b and the seed into one int, picking the formula for y from two low bits of a shifted
   * k.
   */
  public int combine(int a, int b) {
    int x = b ^ a ^ this.seed;
    int t = Integer.reverseBytes(x);
    int y = 569999979;
    int k = t ^ 0x21f9826b;
    // Parsed as (k << (seed & 0x1f)) & 3. When seed & 0x1f is 2 or more the result is 0, a shift
    // of 1 gives 0 or 2, and only a shift of 0 can give 1 or 3. With the default seed 694374, seed
    // & 0x1f is 6, so branch is 0.
    int branch = k << (this.seed & 0x1f) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            x -= (x | a) ^ x & 0x317;
          } else {
            y = 0x21f9826b ^ (k >> 11 ^ (x + k) * 253);
          }
        } else {
          y = 569999979 + k * 569999979;
        }
      } else {
        y = 569999979 + (k * 569999979 - (k - k));
      }
    } else {
      // highestOneBit(x) ^ x clears x's top set bit: x = 13 (1101) leaves 5 (0101).
      y = (Integer.highestOneBit(569999979) ^ 0x21f9826b) - (Integer.highestOneBit(x) ^ x);
    }
    int current = this.seed;
    int u = x - (y + current);
    int v = Integer.reverseBytes(current) ^ y;
    Integer.rotateRight(y, this.seed & 0x1f);
    for (int j = 0; j < 2; j++) {
      u ^= this.seed + y;
    }
    int w = v - (this.seed + u + (Integer.highestOneBit(a) ^ v));
    // With precedence this is (rotateLeft(y, 14) + w) ^ (u + (y - y + (w ^ w)) + ((a | y) ^ (y &
    // 0xf4))).
    return Integer.rotateLeft(y, 14) + w ^ u + (y - y + (w ^ w)) + ((a | y) ^ y & 0xf4);
  }

  /**
   * Returns a new array in which each of the first 32 values is multiplied by a whole-number
   * factor from 1 to 128 and divided by |mix| + 1. Both numbers come from state carried across
   * elements. A null input gives an empty array.
   */
  public double[] scaleValues(double[] values) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 570000421;
    int mix = reversed ^ 0x21f98425;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[limit];
    for (int idx = 0; idx < limit; idx++) {
      // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the sign, the
      // exponent and the upper mantissa bits never reach acc.
      int bits = (int) Double.doubleToLongBits(values[idx]);
      for (int round = 1; round > 0; round--) {
        int t = mix - (state - acc);
        mix = t - (t << (t & 0x1f) ^ (t ^ acc));
      }
      state ^= Integer.bitCount(state) ^ mix;
      int u = Integer.rotateLeft(state, mix & 0x1f) - (mix >> (state & 0x1f));
      for (int round = 0; round < 4; round++) {
        state = (state ^ Integer.bitCount(mix)) - u * mix;
      }
      acc = u + ((mix >> (u & 0x1f)) - (bits ^ state));
      // The factor lies in 1..128 and the divisor is at least 1, so there is no division by zero.
      // Widening mix to double before Math.abs avoids the int case where
      // Math.abs(Integer.MIN_VALUE) stays negative. NaN and infinite inputs come out as NaN and
      // infinity.
      result[idx] = values[idx] * (((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return result;
  }

  /**
   * Maps each of the first 32 ints to a mixed int at the same index. state, mix and acc carry over
   * between elements, so equal inputs at different positions can map to different outputs.
   */
  public int[] mixArray(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 570000185;
    int mix = bitCount ^ 0x21f98339;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[limit];
    for (int idx = 0; idx < limit; idx++) {
      int x = values[idx];
      int current = this.seed;
      // state += state * seed is state * (seed + 1) modulo 2^32; with the default seed that factor
      // is 694375.
      state += state * current;
      mix = (mix ^ state) - acc * x;
      int t = mix + state;
      acc = t + t;
      // Overflow makes this test differ from mix > 0: for x = Integer.MAX_VALUE and mix = 1 the
      // sum wraps negative and the else branch runs.
      if (mix + x > x) {
        int u = state + ((x ^ mix) + (acc ^ current));
        // Parsed as u ^ ((u << (seed & 0x1f)) + ((mix | u) ^ (mix & 0xc2))).
        state = u ^ (u << (current & 0x1f)) + ((mix | u) ^ mix & 0xc2);
      } else {
        mix += state + acc;
      }
      result[idx] = Integer.rotateLeft(acc, 2) ^ state ^ mix;
    }
    return result;
  }

  /**
   * Counts the first 32 keys, each stored as its trimmed text plus a hex suffix from 0 to 1f taken
   * from running state. Counts come back in first-seen order. The same text can land under
   * different suffixes at different positions.
   */
  public Map<String, Integer> tallyHexKeys(String[] keys) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 569999944;
    int mix = bitCount ^ 0x21f98248;
    int limit = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int idx = 0; idx < limit; idx++) {
      String key = keys[idx];
      // A null key contributes hash 0 here and empty text below, so it is counted rather than
      // rejected.
      int h = key == null ? 0 : key.hashCode();
      int t = acc + Integer.rotateLeft(mix, acc & 0x1f);
      state -= mix << (state & 0x1f) ^ mix * mix;
      int u = (mix + t) * 413 ^ t;
      mix = state + state - ((u | h) ^ u & 0x8c);
      int count = 1;
      for (int round = 1; round > 0; round--) {
        // Parsed as mix ^= ((mix + state) * 529 != u) ? first : second; the enclosing loop body
        // runs exactly once.
        mix ^= (mix + state) * 529 != u ? (this.seed ^ state) - (u - h) : Integer.reverseBytes(mix) ^ state ^ state - u;
      }
      for (int round = 0; round < 4; round++) {
        u = Integer.rotateRight(mix, mix & 0x1f);
      }
      acc = u + (state ^ mix);
      String raw = keys[idx];
      // Integer.toHexString gives one digit for 0..15 and two for 16..31 (10 gives a, 26 gives
      // 1a). Trimming comes first, so keys differing only in surrounding spaces can share an entry
      // when their suffixes agree.
      String tagged = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x1f);
      // LinkedHashMap keeps the order in which each tagged key first appeared; a repeat keeps its
      // place and only its count rises.
      Integer prev = map.get(tagged);
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      map.put(tagged, count);
    }
    return map;
  }

  /**
   * Hashes text together with value and seed, reading the first 64 characters from last to first.
   * A 100-character string is read from index 63 down to 0, so later characters never affect the
   * result.
   */
  public int hashTextReversed(String text, int value) {
    int h = value ^ seed;
    int reversed = Integer.reverseBytes(h);
    int acc = 569999815;
    int k = reversed ^ 0x21f981c7;
    // Null text hashes like the empty string, leaving the result a function of value and seed
    // alone.
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    for (int idx = 0; idx < limit; idx++) {
      h ^= text.charAt(limit - 1 - idx);
      int rounds = 3;
      // Three passes. In any pass where t is 8 or more, k becomes 2k + acc. t < 8 is a signed
      // test, so negative t also takes the first branch.
      do {
        int t = h ^ k;
        if (t < 8) {
          acc += t - ((acc | acc) ^ acc & 0x1f7);
        } else {
          k += k + acc;
        }
      } while (--rounds > 0);
      // A fresh four-entry array is built for each character. k is multiplied by every entry in
      // turn, so a zero entry forces k to zero.
      int[] parts = new int[4];
      int u = h * acc + (k ^ Integer.reverse(acc));
      k = seed ^ h ^ u;
      parts[0] = acc ^ h;
      parts[1] = (acc | k) ^ acc & 0x16b;
      parts[2] = (acc + h) * 305;
      parts[3] = acc - k;
      for (int p = 0; p < 4; p++) {
        k *= parts[p];
      }
      // acc ^ (lowestOneBit(h) ^ acc) leaves acc equal to lowestOneBit(h): 0 when h is 0,
      // otherwise a single power of two.
      acc ^= Integer.lowestOneBit(h) ^ acc;
      // Only seed's low five bits set the rotation; with the default seed that is 6.
      h = Integer.rotateLeft(h, seed & 0x1f);
    }
    return Integer.rotateLeft(acc, 24) - k ^ h;
  }

  /**
   * Same contract as findLastMatch with a different mixing step: the last of the first 32 indices
   * whose derived value equals target, otherwise -1.
   */
  public int findLastToken(int[] values, int target) {
    int h = seed ^ target;
    int k = 0x21f9836b ^ Integer.bitCount(h);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < limit; idx++) {
      int[] parts = new int[2];
      int x = values[idx];
      // h and k both carry from element to element, so moving an element changes whether later
      // elements match.
      k ^= h - seed;
      int t = Integer.lowestOneBit(x) ^ h;
      parts[0] = (seed | h) ^ h & 0x3b0;
      parts[1] = (h | x) ^ h & 0xb1;
      for (int p = 0; p < 2; p++) {
        k -= seed ^ k ^ (parts[p] ^ h);
      }
      int u = t ^ (t - t ^ (k ^ x));
      int rounds = 1;
      // The body runs once with next = 0, so the shift u << (next & 0x1f) is a shift by 0.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        h -= u - x;
        u -= u << (next & 0x1f) ^ Integer.rotateLeft(u, u & 0x1f);
        rounds = next;
      }
      // Parsed as ((h & 0x316) ^ (seed | h) ^ (k - h)) - x * u.
      h = (h & 0x316 ^ (seed | h) ^ k - h) - x * u;
      if ((Integer.rotateLeft(u, 26) - k ^ h) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Mixes the first 32 ints into new values position by position, then sorts the mixed values
   * ascending or descending. The input array is read but never written.
   */
  public int[] sortedMix(int[] values, boolean descending) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 570000648;
    int mix = reversed ^ 0x21f98508;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[limit];
    for (int idx = 0; idx < limit; idx++) {
      int x = values[idx];
      int t = acc - this.seed;
      // Signed comparison on the XOR. The branch also decides whether mix changes before the parts
      // below are built.
      if ((t ^ state) < state) {
        mix -= (mix + mix) * 317;
        acc = t - (Integer.rotateLeft(mix, t & 0x1f) - (state ^ state));
      } else {
        acc = Integer.rotateRight(t, x & 0x1f);
      }
      // Each part, built from mix, x and state, is folded into mix in turn; part & 0x1f sets the
      // unsigned shift of state.
      int[] parts = {mix - mix, Integer.lowestOneBit(x) ^ state, state * mix};
      for (int p = 0; p < 3; p++) {
        int part = parts[p];
        mix -= (mix + part) * 673 + (state >>> (part & 0x1f));
      }
      mix = mix + (mix + mix) * 433 ^ ((state | acc) ^ state & 0x27c ^ this.seed + state);
      result[idx] = Integer.rotateLeft(acc, 3) ^ state ^ mix;
    }
    // selection sort, ascending or descending
    for (int start = 0; start < limit; start++) {
      // After each outer pass, positions 0..start hold the smallest (or largest) values in order:
      // [3, 1, 2] ascending becomes [1, 3, 2], then [1, 2, 3]. With at most 32 entries the
      // quadratic cost stays small.
      int best = start;
      for (int j = start + 1; j < limit; j++) {
        // The strict comparison means a tie never replaces the current best.
        if (descending ? result[j] > result[best] : result[j] < result[best]) {
          best = j;
        }
      }
      // When best equals start, the swap writes the same value back.
      int tmp = result[start];
      result[start] = result[best];
      result[best] = tmp;
    }
    return result;
  }

  /**
   * Folds value, other and seed into one int. bitCount(value) enters at the end, so swapping the
   * arguments changes the result whenever their bit counts differ.
   */
  public int foldPair(int value, int other) {
    int h = other ^ value ^ this.seed;
    int reversed = Integer.reverseBytes(h);
    int acc = 570000365;
    int k = reversed ^ (reversed ^ 0x21f983ed);
    int shift = 3;
    // Three passes with shift 3, 2 and 1. The unsigned shift keeps k >>> shift non-negative before
    // it is compared with 7.
    do {
      if (k >>> (shift & 0x1f) >= 7) {
        acc -= (h | acc) ^ h & 0x3bc;
      } else {
        // h ^ (highestOneBit(acc) ^ h) sets h to highestOneBit(acc): 0 for acc 0,
        // Integer.MIN_VALUE for negative acc, otherwise acc's top set bit.
        h ^= Integer.highestOneBit(acc) ^ h;
      }
    } while (--shift > 0);
    if (acc - h != k) {
      acc += (Integer.bitCount(this.seed) ^ h) + Integer.rotateLeft(k, acc & 0x1f);
    }
    int t = h - (acc ^ acc);
    int current = this.seed;
    int u = acc ^ t + current;
    // Parsed as t ^ (u << (seed & 0x1f)), since << binds tighter than ^.
    int v = t ^ u << (current & 0x1f);
    int w = Integer.bitCount(value) ^ v;
    // Parsed as v ^ (rotateLeft(u, 7) + w).
    return v ^ Integer.rotateLeft(u, 7) + w;
  }

  /**
   * Maps each of the first 32 ints to a mixed int at the same index. acc persists across elements,
   * while mix keeps its starting value for the whole call.
   */
  public int[] scrambleInts(int[] values) {
    int reversed = Integer.reverse(this.seed);
    int acc = 570000529;
    int mix = reversed ^ 0x21f98491;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[limit];
    for (int idx = 0; idx < limit; idx++) {
      int x = values[idx];
      Integer.reverseBytes(this.seed);
      // Parsed as (x * acc) ^ ((mix + acc) * 637); this is the only place x enters.
      int t = x * acc ^ (mix + acc) * 637;
      Integer.rotateLeft(acc, this.seed & 0x1f);
      // mix is fixed, so acc after these four rounds depends only on acc before them.
      for (int round = 0; round < 4; round++) {
        acc ^= mix * acc;
      }
      int current = this.seed;
      // (t & 0x210) ^ (t | t) is t with bits 4 and 9 cleared.
      int u = mix - (t & 0x210 ^ (t | t)) + ((acc | current) ^ acc & 0x3d8);
      // Parsed as (u + seed * u) ^ (rotateLeft(acc, 5) + mix).
      result[idx] = u + current * u ^ Integer.rotateLeft(acc, 5) + mix;
    }
    return result;
  }

  /**
   * Hashes the first 64 characters of text, last first, together with value and seed; null text
   * counts as empty.
   */
  public int digestReversed(String text, int value) {
    int h = value ^ seed;
    int reversed = Integer.reverse(h);
    int acc = 570000492;
    int k = reversed ^ 0x21f9846c;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    for (int idx = 0; idx < limit; idx++) {
      char c = text.charAt(limit - 1 - idx);
      // c is a char widened to 0..65535. The shifted k is XORed in last, because ^ binds looser
      // than * and <<.
      int t = ((acc ^ (Integer.highestOneBit(acc) ^ acc ^ acc + c)) + c) * 793 ^ k << (h & 0x1f);
      acc = (h + k) * 455 + Integer.rotateRight(h, t & 0x1f) + t;
      h += k ^ k;
      // Sets k to 0, so the rounds below rebuild k from h and c alone.
      k -= k;
      int rounds = 4;
      // Each round sets k from h * c and then adds a rotation of k to h. A character of value 0
      // therefore leaves k at 0 and h unchanged.
      do {
        k ^= h * c;
        h += Integer.rotateLeft(k, acc & 0x1f);
      } while (--rounds > 0);
    }
    return Integer.rotateLeft(acc, 12) - k ^ h;
  }

  /**
   * Splits the reversed first 64 characters into consecutive pieces. A piece closes after a
   * character whenever bits 1 and 2 of a mixed value are both zero, and joining the list gives
   * back that reversed prefix.
   */
  public List<String> splitReversed(String text) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 569999830;
    int mix = reversed ^ 0x21f981d6;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      // Reads index limit - 1 down to 0, so the pieces come in reversed order and each holds its
      // characters reversed.
      char c = text.charAt(limit - 1 - idx);
      int shift = state & 0x1f;
      int t = acc + (acc >>> shift);
      int branch = t - t & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            state -= Integer.rotateLeft(state, shift);
          } else {
            int base = this.seed;
            mix += ((t | base) ^ t & 4) + (t & 0xbb ^ (base | t));
          }
        }
      } else {
        mix = (mix >> (mix & 0x1f)) + mix * this.seed;
      }
      int current = this.seed;
      acc = state + c + ((mix ^ current) + current);
      builder.append(c);
      // The mask 6 selects bits 1 and 2, and the piece closes when both are zero, so a piece can
      // be a single character.
      if ((6 & (Integer.rotateLeft(acc, 6) - mix ^ state)) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    // Flushes the trailing piece. A piece is added only after a character is appended, so no empty
    // string enters the list, and null or empty text gives an empty list.
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  /**
   * Hashes up to 16 rows of up to 16 entries each, row by row and left to right, into a long. Null
   * rows are skipped and rows may differ in length.
   */
  public long hashMatrix(int[][] grid) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 570000510;
    int mix = reversed ^ 0x21f9847e;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int col = 0; col < cols; col++) {
          int x = grid[r][col];
          int shift = state & 0x1f;
          int t = mix + (state << shift);
          mix = t ^ acc + t + (t << shift);
          int current = this.seed;
          int u = acc ^ acc * current - (state - acc);
          int v;
          // Signed comparison. state changes only on this branch, and x enters v directly only
          // here, though it reaches acc below on both paths.
          if ((u ^ current) >= u) {
            state = u ^ current;
            v = u + (mix + x);
          } else {
            v = u ^ mix >>> (mix & 0x1f);
          }
          int w = v + (Integer.reverse(mix) ^ v ^ Integer.rotateLeft(v, this.seed & 0x1f));
          // Parsed as (w & 0x6f) ^ (x | w).
          acc = w & 0x6f ^ (x | w);
        }
      }
    }
    // The int expression, cast to long and shifted left 32, forms the high word. acc &
    // 0xffffffffL, masked to stop sign extension, forms the low word, so the result's low 32 bits
    // always equal acc.
    return (long) (Integer.rotateLeft(acc, 13) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Same contract as findLastMatch: the last of the first 32 indices whose derived value equals
   * target, otherwise -1.
   */
  public int findLastHit(int[] values, int target) {
    int h = seed ^ target;
    int bitCount = Integer.bitCount(h);
    int acc = 569999845;
    int k = bitCount ^ 0x21f981e5;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < limit; idx++) {
      int x = values[idx];
      // Parsed as (h << (x & 0x1f)) & 3. x's low five bits set the shift, and any shift of 2 or
      // more gives branch 0.
      int branch = h << (x & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          acc -= h + acc + (acc >> (acc & 0x1f));
        } else {
          h ^= (acc >>> (h & 0x1f)) + acc * h;
        }
      } else {
        acc ^= acc + x;
      }
      int t = (Integer.bitCount(seed) ^ k) - (acc >>> (h & 0x1f));
      acc = t + (h >> (seed & 0x1f) ^ (t + x) * 219);
      int u = h + (h - k - (Integer.reverse(x) ^ acc));
      h = u - ((k ^ u) + x * u);
      // h does not change inside this loop, so every round uses the same shift; only acc or k is
      // updated.
      for (int round = 0; round < 3; round++) {
        int shift = h & 0x1f;
        if (Integer.rotateRight(k, shift) >= h) {
          acc -= Integer.rotateRight(k, shift);
        } else {
          k = (k | acc) ^ acc & 0x66;
        }
      }
      // Subtracts k with its top set bit cleared from the rotated h.
      k = Integer.rotateLeft(h, h & 0x1f) - (k ^ Integer.highestOneBit(k));
      if ((Integer.rotateLeft(acc, 9) ^ h ^ k) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Builds count longs, with count clamped to 0..64, each packing a derived high word over acc in
   * the low word. A negative count gives an empty list and 100 gives 64 entries.
   */
  public List<Long> buildLongs(int count) {
    int h = seed ^ count;
    int reversed = Integer.reverse(h);
    int acc = 569999875;
    int k = reversed ^ 0x21f98203;
    List<Long> out = new ArrayList<>();
    // Math.max handles negative counts, while the unclamped count has already been mixed into h.
    int limit = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < limit; idx++) {
      // pos runs from limit - 1 down to 0, so list index i uses pos = limit - 1 - i.
      int pos = limit - 1 - idx;
      int t = k + h;
      int u = acc - h;
      // Parsed as (k + (t + t * 361)) ^ (u ^ u) ^ (h * pos).
      int v = k + (t + t * 361) ^ (u ^ u) ^ h * pos;
      for (int round = 1; round > 0; round--) {
        // The body runs once. v * h == v holds for instance when h is 1 or v is 0, and then the
        // acc update runs instead of the h update.
        if (v * h != v) {
          h = (v >> (h & 0x1f)) - (h + acc);
        } else {
          acc += ((h | acc) ^ h & 0xc2) + Integer.rotateLeft(h, v & 0x1f);
        }
      }
      h -= (pos + acc) * 973 ^ v * h;
      k = v ^ (v >>> (acc & 0x1f) ^ (Integer.reverseBytes(seed) ^ v));
      // Same packing as hashMatrix: the expression forms the high word and acc the low word.
      long result = (long) (Integer.rotateLeft(acc, 6) + k ^ h) << 32 ^ acc & 0xffffffffL;
      out.add(result);
    }
    return out;
  }

  /**
   * Adds a weight of 1..4 per character into seven buckets, reading the first 64 characters last
   * first; null or empty text gives seven zeros.
   */
  public int[] histogram(String text) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 570000501;
    int mix = reversed ^ 0x21f98475;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    int[] buckets = new int[7];
    for (int idx = 0; idx < limit; idx++) {
      char c = text.charAt(limit - 1 - idx);
      int t = mix - ((acc + c) * 117 + ((acc | mix) ^ acc & 0x1c0));
      // Parsed as state ^ ((acc ^ c) - (t >>> (c & 0x1f))) ^ reverseBytes(1), and reverseBytes(1)
      // is 0x01000000.
      int u = state ^ (acc ^ c) - (t >>> (c & 0x1f)) ^ Integer.reverseBytes(1);
      int v = acc + (acc + u - (acc - c));
      int w = t ^ Integer.reverseBytes(this.seed);
      int y = u - (Integer.rotateRight(v, u & 0x1f) - (u ^ c));
      acc = v - ((v + c) * 683 - Integer.rotateLeft(y, w & 0x1f));
      state = y + (y - c + (w + y) * 373);
      mix = w ^ w + state;
      // Clearing the sign bit makes % 7 yield 0..6, never a negative index. The weight (mix & 3) +
      // 1 is 1..4, so the bucket total lies between limit and 4 * limit.
      buckets[((Integer.rotateLeft(acc, 20) ^ state ^ mix) & 0x7fffffff) % 7] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Counts the first 32 keys under trimmed text plus a running-state hex suffix, with its own
   * mixing, and returns counts in first-seen order.
   */
  public Map<String, Integer> tallyTrimmed(String[] keys) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 570000039;
    int mix = reversed ^ 0x21f982a7;
    int limit = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int idx = 0; idx < limit; idx++) {
      String entry = keys[idx];
      int h = entry == null ? 0 : entry.hashCode();
      int t;
      // Signed comparison; only the first branch changes acc here, tripling it modulo 2^32.
      if ((Integer.highestOneBit(mix) ^ state) >= acc) {
        t = mix + (Integer.highestOneBit(mix) ^ acc);
        acc += acc + acc;
      } else {
        t = mix + ((Integer.bitCount(acc) ^ mix) + ((h | acc) ^ acc & 0x3c));
      }
      state += Integer.bitCount(acc) ^ t;
      int rotated = Integer.rotateRight(state, acc & 0x1f);
      int current = this.seed;
      mix = t - (rotated ^ state >>> (current & 0x1f));
      // Parsed as acc ^= state - seed + (state + state), i.e. acc ^= 3 * state - seed.
      acc ^= state - current + (state + state);
      String raw = keys[idx];
      // The suffix is the low five bits of (rotateLeft(acc, 20) - mix) ^ state, written in hex.
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 20) - mix ^ state) & 0x1f);
      Integer prev = out.get(key);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      out.put(key, count);
    }
    return out;
  }

  /**
   * Hashes up to 16 by 16 entries of a possibly jagged grid, skipping null rows, into a long whose
   * low 32 bits equal n.
   */
  public long hashGrid(int[][] grid) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int n = 570000725;
    int mix = reversed ^ 0x21f98555;
    int m = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < m; i++) {
      int[] row = grid[i];
      if (row != null) {
        int k = Math.min(row.length, 16);
        for (int j = 0; j < k; j++) {
          int u = grid[i][j];
          int v;
          // The left side is state with bits 1 to 7 cleared. Compared signed with n, it decides
          // whether mix and v take in u.
          if (((state | state) ^ state & 0xfe) < n) {
            mix ^= (mix + u) * 341;
            v = state - mix * u;
          } else {
            v = state ^ n;
          }
          int w = (this.seed | mix) ^ mix & 0x330;
          int rounds = 1;
          // Runs exactly once with next = 0.
          while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
              break;
            }
            mix ^= ((w | w) ^ w & 0x190) - (v - v);
            v ^= (w + next) * 179;
            rounds = next;
          }
          // Parsed as (w + v) - ((w & 0x18d) ^ (u | w)); u reaches n here on both branches.
          n = w + v - (w & 0x18d ^ (u | w));
          state = v + (this.seed * mix ^ ((mix | mix) ^ mix & 0x213));
        }
      }
    }
    return (long) (Integer.rotateLeft(n, 5) - mix ^ state) << 32 ^ n & 0xffffffffL;
  }

  /**
   * Splits the reversed first 64 characters into consecutive pieces, closing a piece whenever bit
   * 2 of a mixed value is zero. Pieces are never empty, and null text gives an empty list.
   */
  public List<String> chunkReversed(String text) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 570000280;
    int mix = reversed ^ 0x21f98398;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char c = text.charAt(limit - 1 - idx);
      // Parsed as mix += (bitCount(seed) ^ acc) - rotateRight(state, acc & 0x1f).
      mix += (Integer.bitCount(this.seed) ^ acc) - Integer.rotateRight(state, acc & 0x1f);
      Integer.rotateLeft(mix, mix & 0x1f);
      for (int round = 0; round < 4; round++) {
        // The addend does not involve acc, and nothing it uses changes in the loop, so the four
        // rounds add the same value four times, modulo 2^32.
        acc += (this.seed + state) * 265 ^ (mix + state) * 69;
      }
      int current = this.seed;
      int t = acc ^ mix - current;
      state ^= Integer.rotateLeft(t, current & 0x1f);
      acc = t ^ t * mix;
      builder.append(c);
      // The mask 4 tests bit 2 alone.
      if (((Integer.rotateLeft(acc, 6) - mix ^ state) & 4) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  /**
   * Maps each of the first 32 bytes to an output byte at the same index, keyed by key and seed; a
   * and q carry state from byte to byte.
   */
  public byte[] transformBytes(byte[] tokens, int key) {
    int mix = key ^ seed;
    int reversed = Integer.reverse(mix);
    int a = 570000403;
    int q = reversed ^ 0x21f98413;
    // A null tokens gives a zero-length output, so the loop never reads tokens.
    byte[] out = new byte[(tokens == null) ? 0 : Math.min(tokens.length, 32)];
    for (int b = 0; b < out.length; b++) {
      int[] keys = new int[3];
      byte token = tokens[b];
      int d = q - (mix << (a & 0x1f));
      keys[0] = Integer.highestOneBit(d) ^ a;
      // The byte is sign-extended before Integer.reverse, so a negative byte sets bits 8 to 31,
      // which reverse into bits 0 to 23.
      keys[1] = Integer.reverse(token) ^ a;
      keys[2] = a - d;
      for (int k = 0; k < 3; k++) {
        // Parsed as (keys[k] | mix) ^ (mix & 0x2c8).
        a = (keys[k] | mix) ^ mix & 0x2c8;
      }
      q = Integer.rotateRight(a, mix & 0x1f) - (Integer.bitCount(mix) ^ a);
      // The cast keeps only the low 8 bits.
      out[b] = (byte) (Integer.rotateLeft(a, 30) ^ mix ^ q);
    }
    return out;
  }

  /**
   * Scales the first 32 doubles the way scaleValues does: a factor of 1..128 over |mix| + 1, with
   * state, acc and mix carried across elements.
   */
  public double[] scaleSamples(double[] values) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 570000118;
    int mix = reversed ^ 0x21f982f6;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[limit];
    for (int idx = 0; idx < limit; idx++) {
      // The int cast keeps the low 32 bits of the double's bit pattern.
      int bits = (int) Double.doubleToLongBits(values[idx]);
      int[] parts = new int[3];
      int t = state ^ mix * mix - (Integer.reverse(acc) ^ mix);
      int u = Integer.rotateLeft(t, acc & 0x1f) ^ t >> (mix & 0x1f);
      parts[0] = mix - this.seed;
      parts[1] = t * u;
      parts[2] = Integer.rotateRight(mix, t & 0x1f);
      for (int p = 0; p < 3; p++) {
        // Each part is folded into t in order, and t's new value depends on its previous one
        // through (t + mix) * 917.
        t = mix - parts[p] - (t + mix) * 917;
      }
      acc = u + (t ^ t);
      state = t + ((this.seed | acc) ^ acc & 0x26f);
      mix -= acc - bits ^ (acc + mix) * 763;
      // The divisor is at least 1. Widening mix to double before abs makes Integer.MIN_VALUE give
      // 2147483648 rather than a negative number.
      result[idx] = values[idx] * (((Integer.rotateLeft(acc, 16) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return result;
  }

  /**
   * Folds the first 32 longs, last first, into one long whose low 32 bits equal acc; null or empty
   * input returns the packed starting state.
   */
  public long foldLongs(long[] values) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 570000668;
    int mix = reversed ^ 0x21f9851c;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < limit; idx++) {
      long l = values[limit - 1 - idx];
      // XORs the high word onto the low word before narrowing, so both halves reach the hash: l =
      // 0x0000000100000002 folds to 3.
      int folded = (int) (l ^ l >>> 32);
      int rounds = 4;
      // Four rounds with next = 3, 2, 1 and 0, which sets the shift of mix.
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        acc += acc - mix - (state - state);
        state ^= (mix << (next & 0x1f)) - (acc + state);
        rounds = next;
      }
      state = acc - state - state * state;
      mix ^= Integer.rotateRight(acc, acc & 0x1f) + (this.seed ^ state);
      // (mix ^ mix) is 0, so acc becomes folded * mix modulo 2^32.
      acc = (mix ^ mix) + folded * mix;
    }
    return (long) (Integer.rotateLeft(acc, 27) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }

  public int rehash(int value) {
    // Starts from the mix of value by a fresh mixing22 instance, XORed with seed.
    int h = new mixing22().mix(value) ^ seed;
    int k = Integer.reverseBytes(h) ^ 0x21f9837f;
    // acc stays fixed from here on; the loop updates only h and k from it.
    int acc = 570000255 - (seed + h) * 363;
    for (int round = 0; round < 3; round++) {
      h ^= Integer.reverseBytes(k) ^ acc;
      k = Integer.reverseBytes(acc) ^ acc;
    }
    int t = h + (Integer.reverseBytes(h) ^ h);
    int u = k ^ (Integer.lowestOneBit(t) ^ t);
    // Parsed as t ^ (rotateLeft(acc, 29) + u).
    return t ^ Integer.rotateLeft(acc, 29) + u;
  }

  /**
   * Counts the first 32 keys under trimmed text plus a hex suffix of 0..1f, in first-seen order,
   * with its own mixing of n, u and state.
   */
  public Map<String, Integer> tallyMixed(String[] keys) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int n = 569999829;
    int u = reversed ^ 0x21f981d5;
    int limit = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int j = 0; j < limit; j++) {
      String entry = keys[j];
      int h = entry == null ? 0 : entry.hashCode();
      int current = this.seed;
      int m = state + (u + current) - Integer.rotateLeft(u, current & 0x1f);
      int t = m - (m >>> (h & 0x1f));
      // Signed, wrapped comparison of seed * u with t. The first branch rewrites n; the second
      // rewrites u from the key's hash.
      if (this.seed * u <= t) {
        int v = n ^ (Integer.reverseBytes(n) ^ u) + (n - t);
        n = v - ((t | u) ^ t & 0x2b8 ^ (Integer.reverseBytes(t) ^ v));
      } else {
        u ^= (u + h) * 411;
      }
      int latest = this.seed;
      n ^= u - latest;
      state = t - ((t >>> (n & 0x1f)) + latest * u);
      // The test reads only u and n, and the first branch changes neither, so once that branch is
      // taken it repeats with the same outcome.
      for (int round = 0; round < 3; round++) {
        if (u >> (u & 0x1f) <= n) {
          state = n - u + (Integer.reverse(h) ^ u);
        } else {
          n -= ((state | n) ^ state & 0x2ff) + (u ^ n);
        }
      }
      String raw = keys[j];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(n, 30) + u ^ state) & 0x1f);
      Integer prev = freq.get(key);
      int cur = 1;
      if (prev != null) {
        cur = 1 + prev.intValue();
      }
      freq.put(key, cur);
    }
    return freq;
  }

  /**
   * Hashes the first 64 characters of text in order, together with value and seed; null text
   * counts as empty.
   */
  public int hashTextForward(String text, int value) {
    int h = value ^ seed;
    int bitCount = Integer.bitCount(h);
    int acc = 570000704;
    int k = bitCount ^ 0x21f98540;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    for (int idx = 0; idx < limit; idx++) {
      char c = text.charAt(idx);
      // Sets k to lowestOneBit(h), which is 0 or a single power of two.
      k ^= Integer.lowestOneBit(h) ^ k;
      int shift = c & 0x1f;
      Integer.rotateRight(k, shift);
      for (int round = 0; round < 4; round++) {
        // Each round adds a rotation of the unchanged k plus acc ^ (acc & 9), so only the second
        // term varies between rounds.
        acc += Integer.rotateRight(k, seed & 0x1f) + ((acc | acc) ^ acc & 9);
      }
      h += ((c | k) ^ k & 0x136) - (k >>> (h & 0x1f));
      for (int round = 0; round < 4; round++) {
        // Four signed comparisons. The first branch sets k and the second folds k into h, so each
        // round sees the other's last update.
        if ((Integer.lowestOneBit(k) ^ h) >= acc) {
          k = acc + h;
        } else {
          h ^= h - k;
        }
      }
      // shift is the character's low five bits, so 'A' (65) rotates acc by 1.
      acc += Integer.rotateLeft(acc, shift) - (acc + k) * 59;
    }
    return Integer.rotateLeft(acc, 4) + k ^ h;
  }

  /**
   * Hashes up to 16 by 16 grid entries, each row right to left, into a long whose low 32 bits
   * equal acc; null rows are skipped.
   */
  public long hashRowsReversed(int[][] grid) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 570000102;
    int mix = reversed ^ 0x21f982e6;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int col = 0; col < cols; col++) {
          // Reads column cols - 1 down to 0 of the capped row.
          int x = grid[r][cols - 1 - col];
          int shift = state & 0x1f;
          int t = mix - Integer.rotateLeft(state, shift);
          int u = t + ((x + state) * 99 + (t << shift));
          int current = this.seed;
          int v = state - (state + current) * 785;
          state += (v + current) * 119;
          mix = u - (u - current);
          // Parsed as (seed | mix) ^ (mix & 0x2db) ^ ((v * state + (state >>> (state & 0x1f))) <<
          // (mix & 0x1f)); the shift applies only to the sum.
          acc = (current | mix) ^ mix & 0x2db ^ v * state + (state >>> (state & 0x1f)) << (mix & 0x1f);
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 11) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Counts the first 32 keys under trimmed text plus a running-state hex suffix, in first-seen
   * order; n, u and state carry from key to key.
   */
  public Map<String, Integer> tallyWide(String[] keys) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int n = 570000342;
    int u = reversed ^ 0x21f983d6;
    int k = keys == null ? 0 : Math.min(keys.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < k; i++) {
      String entry = keys[i];
      int h = entry == null ? 0 : entry.hashCode();
      int v = state + Integer.rotateLeft(u, h & 0x1f);
      int w = u ^ (n + u) * 211;
      int z = 4;
      do {
        // Each round, n takes in v with its lowest set bit cleared, and v then flips seed's top
        // set bit, so v alternates between two values.
        n ^= Integer.lowestOneBit(v) ^ v;
        v ^= Integer.highestOneBit(this.seed);
      } while (--z > 0);
      int s = ((v | h) ^ v & 0x5d) + v * n;
      int r = ((n | w) ^ n & 0x18d) + (s - s);
      // Parsed as n += (s << (seed & 0x1f)) ^ (n * s).
      n += s << (this.seed & 0x1f) ^ n * s;
      u = (r & 0x1d7 ^ r ^ ((n | s) ^ n & 0x324)) + r;
      state = (Integer.bitCount(h) ^ s) + (Integer.highestOneBit(n) ^ s);
      String raw = keys[i];
      String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(n, 14) + u ^ state) & 0x1f);
      Integer prev = out.get(key);
      int count = 1;
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      out.put(key, count);
    }
    return out;
  }

  /**
   * Maps the first 32 bytes to output bytes at the same index using key and seed; h chains from
   * byte to byte, so each output depends on all earlier bytes.
   */
  public byte[] scrambleBytes(byte[] data, int key) {
    int h = key ^ seed;
    int k = 0x21f981b0 ^ Integer.reverseBytes(h);
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[limit];
    for (int idx = 0; idx < limit; idx++) {
      byte b = data[idx];
      int t = Integer.highestOneBit(k) ^ h;
      // b is a signed byte in -128..127, so h * b uses its sign-extended value.
      int u = h - (k >>> (h & 0x1f) ^ h * b);
      int v = k + (t ^ u);
      int w = (t >>> (b & 0x1f) ^ u + t) + ((Integer.highestOneBit(u) ^ u) - (seed + v));
      h = u ^ (u + w) * 759;
      // v - (b + v) is -b, so a byte of 5 leaves k at -5 for the next step.
      k = v - (b + v);
      // The cast keeps only the low 8 bits.
      out[idx] = (byte) (Integer.rotateLeft(w, 10) ^ h ^ k);
    }
    return out;
  }

  /**
   * Hashes the first 64 characters of text in order, together with value and seed; null text
   * hashes like empty.
   */
  public int digestForward(String text, int value) {
    int h = value ^ seed;
    int reversed = Integer.reverse(h);
    int acc = 570000138;
    int k = reversed ^ 0x21f9830a;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    for (int idx = 0; idx < limit; idx++) {
      char c = text.charAt(idx);
      int t = k + (Integer.rotateRight(k, k & 0x1f) + (h + h));
      int u = t - h - (h + acc);
      int shift = acc & 0x1f;
      // Parsed as (((t | c) ^ (t & 0x264)) - (u << shift)) ^ u.
      h = ((t | c) ^ t & 0x264) - (u << shift) ^ u;
      int v = acc - c ^ (Integer.reverse(h) ^ h);
      k = v - Integer.rotateLeft(v, shift);
      // h and c do not change in these rounds, so acc ^= h * c is applied three times, which nets
      // out to a single XOR.
      for (int round = 0; round < 3; round++) {
        acc ^= h * c;
        k ^= (seed + k) * 209 + (acc ^ acc);
      }
    }
    return Integer.rotateLeft(acc, 30) ^ h ^ k;
  }

  /**
   * Scales the first 32 doubles the way scaleValues does, with its own state update; the divisor
   * |mix| + 1 is at least 1.
   */
  public double[] scaleReadings(double[] values) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 570000350;
    int mix = reversed ^ 0x21f983de;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[limit];
    for (int idx = 0; idx < limit; idx++) {
      int bits = (int) Double.doubleToLongBits(values[idx]);
      for (int round = 0; round < 3; round++) {
        // Signed test on a wrapped product. The first branch sets state to -bits, and later rounds
        // test that new value.
        if (state * mix >= 4) {
          state -= state + bits;
        } else {
          acc ^= ((acc | mix) ^ acc & 0x3a7) + (acc + acc);
        }
      }
      int t = state ^ (acc ^ Integer.reverseBytes(bits));
      state = t - (mix ^ bits ^ ((bits | t) ^ t & 0x399));
      int u = Integer.rotateLeft(mix, state & 0x1f) - (mix & 0x87 ^ (mix | 1));
      // Sets mix to state with bits 1, 6 and 8 cleared.
      mix = (state | state) ^ state & 0x142;
      acc = u - this.seed * mix;
      result[idx] = values[idx] * (((Integer.rotateLeft(acc, 9) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return result;
  }

  /**
   * Encodes the first 32 bytes into output bytes at the same index from key and seed; h, k and acc
   * chain from byte to byte.
   */
  public byte[] encodeBytes(byte[] data, int key) {
    int h = key ^ seed;
    int reversed = Integer.reverse(h);
    int acc = 570000729;
    int k = reversed ^ 0x21f98559;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[limit];
    for (int idx = 0; idx < limit; idx++) {
      byte b = data[idx];
      int t = seed * acc;
      int shift = k & 0x1f;
      int u = h - (t - Integer.rotateRight(k, shift));
      int v;
      // Signed, wrapped comparison. The first branch rewrites k before v is computed from it.
      if (acc - k > k) {
        k -= Integer.rotateLeft(k, shift) - (u + k) * 43;
        v = u + (k + u) * 721;
      } else {
        v = u ^ acc - seed + (u >> (u & 0x1f));
      }
      for (int round = 0; round < 2; round++) {
        // acc - acc is 0, so this tests k <= 0.
        if (acc - acc >= k) {
          acc = Integer.bitCount(v) ^ v;
        } else {
          // When k > 0 both rounds come here: round 0 gives acc ^ acc = 0, and round 1 gives
          // 0x01000000 - k.
          acc ^= (Integer.reverseBytes(round) ^ acc) - k * round;
        }
      }
      // k ^ (k ^ b) is the sign-extended b, so k becomes b plus the bracketed term.
      k = (k ^ (k ^ b)) + ((seed + acc) * 209 - Integer.rotateLeft(v, b & 0x1f));
      h = v + seed + (acc - acc);
      acc ^= b + h;
      // The cast keeps only the low 8 bits.
      out[idx] = (byte) (Integer.rotateLeft(acc, 9) ^ h ^ k);
    }
    return out;
  }

  /**
   * Maps each of the first 32 ints to a mixed int at the same index; state, q and mix carry over,
   * so each output depends on earlier elements.
   */
  public int[] mixInts(int[] items) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int q = 569999778;
    int mix = reversed ^ 0x21f981a2;
    int[] out = new int[(items == null) ? 0 : Math.min(items.length, 32)];
    for (int i = 0; i < out.length; i++) {
      int x = items[i];
      state -= (q ^ q) + (mix & 0x2cd ^ (this.seed | mix));
      int t = q ^ state;
      // Parsed as t ^ (((x + t) * 821) ^ (state - x)).
      int u = t ^ ((x + t) * 821 ^ state - x);
      mix = u ^ (state - u ^ state + u);
      int shift = state & 0x1f;
      int v = q + (mix * mix - Integer.rotateRight(state, shift));
      q = v - (mix + v ^ Integer.rotateLeft(state, shift)) + (state + mix - (this.seed + state) * 981);
      // Parsed as (rotateLeft(q, 14) - mix) ^ state.
      out[i] = Integer.rotateLeft(q, 14) - mix ^ state;
    }
    return out;
  }

  /**
   * Encodes the first 64 characters, last first, into a string with one output character per input
   * character; null text gives an empty string.
   */
  public String encodeReversed(String text) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 570000144;
    int mix = reversed ^ 0x21f98310;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char c = text.charAt(limit - 1 - idx);
      int t = state + (Integer.highestOneBit(mix) ^ acc);
      // mix and mix * mix share their low bit, so mix is even after this line.
      mix ^= mix * mix;
      int u = acc + (acc + acc) * 247 - (mix >>> (mix & 0x1f)) + (this.seed + mix + (Integer.highestOneBit(c) ^ mix));
      // c is widened to 0..65535, and state is rebuilt from t and this character only.
      state = (t + c) * 379;
      acc = u * this.seed;
      // printable character in the range 32..95
      builder.append((char) (((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Groups the first 32 ints into buckets 0..12 chosen by running state, storing x ^ m in input
   * order. TreeMap returns keys ascending and holds only buckets that received a value.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
    int state = this.seed;
    int u = Integer.reverse(state);
    int n = 569999905;
    int m = u ^ 0x21f98221;
    int j = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < j; i++) {
      int x = nums[i];
      int current = this.seed;
      int t = state + (state - x) + (m >>> (current & 0x1f) ^ n - current);
      // Parsed as (m << (t & 0x1f)) & 3; any shift of 2 or more gives 0.
      int branch = m << (t & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          t = Integer.reverseBytes(t) ^ m;
        } else {
          t -= (Integer.reverse(m) ^ m) + (Integer.bitCount(this.seed) ^ t);
        }
      } else {
        m += Integer.rotateRight(t, n & 0x1f);
      }
      int v = t ^ (t >>> (t & 0x1f)) + Integer.rotateRight(m, this.seed & 0x1f);
      n -= Integer.rotateLeft(m, this.seed & 0x1f) ^ m >>> (this.seed & 0x1f);
      state = v - (n * n + (Integer.highestOneBit(n) ^ v));
      // Clearing the sign bit keeps the % 13 result in 0..12.
      int k = ((Integer.rotateLeft(n, 19) + m ^ state) & 0x7fffffff) % 13;
      List<Integer> bucket = out.get(k);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(k, bucket);
      }
      // Stores x XORed with m as updated for this element, not x itself.
      bucket.add(x ^ m);
    }
    return out;
  }

  /**
   * Hashes up to 16 by 16 entries, each row right to left, skipping null rows, into a long whose
   * low 32 bits equal acc.
   */
  public long digestGrid(int[][] grid) {
    int state = this.seed;
    int reversed = Integer.reverseBytes(state);
    int acc = 570000253;
    int mix = reversed ^ 0x21f9837d;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int col = 0; col < cols; col++) {
          int x = grid[r][cols - 1 - col];
          Integer.rotateRight(state, state & 0x1f);
          for (int round = 0; round < 3; round++) {
            acc = (mix ^ mix) - Integer.rotateLeft(mix, mix & 0x1f);
          }
          int t = acc - (state - mix);
          for (int round = 0; round < 4; round++) {
            // Signed comparison on a wrapped product. Only the first branch changes state, and
            // each round reads the updated state.
            if ((this.seed + mix) * 941 < state) {
              state = state * t ^ (Integer.reverse(t) ^ t);
            } else {
              state += mix - mix;
            }
          }
          acc = t + (t ^ t);
          // state ^ state is 0, so u is state + (x ^ state); x enters state only here.
          int u = state + ((x ^ state) - (state ^ state));
          state = u - ((this.seed | u) ^ u & 0x1d);
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 3) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Folds the first 32 longs in order into a long whose low 32 bits equal acc.
   */
  public long digestLongs(long[] values) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 570000626;
    int mix = reversed ^ 0x21f984f2;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < limit; idx++) {
      long l = values[idx];
      // Of this folded value, only the low five bits are used below, as a rotation distance.
      int folded = (int) (l ^ l >>> 32);
      for (int round = 0; round < 4; round++) {
        int t = mix + mix;
        state = t + (((acc | t) ^ acc & 0x30f) + (mix + round));
      }
      for (int round = 1; round > 0; round--) {
      }
      acc = state - state;
      mix = Integer.rotateRight(acc, folded & 0x1f);
    }
    return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Groups the first 32 ints, last first, into buckets 0..15, storing x ^ mix, so each list holds
   * its values in reverse input order; keys come back ascending.
   */
  public Map<Integer, List<Integer>> groupByBucketReversed(int[] nums) {
    int state = this.seed;
    int reversed = Integer.reverse(state);
    int acc = 569999885;
    int mix = reversed ^ 0x21f9820d;
    int limit = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int idx = 0; idx < limit; idx++) {
      int[] parts = new int[3];
      int x = nums[limit - 1 - idx];
      int t = acc - ((acc + state) * 91 - (mix + mix));
      parts[0] = mix * x;
      parts[1] = this.seed * mix;
      parts[2] = state ^ mix;
      for (int p = 0; p < 3; p++) {
        // Each of the three parts, offset by t and scaled by 75, is subtracted from state.
        state -= (parts[p] + t) * 75;
      }
      state = Integer.rotateLeft(state, mix & 0x1f);
      int u = mix - (((mix | t) ^ mix & 0x2a) + (t + t));
      acc = t + ((t + x) * 867 - ((t | x) ^ t & 0x154));
      mix = u + (u + acc);
      // The sign bit is cleared before % 16, giving 0..15.
      int k = ((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7fffffff) % 16;
      List<Integer> bucket = out.get(k);
      if (bucket == null) {
        bucket = new ArrayList<>();
        out.put(k, bucket);
      }
      bucket.add(x ^ mix);
    }
    return out;
  }

  /**
   * Returns the greatest common divisor of |value| + (v & 0xff) + 1 and |other| + (w & 0xff) + 1,
   * XORed with a mix of v, w and z.
   */
  public long gcdMix(int value, int other) {
    int h = value ^ other ^ this.seed;
    int bitCount = Integer.bitCount(h);
    int acc = 570000093;
    int k = bitCount ^ 0x21f982dd;
    int current = this.seed;
    int t = h ^ ((k | current) ^ k & 0xbf);
    int u;
    // The product wraps, and the test depends only on seed, so for most seeds u comes from k
    // alone.
    if ((current + 570000093) * 465 == 570000093) {
      u = k + 570000093 * t;
      acc = 570000093 - (0x21f982dd ^ value ^ ((t | value) ^ t & 0xb5));
    } else {
      u = k - (k + 570000093) * 943;
    }
    int v = t ^ (t >>> (acc & 0x1f)) + Integer.rotateLeft(u, t & 0x1f);
    // Parsed as acc ^ (acc * u - (acc + acc) * 983).
    int w = acc ^ acc * u - (acc + acc) * 983;
    int shift = w & 0x1f;
    // Parsed as u - ((v << (value & 0x1f)) - rotateRight(w, shift)).
    int y = u - ((v << (value & 0x1f)) - Integer.rotateRight(w, shift));
    int rounds = 1;
    while (true) {
      int next = rounds - 1;
      if (rounds <= 0) {
        break;
      }
      if ((y + w) * 491 <= next) {
        y ^= Integer.rotateLeft(v, shift);
      } else {
        y -= ((y | v) ^ y & 0x159) - (Integer.reverseBytes(y) ^ w);
      }
      rounds = next;
    }
    int z = y + ((w >>> shift) + ((this.seed | y) ^ y & 0x238));
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding (v &
    // 0xff) + 1 makes both operands at least 1, so % never divides by zero.
    long first = Math.abs((long) value) + (v & 0xff) + 1L;
    long second = Math.abs((long) other) + (w & 0xff) + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      // Example: first 12 and second 18 pass through the pairs (18, 12), (12, 6) and (6, 0), then
      // the loop returns 6 XORed with the mix term.
      long prev = first;
      first = second;
      if (first == 0L) {
        // Parsed as prev ^ (v ^ (rotateLeft(w, 12) - z)). The int term is sign-extended to long,
        // so a negative term flips all of prev's high 32 bits.
        return prev ^ (v ^ Integer.rotateLeft(w, 12) - z);
      }
      second = prev % first;
    }
  }

  /**
   * Folds the first 32 longs in order into state and mix, then packs them with a fixed low word.
   */
  public long reduceLongs(long[] values) {
    int state = this.seed;
    int mix = Integer.reverseBytes(state) ^ 0x21f982e8;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < limit; idx++) {
      long l = values[idx];
      int folded = (int) (l ^ l >>> 32);
      int t = state - ((state ^ 0x21f982e8) + (mix - state));
      int u = t ^ (Integer.rotateLeft(570000104, t & 0x1f) ^ (t ^ t));
      int current = this.seed;
      mix = ((u | current) ^ u & 0x264) - (mix >>> (current & 0x1f));
      for (int round = 0; round < 4; round++) {
        mix = (570000104 + u) * 395;
      }
      // folded enters only here: v = u * (1 - folded) modulo 2^32.
      int v = u - folded * u;
      state = v + ((Integer.highestOneBit(this.seed) ^ mix) + (Integer.highestOneBit(v) ^ 0x21f982e8));
    }
    return (long) (Integer.rotateLeft(570000104, 10) + mix ^ state) << 32 ^ 570000104 & 0xffffffffL;
  }

  /**
   * Splits the first 64 characters, in order, into consecutive non-empty pieces, ending a piece
   * whenever bit 2 of a mixed value is zero; joining the list gives that prefix back.
   */
  public List<String> splitForward(String text) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 570000242;
    int mix = bitCount ^ 0x21f98372;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char c = text.charAt(idx);
      int rounds = 4;
      int current;
      // Four rounds. current holds seed afterwards and sets the shift used in t.
      do {
        current = this.seed;
        state = state >> (acc & 0x1f) ^ mix - current;
        acc += acc - acc + (acc + mix) * 29;
      } while (--rounds > 0);
      mix ^= acc * state;
      int t = mix * state + (state >>> (current & 0x1f));
      acc += (acc ^ c) + (acc - mix);
      for (int round = 0; round < 3; round++) {
        // Signed comparison on a wrapped product; one branch rewrites mix from t, the other
        // rewrites t.
        if ((acc + mix) * 661 < acc) {
          mix = t + t;
        } else {
          t += this.seed + acc - (t + t);
        }
      }
      state = (acc | c) ^ acc & 0x71 ^ t;
      builder.append(c);
      if (((Integer.rotateLeft(acc, 10) + mix ^ state) & 4) == 0) {
        list.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      list.add(builder.toString());
    }
    return list;
  }

  /**
   * Encodes the first 64 characters in order into a string with one output character per input
   * character; null text gives an empty string.
   */
  public String encodeForward(String text) {
    int state = this.seed;
    int acc = Integer.reverse(state) ^ 0x21f9841f;
    if (text == null) {
      text = "";
    }
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char c = text.charAt(idx);
      int t = acc - (state + c);
      int u = t ^ state * t - t * 570000415;
      // reverseBytes moves the char's two bytes into the top half of the int, low byte highest.
      int v = state ^ (Integer.reverseBytes(c) ^ 0x21f9841f ^ (state + state) * 83);
      acc = u - (v << (u & 0x1f));
      state = v ^ acc + acc;
      int rounds = 1;
      // Runs once with next = 0, so the test is acc > 0. For positive acc, acc >> 31 is 0 and acc
      // becomes rotateRight(state, seed & 0x1f).
      while (true) {
        int next = rounds - 1;
        if (rounds <= 0) {
          break;
        }
        if (570000415 * next < acc) {
          acc = (acc >> 31) + Integer.rotateRight(state, this.seed & 0x1f);
        }
        rounds = next;
      }
      // printable character in the range 32..95
      builder.append((char) (((Integer.rotateLeft(570000415, 29) - acc ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Same contract as the other findLast methods: the last of the first 32 indices whose derived
   * value matches target, otherwise -1; h carries from element to element.
   */
  public int findLastTag(int[] values, int target) {
    int h = this.seed ^ target;
    int reversed = Integer.reverseBytes(h);
    int acc = 570000480;
    int k = reversed ^ 0x21f98460;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < limit; idx++) {
      int x = values[idx];
      int t = acc ^ ((h | x) ^ h & 0x3aa) + (h >> (x & 0x1f));
      int u = h - x - (h ^ k);
      int rounds = 2;
      int current;
      // Two rounds; current keeps seed for use in v below.
      do {
        t ^= t - u - k * k;
        current = this.seed;
        u ^= (k + current) * 237 ^ (t + k) * 751;
      } while (--rounds > 0);
      int v = t - current + Integer.rotateLeft(t, t & 0x1f);
      acc = v ^ k;
      // In step 0 the XOR term equals acc, so acc becomes 0 before steps 1 and 2 rebuild it from
      // v.
      for (int step = 0; step < 3; step++) {
        v = acc - v;
        acc ^= v * step ^ (Integer.bitCount(step) ^ acc);
      }
      // Parsed as (k - k) ^ rotateRight(acc, acc & 0x1f), so h becomes that rotation of acc.
      h = k - k ^ Integer.rotateRight(acc, acc & 0x1f);
      if ((Integer.rotateLeft(acc, 23) - k ^ h) == target) {
        found = idx;
      }
    }
    return found;
  }
}
