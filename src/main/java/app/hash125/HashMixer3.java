/*
 * Deterministic integer-mixing routines that turn ints, strings, arrays, matrices and string maps
 * into hashes, scrambled copies, histograms, buckets or chunk lists. Each method copies the seed
 * field into local registers (usually state, acc and mix) and updates them once per input element
 * in fixed rounds. Each method then derives its output from a final rotate, add and xor of those
 * registers. No method assigns either field, so a result depends only on the arguments and the
 * seed at call time. Inputs are clamped (arrays to 32 elements, strings to 64 chars, matrices to
 * 16 by 16, counts to 0..64) and null inputs are treated as empty.
 */
package app.hash125;

import app.hash38.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Application-level hashing and data transformations.
 */
public final class HashMixer3 {
  /**
   * Public and mutable: every method reads it at the start of each call, so changing it between
   * calls changes every later result.
   */
  public int seed;
  /**
   * Set once at construction and fixed for the life of the instance.
   */
  public final long salt;

  /**
   * Fixed starting values make two default-constructed instances produce identical outputs for
   * identical inputs.
   */
  public HashMixer3() {
    this.seed = 504773;
    this.salt = 281157292L;
  }

  public int mixInt(int x) {
    int mixed = seed ^ x;
    int acc = Integer.reverseBytes(mixed) ^ 0x10c2228f;
    int round = 2;
    // The do-while runs exactly twice, with round = 2 and then round = 1, because the
    // pre-decrement stops the loop when round reaches 0.
    do {
      // The product may wrap around int range; the comparison is made on the wrapped signed value.
      if ((281158287 + round) * 859 < mixed) {
        acc += seed * acc;
      } else {
        acc += round;
      }
    } while (--round > 0);
    // Only the low five bits of x choose the rotation, so the amount stays in 0..31; x = 37 gives
    // shift 5.
    int shift = x & 0x1f;
    int t1 = mixed + (Integer.rotateRight(mixed, shift) ^ ((acc | 0x10c2228f) ^ acc & 0x5c));
    int t2 = acc + (acc + 281158287 - (acc - acc));
    int t3 = Integer.rotateLeft(t2, shift) ^ t1 << shift ^ t2;
    // Addition binds tighter than xor, so this is t1 ^ (rotated constant + t3).
    return t1 ^ Integer.rotateLeft(281158287, 14) + t3;
  }

  /**
   * Keys come out in input order as prefix + key + hex suffix. The suffix depends on registers
   * carried over from earlier entries, so the same key gets a different suffix at a different
   * position.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 281157807;
    int mix = bitCount ^ 0x10c220af;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map yields an empty, still-mutable result instead of an exception.
    if (in == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : in.entrySet()) {
      // String.valueOf turns a null key into the text "null" before hashing and concatenation.
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      int step = acc - ((acc + state) * 65 + ((acc | acc) ^ acc & 0x312));
      if ((Integer.bitCount(mix) ^ mix) != state) {
        mix = seed * step;
        state += step - state - (step ^ state);
      } else {
        mix += seed + mix ^ state * state;
      }
      state *= mix;
      // The key's hash picks the rotation distance through its low five bits.
      int rotated = Integer.rotateLeft(state, keyHash & 0x1f);
      for (int i = 0; i < 4; i++) {
        rotated -= (rotated + keyHash) * 873 - Integer.rotateLeft(mix, seed & 0x1f);
        mix += (Integer.reverse(seed) ^ rotated) - (mix ^ mix);
      }
      acc = (rotated ^ (seed ^ rotated ^ (Integer.bitCount(rotated) ^ rotated)))
          + (seed * state - state * mix);
      // toHexString writes the value as unsigned hex without leading zeros, giving 1 to 8 chars.
      // If two entries produce the same concatenated key, the later put replaces the earlier
      // value.
      String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 4) - mix ^ state);
      out.put(outKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Computes one mixed value per input element (at most 32) and then insertion-sorts those
   * computed values. The input array is left unchanged, and its own numbers are not copied into
   * the result.
   */
  public int[] sortInts(int[] a, boolean ascending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 281158014;
    int mix = reverse ^ 0x10c2217e;
    // A null array gives an empty result, and arrays longer than 32 are cut to their first 32
    // elements.
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = a[i];
      int shift = state & 0x1f;
      int t1 = mix + (mix - acc + (mix >>> shift));
      int t2 = acc - (acc + x) * 363;
      int t3;
      // The selector is 0..3; selectors 2 and 3 both take the default branch.
      switch (t1 >> shift & 3) {
        case 0:
          t3 = t2 + ((Integer.reverseBytes(t2) ^ t2) + state * t1);
          break;
        case 1:
          t3 = t2 + ((state - t1) + ((state | state) ^ state & 0x14d));
          break;
        default:
          t3 = t2 - ((seed | t2) ^ t2 & 0x1bd);
          break;
      }
      mix = t1 - (t1 + seed);
      // Both sides are signed and the multiplication wraps, so a large positive sum can turn
      // negative and pass the test.
      if ((mix + t3) * 827 <= x) {
        state = state + seed ^ x * t3;
        acc = t3 + (seed + mix);
      } else {
        acc = t3 ^ x * state;
      }
      out[i] = Integer.rotateLeft(acc, 28) + mix ^ state;
    }

    // Insertion sort over at most 32 values. Equal values are never moved past each other, so the
    // sort is stable. Ascending {3,1,2} becomes {1,3,2} after i = 1 and {1,2,3} after i = 2.
    for (int i = 1; i < n; i++) {
      int key = out[i];
      int j = i - 1;
      // The ascending flag only flips the comparison: greater-than for ascending, less-than for
      // descending.
      while (j >= 0 && (ascending ? out[j] > key : out[j] < key)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Each element is multiplied by d / e, where d is in 1..128 and e is 1 plus the absolute value
   * of mix. The factor is drawn from registers that evolve per element.
   */
  public double[] scaleDoubles(double[] a) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 281157671;
    int mix = reverse ^ 0x10c22027;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE bit pattern feed the mixing; the high half, which holds
      // sign and exponent, is dropped by the int cast.
      int x = (int) Double.doubleToLongBits(a[i]);
      int step = acc - ((acc >>> (acc & 0x1f)) - (mix ^ state));
      mix += (step >>> (state & 0x1f)) - (step - seed);
      // The mask limits the selector to 0..3; cases 1 and 3 leave state as it is.
      switch ((Integer.lowestOneBit(mix) ^ state) & 3) {
        case 0:
          state ^= step - step ^ ((seed | state) ^ state & 0x39c);
          break;
        case 1:
          break;
        case 2:
          state -= step + state;
          break;
        case 3:
          break;
        default:
          state += mix * x - (state - step);
          break;
      }
      acc = Integer.rotateLeft((mix + state) * 785, x & 0x1f) ^ (state ^ seed);
      state = Integer.rotateRight(acc, mix & 0x1f) ^ acc + 1;
      // Masking with 0x7f gives 0..127, and adding 1 makes d range over 1..128, so it is never
      // zero.
      double d = ((Integer.rotateLeft(acc, 9) - mix ^ state) & 0x7f) + 1.0;
      // The absolute value is taken after widening to double, which avoids the int case where
      // Math.abs(Integer.MIN_VALUE) stays negative. Because e is at least 1, the division below
      // never divides by zero.
      double e = Math.abs((double) mix) + 1.0;
      // NaN and infinite inputs carry through IEEE arithmetic unchanged in kind; for example, NaN
      // times any factor stays NaN.
      out[i] = a[i] * d / e;
    }
    return out;
  }

  /**
   * Returns k values clamped to 0..64. Each long packs a register mix in its high word and acc in
   * its low word.
   */
  public List<Long> expandLongList(int k) {
    int state = seed ^ k;
    int reverse = Integer.reverse(state);
    int acc = 281157844;
    int mix = reverse ^ 0x10c220d4;
    List<Long> out = new ArrayList<>();
    // A negative k gives an empty list, and k above 64 gives 64 entries.
    int n = Math.min(64, Math.max(0, k));
    for (int i = 0; i < n; i++) {
      // t counts down from n - 1 to 0 as i counts up.
      int t = n - 1 - i;
      int t0 = state - acc - ((seed | mix) ^ mix & 0x313);
      int t1 = t0 - ((acc | t0) ^ acc & 0x2f8);
      // Doubling t1 makes the selector 2 * (t1 & 1): it is 0 when t1 is even and 2 when t1 is odd.
      switch (t1 + t1 & 3) {
        case 0:
          mix = mix & 0x25b ^ (mix | acc);
          break;
        case 1:
          t1 -= (t1 >> (t1 & 0x1f)) - ((t | t1) ^ t1 & 0x177);
          break;
        case 2:
          mix ^= mix - t1 + (acc + acc) * 129;
          break;
        case 3:
          acc = t1 >> (mix & 0x1f) ^ t1 * t1;
          break;
        default:
          t1 ^= mix * acc;
          break;
      }
      state = t1 - mix * t1;
      // The shift binds before the xor, and the mask binds before the xor. The high word is the
      // int expression shifted into bits 32..63, and acc is masked to its unsigned low 32 bits so
      // its sign extension cannot clear high bits.
      out.add((long) (Integer.rotateLeft(acc, 10) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Uses the same scaling shape as scaleDoubles, with a different register schedule: each element
   * is multiplied by d1 / d2, with d1 in 1..128 and d2 at least 1.
   */
  public double[] weighDoubles(double[] a) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 281157555;
    int mix = reverseBytes ^ 0x10c21fb3;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      int x = (int) Double.doubleToLongBits(a[i]);
      mix -= Integer.rotateRight(acc, acc & 0x1f) ^ (acc + x) * 367;
      int t1 = state + mix * x;
      state = t1 + ((Integer.reverseBytes(acc) ^ mix) - (Integer.lowestOneBit(acc) ^ t1));
      // Four rounds that update only mix, using acc and seed, which stay fixed during the loop.
      for (int rep = 0; rep < 4; rep++) {
        int t2 = mix - seed;
        mix = t2 ^ acc * acc - (acc ^ t2);
      }
      int t3 = acc - acc * mix;
      // A signed comparison, so every rotated value that is negative also takes this branch.
      if (Integer.rotateRight(state, mix & 0x1f) <= 6) {
        mix ^= x;
        acc = t3 - ((t3 << (x & 0x1f)) + (mix - x));
      } else {
        acc = t3 + ((t3 + state) * 807 - (Integer.bitCount(state) ^ mix));
      }
      // Masking with 0x7f and adding 1 keeps d1 in 1..128.
      double d1 = ((Integer.rotateLeft(acc, 4) ^ state ^ mix) & 0x7f) + 1.0;
      double d2 = Math.abs((double) mix) + 1.0;
      out[i] = a[i] * d1 / d2;
    }
    return out;
  }

  /**
   * Walks at most 16 rows and 16 columns in row-major order, folding each cell into the registers.
   * Rows may have different lengths, and a null or empty matrix returns a value that depends only
   * on seed.
   */
  public long hashIntMatrix(int[][] m) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 281157762;
    int mix = reverse ^ 0x10c22082;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      // A null row is skipped without touching the registers, so it hashes the same as an empty
      // row.
      if (m[r] == null) {
        continue;
      }
      int cols = Math.min(m[r].length, 16);
      for (int c = 0; c < cols; c++) {
        int x = m[r][c];
        int t1 = state + (mix >>> (seed & 0x1f));
        mix += acc >>> (acc & 0x1f);
        int t2 = t1 - (Integer.rotateLeft(t1, x & 0x1f) ^ (seed + mix) * 77);
        state = t2 ^ acc + t2;
        // Four inner rounds per cell let each cell's effect spread through both acc and state
        // before the next cell.
        for (int rep = 0; rep < 4; rep++) {
          acc += Integer.rotateRight(state, state & 0x1f) ^ acc << (acc & 0x1f);
          state -= mix * mix + (state - acc);
        }
      }
    }
    // Packs the registers into one long: the rotated expression fills the high word and acc,
    // masked to its unsigned low 32 bits, fills the low word.
    return (long) (Integer.rotateLeft(acc, 2) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Counts items under keys made of the trimmed item plus one hex suffix in 0..1f. Keys keep
   * first-seen order, and at most the first 32 items are read.
   */
  public Map<String, Integer> countHashedStrings(String[] items) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 281157482;
    int mix = reverseBytes ^ 0x10c21f6a;
    int n = (items == null) ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // A null item contributes hash 0 and the empty string as its key text.
      int h = (items[i] == null) ? 0 : items[i].hashCode();
      int t1 = acc ^ Integer.rotateRight(mix, seed & 0x1f) - ((mix | mix) ^ mix & 0x361);
      int t2 = state - mix;
      int t3 = t2 + (t2 << (t2 & 0x1f));
      acc = t1 + (state >> (state & 0x1f) ^ (t3 ^ t1));
      int t4 = t3 + ((state | acc) ^ state & 0x1a9 ^ acc - h);
      // The sum can wrap, so large positive registers may still take this branch.
      if (acc + state <= 4) {
        acc = (acc ^ seed) - Integer.rotateRight(state, seed & 0x1f);
        t4 = t4 * seed - ((acc | state) ^ acc & 0x394);
      } else {
        state -= t4 * h ^ ((acc | acc) ^ acc & 0x310);
      }
      state += (state ^ acc) + (t4 >> (seed & 0x1f));
      mix = t4 - ((h ^ acc) + Integer.rotateLeft(state, t4 & 0x1f));
      String key = (items[i] == null) ? "" : items[i].trim();
      // Masking with 0x1f gives 0..31, so the suffix is one or two hex chars; 26 becomes "1a".
      // Because the suffix depends on position, identical items can be counted under different
      // keys.
      key = key + Integer.toHexString((Integer.rotateLeft(acc, 19) - mix ^ state) & 0x1f);
      Integer prev = counts.get(key);
      // The first time a key is seen it gets 1, and each repeat adds one.
      counts.put(key, prev == null ? 1 : prev + 1);
    }
    return counts;
  }

  /**
   * Reads the first 64 chars from last to first and cuts a chunk whenever the register value has
   * its low three bits clear. Joining the chunks back together gives that prefix reversed; for
   * "abc" the joined chunks read "cba".
   */
  public List<String> splitChunks(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 281157962;
    int mix = reverse ^ 0x10c2214a;
    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(n - 1 - i);
      int t1 = mix + (acc - seed);
      int t2 = (state ^ t1) + seed ^ acc;
      acc = t2 + ((t2 | c) ^ t2 & 0xea);
      state = (t1 + c) * 647;
      // Three rounds fold the current char into acc before the cut decision.
      for (int j = 0; j < 3; j++) {
        acc = acc + (t1 * c - (Integer.highestOneBit(acc) ^ state)) - (state + state) * 489;
      }
      int branch = 3 & t1 - seed;
      if (branch != 0) {
        mix = t1 ^ (branch != 1 ? acc ^ acc : Integer.bitCount(t1) ^ state);
      } else {
        mix = t1 - ((Integer.bitCount(state) ^ acc) - (Integer.reverseBytes(t1) ^ state));
      }
      cur.append(c);
      // The char just appended belongs to the chunk being closed, so no chunk is ever empty.
      if ((7 & (Integer.rotateLeft(acc, 7) + mix ^ state)) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // A trailing partial chunk is kept; an empty or null string gives an empty list.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Builds keys as prefix + key + hex suffix, in input order, like prefixMapKeys, but with its own
   * register schedule. Values pass through String.valueOf.
   */
  public Map<String, String> rekeyMap(Map<String, String> m, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 281157981;
    int mix = reverseBytes ^ 0x10c2215d;
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : m.entrySet()) {
      int[] steps = new int[2];
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      steps[0] = acc ^ acc;
      steps[1] = (acc + keyHash) * 419;
      // Both steps are folded into acc; steps[0] is zero, so only mix contributes in the first
      // pass.
      for (int i = 0; i < 2; i++) {
        acc -= (steps[i] + mix) * 959;
      }
      int t = acc ^ ((acc | state) ^ acc & 0x205 ^ state + keyHash);
      // Each of the three passes updates either state or mix, depending on a signed, wrapping
      // comparison of t - state with the pass number.
      for (int i = 0; i < 3; i++) {
        if (t - state <= i) {
          state = (seed ^ state) - (state - keyHash);
        } else {
          mix += (mix + mix) * 41 - seed * mix;
        }
      }
      int t2 = Integer.highestOneBit(t) ^ t;
      mix ^= t2 - t * seed;
      int t3 = (t & 0x12d ^ (t | state)) + Integer.rotateLeft(mix, seed & 0x1f);
      acc = t3 + (state << (keyHash & 0x1f) ^ (Integer.highestOneBit(mix) ^ t3));
      // Colliding output keys overwrite earlier entries, following the usual Map.put rules.
      String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 30) - mix ^ state);
      out.put(outKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Walks the matrix the same way as hashIntMatrix (up to 16 by 16, row-major, null rows skipped)
   * but folds each cell with a different update sequence.
   */
  public long foldIntMatrix(int[][] m) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 281157507;
    int mix = bitCount ^ 0x10c21f83;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      if (m[r] == null) {
        continue;
      }
      int cols = Math.min(m[r].length, 16);
      for (int c = 0; c < cols; c++) {
        int x = m[r][c];
        mix = (acc - (acc >>> (mix & 0x1f)) - mix * seed + state) * 779;
        int t = Integer.reverse(seed) ^ mix ^ state >>> (x & 0x1f);
        acc = t - Integer.rotateRight(mix, t & 0x1f);
        Integer.reverseBytes(mix);
        // Three rounds of state += state ^ acc, all using the acc value from this cell.
        for (int rep = 0; rep < 3; rep++) {
          state += state ^ acc;
        }
      }
    }
    // The rotated expression fills the high word and the masked acc fills the low word.
    return (long) (Integer.rotateLeft(acc, 19) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  public int mixBits(int x) {
    int mixed = seed ^ x;
    int bitCount = Integer.bitCount(mixed);
    int acc = 281158254;
    int mix = bitCount ^ 0x10c2226e;
    // The selector is 0..3. Case 2 changes only mixed and leaves acc at its starting constant.
    switch (((seed | mixed) ^ mixed & 0x192) & 3) {
      case 0:
        acc = 281158254 + (mix - x - Integer.rotateRight(mixed, mix & 0x1f));
        break;
      case 1:
        acc = 0x10c2226e ^ x * mix - (Integer.reverse(mix) ^ mixed);
        break;
      case 2:
        mixed += (mix + mix) * 735;
        break;
      default:
        acc = 0x10c2226e ^ Integer.rotateLeft(mix, mixed & 0x1f) - (seed + mixed);
        break;
    }
    int t1 = (acc ^ acc >>> (seed & 0x1f)) - ((Integer.reverse(seed) ^ mix) - (mixed ^ mixed));
    int t2 = (t1 ^ mix) - (mixed ^ Integer.reverse(mix));
    int t3 = mix + ((Integer.lowestOneBit(mix) ^ mix) + (t1 >>> (t2 & 0x1f)));
    // Addition binds before xor: the result is t2 ^ (rotateLeft(t1, 29) + t3).
    return t2 ^ Integer.rotateLeft(t1, 29) + t3;
  }

  /**
   * Hashes the first 64 chars in order, combining the caller's seed2 with the field seed. An empty
   * or null string returns a value built only from the two seeds.
   */
  public int hashStringSeeded(String s, int seed2) {
    int mixed = seed2 ^ seed;
    int acc = Integer.reverse(mixed) ^ 0x10c21f6a;
    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);
    for (int i = 0; i < n; i++) {
      // A fresh three-value array is built for every char, and all three values are folded into
      // mixed.
      int[] arr = new int[3];
      char c = safe.charAt(i);
      int t1 = acc ^ (mixed ^ 0x10c21f6a);
      int t2 = mixed + ((seed | mixed) ^ mixed & 0x15);
      acc = t1 + (Integer.bitCount(t1) ^ t1) - c + 562314964;
      mixed = t2 + (t2 + t2 ^ (t2 + 281157482) * 767);
      arr[0] = Integer.reverseBytes(acc) ^ acc;
      arr[1] = 274567;
      arr[2] = mixed * 281157482;
      for (int val : arr) {
        mixed += (281157482 + val) * 583 - ((val | acc) ^ acc & 0x13c);
      }
    }
    // Evaluated as (rotated constant + acc) ^ mixed.
    return Integer.rotateLeft(281157482, 9) + acc ^ mixed;
  }

  /**
   * Spreads the first 64 chars, read last to first, over 8 bins. Each char adds a weight of 1..4
   * to one bin, so the bin total lies between n and 4n.
   */
  public int[] histogram8(String s) {
    int reverse = Integer.reverse(seed);
    int acc = 281158131;
    int mix = reverse ^ 0x10c221f3;
    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);
    int[] bins = new int[8];
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(n - 1 - i);
      mix -= seed * acc;
      int t = acc - acc;
      int rotated = Integer.rotateLeft(mix, mix & 0x1f);
      // Four passes per char. Each pass either xors the char into t or sets mix to zero, depending
      // on a signed comparison with the pass number.
      for (int j = 0; j < 4; j++) {
        if (mix >> (t & 0x1f) < j) {
          t ^= (rotated | c) ^ rotated & 0x39f ^ Integer.rotateRight(mix, seed & 0x1f);
        } else {
          mix -= mix;
        }
      }
      acc = t - (mix + t ^ (Integer.reverse(seed) ^ t));
      // Clearing the sign bit keeps the index non-negative before the modulo; -1 becomes
      // 2147483647, and 2147483647 % 8 = 7. The weight (mix & 3) + 1 is in 1..4.
      bins[((Integer.rotateLeft(acc, 14) ^ rotated ^ mix) & 0x7FFFFFFF) % 8] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Distributes chars over 4 bins in the same way as histogram8, using different register updates.
   * Each of the first 64 chars adds 1..4 to one bin.
   */
  public int[] histogram4(String s) {
    int bitCount = Integer.bitCount(seed);
    int acc = 281157685;
    int mix = bitCount ^ 0x10c22035;
    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);
    int[] bins = new int[4];
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(n - 1 - i);
      acc -= mix - c;
      int t1 = (acc ^ c) - (mix >> (acc & 0x1f)) - ((mix | c) ^ mix & 0x63);
      // A signed comparison of the rotated t1 against acc; it decides whether t1 and mix or only
      // acc change for this char.
      if (Integer.rotateRight(t1, mix & 0x1f) > acc) {
        t1 -= (t1 | acc) ^ t1 & 0x374;
        mix ^= seed * mix;
      } else {
        acc -= (t1 + mix) * 191;
      }
      int t2 = seed + mix;
      int t3 = Integer.rotateLeft(t1, c & 0x1f) ^ t2 ^ t1;
      for (int rep = 0; rep < 4; rep++) {
        acc -= (acc | t3) ^ acc & 0x12f;
        mix += ((mix | mix) ^ mix & 0x111) + (Integer.lowestOneBit(t3) ^ t3);
      }
      mix = ((acc | mix) ^ acc & 0x28) - Integer.rotateRight(mix, mix & 0x1f);
      // The sign bit is cleared before the modulo so the index stays in 0..3.
      bins[((t3 ^ Integer.rotateLeft(acc, 3) ^ mix) & 0x7FFFFFFF) % 4] += (mix & 3) + 1;
    }
    return bins;
  }

  public int combineInts(int a, int b) {
    int t1 = Integer.reverse(b ^ a ^ seed) ^ 0x10c21fe1;
    int t2 = (281157601 + a) * 885;
    // Each pass assigns t2 from the constant and rep alone, so the value left after the loop is
    // the one from rep = 3: the constant shifted right by 3, plus the constant.
    for (int rep = 0; rep < 4; rep++) {
      t2 = (281157601 >> (rep & 0x1f)) - -281157601;
    }
    int t3 = Integer.bitCount(a) ^ 0x10c21fe1;
    int t4 = t1 ^ t3 + (0x10c21fe1 ^ seed);
    int t5 = (t2 + a + t2) * 603;
    int rotated;
    if ((t4 ^ a) != 29) {
      t4 = (t4 >>> (t5 & 0x1f)) - (t4 ^ Integer.reverseBytes(seed));
      rotated = Integer.rotateLeft(t5, a & 0x1f);
    } else {
      rotated = t2 ^ t4;
    }
    int t6 = rotated ^ t2;
    // Evaluated as (rotateLeft(..., 3) + t4) ^ t6.
    return Integer.rotateLeft((t6 + t4) * 379 - Integer.rotateRight(t6, a & 0x1f), 3) + t4 ^ t6;
  }

  public int combineIntsAlt(int a, int b) {
    int mixed = b ^ a ^ seed;
    int t1 = Integer.reverseBytes(mixed) ^ 0x10c22210;
    // k depends only on a constant, so it is the same for every call and every seed.
    int k = Integer.reverseBytes(281158160);
    int t2 = (t1 ^ Integer.reverseBytes(a) ^ ((k | t1) ^ k & 0x16f)) + (seed + k) * 691;
    int t3 = mixed ^ k * a ^ Integer.highestOneBit(k);
    int t4 = t2 >>> (t3 & 0x1f) ^ k + k;
    int t5 = k - ((seed + k) * 567 + (Integer.reverseBytes(t4) ^ t3));
    // The selector is 0..3; selectors 2 and 3 both take the default branch.
    switch (t5 - t4 & 3) {
      case 0:
        t5 = Integer.rotateRight(t4, t4 & 0x1f) ^ (t4 ^ t3);
        break;
      case 1:
        t4 += Integer.lowestOneBit(a) ^ t5 ^ (seed ^ t4);
        break;
      default:
        t3 ^= a + t3 + ((seed | t5) ^ t5 & 0xa2);
        break;
    }
    // Evaluated as (rotateLeft(t5, 16) + t4) ^ t3.
    return Integer.rotateLeft(t5, 16) + t4 ^ t3;
  }

  /**
   * Maps each of the first 64 chars, in order, to one output char in the range 32..95. Each output
   * char depends on every earlier char through the carried registers.
   */
  public String scrambleString(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 281158087;
    int mix = reverseBytes ^ 0x10c221c7;
    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(i);
      int t, t0;
      // A signed comparison against the char code; when state is negative after the shift, the
      // else branch runs.
      if (state >> (seed & 0x1f) > c) {
        t = mix + ((acc | c) ^ acc & 0x1a8);
        t0 = acc * c + (t + c) * 189;
      } else {
        t = Integer.rotateRight(acc, mix & 0x1f);
        t0 = acc >>> (seed & 0x1f);
      }
      mix = t - t0;
      Integer.rotateLeft(mix, seed & 0x1f);
      Integer.rotateLeft(state, mix & 0x1f);
      // Four rounds fold the reversed mix into state.
      for (int rep = 0; rep < 4; rep++) {
        state += Integer.reverse(mix) ^ acc;
      }
      int t1 = acc ^ (acc + state) * 875 + (state >>> (c & 0x1f));
      int t2 = t1 - ((mix + t1) * 209 + (Integer.reverseBytes(mix) ^ mix));
      acc = t2 - (c + t2) * 695;
      // Masking with 0x3f gives 0..63, and adding 32 maps that to codes 32..95, which run from
      // space to underscore.
      int code = ((Integer.rotateLeft(acc, 19) + mix ^ state) & 0x3f) + 32;
      sb.append((char) code);
    }
    return sb.toString();
  }

  /**
   * Produces one long per element (at most 32) as a running xor. out[i] is the xor of the
   * per-element words 0..i, so out[i] ^ out[i - 1] gives element i's own word.
   */
  public long[] hashToLongs(int[] a) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 281157655;
    int mix = reverse ^ 0x10c22017;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    long[] out = new long[n];
    long running = 0L;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      // Two rounds that stir acc and state before the element is used.
      for (int rep = 0; rep < 2; rep++) {
        acc ^= (mix >> (state & 0x1f)) - (acc ^ state);
        state -= Integer.rotateRight(state, mix & 0x1f);
      }
      // Four rounds that fold the element into acc and set mix from the rotated acc.
      for (int rep = 0; rep < 4; rep++) {
        acc += (state + x) * 721;
        mix = Integer.rotateRight(acc, state & 0x1f) - (mix & 0x205 ^ (mix | rep));
      }
      int t = acc + (acc - mix ^ Integer.rotateRight(mix, seed & 0x1f));
      mix = (mix ^ t) + (t ^ t);
      // The shift count is the low five bits of mix, so up to 31 low bits of acc become zero.
      acc = t << (mix & 0x1f);
      running ^= (long) (Integer.rotateLeft(acc, 10) + mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
      out[i] = running;
    }
    return out;
  }

  /**
   * Reads elements from last to first and files each stored value (the element xor mix) under a
   * bucket key in 0..10. Buckets appear in the order first used.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] a) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 281157909;
    int mix = reverseBytes ^ 0x10c22115;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    Map<Integer, List<Integer>> agg = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int[] steps = new int[2];
      int x = a[n - 1 - i];
      int sq = acc * acc;
      // This step leaves acc equal to its wrapped square.
      acc = sq - (sq - sq);
      int t1 = mix ^ acc - mix;
      int t2 = (t1 ^ acc) + (t1 ^ Integer.reverseBytes(acc));
      steps[0] = (t2 + x) * 199;
      steps[1] = acc - acc;
      for (int j = 0; j < 2; j++) {
        t2 ^= steps[j] * acc + (state + acc);
      }
      mix = (Integer.bitCount(seed) ^ state) + ((seed | t2) ^ t2 & 0xb) + t2;
      // The sign bit is cleared before the modulo, so the bucket key lies in 0..10.
      int t = ((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x7FFFFFFF) % 11;
      List<Integer> list = agg.get(t);
      if (list == null) {
        list = new ArrayList<>();
        agg.put(t, list);
      }
      // The stored value is x ^ mix, not x; recovering x needs the mix of that step.
      list.add(x ^ mix);
    }
    return agg;
  }

  public int mixSingle(int x) {
    int mixed = seed ^ x;
    int t1 = Integer.reverse(mixed) ^ 0x10c221e0;
    int t2 = (mixed ^ Integer.lowestOneBit(x)) - (Integer.highestOneBit(281158112) ^ t1);
    int t3 = t2 - (t2 >> (seed & 0x1f) ^ t1 + x);
    int t4 = t3 ^ (281158112 << (t1 & 0x1f) ^ (t3 ^ t3));
    int t5 = t1 - (281158112 + x);
    // seed * t4 is masked to 0..3.
    int m4 = seed * t4 & 3;
    if (m4 != 0 && m4 != 1 && m4 != 2) {
      if (m4 != 3) {
        t5 = 281158112 >> (x & 0x1f) ^ (Integer.highestOneBit(x) ^ t4);
      } else {
        t4 = 0x10c221e0 ^ Integer.reverse(281158112);
      }
    }
    // Evaluated as (rotateLeft(..., 31) + t5) ^ t4.
    return Integer.rotateLeft((t5 + t4) * 911, 31) + t5 ^ t4;
  }

  /**
   * Like scrambleString, but reads the first 64 chars from last to first: output char i comes from
   * input char n - 1 - i. Every output char is in 32..95.
   */
  public String scrambleChars(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 281157588;
    int mix = reverse ^ 0x10c21fd4;
    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(n - 1 - i);
      // j runs 3, 2, 1, 0, so each char gets four passes.
      for (int j = 3; j >= 0; j--) {
        if ((state ^ j) != 24) {
          mix += Integer.reverse(c) ^ mix;
        } else {
          acc = Integer.bitCount(seed) ^ mix ^ seed * state;
        }
      }
      int t = acc ^ Integer.rotateRight(mix, seed & 0x1f) - (state >> (seed & 0x1f));
      int shift = c & 0x1f;
      state = state + (mix - mix + (t + state)) ^ Integer.rotateLeft(t, shift);
      acc = t + (state >>> shift);
      mix -= (mix ^ mix) - Integer.rotateLeft(mix, mix & 0x1f);
      // Masking with 0x3f and adding 32 keeps each code in 32..95.
      int code = ((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x3f) + 32;
      sb.append((char) code);
    }
    return sb.toString();
  }

  /**
   * Produces one byte per input byte (at most 32) from registers seeded by key and seed. An input
   * byte only affects the output through its low five bits, which serve as a shift count.
   */
  public byte[] xorBytes(byte[] bytes, int key) {
    int mixed = key ^ seed;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 281157832;
    int mix = reverseBytes ^ 0x10c220c8;
    int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = bytes[i];
      int t1 = mix * acc ^ acc;
      for (int rep = 0; rep < 2; rep++) {
        mixed -= t1 - t1;
        mix = Integer.rotateRight(t1, t1 & 0x1f) + ((t1 | mixed) ^ t1 & 0x12c);
      }
      int t2 = t1 - t1 * t1;
      for (int rep = 0; rep < 3; rep++) {
        if (mix + mixed == t2) {
          mixed += mix << (mix & 0x1f);
        } else {
          t2 += (mixed + rep) * 77;
        }
      }
      // b & 0x1f is in 0..31 even for negative bytes, because the mask removes the sign extension.
      acc = t2 << (b & 0x1f);
      // The byte cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 11) + mix ^ mixed);
    }
    return out;
  }

  /**
   * Covers the same cells as foldIntMatrix, but reads each row from right to left, so a row and
   * its mirror image fold differently.
   */
  public long foldIntMatrixReverse(int[][] m) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 281157469;
    int mix = reverse ^ 0x10c21f5d;
    int rows = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < rows; r++) {
      if (m[r] == null) {
        continue;
      }
      int cols = Math.min(m[r].length, 16);
      for (int c = 0; c < cols; c++) {
        int x = m[r][cols - 1 - c];
        // The selector is 0..3 and decides which single register this cell disturbs first.
        int m3 = ((state + mix) * 67) & 3;
        switch (m3) {
          case 0:
            state ^= seed + state;
            break;
          case 1:
            acc ^= (state >>> (mix & 0x1f)) - (state ^ x);
            break;
          case 2:
            mix -= ((acc | mix) ^ acc & 0x2f) - acc * x;
            break;
          default:
            mix ^= Integer.rotateLeft(state, acc & 0x1f) ^ mix - mix;
            break;
        }
        int t1 = acc ^ (mix + x) * 9;
        int t2;
        // An exact-equality test on wrapped ints; only on a match is mix reseeded from its
        // byte-reversed self.
        if ((mix ^ state) == t1) {
          t2 = state + (state - state ^ (Integer.highestOneBit(x) ^ t1));
          mix ^= Integer.reverseBytes(mix) ^ t2;
        } else {
          t2 = state + (seed + t1 - (mix >>> (t1 & 0x1f)));
        }
        state = t2 + (t2 - x ^ t1 * t2);
        acc = t1 - (t1 + mix);
      }
    }
    // The rotated expression fills the high word and the masked acc fills the low word.
    return (long) (Integer.rotateLeft(acc, 11) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Reads the first 64 chars in order and cuts after any char where the low two bits of the
   * register value are zero. Chunks join back to that prefix, and none is empty.
   */
  public List<String> splitByMask(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 281157717;
    int mix = reverseBytes ^ 0x10c22055;
    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(i);
      mix += (state | state) ^ state & 0x248;
      state += ((mix | c) ^ mix & 0x208) + (acc - mix);
      acc -= mix * state;
      // A single pass with rep = 0, so mix * rep is 0 and the test is 0 > mix, which is true only
      // when mix is negative.
      for (int rep = 0; rep < 1; rep++) {
        if (mix * rep > mix) {
          acc -= ((mix | mix) ^ mix & 0x24e) + (seed + mix);
        } else {
          mix -= (acc | state) ^ acc & 0x100;
        }
      }
      cur.append(c);
      if (((Integer.rotateLeft(acc, 24) - mix ^ state) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // A trailing partial chunk is kept; empty input gives an empty list.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  public int mixPair(int a, int b) {
    int mixed = b ^ a ^ seed;
    int t = Integer.reverse(mixed) ^ 0x10c22289;
    int t0 = 281158281 + (Integer.highestOneBit(a) ^ t) + (t + a) * 813;
    int t2 = Integer.lowestOneBit(t) ^ t;
    int u = t0 + (t2 ^ t0 * seed);
    int v = mixed ^ Integer.rotateRight(u, seed & 0x1f);
    // Four passes. Each pass rebuilds t from u and v, or xors seed * t into u when the rotated v
    // happens to equal u.
    for (int i = 0; i < 4; i++) {
      int sh = t & 0x1f;
      if (Integer.rotateLeft(v, sh) != u) {
        t = (u >> sh) + v * a;
      } else {
        u ^= seed * t;
      }
    }
    // All xors, so the operand order does not change the result.
    return Integer.rotateLeft(u, 5) ^ v ^ t;
  }

  /**
   * Returns the last index whose computed register value equals target, or -1. The test compares
   * target to a value mixed from a[i], not to a[i] itself, and at most 32 elements are scanned.
   */
  public int indexOfHash(int[] a, int target) {
    int mixed = seed ^ target;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 281157538;
    int mix = reverseBytes ^ 0x10c21fa2;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int x = a[i];
      // The rotation distance is masked to 0..31 after the sum.
      acc = Integer.rotateLeft(acc, (mixed & 0xc3 ^ (mixed | mixed)) + (mix ^ mix) & 0x1f)
          - (acc >> (seed & 0x1f));
      int t = Integer.rotateLeft(acc, mix & 0x1f);
      mix += (mix + mix) * 985;
      // rep runs 4 down to 1; each pass either subtracts mix * x from t or folds rep into mix.
      for (int rep = 4; rep > 0; rep--) {
        if ((Integer.lowestOneBit(mix) ^ acc) == acc) {
          t -= mix * x;
        } else {
          mix += t ^ rep ^ (mix ^ rep);
        }
      }
      mixed = (t - ((Integer.reverse(mix) ^ mix) + t * acc)) * mix + (mix ^ mix);
      if ((Integer.rotateLeft(acc, 21) - mix ^ mixed) == target) {
        // A later match overwrites an earlier one, so the last match wins.
        found = i;
      }
    }
    return found;
  }

  /**
   * Folds up to 32 longs in order into one long; a null or empty array returns a value that
   * depends only on seed.
   */
  public long foldLongs(long[] a) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 281157328;
    int mix = reverseBytes ^ 0x10c21ed0;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      long v = a[i];
      // Folds 64 bits into 32 by xoring the halves; 0x0000000100000002L gives x = 3.
      int x = (int) (v ^ v >>> 32);
      int t = acc - (state + seed - (acc + state));
      // The selector is 0..3; selectors 2 and 3 both take the default branch, which is the only
      // one that uses x directly.
      int m2 = ((mix | state) ^ mix & 0x28e) & 3;
      switch (m2) {
        case 0:
          t = (t + t) * 73 ^ Integer.rotateRight(mix, seed & 0x1f);
          break;
        case 1:
          t *= mix;
          break;
        default:
          state += (x + mix) * 309;
          break;
      }
      acc = t ^ t - state + ((mix | t) ^ mix & 0x29);
      mix -= acc << (mix & 0x1f) ^ ((state | state) ^ state & 0x131);
      mix = Integer.rotateRight(mix, seed & 0x1f) + (state - state ^ ((acc | acc) ^ acc & 0x219));
    }
    // The rotated expression fills the high word and the masked acc fills the low word.
    return (long) (Integer.rotateLeft(acc, 25) - mix ^ state) << 32 ^ acc & 0xFFFFFFFFL;
  }

  /**
   * Reads the first 64 chars from last to first and cuts a chunk when bit 1 of the register value
   * is zero. Joining the chunks gives that prefix reversed.
   */
  public List<String> splitByBits(String s) {
    int state = seed;
    Integer.bitCount(state);
    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int acc = 281158025;
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(n - 1 - i);
      int t1 = ((acc | c) ^ acc & 0x1e3) + (state ^ seed);
      int t2 = t1 >>> (c & 0x1f);
      int bit = t1 - (Integer.reverseBytes(0) ^ t2);
      Integer.highestOneBit(bit);
      Integer.lowestOneBit(c);
      // Four rounds of acc += acc << (acc & 0x1f), using wrapping arithmetic.
      for (int rep = 0; rep < 4; rep++) {
        acc += acc << (acc & 0x1f);
      }
      state = t2 ^ (bit ^ bit);
      cur.append(c);
      if (((Integer.rotateLeft(acc, 15) - bit ^ state) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // A trailing partial chunk is kept.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  /**
   * Another key-rewriting variant: prefix + key + hex suffix, in input order, with acc and state
   * carried from entry to entry.
   */
  public Map<String, String> rekeyMapAlt(Map<String, String> m, String prefix) {
    int state = seed;
    int acc = 0x10c2205e ^ Integer.reverse(state);
    Map<String, String> out = new LinkedHashMap<>();
    if (m == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : m.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      int t0 = acc - state;
      int t1 = t0 ^ t0;
      int t2 = acc & 0xce ^ (seed | acc);
      int t3 = t2 ^ (t2 << (keyHash & 0x1f)) + Integer.rotateLeft(t1, t2 & 0x1f) ^ state >> (state & 0x1f);
      // Three passes that adjust t3 with shifted or xored state.
      for (int i = 0; i < 3; i++) {
        if (t1 * state > 16) {
          t3 ^= state >>> (seed & 0x1f);
        } else {
          t3 -= seed ^ state;
        }
      }
      int[] steps = new int[2];
      acc = t3 - (t1 + state - (t1 - seed));
      steps[0] = t1 ^ acc;
      steps[1] = seed + state;
      for (int i = 0; i < 2; i++) {
        acc ^= seed + acc + steps[i] * state;
      }
      // The suffix is unsigned hex of 1 to 8 chars, and colliding keys keep the later value.
      String outKey = prefix + key + Integer.toHexString(Integer.rotateLeft(t1, 24) - acc ^ state);
      out.put(outKey, String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Spreads the first 64 chars, read last to first, over 10 bins, adding a weight of 1..4 per
   * char.
   */
  public int[] bucketCounts10(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 281158249;
    int mix = reverse ^ 0x10c22269;
    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);
    int[] bins = new int[10];
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(n - 1 - i);
      int t0 = acc + ((acc >>> (state & 0x1f)) + (state >>> (acc & 0x1f)));
      int t1 = state >>> (c & 0x1f) ^ ((state | t0) ^ state & 0x1ce);
      // The arithmetic right shift and the mask give a selector in 0..3.
      int m2 = mix >> (t0 & 0x1f) & 3;
      switch (m2) {
        case 0:
          break;
        case 1:
          t1 += t1 * mix - (t0 ^ t1);
          break;
        case 2:
          mix ^= t0 * t1 - (t0 + t0);
          break;
        case 3:
          t1 >>= t1 & 0x1f;
          break;
        default:
          t1 += (t1 | t1) ^ t1 & 0x25b;
          break;
      }
      acc = mix - t1 - (seed ^ t1);
      int t2 = t1 - ((Integer.bitCount(c) ^ t1) + (c + t1) * 309);
      state = t2 - (mix ^ t2);
      int bin = (Integer.rotateLeft(acc, 30) ^ state ^ mix) & 0x7FFFFFFF;
      // The bin value is non-negative because the sign bit was cleared, so bin % 10 is in 0..9.
      bins[bin % 10] += (mix & 3) + 1;
    }
    return bins;
  }

  /**
   * Returns clamp(k, 0, 64) packed longs, like expandLongList, but starts from byte-reversed
   * registers and uses its own round structure.
   */
  public List<Long> expandLongListAlt(int k) {
    int mixed = seed ^ k;
    int reverseBytes = Integer.reverseBytes(mixed);
    int acc = 281157456;
    int mix = reverseBytes ^ 0x10c21f50;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, k));
    for (int i = 0; i < n; i++) {
      int t = n - 1 - i;
      int t0 = mixed - ((acc ^ acc) + mix * t);
      Integer.bitCount(acc);
      // Four rounds of acc -= acc * mix, using wrapping multiplication.
      for (int rep = 0; rep < 4; rep++) {
        acc -= acc * mix;
      }
      // rep runs 3, 2, 1 and rebuilds t0 on each pass.
      for (int rep = 3; rep > 0; rep--) {
        int t1 = t0 ^ (Integer.lowestOneBit(mix) ^ mix);
        t0 = t1 ^ t1 + rep;
      }
      mixed = (t0 ^ t0 - t + (acc >>> (t0 & 0x1f))) + Integer.rotateLeft(acc, seed & 0x1f);
      // The mixed expression fills the high word and the masked acc fills the low word.
      out.add((long) (Integer.rotateLeft(acc, 17) - mix ^ mixed) << 32 ^ acc & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Passes x through a fresh MixHasher first, then mixes that result with seed in a second stage.
   */
  public int mixWithSeeder(int x) {
    // A new MixHasher is created on every call, so its result does not depend on this instance.
    int y = new MixHasher().mixInt(x);
    int t = seed ^ y;
    int t1 = Integer.bitCount(t) ^ 0x10c21ef5;
    int u = Integer.rotateRight(281157365, t1 & 0x1f) ^ (t + t) * 725;
    // Two passes, with i = 1 and then i = 0.
    for (int i = 1; i >= 0; i--) {
      int t2 = t + ((u | u) ^ u & 0x2e3 ^ t + y);
      t = t2 ^ (t2 ^ i) + (t1 + t1);
    }
    int t3 = t1 - (u ^ y);
    int z;
    // A signed test; zero and negative values take the else branch.
    if ((t ^ t3) > 0) {
      z = t3 ^ t3 >>> (y & 0x1f);
    } else {
      z = seed * u - (Integer.lowestOneBit(0) ^ u);
    }
    return Integer.rotateLeft(Integer.rotateLeft(z, u & 0x1f) + (Integer.reverseBytes(y) ^ z) - (t ^ t), 25)
        ^ t ^ z;
  }

  /**
   * Reads the first 64 chars from last to first and cuts when bit 1 of the register value is zero.
   * Joining the chunks gives that prefix reversed.
   */
  public List<String> splitOnMask(String s) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 281157769;
    int mix = reverseBytes ^ 0x10c22089;
    String safe = (s == null) ? "" : s;
    int n = Math.min(safe.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = safe.charAt(n - 1 - i);
      int t1 = acc + ((acc | acc) ^ acc & 0x1d6 ^ ((mix | mix) ^ mix & 0x156));
      int t2 = mix ^ mix + c;
      acc = t1 + ((seed ^ state) + Integer.rotateRight(t1, t1 & 0x1f));
      Integer.rotateRight(t2, seed & 0x1f);
      // Three rounds that fold acc into state through shifted and added terms.
      for (int rep = 0; rep < 3; rep++) {
        state -= state >>> (state & 0x1f) ^ state + acc;
      }
      mix = t2 - ((Integer.highestOneBit(c) ^ acc) - acc * acc);
      cur.append(c);
      if (((Integer.rotateLeft(acc, 7) - mix ^ state) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // A trailing partial chunk is kept.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out;
  }

  public int mixPairAlt(int a, int b) {
    int mixed = b ^ a ^ seed;
    int t = Integer.reverseBytes(mixed) ^ 0x10c21f54;
    // Four rounds. Each round feeds the product of t and the constant back into mixed.
    for (int i = 0; i < 4; i++) {
      t -= mixed ^ t;
      mixed = t * 281157460;
    }
    int u;
    int w;
    // A signed comparison after a wrapping addition; it picks which combination of a and mixed
    // becomes u and w.
    if (mixed + seed >= a) {
      u = a ^ mixed;
      w = mixed ^ Integer.bitCount(seed);
    } else {
      u = a + mixed;
      w = mixed & 0x26b ^ (mixed | t);
    }
    int x = 281157460 - Integer.rotateLeft(t + (u - w), 20);
    return Integer.rotateLeft(x * x - ((seed | x) ^ x & 0x345), 4) + x;
  }

  /**
   * Folds up to 32 longs from last to first, so reversing the array generally changes the result
   * compared with foldLongs order.
   */
  public long foldLongsReverse(long[] a) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 281157382;
    int mix = reverseBytes ^ 0x10c21f06;
    int n = (a == null) ? 0 : Math.min(a.length, 32);
    for (int i = 0; i < n; i++) {
      long v = a[n - 1 - i];
      int x = (int) (v ^ v >>> 32);
      // The selector comes from acc only and is 0..3; selectors 2 and 3 share the default branch.
      int m2 = (seed ^ acc) & 3;
      switch (m2) {
        case 0:
          acc -= Integer.reverse(mix) ^ mix ^ Integer.rotateLeft(acc, mix & 0x1f);
          break;
        case 1:
          state -= (state << (acc & 0x1f)) + (mix - state);
          break;
        default:
          acc += Integer.rotateLeft(mix, state & 0x1f) + (acc >>> (acc & 0x1f));
          break;
      }
      acc = acc * state ^ (Integer.highestOneBit(mix) ^ state);
      // Two passes. Each pass updates either mix or state, depending on a signed comparison of the
      // rotated acc with mix.
      for (int rep = 0; rep < 2; rep++) {
        if (Integer.rotateRight(acc, state & 0x1f) <= mix) {
          mix += state - seed;
        } else {
          state += (acc + state) * 985;
        }
      }
      state ^= mix ^ mix;
      int rotated = Integer.rotateRight(state, acc & 0x1f);
      mix ^= Integer.reverseBytes(x) ^ mix ^ rotated;
    }
    // The xor of the rotated acc, state and mix fills the high word, and the masked acc fills the
    // low word.
    return (long) (Integer.rotateLeft(acc, 16) ^ state ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
  }
}
