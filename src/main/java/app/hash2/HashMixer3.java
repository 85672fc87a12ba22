/*
 * Computes seeded bit-mixing results over single ints, int arrays, a 16 by 16 int grid, longs,
 * doubles, bytes, strings and string maps, all starting from the public seed field. Each method
 * builds its own local words from seed, fixed constants and sometimes a salt, count or target,
 * folds the input in one element at a time, and then packs, truncates or reduces the final words
 * into its result. No method writes seed or keeps state between calls, so results depend only on
 * seed, the arguments and, in mixIntWithHelper, the HashMixer4 result. Inputs are capped at 32
 * array elements, 64 characters, 64 generated longs or 16 by 16 grid cells, and null arrays,
 * strings, grids and maps count as empty. Several results are shaped further: text is split at
 * mix-chosen boundaries, map keys get hex suffixes, and values are sorted, grouped, bucketed or
 * reduced through a Euclidean gcd.
 */
package app.hash2;

import app.hash2.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * All per-call state lives in method locals, so one instance can serve many calls and gives
 * reproducible results as long as seed is left unchanged.
 */
public final class HashMixer3 {
  public final long key = 768430747L;
  /**
   * Mutable seed read by every method below; assigning a new value changes all later hashes, hex
   * suffixes, chunk boundaries, bucket choices and sort inputs.
   */
  public int seed = 730315;

  /**
   * Hashes at most a 16 by 16 corner of the grid, row by row, into a long. Each row is capped on
   * its own, so a 20-row grid whose rows hold 3 ints visits 16 × 3 = 48 cells. Each cell is
   * multiplied into h2, and h2 then drives h1 and state for the next cell, so cell order matters.
   */
  public long hashIntGrid(int[][] grid) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h1 = 768431451;
    int h2 = bitCount ^ 0x2dcd555b;
    // A null grid gives zero rows, and the result then comes only from the seed-derived starting
    // words; null rows are skipped below.
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = grid[i][j];
        // These four rounds use only seed and the words left by earlier cells, so they run before
        // the current cell value has any effect.
        for (int k = 0; k < 4; k++) {
          h1 -= (state ^ h1) - (state >> (seed & 0x1f));
          state += h2 - h1;
        }
        for (int k = 0; k < 4; k++) {
          state = h2 - seed - (h1 << (h1 & 0x1f));
        }
        int scaled = v * h2;
        int seedValue = seed;
        int mixed = scaled - (h2 + seedValue ^ ((state | scaled) ^ state & 0x142));
        h2 = (h2 ^ ((mixed | h2) ^ mixed & 0x178 ^ (mixed + state) * 185)) + ((state << (seedValue & 0x1f)) + (mixed + mixed));
        h1 = seedValue * mixed ^ mixed;
      }
    }
    // The widened int shifted left 32 places fills the high word, and the unsigned mask keeps h1
    // in the low word without sign bits; a high mix of 1 with h1 of -1 gives 0x00000001FFFFFFFF.
    return (long) (Integer.rotateLeft(h1, 8) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Folds the same capped grid window as hashIntGrid, with different starting constants and a
   * rotation-based round, and packs the result the same way with h1 as the low word. The first
   * branch runs only when h1 × t, after wrapping, equals state; otherwise h1 is reduced by a mix
   * of state and t.
   */
  public long foldIntGrid(int[][] grid) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h1 = 768431125;
    int h2 = bitCount ^ 0x2dcd5415;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = grid[i];
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = grid[i][j];
        // state is rebuilt from h1 and the cell each time, so the previous cell's state carries
        // over only through h1 and h2.
        state = Integer.rotateRight(h1 ^ v, h2 & 0x1f);
        int shift = h1 & 0x1f;
        Integer.rotateRight(h1, shift);
        for (int k = 0; k < 2; k++) {
        }
        int seedValue = seed;
        int t = state + seedValue - (seedValue ^ state);
        if (h1 * t == state) {
          state += Integer.rotateLeft(h1, v & 0x1f) + (t + h1);
          t += h1 << (seed & 0x1f) ^ ((h1 | state) ^ h1 & 0x1d0);
        } else {
          h1 -= state - t ^ Integer.rotateRight(state, shift);
        }
        // h1 is shifted arithmetically, so for a negative h1 the bits shifted in are ones.
        h2 = t - ((h1 >> (state & 0x1f)) - (state + h1));
      }
    }
    return (long) (Integer.rotateLeft(h1, 9) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Builds a list of pseudo-random longs, with count clamped to 0 to 64, so a negative count gives
   * an empty list and 100 gives 64 entries. Both the starting h1 = seed ^ count and the countdown
   * value reversed depend on count, so asking for 5 entries need not give the first 5 entries of a
   * 10-entry list.
   */
  public List<Long> expandToLongs(int count) {
    int h1 = seed ^ count;
    int bitCount = Integer.bitCount(h1);
    int h2 = 768431173;
    int h3 = bitCount ^ 0x2dcd5445;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      // reversed counts down from n - 1 to 0; for a count of 3 it takes the values 2, 1 and 0.
      int reversed = n - 1 - i;
      for (int k = 0; k < 2; k++) {
        if (((seed | h3) ^ h3 & 0x1e6) < 19) {
          h2 = (h3 | reversed) ^ h3 & 9;
        } else {
          h1 ^= (h2 + h1) * 569 - (Integer.bitCount(h3) ^ h2);
        }
      }
      int mixed = seed * h2 ^ (h2 + h1) * 447;
      int step = h2 ^ h2 - reversed;
      if ((h1 + mixed) * 139 == h1) {
        h3 = (Integer.reverseBytes(reversed) ^ step) + (mixed + reversed);
        step ^= (seed ^ step) - (h1 ^ h1);
      } else {
        h3 = Integer.bitCount(mixed) ^ step ^ (Integer.reverse(step) ^ step);
      }
      int folded = step ^ (h3 + h3) * 983;
      h2 = folded - Integer.rotateLeft(h1, folded & 0x1f);
      // Each long holds the final mix in its high word and h2 as the unsigned low word, and
      // Long.valueOf boxes it for the list.
      out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 2) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 elements at which the running mix of all elements so
   * far equals target, or -1 when nothing matches or arr is null or empty. The test compares the
   * mix, not the element, so an element equal to target is not a match by itself.
   */
  public int indexOfMixed(int[] arr, int target) {
    int h1 = seed ^ target;
    int reverseBytes = Integer.reverseBytes(h1);
    int h2 = 768431180;
    int h3 = reverseBytes ^ 0x2dcd544c;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int index = -1;
    // The loop does not stop at a match; a later match overwrites index, so with matches at 2 and
    // 7 the result is 7.
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      h1 += Integer.rotateLeft(h2, h1 & 0x1f) ^ v;
      for (int k = 0; k < 2; k++) {
        h2 = h2 + (h1 + h3) ^ seed * h3 + (h1 >> (h1 & 0x1f));
      }
      h3 += h2 ^ h3;
      h2 += seed + h2 - (Integer.reverseBytes(h2) ^ h3);
      if ((Integer.rotateLeft(h2, 1) + h3 ^ h1) == target) {
        index = i;
      }
    }
    return index;
  }

  /**
   * Splits the first 64 characters into chunks while walking them from the end backwards, so each
   * chunk holds characters in reverse order and joining all chunks gives the reversed prefix; for
   * "abc" the characters are appended as c, b, a. A chunk closes whenever bits 0 and 2 of the
   * mixed value are both zero.
   */
  public String[] splitChunks(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h1 = 768431578;
    int h2 = reverse ^ 0x2dcd55da;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      // k runs 2 then 1, so product is first h2 doubled and then h2 itself, with wrapping.
      for (int k = 2; k > 0; k--) {
        int product = h2 * k;
        if (product == h1) {
          h2 = ((h1 | state) ^ h1 & 0x87) - (h1 - c);
        } else {
          state = state * h1 - product;
        }
      }
      state ^= state + state;
      h2 = h2 ^ (h2 ^ h2) + h1 * h2 ^ Integer.reverse(seed) ^ (Integer.lowestOneBit(state) ^ state);
      for (int k = 2; k >= 0; k--) {
        state += Integer.reverseBytes(seed) ^ h2;
        h1 += ((h1 | h2) ^ h1 & 0xf) + ((state | k) ^ state & 0x389);
      }
      h1 ^= h2 + h1 + (h1 >> (c & 0x1f));
      cur.append(c);
      if ((5 & (Integer.rotateLeft(h1, 5) - h2 ^ state)) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Characters after the last boundary form a final chunk. Every chunk gets a character before
    // any boundary test, so no chunk is empty, and a null or empty text returns an empty array.
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks.toArray(new String[0]);
  }

  /**
   * Copies the map into a new insertion-ordered map whose keys are prefix, then the key text, then
   * an unpadded lowercase hex suffix of 1 to 8 digits. Values pass through String.valueOf, so a
   * null value becomes the text null, and so does a null key. The mix carries over between
   * entries, so each suffix depends on every entry before it in the input's iteration order. If
   * two entries produce the same new key, the later one replaces the earlier.
   */
  public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h1 = 768430941;
    int h2 = reverse ^ 0x2dcd535d;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map returns an empty map rather than null; a null prefix counts as empty.
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int keyHash = key.hashCode();
      int combined = state ^ h2;
      int h3;
      // The first branch runs only when the key's String.hashCode equals state ^ h2, and it stirs
      // h1 by rotation; otherwise h3 takes keyHash in directly.
      if (combined == keyHash) {
        h3 = seed ^ h1 ^ combined;
        h1 ^= Integer.rotateLeft(h1, h3 & 0x1f);
      } else {
        h3 = state + (h2 + keyHash ^ h2 - h1);
      }
      int t1 = (h3 + h2) * 203;
      int t2 = h1 + t1;
      int t3 = h2 ^ t2 * 565;
      int t4 = t3 - (((t1 | t3) ^ t1 & 0x394) + t2 * 659);
      state = t1 ^ (Integer.bitCount(keyHash) ^ t4);
      for (int k = 0; k < 3; k++) {
        h1 += Integer.rotateRight(state, state & 0x1f) - (t4 + keyHash) * 203;
        state ^= seed * h1;
      }
      h2 = t4 - (Integer.rotateRight(state, t4 & 0x1f) ^ t4 * t4);
      // Integer.toHexString prints the suffix as unsigned, so 255 gives ff and -1 gives ffffffff.
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(h1, 29) ^ state ^ h2), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes up to 32 longs into one long, one element per round. Longs whose two halves XOR to the
   * same int feed identical input to the mix. The high word of the result is the final mix and the
   * low word is h1.
   */
  public long hashLongs(long[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h1 = 768431236;
    int h2 = reverseBytes ^ 0x2dcd5484;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long lv = values[i];
      // Each long is folded to an int by XORing its halves; for 0x0000000100000002 the fold gives
      // 1 ^ 2 = 3.
      int v = (int) (lv ^ lv >>> 32);
      switch (h1 - h1 & 3) {
        case 0:
          h2 = Integer.rotateLeft(state, h1 & 0x1f) - (Integer.highestOneBit(h2) ^ state);
          break;
        case 1:
          h1 ^= h2 >> (h2 & 0x1f) ^ (state + state) * 939;
          break;
        default:
          h1 += h2 * state + (Integer.lowestOneBit(v) ^ h2);
          break;
      }
      int shift = v & 0x1f;
      int t = h2 - ((h2 >> shift) + v * h1);
      // h1 is XORed with seed again for every element, and then the four rounds add the same
      // amount four times, because t and seed do not change inside that loop.
      h1 ^= seed;
      for (int k = 0; k < 4; k++) {
        h1 += Integer.reverse(seed) ^ t ^ t - seed;
      }
      h2 = t ^ h1 + h1;
      state = state + ((h1 >>> (state & 0x1f)) + Integer.rotateLeft(h1, shift)) + (h2 - h2 - ((h2 | h2) ^ h2 & 0x152));
    }
    return (long) (Integer.rotateLeft(h1, 23) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Gives one output byte per input byte for at most the first 32 bytes, each the low 8 bits of a
   * mix of salt, seed and all earlier bytes; a null array gives an empty array. h1 and h3 start
   * from salt ^ seed, so another salt starts the stream from different words.
   */
  public byte[] mixBytes(byte[] data, int salt) {
    int h1 = salt ^ seed;
    int reverse = Integer.reverse(h1);
    int h2 = 768431299;
    int h3 = reverse ^ 0x2dcd54c3;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      h2 = h3 << (h3 & 0x1f) ^ h3 - b ^ h2;
      h3 = h2 * h2 - (h2 - b);
      // The addition runs before the mask, so the switch uses the low two bits of h3 + h1, and
      // values 2 and 3 both go to the default branch.
      switch (h3 + h1 & 3) {
        case 0:
          h3 ^= (h1 + h2) * 859 - seed * h1;
          break;
        case 1:
          h2 += Integer.reverseBytes(h3) ^ h1 ^ (h3 ^ h2);
          break;
        default:
          h2 = h1 - h3 - (h2 + seed);
          break;
      }
      // The cast keeps only the low 8 bits, so a mix of 0x1FF becomes -1 as a byte.
      out[i] = (byte) (Integer.rotateLeft(h2, 16) + h3 ^ h1);
    }
    return out;
  }

  /**
   * Multiplies each of up to 32 doubles by a factor taken from the mix. The numerator (mix & 0x7f)
   * + 1 lies in 1 to 128, and the denominator |h2| + 1 is at least 1, so the factor is positive
   * and at most 128 and signs are kept. A numerator of 1 with h2 of 0 leaves the value unchanged;
   * NaN stays NaN and zero stays zero.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h1 = 768431641;
    int h2 = bitCount ^ 0x2dcd5619;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE 754 pattern enter the mix, so two doubles that differ
      // only in their upper 32 bits give the same factor from the same prior state.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = state ^ h2 - bits;
      for (int k = 0; k < 2; k++) {
        int seedValue = seed;
        h1 += (t >> (seedValue & 0x1f)) - (t + h2);
        t += (h2 >>> (seedValue & 0x1f)) + (t + t);
      }
      h2 += (h1 | h1) ^ h1 & 0x29b;
      h1 = h1 * t ^ (bits ^ h2);
      state = t - h2;
      // h2 is widened to double before Math.abs, so an h2 of Integer.MIN_VALUE gives 2147483648.0
      // instead of staying negative.
      out[i] = values[i] * (((Integer.rotateLeft(h1, 5) - h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
    }
    return out;
  }

  /**
   * Returns running totals made by subtracting one 64-bit word per element from an accumulator
   * that starts at zero. So out[0] is minus the first word, and out[i] - out[i-1] is minus word i,
   * with wrapping on long overflow. Each word has mixed in its low 32 bits and the rotated mix in
   * its high 32 bits.
   */
  public long[] cumulativeLongs(int[] values) {
    int state = seed;
    int h1 = 0x2dcd552a ^ Integer.reverse(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int seedValue = seed;
      int t = h1 - ((h1 ^ seedValue) - ((v | state) ^ state & 0x230));
      Integer.rotateRight(state, seedValue & 0x1f);
      int shift = state & 0x1f;
      int mixed = Integer.rotateLeft(state, shift) ^ seed * state;
      // The rotation equals t only when t is unchanged by rotating by shift, for example when
      // shift is 0 or t is 0 or -1.
      if (Integer.rotateLeft(t, shift) == t) {
        h1 = (Integer.reverse(seed) ^ state) + ((t | state) ^ state & 0x333);
      } else {
        h1 = t - seed;
      }
      // This is the only place state changes, and each element clears its highest set bit: 6
      // becomes 2 and then 0. Once state is zero it stays zero, so later elements see a state of 0
      // and a shift of 0.
      state ^= Integer.highestOneBit(state);
      acc -= mixed & 0xffffffffL ^ (long) (Integer.rotateLeft(mixed, 12) + h1 ^ state) << 32;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Splits text like splitChunks, reading the first 64 characters from the end backwards, but with
   * its own mix. A chunk ends when bits 0 and 2 of the mixed value are both zero, and any leftover
   * characters form a last chunk.
   */
  public String[] splitTokens(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h1 = 768430847;
    int h2 = reverse ^ 0x2dcd52ff;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // shifts holds three shift amounts for this character, and only their low 5 bits are used.
      int[] shifts = new int[3];
      char c = s.charAt(n - 1 - i);
      h2 += state * h1 + ((h1 | h1) ^ h1 & 0xce);
      shifts[0] = h2 - c;
      shifts[1] = h2 + state;
      shifts[2] = h1 >> (state & 0x1f);
      for (int k = 0; k < 3; k++) {
        // Each round sets h1 to its own unsigned right shift by the low 5 bits of the next amount,
        // so three shifts of 10 leave just the top 2 of its 32 bits.
        h1 = h1 - h1 + (h1 >>> (shifts[k] & 0x1f));
      }
      int t = h1 - (state + c) * 43;
      h1 = t ^ ((t | state) ^ t & 0x28f);
      cur.append(c);
      if (((Integer.rotateLeft(h1, 4) - h2 ^ state) & 5) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks.toArray(new String[0]);
  }

  /**
   * Rewrites map keys like hashMapKeys, as prefix, key text and hex suffix, with a different
   * mixing round. Output order follows the input map's iteration, and a later duplicate key
   * overwrites an earlier one.
   */
  public Map<String, String> hashMapKeysAlt(Map<String, String> map, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h1 = 768431244;
    int h2 = reverseBytes ^ 0x2dcd548c;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int keyHash = key.hashCode();
      for (int k = 0; k < 4; k++) {
        // state does not change inside this loop, so all four rounds take the same branch. The
        // test depends on overflow: state 5 gives 10 > 5, but 1073741824 doubles to
        // Integer.MIN_VALUE and fails.
        if (state + state > state) {
          h1 -= h2 << (keyHash & 0x1f);
        } else {
          h2 += state >> (h2 & 0x1f);
        }
      }
      int hashShift = keyHash & 0x1f;
      int temp = h1 + Integer.rotateRight(h2, hashShift);
      int tempShift = temp & 0x1f;
      int t1 = h2 * keyHash ^ Integer.rotateLeft(h2, tempShift);
      int t2 = t1 ^ (t1 * t1 ^ state * t1);
      // This is a signed comparison, so any negative t2 ^ state goes to the else branch and
      // rewrites state.
      if ((t2 ^ state) > 30) {
        int t3 = t2 ^ Integer.rotateRight(temp, hashShift) + t2 * t2;
        t2 = t3 - (t3 + keyHash ^ (Integer.highestOneBit(state) ^ state));
      } else {
        state ^= (t2 + t2) * 619 ^ (Integer.lowestOneBit(keyHash) ^ state);
      }
      h2 = t2 ^ (state * temp ^ t2 >> (seed & 0x1f));
      h1 = temp - ((keyHash + state) * 849 ^ state << tempShift);
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(h1, 25) + h2 ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns the gcd of two positive longs taken from a and b, XORed with a mix of a, b and seed. x
   * and y are |a| and |b| computed in long, so Integer.MIN_VALUE gives 2147483648 instead of
   * overflowing. Each then gets a low byte of the mix plus 1, which keeps both at least 1, so the
   * loop ends and the gcd is at least 1.
   */
  public long gcdMix(int a, int b) {
    int mixed = a ^ b ^ seed;
    int h1 = 0x2dcd5472 ^ Integer.bitCount(mixed);
    int h2 = seed ^ h1 ^ ((mixed | h1) ^ mixed & 0x138);
    // Each of three rounds either resets h2 from mixed and a or mixes it with its own square,
    // depending on whether rotating h2 leaves it no smaller.
    for (int i = 0; i < 3; i++) {
      if (Integer.rotateLeft(h2, h1 & 0x1f) >= h2) {
        h2 = mixed + a;
      } else {
        h2 ^= h2 * h2;
      }
    }
    int t = h2 ^ h2 - h1 - (Integer.lowestOneBit(h1) ^ h2);
    int h3 = t - t ^ ((seed | mixed) ^ mixed & 0x2fe);
    long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
    long y = Math.abs((long) b) + (h3 & 0xff) + 1L;
    // Euclidean algorithm
    while (y != 0) {
      // Each step replaces (x, y) by (y, x % y); for 12 and 18 the pairs go (18, 12), (12, 6), (6,
      // 0), leaving the gcd 6 in x.
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    // The int on the right is sign-extended to long before the XOR, so a negative mix sets all 32
    // high bits of the result.
    return x ^ (mixed ^ Integer.rotateLeft(h3, 21) + h1);
  }

  /**
   * Byte mixer shaped like mixBytes but with different update rules; it returns at most 32 bytes,
   * each the low 8 bits of a mix of salt, seed and earlier bytes.
   */
  public byte[] mixBytesAlt(byte[] data, int salt) {
    int h1 = salt ^ seed;
    int reverseBytes = Integer.reverseBytes(h1);
    int h2 = 768431248;
    int h3 = reverseBytes ^ 0x2dcd5490;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      h3 = h3 ^ h1 - h2 + h2 * h2 ^ h2 - h1 + (h2 - h2);
      int t = h2 & 0x17c ^ (h2 | h2);
      int seedValue = seed;
      h2 = t + ((t | seedValue) ^ t & 0x238);
      h1 -= (h1 + h3) * 561;
      // The difference h1 - seed may wrap, and the test is on the wrapped signed value, so any
      // negative difference counts as below 9.
      if (h1 - seedValue < 9) {
        h2 -= ((h2 | h2) ^ h2 & 0x2d6) + (h1 - b);
        h1 ^= Integer.rotateLeft(h1, h2 & 0x1f) - (seed + h1);
      } else {
        h3 ^= h1 + h2;
      }
      // The cast keeps only the low 8 bits of the final mix.
      out[i] = (byte) (Integer.rotateLeft(h2, 19) + h3 ^ h1);
    }
    return out;
  }

  /**
   * Another byte mixer of the same shape, giving at most 32 bytes, each the low 8 bits of rotated
   * h2 XOR h1 XOR h3. h3 is reset to h2 + h1 after every byte.
   */
  public byte[] mixBytesSecond(byte[] data, int salt) {
    int h1 = salt ^ seed;
    int bitCount = Integer.bitCount(h1);
    int h2 = 768431046;
    int h3 = bitCount ^ 0x2dcd53c6;
    int n = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[n];
    for (int i = 0; i < n; i++) {
      byte b = data[i];
      // b is a signed byte, so input bytes 0x80 to 0xFF enter the products as -128 to -1.
      int product = h2 * b;
      int t1 = h3 + ((h2 >> (h3 & 0x1f)) + product);
      int t2 = h1 ^ (h1 * h2 ^ h2 - b);
      int seedValue = seed;
      int t3;
      // h2 ^ seed differs from h2 exactly when seed is nonzero, so this branch choice depends only
      // on seed.
      if ((h2 ^ seedValue) != h2) {
        t3 = t1 + h2 ^ ((seedValue | t1) ^ t1 & 0x187) ^ t1;
        t2 = b + h2 + product;
      } else {
        t3 = t1 ^ (h2 ^ t2);
      }
      int t4 = t2 ^ t3 - t2 + (Integer.lowestOneBit(t2) ^ t3);
      // Two rounds fold t4 and t3 into h2, subtracting seed each time.
      for (int k = 0; k < 2; k++) {
        h2 = h2 + (h2 - seed - ((t4 | h2) ^ t4 & 0xaf)) - ((t4 | t3) ^ t4 & 0x223);
      }
      h1 = t4 + (t3 >> (t3 & 0x1f) ^ (seed ^ h2));
      h3 = h2 + h1;
      out[i] = (byte) (Integer.rotateLeft(h2, 7) ^ h1 ^ h3);
    }
    return out;
  }

  /**
   * Splits the first 64 characters in forward order, so joining the returned list gives that
   * prefix back unchanged. A chunk ends when bits 1 and 2 of the mix are both zero, and the list
   * itself is returned rather than an array.
   */
  public List<String> splitChunkList(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h1 = 768431371;
    int h2 = reverse ^ 0x2dcd550b;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = h1 + (h2 + state);
      for (int k = 2; k > 0; k--) {
        // The comparison is signed, so a rotation that sets the top bit counts as below 29.
        if (Integer.rotateLeft(state, k & 0x1f) >= 29) {
          h2 += Integer.highestOneBit(h2) ^ t ^ (Integer.lowestOneBit(t) ^ h2);
        } else {
          h2 -= (seed + state) * 649 + (t - h2);
        }
      }
      h2 += t - h2 ^ ((t | h2) ^ t & 0x8a);
      // t - (t + state) wraps to the negation of state, so for a state of 5, h1 becomes -5.
      h1 = t - (t + state);
      int u = state + Integer.rotateLeft(h1, state & 0x1f);
      state = u ^ h2 - u + (Integer.reverseBytes(u) ^ h2);
      cur.append(c);
      if (((Integer.rotateLeft(h1, 2) ^ state ^ h2) & 6) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks;
  }

  /**
   * Hashes up to 32 longs into one long with a short round per element, folding each long to the
   * XOR of its halves as hashLongs does. The high word is the final mix and the low word is h1.
   */
  public long hashLongsAlt(long[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h1 = 768431607;
    int h2 = reverse ^ 0x2dcd55f7;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long lv = values[i];
      // state is updated from h1 and h2 before this element is folded in, so each value reaches
      // state only at the next element, and the last value never reaches it.
      state = (state + state) * 125 - (h1 - h1 - (h1 ^ h2));
      h2 ^= h1 - h2 + (int) (lv ^ lv >>> 32);
      for (int k = 0; k < 3; k++) {
        // Each round sets h1 to h1 × (1 - h2) with wrapping; for h2 = 3 that multiplies h1 by -2
        // per round and by -8 over all three.
        h1 -= h1 * h2;
      }
    }
    return (long) (Integer.rotateLeft(h1, 26) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Hashes the first 64 characters with a salt into an int, one character at a time in forward
   * order. A null text hashes like an empty one, which leaves only the salted starting words.
   */
  public int hashString(String text, int salt) {
    int h1 = salt ^ seed;
    int reverse = Integer.reverse(h1);
    int h2 = 768431016;
    int h3 = reverse ^ 0x2dcd53a8;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = (h1 | c) ^ h1 & 0x71;
      int rotated = Integer.rotateLeft(t, seed & 0x1f);
      int seedValue = seed;
      int u = h1 ^ rotated - (t - seedValue);
      // seed × h2 may overflow, and the signed wrapped product decides which update h1 gets.
      if (seedValue * h2 <= u) {
        // shift uses the low 5 bits of the character, so 'a' (97) rotates by 1.
        int shift = c & 0x1f;
        int w = u ^ Integer.rotateRight(u, shift) + (h2 ^ t);
        h1 = (w ^ Integer.reverseBytes(w)) - (h2 >>> shift);
      } else {
        h1 = u + (Integer.rotateRight(h2, t & 0x1f) ^ (Integer.highestOneBit(t) ^ t));
      }
      h2 += (h2 >> (c & 0x1f)) - (t ^ h1);
      h3 = t - h2 - (h2 ^ h2) ^ t;
    }
    return Integer.rotateLeft(h2, 17) + h3 ^ h1;
  }

  /**
   * Counts up to 32 strings after tagging each one. The tag is the trimmed string, with null
   * treated as empty, followed by one or two hex digits of a 5-bit mix value from 0 to 1f. Counts
   * keep the order in which each tag first appears. Different strings can share a tag: a with
   * suffix 1a and a1 with suffix a both give a1a and are counted together.
   */
  public Map<String, Integer> countTaggedStrings(String[] values) {
    int state = seed;
    int h1 = 0x2dcd54e7 ^ Integer.bitCount(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String value = values[i];
      int hash = value == null ? 0 : value.hashCode();
      int t = h1 + hash;
      state += seed + t + h1 * hash;
      int u;
      if (state * state <= 30) {
        u = h1 + (h1 >>> (hash & 0x1f) ^ state * hash);
        state -= (t | u) ^ t & 0x148;
      } else {
        u = h1 ^ t + t + (h1 - t);
      }
      h1 = u - u;
      String raw = values[i];
      // trim removes leading and trailing whitespace, so " x " and "x" carry the same text and
      // differ only when their suffixes differ.
      String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(t, 28) ^ state ^ h1) & 0x1f);
      // A new tag starts at 1 and a known one is incremented; putting an existing key again keeps
      // its first position in the LinkedHashMap.
      Integer existing = counts.get(tag);
      int count = 1;
      if (existing != null) {
        count = 1 + existing.intValue();
      }
      counts.put(tag, count);
    }
    return counts;
  }

  /**
   * Salted int hash over the first 64 characters in forward order, using nested rounds whose
   * branch compares bit-reversed loop counters with h2.
   */
  public int hashStringAlt(String text, int salt) {
    int h1 = salt ^ seed;
    int reverse = Integer.reverse(h1);
    int h2 = 768431553;
    int h3 = reverse ^ 0x2dcd55c1;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = h1 + (h1 - h3);
      h3 += t + c + (h2 - c);
      for (int k = 0; k < 3; k++) {
        h2 ^= h3 - h3;
        t ^= (h2 + t) * 233 + (seed + h3);
      }
      int u = t - (Integer.reverseBytes(h3) ^ t);
      // k takes 1 and then 0; Integer.reverse(1) is Integer.MIN_VALUE and Integer.reverse(0) is 0,
      // so the first test flips the sign bit of h3 before comparing.
      for (int k = 1; k >= 0; k--) {
        if ((Integer.reverse(k) ^ h3) <= h2) {
          h3 = (h2 >>> (u & 0x1f)) - (h3 - c);
        } else {
          h2 -= h3 * k ^ Integer.rotateRight(h3, k & 0x1f);
        }
      }
      int w = u ^ u + h2 + u * u;
      // The arithmetic shift by the character's low 5 bits subtracts a value whose high bits are
      // ones when w is negative.
      h1 = w ^ (h2 + w) * 791 - (w >> (c & 0x1f));
    }
    return Integer.rotateLeft(h2, 19) ^ h1 ^ h3;
  }

  /**
   * Maps up to 32 ints to the same number of mixed ints. Each output depends on its input and on
   * every earlier input through h1, h2 and state, so reordering the input can change every output.
   */
  public int[] mixInts(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h1 = 768431111;
    int h2 = bitCount ^ 0x2dcd5407;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = h1 - ((state ^ state) - (state ^ v));
      for (int k = 0; k < 2; k++) {
        h2 += t ^ state ^ t - seed;
      }
      for (int k = 0; k < 2; k++) {
        // The product seed × state wraps, and only a wrapped product of exactly 3 takes the first
        // branch.
        if (seed * state == 3) {
          state = (state & 0xed ^ (state | state)) + (h2 >> (state & 0x1f));
        } else {
          h2 ^= (t | h2) ^ t & 0x297;
        }
      }
      int u = (state + state) * 883 + Integer.rotateRight(h2, v & 0x1f);
      int rotated = Integer.rotateLeft(u, state & 0x1f);
      int seedValue = seed;
      h2 = h2 + seedValue + rotated;
      h1 = u ^ ((u + state) * 269 ^ Integer.rotateLeft(state, seedValue & 0x1f)) ^ (v ^ state) - (h2 + state);
      // The output combines rotated h1 with state and h2, so all three words carry over into the
      // next element.
      out[i] = Integer.rotateLeft(h1, 6) ^ state ^ h2;
    }
    return out;
  }

  /**
   * Key-rewriting variant whose round runs two inner steps per entry and then a four-way switch on
   * the low two bits of rotated t. Suffix, ordering and overwrite rules match hashMapKeys.
   */
  public Map<String, String> hashMapKeysThird(Map<String, String> map, String prefix) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h1 = 768431112;
    int h2 = bitCount ^ 0x2dcd5408;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int keyHash = key.hashCode();
      int low = Integer.lowestOneBit(state) ^ state;
      int seedValue = seed;
      h1 += low ^ h2 >>> (seedValue & 0x1f);
      int t = h2 + (h2 >> (seedValue & 0x1f));
      for (int k = 2; k > 0; k--) {
        state = state * t + ((t | keyHash) ^ t & 0x260);
        h1 ^= t * t + (state + k) * 489;
      }
      int shift = state & 0x1f;
      // Masking with 3 gives a value from 0 to 3, and each value has its own case.
      switch (Integer.rotateLeft(t, shift) & 3) {
        case 0:
          t += t * state;
          break;
        case 1:
          h1 -= state - t;
          break;
        case 2:
          h1 ^= (state + t) * 331 - ((seed | h1) ^ h1 & 0x100);
          break;
        case 3:
          h1 ^= Integer.rotateRight(h1, shift) - (keyHash + h1);
          break;
        default:
          state += (t >> (t & 0x1f)) + (h1 + t) * 537;
          break;
      }
      int seedLater = seed;
      // h2 for the next entry rotates a mix of t, seed and h1 by state's low 5 bits and adds h1
      // shifted by its own low 5 bits.
      h2 = Integer.rotateRight(t ^ (seedLater ^ t ^ h1 + seedLater), state & 0x1f) + (h1 << (h1 & 0x1f));
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(h1, 31) + h2 ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Gcd-based mix like gcdMix, but y is always |b| + 112 while x adds a low byte of h3. So the gcd
   * always divides |b| + 112; with a and b both 0 it divides 112.
   */
  public long gcdMixAlt(int a, int b) {
    int mixed = a ^ b ^ seed;
    int h1 = Integer.reverseBytes(mixed) ^ 0x2dcd566f;
    int h2 = mixed - ((Integer.reverse(mixed) ^ 0x2dcd566f) - ((mixed | h1) ^ mixed & 0x92));
    int seedValue = seed;
    // The sum may wrap, so a large seed can turn a positive h1 toward the else branch.
    if (h1 + seedValue > 0) {
      h1 = (h2 + seedValue) * 629 - 768431727 * h2;
    } else {
      h2 = (h2 + h1) * 881 ^ (h1 + seedValue) * 101;
    }
    int t = 768431727 - h1;
    int h3 = h2 - (((t | 0x2dcd566f) ^ t & 0x19f) + (1536863454 - h1)) + (Integer.reverse(seedValue) ^ 0x2dcd566f);
    long x = Math.abs((long) a) + (h3 & 0xff) + 1L;
    long y = Math.abs((long) b) + 111 + 1L;
    // Euclidean algorithm
    while (y != 0) {
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    // The int term is sign-extended before the XOR with the gcd, as in gcdMix.
    return x ^ (h3 ^ Integer.rotateLeft(768431727, 6) - t);
  }

  /**
   * Running-total variant of cumulativeLongs. Each element subtracts a word with a state-based mix
   * in its high half and h1 in its low half, and out[i] records the total after element i.
   */
  public long[] cumulativeLongsAlt(int[] values) {
    int state = seed;
    Integer.reverseBytes(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];
    int h1 = 768431473;
    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // state is replaced by a value taken from h1 alone, so the state left by the previous
      // element is not carried over.
      state = state - state + (Integer.bitCount(h1) ^ h1);
      int t = h1 - ((h1 + h1) * 357 ^ Integer.rotateRight(h1, h1 & 0x1f));
      // Rotating by v & 0x1f and then XORing v ties state to the element; for v = 0, state keeps
      // the value taken from h1.
      state = Integer.rotateLeft(state, v & 0x1f) ^ v;
      int u = Integer.reverseBytes(seed) ^ state ^ state - t;
      h1 = (t | u) ^ u & 0x39d;
      // << runs before & and ^, so the high word is the state mix and the low word is h1 as
      // unsigned.
      acc -= (long) (state ^ Integer.rotateLeft(h1, 28) + u) << 32 ^ h1 & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Spreads the first 64 characters into 7 buckets, adding a weight of 1 to 4 per character, so
   * the bucket total lies between the character count and four times it. A null or empty text
   * returns seven zeros.
   */
  public int[] bucketCounts7(String text) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h1 = 768430911;
    int h2 = bitCount ^ 0x2dcd533f;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[7];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      state += Integer.rotateRight(h1, state & 0x1f) ^ h2 + h2;
      if (Integer.rotateLeft(state, state & 0x1f) > h1) {
        Integer.rotateLeft(h2, h1 & 0x1f);
      }
      h1 = h1 + state - ((state | h1) ^ state & 0x95) ^ h1 ^ c * state;
      h2 = h1 + h1 + (seed + h1);
      // Clearing the sign bit before % 7 keeps the index in 0 to 6; a mix of -1 becomes
      // 2147483647, which leaves remainder 1.
      buckets[((Integer.rotateLeft(h1, 1) + h2 ^ state) & 0x7fffffff) % 7] += (h2 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Mixes one int with seed through a fixed sequence of steps with no loop over input. The result
   * combines rotated h3 with t and u, both taken from value.
   */
  public int mixInt(int value) {
    int[] parts = new int[3];
    int h1 = seed ^ value;
    int h2 = Integer.reverseBytes(h1) ^ 0x2dcd53b6;
    int h3 = 768431030 + (0x2dcd53b6 ^ h1);
    int shift = value & 0x1f;
    Integer.rotateLeft(h1, shift);
    Integer.rotateLeft(h2, h1 & 0x1f);
    int t = h3 - h1 + (Integer.bitCount(seed) ^ h3);
    int u = h1 + Integer.rotateRight(h3, h3 & 0x1f);
    parts[0] = Integer.rotateLeft(t, shift);
    parts[1] = u + t;
    parts[2] = u ^ u;
    // h3 is XORed in turn with each of the three parts built from t and u.
    for (int k = 0; k < 3; k++) {
      h3 ^= parts[k];
    }
    return Integer.rotateLeft(h3, 12) - t ^ u;
  }

  /**
   * Another single-int mixer. h1 is stirred three times by adding a constant and itself, and h2
   * keeps its constant unless u squared has its low two bits clear.
   */
  public int mixIntAlt(int value) {
    int h1 = seed ^ value;
    int reverseBytes = Integer.reverseBytes(h1);
    int h2 = 768431301;
    int h3 = reverseBytes ^ 0x2dcd54c5;
    for (int k = 0; k < 3; k++) {
      // Each round computes h1 = 2 × h1 + constant with wrapping, so after three rounds h1 is 8 ×
      // h1 plus 7 times the constant.
      h1 += 768431301 + h1;
    }
    int t = h1 - value;
    int u = h3 - (h3 ^ h3) ^ Integer.reverse(768431301) ^ t;
    int w = value + u ^ t;
    // u × u & 3 is zero exactly when u is even, since an odd square leaves 1 mod 4 and an even
    // square leaves 0, even after wrapping.
    if ((u * u & 3) == 0) {
      h2 = 768431301 - (w >>> (w & 0x1f));
    }
    int z = seed + h2;
    // The addition binds before the XOR, so w is XORed with the sum of rotated h2 and seed + h2.
    return w ^ Integer.rotateLeft(h2, 8) + z;
  }

  /**
   * Reverse-order chunk splitter that returns a list. Chunk text is reversed relative to the
   * input, and a boundary falls when bits 1 and 2 of the mix are clear.
   */
  public List<String> splitChunkListAlt(String text) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h1 = 768431341;
    int h2 = reverseBytes ^ 0x2dcd54ed;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = h1 - h1;
      int u = state ^ (state + t) * 787;
      state = u - (Integer.reverseBytes(u) ^ u);
      h1 = t ^ (t >>> (t & 0x1f)) - (h2 + c);
      for (int k = 0; k < 3; k++) {
        // Three rounds fold h1, its bit count and seed into state, so the boundary test depends on
        // the current character through h1.
        state = state + state * h1 - seed ^ (Integer.bitCount(h1) ^ h1);
      }
      cur.append(c);
      if (((Integer.rotateLeft(h1, 25) ^ state ^ h2) & 6) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks;
  }

  /**
   * Mixes up to 32 ints with per-element steps and then sorts the mixed values ascending or
   * descending, so output positions keep no link to input positions. Two elements that mix to the
   * same int appear as duplicates.
   */
  public int[] mixAndSortInts(int[] values, boolean descending) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h1 = 768431202;
    int h2 = reverse ^ 0x2dcd5462;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      if ((Integer.highestOneBit(h1) ^ h1) < h2) {
        int doubled = h1 + h1;
        h2 += doubled;
        state = state * h2 + doubled * 979;
      } else {
        h1 = (seed | state) ^ state & 0x27c ^ (state ^ state);
      }
      int seedValue = seed;
      state += (h1 ^ seedValue) + (state - h2);
      switch ((h2 + h2) * 853 & 3) {
        case 0:
          h2 = (h1 | v) ^ h1 & 0x382;
          break;
        case 1:
          h2 = h1 << (seedValue & 0x1f);
          break;
        case 2:
          h2 += Integer.rotateRight(h1, v & 0x1f) + (h2 + h1);
          break;
        default:
          h1 -= (h1 + h1) * 891 - (v + state);
          break;
      }
      h2 = (h2 + state) * 965 - (h2 >>> (h1 & 0x1f));
      h1 -= h2 ^ h2;
      out[i] = Integer.rotateLeft(h1, 14) ^ state ^ h2;
    }
    // insertion sort
    for (int i = 1; i < n; i++) {
      // Insertion sort: each value moves past larger earlier values, or smaller ones when
      // descending, and stops at an equal one, so the sort is stable. For [3, 1, 2] ascending the
      // array goes to [1, 3, 2] and then [1, 2, 3].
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
   * Uses the same tagging and counting rules as countTaggedStrings, with a different mix choosing
   * each 5-bit suffix; a null entry counts under a tag made of the suffix alone.
   */
  public Map<String, Integer> countTaggedStringsAlt(String[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h1 = 768431730;
    int h2 = bitCount ^ 0x2dcd5672;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      String value = values[i];
      int hash = value == null ? 0 : value.hashCode();
      // branch is 0 to 3: 0 lowers h2, 1 sets h1 from the string hash, and 2 or 3 rotate state
      // into h1.
      int branch = Integer.rotateLeft(h2, hash & 0x1f) & 3;
      int count = 1;
      if (branch != 0) {
        if (branch != 1) {
          h1 = Integer.rotateRight(state, h1 & 0x1f);
        } else {
          h1 = (hash + state) * 457;
        }
      } else {
        h2 -= state + h1;
      }
      int t = h2 + (seed + h2) * 865;
      h1 = h1 ^ Integer.highestOneBit(state) ^ (t ^ t);
      for (int k = 0; k < 4; k++) {
        int seedValue = seed;
        // t × seed is compared after wrapping; a product of exactly 27 makes the round rewrite t
        // instead of state.
        if (t * seedValue != 27) {
          state -= t - h1;
        } else {
          t = h1 - t - (seedValue ^ h1);
        }
      }
      h2 = t ^ state * state;
      String raw = values[i];
      String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 16) ^ state ^ h2) & 0x1f);
      Integer existing = counts.get(tag);
      if (existing != null) {
        count = 1 + existing.intValue();
      }
      counts.put(tag, count);
    }
    return counts;
  }

  /**
   * Passes value through mixInt on a fresh HashMixer4 each call and then mixes that result with
   * seed. The helper's result both starts h1 and sets a rotation amount for u.
   */
  public int mixIntWithHelper(int value) {
    int[] parts = new int[2];
    int helped = new HashMixer4().mixInt(value);
    int h1 = seed ^ helped;
    int h2 = Integer.reverse(h1) ^ 0x2dcd5469;
    parts[0] = Integer.lowestOneBit(h1) ^ h2;
    parts[1] = 0x2dcd5469 ^ helped;
    for (int k = 0; k < 2; k++) {
      // Two rounds each add to h1 a product of parts[k] and h2, XORed with a constant rotated by
      // h2's low 5 bits.
      h1 += (parts[k] + h2) * 611 ^ Integer.rotateLeft(768431209, h2 & 0x1f);
    }
    int t = h1 - (seed + 768431209 + (h1 - h2));
    int u = h2 + (Integer.rotateLeft(h2, helped & 0x1f) ^ (seed ^ h2)) - 1617206466;
    return Integer.rotateLeft(768431209, 24) - u ^ t;
  }

  /**
   * Maps up to 32 ints to mixed ints. For each element, state runs four self-referencing rounds
   * before the element is rotated into u.
   */
  public int[] mixIntsAlt(int[] values) {
    int state = seed;
    Integer.reverse(state);
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    int h1 = 768431524;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      for (int k = 0; k < 4; k++) {
        int t = h1 - state;
        state = t ^ h1 * t;
      }
      int u = Integer.rotateLeft(h1, v & 0x1f) - ((h1 | v) ^ h1 & 0x1bc);
      // Starting at 0 and counting down, this loop runs its body exactly once, with k = 0.
      for (int k = 0; k >= 0; k--) {
        int step;
        // The test is signed, so any negative seed ^ h1 takes the first branch.
        if ((seed ^ h1) < 5) {
          step = h1 + v - u * state;
        } else {
          state = u >>> (k & 0x1f);
          step = (h1 | k) ^ h1 & 9;
        }
        state += step;
      }
      h1 ^= ((seed | state) ^ state & 0x285) - (h1 >> (state & 0x1f));
      state -= (Integer.bitCount(u) ^ state) - (seed + state) * 343;
      out[i] = Integer.rotateLeft(h1, 19) + u ^ state;
    }
    return out;
  }

  /**
   * Groups up to 32 ints into at most four lists keyed 0 to 3, in order of first use. Each list
   * stores v XOR h1, the element masked by the running mix, rather than v alone.
   */
  public Map<Integer, List<Integer>> groupInts(int[] values) {
    int state = seed;
    int h1 = Integer.reverse(state) ^ 0x2dcd5517;
    int n = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      state += Integer.rotateLeft(h1, 23);
      int t = h1 - (Integer.rotateLeft(state, v & 0x1f) - (Integer.reverse(seed) ^ 0x2dcd5517));
      if (((state | 1) ^ state & 0x304) < 768431383) {
        t += Integer.highestOneBit(t) ^ t;
      } else {
        state -= (state >> 23) - (state >>> (state & 0x1f));
      }
      h1 = t + (t >>> (state & 0x1f));
      // The sign bit is cleared before % 4, so keys stay in 0 to 3; a mix of -6 becomes
      // 2147483642, which leaves remainder 2.
      int bucket = ((Integer.rotateLeft(768431383, 1) - h1 ^ state) & 0x7fffffff) % 4;
      // The int bucket is boxed to Integer for the lookup, so equal buckets share one list.
      List<Integer> group = groups.get(bucket);
      if (group == null) {
        group = new ArrayList<>();
        groups.put(bucket, group);
      }
      group.add(Integer.valueOf(v ^ h1));
    }
    return groups;
  }

  /**
   * Salted string hash over the first 64 characters in forward order. Each character sets h1 from
   * h2, and then one branch folds t into either h2 or h1.
   */
  public int hashStringThird(String text, int salt) {
    int h1 = salt ^ seed;
    int reverse = Integer.reverse(h1);
    int h2 = 768431296;
    int h3 = reverse ^ 0x2dcd54c0;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = h3 + (Integer.rotateLeft(h1, c & 0x1f) ^ h3 + h3);
      h1 = h2 ^ c;
      // Runs once with k = 0, so the test is true when t is non-negative and below 2 to the power
      // shift; for a shift of 4, any t from 0 to 15 qualifies.
      for (int k = 0; k >= 0; k--) {
        int shift = h2 & 0x1f;
        if (t >> shift == k) {
          h2 ^= Integer.rotateLeft(t, shift) ^ (seed + t) * 29;
        } else {
          h1 ^= Integer.bitCount(t) ^ t;
        }
      }
      h3 = t ^ (Integer.highestOneBit(seed) ^ h2) + Integer.rotateLeft(h2, t & 0x1f);
    }
    return Integer.rotateLeft(h2, 17) ^ h1 ^ h3;
  }

  /**
   * Hashes up to 32 longs into one long, visiting the capped prefix from its last element back to
   * the first. With 40 inputs, elements 31 down to 0 are used and 32 to 39 are ignored. Each long
   * is folded to the XOR of its halves.
   */
  public long hashLongsReversed(long[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h1 = 768430994;
    int h2 = bitCount ^ 0x2dcd5392;
    int n = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < n; i++) {
      long lv = values[n - 1 - i];
      int v = (int) (lv ^ lv >>> 32);
      int t = state + (state * v - (Integer.reverseBytes(h1) ^ state));
      int seedValue = seed;
      state = t + seedValue;
      int u = (h1 + state) * 61 + (h2 - v) + (h1 + seedValue) * 577;
      h2 = u ^ seedValue * u;
      // state and seed do not change in this loop, so the same amount is added to h2 twice.
      for (int k = 0; k < 2; k++) {
        int seedInner = seed;
        h2 += seedInner ^ state ^ state + seedInner;
      }
      h1 += ((v | h1) ^ h1 & 0x22c) - h2 * h1;
    }
    // The high word is rotated h1 minus h2, XORed with state, and the low word is h1 as unsigned.
    return (long) (Integer.rotateLeft(h1, 19) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Gcd-based mix with y fixed at |b| + 72 and x offset by a low byte of h4, so the gcd divides
   * |b| + 72 and is at least 1.
   */
  public long gcdMixThird(int a, int b) {
    int mixed = a ^ b ^ seed;
    Integer.reverse(mixed);
    int h1 = seed ^ mixed;
    int shift = mixed & 0x1f;
    for (int k = 0; k < 2; k++) {
      h1 = (seed | mixed) ^ mixed & 0x16b;
    }
    int h2 = h1 - (seed ^ h1);
    for (int k = 0; k < 2; k++) {
      if ((Integer.reverseBytes(seed) ^ h2) >= mixed) {
        h2 = 0x2dcd5347 ^ a;
      } else {
        h2 -= h2 + 768430919;
      }
    }
    int h3 = h2 - (seed ^ 0x2dcd5347);
    int h4 = mixed - (Integer.rotateLeft(768430919, shift) + (Integer.bitCount(768430919) ^ h3));
    long x = Math.abs((long) a) + (h4 & 0xff) + 1L;
    long y = Math.abs((long) b) + 71 + 1L;
    // Euclidean algorithm
    while (y != 0) {
      // Euclid's step replaces (x, y) with (y, x % y) until y is 0, leaving the gcd in x.
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    // The int mix is sign-extended to long before the XOR with the gcd.
    return x ^ (h4 ^ Integer.rotateLeft(768430919, 20) + h3);
  }

  /**
   * Salted string hash over the first 64 characters in forward order, with four conditional rounds
   * per character. h3 is reset to h1 ^ c before those rounds, which ties each round to the current
   * character.
   */
  public int hashStringFourth(String text, int salt) {
    int h1 = salt ^ seed;
    int reverse = Integer.reverse(h1);
    int h2 = 768431313;
    int h3 = reverse ^ 0x2dcd54d1;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(i);
      int t = h2 ^ (h1 ^ c);
      h1 -= (h3 + h3) * 825;
      h2 = t ^ (t ^ t) - (h3 << (t & 0x1f));
      if (Integer.rotateRight(h2, seed & 0x1f) > h3) {
        int seedValue = seed;
        h1 ^= h1 - seedValue - (h2 - seedValue);
      }
      h3 = h1 ^ c;
      for (int k = 0; k < 4; k++) {
        if (seed + h3 >= h1) {
          h2 += (h1 << (h2 & 0x1f)) - (h3 + h3);
        } else {
          // Integer.reverseBytes(k) for k from 0 to 3 moves k into the top byte, so for k = 1 the
          // value is 0x01000000.
          h1 -= Integer.reverseBytes(k) ^ h1;
        }
      }
    }
    return Integer.rotateLeft(h2, 19) - h3 ^ h1;
  }

  /**
   * Gcd-based mix in which both offsets come from the mix: x adds a low byte of h4 and y a low
   * byte of h1, each plus 1. Both stay positive, so the loop ends.
   */
  public long gcdMixFourth(int a, int b) {
    int mixed = a ^ b ^ seed;
    int reverse = Integer.reverse(mixed);
    int h1 = 768431579;
    int h2 = reverse ^ 0x2dcd55db;
    int t1 = h2 + (Integer.rotateRight(768431579, h2 & 0x1f) + (h2 + 768431579) * 417);
    int t2 = t1 + (t1 << (t1 & 0x1f) ^ Integer.rotateRight(768431579, mixed & 0x1f));
    int shift = a & 0x1f;
    int t3 = mixed - ((768431579 + a) * 891 ^ t2 << shift);
    int h3 = t2 + t2 * t3;
    int h4 = t3 ^ 0x9b892959;
    if (h3 - h4 <= a) {
      h4 ^= Integer.highestOneBit(h4) ^ h3;
      h1 = 0x2dcd55db ^ Integer.rotateLeft(768431579, shift);
    } else {
      h3 -= h3 ^ 0x2dcd55db;
    }
    // The shift runs before the mask, so the value is 0 to 3; h1 is shifted arithmetically, so a
    // negative h1 shifts in ones.
    switch (h1 >> (h4 & 0x1f) & 3) {
      case 0:
        h4 -= Integer.rotateLeft(h4, shift) ^ (Integer.reverseBytes(seed) ^ h3);
        break;
      case 1:
        h3 ^= (h4 + h1) * 21 - (Integer.lowestOneBit(h4) ^ h3);
        break;
      case 2:
        h1 = (h4 + a) * 791 + (Integer.lowestOneBit(h4) ^ h4);
        break;
      case 3:
        h3 ^= h4 >>> shift;
        break;
      default:
        h1 ^= h4;
        break;
    }
    long x = Math.abs((long) a) + (h4 & 0xff) + 1L;
    long y = Math.abs((long) b) + (h1 & 0xff) + 1L;
    // Euclidean algorithm
    while (y != 0) {
      // Euclid's step replaces (x, y) with (y, x % y) until y is 0.
      long tmp = x % y;
      x = y;
      y = tmp;
    }
    // The gcd is XORed with a mix of h4, rotated h1 and h3, which is sign-extended to long first.
    return x ^ (h4 ^ Integer.rotateLeft(h1, 25) ^ h3);
  }

  /**
   * Gives one printable character per input character for the first 64 characters, taken from the
   * end backwards. Each output is (mix & 0x3f) + 32, so codes range from 32 (space) to 95
   * (underscore), and a mix with low bits 33 gives 65, the letter A. A null or empty text returns
   * an empty string.
   */
  public String scrambleString(String text) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h1 = 768430790;
    int h2 = reverse ^ 0x2dcd52c6;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < n; i++) {
      // + binds before ^, so the character plus state is XORed with rotated h2, and that result is
      // added to h2.
      h2 += s.charAt(n - 1 - i) + state ^ Integer.rotateRight(h2, state & 0x1f);
      h1 ^= Integer.bitCount(seed) ^ h1;
      for (int k = 0; k < 2; k++) {
        // (seed + h1) × 93 wraps; for k = 0 the test asks for a negative product, and for k = 1 a
        // product of at most 0.
        if ((seed + h1) * 93 < k) {
          h1 -= Integer.bitCount(h2) ^ state;
        } else {
          h1 += h1 * h1 - h1 * state;
        }
      }
      state ^= (Integer.reverse(h2) ^ state) - ((h1 | h2) ^ h1 & 0x2ca);
      out.append((char) (((Integer.rotateLeft(h1, 25) ^ state ^ h2) & 0x3f) + 32));
    }
    return out.toString();
  }

  /**
   * Like indexOfMixed, returns the last index among the first 32 whose running mix equals target,
   * or -1. target also starts h1, so the same array yields different mixes for different targets.
   */
  public int indexOfMixedAlt(int[] arr, int target) {
    int h1 = seed ^ target;
    int reverse = Integer.reverse(h1);
    int h2 = 768430996;
    int h3 = reverse ^ 0x2dcd5394;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int index = -1;
    for (int i = 0; i < n; i++) {
      int[] parts = new int[2];
      int v = arr[i];
      int t = h1 + (seed + h2);
      h3 += h3 ^ v;
      int u = h2 + Integer.rotateLeft(t, t & 0x1f);
      h2 = u ^ u - v;
      parts[0] = Integer.rotateLeft(h2, h2 & 0x1f);
      parts[1] = seed + h3;
      for (int k = 0; k < 2; k++) {
        h2 -= seed ^ h2 ^ (Integer.reverse(parts[k]) ^ t);
      }
      h1 = t + (Integer.reverseBytes(v) ^ h2);
      for (int k = 0; k < 2; k++) {
        if (h3 >> (seed & 0x1f) == h2) {
          h2 ^= (h1 << (h3 & 0x1f)) + (h2 << (h1 & 0x1f));
        } else {
          h2 += h1 ^ h3;
        }
      }
      if ((Integer.rotateLeft(h2, 1) - h3 ^ h1) == target) {
        index = i;
      }
    }
    return index;
  }

  /**
   * Single-int mixer that forms h4 in one of two ways, by testing whether rotating h1 by seed's
   * low 5 bits leaves it unchanged, then runs three rounds on h1.
   */
  public int mixIntThird(int value) {
    int h1 = seed ^ value;
    int reverseBytes = Integer.reverseBytes(h1);
    int h2 = 768431196;
    int h3 = reverseBytes ^ 0x2dcd545c;
    int h4;
    // Rotation leaves h1 unchanged when the rotation amount is 0 or when h1 is 0 or -1, among
    // other bit patterns.
    if (Integer.rotateRight(h1, seed & 0x1f) == h1) {
      int seedValue = seed;
      h2 = (h1 >> (seedValue & 0x1f)) - (768431196 - h3);
      h4 = h3 + ((h1 ^ h1) + Integer.rotateLeft(h1, seedValue & 0x1f));
    } else {
      h4 = 0x2dcd545c ^ h1;
    }
    for (int k = 0; k < 3; k++) {
      if (h2 * h1 == h2) {
        h1 += h2 * h2 + (h1 - h4);
      } else {
        h1 ^= Integer.bitCount(h4) ^ h4;
      }
    }
    int t = h2 - (h2 - value);
    int u = t - value;
    return u ^ Integer.rotateLeft(t, 4) ^ h4 - (u ^ u);
  }

  /**
   * Single-int mixer that chooses among four updates using (bit count of value ^ h3) & 3; case 1
   * leaves h1 and h2 unchanged. The result combines rotated t, w and h1.
   */
  public int mixIntFourth(int value) {
    int h1 = seed ^ value;
    int bitCount = Integer.bitCount(h1);
    int h2 = 768431457;
    int h3 = (bitCount ^ 0x2dcd5561) - ((0x2dcd5561 | h1) ^ 1);
    switch ((Integer.bitCount(value) ^ h3) & 3) {
      case 0: {
        int step = (h1 + value) * 629;
        h2 = 768431457 - step;
        break;
      }
      case 1:
        break;
      case 2:
        h1 += h3 + 768431457;
        break;
      case 3: {
        int step = (h1 | h1) ^ h1 & 0x342;
        h2 = 768431457 - step;
        break;
      }
      default:
        h2 = 0x2dcd5561 ^ h1 + 768431457 + Integer.rotateRight(768431457, 1);
        break;
    }
    int[] parts = new int[3];
    int t = (h1 | h2) ^ h1 & 0x172;
    int u = ((t | t) ^ t & 0x33b) - (seed + h1);
    parts[0] = (t | u) ^ t & 0x6f;
    parts[1] = Integer.rotateRight(h1, h1 & 0x1f);
    parts[2] = value * h1;
    // Each round subtracts t and adds parts[k], so in total u becomes u - 3t + parts[0] + parts[1]
    // + parts[2], with wrapping.
    for (int k = 0; k < 3; k++) {
      u -= t - parts[k];
    }
    int w = u - ((Integer.reverse(h1) ^ u) - (t ^ u));
    return Integer.rotateLeft(t, 1) - w ^ h1;
  }

  /**
   * Maps up to 32 ints to mixed ints. Each element is folded into h2 first, and across the three
   * inner rounds state rotates right by 0, 1 and 2 bits, 3 bits in all.
   */
  public int[] mixIntsThird(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h1 = 768431073;
    int h2 = reverseBytes ^ 0x2dcd53e1;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      h2 -= (state | h1) ^ state & 0x2a ^ v;
      state ^= Integer.rotateLeft(h2, state & 0x1f);
      for (int k = 0; k < 3; k++) {
        h1 -= Integer.bitCount(seed) ^ state ^ Integer.rotateLeft(h2, state & 0x1f);
        state = Integer.rotateRight(state, k & 0x1f);
      }
      h1 = h1 + state + (h1 - h2);
      out[i] = Integer.rotateLeft(h1, 20) + h2 ^ state;
    }
    return out;
  }

  /**
   * Mixes up to 32 ints and then sorts the mixed values ascending or descending with selection
   * sort, so output positions keep no link to input positions.
   */
  public int[] mixAndSelectSortInts(int[] values, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h1 = 768431430;
    int h2 = bitCount ^ 0x2dcd5546;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      Integer.lowestOneBit(state);
      for (int k = 0; k < 2; k++) {
        state -= seed + h1;
      }
      for (int k = 4; k > 0; k--) {
        // state is shifted left by its own low 5 bits and XORed back in, four times per element.
        state ^= state << (state & 0x1f);
        h1 ^= (Integer.lowestOneBit(k) ^ h1) + (h2 ^ h1);
      }
      h2 += (h2 ^ h1) - (seed ^ h2) ^ v;
      state ^= Integer.reverse(h2);
      h1 ^= state >> (h1 & 0x1f);
      out[i] = Integer.rotateLeft(h1, 20) ^ state ^ h2;
    }
    // selection sort
    for (int i = 0; i < n; i++) {
      // Each pass finds the smallest value in out[i..n-1], or the largest when descending, and
      // swaps it into slot i; for [2, 3, 1] descending the first pass gives [3, 2, 1]. When best
      // stays i the swap changes nothing.
      int best = i;
      for (int j = i + 1; j < n; j++) {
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
   * Reverse-order chunk splitter that returns an array; a boundary needs only bit 0 of the mix to
   * be clear. Leftover characters form a last chunk, and no chunk is empty.
   */
  public String[] splitChunksThird(String text) {
    int state = seed;
    int h1 = 0x2dcd5374 ^ Integer.reverse(state);
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int t = state ^ h1 ^ state - seed;
      // Runs once with k = 0, so the test is whether state is positive.
      for (int k = 0; k >= 0; k--) {
        if (Integer.rotateRight(state, k & 0x1f) > k) {
          t += (h1 | t) ^ h1 & 0xd2;
        } else {
          state ^= (state << (h1 & 0x1f)) + (state + t);
        }
      }
      Integer.reverse(t);
      Integer.bitCount(t);
      h1 ^= (h1 ^ c) + h1 * h1;
      int u = Integer.reverse(c) ^ h1;
      // Two rounds fold h1 and u into state and h1, and u carries the bit-reversed character into
      // the boundary test.
      for (int k = 0; k < 2; k++) {
        state ^= h1 - u;
        h1 -= seed * u - h1 * u;
      }
      cur.append(c);
      if (((Integer.rotateLeft(u, 3) - h1 ^ state) & 1) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      chunks.add(cur.toString());
    }
    return chunks.toArray(new String[0]);
  }

  /**
   * Returns the last index among the first 32 whose mix equals target, or -1 when none matches or
   * arr is null or empty.
   */
  public int indexOfMixedThird(int[] arr, int target) {
    int h1 = seed ^ target;
    int h2 = Integer.bitCount(h1) ^ 0x2dcd5355;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int index = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int t = h2 + (h1 ^ Integer.reverse(h2));
      // k runs 4, 3, 2, 1, and each round mixes v and k into t.
      for (int k = 4; k > 0; k--) {
        int u = t - (768430933 + v) * 935;
        t = u ^ ((u | k) ^ u & 0xdf ^ u * 768430933);
      }
      h1 = t - t - (t - 768430933);
      // h2 keeps only the top 11 bits of h1, sign-extended, so h1 = -1 gives -1 and h1 = 2097152
      // gives 1.
      h2 = h1 >> 21;
      if ((Integer.rotateLeft(768430933, 7) + h2 ^ h1) == target) {
        index = i;
      }
    }
    return index;
  }

  /**
   * Key-rewriting variant in which each entry first updates h1 from the key hash and then branches
   * on whether h2 - keyHash is at least keyHash, a signed test on wrapped values. Suffix, ordering
   * and overwrite rules match hashMapKeys.
   */
  public Map<String, String> hashMapKeysFourth(Map<String, String> map, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h1 = 768431247;
    int h2 = reverse ^ 0x2dcd548f;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int keyHash = key.hashCode();
      int t = h1 - (state * h2 + h1 * state);
      h1 = t ^ (state ^ state) + t * keyHash;
      // Shifting h1 left by state's low 5 bits drops its high bits; a shift of 0 adds h1
      // unchanged.
      state += h1 << (state & 0x1f);
      for (int k = 0; k < 2; k++) {
        int u = state - (Integer.reverseBytes(h1) ^ h2);
        state = u ^ Integer.rotateRight(h2, seed & 0x1f) - (Integer.bitCount(u) ^ h2);
      }
      if (h2 - keyHash >= keyHash) {
        int u = h1 + (h2 + h2 - Integer.rotateRight(state, h1 & 0x1f));
        h1 = u ^ (Integer.bitCount(keyHash) ^ h2 ^ (state ^ u));
      } else {
        h2 -= Integer.rotateLeft(h2, keyHash & 0x1f);
      }
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(h1, 7) ^ state ^ h2), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Maps up to 32 ints to mixed ints. A signed comparison against v decides whether state or h2 is
   * rewritten, and two inner rounds then fold the result into h1.
   */
  public int[] mixIntsFourth(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h1 = 768431602;
    int h2 = reverseBytes ^ 0x2dcd55f2;
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];
    for (int i = 0; i < n; i++) {
      int v = values[i];
      state -= Integer.rotateRight(h2, h1 & 0x1f) - (state + state);
      int t = h1 - Integer.rotateLeft(h1, state & 0x1f);
      if (((t | state) ^ t & 0x1d1) > v) {
        state = (state ^ h2 - state) + ((h2 + h2) * 923 - (Integer.lowestOneBit(h2) ^ t));
      } else {
        h2 = Integer.rotateLeft(state, seed & 0x1f);
      }
      int u = h2 - ((Integer.reverse(seed) ^ h2) - Integer.rotateLeft(t, seed & 0x1f));
      // << binds before ^, so u is XORed with highestOneBit(v) and with u shifted left by v's low
      // 5 bits; for v = 0 this is u ^ 0 ^ u, so h2 becomes 0.
      h2 = u ^ Integer.highestOneBit(v) ^ u << (v & 0x1f);
      h1 = t - (h2 << (seed & 0x1f));
      for (int k = 1; k >= 0; k--) {
        if (((h1 | k) ^ h1 & 0x2a0) < 13) {
          h1 -= state + h1;
        } else {
          h1 ^= (h2 + k) * 545 + Integer.rotateRight(state, state & 0x1f);
        }
      }
      out[i] = Integer.rotateLeft(h1, 27) ^ state ^ h2;
    }
    return out;
  }

  /**
   * Key-rewriting variant in which state is replaced from h1 and the key hash only when rotating
   * h2 makes it smaller; otherwise t comes from seed × h1. Suffix, ordering and overwrite rules
   * match hashMapKeys.
   */
  public Map<String, String> hashMapKeysFifth(Map<String, String> map, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h1 = 768430763;
    int h2 = reverseBytes ^ 0x2dcd52ab;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int keyHash = key.hashCode();
      int t;
      if (Integer.rotateLeft(h2, h2 & 0x1f) < h2) {
        state = Integer.rotateLeft(h1, keyHash & 0x1f);
        t = h2 - ((h1 + h1) * 211 + ((state | state) ^ state & 0x369));
      } else {
        t = seed * h1;
      }
      int[] parts = new int[4];
      int u = h1 + (t - t - (t ^ t));
      parts[0] = Integer.highestOneBit(seed) ^ u;
      parts[1] = state * state;
      parts[2] = u + state;
      parts[3] = (seed + t) * 627;
      // Four rounds subtract the top set bit of each part XORed with state; a part of 0
      // contributes state alone.
      for (int k = 0; k < 4; k++) {
        t -= Integer.highestOneBit(parts[k]) ^ state;
      }
      h2 = t + (state >>> (seed & 0x1f));
      h1 = u + (state << (h2 & 0x1f));
      out.put(p + key + Integer.toHexString(Integer.rotateLeft(h1, 21) ^ state ^ h2), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Salted string hash over the first 64 characters read from the end backwards, with four
   * multiplicative rounds per character.
   */
  public int hashStringFifth(String text, int salt) {
    int h1 = salt ^ seed;
    int bitCount = Integer.bitCount(h1);
    int h2 = 768431338;
    int h3 = bitCount ^ 0x2dcd54ea;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      h2 = h1 - h2 ^ c;
      h3 -= Integer.rotateRight(h3, h1 & 0x1f) - (h3 - h2);
      for (int k = 0; k < 4; k++) {
        // Each round computes h2 + 2 × 765 × h2, which multiplies h2 by 1531 with wrapping.
        h2 += (h2 + h2) * 765;
        h3 -= (h2 | h1) ^ h2 & 0x2be;
      }
      h1 += (h3 + h2) * 647 ^ Integer.rotateLeft(h1, seed & 0x1f);
    }
    return Integer.rotateLeft(h2, 21) - h3 ^ h1;
  }

  /**
   * Spreads the first 64 characters, read from the end backwards, into 12 buckets with a weight of
   * 1 to 4 each; a null or empty text returns twelve zeros.
   */
  public int[] bucketCounts12(String text) {
    int reverse = Integer.reverse(seed);
    int h1 = 768431637;
    int h2 = reverse ^ 0x2dcd5615;
    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);
    int[] buckets = new int[12];
    for (int i = 0; i < n; i++) {
      char c = s.charAt(n - 1 - i);
      int h3 = (seed + h1) * 867;
      Integer.reverse(h2);
      h2 = Integer.rotateRight(h1, h3 & 0x1f);
      int rounds = 4;
      int seedValue;
      // The do-while body runs for rounds 4, 3, 2 and 1, four times in all, and leaves seedValue
      // holding seed for the switch below.
      do {
        seedValue = seed;
        if (((h2 | seedValue) ^ h2 & 0x129) < 14) {
          h1 += h2 * h2 + (h2 + seedValue) * 149;
        } else {
          h3 ^= h1 >> (seedValue & 0x1f) ^ (h1 + rounds) * 555;
        }
      } while (--rounds > 0);
      switch (h1 - h2 & 3) {
        case 0:
          h1 ^= Integer.rotateLeft(h2, c & 0x1f);
          break;
        case 1:
          h3 += (h2 + h2) * 491 + Integer.rotateRight(h3, h3 & 0x1f);
          break;
        case 2:
          h2 = (h1 ^ h3) + h3 * h1;
          break;
        case 3:
          h3 ^= Integer.rotateRight(h1, seedValue & 0x1f);
          break;
        default:
          h1 ^= h2 + c + (h2 << (c & 0x1f));
          break;
      }
      // Clearing the sign bit keeps the index in 0 to 11; a mix of -1 gives 2147483647 % 12 = 7.
      buckets[((Integer.rotateLeft(h1, 24) ^ h3 ^ h2) & 0x7fffffff) % 12] += (h2 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Builds count longs, with count clamped to 0 to 64 as in expandToLongs. Each long holds the
   * rotated mix in its high word and h2 in its low word, and h1 starts as seed ^ count.
   */
  public List<Long> expandToLongsAlt(int count) {
    int h1 = seed ^ count;
    int reverse = Integer.reverse(h1);
    int h2 = 768431347;
    int h3 = reverse ^ 0x2dcd54f3;
    List<Long> out = new ArrayList<>();
    int n = Math.min(64, Math.max(0, count));
    for (int i = 0; i < n; i++) {
      h2 ^= Integer.reverse(h3) ^ h3;
      int t = h1 - (h3 - h2);
      h1 = t ^ ((h3 | t) ^ h3 & 0x222);
      // The comparison with i is signed, so a rotated h3 with its top bit set always takes the
      // else branch.
      if (Integer.rotateLeft(h3, h2 & 0x1f) > i) {
        h2 = h2 + ((h3 | h3) ^ h3 & 0x183 ^ h2 * h2) + (h3 - h3 + (h1 ^ i));
      } else {
        h1 ^= h3 * h2 + (Integer.reverse(h2) ^ h1);
      }
      out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 19) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL));
    }
    return out;
  }

  /**
   * Scales up to 32 doubles like scaleDoubles: each value is multiplied by (mix & 0x7f) + 1,
   * between 1 and 128, and divided by |h1| + 1, so signs are kept, zero stays zero and NaN stays
   * NaN.
   */
  public double[] scaleDoublesAlt(double[] values) {
    int state = seed;
    int h1 = Integer.bitCount(state) ^ 0x2dcd55ac;
    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];
    for (int i = 0; i < n; i++) {
      // This takes the low 32 bits of the bit pattern; for 1.0, whose pattern is
      // 0x3FF0000000000000, these bits are 0.
      int bits = (int) Double.doubleToLongBits(values[i]);
      for (int k = 0; k < 3; k++) {
        int t = h1 ^ (0x2dcd55ac ^ bits);
        h1 = t ^ Integer.rotateLeft(768431532, 12) - (t + t);
      }
      int[] parts = new int[2];
      int spread = state + (h1 + bits) * 79;
      int mixed = h1 ^ ((spread | spread) ^ spread & 0x283 ^ spread + spread);
      int rotated = spread ^ (Integer.highestOneBit(mixed) ^ spread);
      int masked = mixed | 0x2dcd55ac;
      parts[0] = mixed & 0x1c9 ^ masked;
      parts[1] = 768431532 - seed;
      for (int k = 0; k < 2; k++) {
        rotated = Integer.rotateLeft(768431532, parts[k] & 0x1f);
      }
      state = rotated - ((768431532 >> (bits & 0x1f)) - -1327027224);
      h1 = masked ^ 0xa8 ^ (bits ^ state);
      // h1 is widened to double before Math.abs, so Integer.MIN_VALUE gives a positive denominator
      // of 2147483649.0.
      out[i] = values[i] * (((Integer.rotateLeft(768431532, 21) ^ state ^ h1) & 0x7f) + 1.0)
          / (Math.abs((double) h1) + 1.0);
    }
    return out;
  }
}
