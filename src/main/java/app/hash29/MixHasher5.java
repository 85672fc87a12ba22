/*
 * Turns ints, longs, doubles, bytes, strings, int matrices and string maps into hashed, scaled,
 * split, sorted, bucketed or re-keyed results, all keyed by the public seed field. Each method
 * sets up its own local state, acc and key (or similar) from seed and a per-method constant.
 * Arrays and strings are cut to a fixed prefix, and the method walks that input while updating
 * those ints and derives each output from them. No method writes seed or any other field, so calls
 * are independent and may come in any order, but reassigning seed changes every later result.
 * mixInt also folds in the result of MixHasher2.mixInt.
 */
package app.hash29;

import app.hash3.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of deterministic integer mixing routines driven by {@link #seed}.
 * Inputs are truncated to fixed sizes (32 array elements, 64 characters, 16x16 matrices).
 */
public final class MixHasher5 {
  /**
   * Every method reads this as its starting point. It is public and not final, so any code holding
   * the instance can reassign it and change all later outputs.
   */
  public int seed = 114442;
  public final long salt;

  public MixHasher5() {
    salt = 973876931L;
  }

  /** Running sum of mixed 64-bit values, one per input int. */
  public long[] mixIntsToLongs(int[] nums) {
    // Each element's packed value is added to a running total, so out[i] is the sum of the first
    // i+1 packed values, with silent long wraparound. Null or empty input gives an empty array,
    // and longer inputs are cut to 32 elements; for example, 40 elements give 32 outputs.
    int state = seed;
    int acc = 973876988;
    int key = Integer.reverseBytes(state) ^ 0x3a0c2efc;
    int len = (nums == null) ? 0 : Math.min(nums.length, 32);
    long[] out = new long[len];
    long total = 0L;
    for (int idx = 0; idx < len; idx++) {
      int v = nums[idx];
      // Shift binds tighter than XOR, so this is state ^ (acc << (seed & 0x1f)). The mask keeps
      // the shift count in 0..31.
      int t = state ^ acc << (seed & 0x1f);
      state = (t + acc) * 839 - t * t;
      // Parsed as (state - key) != v. The input value therefore picks which branch updates key and
      // acc.
      if (state - key != v) {
        key = Integer.rotateLeft(acc, state & 0x1f);
        acc ^= acc - state;
      } else {
        key ^= (key ^ key) + (acc - seed);
      }
      // The four candidates are taken from the current acc, key and state before the loop below
      // rewrites key.
      int[] cand = {acc ^ key, key + acc, acc >> (key & 0x1f), state - v};
      for (int round = 0; round < 4; round++) {
        key = ((state | state) ^ state & 0x396) + (cand[round] ^ acc);
      }
      acc += acc + key + Integer.rotateRight(acc, key & 0x1f);
      // Packs two 32-bit halves into a long. The high half is (rotl(acc,30) - key) ^ state shifted
      // up 32, and acc masked with 0xffffffffL fills the low half. Without the mask, a negative
      // acc would sign-extend and flip every high bit. Example: high half 1 with acc -1 gives
      // 0x00000001FFFFFFFF.
      total += (long) (Integer.rotateLeft(acc, 30) - key ^ state) << 32 ^ acc & 0xffffffffL;
      out[idx] = total;
    }
    return out;
  }

  /** Scales each value by a factor derived from the mixing state. */
  public double[] scaleDoubles(double[] nums) {
    int state = seed;
    int acc = 973877339;
    int key = Integer.bitCount(state) ^ 0x3a0c305b;
    // Null gives an empty array, and only the first 32 values are scaled.
    int len = (nums == null) ? 0 : Math.min(nums.length, 32);
    double[] out = new double[len];
    for (int idx = 0; idx < len; idx++) {
      // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern. Doubles that differ
      // only in sign, exponent or top mantissa bits give the same bits here.
      int bits = (int) Double.doubleToLongBits(nums[idx]);
      int t = acc + key + (seed + state) + (key ^ key);
      acc = t - Integer.rotateRight(key, t & 0x1f);
      key = (key + seed) * 339 ^ ((state | seed) ^ state & 0x133);
      // Parsed as state ^= (seed | state) ^ (state & 0x262), since & binds tighter than ^.
      state ^= (seed | state) ^ state & 0x262;
      if (Integer.rotateLeft(key, key & 0x1f) >= state) {
        int u = acc ^ Integer.rotateRight(state, bits & 0x1f);
        acc = u ^ (seed ^ u);
      } else {
        state -= state * acc;
      }
      // The factor is ((mix & 0x7f) + 1) / (|key| + 1). The numerator lies in 1..128 and the
      // denominator is at least 1, so zero stays zero, NaN stays NaN and the sign is kept.
      // Example: mix & 0x7f = 3 and key = -1 give 4 / 2, turning 1.5 into 3.0. key is cast to
      // double before Math.abs, so Integer.MIN_VALUE yields 2147483648.0 rather than a negative
      // int.
      out[idx] = nums[idx] * (((Integer.rotateLeft(acc, 26) + key ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /** Splits the text into chunks at positions chosen by the mixing state. */
  public List<String> splitChunks(String text) {
    int state = seed;
    int acc = 973877448;
    int key = Integer.reverse(state) ^ 0x3a0c30c8;
    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);
    // Each character is appended to cur before the split test. Joining the chunks therefore
    // restores the first min(length, 64) characters, and no chunk is ever empty. Example: "abcdef"
    // split after c and e gives "abc", "de", "f".
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = s.charAt(idx);
      int t = key - (state - key);
      int u = t ^ (Integer.bitCount(seed) ^ acc) - Integer.rotateRight(t, seed & 0x1f)
          ^ (seed ^ acc) - (acc + acc) * 799;
      key = u ^ Integer.rotateLeft(u, state & 0x1f) - state * u;
      int sum = key + state;
      // The character is compared as its UTF-16 code against key + state, and the result chooses
      // how acc or state changes.
      if (sum == ch) {
        acc = acc ^ acc - ch ^ (sum ^ (Integer.lowestOneBit(ch) ^ state));
      } else {
        state ^= (state ^ seed) - (seed + state);
      }
      acc = (acc | key) ^ key & 0x205 ^ (key + key) * 519;
      cur.append(ch);
      // Ends the current chunk after this character when bit 1 of the mixed value is clear.
      if (((Integer.rotateLeft(acc, 20) + key ^ state) & 2) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes whatever follows the last split. For null or empty text nothing is added, so the
    // list is empty.
    if (cur.length() > 0) chunks.add(cur.toString());
    return chunks;
  }

  /** Splits the reversed text into chunks at positions chosen by the mixing state. */
  public String[] splitChunksArray(String text) {
    int state = seed;
    int acc = 973877384;
    int key = Integer.bitCount(state) ^ 0x3a0c3088;
    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      // Reads from the end of the capped prefix. For a 70-character text, indexes 63 down to 0 are
      // used and 64..69 are ignored, so joining the chunks gives that prefix reversed.
      char ch = s.charAt(len - 1 - idx);
      for (int round = 0; round < 2; round++) {
        int shift = acc & 0x1f;
        // shift comes from acc, which the else branch may rotate. The second round can therefore
        // test a different rotation than the first.
        if (Integer.rotateRight(key, shift) != state) {
          state ^= seed ^ state;
        } else {
          acc = Integer.rotateLeft(acc, shift);
        }
      }
      key = key - (Integer.rotateRight(acc, state & 0x1f) - ((acc | state) ^ acc & 0x64))
          ^ (acc + acc) * 225 + (acc + ch) * 737;
      acc = Integer.rotateRight(key, acc & 0x1f) + (key >> (key & 0x1f));
      cur.append(ch);
      // Splits only when bits 1 and 2 of the mixed value are both clear.
      if (((Integer.rotateLeft(acc, 11) ^ state ^ key) & 6) == 0) {
        chunks.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) chunks.add(cur.toString());
    // Converts the list to an array of exactly its size, so empty input gives a zero-length array.
    return chunks.toArray(new String[chunks.size()]);
  }

  /** Mixes two ints with the seed into one int. */
  public int mixTwoInts(int x, int y) {
    int[] parts = new int[4];
    // x, y and seed are first folded by XOR. x then also enters on its own through the 0x3a0c31d2
    // ^ x term, the rotation by x & 0x1f and out = x ^ key, so the two arguments are not treated
    // alike.
    int base = y ^ x ^ seed;
    int key = Integer.reverseBytes(base) ^ 0x3a0c31d2;
    int mult = (base + key) * 453;
    int acc = 973877714 + ((mult + key) * 399 + (0x3a0c31d2 ^ x));
    parts[0] = Integer.rotateRight(mult, x & 0x1f);
    parts[1] = Integer.rotateLeft(key, acc & 0x1f);
    parts[2] = acc - key;
    parts[3] = key ^ key;
    for (int idx = 0; idx < 4; idx++) {
      // & binds tighter than ^, so each part is combined as (parts[idx] | acc) ^ (acc & 0x23a)
      // before subtracting mult squared.
      key -= ((parts[idx] | acc) ^ acc & 0x23a) - mult * mult;
    }
    int out = x ^ key;
    for (int round = 0; round < 4; round++) {
      // key is not changed inside this loop, so (key + key) * 219 <= key, a signed comparison with
      // wraparound, takes the same branch in all four rounds.
      if ((key + key) * 219 <= key) {
        out += (out + key) * 613 - (out >> (out & 0x1f));
      } else {
        mult -= out + key ^ ((mult | mult) ^ mult & 0x131);
      }
    }
    // Parsed as rotl(out, 19) ^ mult ^ key; all three running values reach the result.
    return Integer.rotateLeft(out, 19) ^ mult ^ key;
  }

  /** Maps each input to a mixed value and returns the results sorted (descending if desc). */
  public int[] sortInts(int[] src, boolean desc) {
    int state = seed;
    int acc = 973877807;
    int key = Integer.bitCount(state) ^ 0x3a0c322f;
    // Null gives an empty array, and only the first 32 inputs are mapped.
    int n = (src == null) ? 0 : Math.min(src.length, 32);
    int[] out = new int[n];
    for (int idx = 0; idx < n; idx++) {
      int v = src[idx];
      int shifted = acc ^ acc << (seed & 0x1f);
      // >>> shifts in zeros, so state's sign bit does not spread, unlike >> elsewhere.
      int t = state - ((key + v) * 77 - (state >>> (v & 0x1f)));
      int u = (shifted ^ t) + (shifted ^ seed);
      // (u ^ seed) & 3 is always 0..3 and picks one of four updates to key or t.
      switch ((u ^ seed) & 3) {
        case 0:
          key ^= Integer.rotateLeft(t, seed & 0x1f);
          break;
        case 1:
          t += ((u | u) ^ u & 0x8c) + (u + key);
          break;
        case 2:
          t ^= Integer.reverseBytes(seed);
          break;
        default:
          key -= Integer.bitCount(t) ^ t ^ t - key;
          break;
      }
      state = t ^ key + v + ((v | t) ^ t & 0x45);
      acc = state - key;
      // The stored values are mixed results, not the inputs. After sorting, the link between an
      // output and its source element is lost.
      out[idx] = Integer.rotateLeft(acc, 3) - key ^ state;
    }
    // Selection sort over at most 32 items. Each pass finds the smallest remaining value (the
    // largest with desc) and swaps it into position i. Example: {5, 1, 3} becomes {1, 3, 5}, or
    // {5, 3, 1} with desc.
    for (int i = 0; i < n; i++) {
      int mi = i;
      for (int j = i + 1; j < n; j++) {
        // The strict comparison keeps the first of equal values as the pick. Equal ints are
        // indistinguishable, so ties do not change the result.
        boolean less = desc ? (out[j] > out[mi]) : (out[j] < out[mi]);
        if (less) mi = j;
      }
      int tmp = out[i];
      out[i] = out[mi];
      out[mi] = tmp;
    }
    return out;
  }

  /** Produces one printable character per input character, driven only by the mixing state. */
  public String encodeText(String text) {
    int state = seed;
    int acc = 973877904;
    int key = Integer.reverse(state) ^ 0x3a0c3290;
    String s = (text == null) ? "" : text;
    // Null text is treated as empty and at most 64 characters are processed, so the output has
    // min(length, 64) characters.
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      s.charAt(len - 1 - idx);
      int[] shifts = {key << (acc & 0x1f), Integer.rotateRight(key, seed & 0x1f)};
      for (int round = 0; round < 2; round++) {
        Integer.rotateRight(state, shifts[round] & 0x1f);
      }
      Integer.highestOneBit(state);
      key -= seed ^ state;
      acc = (key + key) * 361;
      // Masking with 0x3f gives 0..63, and adding 32 puts every output character in the printable
      // range ' ' (32) to '_' (95).
      sb.append((char) (((Integer.rotateLeft(acc, 9) ^ state ^ key) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Folds the array length into a 64-bit hash. */
  public long hashLongs(long[] nums) {
    int state = seed;
    int acc = 973877558;
    int key = Integer.bitCount(state) ^ 0x3a0c3136;
    // Null gives len 0; then the loop is skipped and the result depends on seed alone.
    int len = (nums == null) ? 0 : Math.min(nums.length, 32);
    for (int idx = 0; idx < len; idx++) {
      long v = nums[idx];
      int t = (acc | state) ^ acc & 0x64;
      // Subtraction binds tighter than &, so this switches on (t - state) & 3.
      switch (t - state & 3) {
        case 0: {
          int sum = state + acc;
          state ^= sum * 803 + sum * 707;
          break;
        }
        case 1:
          acc += (state + t) * 803 ^ (Integer.reverseBytes(seed) ^ acc);
          break;
        case 2:
          t += (acc | t) ^ acc & 0x142;
          break;
        case 3:
          t = t & 0x32f ^ (t | acc);
          t += seed + state;
          break;
        default:
          t = (acc + state) * 555;
          break;
      }
      // XOR binds looser than subtraction and shift, so this is (t - state) ^ (t >>> (t & 0x1f)).
      int u = t - state ^ t >>> (t & 0x1f);
      key = t + u - (u - u);
      state = u & 0x213 ^ (u | seed) ^ key << (seed & 0x1f);
      // Three rounds feed key and acc into state, so state depends on all three running values.
      for (int round = 0; round < 3; round++) {
        key -= (key | key) ^ key & 0x1a9;
        state ^= Integer.rotateLeft(state, state & 0x1f) + acc * acc;
      }
    }
    // Uses the same high/low packing as mixIntsToLongs, with rotation 30.
    return (long) (Integer.rotateLeft(acc, 30) - key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /** Generates up to 64 mixed 64-bit values from n. */
  public List<Long> generateLongs(int n) {
    // n seeds state as well as fixing the count. The values for n = 3 therefore need not be a
    // prefix of those for n = 4.
    int state = seed ^ n;
    int acc = 973877550;
    int key = Integer.bitCount(state) ^ 0x3a0c312e;
    List<Long> out = new ArrayList<>();
    // Negative n gives an empty list, and n above 64 gives 64 entries; for example, n = 100 yields
    // 64 values.
    int len = Math.min(64, Math.max(0, n));
    for (int idx = 0; idx < len; idx++) {
      // rev counts down: for len 3 it takes 2, 1, 0. Its low five bits serve as a shift and its
      // full value enters w.
      int rev = len - 1 - idx;
      int shift = rev & 0x1f;
      acc += key >> shift;
      int t = state ^ Integer.rotateRight(state, state & 0x1f);
      int u = t - (key >>> (seed & 0x1f) ^ ((key | seed) ^ key & 0x1cb));
      key += acc + key - (u >>> (u & 0x1f));
      // (acc + key) & 3 picks one of four updates to u or acc.
      switch (acc + key & 3) {
        case 0:
          u ^= Integer.rotateRight(key, shift);
          break;
        case 1:
          acc = Integer.rotateLeft(u, key & 0x1f) - (acc + u) * 669;
          break;
        case 2:
          u -= seed * u;
          break;
        case 3:
          u += Integer.reverseBytes(acc) ^ u;
          break;
        default:
          acc -= key - key - (u - u);
          break;
      }
      int w = u ^ ((rev | acc) ^ acc & 0x2ce);
      state = w + (w + key) * 801;
      // Packed like the other 64-bit results: the high half from the mixed value and the low half
      // from acc unsigned.
      out.add((long) (Integer.rotateLeft(acc, 30) ^ state ^ key) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  /** Hashes up to 16x16 matrix cells in row order into a 64-bit value. */
  public long hashMatrix(int[][] mat) {
    int state = seed;
    int acc = 973877599;
    int key = Integer.bitCount(state) ^ 0x3a0c315f;
    // At most 16 rows and 16 cells per row are read. Null rows are skipped and each jagged row
    // uses its own length; for example, a 20x3 matrix contributes 16 rows of 3 cells, 48 cells in
    // all.
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = mat[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = mat[r][c];
          int t = (key ^ Integer.lowestOneBit(state)) - state * acc;
          key = t - (acc + seed) * 441;
          // The cell value enters only through acc, and key then absorbs acc in the three rounds
          // below.
          acc += (v + acc) * 177 - Integer.rotateRight(key, seed & 0x1f);
          for (int round = 0; round < 3; round++) {
            key ^= key - state + (key - acc);
          }
        }
      }
    }
    // Packs with rotation 29. For a null or empty matrix the result comes from seed alone.
    return (long) (Integer.rotateLeft(acc, 29) - key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /** Transforms up to 32 bytes with the given key. */
  public byte[] mixBytes(byte[] in, int key) {
    // Both the key argument and seed set the starting state, and mask is derived from it. The same
    // bytes with a different key are mixed from a different start.
    int state = key ^ seed;
    int acc = 973877265;
    int mask = Integer.reverse(state) ^ 0x3a0c3011;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[len];
    for (int idx = 0; idx < len; idx++) {
      int[] parts = new int[4];
      // The byte is sign-extended in int arithmetic, so 0xFF enters as -1, not 255.
      byte v = in[idx];
      parts[0] = mask + v;
      parts[1] = seed + state;
      parts[2] = mask ^ mask;
      parts[3] = mask + acc;
      // Each round folds one of the four parts into state, in order.
      for (int round = 0; round < 4; round++) {
        state += ((parts[round] | acc) ^ acc & 0x17e) + (Integer.reverseBytes(seed) ^ state);
      }
      int rot = Integer.rotateLeft(state, acc & 0x1f);
      // This signed comparison against acc decides how acc absorbs the byte.
      if (Integer.rotateRight(rot, v & 0x1f) >= acc) {
        rot += mask - v + (acc + v) * 785;
        acc += mask + rot + (rot + rot);
      } else {
        acc ^= rot - v;
      }
      state = rot ^ (Integer.reverseBytes(v) ^ acc) - (Integer.reverseBytes(rot) ^ mask);
      int t = (acc ^ mask) - (mask - seed);
      mask = (t >>> (seed & 0x1f)) + Integer.rotateLeft(t, state & 0x1f) ^ t ^ v * state;
      // The cast keeps only the low 8 bits. The output length is min(in.length, 32), and null
      // gives an empty array.
      out[idx] = (byte) (Integer.rotateLeft(acc, 23) - mask ^ state);
    }
    return out;
  }

  /** Maps the reversed text to printable characters. */
  public String transformText(String text) {
    int state = seed;
    int acc = 973877637;
    int key = Integer.reverse(state) ^ 0x3a0c3185;
    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      // Reads the capped prefix backwards, so the first output character comes from the last input
      // character used.
      char ch = s.charAt(len - 1 - idx);
      int round = 4;
      // The do-while runs with round 4, 3, 2 and 1, four times in all; round 0 never runs.
      do {
        if (state * round != acc) {
          acc ^= Integer.rotateRight(state, state & 0x1f) - (key - acc);
        } else {
          state -= Integer.rotateLeft(state, key & 0x1f) + (state >>> (round & 0x1f));
        }
      } while (--round > 0);
      int t = state ^ Integer.highestOneBit(acc) ^ ((key | ch) ^ key & 0x6b);
      acc += key + ch;
      state = t + ((seed | acc) ^ acc & 0x27f) - ((acc | key) ^ acc & 0x13d) ^ acc >>> (ch & 0x1f);
      // Each output character falls in the printable range 32..95, one per input character.
      sb.append((char) (((Integer.rotateLeft(acc, 23) ^ state ^ key) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /** Copies the map, prefixing keys and appending a hex suffix from the mixing state. */
  public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
    int state = seed;
    int acc = 973877466;
    int key = Integer.reverseBytes(state) ^ 0x3a0c30da;
    // LinkedHashMap keeps the input map's iteration order. A null map gives a new empty map and a
    // null prefix acts as "".
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into the text "null".
      String k = String.valueOf(e.getKey());
      int twice = acc + acc;
      key ^= twice;
      int t = state ^ acc - seed - twice * 935 ^ key - acc;
      for (int round = 0; round < 4; round++) {
        key += (t | acc) ^ t & 0x300;
        acc += key * t ^ ((acc | round) ^ acc & 0x248);
      }
      // state, acc and key change per entry and never read k. The suffix therefore depends only on
      // seed and the entry's position in the iteration, not on the key text.
      state = seed ^ acc;
      // Integer.toHexString prints the value as unsigned lowercase hex without leading zeros; for
      // example, prefix "p", key "a" and suffix "1f" give "pa1f". If two built keys coincide, the
      // later put replaces the earlier, so out can hold fewer entries than map. Null values become
      // "null".
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 20) + key ^ state),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Running difference of mixed 64-bit values, one per input int. */
  public long[] cumulativeLongs(int[] nums) {
    // Each packed value is subtracted from a running total, so out[i] is minus the sum of the
    // first i+1 packed values, wrapping silently on long overflow.
    int state = seed;
    int acc = 973877495;
    int key = Integer.reverse(state) ^ 0x3a0c30f7;
    int len = (nums == null) ? 0 : Math.min(nums.length, 32);
    long[] out = new long[len];
    long total = 0L;
    for (int idx = 0; idx < len; idx++) {
      int v = nums[idx];
      // Under int wraparound, state - (state - acc) equals acc, so t starts each step as acc.
      int t = state - (state - acc);
      int u = (acc ^ v) - ((key | acc) ^ acc & 0x65);
      state = t - (((u | v) ^ u & 0x301) - (Integer.reverseBytes(t) ^ u));
      // This signed comparison of the wrapped difference against 31 picks the branch.
      if (acc - state >= 31) {
        state = acc * u;
        u ^= (state | v) ^ state & 0x102;
      } else {
        acc = (Integer.highestOneBit(state) ^ acc) - (acc + state) * 75;
      }
      // state & 0x118 ^ (state | state) reduces to (state & 0x118) ^ state, so each round clears
      // or sets the bits of state under mask 0x118.
      for (int round = 0; round < 3; round++) {
        acc += (state + state) * 113;
        state = state & 0x118 ^ (state | state);
      }
      key = u - seed * u;
      total -= (long) (Integer.rotateLeft(acc, 6) - key ^ state) << 32 ^ acc & 0xffffffffL;
      out[idx] = total;
    }
    return out;
  }

  /** Returns the last index whose mixed value equals k, or -1. */
  public int indexOfMatch(int[] arr, int k) {
    // k is mixed into state from the start, so the target also shapes the values it is compared
    // against.
    int state = seed ^ k;
    int acc = 973877851;
    int key = Integer.reverseBytes(state) ^ 0x3a0c325b;
    int len = (arr == null) ? 0 : Math.min(arr.length, 32);
    int out = -1;
    for (int idx = 0; idx < len; idx++) {
      int v = arr[idx];
      state = (state + v ^ acc << (seed & 0x1f)) - (key * v + (key >> (acc & 0x1f)));
      for (int round = 0; round < 2; round++) {
        state = Integer.reverse(key) ^ acc;
        key -= state;
      }
      int t = key - (state - seed ^ (state ^ v));
      for (int round = 0; round < 4; round++) {
        t -= seed * state + (acc + v) * 87;
        acc -= (state + t) * 801;
      }
      int u = t - (state - state);
      key = u ^ u + u - seed * state;
      // Later matches overwrite earlier ones, so the last matching index wins. The result is -1 if
      // nothing matches, including for null or empty arrays, and only the first 32 elements are
      // checked.
      if ((Integer.rotateLeft(acc, 19) - key ^ state) == k) {
        out = idx;
      }
    }
    return out;
  }

  /** Groups mixed values of the reversed input into 15 buckets. */
  public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
    int acc = Integer.reverse(seed) ^ 0x3a0c3040;
    int len = (nums == null) ? 0 : Math.min(nums.length, 32);
    // TreeMap keeps bucket keys in ascending order, and only buckets that receive a value appear.
    Map<Integer, List<Integer>> map = new TreeMap<>();
    for (int idx = 0; idx < len; idx++) {
      int[] parts = new int[4];
      // Walks the first min(length, 32) elements from last to first.
      int v = nums[len - 1 - idx];
      int rot = Integer.rotateLeft(acc, acc & 0x1f);
      int t = rot ^ rot;
      parts[1] = parts[0] = t ^ v;
      parts[2] = acc - v;
      parts[3] = rot + rot;
      for (int round = 0; round < 4; round++) {
        t -= (Integer.highestOneBit(parts[round]) ^ t) - (Integer.bitCount(acc) ^ rot);
      }
      acc += rot << (v & 0x1f) ^ t >> (rot & 0x1f);
      int u = t - Integer.rotateRight(rot, acc & 0x1f);
      int w;
      if (u * acc >= 3) {
        acc += u - rot;
        w = u + v - seed * u;
      } else {
        w = rot + ((acc | rot) ^ acc & 0x62);
      }
      // Masking clears the sign bit, so % 15 gives 0..14; for example, a masked value of 37 lands
      // in bucket 7.
      int bucket = ((w ^ Integer.rotateLeft(u, 12) + acc) & 0x7fffffff) % 15;
      List<Integer> list = map.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        map.put(bucket, list);
      }
      // Stores v ^ acc, using acc as updated for this element, not v itself. Each list holds its
      // values in reversed input order.
      list.add(v ^ acc);
    }
    return map;
  }

  /** Copies the map, prefixing keys and appending a hex suffix mixed with the key's hash code. */
  public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String prefix) {
    int state = seed;
    int acc = 973877259;
    int key = Integer.reverseBytes(state) ^ 0x3a0c300b;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      // The key's String.hashCode enters acc. Unlike prefixMapKeys, the suffix therefore depends
      // on the key text as well as the entry's position.
      int hash = k.hashCode();
      // round takes 2, 1 and 0. acc * round == acc holds for round 1, or for any round when acc is
      // zero.
      for (int round = 2; round >= 0; round--) {
        if (acc * round == acc) {
          key ^= (acc + acc) * 501;
        } else {
          key -= seed + state ^ (state ^ state);
        }
      }
      state -= acc - state + (state >>> (key & 0x1f));
      acc ^= hash * state + ((state | state) ^ state & 0x1f6);
      for (int round = 0; round < 3; round++) {
        if (key - key > key) {
          acc += state * state;
        } else {
          state ^= state + state;
        }
      }
      key -= acc >> (state & 0x1f);
      // Builds the new key as prefix, original key and hex suffix, with rotation 8 in the mix.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 8) + key ^ state),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Hashes up to 16x16 matrix cells, each row read backwards, into a 64-bit value. */
  public long hashGrid(int[][] mat) {
    int state = seed;
    int acc = 973877545;
    int key = Integer.bitCount(state) ^ 0x3a0c3129;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = mat[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // Reads each row right to left over its first min(row.length, 16) cells.
          int v = mat[r][cols - 1 - c];
          int shift = key & 0x1f;
          acc -= Integer.rotateRight(acc, shift);
          int t = key ^ key >> shift;
          for (int round = 1; round >= 0; round--) {
            if (state + round == acc) {
              acc = Integer.rotateRight(acc, seed & 0x1f);
            } else {
              state ^= state * round ^ Integer.rotateRight(t, acc & 0x1f);
            }
          }
          // (highestOneBit(seed) ^ state) & 3 selects one of four updates to state or acc.
          switch ((Integer.highestOneBit(seed) ^ state) & 3) {
            case 0:
              state ^= ((acc | state) ^ acc & 0x1de) + seed * state;
              break;
            case 1:
              state -= (v | t) ^ t & 0xce;
              break;
            case 2:
              acc -= (state >> (seed & 0x1f)) + ((acc | state) ^ acc & 0xb4);
              break;
            case 3:
              state += t * acc;
              break;
            default:
              state += state - acc;
              break;
          }
          state -= state >>> (state & 0x1f);
          key = t + (t + t ^ acc * acc);
        }
      }
    }
    // Here the high half is rotl(acc, 22) ^ state ^ key, and the low half is acc unsigned.
    return (long) (Integer.rotateLeft(acc, 22) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  /** Copies the map, prefixing keys and appending a hex suffix from the mixing state. */
  public Map<String, String> prefixMapEntries(Map<String, String> map, String prefix) {
    int state = seed;
    int acc = 973877228;
    int key = Integer.bitCount(state) ^ 0x3a0c2fec;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      // Nothing here reads k, so the suffix depends only on seed and the entry's position, as in
      // prefixMapKeys.
      int t = key - (seed ^ acc);
      int u = state ^ (state + t) * 793;
      // (highestOneBit(t) ^ acc) & 3 picks how acc or u changes.
      switch ((Integer.highestOneBit(t) ^ acc) & 3) {
        case 0:
          acc = (seed + t) * 131;
          break;
        case 1:
          u += t ^ t ^ t * t;
          break;
        case 2:
          u += Integer.lowestOneBit(u) ^ u;
          break;
        default:
          acc ^= (u | u) ^ u & 0x1f8 ^ (acc ^ u);
          break;
      }
      state = ((t | u) ^ t & 0x12a) - (t >>> (u & 0x1f));
      key = t ^ ((acc | acc) ^ acc & 0x2f4 ^ acc - state);
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 31) - key ^ state),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Copies the map, prefixing keys and appending a hex suffix mixed with the key's hash code. */
  public Map<String, String> prefixMapHashes(Map<String, String> map, String prefix) {
    int state = seed;
    int acc = 973877181;
    int key = Integer.reverseBytes(state) ^ 0x3a0c2fbd;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      int t = key - (state - state);
      int u = Integer.rotateLeft(t, state & 0x1f) - (t ^ Integer.lowestOneBit(t));
      key = u + (state + u);
      // The key's hash decides the branch through a signed comparison, so two keys at the same
      // position can take different updates.
      if ((state ^ hash) < state) {
        int high = Integer.highestOneBit(key) ^ acc;
        int twice = key + key;
        state ^= key * state ^ twice;
        acc = high + twice * 403 ^ acc;
      } else {
        key += key + acc;
      }
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 12) ^ state ^ key),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Splits the text into parts at positions chosen by the mixing state. */
  public String[] splitWordsArray(String text) {
    int state = seed;
    int acc = 973877725;
    int key = Integer.reverse(state) ^ 0x3a0c31dd;
    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = s.charAt(idx);
      // ch enters through acc * ch; the switch below then picks one of four updates from bits of
      // key.
      int t = state + (state * acc - acc * ch);
      switch (key >>> (acc & 0x1f) & 3) {
        case 0:
          acc += (acc | acc) ^ acc & 0x228 ^ key << (ch & 0x1f);
          break;
        case 1:
          key = Integer.reverseBytes(key) ^ t;
          break;
        case 2:
          t ^= acc * t;
          break;
        default:
          key ^= key * acc ^ Integer.rotateRight(t, t & 0x1f);
          break;
      }
      int u = t - (acc * ch - (Integer.reverse(seed) ^ acc));
      int w = u + ((Integer.highestOneBit(u) ^ u) + (acc >> (u & 0x1f)));
      state = w + (Integer.bitCount(w) ^ w ^ w - acc);
      // & binds tighter than ^, so this tests ((key | state) ^ (key & 0x108)) != acc.
      if (((key | state) ^ key & 0x108) != acc) {
        state = key ^ acc ^ acc >> (key & 0x1f);
        key ^= acc ^ acc ^ key + ch;
      } else {
        acc ^= (seed + state) * 195;
      }
      cur.append(ch);
      // Splits when bits 0 and 2 of the mixed value are both clear; joining the parts restores the
      // capped prefix.
      if (((Integer.rotateLeft(acc, 15) - key ^ state) & 5) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /** Copies the map, prefixing keys and appending a hex suffix mixed with the key's hash code. */
  public Map<String, String> mapWithPrefix(Map<String, String> map, String prefix) {
    int state = seed;
    int acc = Integer.reverseBytes(state) ^ 0x3a0c2f24;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int hash = k.hashCode();
      // Only acc and state feed t, so t is the same for every entry that sees the same acc and
      // state.
      int t = acc + (((state | 0x3a0c2f24) ^ state & 0x34a) - (0x3a0c2f24 ^ state));
      Integer.rotateRight(state, state & 0x1f);
      Integer.lowestOneBit(t);
      for (int round = 0; round < 3; round++) {
        // Each round sets t to 336 * (t + 973877028) with int wraparound, since u + u * 335 equals
        // 336u.
        int u = t + 973877028;
        t = u + u * 335;
      }
      acc = t - 1005699824;
      // Under wraparound, state + acc - (state - hash) equals acc + hash, so state becomes acc
      // plus the key's hash code.
      state = state + acc - (state - hash);
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(973877028, 20) + acc ^ state),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Mixes n, combined with the result of {@link MixHasher2#mixInt(int)}. */
  public int mixInt(int n) {
    // A new MixHasher2 is created on every call. Its mixInt result for n enters acc through XOR
    // and a rotation.
    int other = new MixHasher2().mixInt(n);
    Integer.reverseBytes(seed ^ other);
    for (int round = 0; round < 2; round++) {
      Integer.reverseBytes(seed);
    }
    // base is built from constants alone, so it is the same on every call.
    int base = Integer.reverseBytes(973877404) ^ 0x3a0c309c;
    int state = seed;
    int t = base - state;
    int acc = 973877404 + (Integer.reverse(state) ^ 0x3a0c309c ^ (t ^ other))
        + Integer.rotateRight(t, other & 0x1f);
    int mix = t + (seed * t + (acc ^ t));
    for (int round = 0; round < 4; round++) {
      // Four rounds fold acc, seed and base into mix, and the result then combines rotl(acc, 22),
      // mix and base.
      mix = ((mix + acc) * 265 + (acc - acc) ^ mix) - (seed + base) * 369;
    }
    return Integer.rotateLeft(acc, 22) - mix ^ base;
  }

  /** Mixes n with the seed into one int. */
  public int mixSeed(int n) {
    int[] parts = new int[3];
    int state = seed ^ n;
    int key = Integer.reverseBytes(state) ^ 0x3a0c310f;
    int acc = key + (key << 15 ^ key + 973877519) ^ (state + state ^ 973877519 >> (state & 0x1f));
    parts[0] = (acc + 973877519) * 699;
    // n's low five bits set the shift, so n = 0 and n = 32 shift by the same amount.
    parts[1] = state << (n & 0x1f);
    parts[2] = acc - n;
    for (int idx = 0; idx < 3; idx++) {
      int v = parts[idx];
      acc ^= (v + state) * 743 ^ (state ^ v);
    }
    // The rotated term comes from constants alone, so the result is (that constant + acc) ^ state.
    return Integer.rotateLeft(Integer.highestOneBit(973877519) ^ 0x3a0c310f, 26) + acc ^ state;
  }

  /** Distributes weights for the reversed text over 14 slots. */
  public int[] charHistogram(String text) {
    int acc = 973877305;
    int key = Integer.reverseBytes(seed) ^ 0x3a0c3039;
    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);
    // 14 slots; null or empty text leaves every slot at zero.
    int[] hist = new int[14];
    for (int idx = 0; idx < len; idx++) {
      char ch = s.charAt(len - 1 - idx);
      int t = (Integer.lowestOneBit(seed) ^ (acc + seed ^ ((key + ch) * 317 ^ key - ch))) + (acc ^ acc);
      for (int round = 0; round < 3; round++) {
        t -= t - t ^ Integer.rotateLeft(acc, acc & 0x1f);
        key ^= (key + key) * 459;
      }
      key += key * t;
      // Subtraction binds tighter than &, so this is 3 & (key - ch).
      switch (3 & key - ch) {
        case 0:
          t += seed ^ t ^ ((acc | seed) ^ acc & 0x26e);
          break;
        case 1: {
          int shift = t & 0x1f;
          t -= (t >>> shift) + (key >>> shift);
          break;
        }
        case 2:
          acc += Integer.reverse(acc) ^ key;
          break;
        default:
          key *= ch;
          break;
      }
      // Masking makes the value non-negative, so % 14 gives slot 0..13. Each character adds (key &
      // 3) + 1, between 1 and 4, so the slot total lies between len and 4 × len; for example, key
      // & 3 = 2 adds 3.
      hist[((Integer.rotateLeft(acc, 9) + key ^ t) & 0x7fffffff) % 14] += (key & 3) + 1;
    }
    return hist;
  }

  /** Splits the text into parts at positions chosen by the mixing state. */
  public String[] splitByMask(String text) {
    int state = seed;
    int acc = 973877700;
    int key = Integer.bitCount(state) ^ 0x3a0c31c4;
    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = s.charAt(idx);
      int t = key - (acc + acc + (Integer.lowestOneBit(ch) ^ acc));
      int round = 4;
      // Four rounds, with round 4 down to 1 fed through reverseBytes into acc.
      do {
        state += state + t + Integer.rotateRight(acc, state & 0x1f);
        acc ^= Integer.rotateRight(acc, state & 0x1f) + (Integer.reverseBytes(round) ^ t);
      } while (--round > 0);
      key = t ^ acc * t;
      Integer.highestOneBit(acc);
      for (int pass = 0; pass < 3; pass++) {
        acc -= (Integer.reverse(key) ^ key) - (acc - acc);
      }
      state -= (state + key) * 381;
      cur.append(ch);
      // Splits only when the low three bits of the mixed value are all clear.
      if (((Integer.rotateLeft(acc, 2) - key ^ state) & 7) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) parts.add(cur.toString());
    return parts.toArray(new String[parts.size()]);
  }

  /** Mixes n with the seed into one int. */
  public int combineInt(int n) {
    // n enters through state = seed ^ n and again in key, t and mix, so the result depends on n
    // and seed only.
    int state = seed ^ n;
    int acc = 973877156;
    int key = Integer.bitCount(state) ^ 0x3a0c2fa4;
    for (int round = 0; round < 2; round++) {
      key += (acc + n) * 243 ^ acc * acc;
      acc += (seed + state) * 913 ^ (Integer.highestOneBit(state) ^ acc);
    }
    int t = acc ^ (state ^ n);
    int u = key ^ state << (t & 0x1f);
    // Each round XORs twice (t ^ state) into state, then lowers t by seed.
    for (int round = 0; round < 3; round++) {
      int w = t ^ state;
      state ^= w + w;
      t -= seed;
    }
    int mix = (n ^ state) + (Integer.bitCount(t) ^ u);
    int last = state ^ seed * mix;
    return Integer.rotateLeft(mix, 21) + (u ^ (mix ^ mix)) ^ last;
  }

  /** Hashes up to 16x16 matrix cells in row order into a 64-bit value. */
  public long hashRows(int[][] mat) {
    int state = seed;
    int acc = 973877530;
    int key = Integer.reverseBytes(state) ^ 0x3a0c311a;
    // Same row and column limits as hashMatrix, with null rows skipped.
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = mat[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = mat[r][c];
          // acc - acc is zero, so this branch runs only when key is zero.
          if (acc - acc == key) {
            Integer.lowestOneBit(seed);
            key = acc * v;
          } else {
            acc ^= Integer.rotateRight(state, seed & 0x1f) + (Integer.lowestOneBit(state) ^ state);
          }
          int t = key ^ key - acc + (key ^ state);
          for (int round = 0; round < 1; round++) {
            // With round 0 this tests (highestOneBit(acc) ^ acc) <= 0. It holds only when acc is
            // zero or has a single bit set, Integer.MIN_VALUE included; otherwise state is rebuilt
            // from acc.
            if ((Integer.highestOneBit(acc) ^ acc) <= round) {
              acc -= state - seed;
            } else {
              state = (acc | round) ^ acc & 0x262;
            }
          }
          int u = acc - (Integer.rotateLeft(state, acc & 0x1f) + (t + state) * 899);
          key = t - ((v | t) ^ t & 0x17a ^ u + t);
          acc = u - ((u ^ u) + (key >>> (seed & 0x1f)));
        }
      }
    }
    // Packs with rotation 11, the high half from the mixed value and the low half from acc
    // unsigned.
    return (long) (Integer.rotateLeft(acc, 11) - key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /** Transforms up to 32 bytes with the given key. */
  public byte[] mixBytesWithKey(byte[] in, int key) {
    // As in mixBytes, the key argument and seed set the start, and each byte enters sign-extended.
    int state = key ^ seed;
    int acc = 973877308;
    int mask = Integer.reverse(state) ^ 0x3a0c303c;
    int len = (in == null) ? 0 : Math.min(in.length, 32);
    byte[] out = new byte[len];
    for (int idx = 0; idx < len; idx++) {
      byte v = in[idx];
      mask += Integer.lowestOneBit(state) ^ mask;
      int t = acc + (mask * v + ((acc | v) ^ acc & 0x324));
      int u = t - mask * t;
      state ^= v + mask ^ (u + mask) * 51;
      int w;
      // Picks between two ways to derive w. The z >>> (z & 0x1f) path shifts in zeros by z's own
      // low five bits.
      if (Integer.rotateLeft(mask, mask & 0x1f) != state) {
        int z = u - (Integer.rotateLeft(mask, seed & 0x1f) + (seed + u) * 747);
        w = z >>> (z & 0x1f);
      } else {
        w = u - ((state + u) * 845 ^ Integer.rotateRight(mask, state & 0x1f));
      }
      acc = w + (state + state) * 389;
      // Keeps the low 8 bits; null input gives an empty array.
      out[idx] = (byte) (Integer.rotateLeft(acc, 1) - mask ^ state);
    }
    return out;
  }

  /** Hashes up to 16x16 matrix cells, each row read backwards, into a 64-bit value. */
  public long hashColumns(int[][] mat) {
    int state = seed;
    int acc = 973876941;
    int key = Integer.reverseBytes(state) ^ 0x3a0c2ecd;
    int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = mat[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          int v = mat[r][cols - 1 - c];
          // state grows by seed + acc before each cell, so cell order changes the result.
          state += seed + acc;
          key ^= Integer.rotateRight(key, acc & 0x1f) ^ state - v;
          int t = acc + ((seed ^ key) - ((state | state) ^ state & 0x258));
          for (int round = 1; round >= 0; round--) {
            if (Integer.rotateRight(state, round & 0x1f) != key) {
              key += seed * state ^ (key ^ v);
            } else {
              key = state - seed;
            }
          }
          // Signed comparison with wraparound; without overflow it holds exactly when v is
          // negative.
          if (key - v > key) {
            acc = t + t * key;
            key ^= (key | state) ^ key & 0x1a4 ^ key + acc;
          } else {
            acc = t ^ (key + key) * 139;
          }
        }
      }
    }
    // Same packing as hashMatrix, with rotation 30.
    return (long) (Integer.rotateLeft(acc, 30) - key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  /** Copies the map, prefixing keys and appending a hex suffix from the mixing state. */
  public Map<String, String> prefixMapValues(Map<String, String> map, String prefix) {
    int state = seed;
    int acc = 973877304;
    int key = Integer.reverseBytes(state) ^ 0x3a0c3038;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      Integer.lowestOneBit(acc);
      int round = 4;
      int t;
      // t is overwritten each pass, so after the loop it equals state * 1, the last pass.
      do {
        t = state * round;
      } while (--round > 0);
      // Nothing here reads k, so the suffix depends on seed and the entry's position only.
      int u = state ^ seed + t + (t - key);
      acc = t - (u + t - Integer.rotateRight(u, key & 0x1f));
      state = (Integer.reverse(acc) ^ acc) + key;
      key ^= (acc + key) * 935;
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 23) - key ^ state),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Hashes the text together with key into one int. */
  public int hashStringWithSeed(String text, int key) {
    // state starts at key ^ seed, so the same text under a different key or seed is mixed from a
    // different start.
    int state = key ^ seed;
    int acc = 973877536;
    int mix = Integer.bitCount(state) ^ 0x3a0c3120;
    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);
    for (int idx = 0; idx < len; idx++) {
      char ch = s.charAt(idx);
      int round = 4;
      do {
        // (state + round) * 887 is compared with wraparound, and its result chooses between
        // rotating state and subtracting seed.
        if ((state + round) * 887 != 21) {
          state += Integer.rotateLeft(state, acc & 0x1f);
        } else {
          state -= seed;
        }
      } while (--round > 0);
      int t = seed ^ mix;
      int u = mix + (Integer.rotateRight(state, state & 0x1f) ^ t);
      int w = (seed | acc) ^ acc & 0x15e;
      mix = u + ((Integer.reverse(acc) ^ u) + (u >>> (u & 0x1f)));
      // ch enters only here, as ch * acc XOR w, and mix and acc carry it forward.
      state = w ^ ch * acc;
      for (int pass = 0; pass < 3; pass++) {
        mix ^= (seed + mix) * 617;
        acc = (mix + pass) * 287;
      }
      acc -= Integer.rotateRight(acc, acc & 0x1f) - (Integer.highestOneBit(acc) ^ mix);
    }
    // Parsed as (rotl(acc, 23) + mix) ^ state. For null or empty text the loop is skipped and only
    // key and seed shape the result.
    return Integer.rotateLeft(acc, 23) + mix ^ state;
  }

  /** Copies the map, prefixing keys and appending a hex suffix mixed with the key's hash code. */
  public Map<String, String> prefixMapMixed(Map<String, String> map, String prefix) {
    int state = seed;
    int acc = 973877115;
    int key = Integer.reverse(state) ^ 0x3a0c2f7b;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      // The low five bits of the key's hash set the shift, so the key text steers key, state and
      // the switch below.
      int shift = k.hashCode() & 0x1f;
      key += state << shift;
      acc ^= Integer.reverseBytes(key) ^ key;
      int t = state ^ (key >> (seed & 0x1f)) - key * key;
      state = t - seed * t;
      // rotateRight(state, shift) & 3 picks one of four updates.
      switch (Integer.rotateRight(state, shift) & 3) {
        case 0:
          state ^= Integer.highestOneBit(key) ^ acc;
          break;
        case 1:
          key = Integer.bitCount(state) ^ acc;
          break;
        case 2:
          acc += Integer.rotateRight(key, seed & 0x1f);
          break;
        default:
          acc += Integer.highestOneBit(key) ^ acc;
          break;
      }
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 5) - key ^ state),
          String.valueOf(e.getValue()));
    }
    return out;
  }

  /** Scales each value by a factor derived from the mixing state. */
  public double[] hashVectorStrength(double[] vec) {
    int state = seed;
    int acc = 973877853;
    int key = Integer.reverse(state) ^ 0x3a0c325d;
    int len = (vec == null) ? 0 : Math.min(vec.length, 32);
    double[] out = new double[len];
    for (int idx = 0; idx < len; idx++) {
      // As in scaleDoubles, only the low 32 bits of the double's bit pattern enter the mix.
      int bits = (int) Double.doubleToLongBits(vec[idx]);
      state -= (acc >> (bits & 0x1f)) - ((acc | key) ^ acc & 0x26);
      for (int round = 0; round < 2; round++) {
        state ^= (Integer.bitCount(key) ^ state) + (acc + acc);
      }
      int t = key ^ state * state;
      key = t + ((seed + acc) * 801 + (acc >>> (t & 0x1f)));
      // & binds tighter than ^, so this compares ((key | bits) ^ (key & 0xff)) with acc.
      if (((key | bits) ^ key & 0xff) == acc) {
        int u = state + (Integer.reverseBytes(state) ^ state ^ state << (state & 0x1f));
        state = u + ((acc + key) * 65 - ((u | u) ^ u & 0x1b4));
      } else {
        acc ^= (acc >> (acc & 0x1f)) - (key - bits);
      }
      // Uses the same scaling as scaleDoubles: a factor with numerator 1..128 over |key| + 1, with
      // key cast to double before Math.abs.
      out[idx] = vec[idx] * (((Integer.rotateLeft(acc, 29) - key ^ state) & 0x7f) + 1.0)
          / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  /** Maps the reversed text to printable characters. */
  public String scrambleText(String text) {
    int state = seed;
    int acc = 973877528;
    int key = Integer.reverse(state) ^ 0x3a0c3118;
    String s = (text == null) ? "" : text;
    int len = Math.min(s.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      // Reads the capped prefix backwards.
      char ch = s.charAt(len - 1 - idx);
      int t = acc ^ (Integer.lowestOneBit(key) ^ key);
      if (((t | key) ^ t & 0x271) < key) {
        acc = t + (((key | key) ^ key & 0x21e) - t * t);
      } else {
        acc = t ^ key * key - (key << (seed & 0x1f));
      }
      // acc - acc is zero, so the first branch runs exactly when key is positive.
      if (acc - acc < key) {
        state += Integer.bitCount(seed) ^ state;
        acc = key * seed;
      } else {
        key ^= acc + ch - (key - state);
      }
      key = key + ((state + acc) * 599 ^ ((acc | acc) ^ acc & 0x2c7)) ^ state - ch;
      // Each output character lies in the printable range 32..95.
      sb.append((char) (((Integer.rotateLeft(acc, 24) ^ state ^ key) & 0x3f) + 32));
    }
    return sb.toString();
  }
}
