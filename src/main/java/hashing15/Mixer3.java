/*
 * Deterministic integer mixers that turn their arguments and the public seed field into hashes,
 * index searches, scaled arrays, chunked strings, tagged map keys, buckets, sorted hash arrays and
 * number sequences. Each method copies seed into local variables and mixes them element by element
 * with wrapping int arithmetic, shifts and rotations. No method writes seed or keeps state between
 * calls, so call order does not matter, but reassigning seed changes later outputs. Array and
 * string inputs are capped (32 elements, 64 characters, 16 by 16 matrix cells, 64 sequence items),
 * and null arrays, strings and maps are treated as empty.
 */
package hashing15;

import app.hash31.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Mixer3 {
  /**
   * Starting value for each method's mixer state, and a mixing term used again inside the loops;
   * being public and non-final, any assignment from outside changes every later result.
   */
  public int seed = 702425;
  public final long salt;

  public Mixer3() {
    salt = 217469785L;
  }

  /**
   * Scans up to 32 values and records an index whenever that element's probe value equals target.
   * Target is folded into acc before the loop, and acc, pivot and mixed carry over from one
   * element to the next. Whether a value matches therefore depends on target, seed and every
   * earlier element, not on the value alone. Null or empty input leaves foundIndex at -1.
   */
  public int indexOfHash(int[] values, int target) {
    int acc = seed ^ target;
    int bitCount = Integer.bitCount(acc);
    int pivot = 217470215;
    int mixed = bitCount ^ 0xcf65507;

    // process at most 32 elements; the last matching index wins
    int limit = (values == null) ? 0 : Math.min(values.length, 32);

    int foundIndex = -1;

    for (int index = 0; index < limit; index++) {
      int v = values[index];

      acc ^= (Integer.reverse(pivot) ^ pivot) + (Integer.reverseBytes(mixed) ^ mixed);
      int step = mixed + (pivot ^ v);
      pivot = step + step;
      int folded = step ^ (step ^ acc);
      mixed = pivot + v - (folded & 0x2c7 ^ (seed | folded));

      // The do-while body runs three times (loops 3, 2, 1); loops also scales the mixed update, so
      // each pass adds a different multiple of mixed.
      int loops = 3;
      do {
        int sum = acc + pivot;
        // sum * 807 wraps as an int, so the comparison can go either way even when sum is large
        // and positive.
        if (sum * 807 <= acc) {
          acc ^= acc - mixed + (Integer.highestOneBit(v) ^ acc);
        } else {
          mixed += sum * 569 + mixed * loops;
        }
      } while (--loops > 0);

      Integer.reverse(pivot);

      for (int j = 0; j < 2; j++) {
        // acc does not appear on the right-hand side, so the two passes subtract the same amount
        // twice (mod 2^32); the & 0x1f keeps the shift in 0..31, which Java also does implicitly
        // for int shifts.
        acc -= mixed << (seed & 0x1f) ^ (mixed ^ pivot);
      }

      // Precedence reads this as (rotateLeft(pivot, 13) - mixed) ^ acc; a later match overwrites
      // foundIndex.
      if ((Integer.rotateLeft(pivot, 13) - mixed ^ acc) == target) {
        foundIndex = index;
      }
    }

    return foundIndex;
  }

  /**
   * Walks the first 64 characters from the last one back to the first, appends each to a buffer,
   * and closes a chunk whenever the two low bits of the probe are zero. Joined in order, the
   * pieces spell those characters reversed: for "abc" with one cut after 'b' the result is ["cb",
   * "a"]. Every piece is non-empty, and null or empty input gives an empty array.
   */
  public String[] splitToArray(String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 217469840;
    int k = bitCount ^ 0xcf65390;

    String str = input == null ? "" : input;
    int n = Math.min(str.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int index = 0; index < n; index++) {
      char c = str.charAt(n - 1 - index); // reverse index
      int rotated = Integer.rotateLeft(state, c & 0x1f) ^ Integer.rotateRight(h, seed & 0x1f);
      int mixed = rotated ^ Integer.rotateRight(rotated, h & 0x1f) - (h + k);
      h -= (seed + mixed) * 153 + mixed * k;
      // XOR with itself yields zero, so k is 0 from here on: in later iterations (h + k) reduces
      // to h, mixed * k to 0, and the cut test subtracts nothing.
      k ^= k;
      state = mixed + (k - c);

      sb.append(c);

      // Precedence makes this ((rotateLeft(h, 31) - k) ^ state) & 3, so a cut follows the current
      // character only when both low bits are clear.
      if (((Integer.rotateLeft(h, 31) - k ^ state) & 3) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    // Flushes the characters after the last cut so no traversed character is dropped.
    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Chunks the first 64 characters in reading order and cuts after a character when bits 1 and 2
   * of the probe are both clear; the 6 mask ignores bit 0. Concatenating the returned pieces gives
   * back str.substring(0, n), and null or empty input returns an empty list.
   */
  public List<String> splitToList(String input) {
    int state = seed;
    int h = Integer.reverse(state) ^ 0xcf655c5;

    String str = input == null ? "" : input;
    int n = Math.min(str.length(), 64);

    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int index = 0; index < n; index++) {
      // tmpArr is rebuilt for each character, and each pass of the loop below overwrites state
      // without reading it. So state ends as 217470405 - tmpArr[3], and tmpArr[3] is computed from
      // the previous state.
      int[] tmpArr = new int[4];
      char c = str.charAt(index);
      tmpArr[0] = h >> 5;
      tmpArr[1] = 0xcf655c5 ^ h;
      int shift = c & 0x1f;
      tmpArr[2] = Integer.rotateRight(217470405, shift);
      tmpArr[3] = Integer.rotateLeft(state, shift);

      for (int k = 0; k < tmpArr.length; k++) {
        state = 217470405 - tmpArr[k];
      }

      int diff = state - Integer.rotateLeft(state, seed & 0x1f);
      state = diff + (217470405 + diff);
      // h is multiplied by seed once per character; with an even seed each multiplication adds at
      // least one trailing zero bit, so h reaches 0 after at most 32 characters.
      h *= seed;

      sb.append(c);

      if (((Integer.rotateLeft(217470405, 19) - h ^ state) & 6) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) list.add(sb.toString());
    return list;
  }

  /**
   * Puts each of the first 32 values into one of 11 buckets keyed 0..10. Each list stores v ^ k,
   * where k is the state after that element, not the input value itself. LinkedHashMap keeps
   * buckets in the order they were first used, only buckets that received a value appear, and null
   * or empty input returns an empty map.
   */
  public Map<Integer, List<Integer>> bucketByHashMod11(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 217469988;
    int k = reverseBytes ^ 0xcf65424;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int index = 0; index < limit; index++) {
      int v = values[index];
      for (int round = 0; round < 4; round++) {
        // h * k wraps, so this test can pick either branch whatever the sizes of h and k; it is
        // checked again in each of the four rounds because h changes inside them.
        if (h * k <= 24) {
          h += (h + h) * 737 + (k + k) * 589;
        } else {
          h ^= h * round - (k + h) * 399;
        }
      }
      int mixed = state ^ (state << (v & 0x1f)) - state * h;
      int folded = k ^ (Integer.lowestOneBit(k) ^ mixed);
      state = Integer.reverseBytes(mixed) ^ folded;
      k = state - h;
      h = (k >> (h & 0x1f)) + (k - seed);
      // Masking with 0x7fffffff clears the sign bit, so the remainder is never negative: a mixed
      // value of -5 becomes 2147483643, and 2147483643 % 11 is 8.
      int bucket = ((Integer.rotateLeft(h, 3) ^ state ^ k) & 0x7fffffff) % 11;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      // The caller receives the mutable ArrayList created here, holding boxed values in visit
      // order.
      list.add(Integer.valueOf(v ^ k));
    }
    return buckets;
  }

  /**
   * Returns a new array in which entry i is values[i] times a factor from 1 to 128, divided by |k|
   * + 1, with both factor and k taken from the mixer state after element i. Each input's bit
   * pattern feeds back into h, so equal numbers at different positions need not scale the same.
   * Null gives an empty array, and at most 32 entries are produced.
   */
  public double[] scaleWithRotate30(double[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 217469810;
    int k = reverseBytes ^ 0xcf65372;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[limit];
    for (int index = 0; index < limit; index++) {
      // Casting the long bit pattern to int keeps only its low 32 bits; for 1.0 those bits are all
      // zero, so the sign and exponent do not reach the mixer here.
      int bits = (int) Double.doubleToLongBits(values[index]);
      int mixed = k + (h + k) * 629;
      k = mixed - (state - mixed);
      for (int round = 3; round > 0; round--) {
        if ((Integer.bitCount(state) ^ h) < state) {
          state += Integer.rotateLeft(k, state & 0x1f);
        } else {
          h ^= (seed | state) ^ state & 0x2ba;
        }
      }
      h = bits + h - (h >> (seed & 0x1f));
      // Converting k to double before Math.abs keeps Integer.MIN_VALUE positive (2147483648.0), so
      // the divisor is at least 1. Example: value 2.0, masked bits 3 and k = -1 give 2.0 * 4.0 /
      // 2.0 = 4.0. NaN and infinite inputs pass through as NaN and infinity.
      result[index] = values[index] * (((Integer.rotateLeft(h, 30) + k ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) k) + 1.0);
    }
    return result;
  }

  /**
   * Copies each entry into a new insertion-ordered map. The new key is prefix + key + a lowercase
   * hex tag, and the value becomes its string form. The tag comes from state chained across
   * entries in the input map's iteration order, so the same key can get a different tag when
   * different entries precede it. A null map gives an empty map, and a null prefix acts as empty.
   */
  public Map<String, String> tagKeysRotate30(Map<String, String> map, String prefix) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 217470541;
    int k = reverseBytes ^ 0xcf6564d;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      // String.valueOf turns a null key into "null", so hashCode is never called on null; values
      // are converted the same way when stored.
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      // The branch test reads k from the previous entry, so an update to k here depends on how the
      // earlier entries left it.
      if ((Integer.bitCount(state) ^ k) != 9) {
        int folded = h ^ (h ^ state ^ (Integer.bitCount(seed) ^ h));
        h = folded - (folded + folded) * 235;
      } else {
        k = (state + h) * 217 ^ ((h | hashCode) ^ h & 0x1e0);
      }
      int mixed = k + ((state | state) ^ state & 0x167);
      // rotateLeft(...) & 3 yields 0..3: 2 and 3 share the multiplying update of h, 1 mixes the
      // key hash into mixed, and 0 subtracts from h.
      int branch = Integer.rotateLeft(state, seed & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          h ^= (mixed + h) * 785 + h * state;
        } else {
          mixed += state - state + h * hashCode;
        }
      } else {
        h -= (seed | h) ^ h & 0x14e;
      }
      state = (Integer.highestOneBit(hashCode) ^ state) - Integer.rotateLeft(state, mixed & 0x1f);
      k = mixed ^ (Integer.highestOneBit(state) ^ h);
      // Integer.toHexString prints the int as unsigned with no leading zeros, so the tag is 1 to 8
      // characters (-1 prints as ffffffff). If two entries produce the same final key, the later
      // put replaces the earlier value.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 30) + k ^ state),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Folds up to 16 rows of up to 16 ints each into one long. Null rows are skipped, and ragged
   * rows contribute only their own length. h and state carry from each cell to the next, so
   * reordering cells changes the result.
   */
  public long hashMatrix(int[][] rows) {
    int state = seed;
    int h = Integer.reverse(state) ^ 0xcf65444;
    int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
    for (int r = 0; r < rowCount; r++) {
      int[] row = rows[r];
      if (row != null) {
        int columns = Math.min(row.length, 16);
        for (int c = 0; c < columns; c++) {
          int v = rows[r][c];
          int mixed = h + ((217470020 + h) * 147 + (217470020 - seed));
          h = mixed - ((mixed << 4) + 217470020 * mixed) ^ Integer.rotateLeft(h, 16) ^ v;
          int folded = state - (state + 217470020 ^ 0x6e6cb210);
          for (int round = 0; round < 4; round++) {
            // folded * round is 0 when round is 0, so only rounds 1 to 3 can take the first
            // branch, and only when the wrapped product is exactly 3.
            if (folded * round == 3) {
              h += (h ^ v) + (seed + folded);
            } else {
              h -= (h + h) * 811 - (217470020 << (folded & 0x1f));
            }
          }
          // state is rebuilt from folded and h after each cell, and folded for the next cell is
          // derived from this state, so the chain runs through every visited cell.
          state = folded - (h * 217470020 + Integer.rotateLeft(217470020, folded & 0x1f));
        }
      }
    }
    // Precedence groups this as (high << 32) ^ (217470020 & 0xffffffffL): the mixed value fills
    // the upper 32 bits, and the lower 32 bits are always 217470020 whatever the input.
    return (long) (Integer.rotateLeft(217470020, 9) - h ^ state) << 32 ^ 217470020 & 0xffffffffL;
  }

  /**
   * Has the same key-tagging contract as tagKeysRotate30, with its own chain: each entry's key
   * hash is folded into state, k absorbs h and state, and the tag rotates h by 15 before
   * subtracting k and XORing state.
   */
  public Map<String, String> tagKeysRotate15(Map<String, String> map, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 217470675;
    int k = reverse ^ 0xcf656d3;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      // h - (h - seed - (k + k)) simplifies to seed + 2 * k in wrapping arithmetic, so h's
      // previous value drops out here.
      int mixed = h - (h - seed - (k + k));
      int folded = state - (hashCode + state) * 851;
      // mixed - mixed is 0 and mixed ^ 0 is mixed, so h becomes seed + 2 * k.
      h = mixed ^ mixed - mixed;
      if ((k ^ k) != 22) {
        state = folded - (((folded | h) ^ folded & 0xa7) + (k - folded));
        k -= (h | state) ^ h & 0x103;
      } else {
        state = folded + Integer.rotateRight(folded, h & 0x1f);
      }
      // Tags are unsigned hex without leading zeros; equal final keys from different entries keep
      // only the later value.
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 15) - k ^ state),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Maps each of the first 64 characters to one output character, so the result has min(length,
   * 64) characters. h, k and state carry forward, so changing one input character can change every
   * output character after it. Null or empty input returns an empty string.
   */
  public String encodeRotate10(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 217470248;
    int k = reverseBytes ^ 0xcf65528;

    String str = input == null ? "" : input;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int index = 0; index < n; index++) {
      char c = str.charAt(index);
      k *= state;
      int mixed = h ^ (c + h ^ (state ^ k));
      h = mixed - (k << (mixed & 0x1f));
      for (int round = 0; round < 2; round++) {
        // The shift count comes from h itself, so a value of h with low five bits 0 doubles h, and
        // 31 moves its lowest bit to the sign position.
        h += h << (h & 0x1f);
        k -= (state + h) * 139 + (k - round);
      }
      // printable character in the range 32..95
      sb.append((char) (((Integer.rotateLeft(h, 10) + k ^ state) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Hashes up to 32 longs into one long. Each long is first folded to an int by XORing its high
   * and low halves, so 1L and 1L << 32 both fold to 1 at that step. Empty or null input skips the
   * loop and returns a value built from the starting h, k and state.
   */
  public long hashLongs(long[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 217470105;
    int k = bitCount ^ 0xcf65499;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int index = 0; index < limit; index++) {
      long value = values[index];
      int folded = (int) (value ^ value >>> 32);
      int mixed = state + ((k >> (seed & 0x1f)) + (state ^ seed));
      // branch 0 rewrites mixed; 1 shifts h left; 2 XORs in highestOneBit(seed) ^ mixed; 3 shifts
      // h right by the folded input's low bits and mixes in mixed - folded.
      int branch = mixed >> (seed & 0x1f) & 3;
      if (branch != 0) {
        h ^= branch != 1
            ? (branch != 2 ? h >> (folded & 0x1f) ^ mixed - folded : Integer.highestOneBit(seed) ^ mixed)
            : h << (mixed & 0x1f);
      } else {
        mixed ^= (k + h) * 411;
      }
      int diff = mixed - folded;
      k = diff ^ diff << (h & 0x1f);
      for (int round = 0; round < 3; round++) {
        if (Integer.rotateRight(mixed, mixed & 0x1f) < 5) {
          k += (k + k) * 943;
        } else {
          h -= Integer.rotateRight(mixed, round & 0x1f);
        }
      }
      h ^= (folded | k) ^ k & 0x3ce ^ (k ^ folded);
      state = mixed * seed ^ h + seed;
    }
    // The upper 32 bits get (rotateLeft(h, 24) + k) ^ state and the lower 32 bits get h read as
    // unsigned; without & 0xffffffffL a negative h would sign-extend and overwrite the upper half.
    return (long) (Integer.rotateLeft(h, 24) + k ^ state) << 32 ^ h & 0xffffffffL;
  }

  /**
   * Works like bucketByHashMod11 with keys 0..6, but visits the first 32 values from last to
   * first. Each list therefore holds its entries in reverse input order, and buckets appear in the
   * order first reached from the end. The stored value is again v ^ k, not v.
   */
  public Map<Integer, List<Integer>> bucketByHashMod7(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 217470141;
    int k = bitCount ^ 0xcf654bd;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int index = 0; index < limit; index++) {
      int v = values[limit - 1 - index];
      int[] parts = new int[4];
      h -= state * state;
      int mixed = k - (seed ^ h);
      // state - state is 0, so folded starts each element as state.
      int folded = state ^ state - state;
      parts[0] = Integer.rotateLeft(mixed, h & 0x1f);
      parts[1] = (folded | seed) ^ folded & 0x185;
      parts[2] = seed * mixed;
      parts[3] = (h | folded) ^ h & 0x2d7;
      // Each pass folds one part into folded, and folded also feeds the next pass through the OR
      // and mask, so the order of the parts matters.
      for (int j = 0; j < 4; j++) {
        folded += (parts[j] | folded) ^ folded & 0x227;
      }
      state = folded - ((mixed << (folded & 0x1f)) + (h + h) * 231);
      int rounds = 2;
      do {
        if ((Integer.bitCount(mixed) ^ h) > 28) {
          h = (state + state) * 853;
        } else {
          mixed -= state - state ^ h - rounds;
        }
      } while (--rounds > 0);
      k = (mixed + mixed) * 731;
      // As in bucketByHashMod11, clearing the sign bit keeps the remainder in 0..6.
      int bucket = ((Integer.rotateLeft(h, 25) ^ state ^ k) & 0x7fffffff) % 7;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ k));
    }
    return buckets;
  }

  /**
   * Has the same search contract as indexOfHash: it returns the last index among the first 32
   * whose probe equals target, or -1. The element value enters the state only through mixed, and
   * only on iterations where pivot is below 1 after its update; otherwise pivot is rebuilt from
   * mixed and seed.
   */
  public int indexOfHashRotate21(int[] values, int target) {
    int acc = seed ^ target;
    int reverse = Integer.reverse(acc);
    int pivot = 217470603;
    int mixed = reverse ^ 0xcf6568b;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int foundIndex = -1;
    for (int index = 0; index < limit; index++) {
      int v = values[index];
      acc = pivot - seed - ((acc ^ (pivot + pivot) * 959 + (pivot << (acc & 0x1f))) + pivot) * 641;
      pivot += (pivot | mixed) ^ pivot & 0x2ed ^ pivot + acc;
      if (pivot < 1) {
        mixed = (mixed & 0x285 ^ (seed | mixed)) + v * acc;
      } else {
        pivot = (mixed ^ seed) - (pivot ^ seed);
      }
      if ((Integer.rotateLeft(pivot, 21) ^ acc ^ mixed) == target) {
        foundIndex = index;
      }
    }
    return foundIndex;
  }

  /**
   * Produces one byte per input byte for up to 32 bytes, keyed by key ^ seed. pivot and mixed
   * carry across positions, so the same byte at two positions need not map to the same output.
   * Null input returns an empty array.
   */
  public byte[] mixBytesRotate26(byte[] data, int key) {
    int acc = key ^ seed;
    int bitCount = Integer.bitCount(acc);
    int pivot = 217470630;
    int mixed = bitCount ^ 0xcf656a6;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[limit];
    for (int index = 0; index < limit; index++) {
      byte value = data[index];
      // value is a signed byte, so bytes 0x80..0xFF enter pivot * value as -128..-1.
      int shifted = mixed >> (pivot & 0x1f) ^ pivot * value;
      int folded = shifted ^ (seed + shifted) * 139 + ((mixed | mixed) ^ mixed & 0x373);
      for (int round = 0; round < 4; round++) {
        if (((folded | acc) ^ folded & 0x26a) != mixed) {
          mixed += mixed * mixed - acc * mixed;
        } else {
          mixed ^= folded * acc;
        }
      }
      // value & 0x1f uses the low five bits of the signed byte; for -1 (0xFF) the shift is 31.
      mixed = (mixed ^ Integer.lowestOneBit(folded)) + (folded << (value & 0x1f));
      pivot = folded ^ (Integer.bitCount(mixed) ^ acc) - (mixed << (seed & 0x1f));
      // The (byte) cast keeps only the low 8 bits of the mixed int.
      result[index] = (byte) (Integer.rotateLeft(pivot, 26) - mixed ^ acc);
    }
    return result;
  }

  /**
   * Has the same key-tagging contract as tagKeysRotate30. h and state carry from entry to entry,
   * and the tag rotates h by 9, subtracts this entry's mixed value and XORs state.
   */
  public Map<String, String> tagKeysRotate9(Map<String, String> map, String prefix) {
    int state = seed;
    Integer.bitCount(state);
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    int h = 217470416;
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int sum = h + state;
      // (h | h) is h, and & binds tighter than ^, so h grows by h ^ (h & 0x295) ^ (state - h).
      h += (h | h) ^ h & 0x295 ^ state - h;
      int mixed = sum ^ (Integer.lowestOneBit(seed) ^ state);
      state = (state + hashCode) * 209 - Integer.rotateLeft(mixed, state & 0x1f);
      // Runs once with round = 1, so round - 1 is 0 and h is XORed with the updated state.
      for (int round = 1; round > 0; round--) {
        state += Integer.lowestOneBit(hashCode) ^ state;
        h ^= state - (round - 1);
      }
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 9) - mixed ^ state),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Has the same output contract as scaleWithRotate30: each value is multiplied by a factor from 1
   * to 128 and divided by |k| + 1, for at most 32 entries.
   */
  public double[] scaleWithRotate14(double[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 217470552;
    int k = reverse ^ 0xcf65658;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[limit];
    for (int index = 0; index < limit; index++) {
      int bits = (int) Double.doubleToLongBits(values[index]);
      // (k | k) is k, so k ^ (k ^ (k & 0x17b)) cancels to k & 0x17b, and mixed keeps only those
      // bits of k.
      int mixed = k ^ ((k | k) ^ k & 0x17b);
      // branch is 0..3: 0 folds the input bits into mixed, 1 updates h, 2 updates state using the
      // input bits, and 3 rotates state into mixed.
      int branch = (mixed + mixed) * 499 & 3;
      if (branch != 0) {
        if (branch == 1) {
          h += state - seed ^ h >>> (mixed & 0x1f);
        } else if (branch == 2) {
          state += state - h ^ Integer.rotateRight(mixed, bits & 0x1f);
        } else if (branch != 3) {
          state -= mixed * h;
        } else {
          mixed ^= Integer.rotateRight(state, h & 0x1f);
        }
      } else {
        mixed ^= state - bits + (state ^ h);
      }
      for (int round = 0; round < 2; round++) {
        // h - h is 0, so each of the two rounds subtracts state ^ h from state.
        state -= (state ^ h) + (h - h);
      }
      int diff = state + (h - bits);
      state = diff ^ diff + mixed;
      k = mixed - (seed + h) * 433;
      result[index] = values[index] * (((Integer.rotateLeft(h, 14) ^ state ^ k) & 0x7f) + 1.0)
          / (Math.abs((double) k) + 1.0);
    }
    return result;
  }

  /**
   * Mixes two ints and seed into one int with no loop. The two arguments enter together through
   * XOR at the start, but first is also used on its own, so the result need not be symmetric in
   * its arguments.
   */
  public int combineRotate13(int first, int second) {
    int mixed = second ^ first ^ seed;
    int reverse = Integer.reverse(mixed);
    int pivot = 217470052;
    int acc = reverse ^ 0xcf65464;
    // The wrapped product is masked to 0..3: 2 and 3 share the additive update of acc, 1 replaces
    // pivot with a shifted acc, and 0 adjusts mixed.
    int branch = acc * mixed & 3;
    if (branch != 0) {
      if (branch != 1) {
        acc += ((acc | first) ^ acc & 0x2b6) + (217470052 + mixed) * 713;
      } else {
        pivot = acc << (mixed & 0x1f);
      }
    } else {
      mixed -= (Integer.bitCount(acc) ^ mixed) - (Integer.lowestOneBit(217470052) ^ acc);
    }
    int reversed = Integer.reverse(first) ^ pivot;
    int sum = acc + mixed;
    int combined = pivot + (reversed ^ sum * 225);
    int folded = Integer.rotateRight(combined, combined & 0x1f) ^ mixed + combined ^ combined;
    int rotated = Integer.rotateLeft(folded, seed & 0x1f) - sum;
    // acc is the value after the branch, so the branch choice affects both the rotated part and
    // the final XOR.
    return Integer.rotateLeft(folded, 13) ^ rotated ^ acc;
  }

  /**
   * Has the same search contract as indexOfHash, with one straight-line update per element and a
   * rotate-by-8 probe.
   */
  public int indexOfHashRotate8(int[] values, int target) {
    int acc = seed ^ target;
    int reverseBytes = Integer.reverseBytes(acc);
    int pivot = 217469878;
    int mixed = reverseBytes ^ 0xcf653b6;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int foundIndex = -1;
    for (int index = 0; index < limit; index++) {
      int v = values[index];
      // pivot - pivot is 0, so step is pivot - (mixed + v) * 759 in wrapping arithmetic.
      int step = pivot + (pivot - pivot) - (mixed + v) * 759;
      acc += seed ^ step;
      mixed = Integer.rotateLeft(acc, step & 0x1f) - Integer.rotateRight(acc, seed & 0x1f);
      pivot = step - (mixed - v + (Integer.highestOneBit(seed) ^ step));
      if ((Integer.rotateLeft(pivot, 8) + mixed ^ acc) == target) {
        foundIndex = index;
      }
    }
    return foundIndex;
  }

  /**
   * Has the same search contract as indexOfHash. Each element goes through two conditional rounds,
   * a rotation keyed by pivot, and a branch on a masked value, before mixed is rebuilt from
   * rotated, acc and pivot.
   */
  public int indexOfHashRotate16(int[] values, int target) {
    int acc = seed ^ target;
    int bitCount = Integer.bitCount(acc);
    int pivot = 217470352;
    int mixed = bitCount ^ 0xcf65590;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int foundIndex = -1;
    for (int index = 0; index < limit; index++) {
      int v = values[index];
      int diff = acc - v;
      int folded = mixed ^ diff;
      for (int round = 0; round < 2; round++) {
        // The test ignores folded, but pivot changes in the else branch, so the second round can
        // choose differently from the first.
        if ((pivot + seed) * 753 < pivot) {
          folded += seed + acc ^ folded * folded;
        } else {
          pivot += (acc >>> (folded & 0x1f)) - (Integer.lowestOneBit(acc) ^ folded);
        }
      }
      int shift = pivot & 0x1f;
      int rotated = folded ^ Integer.rotateLeft(folded, shift);
      pivot -= Integer.rotateRight(pivot, shift) - diff;
      int branch = rotated - rotated & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              pivot ^= (pivot >> (v & 0x1f)) + (pivot - pivot);
            } else {
              acc ^= ((v | rotated) ^ rotated & 0x3a) - (acc + acc) * 193;
            }
          } else {
            rotated ^= pivot * rotated ^ (rotated + rotated) * 139;
          }
        } else {
          pivot -= (v + rotated) * 625 + (rotated >> (seed & 0x1f));
        }
      } else {
        pivot += seed * acc;
      }
      // The new mixed combines rotated with acc rotated by pivot's low bits and pivot rotated by
      // seed's low bits, which couples all three into the next element.
      mixed = rotated + (Integer.rotateLeft(acc, pivot & 0x1f) - Integer.rotateRight(pivot, seed & 0x1f));
      if ((Integer.rotateLeft(pivot, 16) ^ acc ^ mixed) == target) {
        foundIndex = index;
      }
    }
    return foundIndex;
  }

  /**
   * Returns min(64, max(0, count)) longs; a negative count gives an empty list. count is also
   * XORed into the starting acc, so the list for count 5 need not match the first five entries for
   * count 6. Each entry holds the mixed probe in its upper 32 bits and pivot, read as unsigned, in
   * its lower 32 bits.
   */
  public List<Long> sequenceRotate4(int count) {
    int acc = seed ^ count;
    int reverse = Integer.reverse(acc);
    int pivot = 217470132;
    int mixed = reverse ^ 0xcf654b4;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      int step = mixed - (acc + pivot ^ Integer.rotateRight(mixed, seed & 0x1f));
      for (int round = 0; round < 2; round++) {
        if (acc >>> (pivot & 0x1f) < step) {
          acc = acc - index + (acc ^ Integer.reverseBytes(step));
        } else {
          acc ^= ((pivot | round) ^ pivot & 0x2df) + seed * acc;
        }
      }
      int scaled = (seed + step) * 383;
      int product = step * pivot;
      acc = acc + (scaled - product) ^ product + (pivot ^ index);
      int shift = acc & 0x1f;
      mixed = step + acc + Integer.rotateLeft(pivot, shift);
      int branch = Integer.rotateLeft(acc, seed & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            mixed -= (mixed >> (mixed & 0x1f)) + (mixed << shift);
          } else {
            // acc - (acc + acc) equals -acc in wrapping arithmetic, so this branch negates acc.
            acc -= acc + acc;
          }
        } else {
          // pivot - (2 * pivot - X) simplifies to X - pivot, where X = (pivot | index) ^ (pivot &
          // 0xac).
          pivot -= pivot + pivot - ((pivot | index) ^ pivot & 0xac);
        }
      } else {
        mixed = mixed - index + (pivot >> (mixed & 0x1f));
      }
      // The & 0xffffffffL mask stops a negative pivot from sign-extending into the upper half.
      list.add(Long.valueOf((long) (Integer.rotateLeft(pivot, 4) + mixed ^ acc) << 32 ^ pivot & 0xffffffffL));
    }
    return list;
  }

  /**
   * Mixes one int with seed in a single pass. The branch tests acc = seed ^ value rotated right by
   * 4. On the side where that rotation is 24 or less, including all negative results, acc is
   * shifted and pivot becomes the constant rotated by value's low five bits; otherwise folded
   * absorbs seed * acc.
   */
  public int mixIntRotate27(int value) {
    int acc = seed ^ value;
    int bitCount = Integer.bitCount(acc);
    int pivot = 217470308;
    int mixed = bitCount ^ 0xcf65564;
    int folded = mixed ^ 217470308 - mixed;
    if (Integer.rotateRight(acc, 4) <= 24) {
      acc -= folded << (acc & 0x1f);
      pivot = Integer.rotateLeft(217470308, value & 0x1f);
    } else {
      folded ^= (folded ^ 0xcf65564) + seed * acc;
    }
    int combined = folded + pivot + (seed + acc) ^ pivot;
    // combined - combined is 0, so the last XOR adds nothing, and the result is the rotated
    // difference XOR acc.
    return Integer.rotateLeft(combined - (value + acc + combined * acc), 27) ^ acc ^ combined - combined;
  }

  /**
   * Four rounds grow acc and mixed together. Then a single step rewrites combined only if combined
   * shifted by mixed's low bits equals mixed exactly, and otherwise multiplies mixed by seed. The
   * return adds folded + combined after XOR.
   */
  public int combineRotate16(int first, int second) {
    int acc = second ^ first ^ seed;
    int mixed = Integer.reverseBytes(acc) ^ 0xcf6553b;
    for (int round = 0; round < 4; round++) {
      acc += Integer.highestOneBit(seed) ^ mixed;
      mixed += mixed - round + (acc ^ mixed);
    }
    int folded = 0xcf6553b ^ acc;
    int combined = acc ^ (mixed - folded ^ (acc ^ first));
    for (int round = 1; round > 0; round--) {
      if (combined << (mixed & 0x1f) == mixed) {
        combined = mixed + first - (combined - mixed);
      } else {
        mixed ^= seed * mixed;
      }
    }
    return Integer.rotateLeft(folded, 16) - mixed ^ combined + (folded + combined);
  }

  /**
   * Derives two positive longs from the arguments and mixer state, runs Euclid's algorithm on
   * them, and returns their greatest common divisor XOR a mixer term. For fixed seed and arguments
   * the result is deterministic, and no input can make the loop divide by zero.
   */
  public long gcdMixRotate25(int first, int second) {
    int[] parts = new int[4];
    int acc = first ^ second ^ seed;
    int mixed = Integer.reverse(acc) ^ 0xcf65585;
    int folded = acc ^ ((seed + acc) * 847 ^ mixed >> (seed & 0x1f));
    int combined = (0xcf65585 ^ (Integer.highestOneBit(folded) ^ 0xcf65585) + 217470341 * first)
        + (mixed ^ folded ^ Integer.rotateLeft(folded, seed & 0x1f));
    int pivot = folded + (Integer.reverse(mixed) ^ mixed);
    parts[0] = Integer.rotateLeft(pivot, first & 0x1f);
    parts[1] = mixed - first;
    parts[2] = pivot - pivot;
    parts[3] = combined ^ seed;
    // Each pass shifts mixed left by a part's low five bits; parts[2] is pivot - pivot, which is
    // 0, so that pass leaves mixed unchanged.
    for (int j = 0; j < 4; j++) {
      mixed <<= parts[j] & 0x1f;
    }
    int rounds = 3;
    int diff;
    // diff is overwritten each pass, so tail sees only the third pass's value, taken before
    // pivot's last update.
    do {
      diff = pivot - seed;
      pivot = ((pivot | mixed) ^ mixed & 0x222) + (pivot ^ mixed);
    } while (--rounds > 0);
    int tail = Integer.highestOneBit(seed) ^ diff;
    // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and adding
    // (pivot & 0xff) + 1 makes x at least 1; y gets the same treatment.
    long x = Math.abs((long) first) + (pivot & 0xff) + 1L;
    long y = Math.abs((long) second) + (tail & 0xff) + 1L;
    // Euclid's algorithm: x ends up as the greatest common divisor
    while (true) {
      // For x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0), and the method returns 6 XOR
      // the mixer term.
      long previous = x;
      x = y;
      if (x == 0L) {
        return previous ^ (pivot ^ Integer.rotateLeft(tail, 25) + mixed);
      }
      y = previous % x;
    }
  }

  /**
   * Chunks the first 64 characters taken from last to first, and cuts when the low three bits of
   * the probe are zero. Joined pieces give the reversed prefix, each piece is non-empty, and null
   * or empty input returns an empty list.
   */
  public List<String> splitReversedMask7(String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 217470150;
    int k = reverse ^ 0xcf654c6;

    String str = input == null ? "" : input;
    int n = Math.min(str.length(), 64);

    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int index = 0; index < n; index++) {
      char c = str.charAt(n - 1 - index);
      int diff = h - (k - h);
      k -= (state ^ diff) - (seed + state) * 29;
      int mixed = diff ^ Integer.rotateLeft(k, state & 0x1f);
      // mixed is shifted left by k's low five bits before the & 3, so any shift of 2 or more
      // clears both bits and selects branch 0.
      int branch = mixed << (k & 0x1f) & 3;
      if (branch != 0) {
        if (branch == 1) {
          k += (k | mixed) ^ k & 0x1f7 ^ ((k | c) ^ k & 0x5e);
        } else if (branch == 2) {
          state += state >>> (seed & 0x1f);
        } else if (branch != 3) {
          state = mixed - c;
        } else {
          mixed ^= state ^ c;
        }
      } else {
        mixed ^= (seed | state) ^ state & 0x2b7;
      }
      // The loop runs once with round = 1, so remaining is 0 and rotateLeft(k, 0) is just k.
      for (int round = 1; round > 0; round--) {
        int remaining = round - 1;
        int shift = state & 0x1f;
        if (mixed << shift == state) {
          k = mixed - state - (k ^ Integer.lowestOneBit(c));
        } else {
          mixed = Integer.rotateLeft(k, remaining & 0x1f) + (state >>> shift);
        }
      }
      h = mixed - ((state + k) * 847 + (state + mixed));

      sb.append(c);

      if (((Integer.rotateLeft(h, 5) ^ state ^ k) & 7) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) list.add(sb.toString());
    return list;
  }

  /**
   * Mixes each of the first 32 values into an int, then sorts those mixed ints in place. The
   * output holds sorted hashes, not the inputs. Equal ints keep their relative order, because the
   * shift loop stops at an equal element.
   */
  public int[] mixAndInsertionSort(int[] values, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 217470741;
    int k = bitCount ^ 0xcf65715;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[limit];
    for (int index = 0; index < limit; index++) {
      int v = values[index];
      int mixed = state + (k + k);
      int folded = k ^ (k >> (h & 0x1f) ^ h * h);
      for (int round = 1; round > 0; round--) {
        mixed = h - seed;
        folded -= folded * seed + (Integer.lowestOneBit(seed) ^ mixed);
      }
      int combined = mixed - folded + (h - v);
      h ^= (mixed | h) ^ mixed & 0x36b;
      k = (combined >> (h & 0x1f)) + Integer.rotateRight(h, mixed & 0x1f);
      state = mixed ^ (Integer.reverse(h) ^ h);
      result[index] = Integer.rotateLeft(h, 19) - k ^ state;
    }
    // insertion sort
    for (int index = 1; index < limit; index++) {
      int current = result[index];
      int j;
      // Strict < or > leaves equal elements where they are; for example, ascending [3, 1, 2]
      // becomes [1, 3, 2] and then [1, 2, 3].
      for (j = index - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
        result[j + 1] = result[j];
      }
      // The loop ends one slot before the insertion point, or at -1, so j++ moves to where current
      // belongs.
      j++;
      result[j] = current;
    }
    return result;
  }

  /**
   * Starts from HashMixer6.xorBytesHash(value), computed on a new HashMixer6 for each call, and
   * mixes that hash with seed. value reaches the result only through that helper's output.
   */
  public int mixWithHelper(int value) {
    int hashed = new HashMixer6().xorBytesHash(value);
    int acc = seed ^ hashed;
    Integer.reverseBytes(acc);
    int pivot = 217469933 - acc;
    Integer.reverseBytes(acc);
    for (int round = 0; round < 4; round++) {
      // Each round sets acc to 3 * acc - pivot - 217469933 in wrapping arithmetic, so the four
      // rounds compound.
      acc -= pivot - acc - (acc - 217469933);
    }
    // acc + (pivot - acc) equals pivot, so mixed starts as pivot.
    int mixed = acc + (pivot - acc);
    int rounds = 2;
    int folded;
    do {
      mixed += 0xcf653ed ^ mixed;
      // folded is recomputed from the latest mixed in both passes, and only the second value is
      // used below.
      folded = mixed + seed - Integer.rotateRight(217469933, seed & 0x1f);
    } while (--rounds > 0);
    int combined = folded + 217469933 - (seed + folded) * 171;
    int result = combined + (Integer.rotateRight(217469933, hashed & 0x1f) ^ (folded ^ combined));
    return Integer.rotateLeft(217469933, 14) ^ result ^ folded;
  }

  /**
   * Has the same output contract as scaleWithRotate30, with its own chain of h, k and state driven
   * by each input's low 32 bits.
   */
  public double[] scaleWithRotate22(double[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 217470607;
    int k = reverseBytes ^ 0xcf6568f;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[limit];
    for (int index = 0; index < limit; index++) {
      int bits = (int) Double.doubleToLongBits(values[index]);
      // The first branch runs only when the wrapped product h * k is exactly 3; otherwise h ^= h +
      // h.
      if (h * k == 3) {
        int square = k * k;
        state = square + (h >>> (bits & 0x1f) ^ h + square);
      } else {
        h ^= h + h;
      }
      h = k ^ Integer.bitCount(seed) ^ h;
      // With the initial seed 702425 the shift is 25, so k holds h's low 7 bits in its top 7 bits
      // and zeros below.
      k = h << (seed & 0x1f);
      if (k + seed > 1) {
        h -= (h ^ seed) + (h + bits);
      } else {
        state++;
        state ^= (h + h) * 853;
      }
      int mixed = state - (seed + h) * 675;
      state = mixed + h * mixed ^ Integer.rotateRight(h, bits & 0x1f) + h * k;
      result[index] = values[index] * (((Integer.rotateLeft(h, 22) - k ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) k) + 1.0);
    }
    return result;
  }

  /**
   * Chunks the reversed first 64 characters. The cut test uses only seed and the current
   * character: scaled depends on seed alone and sum on c alone. So for a given seed, a given
   * character either always or never ends a chunk, and in "aXa" both 'a' characters test the same
   * way. A cut happens when bit 2 of the probe is clear.
   */
  public List<String> splitReversedMask4(String input) {
    Integer.reverseBytes(seed);

    String str = input == null ? "" : input;
    int n = Math.min(str.length(), 64);

    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int index = 0; index < n; index++) {
      char c = str.charAt(n - 1 - index);
      for (int round = 4; round > 0; round--) {
      }
      int scaled = seed * 217469851 - 217469851;
      int sum = 217469851 + c;

      sb.append(c);

      if (((Integer.rotateLeft(217469851, 8) - sum * 915 ^ (scaled << 27) + sum) & 4) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) list.add(sb.toString());
    return list;
  }

  /**
   * Mixes value with seed in one pass. picked is a fixed value in the rare case where acc shifted
   * by seed's low bits equals mixed, and otherwise depends on mixed. The return combines a rotated
   * result with picked and acc.
   */
  public int mixIntRotate3(int value) {
    int acc = seed ^ value;
    int mixed = Integer.reverse(acc) ^ 0xcf6547a;
    int picked;
    if (acc >>> (seed & 0x1f) == mixed) {
      picked = -430421468;
    } else {
      // acc ^ acc is 0, so picked is mixed + mixed, which is 2 * mixed in wrapping arithmetic.
      picked = mixed + mixed ^ (acc ^ acc);
    }
    int sum = 217470074 + (value ^ picked ^ (Integer.lowestOneBit(seed) ^ 0xcf6547a));
    int rotated = Integer.rotateLeft(sum, acc & 0x1f);
    int diff = sum - (rotated - (picked - seed));
    // diff - (diff - acc + X) simplifies to acc - X, where X = reverse(seed) ^ acc.
    int result = diff - (diff - acc + (Integer.reverse(seed) ^ acc));
    for (int round = 0; round < 2; round++) {
      // result + (acc - result) equals acc, so each pass sets result to acc.
      result += acc - result;
    }
    return Integer.rotateLeft(result, 3) - picked ^ acc;
  }

  /**
   * Has the same output contract as scaleWithRotate30. mixed is rebuilt from k each element, and
   * h, k and state then absorb the input's low 32 bits.
   */
  public double[] scaleWithRotate5(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 217470584;
    int k = bitCount ^ 0xcf65678;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[limit];
    for (int index = 0; index < limit; index++) {
      int bits = (int) Double.doubleToLongBits(values[index]);
      // (k | k) ^ (k & 0x176) is k with bits 0x176 cleared, so mixed is k + (k & ~0x176) + seed +
      // k.
      int mixed = k + (((k | k) ^ k & 0x176) + (seed + k));
      for (int round = 1; round > 0; round--) {
        int folded = mixed ^ (state ^ h ^ ((h | mixed) ^ h & 0x267));
        mixed = folded + (Integer.rotateRight(folded, seed & 0x1f) - Integer.rotateRight(state, h & 0x1f));
      }
      int sum = h + (h + bits);
      // sum >>> (sum & 0x1f) shifts sum right by its own low five bits.
      h = (Integer.reverse(bits) ^ state) - (sum >>> (sum & 0x1f));
      k = mixed + (state - bits ^ (state + state) * 433);
      state -= (Integer.lowestOneBit(state) ^ k) - (state << (k & 0x1f));
      result[index] = values[index] * (((Integer.rotateLeft(h, 5) - k ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) k) + 1.0);
    }
    return result;
  }

  /**
   * Maps each of the first 64 characters to one character in 32..95, so the output length is
   * min(length, 64). h, k and state carry forward, so an early character affects all later
   * outputs. Null or empty input returns an empty string.
   */
  public String encodeRotate24(String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 217470415;
    int k = reverse ^ 0xcf655cf;

    String str = input == null ? "" : input;
    int n = Math.min(str.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int index = 0; index < n; index++) {
      // Each character code is added to state, then scaled by 255 into h, before the rounds.
      h += (str.charAt(index) + state) * 255;
      for (int round = 4; round > 0; round--) {
        // (state | state) is state, so the test compares state with bits 0x141 cleared against
        // round values 4 down to 1.
        if (((state | state) ^ state & 0x141) == round) {
          k += h * state;
        } else {
          state -= h + h;
        }
      }
      int mixed = k ^ ((k | k) ^ k & 0x3cc ^ Integer.rotateRight(k, k & 0x1f)) ^ h * h;
      // state is XORed with the byte-reversed seed once per character, after the rounds have
      // updated it.
      state ^= Integer.reverseBytes(seed);
      for (int round = 0; round < 4; round++) {
        h ^= ((mixed | seed) ^ mixed & 0x24) + (seed ^ h);
        mixed ^= (h | mixed) ^ h & 0x35a;
      }
      k = mixed ^ seed * h;
      // printable character in the range 32..95
      sb.append((char) (((Integer.rotateLeft(h, 24) ^ state ^ k) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Has the same search contract as indexOfHash, with step, folded and pivot built from the
   * element and the carried acc and mixed, then a rotate-by-11 probe.
   */
  public int indexOfHashRotate11(int[] values, int target) {
    int acc = seed ^ target;
    int reverseBytes = Integer.reverseBytes(acc);
    int pivot = 217470244;
    int mixed = reverseBytes ^ 0xcf65524;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int foundIndex = -1;
    for (int index = 0; index < limit; index++) {
      // Precedence groups this as pivot - ((values[index] | acc) ^ (acc & 0x2f9) ^ (mixed +
      // mixed)).
      int step = pivot - ((values[index] | acc) ^ acc & 0x2f9 ^ mixed + mixed);
      int folded = acc + ((seed | mixed) ^ mixed & 0x2a7 ^ Integer.rotateRight(acc, step & 0x1f));
      pivot = step ^ Integer.rotateRight(mixed, folded & 0x1f);
      Integer.reverse(pivot);
      for (int round = 0; round < 2; round++) {
        folded ^= mixed >> (seed & 0x1f);
      }
      // The new acc depends on seed + mixed and on folded's lowest set bit, so most bits of folded
      // reach acc only through pivot.
      acc = (Integer.lowestOneBit(folded) ^ pivot) + (seed + mixed) * 123;
      if ((Integer.rotateLeft(pivot, 11) ^ acc ^ mixed) == target) {
        foundIndex = index;
      }
    }
    return foundIndex;
  }

  /**
   * Maps each of the first 32 ints to one int. Nothing inside the loop assigns state, so it stays
   * equal to seed and acts as a fixed mixing term, while h and k carry from element to element.
   */
  public int[] mixIntsRotate20(int[] values) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 217470606;
    int k = reverse ^ 0xcf6568e;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[limit];
    for (int index = 0; index < limit; index++) {
      int v = values[index];
      int mixed = k + (Integer.rotateRight(h, seed & 0x1f) + v * state);
      h -= (h + h) * 791 + (mixed + state);
      Integer.rotateLeft(h, state & 0x1f);
      Integer.reverse(mixed);
      for (int round = 0; round < 4; round++) {
        // Each of the four rounds subtracts (mixed + state) * 313 from mixed in wrapping
        // arithmetic.
        mixed -= (mixed + state) * 313;
      }
      k = mixed ^ seed ^ mixed * seed;
      result[index] = Integer.rotateLeft(h, 20) ^ state ^ k;
    }
    return result;
  }

  /**
   * Like gcdMixRotate25, derives two longs of at least 1 from the arguments and mixer values and
   * returns their greatest common divisor XOR a mixer term. Here folded and pivot supply the
   * offsets added to |first| and |second|.
   */
  public long gcdMixRotate4(int first, int second) {
    int acc = first ^ second ^ seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int pivot = 217470258;
    int mixed = reverseBytes ^ 0xcf65532;
    for (int round = 2; round > 0; round--) {
      // The wrapped product (acc + round) * 9 must equal mixed exactly for the first branch;
      // otherwise pivot absorbs a shifted acc.
      if ((acc + round) * 9 == mixed) {
        mixed ^= seed * pivot;
      } else {
        pivot ^= acc << (mixed & 0x1f);
      }
    }
    int product = mixed ^ acc * first;
    int folded = acc ^ product - product ^ product * product - (pivot + seed);
    int combined = (product + pivot) * 429 - (folded + pivot) * 257;
    // folded - folded is 0, so this tests whether combined is zero or negative.
    if (folded - folded >= combined) {
      pivot ^= (seed + combined) * 925 - (combined << (folded & 0x1f));
    } else {
      folded += (combined + folded) * 725 ^ combined - pivot;
    }
    long x = Math.abs((long) first) + (folded & 0xff) + 1L;
    long y = Math.abs((long) second) + (pivot & 0xff) + 1L;
    // Euclid's algorithm: x ends up as the greatest common divisor
    while (true) {
      // For x = 7 and y = 5 the pairs go (5, 2), (2, 1), (1, 0), so the divisor is 1 before the
      // final XOR.
      long previous = x;
      x = y;
      if (x == 0L) {
        return previous ^ (folded ^ Integer.rotateLeft(pivot, 4) + combined);
      }
      y = previous % x;
    }
  }

  /**
   * Chunks the reversed first 64 characters and cuts when bits 0 and 2 of the probe are both clear
   * (mask 5). Joined pieces give the reversed prefix, and null or empty input returns an empty
   * list.
   */
  public List<String> splitReversedMask5(String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 217470757;
    int k = bitCount ^ 0xcf65725;

    String str = input == null ? "" : input;
    int n = Math.min(str.length(), 64);

    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int index = 0; index < n; index++) {
      char c = str.charAt(n - 1 - index);
      int mixed = k ^ (h ^ k) - (state + state) * 169;
      state ^= (state >>> (seed & 0x1f)) + seed * mixed;
      int picked;
      // The rotation amount is the character's low five bits, so the branch depends on the
      // character. When the rotated value equals state, state is not multiplied by seed.
      if (Integer.rotateRight(mixed, c & 0x1f) != state) {
        picked = mixed - h;
        state *= seed;
      } else {
        picked = h ^ (mixed ^ mixed) + Integer.rotateLeft(state, seed & 0x1f);
      }
      int[] parts = new int[2];
      int folded = picked ^ ((mixed | c) ^ mixed & 0x377);
      parts[0] = mixed >> (folded & 0x1f);
      parts[1] = state - seed;
      for (int j = 0; j < 2; j++) {
        // (folded | folded) ^ (folded & 0x3d8) is folded with bits 0x3d8 cleared; that amount is
        // subtracted in both passes, together with a masked part.
        state -= ((parts[j] | mixed) ^ mixed & 0x29b) + ((folded | folded) ^ folded & 0x3d8);
      }
      k = mixed ^ ((mixed | folded) ^ mixed & 0x163);
      h = folded - (folded + state ^ Integer.rotateRight(state, k & 0x1f));

      sb.append(c);

      if (((Integer.rotateLeft(h, 23) + k ^ state) & 5) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) list.add(sb.toString());
    return list;
  }

  /**
   * Mixes value with seed through four rounds that grow mixed and pivot together, then a branch on
   * (acc - seed) & 3, then a fold and a rotation by value's low bits. The result combines folded
   * rotated by 17, combined and a weighted result.
   */
  public int mixIntRotate17(int value) {
    int acc = seed ^ value;
    int bitCount = Integer.bitCount(acc);
    int pivot = 217470210;
    int mixed = bitCount ^ 0xcf65502;
    for (int round = 4; round > 0; round--) {
      mixed ^= pivot - pivot - pivot * mixed;
      pivot ^= (mixed + pivot) * 349 ^ mixed << (seed & 0x1f);
    }
    // Subtraction binds tighter than &, so this is (acc - seed) & 3; since acc is seed ^ value, it
    // depends on both.
    int branch = acc - seed & 3;
    if (branch != 0) {
      if (branch != 1) {
        pivot += mixed - value ^ (mixed ^ value);
      } else {
        pivot = acc - seed - (pivot + value) * 635;
      }
    } else {
      mixed += acc ^ value;
    }
    int folded = pivot ^ mixed - value + (pivot ^ value);
    int rotated = Integer.rotateLeft(folded, value & 0x1f);
    int combined = mixed + (rotated + (folded >>> (seed & 0x1f)));
    int result = acc + (acc - folded + (combined + folded) * 781) - (Integer.highestOneBit(seed) ^ combined);
    return Integer.rotateLeft(folded, 17) + combined ^ result;
  }

  /**
   * Chunks the reversed first 64 characters into an array, cutting when bit 1 of the probe is
   * clear. Joined pieces give the reversed prefix, and null or empty input returns an empty array.
   */
  public String[] splitReversedToArrayMask2(String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 217470418;
    int k = reverse ^ 0xcf655d2;

    String str = input == null ? "" : input;
    int n = Math.min(str.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int index = 0; index < n; index++) {
      char c = str.charAt(n - 1 - index);
      // (h + c) & 3 picks the update: 0 rotates h into k, 1 grows state, 2 XORs state + k into h,
      // and 3 rebuilds state from the reversed seed, h and c.
      int branch = h + c & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              k += h + k;
            } else {
              state = Integer.reverse(seed) ^ h ^ h * c;
            }
          } else {
            h ^= state + k;
          }
        } else {
          state += (Integer.highestOneBit(h) ^ state) + (k >> (k & 0x1f));
        }
      } else {
        k ^= Integer.rotateLeft(h, h & 0x1f);
      }
      int product = h * state;
      // product ^ (state ^ product) cancels to state, so h becomes state.
      h = product ^ (state ^ product);
      state -= state ^ k ^ (state + h) * 389;

      sb.append(c);

      if (((Integer.rotateLeft(h, 30) + k ^ state) & 2) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Maps each of the first 32 ints to one int. k absorbs v and state, state is rebuilt from k, and
   * h takes two rounds from state; all three carry to the next element.
   */
  public int[] mixIntsRotate10(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 217470625;
    int k = reverseBytes ^ 0xcf656a1;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[limit];
    for (int index = 0; index < limit; index++) {
      int v = values[index];
      // Precedence reads this as k += (state + k - k * k) ^ v.
      k += state + k - k * k ^ v;
      int diff = k - seed;
      state = diff - Integer.rotateRight(diff, seed & 0x1f);
      for (int round = 0; round < 2; round++) {
        h ^= state - seed + (h + h) * 889;
      }
      result[index] = Integer.rotateLeft(h, 10) ^ state ^ k;
    }
    return result;
  }

  /**
   * Chunks the first 64 characters in order and cuts whenever bit 0 of the probe is zero. Joined
   * pieces give str.substring(0, n), and null or empty input returns an empty array.
   */
  public String[] splitToArrayMask1(String input) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 217470744;
    int k = reverseBytes ^ 0xcf65718;

    String str = input == null ? "" : input;
    int n = Math.min(str.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int index = 0; index < n; index++) {
      char c = str.charAt(index);
      // & binds tighter than ^, so the left term is (k | state) ^ (k & 0x38c).
      state ^= ((k | state) ^ k & 0x38c) - (Integer.reverse(k) ^ h);
      int mixed = h ^ state - k + ((state | c) ^ state & 0x177);
      k += mixed * state;
      for (int round = 0; round < 2; round++) {
        state -= (k << (seed & 0x1f)) - k * mixed;
      }
      h = mixed - Integer.rotateLeft(k, mixed & 0x1f);
      for (int round = 0; round < 2; round++) {
        k = (k ^ ((k | c) ^ k & 0x281)) - Integer.rotateLeft(state, round & 0x1f);
      }

      sb.append(c);

      if (((Integer.rotateLeft(h, 31) - k ^ state) & 1) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Mixes each of the first 32 values into an int, then selection-sorts the mixed ints in place,
   * ascending or descending. The output holds sorted hashes, not the inputs, and null input
   * returns an empty array.
   */
  public int[] mixAndSelectionSortRotate29(int[] values, boolean descending) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 217470170;
    int k = bitCount ^ 0xcf654da;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[limit];
    for (int index = 0; index < limit; index++) {
      int v = values[index];
      // state * seed & 3: 0 sets k to h ^ v, 1 adds a shifted k to h, 2 adds masked bits of v into
      // h, and 3 adjusts k using v and h.
      int branch = state * seed & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              state = (state + k) * 545 - ((h | k) ^ h & 0x6d);
            } else {
              k -= state - v - (Integer.reverse(h) ^ h);
            }
          } else {
            h += (v | state) ^ state & 0x8e;
          }
        } else {
          h += k >> (seed & 0x1f);
        }
      } else {
        k = h ^ v;
      }
      k += (seed + h) * 675;
      h = h + Integer.rotateRight(state, state & 0x1f) ^ k * k;
      for (int round = 0; round < 4; round++) {
        // Four multiplications by seed leave k * seed^4 in wrapping arithmetic.
        k *= seed;
      }
      result[index] = Integer.rotateLeft(h, 29) - k ^ state;
    }
    // selection sort
    for (int index = 0; index < limit; index++) {
      int best = index;
      for (int j = index + 1; j < limit; j++) {
        if (descending ? result[j] > result[best] : result[j] < result[best]) {
          best = j;
        }
      }
      // When best equals index the swap writes the same value back, which keeps the loop free of a
      // special case.
      int swap = result[index];
      result[index] = result[best];
      result[best] = swap;
    }
    return result;
  }

  /**
   * Returns min(64, max(0, count)) longs, or an empty list for a negative count. count also seeds
   * acc, and reversedIndex counts down from limit - 1, so the list length changes every step's
   * mixing.
   */
  public List<Long> sequenceRotate3(int count) {
    int acc = seed ^ count;
    int mixed = Integer.reverseBytes(acc) ^ 0xcf656c0;
    List<Long> list = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int index = 0; index < limit; index++) {
      int reversedIndex = limit - 1 - index;
      int step = acc - (mixed >>> (mixed & 0x1f));
      int folded = mixed ^ (Integer.highestOneBit(mixed) ^ 0xcf656c0);
      for (int round = 0; round < 4; round++) {
        folded += (step | folded) ^ step & 0x138;
        step -= Integer.rotateRight(step, round & 0x1f);
      }
      acc = step - step * folded;
      int tail;
      if (acc - 217470656 > folded) {
        folded += (folded | acc) ^ folded & 0x3b1 ^ 0x19ecad80;
        tail = (reversedIndex + acc) * 425;
      } else {
        tail = folded - reversedIndex ^ acc >>> (reversedIndex & 0x1f);
      }
      mixed = folded ^ tail;
      // Precedence makes this (high << 32) ^ (217470656 & 0xffffffffL), so the lower 32 bits of
      // each entry are always 217470656 and only the upper half varies.
      list.add(Long.valueOf((long) (Integer.rotateLeft(217470656, 3) + mixed ^ acc) << 32 ^ 217470656 & 0xffffffffL));
    }
    return list;
  }

  /**
   * Counts the first 64 characters into 15 slots. Each character adds a weight of (k & 3) + 1,
   * from 1 to 4, to the slot its probe selects, so all slots together total between n and 4 * n.
   * Null or empty input returns 15 zeros.
   */
  public int[] charHistogram(String input) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 217470455;
    int k = reverse ^ 0xcf655f7;

    String str = input == null ? "" : input;
    int n = Math.min(str.length(), 64);
    int[] counts = new int[15];
    for (int index = 0; index < n; index++) {
      char c = str.charAt(index);
      int branch = state + h & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            // Branch 3 updates state, branch 2 leaves it alone, 1 XORs in a shifted k, and 0 adds
            // a rotated h.
            state ^= h & 0xe9 ^ (h | k) ^ h + h;
          }
        } else {
          state ^= k >> (seed & 0x1f);
        }
      } else {
        state += Integer.rotateRight(h, state & 0x1f) ^ h - state;
      }
      int square = state * state;
      int mixed = square ^ (state ^ seed);
      int folded = k - (((mixed | k) ^ mixed & 0x154) + (state + mixed));
      k = folded ^ folded * c + (folded - mixed);
      h = (state + seed) * 13 - ((k | c) ^ k & 0x208) + (k ^ seed);
      for (int round = 4; round > 0; round--) {
        // h -= h zeroes h on every pass, so after the last round (round = 1) state is (k + 1) ^ k,
        // and h is 0 when the slot is chosen.
        h -= h;
        state = k + round ^ k - h;
      }
      // & 0x7fffffff before % 15 keeps the slot in 0..14; for example, k & 3 = 2 adds 3 to the
      // chosen slot.
      counts[((Integer.rotateLeft(h, 1) - k ^ state) & 0x7fffffff) % 15] += (k & 3) + 1;
    }
    return counts;
  }

  /**
   * Mixes each of the first 32 values into an int, then selection-sorts those mixed ints in place.
   * As in mixAndSelectionSortRotate29, the result holds sorted hashes rather than inputs, and null
   * input returns an empty array.
   */
  public int[] mixAndSelectionSortRotate18(int[] values, boolean descending) {
    int state = seed;
    int h = 0xcf6543e ^ Integer.bitCount(state);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int[] result = new int[limit];
    for (int index = 0; index < limit; index++) {
      // values is only indexed when limit is positive, and limit is 0 for a null array.
      int start = ((state | h) ^ state & 0x23b) - (state - values[index]);
      int folded = start - state * seed;
      h += Integer.rotateLeft(folded, seed & 0x1f) - ((h | h) ^ h & 0x2f6);
      // h ^ h is 0, so state becomes folded rotated by the old state's low five bits.
      state = Integer.rotateLeft(folded, state & 0x1f) - (h ^ h);
      if (((folded | h) ^ folded & 0x72) <= state) {
        h += (state | h) ^ state & 0x63;
      } else {
        state += folded - h;
      }
      int branch = h - h & 3;
      if (branch != 0) {
        if (branch == 1) {
          folded -= (Integer.highestOneBit(h) ^ h) - (h - state);
        } else if (branch == 2) {
          state += Integer.rotateLeft(folded, seed & 0x1f);
        } else if (branch == 3) {
          state ^= Integer.rotateRight(h, folded & 0x1f) + (state + state) * 621;
        } else {
          h += folded << (h & 0x1f);
        }
      } else {
        h += Integer.highestOneBit(seed) ^ folded ^ folded + state;
      }
      result[index] = Integer.rotateLeft(folded, 18) - h ^ state;
    }
    // selection sort
    for (int index = 0; index < limit; index++) {
      int best = index;
      for (int j = index + 1; j < limit; j++) {
        if (descending ? result[j] > result[best] : result[j] < result[best]) {
          best = j;
        }
      }
      int swap = result[index];
      result[index] = result[best];
      result[best] = swap;
    }
    return result;
  }

  /**
   * Hashes the first 64 characters, read from last to first and keyed by key ^ seed, into one int.
   * Empty or null input skips the loop, so the result comes from the starting values alone.
   */
  public int hashString(String input, int key) {
    int acc = key ^ seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int pivot = 217470461;
    int mixed = reverseBytes ^ 0xcf655fd;

    String str = input == null ? "" : input;
    int n = Math.min(str.length(), 64);
    for (int index = 0; index < n; index++) {
      char c = str.charAt(n - 1 - index);
      // (seed + acc) * 135 wraps and is compared with the character code (0..65535). The else
      // branch replaces acc with pivot ^ (pivot & 0x5c), a value that depends on pivot alone.
      if ((seed + acc) * 135 < c) {
        mixed = mixed - (mixed + mixed) ^ Integer.rotateLeft(acc, pivot & 0x1f);
      } else {
        acc = (pivot | pivot) ^ pivot & 0x5c;
      }
      pivot = pivot * acc + Integer.rotateLeft(acc, acc & 0x1f);
      int folded = mixed ^ acc - seed - (c + pivot) * 367;
      acc -= pivot + pivot;
      mixed = folded + ((pivot | pivot) ^ pivot & 0x2eb);
    }
    return Integer.rotateLeft(pivot, 7) ^ acc ^ mixed;
  }

  /**
   * Has the same output contract as scaleWithRotate30. The branch compares the wrapped product
   * state * h with the input's low 32 bits, and h and k are rebuilt from state and mixed
   * afterwards.
   */
  public double[] scaleWithRotate6(double[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 217470043;
    int k = bitCount ^ 0xcf6545b;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] result = new double[limit];
    for (int index = 0; index < limit; index++) {
      int bits = (int) Double.doubleToLongBits(values[index]);
      int mixed = k ^ (h * k ^ (h + k) * 823);
      // When the product is not larger, state is left unchanged for this element and only mixed
      // absorbs the input bits.
      if (state * h > bits) {
        state += bits * mixed + Integer.rotateRight(state, mixed & 0x1f);
      } else {
        mixed = mixed ^ Integer.reverse(seed) ^ Integer.rotateLeft(h, bits & 0x1f);
      }
      h = Integer.highestOneBit(state) ^ mixed;
      k = mixed + (mixed * state + Integer.rotateRight(h, mixed & 0x1f));
      result[index] = values[index] * (((Integer.rotateLeft(h, 6) + k ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) k) + 1.0);
    }
    return result;
  }

  /**
   * Has the same key-tagging contract as tagKeysRotate30. The key hash is multiplied into state
   * twice per entry, and k and h are rebuilt from it before the tag rotates h by 21.
   */
  public Map<String, String> tagKeysRotate21(Map<String, String> map, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 217470663;
    int k = reverse ^ 0xcf656c7;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int mixed = k ^ state * hashCode;
      int folded = mixed ^ (state + mixed) * 453;
      state += folded * hashCode;
      k = folded - (state << (h & 0x1f));
      h -= state ^ k;
      // The loop runs once, adding (state + hashCode) * 231 - k * k to state.
      for (int round = 1; round > 0; round--) {
        state = state + (state + hashCode) * 231 - k * k;
      }
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 21) - k ^ state),
          String.valueOf(entry.getValue()));
    }
    return result;
  }

  /**
   * Has the same search contract as indexOfHash. Each element rotates mixed into acc, derives the
   * new mixed from acc and the element, runs four multiply rounds, and probes against a fixed
   * rotated value XOR acc and mixed.
   */
  public int indexOfHashRotate12(int[] values, int target) {
    int acc = seed ^ target;
    int mixed = Integer.reverseBytes(acc) ^ 0xcf6554a;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int foundIndex = -1;
    for (int index = 0; index < limit; index++) {
      int v = values[index];
      acc ^= Integer.rotateLeft(mixed, seed & 0x1f);
      Integer.lowestOneBit(217470282);
      int folded = seed ^ 0xcf6554a ^ acc >> 10;
      // folded ^ folded cancels, leaving mixed = rotateRight(folded, 10), so the old mixed reaches
      // the new one only through acc.
      mixed = folded ^ folded ^ Integer.rotateRight(folded, 10);
      mixed = Integer.rotateLeft(mixed, v & 0x1f) ^ v;
      for (int round = 0; round < 4; round++) {
        mixed ^= (seed + mixed) * 369 - 217469954;
      }
      if ((Integer.rotateLeft(217470282, 12) ^ acc ^ mixed) == target) {
        foundIndex = index;
      }
    }
    return foundIndex;
  }

  /**
   * Returns one long per element: result[i] is the negated running sum of the 64-bit step values
   * for elements 0..i, with long wraparound. For example, step values 5 and 3 give [-5, -8]. Null
   * input returns an empty array.
   */
  public long[] runningHashes(int[] values) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 217470618;
    int k = bitCount ^ 0xcf6569a;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] result = new long[limit];
    long total = 0L;
    for (int index = 0; index < limit; index++) {
      int v = values[index];
      int mixed;
      if ((h + state) * 285 >= state) {
        state += (k + h) * 997 + seed * h;
        mixed = h ^ (k + v) * 413 + (state + k) * 437;
      } else {
        mixed = h - ((h ^ v) + (Integer.reverse(v) ^ h));
      }
      h = mixed ^ state;
      int folded = state + (Integer.reverseBytes(v) ^ k ^ Integer.rotateRight(state, h & 0x1f));
      k -= (folded + k) * 27;
      state = folded - ((v | k) ^ k & 0x12c);
      for (int round = 0; round < 4; round++) {
        if ((h + state) * 817 >= 11) {
          h -= k + state;
        } else {
          h += (h << (seed & 0x1f)) + seed * k;
        }
      }
      // Each step has the rotated probe in its upper 32 bits and h, read as unsigned, in its lower
      // 32 bits.
      total -= (long) (Integer.rotateLeft(h, 5) + k ^ state) << 32 ^ h & 0xffffffffL;
      result[index] = total;
    }
    return result;
  }

  /**
   * Works like bucketByHashMod11 with keys 0..8, but TreeMap returns buckets in ascending key
   * order rather than first-use order. Each list still stores v ^ k in input order.
   */
  public Map<Integer, List<Integer>> bucketByHashMod9(int[] values) {
    int state = seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 217470778;
    int k = reverseBytes ^ 0xcf6573a;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int index = 0; index < limit; index++) {
      int v = values[index];
      int mixed = state ^ (state >>> (state & 0x1f)) + (seed ^ h);
      k += h + mixed;
      int rounds = 3;
      int shift;
      do {
        shift = mixed & 0x1f;
        // rotateLeft(h, shift) equals h when shift is 0 or when h's bits repeat with that period,
        // as they do for 0 and -1.
        if (Integer.rotateLeft(h, shift) != h) {
          h -= k >> (h & 0x1f);
        } else {
          k -= (seed + h) * 287;
        }
      } while (--rounds > 0);
      h -= (mixed << shift) + (Integer.lowestOneBit(v) ^ mixed);
      state = mixed * h;
      int bucket = ((Integer.rotateLeft(h, 24) ^ state ^ k) & 0x7fffffff) % 9;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(Integer.valueOf(v ^ k));
    }
    return buckets;
  }

  /**
   * Chunks the first 64 characters in order and cuts when the low three bits of the probe are
   * zero. Joined pieces give str.substring(0, n), and null or empty input returns an empty list.
   */
  public List<String> splitToListMask7(String input) {
    int state = seed;
    int h = Integer.bitCount(state) ^ 0xcf6564a;

    String str = input == null ? "" : input;
    int n = Math.min(str.length(), 64);

    List<String> list = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    for (int index = 0; index < n; index++) {
      char c = str.charAt(index);
      int[] parts = new int[3];
      // h - h is 0, so mixed is state.
      int mixed = state ^ h - h;
      parts[0] = Integer.rotateRight(217470538, mixed & 0x1f);
      parts[1] = 0xcf6564a ^ h;
      parts[2] = (seed | 0xcf6564a) ^ 0x208;
      for (int j = 0; j < 3; j++) {
        // Each pass updates h using one part as a shift amount for mixed, so the three parts are
        // applied in order.
        h ^= (h + h) * 861 - (mixed >> (parts[j] & 0x1f));
      }
      state = mixed ^ (0xcf6564a ^ h ^ mixed - seed);
      h -= (state + state) * 307;

      sb.append(c);

      if (((Integer.rotateLeft(217470538, 19) - h ^ state) & 7) == 0) {
        list.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) list.add(sb.toString());
    return list;
  }

  /**
   * Mixes value with seed without loops. pivot starts as the constant shifted right, unsigned, by
   * value's low five bits, and mixed starts from acc and seed. One of four branches then adjusts
   * them.
   */
  public int mixIntRotate28(int value) {
    int acc = seed ^ value;
    Integer.reverseBytes(acc);
    int pivot = 217469790 >>> (value & 0x1f);
    int mixed = 217469790 - ((acc | seed) ^ acc & 0x388);
    int branch = acc - value & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          // Branch 3 mixes pivot * mixed and acc into mixed, 2 rebuilds pivot from mixed, 1
          // rebuilds acc, and 0 XORs masked acc bits into pivot.
          mixed ^= branch != 3 ? value ^ acc : pivot * mixed + (mixed + acc) * 71;
        } else {
          pivot = (seed + mixed) * 945;
        }
      } else {
        acc = ((value | acc) ^ acc & 0x4d) - Integer.rotateRight(mixed, acc & 0x1f);
      }
    } else {
      pivot ^= (acc | acc) ^ acc & 0x15f;
    }
    int folded = (seed | pivot) ^ pivot & 0x3c4;
    // Precedence reads this as acc ^ (rotateLeft(mixed, 28) - folded).
    return acc ^ Integer.rotateLeft(mixed, 28) - folded;
  }

  /**
   * Has the same search contract as indexOfHash, with acc multiplied by each value before the
   * rounds and a rotate-by-4 probe on folded.
   */
  public int indexOfHashRotate4(int[] values, int target) {
    int acc = seed ^ target;
    int mixed = 0xcf653f2 ^ Integer.reverse(acc);
    int limit = values == null ? 0 : Math.min(values.length, 32);
    int foundIndex = -1;
    for (int index = 0; index < limit; index++) {
      int v = values[index];
      for (int j = 0; j < 2; j++) {
      }
      int folded = Integer.reverse(v) ^ mixed;
      // acc is multiplied by every value and is not otherwise assigned in the loop, so once a zero
      // value appears acc stays 0 for the rest of the scan.
      acc *= v;
      for (int round = 0; round < 2; round++) {
        folded -= Integer.rotateRight(mixed, folded & 0x1f);
        mixed += Integer.rotateRight(acc, seed & 0x1f) ^ folded - acc;
      }
      int combined = mixed ^ seed * acc - ((v | acc) ^ acc & 0x286);
      mixed = (acc >> (folded & 0x1f)) - (combined ^ combined);
      if ((Integer.rotateLeft(folded, 4) ^ acc ^ mixed) == target) {
        foundIndex = index;
      }
    }
    return foundIndex;
  }

  /**
   * Produces one byte per input byte for up to 32 bytes, keyed by key ^ seed. The byte value
   * enters the state only on branches 2 and 3 of the switch-like chain, and every position updates
   * acc, pivot and mixed. Null input returns an empty array.
   */
  public byte[] mixBytesRotate24(byte[] data, int key) {
    int acc = key ^ seed;
    int reverseBytes = Integer.reverseBytes(acc);
    int pivot = 217470142;
    int mixed = reverseBytes ^ 0xcf654be;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] result = new byte[limit];
    for (int index = 0; index < limit; index++) {
      byte value = data[index];
      // (mixed | mixed) ^ (mixed & 0x32f) is mixed with bits 0x32f cleared.
      int step = pivot + ((mixed | mixed) ^ mixed & 0x32f);
      // step ^ step cancels, so mixed loses rotateRight(mixed, acc & 0x1f).
      mixed -= step ^ step ^ Integer.rotateRight(mixed, acc & 0x1f);
      // 0 rebuilds acc from the reversed seed, step and mixed, 1 XORs seed ^ step into acc, 2
      // mixes value into acc, and 3 mixes value * acc into step.
      int branch = (acc + step) * 179 & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              step = (step ^ mixed) + (acc - acc);
            } else {
              step ^= value * acc;
            }
          } else {
            acc = (acc ^ step) - (value + step) * 225;
          }
        } else {
          acc ^= seed ^ step;
        }
      } else {
        acc = Integer.reverseBytes(seed) ^ step;
        acc ^= mixed - step;
      }
      pivot = acc - step;
      int sum = acc + mixed;
      // sum * 319 + sum * 443 equals sum * 762 in wrapping arithmetic.
      int scaled = acc + (sum * 319 + sum * 443);
      acc = scaled + ((Integer.reverseBytes(scaled) ^ scaled) + (scaled + pivot) * 593);
      result[index] = (byte) (Integer.rotateLeft(pivot, 24) ^ acc ^ mixed);
    }
    return result;
  }

  /**
   * Mixes two ints and seed. acc starts as first ^ second ^ seed, but folded and result also use
   * first alone, so swapping the arguments need not give the same value.
   */
  public int combineRotate9(int first, int second) {
    int acc = second ^ first ^ seed;
    int mixed = 0xcf65461 ^ Integer.reverseBytes(acc);
    int sum = acc + mixed;
    int folded = mixed + ((acc + first) * 827 - Integer.rotateLeft(mixed, seed & 0x1f));
    int result = folded * first - (folded - first);
    for (int round = 0; round < 3; round++) {
      // sum and seed do not change inside the loop, so the three rounds all take the first branch
      // when sum - seed is 3 or more, all take the else when it is 0 or less, and split only when
      // it is 1 or 2.
      if (sum - seed > round) {
        result -= sum - result + ((result | acc) ^ result & 0x139);
      } else {
        acc -= Integer.rotateRight(result, seed & 0x1f) ^ Integer.rotateRight(result, round & 0x1f);
      }
    }
    int tail = acc + ((Integer.highestOneBit(sum) ^ acc) + Integer.rotateLeft(acc, result & 0x1f));
    return Integer.rotateLeft(sum, 9) - result ^ tail;
  }

  /**
   * Chunks the first 64 characters in order and cuts when bits 1 and 2 of the probe are both clear
   * (mask 6). Joined pieces give str.substring(0, n), and null or empty input returns an empty
   * array.
   */
  public String[] splitToArrayMask6(String input) {
    int state = seed;
    int bitCount = Integer.bitCount(state);
    int h = 217470631;
    int k = bitCount ^ 0xcf656a7;

    String str = input == null ? "" : input;
    int n = Math.min(str.length(), 64);

    List<String> out = new ArrayList<String>();
    StringBuilder sb = new StringBuilder();

    for (int index = 0; index < n; index++) {
      char c = str.charAt(index);
      int diff = k - (h + c);
      int shift = state & 0x1f;
      h += h + diff - Integer.rotateRight(h, shift);
      int mixed = diff ^ ((diff | h) ^ diff & 0x25c ^ state + seed);
      // The branch comes from state and seed: 2 and 3 share the rotation update of state, 1
      // adjusts mixed, and 0 adds to h.
      int branch = ((state | seed) ^ state & 0x38e) & 3;
      if (branch != 0) {
        if (branch != 1) {
          state += Integer.rotateLeft(mixed, c & 0x1f) + Integer.rotateRight(mixed, h & 0x1f);
        } else {
          mixed += ((mixed | h) ^ mixed & 0x3c3) - Integer.rotateRight(h, shift);
        }
      } else {
        h += Integer.highestOneBit(seed) ^ mixed;
      }
      state += Integer.rotateRight(state, seed & 0x1f) - (h >> (state & 0x1f));
      // state ^ state is 0, so k becomes (mixed + mixed) * 863, which is mixed * 1726 in wrapping
      // arithmetic.
      k = (mixed + mixed) * 863 ^ (state ^ state);

      sb.append(c);

      if (((Integer.rotateLeft(h, 8) - k ^ state) & 6) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }

    if (sb.length() > 0) out.add(sb.toString());
    return out.toArray(new String[out.size()]);
  }

  /**
   * Has the same key-tagging contract as tagKeysRotate30. Each entry's hash and its bit reversal
   * are folded into mixed, state may rotate, and h and k are rebuilt before two rounds update
   * state and the tag rotates h by 16.
   */
  public Map<String, String> tagKeysRotate16(Map<String, String> map, String prefix) {
    int state = seed;
    int reverse = Integer.reverse(state);
    int h = 217470091;
    int k = reverse ^ 0xcf6548b;
    Map<String, String> result = new LinkedHashMap<>();
    if (map == null) {
      return result;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : map.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hashCode = key.hashCode();
      int mixed = k + (state ^ hashCode ^ (Integer.reverse(hashCode) ^ state));
      int folded = mixed + (Integer.rotateRight(h, seed & 0x1f) ^ (mixed ^ mixed));
      for (int round = 0; round < 2; round++) {
        // state rotates in a round only when folded shifted by state's low bits equals that
        // round's number (0, then 1), and round 1 reads the possibly rotated state.
        if (folded >>> (state & 0x1f) == round) {
          state = Integer.rotateLeft(state, folded & 0x1f);
        }
      }
      // The arithmetic shift keeps the sign, so with the initial seed 702425 (shift 25) h falls in
      // -64..63.
      h = state >> (seed & 0x1f);
      k = (folded ^ h * folded - Integer.rotateRight(state, hashCode & 0x1f)) + (state ^ state);
      for (int round = 2; round > 0; round--) {
        if (((k | h) ^ k & 0x385) != round) {
          state -= Integer.rotateRight(h, seed & 0x1f) ^ (h + state) * 601;
        } else {
          state = k - k + ((state | h) ^ h & 0x216);
        }
      }
      result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 16) - k ^ state),
          String.valueOf(entry.getValue()));
    }
    return result;
  }
}
