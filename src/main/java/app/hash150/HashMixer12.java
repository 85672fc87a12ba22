/*
 * Derives deterministic pseudo-random values from inputs by running 32-bit mixing loops over them.
 * Every method copies the public seed field into locals at entry and never writes back to it, so
 * results depend only on the arguments and the seed value at the time of the call. Inputs are
 * capped: strings at 64 characters, arrays and token lists at 32 entries, matrices at 16 by 16,
 * and generated sequences at 0 to 64 items. Null arrays, strings and maps act as empty. Outputs
 * are packed into ints, 64-bit values built from two ints, sorted hash arrays, maps grouped or
 * keyed by a hash-derived suffix, and strings cut into chunks.
 */
package app.hash150;

import app.hash4.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer12 {
  /**
   * Public and mutable, so changing it between calls changes every method's output. Methods read
   * it once into a local and several also re-read it mid-loop as this.seed.
   */
  public int seed = 657753;
  public final long key;

  public HashMixer12() {
    key = 705623671L;
  }

  /**
   * Returns ten counters. Each processed character (only the first 64) adds 1 to 4 to exactly one
   * bin, so the bin total lies between n and 4n. Null or empty input returns ten zeros.
   */
  public int[] histogramBins(String input) {
    int seed = this.seed;
    int state = 705624204;
    int acc = Integer.bitCount(seed) ^ 0x2a0ef88c;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    int[] bins = new int[10];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      acc += Integer.highestOneBit(c) ^ seed;
      for (int round = 0; round < 4; round++) {
        // Without overflow the test holds only for negative acc, because 822 * acc < acc needs acc
        // < 0. Wrapping of the product can flip it either way, so the branch follows the exact bit
        // pattern.
        if ((acc + acc) * 411 < acc) {
          state ^= seed - acc;
        } else {
          acc ^= Integer.highestOneBit(state) ^ state;
        }
      }
      // Java precedence makes the second entry (c | seed) ^ (seed & 0x22f), since & binds tighter
      // than ^.
      int[] q = new int[]{state + seed, (c | seed) ^ seed & 0x22f, seed - acc, acc + acc};
      for (int qi = 0; qi < q.length; qi++) seed ^= (Integer.lowestOneBit(q[qi]) ^ acc) + (acc - acc);
      state ^= (seed >>> (state & 31)) - (acc - seed);
      seed ^= acc - state ^ (seed ^ acc);
      // Masking with 0x7fffffff clears the sign bit, so % 10 yields 0..9. The increment (acc & 3)
      // + 1 is 1..4. Example: acc ending in binary 11 adds 4.
      bins[((Integer.rotateLeft(state, 20) ^ seed ^ acc) & 0x7fffffff) % 10] += (acc & 3) + 1;
    }
    return bins;
  }

  /**
   * Single-value mixer with no loop over input. value enters twice, once through mixed = seed ^
   * value and again in result and the loop, so it cannot be recovered from mixed alone.
   */
  public int mixBits(int value) {
    int mixed = this.seed ^ value;
    int accumulator = (Integer.reverseBytes(mixed) ^ 0x2a0ef7f4)
        + (Integer.rotateLeft(mixed, this.seed & 31) + (mixed - 705624052));
    int state = 705624052 + (accumulator + accumulator);
    int other;
    // Picks one of two ways to derive other. Only the first branch also replaces state, which then
    // feeds the round loop and the return.
    if (Integer.rotateRight(mixed, accumulator & 31) < accumulator) {
      state = Integer.rotateLeft(accumulator, state & 31);
      other = Integer.reverse(accumulator) ^ mixed ^ state - state;
    } else {
      other = (accumulator + mixed) * 769;
    }
    int result = (mixed ^ other) + (accumulator ^ value);
    // Neither state nor accumulator changes inside this loop, so the same branch runs in all three
    // rounds. In the rare case where their XOR equals 12, result is overwritten with a value that
    // ignores its previous contents.
    for (int round = 3; round > 0; round--) {
      if ((state ^ accumulator) != 12) {
        result ^= state - value + state * result;
      } else {
        result = ((state | state) ^ state & 0x108) - ((accumulator | round) ^ accumulator & 0x2f1);
      }
    }
    // The final result XORs state rotated by 9 with result and accumulator. Both branches above
    // therefore reach the output through state as well as result.
    return Integer.rotateLeft(state, 9) ^ result ^ accumulator;
  }

  public int mixShifts(int value) {
    int mixed = this.seed ^ value;
    int accumulator = Integer.bitCount(mixed) ^ 0x2a0ef9a7;
    int state = 705624487 + ((accumulator | mixed) ^ accumulator & 0x1bd);
    int rotated = accumulator ^ (Integer.reverseBytes(accumulator) ^ mixed) + (state - value);
    int sum;
    // The rotation amount comes from the low five bits of mixed, so the branch depends on both
    // state and the input.
    if (Integer.rotateLeft(state, mixed & 31) >= 15) {
      mixed -= mixed - mixed;
      int product = state * value;
      sum = state + (product + product);
    } else {
      sum = state ^ state * rotated - ((rotated | value) ^ rotated & 0x2fa);
    }
    // Runs three times (next = 2, 1, 0). The first branch grows sum; the else branch lowers mixed,
    // which can change the shift test in later rounds.
    for (int next = 2; next >= 0; next--) {
      if (mixed >> (rotated & 31) < 27) {
        sum += mixed ^ rotated;
      } else {
        mixed -= (sum | next) ^ sum & 0x2b4;
      }
    }
    int tail = mixed - (value * rotated ^ (Integer.bitCount(mixed) ^ mixed));
    // tail is shifted arithmetically by its own low five bits. + binds tighter than ^, so this is
    // ((tail >> k) + (sum - seed)) ^ rotateLeft(sum, 25) ^ rotated.
    return (tail >> (tail & 31)) + (sum - this.seed) ^ Integer.rotateLeft(sum, 25) ^ rotated;
  }

  public int mixWithSource(int value) {
    int[] parts = new int[2];
    Mixer2 mixer = new Mixer2();
    // value reaches the result only through mixer.mixIntAlt, so inputs that give the same helper value
    // give the same result. A fresh Mixer2 is created on every call.
    int helper = mixer.mixIntAlt(value);
    int mixed = seed ^ helper;
    int accumulator = Integer.reverseBytes(mixed) ^ 0x2a0ef79b;
    // The low five bits of helper serve as the rotate and shift count for rotated, u and parts[1].
    // With dyn = 0, u = t + t.
    int dyn = helper & 31;
    int rotated = Integer.rotateRight(accumulator, dyn);
    int state = Integer.reverse(accumulator) ^ mixed ^ rotated;
    int t = mixed ^ (705623963 + state) * 273;
    int u = t + (t << dyn);
    int w = u ^ state;
    // Parsed as (u & 0x26e) ^ u, which is u with the bits of 0x26e cleared. Example: u = 0x26f
    // gives 0x001.
    int x = u & 0x26e ^ (u | u);
    parts[0] = seed * x;
    parts[1] = Integer.rotateRight(w, dyn);
    // Folds both parts into state with weight 551 each, using the same w each time, before the
    // final combination.
    for (int i = 0; i < 2; i++) {
      state += (parts[i] + w) * 551;
    }
    // Parsed as (rotateLeft(w, 29) + state) ^ x, because + binds tighter than ^.
    return Integer.rotateLeft(w, 29) + state ^ x;
  }

  /**
   * Returns total = limit clamped to 0..64 values, so zero or negative limits give an empty list.
   * j counts down from total-1 to 0 and acts as a multiplier and shift count in the accumulator
   * update.
   */
  public List<Long> sequenceLongs(int limit) {
    int mixed = this.seed ^ limit;
    int state = 705623726;
    int accumulator = Integer.reverse(mixed) ^ 0x2a0ef6ae;
    List<Long> sequence = new ArrayList<>();
    int total = Math.min(64, Math.max(0, limit));
    for (int i = 0; i < total; i++) {
      int j = total - 1 - i;
      for (int round = 0; round < 3; round++) {
        // state - (state + accumulator) equals -accumulator. Over the three rounds, with
        // accumulator a0: state ends as -a0 and accumulator ends as mixed - a0, because the middle
        // round restores a0.
        state -= state + accumulator;
        accumulator = mixed - accumulator;
      }
      int[] parts = new int[2];
      int seed = this.seed;
      int t = state + (accumulator + seed) * 191;
      state = t ^ ((t | t) ^ t & 0x5d ^ (accumulator + accumulator) * 169);
      parts[0] = Integer.highestOneBit(seed) ^ accumulator;
      parts[1] = Integer.rotateRight(accumulator, accumulator & 31);
      for (int k = 0; k < 2; k++) {
        mixed += parts[k] * state + (mixed + mixed) * 327;
      }
      // The index j enters as a multiplier and as the unsigned shift of state, so identical states
      // at different positions still give different accumulators.
      accumulator = accumulator + (accumulator * j - (mixed - this.seed))
          + ((state >>> (j & 31)) + this.seed * state);
      // << and & bind tighter than ^, so the mixed int is sign-extended, shifted into bits 32..63,
      // and XORed with the unsigned low 32 bits of state. The halves do not overlap, so this acts
      // as concatenation.
      sequence.add((long) (Integer.rotateLeft(state, 15) + accumulator ^ mixed) << 32 ^ state & 0xffffffffL);
    }
    return sequence;
  }

  /**
   * Groups up to 32 values under keys 0..13. The stored element is v ^ acc, not v itself.
   * LinkedHashMap keeps keys in the order each first appears, and values in input order within
   * each key.
   */
  public Map<Integer, List<Integer>> groupByModulo(int[] values) {
    int seed = this.seed;
    int acc = Integer.reverseBytes(seed) ^ 0x2a0ef86e;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int round = 0; round < 2; round++) {
        // The left side is a constant expression, so the branch depends only on the current acc.
        if ((Integer.bitCount(705624174) ^ 0x2a0ef86e) == acc) {
          acc = Integer.rotateRight(acc, this.seed & 31);
        } else {
          seed += acc;
        }
      }
      acc = (acc << (this.seed & 31)) - (Integer.reverse(this.seed) ^ seed);
      int[] parts = new int[]{Integer.reverseBytes(v) ^ seed, (this.seed + 705624174) * 643};
      for (int round = 0; round < 2; round++) {
        // Each of the two rounds XORs one part into acc. parts[0] carries the byte-reversed input
        // and parts[1] depends only on this.seed.
        acc ^= 705624174 - acc + (parts[round] ^ seed);
      }
      // Parsed as seed ^ (seed + seed).
      int t = seed ^ seed + seed;
      int u = t - (Integer.rotateLeft(acc, this.seed & 31) - t * t);
      seed = u - (u ^ acc ^ acc - v);
      // The masked value is non-negative, so % 14 gives keys 0..13.
      int key = ((Integer.rotateLeft(705624174, 24) - acc ^ seed) & 0x7fffffff) % 14;
      out.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ acc);
    }
    return out;
  }

  /**
   * Reads the first 64 characters from last to first. Chunks therefore come out in reverse order
   * with reversed text, and joining them gives the reverse of that prefix. Example: "abc" with a
   * break after every character gives ["c","b","a"]; with no breaks it gives ["cba"].
   */
  public String[] splitChunks(String text) {
    int seed = this.seed;
    int state = 705624097;
    int acc = Integer.bitCount(seed) ^ 0x2a0ef821;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      for (int round = 0; round < 3; round++) {
        int t = seed ^ seed * acc - acc * acc;
        seed = t - (this.seed + acc ^ t * this.seed);
      }
      int next = state - acc - (seed ^ c);
      int shift = acc & 31;
      // seed is replaced by acc shifted right arithmetically by acc's own low five bits,
      // discarding the value computed in the rounds above except through next.
      seed = acc >> shift;
      // Parsed as (acc * seed) & 3, which is 0..3, so one of the four numbered cases runs each
      // time.
      switch (acc * seed & 3) {
        case 0:
          next -= acc + c;
          break;
        case 1:
          int swapped = Integer.reverseBytes(acc) ^ seed;
          acc -= Integer.rotateRight(acc, shift) ^ swapped;
          break;
        case 2:
          next -= (next + acc) * 951;
          break;
        case 3:
          acc += seed * c;
          break;
        default:
          next ^= acc - c;
      }
      state = next ^ this.seed * acc;
      sb.append(c);
      // A chunk closes after the current character whenever the low two bits of the mixed value
      // are zero.
      if (((Integer.rotateLeft(state, 10) + acc ^ seed) & 3) == 0) {
        list.add(sb.toString());
        sb.setLength(0);
      }
    }
    // Emits the trailing partial chunk. Empty input gives an empty array, and no chunk is ever
    // empty.
    if (sb.length() > 0) list.add(sb.toString());
    return list.toArray(new String[0]);
  }

  /**
   * Each output is the input times a factor whose numerator is 1..128 and whose divisor is |acc| +
   * 1 ≥ 1, so NaN and infinities propagate and zeros stay zero. The mixing never reads the input
   * values, so the factor at index i depends only on i and seed.
   */
  public double[] scaleByHash(double[] values) {
    int seed = this.seed;
    int state = 705623795;
    int acc = Integer.reverse(seed) ^ 0x2a0ef6f3;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(values[i]);
      for (int round = 0; round < 2; round++) {
        seed = (state << (this.seed & 31)) - (seed - acc);
        state -= state << (acc & 31);
      }
      // state ^ state is zero, so this tests acc == 0. In that case seed becomes -acc, which is
      // zero.
      if ((state ^ state) == acc)
        seed -= seed + acc;
      else
        seed += acc * seed ^ seed + seed;
      int t = state - (Integer.lowestOneBit(seed) ^ state);
      state = t ^ (this.seed + acc ^ (seed ^ this.seed));
      acc = (state ^ seed) - (acc ^ state);
      // Precedence gives ((rotateLeft(state, 13) - acc) ^ seed) & 0x7f, which is in 0..127. Adding
      // 1.0 yields 1..128 before dividing by |acc| + 1.
      out[i] = values[i] * (((Integer.rotateLeft(state, 13) - acc ^ seed) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Same scaling as scaleByHash, but here the low 32 bits of each value's IEEE bit pattern feed
   * acc. Each factor therefore depends on all earlier values too.
   */
  public double[] scaleByHashAlt(double[] values) {
    int seed = this.seed;
    int state = 705623827;
    int acc = Integer.reverse(seed) ^ 0x2a0ef713;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // The cast keeps only the low 32 bits of the raw bits. Values such as 1.0 or 2.0 have an
      // all-zero low word, so b is 0 for them.
      int b = (int) Double.doubleToLongBits(values[i]);
      acc = acc ^ state + this.seed - (Integer.reverseBytes(this.seed) ^ seed) ^ seed + b
          ^ Integer.rotateLeft(state, b & 31) - ((seed | seed) ^ seed & 0x15);
      seed -= acc + state;
      state -= acc - seed;
      for (int round = 0; round < 3; round++) {
        // Three rounds. Either state is scrambled with seed and the lowest set bit of acc, or seed
        // drops by state, depending on whether bitCount(this.seed) ^ state matches seed.
        if ((Integer.bitCount(this.seed) ^ state) != seed) {
          state ^= Integer.reverseBytes(seed) ^ state ^ (Integer.lowestOneBit(acc) ^ state);
        } else {
          seed -= state;
        }
      }
      out[i] = values[i] * (((Integer.rotateLeft(state, 26) + acc ^ seed) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * out[i] is the running sum of the packed values for indices 0..i, with long overflow wrapping.
   */
  public long[] cumulativeHashes(int[] values) {
    int seed = this.seed;
    int state = 705624668;
    int acc = Integer.reverseBytes(seed) ^ 0x2a0efa5c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // & binds looser than +, so the rotate count is ((seed | state) ^ (state & 0x36a)) & 31; the
      // seed ^ seed term is zero.
      int rotated = Integer.rotateRight(acc, (seed ^ seed) + ((seed | state) ^ state & 0x36a) & 31);
      for (int round = 0; round < 4; round++) {
        // state - state is zero, so the first branch runs whenever rotated is non-zero.
        if (state - state != rotated) {
          rotated ^= acc * v - (rotated & 0x1b6 ^ (this.seed | rotated));
        } else {
          state = state - rotated + state * this.seed;
        }
      }
      state -= acc - acc;
      acc -= Integer.reverse(this.seed) ^ acc;
      seed = Integer.rotateLeft(state, acc & 31);
      // The packed value is built as in sequenceLongs, with the high half from rotateLeft(state,
      // 27) - acc ^ seed.
      total += (long) (Integer.rotateLeft(state, 27) - acc ^ seed) << 32 ^ state & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Each output key is prefix + the original key as a string + a lowercase hex suffix. Values pass
   * through String.valueOf, so null keys and values become "null". Keys can collide: "a" with
   * suffix "1f" and "a1" with suffix "f" both give "a1f", and the later entry overwrites the
   * earlier.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String key) {
    int seed = this.seed;
    int state = 705624069;
    int acc = Integer.reverseBytes(seed) ^ 0x2a0ef805;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map before key is examined.
    if (input == null) {
      return out;
    }
    String prefix = key == null ? "" : key;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      int shift = acc & 31;
      // Either state is recomputed from the key's hash, or acc is reduced. The hash then enters
      // seed below on every entry.
      if (Integer.rotateLeft(seed, shift) < 1) {
        int t = ((acc | this.seed) ^ acc & 0x5b) + (seed << (this.seed & 31));
        state = t ^ seed - hash + (this.seed + t) * 279;
      } else {
        acc -= (acc >>> shift) + ((state | state) ^ state & 0x296);
      }
      acc = (acc ^ state) + (seed >>> (seed & 31));
      seed -= (seed + hash) * 903;
      int mix = (state ^ state * state) + (seed ^ acc);
      for (int round = 0; round < 4; round++) {
        mix ^= (seed | seed) ^ seed & 0x2db;
        seed = (seed + seed) * 861 ^ (acc + mix) * 885;
      }
      state = mix + (Integer.bitCount(hash) ^ seed ^ acc << (seed & 31));
      // Integer.toHexString gives 1..8 lowercase digits with no leading zeros; negative values
      // print as 8 digits of their two's complement.
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 9) + acc ^ seed),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds the first 64 characters, last to first. Empty or null input returns a value built from
   * value and seed alone, since the loop does not run.
   */
  public int foldString(String input, int value) {
    int mixed = value ^ this.seed;
    int state = 705624331;
    int acc = Integer.bitCount(mixed) ^ 0x2a0ef90b;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = mixed ^ (mixed + mixed) * 163;
      int u = acc + ((acc | acc) ^ acc & 0x2fe);
      for (int round = 0; round < 2; round++) {
        t = t + Integer.rotateRight(state, state & 31) + (this.seed + u) * 957;
      }
      // The character multiplies t and is ORed into u, so every character changes state even when
      // t is zero.
      state ^= t * c ^ ((u | c) ^ u & 0x3b1);
      acc = u + Integer.rotateRight(state, this.seed & 31);
      // Unsigned shift, so mixed is non-negative whenever the shift count is non-zero.
      mixed = acc >>> (state & 31);
    }
    return Integer.rotateLeft(state, 14) - acc ^ mixed;
  }

  /**
   * Same factor shape as scaleByHash: 1..128 over |acc| + 1. b, the low word of each value's bits,
   * feeds u and also sets the shift in the acc update.
   */
  public double[] scaleByMix(double[] values) {
    int seed = this.seed;
    int state = 705624613;
    int acc = Integer.reverseBytes(seed) ^ 0x2a0efa25;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int b = (int) Double.doubleToLongBits(values[i]);
      int t = seed - (Integer.rotateRight(seed, this.seed & 31) ^ state * acc);
      int u = acc - b ^ (acc + acc) * 763;
      seed = t ^ t + u + (t + t) * 891;
      for (int round = 0; round < 2; round++) {
        int w = seed + ((u | u) ^ u & 0x1ca);
        seed = w ^ ((state | w) ^ state & 0x10f);
      }
      // Parsed as u ^ (seed << (b & 31)).
      acc = u ^ seed << (b & 31);
      state = acc << (state & 31) ^ acc * state;
      out[i] = values[i] * (((Integer.rotateLeft(state, 15) - acc ^ seed) & 0x7f) + 1.0)
          / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Counts tokens under keys made of the trimmed token plus one or two hex digits. Null tokens
   * count as "" plus a suffix. Equal tokens can land under different keys, because the suffix
   * depends on the running state.
   */
  public Map<String, Integer> countTokens(String[] tokens) {
    int seed = this.seed;
    int state = 705624383;
    int acc = Integer.reverse(seed) ^ 0x2a0ef93f;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      // Hashes the untrimmed token, so "a" and " a" trim to the same text but can take different
      // branches.
      int h = t == null ? 0 : t.hashCode();
      int diff = seed - this.seed;
      int x = diff + ((diff >>> (this.seed & 31)) + (state ^ state));
      seed = x - Integer.rotateLeft(acc, x & 31);
      state = (seed + seed) * 419;
      // Parsed as (h | state) ^ (state & 0xdc).
      if (((h | state) ^ state & 0xdc) >= 15) {
        state -= (seed << (state & 31)) - ((seed | acc) ^ seed & 0x342);
        acc ^= (seed + acc) * 109 ^ acc * acc;
      } else {
        acc -= Integer.lowestOneBit(this.seed) ^ seed;
      }
      String safe = tokens[i] == null ? "" : tokens[i].trim();
      // & 31 limits the suffix to 0..31, printed as "0" to "1f".
      String key = safe + Integer.toHexString((Integer.rotateLeft(state, 21) + acc ^ seed) & 31);
      // Increments the count for this key, starting from 0 when absent.
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Produces one int per input value, up to 32, in input order with no sorting.
   */
  public int[] hashEach(int[] values) {
    int seed = this.seed;
    int acc = 0x2a0ef9a9 ^ Integer.reverseBytes(seed);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int shift = seed & 31;
      int t = seed >>> shift ^ Integer.rotateLeft(seed, shift);
      // seed becomes acc * v, so v = 0 makes seed zero for this step.
      seed = acc * v;
      int u = t - (Integer.bitCount(seed) ^ t ^ t - acc);
      int w = (acc + seed) * 15 - (acc + v) * 581;
      for (int round = 0; round < 2; round++) {
        // Two rounds. u is adjusted by w shifted right by the low five bits of v, unless
        // (this.seed + seed) * 863 happens to equal seed, in which case seed absorbs u.
        if ((this.seed + seed) * 863 != seed) {
          u -= u - u ^ w >> (v & 31);
        } else {
          seed ^= u;
        }
      }
      acc = (Integer.reverse(seed) ^ seed) + Integer.rotateRight(seed, seed & 31);
      out[i] = Integer.rotateLeft(u, 8) + acc ^ seed;
    }
    return out;
  }

  /**
   * Counts tokens like countTokens, but h here feeds both parts[2] and the acc update directly.
   */
  public Map<String, Integer> countTrimmedTokens(String[] tokens) {
    int seed = this.seed;
    int acc = Integer.reverse(seed) ^ 0x2a0ef737;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      int h = t == null ? 0 : t.hashCode();
      int num = seed - (Integer.rotateLeft(acc, seed & 31) ^ acc * seed);
      int[] parts = new int[]{(this.seed + acc) * 961, Integer.reverseBytes(acc) ^ acc,
          Integer.rotateRight(705623863, h & 31)};
      for (int j = 0; j < parts.length; j++) {
        num ^= Integer.rotateRight(705623863, 23) + (parts[j] + 705623863) * 191;
      }
      // acc is XORed with 0x54 twice, so the loop leaves acc unchanged and only num changes.
      for (int j = 1; j >= 0; j--) {
        acc ^= 0x54;
        num += Integer.lowestOneBit(j) ^ num ^ (0x2a0ef737 ^ j);
      }
      seed = num - (Integer.rotateRight(num, acc & 31) - (Integer.highestOneBit(num) ^ acc));
      acc ^= ((acc | acc) ^ acc & 0x1ec) - (seed - h);
      String safe = tokens[i] == null ? "" : tokens[i].trim();
      // The suffix is ((rotateLeft(constant, 21) - acc) ^ seed) & 31, in hex from "0" to "1f".
      String key = safe + Integer.toHexString((Integer.rotateLeft(705623863, 21) - acc ^ seed) & 31);
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Folds up to 16 rows by 16 columns into one packed value, skipping null rows. Rows may have
   * different lengths.
   */
  public long foldMatrix(int[][] matrix) {
    int seed = this.seed;
    int state = 705623933;
    int acc = Integer.bitCount(seed) ^ 0x2a0ef77d;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        // Only the low five bits of each cell affect the hash, as the shift applied to acc. Cells
        // 0 and 32 give the same result.
        state = state ^ (acc ^ state) - (seed + state) ^ acc << (matrix[i][j] & 31);
        for (int k = 2; k >= 0; k--) {
          acc -= state & 0x3b0 ^ (state | state);
          // The last round has k = 0, so after the loop state equals acc.
          state = acc >>> (k & 31);
        }
        // The local seed never changes in this method, so (this.seed + seed) * 9 is 18 * seed. acc
        // drops by that amount after every cell.
        acc += acc - acc - (this.seed + seed) * 9;
      }
    }
    return (long) (Integer.rotateLeft(state, 14) ^ seed ^ acc) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Each value affects the outputs only through the branch test below, so values that pick the
   * same branches give identical arrays.
   */
  public int[] mixArray(int[] values) {
    int seed = this.seed;
    int state = 705624467;
    int acc = Integer.bitCount(seed) ^ 0x2a0ef993;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      // Parsed as ((values[i] | acc) ^ (acc & 0x2a)) == seed.
      if (((values[i] | acc) ^ acc & 0x2a) == seed) {
        acc = Integer.rotateLeft(acc, this.seed & 31) + (state + seed);
      } else {
        acc -= (seed ^ state) - (acc + acc) * 309;
      }
      int t = seed + (((state | seed) ^ state & 0x1b9) - (state + state) * 761);
      state += ((t | acc) ^ t & 0x134) + (t + state);
      seed = t + (acc - this.seed + acc * acc);
      out[i] = Integer.rotateLeft(state, 8) ^ seed ^ acc;
    }
    return out;
  }

  /**
   * Folds up to 16 by 16 cells, reading each row right to left. Null rows are skipped.
   */
  public long foldMatrixRows(int[][] matrix) {
    int seed = this.seed;
    int state = 705624393;
    int acc = Integer.reverse(seed) ^ 0x2a0ef949;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int idx = cols - 1 - j;
        int cell = matrix[i][idx];
        acc = (acc ^ (acc + state ^ ((state | acc) ^ state & 0x1b2))) - (state + seed)
            ^ Integer.rotateRight(seed, cell & 31);
        // Parsed as (seed - state) & 3. Value 3 falls to the default case.
        switch (seed - state & 3) {
          case 0:
            state = (Integer.highestOneBit(this.seed) ^ state) - (state & 0x103 ^ (state | state));
            break;
          case 1:
            state = acc >> (this.seed & 31);
            break;
          case 2:
            seed -= Integer.rotateLeft(state, acc & 31) + ((cell | state) ^ state & 0x19b);
            break;
          default:
            acc -= state ^ seed ^ this.seed + seed;
        }
        state = (seed + seed) * 55 - (state - acc);
        int t;
        // Compares the byte-reversed state XOR seed against state. Only the first branch rewrites
        // state before seed is updated.
        if ((Integer.reverseBytes(state) ^ seed) < state) {
          t = seed ^ (state * acc ^ acc + seed);
          state = (t | state) ^ t & 0x318 ^ state;
        } else {
          t = seed ^ acc << (acc & 31);
        }
        seed = t ^ (t ^ acc) + (state + acc) * 965;
      }
    }
    return (long) (Integer.rotateLeft(state, 16) - acc ^ seed) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Folds up to 32 longs in order into one packed value.
   */
  public long foldLongs(long[] values) {
    int seed = this.seed;
    int state = 705624649;
    int acc = Integer.bitCount(seed) ^ 0x2a0efa49;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      int[] parts = new int[4];
      long v = values[i];
      // XORs the high and low 32-bit halves, the same fold as Long.hashCode.
      int fold = (int) (v ^ (v >>> 32));
      int t = acc ^ acc - fold + (acc << (seed & 31));
      int rotated = Integer.rotateRight(t, t & 31);
      int u = t - (rotated - (t + this.seed));
      parts[0] = (u | this.seed) ^ u & 0x27e;
      parts[1] = Integer.rotateLeft(u, fold & 31);
      // The local seed stays equal to this.seed throughout, because the update at the end
      // subtracts zero. parts[2] and parts[3] therefore vary only with state.
      parts[2] = state ^ seed;
      parts[3] = Integer.bitCount(state) ^ seed;
      for (int j = 0; j < 4; j++) {
        u ^= Integer.rotateLeft(state, parts[j] & 31);
      }
      state += seed * u;
      acc = (u | state) ^ state & 0x1a4;
      seed -= seed - seed;
    }
    return (long) (Integer.rotateLeft(state, 23) + acc ^ seed) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Outputs one character per input character, up to 64, taken from last to first. An empty or
   * null input gives "".
   */
  public String encodeReversed(String text) {
    int seed = this.seed;
    int state = 705624593;
    int acc = Integer.reverseBytes(seed) ^ 0x2a0efa11;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      acc -= state * c - (seed ^ state);
      int shift = state & 31;
      int t = seed + (Integer.rotateLeft(state, shift) + Integer.rotateRight(state, shift));
      // (state + this.seed) * 241 & 3 is 0..3, so one of the four numbered cases runs.
      switch ((state + this.seed) * 241 & 3) {
        case 0:
          state += acc - acc;
          break;
        case 1:
          acc -= Integer.highestOneBit(t) ^ state;
          break;
        case 2:
          state = t + this.seed;
          break;
        case 3:
          acc -= ((state | this.seed) ^ state & 0x23b) + (t ^ t);
          break;
        default:
          t += Integer.rotateRight(state, c & 31) + c * acc;
      }
      for (int round = 0; round < 3; round++) {
        // Tests whether t shifted by the low five bits of state equals acc, choosing each round
        // between subtracting state ^ t and XORing state with state - round.
        if (t << (state & 31) != acc) {
          state -= state ^ t;
        } else {
          state ^= state - round;
        }
      }
      seed = (acc + state) * 151;
      // maps each step to a printable character in the range 32..95
      sb.append((char) (((Integer.rotateLeft(state, 31) + acc ^ seed) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Each character is fetched but its value never enters the mix, so the result depends only on
   * the length capped at 64, value and seed. Example: "ab" and "zz" give the same result.
   */
  public int hashByLength(String input, int value) {
    int mixed = value ^ this.seed;
    int state = 705624476;
    int acc = Integer.reverse(mixed) ^ 0x2a0ef99c;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int doubled = mixed + mixed;
      state = doubled * 211;
      int shift = state & 31;
      int t;
      // For non-negative mixed, this holds unless the shift is 0 or mixed is 0. For negative
      // mixed, it holds only when the shift is 0.
      if (mixed >> shift < mixed) {
        int u = acc + doubled * 115;
        t = u - (u + mixed - Integer.rotateLeft(u, shift));
      } else {
        t = acc ^ (state >>> (acc & 31)) - this.seed * mixed;
      }
      mixed ^= (mixed >>> (mixed & 31)) + (mixed - state);
      acc = (this.seed + state) * 53 - t * mixed;
    }
    return Integer.rotateLeft(state, 8) - acc ^ mixed;
  }

  /**
   * first and second enter only as first ^ second. Example: mixPair(5, 3), mixPair(3, 5) and
   * mixPair(6, 0) all return the same value.
   */
  public int mixPair(int first, int second) {
    int mixed = first ^ second ^ this.seed;
    int acc = Integer.reverseBytes(mixed) ^ 0x2a0ef9c1;
    int t = mixed ^ 0x1adf1d2a;
    int result = t ^ acc * 705624513 - (705624513 >> (t & 31));
    Integer.rotateRight(result, 1);
    for (int round = 0; round < 4; round++) {
      // Nothing in the loop changes seed or acc, so result grows by the same amount in each of the
      // four rounds.
      result += ((this.seed | 0x2a0ef9c1) ^ 0xc0) - (705624513 + acc);
    }
    return result ^ Integer.rotateLeft(705624513 - (result ^ 0x2a0ef9c1), 10) - acc;
  }

  /**
   * Groups values under keys 0..2 in a TreeMap, so keys iterate in ascending order. Values are
   * processed last to first, so each list holds v ^ acc in reverse input order.
   */
  public Map<Integer, List<Integer>> groupByModuloSorted(int[] values) {
    int seed = this.seed;
    int state = 705624331;
    int acc = Integer.bitCount(seed) ^ 0x2a0ef90b;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      for (int round = 2; round > 0; round--) {
        state ^= acc - state;
        acc = (acc << (acc & 31)) + seed * round;
      }
      // The state - state term is zero, so seed drops by this.seed ^ seed.
      seed -= (this.seed ^ seed) - (state - state);
      Integer.highestOneBit(seed);
      acc = (seed >> (this.seed & 31)) + this.seed * seed;
      for (int round = 0; round < 2; round++) {
        // The right side reads the previous acc, so both rounds matter even though neither seed
        // nor state changes here.
        acc = state + this.seed - (acc - state) - (seed - this.seed);
      }
      int key = ((Integer.rotateLeft(state, 6) - acc ^ seed) & 0x7fffffff) % 3;
      out.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ acc);
    }
    return out;
  }

  /**
   * Returns one int from value and seed with no input loop.
   */
  public int mixSingle(int value) {
    int mixed = value ^ this.seed;
    Integer.bitCount(mixed);
    // (mixed | mixed) is mixed, so acc is mixed with the bits of 0x25 cleared. Example: mixed =
    // 0x27 gives acc = 0x02.
    int acc = (mixed | mixed) ^ mixed & 0x25;
    int state = 705624353;
    // Four rounds with round = 3, 2, 1, 0. In the last round the test is 0 < acc.
    for (int round = 3; round >= 0; round--) {
      if (state * round < acc) {
        state += acc ^ mixed ^ state * state;
      } else {
        acc -= Integer.rotateLeft(state, acc & 31) ^ (Integer.bitCount(round) ^ acc);
      }
    }
    int t = (acc + mixed) * 557;
    return mixed - Integer.rotateLeft(mixed, mixed & 31) - (Integer.rotateLeft(state, t & 31) - (state + t))
        ^ Integer.rotateLeft(state, 1) - t;
  }

  /**
   * Hashes up to 32 values, then insertion-sorts the hashes as signed ints. The descending flag
   * reverses the order.
   */
  public int[] hashAndSort(int[] values, boolean descending) {
    int seed = this.seed;
    int state = 705624095;
    int acc = Integer.bitCount(seed) ^ 0x2a0ef81f;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      acc += seed + state;
      for (int round = 0; round < 4; round++) {
        seed = (seed ^ v) + (seed - state);
        int t = seed * state;
        acc ^= t - (acc ^ this.seed);
      }
      int[] parts = new int[3];
      // Parsed as (seed & 0x2c3) ^ (seed | state).
      seed = seed & 0x2c3 ^ (seed | state);
      state ^= (state ^ seed) + (v ^ acc);
      parts[0] = state + seed;
      parts[1] = Integer.rotateLeft(seed, this.seed & 31);
      parts[2] = seed - this.seed;
      for (int j = 0; j < 3; j++) {
        int p = parts[j];
        acc -= state + p + Integer.rotateRight(state, p & 31);
      }
      out[i] = Integer.rotateLeft(state, 4) - acc ^ seed;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j;
      // Shifts larger (or, when descending, smaller) entries right until current fits. Strict
      // comparisons keep equal entries in their original order.
      for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * out[i] is the negated sum of the packed values for indices 0..i, with long arithmetic
   * wrapping.
   */
  public long[] runningDifferences(int[] values) {
    int seed = this.seed;
    int state = 705623782;
    int acc = Integer.bitCount(seed) ^ 0x2a0ef6e6;
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long total = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      Integer.reverseBytes(this.seed);
      for (int round = 0; round < 3; round++) {
        // Three multiplications make acc equal to acc * this.seed cubed, modulo 2^32.
        acc *= this.seed;
      }
      state += state - seed;
      int t = seed ^ (acc ^ seed);
      seed = t ^ acc - t - (t ^ state);
      acc = Integer.rotateRight(seed, seed & 31);
      // (seed + acc) * 281 & 3 picks the case. Value 3 falls to the default, which is the only
      // case that reads v besides case 0.
      switch ((seed + acc) * 281 & 3) {
        case 0:
          state = ((v | acc) ^ acc & 0x1b6) - (state + acc);
          break;
        case 1:
          seed += Integer.reverse(acc) ^ acc ^ Integer.rotateRight(state, this.seed & 31);
          break;
        case 2:
          state += state >> (this.seed & 31);
          break;
        default:
          acc = Integer.reverse(v) ^ state;
      }
      total -= (long) (Integer.rotateLeft(state, 20) + acc ^ seed) << 32 ^ state & 0xffffffffL;
      out[i] = total;
    }
    return out;
  }

  /**
   * Returns the last index whose derived value equals target, or -1 if none does. The loop keeps
   * scanning after a match, so later matches replace earlier ones.
   */
  public int findMatchIndex(int[] values, int target) {
    int mixed = this.seed ^ target;
    int state = 705624179;
    int acc = Integer.reverseBytes(mixed) ^ 0x2a0ef873;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // Masking with 3 gives 0..3, so one of the four numbered cases runs. The rotate count comes
      // from the current value.
      switch (Integer.rotateRight(mixed, v & 31) & 3) {
        case 0:
          mixed = acc * state;
          break;
        case 1:
          acc ^= Integer.reverse(state);
          break;
        case 2:
          acc ^= v + acc ^ acc - acc;
          break;
        case 3:
          state -= (state + state) * 383 + (Integer.bitCount(state) ^ mixed);
          break;
        default:
          mixed = this.seed + acc;
      }
      int t = state + (acc + state);
      mixed ^= Integer.reverse(acc);
      int rotated = Integer.rotateRight(acc, mixed & 31);
      state = (Integer.bitCount(t) ^ mixed) + rotated;
      // The match test compares a value derived from the mixing state with target; it does not
      // test values[i] against target directly.
      if ((Integer.rotateLeft(state, 25) - acc ^ mixed) == target) {
        found = i;
      }
    }
    return found;
  }

  /**
   * Produces limit clamped to 0..64 packed values. j counts down and feeds both mixed and the
   * shift of u.
   */
  public List<Long> sequenceLongsAlt(int limit) {
    int mixed = this.seed ^ limit;
    int state = 705624022;
    int acc = Integer.bitCount(mixed) ^ 0x2a0ef7d6;
    List<Long> sequence = new ArrayList<>();
    int total = Math.min(64, Math.max(0, limit));
    for (int i = 0; i < total; i++) {
      int j = total - 1 - i;
      int t = acc - Integer.rotateRight(acc, mixed & 31);
      int u = t + (state + t) * 655;
      mixed += state + j - (u + this.seed);
      u -= this.seed + state - (Integer.highestOneBit(state) ^ u);
      acc = u - ((u >>> (j & 31)) + (state << (mixed & 31)));
      int w = state + mixed;
      for (int k = 0; k < 2; k++) {
        // The acc - acc term is zero, so each of the two rounds subtracts highestOneBit(w) ^ acc
        // from mixed.
        mixed -= (Integer.highestOneBit(w) ^ acc) + (acc - acc);
        acc ^= Integer.lowestOneBit(k) ^ mixed;
      }
      state = w - (acc + mixed + (w - w));
      sequence.add((long) (Integer.rotateLeft(state, 16) ^ mixed ^ acc) << 32 ^ state & 0xffffffffL);
    }
    return sequence;
  }

  /**
   * Same insertion sort as hashAndSort over different per-value hashes.
   */
  public int[] hashAndSortAlt(int[] values, boolean descending) {
    int seed = this.seed;
    int state = 705624057;
    int acc = Integer.reverse(seed) ^ 0x2a0ef7f9;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      acc = Integer.rotateLeft(state, v & 31) + Integer.rotateLeft(acc, state & 31);
      // Each round sets state to acc - v from the current acc, so only the last round's state
      // survives.
      for (int round = 0; round < 4; round++) {
        state = acc - v;
        acc ^= seed - acc;
      }
      int t = state + (state - this.seed);
      // When taken, this branch also replaces t, so state below is built from seed instead of the
      // earlier t.
      if ((t ^ v) <= seed) {
        seed ^= (t | seed) ^ t & 6;
        t = seed ^ Integer.highestOneBit(acc);
      } else {
        acc -= acc - seed ^ (t + t) * 513;
      }
      state = t - (seed ^ Integer.reverse(v));
      seed = this.seed * state;
      out[i] = Integer.rotateLeft(state, 22) - acc ^ seed;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j;
      for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = current;
    }
    return out;
  }

  /**
   * Token counting with keys shaped as in countTokens. h enters seed only when branch is 2 or 3,
   * but always enters z.
   */
  public Map<String, Integer> countTokensAlt(String[] tokens) {
    int seed = this.seed;
    int state = 705624537;
    int acc = Integer.reverseBytes(seed) ^ 0x2a0ef9d9;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      int h = t == null ? 0 : t.hashCode();
      for (int round = 0; round < 4; round++) {
        if (Integer.rotateLeft(acc, state & 31) > state) {
          state ^= (state | state) ^ 0x58;
        } else {
          seed ^= (acc << (round & 31)) + (Integer.bitCount(acc) ^ state);
        }
      }
      int shift = acc & 31;
      int x = acc ^ (seed >>> shift) + Integer.rotateLeft(seed, shift);
      int y = state - this.seed;
      int xShift = x & 31;
      // branch is 0..3. 1 uses this.seed ^ state; 2 and 3 share the expression that includes h.
      int branch = Integer.rotateRight(x, xShift) & 3;
      if (branch != 0) {
        seed = y ^ (branch != 1 ? state - h + (x + x) : this.seed ^ state);
      } else {
        seed = y ^ (y ^ x) - Integer.rotateRight(state, xShift);
      }
      int z = x - (seed + state - Integer.rotateRight(seed, h & 31));
      acc = z + (this.seed * z - seed * state);
      String safe = tokens[i] == null ? "" : tokens[i].trim();
      String key = safe + Integer.toHexString((Integer.rotateLeft(state, 10) + acc ^ seed) & 31);
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Folds up to 16 by 16 cells, reading each row right to left. Null rows are skipped.
   */
  public long foldMatrixReversed(int[][] matrix) {
    int seed = this.seed;
    int state = 705623814;
    int acc = Integer.reverseBytes(seed) ^ 0x2a0ef706;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int cell = matrix[i][cols - 1 - j];
        // Once state is 0 (after the first cell), (acc | 0) ^ (acc & 0xe) is acc with bits 1..3
        // cleared. & 3 then leaves acc & 1, so only cases 0 and 1 can run.
        switch (((acc | state) ^ acc & 0xe) & 3) {
          case 0:
            acc ^= cell * acc;
            break;
          case 1:
            seed = seed ^ cell ^ (state ^ this.seed);
            break;
          case 2:
            seed ^= (state + state) * 377 + acc * acc;
            break;
          default:
            break;
        }
        seed += this.seed * acc;
        // acc - acc is zero, so state is zero after every cell. The result's low 32 bits are
        // therefore zero whenever any cell was read.
        state = acc - acc;
      }
    }
    return (long) (Integer.rotateLeft(state, 11) - acc ^ seed) << 32 ^ state & 0xffffffffL;
  }

  /**
   * Key rewriting like prefixMapKeys, with the same handling of null maps, keys, values and
   * colliding keys.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String key) {
    int seed = this.seed;
    int state = 705624497;
    int acc = Integer.reverse(seed) ^ 0x2a0ef9b1;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String prefix = key == null ? "" : key;
    for (Map.Entry<String, String> e : input.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      int t = seed + (seed + state) * 61;
      for (int round = 0; round < 3; round++) {
        // Each round sets state to -acc, and acc does not change here, so state ends as -acc.
        state -= acc + state;
        // Shifts t left by this.seed & 31 three times. Once the total reaches 32 bits, t becomes
        // zero. Example: with this.seed & 31 = 25, the total is 75 and t is 0.
        t <<= this.seed & 31;
      }
      int u = acc - state + t * acc + (state ^ acc);
      seed = u + (acc ^ hash ^ (Integer.reverseBytes(this.seed) ^ u));
      for (int round = 0; round < 3; round++) {
        seed ^= (Integer.bitCount(acc) ^ acc) - (acc - state);
        acc -= (state ^ acc) + ((this.seed | acc) ^ acc & 0x16f);
      }
      acc ^= Integer.reverseBytes(this.seed);
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(state, 11) - acc ^ seed),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Folds up to 32 longs, last to first, into a packed value.
   */
  public long foldLongsReversed(long[] values) {
    int seed = this.seed;
    int acc = Integer.bitCount(seed) ^ 0x2a0ef9df;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      int fold = (int) (v ^ (v >>> 32));
      int t = acc * seed;
      for (int round = 0; round < 3; round++) {
        seed ^= (705624543 + t) * 973;
      }
      seed += t * seed - 705624543 * fold;
      int u;
      // The test depends only on this.seed, so the same branch runs for every element.
      if (705624543 << (this.seed & 31) < 705624543) {
        int w = t + (t + t);
        u = w + (fold * w ^ seed - this.seed);
      } else {
        u = (t + seed) * 523 - (fold ^ seed);
      }
      acc = u + ((705624543 + u) * 489 + (u + seed) * 171);
    }
    // The low word is fixed by the constant masked to 32 bits, so only the high 32 bits of the
    // result vary with input and seed.
    return (long) (Integer.rotateLeft(705624543, 23) ^ seed ^ acc) << 32 ^ 705624543 & 0xffffffffL;
  }

  /**
   * As in hashByLength, characters are fetched but not mixed in, so only the length up to 64,
   * value and seed affect the result.
   */
  public int hashByLengthAlt(String input, int value) {
    int mixed = value ^ this.seed;
    int state = 705624339;
    int acc = Integer.bitCount(mixed) ^ 0x2a0ef913;
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      for (int round = 0; round < 2; round++) {
        state -= acc - state;
        mixed ^= state >>> (acc & 31);
      }
      acc = state + this.seed - (Integer.reverse(this.seed) ^ mixed);
      state = Integer.bitCount(acc) ^ acc ^ mixed * mixed;
    }
    return Integer.rotateLeft(state, 23) ^ mixed ^ acc;
  }

  /**
   * Token counting with keys shaped as in countTokens. h enters only through seed in the first
   * branch of the round loop.
   */
  public Map<String, Integer> countTokensHashed(String[] tokens) {
    int seed = this.seed;
    int state = 705624623;
    int acc = Integer.reverseBytes(seed) ^ 0x2a0efa2f;
    int n = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String t = tokens[i];
      int h = t == null ? 0 : t.hashCode();
      acc = (acc + ((Integer.bitCount(state) ^ seed) - ((seed | acc) ^ seed & 0x158)) + state) * 895
          ^ state + state;
      for (int round = 0; round < 4; round++) {
        if ((state ^ seed) > state) {
          seed ^= (state | h) ^ state & 0x145;
        } else {
          acc -= (acc + state) * 387 + (Integer.lowestOneBit(seed) ^ acc);
        }
      }
      int x = state - Integer.rotateLeft(state, acc & 31);
      state = x + ((seed + seed) * 27 ^ (Integer.reverse(x) ^ seed));
      // Four rounds with round = 3..0. state is shifted right unsigned by round and
      // lowestOneBit(round) is added.
      for (int round = 3; round >= 0; round--) {
        acc = (acc ^ seed - seed - (this.seed + seed))
            + ((state >>> (round & 31)) + (Integer.lowestOneBit(round) ^ state));
      }
      String safe = tokens[i] == null ? "" : tokens[i].trim();
      String key = safe + Integer.toHexString((Integer.rotateLeft(state, 11) ^ seed ^ acc) & 31);
      out.put(key, out.getOrDefault(key, 0) + 1);
    }
    return out;
  }

  /**
   * Splits the first 64 characters in forward order. Joining the chunks gives that prefix, and no
   * chunk is empty.
   */
  public List<String> splitChunksList(String text) {
    int seed = this.seed;
    int state = 705623828;
    int acc = Integer.reverse(seed) ^ 0x2a0ef714;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = Integer.rotateLeft(acc, seed & 31) + (seed & 0x5a ^ (seed | c));
      seed = t + (state - this.seed);
      Integer.bitCount(this.seed);
      int u = acc + c;
      for (int round = 0; round < 2; round++) {
        seed ^= Integer.rotateRight(seed, seed & 31);
      }
      state += state * seed - ((state | acc) ^ state & 0x111);
      // Unless state equals 2 * c modulo 2^32, seed and state are remixed. Otherwise only acc
      // changes, using u = acc + c.
      if (state - c != c) {
        seed += (Integer.lowestOneBit(c) ^ state) + Integer.rotateRight(acc, seed & 31);
        state = Integer.rotateLeft(state, seed & 31) ^ state;
      } else {
        acc = u * 411 - Integer.rotateLeft(acc, acc & 31) ^ acc;
      }
      sb.append(c);
      // & 6 tests bits 1 and 2. A chunk closes after the current character when both are zero.
      if (((Integer.rotateLeft(state, 24) - acc ^ seed) & 6) == 0) {
        list.add(sb.toString());
        sb.setLength(0);
      }
    }
    if (sb.length() > 0) list.add(sb.toString());
    return list;
  }

  /**
   * Hashes up to 32 values, then sorts them with selection sort, which can swap equal hashes out
   * of input order.
   */
  public int[] hashAndSelectSort(int[] values, boolean descending) {
    int seed = this.seed;
    int state = 705624444;
    int acc = Integer.reverse(seed) ^ 0x2a0ef97c;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = state - ((acc | seed) ^ acc & 0x18c);
      seed -= (seed + v) * 251;
      int shift = t & 31;
      int u = t - ((seed >>> shift) + (acc >>> shift));
      // acc ^ (acc ^ u) equals u, so acc becomes u.
      acc ^= acc ^ u;
      // Masking with 3 gives 0..3, so one of the four numbered cases runs.
      switch (Integer.rotateLeft(u, this.seed & 31) & 3) {
        case 0:
          acc += u - this.seed + Integer.rotateLeft(acc, seed & 31);
          break;
        case 1:
          u += Integer.rotateLeft(acc, v & 31);
          break;
        case 2:
          acc += ((u | seed) ^ u & 0x1b6) - (acc + acc);
          break;
        case 3:
          acc -= (this.seed | u) ^ u & 0x2af;
          break;
        default:
          u -= u + acc ^ (Integer.highestOneBit(seed) ^ u);
      }
      state = (u ^ Integer.reverse(seed)) - (this.seed + acc);
      out[i] = Integer.rotateLeft(state, 12) - acc ^ seed;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      int best = i;
      for (int j = i + 1; j < n; j++) {
        // Tracks the smallest remaining entry, or the largest when descending, then swaps it into
        // position i.
        if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
   * Builds two positive longs from the inputs plus bits of the mix, takes their gcd, and XORs in a
   * mixed int.
   */
  public long mixedGcd(int first, int second) {
    int mixed = first ^ second ^ this.seed;
    int state = 705623910;
    int acc = Integer.reverse(mixed) ^ 0x2a0ef766;
    if (705623910 - acc > acc) {
      acc ^= mixed + first;
    } else {
      state = 705623910 - (Integer.reverse(mixed) ^ 0x2a0ef766 ^ 705623910 - this.seed);
    }
    int t = state ^ (mixed + acc) * 909 - Integer.rotateLeft(state, mixed & 31);
    int shift = first & 31;
    int u = t - (Integer.rotateRight(acc, shift) + Integer.rotateLeft(mixed, shift));
    int w = u + ((u ^ u) - (mixed + u));
    // Widening before Math.abs keeps Integer.MIN_VALUE positive. Adding up to 255 plus 1 makes x,
    // and likewise y, at least 1, so the loop below runs at least once.
    long x = Math.abs((long) first) + (mixed & 0xff) + 1L;
    long y = Math.abs((long) second) + (w & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (y != 0L) {
      // Standard Euclid step. Example: x = 12, y = 18 goes to (18, 12), (12, 6), (6, 0), and
      // returns 6.
      long r = x % y;
      x = y;
      y = r;
    }
    // The int expression mixed ^ (rotateLeft(w, 9) + acc) is sign-extended to long before the XOR
    // with the gcd.
    return x ^ (mixed ^ Integer.rotateLeft(w, 9) + acc);
  }

  /**
   * Groups values under keys 0..10 in a TreeMap, processing values last to first and storing v ^
   * acc.
   */
  public Map<Integer, List<Integer>> groupByModuloEleven(int[] values) {
    int seed = this.seed;
    int state = 705624420;
    int acc = Integer.bitCount(seed) ^ 0x2a0ef964;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      acc ^= acc + seed + Integer.rotateLeft(acc, seed & 31);
      // Runs once with round = 0. bitCount(0) is 0, so the left side equals acc, the test is
      // false, and the third expression is always subtracted.
      for (int round = 0; round < 1; round++) {
        seed -= (Integer.bitCount(round) ^ acc) != acc
            ? (acc + acc) * 169 + (state + seed) * 45
            : (this.seed + state) * 171 - (state + seed);
      }
      seed += Integer.rotateLeft(state, state & 31) ^ (acc ^ acc);
      int t = state ^ state * acc - (state + state) * 453;
      state = t + (seed << (t & 31));
      // Clearing the sign bit before % 11 gives keys 0..10.
      int key = ((Integer.rotateLeft(state, 5) ^ seed ^ acc) & 0x7fffffff) % 11;
      out.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ acc);
    }
    return out;
  }
}
