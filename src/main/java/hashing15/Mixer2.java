package hashing15;

import app.hash32.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** A collection of seeded mixing functions over ints, longs, bytes, Strings and Maps. */
@SuppressWarnings("all")
public final class Mixer2 {
  /**
   * Every method keeps its mixing state in locals and only reads seed, so calls leave the instance
   * unchanged. Changing seed changes the outputs. int arithmetic wraps silently on overflow
   * throughout, and no step checks for it.
   */
  public int seed = 825356;
  public final long offset = 710433360L;

  /** Mixes up to 32 ints with the seed, returning a running sum of 64-bit results, one per item.
   * @param items the ints to mix; may be null
   * @return an array of longs with the same length as the used part of items
   */
  public long[] mixLongs(int[] items) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash1 = 710433847;
    int hash2 = reversed ^ 0x2a585c37;
    int idx = 0;
    int len;
    if (items == null) {
      len = 0;
    } else {
      len = Math.min(items.length, 32); // limits iterations
    }
    // There is one slot per used item. Null or empty input gives an empty array, and items past
    // index 31 are ignored.
    long[] result = new long[len];
    long acc = 0L;
    for (; idx < len; idx++) {
      int item = items[idx];
      state ^= Integer.reverseBytes(item);
      int next = hash1 + hash2 * hash2;
      // Because 1149 is odd, hash2 * 1150 equals hash2 only when hash2 is 0. So this branch runs
      // for every nonzero hash2.
      if ((hash2 + hash2) * 575 != hash2) {
        state = hash2 - hash2;
      } else {
        next ^= Integer.rotateRight(hash2, state & 0x1f) - (hash2 + item);
      }
      // Only the low five bits of item set the shift, giving 0 to 31. A shift of 0 adds state
      // itself.
      int shift = item & 0x1f;
      hash1 = next + (state >>> shift);
      hash2 -= hash1 >>> shift ^ (seed ^ hash2);
      // Packs two ints into one long. The first expression fills the high word. Masking hash1 with
      // 0xffffffffL stops sign extension from overwriting that word: for hash1 = -1 the low part
      // is 0x00000000ffffffff, not all ones. Shift and & both bind before ^.
      acc += (long) (Integer.rotateLeft(hash1, 13) - hash2 ^ state) << 32 ^ hash1 & 0xffffffffL;
      // acc is a running sum that wraps on overflow, so result[i] - result[i - 1] recovers the
      // packed value for item i.
      result[idx] = acc;
    }
    return result;
  }

  /** Folds up to 16 by 16 ints of a 2D array, read backwards per row, into one long.
   * @param nums the rows to fold; may be null or contain null rows
   * @return a long
   */
  public long foldMatrix(int[][] nums) {
    int state = seed;
    int hash = Integer.reverse(state) ^ 0x2a585b00;
    // A null array and an empty one both give the result for zero cells.
    int rows = nums == null ? 0 : Math.min(nums.length, 16); // limits iterations
    for (int row = 0; row < rows; row++) {
      int[] line = nums[row];
      // A null row is skipped without advancing any state.
      if (line != null) {
        // Each row is capped at 16 columns independently of the other rows.
        int cols = Math.min(line.length, 16);
        for (int col = 0; col < cols; col++) {
          // The column index counts down from the end of this row's own used part, so rows of
          // different lengths are each read right to left.
          int e = nums[row][cols - 1 - col];
          for (int k = 0; k < 3; k++) {
            if ((state + k) * 367 > 30) {
              hash *= seed;
            } else {
              hash = -2003456512 - (state + state);
            }
          }
          int mixed = hash + (Integer.reverseBytes(state) ^ 0x2a585b00) ^ (e ^ 0x2a585b00 ^ state - 710433536);
          hash = mixed ^ (state ^ mixed);
        }
      }
    }
    return (long) (Integer.rotateLeft(710433536, 11) - hash ^ state) << 32 ^ 710433536 & 0xffffffffL;
  }

  /** Scrambles x with an {@link IntMixer} and then with this instance's seed.
   * @param x an int
   * @return an int based on both x and this instance's seed
   */
  public int scrambleBits(int x) {
    // mixed depends only on x. The seed enters on the next line.
    int mixed = new IntMixer().scramble(x);
    int keyed = seed ^ mixed;
    int bits = Integer.bitCount(keyed) ^ 0x2a585bd0;
    int spread = bits - (Integer.rotateLeft(bits, keyed & 0x1f) + (keyed & 0x338 ^ (keyed | mixed)));
    int product = (spread + mixed) * 605;
    int rotated = Integer.rotateRight(spread,
        (((seed | 0x2a585bd0) ^ 0x300) <= 1 ? (product ^ 710433744 + product) + Integer.rotateRight(710433744, 16)
            : (0x2a585bd0 | spread) ^ 0x50) & 0x1f);
    return Integer.rotateLeft(710433744 + (mixed * rotated - ((spread | rotated) ^ spread & 0x216)), 7) + spread
        ^ rotated;
  }

  /** Spreads the bits of x, keyed by this instance's seed.
   * @param x the int to spread
   * @return a mixed int
   */
  public int spreadBits(int x) {
    int keyed = seed ^ x;
    // Subtraction binds tighter than ^, so the rotated term minus the product is computed first
    // and then xored in.
    int hash = Integer.reverse(keyed) ^ 0x2a585b5a ^ Integer.rotateRight(keyed, x & 0x1f) - (710433626 + keyed) * 185;
    for (int k = 0; k < 2; k++) {
      keyed += (keyed + hash) * 301;
    }
    int folded = hash + (Integer.reverse(hash) ^ 0x2a585b5a ^ (Integer.bitCount(hash) ^ keyed));
    int sum = keyed + (keyed + x + (seed ^ 0x2a585b5a));
    return (x | sum) ^ sum & 0x168 ^ sum ^ Integer.rotateLeft(710433626, 28) - folded;
  }

  /** Distributes the first 64 chars of item, read backwards, into 12 counters.
   * @param item the given String; null is treated as empty
   * @return an array of 12 counts
   */
  public int[] bucketCounts(String item) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash1 = 710434084;
    int hash2 = reversed ^ 0x2a585d24;
    if (item == null) {
      item = "";
    }
    int len = Math.min(item.length(), 64); // limits iterations
    int[] counts = new int[12];
    for (int idx = 0; idx < len; idx++) {
      // Indexing with len - 1 - idx walks the first 64 chars backwards. Chars past index 63 are
      // never read.
      hash2 = (item.charAt(len - 1 - idx) ^ state) - Integer.rotateRight(state, hash2 & 0x1f);
      int current = seed;
      state = (hash2 << (current & 0x1f)) + (state ^ hash2);
      int shifted = state << (hash1 & 0x1f) ^ hash1;
      if (state - current > 12) {
        int mixed = (shifted | state) ^ shifted & 0x29 ^ hash2;
        hash2 = current + state + (mixed + mixed) ^ mixed;
      } else {
        state = (Integer.reverseBytes(current) ^ state) - (seed + shifted) ^ state;
      }
      hash1 = (seed | hash2) ^ hash2 & 0xd4 ^ shifted;
      // Clearing the sign bit keeps the index in 0..11, since % on a negative int is negative. For
      // example, -5 becomes 2147483643, which lands in bucket 3. Each char adds 1 to 4, so the
      // counts total between len and 4 times len. Empty input gives all zeros.
      counts[((Integer.rotateLeft(hash1, 21) ^ state ^ hash2) & 0x7fffffff) % 12] += (hash2 & 3) + 1;
    }
    return counts;
  }

  /** Twists x using this instance's seed.
   * @param x some int
   * @return some int that depends on x
   */
  public int twistValue(int x) {
    int keyed = seed ^ x;
    int reversed = Integer.reverse(keyed);
    int hash1 = 710434177;
    int hash2 = reversed ^ 0x2a585d81;
    int branch = Integer.rotateRight(710434177, keyed & 0x1f) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          keyed -= (keyed | 0x2a585d81) ^ keyed & 0x39 ^ keyed + hash2;
        } else {
          keyed += Integer.rotateLeft(keyed, seed & 0x1f);
        }
      } else {
        hash1 = 0x2a585d81 ^ Integer.rotateLeft(hash2, hash2 & 0x1f);
      }
    } else {
      hash2 -= 1420868354;
    }
    int mixed = hash1 ^ hash2 - hash1;
    for (int round = 0; round < 4; round++) {
      hash2 ^= hash2 + keyed + (Integer.reverse(mixed) ^ mixed);
      keyed += (mixed + keyed) * 163;
    }
    int diff = mixed ^ hash2 - seed;
    int sum = keyed + x * diff;
    return ((hash2 | sum) ^ hash2 & 0x3c8) + (Integer.lowestOneBit(diff) ^ diff) ^ sum ^ Integer.rotateLeft(diff, 12)
        + hash2;
  }

  /** Counts up to 32 trimmed Strings, each key suffixed with a hex digit derived from the mixing state.
   * @param items an array of String items; may be null or contain nulls
   * @return a Map from suffixed keys to their frequency
   */
  public Map<String, Integer> countTokens(String[] items) {
    int state = seed;
    int hash = 0x2a585a8d ^ Integer.reverseBytes(state);
    int len = items == null ? 0 : Math.min(items.length, 32); // limits iterations
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int idx = 0; idx < len; idx++) {
      String item = items[idx];
      int hc;
      if (item == null) {
        hc = 0;
      } else {
        hc = item.hashCode();
      }
      int mixer = state ^ hash;
      int sum = hash + hc - mixer * mixer;
      hash = (sum >> (mixer & 0x1f)) + (sum + hc) * 111;
      int mixed = sum ^ Integer.reverseBytes(seed);
      int branch = ((seed | mixer) ^ mixer & 0x37) & 3;
      int count = 1;
      if (branch != 0) {
        if (branch != 1) {
          // For branch 3 the operand hash ^ hash is 0, which leaves mixed unchanged.
          mixed ^= branch != 2 ? hash ^ hash : hash - hc ^ Integer.rotateLeft(mixed, mixed & 0x1f);
        } else {
          mixer = mixed * hash;
        }
      } else {
        mixer ^= Integer.reverseBytes(mixer) ^ hash;
      }
      int total = mixer + hash;
      if (total == hc) {
        mixed = total * 767 - hash * hash;
        state = mixer - (Integer.rotateRight(mixed, mixed & 0x1f) - (Integer.bitCount(mixed) ^ hash));
      } else {
        state = mixer + (Integer.highestOneBit(seed) ^ mixed);
      }
      String original = items[idx];
      // The suffix is toHexString of a value in 0..31, so it is one or two digits, "0" to "1f".
      // Null, empty and all-blank items all trim to "" and differ only by suffix. Item "a1" with
      // suffix "0" gives the same key as item "a" with suffix "10".
      String key = (original == null ? "" : original.trim())
          + Integer.toHexString((Integer.rotateLeft(mixed, 31) ^ state ^ hash) & 0x1f);
      // Equal items can land under different keys, because the suffix depends on the running
      // state. A count rises only when the full suffixed key repeats. LinkedHashMap keeps
      // first-seen key order.
      Integer previous = map.get(key);
      if (previous != null) {
        count = 1 + previous;
      }
      map.put(key, count);
    }
    return map;
  }

  /** Mixes x with this instance's seed using rotations.
   * @param x an int to change
   * @return a mutation of x based on the seed
   */
  public int rotateMix(int x) {
    int keyed = seed ^ x;
    int hash = Integer.reverseBytes(keyed) ^ 0x2a585c7d;
    int rounds = 4;
    // The pre-decrement test runs the body exactly 4 times.
    do {
      keyed -= (hash | hash) ^ hash & 0x344;
      hash = (hash ^ 0x2a585c7d) - (hash + hash);
    } while (--rounds > 0);
    int spread = hash + (Integer.rotateRight(hash, keyed & 0x1f) - (hash - 710433917));
    int tail;
    if (Integer.rotateLeft(keyed, x & 0x1f) >= 18) {
      keyed = Integer.lowestOneBit(spread) ^ 0x2a585c7d;
      tail = spread ^ spread - seed;
    } else {
      tail = spread + (keyed - spread);
    }
    int current = seed;
    return Integer.rotateLeft(710433916, 30) ^ keyed - (710433917 - current) + (((x | 0x2a585c7d) ^ 0x50) + 710433824)
        ^ tail - (current + tail);
  }

  /** Returns an int derived from x and this instance's seed.
   * @param x must be incorporated into the result
   * @return an int based on x and the seed
   */
  public int finalizeInt(int x) {
    int keyed = seed ^ x;
    int hash = Integer.reverseBytes(keyed) ^ 0x2a585d2e;
    int mixed = hash ^ 710434094 + keyed + Integer.rotateRight(hash, 14);
    if (Integer.rotateRight(710434094, 1) == 710434094) {
      mixed ^= 710434094 + keyed + (x ^ keyed);
    } else {
      keyed = (keyed ^ mixed) + (seed + 710434094) * 25;
    }
    int spread;
    if (-109456276 <= keyed) {
      mixed += mixed - mixed ^ (seed + 710434094) * 323;
      spread = mixed - mixed ^ ((keyed | mixed) ^ mixed & 0x251);
    } else {
      spread = keyed - ((keyed | mixed) ^ keyed & 0xae);
    }
    int square = 710434094 + spread * spread;
    int sum = mixed + (seed ^ square);
    return spread ^ Integer.rotateLeft(square, 14) + sum;
  }

  /** Mixes up to 32 ints with the seed.
   * @param items an int array; may be null
   * @return an int array with the same length as the used part of items
   */
  public int[] mixInts(int[] items) {
    int reversed = Integer.reverseBytes(seed);
    int hash1 = 710434348;
    int hash2 = reversed ^ 0x2a585e2c;
    int idx = 0;
    int len;
    if (items == null) {
      len = 0;
    } else {
      len = Math.min(items.length, 32); // limits iterations
    }
    int[] result = new int[len];
    for (; idx < len; idx++) {
      int item = items[idx];
      int mixed = hash1 ^ hash2 ^ (hash2 + hash1) * 79 ^ hash2 >>> (hash1 & 0x1f);
      int spread = mixed + seed ^ ((hash2 | mixed) ^ hash2 & 0x160);
      // >>> fills with zeros, so the shifted value is never negative. The test holds only for
      // results 0 through 15.
      if (hash2 >>> (spread & 0x1f) <= 15) {
        hash1 = ((item | hash2) ^ hash2 & 0x176) + (hash1 ^ Integer.reverseBytes(hash1));
      } else {
        hash1 += (hash2 >> 1) - (Integer.highestOneBit(1) ^ spread);
      }
      result[idx] = Integer.rotateLeft(hash1, 9) ^ spread ^ hash2;
    }
    return result;
  }

  /** Mixes up to 32 ints with the seed, returning a running difference of 64-bit results, one per item.
   * @param items an int array; may be null
   * @return a long array with the same length as the used part of items
   */
  public long[] mixLongsReverse(int[] items) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int hash1 = 710434299;
    int hash2 = reversed ^ 0x2a585dfb;
    int len;
    if (items == null) {
      len = 0;
    } else {
      len = Math.min(items.length, 32); // limits iterations
    }
    long[] result = new long[len];
    long acc = 0L;
    for (int idx = 0; idx < len; idx++) {
      int item = items[idx];
      Integer.reverseBytes(seed);
      for (int k = 0; k < 4; k++) {
        hash1 += (hash1 + state) * 917 + (hash1 - hash2);
      }
      int doubled = hash2 + hash2;
      int diff = state - (state + item - doubled * 309);
      hash1 = (hash1 + hash2) * 451 ^ hash2 >>> (hash2 & 0x1f) ^ (Integer.reverse(seed) ^ hash2);
      state = diff - (item ^ diff);
      hash2 -= doubled;
      // acc subtracts each packed value, so result[i - 1] - result[i] recovers the packed value
      // for item i.
      acc -= (long) (Integer.rotateLeft(hash1, 31) ^ state ^ hash2) << 32 ^ hash1 & 0xffffffffL;
      result[idx] = acc;
    }
    return result;
  }

  /** Splits the first 64 chars of item, read backwards, into chunks at points chosen by the mixing state.
   * @param item a String to split up; null is treated as empty
   * @return the chunks, each holding chars in reversed order
   */
  public List<String> splitChunks(String item) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash1 = 710434299;
    int hash2 = reversed ^ 0x2a585dfb;
    if (item == null) {
      item = "";
    }
    int len = Math.min(item.length(), 64); // limits iterations
    List<String> entries = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char nxt = item.charAt(len - 1 - idx);
      for (int k = 0; k < 4; k++) {
        if (((hash2 | hash1) ^ hash2 & 0x2a8) < hash2) {
          hash2 ^= hash1 ^ hash1;
        } else {
          hash1 = (state | state) ^ state & 0x232;
        }
      }
      hash1 += (seed ^ state) - hash1 * hash2;
      hash2 = hash2 + (Integer.rotateLeft(hash2, hash2 & 0x1f) - (state >> (state & 0x1f))) + (seed + hash1);
      state -= (state + nxt) * 231;
      sb.append(nxt);
      // The char is appended before the split test, so no chunk is ever empty. Concatenating all
      // chunks gives the first 64 chars reversed. Null or empty input gives an empty list.
      if (((Integer.rotateLeft(hash1, 27) ^ state ^ hash2) & 6) == 0) {
        entries.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    // Keeps the chars that followed the last split point; nothing is added when the last char
    // caused a split.
    if (sb.length() > 0) {
      entries.add(sb.toString());
    }
    return entries;
  }

  /** Shuffles the bits of x using this instance's seed.
   * @param x an int
   * @return some int typically not equal to x
   */
  public int shuffleValue(int x) {
    int keyed = seed ^ x;
    int bits = Integer.bitCount(keyed);
    int hash = 710433504;
    int mixed = bits ^ 0x2a585ae0;
    int current = seed;
    int masked = mixed & 0x3aa ^ (mixed | current);
    if (710433504 * x <= masked) {
      int spread = Integer.reverseBytes(keyed) ^ masked ^ current + keyed;
      keyed = spread + (spread + 710433504 ^ Integer.rotateLeft(spread, seed & 0x1f));
    } else {
      hash = (710433504 + x) * 211;
    }
    int acc = hash - Integer.rotateRight(keyed, masked & 0x1f);
    for (int k = 0; k < 3; k++) {
      acc = acc ^ Integer.bitCount(seed) ^ acc + keyed;
    }
    return Integer.reverseBytes(keyed) ^ keyed ^ masked + (x + acc) * 145 ^ (keyed ^ Integer.rotateLeft(acc, 26));
  }

  /** Splits the first 64 chars of item, read backwards, into pieces at points chosen by the mixing state.
   * @param item a String; null is treated as empty
   * @return the pieces, each holding chars in reversed order
   */
  public String[] splitWords(String item) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash1 = 710433566;
    int hash2 = reversed ^ 0x2a585b1e;
    if (item == null) {
      item = "";
    }
    int len = Math.min(item.length(), 64); // limits iterations
    List<String> entries = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char nxt = item.charAt(len - 1 - idx);
      int doubled = hash2 + hash2;
      int mixed = hash1 + (hash2 ^ nxt ^ doubled);
      state += (Integer.lowestOneBit(state) ^ mixed) + ((hash2 | mixed) ^ hash2 & 0x1c2);
      hash1 = mixed + (state + hash2);
      int spread = hash2 ^ doubled * 51 + (hash1 - hash2);
      int folded = spread ^ (spread ^ hash1 ^ (state ^ state));
      for (int k = 0; k < 2; k++) {
        if (state + folded == 1) {
          state ^= (hash1 ^ hash1) + seed * state;
        } else {
          state += seed + hash1 ^ (folded ^ folded);
        }
      }
      hash2 = folded - (seed + folded + (state + nxt));
      sb.append(nxt);
      // The split happens when bit 1 of the mix is clear. Chars are appended first, so no piece is
      // empty.
      if (((Integer.rotateLeft(hash1, 13) - hash2 ^ state) & 2) == 0) {
        entries.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      entries.add(sb.toString());
    }
    return entries.toArray(new String[entries.size()]);
  }

  /** Copies map so that each key is prefix, then the key, then a hex hash; values are copied as Strings.
   * @param map a Map from String to String; may be null
   * @param prefix placed before each key; null is treated as empty
   * @return a new Map from String to String
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int hash1 = 710434336;
    int hash2 = reversed ^ 0x2a585e20;
    Map<String, String> map2 = new LinkedHashMap<>();
    if (map == null) {
      return map2;
    }
    if (prefix == null) {
      prefix = "";
    }
    // The hash state carries from entry to entry, so a key's suffix depends on every entry before
    // it in map's iteration order. The same entries in another order give different keys. Null
    // keys and values become "null" through String.valueOf.
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      state += (seed + hash2) * 395 + (hash1 + hash1) * 135;
      Integer.lowestOneBit(hash1);
      for (int k = 0; k < 4; k++) {
        state = Integer.rotateLeft(hash2, seed & 0x1f);
      }
      // Runs exactly once, with left equal to 0.
      for (int left = 0; left >= 0; left--) {
        int sum = state + hash1;
        if (sum <= 18) {
          hash2 -= hash2 * hash - sum;
        } else {
          hash1 -= (hash2 ^ left) - (seed + hash1) * 371;
        }
      }
      int mixed = hash2 ^ ((hash1 + state) * 889 ^ seed * state);
      int spread = (Integer.reverseBytes(hash) ^ mixed) + (Integer.highestOneBit(mixed) ^ state);
      hash2 = (seed + spread) * 437 + spread;
      // A negative int prints as eight hex digits with no minus sign; for example, -1 gives
      // "ffffffff". If two entries produce the same key, the later put replaces the earlier one,
      // so the result can hold fewer entries than map.
      map2.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash1, 8) + hash2 ^ state),
          String.valueOf(e.getValue()));
    }
    return map2;
  }

  /** Splits the first 64 chars of item, read backwards, into parts at points chosen by the mixing state.
   * @param item a String; null is treated as empty
   * @return the parts, each holding chars in reversed order
   */
  public String[] splitParts(String item) {
    int state = seed;
    int hash = Integer.reverse(state) ^ 0x2a585c21;
    if (item == null) {
      item = "";
    }
    int len = Math.min(item.length(), 64); // limits iterations
    List<String> entries = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char nxt = item.charAt(len - 1 - idx);
      int[] parts = new int[2];
      int current = seed;
      int mixed = hash - (hash - current + (current + hash));
      parts[0] = (mixed + state) * 609;
      parts[1] = mixed >> (mixed & 0x1f);
      for (int k = 0; k < 2; k++) {
        state = parts[k] * mixed;
      }
      int low = Integer.lowestOneBit(seed) ^ mixed;
      int latest = seed;
      state -= state - (mixed ^ (low ^ state >> (latest & 0x1f))) ^ ((state | latest) ^ state & 0x28c);
      hash = state ^ state;
      sb.append(nxt);
      // The split happens when bit 0 is clear. Chars are appended first, so no part is empty.
      if (((Integer.rotateLeft(710433825, 24) ^ state ^ hash) & 1) == 0) {
        entries.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      entries.add(sb.toString());
    }
    return entries.toArray(new String[entries.size()]);
  }

  /** Combines up to 32 longs with the seed into a single long.
   * @param item the long array to take into consideration; may be null
   * @return a long
   */
  public long combineLongs(long[] item) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash1 = 710434218;
    int hash2 = reversed ^ 0x2a585daa;
    int len = item == null ? 0 : Math.min(item.length, 32); // limits iterations
    for (int idx = 0; idx < len; idx++) {
      long nxt = item[idx];
      // Xors the high and low words into one int; for example, 0x0000000100000002L folds to 3.
      // Longs whose two halves are swapped fold to the same int.
      int folded = (int) (nxt ^ nxt >>> 32);
      int rounds = 2;
      // The pre-decrement test runs the body exactly twice.
      do {
        if (((state | hash2) ^ state & 0x355) > 29) {
          state ^= state << (folded & 0x1f);
        } else {
          hash1 ^= Integer.rotateRight(hash2, state & 0x1f) + (hash2 ^ hash2);
        }
      } while (--rounds > 0);
      Integer.bitCount(hash1);
      hash1 += (Integer.bitCount(folded) ^ hash2) - (hash1 << (hash1 & 0x1f));
      state = hash1 - hash1;
    }
    return (long) (Integer.rotateLeft(hash1, 12) ^ state ^ hash2) << 32 ^ hash1 & 0xffffffffL;
  }

  /** Folds up to 32 longs, read backwards, with the seed into a single long.
   * @param item the long array to take into consideration; may be null
   * @return a long
   */
  public long foldLongs(long[] item) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash1 = 710434061;
    int hash2 = reversed ^ 0x2a585d0d;
    int idx = 0;
    int len;
    if (item == null) {
      len = 0;
    } else {
      len = Math.min(item.length, 32); // limits iterations
    }
    for (; idx < len; idx++) {
      // Reads the used part from its end, and folds each long's halves as combineLongs does.
      long nxt = item[len - 1 - idx];
      int folded = (int) (nxt ^ nxt >>> 32);
      int shifted = state - (hash2 >> (hash1 & 0x1f));
      int mixed = hash1 + (shifted ^ shifted);
      if ((Integer.reverse(folded) ^ shifted) < shifted) {
        mixed = mixed - ((shifted | hash2) ^ shifted & 0x348) ^ shifted - folded;
      } else {
        hash2 ^= Integer.rotateLeft(mixed, mixed & 0x1f);
      }
      state = (mixed >>> (shifted & 0x1f)) - (shifted + folded);
      hash1 = seed + state;
    }
    return (long) (Integer.rotateLeft(hash1, 11) - hash2 ^ state) << 32 ^ hash1 & 0xffffffffL;
  }

  /** Copies map so that each key is prefix, then the key, then a hex hash; values are copied as Strings.
   * @param map a Map from String to String; may be null
   * @param prefix placed before each key; null is treated as empty
   * @return a new Map from String to String
   */
  public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash1 = 710433366;
    int hash2 = reversed ^ 0x2a585a56;
    Map<String, String> map2 = new LinkedHashMap<>();
    if (map == null) {
      return map2;
    }
    if (prefix == null) {
      prefix = "";
    }
    // State chains across entries, so suffixes depend on iteration order. Colliding generated keys
    // keep only the last value.
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int diff = hash1 - (Integer.bitCount(state) ^ state);
      int mixed = state + (Integer.rotateRight(hash2, diff & 0x1f) - (Integer.highestOneBit(hash) ^ hash2));
      int current = seed;
      state = mixed ^ diff * current;
      int branch = ((state | hash2) ^ state & 0x30f) & 3;
      if (branch != 0) {
        if (branch == 2) {
          state -= (state | current) ^ state & 0x228;
        }
      } else {
        hash2 = state >>> (current & 0x1f);
      }
      hash1 = (state + hash2) * 817;
      hash2 -= (current | state) ^ state & 0x229;
      map2.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash1, 14) ^ state ^ hash2),
          String.valueOf(e.getValue()));
    }
    return map2;
  }

  /** Produces up to 32 bytes from the seed and x; the input bytes only set the length.
   * @param item the byte array giving the length; may be null
   * @param x an int to mix in
   * @return a byte array with the same length as the used part of item
   */
  public byte[] xorBytes(byte[] item, int x) {
    int keyed = x ^ seed;
    int bits = Integer.bitCount(keyed);
    int hash1 = 710433855;
    int hash2 = bits ^ 0x2a585c3f;
    int len;
    if (item == null) {
      len = 0;
    } else {
      len = Math.min(item.length, 32); // limits iterations
    }
    byte[] temp = new byte[len];
    for (int idx = 0; idx < len; idx++) {
      // Only item's length matters; its byte values never reach the output.
      byte current = item[idx];
      int diff = hash2 - (hash1 ^ hash2);
      int mixed = hash1 - (hash1 + diff);
      hash2 = diff - ((mixed >>> (mixed & 0x1f)) + seed * mixed);
      int shift = hash2 & 0x1f;
      for (int k = 0; k < 3; k++) {
        mixed -= Integer.rotateRight(mixed, shift) + (hash2 + mixed) * 371;
      }
      hash1 = mixed + (Integer.reverse(mixed) ^ keyed ^ mixed + hash2);
      // Triples keyed each step, for example 5 becomes 15, wrapping on overflow.
      keyed += keyed + keyed;
      // The cast keeps only the low 8 bits; for example, 0x1ff becomes (byte) -1.
      temp[idx] = (byte) (Integer.rotateLeft(hash1, 4) + hash2 ^ keyed);
    }
    return temp;
  }

  /** Mixes two values with this instance's seed.
   * @param x some data
   * @param y some other data
   * @return a value based on these inputs
   */
  public int mixPair(int x, int y) {
    int keyed = x ^ y ^ seed;
    int bits = Integer.bitCount(keyed);
    int hash1 = 710433673;
    int hash2 = bits ^ 0x2a585b89;
    int shift = hash2 & 0x1f;
    int branch = Integer.rotateRight(hash2, shift) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            hash2 = 0x2a585b89 ^ keyed;
          } else {
            hash1 = 710433673 + (710433673 >>> (keyed & 0x1f));
          }
        } else {
          hash1 = 710433673 - (Integer.rotateLeft(710433673, seed & 0x1f) - (keyed - keyed));
        }
      } else {
        hash2 = Integer.rotateLeft(hash2, keyed & 0x1f) + bits;
      }
    } else {
      hash1 = Integer.rotateRight(hash2, shift);
    }
    for (int k = 0; k < 2; k++) {
      if (Integer.rotateLeft(hash2, hash1 & 0x1f) < keyed) {
        hash2 += (Integer.highestOneBit(hash2) ^ hash1) + (keyed + hash2);
      } else {
        hash1 += Integer.bitCount(hash2) ^ hash2;
      }
    }
    return keyed ^ seed + keyed
        ^ Integer.rotateLeft(Integer.reverseBytes(hash1) ^ hash2 ^ hash1 ^ Integer.lowestOneBit(hash2), 19) ^ hash2;
  }

  /** Mixes two values with this instance's seed in another way than {@link #mixPair(int, int)}.
   * @param x some data
   * @param y some other data
   * @return a value based on these inputs
   */
  public int mixPairAlt(int x, int y) {
    int hash = Integer.reverse(y ^ x ^ seed) ^ 0x2a585aa8;
    int current = seed;
    int shifted = hash << (current & 0x1f);
    int mixed;
    if ((710433448 + shifted) * 439 > 29) {
      Integer.bitCount(shifted);
      mixed = shifted + (710433448 >> (shifted & 0x1f));
    } else {
      mixed = shifted - current * 710433448;
    }
    int acc = Integer.bitCount(x) ^ mixed;
    int spread = mixed + ((710433448 << (acc & 0x1f)) + (710433448 << (mixed & 0x1f)));
    for (int k = 0; k < 3; k++) {
      if ((acc ^ 0x2a585aa8) < spread) {
        spread -= (710433448 + spread) * 121 + (acc + acc) * 63;
      } else {
        acc += Integer.lowestOneBit(seed) ^ spread;
      }
    }
    return acc ^ Integer.rotateLeft(710433448, 12) + spread;
  }

  /** Turns up to 32 ints into a running difference of 64-bit results, one per item.
   * @param item the sequence of ints; may be null
   * @return a long array with the same length as the used part of item
   */
  public long[] chainLongs(int[] item) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash1 = 710433441;
    int hash2 = reversed ^ 0x2a585aa1;
    int len;
    if (item == null) {
      len = 0;
    } else {
      len = Math.min(item.length, 32); // limits iterations
    }
    long[] temp = new long[len];
    long s = 0L;
    for (int idx = 0; idx < len; idx++) {
      int item2 = item[idx];
      hash1 ^= seed;
      // Runs exactly once, with left equal to 0.
      for (int left = 0; left >= 0; left--) {
        if (hash1 * left == 22) {
          hash1 ^= state >>> (seed & 0x1f);
        } else {
          hash1 = seed * hash2;
        }
      }
      for (int k = 0; k < 3; k++) {
        if (state >> (hash1 & 0x1f) > state) {
          state ^= hash1 * state;
        } else {
          hash1 -= hash2 * state;
        }
      }
      state += Integer.rotateRight(state, hash2 & 0x1f) - (item2 ^ hash2);
      hash2 ^= hash1 - state - state * hash2;
      // s subtracts each packed value, so temp[i - 1] - temp[i] recovers the packed value for item
      // i.
      s -= (long) (Integer.rotateLeft(hash1, 27) + hash2 ^ state) << 32 ^ hash1 & 0xffffffffL;
      temp[idx] = s;
    }
    return temp;
  }

  /** Groups up to 32 ints, read backwards, into 8 buckets chosen by the mixing state.
   * @param item an array of int items; may be null
   * @return a Map from bucket number to the mixed values placed there
   */
  public Map<Integer, List<Integer>> bucketIntoLists(int[] item) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int hash1 = 710433617;
    int hash2 = reversed ^ 0x2a585b51;
    int idx = 0;
    int len;
    if (item == null) {
      len = 0;
    } else {
      len = Math.min(item.length, 32); // limits iterations
    }
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (; idx < len; idx++) {
      // Walks the used part from its end. For arrays longer than 32 that means elements 31 down to
      // 0, not the last 32 elements.
      int value = item[len - 1 - idx];
      // Runs twice, left 1 then 0, so the first pass compares hash1 shifted left by one.
      for (int left = 1; left >= 0; left--) {
        if (hash1 << (left & 0x1f) > hash2) {
          state -= Integer.rotateLeft(state, seed & 0x1f);
        } else {
          hash2 -= hash1;
        }
      }
      hash2 -= Integer.reverse(hash2) ^ state ^ hash1 << (state & 0x1f);
      int mixed = hash1 + state + Integer.rotateLeft(hash1, seed & 0x1f);
      state += state + mixed;
      hash1 = Integer.lowestOneBit((state | mixed) ^ state & 0x83 ^ mixed) ^ state;
      // Clearing the sign bit gives a bucket in 0..7. Only buckets that receive a value appear as
      // keys, and the TreeMap returns them in ascending order.
      int bucket = ((Integer.rotateLeft(hash1, 12) + hash2 ^ state) & 0x7fffffff) % 8;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // Stores value xored with the current hash2, not the raw value. Each list keeps processing
      // order, which is the input order reversed.
      list.add(value ^ hash2);
    }
    return map;
  }

  /** Tweaks y using this instance's seed.
   * @param y an int to mess with; no restrictions on range
   * @return an int with little obvious resemblance to y
   */
  public int tweakInt(int y) {
    int keyed = seed ^ y;
    int hash = Integer.bitCount(keyed) ^ 0x2a585acb;
    for (int k = 0; k < 2; k++) {
      int current = seed;
      int mixed = hash + ((hash | current) ^ hash & 0x3a);
      hash = mixed + ((710433483 + keyed) * 655 + (current + mixed));
    }
    int rotated = keyed - Integer.rotateLeft(710433483, keyed & 0x1f);
    int spread = hash ^ 710433483 * hash;
    int swapped = Integer.reverseBytes(710433483);
    // * binds tighter than &, so the low two bits of the product choose among the branches 0..3.
    int branch = swapped * y & 3;
    if (branch != 0) {
      if (branch != 1) {
        spread -= swapped - swapped ^ Integer.rotateLeft(spread, seed & 0x1f);
      }
    } else {
      spread += swapped + swapped ^ (Integer.reverseBytes(y) ^ rotated);
    }
    Integer.rotateLeft(spread, y & 0x1f);
    return Integer.rotateLeft(spread >> (seed & 0x1f), 27) ^ rotated ^ spread;
  }

  /** Produces a list of longs from s and the seed.
   * @param s mixed in, and also the number of longs to produce (clamped to 0 through 64)
   * @return a List of Long
   */
  public List<Long> expandLongs(int s) {
    int keyed = seed ^ s;
    int bits = Integer.bitCount(keyed);
    int hash1 = 710433972;
    int hash2 = bits ^ 0x2a585cb4;
    List<Long> list = new ArrayList<>();
    // Negative s gives an empty list and s above 64 gives 64 longs. The full s, not the clamped
    // count, is mixed into keyed.
    int limit = Math.min(64, Math.max(0, s)); // limits iterations
    for (int idx = 0; idx < limit; idx++) {
      int branch = keyed << (hash1 & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          hash1 ^= (seed ^ hash1) - (keyed - keyed);
        } else {
          hash1 -= keyed;
        }
      } else {
        hash2 ^= (keyed + hash2) * 445 ^ (Integer.lowestOneBit(hash1) ^ keyed);
      }
      keyed = (hash1 | idx) ^ hash1 & 0x168;
      hash1 -= hash1 + idx ^ Integer.rotateRight(hash2, keyed & 0x1f);
      // Runs exactly once, with left equal to 0.
      for (int left = 0; left >= 0; left--) {
        if (keyed << (left & 0x1f) > 14) {
          keyed -= (seed + hash2) * 805 + (hash2 + idx);
        } else {
          hash1 += seed + keyed;
        }
      }
      hash2 += (hash2 + hash2) * 197;
      list.add((long) (Integer.rotateLeft(hash1, 9) ^ keyed ^ hash2) << 32 ^ hash1 & 0xffffffffL);
    }
    return list;
  }

  /** Produces a list of longs from s and the seed in another way than {@link #expandLongs(int)}.
   * @param s mixed in, and also the number of longs to produce (clamped to 0 through 64)
   * @return a List of Long
   */
  public List<Long> expandLongsAlt(int s) {
    int keyed = seed ^ s;
    Integer.reverseBytes(keyed);
    List<Long> list = new ArrayList<>();
    // Negative s gives an empty list and s above 64 gives 64 longs. The unclamped s is still what
    // keyed mixes.
    int limit = Math.min(64, Math.max(0, s)); // limits iterations
    int hash = 710433709;
    for (int idx = 0; idx < limit; idx++) {
      hash ^= keyed >>> (seed & 0x1f);
      int sum = keyed + hash;
      if (sum * hash >= sum) {
        keyed = (keyed - (keyed - hash)) * hash;
      } else {
        sum *= sum;
      }
      list.add((long) (keyed ^ Integer.rotateLeft(hash, 5) + sum) << 32 ^ hash & 0xffffffffL);
    }
    return list;
  }

  /** Returns the last index among the first 32 items at which the mixing state, after that item, equals x.
   * @param item an array of ints; may be null
   * @param x the int compared against the mixing state
   * @return that index, or -1 if there is none
   */
  public int indexOfMatch(int[] item, int x) {
    int keyed = seed ^ x;
    int bits = Integer.bitCount(keyed);
    int hash1 = 710433928;
    int hash2 = bits ^ 0x2a585c88;
    int len = item == null ? 0 : Math.min(item.length, 32); // limits iterations
    int index = -1;
    for (int idx = 0; idx < len; idx++) {
      int value = item[idx];
      int picked;
      if (Integer.rotateRight(hash2, keyed & 0x1f) <= value) {
        keyed ^= (hash2 + hash2) * 751 - (Integer.reverseBytes(keyed) ^ hash1);
        hash2 = hash1 << (keyed & 0x1f);
        picked = hash1 ^ value;
      } else {
        picked = ((hash1 | keyed) ^ hash1 & 0x25a) - (hash1 + value) * 913;
      }
      int mixed = hash2 ^ picked;
      hash2 = mixed ^ (Integer.reverseBytes(value) ^ mixed) - ((mixed | mixed) ^ mixed & 0x322);
      int scaled = hash1 ^ seed * hash2;
      hash1 = scaled ^ (keyed + scaled) * 835;
      // There is no early exit, so a later match overwrites an earlier one and the last matching
      // index is returned. The state advances on every item whatever this test gives.
      if ((Integer.rotateLeft(hash1, 3) + hash2 ^ keyed) == x) {
        index = idx;
      }
    }
    return index;
  }

  /** Mixes up to 32 longs with the seed into a single long.
   * @param item an array of longs; may be null
   * @return a long based on the given item and this instance's seed
   */
  public long mixLongPair(long[] item) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash1 = 710433809;
    int hash2 = reversed ^ 0x2a585c11;
    int len = item == null ? 0 : Math.min(item.length, 32); // limits iterations
    for (int idx = 0; idx < len; idx++) {
      long nxt = item[idx];
      int current = seed;
      int mixed = hash1 + (((state | current) ^ state & 0x26a) + (Integer.reverseBytes(current) ^ hash1));
      int shift = hash2 & 0x1f;
      int spread = mixed + (((mixed | state) ^ mixed & 0x3c8) + (state >>> shift));
      state = state + (hash2 * state + Integer.rotateRight(spread, shift)) ^ ((int) (nxt ^ nxt >>> 32) ^ hash2);
      int product = spread * state;
      hash1 = product ^ (product + state) * 865;
      for (int k = 0; k < 3; k++) {
        hash2 = hash1 << (hash1 & 0x1f);
      }
    }
    return (long) (Integer.rotateLeft(hash1, 24) - hash2 ^ state) << 32 ^ hash1 & 0xffffffffL;
  }

  /** Hashes the first 64 chars of item with the given seed and this instance's seed.
   * @param item a String to hash; null is treated as empty
   * @param seed an int that affects the returned int
   * @return an int generated deterministically from item and seed
   */
  public int hashString(String item, int seed) {
    // The parameter seed shadows the field. Here this.seed is the instance seed and plain seed is
    // the caller's value. Renaming either one changes which value gets mixed.
    int keyed = seed ^ this.seed;
    int reversed = Integer.reverse(keyed);
    int hash1 = 710433365;
    int hash2 = reversed ^ 0x2a585a55;
    if (item == null) {
      item = "";
    }
    int len = Math.min(item.length(), 64); // limits iterations
    for (int idx = 0; idx < len; idx++) {
      // Unlike most String methods here, this one reads chars front to back.
      char nxt = item.charAt(idx);
      int diff = hash1 - (keyed ^ hash1);
      // Runs twice, with left 1 then 0.
      for (int left = 1; left >= 0; left--) {
        if ((keyed + left) * 769 == left) {
          int base = this.seed;
          hash2 = (hash2 + base) * 309 ^ ((keyed | base) ^ keyed & 0x312);
        } else {
          keyed -= hash2 - this.seed + keyed * hash2;
        }
      }
      hash2 += (nxt | hash2) ^ hash2 & 0xf6;
      int rotated = Integer.rotateLeft(hash2, hash2 & 0x1f);
      int current = this.seed;
      hash1 = diff + (rotated ^ ((diff | current) ^ diff & 0x19f)) - keyed * hash2;
      keyed -= Integer.rotateLeft(hash2, current & 0x1f);
    }
    return Integer.rotateLeft(hash1, 28) - hash2 ^ keyed;
  }

  /** Produces a list of longs from y and the seed.
   * @param y mixed in, and also the number of longs to produce (clamped to 0 through 64)
   * @return a List of Long
   */
  public List<Long> expandLongs2(int y) {
    int keyed = seed ^ y;
    int reversed = Integer.reverse(keyed);
    int hash1 = 710433952;
    int hash2 = reversed ^ 0x2a585ca0;
    List<Long> list = new ArrayList<>();
    // Negative y gives an empty list and y above 64 gives 64 longs. The unclamped y is mixed into
    // keyed.
    int limit = Math.min(64, Math.max(0, y)); // limits iterations
    for (int idx = 0; idx < limit; idx++) {
      hash1 = (keyed ^ idx) - Integer.rotateRight(hash2, idx & 0x1f) ^ hash1;
      int current = seed;
      int mixed = ((hash1 | current) ^ hash1 & 0x2d1) - ((hash2 | hash1) ^ hash2 & 0x246);
      int branch = ((hash1 | mixed) ^ hash1 & 0x320) & 3;
      if (branch != 0) {
        if (branch != 1) {
          hash1 ^= (mixed ^ mixed) - (current + hash1);
        } else {
          hash2 += Integer.bitCount(current) ^ hash2 ^ ((mixed | hash2) ^ mixed & 0x3ae);
        }
      } else {
        hash2 = hash2 - hash1 - (mixed >>> (current & 0x1f));
      }
      keyed = (seed + mixed) * 879 - ((mixed | hash1) ^ mixed & 0x218) + mixed;
      hash2 ^= (keyed | keyed) ^ keyed & 0x34b;
      list.add((long) (Integer.rotateLeft(hash1, 31) - hash2 ^ keyed) << 32 ^ hash1 & 0xffffffffL);
    }
    return list;
  }

  /** Counts up to 32 trimmed Strings, each key suffixed with a hex digit derived from the mixing state.
   * @param items an array of String items; may be null or contain nulls
   * @return a Map from suffixed keys to their frequency
   */
  public Map<String, Integer> countKeyed(String[] items) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash1 = 710433904;
    int hash2 = reversed ^ 0x2a585c70;
    int len = items == null ? 0 : Math.min(items.length, 32); // limits iterations
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int idx = 0; idx < len; idx++) {
      String item = items[idx];
      int hc;
      if (item == null) {
        hc = 0;
      } else {
        hc = item.hashCode();
      }
      state += (hash1 | hash1) ^ hash1 & 0x15c;
      for (int k = 0; k < 2; k++) {
        if (hash2 + hash2 == k) {
          state -= hash2 + hash1;
        } else {
          state ^= hash2;
        }
      }
      int mixed = hash1 ^ ((hash2 | state) ^ hash2 & 0x29f ^ hash1 + hc);
      // The difference is taken before masking, so branch is (state - hash2) & 3, in 0..3.
      int branch = state - hash2 & 3;
      int count = 1;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            state ^= branch != 3 ? seed * hash2 - hash2 * state : state + state ^ (hash2 ^ hash2);
          } else {
            state -= (Integer.reverseBytes(hash2) ^ mixed) + (seed ^ mixed);
          }
        } else {
          int left = seed ^ mixed;
          int right = Integer.rotateLeft(state, state & 0x1f);
          hash2 = left - right;
        }
      } else {
        int left = hash2 & 0x2fd ^ (hash2 | hc);
        int right = (hc | state) ^ state & 0x111;
        hash2 = left - right;
      }
      hash1 = mixed - (Integer.rotateLeft(hash2, state & 0x1f) - Integer.rotateLeft(hash2, mixed & 0x1f));
      String original = items[idx];
      // The same suffix rules as countTokens apply: one or two hex digits, and blank or null items
      // trim to "".
      String key = (original == null ? "" : original.trim())
          + Integer.toHexString((Integer.rotateLeft(hash1, 2) + hash2 ^ state) & 0x1f);
      Integer previous = map.get(key);
      if (previous != null) {
        count = 1 + previous;
      }
      map.put(key, count);
    }
    return map;
  }

  /** Mixes up to 32 ints with the seed, returning a running xor of 64-bit results, one per item.
   * @param items an int array; may be null
   * @return a long array with the same length as the used part of items
   */
  public long[] accumulateLongs(int[] items) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int hash1 = 710433364;
    int hash2 = reversed ^ 0x2a585a54;
    int idx = 0;
    int len;
    if (items == null) {
      len = 0;
    } else {
      len = Math.min(items.length, 32); // limits iterations
    }
    long[] result = new long[len];
    long acc = 0L;
    for (; idx < len; idx++) {
      int value = items[idx];
      hash1 += Integer.reverseBytes(seed) ^ hash2;
      int branch = ((hash1 | hash1) ^ hash1 & 0x1b9) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch == 2) {
            state ^= Integer.rotateRight(hash2, hash2 & 0x1f) - (state ^ hash2);
          } else {
            int step = hash2 * hash2 + Integer.rotateLeft(hash1, hash2 & 0x1f);
            hash2 -= step;
          }
        } else {
          int step = Integer.rotateLeft(hash2, seed & 0x1f);
          hash2 -= step;
        }
      } else {
        hash1 = Integer.rotateRight(state, hash2 & 0x1f);
      }
      int mixed = hash2 - (Integer.highestOneBit(hash1) ^ hash1);
      hash2 = mixed + (hash1 * mixed - (Integer.lowestOneBit(mixed) ^ hash1));
      state -= state - value - ((hash1 | hash1) ^ hash1 & 0x1b4);
      // acc xors each packed value, so result[i] ^ result[i - 1] recovers the packed value for
      // item i.
      acc ^= (long) (Integer.rotateLeft(hash1, 15) + hash2 ^ state) << 32 ^ hash1 & 0xffffffffL;
      result[idx] = acc;
    }
    return result;
  }

  /** Maps the first 64 chars of item, read backwards, to printable chars from ' ' to '_'.
   * @param item a String; null is treated as empty
   * @return a String of the same length as the used part of item
   */
  public String scrambleString(String item) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int hash1 = 710433633;
    int hash2 = reversed ^ 0x2a585b61;
    if (item == null) {
      item = "";
    }
    int len = Math.min(item.length(), 64); // limits iterations
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char nxt = item.charAt(len - 1 - idx);
      Integer.reverseBytes(state);
      int sum = hash2 + nxt + (Integer.reverseBytes(seed) ^ hash1);
      int mixed = (hash1 + sum) * 755 - (sum & 0x374 ^ (seed | sum));
      hash2 = Integer.lowestOneBit(hash2) ^ hash2;
      state = mixed ^ (nxt + hash2) * 631 + (seed + mixed);
      // Runs exactly once, with left equal to 0.
      for (int left = 0; left >= 0; left--) {
        int next = hash1 + ((Integer.lowestOneBit(seed) ^ state) - hash2 * hash2);
        hash1 = next ^ next + left;
      }
      for (int k = 0; k < 2; k++) {
        hash2 ^= Integer.reverseBytes(hash1) ^ hash1;
        state += (hash2 << (hash2 & 0x1f)) + (Integer.highestOneBit(hash1) ^ state);
      }
      // Keeping six bits and adding 32 yields 32..95, which is ' ' through '_'. 0 maps to ' ' and
      // 63 maps to '_'. Output has one char per input char, in reversed input order.
      sb.append((char) (((Integer.rotateLeft(hash1, 3) ^ state ^ hash2) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Splits the first 64 chars of item, in order, into segments at points chosen by the mixing state.
   * @param item a String; null is treated as empty
   * @return the segments in order
   */
  public String[] splitSegments(String item) {
    int state = seed;
    int reversed = Integer.reverseBytes(state);
    int hash1 = 710433649;
    int hash2 = reversed ^ 0x2a585b71;
    if (item == null) {
      item = "";
    }
    int len = Math.min(item.length(), 64); // limits iterations
    List<String> entries = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      // Chars are read front to back, so concatenating the segments gives the first 64 chars in
      // their original order.
      char nxt = item.charAt(idx);
      state += hash1 ^ Integer.reverseBytes(nxt) ^ state << (state & 0x1f);
      hash1 = Integer.rotateRight(hash2, hash2 - hash2 - (state << (seed & 0x1f)) & 0x1f)
          + (Integer.reverseBytes(nxt) ^ hash2);
      for (int k = 0; k < 3; k++) {
        state = state + hash1 - (hash2 + hash1) * 897;
      }
      sb.append(nxt);
      if (((Integer.rotateLeft(hash1, 31) + hash2 ^ state) & 4) == 0) {
        entries.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      entries.add(sb.toString());
    }
    return entries.toArray(new String[entries.size()]);
  }

  /** Distributes the first 64 chars of item, read backwards, into 5 counters.
   * @param item the given String; null is treated as empty
   * @return an array of 5 counts
   */
  public int[] tallyChars(String item) {
    int state = seed;
    int hash = Integer.reverseBytes(state) ^ 0x2a585dd4;
    if (item == null) {
      item = "";
    }
    int len = Math.min(item.length(), 64); // limits iterations
    int[] counts = new int[5];
    for (int idx = 0; idx < len; idx++) {
      char nxt = item.charAt(len - 1 - idx);
      // diff equals -hash, wrapping, whatever state holds.
      int diff = state - (hash + state);
      state = diff + (Integer.reverse(nxt) ^ diff ^ diff >> (hash & 0x1f))
          - ((Integer.lowestOneBit(seed) ^ 0x2a585dd4) - (hash >> (seed & 0x1f)));
      hash -= Integer.rotateLeft(710434260, state & 0x1f);
      // Runs twice, with left 1 then 0.
      for (int left = 1; left >= 0; left--) {
        int current = seed;
        if ((hash + current) * 641 == left) {
          state ^= state * state - (state ^ hash);
        } else {
          state -= current + hash ^ hash + state;
        }
      }
      // The sign bit is cleared for the same reason, giving an index in 0..4. Each char adds 1 to
      // 4.
      counts[((Integer.rotateLeft(710434260, 30) + hash ^ state) & 0x7fffffff) % 5] += (hash & 3) + 1;
    }
    return counts;
  }

  /** Mixes the greatest common divisor of two offset magnitudes of x and y with the seed.
   * @param x some data
   * @param y some other data
   * @return a long based on these inputs
   */
  public long gcdMix(int x, int y) {
    int keyed = x ^ y ^ seed;
    int hash = 0x2a585c26 ^ Integer.bitCount(keyed);
    int acc = hash - hash;
    int mixed = hash - ((acc + acc) * 779 - (acc - acc));
    int spread = mixed ^ (acc - mixed ^ Integer.rotateLeft(mixed, acc & 0x1f));
    int rounds = 3;
    // The pre-decrement test runs the body exactly 3 times.
    do {
      spread -= (spread ^ keyed) + (Integer.reverse(keyed) ^ keyed);
      acc ^= (keyed ^ keyed) + spread * acc;
    } while (--rounds > 0);
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, as 2147483648. Adding
    // (keyed & 0xff) + 1, which is 1 to 256, keeps both operands at least 1, so the first
    // remainder never divides by zero.
    long first = Math.abs((long) x) + (keyed & 0xff) + 1L;
    long second = Math.abs((long) y) + (acc & 0xff) + 1L;
    // Euclid's algorithm
    while (true) {
      // Example: first 14, second 21 steps through (21,14), (14,7), (7,0) and returns 7 mixed with
      // the keyed terms. The remainder strictly shrinks, so the loop ends.
      long previous = first;
      first = second;
      if (first == 0L) {
        // The int mix is sign-extended to long before the xor. A negative mix therefore sets all
        // of the high 32 bits.
        return previous ^ (keyed ^ Integer.rotateLeft(acc, 9) + spread);
      }
      second = previous % first;
    }
  }

  /** Copies map so that each key is prefix, then the key, then a hex hash; values are copied as Strings.
   * @param map a Map from String to String; may be null
   * @param prefix placed before each key; null is treated as empty
   * @return a new Map from String to String
   */
  public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int hash1 = 710433754;
    int hash2 = bits ^ 0x2a585bda;
    Map<String, String> map2 = new LinkedHashMap<>();
    if (map == null) {
      return map2;
    }
    if (prefix == null) {
      prefix = "";
    }
    // State chains across entries, so suffixes depend on iteration order. Colliding generated keys
    // keep only the last value.
    for (Map.Entry<String, String> e : map.entrySet()) {
      String key = String.valueOf(e.getKey());
      int hash = key.hashCode();
      int diff = hash1 - (Integer.highestOneBit(hash) ^ state);
      for (int k = 0; k < 2; k++) {
        int mixed = hash2 ^ (Integer.bitCount(hash2) ^ hash2);
        hash2 = mixed - (Integer.reverse(seed) ^ state ^ Integer.rotateRight(mixed, diff & 0x1f));
      }
      hash2 ^= hash + hash2 + (state - seed);
      hash1 = diff ^ hash2 - state;
      map2.put(prefix + key + Integer.toHexString(Integer.rotateLeft(hash1, 23) ^ state ^ hash2),
          String.valueOf(e.getValue()));
    }
    return map2;
  }

  /** Splits the first 64 chars of item, read backwards, into pieces at points chosen by the mixing state.
   * @param item a String; null is treated as empty
   * @return the pieces, each holding chars in reversed order
   */
  public String[] splitPieces(String item) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int hash1 = 710434271;
    int hash2 = bits ^ 0x2a585ddf;
    if (item == null) {
      item = "";
    }
    int len = Math.min(item.length(), 64); // limits iterations
    List<String> entries = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char nxt = item.charAt(len - 1 - idx);
      int current = seed;
      int sum = hash2 + (hash1 + hash1 + (hash2 - current));
      int doubled = state + (sum + sum);
      state = (doubled & 0xe9 ^ (doubled | nxt)) - (Integer.bitCount(current) ^ hash1);
      int low = Integer.lowestOneBit(state) ^ hash1;
      int latest = seed;
      hash1 ^= low + (sum & 0x12a ^ (sum | latest));
      hash2 = state + state - (hash1 + state) * 473;
      int branch = (hash2 + state) * 255 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              state -= (state | hash1) ^ state & 0xae ^ (hash1 ^ hash1);
            } else {
              hash2 += hash2 * hash1 ^ ((latest | hash1) ^ hash1 & 0x30c);
            }
          } else {
            hash1 ^= (hash2 | latest) ^ hash2 & 0x390;
          }
        } else {
          hash2 -= hash2 ^ state;
        }
      } else {
        hash1 = Integer.rotateLeft(state, hash2 & 0x1f);
      }
      sb.append(nxt);
      // The split happens when bit 2 is clear. Chars are appended first, so no piece is empty.
      if (((Integer.rotateLeft(hash1, 21) ^ state ^ hash2) & 4) == 0) {
        entries.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      entries.add(sb.toString());
    }
    return entries.toArray(new String[entries.size()]);
  }

  /** Splits the first 64 chars of item, in order, into tokens at points chosen by the mixing state.
   * @param item a String; null is treated as empty
   * @return the tokens in order
   */
  public String[] splitTokens(String item) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int hash1 = 710434074;
    int hash2 = bits ^ 0x2a585d1a;
    if (item == null) {
      item = "";
    }
    int len = Math.min(item.length(), 64); // limits iterations
    List<String> entries = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      // Chars are read front to back, so concatenating the tokens gives the first 64 chars in
      // order. A split happens when the low two bits are both clear.
      char nxt = item.charAt(idx);
      if (hash1 * hash1 <= hash2) {
        int flipped = Integer.reverse(nxt) ^ state;
        int current = seed;
        hash2 -= flipped - (hash2 ^ current);
        state -= Integer.rotateRight(hash2, current & 0x1f) ^ (Integer.reverseBytes(seed) ^ state);
      } else {
        hash2 = Integer.rotateRight(hash2, hash2 & 0x1f);
      }
      int mixed = hash1 ^ (hash2 - state ^ ((state | nxt) ^ state & 0x287));
      int spread = mixed + (mixed + state ^ Integer.rotateRight(state, seed & 0x1f));
      state += Integer.rotateRight(state, hash2 & 0x1f) + Integer.rotateLeft(spread, seed & 0x1f);
      hash1 = spread ^ (Integer.reverse(hash2) ^ state);
      sb.append(nxt);
      if (((Integer.rotateLeft(hash1, 4) - hash2 ^ state) & 3) == 0) {
        entries.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      entries.add(sb.toString());
    }
    return entries.toArray(new String[entries.size()]);
  }

  /** Runs the seed through a mixing round for each of up to 16 by 16 cells of a 2D array; the cell values are read but
   *  not mixed in.
   * @param nums the rows to walk; may be null or contain null rows
   * @return a long
   */
  public long foldGrid(int[][] nums) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int hash1 = 710433498;
    int hash2 = reversed ^ 0x2a585ada;
    int rows = nums == null ? 0 : Math.min(nums.length, 16); // limits iterations
    for (int row = 0; row < rows; row++) {
      int[] line = nums[row];
      if (line != null) {
        int cols = Math.min(line.length, 16);
        for (int col = 0; col < cols; col++) {
          // e is read, but its value feeds no mixing. The result depends only on the seed and on
          // how many cells are visited.
          int e = nums[row][cols - 1 - col];
          int rounds = 4;
          do {
            state -= (hash2 + state) * 949 ^ (Integer.highestOneBit(hash1) ^ hash2);
            // Over the four passes rounds is 4, 3, 2, 1, so Integer.highestOneBit(rounds) yields
            // 4, 2, 2, 1.
            hash2 ^= (Integer.highestOneBit(seed) ^ hash2) + (Integer.highestOneBit(rounds) ^ hash1);
          } while (--rounds > 0);
          int shifted = hash2 + (state << (hash2 & 0x1f));
          if (((state | hash1) ^ state & 0x33c) >= hash1) {
            state -= hash1 ^ state;
          } else {
            state += shifted - state;
          }
          hash1 = hash1 + state + (Integer.reverseBytes(seed) ^ state) + (Integer.reverse(shifted) ^ shifted);
          hash2 = shifted ^ hash1 - shifted + ((seed | shifted) ^ shifted & 0x37e);
        }
      }
    }
    return (long) (Integer.rotateLeft(hash1, 22) ^ state ^ hash2) << 32 ^ hash1 & 0xffffffffL;
  }

  /** Mixes up to 32 bytes with x and the seed.
   * @param item the bytes to mix; may be null
   * @param x an int to mix in
   * @return a byte array with the same length as the used part of item
   */
  public byte[] scrambleBytes(byte[] item, int x) {
    int keyed = x ^ seed;
    int reversed = Integer.reverse(keyed);
    int hash1 = 710433683;
    int hash2 = reversed ^ 0x2a585b93;
    int idx = 0;
    int len;
    if (item == null) {
      len = 0;
    } else {
      len = Math.min(item.length, 32); // limits iterations
    }
    byte[] temp = new byte[len];
    for (; idx < len; idx++) {
      byte current = item[idx];
      int branch = hash2 - hash2 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              hash2 ^= Integer.reverse(seed);
            } else {
              keyed -= hash1 << (hash1 & 0x1f);
            }
          } else {
            int step = Integer.rotateLeft(keyed, hash1 & 0x1f);
            hash1 += step;
          }
        } else {
          int step = keyed * current + (hash1 - keyed);
          hash1 += step;
        }
      } else {
        keyed ^= keyed ^ hash1;
      }
      int sum = keyed + (Integer.bitCount(seed) ^ hash2);
      int mixed = hash2 ^ ((hash1 | hash2) ^ hash1 & 0x20c) ^ (Integer.reverseBytes(hash1) ^ sum)
          ^ Integer.rotateLeft(hash1, hash1 & 0x1f) - hash1 * hash1;
      int tail;
      if ((Integer.reverse(mixed) ^ hash1) <= mixed) {
        // current is a byte and is sign-extended before multiplying, so byte 0xff counts as -1,
        // not 255.
        hash1 += sum * current ^ (sum + sum) * 965;
        tail = (seed | hash1) ^ hash1 & 0x1e5 ^ (hash1 + mixed) * 55;
      } else {
        sum = (hash1 + mixed) * 751;
        tail = Integer.reverseBytes(hash1) ^ mixed;
      }
      keyed = sum + tail;
      hash2 = mixed - ((current | keyed) ^ keyed & 0x28f);
      temp[idx] = (byte) (Integer.rotateLeft(hash1, 28) ^ keyed ^ hash2);
    }
    return temp;
  }
}
