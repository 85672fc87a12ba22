/*
 * Deterministic integer mixers turn strings, int, long and double arrays, string maps and plain
 * ints into derived results: chunk lists, a 15-slot histogram, rebuilt key maps, bucket groupings,
 * sorted mixed values, packed longs and match indexes. Each method starts its local state from the
 * public seed, plus n, key, target or its int arguments where given, and evolves that state per
 * element with wrapping int arithmetic. Inputs are capped at 64 characters, 32 array entries, a 16
 * by 16 matrix or 64 generated values. Methods never write seed and share no other state, so they
 * can be called in any order; only mixIntD calls outside the class, into HashMixer7.
 */
package app.hash75;

import app.hash100.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * MixHasher7: deterministic mixing routines over ints, longs, doubles, strings and maps,
 * all driven by the mutable {@link #seed}.
 */
public final class MixHasher7 {

  /**
   * Starting key read by every method, at entry and again inside loops; since no method writes it,
   * calls with equal seed and equal inputs repeat exactly, and changing it between calls changes
   * later results.
   */
  public int seed = 899034;
  public final long salt;

  /**
   * Every instance starts with the same seed and salt, so two fresh instances give identical
   * outputs for identical calls.
   */
  public MixHasher7() {
    salt = 451726265L;
  }

  /**
   * Cuts the first 64 characters, taken last to first, into consecutive chunks: each character is
   * appended to the current chunk, then bit 1 of a value mixed from x, y and z decides whether the
   * chunk closes after it. Joining the chunks gives back the reversed prefix, e.g. "abc" yields
   * pieces of "cba"; null or empty input gives an empty list.
   */
  public List<String> splitByFlag(String input) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451726727;
    int z = reverse ^ 0x1aeccd87;
    // Null counts as empty and longer strings stop at 64 characters, which bounds the work per
    // call.
    int b = input == null ? 0 : Math.min(input.length(), 64);
    StringBuilder cur = new StringBuilder();
    List<String> out = new ArrayList<>();
    for (int i = 0; i < b; i++) {
      // Index b-1-i walks backward: for b=3, i=0,1,2 read positions 2,1,0.
      char ch = input.charAt(b - 1 - i);
      // The shift amount is masked to 0..31; the comparison chooses whether z or x is remixed for
      // this character.
      if (y << (x & 0x1f) <= y) {
        z = x - seed - (x ^ ch) ^ ((z | ch) ^ z & 0x8a) - (z ^ y);
      } else {
        x ^= (seed + z) * 821 - (Integer.reverse(x) ^ z);
      }
      int[] terms = new int[4];
      int t = (y >>> (z & 0x1f)) + ((x | z) ^ x & 0x346);
      terms[0] = (z | t) ^ z & 0x4c;
      terms[1] = Integer.rotateLeft(t, t & 0x1f);
      terms[2] = Integer.lowestOneBit(seed) ^ t;
      terms[3] = x - z;
      for (int k = 0; k < 4; k++) {
        z *= terms[k];
      }
      x = z * t;
      y = seed * x;
      cur.append(ch);
      // The test runs after the character is appended, so every closed chunk holds at least one
      // character.
      if (((Integer.rotateLeft(y, 25) + z ^ x) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    // Flushes the trailing partial chunk so no character is dropped, while the length check keeps
    // an empty chunk out of the list.
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Same chunking of the reversed 64-character prefix as splitByFlag, but each step first applies
   * one of several rewrite rules chosen from the state, and the cut test looks at bit 0 of the
   * mixed value.
   */
  public List<String> splitChunks(String input) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 451727187;
    int z = bitCount ^ 0x1aeccf53;
    int b = input == null ? 0 : Math.min(input.length(), 64);
    StringBuilder cur = new StringBuilder();
    List<String> out = new ArrayList<>();
    for (int i = 0; i < b; i++) {
      char ch = input.charAt(b - 1 - i);
      // Minus binds tighter than &, so mode is (x - y) & 3, a value from 0 to 3.
      int mode = x - y & 3;
      if (mode == 0) y ^= (z | z) ^ z & 0x32a;
      else if (mode == 1) z = (x + y) * 235;
      else if (mode == 2) z -= (y + z) * 313;
      else if (mode == 3) z ^= Integer.rotateRight(z, y & 0x1f);
      else x = x * x ^ y >>> (y & 0x1f);
      int t = z - (Integer.bitCount(y) ^ y);
      int doubled = y + y;
      int delta;
      if (doubled == x) {
        int s = seed;
        y += ((y | s) ^ y & 0x2f7) - doubled;
        delta = x - ch + (Integer.lowestOneBit(s) ^ t);
      } else {
        delta = (y | x) ^ y & 0xb5;
      }
      x -= delta;
      int u = y - (t + y);
      y = u - (x + u) * 799;
      z = t ^ (x + y) * 117 - (x ^ x);
      cur.append(ch);
      // A 0 in bit 0 of the mixed value closes the chunk right after the current character.
      if (((Integer.rotateLeft(y, 9) ^ x ^ z) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Chunks the reversed prefix like splitByFlag but returns an array. The character is only
   * appended, never mixed, so where the cuts fall depends on seed and position alone, not on the
   * text.
   */
  public String[] splitToArray(String input) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451726556;
    int z = reverseBytes ^ 0x1aecccdc;
    int b = input == null ? 0 : Math.min(input.length(), 64);
    StringBuilder cur = new StringBuilder();
    List<String> out = new ArrayList<>();
    for (int i = 0; i < b; i++) {
      char ch = input.charAt(b - 1 - i);
      int s = seed;
      int t = z ^ y + s;
      x += s * x ^ (Integer.bitCount(x) ^ y);
      y = (y + t) * 39 ^ y >> (t & 0x1f);
      z = t ^ Integer.rotateLeft(y, seed & 0x1f);
      int round = 3;
      // The do-while body runs exactly three times, for round 3, 2 and 1, before --round reaches
      // 0.
      do {
        x ^= Integer.rotateLeft(x, z & 0x1f);
        z += seed ^ y;
      } while (--round > 0);
      // terms[0] and terms[3] are the same rotation of x, so the loop below folds that value into
      // y twice.
      int[] terms = new int[4];
      int shift = z & 0x1f;
      terms[0] = Integer.rotateRight(x, shift);
      terms[1] = z >> (y & 0x1f);
      terms[2] = x * x;
      terms[3] = Integer.rotateRight(x, shift);
      for (int k = 0; k < 4; k++) {
        y -= Integer.rotateLeft(z, terms[k] & 0x1f) ^ seed * y;
      }
      cur.append(ch);
      if (((Integer.rotateLeft(y, 31) - z ^ x) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    // Passing a zero-length array lets toArray allocate a String[] of the right size; an empty
    // list yields a zero-length array.
    return out.toArray(new String[0]);
  }

  /**
   * Chunks the reversed prefix, with the character's low five bits setting the rotation amount and
   * one of four branches updating x or z; the chunk closes only when the two lowest bits of the
   * mixed value are both 0.
   */
  public String[] splitToArrayB(String input) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 451726810;
    int z = bitCount ^ 0x1aeccdda;
    int b = input == null ? 0 : Math.min(input.length(), 64);
    StringBuilder cur = new StringBuilder();
    List<String> out = new ArrayList<>();
    for (int i = 0; i < b; i++) {
      char ch = input.charAt(b - 1 - i);
      int shift = ch & 0x1f;
      int t = y ^ x - x - Integer.rotateLeft(y, shift);
      // After & 3, choice is 0 to 3, so the final else covers exactly choice 3.
      int choice = Integer.rotateRight(x, shift) & 3;
      if (choice == 0) {
        x = Integer.rotateRight(x, seed & 0x1f);
        x += (t | ch) ^ t & 0x118;
      } else if (choice == 1) {
        x += Integer.rotateRight(x, shift);
      } else if (choice == 2) {
        x += (seed | t) ^ t & 0x33e ^ ((x | z) ^ x & 0x255);
      } else {
        z -= (x + ch) * 759 ^ (x ^ z);
      }
      x ^= (x + x) * 257;
      y = t - (x - t + (t << (t & 0x1f)));
      cur.append(ch);
      // Both bit 0 and bit 1 must be clear: a mixed value ending in binary 100 closes the chunk,
      // one ending in 101 or 110 does not.
      if (((Integer.rotateLeft(y, 27) + z ^ x) & 3) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Reads the first 64 characters forward and adds a weight of 1 to 4 into one of 15 slots per
   * character; slot and weight come from the evolving state, so the array is a seed-dependent
   * spread, not a count of each character. Null input returns fifteen zeros.
   */
  public int[] countCharHistogram(String input) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 451726715;
    int z = bitCount ^ 0x1aeccd7b;
    int b = input == null ? 0 : Math.min(input.length(), 64);
    int[] counts = new int[15];
    for (int i = 0; i < b; i++) {
      char ch = input.charAt(i);
      int mode = ((z | z) ^ z & 0x5f) & 3;
      if (mode == 0) y = y * z ^ (Integer.reverseBytes(ch) ^ z);
      else if (mode == 1) y += (Integer.lowestOneBit(ch) ^ z) + Integer.rotateRight(x, seed & 0x1f);
      else if (mode == 2) y = z ^ x;
      else x -= (Integer.bitCount(seed) ^ z) - (y + x) * 571;
      if ((x + y) * 825 == 11) {
        int t = x + Integer.rotateRight(y, seed & 0x1f);
        int s = seed;
        x = t ^ z + s - (s + z);
      } else {
        z <<= seed & 0x1f;
      }
      x -= y ^ y;
      z = z - (Integer.bitCount(ch) ^ x) - (Integer.highestOneBit(ch) ^ x) + x ^ seed * x;
      y = x - ch;
      // Clearing the sign bit before % 15 keeps the index in 0..14, e.g. a masked value of 37
      // lands in slot 7; (z & 3) + 1 gives a weight of 1 to 4, so all slots together sum to
      // between b and 4b.
      counts[((Integer.rotateLeft(y, 18) - z ^ x) & 0x7fffffff) % 15] += (z & 3) + 1;
    }
    return counts;
  }

  /**
   * Maps up to the first 32 ints to an output of the same length; the state carries from one
   * element to the next, so out[i] depends on values[0..i], and changing an earlier value can
   * change all later outputs.
   */
  public int[] mixIntsB(int[] values) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 451727195;
    int z = bitCount ^ 0x1aeccf5b;
    // Null gives a zero-length array; entries past index 31 are ignored, so the output never
    // exceeds 32 entries.
    int b = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[b];
    for (int i = 0; i < b; i++) {
      int v = values[i];
      int mode = ((z | v) ^ z & 0x271) & 3;
      if (mode == 0) x ^= y + v;
      else if (mode == 1) x = Integer.reverse(y) ^ z;
      else if (mode == 2) x -= (z | z) ^ z & 0xd7 ^ y - x;
      else z += (seed | y) ^ y & 0x24a ^ z + x;
      int t = y - (x * y - v * z) - (x * z ^ (z ^ z));
      z -= Integer.bitCount(z) ^ t;
      int round = 2;
      do {
        // Two passes, round 2 then 1: each either adds z into t or rebuilds x from z and t,
        // depending on how a rotation of z compares with the counter.
        if (Integer.rotateRight(z, x & 0x1f) < round) t += z;
        else x = z - seed ^ z * t;
      } while (--round > 0);
      int s = seed;
      x ^= t ^ s;
      y = t ^ (s + z ^ (Integer.highestOneBit(t) ^ z));
      // Plus binds before ^, so each output is (rotl(y,16) + z) ^ x.
      out[i] = Integer.rotateLeft(y, 16) + z ^ x;
    }
    return out;
  }

  /**
   * Produces one mixed int per input, up to 32; v enters through z, by multiplication and byte
   * reversal, and y then grows through four doubling steps before the output is formed from y, z
   * and x.
   */
  public int[] expandInts(int[] values) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451726899;
    int z = reverse ^ 0x1aecce33;
    int b = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[b];
    for (int i = 0; i < b; i++) {
      int[] terms = new int[4];
      int v = values[i];
      int s = seed;
      int t = y + ((y >> (s & 0x1f)) + (y - s));
      z = z * v - (Integer.reverseBytes(v) ^ t);
      y = t + Integer.rotateLeft(z, t & 0x1f);
      terms[0] = z << (y & 0x1f);
      terms[1] = (z | x) ^ z & 0x210;
      terms[2] = y >>> (z & 0x1f);
      terms[3] = (z | y) ^ z & 0x25a;
      for (int k = 0; k < 4; k++) {
        // y += terms[k] + y doubles y and adds a term each pass; since the terms are fixed
        // beforehand, four passes leave 16y + 8·terms[0] + 4·terms[1] + 2·terms[2] + terms[3], all
        // modulo 2^32.
        y += terms[k] + y;
      }
      out[i] = Integer.rotateLeft(y, 31) + z ^ x;
    }
    return out;
  }

  /**
   * Maps each of the first 64 characters, read last to first, to one printable character: the low
   * six bits of the mixed value plus 32 give a code from 32 (space) to 95 ('_'). The result has
   * the capped input's length with positions reversed; null gives an empty string.
   */
  public String mapChars(String input) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451727066;
    int z = reverseBytes ^ 0x1aecceda;
    int b = input == null ? 0 : Math.min(input.length(), 64);
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < b; i++) {
      char ch = input.charAt(b - 1 - i);
      // The ternary picks between two rewrites of y, depending on whether the wrapped product (z +
      // y) * 835 exceeds y.
      y = (z + y) * 835 > y ? ((z ^ x >> (y & 0x1f) | y) ^ y & 0x200) - (x + x) ^ y
          : y ^ Integer.rotateRight(y, z & 0x1f) - (z + ch);
      int t = ch ^ y;
      // Plus binds before &, so the rotation amount is ((x ^ y) + t) & 0x1f.
      z = Integer.rotateLeft(y, (x ^ y) + t & 0x1f);
      x ^= t;
      sb.append((char) (((Integer.rotateLeft(y, 20) ^ x ^ z) & 0x3f) + 32));
    }
    return sb.toString();
  }

  /**
   * Folds up to 32 longs, in order, into one packed long; each value is first reduced to 32 bits
   * by xoring its halves, so two longs with the same folded int affect the state identically.
   */
  public long accumulateLongs(long[] values) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451726288;
    int z = reverseBytes ^ 0x1aeccbd0;
    int b = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < b; i++) {
      long v = values[i];
      int tmp = x >>> (x & 0x1f);
      // (int)(v ^ v >>> 32) xors the high half into the low half and keeps 32 bits, e.g.
      // 0x0000000100000002L folds to 3.
      z ^= (Integer.reverseBytes(tmp) ^ z) + ((int) (v ^ v >>> 32) + tmp);
      // k runs 2, 1, 0; on each pass the test tmp - k <= k decides whether tmp or z absorbs the
      // other.
      for (int k = 2; k >= 0; k--) {
        if (tmp - k <= k) tmp += x + z - ((tmp | z) ^ tmp & 0x1a3);
        else z += tmp * z + (z << (tmp & 0x1f));
      }
      y = Integer.rotateLeft(tmp, seed & 0x1f) + (x + z) * 349 ^ tmp;
    }
    // Packs two ints: the mixed value shifted into the high half and y in the low half. The
    // 0xffffffffL mask keeps a negative y from sign-extending over the high half, e.g. y = -1
    // contributes 0x00000000ffffffffL.
    return (long) (Integer.rotateLeft(y, 3) ^ x ^ z) << 32 ^ y & 0xffffffffL;
  }

  /**
   * Same packing as accumulateLongs, but the array is read last to first and each step picks one
   * of four updates from bits of z shifted by y.
   */
  public long foldLongs(long[] values) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451727211;
    int z = reverse ^ 0x1aeccf6b;
    int b = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < b; i++) {
      long v = values[b - 1 - i];
      int tmp = (int) (v ^ v >>> 32);
      int t = y + ((y << (z & 0x1f)) - (y - z));
      y = t + ((z | t) ^ z & 0x281);
      // >>> binds before &, so mode is (z >>> (y & 0x1f)) & 3, a value from 0 to 3.
      int mode = z >>> (y & 0x1f) & 3;
      if (mode == 0) y -= y * y;
      else if (mode == 1) x -= z + tmp + (x ^ z);
      else if (mode == 2) y ^= x << (seed & 0x1f);
      else x ^= y - tmp;
      z ^= ((x | y) ^ x & 0x304) + (y ^ z);
      int u = (x + tmp) * 293 ^ ((y | tmp) ^ y & 0x28d);
      // Plus binds before ^, so x becomes u ^ 2u.
      x = u ^ u + u;
    }
    return (long) (Integer.rotateLeft(y, 1) - z ^ x) << 32 ^ y & 0xffffffffL;
  }

  /**
   * Reads up to 32 longs last to first. The inner passes change only x; the folded value tmp
   * enters the state only through y.
   */
  public long hashLongs(long[] values) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451726484;
    int z = reverse ^ 0x1aeccc94;
    int b = values == null ? 0 : Math.min(values.length, 32);
    for (int i = 0; i < b; i++) {
      long v = values[b - 1 - i];
      int tmp = (int) (v ^ v >>> 32);
      for (int k = 0; k < 2; k++) {
        int t = x + ((z | x) ^ z & 0xc1);
        x = t - (z - z - (y - t));
      }
      int u = y - (z - y - (x - y));
      z = u - x ^ ((seed | u) ^ u & 0x2b8);
      y = u + (u + z - (z - tmp));
      // x ^ z ^ x cancels to z, so after this step x equals z.
      x ^= z ^ x;
    }
    return (long) (Integer.rotateLeft(y, 21) ^ x ^ z) << 32 ^ y & 0xffffffffL;
  }

  /**
   * One output per input, up to 32, after a four-pass loop and a four-way choice driven by (z + v)
   * * 321; values[i] also feeds x at the end, so it shapes later outputs too.
   */
  public int[] scrambleInts(int[] values) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451726695;
    int z = reverse ^ 0x1aeccd67;
    int b = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[b];
    for (int i = 0; i < b; i++) {
      int v = values[i];
      y ^= ((seed | z) ^ z & 0x373) - (x + y) * 587;
      int round = 4;
      do {
        int shift = z & 0x1f;
        // Compares y shifted by z's low five bits with the loop counter (4 down to 1); when equal
        // z is remixed, otherwise x loses a rotation of z.
        if (y << shift == round) z = z ^ y ^ (z + y) * 741;
        else x -= Integer.rotateRight(z, shift);
      } while (--round > 0);
      z -= x * y;
      int mode = (z + v) * 321 & 3;
      if (mode == 0) y ^= y ^ y;
      else if (mode == 1) z ^= z * x;
      else if (mode == 2) z ^= Integer.bitCount(y) ^ y ^ ((y | z) ^ y & 0x24b);
      else y = seed + z;
      x += x - v ^ Integer.rotateLeft(z, x & 0x1f);
      out[i] = Integer.rotateLeft(y, 4) - z ^ x;
    }
    return out;
  }

  /**
   * Scales each of up to 32 doubles: out[i] = values[i] * (k + 1) / (|z| + 1), where k is the low
   * seven bits of the mixed value, so the multiplier runs from 1 to 128 and the divisor is at
   * least 1.
   */
  public double[] scaleDoublesB(double[] values) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 451726454;
    int z = bitCount ^ 0x1aeccc76;
    int b = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[b];
    for (int i = 0; i < b; i++) {
      // Only the low 32 bits of the IEEE bit pattern feed the mixing; sign and exponent sit in the
      // high half, so 1.0 and 2.0, whose low words are both zero, contribute the same bits.
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = x ^ (z + x) * 73;
      int u = y ^ (t * bits ^ Integer.rotateRight(z, t & 0x1f));
      Integer.highestOneBit(u);
      for (int k = 0; k < 2; k++) z *= u;
      int round = 2;
      do {
        u += Integer.highestOneBit(t) ^ z;
        t = (t + u) * 947 - (Integer.bitCount(round) ^ z);
      } while (--round > 0);
      int w = bits | u;
      x = (t + z) * 433 - (u & 0x132 ^ w);
      y = (u & 0x2aa ^ (seed | u) ^ (w ^ u & 0x3da)) + Integer.rotateRight(z, x & 0x1f);
      // Casting z to double before Math.abs avoids the int case where abs(Integer.MIN_VALUE) stays
      // negative. Example: values[i] = 2.0, k = 3, z = -1 gives 2.0 * 4 / 2 = 4.0. NaN stays NaN.
      out[i] = values[i] * (((Integer.rotateLeft(y, 16) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
    }
    return out;
  }

  /**
   * Rebuilds the map with each key turned into prefix + key + a hex suffix from the state and each
   * value stringified; LinkedHashMap keeps the source iteration order. The key text never enters
   * the mixing here, so the suffix depends only on seed and entry position. Null map gives an
   * empty map, null prefix means none, and null keys or values become "null".
   */
  public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
    int x = seed;
    int y = Integer.bitCount(x) ^ 0x1aeccf50;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int t = Integer.rotateRight(y, x & 0x1f) ^ (y + y) * 591;
      int u = t ^ y + t + (y >> 16);
      int round = 4;
      do {
        if (u >> (seed & 0x1f) >= y) u += y + 451727184;
        else y = 0;
      } while (--round > 0);
      for (int r = 1; r > 0; r--) {
        if ((0x1aeccf50 ^ u) <= 451727184) y = 903454368;
        else y = (Integer.bitCount(451727184) ^ y) - (y ^ 0x1aeccf50);
      }
      y -= y - y;
      x = Integer.rotateLeft(y, 16);
      // Integer.toHexString writes the int as unsigned lowercase hex without leading zeros, 1 to 8
      // digits, e.g. -1 becomes "ffffffff"; if two entries produce the same new key, the later put
      // replaces the earlier value.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(451727184, 27) + y ^ x), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same rebuild as prefixKeys, but the key's hashCode enters x, so the suffix depends on the key
   * text as well as on seed and entry position.
   */
  public Map<String, String> prefixKeysB(Map<String, String> map, String prefix) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451726530;
    int z = reverse ^ 0x1aecccc2;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int tmp = k.hashCode();
      for (int r = 0; r < 3; r++) {
        x += z ^ x;
        y = y & 0x38 ^ (y | y);
      }
      x += x + tmp + ((x | tmp) ^ x & 0x110);
      int t = z + ((y | y) ^ y & 3 ^ ((x | tmp) ^ x & 0x189));
      y -= Integer.reverseBytes(seed) ^ y;
      z = (t & 0x277 ^ (tmp | t)) - Integer.rotateLeft(x, seed & 0x1f);
      // The suffix is hex of (rotl(y,15) + z) ^ x, since + binds before ^.
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 15) + z ^ x), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same rebuild scheme; the key's hashCode feeds t, u and the rotation of y, and x carries state
   * from one entry to the next.
   */
  public Map<String, String> prefixKeysC(Map<String, String> map, String prefix) {
    int x = seed;
    int y = Integer.reverse(x) ^ 0x1aeccc49;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int tmp = k.hashCode();
      int t = y + (x ^ y ^ ((y | tmp) ^ y & 0x1ca));
      int u = t ^ t - tmp - t * 451726409;
      int round = 2;
      // The do-while runs twice, each pass subtracting a term built from tmp, seed and x from u
      // and xoring in a seed product.
      do {
        u = u - ((0x1aeccc49 | tmp) ^ 9 ^ (Integer.reverse(seed) ^ x)) ^ (seed + 451726409) * 497;
      } while (--round > 0);
      // & binds before ^ and << before ^, so x becomes (x | u) ^ (u & 0x3c4) ^ (x << 9).
      x = (x | u) ^ u & 0x3c4 ^ x << 9;
      y = u + (Integer.rotateLeft(451726409, tmp & 0x1f) + x * 451726409);
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(451726409, 23) ^ x ^ y), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Same rebuild scheme; the key hash sets the rotation of x folded into z and enters both the
   * loop updates and the final x.
   */
  public Map<String, String> prefixKeysD(Map<String, String> map, String prefix) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451726747;
    int z = reverse ^ 0x1aeccd9b;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      String k = String.valueOf(e.getKey());
      int tmp = k.hashCode();
      int shift = x & 0x1f;
      y -= (x >> shift) + ((x | x) ^ x & 0x206);
      z ^= Integer.rotateRight(x, tmp & 0x1f);
      int round = 3;
      // Three passes, round 3 to 1: if shifting z left by round changes it, z absorbs seed, y, x
      // and the key hash; otherwise y becomes a rotation of x.
      do {
        if (z << (round & 0x1f) != z) z -= seed * y ^ (x + tmp) * 317;
        else y = Integer.rotateLeft(x, shift);
      } while (--round > 0);
      x = (x ^ x - z + Integer.rotateLeft(y, y & 0x1f)) + ((Integer.lowestOneBit(tmp) ^ y) + (y + y) * 269);
      // Four passes fold z and x shifted by z's low five bits into y before the suffix is formed.
      for (int r = 0; r < 4; r++) {
        y = y + ((y | z) ^ y & 0x3c4) ^ (z ^ z) + (x >>> (z & 0x1f));
      }
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 19) ^ x ^ z), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Chunks the reversed prefix with a state that reads neither x nor the character, so cuts depend
   * on seed and position only; bit 2 of the mixed value decides each cut.
   */
  public String[] splitToArrayC(String input) {
    int bitCount = Integer.bitCount(seed);
    int y = 451726357;
    int z = bitCount ^ 0x1aeccc15;
    int b = input == null ? 0 : Math.min(input.length(), 64);
    StringBuilder cur = new StringBuilder();
    List<String> out = new ArrayList<>();
    for (int i = 0; i < b; i++) {
      char ch = input.charAt(b - 1 - i);
      int s = seed;
      z ^= (z + s) * 509;
      y -= ((y | s) ^ y & 0x114) + s * z;
      Integer.rotateRight(y, z & 0x1f);
      int t = z * y;
      int u = t + ((Integer.lowestOneBit(t) ^ z) - ((y | t) ^ y & 0x112));
      cur.append(ch);
      if (((Integer.rotateLeft(y, 7) + z ^ u) & 4) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out.toArray(new String[0]);
  }

  /**
   * Counts up to 32 strings under keys formed from the trimmed string plus a hex suffix from the
   * state; null entries count under the empty string plus suffix. Equal strings share a count only
   * when their suffixes match, and LinkedHashMap keeps first-seen key order.
   */
  public Map<String, Integer> countStrings(String[] values) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451726694;
    int z = reverseBytes ^ 0x1aeccd66;
    int b = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < b; i++) {
      String s = values[i];
      int tmp = s == null ? 0 : s.hashCode();
      int t = x ^ x >>> (x & 0x1f);
      Integer.highestOneBit(t);
      Integer.reverse(t);
      for (int k = 0; k < 4; k++) {
        y += y - seed - t * z;
      }
      z = (((seed | y) ^ y & 0x16b) - (y + t)) * y;
      int u = t ^ z - tmp + (y + z);
      int shift = u & 0x1f;
      x = u ^ (y << shift ^ Integer.rotateRight(z, shift));
      // Masking with 0x1f limits the suffix to 0..1f, one or two hex digits; e.g. " ab " trims to
      // "ab", and suffix value 26 makes the key "ab1a".
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 11) + z ^ x) & 0x1f);
      Integer prev = out.get(key);
      // A first sighting stores 1; each later sighting stores the previous count plus one.
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Same counting scheme as countStrings with a different mixing sequence; the string's hashCode
   * reaches z and x, steering the suffix.
   */
  public Map<String, Integer> countTrimmedStrings(String[] values) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 451727227;
    int z = bitCount ^ 0x1aeccf7b;
    int b = values == null ? 0 : Math.min(values.length, 32);
    Map<String, Integer> out = new LinkedHashMap<>();
    for (int i = 0; i < b; i++) {
      String s = values[i];
      int tmp = s == null ? 0 : s.hashCode();
      int t = z + Integer.rotateRight(y, seed & 0x1f);
      int round = 4;
      // Four passes, round 4 to 1, rebuild y from t and x and fold it back into t.
      do {
        y = t * x;
        t ^= y + t;
      } while (--round > 0);
      if ((t ^ t) > 8) {
        y += (Integer.lowestOneBit(seed) ^ t) + (y - y);
        z = (t + x) * 811;
      } else {
        z = (x >> (y & 0x1f)) + (x ^ tmp);
      }
      int u = x - (x + z + (y - x));
      x = u - (Integer.rotateRight(y, tmp & 0x1f) ^ ((y | u) ^ y & 0x2a6));
      String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 28) ^ x ^ z) & 0x1f);
      Integer prev = out.get(key);
      out.put(key, prev == null ? 1 : prev + 1);
    }
    return out;
  }

  /**
   * Distributes up to 32 ints, read last to first, into buckets 0 to 11 of a TreeMap, so buckets
   * iterate in ascending order and only non-empty ones appear. Each list holds v ^ z, not v, in
   * processing order.
   */
  public Map<Integer, List<Integer>> groupIntoBuckets(int[] values) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 451726539;
    int z = bitCount ^ 0x1aeccccb;
    int b = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < b; i++) {
      int v = values[b - 1 - i];
      int t = y + ((z | z) ^ z & 0x73 ^ z + x);
      int s = seed;
      int u = (x + t) * 485 - ((t | s) ^ t & 0x180);
      x = u ^ ((s | u) ^ u & 0x2d7 ^ u + s);
      for (int k = 1; k > 0; k--) {
        if (t - seed != t) t += t << (seed & 0x1f) ^ (x ^ x);
        else z ^= Integer.rotateLeft(t, x & 0x1f);
      }
      y = t - (Integer.rotateLeft(z, z & 0x1f) ^ (z + v) * 797);
      z += (z ^ y) - (y + y);
      // Clearing the sign bit before % 12 keeps the bucket non-negative, e.g. a masked value of 29
      // goes to bucket 5.
      int bucket = ((Integer.rotateLeft(y, 25) ^ x ^ z) & 0x7fffffff) % 12;
      List<Integer> list = out.get(bucket);
      // A bucket's list is created on first use and reused after, so each bucket key appears once.
      if (list == null) {
        list = new ArrayList<>();
        out.put(bucket, list);
      }
      list.add(v ^ z);
    }
    return out;
  }

  /**
   * Groups up to 32 ints into buckets 0 to 2 of a LinkedHashMap, so buckets appear in the order
   * each was first used, not numerically; entries are values xored with z.
   */
  public Map<Integer, List<Integer>> groupByModulo3(int[] values) {
    int bitCount = Integer.bitCount(seed);
    int y = 451727091;
    int z = bitCount ^ 0x1aeccef3;
    int b = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new LinkedHashMap<>();
    for (int i = 0; i < b; i++) {
      int v = values[i];
      int s = seed;
      int t = ((z | s) ^ z & 0x1bc) + y * s;
      z ^= (z + s) * 773;
      int u = y - (s + z ^ z * t);
      for (int k = 0; k < 2; k++) {
        z -= (z + u) * 645;
        u += (seed | z) ^ z & 0x1e1 ^ t << (seed & 0x1f);
      }
      y = u ^ t + v;
      int mode = ((seed | z) ^ z & 0xe0) & 3;
      if (mode == 0) z ^= z + t;
      else if (mode == 1) y += ((y | y) ^ y & 0x273) - (Integer.reverseBytes(v) ^ y);
      else if (mode == 2) t ^= (z | y) ^ z & 0x27e;
      else if (mode == 3) z ^= z ^ v;
      else y -= Integer.rotateLeft(z, t & 0x1f) ^ (seed ^ y);
      // The bucket is the sign-cleared mixed value mod 3, e.g. 10 goes to bucket 1.
      int bucket = ((Integer.rotateLeft(y, 25) ^ t ^ z) & 0x7fffffff) % 3;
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
   * Groups up to 32 ints into buckets 0 to 3 of a TreeMap, ascending; each value first enters x
   * through x ^= x - v.
   */
  public Map<Integer, List<Integer>> groupByModulo4(int[] values) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451726986;
    int z = reverseBytes ^ 0x1aecce8a;
    int b = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < b; i++) {
      int v = values[i];
      x ^= x - v;
      int t = z ^ z + y - x * z;
      int u = y - (t - seed - (t ^ t));
      y = u + Integer.rotateRight(u, u & 0x1f);
      // x ^ 1 ^ (x ^ t) reduces to t ^ 1, so z = t - (t ^ 1), which is -1 for even t and 1 for odd
      // t; each stored v ^ z is therefore either ~v or v ^ 1.
      z = t - (x ^ 1 ^ (x ^ t));
      int bucket = ((Integer.rotateLeft(y, 12) - z ^ x) & 0x7fffffff) % 4;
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
   * Mixes up to 32 ints into out, then sorts the mixed values in place; the result is the ordered
   * mixed values, not the inputs, with the largest signed value first when descending is true.
   */
  public int[] sortInts(int[] values, boolean descending) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451726706;
    int z = reverse ^ 0x1aeccd72;
    int b = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[b];
    for (int i = 0; i < b; i++) {
      int v = values[i];
      for (int k = 0; k < 3; k++) {
        if (y * y < 3) z = seed * x;
        else y += z >> (x & 0x1f) ^ ((z | x) ^ z & 0x3cc);
      }
      x ^= Integer.rotateRight(x, v & 0x1f) + (x + x) * 811;
      y = (x >>> (seed & 0x1f)) + (z << (z & 0x1f));
      z -= (y + z) * 507;
      out[i] = Integer.rotateLeft(y, 3) + z ^ x;
    }
    // selection sort of the mixed values
    for (int i = 0; i < b; i++) {
      // Each pass finds the extreme of out[i..b-1] and swaps it into position i; the strict
      // comparison keeps the earliest of equal candidates, and b of at most 32 caps the work at
      // 496 comparisons.
      int m = i;
      for (int j = i + 1; j < b; j++) {
        // Comparisons are signed: ascending puts -5 before 3, although -5 has the larger unsigned
        // bit pattern.
        boolean better = descending ? (out[j] > out[m]) : (out[j] < out[m]);
        if (better) m = j;
      }
      int t = out[i];
      out[i] = out[m];
      out[m] = t;
    }
    return out;
  }

  /**
   * Same mix-then-sort shape as sortInts with a different mixer; v enters only through u in the
   * else branch, while the other branch remixes x from t and z.
   */
  public int[] sortIntsB(int[] values, boolean descending) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451726696;
    int z = reverseBytes ^ 0x1aeccd68;
    int b = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[b];
    for (int i = 0; i < b; i++) {
      int v = values[i];
      int t = y - (z + y) * 667;
      int u;
      if ((Integer.reverse(t) ^ x) <= z) {
        x = x + t ^ t - z;
        u = x - z - (z << (x & 0x1f));
      } else {
        u = (v ^ t) + (z + t);
      }
      y = t ^ u ^ (x ^ z) - (x >> (z & 0x1f));
      x -= y - z ^ seed * y;
      out[i] = Integer.rotateLeft(y, 9) ^ x ^ z;
    }
    // selection sort of the mixed values
    for (int i = 0; i < b; i++) {
      // Same selection sort as in sortInts, driven by the same descending flag.
      int m = i;
      for (int j = i + 1; j < b; j++) {
        boolean better = descending ? (out[j] > out[m]) : (out[j] < out[m]);
        if (better) m = j;
      }
      int t = out[i];
      out[i] = out[m];
      out[m] = t;
    }
    return out;
  }

  /**
   * Same scaling rule as scaleDoublesB with rotation 29; the double's bits enter only through
   * their lowest set bit in terms[1].
   */
  public double[] scaleDoubles(double[] values) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451726612;
    int z = reverse ^ 0x1aeccd14;
    int b = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[b];
    for (int i = 0; i < b; i++) {
      int[] terms = new int[4];
      int bits = (int) Double.doubleToLongBits(values[i]);
      int t = y - ((x | y) ^ x & 0x169);
      int rotated = Integer.rotateRight(t, x & 0x1f);
      y = t ^ (Integer.lowestOneBit(t) ^ t ^ seed * z);
      // rotated ^ rotated is 0, so x is 0 for the rest of each step, including the output formula.
      x = rotated ^ rotated;
      terms[0] = x ^ y;
      terms[1] = Integer.lowestOneBit(bits) ^ z;
      terms[2] = seed ^ y;
      terms[3] = (y | z) ^ y & 0xf3;
      for (int k = 0; k < 4; k++) {
        y ^= x - terms[k];
      }
      out[i] = values[i] * (((Integer.rotateLeft(y, 29) - z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
    }
    return out;
  }

  /**
   * Same scaling rule with rotation 2; the low word of each double only decides which of two
   * updates z gets.
   */
  public double[] scaleDoublesC(double[] values) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451727113;
    int z = reverse ^ 0x1aeccf09;
    int b = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[b];
    for (int i = 0; i < b; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      y = Integer.reverseBytes(y) ^ z;
      int t = z - (Integer.rotateRight(z, z & 0x1f) + (Integer.highestOneBit(x) ^ y));
      x ^= x - x;
      if ((bits ^ x) != 8) {
        y -= seed + t;
        z = (t + y) * 409 ^ y >> (t & 0x1f);
      } else {
        z = t + (t ^ x);
      }
      out[i] = values[i] * (((Integer.rotateLeft(y, 2) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
    }
    return out;
  }

  /**
   * Same scaling rule with rotation 16; the low word of each double enters z, t and x and, with y,
   * picks one of the update modes.
   */
  public double[] scaleDoublesD(double[] values) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451726296;
    int z = reverse ^ 0x1aeccbd8;
    int b = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[b];
    for (int i = 0; i < b; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      int s = seed;
      if ((y ^ s) > y) {
        y -= Integer.rotateLeft(x, s & 0x1f) ^ y << (seed & 0x1f);
        z ^= Integer.highestOneBit(z) ^ x;
      } else {
        x ^= z + z;
      }
      z ^= (z + bits) * 333 - (x >> (seed & 0x1f));
      int t = y + (Integer.lowestOneBit(bits) ^ z);
      y = t + x * s;
      // mode is the low two bits of the wrapped product y * bits; modes 2 and 3 share the else
      // branch, where the nested conditional picks the update for each.
      int mode = y * bits & 3;
      if (mode == 0) {
        z += (x + bits) * 941;
      } else if (mode == 1) {
        z ^= (z + y) * 209 + (z - s);
      } else {
        y -= mode != 2 ? mode != 3 ? z - y : (z | y) ^ z & 0xaf ^ Integer.rotateRight(y, z & 0x1f)
            : y - s - (z + z);
      }
      x += x - seed + (bits + z) * 99;
      out[i] = values[i] * (((Integer.rotateLeft(y, 16) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
    }
    return out;
  }

  /**
   * Generates min(64, max(0, n)) packed longs from a state started at seed ^ n, so n sets both the
   * count and every value; negative n gives an empty list, and n above 64 gives 64 values.
   */
  public List<Long> expandReversed(int n) {
    int x = seed ^ n;
    int reverse = Integer.reverse(x);
    int y = 451726603;
    int z = reverse ^ 0x1aeccd0b;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      int t = z - ((y + z) * 117 - Integer.rotateLeft(x, z & 0x1f));
      int round = 4;
      do {
        x = ((y | i) ^ y & 0x32) + ((t | i) ^ t & 0xa2) - (y >>> (y & 0x1f));
      } while (--round > 0);
      int mode = (Integer.lowestOneBit(t) ^ y) & 3;
      if (mode == 0) {
        x += (x + x) * 891;
      } else if (mode == 1) {
        Integer.bitCount(seed);
        Integer.bitCount(seed);
      } else if (mode == 3) {
        x = t >> (i & 0x1f);
      } else if (mode != 2) {
        Integer.rotateLeft(y, i & 0x1f);
        Integer.rotateRight(x, t & 0x1f);
      }
      y = Integer.rotateRight(t, t & 0x1f);
      z = y + x - (t << (x & 0x1f));
      // Packs rotl(y,14) - z, xored with x, into the high half and y into the low half, as in
      // accumulateLongs.
      out.add((long) (Integer.rotateLeft(y, 14) - z ^ x) << 32 ^ y & 0xffffffffL);
    }
    return out;
  }

  /**
   * Mixes each of up to 32 values into the state and returns the index of the last one whose mixed
   * value equals target, or -1 if none does or values is null. The loop never stops early, since
   * each element still advances the state; target also seeds x, so one array can match at
   * different indexes for different targets.
   */
  public int findMatchIndex(int[] values, int target) {
    int x = seed ^ target;
    int bitCount = Integer.bitCount(x);
    int y = 451727142;
    int z = bitCount ^ 0x1aeccf26;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      // The terms are taken from the state before the three passes, so the passes that change x do
      // not alter them.
      int[] terms = {Integer.highestOneBit(seed) ^ y, x + y, z * z};
      for (int k = 0; k < 3; k++) {
        x -= x >> (z & 0x1f) ^ terms[k] + x;
      }
      int t = y ^ (y + x ^ z + y);
      y = t - (z * value + Integer.rotateLeft(t, t & 0x1f));
      x ^= (value | z) ^ z & 0x154;
      z ^= y - y;
      if ((Integer.rotateLeft(y, 22) - z ^ x) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Folds up to 32 longs, in order, each reduced to 32 bits by xoring its halves, into the same
   * packed-long form as accumulateLongs.
   */
  public long combineLongs(long[] values) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451727248;
    int z = reverseBytes ^ 0x1aeccf90;
    int count = values == null ? 0 : Math.min(values.length, 32);
    for (int idx = 0; idx < count; idx++) {
      long value = values[idx];
      int t = (y + y) * 77;
      int u = t - (Integer.reverseBytes(x) ^ t) - y * x + (int) (value ^ value >>> 32);
      // Both passes rebuild y from p = y * x and u; x is never reassigned in this method, so it
      // stays equal to seed for the whole call.
      for (int k = 0; k < 2; k++) {
        int p = y * x;
        y = p + (seed * u + (Integer.reverse(u) ^ p));
      }
      int s = seed;
      z = s * y + (y - s);
    }
    return (long) (Integer.rotateLeft(y, 9) - z ^ x) << 32 ^ y & 0xffffffffL;
  }

  /**
   * Generates up to 64 packed longs from seed ^ n; x keeps that starting value for the whole call,
   * so the sequence advances through y and z only.
   */
  public List<Long> generateLongs(int n) {
    int x = seed ^ n;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451726487;
    int z = reverseBytes ^ 0x1aeccc97;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      Integer.reverseBytes(x);
      Integer.reverseBytes(x);
      for (int k = 0; k < 2; k++) {
        y ^= Integer.lowestOneBit(x) ^ z;
      }
      int t = (z + x) * 961;
      int s = seed;
      y += (t | s) ^ t & 0x117 ^ x + y;
      z = t * s;
      out.add((long) (Integer.rotateLeft(y, 15) + z ^ x) << 32 ^ y & 0xffffffffL);
    }
    return out;
  }

  /**
   * Generates up to 64 packed longs like generateLongs, with x also advancing each step through a
   * shift and a rotation of t.
   */
  public List<Long> generateLongsB(int n) {
    int x = seed ^ n;
    int bitCount = Integer.bitCount(x);
    int y = 451726933;
    int z = bitCount ^ 0x1aecce55;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      int s = seed;
      int t = z - (x - s);
      // y >>> shift >= y holds when the shift is 0 or y is zero or negative, and fails for
      // positive y with a non-zero shift.
      if (y >>> (s & 0x1f) >= y) {
        int u = y + ((y + y) * 901 + t * x);
        y = u - ((x << (s & 0x1f)) + (x + u));
      } else {
        t ^= y * i - (y + y);
      }
      for (int k = 0; k < 3; k++) {
        // Three passes each subtract 883 times (x + y) from y.
        y -= (x + y) * 883;
      }
      int w = y ^ (Integer.lowestOneBit(t) ^ x);
      y = Integer.rotateLeft(w, w & 0x1f) + t * t;
      int rotated = Integer.rotateRight(t, y & 0x1f);
      x = (x >>> (seed & 0x1f)) + rotated;
      z = t + (y + t ^ x + y);
      out.add((long) (Integer.rotateLeft(y, 27) + z ^ x) << 32 ^ y & 0xffffffffL);
    }
    return out;
  }

  /**
   * Mixes one int with seed into another without touching any array; k counts 1 then 0, so the two
   * passes differ only through (y + k) * 77.
   */
  public int mixInt(int value) {
    int x = seed ^ value;
    int z = Integer.bitCount(x) ^ 0x1aeccd46;
    int s = seed;
    int y = 0x1aeccd46 ^ (s + 451726662) * 875;
    int acc = x - value - ((y | x) ^ y & 0x104) ^ z - (x + s);
    for (int k = 1; k >= 0; k--) {
      acc -= Integer.highestOneBit(seed) ^ y;
      y ^= (acc + y) * 683 - (y + k) * 77;
    }
    // Minus binds before ^, so the result is (acc - rotl(y, x & 0x1f)) ^ (x + (seed + x - (x -
    // y))) ^ rotl(y, 2).
    return acc - Integer.rotateLeft(y, x & 0x1f) ^ (x + (seed + x - (x - y)) ^ Integer.rotateLeft(y, 2));
  }

  /**
   * Starts from HashMixer7.mixInt on a fresh instance each call, xors in seed, then refines z and
   * y through two short loops.
   */
  public int mixIntD(int value) {
    int x = new HashMixer7().mixInt(value) ^ seed;
    int reverse = Integer.reverse(x);
    int y = 451727207;
    int z = (reverse ^ 0x1aeccf67) + ((Integer.reverse(451727207) ^ x) + (451727207 - seed))
        ^ (Integer.highestOneBit(451727207) ^ x) + ((x | 0x1aeccf67) ^ x & 0x23);
    for (int k = 0; k < 4; k++) {
      int s = seed;
      // Four passes: when x - s <= z, z resets to a sum with seed; otherwise z absorbs a rotation
      // and the top bit of x.
      if (x - s <= z) z = 451727207 + s;
      else z ^= (Integer.highestOneBit(x) ^ z) + Integer.rotateLeft(x, z & 0x1f);
    }
    int s = seed;
    int t = x + (z ^ s);
    int u = z & 0x2f7 ^ (s | z) ^ ((0x1aeccf67 | t) ^ 0x61);
    int w = Integer.rotateLeft(t, t & 0x1f) - 903454414;
    for (int k = 0; k < 2; k++) {
      // For k = 0 the test w * 0 >= 0 always holds, so the first pass subtracts; for k = 1 it
      // subtracts only when w is at least 1.
      if (w * k >= k) y -= ((u | y) ^ u & 0x33e) - (u ^ w);
      else y += u - y - (u + y);
    }
    return w ^ Integer.rotateLeft(y, 2) - u;
  }

  /**
   * Straight-line mixer: two passes rebuild y from w and value and reduce w by (y + w) * 371, then
   * y and the distance u - y form the result.
   */
  public int mixIntC(int value) {
    int x = seed ^ value;
    int reverse = Integer.reverse(x);
    int y = 451726966;
    int z = reverse ^ 0x1aecce76;
    int t = x ^ (x - x ^ (Integer.reverseBytes(451726966) ^ z));
    int u = z + (z + value) * 387;
    int w = t + (451726966 + value);
    for (int k = 0; k < 2; k++) {
      y = w ^ value;
      w -= (y + w) * 371;
    }
    int diff = u - y;
    // Multiplication binds before minus and minus before ^, so the result is (y * diff) ^ w ^
    // (rotl(y, 8) - diff).
    return y * diff ^ w ^ Integer.rotateLeft(y, 8) - diff;
  }

  /**
   * Same last-match search as findMatchIndex, with a four-way update chosen from seed * y before
   * each comparison.
   */
  public int findMatchIndexC(int[] values, int target) {
    int x = seed ^ target;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451726760;
    int z = reverseBytes ^ 0x1aeccda8;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      int s = seed;
      y -= x ^ s ^ y + s;
      int t = z ^ z + y - (z + s) * 419;
      // mode is the low two bits of the wrapped product s * y, 0 to 3; the final else handles 3.
      int mode = s * y & 3;
      if (mode == 0) {
        t -= Integer.rotateRight(x, t & 0x1f);
      } else if (mode == 1) {
        y = t << (t & 0x1f);
        y -= x - t;
      } else if (mode == 2) {
        y -= Integer.rotateRight(y, value & 0x1f);
      } else {
        x = (x + x) * 659 ^ x >> (value & 0x1f);
      }
      int[] terms = new int[4];
      terms[0] = t * y;
      terms[1] = y + seed;
      terms[2] = t >>> (seed & 0x1f);
      terms[3] = y >>> (x & 0x1f);
      for (int k = 0; k < 4; k++) {
        t -= Integer.rotateLeft(t, terms[k] & 0x1f) + t * x;
      }
      z = t + (x - seed);
      int u = Integer.reverse(y) ^ x;
      x = x + seed + u;
      if ((Integer.rotateLeft(y, 19) ^ x ^ z) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Same key rebuilding as prefixKeysB; each key's hash enters terms[1], terms[2], y and z before
   * the suffix is formed.
   */
  public Map<String, String> prefixKeysE(Map<String, String> map, String prefix) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451726799;
    int z = reverse ^ 0x1aeccdcf;
    Map<String, String> out = new LinkedHashMap<>();
    if (map == null) return out;
    String p = prefix == null ? "" : prefix;
    for (Map.Entry<String, String> e : map.entrySet()) {
      int[] terms = new int[4];
      String k = String.valueOf(e.getKey());
      int tmp = k.hashCode();
      terms[0] = y ^ y;
      terms[1] = (x + tmp) * 883;
      terms[2] = x ^ tmp;
      terms[3] = seed + y;
      // Four passes fold y and each precomputed term into z; since the terms are fixed first, the
      // passes interact only through z.
      for (int r = 0; r < 4; r++) {
        z ^= (Integer.lowestOneBit(y) ^ y) - (terms[r] ^ y);
      }
      y -= y - tmp + (seed ^ z);
      x ^= z * z;
      z -= (tmp | y) ^ y & 0x1ad;
      out.put(p + k + Integer.toHexString(Integer.rotateLeft(y, 6) + z ^ x), String.valueOf(e.getValue()));
    }
    return out;
  }

  /**
   * Hashes up to 16 rows of up to 16 ints into a packed long; rows may differ in length, null rows
   * are skipped without changing the state, and each row is read right to left. A null matrix
   * returns the pack of the starting state.
   */
  public long hashMatrix(int[][] values) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 451726745;
    int z = bitCount ^ 0x1aeccd99;
    int rows = values == null ? 0 : Math.min(values.length, 16);
    for (int r = 0; r < rows; r++) {
      int[] row = values[r];
      if (row != null) {
        int cols = Math.min(row.length, 16);
        for (int c = 0; c < cols; c++) {
          // values[r][cols-1-c] reads the row backward: with three columns, c = 0, 1, 2 read
          // indexes 2, 1, 0; columns past 16 are ignored.
          int v = values[r][cols - 1 - c];
          for (int k = 1; k >= 0; k--) {
            y -= Integer.rotateRight(y, y & 0x1f) ^ x * z;
            x -= z ^ k;
          }
          // Shifts group left to right after the sum: ((z + (z << (v & 0x1f))) << (y & 0x1f)) is
          // compared with 9.
          if (z + (z << (v & 0x1f)) << (y & 0x1f) > 9) {
            y = (x + y) * 963 ^ y;
          }
          z = y * v;
          x ^= (Integer.reverse(y) ^ x) + (v + y);
        }
      }
    }
    return (long) (Integer.rotateLeft(y, 25) ^ x ^ z) << 32 ^ y & 0xffffffffL;
  }

  /**
   * Groups up to 32 ints into buckets 0 to 2 of a TreeMap, ascending, storing v ^ z.
   */
  public Map<Integer, List<Integer>> groupByModulo3B(int[] values) {
    int reverseBytes = Integer.reverseBytes(seed);
    int y = 451727217;
    int z = reverseBytes ^ 0x1aeccf71;
    int b = values == null ? 0 : Math.min(values.length, 32);
    Map<Integer, List<Integer>> out = new TreeMap<>();
    for (int i = 0; i < b; i++) {
      int v = values[i];
      int t = z - y - (seed + z);
      y += t ^ z;
      // Each pass overwrites y and z from t, seed and k alone, so only the last pass (k = 0)
      // counts: z = (t << (seed & 0x1f)) - t.
      for (int k = 2; k >= 0; k--) {
        int s = seed;
        y = (t + s) * 855;
        z = (t << (s & 0x1f)) - (t - k);
      }
      z ^= (t + y) * 39;
      // z - z is 0, so the bucket is the sign-cleared value y ^ z ^ (z + y) * 233 ^ (rotl(y,12) -
      // z), mod 3.
      int bucket = ((z - z ^ (y ^ z ^ (z + y) * 233) ^ Integer.rotateLeft(y, 12) - z) & 0x7fffffff) % 3;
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
   * Mixes two ints with seed in straight-line code; first also sets the rotation amount and the
   * mode, so swapping the arguments can change the result.
   */
  public int combineInts(int first, int second) {
    int x = second ^ first ^ seed;
    int z = Integer.reverse(x) ^ 0x1aeccf1e;
    int t = z ^ Integer.rotateRight(x, z & 0x1f);
    int y = 451727134 + (x * first ^ t - x);
    int shift = first & 0x1f;
    int u = x + (Integer.rotateLeft(y, shift) - (t + x) * 19);
    int w = u ^ (y ^ u);
    // & binds before ^, so mode is ((first | w) ^ (w & 0x35b)) & 3; modes 2 and 3 share the last
    // branch.
    int mode = ((first | w) ^ w & 0x35b) & 3;
    if (mode == 0) {
      y ^= t;
    } else if (mode == 1) {
      t -= seed + t ^ t >>> (t & 0x1f);
    } else {
      t += Integer.rotateLeft(t, shift) ^ (Integer.reverseBytes(w) ^ y);
    }
    int acc = t + (((t | w) ^ t & 0x63) + seed * y);
    return Integer.rotateLeft(y, 27) - acc ^ w;
  }

  /**
   * Chunks the first 64 characters in reading order, so joining the chunks gives the prefix back
   * unchanged; the state never reads the character, so cuts depend on seed and position only.
   */
  public List<String> splitForward(String input) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451726830;
    int z = reverseBytes ^ 0x1aeccdee;
    int b = input == null ? 0 : Math.min(input.length(), 64);
    StringBuilder cur = new StringBuilder();
    List<String> out = new ArrayList<>();
    for (int i = 0; i < b; i++) {
      char ch = input.charAt(i);
      int s = seed;
      x -= (x + s) * 879;
      int t = z + (x >>> (s & 0x1f));
      z = (Integer.lowestOneBit(s) ^ t) - t * seed;
      int mode = ((z | y) ^ z & 0x217) & 3;
      if (mode == 0) y -= z * x;
      else if (mode == 1) y ^= Integer.rotateLeft(y, z & 0x1f);
      else y -= x * x;
      cur.append(ch);
      // Mask 5 tests bits 0 and 2 together: a value ending in binary 010 closes the chunk, while
      // 011 or 110 does not.
      if (((Integer.rotateLeft(y, 16) + z ^ x) & 5) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Produces one long per input, up to 32, where out[i] is the xor of the packed values of steps
   * 0..i, so out[i] ^ out[i-1] recovers step i's packed value.
   */
  public long[] runningXorLongs(int[] values) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451726911;
    int z = reverseBytes ^ 0x1aecce3f;
    int b = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[b];
    long acc = 0L;
    for (int i = 0; i < b; i++) {
      int v = values[i];
      int t = z ^ (Integer.reverse(y) ^ y);
      for (int k = 0; k < 2; k++) {
        x ^= x & 0x92 ^ (seed | x) ^ (y + y) * 263;
      }
      int u = x ^ (y >> (x & 0x1f)) - (Integer.highestOneBit(seed) ^ y);
      if ((Integer.reverse(y) ^ y) > u) {
        int w = u ^ (t + u) * 385;
        u = w + (w - y);
      } else {
        y = y * t ^ (u ^ t);
      }
      z = t ^ (y << (t & 0x1f) ^ Integer.rotateRight(y, y & 0x1f));
      x = u * u - seed * z;
      // v enters only as a shift amount, so its low five bits alone matter: inputs that agree in
      // those bits, such as 3 and 35, affect the state identically.
      y -= x >>> (v & 0x1f);
      acc ^= (long) (Integer.rotateLeft(y, 19) + z ^ x) << 32 ^ y & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Same last-match search as findMatchIndex, with y squared and folded twice before x and z
   * absorb the value.
   */
  public int findMatchIndexB(int[] values, int target) {
    int x = seed ^ target;
    int reverse = Integer.reverse(x);
    int y = 451726358;
    int z = reverse ^ 0x1aeccc16;
    int count = values == null ? 0 : Math.min(values.length, 32);
    int found = -1;
    for (int idx = 0; idx < count; idx++) {
      int value = values[idx];
      y *= y;
      for (int k = 0; k < 2; k++) {
        // For k = 0 the rotated x must be non-negative, for k = 1 at least 1; otherwise y is reset
        // from z.
        if (Integer.rotateLeft(x, x & 0x1f) >= k) y ^= Integer.rotateRight(y, z & 0x1f) + x * z;
        else y = Integer.lowestOneBit(k) ^ z;
      }
      x = (x + z + value) * 817;
      z = z ^ x ^ seed * y;
      if ((Integer.rotateLeft(y, 23) - z ^ x) == target) {
        found = idx;
      }
    }
    return found;
  }

  /**
   * Chunks the reversed prefix; the character enters u and x, so cuts depend on the text, and bit
   * 1 of the mixed value decides each cut.
   */
  public List<String> splitReversed(String input) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451726870;
    int z = reverseBytes ^ 0x1aecce16;
    int b = input == null ? 0 : Math.min(input.length(), 64);
    StringBuilder cur = new StringBuilder();
    List<String> out = new ArrayList<>();
    for (int i = 0; i < b; i++) {
      char ch = input.charAt(b - 1 - i);
      int s = seed;
      int t = z - ((x ^ z) + (y ^ s));
      z = t ^ ((t | s) ^ t & 0x240);
      for (int k = 0; k < 2; k++) {
        // y + x == x holds only when y is 0 under wrapping arithmetic; otherwise the pass sets z
        // to y squared.
        if (y + x == x) y -= (x | x) ^ x & 0x100;
        else z = y * y;
      }
      int u = x - (z - ch ^ (y + z) * 913);
      x = Integer.rotateLeft(z, u & 0x1f) + (u - ch);
      cur.append(ch);
      if (((Integer.rotateLeft(y, 16) + z ^ x) & 2) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Straight-line mix of first, second and seed; the result depends only on y, which is derived
   * from x.
   */
  public int combineIntsB(int first, int second) {
    int x = (Integer.reverseBytes(second ^ first ^ seed) ^ 0x1aecce1c) + (first ^ 0x1aecce1c);
    int y = x + ((x + 451726876) * 87 + (Integer.bitCount(451726876) ^ x));
    for (int k = 0; k < 3; k++) {}
    // Plus and minus bind before ^, so the result is (constant + y) ^ (rotl(constant, 1) - y).
    return 451726876 + y ^ Integer.rotateLeft(451726876, 1) - y;
  }

  /**
   * Runs Euclid's algorithm on two adjusted magnitudes and xors the resulting gcd with a value
   * mixed from first, second and seed.
   */
  public long gcdMix(int first, int second) {
    int x = first ^ second ^ seed;
    int z = Integer.reverseBytes(x) ^ 0x1aeccc5d;
    Integer.rotateRight(x + (Integer.reverseBytes(z) ^ x), first & 0x1f);
    int t = z * 451726429;
    int u = z ^ (Integer.bitCount(seed) ^ t) + (Integer.lowestOneBit(seed) ^ z);
    int w = t - (Integer.highestOneBit(seed) ^ u ^ (u + first) * 983) - ((seed | 0x1aeccc5d) ^ 0x40);
    // Working in long lets Math.abs take Integer.MIN_VALUE without overflow; the added terms keep
    // left at least 1 and right at least 94, so the loop always reaches a zero remainder.
    long left = Math.abs((long) first) + (w & 0xff) + 1L;
    long right = Math.abs((long) second) + 93 + 1L;
    // Euclid's algorithm on the two adjusted magnitudes
    while (true) {
      // Example: left = 6 and right = 100 step to (100, 6), (6, 4), (4, 2), (2, 0), then return
      // with prev = 2, the gcd.
      long prev = left;
      left = right;
      if (left == 0L) {
        return prev ^ (w ^ Integer.rotateLeft(451726429, 6) - u);
      }
      right = prev % left;
    }
  }

  /**
   * Same scaling rule as scaleDoublesB with rotation 31; the low word of each double enters x, t,
   * u and y.
   */
  public double[] scaleDoublesE(double[] values) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 451726534;
    int z = bitCount ^ 0x1aecccc6;
    int b = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[b];
    for (int i = 0; i < b; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);
      x -= z - bits;
      for (int k = 0; k < 4; k++) {
        // Four passes: while x shifted by its own low five bits is at least z, y grows by x - z;
        // otherwise x shrinks.
        if (x >> (x & 0x1f) >= z) y += x - z;
        else x -= (Integer.bitCount(x) ^ z) + (z >> (y & 0x1f));
      }
      int t = y - x;
      if ((Integer.lowestOneBit(x) ^ t) != y) {
        t = (t ^ ((seed | x) ^ x & 0x268)) + (x * bits ^ (Integer.bitCount(bits) ^ x));
      } else {
        x = (y | y) ^ y & 0x28;
      }
      z = t ^ (y + y ^ seed + x);
      int u = (x + bits) * 475;
      y = u ^ (x + u) * 431 - ((bits | x) ^ x & 0x14d);
      out[i] = values[i] * (((Integer.rotateLeft(y, 31) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
    }
    return out;
  }

  /**
   * out[i] is zero minus the sum of the packed values of steps 0..i, in wrapping long arithmetic,
   * so out[i-1] - out[i] recovers step i's packed value.
   */
  public long[] runningDiffLongs(int[] values) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451727100;
    int z = reverseBytes ^ 0x1aeccefc;
    int b = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[b];
    long acc = 0L;
    for (int i = 0; i < b; i++) {
      int v = values[i];
      int s = seed;
      int mode = ((z | s) ^ z & 0x319) & 3;
      if (mode == 0) {
        z = x + x ^ x * x;
      } else if (mode == 1) {
        z -= Integer.rotateLeft(y, z & 0x1f) - (z + y);
      } else if (mode == 2) {
        z = x << (z & 0x1f);
      } else if (mode == 3) {
        x -= s + y ^ y * y;
      } else {
        z -= (Integer.reverse(z) ^ x) + (y << (z & 0x1f));
      }
      int t = x - (Integer.reverse(y) ^ z);
      // v enters y only when t * z <= y; it reaches x on every step through (v + z) * 247.
      if (t * z <= y) {
        z ^= z ^ z;
        y ^= v;
      } else {
        t += seed ^ y ^ t * y;
      }
      x = t + ((v + z) * 247 - (Integer.lowestOneBit(y) ^ z));
      y = seed * z;
      acc -= (long) (Integer.rotateLeft(y, 28) + z ^ x) << 32 ^ y & 0xffffffffL;
      out[i] = acc;
    }
    return out;
  }

  /**
   * Chunks the reversed prefix; the character sets a rotation amount for y, and a chunk closes
   * only when the low three bits of the mixed value are all 0.
   */
  public List<String> splitReversedB(String input) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451726868;
    int z = reverse ^ 0x1aecce14;
    int b = input == null ? 0 : Math.min(input.length(), 64);
    StringBuilder cur = new StringBuilder();
    List<String> out = new ArrayList<>();
    for (int i = 0; i < b; i++) {
      char ch = input.charAt(b - 1 - i);
      int t = (z ^ z) + (z >>> ((y - ch ^ x - seed) & 0x1f));
      y = Integer.rotateRight(x, ((Integer.highestOneBit(t) ^ t) + t * ch ^ t) & 0x1f);
      z = Integer.rotateRight(z, x & 0x1f) ^ (y ^ 1);
      cur.append(ch);
      // E.g. a mixed value ending in binary 1000 closes the chunk, one ending in 0100 does not.
      if ((7 & (Integer.rotateLeft(y, 7) + z ^ x)) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }

  /**
   * Hashes the first 64 characters, last to first, with key and seed into one int; null or empty
   * input returns a mix of the starting state alone.
   */
  public int hashString(String input, int key) {
    int x = key ^ seed;
    int bitCount = Integer.bitCount(x);
    int y = 451727258;
    int z = bitCount ^ 0x1aeccf9a;
    int b = input == null ? 0 : Math.min(input.length(), 64);
    for (int i = 0; i < b; i++) {
      char ch = input.charAt(b - 1 - i);
      int spin = 2;
      for (int k = 0; k < 2; k++) {
        if (((seed | z) ^ z & 0x2de) != z) x = y - x;
        else z -= (z | z) ^ z & 0x11d;
      }
      int t = x ^ y * z - (x + y);
      y += z - (t - (y - y - t * ch)) ^ ((z | y) ^ z & 0x332);
      while (--spin > 0) {}
      // x is rebuilt as z * ch each step, so earlier x survives only through t and y.
      x = z * ch;
    }
    return Integer.rotateLeft(y, 6) + z ^ x;
  }

  /**
   * Hashes the first 64 characters, last to first, with key and seed; each character enters z, y
   * and x.
   */
  public int hashStringB(String input, int key) {
    int x = key ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451727074;
    int z = reverseBytes ^ 0x1aeccee2;
    int b = input == null ? 0 : Math.min(input.length(), 64);
    for (int i = 0; i < b; i++) {
      char ch = input.charAt(b - 1 - i);
      z += x * ch ^ (z ^ y);
      y -= x * z;
      for (int k = 0; k < 4; k++) {
        // y - (y + ch) cancels y, so each pass sets y to -(ch + seed + x) and the loop leaves that
        // value.
        y = y - (y + ch) - (seed + x);
      }
      x = ch * z + (Integer.reverse(y) ^ x) ^ x;
      int round = 2;
      do {
        // Two passes, round 2 then 1, swap bits between y and z through byte reversal and xor with
        // x.
        y ^= z ^ Integer.reverseBytes(y);
        z = Integer.reverseBytes(y) ^ x;
      } while (--round > 0);
    }
    return Integer.rotateLeft(y, 11) - z ^ x;
  }

  /**
   * Generates up to 64 packed longs from seed ^ n; z - s != z holds for any non-zero seed, so then
   * x is rebuilt every step and z keeps its starting value.
   */
  public List<Long> generateLongsC(int n) {
    int x = seed ^ n;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 451727259;
    int z = reverseBytes ^ 0x1aeccf9b;
    List<Long> out = new ArrayList<>();
    int count = Math.min(64, Math.max(0, n));
    for (int i = 0; i < count; i++) {
      int s = seed;
      int t = Integer.rotateLeft(z, s & 0x1f) ^ y - ((x | y) ^ y & 0x36b ^ y + s);
      x = (z + s) * 827;
      y = t + ((z | s) ^ z & 0x261);
      if (z - s != z) {
        int rotated = Integer.rotateRight(x, z & 0x1f);
        x = rotated + ((y | z) ^ y & 0x15f ^ (rotated + rotated) * 649);
      } else {
        z = y - y - (x + y) * 145;
      }
      out.add((long) (Integer.rotateLeft(y, 12) - z ^ x) << 32 ^ y & 0xffffffffL);
    }
    return out;
  }

  /**
   * Straight-line mix of first, second and seed, with one of four branches chosen from the low two
   * bits of t + t.
   */
  public int combineIntsC(int first, int second) {
    int x = second ^ first ^ seed;
    int reverse = Integer.reverse(x);
    int y = 451726977;
    int z = reverse ^ 0x1aecce81;
    int t = z ^ z - z;
    int s = seed;
    int u = x ^ x + s;
    int mode = t + t & 3;
    if (mode == 0) {
      y = 451726977 - (Integer.reverseBytes(s) ^ t);
    } else if (mode == 1) {
      y = 451726977 - s ^ (u + t) * 791;
    } else if (mode == 2) {
      t += first * 451726977 ^ u + t;
    } else {
      y = 903453314 + (0x1aecce81 ^ s);
    }
    int w = t + ((Integer.reverseBytes(y) ^ t) - ((t | u) ^ t & 0x2fd));
    // Minus binds before ^, so the result is (rotl(y, 16) - w) ^ u.
    return Integer.rotateLeft(y, 16) - w ^ u;
  }

  /**
   * Straight-line mix of value and seed with a two-pass loop that may rebuild t from a shift of
   * itself.
   */
  public int mixIntB(int value) {
    int x = seed ^ value;
    int z = Integer.reverseBytes(x) ^ 0x1aecce95;
    int t = (value ^ z) + (451726997 - z) ^ x;
    int u = (0x1aecce95 | t) ^ 0x285 ^ ((t | z) ^ t & 0x185) ^ 0x1aecce95;
    for (int k = 0; k < 2; k++) {
      if ((t ^ k) > k) u += u ^ u;
      else t = (t >>> (z & 0x1f)) + (t - seed);
    }
    int s = seed;
    int w = z - (u * t - (t + s));
    // The rotation applies to (lowestOneBit(s) ^ t) + (w ^ w) - seed * w, and the result is t ^
    // (that rotation - w).
    return t ^ Integer.rotateLeft((Integer.lowestOneBit(s) ^ t) + (w ^ w) - seed * w, 16) - w;
  }

  /**
   * Chunks the first 64 characters in reading order; the character's low five bits shift z into
   * terms[0], and bit 0 of the mixed value decides each cut.
   */
  public List<String> splitForwardB(String input) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int y = 451726486;
    int z = reverse ^ 0x1aeccc96;
    int b = input == null ? 0 : Math.min(input.length(), 64);
    StringBuilder cur = new StringBuilder();
    List<String> out = new ArrayList<>();
    for (int i = 0; i < b; i++) {
      char ch = input.charAt(i);
      y = ((z | z) ^ z & 0x2fc) - (y ^ z - z ^ x);
      int t = z ^ z + y - (z + z);
      for (int k = 0; k < 3; k++) {
        int s = seed;
        // Three passes: when y shifted by seed's low five bits differs from x, y absorbs x shifted
        // the same way; otherwise t is remixed.
        if (y >>> (s & 0x1f) != x) y ^= x >>> (s & 0x1f);
        else t = (t + s) * 895;
      }
      int[] terms = new int[4];
      x -= t + t;
      z = t ^ y - x;
      terms[0] = z >>> (ch & 0x1f);
      terms[1] = y * z;
      terms[2] = Integer.rotateRight(x, y & 0x1f);
      terms[3] = (seed | z) ^ z & 0xf2;
      for (int k = 0; k < 4; k++) {
        x ^= Integer.rotateLeft(x, terms[k] & 0x1f) + (z + x);
      }
      cur.append(ch);
      if (((Integer.rotateLeft(y, 13) - z ^ x) & 1) == 0) {
        out.add(cur.toString());
        cur = new StringBuilder();
      }
    }
    if (cur.length() > 0) out.add(cur.toString());
    return out;
  }
}
