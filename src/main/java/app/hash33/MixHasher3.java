/*
 * Deterministic integer-mixing routines that turn strings, int, long, byte and double arrays, 2D
 * int grids and string maps into hashes, bucket maps, counts or per-element outputs. Each method
 * copies the public seed into local working ints, sometimes XORed with an argument, and adds its
 * own constants. It then runs a short state machine in which state, acc and mix feed one another
 * for each input element, and folds them into the result. No method writes a field, so repeated
 * calls with the same seed and arguments retrace the same steps. Most inputs are capped at 64
 * characters, 32 array elements, 16 by 16 grid cells or 64 generated entries.
 */
package app.hash33;

import hashing12.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Instances carry only the seed and baseKey fields. All per-call work lives in locals, so one
 * instance can serve repeated calls without any reset.
 */
public final class MixHasher3 {
  /**
   * Public and mutable. Every method reads it on each call and none assigns it, so reassigning it
   * from outside changes what all later calls compute.
   */
  public int seed = 426140;
  public final long baseKey;

  public MixHasher3() {
    baseKey = 946082943L;
  }

  /**
   * The starting state is key XOR seed, so one input hashed under two keys starts from different
   * states. One round runs per character up to 64, and each round feeds state, acc and mix into
   * one another. The final line folds all three into the int result.
   */
  public int hashStringWithKey(String input, int key) {
    int state = key ^ seed;
    int bitCount = Integer.bitCount(state);
    int acc = 946083070;
    int mix = bitCount ^ 0x386414fe;
    String s = input == null ? "" : input;
    // The cap bounds the work: a 1000-character string runs only 64 rounds, and null or empty
    // input runs none, returning the fold of the starting values.
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      s.charAt(n - 1 - i);
      int[] tmp = new int[2];
      // mix ^ mix is zero, so t is simply the current mix.
      int t = mix - (mix ^ mix);
      int shifted = state - ((state << (state & 31)) + (state >> (seed & 31)));
      tmp[0] = t >>> (t & 31);
      tmp[1] = t * acc;
      for (int k = 0; k < 2; k++) {
        acc -= tmp[k] + acc + (acc + acc) * 513;
      }
      mix = t - (shifted ^ acc);
      state = shifted >> (acc & 31);
    }
    // Addition binds tighter than XOR, so this evaluates as (rotateLeft(acc, 6) + mix) ^ state.
    return Integer.rotateLeft(acc, 6) + mix ^ state;
  }

  /**
   * Files up to 32 values, in array order, under bucket numbers 0..10. The TreeMap returns bucket
   * keys in ascending order, and each list keeps its entries in the order they were added. Buckets
   * that received nothing are absent rather than empty.
   */
  public Map<Integer, List<Integer>> bucketByMod(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 946083144;
    int mix = bitCount ^ 0x38641548;

    // A null array is treated as length 0 and yields an empty map. Elements past index 31 are
    // ignored.
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = acc + (Integer.rotateLeft(acc, state & 31) + (mix + acc) * 57);
      for (int j = 0; j < 2; j++) {
        int u = t + Integer.rotateRight(mix, t & 31);
        t = Integer.rotateLeft(u, u & 31);
      }
      mix <<= seed & 31;
      state += Integer.rotateLeft(mix, mix & 31) ^ (state + mix) * 35;
      // The low five bits of v choose the shift here, which is how the value enters acc and so the
      // bucket choice.
      acc = (t ^ (t << (v & 31)) + t * mix) - (mix + mix) * 851;
      // Clearing the sign bit before % 11 keeps the remainder non-negative, so bucket is always
      // 0..10. For example, a masked value of 25 gives bucket 3. Without the mask a negative
      // operand would give a negative remainder.
      int bucket = ((Integer.rotateLeft(acc, 29) - mix ^ state) & 0x7FFF_FFFF) % 11;
      // The list stores v ^ mix, not v itself, so getting the original back requires that round's
      // mix.
      buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ mix);
    }
    return buckets;
  }

  /**
   * Visits the first 64 characters from last to first and adds a weight of 1 to 4 to one of 13
   * slots per character. The slot totals therefore sum to between n and 4n, where n is the number
   * of characters visited. Null input gives all-zero slots.
   */
  public int[] charSlotCounts(String s) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 946083132;
    int mix = reverse ^ 0x3864153c;

    String in = s == null ? "" : s;
    int n = Math.min(in.length(), 64);
    int[] slots = new int[13];
    for (int i = 0; i < n; i++) {
      char c = in.charAt(n - 1 - i);
      // The two mix terms cancel, leaving t = acc - (reverseBytes(seed) ^ mix).
      int t = acc - (mix ^ mix ^ (Integer.reverseBytes(seed) ^ mix));
      mix = state + t;
      state = Integer.highestOneBit(t) ^ mix;
      acc = (mix + mix) * 693;
      for (int r = 0; r < 4; r++) {
        // The test compares a product that may wrap around against mix. Only the first branch uses
        // the character c; the second feeds acc and the loop counter into state.
        if ((mix + r) * 617 < mix) {
          mix -= mix * c;
        } else {
          state += Integer.rotateRight(acc, mix & 31) ^ (Integer.reverse(r) ^ state);
        }
      }
      // The masked index falls in 0..12 and the weight is (mix & 3) + 1. For example, mix ending
      // in binary 10 adds 3 to the chosen slot.
      slots[((Integer.rotateLeft(acc, 17) - mix ^ state) & 0x7FFF_FFFF) % 13] += (mix & 3) + 1;
    }
    return slots;
  }

  /**
   * Folds a grid of at most 16 rows by 16 columns into one long. Each row is read from its last
   * kept element back to its first. Null rows are skipped without touching the state, and a null
   * or empty grid returns the packed starting values.
   */
  public long mixGridToLong(int[][] grid) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 946083044;
    int mix = reverse ^ 0x386414e4;
    int n = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < n; r++) {
      int[] row = grid[r];
      if (row == null) {
        continue;
      }
      // The column cap comes before the reversal, so a 20-element row is read at indices 15 down
      // to 0 and indices 16 to 19 are never seen.
      int m = Math.min(row.length, 16);
      for (int c = 0; c < m; c++) {
        int v = grid[r][m - 1 - c];
        int t = state ^ (Integer.bitCount(v) ^ state) - (Integer.bitCount(seed) ^ state);
        acc ^= acc + t - (mix >> (acc & 31));
        int u;
        // The product may wrap, so which branch runs depends on the overflowed value rather than
        // the mathematical one.
        if ((t + v) * 207 <= acc) {
          int w = mix - Integer.rotateLeft(mix, t & 31);
          u = w - acc - (w + w) * 855;
        } else {
          u = mix - (v ^ mix);
        }
        if ((seed + u) * 103 < acc) {
          u ^= (Integer.lowestOneBit(u) ^ acc) + (Integer.reverseBytes(t) ^ acc);
        } else {
          acc -= Integer.highestOneBit(t) ^ t;
        }
        mix = acc * acc + (u ^ Integer.lowestOneBit(acc));
        state = t + (acc - t - Integer.rotateLeft(t, seed & 31));
      }
    }

    int hi = Integer.rotateLeft(acc, 22) ^ state ^ mix;
    // The mask stops acc from sign-extending into the high word. With hi = 1 and acc = -1 the
    // result is 0x00000001_FFFFFFFF. Without the mask, the high word would become all ones XOR 1.
    return (((long) hi) << 32) ^ (acc & 0xFFFF_FFFFL);
  }

  /**
   * Counts up to 32 items under keys made of the trimmed text plus a hex suffix from 0 to 1f. The
   * suffix comes from state that has run through every earlier item, so equal strings at different
   * positions can land under different keys.
   */
  public Map<String, Integer> countTrimmedHashes(String[] items) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 946083405;
    int mix = reverseBytes ^ 0x3864164d;

    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = items[i];
      // A null item contributes hash 0 to the mixing.
      int h = s == null ? 0 : s.hashCode();
      mix ^= mix * h + (state + mix) * 797;
      state ^= (state ^ acc) + (Integer.reverse(state) ^ acc);
      for (int k = 0; k < 3; k++) {
        int t = Integer.lowestOneBit(state) ^ state;
        acc = acc - (t - (acc - seed)) ^ (state ^ state) + (state - seed);
      }
      acc = Integer.rotateLeft(acc, h & 31) - Integer.rotateLeft(state, acc & 31);
      // A null item becomes the empty string, so its key is the hex suffix alone.
      String trimmed = items[i] == null ? "" : items[i].trim();
      // The & 31 keeps the suffix in 0..31. For example, a suffix value of 26 turns "  ab " into
      // the key "ab1a".
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 31);
      // The LinkedHashMap keeps keys in first-seen order, and a repeated key increments its
      // existing count instead of adding a new entry.
      counts.put(key, counts.getOrDefault(key, 0) + 1);
    }
    return counts;
  }

  /**
   * Reads each kept row in natural order, with the same 16 by 16 cap and null-row skipping as
   * mixGridToLong. Each element enters only through its low five bits via rot, so elements that
   * differ by a multiple of 32 fold identically.
   */
  public long foldGridToLong(int[][] grid) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int acc = 946083044;
    int mix = reverse ^ 0x386414e4;
    int n = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < n; r++) {
      int[] row = grid[r];
      if (row == null) {
        continue;
      }
      int m = Math.min(row.length, 16);
      for (int c = 0; c < m; c++) {
        int v = grid[r][c];
        for (int i2 = 0; i2 < 4; i2++) {
          // The doubled state is scaled with wraparound, and the branch is chosen again on each of
          // the four passes because mix and state change between them.
          if ((state + state) * 849 > 8) {
            mix += seed + acc;
          } else {
            state ^= mix >> (mix & 31) ^ (Integer.bitCount(mix) ^ acc);
          }
        }
        int rot = v & 31;
        state -= Integer.rotateRight(acc, rot);
        int t = (mix | state) ^ mix & 0x24c;
        acc = t + (state - mix ^ t >> (t & 31));
        // In wrapped int arithmetic, doubling a value leaves it unchanged only when it is 0, so
        // the first branch runs exactly when state is zero.
        if (state + state == state) {
          state += (mix + state) * 55;
          mix += Integer.rotateRight(acc, rot);
        } else {
          acc ^= Integer.rotateLeft(state, seed & 31) - ((state | acc) ^ state & 0x203);
        }
      }
    }
    int hi = Integer.rotateLeft(acc, 1) ^ state ^ mix;
    return (((long) hi) << 32) ^ (acc & 0xFFFF_FFFFL);
  }

  /**
   * Returns one long per value, up to 32. Entry i is the running sum of the packed words from
   * rounds 0 through i, so with packed words 5, 7 and -2 the array would be 5, 12, 10. A null
   * array gives an empty result.
   */
  public long[] cumulativeMixes(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 946083490;
    int mix = bitCount ^ 0x386416a2;

    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] cume = new long[n];
    long prefix = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int k = 0; k < 4; k++) {
        // Checked on each of the four passes, since both branches can change acc or mix before the
        // next comparison.
        if ((Integer.highestOneBit(seed) ^ mix) == state) {
          acc -= (seed | acc) ^ acc & 0x1d3;
        } else {
          mix ^= acc << (state & 31);
        }
      }
      int t = state + ((state ^ seed) - (v + mix) * 649);
      int u = mix - (seed + acc);
      for (int r = 3; r > 0; r--) {
        if (Integer.rotateRight(acc, t & 31) > r) {
          t -= acc - t;
        } else {
          u ^= acc - seed ^ (Integer.bitCount(r) ^ u);
        }
      }
      state = t ^ u * seed;
      acc ^= u * state ^ u + acc;
      mix = u - (seed + state);
      int hi = Integer.rotateLeft(acc, 25) ^ state ^ mix;
      // The long addition wraps on overflow, so a running sum can change sign without an error.
      prefix += (((long) hi) << 32) ^ (acc & 0xFFFF_FFFFL);
      cume[i] = prefix;
    }
    return cume;
  }

  /**
   * Both arguments and seed are XORed together at the start, but only a is used after that. The
   * result is therefore keyed by a beyond its part in that first XOR.
   */
  public int mixPair(int a, int b) {
    int state = b ^ a ^ seed;
    int heavy = Integer.reverseBytes(state) ^ 0x386416c6;
    for (int i = 3; i > 0; i--) {
      if ((Integer.reverse(i) ^ state) >= heavy) {
        state += 0x386416c6 ^ state;
      } else {
        state -= heavy * i - ((0x386416c6 | i) ^ 0x2c0);
      }
    }
    int acc = 1892167052 + heavy;
    int rot = heavy & 31;
    // The two low bits of the rotated state choose among the four arms, each of which updates
    // heavy or state differently.
    switch (Integer.rotateLeft(state, rot) & 3) {
      case 0 -> heavy += (heavy | acc) ^ heavy & 0x9e;
      case 1 -> {
        state = heavy ^ a;
        int q = heavy >>> (a & 31);
        state += q;
      }
      case 2 -> state = (state ^ Integer.bitCount(acc)) + (acc + a) * 455;
      case 3 -> {
        int q = Integer.rotateLeft(acc, rot) + (acc - acc);
        state += q;
      }
      default -> state ^= acc + heavy;
    }
    // (state + a) + (state - a) is 2 * state in wrapped arithmetic, so a cancels out of sum.
    int sum = heavy + (state + a + (state - a));
    int mix = state + (state - seed - (state ^ acc));
    int shift = a & 31;
    // Addition binds tighter than XOR, so sum is added to the rotated value before mix is XORed
    // in.
    return Integer.rotateLeft(acc + (mix >> shift ^ Integer.rotateRight(mix, shift)), 28) + sum ^ mix;
  }

  /**
   * Like bucketByMod but with 14 buckets, numbered 0..13. It visits the first 32 values from last
   * to first, so earlier elements are mixed after later ones.
   */
  public Map<Integer, List<Integer>> bucketByModFourteen(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 946083477;
    int mix = bitCount ^ 0x38641695;

    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];
      int t = state - ((acc ^ state) - mix * state);
      // The loop header runs its body exactly once, with j = 1.
      for (int j = 1; j > 0; j--) {
        if ((Integer.lowestOneBit(acc) ^ t) >= t) {
          t -= t * acc ^ (mix + v) * 5;
        } else {
          acc += acc * (j - 1);
        }
      }
      int u = acc ^ (mix >>> (seed & 31)) + (t - t);
      state = t ^ mix - seed + ((seed | u) ^ u & 0x352);
      acc = u - Integer.rotateLeft(mix, v & 31);
      // The masked value is non-negative before % 14. For example, 30 lands in bucket 2.
      int bucket = ((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x7FFF_FFFF) % 14;
      buckets.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ mix);
    }
    return buckets;
  }

  /**
   * Returns the index of the last position among the first 32 whose derived value equals target,
   * or -1 if none does. The loop never stops early, and a later match overwrites an earlier one.
   * target also shapes the starting mix through seed ^ target.
   */
  public int indexOfMatch(int[] values, int target) {
    int reverseBytes = Integer.reverseBytes(seed ^ target);
    int acc = 946083049;
    int mix = reverseBytes ^ 0x386414e9;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int out = -1;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // t always starts each element at zero.
      int t = mix - mix;
      for (int j = 4; j > 0; j--) {
        int step = (mix + acc) * 123;
        acc -= step + (acc + seed);
        t += (acc + j) * 509;
      }
      int u = acc + (mix >>> (t & 31) ^ ((mix | seed) ^ mix & 0x3d2));
      int w = u + ((v | mix) ^ mix & 0x2ef);
      acc = w - (w ^ mix ^ mix << (mix & 31));
      // Each position is tested against target after the state update, so the comparison depends
      // on every element before it.
      if ((Integer.rotateLeft(acc, 10) ^ t + (u + mix) ^ mix) == target) {
        out = i;
      }
    }
    return out;
  }

  /**
   * A fixed-step combine of two ints with no loop. Both a and b seed state through b ^ a ^ seed,
   * and a also enters mix, u and one branch.
   */
  public int combineTwo(int a, int b) {
    int state = b ^ a ^ seed;
    int acc = Integer.bitCount(state) ^ 0x386414c5;
    int mix = 946083013 + (((acc | a) ^ acc & 0x13a) + ((state | state) ^ state & 0x173)) + (acc + a) * 777;
    int t = acc - (acc + acc ^ mix + seed);
    int u = mix + ((state + state) * 111 ^ mix + a);
    // The unsigned shift yields a non-negative value, so this branch is always taken when t is
    // negative and never when t is zero.
    if (u >>> (t & 31) < t) {
      t -= a * u + (t - seed);
    } else {
      state ^= (Integer.reverseBytes(state) ^ t) + t;
    }
    int w = t + (t + t + ((seed | u) ^ u & 0x2c7));
    // The expression evaluates as (rotateLeft(u, 26) + w) ^ state.
    return Integer.rotateLeft(u, 26) + w ^ state;
  }

  /**
   * Scrambles one int keyed by seed ^ x. The while loop runs exactly twice, with j equal to 2 and
   * then 1.
   */
  public int scrambleInt(int x) {
    int state = seed ^ x;
    int acc = Integer.bitCount(state) ^ 0x3864_1570;

    final int c = 0x3864_1570;
    int t = state + ((c >>> (x & 31)) - c * acc);
    int k = Integer.rotateRight(c, 16) ^ c >>> (acc & 31);
    int j = 2;
    while (j > 0) {
      if (t * j > j) {
        k += t >> (k & 31);
      } else {
        k -= (0x3864_1570 | j) ^ 0x150 ^ t >> (k & 31);
      }
      j--;
    }
    // c - (t - t) is just c, so this computes t ^ (rotateLeft(c, 30) + k).
    return t ^ Integer.rotateLeft(c - (t - t), 30) + k;
  }

  /**
   * Same key-and-count scheme as countTrimmedHashes, with a different state update. acc becomes
   * the square of state after each item, and each suffix is still limited to 0..1f.
   */
  public Map<String, Integer> countHexKeys(String[] items) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 946083312;
    int mix = bitCount ^ 0x386415f0;

    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = items[i];
      int h = s == null ? 0 : s.hashCode();
      int noise;
      // Only when the rotated mix equals acc exactly does state change here and noise become
      // non-zero; otherwise noise is 0.
      if (Integer.rotateLeft(mix, h & 31) == acc) {
        state += (acc | state) ^ acc & 0x26;
        noise = mix * acc;
      } else {
        noise = acc ^ acc;
      }
      mix += acc - noise ^ state;
      int t = state + (seed ^ mix);
      state = t - (t ^ h);
      // The square wraps on overflow, so acc can be negative.
      acc = state * state;
      String trimmed = items[i] == null ? "" : items[i].trim();
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 23) + mix ^ state) & 31);
      counts.put(key, counts.getOrDefault(key, 0) + 1);
    }
    return counts;
  }

  /**
   * Reverses the first 64 characters and cuts the result into pieces, closing a piece whenever a
   * derived bit is 0. Joining the pieces gives back that reversed text; for "abc" the characters
   * are taken as c, b, a. Null or empty input gives an empty list.
   */
  public List<String> splitByParity(String s) {
    int reverse = Integer.reverse(seed);
    int acc = 946083603;
    int mix = reverse ^ 0x38641713;

    String in = s == null ? "" : s;
    int n = Math.min(in.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = in.charAt(n - 1 - i);
      int t = acc + c;
      acc ^= (Integer.reverse(acc) ^ mix) + Integer.rotateLeft(t, mix & 31);
      for (int k = 3; k > 0; k--) {
        if (mix + t < acc) {
          t = t + c + (Integer.highestOneBit(c) ^ acc);
        } else {
          t -= seed * mix ^ Integer.rotateRight(mix, acc & 31);
        }
      }
      int u = t ^ (seed + acc) * 603 - (mix + t);
      cur.append(c);
      // The cut comes after the current character has been appended, so every piece is non-empty.
      if (((Integer.rotateLeft(acc, 10) + mix ^ u) & 0x1) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Any trailing characters that did not end on a cut still form a final piece.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }
    return parts;
  }

  /**
   * A third variant of the trimmed-key counter. Here the item hash h enters through u and mix, and
   * the hex suffix is still limited to 0..1f.
   */
  public Map<String, Integer> countHashKeysAlt(String[] items) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 946083204;
    int mix = reverseBytes ^ 0x3864_1584;

    int n = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = items[i];
      int h = s == null ? 0 : s.hashCode();
      int t = mix + ((acc + state) * 651 ^ (acc + mix) * 849);
      int u = acc + (state - seed + (t + h));
      for (int k = 0; k < 2; k++) {
        if (seed * u < 1) {
          Integer.rotateLeft(state, state & 31);
        }
      }
      // mix is rebuilt from state and the item hash, so each item's hash reaches the next round's
      // t.
      mix = state - h;
      int w = u ^ Integer.rotateRight(u, seed & 31);
      acc = w ^ (mix + w) * 543;
      String trimmed = items[i] == null ? "" : items[i].trim();
      String key = trimmed + Integer.toHexString((Integer.rotateLeft(acc, 24) + mix ^ state) & 31);
      counts.put(key, counts.getOrDefault(key, 0) + 1);
    }
    return counts;
  }

  /**
   * Rescales up to 32 doubles, each by a factor (mod + 1) / (|mix| + 1) taken from the mixing
   * state.
   */
  public double[] scaleDoubles(double[] in) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 946083057;
    int mix = reverseBytes ^ 0x386414f1;

    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Narrowing the long to int keeps its low 32 bits, so k is the low half of the IEEE bit
      // pattern. For 1.0 that half is zero.
      int k = (int) Double.doubleToLongBits(in[i]);
      if (seed * mix > acc) {
        acc = (acc ^ (Integer.lowestOneBit(k) ^ mix)) - (mix - k - seed * state);
      } else {
        mix = (acc ^ state) + (Integer.highestOneBit(acc) ^ acc);
      }
      int t = mix ^ acc << (state & 31);
      acc ^= Integer.reverseBytes(acc) ^ acc ^ acc * k;
      mix = t - (Integer.rotateLeft(t, k & 31) ^ t + acc);
      // The seven-bit mask limits mod to 0..127, so the numerator factor runs from 1 to 128.
      int mod = (Integer.rotateLeft(acc, 28) - mix ^ state) & 0x7F;
      // Casting mix to double before Math.abs avoids the int case where abs(Integer.MIN_VALUE)
      // stays negative. The denominator is at least 1, so there is never a division by zero. For
      // example, 2.0 with mod 3 and mix -3 gives 2 * 4 / 4 = 2.0.
      out[i] = in[i] * (mod + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Maps up to 32 ints to an equal-length array. Each output comes from state left by all earlier
   * elements and from the current value's low five bits.
   */
  public int[] transformInts(int[] in) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 946083675;
    int mix = bitCount ^ 0x3864175b;

    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int t = state + (seed ^ acc);
      // v enters only here, as an arithmetic right-shift count of v & 31. A shift of 0 doubles
      // mix.
      mix += mix >> (v & 31);
      int u = t + Integer.rotateLeft(acc, acc & 31);
      state = u - (Integer.highestOneBit(u) ^ acc);
      for (int k = 2; k > 0; k--) {
        if ((mix ^ mix) <= 2) {
          mix -= acc * acc;
        } else {
          acc -= mix << (state & 31);
        }
      }
      out[i] = Integer.rotateLeft(acc, 18) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Same grid limits as the other grid folds: 16 by 16, null rows skipped and each row read from
   * its last kept element. The final words are packed with hi2 above the masked acc.
   */
  public long foldGridAlt(int[][] grid) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 946083504;
    int mix = reverseBytes ^ 0x386416b0;
    int n = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < n; r++) {
      int[] row = grid[r];
      if (row == null) {
        continue;
      }
      int m = Math.min(row.length, 16);
      for (int c = 0; c < m; c++) {
        int v = grid[r][m - 1 - c];
        int t = (acc + ((mix | mix) ^ mix & 0x23b) ^ Integer.reverseBytes(state)) + (state ^ mix);
        for (int i2 = 0; i2 < 2; i2++) {
          // The unsigned shift runs twice by the same amount t & 31, which fills the vacated high
          // bits of mix with zeros.
          mix >>>= t & 31;
        }
        acc = t - (state + t + (state - t));
        for (int i3 = 0; i3 < 4; i3++) {
          if ((state ^ seed) == mix) {
            acc -= (seed + state) * 635;
          } else {
            acc ^= (acc + state) * 325;
          }
        }
        mix += state - mix + Integer.rotateRight(state, seed & 31);
        state ^= (state + state) * 507;
      }
    }
    int hi2 = Integer.rotateLeft(acc, 7) ^ state ^ mix;
    return (((long) hi2) << 32) ^ (acc & 0xFFFF_FFFFL);
  }

  /**
   * Produces one output byte per input byte, up to 32, keyed by k ^ seed. Each byte depends on all
   * earlier bytes through state, acc and mix.
   */
  public byte[] xorBytes(byte[] in, int k) {
    int state = k ^ seed;
    int reverse = Integer.reverse(state);
    int acc = 946083275;
    int mix = reverse ^ 0x386415cb;

    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = in[i];
      // Bytes are signed, but b & 31 takes only the low five bits. For example, b = -1 shifts by
      // 31.
      int s2 = state ^ seed ^ mix << (b & 31);
      mix ^= (s2 | mix) ^ s2 & 0x2e4;
      acc -= s2 ^ acc;
      if (Integer.rotateLeft(acc, seed & 31) < mix) {
        mix -= (mix >>> (s2 & 31)) + (Integer.bitCount(b) ^ acc);
      } else {
        acc = Integer.rotateRight(mix, seed & 31) + mix;
      }
      for (int j = 4; j > 0; j--) {
        acc += s2 - seed + Integer.rotateRight(acc, mix & 31);
        mix -= (seed + acc) * 625 ^ acc + (j - 1);
      }
      state = s2 + ((s2 + mix) * 57 + s2 * acc);
      // The cast keeps the low eight bits of the folded int.
      out[i] = (byte) (Integer.rotateLeft(acc, 4) + mix ^ state);
    }
    return out;
  }

  /**
   * Rescales up to 32 doubles with the same (mod + 1) / (|mix| + 1) factor as scaleDoubles, but
   * the factor comes from a different state update. The denominator is again at least 1.
   */
  public double[] scaleDoublesAlt(double[] in) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 946082993;
    int mix = bitCount ^ 0x386414b1;

    int n = in == null ? 0 : Math.min(in.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(in[i]);
      for (int k = 0; k < 2; k++) {
        acc = (acc | state) ^ state & 0x1db;
        state = state * mix ^ (state ^ acc);
      }
      acc += mix - mix + (mix + acc) * 633;
      int t;
      // The scaled sum wraps, so which branch runs depends on the overflowed product.
      if ((seed + state) * 357 >= 1) {
        t = mix ^ ((state | state) ^ state & 0x1d3);
      } else {
        int rotated = Integer.rotateRight(state, state & 31);
        mix++;
        t = mix + rotated;
      }
      int u = Integer.highestOneBit(seed) ^ acc;
      mix = t + (u - (t ^ seed)) ^ state - acc - (seed + state);
      int mod = (Integer.rotateLeft(acc, 22) - mix ^ state) & 0x7F;
      out[i] = in[i] * (mod + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return out;
  }

  /**
   * Combines a and b through b ^ a ^ seed, and uses a again in y. The loop runs four times, either
   * multiplying mix by seed or adding to y.
   */
  public int mixSum(int a, int b) {
    int state = b ^ a ^ seed;
    int bitCount = Integer.bitCount(state);
    int acc = 946083210;
    int mix = bitCount ^ 0x3864_158a;
    int t;
    // This branch runs only when mix equals the constant minus seed. It also replaces acc with a
    // value built from that constant.
    if (946083210 - seed == mix) {
      t = state + (Integer.bitCount(946083210) ^ mix);
      acc = 946083210 + (Integer.rotateRight(946083210, t & 31) ^ ((seed | 0x3864_158a) ^ 0x100));
    } else {
      t = mix - mix - (state ^ Integer.lowestOneBit(mix));
    }
    int x = t * seed - mix * acc;
    int y = seed * acc ^ acc - a;
    for (int k = 4; k > 0; k--) {
      if (Integer.rotateLeft(y, x & 31) > mix) {
        mix *= seed;
      } else {
        y += Integer.lowestOneBit(x) ^ x;
      }
    }
    // The expression evaluates as (rotateLeft(y - (mix - y), 1) + mix) ^ x.
    return Integer.rotateLeft(y - (mix - y), 1) + mix ^ x;
  }

  /**
   * Mixes one int keyed by seed ^ v. The four-pass loop either remixes t or lowers u, depending on
   * whether the scaled sum equals u.
   */
  public int mixBits(int v) {
    int state = seed ^ v;
    int acc = Integer.bitCount(state) ^ 0x3864182d;

    // By Java precedence this is (v | acc) ^ (acc & 0x258) ^ (state - 946083885) ^ acc.
    int t = (v | acc) ^ acc & 0x258 ^ state - 946083885 ^ acc;
    int u = 946083885 - ((state ^ state) - (946083885 + state) * 505);
    for (int i = 4; i > 0; i--) {
      if ((seed + u) * 529 != u) {
        t = (t + state) * 721 ^ u * u;
      } else {
        u -= t * state;
      }
    }
    int y = (state + seed) * 351;
    int w = (u & 0x114 ^ (u | t)) + (seed + y);
    return t ^ t * y + (t + w) ^ (y ^ Integer.rotateLeft(w, 28));
  }

  /**
   * Returns between 0 and 64 packed longs; the argument both keys the state and sets the count.
   */
  public List<Long> generateLongs(int seedModifier) {
    int state = seed ^ seedModifier;
    int bitCount = Integer.bitCount(state);
    int acc = 946083270;
    int mix = bitCount ^ 0x386415c6;

    List<Long> out = new ArrayList<>();
    // The count is clamped: a negative argument gives an empty list, and 100 gives 64.
    int iters = Math.min(64, Math.max(0, seedModifier));
    for (int i = 0; i < iters; i++) {
      int t = mix - (state + mix) * 605;
      acc = acc & 0x77 ^ (acc | state);
      for (int j = 0; j < 2; j++) {
        t = (acc | acc) ^ acc & 0x156;
      }
      for (int k = 4; k > 0; k--) {
        if ((state ^ seed) == k) {
          state += (t + acc) * 793 - (Integer.highestOneBit(state) ^ state);
        } else {
          acc += (state << (seed & 31)) + t * t;
        }
      }
      mix = t ^ (seed + t) * 993 + (t + acc);
      // Mixing in the round index makes state differ from round to round even when the other terms
      // repeat.
      state ^= (state + i) * 917;
      int hi = Integer.rotateLeft(acc, 5) ^ state ^ mix;
      out.add((((long) hi) << 32) ^ (acc & 0xFFFF_FFFFL));
    }
    return out;
  }

  /**
   * Copies each entry into a new map with the prefix, the original key and a hex suffix from the
   * running state. Order follows the input's entrySet iteration, and a null map returns an empty
   * one.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 946083662;
    int mix = reverseBytes ^ 0x3864174e;

    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : input.entrySet()) {
      // A null key or value becomes the text "null" through String.valueOf.
      String k = String.valueOf(e.getKey());
      int h = k.hashCode();
      for (int i = 2; i > 0; i--) {
        if ((Integer.reverseBytes(i - 1) ^ acc) < 3) {
          acc ^= acc ^ mix ^ seed * acc;
        } else {
          mix ^= (seed + mix) * 213;
        }
      }
      int t = acc - ((mix | acc) ^ mix & 0x13 ^ (Integer.bitCount(acc) ^ state));
      acc = t ^ ((state | t) ^ state & 0x2d9);
      state = state + mix ^ h * acc;
      // The suffix is the whole 32-bit value in hex without padding: 255 gives "ff" and -1 gives
      // "ffffffff". If two entries produce the same new key, the later one replaces the earlier.
      String nk = p + k + Integer.toHexString(Integer.rotateLeft(acc, 10) - mix ^ state);
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Produces one byte per input byte, up to 32, keyed by k ^ seed. The input byte reaches the
   * state only in switch arm 1, through its bit count.
   */
  public byte[] mixBytes(byte[] in, int k) {
    int state = k ^ seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 946083527;
    int mix = reverseBytes ^ 0x386416c7;

    int n = in == null ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = in[i];
      // Subtraction binds tighter than &, so the arm is chosen by the low two bits of mix - seed.
      switch (mix - seed & 3) {
        case 0 -> mix -= mix * mix;
        case 1 -> mix ^= (state ^ Integer.bitCount(b)) - (mix + acc) * 215;
        default -> {
          Integer.rotateLeft(mix, state & 31);
          Integer.reverseBytes(mix);
        }
      }

      mix >>= acc & 31;
      int rotated = Integer.rotateLeft(mix, mix & 31);
      Integer.rotateLeft(acc, rotated & 31);
      for (int j = 0; j < 4; j++) {
        rotated -= Integer.rotateLeft(acc, seed & 31) - seed * rotated;
      }
      int x = rotated + (Integer.lowestOneBit(acc) ^ rotated);
      acc = mix * mix;
      state = x - (x + acc) * 341;
      // The cast keeps the low eight bits of (rotateLeft(acc, 27) - mix) ^ state.
      out[i] = (byte) (Integer.rotateLeft(acc, 27) - mix ^ state);
    }
    return out;
  }

  /**
   * A new MixHasher is created on every call. The value its mixInt returns for v feeds x, u and
   * the loop.
   */
  public int mixWithHelper(int v) {
    MixHasher helper = new MixHasher();
    int h = helper.mixInt(v);
    int x = seed ^ h;
    int t = 0x3864_1774 ^ Integer.reverse(x);
    int u = x ^ Integer.reverse(h);
    int w = seed ^ u;
    int y = u ^ t + w;
    for (int k = 0; k < 3; k++) {
      // seed's bit count is a small constant, so this test compares y directly against a threshold
      // near 25, and the comparison is signed.
      if ((Integer.bitCount(seed) ^ y) <= 25) {
        y += (y ^ h) + (Integer.reverseBytes(w) ^ y);
      } else {
        t -= t + seed - (y - seed);
      }
    }
    // The expression evaluates as (rotateLeft(rotateRight(y, w & 31), 14) - t) ^ y.
    return Integer.rotateLeft(Integer.rotateRight(y, w & 31), 14) - t ^ y;
  }

  /**
   * Maps up to 32 ints to an equal-length array. Each output folds the current value into acc and
   * carries state and mix forward to the next element.
   */
  public int[] mapInts(int[] in) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int acc = 946083862;
    int mix = bitCount ^ 0x38641816;

    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      // The loop header runs its body exactly once per element.
      for (int k = 1; k > 0; k--) {
        state -= mix << (seed & 31);
        mix += (state + mix) * 749;
      }
      int t = mix - Integer.rotateLeft(mix, state & 31);
      int t2 = state + (state + t + (seed + acc));
      state = t2 + (((t2 | acc) ^ t2 & 0x23d) + (acc + acc) * 773);
      mix = t + state;
      // Only here does v enter, through (v | mix) combined with masked mix and state terms.
      acc ^= (v | mix) ^ mix & 0x19c ^ ((state | state) ^ state & 0x135);
      out[i] = Integer.rotateLeft(acc, 26) ^ state ^ mix;
    }
    return out;
  }

  /**
   * As with generateLongs, repeats both keys the state and sets the output count, clamped to
   * 0..64. Each entry packs h2 above the masked acc.
   */
  public List<Long> generateLongsFromSeed(int repeats) {
    int state = seed ^ repeats;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 946083089;
    int mix = reverseBytes ^ 0x38641511;

    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, repeats));
    for (int i = 0; i < n; i++) {
      int j = state ^ (Integer.reverseBytes(state) ^ mix);
      for (int k = 2; k > 0; k--) {
        // The round index i is mixed into j on both passes, so rounds differ even when the state
        // repeats.
        j += (j + i) * 591;
        mix -= mix * acc - ((acc | acc) ^ acc & 0x122);
      }
      acc ^= j - j;
      mix -= Integer.bitCount(acc) ^ acc;
      int t = j - Integer.rotateRight(j, seed & 31);
      state = t ^ (Integer.lowestOneBit(seed) ^ t) - Integer.rotateRight(mix, t & 31);
      int h2 = Integer.rotateLeft(acc, 10) + mix ^ state;
      out.add((((long) h2) << 32) ^ (acc & 0xFFFF_FFFFL));
    }
    return out;
  }

  /**
   * Folds up to 16 by 16 cells in natural row order, skipping null rows. Each cell's value is
   * mixed into state three ways through arr, then into acc and state again.
   */
  public long hashGridPairs(int[][] grid) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 946083214;
    int step = reverseBytes ^ 0x3864158e;
    int n = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < n; r++) {
      int[] row = grid[r];
      if (row == null) {
        continue;
      }
      int m = Math.min(row.length, 16);
      for (int c = 0; c < m; c++) {
        int[] arr = new int[3];
        int v = grid[r][c];
        arr[0] = acc - v;
        arr[1] = (acc | step) ^ acc & 0x243;
        arr[2] = acc * state;
        for (int i2 = 0; i2 < 3; i2++) {
          state ^= (arr[i2] | step) ^ step & 0x226;
        }
        int t = acc + ((acc + acc) * 937 - (step << (seed & 31)));
        acc = t + ((t ^ t) + t * v);
        // Multiplication binds tighter than XOR, so this is state ^ seed ^ (v * acc).
        state = state ^ seed ^ v * acc;
      }
    }
    int hi4 = Integer.rotateLeft(acc, 31) - step ^ state;
    // hi4 is (rotateLeft(acc, 31) - step) ^ state, packed above the masked acc.
    return (((long) hi4) << 32) ^ (acc & 0xFFFF_FFFFL);
  }

  /**
   * Folds up to 32 longs from last to first into one packed long.
   */
  public long foldLongs(long[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 946083618;
    int spread = reverseBytes ^ 0x38641722;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      // XORing the halves squeezes the long into an int. For example, 0x00000001_00000002 gives 1
      // ^ 2 = 3.
      int hv1 = (int) (v ^ (v >>> 32));
      int t = state ^ (seed ^ acc ^ Integer.rotateLeft(acc, spread & 31));
      int u = acc - (t + seed) * 127;
      // The arm is chosen by the low two bits of u - seed. Only arm 1 uses the element, through
      // hv1.
      switch (u - seed & 3) {
        case 0 -> u += spread * seed;
        case 1 -> t = (t + t) * 991 ^ hv1 + u;
        default -> t -= (spread | u) ^ spread & 0x37f;
      }
      state = t ^ spread * u;
      acc = u ^ ((state | seed) ^ state & 0x26d);
      int d = spread - acc;
      // spread is rotated and shifted by d each round, so the mask taken from spread for the next
      // round's rotation changes as well.
      spread = Integer.rotateRight(spread, seed & 31) + d;
    }
    int out = Integer.rotateLeft(acc, 10) + spread ^ state;
    return (((long) out) << 32) ^ (acc & 0xFFFF_FFFFL);
  }

  /**
   * Mixes one int keyed by seed ^ v. The low five bits of v also set a shift, and the bit-reversed
   * v enters z.
   */
  public int mixSingle(int v) {
    int x = seed ^ v;
    int y = Integer.reverseBytes(x) ^ 0x38641747;
    final int C1 = 0x38641747;
    for (int i = 0; i < 2; i++) {
      // The shifted constant may overflow to a negative number, so the branch depends on the
      // wrapped result.
      if (C1 << (y & 31) > C1) {
        y -= y + y - (y ^ y);
      } else {
        x += (Integer.lowestOneBit(i) ^ x) + (Integer.reverseBytes(i) ^ y);
      }
    }
    int[] arr = new int[4];
    int q = C1 + x * C1;
    int z = y << (v & 31) ^ (x ^ (Integer.reverse(v) ^ q));
    arr[0] = y - z;
    arr[1] = y * z;
    arr[2] = (seed | y) ^ y & 0x127;
    arr[3] = q - y;
    for (int i = 0; i < 4; i++) {
      z = (q ^ y) - (arr[i] ^ q);
    }
    // The result is z ^ rotateLeft(q, 19) ^ y, with z as the loop left it.
    return z ^ Integer.rotateLeft(q, 19) ^ y;
  }

  /**
   * Produces out[i] from in[i] and the state left by earlier elements, keeping positions in order;
   * nothing is moved. Up to 32 elements are processed.
   */
  public int[] shuffleInts(int[] in) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 946083097;
    int mix = reverseBytes ^ 0x38641519;

    int n = in == null ? 0 : Math.min(in.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = in[i];
      int t;
      // By precedence the test is (state | v) ^ (state & 0x1ff) compared with v, and the
      // comparison is signed.
      if (((state | v) ^ state & 0x1ff) >= v) {
        t = mix ^ (Integer.lowestOneBit(state) ^ state);
        acc ^= (state + acc) * 481 - (acc + t);
      } else {
        t = mix ^ state * mix;
      }
      Integer.reverseBytes(t);
      mix = t + (t - acc);
      // The masked value is 0..3. Arms 0 and 1 remix mix, while values 2 and 3 leave it as it is.
      switch ((v + mix) * 835 & 3) {
        case 0 -> mix = (mix + mix) * 601 ^ mix;
        case 1 -> mix = Integer.rotateLeft(mix, seed & 31) ^ mix;
        default -> {
        }
      }
      state = Integer.highestOneBit(seed) ^ acc ^ mix << (seed & 31);
      acc -= mix - mix ^ state << (acc & 31);
      out[i] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
    }
    return out;
  }

  /**
   * Hashes up to 64 characters in forward order, keyed by seedArg ^ seed. The result folds all
   * three working ints.
   */
  public int hashWithSeed(String s, int seedArg) {
    int x = seedArg ^ seed;
    int reverse = Integer.reverse(x);
    int y = 946083642;
    int z = reverse ^ 0x3864173a;

    String in = s == null ? "" : s;
    int n = Math.min(in.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = in.charAt(i);
      z = z + y ^ z + c;
      x = x * y - (x + z) * 989;
      y -= z * c;
      // The two low bits of the scaled sum pick one of four updates for that character.
      switch ((z + y) * 725 & 3) {
        case 0 -> z -= Integer.rotateRight(y, seed & 31) - x * y;
        case 1 -> x = x + z ^ z - seed;
        case 2 -> x += y - seed;
        default -> y = x * z + (x >>> (seed & 31));
      }
      for (int r = 0; r < 3; r++) {
        // With wraparound, y + z is less than y exactly when z is negative, so the sign of z picks
        // the branch on each of the three passes.
        if (y + z < y) {
          x += y - seed - (y + c) * 931;
        } else {
          int t = z - seed;
          z = Integer.rotateRight(z, y & 31) + t;
        }
      }
    }
    // The expression evaluates as (rotateLeft(y, 24) + z) ^ x.
    return Integer.rotateLeft(y, 24) + z ^ x;
  }

}
