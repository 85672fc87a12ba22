/*
 * Computes deterministic, seeded scrambles of ints, longs, strings, byte and double arrays, int
 * matrices and string maps. Every method starts a few int registers from the public seed field and
 * fixed constants, then walks a capped prefix of its input: 32 array elements or map-free items,
 * 64 characters, 16 by 16 matrix cells, or 64 steps. Each element is folded in with rotations,
 * shifts, bit reversals and wrapping multiplications, and the registers are then turned into ints,
 * packed longs, bucket counts, split strings, hex-suffixed map keys or scaled doubles. No method
 * assigns seed or keeps registers in fields. Apart from the call into HashMixer10, a result
 * therefore depends only on seed and the arguments, and the methods can be called in any order.
 * Null arrays, strings and maps are treated as empty.
 */
package app.hash4;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash91.HashMixer10;

/**
 * IntMixer runs seeded mixing rounds over ints, strings, arrays and maps.
 */
public final class IntMixer {
  /**
   * Starting value read by every method below; none of them write it, so changing it between calls
   * changes every later result, while repeated calls with the same seed and arguments repeat their
   * results.
   */
  public int seed = 308928;

  public final long salt;

  public IntMixer() {
    salt = 824878396L;
  }

  /**
   * Mixes up to 32 int inputs into a running sequence of long outputs.
   *
   * @param values array of int inputs
   * @return array of mixed long outputs
   */
  public long[] mixLongs(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 824879060;
    int key = bitCount ^ 0x312aa7d4;
    // A null array gives limit 0 and so an empty result array; longer arrays are cut to their
    // first 32 entries, so output length is min(length, 32).
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[limit];
    long running = 0L;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      // Additions bind tighter than XOR throughout this class, so expressions such as a - b ^ c
      // mean (a - b) ^ c; all int arithmetic wraps silently on overflow.
      int h = (key + state) * 969 + (acc + acc) * 837;
      int j = 3;
      do {
        int zero = state - state;
        acc = acc >> (this.seed & 0x1f) ^ zero;
        h += Integer.bitCount(acc) ^ h;
      } while (--j > 0);
      int t = h - this.seed;
      for (int q = 0; q < 2; q++) {
        t += (this.seed ^ acc) - (t ^ h);
      }
      // The input enters this method only through its highest set bit, so 5 and 6 (both 4) drive
      // the same step, 0 contributes 0, and any negative value contributes Integer.MIN_VALUE.
      key = h ^ (Integer.highestOneBit(v) ^ h) + (Integer.highestOneBit(v) ^ h);
      state = t - t * key;
      // Packs two ints into one long: the shifted int forms the upper 32 bits and acc &
      // 0xffffffffL forms the lower 32 without sign extension, e.g. acc = -1 gives
      // 0x00000000ffffffff instead of all ones, which would wipe out the upper half under XOR.
      running -= (long) (Integer.rotateLeft(acc, 15) - key ^ state) << 32 ^ acc & 0xffffffffL;
      // running is never reset, so each output is the previous one minus the new packed value, and
      // every entry depends on all earlier inputs as well as the current one.
      out[i] = running;
    }
    return out;
  }

  public int mixPair(int first, int second) {
    // Up to this point first and second enter symmetrically, but first is used on its own as a
    // rotation distance further down, so swapping the two arguments can change the result.
    int x = second ^ first ^ seed;
    int r = Integer.reverse(x) ^ 0x312aa687;
    // Rotation and shift distances are masked with 0x1f to the range 0 to 31, matching the five
    // bits Java uses for int shifts anyway.
    int t = r - (Integer.rotateLeft(824878727, r & 0x1f) - (x << (seed & 0x1f)));
    int u = 824878727 + Integer.rotateRight(t, 7);
    int acc = x ^ t + x + (seed + t) * 663;
    int w = t + (Integer.rotateLeft(u, first & 0x1f) + (t >> (u & 0x1f)));
    int carry = 2;
    do {
      acc += seed ^ w;
      w += Integer.reverseBytes(w) ^ w;
    } while (--carry > 0);
    int last = Integer.rotateLeft(u, acc & 0x1f) ^ w;
    // Parses as acc ^ (rotateLeft(u, 25) - last), since subtraction binds tighter than XOR.
    return acc ^ Integer.rotateLeft(u, 25) - last;
  }

  public long[] accumulateLongs(int[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 824878941;
    int key = bitCount ^ 0x312aa75d;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[limit];
    long running = 0L;
    for (int i = 0; i < limit; i++) {
      int v = values[i];
      int h = key + (acc ^ key);
      // Parses as (h | v) ^ (h & 0x231), because & binds tighter than ^; this is the only place
      // the input v meets h.
      state = state + (key - key) + ((h | v) ^ h & 0x231);
      int low = Integer.lowestOneBit(h) ^ acc;
      int diff = state - acc;
      int mixed = h - (low ^ diff);
      key = mixed + ((acc << (acc & 0x1f)) + (Integer.lowestOneBit(v) ^ mixed));
      int branch = (acc ^ acc) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            state ^= Integer.bitCount(state) ^ key;
          } else {
            acc ^= Integer.rotateRight(state, key & 0x1f) + ((key | state) ^ key & 0x12c);
          }
        } else {
          state += acc * acc + diff;
        }
      } else {
        acc -= key - acc;
      }
      // Same two-halves packing as in mixLongs, but the running total is increased rather than
      // decreased, so each entry is the sum of all packed values so far.
      running += (long) (Integer.rotateLeft(acc, 2) + key ^ state) << 32 ^ acc & 0xffffffffL;
      out[i] = running;
    }
    return out;
  }

  public int[] bucketStringChars(String input) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 824879182;
    int key = bitCount ^ 0x312aa84e;
    String str = input == null ? "" : input;
    // Only the first 64 characters count; a null string is read as empty and yields 13 zero
    // buckets.
    int limit = Math.min(str.length(), 64);
    // The returned counts always sum to between limit and 4 * limit, because each character adds 1
    // to 4 to exactly one bucket.
    int[] buckets = new int[13];
    for (int i = 0; i < limit; i++) {
      char c = str.charAt(i);
      int branch = state >>> (state & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            if (branch != 3) {
              Integer.bitCount(state);
            } else {
              state = key * acc;
            }
          }
        } else {
          acc ^= key - state + Integer.rotateRight(state, c & 0x1f);
        }
      } else {
        acc -= key + state ^ (acc ^ acc);
      }
      int shifted = state >>> (acc & 0x1f);
      int base = this.seed;
      key = shifted + (acc >> (base & 0x1f));
      if (((state | key) ^ state & 0x3c5) < state) {
        acc -= acc + acc;
      } else {
        state -= Integer.highestOneBit(base) ^ acc;
      }
      acc = acc + ((this.seed | key) ^ key & 0x1e7) + Integer.rotateLeft(key, key & 0x1f);
      state ^= this.seed * key;
      // Clearing the sign bit before the modulus keeps the index in 0 to 12, since Java's % keeps
      // the sign of a negative left operand; e.g. a mixed value of -7 becomes 2147483641, and
      // 2147483641 % 13 = 4. The amount added is (key & 3) + 1, so 1 to 4.
      buckets[((Integer.rotateLeft(acc, 24) + key ^ state) & 0x7fffffff) % 13] += (key & 3) + 1;
    }
    return buckets;
  }

  public int[] bucketReversedChars(String input) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 824878933;
    int key = reverse ^ 0x312aa755;
    String str = input == null ? "" : input;
    int l = Math.min(str.length(), 64);
    int[] c = new int[13];
    for (int i = 0; i < l; i++) {
      // Characters are read from the end of the 64-character prefix backwards, so for a
      // 70-character string index 63 comes first and index 0 last.
      acc ^= str.charAt(l - 1 - i) ^ acc ^ acc - key;
      for (int j = 0; j < 4; j++) {
        acc = (acc - (Integer.reverse(acc) ^ acc ^ acc * acc) | state) ^ state & 0x136;
      }
      int e = 4;
      state ^= (acc | acc) ^ acc & 0x183;
      key >>>= key & 0x1f;
      do {
        if (state - acc > e) {
          acc -= Integer.reverseBytes(acc) ^ acc;
        } else {
          key = ((state | key) ^ state & 0x29e) + ((key | acc) ^ acc & 0x135);
        }
      } while (--e > 0);
      // Same masking and 1 to 4 increment as the other bucket methods, over 13 buckets.
      c[((Integer.rotateLeft(acc, 2) - key ^ state) & 0x7fffffff) % 13] += (key & 3) + 1;
    }
    return c;
  }

  public int foldInt(int x) {
    int mix = seed ^ x;
    int h = Integer.bitCount(mix) ^ 0x312aa892;
    int t = h - (Integer.reverseBytes(h) ^ mix);
    // With wrapping arithmetic c - (t + c) equals -t for any c, so res is the negation of t, e.g.
    // t = 5 gives res = -5.
    int res = 824879250 - (t + 824879250);
    int masked = t - ((seed | t) ^ t & 0x29c);
    int acc = mix ^ (Integer.lowestOneBit(mix) ^ mix);
    int shift = x & 0x1f;
    for (int i = 0; i < 3; i++) {
      acc ^= seed * res;
    }
    int last = acc - ((acc >>> shift) + Integer.rotateRight(res, seed & 0x1f));
    // Parses as (rotateLeft(res, 22) + masked) ^ last.
    return Integer.rotateLeft(res, 22) + masked ^ last;
  }

  public long foldMatrix(int[][] matrix) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 824879192;
    int key = bitCount ^ 0x312aa858;
    // At most 16 rows and 16 columns per row are read; a null matrix leaves the registers at their
    // starting values, and the result is then the packing of those values.
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int i = 0; i < rows; i++) {
      int[] row = matrix[i];
      // Null rows are skipped rather than failing, and rows of differing length each use their own
      // length, capped at 16.
      if (row == null) continue;
      int cols = Math.min(row.length, 16);
      for (int j = 0; j < cols; j++) {
        int v = matrix[i][j];
        for (int k = 0; k < 2; k++) {
          state -= state - v - (state ^ v);
          key = this.seed * acc;
        }
        int h = state + (acc + acc) * 525;
        int base = this.seed;
        int t = acc ^ (key >> (h & 0x1f)) + (key >> (base & 0x1f));
        state = h + (key - v);
        acc = t - (t >> (base & 0x1f));
      }
    }
    // The upper 32 bits come from the combined registers and the lower 32 bits are acc itself,
    // zero-extended by the mask.
    return (long) (Integer.rotateLeft(acc, 20) - key ^ state) << 32 ^ acc & 0xffffffffL;
  }

  public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
    int state = this.seed;
    int reverse = Integer.reverse(state);
    int acc = 824879072;
    int key = reverse ^ 0x312aa7e0;
    Map<String, String> out = new LinkedHashMap<>();
    // A null map gives an empty map, not null; the result is always a new LinkedHashMap that
    // follows the input's iteration order.
    if (map == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      // String.valueOf turns a null key into the text "null", so hashCode below is never called on
      // null.
      String k = String.valueOf(e.getKey());
      int hc = k.hashCode();
      int h = state - key ^ ((key | hc) ^ key & 0x263);
      acc = Integer.rotateRight((acc ^ h) > 0 ? acc - (h - this.seed) : acc + (key - h - (acc + key) * 771), this.seed & 0x1f)
          - (key >>> (h & 0x1f));
      state = h - (acc - hc);
      // The new key is prefix + old key + hex of the mixed int; Integer.toHexString prints
      // negatives as eight unsigned digits (-1 gives "ffffffff") and small positives with fewer.
      // If two entries produce the same new key, the later put replaces the earlier one, so the
      // result can hold fewer entries than the input. Null values become "null".
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 12) ^ state ^ key), String.valueOf(e.getValue()));
    }
    return out;
  }

  public int mixInt(int v) {
    int z = v ^ seed;
    int r = Integer.reverse(z) ^ 0x312aa75e;
    int acc = r - ((Integer.reverse(r) ^ 0x312aa75e) - (Integer.reverseBytes(z) ^ 0x312aa75e));
    for (int i = 0; i < 3; i++) {
      acc -= (acc ^ z) - 1649757884;
      z += (seed ^ acc) + ((acc | 0x312aa75e) ^ acc & 0x2e7);
    }
    int t = 824878942 - (acc - seed + Integer.rotateLeft(acc, 30));
    // Evaluates as ((rotateLeft(t, 28) ^ ((t - z) + (z >>> (t & 0x1f)))) ^ acc, since + and - bind
    // tighter than ^.
    return Integer.rotateLeft(t, 28) ^ t - z + (z >>> (t & 0x1f)) ^ acc;
  }

  public String[] splitByHash(String s) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 824878728;
    int key = reverseBytes ^ 0x312aa688;
    String t = (s == null) ? "" : s;
    // Only the first 64 characters are split; characters beyond that are dropped from the result
    // entirely.
    int l = Math.min(t.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < l; i++) {
      char c = t.charAt(i);
      acc -= Integer.lowestOneBit(state) ^ state;
      for (int u1 = 0; u1 < 3; u1++) {
        if (state << (state & 0x1f) < key) {
          acc -= Integer.highestOneBit(state) ^ acc ^ this.seed * acc;
        } else {
          key -= this.seed + acc;
        }
      }
      state -= key << (state & 0x1f);
      key = key << (state & 0x1f) ^ (key ^ state);
      cur.append(c);
      // A piece ends after the current character whenever bit 2 of the mixed value is clear; the
      // character is always appended first, so no piece is ever empty.
      if (((Integer.rotateLeft(acc, 6) ^ state ^ key) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // The characters after the last cut form a final piece, so the pieces concatenated in order
    // always equal the processed prefix, and an empty input gives an empty array.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  public int lastMatchIndex(int[] arr, int target) {
    int z = seed ^ target;
    int reverseBytes = Integer.reverseBytes(z);
    int acc = 824879114;
    int key = reverseBytes ^ 0x312aa80a;
    // Only the first 32 entries are scanned; null or empty input returns -1.
    int l = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int k = 0; k < l; k++) {
      int v = arr[k];
      int h = acc - ((acc + acc) * 959 - seed * z);
      int t = ((h | key) ^ h & 0x13) - (h - z);
      int w = h + t ^ (t ^ Integer.reverseBytes(h));
      if (key * key == w) {
        acc = h ^ ((seed | key) ^ key & 0x199);
        int shift = w & 0x1f;
        w -= Integer.rotateRight(w, shift) + Integer.rotateRight(key, shift);
      } else {
        acc = h ^ w - seed;
      }
      z = w & 0xad ^ (w | acc) ^ key >>> (key & 0x1f);
      if ((Integer.rotateLeft(acc, 11) ^ z ^ key) == target) {
        // idx is overwritten on each hit rather than returned early, so the last matching position
        // wins; e.g. hits at 2 and 9 return 9.
        idx = k;
      }
    }
    return idx;
  }

  public int[] charHistogram8(String input) {
    int state = this.seed;
    int acc = Integer.reverse(state) ^ 0x312aa5e8;
    String str = input == null ? "" : input;
    int limit = Math.min(str.length(), 64);
    int[] buckets = new int[8];
    for (int i = 0; i < limit; i++) {
      int[] parts = new int[2];
      // Characters are read back to front within the 64-character prefix.
      char c = str.charAt(limit - 1 - i);
      parts[0] = 0x312aa5e8 ^ state;
      parts[1] = Integer.rotateRight(state, c & 0x1f);
      for (int j = 0; j < 2; j++) {
        acc = Integer.bitCount(parts[j]) ^ 0x312aa5e8;
      }
      int h = (state ^ (Integer.reverseBytes(824878568) ^ state)) + 944689968;
      state = (Integer.reverseBytes(c) ^ h) - (acc - h);
      int t = 519559920 + (state >>> 8);
      acc = t - (Integer.reverse(t) ^ state);
      // Eight buckets, so the masked value is taken modulo 8; e.g. a mixed value of -7 lands in
      // bucket 2147483641 % 8 = 1. Each character adds (acc & 3) + 1.
      buckets[((Integer.rotateLeft(824878568, 27) + acc ^ state) & 0x7fffffff) % 8] += (acc & 3) + 1;
    }
    return buckets;
  }

  public String[] splitOnParity(String input) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 824879159;
    int key = reverseBytes ^ 0x312aa837;
    String s = input == null ? "" : input;
    int limit = Math.min(s.length(), 64);
    List<String> out = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // Characters are taken in reverse, so the pieces hold the prefix back to front: for "abc"
      // the pieces joined together read "cba".
      char ch = s.charAt(limit - 1 - i);
      switch (Integer.rotateLeft(acc, key & 0x1f) & 0b11) {
        case 0: {
          state -= Integer.rotateRight(acc, state & 0x1f);
          break;
        }
        case 1:
          acc ^= Integer.bitCount(key) ^ acc;
          break;
        default:
          state >>>= this.seed & 0x1f;
      }
      int h = key + state + Integer.rotateRight(acc, state & 0x1f);
      state ^= (h + h) * 179;
      int t = h + ((key | ch) ^ key & 0xc7);
      int base = this.seed;
      key ^= ((key | base) ^ key & 0x2f8) - base * key;
      acc = t + t + t;
      cur.append(ch);
      // Cuts after the current character when the lowest bit of the mixed value is zero; as
      // characters are appended before the test, every piece has at least one character.
      if (((Integer.rotateLeft(acc, 10) - key ^ state) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing characters so none of the 64-character prefix is lost.
    if (cur.length() > 0) {
      out.add(cur.toString());
    }
    return out.toArray(new String[out.size()]);
  }

  public List<Long> longSequence(int steps) {
    // steps also feeds the starting value, so a call with 10 steps is not necessarily the first 10
    // entries of a call with 20.
    int z = seed ^ steps;
    int reverseBytes = Integer.reverseBytes(z);
    int acc = 824878986;
    int key = reverseBytes ^ 0x312aa78a;
    List<Long> out = new ArrayList<>();
    // The entry count is steps clamped to 0 to 64: a negative count gives an empty list and 100
    // gives 64 entries.
    int n = Math.min(64, Math.max(0, steps));
    for (int i = 0; i < n; i++) {
      int v1 = acc >> (z & 0x1f) ^ z << (key & 0x1f);
      z ^= key - z ^ (seed ^ key);
      if ((z + i) * 431 < key) {
        z += (v1 + key) * 385;
        v1 -= v1 ^ key;
      } else {
        key ^= z >> (i & 0x1f);
      }
      acc = v1 ^ Integer.bitCount(i);
      // Each entry is the rotated, combined registers in the upper half and acc zero-extended in
      // the lower half, boxed into the list.
      out.add((long) (Integer.rotateLeft(acc, 31) ^ z ^ key) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  public int scrambleInt(int v) {
    int z = this.seed ^ v;
    int reverse = Integer.reverse(z);
    int acc = 824878688;
    int lim = (reverse ^ 0x312aa660) - (this.seed ^ 0x312aa660);
    int i = 4;
    do {
      if ((z ^ z) >= lim) {
        z = z >>> (acc & 0x1f) ^ this.seed * z;
      } else {
        acc = lim + i;
      }
    } while (--i > 0);
    int base = this.seed;
    int h = acc ^ lim - base + Integer.rotateRight(lim, base & 0x1f);
    int sum = z + lim;
    int t = sum - (Integer.highestOneBit(v) ^ sum ^ this.seed * sum);
    int w = Integer.rotateLeft(lim, t & 0x1f) ^ lim + lim;
    // Parses as t ^ (rotateLeft(h, 31) + w).
    return t ^ Integer.rotateLeft(h, 31) + w;
  }

  public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
    int state = this.seed;
    int acc = Integer.reverse(state) ^ 0x312aa8e8;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    // A TreeMap keeps the remainders 0 to 12 as keys in ascending order; remainders that no
    // element reached are absent rather than mapped to empty lists.
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < limit; i++) {
      int[] loc = new int[2];
      // Elements are taken from the last of the first 32 back to the first, so within each list
      // the order is the reverse of the array order.
      int v = arr[limit - 1 - i];
      loc[0] = state + v;
      loc[1] = -27973744;
      for (int j = 0; j < 2; j++) {
        acc = Integer.highestOneBit(loc[j]) ^ state;
      }
      acc -= 824879336 + v ^ (Integer.highestOneBit(acc) ^ state);
      int h = state - state * acc;
      int t = Integer.rotateLeft(h, 8) + (h - acc);
      state = (Integer.highestOneBit(824879336) ^ 0x312aa8e8) + t;
      // Masking the sign bit keeps the remainder in 0 to 12 even when the mixed value is negative.
      int mod = ((Integer.rotateLeft(824879336, 13) + acc ^ state) & 0x7fffffff) % 13;
      List<Integer> lst = out.get(mod);
      if (lst == null) {
        lst = new ArrayList<>();
        out.put(mod, lst);
      }
      // The list stores v ^ acc, not v itself, so the original values can only be recovered with
      // the acc of that step.
      lst.add(v ^ acc);
    }
    return out;
  }

  public double[] scaleDoubles(double[] inputs) {
    int state = this.seed;
    int acc = 0x312aa91e ^ Integer.reverse(state);
    int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
    double[] result = new double[limit];
    for (int i = 0; i < limit; i++) {
      // Only the low 32 bits of the IEEE 754 bit pattern are kept; for 1.0 or 2.0 those bits are
      // all zero, so such inputs feed zero into the registers.
      int val = (int) Double.doubleToLongBits(inputs[i]);
      int x = state * val - (acc << (this.seed & 0x1f));
      if (x * val < state) {
        state -= (state | x) ^ state & 0x1bf;
        int shift = val & 0x1f;
        x += (state << shift) + (x >> shift);
      } else {
        state -= Integer.lowestOneBit(acc) ^ x ^ (state + state) * 933;
      }
      acc += (val + state) * 843;
      // Multiplies the input by a factor k in 1 to 128 and divides by |acc| + 1, which is at least
      // 1, so the sign of each input is kept and its magnitude grows by at most 128 times; e.g. k
      // = 5 and acc = -3 give input * 5 / 4. Casting to double before Math.abs keeps
      // Integer.MIN_VALUE positive, and NaN or infinite inputs stay NaN or infinite.
      result[i] = inputs[i] * (((Integer.rotateLeft(x, 19) - acc ^ state) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
    }
    return result;
  }

  public int mixString(String s, int seedExtra) {
    // seedExtra lets callers derive different hashes of the same string from one seed; only the
    // first 64 characters are read.
    int z = seedExtra ^ this.seed;
    int reverseBytes = Integer.reverseBytes(z);
    int acc = 824878933;
    int key = reverseBytes ^ 0x312aa755;
    String t = s == null ? "" : s;
    int l = Math.min(t.length(), 64);
    for (int i = 0; i < l; i++) {
      char ch = t.charAt(i);
      int shift = z & 0x1f;
      int branch = acc << shift & 3;
      if (branch != 0) {
        if (branch != 1) {
          z ^= (key >>> shift) + (z >> (this.seed & 0x1f));
        } else {
          z += (key | z) ^ key & 0x290;
        }
      } else {
        acc += z >> (ch & 0x1f);
      }
      int prod = acc * z;
      int h = (z + prod) * 427;
      int base = this.seed;
      int w = z ^ h - (z >>> (base & 0x1f));
      acc = w >> (prod * w & 0x1f);
      z = w + ((base + key) * 407 - (w ^ key));
      for (int j = 0; j < 2; j++) {
        acc += (z + acc) * 813;
      }
    }
    // Parses as (rotateLeft(acc, 11) + key) ^ z; an empty or null string returns this expression
    // on the starting registers.
    return Integer.rotateLeft(acc, 11) + key ^ z;
  }

  public int mixWithKeyMixer(int v) {
    // A new HashMixer10 is created on every call and its mixValue result, not v, is what gets
    // mixed with seed below.
    int mixed = new HashMixer10().mixValue(v);
    int z = seed ^ mixed;
    int r = Integer.reverse(z) ^ 0x312aa64f;
    int h = r + (r >>> (mixed & 0x1f));
    int acc = (h | h) ^ h & 0x1ad ^ 824878671 * z ^ (h >>> (h & 0x1f)) + z * h;
    int t = h ^ acc - seed;
    Integer.rotateRight(t, acc & 0x1f);
    for (int iter = 0; iter < 4; iter++) {
      acc += z ^ z;
    }
    int last = t ^ (Integer.bitCount(z) ^ t) + (acc << (t & 0x1f));
    return Integer.rotateLeft(acc, 6) ^ z ^ last;
  }

  public int[] charBuckets12(String t) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 824878501;
    int key = reverseBytes ^ 0x312aa5a5;
    String s = t == null ? "" : t;
    int limit = Math.min(s.length(), 64);
    int[] buckets = new int[12];
    for (int i = 0; i < limit; i++) {
      s.charAt(limit - 1 - i);
      int base = this.seed;
      state += key + base + (acc + key) * 351;
      int h = acc + ((key + base) * 141 - (acc + acc) * 197);
      key -= state ^ base;
      int w = h ^ base + h;
      for (int j = 0; j < 2; j++) {
        int rotated = Integer.rotateLeft(key, this.seed & 0x1f);
        state = rotated ^ ((rotated | j) ^ rotated & 0x355) + (rotated >> (rotated & 0x1f));
      }
      acc = w - (key ^ w ^ Integer.rotateLeft(key, key & 0x1f));
      // Twelve buckets, so the masked value is reduced modulo 12; e.g. -7 masks to 2147483641,
      // which lands in bucket 1. Each step adds (key & 3) + 1.
      buckets[((Integer.rotateLeft(acc, 7) - key ^ state) & 0x7fffffff) % 12] += (key & 3) + 1;
    }
    return buckets;
  }

  public int mixSmall(int v) {
    int t = v ^ seed;
    int acc = Integer.reverseBytes(t) ^ 0x312aa723;
    Integer.rotateRight(824878883, seed & 0x1f);
    Integer.rotateRight(824878883, acc & 0x1f);
    for (int n = 0; n < 3; n++) {
      acc ^= 0xaa9aaec9;
    }
    int x = 0x312aa723 ^ acc - 824878883;
    // Parses as t ^ (rotateLeft(x + (seed ^ x), 14) + (acc + acc)).
    return t ^ Integer.rotateLeft(x + (seed ^ x), 14) + (acc + acc);
  }

  public int[] charBuckets8(String t) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 824878566;
    int w = reverseBytes ^ 0x312aa5e6;
    String s = t == null ? "" : t;
    int limit = Math.min(s.length(), 64);
    int[] buckets = new int[8];
    for (int i = 0; i < limit; i++) {
      char c = s.charAt(i);
      w += Integer.reverse(acc) ^ w;
      int h = acc - ((w | c) ^ w & 0x2a4);
      acc = h - (h ^ w ^ state >> (this.seed & 0x1f)) + (Integer.lowestOneBit(state) ^ w);
      // w + w < w holds exactly when bit 30 of w is set: for w = 0x40000000 the sum wraps to
      // Integer.MIN_VALUE, for w = -1 it is -2, while w = Integer.MIN_VALUE sums to 0 and w = 0
      // stays 0, both taking the else branch.
      if (w + w < w) {
        state ^= (acc + acc) * 419 ^ (Integer.highestOneBit(state) ^ acc);
        acc ^= c + acc ^ (acc ^ w);
      } else {
        w = acc >> (this.seed & 0x1f);
      }
      // Eight buckets again, each character adding (w & 3) + 1, so the bucket total lies between
      // limit and 4 * limit.
      buckets[((Integer.rotateLeft(acc, 1) + w ^ state) & 0x7fffffff) % 8] += (w & 3) + 1;
    }
    return buckets;
  }

  public List<String> splitTokens(String u) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 824878837;
    int c = bitCount ^ 0x312aa6f5;
    String s = u == null ? "" : u;
    int limit = Math.min(s.length(), 64);
    List<String> tokens = new ArrayList<>();
    StringBuilder cur = new StringBuilder();
    for (int i = 0; i < limit; i++) {
      // Reads the 64-character prefix from its end, so the tokens hold the characters in reverse
      // order.
      char ch = s.charAt(limit - 1 - i);
      int h = (Integer.reverseBytes(acc) ^ state) - (state ^ state);
      state = Integer.rotateLeft(acc, this.seed & 0x1f) + ((h | c) ^ c & 0x309);
      c += acc + ch - c * acc;
      int branch = state * state & 3;
      if (branch != 0) {
        if (branch != 1) {
          int base = this.seed;
          c += ((state | base) ^ state & 0x39c) + base * state;
        } else {
          state = ((acc | ch) ^ acc & 0xd3) + (c << (this.seed & 0x1f));
        }
      } else {
        c -= (c >> (state & 0x1f)) + (this.seed ^ c);
      }
      int shift = c & 0x1f;
      acc += (acc << shift) - (state << shift);
      cur.append(ch);
      // Ends a token after the current character when the two lowest bits of the mixed value are
      // both zero.
      if (((Integer.rotateLeft(acc, 11) + c ^ state) & 0b11) == 0) {
        tokens.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) {
      tokens.add(cur.toString());
    }
    // Unlike the other split methods this returns the mutable ArrayList itself rather than an
    // array.
    return tokens;
  }

  public List<Long> longChain(int steps) {
    int v0 = seed ^ steps;
    int reverseBytes = Integer.reverseBytes(v0);
    int l = 824878635;
    int v1 = reverseBytes ^ 0x312aa62b;
    List<Long> chain = new ArrayList<>();
    // Clamps steps to 0 to 64 entries, the same way as longSequence.
    int n = Math.min(64, Math.max(0, steps));
    for (int i = 0; i < n; i++) {
      int h = v0 - ((l + i) * 531 - (v1 + l) * 87);
      l -= ((h | v1) ^ h & 0x17c) - (seed ^ v1);
      for (int j = 0; j < 2; j++) {
        if ((Integer.lowestOneBit(j) ^ l) > v1) {
          v1 += (Integer.reverseBytes(seed) ^ l) - Integer.rotateLeft(h, h & 0x1f);
        } else {
          v1 >>>= h & 0x1f;
        }
      }
      v0 = h * h + (l ^ h);
      v1 = v1 + (v1 - l - (v1 + h) * 835) >> (v0 & 0x1f) ^ (v0 ^ l);
      // Packs the combined registers into the upper half and l, zero-extended, into the lower
      // half.
      chain.add((long) (Integer.rotateLeft(l, 5) - v1 ^ v0) << 32 ^ l & 0xffffffffL);
    }
    return chain;
  }

  public long foldMatrixLong(int[][] matrix) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int mix = 824879083;
    int key = reverseBytes ^ 0x312aa7eb;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int r1 = 0; r1 < cols; r1++) {
        // Each row is read right to left within its first 16 cells: for a 20-entry row the indices
        // go 15, 14, and so on down to 0.
        int cell = matrix[r][cols - 1 - r1];
        int scale = key ^ Integer.highestOneBit(cell) ^ mix * mix;
        state -= mix * cell;
        if ((scale ^ mix) != 11) {
          mix ^= Integer.lowestOneBit(cell);
          state -= Integer.highestOneBit(cell) ^ state;
        } else {
          scale -= Integer.rotateRight(state, scale & 0x1f) + (cell ^ scale);
        }
        mix += scale << (mix & 0x1f) ^ state + mix;
        int base = this.seed;
        int t = scale - (scale ^ base);
        key = t ^ mix + t + (base + state);
      }
    }
    return (long) (Integer.rotateLeft(mix, 25) - key ^ state) << 32 ^ mix & 0xffffffffL;
  }

  public long foldMatrixWide(int[][] matrix) {
    int mix = this.seed;
    int reverseBytes = Integer.reverseBytes(mix);
    int state = 824879049;
    int key = reverseBytes ^ 0x312aa7c9;
    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = matrix[r];
      if (row == null) {
        continue;
      }
      int cols = Math.min(row.length, 16);
      for (int r1 = 0; r1 < cols; r1++) {
        // Unlike foldMatrixLong, cells are read left to right, and the roles of the seed-derived
        // and constant starting registers are swapped.
        int cell = matrix[r][r1];
        int shift = cell & 0x1f;
        key -= key * key + (mix << shift);
        int base = this.seed;
        int sum = mix + key;
        int h = state + (((mix | base) ^ mix & 0x37b) + sum);
        int t = h + (key << (h & 0x1f));
        if (key * cell >= key) {
          int d = key - sum;
          key = d - ((base | d) ^ d & 0x70);
        } else {
          t -= Integer.bitCount(mix) ^ mix ^ Integer.rotateRight(t, this.seed & 0x1f);
        }
        int w = t - (key ^ key ^ key * mix);
        state = w + ((mix >>> shift) + ((cell | w) ^ w & 0x9c));
      }
    }
    // The low half of the result is state, zero-extended, and the high half mixes state, key and
    // mix.
    return (long) (Integer.rotateLeft(state, 21) + key ^ mix) << 32 ^ state & 0xffffffffL;
  }

  public int[] transformInts(int[] src) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 824878867;
    int k = bitCount ^ 0x312aa713;
    // Output length is min(length, 32) and each output depends on all earlier inputs through the
    // carried registers.
    int limit = src == null ? 0 : Math.min(src.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = src[i];
      state += this.seed;
      for (int j = 0; j < 2; j++) {
        h += Integer.rotateRight(state, v & 0x1f);
        k = (k & 0x161 ^ (k | h)) + (k >>> (this.seed & 0x1f));
      }
      int t = h - (state ^ state);
      h = t & 0x284 ^ (t | t);
      int x = k ^ this.seed;
      int w;
      if (state - h != x) {
        w = x + ((x + state) * 625 ^ h + v);
        h = (state >>> (v & 0x1f)) + Integer.rotateRight(h, w & 0x1f);
      } else {
        w = x + ((state + v) * 937 + v * state);
      }
      k = w + (Integer.rotateLeft(state, h & 0x1f) ^ Integer.rotateLeft(state, this.seed & 0x1f));
      // Parses as (rotateLeft(h, 29) - k) ^ state.
      out[i] = Integer.rotateLeft(h, 29) - k ^ state;
    }
    return out;
  }

  public int findMatchIndex(int[] arr, int target) {
    int h = seed ^ target;
    int reverse = Integer.reverse(h);
    int acc = 824878454;
    int key = reverse ^ 0x312aa576;
    int limit = arr == null ? 0 : Math.min(arr.length, 32);
    int idx = -1;
    for (int i = 0; i < limit; i++) {
      int v = arr[i];
      int x = h - Integer.rotateRight(acc, h & 0x1f);
      for (int j = 0; j < 2; j++) {
        key ^= Integer.reverse(acc) ^ key;
      }
      int branch = Integer.rotateRight(acc, acc & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc = (key + x) * 543;
          } else {
            key += acc - key + ((seed | x) ^ x & 0x28e);
          }
        } else {
          key ^= Integer.highestOneBit(v) ^ x;
        }
      } else {
        x += x - v;
      }
      int t = key ^ key - x;
      key = t + (t - v - (x + acc));
      h = x - (key ^ acc);
      // A later match overwrites an earlier one, so the last matching index among the first 32 is
      // returned, or -1 when none matches.
      if ((Integer.rotateLeft(acc, 16) - key ^ h) == target) {
        idx = i;
      }
    }
    return idx;
  }

  public double[] normalizeDoubles(double[] input) {
    int state = this.seed;
    Integer.bitCount(state);
    int limit = input == null ? 0 : Math.min(input.length, 32);
    double[] out = new double[limit];
    int acc = 824878830;
    for (int i = 0; i < limit; i++) {
      // As in scaleDoubles, only the low 32 bits of each double's bit pattern enter the registers.
      int bits = (int) Double.doubleToLongBits(input[i]);
      int h = acc ^ Integer.lowestOneBit(state);
      int base = this.seed;
      int t = h + base;
      int doubled = state + state;
      acc = state * state - doubled;
      int branch = ((t | t) ^ t & 0x89) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            acc -= (base | state) ^ state & 0x178;
          } else {
            state ^= (t | state) ^ t & 0x37a;
          }
        } else {
          acc -= doubled + Integer.rotateRight(t, t & 0x1f);
        }
      } else {
        t -= Integer.bitCount(state) ^ t;
      }
      int val = t - (acc + bits) * 835;
      if (this.seed * state != val) {
        state = state + ((val ^ acc) - (bits ^ val)) ^ (val + acc) * 223;
      } else {
        val -= Integer.rotateRight(state, acc & 0x1f);
      }
      // Factor 1 to 128 over |val| + 1, computed in double, so the input's sign is kept and the
      // magnitude grows by at most 128 times.
      out[i] = input[i] * (((Integer.rotateLeft(acc, 15) - val ^ state) & 0x7f) + 1.0) / (Math.abs((double) val) + 1.0);
    }
    return out;
  }

  public Map<String, Integer> countStrings(String[] items) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int state0 = 824878815;
    int state1 = reverseBytes ^ 0x312aa6df;
    int limit = items == null
        ? 0
        : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int idx = 0; idx < limit; idx++) {
      String item = items[idx];
      // A null item is hashed as 0 here and trimmed to "" below, so it counts under the same base
      // as an empty or all-blank string.
      int tag = item == null
          ? 0
          : item.hashCode();
      int combined;
      if (((this.seed | state0) ^ state0 & 0x162) == 24) {
        combined = state1 + (Integer.bitCount(tag) ^ state1);
        state += combined - this.seed;
      } else {
        int shift = tag & 0x1f;
        combined = state1 ^ Integer.rotateLeft(state, shift) + (state << shift);
      }
      state1 = combined ^ (this.seed + state ^ state + combined);
      state ^= Integer.rotateLeft(state, state & 0x1f);
      state0 = (state0 + state1) * 73 + (state + state1) ^ ((state1 | state) ^ state1 & 0x19b ^ (state1 ^ state));
      // Keys are trimmed, so " a " and "a" share a base and differ only if their hex suffixes
      // differ.
      String base = item == null ? "" : item.trim();
      // Masking with 0x1f limits the suffix to 0 to 31, printed as "0" to "1f"; e.g. 26 appends
      // "1a", giving "apple1a" for the item "apple".
      int hv = (Integer.rotateLeft(state0, 2) - state1 ^ state) & 0x1f;
      String combinedKey = base + Integer.toHexString(hv);
      Integer prev = map.get(combinedKey);
      // Counts increase by one per occurrence, so the values always sum to the number of items
      // processed, at most 32.
      int next = prev == null ? 1 : prev + 1;
      map.put(combinedKey, next);
    }
    return map;
  }

  public int mixTwo(int a0, int b0) {
    // a0 is used again alone further down, so mixTwo(a, b) and mixTwo(b, a) can differ even though
    // this first XOR is symmetric.
    int x = b0 ^ a0 ^ this.seed;
    int reverseBytes = Integer.reverseBytes(x);
    int b1 = 824879052;
    int key = reverseBytes ^ 0x312aa7cc;
    int b2 = x ^ ((key | 0x312aa7cc) ^ key & 0x365) - ((x | x) ^ x & 0x395) ^ ((key | a0) ^ key & 0x3dc);
    int state = key + ((0x312aa7cc ^ b2) - (824879052 - b2));
    int i = 2;
    do {
      if (b1 + state == i) {
        b1 -= Integer.bitCount(state) ^ state;
      } else {
        state = Integer.highestOneBit(this.seed) ^ b1 ^ (Integer.lowestOneBit(b1) ^ b1);
      }
    } while (--i > 0);
    int base = this.seed;
    int w = state - (state + base);
    if (b1 - a0 < b2) {
      Integer.lowestOneBit(base);
      w -= Integer.highestOneBit(a0) ^ b2;
    }
    // Parses as (rotateLeft(w + w, 1) ^ b2) ^ w.
    return Integer.rotateLeft(w + w, 1) ^ b2 ^ w;
  }

  public Map<String, Integer> countTrimmedStrings(String[] items) {
    int a = this.seed;
    int bitCount = Integer.bitCount(a);
    int acc = 824878707;
    int b = bitCount ^ 0x312aa673;
    int limit = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> counts = new LinkedHashMap<>();
    for (int i = 0; i < limit; i++) {
      String item = items[i];
      int base = item == null ? 0 : item.hashCode();
      a += b - a + (a - a);
      b += acc + acc;
      int h = acc - (base + a ^ this.seed * b);
      int t = h - Integer.rotateLeft(h, b & 0x1f);
      for (int j = 0; j < 2; j++) {
        t -= Integer.rotateRight(b, a & 0x1f) + (b >>> (t & 0x1f));
      }
      acc = t - (t >>> (a & 0x1f) ^ (b + a) * 163);
      String base2 = items[i] == null ? "" : items[i].trim();
      // Key is the trimmed item plus one or two hex digits for a value 0 to 31; null items become
      // "" before the suffix.
      String key = base2 + Integer.toHexString((Integer.rotateLeft(acc, 21) + b ^ a) & 0x1f);
      Integer prev = counts.get(key);
      int c = 1;
      if (prev != null) {
        c = 1 + prev.intValue();
      }
      counts.put(key, c);
    }
    return counts;
  }

  public List<Long> longSequenceFold(int steps) {
    int t = seed ^ steps;
    int reverse = Integer.reverse(t);
    int acc = 824878751;
    int key = reverse ^ 0x312aa69f;
    List<Long> out = new ArrayList<>();
    // Entry count is steps clamped to 0 to 64.
    int n = Math.min(64, Math.max(0, steps));
    for (int i = 0; i < n; i++) {
      t += acc + key;
      // Counts l from 3 down to 0, four rounds, each XORing l into the key update so the rounds
      // differ.
      for (int l = 3; l >= 0; l--) {
        acc = Integer.rotateRight(key, i & 0x1f);
        key ^= (acc ^ l) + (Integer.reverse(seed) ^ t);
      }
      acc ^= key - acc;
      key ^= acc + acc + (t + acc);
      out.add((long) (Integer.rotateLeft(acc, 13) - key ^ t) << 32 ^ acc & 0xffffffffL);
    }
    return out;
  }

  public int[] sortInts(int[] arr, boolean descending) {
    int s = this.seed;
    int reverse = Integer.reverse(s);
    int h = 824878679;
    int key = reverse ^ 0x312aa657;
    int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int t = arr[i];
      s ^= key * h;
      key = (this.seed + h) * 893 + (h - t);
      if (Integer.rotateRight(h, 0) >= 0) {
        h = (s << (h & 0x1f)) - ((h | key) ^ key & 0x155);
      } else {
        s -= (this.seed + key) * 179 + Integer.rotateLeft(key, h & 0x1f);
      }
      for (int r = 0; r < 4; r++) {
        if ((Integer.bitCount(this.seed) ^ h) <= s) {
          key += Integer.reverseBytes(this.seed) ^ h;
        } else {
          key += key;
        }
      }
      // out holds derived values, not copies of arr, so the sort below orders those derived
      // values.
      out[i] = Integer.rotateLeft(h, 27) + key ^ s;
    }
    // insertion sort, descending when requested
    for (int i = 1; i < limit; i++) {
      int t = out[i];
      int j = i - 1;
      while (j >= 0 &&
          (descending ? out[j] < t : out[j] > t)) {
        out[j + 1] = out[j];
        j--;
      }
      out[j + 1] = t;
    }
    return out;
  }

  public Map<Integer, List<Integer>> groupByModulo5(int[] arr1) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int h = 824878785;
    int n = reverseBytes ^ 0x312aa6c1;
    int limit = arr1 == null ? 0 : Math.min(arr1.length, 32);
    // TreeMap keys are the remainders 0 to 4 in ascending order, and only remainders that occur
    // are present.
    Map<Integer, List<Integer>> groups = new TreeMap<>();
    for (int i = 0; i < limit; i++) {
      // Walks the first 32 elements from last to first, so each list is in reverse array order.
      int v = arr1[limit - 1 - i];
      n -= Integer.rotateLeft(n, h & 0x1f);
      int branch = Integer.rotateLeft(h, n & 0x1f) & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            n += n - h + (n + n);
          } else {
            n = h * this.seed;
          }
        } else {
          n = (Integer.bitCount(n) ^ state) - (this.seed + state);
        }
      } else {
        state ^= n << (this.seed & 0x1f) ^ n * state;
      }
      h = (n ^ n) + Integer.rotateLeft(state, v & 0x1f);
      // The sign bit is masked off before % 5 so the key stays in 0 to 4; e.g. -7 becomes
      // 2147483641, remainder 1.
      int mod = ((Integer.rotateLeft(h, 28) + n ^ state) & 0x7fffffff) % 5;
      List<Integer> bucketList = groups.get(mod);
      if (bucketList == null) {
        bucketList = new ArrayList<>();
        groups.put(mod, bucketList);
      }
      // Stores v ^ n, the input XORed with the register of that step, rather than the input
      // itself.
      bucketList.add(v ^ n);
    }
    return groups;
  }

  public int finalizeInt(int x) {
    int v = this.seed ^ x;
    int r = 0x312aa56f ^ Integer.reverse(v);
    int t = (Integer.reverseBytes(v) ^ r) + (x ^ r);
    int h = 25173 + v * t;
    int base = this.seed;
    int w = (h >>> (base & 0x1f)) - ((base | t) ^ t & 0x355);
    // Four rounds, with iter going 3, 2, 1, 0; the rotation branch runs only in a round where h +
    // w equals that round's iter.
    for (int iter = 3; iter >= 0; iter--) {
      if (h + w == iter) {
        h = Integer.rotateLeft(h, h & 0x1f) - (v - v);
      } else {
        w ^= (w | v) ^ w & 0x139;
      }
    }
    // XOR is associative, so this is rotateLeft(h, 8), v and w combined in any grouping.
    return Integer.rotateLeft(h, 8) ^ v ^ w;
  }

  public double[] weightDoubles(double[] inputs) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int h = 824879001;
    int w = bitCount ^ 0x312aa799;
    int limit = inputs == null
        ? 0
        : Math.min(inputs.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      Double.doubleToLongBits(inputs[i]);
      int t = h + (state + state);
      Integer.rotateLeft(t, this.seed & 0x1f);
      int shift = t & 0x1f;
      for (int j = 0; j < 4; j++) {
        w ^= t << shift;
      }
      h = t - (((this.seed | state) ^ state & 0x24c) + (w + t)) - ((w | state) ^ w & 0x388);
      // Scales each input by a factor 1 to 128 divided by |w| + 1, keeping its sign; the double
      // cast keeps Math.abs correct for Integer.MIN_VALUE.
      out[i] = inputs[i] * (((Integer.rotateLeft(h, 23) + w ^ state) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
    }
    return out;
  }

  public int findIndexMatch(int[] arr, int target) {
    int param = this.seed ^ target;
    int bitCount = Integer.bitCount(param);
    int acc = 824878623;
    int b = bitCount ^ 0x312aa61f;
    int n = arr == null ? 0 : Math.min(arr.length, 32);
    int found = -1;
    for (int i = 0; i < n; i++) {
      int x = arr[i];
      // Three rounds per element, with r going 2, 1, 0.
      for (int r = 2; r >= 0; r--) {
        if ((Integer.bitCount(r) ^ param) == 30) {
          param ^= param - x;
        } else {
          acc ^= b * b;
        }
      }
      int base = this.seed;
      int h = b - (acc ^ base);
      int t = param - (acc >>> (x & 0x1f));
      b = h + ((acc + h) * 987 + acc * acc);
      if ((x ^ acc) <= 20) {
        param = acc ^ b;
        b += base + acc;
      } else {
        param = t ^ (Integer.reverse(acc) ^ b);
      }
      // found is overwritten on each hit, so the last matching position among the first 32 is
      // returned, or -1.
      if ((Integer.rotateLeft(acc, 6) ^ param ^ b) == target) {
        found = i;
      }
    }
    return found;
  }

  public String encodeChars(String text) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int b = 824879198;
    int b1 = reverseBytes ^ 0x312aa85e;
    String src = text == null
        ? ""
        : text;
    int lim = Math.min(src.length(), 64);
    StringBuilder out = new StringBuilder();
    for (int idx = 0; idx < lim; idx++) {
      char cc = src.charAt(idx);
      int h = b * cc + (state + cc);
      if (state * h >= b1) {
        h ^= h * cc + (h + cc);
        state += Integer.reverse(this.seed) ^ state;
      } else {
        b1 = (b1 ^ Integer.highestOneBit(b1)) + (state >> (state & 0x1f));
      }
      b1 = (b1 + h) * 455 + (Integer.highestOneBit(h) ^ state);
      for (int r = 1; r >= 0; r--) {
        if ((b1 + state) * 853 <= r) {
          b1 -= state - h + state * h;
        } else {
          h ^= state >>> (r & 0x1f) ^ Integer.rotateLeft(b1, h & 0x1f);
        }
      }
      b = (Integer.highestOneBit(state) ^ b1) + (cc + state);
      // Each character maps to 32 plus a value 0 to 63, i.e. one of the printable ASCII characters
      // from space to underscore, and the output length equals min(length, 64).
      out.append((char) (((Integer.rotateLeft(b, 10) - b1 ^ state) & 0x3f) + 32));
    }
    return out.toString();
  }

  public Map<String, Integer> tallyStrings(String[] items) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 824878908;
    int key = bitCount ^ 0x312aa73c;
    int limit = items == null ? 0 : Math.min(items.length, 32);
    Map<String, Integer> map = new LinkedHashMap<>();
    for (int idx = 0; idx < limit; idx++) {
      String item = items[idx];
      if (item != null) {
        item.hashCode();
      }
      key ^= (this.seed + state) * 479;
      acc += key - state;
      for (int r = 0; r < 3; r++) {
        key += (key + key) * 923 ^ key << (this.seed & 0x1f);
      }
      state -= key * key - (acc >>> (key & 0x1f));
      String base = item == null ? "" : item.trim();
      // The key is the trimmed item plus a hex suffix for 0 to 31; a null item shares the base ""
      // with empty strings.
      String combinedKey = base + Integer.toHexString((Integer.rotateLeft(acc, 25) - key ^ state) & 0x1f);
      Integer prev = map.get(combinedKey);
      int next = prev == null ? 1 : prev + 1;
      map.put(combinedKey, next);
    }
    return map;
  }

  public int[] bucketChars8(String input) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 824878484;
    int key = reverseBytes ^ 0x312aa594;
    String str = input == null ? "" : input;
    int limit = Math.min(str.length(), 64);
    int[] buckets = new int[8];
    for (int i = 0; i < limit; i++) {
      char c = str.charAt(i);
      int h = state ^ (acc + state) * 243 + (key + c) * 523;
      int branch = acc - c & 3;
      if (branch != 0) {
        if (branch != 1) {
          if (branch != 2) {
            h ^= acc >>> (c & 0x1f) ^ ((acc | key) ^ acc & 0x391);
          } else {
            acc ^= key + h;
          }
        } else {
          h -= ((this.seed | key) ^ key & 0x48) - (acc ^ h);
        }
      } else {
        acc += Integer.rotateRight(acc, key & 0x1f);
      }
      int base = this.seed;
      state = h - (key + base) * 203;
      acc ^= base ^ acc;
      for (int r = 0; r < 3; r++) {
        int current = this.seed;
        if (state >> (current & 0x1f) >= 8) {
          state = acc * acc;
        } else {
          state = current * acc;
        }
      }
      key -= Integer.reverse(this.seed) ^ acc;
      // Eight buckets; XOR of the three registers is masked to non-negative before % 8, and each
      // character adds (key & 3) + 1.
      buckets[((Integer.rotateLeft(acc, 4) ^ state ^ key) & 0x7fffffff) % 8] += (key & 3) + 1;
    }
    return buckets;
  }

  public int[] deriveInts(int[] src) {
    int state = this.seed;
    int acc = Integer.reverse(state) ^ 0x312aa660;
    int limit = src == null ? 0 : Math.min(src.length, 32);
    int[] out = new int[limit];
    for (int i = 0; i < limit; i++) {
      int v = src[i];
      if ((Integer.lowestOneBit(state) ^ 0x312aa660) < acc) {
        int h = Integer.rotateLeft(state, state & 0x1f) + (state - state);
        state = ((acc | acc) ^ acc & 0x17) - acc * h ^ h;
      } else {
        state += state >> (acc & 0x1f);
      }
      int t = (state ^ 0x312aa660) + (((state | state) ^ state & 0x154) - (Integer.reverseBytes(state) ^ 0x312aa660));
      acc = t ^ ((0x312aa660 | t) ^ 0x240) - (state - this.seed);
      // Parses as (rotateLeft(824878688, 29) - acc) ^ state, so only acc and state vary between
      // elements.
      out[i] = Integer.rotateLeft(824878688, 29) - acc ^ state;
    }
    return out;
  }

  public Map<String, String> rekeyMapByBytes(Map<String, String> map, String prefix) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 824878537;
    int key = reverseBytes ^ 0x312aa5c9;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = (prefix == null) ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      acc -= state * key - (acc + acc);
      state ^= Integer.reverse(this.seed) ^ acc ^ (Integer.reverseBytes(this.seed) ^ state);
      if ((this.seed + key) * 433 >= 1) {
        key = (key >> (key & 0x1f)) + (Integer.reverse(key) ^ key);
      } else {
        state += acc << (acc & 0x1f);
      }
      int shift = key & 0x1f;
      Integer.rotateRight(acc, shift);
      for (int r = 0; r < 4; r++) {
        acc >>= shift;
      }
      key -= (key | key) ^ key & 0x49;
      // Same key shape as rekeyMap: prefix, then the original key, then the full mixed int in hex;
      // colliding new keys keep only the last value.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 12) + key ^ state), String.valueOf(e.getValue()));
    }
    return out;
  }

  public byte[] mixBytes(byte[] data, int extra) {
    int x = extra ^ this.seed;
    int reverse = Integer.reverse(x);
    int acc = 824878407;
    int key = reverse ^ 0x312aa547;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      int[] parts = new int[2];
      // Bytes are signed, so 0xFF arrives as -1 and is sign-extended when it enters int
      // arithmetic.
      byte b = data[i];
      parts[0] = Integer.rotateRight(x, x & 0x1f);
      parts[1] = key - b;
      for (int j = 0; j < 2; j++) {
        acc += parts[j] * x + Integer.rotateLeft(acc, acc & 0x1f);
      }
      int base = this.seed;
      acc -= (key ^ base) - key * base;
      int branch = (x ^ b) & 3;
      if (branch != 0) {
        int t;
        if (branch != 1) {
          if (branch != 2) {
            if (branch == 3) {
              key ^= x + acc + x * acc;
            } else {
              t = x ^ Integer.reverseBytes(x) ^ (this.seed + acc) * 35;
              acc = t ^ acc;
            }
          }
        } else {
          t = key - base;
          acc = t ^ acc;
        }
      } else {
        acc -= Integer.rotateLeft(x, key & 0x1f);
      }
      x = acc ^ b;
      // The cast keeps only the low 8 bits of the mixed int, and output length is min(length, 32).
      out[i] = (byte) (Integer.rotateLeft(acc, 6) + key ^ x);
    }
    return out;
  }

  public double[] rescaleDoubles(double[] inputs) {
    int state = this.seed;
    int reverseBytes = Integer.reverseBytes(state);
    int acc = 824879134;
    int key = reverseBytes ^ 0x312aa81e;
    int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
    double[] out = new double[limit];
    for (int i = 0; i < limit; i++) {
      int bits = (int) Double.doubleToLongBits(inputs[i]);
      key -= acc ^ acc;
      int h = state + (bits ^ state);
      int rounds = 2;
      do {
        if (key - rounds >= key) {
          acc += (acc << (h & 0x1f)) + (Integer.reverseBytes(acc) ^ key);
        } else {
          acc ^= (acc | rounds) ^ acc & 0x2ba ^ key - h;
        }
      } while (--rounds > 0);
      for (int j = 0; j < 2; j++) {
        if (h + h >= j) {
          key -= Integer.highestOneBit(this.seed) ^ h;
        } else {
          acc = h + j;
        }
      }
      state = h - (acc * h - (key ^ h)) + (key ^ key);
      // Output is input * (1 to 128) / (|key| + 1), so signs are kept and magnitude grows by at
      // most 128 times.
      out[i] = inputs[i] * (((Integer.rotateLeft(acc, 11) - key ^ state) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
    }
    return out;
  }

  public Map<String, String> rekeyMapHashed(Map<String, String> map, String prefix) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 824878971;
    int key = bitCount ^ 0x312aa77b;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = (prefix == null) ? "" : prefix;
    // The entry iterator is used directly, so entries are processed in the input map's own
    // iteration order, which the LinkedHashMap result then keeps.
    Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
    while (iterator.hasNext()) {
      int[] parts = new int[4];
      Map.Entry<String, String> e = iterator.next();
      String k = String.valueOf(e.getKey());
      int hc = k.hashCode();
      int h = acc ^ ((acc | hc) ^ acc & 0xff ^ Integer.rotateLeft(acc, acc & 0x1f));
      int stateShift = state & 0x1f;
      parts[0] = Integer.rotateRight(state, stateShift);
      parts[1] = state - key;
      parts[2] = state ^ state;
      int hShift = h & 0x1f;
      parts[3] = key >> hShift;
      for (int j = 0; j < 4; j++) {
        key = (key & 0x3ca ^ (key | h)) + (parts[j] + state);
      }
      int branch = ((key | hc) ^ key & 0xa8) & 3;
      if (branch != 0) {
        int t;
        if (branch != 1) {
          if (branch == 2) {
            int base = this.seed;
            state -= key + base - base * key;
          } else if (branch != 3) {
            h ^= ((this.seed | h) ^ h & 0x19a) + Integer.rotateLeft(h, stateShift);
          } else {
            t = (h + hc) * 745;
            h -= t;
          }
        } else {
          t = state - h ^ (h ^ hc);
          h -= t;
        }
      } else {
        state <<= hShift;
      }
      acc = h ^ ((key | h) ^ key & 0x147) + (key >>> (this.seed & 0x1f)) ^ (hc ^ key ^ (key ^ state));
      // A null key or value is written as "null", and a negative mixed int gives an eight-digit
      // hex suffix.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(acc, 5) ^ state ^ key), String.valueOf(e.getValue()));
    }
    return out;
  }

  public long foldLongs(long[] values) {
    int state = this.seed;
    int bitCount = Integer.bitCount(state);
    int acc = 824878919;
    int key = bitCount ^ 0x312aa747;
    int limit = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < limit; i++) {
      long l = values[i];
      // Folds each long to 32 bits by XORing its halves: 0x0000000100000002 gives 2 ^ 1 = 3, so
      // longs whose halves XOR to the same int are treated alike.
      int folded = (int) (l ^ l >>> 32);
      state += (acc ^ folded) - this.seed * acc;
      for (int j = 0; j < 4; j++) {
        acc = acc & 0x1d0 ^ (acc | state) ^ key * folded;
        state += this.seed * acc + Integer.rotateRight(key, j & 0x1f);
      }
      for (int r = 0; r >= 0; r--) {
        if (acc << (this.seed & 0x1f) != r) {
          state -= acc - folded + (state ^ acc);
        } else {
          key -= acc * state;
        }
      }
      key -= (folded + acc) * 515 ^ (acc ^ acc);
      acc += (acc | state) ^ acc & 0xb9 ^ (acc + key) * 421;
    }
    // Upper half from the three combined registers, lower half acc zero-extended; an empty or null
    // array returns the packing of the starting registers.
    return (long) (Integer.rotateLeft(acc, 22) ^ state ^ key) << 32 ^ acc & 0xffffffffL;
  }

  public byte[] scrambleBytes(byte[] data, int extra) {
    // extra is XORed into seed so one instance can produce different byte streams for the same
    // data.
    int x = extra ^ seed;
    int bitCount = Integer.bitCount(x);
    int acc = 824879233;
    int key = bitCount ^ 0x312aa881;
    int limit = data == null ? 0 : Math.min(data.length, 32);
    byte[] out = new byte[limit];
    for (int i = 0; i < limit; i++) {
      byte b = data[i];
      x -= x >> (acc & 0x1f);
      int rounds = 3;
      do {
        if (acc - key != acc) {
          acc = x << (acc & 0x1f);
        } else {
          acc ^= (key >> (key & 0x1f)) - (Integer.reverseBytes(x) ^ acc);
        }
      } while (--rounds > 0);
      for (int r = 0; r < 3; r++) {
        if (seed * x < acc) {
          acc ^= Integer.rotateRight(x, key & 0x1f) - (x - b);
        } else {
          x -= acc - acc;
        }
      }
      int h = key ^ ((acc | b) ^ acc & 0x390 ^ seed * key);
      key = h ^ (b + h) * 381 + ((acc | acc) ^ acc & 0xce);
      // Only the low 8 bits of the combined registers survive the byte cast; the output has one
      // byte per input byte, up to 32.
      out[i] = (byte) (Integer.rotateLeft(acc, 16) ^ x ^ key);
    }
    return out;
  }
}
