/*
 * Derives deterministic hash-style values from arrays, strings, maps, counts and int pairs. Each
 * method seeds a few local int accumulators from the field state, and sometimes from a key, target
 * or count, then folds each capped input element into them with wrapping arithmetic, shifts,
 * rotations and bit counts. It then turns the final accumulators into an int, a packed long, an
 * array, a list, a string or a map. No method assigns state or keeps anything between calls, so
 * for a fixed state each result depends only on the arguments (mixWithHelper also calls another
 * mixer). Before looping, arrays are capped at 32 elements, strings at 64 chars, counts at 0..64
 * and matrices at 16 by 16, and a null input acts as an empty one.
 */
package app.hash22;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds only the state and salt fields; every method rebuilds its accumulators from scratch on
 * each call.
 */
public final class HashMixer4 {
  /**
   * Every method reads this as its starting mix and as a round constant. It is public and not
   * final, so assigning it changes every later result.
   */
  public int state = 171316;
  public final long salt;

  public HashMixer4() {
    salt = 257200189L;
  }

  /**
   * Handles one int in a single pass with no loop. The seed enters only through bitCount(state ^
   * seed) and the sel == 2 branch, so seeds with the same number of bits that differ from state
   * give the same result whenever another branch is taken.
   */
  public int mixSingle(int seed) {
    int bitCount = Integer.bitCount(state ^ seed);
    int h1 = bitCount ^ 0xf549290;
    int h0 = 257200784 + state - bitCount;
    int h2 = (h0 + h0) * 369 ^ (Integer.reverseBytes(h1) ^ h1);
    Integer.lowestOneBit(h1);
    int rotated = Integer.rotateRight(h0, 1);
    // The mask keeps the shift count in 0..31. Java masks an int shift count this way anyway, so
    // the mask only makes the range explicit.
    int shift = h0 & 0x1f;
    int h3 = rotated + (h2 << shift);
    // Subtraction binds tighter than &, so sel is (h2 - h3) & 3, a value from 0 to 3 that picks
    // one of the adjustments below.
    int sel = h2 - h3 & 3;
    int tmp;
    if (sel == 0) {
      // Here & and >>> bind before ^, so this is (h2 | h3) ^ (h2 & 0x2f8) ^ (h3 >>> shift).
      tmp = (h2 | h3) ^ h2 & 0x2f8 ^ h3 >>> shift;
      h3 -= tmp;
    } else if (sel == 1) {
      h0 -= (h3 | h3) ^ h3 & 0x1f9;
    } else if (sel == 2) {
      h0 ^= (state + h3) * 889 - (h0 - seed);
    } else if (sel == 3) {
      tmp = h3 - h3;
      h3 -= tmp;
    } else {
      h0 = h3 + state;
    }
    int h4 = h3 + (((h3 | h0) ^ h3 & 0xef) - (h2 ^ h2));
    // This parses as (rotateLeft(h2 >>> (h2 & 0x1f), 5) - h4) ^ h2. The unsigned shift by h2's own
    // low five bits runs first, then the rotate by 5.
    return Integer.rotateLeft(h2 >>> (h2 & 0x1f), 5) - h4 ^ h2;
  }

  /**
   * Returns an array whose length is min(items.length, 32), filled in input order, or an empty
   * array for null. Each slot comes from h0, h1 and mix, which carry over from one position to the
   * next.
   */
  public int[] mixInts(int[] items) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int h0 = 257200682;
    int h1 = reverse ^ 0xf54922a;
    int limit = (items == null) ? 0 : Math.min(items.length, 32);
    int[] out = new int[limit];
    for (int idx = 0; idx < limit; idx++) {
      int value = items[idx];
      int h2 = h0 ^ h1;
      int h3 = h1 + (Integer.highestOneBit(mix) ^ h1);
      int rounds = 2;
      // This do-while always runs exactly twice. The comparison is a signed int comparison, so a
      // negative h2 ^ h3 is below any non-negative mix.
      do {
        if ((h2 ^ h3) > mix) {
          h2 += (h2 ^ mix) + (h3 + h2);
        } else {
          h2 = (Integer.reverse(h3) ^ mix) + (h2 - h3);
        }
      } while (--rounds > 0);
      h0 = h2 + ((Integer.bitCount(h3) ^ h3) + (h3 ^ mix));
      // >>> binds before ^. When the low five bits of h3 are zero the shift is zero, so h1 becomes
      // h3 ^ h3, which is 0.
      h1 = h3 ^ h3 >>> (h3 & 0x1f);
      // Each output is rotateLeft(h0, 20) ^ mix ^ h1 for that position.
      out[idx] = Integer.rotateLeft(h0, 20) ^ mix ^ h1;
    }
    return out;
  }

  /**
   * Produces one char per input char for at most the first 64 chars, walking from the last of them
   * back to the first, so the output length equals the capped input length. A null or empty string
   * gives "".
   */
  public String mixString(String s) {
    int mix = state;
    int h0 = 0xf549223 ^ Integer.reverse(mix);
    String text = (s == null) ? "" : s;
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      // Subtraction binds first, so the trailing term is mix - mix, which is 0. That makes h1
      // equal to highestOneBit(ch) ^ mix, so only the top set bit of each char takes part here.
      int h1 = Integer.highestOneBit(text.charAt(limit - 1 - idx)) ^ mix ^ mix - mix;
      h0 = Integer.rotateLeft(mix, h1 & 0x1f) - (h0 - mix);
      int base = state;
      int h2 = h1 - (h0 + base) * 747;
      Integer.reverse(base);
      for (int r = 0; r < 3; r++) {
        h2 ^= h2;
      }
      // The shift binds before ^, so mix loses (mix << (h0 & 0x1f)) ^ rotateRight(h0, state &
      // 0x1f). The new mix feeds this char's output and the next char's round.
      mix -= mix << (h0 & 0x1f) ^ Integer.rotateRight(h0, state & 0x1f);
      // Keeping six bits and adding 32 maps every output char into 32..95. For example, 0 gives a
      // space and 63 gives '_'.
      builder.append((char) (((Integer.rotateLeft(h2, 22) - h0 ^ mix) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Returns min(64, max(0, count)) longs, so a zero or negative count gives an empty list. The
   * count is also XORed into the seed, so lists for different counts differ from the first
   * element.
   */
  public List<Long> generateLongs(int count) {
    int seed = state ^ count;
    int reverseBytes = Integer.reverseBytes(seed);
    int h0 = 257201017;
    int h1 = reverseBytes ^ 0xf549379;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < limit; idx++) {
      // trial counts down to 0. For example, count 3 gives trial values 2, 1 and 0 in that order.
      int trial = limit - 1 - idx;
      h1 -= seed - h0 - (state + h1) * 381;
      seed ^= (seed >>> (trial & 0x1f)) + (Integer.reverseBytes(trial) ^ seed);
      h0 -= (trial + h0) * 89;
      // Nothing the body reads changes inside this loop, so the four rounds add the same amount to
      // seed four times.
      for (int r = 0; r < 4; r++) {
        seed += h0 * h1 - (h0 - state);
      }
      // The shift runs before & 3. Any shift of 2 or more clears the low two bits, so sel is then
      // 0. For example, h0 = 5 shifts by 5 to 160, and 160 & 3 = 0; h0 = 33 shifts by 1 to 66, and
      // 66 & 3 = 2.
      int sel = h0 << (h0 & 0x1f) & 3;
      if (sel == 0) {
        h0 -= Integer.reverse(seed) ^ h0;
      } else if (sel == 1) {
        seed += h1 >> (h1 & 0x1f) ^ seed >>> (state & 0x1f);
      } else if (sel == 2) {
        seed = (h0 + h0) * 803;
      } else if (sel == 3) {
        h0 *= seed;
      } else {
        h1 += Integer.bitCount(h1) ^ h1;
      }
      // Packs two ints into one long. The shift binds before ^ and the mask before ^, so the high
      // word is the mixed int and the low word is h0 as unsigned. For example, a high value of 1
      // with h0 = -1 gives 0x00000001FFFFFFFF.
      out.add((long) (Integer.rotateLeft(h0, 15) ^ seed ^ h1) << 32 ^ h0 & 0xffffffffL);
    }
    return out;
  }

  /**
   * Reduces the first 32 longs, taken from last to first, to one long with the same high/low
   * packing as the list methods. A null or empty array returns the packing of the starting
   * accumulators.
   */
  public long hashLongs(long[] xs) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int h0 = 257201034;
    int h1 = bitCount ^ 0xf54938a;
    int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
    for (int idx = 0; idx < limit; idx++) {
      long tmp = xs[limit - 1 - idx];
      // Folds the long to an int by XORing its halves. For example, 0x0000000100000002 becomes 2 ^
      // 1 = 3.
      int trial = (int) (tmp ^ tmp >>> 32);
      int rounds = 4;
      int base;
      // The loop runs four times. base is assigned inside it, and because a do-while body always
      // runs, base is definitely set before its use below.
      do {
        base = state;
        mix -= (mix + base) * 975 ^ h1 * mix;
        h1 += (h0 << (base & 0x1f)) - ((h0 | base) ^ h0 & 0x2bb);
      } while (--rounds > 0);
      mix ^= (mix ^ h0) + h0 * trial;
      h0 = mix >>> (base & 0x1f);
      // snapshot is re-read from state each round. Only mix and h0 change between rounds.
      for (int r = 0; r < 3; r++) {
        int snapshot = state;
        mix -= (mix | snapshot) ^ mix & 0x91;
        h0 ^= snapshot + h1;
      }
      int h2 = h1 - (Integer.bitCount(mix) ^ h1);
      h1 = h2 - ((h2 >> (h2 & 0x1f)) - Integer.rotateLeft(h0, mix & 0x1f));
    }
    // The high word is (rotateLeft(h0, 31) + h1) ^ mix and the low word is h0 as unsigned.
    return (long) (Integer.rotateLeft(h0, 31) + h1 ^ mix) << 32 ^ h0 & 0xffffffffL;
  }

  /**
   * Groups the first 32 values, taken from last to first, into buckets keyed 0..6. The
   * LinkedHashMap keeps buckets in order of first use, and each list keeps its entries in
   * processing order. Empty input gives an empty map.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] xs) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h0 = 257200774;
    int h1 = reverseBytes ^ 0xf549286;
    int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int idx = 0; idx < limit; idx++) {
      int value = xs[limit - 1 - idx];
      int h2 = h1 + Integer.rotateRight(h0, h0 & 0x1f);
      int h3 = Integer.rotateLeft(mix, mix & 0x1f) ^ h2;
      h1 = h2 - ((mix + mix) * 375 ^ h2 << (h2 & 0x1f));
      h0 = h3 ^ h3 * h1;
      // The element value first enters the chain here, through Integer.reverse(value), so each
      // slot depends on this value and on every value processed before it.
      mix = (state + h0) * 807 - (Integer.reverse(value) ^ h1);
      // This loop starts at 0 and stops below 0, so its body runs exactly once with r = 0.
      for (int r = 0; r >= 0; r--) {
        if ((h0 ^ h0) == h1) {
          h1 = h0 >> (mix & 0x1f);
        } else {
          mix -= h0 + r - ((mix | r) ^ mix & 0x24b);
        }
      }
      // Clearing the sign bit makes the remainder non-negative, so slot is in 0..6. For example,
      // -1 becomes 2147483647, and 2147483647 % 7 = 1.
      int slot = ((Integer.rotateLeft(h0, 12) + h1 ^ mix) & 0x7fffffff) % 7;
      List<Integer> bucket = buckets.get(slot);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(slot, bucket);
      }
      // Each bucket stores value ^ h1 for that element, not the raw input value.
      bucket.add(value ^ h1);
    }
    return buckets;
  }

  /**
   * Returns 13 counters filled from at most the first 64 chars, taken from last to first. Each
   * char adds 1 to 4 to a single bin, so the bins total between n and 4n for n chars. Empty input
   * gives all zeros.
   */
  public int[] charHistogram(String s) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int h0 = 257201151;
    int h1 = reverse ^ 0xf5493ff;
    String text = (s == null) ? "" : s;
    int limit = Math.min(text.length(), 64);
    int[] hist = new int[13];
    for (int idx = 0; idx < limit; idx++) {
      char ch = text.charAt(limit - 1 - idx);
      int h2 = h1 - (h0 * mix ^ h1 * ch);
      int h3 = mix + (h0 - h2 - (h0 + h0) * 991);
      // The shift is taken from the char before the mixing rounds and is used later for h1.
      int shift = ch & 0x1f;
      for (int r = 0; r < 3; r++) {
        h0 ^= (h3 ^ h0) + (h2 ^ h2);
      }
      mix = h3 ^ (h2 + h2) * 93;
      if (h0 - h0 >= ch) {
        int base = state;
        h2 -= (h0 | base) ^ h0 & 0x2e6;
        h0 += (h2 << (base & 0x1f)) - ((base | h2) ^ h2 & 0x2ce);
      } else {
        mix = mix - h0 - (h2 << (state & 0x1f));
      }
      h0 ^= Integer.lowestOneBit(mix);
      h1 = h2 >>> shift;
      // The bin index is in 0..12 because the sign bit is cleared before % 13. The increment (h1 &
      // 3) + 1 is in 1..4.
      hist[((Integer.rotateLeft(h0, 24) - h1 ^ mix) & 0x7fffffff) % 13] += (h1 & 3) + 1;
    }
    return hist;
  }

  /**
   * Copies each entry into a new LinkedHashMap in the source map's iteration order. The new key is
   * prefix + key + a hex suffix, and each value goes through String.valueOf, so a null value
   * becomes "null". A null map gives an empty map.
   */
  public Map<String, String> hashMapEntries(Map<String, String> map, String prefix) {
    int mix = state;
    Integer.reverse(mix);
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    // A null prefix acts as "", so keys then start with the original key text.
    String pre = (prefix == null) ? "" : prefix;
    int h0 = 257200864;
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into "null", so its hashCode and the new key text both use
      // that word.
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      // h0 and mix carry across entries, so a key's suffix depends on the entries before it in
      // iteration order. The same key can get a different suffix in another map.
      h0 -= (mix | h0) ^ mix & 0x379 ^ h0 >> (mix & 0x1f);
      int h1 = h0 + hash + state * h0;
      if ((h1 + hash) * 273 != 10) {
        mix = mix - (Integer.bitCount(h0) ^ h1) >> (hash & 0x1f);
      } else {
        h0 -= (mix | hash) ^ mix & 0x364;
      }
      int h2 = h1 + (h1 - hash);
      mix ^= Integer.rotateRight(h0, mix & 0x1f);
      // toHexString prints the int as unsigned lowercase hex with no leading zeros, for example 0
      // as "0" and -1 as "ffffffff". If two entries produce the same new key, put keeps the later
      // value.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h0, 31) + h2 ^ mix), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns min(64, max(0, count)) packed longs, walking the index upward. count seeds the chain
   * through state ^ count.
   */
  public List<Long> spreadLongs(int count) {
    int seed = state ^ count;
    int reverse = Integer.reverse(seed);
    int h0 = 257200708;
    int h1 = reverse ^ 0xf549244;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < limit; idx++) {
      // Shift counts wrap at 32, so index 33 shifts by 1, the same as index 1.
      h1 ^= seed >> (idx & 0x1f);
      seed -= (h0 + h0) * 903;
      h0 -= h1 * idx ^ (state ^ seed);
      for (int r = 0; r < 3; r++) {
        h1 ^= h0 - h1;
      }
      int rounds = 2;
      // This do-while runs twice. The unsigned shift brings zeros into the top of h1, so a shift
      // of 31 leaves only its top bit.
      do {
        seed ^= state + h1;
        h1 >>>= h0 & 0x1f;
      } while (--rounds > 0);
      out.add((long) (Integer.rotateLeft(h0, 13) - h1 ^ seed) << 32 ^ h0 & 0xffffffffL);
    }
    return out;
  }

  /**
   * Combines two ints in one pass. The inputs meet state through XOR in seed, but first is also
   * used on its own later, so swapping the arguments can change the result.
   */
  public int combineInts(int first, int second) {
    int seed = second ^ first ^ state;
    int reverseBytes = Integer.reverseBytes(seed);
    int h0 = 257201152;
    int h1 = reverseBytes ^ 0xf549400;
    // This parses as seed - (((h1 + (state + h1) * 937) - 257201152) ^ 0xf549400).
    int h2 = seed - (h1 + (state + h1) * 937 - 257201152 ^ 0xf549400);
    // Runs once, so h0 is simply h2 ^ first.
    for (int r = 0; r < 1; r++) {
      h0 = h2 ^ first;
    }
    // The unsigned shift applies to the whole difference (h2 ^ first) - (h0 + h0) * 59. The final
    // ^ h2 applies to the full sum.
    return Integer.rotateLeft(h0, 27) + (((h2 ^ first) - (h0 + h0) * 59 >>> (h2 & 0x1f)) - first * h2) ^ h2;
  }

  /**
   * Hashes at most 16 rows and 16 columns per row into one packed long. Each row uses its own
   * length, so ragged rows are allowed, and null rows are skipped without touching the
   * accumulators.
   */
  public long hashMatrix(int[][] m) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int h0 = 257201108;
    int h1 = bitCount ^ 0xf5493d4;
    int limit = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < limit; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int width = Math.min(row.length, 16);
      for (int c = 0; c < width; c++) {
        // The column index runs from right to left within the capped width.
        int value = m[r][width - 1 - c];
        int tmp = mix - (Integer.reverseBytes(mix) ^ mix) - (Integer.reverseBytes(h1) ^ h0);
        h0 ^= Integer.bitCount(value) ^ h1;
        mix = tmp ^ h0 - tmp + (h1 ^ h1);
        // Branches on the low two bits of state ^ h1. For 0, h1 is updated; for 1, value * h1 is
        // subtracted from h0; for 2 or 3, the product-and-rotate term is subtracted.
        int sel = (state ^ h1) & 3;
        if (sel != 0) {
          h0 -= sel != 1 ? value * h0 ^ Integer.rotateRight(h1, value & 0x1f) : value * h1;
        } else {
          h1 = h1 - h0 + (mix + h0) * 703;
        }
        // The four rounds feed h0 back into itself, with h1 and mix held fixed.
        for (int k = 0; k < 4; k++) {
          int step = h0 + ((h1 | h1) ^ h1 & 0x293);
          h0 = step + (state * h1 ^ ((step | mix) ^ step & 0x2ef));
        }
        h1 = mix ^ h0;
      }
    }
    return (long) (Integer.rotateLeft(h0, 3) ^ mix ^ h1) << 32 ^ h0 & 0xffffffffL;
  }

  /**
   * Returns a running XOR of one packed long per input, in input order. out[i] is the XOR of the
   * packed values for elements 0 through i. For example, packed values p0 and p1 give [p0, p0 ^
   * p1].
   */
  public long[] cumulativeLongs(int[] xs) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int h0 = 257201044;
    int h1 = reverse ^ 0xf549394;
    int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
    long[] out = new long[limit];
    long acc = 0L;
    for (int idx = 0; idx < limit; idx++) {
      int value = xs[idx];
      Integer.rotateRight(mix, h0 & 0x1f);
      Integer.bitCount(h0);
      for (int r = 0; r < 2; r++) {
        h0 += (h0 + mix) * 189;
      }
      for (int r = 0; r < 4; r++) {
        // The comparison is signed. When mix ^ r is 1 or less, which includes any negative value,
        // the else branch rotates h0 instead of changing mix.
        if ((mix ^ r) > 1) {
          mix += ((h0 | value) ^ h0 & 0xe5) + (h1 >> (h1 & 0x1f));
        } else {
          h0 = Integer.rotateLeft(h0, h0 & 0x1f) + (h1 ^ h1);
        }
      }
      int tmp = h0 + (state + mix);
      h0 = tmp - ((mix + h1) * 839 - (Integer.bitCount(tmp) ^ tmp));
      mix -= state + h1;
      // The packed value has the high word rotateLeft(h0, 2) ^ mix ^ h1 and the low word h0 as
      // unsigned. It is folded into acc before being stored.
      acc ^= (long) (Integer.rotateLeft(h0, 2) ^ mix ^ h1) << 32 ^ h0 & 0xffffffffL;
      out[idx] = acc;
    }
    return out;
  }

  /**
   * Maps the first 32 inputs, in order, to the same number of ints. mix, h0 and h1 carry across
   * positions.
   */
  public int[] scrambleInts(int[] xs) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int h0 = 257200296;
    int h1 = reverse ^ 0xf5490a8;
    int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[limit];
    for (int idx = 0; idx < limit; idx++) {
      int value = xs[idx];
      mix += (mix ^ h1) - (h0 + mix) * 351;
      int shift = mix & 0x1f;
      int h2 = h0 - (h1 >>> shift);
      h1 ^= h1 >>> (h1 & 0x1f);
      int h3 = h2 + (Integer.rotateLeft(h2, shift) ^ ((h2 | h1) ^ h2 & 0xfd));
      int rounds = 3;
      int base;
      // Three rounds. base is set inside the loop and reused after it for h0.
      do {
        mix ^= (Integer.reverseBytes(h3) ^ h3) + (h1 ^ h1);
        base = state;
        h1 -= h1 ^ base ^ h1 * base;
      } while (--rounds > 0);
      h0 = h3 - (base + h1 - (h3 ^ h3));
      // Parses as (rotateLeft(h0, 15) - h1) ^ mix.
      out[idx] = Integer.rotateLeft(h0, 15) - h1 ^ mix;
    }
    return out;
  }

  /**
   * Reduces the first 32 longs, taken from last to first, to one packed long. Each long is folded
   * to an int by XORing its halves.
   */
  public long hashLongArray(long[] xs) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int h0 = 257200251;
    int h1 = bitCount ^ 0xf54907b;
    int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
    for (int idx = 0; idx < limit; idx++) {
      long tmp = xs[limit - 1 - idx];
      int trial = (int) (tmp ^ tmp >>> 32);
      // sel takes the low two bits of the product: 0, 1 and 2 have their own branches and 3 falls
      // to the final else.
      int sel = h0 * h1 & 3;
      if (sel == 0) {
        mix -= (state | h1) ^ h1 & 0x186;
      } else if (sel == 1) {
        h0 -= Integer.bitCount(state) ^ h0;
      } else if (sel == 2) {
        h0 += h0;
        h0 -= h1 >> (state & 0x1f);
      } else {
        mix = (mix << (h1 & 0x1f)) + (Integer.highestOneBit(state) ^ h1);
      }
      // parts holds three values taken before the loop, so each round folds a fixed value into
      // mix.
      int[] parts = {(h0 | h0) ^ h0 & 0x223, mix - trial, state * h1};
      for (int r = 0; r < 3; r++) {
        // Parses as (h1 - parts[r]) ^ ((mix + h0) * 297).
        mix += h1 - parts[r] ^ (mix + h0) * 297;
      }
      int h2 = h0 ^ mix >>> (h1 & 0x1f);
      int h3 = h1 ^ ((h1 | h2) ^ h1 & 0x21c);
      h0 = h2 ^ (h3 + h2) * 41;
      mix ^= Integer.rotateLeft(h3, h0 & 0x1f);
      h1 = h3 - Integer.rotateRight(h3, trial & 0x1f);
    }
    return (long) (Integer.rotateLeft(h0, 22) + h1 ^ mix) << 32 ^ h0 & 0xffffffffL;
  }

  /**
   * Hashes at most the first 64 chars in order, keyed by key ^ state. A null or empty string skips
   * the loop and returns the mix of the starting values.
   */
  public int hashString(String s, int key) {
    int seed = key ^ state;
    int reverse = Integer.reverse(seed);
    int h0 = 257201185;
    int h1 = reverse ^ 0xf549421;
    String text = (s == null) ? "" : s;
    int limit = Math.min(text.length(), 64);
    for (int idx = 0; idx < limit; idx++) {
      char ch = text.charAt(idx);
      h0 -= Integer.rotateRight(h0, state & 0x1f) - (h1 - seed);
      int tmp = h1 - (h0 - state ^ (h0 ^ ch));
      seed = (h0 | tmp) ^ h0 & 0x28a;
      h1 = tmp * ch - (seed - seed);
      Integer.rotateLeft(seed, h0 & 0x1f);
      for (int r = 0; r < 4; r++) {
        seed += h0 ^ h0;
      }
    }
    // Parses as (rotateLeft(h0, 26) + h1) ^ seed.
    return Integer.rotateLeft(h0, 26) + h1 ^ seed;
  }

  /**
   * Combines two ints in one pass. first is also used by itself in the tail, so the argument order
   * matters.
   */
  public int combinePair(int first, int second) {
    int seed = second ^ first ^ state;
    int h1 = Integer.reverseBytes(seed) ^ 0xf5491f2;
    // Parses as 257200626 - ((seed - 257200626) ^ (h1 + 257200626)).
    int h0 = 257200626 - (seed - 257200626 ^ h1 + 257200626);
    int h2 = h0 + ((h1 | h0) ^ h1 & 0x262);
    int h3 = seed ^ (h2 + seed) * 567;
    int rounds = 2;
    do {
      // Two rounds. Each round either lowers h2 by h3 or adds h3 squared to h1, depending on a
      // signed comparison of the rotated h3 with h2.
      if (Integer.rotateLeft(h3, h2 & 0x1f) >= h2) {
        h2 -= h3;
      } else {
        h1 += h3 * h3;
      }
    } while (--rounds > 0);
    int tail = ((first | h1) ^ h1 & 0x1df) - Integer.rotateLeft(h3, h1 & 0x1f) ^ h1;
    // Parses as h3 ^ (rotateLeft(h2, 10) + tail).
    return h3 ^ Integer.rotateLeft(h2, 10) + tail;
  }

  /**
   * Returns a byte array whose length is min(bs.length, 32), or an empty array for null, keyed by
   * key ^ state.
   */
  public byte[] scrambleBytes(byte[] bs, int key) {
    int seed = key ^ state;
    int bitCount = Integer.bitCount(seed);
    int h0 = 257200759;
    int h1 = bitCount ^ 0xf549277;
    int limit = (bs == null) ? 0 : Math.min(bs.length, 32);
    byte[] out = new byte[limit];
    for (int idx = 0; idx < limit; idx++) {
      byte current = bs[idx];
      h1 -= (h0 ^ h1) - (Integer.bitCount(h0) ^ h1);
      for (int r = 0; r < 2; r++) {
        h0 += h1 >>> (h0 & 0x1f);
        // reverseBytes(0) is 0 and reverseBytes(1) is 0x01000000, so the two rounds subtract seed,
        // then 0x01000000 ^ seed.
        h1 -= Integer.reverseBytes(r) ^ seed;
      }
      seed -= h0 - h0;
      for (int r = 0; r < 1; r++) {
        h0 = (h0 ^ Integer.reverseBytes(seed)) + (seed >> (h1 & 0x1f));
        seed -= (state | h0) ^ h0 & 0x77;
      }
      h0 ^= (seed + h1) * 815 + (h0 >>> (h1 & 0x1f));
      // The cast keeps only the low eight bits of the int. For example, 0x1234 becomes 0x34.
      out[idx] = (byte) (Integer.rotateLeft(h0, 9) + h1 ^ seed);
    }
    return out;
  }

  /**
   * Mixes the first 32 inputs, then sorts the mixed ints. Once sorted, an output position no
   * longer matches the input position it came from.
   */
  public int[] mixSortInts(int[] xs, boolean descending) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int h0 = 257200897;
    int h1 = reverse ^ 0xf549301;
    int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[limit];
    for (int idx = 0; idx < limit; idx++) {
      int value = xs[idx];
      for (int r = 0; r < 3; r++) {
        h0 = h1 - mix - Integer.rotateLeft(mix, mix & 0x1f);
      }
      // mix ^ (bitCount(mix) ^ mix) cancels mix, so mix becomes its own set-bit count, a value
      // from 0 to 32.
      mix ^= Integer.bitCount(mix) ^ mix;
      int tmp = h0 - ((value | mix) ^ mix & 0x6c ^ ((h1 | h1) ^ h1 & 0x34a));
      h1 -= (state + h1) * 775;
      h0 = tmp + Integer.rotateRight(h1, mix & 0x1f);
      out[idx] = Integer.rotateLeft(h0, 8) - h1 ^ mix;
    }
    // Insertion sort; descending when the flag is set.
    for (int i = 1; i < limit; i++) {
      int v = out[i]; int j = i - 1;
      // The comparisons are strict, so equal values stop the shift and keep their order. For
      // example, ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
      while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
        out[j + 1] = out[j]; j--;
      }
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * Counts the first 32 strings under stamped keys: the trimmed text plus one or two hex digits in
   * 0..1f. Equal strings can land under different keys because the stamp depends on the chained
   * accumulators. A null element counts under a key built from "".
   */
  public Map<String, Integer> countStrings(String[] xs) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h0 = 257201079;
    int h1 = reverseBytes ^ 0xf5493b7;
    int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int idx = 0; idx < limit; idx++) {
      String s = xs[idx];
      int hash = (s == null) ? 0 : s.hashCode();
      for (int r = 0; r < 4; r++) {
        mix += h0 >> (h1 & 0x1f);
        h1 += mix - h0;
      }
      // h0 - h0 is 0, so h1 restarts at 0 for every element.
      h1 = h0 - h0;
      int rounds = 2;
      do {
        if (h1 + h1 <= mix) {
          mix = (mix + state) * 391;
        } else {
          h1 += (mix ^ h0) + mix * mix;
        }
      } while (--rounds > 0);
      mix += (h0 | h1) ^ h0 & 0xde;
      // The string's hashCode enters the chain only here.
      h0 -= hash * mix;
      String base = (s == null) ? "" : s.trim();
      String stamped = base + Integer.toHexString((Integer.rotateLeft(h0, 27) - h1 ^ mix) & 0x1f);
      Integer seenKey = out.get(stamped);
      // The first sighting stores 1; later sightings of the same stamped key add 1 to it.
      out.put(stamped, (seenKey == null) ? 1 : seenKey + 1);
    }
    return out;
  }

  /**
   * Like hashMatrix, but reads each row left to right. It also folds the raw value into h0 through
   * subtraction and a shift.
   */
  public long hashMatrixRows(int[][] m) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int h0 = 257200850;
    int h1 = bitCount ^ 0xf5492d2;
    int limit = (m == null) ? 0 : Math.min(m.length, 16);
    for (int r = 0; r < limit; r++) {
      int[] row = m[r];
      if (row == null) continue;
      int width = Math.min(row.length, 16);
      for (int c = 0; c < width; c++) {
        int value = m[r][c];
        int h2 = state ^ h1;
        // Runs once per cell.
        for (int k = 0; k < 1; k++) {
          h1 -= Integer.rotateRight(h1, h1 & 0x1f) - (h2 ^ h0);
          h0 += h2 * h0 + ((state | h1) ^ h1 & 0x6c);
        }
        h0 = h0 - value - (h1 >>> (value & 0x1f));
        // Parses as (h0 + h1) & 3, so sel picks among four updates.
        int sel = h0 + h1 & 3;
        if (sel == 0) {
          h1 += state ^ h0;
        } else if (sel == 1) {
          int base = state;
          h2 += h1 * base + (h0 - base);
        } else if (sel == 2) {
          h0 -= (h2 + h1) * 853 + (h2 ^ h1);
        } else {
          h0 = (h1 + h2) * 203;
        }
        mix = (h0 * h2 ^ state + h0) + h2;
      }
    }
    return (long) (Integer.rotateLeft(h0, 1) + h1 ^ mix) << 32 ^ h0 & 0xffffffffL;
  }

  /**
   * Buckets the first 32 values, in input order, under keys 0..12. The TreeMap returns buckets in
   * ascending key order, not in order of first use.
   */
  public Map<Integer, List<Integer>> bucketSorted(int[] xs) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h0 = 257200626;
    int h1 = reverseBytes ^ 0xf5491f2;
    int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int idx = 0; idx < limit; idx++) {
      int value = xs[idx];
      h0 += Integer.rotateLeft(h1, h1 & 0x1f);
      // The value enters only through highestOneBit, so inputs with the same top set bit
      // contribute the same here.
      int h2 = mix ^ (h1 - state ^ (Integer.highestOneBit(value) ^ mix));
      int rounds = 4;
      do {
        h2 ^= h2;
        h1 -= h0 + rounds + (Integer.highestOneBit(h0) ^ h1);
      } while (--rounds > 0);
      mix = h2 + h1 * h2;
      // Clearing the sign bit before % 13 keeps slot in 0..12.
      int slot = ((Integer.rotateLeft(h0, 28) + h1 ^ mix) & 0x7fffffff) % 13;
      List<Integer> bucket = buckets.get(slot);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(slot, bucket);
      }
      bucket.add(value ^ h1);
    }
    return buckets;
  }

  /**
   * Produces one char per input char for at most 64 chars, in order, each in the range 32..95.
   */
  public String mixStringChars(String s) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h0 = 257200822;
    int h1 = reverseBytes ^ 0xf5492b6;
    String text = (s == null) ? "" : s;
    int limit = Math.min(text.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char ch = text.charAt(idx);
      int h2;
      // The rotation amount comes from h1, so this branch depends on both mix and h1.
      if (Integer.rotateLeft(mix, h1 & 0x1f) == 30) {
        mix += (mix ^ h1) - (h1 ^ h1);
        h2 = h0 ^ h1;
      } else {
        h2 = h0 + (state * h1 ^ ((h1 | h0) ^ h1 & 0x345));
      }
      int h3 = mix - state * h2;
      h1 -= (Integer.reverseBytes(h1) ^ h2) + (Integer.reverse(h2) ^ h1);
      int h4 = h3 + (Integer.reverseBytes(h2) ^ h2);
      h0 = h2 + (Integer.rotateLeft(h2, state & 0x1f) - (h2 - ch));
      // A signed comparison chooses how mix is rebuilt from h4 for the next char.
      if (h0 + h0 >= h4) {
        int tmp = Integer.reverse(h4) ^ h0;
        mix = h4 - state ^ tmp;
      } else {
        mix = h4 ^ h4;
      }
      builder.append((char) (((Integer.rotateLeft(h0, 30) + h1 ^ mix) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Reduces the first 32 longs, taken from last to first, to one packed long. Each long is folded
   * to an int by XORing its halves.
   */
  public long hashLongPairs(long[] xs) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int h0 = 257200465;
    int h1 = bitCount ^ 0xf549151;
    int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
    for (int idx = 0; idx < limit; idx++) {
      int[] toks = new int[2];
      long tmp = xs[limit - 1 - idx];
      int trial = (int) (tmp ^ tmp >>> 32);
      h1 = h0 * mix;
      int h2 = (mix & 0xe6 ^ (mix | h1)) + (h0 + trial);
      int h3 = h0 ^ h1 + trial - ((h1 | h0) ^ h1 & 0x2b4);
      // toks collects two values from this element, and the loop below folds them into h1 one at a
      // time.
      toks[0] = h3 * h3;
      toks[1] = trial ^ h2;
      for (int r = 0; r < 2; r++) {
        h1 = (h3 << (h1 & 0x1f)) + (toks[r] + h3) * 293;
      }
      int base = state;
      h0 = h3 ^ (Integer.highestOneBit(base) ^ h1 ^ ((h1 | base) ^ h1 & 0x367));
      mix = h2 - (Integer.rotateLeft(h2, h0 & 0x1f) - h2 * h2);
      // Four rounds. h0 stays fixed while h1 and mix are updated.
      for (int r = 0; r < 4; r++) {
        h1 ^= h0 - state;
        mix += (h0 + h0) * 621 - mix * h1;
      }
    }
    return (long) (Integer.rotateLeft(h0, 4) ^ mix ^ h1) << 32 ^ h0 & 0xffffffffL;
  }

  /**
   * Maps the first 32 ints, in order, to the same number of ints.
   */
  public int[] mixIntsWithState(int[] xs) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int h0 = 257200473;
    int h1 = bitCount ^ 0xf549159;
    int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
    int[] out = new int[limit];
    for (int idx = 0; idx < limit; idx++) {
      int[] pieces = new int[4];
      int value = xs[idx];
      // mix ^ mix is 0, so the first round folds in only h0.
      pieces[0] = mix ^ mix;
      pieces[1] = mix * h1;
      pieces[2] = Integer.rotateLeft(h0, value & 0x1f);
      pieces[3] = (state | h0) ^ h0 & 0x4d;
      for (int r = 0; r < 4; r++) {
        h1 ^= (pieces[r] + h0) * 685 ^ (state + h0) * 563;
      }
      // Parses as mix ^= (mix + value - 0), which brings the element value into mix.
      mix ^= mix + value - (h0 - h0);
      int h2;
      if ((h0 + h1) * 297 == h1) {
        h2 = h0 - (Integer.reverseBytes(mix) ^ mix);
        mix -= ((value | h2) ^ h2 & 0x3ae) - ((state | h1) ^ h1 & 0x3ca);
      } else {
        h2 = h0 ^ Integer.bitCount(state);
      }
      int h3 = h2 + h1;
      h1 ^= h3 - h3;
      // Parses as state ^ mix ^ (mix + mix).
      h0 = state ^ mix ^ mix + mix;
      out[idx] = Integer.rotateLeft(h0, 20) ^ mix ^ h1;
    }
    return out;
  }

  /**
   * Scales each of the first 32 doubles by a factor from 1 to 128, then divides by a value of at
   * least 1. Sign, zero and NaN carry through, and an infinite input stays infinite.
   */
  public double[] scaleDoubles(double[] xs) {
    int mix = state;
    int h0 = 0xf549302 ^ Integer.reverseBytes(mix);
    int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
    double[] out = new double[limit];
    for (int idx = 0; idx < limit; idx++) {
      // The int cast keeps the low 32 bits of the IEEE bit pattern. For example, 1.0 has bits
      // 0x3FF0000000000000, which gives 0.
      int bits = (int) Double.doubleToLongBits(xs[idx]);
      int h1 = h0 + (state + h0 + (h0 - mix));
      int rounds = 3;
      do {
        // mix - mix is 0, so the test is mix < 0.
        if (mix - mix > mix) {
          h1 -= mix ^ mix;
        }
      } while (--rounds > 0);
      int h2 = h1 >> (bits & 0x1f);
      mix = (h2 | h1) ^ h2 & 0x28e;
      int h3 = h2 - (h2 - h1 - (Integer.highestOneBit(h1) ^ h2));
      h0 = h1 ^ bits * h1;
      // h0 is widened to double before abs, so Integer.MIN_VALUE gives 2147483648.0 rather than
      // staying negative. The divisor is always at least 1.0.
      out[idx] = xs[idx] * (((Integer.rotateLeft(h3, 31) - h0 ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h0) + 1.0);
    }
    return out;
  }

  /**
   * Same output form as scaleDoubles, except that the divisor comes from |h1| + 1.0 and the
   * multiplier from h0, mix and h1.
   */
  public double[] transformDoubles(double[] xs) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int h0 = 257200237;
    int h1 = reverse ^ 0xf54906d;
    int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
    double[] out = new double[limit];
    for (int idx = 0; idx < limit; idx++) {
      int bits = (int) Double.doubleToLongBits(xs[idx]);
      int base = state;
      int h2 = h0 + ((h0 | h0) ^ h0 & 5) ^ mix + base;
      // Parses as (bits + mix) & 3, so the low bits of the double's pattern choose the branch.
      int sel = bits + mix & 3;
      if (sel == 0) {
        int tmp = h2 + h1;
        h2 = tmp - tmp;
      } else if (sel == 1) {
        h1 += Integer.reverse(base) ^ mix;
      } else if (sel == 2) {
        h1 += h2 >> (base & 0x1f);
      } else {
        h2 ^= Integer.bitCount(mix);
      }
      h0 = h2 ^ (state ^ h2) + Integer.rotateRight(mix, h2 & 0x1f);
      out[idx] = xs[idx] * (((Integer.rotateLeft(h0, 19) ^ mix ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals target, or -1 when none
   * do or the array is null or empty. target also seeds the chain, so a different target changes
   * every derived value.
   */
  public int findMatchIndex(int[] arr, int target) {
    int seed = state ^ target;
    int reverse = Integer.reverse(seed);
    int h0 = 257200777;
    int h1 = reverse ^ 0xf549289;
    int n = (arr == null) ? 0 : Math.min(arr.length, 32);
    int best = -1;
    for (int i = 0; i < n; i++) {
      int v = arr[i];
      int h2 = h1 - (h0 + h1 ^ (h1 ^ h1));
      h0 = (Integer.highestOneBit(h0) ^ h2) - (seed >>> (h2 & 0x1f));
      int h3 = h2 * h0 + h0 * 601;
      int base = state;
      seed -= h3 * base;
      int sel = h3 + h3 & 3;
      int mixed;
      if (sel == 0) {
        mixed = h3 ^ (seed << (base & 0x1f));
      } else if (sel == 1) {
        mixed = seed - h3;
      } else if (sel == 2) {
        mixed = h3 ^ (h3 - base ^ (Integer.bitCount(h3) ^ h3));
      } else if (sel == 3) {
        mixed = h3 ^ (h0 + h0);
      } else {
        mixed = h3 + (h3 - h0);
      }
      // Parses as (mixed - h0) ^ (v + seed). This is where the element enters the chain.
      h1 = mixed - h0 ^ v + seed;
      // best is overwritten on every match, so a later match replaces an earlier one.
      if ((Integer.rotateLeft(h0, 28) - h1 ^ seed) == target) best = i;
    }
    return best;
  }

  /**
   * Counts the first 32 strings under keys made of the trimmed text plus a hex stamp in 0..1f, in
   * order of first appearance. A null element counts under "" plus its stamp.
   */
  public Map<String, Integer> countStringsMixed(String[] xs) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int h0 = 257201038;
    int h1 = reverse ^ 0xf54938e;
    int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
    Map<String, Integer> freq = new LinkedHashMap<>();
    for (int idx = 0; idx < limit; idx++) {
      String s = xs[idx];
      int hash = (s == null) ? 0 : s.hashCode();
      int h2 = h1 - (mix << (hash & 0x1f));
      int h3 = h0 ^ (Integer.reverse(h2) ^ h0) - (h2 ^ mix);
      for (int r = 0; r < 2; r++) {
        // The shift binds before the comparison, so this tests (h2 << (h3 & 0x1f)) <= 18, a signed
        // comparison.
        if (h2 << (h3 & 0x1f) <= 18) {
          h2 += ((h3 | mix) ^ h3 & 0x13d) - ((state | h2) ^ h2 & 0x348);
        } else {
          mix ^= Integer.rotateRight(mix, mix & 0x1f);
        }
      }
      int rotated = Integer.rotateRight(mix, mix & 0x1f);
      int base = state;
      int h4 = rotated - (h3 - base);
      h1 = h2 + mix * hash;
      h0 = h4 + (hash + mix + Integer.rotateRight(h4, base & 0x1f));
      String trimmed = (s == null) ? "" : s.trim();
      String stamped = trimmed + Integer.toHexString((Integer.rotateLeft(h0, 16) - h1 ^ mix) & 0x1f);
      Integer seenKey = freq.get(stamped);
      freq.put(stamped, (seenKey == null) ? 1 : seenKey + 1);
    }
    return freq;
  }

  /**
   * Hashes at most the first 64 chars in order, keyed by key ^ state. Empty input returns the mix
   * of the starting values.
   */
  public int hashStringWith(String s, int key) {
    int seed = key ^ state;
    int bitCount = Integer.bitCount(seed);
    int h0 = 257200192;
    int h1 = bitCount ^ 0xf549040;
    String text = (s == null) ? "" : s;
    int limit = Math.min(text.length(), 64);
    for (int idx = 0; idx < limit; idx++) {
      char ch = text.charAt(idx);
      int h2 = h1 - ch + (Integer.bitCount(h1) ^ h1);
      seed -= h2 - h1;
      // The low two bits of seed ^ reverse(seed) pick one of four updates for this char.
      int sel = (Integer.reverse(seed) ^ seed) & 3;
      if (sel == 0) {
        seed = (seed ^ h1) + Integer.rotateRight(seed, ch & 0x1f);
      } else if (sel == 1) {
        h1 += (h1 << (state & 0x1f)) - (seed + h1) * 155;
      } else if (sel == 2) {
        h2 ^= (state ^ h2) + Integer.rotateLeft(seed, h1 & 0x1f);
      } else {
        seed -= h2;
      }
      // h0 is rebuilt from scratch for each char, so its final value comes from the last char's h2
      // and seed.
      h0 = h2 + seed + (state + seed) * 565 + h2;
    }
    return Integer.rotateLeft(h0, 15) + h1 ^ seed;
  }

  /**
   * Hashes at most the first 64 chars, walking from the last of them to the first, keyed by key ^
   * state.
   */
  public int mixStringSeed(String s, int key) {
    int seed = key ^ state;
    int reverse = Integer.reverse(seed);
    int h0 = 257200674;
    int h1 = reverse ^ 0xf549222;
    String text = (s == null) ? "" : s;
    int limit = Math.min(text.length(), 64);
    for (int idx = 0; idx < limit; idx++) {
      char ch = text.charAt(limit - 1 - idx);
      h1 -= (h0 | h1) ^ h0 & 0x2f0;
      int tmp = seed - ((h1 + ch) * 961 + ch * h0);
      seed = tmp + (h1 >> (tmp & 0x1f));
      for (int r = 0; r < 2; r++) {
        int base = state;
        // Parses as (seed & 0x71) ^ (seed | base) ^ (h0 - seed).
        seed = seed & 0x71 ^ (seed | base) ^ h0 - seed;
        h1 ^= seed + base + (base ^ seed);
      }
      h0 ^= Integer.rotateLeft(h0, seed & 0x1f) ^ Integer.rotateRight(seed, h1 & 0x1f);
    }
    // The result is rotateLeft(h0, 18) ^ seed ^ h1.
    return Integer.rotateLeft(h0, 18) ^ seed ^ h1;
  }

  /**
   * Runs key through a fresh HashMixer's mixIntFinal, then XORs that result with state to form the
   * seed for a fixed, loop-free mix.
   */
  public int mixWithHelper(int key) {
    int mixed = new HashMixer().mixIntFinal(key);
    int seed = state ^ mixed;
    int h0 = 0xf549197 ^ Integer.reverse(seed);
    int h1 = ((seed | seed) ^ seed & 0x27e) - ((h0 | h0) ^ h0 & 0x68);
    int h2 = h0 - (seed + h0 ^ h0 * h1);
    for (int r = 0; r < 2; r++) {
      int base = state;
      // Parses as (h2 + h2 + (h2 << (base & 0x1f))) ^ rotateRight(seed, base & 0x1f).
      h1 = h2 + h2 + (h2 << (base & 0x1f)) ^ Integer.rotateRight(seed, base & 0x1f);
    }
    int h3 = (h2 + seed) * 633;
    Integer.rotateRight(h1, h1 & 0x1f);
    Integer.rotateRight(h1, mixed & 0x1f);
    for (int r = 0; r < 3; r++) {
      h1 ^= Integer.reverseBytes(seed);
    }
    // Parses as (rotateLeft(h1, 4) - h3) ^ seed.
    return Integer.rotateLeft(h1, 4) - h3 ^ seed;
  }

  /**
   * Returns 7 counters filled from at most the first 64 chars in order. Each char adds 1 to 4 to
   * one bin.
   */
  public int[] histogramChars(String s) {
    int bitCount = Integer.bitCount(state);
    int h0 = 257200853;
    int h1 = bitCount ^ 0xf5492d5;
    String text = (s == null) ? "" : s;
    int limit = Math.min(text.length(), 64);
    int[] hist = new int[7];
    for (int idx = 0; idx < limit; idx++) {
      char ch = text.charAt(idx);
      // h0 ^ h0 is 0, so h1 grows by its own arithmetic shift by the char's low five bits.
      h1 += (h1 >> (ch & 0x1f)) - (h0 ^ h0);
      int h2 = h0 + (h0 - ch);
      int h3 = (h1 >> (state & 0x1f)) + (h1 - h2);
      h0 = h2 ^ h3 - h1;
      for (int r = 0; r < 4; r++) {
        h0 = (h0 | h1) ^ h1 & 0x390 ^ (Integer.bitCount(h3) ^ h0);
      }
      // The bin is chosen from h3, h0 and h1 with the sign bit cleared, giving 0..6.
      hist[((h3 ^ Integer.rotateLeft(h0, 31) ^ h1) & 0x7fffffff) % 7] += (h1 & 3) + 1;
    }
    return hist;
  }

  /**
   * Copies the entries in iteration order, with key prefix + key + a hex suffix and values through
   * String.valueOf. The suffix depends on this key's hashCode and on every earlier entry.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int mix = state;
    int reverse = Integer.reverse(mix);
    int h0 = 257200742;
    int h1 = reverse ^ 0xf549266;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    String pre = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      // mix ^ (h1 ^ mix) cancels mix, so h2 equals h1.
      int h2 = mix ^ (h1 ^ mix);
      h0 -= h2 >> (hash & 0x1f);
      mix = h2 ^ (h2 * h0 ^ h2 - h1);
      for (int r = 0; r < 2; r++) {
        h1 -= (state | mix) ^ mix & 0x1af ^ h1 + h0;
        mix ^= h1 ^ h1;
      }
      // A clash between new keys keeps the later value, since put overwrites.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h0, 3) - h1 ^ mix), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns a 9-bin histogram from at most the first 64 chars, walking from the last of them to
   * the first. Each char adds 1 to 4 to one bin.
   */
  public int[] splitChunks(String s) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int h0 = 257200292;
    int h1 = bitCount ^ 0xf5490a4;
    String text = (s == null) ? "" : s;
    int limit = Math.min(text.length(), 64);
    int[] hist = new int[9];
    for (int idx = 0; idx < limit; idx++) {
      char ch = text.charAt(limit - 1 - idx);
      for (int r = 0; r < 1; r++) {
        mix = state * h0 - (mix - (h1 - mix) + h1) * 339;
      }
      int doubled = h0 + h0;
      // sel depends only on h0: twice h0 times 723, low two bits.
      int sel = doubled * 723 & 3;
      if (sel == 0) {
        mix -= mix ^ h1;
      } else if (sel == 1) {
        mix ^= Integer.rotateLeft(h0, ch & 0x1f) + (h1 + ch);
      } else if (sel == 2) {
        h1 ^= doubled - h0 * ch;
      } else {
        h0 ^= (h0 ^ h0) - (mix >> (ch & 0x1f));
      }
      int h2 = h0 ^ (Integer.highestOneBit(mix) ^ mix);
      mix -= h2 << (h2 & 0x1f) ^ h1 * ch;
      h1 ^= h1 - h2 + (h2 + h2) * 979;
      h0 = h2 + (ch + h2) * 197;
      // The sign bit is cleared before % 9, so the bin is in 0..8.
      hist[((Integer.rotateLeft(h0, 9) - h1 ^ mix) & 0x7fffffff) % 9] += (h1 & 3) + 1;
    }
    return hist;
  }

  /**
   * Combines two ints in one pass. first also sets the shift count and is compared with a value
   * derived from state's bit count, so the argument order matters.
   */
  public int combineWithState(int first, int second) {
    int seed = second ^ first ^ state;
    int h1 = 0xf549275 ^ Integer.reverse(seed);
    int shift = first & 0x1f;
    for (int i = 0; i < 4; i++) {
      h1 ^= (state | seed) ^ seed & 0x142;
    }
    int base = state;
    // The shift applies to seed - ((h1 + seed) * 863 + (seed ^ base)); then h1 + base is
    // subtracted.
    int h2 = (seed - ((h1 + seed) * 863 + (seed ^ base)) << shift) - (h1 + base);
    int bitCount = Integer.bitCount(base);
    int h3;
    // & binds before ^, so the left side is bitCount ^ (bitCount & 0x353). This branch runs only
    // when first equals that value, which depends on state alone.
    if (((bitCount | bitCount) ^ bitCount & 0x353) == first) {
      h2 ^= Integer.rotateLeft(bitCount, bitCount & 0x1f);
      h3 = Integer.reverse(h1) ^ h1;
    } else {
      h3 = h1 * bitCount - ((h2 | h2) ^ h2 & 0x137) ^ bitCount;
    }
    int h4 = h2 ^ Integer.reverse(state);
    return Integer.rotateLeft(h3, 21) ^ h4 ^ h1;
  }

  /**
   * Splits at most the first 64 chars into pieces, keeping every char. Joining the returned pieces
   * gives the capped input back. Empty input gives an empty array.
   */
  public String[] splitWords(String s) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int h0 = 257200950;
    int h1 = bitCount ^ 0xf549336;
    String text = (s == null) ? "" : s;
    int limit = Math.min(text.length(), 64);
    List<String> words = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < limit; idx++) {
      char ch = text.charAt(idx);
      int h2;
      if (h0 - ch == h1) {
        h2 = h1 + (h0 - state ^ (h1 + h1) * 235);
        mix -= h2 >> (h0 & 0x1f);
      } else {
        h2 = (mix + ch) * 143;
      }
      int base = state;
      h0 ^= (h0 ^ base) - (base ^ h2);
      mix = mix ^ h0 * ch ^ (h2 ^ Integer.highestOneBit(h0)) - (state + h0);
      Integer.rotateRight(h0, mix & 0x1f);
      h1 = mix + mix;
      cur.append(ch);
      // A piece ends after the current char whenever the low three bits of the mixed value are
      // zero.
      if (((Integer.rotateLeft(h0, 16) ^ mix ^ h1) & 7) == 0) {
        words.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Any chars left after the last boundary become a final piece, so a trailing piece is never
    // empty.
    if (cur.length() > 0) {
      words.add(cur.toString());
    }
    return words.toArray(new String[words.size()]);
  }

  /**
   * Mixes the first 32 items, in order, then sorts the results ascending, or descending when the
   * flag is set.
   */
  public int[] hashSortInts(int[] items, boolean descending) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int h0 = 257201115;
    int h1 = bitCount ^ 0xf5493db;
    int limit = (items == null) ? 0 : Math.min(items.length, 32);
    int[] out = new int[limit];
    for (int idx = 0; idx < limit; idx++) {
      int value = items[idx];
      int rounds = 4;
      int shift;
      // Four rounds, with rounds counting down from 4. The shift comes from the item, and the last
      // value of shift is reused below when h1 is negative.
      do {
        shift = value & 0x1f;
        h1 ^= (h0 >> shift) - (h0 - h0);
        mix ^= (h1 + rounds) * 151;
      } while (--rounds > 0);
      int tmp;
      // 0 > h1, so this branch runs only when h1 is negative.
      if ((h1 ^ h1) > h1) {
        mix = Integer.rotateRight(h0, shift);
        tmp = (h1 + value) * 991;
      } else {
        tmp = h1 * mix ^ ((state | h0) ^ h0 & 0x372);
      }
      mix = mix - tmp ^ Integer.rotateLeft(h0, h0 & 0x1f) ^ (h1 + value) * 455;
      h0 = Integer.rotateLeft(mix, state & 0x1f);
      h1 -= (Integer.lowestOneBit(value) ^ h0) + (h1 << (h0 & 0x1f));
      // Parses as (rotateLeft(h0, 10) + h1) ^ mix.
      out[idx] = Integer.rotateLeft(h0, 10) + h1 ^ mix;
    }
    // Insertion sort; descending when the flag is set.
    for (int i = 1; i < limit; i++) {
      int v = out[i]; int j = i - 1;
      while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
        out[j + 1] = out[j]; j--;
      }
      out[j + 1] = v;
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals target, or -1. target
   * seeds the chain through state ^ target.
   */
  public int findHashIndex(int[] items, int target) {
    int seed = state ^ target;
    int bitCount = Integer.bitCount(seed);
    int h0 = 257201052;
    int h1 = bitCount ^ 0xf54939c;
    int limit = (items == null) ? 0 : Math.min(items.length, 32);
    int best = -1;
    for (int idx = 0; idx < limit; idx++) {
      int value = items[idx];
      seed = seed - (h0 + value) - ((Integer.bitCount(state) ^ h1) + (value + h1))
          - (((h1 | h1) ^ h1 & 0x65) - Integer.rotateLeft(h1, state & 0x1f));
      int tmp = h0 - (Integer.reverseBytes(h0) ^ h0 ^ Integer.rotateRight(h0, h0 & 0x1f));
      // Four rounds with r = 3, 2, 1, 0. Each round compares tmp - h1 with seed as signed ints.
      for (int r = 3; r >= 0; r--) {
        if (tmp - h1 < seed) {
          h1 += Integer.rotateLeft(tmp, state & 0x1f);
        } else {
          h1 -= (h1 | r) ^ h1 & 0x2c0;
        }
      }
      h0 = tmp - (tmp ^ tmp);
      // Each later match overwrites best.
      if ((Integer.rotateLeft(h0, 5) + h1 ^ seed) == target) {
        best = idx;
      }
    }
    return best;
  }

  /**
   * Rebuilds the map in iteration order with a hex suffix on each key. The suffix comes from the
   * key's hashCode and the chained h0, h1 and mix.
   */
  public Map<String, String> stampMapKeys(Map<String, String> map, String prefix) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int h0 = 257201034;
    int h1 = bitCount ^ 0xf54938a;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    String pre = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      int base = state;
      h0 = (h0 ^ h0 + mix) - (h1 + base) * 295;
      mix = mix - hash ^ (mix + mix) * 229;
      h1 = Integer.rotateLeft(h1, base & 0x1f) - (h0 - mix);
      int both = h0 | h1;
      // Picks one of four updates from the low two bits of (h0 & 0xb3) ^ (h0 | h1).
      int sel = (h0 & 0xb3 ^ both) & 3;
      if (sel == 0) {
        h0 = (h0 & 0x7d ^ both) - h0 * mix;
      } else if (sel == 1) {
        h0 -= hash + h0;
      } else if (sel == 2) {
        h1 -= Integer.highestOneBit(h1) ^ h1;
      } else if (sel == 3) {
        mix = (hash + h0) * 799;
      } else {
        h0 ^= (h0 + h0) * 317;
      }
      // Parses as rotateLeft(h0, 23) ^ mix ^ h1, printed as unsigned hex.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h0, 23) ^ mix ^ h1), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Rebuilds the map with a hex suffix on each key. The key text is not mixed in, so the suffix
   * for the n-th entry depends only on state and n.
   */
  public Map<String, String> saltMapKeys(Map<String, String> map, String prefix) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int h0 = 257200240;
    int h1 = bitCount ^ 0xf549070;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    String pre = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int h2 = h1 - (mix - h1 - h0 * h1);
      int base = state;
      h0 += mix + base;
      int h3 = h2 - (h2 ^ h2);
      mix -= h3 >>> (base & 0x1f) ^ h3 - h3;
      h1 = h3 - (h0 - h0 + h0 * h0);
      // A collision between new keys keeps the later value.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h0, 3) + h1 ^ mix), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Returns min(64, max(0, count)) packed longs. trial counts down from limit - 1 to 0.
   */
  public List<Long> deriveLongs(int count) {
    int seed = state ^ count;
    int h0 = 0xf5490a3 ^ Integer.reverse(seed);
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int idx = 0; idx < limit; idx++) {
      int trial = limit - 1 - idx;
      int rounds = 3;
      int h1;
      // Three rounds. h1 is set inside the loop, so it is definitely assigned for the lines after
      // it.
      do {
        h1 = h0 ^ trial;
        h0 ^= seed ^ h1;
      } while (--rounds > 0);
      seed = ((seed ^ Integer.bitCount(h1)) - (h1 + trial) + h1) * 789;
      int h2 = h1 + (h1 * seed ^ (seed ^ seed));
      h0 ^= seed + h2 - (trial ^ seed);
      // The high word is rotateLeft(h2, 19) ^ seed ^ h0 and the low word is h2 as unsigned.
      out.add((long) (Integer.rotateLeft(h2, 19) ^ seed ^ h0) << 32 ^ h2 & 0xffffffffL);
    }
    return out;
  }

  /**
   * Computes a gcd on offset operands and XORs it with a mixed int. The operands are |first| and
   * |second| widened to long, each plus a byte from the mix plus 1, so both are at least 1 and the
   * loop always ends.
   */
  public long gcdMix(int first, int second) {
    int seed = first ^ second ^ state;
    int h1 = Integer.bitCount(seed) ^ 0xf549302;
    int h2 = seed ^ (Integer.reverseBytes(seed) ^ seed);
    int mix = state;
    int h0 = (0xf549302 | mix) ^ 0xc81b4c2;
    // The mask on h0 * mix leaves only 0..3.
    int sel = h0 * mix & 3;
    if (sel == 0) {
      h1 += ((h0 | h0) ^ h0 & 0x2ed) - (h2 - h2);
    } else if (sel == 1) {
      h0 += (h0 + h0) * 669;
    } else if (sel == 2) {
      h0 ^= h1 * h0 ^ h2 * first;
    } else if (sel == 3) {
      h1 = h0 + h2 ^ ((h0 | first) ^ h0 & 0x393);
    } else {
      h2 += mix ^ h0 ^ h1 * first;
    }
    int h3 = h1 ^ (h0 + first) * 105 - (Integer.lowestOneBit(first) ^ h0);
    // The long cast before abs keeps Integer.MIN_VALUE as 2147483648 rather than a negative int.
    long x = Math.abs((long) first) + (h2 & 0xff) + 1L;
    long y = Math.abs((long) second) + (h0 & 0xff) + 1L;
    // Euclid's algorithm
    while (y != 0L) {
      // Each step replaces (x, y) with (y, x % y). For example, (12, 18) goes to (18, 12), then
      // (12, 6), then (6, 0), leaving x = 6.
      long rest = x % y;
      x = y;
      y = rest;
    }
    // The int (h2 ^ (rotateLeft(h0, 4) - h3)) is sign-extended to long, so a negative value also
    // flips the high 32 bits of the gcd.
    return x ^ (h2 ^ Integer.rotateLeft(h0, 4) - h3);
  }

  /**
   * Counts the first 32 strings under the trimmed text plus a hex stamp in 0..1f, in order of
   * first appearance.
   */
  public Map<String, Integer> tallyStrings(String[] xs) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int h0 = 257200579;
    int h1 = bitCount ^ 0xf5491c3;
    int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int idx = 0; idx < limit; idx++) {
      String s = xs[idx];
      int hash = (s == null) ? 0 : s.hashCode();
      if (h0 * mix == hash) {
        mix = (h0 ^ h1) - (hash + h1);
      } else {
        h0 -= (h0 >> (h1 & 0x1f)) - (hash + mix);
      }
      mix ^= (mix + h0) * 39 ^ ((state | mix) ^ mix & 0x2d2);
      int h2 = h1 - (h0 - h1);
      h0 ^= Integer.reverse(h0) ^ mix;
      // sel 0 and 1 have their own branches; 2 and 3 both go to the final else.
      int sel = mix - h2 & 3;
      if (sel == 0) {
        h2 += h0 - state - Integer.rotateRight(mix, h2 & 0x1f);
      } else if (sel == 1) {
        mix += (mix << (state & 0x1f)) - h0 * h2;
      } else {
        h2 ^= h2 * mix;
      }
      h1 = h2 + (Integer.reverseBytes(h2) ^ mix ^ ((state | h2) ^ h2 & 0x39f));
      String trimmed = (s == null) ? "" : s.trim();
      String stamped = trimmed + Integer.toHexString((Integer.rotateLeft(h0, 27) + h1 ^ mix) & 0x1f);
      Integer seenKey = out.get(stamped);
      // A new stamped key starts at 1; a repeat adds 1.
      out.put(stamped, (seenKey == null) ? 1 : seenKey + 1);
    }
    return out;
  }

  /**
   * Returns the last index among the first 32 whose derived value equals target, or -1 for none,
   * null or empty input.
   */
  public int locateHash(int[] items, int target) {
    int seed = state ^ target;
    int reverseBytes = Integer.reverseBytes(seed);
    int h0 = 257200573;
    int h1 = reverseBytes ^ 0xf5491bd;
    int limit = (items == null) ? 0 : Math.min(items.length, 32);
    int best = -1;
    for (int idx = 0; idx < limit; idx++) {
      int value = items[idx];
      h1 -= (h0 + h0) * 907 - h1 * seed;
      int h2 = (seed ^ h1) - (seed - seed);
      h0 = Integer.rotateLeft(h1, h0 & 0x1f);
      // Two rounds. h0 loses its own unsigned shift by state's low five bits, then h1 absorbs h2 +
      // h0.
      for (int r = 0; r < 2; r++) {
        h0 -= h0 >>> (state & 0x1f);
        h1 -= h2 + h0;
      }
      int h3 = h2 + (Integer.highestOneBit(state) ^ h2);
      // The product can wrap, so this signed comparison can go either way for any h3.
      if ((state + h3) * 389 < h3) {
        h0 = (h1 + h3) * 25;
      } else {
        h1 = h1 - h0 + (Integer.highestOneBit(h0) ^ h3);
      }
      seed = (h1 >>> (state & 0x1f)) - (h3 + h0);
      if ((Integer.rotateLeft(h0, 31) ^ seed ^ h1) == target) {
        best = idx;
      }
    }
    return best;
  }

  /**
   * Buckets the first 32 values, taken from last to first, under keys 0..12 in a TreeMap, so
   * buckets come back in ascending key order.
   */
  public Map<Integer, List<Integer>> bucketReversed(int[] xs) {
    int mix = state;
    int bitCount = Integer.bitCount(mix);
    int h0 = 257200513;
    int h1 = bitCount ^ 0xf549181;
    int limit = (xs == null) ? 0 : Math.min(xs.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int idx = 0; idx < limit; idx++) {
      int value = xs[limit - 1 - idx];
      int h2 = mix - h0;
      for (int r = 0; r < 2; r++) {
        // The signed comparison decides whether mix absorbs h2 or h1 is adjusted.
        if ((Integer.lowestOneBit(h2) ^ mix) >= mix) {
          mix ^= h2 ^ mix;
        } else {
          h1 += (Integer.lowestOneBit(state) ^ h1) - (h1 ^ h2);
        }
      }
      h0 = h2 ^ (Integer.bitCount(value) ^ h1);
      for (int r = 0; r < 4; r++) {
        if ((h1 ^ h0) != mix) {
          h1 ^= ((mix | h1) ^ mix & 0x183) + (Integer.reverse(value) ^ h1);
        } else {
          int base = state;
          h0 = (mix << (base & 0x1f)) + (base ^ h1);
        }
      }
      // Parses as mix -= (mix + value - (h1 - value)).
      mix -= mix + value - (h1 - value);
      h1 += (state | mix) ^ mix & 0xcc;
      int slot = ((Integer.rotateLeft(h0, 4) - h1 ^ mix) & 0x7fffffff) % 13;
      List<Integer> bucket = buckets.get(slot);
      if (bucket == null) {
        bucket = new ArrayList<>();
        buckets.put(slot, bucket);
      }
      // Stores value ^ h1 for this element, not the raw value.
      bucket.add(value ^ h1);
    }
    return buckets;
  }

  /**
   * Returns a byte array whose length is min(bs.length, 32), keyed by key ^ state. The input byte
   * is sign-extended when it enters the arithmetic.
   */
  public byte[] mixBytes(byte[] bs, int key) {
    int seed = key ^ state;
    int reverse = Integer.reverse(seed);
    int h0 = 257200480;
    int h1 = reverse ^ 0xf549160;
    int limit = (bs == null) ? 0 : Math.min(bs.length, 32);
    byte[] out = new byte[limit];
    for (int idx = 0; idx < limit; idx++) {
      byte current = bs[idx];
      int h2 = h0 - (seed + seed - Integer.rotateLeft(h0, seed & 0x1f));
      int base = state;
      seed = base * h2 - (h1 << (seed + (h1 - base ^ (h1 + base) * 173) & 0x1f));
      int rounds = 2;
      do {
        // The signed comparison chooses between multiplying the byte into h2 and updating h1.
        if ((Integer.lowestOneBit(state) ^ h1) > h1) {
          h2 ^= h2 * current;
        } else {
          h1 = h1 + seed - h2 * h2;
        }
      } while (--rounds > 0);
      int rotated = Integer.rotateRight(seed, state & 0x1f);
      h0 = h2 + (Integer.highestOneBit(current) ^ h2 ^ rotated);
      // The cast keeps only the low eight bits of rotateLeft(h0, 19) ^ seed ^ h1.
      out[idx] = (byte) (Integer.rotateLeft(h0, 19) ^ seed ^ h1);
    }
    return out;
  }

  /**
   * Rebuilds the map in iteration order with a hex suffix on each key. The suffix comes from the
   * key's hashCode and the chained h0, h1 and mix.
   */
  public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
    int mix = state;
    int reverseBytes = Integer.reverseBytes(mix);
    int h0 = 257200904;
    int h1 = reverseBytes ^ 0xf549308;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) {
      return out;
    }
    String pre = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      int h2 = h1 - (h1 + h0 - h0 * mix);
      if (((state | h2) ^ h2 & 0x113) < h0) {
        h2 -= (h0 ^ h0) - h2 * hash;
        mix ^= mix ^ hash ^ (Integer.lowestOneBit(hash) ^ h2);
      } else {
        int tmp = mix ^ h0;
        h0 ^= tmp - tmp;
      }
      h1 = h2 + ((h0 + h2) * 331 + (h0 ^ h0));
      // >>> binds before &, so sel is the low two bits of h1 after an unsigned shift by state's
      // low five bits.
      int sel = h1 >>> (state & 0x1f) & 3;
      if (sel == 0) {
        mix -= (h0 + h0) * 573 - (mix - hash);
      } else if (sel == 1) {
        mix += Integer.highestOneBit(h0) ^ mix ^ ((h1 | h1) ^ h1 & 0x1e0);
      } else if (sel == 2) {
        h0 ^= (h0 << (hash & 0x1f)) + (h0 + h0) * 397;
      } else {
        mix -= h0 - h0 ^ h1 - h1;
      }
      mix = (mix + h0) * 761 ^ h0 * mix;
      h0 += h1 * h0;
      // Later entries that produce the same new key overwrite earlier ones.
      out.put(pre + k + Integer.toHexString(Integer.rotateLeft(h0, 31) + h1 ^ mix), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * The arguments enter only through seed = second ^ first ^ state, so the result depends on them
   * only through first ^ second, and swapping them gives the same value. h0 comes from state
   * alone.
   */
  public int combineShifted(int first, int second) {
    int seed = second ^ first ^ state;
    int h1 = 0xf54932e ^ Integer.reverseBytes(seed);
    Integer.lowestOneBit(seed);
    int h0 = 257207932 >>> (state & 0x1f);
    Integer.highestOneBit(first);
    Integer.rotateRight(h1, state & 0x1f);
    for (int r = 0; r < 4; r++) {
      h1 -= (h1 | 0xf54ae7c) ^ h1 & 0x249;
    }
    int h2 = (h1 ^ 0xf54ae7c) - (Integer.reverse(h0) ^ 0xf54ae7c);
    int h3 = h2 + ((h0 >>> (h2 & 0x1f)) + Integer.rotateLeft(h0, state & 0x1f)) ^ h0 - 514415864;
    // Parses as h0 ^ (rotateLeft(257207932 * state - (h0 + h0) * 605, 4) - h3).
    return h0 ^ Integer.rotateLeft(257207932 * state - (h0 + h0) * 605, 4) - h3;
  }

}
