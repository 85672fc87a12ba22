/*
 * A library of independent, deterministic mixing routines that turn ints, doubles, bytes, strings,
 * string maps and int matrices into scrambled arrays, hashes, packed longs, key-renamed maps,
 * histograms, hash buckets and string chunks. Each method builds its own local state from the seed
 * field, constants and sometimes a key argument, walks a capped prefix of its input, and folds
 * each element into that running state before deriving the output from it. The only shared state
 * is the public seed, which no method assigns. Calls can therefore be made in any order, and the
 * same seed and input always give the same result. Array inputs are cut to 32 elements, strings to
 * 64 characters and matrices to 16 by 16; map inputs are not capped.
 */
package app.hash17;

import app.hash141.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, doubles, bytes, strings and string maps.
 * Every routine is driven by the seed field and produces stable output for the same input.
 */
public final class IntHasher2 {
  /**
   * Read at call time, often several times per call, so changing it changes every later result; it
   * must stay unchanged while a call runs for that call's output to be reproducible.
   */
  public int seed = 8304;
  public final long baseKey;

  public IntHasher2() {
    baseKey = 484229882L;
  }

  /**
   * Produces one int per input slot, up to 32. The state advances once per slot, so each output
   * depends on the seed and on how many slots came before it.
   */
  public int[] mixInts(int[] values) {
    // Initial state comes from the bit-reversed seed, so seeds that differ only in high bits still
    // start far apart.
    int state = Integer.reverse(seed) ^ 0x1CDCC3D1;

    // A null array is treated as empty and yields a zero-length result; longer arrays are silently
    // truncated to their first 32 elements.
    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      int[] tmp = new int[4];
      int t = (state + 484230097) * 721;
      int p = state * t;
      int q = p + (p >> (t & 0x1F));
      int s = seed;
      int r = t - q * s;
      // The update uses products and a shift whose distance comes from the low five bits of t, so
      // the next state depends non-linearly on the previous one.
      state = q ^ ((q + r) * 471 ^ r << 17);

      tmp[0] = state << 17;
      tmp[1] = 484230097 + s;
      tmp[2] = s * state;
      tmp[3] = Integer.lowestOneBit(r) ^ 0x1CDCC3D1;

      // Four more rounds fold the tmp words into state one after another; their order matters
      // because each round feeds the updated state into the next.
      for (int j = 0; j < 4; j++) {
        int d = state - tmp[j];
        state = state * seed + d;
      }

      // The output combines r from this round with the final state, and the same state then
      // carries into the next slot.
      out[i] = r ^ Integer.rotateLeft(484230097, 21) ^ state;
    }

    return out;
  }

  /**
   * Renames each map key to prefix + key + hex suffix and keeps its value as a string. The suffix
   * comes from x and y, which advance once per entry, so the suffix depends on the entry's
   * position in the input's iteration order. A null map gives an empty result, and a null prefix
   * acts as an empty one.
   */
  public Map<String, String> prefixHashKeys(Map<String, String> input, String prefix) {
    int reverseBytes = Integer.reverseBytes(seed);
    int x = 484230286;
    int y = reverseBytes ^ 0x1CDCC48E;

    // Insertion order follows the input's iteration order. If two entries produce the same new
    // key, the later value replaces the earlier one but keeps the earlier position.
    Map<String, String> result = new LinkedHashMap<String, String>();
    if (input == null) return result;

    String pfx = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> entry : input.entrySet()) {
      // String.valueOf turns a null key or value into the text "null" instead of failing.
      String key = String.valueOf(entry.getKey());

      int rot = Integer.rotateRight(x, y & 0x1F);
      if (x + rot >= x) {
        x ^= y * seed - (Integer.bitCount(seed) ^ rot);
        rot *= x;
      } else {
        y = y & 0x25C ^ (y | y);
      }

      int mixed = (y - (rot - (x - seed ^ y >>> (seed & 0x1F)))) * x;

      // Three rounds stir x and y into mixed; y keeps changing here, and that changed y carries
      // into the next entry.
      for (int j = 0; j < 3; j++) {
        mixed ^= Integer.lowestOneBit(x) ^ y;
        y -= seed ^ x;
      }

      // Integer.toHexString gives unsigned lowercase hex without leading zeros, so the suffix is 1
      // to 8 characters long, for example "0" for 0 and "ffffffff" for -1.
      String newKey = pfx + key + Integer.toHexString(Integer.rotateLeft(x, 3) + y ^ mixed);
      result.put(newKey, String.valueOf(entry.getValue()));
    }

    return result;
  }

  /**
   * Scrambles up to 32 ints with three running words. The input reaches the state only through its
   * highest set bit, so for example 5 and 6 both contribute 4, and any negative value contributes
   * Integer.MIN_VALUE.
   */
  public int[] scrambleInts(int[] values) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 484230125;
    int z = reverseBytes ^ 0x1CDCC3ED;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      int t = x ^ (Integer.reverse(y) ^ y);
      x = t - (t + t) * 537;
      // z takes in the input's top bit together with the current x and y; this is the only place
      // where the element affects the sequence.
      z -= ((x | z) ^ x & 0x1F3) + (Integer.highestOneBit(v) ^ y);

      for (int k = 0; k < 1; k++) {
        if ((x ^ x) < 10) {
          y >>>= seed & 0x1F;
        } else {
          y ^= z - x - x * x;
        }
      }

      // The output mixes the three words after this element's update. Because the words are not
      // reset, reordering the input changes every later output.
      out[i] = Integer.rotateLeft(y, 16) - z ^ x;
    }

    return out;
  }

  /**
   * Like the other key-renaming methods, but the key's String.hashCode enters the state. The
   * suffix therefore depends on both the key text and the running state left by earlier entries.
   */
  public Map<String, String> prefixHashKeysIter(Map<String, String> input, String prefix) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 484230336;
    int z = reverseBytes ^ 0x1CDCC4C0;

    Map<String, String> result = new LinkedHashMap<String, String>();
    if (input == null) return result;

    String pfx = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> entry : input.entrySet()) {
      int[] tmp = new int[2];
      String key = String.valueOf(entry.getKey());
      // String.hashCode is specified by the platform and stable across runs, which keeps the
      // suffixes reproducible.
      int kh = key.hashCode();

      int s0 = (Integer.highestOneBit(x) ^ y) + x * x;
      tmp[0] = z - kh;
      tmp[1] = s0 ^ y;

      // Both tmp words are folded into y in order: first the key-dependent word, then the
      // state-only word.
      for (int idx = 0; idx < 2; idx++) {
        y ^= Integer.lowestOneBit(tmp[idx]) ^ s0;
      }

      z ^= (Integer.reverseBytes(s0) ^ s0) + (s0 >> (y & 0x1F));
      x = Integer.highestOneBit(seed) ^ s0 ^ z << (seed & 0x1F) ^ s0;

      // The hex suffix is built from y rotated by 15, z and x after this entry's update; the map
      // insertion rules match the other renaming methods.
      String outKey = pfx + key + Integer.toHexString(Integer.rotateLeft(y, 15) - z ^ x);
      result.put(outKey, String.valueOf(entry.getValue()));
    }

    return result;
  }

  /**
   * Rescales each double by a factor from running integer state. Each output is the input times a
   * value from 1 to 128, divided by |xx| + 1, so zeros stay zero and infinities and NaN stay as
   * they are.
   */
  public double[] mixDoubles(double[] values) {
    int reverseBytes = Integer.reverseBytes(seed);
    int yy = 484230439;
    int xx = reverseBytes ^ 0x1CDCC527;

    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // Only the low 32 bits of the IEEE bit pattern are kept; for 1.0, 2.0 or 0.5 those bits are
      // all zero, so dbits is 0.
      int dbits = (int) Double.doubleToLongBits(values[i]);

      int idx = xx << (yy & 31);
      // m depends on the highest set bit of dbits, and shift on its low five bits, which also set
      // the rotation of yy below.
      int m = Integer.highestOneBit(dbits) ^ yy;
      int shift = dbits & 31;
      int u = xx + (m + Integer.rotateRight(yy, shift));

      if (idx - u != u) {
        yy = (Integer.bitCount(idx) ^ u) + (yy - ((idx | yy) ^ idx & 0x1F7 ^ idx * yy) + u) * 271;
      } else {
        idx -= seed + u;
      }

      Integer.rotateLeft(u, u & 31);
      // xx for the next element comes from idx rotated by this element's low bits, chaining each
      // element into the next.
      xx = Integer.rotateLeft(idx, shift);

      // Worked example: input 2.0, masked mix 3, xx = -1 gives 2.0 * 4 / 2 = 4.0. The +1.0 in both
      // factors keeps the multiplier at least 1 and the divisor at least 1.
      out[i] = values[i] * (((Integer.rotateLeft(yy, 1) - xx ^ idx) & 0x7F) + 1.0)
          / (Math.abs((double) xx) + 1.0);
    }

    return out;
  }

  /**
   * Hashes up to 32 ints into keys 0 to 9 and collects each stored value under its key. Keys
   * appear in the order they were first hit, and only buckets that received an element are
   * present.
   */
  public Map<Integer, List<Integer>> bucketIntsByHash(int[] values) {
    int zz = seed;
    int reverse = Integer.reverse(zz);
    int yy = 484229943;
    int xx = reverse ^ 0x1CDCC337;

    int n = values == null ? 0 : Math.min(values.length, 32);

    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // zz absorbs yy + xx before the rounds, so the state from the previous element drives this
      // element's bucket.
      zz ^= yy + xx;

      for (int j = 0; j < 3; j++) {
        if (xx * zz == zz) {
          xx -= (xx | xx) ^ xx & 0x14B ^ Integer.rotateLeft(xx, yy & 0x1F);
        } else {
          zz = zz & 0x42 ^ (zz | zz);
        }
      }

      yy ^= xx;

      // Two bits of zz pick one of three updates; modes 2 and 3 both take the default branch.
      int mode = 3 & ((zz | zz) ^ zz & 0x262);
      switch (mode) {
        case 0:
          xx = (xx ^ zz) + (yy - zz);
          break;
        case 1:
          yy = xx ^ zz;
          break;
        default:
          yy += Integer.lowestOneBit(xx) ^ xx;
          break;
      }

      int mix = (seed | yy) ^ yy & 0x21C;
      xx = Integer.rotateLeft(xx, xx & 0x1F) ^ mix;

      // Clearing the sign bit before % 10 keeps the key non-negative. For example, a mix of -7
      // becomes 0x7FFFFFF9 = 2147483641, which lands in bucket 1.
      int bucketKey = ((Integer.rotateLeft(yy, 15) ^ zz ^ xx) & 0x7FFFFFFF) % 10;
      List<Integer> list = buckets.get(bucketKey);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(bucketKey, list);
      }

      // The stored value is v XORed with the current xx, not v itself, so equal inputs at
      // different positions usually store different numbers.
      list.add(v ^ xx);
    }

    return buckets;
  }

  /**
   * Mixes one int with the seed and no loop. The result is a pure function of value and seed.
   */
  public int mixInt(int value) {
    int x = seed ^ value;
    int y = Integer.bitCount(x) ^ 0x1CDCC381;
    int z = (0x1CDCC381 ^ (seed ^ y) - (484230017 + y) * 349) - (y ^ y);

    // The low two bits of y + x pick the branch: 0 and 1 have their own cases, and 2 or 3 fall to
    // the default. For example, y + x = 6 gives 6 & 3 = 2, the default.
    switch ((y + x) & 0x03) {
      case 0:
        z -= Integer.rotateRight(y, z & 0x1F) ^ seed * y;
        break;
      case 1:
        y = (Integer.bitCount(value) ^ x) + ((seed | x) ^ x & 0x2FB);
        break;
      default:
        z -= x ^ x;
        break;
    }

    // value's low five bits set the rotation of y, so inputs that differ only in those bits get
    // differently aligned words here.
    int w = x - Integer.rotateLeft(y, value & 31);
    return Integer.rotateLeft(z, 16) + y ^ w;
  }

  /**
   * Maps up to 32 ints to 32 ints through three running words, with the input's low five bits
   * choosing a rotation of x.
   */
  public int[] mixIntsAlt(int[] values) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 484230593;
    int y = reverseBytes ^ 0x1CDCC5C1;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      x ^= (seed ^ x) - (z ^ z);

      // z mixes v, its previous value and x rotated right by v & 31, so both the value and its low
      // bits steer the state.
      z = x - (z + (((z | v) ^ z & 0x3DB) + Integer.rotateRight(x, v & 31)));

      y -= (seed + x) * 809 + (x >> (x & 31));

      for (int j = 0; j < 1; j++) {
        z ^= seed * y;
        y ^= Integer.highestOneBit(j) ^ x ^ (x + z) * 253;
      }

      // The output is read after the inner round, and x, y and z carry on into the next element.
      out[i] = Integer.rotateLeft(z, 30) + y ^ x;
    }

    return out;
  }

  /**
   * Counts up to 32 strings under derived keys. Each key is the trimmed string plus a hex suffix
   * from 0 to 1f, so the same text can be counted under as many as 32 different keys depending on
   * the state when it appears.
   */
  public Map<String, Integer> countStrings(String[] strings) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int z = 484230368;
    int y = reverse ^ 0x1CDCC4E0;

    int n = strings == null ? 0 : Math.min(strings.length, 32);

    Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

    for (int i = 0; i < n; i++) {
      String s = strings[i];
      // A null string hashes as 0 and later contributes an empty key stem, so nulls are counted
      // and do not fail.
      int h = s == null ? 0 : s.hashCode();
      int shift = h & 31;
      int count = 1;

      // The string's hash sets the rotation of y, and two bits of the rotated y choose one of four
      // state updates.
      switch (Integer.rotateRight(y, shift) & 0x03) {
        case 0:
          x = y * h + (y - y);
          break;
        case 1:
          x = x ^ y;
          break;
        case 2:
          y = y + Integer.rotateRight(y, (y & 31));
          break;
        case 3:
          x = x - y - (z + h) * 127;
          break;
        default:
          z = z ^ ((y | x) ^ y & 0x2D8);
          break;
      }

      int t = z + (Integer.lowestOneBit(y) ^ z);
      x = x ^ Integer.rotateLeft(y, shift);
      z = t - (h + x) * 735;

      // j runs 4, 3, 2, 1, and each comparison of x ^ j against x picks whether z or x absorbs
      // seed this round.
      for (int j = 4; j > 0; j--) {
        if ((x ^ j) <= x) {
          z += Integer.rotateLeft(z, seed & 31) ^ seed * y;
        } else {
          x += seed * z;
        }
      }

      Integer.rotateRight(x, y & 31);
      y = x ^ x;

      String raw = strings[i];
      // The mask & 31 limits the suffix to values 0 to 31; for example, a trimmed "ab" with mix 26
      // becomes the key "ab1a".
      String k = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(z, 21) ^ x ^ y) & 31);

      // A key seen before gets its previous count plus one; LinkedHashMap keeps keys in the order
      // they first appeared.
      Integer prev = counts.get(k);
      if (prev != null) {
        count = 1 + prev.intValue();
      }
      counts.put(k, count);
    }

    return counts;
  }

  /**
   * Same scaling rule as the other double mixers: multiply by 1 to 128, divide by |y| + 1. The
   * running words come from the low 32 bits of each value's bit pattern.
   */
  public double[] mixDoublesAlt(double[] values) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 484230609;
    int y = reverseBytes ^ 0x1CDCC5D1;

    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int bits = (int) Double.doubleToLongBits(values[i]);

      // w equals bits modulo 2^32, since z - (z - bits) cancels even if it overflows.
      int w = z - (z - bits);
      int t = y + (seed + w ^ (Integer.highestOneBit(w) ^ w));

      for (int j = 0; j < 2; j++) {
        x ^= (seed + t) * 583 ^ x + x;
      }

      // The branch on t chooses how z is rebuilt from w; either way z carries into the next
      // element.
      if (t != 11) {
        z = w + ((seed | w) ^ w & 0x24A);
      } else {
        z = w ^ Integer.rotateLeft(w, x & 31) - w;
      }

      x -= Integer.rotateLeft(t, bits & 31);
      y = t - ((z | z) ^ z & 0x103);

      // The multiplier comes from z, y and x after this element's update, and the divisor from
      // |y|.
      out[i] = values[i] * (((Integer.rotateLeft(z, 6) + y ^ x) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
    }

    return out;
  }

  /**
   * Builds a 14-bin weighted histogram over the first 64 characters. The characters are read from
   * the last one back to the first, and each adds a weight of 1 to 4 to one bin. The bin total is
   * therefore between n and 4n.
   */
  public int[] charHistogram(String text) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int z = 484230292;
    int y = bitCount ^ 0x1CDCC494;

    String s = text == null ? "" : text;
    int n = Math.min(s.length(), 64);

    int[] hist = new int[14];

    for (int i = 0; i < n; i++) {
      // Index n - 1 - i walks the capped prefix backwards, so for "abc" the order is c, b, a; the
      // order changes the state and thus the bins.
      char ch = s.charAt(n - 1 - i);

      int t = z - (y ^ seed);

      // Two bits of t - y pick one of four updates; the character enters directly in cases 1 and
      // 3.
      switch ((t - y) & 3) {
        case 0:
          t = Integer.rotateRight(t, t & 31);
          t -= Integer.lowestOneBit(seed) ^ y;
          break;
        case 1:
          t -= Integer.lowestOneBit(ch) ^ y ^ x - seed;
          break;
        case 2:
          y ^= y - seed + ((y | x) ^ y & 0x1E8);
          break;
        case 3:
          x ^= Integer.rotateRight(y, ch & 31);
          break;
        default:
          t ^= t * x + (y + t) * 951;
          break;
      }

      y ^= t + t;
      x += (ch + y) * 85;
      z = t ^ t * x - Integer.rotateLeft(x, t & 31);

      // The sign bit is cleared before % 14, so the bin index is always in 0 to 13.
      int bucket = ((Integer.rotateLeft(z, 18) ^ x ^ y) & 0x7FFFFFFF) % 14;
      // The weight is y & 3 plus 1, so each character adds 1, 2, 3 or 4.
      hist[bucket] += (y & 3) + 1;
    }

    return hist;
  }

  /**
   * Scrambles up to 32 bytes under a caller key combined with the seed. The output length matches
   * the capped input, and a null array gives an empty one.
   */
  public byte[] mixBytes(byte[] bytes, int key) {
    int x = key ^ seed;
    int reverse = Integer.reverse(x);
    int z = 484230641;
    int y = reverse ^ 0x1CDCC5F1;

    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = bytes[i];

      // b is sign-extended to int here, so byte 0xFF enters as -1.
      int t = y - (x - b ^ (y ^ z));

      for (int j = 0; j < 2; j++) {
        x = seed + t;
        z ^= x >>> (j & 31);
      }

      x -= t - x;
      // y takes the byte twice through t + (b + t), tying the next round to the current byte.
      y = t + (b + t);
      z ^= x ^ z;

      // Only the low 8 bits of the mixed int survive the byte cast.
      out[i] = (byte) (Integer.rotateLeft(z, 21) - y ^ x);
    }

    return out;
  }

  /**
   * Hashes up to 16 rows of up to 16 ints into one long. Null rows are skipped and rows may differ
   * in length, so null, empty or all-null input returns a value built from the initial state
   * alone.
   */
  public long hashIntMatrix(int[][] matrix) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 484230681;
    int y = reverseBytes ^ 0x1CDCC619;

    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < rows; i++) {
      if (matrix[i] == null) {
        continue;
      }

      int rowLen = Math.min(matrix[i].length, 16);
      for (int j = 0; j < rowLen; j++) {
        int v = matrix[i][j];
        // Four rounds stir y and z before the cell value joins through x.
        for (int k = 0; k < 4; k++) {
          y = x - z ^ z + z;
          z -= (x ^ z) - ((x | k) ^ x & 0x28C);
        }
        x += z + v;
        z = (x | x) ^ x & 0x28 ^ (x ^ seed);
        y = y - (y * seed ^ ((y | x) ^ y & 0x216)) ^ (v ^ x) - seed * z;
      }
    }

    // Packs two ints into a long. The high half is the rotate-and-XOR mix, and the low half is z
    // masked to 32 bits so its sign cannot flip the high half. For example, mix 1 and z = -1 give
    // 0x1FFFFFFFF.
    return (long) (Integer.rotateLeft(z, 21) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
  }

  /**
   * Cuts the first 64 characters into consecutive chunks in their original order. Concatenating
   * the chunks gives back that prefix exactly, and null or empty input yields an empty array.
   */
  public String[] splitString(String input) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int z = 484230707;
    int y = bitCount ^ 0x1CDCC633;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      int t = y - (Integer.highestOneBit(z) ^ x) - ((x >>> (x & 31)) + (x + x));

      for (int j = 3; j >= 0; j--) {
        if (t - x == j) {
          x -= t * z ^ (z ^ x);
        } else {
          t -= z - z;
        }
      }

      y = t + (x - seed);
      z = z * y + (seed + z);
      x = Integer.rotateLeft(y, y & 31) + (z + y);

      cur = cur.append(ch);

      // A chunk ends after the current character when bits 1 and 2 of the mix are both zero; the
      // character has already been appended, so it is the chunk's last one.
      if (((Integer.rotateLeft(z, 18) ^ x ^ y) & 6) == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    // Whatever is left after the last split becomes the final chunk, so no characters are lost.
    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    String[] out = new String[parts.size()];
    return parts.toArray(out);
  }

  /**
   * Runs a mixing sequence over up to 32 slots and returns the last index whose derived value
   * equals needle, or -1 if none does or the array is null. Later matches overwrite earlier ones.
   */
  public int indexOfMatch(int[] haystack, int needle) {
    int x = seed ^ needle;
    int bitCount = Integer.bitCount(x);
    int z = 484229957;
    int y = bitCount ^ 0x1CDCC345;

    int n = haystack == null ? 0 : Math.min(haystack.length, 32);
    int best = -1;

    for (int i = 0; i < n; i++) {
      int v = haystack[i];

      z += Integer.bitCount(y) ^ z;

      int t = x - seed;
      x += (seed + z) * 401 ^ t - x;

      for (int j = 2; j >= 0; j--) {
        // The haystack value v enters the state only when this comparison holds and z absorbs (x +
        // v) * 419.
        if ((x + x) * 903 < t) {
          z ^= (x + v) * 419;
        } else {
          t = x + j + (seed + z) * 749;
        }
      }

      y = ((t + t) * 731 + (x ^ z) ^ t) - (z >> (x & 31));

      // The test compares the derived mix with needle, not haystack[i] itself.
      if ((Integer.rotateLeft(z, 9) ^ x ^ y) == needle) {
        best = i;
      }
    }

    return best;
  }

  /**
   * Renames map keys using the key's hashCode together with the running words a, b and c; null
   * handling and order rules match the other renaming methods.
   */
  public Map<String, String> prefixHashKeysMix(Map<String, String> input, String prefix) {
    int a = seed;
    int reverseBytes = Integer.reverseBytes(a);
    int c = 484230604;
    int b = reverseBytes ^ 0x1CDCC5CC;

    Map<String, String> result = new LinkedHashMap<String, String>();
    if (input == null) return result;

    String pfx = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();

      int t = c - b;
      int u = b - ((b | b) ^ b & 0x3C0);
      c = t - ((a | t) ^ a & 0x166);
      // b absorbs the key hash here, and the rounds below feed it into c, so both key content and
      // entry order shape the suffix.
      b = (u ^ h) - (u >> (a & 31));

      for (int i = 0; i < 2; i++) {
        if ((Integer.bitCount(seed) ^ b) >= b) {
          c += (seed | b) ^ b & 0x1DE ^ a - h;
        } else {
          c ^= Integer.lowestOneBit(a) ^ b;
        }
      }

      // The suffix is the hex of c rotated by 5, plus b, XOR a, with 1 to 8 characters.
      String out = pfx + key + Integer.toHexString(Integer.rotateLeft(c, 5) + b ^ a);
      result.put(out, String.valueOf(entry.getValue()));
    }

    return result;
  }

  /**
   * A second byte scrambler with the same shape rules as mixBytes: the key is XORed with seed, at
   * most 32 bytes are used, and each byte is rebuilt from the low 8 bits of a mix.
   */
  public byte[] mixBytesAlt(byte[] bytes, int key) {
    int x = key ^ seed;
    int reverse = Integer.reverse(x);
    int z = 484230661;
    int y = reverse ^ 0x1CDCC605;

    int n = bytes == null ? 0 : Math.min(bytes.length, 32);
    byte[] out = new byte[n];

    for (int i = 0; i < n; i++) {
      byte b = bytes[i];

      // The byte, via y | b, decides whether z is reseeded from x rotated by b & 31.
      if (((y | b) ^ y & 0x39D) > z) {
        z = z * seed ^ Integer.rotateRight(x, (b & 31));
        Integer.rotateLeft(y, x & 31);
        Integer.rotateRight(z, seed & 31);
      }

      int t = (x >> (z & 31)) - (x - b);
      int u = (x ^ Integer.lowestOneBit(seed)) - (t ^ t);
      int v = t + (z - seed ^ (Integer.highestOneBit(t) ^ u));

      x = u ^ (Integer.reverse(u) ^ z);
      y = v + (x >>> (seed & 31));

      // The byte cast keeps only the low 8 bits of the mix.
      out[i] = (byte) (Integer.rotateLeft(z, 22) + y ^ x);
    }

    return out;
  }

  /**
   * Splits the first 64 characters in order into chunks whose concatenation is that prefix. The
   * split test is rebuilt from constants and the current character, so no state carries from one
   * character to the next.
   */
  public List<String> splitStringPlain(String input) {
    Integer.reverseBytes(seed);
    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      // x and y start fresh for each character, which is why each decision depends only on ch.
      int x = 484230146;
      int y;
      if (484230163 + ch > 484230146) {
        x = (Integer.reverse(484230711) ^ 0x1CDCC402) - 1139762186;
        y = 1623992749;
      } else {
        y = (484230146 + ch) * 819 - 735308762;
      }

      cur = cur.append(ch);

      // The low three bits of the mix must all be zero to end a chunk.
      int k = (Integer.rotateLeft(484230711, 8) + y ^ x) & 7;
      if (k == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    return parts;
  }

  /**
   * Chunks the first 64 characters taken from the end backwards, so each chunk holds its
   * characters in reverse order and the chunks run from the string's tail to its head.
   */
  public List<String> splitStringAlt(String input) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int w = 484230540;
    int y = bitCount ^ 0x1CDCC58C;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      int t = y - (y ^ x ^ x >> (x & 31));
      int z = t + x + (x ^ t);

      if ((w + z) * 491 <= w) {
        z = t + seed;
        y = (t + z) * 863;
      } else {
        y = t - (w >> (t & 31));
      }

      // Two bits of z + ch select one of four updates, so the character steers the state here.
      switch ((z + ch) & 3) {
        case 0:
          y += seed ^ z;
          break;
        case 1:
          z += y >>> (seed & 31);
          break;
        case 2:
          z += seed ^ z;
          break;
        case 3:
          y -= (w + w) * 869;
          break;
        default:
          z += z ^ ch ^ y - w;
          break;
      }

      x = z * y ^ z;
      int u = w + (y * y ^ (y ^ x));
      w = u + (u ^ u);

      cur = cur.append(ch);

      // Only bit 1 of the mix is tested; a chunk closes when it is zero.
      int k = (Integer.rotateLeft(w, 2) + y ^ x) & 2;
      if (k == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    return parts;
  }

  /**
   * Distributes up to 32 ints into keys 0 to 9 in order of first use, storing each value XORed
   * with the final y of its step.
   */
  public Map<Integer, List<Integer>> bucketByHashMod10(int[] values) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int z = 484230305;
    int y = bitCount ^ 0x1CDCC4A1;

    int n = values == null ? 0 : Math.min(values.length, 32);

    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[i];

      for (int j = 3; j >= 0; j--) {
        x ^= seed * x;
        z ^= Integer.rotateRight(x, j & 31) - (z ^ j);
      }

      // The low five bits of v act both as a shift for x and as the rotation used in the four y/z
      // rounds below.
      int t = v & 31;
      int u = z + (y - x ^ x >>> t);
      x -= (x + u) * 907;
      z = u ^ ((x | u) ^ x & 0x278) + (seed ^ y);

      for (int j = 0; j < 4; j++) {
        y -= Integer.rotateRight(z, t) + ((y | z) ^ y & 0xA0);
        z += ((z | j) ^ z & 0xC9) - (z + y);
      }

      y += y * y;
      // Clearing the sign bit before % 10 keeps keys in 0 to 9.
      int bucket = ((Integer.rotateLeft(z, 20) ^ x ^ y) & 0x7FFFFFFF) % 10;

      List<Integer> list = buckets.get(bucket);
      if (list == null) {
        list = new ArrayList<Integer>();
        buckets.put(bucket, list);
      }
      // The stored value is v ^ y, where y depends on the full history, so it differs from v in
      // general.
      list.add(v ^ y);
    }

    return buckets;
  }

  /**
   * Six-bin weighted histogram over the first 64 characters read backwards. Each character adds 1
   * to 4 to one bin, so the bins sum to between n and 4n.
   */
  public int[] stringHistogram(String input) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 484230003;
    int y = reverseBytes ^ 0x1CDCC373;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    int[] bins = new int[6];

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      int t = z ^ z - ch - (z - x);
      z = t - ((t | ch) ^ t & 0x1B6);

      // Three rounds add y ^ ch into x, so each character's code shifts x by three such terms.
      for (int j = 0; j < 3; j++) {
        x += y ^ ch;
        z = y - seed;
      }

      x -= y + y ^ x + y;

      // The sign bit is masked off so % 6 gives an index in 0 to 5.
      int b = ((Integer.rotateLeft(z, 20) ^ x ^ y) & 0x7FFFFFFF) % 6;
      bins[b] += (y & 3) + 1;
    }

    return bins;
  }

  /**
   * Rescales up to 32 doubles by a factor from 1 to 128 divided by |z| + 1, keeping each value's
   * sign. Zeros, infinities and NaN pass through unchanged.
   */
  public double[] mixDoublesLoop(double[] values) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 484230512;
    int z = reverseBytes ^ 0x1CDCC570;

    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      // Low 32 bits of the IEEE pattern; they are zero for simply representable values such as
      // 1.0, so for those the state alone decides the factor.
      int bits = (int) Double.doubleToLongBits(values[i]);

      for (int j = 0; j < 2; j++) {
        if ((x + x) * 559 > z) {
          z ^= Integer.rotateRight(z, z & 31);
        } else {
          y += (x | y) ^ x & 0xCB;
        }
      }

      int t = y ^ Integer.bitCount(y);
      int shift = x & 31;
      int u = t ^ Integer.rotateRight(x, shift);
      int w = x + (x >>> shift ^ x * u);
      x = w - ((w >> (z & 31)) - (w - w));
      y = u ^ ((z | x) ^ z & 0x29B) + (z - x);

      for (int j = 2; j > 0; j--) {
        if ((y ^ j) < 29) {
          // The value's bits enter y only on this branch.
          y -= (y >> (x & 31)) + ((y | bits) ^ y & 0x296);
        } else {
          x -= (x ^ z) - (Integer.lowestOneBit(j) ^ x);
        }
      }

      // Worked example: input -3.0, masked mix 1, z = 2 gives -3.0 * 2 / 3 = -2.0.
      out[i] = values[i] * (((Integer.rotateLeft(y, 9) ^ x ^ z) & 0x7F) + 1.0) / (Math.abs((double) z) + 1.0);
    }

    return out;
  }

  /**
   * Produces a list of packed longs whose length is count clamped to 0 to 64. Because x starts
   * from seed ^ count before clamping, counts of 100 and 200 both give 64 elements but from
   * different starting states.
   */
  public List<Long> longSequence(int count) {
    int x = seed ^ count;
    int reverse = Integer.reverse(x);
    int y = 484230675;
    int z = reverse ^ 0x1CDCC613;

    List<Long> out = new ArrayList<Long>();
    // Negative counts give an empty list; counts above 64 are capped.
    int n = Math.min(64, Math.max(0, count));

    for (int i = 0; i < n; i++) {
      // r counts down from n - 1 to 0 and is mixed into u, so the element's distance from the end
      // affects it.
      int r = n - 1 - i;
      int t = (z << (z & 31)) - y * seed;

      for (int j = 1; j >= 0; j--) {
        if (t - j != 26) {
          z += t - t - ((seed | t) ^ t & 0x3DC);
        } else {
          x = z - t;
        }
      }

      int u = x - (z * r ^ (x ^ t));
      if (t - z != z) {
        u = u - (Integer.rotateLeft(z, u & 31) ^ seed * u) ^ Integer.reverse(r);
      } else {
        t ^= u - z;
      }

      int w = u - t * t;
      y = t - ((z ^ seed) + ((seed | t) ^ t & 0x11A));
      x = w ^ (w ^ z);

      // The high half holds the rotate-and-XOR mix and the low half holds y as unsigned 32 bits.
      long packed = (long) (Integer.rotateLeft(y, 1) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL;
      out.add(packed);
    }

    return out;
  }

  /**
   * Mixes up to 32 ints, then sorts the mixed results in place. The output is a sorted set of
   * mixed values, not the mixed values in input order.
   */
  public int[] mixIntsSorted(int[] values, boolean descending) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 484230320;
    int z = reverseBytes ^ 0x1CDCC4B0;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      // The input enters the state through t = y + x * v, so a zero input contributes only y.
      int t = y + x * v;

      for (int j = 0; j < 3; j++) {
        if (z + seed <= x) {
          x = seed + z;
        } else {
          z += Integer.rotateRight(z, x & 31) + (x + z) * 543;
        }
      }

      // y takes in t, x, z and v * x, so the next element's step depends on this one.
      y = t + (t - x) - ((seed | z) ^ z & 0x2EA) ^ (x - x ^ x + x) ^ v * x;
      out[i] = Integer.rotateLeft(y, 6) - z ^ x;
    }

    // insertion sort, descending when requested
    for (int i = 1; i < n; i++) {
      int current = out[i];
      int j;
      // Insertion sort with a strict comparison, so equal values keep their relative order.
      // Example: [3, 1, 2] becomes [1, 2, 3], or [3, 2, 1] when descending.
      for (j = i - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
        out[j + 1] = out[j];
      }
      out[j + 1] = current;
    }

    return out;
  }

  /**
   * Returns running XOR totals: out[i] is the XOR of the packed longs from elements 0 through i.
   * An empty or null input gives an empty array.
   */
  public long[] prefixLongs(int[] values) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int y = 484230398;
    int z = bitCount ^ 0x1CDCC4FE;

    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];

    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];

      for (int j = 0; j < 2; j++) {
        int shift = x & 31;
        // The test compares y rotated by x's low bits with x, choosing whether x absorbs v or y
        // absorbs seed.
        if (Integer.rotateLeft(y, shift) != x) {
          x += z + v + Integer.rotateLeft(x, shift);
        } else {
          y += seed ^ z;
        }
      }

      z = z + v ^ (Integer.bitCount(v) ^ y);
      y -= Integer.reverseBytes(x) ^ z;
      x = Integer.rotateLeft(y, z & 31);

      // Each packed word puts the mix in the high half and y as unsigned in the low half before
      // being XORed into acc.
      acc ^= (long) (Integer.rotateLeft(y, 2) ^ x ^ z) << 32 ^ y & 0xFFFFFFFFL;

      out[i] = acc;
    }

    return out;
  }

  /**
   * Chunks the first 64 characters in order, closing a chunk whenever bit 0 of the mix is zero;
   * the chunks concatenate back to the prefix.
   */
  public List<String> splitStringHash(String input) {
    int x = seed;
    int y = Integer.bitCount(x) ^ 0x1CDCC61A;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      // Character content never enters x or y, so the split points depend on seed and position
      // only.
      y += x ^ y;
      x = (x + y) * 693 ^ (y + 484230682) * 727;

      if ((Integer.reverse(seed) ^ y) < 29) {
        y -= x ^ 0x1CDCC61A;
        x -= Integer.reverse(seed) ^ y;
      }

      cur = cur.append(ch);

      // Only the lowest bit is tested, so the decision is made afresh at each character.
      int k = (Integer.rotateLeft(484230682, 18) ^ x ^ y) & 1;
      if (k == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    return parts;
  }

  /**
   * Hashes the first 64 characters, read from last to first, under key ^ seed. Null and empty
   * strings hash the same, since both give no iterations.
   */
  public int hashString(String input, int key) {
    int x = key ^ seed;
    int bitCount = Integer.bitCount(x);
    int z = 484230727;
    int y = bitCount ^ 0x1CDCC647;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      // Three rounds adjust x or z depending on whether y * x equals y, before the character is
      // added.
      for (int j = 0; j < 3; j++) {
        if (y * x != y) {
          x ^= (y | z) ^ y & 0x366;
        } else {
          z -= seed ^ y;
        }
      }

      // The character enters here and is spread into z by a data-dependent rotation.
      int t = z - (x + y) + ch;
      z = t + Integer.rotateRight(t, t & 31);
      y -= ((seed | y) ^ y & 0x60) - Integer.rotateLeft(z, y & 31);
    }

    // Final mix of the three words; a string longer than 64 characters hashes the same as its
    // first 64.
    return Integer.rotateLeft(z, 8) ^ x ^ y;
  }

  /**
   * A second 16-by-16 matrix hash with the same null-row skipping and capping as hashIntMatrix,
   * but with a different per-cell update.
   */
  public long hashIntMatrixAlt(int[][] matrix) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 484230490;
    int y = reverseBytes ^ 0x1CDCC55A;

    int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

    for (int i = 0; i < rows; i++) {
      if (matrix[i] == null) {
        continue;
      }

      int rowLen = Math.min(matrix[i].length, 16);
      for (int j = 0; j < rowLen; j++) {
        int v = matrix[i][j];

        z = (y << (z & 31)) + (x - x) + z;
        // The cell value enters through t = x + (y + v) * 703 and then spreads into u and x.
        int t = x + (y + v) * 703;
        int u = t + (((t | v) ^ t & 0xE1) + (z + y) * 111);
        int w = y + (y - z);
        x = u ^ (z + u) * 409 + (u >> (seed & 31));

        for (int k = 0; k < 2; k++) {
          if ((w ^ z) < z) {
            x -= w ^ w;
          } else {
            x = x + x ^ z * z;
          }
        }

        y = w * x ^ w;
      }
    }

    // Packs the final mix in the high 32 bits and z, masked to 32 bits, in the low half.
    return (long) (Integer.rotateLeft(z, 15) + y ^ x) << 32 ^ z & 0xFFFFFFFFL;
  }

  /**
   * Hashes the first 64 characters from last to first under key ^ seed; null counts as empty.
   */
  public int hashStringAlt(String input, int key) {
    int x = key ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 484230789;
    int y = reverseBytes ^ 0x1CDCC685;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      y ^= y + y + (z - x);
      x = x - Integer.rotateRight(y, x & 31) + (z - seed);

      for (int j = 0; j < 1; j++) {
        if ((x ^ x) <= 13) {
          y = (z | x) ^ z & 0x29A;
        } else {
          z -= z * j;
        }
      }

      // The character enters only through t, via y | ch, and as the rotation amount ch & 31 below.
      int t = z ^ ((y | ch) ^ y & 0x20);
      z = t ^ (y >>> (t & 31)) - Integer.rotateLeft(t, ch & 31);
    }

    // A longer input beyond 64 characters does not change the result.
    return Integer.rotateLeft(z, 26) - y ^ x;
  }

  /**
   * Rescales up to 32 doubles by a factor from 1 to 128 divided by |z| + 1, using the low 32 bits
   * of each value's pattern to drive z and x.
   */
  public double[] mixDoublesChain(double[] values) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int y = 484230373;
    int z = reverseBytes ^ 0x1CDCC4E5;

    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int dbits = (int) Double.doubleToLongBits(values[i]);

      // Four rounds update y from its own square and from x and z before the element's bits join.
      for (int j = 0; j < 4; j++) {
        y = (y ^ y * y) - (((x | z) ^ x & 0x22D) - (z + x));
      }

      y += x - x;
      z = (z ^ (y + seed ^ (x ^ dbits))) + (Integer.lowestOneBit(seed) ^ x);

      // The comparison of z * seed with z chooses whether z is rebuilt from shifted words or x is
      // reduced.
      if (z * seed < z) {
        int t = (x | seed) ^ x & 0x205;
        z = t + ((x << (dbits & 31)) - (t << (y & 31)));
      } else {
        x -= y ^ x;
      }

      // The result keeps the input's sign, since both factors are positive; zero input gives zero.
      double result = values[i] * (((Integer.rotateLeft(y, 23) + z ^ x) & 0x7F) + 1.0)
          / (Math.abs((double) z) + 1.0);
      out[i] = result;
    }

    return out;
  }

  /**
   * Splits the first 64 characters in order into chunks that concatenate back to that prefix,
   * closing a chunk when bit 2 of the mix is zero.
   */
  public String[] splitStringMask(String input) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int z = 484230590;
    int y = bitCount ^ 0x1CDCC5BE;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      int t = y - ((y + x) * 647 - ((x | x) ^ x & 0x66));
      int rot = Integer.rotateRight(t, t & 31);
      int shift = x & 31;

      // Two bits of z shifted by x's low bits choose one of four updates; ch enters directly only
      // in case 2 and through y below.
      switch (z >>> shift & 3) {
        case 0:
          x -= x - x;
          break;
        case 1:
          z = x >>> shift;
          break;
        case 2:
          x ^= rot + ch - (rot + z);
          break;
        case 3:
          x -= rot + z;
          break;
        default:
          rot += Integer.highestOneBit(seed) ^ z ^ rot - seed;
          break;
      }

      for (int j = 0; j < 2; j++) {
        if (rot + seed == 6) {
          z += rot + rot;
        } else {
          z -= (seed | z) ^ z & 0x9D;
        }
      }

      y = rot ^ ((rot + ch) * 701 ^ (z ^ x));

      cur = cur.append(ch);

      // The chunk closes after ch is appended, so every chunk is non-empty.
      int k = (Integer.rotateLeft(z, 2) ^ x ^ y) & 4;
      if (k == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    String[] out = new String[parts.size()];
    return parts.toArray(out);
  }

  /**
   * Hashes the first 64 characters from last to first under key ^ seed. The character takes part
   * only in the branch test below.
   */
  public int hashStringMix(String input, int key) {
    int x = key ^ seed;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 484230327;
    int y = reverseBytes ^ 0x1CDCC4B7;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      Integer.lowestOneBit(ch);

      for (int j = 0; j < 2; j++) {
        y ^= z ^ z ^ z * x;
      }

      int t = x * seed - (x ^ y);
      int mixed = (t | z) ^ t & 0x3B9 ^ t;
      // Because mixed - mixed is zero, this branch is taken only for the character code 0.
      if (mixed - mixed == ch) {
        x = (mixed << (y & 31)) - (z >> (z & 31));
        y += y - z;
      } else {
        x = mixed + (z + seed);
      }

      int u = (y + z) * 557 + (z ^ z);
      // z, y and u are combined so that the next character's step depends on this one's products.
      z = y * u ^ ((u | y) ^ u & 0x266) ^ u;
      y += Integer.reverse(seed) ^ y;
    }

    // The final word XORs z rotated by 7 with x and y.
    return Integer.rotateLeft(z, 7) ^ x ^ y;
  }

  /**
   * Chunks the first 64 characters from the end backwards. x evolves from seed and constants only,
   * so the split points depend on position and seed, not on which characters are present.
   */
  public String[] splitStringFixed(String input) {
    int x = seed;
    Integer.reverse(x);

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      // z is rebuilt each step from the previous x, constants and seed; the character ch is not
      // used.
      int z = x + ((x << 26) - 484230168);
      for (int j = 0; j < 2; j++) {
        z += 484230298 * seed;
      }

      int rot = Integer.rotateRight(484230298, 26);
      x = z ^ (rot ^ z) + (0x1CDCC49A | z);

      cur = cur.append(ch);

      // The low two bits must both be zero to close a chunk.
      int k = (Integer.rotateLeft(484230298, 11) ^ x ^ rot) & 3;
      if (k == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    String[] out = new String[parts.size()];
    return parts.toArray(out);
  }

  /**
   * Passes value through a freshly created HashMixer3, XORs the result with seed, and folds it
   * into a single int.
   */
  public int mixIntFold(int value) {
    int x = new HashMixer3().mixSingle(value) ^ seed;
    int y = Integer.bitCount(x) ^ 0x1CDCC574;
    // The shifted y is compared with 17 to choose how z is formed, either from x's reversed bytes
    // or from x doubled.
    int z = (y << (x & 31) <= 17 ? Integer.reverseBytes(x) ^ 0x1CDCC574 : x + x) - 484230468;
    int t = y * z - (z ^ y);
    return t ^ 0x1CDCC574 ^ 484230516 - seed ^ t ^ Integer.rotateLeft(484230516, 5) - y;
  }

  /**
   * Rescales up to 32 doubles by a factor from 1 to 128 divided by |y| + 1. The low bits of each
   * value's pattern enter x only in the first branch.
   */
  public double[] mixDoublesFold(double[] values) {
    int x = seed;
    int y = Integer.reverseBytes(x) ^ 0x1CDCC590;

    int n = values == null ? 0 : Math.min(values.length, 32);
    double[] out = new double[n];

    for (int i = 0; i < n; i++) {
      int dbits = (int) Double.doubleToLongBits(values[i]);

      y += y + 484230544 + 484230544 * seed;
      int t = x ^ (x + x) * 943 ^ (y + seed) * 67;

      if (y + t >= t) {
        x = t + (484230544 - dbits);
        y += x * x;
      } else {
        x = t - (Integer.highestOneBit(seed) ^ t ^ t >>> (t & 31));
      }

      // Four rounds rebuild y from constants, its previous value and seed, so y in the divisor
      // depends on this element.
      for (int j = 0; j < 4; j++) {
        int term = 484230544 - y + (Integer.highestOneBit(seed) ^ 0x1CDCC590);
        y = term - ((seed | term) ^ term & 0x2F9);
      }

      double result = values[i] * (((Integer.rotateLeft(484230544, 25) + y ^ x) & 0x7F) + 1.0)
          / (Math.abs((double) y) + 1.0);
      out[i] = result;
    }

    return out;
  }

  /**
   * Returns running sums: out[i] is the total of packed longs 0 through i. Long addition wraps
   * around silently on overflow.
   */
  public long[] prefixLongsAlt(int[] values) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int z = 484229940;
    int y = bitCount ^ 0x1CDCC334;

    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];

    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      int t = z + (Integer.rotateLeft(x, seed & 31) ^ Integer.rotateLeft(z, seed & 31));
      int u = y - ((x | seed) ^ x & 0x11A);
      y = u + (u >>> (t & 31));
      x += x - seed ^ (x + seed) * 343;
      Integer.reverse(v);
      for (int j = 0; j < 3; j++) {
        x -= Integer.rotateLeft(t, x & 31) + (y + x);
      }
      int w;
      // The value v enters w and y only through this comparison and its first branch.
      if (x + v != t) {
        w = t - (t ^ v);
        y = (t ^ seed) - (y - seed);
      } else {
        w = t - (x ^ y);
      }
      z = w - (y >> (x & 31));

      // Packs the mix high and z as unsigned low before adding to acc.
      acc += (long) (Integer.rotateLeft(z, 12) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Maps up to 32 ints to 32 ints through state that carries across elements. The input enters
   * through its top bit, through the product x * v, and through t.
   */
  public int[] mixIntsFold(int[] values) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int z = 484230254;
    int y = bitCount ^ 0x1CDCC46E;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];
      if ((z ^ y) != 13) {
        z = y >> (z & 31) ^ (Integer.highestOneBit(v) ^ y);
        // x -= x * v multiplies x by 1 - v in wrapping int arithmetic, so v = 1 makes x zero at
        // this step.
        x -= x * v;
      } else {
        y -= y + z ^ (seed + z) * 757;
      }
      Integer.rotateLeft(z, (y & 31));
      y += x >> (seed & 31);
      z = seed ^ x ^ y - x;
      int t = x - ((x ^ v) + ((v | z) ^ z & 0x27A));
      for (int j = 0; j < 4; j++) {
        y += t - t <= j ? Integer.rotateLeft(z, z & 31) - (z ^ z)
            : ((t | z) ^ t & 0x20C) + ((t | y) ^ t & 0x359);
      }
      x = t - (seed ^ y);
      // The output rotates z by 28 and XORs in x and y after this element's update.
      out[i] = Integer.rotateLeft(z, 28) ^ x ^ y;
    }

    return out;
  }

  /**
   * Chunks the first 64 characters from the end backwards. x stays equal to seed, and y is fixed
   * from the first step on, so from the second character every split decision is the same.
   */
  public List<String> splitStringLen(String input) {
    int x = seed;
    Integer.reverseBytes(x);

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    List<String> parts = new ArrayList<String>();
    StringBuilder cur = new StringBuilder();
    int y = 484230576;

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(n - 1 - i);

      // t uses y as it was before this step's update; that is why only the first character's
      // decision can differ.
      int t = y * x;
      for (int j = 0; j < 3; j++) {
        Integer.reverse(j);
      }
      y = (seed | x) ^ x & 0x16F;

      cur = cur.append(ch);

      // Bit 2 of the mix must be zero to close a chunk.
      int k = (x ^ Integer.rotateLeft(y, 4) - t) & 4;
      if (k == 0) {
        parts.add(cur.toString());
        cur = new StringBuilder();
      }
    }

    if (cur.length() > 0) {
      parts.add(cur.toString());
    }

    return parts;
  }

  /**
   * Buckets up to 32 ints into keys 0 to 12. A TreeMap returns the keys in ascending order rather
   * than in order of first use.
   */
  public Map<Integer, List<Integer>> bucketByHashMod13(int[] values) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 484230362;
    int y = reverseBytes ^ 0x1CDCC4DA;

    int n = values == null ? 0 : Math.min(values.length, 32);

    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[i];

      int u = y ^ (Integer.highestOneBit(v) ^ x) - (x ^ x);
      int w = u + (x - z - (u + x));
      int t = x & 31;
      for (int j = 0; j < 4; j++) {
        w ^= z << (z & 31);
      }

      y = w + (z * x - (w >>> (seed & 31)));
      int p = z - ((y << (v & 31)) + (Integer.lowestOneBit(y) ^ z));
      z = p * v ^ (Integer.bitCount(p) ^ y);

      // Two bits of (x + v) * 515 select the update: 0 and 1 have their own branches, and 2 or 3
      // go to the last one.
      int sel = (x + v) * 515 & 3;
      if (sel == 0) {
        int delta = (y + v) * 183;
        x ^= delta;
      } else if (sel == 1) {
        y += (y ^ x) - (y >> t);
      } else {
        int term = y >>> t ^ y + v;
        x ^= term;
      }

      // The sign bit is masked off before % 13, so keys are in 0 to 12.
      int bucket = ((Integer.rotateLeft(z, 29) - y ^ x) & 0x7FFFFFFF) % 13;

      List<Integer> bucketList = buckets.get(bucket);
      if (bucketList == null) {
        bucketList = new ArrayList<Integer>();
        buckets.put(bucket, bucketList);
      }

      // Stores v ^ y, where y is the state after this element, not v itself.
      bucketList.add(v ^ y);
    }

    return buckets;
  }

  /**
   * Buckets up to 32 ints, walked from last to first, into keys 0 to 9 held in ascending order by
   * a TreeMap.
   */
  public Map<Integer, List<Integer>> bucketByHashMod10Alt(int[] values) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int z = 484230877;
    int y = reverse ^ 0x1CDCC6DD;

    int n = values == null ? 0 : Math.min(values.length, 32);

    Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      // The reverse walk means the last element sees the initial state, so swapping element order
      // changes the buckets.
      int v = values[n - 1 - i];

      int u = z + (((z | z) ^ z & 0x1A7) + (x - z));
      if (((x | u) ^ x & 0x365) != u) {
        z = (u + y) * 737 ^ u * x;
      } else {
        z = u - (Integer.rotateLeft(y, seed & 31) - Integer.rotateLeft(x, u & 31));
      }

      int t = y - y;
      x -= t;
      y ^= t ^ Integer.rotateLeft(z, x & 31);

      // Masking the sign bit before % 10 keeps keys non-negative.
      int bucket = ((Integer.rotateLeft(z, 31) + y ^ x) & 0x7FFFFFFF) % 10;

      List<Integer> bucketList = buckets.get(bucket);
      if (bucketList == null) {
        bucketList = new ArrayList<Integer>();
        buckets.put(bucket, bucketList);
      }

      bucketList.add(v ^ y);
    }

    return buckets;
  }

  /**
   * Renames keys to prefix + key + hex suffix. The key's hash and the running x, y and z shape the
   * suffix; null map and null prefix handling match the other renaming methods.
   */
  public Map<String, String> prefixHashKeysRound(Map<String, String> input, String prefix) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 484229993;
    int y = reverseBytes ^ 0x1CDCC369;

    Map<String, String> result = new LinkedHashMap<String, String>();
    if (input == null) return result;

    String pfx = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int h = key.hashCode();

      x += y - x - seed * x;

      // Four rounds fold y with a shifted copy of itself before the key hash joins in the switch.
      for (int i = 0; i < 4; i++) {
        int t = y + (y >> (z & 31));
        y = t + Integer.rotateRight(t, seed & 31);
      }

      int p = z * seed;

      switch (p - p & 3) {
        case 0:
          y += x + h + (h ^ y);
          break;
        case 1:
          p -= (seed + y) * 557 + (x - h);
          break;
        default:
          y = y << (x & 31) ^ y - seed;
          break;
      }

      int u = p + ((p ^ x) + ((y | y) ^ y & 0x141));
      z = u - u * y;

      // The suffix uses z rotated by 10 minus y, XOR x, and is 1 to 8 hex digits long.
      String newKey = pfx + key + Integer.toHexString(Integer.rotateLeft(z, 10) - y ^ x);
      result.put(newKey, String.valueOf(entry.getValue()));
    }

    return result;
  }

  /**
   * Builds up to 64 packed longs; blocks is clamped to 0 to 64 for the length but enters the state
   * unclamped through seed ^ blocks.
   */
  public List<Long> longSequenceAlt(int blocks) {
    int x = seed ^ blocks;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 484229986;
    int y = reverseBytes ^ 0x1CDCC362;

    List<Long> out = new ArrayList<Long>();
    int n = Math.min(64, Math.max(0, blocks));

    for (int i = 0; i < n; i++) {
      for (int j = 3; j >= 0; j--) {
        if (y * j <= z) {
          y -= Integer.rotateLeft(z, x & 31) + (x ^ y);
        } else {
          z ^= Integer.rotateLeft(x, x & 31);
        }
      }

      int t = y ^ (x ^ seed) + (y - x);

      // The index i and two bits of t pick one of four updates, so the position affects each
      // element.
      switch (((t | i) ^ t & 0x1C2) & 3) {
        case 0:
          x ^= x;
          break;
        case 1:
          z -= seed * t;
          break;
        case 2:
          z -= t ^ x ^ Integer.rotateRight(t, z & 31);
          break;
        case 3:
          x ^= x * x - (t + z);
          break;
        default:
          t -= seed + z + (t + i);
          break;
      }

      y = t - (Integer.highestOneBit(seed) ^ t);
      z -= z >> (seed & 31) ^ ((y | i) ^ y & 0x1F1);

      // The high half holds the mix and the low half holds z as unsigned 32 bits.
      long packed = (long) (Integer.rotateLeft(z, 28) + y ^ x) << 32 ^ z & 0xFFFFFFFFL;
      out.add(packed);
    }

    return out;
  }

  /**
   * Mixes two ints into a long that combines their adjusted gcd with the mixed state. The state
   * words x, k and m come from first, second and seed.
   */
  public long mixLongPair(int first, int second) {
    int t = first ^ second ^ seed;

    int h = Integer.reverseBytes(t) ^ 0x1CDCC45E;
    int k = 484230238 + (t + first) * 105;
    int m = h ^ h + k;
    int x;

    if ((m ^ t) <= t) {
      k -= Integer.rotateRight(k, m & 31) - (k ^ m);
      x = t ^ (Integer.lowestOneBit(m) ^ t) + (t ^ t);
    } else {
      x = t - (Integer.bitCount(first) ^ k);
    }

    // The four words are folded into x in order; d[3] uses x's low bits as a rotation for k.
    int[] d = {k + first, m * first, (x | first) ^ x & 0x1BF, Integer.rotateLeft(k, x & 31)};

    for (int i = 0; i < 4; i++) {
      x += ((d[i] | x) ^ x & 0x24B) - ((x | m) ^ x & 0x362);
    }

    int p = x * first;
    int p1 = p - p;
    // Euclid's gcd of the two adjusted magnitudes
    long an = Math.abs((long) first) + (x & 0xFF) + 1L;
    // Both operands are at least 1. Math.abs on a long avoids overflow for Integer.MIN_VALUE, and
    // the +1 keeps the loop from dividing by zero. Example: 6 + 5 + 1 = 12 and 10 + 7 + 1 = 18
    // give gcd 6.
    long bn = Math.abs((long) second) + (k & 0xFF) + 1L;
    // Euclid's loop: (12, 18) becomes (18, 12), then (12, 6), then (6, 0), leaving 6 in an.
    while (bn != 0L) {
      long r = an % bn;
      an = bn;
      bn = r;
    }
    // The int mix is sign-extended to long before the XOR with the gcd.
    return an ^ (x ^ Integer.rotateLeft(k, 27) - p1);
  }

  /**
   * Renames keys with a suffix from x, y and z advanced per entry; the key text does not enter the
   * state, so the suffix follows only the entry position and seed.
   */
  public Map<String, String> prefixHashKeysChain(Map<String, String> input, String prefix) {
    int x = seed;
    int reverseBytes = Integer.reverseBytes(x);
    int z = 484230797;
    int y = reverseBytes ^ 0x1CDCC68D;

    Map<String, String> result = new LinkedHashMap<String, String>();
    if (input == null) return result;

    String pfx = prefix == null ? "" : prefix;

    for (Map.Entry<String, String> entry : input.entrySet()) {
      String key = String.valueOf(entry.getKey());
      int t = z + seed * x;
      x -= ((y | y) ^ y & 0x18D) - (Integer.reverseBytes(x) ^ x);
      z = t + (Integer.bitCount(seed) ^ x);

      for (int j = 0; j < 1; j++) {
        if ((x ^ j) == y) {
          z -= Integer.rotateLeft(z, y & 31);
        } else {
          z += seed + z;
        }
      }

      // The hex suffix has 1 to 8 digits; map insertion order and overwrite rules match the other
      // renaming methods.
      String newKey = pfx + key + Integer.toHexString(Integer.rotateLeft(z, 1) - y ^ x);
      result.put(newKey, String.valueOf(entry.getValue()));
    }

    return result;
  }

  /**
   * Mixes one int with seed, without a loop over data. The result depends only on v and seed.
   */
  public int mixIntPair(int v) {
    int[] d = new int[2];
    int y = Integer.reverseBytes(v ^ seed) ^ 0x1CDCC4A8;

    int m = y ^ seed;
    d[0] = Integer.rotateRight(m, seed & 31);
    d[1] = m ^ y;
    for (int i = 0; i < 2; i++) {
      // Two rounds rotate y by seed's low bits and XOR in m shifted by each d word's low bits.
      y = Integer.rotateLeft(y, seed & 31) ^ m >>> (d[i] & 31);
    }
    int k = 484230312 + m + (seed + y);
    return m ^ Integer.rotateLeft(k - ((k | m) ^ k & 0x2AC) - (y + m) * 601, 26) - y;
  }

  /**
   * Folds up to 32 longs, taken from last to first, into one packed long. An empty or null array
   * returns the packing of the initial state.
   */
  public long foldLongs(long[] values) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int z = 484230500;
    int y = reverse ^ 0x1CDCC564;

    int n = values == null ? 0 : Math.min(values.length, 32);

    for (int i = 0; i < n; i++) {
      long v = values[n - 1 - i];
      // Folds the 64 bits into 32 by XORing the halves; for example 0x0000000100000002 becomes 1 ^
      // 2 = 3.
      int folded = (int) (v ^ v >>> 32);

      z ^= ((z | x) ^ z & 0x16C) + y * z;
      x = x * folded ^ (z ^ z);
      int t = x ^ z;
      int u = t - t * z;
      // The comparison of z squared with u chooses whether z and y are rebuilt or only y is.
      if (z * z < u) {
        z = Integer.lowestOneBit(seed) ^ u;
        y = (folded + u) * 679 - Integer.rotateRight(u, z & 31);
      } else {
        y = u ^ (folded ^ x);
      }
    }

    return (long) (Integer.rotateLeft(z, 5) + y ^ x) << 32 ^ z & 0xFFFFFFFFL;
  }

  /**
   * Buckets up to 32 ints, walked from last to first, into keys 0 to 13 in order of first use;
   * each stored value is v ^ x after that step.
   */
  public Map<Integer, List<Integer>> bucketByHashMod14(int[] values) {
    int z = seed;
    int x = Integer.reverseBytes(z) ^ 0x1CDCC54D;

    int n = values == null ? 0 : Math.min(values.length, 32);

    Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
    for (int i = 0; i < n; i++) {
      int v = values[n - 1 - i];

      // z absorbs x - v, so the element's value drives both the bucket and the stored value.
      z ^= x - v;
      int y = (x ^ (484230477 + x) * 11 - (x >>> (v & 31))) + (seed ^ z);
      x = y - (z * y + ((y | 0x1CDCC54D) ^ y & 0x7D));

      // Masking the sign bit before % 14 keeps keys in 0 to 13.
      int bucket = ((Integer.rotateLeft(484230477, 27) - x ^ z) & 0x7FFFFFFF) % 14;

      List<Integer> bucketList = buckets.get(bucket);
      if (bucketList == null) {
        bucketList = new ArrayList<Integer>();
        buckets.put(bucket, bucketList);
      }

      bucketList.add(v ^ x);
    }

    return buckets;
  }

  /**
   * Maps up to 32 ints to 32 ints. The state carries across elements, and v enters in several
   * places, including its bit reversal.
   */
  public int[] mixIntsChain(int[] values) {
    int x = seed;
    int reverse = Integer.reverse(x);
    int z = 484230219;
    int y = reverse ^ 0x1CDCC44B;

    int n = values == null ? 0 : Math.min(values.length, 32);
    int[] out = new int[n];

    for (int i = 0; i < n; i++) {
      int v = values[i];

      if ((y + z) * 357 == z) {
        y += (seed | z) ^ z & 0x37;
      } else {
        z += Integer.bitCount(x) ^ x ^ x - seed;
      }

      int t = x ^ y + x;

      // Two bits of y rotated by z's low bits pick one of four updates to t, z or y.
      switch (Integer.rotateLeft(y, (z & 31)) & 3) {
        case 0:
          t -= Integer.rotateLeft(z, t & 31);
          break;
        case 1:
          z -= z + v;
          break;
        case 2:
          t -= (z ^ z) + (t ^ z);
          break;
        case 3:
          y += z ^ z;
          break;
        default:
          z += Integer.rotateLeft(z, seed & 31) - (t + y) * 369;
          break;
      }

      z += z * v - (y + v);
      x = t - ((Integer.reverse(v) ^ t) - (seed ^ y));
      // The output rotates z by 10, adds y and XORs x.
      out[i] = Integer.rotateLeft(z, 10) + y ^ x;
    }

    return out;
  }

  /**
   * Hashes the first 64 characters in forward order under key ^ seed; unlike the other string
   * hashes, the order here is first to last.
   */
  public int hashStringFold(String input, int key) {
    int x = key ^ seed;
    int reverse = Integer.reverse(x);
    int z = 484229963;
    int y = reverse ^ 0x1CDCC34B;

    String s = input == null ? "" : input;
    int n = Math.min(s.length(), 64);

    for (int i = 0; i < n; i++) {
      char ch = s.charAt(i);

      x += x - y;
      int t = z * z - (seed ^ x ^ y << (x & 31));
      for (int j = 0; j < 4; j++) {
        t -= y << (x & 31);
        x ^= (y + y) * 79;
      }

      z = t - (y - y);

      // The low two bits of z ^ ch select the update; cases 0 to 2 are explicit and 3 falls to the
      // default.
      switch ((z ^ ch) & 3) {
        case 0:
          x = ((seed | z) ^ z & 0xFA) + (ch ^ y);
          break;
        case 1:
          z -= (Integer.reverse(seed) ^ x) + (Integer.reverse(y) ^ x);
          break;
        case 2:
          z ^= ((x | z) ^ x & 0x373) + (z - z);
          break;
        default:
          y += Integer.rotateLeft(x, seed & 31);
          break;
      }
    }

    // The combination after the last character is the hash; null or empty input returns the
    // initial words mixed.
    return Integer.rotateLeft(z, 6) + y ^ x;
  }

  /**
   * Returns running XOR totals of packed longs, one per element up to 32, so out[i] covers
   * elements 0 through i.
   */
  public long[] prefixLongsMix(int[] values) {
    int x = seed;
    int bitCount = Integer.bitCount(x);
    int z = 484230721;
    int y = bitCount ^ 0x1CDCC641;

    int n = values == null ? 0 : Math.min(values.length, 32);
    long[] out = new long[n];

    long acc = 0L;
    for (int i = 0; i < n; i++) {
      int v = values[i];
      // The low five bits of v set the opposing rotations of x and z.
      int t = v & 31;
      int k = Integer.rotateRight(x, t) - Integer.rotateLeft(z, t);

      for (int j = 0; j < 4; j++) {
        int d = k - v;
        z ^= d + (y ^ seed);
        y += seed + z;
      }

      if ((y & 0x2B6 ^ y) != k) {
        y ^= (v | k) ^ k & 0x39B;
      } else {
        z -= (z | z) ^ z & 0x233;
      }

      x = k - (Integer.rotateRight(y, t) - Integer.rotateLeft(z, t));
      z = y ^ x;

      // The mix fills the high half and z the low half before XOR into acc.
      acc ^= (long) (Integer.rotateLeft(z, 27) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL;
      out[i] = acc;
    }

    return out;
  }

  /**
   * Mixes one int with seed through fixed steps; the branch below compares u shifted by z's low
   * bits with w.
   */
  public int mixIntTail(int v) {
    int x = seed ^ v;
    int y = Integer.reverse(x) ^ 0x1CDCC5B8;
    int z = 0x1CDCC5B8 ^ x - seed;

    int t = x - ((x ^ v) + (y + y) * 299);
    for (int j = 0; j < 2; j++) {
      t = t - t - ((z | z) ^ z & 0xD3);
      y ^= z + t;
    }

    int u = y ^ (Integer.reverse(v) ^ t);
    int w = t + (Integer.highestOneBit(z) ^ u);
    int out;
    if (u >> (z & 31) >= w) {
      w += Integer.reverseBytes(u) ^ z ^ Integer.rotateLeft(u, w & 31);
      out = Integer.reverseBytes(z) ^ z ^ u;
    } else {
      out = (v * z ^ z - seed) + u;
    }

    // Both branches feed out, which is then XORed with w and z rotated by 3.
    return out ^ (w ^ Integer.rotateLeft(z, 3));
  }

  /**
   * Combines two ints and seed into one int. Because second enters only through t, swapping the
   * arguments gives the same t, but first also enters case 3 directly.
   */
  public int mixIntPairAlt(int first, int second) {
    int t = second ^ first ^ seed;

    int bitCount = Integer.bitCount(t);
    int h = 484230335;
    int k = t + (t >>> (t & 31));
    int shift = k & 31;
    int u = 484230335 + k;
    int out = ((bitCount ^ 0x1CDCC4BF ^ (k >> shift) - u * 709) + 484230335) * 733;

    // Two bits of k, rotated by its own low five bits, select how h is set; all four values are
    // handled by explicit cases.
    switch (Integer.rotateLeft(k, shift) & 3) {
      case 0:
        h = 484230335 - (0 - (k >> (out & 31)));
        break;
      case 1:
        h = u;
        break;
      case 2:
        h = 484230335 + (0x1CDCC4BF ^ k);
        break;
      case 3:
        h = 484230335 - (first + k) * 227;
        break;
      default:
        k = (k >> (out & 31)) - (k ^ 0x1CDCC4BF);
        break;
    }

    // Four rounds fold out and h together, each feeding the next, before the final rotate and XOR.
    for (int i = 0; i < 4; i++) {
      out ^= (Integer.highestOneBit(out) ^ out) - h * h;
      k -= (out + h) * 859;
    }

    return Integer.rotateLeft(h, 26) ^ k ^ out;
  }
}
