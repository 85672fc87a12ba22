/*
 * Deterministic bit-mixing routines that turn ints, strings, byte, int, long and double arrays,
 * int matrices and string maps into hashes, scrambled copies, splits, buckets or counts. Each
 * method starts from the public seed field and its own fixed start constant, then walks a bounded
 * part of its input, updating local int registers (usually named state, acc and mix) once per
 * element. Inputs are capped: 32 array elements, 64 characters, 16 by 16 matrices and 64 generated
 * values. No method writes seed or keeps state between calls, so calls can come in any order, and
 * a result changes only when the arguments or seed change.
 */
package app.hash44;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import hashing16.HashMixer;

/** Mixing hash functions over ints, strings, arrays, matrices and maps. */
public final class MixHasher {
  /**
   * Every method reads seed, so changing this mutable field changes every result produced
   * afterwards; all callers sharing an instance see the change.
   */
  public int seed = 536238; public final long salt = 75306583L;

  /**
   * Scores each of the first 32 elements through a chain of registers seeded from seed and target,
   * and reports the last index whose derived value equals target. The stored element is never
   * compared directly. A null or empty array, or no match, yields -1.
   */
  public int indexOfTarget(int[] arr, int target) {
    int mix = seed ^ target;
    int swapped = Integer.reverseBytes(mix);
    int acc = 75307532;
    int state = swapped ^ 0x47d1a0c;
    // The cap keeps the cost bounded: a 40-element array is scanned only up to index 31, and later
    // matches are ignored.
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int step = acc - (mix + x) * 127;
      acc = step ^ state + state + (Integer.lowestOneBit(step) ^ state);
      int rounds = 3;
      // (state & 0x1f) picks a shift of 0..31, and the final & 3 chooses one of three updates: 0
      // feeds the reversed seed into mix, 1 subtracts from state, and 2 or 3 blend x into state.
      int branch = state >>> (state & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          state = state + x ^ acc - x;
        } else {
          state -= (state | acc) ^ state & 0xf5;
        }
      } else {
        mix += Integer.reverse(seed) ^ acc;
      }
      do {
        int t = state + (acc >> (acc & 0x1f));
        state = t ^ acc - seed - (t + mix);
      } while (--rounds > 0);
      Integer.rotateLeft(acc, (state ^ acc + acc) & 0x1f);
      state = (Integer.reverseBytes(seed) ^ mix) - (acc - x);
      // the last matching index wins
      if ((Integer.rotateLeft(acc, 22) ^ mix ^ state) == target) {
        found = i;
      }
    }
    return found;
  }
  /**
   * A single-pass scrambler for one int. It derives rev, fold, spread and tail from seed ^ x,
   * fills four parts, and folds tail back in with x at the end.
   */
  public int mixInt(int x) {
    int[] parts = new int[4];
    int mix = seed ^ x;
    int rev = Integer.reverse(mix) ^ 0x47d166b;
    // Operator precedence groups this as (mix >> (rev & 0x1f)) ^ (rev + mix), because shift and
    // addition bind tighter than ^.
    int fold = (0x47d166b ^ (mix >> (rev & 0x1f) ^ rev + mix)) + (mix ^ rev);
    int shift = x & 0x1f;
    int spread = rev + (Integer.rotateLeft(fold, shift) - (Integer.highestOneBit(fold) ^ fold));
    int tail = fold - (spread - mix - (mix - fold));
    parts[0] = Integer.rotateRight(spread, seed & 0x1f);
    parts[1] = Integer.bitCount(spread) ^ spread;
    parts[2] = spread ^ tail;
    parts[3] = Integer.rotateLeft(tail, shift);
    // Each pass assigns rather than accumulates, so after the loop mix holds parts[3] ^ tail.
    for (int k = 0; k < 4; k++) {
      mix = parts[k] ^ tail;
    }
    // This evaluates as mix ^ (rotateLeft(tail, 31) - (tail - x)).
    return mix ^ Integer.rotateLeft(tail, 31) - (tail - x);
  }
  /**
   * Returns a new array of at most 32 elements in which each input value is multiplied by a
   * derived factor from 1 to 128 and divided by |mix| + 1. The input array is not modified.
   */
  public double[] scaleDoubles(double[] v) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 75307278;
    int mix = reversed ^ 0x47d190e;
    int n = v == null ? 0 : Math.min(v.length, 32);
    double[] r = new double[n];
    for (int i = 0; i < n; i++) {
      // Narrowing the long bit pattern to int keeps only the low 32 bits of the double's IEEE
      // representation.
      int bits = (int) Double.doubleToLongBits(v[i]);
      int u = state + ((mix << (bits & 0x1f)) + Integer.rotateLeft(mix, acc & 0x1f));
      int w = (mix + acc) * 625 + (acc ^ seed);
      Integer.lowestOneBit(u);
      for (int j = 0; j < 4; j++) {
        u += Integer.rotateRight(u, seed & 0x1f) - (u + w) * 849;
      }
      state = u ^ w - u - (w + u);
      acc = w ^ state ^ w;
      mix += (mix + state) * 633 + (Integer.reverseBytes(acc) ^ mix);
      if (state - mix > mix) {
        state = state - ((mix | mix) ^ mix & 0x21b) ^ (bits * acc ^ (mix + mix) * 227);
      } else {
        mix += acc + acc ^ mix - seed;
      }
      // The & 0x7f plus 1.0 gives a multiplier of 1..128. Converting mix to double before Math.abs
      // avoids the int overflow of Math.abs(Integer.MIN_VALUE), so the divisor is at least 1. Zero
      // stays zero, infinities keep their sign, and NaN stays NaN.
      r[i] = v[i] * (((Integer.rotateLeft(acc, 8) - mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
    }
    return r;
  }
  /**
   * Folds up to 16 rows by 16 columns of the matrix into a 64-bit hash. It runs four inner rounds
   * per cell, and each cell's value steers the rotations.
   */
  public long hashMatrix(int[][] m) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 75306651;
    int mix = bits ^ 0x47d169b;
    // A null matrix gives zero rows, and null rows are skipped without touching the registers. For
    // example, a 20-row matrix contributes only rows 0..15, and each row only columns 0..15.
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int x = m[i][j];
          int rotated = Integer.rotateRight(acc, x & 0x1f);
          mix += Integer.lowestOneBit(mix) ^ mix;
          acc = rotated + ((Integer.lowestOneBit(state) ^ state) + (rotated - x));
          int rounds = 4;
          while (rounds-- > 0) {
            int t = state - (Integer.rotateRight(mix, acc & 0x1f) - (mix ^ x));
            state = t + (mix ^ t ^ Integer.rotateRight(mix, rounds & 0x1f));
          }
          int u = state - (seed + mix) * 237;
          state = u - (acc >>> (u & 0x1f));
        }
      }
    }
    // The final value is packed as two halves: the high 32 bits hold the mixed int and the low 32
    // bits hold acc, masked to stay unsigned. For example, a mixed value of 1 with acc = -1 packs
    // to 0x00000001FFFFFFFF.
    return (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
  }
  /**
   * Produces one output byte per input byte (at most 32) from a running acc and mix chain keyed by
   * key ^ seed. Each byte's output depends on every earlier byte through acc and mix.
   */
  public byte[] mixBytes(byte[] arr, int key) {
    int mix = key ^ seed;
    Integer.reverse(mix);
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    byte[] out = new byte[n];
    int acc = 75307535;
    for (int i = 0; i < n; i++) {
      byte by = arr[i];
      int base = (mix + acc) * 935;
      int spread = seed * base + Integer.rotateLeft(base, mix & 0x1f);
      int t = base + ((base + by) * 579 ^ ((acc | by) ^ acc & 0xf0)) - Integer.rotateLeft(spread, by & 0x1f);
      if ((acc ^ t) > 27) {
        t += Integer.rotateLeft(acc, t & 0x1f) + (spread << (seed & 0x1f));
      } else {
        spread += (acc + t) * 677 ^ seed + spread;
      }
      acc += acc * t;
      mix = spread - (Integer.bitCount(t) ^ t ^ ((spread | 1) ^ spread & 0x3bb));
      // The cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(acc, 28) ^ mix ^ t);
    }
    return out;
  }
  /**
   * Builds a string of the same length as the first 64 characters of s, replacing each character
   * with a derived printable one. It processes the input from the last character to the first, and
   * null is treated as empty.
   */
  public String scrambleString(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 75306634;
    int mix = reversed ^ 0x47d168a;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // Reading at n - 1 - i walks the text backwards, so output position 0 is derived from the
      // last kept input character.
      char ch = s.charAt(n - 1 - i);
      state -= state ^ ch;
      int t;
      if ((Integer.lowestOneBit(mix) ^ state) <= state) {
        t = mix + (ch ^ mix);
      } else {
        t = mix ^ ((seed + mix) * 747 ^ acc >> (acc & 0x1f));
      }
      int scaled = t * seed + Integer.rotateRight(t, seed & 0x1f);
      mix = scaled - (Integer.rotateRight(scaled, state & 0x1f) ^ (state ^ state));
      if (state + state == 1) {
        acc ^= Integer.reverseBytes(state) ^ mix;
      } else {
        state = (acc ^ mix) - (state >> (acc & 0x1f));
      }
      acc ^= Integer.rotateLeft(mix, acc & 0x1f);
      // Masking with 0x3f and adding 32 limits every output character to the range 32..95, from
      // space through underscore.
      out.append((char) (((Integer.rotateLeft(acc, 28) + mix ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }
  /**
   * Hashes the first 64 characters of s in order. seed2 ^ seed forms the starting mix, and each
   * character is added into state and multiplied into mix.
   */
  public int hashString(String s, int seed2) {
    int mix = seed2 ^ seed;
    int bits = Integer.bitCount(mix);
    int acc = 75307558;
    int state = bits ^ 0x47d1a26;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      switch ((acc ^ acc) & 3) {
        case 0: state += ch; break;
        case 1: state >>>= state & 0x1f; break;
        case 2: state = mix << (seed & 0x1f); break;
        default: acc ^= mix - mix - ((acc | state) ^ acc & 0x2b4);
      }
      Integer.highestOneBit(acc);
      for (int j = 0; j < 2; j++) {
        mix = (seed | acc) ^ acc & 0x26a;
      }
      int product = acc * state;
      mix *= ch;
      int t = state + (ch + state - (product - product));
      state = t + (seed ^ t);
      acc = product + (product << (state & 0x1f));
    }
    // Precedence groups this as (rotateLeft(acc, 23) + state) ^ mix.
    return Integer.rotateLeft(acc, 23) + state ^ mix;
  }
  /**
   * Returns one long per element (at most 32), where each entry is the running XOR of every packed
   * value produced so far.
   */
  public long[] hashToLongs(int[] nums) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 75306974;
    int mix = reversed ^ 0x47d17de;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n];
    long fold = 0L;
    for (int i = 0; i < n; i++) {
      int value = nums[i];
      int rounds = 2;
      while (rounds-- > 0) {
        acc += (Integer.lowestOneBit(state) ^ state) - (state >> (seed & 0x1f));
        state -= state - mix ^ ((state | state) ^ state & 0x39d);
      }
      mix -= (seed + state) * 433 - Integer.rotateRight(state, acc & 0x1f);
      int t = state + (Integer.lowestOneBit(acc) ^ state ^ ((acc | mix) ^ acc & 0x2a4));
      state = t ^ (acc ^ acc ^ ((acc | t) ^ acc & 0x140));
      // Because fold is XORed cumulatively, out[i] ^ out[i-1] recovers the packed value produced
      // at step i. The high half is the mixed int and the low half is the unsigned acc.
      fold ^= (long) (Integer.rotateLeft(acc, 5) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = fold;
    }
    return out;
  }
  /**
   * Same output shape as hashToLongs, but with a different update chain and a running difference
   * instead of a running XOR.
   */
  public long[] cumulativeLongs(int[] nums) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 75307523;
    int mix = reversed ^ 0x47d1a03;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    long[] out = new long[n];
    long fold = 0L;
    for (int i = 0; i < n; i++) {
      int x = nums[i];
      int t = mix - (state + mix);
      acc ^= (acc + x) * 417 - (acc - t);
      for (int j = 0; j < 3; j++) {
        if ((Integer.highestOneBit(acc) ^ acc) <= t) {
          t = acc - state;
        } else {
          acc = Integer.highestOneBit(t) ^ t;
        }
      }
      // Subtraction binds tighter than &, so this is (t - state) & 3, which selects one of three
      // updates.
      int branch = t - state & 3;
      if (branch != 0) {
        if (branch != 1) {
          t += (state >> (x & 0x1f)) + ((state | t) ^ state & 0x41);
        } else {
          acc -= Integer.rotateRight(state, x & 0x1f) - (state - seed);
        }
      } else {
        acc -= state - acc;
      }
      mix = t - ((acc + state) * 131 ^ acc << (seed & 0x1f));
      // fold decreases by each packed value with wrapping long arithmetic, so out[i-1] - out[i]
      // gives the value produced at step i.
      fold -= (long) (Integer.rotateLeft(acc, 23) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
      out[i] = fold;
    }
    return out;
  }
  /**
   * Like scaleDoubles: each of the first 32 values is multiplied by a factor from 1 to 128 and
   * divided by |t| + 1. The returned array is new.
   */
  public double[] mixDoubles(double[] v) {
    int state = seed;
    Integer.reverse(state);
    int n = v == null ? 0 : Math.min(v.length, 32);
    double[] r = new double[n];
    int acc = 75306805;
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      int bits = (int) Double.doubleToLongBits(v[i]);
      int scaled = seed * acc;
      parts[0] = state ^ bits;
      parts[1] = state >> (bits & 0x1f);
      for (int k = 0; k < 2; k++) {
        acc -= parts[k] + acc + (acc + scaled);
      }
      state = (state & 0x10b ^ (state | bits)) - (acc ^ scaled) - bits;
      int t = scaled - (state >>> (acc & 0x1f));
      // Converting t to double before abs keeps the divisor at least 1, even when t is
      // Integer.MIN_VALUE.
      r[i] = v[i] * (((Integer.rotateLeft(acc, 23) ^ state ^ t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
    }
    return r;
  }
  /**
   * Spreads the first 64 character positions of text into six counters. Each position adds a
   * weight from 1 to 4 to one slot, so the slots sum to between n and 4n.
   */
  public int[] charHistogram(String text) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 75307229;
    int mix = reversed ^ 0x47d18dd;
    if (text == null) text = "";
    int n = Math.min(text.length(), 64);
    int[] out = new int[6];
    for (int i = 0; i < n; i++) {
      text.charAt(i);
      for (int j = 0; j < 2; j++) {
        if (seed + mix > j) {
          mix = state - state;
        } else {
          acc = Integer.rotateRight(mix, state & 0x1f) - (acc + acc) * 241;
        }
      }
      mix = ((acc | seed) ^ acc & 0x2fd) - (Integer.reverse(state ^ Integer.rotateLeft(state, seed & 0x1f)) ^ acc);
      int t;
      int rounds = 2;
      do {
        acc ^= mix >> (acc & 0x1f);
        t = acc ^ acc;
      } while (--rounds > 0);
      acc = Integer.reverseBytes(acc) ^ mix ^ seed * mix;
      state = t - (t + t);
      // Clearing the sign bit makes the dividend non-negative, because Java's % keeps the sign of
      // the dividend. The slot is therefore always 0..5.
      int slot = ((Integer.rotateLeft(acc, 23) ^ state ^ mix) & 0x7fffffff) % 6;
      // (mix & 3) + 1 gives a weight of 1..4. For example, mix ending in binary 10 adds 3.
      out[slot] += (mix & 3) + 1;
    }
    return out;
  }
  /**
   * Another scan of the first 32 elements with its own register chain. It returns the last index
   * whose derived value equals target, or -1 when nothing matches or the array is null or empty.
   */
  public int indexOfValue(int[] arr, int target) {
    int mix = seed ^ target;
    int reversed = Integer.reverse(mix);
    int acc = 75306708;
    int state = reversed ^ 0x47d16d4;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      int t = acc ^ ((seed | mix) ^ mix & 0x377);
      for (int j = 0; j < 2; j++) {
        mix ^= (seed | state) ^ state & 0x3ca;
      }
      state -= (mix + mix) * 59;
      int rounds = 4;
      do {
        if ((Integer.highestOneBit(seed) ^ t) > 9) {
          mix ^= (state | x) ^ state & 0x371 ^ ((mix | t) ^ mix & 0x38d);
        } else {
          state ^= state ^ state;
        }
      } while (--rounds > 0);
      acc = t + mix ^ ((seed | state) ^ state & 0xc2);
      mix += x + mix;
      // the last matching index wins
      if ((Integer.rotateLeft(acc, 21) + state ^ mix) == target) {
        found = i;
      }
    }
    return found;
  }
  /**
   * Sorts the first 32 numbers into up to 16 buckets keyed 0..15 by a derived hash, visiting them
   * from the last element back to the first.
   */
  public Map<Integer,List<Integer>> bucketByHash(int[] nums) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 75306803;
    int mix = reversed ^ 0x47d1733;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    Map<Integer,List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      // Indexing from n - 1 - i processes the kept prefix in reverse, which also fixes the order
      // of entries inside each bucket's list.
      int x = nums[n - 1 - i];
      int t = mix - (mix << (mix & 0x1f) ^ (state + acc) * 173);
      int u = state ^ Integer.rotateRight(t, acc & 0x1f);
      state = u - ((acc + seed) * 291 + (t + acc) * 625);
      int w = acc ^ acc;
      if ((state + acc) * 563 < w) {
        acc ^= (acc ^ w) + (Integer.highestOneBit(state) ^ state);
        state = state ^ state ^ seed + acc;
      } else {
        w ^= (seed ^ state) - (Integer.reverseBytes(x) ^ acc);
      }
      mix = w + (state + w) * 559;
      // The sign bit is cleared before % 16, so the key is always 0..15.
      int bucket = ((Integer.rotateLeft(acc, 17) ^ state ^ mix) & 0x7fffffff) % 16;
      // The list stores x ^ mix, not x itself. The LinkedHashMap keeps buckets in the order they
      // were first created.
      out.computeIfAbsent(bucket, k -> new ArrayList<>()).add(x ^ mix);
    }
    return out;
  }
  /**
   * Hashes the first 64 characters in order. Each character drives four rounds of shifting and
   * multiplying, and the character product feeds acc, which then feeds mix.
   */
  public int hashStringWithSeed(String s, int seed2) {
    int mix = seed2 ^ seed;
    int reversed = Integer.reverse(mix);
    int acc = 75306926;
    int state = reversed ^ 0x47d17ae;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      state = mix + mix ^ mix + acc;
      int t = (state ^ mix) + acc;
      int rounds = 4;
      do {
        int u = state + ((mix >>> (state & 0x1f)) - mix * ch);
        state = u ^ ((seed | t) ^ t & 0x154 ^ u >> (seed & 0x1f));
      } while (--rounds > 0);
      acc = t - ch * t;
      mix = acc * acc;
    }
    return Integer.rotateLeft(acc, 1) ^ mix ^ state;
  }
  /**
   * Hashes the first 64 characters from last to first. A four-way switch, chosen by seed and mix,
   * decides which register each character mainly changes.
   */
  public int foldStringHash(String s, int seed2) {
    int mix = seed2 ^ seed;
    int swapped = Integer.reverseBytes(mix);
    int acc = 75307571;
    int state = swapped ^ 0x47d1a33;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      // The low two bits of lowestOneBit(seed) ^ mix choose the case. Case 0 is the only one that
      // reads ch directly.
      switch ((Integer.lowestOneBit(seed) ^ mix) & 3) {
        case 0: state += (ch | acc) ^ acc & 0xb2 ^ (seed + acc) * 329; break;
        case 1: acc -= Integer.rotateLeft(state, seed & 0x1f) ^ acc - mix; break;
        case 2: state += acc * mix; break;
        default: acc *= acc;
      }
      int sum = mix + acc;
      int t = state ^ sum;
      acc -= sum + (acc - mix);
      for (int j = 0; j < 2; j++) {
        t += (t + t) * 217 + (mix ^ acc);
      }
      state = t - Integer.rotateLeft(t, seed & 0x1f) + (acc + mix) * 251;
    }
    return Integer.rotateLeft(acc, 14) - state ^ mix;
  }
  /**
   * Produces min(64, max(0, count)) packed longs. count both sets the length and seeds mix, so a
   * count of 0 or below gives an empty list and anything above 64 is trimmed to 64.
   */
  public List<Long> generateLongs(int count) {
    int mix = seed ^ count;
    int bits = Integer.bitCount(mix);
    int acc = 75307514;
    int state = bits ^ 0x47d19fa;
    List<Long> out = new ArrayList<>();
    // Clamping keeps the list between 0 and 64 entries. For example, count = -5 gives 0 entries
    // and count = 100 gives 64.
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // k counts down from n - 1 to 0, so the first value produced uses the largest index.
      int k = n - 1 - i;
      int t = state + mix - ((mix | k) ^ mix & 0x2ec);
      for (int j = 0; j < 4; j++) {
        acc += acc + t + acc * acc;
        mix += acc - mix - Integer.rotateRight(acc, mix & 0x1f);
      }
      int u = t - (t - k);
      state = u ^ ((seed | mix) ^ mix & 0x7b ^ ((acc | u) ^ acc & 0x252));
      out.add((long) (Integer.rotateLeft(acc, 13) + state ^ mix) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }
  /**
   * Cuts the first 64 characters, taken in reverse order, into pieces at positions chosen by the
   * hash chain. Joining the returned pieces gives the kept prefix reversed.
   */
  public String[] splitChunks(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 75307530;
    int mix = bits ^ 0x47d1a0a;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      switch (Integer.rotateLeft(acc, seed & 0x1f) & 3) {
        case 0: acc += acc + ch + (mix << (ch & 0x1f)); break;
        case 1: mix += seed * acc; break;
        case 2: Integer.rotateLeft(mix, state & 0x1f); break;
        default: Integer.bitCount(acc);
      }
      int doubled = mix + mix;
      state = doubled - Integer.rotateRight(mix, mix & 0x1f) - (doubled ^ acc + ch);
      int rounds = 1;
      while (rounds-- > 0) {
        if ((mix + state) * 349 > mix) {
          mix -= Integer.rotateRight(mix, acc & 0x1f) - ((mix | state) ^ mix & 0x2e1);
        } else {
          state += state >>> (mix & 0x1f);
        }
      }
      cur.append(ch);
      // A piece closes after the current character whenever bit 2 (value 4) of the derived int is
      // clear, so pieces are at least one character long.
      if (((Integer.rotateLeft(acc, 27) - mix ^ state) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Leftover characters after the last cut become a final piece. An empty or null input yields
    // an empty array.
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[out.size()]);
  }
  /**
   * Maps each of the first 32 inputs to a derived int, then selection-sorts those derived values,
   * not the originals. desc chooses descending order.
   */
  public int[] sortInts(int[] nums, boolean desc) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 75307311;
    int mix = swapped ^ 0x47d192f;
    int n = nums == null ? 0 : Math.min(nums.length, 32);
    // The result lives in a new array, so nums is left unchanged.
    int[] a = new int[n];
    for (int i = 0; i < n; i++) {
      int[] parts = new int[3];
      int v = nums[i];
      int t = state ^ seed + acc;
      parts[0] = Integer.rotateRight(t, v & 0x1f);
      parts[1] = mix ^ v;
      parts[2] = seed + mix;
      for (int j = 0; j < 3; j++) {
        t = (mix << (t & 0x1f)) + (parts[j] ^ mix);
      }
      int u = acc - ((acc >>> (mix & 0x1f)) - Integer.rotateRight(acc, seed & 0x1f));
      mix ^= t - v;
      state = t - (seed + u) * 885;
      acc = u ^ (v ^ state ^ state * state);
      a[i] = Integer.rotateLeft(acc, 15) ^ state ^ mix;
    }
    // selection sort, descending when desc is set
    for (int i=0;i<n;i++){ int m=i; for (int j=i+1;j<n;j++){ boolean cond = desc ? a[j] > a[m] : a[j] < a[m]; if (cond) m=j; } { int tmp=a[i]; a[i]=a[m]; a[m]=tmp;} }
    // For example, ascending on [3, 1, 2]: the pass for i = 0 swaps in 1, giving [1, 3, 2], and
    // the pass for i = 1 swaps in 2, giving [1, 2, 3]. With n at most 32, the quadratic cost stays
    // small.
    return a;
  }
  /**
   * Offsets |x| and |y| by derived amounts, runs Euclid's algorithm on them, and XORs the
   * resulting greatest common divisor with a mixed int.
   */
  public long gcdMix(int x, int y) {
    int mix = x ^ y ^ seed;
    int state = Integer.reverseBytes(mix) ^ 0x47d184a;
    int acc = 75307082 + seed + (state >>> (seed & 0x1f));
    int t = mix - (Integer.highestOneBit(mix) ^ state ^ ((state | acc) ^ state & 0x169));
    for (int k = 0; k < 4; k++) {
      int shift = acc & 0x1f;
      t += state >> shift ^ acc >> (x & 0x1f);
      acc -= state >>> shift;
    }
    int extra = state ^ (t * acc ^ (Integer.lowestOneBit(state) ^ t));
    int rounds = 3;
    do {
      acc ^= Integer.reverse(acc) ^ acc;
      t -= (t | t) ^ t & 0x314;
    } while (--rounds > 0);
    // Widening to long before abs maps Integer.MIN_VALUE to 2147483648 rather than a negative
    // value. Adding 1 plus a byte-sized offset keeps p and q at least 1, so the first % never
    // divides by zero.
    long p = Math.abs((long) x) + (t & 0xff) + 1L;
    long q = Math.abs((long) y) + (acc & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        // prev now holds the gcd. For example, p = 12 and q = 8 step to (8, 4), then (4, 0), and
        // the method returns 4 XOR the mix. The int operand is sign-extended to long, so a
        // negative mix flips the high 32 bits too.
        return prev ^ (t ^ Integer.rotateLeft(acc, 31) + extra);
      }
      q = prev % p;
    }
  }
  /**
   * Splits the first 64 characters, read backwards, into pieces. A piece ends wherever the low bit
   * of the derived value is zero.
   */
  public List<String> splitWords(String s) {
    int state = seed;
    Integer.reverseBytes(state);
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    int acc = 75307016;
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int diff = acc - ch;
      state += diff;
      int t = acc ^ (state + acc) * 861;
      for (int j = 0; j < 2; j++) {
        t -= state >>> (diff & 0x1f);
      }
      for (int j = 0; j < 2; j++) {
        if (diff - state > state) {
          int low = Integer.lowestOneBit(diff) ^ t;
          t = Integer.bitCount(t) ^ state ^ low;
        } else {
          t += (seed | t) ^ t & 0x305 ^ t * seed;
        }
      }
      int u = t - (t - t ^ (t + ch) * 905);
      acc = u ^ ((state | state) ^ state & 0x15c) + (u ^ diff);
      cur.append(ch);
      // The test looks only at bit 0, so each character ends a piece or continues it. Any trailing
      // remainder is added after the loop.
      if (((Integer.rotateLeft(acc, 22) - diff ^ state) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }
  /**
   * Counts the first 32 tokens under derived keys: each key is the trimmed token plus a hex suffix
   * from "0" to "1f". Keys stay in first-seen order.
   */
  public Map<String,Integer> countOccurrences(String[] toks) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int acc = 75306800;
    int mix = swapped ^ 0x47d1730;
    int n = toks == null ? 0 : Math.min(toks.length, 32);
    Map<String,Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String s = toks[i];
      // A null token hashes as 0, the same as "", and its key text becomes "" as well.
      int code = s == null ? 0 : s.hashCode();
      int t = mix + (acc ^ mix ^ (seed ^ acc));
      int shift = code & 0x1f;
      state -= Integer.rotateLeft(t, shift);
      acc = (t ^ acc ^ (Integer.highestOneBit(seed) ^ t)) + (state >>> shift);
      for (int j = 0; j < 3; j++) {
        acc -= (state ^ acc) - ((acc | acc) ^ acc & 0x2bf);
      }
      mix = Integer.bitCount(seed) ^ acc;
      // Masking with 0x1f limits the suffix to one or two hex digits, so equal tokens can land
      // under different keys.
      String nk = (toks[i]==null?"":toks[i].trim()) + Integer.toHexString((Integer.rotateLeft(acc, 1) - mix ^ state) & 0x1f);
      // A missing key defaults to 0, so the first sighting stores 1 and each repeat adds 1.
      int inc = out.getOrDefault(nk,0)+1; out.put(nk,inc);
    }
    return out;
  }
  /**
   * Maps each of the first 64 characters, in forward order, to a derived character in the range
   * 32..95. The output length equals the number of characters kept.
   */
  public String mixString(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 75306624;
    int mix = bits ^ 0x47d1680;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      state += (state + mix) * 223 ^ mix - ch;
      mix = (mix + Integer.rotateLeft(acc, acc & 0x1f)) * acc + (Integer.lowestOneBit(state) ^ state);
      Integer.rotateRight(state, seed & 0x1f);
      for (int j = 0; j < 3; j++) {
        state -= ((acc | acc) ^ acc & 0xeb) - Integer.rotateRight(mix, mix & 0x1f);
      }
      acc -= seed + acc + (Integer.reverse(ch) ^ state);
      out.append((char) (((Integer.rotateLeft(acc, 3) + mix ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }
  /**
   * Folds up to 16 by 16 matrix cells into a packed long. Null rows are skipped, and a per-cell
   * branch decides whether mix receives an extra term.
   */
  public long foldMatrix(int[][] m) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 75307210;
    int mix = reversed ^ 0x47d18ca;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int x = m[i][j];
          int t = acc - (mix + state);
          if (Integer.rotateLeft(t, state & 0x1f) >= t) {
            state = t * x;
          } else {
            t = mix * state + (mix ^ Integer.bitCount(t));
          }
          int rotated = Integer.rotateLeft(state, state & 0x1f);
          state = (state ^ Integer.highestOneBit(t)) + rotated;
          acc = t + (t + t - (Integer.bitCount(t) ^ t));
          int u = (state ^ state) - acc * x;
          mix = u - (state - state + (Integer.bitCount(u) ^ state));
          // Bits 0..1 of acc * seed choose the path. Branch 1 adjusts acc and uses continue to
          // move to the next cell, so mix += add is skipped for that cell.
          int branch = acc * seed & 3;
          int add;
          if (branch != 0) {
            if (branch == 1) {
              acc += (x | acc) ^ acc & 0x27;
              continue;
            }
            add = (acc + seed) * 467 + (seed + state) * 249;
          } else {
            add = (x + mix) * 873 - Integer.rotateLeft(state, acc & 0x1f);
          }
          mix += add;
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 14) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }
  /**
   * Splits the first 64 characters in forward order into pieces, ending a piece whenever the low
   * bit of the derived value is zero. Any tail is kept.
   */
  public List<String> splitSegments(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 75307110;
    int mix = reversed ^ 0x47d1866;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int shift = ch & 0x1f;
      Integer.rotateLeft(acc, shift);
      for (int j = 0; j < 3; j++) {
        acc ^= mix ^ state;
      }
      int rounds = 3;
      do {
        mix = mix + ((mix | mix) ^ mix & 0x198) + Integer.rotateRight(state, rounds & 0x1f);
      } while (--rounds > 0);
      int t = mix + ((Integer.bitCount(mix) ^ mix) - (acc + acc) * 83);
      int u = (state - acc * state ^ Integer.bitCount(seed)) - (acc >> shift);
      mix = t - (Integer.rotateLeft(t, seed & 0x1f) ^ (acc + seed) * 973);
      state = u ^ (acc ^ ch) - (mix ^ acc);
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 20) + mix ^ state) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }
  /**
   * Folds up to 16 by 16 matrix cells into a packed long. For each cell, the lowest set bit and
   * the bit count of its value feed acc and state.
   */
  public long mixMatrix(int[][] m) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 75307194;
    int mix = reversed ^ 0x47d18ba;
    int rows = m == null ? 0 : Math.min(m.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = m[i];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int j = 0; j < cols; j++) {
          int x = m[i][j];
          int t = mix + (mix - mix);
          switch (state - state & 3) {
            case 0: t += state + t; break;
            case 1: state -= acc + t + (state ^ acc); break;
            case 2: acc ^= state + acc ^ (seed ^ t); break;
            default: t += t * acc - (state - acc);
          }
          int u = state + (Integer.rotateRight(state, t & 0x1f) + (Integer.reverse(acc) ^ t));
          mix = t ^ seed * t;
          acc -= Integer.lowestOneBit(x) ^ acc;
          state = u ^ Integer.rotateRight(acc, acc & 0x1f) + (Integer.bitCount(x) ^ acc);
        }
      }
    }
    return (long) (Integer.rotateLeft(acc, 23) + mix ^ state) << 32 ^ acc & 0xffffffffL;
  }
  /**
   * Combines two ints with seed in a fixed number of steps, with no loop. x also enters on its own
   * through t * x and its lowest set bit.
   */
  public int combineInts(int x, int y) {
    int mix = y ^ x ^ seed;
    int bits = Integer.bitCount(mix) ^ 0x47d193e;
    int shifted = 0x47d193e ^ mix >> (mix & 0x1f);
    int t = mix ^ ((mix | mix) ^ mix & 0xe8);
    int sum = t + shifted;
    int u = (bits ^ sum) - (shifted ^ t ^ (seed + shifted) * 379);
    int w = u + u * u - (Integer.lowestOneBit(x) ^ t);
    return Integer.rotateLeft(shifted + (t * x + sum), 30) + w ^ t;
  }
  /**
   * Like mixBytes, produces one byte per input byte (at most 32), using a different register chain
   * keyed by key ^ seed.
   */
  public byte[] mixBytesWithKey(byte[] data, int key) {
    int mix = key ^ seed;
    int swapped = Integer.reverseBytes(mix);
    int acc = 75307375;
    int state = swapped ^ 0x47d196f;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte x = data[i];
      int c = acc ^ (acc ^ x);
      // + binds tighter than &, so this tests (state + c) & 3. Values 2 and 3 both fall to
      // default.
      switch (state + c & 3) {
        case 0: mix = c + c - (state ^ c); break;
        case 1: { int shift = x & 0x1f; state = (state >>> shift) + Integer.rotateLeft(c, shift); break; }
        default: mix = (mix + mix) * 169 + seed * mix;
      }
      int u = c - ((mix + x) * 745 ^ Integer.rotateRight(c, c & 0x1f));
      state += u >>> (u & 0x1f) ^ (state + x) * 591;
      int rotated = Integer.rotateRight(u, x & 0x1f);
      int doubled = u + u;
      int w = mix - (rotated - doubled * 141);
      if (u >>> (w & 0x1f) < w) {
        state ^= state - seed;
        acc = doubled * 519;
      } else {
        acc = u - ((state ^ state) - (seed + u));
      }
      // w - (w - x) wraps back to x, so mix restarts from the current byte's value.
      mix = w - (w - x);
      out[i] = (byte) (Integer.rotateLeft(acc, 4) ^ mix ^ state);
    }
    return out;
  }
  /**
   * Produces min(64, max(0, key)) packed longs. key also seeds mix, and the loop index i is mixed
   * into each step.
   */
  public List<Long> generateSequence(int key) {
    int mix = seed ^ key;
    int reversed = Integer.reverse(mix);
    int acc = 75307431;
    int state = reversed ^ 0x47d19a7;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, key));
    for (int i = 0; i < n; i++) {
      for (int j = 0; j < 2; j++) {
        acc -= mix - mix > state ? (acc + acc) * 141 : mix ^ j;
      }
      int t = state ^ Integer.rotateLeft(state, i & 0x1f);
      int u = acc + (t >> (acc & 0x1f));
      int w = mix ^ i;
      acc = u - (w ^ w);
      int v = mix - ((acc >>> (mix & 0x1f)) + mix * i);
      state = t - (mix + u) - (v + v);
      mix = v + v * i;
      out.add((long) (Integer.rotateLeft(acc, 18) ^ mix ^ state) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }
  /**
   * Passes key through HashMixer.mixOne, then applies one fixed round of mixing with seed. A new
   * HashMixer is created on every call.
   */
  public int mixWithScrambler(int key) {
    int mixed = new HashMixer().mixOne(key);
    int mix = seed ^ mixed;
    int reversed = Integer.reverse(mix);
    int acc = 75306887;
    int state = reversed ^ 0x47d1787;
    // The low two bits of 75306887 * mixed choose which register is reset before the final
    // combination.
    switch (75306887 * mixed & 3) {
      case 0: mix *= mix; break;
      case 1: acc = (mixed ^ mix) - ((0x47d1787 | state) ^ state & 0xaf); break;
      case 2: mix -= seed + state; break;
      default: acc = 75306887 + ((Integer.lowestOneBit(mix) ^ state) - (mixed + 75306887) * 661);
    }
    int t = acc << (state & 0x1f);
    int u = (state >> (seed & 0x1f)) - ((seed | mix) ^ mix & 0x247);
    return Integer.rotateLeft(t, 29) ^ mix ^ u - ((mix | u) ^ mix & 0x38d);
  }
  /**
   * Returns running XORs of a packed long per element (at most 32). Each element's low five bits
   * set the rotation applied to acc before it is XORed into state.
   */
  public long[] cumulativeHashes(int[] v) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 75307072;
    int mix = bits ^ 0x47d1840;
    int n = v == null ? 0 : Math.min(v.length, 32);
    long[] out = new long[n];
    long folded = 0L;
    for (int i = 0; i < n; i++) {
      int shift = v[i] & 0x1f;
      Integer.rotateRight(acc, shift);
      acc = mix + mix;
      int t = mix + (seed + state);
      state ^= Integer.rotateRight(acc, shift);
      for (int j = 0; j < 2; j++) {
        t = t * acc - (state >>> (acc & 0x1f));
        acc ^= (t | acc) ^ t & 0x17c ^ state + acc;
      }
      mix = t * state;
      // As in hashToLongs, out[i] ^ out[i-1] isolates the packed value produced at step i.
      folded ^= (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = folded;
    }
    return out;
  }
  /**
   * Builds a new map whose keys are prefix + key + a hex suffix, with values converted by
   * String.valueOf. A null map gives an empty result and a null prefix acts as "".
   */
  public Map<String,String> prefixMapKeys(Map<String,String> m, String prefix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int acc = 75307456;
    int mix = bits ^ 0x47d19c0;
    Map<String,String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    for (Map.Entry<String,String> e : m.entrySet()) {
      // String.valueOf turns a null key into the text "null", so it still hashes and gets a
      // suffix.
      String k = String.valueOf(e.getKey());
      int code = k.hashCode();
      int t = state ^ mix * code - Integer.rotateRight(acc, code & 0x1f);
      acc = (Integer.lowestOneBit(acc) ^ mix) + (mix >> (t & 0x1f));
      int u;
      if ((Integer.lowestOneBit(seed) ^ mix) < t) {
        t = acc + mix + ((code | mix) ^ mix & 0x1aa);
        u = (t | acc) ^ t & 0xac ^ (t ^ acc);
      } else {
        u = acc * acc;
      }
      mix -= u;
      state = t - (t << (acc & 0x1f) ^ Integer.rotateRight(mix, seed & 0x1f));
      // Integer.toHexString prints negative ints as eight hex digits of their two's-complement
      // form, so suffixes vary from one to eight digits.
      String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 22) - mix ^ state);
      // If two entries produce the same new key, the later put replaces the earlier value. The
      // result keeps m's iteration order otherwise.
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }
  /**
   * Scrambles one int in a fixed number of steps. A three-way branch, chosen by rotating w by u's
   * low five bits, selects which of u or w takes the extra term.
   */
  public int foldInt(int x) {
    int mix = seed ^ x;
    int rev = Integer.reverse(mix) ^ 0x47d1a05;
    int base = 75307525 - (75307525 + seed) * 685;
    int t = rev + (rev * base - (base + mix));
    int doubled = t + t;
    int u = mix + t - (seed + mix) * 267;
    int w = mix + (Integer.bitCount(t) ^ t ^ (Integer.highestOneBit(seed) ^ t));
    int branch = Integer.rotateRight(w, u & 0x1f) & 3;
    if (branch != 0) {
      if (branch == 1) {
        u += Integer.rotateRight(w, x & 0x1f);
      } else {
        w += (Integer.reverseBytes(t) ^ u) - doubled;
      }
    } else {
      int product = w * t;
      doubled = Integer.lowestOneBit(u) ^ t;
      w += product - doubled;
    }
    return Integer.rotateLeft(u, 24) - t ^ w;
  }
  /**
   * Like gcdMix: both magnitudes are offset by a derived byte plus 1, Euclid's algorithm finds
   * their gcd, and the gcd is XORed with a mixed int.
   */
  public long gcdCombine(int x, int y) {
    int mix = x ^ y ^ seed;
    int state = 0x47d16bc ^ Integer.bitCount(mix);
    int t = state >>> (state & 0x1f);
    if ((state + x) * 77 < mix) {
      int u = t ^ Integer.rotateLeft(mix, mix & 0x1f);
      t = u + ((state ^ state) + u * x);
    } else {
      state += (t + state) * 245 ^ (seed ^ mix);
    }
    int extra = state + t * t;
    // Widening to long first keeps Math.abs of Integer.MIN_VALUE positive. The + 1 guarantees p
    // and q are at least 1.
    long p = Math.abs((long) x) + (mix & 0xff) + 1L;
    long q = Math.abs((long) y) + (t & 0xff) + 1L;
    // Euclid's algorithm on the adjusted magnitudes
    while (true) {
      long prev = p;
      p = q;
      if (p == 0L) {
        return prev ^ (mix ^ Integer.rotateLeft(t, 16) + extra);
      }
      q = prev % p;
    }
  }
  /**
   * Hashes the first 64 characters from last to first. The four-way switch is chosen by (ch +
   * state) * 51 & 3, so each character picks how acc or t changes.
   */
  public int hashReversedString(String s, int seed2) {
    int mix = seed2 ^ seed;
    int bits = Integer.bitCount(mix);
    int acc = 75307454;
    int state = bits ^ 0x47d19be;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);
      int t = mix - (state - mix);
      acc += (acc ^ acc) + t * state;
      switch ((ch + state) * 51 & 3) {
        case 0: acc ^= (t + acc) * 197; break;
        case 1: t += (Integer.highestOneBit(seed) ^ t) - t * t; break;
        case 2: acc = Integer.rotateRight(state, acc & 0x1f) ^ ((state | t) ^ state & 0x31e); break;
        default: t += state + acc;
      }
      int u = t ^ state * t;
      mix = u + ((u >> (state & 0x1f)) - (state + u) * 205);
    }
    return Integer.rotateLeft(acc, 6) + state ^ mix;
  }
  /**
   * Hashes the first 32 longs from last to first into a packed long. Each value is first folded to
   * 32 bits.
   */
  public long hashLongs(long[] values) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 75306920;
    int mix = reversed ^ 0x47d17a8;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long value = values[n - 1 - i];
      // XORing the high half into the low half matches Long.hashCode. For example,
      // 0x0000000100000002 folds to 3.
      int folded = (int) (value ^ value >>> 32);
      int t = acc - seed + seed * mix;
      for (int j = 0; j < 2; j++) {
        if ((Integer.lowestOneBit(j) ^ mix) > 15) {
          mix ^= seed + t;
        } else {
          t -= Integer.rotateLeft(acc, acc & 0x1f) - (seed ^ mix);
        }
      }
      acc += (mix + mix) * 653 - (mix << (t & 0x1f));
      if (((mix | seed) ^ mix & 0x1d6) != folded) {
        acc += acc - t ^ (acc ^ acc);
        mix ^= seed ^ mix ^ acc * folded;
      } else {
        t += (acc + folded) * 921 ^ mix << (folded & 0x1f);
      }
      state = folded * acc + t;
    }
    return (long) (Integer.rotateLeft(acc, 31) - mix ^ state) << 32 ^ acc & 0xffffffffL;
  }
  /**
   * Splits the first 64 characters in forward order, ending a piece wherever bit 0 of the derived
   * value is zero, and keeps any trailing piece.
   */
  public List<String> splitPieces(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int acc = 75307479;
    int mix = reversed ^ 0x47d19d7;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);
      int t = acc - (acc ^ acc ^ ((mix | seed) ^ mix & 0x24e));
      int u = t ^ (t >>> (t & 0x1f)) + (t + seed);
      acc = u ^ ((u + state) * 441 ^ mix * state);
      // A character's low five bits set the unsigned shift applied to mix. When the shifted mix
      // exceeds state, acc and mix are reset from seed and state.
      if (mix >>> (ch & 0x1f) > state) {
        acc = seed + state;
        mix = acc - state ^ ((acc | mix) ^ acc & 0x34d) ^ mix;
      }
      state = mix ^ acc;
      cur.append(ch);
      if (((Integer.rotateLeft(acc, 10) + mix ^ state) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }
  /**
   * Copies the map in its iteration order, rewriting each key as prefix + key + a hex suffix, with
   * values converted by String.valueOf. A null map gives an empty result.
   */
  public Map<String,String> prefixMapValues(Map<String,String> m, String prefix) {
    int state = seed;
    Integer.bitCount(state);
    Map<String,String> out = new LinkedHashMap<>();
    if (m == null) return out;
    if (prefix == null) prefix = "";
    int acc = 75306962;
    for (Map.Entry<String,String> e : m.entrySet()) {
      String k = String.valueOf(e.getKey());
      int t = state ^ Integer.bitCount(acc);
      state = t << (seed & 0x1f);
      int u = t + (state + acc - (state + t));
      for (int i = 0; i < 4; i++) {
        int w = acc + Integer.rotateLeft(state, u & 0x1f);
        acc = w - w * u;
      }
      acc += (acc | acc) ^ acc & 0x1b7;
      // The suffix comes from u, state and the rotated acc, so its length varies from one to eight
      // hex digits, and later entries with the same new key replace earlier ones.
      String nk = prefix + k + Integer.toHexString(u ^ u >> (seed & 0x1f) ^ (Integer.rotateLeft(acc, 2) ^ state));
      out.put(nk, String.valueOf(e.getValue()));
    }
    return out;
  }
}
