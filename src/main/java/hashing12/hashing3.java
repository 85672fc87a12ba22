/*
 * Seeded bit-mixing routines that turn ints, longs, doubles, bytes, strings, string arrays, int
 * matrices and string maps into hashes, scaled values, chunk lists, bucket counts or re-keyed
 * maps. Each method copies the public seed field into local state, sometimes with fixed constants,
 * and walks its input one element at a time. Arrays are capped at 32 elements, strings at 64
 * characters and matrices at 16 by 16. Each step folds the element into two or three int state
 * variables, and each output value or cut decision is read from those variables. No method writes
 * seed or any other field, so methods may be called in any order. For a given seed, the same
 * arguments give the same result; mixIntWithHelper also depends on what IntMixer3 returns.
 */
package hashing12;

import app.hash43.IntMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Mixing routines over ints, strings, arrays and maps, all driven by the mutable seed.
public final class hashing3 {
  public final long salt = 0x263D_0080L;
  /**
   * Read at the start of every method as the initial mixing state, so assigning a new value
   * changes the output of every routine from then on.
   */
  public int seed = 864_927;

  /**
   * Mixes one int with the seed in a fixed sequence of steps and has no loop. Java binds + and *
   * tighter than ^, so an expression such as q ^ z + (...) computes the sum first and then XORs it
   * in.
   */
  public int mixIntSimple(int x) {
    int v = seed ^ x;
    int u = Integer.bitCount(v) ^ 0x263D_0143;
    int z;
    // The sum can wrap past Integer.MAX_VALUE, so this test depends on signed overflow rather than
    // on the true size of v.
    if (0x263D_0143 + v > 7) {
      u = (seed + 0x263D_0143) * 67;
      // u ^ u is zero, so in this branch z is just the constant.
      z = 0x263D_0143 - (u ^ u);
    } else {
      z = 0x263D_0143 + (u >> (seed & 31));
    }
    int y = x + u;
    int q = v + (u + z ^ y * 379);
    int t = q ^ z + (u ^ Integer.bitCount(z));
    // The rotate and the subtraction (y - t) are computed first, and the difference is then XORed
    // with q.
    return q ^ Integer.rotateLeft(t ^ q * q, 18) - (y - t);
  }

  /**
   * Mixes one int through three conditional rounds, a data-dependent rotate and a second branch.
   * It then folds the result back with the input x and the lowest set bit of seed.
   */
  public int mixInt(int x) {
    int v = seed ^ x;
    int y = 0x263D_0194;
    int z = Integer.reverseBytes(v) ^ 0x263D_0194;
    for (int i = 0; i < 3; i++) {
      // y starts as the constant, so the first round shifts v by a fixed amount; later rounds use
      // whatever y the previous round left.
      if (v >> (y & 31) < 25) {
        y ^= z - y;
      } else {
        // Parses as (seed | v) ^ (v & 0xC5), because & binds tighter than ^.
        z ^= (seed | v) ^ v & 0xC5;
      }
    }
    int w = Integer.reverseBytes(y) ^ z;
    int shift = v & 31;
    int t = y ^ w - Integer.rotateRight(z, shift);
    int r;
    // Signed comparison with wrapping subtraction. Only this branch rewrites z, and that rewritten
    // z feeds q and the return value.
    if (v - t <= t) {
      r = t + (Integer.bitCount(z) ^ v);
      z = (z ^ Integer.reverseBytes(x)) - (v + x) * 423;
    } else {
      r = t ^ z >> shift;
    }
    int p = r ^ Integer.reverse(v);
    int q = z ^ Integer.lowestOneBit(seed) ^ p;
    int d = q - x;
    int e = v - (x ^ v);
    return Integer.rotateLeft(d + ((d + q) * 563 ^ (Integer.lowestOneBit(q) ^ e)), 8) + q ^ e;
  }

  /**
   * Returns one mixed int per input element, at most 32 of them; null or empty input gives an
   * empty array. State carries from element to element, so out[i] depends on every element before
   * it.
   */
  public int[] mixIntArray(int[] input) {
    int state = seed;
    int y = 0x263D_0421;
    int z = Integer.bitCount(state) ^ 0x263D_0421;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = input[i];
      int k = y - state - (state >> (state & 31));
      for (int j = 0; j < 1; j++) {
        // 2z equals z modulo 2^32 only when z is 0, so this branch runs only while z is zero.
        if (z + z == z) {
          state ^= state + z;
        } else {
          z = (z + k) * 289;
        }
      }
      int t = state - (k * k - (Integer.highestOneBit(v) ^ k));
      int u = t - (k + t + (k + v));
      // The new state mixes in the current element through u, which links each output to all
      // earlier inputs.
      state = u - ((seed ^ u) + Integer.rotateRight(z, z & 31));
      y = state + state + (v + state);
      out[i] = Integer.rotateLeft(y, 24) + z ^ state;
    }
    return out;
  }

  /**
   * Combines two ints into a long. Two derived positive values are reduced by Euclid's algorithm,
   * and the gcd is XORed with further mixed bits.
   */
  public long mixIntPair(int x, int y) {
    int z = x ^ y ^ seed;
    int a = 0x263D_01FA;
    int b = Integer.reverseBytes(z) ^ 0x263D_01FA;
    for (int i = 2; i > 0; i--) {
      if (Integer.rotateRight(z, seed & 31) == 21) {
        a -= (b + x) * 853 - (b + a);
      } else {
        b ^= z ^ b ^ Integer.rotateRight(a, z & 31);
      }
    }
    int c = a ^ (b ^ a ^ (a + z) * 719);
    int d = z ^ Integer.rotateLeft(z, c & 31) + ((b | x) ^ b & 0x56);
    int e = d - (((d | b) ^ d & 0x213) - seed * b);
    // Math.abs is taken on the long value, so Integer.MIN_VALUE becomes 2147483648 instead of
    // staying negative. The +1 makes mod and factor at least 1, so the gcd loop ends with a value
    // of at least 1. For example, mod 12 and factor 18 step through (18,12), (12,6), (6,0) and
    // give 6.
    long mod = Math.abs((long) x) + (e & 0xFF) + 1L;
    long factor = Math.abs((long) y) + (c & 0xFF) + 1L;
    // Euclid's algorithm on the two derived values
    while (factor != 0L) {
      long tmp = mod % factor;
      mod = factor;
      factor = tmp;
    }
    // The int on the right is sign-extended to long before the XOR, so a negative mix sets all of
    // the high 32 bits.
    return mod ^ (e ^ Integer.rotateLeft(c, 1) - b);
  }

  /**
   * Multiplies each value, at most 32 of them, by a seeded factor and divides by a seeded divisor.
   */
  public double[] scaleDoubles(double[] values) {
    int state = seed;
    int y = 0x263D_02F8;
    int z = Integer.reverse(state) ^ 0x263D_02F8;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      // Only the low 32 bits of the IEEE bit pattern reach the mixing state.
      int bits = (int) Double.doubleToLongBits(values[i]);
      for (int j = 3; j > 0; j--) {
        y -= Integer.lowestOneBit(state) ^ y;
        state -= y - state;
      }
      z += (state + bits) * 595 + (state + y);
      int m = z | bits;
      Integer.rotateRight(state, state & 31);
      y = (z & 0xA3 ^ m) - y * state + ((bits + z) * 773 - (z + z) * 995);
      state = z & 0x1A2 ^ m;
      // The multiplier is between 1 and 128 and the divisor is at least 1, so each output keeps
      // its input's sign. Zero stays zero, NaN stays NaN and infinities stay infinite. For
      // example, a masked value of 3 with z = 0 gives values[i] * 4 / 1.
      out[i] = values[i] * (((Integer.rotateLeft(y, 15) - z ^ state) & 0x7F) + 1.0) / (Math.abs((double) z) + 1.0);
    }
    return out;
  }

  /**
   * Returns running totals: each step subtracts a mixed 64-bit value from acc, and out[i] is the
   * total after i + 1 elements. Arithmetic on acc wraps on overflow.
   */
  public long[] accumulateLongs(int[] values) {
    int state = seed;
    int y = 0x263D_0286;
    int z = Integer.reverse(state) ^ 0x263D_0286;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[limit];
    long acc = 0;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int k = z + (y + state) ^ ((state | state) ^ state & 0x160) - (y >>> (y & 31));
      for (int j = 0; j < 3; j++) {
        state += ((state | state) ^ state & 0x394) - Integer.rotateLeft(k, seed & 31);
      }
      y -= state ^ k;
      z = k - ((k + y) * 355 + (state - (k + v + ((k | v) ^ k & 0x276)) - k));
      for (int j = 4; j > 0; j--) {
        state = (Integer.reverseBytes(v) ^ y) - (z >>> (z & 31));
        y += state + state;
      }
      // Parses as (y & 0xFFFFFFFFL) ^ ((long) mix << 32): y's bits fill the low half and the mixed
      // int fills the high half.
      acc -= y & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(y, 15) - z ^ state) << 32;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Walks the first 64 characters from last to first and cuts the reversed text into chunks
   * wherever a seeded bit is zero. Joining the chunks gives those characters in reverse order; for
   * example, "abc" with a cut after the first character gives ["c", "ba"]. Null or empty input
   * gives an empty array.
   */
  public String[] splitReversedChunks(String input) {
    int state = seed;
    int y = 0x263D_01E2;
    int z = Integer.bitCount(state) ^ 0x263D_01E2;
    String value = input == null ? "" : input;
    int limit = Math.min(value.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = value.charAt(limit - 1 - i);
      int t = z ^ y * z;
      y += (y | y) ^ y & 0xE9;
      z = t - (t ^ ch);
      for (int j = 0; j < 1; j++) {
        // The inner loop runs once, so exactly one of these updates happens per character.
        if ((seed ^ state) == z) {
          z ^= Integer.rotateRight(y, y & 31);
        } else {
          // y ^ y is zero, so y becomes z * state.
          y = (y ^ y) + z * state;
        }
      }
      state += (state + y) * 571;
      chunk.append(ch);
      // Bit 1 of the mix decides the cut; the current character stays at the end of the finished
      // chunk.
      if (((Integer.rotateLeft(y, 17) - z ^ state) & 2) == 0) {
        parts.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    // Whatever follows the last cut is kept as a final chunk, so no character is dropped.
    if (chunk.length() > 0) {
      parts.add(chunk.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Same reversed chunking as splitReversedChunks, but with a different state update and cut test;
   * it returns a List.
   */
  public List<String> splitCharRuns(String input) {
    int state = seed;
    int m = 0x263D_02DB ^ Integer.bitCount(state);
    String value = input == null ? "" : input;
    int limit = Math.min(value.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = value.charAt(limit - 1 - i);
      int t = m ^ ch ^ Integer.rotateRight(state, ch & 31);
      int d = state - seed;
      int y = t ^ (d + t) * 847 + (d - d);
      int w = d - (Integer.rotateRight(y, d & 31) ^ y + ch);
      state = state + ((y | state) ^ y & 0x210) ^ (y + w) * 117;
      m = w ^ (Integer.reverse(state) ^ w) + (Integer.lowestOneBit(y) ^ y);
      // The low two bits pick one of the four updates below, so each character applies exactly one
      // of them.
      int op = (Integer.highestOneBit(state) ^ y) & 3;
      switch (op) {
        case 0:
          y -= state - y;
          break;
        case 1:
          state -= state ^ m;
          break;
        case 2:
          m += y >> (y & 31);
          break;
        default:
          state += Integer.rotateRight(state, state & 31) + (m + state);
          break;
      }
      chunk.append(ch);
      // Bit 2 of the mix decides where a chunk ends.
      if (((Integer.rotateLeft(y, 15) ^ state ^ m) & 4) == 0) {
        parts.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) {
      parts.add(chunk.toString());
    }
    return parts;
  }

  /**
   * Mixes each of up to 32 elements into a new value and returns those mixed values sorted. It
   * does not return the original inputs reordered.
   */
  public int[] sortIntArray(int[] input, boolean descending) {
    int state = seed;
    int y = 0x263D_028E;
    int z = Integer.reverse(state) ^ 0x263D_028E;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = input[i];
      z = z ^ (seed + z) * 731 + y * z ^ v;
      y -= (v | y) ^ y & 0x395;
      for (int j = 4; j > 0; j--) {
        int mix = y ^ state - state + ((z | y) ^ z & 0x175);
        y = mix ^ z * z + (mix << (z & 31));
      }
      // out[i] depends on the element and on y and z carried over from earlier elements.
      out[i] = Integer.rotateLeft(y, 8) - z ^ state;
    }
    // selection sort of the mixed values
    for (int i = 0; i < limit; i++) {
      int best = i;
      for (int j = i + 1; j < limit; j++) {
        // The comparison is strict, so among equal values the first one found stays selected. Each
        // of the limit passes does one swap, which may swap a slot with itself.
        boolean better = descending ? out[j] > out[best] : out[j] < out[best];
        if (better) {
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
   * Reads up to 32 elements from last to first and places v ^ z, not the raw value, into one of
   * ten buckets. The LinkedHashMap keeps buckets in the order they were first used, and each list
   * keeps the order in which its values were added.
   */
  public Map<Integer, List<Integer>> groupByBucket(int[] input) {
    int state = seed;
    int y = 0x263D_01CE;
    int z = Integer.reverse(state) ^ 0x263D_01CE;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      int v = input[limit - 1 - i];
      for (int j = 3; j > 0; j--) {
        y -= (y | v) ^ y & 0x115;
        z ^= Integer.reverse(z) ^ z;
      }
      for (int j = 0; j < 4; j++) {
        // When j is 0 this compares 0 >= 0, so the first pass always takes this branch.
        if (z * j >= j) {
          z ^= (state << (state & 31)) + Integer.rotateLeft(z, v & 31);
        } else {
          y -= y - y;
        }
      }
      int t = z + (z >> (seed & 31));
      int u = y + (Integer.reverse(v) ^ state ^ (state + y) * 545);
      y = u & 0x156 ^ (u | v) ^ (u + state) * 771;
      z = (t + seed) * 535;
      // Clearing the sign bit makes the remainder non-negative, so the bucket is in 0..9.
      int bucket = ((Integer.rotateLeft(y, 26) ^ state ^ z) & Integer.MAX_VALUE) % 10;
      List<Integer> list = out.get(bucket);
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ z);
    }
    return out;
  }

  /**
   * Counts tokens under keys made of the trimmed token plus a hex suffix from the mix, so one
   * token can be counted under several keys. The counts add up to the number of tokens read, at
   * most 32.
   */
  public Map<String, Integer> countTrimmedTokens(String[] input) {
    int z = seed;
    int y = 0x263D_03CC;
    int c = Integer.bitCount(z) ^ 0x263D_03CC;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String token = input[i];
      // A null token hashes as 0 and is keyed as the empty string plus a suffix.
      int hash = token == null ? 0 : token.hashCode();
      // c - c is zero, so k equals c.
      int k = c ^ c - c;
      Integer.rotateRight(k, hash & 31);
      for (int j = 0; j < 4; j++) {
        z += y;
      }
      int t;
      if (y << (k & 31) > 12) {
        t = k + (y ^ y);
        z -= z * y - (z - seed);
      } else {
        t = k + (Integer.rotateLeft(z, z & 31) - (Integer.reverse(y) ^ y));
      }
      y ^= z ^ Integer.lowestOneBit(y);
      z = Integer.highestOneBit(t) ^ y;
      c = t + (hash + z);
      // The masked value is in 0..31, so the suffix is one or two hex digits, from "0" to "1f".
      String key = (input[i] == null ? "" : input[i].trim())
        + Integer.toHexString((Integer.rotateLeft(y, 29) ^ z ^ c) & 31);
      counts.put(key, counts.getOrDefault(key, 0) + 1);
    }
    return counts;
  }

  /**
   * Scatters up to 64 characters into 8 buckets. Each character adds a weight of 1 to 4 taken from
   * c, so the total is between the number of characters read and four times that number.
   */
  public int[] charBucketCounts8(String input) {
    int x = seed;
    int z = 0x263D_0089;
    int c = Integer.bitCount(x) ^ 0x263D_0089;
    String value = input == null ? "" : input;
    int limit = Math.min(value.length(), 64);
    int[] counts = new int[8];
    for (int i = 0; i < limit; i++) {
      char ch = value.charAt(i);
      x ^= c - z;
      for (int j = 0; j < 4; j++) {
        // The ternary chooses between the two terms; in the second, & and then ^ apply before the
        // outer ^.
        x -= Integer.rotateRight(c, j & 31) < z ? c - x : (c | j) ^ c & 0x90 ^ z - x;
      }
      c = c - (Integer.rotateRight(c, c & 31) ^ x - seed) ^ ch + z;
      z += (z + c) * 349;
      for (int k = 4; k > 0; k--) {
        if (((x | c) ^ x & 0x13C) > z) {
          x = Integer.bitCount(seed) ^ c;
        } else {
          z += c << (x & 31) ^ x + z;
        }
      }
      // The sign bit is masked off so that % 8 gives an index in 0..7.
      int h = (Integer.rotateLeft(z, 1) + c ^ x) & Integer.MAX_VALUE;
      int bucket = h % 8;
      counts[bucket] += (c & 3) + 1;
    }
    return counts;
  }

  /**
   * Same weighted bucketing as charBucketCounts8 with 9 buckets and a shorter mixing chain per
   * character.
   */
  public int[] charBucketCounts9(String input) {
    int x = seed;
    int z = 0x263D_024F;
    int c = Integer.reverse(x) ^ 0x263D_024F;
    String value = input == null ? "" : input;
    int limit = Math.min(value.length(), 64);
    int[] counts = new int[9];
    for (int i = 0; i < limit; i++) {
      char ch = value.charAt(i);
      for (int j = 2; j > 0; j--) {
        if (x * z > j) {
          x += z - x - (c + z) * 939;
        } else {
          x = x - seed ^ Integer.rotateRight(z, z & 31);
        }
      }
      int t = z ^ (Integer.lowestOneBit(c) ^ x);
      z = (t - (x + t ^ (seed ^ x)) ^ x * x) - ((ch | c) ^ c & 0x2EF);
      int h = ((Integer.rotateLeft(z, 2) ^ x ^ c) & Integer.MAX_VALUE) % 9;
      counts[h] += (c & 3) + 1;
    }
    return counts;
  }

  /**
   * Copies the map into a new LinkedHashMap, renaming each key to prefix + key + hex mix. A null
   * map gives an empty map, a null prefix counts as empty, and null keys or values become "null"
   * through String.valueOf. The state carries from entry to entry, so the suffixes depend on the
   * input map's iteration order. Two renamed keys that come out equal keep the later value.
   */
  public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
    int x = seed;
    int z = 0x263D_0260;
    int c = Integer.reverseBytes(x) ^ 0x263D_0260;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int t = z + (hash + c ^ c - seed);
      for (int i = 0; i < 2; i++) {
        if (Integer.rotateLeft(x, c & 31) != x) {
          x += x ^ t;
        } else {
          t -= t * i;
        }
      }
      // c ^ c is zero, so this subtracts reverseBytes(seed) ^ t from zero and XORs the result into
      // x.
      x ^= (c ^ c) - (Integer.reverseBytes(seed) ^ t);
      c = c * c ^ Integer.rotateRight(t, t & 31);
      z = t ^ (x << (seed & 31) ^ ((t | c) ^ t & 0x39D));
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(z, 31) - c ^ x), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Reversed chunking like splitReversedChunks, with a cut wherever the low two bits of the mix
   * are both zero.
   */
  public List<String> splitRunsAlt(String input) {
    int x = seed;
    int y = 0x263D_0158;
    int z = Integer.bitCount(x) ^ 0x263D_0158;
    String value = input == null ? "" : input;
    int limit = Math.min(value.length(), 64);
    List<String> blocks = new ArrayList<>();
    StringBuilder piece = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = value.charAt(limit - 1 - i);
      int dbl = x + x;
      for (int j = 0; j < 2; j++) {
        // Neither y nor dbl changes inside the loop, so the same term is added twice.
        z += (seed + y) * 289 + dbl;
      }
      z = (z | y) ^ y & 0x26C ^ Integer.rotateLeft(x, ch & 31);
      y -= x * z;
      x = x - z ^ z << (seed & 31);
      piece.append(ch);
      if (((Integer.rotateLeft(y, 1) + z ^ x) & 3) == 0) {
        blocks.add(piece.toString());
        piece = new StringBuilder();
      }
    }
    if (piece.length() > 0) {
      blocks.add(piece.toString());
    }
    return blocks;
  }

  /**
   * Renames keys in the same way as prefixMapKeysAlt, with its own state update; the null-map,
   * null-prefix and "null" rules are the same.
   */
  public Map<String, String> prefixMapKeysTail(Map<String, String> input, String prefix) {
    int x = seed;
    int y = 0x263D_0448;
    int z = Integer.reverse(x) ^ 0x263D_0448;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int t = x * x ^ x - y;
      int rot = Integer.rotateLeft(z, z & 31);
      // Doubles y on every entry, before the three mixing rounds.
      y += y;
      for (int j = 0; j < 3; j++) {
        int u = y - ((rot >> (hash & 31)) - (t ^ y));
        y = u + (t + j ^ ((u | rot) ^ u & 0x3F));
      }
      x = t + (y >>> (seed & 31));
      z = rot ^ (y + y) * 647 + (rot >>> (hash & 31));
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(y, 31) - z ^ x), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Counts trimmed tokens under suffixed keys, like countTrimmedTokens. Here x and y are updated
   * only from each other, so the suffix sequence depends only on seed and the token's position,
   * not on token text.
   */
  public Map<String, Integer> countTokenOccurrences(String[] input) {
    int x = seed;
    int y = Integer.bitCount(x) ^ 0x263D_0250;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String token = input[i];
      if (token != null) {
        token.hashCode();
      }
      int t = x - y;
      y = t + (Integer.reverse(x) ^ t);
      int u = 0x263D_0250 + y + (Integer.bitCount(x) ^ y) + ((y | 0x263D_0250) ^ y & 0x227);
      x = u - (u + 0x263D_0250) * 153;
      String key = (input[i] == null ? "" : input[i].trim())
        + Integer.toHexString((Integer.rotateLeft(0x263D_0250, 9) ^ x ^ y) & 31);
      counts.put(key, counts.getOrDefault(key, 0) + 1);
    }
    return counts;
  }

  /**
   * Folds up to 32 longs, read from last to first, into one long. Empty or null input gives a
   * value that depends on seed alone.
   */
  public long foldLongsAlt(long[] input) {
    int x = seed;
    int y = 0x263D_034F;
    int z = Integer.bitCount(x) ^ 0x263D_034F;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < limit; i++) {
      int[] tmp = new int[4];
      long raw = input[limit - 1 - i];
      // XORing raw with raw >>> 32 and casting folds both 32-bit halves into one int.
      int hash = x ^ ((int) (raw ^ raw >>> 32) ^ x ^ z * z);
      int rot = Integer.rotateRight(z, hash & 31);
      x = hash - (rot - (hash >>> (seed & 31)));
      int t = y ^ Integer.reverseBytes(seed) ^ (y + x) * 145;
      tmp[0] = t ^ seed;
      tmp[1] = Integer.reverse(seed) ^ x;
      tmp[2] = x + x;
      tmp[3] = Integer.rotateLeft(z, x & 31);
      for (int j = 0; j < 4; j++) {
        t = (tmp[j] | x) ^ x & 0x3AB;
      }
      y = t - (Integer.highestOneBit(seed) ^ t);
    }
    // The mixed int fills the high 32 bits and y fills the low 32 bits.
    return (long) (Integer.rotateLeft(y, 9) - z ^ x) << 32 ^ y & 0xFFFFFFFFL;
  }

  /**
   * Reversed chunking that cuts only when bits 1 and 2 of the mix are both zero.
   */
  public List<String> splitByMask(String input) {
    int x = seed;
    int y = 0x263D_0233;
    int z = Integer.reverse(x) ^ 0x263D_0233;
    String value = input == null ? "" : input;
    int limit = Math.min(value.length(), 64);
    List<String> blocks = new ArrayList<>();
    StringBuilder piece = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      int[] values = new int[2];
      int pos = limit - 1 - i;
      char ch = value.charAt(pos);
      y ^= (z + x) * 203;
      int t = z - ((x | z) ^ x & 0x2B1);
      x += (y << (x & 31)) - t * t;
      values[0] = x * ch;
      values[1] = Integer.rotateRight(t, y & 31);
      for (int j = 0; j < values.length; j++) {
        x += ((y | values[j]) ^ y & 0x1BF) + (values[j] + t);
      }
      z = y + ch - (x - ch);
      piece.append(ch);
      boolean cut = ((Integer.rotateLeft(y, 13) ^ x ^ z) & 6) == 0;
      if (cut) {
        blocks.add(piece.toString());
        piece = new StringBuilder();
      }
    }
    if (piece.length() > 0) {
      blocks.add(piece.toString());
    }
    return blocks;
  }

  /**
   * Mixes one int without loops over input: two masked XOR rounds on a, two reverse-and-shift
   * rounds on b, and a final rotate-and-add combine.
   */
  public int foldToInt(int x) {
    int[] mask = new int[2];
    int a = Integer.reverse(seed ^ x) ^ 0x263D_0462;
    int b = 0x263D_0462;
    int rot = Integer.rotateRight(0x263D_0462, seed & 31);
    mask[0] = a - x;
    mask[1] = a - 0x263D_0462;
    for (int i = 0; i < mask.length; i++) {
      a ^= mask[i] * 0x263D_0462;
    }
    for (int r = 2; r > 0; r--) {
      int t = b ^ Integer.reverse(b);
      b = t ^ (t >> (seed & 31)) - (rot - a);
    }
    int shift = a & 31;
    int c = b ^ a >>> shift;
    int d = rot + (x + c) * 435;
    int e = d + (d >> (seed & 31) ^ Integer.rotateLeft(d, shift));
    return Integer.rotateLeft(c, 27) ^ e ^ a;
  }

  /**
   * Folds up to 16 rows and up to 16 entries per row into one long. Null rows are skipped. Each
   * row's first 16 entries are read right to left.
   */
  public long foldIntMatrix(int[][] matrix) {
    int z = seed;
    int c = 0x263D_01B5;
    int y = Integer.reverse(z) ^ 0x263D_01B5;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][cols - 1 - j];
        Integer.rotateLeft((z & 0x2E9 ^ (seed | z)) + (y - v), y & 31);
        y += c - c;
        Integer.highestOneBit(v);
        // z is rebuilt from the element and c on every step, so history carries forward only
        // through y and c.
        z = Integer.reverseBytes(v) ^ c;
        int shift = c & 31;
        // Shift before mask: the selector is (z >> shift) & 3, in 0..3.
        switch (z >> shift & 3) {
          case 0:
            y += c + c;
            break;
          case 1:
            z += seed + y ^ c >>> shift;
            break;
          case 2:
            c ^= Integer.rotateRight(y, y & 31) - y * c;
            break;
          case 3:
            y += y * z + (y << shift);
            break;
          default:
            c = y - v;
            break;
        }
      }
    }
    // Packs the mix into the high half and c into the low half.
    return (long) (Integer.rotateLeft(c, 30) + y ^ z) << 32 ^ c & 0xFFFFFFFFL;
  }

  /**
   * Hashes up to 64 characters, last to first, starting from seedInput XOR seed, so callers can
   * vary the result without changing the field.
   */
  public int hashStringMix(String input, int seedInput) {
    int x = seedInput ^ seed;
    int y = 0x263D_02D6;
    int c = Integer.bitCount(x) ^ 0x263D_02D6;
    String value = input == null ? "" : input;
    int limit = Math.min(value.length(), 64);
    for (int i = 0; i < limit; i++) {
      int pos = limit - 1 - i;
      char ch = value.charAt(pos);
      int z = Integer.rotateRight(y, x & 31) ^ ((y | c) ^ y & 0xBC);
      int u = z - c * z;
      int w = u ^ ch;
      x = u + (Integer.highestOneBit(seed) ^ u ^ u);
      Integer.rotateLeft(x, ch & 31);
      Integer.bitCount(seed);
      for (int j = 0; j < 2; j++) {
        x ^= (x ^ w) + w * y;
      }
      y -= y + ch ^ (ch + w) * 53;
      c = Integer.bitCount(y) ^ w ^ y - seed;
    }
    return Integer.rotateLeft(y, 3) ^ x ^ c;
  }

  /**
   * Produces one byte per input byte, up to 32. Each output byte comes from the mixed state, which
   * takes in the byte through s and y, not from a direct XOR with key.
   */
  public byte[] xorBytes(byte[] data, int key) {
    int z = key ^ seed;
    int c = 0x263D_0165;
    int y = Integer.bitCount(z) ^ 0x263D_0165;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte b = data[i];
      int t = y ^ seed * y;
      int shift = c & 31;
      // A ternary on a rotated c; the second option parses as t ^ ((c * z) + (z >> shift)).
      int s = Integer.rotateLeft(c, shift) > 2 ? c + b : t ^ c * z + (z >> shift);
      y = c - seed - (s + b);
      for (int j = 0; j < 3; j++) {
        if (y - seed >= z) {
          y -= y >> shift;
        } else {
          y += Integer.rotateRight(z, z & 31);
        }
      }
      c -= y >> shift ^ (z + z) * 521;
      // The cast keeps only the low 8 bits of the mix.
      out[i] = (byte) (Integer.rotateLeft(c, 3) + y ^ z);
    }
    return out;
  }

  public int mixIntWithHelper(int x) {
    // A new IntMixer3 is built on each call, and its mixInt result is XORed with seed before the
    // local mixing.
    int v = new IntMixer3().mixInt(x) ^ seed;
    int z = Integer.reverseBytes(v) ^ 0x263D_0292;
    // v ^ v is zero, so c depends only on seed and the constant.
    int c = 0x263D_0292 + ((v ^ v) - (0x263D_0292 + seed) * 73);
    int d = c ^ c + c;
    int y = z - Integer.rotateRight(v, seed & 31);
    int w = d + (((z | v) ^ z & 0x345) + ((z | d) ^ z & 0x236)) ^ v * y;
    for (int i = 0; i < 1; i++) {
      w = y - seed;
      y *= seed;
    }
    for (int i = 0; i < 2; i++) {
      int t = w - v - (v + w) * 101;
      y = t + (t << (v & 31));
    }
    return v ^ Integer.rotateLeft(w, 26) + y;
  }

  /**
   * Hashes up to 64 characters in forward order, starting from seedInput XOR seed. Each character
   * either updates z or scales x, depending on a shifted comparison.
   */
  public int hashStringWithSeed(String input, int seedInput) {
    int x = seedInput ^ seed;
    int z = 0x263D_0465;
    int y = Integer.reverseBytes(x) ^ 0x263D_0465;
    String value = input == null ? "" : input;
    int limit = Math.min(value.length(), 64);
    for (int i = 0; i < limit; i++) {
      char ch = value.charAt(i);
      if (z << (y & 31) > x) {
        z ^= Integer.highestOneBit(x) ^ y ^ (x + ch) * 857;
        Integer.bitCount(y);
      } else {
        x -= (y + x) * 11;
      }
      y = (z | x) ^ z & 0x24E;
      x = (x + y) * 117 - (Integer.bitCount(ch) ^ y);
      z = ((seed | z) ^ z & 0x3E0) - (z ^ x);
    }
    return Integer.rotateLeft(z, 23) ^ x ^ y;
  }

  /**
   * Reversed chunking whose state runs three rounds per character, with a cut when bit 2 of the
   * mix is zero.
   */
  public String[] splitReversedChunksMixed(String input) {
    int state = seed;
    int y = 0x263D_03F2;
    int z = Integer.bitCount(state) ^ 0x263D_03F2;
    String value = input == null ? "" : input;
    int limit = Math.min(value.length(), 64);
    List<String> parts = new ArrayList<>();
    StringBuilder chunk = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = value.charAt(limit - 1 - i);
      int t = y ^ z * z;
      z ^= Integer.rotateLeft(state, z & 31);
      for (int j = 0; j < 3; j++) {
        state -= z - ch ^ (t + z) * 49;
        t = z - t - Integer.rotateLeft(state, z & 31);
      }
      int p = z * t;
      int q = state ^ (Integer.rotateRight(z, t & 31) ^ p);
      // Taken only when t equals 2 * ch under int arithmetic.
      if (t - ch == ch) {
        y = (seed + q) * 649;
        z += Integer.reverse(z) ^ z;
      } else {
        y = t + (p - (z ^ ch));
      }
      state = q + ((q + z) * 211 + (Integer.lowestOneBit(ch) ^ y));
      chunk.append(ch);
      if (((Integer.rotateLeft(y, 8) ^ state ^ z) & 4) == 0) {
        parts.add(chunk.toString());
        chunk = new StringBuilder();
      }
    }
    if (chunk.length() > 0) {
      parts.add(chunk.toString());
    }
    return parts.toArray(new String[parts.size()]);
  }

  /**
   * Generates min(count, 64) longs; zero or negative count gives an empty list. pos runs from
   * limit - 1 down to 0, so the first long uses the highest position.
   */
  public List<Long> expandToLongs(int count) {
    int v = seed ^ count;
    int y = 0x263D_044B;
    int z = Integer.bitCount(v) ^ 0x263D_044B;
    List<Long> out = new ArrayList<>();
    int limit = Math.min(64, Math.max(0, count));
    for (int i = 0; i < limit; i++) {
      int pos = limit - 1 - i;
      // Integer.lowestOneBit(0) is 0, so the last entry, with pos 0, adds no position bit here.
      z += (Integer.lowestOneBit(pos) ^ z) - (v + (y ^ z ^ ((y | y) ^ y & 0x37F))) * y;
      v = Integer.rotateLeft(y, pos & 31);
      for (int r = 4; r > 0; r--) {
        if (Integer.rotateRight(v, y & 31) == y) {
          y -= v + v;
        } else {
          v ^= y ^ r;
        }
      }
      for (int j = 0; j < 4; j++) {
        int t = z ^ y + pos;
        z = t ^ Integer.rotateRight(t, t & 31) + (y + v) * 227;
      }
      y = z - pos + (v - pos);
      // High half from the mixed int, low half from y.
      out.add((long) (Integer.rotateLeft(y, 2) + z ^ v) << 32 ^ y & 0xFFFFFFFFL);
    }
    return out;
  }

  /**
   * Folds up to 32 longs in order, each step taking one of two branches chosen by a threshold test
   * on a mix of seed.
   */
  public long foldLongsBranching(long[] input) {
    int x = seed;
    int y = 0x263D_0303;
    int z = Integer.reverse(x) ^ 0x263D_0303;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < limit; i++) {
      long raw = input[i];
      int hash = (int) (raw ^ raw >>> 32);
      int t = x + (y ^ z ^ (seed + z) * 883);
      int rot = Integer.rotateRight(y, z & 31);
      int u = z ^ (rot ^ z * seed);
      int left;
      int mask;
      // Signed test on the mixed value; each branch sets left and mask differently before w
      // combines them.
      if ((Integer.reverseBytes(seed) ^ t) >= 20) {
        y ^= (y + u) * 115 + y * y;
        left = t | hash;
        mask = t & 0x38C;
      } else {
        t = u - hash;
        left = y | u;
        mask = y & 0x1F6;
      }
      int w = t - (left ^ mask);
      z = u - ((w ^ u) + (w + hash));
      y ^= w ^ Integer.lowestOneBit(y) ^ z - hash;
      x = y - hash ^ Integer.rotateRight(y, seed & 31);
    }
    return (long) (Integer.rotateLeft(y, 3) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL;
  }

  /**
   * Mixes one int through four shift-and-subtract rounds on z, then a branch chosen by z * z, with
   * wrapping multiplication.
   */
  public int mixIntShifted(int x) {
    int v = seed ^ x;
    int y = 0x263D_0321;
    int z = Integer.bitCount(v) ^ 0x263D_0321;
    for (int r = 4; r > 0; r--) {
      z = (z ^ v << (z & 31)) - (v + r);
    }
    int t = v - (v + seed) * 773;
    int u;
    if (z * z <= 24) {
      // This branch also rewrites y; in the other branch y keeps the constant, which the final
      // rotate then uses.
      y = ((z | x) ^ z & 0xF0) + Integer.rotateRight(0x263D_0321, x & 31);
      u = t + ((y | y) ^ y & 0x21B);
    } else {
      u = (0x263D_0321 >>> (x & 31)) - (seed + 0x263D_0321);
    }
    int w = u - ((y >>> (seed & 31)) + (Integer.highestOneBit(u) ^ u));
    int e = z - ((w ^ y) + ((seed | w) ^ w & 0x2C4));
    return Integer.rotateLeft(y, 16) ^ w ^ e;
  }

  /**
   * Hashes up to 64 characters from last to first, starting from seedInput XOR seed.
   */
  public int hashStringReversed(String input, int seedInput) {
    int x = seedInput ^ seed;
    int y = 0x263D_02BA;
    int z = Integer.reverse(x) ^ 0x263D_02BA;
    String value = input == null ? "" : input;
    int limit = Math.min(value.length(), 64);
    for (int i = 0; i < limit; i++) {
      char ch = value.charAt(limit - 1 - i);
      int t = (x | y) ^ y & 0x80 ^ y * seed;
      int u = y ^ (Integer.reverseBytes(seed) ^ t);
      z = t * seed ^ z >> (u & 31);
      for (int j = 3; j > 0; j--) {
        // z - z is zero, so x becomes seed - z; repeating the loop gives the same value.
        x = z - z - (z - seed);
      }
      y = z ^ Integer.reverseBytes(ch);
    }
    return Integer.rotateLeft(y, 7) + z ^ x;
  }

  /**
   * Renames keys like prefixMapKeysAlt, with a 4-round then 3-round state update per entry, and
   * the same null and prefix rules.
   */
  public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
    int x = seed;
    int y = 0x263D_0123;
    int z = Integer.reverse(x) ^ 0x263D_0123;
    Map<String, String> out = new LinkedHashMap<>();
    if (input == null) {
      return out;
    }
    String pre = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int hash = key.hashCode();
      int t = z ^ x * y;
      for (int j = 0; j < 4; j++) {
        // Only an exact match with 30 changes x; any other value resets t to 2x.
        if (Integer.rotateRight(y, t & 31) == 30) {
          x -= seed + x ^ (t + t) * 35;
        } else {
          t = x + x;
        }
      }
      z = t + (y ^ x);
      y = y + z + (Integer.lowestOneBit(hash) ^ z);
      for (int j = 0; j < 3; j++) {
        z ^= (z ^ y) - ((seed | y) ^ y & 0x55);
      }
      x += y * y;
      out.put(pre + key + Integer.toHexString(Integer.rotateLeft(y, 15) ^ x ^ z), String.valueOf(entry.getValue()));
    }
    return out;
  }

  /**
   * Chunks the first 64 characters in forward order, so joining the chunks gives that prefix
   * unchanged. A cut happens when bit 0 of the mix is zero.
   */
  public List<String> splitForwardRuns(String input) {
    int x = seed;
    int y = 0x263D_03E8;
    int z = Integer.reverseBytes(x) ^ 0x263D_03E8;
    String value = input == null ? "" : input;
    int limit = Math.min(value.length(), 64);
    List<String> blocks = new ArrayList<>();
    StringBuilder piece = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = value.charAt(i);
      x -= Integer.bitCount(seed) ^ x;
      int t = y - (Integer.reverse(y) ^ y ^ (Integer.bitCount(x) ^ y));
      z ^= t + seed - (seed + t);
      for (int j = 2; j > 0; j--) {
        int u = t ^ ((t + x) * 907 ^ Integer.rotateLeft(z, t & 31));
        t = u - (x * z ^ (u ^ x));
      }
      y = t & 0x1D7 ^ (t | x);
      piece.append(ch);
      if (((Integer.rotateLeft(y, 29) - z ^ x) & 1) == 0) {
        blocks.add(piece.toString());
        piece = new StringBuilder();
      }
    }
    if (piece.length() > 0) {
      blocks.add(piece.toString());
    }
    return blocks;
  }

  /**
   * Maps each of the first 64 characters, last to first, to one output character, so the output
   * length equals the number of characters read.
   */
  public String encodeReversed(String input) {
    int x = seed;
    int y = Integer.reverse(x) ^ 0x263D_0190;
    String value = input == null ? "" : input;
    int limit = Math.min(value.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = value.charAt(limit - 1 - i);
      for (int j = 0; j < 3; j++) {
        if (((x | 0x263D_0190) ^ x & 0x374) == y) {
          y -= Integer.rotateRight(y, seed & 31) + Integer.rotateLeft(y, seed & 31);
        } else {
          x -= (0x263D_0190 + x) * 653;
        }
      }
      int shift = ch & 31;
      // The character's low 5 bits choose how far the constant is shifted into y.
      y += 0x263D_0190 << shift;
      x = Integer.rotateRight(y, shift) + (y - 0x263D_0190);
      // one printable character (32..95) per input character
      out.append((char) (((Integer.rotateLeft(0x263D_0190, 22) ^ x ^ y) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Weighted bucketing into 14 buckets. The weight of 1 to 4 comes from z's low bits, and the sign
   * bit is cleared before % 14.
   */
  public int[] charBucketCounts14(String input) {
    int x = seed;
    int y = 0x263D_043D;
    int z = Integer.reverseBytes(x) ^ 0x263D_043D;
    String value = input == null ? "" : input;
    int limit = Math.min(value.length(), 64);
    int[] counts = new int[14];
    for (int i = 0; i < limit; i++) {
      char ch = value.charAt(i);
      int t = x + x * z;
      int u = y + (z << (ch & 31));
      if ((ch + u) * 731 < t) {
        u -= z - t ^ (z ^ u);
        t += u + z;
      } else {
        z = Integer.rotateLeft(z, u & 31);
      }
      x = t - (Integer.lowestOneBit(u) ^ z ^ Integer.rotateRight(z, t & 31));
      y = u - (u - seed - (z - z));
      z ^= Integer.rotateLeft(y, y & 31);
      counts[((Integer.rotateLeft(y, 25) + z ^ x) & Integer.MAX_VALUE) % 14] += (z & 3) + 1;
    }
    return counts;
  }

  /**
   * Mixes one int through four conditional rounds and an equality check, then combines the shifted
   * v with the sum of z and v.
   */
  public int mixIntStepped(int x) {
    int v = seed ^ x;
    int z = 0x263D_01EB ^ Integer.reverseBytes(v);
    int c = 1283064790 + x;
    for (int i = 0; i < 4; i++) {
      if (z - i <= 16) {
        v -= Integer.bitCount(seed) ^ c;
      } else {
        z = c + v - (z + c) * 455;
      }
    }
    int shifted = v << (seed & 31);
    // Int multiplication wraps, so this equality depends on the low 32 bits only.
    if ((v + seed) * 127 == z) {
      v = v - (v - x) - (shifted - shifted);
    } else {
      z += (v | seed) ^ v & 0x9F;
    }
    int sum = z + v;
    return Integer.rotateLeft(shifted, 12) - sum ^ v;
  }

  /**
   * x enters only through bitCount(x ^ seed), which is 0..32, so for a fixed seed this method
   * returns at most 33 distinct values.
   */
  public int mixIntRotated(int x) {
    int z = Integer.bitCount(x ^ seed) ^ 0x263D_03F1;
    int rot = Integer.rotateRight(0x263D_03F1, z & 31);
    int y = Integer.reverse(0x263D_03F1) ^ z;
    for (int r = 2; r > 0; r--) {
      z = (z & 0x36C ^ (seed | z)) + ((rot | seed) ^ rot & 0x111);
      y ^= ((rot | r) ^ rot & 0x1C2) + Integer.rotateRight(rot, y & 31);
    }
    int sum = z + rot;
    return rot ^ Integer.rotateLeft(y - (rot - rot + sum) ^ sum * 15 + z * z, 24) + z;
  }

  /**
   * Folds up to 32 longs in order into one long, packing the mix into the high half and y into the
   * low half.
   */
  public long foldLongs(long[] input) {
    int x = seed;
    int y = 0x263D_01DB;
    int z = Integer.reverseBytes(x) ^ 0x263D_01DB;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < limit; i++) {
      long raw = input[i];
      int hash = (int) (raw ^ raw >>> 32);
      for (int j = 0; j < 2; j++) {
        y -= y >> (y & 31) ^ y * hash;
        z ^= z >> (x & 31);
      }
      x = (seed | y) ^ y & 0x325;
      int t = z ^ Integer.rotateRight(y, z & 31) + (z - seed);
      y = Integer.rotateRight(t, t & 31) - (y & 0x289 ^ (y | y));
      Integer.rotateLeft(x, x & 31);
      for (int j = 0; j < 3; j++) {
        x -= seed + y + ((x | x) ^ x & 0x1F5);
      }
      z = t ^ y >>> (seed & 31);
    }
    return (long) (Integer.rotateLeft(y, 12) + z ^ x) << 32 ^ y & 0xFFFFFFFFL;
  }

  /**
   * Mixes one int through two branches. The first test holds for any non-negative seed, including
   * the default 864927, so t is then the fixed value.
   */
  public int mixIntConditional(int x) {
    int v = seed ^ x;
    int y = 0x263D_033F;
    int z = Integer.reverse(v) ^ 0x263D_033F;
    int t;
    if (0x263D_033F - seed <= 0x263D_033F) {
      t = 1283065470;
    } else {
      t = v ^ seed * 0x263D_033F;
    }
    int u = t ^ (Integer.bitCount(t) ^ t ^ seed + t);
    if (Integer.rotateLeft(z, 31) >= u) {
      u += 0x263D_033F * u + (u + x);
      z += seed ^ z;
    } else {
      y = 0x263D_033F + ((Integer.highestOneBit(u) ^ 0x263D_033F) - (z + 0x263D_033F) * 831);
    }
    int w = z - (seed + u ^ u << (u & 31));
    return x * u ^ (w ^ u) ^ w ^ (u ^ Integer.rotateLeft(y, 2));
  }

  public String encodeReversedMixed(String input) {
    int x = seed;
    int y = 0x263D_01DC;
    int z = Integer.reverse(x) ^ 0x263D_01DC;
    String value = input == null ? "" : input;
    int limit = Math.min(value.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      char ch = value.charAt(limit - 1 - i);
      for (int j = 0; j < 2; j++) {
        y ^= (z + x) * 271 + Integer.rotateLeft(y, seed & 31);
        x -= y ^ j;
      }
      x ^= Integer.reverse(seed);
      int t = (y - Integer.rotateLeft(y, ch & 31) ^ ch) + ch * z;
      y = t + (t + t);
      // one printable character (32..95) per input character
      out.append((char) (((Integer.rotateLeft(y, 25) + z ^ x) & 0x3F) + 32));
    }
    return out.toString();
  }

  /**
   * Combines two ints: four rotate rounds on c, then two rounds where d and g feed each other.
   */
  public int combineInts(int x, int y) {
    int v = x ^ y ^ seed;
    int c = Integer.bitCount(v) ^ 0x263D_0238;
    int d = v + 0x263D_0238;
    int e = 0x263D_0238 ^ d * 0x263D_0238 + ((d | seed) ^ d & 0x1C4);
    int f = e ^ (Integer.rotateRight(d, seed & 31) ^ c - e);
    for (int r = 4; r > 0; r--) {
      c = Integer.rotateRight((c >> (d & 31)) + (c >>> (c & 31)), r & 31);
    }
    int g = f + (d + d);
    for (int j = 0; j < 2; j++) {
      d ^= g * seed;
      g -= (seed + d) * 213 ^ (c ^ d);
    }
    return d ^ Integer.rotateLeft(g, 3) + c;
  }

  /**
   * Combines two ints through one branch on f - e <= x, with wrapping subtraction.
   */
  public int combineIntsAlt(int x, int y) {
    int v = y ^ x ^ seed;
    int c = Integer.reverseBytes(v) ^ 0x263D_02C9;
    int d = (v ^ 0x263D_02C9) - ((0x263D_02C9 | c) ^ 0x41);
    int e = d << (c & 31);
    int f = 0x263D_02C9 - (d + x);
    int g;
    if (f - e <= x) {
      g = d - (e >>> (d & 31));
      f += e * g - (Integer.reverseBytes(seed) ^ e);
    } else {
      g = d ^ e + d;
    }
    // e - e is zero, so h equals e.
    int h = e ^ e - e;
    int k = h + (h >> (x & 31) ^ h - seed);
    return Integer.rotateLeft(f, 17) - k ^ g;
  }

  /**
   * Folds up to 32 longs, read from last to first, into one long. A branch on y + 1 >= t decides
   * whether x or y is adjusted.
   */
  public long foldLongsReversed(long[] input) {
    int x = seed;
    int y = 0x263D_040F;
    int z = Integer.reverseBytes(x) ^ 0x263D_040F;
    int limit = input == null ? 0 : Math.min(input.length, 32);
    for (int i = 0; i < limit; i++) {
      long raw = input[limit - 1 - i];
      int hash = (int) (raw ^ raw >>> 32);
      int t = z + (y * z ^ ((z | z) ^ z & 0xEE));
      y += x * y ^ x >>> (t & 31);
      if (y + 1 >= t) {
        x -= x - seed ^ (y ^ seed);
      } else {
        y += Integer.bitCount(x) ^ y;
      }
      int shift = y & 31;
      z = t + ((t << (x & 31)) + Integer.rotateRight(t, shift));
      int u = x + (hash * y + (z >> shift));
      x = u - (z - u + (u - y));
    }
    return (long) (Integer.rotateLeft(y, 26) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL;
  }

  /**
   * Weighted bucketing into 9 buckets. Each character runs three mixing rounds and then one of
   * four updates, chosen by two bits of the rotated z.
   */
  public int[] charBucketCounts9Alt(String input) {
    int x = seed;
    int y = 0x263D_01A3;
    int z = Integer.reverse(x) ^ 0x263D_01A3;
    String value = input == null ? "" : input;
    int limit = Math.min(value.length(), 64);
    int[] counts = new int[9];
    for (int i = 0; i < limit; i++) {
      char ch = value.charAt(i);
      for (int j = 0; j < 3; j++) {
        z -= y * ch;
        x -= (seed + x) * 389 ^ (y + z) * 993;
      }
      int shift = ch & 31;
      int t = y - ((z << shift) + (Integer.lowestOneBit(y) ^ x));
      // Masking with 3 gives 0..3, so default handles the value 3.
      switch (3 & Integer.rotateRight(z, seed & 31)) {
        case 0:
          t -= (t | ch) ^ t & 0x1D2 ^ z * ch;
          break;
        case 1:
          x = x & 0x3AF ^ (seed | x);
          break;
        case 2:
          x += (t ^ ch) + Integer.rotateRight(t, shift);
          break;
        default:
          t = ((t | z) ^ z & 0x3E) + (z << (seed & 31));
          break;
      }
      y = t + ((ch + x) * 539 ^ t * ch);
      z += x;
      counts[((Integer.rotateLeft(y, 18) + z ^ x) & Integer.MAX_VALUE) % 9] += (z & 3) + 1;
    }
    return counts;
  }
}
