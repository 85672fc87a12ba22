/*
 * Deterministic integer mixing over several input shapes. Each public method copies the shared
 * seed field into local registers (usually state, acc and mix) and walks a capped prefix of its
 * input, updating those registers per element with wrapping 32-bit arithmetic, shifts, rotations
 * and bit counts. Results take one of three forms: one value per element, a histogram or grouping
 * keyed by a reduced mix, or a single long that packs two mixed ints into its high and low halves.
 * No method calls another or keeps state between calls besides seed, so calls can come in any
 * order, but results change whenever a caller reassigns the public seed. Null inputs are read as
 * empty.
 */
package app.hash33;

import app.hash118.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/*
 * Deterministic bit mixers over ints, longs, doubles, bytes, strings and maps.
 */
public final class HashMixer12 {

  // mixing seed read by every method
  public int seed = 423950;
  // base key, set once at construction
  public final long baseKey;

  /**
   * Only baseKey is assigned here. seed keeps its field initializer, so a fresh instance mixes
   * with 423950 until a caller writes the public field.
   */
  public HashMixer12() {
    baseKey = 354101496L;
  }

  /**
   * Counts trimmed strings, each tagged with a mixed hex suffix.
   */
  public Map<String, Integer> tallyStrings(String[] words) {
    // The registers start from seed, from its bit reversal, and from a fixed constant, so two
    // instances with equal seed produce identical maps for the same words.
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 354101928;
    int mix = reversed ^ 0x151b2aa8;

    // A null array yields an empty map. Only the first 32 words are read; later ones are ignored.
    int limit = (words == null) ? 0 : Math.min(words.length, 32);
    Map<String, Integer> agg = new LinkedHashMap<>();

    for (int i = 0; i < limit; i++) {
      String token = words[i];
      // A null word mixes as hash 0 and later normalizes to the empty string, so nulls are counted
      // under a key made of the hex suffix alone.
      int h = (token == null) ? 0 : token.hashCode();

      int step = mix + (Integer.rotateRight(acc, mix & 31) + (Integer.lowestOneBit(h) ^ mix));
      int twist = step - ((acc ^ h) + (Integer.lowestOneBit(step) ^ step));
      // In Java & binds tighter than ^, and ^ tighter than |, so this is state ^= (state | twist)
      // ^ (state & 0x127).
      state ^= (state | twist) ^ state & 0x127;

      // Two passes run, with j equal to 2 and then 1. twist stays fixed, but the else branch
      // changes acc, so the second pass can take a different branch from the first.
      for (int j = 2; j > 0; j--) {
        if (Integer.rotateLeft(acc, twist & 31) < 26) {
          state = state + state - (state + h) * 939;
        } else {
          acc -= (twist + j - 1) * 3 - (Integer.highestOneBit(acc) ^ acc);
        }
      }

      mix = twist ^ (Integer.highestOneBit(h) ^ twist);
      // Under int wraparound, acc - state >= acc holds when state <= 0 and the subtraction does
      // not overflow; overflow can flip the outcome.
      if (acc - state >= acc) {
        acc += Integer.reverse(acc) ^ mix;
        mix ^= Integer.highestOneBit(acc) ^ state ^ (Integer.bitCount(state) ^ state);
      } else {
        acc = (h + state) * 837 + (acc << (acc & 31));
      }

      String norm = (token == null) ? "" : token.trim();
      // Masking with 31 keeps the suffix in 0..31, written as one or two hex digits. For example,
      // " apple " with a masked value of 26 becomes the key "apple1a".
      String key = norm + Integer.toHexString((Integer.rotateLeft(acc, 8) + mix ^ state) & 31);

      // Each occurrence adds 1, and LinkedHashMap keeps keys in first-seen order. The suffix
      // depends on the running registers, so the same trimmed word at two positions can land under
      // different keys.
      agg.merge(key, 1, Integer::sum);
    }
    return agg;
  }

  /**
   * Mixes up to 32 longs into one long.
   */
  public long mixLongs(long[] data) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 354102410;
    int mix = bits ^ 0x151b2c8a;

    int span = (data == null) ? 0 : Math.min(data.length, 32);

    for (int i = 0; i < span; i++) {
      long val = data[i];
      // The high and low halves are folded by xor. For example, 0x0000000100000001L gives
      // 0x0000000100000000L before the cast, and the cast then keeps the low half, 0.
      int folded = (int) (val ^ val >>> 32);

      state ^= Integer.reverse(state) ^ acc;
      int shifted = acc >>> (mix & 31);
      int step;
      // The product wraps, so this branch is not decided by the sign of mix or shifted alone.
      if (mix * shifted < 1) {
        step = shifted ^ mix;
      } else {
        step = shifted - ((shifted | mix) ^ shifted & 0x2d7);
      }
      // Subtraction binds tighter than xor, so this is mix ^ (step - step), which leaves blend
      // equal to mix.
      int blend = mix ^ step - step;
      mix = blend + ((Integer.reverse(step) ^ blend) + seed * step);

      int next;
      if (((mix | folded) ^ mix & 0x2ed) < folded) {
        state = Integer.rotateRight(step, folded & 31);
        next = step - (folded * state ^ step * step);
      } else {
        int rotated = Integer.rotateRight(step, state & 31);
        next = Integer.rotateRight(step, mix & 31) ^ rotated;
      }
      // mix ^ mix is zero, so acc takes next unchanged.
      acc = next ^ (mix ^ mix);
    }

    // << binds tighter than &, and & tighter than ^. The mixed int fills the high 32 bits, and acc
    // is masked to the low 32. The mask stops sign extension: acc = -1 contributes 0xffffffffL,
    // not -1L. With empty input the registers keep their start values.
    return (long) (Integer.rotateLeft(acc, 5) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Mixes two ints.
   */
  public int mixIntPair(int left, int right) {
    // left and right meet symmetrically here, but left is used on its own again below, so swapping
    // the arguments can change the result.
    int mix = right ^ left ^ seed;
    int fold = 0x151b2b96 ^ Integer.bitCount(mix);

    for (int i = 4; i > 0; i--) {
      Integer.highestOneBit(seed);
    }

    int doubled = fold + fold;
    // Subtraction binds before xor, so the inner term is doubled ^ (((doubled | left) ^ (doubled &
    // 0x8d)) - (left + mix) * 841). Rotating left by 30 is the same as rotating right by 2.
    return Integer.rotateLeft((doubled ^ ((doubled | left) ^ doubled & 0x8d) - (left + mix) * 841)
        + Integer.rotateLeft(fold, fold & 31), 30) ^ mix ^ fold;
  }

  /**
   * Scrambles up to 32 bytes with a caller-given salt.
   */
  public byte[] scrambleBytes(byte[] buffer, int tinySeed) {
    // The caller's salt is xored with seed, so one salt yields different bytes under different
    // seeds.
    int toss = tinySeed ^ seed;
    int bits = Integer.bitCount(toss);
    int tock = 354102011;
    int tick = bits ^ 0x151b2afb;

    // The output length equals the number of bytes read. Bytes past 32 are dropped, and a null
    // buffer gives an empty array.
    int count = (buffer == null) ? 0 : Math.min(buffer.length, 32);
    byte[] out = new byte[count];

    for (int i = 0; i < count; i++) {
      byte cur = buffer[i];

      tick += tick ^ tick;

      for (int x = 2; x > 0; x--) {
        // tock ^ tock is zero, and multiplication and addition bind before xor, so churn is tick ^
        // (tick * toss).
        int churn = tick ^ tick * toss + (tock ^ tock);
        tick = churn ^ (Integer.lowestOneBit(churn) ^ tock) - churn * churn;
      }

      for (int w = 0; w < 2; w++) {
        // When w is 0 the product is 0, so the first pass takes this branch only when tock is
        // negative. When w is 1 the test is tock > tock, which is false, so the second pass always
        // goes to the else branch.
        if (tock * w > tock) {
          tock -= (seed + toss) * 193 + (tock - cur);
        } else {
          tick -= (tick | tick) ^ tick & 0x371;
        }
      }

      // cur is sign-extended to int before reversal. The byte -1 becomes 0xFFFFFFFF and reverses
      // to itself, while 1 reverses to 0x80000000.
      tock += Integer.reverse(cur) ^ tick ^ (tick ^ tick);
      int blend = toss - (cur + tock ^ ((tick | tick) ^ tick & 0x19c));
      toss = blend ^ (seed ^ tock) + (blend ^ blend);

      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(tock, 14) ^ toss ^ tick);
    }
    return out;
  }

  /**
   * Folds up to 32 longs into one long; the values themselves are not mixed in.
   */
  public long foldLongs(long[] data) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x151b2a41;
    // Only the count of processed slots matters here. At most 32 iterations run, and a null array
    // runs none.
    int limit = (data == null) ? 0 : Math.min(data.length, 32);

    for (int i = 0; i < limit; i++) {
      long v = data[i];
      // The shift binds tighter than xor, giving state ^ (acc << (acc & 31)).
      int spread = state ^ acc << (acc & 31);
      for (int s = 0; s < 4; s++) {
        // seed and spread do not change inside this loop, so all four passes take the same branch,
        // and acc ends as one of two constants chosen by the sign and overflow of seed + spread.
        if (seed + spread >= spread) {
          acc = Integer.rotateLeft(354101825, 1);
        } else {
          acc = -618412834;
        }
      }
      Integer.rotateRight(354101825, (spread ^ acc + spread - (acc + acc)) & 31);
      for (int k = 0; k < 3; k++) {}
      // state is now derived from acc alone, which feeds the next iteration's spread.
      state = 354101825 - acc;
    }

    // The low half is the masked constant, so only the high half, built from acc and state, varies
    // between calls.
    return (long) (Integer.rotateLeft(354101825, 17) + acc ^ state) << 32 ^ 354101825 & 0xffffffffL;
  }

  /**
   * Scales up to 32 doubles by mixed weights.
   */
  public double[] weighDoubles(double[] data) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 354101540;
    int mix = swapped ^ 0x151b2924;

    int size = (data == null) ? 0 : Math.min(data.length, 32);
    double[] out = new double[size];

    for (int i = 0; i < size; i++) {
      // The cast keeps only the low 32 bits of the IEEE 754 pattern. For example, 1.0 and 2.0 both
      // have zero low bits, so they feed the same bits value.
      int bits = (int) Double.doubleToLongBits(data[i]);

      int step = mix - (Integer.rotateRight(state, bits & 31) - (acc + acc));
      // acc -= acc - step leaves acc equal to step.
      acc -= acc - step;
      state += step * state + (step ^ state);

      // >> is an arithmetic shift, so a negative step stays negative on the left side of the
      // comparison.
      if (step >> (step & 31) < state) {
        acc = (step | bits) ^ step & 0x25f;
      } else {
        Integer.reverse(seed);
      }

      mix = Integer.reverseBytes(bits) ^ acc;
      Integer.reverseBytes(bits);

      // The body does not depend on t, and mix ^ mix is zero, so after the loop acc equals seed +
      // mix.
      for (int t = 0; t < 3; t++) {
        acc = seed + mix - (mix ^ mix);
      }

      // The weight numerator lies in 1..128 because the mixed int is masked to 0..127 before 1.0
      // is added.
      double n = ((Integer.rotateLeft(acc, 28) - mix ^ state) & 127) + 1.0;
      // The denominator is at least 1, so no division by zero occurs. Taking abs on a double also
      // keeps Integer.MIN_VALUE positive. For example, mix = -3 and n = 5 give data[i] * 5 / 4.
      double dnm = Math.abs((double) mix) + 1.0;
      // NaN and infinite inputs pass through the multiplication and division as NaN or infinity.
      out[i] = data[i] * n / dnm;
    }

    return out;
  }

  /**
   * Running xor of mixed longs, one per input int.
   */
  public long[] accumulateLongs(int[] seedVals) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 354101614;
    int mix = bits ^ 0x151b296e;

    int size = (seedVals == null) ? 0 : Math.min(seedVals.length, 32);
    long[] out = new long[size];
    // accum carries across iterations, so out[i] is the xor of every per-element long up to i. For
    // mixed values L1 and L2 the output is [L1, L1 ^ L2].
    long accum = 0L;

    for (int i = 0; i < size; i++) {
      int base = seedVals[i];

      // The shift binds tighter than xor: (acc << (acc & 31)) ^ (mix ^ base).
      int shifted = acc << (acc & 31) ^ (mix ^ base);
      int spread = shifted + (shifted - seed - (Integer.reverseBytes(base) ^ mix));
      // mix is updated before sum reads it, so sum uses the new mix.
      mix = (Integer.highestOneBit(mix) ^ state) - (base + state) * 249;
      int sum = state + (spread + mix);

      for (int t = 3; t > 0; t--) {
        if ((Integer.bitCount(spread) ^ mix) != 17) {
          // sum ^ sum is zero, so this branch clears spread. Once spread is zero its bit count is
          // 0, and the later passes depend only on mix.
          spread = sum ^ sum;
        } else {
          spread -= spread << (t & 31);
        }
      }

      state = sum ^ mix;
      // state - state is zero, so acc becomes spread + seed.
      acc = spread + seed + (state - state);
      accum ^= (long) (Integer.rotateLeft(acc, 15) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = accum;
    }
    return out;
  }

  /**
   * Groups mixed ints into 3 buckets.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] raw) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 354101559;
    int mix = swapped ^ 0x151b2937;

    int limit = (raw == null) ? 0 : Math.min(raw.length, 32);
    Map<Integer, List<Integer>> map = new LinkedHashMap<>();

    for (int i = 0; i < limit; i++) {
      int val = raw[i];

      int step = acc + (mix + val);
      int twist = state ^ Integer.rotateRight(state, step & 31);
      // x ^ (x & m) equals x & ~m, so mix becomes twist with the bits of 0x261 cleared.
      mix = (twist | twist) ^ twist & 0x261;

      if (Integer.rotateRight(step, val & 31) < step) {
        step -= (step + twist) * 559 - (step + val);
        twist -= (step >> (seed & 31)) - (mix >> (mix & 31));
      } else {
        mix += Integer.lowestOneBit(val) ^ mix;
      }

      state = twist + ((Integer.reverseBytes(val) ^ step) + (step ^ twist));
      // step cancels under wraparound, so acc ends as -val. For example, val = 5 gives acc = -5.
      acc = step - (step + val);

      // Clearing the sign bit keeps the remainder in 0..2. Without the mask Java's % would give
      // negative keys, for example -7 % 3 == -1.
      int key = ((Integer.rotateLeft(acc, 24) - mix ^ state) & 0x7fffffff) % 3;
      List<Integer> bucket = map.get(key);
      // A bucket list is created on first use, and LinkedHashMap orders buckets by first
      // appearance. Buckets that receive no values are absent.
      if (bucket == null) { bucket = new ArrayList<>(); map.put(key, bucket); }
      // The list stores the mixed val ^ mix, not the raw input.
      bucket.add(val ^ mix);
    }
    return map;
  }

  /**
   * Mixes a matrix, capped at 16x16.
   */
  public long mixMatrix(int[][] grid) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 354102348;
    int mix = reversed ^ 0x151b2c4c;

    // At most 16 rows and 16 columns per row are read. Null rows are skipped, and ragged rows use
    // their own length.
    int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
    for (int rr = 0; rr < rows; rr++) {
      int[] line = grid[rr];
      if (line == null) continue;
      int cols = Math.min(line.length, 16);
      for (int cc = 0; cc < cols; cc++) {
        int val = grid[rr][cc];
        int step = acc - (Integer.bitCount(seed) ^ mix);
        for (int k = 0; k < 2; k++) {
          // The shift distance is masked to 0..31, so any state value is a valid shift.
          step -= mix << (state & 31);
          state ^= step >> (mix & 31);
        }
        int blend = mix - (val + state);
        // The expression reduces to acc = step + blend + seed.
        acc = step + (blend + step - (step - seed));
        // After four passes state equals 16 * state - 15 * acc, computed with wraparound.
        for (int g = 0; g < 4; g++) { state += state - acc; }
        // Arithmetic binds before xor: mix = blend ^ (state + blend + (blend + blend) * 617).
        mix = blend ^ state + blend + (blend + blend) * 617;
      }
    }
    // The same packing is used as elsewhere: the mixed int goes in the high 32 bits and acc,
    // masked, in the low 32 bits.
    return (long) (Integer.rotateLeft(acc, 26) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Scales doubles by mixed weights.
   */
  public double[] mixDoubles(double[] samples) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 354102426;
    int mix = bitCount ^ 0x151b2c9a;

    int len = (samples == null) ? 0 : Math.min(samples.length, 32);
    double[] results = new double[len];

    for (int i = 0; i < len; i++) {
      int bits = (int) Double.doubleToLongBits(samples[i]);
      // Addition binds before xor, so s is acc ^ (2 * state).
      int s = acc ^ state + state;

      for (int t = 4; t > 0; t--) {
        // For t = 4, 3, 2, 1, highestOneBit(t - 1) is 2, 2, 1, 0, so the branch fires only when s
        // equals 8, 8, 11 or 10 on those passes.
        if ((Integer.highestOneBit(t - 1) ^ s) == 10) {
          state -= s + s;
        } else {
          state += (state + state) * 753 ^ ((mix | s) ^ mix & 0x16f);
        }
      }

      mix ^= (bits + mix) * 439;
      int shift = state & 31;
      // >>> is a logical shift, so the subtracted term is non-negative when shift is nonzero.
      int step = s - ((state + s) * 719 - (state >>> shift));
      acc = step - ((Integer.reverse(state) ^ step) + (mix << (step & 31))) + (mix << shift);

      // The weight is (0..127) + 1 over |mix| + 1, so the divisor is at least 1. NaN inputs stay
      // NaN.
      results[i] = samples[i] * (((Integer.rotateLeft(acc, 6) + mix ^ state) & 127) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return results;
  }

  /**
   * Histogram of the first 64 chars into 14 buckets.
   */
  public int[] charHistogram(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 354102129;
    int mix = reversed ^ 0x151b2b71;

    String s = (text == null) ? "" : text;
    // Only the first 64 chars are read, and null text is treated as empty, giving all-zero
    // buckets.
    int span = Math.min(s.length(), 64);
    int[] buckets = new int[14];

    for (int i = 0; i < span; i++) {
      char ch = s.charAt(i);
      // base depends only on seed and the current mix, not on the char.
      int base = seed + mix + (mix + mix) * 527;
      int step = base + (Integer.highestOneBit(acc) ^ base);
      for (int w = 0; w < 2; w++) {
        // step and seed are fixed inside the loop, so acc grows by the same logical shift twice.
        acc += step >>> (seed & 31);
      }
      // The shift binds before xor. Only the low five bits of the char set the rotation; 'a' (97)
      // rotates by 1.
      state = state << (acc & 31) ^ Integer.rotateRight(state, ch & 31);
      int blend = step + (state - step + (step + state) * 505);
      mix = (blend | ch) ^ blend & 0x3b3;

      for (int z = 1; z > 0; z--) {
        mix += acc + acc + (acc ^ ch);
        state = ((state | state) ^ state & 0x9d) - (state >>> (mix & 31));
      }

      // The masked remainder keeps the index in 0..13, and each char adds 1..4, so the bucket
      // total lies between span and 4 * span.
      buckets[((Integer.rotateLeft(acc, 30) - mix ^ state) & 0x7fffffff) % 14] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * One mixed int per input slot; the input values themselves are not mixed in.
   */
  public int[] transformInts(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 354101999;
    int mix = bits ^ 0x151b2aef;

    int n = (values == null) ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int base = values[i];
      Integer.reverse(mix);
      // acc does not change in this loop, so every pass uses the same shift while state keeps
      // shrinking.
      for (int s = 0; s < 4; s++) {
        int shift = acc & 31;
        state -= (state << shift) + (acc << shift);
      }
      for (int u = 0; u < 4; u++) {
        // The product wraps, so the branch taken is not monotone in acc.
        if ((seed + acc) * 125 < state) {
          mix += state + state;
        } else {
          state += mix >>> (acc & 31);
        }
      }
      mix ^= ((mix | state) ^ mix & 0x69) + (state - acc);
      // acc becomes 2 * acc - seed.
      acc += acc - seed;
      state += acc - mix - ((acc | mix) ^ acc & 0x3c2);
      // For a given seed the outputs depend only on the slot index, so any two inputs of equal
      // length give the same array.
      out[i] = Integer.rotateLeft(acc, 26) + mix ^ state;
    }
    return out;
  }

  /**
   * Counts trimmed strings, each tagged with a mixed hex suffix.
   */
  public Map<String, Integer> countStringHashes(String[] texts) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 354102023;
    int mix = reversed ^ 0x151b2b07;

    int cnt = (texts == null) ? 0 : Math.min(texts.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();

    for (int i = 0; i < cnt; i++) {
      String val = texts[i];
      int h = (val == null) ? 0 : val.hashCode();

      for (int k = 0; k < 4; k++) {
        // acc is fixed through the loop, so every pass shifts mix by the same amount.
        state -= mix >> (acc & 31);
        mix -= (acc ^ mix) - (mix ^ k);
      }
      int step = acc - (state - mix - (mix ^ h));
      mix -= (state + seed) * 199;
      acc = step ^ Integer.rotateLeft(step, seed & 31);

      for (int j = 2; j > 0; j--) {
        int delta;
        // For j = 2 the test holds when bit 1 of mix is set, and for j = 1 when bit 0 is set,
        // because flipping a set low bit lowers the value.
        if ((mix ^ j) < mix) {
          int hop = h & 31;
          delta = state >> hop ^ Integer.rotateRight(acc, hop);
        } else {
          delta = state >> (j & 31);
        }
        state ^= delta;
      }

      // The suffix is masked to 0..31. A null text contributes the empty string, so its key is the
      // suffix alone.
      String key = (val == null ? "" : val.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) ^ state ^ mix) & 31);
      // LinkedHashMap keeps first-seen order, and a repeated key adds 1 to its count.
      counts.merge(key, 1, Integer::sum);
    }
    return counts;
  }

  /**
   * Histogram of the first 64 chars into 14 buckets (different flow from charHistogram).
   */
  public int[] hashCharsToBuckets(String word) {
    int state = seed;
    int mix = Integer.bitCount(state) ^ 0x151b2b5b;

    String s = (word == null) ? "" : word;
    int span = Math.min(s.length(), 64);
    int[] buckets = new int[14];

    for (int i = 0; i < span; i++) {
      char ch = s.charAt(i);
      // Shifting binds tighter than addition here, and 354102107 * state wraps.
      int step = mix + ((state << (state & 31)) - 354102107 * state);
      int shift = ch & 31;
      for (int k = 0; k < 3; k++) {
        // step is not changed inside the loop, so state drops by the same term three times. The
        // term is ((0x151b2b5b | step) ^ 0xb).
        state -= (0x151b2b5b | step) ^ 0xb;
      }
      // The char enters only through its low five bits, as the rotation distance.
      int blend = Integer.rotateRight(state, shift) + (step + state) * 475;
      mix = (seed ^ blend) + blend;

      // The rotated constant is the same every time, so the index varies only through state and
      // mix. It lies in 0..13, and each char adds 1..4.
      buckets[((Integer.rotateLeft(354102107, 19) ^ state ^ mix) & 0x7fffffff) % 14] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Generates up to 64 deterministic longs.
   */
  public List<Long> generateLongs(int desired) {
    // desired also seeds x, so a shorter request need not be a prefix of a longer one.
    int x = seed ^ desired;
    int y = Integer.bitCount(x) ^ 0x151b2acb;

    List<Long> result = new ArrayList<>();
    // The count is clamped to 0..64. For example, -5 gives an empty list and 100 gives 64 entries.
    int steps = Math.min(64, Math.max(0, desired));

    for (int i = 0; i < steps; i++) {
      // t changes with the index i, so the sequence progresses even when y repeats.
      int t = x - 354101963 * i;
      int selector = (y | y) ^ y & 0x153;
      switch (selector & 3) {
        case 0 -> y ^= Integer.reverseBytes(354101963) ^ 0x151b2acb;
        case 1 -> y += y + y + (y ^ t);
        default -> t ^= y ^ 0x151b2acb;
      }
      // Additive operators bind before shifts, and shifts before xor: y += (t + 354101963) ^
      // (354101963 << (seed & 31)).
      y += t + 354101963 ^ 354101963 << (seed & 31);
      x = t + (t - t);

      // The low half is the masked constant, so elements differ only in their high 32 bits.
      result.add(Long.valueOf((long) (Integer.rotateLeft(354101963, 20) - y ^ x) << 32 ^ 354101963 & 0xffffffffL));
    }
    return result;
  }

  /**
   * Histogram of the first 64 chars, read back to front, into 5 buckets.
   */
  public int[] bucketReversedChars(String src) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 354102108;
    int mix = bits ^ 0x151b2b5c;

    String s = (src == null) ? "" : src;
    int span = Math.min(s.length(), 64);
    int[] buckets = new int[5];

    for (int i = 0; i < span; i++) {
      // Chars are read from index span - 1 down to 0, so "abc" is visited as c, b, a. Text past 64
      // chars is ignored, not reversed in.
      char ch = s.charAt(span - 1 - i);
      int u = mix - (Integer.bitCount(mix) ^ acc);
      acc ^= (acc | ch) ^ acc & 0x173;

      // state - state is zero, so this tests whether state is positive.
      if (state - state < state) {
        int blend = (u ^ state) + (u & 0x333 ^ (u | state));
        u = (blend ^ ch) - seed * state + blend;
      } else {
        state -= u - state;
      }

      // Multiplication binds before &, so mode is (ch * state) & 3.
      int mode = ch * state & 3;
      switch (mode) {
        case 0 -> u += u * acc + ((u | state) ^ u & 0x4e);
        case 1 -> state -= (u + u) * 625;
        default -> state += u ^ state;
      }

      mix = u ^ (Integer.bitCount(acc) ^ u);
      // The index is masked to 0..4, and each char adds 1..4.
      buckets[((Integer.rotateLeft(acc, 11) - mix ^ state) & 0x7fffffff) % 5] += (mix & 3) + 1;
    }
    return buckets;
  }

  /**
   * Splits the reversed string (first 64 chars) wherever a mixed mask hits zero.
   */
  public List<String> splitByMask(String src) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 354101665;
    int mix = swapped ^ 0x151b29a1;

    String s = (src == null) ? "" : src;
    int span = Math.min(s.length(), 64);

    List<String> chunks = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int i = 0; i < span; i++) {
      // Reading runs backward, so the chunks hold the first 64 chars in reverse order.
      char ch = s.charAt(span - 1 - i);
      int shift = ch & 31;
      int step = mix - (state >> shift);
      int blend = step - (seed + step);
      int rotated = acc ^ Integer.rotateLeft(acc, shift);
      int rotShift = rotated & 31;
      acc = rotated ^ Integer.rotateRight(state, rotShift) - (state >>> rotShift);
      mix = (Integer.reverse(state) ^ blend) + (blend >> (blend & 31));
      for (int t = 0; t < 4; t++) {
        // Each pass re-tests a rotation of mix, and either branch can change the next pass's test.
        if (Integer.rotateLeft(mix, acc & 31) > mix) {
          mix = state >> (seed & 31);
        } else {
          acc = (state | state) ^ state & 0x26d;
        }
      }
      // The char is appended before the test, so a split falls after that char and no chunk comes
      // out empty at this point.
      sb = sb.append(ch);
      // A split happens when the low two bits of the mixed int are zero.
      if (((Integer.rotateLeft(acc, 5) ^ state ^ mix) & 3) == 0) { // split point
        chunks.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // Any trailing text forms the last chunk. Joining all chunks gives the reversed first 64
    // chars; empty or null input gives an empty list.
    if (sb.length() > 0) chunks.add(sb.toString());
    return chunks;
  }

  /**
   * Mixes each int; keeps the (capped) length.
   */
  public int[] shiftInts(int[] vals) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 354101867;
    int mix = swapped ^ 0x151b2a6b;

    int len = (vals == null) ? 0 : Math.min(vals.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      // This subtraction is the only place the input value enters.
      state -= vals[i] ^ acc;
      // >>> binds tighter than &, so k is the low two bits of the shifted state, in 0..3.
      int k = state >>> (mix & 31) & 3;
      switch (k) {
        case 0 -> state ^= state - acc;
        case 1 -> mix += mix >>> (acc & 31);
        // state += acc - state sets state to acc.
        case 2 -> state += acc - state;
        default -> mix += (state >> (seed & 31)) - state * state;
      }

      acc = Integer.reverse(Integer.highestOneBit(mix) ^ mix) ^ state;

      for (int z = 0; z < 2; z++) {
        // When z is 0 the rotation is the identity, so the first pass always sets state = 2 * mix.
        // When z is 1 the else branch runs only if mix is 0 or -1.
        if (Integer.rotateRight(mix, z & 31) != mix) {
          int rotated = Integer.rotateLeft(acc, state & 31);
          acc = (acc ^ Integer.lowestOneBit(acc)) + rotated;
        } else {
          state = mix + mix;
        }
      }

      out[i] = Integer.rotateLeft(acc, 9) + mix ^ state;
    }
    return out;
  }

  /**
   * Mixes each int, then selection-sorts; descending puts the largest first.
   */
  public int[] mixAndSort(int[] input, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 354101563;
    int mix = bits ^ 0x151b293b;

    int len = (input == null) ? 0 : Math.min(input.length, 32);
    int[] out = new int[len];

    for (int i = 0; i < len; i++) {
      int raw = input[i];
      int step = (mix ^ ((acc | acc) ^ acc & 0x23e) - ((state | state) ^ state & 0xe7)) - (acc + acc);
      int blend = acc - (acc ^ seed);
      // Multiplication binds before &, so k is in 0..3.
      int k = (state + step) * 333 & 3;
      switch (k) {
        case 0 -> step = (state + state) * 735 ^ (seed + state) * 695;
        case 1 -> blend += (step << (raw & 31)) + Integer.rotateLeft(state, blend & 31);
        case 2 -> blend ^= ((step | step) ^ step & 0x3a3) - (raw + state) * 217;
        case 3 -> blend ^= (step ^ blend) - ((blend | blend) ^ blend & 0x125);
        default -> state -= step - state + (raw ^ state);
      }

      // mix becomes 2 * step - seed.
      mix = step + (step - seed);
      acc = blend - (mix * mix - (mix + mix) * 561);
      out[i] = Integer.rotateLeft(acc, 7) + mix ^ state;
    }

    // selection sort
    for (int i = 0; i < len; i++) {
      // The selection sort runs in O(n²) with n at most 32. Strict comparison keeps the earliest
      // extreme on ties; for example, [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
      int best = i;
      for (int j = i + 1; j < len; j++) {
        boolean take = descending ? out[j] > out[best] : out[j] < out[best];
        if (take) best = j;
      }
      // When best equals i the swap leaves the array unchanged.
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }

    return out;
  }

  /**
   * Single int mix with a seed-selected tweak.
   */
  public int mixInt(int n) {
    int x = seed ^ n;
    Integer.bitCount(x);
    int acc = 354102022;
    int z = 354102022 - n;
    int state = seed;

    // k depends only on a constant and seed, so for a fixed seed every n takes the same case.
    int k = (0x151b2b06 ^ state) & 3;
    switch (k) {
      case 0 -> z = (z >> (z & 31)) + (z << (state & 31));
      case 1 -> x = 354102022 << (state & 31);
      case 2 -> acc = 354102022 - Integer.rotateRight(354102022, z & 31);
      default -> x = x * 354102022 + (z + z) * 215;
    }

    // The shift binds tighter than xor: acc ^ (rotateRight(x, x & 31) ^ (z << (seed & 31))).
    int y = acc ^ (Integer.rotateRight(x, x & 31) ^ z << (seed & 31));
    // Subtraction binds before xor: x ^ (rotateLeft(y, 27) - (z - x * y)).
    return x ^ Integer.rotateLeft(y, 27) - (z - x * y);
  }

  /**
   * Groups mixed ints into 11 buckets with ordered keys.
   */
  public Map<Integer, List<Integer>> groupIntsSorted(int[] vals) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x151b2aab;

    int cnt = (vals == null) ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> by = new TreeMap<>(); // TreeMap to keep keys ordered

    for (int i = 0; i < cnt; i++) {
      int raw = vals[i];

      // The added value depends only on seed, so acc advances by the same amount for each element.
      acc += Integer.rotateRight(354101931, seed & 31) ^ 0x2a365;
      int step = state ^ (state + acc) * 565;
      state = step ^ 354101931 * step;

      // The low two bits of reverse(raw) are raw's top two bits, and xor with the constant's low
      // bits flips both. For example, raw = 0 gives k = 3, and a negative raw with bit 30 clear
      // gives k = 2.
      int k = (Integer.reverse(raw) ^ 0x151b2aab) & 3;
      switch (k) {
        case 0 -> state ^= seed * 354101931;
        case 1 -> state ^= Integer.rotateRight(acc, acc & 31);
        case 2 -> acc -= (seed ^ 0x151b2aab) + 708203862;
        case 3 -> acc += (acc | state) ^ acc & 0x20c;
        default -> state ^= (state | acc) ^ state & 0x65;
      }

      // The remainder lies in 0..10. TreeMap returns the buckets in ascending key order, not
      // arrival order.
      int code = ((Integer.rotateLeft(354101931, 6) ^ state ^ acc) & 0x7fffffff) % 11;
      List<Integer> lst = by.get(code);
      if (lst == null) { lst = new ArrayList<>(); by.put(code, lst); }
      // The list stores raw ^ acc, not the raw value.
      lst.add(raw ^ acc);
    }
    return by;
  }

  /**
   * Mixes two ints (alternative path).
   */
  public int mixIntPairAlt(int a, int b) {
    int x = b ^ a ^ seed;
    int bits = Integer.bitCount(x);
    int acc = 354102470;
    int y = bits ^ 0x151b2cc6;

    // y cancels, so s = 354102470 - x.
    int s = y + 354102470 - (x + y);

    for (int k = 2; k > 0; k--) {
      // Two passes run, and acc changes on either branch, so the second test can differ from the
      // first.
      if (acc - y != k - 1) {
        acc += (Integer.reverseBytes(seed) ^ y) - (acc + acc) * 211;
      } else {
        acc ^= ((s | s) ^ s & 0xa0) - ((acc | acc) ^ acc & 0x252);
      }
    }

    // Multiplication binds before xor, so a enters as acc * a.
    int t = Integer.bitCount(s) ^ acc ^ acc * a ^ y;
    // The product wraps, so this comparison is not a plain equality of magnitudes.
    if (seed * s != t) {
      s = acc - a ^ (t + acc) * 339;
      t ^= s >> (a & 31);
    } else {
      acc = (s | acc) ^ s & 0x6d;
    }

    // Arithmetic binds before xor: (rotateLeft((acc + t) * 485, 30) - t) ^ s.
    return Integer.rotateLeft((acc + t) * 485, 30) - t ^ s;
  }

  /**
   * Mixes a matrix, capped at 16x16 (alternative path).
   */
  public long mixMatrixAlt(int[][] mat) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 354101836;
    int mix = reversed ^ 0x151b2a4c;

    // The same caps as mixMatrix apply: 16 rows and 16 columns, with null rows skipped.
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] line = mat[r];
      if (line == null) continue;
      int cols = Math.min(line.length, 16);
      for (int c = 0; c < cols; c++) {
        int v = mat[r][c];
        // mix * acc wraps, so the branch compares v with a wrapped product.
        if (mix * acc != v) {
          acc += acc ^ v;
          state += Integer.rotateRight(state, v & 31) - (Integer.bitCount(seed) ^ mix);
        } else {
          mix = (mix | acc) ^ acc & 0x97 ^ (mix ^ mix);
        }
        int weighted = (mix + v) * 255;
        int blend = weighted - (acc * state ^ (state ^ weighted));
        acc = blend + state;
        // Subtraction binds first, and state - state - (blend - acc) equals acc - blend, which is
        // state, so mix becomes blend ^ state.
        mix = blend ^ state - state - (blend - acc);
      }
    }

    // acc fills the low 32 bits, masked against sign extension, and the mixed int fills the high
    // 32 bits.
    return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Folds up to 32 longs into one long, last element first.
   */
  public long foldLongsReverse(long[] data) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 354101838;
    int mix = reversed ^ 0x151b2a4e;

    int n = (data == null) ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      // The last element read comes first, so [a, b, c] is visited as c, b, a. With more than 32
      // elements, index 31 is read first.
      long v = data[n - 1 - i];
      // Xor-folding the halves reduces each long to 32 bits before mixing.
      int folded = (int) (v ^ v >>> 32);

      // highestOneBit gives 0 for 0 and Integer.MIN_VALUE for any negative folded, so only the top
      // set bit enters here.
      acc ^= Integer.highestOneBit(folded);
      int step = mix + (state >> (state & 31));
      mix = step - (state + state + (acc >> (step & 31)));

      for (int t = 2; t > 0; t--) {
        int shift = mix & 31;
        // The arithmetic shift keeps sign, so a negative state passes the < 16 test for every
        // shift.
        if (state >> shift < 16) {
          acc = mix - folded - (acc + mix) * 41;
        } else {
          mix += Integer.rotateLeft(state, shift);
        }
      }
    }

    return (long) (Integer.rotateLeft(acc, 4) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /**
   * Groups mixed ints, last element first, into 15 buckets with ordered keys.
   */
  public Map<Integer, List<Integer>> groupReversed(int[] vals) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 354101801;
    int mix = reversed ^ 0x151b2a29;

    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    Map<Integer, List<Integer>> by = new TreeMap<>();

    for (int i = 0; i < n; i++) {
      // The last element read comes first, and at most 32 are read.
      int raw = vals[n - 1 - i];

      int step = state - ((mix ^ raw) + (acc - mix));
      mix = mix ^ step ^ (Integer.reverse(acc) ^ step);
      acc ^= (step ^ raw) + acc * mix;

      // >>> makes the left side non-negative when the shift is nonzero, so a negative acc matches
      // only through a zero shift.
      if (step >>> (acc & 31) == acc) {
        acc ^= (mix | acc) ^ mix & 0x94;
      } else {
        mix = Integer.rotateLeft(acc, step & 31) - acc * acc;
      }

      // The loop runs exactly once.
      for (int t = 1; t > 0; t--) {
        int spread = Integer.rotateLeft(acc, seed & 31) - Integer.rotateLeft(acc, raw & 31);
        mix = spread + seed ^ (acc + seed) * 395;
      }

      state = step + acc ^ (mix + mix) * 589;

      // The remainder lies in 0..14. TreeMap returns the buckets in ascending key order.
      int code = ((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x7fffffff) % 15;
      List<Integer> lst = by.get(code);
      if (lst == null) { lst = new ArrayList<>(); by.put(code, lst); }
      // The list stores raw ^ mix, not the raw value.
      lst.add(raw ^ mix);
    }
    return by;
  }

  /**
   * Mixes the gcd of two values derived from both ints.
   */
  public long gcdMix(int a, int b) {
    int x = a ^ b ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x151b292f;

    for (int k = 0; k < 2; k++) {
      // Two passes fold y and seed into x before the derived values are taken.
      x -= y * y - ((seed | x) ^ x & 0x27a);
    }
    int t = y - (x ^ y);
    int base = seed;
    int u = 354101551 + (x + base) * 571;
    int s = u - (u + x - ((u | t) ^ u & 0x22e));
    int w = t + (x + s);
    int r = x - base + (w & 0x35 ^ (w | w));

    // Widening to long before abs keeps Integer.MIN_VALUE positive. Adding the low byte and 1
    // makes both operands at least 1; for example, a = 0 gives m in 1..256.
    long m = Math.abs((long) a) + (x & 0xff) + 1L;
    long bmin = Math.abs((long) b) + (s & 0xff) + 1L;

    // Euclid's algorithm runs until the divisor reaches 0, leaving the gcd in m. For example, m =
    // 12 and bmin = 18 step through (18, 12), (12, 6), (6, 0), giving 6.
    while (bmin != 0L) {
      long rem = m % bmin;
      m = bmin;
      bmin = rem;
    }
    // Subtraction binds before xor. The int term is sign-extended to long, so a negative term
    // flips all high 32 bits of the gcd.
    return m ^ (x ^ Integer.rotateLeft(s, 1) - r);
  }

  /**
   * Scales doubles by weights mixed from their bits.
   */
  public double[] mixDoubleBits(double[] vals) {
    int state = seed;
    int acc = Integer.reverse(state) ^ 0x151b2b10;

    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE 754 pattern are kept.
      int bits = (int) Double.doubleToLongBits(vals[i]);
      acc += Integer.reverseBytes(bits) ^ 0x151b2b10;
      int step = state + (354102032 + bits);
      // bits is fixed in the loop, and step and acc feed each other across the three passes.
      for (int k = 3; k > 0; k--) {
        step -= acc * bits;
        acc += (seed | step) ^ step & 0x2bb;
      }
      int blend = step - (Integer.lowestOneBit(step) ^ acc);
      int diff = 354102032 - acc;
      // diff & 3 lies in 0..3, and the default case covers 3.
      int sh = diff & 3;
      switch (sh) {
        case 0 -> blend -= acc >> (acc & 31);
        case 1 -> acc -= Integer.rotateLeft(acc, acc & 31) ^ diff;
        case 2 -> acc = blend >> (acc & 31);
        default -> acc -= blend >> (bits & 31);
      }
      // state depends only on blend and seed, not on the previous state.
      state = blend ^ Integer.highestOneBit(seed) ^ 0x75f94e20;

      // The numerator weight is 1..128. The divisor |acc| + 1 is at least 1 and stays positive
      // even when acc is Integer.MIN_VALUE.
      out[i] = vals[i] * (((Integer.rotateLeft(354102032, 24) - acc ^ state) & 127) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return out;
  }

  /**
   * Histogram of the first 64 chars into 6 buckets.
   */
  public int[] charBuckets(String s) {
    int state = seed;
    Integer.reverse(state);

    String txt = (s == null) ? "" : s;
    int len = Math.min(txt.length(), 64);
    int[] buckets = new int[6];
    int acc = 354102147;

    for (int i = 0; i < len; i++) {
      char ch = txt.charAt(i);
      for (int k = 3; k > 0; k--) {
        if ((seed + acc) * 907 > 13) {
          acc += state - state;
        }
      }
      // z uses acc before this char is folded in below.
      int z = Integer.rotateLeft(state, acc & 31) - seed * acc;
      // The char enters only through this step. & binds before ^, and ^ before |: acc += (ch |
      // acc) ^ (acc & 0x286).
      acc += (ch | acc) ^ acc & 0x286;

      // The index lies in 0..5, and each char adds 1..4 taken from z's low two bits.
      buckets[((Integer.rotateLeft(acc, 20) + z ^ state) & 0x7fffffff) % 6] += (3 & z) + 1;
    }
    return buckets;
  }

  /**
   * Mixes the value after passing it through a BitMixer.
   */
  public int mixWithExternal(int val) {
    // A new BitMixer is built on each call, and its mixAgain result replaces val as the input to
    // the rest of the mix.
    BitMixer bm = new BitMixer();
    int base = bm.mixAgain(val);

    int x = seed ^ base;
    int bits = Integer.bitCount(x);
    int acc = 354101682;
    int y = bits ^ 0x151b29b2;

    int z;
    // x * y wraps, so this test does not follow the signs of x and y alone.
    if (x * y >= x) {
      z = x + ((x >> (y & 31)) - (seed ^ 0x151b29b2));
      acc = 0x151b29b2 ^ (Integer.reverse(z) ^ y);
    } else {
      z = x + (((0x151b29b2 | y) ^ 0x122) - Integer.rotateLeft(y, seed & 31));
    }

    // Addition binds before xor: acc ^ (rotateLeft(acc, acc & 31) + rotateRight(y, y & 31)).
    int k = acc ^ Integer.rotateLeft(acc, acc & 31) + Integer.rotateRight(y, y & 31);
    // The two passes alternate y and k, each feeding the other.
    for (int i = 0; i < 2; i++) {
      y = k - z;
      k -= z ^ y;
    }

    int t = k - (base ^ k);
    int w = t + (t - seed);

    // Subtraction binds before xor: ((z >>> (y & 31)) - (w + y)) ^ rotateLeft(w, 14) ^ y.
    return (z >>> (y & 31)) - (w + y) ^ Integer.rotateLeft(w, 14) ^ y;
  }

  /**
   * Single int mix.
   */
  public int mixSingle(int raw) {
    int x = seed ^ raw;
    int y = Integer.bitCount(x) ^ 0x151b2bf4;
    Integer.rotateRight(x, x & 31);

    for (int i = 0; i < 3; i++) {
      // y is fixed, so the three passes repeatedly fold x with the same offset.
      x ^= (x + y) * 915;
    }
    int t = Integer.rotateLeft(x, 20) - (y + 354102260);
    int u = y ^ raw;
    // Subtraction binds before xor: v = u ^ ((t ^ u) - (t - 354102260)).
    int v = u ^ (t ^ u) - (t - 354102260);
    int base = seed;
    int w = 354102260 + (t * 354102260 + (0x151b2bf4 ^ base));
    int q = (t ^ v) - t * v;
    int r;
    // The comparison is done after wrapping subtraction, so overflow can flip it.
    if (v - q >= q) {
      q -= q * raw;
      r = v - (w * raw - (raw + q) * 451);
    } else {
      // v ^ (v ^ base) equals base, so this branch returns a value built from seed rather than v.
      r = v ^ (v ^ base);
    }

    // (rotateLeft(w, 8) - r) ^ q.
    return Integer.rotateLeft(w, 8) - r ^ q;
  }

  /**
   * Scrambles up to 32 bytes with a caller-given salt (alternative path).
   */
  public byte[] scrambleBytesAlt(byte[] buf, int seedSalt) {
    // The caller's salt is xored with seed before mixing, as in scrambleBytes.
    int t = seedSalt ^ seed;
    int bits = Integer.bitCount(t);
    int acc = 354101760;
    int u = bits ^ 0x151b2a00;

    int count = (buf == null) ? 0 : Math.min(buf.length, 32);
    byte[] out = new byte[count];

    for (int i = 0; i < count; i++) {
      byte v = buf[i];

      int step = t - ((u | acc) ^ u & 0x3e2);
      // v is sign-extended, so a negative byte gives highestOneBit = Integer.MIN_VALUE. Arithmetic
      // binds before xor in this line.
      int w = step ^ (Integer.highestOneBit(v) ^ u) + (Integer.reverseBytes(step) ^ u);
      acc -= seed + w;

      // Multiplication binds before &, so the selector lies in 0..3.
      switch (acc * w & 3) {
        case 0 -> { u += acc >>> (v & 31) ^ u + u; }
        case 1 -> { w += (w ^ w) + (v + u); }
        case 2 -> { w -= v + w - ((acc | u) ^ acc & 0x3b7); }
        case 3 -> { w += (acc | acc) ^ acc & 0x14e; }
        default -> { w ^= (u + w) * 437; }
      }

      // Subtraction binds before xor: t = w ^ ((w ^ u) - (w >>> (w & 31))).
      t = w ^ (w ^ u) - (w >>> (w & 31));
      u += (acc | acc) ^ acc & 0x264;
      // The cast keeps only the low 8 bits.
      out[i] = (byte) (Integer.rotateLeft(acc, 16) ^ t ^ u);
    }
    return out;
  }

  /**
   * Prefixes keys and appends a mixed hex suffix; values are stringified.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> entries, String prefix) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 354102154;
    int mix = swapped ^ 0x151b2b8a;

    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map. Entries are read in the input map's iteration order, and the
    // result is a new LinkedHashMap.
    if (entries == null) return out;

    String head = (prefix == null) ? "" : prefix;

    for (Map.Entry<String, String> e : entries.entrySet()) {
      // String.valueOf turns a null key into "null", and the value below is handled the same way.
      String k = String.valueOf(e.getKey());
      int kh = k.hashCode();

      int base = seed;
      int step = mix - (state << (base & 31) ^ acc - mix);
      int blend = state - (state + base - (acc + base) * 509);

      // The key's hash steers this branch, so different keys can move the registers differently.
      if ((Integer.lowestOneBit(base) ^ acc) > kh) {
        step = blend >>> (step & 31);
        blend ^= Integer.lowestOneBit(blend);
      } else {
        acc ^= blend ^ step;
      }

      mix = step + (blend ^ step ^ step - acc);
      state = blend + (blend - seed);

      // The suffix is the full unmasked hex of an int, 1 to 8 digits. For example, prefix "p", key
      // "id" and a mixed value 255 give "pidff". If two entries produce the same key, the later
      // put replaces the earlier value.
      String newKey = head + k + Integer.toHexString(Integer.rotateLeft(acc, 13) + mix ^ state);
      out.put(newKey, String.valueOf(e.getValue()));
    }

    return out;
  }

  /**
   * Mixes each int, then selection-sorts; descending puts the largest first.
   */
  public int[] sortScrambled(int[] vals, boolean descending) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 354101885;
    int mix = bits ^ 0x151b2a7d;

    int n = (vals == null) ? 0 : Math.min(vals.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int z = vals[i];

      // x | x is x, and x ^ (x & ~m) equals x & m, so state becomes mix ^ (state & 0x1d1).
      state = state ^ mix ^ ((state | state) ^ state & 0x1d1);
      // Subtraction binds before xor: acc = (acc - (...)) ^ (z * mix).
      acc = acc - ((mix + state) * 791 - (mix << (state & 31))) ^ z * mix;

      for (int s = 1; s > 0; s--) {
        // state ^ state is zero, so this branch runs only when state is negative.
        if ((state ^ state) > state) {
          state = (acc << (seed & 31)) - mix * mix;
        } else {
          mix = state + acc ^ ((acc | state) ^ acc & 0xef);
        }
      }

      int step = mix + ((mix + acc) * 449 - (seed + acc) * 981);
      // The rotation uses seed's low five bits, so the seed alone fixes that distance.
      mix = step + ((Integer.reverse(acc) ^ step) + Integer.rotateLeft(state, seed & 31));
      out[i] = Integer.rotateLeft(acc, 6) - mix ^ state;
    }

    // selection sort, same as mixAndSort
    for (int i = 0; i < n; i++) {
      // The selection sort has the same comparison rule and tie handling as mixAndSort.
      int best = i;
      for (int j = i + 1; j < n; j++) {
        boolean take = descending ? out[j] > out[best] : out[j] < out[best];
        if (take) best = j;
      }
      int tmp = out[i];
      out[i] = out[best];
      out[best] = tmp;
    }
    return out;
  }
}
