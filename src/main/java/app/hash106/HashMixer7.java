/*
 * Deterministic integer mixing routines that turn strings, int, long, double and byte arrays, 2D
 * grids, maps and counts into bucket histograms, split pieces, packed 64-bit digests, derived
 * sequences, sorted derived arrays and index lookups. Each method builds its own local state from
 * the instance field seed and fixed constants, folds its input into that state with wrapping add,
 * multiply, xor, shift and rotate steps, and reads its result from the state. The methods share
 * only seed, and none of them writes it, so they can be called in any order and give the same
 * result for the same seed and input; refineValue also depends on HashMixer2.digestInt. Inputs are
 * capped at 64 characters or count values, 32 array elements and 16 by 16 grid cells, and null
 * arrays, strings and maps act as empty.
 */
package app.hash106;

import app.hash36.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer7 {
  public final long salt;
  /**
   * Starting state read by the methods; it is public and mutable, so assigning a new value changes
   * every later result.
   */
  public int seed = 555467;

  public HashMixer7() {
    salt = 261642750L;
  }

  /**
   * Walks the key from its last kept character back to its first. For each character it adds a
   * weight of 1 to 4 (the low two bits of h1 plus one) to one of eight buckets, so the weights sum
   * to between n and 4n; a null or empty key returns eight zeros.
   */
  public int[] hashToBuckets8(String key) {
    int h3 = seed;
    int h1 = Integer.reverseBytes(h3) ^ 0xF985B47;
    if (key == null) key = "";
    int n = Math.min(key.length(), 64);
    int[] buckets = new int[8];
    int h2 = 261643079;
    for (int i = 0; i < n; i++) {
      // n - 1 - i reads the truncated prefix backwards: for "abc" the order is c, b, a, and for a
      // 100-character key only the first 64 characters are read, starting at index 63.
      h1 ^= key.charAt(n - 1 - i);
      int[] nums = new int[4];
      h1 -= (seed + h1) * 527;
      int mix = h3 ^ (Integer.lowestOneBit(h1) ^ h3 ^ (Integer.reverseBytes(h3) ^ h3));
      h2 = h2 ^ h2 << (h3 & 31) ^ Integer.highestOneBit(seed);
      nums[0] = Integer.lowestOneBit(mix) ^ h1;
      nums[1] = h1 - seed;
      nums[2] = h1 * seed;
      nums[3] = h1 - seed;
      for (int v : nums) mix += Integer.reverseBytes(v) ^ h1 ^ h1 - h1;
      h3 = mix ^ ((h1 + h2) * 993 ^ mix + h2);
      // Clearing the sign bit with 0x7FFFFFFF keeps the remainder in 0..7; e.g. -1 masks to
      // 2147483647, and 2147483647 % 8 is 7.
      buckets[((Integer.rotateLeft(h2, 21) + h1 ^ h3) & 0x7FFFFFFF) % 8] += (h1 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Cuts the first 64 characters into consecutive pieces in text order. A piece ends after a
   * character whenever bits 1 and 2 of the mixed value are both clear, so joining the returned
   * pieces gives back the truncated prefix; null or empty input gives an empty list.
   */
  public List<String> splitChunks(String s) {
    int h3 = seed;
    int h1 = Integer.reverseBytes(h3) ^ 0xF985C8E;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int ch = s.charAt(i);
      int base = h1 + (Integer.reverse(ch) ^ h1);
      int h2 = h3 - Integer.rotateLeft(base, 14);
      int h4 = base + (261643406 << (base & 31));
      for (int k = 4; k > 0; k--)
        if (261643406 >> (seed & 31) != h2) h2 = ((h2 | h4) ^ h4 & 0x2B4) + (h2 + ch) * 673;
        else h4 -= (seed + h2) * 891;
      h3 = h2 - (h4 * ch + (h4 + h2) * 11);
      h1 = h4 - 523286812;
      cur.append((char) ch);
      if (((Integer.rotateLeft(261643406, 3) ^ h3 ^ h1) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the last unfinished piece so no character is dropped; the length test keeps an empty
    // trailing string out of the list.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Folds a grid of at most 16 rows by 16 columns in row-major order into one long. Null rows are
   * skipped without touching the state, and a null grid returns the packing of the starting state.
   */
  public long digest2D(int[][] values) {
    int h3 = seed;
    int h2 = 261642882;
    int h1 = Integer.reverseBytes(h3) ^ 0xF985A82;
    int rows = values == null ? 0 : Math.min(values.length, 16);
    for (int r = 0; r < rows; r++) {
      if (values[r] == null) continue;
      int cols = Math.min(values[r].length, 16);
      for (int c = 0; c < cols; c++) {
        int x = values[r][c];
        int mixed = h2 ^ ((h2 | h1) ^ h2 & 0x5E);
        int t;
        // The branch is chosen with wrapping arithmetic, so mixed - h3 can overflow and flip the
        // comparison; both branches set t, which feeds h3 below.
        if (mixed - h3 <= h3) {
          t = h3 + (h1 ^ x ^ (mixed + mixed) * 689);
          mixed -= (h1 + t) * 595 - (seed + h1) * 275;
        } else t = Integer.rotateRight(h1, x & 31) - (h3 + mixed);
        h2 = mixed ^ ((seed | mixed) ^ mixed & 0x2E0);
        int low = Integer.lowestOneBit(x) ^ h2;
        h3 = t - (low - h1 * seed);
        int sh = h3 & 31;
        // h2 >>> sh is unsigned, so a negative h2 shifted by at most 30 bits always passes the
        // test; only small non-negative values or a shift of 31 reach the else branch.
        if (h2 >>> sh > 1) h3 = h3 * seed - (h2 >> sh);
        else h2 -= Integer.reverseBytes(1) ^ h3 ^ h2 + 1;
        h1 -= h1 + h3;
      }
    }
    // Precedence packs two 32-bit halves: (long) A << 32 forms the high word, and h2 & 0xFFFFFFFFL
    // zero-extends the low word so a negative h2 does not fill the high word with sign bits; for
    // h2 = -1 the low part is 0x00000000FFFFFFFF. Most long results in this class are packed the
    // same way.
    return (long) (Integer.rotateLeft(h2, 25) - h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
  }

  /**
   * Scans the first 64 characters from the end, so the pieces come back in reverse text order with
   * each piece's characters reversed; "abc" split after its second step gives ["cb", "a"]. A piece
   * ends when the low two bits of the mixed value are zero.
   */
  public String[] splitTokens(String s) {
    int h3 = seed;
    int h2 = 261643102;
    int h1 = Integer.bitCount(h3) ^ 0xF985B5E;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      int c = s.charAt(n - 1 - i);
      for (int k = 0; k < 4; k++) {
        h2 += h3 << (h3 & 31);
        h1 ^= h2 + k;
      }
      int sh = c & 31;
      // The character's low five bits pick the shift amount, and this is the only way the
      // character enters the state, since the four rounds above use only h2, h3 and k.
      h1 ^= h1 - h3 - (h1 >> sh);
      h2 = h3 << sh;
      cur.append((char) c);
      if (((Integer.rotateLeft(h2, 5) - h1 ^ h3) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Returns min(64, max(0, count)) packed longs, so a zero or negative count gives an empty list.
   * count is also xored into the starting state, so the sequence depends on count itself and not
   * just on how many items are taken.
   */
  public List<Long> sequenceLongs(int count) {
    int h2 = seed ^ count;
    int h3 = 261642788;
    int h1 = Integer.reverse(h2) ^ 0xF985A24;
    List<Long> out = new ArrayList<>();
    int safeCount = Math.min(64, Math.max(0, count));
    for (int i = 0; i < safeCount; i++) {
      // k counts down from safeCount - 1 to 0 and is mixed into the choice-0 rule and the h1
      // update.
      int k = safeCount - 1 - i;
      h2 ^= (h3 | h1) ^ h3 & 0x1D;
      int x = h3 >>> (seed & 31);
      // The & 3 keeps choice in 0..3, selecting one of the update rules below.
      int choice = Integer.rotateRight(h2, h1 & 31) & 3;
      if (choice == 0) x -= h2 + x + (h2 - k);
      else if (choice == 1) h2 = h1 << (x & 31);
      else if (choice == 2) h2 = x ^ x;
      else if (choice == 3) h2 ^= seed ^ x ^ h1 - h2;
      else {
        h2 = h1 << (k & 31);
        h2 ^= (h1 + k) * 465;
      }
      h1 += h2 * h2 - (x + ((x + h2) * 895 - (k + h1))) * h2;
      h3 = h1 * h1 - (Integer.bitCount(h2) ^ h2);
      long value = (long) (Integer.rotateLeft(h3, 29) ^ h2 ^ h1) << 32 ^ h3 & 0xFFFFFFFFL;
      out.add(value);
    }
    return out;
  }

  /**
   * Like sequenceLongs, the count feeds the start state and the length is clamped to 0..64; here
   * the low word of each value is h1 rather than h2.
   */
  public List<Long> generateLongs(int count) {
    int h2 = seed ^ count;
    Integer.reverseBytes(h2);
    List<Long> out = new ArrayList<>();
    int safe = Math.min(64, Math.max(0, count));
    int h1 = 261642989;
    for (int i = 0; i < safe; i++) {
      int x = h2 >>> (h2 & 31);
      int base = (h1 | h1) ^ h1 & 0x2B8;
      int mix;
      // The first branch runs only when (h1 + x) * 551 wraps to exactly the loop index i;
      // otherwise the second formula is used.
      if ((h1 + x) * 551 == i) mix = base + (base * base ^ (Integer.reverseBytes(x) ^ base)) - (x << (seed & 31));
      else mix = base + ((Integer.reverseBytes(seed) ^ x) + (x >> (h1 & 31)));
      // Shift distances use the low five bits, which matches how Java masks int shifts.
      h1 -= mix << (seed & 31);
      h2 = x + i - (mix - i);
      for (int k = 2; k > 0; k--) {
        int t = mix - (h1 * h1 - (Integer.reverse(i) ^ h2));
        mix = t - (t + h2) * 897;
      }
      long value = (long) (h2 ^ Integer.rotateLeft(h1, 31) + mix) << 32 ^ h1 & 0xFFFFFFFFL;
      out.add(value);
    }
    return out;
  }

  /**
   * Derives one value for each of the first 32 inputs, then returns those derived values sorted;
   * the inputs themselves are not returned. A null input gives an empty array.
   */
  public int[] sortInts(int[] input, boolean descending) {
    int h3 = seed;
    int h2 = 261642995;
    int h1 = Integer.reverseBytes(h3) ^ 0xF985AF3;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int x = input[i];
      int t = h1 + (h2 << (h2 & 31));
      for (int k = 4; k > 0; k--) {
        int u = h2 + (t >> (x & 31));
        h2 = u ^ Integer.rotateLeft(t, u & 31) + ((t | seed) ^ t & 0x308);
      }
      h3 += (t | x) ^ t & 0x2C9;
      h1 = (t ^ t - t) + (((h2 | x) ^ h2 & 0x24) - (seed + h3));
      h2 ^= x * h2;
      out[i] = Integer.rotateLeft(h2, 21) ^ h3 ^ h1;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int v = out[i], j = i - 1;
      // The strict comparison stops shifting at an equal value. Ascending [3, 1, 2] becomes [1, 3,
      // 2] after i = 1 and [1, 2, 3] after i = 2.
      while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * Same bucketing scheme as hashToBuckets8, but over nine buckets in forward character order and
   * with weights taken from h2; null or empty input yields nine zeros.
   */
  public int[] countBuckets9(String s) {
    int h1 = 261643461;
    int h2 = Integer.reverseBytes(seed) ^ 0xF985CC5;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[9];
    for (int i = 0; i < n; i++) {
      int c = s.charAt(i);
      h1 -= (Integer.reverse(h1) ^ h1) - (h2 - h2);
      int h3 = (Integer.reverseBytes(h1) ^ h1 ^ h2 * h2) + (h2 ^ h1);
      int x;
      // The first branch applies only when (h3 + h1) * 419 wraps to at most 22, which includes
      // every negative product.
      if ((h3 + h1) * 419 <= 22) {
        x = h1 >> (h3 & 31) ^ h3;
        h1 += h1 + h1;
      } else x = Integer.bitCount(c) ^ h3;
      for (int k = 3; k > 0; k--) h2 ^= x + h2;
      // After the sign bit is masked, % 9 gives 0..8; e.g. 20 stays 20, and 20 % 9 is 2.
      buckets[((x ^ Integer.rotateLeft(h1, 13) + h2) & 0x7FFFFFFF) % 9] += (h2 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Running total: each step subtracts a packed long from cum, so out[i] equals out[i - 1] minus
   * step i's value, wrapping on overflow; the output length is min(length, 32).
   */
  public long[] cumulativeLongs(int[] input) {
    int h3 = seed;
    int h2 = 261643111;
    int h1 = Integer.reverseBytes(h3) ^ 0xF985B67;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long cum = 0;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      Integer.reverse(v);
      for (int k = 2; k > 0; k--) h2 -= h1 + h2 - (h2 - h3);
      h3 = (h1 >>> (v & 31)) - (h3 - (h3 * h3 - (Integer.reverse(v) ^ h1)) + seed) * 571;
      int mix = ((Integer.highestOneBit(h3) ^ h2) + (Integer.highestOneBit(h3) ^ h1) ^ h1)
          - ((h2 | v) ^ h2 & 0x37F ^ h2 * h2);
      // The low two bits of the input plus h3 pick one of four update rules.
      switch ((v + h3) & 3) {
        case 0:
          mix -= mix * seed - (seed ^ h2);
          break;
        case 1:
          mix = mix - mix ^ mix + mix;
          break;
        case 2:
          h3 = h2 + seed + (mix >>> (seed & 31));
          break;
        case 3:
          h2 += h3 - seed ^ h2 - h3;
          break;
        default:
          h3 = h2 >> (mix & 31) ^ h3 + h2;
          break;
      }
      h1 = mix - Integer.rotateRight(h3, h2 & 31);
      // Here the low word is h2 zero-extended and the high word is the rotated mix, combined by
      // xor before being subtracted from cum.
      cum -= h2 & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(h2, 11) + h1 ^ h3) << 32;
      out[i] = cum;
    }
    return out;
  }

  /**
   * out[i] is the negated sum of the first i + 1 packed step values, starting from s = 0.
   */
  public long[] negativeRunningSums(int[] input) {
    int h3 = seed;
    int h1 = 261643154;
    int h2 = Integer.reverseBytes(h3) ^ 0xF985B92;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long r, s = 0;
    for (int i = 0; i < n; i++) {
      int v = input[i];
      h3 ^= h1 >> (v & 31) ^ h2 * h1;
      h2 ^= (seed + h2) * 297;
      for (int k = 2; k > 0; k--) h1 += h3 - h1 >= h2 ? h2 : seed ^ h2;
      // The product wraps, and the else branch runs only when h1 * v equals v; for v = 0 the
      // product is always 0, so a zero input triples h2 instead of resetting h3.
      if (h1 * v != v) h3 = seed + h2;
      else h2 += h2 + h2;
      h1 = seed * h2 - h2 * h3;
      r = (long) (Integer.rotateLeft(h1, 8) + h2 ^ h3) << 32;
      s -= r ^ h1 & 0xFFFFFFFFL;
      out[i] = s;
    }
    return out;
  }

  /**
   * Multiplies each of the first 32 inputs by a positive factor (m + 1) / (|h1| + 1), where m is
   * the mixed value masked to 0..127. The inputs never enter h1, h2 or h3, so the factor depends
   * only on seed and position; each element keeps its sign, and NaN or infinity passes through.
   */
  public double[] scaleDoubles(double[] input) {
    int h3 = seed;
    int h2 = 261643516;
    int h1 = Integer.reverse(h3) ^ 0xF985CFC;
    int n = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      Double.doubleToLongBits(input[i]);
      int b = h1 + h3 - (Integer.bitCount(h3) ^ h2);
      for (int k = 2; k > 0; k--) h2 -= h2 * b ^ (h2 ^ h2);
      h3 -= seed * h2;
      for (int k = 3; k > 0; k--) {
        b ^= h2 * h2 ^ (Integer.bitCount(b) ^ b);
        h2 += Integer.rotateRight(b, b & 31);
      }
      h1 = (b + h3) * 775 ^ h2 * b;
      // Casting h1 to double before Math.abs keeps Integer.MIN_VALUE positive (2147483648.0), so
      // the denominator is at least 1; e.g. a masked value of 3 with h1 = -3 gives a factor of 4 /
      // 4 = 1.
      out[i] = input[i] * (((Integer.rotateLeft(h2, 1) ^ h3 ^ h1) & 0x7F) + 1.0) / (Math.abs((double) h1) + 1.0);
    }
    return out;
  }

  /**
   * Another clamped long sequence seeded by seed ^ count. Each step updates h2 and h3 from h1 and
   * the index, while h1 itself keeps its start value throughout.
   */
  public List<Long> mixLongs(int count) {
    int h1 = seed ^ count;
    int h2 = 261642790;
    int h3 = Integer.bitCount(h1) ^ 0xF985A26;
    List<Long> out = new ArrayList<>();
    int safe = Math.min(64, Math.max(0, count));
    for (int i = 0; i < safe; i++) {
      int t = h2 ^ h3 + h2 + (h3 ^ Integer.highestOneBit(h1));
      h2 = t - (Integer.rotateRight(t, seed & 31) - (seed ^ h1));
      int m = (h2 + h1) * 519;
      h3 = m - ((Integer.bitCount(i) ^ h2) - Integer.rotateRight(m, m & 31));
      // The single-pass loop chooses one update: when h2 + seed (wrapping) is at most h1, h2 is
      // rebuilt; otherwise h3 is adjusted.
      for (int k = 1; k > 0; k--)
        if (h2 + seed <= h1) h2 = h1 - h2 + seed * h2;
        else h3 -= (h3 | h1) ^ h3 & 0x15;
      long value = (long) (Integer.rotateLeft(h2, 22) ^ h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
      out.add(value);
    }
    return out;
  }

  /**
   * XOR-accumulates one packed long per input into acc, so out[i] is the xor of step values 0..i,
   * and out[i] ^ out[i - 1] recovers step i's value.
   */
  public long[] mixArrayLongs(int[] input) {
    int h3 = seed;
    int h2 = 261642772;
    int h1 = Integer.bitCount(h3) ^ 0xF985A14;
    int n = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[n];
    long acc = 0;
    for (int i = 0; i < n; i++) {
      int[] temp = new int[3];
      int v = input[i];
      int t = h1 + Integer.rotateLeft(h2, v & 31);
      int u = h2 + (((t | h3) ^ t & 0x3CF) + t * t);
      h1 = t ^ h3 - v + (u + t);
      h2 = u - ((h1 | h3) ^ h1 & 0x32B);
      temp[0] = h1 ^ h2;
      temp[1] = Integer.bitCount(v) ^ h1;
      temp[2] = h1 - h2;
      // Subtracts each of the three temporaries plus h2 from h1 in order; temp is rebuilt for
      // every element and carries nothing across elements.
      for (int x : temp) h1 -= x + h2;
      h3 -= h2 >>> (h3 & 31);
      for (int k = 4; k > 0; k--)
        if (((h1 | h3) ^ h1 & 0x1DA) <= k) h1 ^= h3 - h2 + (h3 + h2);
        else h2 = h2 & 0x2F7 ^ (seed | h2);
      acc ^= (long) (Integer.rotateLeft(h2, 3) - h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Count-seeded sequence like the ones above; p, the low five bits of h1, sets both the shift in
   * mix and the rotation in the inner pass.
   */
  public List<Long> expandLongs(int count) {
    int h2 = seed ^ count;
    int h1 = 261643486;
    int h3 = Integer.bitCount(h2) ^ 0xF985CDE;
    List<Long> out = new ArrayList<>();
    int safe = Math.min(64, Math.max(0, count));
    for (int i = 0; i < safe; i++) {
      h2 = h2 & 0x392 ^ (h2 | h1);
      h1 = h1 * h3 + (h3 << (seed & 31));
      int p = h1 & 31;
      int mix = h3 ^ (h3 + h2) * 225 + (h2 << p);
      for (int t = 1; t > 0; t--) mix = mix - h2 * mix + Integer.rotateLeft(h1, p);
      int msg = mix + (h1 + i) * 219;
      h3 = msg - msg * h2;
      long value = (long) (Integer.rotateLeft(h1, 17) - h3 ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
      out.add(value);
    }
    return out;
  }

  /**
   * Folds one int with seed through two short loops and a final combine; h4 starts at zero because
   * h3 ^ h3 cancels.
   */
  public int mixInt(int value) {
    int h2 = value ^ seed;
    int h1 = 261643099;
    int h3 = Integer.reverse(h2) ^ 0xF985B5B;
    int h4 = h3 ^ h3;
    for (int i = 0; i < 4; i++)
      if (h4 - i > 24) h4 += h4 - h2;
      else h1 ^= Integer.rotateRight(h1, h2 & 31);
    for (int i = 3; i > 0; i--)
      if (h4 << (h2 & 31) > i - 1) h2 += Integer.rotateLeft(h2, h4 & 31);
      else h1 -= h1 * h2;
    int m = h1 + ((h2 ^ h4) - (Integer.highestOneBit(h4) ^ h1));
    int t = h4 + (Integer.rotateRight(h2, h4 & 31) - ((seed | h4) ^ h4 & 0x2E4));
    int sh = t & 31;
    // The shift sh comes from t, and the two shifts fill high bits differently: h2 >>> sh with
    // zeros, m >> sh with copies of the sign bit.
    return h2 ^ Integer.rotateLeft(m, 3) - (t ^ (h2 >>> sh ^ m >> sh));
  }

  /**
   * Derives a value for each of the first 32 data entries and returns the last position whose
   * derived value equals value. It returns -1 when nothing matches or data is null, and a later
   * match overwrites an earlier one.
   */
  public int findIndex(int[] data, int value) {
    int h1 = seed ^ value;
    int h2 = 261642781;
    int h3 = Integer.reverse(h1) ^ 0xF985A1D;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int resx = -1;
    for (int i = 0; i < n; i++) {
      int d = data[i];
      if (h1 - seed > h2) {
        Integer.lowestOneBit(seed);
        h2 = (seed + h1) * 891;
      } else h2 += Integer.highestOneBit(h2) ^ h2 ^ h2 - seed;
      int t = h3 + ((Integer.lowestOneBit(d) ^ h1) + (h1 + h2) * 11);
      int u = t + (t << (seed & 31));
      h1 -= u >> (h1 & 31) ^ (u + d) * 195;
      h3 = u + ((d + h2) * 31 ^ u - d);
      // value both seeds h1 and serves as the target, so the same data can match at different
      // positions for different targets.
      if ((Integer.rotateLeft(h2, 18) + h3 ^ h1) == value) {
        resx = i;
      }
    }
    return resx;
  }

  /**
   * Same grid walk as digest2D, but each row is read right to left and x1 is kept as extra state
   * starting from seed.
   */
  public long digest2DAlt(int[][] values) {
    int x1 = seed;
    int h2 = 261643358;
    int h1 = Integer.reverseBytes(x1) ^ 0xF985C5E;
    int n = values == null ? 0 : Math.min(values.length, 16);
    for (int r = 0; r < n; r++) {
      if (values[r] == null) continue;
      int m = Math.min(values[r].length, 16);
      for (int c = 0; c < m; c++) {
        int h3 = values[r][m - 1 - c];
        int t = h2 ^ h2 + x1;
        x1 = x1 - (h1 + h1) ^ ((seed | t) ^ t & 0x8A);
        for (int k = 1; k > 0; k--)
          if ((t + (k - 1)) * 597 != x1) x1 -= t + h3 ^ (t ^ h3);
          else h1 -= (x1 | t) ^ x1 & 0x14C;
        int rev = Integer.reverse(t) ^ h1;
        int sh = h3 & 31;
        h1 += rev ^ h1 >> sh;
        // The branch compares t - x1 with the current cell h3; either t is reduced or h1 grows,
        // and both paths feed h2 below.
        if (t - x1 >= h3) t = t - h3 - (h1 + h3 - Integer.rotateLeft(h1, sh));
        else h1 += (h1 | h3) ^ h1 & 0xBF;
        h2 = t ^ ((h3 + t) * 469 ^ (h1 ^ h1));
      }
    }
    return (long) (Integer.rotateLeft(h2, 3) ^ x1 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
  }

  /**
   * Mixes a, b and seed, then finds the greatest common divisor of two positive longs built from
   * |a|, |b| and the low bytes of the mix, and xors that divisor with the mix.
   */
  public long mixPairLong(int a, int b) {
    int h2 = a ^ b ^ seed;
    int h1 = 261643377;
    int h3 = Integer.reverseBytes(h2) ^ 0xF985C71;
    for (int i = 3; i > 0; i--) h1 ^= h2 << (h2 & 31);
    int d = (h3 + h1) * 325;
    // Rotating d by h1's low five bits and masking with 3 picks one of four updates to h1 or d.
    int choice = Integer.rotateLeft(d, h1 & 31) & 3;
    if (choice == 0) h1 += d ^ h3;
    else if (choice == 1) h1 = h1 & 0x3D ^ (h1 | a) ^ (Integer.bitCount(a) ^ h3);
    else if (choice == 2) h1 = h3 - d;
    else d += choice != 3 ? (h1 + a) * 769 ^ h1 - d : h1 - a;
    int e = h1 - h3 * h1;
    int f = e - h3;
    int mix = e + (f - (h3 + seed) * 135);
    int md = d ^ (h3 << (seed & 31)) + (d + mix);
    // Math.abs on the long avoids the int overflow at Integer.MIN_VALUE, giving 2147483648. Adding
    // the low byte plus one makes both operands at least 1, so the loop below ends with a divisor
    // of at least 1.
    long a1 = Math.abs((long) a) + (md & 0xFF) + 1L;
    long b1 = Math.abs((long) b) + (mix & 0xFF) + 1L;
    long t;
    // Euclid's algorithm
    while (b1 != 0) {
      // Euclid on longs: with a1 = 12 and b1 = 18 the pairs go (18, 12), (12, 6), (6, 0), leaving
      // a1 = 6.
      t = a1 % b1;
      a1 = b1;
      b1 = t;
    }
    // The int expression is widened to long by sign extension before the xor, so a negative mix
    // also flips the high 32 bits of the divisor.
    return a1 ^ (md ^ Integer.rotateLeft(mix, 24) ^ h3);
  }

  /**
   * Thirteen-bucket weighted histogram over the first 64 characters in forward order; null or
   * empty input yields thirteen zeros.
   */
  public int[] histogram13(String s) {
    int h3 = seed;
    int h2 = 261643191;
    int h1 = Integer.bitCount(h3) ^ 0xF985BB7;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[13];
    for (int i = 0; i < n; i++) {
      int c = s.charAt(i);
      // h3 ^ h1 ^ h3 cancels h3, so this line sets h3 to h1 before each character's rounds.
      h3 ^= h1 ^ h3;
      for (int k = 3; k > 0; k--)
        if ((h1 ^ h2) > h1) h3 += h3 >> (h2 & 31);
        else h2 += h1 ^ k;
      int t = h2 - (h2 - seed);
      h2 = t ^ (Integer.highestOneBit(c) ^ h3 ^ Integer.rotateLeft(t, h3 & 31));
      for (int k = 1; k > 0; k--)
        if (Integer.rotateLeft(h1, seed & 31) > h3) h3 -= h3 + h3;
        else h3 ^= seed * h3;
      // Masking and then taking % 13 keeps the index in 0..12.
      buckets[((Integer.rotateLeft(h2, 19) + h1 ^ h3) & 0x7FFFFFFF) % 13] += (h1 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Produces one character for each input character, up to 64, each in the printable range 32..95:
   * the mixed value's low six bits plus 32, so 0 maps to a space and 63 to an underscore.
   */
  public String encodeAscii(String s) {
    int h3 = seed;
    int h2 = 261642904;
    int h1 = Integer.reverseBytes(h3) ^ 0xF985A98;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // The input character enters the state only here, multiplied by h2 and added to t.
      int t = (h3 ^ h3 << (h1 & 31)) + s.charAt(i) * h2;
      // t ^ t is zero, so this line leaves h2 unchanged.
      h2 ^= t ^ t;
      for (int k = 3; k > 0; k--)
        if (h1 >> (seed & 31) == h2) t -= ((h2 | h2) ^ h2 & 0x2BD) + (t + h1) * 189;
        else h2 += (t + t) * 369 - (h2 ^ h2);
      h3 = t - (h2 - t);
      sb.append((char) (((Integer.rotateLeft(h2, 30) + h1 ^ h3) & 0x3F) + 32));
    }
    return sb.toString();
  }

  /**
   * Clamped count-seeded sequence; the inner three rounds rebuild h3 from h2 and h1.
   */
  public List<Long> generateSeq(int count) {
    int h1 = seed ^ count;
    int h2 = 261642889;
    int h3 = Integer.reverseBytes(h1) ^ 0xF985A89;
    List<Long> out = new ArrayList<>();
    int safe = Math.min(64, Math.max(0, count));
    for (int i = 0; i < safe; i++) {
      for (int k = 3; k > 0; k--) {
        h3 = (h2 ^ h1) - (Integer.highestOneBit(h2) ^ h1);
        // h1 - (seed + h1) cancels h1, so each round sets h1 to -seed, whatever it held.
        h1 -= seed + h1;
      }
      h2 ^= h1 + h2 + (h1 ^ h2);
      int t = h1 ^ Integer.rotateRight(h1, h2 & 31) + (h1 - i);
      h1 = (t >>> (seed & 31)) - Integer.rotateLeft(t, i & 31);
      h3 -= h2 << (h3 & 31);
      long value = (long) (Integer.rotateLeft(h2, 22) - h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
      out.add(value);
    }
    return out;
  }

  /**
   * Same shape as mixPairLong: mix a, b and seed, take the gcd of two positive longs derived from
   * |a|, |b| and the low bytes of sq and x2, then xor the gcd with the mix.
   */
  public long combineHash(int a, int b) {
    int x1 = a ^ b ^ seed;
    int reverse = Integer.reverse(x1);
    int x2 = 261643214;
    int x3 = x1 - Integer.rotateLeft(261643214, a & 31);
    int sq = x3 + x3 * x3;
    int bits = ((reverse ^ 0xF985BCE) + (261643214 * seed ^ ((x3 | a) ^ x3 & 0x5E)) | sq) ^ sq & 0x11C;
    // Only the low two bits select: 0 and 1 set x2, while 2 and 3 both take the final branch and
    // adjust bits.
    int choice = ((0xF985BCE | bits) ^ 0xA) & 3;
    if (choice == 0) x2 = 523286428 - a;
    else if (choice == 1) x2 = (sq >>> (seed & 31)) - (sq >> 14);
    else bits += (Integer.reverseBytes(261643214) ^ sq) + (seed + 261643214);
    int mix = bits - ((x2 | a) ^ x2 & 0xD4);
    for (int k = 2; k > 0; k--) {
      int t = sq ^ (x2 * a ^ mix * sq);
      sq = t + ((t + (k - 1)) * 209 + t * (k - 1));
    }
    // As in mixPairLong, both operands are at least 1, so the loop ends with a divisor of at least
    // 1.
    long a1 = Math.abs((long) a) + (sq & 0xFF) + 1L;
    long b1 = Math.abs((long) b) + (x2 & 0xFF) + 1L;
    long rem;
    // Euclid's algorithm
    while (b1 != 0) {
      rem = a1 % b1;
      a1 = b1;
      b1 = rem;
    }
    // By precedence, Integer.rotateLeft(x2, 30) + mix is added first and then xored with sq.
    return a1 ^ (sq ^ Integer.rotateLeft(x2, 30) + mix);
  }

  /**
   * Produces one byte for each of the first 32 input bytes. k starts as key ^ seed and is
   * rewritten from each byte, and h2 absorbs k's bit count, so an output byte can depend on
   * earlier bytes as well as the current one.
   */
  public byte[] transformBytes(byte[] data, int key) {
    int k = key ^ seed;
    int h2 = Integer.reverseBytes(k) ^ 0xF985CA2;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      int d = data[i];
      h2 += Integer.bitCount(k) ^ 0xF985CA2;
      int zero = h2 - h2;
      int h1 = k + (zero - Integer.rotateLeft(k, 2));
      for (int t = 2; t > 0; t--) h1 = h1 + ((h2 + 261643426) * 385 + zero) + (h2 * (t - 1) + (h2 >>> (seed & 31)));
      // h1 - (d + h1) cancels h1 under wrapping arithmetic, so x is simply -d; a byte of 5 gives x
      // = -5.
      int x = h1 - (d + h1);
      if (((h2 | 0xF985CA2) ^ h2 & 0xE1) < 3) k = x + (x * x - (seed ^ x)) - h2;
      else k = x + ((x >>> (x & 31)) + (Integer.bitCount(h2) ^ h2));
      // The cast keeps only the low eight bits of the mixed value.
      out[i] = (byte) (Integer.rotateLeft(261643426, 23) + h2 ^ k);
    }
    return out;
  }

  /**
   * Same search contract as findIndex: the last matching position among the first 32 values, or
   * -1.
   */
  public int indexOfValue(int[] values, int value) {
    int h3 = seed ^ value;
    int h2 = 261643664;
    int h1 = Integer.bitCount(h3) ^ 0xF985D90;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int resx = -1;
    for (int i = 0; i < n; i++) {
      int h4 = values[i];
      int m = h1 - ((h3 | h1) ^ h3 & 0xDA ^ h1 * h4);
      for (int t = 2; t > 0; t--) h3 -= h2 - m > m ? Integer.highestOneBit(h4) ^ h3 : seed + h2;
      int p = m ^ ((m | seed) ^ m & 0x59 ^ ((m | h2) ^ m & 0x36F));
      int q = h2 - (h2 >>> (seed & 31));
      h2 = q + (p ^ q);
      int r = p ^ (p + p ^ h3 >>> (h2 & 31));
      h1 = r ^ Integer.rotateRight(h3, r & 31);
      // The target value also seeds h3 through seed ^ value, so matches depend on the value
      // searched for.
      if ((Integer.rotateLeft(h2, 14) - h1 ^ h3) == value) {
        resx = i;
      }
    }
    return resx;
  }

  /**
   * Scrambles a single int through fixed arithmetic on seed ^ value, with no loop tied to any
   * input length.
   */
  public int scramble(int value) {
    int h2 = seed ^ value;
    int rev = Integer.reverseBytes(h2);
    int h3 = rev ^ 0xF985AE0;
    int h1 = 261642976 + rev;
    int h4 = h2 - (((h1 | seed) ^ h1 & 0xD4) - ((seed | h2) ^ h2 & 0x1DD));
    int m = Integer.rotateLeft(h4, h1 & 31) - (h1 + h1) ^ h1;
    int s = m ^ (h3 ^ h4) + (Integer.reverse(value) ^ m);
    int t = h4 + ((h4 + h4) * 261 + (Integer.bitCount(seed) ^ h4));
    int u = t - (Integer.bitCount(t) ^ t ^ h3 - seed);
    for (int k = 2; k > 0; k--)
      if (h3 - k == 16) s += s >> (value & 31);
      else s = u ^ h3;
    return Integer.rotateLeft(((h3 | u) ^ h3 & 0x199) - Integer.rotateRight(u, h3 & 31) ^ s, 16) ^ u ^ h3;
  }

  /**
   * Grid fold in which each row is read right to left and null rows are skipped.
   */
  public long digestNested(int[][] values) {
    int h3 = seed;
    int h2 = 261643072;
    int h1 = Integer.reverse(h3) ^ 0xF985B40;
    int rows = values == null ? 0 : Math.min(values.length, 16);
    for (int r = 0; r < rows; r++) {
      if (values[r] == null) continue;
      int cols = Math.min(values[r].length, 16);
      for (int c = 0; c < cols; c++) {
        int val = values[r][cols - 1 - c];
        for (int k = 1; k > 0; k--) {
          Integer.lowestOneBit(h1);
          // With k = 1 both k - 1 terms are zero, so this adds h1 to itself, doubling it.
          h1 += h3 * (k - 1) + (h1 << ((k - 1) & 31));
        }
        h1 ^= h2 * h3 ^ val;
        Integer.lowestOneBit(h3);
        int t = (seed + h1) * 439;
        int u = t - ((t ^ h3) - Integer.rotateRight(h1, h1 & 31));
        h2 = u + ((h3 + u) * 593 - (u >>> (h3 & 31)));
      }
    }
    return (long) (Integer.rotateLeft(h2, 17) - h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
  }

  /**
   * Clamped count-seeded sequence with idx running from total - 1 down to 0.
   */
  public List<Long> cascadeLongs(int n) {
    int h2 = seed ^ n;
    int h3 = 261643364;
    int h1 = Integer.bitCount(h2) ^ 0xF985C64;
    List<Long> res = new ArrayList<>();
    int total = Math.min(64, Math.max(0, n));
    for (int i = 0; i < total; i++) {
      int idx = total - 1 - i;
      // Subtraction binds tighter than >>>, so the whole difference is shifted right unsigned by
      // seed's low five bits.
      int x = h3 - ((h2 << (h1 & 31)) - (Integer.highestOneBit(h3) ^ h2)) >>> (seed & 31);
      int y = h2 - (h2 >> (idx & 31) ^ h2 * h1);
      for (int k = 1; k > 0; k--) {
        x -= (x + idx) * 663 + (y + x) * 87;
        h1 -= y << (y & 31);
      }
      h2 = y - (idx + h1 + x * x);
      Integer.highestOneBit(x);
      for (int k = 3; k > 0; k--) h1 -= h2 ^ h1;
      h3 = x + (h2 - h2 + (h2 - h1));
      long value = (long) (Integer.rotateLeft(h3, 5) - h1 ^ h2) << 32 ^ h3 & 0xFFFFFFFFL;
      res.add(value);
    }
    return res;
  }

  /**
   * Each step subtracts a packed value from sum, so out[i] is the negated running total of the
   * first i + 1 values.
   */
  public long[] rollingLongs(int[] data) {
    int h3 = seed;
    int h1 = 261643136;
    int h2 = Integer.reverseBytes(h3) ^ 0xF985B80;
    int n = data == null ? 0 : Math.min(data.length, 32);
    long[] out = new long[n];
    long sum = 0;
    for (int i = 0; i < n; i++) {
      int v = data[i];
      int sh = h3 & 31;
      int t = h1 - (Integer.rotateLeft(h2, sh) + (h3 ^ h3));
      // h2 ^ h2 cancels, so h2 becomes h3.
      h2 ^= h2 ^ h3;
      Integer.rotateRight(h2, seed & 31);
      for (int k = 3; k > 0; k--) h2 += t >>> sh;
      h1 = t - Integer.rotateRight(t, h2 & 31);
      // The low two bits of h2 ^ h3 decide how the input enters: by xor into h1 (0), by its bit
      // count (1), or not at all, in which case h3 is adjusted instead.
      int choice = (h2 ^ h3) & 3;
      if (choice == 0) h1 ^= v + h3;
      else if (choice == 1) h1 -= Integer.bitCount(v) ^ h3;
      else h3 += Integer.lowestOneBit(h3) ^ h2;
      long r = (long) (Integer.rotateLeft(h1, 9) ^ h3 ^ h2) << 32 ^ h1 & 0xFFFFFFFFL;
      sum -= r;
      out[i] = sum;
    }
    return out;
  }

  /**
   * Forward split of the first 64 characters. A piece ends when bit 2 of the mixed value is clear,
   * and joining the pieces gives the truncated prefix.
   */
  public String[] splitSegments(String s) {
    int h3 = seed;
    int h1 = 261643600;
    int h2 = Integer.bitCount(h3) ^ 0xF985D50;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = h2 ^ h3 + h2;
      h2 = t - c - (t ^ h1);
      h1 ^= h1 - h2;
      h3 += (h1 + h2) * 873 ^ (Integer.highestOneBit(c) ^ h2);
      // In each of two rounds, a comparison against h1 decides whether h2 grows from h3 or has h1
      // ^ h3 subtracted.
      for (int k = 2; k > 0; k--) if (((seed | h2) ^ h2 & 0x398) <= h1) {
        h2 += (h3 + h2) * 499 - (h3 ^ h3);
      } else h2 -= h1 ^ h3;
      cur.append(c);
      if (((Integer.rotateLeft(h1, 8) ^ h3 ^ h2) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * One derived int for each of the first 32 inputs, in input order; the state carries from
   * element to element, so each output also depends on earlier inputs.
   */
  public int[] transformInts(int[] input) {
    int h3 = seed;
    int h1 = 261643466;
    int h2 = Integer.reverse(h3) ^ 0xF985CCA;
    int n = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int msg = input[i];
      int h4 = h3 - ((h3 | msg) ^ h3 & 0xDC ^ h1 * msg);
      h2 = h2 + h1 * h1 + (h1 + h4 + (seed ^ h4));
      h1 -= Integer.rotateRight(h1, h2 & 31) ^ ((h1 | h4) ^ h1 & 0x26D);
      for (int k = 2; k > 0; k--)
        if (h1 - k < h1) h2 += h2 + h1;
        else h1 -= Integer.rotateRight(h4, seed & 31);
      h3 = h4 + h4 * h2;
      if (h2 - h2 > 20) {
        int t = (h3 + h1) * 115 - h2 * msg;
        h3 = t + ((msg ^ t) + (Integer.lowestOneBit(h2) ^ h1));
      } else h2 += (h3 | h3) ^ h3 & 0x175;
      out[i] = Integer.rotateLeft(h1, 10) - h2 ^ h3;
    }
    return out;
  }

  /**
   * Another last-match search over the first 32 entries that returns -1 when nothing matches.
   */
  public int searchIndex(int[] data, int value) {
    int h1 = seed ^ value;
    int h2 = Integer.reverse(h1) ^ 0xF985B7F;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int res = -1;
    for (int i = 0; i < n; i++) {
      int h4 = data[i];
      // Integer.highestOneBit(0) is 0, so this tests whether h1 is non-negative.
      if ((Integer.highestOneBit(0) ^ h1) >= 0) h2 -= 261643135 * h4 ^ (h1 + 261643135) * 701;
      else h1 += (0xF985B7F ^ h2) + (Integer.highestOneBit(0) ^ h1);
      // Precedence makes this (h2 - seed) & 3, giving 0 or 1 for the named cases and 2 or 3 for
      // the default.
      switch (h2 - seed & 3) {
        case 0:
          h1 += (h1 + h1) * 145;
          break;
        case 1:
          h2 = h2 + h1 ^ (seed + h2) * 253;
          break;
        default:
          h2 = (h2 + h1) * 679;
          break;
      }
      int h3 = h2 ^ Integer.highestOneBit(h4);
      int sh = h4 & 31;
      int rot = h1 ^ Integer.rotateRight(h1, sh);
      int bits = h4 | 0xF985B7F;
      h1 = (bits ^ 0x362) - (rot << sh);
      h2 = h3 + (bits ^ 0x30B ^ (seed + h3) * 871);
      if ((Integer.rotateLeft(261643135, 18) + h2 ^ h1) == value) {
        res = i;
      }
    }
    return res;
  }

  /**
   * Combines a, b and seed in a fixed number of steps; a's low five bits also set a shift in the
   * h2 rounds.
   */
  public int combineInts(int a, int b) {
    int h1 = b ^ a ^ seed;
    int h2 = 261643741;
    int h3 = Integer.reverseBytes(h1) ^ 0xF985DDD;
    int h4 = h3 - (h1 - a + (h1 + h3) * 427);
    for (int k = 2; k > 0; k--) {
      h2 = h2 + ((h2 << (a & 31)) + (h1 >>> (h1 & 31))) + ((h1 >>> (seed & 31)) - (h4 - h1));
    }
    int rot = Integer.rotateRight(((h4 << (seed & 31)) + (h2 + h1) ^ h1) + (h4 - h2), h2 & 31);
    return rot - ((seed + rot) * 363 ^ h2 - h2) ^ Integer.rotateLeft(h2, 24) ^ h4;
  }

  /**
   * Splits the first 64 characters read from the end, so pieces come out in reverse text order
   * with reversed characters; a piece ends when the low bit of the mixed value is zero.
   */
  public List<String> chunkString(String s) {
    int h3 = seed;
    int h1 = 261643652;
    int h2 = Integer.reverse(h3) ^ 0xF985D84;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i); // iterate reversed
      int t = h1 ^ Integer.rotateLeft(h1, h3 & 31);
      // (t | t) is t, so the selector is (t ^ (t & 0x33C)) & 3; the mask has both low bits clear,
      // which leaves t & 3.
      switch (((t | t) ^ t & 0x33C) & 3) {
        case 0:
          break;
        case 1:
          Integer.rotateLeft(t, t & 31);
          Integer.rotateRight(t, h2 & 31);
          break;
        default:
          h3 -= (t ^ c) + (h2 ^ seed);
          break;
      }
      h1 = t ^ ((seed | t) ^ t & 0x1A6);
      h2 = (h3 | h3) ^ h3 & 0x222;
      cur.append(c);
      if (((Integer.rotateLeft(h1, 21) + h2 ^ h3) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Passes x through a new HashMixer2's digestInt first, then mixes the result with seed in
   * straight-line steps, so the output depends on that class as well as on seed.
   */
  public int refineValue(int x) {
    HashMixer2 other = new HashMixer2();
    x = other.digestInt(x);
    int y = seed ^ x;
    int h2 = Integer.bitCount(y) ^ 0xF985CA1;
    // Precedence groups this as h2 ^ ((h2 - h2) + (261643425 - x)), which is h2 xored with
    // 261643425 - x.
    int h3 = h2 ^ h2 - h2 + (261643425 - x);
    int h4 = y - h3 * y;
    int h5 = 261643425 + (((y | x) ^ y & 0x124) - (y + 261643425) * 899) + (h3 - x);
    int h6;
    // The comparison uses wrapping subtraction; the first branch also updates h3 before h7 uses
    // it.
    if (h5 - x > h4) {
      h3 -= h4 - seed;
      h6 = h5 - ((Integer.reverse(h4) ^ h4) + x * h4);
    } else h6 = h5 - (((h3 | h5) ^ h3 & 0x3B5) + (h3 << (h4 & 31)));
    int h7 = (h6 + h3) * 471 + (h4 >> (h3 & 31)) ^ h3;
    return h7 ^ (h4 ^ Integer.rotateLeft(h7 - h7 ^ h6, 27));
  }

  /**
   * Straight-line mix of x with seed that branches once, on a rotation of h1 compared with h3.
   */
  public int mixValue(int x) {
    int h1 = seed ^ x;
    int h2 = h1 - (Integer.reverse(h1) ^ 0xF985CF2) ^ (0xF985CF2 ^ h1 - x);
    int h3 = (x + h2) * 739;
    if (Integer.rotateRight(h1, h3 & 31) <= h3)
      h2 = h2 - (Integer.reverse(h2) ^ h3 ^ ((seed | h3) ^ h3 & 0x3C8)) + (Integer.reverse(h1) ^ h3);
    else h3 -= (h1 ^ h2) + (h3 - h3);
    return h3 ^ (Integer.lowestOneBit(h3) ^ h1) ^ (h1 ^ Integer.rotateLeft(h2, 18));
  }

  /**
   * Mixes msg, key and seed; s starts at a fixed constant, and four rounds update y or s depending
   * on the 0x344 mask test.
   */
  public int blendInts(int msg, int key) {
    int h1 = key ^ msg ^ seed;
    int s = 261643667;
    int h2 = Integer.reverseBytes(h1) ^ 0xF985D93;
    int h3 = h2 ^ (h1 + h1) * 163 + (h2 ^ msg);
    int h4 = h1 - (seed ^ h1 ^ (261643667 + seed) * 47);
    int x = h3 + (Integer.rotateRight(h3, h4 & 31) - (h4 + 261643667));
    int y = 261643667 - x;
    for (int i = 4; i > 0; i--)
      if (((s | s) ^ s & 0x344) == s) y ^= (y + y) * 117 - (x + msg) * 921;
      else s -= (y + x) * 685 ^ y * y;
    // The low two bits pick one of four updates.
    int mod = (Integer.lowestOneBit(msg) ^ x) & 3;
    switch (mod) {
      case 0:
        x ^= x >>> (y & 31) ^ x * s;
        break;
      case 1:
        y -= s - y ^ (Integer.lowestOneBit(s) ^ y);
        break;
      case 2:
        s ^= s - s - (s << (msg & 31));
        break;
      case 3:
        s -= (s >> (s & 31)) + Integer.rotateRight(s, y & 31);
        break;
      default:
        y += x * x ^ (x ^ y);
        break;
    }
    return Integer.rotateLeft(s, 28) ^ y ^ x;
  }

  /**
   * Counts the first 32 strings under derived keys: each key is the trimmed string followed by a
   * hex suffix from 0 to 1f, so equal strings at different positions can land on different keys. A
   * null element hashes as 0 and counts under "" plus a suffix, and the LinkedHashMap keeps keys
   * in first-seen order.
   */
  public Map<String, Integer> countStrings(String[] arr) {
    int h3 = seed;
    int h1 = 261643489;
    int h2 = Integer.reverse(h3) ^ 0xF985CE1;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String str = arr[i];
      int l = str == null ? 0 : str.hashCode();
      for (int k = 2; k > 0; k--)
        if (h1 - h3 == 5) h1 += h1 + l;
        else h2 -= (h3 << (h1 & 31)) - (seed + h1) * 277;
      h1 -= l * h1 + (h3 >> (h3 & 31));
      h2 -= (h3 + h3) * 817;
      for (int k = 2; k > 0; k--)
        if ((h2 ^ h2) <= k - 1) h1 -= h2 * h2 - (h2 + h2) * 505;
        else h2 += (h3 | (k - 1)) ^ h3 & 0x232;
      h3 -= h2 ^ h3;
      // Example: " a " trims to "a", and a masked value of 26 appends "1a", giving the key "a1a";
      // values 0..15 add one hex digit and 16..31 add two.
      String key = (str == null ? "" : str.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 11) - h2 ^ h3) & 0x1F);
      Integer cur = out.get(key);
      // A missing key starts at 1; an existing key is incremented.
      out.put(key, cur == null ? 1 : cur + 1);
    }
    return out;
  }

  /**
   * Mixes msg with seed; the selector chooses how m or x is set before four rounds fold ms into m.
   */
  public int shuffleInt(int msg) {
    int x = seed ^ msg;
    int m = 261643593;
    int h1 = Integer.reverse(x) ^ 0xF985D49;
    // Shift binds tighter than &, so this is (x >> (h1 & 31)) & 3.
    int mod = x >> (h1 & 31) & 3;
    switch (mod) {
      case 0:
        m = 261643593 + (h1 ^ h1);
        break;
      case 1:
        x ^= seed * h1;
        break;
      default:
        m = 0xF985D49 ^ (h1 - msg ^ h1 - seed);
        break;
    }
    int ms = x - (h1 + msg) * 337;
    Integer.rotateRight(ms, m & 31);
    for (int k = 4; k > 0; k--) m ^= ms - m;
    int s = h1 + (((seed | ms) ^ ms & 0x106) - (h1 - msg));
    return Integer.rotateLeft(m, 26) - (s + ((s | m) ^ s & 0x2CA)) ^ ms;
  }

  /**
   * Folds the first 64 characters of s, read from the end, into value ^ seed; v carries from step
   * to step, so character order matters.
   */
  public int foldString(String s, int value) {
    int v = value ^ seed;
    int h1 = Integer.reverse(v) ^ 0xF985A97;
    int h2 = 261642903;
    
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    
    for (int i = 0; i < n; i++) {
      v ^= s.charAt(n - 1 - i);
      h2 -= h2 + h2 - seed * v;
      int t = v - ((h2 >>> (v & 31)) + (v + h1));
      h1 ^= h2 - t;
      v = t * h1;
      for (int k = 2; k > 0; k--) {
        int u = h1 - (h2 - v);
        h1 = u + (Integer.rotateRight(v, u & 31) ^ seed * h2);
      }
    }
    
    // By precedence, rotateLeft(h2, 10) - h1 is computed first and then xored with v.
    return Integer.rotateLeft(h2, 10) - h1 ^ v;
  }

  /**
   * Clamped count-seeded sequence with idx counting down; all, h1 and bits carry between steps.
   */
  public List<Long> buildLongs(int count) {
    int all = seed ^ count;
    int h1 = 261642995;
    int bits = Integer.bitCount(all) ^ 0xF985AF3;
    List<Long> res = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      h1 -= all ^ h1;
      bits -= h1 ^ bits;
      switch (((h1 | idx) ^ h1 & 0x2E2) & 3) {
        case 0:
          bits -= h1 * h1;
          break;
        case 1:
          all += bits - idx;
          break;
        case 2:
          h1 -= (seed | h1) ^ h1 & 0x3DA;
          break;
        default:
          h1 -= ((all | bits) ^ all & 0x1ED) ^ bits * bits;
          break;
      }
      for (int k = 4; k > 0; k--)
        if (bits * seed < 10) h1 *= all;
        else bits = (bits ^ h1) + (Integer.reverseBytes(seed) ^ h1);
      all = Integer.rotateRight(h1, idx & 31) ^ bits + bits;
      long value = (long) (Integer.rotateLeft(h1, 30) ^ all ^ bits) << 32 ^ h1 & 0xFFFFFFFFL;
      res.add(value);
    }
    return res;
  }

  /**
   * Same idea as sortInts: derive values from the first 32 entries, then insertion-sort them, with
   * a separate inner loop for each direction.
   */
  public int[] sortIntsCopy(int[] data, boolean descending) {
    int h3 = seed;
    int h2 = 261642998;
    int h1 = Integer.reverse(h3) ^ 0xF985AF6;
    int n = data == null ? 0 : Math.min(data.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = data[i];
      h3 = (h3 ^ h1) + h3 * h1;
      for (int k = 1; k > 0; k--) {
        int t = h3 + h3 * v;
        h3 = t + (h1 + t) * 113;
      }
      for (int k = 4; k > 0; k--) {
        h1 ^= h2 + v + Integer.rotateLeft(h3, h2 & 31);
        h2 -= Integer.rotateRight(h3, k & 31) + ((h1 | k) ^ h1 & 0x119);
      }
      // By precedence, h1 plus the rotated term is shifted right unsigned by h3's low five bits
      // and then xored with v * h3.
      h1 = h1 + (Integer.rotateLeft(h2, h1 & 31) + (h3 - h3)) >>> (h3 & 31) ^ v * h3;
      out[i] = Integer.rotateLeft(h2, 25) + h1 ^ h3;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      int key = out[i], j = i - 1;
      if (descending)
        while (j >= 0 && out[j] < key) {
          out[j + 1] = out[j];
          j--;
        }
      else
        while (j >= 0 && out[j] > key) {
          out[j + 1] = out[j];
          j--;
        }
      // Each key drops into the gap left after the larger neighbours (or the smaller ones, when
      // descending) were shifted right.
      out[j + 1] = key;
    }
    return out;
  }

  /**
   * Copies a map into a new LinkedHashMap in the source's iteration order, renaming each key to
   * prefix + key + a hex string of the mixed state; values become String.valueOf of the originals.
   * A null map returns an empty map, and a null prefix acts as "".
   */
  public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
    int h3 = seed;
    int h2 = 261642755;
    int h1 = Integer.reverseBytes(h3) ^ 0xF985A03;
    Map<String, String> res = new LinkedHashMap<>();
    if (in == null) return res;
    if (prefix == null) prefix = "";
    for (Map.Entry<String, String> e : in.entrySet()) {
      // String.valueOf turns a null key into "null", so the hashing and concatenation below always
      // work on a string.
      String key = String.valueOf(e.getKey());
      int l = key.hashCode();
      int m = h3 + (h3 * h2 - (h3 + h2) * 307);
      int low = Integer.lowestOneBit(l) ^ h1;
      int sh = l & 31;
      h2 = low - Integer.rotateLeft(h2 ^ m * h2, sh);
      for (int k = 3; k > 0; k--)
        if (m << (m & 31) != 18) m -= (Integer.reverseBytes(m) ^ h1) + Integer.rotateRight(m, sh);
        else h1 = Integer.rotateLeft(h1, seed & 31);
      int d = m - (m << (m & 31));
      for (int k = 4; k > 0; k--) {
        h1 += (h2 | h2) ^ h2 & 0x6B ^ Integer.rotateRight(h1, h2 & 31);
        h2 = (h2 >>> (seed & 31)) + Integer.rotateRight(d, k & 31);
      }
      // (d - d) is zero, so h3 becomes h1 shifted left by h2's low five bits.
      h3 = d - d ^ h1 << (h2 & 31);
      // Example: prefix "p", key "k" and a mixed value of 255 give "pkff"; negative values print
      // as eight hex digits. The state carries between entries, so the suffix depends on earlier
      // keys too.
      String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(h2, 15) - h1 ^ h3);
      String newVal = String.valueOf(e.getValue());
      // If two entries build the same new key, the later put replaces the earlier value.
      res.put(newKey, newVal);
    }
    return res;
  }

  /**
   * Straight-line mix of x with seed; the low two bits of lowestOneBit(y) ^ s pick one of four
   * updates before the final combine.
   */
  public int reduceInt(int x) {
    int value = seed ^ x;
    int h2 = 261643387;
    int h3 = Integer.reverse(value) ^ 0xF985C7B;
    for (int k = 4; k > 0; k--) h2 += Integer.rotateRight(h3, h3 & 31) > h3 ? h2 >>> (h2 & 31) : h3 - h2 ^ (h3 ^ value);
    int h1 = h2 + ((h3 ^ x) + Integer.rotateRight(h3, h3 & 31));
    int m = h3 ^ ((value | x) ^ value & 0x320) + (h3 ^ h3);
    int s = m + (Integer.rotateRight(value, value & 31) - (value - m));
    int y = (h1 | s) ^ s & 0x296 ^ s - x;
    switch ((Integer.lowestOneBit(y) ^ s) & 3) {
      case 0:
        value = (value | s) ^ s & 0x108;
        break;
      case 1:
        y = Integer.rotateLeft(y, x & 31);
        break;
      case 2:
        value = y - x;
        break;
      case 3:
        s += (value + x) * 813 + (Integer.reverse(s) ^ s);
        break;
      default:
        y -= value + value - Integer.rotateLeft(y, x & 31);
        break;
    }
    return Integer.rotateLeft(y + (s - x ^ seed + s), 17) - s ^ value;
  }

  /**
   * One derived int for each of the first 32 elements; only the low five bits of each input enter
   * the state, as the shift applied to h2.
   */
  public int[] accumulateInts(int[] a) {
    int h3 = seed;
    int h1 = 261643119;
    int h2 = Integer.reverseBytes(h3) ^ 0xF985B6F;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      h1 += (h3 >>> (h3 & 31)) + (h2 >> (a[i] & 31));
      h3 -= (Integer.reverse(h3) ^ h1) - (h2 - h1);
      // xoring h1 with a value leaves it unchanged only when that value is zero, so the test holds
      // whenever reverseBytes(seed) is non-zero.
      if ((Integer.reverseBytes(seed) ^ h1) != h1)
        h3 = h3 - ((h1 << (seed & 31)) - (h3 + h1)) - Integer.rotateLeft(h2, seed & 31);
      else h1 ^= h1 - h3 - (Integer.highestOneBit(h2) ^ h3);
      h2 += h3 + h1 - (seed + h3);
      out[i] = Integer.rotateLeft(h1, 23) ^ h3 ^ h2;
    }
    return out;
  }

  /**
   * Forward split of the first 64 characters; a piece ends when bits 1 and 2 of the mixed value
   * are both clear.
   */
  public String[] splitBreaks(String s) {
    int h3 = seed;
    int h2 = 261643443;
    int h1 = Integer.bitCount(h3) ^ 0xF985CB3;
    if (s == null) s = "";
    int n = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t;
      if (h3 - c == h1) {
        t = seed * h1;
        h1 += Integer.rotateLeft(t, t & 31);
      } else t = h3 - ((h3 << (seed & 31)) + ((seed | h1) ^ h1 & 0xD3));
      h1 -= Integer.rotateLeft(t, h1 & 31);
      int h4 = t + h1 + (h1 - h2) ^ h2;
      h3 = Integer.rotateRight(h4, h4 & 31) ^ ((seed | h4) ^ h4 & 0x3D6);
      h2 = h4 + h1 - (h4 + h3);
      cur.append(c);
      if (((Integer.rotateLeft(h2, 28) ^ h3 ^ h1) & 6) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Grid fold that reads each row right to left, skips null rows, and packs h1 into the low word.
   */
  public long digestAlt(int[][] grid) {
    int h3 = seed;
    int h1 = 261643421;
    int h2 = Integer.bitCount(h3) ^ 0xF985C9D;
    int n = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < n; r++) {
      if (grid[r] == null) continue;
      int m = Math.min(grid[r].length, 16);
      for (int c = 0; c < m; c++) {
        int x = grid[r][m - 1 - c];
        int t = h3 ^ h2 * h1;
        int u = h2 ^ (Integer.rotateLeft(h2, x & 31) ^ h1 * seed);
        h1 += h1 - t + (seed + u) * 865;
        for (int k = 3; k > 0; k--) t -= (t + h1) * 637 - (t + t) * 567;
        h2 = u - (t * x + Integer.rotateLeft(u, seed & 31));
        // t * h1 > h1 compares after wrapping multiplication.
        if (t * h1 > h1) {
          Integer.rotateRight(h1, t & 31);
          Integer.highestOneBit(h1);
          h1 += h2 - x ^ (h2 ^ h1);
        }
        h3 = Integer.highestOneBit(h1) ^ h2;
      }
    }
    return (long) (Integer.rotateLeft(h1, 11) - h2 ^ h3) << 32 ^ h1 & 0xFFFFFFFFL;
  }

  /**
   * Grid fold with each row read right to left and h2 packed into the low word.
   */
  public long digestThird(int[][] grid) {
    int h3 = seed;
    int h2 = 261642754;
    int h1 = Integer.reverseBytes(h3) ^ 0xF985A02;
    int n = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < n; r++) {
      if (grid[r] == null) continue;
      int m = Math.min(grid[r].length, 16);
      for (int c = 0; c < m; c++) {
        int x = grid[r][m - 1 - c];
        for (int t = 2; t > 0; t--) h2 ^= (seed ^ h3) - (h3 + h3);
        // A negative h3 never passes, because the unsigned shift makes it non-negative or leaves
        // it equal; a positive h3 passes whenever x's low five bits are non-zero.
        if (h3 >>> (x & 31) < h3) h2 = h1 - h3;
        else h1 += h1;
        int y = h2 + (h3 - h2 - (h2 - x));
        h3 ^= (h1 | y) ^ h1 & 0xE2 ^ Integer.rotateRight(h1, seed & 31);
        h2 = y - ((Integer.highestOneBit(x) ^ h1) + (h1 + h1) * 605);
      }
    }
    return (long) (Integer.rotateLeft(h2, 20) ^ h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
  }

  /**
   * Folds the first 32 longs; each enters as (int) (v ^ v >>> 32), the xor of its high and low
   * words, so 0x0000000100000002 folds to 3.
   */
  public long foldLongs(long[] data) {
    int h3 = seed;
    int h2 = 261643587;
    int h1 = Integer.bitCount(h3) ^ 0xF985D43;
    int n = data == null ? 0 : Math.min(data.length, 32);
    for (int i = 0; i < n; i++) {
      long v = data[i];
      int[] g = new int[2];
      int sh = h2 & 31;
      g[0] = Integer.rotateLeft(h1, sh);
      g[1] = h1 * h3;
      for (int k = 0; k < 2; k++) {
        int part = g[k];
      }
      int t = ((h3 | h2) ^ h3 & 0x263) - (Integer.reverseBytes(h2) ^ h2) + (int) (v ^ v >>> 32);
      h1 = t - (Integer.highestOneBit(h3) ^ h3 ^ t - h2);
      int u = h3 + (h3 << sh);
      h3 = u - (h2 - h1 - (u + h2) * 933);
      // In each of the two rounds, the first update runs unless seed ^ h2 equals the round number
      // k.
      for (int k = 0; k < 2; k++)
        if ((seed ^ h2) != k) h2 += Integer.bitCount(h3) ^ h1;
        else h3 ^= (h2 + k) * 813 + (h1 + h3) * 533;
    }
    return (long) (Integer.rotateLeft(h2, 3) - h1 ^ h3) << 32 ^ h2 & 0xFFFFFFFFL;
  }

  /**
   * Derives values from the first 32 entries, then orders them with selection sort in the chosen
   * direction.
   */
  public int[] selectionSort(int[] a, boolean descending) {
    int h3 = seed;
    int h2 = 261643579;
    int h1 = Integer.bitCount(h3) ^ 0xF985D3B;
    int n = a == null ? 0 : Math.min(a.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = a[i];
      // Shift binds tighter than &: once v's low five bits are 2 or more, the two low bits are
      // shifted-in zeros and mod is 0, so for v = 5 the case-0 update runs.
      int mod = h1 << (v & 31) & 3;

      switch (mod) {
        case 0:
          h2 += h2 - h2 ^ (h1 + h3) * 359;
          break;
        case 1:
          h3 = h3 & 0x21F ^ (h3 | h2);
          break;
        default:
          h1 ^= seed ^ h2;
      }
      int t = h3 + (h3 - v + Integer.rotateRight(h3, seed & 31));
      int u = t ^ (Integer.reverse(h1) ^ t) - (seed ^ h1);
      h2 += (Integer.reverse(v) ^ h2) - (h2 - v);
      h3 = u + (h1 + h2 ^ ((seed | u) ^ u & 0x12E));
      for (int k = 3; k > 0; k--)
        h1 = h1 - (Integer.rotateLeft(h1, seed & 31) + h3 * v) + h3 + (Integer.reverse(h3) ^ h3);
      out[i] = Integer.rotateLeft(h2, 27) - h1 ^ h3;
    }
    // Selection sort
    for (int i = 0; i < n; i++) {
      int pickIdx = i, j = i + 1;
      for (; j < n; j++) {
        // The strict comparison keeps the first extreme value found, so a later equal value does
        // not replace it.
        boolean cond = descending ? (out[j] > out[pickIdx]) : (out[j] < out[pickIdx]);
        if (cond) pickIdx = j;
      }
      // The swap also runs when pickIdx equals i, which leaves out unchanged.
      int tmp = out[i];
      out[i] = out[pickIdx];
      out[pickIdx] = tmp;
    }
    return out;
  }

  /**
   * Clamped count-seeded sequence with idx counting down; h1 keeps its start value, and only h2
   * and h3 evolve.
   */
  public List<Long> sequenceTail(int count) {
    int h1 = seed ^ count;
    int h2 = 261643048;
    int h3 = Integer.bitCount(h1) ^ 0xF985B28;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      int idx = n - 1 - i;
      Integer.rotateRight(h1, h3 & 31);
      for (int k = 4; k > 0; k--) h2 += Integer.rotateRight(h3, h2 & 31);
      h2 += h3;
      h3 = (h3 ^ (h3 * h3 ^ (Integer.reverseBytes(idx) ^ h3))) + (((seed | h1) ^ h1 & 0x2E6) - (h2 + h2));
      for (int k = 3; k > 0; k--) h3 = h3 + (Integer.rotateRight(h1, idx & 31) ^ (h3 ^ h3)) ^ h2 - h1;

      // Same packing as the other sequences, with h2 in the low word.
      long outval = (long) (Integer.rotateLeft(h2, 25) + h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;

      out.add(outval);
    }
    return out;
  }
}
