/*
 * Turns ints, strings, token arrays, string maps, int grids, and byte and double arrays into
 * seeded results: hash values, derived strings, chunk lists, histograms, counted or prefixed maps,
 * running sums and scaled doubles. Every method copies the public seed and a few fixed constants
 * into local accumulators. It then feeds each input element through a short run of xor, add,
 * multiply, rotate and shift steps and reads its output bits from those accumulators. No method
 * writes a field, so calls do not affect each other and may come in any order; only a new seed
 * changes the result for the same input. One method also mixes in the result of a HashMixer6
 * instance that it creates on each call.
 */
package app.hash115;

import hashing.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic, seeded mixing functions over ints, strings, arrays and maps.
 * Inputs are capped (32 elements, 64 characters, 16x16 grids) before mixing.
 */
public final class HashMixer2 {

  /**
   * Starting value for every method's accumulators. Methods here only read it, so each output is
   * fixed by seed and the arguments, and assigning a new seed changes every later result.
   */
  public int seed = 717661;
  public final long base;

  /**
   * The no-arg constructor sets base; seed comes from its field initializer.
   */
  public HashMixer2() {
    base = 51359333L;
  }

  /**
   * Reads at most the first 64 characters, last one first, so "abc" is mixed as c, b, a and
   * characters past index 63 never matter. A null string is treated as empty, which skips the loop
   * and leaves the result depending only on salt and seed through key and h2.
   */
  public int hashStringInt(String s, int salt) {
    int key = salt ^ seed;
    int swapped = Integer.reverseBytes(key);
    int h1 = 51359992;
    int h2 = swapped ^ 0x30fb0f8;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    for (int idx = 0; idx < len; idx++) {
      char ch = s.charAt(len - 1 - idx);
      // Java evaluates - and * before ^, so this is h1 ^ ((highestOneBit(h2) ^ h2) - (h2 + ch) *
      // 849); int overflow wraps silently here and in every step below.
      int t = h1 ^ (Integer.highestOneBit(h2) ^ h2) - (h2 + ch) * 849;
      int u = t - ((Integer.reverseBytes(seed) ^ key) + (Integer.reverse(h2) ^ t));
      // ch & 0x1f keeps the rotation distance in 0 to 31; for 'a' (97) the distance is 1.
      h1 = u - (h2 - u + Integer.rotateRight(key - (key + u + Integer.rotateRight(u, h2 & 0x1f)), ch & 0x1f));
      int rounds = 3;
      do {
        key = (h2 | h1) ^ h2 & 0xbb;
      } while (--rounds > 0);
      h2 += key + key;
    }
    // - binds tighter than ^, so the result is (rotateLeft(h1, 21) - h2) ^ key.
    return Integer.rotateLeft(h1, 21) - h2 ^ key;
  }

  /**
   * Counts up to the first 32 tokens under keys made of the trimmed token followed by
   * Integer.toHexString of a 5-bit mix, so the suffix runs from "0" to "1f". The same token at two
   * positions can land under different keys when the mix differs. A null token counts as an empty
   * string with hash 0, and a null array yields an empty map.
   */
  public Map<String, Integer> countHashedTokens(String[] tokens) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h1 = 51360146;
    int h2 = bits ^ 0x30fb192;
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    // LinkedHashMap keeps keys in first-insertion order; putting an updated count for an existing
    // key leaves its position unchanged.
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      String token = tokens[idx];
      int hash = token == null ? 0 : token.hashCode();
      int t = h1 - (Integer.highestOneBit(state) ^ h1);
      int u = h2 - (h2 * t + (state + hash) * 11);
      state ^= state + u - (Integer.bitCount(state) ^ t);
      // Groups as (u * t) & 3, so branch is 0 to 3 and selects one of the four updates below.
      int branch = u * t & 3;
      int occurrences = 1;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            t ^= branch != 3 ? (Integer.bitCount(hash) ^ state) - (seed + u) * 467 : hash ^ t;
          } else {
            t -= (state + state) * 907;
          }
        } else {
          state = (state >> (hash & 0x1f)) + (state - seed);
        }
      } else {
        state = t - state;
      }
      Integer.rotateRight(state, t & 0x1f);
      for (int round = 0; round < 3; round++) {
        u = (u + seed) * 741;
      }
      h2 = u ^ ((u | state) ^ u & 0x33e) + (t + u);
      h1 = seed + h2 ^ (h2 ^ seed);
      // Masking with 0x1f leaves 0 to 31, so toHexString appends one or two hex digits; for
      // example 26 appends "1a".
      String key = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 29) - h2 ^ state) & 0x1f);
      // previous is null only on a key's first appearance; after that each repeat raises the count
      // by one.
      Integer previous = map.get(key);
      if (previous != null) {
        occurrences = 1 + previous.intValue();
      }
      map.put(key, occurrences);
    }
    return map;
  }

  /**
   * Groups up to the first 32 values into buckets 0 to 8 chosen by the running mix, storing value
   * ^ h2 rather than the value itself, so each list holds transformed numbers in input order. Only
   * buckets that receive a value appear, in the order each was first used; a null array gives an
   * empty map.
   */
  public Map<Integer, List<Integer>> bucketByHash(int[] values) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h1 = 51360317;
    int h2 = swapped ^ 0x30fb23d;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int t = h1 ^ h1 * value;
      int rounds = 2;
      do {
        if (seed * h2 != t) {
          t += Integer.rotateRight(h2, state & 0x1f) - h2 * state;
        } else {
          state ^= Integer.rotateLeft(state, state & 0x1f);
        }
      } while (--rounds > 0);
      // Subtraction and addition bind before ^, so this reads (h2 - h2) ^ (t + state), which
      // leaves h2 equal to t + state.
      h2 = h2 - h2 ^ t + state;
      h1 = t ^ Integer.rotateRight(state, value & 0x1f);
      // Clearing the sign bit before % keeps the bucket non-negative, since Java's % takes the
      // dividend's sign. A mix of -5 becomes 2147483643, which gives 6, where -5 % 9 would give
      // -5.
      int bucket = ((Integer.rotateLeft(h1, 27) + h2 ^ state) & 0x7fffffff) % 9;
      List<Integer> list = buckets.get(bucket);
      // Lists are created on first use, so a bucket key exists only once it holds at least one
      // element.
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ h2));
    }
    return buckets;
  }

  /**
   * Emits one character per character read, taking the first 64 characters last to first. Each
   * output character is a 6-bit value plus 32, so it lies between space (32) and underscore (95).
   * A null or empty string yields an empty string.
   */
  public String hashToChars(String s) {
    int state = seed;
    int h = Integer.reverse(state) ^ 0x30fafaf;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = s.charAt(len - 1 - idx);
      int rounds = 3;
      do {
        // The left side depends only on seed and constants, so the choice turns on how the running
        // h compares with that fixed number; the body runs with rounds 3, 2 and 1.
        if (((seed | 0x30fafaf) ^ 0x28d) >= h) {
          state -= Integer.rotateRight(51359663, ch & 0x1f);
        } else {
          state = (h + rounds) * 401 ^ h - 51359663;
        }
      } while (--rounds > 0);
      h = 51359663 + ch - (ch ^ 0x30fafaf ^ state * 51359663)
          - (state - seed ^ Integer.rotateRight(51359663, state & 0x1f));
      // (rotateLeft(...) + h) ^ state is masked to 0 to 63, then raised by 32 into the printable
      // range.
      builder.append((char) (((Integer.rotateLeft(51359663, 18) + h ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Copies every entry into a new insertion-ordered map whose key is prefix + original key + a hex
   * mix of the key's hash and the running accumulators, with values turned into strings. A null
   * input returns an empty map and a null prefix acts as empty; String.valueOf turns a null key or
   * value into "null". If two entries produce the same new key, the later value replaces the
   * earlier.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int reversed = Integer.reverse(seed);
    int h1 = 51359831;
    int h2 = reversed ^ 0x30fb057;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    // Entries are visited in the input map's own iteration order, and h1 and h2 carry over, so a
    // key's suffix depends on every entry seen before it.
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int keyHash = key.hashCode();
      // (h2 | h2) is h2, so t is h2 ^ (h2 & 0xc7).
      int t = (h2 | h2) ^ h2 & 0xc7;
      int u = t + (h1 - t ^ (t ^ keyHash));
      // remaining counts 2, 1, 0, giving three passes.
      for (int remaining = 2; remaining >= 0; remaining--) {
        h2 ^= Integer.bitCount(u);
        h1 ^= (u + remaining) * 337;
      }
      int[] parts = new int[3];
      h1 = h1 + h2 - (h1 ^ Integer.bitCount(h1));
      // u - u is zero, so parts[0] adds nothing to the xor below.
      parts[0] = u - u;
      parts[1] = (keyHash | h2) ^ h2 & 0x168;
      parts[2] = (h1 + h2) * 649;
      for (int p = 0; p < 3; p++) {
        // h1 ^ (seed ^ h1) cancels to seed, so across the three passes u is xored with parts[0] ^
        // parts[1] ^ parts[2] ^ seed.
        u ^= parts[p] ^ h1 ^ (seed ^ h1);
      }
      // toHexString prints the int as unsigned hex without leading zeros, so the suffix is 1 to 8
      // characters; -1 prints as ffffffff.
      out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h1, 23) + h2 ^ u),
          String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Cuts the first 64 characters, in forward order, into consecutive chunks. Each character joins
   * the current chunk, and the chunk closes after any character where bit 1 of the mix is clear.
   * The leftover chunk is added only if non-empty, so no chunk is empty and joining the array
   * gives back the first min(length, 64) characters. A null or empty string yields a zero-length
   * array.
   */
  public String[] splitToArray(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 51360242;
    int h2 = reversed ^ 0x30fb1f2;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = s.charAt(idx);
      int shift = ch & 0x1f;
      int t = h2 - Integer.rotateRight(h1, shift);
      int u = h1 ^ state << shift;
      int v = t + (state - seed - state * seed);
      // Groups as (state - ch) & 3, so branch falls in 0 to 3.
      int branch = state - ch & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            state -= Integer.reverseBytes(v) ^ state;
          } else {
            state += (seed ^ v) + u * v;
          }
        } else {
          // state ^ state is zero, so this xors state with -(seed + state) * 511.
          state ^= (state ^ state) - (seed + state) * 511;
        }
      } else {
        u = (u ^ state) + (v - state);
      }
      h1 = (v ^ state) + u * u ^ u;
      h2 = seed * h1;
      for (int round = 0; round < 1; round++) {
        // h1 ^ h1 is zero, so the test holds when h1 is zero or positive; the single pass either
        // folds in state or squares h2.
        if ((h1 ^ h1) <= h1) {
          h1 ^= (state + state) * 661;
        } else {
          h2 *= h2;
        }
      }
      builder.append(ch);
      // & 2 tests bit 1 only; a zero there ends the current chunk after ch.
      if (((Integer.rotateLeft(h1, 3) ^ state ^ h2) & 2) == 0) {
        parts.add(builder.toString());
        // A fresh builder starts the next chunk so it does not carry the characters already added.
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Produces one output per input value, up to 32. out[idx] depends on values[idx] through h and
   * on all earlier values through state, which keeps accumulating. A null array gives an empty
   * result.
   */
  public int[] mixInts(int[] values) {
    int state = seed;
    int h = Integer.reverseBytes(state) ^ 0x30fb180;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[count];
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      Integer.rotateRight(h, h & 0x1f);
      for (int round = 0; round < 3; round++) {
        // Each of the three passes adds the same amount, since the right side uses only seed and
        // constants.
        state += (seed | 0x30fb180) ^ 0x180;
      }
      // h is still the value derived from the previous element, or the starting value for the
      // first, which links each output to its predecessors.
      state = ((state + 51360128) * 401 ^ (seed + h) * 537) + (h + h);
      int diff = 51360128 - value;
      // diff & 0x1f picks the shift 0 to 31; for value 51360128, diff is 0 and h becomes
      // -51360128.
      h = diff - (51360128 << (diff & 0x1f));
      out[idx] = Integer.rotateLeft(51360128, 5) ^ state ^ h;
    }
    return out;
  }

  /**
   * Forward-order string-to-characters mix with its own update rules. It outputs one character per
   * character read, each between 32 and 95, at most 64 in total.
   */
  public String hashChars(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h1 = 51359750;
    int h2 = swapped ^ 0x30fb006;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = s.charAt(idx);
      // & binds before ^, so the test is ((h1 | state) ^ (h1 & 0x139)) != state.
      if (((h1 | state) ^ h1 & 0x139) != state) {
        h1 ^= (ch | state) ^ state & 0x273 ^ ((h1 | seed) ^ h1 & 0x283);
        h2 += h1 ^ seed;
      } else {
        state = state - h1 ^ (Integer.reverse(seed) ^ state);
      }
      int t = state - Integer.rotateLeft(state, seed & 0x1f);
      state = t - ((Integer.highestOneBit(seed) ^ h1) - (t + h1));
      int u = h2 ^ state;
      // Doubles h1 and adds seed, wrapping on overflow.
      h1 += seed + h1;
      h2 = u ^ (u - state ^ u + u);
      builder.append((char) (((Integer.rotateLeft(h1, 20) - h2 ^ state) & 0x3f) + 32));
    }
    return builder.toString();
  }

  /**
   * Mixes two ints into one. a also enters alone in z and in the branch choice, so swapping a and
   * b generally changes the result even though x starts symmetric.
   */
  public int combineInts(int a, int b) {
    int x = b ^ a ^ seed;
    int y = Integer.reverseBytes(x) ^ 0x30fb156;
    // Parsed as (51360086 - (x - 51360086)) ^ (x - a).
    int z = 51360086 - (x - 51360086) ^ x - a;
    // The low two bits of reverse(a) ^ x choose the branch, 0 to 3.
    int branch = (Integer.reverse(a) ^ x) & 3;
    if (branch != 0) {
      if (branch != 1) {
        if (branch != 2) {
          if (branch != 3) {
            x *= y;
          } else {
            // z - z is zero, so x becomes -(a + z).
            x = z - z - (a + z);
          }
        } else {
          y = (Integer.reverseBytes(z) ^ y) - (y + x);
        }
      } else {
        x ^= seed * y;
      }
    } else {
      x ^= a * x;
    }
    // Parsed as (x + z) ^ x ^ rotateLeft(z, 23) ^ y.
    return x + z ^ x ^ Integer.rotateLeft(z, 23) ^ y;
  }

  /**
   * Splits like splitToArray but reads the first 64 characters last to first and closes a chunk
   * when bit 2 of the mix is clear. Each chunk holds characters in reversed order and joining the
   * array gives the reversed prefix; for "abc" with no split the result is {"cba"}.
   */
  public String[] splitByMask(String s) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h1 = 51359571;
    int h2 = bits ^ 0x30faf53;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder builder = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = s.charAt(len - 1 - idx);
      int t;
      // The product wraps on overflow, so the test is on the wrapped value of h1 * h1.
      if (h1 * h1 <= 6) {
        t = ((h2 + seed) * 191 + state) * 305;
      } else {
        t = Integer.rotateLeft(h1, ch & 0x1f) ^ state;
      }
      int u = seed * t;
      // Parsed as u - ((t - ch) ^ (t << (u & 0x1f))).
      h2 = u - (t - ch ^ t << (u & 0x1f));
      state = t - ((Integer.highestOneBit(ch) ^ h2) + (h2 >> (t & 0x1f)));
      h1 = seed + state ^ (state + seed) * 975;
      builder.append(ch);
      if (((Integer.rotateLeft(h1, 23) + h2 ^ state) & 4) == 0) {
        parts.add(builder.toString());
        builder = new StringBuilder();
      }
    }
    if (builder.length() > 0) {
      parts.add(builder.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Mixes one int with seed in a fixed sequence of steps; the same x and seed always give the same
   * result.
   */
  public int mixInt(int x) {
    int key = seed ^ x;
    int swapped = Integer.reverseBytes(key);
    int h1 = 51359433;
    int h2 = swapped ^ 0x30faec9;
    // Parsed as key ^ (swapped ^ (h2 >> (key & 0x1f))).
    int t = key ^ (swapped ^ h2 >> (key & 0x1f));
    for (int round = 0; round < 2; round++) {
      h2 ^= 51359433 - t + seed * h2;
    }
    // t >> 9 <= t holds for every t >= -1. An arithmetic shift moves a non-negative value toward
    // zero, while for t = -2 the shift gives -1, which is larger.
    if (t >> 9 <= t) {
      int u = Integer.bitCount(51359433) ^ h2;
      h1 = u * h2 ^ t - u;
    } else {
      // >>> fills with zeros from the left, unlike >> used elsewhere.
      h2 += t >>> (t & 0x1f);
    }
    int v = t + ((x + h1) * 425 - (h1 >>> (h1 & 0x1f)));
    return Integer.rotateLeft(h1, 4) - h2 ^ v;
  }

  /**
   * Forward-order splitter returning a List. A chunk ends where both bits 0 and 2 of the mix are
   * clear. The last partial chunk is kept only if non-empty, and joining the list gives the first
   * min(length, 64) characters.
   */
  public List<String> splitToList(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 51359666;
    int h2 = reversed ^ 0x30fafb2;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder sb = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = s.charAt(idx);
      // lowestOneBit(ch) is the lowest set bit of the character code, e.g. 4 for 'l' (108), and
      // zero only for the null character.
      int branch = (Integer.lowestOneBit(ch) ^ h2) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch == 2) {
            state += Integer.bitCount(h2) ^ h2;
          } else if (branch == 3) {
            h1 -= (h2 | h2) ^ h2 & 0x26f;
          } else {
            state ^= (h2 + h1) * 75;
          }
        } else {
          state ^= (seed | state) ^ state & 0x25c;
        }
      } else {
        h1 ^= Integer.rotateLeft(h1, seed & 0x1f) ^ h1 - h2;
      }
      int t = state - h2;
      h1 += (h1 + t) * 347 ^ Integer.rotateLeft(h1, ch & 0x1f);
      state -= t + h1;
      int u = t ^ (seed ^ h1);
      // Each pass feeds the new u into h1, so h1 ends on the third pass's u.
      for (int round = 0; round < 3; round++) {
        u = (u + state) * 655 - Integer.rotateRight(u, u & 0x1f);
        h1 = Integer.reverseBytes(u) ^ u ^ state - u;
      }
      h2 = Integer.rotateLeft(state, state & 0x1f) - (state - ch);
      sb.append(ch);
      // & 5 is zero only when bits 0 and 2 are both clear.
      if (((Integer.rotateLeft(h1, 14) ^ state ^ h2) & 5) == 0) {
        out.add(sb.toString());
        sb = new StringBuilder();
      }
    }
    if (sb.length() > 0) {
      out.add(sb.toString());
    }
    return out;
  }

  /**
   * Single-pass mix of x and seed through a chain of intermediates, each built from earlier ones,
   * followed by a four-element xor fold.
   */
  public int mixIntFour(int x) {
    int[] parts = new int[4];
    int key = seed ^ x;
    int h = Integer.reverseBytes(key) ^ 0x30fb231;
    // * binds first, then &, then ^, so this is (x | h) ^ (h & 0x1c5) ^ (h * key) ^ 0x30fb231.
    int t = (x | h) ^ h & 0x1c5 ^ h * key ^ 0x30fb231;
    int u = t + (t + seed) * 579;
    int v = u + h;
    int w = h ^ (v ^ v * 375);
    int y = key - (seed + w ^ u - w);
    int z = w + Integer.rotateLeft(y, w & 0x1f);
    parts[0] = u + u;
    parts[1] = z ^ y;
    parts[2] = (seed + z) * 503;
    parts[3] = z * z;
    for (int p = 0; p < 4; p++) {
      // (parts[p] | y) ^ (y & 0x9a) is folded into u for each of the four parts in order.
      u ^= (parts[p] | y) ^ y & 0x9a;
    }
    int tail = y * y ^ (Integer.reverseBytes(seed) ^ y);
    return Integer.rotateLeft(u, 24) ^ tail ^ z;
  }

  /**
   * Hashes up to 16 rows and up to 16 columns per row into a long. Rows may differ in length, and
   * null rows are skipped without touching the accumulators. Within each row the kept columns are
   * read right to left, and a null or empty grid returns the starting accumulators combined.
   */
  public long hashGrid(int[][] grid) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h1 = 51360154;
    int h2 = swapped ^ 0x30fb19a;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int len = Math.min(row.length, 16);
        for (int c = 0; c < len; c++) {
          // grid[r] is the same array as row; len - 1 - c walks from the last kept column back to
          // column 0.
          int value = grid[r][len - 1 - c];
          Integer.lowestOneBit(h2);
          for (int round = 0; round < 4; round++) {
            h2 = Integer.bitCount(state) ^ state;
          }
          int t = (h1 - (Integer.rotateRight(h2, state & 0x1f) ^ (Integer.reverse(value) ^ h1)) + state) * 373 ^ h2 + h2;
          state ^= (h2 >>> (value & 0x1f)) - (state ^ h2);
          h2 += state ^ h2;
          h1 = t - (t ^ state);
        }
      }
    }
    // Parsed as ((long) mix << 32) ^ (h1 & 0xffffffffL). The cast widens before the shift so the
    // mix fills the high word, and the mask keeps h1's sign out of it: h1 = -1 contributes
    // 0x00000000ffffffff, not all ones.
    return (long) (Integer.rotateLeft(h1, 14) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Spreads the first 64 characters, read last to first, over 14 bins. Each character picks a bin
   * from 0 to 13 and adds 1 to 4 to it, based on the low two bits of h2. The bins therefore sum to
   * between len and 4 * len, and a null or empty string gives 14 zeros.
   */
  public int[] charHistogram(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h1 = 51359608;
    int h2 = swapped ^ 0x30faf78;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] out = new int[14];
    for (int idx = 0; idx < len; idx++) {
      char ch = s.charAt(len - 1 - idx);
      int t = h1 ^ h2 * seed ^ ch;
      h2 -= (seed + state) * 843 - (h2 + state) * 39;
      int u = state - ((Integer.reverse(state) ^ h2) + ((state | state) ^ state & 0x86));
      Integer.rotateLeft(t, ch & 0x1f);
      Integer.rotateLeft(u, seed & 0x1f);
      for (int round = 0; round < 3; round++) {
        u -= h2 << (t & 0x1f) ^ (seed + h2) * 799;
      }
      h1 = t - (u - seed ^ h2 - t);
      state = u - (u * u + (u + h2));
      // The sign bit is cleared before % 14 so the index is never negative; when h2's low bits are
      // binary 10, (h2 & 3) + 1 adds 3.
      out[((Integer.rotateLeft(h1, 6) + h2 ^ state) & 0x7fffffff) % 14] += (h2 & 3) + 1;
    }
    return out;
  }

  /**
   * Returns one running total per value, up to 32, but each step subtracts its 64-bit term, so
   * out[idx] is the negated sum of the first idx + 1 terms. The long sum wraps silently on
   * overflow, and a null input gives an empty array.
   */
  public long[] prefixSums(int[] input) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h1 = 51359677;
    int h2 = swapped ^ 0x30fafbd;
    int count = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[count];
    long sum = 0L;
    for (int idx = 0; idx < count; idx++) {
      int value = input[idx];
      state -= Integer.lowestOneBit(h1) ^ state;
      h1 += ((h2 | h2) ^ h2 & 0x379) + (h2 - state);
      int t = h2 - h2 * state ^ value;
      // ((t | h1) ^ (t & 0x109)) & 3 picks one of four updates.
      int branch = ((t | h1) ^ t & 0x109) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            t -= (h1 >>> (t & 0x1f)) + (Integer.highestOneBit(state) ^ h1);
          } else {
            h1 += seed;
          }
        } else {
          // t ^ t is zero, so this adds 2 * state to h1.
          h1 += state + state ^ (t ^ t);
        }
      } else {
        state += h1 >>> (state & 0x1f);
      }
      h2 = t ^ (state + state) * 243;
      // The term is laid out like hashGrid's result: the mix shifted into the high word, with h1
      // unsigned in the low word.
      sum -= (long) (Integer.rotateLeft(h1, 31) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
      out[idx] = sum;
    }
    return out;
  }

  /**
   * Multiplies each of up to 32 values by m / d, where m is a whole number from 1 to 128 and d =
   * |h2| + 1. Because d is at least 1, the division never divides by zero. Zero keeps its sign,
   * NaN stays NaN and infinities keep their sign.
   */
  public double[] scaleDoubles(double[] vals) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 51360121;
    int h2 = reversed ^ 0x30fb179;
    int count = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[count];
    for (int idx = 0; idx < count; idx++) {
      // The (int) cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0 that low word
      // is zero.
      int raw = (int) Double.doubleToLongBits(vals[idx]);
      h2 ^= (h1 << (seed & 0x1f)) - (h2 + raw);
      for (int round = 0; round < 2; round++) {
        state = h2 << (h2 & 0x1f);
      }
      state = state * h1 - seed * h2;
      h1 = h1 - (Integer.highestOneBit(raw) ^ h2 ^ Integer.rotateRight(state, h2 & 0x1f))
          - (state + state ^ state << (seed & 0x1f));
      if ((Integer.reverseBytes(h2) ^ h1) < h2) {
        h1 = (Integer.highestOneBit(h2) ^ h2) - (Integer.bitCount(raw) ^ state);
      } else {
        h2 = h2 ^ h1 ^ Integer.rotateRight(h1, h1 & 0x1f);
      }
      // Casting to double before Math.abs matters. For h2 = Integer.MIN_VALUE the int abs stays
      // negative, while the double form gives 2147483648.0 and keeps the divisor positive.
      out[idx] = vals[idx] * (((Integer.rotateLeft(h1, 16) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
    }
    return out;
  }

  /**
   * Same key and counting scheme as countHashedTokens: trimmed token plus a 0 to 1f hex suffix, at
   * most 32 tokens, with nulls counted as empty, under its own mix.
   */
  public Map<String, Integer> countTrimmedTokens(String[] tokens) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h1 = 51359522;
    int h2 = bits ^ 0x30faf22;
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> result = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      String tok = tokens[idx];
      int hash = tok == null ? 0 : tok.hashCode();
      int branch = ((h2 | state) ^ h2 & 0x3c9) & 3;
      int occurrences = 1;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              state += Integer.rotateLeft(h2, h1 & 0x1f);
            } else {
              state -= Integer.reverseBytes(seed) ^ h2;
            }
          } else {
            h1 += (seed | state) ^ state & 0x198;
          }
        } else {
          h1 -= h2 + state;
        }
      } else {
        h2 -= h1 - state;
      }
      // state -= state - h1 leaves state equal to h1.
      state -= state - h1;
      h2 = Integer.rotateRight(h2, hash & 0x1f) - (h1 - hash);
      // state ^ state is zero, so h1 restarts at zero for each token and the suffix below reduces
      // to (-h2 ^ state) & 0x1f.
      h1 = state ^ state;
      String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 15) - h2 ^ state) & 0x1f);
      Integer previous = result.get(key);
      if (previous != null) {
        occurrences = 1 + previous.intValue();
      }
      result.put(key, occurrences);
    }
    return result;
  }

  /**
   * Three-bin histogram of the first 64 characters read last to first; each character adds 1 to 4
   * to bin 0, 1 or 2.
   */
  public int[] bucketChars(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 51359547;
    int h2 = reversed ^ 0x30faf3b;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] buckets = new int[3];
    for (int idx = 0; idx < len; idx++) {
      char ch = s.charAt(len - 1 - idx);
      for (int round = 0; round < 4; round++) {
        h1 = (h1 ^ (Integer.rotateLeft(h2, h1 & 0x1f) ^ h1 - h1)) + Integer.rotateLeft(h2, state & 0x1f);
      }
      int t = state + ((h1 ^ ch) + h1 * state);
      h2 ^= (h2 + h2) * 739 + h2 * t;
      // state is rebuilt from h2 alone each step, as h2 rotated left by one bit.
      state = Integer.rotateLeft(h2, 1);
      h1 = h1 - (t + ch) - (h2 ^ state ^ (seed + h2) * 653);
      buckets[((Integer.rotateLeft(h1, 9) ^ state ^ h2) & 0x7fffffff) % 3] += (h2 & 3) + 1;
    }
    return buckets;
  }

  /**
   * Counts up to 32 tokens under trimmed-token-plus-hex-suffix keys. A wrapped comparison decides
   * how state and h1 advance.
   */
  public Map<String, Integer> countTokensTrimmed(String[] tokens) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h1 = 51360040;
    int h2 = swapped ^ 0x30fb128;
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> result = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      String tok = tokens[idx];
      int hash = tok == null ? 0 : tok.hashCode();
      int t = h2 + (state + state) * 569;
      int u = state - ((seed | state) ^ state & 0x173 ^ Integer.rotateLeft(t, hash & 0x1f));
      int v = u - hash - ((u | h1) ^ h1 & 0x1f9);
      h2 = t - h1 + ((h1 | t) ^ h1 & 0x233);
      // Compared after int wrap-around, so this is not simply h1 > 0. With h2 = Integer.MAX_VALUE
      // and h1 = 1 the sum wraps negative and the else branch runs.
      if (h1 + h2 > h2) {
        state = h1 - seed + (v ^ seed);
        h1 -= (Integer.reverseBytes(seed) ^ h1) - seed * h1;
      } else {
        int shift = h2 & 0x1f;
        state = v - ((h2 >> shift) + Integer.rotateRight(h1, shift));
      }
      String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 29) + h2 ^ state) & 0x1f);
      Integer previous = result.get(key);
      int occurrences = 1;
      if (previous != null) {
        occurrences = 1 + previous.intValue();
      }
      result.put(key, occurrences);
    }
    return result;
  }

  /**
   * b enters only through the bit count of b ^ a ^ seed, while a also enters directly. Two b
   * values giving the same bit count with a given a and seed produce the same result.
   */
  public int mixPair(int a, int b) {
    int acc = Integer.bitCount(b ^ a ^ seed) ^ 0x30fb1b3;
    int acc2 = 0x30fb1b3 ^ (seed + acc) * 443;
    int acc3 = Integer.reverse(a) ^ acc2;
    for (int i = 0; i < 3; i++) {
      // Adds acc3 - seed + acc2 + acc to acc three times, each pass using the updated acc.
      acc += acc3 - seed + (acc2 + acc);
    }
    if ((seed + acc2) * 649 < acc) {
      acc2 ^= Integer.rotateRight(acc2, acc & 0x1f);
      acc = acc2 + a - (acc3 - a);
    } else {
      acc3 -= ((a | acc2) ^ acc2 & 0xfc) + (acc2 ^ acc);
    }
    return Integer.rotateLeft(acc2, 2) ^ acc3 ^ acc;
  }

  /**
   * Grid hash that reads each row's kept columns right to left, skipping null rows, where some
   * branches skip the shared h1 update.
   */
  public long hashGridTwo(int[][] grid) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h1 = 51359581;
    int h2 = bits ^ 0x30faf5d;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int len = Math.min(row.length, 16);
        for (int c = 0; c < len; c++) {
          int value = grid[r][len - 1 - c];
          int t = h1 ^ ((h1 | value) ^ h1 & 0x246) + (h1 + state);
          // h2 keeps its starting value throughout this method, so shift is fixed and the branch
          // below depends on value alone.
          int shift = h2 & 0x1f;
          int u = Integer.rotateRight(t, shift) - (t ^ Integer.lowestOneBit(state));
          h1 = u + seed + (state << shift);
          // Parsed as (h2 >> (value & 0x1f)) & 3.
          int branch = h2 >> (value & 0x1f) & 3;
          int add;
          int sub;
          if (branch != 0) {
            if (branch == 1) {
              // Branches 1 and 3 change state and go straight to the next column, skipping h1 +=
              // add - sub.
              state -= state * h2;
              continue;
            }
            if (branch != 2) {
              if (branch != 3) {
                h1 = Integer.highestOneBit(state) ^ state;
                continue;
              }
              state = Integer.rotateRight(h2, seed & 0x1f) ^ h2 + h1;
              continue;
            }
            // Branches 0 and 2 fall through to the shared update with their own add and sub.
            add = state + state;
            sub = (seed | h1) ^ h1 & 0x1ff;
          } else {
            add = h1 >>> (state & 0x1f);
            sub = Integer.rotateLeft(h1, seed & 0x1f);
          }
          h1 += add - sub;
        }
      }
    }
    return (long) (Integer.rotateLeft(h1, 23) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Derives two positive longs from a, b and a seeded mix, takes their greatest common divisor,
   * and xors it with a final mix term. Each derived value is |a| or |b|, computed in long
   * arithmetic, plus 1 to 256, so both are at least 1.
   */
  public long gcdMix(int a, int b) {
    int[] parts = new int[2];
    int h = Integer.reverse(a ^ b ^ seed) ^ 0x30fb17c;
    int t = h * 51360124;
    int u = 51360124 - (h ^ a);
    parts[0] = u - t;
    parts[1] = u * a;
    for (int p = 0; p < 2; p++) {
      t -= u * t ^ ((parts[p] | t) ^ t & 0x201);
    }
    int v = u + ((t ^ u) + Integer.rotateRight(u, u & 0x1f));
    // step runs 3, 2, 1, 0; a rotated t above 23 lowers v by h, otherwise h becomes (h + seed) ^
    // w.
    for (int step = 3; step >= 0; step--) {
      if (Integer.rotateRight(t, step & 0x1f) > 23) {
        v -= h;
      } else {
        int w = Integer.reverse(step) ^ t;
        h = h + seed ^ w;
      }
    }
    int mix = t >>> (t & 0x1f) ^ (Integer.reverseBytes(h) ^ h);
    // Casting to long before Math.abs turns a = Integer.MIN_VALUE into 2147483648 rather than
    // leaving it negative.
    long x = Math.abs((long) a) + (mix & 0xff) + 1L;
    long y = Math.abs((long) b) + (v & 0xff) + 1L;
    // Euclid's algorithm on the two derived values
    while (true) {
      // For x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0), and the method returns 6
      // combined with the mix. y is never zero at the start because both values are at least 1.
      long previous = x;
      x = y;
      if (x == 0L) {
        // The int on the right is sign-extended to long before ^, so a negative value flips all
        // upper 32 bits of the gcd.
        return previous ^ (mix ^ Integer.rotateLeft(v, 20) - h);
      }
      y = previous % x;
    }
  }

  /**
   * Follows prefixMapKeys' contract, with a different mix producing the hex suffix. That means an
   * insertion-ordered copy, an empty map for null input, an empty prefix for null, "null" for null
   * keys and values, and the later value winning on a repeated new key.
   */
  public Map<String, String> prefixMapKeysHex(Map<String, String> input, String prefix) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h1 = 51360125;
    int h2 = swapped ^ 0x30fb17d;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int kh = k.hashCode();
      int shift = h1 & 0x1f;
      state ^= (h1 >> shift) - (h2 >>> shift);
      int t = (h2 + kh) * 221 ^ state << (h2 & 0x1f);
      for (int round = 0; round < 3; round++) {
        // The test reads only state and seed, neither of which changes inside this loop, so all
        // three passes take the same branch.
        if (Integer.rotateRight(state, seed & 0x1f) < 25) {
          h1 ^= h1 + state - seed * t;
        } else {
          t -= (state + state) * 93 - (state ^ h1);
        }
      }
      // Equals h1 * (kh + 1), wrapping on overflow.
      h1 += h1 * kh;
      h2 = t - (Integer.bitCount(kh) ^ t);
      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h1, 1) ^ state ^ h2), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Counts up to 32 tokens keyed by trimmed token plus a 0 to 1f hex suffix. The running h and
   * state link each token's suffix to the tokens before it.
   */
  public Map<String, Integer> countHashedKeys(String[] tokens) {
    int state = seed;
    int h = 0x30fb08c ^ Integer.reverse(state);
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int idx = 0; idx < count; idx++) {
      String tok = tokens[idx];
      int hash = tok == null ? 0 : tok.hashCode();
      int t = (h + h) * 651 - ((state | hash) ^ state & 0x71);
      int u = state - (t + h) * 89;
      int v = Integer.lowestOneBit(hash) ^ t;
      int w = v - u * seed;
      int mix = t + (h * seed + (seed ^ w));
      int rounds = 2;
      do {
        // h * rounds is compared after wrap-around, with rounds 2 then 1.
        if (h * rounds >= rounds) {
          h ^= (seed + h) * 995 + (mix - hash);
        } else {
          w *= seed;
        }
      } while (--rounds > 0);
      state = (seed ^ h) + (mix >> (hash & 0x1f)) ^ w;
      String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(mix, 28) - h ^ state) & 0x1f);
      Integer previous = map.get(key);
      int occurrences = 1;
      if (previous != null) {
        occurrences = 1 + previous.intValue();
      }
      map.put(key, occurrences);
    }
    return map;
  }

  /**
   * Produces one output byte per input byte, up to 32. salt and seed set the starting a, and each
   * byte passes through a and x, so later outputs depend on earlier bytes. A null input gives an
   * empty array.
   */
  public byte[] mixBytes(byte[] input, int salt) {
    int a = salt ^ seed;
    int bits = Integer.bitCount(a);
    int x = 51359883;
    int b = bits ^ 0x30fb08b;
    int count = input == null ? 0 : Math.min(input.length, 32);
    byte[] out = new byte[count];
    for (int i = 0; i < count; i++) {
      // input[i] is a signed byte, so byte values from 128 to 255 in unsigned terms arrive as -128
      // to -1.
      int t = a - x * input[i];
      x = t * seed;
      a = t ^ (x << (seed & 0x1f) ^ t + t);
      int j = 4;
      do {
        // j runs 4, 3, 2, 1; the else side is (b * a) ^ ((x | b) ^ (x & 0x10)).
        x += (x + j) * 299 == j ? a + x : b * a ^ ((x | b) ^ x & 0x10);
      } while (--j > 0);
      // The (byte) cast keeps only the low 8 bits of the mixed int.
      out[i] = (byte) (Integer.rotateLeft(x, 13) + b ^ a);
    }
    return out;
  }

  /**
   * Grid hash over up to 16 by 16 cells that reads each row left to right and skips null rows.
   */
  public long hashGridThree(int[][] grid) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 51360000;
    int h2 = reversed ^ 0x30fb100;
    int rows = grid == null ? 0 : Math.min(grid.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = grid[r];
      if (row != null) {
        int len = Math.min(row.length, 16);
        for (int c = 0; c < len; c++) {
          int value = grid[r][c];
          int t = h2 >> (state & 0x1f);
          for (int round = 0; round < 3; round++) {
            h1 ^= Integer.lowestOneBit(seed) ^ state;
          }
          // Every cell's value enters the hash through this xor into h2.
          h2 = t ^ (state + h1) * 185 ^ value;
          int u = h1 - (h1 * h2 - (Integer.highestOneBit(state) ^ h2));
          h1 = u + (state + u + (u >> (u & 0x1f)));
        }
      }
    }
    return (long) (Integer.rotateLeft(h1, 21) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
  }

  /**
   * Runs x through a freshly created HashMixer6's mixInt, then mixes that result with this
   * instance's seed. A new helper object is made on every call.
   */
  public int mixWithHelper(int x) {
    HashMixer6 helper = new HashMixer6();
    int acc = helper.mixInt(x);
    int key = seed ^ acc;
    int bits = Integer.bitCount(key);
    int c = 51359956;
    int b = bits ^ 0x30fb0d4;
    int mixed = (key | b) ^ b & 0x132;
    // mixed - acc equals mixed exactly when acc is zero, since int subtraction wraps; only then
    // are c and b rewritten.
    if (mixed - acc == mixed) {
      c = 0x30fb0d4 ^ mixed >> (seed & 0x1f);
      b = b + b + (b - acc);
    } else {
      mixed ^= 51359956 * mixed;
    }
    // Parsed as (b | c) ^ (b & 0x382) ^ (mixed + (...)) ^ (rotateLeft(c, 30) - b).
    return (b | c) ^ b & 0x382 ^ mixed + ((b + mixed) * 195 + Integer.rotateRight(b, c & 0x1f))
        ^ Integer.rotateLeft(c, 30) - b;
  }

  /**
   * Reads the first 64 characters last to first and builds one output character per input
   * character, each between 32 and 95; a null string gives an empty string.
   */
  public String complexStringHash(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 51359960;
    int h2 = reversed ^ 0x30fb0d8;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    StringBuilder core = new StringBuilder();
    for (int idx = 0; idx < len; idx++) {
      char ch = s.charAt(len - 1 - idx);
      Integer.rotateLeft(h2, seed & 0x1f);
      for (int round = 0; round < 2; round++) {
        state = Integer.rotateRight(h2, seed & 0x1f);
      }
      for (int round = 0; round < 2; round++) {
        h1 += state >>> (state & 0x1f);
        h2 -= (seed + h1) * 625 ^ h2 + h1;
      }
      // Each character enters through t; u, state and h2 then carry it into the following steps.
      int t = state ^ ((h2 | h1) ^ h2 & 0x34d) ^ ch;
      int u = Integer.rotateRight(h2, h2 & 0x1f) ^ t * h1;
      state = t - (t * t ^ ((h1 | u) ^ h1 & 0x11a)) + ((h1 | h1) ^ h1 & 0x3ae);
      h2 = u + (Integer.rotateRight(h1, u & 0x1f) ^ state - state);
      core.append((char) (((Integer.rotateLeft(h1, 30) ^ state ^ h2) & 0x3f) + 32));
    }
    return core.toString();
  }

  /**
   * Uses the same m / (|h2| + 1) factor as scaleDoubles. The accumulators read only seed, so for a
   * given seed each position is scaled by the same factor whatever the values are.
   */
  public double[] scaleDoublesTwo(double[] vals) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h1 = 51359424;
    int h2 = bits ^ 0x30faec0;
    int count = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[count];
    for (int idx = 0; idx < count; idx++) {
      Double.doubleToLongBits(vals[idx]);
      int t = h1 ^ seed ^ (Integer.reverse(h2) ^ state);
      for (int round = 0; round < 4; round++) {
        state ^= h2 >> (seed & 0x1f) ^ ((h2 | seed) ^ h2 & 0x39e);
        t = t - state + Integer.rotateLeft(state, round & 0x1f);
      }
      Integer.rotateRight(h2, seed & 0x1f);
      for (int round = 0; round < 2; round++) {
        t ^= seed ^ t;
      }
      h1 = t ^ ((state + state) * 57 ^ t >>> (state & 0x1f));
      h2 -= h1 * h2 - (h1 ^ state);
      out[idx] = vals[idx] * (((Integer.rotateLeft(h1, 17) - h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
    }
    return out;
  }

  public int mixIntTwo(int x) {
    int acc = x ^ seed;
    int bits = Integer.bitCount(acc);
    int a = 51359623;
    int b = bits ^ 0x30faf87;
    for (int i = 0; i < 2; i++) {
      // Parsed as ((acc | i) ^ (acc & 0x137)) < b, a signed comparison.
      if (((acc | i) ^ acc & 0x137) < b) {
        a += acc * b - (Integer.highestOneBit(b) ^ b);
      } else {
        // acc ^ acc is zero, so this subtracts b * a from acc.
        acc -= b * a - (acc ^ acc);
      }
    }
    int rotated = Integer.rotateRight(b, a & 0x1f);
    int c = a ^ rotated - (a >> (seed & 0x1f));
    int d = b ^ ((acc | c) ^ acc & 0x34f ^ (Integer.reverseBytes(seed) ^ c));
    int e = c + (acc << (acc & 0x1f));
    // Parsed as acc ^ (rotateLeft(e + (seed ^ e), 6) - (d ^ ((e + seed) * 333))).
    return acc ^ Integer.rotateLeft(e + (seed ^ e), 6) - (d ^ (e + seed) * 333);
  }

  /**
   * Keeps running totals like prefixSums, except each step adds its 64-bit term, so out[idx] is
   * the wrapped sum of the first idx + 1 terms.
   */
  public long[] prefixSumsTwo(int[] input) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 51359903;
    int h2 = reversed ^ 0x30fb09f;
    int count = input == null ? 0 : Math.min(input.length, 32);
    long[] out = new long[count];
    long sum = 0L;
    for (int idx = 0; idx < count; idx++) {
      int value = input[idx];
      int t = h2 - (h1 * h2 ^ h1 >> (seed & 0x1f));
      int rounds = 2;
      do {
        if (h1 * seed >= state) {
          t = t * h1 ^ (Integer.reverse(h1) ^ state);
        } else {
          state ^= Integer.lowestOneBit(seed) ^ t ^ ((seed | state) ^ state & 0xe);
        }
      } while (--rounds > 0);
      state += t * h1 ^ t + state;
      h2 = t + (seed * state + h1 * value);
      // Parsed as (h2 | value) ^ (h2 & 0x3c0).
      int u = (h2 | value) ^ h2 & 0x3c0;
      for (int round = 0; round < 3; round++) {
        u += (u + h2) * 593;
        state += (state + h2) * 495;
      }
      h1 = u ^ (state >> (seed & 0x1f)) + ((state | state) ^ state & 0x23f);
      sum += (long) (Integer.rotateLeft(h1, 13) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
      out[idx] = sum;
    }
    return out;
  }

  /**
   * b reaches the result only through acc and x; a also picks the rotation applied to x.
   */
  public int mixPairTwo(int a, int b) {
    int acc = b ^ a ^ seed;
    int x = Integer.reverseBytes(acc) ^ 0x30faf72;
    for (int i = 0; i < 4; i++) {
      // Four unsigned shifts by seed's low five bits. A shift of 0 leaves acc unchanged, and a
      // shift of 8 or more empties it, since 4 * 8 = 32 bits are shifted out.
      acc >>>= seed & 0x1f;
    }
    return Integer.rotateRight(x, a & 0x1f) ^ 0x30fad02
        ^ ((acc ^ 51359602 + acc) - 1281814844 ^ Integer.rotateLeft(51359602, 27));
  }

  public int mixIntThree(int x) {
    int acc = seed ^ x;
    int reversed = Integer.reverse(acc);
    int a = 51359435;
    int b = reversed ^ 0x30faecb ^ (seed + 51359435) * 953;
    int d = acc ^ (Integer.reverse(x) ^ b);
    int e = b + 51359435;
    int f;
    if (e * 407 == 51359435) {
      f = b ^ e;
      a = (d + f) * 601;
    } else {
      // In this branch f comes from b alone, and a keeps its constant start.
      f = b ^ b << (b & 0x1f);
    }
    int g = d - (x + f) * 513;
    return Integer.rotateLeft(a, 23) ^ g ^ f;
  }

  /**
   * Mixes the first 64 characters, read last to first, with mask and seed into one int. A null
   * string counts as empty, and the result then depends only on mask and seed.
   */
  public int mixStringWithSeed(String s, int mask) {
    int acc = mask ^ seed;
    int reversed = Integer.reverse(acc);
    int acc2 = 51360043;
    int acc3 = reversed ^ 0x30fb12b;
    if (s == null) {
      s = "";
    }
    int limit = Math.min(s.length(), 64);
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(limit - 1 - i);
      int v = acc ^ (Integer.reverse(acc2) ^ acc);
      // The test uses only seed and acc3, compared after wrap-around, and decides whether acc2 or
      // acc3 absorbs the step.
      if ((seed + acc3) * 443 >= acc3) {
        acc2 = acc2 + ((acc3 | acc2) ^ acc3 & 0x363) - (((acc3 | v) ^ acc3 & 0x155) - (v ^ c));
      } else {
        acc3 += (acc2 + acc3) * 817;
      }
      // Parsed as (acc3 >> (c & 0x1f)) ^ (acc3 << (acc3 & 0x1f)); the character picks the right
      // shift and acc3 its own left shift.
      int w = acc3 >> (c & 0x1f) ^ acc3 << (acc3 & 0x1f);
      acc = w + (((w | c) ^ w & 0x225) - c * w);
      acc2 -= (acc | acc3) ^ acc & 0x377;
    }
    return Integer.rotateLeft(acc2, 18) ^ acc ^ acc3;
  }

  /**
   * Scans up to the first 32 values and returns the index of the last one whose running mix equals
   * target. It returns -1 when none matches or the array is null or empty. The mix at a position
   * depends on every earlier value, so the same number can match at one index and not at another.
   */
  public int lastMatchIndex(int[] values, int target) {
    int key = seed ^ target;
    int swapped = Integer.reverseBytes(key);
    int h1 = 51359343;
    int h2 = swapped ^ 0x30fae6f;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int t = h1 ^ h1 * seed + (h2 - seed) ^ value;
      h2 -= t ^ key;
      h1 = t - Integer.rotateLeft(t, seed & 0x1f);
      for (int round = 0; round < 2; round++) {
        if (Integer.rotateLeft(h2, h2 & 0x1f) >= 27) {
          key ^= ((h2 | h1) ^ h2 & 0x178) + (h1 + h2);
        } else {
          key -= h1 * key + Integer.rotateRight(h2, key & 0x1f);
        }
      }
      if ((Integer.rotateLeft(h1, 3) - h2 ^ key) == target) {
        // Later matches overwrite found, so the last matching index wins.
        found = idx;
      }
    }
    return found;
  }

  /**
   * Scales values as scaleDoubles does. The low 32 bits of each value's bit pattern feed t and h2,
   * so each factor depends on that value and on all earlier ones.
   */
  public double[] scaleDoublesThree(double[] vals) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h1 = 51359822;
    int h2 = bits ^ 0x30fb04e;
    int count = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[count];
    for (int idx = 0; idx < count; idx++) {
      int raw = (int) Double.doubleToLongBits(vals[idx]);
      // rounds is read only by the do-while after the for loop, which runs with rounds 2 and 1.
      int rounds = 2;
      for (int round = 0; round < 2; round++) {
        if (h2 - h1 <= h1) {
          state += Integer.rotateLeft(state, seed & 0x1f);
        } else {
          h1 += (seed + h1) * 777;
        }
      }
      do {
        if (state + seed != h1) {
          h1 -= (seed | h2) ^ h2 & 0x2a ^ (state ^ seed);
        } else {
          h1 = h2 + rounds;
        }
      } while (--rounds > 0);
      // h2 ^ h2 is zero, so t is h2 ^ rotateRight(state, raw & 0x1f).
      int t = h2 ^ (h2 ^ h2 ^ Integer.rotateRight(state, raw & 0x1f));
      state += h1 + state + t * t;
      h2 = Integer.lowestOneBit(raw) ^ state;
      out[idx] = vals[idx] * (((Integer.rotateLeft(h1, 23) + h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
    }
    return out;
  }

  /**
   * Fifteen-bin histogram: characters read last to first each add 1 to 4 to one bin from 0 to 14.
   */
  public int[] charHistogramWide(String s) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 51360262;
    int h2 = reversed ^ 0x30fb206;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    int[] out = new int[15];
    for (int idx = 0; idx < len; idx++) {
      char ch = s.charAt(len - 1 - idx);
      int t = h2 + ((state >> (ch & 0x1f)) + (h2 - ch));
      int rounds = 2;
      do {
        t -= ((t | ch) ^ t & 0x2dc) + ((state | h1) ^ state & 0x31c);
        state ^= (t + rounds) * 649;
      } while (--rounds > 0);
      state -= (Integer.bitCount(t) ^ h1) + (t + state) * 997;
      h2 = seed * h1 - (state >>> (state & 0x1f));
      int u = h1 ^ state;
      // u ^ u is zero, so h1 becomes highestOneBit(h2), the top set bit of h2, or zero when h2 is
      // zero.
      int v = u ^ u;
      h1 = v + (Integer.highestOneBit(h2) ^ v);
      out[((Integer.rotateLeft(h1, 21) ^ state ^ h2) & 0x7fffffff) % 15] += (h2 & 3) + 1;
    }
    return out;
  }

  /**
   * Splits the first 64 characters into chunks built in reading order, which is last to first.
   * Each chunk therefore holds reversed text, and joining the list gives the reversed prefix. A
   * chunk closes when bit 1 of the mix is clear, and any tail is kept only if non-empty.
   */
  public List<String> splitChunksTwo(String s) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h1 = 51359364;
    int h2 = swapped ^ 0x30fae84;
    if (s == null) {
      s = "";
    }
    int len = Math.min(s.length(), 64);
    List<String> chunks = new ArrayList<>();
    StringBuilder temp = new StringBuilder();
    for (int i = 0; i < len; i++) {
      char ch = s.charAt(len - 1 - i); // read backwards

      for (int j = 1; j > 0; j--) {
        // h2 - h2 and h1 - h1 are both zero, so h2 becomes 0.
        h2 = h2 - h2 ^ h1 - h1;
        h1 = (state | state) ^ state & 0x39c;
      }

      int t = Integer.rotateLeft(h2, ch & 0x1f) - (h2 >> (seed & 0x1f));
      int u = t + ((t | t) ^ t & 0x156);
      h2 = (state + u) * 407 ^ u;
      h1 = h1 + h2 + (state ^ state);

      temp.append(ch);
      if (((Integer.rotateLeft(h1, 29) + h2 ^ state) & 2) == 0) {
        chunks.add(temp.toString());
        temp = new StringBuilder();
      }
    }

    if (temp.length() > 0) chunks.add(temp.toString());

    return chunks;
  }

  /**
   * Returns the last index among the first 32 whose mix equals target, or -1. Here target also
   * seeds key and, through it, h2.
   */
  public int lastMatchIndexTwo(int[] values, int target) {
    int key = seed ^ target;
    int reversed = Integer.reverse(key);
    int h1 = 51359666;
    int h2 = reversed ^ 0x30fafb2;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int[] parts = new int[3];
      int value = values[idx];
      int t = h2 + (Integer.highestOneBit(key) ^ h1);
      parts[0] = (t + value) * 383;
      parts[1] = key * t;
      parts[2] = h1 - key;
      for (int p = 0; p < 3; p++) {
        // Parsed as h1 -= 0 ^ (h1 - parts[p]), which sets h1 to parts[p]. h1 therefore ends as
        // parts[2], the old h1 minus key.
        h1 -= t ^ t ^ h1 - parts[p];
      }
      int u;
      // A signed comparison made after (t + h1) * 107 wraps.
      if ((t + h1) * 107 <= value) {
        h1 ^= (t ^ value) - Integer.rotateLeft(t, seed & 0x1f);
        u = key + value - Integer.rotateLeft(h1, value & 0x1f);
      } else {
        u = Integer.rotateLeft(t, value & 0x1f) + h1 * key;
      }
      // Multiplying by value makes h2 zero whenever value is zero.
      h2 = (u ^ (h1 >>> (u & 0x1f)) + seed * u) * value;
      key ^= Integer.rotateLeft(key, h1 & 0x1f);
      if ((Integer.rotateLeft(h1, 11) ^ key ^ h2) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Puts up to the first 32 values into buckets 0 to 2, visiting them last to first, and stores
   * value ^ h2 for each. The TreeMap returns buckets in ascending key order regardless of which
   * was filled first.
   */
  public Map<Integer, List<Integer>> bucketByHashSorted(int[] values) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h1 = 51359339;
    int h2 = bits ^ 0x30fae6b;
    int count = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> buckets = new TreeMap<>();
    for (int idx = 0; idx < count; idx++) {
      int value = values[count - 1 - idx];
      // (state | state) is state, so t = state ^ (state & 0x20c).
      int t = state ^ ((state | state) ^ state & 0x20c);
      for (int round = 0; round < 3; round++) {
        int shift = h1 & 0x1f;
        if (Integer.rotateRight(h2, shift) >= h1) {
          // h1 ^ h1 is zero, so this xors t with t << shift.
          t ^= t << shift ^ (h1 ^ h1);
        } else {
          h1 ^= h1 << (t & 0x1f);
        }
      }
      h2 = (h2 ^ (t >>> (value & 0x1f) ^ h2 - t)) - (Integer.reverseBytes(t) ^ t);
      int diff = h1 - h2;
      if (diff != t) {
        h1 ^= h1 + value ^ h2 << (seed & 0x1f);
        t ^= (Integer.lowestOneBit(seed) ^ h1) + (Integer.reverseBytes(h1) ^ t);
      } else {
        h2 = diff;
      }
      int u = h2 * t - (t ^ value);
      state = u + h2 - (h1 ^ h2) + u;
      int bucket = ((Integer.rotateLeft(h1, 25) - h2 ^ state) & 0x7fffffff) % 3;
      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        buckets.put(bucket, list);
      }
      list.add(Integer.valueOf(value ^ h2));
    }
    return buckets;
  }

  public int mixIntFive(int x) {
    int acc = seed ^ x;
    int a = Integer.reverseBytes(acc) ^ 0x30fb02c;
    int d = acc ^ (seed ^ acc) + acc * acc;
    int e = Integer.highestOneBit(x) ^ a;
    int i = 2;
    do {
      d ^= d + e + Integer.rotateLeft(d, 12);
      e -= (d ^ 0x30fb02c) + (e + d) * 653;
    } while (--i > 0);
    // d - d is zero, so f always equals 51359788.
    int f = 51359788 - (d - d);
    // Parsed as (d + (reverseBytes(d) ^ d ^ (e ^ f))) ^ (rotateLeft(f, 3) + e).
    return d + (Integer.reverseBytes(d) ^ d ^ (e ^ f)) ^ Integer.rotateLeft(f, 3) + e;
  }

  /**
   * Uses the m / (|h2| + 1) factor; the accumulators never read the values, so each position's
   * factor comes from seed alone.
   */
  public double[] scaleDoublesFour(double[] vals) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h1 = 51359833;
    int h2 = bits ^ 0x30fb059;
    int count = vals == null ? 0 : Math.min(vals.length, 32);
    double[] res = new double[count];
    for (int i = 0; i < count; i++) {
      Double.doubleToLongBits(vals[i]);
      state = (state + h1) * 993 ^ state * h2;
      int t;
      // h2 ^ h2 is zero, so this branch runs when state is zero or positive.
      if ((h2 ^ h2) <= state) {
        int u = Integer.highestOneBit(h2) ^ h2;
        h1 -= u - (h2 << (seed & 0x1f));
        t = h2 ^ seed + h1;
      } else {
        t = h2 + (Integer.bitCount(h2) ^ h1);
      }
      int v = h1 + (t >> (state & 0x1f));
      h2 = (Integer.bitCount(state) ^ state) - Integer.rotateLeft(state, t & 0x1f);
      h1 = v ^ state * h2 + (state ^ h2);
      res[i] = vals[i] * (((Integer.rotateLeft(h1, 22) - h2 ^ state) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
    }
    return res;
  }

  /**
   * Counts up to 32 tokens under trimmed-token-plus-hex-suffix keys; each token's hash enters h1
   * on both passes of the inner loop.
   */
  public Map<String, Integer> countTokensSeeded(String[] tokens) {
    int state = seed;
    int reversed = Integer.reverse(state);
    int h1 = 51360130;
    int h2 = reversed ^ 0x30fb182;
    int count = tokens == null ? 0 : Math.min(tokens.length, 32);
    Map<String, Integer> result = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      String tok = tokens[i];
      int codeLike = tok == null ? 0 : tok.hashCode();
      int t = h1 ^ h1 - seed;
      int shiftVal = state & 0x1f;
      // Parsed as (h2 >>> shiftVal) ^ (highestOneBit(state) ^ state).
      h2 = h2 >>> shiftVal ^ (Integer.highestOneBit(state) ^ state);
      h1 = t ^ Integer.rotateLeft(state, shiftVal) + Integer.rotateRight(state, shiftVal);
      for (int k = 2; k > 0; k--) {
        int u = h1 - (state - codeLike);
        h1 = u + (seed ^ u ^ u + state);
      }
      state ^= (h1 + state) * 889;
      String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(h1, 24) + h2 ^ state) & 0x1f);
      Integer previous = result.get(key);
      int occurrences = 1;
      if (previous != null) {
        occurrences = 1 + previous.intValue();
      }
      result.put(key, occurrences);
    }
    return result;
  }

  /**
   * Scales values with the m / (|h2| + 1) factor; the low 32 bits of each value's bit pattern
   * enter state, which carries into later factors.
   */
  public double[] scaleDoublesFive(double[] vals) {
    int state = seed;
    int bits = Integer.bitCount(state);
    int h1 = 51359992;
    int h2 = bits ^ 0x30fb0f8;
    int count = vals == null ? 0 : Math.min(vals.length, 32);
    double[] out = new double[count];
    for (int i = 0; i < count; i++) {
      int raw = (int) Double.doubleToLongBits(vals[i]);
      // h1 - h1 is zero, so t = state - (lowestOneBit(state) ^ h1).
      int t = state + (h1 - h1 - (Integer.lowestOneBit(state) ^ h1));
      for (int j = 0; j < 4; j++) {
        h1 += h2 - t;
        h2 ^= Integer.rotateLeft(t, seed & 0x1f);
      }
      int u = (h2 ^ seed) - (h2 << (seed & 0x1f));
      int v = u + (Integer.rotateRight(u, seed & 0x1f) - Integer.rotateLeft(t, u & 0x1f));
      state = t + (raw + v);
      h2 = v - ((Integer.reverseBytes(h1) ^ state) - (Integer.highestOneBit(h1) ^ v));
      out[i] = vals[i] * (((Integer.rotateLeft(h1, 4) ^ state ^ h2) & 0x7f) + 1.0) / (Math.abs((double) h2) + 1.0);
    }
    return out;
  }

  /**
   * Maps each of up to 32 values to a mixed int and returns those mixed ints sorted, ascending
   * unless descending is true. The input values themselves are not returned, and a null input
   * gives an empty array.
   */
  public int[] sortInts(int[] v, boolean descending) {
    int bits = Integer.bitCount(seed);
    int a = 51359878;
    int b = bits ^ 0x30fb086;
    int count = v == null ? 0 : Math.min(v.length, 32);
    int[] out = new int[count];

    for (int i = 0; i < count; i++) {
      int c = v[i];
      int d = (a ^ c) + Integer.rotateLeft(a, seed & 0x1f);
      b -= (Integer.reverse(a) ^ d) + (Integer.highestOneBit(seed) ^ a);
      int shift = c & 0x1f;

      // The left shift uses the value's low five bits, and the comparison is signed.
      if (a << shift < b) {
        a -= (d + d) * 551;
        d -= b - b - (a << shift);
      } else {
        b ^= seed ^ d ^ (d ^ b);
      }

      int e = a + ((b | d) ^ b & 0x31a) - (b - b);
      a = e + (d + e ^ seed * d);
      out[i] = Integer.rotateLeft(a, 24) + b ^ d;
    }

    // selection sort, largest first when descending
    for (int i = 0; i < count; i++) {
      // pick ends on the smallest, or in descending mode the largest, of out[i..count-1], and the
      // strict comparison keeps the earliest of equal values. Ascending on {5, 1, 3}, the first
      // pass gives {1, 5, 3} and the second {1, 3, 5}.
      int pick = i;
      for (int j = i + 1; j < count; j++) {
        if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
      }
      // When pick equals i the swap leaves the array unchanged.
      int temp = out[i];
      out[i] = out[pick];
      out[pick] = temp;
    }

    return out;
  }

  /**
   * Follows prefixMapKeys' contract with another mix for the hex suffix. That means an
   * insertion-ordered copy, an empty map for null input, an empty prefix for null, "null" for null
   * keys and values, and the later value winning on a repeated new key.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
    int state = seed;
    int swapped = Integer.reverseBytes(state);
    int h1 = 51360047;
    int h2 = swapped ^ 0x30fb12f;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    if (prefix == null) {
      prefix = "";
    }

    for (Map.Entry<String, String> entry : input.entrySet()) {
      String k = String.valueOf(entry.getKey());
      int kh = k.hashCode();

      // Parsed as state ^ (rotateRight(h2, h1 & 0x1f) + (state - h1)).
      int t = state ^ Integer.rotateRight(h2, h1 & 0x1f) + (state - h1);
      for (int i = 4; i > 0; i--) {
        // i counts 4 down to 1, giving four passes; the test compares after wrap-around.
        if ((h1 + t) * 615 != t) {
          h1 += seed + t + Integer.rotateLeft(h2, h1 & 0x1f);
        } else {
          t ^= (h2 + t) * 639;
        }
      }

      // Parsed as (t + (...)) ^ (h2 << (kh & 0x1f)), so the key's hash picks how far h2 is
      // shifted.
      state = t + ((h2 + h1) * 403 - (Integer.reverse(h2) ^ h2)) ^ h2 << (kh & 0x1f);
      h2 ^= Integer.highestOneBit(kh) ^ h1;

      out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h1, 13) - h2 ^ state), String.valueOf(entry.getValue()));
    }

    return out;
  }
}
